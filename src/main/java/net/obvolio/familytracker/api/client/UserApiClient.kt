package net.obvolio.familytracker.api.client

import android.os.Build

import kotlinx.coroutines.withTimeoutOrNull

import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.LanguageManager

object UserApiClient : ApiClient() {

    @Throws(java.lang.RuntimeException::class)
    suspend fun createUser(
        deviceId: String,
        deviceName: String,
        firebaseAuthToken: String,
        userName: String,
        avatarUrl: String?,
        fcmToken: String?,
        gender: String?
    ): User {
        try {
            val data: MutableMap<String, Any> = HashMap()

            // Each required field must be non-empty; the check runs before any network call.
            if (deviceId.isNotEmpty()) {
                data["deviceId"] = deviceId
            } else {
                throw IllegalArgumentException("Cannot create user with empty deviceId")
            }
            if (deviceName.isNotEmpty()) {
                data["deviceName"] = deviceName
            } else {
                throw IllegalArgumentException("Cannot create user with empty deviceName")
            }
            if (firebaseAuthToken.isNotEmpty()) {
                data["firebaseAuthToken"] = firebaseAuthToken
            } else {
                throw IllegalArgumentException("Cannot create user with empty firebase authentication token")
            }
            if (userName.isNotEmpty()) {
                data["name"] = userName
            } else {
                throw IllegalArgumentException("Cannot create user with empty name")
            }
            // Optional fields are left out of the body entirely when null or empty.
            if (avatarUrl.isNotNullNorEmpty()) {
                data["picture"] = avatarUrl
            }
            if (!fcmToken.isNullOrEmpty()) {
                data["fcmToken"] = fcmToken
            }
            if (!gender.isNullOrEmpty()) {
                data["gender"] = gender
            }

            val config = HashMap<String, Any?>()
            config["dataSharingEnabled"] = true
            config["imperialUnit"] = RemoteConfigManager.isImperialUnit()
            config["appVersion"] = app.version
            config["appLanguage"] = LanguageManager.languageLocale

            // The timestamp is left out when there is no timeline date or it cannot be converted.
            TimelineManager.getDate()?.let { date ->
                DateUtils.utcDateToISO8601(date)?.let { isoDate -> config["lastSignInTimestamp"] = isoDate }
            }

            data["config"] = DataParser.fromMapToObject(config)

            CrashlyticsManager.log("Create user started, userName:$userName, deviceId:$deviceId")
            val response = call("api/account", data = data, method = HttpMethod.PATCH)
            val user = getOwnUserFromResponse(response.asJsonObject)
            CrashlyticsManager.log("Create user is successful, userId:${user.id}")
            // The account already exists on the server at this point, so a failure to update the
            // config is only logged and the user is still returned.
            try {
                val userConfig = UserManager.getUserConfigImmediately()
                updateUserConfig(userConfig, true, systemVersion = app.version,
                    os = "Android", osVersion = Build.VERSION.RELEASE)
            } catch (ex: Exception) {
                Logger.error(ex)
            }
            return user
        } catch (e: ApiError) {
            throw RuntimeException("Could not create user, cause: ", e)
        }
    }

    @Throws(java.lang.RuntimeException::class)
    suspend fun deleteCurrentUser(): Boolean {
        try {
            CrashlyticsManager.log("Delete account started, userId:${getCurrentUser()?.id}")
            call("api/account", method = HttpMethod.DELETE)
            // The local row is removed only after the server call succeeds, so an API failure
            // leaves the local user in place.
            val deletionResult = AppDatabase.getInstance().userDao().delete(getCurrentUser()!!)
            // Zero deleted rows is only logged; the method still returns true because the server
            // account is gone.
            if (deletionResult <= 0) {
                Logger.debug("Couldn't delete current user ${getCurrentUser()!!.id} from database.")
            }
            CrashlyticsManager.log("Delete account is successful")

            return true
        } catch (e: ApiError) {
            throw RuntimeException("Could not delete the user, cause: ", e)
        }
    }

    // Requests a new FCM token, giving up after 20 seconds and reporting the timeout
    private suspend fun requestFcmTokenWithTimeout() {
        val result = withTimeoutOrNull(20_000) {
            try {
                FCMService().requestFCMToken()
            } catch (ex: Exception) {
                Logger.error(ex)
            }
            // Returning Unit keeps the result non-null even when the request throws, so a null
            // result can only mean the timeout elapsed.
            Unit
        }

        if (result == null) {
            CrashlyticsManager.logException(Exception("Timeout we request FCM toke"))
        }
    }
}
