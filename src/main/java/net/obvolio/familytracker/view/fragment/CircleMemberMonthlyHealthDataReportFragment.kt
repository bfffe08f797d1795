/*
 * Shows one circle member's health report for one health data type, as one view per month that has
 * data, or an empty-state layout when no month does. The companion open() packs the member id and
 * type name into a bundle and navigates here. onCreateView inflates the binding only once and
 * hands back the cached root on later calls. On the first onViewCreated, a coroutine wires the
 * click listeners and then runs initViews, which loads the member, user state, avatar, goal and
 * data grouped by year and month before building the month views. The binding, circleMember and
 * isInit live on the fragment, so a recreated view keeps the content built earlier.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.DailyHealthData
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.enums.Path
import net.obvolio.familytracker.app.manager.HealthManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.EmptyHealthDataLayoutBinding
import net.obvolio.familytracker.databinding.FragmentCircleMemberMonthlyHealthDataReportBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.customview.MonthHealthReportView

class CircleMemberMonthlyHealthDataReportFragment : BaseFragment() {

    /**
     * Held as a fragment field and never cleared in the code shown, so the same inflated view is
     * returned when the view is recreated.
     */
    private lateinit var _binding: FragmentCircleMemberMonthlyHealthDataReportBinding

    /**
     * Guards against building the content twice for the cached view, and is cleared again only in
     * onDestroy.
     */
    private var isInit = false

    /**
     * Set partway through initViews, so code that runs at other times, such as the click listener,
     * must check isInitialized first.
     */
    private lateinit var circleMember: CircleMember

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        when {
            // The toolbar gets top padding equal to the status bar height so its content sits
            // below the status bar, and its default content insets are zeroed.
            !::_binding.isInitialized -> {
                _binding =
                    FragmentCircleMemberMonthlyHealthDataReportBinding.inflate(layoutInflater)
                _binding.toolbar.setPadding(
                    0,
                    StatusBarManager.getStatusBarHeight(requireActivity()),
                    0,
                    0
                )
                _binding.toolbar.setContentInsetsAbsolute(0, 0)
            }
            else -> {
                // The cached view may still be attached to its previous parent
                (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
                (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
            }
        }

        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the cached view comes back, it already holds its month views, so nothing is
        // rebuilt.
        if (!isInit) {
            lifecycleScope.launch {
                try {
                    initListener()
                    initViews()
                    // initViews catches its own exceptions and may return early, so this line is
                    // reached unless initListener throws, even when no content was loaded.
                    isInit = true
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isInit = false
    }

    /**
     * Each early return (no arguments, no member id, unknown member, no user state, no type name)
     * leaves the content unfilled, but the finally block still hides the progress bar.
     */
    private suspend fun initViews() { try {
        val args = arguments ?: return
        val circleMemberId = args.getString(KEY_CIRCLE_MEMBER_ID) ?: return

        circleMember = CircleMemberManager.getCircleMember(circleMemberId) ?: return

        val userState =
            UserStateManager.getUserStateImmediately(circleMember.userId, circleMember.circleId)
                ?: return

        _binding.userNameTextView.text =
            userState.userName

        // The avatar is set before the month views are built, because the block must finish before
        // the code continues.
        coroutineScope {
            _binding.userImageView.setImageBitmap(MediaManager.getUserAvatar(userState))
        }

        // valueOf throws for a name that is not an enum constant, and the catch below logs it;
        // open() stores healthDataType.name, so that value maps back to the same constant.
        val healthDataType =
            HealthDataType.valueOf(args.getString(KEY_HEALTH_DATA_TYPE) ?: return)

        _binding.healthDataTypeTextView.text =
            String.format(Resources.getString(R.string.s_report), Resources.getString(healthDataType.title))

        // Clears old month views before the loop adds new ones.
        _binding.healthDataParentView.removeAllViews()

        val lastYearHealthData = HealthManager.getLastYearHealthDataImmediately(circleMemberId)
        val goal = HealthManager.getGoal(circleMemberId, healthDataType)
        Logger.debug("DDDDDD", "1")
        lastYearHealthData.forEach { (year, monthDetails) ->
            Logger.debug("DDDDDD", "2")
            monthDetails.forEach { (month, dailyHealthData) ->
                Logger.debug("DDDDDD", "3")
                // A month whose days hold no value of the selected type gets no view;
                // return@forEach skips only that month.
                if (isEmptyData(healthDataType, dailyHealthData)) {
                    Logger.debug("DDDDDD", "5")
                    return@forEach
                }
                Logger.debug("DDDDDD", "55")
                val monthHealthReportView = MonthHealthReportView(requireContext())
                monthHealthReportView.initView(
                    circleMember.userId,
                    goal,
                    healthDataType,
                    dailyHealthData,
                    DateUtils.getStartOfDayMillisForMonth(year, month),
                    isDarkMode()
                )

                _binding.healthDataParentView.addView(monthHealthReportView)
            }
        }

        // When no month was added, the empty layout is shown in its own parent view.
        if (_binding.healthDataParentView.children.toList().isEmpty()) {
            _binding.healthDataParentView.removeAllViews()
            requireContext().inflater.let { inflater ->
                EmptyHealthDataLayoutBinding.inflate(
                    inflater,
                    null,
                    false
                )
            }.also {
                _binding.emptyViewParentView.show()
                _binding.emptyViewParentView.addView(it.root)
            }
        }

        AppEvent.logExpandedHealthReportScreenShowed(healthDataType)
    } catch (e: Exception) {
        Logger.error(e)
    } finally {
        // Runs on success, on any early return and after a caught exception, so the spinner never
        // stays visible.
        _binding.progressBar.hide()
    } }

    /**
     * Collects the values of the selected type that are present and checks whether any remain. For
     * example, with STEPS and three days whose steps are all null, the filter leaves nothing, so
     * the result is true. For list fields such as heartRate, an empty list counts as missing.
     */
    fun isEmptyData(healthDataType: HealthDataType, healthData: List<DailyHealthData>) =
        when (healthDataType) {
            HealthDataType.STEPS -> healthData.filter { it.steps != null }.map { it.steps }
            HealthDataType.DISTANCE -> healthData.filter { it.distance != null }.map { it.distance }
            HealthDataType.BURNED_CALORIES -> healthData.filter { it.burnedCalories != null }
                .map { it.burnedCalories }
            HealthDataType.WEIGHT -> healthData.filter { it.weight != null }.map { it.weight }
            HealthDataType.HEART_RATE -> healthData.filter { it.heartRate.isNotEmpty() }
                .map { it.heartRate }
            HealthDataType.BLOOD_PRESSURE -> healthData.filter { it.bloodPressure.isNotEmpty() }
                .map { it.bloodPressure }
            HealthDataType.BLOOD_GLUCOSE -> healthData.filter { it.bloodGlucose.isNotEmpty() }
                .map { it.bloodGlucose }
            HealthDataType.SLEEP_SESSION -> healthData.filter { it.sleepSessions.isNotEmpty() }
                .map { it.sleepSessions }
            HealthDataType.BODY_FAT -> healthData.filter { it.bodyFat != null }.map { it.bodyFat }
        }.isEmpty()

    private fun initListener() {
        _binding.backButton.setOnClick {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        _binding.healthProfileImageView.setOnClick {
            // A click can come before initViews has loaded the member, or after it returned early.
            if (!::circleMember.isInitialized) return@setOnClick
            // The current user's own entry opens the personal health profile screen, and no click
            // event is logged for it.
            if (circleMember.userId == currentUser?.id) {
                findNavController().navigate(R.id.myHealthProfileScreen)
                return@setOnClick
            }

            val bundle = Bundle().apply {
                // The health profile destination receives the member's user id under this key.
                putString("userId", circleMember.userId)
            }
            findNavController().navigate(R.id.healthProfileScreen, bundle)
            AppEvent.logMemberHealthProfileButtonClicked(Path.EXPANDED_HEALTH_REPORT_SCREEN)
        }
    }

    companion object {
        const val KEY_CIRCLE_MEMBER_ID = "circleMemberId"
        const val KEY_HEALTH_DATA_TYPE = "healthDataType"

        /**
         * Writes the same keys that initViews reads, and stores the type as its enum name so
         * valueOf can restore it.
         */
        fun open(navController: NavController, circleMemberId: String, healthDataType: HealthDataType) {
            Bundle().apply {
                putString(KEY_CIRCLE_MEMBER_ID, circleMemberId)
                putString(KEY_HEALTH_DATA_TYPE, healthDataType.name)
                navController.navigate(R.id.circleMemberMonthlyHealthReportScreen, this)
            }
        }
    }
}
