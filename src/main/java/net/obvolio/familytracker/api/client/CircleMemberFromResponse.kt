/*
 * Turns one circle-member JSON object into a CircleMember, saving the member, its config and a
 * member state to the local database along the way. The nested user and circle objects are parsed
 * by their own API clients. A broken health profile is only logged and does not reject the member.
 * When the member is the current user, that user's member state is then refreshed from this
 * device's stored location, permissions, settings and battery readings. Any failure is rethrown as
 * one RuntimeException that carries the source JSON.
 */
package net.obvolio.familytracker.api.client

import com.google.gson.JsonObject
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.MemberState
import net.obvolio.familytracker.app.enums.Role
import net.obvolio.familytracker.app.manager.DataSharingStateManager
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.LocationProviderStatusManager
import net.obvolio.familytracker.app.manager.LocationSharingStateManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.getBoolean
import net.obvolio.familytracker.extension.getJsonArray
import net.obvolio.familytracker.extension.getJsonObject
import net.obvolio.familytracker.extension.getNonNullJsonObject
import net.obvolio.familytracker.extension.getNonNullString
import net.obvolio.familytracker.util.Logger

/**
 * Writes happen as parsing proceeds, so an exception after the member upsert still leaves that
 * row, and possibly its config, stored.
 */
suspend fun parseCircleMemberFromResponse(circleMemberJsonObject: JsonObject): CircleMember {
    return try {
        // The clock is read before any parsing, so a missing date aborts the whole member; the
        // same time seeds creationTime on a new state.
        val currentTime = TimelineManager.getDate()?.time
            ?: throw RuntimeException("currentTime is null")
        val id = circleMemberJsonObject.getNonNullString("id")
        val role = circleMemberJsonObject.getNonNullString("role")
        val alertContact = circleMemberJsonObject.getBoolean("alertContact", true)
        // A missing array gives an empty list. Each element is read with asString, so an element
        // that is not a primitive throws and aborts the whole member.
        val ringMyDeviceMembershipBlacklist = circleMemberJsonObject.getJsonArray("ringMyDeviceMembershipBlacklist")?.map { it.asString } ?: listOf()

        val userJsonObject = circleMemberJsonObject.getNonNullJsonObject("user")
        val user = UserApiClient.getUserFromResponse(userJsonObject)
            .also { user ->
                userJsonObject.getJsonObject("healthProfile")?.let { healthProfileJsonObject ->
                    try {
                        // Runs in its own try so a bad health profile does not abort the member;
                        // the user itself is already parsed.
                        UserApiClient.getUserHealthProfileFromResponse(
                            healthProfileJsonObject = healthProfileJsonObject,
                            userId = user.id
                        )
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }
        val circle = CircleApiClient.getCircleFromResponse(circleJsonObject = circleMemberJsonObject.getNonNullJsonObject("circle"))

        val circleMember = CircleMember(
            id = id,
            circleId = circle.id,
            userId = user.id,
            role = Role.valueOf(role.uppercase()),
            isAlertContact = alertContact,
            ringDeviceBlacklist = ringMyDeviceMembershipBlacklist,
        ).also { circleMember ->
            AppDatabase.getInstance().circleMemberDao().upsert(circleMember)

            // The config object is taken only for the current user. For anyone else configuration
            // is null, so only sharedSettings reach the config parser. getCurrentUser() must not
            // be null here.
            val currentUserConfigJsonObject = circleMember.takeIf { member ->
                member.userId == getCurrentUser()!!.id
            }
                ?.let { circleMemberJsonObject.getJsonObject("config") }

            // Inside with, getJsonObject reads from the member JSON, and id is the member id
            // parsed above.
            with(circleMemberJsonObject) {
                CircleMemberApiClient.getCircleMemberConfigFromResponse(
                    sharedSettings = getJsonObject("sharedSettings"),
                    configuration = currentUserConfigJsonObject,
                    circleMemberId = id
                )
            }
        }

        // An existing state for this user and circle is reused. Otherwise a new one is created
        // with the member id as its id and stored before use.
        val memberState = MemberStateManager.getBy(userId = user.id, circleId = circle.id)
            ?: MemberState(
                id = id,
                circleMemberId = id,
                userId = user.id,
                circleId = circle.id,
                creationTime = currentTime
            ).also { newMemberState ->
                AppDatabase.getInstance().memberStateDao().upsert(newMemberState)
            }

        // The current user's own state is refreshed with this device's location, settings and battery
        if (circleMember.userId == getCurrentUser()!!.id) {
            Preferences.lastKnownLocation?.let { location ->
                MemberStateManager.updateStateLocation(
                    memberState = memberState,
                    locationEvent = location
                )
            }

            val isDataSharingEnabled = DataSharingStateManager.isDataSharingEnabled(circle)
            val batteryState = Preferences.lastBatteryState
            // A stored flag wins whenever it is non-null; only a null flag falls back to asking
            // the system live. The permission flag below works the same way.
            val isLocationEnabled = LocationSharingStateManager.isLocationSystemConfigEnabled
                ?: LocationProviderStatusManager.isLocationEnabled()

            val locationPermissionShared = LocationSharingStateManager.isLocationPermissionEnabled
                ?: LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted()

            // With no stored battery state, both battery fields are passed as null.
            MemberStateManager.update(
                userId = getCurrentUser()!!.id,
                circleId = circle.id,
                systemLocationSharingEnabled = isLocationEnabled,
                locationPermissionEnabled = locationPermissionShared,
                dataSharingEnabled = isDataSharingEnabled,
                batteryLevel = batteryState?.level,
                batteryCharging = batteryState?.charging,
            )
        }

        circleMember
    } catch (error: Exception) {
        // The message embeds the whole member JSON, and the original exception is kept as the
        // cause.
        throw RuntimeException("Could not parse circle member $circleMemberJsonObject from JsonObject, cause: ", error)
    }
}
