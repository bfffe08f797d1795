package net.obvolio.familytracker.api.client

import com.google.gson.JsonNull

import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DataParser

/**
 * Updates [User] information. Empty parameters are left out of the request, except fcmToken and avatarUrl
 * which are sent as null.
 *
 * @param deviceId is type of [String] for corresponding [User]'s data.
 * @param deviceName is type of [String] for corresponding [User]'s data.
 * @param fcmToken is type of [String] for corresponding [User]'s data.
 * @param firebaseAuthToken is type of [String] for corresponding [User]'s data.
 * @param name is type of [String] for corresponding [User]'s data.
 * @param avatarUrl is type of [String] for corresponding [User]'s data.
 * @param gender is type of [String] for corresponding [User]'s data.
 * @param lastSignInTimestamp is type of [String] for corresponding [User]'s data.
 * @param checkAuthTokenValidity whether to check firebase authentication token validity.
 */
suspend fun UserApiClient.updateUserRequest(
    deviceId: String?,
    deviceName: String?,
    fcmToken: String?,
    firebaseAuthToken: String?,
    name: String?,
    avatarUrl: String?,
    gender: String?,
    lastSignInTimestamp: String?,
    checkAuthTokenValidity: Boolean = true,
): User {
    // With nothing to send, no request is made and the cached user is returned; !! throws if there
    // is none. gender and lastSignInTimestamp are checked the same way they are added to the
    // body. An empty but non-null avatarUrl still goes on to the request.
    if (deviceId.isNullOrEmpty() && deviceName.isNullOrEmpty() && fcmToken.isNullOrEmpty()
        && firebaseAuthToken.isNullOrEmpty() && name.isNullOrEmpty() && avatarUrl == null
        && gender.isNullOrEmpty() && lastSignInTimestamp == null) {
        return getCurrentUser()!!
    }

    val requestBodyBuilder = hashMapOf<String, Any?>()
    if (!deviceId.isNullOrEmpty()) {
        requestBodyBuilder["deviceId"] = deviceId
    }

    if (!deviceName.isNullOrEmpty()) {
        requestBodyBuilder["deviceName"] = deviceName
    }

    if (!gender.isNullOrEmpty()) {
        requestBodyBuilder["gender"] = gender
    } else {
        JsonNull.INSTANCE
    }

    // Unlike the other string fields, fcmToken is always in the body. A null or empty token is
    // sent as JSON null instead of being left out.
    if (!fcmToken.isNullOrEmpty()) {
        requestBodyBuilder["fcmToken"] = fcmToken
    } else {
        requestBodyBuilder["fcmToken"] = JsonNull.INSTANCE
    }

    if (!firebaseAuthToken.isNullOrEmpty()) {
        requestBodyBuilder["firebaseAuthToken"] = firebaseAuthToken
    }

    if (!name.isNullOrEmpty()) {
        requestBodyBuilder["name"] = name
    }

    // picture is always sent, and is JSON null when avatarUrl is null or empty.
    requestBodyBuilder["picture"] = if (avatarUrl.isNotNullNorEmpty()) avatarUrl else JsonNull.INSTANCE

    // This checks only for null, so an empty timestamp is still sent. It goes inside a nested
    // config object.
    if (lastSignInTimestamp != null) {
        val configBuilder = hashMapOf<String, Any?>()
        configBuilder["lastSignInTimestamp"] = lastSignInTimestamp
        requestBodyBuilder["config"] = DataParser.fromMapToObject(configBuilder)
    }

    CrashlyticsManager.log("Update user started, userId: ${getCurrentUser()?.id}")
    // ApiError is not caught here, so it reaches the caller as-is. This differs from
    // stopServerNotifications and updateUserConfig.
    val data = UserApiClient
        .call(api = "api/account", httpMethod = HttpMethod.PATCH, requestBody = requestBodyBuilder,
            checkAuthTokenValidity = checkAuthTokenValidity)

    val user = UserApiClient.getOwnUserFromResponse(data.asJsonObject)
    CrashlyticsManager.log("Update user is successful, userId: ${user.id}")

    // Stored only after the request succeeds. An empty token is stored too, because this checks
    // only for null.
    if (firebaseAuthToken != null) {
        Preferences.setLastPublishedFirebaseAuthenticationToken(firebaseAuthToken)
    }

    return user
}
