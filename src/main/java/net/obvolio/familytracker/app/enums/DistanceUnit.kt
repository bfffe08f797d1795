/*
 * Converts distances between stored kilometers and displayed units. The unit follows the current
 * user's isImperialUnit setting, not the enum constant the method is called on.
 */
package net.obvolio.familytracker.app.enums

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.roundToNearestTenth

enum class DistanceUnit {
    KILOMETER {
        override fun getUnitText() = Resources.getString(R.string.km)
    },
    MILES {
        override fun getUnitText() = Resources.getString(R.string.mi)
    };

    abstract fun getUnitText(): String

    companion object {
        /**
         * When the user is imperial, 10 km becomes 6.2 by the 0.62 factor. A null config or a
         * metric user only rounds the value.
         */
        fun getShowingValue(value: Double): Double {
            return if (UserManager.currentUserConfig?.isImperialUnit == true) {
                (value * 0.62).roundToNearestTenth()
            } else {
                value.roundToNearestTenth()
            }
        }

        /**
         * Reverses the display factor, so 6.2 / 0.62 gives 10.0 km for an imperial user.
         */
        fun getSavingValue(value: Double): Double {
            return if (UserManager.currentUserConfig?.isImperialUnit == true) {
                (value / .62).roundToNearestTenth()
            } else {
                value.roundToNearestTenth()
            }
        }
    }
}
