/*
 * Logs the number of circles as an analytics user property, then gets an authentication token and
 * passes it to the user manager; any exception is logged and stops the remaining steps.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger

suspend fun MainActivity.refreshCircleCountAndAuthToken() {
    try {
        val circles = CircleManager.getAllCirclesImmediately()
        // The count is sent as a string, so zero circles gives "0".
        FirebaseAppEventsManager.UserProperty.logCircleCount(circles.size.toString())
        // Reached only if the circle lookup and count logging succeeded.
        val token = FirebaseManager.getFirebaseAuthenticationToken(true)
        UserManager.updateAuthToken(token)
    } catch (exception: Exception) {
        Logger.error(exception)
    }
}
