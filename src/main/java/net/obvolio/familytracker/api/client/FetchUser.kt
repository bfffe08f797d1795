package net.obvolio.familytracker.api.client

import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.service.CrashlyticsManager

internal suspend fun UserApiClient.loadUser(): User {
    CrashlyticsManager.log("Get user started")
    // Retry is disabled here. A failed call or parse throws from this function. Sign-in asks for the
    // account before anyone is the current user.
    val response = call("api/account", httpMethod = HttpMethod.GET, checkHasUser = false)
    val user = getOwnUserFromResponse(response.asJsonObject)
    CrashlyticsManager.log("Get user is successful, userId:" + user.id)
    return user
}
