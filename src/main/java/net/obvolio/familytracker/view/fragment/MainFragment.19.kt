package net.obvolio.familytracker.view.fragment

import androidx.core.view.isVisible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.GooglePlayActionManager
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.enums.BottomSheetStatus
import net.obvolio.familytracker.app.enums.Hint
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.MainActivity

/**
 * Coroutines launched here run on the main thread, and because of the SupervisorJob one failing
 * child does not cancel the others.
 */
class MainFragment : BaseFragment(),
    CoroutineScope by CoroutineScope(Dispatchers.Main + SupervisorJob()), OnBackPressedListener {

    private var isCirclesDropDownMenuOpen = false
    var lastTimeShowingUpdatingMembersLocationView: Long? = null
    private var isWarningDataSharingViewDismissed = false
    private var bottomSheetStatus: BottomSheetStatus? = null

    private lateinit var _binding: FragmentMainBinding

    /**
     * A hint with no entry counts as not dismissed.
     */
    private val dismissedHintsHashMap = hashMapOf<Hint, Boolean>()

    // Shows at most one of: sign-up hint cards, data sharing warning, app update view, map hint cards.
    private suspend fun showSuitableWarningViewIfNeeded() {
        // A null status also returns, so nothing is shown until the sheet is known to be
        // collapsed.
        if (bottomSheetStatus != BottomSheetStatus.STATE_COLLAPSED) return
        // A visible wrongWithoutActionView takes precedence and blocks every warning below.
        if (_binding.wrongWithoutActionView.isVisible) return

        if (getCurrentCircle() == null || getCurrentUser() == null) return

        // Priority order: sign-up hint for anonymous users, then data sharing warning, then app
        // update, then map hint cards. Each branch hides the others so only one shows.
        if (FirebaseManager.firebaseUser?.isAnonymous == true && dismissedHintsHashMap[Hint.SIGN_UP] != true) {
            _binding.wrongWithoutActionView.hide()
            lastTimeShowingUpdatingMembersLocationView = null

            _binding.updateAppView.hide()
            _binding.dataSharingOfView.hide()
            val currentCircle = getCurrentCircle() ?: return
            initializeMapHintCards(currentCircle)
            return
        } else _binding.contentView.onMapHintCardsPagerView.hide()

        // When no user state is returned, the data sharing check is skipped and dataSharingOfView
        // keeps its current visibility.
        UserStateManager.getUserStateImmediately(
            getCurrentUser()!!.id, getCurrentCircle()!!.id
        )?.let { userState ->

            if (userState.dataSharingEnabled == false && isWarningDataSharingViewDismissed.not()) {
                _binding.wrongWithoutActionView.hide()
                lastTimeShowingUpdatingMembersLocationView = null

                _binding.contentView.onMapHintCardsPagerView.hide()
                _binding.updateAppView.hide()
                _binding.dataSharingOfView.show()

                return
            } else _binding.dataSharingOfView.hide()
        }

        if (GooglePlayActionManager.appUpdateIsAvailableOnGooglePlay()) {
            _binding.wrongWithoutActionView.hide()
            lastTimeShowingUpdatingMembersLocationView = null

            _binding.dataSharingOfView.hide()
            _binding.contentView.onMapHintCardsPagerView.hide()
            _binding.updateAppView.show()

            return
        } else _binding.updateAppView.hide()

        // Reached only when no warning applied, so the map hint cards fill the slot.
        val currentCircle = getCurrentCircle() ?: return
        initializeMapHintCards(currentCircle)
    }

    private fun showCircleMenu() {
        launch {
            try {
                val allCircles = CircleManager.getAllCirclesImmediately()
                _binding.circleMenuRootLayout.bringToFront()

                val circlesSize = allCircles.size
                // Each circle after the first adds 40dp. For example, 3 circles give 80dp plus the
                // create-or-join row plus 25dp. At 6 circles this is 200dp + 25dp = 225dp, which
                // is the fixed height used above 6.
                if (circlesSize <= 6) {
                    val listItemsHeight = (40.dpToPixels() * (circlesSize - 1)).toInt()
                    updateCirclesDropDownMenuHeight(listItemsHeight + (
                            _binding.circleMenuLayout.createOrJoinCircleParentView.measuredHeight
                                    + 25.dpToPixels().toInt()))

                } else {
                    val listItemsHeight = (225.dpToPixels()).toInt()
                    updateCirclesDropDownMenuHeight(
                        listItemsHeight + (
                                _binding.circleMenuLayout.createOrJoinCircleParentView.measuredHeight)
                    )

                }

                _binding.circleMenuLayout.circleNameSelectedTextView.setTextColor(
                    Resources.getColor(R.color.white)
                )
                _binding.circleMenuLayout.subscriptionImageView.setImageResource(R.drawable.ic_premuim_selected_crown)


                val background = if (isDarkMode())
                    Resources.getDrawableWithTint(
                        R.drawable.shape_corner_20dp,
                        R.color.dark_mode_blue_color
                    ) else Resources.getDrawableWithTint(
                    R.drawable.shape_corner_20dp,
                    R.color.colorPrimary
                )

                _binding.circleMenuLayout.currentCircleParentView.background = background

                _binding.circleMenuLayout.openCirclesMenuImageView.setImageDrawable(
                    Resources.getDrawableWithTint(
                        R.drawable.ic_arrow_up_blue_24dp, R.color.white
                    )
                )

                _binding.mainScreenEmptyView.bringToFront()
                _binding.mainScreenEmptyView.show()

                (requireActivity() as? MainActivity)?.showBottomBarOverlayView()

                _binding.addMembersButton.show()
                _binding.addMembersButton.playAnimation()
                _binding.addMembersButton.bringToFront()

                // Raised again because the empty view and add button were just brought to front
                // and would otherwise cover the menu.
                _binding.circleMenuRootLayout.bringToFront()

                isCirclesDropDownMenuOpen = true

                _binding.circleNotificationsButtonParentView.hide()
            } catch (exception: Exception) {
                Logger.error(exception)
            }
        }
    }

}
