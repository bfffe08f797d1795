/*
 * Names the four geocoding sources that LocationRequester puts in order.
 */
package net.obvolio.familytracker.app.enums

enum class LocationSource {
    GOOGLE,
    NOMINATIM,
    BIG_DATA_CLOUD,
    NATIVE
}
