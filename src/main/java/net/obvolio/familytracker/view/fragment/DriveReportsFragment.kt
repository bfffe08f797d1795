/*
 * Shows a weekly driving summary for one circle member. On first view creation it resolves the
 * member from the fragment arguments and fills currentDays with the timeline week's days up to the
 * timeline date. updateData then loads in-vehicle HistoryActivity rows and their braking, speeding
 * and acceleration HistoryEvent rows on the IO dispatcher, and hands off to updateViews on the
 * main thread. updateViews fills the histogram, totals, week label and paging buttons from those
 * two lists. The fragment is its own CoroutineScope on Dispatchers.Main tied to job, and the
 * binding and isInitialized outlive view recreation, so loading runs once per fragment instance.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.navigation.findNavController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.HistoryManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.HistoryActivity
import net.obvolio.familytracker.app.data.database.entity.HistoryEvent
import net.obvolio.familytracker.app.data.model.HistoryCard
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentDriveReportsBinding
import net.obvolio.familytracker.extension.endOfDay
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.hideWithAnimation
import net.obvolio.familytracker.extension.invisible
import net.obvolio.familytracker.extension.localizeNumberFromEnglishToArabic
import net.obvolio.familytracker.extension.metersToMiles
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.showWithAnimation
import net.obvolio.familytracker.extension.startOfDay
import net.obvolio.familytracker.extension.timeTo
import net.obvolio.familytracker.extension.week
import net.obvolio.familytracker.service.mqtt.ContextType
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size
import java.util.Date
import kotlin.coroutines.CoroutineContext

class DriveReportsFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    /**
     * Created once and kept for the fragment's lifetime; onCreateView reuses it when the view is
     * recreated instead of inflating again.
     */
    internal lateinit var _binding: FragmentDriveReportsBinding
    private lateinit var circleMember: CircleMember
    /**
     * Set only after the whole loading sequence in onViewCreated succeeds and cleared in
     * onDestroy; while true, later onViewCreated calls skip loading entirely.
     */
    private var isInitialized = false
    private var screenSize: Size? = null
    private val job: Job = Job()
    /**
     * Days of the week being shown; updateData and updateViews read first() and last(), so it must
     * be non-empty before either runs, or they throw into updateData's catch.
     */
    internal val currentDays = mutableListOf<Date>()
    /**
     * Filled by updateData with in-vehicle activities only and read by updateViews for the
     * distance, drive count and top speed totals.
     */
    private val historyActivities = mutableListOf<HistoryActivity>()
    /**
     * Events of the three report types belonging to historyActivities; its size is the tickets
     * count and it feeds the histogram.
     */
    private val historyEvents = mutableListOf<HistoryEvent>()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The first call inflates and applies dark mode once; later calls detach the kept root
        // from its old parent, since Android will not add a view that already has a parent.
        if (!::_binding.isInitialized) {
            _binding = FragmentDriveReportsBinding.inflate(layoutInflater)
            if (isDarkMode()) {
                changeViewToDarkMode()
            }
        } else {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Prevents a second load when the view is recreated from the kept binding.
        if (!isInitialized) {
            launch {
                // Nothing loads while the fragment has no activity.
                if (activity == null) return@launch
                try {
                    // A missing arguments bundle or circleMemberId throws and ends in the catch
                    // below, which leaves the screen. The member is looked up locally first, then
                    // among the remote members of currentCircle; if neither has it, circleMember
                    // stays unset and updateData logs the resulting failure from its own catch.
                    val circleMemberId = ((arguments ?: throw NullPointerException(
                            "DriveReportsFragment's arguments cannot be null!"
                    )).getString("circleMemberId")!!)
                    (CircleMemberManager.getCircleMember(circleMemberId)
                            ?: CircleMemberManager.getRemoteCircleMembers(currentCircle!!)
                                    .find { it.id == circleMemberId })?.let {
                        circleMember = it
                        _binding.loadingParentView.show()
                    }
                    // Cleared so a repeated load does not append a second week to the range.
                    currentDays.clear()
                    val currentDate = TimelineManager.getDate()!!
                    // Keeps only the week days not later than the timeline date, e.g. with that
                    // date on the fourth day of week, currentDays holds the first four days.
                    currentDays.addAll(currentDate.week.filter { it.time <= currentDate.time })
                    // Must run after currentDays is filled, because it derives the request range
                    // from its first and last entries.
                    updateData()
                    screenSize = DisplayUtils.getRealScreenSize(activity ?: return@launch)
                    initializeViews()
                    initializeListeners()
                    _binding.loadingParentView.hide()
                    initializeSubscribeView()
                    isInitialized = true
                } catch (exception: Exception) {
                    // Any failure in the sequence hides the loader, navigates back and shows the
                    // generic error toast; isInitialized stays false.
                    Logger.error("Error when initializing drive reports fragment", exception)
                    _binding.loadingParentView.hide()
                    activity?.onBackPressedDispatcher?.onBackPressed()
                    Toast.makeText(
                            app,
                            Resources.getString(R.string.general_error_message, currentUser!!.gender),
                            Toast.LENGTH_LONG
                    )
                            .show()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Keeps the loader from staying visible if the screen is paused while loading.
        _binding.loadingParentView.hide()
    }

    override fun onDestroy() {
        super.onDestroy()
        isInitialized = false
        // Cancelling job stops every coroutine launched from this fragment, including a pending
        // updateData or a week change.
        job.cancel()
    }

    fun initializeViews() {
        _binding.apply {
            driveEventsIncluder.apply {
                // Falls back to the kilometre labels when the parent is not a
                // UserActivitiesFragment or its isImperial is false.
                distanceKiloMeterTextView.text =
                        if ((parentFragment as? UserActivitiesFragment)?.isImperial == true) Resources.getString(R.string.miles_code)
                        else Resources.getString(R.string.kilometers_code)
                topSpeedUnitTextView.text =
                        if ((parentFragment as? UserActivitiesFragment)?.isImperial == true) Resources.getString(R.string.speed_miles_code)
                        else Resources.getString(R.string.speed_kilometers_code)
            }
            // Uses the gender-specific string; initializeSubscribeView replaces it with the plain
            // variant for freemium-only circles.
            driveReportsSubscribeTextView.text =
                    net.obvolio.familytracker.app.resource.Resources.getString(
                            R.string.subscribe_history,
                            currentUser?.gender
                    )
        }
    }

    /**
     * Reloads both lists for the range in currentDays and then refreshes the views; all failures,
     * including those thrown inside updateViews, are logged here and not rethrown.
     */
    internal suspend fun updateData(): Unit = withContext(Dispatchers.IO) {
        try {
            // Clearing first means an early return below leaves both lists empty and the views
            // untouched.
            historyActivities.clear()
            historyEvents.clear()
            // Nothing loads while TimelineManager has no date.
            val currentDate = TimelineManager.getDate() ?: return@withContext
            val fromDate = currentDays.first().startOfDay
            // When timeTo from the range start to the timeline date gives 360000 or less, no
            // request is made.
            if (fromDate.timeTo(currentDate) <= 360000L) return@withContext
            // Caps the range at the timeline date: a past week ends at the end of its last day,
            // the current week ends at the timeline date itself.
            val toDate = if (currentDays.last().endOfDay <= currentDate) {
                currentDays.last().endOfDay
            } else {
                currentDate
            }
            val activities = HistoryManager.getHistoryActivities(
                    circleMember,
                    fromDate,
                    toDate
            )
            Logger.debug("Requesting drive reports activities dates start: $fromDate end: $toDate")
            // Only in-vehicle activities count as drives; every other context type is dropped
            // before totals and event lookup.
            historyActivities.addAll(activities.filter { activity ->
                activity.contextType == ContextType.CONTEXT_TYPE_IN_VEHICLE
            })
            val reportsTypes = listOf(
                    MQTTEventType.HARD_BRAKING,
                    MQTTEventType.SPEED_LIMIT,
                    MQTTEventType.RAPID_ACCELERATION
            )
            // Events are matched by the kept activity ids plus the member's user and circle, so
            // events of non-vehicle activities never reach the counts.
            val events = AppDatabase.getInstance().historyEventDao().getBy(
                    historyActivities.map { it.id },
                    circleMember.userId,
                    circleMember.circleId,
                    reportsTypes
            )
            historyEvents.addAll(events)
            Logger.debug("history events count = ${historyEvents.size}\n${historyEvents.filter { it.eventType == MQTTEventType.SPEED_LIMIT }}")
            updateViews()
        } catch (exception: Exception) {
            Logger.error("Updating data in drive reports failed", exception)
        }
    }

    /**
     * Runs on the main thread and requires the parent to be a UserActivitiesFragment, since the
     * unchecked cast below throws otherwise and updateData's catch logs it.
     */
    private suspend fun updateViews(): Unit = withContext(Dispatchers.Main) {
        _binding.apply {
            if ((parentFragment as UserActivitiesFragment).isCirclePremium) {
                val currentDate = TimelineManager.getDate()!!
                // Inside the range the label reads this week; for an earlier week it is the first
                // and last day joined by a dash in month-and-day form.
                currentWeekDateTextView.text =
                        if (currentDate >= currentDays.first() && currentDate <= currentDays.last().endOfDay) {
                            Resources.getString(R.string.this_week)
                        } else {
                            String.format(
                                    "${DateUtils.getMonthAndDay(currentDays.first())} - ${DateUtils.getMonthAndDay(currentDays.last())}"
                            )
                        }
                // Hides forward paging once the shown week reaches the timeline date, so the user
                // cannot page past it.
                if (currentDays.last().endOfDay >= TimelineManager.getDate()) {
                    showNextWeekButton.invisible()
                } else {
                    showNextWeekButton.show()
                }
                // Backward paging stops once the first shown day hits the limit checked by
                // isThreeWeeksOldOrMore.
                if (isThreeWeeksOldOrMore(currentDays.first())) {
                    showPreviousWeekButton.invisible()
                } else {
                    showPreviousWeekButton.show()
                }
            } else {
                // Non-premium circles only ever see the current week, with no forward paging.
                currentWeekDateTextView.text = Resources.getString(R.string.this_week)
                showNextWeekButton.invisible()
            }
            initializeSubscribeView()
            histogramView.updateData(
                    historyEvents,
                    currentDays
            )
            val isImperialUnit = (parentFragment as? UserActivitiesFragment)?.isImperial ?: false
            // totalDistance and topSpeed are unwrapped with !!, so a null in any activity throws
            // and leaves the remaining summary views with their previous values.
            val totalDistance = historyActivities.sumBy { it.totalDistance!! }
            val totalDistanceText = HistoryCard.getCardLength(
                    totalDistance.toDouble(),
                    isImperialUnit
            )
            var topSpeedText: String
            driveEventsIncluder.apply {
                distanceKiloMeterTextView.text = HistoryCard.getCardLengthCode(
                        totalDistance.toDouble(),
                        isImperialUnit
                )
                // With no activities the top speed shows as 0.0.
                val topSpeed = historyActivities.maxByOrNull { it.topSpeed!! }?.topSpeed?.toDouble() ?: 0.0
                topSpeedText =
                        if (isImperialUnit) {
                            // Imperial mode scales topSpeed by METERS_IN_KM before metersToMiles,
                            // so the stored value is treated as per kilometre and converted to
                            // miles.
                            topSpeedUnitTextView.text = Resources.getString(R.string.speed_miles_code)
                            (topSpeed * Constants.METERS_IN_KM).metersToMiles().localizeNumberFromEnglishToArabic()
                        } else {
                            topSpeed.localizeNumberFromEnglishToArabic()
                        }
                distanceCoveredTextView.text = totalDistanceText
                totalDrivesTextView.text = historyActivities.size.localizeNumberFromEnglishToArabic()
                topSpeedTextView.text = topSpeedText
                ticketsTextView.text = historyEvents.size.localizeNumberFromEnglishToArabic()
            }
            histogramView.barChart.invalidate()
            histogramView.invalidate()
            // An empty event list hides the bar chart instead of drawing empty bars; the summary
            // numbers stay visible.
            if (historyEvents.isEmpty()) {
                histogramView.barChart.hide()
            } else {
                histogramView.barChart.show()
            }
        }
    }

    /**
     * Drives the subscribe banner from the current circle's plan: hidden for non-rewarded premium,
     * shown for freemium-only, and left unchanged otherwise or when currentCircle is null.
     */
    private suspend fun initializeSubscribeView() {
        if (currentCircle?.isNonRewardedPremium() == true) {
            _binding.apply {
                driveReportsSubscribeTextView.hideWithAnimation()
                driveReportsSubscribeTextView.hideWithAnimation()
                subscribeIncluder.hideWithAnimation()
            }
            return
        }
        if (currentCircle?.isOnlyFreemium() == true) {
            _binding.apply {
                driveReportsSubscribeTextView.text =
                        Resources.getString(R.string.subscribe_history)
                driveReportsSubscribeTextView.showWithAnimation()
                driveReportsSubscribeTextView.showWithAnimation()
                subscribeIncluder.showWithAnimation()
            }
        }
    }

    fun initializeListeners() {
        _binding.apply {
            showPreviousWeekButton.setOnClick {
                if ((parentFragment as UserActivitiesFragment).isCirclePremium) {
                    // Non-premium circles get the subscription screen instead of earlier weeks.
                    launch { showPreviousWeek() }
                } else {
                    OneFeatureSubscriptionFragment.startDriveReportSubscriptionScreen(this@DriveReportsFragment)
                }
            }
            showNextWeekButton.setOnClick {
                launch { showNextWeek() }
            }
            // Without an activity the explanation and subscribe buttons get no click handlers,
            // while the paging buttons above already have theirs.
            if (activity == null) return
            driveSummaryExplainedButton.setOnClick {
                (activity ?: return@setOnClick).findNavController(R.id.navigationHostFragment)
                        .navigate(R.id.driveSummaryExplanationFragment)
            }
            ticketsExplainedButton.setOnClick {
                (activity ?: return@setOnClick).findNavController(R.id.navigationHostFragment)
                        .navigate(R.id.ticketsExplanationFragment)
            }
            subscribeIncluder.setOnClick {
                OneFeatureSubscriptionFragment.startDriveReportSubscriptionScreen(this@DriveReportsFragment)
            }
        }
    }

    /**
     * Recolors backgrounds, icons and texts for dark mode; called only once, right after inflation
     * in onCreateView.
     */
    private fun changeViewToDarkMode() {
        _binding.apply {
            driveReportsParentView.apply {
                setBackgroundResource(R.color.black)
            }
            driveEventsIncluder.apply {
                eventsLinearLayout.setBackgroundResource(R.color.dark_mode_bg_color)
            }
            histogramView.binding.barGraphParentView.apply {
                setBackgroundResource(R.color.dark_mode_bg_color)
            }
            val distanceIcon = Resources.getDrawableWithTint(R.drawable.distance_covered, R.color.dark_mode_blue_color)
            val totalDrivesIcon = Resources.getDrawableWithTint(R.drawable.drives_details, R.color.dark_mode_blue_color)
            val topSpeedIcon = Resources.getDrawableWithTint(R.drawable.top_speed, R.color.dark_mode_blue_color)
            val ticketIcon = Resources.getDrawableWithTint(R.drawable.ticket_sign, R.color.dark_mode_blue_color)
            driveEventsIncluder.distanceCoveredImageView.setImageDrawable(distanceIcon)
            driveEventsIncluder.totalDrivesImageView.setImageDrawable(totalDrivesIcon)
            driveEventsIncluder.topSpeedImageView.setImageDrawable(topSpeedIcon)
            driveEventsIncluder.ticketsImageView.setImageDrawable(ticketIcon)

            driveEventsIncluder.distanceCoveredTextView.setTextColor(Resources.getColor(R.color.white))
            driveEventsIncluder.totalDrivesTextView.setTextColor(Resources.getColor(R.color.white))
            driveEventsIncluder.topSpeedTextView.setTextColor(Resources.getColor(R.color.white))
            driveEventsIncluder.topSpeedUnitTextView.setTextColor(Resources.getColor(R.color.white))
            driveEventsIncluder.ticketsTextView.setTextColor(Resources.getColor(R.color.white))
            driveEventsIncluder.distanceCoveredHintTextView.setTextColor(Resources.getColor(R.color.text_pointer))
            driveEventsIncluder.totalDrivesHintTextView.setTextColor(Resources.getColor(R.color.text_pointer))
            driveEventsIncluder.topSpeedHintTextView.setTextColor(Resources.getColor(R.color.text_pointer))
            driveEventsIncluder.ticketsHintTextView.setTextColor(Resources.getColor(R.color.text_pointer))
            with(histogramView.binding.driveEventsReportIncluder) {
                rapidAccelerationTextView.setTextColor(Resources.getColor(R.color.white))
                rapidAccelTextView.setTextColor(Resources.getColor(R.color.text_pointer))
                harshBrakesTextView.setTextColor(Resources.getColor(R.color.white))
                harshBrakesTitleTextView.setTextColor(Resources.getColor(R.color.text_pointer))
                highestSpeedExceededTextView.setTextColor(Resources.getColor(R.color.white))
                speedLimitTextView.setTextColor(Resources.getColor(R.color.text_pointer))
            }
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * True when date is at or before the cutoff or on the same calendar day; e.g. with the
     * timeline date on the 25th, a week starting on the 4th is at the limit.
     */
    private fun isThreeWeeksOldOrMore(date: Date): Boolean {
        // 1814400000 ms = 21 days
        val oldestWeek = Date(TimelineManager.getDate()!!.time - 1814400000L)
        return date.time <= oldestWeek.time || DateUtils.isSameDay(date, oldestWeek)
    }
}
