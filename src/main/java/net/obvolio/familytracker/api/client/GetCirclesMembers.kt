/*
 * Fetches every membership visible to the current user with an unfiltered GET on api/memberships.
 * It parses the response through getCircleMembersFromResponse and hands the list to
 * deleteCurrentUserExpiredLocalEntities before returning it.
 */
package net.obvolio.familytracker.api.client

import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.service.CrashlyticsManager

suspend fun fetchCirclesMembers(): List<CircleMember> {
    return try {
        val currentUser = getCurrentUser()

        CrashlyticsManager.log("Get all circle members started, user id:${currentUser?.id}")
        // Unlike the per-circle fetch, no circle query parameter is sent.
        val responseJsonObject = CircleMemberApiClient.call("api/memberships", httpMethod = HttpMethod.GET)
        val membershipsJsonObject = responseJsonObject.asJsonObject
        val circleMembers = CircleMemberApiClient.getCircleMembersFromResponse(membershipsJsonObject)
        CircleMemberApiClient.deleteCurrentUserExpiredLocalEntities(circleMembers)
        CrashlyticsManager.log("Get all circle members is successful")
        circleMembers
    } catch (e: ApiError) {
        throw RuntimeException("Error getting own circles memberships, cause: ", e)
    }
}
