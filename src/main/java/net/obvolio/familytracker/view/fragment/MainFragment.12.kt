package net.obvolio.familytracker.view.fragment

import androidx.core.view.isVisible
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.timeTo
import net.obvolio.familytracker.extension.toDate
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.adapter.CircleMembersStatesAdapter
import net.obvolio.familytracker.view.manager.MapManager

class MainFragment :
    BaseFragment(),
    CoroutineScope,
    OnBackPressedListener {

    private var focusedUserState: UserState? = null

    private lateinit var _binding: FragmentMainBinding

    private var fragmentIsAttached: Boolean = false

    private var isPremium: Boolean = false

    var isTrackingUser: Boolean = false

    private lateinit var circleMembersStatesAdapter: CircleMembersStatesAdapter

    // Map
    lateinit var map: GoogleMap

    // Sets up the bottom sheet views for the given user and zooms the map onto their marker
    private suspend fun showAppropriateBottomSheetViews(
        userState: UserState,
        useDefaultZoomValue: Boolean
    ) {
        // Without an attached fragment the activity and views may be unusable, so nothing is
        // updated.
        if (!fragmentIsAttached) {
            return
        }

        coroutineScope {
            // This reads the stored focused state, not userState; the stored one only changes once
            // the focusUserState job launched below has run.
            if (getFocusedUserState()?.userId != getCurrentUser()?.id) {
                _binding.interActiveMessagesRecyclerView.show()
            }

            _binding.chatTutorialButtonParentView.hide()
            _binding.contentView.openBottomSheetParentView.hide()
            _binding.contentView.mainOverlayView.animate().alpha(0f).duration = 150
            _binding.contentView.usersStatesRecyclerView.hide()

            _binding.contentView.focusedUserLayout.bottomSheetSelectedUserLinearLayout.show()

            _binding.contentView.onMapHintCardsPagerView.hide()

            if (userState.userId != getCurrentUser()?.id && !isPremium) {
                _binding.contentView.focusedUserLayout.travelHistoryButton.lockImageView.show()
                _binding.contentView.focusedUserLayout.rapidAccelButton.lockImageView.show()
                _binding.contentView.focusedUserLayout.harshBrakesButton.lockImageView.show()
                _binding.contentView.focusedUserLayout.speedLimitButton.lockImageView.show()
            } else {
                _binding.contentView.focusedUserLayout.travelHistoryButton.lockImageView.hide()
                _binding.contentView.focusedUserLayout.rapidAccelButton.lockImageView.hide()
                _binding.contentView.focusedUserLayout.harshBrakesButton.lockImageView.hide()
                _binding.contentView.focusedUserLayout.speedLimitButton.lockImageView.hide()

            }

            updateViewsRelatedToUserFocusedMode(userState)

            if (userState.userId == getCurrentUser()?.id) {
                _binding.contentView.focusedUserLayout.actionsParentView.hide()
                _binding.contentView.focusedUserLayout.seeDirectionImageView.hide()
            } else {
                _binding.contentView.focusedUserLayout.actionsParentView.show()
                _binding.contentView.focusedUserLayout.seeDirectionImageView.show()
            }

            // With no MainActivity, everything below is skipped: bottom sheet state, focusing, the
            // adapter refresh, address views and zoom.
            val currentActivity = activity as MainActivity? ?: return@coroutineScope

            val bottomSheetHalfExpandedRatio = getBottomSheetHalfExpandedRatio(
                userState,
                currentActivity
            )

            getBottomSheetBehavior().apply {
                halfExpandedRatio = bottomSheetHalfExpandedRatio
                state = BottomSheetBehavior.STATE_HALF_EXPANDED
            }

            // coroutineScope does not return until this background job finishes, even though the
            // UI steps below carry on without waiting for it.
            launch(Dispatchers.Default) {
                focusUserState(userState)
            }

            // The adapter may not exist yet; refreshing it lets the list show the new focus.
            if (::circleMembersStatesAdapter.isInitialized) {
                circleMembersStatesAdapter.notifyDataSetChanged()
            }

            _binding.contentView.focusedUserLayout.userStateCurrentAddressParentView.show()
            _binding.contentView.focusedUserLayout.locationSharingImageView.show()
            if (userState.userId != getCurrentUser()?.id) {
                _binding.contentView.focusedUserLayout.actionsParentView.show()
                _binding.contentView.focusedUserLayout.seeDirectionImageView.show()
                if (_binding.contentView.focusedUserLayout.refreshProgressView.isVisible) {
                    // If the timeline has no date, this leaves the whole scope, so the map zoom
                    // below is skipped too.
                    val currentTime = TimelineManager.getDate() ?: return@coroutineScope
                    val userStateTime =
                        userState.lastUpdateTime?.toDate() ?: currentTime

                    val timeDifference =
                        currentTime.timeTo(userStateTime)
                    // The spinner is swapped for the refresh icon only when the two times are more
                    // than 10_000 apart in timeTo's units.
                    if (timeDifference > 10_000) {
                        _binding.contentView.focusedUserLayout.refreshProgressView.hide()
                        _binding.contentView.focusedUserLayout.refreshLastStateImageView.show()
                    }
                } else {
                    _binding.contentView.focusedUserLayout.refreshLastStateImageView.show()
                }
            } else {
                _binding.contentView.focusedUserLayout.refreshProgressView.hide()
                _binding.contentView.focusedUserLayout.actionsParentView.hide()
                _binding.contentView.focusedUserLayout.seeDirectionImageView.hide()
                _binding.contentView.focusedUserLayout.bottomSheetUserNameTextView.text =
                    Resources.getString(R.string.you)
            }


            // Errors while reading the camera or zooming are logged and not rethrown.
            try {
                // The map may not be initialized yet
                if (!::map.isInitialized || !isTrackingUser) {
                    return@coroutineScope
                }
                // The default is zoom level 14; otherwise the current zoom is kept, so the camera
                // only moves to the marker.
                val zoomValue = if (useDefaultZoomValue) {
                    14f
                } else {
                    map.cameraPosition.zoom
                }
                MapManager.zoomOnUserMarker(
                    map = map,
                    userState = userState,
                    zoomValue = zoomValue,
                    animateCamera = true,
                    animationDuration = 750
                )

                Logger.debug("Zoomed in on user's marker")
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }
}
