/*
 * Converts blood glucose values between the stored mg/dL number and the unit being displayed. The
 * factor is 18.
 */
package net.obvolio.familytracker.app.enums

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.roundToNearestTenth

enum class BloodGlucoseUnit {
    MILLIGRAMS_PER_DECILITER {
        override fun getUnitText() = Resources.getString(R.string.mg_dl)
    },
    MILLIMOLES_PER_LITER {
        override fun getUnitText() = Resources.getString(R.string.mmol_l)
    };

    abstract fun getUnitText(): String

    /**
     * For mmol/L, 90 gives 90 / 18.0 = 5.0 and is then rounded with roundToNearestTenth. For
     * mg/dL, the value passes through unchanged.
     */
    fun getShowingValue(value: Int): Double {
        return if (this == MILLIMOLES_PER_LITER) {
            (value / 18.0).roundToNearestTenth()
        } else {
            value.toDouble()
        }
    }

    /**
     * For mmol/L, multiplying by 18 and truncating with toInt gives 5.55 → 99.9 → 99.0.
     */
    fun getSavingValue(value: Double): Double {
        return if (this == MILLIMOLES_PER_LITER) {
            (value * 18).toInt().toDouble()
        } else {
            value.roundToNearestTenth()
        }
    }
}
