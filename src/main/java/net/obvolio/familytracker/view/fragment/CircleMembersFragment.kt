/*
 * Shows the circle behind the stored invitation code with its member list, and joins the current
 * user to that circle when continue is tapped. updateUI copies Preferences.invitationCode into
 * code, fetches the circle and its users, fills the header and adapter, and sets invitationCircle.
 * The continue handler fetches the circle again, skips the join if the user is already a member,
 * otherwise joins, links subscriptions, picks the current circle and starts background syncs.
 * navigateTo then picks the next screen from the host activity and whether the circle is active.
 * Fragment coroutines run on Main under a job whose children are cancelled when the view is
 * destroyed.
 */
package net.obvolio.familytracker.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.RewardingTutorialManager
import net.obvolio.familytracker.api.manager.RewardingTutorialStage
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.api.manager.setCurrentCircle
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.manager.HealthManager
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.manager.UserMovementManager
import net.obvolio.familytracker.app.manager.UserMovementProvider
import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentCircleMemberBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.adapter.CircleMembersAdapter

/**
 * Acts as its own coroutine scope and consumes back presses for the host activity.
 */
class CircleMembersFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    companion object {
        const val CIRCLE_MEMBER_FRAGMENT_TAG = "CircleMembersFragment"
    }

    /**
     * Kept across view recreation, which is why onCreateView detaches a previous root before
     * inflating a new one.
     */
    private lateinit var _binding: FragmentCircleMemberBinding
    /**
     * Parent of every coroutine started with this fragment's launch, so onDestroyView can cancel
     * them together.
     */
    private val job = Job()
    /**
     * Starts empty and is handed to the adapter; fetched members arrive later through
     * adapter.setData.
     */
    private var users = mutableListOf<User>()
    /**
     * Copy of Preferences.invitationCode taken in updateUI; null means there is nothing to join.
     */
    private var code: String? = null
    /**
     * Written by both the initial load and the continue handler, so it holds whichever fetch
     * finished last.
     */
    private lateinit var circleAndUsers: Pair<Circle, List<User>>
    /**
     * Set only after updateUI's fetch succeeds; the continue handler reads it for navigation.
     */
    private lateinit var invitationCircle: Circle

    /**
     * Main dispatcher lets launched blocks touch views directly; adding job ties them to this
     * fragment's lifetime.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Detaches the old root from its former parent and ends any pending view transition on it
        // before a fresh binding replaces it.
        if (::_binding.isInitialized) {
            val parent = _binding.root.parent as? ViewGroup
            parent?.removeView(_binding.root)
            parent?.endViewTransition(_binding.root)
        }
        _binding = FragmentCircleMemberBinding.inflate(layoutInflater)
        if (activity is MainActivity) {
            // Top padding equals the status bar height so the title clears it; onViewCreated
            // applies the same padding whatever the host.
            _binding.circleMemberTitleLayout.setPadding(0, StatusBarManager.getStatusBarHeight(requireActivity()), 0, 0)
        }
        if (isDarkMode) {
            changeViewToDarkMode()
        }
        // Needs _binding to be inflated first, because updateUI writes to its views.
        updateUI()
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding.circleMemberTitleLayout.setPadding(
            0,
            StatusBarManager.getStatusBarHeight(requireActivity()),
            0,
            0
        )
        // The same screen logs a separate analytics event when it is part of onboarding.
        if (activity is IntroActivity) {
            AppEvent.logOnboardingJoinCircleScreenShowed()
        } else {
            AppEvent.logJoinCircleScreenShowed()
        }

        _binding.continueCircleMemberTextView.setOnClickListener {

            if (activity is IntroActivity) {
                AppEvent.logOnboardingContinueJoinCircleButtonClicked()
            } else {
                AppEvent.logContinueJoinCircleButtonClicked()
            }

            launch {
                try {

                    // With no invitation code the button only triggers back navigation.
                    if (code == null) {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                        return@launch
                    }

                    val context = this@CircleMembersFragment.context ?: return@launch

                    // A true result means the no-connection dialog was shown, so the join stops.
                    if (DialogManager.showNoInternetConnection(context)) {
                        return@launch
                    }

                    DialogManager.showProgress(this@CircleMembersFragment.context ?: return@launch, R.string.join)

                    // Fetches again so the membership check below uses the circle's current member
                    // list, not the one shown on screen.
                    code?.let { circleAndUsers = CircleManager.getCircleInfoByInvitationCode(it) }

                    // Grouping by id collapses duplicates: users with ids [a, b, a] give the key
                    // set {a, b}.
                    val map = mutableMapOf<String, MutableList<User>>()  // Project user ids to users

                    circleAndUsers.second.forEach {
                        val userList = map.getOrPut(it.id) { mutableListOf() }
                        userList.add(it)
                    }

                    val userIds = map.keys // Ids of the users already in the circle

                    CrashlyticsManager.log("User will join to circle contains Users : ${circleAndUsers.second}")

                    // Uses the stored id when getCurrentUser returns null.
                    val userId = getCurrentUser()?.id ?: Preferences.currentUserId

                    // An existing member gets a toast, and the invitation is cleared and
                    // navigation runs as if the join had succeeded, without calling joinCircle.
                    if (userIds.contains(userId)) {

                        DialogManager.hideProgress()
                        val toast: Toast = Toast.makeText(
                            app,
                            Resources.getString(R.string.user_already_joined_circle_message),
                            Toast.LENGTH_LONG
                        )
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()

                        Preferences.invitationCode = null
                        navigateTo(invitationCircle)

                        return@launch
                    }

                    // code was checked for null above, but it is a mutable property, so the
                    // compiler still requires the assertion.
                    CircleManager.joinCircle(invitationCode = code!!)
                    AppEvent.logJoinGroupEvent(groupId = circleAndUsers.first.id)

                    // Subscription linking and refresh have their own catch blocks, so a failure
                    // there is only logged and the join still goes ahead.
                    try {
                        val unlinkedPurchase = SubscriptionManager.getPurchaseNotLinkedWithCircle()
                        if (unlinkedPurchase != null) {
                            SubscriptionManager.linkPurchaseWithCircle(unlinkedPurchase, circleAndUsers.first)
                            Preferences.purchaseIsNotLinked = null
                        }
                    } catch (error: Exception) {
                        Logger.error(error)
                    }
                    try {
                        SubscriptionManager.getRemoteSubscriptions()
                    } catch (error: Exception) {
                        Logger.error(error)
                    }

                    // Reads the circle list after the join, so a size of 1 means the joined circle
                    // is the user's only circle.
                    val allCircles = CircleManager.getAllCirclesImmediately()

                    if (allCircles.size == 1) {
                        RewardingTutorialManager.saveCurrentStage(RewardingTutorialStage.CIRCLE_JOINED)
                        AppEvent.logTutorialBegin()
                        setCurrentCircle(invitationCircle)
                    }
                    val subscriptions = SubscriptionManager.getSubscriptionsFromDb()
                    val activeCircles = SubscriptionManager.getActiveCirclesFromSubscriptions(subscriptions)
                    // Runs after the size check, so a circle with an active subscription wins:
                    // with two circles and a subscription on one, that circle becomes current.
                    if (activeCircles.isNotEmpty()) {
                        val circle = CircleManager.getCircle(activeCircles.first())
                        setCurrentCircle(circle)
                    }

                    // Started on app's scope rather than this fragment's, so cancelChildren in
                    // onDestroyView does not stop them when navigating away destroys the view.
                    app.launch {
                        try {
                            val date = TimelineManager.getDate()
                            // Falls back to IDLE_ENTERED when no movement activity has been
                            // stored.
                            val lastMovementActivity = Preferences.lastEnteredUserMovementActivity?.second ?: MovementActivity.IDLE_ENTERED
                            // A movement change is sent only when TimelineManager has a date; the
                            // state upload runs in either case.
                            if (date != null) {
                                UserMovementManager.dispatchUserMovementChange(
                                    date,
                                    lastMovementActivity,
                                    UserMovementProvider.MANUAL_INITIAL_EVENT
                                )
                            }

                            MemberStateManager.upstreamLastState(true, true, true, true, true)

                        } catch (error: Exception) {
                            error.message?.let { CrashlyticsManager.log(it) }
                            CrashlyticsManager.logException(error)
                            Logger.error(error)
                        }
                    }
                    app.launch {
                        XMPPManager.getChatsHistory()
                    }

                    app.launch {
                        HealthManager.syncHealthDataWithHealthConnectApp()
                    }

                    // Clearing the code stops the invitation from being offered again; navigation
                    // happens before the progress dialog is hidden.
                    Preferences.invitationCode = null
                    navigateTo(invitationCircle)
                    DialogManager.hideProgress()


                    NotificationsManager.cancelNotification(notificationId = NotificationsManager.CREATE_CIRCLE_ENGAGE_NOTIFICATION_ID)

                } catch (error: Exception) {
                    // The error dialog steps can throw too, so they get their own try and are only
                    // logged.
                    try {
                        Logger.error(error)
                        DialogManager.hideProgress()

                        // The fragment may have been detached while the join was running; with no
                        // context no dialog is shown.
                        val context = this@CircleMembersFragment.context ?: return@launch

                        DialogManager.show(
                            context,
                            R.string.general_error_message,
                            R.string.close
                        )
                    } catch (error: Exception) {
                        Logger.error(error)
                    }
                }
            }
        }

        _binding.backJoinImageView.setOnClickListener {
            onViewBackClickedListener(_binding.backJoinImageView, this)
        }
    }

    override fun onResume() {
        super.onResume()
        StatusBarManager.setLightIconStatusBar(requireActivity())
    }

    override fun onDestroyView() {
        // Cancels only the children, so job stays active and launches made after the view is
        // recreated still run.
        job.cancelChildren()
        super.onDestroyView()
    }

    /**
     * Clears the invitation and deep-link offer data, then goes home inside MainActivity or closes
     * the task otherwise; returning true marks the press as handled.
     */
    override fun onBackPressed(): Boolean {
        Preferences.invitationCode = null
        Preferences.offerParamsGotFromDeepLink = null
        if (activity is MainActivity) {
            findNavController().navigate(R.id.bottomBarHome)
        } else {
            // The intent is cleared so its data is not read again before finishAffinity closes the
            // activities.
            activity?.intent = null
            activity?.finishAffinity()
        }
        return true
    }

    private fun updateUI() {

        // Snapshot taken each time the view is created, so a code stored later is picked up on the
        // next recreation.
        code = Preferences.invitationCode

        _binding.backJoinImageView.setImageResource(R.drawable.arrow_left_white)
        _binding.apply {
            // This return leaves updateUI itself, because apply is inline, so with no context the
            // list and fetch are skipped.
            titleJoinScreenTextView.setTextColor(ContextCompat.getColor(context ?: return, R.color.white))

            val manager = LinearLayoutManager(context)
            circleMemberRecyclerView.layoutManager = manager

            val adapter = CircleMembersAdapter(context ?: return, users, false, this@CircleMembersFragment, isDarkMode)
            circleMemberRecyclerView.adapter = adapter

            // The circle is fetched only when an invitation exists; otherwise the list stays
            // empty.
            if (code != null) {
                launch {
                    try {

                        val context = this@CircleMembersFragment.context ?: return@launch

                        if (DialogManager.showNoInternetConnection(context)) {
                            return@launch
                        }

                        DialogManager.showProgress(this@CircleMembersFragment.context ?: return@launch, R.string.initializing)

                        // Only ApiError is caught below; other exceptions are not handled in this
                        // block.
                        circleAndUsers = CircleManager.getCircleInfoByInvitationCode(code!!)

                        _binding.titleJoinScreenTextView.text = circleAndUsers.first.name
                        _binding.descriptionCircleMemberTextView.text =
                            String.format(Resources.getString(R.string.tv_circle_member_screen_sub_title), circleAndUsers.first.name)
                        // Assigned only after the header is filled, so invitationCircle is set
                        // only when the whole load succeeds.
                        invitationCircle = circleAndUsers.first

                        adapter.setData(circleAndUsers.second)
                        // Refreshes the whole list because setData replaces every item.
                        adapter.notifyDataSetChanged()

                        DialogManager.hideProgress()

                    } catch (error: ApiError) {

                        Logger.error(error)
                        DialogManager.hideProgress()

                        val context = this@CircleMembersFragment.context ?: return@launch

                        DialogManager.show(
                            context,
                            R.string.general_error_message,
                            R.string.close
                        )
                    }
                }
            }
        }
    }

    /**
     * In MainActivity an active circle becomes current and leads home, while an inactive one opens
     * the subscription screen with circleId and this fragment's tag. In IntroActivity an inactive
     * circle also opens the subscription screen; an active one becomes current and may still be
     * redirected by IntroActivity. Any other host is left where it is.
     */
    private suspend fun navigateTo(invitationCircle: Circle) {
        if (activity is MainActivity) {
            if (invitationCircle.isActive()) {
                setCurrentCircle(invitationCircle)

                findNavController().navigate(R.id.bottomBarHome)
            } else {
                val bundle = Bundle()
                bundle.putString("circleId", invitationCircle.id)
                bundle.putString("previousFragmentTag", CircleMembersFragment.CIRCLE_MEMBER_FRAGMENT_TAG)
                findNavController().navigate(R.id.subscriptionScreen, bundle)
            }
        } else if (activity is IntroActivity) {
            if (!invitationCircle.isActive()) {
                val bundle = Bundle()
                bundle.putString("circleId", invitationCircle.id)
                bundle.putString("previousFragmentTag", CircleMembersFragment.CIRCLE_MEMBER_FRAGMENT_TAG)
                findNavController().navigate(R.id.subscriptionScreen, bundle)
            } else {
                setCurrentCircle(invitationCircle)

                // A true result means IntroActivity already navigated to a subscription screen, so
                // nothing further runs.
                if ((activity as IntroActivity).navigateToSubscriptionFragmentIfNeeded(this, invitationCircle)) return

                // Any one of the three missing permissions sends the user to the permissions
                // screen; with all of them granted, MainActivity starts and the intro activity
                // finishes.
                if (!LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted() || !PermissionManager.isActivityRecognitionPermissionGranted() || !PermissionManager.isNotificationPermissionGranted) {
                    findNavController().navigate(R.id.permisionsFragment)
                } else {
                    startActivity(Intent(activity, MainActivity::class.java))
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Switches backgrounds and text colours to dark variants and hides the shadow view.
     */
    private fun changeViewToDarkMode() {
        _binding.circleMemberParentLayout.setBackgroundResource(R.color.black)
        _binding.circleMemberTitleLayout.setBackgroundResource(R.color.dark_mode_action_bar_color)
        _binding.descriptionCircleMemberTextView.setTextColor(Resources.getColor(R.color.gray_color))
        _binding.continueCircleMemberTextView.setTextColor(Resources.getColor(R.color.black))
        _binding.circleMembersShadowView.hide()
    }
}
