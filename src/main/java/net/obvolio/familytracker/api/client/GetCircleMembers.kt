/*
 * Fetches the memberships of one circle with a GET on api/memberships, filtered by the circle id.
 * It parses them through getCircleMembersFromResponse, then passes that list and the circle to
 * deleteExpiredLocalEntities before returning it. Start and success are logged to Crashlytics.
 */
package net.obvolio.familytracker.api.client

import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.service.CrashlyticsManager

suspend fun fetchCircleMembers(circle: Circle): List<CircleMember> {
    val queryParams = HashMap<String, String>().apply {
        this["circle"] = circle.id
    }

    return try {
        val currentUser = getCurrentUser()

        // With no signed-in user the template prints null for the id, and the fetch still
        // proceeds.
        CrashlyticsManager.log("Get circle members started, user id:${currentUser?.id}, circle id:${circle.id}")
        val responseJsonObject = CircleMemberApiClient.call("api/memberships", queryParameters = queryParams, httpMethod = HttpMethod.GET)
        val membershipsJsonObject = responseJsonObject.asJsonObject
        val circleMembers = CircleMemberApiClient.getCircleMembersFromResponse(membershipsJsonObject)
        // The cleanup runs only after parsing succeeds. If it throws, the fetched list is lost
        // with it.
        CircleMemberApiClient.deleteExpiredLocalEntities(circleMembers, circle)
        CrashlyticsManager.log("Get circle members is successful")
        circleMembers
    } catch (e: Exception) {
        // Every exception from the call, parsing or cleanup is rethrown wrapped, with the circle's
        // toString in the message.
        throw Exception("Error getting circle $circle members, cause: ", e)
    }
}
