/*
 * Shows a seven-day health report for one circle member, with a horizontal strip of circle members
 * for switching between them and one WeekHealthReportView per HealthDataType. The first
 * onCreateView inflates and caches the binding, resolves the member, units and premium state, then
 * builds the members list and the report. Later onCreateView calls reuse the cached binding and
 * reload only what changed: the circle, the units, the premium state, the chosen member, or data
 * older than two minutes. updateHealthReportData is the shared reload path, and the per-type
 * rebuild in updateHealthDataView depends on state it leaves behind. onViewCreated may offer a
 * Health Connect permission popup, and onResume shows a pending heart-rate measurement result.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.children
import androidx.health.connect.client.PermissionController
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import java.util.Date
import java.util.concurrent.TimeUnit
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.DailyHealthData
import net.obvolio.familytracker.app.data.database.entity.HealthGoal
import net.obvolio.familytracker.app.data.database.entity.MemberConfig
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.manager.HealthConnectManager
import net.obvolio.familytracker.app.manager.HealthManager
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentCircleMembersHealthReportBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.adapter.HistoryMembersAdapter
import net.obvolio.familytracker.view.customview.WeekHealthReportView
import net.obvolio.familytracker.view.manager.SnackBarManager

class CircleMembersHealthReportFragment : BaseFragment(), OnBackPressedListener {
    /**
     * Kept across onCreateView calls so the same view tree is returned again instead of being
     * inflated anew; the non-null branch in onCreateView relies on this.
     */
    internal var _binding: FragmentCircleMembersHealthReportBinding? = null
    /**
     * Member whose report is shown. It is set in onCreateView before initializeView runs, and
     * every data load is keyed by its id.
     */
    internal lateinit var selectedCircleMember: CircleMember
    /**
     * Assigned in initializeMembersRecyclerView. The reuse branch of onCreateView and
     * observeUserStates write its selection, lock flag and user states directly.
     */
    internal lateinit var historyMembersAdapter: HistoryMembersAdapter

    /**
     * Compared with the current circle id on each re-entry to detect that the user switched
     * circles.
     */
    private var circleId: String? = null
    private var screenSize: Size? = null
    private var isCirclePremium: Boolean = false
    private lateinit var userStateFlow: Flow<List<UserState>>
    private lateinit var healthPermissionLauncher: ActivityResultLauncher<Set<String>>

    /**
     * Timeline time of the last successful report load; re-entry reloads the data when more than
     * two minutes have passed since this value.
     */
    private var lastCashedDataTime: Long? = null
    /**
     * Set by updateHealthReportData and read again by updateHealthDataView, so a single-type
     * rebuild reuses the sharing flag from the last full load.
     */
    private lateinit var memberConfig: MemberConfig
    /**
     * Day-start timestamps captured on each full load so that single-type rebuilds use the same
     * seven-day window as the other cards.
     */
    private lateinit var lastSevenStartDaysInMillis: List<Long>

    /**
     * Wall-clock time at which the Health Connect permission request was launched from the setup
     * popup.
     */
    internal var requestHealthPermissionTime: Long? = null

    /**
     * Today's record for the selected member, refreshed on every full load.
     */
    internal var currentRecordHeathData: DailyHealthData? = null

    /**
     * Unit preference from the current user's config, defaulting to false when the config is null;
     * a change triggers a reload on re-entry.
     */
    private var isImperial: Boolean = false

    /**
     * Permissions Contracts
     */
    private val requestPermissionActivityContract =
        PermissionController.createRequestPermissionResultContract()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity result launchers must be registered before the fragment is started, so
        // registration happens here and not when the popup is clicked.
        healthPermissionLauncher =
            registerForActivityResult(requestPermissionActivityContract) {
                // Reloads Health Connect data once the permission screen returns, whatever set of
                // permissions was granted.
                lifecycleScope.launch { loadHealthConnectData() }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // When no member id argument is passed, the current user's own member in the current
        // circle is shown.
        val circleMemberId = arguments?.getString(KEY_CIRCLE_MEMBER_ID)
        if (_binding == null) {
            _binding = FragmentCircleMembersHealthReportBinding.inflate(layoutInflater)

            // The title and back button are pushed down by the status bar height so they sit below
            // it.
            _binding!!.titleTextView.layoutParams = (_binding!!.titleTextView.layoutParams
                    as RelativeLayout.LayoutParams).apply {
                topMargin = StatusBarManager.getStatusBarHeight(requireActivity())
            }

            _binding!!.backButton.layoutParams = (_binding!!.backButton.layoutParams
                    as RelativeLayout.LayoutParams).apply {
                topMargin = StatusBarManager.getStatusBarHeight(requireActivity())
            }

            if (isDarkMode()) {
                changeViewToDarkMode()
            }
            // Any null hit by the !! calls below throws, is logged by the catch, and leaves the
            // list and the report unbuilt.
            lifecycleScope.launch {
                try {
                    isImperial = getCurrentUser()!!.getConfigImmediately()?.isImperialUnit ?: false
                    selectedCircleMember = if (circleMemberId != null)
                        CircleMemberManager.getCircleMember(circleMemberId)!!
                    else
                        getCurrentUser()?.getCircleMember(getCurrentCircle()!!)!!
                    isCirclePremium = getCurrentCircle()!!.isPremium()
                    circleId = getCurrentCircle()?.id
                    initializeView()
                    initializeListeners()
                } catch (e: Exception) {
                    Logger.error("Could not initialize data for circle member", e)
                    e.printStackTrace()
                }
            }
        } else {
            // Detach the cached root from its previous parent before it is attached again
            (_binding!!.root.parent as? ViewGroup)?.removeView(_binding!!.root)
            (_binding!!.root.parent as? ViewGroup)?.endViewTransition(_binding!!.root)
            lifecycleScope.launch {
                try {
                    // The old unit flag is kept so that a units change can be detected after
                    // isImperial is overwritten.
                    val lastIsImperial = isImperial
                    isImperial = getCurrentUser()!!.getConfigImmediately()?.isImperialUnit ?: false
                    val newIsCirclePremium = getCurrentCircle()!!.isPremium()
                    val newCircleId = getCurrentCircle()!!.id
                    // A different circle needs a full reset: a new member, a new adapter selection
                    // and lock flag, a data reload, and a new user-state observation for the new
                    // circle.
                    if (newCircleId != circleId) {
                        isCirclePremium = newIsCirclePremium
                        circleId = newCircleId
                        selectedCircleMember = if (circleMemberId != null)
                            CircleMemberManager.getCircleMember(circleMemberId)!!
                        else
                            getCurrentUser()?.getCircleMember(getCurrentCircle()!!)!!
                        historyMembersAdapter.selectedCircleMember = selectedCircleMember
                        historyMembersAdapter.isLocked = !isCirclePremium
                        updateHealthReportData()
                        observeUserStates(getCurrentCircle()!!)
                    } else if (lastIsImperial != isImperial || newIsCirclePremium != isCirclePremium ||
                        circleMemberId != null && circleMemberId != selectedCircleMember.id
                    ) {
                        isCirclePremium = newIsCirclePremium
                        if (circleMemberId != null) {
                            selectedCircleMember =
                                CircleMemberManager.getCircleMember(circleMemberId)!!
                            historyMembersAdapter.selectedCircleMember = selectedCircleMember
                            scrollToSelectedCircleMemberIfNeeded(historyMembersAdapter.userStates)
                        }

                        historyMembersAdapter.isLocked = !isCirclePremium
                        historyMembersAdapter.notifyDataSetChanged()
                        updateHealthReportData()
                    }
                    // With no timeline date, the staleness check is skipped. Example: data loaded
                    // at 10:00:00 and re-entry at 10:02:01 gives 121,000 ms, which is more than
                    // 120,000, so the report reloads. With lastCashedDataTime null, the elvis
                    // gives false and only a premium change reloads.
                    TimelineManager.getDate()?.let {
                        val currentTime = it.time
                        if (lastCashedDataTime?.let { last -> currentTime - last > 2 * 60 * 1000 }
                                ?: false
                            || newIsCirclePremium != isCirclePremium
                        ) {
                            isCirclePremium = newIsCirclePremium
                            updateHealthReportData()
                        }
                    }
                    // Runs on every path so the stored premium state matches the current circle
                    // for the next re-entry.
                    isCirclePremium = newIsCirclePremium
                } catch (e: Exception) {
                    Logger.error("Could not initialize data for circle member", e)
                    e.printStackTrace()
                }
            }
        }
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lifecycleScope.launch {
            try {
                // Devices without Health Connect support never see the setup popup.
                if (!HealthConnectManager.checkTheDeviceSupportHealthConnect()) return@launch
                val currentDateTimeMillis = (TimelineManager.getDate() ?: Date()).time
                // No popup is shown when it was already requested in this process, when Health
                // Connect is installed with all permissions granted, or when the user ticked
                // "don't show again" and getDateDiff reports ten days or fewer since then. A
                // stored 0 means no suppression.
                if (HealthManager.healthConnectPermissionRequested ||
                    HealthConnectManager.checkHealthConnectInstalled() &&
                    HealthConnectManager.checkAllHealthPermissions() ||
                    (Preferences.lastTimeDeniedHealthConnectPermission != 0L && DateUtils.getDateDiff(
                        Date(Preferences.lastTimeDeniedHealthConnectPermission),
                        Date(currentDateTimeMillis),
                        TimeUnit.DAYS
                    ) <= 10)
                ) {
                    return@launch
                }
                // The flag is set before the popup is shown, so later onViewCreated calls exit
                // early on the first condition.
                HealthManager.healthConnectPermissionRequested = true
                DialogManager.showCheckboxPopup(
                    requireContext(),
                    Resources.getString(R.string.health_connect_access_popup_title),
                    Resources.getString(R.string.health_connect_access_popup_details),
                    Resources.getString(R.string.dont_show_again),
                    R.string.set_up, {
                        // Without Health Connect installed, the store page is opened instead of
                        // the permission request, because there is nothing to grant permissions to
                        // yet.
                        if (!HealthConnectManager.checkHealthConnectInstalled()) {
                            HealthConnectManager.openStoreToInstallHealthConnect(requireActivity())
                        } else {
                            PermissionManager.requestAllHealthPermissions(healthPermissionLauncher)
                            requestHealthPermissionTime = System.currentTimeMillis()

                        }
                    }, R.string.cancel, {

                    }) { isChecked ->
                    if (isChecked) {
                        // The checkbox callback stores the current timeline time to start the
                        // ten-day quiet period; unchecking stores 0, which disables the date test
                        // above.
                        Preferences.lastTimeDeniedHealthConnectPermission =
                            currentDateTimeMillis
                    } else {
                        Preferences.lastTimeDeniedHealthConnectPermission = 0L
                    }
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
        FirebaseAppEventsManager.AppEvent.logMainHealthReportScreenShowed()
    }

    override fun onResume() {
        super.onResume()
        try {
            // A measurement result handed over by MeasuringHeartRateFragment is shown once, and
            // the shared value is cleared right after the dialog opens so it does not reappear on
            // the next resume.
            MeasuringHeartRateFragment.measuringHeartRateResult?.let {
                FirebaseAppEventsManager.AppEvent.logHeartRateReviewPopupShowed()
                DialogManager.showMeasuringHeartRateResultDialog(requireContext(), it) { heartRate ->
                    lifecycleScope.launch {
                        try {
                            saveHeartRate(heartRate)
                        } catch (e: Exception) {
                            Logger.error(e)
                        }
                    }
                }
                MeasuringHeartRateFragment.measuringHeartRateResult = null
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private suspend fun initializeView() {
        try {
            _binding!!.apply {
                screenSize = DisplayUtils.getRealScreenSize(requireActivity())
                // The header spans the last seven days: 7 * 24 * 3600 * 1000 = 604,800,000 ms back
                // from now, to now.
                val currentTime = Date().time
                dateTextView.text = String.format(
                    Resources.getString(R.string.s_s),
                    DateUtils.formatDate(currentTime - 7 * 24 * 3600 * 1000),
                    DateUtils.formatDate(currentTime)
                )
            }
            // The members list must exist before the report loads, because the adapter is later
            // updated from this fragment.
            initializeMembersRecyclerView()
            updateHealthReportData()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private fun initializeListeners() {
        _binding!!.backButton.setOnClick { requireActivity().onBackPressedDispatcher.onBackPressed() }
        _binding!!.howSetUpHealthConnectTextView.setOnClick {
            findNavController().navigate(R.id.healthConnectScreen)
        }
    }

    private suspend fun initializeMembersRecyclerView() {

        _binding!!.membersRecyclerView.apply {
            // A horizontal strip with 16 items prefetched and 20 item views kept in cache, which
            // limits rebinding while the user scrolls through members.
            setHasFixedSize(false)
            setItemViewCacheSize(20)
            setMotionEventSplittingEnabled(false)

            layoutManager = LinearLayoutManager(
                activity, LinearLayoutManager.HORIZONTAL, false
            ).apply {
                isItemPrefetchEnabled = true
                initialPrefetchItemCount = 16
            }
        }

        // Without a current circle or its user states, the method returns before the adapter is
        // created and before states are observed.
        val userStates = UserStateManager.getOrderedUserStates(
            getCurrentCircle()?.getUserStatesImmediately()?.toMutableList()
                ?: return
        )

        // The initial lock flag comes from isOnlyFreemium, while later updates set it to the
        // negation of isCirclePremium.
        historyMembersAdapter = HistoryMembersAdapter(
            this, lifecycleScope, userStates, selectedCircleMember,
            getCurrentCircle()?.isOnlyFreemium() ?: false
        ).also { _binding!!.membersRecyclerView.adapter = it }

        initializeMembersRecyclerViewItemListener()

        observeUserStates(getCurrentCircle()!!)
    }

    private fun initializeMembersRecyclerViewItemListener() {
        // A tap on a member strip item goes to selectHistoryMember with the tapped position.
        historyMembersAdapter.setOnItemClickListener { _, position ->
            lifecycleScope.launch { selectHistoryMember(position) }
        }
    }

    /**
     * Full reload path: shows the progress bar, reads the member's sharing config, fetches remote
     * data, then rebuilds every report card from local data. It can be called from several places,
     * and each call launches its own coroutine.
     */
    internal fun updateHealthReportData() {
        lifecycleScope.launch {
            _binding!!.apply {
                howSetUpHealthConnectTextView.hide()
                warningView.hide()
                progressBar.show()
                try {
                    memberConfig =
                        CircleMemberManager.getMemberConfigImmediately(selectedCircleMember)
                    // With sharing disabled, a warning is shown, worded for the current user or
                    // for the named member, and the cards are still built with the flag passed in.
                    if (!memberConfig.healthDataSharingEnabled) {
                        warningView.show()
                        warningView.text =
                            if (selectedCircleMember.userId == getCurrentUser()?.id) {
                                Resources.getString(R.string.current_user_stopped_health_data_sharing_warning)
                            } else {
                                String.format(
                                    Resources.getString(R.string.member_stopped_health_data_sharing_warning),
                                    selectedCircleMember.getUser()?.fullName ?: ""
                                )
                            }
                    }
                    lastSevenStartDaysInMillis = DateUtils.getLastSevenStartDaysInMillis()
                    // The remote fetch is awaited before the local week data and goals are read,
                    // so the cards are built from freshly fetched data.
                    HealthManager.getRemoteHealthData(selectedCircleMember.id)
                    currentRecordHeathData =
                        HealthManager.getCurrentDateHealthData(selectedCircleMember.id)

                    val circleMemberHealthData =
                        HealthManager.getLastWeekHealthDataImmediately(selectedCircleMember.id)
                    val circleMemberHealthGoals =
                        HealthManager.getGoals(selectedCircleMember.id)
                    _binding!!.apply {
                        // All cards are removed and rebuilt, one per HealthDataType entry in
                        // declaration order.
                        weeklyHealthDataParentView.removeAllViews()
                        HealthDataType.entries.forEach { healthDataType ->
                            val healthDataTypeGoal = circleMemberHealthGoals.filter {
                                it.healthDataType == healthDataType
                            }.maxByOrNull { it.startDate }

                            val reportView = WeekHealthReportView(requireContext()).apply {
                                // The type is stored as the view tag so that updateHealthDataView
                                // can find this card later.
                                tag = healthDataType
                                initView(
                                    isDarkMode(),
                                    memberConfig.healthDataSharingEnabled,
                                    selectedCircleMember.userId,
                                    healthDataType,
                                    healthDataTypeGoal,
                                    circleMemberHealthData,
                                    lastSevenStartDaysInMillis
                                ) { onSeeMoreDataButtonClicked(healthDataType) }
                            }
                            weeklyHealthDataParentView.addView(reportView)
                            // Sleep entries take a start and end time, heart rate takes a single
                            // value and also offers live measuring, and every other type takes up
                            // to two values.
                            when (healthDataType) {
                                HealthDataType.SLEEP_SESSION ->
                                    reportView.addNewDataClickedListener(requireContext()) { startDate, endDate ->
                                        lifecycleScope.launch {
                                            try {
                                                HealthReportUpdateCoroutine(healthDataType, this@CircleMembersHealthReportFragment, startDate, endDate).run()
                                            } catch (e: Exception) {
                                                Logger.error(e)
                                            }
                                        }
                                    }

                                HealthDataType.HEART_RATE -> {
                                    reportView.addNewDataClickedListener(
                                        requireContext(),
                                        healthDataType
                                    ) { heartRate, _, _ ->
                                        lifecycleScope.launch {
                                            try {
                                                saveHeartRateHealthData(healthDataType, heartRate)
                                            } catch (e: Exception) {
                                                Logger.error(e)
                                            }
                                        }
                                    }
                                    reportView.addMeasuringHeartRateClickedListener {
                                        findNavController().navigate(R.id.measuringHeartRateScreen)
                                    }
                                }

                                else ->
                                    reportView.addNewDataClickedListener(
                                        requireContext(),
                                        healthDataType
                                    ) { value1, value2, _ ->
                                        lifecycleScope.launch {
                                            try {
                                                saveHealthDataEntry(healthDataType, value1, value2)
                                            } catch (e: Exception) {
                                                Logger.error(e)
                                            }
                                        }
                                    }
                            }

                            addNewGoalClickedListener(
                                reportView,
                                healthDataTypeGoal, healthDataType
                            )
                        }
                    }

                    if (HealthConnectManager.checkTheDeviceSupportHealthConnect()) {
                        howSetUpHealthConnectTextView.show()
                    }

                    // Recorded only after a successful build; the re-entry staleness check in
                    // onCreateView reads it.
                    lastCashedDataTime = (TimelineManager.getDate() ?: Date()).time

                    // The finally block still runs after this return and hides the progress bar.
                    return@launch
                } catch (e: Exception) {
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                    try {
                        // If the error dialog cannot be shown, for example when the fragment has
                        // no context, that failure is ignored.
                        DialogManager.show(
                            requireContext(),
                            R.string.general_error_message
                        )
                    } catch (_: Exception) {
                    }
                } finally {
                    _binding!!.progressBar.hide()
                }
            }
        }
    }

    internal fun addNewGoalClickedListener(
        weekHealthReportView: WeekHealthReportView,
        healthDataTypeGoal: HealthGoal?,
        healthDataType: HealthDataType
    ) {
        // Logs an analytics event before the goal is saved; saveNewGoal also receives the card so
        // it can be refreshed in place.
        weekHealthReportView.addNewGoalClickedListener(
            requireContext(),
            healthDataTypeGoal,
            healthDataType
        ) { firstValue, _, _ ->
            FirebaseAppEventsManager.AppEvent.logAddMemberHealthGoalButtonClicked(healthDataType)
            lifecycleScope.launch {
                try {
                    saveNewGoal(healthDataType, firstValue, weekHealthReportView)
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }
    }

    override fun onBackPressed() = false

    private fun changeViewToDarkMode() {
        _binding!!.apply {
            gradientView.hide()
            userActivitiesParentView.setBackgroundResource(R.color.black)
            actionBarParentView.setBackgroundResource(R.color.dark_mode_action_bar_color)
        }
    }

    /**
     * Shows the current user states at once, then collects the state flow for later changes. An
     * empty state list restarts the app instead of showing an empty strip.
     */
    private fun observeUserStates(circle: Circle) {
        lifecycleScope.launch {
            try {
                userStateFlow = UserStateManager.getUsersStates(circle)
                val circleUserStates: List<UserState> =
                    circle.getUserStatesImmediately()!!
                if (circleUserStates.isNotEmpty()) {
                    historyMembersAdapter.userStates =
                        UserStateManager.getOrderedUserStates(
                            circleUserStates
                        )
                    historyMembersAdapter.notifyDataSetChanged()
                    scrollToSelectedCircleMemberIfNeeded(historyMembersAdapter.userStates)
                } else {
                    restartApp()
                    return@launch
                }

                // A mutable holder seeded with the first snapshot, so that onUserStatesChanged can
                // read and replace the previous list across emissions.
                val userStatesForSubscription = Ref.ObjectRef<List<UserState>>()
                userStatesForSubscription.element = circleUserStates
                // collectLatest cancels an unfinished handler when a newer list arrives, so only
                // the most recent state is processed.
                userStateFlow
                    .collectLatest { userStates ->
                        onUserStatesChanged(userStates, userStatesForSubscription)
                    }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    internal fun showSnackBarDataAddedSuccessFully(dataType: HealthDataType) {
        // Offers an undo action while the snackbar is visible for DURATION_FOR_UNDO, 4000 ms; the
        // undo work for the given type runs in SnackBarDataAddedCoroutine.
        SnackBarManager.showSnackBar(
            text = Resources.getString(R.string.successfully_saved),
            textButtonActionResourceId = R.string.undo,
            activity = requireActivity(),
            buttonAction = {
                lifecycleScope.launch {
                    try {
                        SnackBarDataAddedCoroutine(this@CircleMembersHealthReportFragment, dataType).run()
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            },
            duration = DURATION_FOR_UNDO.toInt()
        )
    }

    /**
     * Scrolls the members list to the selected circle member when the list holds more than four members.
     */
    internal fun scrollToSelectedCircleMemberIfNeeded(
        userStates: List<UserState>
    ) {
        // Example: with four members no scroll happens; with five, the list scrolls to the index
        // of the selected member's state.
        if (userStates.size <= 4) return
        userStates.indexOfFirst {
            it.circleMemberId == selectedCircleMember.id
        }.also { scrollIndex -> _binding!!.membersRecyclerView.scrollToPosition(scrollIndex) }
    }

    private fun onSeeMoreDataButtonClicked(healthDataType: HealthDataType) {
        lifecycleScope.launch {
            try {
                // Premium is read fresh from the current circle instead of the cached
                // isCirclePremium, so free circles get the subscription screen and premium circles
                // get the monthly report.
                if (getCurrentCircle()?.isPremium() == true) {
                    CircleMemberMonthlyHealthDataReportFragment.open(
                        findNavController(),
                        selectedCircleMember.id, healthDataType
                    )
                } else {
                    OneFeatureSubscriptionFragment.startHealthReportSubscriptionScreen(this@CircleMembersHealthReportFragment)
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Rebuilds a single card in place after its data or goal changed. It needs a prior full load,
     * because it reuses memberConfig and lastSevenStartDaysInMillis, and it returns early when no
     * card carries that type as its tag.
     */
    suspend fun updateHealthDataView(healthDataType: HealthDataType) {
        _binding!!.apply {
            val weekHealthReportView = weeklyHealthDataParentView
                .children.firstOrNull { it.tag == healthDataType } ?: return
            val circleMemberHealthData =
                HealthManager.getLastWeekHealthDataImmediately(selectedCircleMember.id)
            // Reads the goal through HealthManager.getGoal, while the full load picks the goal
            // with the latest start date itself.
            val circleMemberHealthGoal =
                HealthManager.getGoal(selectedCircleMember.id, healthDataType)

            (weekHealthReportView as WeekHealthReportView).apply {
                initView(
                    isDarkMode(),
                    memberConfig.healthDataSharingEnabled,
                    selectedCircleMember.userId,
                    healthDataType,
                    circleMemberHealthGoal,
                    circleMemberHealthData, lastSevenStartDaysInMillis
                ) { onSeeMoreDataButtonClicked(healthDataType) }
            }
        }
    }

    companion object {
        /**
         * Undo window in milliseconds; it is converted to Int for the snackbar.
         */
        const val DURATION_FOR_UNDO = 4000L

        /**
         * Argument key for the member to show; when absent, the current user's own member is used.
         */
        const val KEY_CIRCLE_MEMBER_ID = "circleMemberId"
    }
}
