/*
 * Chooses an ordered list of geocoding sources for each screen that asks for a location. Lists
 * always keep the order GOOGLE, NOMINATIM, BIG_DATA_CLOUD, NATIVE, and BIG_DATA_CLOUD and NATIVE
 * are always present. Only ADD_PLACE can include GOOGLE. That depends on
 * app.isGoogleGeocodingApiEnabledForAddPlace, while Nominatim depends on a remote config flag.
 */
package net.obvolio.familytracker.app.enums

import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.service.RemoteConfigManager

enum class LocationRequester {
    ADD_PLACE {
        // Each combination of the two flags picks one helper. Example: Google on and Nominatim off
        // gives [GOOGLE, BIG_DATA_CLOUD, NATIVE], and both off gives [BIG_DATA_CLOUD, NATIVE].
        override fun locationSources(): List<LocationSource> {
            return if (app.isGoogleGeocodingApiEnabledForAddPlace && RemoteConfigManager.isNominatimGeocodingApiEnabled) {
                getAllLocationSources()
            } else if (!app.isGoogleGeocodingApiEnabledForAddPlace && RemoteConfigManager.isNominatimGeocodingApiEnabled) {
                getAllLocationSourcesExceptGoogle()
            } else if (app.isGoogleGeocodingApiEnabledForAddPlace && !RemoteConfigManager.isNominatimGeocodingApiEnabled) {
                getAllLocationSourcesExceptNominatim()
            } else {
                getAllLocationSourcesExceptGoogleAndNominatim()
            }
        }
    },

    DRAWER_IDLE {
        override fun locationSources(): List<LocationSource> {
            // Google is never offered here. The remote flag only decides whether NOMINATIM comes
            // first.
            return if (!RemoteConfigManager.isNominatimGeocodingApiEnabled) {
                getAllLocationSourcesExceptGoogleAndNominatim()
            } else {
                getAllLocationSourcesExceptGoogle()
            }
        }
    },

    CHECK_IN {
        override fun locationSources(): List<LocationSource> {
            return if (!RemoteConfigManager.isNominatimGeocodingApiEnabled) {
                getAllLocationSourcesExceptGoogleAndNominatim()
            } else {
                getAllLocationSourcesExceptGoogle()
            }
        }
    },

    DEFAULT {
        override fun locationSources(): List<LocationSource> {
            return if (!RemoteConfigManager.isNominatimGeocodingApiEnabled) {
                getAllLocationSourcesExceptGoogleAndNominatim()
            } else {
                getAllLocationSourcesExceptGoogle()
            }
        }
    };

    abstract fun locationSources(): List<LocationSource>

    /**
     * Each helper builds a new list on every call and keeps the fixed source order.
     */
    fun getAllLocationSources() =
        listOf(LocationSource.GOOGLE, LocationSource.NOMINATIM, LocationSource.BIG_DATA_CLOUD, LocationSource.NATIVE)

    fun getAllLocationSourcesExceptGoogle() =
        listOf(LocationSource.NOMINATIM, LocationSource.BIG_DATA_CLOUD, LocationSource.NATIVE)

    fun getAllLocationSourcesExceptGoogleAndNominatim() =
        listOf(LocationSource.BIG_DATA_CLOUD, LocationSource.NATIVE)

    fun getAllLocationSourcesExceptNominatim() =
        listOf(LocationSource.GOOGLE, LocationSource.BIG_DATA_CLOUD, LocationSource.NATIVE)
}
