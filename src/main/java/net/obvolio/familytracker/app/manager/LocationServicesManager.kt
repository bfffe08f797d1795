/*
 * Turns a LatLng into a LocationAddress by first checking a nearby cached address and then asking
 * reverse-geocoding sources one after another until one gives a real address. The sources are
 * Google, the platform Geocoder, Nominatim and the BigDataCloud client endpoint. Each source
 * returns a pair of full address and main area name. On failure a source returns the caller's
 * fallback pair, or null when no fallback is passed. getLocationAddress alone decides whether the
 * result is cached, wrapped as a new LocationAddress, replaced by the unknown-location address or
 * dropped. Calls to the platform Geocoder are serialized by a shared mutex.
 */
package net.obvolio.familytracker.app.manager

import android.accounts.NetworkErrorException
import android.location.Address
import android.location.Geocoder
import android.os.Build
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.ReverseGeocodingApiClient
import net.obvolio.familytracker.api.core.ApiCaller
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.app.App
import net.obvolio.familytracker.app.data.database.entity.LocationAddress
import net.obvolio.familytracker.app.enums.LocationRequester
import net.obvolio.familytracker.app.enums.LocationSource
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.comma
import net.obvolio.familytracker.extension.empty
import net.obvolio.familytracker.extension.getInteger
import net.obvolio.familytracker.extension.getJsonArray
import net.obvolio.familytracker.extension.getJsonObject
import net.obvolio.familytracker.extension.getString
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.extension.space
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils

/**
 * Stateless apart from the Geocoder mutex, so every method can be called from any coroutine.
 */
object LocationServicesManager {
    /**
     * Held for the whole of getAddressFromNativeSdk, so at most one Geocoder lookup runs at a time
     * across all callers.
     */
    private val nativeGeocoderMutex = Mutex()

    /**
     * Returns null when allowUnknownLocation is false and nothing usable was found. Otherwise,
     * with a date available, it returns the cached address, the freshly inserted or built address,
     * or the unknown-location placeholder.
     */
    suspend fun getLocationAddress(
        latLng: LatLng,
        locationRequester: LocationRequester,
        shouldCache: Boolean,
        allowPreviouslyCachedAddresses: Boolean = true,
        allowUnknownLocation: Boolean,
        movementActivity: MovementActivity?
    ): LocationAddress? {

        return withContext(Dispatchers.Default) {
            // The requester decides which sources are tried and in what order, so the same
            // coordinates can take different paths for different callers.
            val locationSources = locationRequester.locationSources()

            val unknownLocation = Resources.getString(R.string.unknown_location)
            // Without a current date no LocationAddress can be built, so this returns null even
            // when allowUnknownLocation is true.
            val currentTime =
                TimelineManager.getDate() ?: return@withContext null

            // The placeholder's fullAddress and mainAreaName are the localized unknown-location
            // text, and every check below detects a fallback by looking for that text.
            val unknownLocationAddress =
                LocationAddress(latLng, unknownLocation, unknownLocation, currentTime)

            try {
                if (allowPreviouslyCachedAddresses) {
                    // reuse a cached address near this location when there is one
                    val cachedLocationAddress =
                        CachedLocationAddressManager.getLocationAddressNearby(
                            latLng,
                            movementActivity
                        )
                    if (cachedLocationAddress != null) {
                        return@withContext cachedLocationAddress
                    }
                }

                // Checked after the cache lookup, so cached addresses are still returned offline.
                if (!NetworkUtils.isNetworkAvailable()) {
                    Logger.error(NetworkErrorException("There is no internet connection"))
                    return@withContext if (allowUnknownLocation) unknownLocationAddress else null
                }

                var result: Pair<String, String>? = null

                // result is not reset per source: a timeout sets it to null, while a thrown
                // exception leaves the previous source's value in place.
                for (locationSource in locationSources) {
                    try {
                        // A source taking longer than five seconds yields null rather than an
                        // exception, and the loop moves on.
                        result = withTimeoutOrNull(5000L) {
                            when (locationSource) {
                                // Each source gets the placeholder only when the caller accepts
                                // unknown locations, so with allowUnknownLocation false a failing
                                // source returns null instead.
                                LocationSource.GOOGLE ->
                                    getAddressFromGoogle(
                                        latLng,
                                        if (allowUnknownLocation) unknownLocationAddress else null
                                    )

                                LocationSource.NATIVE ->
                                    getAddressFromNativeSdk(
                                        latLng,
                                        if (allowUnknownLocation) unknownLocationAddress else null
                                    )

                                LocationSource.NOMINATIM -> {
                                    // This pause runs inside the five-second timeout, so it counts
                                    // against Nominatim's budget.
                                    delay(100)

                                    getAddressFromNominatim(
                                        latLng,
                                        if (allowUnknownLocation) unknownLocationAddress else null
                                    )
                                }
                                LocationSource.BIG_DATA_CLOUD ->
                                    getLocationAddressFromBigDataCloud(
                                        latLng,
                                        if (allowUnknownLocation) unknownLocationAddress else null
                                    )
                            }
                        }
                    } catch (e: Exception) {
                        Logger.error(
                            "Couldn't get an address from $locationSource for this latlng $latLng", e
                        )
                        continue
                    }
                    // A fallback pair still holds the unknown text and so does not stop the loop.
                    // If every source falls back, the last fallback pair reaches the checks below.
                    if (result != null && !result.first.contains(unknownLocationAddress.fullAddress)) {
                        // we have a real address, no need to ask the other services
                        break
                    }
                    // keep looping, this service gave no usable address
                }

                // no result at all ends up in the error handling below
                val addressFull = result!!.first
                val addressMain = result.second

                // An address is usable only when both parts are non-empty and neither holds the
                // unknown text. Google's pair, for example, passes when its single string is
                // non-empty and not the placeholder.
                val canCacheThisAddress =
                    (addressFull.contains(unknownLocationAddress.fullAddress).not()
                            && addressFull.isNotEmpty()
                            && addressMain.contains(unknownLocationAddress.mainAreaName).not()
                            && addressMain.isNotEmpty())

                return@withContext when {
                    // The value returned by insert is handed back directly, so a cached address
                    // goes out with whatever the cache manager stores for it.
                    shouldCache && canCacheThisAddress -> {
                        CachedLocationAddressManager.insert(
                            latLng,
                            addressFull,
                            addressMain,
                        )
                    }

                    canCacheThisAddress ->
                        LocationAddress(
                            latLng,
                            addressFull,
                            addressMain,
                            currentTime
                        )

                    // Reached when the sources produced only fallback pairs or blank strings.
                    allowUnknownLocation -> unknownLocationAddress

                    else -> null
                }
            } catch (e: Exception) {
                // Any failure, including the null result above, ends as the placeholder or null,
                // depending on allowUnknownLocation.
                Logger.error(
                    "Couldn't get an address for this location $latLng, cause: ${e.cause}",
                    e
                )
                e.printStackTrace()

                return@withContext if (allowUnknownLocation) unknownLocationAddress else null
            }
        }
    }

    /**
     * Builds the full address from two passes over localityInfo.administrative, then takes the
     * main area from a third pass done by getMainAreaFromBigDataCloudJsonObject.
     */
    internal suspend fun getLocationAddressFromBigDataCloud(
        latLng: LatLng,
        unknownLocationAddress: LocationAddress?
    ): Pair<String, String>? {
        return try {
            // Any exception from the request, and the IllegalStateException for missing fields, is
            // turned into the fallback pair by the catch at the end.
            val addressJsonObject = getAddressJsonObjectFromBigDataCloud(latLng)
            val addressJsonObjectLocalityInfo =
                addressJsonObject.getJsonObject("localityInfo") ?: throw IllegalStateException()
            val addressItemsList =
                addressJsonObjectLocalityInfo.getJsonArray("administrative")
                    ?: throw IllegalStateException()

            val addressList = mutableListOf<String>()
            for (addressJsonObjectItem in addressItemsList) {
                val adminLevel = addressJsonObjectItem.asJsonObject.getInteger("adminLevel")
                // Levels 1 and 3 and entries without a level are left out of the full address.
                // Levels 2 and 4 and above are kept in array order.
                if (adminLevel == null || adminLevel == 1) {
                    continue
                }
                if (adminLevel != null && adminLevel == 3) {
                    continue
                }
                val addressItem = addressJsonObjectItem.asJsonObject.getString("name")
                addressItem?.let {
                    if (it.isNotEmpty() && it != String.space) {
                        // Separators go in as separate list entries only between names, so three
                        // names give five entries and joinToString with an empty separator adds
                        // nothing more.
                        if (addressList.isNotEmpty()) {
                            addressList.add(String.comma)
                            addressList.add(String.space)
                        }
                        addressList.add(it)
                    }
                }
            }

            // The second pass appends only entries of order 7 that have no description and whose
            // name is not a plain integer. These come after all names from the first pass.
            for (addressJsonObjectItem in
            addressJsonObjectLocalityInfo.getJsonArray("administrative")
                ?: throw IllegalStateException()) {
                val order = addressJsonObjectItem.asJsonObject.getInteger("order")
                if (order != null) {
                    if (order == 7) {
                        val description =
                            addressJsonObjectItem.asJsonObject.getString("description")
                        if (description == null) {
                            val addressItem = addressJsonObjectItem.asJsonObject.getString("name")
                            addressItem?.let {
                                // we don't expect the name being just an int
                                if (it.toIntOrNull() != null) return@let
                                if (it.isNotEmpty()) {
                                    if (addressList.isNotEmpty()) {
                                        addressList.add(String.comma)
                                        addressList.add(String.space)
                                    }
                                    addressList.add(it)
                                }
                            }
                        }
                    }
                }
            }

            val fullAddress = addressList.joinToString(separator = "")
            // A null main area, when localityInfo or administrative is missing, falls back to the
            // full address.
            var mainAreaName = getMainAreaFromBigDataCloudJsonObject(addressJsonObject)
                ?: fullAddress

            // An empty main area, when no entry has adminLevel 5 or above, is also replaced by the
            // full address, unless that is empty too. In that case both stay empty and the caller
            // will not treat the pair as usable.
            if (mainAreaName.isEmpty()) {
                if (fullAddress.isNotEmpty()) {
                    mainAreaName = fullAddress
                }
            }
            Logger.debug("Location address from bdc = $fullAddress $mainAreaName")

            Pair(fullAddress, mainAreaName)
        } catch (e: Exception) {
            unknownLocationAddress?.let { Pair(it.fullAddress, it.mainAreaName) }
        }
    }

    private suspend fun getAddressJsonObjectFromBigDataCloud(latLng: LatLng): JsonObject {
        // When location requests are switched off, no request is made and the empty object makes
        // the parsing in getLocationAddressFromBigDataCloud throw, which yields the fallback pair.
        if (Preferences.ignoreLocationRequests()) return JsonObject()

        return withContext(Dispatchers.Default) {
            try {
                val headersMap = hashMapOf<String, String>()
                headersMap["Accept"] = "application/json"

                val pathParams = hashMapOf<String, String>()
                // These keys fill the {latitude} and {longitude} placeholders in the URL template
                // below.
                pathParams["latitude"] = latLng.latitude.toString()
                pathParams["longitude"] = latLng.longitude.toString()

                return@withContext ApiCaller.call(
                    buildString {
                        append("https://api.bigdatacloud.net/data/reverse-geocode-client?")
                        append("latitude={latitude}")
                        append("&longitude={longitude}")
                    },
                    hashMapOf(),
                    pathParams,
                    hashMapOf(),
                    HttpMethod.GET,
                    headersMap,
                ).await().asJsonObject
            } catch (e: Exception) {
                // Cancellation is rethrown as is, so the surrounding timeout and scope
                // cancellation keep working instead of being logged as a failure.
                if (e is CancellationException) throw e
                // Only failures other than a network error are reported as the user being blocked
                // by the service.
                if (e !is NetworkErrorException) {
                    FirebaseAppEventsManager.AppEvent.logUserBlockedFromBigDataCloud(e.localizedMessage)
                }
                val wrappedException = Exception("Couldn't get address from bigdatacloud.com", e)
                CrashlyticsManager.logException(wrappedException)
                Logger.error(wrappedException)
                // Always rethrows after logging, leaving the fallback choice to
                // getLocationAddressFromBigDataCloud.
                throw wrappedException
            }
        }
    }

    /**
     * Joins the names of every entry with adminLevel 5 or higher, in array order, using the same
     * separator entries as the full address. It returns an empty string when no entry qualifies
     * and null only when the structure is missing.
     */
    private fun getMainAreaFromBigDataCloudJsonObject(addressJsonObject: JsonObject): String? {
        val addressJsonObjectLocalityInfo =
            addressJsonObject.getJsonObject("localityInfo")
                ?: return null
        val addressJsonObjectAddressItem =
            addressJsonObjectLocalityInfo.getJsonArray("administrative") ?: return null
        val mainAreaAddressList = mutableListOf<String>()
        for (jsonElement in addressJsonObjectAddressItem) {
            val adminLevel = jsonElement.asJsonObject.getInteger("adminLevel")
            if (adminLevel != null) {
                if (adminLevel >= 5) {
                    val addressItem = jsonElement.asJsonObject.getString("name")
                    addressItem?.let {
                        if (it.isNotEmpty() && it != String.space) {
                            if (mainAreaAddressList.isNotEmpty()) {
                                mainAreaAddressList.add(String.comma)
                                mainAreaAddressList.add(String.space)
                            }
                            mainAreaAddressList.add(it)
                        }
                    }
                }
            }
        }
        return mainAreaAddressList.joinToString(separator = "")
    }

    /**
     * Returns null, not the fallback, when the Geocoder answers with a null list. An empty list
     * makes first() throw, which the catch turns into the fallback pair.
     */
    internal suspend fun getAddressFromNativeSdk(
        latLng: LatLng,
        unknownLocationAddress: LocationAddress?
    ): Pair<String, String>? =
        nativeGeocoderMutex.withLock {
            try {
                // A new Geocoder is made per call with the device's default locale, so address
                // text follows the current language.
                val geocoder = Geocoder(App.instance, Locale.getDefault())

                val addresses: List<Address>?
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    // Before API 33 only the blocking lookup exists, so it runs on the IO
                    // dispatcher while this coroutine suspends on await.
                    @Suppress("DEPRECATION")
                    addresses = CoroutineScope(Dispatchers.IO).async {
                        @Suppress("DEPRECATION")
                        geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
                    }.await()
                } else {
                    // From API 33 the listener-based lookup is bridged into the coroutine.
                    addresses = suspendCancellableCoroutine { continuation ->
                        try {
                            geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1, object : Geocoder.GeocodeListener {
                                override fun onGeocode(addrsss: MutableList<Address>) {
                                    // The isCompleted checks keep a late callback from resuming a
                                    // continuation that already finished, for example after
                                    // cancellation by the caller's timeout.
                                    if (!continuation.isCompleted) {
                                        continuation.resume(addrsss)
                                    }
                                }

                                override fun onError(errorMessage: String?) {
                                    if (!continuation.isCompleted) {
                                        continuation.resumeWithException(IllegalStateException(errorMessage))
                                    }
                                }
                            })
                        } catch (e: Exception) {
                            Logger.error(e)
                            // A synchronous throw from getFromLocation fails the continuation,
                            // which the outer catch then maps to the fallback pair.
                            if (!continuation.isCompleted) continuation.resumeWithException(e)
                        }
                    }
                }

                val address = addresses?.first()
                var addressMain: String = String.empty
                var addressFull: String

                if (address != null) {
                    val sb = StringBuilder("")
                    // maxAddressLineIndex is inclusive. Each line is followed by a newline, so the
                    // full address always ends with one.
                    for (index in 0..address.maxAddressLineIndex) {
                        sb.append(address.getAddressLine(index)).append("\n")
                    }
                    addressFull = sb.toString()

                    // The main area is subAdminArea, then ", " and the locality when both exist.
                    // For example, sub-admin "North" and locality "Town" give "North, Town", and
                    // the country is used only when both are missing.
                    if (address.subAdminArea?.isNotNullNorEmpty() == true) {
                        addressMain = address.subAdminArea
                    }

                    if (address.locality?.isNotNullNorEmpty() == true) {
                        addressMain = if (addressMain.isNotEmpty()) {
                            "$addressMain, ${address.locality}"
                        } else {
                            address.locality
                        }
                    }

                    if (addressMain.isEmpty()) {
                        if (address.countryName?.isNotNullNorEmpty() == true) {
                            addressMain = address.countryName
                        }
                    }
                    Logger.debug("location address native = $addressFull $addressMain")
                    return@withLock Pair(addressFull, addressMain)
                }
                null
            } catch (e: Exception) {
                unknownLocationAddress?.let { Pair(it.fullAddress, it.mainAreaName) }
            }
        }

    /**
     * The single Google string serves as both full address and main area name. A null or empty
     * answer, or any exception, gives the fallback pair.
     */
    internal suspend fun getAddressFromGoogle(
        latLng: LatLng,
        unknownLocationAddress: LocationAddress?
    ): Pair<String, String>? = withContext(Dispatchers.Default) {
        try {
            val addressFromGoogle = ReverseGeocodingApiClient.getAddressFromGoogle(latLng)
            return@withContext if (addressFromGoogle.isNullOrEmpty()) {
                unknownLocationAddress?.let { Pair(it.fullAddress, it.mainAreaName) }
            } else {
                Logger.debug("Location address Google $addressFromGoogle")
                Pair(addressFromGoogle, addressFromGoogle)
            }
        } catch (e: Exception) {
            unknownLocationAddress?.let { Pair(it.fullAddress, it.mainAreaName) }
        }
    }

    /**
     * A non-null Nominatim result supplies its own full and main parts. A null result or any
     * exception gives the fallback pair, or null without one.
     */
    internal suspend fun getAddressFromNominatim(
        latLng: LatLng,
        unknownLocationAddress: LocationAddress?
    ): Pair<String, String>? = withContext(Dispatchers.Default) {
        try {
            val addressFromNominatim = ReverseGeocodingApiClient.getAddressFromNominatim(latLng)
            return@withContext if (addressFromNominatim != null) {
                Logger.debug("Location address from Nominatim ${addressFromNominatim.fullAddress}")
                Pair(addressFromNominatim.fullAddress, addressFromNominatim.mainAreaName)
            } else {
                unknownLocationAddress?.let { Pair(it.fullAddress, it.mainAreaName) }
            }
        } catch (e: Exception) {
            unknownLocationAddress?.let { Pair(it.fullAddress, it.mainAreaName) }
        }
    }
}
