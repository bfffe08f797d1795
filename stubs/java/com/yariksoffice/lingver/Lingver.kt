// Small working replacement for the lingver library (com.yariksoffice.lingver.Lingver), which is
// not served here: it keeps the app's language in shared preferences and applies it as the
// default locale and to the resources of the application and the given context. Only the members
// the app calls.
package com.yariksoffice.lingver

import android.app.Application
import android.content.Context
import java.util.Locale

class Lingver private constructor(private val application: Application) {

    fun setLocale(context: Context, language: String) {
        val locale = Locale.forLanguageTag(language)
        application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, locale.toLanguageTag()).apply()
        apply(context, locale)
        if (context !== application) apply(application, locale)
    }

    private fun apply(context: Context, locale: Locale) {
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    companion object {
        private const val PREFERENCES = "lingver"
        private const val KEY_LANGUAGE = "language"
        private var instance: Lingver? = null

        /** Applies the stored language, or [defaultLocale] when none was chosen yet. */
        @JvmStatic
        fun init(application: Application, defaultLocale: Locale): Lingver {
            val lingver = Lingver(application)
            instance = lingver
            val stored = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null)
            lingver.apply(application, stored?.let { Locale.forLanguageTag(it) } ?: defaultLocale)
            return lingver
        }

        @JvmStatic
        fun getInstance(): Lingver = instance ?: throw IllegalStateException("Lingver.init was not called")
    }
}
