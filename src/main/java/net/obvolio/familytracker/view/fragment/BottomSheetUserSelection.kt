/*
 * Handles a tap on a member in the bottom sheet. It turns off adapter clicks, logs analytics and
 * then, while holding loadingUserStateMutex, sets the refocus and tracking flags and picks the
 * user state at the tapped position. If that state differs from focusedUserState, it becomes the
 * focused state, the bottom sheet views are refreshed and showStateDialogs runs. For the signed-in
 * user, showStateDialogs checks device settings in a fixed order and stops at the first problem it
 * finds. For other members it hands off to showNotifyUserDialogIfNeeded.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Build
import android.os.Build.VERSION.SDK_INT
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.WifiStateManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.manager.LocationProviderStatusManager
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.MainActivity

/**
 * Any exception thrown during selection is logged and not passed on to the caller.
 */
internal suspend fun MainFragment.selectBottomSheetUser(position: Int, currentActivity: MainActivity) {
    try {
        circleMembersStatesAdapter.isClickable = false

        FirebaseAppEventsManager.AppEvent.logMemberInBottomSheetSelected()

        loadingUserStateMutex.withLock {// To prevent multiple user selection while loading
            shouldFocusOnUser = true // refocus on camera to selected user
            isTrackingUser = true

            // A null list is treated as empty. For example, with 3 states and position 3, the
            // check 3 < 3 fails, so only the flags above change.
            val currentUsersStates = circleUsersStates.value ?: ArrayList()

            // The list may be shorter than the selected position
            if (position < currentUsersStates.size) {
                val userState = currentUsersStates[position]

                if (userState != focusedUserState) { // update only if selection is different than focused one
                    // When the signed-in user selects themselves and their last location is old, a
                    // refresh starts in a new Default-dispatcher scope. It runs without holding
                    // the mutex and is not cancelled along with this call.
                    if (userState.userId == getCurrentUser()?.id && userState.isLastLocationOld())
                        CoroutineScope(Dispatchers.Default).launch { LocationManager.updateLocationWhenAppIsForeground() }

                    focusedUserState = userState // Change the focused user state as soon as possible

                    FirebaseAppEventsManager.AppEvent.logMemberSelectedViewShowed()

                    // Both calls run inside the lock, so another selection waits until they
                    // return.
                    showAppropriateBottomSheetViews(userState, true)
                    showStateDialogs(userState, currentActivity)
                }
            }
        }
    } catch (e: Exception) {
        Logger.error(e)
    }
}

/**
 * Settings are checked in this order: data sharing, location services, location permission,
 * activity recognition, battery optimization and power save. The first one that applies ends the
 * call. The Wi-Fi dialog is reached only when none of them returned.
 */
private suspend fun MainFragment.showStateDialogs(
        userState: UserState,
        currentActivity: MainActivity
) {
    val currentUser = getCurrentUser() ?: return

    if (userState.userId != currentUser.id) return showNotifyUserDialogIfNeeded(userState)

    // The dialogs will be shown for main user in order based on settings enabled info received from device
    if (userState.dataSharingEnabled == false) return
    // The comparisons use == false, so a null value counts as enabled and the check moves on.
    if (userState.systemLocationSharingEnabled == false) {
        activity?.let { LocationProviderStatusManager.showLocationProviderDialog(it) }
        return
    }

    if (userState.locationPermissionEnabled == false)
        // On Android 10 (Q) and later, the dialog uses different detail and hint texts. The title
        // and image are the same in both branches.
        return if (SDK_INT >= Build.VERSION_CODES.Q) {
            DialogManager.showPermissionDialog(
                    currentActivity,
                    R.string.location_permission,
                    R.string.location_permission_dialog_details_text_for_android_10_and_above,
                    R.string.location_permission_dialog_hint_text_for_android_10_and_above,
                    R.drawable.location_permission_dialog_image_bg
            )
        } else {
            DialogManager.showPermissionDialog(
                    currentActivity,
                    R.string.location_permission,
                    R.string.location_permission_dialog_details_text,
                    R.string.location_permission_dialog_hint_text,
                    R.drawable.location_permission_dialog_image_bg
            )
        }

    if (SDK_INT >= Build.VERSION_CODES.Q) {
        // Activity recognition became a runtime permission in Android 10, so it is checked only
        // from Q on.
        if (!PermissionManager.checkActivityRecognitionPermissionAndUpdateIfNeeded()) {
            return DialogManager.showPermissionDialog(
                    currentActivity,
                    R.string.physical_activity_permission,
                    R.string.physical_activity_permission_details_text,
                    R.string.physical_activity_permission_dialog_hint,
                    R.drawable.physical_activity_permission_dialog_image_bg
            )
        }
    }

    // Only a true value shows this dialog. False or null moves on to the battery saver check.
    if (userState.batteryOptimizationEnabled == true) {
        activity?.let { DialogManager.showIgnoringBatteryOptimizationsIfNeeded(it) }
        return
    }

    if (userState.isBatterySaverOn())
        return DialogManager.showPowerSaveModeDialog()

    if (userState.wifiEnabled == false)
        // The positive button dismisses the dialog before opening the Wi-Fi settings.
        DialogManager.show(
                context = requireContext(),
                titleResId = R.string.wifi_turned_off,
                contentResId = R.string.wifi_off_dialog_message,
                positiveButtonTextResId = R.string.settings,
                positiveButtonAction = {
                    it.dismiss()
                    WifiStateManager.openWifiSettings(requireContext())
                },
                negativeButtonTextResId = R.string.cancel
        )
}
