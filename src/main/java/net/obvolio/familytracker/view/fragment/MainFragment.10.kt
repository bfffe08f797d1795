package net.obvolio.familytracker.view.fragment

import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.enums.BottomSheetStatus
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.adapter.CircleMembersStatesAdapter
import kotlin.math.roundToInt

class MainFragment:
    BaseFragment(), CoroutineScope, OnBackPressedListener
{
    private lateinit var _binding: FragmentMainBinding

    private var appIsStartedFromNotification = false

    private lateinit var circleMembersStatesAdapter:
        CircleMembersStatesAdapter

    var focusedUserState: UserState? = null

    private var lastTimeCircleMembersStatesAdapterNotifyDataSetChanged: Long? =
        null

    private lateinit var map: GoogleMap

    private fun initializeBottomSheetCallback(): BottomSheetBehavior.BottomSheetCallback {
        // The remote flag is read once, when the callback is built. Later config changes are not
        // seen by this callback instance. A null config or flag counts as disabled.
        val interactiveMessagesConfig =
            RemoteConfigManager.interactiveMessagesConfig
        val interactiveMessagesIsEnabled =
            interactiveMessagesConfig?.isEnabled

        return object: BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(
                bottomSheet: View,
                slideOffset: Float
            ) {
                Logger.debug(
                    "DDDD",
                    slideOffset.toString())
                // Visible height of the hint cards scales with the slide offset minus a 32dp inset
                // scaled the same way. For example, a 1000px sheet at offset 0.5 with 32dp = 96px
                // gives 500 - 48 = 452px. The dp value is truncated to Int before scaling.
                val visibleOnMapHintCardsRecyclerViewHeight = (bottomSheet.height * slideOffset - (slideOffset * 32.dpToPixels().toInt())).roundToInt()
                launch {
                    onSlideLaunched(visibleOnMapHintCardsRecyclerViewHeight = visibleOnMapHintCardsRecyclerViewHeight)
                }
                // Any slide hides the interactive messages. They are shown again only in the
                // half-expanded branch when another user is focused.
                val isVisibleInteractiveMessages =
                    _binding.interActiveMessagesRecyclerView.visibility == View.VISIBLE
                if (isVisibleInteractiveMessages) {
                    _binding.interActiveMessagesRecyclerView.hide()
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Taps on member rows are blocked for the whole transition. Only the expanded and
                // half-expanded branches turn them back on, 150 ms later, which matches the
                // overlay fade duration. Other states leave them blocked.
                circleMembersStatesAdapter.isClickable = false
                // The overlay fades in only when fully expanded, and fades out for every other
                // state.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    _binding.contentView.mainOverlayView.animate().alpha(1.0f)
                        .setDuration(150)
                } else {
                    _binding.contentView.mainOverlayView.animate().alpha(
                        0.0f
                    ).setDuration(150)
                }
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    FirebaseAppEventsManager.AppEvent.logBottomSheetExpanded()
                    bottomSheetStatus = BottomSheetStatus.STATE_EXPANDED
                    // The adapter is lateinit, so it must be initialized before
                    // notifyDataSetChanged can be called.
                    val isEligibleForRefreshing =
                        this@MainFragment::circleMembersStatesAdapter.isInitialized

                    if (isEligibleForRefreshing) {
                        // A null date skips the refresh.
                        val now = TimelineManager.getDate()?.time

                        // A refresh needs both a current time and a previously recorded one. If
                        // either is null, the adapter is not refreshed here and the timestamp is
                        // left unchanged.
                        if (now != null && lastTimeCircleMembersStatesAdapterNotifyDataSetChanged != null) {
                            val isEligibleForRefreshing =
                                now - lastTimeCircleMembersStatesAdapterNotifyDataSetChanged!! >= 10000L

                            if (isEligibleForRefreshing) {
                                circleMembersStatesAdapter.notifyDataSetChanged()
                                lastTimeCircleMembersStatesAdapterNotifyDataSetChanged = now
                            }
                        }
                    }

                    // Expanding the sheet drops any single-user focus and clears the
                    // notification-start flag, so the list of all members shows instead of the
                    // focused-user panel.
                    focusedUserState = null

                    _binding.interActiveMessagesRecyclerView.hide()
                    shouldFocusOnUser = false
                    appIsStartedFromNotification = false
                    _binding.contentView.openBottomSheetParentView.show()
                    _binding.contentView.usersStatesRecyclerView.show()
                    _binding.contentView.focusedUserLayout.bottomSheetSelectedUserLinearLayout.hide()

                    lifecycleScope.launch {
                        onStateChangedLaunched()
                    }
                    Do.onMain(
                        {
                            circleMembersStatesAdapter.isClickable = true
                        },
                        150
                    )
                    _binding.contentView.onMapHintCardsPagerView.hide()

                    _binding.chatTutorialButtonParentView.hide()
                    _binding.zoomMapTypeParentView.hide()
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetStatus = BottomSheetStatus.STATE_COLLAPSED
                    _binding.zoomMapTypeParentView.show()
                    _binding.zoomOnCurrentUserButton.root.show()
                    _binding.chatTutorialButtonParentView.show()

                    lifecycleScope.launch {
                        onStateChangedCollapsedLaunched()
                    }
                } else if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    bottomSheetStatus = BottomSheetStatus.STATE_HALF_EXPANDED

                    _binding.zoomMapTypeParentView.show()
                    if (focusedUserState != null) {
                        _binding.chatTutorialButtonParentView.hide()
                        _binding.zoomOnCurrentUserButton.root.hide()

                        // True when the focused user has the current user's id. The block below
                        // therefore runs only when some other user is focused.
                        val isNotCurrentUser = focusedUserState?.userId == getCurrentUser()?.id
                        if (!isNotCurrentUser) {
                            _binding.interActiveMessagesRecyclerView.show()
                            val interactiveMessagesSupported =
                                interactiveMessagesIsEnabled != null && interactiveMessagesIsEnabled

                            if (interactiveMessagesSupported) {
                                val visibleAddViewMarginBottom = if ((activity as MainActivity).isVisibleAddView.not()) {
                                    20.dpToPixels().toInt()
                                } else 0
                                val zoomMapTypeParentViewLayoutParams = _binding.zoomMapTypeParentView.layoutParams as RelativeLayout.LayoutParams
                                // Places the map type controls above the half-expanded sheet. The
                                // margin is the sheet height + 116dp, plus 20dp more when the add
                                // view is not visible.
                                zoomMapTypeParentViewLayoutParams.bottomMargin = getBottomSheetHalfExpandedHeight(focusedUserState).toInt() + 116.dpToPixels().toInt() + visibleAddViewMarginBottom
                                _binding.zoomMapTypeParentView.layoutParams = zoomMapTypeParentViewLayoutParams

                                // map is lateinit, so this check keeps setPadding from throwing
                                // before the map is assigned.
                                if (this@MainFragment::map.isInitialized) {
                                    // Left and right are passed as raw pixels, while top and
                                    // bottom are converted from dp.
                                    map.setPadding(
                                        /* left = */ 16,
                                        /* top = */ 100.dpToPixels().toInt(),
                                        /* right = */ 16,
                                        /* bottom = */ Resources.getDimen(R.dimen.ll_user_selected_information_height)
                                            .toInt() +
                                            125.dpToPixels().toInt())
                                }
                            }
                        }
                    } else {
                        _binding.chatTutorialButtonParentView.show()
                        _binding.zoomOnCurrentUserButton.root.show()
                        _binding.interActiveMessagesRecyclerView.hide()
                    }

                    Do.onMain(
                        {
                            circleMembersStatesAdapter.isClickable = true
                        },
                        150)

                    updateTutorialButtonView()

                    val isAdd =
                        appIsStartedFromNotification
                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    // Hide the floating controls over the map while the sheet is dragged.
                    if (_binding.contentView.onMapHintCardsPagerView.visibility == View.VISIBLE) {
                        _binding.contentView.onMapHintCardsPagerView.hide()
                    }
                    if (_binding.zoomMapTypeParentView.visibility == View.VISIBLE) {
                        _binding.zoomMapTypeParentView.hide()
                    }
                    if (_binding.zoomOnCurrentUserButton.root.visibility == View.VISIBLE) {
                        _binding.zoomOnCurrentUserButton.root.hide()
                    }
                    if (_binding.chatTutorialButtonParentView.visibility == View.VISIBLE) {
                        _binding.chatTutorialButtonParentView.hide()
                    }
                }
            }
        }
    }

    private var shouldFocusOnUser: Boolean = false

    companion object {

        var mainFragmentTag: String? = null

    }

}
