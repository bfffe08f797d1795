/*
 * Manages the locally stored location history of circle members: it loads activity ranges,
 * pre-fetches recent history for members without enough stored, prunes data older than the
 * one-month cutoff, seeds the MQTT context counter and wipes history tables. The object is its own
 * coroutine scope on Dispatchers.Default, backed by a replaceable job that resetJob swaps out. Two
 * mutexes serialize activity loads and view-item builds separately, so concurrent callers queue
 * rather than overlap. The pre-fetch routine reads the requested-timeline table to decide which
 * members need the six-day window passed to getHistoryActivities.
 */
package net.obvolio.familytracker.api.manager

import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.client.HistoryApiClient
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.HistoryActivity
import net.obvolio.familytracker.app.data.database.entity.RequestedHistoryTimeline
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.timeTo
import net.obvolio.familytracker.extension.toDate
import net.obvolio.familytracker.service.mqtt.ContextType
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.model.HistoryCardHeader
import net.obvolio.familytracker.view.model.HistoryItem

object HistoryManager : CoroutineScope {

    /**
     * The getter rebuilds the context on every access, so work started after resetJob attaches to
     * the new job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    private var job: Job = Job()

    fun resetJob() {
        // Cancelling the old job stops every coroutine still running under the manager's context;
        // the fresh job lets later calls run again.
        job.cancel()
        job = Job()
    }

    private const val INITIAL_CONTEXT_ID = 1L

    /**
     * Fetches the [HistoryActivity]s of a circle member between [startDate] and [endDate].
     * Calls are serialized by [historyActivitiesMutex].
     */
    suspend fun getHistoryActivities(
        circleMember: CircleMember,
        startDate: Date,
        endDate: Date
    ): List<HistoryActivity> = historyActivitiesMutex.withLock {
        // Running under the manager's own context ties each load to the current job, so resetJob
        // cancels loads in flight.
        withContext(coroutineContext) { loadHistoryActivities(circleMember, startDate, endDate) }
    }

    private val historyActivitiesMutex = Mutex()

    /**
     * Gets history of circle member as views. Returns a List of [HistoryItem] for the given page,
     * taking the already created [HistoryCardHeader]s into account. Calls are serialized by [historyViewsMutex].
     */
    suspend fun getUnprocessedHistoryViewItems(
        circleMember: CircleMember,
        pageNumber: Int,
        createdHeaders: MutableSet<HistoryCardHeader>,
    ): List<HistoryItem> = historyViewsMutex.withLock {
        // This uses plain Dispatchers.Default rather than the manager's context, so resetJob does
        // not cancel view-item building.
        withContext(Dispatchers.Default) { UnprocessedHistoryViewItems(pageNumber, circleMember, createdHeaders)() }
    }

    private val historyViewsMutex = Mutex()

    /**
     * Fetches history of circle members. Checks whether history is available in the local database of
     * each circle member and requests the last six days of history for members who have less than two days stored.
     */
    suspend fun fetchCircleMembersHistoryIfNotAvailable(circle: Circle) {
        try {
            // All requested timelines of the circle are read once up front and then filtered per
            // member inside the loop.
            val historyTimelineDao = AppDatabase.getInstance().requestedHistoryTimelineDao()
            val requestedHistoryTimelines =
                historyTimelineDao.getAllInCircle(circle.id)

            // Without a timeline date nothing is fetched, because the request window has no end
            // point.
            val currentTime = (TimelineManager.getDate() ?: return)
            val circleMembers = circle.getMembers()
            Logger.debug("HistoryManager", "getting history for circle members #${circleMembers.size}")
            for (circleMember in circleMembers) {
                // Each member has its own catch, so one failed request is logged and the loop
                // continues with the next member.
                try {
                    var timeAvailableToCheck = 0L;
                    requestedHistoryTimelines.forEach { timeline ->
                        if (timeline.userId == circleMember.userId) {
                            // Only this member's timelines count; the value timeTo yields for each
                            // is summed. For example, two timelines worth 0.5 and 1 day give 1.5
                            // days, below the two-day threshold, so history is requested.
                            timeAvailableToCheck += timeline.endTime timeTo timeline.startTime
                        }
                    }

                    // history is considered available once two days of it have been requested
                    if (timeAvailableToCheck < 2 * Constants.oneDayInMillis) {
                        Logger.debug("HistoryManager", "requesting history for ${circleMember.userId}")
                        // The window ends at the timeline date and starts six days earlier.
                        val startDate = Date(currentTime.time - 6 * Constants.oneDayInMillis)
                        getHistoryActivities(circleMember, startDate, currentTime)
                        // Wait 500 ms between requests
                        delay(500)
                    } else {
                        Logger.debug("HistoryManager", "History for ${circleMember.userId} is already available")
                    }
                } catch (e: Exception) {
                    Logger.error("HistoryManager", "Couldn't pre-fetch user history", e)
                }
            }
        } catch (e: Exception) {
            Logger.error("HistoryManager", "Couldn't pre-fetch users' histories", e)
        }
    }

    /**
     * Delete history data that is older than 30 days
     */
    suspend fun clearOldCircleMembersHistoryIfAvailable() {
        try {
            val currentTime = TimelineManager.getDate() ?: return
            // The cutoff is the timeline date minus one month; everything is judged against it.
            val oldDate = (currentTime.time - Constants.oneMonthInMillis).toDate()
            val modifiedRequestedHistoryTimelines = mutableListOf<RequestedHistoryTimeline>()
            AppDatabase.getInstance().requestedHistoryTimelineDao()
                .getTimelinesOlderThan(oldDate).forEach {
                // Timelines that do not lie wholly before the cutoff are clamped to start at it,
                // keeping their end. For example, a span from 35 to 25 days ago becomes 30 to 25
                // days ago.
                if ((it.startTime < oldDate && it.endTime < oldDate).not()) {
                    it.startTime = oldDate
                    modifiedRequestedHistoryTimelines.add(it)
                }
            }

            // The clamped rows are saved before the delete below runs, so the delete sees their
            // new start times.
            AppDatabase.getInstance().requestedHistoryTimelineDao()
                .update(modifiedRequestedHistoryTimelines)
            AppDatabase.getInstance().requestedHistoryTimelineDao().deleteHistoryOlderThan(oldDate)

            // Stored activities are pruned with the same cutoff as the requested timelines.
            AppDatabase.getInstance().historyActivityDao().deleteHistoryOlderThan(oldDate)
        } catch (e: Exception) {
            Logger.error("HistoryManager", "Couldn't delete old users' histories", e)
        }
    }

    private const val MAXIMUM_TIME_TO_REQUEST_NEW_DATA = 300_000   // 5minutes in milliseconds

    suspend fun fetchLastPublishedContextIfNeeded() {
        if (Preferences.hasUsedContextForMqttMessages()) return
        // The next context id is the last published one plus one, stored as idle; for example, 41
        // becomes 42. A null response or a null first value falls back to INITIAL_CONTEXT_ID.
        HistoryApiClient.getLastPublishedContext()?.first?.let { lastContext ->
            Preferences.setLastUsedContextOfMqttMessage(
                lastContext + 1L,
                ContextType.CONTEXT_TYPE_IDLE
            )
        } ?: Preferences.setLastUsedContextOfMqttMessage(
            INITIAL_CONTEXT_ID,
            ContextType.CONTEXT_TYPE_IDLE
        )
    }

    /**
     * Empties the requested-timeline, activity and event tables, leaving the MQTT context
     * preference as it is.
     */
    suspend fun deleteAllHistoryData() {
        AppDatabase.getInstance().requestedHistoryTimelineDao().deleteAll()
        AppDatabase.getInstance().historyActivityDao().deleteAll()
        AppDatabase.getInstance().historyEventDao().deleteAll()
    }

    /**
     * Adds clearing sent events and the stored MQTT context to the table wipe, so no
     * history-related state remains.
     */
    suspend fun clearHistoryDataAndAssociatedData() {
        SentEventsManager.deleteSentEvents()
        deleteAllHistoryData()
        Preferences.removeLastUsedContextOfMqttMessage()
    }
}
