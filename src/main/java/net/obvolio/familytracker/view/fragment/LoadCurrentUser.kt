/*
 * Fetches the user into the shared currentUser. If that user is bound to a different device id, it
 * signs out without a sign-in redirect and restarts the app.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.Device
import net.obvolio.familytracker.app.manager.SignInStateManager

suspend fun loadCurrentUser(fragment: SplashFragment) {
    currentUser = UserManager.getUserFromServer()

    val signedInUserDeviceId = currentUser?.deviceId
    // A null deviceId is not treated as a mismatch.
    if(signedInUserDeviceId != null && signedInUserDeviceId != Device.deviceId) {
        UserManager.signOutCurrentUser(shouldRedirectUserToSignInScreen = false, signOutCause = SignInStateManager.SignOutCause.DEVICE_ID_CHANGED_WHEN_GETTING_ACCOUNT)
        fragment.restartApp()
    }
}
