package net.obvolio.familytracker.app.manager

import com.google.gson.JsonArray
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date
import java.util.UUID
import net.obvolio.familytracker.api.client.HealthApiClient
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.DailyHealthData
import net.obvolio.familytracker.app.data.database.entity.HealthGoal
import net.obvolio.familytracker.app.enums.DistanceUnit
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.enums.HealthDataType.*
import net.obvolio.familytracker.app.models.BloodGlucose
import net.obvolio.familytracker.app.models.BloodPressure
import net.obvolio.familytracker.app.models.HeartRate
import net.obvolio.familytracker.app.models.SleepSession
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.util.DateUtils

object HealthManager {

    suspend fun getRemoteHealthData(circleMemberId: String) {
        val dailyHealthDataDao = AppDatabase.getInstance().dailyHealthDataDao()
        val lastDayHealthData = dailyHealthDataDao.getLastDayHealthData(circleMemberId)
        // Falls back to the current time when the timeline has no date, unlike the local readers
        // below, which return empty.
        val today = TimelineManager.getDate() ?: Date()
        var intervalTimeStart = today.time
        if (lastDayHealthData == null) { // There is no health data yet
            // 31,536,000,000 ms is 365 days, so on first sync the window covers one year back from
            // today, ignoring leap days.
            intervalTimeStart -= 31536000000L
        } else {
            val lastUpdateDate = lastDayHealthData.dayDate
            // Re-fetches from the last stored day back
            // RemoteConfigManager.healthReportDaysToRefresh whole days of 86,400,000 ms each, so
            // recent days are pulled again. With a value of 3, the start is 259,200,000 ms before
            // dayDate.
            intervalTimeStart = lastUpdateDate - RemoteConfigManager.healthReportDaysToRefresh * 86400000L
        }
        HealthApiClient.getHealthData(circleMemberId, Date(intervalTimeStart), Date(today.time))
    }

    suspend fun getLastWeekHealthDataImmediately(circleMemberId: String): List<DailyHealthData> {
        // With no timeline date this returns an empty list instead of querying around now.
        val today = TimelineManager.getDate() ?: return emptyList()
        val lastWeekTime = today.time
        val dailyHealthDataDao = AppDatabase.getInstance().dailyHealthDataDao()
        // 604,800,000 ms is 7 days, so the range runs from a week before the timeline date up to
        // it.
        return dailyHealthDataDao.getBetweenDate(circleMemberId, lastWeekTime - 604800000L, lastWeekTime)
    }

    suspend fun getLastYearHealthDataImmediately(circleMemberId: String): Map<Int, Map<Int, List<DailyHealthData>>> {
        val today = TimelineManager.getDate() ?: return emptyMap()
        val lastYearTime = today.time
        val dailyHealthDataDao = AppDatabase.getInstance().dailyHealthDataDao()
        val lastYearHealthData = dailyHealthDataDao.getBetweenDate(circleMemberId, lastYearTime - 31536000000L, lastYearTime)
        // Days are bucketed by year, then by month (1–12), in the device's default zone. A 365-day
        // window usually spans two calendar years, so the outer map normally has two keys.
        lastYearHealthData.groupBy {
            LocalDateTime.ofInstant(Instant.ofEpochMilli(it.dayDate), ZoneId.systemDefault()).year
        }.mapValues { it ->
            it.value.groupBy {
                LocalDateTime.ofInstant(Instant.ofEpochMilli(it.dayDate), ZoneId.systemDefault()).monthValue
            }
        }.let {
            return it
        }
    }

    // ********************** For testing mock health data

    suspend fun generateHealthData(circleMemberId: String): JsonArray {
        val today = TimelineManager.getDate() ?: Date()
        val intervalTimeStart = today.time - 31536000000L
        val startDate = DateUtils.convertMillisToLocalDate(intervalTimeStart)
        val endDate = DateUtils.convertMillisToLocalDate(today.time)

        val healthDataList = mutableListOf<DailyHealthData>()
        var currentDate = startDate
        // Both endpoints are included, so a 365-day span yields 366 daily entries.
        while (!currentDate.isAfter(endDate)) {
            val startOfDayMillis = DateUtils.convertLocalDateToMillis(currentDate)
            healthDataList.add(
                DailyHealthData(
                    id = UUID.randomUUID().toString(),
                    circleMemberId = circleMemberId,
                    dayDate = startOfDayMillis,
                    steps = (5000..10000).random() + Math.random(),
                    sleepSessionDuration = (4..8).random() + Math.random(),
                    burnedCalories = (300..600).random() + Math.random(),
                    distance = (20..30).random() + Math.random(),
                    weight = (60..80).random() + Math.random(),
                    heartRates = listOf(
                        HeartRate((60..100).random() + Math.random(), startOfDayMillis + 8 * 3600000L),
                        HeartRate((60..100).random() + Math.random(), startOfDayMillis + 14 * 3600000L),
                    ),
                    bloodPressures = listOf(
                        BloodPressure(
                            (110..130).random() + Math.random(),
                            (70..90).random() + Math.random(), startOfDayMillis + 14 * 3600000L
                        )
                    ),
                    bloodGlucoses = listOf(
                        BloodGlucose((70..100).random(), startOfDayMillis + 10 * 3600000L),
                        BloodGlucose((70..100).random(), startOfDayMillis + 20 * 3600000L)
                    ),
                    sleepSessions = listOf(
                        SleepSession(
                            startTime = startOfDayMillis - (3..12).random() * 3600000L,
                            endTime = startOfDayMillis
                        )
                    )
                )
            )
            currentDate = currentDate.plusDays(1)
        }

        // Serialising and reparsing turns the list into a Gson JsonArray, the same shape the
        // remote data takes.
        val dataString = DataParser.fromJsonListToString(healthDataList)
        val dataJson = DataParser.fromJsonStringToElement(dataString).asJsonArray
        return dataJson
    }

    suspend fun generateHealthGoalList(): List<HealthGoal> {
        val user = getCurrentUser() ?: return emptyList()
        // Throws if a user exists but no current circle is set.
        val circle = getCurrentCircle()!!
        val circleMember = user.getCircleMember(circle)
        // Returns empty when the user has no member entry in the current circle.
        val circleMemberId = circleMember?.id ?: return emptyList()
        // Fixed UTC timestamps: start 2023-01-01, ends 2023-01-31, 2023-02-07 and 2023-02-14
        val goalList = listOf(
            HealthGoal("1", circleMemberId, null, 10_000.0, 1672531200000L, 1675123200000L, STEPS),
            HealthGoal("2", circleMemberId, null, 2_000.0, 1672531200000L, null, BURNED_CALORIES),
            HealthGoal("3", circleMemberId, null, 5.0, 1672531200000L, 1675728000000L, DISTANCE),
            HealthGoal("4", circleMemberId, null, 8.0, 1672531200000L, 1676323200000L, SLEEP_SESSION),
            HealthGoal("5", circleMemberId, null, 70.0, 1672531200000L, 1676323200000L, WEIGHT),
            HealthGoal("6", circleMemberId, null, 20.0, 1672531200000L, null, BODY_FAT),
        )
        val healthGoalDao = AppDatabase.getInstance().healthGoalDao()
        // The goal ids are fixed, so every call writes the same six keys.
        healthGoalDao.upsert(goalList)
        return goalList
    }


    // *********************** Goals methods

    suspend fun getGoals(circleMemberId: String) =
        AppDatabase.getInstance().healthGoalDao().getCircleMemberGoals(circleMemberId)

    suspend fun getGoal(circleMemberId: String, healthDataType: HealthDataType) =
        AppDatabase.getInstance().healthGoalDao().getCircleMemberGoal(circleMemberId, healthDataType.name)

    fun getShowingGoal(goal: Double?, healthDataType: HealthDataType) =
        goal?.let {
            when(healthDataType) {
                WEIGHT -> Preferences.weightUnit.getShowingValue(it)
                DISTANCE -> DistanceUnit.getShowingValue(it)
                // Blood glucose is truncated to an Int before conversion, so any fractional part
                // of the stored goal is dropped.
                BLOOD_GLUCOSE -> Preferences.bloodGlucoseUnit.getShowingValue(it.toInt())
                else -> it
            }
        }

    fun getSavingGoal(goal: Double, healthDataType: HealthDataType) =
        when(healthDataType) {
            WEIGHT -> Preferences.weightUnit.getSavingValue(goal)
            DISTANCE -> DistanceUnit.getSavingValue(goal)
            BLOOD_GLUCOSE -> Preferences.bloodGlucoseUnit.getSavingValue(goal)
            else -> goal
        }


}
