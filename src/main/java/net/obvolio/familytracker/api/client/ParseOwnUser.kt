/*
 * Turns an account JSON object into a User, stores it and makes it the current user. The fields
 * are read first, and a set FCMTokenExpired flag starts a token refresh in the background. The
 * user is then upserted, a config parse is tried and stored, and currentUser is assigned last.
 */
package net.obvolio.familytracker.api.client

import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.data.database.entity.UserConfig
import net.obvolio.familytracker.extension.getBoolean
import net.obvolio.familytracker.extension.getNonNullString
import net.obvolio.familytracker.extension.getString
import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.util.Logger

internal suspend fun UserApiClient.ownUserFromResponse(userJsonObject: JsonObject): User {
    val user: User?
    val userId: String
    try {
        // The id and name are read with getNonNullString, unlike the optional fields below, which
        // may be null.
        userId = userJsonObject.getNonNullString("id")
        val userName = userJsonObject.getNonNullString("name")
        val userDeviceId = userJsonObject.getString("deviceId")
        val userDeviceName = userJsonObject.getString("deviceName")
        val userEmail = userJsonObject.getString("email")
        val userPhoneNumber = userJsonObject.getString("phoneNumber")
        val userProfilePictureUrl = userJsonObject.getString("picture")
        val userGender = userJsonObject.getString("gender")

        if (userJsonObject.getBoolean("FCMTokenExpired", false)) {
            // This is launched on app's scope without waiting, so the token refresh does not delay
            // the return of this function.
            app.launch { FCMService().requestFCMToken() }
        }

        user = User(
                userId, userEmail, userPhoneNumber, userDeviceName, userDeviceId, userName, userProfilePictureUrl, userGender)
        AppDatabase.instance.userDao().upsert(user)

        try {// Parse the config object if it is available

            val userConfig: UserConfig = UserApiClient.getUserConfigurationFromResponse(userJsonObject, userId)
            AppDatabase.instance.userConfigDao().upsert(userConfig)
            UserManager.setCurrentUserConfig(userConfig)
        } catch (exception: Exception) {
            // A missing or unreadable config is only logged, so the user is still stored and made
            // current without one.
            Logger.error("This user does not have a config object yet", exception)
        }

        currentUser = user
        return currentUser!!
    } catch (exception: Exception) {
        // Any failure, a database error included, is rethrown as a RuntimeException with the
        // original exception as its cause.
        throw RuntimeException("Could not parse the user's JsonObject, cause: ", exception)
    }
}
