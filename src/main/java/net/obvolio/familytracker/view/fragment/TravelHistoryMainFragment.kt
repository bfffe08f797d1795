/*
 * Drives the travel-history landing screen: a list of circle members with the current user on top,
 * a subscription banner for freemium circles, and a check before opening another member's history.
 * onCreateView reuses or inflates the binding, prepares a rewarded ad, resolves the premium flag
 * and builds the list, observers and listeners once. Member data flows from
 * UserManager.currentCircleLiveData through switchMap into CircleMemberManager.getCircleMembers,
 * then through a MediatorLiveData that reorders it into circleMembers, which feeds the adapter.
 * onResume refreshes the bottom navigation, the status bar, the banner ad and the adapter's
 * premium flag. All coroutines run on the main dispatcher under one Job that onDestroy cancels.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.widget.FrameLayout

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.enums.AdMobReward
import net.obvolio.familytracker.app.manager.AdManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentTravelHistoryMainBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.adapter.HistoryCircleMembersAdapter
import net.obvolio.familytracker.view.listener.OnItemClickListener

/**
 * As a CoroutineScope, every bare launch here uses coroutineContext, so the work runs on the main
 * thread and stops when the fragment is destroyed.
 */
class TravelHistoryMainFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    companion object {
        /**
         * The same key carries the chosen member's id in the reward-ad bundle and in the
         * navigation arguments for userActivitiesFragment.
         */
        const val KEY_CIRCLE_MEMBER_ID = "circleMemberId"

        /**
         * Held in the companion, so it is shared by all instances and holds the tag of whichever
         * instance last ran onCreateView.
         */
        var historyFragmentTag: String? = null
    }

    /**
     * When this is non-null, onCreateView reuses the existing view tree instead of inflating a new
     * one.
     */
    private var _binding: FragmentTravelHistoryMainBinding? = null
    private lateinit var historyCircleMembersAdapter: HistoryCircleMembersAdapter

    /**
     * Main plus job ties every coroutine to the job that onDestroy cancels.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Keeps list, observer and listener setup to one run per fragment instance, even when
     * onCreateView runs again with the reused binding.
     */
    private var isInitialized: Boolean = false
    private val job = Job()

    private var screenSize: Size? = null

    /**
     * Set from the current circle on create and updated on each circle emission; while false,
     * opening another member's history goes through the reward-ad check.
     */
    var isCirclePremium: Boolean = false

    /**
     * Holds the reordered member list with the current user first; its observer creates or
     * refreshes the adapter.
     */
    private val circleMembers: MutableLiveData<List<CircleMember>> = MutableLiveData()

    /**
     * Never given a value of its own; it needs an active observer so that its addSource callback
     * runs.
     */
    private val usersStatesMediatorLiveData = MediatorLiveData<List<UserState>>()

    /**
     * Assigned on each item click and read again inside the coroutine that builds the reward-ad
     * bundle.
     */
    private lateinit var chosenCircleMember : CircleMember



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        super.onCreateView(inflater, container, savedInstanceState)


        // log event
        FirebaseAppEventsManager.AppEvent.logHistoryMainScreenShowed()


        // add fragment to parent fragments tags list
        historyFragmentTag = this.tag
        // The !! throws if the fragment was added without a tag; the tag is added on every
        // onCreateView call.
        MainActivity.parentFragmentsTags.add(historyFragmentTag!!)

        if (_binding == null) {
            // The screen size is measured only on first inflation.
            _binding = FragmentTravelHistoryMainBinding.inflate(layoutInflater)

            screenSize = DisplayUtils.getRealScreenSize(requireActivity())
        } else {
            (_binding!!.root.parent as? ViewGroup)?.removeView(_binding!!.root)
            (_binding!!.root.parent as? ViewGroup)?.endViewTransition(_binding!!.root)
        }

        // The rewarded ad is prepared only when the circle should have ads; with no current circle
        // the coroutine returns early.
        launch {
            try {
                val currentCircle = getCurrentCircle() ?: return@launch

                if (currentCircle.shouldHaveAds()) {
                    AdManager.prepareRewardAd(requireActivity(), AdMobReward.HISTORY)
                }
            } catch (e: Exception) {
                Logger.error("Error when preparing rewarded ad, cause: " + e.cause, e)
            }
        }

        // initialize isCirclePremium property and the views when
        // the fragment is first created
        launch {
            try {
                getCurrentCircle()?.apply {
                    // Prefers the premium status of the circle in currentCircleLiveData. If that
                    // value is null, the fetched circle's isPremium() is used.
                    val circleIsPremium = UserManager.currentCircleLiveData.value.let {
                        it?.isPremium() ?: isPremium()
                    }

                    this@TravelHistoryMainFragment.isCirclePremium = circleIsPremium
                }
            } catch (e: Exception) {
                Logger.error("Error when circle subscription status", e)
            }

            try {
                // Only the first pass builds the list. The subscribe banner is re-evaluated every
                // time, so it follows the latest status.
                if (!isInitialized) {
                    initializeViews()
                    isInitialized = true
                }

                initializeSubscribeView()
            } catch (e: Exception) {
                Logger.error("Error when initializing the views", e)
            }
        }


        // Dark-mode colors are applied on every onCreateView, including when the binding is
        // reused.
        if (isDarkMode()) {
            changeViewToDarkMode()
        }


        return _binding!!.root
    }

    override fun onResume() {
        super.onResume()


        activity?.apply {
            val mainActivity = this as MainActivity
            mainActivity.binding.apply {
                bottomNavigationBarParentView.show()

                val menu = bottomNavigationBar.menu
                // Index 3 of the bottom navigation menu is the history tab; it is checked only if
                // it is not already.
                val travelHistoryButton = menu.getItem(3)
                if (!travelHistoryButton.isChecked) {
                    travelHistoryButton.isChecked = true
                }
            }

            // status bar
            StatusBarManager.resetStatusBar(this)
            if (isDarkMode()) {
                StatusBarManager.changeStatusBarColor(
                    this,
                    R.color.dark_mode_action_bar_color
                )
            } else {
                StatusBarManager.changeStatusBarColor(this, R.color.colorPrimary)
            }

            StatusBarManager.setStatusBarOverLay(this)
        }

        launch {
            try {
                (requireActivity() as MainActivity).showMainBannerAdView()
            } catch (e: Exception) {
                Logger.error("Can't show ads view, cause: " + e.cause, e)
            }
        }

        // The adapter uses isNonRewardedPremium rather than isCirclePremium. If the adapter is not
        // yet created, the lateinit access throws, and the error is caught and logged.
        launch {
            // update the adapter's premium status
            try {
                getCurrentCircle()?.apply {
                    val circlePremiumStatus = isNonRewardedPremium()
                    historyCircleMembersAdapter.isPremium = circlePremiumStatus

                    historyCircleMembersAdapter.notifyDataSetChanged()
                }
            } catch (ex: Exception) {
                Logger.error(ex)
            }
        }
    }

    override fun onPause() {
        super.onPause()


        val activity = activity as? MainActivity

        activity?.apply {
            // The activity's progress overlay is hidden whenever this screen pauses.
            findViewById<FrameLayout>(R.id.frameLayoutProgress)?.hide()
        }


    }

    override fun onDestroy() {
        // Cancelling the job stops every coroutine launched from this fragment, including the ones
        // started by the click listener and switchMap.
        job.cancel()
        super.onDestroy()
    }

    private fun initializeViews() {
        _binding ?: return



        _binding!!.apply {
            // user gender based empty mates hint text view initialization
            val currentUser = getCurrentUser()!!
            emptyMatesSummariesHintTextView.text = Resources.getString(
                R.string.no_circle_members_history,
                currentUser.gender
            )
        }



        initializeRecyclerView()
        initializeListeners()
    }

    private fun initializeRecyclerView() {

        _binding ?: return


        _binding!!.circleMembersHistoryRecyclerView.apply {

            setHasFixedSize(true)

            // Up to 10 off-screen rows stay bound, and the layout manager prefetches 8 items on
            // first layout.
            setItemViewCacheSize(10)

            val linearLayoutManager = LinearLayoutManager(
                activity,
                RecyclerView.VERTICAL,
                false
            )
            linearLayoutManager.isItemPrefetchEnabled = true
            linearLayoutManager.initialPrefetchItemCount = 8
            layoutManager = linearLayoutManager

            // Each new circle value switches the source to that circle's member LiveData. A null
            // circle maps to an empty LiveData that never emits. Each switch also rechecks premium
            // status and updates the adapter only if the status changed and the adapter exists.
            val circleMembersForCurrentCircle = UserManager.currentCircleLiveData.switchMap { currentCircle ->
                currentCircle ?: return@switchMap MutableLiveData<List<CircleMember>>()
                CircleMemberManager.getCircleMembers(currentCircle).also {
                    this@TravelHistoryMainFragment.launch {
                        val updatedCirclePremiumStatus = currentCircle.let { it.isPremium() }

                        if (isCirclePremium != updatedCirclePremiumStatus) {
                            this@TravelHistoryMainFragment.isCirclePremium = updatedCirclePremiumStatus

                            if (::historyCircleMembersAdapter.isInitialized.not()) return@launch

                            this@TravelHistoryMainFragment.historyCircleMembersAdapter.isPremium = this@TravelHistoryMainFragment.isCirclePremium
                            this@TravelHistoryMainFragment.historyCircleMembersAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }

            usersStatesMediatorLiveData.addSource(circleMembersForCurrentCircle) {
                // when the circle members change, rebuild the list with the current user first
                Logger.debug("changing circleUsersStates value")

                // LinkedHashSet keeps insertion order. The current user is added first, and addAll
                // then skips that same instance. Example: [A, Me, B] becomes [Me, A, B].
                val orderedCircleMembers = LinkedHashSet<CircleMember>()

                // get current user
                val currentUserMember = it.firstOrNull {  circleMember -> circleMember.userId == getCurrentUser()!!.id } ?: return@addSource

                // place current user to first place of the list
                orderedCircleMembers.add(currentUserMember)
                orderedCircleMembers.addAll(it)

                this@TravelHistoryMainFragment.circleMembers.value = orderedCircleMembers.toList()
            }

            // Both observers use the activity as lifecycle owner, so they live as long as the
            // activity. With no activity attached, the rest of the setup is skipped.
            usersStatesMediatorLiveData.observe(this@TravelHistoryMainFragment.activity ?: return) {
                // if we don't observe the mediatorLiveData, then we won't get any changes from addSource
            }


            // set HistoryCircleMembersAdapter to RecyclerView and set its data
            this@TravelHistoryMainFragment.circleMembers.observe(this@TravelHistoryMainFragment.activity ?: return, {
                // An empty or null list hides the card and shows the hint text and arrow instead.
                if (it.isNullOrEmpty()) {
                    _binding!!.circleMembersHistoryCardView.hide()

                    // also show an empty info view if there is no "circle member" existed
                    _binding!!.emptyMatesSummariesHintTextView.show()
                    _binding!!.emptyMatesSummariesArrowImageView.show()
                } else {
                    _binding!!.emptyMatesSummariesHintTextView.hide()

                    _binding!!.emptyMatesSummariesArrowImageView.hide()
                    _binding!!.circleMembersHistoryCardView.show()
                }


                // The first emission creates the adapter, attaches it and registers the click
                // listener. Later emissions only replace its list and redraw.
                if(::historyCircleMembersAdapter.isInitialized){
                    this@TravelHistoryMainFragment.historyCircleMembersAdapter.circleMembers = it

                    this@TravelHistoryMainFragment.historyCircleMembersAdapter.notifyDataSetChanged()
                } else {
                    this@TravelHistoryMainFragment.historyCircleMembersAdapter =
                        HistoryCircleMembersAdapter(
                            circleMembers = it,
                            isPremium = isCirclePremium,
                            coroutineScope = this@TravelHistoryMainFragment,
                            isDarkMode = isDarkMode()
                        )
                    adapter = this@TravelHistoryMainFragment.historyCircleMembersAdapter

                    initializeRecyclerViewItemListener()
                }
            })

        }
    }

    private suspend fun initializeSubscribeView() {
        val currentCircle = getCurrentCircle()
        // A non-rewarded premium circle hides the banner and stops here.
        if (currentCircle?.isNonRewardedPremium() == true) {
            _binding!!.apply {
                subscribeParentView.hide()
                return
            }
        }

        // An only-freemium circle gets the banner text and shows the banner; any other state
        // leaves its visibility unchanged.
        if (getCurrentCircle()?.isOnlyFreemium() == true) {
            _binding!!.wannaSubscribeTextView.text =
                Resources.getString(R.string.subscribe_main_history)


            _binding!!.subscribeParentView.show()
        }
    }

    private fun initializeRecyclerViewItemListener() {
        historyCircleMembersAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {

                // no internet connection
                if (!NetworkUtils.isNetworkAvailable()) {
                    // Without a network connection, a toast is shown and nothing else happens.
                    Toast.makeText(app, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
                    return
                }

                // The position indexes into the adapter's current list, which is the
                // current-user-first order.
                chosenCircleMember = historyCircleMembersAdapter.circleMembers[position]
                val circleMemberToHistory = chosenCircleMember


                // A non-premium circle may open only the current user's own history directly; any
                // other member goes through the reward-ad check.
                if (isCirclePremium.not() && circleMemberToHistory.userId != getCurrentUser()!!.id) {
                    launch {
                        val canShowRewardAd = AdManager.canShowRewardAd(
                            AdMobReward.HISTORY.also {
                                // The member id is stored on the shared HISTORY enum constant, so
                                // it travels with the reward request.
                                it.bundle = Bundle().apply {
                                    putString(KEY_CIRCLE_MEMBER_ID, chosenCircleMember.id)
                                }
                            },
                            requireActivity() as MainActivity
                        )
                        // When no rewarded ad can be shown, the subscription screen opens and the
                        // popup is logged.
                        if (canShowRewardAd.not()) {
                            OneFeatureSubscriptionFragment.startHistorySubscriptionScreen(this@TravelHistoryMainFragment)

                            FirebaseAppEventsManager.AppEvent.logSubscriptionPopupShowed()
                        }
                    }

                    // The early return keeps the gated path from navigating straight to the
                    // history screen.
                    return
                }

                val navHostController = this@TravelHistoryMainFragment.findNavController()
                val bundle = Bundle().apply {
                    putString(KEY_CIRCLE_MEMBER_ID, circleMemberToHistory.id)
                }

                // Opens the member's activity history with the member id under
                // KEY_CIRCLE_MEMBER_ID.
                navHostController.navigate(R.id.userActivitiesFragment, bundle)
            }
        })
    }

    private fun initializeListeners() {
        // Tapping the subscribe banner opens the history subscription screen.
        _binding!!.subscribeIncluder.setOnClick {
            OneFeatureSubscriptionFragment.startHistorySubscriptionScreen(this@TravelHistoryMainFragment)
        }
    }

    private fun changeViewToDarkMode() {
        // Only the app bar, list and parent backgrounds change; the item colors come from the
        // isDarkMode flag passed to the adapter.
        _binding!!.apply {
            appBarLayout.setBackgroundResource(R.color.dark_mode_action_bar_color)
            circleMembersHistoryRecyclerView.setBackgroundResource(R.color.dark_mode_bg_color)

            travelHistoryParentView.setBackgroundResource(R.color.black)
        }
    }

    override fun onBackPressed(): Boolean {
        // Returns false for every back press.
        return false
    }
}
