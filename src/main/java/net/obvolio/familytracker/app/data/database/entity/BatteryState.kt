/*
 * Holds a device's battery level and charging flag. It converts them to and from the text form
 * "level, flag", where the flag is 1 or 0.
 */
package net.obvolio.familytracker.app.data.database.entity

import net.obvolio.familytracker.util.Logger

data class BatteryState(val level: Int, val charging: Boolean) {

    companion object {
        fun parse(text: String?): BatteryState? =
            try {
                text?.let {
                    // Text without ", " has only one part, so the second component throws. The
                    // catch block then logs and returns null. Parts after the second are ignored.
                    val (levelText, chargingText) = it.split(", ")
                    val level = levelText.trim().toInt()
                    // Any value other than "0" counts as charging. "85, 1" and "85, yes" both give
                    // level 85 while charging.
                    val charging = chargingText.trim() != "0"
                    BatteryState(level, charging)
                }
            } catch (e: Exception) {
                Logger.error(e)
                null
            }
    }

    fun serialize(): String {
        val chargingAsInt = if (charging) 1 else 0
        // Produces the form parse reads: BatteryState(40, false) becomes "40, 0", which parses
        // back to the same value.
        return "$level, $chargingAsInt"
    }

}
