package net.obvolio.familytracker.app.manager

import java.util.Date
import net.obvolio.familytracker.api.client.HealthApiClient
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.models.DailyHealthDataRequest
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.toTwoDecimalPlaces
import net.obvolio.familytracker.util.DateUtils

object HealthManager {

    // Records the steps, and the calories and distance derived from them, for the current
    // user in every unlocked circle, then clears the matching unpublished step counter.
    suspend fun upsertSteps(steps: Double, forYesterday: Boolean) {
        val burnedCalories = getCaloriesBySteps(steps)
        val travelledDistance = getDistance(steps)
        // Falls back to the current time when the timeline gives no date.
        val date = TimelineManager.getDate() ?: Date()
        val startOfDay = DateUtils.getStartOfDayInMillis(
            if (forYesterday) Date(date.time - 86400000L) else date
        )
        CircleManager.getAllCirclesImmediately().forEach {
            if (it.isLocked()) return@forEach
            val currentUser = getCurrentUser() ?: return@forEach
            val member = CircleMemberManager.getCircleMember(currentUser.id, it.id)
                ?: return@forEach
            val data = AppDatabase
                .getInstance()
                .dailyHealthDataDao()
                .getImmediately(startOfDay, member.id)
            // With no stored row, only this batch is sent. Otherwise the stored totals are raised
            // in place and the running sums are sent.
            if (data == null) {
                val dailyHealthDataEndpointModel = DailyHealthDataRequest(
                    utcDate = DateUtils.utcDateToISO8601(Date(startOfDay))!!,
                    steps = steps.toInt(),
                    distance = travelledDistance?.toTwoDecimalPlaces() ?: 0.0,
                    burnedCalories = burnedCalories?.toInt() ?: 0,
                )
                HealthApiClient.upsertHealthData(member.id, listOf(dailyHealthDataEndpointModel))
            } else {
                val dailyHealthDataEndpointModel =
                    data.requestDailyHealthData.apply {
                        // Fractional steps are truncated, e.g. 12.9 adds 12.
                        this.steps += steps.toInt()
                        burnedCalories?.let {
                            this.burnedCalories += it.toInt()
                        }
                        travelledDistance?.let {
                            this.distance += it.toTwoDecimalPlaces()
                        }
                    }
                HealthApiClient.upsertHealthData(
                    member.id,
                    listOf(dailyHealthDataEndpointModel)
                )
            }
        }
        // Runs even when every circle was skipped. If a call above throws, the counter keeps its
        // value.
        if (forYesterday)
            Preferences.unpublishedYesterdaySteps = 0
        else
            Preferences.unpublishedCurrentDaySteps = 0
    }

}
