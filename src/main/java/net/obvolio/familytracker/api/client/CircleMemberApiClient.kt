/*
 * Wraps the membership endpoints of the remote API: it reads circle members, joins a circle by
 * invite code, patches a member's role, config, shared settings, alert flag or ring-device
 * blacklist, deletes memberships and posts per-member requests. Each public suspend function
 * switches to Dispatchers.IO and hands off to a private worker. The workers build the request body
 * as nested maps, turn inner maps into objects with DataParser.fromMapToObject, and send them
 * through the inherited call with an HttpMethod and optional path parameters. Member responses are
 * parsed back through getCircleMemberFromResponse. The request workers log a start and a success
 * line to CrashlyticsManager, and rethrow any failure as a new Exception that keeps the original
 * as its cause.
 */
package net.obvolio.familytracker.api.client

import com.google.gson.JsonObject
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.MemberConfig
import net.obvolio.familytracker.app.enums.Role
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.util.DateUtils

object CircleMemberApiClient : ApiClient() {
    private const val GET_API = "api/memberships"
    private const val POST_API = "api/memberships"
    private const val LAST_STATE_POST_API = "api/update-requests"
    private const val RING_MEMBER_DEVICE_POST_API = "api/ring-requests"
    private const val SHOW_LOCATION_ACCURACY_HELP_POST_API = "extensions/user-notification-requests/show-location-accuracy-help"
    private const val PATCH_API = "api/memberships"
    /**
     * Update and delete paths carry an {id} template; the workers pair them with a path-parameter
     * map keyed "id" that holds the membership id.
     */
    private const val UPDATE_API = "api/memberships/{id}"
    private const val DELETE_API = "api/memberships/{id}"

    /**
     * Body key for the three per-member POST requests sent by postMembershipRequest.
     */
    private const val KEY_MEMBER_ID = "membershipId"
    private const val KEY_ID = "id"
    private const val KEY_DATA = "data"
    private const val KEY_MEMBERSHIPS = "items"
    private const val KEY_USER = "user"
    private const val KEY_CIRCLE = "circle"
    private const val KEY_ROLE = "role"
    private const val KEY_ALERT_CONTACT = "alertContact"
    private const val KEY_CONFIGURATION = "config"
    private const val KEY_DATA_SHARING_ENABLED = "dataSharingEnabled"
    private const val KEY_HEALTH_DATA_SHARING_ENABLED = "healthDataSharingEnabled"
    private const val KEY_HEALTH_DATA_SHARING_STATE_CHANGED_DATE = "healthDataSharingStateChangedDate"
    private const val KEY_USER_HEALTH_PROFILE = "healthProfile"
    private const val KEY_INVITE_CODE = "inviteCode"
    private const val KEY_OPERATIONS = "op"
    private const val KEY_SHARED_SETTINGS = "sharedSettings"
    private const val KEY_COLORS_CONFIG = "colors"
    private const val KEY_RING_DEVICE_BLACKLIST = "ringMyDeviceMembershipBlacklist"

    private const val KEY_SELECTOR = "selector"

    /**
     * The value of the "op" field in every entry of the bulk alert-contact PATCH.
     */
    private const val OPERATIONS_VALUE = "update"

    /**
     * Loads memberships across circles by running fetchCirclesMembers on the IO dispatcher.
     */
    suspend fun getCirclesMembers(): List<CircleMember> {
        return withContext(Dispatchers.IO) {
            fetchCirclesMembers()
        }
    }

    suspend fun getCircleMembers(circle: Circle): List<CircleMember> {
        return withContext(Dispatchers.IO) {
            fetchCircleMembers(circle = circle)
        }
    }

    /**
     * Joins a circle with an invitation code and turns the server's membership JSON into a
     * CircleMember, or throws.
     */
    suspend fun createCircleMember(invitationCode: String): CircleMember {
        return withContext(Dispatchers.IO) {
            // The body sent is {inviteCode: <code>, config: {dataSharingEnabled: true}}, so a
            // newly joined member starts with data sharing switched on.
            val requestBodyMap = HashMap<String, Any?>()
            requestBodyMap[KEY_INVITE_CODE] = invitationCode
            val memberConfig = HashMap<String, Any>()
            memberConfig[KEY_DATA_SHARING_ENABLED] = true
            // The config map is converted before it is placed, so it goes out as a nested object
            // and not as a plain map value.
            requestBodyMap[KEY_CONFIGURATION] = DataParser.fromMapToObject(memberConfig)

            try {
                CrashlyticsManager.log("Create circle member started, invitationCode:$invitationCode")
                val response =
                    call(POST_API, requestBodyMap, httpMethod = HttpMethod.POST).asJsonObject
                val circleMember = getCircleMemberFromResponse(response)
                CrashlyticsManager.log("Create circle member successful")
                circleMember
            } catch (e: Exception) {
                // Every failure, including a parse failure of the response, comes back as one
                // exception whose cause holds the real error.
                throw Exception("Error joining a circle, cause: ", e)
            }
        }
    }

    suspend fun updateCircleMemberRole(
        circleMember: CircleMember,
        newRole: Role,
        isAlertContact: Boolean
    ): CircleMember {
        return withContext(Dispatchers.IO) {
            updateCircleMemberRoleWork(circleMember, newRole, isAlertContact)
        }
    }

    suspend fun updateCircleMembersAlertContact(circleMembers: List<CircleMember>): Boolean {
        return withContext(Dispatchers.IO) {
            updateCircleMembersAlertContactWork(circleMembers)
        }
    }

    /**
     * The wrapper and the worker take dataSharingEnabled and memberConfig in opposite orders; the
     * call below passes them by position, so the two must be reordered together.
     */
    suspend fun updateCircleMemberConfig(
        circleMember: CircleMember,
        memberConfig: MemberConfig?,
        dataSharingEnabled: Boolean? = null,
        configMembersColorsMap: Map<String,String>? = null
    ): CircleMember {
        return withContext(Dispatchers.IO) {
            updateCircleMemberConfigWork(
                circleMember,
                dataSharingEnabled,
                memberConfig,
                configMembersColorsMap
            )
        }
    }

    suspend fun updateCircleMemberSharedSettings(newMemberConfig: MemberConfig): CircleMember {
        return withContext(Dispatchers.IO) {
            updateCircleMemberSharedSettingsWork(newMemberConfig)
        }
    }

    suspend fun updateCircleMemberBlackList(
        circleMember: CircleMember,
        blacklist: List<String>
    ): CircleMember {
        return withContext(Dispatchers.IO) {
            updateCircleMemberBlackListWork(circleMember, blacklist)
        }
    }

    suspend fun removeCircleMember(circleMember: CircleMember): Boolean {
        return withContext(Dispatchers.IO) {
            removeCircleMemberWork(circleMember)
        }
    }

    internal suspend fun getCircleMembersFromResponse(membershipsJsonObject: JsonObject): List<CircleMember> {
        return withContext(Dispatchers.IO) {
            parseCircleMembersFromResponse(membershipsJsonObject)
        }
    }

    /**
     * Used by every PATCH worker to parse the returned membership; when the caller is already on
     * the IO dispatcher, the nested withContext does not move the work to another thread.
     */
    suspend fun getCircleMemberFromResponse(circleMemberJsonObject: JsonObject): CircleMember {
        return withContext(Dispatchers.IO) {
            parseCircleMemberFromResponse(circleMemberJsonObject)
        }
    }

    /**
     * parseCircleMemberConfigFromResponse takes configuration, id and sharedSettings in a
     * different order than this function's parameters.
     */
    internal suspend fun getCircleMemberConfigFromResponse(
        sharedSettings: JsonObject? = null,
        configuration: JsonObject? = null,
        circleMemberId: String
    ): MemberConfig {
        return withContext(Dispatchers.IO) {
            parseCircleMemberConfigFromResponse(configuration, circleMemberId, sharedSettings)
        }
    }

    internal suspend fun deleteExpiredLocalEntities(
        remoteMemberships: List<CircleMember>,
        circle: Circle
    ) {
        withContext(Dispatchers.IO) {
            deleteExpiredLocalEntitiesWork(circle, remoteMemberships)
        }
    }

    internal suspend fun deleteCurrentUserExpiredLocalEntities(remoteMemberships: List<CircleMember>) {
        withContext(Dispatchers.IO) {
            deleteCurrentUserExpiredLocalEntitiesWork(remoteMemberships)
        }
    }

    suspend fun requestLastState(circleMember: CircleMember): Boolean {
        return withContext(Dispatchers.IO) {
            requestLastStateWork(circleMember)
        }
    }

    suspend fun notifyMemberForLocationAccuracy(circleMember: CircleMember): Boolean {
        return withContext(Dispatchers.IO) {
            notifyMemberForLocationAccuracyWork(circleMember)
        }
    }

    /**
     * The Boolean from the shared POST helper is dropped here, so callers learn of failure only
     * through the thrown exception.
     */
    suspend fun ringMemberDevice(circleMember: CircleMember) {
        withContext(Dispatchers.IO) {
            ringMemberDeviceWork(circleMember)
        }
    }

    internal suspend fun initializeCircleMemberColorsJsonObject(circleMemberId: String): JsonObject? {
        return withContext(Dispatchers.IO) {
            initializeCircleMemberColorsJsonObjectWork(circleMemberId)
        }
    }


    /**
     * Sends a PATCH with a "config" object built from three sources, where an explicit argument
     * beats the stored MemberConfig.
     */
    private suspend fun updateCircleMemberConfigWork(
        circleMember: CircleMember,
        dataSharingEnabled: Boolean?,
        memberConfig: MemberConfig?,
        configMembersColorsMap: Map<String, String>?,
    ): CircleMember {

        val baseUrl = "api/memberships/{id}"
        val urlParam = mutableMapOf<String, Any?>().apply { this["id"] = circleMember.id }
        val config = mutableMapOf<String, Any?>().apply {
            // Precedence is argument, then memberConfig, then true: dataSharingEnabled=null with
            // memberConfig.dataSharingEnabled=false sends false, and with both null it sends true.
            this["dataSharingEnabled"] = dataSharingEnabled ?: memberConfig?.dataSharingEnabled ?: true
            // A non-null colors map replaces the stored colors outright; with no map and no
            // memberConfig, the config carries no "colors" key at all.
            if (configMembersColorsMap == null) {
                memberConfig?.let {
                    this["colors"] = memberConfig.circleMembersColors
                }
            } else {
                this["colors"] = configMembersColorsMap
            }
        }

        // Only "config" is sent at the top level, so the role, alert and shared-settings fields
        // are left out of this request.
        val data = mutableMapOf<String, Any?>().apply { this["config"] = DataParser.fromMapToObject(config) }
        try {
            CrashlyticsManager.log("Update CircleMember config started, circleMember id:" + circleMember.id)
            val response = call(baseUrl, data, urlParam, httpMethod = HttpMethod.PATCH)
            val circleMemberResponse = response.asJsonObject
            val updatedCircleMember = getCircleMemberFromResponse(circleMemberResponse)
            CrashlyticsManager.log("Update CircleMember config successful")
            return updatedCircleMember
        } catch (e: Exception) {
            throw Exception("Error updating a circle member's config, cause: ", e)
        }
    }

    private suspend fun updateCircleMemberRoleWork(
        circleMember: CircleMember,
        newRole: Role,
        isAlertContact: Boolean,
    ): CircleMember {
        val baseUrl = "api/memberships/{id}"
        val urlParam = mutableMapOf<String, Any?>().apply { this["id"] = circleMember.id }
        val data = mutableMapOf<String, Any?>().apply {
            // The enum constant's name is lowercased, so the value on the wire depends on how the
            // Role constants are spelled.
            this["role"] = newRole.name.lowercase()
            // The alert flag goes in the same PATCH as the role, so changing the role always sends
            // the alert flag too.
            this["alertContact"] = isAlertContact
        }
        try {
            CrashlyticsManager.log("Update circle member role started, circle member id:" + circleMember.id + ", role:" + newRole.name)
            val response = call(baseUrl, data, urlParam, httpMethod = HttpMethod.PATCH)
            val circleMemberResponse = response.asJsonObject
            val updatedCircleMember = getCircleMemberFromResponse(circleMemberResponse)
            CrashlyticsManager.log("Update circle member role is successful")
            return updatedCircleMember
        } catch (e: Exception) {
            throw Exception("Error updating a circle member, cause: ", e)
        }
    }

    /**
     * Patches the health-sharing fields under "sharedSettings"; the membership id comes from the
     * MemberConfig and not from a CircleMember.
     */
    private suspend fun updateCircleMemberSharedSettingsWork(
        newMemberConfig: MemberConfig,
    ): CircleMember {

        val baseUrl = "api/memberships/{id}"
        val urlParam = mutableMapOf<String, Any?>().apply { this["id"] = newMemberConfig.circleMemberId }
        val sharedSettings = mutableMapOf<String, Any?>().apply {
            this["healthDataSharingEnabled"] = newMemberConfig.healthDataSharingEnabled
            // With no stored change date the current time is sent, so saving an unchanged setting
            // still moves the timestamp to now.
            val stateChangedDate = DateUtils.utcDateToISO8601(newMemberConfig.healthDataSharingStateChangedDate ?: Date())
            // When the ISO-8601 conversion gives null, the date key is left out and only the
            // enabled flag is sent.
            stateChangedDate?.let {
                this["healthDataSharingStateChangedDate"] = stateChangedDate
            }
        }
        val data = mutableMapOf<String, Any?>().apply { this["sharedSettings"] = DataParser.fromMapToObject(sharedSettings) }
        try {
            CrashlyticsManager.log("Update CircleMember config started, circleMember id:" + newMemberConfig.circleMemberId)
            val response = call(baseUrl, data, urlParam, httpMethod = HttpMethod.PATCH)
            val circleMemberResponse = response.asJsonObject
            val updatedCircleMember = getCircleMemberFromResponse(circleMemberResponse)
            CrashlyticsManager.log("Update CircleMember config successful")
            return updatedCircleMember
        } catch (e: Exception) {
            throw Exception("Error updating a circle member's config, cause: ", e)
        }
    }

    /**
     * Sends one PATCH holding a batch of update operations, one for each member in the list.
     */
    private suspend fun updateCircleMembersAlertContactWork(
        circleMembers: List<CircleMember>,
    ): Boolean {
        val baseUrl = "api/memberships"
        val listOfMap = mutableListOf<Any>()
        circleMembers.forEach { circleMember ->
            val selector = mutableMapOf<String, Any>().apply { this["id"] = circleMember.id }
            val data = mutableMapOf<String, Any>().apply { this["alertContact"] = circleMember.isAlertContact }
            val updateParams = mutableMapOf<String, Any?>().apply {
                this["op"] = "update"
                this["selector"] = DataParser.fromMapToObject(selector)
                this["data"] = DataParser.fromMapToObject(data)
            }
            listOfMap.add(updateParams)
        }
        // An empty member list still sends the request, with an empty list under "listOfMap".
        val data = mutableMapOf<String, Any>().apply { this["listOfMap"] = listOfMap }
        try {
            // With no current user this logs the id as "null"; the request itself does not depend
            // on the user.
            CrashlyticsManager.log("Update circleMembers alert contact started, user id:" + getCurrentUser()?.id)
            val response = call(baseUrl, data, httpMethod = HttpMethod.PATCH)
            // Fails when the response body is not a JSON object
            response.asJsonObject
            CrashlyticsManager.log("Update circleMembers alert contact is successful")
        } catch (e: Exception) {
            throw Exception("Error updating a circle member, cause: ", e)
        }
        // Reached only after the call succeeds; failures throw above, so this function never
        // returns false.
        return true
    }

    /**
     * Replaces the ring-device blacklist with the given list of strings, sent as an array under
     * its key, and returns the updated member from the response.
     */
    private suspend fun updateCircleMemberBlackListWork(circleMember: CircleMember, blacklist: List<String>): CircleMember {
        val pathParameters = mapOf(KEY_ID to circleMember.id)
        val requestBody = mapOf(KEY_RING_DEVICE_BLACKLIST to blacklist)
        try {
            CrashlyticsManager.log("Update circle member ring device blacklist started, circle member id:" + circleMember.id)
            val response = call(UPDATE_API, requestBody, pathParameters, httpMethod = HttpMethod.PATCH)
            val updatedCircleMember = getCircleMemberFromResponse(response.asJsonObject)
            CrashlyticsManager.log("Update circle member ring device blacklist is successful")
            return updatedCircleMember
        } catch (e: Exception) {
            throw Exception("Error updating a circle member's ring device blacklist, cause: ", e)
        }
    }

    /**
     * Sends a DELETE with no body and ignores the response content; the result is true on success
     * and never false, since any failure throws.
     */
    private suspend fun removeCircleMemberWork(circleMember: CircleMember): Boolean {
        try {
            CrashlyticsManager.log("Remove circle member started, circle member id:" + circleMember.id)
            call(DELETE_API, pathParameters = mapOf(KEY_ID to circleMember.id), httpMethod = HttpMethod.DELETE)
            CrashlyticsManager.log("Remove circle member is successful")
            return true
        } catch (e: Exception) {
            throw Exception("Error removing a circle member, cause: ", e)
        }
    }

    /**
     * Shared POST for the per-member requests: the body is {membershipId: <id>} and the endpoint
     * path is written into the log and error messages, so each request type can be told apart.
     */
    private suspend fun postMembershipRequest(api: String, circleMember: CircleMember): Boolean {
        try {
            CrashlyticsManager.log("Request $api started, circle member id:" + circleMember.id)
            call(api, mapOf(KEY_MEMBER_ID to circleMember.id), httpMethod = HttpMethod.POST)
            CrashlyticsManager.log("Request $api is successful")
            return true
        } catch (e: Exception) {
            throw Exception("Error requesting $api for a circle member, cause: ", e)
        }
    }

    /**
     * Asks for a member's last state through the update-requests endpoint.
     */
    private suspend fun requestLastStateWork(circleMember: CircleMember) = postMembershipRequest(LAST_STATE_POST_API, circleMember)

    /**
     * Asks the server to send the member the location-accuracy help notification.
     */
    private suspend fun notifyMemberForLocationAccuracyWork(circleMember: CircleMember) =
        postMembershipRequest(SHOW_LOCATION_ACCURACY_HELP_POST_API, circleMember)

    /**
     * Asks the server to ring the member's device; the membership id is the only data sent.
     */
    private suspend fun ringMemberDeviceWork(circleMember: CircleMember) = postMembershipRequest(RING_MEMBER_DEVICE_POST_API, circleMember)
}
