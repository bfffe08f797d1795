package net.obvolio.familytracker.view.fragment

import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.RelativeLayout
import kotlinx.coroutines.CoroutineScope
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.RewardingTutorialManager
import net.obvolio.familytracker.api.manager.RewardingTutorialStage
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.databinding.StartingTutorialLayoutBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Animations
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.MainActivity

class MainFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    internal lateinit var _binding: FragmentMainBinding
    private var isCirclesDropDownMenuOpen: Boolean = false

    private fun hideCircleMenu() {

        // Any exception is logged and the remaining steps are skipped, so the view can be left
        // partly reset.
        try {

            _binding.circleMenuLayout.openCirclesMenuImageView.show()
            _binding.circleMenuLayout.circleStateTextView.hide()
            _binding.addMembersButton.hide()

            _binding.circleMenuLayout.subscriptionImageView.setImageResource(R.drawable.ic_premiuim_crown_standalone)

            if (isDarkMode()) {

                _binding.circleMenuLayout.circleNameSelectedTextView.setTextColor(Resources.getColor(R.color.white))

                _binding.circleMenuLayout.currentCircleParentView
                    .setBackground(
                        Resources.getDrawableWithTint(
                            R.drawable.shape_corner_20dp,
                            R.color.dark_mode_bg_color1
                        )
                    )
            } else {

                _binding.circleMenuLayout.circleNameSelectedTextView.setTextColor(Resources.getColor(R.color.gray_dark))

                _binding.circleMenuLayout.currentCircleParentView
                    .setBackground(
                        Resources.getDrawableWithTint(
                            R.drawable.shape_corner_20dp,
                            R.color.white
                        )
                    )
            }

            _binding.circleMenuLayout.openCirclesMenuImageView.setImageResource(R.drawable.ic_arrow_down_blue_24dp)

            isCirclesDropDownMenuOpen = false

            _binding.mainScreenEmptyView.hide()

            (requireActivity() as? MainActivity)?.hideBottomBarOverlayView()

            // false keeps the bottom sheet from opening just because the menu closed.
            updateStartingTutorialView(showBottomSheet = false)

            // A height of 0 collapses the drop-down, and the flag above already marks it as
            // closed.
            updateCirclesDropDownMenuHeight(0)

            updateNotificationButtonView()

        } catch (e: Exception) {

            Logger.error(e)
        }
    }

    private fun updateCirclesDropDownMenuHeight(height: Int) {

        // The 200ms duration must match the delay passed to Do.onMain below, or the final height
        // is set before the animation ends.
        Animations.setHeightAnimation(_binding.circleMenuLayout.circleParentLinearLayout, height, 200L)

        // Apply the final height once the animation has finished
        Do.onMain(Runnable {

            val layoutParams = _binding.circleMenuLayout.circleParentLinearLayout.layoutParams

            layoutParams.height = height

            _binding.circleMenuLayout.circleParentLinearLayout.layoutParams = layoutParams
        }, 200)
    }

    private fun updateStartingTutorialView(showBottomSheet: Boolean = true) {

        try {

            val lastRewardedTutorialStage = RewardingTutorialManager.getLastStage()

            // Clearing first keeps repeated calls from stacking several tutorial overlays in the
            // parent view.
            _binding.startingTutorialParentView.removeAllViews()

            // Stages other than the three tutorial stages leave the parent hidden and empty. The
            // bottom sheet is offered only when the caller allows it.
            if (!initializedStartingTutorialView(lastRewardedTutorialStage)) {

                _binding.startingTutorialParentView.hide()

                if (showBottomSheet) {

                    showStartingBottomSheet()
                }
            }

        } catch (e: Exception) {

            Logger.error(e)
        }
    }

    /**
     * updateStartingTutorialView helper method
     *
     * @return if all conditions are suitable for initializing the view, will return true.
     */
    private fun initializedStartingTutorialView(tutorialStage: RewardingTutorialStage): Boolean {

        // Only these three stages show the starting tutorial overlay; any other stage returns
        // false.
        if (tutorialStage != RewardingTutorialStage.CIRCLE_CREATED
            && tutorialStage != RewardingTutorialStage.CIRCLE_JOINED
            && tutorialStage != RewardingTutorialStage.CIRCLE_CREATED_WATCHED
        ) {

            return false
        }

        val startingTutorialBinding

                =

            StartingTutorialLayoutBinding
                .inflate(layoutInflater, null, false).apply {

                    root.layoutParams = RelativeLayout.LayoutParams(
                        MATCH_PARENT,
                        MATCH_PARENT
                    )
                }

        _binding.startingTutorialParentView.addView(startingTutorialBinding.root)
        _binding.startingTutorialParentView.bringToFront()
        _binding.startingTutorialParentView.show()

        if (tutorialStage == RewardingTutorialStage.CIRCLE_CREATED) {

            // This runs after the tutorial parent was brought to front, so the circle menu is
            // drawn above the overlay and stays reachable.
            _binding.circleMenuRootLayout.bringToFront()

            startingTutorialBinding.arrowTutorialCircleCreatedImageView.show()
            startingTutorialBinding.tutorialCircleCreatedTextView.show()

        } else {

            _binding.chatTutorialButtonParentView.show()
            _binding.chatButtonParent.hide()
            _binding.tutorialButtonParent.show()
            // These buttons are raised above the overlay so they stay visible and tappable while
            // the tutorial card points at them.
            _binding.chatTutorialButtonParentView.bringToFront()
            _binding.tutorialButtonParent.bringToFront()

            startingTutorialBinding.tutorialCardView.show()
            startingTutorialBinding.arrowTutorialCircleImageView.show()

            startingTutorialBinding.arrowTutorialCircleCreatedImageView.hide()
            startingTutorialBinding.tutorialCircleCreatedTextView.hide()
        }

        return true
    }

    private fun updateCirclesDropDownMenuCardView() {

        // With no attached activity the card keeps its current layout.
        activity?.let { activity ->

            val screenSize = DisplayUtils.getRealScreenSize(activity)

            val screenWidthDp = screenSize.width.toDouble()

            // screenSize.width is in pixels and is compared with 500dp converted to pixels. For
            // example, at density 3 a 1080px screen is below 1500px, so the card is 1080 × 0.53 =
            // 572px wide. Wider screens get a fixed 250dp, which is slightly narrower than the
            // 265dp the 53% rule gives at exactly 500dp.
            val cardWidthPixel = if (screenWidthDp < 500.dpToPixels()) {

                (screenWidthDp * 0.53).toInt()

            } else {

                250.dpToPixels().toInt()
            }

            val frameLayoutParams = FrameLayout.LayoutParams(
                cardWidthPixel,
                WRAP_CONTENT
            )

            // The card starts 20dp below the status bar, so it is never drawn under it.
            frameLayoutParams.topMargin =
                StatusBarManager.getStatusBarHeight(requireActivity()) + 20.dpToPixels().toInt()
            frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL

            _binding.circleMenuLayout.circlesDropDownMenuCardView.layoutParams = frameLayoutParams
        }
    }

    private fun showNotifyUserDialogIfNeeded(userState: UserState) {

        // Only the first matching condition shows a dialog, so the order of the branches sets
        // priority. If none match, no dialog is shown.
        when {

            userState.dataSharingEnabled == false -> {

                val contentText = String.format(
                    Resources.getString(R.string.data_sharing_off_notify_user_message),
                    userState.userName
                )

                showNotifyUserDialog(
                    contentText,
                    userState
                )
            }

            userState.systemLocationSharingEnabled == false -> {

                val contentText = String.format(
                    Resources.getString(R.string.location_sharing_off_notify_user_message),
                    userState.userName
                )

                showNotifyUserDialog(
                    contentText,
                    userState
                )
            }

            userState.locationPermissionEnabled == false -> {

                val contentText = String.format(
                    Resources.getString(R.string.location_permission_off_notify_user_message),
                    userState.userName
                )

                showNotifyUserDialog(
                    contentText,
                    userState
                )
            }

            userState.physicalActivityPermissionEnabled == false -> {

                val contentText = String.format(
                    Resources.getString(R.string.physical_activity_permission_off_notify_user_message),
                    userState.userName
                )

                showNotifyUserDialog(
                    contentText,
                    userState
                )
            }

            // Unlike the branches above, these two fire on true, because the setting being on is
            // the problem.
            userState.batteryOptimizationEnabled == true -> {

                val contentText = String.format(
                    Resources.getString(R.string.battery_optimization_notify_user_text),
                    userState.userName
                )

                showNotifyUserDialog(
                    contentText,
                    userState
                )
            }

            userState.batterySaverModeEnabled == true -> {

                val contentText = String.format(
                    Resources.getString(R.string.battery_saver_on_notify_user_message),
                    userState.userName
                )

                showNotifyUserDialog(
                    contentText,
                    userState
                )
            }

            userState.wifiEnabled == false -> {

                val contentText = String.format(
                    Resources.getString(R.string.wifi_off_notify_user_message),
                    userState.userName
                )

                showNotifyUserDialog(
                    contentText,
                    userState
                )
            }
        }
    }
}
