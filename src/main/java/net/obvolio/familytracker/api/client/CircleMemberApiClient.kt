package net.obvolio.familytracker.api.client

import java.util.Date
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.MemberConfig
import net.obvolio.familytracker.app.enums.Role
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.util.DateUtils

object CircleMemberApiClient : ApiClient() {

    suspend fun updateCircleMemberConfig(
        circleMember: CircleMember,
        dataSharingEnabled: Boolean?,
        memberConfig: MemberConfig?,
        configMembersColorsMap: Map<String, String>?,
    ): CircleMember {

        val baseUrl = "api/memberships/{id}"
        // The "id" key must match the placeholder name in baseUrl.
        val urlParam = mutableMapOf<String, Any?>().apply { this["id"] = circleMember.id }
        val config = mutableMapOf<String, Any?>().apply {
            // The flag resolves in this order: the explicit argument, then the stored config, then
            // true. So null for both still sends true.
            val dataSharingEnabledRef = dataSharingEnabled ?: memberConfig?.dataSharingEnabled ?: true
            this["dataSharingEnabled"] = dataSharingEnabledRef
            // An explicit colors map overrides the stored one. If both are null, no "colors" key
            // is sent at all.
            if (configMembersColorsMap == null) {
                memberConfig?.let {
                    this["colors"] = memberConfig.circleMembersColors
                }
            } else {
                this["colors"] = configMembersColorsMap
            }
        }

        val data = mutableMapOf<String, Any?>().apply { this["config"] = DataParser.fromMapToObject(config) }
        try {
            CrashlyticsManager.log("Update CircleMember config started, circleMember id:" + circleMember.id)
            val response = call(baseUrl, data, urlParam, method = HttpMethod.PATCH)
            val circleMemberResponse = response.asJsonObject
            val circleMemberRef = getCircleMemberFromResponse(circleMemberResponse)
            CrashlyticsManager.log("Update CircleMember config successful")
            return circleMemberRef
        } catch (e: Exception) {
            // Any failure, including an unreadable response, is rethrown with the original as its
            // cause.
            throw Exception("Error updating a circle member's config, cause: ", e)
        }
    }

    suspend fun updateCircleMemberRole(
        circleMember: CircleMember,
        newRole: Role,
        isAlertContact: Boolean,
    ): CircleMember {
        val baseUrl = "api/memberships/{id}"
        val urlParam = mutableMapOf<String, Any?>().apply { this["id"] = circleMember.id }
        val data = mutableMapOf<String, Any?>().apply {
            // The role is sent as the lowercased enum name.
            this["role"] = newRole.name.lowercase()
            this["alertContact"] = isAlertContact
        }
        try {
            CrashlyticsManager.log("Update circle member role started, circle member id:" + circleMember.id + ", role:" + newRole.name)
            val response = call(baseUrl, data, urlParam, method = HttpMethod.PATCH)
            val circleMemberResponse = response.asJsonObject
            val circleMemberRef = getCircleMemberFromResponse(circleMemberResponse)
            CrashlyticsManager.log("Update circle member role is successful")
            return circleMemberRef
        } catch (e: Exception) {
            throw Exception("Error updating a circle member, cause: ", e)
        }
    }

    suspend fun updateCircleMemberSharedSettings(
        newMemberConfig: MemberConfig,
    ): CircleMember {

        val baseUrl = "api/memberships/{id}"
        // The target membership id comes from the config, not from a CircleMember.
        val urlParam = mutableMapOf<String, Any?>().apply { this["id"] = newMemberConfig.circleMemberId }
        val sharedSettings = mutableMapOf<String, Any?>().apply {
            this["healthDataSharingEnabled"] = newMemberConfig.healthDataSharingEnabled
            // A missing change date falls back to the current time. If the conversion yields null,
            // the date key is left out of the payload.
            val stateChangedDate = DateUtils.utcDateToISO8601(newMemberConfig.healthDataSharingStateChangedDate ?: Date())
            stateChangedDate?.let {
                this["healthDataSharingStateChangedDate"] = stateChangedDate
            }
        }
        val data = mutableMapOf<String, Any?>().apply { this["sharedSettings"] = DataParser.fromMapToObject(sharedSettings) }
        try {
            CrashlyticsManager.log("Update CircleMember config started, circleMember id:" + newMemberConfig.circleMemberId)
            val response = call(baseUrl, data, urlParam, method = HttpMethod.PATCH)
            val circleMemberResponse = response.asJsonObject
            val circleMemberRef = getCircleMemberFromResponse(circleMemberResponse)
            CrashlyticsManager.log("Update CircleMember config successful")
            return circleMemberRef
        } catch (e: Exception) {
            throw Exception("Error updating a circle member's config, cause: ", e)
        }
    }

    suspend fun updateCircleMembersAlertContact(
        circleMembers: List<CircleMember>,
    ): Boolean {
        val baseUrl = "api/memberships"
        val listOfMap = mutableListOf<Any>()
        // An empty list still sends a request, with an empty op list.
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
        // All members go in one PATCH to the collection path. Each member becomes one "update" op,
        // selected by its id.
        val data = mutableMapOf<String, Any>().apply { this["listOfMap"] = listOfMap }
        try {
            CrashlyticsManager.log("Update circleMembers alert contact started, user id:" + getCurrentUser()?.id)
            val response = call(baseUrl, data, method = HttpMethod.PATCH)
            // Fails when the response body is not a JSON object
            response.asJsonObject
            CrashlyticsManager.log("Update circleMembers alert contact is successful")
        } catch (e: Exception) {
            throw Exception("Error updating a circle member, cause: ", e)
        }
        // This point is reached only after the response parses as a JSON object. Any failure
        // throws instead, so the method never returns false.
        return true
    }
}
