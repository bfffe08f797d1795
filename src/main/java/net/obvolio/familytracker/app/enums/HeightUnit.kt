/*
 * Converts heights between the centimetre integers the app stores and text shown in either unit.
 * getShowingValue formats a stored value, and getSavingValue parses that text back. unitText reads
 * its label from Resources on every access.
 */
package net.obvolio.familytracker.app.enums

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources
import kotlin.math.ceil

enum class HeightUnit {
    CM {
        override val unitText: String
            get() = Resources.getString(R.string.cm)
    },
    FEET_INCHES {
        override val unitText: String
            get() = Resources.getString(R.string.ft_in)
    };

    abstract val unitText: String

    /**
     * Feet and inches are truncated, not rounded. Example: 178 cm gives 70.08 in, so 5 ft with
     * 10.08 in left over, shown as "5, 10". Saving that text again gives 178.
     */
    fun getShowingValue(value: Int) =
        if (this == CM) {
            value.toString()
        } else {
            val inches = value * 0.393701
            val ft = inches / 12
            val inchesLeft = inches % 12
            "${ft.toInt()}, ${inchesLeft.toInt()}"
        }

    /**
     * Expects the "ft, in" form that getShowingValue produces, and throws if ", " is missing.
     * Example: "5, 10" gives 152.4 + 25.4 = 177.8, rounded up and saved as 178.
     */
    fun getSavingValue(value: String) =
        if (this == CM) {
            value.toInt()
        } else {
            val (ft, inches) = value.split(", ")
            val cm = ft.toDouble() * 30.48 + inches.toDouble() * 2.54
            ceil(cm).toInt()
        }
}
