/*
 * Handles the map's check-in action for a chosen location. It looks up the address first. Circles
 * that show ads are sent to a subscribe-or-watch-ad dialog, and that dialog's callback runs
 * MapLongClickCheckIn. Other circles must pass data-sharing, activity and location checks before a
 * progress dialog appears and CheckInManager.checkIn runs. A true result shows a success dialog,
 * or a snackbar if that fails. A false result or an error shows a failure snackbar, and the
 * progress dialog is hidden in every case.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.enums.AdMobReward
import net.obvolio.familytracker.app.enums.LocationRequester
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.getLocationAddress
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.string
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.BaseActivity
import net.obvolio.familytracker.view.manager.CheckInManager
import net.obvolio.familytracker.view.manager.SnackBarManager

internal class MapLocationCheckIn(
  private val location: LatLng,
  private val dialog: MaterialDialog,
  private val fragment: MainFragment
) {

  suspend operator fun invoke() {
    try {
      // The address is resolved before any gating, so the lookup runs even on the ad path and
      // early returns. areaName may be null.
      val address = location.getLocationAddress(LocationRequester.CHECK_IN)
      val areaName = address?.mainAreaName

      // Circles with ads must subscribe or watch an ad before checking in
      if (currentCircle?.shouldHaveAds() == true) {
        // The bundle is set on the AdMobReward.CHECK_IN object itself, so each call replaces the
        // location data left by the previous one.
        val adMobReward = AdMobReward.CHECK_IN.apply {
          bundle = Bundle().apply {
            putString("Location", location.string())
            putString("Location_address", areaName)
          }
        }

        DialogManager.showSubscribeOrWatchAdDialog(
          Resources.getString(R.string.watch_ad_for_check_in_title),
          Resources.getString(R.string.watch_ad_for_check_in_body),
          R.drawable.check_in_locked_image,
          adMobReward
        ) {
          // On this path the check-in happens only in the dialog callback, launched from app on
          // the main dispatcher.
          app.launch(Dispatchers.Main) { MapLongClickCheckIn(areaName, fragment, location).run() }
        }

        dialog.dismiss()

        return
      }

      // A missing user or circle returns silently and leaves the dialog showing.
      val currentUser = currentUser ?: return
      val circle = currentCircle ?: return

      if (!currentUser.isDataSharingConfigEnabled(circle)) {
        dialog.dismiss()
        fragment.activity?.let {
          SnackBarManager.showSnackBar(
            Resources.getString(R.string.enable_data_sharing),
            activity = it
          )
        }
        return
      }

      // Without an attached activity the method returns before dismissing the dialog.
      fragment.activity ?: return
      dialog.dismiss()

      if (!LocationManager.isLocationForegroundPermissionAndLocationServiceEnable()) {
        when (LocationPermissionManager.isLocationForegroundPermissionGranted()) {
          true -> {
            fragment.activity?.let { LocationManager.showLocationProviderDialog(it) }
          }

          else -> LocationPermissionManager.requestLocationPermissions(
            fragment.requireActivity(),
            fragment.locationPermissionLauncher,
          )
        }

        return
      }

      // The progress dialog shown here is hidden by the finally block below, whatever the outcome.
      DialogManager.showProgress(fragment.requireContext(), R.string.check_in_progress)

      try {
        // also logs the map check-in event whenever checkIn returns, whether the result is true or
        // false.
        if (CheckInManager.checkIn(location, areaName).also {
            FirebaseAppEventsManager.AppEvent.logCheckInToLocationEventOnMap()
          }) {
          fragment.activity?.let {
            try {
              // If currentActivity or areaName is null, the !! throws and the catch falls back to
              // a plain success snackbar.
              fragment.currentActivity!!.dialogView.show()
              CheckInManager.showCheckInSuccessDialog(
                it as BaseActivity,
                areaName!!,
                fragment.currentActivity!!.dialogView as ViewGroup
              )
            } catch (e: Exception) {
              SnackBarManager.showSnackBar(
                Resources.getString(R.string.check_in_successful),
                activity = it
              )
            }
          }
        } else {
          // A false result is turned into an exception so it gets the same failure snackbar and
          // logging as a thrown error.
          throw Exception("Can't check-in!")
        }
      } catch (e: Exception) {
        fragment.activity?.let {
          SnackBarManager.showSnackBar(
            Resources.getString(R.string.check_in_failed),
            activity = it
          )
        }

        Logger.error(e)
      } finally {
        DialogManager.hideProgress()
      }
    } catch (e: Exception) {
      // Errors from the address lookup and the steps before the progress dialog are only logged,
      // with nothing shown to the user.
      Logger.error(e)
    }
  }
}
