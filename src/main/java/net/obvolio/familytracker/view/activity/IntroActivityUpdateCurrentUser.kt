/*
 * Replaces the cached current user with the server copy. If that user's device id differs from
 * this device's, it signs out and calls restartApp.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.Device
import net.obvolio.familytracker.app.manager.SignInStateManager

internal suspend fun IntroActivity.updateCurrentUser() {
    val remoteUser = UserManager.getUserFromServer()
    currentUser = remoteUser

    val userDeviceId = currentUser?.deviceId
    // A null device id is treated like a match, so no sign-out happens.
    if (userDeviceId == null || userDeviceId == Device.deviceId) return

    UserManager.signOutCurrentUser(false, SignInStateManager.SignOutCause.DEVICE_ID_CHANGED_WHEN_GETTING_ACCOUNT)
    restartApp()
}
