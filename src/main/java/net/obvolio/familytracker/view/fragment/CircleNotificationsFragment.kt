/*
 * Shows the current circle's in-app notification history as a paged list. When the view is
 * created, a main-thread coroutine tied to the fragment's own Job resolves the current circle,
 * fills the user and place lists, builds the adapter from them and then starts two view-lifecycle
 * collectors. One collector feeds paging data from the view model into the adapter. The other maps
 * the adapter's load states onto the empty, loading and error views. How many days of history are
 * requested depends on whether the circle is premium or the screen was opened with the rewarded
 * flag.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.InAppNotificationsManager
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.FragmentCircleNotificationsBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.adapter.InAppNotificationsAdapter
import net.obvolio.familytracker.view.viewmodel.InAppNotificationHistoryViewModel

/**
 * Acts as its own coroutine scope on the main dispatcher, so coroutines started with launch here
 * outlive the view and end only when onDestroy cancels the job.
 */
class CircleNotificationsFragment : BaseFragment(), CoroutineScope {

    /**
     * Parent of every coroutine launched through this scope; cancelled once in onDestroy.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Being a field, the binding survives view destruction, which is why onCreateView checks
     * isInitialized before inflating again.
     */
    lateinit var _binding: FragmentCircleNotificationsBinding
    private lateinit var realScreenSize: Size

    val viewModel: InAppNotificationHistoryViewModel by viewModels()

    /**
     * Set only after the current circle is resolved, before initializeInAppNotifications reads it
     * to pick the history limit.
     */
    private var isCirclePremium = false
    /**
     * A missing bundle or missing key both give false.
     */
    private var isRewarded = false

    /**
     * Cleared and refilled in initializeViews before being handed to the adapter and the view
     * model.
     */
    private val users = mutableListOf<User>()
    private val places = mutableListOf<Place>()

    lateinit var notificationCardsAdapter: InAppNotificationsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Detach the view kept from a previous creation before inflating a new one
        if (this::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }

        // Inflated with the fragment's own inflater and without a parent; the fragment manager
        // attaches the returned root.
        _binding = FragmentCircleNotificationsBinding.inflate(layoutInflater)

        // Top padding equals the status bar height so the toolbar content sits below it.
        _binding.circleNotificationsToolBar.setPadding(
            0, StatusBarManager.getStatusBarHeight(
                requireActivity()
            ), 0, 0
        )

        isRewarded = arguments?.getBoolean("isRewarded") ?: false

        realScreenSize = DisplayUtils.getRealScreenSize(requireActivity())

        // Stays hidden until the load-state listener finds a finished refresh with zero items.
        _binding.emptyNotificationsCardView.hide()

        launch(Dispatchers.Main) {
            _binding.notificationsLoadingDataParentView.show()

            // With no current circle nothing further is set up, and the loading view stays shown
            // until onPause hides it.
            val circle = getCurrentCircle() ?: return@launch
            isCirclePremium = circle.isPremium()

            // initializeViews suspends until the adapter exists and the collectors are launched;
            // the back listener is attached only after that.
            initializeViews()
            initializeListeners()
        }

        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseAppEventsManager.AppEvent.logNotificationsScreenShowed()
    }

    override fun onPause() {
        // Hidden on leaving the screen; the load-state listener shows it again whenever a refresh
        // is loading.
        if (_binding.notificationsLoadingDataParentView.isVisible) {
            _binding.notificationsLoadingDataParentView.hide()
        }

        super.onPause()
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    private suspend fun initializeViews() {

        // Mark the stored notifications as seen in the background
        CoroutineScope(Dispatchers.Default).launch {
            // Runs in a standalone scope rather than under job, so cancelling the fragment's job
            // does not stop it.
            val inAppNotifications =
                AppDatabase.instance.inAppNotificationDao().all()
            InAppNotificationsManager.setSeen(inAppNotifications)
        }

        coroutineScope {
            // Example: with a 1080 px screen, 16 dp converting to 48 px and a title left edge of
            // 150 px, the title width becomes 882 px.
            val screenTitleWidth = realScreenSize.width - 16.dpToPixels() -
                    _binding.screenTitleTextView.left
            _binding.screenTitleTextView.layoutParams.width = screenTitleWidth.roundToInt()

            users.clear()
            // Throws if the current circle has become null since the launch block checked it.
            val circle = getCurrentCircle()!!
            // A null result becomes an empty list, and null entries are dropped.
            users.addAll(UserManager.getCircleUsersImmediately(circle).orEmpty().filterNotNull())
            places.clear()
            places.addAll(PlacesManager.getCirclePlacesImmediately(getCurrentCircle()!!))

            // The adapter must exist before initializeInAppNotifications, because both of its
            // collectors use notificationCardsAdapter.
            initializeRecyclerView()

            initializeInAppNotifications(getCurrentCircle() ?: return@coroutineScope, users, places)
        }
    }

    private fun initializeListeners() {
        _binding.backImageView.setOnClick {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    private fun initializeRecyclerView() {
        _binding.notificationCardsRecyclerView.apply {
            // No item animator, so rows are not animated when paged data changes.
            itemAnimator = null
            setHasFixedSize(false)
            setItemViewCacheSize(20)

            // Only one child row receives a multi-touch gesture at a time.
            setMotionEventSplittingEnabled(false)

            layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                    .apply {
                        isItemPrefetchEnabled = true
                        // initialPrefetchItemCount takes effect only when this list is nested
                        // inside another RecyclerView.
                        initialPrefetchItemCount = 10
                    }

            notificationCardsAdapter = InAppNotificationsAdapter(
                this@CircleNotificationsFragment,
                this@CircleNotificationsFragment,
                users,
                getCurrentCircle() ?: return,
                places,
                isDarkMode()
            )
            adapter = notificationCardsAdapter
        }
    }

    private fun initializeInAppNotifications(
        currentCircle: Circle,
        members: List<User>,
        places: List<Place>
    ) {
        try {
            // Premium takes precedence over rewarded: a premium circle opened with isRewarded
            // still gets the premium limit, and the remote-config limit applies only to
            // non-premium circles.
            val historyMaxDays = if (isCirclePremium)
                Preferences.getPremiumFeatureLimits().maxHistoryDays
            else if (isRewarded)
                RemoteConfigManager.notificationHistoryRewordedAdLimits.toInt()
            else Preferences.getFreemiumFeatureLimits().maxHistoryDays

            // A null date starts neither collector, so the list receives no data.
            TimelineManager.getDate()?.let { today ->
                viewLifecycleOwner.lifecycleScope.launch {
                    // The block restarts each time the view reaches STARTED and is cancelled when
                    // it drops below, so a new history flow is requested on every restart.
                    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        viewModel
                            .getNotificationHistoryFlow(
                                currentCircle,
                                today,
                                members,
                                places,
                                historyMaxDays
                            )
                            .collectLatest {
                                // collectLatest cancels a pending submitData when a newer
                                // PagingData arrives.
                                notificationCardsAdapter.submitData(it)
                            }
                    }
                }

                viewLifecycleOwner.lifecycleScope.launch {
                    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        // A list counts as empty only when refresh has finished and the adapter
                        // holds no items; during a first load, refresh is Loading, so the empty
                        // card stays hidden and both loading views show.
                        val loadStateListener: (CombinedLoadStates) -> Unit = { loadState ->
                            val isListEmpty =
                                loadState.refresh is LoadState.NotLoading &&
                                        notificationCardsAdapter.itemCount == 0

                            _binding.emptyNotificationsCardView.isVisible = isListEmpty
                            _binding.notificationCardsRecyclerView.isVisible = !isListEmpty

                            _binding.loadingParentView.loadingStateParentView.isVisible =
                                loadState.refresh is LoadState.Loading

                            _binding.notificationsLoadingDataParentView.isVisible =
                                loadState.refresh is LoadState.Loading

                            _binding.notificationsLoadingMoreParentView.isVisible =
                                loadState.append is LoadState.Loading

                            if (loadState.refresh is LoadState.Error) {
                                // A failed refresh shows a long toast with the general error
                                // message.
                                Toast.makeText(
                                    requireContext(),
                                    R.string.general_error_message,
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                            if (loadState.append is LoadState.Error) {
                                // A failed append, which loads further pages, shows its own toast,
                                // so it can appear together with the refresh toast.
                                Toast.makeText(
                                    requireContext(),
                                    R.string.general_error_message,
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                            if (loadState.prepend is LoadState.Error) {
                                // A prepend failure is reported the same way as refresh and append
                                // failures.
                                Toast.makeText(
                                    requireContext(),
                                    R.string.general_error_message,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                        // The listener is added on each STARTED and removed in finally when the
                        // block is cancelled on stop, so at most one of these listeners is
                        // registered at a time.
                        notificationCardsAdapter.addLoadStateListener(loadStateListener)
                        try {
                            awaitCancellation()
                        } finally {
                            notificationCardsAdapter.removeLoadStateListener(loadStateListener)
                        }
                    }
                }
            }

        } catch (e: Exception) {
            // Catches only failures during synchronous setup, such as reading the limits or
            // launching; exceptions inside the launched collectors do not reach this block. After
            // logging, the screen closes through the back dispatcher.
            Toast.makeText(app, Resources.getString(
                R.string.general_error_message),
                Toast.LENGTH_LONG).show()
            Logger.error(e)
            e.printStackTrace()
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }
}
