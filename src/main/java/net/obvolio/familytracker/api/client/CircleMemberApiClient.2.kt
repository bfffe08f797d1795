package net.obvolio.familytracker.api.client

import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.MemberConfig
import net.obvolio.familytracker.app.enums.Role
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DataParser

/**
 * Every public suspend function moves its work onto Dispatchers.IO, so callers may invoke them
 * from the main thread.
 */
object CircleMemberApiClient : ApiClient() {
    /**
     * GET, POST and PATCH share the collection path; only update and delete carry an {id}
     * placeholder for one membership.
     */
    private const val GET_API = "api/memberships"
    private const val POST_API = "api/memberships"
    private const val LAST_STATE_POST_API = "api/update-requests"
    private const val RING_MEMBER_DEVICE_POST_API = "api/ring-requests"
    /**
     * Unlike the other endpoints, this one sits under "extensions" rather than "api".
     */
    private const val SHOW_LOCATION_ACCURACY_HELP_POST_API = "extensions/user-notification-requests/show-location-accuracy-help"
    private const val PATCH_API = "api/memberships"
    private const val UPDATE_API = "api/memberships/{id}"
    private const val DELETE_API = "api/memberships/{id}"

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
    /**
     * Sent together with OPERATIONS_VALUE as the "op" field, naming the kind of change requested.
     */
    private const val KEY_OPERATIONS = "op"
    private const val KEY_SHARED_SETTINGS = "sharedSettings"
    private const val KEY_COLORS_CONFIG = "colors"
    private const val KEY_RING_DEVICE_BLACKLIST = "ringMyDeviceMembershipBlacklist"

    private const val KEY_SELECTOR = "selector"

    private const val OPERATIONS_VALUE = "update"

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
     * Joins a circle by invite code and returns the membership parsed from the server's reply.
     */
    suspend fun createCircleMember(invitationCode: String): CircleMember {
        return withContext(Dispatchers.IO) {
            val requestBodyMap = HashMap<String, Any?>()
            requestBodyMap[KEY_INVITE_CODE] = invitationCode
            val memberConfig = HashMap<String, Any>()
            // A newly created membership always starts with data sharing enabled.
            memberConfig[KEY_DATA_SHARING_ENABLED] = true
            // The config map is converted by DataParser before it is placed in the request body,
            // rather than nested as a raw map.
            requestBodyMap[KEY_CONFIGURATION] = DataParser.fromMapToObject(memberConfig)

            try {
                CrashlyticsManager.log("Create circle member started, invitationCode:$invitationCode")
                val response =
                    call(POST_API, body = requestBodyMap, method = HttpMethod.POST).asJsonObject
                val circleMember = getCircleMemberFromResponse(response)
                CrashlyticsManager.log("Create circle member successful")
                circleMember
            } catch (e: Exception) {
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
     * A null dataSharingEnabled or colour map means that value is not supplied. The worker takes
     * dataSharingEnabled before memberConfig, so keep the argument order in step if either
     * signature changes.
     */
    suspend fun updateCircleMemberConfig(
        circleMember: CircleMember,
        memberConfig: MemberConfig,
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

    /**
     * The blacklist holds the strings sent under "ringMyDeviceMembershipBlacklist".
     */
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

    private suspend fun getCircleMembersFromResponse(membershipsJsonObject: JsonObject): List<CircleMember> {
        return withContext(Dispatchers.IO) {
            parseCircleMembersFromResponse(membershipsJsonObject)
        }
    }

    /**
     * Public so other clients can turn a membership JSON object into a CircleMember; parsing also
     * runs on Dispatchers.IO.
     */
    suspend fun getCircleMemberFromResponse(circleMemberJsonObject: JsonObject): CircleMember {
        return withContext(Dispatchers.IO) {
            parseCircleMemberFromResponse(circleMemberJsonObject)
        }
    }

    /**
     * Either settings object may be absent; both default to null.
     */
    private suspend fun getCircleMemberConfigFromResponse(
        sharedSettings: JsonObject? = null,
        configuration: JsonObject? = null,
        circleMemberId: String
    ): MemberConfig {
        return withContext(Dispatchers.IO) {
            parseCircleMemberConfigFromResponse(configuration, circleMemberId, sharedSettings)
        }
    }

    private suspend fun deleteExpiredLocalEntities(
        remoteMemberships: List<CircleMember>,
        circle: Circle
    ) {
        withContext(Dispatchers.IO) {
            deleteExpiredLocalEntitiesWork(circle, remoteMemberships)
        }
    }

    private suspend fun deleteCurrentUserExpiredLocalEntities(remoteMemberships: List<CircleMember>) {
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

    suspend fun ringMemberDevice(circleMember: CircleMember) {
        withContext(Dispatchers.IO) {
            ringMemberDeviceWork(circleMember)
        }
    }

    private suspend fun initializeCircleMemberColorsJsonObject(circleMemberId: String): JsonObject {
        return withContext(Dispatchers.IO) {
            initializeCircleMemberColorsJsonObjectWork(circleMemberId)
        }
    }
}
