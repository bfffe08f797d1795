/*
 * Switches the add-place screen from picking a location to entering place details. It reads the
 * chosen location from the map centre when isUpdatedLocation is set, and stops with a toast if
 * there is none. It then swaps the visible controls depending on whether the place is new, shrinks
 * the map and recentres it after a 100 ms delay. Existing places show their stored address, and
 * new ones show the main area name of the chosen location.
 */
package net.obvolio.familytracker.view.activity

import android.widget.RelativeLayout
import android.widget.Toast

import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger

/**
 * Configures screen for the place parameters
 */
suspend fun AddPlaceActivity.showPlaceConfirmation() {
    FirebaseAppEventsManager.AppEvent.logAcceptPlaceLocationClicked()
    // Only an updated location is read from the camera target; otherwise the earlier
    // chosenLocation is kept.
    if (isUpdatedLocation) {
        chosenLocation = map?.cameraPosition?.target
    }
    if (chosenLocation == null) {
        Toast.makeText(this, "Choose a location first!", Toast.LENGTH_SHORT).show()
        return
    }
    _binding.placeAddressEditText.hide()
    _binding.nextButtonParentView.hide()
    _binding.zoomImageView.hide()
    _binding.acceptAndDeletePlaceParentView.hide()
    _binding.nestedScrollView.setScrollingEnabled(true)
    _binding.confirmationViewIncluder.root.show()
    _binding.emptyView.show()
    updateRadiusCurrentValueView()
    if (isNew) {
        FirebaseAppEventsManager.AppEvent.logNewPlaceParametersScreenShowed()
        _binding.deleteAndSavePlaceParentView.show()
        _binding.deletePlaceView.hide()
    } else {
        _binding.mapTypeSelectorButtonParent.hide()
        _binding.openMapScreenForEditPlaceLocationImageView.show()
        _binding.deleteAndSavePlaceParentView.show()
        _binding.deletePlaceView.show()
    }
    if (this.isDarkMode) {
        _binding.confirmationViewIncluder.placeNameEditText.isFocusable = true
        _binding.confirmationViewIncluder.placeNameEditText.requestFocus()
    }
    configureMapGesturesAndClick(false)
    val placeParentLayoutParams = _binding.placeMapParentLayout.layoutParams as RelativeLayout.LayoutParams
    // The map area takes 37% of the screen height, so a height of 2000 px becomes 740.
    placeParentLayoutParams.height = (0.37 * screenSize.height).toInt()
    _binding.placeMapParentLayout.layoutParams = placeParentLayoutParams
    // add extra wait time in case animation is executing
    Do.onMain({
        // The delayed block reads chosenLocation again when it runs and logs its own errors.
        try {
            chosenLocation?.let { updateMapForNewLocation(it, true) }
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }, 100)

    // Editing an existing place ends here, so the focus request and area-name lookup below apply
    // only to new places.
    if (!isNew) {
        // the place may not have been loaded yet
        val loadedPlace = try {
            // Reading place before it is set throws UninitializedPropertyAccessException, which
            // becomes null so the address text is left unchanged.
            place
        } catch (ex: UninitializedPropertyAccessException) {
            null
        }
        if (loadedPlace != null) {
            _binding.confirmationViewIncluder.addressDetailsTextView.text = loadedPlace.address
        }
        return
    }
    _binding.confirmationViewIncluder.placeNameEditText.isFocusable = true
    _binding.confirmationViewIncluder.placeNameEditText.requestFocus()
    val location = chosenLocation ?: return
    val placeName = getMainAreaName(location)
    if (placeName.isNotNullNorEmpty()) {
        _binding.confirmationViewIncluder.addressDetailsTextView.text = placeName
    }
}
