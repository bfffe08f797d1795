/*
 * Builds outgoing MQTT stream messages and parses incoming ones, all in the text form "<ISO8601
 * time>,<context type id>,<context id>,<JSON message data>". Senders call createMessageData to
 * build the JSON body from location, event type, payload and device info. They may then call
 * addEventStateToMessageDataAccordingTimeSending to add the delayed flag, and finally
 * createFullMessage to put the metadata in front. On the receiving side, create splits a message
 * back into a StreamEvent. The get…FromMessage helpers read single fields from a JSON body and
 * return null when the field is absent or the parse fails.
 */
package net.obvolio.familytracker.service.mqtt

import android.os.Build
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.BatteryState
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.manager.UserMovementProvider
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

/**
 * One parsed incoming message; fullMessage is the raw text exactly as received, metadata prefix
 * included.
 */
class StreamEvent constructor(
    val topic: MQTTTopic,
    val eventTime: Date,
    val latLng: LatLng?,
    val eventType: MQTTEventType,
    val contextType: ContextType?,
    val eventPayload: Map<String, Any>,
    val fullMessage: String
) {
    companion object {
        private const val KEY_APP_VERSION: String = "appVersion"
        private const val KEY_OS = "os"
        private const val KEY_OS_VERSION = "osVersion"
        const val KEY_TOPIC = "TOPIC"
        const val KEY_MESSAGE = "MESSAGE_TO_PUBLISH"
        const val KEY_ID = "id"
        const val KEY_TIME = "time"
        const val KEY_LAT = "lat"
        const val KEY_LONG = "long"
        const val KEY_SPEED = "speed"
        const val KEY_PROVIDER = "provider"
        const val KEY_TRANSITION = "transition"
        const val KEY_CONTEXT = "context"
        const val KEY_EVENT_TYPE = "eventType"
        const val KEY_EVENT_PAYLOAD = "eventPayload"
        const val KEY_PLACE_ID = "placeId"
        /**
         * Private because only addEventStateToMessageDataAccordingTimeSending writes it.
         */
        private const val KEY_DELAYED = "delayed"
        const val KEY_RESEND = "isResend"
        const val KEY_USER_ID = "USER_ID"
        const val KEY_NAME = "name"
        const val KEY_STATE = "state"
        const val KEY_BATTERY_LEVEL = "batteryLevel"
        const val KEY_BATTERY_CHARGING = "batteryCharging"
        const val KEY_CIRCLE_ID = "CIRCLE_ID"
        const val KEY_USER_NAME = "userName"
        const val KEY_BATTERY_SAVER_CURRENT_STATE = "batterySaverCurrentState"
        const val KEY_BATTERY_SAVER_PREVIOUS_STATE = "batterySaverPreviousState"

        const val KEY_BATTERY_OPTIMIZATION_CURRENT_STATE = "batteryOptimizationCurrentState"
        const val KEY_BATTERY_OPTIMIZATION_PREVIOUS_STATE = "batteryOptimizationPreviousState"

        const val KEY_WIFI_CURRENT_STATE = "wifiCurrentState"
        const val KEY_WIFI_PREVIOUS_STATE = "wifiPreviousState"

        const val KEY_LOCATION_PERMISSION_ENABLED = "locationPermissionEnabled"
        const val KEY_LOCATION_PERMISSION_PREVIOUS_STATE = "locationPermissionPreviousState"

        const val KEY_PHYSICAL_ACTIVITY_PERMISSION_CURRENT_STATE = "physicalActivityPermissionCurrentState"

        const val KEY_PHYSICAL_ACTIVITY_PERMISSION_PREVIOUS_STATE = "physicalActivityPermissionPreviousState"

        const val KEY_CONNECTED_TO_INTERNET = "connectedToInternet"

        const val KEY_SIGNED_IN = "signedIn"

        const val KEY_IS_FOREGROUNDED = "isForegrounded"

        const val KEY_CAUSE_ID = "causeId"

        const val KEY_DATA_SHARING_PREVIOUS_STATE_ENABLED = "dataSharingPreviousState"
        const val KEY_DATA_SHARING_ENABLED = "dataSharingEnabled"
        const val KEY_SYSTEM_LOCATION_SHARING_ENABLED = "systemLocationSharingEnabled"
        const val KEY_SYSTEM_LOCATION_SHARING_PREVIOUS_STATE = "systemLocationSharingPreviousState"

        const val KEY_ACK_DELAY = "ackDelay"
        const val KEY_RECEIVED_DELAY = "receivedDelay"
        const val KEY_LOCATION_ACCURACY = "locationAccuracy"
        const val KEY_CONTEXT_ID = "contextId"
        const val KEY_DEVICE_ID = "deviceId"
        const val KEY_CONTEXT_TYPE = "contextType"


        /**
         * Used as the split limit in create, so only the first '{' is consumed and any braces
         * inside the JSON stay intact.
         */
        const val MESSAGE_PARTS = 2

        // Format: "<ISO8601 time>,<context type id>,<context id>,<JSON message data>"
        fun createFullMessage(
            time: Long,
            contextId: Long,
            contextType: ContextType,
            messageData: String
        ): String {
            // Example: contextTypeId 3, contextId 42 and messageData "{…}" give "<ISO8601
            // time>,3,42,{…}", which create splits at the first '{'.
            return "${Date(time).toISO8601()},${contextType.contextTypeId}" +
                    ",$contextId,$messageData"
        }

        fun createMessageData(
            latLng: LatLng? = null,
            eventType: MQTTEventType,
            payload: Map<String, Any?>
        ): String {
            // Lat and long go at the top level of the JSON, beside the event type, not inside the
            // payload; getLatLangFromMessage and create read them from there.
            val messageData = mutableMapOf<String, Any>()

            // With no location the keys are left out entirely, so create yields a null latLng for
            // this message.
            latLng?.let {
                messageData[KEY_LAT] = it.latitude
                messageData[KEY_LONG] = it.longitude
            }

            messageData[KEY_EVENT_TYPE] = eventType.eventTypeString
            messageData[KEY_EVENT_PAYLOAD] = payload
            messageData[KEY_OS] = "Android"
            // OS name, OS version and app version are added to every message, whatever its event
            // type.
            messageData[KEY_OS_VERSION] = Build.VERSION.RELEASE
            messageData[KEY_APP_VERSION] = app.version

            return DataParser.fromJsonMapToString(messageData)
        }

        fun addEventStateToMessageDataAccordingTimeSending(
            messageData: String,
            delayed: Boolean = false
        ): String {
            // Parses the JSON, sets the flag and serializes it again; an existing delayed value is
            // overwritten, and invalid JSON propagates whatever the parser throws.
            val locationMap = DataParser.fromJsonStringToMap(messageData).toMutableMap()
            locationMap[KEY_DELAYED] = delayed

            return DataParser.fromJsonMapToString(locationMap)
        }

        fun getLatLangFromMessage(messageData: String): LatLng? = try {
            val messageJson = DataParser.fromJsonStringToMap(messageData)
            LatLng(
                messageJson[KEY_LAT].toString().toDouble(),
                messageJson[KEY_LONG].toString().toDouble()
            )
        } catch (exception: Exception) {
            Logger.error(exception)
            null
        }

        fun getBatteryStateFromMessage(messageData: String): BatteryState? = try {
            val messageJson = DataParser.fromJsonStringToMap(messageData)
                .get(KEY_EVENT_PAYLOAD) as? Map<String, Any>
            if (messageJson != null) {
                // The level must come out of the parser as a Double; toInt truncates, so 87.9
                // becomes 87.
                val batteryPercent = messageJson[KEY_BATTERY_LEVEL] as? Double
                val isCharging = messageJson[KEY_BATTERY_CHARGING] as? Boolean
                if (batteryPercent != null && isCharging != null) {
                    BatteryState(batteryPercent.toInt(), isCharging)
                } else null
            } else null
        } catch (exception: Exception) {
            Logger.error(exception)
            null
        }

        /**
         * Returns Boolean?; null covers both a missing key and a failed parse.
         */
        fun getSignInStateFromMessage(messageData: String) = try {
            val messageJson = DataParser.fromJsonStringToMap(messageData)
                .get(KEY_EVENT_PAYLOAD) as? Map<String, Any>
            messageJson?.get(KEY_SIGNED_IN) as? Boolean
        } catch (exception: Exception) {
            Logger.error(exception)
            null
        }

        fun getSpeedFromMessageData(messageData: String): Float? {
            return try {
                val messageJson = DataParser.fromJsonStringToMap(messageData)
                    .get(KEY_EVENT_PAYLOAD) as? Map<String, Any>
                if (messageJson != null) {
                    // A speed of 12.5 becomes 12.5f; a non-Double value gives null.
                    val speed = messageJson[KEY_SPEED] as? Double
                    speed?.toFloat()
                } else null
            } catch (exception: Exception) {
                Logger.error(exception)
                null
            }
        }

        fun getActivityTransitionFromMessageData(
            messageData: String
        ): Pair<MovementActivity, UserMovementProvider?>? {
            return try {
                val messageJson = DataParser.fromJsonStringToMap(messageData)
                    .get(KEY_EVENT_PAYLOAD) as? Map<String, Any>
                if (messageJson != null) {
                    // A missing key returns null from the whole function, while a non-String value
                    // throws a ClassCastException that the catch turns into null.
                    val context = messageJson[KEY_CONTEXT] as String? ?: return null
                    val transition = messageJson[KEY_TRANSITION] as String? ?: return null
                    // Provider is optional: when it is missing the pair's second element is null
                    // and the transition is still returned.
                    val provider = (messageJson[KEY_PROVIDER] as String?)?.let {
                        UserMovementProvider.getByShortName(it)
                    }
                    // When getBy finds no activity for this context and transition, the whole
                    // result is null.
                    MovementActivity.getBy(context, transition)?.let { it to provider }
                } else null
            } catch (exception: Exception) {
                Logger.error(exception)
                null
            }
        }

        fun create(topic: String?, message: String?): StreamEvent? {
            // Null input returns null without logging or reporting.
            if (topic == null) return null
            if (message == null) return null
            return try {
                // An unparsable topic ends parsing early, with no log entry.
                val mtopic = MQTTTopic.parse(topic = topic) ?: return null
                // Metadata before the first '{', JSON message data from it on
                val messageParts = message.split('{', limit = MESSAGE_PARTS)
                // Example: "<time>,3,42," splits into ["<time>", "3", "42", ""]; the context id at
                // index 2 is not read here.
                val metaDataString = messageParts[0].split(',')
                val eventTime = DateUtils.iso8601ToLocalDate(metaDataString[0])
                var contextType: ContextType? = null
                // A prefix holding only the time leaves contextType null; a non-numeric id throws
                // a NumberFormatException, which the catch below handles.
                if (metaDataString.size > 1)
                    contextType = ContextType.getById(metaDataString[1].toInt())
                // Restores the brace removed by the split; a message without any '{' has no second
                // part, and the index error is caught below.
                val messageData = "{" + messageParts[1]
                val messageJson = DataParser.fromJsonStringToMap(messageData)
                val latStr = messageJson[KEY_LAT]?.toString()
                val lngStr = messageJson[KEY_LONG]?.toString()
                // Either coordinate missing or not numeric gives a null location rather than a
                // failed event.
                val latLng = when {
                    latStr == null || lngStr == null -> null
                    else -> {
                        val lat = latStr.toDoubleOrNull()
                        val lng = lngStr.toDoubleOrNull()
                        when {
                            lat == null -> null
                            lng == null -> null
                            else -> LatLng(lat, lng)
                        }
                    }
                }

                // Event type and payload are required: a missing or unknown event type, or a
                // payload that is not an object, returns null without logging.
                val eventTypeString = messageJson[KEY_EVENT_TYPE] as? String ?: return null
                val eventType = MQTTEventType.getByEventTypeString(eventTypeString) ?: return null
                val eventPayload = messageJson[KEY_EVENT_PAYLOAD] as? Map<String, Any> ?: return null

                StreamEvent(
                    topic = mtopic,
                    eventTime = eventTime,
                    latLng = latLng,
                    eventType = eventType,
                    contextType = contextType,
                    eventPayload = eventPayload,
                    fullMessage = message
                )
            } catch (exception: Exception) {
                // Any other failure, such as a bad date, a bad context id or invalid JSON, is
                // logged together with the raw message, reported to Crashlytics, and turned into
                // null.
                Logger.error("Error creating stream event, message: $message, cause: ", exception)
                CrashlyticsManager.logException(exception)
                null
            }
        }
    }

}
