/*
 * Pages one circle member's history backwards in time, one date window at a time, and hands each
 * window's items to the paging library. loadInitial fetches the window given by the requested key,
 * and loadAfter fetches each older one. Both share the current startDate/endDate window, its width
 * timeDifference, the running daysRequested total and the collected headers and activity ids, and
 * a Mutex keeps their bodies from interleaving. After a fetch, decrementDatesAccordingToRequest
 * slides the window earlier and doubles or resets its width. An empty window relaunches the same
 * load until data appears or requestableDaysLimit is reached, which ends paging with an empty
 * result.
 */
package net.obvolio.familytracker.app.data

import androidx.lifecycle.MutableLiveData
import androidx.paging.ItemKeyedDataSource
import androidx.paging.ItemKeyedDataSource.LoadCallback
import androidx.paging.ItemKeyedDataSource.LoadInitialCallback
import androidx.paging.ItemKeyedDataSource.LoadInitialParams
import androidx.paging.ItemKeyedDataSource.LoadParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.api.manager.HistoryManager
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.model.HistoryCard
import net.obvolio.familytracker.app.enums.LoadingState
import net.obvolio.familytracker.app.enums.LoadingState.ERROR
import net.obvolio.familytracker.app.enums.LoadingState.LOADED
import net.obvolio.familytracker.app.enums.LoadingState.LOADING
import net.obvolio.familytracker.app.enums.LoadingState.UNKNOWN
import net.obvolio.familytracker.extension.getStartOfDay
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.HistoryCardManager
import net.obvolio.familytracker.view.model.HistoryCardHeader
import net.obvolio.familytracker.view.model.HistoryItem
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Keys are Pair(start, end) date windows; the key passed to loadAfter is not read, since the
 * window comes from the shared fields.
 */
class HistoryCardDataSource(val circleMember: CircleMember,
                            private var timeDifference: Long,
                            private var endDate: Date,
                            private var requestableDaysLimit: Int,
                            private val coroutineScope: CoroutineScope
) : ItemKeyedDataSource<Pair<Date, Date>, HistoryItem>() {

    /**
     * Set first from loadInitial's requested key, then recomputed by every
     * decrementDatesAccordingToRequest.
     */
    private lateinit var startDate: Date
    /**
     * Running count of whole days fetched, compared against requestableDaysLimit; it is reset to 0
     * once the limit is reached.
     */
    private var daysRequested: Int = 0
    /**
     * The window most recently fetched; loadAfter compares its end with endDate to tell whether
     * the window still needs sliding.
     */
    private var lastRequestedKey: Pair<Date, Date>? = null
    private var initialParams: LoadInitialParams<Pair<Date, Date>>? = null
    private var afterParams: LoadParams<Pair<Date, Date>>? = null

    /**
     * These LiveData outputs are updated with postValue because loads run on Dispatchers.Default,
     * not the main thread.
     */
    val isInitialLoadingDone = MutableLiveData<Boolean>(false)
    val loadingState = MutableLiveData<LoadingState>(UNKNOWN)
    val isAllDataLoaded = MutableLiveData<Boolean>(false)
    val activitiesIds = MutableLiveData<List<String>>()
    private val headers =  mutableSetOf<HistoryCardHeader>()
    private val collectedActivityIds = mutableListOf<String>()
    /**
     * Captured at construction so resetTimeDifference can restore the starting width after widths
     * have been doubled.
     */
    private val originalTimeDifference = timeDifference
    /**
     * One-shot flags read by the next decrementDatesAccordingToRequest, which clears both
     * afterwards.
     */
    private var doubleTimeDifference = false
    private var resetTimeDifference = false

    private  var loadingMutex = Mutex()

    /**
     * A card is keyed by its own time span and a header by a zero-length pair at its startTime;
     * any other HistoryItem type fails the cast.
     */
    override fun getKey(item: HistoryItem): Pair<Date, Date> =
        if (item is HistoryCard) Pair(item.startTime, item.endTime)
        else Pair((item as HistoryCardHeader).startTime, item.startTime)

    override fun loadInitial(params: LoadInitialParams<Pair<Date, Date>>, callback: LoadInitialCallback<HistoryItem>) {
        coroutineScope.launch(Dispatchers.Default) {

            // The relaunch below starts a new coroutine, which only gets this lock after the
            // current block has finished.
            loadingMutex.withLock {
                loadingState.postValue(LOADING)
                if (daysRequested < requestableDaysLimit) {
                    try {
                        // A missing requested key throws here; the catch below then posts ERROR.
                        startDate = params.requestedInitialKey?.first!!
                        endDate = params.requestedInitialKey?.second!!
                        // A reversed range is only logged and reported; the fetch still goes ahead
                        // with it.
                        if (startDate > endDate) {
                            val message = "Start time: $startDate cannot be greater than end time: $endDate"
                            Logger.warning(message)
                            CrashlyticsManager.logException(IllegalArgumentException(message))
                        }
                        Logger.debug(
                            "LoadInitial Requesting history, start date: $startDate end date: $endDate timeDifference: $timeDifference"
                        )
                        val data = HistoryManager.getUnprocessedHistoryViewItems(circleMember, startDate, endDate, headers)
                        Logger.debug(
                            "LoadInitial Requested history, history cards = ${data.size}"
                        )

                        // TimeUnit.convert truncates, so a 36-hour window adds 1 day and a 20-hour
                        // window adds 0.
                        val daysRequestedThisTime = TimeUnit.DAYS.convert(endDate.time - startDate.time, TimeUnit.MILLISECONDS).toInt()
                        daysRequested += daysRequestedThisTime
                        Logger.debug(
                            "appending days requested variable: start=$startDate end=$endDate requested=$daysRequestedThisTime"
                        )
                        if (data.isNotEmpty()) {
                            HistoryCardManager.setDataAvailable(true)
                            loadingState.postValue(LOADED)

                            if (isInitialLoadingDone.value == false) isInitialLoadingDone.postValue(true)
                            lastRequestedKey = Pair(startDate, endDate)

                            // This slide happens before the flags below are set, so those flags
                            // size a later slide, not this one.
                            decrementDatesAccordingToRequest()
                            val activitiesIdsList: List<String> =
                                data.filterIsInstance<HistoryCard>().mapNotNull { it.activityId }
                            // A copy of the collected ids is posted. loadAfter appends later ids
                            // to the collected list and posts a new copy.
                            collectedActivityIds.clear()
                            collectedActivityIds.addAll(activitiesIdsList)
                            activitiesIds.postValue(collectedActivityIds.toMutableList())
                            // Fewer than 7 activity ids means the next slide doubles the width; 7
                            // or more means it returns to originalTimeDifference.
                            if (activitiesIdsList.size < 7) {
                                doubleTimeDifference = true
                                resetTimeDifference = false
                            } else {
                                doubleTimeDifference = false
                                resetTimeDifference = true
                            }
                            // Headers are kept across loads and passed to each later
                            // HistoryManager fetch.
                            headers.addAll(data.filterIsInstance<HistoryCardHeader>())
                            callback.onResult(data)
                        } else {
                            // exponentially increase timeDifference with every subsequent fetch until we find data
                            doubleTimeDifference = true
                            // Set before sliding, so each empty window doubles the next one: a
                            // 1-day window that comes back empty is followed by 2, then 4, then 8
                            // days.
                            resetTimeDifference = false

                            decrementDatesAccordingToRequest()

                            lastRequestedKey = Pair(startDate, endDate)
                            // Relaunches with the slid window; the daysRequested check at the top
                            // stops the chain once the limit is reached.
                            initialParams = LoadInitialParams(lastRequestedKey!!, params.requestedLoadSize, params.placeholdersEnabled)
                            loadInitial(initialParams!!, callback)
                        }
                    } catch (e: Exception) {
                        loadingState.postValue(ERROR)
                        // Wraps the failure with the original exception as cause so the logged
                        // trace keeps both.
                        val exception = Exception("Error in load initial, cause: ${e.cause}", e)
                        Logger.error(exception)
                        e.printStackTrace()
                        CrashlyticsManager.logException(exception)
                    }
                } else {
                    // Limit reached: an empty result tells the paging library there is nothing
                    // more, and the collected ids and data-available flag are cleared.
                    daysRequested = 0
                    callback.onResult(emptyList())
                    loadingState.postValue(LOADED)
                    isAllDataLoaded.postValue(true)
                    if (isInitialLoadingDone.value == false) isInitialLoadingDone.postValue(true)
                    HistoryCardManager.setDataAvailable(false)
                    collectedActivityIds.clear()
                    activitiesIds.postValue(mutableListOf())
                }
            }
        }
    }

    override fun loadAfter(params: LoadParams<Pair<Date, Date>>, callback: LoadCallback<HistoryItem>) {
        coroutineScope.launch(Dispatchers.Default) {
            loadingMutex.withLock {

                loadingState.postValue(LOADING)
                if (daysRequested < requestableDaysLimit) {
                    try {
                        // After a successful load the window has already been slid, so the last
                        // end is later than endDate and no slide happens here, unless both fall on
                        // the same calendar day. Example: end 18:00 slid back 6 hours to 12:00 on
                        // the same day slides again.
                        if (lastRequestedKey?.second != null && (lastRequestedKey?.second!! <= endDate || DateUtils.hasSameDate(lastRequestedKey?.second?.time!!, endDate.time))) {
                            decrementDatesAccordingToRequest()
                        }
                        Logger.debug(
                            "LoadAfter Requesting history, start date: $startDate end date: $endDate timeDifference: $timeDifference"
                        )
                        if (startDate > endDate) {
                            val message = "Start time: $startDate cannot be greater than end time: $endDate"
                            Logger.warning(message)
                            CrashlyticsManager.logException(IllegalArgumentException(message))
                        }
                        val data = HistoryManager.getUnprocessedHistoryViewItems(circleMember, startDate, endDate, headers)

                        val daysRequestedThisTime = TimeUnit.DAYS.convert(endDate.time - startDate.time, TimeUnit.MILLISECONDS).toInt()
                        daysRequested += daysRequestedThisTime
                        Logger.debug(
                            "appending days requested variable: start=$startDate end=$endDate requested=$daysRequestedThisTime"
                        )
                        if (data.isNotEmpty()) {
                            lastRequestedKey = Pair(startDate, endDate)
                            // The flags read by this slide were set by the previous result, so a
                            // result with 3 ids widens the window that comes two fetches later.
                            decrementDatesAccordingToRequest()
                            HistoryCardManager.setDataAvailable(true)

                            if (isInitialLoadingDone.value == false) isInitialLoadingDone.postValue(true)

                            loadingState.postValue(LOADED)

                            data.filterIsInstance<HistoryCard>().mapNotNull { it.activityId }
                                .let {
                                    // Later ids are appended to those gathered by loadInitial, and
                                    // the whole list is reposted as a fresh copy.
                                    collectedActivityIds.addAll(it)
                                    activitiesIds.postValue(collectedActivityIds.toMutableList())
                                    if (it.size < 7) {
                                        doubleTimeDifference = true
                                        resetTimeDifference = false
                                    } else {
                                        doubleTimeDifference = false
                                        resetTimeDifference = true
                                    }
                                }
                            headers.addAll(data.filterIsInstance<HistoryCardHeader>())
                            callback.onResult(data)
                        } else {
                            doubleTimeDifference = true
                            resetTimeDifference = false
                            lastRequestedKey = Pair(startDate, endDate)
                            decrementDatesAccordingToRequest()
                            // Same empty-window relaunch as in loadInitial, with the doubled
                            // window already in place.
                            afterParams = LoadParams(lastRequestedKey!!, params.requestedLoadSize)
                            loadAfter(afterParams!!, callback)
                        }
                    } catch (e: Exception) {
                        loadingState.postValue(ERROR)
                        val exception = Exception("Error in load after, cause: ${e.cause}", e)
                        Logger.error(exception)
                        e.printStackTrace()
                        CrashlyticsManager.logException(exception)
                    }
                } else {
                    // Unlike loadInitial, the end of paging here leaves the collected ids and
                    // data-available flag unchanged.
                    daysRequested = 0
                    callback.onResult(emptyList())
                    loadingState.postValue(LOADED)
                    isAllDataLoaded.postValue(true)
                    if (isInitialLoadingDone.value == false) isInitialLoadingDone.postValue(true)
                }
            }
        }
    }

    /**
     * Moves the window back by the old width, then recomputes the width and rebuilds startDate
     * from the new endDate. Example: endDate day 10 00:00, width 1 day, doubling set: endDate
     * becomes day 9, width 2 days, startDate day 7.
     */
    private fun decrementDatesAccordingToRequest() {
        endDate = Date(endDate.time - timeDifference)
        timeDifference =
            if (doubleTimeDifference) timeDifference * 2
            else if (resetTimeDifference) originalTimeDifference
            else timeDifference
        startDate = Date(endDate.time - timeDifference)

        // shorten the range if it exceeds the days still requestable
        val days = TimeUnit.DAYS.convert(endDate.time - startDate.time, TimeUnit.MILLISECONDS).toInt()
        Logger.debug(
            "days between new start date ($startDate) and end date ($endDate) = $days"
        )
        // Example: limit 30, 28 days already requested and a 4-day window gives 32 > 30, so
        // startDate becomes the start of the day 2 days before endDate.
        if (days + daysRequested > requestableDaysLimit) {
            // i.e. [requestableDays - daysRequested] days left to be requested
            val requestableDaysLeft = TimeUnit.MILLISECONDS.convert(
                (requestableDaysLimit - daysRequested).toLong(), TimeUnit.DAYS
            )

            // startDate = start of day of [endDate - requestableDaysLeft]
            startDate = Date(endDate.time - requestableDaysLeft).getStartOfDay()
            val d = TimeUnit.DAYS.convert(endDate.time - startDate.time, TimeUnit.MILLISECONDS).toInt()
            Logger.debug(
                "days to be requested are too much, days between new start date ($startDate) and end date ($endDate) = $d"
            )
        }
        // Clearing both flags makes each setting apply to one slide only; with both false the
        // width stays unchanged.
        doubleTimeDifference = false
        resetTimeDifference = false
    }

    /**
     * Paging only moves toward older history; newer items are never loaded through this source.
     */
    override fun loadBefore(params: LoadParams<Pair<Date, Date>>, callback: LoadCallback<HistoryItem>) {}
}
