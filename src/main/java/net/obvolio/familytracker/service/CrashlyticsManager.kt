/*
 * Writes diagnostic context into Firebase Crashlytics: the current screen, location, language,
 * user, circle and a stored token become custom keys or the user id, while log and logException
 * forward breadcrumb text and non-fatal exceptions. Every call path checks the
 * isCrashlyticsDisabled switch first and returns without touching Crashlytics when it is set. A
 * custom key keeps only its latest value, so each report carries the most recent context.
 */
package net.obvolio.familytracker.service

import android.app.Activity
import androidx.fragment.app.Fragment
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.Logger

object CrashlyticsManager {

    /**
     * Compile-time switch; when true every method here does nothing, and crash returns instead of
     * throwing.
     */
    private const val isCrashlyticsDisabled = false
    fun logCurrentActivity(activity: Activity) {
        // Only the simple class name is stored, so screens with the same simple name in different
        // packages report the same value.
        setString(CURRENT_ACTIVITY, activity.javaClass.simpleName)
    }

    fun logCurrentFragment(fragment: Fragment) {
        setString(CURRENT_FRAGMENT, fragment.javaClass.simpleName)
    }

    fun logLastLocation(lastLocation: String) {
        setString(LAST_LOCATION, lastLocation)
    }

    private const val CURRENT_ACTIVITY = "current_activity"
    private const val CURRENT_FRAGMENT = "current_fragment"
    private const val LAST_LOCATION = "last_location"
    private const val CURRENT_CIRCLET = "current_circle"
    private const val FIREBASE_AUTH_TOKEN = "fb_auth_token"
    private const val APP_LANGUAGE = "app_language"

    fun logCurrentAppLanguage(appLanguage: String) {
        setString(APP_LANGUAGE, appLanguage)
    }

    /**
     * Shared path for the string-valued keys; an exception from Crashlytics is logged locally and
     * not passed to the caller.
     */
    private fun setString(key: String, value: String) {
        if (isCrashlyticsDisabled) return
        try {
            Firebase.crashlytics.setCustomKey(key, value)
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }

    fun logCurrentUserId(userId: String) {
        if (isCrashlyticsDisabled) return
        Firebase.crashlytics.setUserId(userId)
    }

    /**
     * A null circle still overwrites the key with a marker text, so an earlier circle does not
     * stay attached to later reports.
     */
    fun logCurrentCircle(circle: Circle?) {
        if (isCrashlyticsDisabled) return
        if (circle != null)
            Firebase.crashlytics.setCustomKey(
                CURRENT_CIRCLET,
                "name: ${circle.name}, id: ${circle.id}"
            )
        else
            Firebase.crashlytics.setCustomKey(CURRENT_CIRCLET, "Current circle is null!")
    }

    fun logCurrentFirebaseAuthToken() {
        if (isCrashlyticsDisabled) return
        Preferences.lastReceivedFBTokenFromFB?.let {
            Firebase.crashlytics.setCustomKey(
                FIREBASE_AUTH_TOKEN,
                it
            )
        }
    }

    /**
     * Throws an uncaught RuntimeException on purpose so that a test crash report can be produced.
     */
    fun crash() {
        if(isCrashlyticsDisabled) return
        throw RuntimeException("Test Crash")
    }

    /**
     * Records a non-fatal report; a failure inside Crashlytics itself is dropped without any
     * logging.
     */
    fun logException(e: Exception) {
        if (isCrashlyticsDisabled) return
        try {
            Firebase.crashlytics.recordException(e)
        } catch (ex: Exception) {
        }
    }

    fun log(text: String) {
        if (isCrashlyticsDisabled) return
        try {
            Firebase.crashlytics.log(text)
        } catch (ex: Exception) {
        }
    }

    /**
     * Each missing value produces its own non-fatal exception, so with neither user nor circle two
     * reports are recorded in one call.
     */
    fun assertUserAndCircleExistence() {
        if (currentUser == null) logException(Exception("Current user is null!"))
        if (currentCircle == null) logException(Exception("Current circle is null!"))
    }
}
