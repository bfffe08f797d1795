/*
 * Shows a horizontal strip of circle members and, below it, a history or drive-report child
 * fragment for the chosen member. The binding is inflated once and kept, so onCreateView has two
 * paths. On first creation a main-thread coroutine loads the unit setting, member, premium flag
 * and circle id, then builds the member list and tabs. On later calls it compares fresh values
 * with the stored ones to decide what to rebuild. initializeTabsThemeAndBehaviors is the only
 * place that swaps child fragments, using currentFragmentTag, previousFragmentTag and
 * selectedCircleMember as shared state.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentUserActivitiesBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.adapter.HistoryMembersAdapter

/**
 * Bare launch calls run on the main dispatcher under job, which is cancelled only in onDestroy, so
 * these coroutines outlive view re-creations.
 */
class UserActivitiesFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Kept across onCreateView calls and never cleared here; a non-null value is what selects the
     * re-entry branch.
     */
    private var _binding: FragmentUserActivitiesBinding? = null

    internal var userStateFlow: Flow<List<UserState>>? = null
    /**
     * Overwritten from the KEY_SCREEN_MODE argument through ScreenMode.valueOf, which throws for
     * an unknown name; the surrounding catch then logs it.
     */
    internal var selectedTab = ScreenMode.HISTORY
    /**
     * Assigned inside a coroutine after onCreateView has returned, and only when the circle has
     * user states, so any earlier read throws UninitializedPropertyAccessException.
     */
    internal lateinit var historyMembersAdapter: HistoryMembersAdapter
    internal lateinit var circleMember: CircleMember
    /**
     * Set from TimelineManager.getDate only when the history tab is built; onCreateView compares a
     * later date against it for the two-minute refresh.
     */
    private var lastCashedDataTime: Long? = null
    var isImperial = false
    var isCirclePremium = false
    var isRewarded = false
    /**
     * Member for whom a child fragment was last committed; it stays null until the first commit
     * and decides between reusing and resetting child fragments.
     */
    private var selectedCircleMember: CircleMember? = null
    /**
     * Circle id from the last load; re-entry compares it with the current circle to detect a
     * switch.
     */
    private var circleId: String? = null
    /**
     * Tag of the child fragment shown now, with previousFragmentTag holding the one detached
     * before it; together they let tabs toggle without creating new fragments.
     */
    private var currentFragmentTag: String? = null
    private var previousFragmentTag: String? = null
    private var screenSize: Size? = null

    companion object {
        const val DISABLED_TAB_ALPHA = 0.2f
        const val KEY_CIRCLE_MEMBER_ID = "circleMemberId"
        const val KEY_SCREEN_MODE = "screenMode"
        const val TOOLBAR_ALPHA_ANIMATION_SPEED_FACTOR = 1.3f
        /**
         * Shared by all instances, so it holds the tag of whichever instance created its view
         * last.
         */
        var historyFragmentTag: String? = null
    }

    enum class ScreenMode {
        HISTORY, DRIVE_REPORTS;

        fun isHistory(): Boolean {
            return this == HISTORY
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Runs on every view creation, including re-entry, registering the tag with MainActivity
        // each time.
        historyFragmentTag = tag?.also { MainActivity.parentFragmentsTags.add(it) }

        // Arguments are read again on each call, so changed arguments drive the refresh checks
        // below.
        val circleMemberId = arguments?.getString(KEY_CIRCLE_MEMBER_ID)
        isRewarded = arguments?.getBoolean("isRewarded") ?: false
        val screenModeName = arguments?.getString(KEY_SCREEN_MODE)

        if (_binding == null) {
            _binding = FragmentUserActivitiesBinding.inflate(layoutInflater)
            _binding!!.titleTextView.updateLayoutParams<RelativeLayout.LayoutParams> {
                // The top margin is the status bar height plus 14 dp, which moves the title below
                // the status bar.
                topMargin = StatusBarManager.getStatusBarHeight(requireActivity()) + 14.dpToPixels().toInt()
            }
            if (isDarkMode()) changeViewToDarkMode()

            // The view is returned before this finishes. The order matters: circleMember must be
            // loaded before initializeView, because the adapter and the tab fragments both read
            // it.
            launch {
                try {
                    isImperial = currentUser!!.getConfigImmediately()?.isImperialUnit ?: false
                    // Without a member id the current user's membership in the current circle is
                    // used; a failed lookup throws on the !! and is only logged, leaving the
                    // screen unbuilt.
                    circleMember = if (circleMemberId != null) {
                        CircleMemberManager.getCircleMember(circleMemberId)!!
                    } else {
                        currentUser?.getCircleMember(currentCircle!!)!!
                    }
                    isCirclePremium = currentCircle!!.isPremium()
                    circleId = currentCircle?.id
                    screenModeName?.let {
                        selectedTab = ScreenMode.valueOf(it)
                    }
                    initializeView()
                    initializeListeners()
                } catch (e: Exception) {
                    Logger.error("Could not initialize data for circle member", e)
                    e.printStackTrace()
                }
            }
        } else {
            (_binding!!.root.parent as? ViewGroup)?.endViewTransition(_binding!!.root)
            (_binding!!.root.parent as? ViewGroup)?.removeView(_binding!!.root)
            launch {
                try {
                    // Saved so a unit change can be detected after the config is read again.
                    val lastIsImperial = isImperial
                    isImperial = currentUser!!.getConfigImmediately()?.isImperialUnit ?: false
                    val isPremium = currentCircle!!.isPremium()
                    val currentCircleId = currentCircle!!.id
                    // Circle switched: reload the member, replace the adapter data through
                    // setUserStateLiveDataObserver, and force a full tab rebuild.
                    if (currentCircleId != circleId) {
                        isCirclePremium = isPremium
                        circleId = currentCircleId
                        circleMember = if (circleMemberId != null) {
                            CircleMemberManager.getCircleMember(circleMemberId)!!
                        } else {
                            currentUser?.getCircleMember(currentCircle!!)!!
                        }
                        historyMembersAdapter.selectedCircleMember = circleMember
                        historyMembersAdapter.isLocked = !isCirclePremium
                        setUserStateLiveDataObserver(circle = currentCircle!!)
                        screenModeName?.let {
                            selectedTab = ScreenMode.valueOf(it)
                        }
                        initializeTabsThemeAndBehaviors(true)
                    } else {
                        // Same circle: rebuild only if the unit, premium state, requested member
                        // or requested tab differ. For example, when isImperial goes from false to
                        // true with premium unchanged, the tabs are rebuilt without forcing.
                        var shouldUpdateHistoryScreen = false
                        if (isImperial != lastIsImperial || isPremium != isCirclePremium) {
                            shouldUpdateHistoryScreen = true
                        } else if ((circleMemberId != null && circleMemberId != circleMember.id)) {
                            shouldUpdateHistoryScreen = true
                        } else if (screenModeName != null && selectedTab.name != screenModeName) {
                            shouldUpdateHistoryScreen = true
                        }
                        if (shouldUpdateHistoryScreen) {
                            // Computed before isCirclePremium is overwritten on the next line,
                            // after which the two values would always match.
                            val shouldResetTabsThemeAndBehaviors = isPremium != isCirclePremium
                            isCirclePremium = isPremium

                            if (circleMemberId != null) {
                                circleMember = CircleMemberManager.getCircleMember(circleMemberId)!!
                                historyMembersAdapter.selectedCircleMember = circleMember
                                scrollToSelectedCircleMemberIfNeeded(historyMembersAdapter.userStates)
                            }

                            historyMembersAdapter.isLocked = !isCirclePremium
                            historyMembersAdapter.notifyDataSetChanged()

                            screenModeName?.let {
                                selectedTab = ScreenMode.valueOf(it)
                            }
                            initializeTabsThemeAndBehaviors(shouldResetTabsThemeAndBehaviors)
                        }
                        // Observation restarts from the adapter's current list and runs in the new
                        // view's lifecycle scope.
                        val keptUserStates = historyMembersAdapter.userStates
                        viewLifecycleOwner.lifecycleScope.launch {
                            observeUserStatesWhenStarted(
                                Ref.ObjectRef<List<UserState>>().apply { element = keptUserStates }
                            )
                        }
                    }
                    // Refresh the tabs when the cached data is older than two minutes or the premium state changed
                    TimelineManager.getDate()?.let { date ->
                        date.time.let { time ->
                            if ((lastCashedDataTime != null && time - lastCashedDataTime!! > 2 * 60 * 1000)
                                    || isPremium != isCirclePremium
                            ) {
                                isCirclePremium = isPremium
                                initializeTabsThemeAndBehaviors(true)
                            }
                        }
                    }
                    // Stored on every pass so the next re-entry compares against the latest
                    // premium state.
                    isCirclePremium = isPremium
                } catch (e: Exception) {
                    Logger.error("Could not initialize data for circle member", e)
                    e.printStackTrace()
                }
            }
        }
        return _binding!!.root
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.setCurrentOptionBottomBarMenu(3)
    }

    override fun onDestroy() {
        // Also stops coroutines the adapter starts, because the adapter was given this fragment as
        // its coroutineScope.
        job.cancel()
        super.onDestroy()
    }

    /**
     * Errors are logged and swallowed; the caller still installs the listeners afterwards.
     */
    private suspend fun initializeView() {
        try {
            screenSize = DisplayUtils.getRealScreenSize(requireActivity())
            initializeMembersRecyclerView()
            initializeTabsThemeAndBehaviors()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Clicking the tab that is already selected does nothing. A switch does not force a refresh,
     * so for the same member the previous tab fragment can be reattached.
     */
    private fun initializeListeners() {
        _binding!!.historyTextView.setOnClick {
            if (selectedTab != ScreenMode.HISTORY) {
                selectedTab = ScreenMode.HISTORY
                initializeTabsThemeAndBehaviors()
                FirebaseAppEventsManager.AppEvent.logHistoryMemberScreenShowed()
            }
        }

        _binding!!.driveReportsTextView.setOnClick {
            if (selectedTab != ScreenMode.DRIVE_REPORTS) {
                selectedTab = ScreenMode.DRIVE_REPORTS
                initializeTabsThemeAndBehaviors()
                FirebaseAppEventsManager.AppEvent.logDriveReportScreenShowed()
            }
        }
    }


    private suspend fun initializeMembersRecyclerView() {
        _binding!!.membersRecyclerView.apply {
            setHasFixedSize(false)
            // Keeps up to 20 off-screen item views cached and prefetches 16 items in the
            // horizontal list.
            setItemViewCacheSize(20)
            // Prevents touches from being split across two member items at once.
            setMotionEventSplittingEnabled(false)

            val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

            layoutManager.isItemPrefetchEnabled = true
            layoutManager.initialPrefetchItemCount = 16

            setLayoutManager(layoutManager)

            // With no current circle or no states this returns early, so no adapter, item listener
            // or observer is set.
            val userStates = (currentCircle?.getUserStatesImmediately())?.toMutableList()?.let {
                UserStateManager.getOrderedUserStates(it)
            } ?: return@apply

            historyMembersAdapter =
                    HistoryMembersAdapter(
                            fragment = this@UserActivitiesFragment,
                            coroutineScope = this@UserActivitiesFragment,
                            userStates = userStates,
                            selectedCircleMember = circleMember,
                            isLocked = currentCircle?.isOnlyFreemium() ?: false
                    )
            adapter = historyMembersAdapter
            initializeMembersRecyclerViewItemListener()
            // Must run after historyMembersAdapter is assigned, since the observer setup writes
            // into it.
            setUserStateLiveDataObserver(currentCircle!!)
        }
    }

    private fun initializeMembersRecyclerViewItemListener() {
        // Each click launches selectMember in the fragment scope with the clicked position.
        historyMembersAdapter.setOnItemClickListener { _, position ->
            launch { selectMember(this@UserActivitiesFragment, position) }
        }
    }

    /**
     * forceRefresh clears both tags so the reuse path finds nothing and a new child fragment is
     * added.
     */
    internal fun initializeTabsThemeAndBehaviors(forceRefresh: Boolean = false) {
        try {
            if (forceRefresh) {
                currentFragmentTag = null
                previousFragmentTag = null
            }
            val selectedTabTextView: TextView
            val unSelectedTabTextView: TextView
            if (selectedTab.isHistory()) {
                selectedTabTextView = _binding!!.historyTextView
                unSelectedTabTextView = _binding!!.driveReportsTextView
            } else {
                selectedTabTextView = _binding!!.driveReportsTextView
                unSelectedTabTextView = _binding!!.historyTextView
            }
            selectedTabTextView.alpha = 1.0f
            unSelectedTabTextView.alpha = DISABLED_TAB_ALPHA
            // One transaction per call; it is committed in the reuse branch or the new-fragment
            // branch.
            val fragmentTransaction = childFragmentManager.beginTransaction()

            var shouldIgnoreFlow = false
            // Same member: swap back to the previously shown tab fragment instead of creating a new one
            if (selectedCircleMember?.id == circleMember.id && !forceRefresh) {
                childFragmentManager.findFragmentByTag(currentFragmentTag)?.let {
                    fragmentTransaction.addToBackStack(it.tag).detach(it)
                    // The detach is recorded on the back stack, and the previous fragment is
                    // reattached only when the child back stack already has an entry.
                    if (childFragmentManager.backStackEntryCount >= 1) {
                        childFragmentManager.findFragmentByTag(previousFragmentTag)
                            ?.let { fragmentToAttach ->
                                fragmentTransaction.attach(fragmentToAttach).commit()
                                fragmentToAttach.tag?.let { attachedTag ->
                                    currentFragmentTag = attachedTag
                                    it.tag?.let { detachedTag ->
                                        previousFragmentTag = detachedTag
                                        // Reuse happens only when both fragments carry tags; the
                                        // tags then swap. For example, current
                                        // "memberHistoryFragment" and previous
                                        // "driveReportFragment" become current
                                        // "driveReportFragment" and previous
                                        // "memberHistoryFragment".
                                        shouldIgnoreFlow = true
                                    }
                                }
                            }
                    }
                }
            }
            if (!shouldIgnoreFlow) {
                // The fragment being replaced becomes the previous one, unless the reset branch
                // below clears both tags.
                previousFragmentTag = currentFragmentTag
                if (selectedTab.isHistory()) {
                    val memberHistoryFragment = MemberHistoryFragment()
                    val bundle = Bundle()
                    bundle.putString("circleMemberId", circleMember.id)
                    memberHistoryFragment.arguments = bundle
                    // A different member or a forced refresh pops the whole child back stack
                    // inclusively before adding. On the first run selectedCircleMember is null, so
                    // the plain add branch is taken.
                    if (selectedCircleMember != null && (selectedCircleMember!!.id != circleMember.id || forceRefresh)) {
                        childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        fragmentTransaction.add(
                            R.id.layoutActivitiesContent,
                            memberHistoryFragment,
                            "memberHistoryFragment"
                        )
                        previousFragmentTag = null
                        currentFragmentTag = null
                    } else {
                        fragmentTransaction.add(
                            R.id.layoutActivitiesContent,
                            memberHistoryFragment,
                            "memberHistoryFragment"
                        )
                    }
                    // Only the history tab records this timestamp, which is the basis for the
                    // two-minute check in onCreateView.
                    lastCashedDataTime = TimelineManager.getDate()?.time
                    currentFragmentTag = "memberHistoryFragment"
                } else {
                    val driveReportsFragment = DriveReportsFragment()
                    val bundle = Bundle()
                    bundle.putString("circleMemberId", circleMember.id)
                    driveReportsFragment.arguments = bundle
                    if (selectedCircleMember != null && (selectedCircleMember!!.id != circleMember.id || forceRefresh)) {
                        childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        fragmentTransaction.add(
                            R.id.layoutActivitiesContent,
                            driveReportsFragment,
                            "driveReportFragment"
                        )
                        previousFragmentTag = null
                        currentFragmentTag = null
                    } else {
                        fragmentTransaction.add(
                            R.id.layoutActivitiesContent,
                            driveReportsFragment,
                            "driveReportFragment"
                        )
                    }
                    currentFragmentTag = "driveReportFragment"
                }
                // The back stack entry is named after the new tag, and selectedCircleMember
                // updates only after the commit, so the next call compares against the member just
                // shown.
                fragmentTransaction.addToBackStack(currentFragmentTag).commit()
                selectedCircleMember = circleMember
            }
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
    }

    private fun changeViewToDarkMode() {
        // Hides the gradient and switches the parent view and app bar to dark backgrounds.
        _binding!!.gradientView.hide()
        _binding!!.userActivitiesParentView.setBackgroundResource(R.color.black)
        _binding!!.appBarLayout.setBackgroundResource(R.color.dark_mode_action_bar_color)
    }


    private suspend fun setUserStateLiveDataObserver(circle: Circle) {
        try {
            // Stored for other code to read; this file only assigns it.
            userStateFlow = UserStateManager.getUsersStates(circle)
            val userStates = (circle.getUserStatesImmediately())

            // An empty circle restarts the app and leaves the adapter's current list untouched.
            if (userStates.isEmpty()) {
                restartApp()
                return
            }

            // The list is reordered by getOrderedUserStates before display, and the strip then
            // scrolls to the selected member.
            historyMembersAdapter.userStates = UserStateManager.getOrderedUserStates(userStates)
            historyMembersAdapter.notifyDataSetChanged()
            scrollToSelectedCircleMemberIfNeeded(historyMembersAdapter.userStates)

            // The unordered list, wrapped in a Ref.ObjectRef holder, is the starting value passed
            // to observeUserStatesWhenStarted in the view's lifecycle scope.
            viewLifecycleOwner.lifecycleScope.launch {
                observeUserStatesWhenStarted(
                    Ref.ObjectRef<List<UserState>>().apply { element = userStates }
                )
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    internal fun scrollToSelectedCircleMemberIfNeeded(userStates: List<UserState>) {
        // Lists of four or fewer members are not scrolled. For example, with six states and the
        // selected member at index 5, the list scrolls to position 5.
        if (userStates.size <= 4) return
        userStates.indexOfFirst {
            it.circleMemberId == circleMember.id
        }.let {
            _binding!!.membersRecyclerView.scrollToPosition(it)
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
