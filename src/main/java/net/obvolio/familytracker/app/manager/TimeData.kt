/*
 * Holds a boot-relative clock reading taken together with the device wall-clock time and a UTC
 * time, and converts it to and from comma-separated text for storage.
 */
package net.obvolio.familytracker.app.manager

import net.obvolio.familytracker.util.Logger

data class TimeData(
    val systemClock: Long,
    val unixTime: Long,
    val utcTime: Long,
) {
    override fun toString(): String {
        return "${systemClock},${unixTime},${utcTime}"
    }

    companion object {
        /**
         * Reverses toString: "1000,1700,1650" gives the three fields in that order. Fewer than
         * three parts or a non-numeric part throws, is logged and returns null, while parts beyond
         * the third are ignored.
         */
        fun fromString(text: String): TimeData? {
            return try {
                val array = text.split(",")
                TimeData(
                    systemClock = array[0].toLong(),
                    unixTime = array[1].toLong(),
                    utcTime = array[2].toLong(),
                )
            } catch (e: Exception) {
                Logger.error(e)
                null
            }
        }
    }
}
