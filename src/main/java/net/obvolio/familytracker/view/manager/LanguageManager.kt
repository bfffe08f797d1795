/*
 * Reads the language of the first locale in the app's resource configuration and compares it with
 * fixed language codes, one boolean check per supported language. getIsoLanguageLocale maps the
 * Indonesian code to "id". getLocalizedMinimumVersionMessage picks the entry for the current
 * language out of a JSON map kept in Preferences.
 */
package net.obvolio.familytracker.view.manager

import android.view.View
import java.util.Locale

import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.DataParser

object LanguageManager {

    /**
     * Based on the configured layout direction, not on the language code, so it can differ from
     * isArLocale.
     */
    fun isRightToLeft(): Boolean = app.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    fun isArLocale(): Boolean = getLanguageLocale() == KEY_ARABIC_CODE_LANGUAGE

    fun isTrLocale(): Boolean = getLanguageLocale() == KEY_TURKISH_CODE_LANGUAGE

    fun isEnLocale(): Boolean = getLanguageLocale() == KEY_ENGLISH_CODE_LANGUAGE

    fun isFrLocale(): Boolean = getLanguageLocale() == KEY_FRENCH_CODE_LANGUAGE

    fun isEsLocale(): Boolean = getLanguageLocale() == KEY_SPANISH_CODE_LANGUAGE

    fun isPtLocale(): Boolean = getLanguageLocale() == KEY_PORTUGUESE_CODE_LANGUAGE

    fun isRuLocale(): Boolean = getLanguageLocale() == KEY_RUSSIAN_CODE_LANGUAGE

    fun isGeLocale(): Boolean = getLanguageLocale() == KEY_GERMAN_CODE_LANGUAGE

    fun isItLanguage(): Boolean = getLanguageLocale() == KEY_ITALIAN_CODE_LANGUAGE

    fun isInLocale(): Boolean = getLanguageLocale() == KEY_INDONESIA_CODE_LANGUAGE

    fun isHiLocale(): Boolean = getLanguageLocale() == KEY_HINDI_CODE_LANGUAGE

    /**
     * Lowercasing with Locale.ROOT keeps the result independent of the device locale, so it
     * matches the lowercase constants below even under Turkish casing rules.
     */
    fun getLanguageLocale(): String = app.resources.configuration.getLocales().get(0).language.lowercase(Locale.ROOT)

    // The app uses the legacy "in" code for Indonesian; ISO 639-1 expects "id".
    fun getIsoLanguageLocale(): String {
        return if (isInLocale()) "id"
        else app.resources.configuration.getLocales().get(0).language.lowercase(Locale.ROOT)
    }

    fun getLocalizedMinimumVersionMessage(): String? {
        return Preferences.localizedMinimumVersionMessages?.let { localizedMessagesJson ->
            val localizedMessages = DataParser.fromJsonStringToMap(localizedMessagesJson)
            // Returns null when nothing is stored or the map has no key for the current language;
            // this inner return leaves the function directly with the looked-up value.
            return localizedMessages[getLanguageLocale()] as String?
        }
    }

    const val KEY_ENGLISH_CODE_LANGUAGE = "en"
    private const val KEY_ARABIC_CODE_LANGUAGE = "ar"
    private const val KEY_TURKISH_CODE_LANGUAGE = "tr"
    private const val KEY_FRENCH_CODE_LANGUAGE = "fr"
    private const val KEY_SPANISH_CODE_LANGUAGE = "es"
    private const val KEY_PORTUGUESE_CODE_LANGUAGE = "pt"
    private const val KEY_RUSSIAN_CODE_LANGUAGE = "ru"
    private const val KEY_GERMAN_CODE_LANGUAGE = "de"
    private const val KEY_ITALIAN_CODE_LANGUAGE = "it"
    private const val KEY_INDONESIA_CODE_LANGUAGE = "in"
    private const val KEY_HINDI_CODE_LANGUAGE = "hi"
}
