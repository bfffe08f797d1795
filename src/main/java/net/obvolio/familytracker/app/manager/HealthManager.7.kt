package net.obvolio.familytracker.app.manager

import java.util.Date
import net.obvolio.familytracker.api.client.HealthApiClient
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.models.BloodGlucoseRequest
import net.obvolio.familytracker.app.models.DailyHealthDataRequest
import net.obvolio.familytracker.app.models.SleepSessionRequest
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.DateUtils

object HealthManager {

    /**
     * Converts the reading to the saving unit, uploads it to every unlocked circle the current
     * user belongs to, then writes it to Health Connect.
     */
    suspend fun upsertBloodGlucose(bloodGlucoseValue: Double) {
        val savingBloodGlucose =
            Preferences.bloodGlucoseUnit.getSavingValue(bloodGlucoseValue)
        val date = TimelineManager.getDate()
        // With no timeline date selected, the reading is stamped with the current time.
        val dateString = DateUtils.utcDateToISO8601(date ?: Date())!!
        val newRequest = BloodGlucoseRequest(
            bloodGlucose = savingBloodGlucose,
            timestamp = dateString
        )
        // The start of that day in millis is both the key for the local record and the day date
        // sent to the API.
        val dateTimeStamp = DateUtils.getStartOfDayInMillis(TimelineManager.getDate() ?: Date())
        for (circle in CircleManager.getAllCirclesImmediately()) {
            if (!circle.isLocked()) {
                currentUser?.let { user ->
                    val member =
                        CircleMemberManager.getCircleMember(user.id, circle.id) ?: return@let
                    val dao = AppDatabase.getInstance().dailyHealthDataDao()
                    val existingRecord =
                        dao.getImmediately(dateTimeStamp, member.id)
                    if (existingRecord == null) {
                        HealthApiClient.upsertHealthData(
                            member.id,
                            dailyHealthData = listOf(
                                DailyHealthDataRequest(
                                    date = DateUtils.utcDateToISO8601(Date(dateTimeStamp))!!,
                                    bloodGlucose = mutableListOf(newRequest)
                                )
                            )
                        )
                    } else {
                        // The day's existing request is sent again with the new reading appended,
                        // so earlier readings for that day go in the same request.
                        val requestHealth = existingRecord.requestDailyHealthData
                        requestHealth.bloodGlucose.add(newRequest)
                        HealthApiClient.upsertHealthData(
                            member.id,
                            dailyHealthData = listOf(
                                requestHealth
                            )
                        )
                    }
                }
            }
        }
        // Runs once after the loop, even with no circles or no current user. An exception from an
        // upload stops the method before this.
        HealthConnectManager.insertBloodGlucose(savingBloodGlucose)
    }

    /**
     * Times are epoch millis. The session is filed under the timeline's day, not the day of
     * startTime.
     */
    suspend fun upsertSleepSession(startTime: Long, endTime: Long) {
        val startDateString = DateUtils.utcDateToISO8601(Date(startTime))!!
        val endDateString = DateUtils.utcDateToISO8601(Date(endTime))!!
        val newRequest = SleepSessionRequest(
            startDateTime = startDateString,
            endDateTime = endDateString
        )
        val dateTimeStamp = DateUtils.getStartOfDayInMillis(TimelineManager.getDate() ?: Date())
        for (circle in CircleManager.getAllCirclesImmediately()) {
            if (!circle.isLocked()) {
                currentUser?.let { user ->
                    val member =
                        CircleMemberManager.getCircleMember(user.id, circle.id) ?: return@let
                    val dao = AppDatabase.getInstance().dailyHealthDataDao()
                    val existingRecord =
                        dao.getImmediately(dateTimeStamp, member.id)
                    if (existingRecord == null) {
                        HealthApiClient.upsertHealthData(
                            member.id,
                            dailyHealthData = listOf(
                                DailyHealthDataRequest(
                                    date = DateUtils.utcDateToISO8601(Date(dateTimeStamp))!!,
                                    sleepSessions = mutableListOf(newRequest)
                                )
                            )
                        )
                    } else {
                        val requestHealth = existingRecord.requestDailyHealthData
                        requestHealth.sleepSessions.add(newRequest)
                        HealthApiClient.upsertHealthData(
                            member.id,
                            dailyHealthData = listOf(
                                requestHealth
                            )
                        )
                    }
                }
            }
        }
        HealthConnectManager.insertSleepSession(startTime, endTime)
    }
}
