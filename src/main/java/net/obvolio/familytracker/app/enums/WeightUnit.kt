/*
 * Weight display units with localized labels, converting between stored kilograms and shown
 * values, both directions rounded with roundToNearestTenth.
 */
package net.obvolio.familytracker.app.enums

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.roundToNearestTenth

enum class WeightUnit {
    KG {
        override val unitText: String
            get() = Resources.getString(R.string.kg)
    },
    POUND {
        override val unitText: String
            get() = Resources.getString(R.string.pound)
    };

    abstract val unitText: String

    // Values are stored in kilograms; 1 kg = 2.20462 lb
    fun getShowingValue(value: Double): Double {
        // KG values are only rounded; POUND multiplies first, so a stored 10 kg becomes 10 ×
        // 2.20462 = 22.0462 before rounding.
        return if (this == KG) {
            value.roundToNearestTenth()
        } else {
            (value * 2.20462).roundToNearestTenth()
        }
    }

    /**
     * Inverse of getShowingValue: 22.0462 entered as POUND becomes 22.0462 / 2.20462 = 10 before
     * rounding.
     */
    fun getSavingValue(value: Double): Double {
        return if (this == KG) {
            value.roundToNearestTenth()
        } else {
            (value / 2.20462).roundToNearestTenth()
        }
    }
}
