package net.obvolio.familytracker.view.activity

import android.widget.Toast

import net.obvolio.familytracker.util.Logger

suspend fun AddPlaceActivity.searchPlace(placeToSearchFor: String) {
    // A null location shows a short toast and logs an error, and the map stays where it was.
    placeViewModel.getLocationFromAddress(placeToSearchFor)?.let { location ->
        updateMapForNewLocation(location, false)
    } ?: run {
        Toast.makeText(this, "No results found!", Toast.LENGTH_SHORT).show()
        Logger.error("null location in search results")
    }
}
