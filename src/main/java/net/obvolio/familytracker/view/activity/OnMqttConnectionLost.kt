/*
 * Reacts to a lost MQTT connection by refreshing the current-user state text in the main
 * fragment's bottom sheet, but only if that fragment is showing.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.fragment.MainFragment

fun MainActivity.onMqttConnectionLost() {
    try {
        // Without both a current user and a current circle, nothing is logged or refreshed.
        if (currentUser == null || currentCircle == null) return
        Logger.debug("onMQTTConnectionLost event dispatched to MainActivity, app.isForegrounded = ${app.isForegrounded}")
        (currentFragment as? MainFragment)?.updateCurrentUserStateTextViewInBottomSheetIfNeeded()
    } catch (e: Exception) {
        Logger.error(e)
    }
}
