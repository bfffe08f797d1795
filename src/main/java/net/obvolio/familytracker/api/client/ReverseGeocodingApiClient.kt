/*
 * Turns a LatLng into a readable address by calling two geocoding endpoints through the inherited
 * `call`, one named for Google and one for Nominatim. Each public method formats the coordinates
 * as query parameters, sends a GET on the IO dispatcher, and passes the JSON reply to an internal
 * parser that reads `response.status` and `response.body`. The Google path returns just the first
 * address string it finds. The Nominatim path builds a LocationAddress that also carries a main
 * area name and the date from TimelineManager. The public methods wrap any exception in a
 * RuntimeException, while the Nominatim parser logs its own exceptions and returns null.
 */
package net.obvolio.familytracker.api.client

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.net.HttpURLConnection
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.app.data.database.entity.LocationAddress
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.extension.getNonNullInteger
import net.obvolio.familytracker.extension.getNonNullJsonArray
import net.obvolio.familytracker.extension.getNonNullJsonObject
import net.obvolio.familytracker.extension.getNonNullString
import net.obvolio.familytracker.extension.getString
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

object ReverseGeocodingApiClient : ApiClient() {

    private const val GOOGLE_API = "extensions/geocoding/google"
    private const val NOMINATIM_API = "extensions/geocoding/nominatim"
    
    private const val KEY_RESPONSE = "response"
    private const val KEY_STATUS = "status"
    private const val KEY_BODY = "body"
    private const val KEY_RESULTS = "results"
    private const val KEY_GOOGLE_ADDRESS = "formatted_address"
    private const val KEY_NOMINATIM_ADDRESS = "display_name"
    private const val KEY_NOMINATIM_DETAILED_ADDRESS = "address"
    private const val KEY_NOMINATIM_SUBURB = "suburb"
    private const val KEY_NOMINATIM_TOWN = "town"
    private const val KEY_NOMINATIM_CITY = "city"
    private const val KEY_NOMINATIM_PROVINCE = "province"
    private const val KEY_NOMINATIM_VILLAGE = "village"
    private const val KEY_NOMINATIM_COUNTY = "county"
    private const val KEY_NOMINATIM_NEIGHBOURHOOD = "neighbourhood"

    private const val LAT_LNG_PARAM = "latlng"
    private const val LAT_PARAM = "lat"
    private const val LNG_PARAM = "lon"

    suspend fun getAddressFromGoogle(latLng: LatLng): String? = withContext(Dispatchers.IO) {
        try {
            val param = HashMap<String, String>()
            // Locale.ROOT keeps '.' as the decimal separator on every device locale, and "%.21f"
            // prints 21 decimals, so latitude 52.5 becomes "52.500000000000000000000". Both values
            // are joined with a comma into the single latlng parameter.
            param[LAT_LNG_PARAM] = java.lang.String.format(Locale.ROOT, "%.21f", latLng.latitude) + "," + java.lang.String.format(Locale.ROOT, "%.21f", latLng.longitude)

            CrashlyticsManager.log("Get address from Google started, latLng:$latLng")

            val response = call(GOOGLE_API, null, null,
                    param, HttpMethod.GET)
            val addressFromGoogle = getFormattedAddressFromResponseFromGoogle(response.asJsonObject)
            CrashlyticsManager.log("Get address from Google is successful")
            addressFromGoogle
        } catch (e: Exception) {
            // The original exception is kept as the cause; `e.cause` in the message may print
            // "null" when the failure had no nested cause.
            throw RuntimeException("Error when getting address, cause: ${e.cause}", e)
        }
    }

    /**
     * Expects a reply shaped like {"response":{"status":int,"body":{"results":[...]}}} and returns
     * null whenever status is not 200.
     */
    internal suspend fun getFormattedAddressFromResponseFromGoogle(jsonObject: JsonObject): String? = withContext(Dispatchers.IO) {
        val response: JsonObject = jsonObject.getNonNullJsonObject(KEY_RESPONSE)
        val status: Int = response.getNonNullInteger(KEY_STATUS)
        if (status != HttpURLConnection.HTTP_OK) {
            Logger.error("Couldn't get address from Google, error code: $status")
            return@withContext null
        }

        val body: JsonObject = response.getNonNullJsonObject(KEY_BODY)
        val resultJsonArray: JsonArray = body.getNonNullJsonArray(KEY_RESULTS)
        // Results are scanned in order and the first element that has formatted_address wins. An
        // element without it is skipped. A non-object element throws on the cast, which is logged
        // before moving on. An empty array ends in null.
        resultJsonArray.forEach {
            try {
                val address: String = (it as JsonObject).getString(KEY_GOOGLE_ADDRESS) ?: return@forEach
                return@withContext address
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
        return@withContext null
    }

    suspend fun getAddressFromNominatim(latLng: LatLng): LocationAddress? = withContext(Dispatchers.IO) {
        try {
            val param = HashMap<String, String>()
            // Unlike the Google call, latitude and longitude go out as two separate parameters,
            // lat and lon, with the same 21-decimal formatting.
            param[LAT_PARAM] = java.lang.String.format(Locale.ROOT, "%.21f", latLng.latitude)
            param[LNG_PARAM] = java.lang.String.format(Locale.ROOT, "%.21f", latLng.longitude)

            CrashlyticsManager.log("Get address from Nominatim started, latLng:$latLng")

            val response = call(NOMINATIM_API, null, null,
                    param, HttpMethod.GET)
            val addressFromNominatim = getFormattedAddressFromResponseFromNominatim(response.asJsonObject, latLng)
            CrashlyticsManager.log("Get address from Nominatim is successful")
            addressFromNominatim
        } catch (e: Exception) {
            throw RuntimeException("Error when getting address, cause: ${e.cause}", e)
        }
    }

    internal suspend fun getFormattedAddressFromResponseFromNominatim(jsonObject: JsonObject, latLng: LatLng): LocationAddress? = withContext(Dispatchers.IO) {
        try {
            // The date is read before any parsing, so a null date returns null even when the reply
            // is valid.
            val date = TimelineManager.getDate() ?: return@withContext null

            val response: JsonObject = jsonObject.getNonNullJsonObject(KEY_RESPONSE)
            val status: Int = response.getNonNullInteger(KEY_STATUS)
            if (status != HttpURLConnection.HTTP_OK) {
                Logger.error("Couldn't get address from Nominatim, latlng: $latLng, error code: $status")
                return@withContext null
            }

            val body: JsonObject = response.getNonNullJsonObject(KEY_BODY)
            val formattedAddress: String = body.getNonNullString(KEY_NOMINATIM_ADDRESS)
            val resultJsonObject: JsonObject = body.getNonNullJsonObject(KEY_NOMINATIM_DETAILED_ADDRESS)
            // Suburb is the starting candidate and survives only when neither village nor town is
            // present.
            var mainAreaName: String? = resultJsonObject.getString(KEY_NOMINATIM_SUBURB)
            val town = resultJsonObject.getString(KEY_NOMINATIM_TOWN)
            val city = resultJsonObject.getString(KEY_NOMINATIM_CITY)
            val province = resultJsonObject.getString(KEY_NOMINATIM_PROVINCE)
            val village = resultJsonObject.getString(KEY_NOMINATIM_VILLAGE)
            val county = resultJsonObject.getString(KEY_NOMINATIM_COUNTY)

            // Main area preference: village, town, suburb, city, province, county
            if (village != null) {
                mainAreaName = village
            } else if (town != null) {
                mainAreaName = town
            } else if (mainAreaName == null) {
                if (city != null) {
                    mainAreaName = city
                } else {
                    mainAreaName = if (province != null) province else county
                }
            }
            // && binds tighter than ||, so this falls back to the full address when the main area
            // is null, or when it is empty while the full address is not. With no area keys at
            // all, county is null and the display_name is used.
            if (formattedAddress.isNotEmpty() && mainAreaName != null && mainAreaName.isEmpty() || mainAreaName == null) {
                mainAreaName = formattedAddress
            }

            val address = LocationAddress(latLng, formattedAddress, mainAreaName, date)
            Logger.debug("address = $formattedAddress main area name = $mainAreaName")
            return@withContext address
        } catch (e: Exception) {
            // Every failure in this parser, including missing required keys, ends here and yields
            // null instead of reaching the caller.
            Logger.error(e)
        }
        return@withContext null
    }
}
