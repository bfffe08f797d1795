/*
 * Fetches a circle member's location history from the server and keeps the local database in step
 * with it. getActivities sends a timeline request, passes the JSON to getActivitiesFromResponse,
 * and then stores the result. getActivitiesFromResponse builds activities with
 * getActivityFromResponse and their events with getEventFromResponse. It splits any activity that
 * crosses midnight into one piece per day. Before storing, getActivities clears the matching time
 * range and trims the requested-timeline records that overlap it. getLastPublishedContext is a
 * separate call that reads the most recent context the server has for this user.
 */
package net.obvolio.familytracker.api.client

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.HistoryActivity
import net.obvolio.familytracker.app.data.database.entity.HistoryEvent
import net.obvolio.familytracker.app.data.database.entity.RequestedHistoryTimeline
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.getEndOfDay
import net.obvolio.familytracker.extension.getInteger
import net.obvolio.familytracker.extension.getJsonArray
import net.obvolio.familytracker.extension.getJsonObject
import net.obvolio.familytracker.extension.getLong
import net.obvolio.familytracker.extension.getNonNullInteger
import net.obvolio.familytracker.extension.getNonNullLong
import net.obvolio.familytracker.extension.getNonNullString
import net.obvolio.familytracker.extension.getNullableBoolean
import net.obvolio.familytracker.extension.getStartOfDay
import net.obvolio.familytracker.extension.getString
import net.obvolio.familytracker.extension.sameDayAs
import net.obvolio.familytracker.extension.toStackTrance
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.mqtt.ContextType
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

/**
 * A singleton, so its request, parsing and database steps run on shared objects rather than per
 * caller; each public call moves its work to Dispatchers.Default.
 */
object HistoryApiClient : ApiClient() {

    private const val GET_LAST_EVENT_API = "api/timeline-last-event"
    private const val GET_API = "api/timeline-history"

    private const val KEY_META_DATA = "metadata"
    private const val KEY_MEMBERSHIP = "membership"
    private const val KEY_EVENTS_ARRAY = "events"
    private const val KEY_START_DATE = "startDate"
    private const val KEY_END_DATE = "endDate"
    private const val KEY_BODY = "body"
    private const val KEY_EVENT_TYPE = "eventType"
    private const val KEY_CONTEXT_ID = "contextId"
    private const val KEY_CONTEXT_TYPE = "contextType"
    private const val KEY_LATITUDE = "lat"
    private const val KEY_LONGITUDE = "long"
    private const val KEY_TIMESTAMP = "timestamp"
    private const val KEY_TOTAL_DISTANCE = "totalDistance"
    private const val KEY_TOP_SPEED = "maxSpeed"
    private const val KEY_INSIGNIFICANT = "insignificant"
    private const val KEY_ENGINE = "engine"
    private const val KEY_LAST_EVENT = "lastEvent"

    const val KEY_SPEED = "speed"
    const val KEY_BATTERY_LEVEL = "batteryLevel"
    const val KEY_BATTERY_CHARGING = "batteryCharging"
    const val KEY_PLACE_NAME = "name"
    const val KEY_PLACE_ID = "placeId"

    /**
     * Two values for the engine query parameter; getActivities sends KAYI_CORRECT when the new
     * travel-history engine preference is on, otherwise EMBEDDED.
     */
    const val EMBEDDED = "embedded"
    const val KAYI_CORRECT = "kayicorrect"

    private val eventsAddMutex = Mutex()
    private val activitiesAddMutex = Mutex()


    /**
     * Returns the context id and ContextType of the server's last event, or null when lastEvent is
     * absent, either field is missing, or the type id matches no ContextType. A network or parsing
     * failure is rethrown wrapped with the original as its cause, after being logged.
     */
    @Throws(Exception::class)
    suspend fun getLastPublishedContext(): Pair<Long, ContextType>? = withContext(Dispatchers.Default) {
        try {
            CrashlyticsManager.log("Get last published context started")
            val response = call(GET_LAST_EVENT_API, httpMethod = HttpMethod.GET)
            val responseJsonObject = response.asJsonObject

            responseJsonObject.getJsonObject(KEY_LAST_EVENT)?.let { lastEventJsonObject ->
                val contextId = lastEventJsonObject.getLong(KEY_CONTEXT_ID)
                val contextType = lastEventJsonObject.getInteger(KEY_CONTEXT_TYPE)
                if (contextId != null && contextType != null) {
                    ContextType.getById(contextType)?.let {
                        CrashlyticsManager.log("Get last published context is successful, contextId:$contextId, contextType:$it")
                        // The labelled return leaves withContext with the pair; every path that
                        // falls through reaches the trailing null.
                        return@withContext Pair(contextId, it)
                    }
                }
            }
        } catch (exception: Exception) {
            throw Exception("Error getting last published MQTT event, cause: ${exception.cause}", exception).also {
                Logger.error(it)
                CrashlyticsManager.logException(it)
            }
        }
        null
    }

    /**
     * Downloads the member's history between from and till, replaces what the database holds for
     * the covered range, and returns the parsed activities and events. Any failure is rethrown as
     * a new Exception that carries the stack trace only as text, with no cause attached;
     * Crashlytics gets it only when the original was not a RuntimeException.
     */
    @Throws(Exception::class)
    suspend fun getActivities(
        circleMember: CircleMember,
        from: String,
        till: String
    ): Pair<List<HistoryActivity>, List<HistoryEvent>> = withContext(Dispatchers.Default) {

        try {
            val requestParams = HashMap<String, Any>()
            requestParams[KEY_MEMBERSHIP] = circleMember.id
            requestParams[KEY_START_DATE] = from
            requestParams[KEY_END_DATE] = till
            // The engine parameter is sent only once an engine recommendation exists; otherwise
            // the server is left to choose.
            if (Preferences.hasRecommendedTravelHistoryEngine()) {
                val engine = if (Preferences.shouldUseNewTravelHistoryEngine()) KAYI_CORRECT else EMBEDDED
                requestParams[KEY_ENGINE] = engine
            }

            Logger.debug("Requesting history between $from till $till from server")

            val requestStartTime = Date().time

            CrashlyticsManager.log("Get activities started," +
                    "from time:$from to time:$till, circle member id:${circleMember.id}")
            val response = call(GET_API, queryParameters = requestParams, httpMethod = HttpMethod.GET)

            Logger.debug("Time of server API = ${Date().time - requestStartTime}")

            val parseStartTime = Date().time

            // The cast throws ClassCastException when the body is not a JSON object; as a
            // RuntimeException it is logged but not sent to Crashlytics.
            val (activities, events) = getActivitiesFromResponse(response as JsonObject, circleMember)

            Logger.debug("Parsing #${activities.size} activities from response = ${Date().time - parseStartTime}")

            val dbStartTime = Date().time
            // These sets keep the trimmed timeline rows so they can be written again after the
            // deletes below.
            val timelinesToUpdate = mutableSetOf<RequestedHistoryTimeline>()
            val timelinesToUpdateByEndTime = mutableSetOf<RequestedHistoryTimeline>()

            // The range to clear covers the whole response: for activities 08:00–09:00 and
            // 12:00–18:00, earliestStartTime is 08:00 and latestEndTime is 18:00. With no
            // activities both stay null, and nothing is deleted.
            val latestEndTime = activities.maxByOrNull { it.endTime }?.endTime
            val earliestStartTime = activities.minByOrNull { it.startTime }?.startTime
            if (latestEndTime != null && earliestStartTime != null) {
                val requestedHistoryTimelineDao = AppDatabase.instance.requestedHistoryTimelineDao()
                // Ids of the server activities, used below to delete older local rows with the
                // same context ids even when they lie outside the time range.
                val ids = activities.map { it.contextId }

                val timelines = requestedHistoryTimelineDao.getAllRelatedToStartTime(
                    circleMember.userId,
                    circleMember.circleId,
                    earliestStartTime,
                    latestEndTime
                )
                timelinesToUpdate.addAll(timelines)

                // Each timeline the DAO returns for the start side gets its start moved to
                // latestEndTime, so it no longer overlaps the range being refreshed.
                timelines.forEach {
                    it.startTime = latestEndTime
                }

                requestedHistoryTimelineDao.upsert(timelines)
                Logger.debug("TimelineUpdate",
                    "Updated timelines start time after request count: ${timelines.count()}")

                val timelinesByEndTime = requestedHistoryTimelineDao.getAllRelatedToEndTime(
                    circleMember.userId,
                    circleMember.circleId,
                    earliestStartTime,
                    latestEndTime
                )
                timelinesToUpdateByEndTime.addAll(timelinesByEndTime)

                // Likewise, timelines matched on the end side get their end pulled back to
                // earliestStartTime.
                timelinesByEndTime.forEach {
                    it.endTime = earliestStartTime
                }
                requestedHistoryTimelineDao.upsert(timelinesByEndTime)
                Logger.debug("TimelineUpdate",
                    "Updated timelines end time after request count: ${timelinesByEndTime.count()}")

                // This range delete runs after the trims; the upserts further down write the
                // trimmed rows again, so any of them that it removed are restored.
                requestedHistoryTimelineDao.deleteAllIn(
                    circleMember.userId,
                    circleMember.circleId,
                    earliestStartTime,
                    latestEndTime
                )

                val historyActivityDao = AppDatabase.instance.historyActivityDao()
                // Old rows are cleared twice, once by matching context id and once by time range,
                // before the new ones are inserted, so stale activities from either match do not
                // remain beside the fresh ones.
                historyActivityDao.deleteMemberHistory(circleMember.userId, circleMember.circleId, ids)
                historyActivityDao.deleteMemberHistory(
                    circleMember.userId,
                    circleMember.circleId,
                    earliestStartTime,
                    latestEndTime
                )
                AppDatabase.instance.historyEventDao().deleteMemberHistory(
                    circleMember.userId,
                    circleMember.circleId,
                    earliestStartTime,
                    latestEndTime
                )

                Logger.debug(
                    "Deleted ${circleMember.userId} history between $earliestStartTime && $latestEndTime"
                )
            }

            Logger.debug("inserting list of activities = ${activities.size}")

            // Written after the deletes; for an empty response these are upserts of empty lists.
            AppDatabase.instance.historyActivityDao().upsert(activities)
            AppDatabase.instance.historyEventDao().upsert(events)
            AppDatabase.instance.requestedHistoryTimelineDao().upsert(timelinesToUpdate.toList())
            AppDatabase.instance.requestedHistoryTimelineDao().upsert(timelinesToUpdateByEndTime.toList())

            Logger.debug("After upsert to db = ${Date().time - dbStartTime}")
            CrashlyticsManager.log("Get activities is successful")

            Pair(activities, events)
        } catch (exception: Exception) {
            throw Exception(
                "Error requesting history api, cause: ${exception.cause}, stack trace: ${exception.toStackTrance()}"
            ).also {
                Logger.error(it)
                if (exception !is RuntimeException) {
                    Logger.debug("DDDD", "${exception.message}")
                    CrashlyticsManager.logException(it)
                }
            }
        }
    }

    /**
     * Turns the response object into activities and events. Each top-level key is expected to hold
     * an object with a metadata object and an optional events array; entries without metadata, or
     * whose metadata yields no activity, are skipped. Output order follows the key order of the
     * JSON object.
     */
    @Throws(Exception::class)
    internal suspend fun getActivitiesFromResponse(
        activitiesJsonObject: JsonObject,
        circleMember: CircleMember
    ) = withContext(Dispatchers.Default) {
        val activities = mutableListOf<HistoryActivity>()
        val events = mutableListOf<HistoryEvent>()
        for (key in activitiesJsonObject.keySet()) {
            activitiesJsonObject.getJsonObject(key)?.let { item ->
                item.getJsonObject(KEY_META_DATA)?.let { historyMetaDataJsonObject ->
                    getActivityFromResponse(
                        historyMetaDataJsonObject, circleMember.userId, circleMember.circleId
                    )?.let { activity ->

                        if (!activity.isIdle() || activity.insignificant != true) {
                            // Whole days in the span, rounded down. The sameDayAs check also
                            // catches short spans across midnight: 22:00 to 03:00 the next day
                            // gives daysBetween 0 but different days, so it is split.
                            val daysBetween =
                                TimeUnit.MILLISECONDS.toDays(activity.endTime.time - activity.startTime.time)
                            if (daysBetween > 1 || !activity.endTime.sameDayAs(activity.startTime)) {
                                // Split activities spanning several days into one activity per day
                                val allDates = DateUtils.getDatesBetweenAndIncluding(activity.startTime,
                                    activity.endTime)
                                val eventsJsonArray = item.getJsonArray(KEY_EVENTS_ARRAY)
                                // For each date that DateUtils returns, a copy of the activity is
                                // clipped to that day. In the 22:00–03:00 example, piece _1 runs
                                // from 22:00 to the first day's end and piece _2 runs from the
                                // second day's start to 03:00.
                                for ((index, date) in allDates.withIndex()) {
                                    val newActivity = activity.copy()

                                    // Pieces get ids made from the context id plus a 1-based
                                    // index, so they do not collide with each other or with an
                                    // unsplit activity, whose id is the bare context id.
                                    newActivity.id = "${activity.contextId}_${index + 1}"

                                    var startTime = date.getStartOfDay()
                                    // The first and last pieces are clamped to the real start and
                                    // end instead of the day boundaries.
                                    if (startTime <= activity.startTime) startTime = activity.startTime

                                    newActivity.startTime = startTime
                                    var endTime = date.getEndOfDay()
                                    if (endTime >= activity.endTime) endTime = activity.endTime

                                    newActivity.endTime = endTime

                                    Logger.debug("custom new history activity  id = ${newActivity.id}, " +
                                            " start time = $startTime, end time = $endTime")

                                    // The whole events array is scanned again for every piece.
                                    // getEventFromResponse keeps only events whose timestamps fall
                                    // inside that piece's window, so each piece gets the events
                                    // from its own day.
                                    eventsJsonArray?.forEach { eventsJsonItem ->
                                        getEventFromResponse(
                                            eventsJsonItem as JsonObject,
                                            newActivity.id, circleMember.userId, circleMember.circleId,
                                            startTime,
                                            endTime
                                        )?.let { event ->
                                            events.add(event)
                                        }
                                    }
                                    activities.add(newActivity)
                                }
                            } else {
                                // An activity that stays on one day keeps its original id, and its
                                // events are limited to its own start–end window.
                                item.getJsonArray(KEY_EVENTS_ARRAY)?.forEach { jsonItem ->
                                    getEventFromResponse(
                                        jsonItem as JsonObject,
                                        activity.id, circleMember.userId, circleMember.circleId,
                                        activity.startTime, activity.endTime
                                    )?.let { event ->
                                        events.add(event)
                                    }
                                }
                                activities.add(activity)
                            }
                        }
                    }
                }
            }
        }

        Logger.debug("list of activities = ${activities.size}")

        Pair(activities.toList(), events.toList())
    }

    /**
     * Builds a HistoryActivity from one metadata object. It returns null when the context type id
     * is unknown, or when an in-vehicle activity lacks total distance or top speed. Any exception
     * while reading is logged to Crashlytics and rethrown wrapped, which aborts the whole response
     * parse.
     */
    @Throws(Exception::class)
    internal fun getActivityFromResponse(
        historyMetaDataJsonObject: JsonObject,
        userId: String,
        circleId: String
    ): HistoryActivity? { return try {
        val contextId = historyMetaDataJsonObject.getNonNullLong(KEY_CONTEXT_ID)
        val contextType = ContextType.getById(historyMetaDataJsonObject.getNonNullInteger(KEY_CONTEXT_TYPE))
        var historyActivity: HistoryActivity? = null

        if (contextType != null) {
            val insignificant = historyMetaDataJsonObject.getNullableBoolean(KEY_INSIGNIFICANT)

            val startTime = DateUtils.iso8601ToLocalDate(historyMetaDataJsonObject.getNonNullString(KEY_START_DATE))
            val endTime = DateUtils.iso8601ToLocalDate(historyMetaDataJsonObject.getNonNullString(KEY_END_DATE))
            val totalDistance = historyMetaDataJsonObject.getInteger(KEY_TOTAL_DISTANCE)
            val topSpeed = historyMetaDataJsonObject.getInteger(KEY_TOP_SPEED)
            // Only in-vehicle activities need both distance and top speed; other types may leave
            // them null.
            if (contextType == ContextType.CONTEXT_TYPE_IN_VEHICLE && (totalDistance == null || topSpeed == null)) {
                Logger.warning("Context type is $contextType && total distance = " +
                        "$totalDistance, top speed = $topSpeed, aborting history-activity creation")
                return null
            }

            // The id starts as the context id as a string; getActivitiesFromResponse replaces it
            // for per-day pieces.
            historyActivity = HistoryActivity(
                id = contextId.toString(),
                contextId = contextId,
                contextType = contextType,
                userId = userId,
                circleId = circleId,
                startTime = startTime,
                endTime = endTime,
                insignificant = insignificant,
                totalDistance = totalDistance,
                topSpeed = topSpeed,
                null
            )
        }

        historyActivity
    } catch (exception: Exception) {
        throw Exception("Couldn't parse history activity, cause: ${exception.cause}", exception).also {
            CrashlyticsManager.logException(it)
        }
    } }

    @Throws(Exception::class)
    internal fun getEventFromResponse(
        eventJsonObject: JsonObject,
        activityId: String,
        userId: String,
        circleId: String,
        minStartTime: Date,
        maxEndTime: Date
    ): HistoryEvent? {
        return try {
            val timestamp = DateUtils.iso8601ToLocalDate(eventJsonObject.getNonNullString(KEY_TIMESTAMP))
            // Both bounds are inclusive, so an event stamped exactly at an activity's start or end
            // is kept.
            if (timestamp >= minStartTime && timestamp <= maxEndTime) {
                val eventBody = eventJsonObject.getJsonObject(KEY_BODY)
                if (eventBody != null) {
                    var event: HistoryEvent? = null

                    val eventTypeString = eventBody.getNonNullString(KEY_EVENT_TYPE)
                    val mqttEventType = MQTTEventType.getByEventTypeString(eventTypeString)

                    if (mqttEventType != null) {
                        val latitudeString = eventBody.getString(KEY_LATITUDE)
                        val longitudeString = eventBody.getString(KEY_LONGITUDE)
                        if (latitudeString != null && longitudeString != null) {
                            val location = LatLng(latitudeString.toDouble(), longitudeString.toDouble())

                            var eventPayload = eventBody.getJsonObject("eventPayload")
                            if (eventPayload == null) {
                                Logger.debug(
                                    "HistoryCorrectionManager",
                                    "Activity: $activityId has no payload"
                                )
                                // A missing payload is stored as an empty JSON object, so the
                                // saved payload string is "{}" rather than null.
                                eventPayload = JsonObject()
                            }
                            // Speed-limit events are kept only when a speed value is present and
                            // is at least 80; the speed is read from the outer event object, not
                            // from the body.
                            if (mqttEventType == MQTTEventType.SPEED_LIMIT) {
                                val speed = eventJsonObject.getInteger(KEY_SPEED)
                                if (speed == null || speed < 80) return null
                            }
                            val checkVariablesAgainstNull: Array<Any?> = arrayOf(
                                timestamp,
                                activityId,
                                userId,
                                circleId,
                                mqttEventType,
                                location,
                                eventPayload.toString()
                            )
                            for (i in checkVariablesAgainstNull.indices) {
                                if (checkVariablesAgainstNull[i] == null) return null
                            }
                            event = HistoryEvent(
                                timestamp,
                                activityId,
                                userId,
                                circleId,
                                mqttEventType,
                                location,
                                eventPayload.toString()
                            )
                        }
                    }
                    event
                } else null
            } else null
        } catch (exception: Exception) {
            throw Exception("Couldn't parse history event, cause: ${exception.cause}", exception).also {
                it.printStackTrace()
                CrashlyticsManager.logException(it)
            }
        }
    }
}
