/*
 * Builds, animates and wires up a bottom radial menu for the main screen, and keeps its views and
 * settings in process-wide singleton state. setUpRadialMenu must run first: it records the views
 * to animate and the screen height, sizes the menu from the screen width, and refreshes which
 * items are locked for non-premium circles. Opening the menu scales the background up, slides the
 * items up from the bottom and brings in the close button, then settles the background. Closing
 * runs the reverse as a chain of animation callbacks (rotate, slide down, overshoot, shrink), and
 * runs the caller's suspend action only after the menu view is hidden, often behind a connectivity
 * check. clearProperties drops the held views.
 */
package net.obvolio.familytracker.view.manager

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController

import kotlin.properties.Delegates

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.LocationProviderStatusManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.models.EmergencyContact
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.ActivityMainBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.latLng
import net.obvolio.familytracker.extension.percentOf
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.Animations
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.CheckInActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.fragment.OneFeatureSubscriptionFragment

object RadialMenuManager {

    /**
     * Start delay for each item's slide-up. The close button waits longer, 110 ms, so it arrives
     * after the items have begun moving.
     */
    private const val radialMenuItemsShowAnimationDelay = 20L
    private const val radialMenuCloseButtonShowAnimationDelay = 110L

    /**
     * Used both for the items' slide-up on open and their slide-down on close.
     */
    private const val radialMenuItemsAnimationDuration = 400L
    // Milliseconds
    private const val radialMenuHideAnimationDuration = radialMenuItemsAnimationDuration - 150
    private const val radialMenuCloseButtonShowAnimationDuration = 150L
    private const val radialMenuScaleUpShowAnimationDuration = 250L
    private const val radialMenuScaleUpPreHideAnimationDuration = 200L
    private const val radialMenuRescaleToOriginalPositionAnimationDuration = 200L
    private const val radialMenuCloseButtonRotationAnimationDuration = 150L
    /**
     * 250 - 175 = 75 ms, so the close button is gone well before the background finishes
     * shrinking. The hide duration must stay above 175 for this to stay positive.
     */
    private const val radialMenuCloseButtonHideAnimationDuration = radialMenuHideAnimationDuration - 175L

    // Degrees
    private const val radialMenuCloseButtonShowRotationDegree = 0f
    /**
     * Applied at the start of every close. The open sequence turns the button back to the show
     * angle of 0 once the background settles.
     */
    private const val radialMenuCloseButtonHideRotationDegree = 45f

    // Pixels
    private var screenBottomY: Float by Delegates.notNull()

    /**
     * Items and their labels, moved together. This is null before setup and after clearProperties.
     * In that case both slide loops do nothing, and because the close chain starts from the first
     * slide's start callback, a close never hides the menu or runs its action.
     */
    private var radialMenuButtons: List<View>? = null

    /**
     * A snapshot taken at setup. Later changes in RemoteConfigManager are not seen until
     * setUpRadialMenu runs again. It decides where the emergency item navigates.
     */
    private var emergencyContact: EmergencyContact? = null

    fun setUpRadialMenu(binding: ActivityMainBinding) {
        initializeViews(binding)
        val screenWidth = app.resources.displayMetrics.widthPixels
        // The main view is a square as wide as the screen, bottom-aligned with a negative bottom
        // margin of half its side, so only its upper half is on screen. On a 1080 px wide screen,
        // 540 px show and 540 px sit below the edge.
        val layoutParams = FrameLayout.LayoutParams(screenWidth, screenWidth)
        layoutParams.bottomMargin = -(screenWidth / 2)
        layoutParams.gravity = Gravity.BOTTOM
        binding.redialMenuLayout.radialMenuMainView.layoutParams = layoutParams
        // The background scales about x at half the screen width and y at the full screen height,
        // in its own coordinates. So the overshoot and the shrink move relative to that point, not
        // the view's center.
        binding.redialMenuLayout.radialMenuBackground.pivotX = app.resources.displayMetrics.widthPixels / 2f
        binding.redialMenuLayout.radialMenuBackground.pivotY = app.resources.displayMetrics.heightPixels.toFloat()
        binding.redialMenuLayout.radialMenuMainView.bringToFront()
        // Every margin below is derived from the screen width, so the arc keeps its shape on any
        // width.
        val screenWidthPx = screenWidth.toDouble()
        val joinCircleViewParams = binding.redialMenuLayout.joinCircleRadialMenuItem.layoutParams as ConstraintLayout.LayoutParams
        joinCircleViewParams.marginStart = 10.percentOf(screenWidthPx).toInt()
        joinCircleViewParams.topMargin = 30.percentOf(screenWidthPx).toInt()
        binding.redialMenuLayout.joinCircleRadialMenuItem.layoutParams = joinCircleViewParams
        val checkInViewParams = binding.redialMenuLayout.checkInRadialMenuItem.layoutParams as ConstraintLayout.LayoutParams
        checkInViewParams.marginStart = 24.percentOf(screenWidthPx).toInt()
        checkInViewParams.topMargin = 14.percentOf(screenWidthPx).toInt()
        binding.redialMenuLayout.checkInRadialMenuItem.layoutParams = checkInViewParams
        val addPlaceViewParams = binding.redialMenuLayout.addPlaceRadialMenuItem.layoutParams as ConstraintLayout.LayoutParams
        addPlaceViewParams.topMargin = 5.percentOf(screenWidthPx).toInt()
        binding.redialMenuLayout.addPlaceRadialMenuItem.layoutParams = addPlaceViewParams
        val emergencyViewParams = binding.redialMenuLayout.emergencyButtonRadialMenuItem.layoutParams as ConstraintLayout.LayoutParams
        emergencyViewParams.marginEnd = 24.percentOf(screenWidthPx).toInt()
        emergencyViewParams.topMargin = 14.percentOf(screenWidthPx).toInt()
        binding.redialMenuLayout.emergencyButtonRadialMenuItem.layoutParams = emergencyViewParams
        val inviteViewParams = binding.redialMenuLayout.inviteRadialMenuItem.layoutParams as ConstraintLayout.LayoutParams
        inviteViewParams.marginEnd = 10.percentOf(screenWidthPx).toInt()
        inviteViewParams.topMargin = 30.percentOf(screenWidthPx).toInt()
        binding.redialMenuLayout.inviteRadialMenuItem.layoutParams = inviteViewParams
        val closeButtonViewParams = binding.redialMenuLayout.radialMenuCloseButtonParent.layoutParams as ConstraintLayout.LayoutParams
        // Half the width minus the button's own height. With 1080 px and a 120 px button this
        // gives 540 - 120 = 420, so the button's bottom edge lands half a screen width below its
        // top anchor.
        closeButtonViewParams.topMargin = (screenWidth / 2) - closeButtonViewParams.height
        binding.redialMenuLayout.radialMenuCloseButtonParent.layoutParams = closeButtonViewParams
        // One side length is shared by every icon. The emergency icon gets 1.25 times it, so a 97
        // px side becomes 121 px after truncation.
        val imageViewParamValues = 9.percentOf(screenWidthPx).toInt()
        binding.redialMenuLayout.addPlaceImageView.layoutParams.height = imageViewParamValues
        binding.redialMenuLayout.addPlaceImageView.layoutParams.width = imageViewParamValues
        binding.redialMenuLayout.inviteImageView.layoutParams.height = imageViewParamValues
        binding.redialMenuLayout.inviteImageView.layoutParams.width = imageViewParamValues
        binding.redialMenuLayout.joinCircleImageView.layoutParams.height = imageViewParamValues
        binding.redialMenuLayout.joinCircleImageView.layoutParams.width = imageViewParamValues
        binding.redialMenuLayout.emergencyButtonImageView.layoutParams.height = (imageViewParamValues * 1.25).toInt()
        binding.redialMenuLayout.emergencyButtonImageView.layoutParams.width = (imageViewParamValues * 1.25).toInt()
        binding.redialMenuLayout.checkInImageView.layoutParams.height = imageViewParamValues
        binding.redialMenuLayout.checkInImageView.layoutParams.width = imageViewParamValues
    }

    /**
     * Records the state that every animation reads. screenBottomY is a notNull delegate, so
     * reading it throws if this has not run, or if an exception stopped it before that assignment.
     * Failures are logged and setup goes on, and the lock refresh is launched on the main
     * dispatcher either way.
     */
    private fun initializeViews(binding: ActivityMainBinding) {
        try {
            emergencyContact = RemoteConfigManager.emergencyContact
            screenBottomY = app.resources.displayMetrics.heightPixels.toFloat()
            binding.radialMenuOpenButton.bringToFront()
            radialMenuButtons = listOf(
                    binding.redialMenuLayout.joinCircleRadialMenuItem,
                    binding.redialMenuLayout.checkInRadialMenuItem,
                    binding.redialMenuLayout.addPlaceRadialMenuItem,
                    binding.redialMenuLayout.emergencyButtonRadialMenuItem,
                    binding.redialMenuLayout.inviteRadialMenuItem,
                    binding.redialMenuLayout.joinCircleTextView,
                    binding.redialMenuLayout.checkInTextView,
                    binding.redialMenuLayout.addPlaceTextView,
                    binding.redialMenuLayout.emergencyButtonTextView,
                    binding.redialMenuLayout.inviteTextView
            )
        } catch (e: Exception) {
            Logger.error(e)
        }

        app.launch(Dispatchers.Main) {
            try {
                updateLimitedFeaturesViews(binding)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Locks or unlocks items according to the circle's plan. Locked items get isClickable = false
     * and a locked picture. Errors are logged and leave the views as they were.
     */
    private suspend fun updateLimitedFeaturesViews(binding: ActivityMainBinding) {
        try {
            // A null circle counts as non-premium and takes the else branch.
            if (currentCircle?.isPremium() == true) {
                binding.redialMenuLayout.joinCircleRadialMenuItem.isClickable = true
                binding.redialMenuLayout.addPlaceRadialMenuItem.isClickable = true
                binding.redialMenuLayout.checkInRadialMenuItem.isClickable = true
                binding.redialMenuLayout.joinCircleImageView.setBackgroundResource(R.drawable.ic_rm_join_circle)
                binding.redialMenuLayout.addPlaceImageView.setBackgroundResource(R.drawable.rm_add_place)
                binding.redialMenuLayout.checkInImageView.setBackgroundResource(R.drawable.circle_border)
                binding.redialMenuLayout.checkInImageView.setImageResource(R.drawable.ic_check_in)
            } else {
                val constraints = Preferences.freemiumFeatureLimits
                binding.redialMenuLayout.joinCircleRadialMenuItem.isClickable = false
                binding.redialMenuLayout.joinCircleImageView.setBackgroundResource(R.drawable.ic_rm_join_circle)
                binding.redialMenuLayout.checkInRadialMenuItem.isClickable = false
                binding.redialMenuLayout.checkInImageView.background = null
                binding.redialMenuLayout.checkInImageView.setImageDrawable(null)
                // The background and image are cleared first, so the check-in icon set in the
                // premium branch cannot remain under the locked picture.
                binding.redialMenuLayout.checkInImageView.setBackgroundResource(R.drawable.check_in_locked)

                // With no circle or no places this returns here. Join and check-in are already
                // locked, but the add-place item keeps whatever state it had before.
                val places = currentCircle?.getPlacesImmediately() ?: return

                // Unlocked only while there is room for another place. With a limit of 3, two
                // places leave it open and three lock it.
                if (constraints.maxNumOfPlaces > places.size) {
                    binding.redialMenuLayout.addPlaceImageView.setBackgroundResource(R.drawable.rm_add_place)
                    binding.redialMenuLayout.addPlaceRadialMenuItem.isClickable = true
                } else {
                    binding.redialMenuLayout.addPlaceRadialMenuItem.isClickable = false
                    binding.redialMenuLayout.addPlaceImageView.setBackgroundResource(R.drawable.ic_add_place_locked_image)
                }
            }
        } catch (e: Exception) {
            Logger.error("Couldn't update limit views of radial menu", e)
        }
    }

    private fun showRadialMenu(binding: ActivityMainBinding) {
        // The lock refresh runs on the main dispatcher and may finish after the open animation has
        // started.
        app.launch(Dispatchers.Main) {
            updateLimitedFeaturesViews(binding)
        }
        binding.redialMenuLayout.joinCircleImageView.x = 0f
        binding.redialMenuLayout.radialMenuMainView.show()
        binding.redialMenuLayout.radialMenuMainView.bringToFront()
        // Scales to 1.1 over 250 ms. The items start sliding as soon as it starts. When it ends,
        // the background settles back to 1, which also turns the close button back to 0 degrees.
        Animations.objectScale(binding.redialMenuLayout.radialMenuBackground, 1.1f, 1.1f, radialMenuScaleUpShowAnimationDuration, onAnimationStart = {
            showMenuItems(binding)
        }, onAnimationEnd = {
            repositionMenuToCorrectPosition(binding)
        })
    }

    /**
     * Slides the close button from an offset equal to the open button's y to its resting
     * translation, after a 110 ms delay. The button is made visible only when the slide starts.
     */
    private fun showMenuExitButton(binding: ActivityMainBinding) {
        Animations.objectTranslateY(binding.redialMenuLayout.radialMenuCloseButton, binding.radialMenuOpenButton.y,
                binding.redialMenuLayout.radialMenuCloseButton.translationY,
                radialMenuCloseButtonShowAnimationDuration, radialMenuCloseButtonShowAnimationDelay, onAnimationStart = {
            binding.redialMenuLayout.radialMenuCloseButton.show()
        })
    }

    private fun showMenuItems(binding: ActivityMainBinding) {
        // Every item's start callback fires, but this captured flag lets only the first one bring
        // in the close button.
        var exitButtonShown = false
        radialMenuButtons?.forEach {
            // Each view rises from an offset of the screen height to its current translation.
            // hideMenuItems resets that translation to 0, so views end at their layout positions.
            Animations.objectTranslateY(it, screenBottomY, it.translationY, radialMenuItemsAnimationDuration, radialMenuItemsShowAnimationDelay, onAnimationStart = {
                it.show()
                if (!exitButtonShown) {
                    exitButtonShown = true
                    showMenuExitButton(binding)
                }
            })
        }
    }

    private fun rotateMenuExitButton(binding: ActivityMainBinding) {
        Animations.rotateProperty(binding.redialMenuLayout.radialMenuCloseButton, radialMenuCloseButtonShowRotationDegree,
                radialMenuCloseButtonRotationAnimationDuration)
    }

    private fun repositionMenuToCorrectPosition(binding: ActivityMainBinding) {
        Animations.objectScale(binding.redialMenuLayout.radialMenuBackground, 1f, 1f, radialMenuRescaleToOriginalPositionAnimationDuration, onAnimationStart = {
            rotateMenuExitButton(binding)
        })
    }

    /**
     * Drops the close button to the open button's y offset over 75 ms. It then hides the button
     * and restores the translation it had, so the next show slides to the same resting point.
     */
    private fun hideMenuExitButton(binding: ActivityMainBinding) {
        val startingTranslateY = binding.redialMenuLayout.radialMenuCloseButton.translationY
        Animations.objectTranslateY(binding.redialMenuLayout.radialMenuCloseButton, startingTranslateY,
                binding.radialMenuOpenButton.y,
                radialMenuCloseButtonHideAnimationDuration, onAnimationEnd = {
            binding.redialMenuLayout.radialMenuCloseButton.hide()
            binding.redialMenuLayout.radialMenuCloseButton.translationY = startingTranslateY
        })
    }

    private fun scaleMenuDown(binding: ActivityMainBinding, ignoreInternetConnection: Boolean, block: suspend () -> Unit) {
        // A 250 ms scale toward -1. The close button's 75 ms drop starts at the same moment, and
        // when the scale ends the menu view is hidden before the action is considered.
        Animations.objectScale(binding.redialMenuLayout.radialMenuBackground, -1f, -1f, radialMenuHideAnimationDuration, onAnimationStart = {
            hideMenuExitButton(binding)
        }, onAnimationEnd = {
            binding.redialMenuLayout.radialMenuMainView.hide()
            val context = binding.root.context
            if (context != null) {
                // There are three outcomes. If the check is skipped, the action runs. If
                // showNoInternetConnection returns true, the action is skipped and only the
                // overlay is removed. Otherwise the action runs.
                if (ignoreInternetConnection) {
                    CoroutineScope(Dispatchers.Main).launch {
                        block()
                        // The overlay is hidden only after the suspend action returns, so it stays
                        // up while the action runs.
                        binding.emptyView.hide()
                    }
                } else if (DialogManager.showNoInternetConnection(context)) binding.emptyView.hide()
                else CoroutineScope(Dispatchers.Main).launch {
                    block()
                    binding.emptyView.hide()
                }
            } else binding.emptyView.hide()
        })
    }

    /**
     * A 200 ms overshoot to 1.1 before shrinking. Both the shrink and the action wait for it to
     * end.
     */
    private fun scaleUpRadialMenu(binding: ActivityMainBinding, ignoreInternetConnection: Boolean, block: suspend () -> Unit) {
        Animations.objectScale(binding.redialMenuLayout.radialMenuBackground, 1.1f, 1.1f, radialMenuScaleUpPreHideAnimationDuration, onAnimationEnd = {
            scaleMenuDown(binding, ignoreInternetConnection, block)
        })
    }

    private fun hideMenuItems(binding: ActivityMainBinding, ignoreInternetConnection: Boolean, block: suspend () -> Unit) {
        // Only the first item's start triggers the overshoot, so the rest of the chain, and the
        // action, run once per close.
        var scaleUpStarted = false
        radialMenuButtons?.forEach {
            Animations.objectTranslateY(it, it.translationY, screenBottomY, radialMenuItemsAnimationDuration, onAnimationStart = {
                if (!scaleUpStarted) {
                    scaleUpStarted = true
                    scaleUpRadialMenu(binding, ignoreInternetConnection, block)
                }
            }, onAnimationEnd = {
                it.hide()
                it.translationY = 0f
            })
        }
    }

    /**
     * Rotates the close button to 45 degrees over 150 ms, and only then starts the slide-down
     * chain. The action runs after the menu view is hidden. By default the connectivity check
     * gates it; the close button passes true with an empty action.
     */
    fun executeAndHideRadialMenu(binding: ActivityMainBinding, block: suspend () -> Unit, ignoreInternetConnection: Boolean = false) {
        Animations.rotateProperty(binding.redialMenuLayout.radialMenuCloseButton, radialMenuCloseButtonHideRotationDegree, radialMenuCloseButtonRotationAnimationDuration, onAnimationEnd = {
            hideMenuItems(binding, ignoreInternetConnection, block = block)
        })
    }

    /**
     * Binds every click handler. Each menu action goes through executeAndHideRadialMenu, so the
     * menu is closed before the action runs.
     */
    fun initializeRadialMenuItemsListeners(binding: ActivityMainBinding, activity: MainActivity) {
        binding.redialMenuLayout.radialMenuBackground.setOnClick {
            // Swallows clicks on the menu background
        }

        // The overlay, the menu's parent and the menu view are raised in that order, so the menu
        // view ends up on top with the overlay just beneath. The close chain hides the overlay
        // later.
        binding.radialMenuOpenButton.setOnClick {
            showRadialMenu(binding)
            binding.emptyView.bringToFront()
            binding.radialMenuParentView.bringToFront()
            binding.redialMenuLayout.radialMenuMainView.bringToFront()
            binding.emptyView.show()
        }

        binding.redialMenuLayout.radialMenuCloseButtonParent.setOnClick {
            executeAndHideRadialMenu(binding, {}, true)
        }

        // Icon clicks are forwarded with performClick, so the item's own handler is the single
        // path to the action.
        binding.redialMenuLayout.addPlaceImageView.setOnClick {
            binding.redialMenuLayout.addPlaceRadialMenuItem.performClick()
        }
        binding.redialMenuLayout.addPlaceRadialMenuItem.setOnClick {
            FirebaseAppEventsManager.AppEvent.logAddPlaceButtonClicked("From radial menu")
            executeAndHideRadialMenu(binding, {
                activity.gotToAddPlace()
            })
        }

        binding.redialMenuLayout.checkInImageView.setOnClick {
            binding.redialMenuLayout.checkInRadialMenuItem.performClick()
        }

        binding.redialMenuLayout.checkInRadialMenuItem.setOnClick {
            // Checks run in order, and each one ends the action early: connectivity, a circle that
            // should have ads (this opens the subscription screen instead), foreground location
            // permission, location provider status, and user state. If no location is stored, a
            // fresh location lookup comes last. CheckInActivity starts only when all of them pass,
            // and any exception is logged.
            executeAndHideRadialMenu(binding, {
                if (DialogManager.showNoInternetConnection(activity)) return@executeAndHideRadialMenu
                try {
                    if (currentCircle?.shouldHaveAds() == true) {
                        activity.currentFragment?.let {
                            OneFeatureSubscriptionFragment.startCheckInSubscriptionScreen(it)
                        }
                        return@executeAndHideRadialMenu
                    } else {
                        Logger.debug("Checkingin circle is premium, not showing ad dialog")
                    }

                    if (!LocationPermissionManager.isLocationForegroundPermissionGranted()) {
                        LocationPermissionManager.requestForegroundLocationPermissions(activity)
                        return@executeAndHideRadialMenu
                    }
                    if (!LocationProviderStatusManager.checkAndUpdateLocationProviderStatus()) {
                        LocationProviderStatusManager.showLocationProviderDialog(activity)
                        return@executeAndHideRadialMenu
                    }

                    val user = currentUser

                    // No user, or no user state, ends the action without a message.
                    val userState = user?.getUserStateImmediately() ?: return@executeAndHideRadialMenu

                    if (userState.lastKnownLocation == null) {
                        val date = TimelineManager.getDate() ?: return@executeAndHideRadialMenu
                        // The result only confirms that a location can be had. It is neither
                        // stored nor passed to CheckInActivity.
                        val lastLocation = LocationManager.getCurrentLocation(date, 60)
                        if (lastLocation?.latLng == null) {
                            Toast.makeText(activity, "Couldn't get your location to look for nearby places.", Toast.LENGTH_SHORT).show()
                            return@executeAndHideRadialMenu
                        }
                    }

                    activity.startActivity(Intent(activity, CheckInActivity::class.java))
                } catch (e: Exception) {
                    Logger.error(e)
                }
            })
        }

        binding.redialMenuLayout.joinCircleImageView.setOnClick {
            binding.redialMenuLayout.joinCircleRadialMenuItem.performClick()
        }
        binding.redialMenuLayout.joinCircleRadialMenuItem.setOnClick {
            executeAndHideRadialMenu(binding, {
                // A null current fragment or nav controller makes the navigation do nothing.
                activity.currentFragment?.findNavController()?.navigate(R.id.joinCirclesFragment)
            })
        }

        binding.redialMenuLayout.emergencyButtonRadialMenuItem.setOnClick {
            FirebaseAppEventsManager.AppEvent.logInviteMembersButtonClicked("From radial menu")
            executeAndHideRadialMenu(binding, {
                // Without a configured contact, the alert screen opens, but only for a signed-in
                // user. With a contact, the calling screen opens with an empty Bundle.
                if (emergencyContact == null) {
                    if (currentUser == null) return@executeAndHideRadialMenu
                    activity.currentFragment?.findNavController()?.navigate(R.id.alertFragment)
                } else {
                    val args = Bundle()
                    activity.currentFragment?.findNavController()?.navigate(R.id.emergencyCallingScreen, args)
                }
            })
        }
        binding.redialMenuLayout.inviteRadialMenuItem.setOnClick {
            executeAndHideRadialMenu(binding, {
                val args = Bundle()
                // The circle id is put even when it is null.
                args.putString("circleId", currentCircle?.id)
                activity.currentFragment?.findNavController()?.navigate(R.id.addMatesFragment, args)
            })
        }
    }

    /**
     * Drops the held views. Open and close slides then do nothing until setUpRadialMenu runs
     * again. The screen height and emergency contact are kept.
     */
    fun clearProperties() {
        radialMenuButtons = null
    }
}
