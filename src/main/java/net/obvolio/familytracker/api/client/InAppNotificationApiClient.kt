/*
 * Fetches timeline notifications for one circle membership over a date range, turns each JSON item
 * into an InAppNotification, and stores the kept ones in the local database. getNotifications
 * builds the query and calls the endpoint on the IO dispatcher. It passes the response object to
 * getNotificationsFromResponse, which parses each item with getNotificationFromResponse. It then
 * filters those items against the circle's stored users and places. An error at any step is logged
 * and rethrown from getNotifications as a RuntimeException that wraps the original.
 */
package net.obvolio.familytracker.api.client

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.api.core.ParseException
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.InAppNotification
import net.obvolio.familytracker.app.enums.InAppNotificationType
import net.obvolio.familytracker.extension.getJsonArray
import net.obvolio.familytracker.extension.getJsonObject
import net.obvolio.familytracker.extension.getNonNullString
import net.obvolio.familytracker.extension.getString
import net.obvolio.familytracker.extension.string
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

object InAppNotificationApiClient : ApiClient() {
    private const val GET_API = "api/timeline-notifications"
    private const val KEY_MEMBERSHIP = "membership"
    private const val KEY_START_DATE = "startDate"
    private const val KEY_END_DATE = "endDate"
    private const val KEY_TIMESTAMP = "timestamp"
    private const val KEY_USER_ID = "userId"
    private const val KEY_BODY = "body"
    private const val KEY_EVENT_TYPE = "eventType"
    /**
     * These two keys are not private, unlike the other keys here, so they can be used from outside
     * this object.
     */
    const val KEY_PLACE_ID = "placeId"
    /**
     * These name fields of the body object; after conversion, keys with the same names are also
     * removed from the payload map.
     */
    private const val KEY_LATITUDE = "lat"
    private const val KEY_LONGITUDE = "long"
    const val KEY_UPDATED_USER_ID = "updatedUserId"
    private const val KEY_ITEMS = "items"

    suspend fun getNotifications(
        circleMember: CircleMember,
        circle: Circle,
        from: String,
        till: String
    ): List<InAppNotification> =
        withContext(Dispatchers.IO) {
            try {
                // The from and till strings are sent unchanged as query parameters, next to the
                // membership id.
                val params = HashMap<String, Any?>()
                params[KEY_MEMBERSHIP] = circleMember.id
                params[KEY_START_DATE] = from
                params[KEY_END_DATE] = till
                CrashlyticsManager.log("Get notifications started, circleMember id:" + circleMember.id + ",circle id:" + circle.id + " from:" + from + " to:" + till)
                val response =
                    call(GET_API,
                        queryParameters = params,
                        httpMethod = HttpMethod.GET
                    ).asJsonObject
                val notifications = getNotificationsFromResponse(response, circle)
                // The insert runs before the list is returned, so a failed insert goes to the
                // catch block and the caller gets no list at all.
                AppDatabase.getInstance().inAppNotificationDao().insertIgnore(notifications)
                CrashlyticsManager.log("Get notifications is successful")
                return@withContext notifications
            } catch (e: Exception) {
                Logger.error(e)
                // The message includes e.cause, which may print as null; the full exception is
                // still attached as the cause.
                throw RuntimeException("Error getting notifications, cause: " + e.cause, e)
            }
        }

    private suspend fun getNotificationsFromResponse(
        notificationsJsonObject: JsonObject,
        circle: Circle
    ): List<InAppNotification> = withContext(Dispatchers.IO) {
        // Members and places are read once per response and then used as lookup lists for every
        // item.
        val members = AppDatabase.getInstance().userDao().getCircleUsersImmediately(circle.id)
        val memberIds = members.map { it.id }
        val places = circle.getPlacesImmediately()
        val placeIds = places.map { it.id }

        val notifications = arrayListOf<InAppNotification>()
        notificationsJsonObject.getJsonArray(KEY_ITEMS)?.forEach {
            if (it is JsonObject) {
                val notification = getNotificationFromResponse(it, circle.id)
                // An item is kept only if its user is a stored circle member and its placeId is
                // either absent or one of the circle's places. With a null placeId, the let
                // returns null, and null != false is true, so the item passes.
                if (notification != null
                    && memberIds.contains(notification.userId)
                    && (notification.placeId?.let { placeId -> placeIds.contains(placeId) } != false)
                ) {
                    if (notification.eventType == InAppNotificationType.DATA_SHARING) {
                        // The Boolean casts throw if a key is missing or not a boolean, and that
                        // ends the whole call instead of skipping this item.
                        val dataSharingEnabled =
                            notification.payload["dataSharingEnabled"] as Boolean
                        val dataSharingPreviousState =
                            notification.payload["dataSharingPreviousState"] as Boolean
                        // Example: with previous state true and enabled false, the item is kept;
                        // with previous false or enabled true, it is skipped.
                        if (!dataSharingPreviousState || dataSharingEnabled) {
                            return@forEach  // only data sharing being turned off is kept
                        }
                    }
                    if (notification.eventType == InAppNotificationType.LOCATION_SHARING) {
                        val systemLocationSharingEnabled =
                            notification.payload["systemLocationSharingEnabled"] as Boolean
                        val systemLocationSharingPreviousState =
                            notification.payload["systemLocationSharingPreviousState"] as Boolean
                        val locationPermissionEnabled =
                            notification.payload["locationPermissionEnabled"] as Boolean
                        val locationPermissionPreviousState =
                            notification.payload["locationPermissionPreviousState"] as Boolean
                        // The item is kept only if system sharing and permission were both on
                        // before and at least one is off now. With previous true/true and now
                        // true/false, it is kept; with previous true/false, it is skipped.
                        if (!(systemLocationSharingPreviousState && locationPermissionPreviousState)
                            || (systemLocationSharingEnabled && locationPermissionEnabled)
                        ) {
                            return@forEach  // only location sharing being turned off is kept
                        }
                    }
                    notifications.add(notification)
                }
            }
        }
        notifications
    }

    private fun getNotificationFromResponse(
        notificationJsonObject: JsonObject,
        circleId: String
    ): InAppNotification? {
        // Any exception while parsing one item becomes a ParseException, so one bad item fails the
        // whole request rather than being dropped.
        try {
            val timestamp = notificationJsonObject.getNonNullString(KEY_TIMESTAMP)
            val from = DateUtils.iso8601ToLocalDate(timestamp)
            val userId = notificationJsonObject.getNonNullString(KEY_USER_ID)
            val bodyJsonObject = notificationJsonObject.getJsonObject(KEY_BODY) ?: return null
            val eventTypeString = bodyJsonObject.getNonNullString(KEY_EVENT_TYPE)
            val eventType = InAppNotificationType.fromTimelineApiResponse(eventTypeString)
            // Unknown types and CIRCLE_MEMBER_DELETED are both logged, but only unknown (null)
            // types are dropped on the next line.
            if (eventType == null || eventType == InAppNotificationType.CIRCLE_MEMBER_DELETED) {
                Logger.debug("event type = $eventType")
            }
            eventType ?: return null
            val eventPayloadJsonObject = bodyJsonObject.getJsonObject("eventPayload")
            // A mutable copy is made so that latlng can be added and keys removed below.
            val payload = if (eventPayloadJsonObject != null) {
                HashMap<String, Any>(DataParser.fromJsonObjectToMap(eventPayloadJsonObject))
            } else {
                HashMap<String, Any>()
            }
            val nullableLatitude = bodyJsonObject.getString(KEY_LATITUDE)
            // A latitude without a longitude leaves the payload unchanged; a non-numeric value
            // throws and becomes a ParseException.
            if (nullableLatitude != null) {
                val latitude = nullableLatitude.toDouble()
                bodyJsonObject.getString(KEY_LONGITUDE)?.toDouble()?.let { longitude ->
                    val latLng = LatLng(latitude, longitude)
                    // Currently we get latitude and longitude so we need to add this to payload
                    payload["latlng"] = latLng.string()
                    // Latitude and longitude are read from the body, but these removals act on the
                    // payload copied from eventPayload.
                    payload.remove(KEY_LATITUDE)
                    payload.remove(KEY_LONGITUDE)
                }
            }
            if (eventType == InAppNotificationType.ROLE_CHANGED) {
                // The payload value is used when it is a String; otherwise the raw eventPayload
                // field is read, and the item is dropped if both are missing.
                val updatedUserId = payload[KEY_UPDATED_USER_ID] as? String
                    ?: eventPayloadJsonObject?.getString(KEY_UPDATED_USER_ID)
                    ?: return null
                // If user id is not the current user's id, we don't show it as in app notification
                if (updatedUserId == getCurrentUser()?.id) {
                    payload[KEY_UPDATED_USER_ID] = updatedUserId
                } else {
                    return null
                }
            }
            // The stored time comes from the timestamp after DateUtils converts it.
            return InAppNotification(eventType, false, userId, circleId, payload, from.time)
        } catch (e: Exception) {
            throw ParseException("Couldn't parse in-app-notification event, cause: ", e)
        }
    }
}
