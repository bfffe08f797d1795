/*
 * Sends a PATCH to api/account whose body sets fcmToken to JsonNull.INSTANCE, logging start and
 * success to CrashlyticsManager. It returns true once the call completes and rethrows any ApiError
 * wrapped in a RuntimeException.
 */
package net.obvolio.familytracker.api.client

import com.google.gson.JsonNull

import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.service.CrashlyticsManager

/**
 * Stops server notifications.
 */
@Throws(RuntimeException::class)
suspend fun UserApiClient.stopServerNotificationsRequest(): Boolean {
    // fcmToken is the only field in the body, so no other account data is sent with this request.
    val requestBody = hashMapOf<String, Any?>("fcmToken" to JsonNull.INSTANCE)

    return try {
        CrashlyticsManager.log("Stop sever notifications started, userId:${getCurrentUser()?.id}")
        UserApiClient.call(api = "api/account", httpMethod = HttpMethod.PATCH,
            requestBody = requestBody)
        CrashlyticsManager.log("Stop sever notifications is successful")
        true
    } catch (error: ApiError) {
        throw RuntimeException("Could not stop server notifications for ${getCurrentUser()}, cause: ", error)
    }
}
