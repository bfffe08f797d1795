/*
 * Room entity for a daily goal of one HealthDataType, tied to a membership or circle id, with a
 * start date and optional end; its method rewrites the stored goal into the display unit.
 */
package net.obvolio.familytracker.app.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import net.obvolio.familytracker.app.enums.DistanceUnit
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.storage.Preferences

@Entity
data class HealthGoal(
    @PrimaryKey val id: String,
    val membershipId: String?,
    val circleId: String?,
    var dailyGoalValue: Double,
    var startDate: Long,
    var endDate: Long?,
    var healthDataType: HealthDataType
){
    /**
     * Overwrites dailyGoalValue, so a second call converts the already converted value again.
     */
    fun updateHealthGoalAccordingToUnit() {
        dailyGoalValue = when (healthDataType){
            HealthDataType.DISTANCE -> DistanceUnit.getShowingValue(dailyGoalValue)
            HealthDataType.WEIGHT -> Preferences.weightUnit.getShowingValue(dailyGoalValue)
            // The goal is truncated to Int before conversion, so 5.9 is passed as 5.
            HealthDataType.BLOOD_GLUCOSE -> Preferences.bloodGlucoseUnit.getShowingValue(dailyGoalValue.toInt())
            else -> dailyGoalValue
        }
    }
}
