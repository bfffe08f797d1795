/*
 * Runs the settings screen as a fragment that keeps its view binding between view recreations, so
 * layout changes, dark styling and click listeners are applied once and the same view tree is
 * returned again later. When the view is created it loads the user's own member record and member
 * config for the current circle, then fills static texts and attaches listeners once (guarded by
 * isInitialized), and then loads the circle menu. onResume refreshes the account rows, the nav bar
 * lock state and the three switches from stored data; every switch change made by code is wrapped
 * by setting the triggeredByDeveloper tag to true and then back to null. Picking another circle in
 * the drop-down menu replaces the shared currentCircle, rebuilds the menu, reloads member data and
 * switches, and resubscribes the data stream in the background. Coroutines from this scope run on
 * the main thread under one Job, which onDestroy cancels.
 */
package net.obvolio.familytracker.view.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.afollestad.materialdialogs.MaterialDialog
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.DeveloperOptionsManager
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.MemberConfig
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.manager.StickyNotificationManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentSettingsBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.getCompletedTask
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.service.ShareManager
import net.obvolio.familytracker.service.mqtt.MQTTForegroundService
import net.obvolio.familytracker.util.Animations
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.manager.FadInFadOutAlphaAnimationManager
import net.obvolio.familytracker.view.manager.SettingsManager

/**
 * Acts as its own CoroutineScope, so a bare launch here runs on the main thread as a child of job.
 * lifecycleScope.launch, app.launch and the CoroutineScope(Dispatchers.IO) in the
 * sticky-notification dialog sit outside that job, so onDestroy does not cancel them.
 */
class SettingsFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    /**
     * Parent of every coroutine started through this fragment's own scope, including menu loading
     * and logout; cancelling it in onDestroy cancels all of them.
     */
    private val job = Job()

    /**
     * Combines Dispatchers.Main with job, so launch blocks can touch the binding's views directly
     * without switching threads.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Inflated only when onCreateView finds it null; later calls detach the same root and return
     * it. Listeners attached to it therefore stay in place, and isInitialized keeps onViewCreated
     * from attaching them again.
     */
    internal var _binding: FragmentSettingsBinding? = null

    // Set when the screen is opened from the notification telling that some data sharing is off
    private var screenOpenedFromDataSharingOffNotification: Boolean? = null

    /**
     * Returns the cached root when one exists. On the first call it inflates, moves the circle
     * menu and profile header below the status bar and applies dark styling.
     * updateViewBySubscription runs on every call, so the subscription card matches the current
     * circle whenever the view is shown again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Each view request stores the tag in the shared companion field and adds it to the
        // activity's parent-fragment tag list; a null tag sets settingsFragmentTag to null and
        // adds nothing to the list.
        settingsFragmentTag = tag
        tag?.let { MainActivity.parentFragmentsTags.add(it) }

        if (_binding == null) {
            _binding = FragmentSettingsBinding.inflate(layoutInflater)

            //region <update cirlces menu margin, for adjusting to status bar start>
            // update top margin of circlesDropDownMenuLayout based on status bar height,
            // to update layout behind the status bar
            val circlesDropDownMenuLayout = _binding!!.circleMenuLayout.root
            // The cast requires the menu root to sit in a RelativeLayout; with any other parent
            // layout the cast throws and onCreateView fails.
            val circlesDropDownMenuLayoutParams = circlesDropDownMenuLayout
                .layoutParams as RelativeLayout.LayoutParams
            // The top margin is the status bar height plus the value of 24.dpToPixels(); for
            // example, a 63 px status bar and a value of 63 give a 126 px margin.
            circlesDropDownMenuLayoutParams.topMargin =
                StatusBarManager.getStatusBarHeight(requireActivity()) + 24.dpToPixels().toInt()
            circlesDropDownMenuLayoutParams.bottomMargin = 10.dpToPixels().toInt()
            // Assigning layoutParams back is what makes the view pick up the changed margins and
            // request a new layout.
            circlesDropDownMenuLayout.layoutParams = circlesDropDownMenuLayoutParams


            // top margin of the user profile view, below the status bar
            val userProfileParentViewLayout = _binding!!.userProfileParentView
            val userProfileParentViewLayoutParams = userProfileParentViewLayout
                .layoutParams as RelativeLayout.LayoutParams
            // Uses the same status bar offset as the menu, but with a larger 90 dp gap below it.
            userProfileParentViewLayoutParams.topMargin =
                StatusBarManager.getStatusBarHeight(requireActivity()) + 90.dpToPixels().toInt()
            userProfileParentViewLayout.layoutParams = userProfileParentViewLayoutParams
            //endregion <update cirlces menu margin, for adjusting to status bar end>

            if (isDarkMode()) changeViewToDarkMode()
        } else {
            (_binding!!.root.parent as? ViewGroup)?.removeView(_binding!!.root)
            (_binding!!.root.parent as? ViewGroup)?.endViewTransition(_binding!!.root)
        }
        // Launches its own coroutine and returns at once, so the card is restyled after the view
        // has been returned.
        updateViewBySubscription()
        return _binding!!.root
    }

    /**
     * Runs on every view creation, but view and listener setup happens only while isInitialized is
     * false; circle member data and the circle menu are reloaded each time.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logged on every view creation, including when the cached view is reused.
        AppEvent.logSettingsScreenShowed()

        // When the user click on the notification that say that there is some data sharing
        // that is off, it will open the settings page, flag for detecting if the settings page
        // opened by this manner
        screenOpenedFromDataSharingOffNotification =
            arguments?.getBoolean(KEY_SCREEN_OPENED_FROM_DATA_SHARING_OFF_NOTIFICATION)
        Logger.debug("DDDDDD", "screenOpenedFromDataSharingOffNotification $screenOpenedFromDataSharingOffNotification")
        // If the Settings screen is opened from the DataSharingOff notification, trigger the animation effect
        screenOpenedFromDataSharingOffNotification?.let {
            if (it) {
                FadInFadOutAlphaAnimationManager.setAnimationToAppOptimizationView(_binding!!.settingsContentLayout.animationView)
                // re-initialize the flag
                screenOpenedFromDataSharingOffNotification = false
                arguments = null
            }
        }

        // Fills in the name and avatar on the main thread; with no current user, the name text
        // becomes null and the avatar lookup receives a null user.
        launch {
            _binding!!.userNameTextView.text = currentUser?.fullName
            _binding!!.userAvatarImageView.setImageBitmap(MediaManager.getUserAvatar(currentCircle, currentUser))
        }
        // Member data must load before setup, because the listeners use circleMember and
        // circleMemberConfig, which are lateinit. With no current circle or a failed load, the
        // coroutine ends here, and neither the setup nor the circle menu runs.
        launch {
            try {
                val currentCircle = currentCircle ?: return@launch
                updateEntities(currentCircle)
            } catch (e: Exception) {
                Logger.error(e)
                return@launch
            }

            try {
                // isInitialized turns true only when both setup steps succeed; if either one
                // throws, setup runs again on the next view creation.
                if (!isInitialized) {
                    try {
                        initializeViews()
                        initializeListeners()
                        isInitialized = true
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
                // Started as a child coroutine so that menu loading does not hold up this block;
                // it still runs under job.
                launch { loadCirclesAndMenu() }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Circles known to the menu. With one circle or none, tapping the current circle does nothing,
     * and showCircleMenu uses the count to size the list.
     */
    internal var circles: List<Circle> = emptyList()
    /**
     * Set at the end of initializeViews; it stays null if the fragment had no activity at that
     * time.
     */
    private var screenSize: Size? = null

    /**
     * Refreshes state that can change while the screen is away: account type, email verification,
     * the circle's lock state and the switch values. It also clears the triggeredByDeveloper tag
     * that onPause set.
     */
    override fun onResume() {
        super.onResume()

        (activity as? MainActivity)?.setCurrentOptionBottomBarMenu(4)

        (requireActivity() as? MainActivity)?.bottomBarOverlayView?.setOnTouchListener { _, _ ->
            hideCircleMenu()
            true
        }


        val firebaseUser = FirebaseManager.firebaseUser

        // Anonymous users see the sign-up card and no logout row; the share row's bottom margin
        // changes with this, 13 dp here and 11 dp for signed-in users.
        if (firebaseUser != null && firebaseUser.isAnonymous) {
            _binding!!.settingsContentLayout.signUpCardView.show()
            _binding!!.settingsContentLayout.logoutLineView.hide()
            _binding!!.settingsContentLayout.logoutParentView.hide()

            val parentViewLayout = _binding!!.settingsContentLayout.shareAppParentView
            val parentViewLayoutParams = parentViewLayout
                .layoutParams as RelativeLayout.LayoutParams
            parentViewLayoutParams.bottomMargin = 13.dpToPixels().toInt()
            parentViewLayout.layoutParams = parentViewLayoutParams
        } else {
            _binding!!.settingsContentLayout.signUpCardView.hide()
            _binding!!.settingsContentLayout.logoutLineView.show()
            _binding!!.settingsContentLayout.logoutParentView.show()

            val parentViewLayout = _binding!!.settingsContentLayout.shareAppParentView
            val parentViewLayoutParams = parentViewLayout
                .layoutParams as RelativeLayout.LayoutParams
            parentViewLayoutParams.bottomMargin = 11.dpToPixels().toInt()
            parentViewLayout.layoutParams = parentViewLayoutParams

            // Runs in lifecycleScope, not under this fragment's job. The Firebase user is reloaded
            // only when the preference asks for it and the email is still unverified, and a
            // verification found by that reload is logged. Any failure is swallowed, which leaves
            // the hint as it was.
            lifecycleScope.launch {
                try {
                    if (Preferences.shouldReloadFirebaseUser() && !FirebaseManager.isEmailVerified()) {
                        FirebaseManager.authFirebase.currentUser?.reload()?.getCompletedTask()
                        if (FirebaseManager.isEmailVerified()) AppEvent.logEmailVerifiedSuccessfully()
                    }

                    // Verified accounts get the edit hint in light gray and no warning icon;
                    // unverified ones get the verify prompt in its warning color, plus the icon.
                    if (FirebaseManager.isEmailVerified()) {
                        _binding!!.settingsContentLayout.accountSettingsDetailsTextView.text =
                            Resources.getString(R.string.edit_personal_setting_hint)
                        _binding!!.settingsContentLayout.accountSettingsDetailsTextView.setTextColor(
                            Resources.getColor(R.color.gray_light)
                        )
                        _binding!!.settingsContentLayout.notVerifiedImageView.hide()
                    } else {
                        _binding!!.settingsContentLayout.accountSettingsDetailsTextView.text =
                            Resources.getString(R.string.verify_account)
                        _binding!!.settingsContentLayout.accountSettingsDetailsTextView.setTextColor(
                            Resources.getColor(R.color.no_status_updates_dialog_hint_color)
                        )
                        _binding!!.settingsContentLayout.notVerifiedImageView.show()
                    }
                } catch (e: Exception) {
                }
            }
        }

        // A locked circle hides the nav bar and an unlocked one shows it; with no current circle,
        // the nav bar is left as it is.
        launch {
            val currentCircle = currentCircle ?: return@launch
            val isLocked = currentCircle.isLocked()
            if (!isLocked) {
                (activity as MainActivity?)?.showNavBarView()
            } else {
                (activity as MainActivity?)?.hideNavBarView()
            }
        }


        // Clears the tag on all three switches so that later changes are no longer marked as
        // code-driven. onPause sets the tag back to true, and code that sets isChecked directly
        // wraps the write in the same way.
        _binding!!.settingsContentLayout.dataSharingSwitch.materialSwitch.setTag(R.integer.triggeredByDeveloper, null)
        _binding!!.settingsContentLayout.healthDataSharingSwitch.materialSwitch
            .setTag(R.integer.triggeredByDeveloper, null)
        _binding!!.settingsContentLayout.stickyNotificationStateSwitch.materialSwitch
            .setTag(R.integer.triggeredByDeveloper, null)
        // Loads the stored values into the switches; this runs as a coroutine because loading
        // member data suspends, and failures are only logged.
        launch {
            try {
                updateSwitchesState()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }


    /**
     * Marks all three switches as code-driven while the screen is paused, so state changes before
     * the next onResume carry that mark, and stops the attention animation.
     */
    override fun onPause() {
        super.onPause()
        _binding!!.settingsContentLayout.dataSharingSwitch.materialSwitch.setTag(R.integer.triggeredByDeveloper, true)
        _binding!!.settingsContentLayout.healthDataSharingSwitch.materialSwitch
            .setTag(R.integer.triggeredByDeveloper, true)
        _binding!!.settingsContentLayout.stickyNotificationStateSwitch.materialSwitch
            .setTag(R.integer.triggeredByDeveloper, true)
        FadInFadOutAlphaAnimationManager.cancelAnimation(_binding!!.settingsContentLayout.animationView)
    }

    /**
     * isInitialized is reset so that a new view would get its setup again; cancelling job stops
     * every coroutine launched through this scope.
     */
    override fun onDestroy() {
        super.onDestroy()
        isInitialized = false
        job.cancel()
    }

    /**
     * Back is consumed in priority order: an open circle menu is closed first; otherwise a locked
     * circle sends the user to the home destination instead of leaving; in any other case,
     * returning false lets the default back handling run.
     */
    override fun onBackPressed(): Boolean {
        when {
            isCirclesDropDownMenuOpen -> {
                hideCircleMenu()
                return true
            }
            currentCircleIsLocked -> {
                findNavController().navigate(R.id.bottomBarHome)
                return true
            }
            else -> {
                return false
            }
        }
    }


    /**
     * Own membership in the current circle; reading it before updateEntities has finished throws,
     * so listeners are attached only after that load.
     */
    internal lateinit var circleMember: CircleMember
    /**
     * The config lookup takes the member loaded just before it, so the two calls must stay in this
     * order. Both fields are replaced on view creation, on each resume through updateSwitchesState
     * and on a circle change.
     */
    private suspend fun updateEntities(circle: Circle) {
        circleMember = CircleMemberManager.getOwnCircleMember(circle)
        circleMemberConfig = CircleMemberManager.getMemberConfigImmediately(circleMember)
    }

    /**
     * Fills in text that depends on remote config, the app version and the user's gender.
     * currentUser!! throws when there is no user; onViewCreated catches that and leaves
     * isInitialized false, so setup is retried the next time.
     */
    private fun initializeViews() {
        // If LocationAccuracy Sticky notification is not enabled, hide the related Switch View
        if (!RemoteConfigManager.locationAccuracyStickyNotificationEnabled) {
            _binding!!.settingsContentLayout.stickyNotificationStateParentView.hide()
            _binding!!.settingsContentLayout.stickyNotificationStateLineView.hide()
        } else {
            _binding!!.settingsContentLayout.stickyNotificationStateParentView.show()
            _binding!!.settingsContentLayout.stickyNotificationStateLineView.show()
        }

        // The version string resource serves as a format pattern, with the app version as its
        // argument.
        _binding!!.settingsContentLayout.versionTextView.text =
            String.format(Resources.getString(R.string.version), app.version)

        // Gender is passed as a format argument, so the resource string can word the hint for this
        // user.
        _binding!!.settingsContentLayout.circlesManagementDetailsTextView.text =
            Resources.getString(R.string.circles_setting_hint, currentUser!!.gender)

        _binding!!.settingsContentLayout.manageSubscriptionDetailsTextView.text =
            Resources.getString(R.string.subscription_setting_hint, currentUser!!.gender)

        // The hint lists the three sections reached from app settings, joined with commas.
        _binding!!.settingsContentLayout.appSettingsHintTextView.text =
            Resources.getString(R.string.language) + ", " +
                    Resources.getString(R.string.theme) + ", " +
                    Resources.getString(R.string.units)


        _binding!!.settingsContentLayout.helpDetailsTextView.text =
            Resources.getString(R.string.tutorials) + ", " +
                    Resources.getString(R.string.faqs) + ", " +
                    Resources.getString(R.string.optimizing_location_accuracy)


        // hide create/join circle layout
        _binding!!.circleMenuLayout.createOrJoinCircleParentView.hide()

        updateCircleRemainingDaysNumberView()

        // Menu width depends on the real screen size; the method applies a 500 dp rule.
        updateCirclesDropDownMenuCardViewWidth()

        // The early return skips only this assignment, since it is the last step.
        screenSize = DisplayUtils.getRealScreenSize(activity ?: return)
    }


    /**
     * The caller runs this only while isInitialized is false, so these listener groups are
     * attached once per successful setup.
     */
    private fun initializeListeners() {
        initializeUserSettingsListeners()
        initializeCircleSettingsListeners()

        // Opens the same destination as the account settings row, but passes
        // KEY_PRESSED_ON_USER_PROFILE = true so that screen can tell the two entry points apart.
        _binding!!.userProfileParentView.setOnClick {
            val arg = Bundle()
            arg.putBoolean(KEY_PRESSED_ON_USER_PROFILE, true)
            findNavController().navigate(R.id.editPersonalInfo, arg)
        }

        // The menu consumes every touch that reaches it, so taps on its empty areas do not fall
        // through to the settings content behind it.
        _binding!!.circleMenuLayout.root.setOnTouchListener { _, _ -> true }
        // The empty view is shown only while the menu is open; a touch anywhere on it closes the
        // menu and is consumed.
        _binding!!.settingsEmptyView.setOnTouchListener { _, _ ->
            hideCircleMenu()
            true
        }

        _binding!!.settingsContentLayout.privacyPolicyView.initializePrivacyPolicyClickable(this)

        // The current circle is removed from the listed ones, so with one circle or none there is
        // nothing to switch to and the tap is ignored; otherwise the tap toggles the menu.
        _binding!!.circleMenuLayout.currentCircleRelativeLayout.setOnClickListener {
            if (circles.size <= 1) return@setOnClickListener

            if (!isCirclesDropDownMenuOpen) {
                showCircleMenu()
            } else hideCircleMenu()
        }

        // hidedView swallows all touches; onCurrentCircleChanged shows it while a circle switch is
        // in progress, which blocks input.
        _binding!!.hidedView.setOnTouchListener { _, _ -> true }

        // Navigates to sign-up first and then registers this fragment with the activity as the
        // sign-up target.
        _binding!!.settingsContentLayout.signUpParentView.setOnClick {
            AppEvent.logSignUpButtonInSettingsScreenClicked()
            findNavController().navigate(R.id.signUpFragment)
            (activity as? MainActivity)?.setSignUpTargetFragment(this@SettingsFragment)
        }
    }

    //region <initialize sub-layouts listeners>
    private fun initializeUserSettingsListeners() {
        initializeLogOutLayoutClickedListener()


        _binding!!.settingsContentLayout.accountSettingsParentView.setOnClick {
            AppEvent.logAccountSettingsButtonClicked()
            startEditPersonalInfoFragment()
        }

        _binding!!.settingsContentLayout.circlesManagementParentView.setOnClick { startCircleManagementFragment() }

        _binding!!.settingsContentLayout.appSettingsParentView.setOnClick {
            findNavController().navigate(R.id.appSettingsFragment)
        }

        _binding!!.settingsContentLayout.contactUsParentView.setOnClick {
            findNavController().navigate(R.id.contactUsFragment)
        }


        _binding!!.settingsContentLayout.requestNewFeatureParentView.setOnClick {
            findNavController().navigate(R.id.requestFeatureFragment)
        }


        _binding!!.settingsContentLayout.helpParentView.setOnClick {
            AppEvent.logHelpButtonClicked()
            findNavController().navigate(R.id.helpFragment)
        }


        // Developer options open only when the preference enables them; the long click is consumed
        // either way, so no click follows it.
        _binding!!.settingsContentLayout.versionTextView.setOnLongClickListener {
            if (Preferences.isDeveloperOptionsEnabled()) {
                DeveloperOptionsManager.showDeveloperOptions(requireActivity(), it)
            }
            return@setOnLongClickListener true
        }


        // With no context, the share is skipped silently after the event has been logged.
        _binding!!.settingsContentLayout.shareAppParentView.setOnClick {
            AppEvent.logShareAppButtonClicked()
            ShareManager.share("https://app-links.example/downloadApp", context ?: return@setOnClick)
        }


        _binding!!.settingsContentLayout.healthProfileParentView.setOnClick {
            findNavController().navigate(R.id.myHealthProfileScreen)
        }
    }

    private fun initializeCircleSettingsListeners() {
        _binding!!.settingsContentLayout.circleNotificationParentView.setOnClick {
            findNavController().navigate(R.id.notificationsFragment)
        }


        _binding!!.settingsContentLayout.manageSubscriptionParentView.setOnClick { UpgradeToPremiumNavigation(this@SettingsFragment).navigate() }


        // Tapping the row simulates a tap on the switch, so both go through the same
        // attemptToSwitch handler.
        _binding!!.settingsContentLayout.circleDataSharingParentView.setOnClick {
            _binding!!.settingsContentLayout.dataSharingSwitch.materialSwitch.performClick()
        }


        _binding!!.settingsContentLayout.circleHealthDataSharingParentView.setOnClick {
            _binding!!.settingsContentLayout.healthDataSharingSwitch.materialSwitch.performClick()
        }


        // The lambda returns the state the switch should show. `originalChecked` is the current
        // state and is returned on any failure, so the switch stays unchanged.
        _binding!!.settingsContentLayout.dataSharingSwitch.attemptToSwitch { materialSwitch, originalChecked ->
                try {
                    // Saves the switch's isChecked through SettingsManager and shows the value the
                    // setter returns. Example: originalChecked false and the setter returns true,
                    // so the toggle handler starts, the attention animation stops and the switch
                    // shows on; if the setter throws, the switch stays off.
                    val newValue = SettingsManager.setCircleDataSharingEnabled(materialSwitch.isChecked, circleMember)
                    try {
                        // The handler runs on the app-wide scope on Dispatchers.Default, not under
                        // job, so it keeps running after this fragment is destroyed; it starts
                        // only when the stored value actually changed.
                        if (originalChecked != newValue) app.launch(Dispatchers.Default) { DataSharingToggleHandler(this@SettingsFragment, originalChecked).handle(this) }
                        if (isDarkMode()) _binding!!.settingsContentLayout.dataSharingSwitch
                            .updateSwitchColorBlueStyleForDarkMode(newValue)
                        // Turning sharing on stops the attention animation.
                        if (newValue) {
                            FadInFadOutAlphaAnimationManager.cancelAnimation(_binding!!.settingsContentLayout.animationView)
                        }
                    } catch (e: Exception) { return@attemptToSwitch originalChecked }
                    return@attemptToSwitch newValue
                } catch (e: Exception) { return@attemptToSwitch originalChecked }
            }


        // Logs the click, writes the new value into the shared circleMemberConfig and lets
        // SettingsManager store that config; the switch shows the returned value, or
        // originalChecked if anything throws.
        _binding!!.settingsContentLayout.healthDataSharingSwitch.attemptToSwitch { materialSwitch, originalChecked ->
            try {
                AppEvent.logHealthDataSharingSwitchClicked()
                circleMemberConfig.healthDataSharingEnabled = materialSwitch.isChecked
                val newValue = SettingsManager.setCircleHealthDataSharingEnabled(circleMemberConfig)
                if (isDarkMode()) _binding!!.settingsContentLayout.healthDataSharingSwitch
                    .updateSwitchColorBlueStyleForDarkMode(newValue)
                return@attemptToSwitch newValue
            } catch (e: Exception) { return@attemptToSwitch originalChecked }
        }


        _binding!!.settingsContentLayout.stickyNotificationStateParentView.setOnClick {
            _binding!!.settingsContentLayout.stickyNotificationStateSwitch.materialSwitch.performClick()
        }

        _binding!!.settingsContentLayout.stickyNotificationStateSwitch.attemptToSwitch { _, originalChecked ->
            var switchState = !originalChecked // new user state instead of current one
            try {
                // Turning off needs no confirmation: the user config is saved first, then the
                // sticky notification is disabled and the foreground service is stopped.
                if (!switchState) {
                    UserManager.updateUserConfig(locationAccuracyStickyNotificationEnabled = switchState)

                    StickyNotificationManager.setLocationAccuracyStickyNotificationEnabled(false)
                    MQTTForegroundService.stop()
                } else { // Show a Dialog to inform the user about the possible risks
                    // Turning on suspends until the user answers the dialog. Yes saves the new
                    // state, No keeps originalChecked, and if the dialog cannot be shown
                    // originalChecked is kept as well.
                    switchState = suspendCancellableCoroutine { continuation ->
                        try { DialogManager.show(
                                requireContext(),
                                R.string.asking_sticy_notification_dialog_title,
                                R.string.asking_sticy_notification_dialog_content,
                                R.string.yes,
                                {
                                    // The config update is a suspend call, so it runs on IO. The
                                    // continuation is resumed only after the update finishes,
                                    // with originalChecked if it fails.
                                    CoroutineScope(Dispatchers.IO).launch {
                                        // switchState is also assigned inside the callback, but
                                        // the value the switch shows is the one passed to resume.
                                        try {
                                            switchState = true
                                            UserManager.updateUserConfig(locationAccuracyStickyNotificationEnabled = switchState)

                                            StickyNotificationManager.setLocationAccuracyStickyNotificationEnabled(true)
                                            // For anonymous users, the foreground service is
                                            // stopped even though the notification setting has
                                            // just been enabled.
                                            if (FirebaseManager.firebaseUser?.isAnonymous == true) {
                                                MQTTForegroundService.stop()
                                            }
                                            continuation.resume(switchState)
                                        } catch (e: Exception) {
                                            Logger.error(e)
                                            continuation.resume(originalChecked)
                                        }
                                    }
                                },
                                R.string.no,
                                {
                                    continuation.resume(originalChecked)
                                }
                            )
                        } catch (e: Exception) {
                            continuation.resume(originalChecked)
                            Logger.error(e)
                        }
                    }
                }
                // Both branches return switchState; in dark mode the switch is first recolored to
                // match it.
                return@attemptToSwitch if (isDarkMode()) {
                    _binding!!.settingsContentLayout.stickyNotificationStateSwitch
                        .updateSwitchColorBlueStyleForDarkMode(switchState)
                    switchState
                } else switchState
            } catch (e: Exception) { return@attemptToSwitch originalChecked }
        }
    }

    /**
     * The logout dialog does not open when the fragment is not attached to a MainActivity or when
     * DialogManager.showNoInternetConnection returns true.
     */
    private fun initializeLogOutLayoutClickedListener() {
        _binding!!.settingsContentLayout.logoutParentView.setOnClick {
            val activity = (activity as MainActivity?) ?: return@setOnClick
            if (DialogManager.showNoInternetConnection(activity)) return@setOnClick
            showLogOutDialog()
        }
    }
    //endregion <initialize sub-layouts listeners>

    private fun startEditPersonalInfoFragment() {
        findNavController().navigate(R.id.editPersonalInfo)
    }

    private fun startCircleManagementFragment() {
        findNavController().navigate(R.id.circleManagementFragment)
    }

    /**
     * Member settings for the current circle; the health switch writes into this same object
     * before saving it, and updateEntities replaces it.
     */
    private lateinit var circleMemberConfig: MemberConfig

    /**
     * Read by onBackPressed; it stays false until the circle menu or a circle change has read the
     * lock state.
     */
    private var currentCircleIsLocked: Boolean = false
    /**
     * Guards the one-time setup in onViewCreated; onDestroy resets it.
     */
    private var isInitialized: Boolean = false

    /**
     * Picks one of four card styles from two tests, dark mode first and then whether the current
     * circle is non-rewarded premium. Premium styles read manage subscriptions and sit flush, with
     * 0 dp side margins, 5 dp top and 7 dp bottom. Free styles read upgrade to premium on the
     * gradient, with 16 dp side margins, 10 dp top and 16 dp bottom. A null current circle throws
     * at currentCircle!!, which is only logged and leaves the card as it was.
     */
    private fun updateViewBySubscription() {
        launch {
            try {
                // Used only for the icon tint in the dark premium style; the light premium branch
                // uses colorPrimary directly.
                val primaryColor =
                    if (isDarkMode()) R.color.dark_mode_blue_color else R.color.colorPrimary

                when {
                    isDarkMode() -> {
                        // user is premium
                        if (currentCircle!!.isNonRewardedPremium()) {
                            // change manage subscription text view and card view
                            _binding!!.settingsContentLayout.manageSubscriptionTextView.text =
                                Resources.getString(R.string.manage_subscriptions)
                            // change manage subscription button tint and text color
                            _binding!!.settingsContentLayout
                                .manageSubscriptionCardView.setBackgroundResource(R.color.dark_mode_bg_color)

                            val manageSubscriptionCardViewLayoutParams =
                                (_binding!!.settingsContentLayout
                                    .manageSubscriptionCardView.layoutParams as RelativeLayout.LayoutParams)
                            manageSubscriptionCardViewLayoutParams.setMarginStart(0)
                            manageSubscriptionCardViewLayoutParams.setMarginEnd(0)
                            manageSubscriptionCardViewLayoutParams.topMargin = 5.dpToPixels().toInt()
                            manageSubscriptionCardViewLayoutParams.bottomMargin = 7.dpToPixels().toInt()
                            _binding!!.settingsContentLayout
                                .manageSubscriptionCardView.layoutParams = manageSubscriptionCardViewLayoutParams

                            _binding!!.settingsContentLayout
                                .manageSubscriptionDetailsTextView
                                .setTextColor(Resources.getColor(R.color.gray_light))

                            _binding!!.settingsContentLayout
                                .manageSubscriptionTextView
                                .setTextColor(Resources.getColor(R.color.white))

                            _binding!!.settingsContentLayout.manageSubscriptionImageView.imageTintList =
                                ContextCompat
                                    .getColorStateList(app, primaryColor)
                        }
                        // user is free
                        else {
                            // change manage subscription text view and card view
                            _binding!!.settingsContentLayout.manageSubscriptionTextView.text =
                                Resources.getString(R.string.upgrade_to_premium)
                            // change manage subscription button tint and text color
                            _binding!!.settingsContentLayout
                                .manageSubscriptionCardView
                                .setBackgroundResource(R.drawable.manage_subscription_gradient)

                            _binding!!.settingsContentLayout
                                .manageSubscriptionDetailsTextView
                                .setTextColor(Resources.getColor(R.color.white))

                            _binding!!.settingsContentLayout
                                .manageSubscriptionTextView.setTextColor(Resources.getColor(R.color.white))

                            _binding!!.settingsContentLayout.manageSubscriptionImageView.imageTintList =
                                ContextCompat
                                    .getColorStateList(
                                        app, R.color.white
                                    )

                            val manageSubscriptionCardViewLayoutParams =
                                (_binding!!.settingsContentLayout
                                    .manageSubscriptionCardView.layoutParams as RelativeLayout.LayoutParams)
                            manageSubscriptionCardViewLayoutParams.setMarginStart(16.dpToPixels().toInt())
                            manageSubscriptionCardViewLayoutParams.setMarginEnd(16.dpToPixels().toInt())
                            manageSubscriptionCardViewLayoutParams.topMargin = 10.dpToPixels().toInt()
                            manageSubscriptionCardViewLayoutParams.bottomMargin = 16.dpToPixels().toInt()
                            _binding!!.settingsContentLayout
                                .manageSubscriptionCardView.layoutParams = manageSubscriptionCardViewLayoutParams
                        }
                    }
                    // user is premium
                    currentCircle!!.isNonRewardedPremium() -> {
                        // change manage subscription text view and card view
                        _binding!!.settingsContentLayout.manageSubscriptionTextView.text =
                            Resources.getString(R.string.manage_subscriptions)
                        // change manage subscription button tint and text color
                        _binding!!.settingsContentLayout
                            .manageSubscriptionCardView.setBackgroundResource(R.color.white)

                        val manageSubscriptionCardViewLayoutParams =
                            (_binding!!.settingsContentLayout
                                .manageSubscriptionCardView.layoutParams as RelativeLayout.LayoutParams)
                        manageSubscriptionCardViewLayoutParams.setMarginStart(0)
                        manageSubscriptionCardViewLayoutParams.setMarginEnd(0)
                        manageSubscriptionCardViewLayoutParams.topMargin = 5.dpToPixels().toInt()
                        manageSubscriptionCardViewLayoutParams.bottomMargin = 7.dpToPixels().toInt()
                        _binding!!.settingsContentLayout
                            .manageSubscriptionCardView.layoutParams = manageSubscriptionCardViewLayoutParams

                        _binding!!.settingsContentLayout
                            .manageSubscriptionDetailsTextView
                            .setTextColor(Resources.getColor(R.color.gray_light))

                        _binding!!.settingsContentLayout
                            .manageSubscriptionTextView
                            .setTextColor(Resources.getColor(R.color.black))

                        _binding!!.settingsContentLayout.manageSubscriptionImageView.imageTintList =
                            ContextCompat
                                .getColorStateList(
                                    app, R.color.colorPrimary
                                )
                    }
                    // user is free
                    else -> {
                        // change manage subscription text view and card view
                        _binding!!.settingsContentLayout.manageSubscriptionTextView.text =
                            Resources.getString(R.string.upgrade_to_premium)
                        // change manage subscription button tint and text color
                        _binding!!.settingsContentLayout
                            .manageSubscriptionCardView
                            .setBackgroundResource(R.drawable.manage_subscription_gradient)

                        _binding!!.settingsContentLayout
                            .manageSubscriptionDetailsTextView
                            .setTextColor(Resources.getColor(R.color.white))

                        _binding!!.settingsContentLayout
                            .manageSubscriptionTextView.setTextColor(Resources.getColor(R.color.white))

                        _binding!!.settingsContentLayout.manageSubscriptionImageView.imageTintList =
                            ContextCompat
                                .getColorStateList(
                                    app, R.color.white
                                )

                        val manageSubscriptionCardViewLayoutParams =
                            (_binding!!.settingsContentLayout
                                .manageSubscriptionCardView.layoutParams as RelativeLayout.LayoutParams)
                        manageSubscriptionCardViewLayoutParams.setMarginStart(16.dpToPixels().toInt())
                        manageSubscriptionCardViewLayoutParams.setMarginEnd(16.dpToPixels().toInt())
                        manageSubscriptionCardViewLayoutParams.topMargin = 10.dpToPixels().toInt()
                        manageSubscriptionCardViewLayoutParams.bottomMargin = 16.dpToPixels().toInt()
                        _binding!!.settingsContentLayout
                            .manageSubscriptionCardView.layoutParams = manageSubscriptionCardViewLayoutParams
                    }
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Checks connectivity and context again before logging the click and showing the confirmation;
     * the gender argument lets the dialog word its text for the user.
     */
    private fun showLogOutDialog() {
        if (DialogManager.showNoInternetConnection(context ?: return)) return

        AppEvent.logLogOutButtonClicked()
        DialogManager.show(
            context ?: return,
            R.string.log_out_dialog_title,
            R.string.log_out_dialog_message,
            R.string.log_out,
            { dialog: MaterialDialog ->
                dialog.dismiss()

                // Shows a progress dialog and starts logOut as a child of job, so destroying the
                // fragment cancels it; without a context, the click only dismisses the dialog.
                DialogManager.showProgress(context ?: return@show, R.string.log_out)
                launch { logOut() }
            },
            R.string.cancel,
            { dialog -> dialog.dismiss() },
            gender = currentUser?.gender
        )
    }


    /**
     * Recolors the settings sections, the overlay and the circle menu for dark mode; it is called
     * only on first inflation in onCreateView.
     */
    private fun changeViewToDarkMode() {
        _binding!!.settingsContentLayout.userSettingsParentView.setBackgroundResource(R.color.dark_mode_bg_color)
        _binding!!.settingsContentLayout.circleSettingsParentView.setBackgroundResource(R.color.dark_mode_bg_color)
        _binding!!.settingsOverlayView.setBackgroundResource(R.color.action_bar_color)

        //region <change circlesDropDownMenu style to dark mode>
        _binding!!.circleMenuLayout.circlesDropDownMenuParentView.setBackgroundResource(R.color.dark_mode_bg_color2)
        _binding!!.circleMenuLayout.currentCircleParentView.background = Resources.getDrawableWithTint(
            R.drawable.shape_corner_20dp, R.color.dark_mode_bg_color1
        )
        _binding!!.circleMenuLayout.circleNameSelectedTextView.setTextColor(Resources.getColor(R.color.text_pointer))
        //endregion <change circlesDropDownMenu style to dark mode>
    }


    /**
     * The menu takes 53% of the real screen width when that width is below 500.dpToPixels(), and a
     * fixed 250 dp otherwise. Example: a 1000 px screen with 500.dpToPixels() at 1500 gives (1000
     * * .53).toInt() = 530 px. Without an activity, nothing changes.
     */
    private fun updateCirclesDropDownMenuCardViewWidth() {
        val size = DisplayUtils.getRealScreenSize(activity ?: return)
        val width = size.width

        val circlesDropDownMenuParentViewLayout = _binding!!.circleMenuLayout.root.layoutParams

        when {
            width < 500.dpToPixels() -> circlesDropDownMenuParentViewLayout.width = (width * .53).toInt()
            else -> circlesDropDownMenuParentViewLayout.width = 250.dpToPixels().toInt()
        }
    }

    /**
     * Opens the menu by animating the list's height to one 40 dp row per other circle (the count
     * minus one, because the current circle is not listed) plus 3 dp. Example: 4 circles give the
     * pixel values of 3 × 40 dp plus 3 dp; above 6 circles the height is fixed at 225 dp plus 3
     * dp.
     */
    private fun showCircleMenu() {
        val activity = (activity as MainActivity?) ?: return
        val itemsToDisplayCount = circles.size
        when {
            itemsToDisplayCount <= 6 -> {
                Animations.setHeightAnimation(
                    _binding!!.circleMenuLayout.circleParentLinearLayout,
                    (40.dpToPixels() * (itemsToDisplayCount - 1)).toInt() + 3.dpToPixels().toInt(), 100
                )
            }
            else ->
                Animations.setHeightAnimation(
                    _binding!!.circleMenuLayout.circleParentLinearLayout,
                    225.dpToPixels().toInt() + 3.dpToPixels().toInt(), 100
                )
        }

        _binding!!.circleMenuLayout.openCirclesMenuImageView.setImageResource(R.drawable.ic_arrow_up_blue_24dp)
        // The empty view and the bottom-bar overlay catch outside touches while the menu is open,
        // and a touch on either one closes it.
        _binding!!.settingsEmptyView.show()
        activity.showBottomBarOverlayView()
        isCirclesDropDownMenuOpen = true
        // make currentCircleRelativeLayout layout in front to deactivate background's layers
        _binding!!.circleMenuLayout.root.bringToFront()
    }

    /**
     * Tracks whether the menu is open, for the toggle and for onBackPressed; only showCircleMenu
     * and hideCircleMenu set it.
     */
    private var isCirclesDropDownMenuOpen: Boolean = false

    /**
     * Collapses the list to zero height with a duration of 200, hides both touch catchers and
     * resets the arrow; calling it when the menu is already closed just repeats these steps.
     */
    private fun hideCircleMenu() {
        Animations.setHeightAnimation(_binding!!.circleMenuLayout.circleParentLinearLayout, 0, 200)
        _binding!!.circleMenuLayout.openCirclesMenuImageView.setImageResource(R.drawable.ic_arrow_down_blue_24dp)
        isCirclesDropDownMenuOpen = false
        _binding!!.settingsEmptyView.hide()
        (requireActivity() as? MainActivity)?.hideBottomBarOverlayView()
        // to make selected circle linear layout in front
        _binding!!.circleMenuLayout.root.bringToFront()
    }


    /**
     * Runs on the main thread and returns early if the activity is not a MainActivity. It updates
     * the lock state, premium icon, circle name and nav bar, then rebuilds the list from all
     * circles as ordered by orderCircles, minus the current one. withContext waits for every item
     * coroutine launched inside it, so the method returns only after all items are built.
     */
    internal suspend fun updateCirclesDropDownMenu(currentCircle: Circle) {
        withContext(Dispatchers.Main) {
            val activity = (getActivity() as? MainActivity) ?: return@withContext
            currentCircleIsLocked = currentCircle.isLocked()

            // check if current circle is premium to show premium icon
            if (currentCircle.isPremium()) _binding!!.circleMenuLayout.subscriptionImageView.show()
            else _binding!!.circleMenuLayout.subscriptionImageView.hide()

            // update current circle layout
            _binding!!.circleMenuLayout.circleNameSelectedTextView.text = currentCircle.name

            if (currentCircleIsLocked) activity.hideNavBarView()
            else activity.showNavBarView()

            // orderCircles groups the circles by status before the current one is taken out.
            val list = orderCircles(CircleManager.getAllCirclesImmediately())
            // remove drops the first element equal to the current circle, so the menu lists only
            // the other circles.
            list.remove(currentCircle)


            // reset scroll view
            _binding!!.circleMenuLayout.dropDownMenuScrollView.removeAllViews()


            // The old rows were cleared just above; a fresh vertical layout is added to hold all
            // the new rows.
            val linearLayout = LinearLayout(getActivity())
            linearLayout.orientation = LinearLayout.VERTICAL

            _binding!!.circleMenuLayout.dropDownMenuScrollView.addView(linearLayout)


            // All rows share one params object, full width and 40 dp high, which matches the 40 dp
            // per row that showCircleMenu uses for its height.
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                40.dpToPixels().toInt()
            )

            for (circle in list)
                launch { updateCircleMenuItem(circle, list, params, linearLayout) }
        }
    }

    /**
     * The view's tag must hold the Circle the row stands for, or the cast throws on click; the
     * no-internet check can stop the switch before it starts.
     */
    internal fun setCircleMenuItemClickedListener(view: View) {
        view.setOnClick {
            if (DialogManager.showNoInternetConnection(context ?: return@setOnClick)) return@setOnClick
            onCurrentCircleChanged(view.tag as Circle)
        }
    }

    /**
     * Switches circles on the main thread. Input is blocked by hidedView; then the shared
     * currentCircle is replaced, and ads, name, lock flag and menu are updated before member data,
     * switches and avatar are reloaded. Each inner step logs its own failure and lets the rest
     * continue; an error outside those steps shows a general error dialog.
     */
    private fun onCurrentCircleChanged(newCircle: Circle) {
        launch(Dispatchers.Main) {
            try {
                _binding!!.hidedView.show()
                hideCircleMenu()
                // The old circle is kept only for the ad update, which needs both circles.
                val oldCircle: Circle? = currentCircle
                currentCircle = newCircle
                try {
                    (requireActivity() as MainActivity).updateAdmobWithCircleChange(oldCircle, newCircle)
                } catch (e: Exception) {
                    Logger.error("Admob", "error when updating ad view on circle change", e)
                }
                _binding!!.circleMenuLayout.circleNameSelectedTextView.text = currentCircle?.name
                currentCircleIsLocked = newCircle.isLocked()
                try {
                    updateCirclesDropDownMenu(newCircle)
                } catch (e: Exception) {
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                }
                try {
                    // Launches its own coroutine and returns at once.
                    updateViewBySubscription()
                    // Loads member data for the new circle; the switch values read next come from
                    // this new config.
                    updateEntities(currentCircle!!)

                    val isDataSharingEnabled = circleMemberConfig.dataSharingEnabled
                    val isHealthDataSharingEnabled = circleMemberConfig.healthDataSharingEnabled
                    // Switch writes are wrapped in the code-driven tag, the same bracket used in
                    // updateSwitchesState.
                    _binding!!.settingsContentLayout.dataSharingSwitch.materialSwitch
                        .setTag(R.integer.triggeredByDeveloper, true)
                    _binding!!.settingsContentLayout.healthDataSharingSwitch.materialSwitch
                        .setTag(R.integer.triggeredByDeveloper, true)
                    _binding!!.settingsContentLayout.dataSharingSwitch.materialSwitch.isChecked = isDataSharingEnabled
                    _binding!!.settingsContentLayout.healthDataSharingSwitch.materialSwitch.isChecked = isHealthDataSharingEnabled
                    _binding!!.settingsContentLayout.dataSharingSwitch.materialSwitch.setTag(R.integer.triggeredByDeveloper, null)
                    _binding!!.settingsContentLayout.healthDataSharingSwitch.materialSwitch.setTag(R.integer.triggeredByDeveloper, null)

                    if (isDarkMode()) {
                        _binding!!.settingsContentLayout.dataSharingSwitch.updateSwitchColorBlueStyleForDarkMode(isDataSharingEnabled)
                        _binding!!.settingsContentLayout.healthDataSharingSwitch
                            .updateSwitchColorBlueStyleForDarkMode(isHealthDataSharingEnabled)
                    }

                    _binding!!.userAvatarImageView.setImageBitmap(MediaManager.getUserAvatar(currentCircle, currentUser))
                } catch (e: Exception) {
                    Logger.error(e)
                }
                _binding!!.hidedView.hide()

                // Subscribing to the new circle's stream runs on Dispatchers.Default as a child of
                // this coroutine, after input has been unblocked.
                launch(Dispatchers.Default) { circleChangeBackgroundTask() }
            } catch (e: Exception) {
                DialogManager.show(
                    context ?: return@launch,
                    R.string.general_error_message,
                    R.string.close
                )
                Logger.error(e)
                CrashlyticsManager.logException(e)
            }
        }
    }

    /**
     * Background part of a circle change: subscribes to the new circle's data stream.
     */
    private suspend fun circleChangeBackgroundTask() {
        // Does nothing unless both a current user and a current circle exist.
        DataStreamReceiver.subscribe(currentUser ?: return, currentCircle ?: return)
    }

    /**
     * Builds the menu order: premium circles, then circles matching isOnlyFreemium, then locked
     * ones, each group in input order. A circle appears once for every group it matches and is
     * left out if it matches none.
     */
    private suspend fun orderCircles(array: List<Circle>): MutableList<Circle> {
        val newArray = mutableListOf<Circle>()
        val premiumArray = array.filter { circle -> circle.isPremium() }
        val freeArray = array.filter { circle -> circle.isOnlyFreemium() }
        val lockedCircles = array.filter { circle -> circle.isLocked() }

        newArray.addAll(premiumArray)
        newArray.addAll(freeArray)
        newArray.addAll(lockedCircles)

        return newArray
    }

    /**
     * Colors the circle state label and its 1 dp border red, using the dark-mode red in dark mode;
     * the tinted drawable is created anew on each call.
     */
    private fun updateCircleRemainingDaysNumberView() {
        val drawable: Drawable
        if (isDarkMode()) {
            _binding!!.circleMenuLayout.circleStateTextView
                .setTextColor(Resources.getColor(R.color.dark_mode_red_color))

            drawable = Resources.getDrawableWithTint(
                R.drawable.shape_border_1dp,
                R.color.dark_mode_red_color
            )
        } else {
            _binding!!.circleMenuLayout.circleStateTextView.setTextColor(Resources.getColor(R.color.red_color))

            drawable = Resources.getDrawableWithTint(
                R.drawable.shape_border_1dp,
                R.color.red_color
            )
        }
        _binding!!.circleMenuLayout.circleStateTextView.background = drawable
    }

    /**
     * Reloads member data and applies the stored values to the three switches, wrapping each write
     * in the code-driven tag; with no current circle, nothing changes.
     */
    private suspend fun updateSwitchesState() {
        val currentCircle = currentCircle ?: return

        updateEntities(currentCircle)
        val isDataSharingEnabled = circleMemberConfig.dataSharingEnabled
        val isHealthDataSharingEnabled = circleMemberConfig.healthDataSharingEnabled
        _binding!!.settingsContentLayout.dataSharingSwitch.materialSwitch
            .setTag(R.integer.triggeredByDeveloper, true)
        _binding!!.settingsContentLayout.dataSharingSwitch.materialSwitch.isChecked = isDataSharingEnabled
        _binding!!.settingsContentLayout.dataSharingSwitch.materialSwitch
            .setTag(R.integer.triggeredByDeveloper, null)

        _binding!!.settingsContentLayout.healthDataSharingSwitch.materialSwitch
            .setTag(R.integer.triggeredByDeveloper, true)
        _binding!!.settingsContentLayout.healthDataSharingSwitch.materialSwitch.isChecked = isHealthDataSharingEnabled
        _binding!!.settingsContentLayout.healthDataSharingSwitch.materialSwitch
            .setTag(R.integer.triggeredByDeveloper, null)

        // Uses the cached user config when present and fetches it otherwise; a missing
        // sticky-notification flag counts as off.
        val config = UserManager.getCurrentUserConfig() ?: UserManager.getUserConfigImmediately()
        _binding!!.settingsContentLayout.stickyNotificationStateSwitch.materialSwitch
            .setTag(R.integer.triggeredByDeveloper, true)
        val stickyNotificationStateEnabled = config.locationAccuracyStickyNotificationEnabled ?: false
        _binding!!.settingsContentLayout.stickyNotificationStateSwitch.materialSwitch.isChecked = stickyNotificationStateEnabled
        _binding!!.settingsContentLayout.stickyNotificationStateSwitch.materialSwitch
            .setTag(R.integer.triggeredByDeveloper, null)

        // In dark mode, each switch is recolored to match its new state.
        if (isDarkMode()) {
            _binding!!.settingsContentLayout.dataSharingSwitch.updateSwitchColorBlueStyleForDarkMode(isDataSharingEnabled)
            _binding!!.settingsContentLayout
                .healthDataSharingSwitch.updateSwitchColorBlueStyleForDarkMode(isHealthDataSharingEnabled)
            _binding!!.settingsContentLayout
                .stickyNotificationStateSwitch.updateSwitchColorBlueStyleForDarkMode(stickyNotificationStateEnabled)
        }
    }

    companion object {
        const val KEY_CIRCLE_ID = "circleId"
        /**
         * Sent with the navigation from the profile header.
         */
        const val KEY_PRESSED_ON_USER_PROFILE = "PRESSED_ON_USER_PROFILE"
        /**
         * Read in onViewCreated; the arguments are cleared once it has triggered the animation.
         */
        const val KEY_SCREEN_OPENED_FROM_DATA_SHARING_OFF_NOTIFICATION = "openedFromDataSharingOffNotification"

        private const val TRANSLATION_X = "translationX"

        /**
         * Shared by every instance; each onCreateView overwrites it with that fragment's tag.
         */
        var settingsFragmentTag: String? = null

        private const val FADE_IN_OUT_CHAT_BUTTON_ANIMATION_DURATION: Long = 250
    }
}
