/*
 * Decides whether the app uses dark mode from the stored AppMode preference and the system night
 * flag. When the mode is automatic, it keeps the stored dark flag in step with the system.
 */
package net.obvolio.familytracker.view.manager

import android.content.res.Configuration
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.enums.AndroidSystemUiMode
import net.obvolio.familytracker.app.enums.AppMode
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.Logger

object DarkModeManager {
    var shouldRestartApp = false

    fun getSystemAndroidMode(): AndroidSystemUiMode {
        // Only the night bits of uiMode are compared, and any value outside the three known
        // constants falls through to undefined.
        when (app.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> {
                return AndroidSystemUiMode.UI_MODE_LIGHT
            }
            Configuration.UI_MODE_NIGHT_YES -> {
                return AndroidSystemUiMode.UI_MODE_NIGHT
            }
            Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                return AndroidSystemUiMode.UI_MODE_NIGHT_UNDEFINED
            }
        }

        return AndroidSystemUiMode.UI_MODE_NIGHT_UNDEFINED
    }

    /**
     * Acts only in AUTOMATIC mode when the stored flag disagrees with the system: it stores the
     * new flag, then restarts the app. An undefined system mode counts as light, and exceptions
     * are logged and swallowed.
     */
    fun updateAppModeIfNeeded() {
        try {
            val isSystemAndroidDarkMode = getSystemAndroidMode() == AndroidSystemUiMode.UI_MODE_NIGHT

            if (Preferences.getAppMode() == AppMode.AUTOMATIC && isSystemAndroidDarkMode != Preferences.isDarkMode()) {
                Preferences.setDarkMode(isSystemAndroidDarkMode)
                app.restartApp()
            }
        } catch (e: Exception) {
            Logger.error(e)
        }

    }

    /**
     * DARK always returns true. AUTOMATIC follows the live system setting rather than the stored
     * flag, and every other mode returns false.
     */
    fun isDarkMode(): Boolean {
        if (Preferences.getAppMode() == AppMode.DARK)
            return true
        else if (Preferences.getAppMode() == AppMode.AUTOMATIC) {
            val isSystemAndroidDarkMode = getSystemAndroidMode() == AndroidSystemUiMode.UI_MODE_NIGHT

            return isSystemAndroidDarkMode
        }

        return false
    }

}
