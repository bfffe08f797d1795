/*
 * Routes a tapped map marker to a reaction inside MainFragment. A UserMarkerTag focuses that
 * circle member and redraws the bottom sheet. Any other tag is matched as text against the current
 * circle's place ids, and each match opens a popup with check-in, edit and notification actions.
 * The same tag is then matched against members' speed and alert marker tags. Both focus updates
 * run under loadingUserStateMutex, so they are serialised with any other holder of that lock. The
 * function suspends and must be called from a coroutine.
 */
package net.obvolio.familytracker.view.fragment

import android.content.Intent
import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.google.android.gms.maps.model.Marker
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.models.UserMarkerTag
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.PlaceMarkerPopupBinding
import net.obvolio.familytracker.extension.distanceTo
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.removePadding
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.AddPlaceActivity
import net.obvolio.familytracker.view.manager.MapManager

/** Handles a tap on a map marker: either a user avatar or a place / alert / speed marker. */
internal suspend fun MainFragment.handleMarkerClick(marker: Marker) {
  val markerTag = marker.tag

  if (markerTag is UserMarkerTag) { /* user principal marker */

    loadingUserStateMutex
      .withLock {
        // A tag with no matching member returns from the whole function; withLock still releases
        // the mutex on that return.
        val newState = circleUsersStates.value.orEmpty().find { it.userMarkerTag == markerTag.tag } ?: return
        // Tapping the marker of the member already in focus changes nothing.
        if (newState != focusedUserState) {
          _binding.contentView.usersStatesRecyclerView.hide()
          focusedUserState = newState
          showAppropriateBottomSheetViews(userState = newState, useDefaultZoomValue = true)
        }
      }

  } else { /* circle places or alerts or users speed markers */

    // The tag is turned into text, so a null tag becomes "null".
    val markerTagStr = marker.tag.toString()
    (currentCirclePlaces.value ?: PlacesManager.getCurrentCirclePlacesImmediately())?.let {

      for (place in it) {
        // This is a substring test, so a tag only has to contain the place id. The loop does not
        // stop at a match, so every place whose id the tag contains opens its own popup.
        if (markerTagStr.contains(place.id)) {
          val dialogBinding = PlaceMarkerPopupBinding.inflate(layoutInflater, null, false)
          if (isDarkMode()) {
            dialogBinding.root.setBackgroundResource(R.color.dark_mode_bg_color)
            dialogBinding.placeNameTextView.setTextColor(Resources.getColor(R.color.white))
          }
          dialogBinding.placeNameTextView.text = place.name
          dialogBinding.placeIconImageView.setImageResource(place.iconCode.onMapResource)

          var nearbyPlacesMaximumDistance = Preferences.nearbyPlacesMaximumDistance
          // A stored value of 0 means unset, so the constant is used instead.
          if (nearbyPlacesMaximumDistance == 0)
            nearbyPlacesMaximumDistance = Constants.NEARBY_PLACES_MAXIMUM_DISTANCE
          // Without the current user's marker or its position, this place is skipped and no popup
          // is shown for it.
          val userMarker = MapManager.usersMarkers[currentUser?.markerTag] ?: continue

          val userLocation = userMarker.position ?: continue
          // With a limit of 200 and a distance of 350, the check-in button and its separator are
          // hidden, so only nearby places can be checked into.
          if (userLocation.distanceTo(place.coordinates) > nearbyPlacesMaximumDistance) {
            dialogBinding.placeDialogCheckInButton.hide()
            dialogBinding.mapDialogItemsSeparator.hide()
          }

          // A detached fragment returns from the whole function, which also skips the speed and
          // alert lookup below.
          val dialog = DialogManager.show(
            context = activity ?: return,
            view = dialogBinding.root,
            cancelable = true
          )

          dialog.removePadding()

          dialogBinding.placeDialogCheckInButton.setOnClick {
            val ctx = context ?: return@setOnClick
            // When there is no connection, that helper returns true, and the popup closes without
            // checking in.
            if (DialogManager.showNoInternetConnection(ctx)) {
              dialog.dismiss()
              return@setOnClick
            }
            launch {
              checkInToPlace(
                dialog = dialog,
                place = place
              )
            }
          }

          dialogBinding.placeDialogEditButton.setOnClick {
            launch {
              try {
                currentCircle?.also {
                  FirebaseAppEventsManager.AppEvent.logEditPlaceButtonClicked("From map screen")
                  dialog.dismiss()
                  // The edit screen opens only if foreground permission is granted and location
                  // services are on. Otherwise the code requests permission if it is missing, or
                  // else asks the user to enable the location provider.
                  if (LocationManager.isLocationForegroundPermissionAndLocationServiceEnable()) {
                    startActivity(Intent(activity, AddPlaceActivity::class.java).apply {
                      putExtra("isNew", false)
                      putExtra("circleId", currentCircle!!.id)
                      putExtra("placeId", place.id)
                    })

                  } else if (LocationPermissionManager.isLocationForegroundPermissionGranted().not()) {
                    LocationPermissionManager.requestLocationPermissions(
                      activity = requireActivity(),
                      locationPermissionLauncher = locationPermissionLauncher
                    )

                  } else activity?.also { LocationManager.showLocationProviderDialog(it) }
                }
              } catch (ex: Exception) {
                // Failures are logged and not rethrown, so the click coroutine ends quietly.
                Logger.error(ex)
              }
            }
          }

          dialogBinding.editNotificationPlaceTextView.setOnClick {
            dialog.dismiss()
            val bundle = Bundle()
            bundle.putString("placeId", place.id)
            // The place id is passed under the "placeId" key for the place screen.
            findNavController().navigate(R.id.placeFragment, bundle)
          }

        }
      }
    }

    // This lookup runs even after place popups were shown. A tag matching both a place and a
    // member therefore opens the popup and also moves focus.
    loadingUserStateMutex
      .withLock {
        val newState = circleUsersStates.value.orEmpty().find {
          it.userSpeedMarkerTag == markerTagStr || it.userAlertMarkerTag == markerTagStr
        } ?: return
        if (newState != focusedUserState) {
          _binding.contentView.usersStatesRecyclerView.hide()
          focusedUserState = newState
          // Unlike the avatar branch, the default-zoom flag is passed as false here.
          showAppropriateBottomSheetViews(userState = newState, useDefaultZoomValue = false)
        }
      }
  }
}
