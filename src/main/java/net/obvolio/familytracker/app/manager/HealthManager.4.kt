package net.obvolio.familytracker.app.manager

import java.util.Date
import net.obvolio.familytracker.api.client.HealthApiClient
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.enums.DistanceUnit
import net.obvolio.familytracker.app.models.DailyHealthDataRequest
import net.obvolio.familytracker.extension.toTwoDecimalPlaces
import net.obvolio.familytracker.util.DateUtils

/**
 * Sends the current user's daily health totals for each circle they belong to. Locked circles and
 * circles without a membership are skipped.
 */
object HealthManager {

    /**
     * Adds this distance to the day's stored totals, or starts a new day entry. Steps and calories
     * are derived from the distance in metres.
     */
    suspend fun upsertDistance(distance: Double) {
        val date = TimelineManager.getDate()
        val distanceInM = DistanceUnit.getSavingValue(distance)
        // With no timeline date, today is used. Entries are keyed by start of day and member.
        val startOfDayInMillis = DateUtils.getStartOfDayInMillis(date ?: Date())
        val steps = getSteps(distanceInM)
        val burnedCalories = getCaloriesByDistance(distanceInM)
        CircleManager.getAllCirclesImmediately()
            .forEach continuing@{ circle ->
                // Locked circles get no health data
                if (circle.isLocked()) return@continuing
                val user = getCurrentUser() ?: return@continuing
                val member =
                    CircleMemberManager.getCircleMember(user.id, circle.id) ?: return@continuing
                val data = AppDatabase.getInstance().dailyHealthDataDao()
                    .getImmediately(startOfDayInMillis, member.id)
                // With no local row for the day, a fresh request is sent. Steps or calories that
                // could not be derived are sent as 0.
                if (data == null) {
                    HealthApiClient.upsertHealthData(
                        circleMember = member.id,
                        requests = listOf(
                            DailyHealthDataRequest(
                                date = DateUtils.utcDateToISO8601(Date(startOfDayInMillis))!!,
                                steps = steps?.toInt() ?: 0,
                                distance = distanceInM.toTwoDecimalPlaces(),
                                burnedCalories = burnedCalories?.toInt() ?: 0
                            )
                        )
                    )
                } else {
                    // Only the new amounts are added, so the request carries cumulative day totals
                    // rather than this increment alone.
                    val modifiedData = data.requestDailyHealthData
                    val addedDistance = modifiedData.distance + distanceInM.toTwoDecimalPlaces()
                    modifiedData.distance = addedDistance
                    // Null derived steps leave the stored step count unchanged. The same holds for
                    // calories below.
                    steps?.let {
                        val currentSteps = modifiedData.steps + it.toInt()
                        modifiedData.steps = currentSteps
                    }
                    burnedCalories?.let {
                        modifiedData.burnedCalories += it.toInt()
                    }
                    HealthApiClient.upsertHealthData(
                        circleMember = member.id,
                        requests = listOf(modifiedData)
                    )
                }
            }
    }

    /**
     * toInt truncates toward zero, so 12.9 calories adds 12.
     */
    suspend fun upsertBurnedCalories(burnedCalories: Double) {
        val date = TimelineManager.getDate()
        val startOfDayInMillis = DateUtils.getStartOfDayInMillis(date ?: Date())
        CircleManager.getAllCirclesImmediately()
            .forEach continuing@{ circle ->
                // Locked circles get no health data
                if (circle.isLocked()) return@continuing
                val user = getCurrentUser() ?: return@continuing
                val member =
                    CircleMemberManager.getCircleMember(user.id, circle.id) ?: return@continuing
                val data = AppDatabase.getInstance().dailyHealthDataDao()
                    .getImmediately(startOfDayInMillis, member.id)
                // Only date and calories are set; other fields take the request's defaults.
                if (data == null) {
                    HealthApiClient.upsertHealthData(
                        circleMember = member.id,
                        requests = listOf(
                            DailyHealthDataRequest(
                                date = DateUtils.utcDateToISO8601(Date(startOfDayInMillis))!!,
                                burnedCalories = burnedCalories.toInt()
                            )
                        )
                    )
                } else {
                    val modifiedData = data.requestDailyHealthData
                    modifiedData.burnedCalories += burnedCalories.toInt()
                    HealthApiClient.upsertHealthData(
                        circleMember = member.id,
                        requests = listOf(modifiedData)
                    )
                }
            }
    }
}
