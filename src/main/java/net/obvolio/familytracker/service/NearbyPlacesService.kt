/*
 * Turns the Places SDK's current-place guess into a list of NearbyPlace values. getNearbyPlaces
 * builds a request for name, address, types and location. It waits for the Places task to
 * complete, then copies each likelihood entry into a NearbyPlace. An unsuccessful task is logged
 * and yields an empty list.
 */
package net.obvolio.familytracker.service

import android.annotation.SuppressLint

import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.PlaceLikelihood
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.libraries.places.api.net.findCurrentPlace

import net.obvolio.familytracker.extension.getCompletedTask
import net.obvolio.familytracker.util.Logger

object NearbyPlacesService {
    /**
     * The missing-permission lint check is suppressed, so callers must make sure location
     * permission is granted before calling.
     */
    @SuppressLint("MissingPermission")
    suspend fun getNearbyPlaces(
        placesClient: PlacesClient
    ): List<NearbyPlace> {
        val nearbyPlaces = mutableListOf<NearbyPlace>()
        val request = FindCurrentPlaceRequest.newInstance(
            listOf(
                Place.Field.DISPLAY_NAME,
                Place.Field.FORMATTED_ADDRESS,
                Place.Field.TYPES,
                Place.Field.LOCATION
            )
        )

        val task = placesClient.findCurrentPlace(request).getCompletedTask()
        if (task.isSuccessful) {
            task.result?.placeLikelihoods?.let { placeLikelihoods ->
                for (likelihoodItem: PlaceLikelihood in placeLikelihoods) {
                    val name = likelihoodItem.place.displayName
                    val address = likelihoodItem.place.formattedAddress
                    // Only the first listed place type is kept, and it is null when the place has
                    // no types.
                    val type = likelihoodItem.place.placeTypes?.getOrNull(0)?.toString()
                    // Entries without coordinates are skipped, because NearbyPlace requires a
                    // non-null LatLng.
                    val location = likelihoodItem.place.location ?: continue
                    val likelihood = likelihoodItem.likelihood
                    nearbyPlaces.add(
                        NearbyPlace(
                            name,
                            address,
                            type,
                            location,
                            likelihood
                        )
                    )
                }
            }
        } else {
            // Falls back to a generic exception when the task failed without one, so the logger is
            // always given a throwable.
            Logger.error(
                "Couldn't get nearby places",
                task.exception ?: Exception("Getting nearby places task was unsuccessful")
            )
        }

        return nearbyPlaces
    }
}
