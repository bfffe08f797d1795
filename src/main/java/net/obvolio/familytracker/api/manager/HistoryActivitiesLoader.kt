/*
 * Loads a circle member's history activities for a date range from the local database. It uses
 * stored records of ranges already requested to decide how much to fetch from the history API. If
 * one stored range covers the whole request, it answers from the database at once and refreshes in
 * the background only when the range is near the current day and its last update is over fifteen
 * minutes old. Otherwise it fetches just the uncovered part, at least two days long. It then
 * merges touching stored ranges into one new record stamped with the current time.
 */
package net.obvolio.familytracker.api.manager

import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.client.HistoryApiClient
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.HistoryActivity
import net.obvolio.familytracker.app.data.database.entity.RequestedHistoryTimeline
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.extension.startOfDay
import net.obvolio.familytracker.extension.timeTo
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

internal suspend fun loadHistoryActivities(circleMember: CircleMember, firstDate: Date, secondDate: Date): List<HistoryActivity> {

    // currentEpoch is the start of the timeline's current day, while today keeps the full time for
    // the staleness check and the new record's update time; with no timeline date the result is
    // empty.
    val currentEpoch = TimelineManager.getDate()?.startOfDay ?: return listOf()
    val today = TimelineManager.getDate() ?: return listOf()

    var startDate = firstDate
    var endDate = secondDate
    var newStartDate = firstDate
    var newEndDate = secondDate

    var timelineToDelete = listOf<RequestedHistoryTimeline>()
    var requestedHistoryTimelines = AppDatabase.getInstance().requestedHistoryTimelineDao().get(circleMember.userId, circleMember.circleId)

    // Contained covers the whole request, overlapping starts at or before firstDate and ends
    // inside it, and inverse starts inside it and ends at or after secondDate.
    val containedTimeline = requestedHistoryTimelines.find { it.startTime <= firstDate && it.endTime >= secondDate }
    val overlappingTimeline = requestedHistoryTimelines.find { it.startTime <= firstDate && it.endTime > firstDate && it.endTime <= secondDate }
    val inverseOverlappingTimeline = requestedHistoryTimelines.find { it.startTime >= firstDate && it.startTime < secondDate && it.endTime >= secondDate }

    if (containedTimeline != null) {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                // In effect true when the current day starts no later than secondDate, given
                // firstDate is not after secondDate.
                val requestCloseToCurrentDay = (currentEpoch in firstDate..secondDate) || (currentEpoch < firstDate) || (currentEpoch < secondDate)
                // This refresh runs after the function has already returned the database rows, so
                // its results are not part of this call's answer.
                if (requestCloseToCurrentDay && (today.time - containedTimeline.lastUpdateTime.time) > 15 * Constants.oneMinuteInMillis) {
                    HistoryApiClient.getActivities(circleMember, firstDate.toISO8601() ?: return@launch, secondDate.toISO8601() ?: return@launch)
                }
            } catch (e: Exception) {
                Logger.error(e)
                CrashlyticsManager.logException(e)
            }
        }
        return AppDatabase.getInstance().historyActivityDao().get(firstDate.time, secondDate.time, circleMember.userId, circleMember.circleId)
    } else if (overlappingTimeline != null) {
        // With day numbers: a stored range ending on day 3 and a request ending on day 10 fetches
        // from day 3, but one ending on day 9 fetches from day 8.
        startDate = if (overlappingTimeline.endTime.timeTo(endDate) >= 2 * Constants.oneDayInMillis) overlappingTimeline.endTime else Date(endDate.time - 2 * Constants.oneDayInMillis)
        newStartDate = overlappingTimeline.startTime
        newEndDate = secondDate
    } else if (inverseOverlappingTimeline != null) {
        newStartDate = firstDate
        // The fetch stops where the stored range begins, while the new record extends to that
        // range's end.
        endDate = inverseOverlappingTimeline.startTime
        newEndDate = inverseOverlappingTimeline.endTime
    }

    // Always request at least two days of history
    startDate = if (startDate.timeTo(endDate) < 2 * Constants.oneDayInMillis) Date(endDate.time - 2 * Constants.oneDayInMillis) else startDate

    // If either date fails to format, nothing is fetched, yet the database is still read and the
    // record still written.
    val startIso = startDate.toISO8601()
    if (startIso != null) {
        val endIso = endDate.toISO8601()
        if (endIso != null) {
            HistoryApiClient.getActivities(circleMember, startIso, endIso)
        }
    }

    // Reads the full requested span, not just the fetched part, after the API call finishes.
    var activities = AppDatabase.getInstance().historyActivityDao().get(firstDate.time, secondDate.time, circleMember.userId, circleMember.circleId)
    // Widens the new record's end to a stored range starting at or containing it and marks that
    // range for deletion; the next search does the same for the start.
    var foundTimeline = requestedHistoryTimelines.find { it.startTime == newEndDate || newEndDate in it.startTime..it.endTime }

    if (foundTimeline != null) {
        timelineToDelete = listOf(*timelineToDelete.toTypedArray(), foundTimeline)

        newEndDate = foundTimeline.endTime
    }

    foundTimeline = requestedHistoryTimelines.find { it.endTime == newStartDate || newStartDate in it.startTime..it.endTime }

    if (foundTimeline != null) {
        timelineToDelete = listOf(*timelineToDelete.toTypedArray(), foundTimeline)

        newStartDate = foundTimeline.startTime
    }

    // One stored range can match both searches and then appears twice in this list.
    AppDatabase.getInstance().requestedHistoryTimelineDao().delete(timelineToDelete)

    val requestedHistoryTimeline = RequestedHistoryTimeline(circleMember.userId, circleMember.circleId, newStartDate, newEndDate, today)

    AppDatabase.getInstance().requestedHistoryTimelineDao().upsert(requestedHistoryTimeline)

    Logger.debug("HistoryManager", "Gotten history activities ${activities.size}")

    return activities
}
