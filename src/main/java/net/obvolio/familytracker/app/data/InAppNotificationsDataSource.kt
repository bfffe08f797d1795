/*
 * Pages in-app notification cards for one circle backwards in time, keyed by start and end date
 * pairs. loadInitial and loadAfter each run on a Default-dispatcher coroutine under one shared
 * mutex. Each fetches a window from InAppNotificationsManager and reports progress through three
 * LiveData fields. An empty window moves the window further back with a doubled width and retries;
 * a well-filled window resets the width. decrementDatesAccordingToRequest does all the window
 * arithmetic, and daysRequested caps the total days fetched before the source reports that all
 * data is loaded.
 */
package net.obvolio.familytracker.app.data

import androidx.lifecycle.MutableLiveData
import androidx.paging.ItemKeyedDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.api.manager.InAppNotificationsManager
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.InAppNotification
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.LoadingState
import net.obvolio.familytracker.extension.getStartOfDay
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.InAppNotificationsCardsManager
import net.obvolio.familytracker.view.model.InAppNotificationCardHeader
import net.obvolio.familytracker.view.model.InAppNotificationItem
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * timeDifference is a width in milliseconds because it is subtracted directly from Date.time. The
 * source mutates timeDifference and endDate as pages load.
 */
class InAppNotificationsDataSource(
    val circle: Circle,
    val users: List<User>,
    val places: List<Place>,
    private var timeDifference: Long,
    private var endDate: Date,
    private var requestableDaysLimit: Int,
    private val coroutineScope: CoroutineScope
) : ItemKeyedDataSource<Pair<Date, Date>, InAppNotificationItem>() {

    val isInitialLoadingDone = MutableLiveData(false)
    val loadingState = MutableLiveData(LoadingState.UNKNOWN)
    val isAllDataLoaded = MutableLiveData(false)
    /**
     * loadInitial sets this from the requested key, and decrementDatesAccordingToRequest moves it.
     * loadAfter reads it directly, so one of those must run first or loadAfter falls into its
     * catch block.
     */
    private lateinit var startDate: Date
    private var initialParams: LoadInitialParams<Pair<Date, Date>>? = null
    private var afterParams: LoadParams<Pair<Date, Date>>? = null
    /**
     * Only decrementDatesAccordingToRequest reads these two flags, and it clears both, so a
     * setting applies to exactly one window shift.
     */
    private var doubleTimeDifference = false
    private var resetTimeDifference = false
    /**
     * This is the last window actually requested. loadAfter compares its end with endDate to
     * decide whether the window still needs moving back.
     */
    private var lastRequestedKey: Pair<Date, Date>? = null
    private val originalTimeDifference = timeDifference
    /**
     * This holds the sum of whole days across all requested windows. The conversion truncates, so
     * a 36-hour window adds 1 and a 20-hour window adds 0.
     */
    private var daysRequested = 0
    /**
     * Headers from every non-empty page gather here and go into each later request to the manager.
     */
    private val headers = mutableSetOf<InAppNotificationCardHeader>()
    /**
     * Mutex is not reentrant. The retry calls inside the lock launch new coroutines that wait
     * until the current block releases it, instead of deadlocking.
     */
    private val loadingMutex = Mutex()

    /**
     * Left empty, so the list only grows toward older notifications and newer pages are never
     * fetched.
     */
    override fun loadBefore(
        params: LoadParams<Pair<Date, Date>>,
        callback: LoadCallback<InAppNotificationItem>
    ) {

    }

    override fun loadInitial(
        params: LoadInitialParams<Pair<Date, Date>>,
        callback: LoadInitialCallback<InAppNotificationItem>
    ) {
        coroutineScope.launch(Dispatchers.Default) {
            loadingMutex.withLock {
                try {
                    loadingState.postValue(LoadingState.LOADING)
                    // Once the day budget is spent, the load returns an empty page and marks
                    // everything loaded. It resets the counter to 0, so a later load starts a
                    // fresh budget.
                    if (daysRequested >= requestableDaysLimit) {
                        daysRequested = 0
                        callback.onResult(emptyList())
                        loadingState.postValue(LoadingState.LOADED)
                        isAllDataLoaded.postValue(true)
                        if (isInitialLoadingDone.value == false)
                            isInitialLoadingDone.postValue(true)
                        InAppNotificationsCardsManager.isDataAvailable = false

                        return@withLock
                    }
                    startDate = params.requestedInitialKey!!.first
                    endDate = params.requestedInitialKey!!.second
                    // A reversed range is only logged and reported. The request below still runs
                    // with these dates.
                    if (startDate > endDate) {
                        val message =
                            "Start time: $startDate cannot be greater than end time: $endDate"
                        Logger.warning(message)
                        CrashlyticsManager.logException(IllegalArgumentException(message))
                    }
                    Logger.debug("LoadInitial Requesting notifications, start date: $startDate end date: $endDate timeDifference: $timeDifference")
                    val notificationCards = InAppNotificationsManager.getInAppNotifications(
                        circle,
                        startDate,
                        endDate,
                        users,
                        places,
                        headers
                    )
                    Logger.debug("LoadInitial Requested notifications, notifications cards = ${notificationCards.size}")
                    daysRequested += TimeUnit.DAYS.convert(
                        endDate.time - startDate.time,
                        TimeUnit.MILLISECONDS
                    ).toInt()

                    // On a hit, the dates are left unchanged. The next loadAfter then finds
                    // lastRequestedKey's end equal to endDate and shifts the window itself.
                    if (notificationCards.isNotEmpty()) {
                        InAppNotificationsCardsManager.isDataAvailable = true
                        loadingState.postValue(LoadingState.LOADED)
                        if (isInitialLoadingDone.value == false)
                            isInitialLoadingDone.postValue(true)
                        lastRequestedKey = Pair(startDate, endDate)
                        // Only InAppNotification objects are counted here, with headers excluded.
                        // Fewer than 7 doubles the next window, and 7 or more resets it to
                        // originalTimeDifference.
                        if (notificationCards.filterIsInstance<InAppNotification>().size < 7) {
                            doubleTimeDifference = true
                            resetTimeDifference = false
                        } else {
                            doubleTimeDifference = false
                            resetTimeDifference = true
                        }
                        headers += notificationCards.filterIsInstance<InAppNotificationCardHeader>()
                        callback.onResult(notificationCards)
                        return@withLock
                    }
                    // On an empty window, the flag is set before the shift, so the retry window is
                    // already twice as wide.
                    doubleTimeDifference = true
                    resetTimeDifference = false
                    decrementDatesAccordingToRequest()
                    lastRequestedKey = Pair(startDate, endDate)
                    initialParams = LoadInitialParams(
                        lastRequestedKey!!,
                        params.requestedLoadSize,
                        params.placeholdersEnabled
                    )
                    // This retries with the shifted key. It repeats until a window returns cards
                    // or the day limit at the top ends the loop with an empty result.
                    loadInitial(
                        initialParams!!,
                        callback
                    )
                } catch (exception: Exception) {
                    // The callback is not called on this path, so the paging request gets no
                    // result, only the ERROR state.
                    loadingState.postValue(LoadingState.ERROR)
                    Logger.error("Error in load initial, -> $exception")
                    exception.printStackTrace()
                }
            }
        }
    }

    override fun loadAfter(
        params: LoadParams<Pair<Date, Date>>,
        callback: LoadCallback<InAppNotificationItem>
    ) {
        coroutineScope.launch(Dispatchers.Default) {
            loadingMutex.withLock {
                try {
                    loadingState.postValue(LoadingState.LOADING)
                    if (daysRequested >= requestableDaysLimit) {
                        daysRequested = 0
                        callback.onResult(emptyList())
                        loadingState.postValue(LoadingState.LOADED)
                        isAllDataLoaded.postValue(true)
                        if (isInitialLoadingDone.value == false)
                            isInitialLoadingDone.postValue(true)
                        return@withLock
                    }
                    // params.key is ignored; loadAfter works from its own fields. If the window
                    // has not moved past the last request, either because its end is not earlier
                    // or it falls on the same day, it is shifted back first.
                    lastRequestedKey?.let {
                        val lastEndTime = it.second
                        if (lastEndTime <= endDate || DateUtils.hasSameDate(lastEndTime.time, endDate.time)) {
                            decrementDatesAccordingToRequest()
                        }
                    }
                    Logger.debug("LoadAfter Requesting notifications, start date: $startDate end date: $endDate timeDifference: $timeDifference")
                    if (startDate > endDate) {
                        val message =
                            "Start time: $startDate cannot be greater than end time: $endDate"
                        Logger.warning(message)
                        CrashlyticsManager.logException(IllegalArgumentException(message))
                    }
                    val notificationCards = InAppNotificationsManager.getInAppNotifications(
                        circle,
                        startDate,
                        endDate,
                        users,
                        places,
                        headers
                    )
                    Logger.debug("LoadAfter Requested notifications, notifications cards = ${notificationCards.size}")
                    daysRequested += TimeUnit.DAYS.convert(
                        endDate.time - startDate.time,
                        TimeUnit.MILLISECONDS
                    ).toInt()

                    if (notificationCards.isNotEmpty()) {
                        lastRequestedKey = Pair(startDate, endDate)
                        // The shift happens before the flags below are set. It runs with the flags
                        // cleared by the previous shift, so this page's size affects only the
                        // following shift.
                        decrementDatesAccordingToRequest()
                        InAppNotificationsCardsManager.isDataAvailable = true
                        if (isInitialLoadingDone.value == false)
                            isInitialLoadingDone.postValue(true)
                        loadingState.postValue(LoadingState.LOADED)
                        // Unlike loadInitial, this count includes header cards as well as
                        // notifications.
                        if (notificationCards.size < 7) {
                            doubleTimeDifference = true
                            resetTimeDifference = false
                        } else {
                            doubleTimeDifference = false
                            resetTimeDifference = true
                        }
                        headers += notificationCards.filterIsInstance<InAppNotificationCardHeader>()
                        callback.onResult(notificationCards)
                        return@withLock
                    }
                    doubleTimeDifference = true
                    resetTimeDifference = false
                    // The key is recorded before shifting. The retried loadAfter then sees an end
                    // date later than the new endDate and requests the new window without shifting
                    // again.
                    lastRequestedKey = Pair(startDate, endDate)
                    decrementDatesAccordingToRequest()
                    afterParams = LoadParams(lastRequestedKey!!, params.requestedLoadSize)
                    loadAfter(afterParams!!, callback)
                } catch (exception: Exception) {
                    loadingState.postValue(LoadingState.ERROR)
                    Logger.error("Error in load after, -> $exception")
                    exception.printStackTrace()
                }
            }
        }
    }

    override fun getKey(item: InAppNotificationItem): Pair<Date, Date> {
        // Both ends of the key are the item's own date. The loaders never read this key and rely
        // on their stored dates instead.
        return Pair(item.date, item.date)
    }

    private fun decrementDatesAccordingToRequest() {
        // The end moves back by the width used before this call. With a width of 1 day and
        // doubling set, the end drops by 1 day and the width becomes 2 days. The start then lands
        // 3 days before the old end.
        endDate = Date(endDate.time - timeDifference)
        timeDifference = when {
            doubleTimeDifference -> timeDifference * 2
            resetTimeDifference -> originalTimeDifference
            else -> timeDifference
        }
        startDate = Date(endDate.time - timeDifference)
        val daysBetweenDates = TimeUnit.DAYS.convert(
            endDate.time - startDate.time,
            TimeUnit.MILLISECONDS
        ).toInt()
        Logger.debug("days between new start date ($startDate) and end date ($endDate) = $daysBetweenDates")
        if (daysBetweenDates + daysRequested > requestableDaysLimit) { // clamp the start date so the total requested days stay within the limit
            // For example, with a limit of 30, 29 days already requested and a 2-day window, 2 +
            // 29 exceeds 30. The start becomes the start of the day 1 day before endDate.
            val timeBetweenDatesToBeSubtracted = TimeUnit.MILLISECONDS.convert(
                (requestableDaysLimit - daysRequested).toLong(),
                TimeUnit.DAYS
            )
            startDate = Date(endDate.time - timeBetweenDatesToBeSubtracted).getStartOfDay()
            val daysBetweenNewDates = TimeUnit.DAYS.convert(
                endDate.time - startDate.time,
                TimeUnit.MILLISECONDS
            ).toInt()
            Logger.debug("days to be requested are too much, days between new start date ($startDate) and end date ($endDate) = $daysBetweenNewDates")
        }
        // Both flags are cleared so that a later shift keeps the current width unless a loader
        // sets a flag again.
        doubleTimeDifference = false
        resetTimeDifference = false
    }
}
