/*
 * Talks to the places endpoints of the backend and keeps the local place table in step with them.
 * Each public method switches to the IO dispatcher, puts query, path or body values into maps,
 * sends them through the inherited call, and turns the JSON reply into Place objects. Parsing a
 * place also upserts it locally, so every fetch, create and update writes through to the database.
 * The fetch methods then remove local places that the server no longer returns. Failures are
 * rethrown as RuntimeException with the original error as the cause.
 */
package net.obvolio.familytracker.api.client

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.dao.deleteAllUnavailableIn
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.enums.PlaceIcon
import net.obvolio.familytracker.extension.getNonNullInteger
import net.obvolio.familytracker.extension.getNonNullJsonArray
import net.obvolio.familytracker.extension.getNonNullString
import net.obvolio.familytracker.extension.string
import net.obvolio.familytracker.extension.toLatLng
import net.obvolio.familytracker.extension.toStackTrance
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

object PlacesApiClient : ApiClient() {

    /**
     * Listing and creating share one path. Update and delete fill the {id} placeholder from a path
     * map whose key, "id", matches the placeholder name.
     */
    private const val GET_API = "api/places"
    private const val POST_API = "api/places"
    private const val UPDATE_API = "api/places/{id}"
    private const val DELETE_API = "api/places/{id}"

    private const val KEY_CIRCLE = "circle"

    private const val KEY_PLACES_ARRAY = "items"
    private const val KEY_PLACE_ID = "id"
    private const val KEY_PLACE_CIRCLE_ID = "circleId"
    private const val KEY_PLACE_NAME = "name"
    private const val KEY_PLACE_ICON = "icon"
    private const val KEY_PLACE_COORDINATES = "coordinates"
    private const val KEY_PLACE_ADDRESS = "address"
    private const val KEY_PLACE_RADIUS = "radius"

    /**
     * Fetches places across every circle with no query filter. The pruning step runs over all
     * local places, not just one circle's.
     */
    suspend fun getAllPlaces(): MutableList<Place> = withContext(Dispatchers.IO) {
        val places: MutableList<Place>
        try {
            val user = getCurrentUser()
            CrashlyticsManager.log("Get all places started, user id:${user?.id}")
            val response: JsonObject = call(GET_API, httpMethod = HttpMethod.GET).asJsonObject
            places = getPlacesFromResponse(response)
            // Runs only after every place has parsed and been upserted. The server list it
            // receives is therefore complete, and a parse failure stops the run before anything is
            // deleted.
            deleteExpiredLocalEntities(places)
            CrashlyticsManager.log("Get all places is successful")
        } catch (e: Exception) {
            Logger.debug(e.toStackTrance())
            throw RuntimeException("Error getting places, cause: ", e)
        }
        return@withContext places
    }

    suspend fun getPlaces(circle: Circle): MutableList<Place> = withContext(Dispatchers.IO) {
        val places: MutableList<Place>
        val queryParams = HashMap<String, Any>()
        // Sends the circle id as the "circle" query parameter to narrow the listing.
        queryParams[KEY_CIRCLE] = circle.id
        try {
            val user = getCurrentUser()
            CrashlyticsManager.log("Get places started, user id:${user?.id}, circle id:${circle.id}")
            val response: JsonObject = call(GET_API, queryParameters = queryParams, httpMethod = HttpMethod.GET).asJsonObject
            places = getPlacesFromResponse(response)
            // Scoping pruning to this circle keeps local places that belong to other circles.
            deleteExpiredLocalEntities(places, circle)
            CrashlyticsManager.log("Get places is successful")
        } catch (e: ApiError) {
            Logger.debug(e.toStackTrance())
            throw RuntimeException("Error getting places, cause: ", e)
        }
        return@withContext places
    }

    /**
     * Every field is required here, unlike updatePlace. The returned Place comes from the server's
     * reply and has already been stored locally.
     */
    suspend fun createPlace(circleId: String, name: String, icon: PlaceIcon, coordinates: LatLng, address: String, radius: Int): Place = withContext(Dispatchers.IO) {
        val requestBody = HashMap<String, Any>()
        requestBody[KEY_PLACE_CIRCLE_ID] = circleId
        requestBody[KEY_PLACE_NAME] = name
        // The icon travels as its lowercased enum name. getPlaceFromResponse uppercases it back
        // before PlaceIcon.valueOf, so each enum name must survive that round trip.
        requestBody[KEY_PLACE_ICON] = icon.name.lowercase()
        requestBody[KEY_PLACE_COORDINATES] = coordinates.string()
        requestBody[KEY_PLACE_ADDRESS] = address
        requestBody[KEY_PLACE_RADIUS] = radius
        val place: Place
        try {
            CrashlyticsManager.log("Create place started, placeName:${name},circleId:${circleId}")
            val response: JsonObject = call(POST_API, requestBody, httpMethod = HttpMethod.POST).asJsonObject
            place = getPlaceFromResponse(response)
            CrashlyticsManager.log("Create place is successful")
        } catch (e: ApiError) {
            throw RuntimeException("Error creating place, cause: ", e)
        }
        return@withContext place
    }

    // A radius of -1 means the radius is left unchanged.
    suspend fun updatePlace(
        place: Place,
        newName: String? = null,
        newIcon: PlaceIcon? = null,
        newCoordinates: LatLng? = null,
        newAddress: String? = null,
        newRadius: Int = -1
    ): Place = withContext(Dispatchers.IO) {
        // Skips the network when nothing would change. Empty strings count as absent, so this
        // method can never clear a name or address.
        if (newName.isNullOrEmpty() && newIcon == null && newCoordinates == null && newAddress.isNullOrEmpty() && newRadius == -1) return@withContext place
        val pathParams = HashMap<String, Any>()
        pathParams[KEY_PLACE_ID] = place.id
        val requestBody = HashMap<String, Any>()
        if (!newName.isNullOrEmpty()) requestBody[KEY_PLACE_NAME] = newName
        if (newIcon != null) requestBody[KEY_PLACE_ICON] = newIcon.name.lowercase()
        if (newCoordinates != null) requestBody[KEY_PLACE_COORDINATES] = newCoordinates.string()
        if (!newAddress.isNullOrEmpty()) requestBody[KEY_PLACE_ADDRESS] = newAddress
        // -1 marks "unchanged". Any other value, including 0, is sent. For example, newRadius = 0
        // puts radius 0 in the body.
        if (newRadius != -1) requestBody[KEY_PLACE_RADIUS] = newRadius
        val updatedPlace: Place
        try {
            CrashlyticsManager.log("Update place started, placeId:${place.id}")
            // PATCH carries only the keys set above. Fields left out keep their server values.
            val response: JsonObject = call(UPDATE_API, requestBody, pathParams, httpMethod = HttpMethod.PATCH).asJsonObject
            updatedPlace = getPlaceFromResponse(response)
            Logger.debug("Updated place successfully!")
            CrashlyticsManager.log("Update place is successful")
        } catch (e: ApiError) {
            throw RuntimeException("Error updating place, cause: ", e)
        }
        return@withContext updatedPlace
    }

    /**
     * The return value is true whenever the method returns. Failures surface only as exceptions.
     */
    suspend fun deletePlace(place: Place): Boolean = withContext(Dispatchers.IO) {
        val pathParams = HashMap<String, Any>()
        pathParams[KEY_PLACE_ID] = place.id
        try {
            val user = getCurrentUser()
            CrashlyticsManager.log("Delete place started,userId:${user?.id}, placeId:${place.id}")
            // The server delete comes first. The local row is removed only if this call did not
            // throw.
            call(DELETE_API, pathParameters = pathParams, httpMethod = HttpMethod.DELETE)
            val rowsDeleted = AppDatabase.getInstance().placeDao().delete(place)
            // A missing local row is only logged, and the method still reports success.
            if (rowsDeleted <= 0) Logger.debug("Couldn't delete place ${place.id} from database.")
            CrashlyticsManager.log("Delete place is successful")
        } catch (e: ApiError) {
            throw RuntimeException("Error deleting place, cause: ", e)
        }
        return@withContext true
    }

    internal suspend fun getPlacesFromResponse(jsonObject: JsonObject): MutableList<Place> = withContext(Dispatchers.IO) {
        val placesJsonArray = jsonObject.getNonNullJsonArray(KEY_PLACES_ARRAY)
        // Each array element is cast to JsonObject, and each parsed place is upserted as it is
        // mapped. If a later element fails, the places stored before it stay stored.
        return@withContext placesJsonArray.map { jsonElement -> getPlaceFromResponse(jsonElement as JsonObject) } as MutableList<Place>
    }

    internal suspend fun getPlaceFromResponse(placeJsonObject: JsonObject): Place = withContext(Dispatchers.IO) {
        val place: Place
        try {
            // The getNonNull helpers read required fields. Together with the conversions below,
            // any failure is wrapped as "Error parsing place".
            val placeId = placeJsonObject.getNonNullString(KEY_PLACE_ID)
            val circleId = placeJsonObject.getNonNullString(KEY_PLACE_CIRCLE_ID)
            val placeName = placeJsonObject.getNonNullString(KEY_PLACE_NAME)
            val placeIcon = placeJsonObject.getNonNullString(KEY_PLACE_ICON)
            val placeCoordinates = placeJsonObject.getNonNullString(KEY_PLACE_COORDINATES)
            val address = placeJsonObject.getNonNullString(KEY_PLACE_ADDRESS)
            val radius = placeJsonObject.getNonNullInteger(KEY_PLACE_RADIUS)
            // A coordinate string that toLatLng cannot convert gives null. The !! turns that into
            // an exception, which is caught below.
            val coordinates = placeCoordinates.toLatLng()!!
            // An icon name with no matching enum constant makes valueOf throw. The place is then
            // rejected rather than given a default icon.
            val icon = PlaceIcon.valueOf(placeIcon.uppercase())
            place = Place(placeId, placeName, circleId, coordinates, address, radius, icon)
            // The upsert happens before the place is returned. Every caller of the parser
            // therefore writes to the database even when it only wanted the object.
            AppDatabase.getInstance().placeDao().upsert(place)
        } catch (e: Exception) {
            throw RuntimeException("Error parsing place", e)
        }
        return@withContext place
    }

    // Removes local places (optionally only those of the given circle) that are missing from the server's list.
    internal suspend fun deleteExpiredLocalEntities(places: MutableList<Place>, circle: Circle? = null) {
        withContext(Dispatchers.IO) {
            val placeDao = AppDatabase.getInstance().placeDao()
            val allLocalPlaces: List<Place>
            if (circle != null) {
                // Reads the local places synchronously, which this IO block allows. Only places in
                // this circle are compared.
                allLocalPlaces = placeDao.getPlacesInCircleImmediately(circle.id)
            } else {
                allLocalPlaces = placeDao.allImmediately()
            }
            // Receives the DAO so the removal can run against the same table the local list was
            // read from.
            allLocalPlaces.deleteAllUnavailableIn(places, placeDao)
        }
    }

}
