/*
 * Handles an authentication failure by fetching a new Firebase token and handing it to
 * UserManager, then reports the outcome to TrackingFirebaseIssuesManager with one call on success
 * and another on failure.
 */
package net.obvolio.familytracker.service.mqtt

import net.obvolio.familytracker.api.core.UnauthorizedException
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.manager.TrackingFirebaseIssuesManager
import net.obvolio.familytracker.util.Logger

internal suspend fun handleAuthFailure(errorMsg: String) {
    try {
        val newToken = FirebaseManager.getFirebaseAuthenticationToken(true)
        UserManager.updateAuthToken(newToken)
        // errorMsg is only reported here, wrapped in an Exception, and only after the token fetch
        // and update both succeeded.
        TrackingFirebaseIssuesManager.logNOErrorWhenCallRequestApiForDetectBadUserNameOrPasswordErrorWhenTryingConnectToMqttBroke(
            Exception(errorMsg)
        )
    } catch (ex: Exception) {
        Logger.error(ex)
        // unauthorized error number 2 is not tracked
        if (ex is UnauthorizedException &&
            ex.errorNumber == 2
        ) {
            // Returning here skips the failure report, but the error was already written to Logger
            // above.
            return
        }
        TrackingFirebaseIssuesManager.logErrorWhenCallRequestApiForDetectBadUserNameOrPasswordErrorWhenTryingConnectToMqttBroke(
            ex
        )
    }
}
