/*
 * Bundles one day's health figures, keyed by the dayDate string.
 */
package net.obvolio.familytracker.app.models

/**
 * Totals default to zero, bodyFat and weight to null, and each reading list to empty, so callers
 * can set only the data they have.
 */
data class DailyHealthDataRequest(val dayDate: String ,var steps: Int = 0, var distance: Double = 0.0, var burnedCalories: Int = 0, var bodyFat: Double? = null,var weight: Double? = null, var heartRate: List<HeartRateRequest> = mutableListOf(), var bloodPressure: List<BloodPressureRequest> = mutableListOf(), var bloodGlucose: List<BloodGlucoseRequest> = mutableListOf(), var sleepSessions: List<SleepSessionRequest> = mutableListOf()) {
}
