/*
 * Pairs each map style with a lowercase name and a Google Maps type constant; SATELLITE uses the
 * hybrid type, which is satellite imagery with labels.
 */
package net.obvolio.familytracker.app.enums

import com.google.android.gms.maps.GoogleMap
import java.util.Locale

enum class MapType {

    NORMAL {
        override val normalizedName get() = name.lowercase(Locale.ROOT)
        override val googleMapType: Int
            get() = GoogleMap.MAP_TYPE_NORMAL
    },
    SATELLITE {
        override val normalizedName get() = name.lowercase(Locale.ROOT)
        override val googleMapType: Int
            get() = GoogleMap.MAP_TYPE_HYBRID
    };

    abstract val normalizedName: String
    abstract val googleMapType: Int

    companion object {
        /**
         * The match is exact and case-sensitive: "satellite" finds SATELLITE, but "Satellite"
         * gives null.
         */
        fun fromNormalizedName(string: String): MapType? =
            values().find { it.normalizedName == string }
    }
}
