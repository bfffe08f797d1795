/*
 * Handles the map's add-place action for a chosen location. It closes the menu dialog, logs the
 * event, and opens the subscription screen instead when a freemium circle has reached its place
 * limit. If location permission or location services are off, it starts that flow rather than
 * continuing. Only when every check passes does it open AddPlaceActivity with the coordinates. Any
 * exception is logged, not rethrown.
 */
package net.obvolio.familytracker.view.fragment

import android.content.Intent
import androidx.navigation.fragment.findNavController
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.model.LatLng
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.AddPlaceActivity

internal class MapLocationAddPlace(
  private val dialog: MaterialDialog,
  private val fragment: MainFragment,
  private val location: LatLng,
) {

  suspend operator fun invoke() {
    try {
      // Without a current circle nothing happens, and the dialog is left open.
      val circle = currentCircle ?: return
      dialog.dismiss()
      FirebaseAppEventsManager.AppEvent.logAddPlaceButtonClicked("From map screen")
      val featureLimits = Preferences.freemiumFeatureLimits

      // The places may not have been loaded yet
      val places = try {
        fragment.currentCirclePlaces
      } catch (e: UninitializedPropertyAccessException) {
        null
      }

      // If the places were never loaded, the limit check is skipped. If they are loaded but hold
      // no value, the method stops. Example: with maxNumOfPlaces 3 and three places in a
      // freemium-only circle, the subscription screen opens.
      places?.let {
        if (it.value == null) return

        if (circle.isOnlyFreemium() && it.value!!.size >= featureLimits.maxNumOfPlaces) {
          fragment.findNavController().navigate(R.id.subscriptionScreen)
          return
        }
      }

      // This branch always returns, so after granting permission or enabling services the user has
      // to tap the action again.
      if (!LocationManager.isLocationForegroundPermissionAndLocationServiceEnable()) {
        when (LocationPermissionManager.isLocationForegroundPermissionGranted()) {
          true -> fragment.activity?.let { LocationManager.showLocationProviderDialog(it) }
          else -> LocationPermissionManager.requestLocationPermissions(
            fragment.requireActivity(),
            fragment.locationPermissionLauncher,
          )
        }
        return
      }

      Intent(fragment.activity, AddPlaceActivity::class.java).apply {
        putExtra("isNew", true)
        // Marks the place as new and passes the chosen coordinates, with the longitude under the
        // key "lang".
        putExtra("circleId", currentCircle!!.id)
        putExtra("lat", location.latitude)
        putExtra("lang", location.longitude)

        fragment.startActivity(this)
      }
    } catch (e: Exception) {
      Logger.error(e)
    }
  }
}
