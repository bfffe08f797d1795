package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.enums.BottomSheetStatus
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.moveCameraWithZoom
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.manager.MapManager

class MainFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private lateinit var _binding: FragmentMainBinding

    private var focusedUserState: UserState? = null

    private var isPremium = false

    private lateinit var map: GoogleMap

    private var shouldFocusOnUser = false

    private var bottomSheetStatus: BottomSheetStatus = BottomSheetStatus.STATE_COLLAPSED

    /**
     * Returns true when the back press was consumed here and false when the sheet is already
     * collapsed, so the caller can carry out the default back action.
     */
    private fun changeBottomSheetStateWhenBackPressed(): Boolean {
        // Outside user-focus mode every back press clears the focused user and hides the messages
        // list, even when the sheet stays collapsed.
        if (!shouldFocusOnUser) {
            focusedUserState = null
            _binding.interActiveMessagesRecyclerView.hide()
        }
        when (bottomSheetStatus) {
            BottomSheetStatus.STATE_COLLAPSED -> return false
            BottomSheetStatus.STATE_EXPANDED -> {
                bottomSheetStatus = BottomSheetStatus.STATE_COLLAPSED
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            BottomSheetStatus.STATE_HALF_EXPANDED -> {
                // Runs in a coroutine because resetBottomSheetView suspends, so true is returned
                // before the sheet has actually collapsed.
                lifecycleScope.launch {
                    resetBottomSheetView()
                    setBottomSheetStatus(BottomSheetStatus.STATE_COLLAPSED)
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        }
        return true
    }

    private fun openUserActivityFragment(circleMemberId: String, screenMode: UserActivitiesFragment.ScreenMode, isReward: Boolean) {
        val bundle = Bundle()
        bundle.putString("circleMemberId", circleMemberId)
        bundle.putString("screenMode", screenMode.name)
        bundle.putBoolean("isRewarded", isReward)
        findNavController().navigate(R.id.userActivitiesFragment, bundle)
    }
    // region ***** Member Marker Zooming *****

    internal fun zoomToPlace(location: LatLng) {
        launch {
            // The map may not be ready yet; the zoom request is then dropped rather than queued.
            if (!::map.isInitialized)
                return@launch
            // Zoom level 14, animated over 1000 ms.
            map.moveCameraWithZoom(location, 14f, true, 1000)
        }
    }

    // endregion

    private fun handlePlaceNotificationAndUpdateView(userStates: List<UserState>) {
        Do.onMain({
            // Reschedules itself with another one-second delay until there is one marker per user
            // state, with no retry limit.
            if (userStates.size != MapManager.usersMarkers.size) {
                handlePlaceNotificationAndUpdateView(userStates)
                return@onMain
            } else {
                launch {
                    updatePlaceNotificationView()
                }
            }
        }, 1000/*delay for map markers to be added*/)
    }

    private suspend fun resetBottomSheetView() {
        _binding.contentView.usersStatesRecyclerView.show()
        _binding.contentView.focusedUserLayout.bottomSheetSelectedUserLinearLayout.hide()
        _binding.contentView.openBottomSheetParentView.show()
        updateViewsRelatedToUserFocusedMode()
    }

    // region ***** Circle Sort *****

    private suspend fun orderCircles(circles: List<Circle>): Set<Circle> {
        // mutableSetOf keeps insertion order, giving premium, then freemium-only, then locked. A
        // circle matching several filters keeps its first position, and one matching none is left
        // out.
        val circlesOrdered = mutableSetOf<Circle>()
        val premiumCircles = circles.filter { it.isPremium() }
        val freemiumCircles = circles.filter { it.isOnlyFreemium() }
        val lockedCircles = circles.filter { it.isLocked() }

        circlesOrdered.addAll(premiumCircles); circlesOrdered.addAll(freemiumCircles); circlesOrdered.addAll(lockedCircles)

        return circlesOrdered
    }

    // endregion

    private fun updateMessageButtonTopMargin() {
        val statusBarHeight = StatusBarManager.getStatusBarHeight(requireActivity())
        // This one params object is shared by the three status views assigned below.
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // For example, a 24 px status bar gives 90dp in pixels plus 24.
        layoutParams.topMargin = 90.dpToPixels().toInt() + statusBarHeight
        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = 90.dpToPixels().toInt() + statusBarHeight
            val size = 75.dpToPixels().toInt()
            val mapSubscriptionButtonParams = RelativeLayout.LayoutParams(size, size).apply {
                // The negative -4dp start margin shifts the button slightly past the parent's
                // start edge.
                marginStart = (-4).dpToPixels().toInt()
                topMargin = statusBarHeight
            }
            _binding.mapSubscriptionButtonParent.layoutParams = mapSubscriptionButtonParams

            val notificationButtonsParams = _binding.circleNotificationsButtonParentView.layoutParams as RelativeLayout.LayoutParams
            notificationButtonsParams.topMargin = 20.dpToPixels().toInt() + statusBarHeight
            notificationButtonsParams.marginEnd = 12.dpToPixels().toInt()
            _binding.circleNotificationsButtonParentView.layoutParams = notificationButtonsParams

            _binding.updateAppView.layoutParams = layoutParams
            _binding.wrongWithoutActionView.layoutParams = layoutParams
            _binding.dataSharingOfView.layoutParams = layoutParams
        }
    }

    /**
     * Null when not attached; a non-MainActivity host makes the cast throw.
     */
    private val currentActivity: MainActivity?
        get() = activity as MainActivity?
}
