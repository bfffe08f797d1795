/*
 * Checks and requests Android location permissions. The combined grant is fine plus coarse
 * location, and on Android 10 (Q) and above it also needs background location.
 * checkAndUpdateLocationForegroundAndBackgroundPermission compares the live grant with the value
 * stored in Preferences. Only when they differ does it store the new value and run
 * onLocationPermissionChanged, which restarts the MQTT foreground service, updates member state in
 * each active circle and republishes location sharing. The request methods ask either through
 * ActivityCompat with RC_LOCATION_PERMISSION or through a caller's ActivityResultLauncher. They
 * hide the location-permission notification once a request is launched.
 */
package net.obvolio.familytracker.app.manager

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.mqtt.MQTTForegroundService
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

object LocationPermissionManager {

    /**
     * Request code handed to ActivityCompat.requestPermissions, so the result can be told apart
     * from other permission results.
     */
    const val RC_LOCATION_PERMISSION = 5000

    private const val FINE_LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION
    private const val COARSE_LOCATION_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION
    private const val BACKGROUND_LOCATION_PERMISSION = Manifest.permission.ACCESS_BACKGROUND_LOCATION

    /**
     * Same check as isLocationForegroundAndBackgroundPermissionGranted, with side effects.
     * Example: on API 30 with fine and coarse granted but background denied, result is false. If
     * Preferences held true, it becomes false and onLocationPermissionChanged(false) runs.
     */
    fun checkAndUpdateLocationForegroundAndBackgroundPermission(): Boolean {
        val isLocationFineEnabled =
            ActivityCompat.checkSelfPermission(
                app,
                FINE_LOCATION_PERMISSION
            ) == PackageManager.PERMISSION_GRANTED
        val isLocationCoarseEnabled =
            ActivityCompat.checkSelfPermission(
                app,
                COARSE_LOCATION_PERMISSION
            ) == PackageManager.PERMISSION_GRANTED

        // Background location exists only from Q. Below Q this is false, but the else branch below
        // never reads it.
        val isLocationBackgroundEnabled =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && ActivityCompat.checkSelfPermission(
                app,
                BACKGROUND_LOCATION_PERMISSION
            ) == PackageManager.PERMISSION_GRANTED

        val result =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) isLocationFineEnabled && isLocationCoarseEnabled && isLocationBackgroundEnabled
            else isLocationFineEnabled && isLocationCoarseEnabled
        // Acts only on a change, so repeated checks with the same grant do not restart the service
        // or republish sharing state.
        if (result != Preferences.isLocationForegroundAndBackgroundPermissionEnabled) {
            Preferences.isLocationForegroundAndBackgroundPermissionEnabled = result
            onLocationPermissionChanged(result)
        }
        // The notification is cancelled only when everything is granted. A denied result leaves it
        // in place.
        if (NotificationsManager.isLocationPermissionNotificationVisible && result)
            NotificationsManager.cancelNotification(NotificationsManager.NOTIFICATION_ID_LOCATION_PERMISSION)
        return result
    }

    /**
     * Pure read with the same rules as the check above. It neither writes Preferences nor touches
     * the notification.
     */
    fun isLocationForegroundAndBackgroundPermissionGranted(): Boolean {
        val isLocationFineEnabled =
            ActivityCompat.checkSelfPermission(
                app,
                FINE_LOCATION_PERMISSION
            ) == PackageManager.PERMISSION_GRANTED
        val isLocationCoarseEnabled =
            ActivityCompat.checkSelfPermission(
                app,
                COARSE_LOCATION_PERMISSION
            ) == PackageManager.PERMISSION_GRANTED
        val isLocationBackgroundEnabled =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && ActivityCompat.checkSelfPermission(
                app,
                BACKGROUND_LOCATION_PERMISSION
            ) == PackageManager.PERMISSION_GRANTED

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) isLocationFineEnabled
                && isLocationCoarseEnabled && isLocationBackgroundEnabled
        else isLocationFineEnabled && isLocationCoarseEnabled
    }

    /**
     * Foreground only: background location is ignored on every API level.
     */
    fun isLocationForegroundPermissionGranted() =
        ActivityCompat.checkSelfPermission(app, FINE_LOCATION_PERMISSION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(app, COARSE_LOCATION_PERMISSION) == PackageManager.PERMISSION_GRANTED

    /**
     * The snackbar is shown whenever no rationale is suggested for fine location, which covers
     * both a first request and a permanently denied one.
     */
    fun requestForegroundLocationPermissions(activity: Activity) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, FINE_LOCATION_PERMISSION))
            PermissionManager.showSnackBarPermission(activity)
        // Only on exactly Q is background requested in the same batch as foreground. Every other
        // version asks for fine and coarse only.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                    FINE_LOCATION_PERMISSION,
                    COARSE_LOCATION_PERMISSION,
                    BACKGROUND_LOCATION_PERMISSION
                ),
                RC_LOCATION_PERMISSION
            )
        } else {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(FINE_LOCATION_PERMISSION, COARSE_LOCATION_PERMISSION),
                RC_LOCATION_PERMISSION
            )
        }
        // Cancelled right after the request is sent, before the user answers.
        if (NotificationsManager.isLocationPermissionNotificationVisible)
            NotificationsManager.cancelNotification(NotificationsManager.NOTIFICATION_ID_LOCATION_PERMISSION)
    }

    /**
     * Above Q no launcher request is made and the explanatory dialog is shown instead. The
     * launcher is used only on Q and below.
     */
    fun requestLocationPermissions(
        activity: Activity,
        locationPermissionLauncher: ActivityResultLauncher<Array<String>>
    ) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            DialogManager.showPermissionDialog(
                activity,
                R.string.location_permission,
                R.string.location_permission_dialog_details_text_for_android_10_and_above,
                R.string.location_permission_dialog_hint_text_for_android_10_and_above,
                R.drawable.location_permission_dialog_image_bg
            )
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                locationPermissionLauncher.launch(
                    arrayOf(
                        FINE_LOCATION_PERMISSION,
                        COARSE_LOCATION_PERMISSION,
                        BACKGROUND_LOCATION_PERMISSION
                    )
                )
            } else {
                locationPermissionLauncher.launch(
                    arrayOf(FINE_LOCATION_PERMISSION, COARSE_LOCATION_PERMISSION)
                )
            }
            // Reached only on the launcher path; the dialog branch leaves the notification as it
            // is.
            if (NotificationsManager.isLocationPermissionNotificationVisible)
                NotificationsManager.cancelNotification(NotificationsManager.NOTIFICATION_ID_LOCATION_PERMISSION)
        }
    }

    /**
     * Picks dialog texts by version: Q and above get the Android 10 wording, older versions the
     * plain texts.
     */
    fun showLocationPermissionDialog(
        activity: Activity
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            DialogManager.showPermissionDialog(
                activity,
                R.string.location_permission,
                R.string.location_permission_dialog_details_text_for_android_10_and_above,
                R.string.location_permission_dialog_hint_text_for_android_10_and_above,
                R.drawable.location_permission_dialog_image_bg
            )
        else DialogManager.showPermissionDialog(
            activity,
            R.string.location_permission,
            R.string.location_permission_dialog_details_text,
            R.string.location_permission_dialog_hint_text,
            R.drawable.location_permission_dialog_image_bg
        )
    }

    /**
     * Runs on the app's coroutine scope, so the caller returns before any of this work finishes.
     * The service is started with the negation of app.isForegrounded.
     */
    private fun onLocationPermissionChanged(isEnabled: Boolean) {
        app.launch {
            try {
                MQTTForegroundService.start(!app.isForegrounded)
                currentUser?.let { user ->
                    currentCircle?.let {
                        // Reached only when both a current user and a current circle exist. The
                        // new flag is then written for this user in every active circle.
                        CircleManager.executeOnAllActiveCircles { circle ->
                            MemberStateManager.update(
                                user.id,
                                circle.id,
                                locationPermissionEnabled = isEnabled
                            )
                        }
                    }
                }
                // Stop here when either location state is still unknown
                val systemLocationState =
                    LocationSharingStateManager.isLocationSystemConfigEnabled ?: return@launch
                val permissionLocationState =
                    LocationSharingStateManager.isLocationPermissionEnabled ?: return@launch
                // Republishes sharing state to all circles using both known states. The early
                // returns above skip this and the steps after it.
                LocationSharingStateManager.publishLocationSharingChangesToAllCircles(
                    systemLocationState,
                    permissionLocationState
                )
                // Movement tracking is set up only when permission was gained and the provider
                // check also returns true.
                if (isEnabled && LocationProviderStatusManager.checkAndUpdateLocationProviderStatus()) {
                    UserMovementManager.publishIdleUserMovementActivityIfNeeded()
                    // Activity-transition tracking is started on the main dispatcher; the idle
                    // publish before it stays on the launch context.
                    withContext(Dispatchers.Main) { UserMovementManager.startTrackingUserActivityTransitions() }
                }
            } catch (e: Exception) {
                // Failures are logged and swallowed, so a failed step silently skips the remaining
                // ones.
                Logger.error(e)
            } finally {
                // Runs even after return@launch or an exception. It repeats the preference write
                // the caller already made, using the same value.
                Preferences.isLocationForegroundAndBackgroundPermissionEnabled =
                    isEnabled
            }
        }
    }

    /**
     * Opens this app's system details page, where the user can grant location access by hand after
     * a permanent denial.
     */
    fun openPermissionSettings(activity: Activity) {
        // The package: scheme URI tells the settings screen which app to show.
        val uri: Uri = Uri.parse("package:" + activity.packageName)
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            // Assigning flags replaces any earlier flags with NEW_TASK alone.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        activity.startActivity(intent)
    }

}
