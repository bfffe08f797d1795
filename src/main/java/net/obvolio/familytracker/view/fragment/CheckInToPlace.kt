package net.obvolio.familytracker.view.fragment

import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.BaseActivity
import net.obvolio.familytracker.view.manager.CheckInManager
import net.obvolio.familytracker.view.manager.SnackBarManager

/**
 * Check in the user to a place.
 *
 * @param dialog Dialog to dismiss before checking in or requesting permissions.
 * @param place Place to check in to.
 */
internal suspend fun MainFragment.checkInToPlace(dialog: MaterialDialog, place: Place) {

    // Without both a current user and a circle nothing happens, and the dialog stays open.
    if (currentUser == null ||
        currentCircle == null)
        return

    val user = currentUser!!
    val circle = currentCircle!!

    // Check data sharing preferences
    if (!user.isDataSharingConfigEnabled(circle)) {
        // Dismissed before the activity check, so the dialog closes even when the fragment is
        // detached.
        dialog.dismiss()

        // Display message and return
        val activity = activity ?: return
        SnackBarManager.showSnackBar(
            text = Resources.getString(R.string.enable_data_sharing),
            activity = activity
        )
        return
    }

    // Proceed
    try {

        // Dismiss dialog
        dialog.dismiss()

        // Check if location permission and service is available. Else request either.
        if (!LocationManager.isLocationForegroundPermissionAndLocationServiceEnable()) {
            // If location permission available but location service isn't
            if (LocationPermissionManager.isLocationForegroundPermissionGranted()) {
                val activity = activity ?: return
                LocationManager.showLocationProviderDialog(activity = activity)
            } else {
                LocationPermissionManager.requestLocationPermissions(
                    activity = requireActivity(),
                    locationPermissionLauncher = locationPermissionLauncher
                )
            }
            // Either prompt ends this attempt; the check-in runs only when this is called again.
            return
        }

        // Check-in
        val checkedIn: Boolean = try {
            CheckInManager.checkIn(place = place)
        } catch (exception: Exception) {
            Logger.error(exception)

            // Display message and return
            val activity = activity ?: return
            SnackBarManager.showSnackBar(
                text = Resources.getString(R.string.check_in_failed),
                activity = activity
            )
            return
        }

        // The event is logged before success is checked, so failed check-ins are logged too. A
        // false result falls through to the failure snackbar below.
        try {
            // Log check in to place event.
            FirebaseAppEventsManager.AppEvent.logCheckInToPlaceEventOnMap()

            // Display message and return
            val activity = activity ?: return

            // If check-in wasn't successful
            if (!checkedIn) throw Exception("Can't check-in!")

            // If the success dialog can't be shown, for example because currentActivity is null or
            // dialogView isn't a ViewGroup, a snackbar still reports success.
            try {

                (currentActivity!!).apply {

                    // Show dialog view
                    dialogView.show()

                    // Display check-in successful message
                    CheckInManager.showCheckInSuccessDialog(
                        activity = activity as BaseActivity,
                        address = place.name,
                        parentView = dialogView as ViewGroup
                    )

                }
            } catch (exception: Exception) {

                // Display message
                SnackBarManager.showSnackBar(
                    text = Resources.getString(R.string.check_in_successful),
                    activity = activity
                )

            }

        } catch (exception: Exception) {
            // Reached when the check-in returned false or event logging threw.
            Logger.error(exception)

            // Display message and return
            val activity = activity ?: return
            SnackBarManager.showSnackBar(
                text = Resources.getString(R.string.check_in_failed),
                activity = activity
            )
            return
        }

    } catch (e: Exception) {
        // Catches anything else, such as requireActivity() throwing when detached, so the error is
        // logged instead of propagating.
        Logger.error(e)
    }
}
