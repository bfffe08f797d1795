/*
 * Measurement categories, each giving a localized title from string resources.
 */
package net.obvolio.familytracker.app.enums

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources

enum class UnitType {
    DISTANCE {
        override val title: String
            get() = Resources.getString(R.string.distance_unit)
    },
    WEIGHT {
        override val title: String
            get() = Resources.getString(R.string.weight_unit)
    },
    HEIGHT {
        override val title: String
            get() = Resources.getString(R.string.height_unit)
    },
    BLOOD_GLUCOSE {
        override val title: String
            get() = Resources.getString(R.string.blood_glucose_unit)
    };

    /**
     * Each entry's getter looks the string up on every read, so the title follows the resources
     * current at that moment rather than a value fixed when the enum loads.
     */
    abstract val title: String

    companion object {
        fun getUnit() {

        }
    }
}
