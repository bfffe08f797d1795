/*
 * Shows one circle member's travel history as a paged list of cards inside a parent
 * UserActivitiesFragment. The view binding is kept across view recreation, and a one-time setup
 * coroutine resolves the member, picks a history-day limit and builds the RecyclerView. Paging
 * data flows from HistoryViewModel's LiveData into HistoryCardsAdapter, and the adapter's
 * load-state flow drives the empty card, placeholder, retry button, error toast and loading
 * overlay. Tapping a card writes it into CardDetailsFragment's companion fields before navigating.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.HistoryManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.model.HistoryCard
import net.obvolio.familytracker.app.enums.MapType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.FragmentMemberHistoryBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.hideWithAnimation
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.showWithAnimation
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.adapter.HistoryCardsAdapter
import net.obvolio.familytracker.view.adapter.HistoryLoadingStateAdapter
import net.obvolio.familytracker.view.model.HistoryItem
import net.obvolio.familytracker.view.viewmodel.HistoryViewModel

/**
 * Also serves as a CoroutineScope on the main dispatcher, tied to this fragment's own Job.
 */
class MemberHistoryFragment : BaseFragment(), CoroutineScope {

    /**
     * Outlives the view so the same hierarchy can be returned on recreation; only a true onDestroy
     * (viewDestroyed) forces a fresh inflate.
     */
    private lateinit var _binding: FragmentMemberHistoryBinding

    private lateinit var circleMember: CircleMember
    private lateinit var historyCardsAdapter: HistoryCardsAdapter
    private lateinit var historyViewModel: HistoryViewModel
    /**
     * Assigned from the view model in initializeRecyclerView and observed with this fragment as
     * the lifecycle owner.
     */
    private lateinit var pagingHistoryLiveData: LiveData<PagingData<HistoryItem>>
    private var realScreenSize: Size? = null

    /**
     * Set only after both setup steps finish, so an exception leaves it false and the next
     * onViewCreated runs setup again.
     */
    private var isInitialized = false
    private var isPremium = false
    private var reachedEndToastShowed = false
    private var viewDestroyed = false

    private val job: Job = Job()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // A View can have only one parent, so a reused root is detached from its old container
        // before being returned.
        if (!this::_binding.isInitialized || viewDestroyed) {
            _binding = FragmentMemberHistoryBinding.inflate(layoutInflater)

            // Dark backgrounds are applied only on a fresh inflate; a reused binding keeps the
            // ones it already has.
            if (isDarkMode())
                changeViewToDarkMode()
        } else
            // Reuse the existing view hierarchy when the view is recreated
            (_binding.root.parent as? ViewGroup)?.run {
                removeView(_binding.root)
                // Ends any pending removal transition so the old parent actually lets go of the
                // view.
                endViewTransition(_binding.rootView)
            }

        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no activity attached, setup is skipped and isInitialized stays false.
        if (!isInitialized)
            activity?.let {
                realScreenSize = DisplayUtils.getRealScreenSize(it)

                // Setup suspends for the member lookup, so it runs in lifecycleScope; failures are
                // logged and not rethrown, leaving views partly set up.
                lifecycleScope.launch {
                    try {
                        initializeViews()
                        initListener()
                        isInitialized = true
                    } catch (e: Exception) {
                        Logger.error(e)
                        CrashlyticsManager.logException(e)
                    }
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewDestroyed = true
        isInitialized = false
        HistoryManager.resetJob()
    }

    override fun onPause() {
        // Hides the loading overlay so it is not left showing if the fragment pauses mid-load.
        _binding.loadingDataParentView.hideWithAnimation()
        super.onPause()
    }

    private suspend fun initializeViews() {
        historyViewModel = ViewModelProvider(this)[HistoryViewModel::class.java]
        arguments?.let { bundle ->
            val circleMemberId = bundle.getString("circleMemberId")!!
            circleMember =
                CircleMemberManager.getCircleMember(circleMemberId) ?: CircleMemberManager.getRemoteCircleMembers(currentCircle!!).first { it.id == circleMemberId }
        }

        // A premium circle wins over a rewarded one; for example, rewarded but not premium uses
        // the remote-config limit converted to Int.
        val maxHistoryDays = when {
            ((parentFragment as? UserActivitiesFragment)?.isCirclePremium == true) -> Preferences.premiumFeatureLimits.maxHistoryDays

            ((parentFragment as? UserActivitiesFragment)?.isRewarded == true) -> RemoteConfigManager.travelHistoryRewordedAdLimits.toInt()

            else -> Preferences.freemiumFeatureLimits.maxHistoryDays
        }
        // The chosen day count is formatted into the empty-history explanation.
        _binding.emptyHistoryTextView.text = String.format(Resources.getString(R.string.history_empty_explanation), maxHistoryDays)

        isPremium = currentCircle?.isPremium() ?: false

        initializeRecyclerView(maxHistoryDays)
    }

    private suspend fun initializeRecyclerView(maxHistoryDays: Int) {
        _binding.loadingDataParentView.showWithAnimation()

        // The history request is started before pagingHistoryLiveData is read and observed below.
        historyViewModel.getTravelHistory(circleMember, maxHistoryDays)

        // Kept as a variable because its loadState is set by hand in the collector; the second
        // loading adapter is a separate instance.
        val footerAdapter = HistoryLoadingStateAdapter { historyCardsAdapter.retry() }

        _binding.historyRecyclerView.run {
            setHasFixedSize(false)
            setItemViewCacheSize(8)
            setMotionEventSplittingEnabled(false)

            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false).apply {
                isItemPrefetchEnabled = true
                // Prefetches pageSize * 2 items, that is 16.
                initialPrefetchItemCount = prefetchedItemsDistance
            }

            val user = UserManager.getUser(circleMember.userId)
            val userGender = user?.gender
            val circleMemberState = UserStateManager.getUserStateImmediately(circleMember.userId, circleMember.circleId)
            val userColor = circleMemberState?.getUserColor()
            val mapType = currentUser?.getConfigImmediately()?.preferredMapType ?: MapType.NORMAL
            pagingHistoryLiveData = historyViewModel.pagingHistoryLiveData

            (parentFragment as? UserActivitiesFragment)?.let {
                val isImperial = it.isImperial
                val isDarkMode = isDarkMode()

                historyCardsAdapter = HistoryCardsAdapter(this@MemberHistoryFragment, this@MemberHistoryFragment, isImperial, mapType, userGender, userColor, isDarkMode)

                pagingHistoryLiveData.observe(this@MemberHistoryFragment) { pagingData ->
                    reachedEndToastShowed = false
                    historyCardsAdapter.submitData(lifecycle, pagingData)
                }

                // The first adapter argument fills the header slot, so the manually set loadState
                // below shows there; both slots retry the same adapter.
                this.adapter = historyCardsAdapter.withLoadStateHeaderAndFooter(footerAdapter, HistoryLoadingStateAdapter { historyCardsAdapter.retry() })

                initializeRecyclerViewItemListener()

                lifecycleScope.launch {
                    historyCardsAdapter.loadStateFlow.collect { combinedLoadState ->
                        footerAdapter.loadState =
                            if (combinedLoadState.refresh is LoadState.Error && historyCardsAdapter.itemCount > 0) combinedLoadState.refresh
                            else combinedLoadState.prepend

                        // A free circle counts one item as empty and a premium circle zero; for
                        // example, a finished refresh with itemCount 1 in a free circle shows the
                        // empty card.
                        if (combinedLoadState.refresh is LoadState.NotLoading && (historyCardsAdapter.itemCount == 1 && !isPremium || historyCardsAdapter.itemCount == 0 && isPremium))
                            _binding.emptyHistoryCardView.show()
                        else
                            _binding.emptyHistoryCardView.hide()

                        // The placeholder stays up while any of these loads run, and the overlay
                        // hides once none do.
                        _binding.placeholderView.root.isVisible = combinedLoadState.source.prepend is LoadState.Loading
                                || combinedLoadState.source.refresh is LoadState.Loading
                                || combinedLoadState.refresh is LoadState.Loading
                        if (!_binding.placeholderView.root.isVisible)
                            _binding.loadingDataParentView.hideWithAnimation()

                        // Retry is offered only for a source refresh error.
                        _binding.retryButton.isVisible = combinedLoadState.source.refresh is LoadState.Error

                        // The first error found in this order wins; every emission that carries
                        // any error shows the toast again.
                        val errorState = when {
                            combinedLoadState.source.append is LoadState.Error -> combinedLoadState.source.append as LoadState.Error
                            combinedLoadState.source.prepend is LoadState.Error -> combinedLoadState.source.prepend as LoadState.Error
                            combinedLoadState.append is LoadState.Error -> combinedLoadState.append as LoadState.Error
                            combinedLoadState.prepend is LoadState.Error -> combinedLoadState.prepend as LoadState.Error
                            combinedLoadState.refresh is LoadState.Error -> combinedLoadState.refresh as LoadState.Error
                            else -> null
                        }
                        errorState?.let {
                            Toast.makeText(requireContext(), R.string.general_error_message, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }
    }

    private fun initListener() {
        _binding.retryButton.setOnClick {
            // The overlay is shown again because the collector hides it only after loading ends.
            _binding.loadingDataParentView.showWithAnimation()
            historyCardsAdapter.retry()
        }
    }

    /**
     * A non-HistoryCard item or a navigation failure is caught and logged instead of crashing.
     */
    private fun initializeRecyclerViewItemListener() = historyCardsAdapter.setOnItemClickListener { historyCard, _, _ ->
        try {
            FirebaseAppEventsManager.AppEvent.logHistoryCardClicked()
            // The card and unit setting are passed through CardDetailsFragment's static fields, so
            // they must be set before navigate.
            CardDetailsFragment.historyCard = historyCard as HistoryCard
            (parentFragment as? UserActivitiesFragment)?.let {
                CardDetailsFragment.isImperial = it.isImperial
                findNavController().navigate(R.id.driveDetailsFragment)
            }
        } catch (e: Exception) {
            CrashlyticsManager.logException(e)
        }
    }

    private fun changeViewToDarkMode() {
        _binding.emptyHistoryParentView.setBackgroundResource(R.color.dark_mode_bg_color)
        _binding.rootView.setBackgroundResource(R.color.black)
    }

    /**
     * Coroutines launched on this scope run on the main thread under job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    companion object {
        /**
         * Page size used to derive the prefetch distance.
         */
        const val pageSize = 8
        const val prefetchedItemsDistance = pageSize * 2

        var isDataAvailable = false
    }
}
