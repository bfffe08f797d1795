/*
 * Shows the notification settings for the current circle: three watch rules (low battery, check-in
 * and top speed), each with a circle-wide switch and an expandable list of members. onCreateView
 * inflates the views. onViewCreated then builds one RecyclerView adapter per rule and starts a
 * coroutine that loads the circle, its members and the saved switch states. That coroutine fills
 * the shared user list and only then wires up every click listener. All coroutines run on the main
 * dispatcher under one Job cancelled in onDestroy, and the top speed rule is gated on the circle
 * being premium.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.WatchRulesManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.WatchRuleEventType
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentManageCircleNotificationsBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.view.adapter.CircleMemberWatchRuleAdapter
import net.obvolio.familytracker.view.customview.WaitableSwitchView
import kotlin.coroutines.CoroutineContext

/**
 * Implements CoroutineScope so the bare launch calls below use coroutineContext, and
 * OnBackPressedListener so a back press can first collapse an open member list.
 */
class ManageCircleNotificationsFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    /**
     * Parent of every coroutine started with launch here; cancelling it in onDestroy cancels all
     * of them together.
     */
    private val job = Job()
    /**
     * Main dispatcher is required because every launched block writes straight to views after its
     * loads finish.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job
    private lateinit var lowBatteryWatchRuleAdapter: CircleMemberWatchRuleAdapter
    private lateinit var checkInWatchRuleAdapter: CircleMemberWatchRuleAdapter
    private lateinit var topSpeedWatchRuleAdapter: CircleMemberWatchRuleAdapter
    /**
     * Holds every member of the circle, including the current user; its size decides whether rows
     * expand or toggle directly.
     */
    private var circleMembers: List<CircleMember> = ArrayList()
    /**
     * One list instance shared by all three adapters: it is cleared and refilled in place, so each
     * adapter sees the same entries.
     */
    private var users = mutableListOf<User>()
    /**
     * Starts as true until the circle is loaded; onResume and initializeView both overwrite it,
     * and the top speed row click reads it.
     */
    private var isPremiumCircle = true
    lateinit var circle: Circle
    lateinit var _binding: FragmentManageCircleNotificationsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding can outlive a previous view, so its old root is detached from any former
        // parent before a new one is inflated.
        if (this::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }
        _binding = FragmentManageCircleNotificationsBinding.inflate(layoutInflater)
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        _binding.notificationToolbar.setPadding(0, StatusBarManager.getStatusBarHeight(requireActivity()), 0, 0)
        if (isDarkMode()) changeViewToDarkMode()
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseAppEventsManager.AppEvent.logCircleNotificationsSettingsScreenShowed()
        initializeView()
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so the top speed row reflects the premium state after returning
        // from the subscription screen it opens.
        launch {
            isPremiumCircle = getCurrentCircle()!!.isPremium()
        }
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onBackPressed(): Boolean {
        // If any member list is expanded, all three are collapsed, their divider lines and down
        // arrows are restored, and true consumes the press; only a press with nothing expanded
        // returns false.
        if (_binding.lowBatteryCircleMembersWatchRuleLayout.visibility == View.VISIBLE
            || _binding.topSpeedCircleMemberWatchRuleLayout.visibility == View.VISIBLE
            || _binding.checkInCircleMembersWatchRuleLayout.visibility == View.VISIBLE
        ) {
            _binding.lowBatteryCircleMembersWatchRuleLayout.hide()
            _binding.topSpeedCircleMemberWatchRuleLayout.hide()
            _binding.checkInCircleMembersWatchRuleLayout.hide()
            _binding.topSpeedLineView.show()
            _binding.lowBatteryLineView.show()
            _binding.lowBatteryArrowDownImageView.setImageResource(R.drawable.ic_arrow_down_blue_24dp)
            _binding.topSpeedArrowDownImageView.setImageResource(R.drawable.ic_arrow_down_blue_24dp)
            _binding.checkInArrowDownImageView.setImageResource(R.drawable.ic_arrow_down_blue_24dp)
            return true
        }
        return false
    }

    /**
     * Order matters: adapters are created first with an empty user list and the switches' unloaded
     * state, then the coroutine loads data into them, and listeners are attached last.
     */
    private fun initializeView() {
        launch {
            val topSpeedWatchRoleHint = Resources.getString(R.string.top_speed_watch_role_hint)
            val kilometersUnit = Resources.getString(R.string.speed_kilometers_code)
            val milesUnit = Resources.getString(R.string.speed_miles_code)
            // Example: an imperial config yields the hint text followed by "75 " and the miles
            // code; otherwise "120 " and the kilometres code are appended.
            val userConfig = UserManager.getUserConfigImmediately()
            if (userConfig.isImperialUnit) {
                _binding.topSpeedHintTextView.text = topSpeedWatchRoleHint + "75 " + milesUnit
            } else {
                _binding.topSpeedHintTextView.text = topSpeedWatchRoleHint + "120 " + kilometersUnit
            }
        }

        initializeLowBatteryWatchRuleRecyclerView()
        initializeCheckInWatchRuleRecyclerView()
        initializeTopSpeedWatchRuleRecyclerView()
        launch {
            users.clear()
            // With no current circle the coroutine ends here, so no listeners are attached and the
            // lateinit circle stays unset.
            circle = getCurrentCircle() ?: return@launch
            circleMembers = circle.getMembers()
            isPremiumCircle = circle.isPremium()

            // Example: with 2 members, only one other person can be listed, so the arrows are
            // hidden and row taps toggle the switch; with 3 or more, the arrows show and rows
            // expand.
            if (circleMembers.size < 3) {
                _binding.lowBatteryArrowDownImageView.hide()
                _binding.checkInArrowDownImageView.hide()
                _binding.topSpeedArrowDownImageView.hide()
            } else {
                _binding.lowBatteryArrowDownImageView.show()
                _binding.checkInArrowDownImageView.show()
                _binding.topSpeedArrowDownImageView.show()
            }
            val lowBatteryNotificationEnabled = WatchRulesManager.isLowBatteryNotificationEnabled(circle)
            val checkInNotificationEnabled = WatchRulesManager.isCheckInNotificationEnabled(circle)
            // A non-premium circle never reads the stored top speed setting; its switch is shown
            // off and made unclickable.
            val topSpeedNotificationEnabled = if (circle.isPremium()) {
                WatchRulesManager.isTopSpeedNotificationEnabled(circle)
            } else {
                _binding.topSpeedCircleSwitch.materialSwitch.isClickable = false
                false
            }

            _binding.lowBatteryCircleSwitch.materialSwitch.isChecked = lowBatteryNotificationEnabled
            _binding.checkInCircleSwitch.materialSwitch.isChecked = checkInNotificationEnabled
            _binding.topSpeedCircleSwitch.materialSwitch.isChecked = topSpeedNotificationEnabled

            // Dark mode switch colours depend on the checked state, so they are applied only after
            // the loaded values are set.
            if (isDarkMode()) {
                _binding.lowBatteryCircleSwitch.updateSwitchColorBlueStyleForDarkMode(lowBatteryNotificationEnabled)
                _binding.checkInCircleSwitch.updateSwitchColorBlueStyleForDarkMode(checkInNotificationEnabled)
                _binding.topSpeedCircleSwitch.updateSwitchColorBlueStyleForDarkMode(topSpeedNotificationEnabled)
            }

            // Each member is looked up in the local database; members with no stored user and the
            // current user are skipped. Example: 3 members including yourself give 2 entries.
            for (circleMember in circleMembers) {
                val user = AppDatabase.getInstance().userDao().get(circleMember.userId)
                if (user != null && user != getCurrentUser()) {
                    users.add(user)
                }
            }

            // isEnabledWatchRule copies the switch state just loaded, replacing the default
            // captured when the adapter was built, and notifyDataSetChanged redraws with the
            // filled list.
            lowBatteryWatchRuleAdapter.users = users
            lowBatteryWatchRuleAdapter.isEnabledWatchRule = _binding.lowBatteryCircleSwitch.materialSwitch.isChecked
            lowBatteryWatchRuleAdapter.notifyDataSetChanged()

            checkInWatchRuleAdapter.users = users
            checkInWatchRuleAdapter.isEnabledWatchRule = _binding.checkInCircleSwitch.materialSwitch.isChecked
            checkInWatchRuleAdapter.notifyDataSetChanged()

            topSpeedWatchRuleAdapter.users = users
            topSpeedWatchRuleAdapter.isEnabledWatchRule = _binding.topSpeedCircleSwitch.materialSwitch.isChecked
            topSpeedWatchRuleAdapter.notifyDataSetChanged()

            updateViewsWithSubscriptionState()

            // Runs after the adapters and circleMembers are ready because the listener setup reads
            // the adapter fields and the row clicks read the member count.
            initializeListener()
        }
    }

    private fun initializeListener() {
        setBackButtonClickedListener()
        setLowBatteryArrowDownImageViewClickedListener()
        setCheckInArrowDownImageViewClickedListener()
        setTopSpeedArrowDownImageViewClickedListener()
        initCircleMembersWatchRuleRecyclerViewListener()
        setCheckInCircleMembersWatchRuleAttemptToSwitch()
        setLowBatteryCircleMembersWatchRuleAttemptToSwitch()
        topSpeedCircleMembersWatchRuleAttemptToSwitch()
    }

    private fun setBackButtonClickedListener() {
        _binding.backButton.setOnClick {
            // Goes through the activity's back dispatcher, so a toolbar tap takes the same path as
            // a system back press, including onBackPressed here.
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    private fun setLowBatteryArrowDownImageViewClickedListener() {
        _binding.lowBatteryArrowDownImageView.setOnClickListener {
            // Toggles the low battery member list; the divider line is hidden while the list is
            // open and the arrow flips to point up.
            if (_binding.lowBatteryCircleMembersWatchRuleLayout.visibility == View.VISIBLE) {
                _binding.lowBatteryCircleMembersWatchRuleLayout.hide()
                _binding.lowBatteryLineView.show()
                _binding.lowBatteryArrowDownImageView.setImageResource(R.drawable.ic_arrow_down_blue_24dp)
            } else {
                _binding.lowBatteryLineView.hide()
                _binding.lowBatteryCircleMembersWatchRuleLayout.show()
                _binding.lowBatteryArrowDownImageView.setImageResource(R.drawable.ic_arrow_up_blue_24dp)
            }
        }
    }

    private fun setCheckInArrowDownImageViewClickedListener() {
        _binding.checkInArrowDownImageView.setOnClickListener {
            // Toggles the check-in member list and its arrow; unlike the other two rules, no
            // divider line is switched here.
            if (_binding.checkInCircleMembersWatchRuleLayout.visibility == View.VISIBLE) {
                _binding.checkInCircleMembersWatchRuleLayout.hide()
                _binding.checkInArrowDownImageView.setImageResource(R.drawable.ic_arrow_down_blue_24dp)
            } else {
                _binding.checkInCircleMembersWatchRuleLayout.show()
                _binding.checkInArrowDownImageView.setImageResource(R.drawable.ic_arrow_up_blue_24dp)
            }
        }
    }

    private fun setTopSpeedArrowDownImageViewClickedListener() {
        _binding.topSpeedArrowDownImageView.setOnClickListener {
            // Same toggle for the top speed list. For non-premium circles this arrow is disabled
            // in updateViewsWithSubscriptionState.
            if (_binding.topSpeedCircleMemberWatchRuleLayout.visibility == View.VISIBLE) {
                _binding.topSpeedCircleMemberWatchRuleLayout.hide()
                _binding.topSpeedLineView.show()
                _binding.topSpeedArrowDownImageView.setImageResource(R.drawable.ic_arrow_down_blue_24dp)
            } else {
                _binding.topSpeedLineView.hide()
                _binding.topSpeedCircleMemberWatchRuleLayout.show()
                _binding.topSpeedArrowDownImageView.setImageResource(R.drawable.ic_arrow_up_blue_24dp)
            }
        }
    }

    private fun initializeLowBatteryWatchRuleRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Returns before creating the adapter when the fragment has no context, leaving the
        // lateinit field unset. The initial checked flag is the switch's pre-load state.
        lowBatteryWatchRuleAdapter = CircleMemberWatchRuleAdapter(context ?: return,
            users, _binding.lowBatteryCircleSwitch.materialSwitch.isChecked,
            WatchRuleEventType.LOW_BATTERY, this, isDarkMode())
        _binding.lowBatteryWatchRuleRecyclerView.layoutManager = linearLayoutManager
        _binding.lowBatteryWatchRuleRecyclerView.adapter = lowBatteryWatchRuleAdapter
    }

    private fun initializeCheckInWatchRuleRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        checkInWatchRuleAdapter = CircleMemberWatchRuleAdapter(context ?: return,
            users, _binding.checkInCircleSwitch.materialSwitch.isChecked,
            WatchRuleEventType.CHECK_IN, this, isDarkMode())
        _binding.checkInWatchRuleRecyclerView.layoutManager = linearLayoutManager
        _binding.checkInWatchRuleRecyclerView.adapter = checkInWatchRuleAdapter
    }

    private fun initializeTopSpeedWatchRuleRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        topSpeedWatchRuleAdapter = CircleMemberWatchRuleAdapter(context ?: return,
            users,  _binding.topSpeedCircleSwitch.materialSwitch.isChecked,
            WatchRuleEventType.HIGH_SPEED_LIMIT, this, isDarkMode())
        _binding.topSpeedWatchRuleRecyclerView.layoutManager = linearLayoutManager
        _binding.topSpeedWatchRuleRecyclerView.adapter = topSpeedWatchRuleAdapter
    }

    private fun initCircleMembersWatchRuleRecyclerViewListener() {
        initCircleMembersWatchRuleRecyclerViewListener(WatchRuleEventType.LOW_BATTERY, lowBatteryWatchRuleAdapter)
        initCircleMembersWatchRuleRecyclerViewListener(WatchRuleEventType.CHECK_IN, checkInWatchRuleAdapter)
        initCircleMembersWatchRuleRecyclerViewListener(WatchRuleEventType.HIGH_SPEED_LIMIT, topSpeedWatchRuleAdapter)
    }

    /**
     * Each adapter gets its own listener tagged with the rule type, so a per-member toggle is tied
     * to the rule of the list it came from.
     */
    private fun initCircleMembersWatchRuleRecyclerViewListener(
        watchRuleEventType: WatchRuleEventType,
        watchRuleAdapter: CircleMemberWatchRuleAdapter
    ) {
        watchRuleAdapter.setOnItemAttemptToSwitchListener(
            CircleMembersWatchRuleRecyclerViewListener(this, watchRuleEventType)
        )
    }

    private fun setLowBatteryCircleMembersWatchRuleAttemptToSwitch() {
        setCircleMembersWatchRuleAttemptToSwitch(
            WatchRuleEventType.LOW_BATTERY,
            _binding.lowBatteryCircleSwitch,
            lowBatteryWatchRuleAdapter
        )
        _binding.lowBatteryLayout.setOnClick {
            // Uses the same threshold as the arrow visibility: at 2 or fewer members the row
            // simulates a tap on the circle switch, otherwise it simulates a tap on the arrow to
            // expand or collapse the list.
            if (circleMembers.size <= 2) {
                _binding.lowBatteryCircleSwitch.materialSwitch.performClick()
            } else {
                _binding.lowBatteryArrowDownImageView.performClick()
            }
        }
    }

    private fun topSpeedCircleMembersWatchRuleAttemptToSwitch() {
        setCircleMembersWatchRuleAttemptToSwitch(
            WatchRuleEventType.HIGH_SPEED_LIMIT,
            _binding.topSpeedCircleSwitch,
            topSpeedWatchRuleAdapter
        )
        _binding.topSpeedLayout.setOnClick {
            // Non-premium circles open the subscription screen instead of toggling or expanding,
            // using the flag refreshed in onResume.
            if (!isPremiumCircle) {
                OneFeatureSubscriptionFragment.startTopSpeedNotificationSubscriptionScreen(this)
                return@setOnClick
            }
            if (circleMembers.size <= 2) {
                _binding.topSpeedCircleSwitch.materialSwitch.performClick()
            } else {
                _binding.topSpeedArrowDownImageView.performClick()
            }
        }
    }

    private fun setCheckInCircleMembersWatchRuleAttemptToSwitch() {
        setCircleMembersWatchRuleAttemptToSwitch(
            WatchRuleEventType.CHECK_IN,
            _binding.checkInCircleSwitch,
            checkInWatchRuleAdapter
        )
        _binding.checkInLayout.setOnClick {
            if (circleMembers.size <= 2) {
                _binding.checkInCircleSwitch.materialSwitch.performClick()
            } else {
                _binding.checkInArrowDownImageView.performClick()
            }
        }
    }

    private fun setCircleMembersWatchRuleAttemptToSwitch(
        watchRuleEventType: WatchRuleEventType,
        switchView: WaitableSwitchView,
        watchRuleAdapter: CircleMemberWatchRuleAdapter
    ) {
        // The switch's attempt-to-switch callback is handed to a WatchRuleAttemptToSwitchHandler
        // built from the same switch, rule type and adapter, so each circle switch is paired with
        // its own member list.
        val attemptToSwitch = WatchRuleAttemptToSwitchHandler(switchView, this, watchRuleEventType, watchRuleAdapter)
        switchView.attemptToSwitch(attemptToSwitch)
    }

    private fun updateViewsWithSubscriptionState() {
        launch {
            // Only the non-premium styling is applied: grey text, a plain arrow that cannot be
            // clicked, and a subscription badge. Nothing here reverts it for a premium circle.
            if (!circle.isPremium()) {
                _binding.topSpeedTextView.setTextColor(Resources.getColor(R.color.gray))
                _binding.topSpeedArrowDownImageView.setImageResource(R.drawable.arrow_down)
                _binding.topSpeedArrowDownImageView.isEnabled = false
                _binding.topSpeedArrowDownImageView.isClickable = false
                _binding.subscriptionImageView.show()
            }
        }
    }

    /**
     * Runs from onCreateView before any data loads; for non-premium circles the white top speed
     * text colour set here is later replaced with grey.
     */
    private fun changeViewToDarkMode() {
        _binding.notificationToolbar.setBackgroundResource(R.color.dark_mode_action_bar_color)
        _binding.parentNotificationView.setBackgroundResource(R.color.black)
        _binding.notificationsParentLayout.setBackgroundResource(R.color.dark_mode_bg_color)
        _binding.lowUserBatteryTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.topSpeedTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.checkInTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.lowBatteryWatchRuleRecyclerView.setBackgroundResource(R.color.dark_mode_bg_color1)
        _binding.topSpeedWatchRuleRecyclerView.setBackgroundResource(R.color.dark_mode_bg_color1)
        _binding.checkInCircleMembersWatchRuleLayout.setBackgroundResource(R.color.dark_mode_bg_color1)
        _binding.notificationActionBarShadowView.hide()
    }
}
