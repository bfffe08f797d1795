/*
 * Builds a circle's in-app notification feed and keeps track of which time ranges have already
 * been fetched from the server. getInAppNotifications asks getNotifications for a date range.
 * getNotifications compares that range with the stored RequestedInAppNotificationsTimeline rows,
 * calls InAppNotificationApiClient for the part not yet covered, reads the circle's notifications
 * back from the database, titles them with getTitle and saves one merged timeline row. The results
 * are sorted newest first and interleaved with one header per day. Two mutexes serialize feed
 * building and the fetch-and-merge step, while getTotalCountLiveData and setSeen read and write
 * the unseen state in the same database.
 */
package net.obvolio.familytracker.api.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.InAppNotificationApiClient
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.InAppNotification
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.RequestedInAppNotificationsTimeline
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.InAppNotificationType
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.getLocationAddress
import net.obvolio.familytracker.extension.sameDayAs
import net.obvolio.familytracker.extension.startOfDay
import net.obvolio.familytracker.extension.timeTo
import net.obvolio.familytracker.extension.toDate
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.model.InAppNotificationCardHeader
import net.obvolio.familytracker.view.model.InAppNotificationItem

object InAppNotificationsManager : CoroutineScope {
    /**
     * Coroutines started through coroutineContext run on Dispatchers.Default under this single
     * Job.
     */
    private var job = Job()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Default

    /**
     * Guards getInAppNotifications, so two feed requests never interleave their use of a shared
     * createdHeaders set.
     */
    private val inAppNotificationsViewMutex = Mutex()
    /**
     * Guards getNotifications, so the read, merge and rewrite of timeline rows runs for one
     * request at a time.
     */
    private val inAppNotificationsMutex = Mutex()

    suspend fun getInAppNotifications(
        circle: Circle,
        startDate: Date,
        endDate: Date,
        users: List<User>,
        places: List<Place>,
        createdHeaders: MutableSet<InAppNotificationCardHeader>
    ): List<InAppNotificationItem> {
        // The outer lock is taken before getNotifications takes the inner one, and both are
        // different Mutex instances, so this nesting does not block on itself.
        return inAppNotificationsViewMutex.withLock {
            withContext(coroutineContext) {
                Logger.debug("requesting in app notifications between $startDate and $endDate")
                // mutableSetOf keeps insertion order, so headers stay ahead of their day's items,
                // and items that compare equal are kept only once.
                val contentList = mutableSetOf<InAppNotificationItem>()
                val inAppNotifications = getNotifications(circle, startDate, endDate, users, places)
                    .sortedByDescending { it.time }

                // groupBy keeps the order in which each day first appears, so with the descending
                // sort the days come out newest first.
                val groupedByDate = inAppNotifications.groupBy { it.time.toDate().startOfDay }
                for (day in groupedByDate.keys) {
                    val header = InAppNotificationCardHeader(day.startOfDay.time)
                    // createdHeaders belongs to the caller and lives across calls. When a second
                    // page ends on a day that an earlier page already headed, that day gets its
                    // items but no second header.
                    val alreadyCreated = createdHeaders.any { it.time.toDate() sameDayAs header.time.toDate() }
                    if (!alreadyCreated) {
                        createdHeaders.add(header)
                        contentList.add(header)
                    }

                    val todaysNotifications = groupedByDate[day]
                    if (todaysNotifications.isNullOrEmpty()) continue
                    contentList.addAll(todaysNotifications)
                }
                Logger.debug("returning a total of ${contentList.size} in app notifications")
                contentList.toList()
            }
        }
    }

    private suspend fun getNotifications(
        circle: Circle,
        startDate: Date,
        endDate: Date,
        users: List<User>,
        places: List<Place>
    ): List<InAppNotification> = inAppNotificationsMutex.withLock {
        withContext(coroutineContext) {
            // Returns an empty list when there is no current user, the user has no member entry in
            // this circle, or TimelineManager has no date.
            val currentUser = getCurrentUser() ?: return@withContext emptyList()
            val currentCircleMember = currentUser.getCircleMember(circle) ?: return@withContext emptyList()
            val currentUIDTime = TimelineManager.getDate() ?: return@withContext emptyList()

            //#region boundary check
            // to make sure the date at the end of the spectrum gives the newest notifications
            // we always request forward in time from a past date to the present time
            var requestStartDate = startDate
            var requestEndDate = endDate
            var displayStartDate = startDate
            var displayEndDate = endDate
            // Holds every range already fetched for this user and circle, and is read once before
            // any rows are deleted or added.
            val databaseTimelines =
                AppDatabase.getInstance().requestedInAppNotificationsTimelineDao()
                    .get(currentCircleMember.userId, currentCircleMember.circleId)

            //checking for date allowance
            val exactMatch =
                databaseTimelines.firstOrNull { it.startTime <= requestStartDate && it.endTime >= requestEndDate }
            // Matches a stored range that starts at or before startDate and ends inside the
            // request, so only the later part is missing.
            val forwardTimeOverRun =
                databaseTimelines.firstOrNull {
                    it.startTime <= startDate && it.endTime > startDate && it.endTime <= endDate
                }
            // Matches a stored range that starts inside the request and reaches past endDate, so
            // only the earlier part is missing.
            val backwardTimeOverRun =
                databaseTimelines.firstOrNull {
                    it.startTime >= startDate && it.startTime < endDate && it.endTime >= endDate
                }
            when {
                // The when checks exactMatch first, then forward, then backward, so a range that
                // covers everything wins even if the other two also match.
                exactMatch != null -> {
                    // This launch uses a fresh scope rather than this object's Job, and the stored
                    // rows below are returned without waiting for it.
                    CoroutineScope(Dispatchers.Default).launch {
                        try {
                            // With startDate not after endDate, this is true whenever
                            // currentUIDTime is not later than endDate.
                            val checkStartBoundary = currentUIDTime >= startDate &&
                                    currentUIDTime <= endDate ||
                                    currentUIDTime < startDate ||
                                    currentUIDTime < endDate

                            // Example: a row last updated at 10:00 and a current time of 10:20
                            // give 20 minutes, which is over the 15-minute limit, so a refresh is
                            // requested.
                            val needsUpdate = currentUIDTime.time - exactMatch.lastUpdateTime.time > 15 * Constants.oneMinuteInMillis
                            if (checkStartBoundary && needsUpdate) {
                                //exact match is an old record that needs updating because it's around the current time,
                                //we have to request again to get any new notifications before the current time
                                val requestStart = startDate.toISO8601()
                                val requestEnd = endDate.toISO8601()
                                if (requestStart != null && requestEnd != null) {
                                    InAppNotificationApiClient.getNotifications(
                                        currentCircleMember,
                                        circle,
                                        requestStart,
                                        requestEnd
                                    )
                                }
                            }
                        } catch (exception: Throwable) {
                            // a failed refresh is ignored, the stored notifications are still shown
                        }
                    }

                    // Returning here skips the request, merge and upsert steps below, so the
                    // timeline rows stay as they are.
                    val inAppDBNotifications =
                        AppDatabase.getInstance().inAppNotificationDao().getNotificationsBetween(
                            currentCircleMember.circleId,
                            startDate.time,
                            endDate.time
                        )
                    inAppDBNotifications.forEach { inAppNotification ->
                        val user = users.firstOrNull { it.id == inAppNotification.userId }
                        val place = places.firstOrNull { it.id == inAppNotification.placeId }
                        inAppNotification.title = getTitle(inAppNotification, user, circle, place)
                    }
                    // Notifications whose type gets no title from getTitle are left out.
                    return@withContext inAppDBNotifications.filter { it.title != null }
                }
                forwardTimeOverRun != null -> {
                    // If the stored range ends 3 days before requestEndDate, fetching resumes at its
                    // end. If it ends 1 day before, the last 48 hours are fetched instead.
                    requestStartDate = if (forwardTimeOverRun.endTime.timeTo(requestEndDate) >= 2 * Constants.oneDayInMillis) {
                        forwardTimeOverRun.endTime
                    } else {
                        Date(requestEndDate.time - 2 * Constants.oneDayInMillis)
                    }

                    requestEndDate = endDate

                    // The display range is stretched back to the stored row's start, so the row
                    // saved later covers both the old range and the new one.
                    displayStartDate = forwardTimeOverRun.startTime
                    displayEndDate = endDate
                }
                backwardTimeOverRun != null -> {
                    // Only the gap before the stored range is requested, and the display range
                    // runs on to that range's end.
                    requestEndDate = backwardTimeOverRun.startTime
                    displayStartDate = startDate
                    displayEndDate = backwardTimeOverRun.endTime
                }
            }

            //widen the request so that it covers at least two days before its end
            requestStartDate =
                if (requestStartDate.timeTo(requestEndDate) < 2 * Constants.oneDayInMillis) {
                    // Example: a request from Wednesday 12:00 to Thursday 00:00 spans 12 hours,
                    // which is under 48, so it is moved back to start on Tuesday 00:00.
                    Date(requestEndDate.time - 2 * Constants.oneDayInMillis)
                } else { requestStartDate }
            //#endregion


            //#region api request
            val requestStart = requestStartDate.toISO8601()
            // If either date fails to format, no request is made, but the database read and the
            // timeline update below still run.
            if (requestStart != null) {
                val requestEnd = requestEndDate.toISO8601()
                if (requestEnd != null) {
                    InAppNotificationApiClient.getNotifications(
                        currentCircleMember,
                        circle,
                        requestStart,
                        requestEnd
                    )
                }
            }
            //#endregion


            //#region combining timelines
            var inAppDBNewNotifications =
                AppDatabase.getInstance().inAppNotificationDao().getNotificationsBetween(
                    currentCircleMember.circleId,
                    startDate.time,
                    endDate.time
                ).toMutableList()
            val timelinesToRemove = mutableListOf<RequestedInAppNotificationsTimeline>()
            //delete old timelines that are created in the range of the new timeline
            val endRelatedOldTimeline = databaseTimelines.firstOrNull {
                it.startTime == displayEndDate ||
                        displayEndDate >= it.startTime && displayEndDate <= it.endTime
            }
            if (endRelatedOldTimeline != null) {
                timelinesToRemove.add(endRelatedOldTimeline)
                displayEndDate = endRelatedOldTimeline.endTime
            }

            // This is the mirror of the end check. A stored row from day 0 to day 2 would pull a
            // display start of day 1 back to day 0. Only the first match on each side is merged.
            val startRelatedOldTimeline = databaseTimelines.firstOrNull {
                it.endTime == displayStartDate ||
                        displayStartDate >= it.startTime && displayStartDate <= it.endTime
            }
            if (startRelatedOldTimeline != null) {
                timelinesToRemove.add(startRelatedOldTimeline)
                displayStartDate = startRelatedOldTimeline.startTime
            }

            // Deleting before the upsert leaves a single row in place of the overlapping ones, so
            // later boundary checks see one continuous range.
            AppDatabase.getInstance().requestedInAppNotificationsTimelineDao().delete(
                timelinesToRemove
            )

            // The new row spans the merged display range and is stamped with currentUIDTime, the
            // same value the 15-minute check compares against lastUpdateTime.
            AppDatabase.getInstance().requestedInAppNotificationsTimelineDao().upsert(
                RequestedInAppNotificationsTimeline(
                    currentCircleMember.userId,
                    currentCircleMember.circleId,
                    displayStartDate,
                    displayEndDate,
                    currentUIDTime
                )
            )
            //#endregion


            //#region prepare notification titles
            Logger.debug("Gotten notifications ${inAppDBNewNotifications.size}, preparing their titles")
            // users and places are looked up by id. A missing match gives null, and getTitle then
            // falls back to a generic name.
            inAppDBNewNotifications.forEach { inAppNotification ->
                val user = users.firstOrNull { it.id == inAppNotification.userId }
                val place = places.firstOrNull { it.id == inAppNotification.placeId }
                inAppNotification.title = getTitle(inAppNotification, user, circle, place)
            }
            //there is a possibility that some still have a null title
            inAppDBNewNotifications.removeAll { it.title == null }

            //#endregion
            Logger.debug("returning a total of ${inAppDBNewNotifications.size} in app notifications")
            return@withContext inAppDBNewNotifications
        }
    }

    /**
     * Returns a LiveData holding null when TimelineManager has no date, and in that case no
     * refresh is started.
     */
    suspend fun getTotalCountLiveData(
        circle: Circle,
        forceRefreshRecentNotifications: Boolean = true
    ): LiveData<Int> {
        val uidTime = TimelineManager.getDate() ?: return MutableLiveData(null)

        val twoDaysInMillis = 2 * Constants.oneDayInMillis
        // Premium circles count unseen notifications from the last 30 days, others from the last
        // 2 days.
        val countWindowMillis =
            if (circle.isPremium()) Constants.oneMonthInMillis
            else twoDaysInMillis
        // Example: with a two-day window and uidTime at Friday 12:00, unseen notifications are
        // counted from Wednesday 12:00.
        val startTime: Date = (uidTime.time - countWindowMillis).toDate()

        if (forceRefreshRecentNotifications) {
            // The refresh always covers the last two days, even for premium circles, and the count
            // LiveData is returned without waiting for it.
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    val users = circle.getUsers()
                    val places = circle.getPlacesImmediately()


                    val requestedStartTime: Date = (uidTime.time - twoDaysInMillis).toDate()
                    val requestEndTime: Date = uidTime
                    // The feed result is thrown away. The call is made for its fetch and timeline
                    // update, so a fresh empty header set is enough.
                    getInAppNotifications(
                        circle,
                        requestedStartTime,
                        requestEndTime,
                        users,
                        places,
                        mutableSetOf()
                    )
                } catch (exception: Exception) {
                    // The failure is wrapped with context, then both logged locally and reported
                    // to Crashlytics. The caller never sees it.
                    val e = Exception(
                        "Couldn't get InAppNotifications from server",
                        exception
                    )
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                }
            }
        }
        return AppDatabase.getInstance().inAppNotificationDao()
            .unseenCountLiveData(circle.id, startTime.time)
    }

    /**
     * Changes the passed objects in place and writes back only the ones that were unseen. An empty
     * or fully seen list leads to an update call with an empty list.
     */
    suspend fun setSeen(inAppNotifications: List<InAppNotification>) {
        val unseenNotifications = inAppNotifications.filter { !it.isSeen }
        unseenNotifications.forEach { it.isSeen = true }
        AppDatabase.getInstance().inAppNotificationDao().update(unseenNotifications)
    }


    private suspend fun getTitle(
        inAppNotification: InAppNotification,
        user: User?,
        circle: Circle,
        place: Place?
    ): String? {
        // A missing user still gets a readable name from the generic user string.
        val fullName = user?.fullName ?: Resources.getString(R.string.user)

        // The when is used as a value, so it must cover every InAppNotificationType. Adding a type
        // means adding a branch here.
        return when (inAppNotification.eventType) {
            InAppNotificationType.PLACE_ENTER -> {
                String.format(
                    Resources.getString(
                        R.string.place_enter_notification_title,
                        user?.gender
                    ),
                    fullName,
                    inAppNotification.getLocationName(place)
                )
            }
            InAppNotificationType.PLACE_EXIT -> {
                String.format(
                    Resources.getString(
                        R.string.in_app_place_exit,
                        user?.gender
                    ),
                    fullName,
                    inAppNotification.getLocationName(place)
                )
            }
            InAppNotificationType.CHECK_IN -> {
                // Uses the place or stored location name first, then the area name from the
                // location's address. If neither exists, getTitle returns null and the
                // notification is dropped.
                val placeOrLocationNameOrNull = inAppNotification
                    .getLocationName(place, false)
                    ?: inAppNotification.location?.getLocationAddress()?.run { mainAreaName }
                    ?: return null

                String.format(
                    Resources.getString(R.string.check_in_notification_message, user?.gender),
                    fullName,
                    placeOrLocationNameOrNull
                )
            }
            InAppNotificationType.PLACE_ADDED -> {
                String.format(
                    Resources.getString(
                        R.string.in_app_place_added,
                        user?.gender
                    ),
                    inAppNotification.getLocationName(place)
                )
            }
            // The string takes no format arguments, so neither the place nor the user name appears
            // in this title.
            InAppNotificationType.PLACE_DELETED -> {
                String.format(
                    Resources.getString(
                        R.string.in_app_place_deleted,
                        user?.gender
                    )
                )
            }
            InAppNotificationType.CIRCLE_MEMBER_JOINED -> {
                String.format(
                    Resources.getString(
                        R.string.in_app_member_joined,
                        user?.gender
                    ),
                    fullName
                )
            }
            InAppNotificationType.CIRCLE_MEMBER_DELETED -> {
                String.format(
                    Resources.getString(
                        R.string.in_app_member_deleted,
                        user?.gender
                    ),
                    fullName
                )
            }
            // The title names the circle rather than the user, and the same holds for
            // CIRCLE_IS_PREMIUM.
            InAppNotificationType.ROLE_CHANGED -> {
                String.format(
                    Resources.getString(
                        R.string.your_member_role_changed_notification_title,
                        user?.gender
                    ),
                    circle.name
                )
            }
            InAppNotificationType.HIGH_SPEED_LIMIT -> {
                String.format(
                    Resources.getString(
                        R.string.high_speed_limit_notification_title,
                        user?.gender
                    ),
                    fullName
                )
            }
            InAppNotificationType.CIRCLE_ALERT_BROADCAST -> {
                String.format(
                    Resources.getString(
                        R.string.help_alert_notification_title_no_place,
                        user?.gender
                    ),
                    fullName
                )
            }
            InAppNotificationType.CIRCLE_IS_PREMIUM -> {
                String.format(
                    Resources.getString(
                        R.string.circle_is_now_premium_notification_title,
                        user?.gender
                    ),
                    circle.name
                )
            }
            // A null title means these notifications are always removed from the feed.
            InAppNotificationType.SUBSCRIPTION_WILL_EXPIRE -> null
            InAppNotificationType.LOCATION_SHARING -> {
                String.format(
                    Resources.getString(
                        R.string.in_app_location_sharing_off,
                        user?.gender
                    ),
                    fullName
                )
            }
            InAppNotificationType.DATA_SHARING -> {
                String.format(
                    Resources.getString(
                        R.string.in_app_data_sharing_off,
                        user?.gender
                    ),
                    fullName
                )
            }
            // As in every other branch, user?.gender picks the string variant and is null when the
            // user was not found.
            InAppNotificationType.LOW_BATTERY -> {
                String.format(
                    Resources.getString(
                        R.string.battery_low_notification_title,
                        user?.gender
                    ),
                    fullName
                )
            }
        }
    }
}
