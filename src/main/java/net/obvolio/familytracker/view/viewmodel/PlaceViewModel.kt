package net.obvolio.familytracker.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.enums.PlaceIcon
import net.obvolio.familytracker.view.manager.MapManager

/**
 * Coroutines launched from this scope run on Dispatchers.IO, not on viewModelScope.
 */
class PlaceViewModel : ViewModel(), CoroutineScope {

    private var parentJob = Job()

    override val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.IO

    override fun onCleared() {
        super.onCleared()
        // Stops coroutines still running in this scope. Because parentJob is never replaced, later
        // launches here are cancelled at once.
        parentJob.cancel()
    }

    /**
     * Created once, so every getAllPlaces caller shares this LiveData.
     */
    private val allPlaces: LiveData<List<Place>> = PlacesManager.getAllPlaces()

    fun getAllPlaces(): LiveData<List<Place>> = allPlaces

    fun getCirclePlaces(circle: Circle) = PlacesManager.getCirclePlaces(circle)

    suspend fun insertOrUpdate(place: Place) = PlacesManager.insertOrUpdate(place)

    /**
     * Method to create a new Place
     *
     * @param circle Circle the Place belongs to
     * @param placeName Name of the new Place
     * @param placeIcon Icon of the new Place
     * @param latLng LatLng object
     * @param address Full address of the Place
     * @param zone Zone of the Place
     */
    suspend fun createPlace(
        circle: Circle, placeName: String?, placeIcon: PlaceIcon?,
        latLng: LatLng?, address: String?, zone: Int
    ) = PlacesManager.createPlace(circle, placeName, placeIcon, latLng, address, zone)

    /**
     * Method to update a Place
     *
     * @param place Place to be updated
     * @param placeName Name of the place
     * @param placeIcon Icon of the place
     * @param latLng LatLng of the place
     * @param address Full address of the Place
     * @param zone Zone of the Place
     */
    suspend fun updatePlace(
        place: Place, placeName: String?, placeIcon: PlaceIcon?,
        latLng: LatLng, address: String?, zone: Int
    ): Place {
        // Throws if there is no current circle. Map markers are only touched for places in the
        // current circle. Marker.remove acts on the map, so this must run on the main thread.
        if (place.circleId == getCurrentCircle()!!.id) {
            // A missing tag gives null and the removal is skipped.
            val marker = MapManager.placesMarkers[place.markerTag]
            marker?.remove()
            MapManager.placesMarkers.remove(place.markerTag)
        }
        // The marker is already gone, even if the update fails. The original error is kept as the
        // cause.
        try {
            return PlacesManager.updatePlace(place, placeName, placeIcon, latLng, address, zone)
        } catch (e: Exception) {
            throw RuntimeException("Could not update place!", e)
        }
    }

    /**
     * Method to delete a Place
     *
     * @param place Place which should be deleted
     */
    suspend fun deletePlace(place: Place) {
        // The marker is removed before deletePlace, so it stays removed even if deletion fails.
        if (place.circleId == getCurrentCircle()!!.id) {
            val marker = MapManager.placesMarkers[place.markerTag]
            marker?.remove()
            MapManager.placesMarkers.remove(place.markerTag)
        }
        PlacesManager.deletePlace(place)
    }

    suspend fun getLocationFromAddress(address: String) =
        PlacesManager.getLocationFromAddress(address)

    suspend fun getLocationsFromAddress(address: String) =
        PlacesManager.getLocationsFromAddress(address)
}
