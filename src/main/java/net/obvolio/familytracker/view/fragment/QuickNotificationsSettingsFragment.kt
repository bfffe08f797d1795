/*
 * Shows and edits the notification settings (low battery, top speed, check-in and places) for one
 * circle member, picked by the user id in the fragment arguments. onCreateView inflates the
 * binding and onViewCreated calls initializeView, which starts coroutines on the main dispatcher
 * under a shared Job. Those coroutines load the user, the circle and the circle member, set each
 * switch, then build the places list and attach the listeners. circleMember must be assigned
 * before the list and listeners are built, so both are set up last, after every early return.
 * onDestroyView cancels the coroutines so they do not run against a view that is gone.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.collections.emptyList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.WatchRulesManager
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.enums.WatchRuleEventType
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentWatchRuleBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.percentOf
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.adapter.PlacesCircleMemberWatchRulesAdapter

/**
 * Acts as its own CoroutineScope, so every launch below is tied to the job field. It also handles
 * back presses itself instead of leaving them to the container.
 */
class QuickNotificationsSettingsFragment :
    BaseFragment(),
    CoroutineScope,
    OnBackPressedListener {

    /**
     * Parent of every coroutine this fragment launches. Only its children are cancelled in
     * onDestroyView, so the job stays active and launches after the view is rebuilt still run;
     * cancelling the job itself would make later launches cancel at once.
     */
    private val job = Job()

    /**
     * Uses the main dispatcher so coroutine bodies can write to the binding's views directly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Kept across view rebuilds, which is why onCreateView checks isInitialized before using the
     * old root.
     */
    internal lateinit var _binding: FragmentWatchRuleBinding

    /**
     * Assigned only inside initializeView's second coroutine. The adapter and every switch
     * listener read it, so they must not be built before that assignment.
     */
    internal lateinit var circleMember: CircleMember
    internal lateinit var watchRulesAdapter: PlacesCircleMemberWatchRulesAdapter
    /**
     * The three circle-level flags below decide whether a switch is clickable and whether its
     * toggle calls WatchRulesManager. The member-level values only set the initial checked state.
     */
    private var lowBatteryNotificationEnabled = false
    private var checkInNotificationEnabled = false
    private var topSpeedNotificationEnabled = false
    /**
     * Starts as true and is overwritten from currentCircle once the second coroutine runs.
     */
    private var isPremiumCircle = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // If a binding from an earlier view exists, its root is detached from any parent before a
        // new binding replaces it.
        if (::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }

        _binding = FragmentWatchRuleBinding.inflate(layoutInflater)
        // Top padding equals the status bar height so the profile header is drawn below the status
        // bar.
        _binding.userProfileLayout.setPadding(0,
            StatusBarManager.getStatusBarHeight(requireActivity()),
            0,
            0)

        if (isDarkMode()) changeViewToDarkMode()

        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppEvent.logQuickSettingsScreenShowed()

        initializeView()
    }

    /**
     * Cancels pending loads before the view is torn down, so no coroutine writes to a destroyed
     * binding.
     */
    override fun onDestroyView() {
        job.cancelChildren()
        super.onDestroyView()
    }

    /**
     * Back button pressed event.
     *
     * @return true if the fragment consumes the event, false if it should remain for the container.
     */
    override fun onBackPressed(): Boolean {
        // Navigates to the home destination rather than popping the back stack. Returning true
        // marks the event as consumed.
        findNavController()
            .navigate(R.id.bottomBarHome)
        return true
    }

    /* Private fun block */
    private fun initializeView() {
        // Builds the top speed hint from a fixed threshold in the user's units. For example,
        // imperial gives hint + "75 " + miles code, and metric gives hint + "120 " + km code.
        launch {
            val topSpeedLimitTextToDisplay =
                Resources.getString(R.string.top_speed_watch_role_hint)
            val speedInKmCode = Resources.getString(R.string.speed_kilometers_code)
            val speedInMilesCode = Resources.getString(R.string.speed_miles_code)

            val userConfig = UserManager.getUserConfigImmediately()
            if (userConfig.isImperialUnit) {
                _binding.topSpeedDescriptionTextView.text =
                    topSpeedLimitTextToDisplay + "75 " + speedInMilesCode
            } else {
                _binding.topSpeedDescriptionTextView.text =
                    topSpeedLimitTextToDisplay + "120 " + speedInKmCode
            }
        }

        // Any early return below leaves the switches at their layout defaults and attaches no
        // listeners.
        launch {
            try {
                if (currentCircle == null) return@launch
                isPremiumCircle = currentCircle!!.isPremium()

                // The id comes from the KEY_USER_ID argument and may be null when no arguments
                // were given. It is passed to getUser as is.
                val userId = arguments?.getString(KEY_USER_ID)
                val circleMemberUser = UserManager.getUser(userId) ?: return@launch

                _binding.userNameTextView.text = circleMemberUser.fullName
                // Loads the avatar in a child coroutine so the rest of this setup does not wait
                // for it.
                launch {
                    UserAvatarLoader(this@QuickNotificationsSettingsFragment,
                        circleMemberUser).loadAvatar()
                }

                if(!isPremiumCircle) {
                    _binding.subscriptionImageView.show()
                    _binding.topSpeedTextView.setTextColor(Resources.getColor(R.color.gray_light1))
                }

                // If the user has no member entry in the current circle, setup stops here. This is
                // before the list and listeners exist.
                circleMember = CircleMemberManager.getCircleMember(circleMemberUser, currentCircle!!)
                    ?: return@launch

                //Handle low battery notification enabled
                val isLowBatteryNotificationSubscriptionEnabled =
                    WatchRulesManager.isLowBatteryNotificationEnabled(circleMember)

                // The circle-level flag gates clickability, while the member-level value from
                // above sets the checked state. A switch can therefore show on yet be unclickable.
                lowBatteryNotificationEnabled =
                    WatchRulesManager.isLowBatteryNotificationEnabled(currentCircle!!)
                _binding.lowBatterySwitch.materialSwitch.isClickable =
                    lowBatteryNotificationEnabled
                _binding.lowBatterySwitch.materialSwitch.isChecked =
                    isLowBatteryNotificationSubscriptionEnabled
                if (isDarkMode()) _binding.lowBatterySwitch.updateSwitchColorBlueStyleForDarkMode(
                    isLowBatteryNotificationSubscriptionEnabled)
                if (!lowBatteryNotificationEnabled) {
                    _binding.lowUserBatteryTextView.setTextColor(ContextCompat.getColor(app,
                        R.color.gray_light1))
                }

                //Handle top speed notification enabled
                val isTopSpeedNotificationSubscriptionEnabled =
                    WatchRulesManager.isTopSpeedNotificationEnabled(circleMember)

                topSpeedNotificationEnabled =
                    WatchRulesManager.isTopSpeedNotificationEnabled(currentCircle!!)

                // currentCircle is checked again before its premium state is read a second time.
                if (currentCircle == null) return@launch
                // In a non-premium circle top speed is forced off and made unclickable, whatever
                // the member's own setting is.
                if (!currentCircle!!.isPremium()) {
                    _binding.topSpeedSwitch.materialSwitch.isClickable =
                        false
                    _binding.topSpeedSwitch.materialSwitch.isChecked = false
                } else {
                    _binding.topSpeedSwitch.materialSwitch.isClickable =
                        topSpeedNotificationEnabled
                    _binding.topSpeedSwitch.materialSwitch.isChecked =
                        isTopSpeedNotificationSubscriptionEnabled
                }
                // Colours by the switch's actual checked state, because the non-premium branch may
                // have overridden the member value.
                if (isDarkMode()) _binding.topSpeedSwitch.updateSwitchColorBlueStyleForDarkMode(
                    _binding.topSpeedSwitch.materialSwitch.isChecked)
                if (!topSpeedNotificationEnabled) {
                    _binding.topSpeedTextView.setTextColor(ContextCompat.getColor(app,
                        R.color.gray_light1))
                }

                //Handle check in notification enabled
                val isCheckInNotificationSubscriptionEnabled =
                    WatchRulesManager.isCheckInNotificationEnabled(circleMember)

                checkInNotificationEnabled =
                    WatchRulesManager.isCheckInNotificationEnabled(currentCircle!!)
                _binding.checkInSwitch.materialSwitch.isClickable =
                    checkInNotificationEnabled
                _binding.checkInSwitch.materialSwitch.isChecked =
                    isCheckInNotificationSubscriptionEnabled
                if (isDarkMode()) _binding.checkInSwitch.updateSwitchColorBlueStyleForDarkMode(
                    isCheckInNotificationSubscriptionEnabled)
                if (!checkInNotificationEnabled) {
                    _binding.checkInTextView.setTextColor(ContextCompat.getColor(app,
                        R.color.gray_light1))
                }

                //Handle places enabled
                val isAllPlacesMasterSwitchEnabled =
                    WatchRulesManager.isAllPlacesMasterSwitchEnabled(circleMember)

                // The places master switch has no circle-level gate, so only its checked state is
                // set.
                _binding.placesSwitch.materialSwitch.isChecked =
                    isAllPlacesMasterSwitchEnabled
                if (isDarkMode()) _binding.placesSwitch.updateSwitchColorBlueStyleForDarkMode(
                    isAllPlacesMasterSwitchEnabled)

                //Responsive design
                val doneTextViewParams =
                    _binding.doneTextView.layoutParams as RelativeLayout.LayoutParams
                // The height is scaled from the real screen height only while the fragment is
                // attached to an activity.
                activity?.let {
                    doneTextViewParams.height =
                        5.5.percentOf(DisplayUtils.getRealScreenSize(it).height.toDouble()).toInt()
                }
                // Assigning layoutParams back makes the view pick up the new height.
                _binding.doneTextView.layoutParams = doneTextViewParams


                //Initialize recyclerView watch role items
                initializeWatchRecyclerView()

                //buttons clicked listener
                initializeListener()
            } catch (e: Exception) {
                // Every failure is logged. The error dialog is skipped for CancellationException,
                // so leaving the screen mid-load shows no error.
                Logger.error(e)
                if (e !is CancellationException) context?.let {
                    DialogManager.show(it,
                        R.string.general_error_message,
                        R.string.close)
                }
            }
        }
    }

    /**
     * Starts the adapter with an empty mutable list. WatchRecyclerViewLoader later receives the
     * same list instance.
     */
    private fun initializeWatchRecyclerView() {
        val watchRuleItems = mutableListOf<Place>()

        val recyclerViewLinearLayoutManager = LinearLayoutManager(activity,
            LinearLayoutManager.VERTICAL,
            false)
        // The adapter receives the places switch's current checked state, so this must run after
        // that state is set in initializeView.
        watchRulesAdapter = PlacesCircleMemberWatchRulesAdapter(
            requireContext(),
            circleMember,
            watchRuleItems,
            _binding.placesSwitch.materialSwitch.isChecked,
            this,
            isDarkMode())

        _binding.placesWatchRoleRecyclerView.isNestedScrollingEnabled = true
        _binding.placesWatchRoleRecyclerView.layoutManager = recyclerViewLinearLayoutManager
        _binding.placesWatchRoleRecyclerView.adapter = watchRulesAdapter

        // Loading runs as a child of the fragment's job and is cancelled with the view.
        launch {
            WatchRecyclerViewLoader(watchRuleItems, this@QuickNotificationsSettingsFragment).loadWatchRecyclerView()
        }
    }

    /**
     * Runs only after circleMember and watchRulesAdapter are assigned, since each listener set up
     * here reads one or both.
     */
    private fun initializeListener() {
        //Handle clicked listener
        setDoneTextViewClickedListener()

        //attempt to listener
        setLowBatteryAttemptToSwitch()
        setTopSpeedAttemptToSwitch()
        setCheckInAttemptToSwitch()

        //recyclerView items listener
        initializePlacesWatchRulesRecyclerViewItemsListener()

        //master switch listener
        setPlacesAttemptToSwitch()

        //subscription
        if (!isPremiumCircle) {
            // In a non-premium circle, tapping the whole top speed row opens the subscription
            // screen.
            _binding.topSpeedLayout.setOnClick {
                OneFeatureSubscriptionFragment.startTopSpeedNotificationSubscriptionScreen(this)
            }
        }
    }

    private fun setLowBatteryAttemptToSwitch() {
        // When the circle-level flag is off, isChecked is handed back unchanged and no update is
        // made. Otherwise the result of updateStatusWatchRule is handed back. With no context,
        // isChecked is returned.
        _binding.lowBatterySwitch.attemptToSwitch { _, isChecked: Boolean ->
            return@attemptToSwitch if (!lowBatteryNotificationEnabled) {
                isChecked
            } else {
                context?.let {
                    val isSuccess =
                        WatchRulesManager.updateStatusWatchRule(it,
                            circleMember,
                            isChecked,
                            null,
                            WatchRuleEventType.LOW_BATTERY)

                    if (isDarkMode()) _binding.lowBatterySwitch.updateSwitchColorBlueStyleForDarkMode(
                        isSuccess)

                    return@attemptToSwitch isSuccess
                } ?: return@attemptToSwitch isChecked
            }
        }
    }

    private fun setTopSpeedAttemptToSwitch() {
        // In a non-premium circle the subscription screen opens first. The rest of the handler
        // still runs, using the same circle-flag logic as the low battery switch.
        _binding.topSpeedSwitch.attemptToSwitch { _, isChecked: Boolean ->
            if (!isPremiumCircle) OneFeatureSubscriptionFragment.startTopSpeedNotificationSubscriptionScreen(
                this)
            return@attemptToSwitch if (!topSpeedNotificationEnabled) {
                isChecked
            } else {
                context?.let {
                    val isSuccess =
                        WatchRulesManager.updateStatusWatchRule(it,
                            circleMember,
                            isChecked,
                            null,
                            WatchRuleEventType.HIGH_SPEED_LIMIT)

                    if (isDarkMode()) _binding.topSpeedSwitch.updateSwitchColorBlueStyleForDarkMode(
                        isSuccess)

                    return@attemptToSwitch isSuccess
                } ?: return@attemptToSwitch isChecked
            }
        }
    }

    private fun setCheckInAttemptToSwitch() {
        // Follows the same rule as the low battery switch, but for the CHECK_IN event type.
        _binding.checkInSwitch.attemptToSwitch { _, isChecked: Boolean ->
            return@attemptToSwitch if (!checkInNotificationEnabled) {
                isChecked
            } else {
                context?.let {
                    val isSuccess =
                        WatchRulesManager.updateStatusWatchRule(it,
                            circleMember,
                            isChecked,
                            null,
                            WatchRuleEventType.CHECK_IN)

                    if (isDarkMode()) _binding.checkInSwitch.updateSwitchColorBlueStyleForDarkMode(
                        isSuccess)

                    return@attemptToSwitch isSuccess
                } ?: return@attemptToSwitch isChecked
            }
        }
    }

    private fun setPlacesAttemptToSwitch() {
        // The master value written to circleMember, the adapter's enable flag, the dark mode
        // colour and the returned value are all !isChecked. If anything throws, isChecked is
        // returned instead.
        _binding.placesSwitch.attemptToSwitch { _, isChecked: Boolean ->
            return@attemptToSwitch try {
                AppEvent.logPlacesNotificationsSettingsForMemberSwitchClicked()
                WatchRulesManager.setAllCirclePlacesMasterSwitchValueOnCircleMember(circleMember,
                    !isChecked)

                // Sets isWatchRulePlacesEnable to !isChecked and then refreshes every row, so each
                // place item redraws against the new master state.
                if (!isChecked) {
                    watchRulesAdapter.isWatchRulePlacesEnable = true
                    watchRulesAdapter.notifyDataSetChanged()
                } else {
                    watchRulesAdapter.isWatchRulePlacesEnable = false
                    watchRulesAdapter.notifyDataSetChanged()
                }

                if (isDarkMode()) _binding.placesSwitch.updateSwitchColorBlueStyleForDarkMode(!isChecked)

                !isChecked
            } catch (e: Exception) {
                Logger.error(e)
                // Hides any progress dialog before showing the error.
                DialogManager.hideProgress()
                context?.let {
                    DialogManager.show(it,
                        R.string.general_error_message,
                        R.string.close)
                }
                isChecked
            }
        }
    }

    /**
     * Logs the four switch states as they are when tapped, then hands the back press to the
     * activity's dispatcher.
     */
    private fun setDoneTextViewClickedListener() {
        _binding.doneTextView.setOnClick {
            val isLowBatteryNotificationActivated = _binding.lowBatterySwitch.materialSwitch.isChecked
            val isTopSpeedNotificationActivated = _binding.topSpeedSwitch.materialSwitch.isChecked
            val isCheckInNotificationActivated = _binding.checkInSwitch.materialSwitch.isChecked
            val isPlacesActivated = _binding.placesSwitch.materialSwitch.isChecked

            AppEvent.logQuickSettingsDoneButtonClicked(
                isLowBatteryNotificationActivated,
                isTopSpeedNotificationActivated,
                isCheckInNotificationActivated,
                isPlacesActivated)

            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    /**
     * Attached from a separate coroutine on the main dispatcher, so it is cancelled together with
     * the other children in onDestroyView.
     */
    private fun initializePlacesWatchRulesRecyclerViewItemsListener() {
        launch {
            watchRulesAdapter.setOnItemArrivesAttemptToSwitchListener(PlacesEnterSwitchListener(this@QuickNotificationsSettingsFragment))
            watchRulesAdapter.setOnItemLeavesAttemptToSwitchListener(PlacesExitSwitchListener(this@QuickNotificationsSettingsFragment))
        }
    }

    /**
     * Called from onCreateView right after inflation, before any coroutine has set colours. The
     * grey applied later to disabled labels therefore overrides the white set here.
     */
    private fun changeViewToDarkMode() {
        _binding.circleMemberWatchRuleParentView.setBackgroundResource(R.color.black)
        _binding.userProfileLayout.setBackgroundResource(R.color.dark_mode_action_bar_color)
        _binding.watchRuleParentView.setBackgroundResource(R.color.dark_mode_bg_color1)
        _binding.placesWatchRoleRecyclerView.setBackgroundResource(R.color.dark_mode_bg_color1)

        _binding.lowUserBatteryTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.topSpeedTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.checkInTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.placesTextView.setTextColor(Resources.getColor(R.color.white))

        _binding.doneTextView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
        _binding.doneTextView.setBackgroundResource(R.drawable.shape_dark_mode_blue_border)

        _binding.circleMemberWatchRuleShadowView.hide()
    }

    companion object {
        /**
         * Argument key holding the id of the user whose member settings this screen edits.
         */
        const val KEY_USER_ID = "userId"
    }
}
