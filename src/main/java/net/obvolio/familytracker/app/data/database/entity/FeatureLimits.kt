/*
 * Holds three numeric limits and turns them into one comma-separated string, which parse rebuilds
 * into an object, so the limits can be stored as text.
 */
package net.obvolio.familytracker.app.data.database.entity

import net.obvolio.familytracker.util.Logger

class FeatureLimits(
    val maxHistoryDays: Int,
    val maxNumOfPlaces: Int,
    val maxNumOfAlerts: Int
){
    // Stored as "days, places, alerts"; read back by parse()
    fun serialize(): String {
        return "$maxHistoryDays, $maxNumOfPlaces, $maxNumOfAlerts"
    }

    companion object {
        fun parse(text: String): FeatureLimits? {
            return try {
                // The separator must be comma plus space: "30,5,2" yields one piece, so split[1]
                // throws and null comes back.
                val split = text.split(", ")
                val maxHistoryDays = split[0].trim().toInt()
                val maxNumOfPlaces = split[1].trim().toInt()
                val maxNumOfAlerts = split[2].trim().toInt()
                FeatureLimits(maxHistoryDays, maxNumOfPlaces, maxNumOfAlerts)
            }catch (ex: Exception){
                Logger.error(ex)
                null
            }
        }
    }

}
