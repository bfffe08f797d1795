/*
 * Holds one member's health figures for a single day and converts them into a
 * DailyHealthDataRequest. The conversion turns each epoch-millisecond timestamp into an ISO 8601
 * string through DateUtils. It maps every reading list item by item and keeps the original order.
 */
package net.obvolio.familytracker.app.data.database.entity

import java.util.Date
import net.obvolio.familytracker.app.models.BloodGlucose
import net.obvolio.familytracker.app.models.BloodGlucoseRequest
import net.obvolio.familytracker.app.models.BloodPressure
import net.obvolio.familytracker.app.models.BloodPressureRequest
import net.obvolio.familytracker.app.models.DailyHealthDataRequest
import net.obvolio.familytracker.app.models.HeartRate
import net.obvolio.familytracker.app.models.HeartRateRequest
import net.obvolio.familytracker.app.models.SleepSession
import net.obvolio.familytracker.app.models.SleepSessionRequest
import net.obvolio.familytracker.extension.toTwoDecimalPlaces
import net.obvolio.familytracker.util.DateUtils

data class DailyHealthData(
    val id: String,
    val membershipId: String,
    val dayDate: Long,
    var steps: Double?,
    var distance: Double?,
    var burnedCalories: Double?,
    var weight: Double?,
    var bodyFat: Double?,
    var heartRate: List<HeartRate> = emptyList(),
    var bloodPressure: List<BloodPressure> = emptyList(),
    var bloodGlucose: List<BloodGlucose> = emptyList(),
    var sleepSessions: List<SleepSession> = emptyList(),
) {
    /**
     * Builds the request without changing this object; each !! after a DateUtils call throws a
     * NullPointerException if that formatter returns null.
     */
    fun getRequestDailyHealthData() : DailyHealthDataRequest {
        val heartRateRequest = mutableListOf<HeartRateRequest>()
        val bloodPressureRequest = mutableListOf<BloodPressureRequest>()
        val bloodGlucoseRequest = mutableListOf<BloodGlucoseRequest>()
        val sleepSessionsRequest = mutableListOf<SleepSessionRequest>()

        for (heartRate in heartRate) {
            heartRateRequest.add(HeartRateRequest(heartRate.value, DateUtils.utcDateToISO8601(Date(heartRate.createdDate))!!))
        }

        for (bloodPressure in bloodPressure) {
            bloodPressureRequest.add(BloodPressureRequest(bloodPressure.systolic, bloodPressure.diastolic, DateUtils.utcDateToISO8601(Date(bloodPressure.createdDate))!!))
        }

        for (bloodGlucose in bloodGlucose) {
            bloodGlucoseRequest.add(BloodGlucoseRequest(bloodGlucose.value, DateUtils.utcDateToISO8601(Date(bloodGlucose.createdDate))!!))
        }

        // Each sleep session becomes a pair of ISO strings, one for its start and one for its end.
        for (sleepSession in sleepSessions) {
            sleepSessionsRequest.add(SleepSessionRequest(DateUtils.utcDateToISO8601(Date(sleepSession.startDate))!!, DateUtils.utcDateToISO8601(Date(sleepSession.endDate))!!))
        }

        // Steps and burned calories are truncated to Int, so 1234.9 steps is sent as 1234. Missing
        // steps, distance and calories are sent as 0, while missing body fat and weight stay null.
        // Distance, body fat and weight pass through toTwoDecimalPlaces first.
        return DailyHealthDataRequest(DateUtils.utcDateToISO8601(Date(dayDate))!!, steps?.toInt() ?: 0, distance?.toTwoDecimalPlaces() ?: 0.0, burnedCalories?.toInt() ?: 0, bodyFat?.toTwoDecimalPlaces(), weight?.toTwoDecimalPlaces(), heartRateRequest, bloodPressureRequest, bloodGlucoseRequest, sleepSessionsRequest)
    }
}
