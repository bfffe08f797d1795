/*
 * Applies one incoming stream event to the stored state of a member of the current circle. An
 * event is dropped unless the circle matches, the sender is a known circle member,
 * ReceivedEventsManager reports it as new, and a stored member state exists. The fields matching
 * the event type are then overwritten from the payload and the row is upserted. Location-carrying
 * events also start updateMemberStateLocation in a separate coroutine. Exceptions are logged and
 * not rethrown.
 */
package net.obvolio.familytracker.api.manager

import kotlinx.coroutines.launch
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.service.mqtt.MQTTEventType.*
import net.obvolio.familytracker.service.mqtt.StreamEvent
import net.obvolio.familytracker.util.Logger

internal class MemberStateEventProcessor(private val event: StreamEvent) {

    suspend fun process() {
        try {
            // Without a current circle nothing can be matched, so the event is ignored without
            // logging.
            if (currentCircle == null) return

            val userId = event.topic.userId
            val circleId = event.topic.circleId

            // An event without a circle id passes this check and is later stored under the current
            // circle's id.
            if (circleId != null && currentCircle!!.id != circleId) {
                Logger.warning(
                    "Received message does not belong to the current circle!" +
                        "\nCurrent circle is ${currentCircle!!.name} with id ${currentCircle!!.id}" +
                        "\nCircle id of the received event is: $circleId" +
                        "\nReceived events is ${event.fullMessage}"
                )
                // The listener is optional; when none is set, the event is only logged and
                // dropped.
                MemberStateManager.receivedEventFromNonCurrentCircleListener?.onMessageReceivedFromNonCurrentCircle()
                return
            }

            val user = UserManager.getUser(userId)

            if (user == null) {
                Logger.warning("Received message from user which is not found in the client's db!")
                return
            }

            Logger.debug(
                "\uD83D\uDCE9 Message received: " +
                    "I (${currentUser!!.fullName}) received a message from " +
                    "${user.fullName}.  " +
                    "message: ${event.fullMessage}"
            )

            val circleMembers = currentCircle!!.getUsers()

            if (!circleMembers.contains(user)) {
                Logger.warning(
                    "Received message from user which is not found in the current circle!"
                )
                return
            }

            val receiverId = currentUser!!.id
            val memberCircleId = circleId ?: currentCircle!!.id
            // This runs before the member state is loaded, so an event is passed to this manager
            // even if the lookup below then finds no row.
            val isNewEvent = ReceivedEventsManager.updateReceivedEvent(
                userId, receiverId, memberCircleId, event.eventType.name, event.fullMessage, event.eventTime.time
            )

            // When the event is not reported as new, nothing is changed or saved.
            if (!isNewEvent) return

            // With no stored state for this user and circle, the event is dropped.
            val memberState = AppDatabase.getInstance().memberStateDao().getBy(userId, memberCircleId) ?: return
            val payload = event.eventPayload
            var speed: Float? = null
            var locationAccuracy: Float? = null

            when (event.eventType) {
                LOCATION_UPDATED -> {
                    @Suppress("IfThenToElvis")
                    if (payload["speed"] is Double)
                        speed = (payload["speed"] as Double).toFloat()
                            .also { memberState.speed = it }

                    locationAccuracy =
                        (payload["locationAccuracy"] as? Double)?.toFloat()

                    // A break anywhere in this chain (no context type, no activity type, no
                    // "entered" activity) leaves movementActivity unchanged.
                    event.contextType?.contextTypeId
                        ?.let { MovementActivity.getActivityTypeBy(it) }
                        ?.let {
                            MovementActivity.getBy(
                                it, "entered"
                            )
                        }?.let {
                            memberState.movementActivity = it
                        }
                }

                LOCATION_SHARING_UPDATED -> {
                    // The as? Boolean casts store null when a key is absent or not a Boolean,
                    // clearing the earlier value; the battery and sign-in branches instead keep
                    // the old value.
                    memberState.systemLocationSharingEnabled =
                        payload["systemLocationSharingEnabled"] as? Boolean

                    memberState.locationPermissionEnabled =
                        payload["locationPermissionEnabled"] as? Boolean
                }

                DATA_SHARING_UPDATED -> {
                    memberState.dataSharingEnabled =
                        payload["dataSharingEnabled"] as? Boolean
                }

                BATTERY_STATE_UPDATED -> {
                    (payload["batteryLevel"] as? Double)?.let {
                        // toInt truncates, so a level of 57.9 is stored as 57.
                        memberState.batteryLevel = it.toInt()
                    }
                    (payload["batteryCharging"] as? Boolean)?.let {
                        memberState.batteryCharging = it
                    }
                }

                SIGN_IN_STATUS_UPDATED -> {
                    (payload["signedIn"] as? Boolean)?.let { memberState.signedIn = it }
                }

                BATTERY_SAVER_MODE_UPDATED -> {
                    memberState.batterySaverModeEnabled =
                        payload["batterySaverCurrentState"] as? Boolean
                }

                WIFI_STATE_UPDATED -> {
                    memberState.wifiEnabled =
                        payload["wifiCurrentState"] as? Boolean
                }

                PHYSICAL_ACTIVITY_PERMISSION_UPDATED -> {
                    memberState.physicalActivityPermissionEnabled =
                        payload["physicalActivityPermissionCurrentState"] as? Boolean
                }

                BATTERY_OPTIMIZATION_STATE_UPDATED ->
                    payload["batteryOptimizationCurrentState"].let {
                        memberState.batteryOptimizationEnabled =
                            it as? Boolean
                    }

                else -> return
            }
            // Event types not listed above have already returned, leaving the state untouched,
            // including lastUpdateTime. For location-carrying types other than LOCATION_UPDATED,
            // speed is still null here, so the stored speed is set to null.
            if (event.eventType.containsLocation() && event.latLng != null) {
                memberState.lastKnownLocation = event.latLng
                memberState.speed = speed
                memberState.lastLocationUpdateTime = event.eventTime.time

                // launch does not wait, so the upsert below can run before
                // updateMemberStateLocation finishes; both get the same memberState object.
                app.launch {
                    updateMemberStateLocation(
                        memberState, event, speed, locationAccuracy
                    )
                }
            }
            // Set for every handled event type, whether or not it carries a location.
            memberState.lastUpdateTime = event.eventTime.time

            AppDatabase.getInstance().memberStateDao().upsert(memberState)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
