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

    suspend fun upsertBodyFat(bodyFat: Double) {
        // Records are keyed to the start of the timeline's selected day, or of today when none is
        // selected.
        val startOfDayInMillis = DateUtils.getStartOfDayInMillis(TimelineManager.getDate() ?: Date())

        // Upsert the body fat in all unlocked circles
        val allCircles = CircleManager.getAllCirclesImmediately()
        for (circle in allCircles) {
            if (circle.isLocked()) continue

            val currentUser = getCurrentUser() ?: continue
            // Circles without a membership for the current user are skipped.
            val circleMember = CircleMemberManager.getCircleMember(currentUser.id, circle.id) ?: continue
            val dailyData =
                AppDatabase.getInstance().dailyHealthDataDao().getImmediately(startOfDayInMillis, circleMember.id)
            val dailyRequestData = if (dailyData != null) {
                // Reusing the stored day's request keeps its other fields, so the upsert resends
                // them alongside the new body fat instead of clearing them.
                dailyData.requestDailyHealthData.apply { this.bodyFat = bodyFat.toTwoDecimalPlaces() }
            } else {
                DailyHealthDataRequest(
                    time = DateUtils.utcDateToISO8601(Date(startOfDayInMillis))!!,
                    bodyFat = bodyFat.toTwoDecimalPlaces()
                )
            }

            HealthApiClient.upsertHealthData(circleMember.id, listOf(dailyRequestData))
        }

        // Runs only after every circle's upsert returns, so an exception from any of them skips
        // this write; it receives the unrounded value.
        HealthConnectManager.insertBodyFat(bodyFat)
    }

    suspend fun upsertWeight(weight: Double) {
        // Converted from the user's preferred unit to the saving unit once, then rounded, so the
        // server and Health Connect receive the same value.
        val savingValue = Preferences.weightUnit.getSavingValue(weight).toTwoDecimalPlaces()

        val startOfDayInMillis = DateUtils.getStartOfDayInMillis(TimelineManager.getDate() ?: Date())

        // Upsert the weight in all unlocked circles
        val allCircles = CircleManager.getAllCirclesImmediately()
        for (circle in allCircles) {
            if (circle.isLocked()) continue

            val currentUser = getCurrentUser() ?: continue
            val circleMember = CircleMemberManager.getCircleMember(currentUser.id, circle.id) ?: continue
            val dailyData =
                AppDatabase.getInstance().dailyHealthDataDao().getImmediately(startOfDayInMillis, circleMember.id)
            val dailyRequestData = if (dailyData != null) {
                dailyData.requestDailyHealthData.apply { this.weight = savingValue }
            } else {
                DailyHealthDataRequest(
                    time = DateUtils.utcDateToISO8601(Date(startOfDayInMillis))!!,
                    weight = savingValue
                )
            }

            HealthApiClient.upsertHealthData(circleMember.id, listOf(dailyRequestData))
        }

        HealthConnectManager.insertWeight(savingValue)
    }
}
