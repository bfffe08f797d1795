/*
 * Creates invitation codes for a circle and fetches the circle and member list behind a code. Both
 * suspending functions switch to the IO dispatcher and log the current user's id to Crashlytics
 * before calling the shared ApiClient call helper. They read the JSON reply with non-null
 * accessors. createInvitation posts the circle id and returns the code string.
 * previewInvitationDetails puts the code into the path template and hands the nested circle and
 * user objects to the CircleApiClient and UserApiClient parsers.
 */
package net.obvolio.familytracker.api.client

import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.extension.getNonNullJsonArray
import net.obvolio.familytracker.extension.getNonNullJsonObject
import net.obvolio.familytracker.extension.getNonNullString
import net.obvolio.familytracker.service.CrashlyticsManager

object InviteApiClient : ApiClient() {

    private const val POST_API = "api/invites"
    /**
     * The {code} placeholder has the same name as KEY_INVITE_CODE, which is the key
     * previewInvitationDetails puts into pathParameters.
     */
    private const val GET_API = "api/invites/{code}"

    private const val KEY_INVITE_CODE = "code"
    private const val KEY_CIRCLE_ID = "circleId"

    private const val KEY_CIRCLE = "circle"
    private const val KEY_CIRCLE_MEMBERS = "circleMemberships"
    private const val KEY_USER = "user"


    suspend fun createInvitation(circle: Circle): String {
        return withContext(Dispatchers.IO) {
            try {
                val requestParameters = HashMap<String, Any?>()
                requestParameters[KEY_CIRCLE_ID] = circle.id
                // The id is only used for logging, so with no current user the log reads "null"
                // and the request still goes ahead.
                val currentUserId = getCurrentUser()?.id
                CrashlyticsManager.log("Create invitation started, user id:$currentUserId, circle id:${circle.id}")
                val response = call(
                    POST_API,
                    requestBody = requestParameters,
                    httpMethod = HttpMethod.POST
                )
                val invitationCode = response.asJsonObject.getNonNullString(KEY_INVITE_CODE)
                CrashlyticsManager.log("Create invitation is successful,invitationCode:$invitationCode")
                invitationCode
            } catch (e: ApiError) {
                throw RuntimeException(
                    "Error creating invitation, cause: ",
                    e
                )
            }
        }
    }

    /**
     * There is no try/catch here, so an ApiError reaches the caller as is, unlike in
     * createInvitation.
     */
    suspend fun previewInvitationDetails(invitationCode: String): Pair<Circle, List<User>> {
        return withContext(Dispatchers.IO) {
            val requestParameters = HashMap<String, Any?>()
            requestParameters[KEY_INVITE_CODE] = invitationCode
            val currentUserId = getCurrentUser()?.id
            CrashlyticsManager.log("Get invitation details started, user id:$currentUserId,invitationCode$invitationCode")
            val response =
                call(GET_API, pathParameters = requestParameters, httpMethod = HttpMethod.GET)
            val invitationDetails = response.asJsonObject

            val members: MutableList<User> = ArrayList()
            val circleJsonObject = invitationDetails.getNonNullJsonObject(KEY_CIRCLE)
            val circle = CircleApiClient.getCircleFromResponse(circleJsonObject, false)
            val circleMembershipsJsonArray = invitationDetails.getNonNullJsonArray(
                KEY_CIRCLE_MEMBERS
            )
            for (circleMember in circleMembershipsJsonArray) {
                // Each membership element must be a JSON object; any other element type makes this
                // cast throw ClassCastException.
                val user =
                    (circleMember as JsonObject).getNonNullJsonObject(KEY_USER)
                members.add(UserApiClient.getUserFromResponse(user, false))
            }
            CrashlyticsManager.log("Get invitation details is successful")
            // Members keep the order of the circleMemberships array in the response.
            Pair(circle, members)
        }
    }
}
