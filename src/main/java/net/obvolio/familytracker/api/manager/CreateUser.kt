/*
 * Registers a new user on the server using this device's id and name plus the stored Firebase
 * token, then records that token as published and makes the returned user current.
 */
package net.obvolio.familytracker.api.manager

import android.os.Build
import net.obvolio.familytracker.api.client.UserApiClient
import net.obvolio.familytracker.app.Device
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.storage.Preferences

suspend fun UserManager.createUserTask(
    fullName: String,
    avatarUrl: String?,
    gender: String?): User {
    // Reuses the stored device id; otherwise it reads one from Device and persists it, so later
    // calls send the same id.
    val deviceId = Preferences.deviceId ?: kotlin.run {
        val id = Device.deviceId
        Preferences.deviceId = id
        id
    }
    val deviceName = "${Build.BRAND}${Build.MODEL}"
    // Throws before any network call if no token has been received yet.
    val firebaseToken = Preferences.lastReceivedFBTokenFromFB
        ?: throw kotlin.NullPointerException("Firebase authentication token cannot be null.")
    // The third parameter is left at its default value
    val user = UserApiClient.createUser(
        deviceId,
        deviceName,
        firebaseAuthToken = firebaseToken,
        userName = fullName,
        avatarUrl = avatarUrl,
        gender = gender)
    Preferences.lastPublishedFirebaseAuthenticationToken = firebaseToken
    net.obvolio.familytracker.api.manager.currentUser = user
    return user
}
