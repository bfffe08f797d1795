package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.RewardingTutorialManager
import net.obvolio.familytracker.api.manager.RewardingTutorialStage
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.enums.BottomSheetStatus
import net.obvolio.familytracker.app.enums.Path
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.databinding.MapTypesLayoutBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.removePadding
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.showVisibilityAnimated
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.manager.MapManager

class MainFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    companion object {
        /**
         * Lives in the companion, so one value is shared by every instance of this fragment.
         */
        var mainFragmentTag: String? = null
    }

    private var isCirclesDropDownMenuOpen = false

    private var focusedUserState: UserState? = null
    /**
     * Once set, it stays true for the life of this instance, and the data sharing view is only
     * hidden by the dismiss tap.
     */
    private var isWarningDataSharingViewDismissed = false

    private var isTrackingUser = false

    private lateinit var _binding: FragmentMainBinding
    private val binding get() = _binding

    private lateinit var map: GoogleMap

    private var bottomSheetStatus: BottomSheetStatus? = null

    /**
     * bottomSheetStatus changes only on EXPANDED, COLLAPSED and DRAGGING. SETTLING, HALF_EXPANDED
     * and HIDDEN leave the previous value in place, so a move started by setting the state in code
     * still reads EXPANDED here.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    bottomSheetStatus = BottomSheetStatus.STATE_EXPANDED
                    binding.contentView.openBottomSheetImageView.setImageResource(R.drawable.ic_keyboard_arrow_down_white_32)
                    binding.contentView.openBottomSheetParentView.show()
                    binding.zoomOnCurrentUserButton.root.showVisibilityAnimated()
                    binding.circleNotificationsButton.root.showVisibilityAnimated()
                    binding.chatButton.root.showVisibilityAnimated()
                    binding.healthReportButton.root.showVisibilityAnimated()
                }
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    binding.zoomOnCurrentUserButton.root.showVisibilityAnimated()
                    binding.circleNotificationsButton.root.showVisibilityAnimated()
                    binding.chatButton.root.showVisibilityAnimated()
                    binding.healthReportButton.root.showVisibilityAnimated()
                    binding.contentView.openBottomSheetImageView.setImageResource(R.drawable.ic_keyboard_arrow_up_white_32)
                    bottomSheetStatus = BottomSheetStatus.STATE_COLLAPSED
                    val focusedUserLayout = binding.contentView.focusedUserLayout
                    focusedUserLayout.focusedMemberParent.hide()
                    binding.startingTutorialParentView.hide()
                }
                BottomSheetBehavior.STATE_DRAGGING -> {
                    bottomSheetStatus = BottomSheetStatus.STATE_DRAGGING
                    // The floating buttons are hidden while dragging; onSlide and the settled
                    // states bring them back.
                    binding.zoomOnCurrentUserButton.root.hide()
                    binding.circleNotificationsButton.root.hide()
                    binding.chatButton.root.hide()
                    binding.healthReportButton.root.hide()
                    if (focusedUserState == currentUserState) {
                        binding.contentView.focusedUserLayout.focusedMemberParent.hide()
                        binding.contentView.focusedUserLayout.memberInfoParent.hide()
                        binding.contentView.focusedUserLayout.currentUserInfoParent.show()
                        binding.contentView.openBottomSheetImageView.setImageResource(R.drawable.ic_close_white_32)
                        binding.contentView.openBottomSheetImageView.setBackgroundResource(R.drawable.back_view_bg)
                    }
                }
                // These states do not update bottomSheetStatus, so it keeps its last value.
                BottomSheetBehavior.STATE_HALF_EXPANDED, BottomSheetBehavior.STATE_HIDDEN -> {
                    // unUsed.
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // slideOffset is 0 when collapsed and 1 when expanded, so these views fade in as the
            // sheet opens. For example, a sheet halfway up gives alpha 0.5.
            val alpha = slideOffset
            binding.zoomOnCurrentUserButton.root.alpha = alpha
            binding.chatButton.root.alpha = alpha
            binding.healthReportButton.root.alpha = alpha
            binding.circleNotificationsButton.root.alpha = alpha
            binding.contentView.focusedUserLayout.focusedMemberParent.alpha = alpha
            binding.contentView.openBottomSheetImageView.alpha = alpha
            // This is only true while the last recorded state is EXPANDED. A drag sets DRAGGING
            // first, so this branch runs for moves that start without a drag.
            if (bottomSheetStatus == BottomSheetStatus.STATE_EXPANDED) {
                if (focusedUserState != currentUserState) {
                    app.launch { showFocusedUserState() }
                }
                binding.zoomOnCurrentUserButton.root.showVisibilityAnimated()
                binding.chatButton.root.showVisibilityAnimated()
                binding.healthReportButton.root.showVisibilityAnimated()
                binding.circleNotificationsButton.root.showVisibilityAnimated()
            }
        }
    }

    // Wires up the click and touch listeners of the main screen.
    private fun initializeListeners() {
        binding.chatButton.root.setOnClick {
            findNavController().navigate(R.id.groupsListFragment)
            FirebaseAppEventsManager.AppEvent.logChatButtonClicked(Path.MAP_SCREEN)
        }

        binding.healthReportButton.root.setOnClick {
            findNavController().navigate(R.id.circleMembersHealthReportScreen)
            FirebaseAppEventsManager.AppEvent.logHealthReportButtonClicked(Path.MAP_SCREEN)
        }

        // Returning true consumes every touch on the empty view, so nothing beneath it gets the
        // touch. A touch also closes the circle menu when it is open.
        binding.mainScreenEmptyView.setOnTouchListener { _, _ ->
            if (isCirclesDropDownMenuOpen) hideCircleMenu()
            true
        }

        // Consumes touches inside the menu card so they do not fall through to the empty view and
        // close the menu.
        binding.circleMenuLayout.circlesDropDownMenuCardView.setOnTouchListener { _, _ ->
            true
        }

        binding.addMembersButton.setOnClick {
            try {
                binding.mainScreenEmptyView.hide()
                hideCircleMenu()
                // circleId is put as null when there is no current circle.
                val bundle = Bundle().also { it.putString("circleId", currentCircle?.id) }
                findNavController().navigate(R.id.addMatesFragment, bundle)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        // The callback is added on every call, so this method must run once per binding or state
        // changes are handled twice.
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)

        binding.contentView.focusedUserLayout.bottomSheetUserAvatarImageView.setOnClick {
            if (focusedUserState != null) {
                // The user's own avatar opens their own health profile with no userId argument.
                if (focusedUserState?.userId == currentUser?.id) {
                    findNavController().navigate(R.id.myHealthProfileScreen)
                } else {
                    val bundle = Bundle().also {
                        it.putString("userId", focusedUserState?.userId)
                    }
                    findNavController().navigate(R.id.healthProfileScreen, bundle)
                    FirebaseAppEventsManager.AppEvent.logMemberHealthProfileButtonClicked(Path.MEMBER_BOTTOM_SHEET)
                }
            }
        }

        binding.contentView.focusedUserLayout.quickSettingsImageView.setOnClick {
            FirebaseAppEventsManager.AppEvent.logQuickSettingsButtonClicked()
            val bundle = Bundle()
            // The event is logged even when no member is focused; navigation needs a userId.
            focusedUserState?.userId?.let {
                bundle.putString("userId", it)
                findNavController().navigate(R.id.watchRulesFragment, bundle)
            }
        }

        binding.contentView.focusedUserLayout.chatView.setOnClick {
            launch { chatWithFocusedUser() }
        }

        binding.contentView.focusedUserLayout.refreshLastStateImageView.setOnClick {
            launch { refreshLastState() }
        }

        binding.contentView.focusedUserLayout.seeDirectionImageView.setOnClick {
            FirebaseAppEventsManager.AppEvent.logSeeDirectionsButtonClicked()
            val lastKnownLocation = focusedUserState?.lastKnownLocation
            if (lastKnownLocation != null) {
                MapManager.showUserDirection(this@MainFragment, lastKnownLocation)
            } else {
                // A toast needs a context, so nothing is shown while the fragment is detached.
                val activity = activity ?: return@setOnClick
                Toast.makeText(activity, "Cannot locate this user!", Toast.LENGTH_SHORT).show()
            }
        }

        binding.contentView.focusedUserLayout.backView.setOnClick {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        binding.contentView.focusedUserLayout.travelHistoryButton.clickedView.setOnClick {
            goToUserActivityScreen(UserActivitiesFragment.ScreenMode.HISTORY)
            FirebaseAppEventsManager.AppEvent.logTravailHistoryButtonInBottomSheetClicked()
        }

        binding.contentView.focusedUserLayout.harshBrakesButton.clickedView.setOnClick {
            goToUserActivityScreen(UserActivitiesFragment.ScreenMode.DRIVE_REPORTS)
            FirebaseAppEventsManager.AppEvent.logBrakesButtonInBottomSheetClicked()
        }

        binding.contentView.focusedUserLayout.speedLimitButton.clickedView.setOnClick {
            goToUserActivityScreen(UserActivitiesFragment.ScreenMode.DRIVE_REPORTS)
            FirebaseAppEventsManager.AppEvent.logSpeedButtonInBottomSheetClicked()
        }

        binding.contentView.focusedUserLayout.rapidAccelButton.clickedView.setOnClick {
            goToUserActivityScreen(UserActivitiesFragment.ScreenMode.DRIVE_REPORTS)
            FirebaseAppEventsManager.AppEvent.logAccelButtonInBottomSheetClicked()
        }

        binding.contentView.focusedUserLayout.moreUserInfoImageView.setOnClick {
            try {
                // Nothing is shown when no member is focused or infoString() returns null.
                val info = focusedUserState?.infoString() ?: return@setOnClick

                // requireActivity() throws when detached; the catch below logs that instead of
                // crashing.
                val activity = requireActivity()
                DialogManager.show(
                    activity,
                    R.string.connected_app_name,
                    info,
                    R.string.close,
                    { dialog ->
                        dialog.dismiss()
                    },
                    R.string.share,
                    { dialog ->
                        app.launch { shareUserInfo(info) }
                        dialog.dismiss()
                    },
                    true,
                    false
                )
            } catch (e: Exception) {
                Logger.error(
                    "Error when showing user state info of user ${focusedUserState?.userName}, cause: ${e.cause}",
                    e
                )
            }
        }

        binding.contentView.focusedUserLayout.ringDeviceImageView.setOnClick {
            try {
                focusedUserState?.let {
                    launch {
                        ringDevice(it)
                    }
                }
            } catch (e: Exception) {
                Logger.error("Cannot ring device, cause -> ", e)
            }
        }

        binding.contentView.focusedUserLayout.healthReportImageView.setOnClick {
            lifecycleScope.launch { loadHealthReport() }
        }

        binding.contentView.focusedUserLayout.locationSharingImageView.setOnClick {
            launch { shareLocation() }
        }

        // The map types dialog is built once here and reused on every map type button tap.
        val mapTypesLayoutBinding = MapTypesLayoutBinding.inflate(layoutInflater, null, false)
        if (isDarkMode) {
            mapTypesLayoutBinding.apply {
                mapTypesTitleTextView.setTextColor(Resources.getColor(R.color.white))
                normalTextView.setTextColor(Resources.getColor(R.color.white))
                satelliteTextView.setTextColor(Resources.getColor(R.color.white))
                root.setBackgroundResource(R.color.dark_mode_bg_color)
            }
        }
        // Returns when there is no activity, which leaves every listener below this line unset.
        // Listeners that must always exist belong above it.
        val activity = activity ?: return
        val dialog = DialogManager.create(
            activity,
            view = mapTypesLayoutBinding.root,
            isWrapInScrollView = true,
            isCancelable = true
        )

        mapTypesLayoutBinding.normal.setOnClick {
            // map is lateinit, so taps before it is assigned are ignored rather than throwing.
            if (!::map.isInitialized) return@setOnClick
            FirebaseAppEventsManager.AppEvent.logChangeMapTypeButtonClicked()
            map.mapType = GoogleMap.MAP_TYPE_NORMAL
            dialog.dismiss()
            launch { MapManager.saveNormalMapType() }
        }

        mapTypesLayoutBinding.satellite.setOnClick {
            if (!::map.isInitialized) return@setOnClick
            FirebaseAppEventsManager.AppEvent.logChangeMapTypeButtonClicked()
            // The satellite option uses HYBRID, which is imagery with roads and labels.
            map.mapType = GoogleMap.MAP_TYPE_HYBRID
            dialog.dismiss()
            app.launch { MapManager.saveSatelliteMapType() }
        }

        binding.mapTypeButton.root.setOnClick {
            dialog.show()
            // Called after show() on each open, so it runs once the dialog's window exists.
            dialog.removePadding()
        }

        binding.mapSubscriptionButtonParent.setOnClick {
            launch { openMapSubscription() }
        }

        binding.dismissTextView.setOnClick {
            isWarningDataSharingViewDismissed = true
            binding.dataSharingOfView.hide()
        }

        binding.zoomOnCurrentUserButton.root.setOnClick {
            lifecycleScope.launch { zoomOnCurrentUser() }
        }

        binding.circleNotificationsButton.root.setOnClick {
            launch { circleNotifications() }
        }

        binding.contentView.openBottomSheetParentView.setOnClick {
            // Taps do nothing while the status is null (before the first state change) or
            // DRAGGING.
            if (bottomSheetStatus == BottomSheetStatus.STATE_COLLAPSED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            } else if (bottomSheetStatus == BottomSheetStatus.STATE_EXPANDED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        binding.updateAppTextView.setOnClick {
            launch { updateApp() }
        }

        binding.tutorialButton.root.setOnClick {
            if (binding.startingTutorialParentView.isVisible) {
                binding.startingTutorialParentView.hide()
            }
            activity?.let {
                launch {
                    startTutorial()
                }
            }
        }

        binding.contentView.focusedUserLayout.userProfileLayout.setOnClick {
            val userState = focusedUserState ?: return@setOnClick
            // Set even when the dialog below is shown instead of tracking.
            isTrackingUser = true
            // A stale last location with no error message gets the no-updates dialog instead of
            // tracking. A location error still goes on to tracking.
            if (userState.locationErrorMessage == null && userState.isLastLocationOld) {
                showNoStatusUpdatesDialog()
            } else {
                launch { trackFocusedUser(userState) }
            }
        }

        binding.circleMenuLayout.currentCircleRelativeLayout.setOnClickListener {
            if (binding.startingTutorialParentView.isVisible) {
                // Tapping the circle while the tutorial view is showing counts as having watched
                // the circle-created step.
                RewardingTutorialManager.saveCurrentStage(RewardingTutorialStage.CIRCLE_CREATED_WATCHED)
                binding.startingTutorialParentView.hide()
                binding.tutorialButtonParent.bringToFront()
                updateTutorialButtonView()
            }
            if (!isCirclesDropDownMenuOpen) {
                showCircleMenu()
            } else {
                hideCircleMenu()
            }
        }

        binding.circleMenuLayout.createCircleLinerLayout.setOnClick {
            FirebaseAppEventsManager.AppEvent.logCreateNewCircleButtonClicked()
            hideCircleMenu()
            binding.startingTutorialParentView.hide()
            // The menu and tutorial are closed even without a current user; only creating the
            // circle needs one.
            currentUser ?: return@setOnClick
            launch { createCircle() }
        }

        binding.circleMenuLayout.joinCircleLinerLayout.setOnClick {
            FirebaseAppEventsManager.AppEvent.logJoinCircleButtonClicked()
            hideCircleMenu()
            binding.startingTutorialParentView.hide()
            findNavController().navigate(R.id.joinCirclesFragment)
        }

        binding.startingTutorialParentView.setOnClick {
            try {
                // CIRCLE_CREATED moves to CIRCLE_CREATED_WATCHED and keeps this view on top. Any
                // other stage moves to INVITE_PEOPLE and hands over to the starting bottom sheet.
                if (RewardingTutorialManager.lastStage == RewardingTutorialStage.CIRCLE_CREATED) {
                    it.show()
                    it.bringToFront()
                    RewardingTutorialManager.saveCurrentStage(RewardingTutorialStage.CIRCLE_CREATED_WATCHED)
                    updateStartingTutorialView(false)
                    binding.tutorialButtonParent.bringToFront()
                    updateTutorialButtonView()
                } else {
                    RewardingTutorialManager.saveCurrentStage(RewardingTutorialStage.INVITE_PEOPLE)
                    it.hide()
                    showStartingBottomSheet()
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }
}
