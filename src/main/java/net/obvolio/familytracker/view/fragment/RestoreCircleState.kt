/*
 * Brings the fragment in line with the current circle and does nothing when there is none. A
 * locked circle is replaced: first by the activity's last used active circle, then by the current
 * user's pick from all circles, and the app restarts when no circles exist. An unlocked circle
 * sets the premium flag, the subscription button, the circle dropdown and the feature lock icons.
 * Any exception is logged and swallowed.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.MainActivity

internal suspend fun MainFragment.restoreCircleState(mainActivity: MainActivity) {
    try {
        currentCircle?.let { circle ->
            when {
                circle.isLocked() -> {
                    mainActivity.lastUsedActiveCircle?.let { nextCircle ->
                        currentCircle = nextCircle
                        onCurrentCircleChanged(nextCircle)
                    } ?: run {
                        // An empty list leaves no circle to replace the locked one, so the app is
                        // restarted instead.
                        val circleList = CircleManager.getAllCirclesImmediately()
                        if (circleList.isEmpty()) {
                            restartApp()
                        } else {
                            currentUser?.let {
                                val nextCircle = it.chooseCirclePremiumOrFreemium(circleList)
                                // If chooseCirclePremiumOrFreemium returns null, the locked circle
                                // stays current and no change is announced.
                                nextCircle?.let {
                                    currentCircle = nextCircle
                                    onCurrentCircleChanged(it)
                                }
                            }
                        }
                    }
                }
                else -> {
                    isPremium = currentCircle!!.isPremium()
                    // The subscription button is only ever shown here, when no member is focused;
                    // nothing in this function hides it.
                    if (!isPremium && focusedUserState == null) {
                        _binding.mapSubscriptionButtonParent.show()
                    }
                    updateCirclesDropDownMenu()

                    if (isPremium) {
                        _binding.contentView.focusedUserLayout.apply {
                            travelHistoryButton.lockImageView.hide()
                            rapidAccelButton.lockImageView.hide()
                            harshBrakesButton.lockImageView.hide()
                            speedLimitButton.lockImageView.hide()
                            ringLockView.hide()
                            healthReportLockView.hide()
                        }

                    } else if (focusedUserState?.userId != currentUser?.id) {
                        _binding.contentView.focusedUserLayout.apply {
                            travelHistoryButton.lockImageView.show()
                            rapidAccelButton.lockImageView.show()
                            harshBrakesButton.lockImageView.show()
                            speedLimitButton.lockImageView.show()
                            ringLockView.show()
                            healthReportLockView.show()
                        }
                    }
                }
            }
        }

    } catch (e: Exception) {
        Logger.error(e)
    }
}
