/*
 * Wraps the Health Connect client in one shared object that checks whether the service is usable,
 * checks permissions, writes single health readings and reads them back per day for upload. Every
 * reader and writer first runs checkServiceAvailable and then a check for the one permission it
 * needs. It catches any exception, logs it and returns a neutral value (false, null or an empty
 * list) instead of throwing. getAggregateHealthIntoDays is the read path: it walks a date range
 * one day at a time, calls each per-metric reader with that day's bounds and turns days that hold
 * data into DailyHealthDataRequest objects. All written records carry a UTC zone offset, and day
 * bounds come from DateUtils.getStartAndEndOfDay.
 */
package net.obvolio.familytracker.app.manager

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.BloodGlucoseRecord
import androidx.health.connect.client.records.BloodPressureRecord
import androidx.health.connect.client.records.BodyFatRecord
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.WeightRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import androidx.health.connect.client.units.BloodGlucose
import androidx.health.connect.client.units.Energy
import androidx.health.connect.client.units.Length
import androidx.health.connect.client.units.Mass
import androidx.health.connect.client.units.Percentage
import androidx.health.connect.client.units.Pressure
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.Date
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.models.BloodGlucoseRequest
import net.obvolio.familytracker.app.models.BloodPressureRequest
import net.obvolio.familytracker.app.models.DailyHealthDataRequest
import net.obvolio.familytracker.app.models.HeartRateRequest
import net.obvolio.familytracker.app.models.SleepSessionRequest
import net.obvolio.familytracker.extension.toTwoDecimalPlaces
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

object HealthConnectManager {
    /**
     * The client is created on first access rather than when the object loads, so the status
     * checks below can run without it. If creation throws, Kotlin's lazy keeps no value and tries
     * again on the next access, and the exception surfaces inside the caller's try block.
     */
    private val healthConnectClient by lazy { HealthConnectClient.getOrCreate(app) }


    // region HealthConnect Permissions
    suspend fun checkAllHealthPermissions(): Boolean {
        return try {
            // Any exception here yields false, including one thrown while the lazy client is being
            // created, so callers cannot tell a failure from a denial.
            PermissionManager.checkAllHealthPermissions(healthConnectClient)
        } catch (e: Exception) {
            Logger.error(e)
            false
        }
    }


    suspend fun checkReadPermissions(): Boolean {
        return try {
            PermissionManager.checkReadPermissions(healthConnectClient)
        } catch (e: Exception) {
            // As with the full check, a failure is logged and reported as "not granted".
            Logger.error(e)
            false
        }
    }
    // endregion HealthConnect Permissions


    // region HealthConnect Service
    fun checkServiceAvailable(): Boolean {
        return try {
            // The two checks rule out two different non-available SDK statuses, so this returns
            // true only when neither applies. The second getSdkStatus call runs only if the first
            // check passes.
            checkHealthConnectInstalled() && checkTheDeviceSupportHealthConnect()
        } catch (e: Exception) {
            Logger.error(e)
            false
        }
    }

    fun checkTheDeviceSupportHealthConnect(): Boolean {
        return try {
            // True for any status except SDK_UNAVAILABLE, which includes the status where the
            // provider needs an update.
            HealthConnectClient.getSdkStatus(app) != HealthConnectClient.SDK_UNAVAILABLE
        } catch (e: Exception) {
            Logger.error(e)
            false
        }
    }

    fun checkHealthConnectInstalled(): Boolean {
        return try {
            // True for any status except SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED, so on its own
            // it still passes when the SDK is fully unavailable. Only checkServiceAvailable
            // combines both checks.
            HealthConnectClient.getSdkStatus(app) != HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED
        } catch (e: Exception) {
            Logger.error(e)
            false
        }
    }

    fun openStoreToInstallHealthConnect(activity: FragmentActivity) {
        try {
            val providerPackageName = "com.google.android.apps.healthdata"
            val uriString =
                "market://details?id=$providerPackageName&url=healthconnect%3A%2F%2Fonboarding"
            activity.startActivity(
                Intent(Intent.ACTION_VIEW).apply {
                    // Pinning the intent to the Play Store package means that without that app
                    // installed no activity matches, and startActivity throws
                    // ActivityNotFoundException.
                    setPackage("com.android.vending")
                    data =
                        Uri.parse(uriString)
                    // These extras are passed to the store app together with this app's package
                    // name; nothing here reads them back.
                    putExtra("overlay", true)
                    putExtra("callerId", app.packageName)
                }
            )
        } catch (e: ActivityNotFoundException) {
            // Only the missing-store case shows the user a dialog. Any other failure is just
            // logged and reported to Crashlytics, and nothing appears on screen.
            DialogManager.show(activity, R.string.general_error_message)
            CrashlyticsManager.logException(e)
            Logger.error(e)
        } catch (e: Exception) {
            Logger.error(e); CrashlyticsManager.logException(e)
        }
    }

    // endregion HealthConnect Service


    // region HealthConnect Read

    suspend fun getAggregateHealthIntoDays(
        startTime: LocalDateTime,
        endTime: LocalDateTime
    ): MutableList<DailyHealthDataRequest> {
        return try {
            val aggregateDailyRequests = mutableListOf<DailyHealthDataRequest>()
            // day keeps startTime's time of day, and the loop compares it with endTime as a full
            // date-time. With start on the 2nd at 10:00 and end on the 4th at 09:00, the 2nd and
            // 3rd are visited, and the 4th at 10:00 is after the end, so it is skipped.
            var day: LocalDateTime = startTime

            while (!day.isAfter(endTime)) {
                // Each day is bounded by its local-date start and end instants. The nine readers
                // then run one after another, and each repeats the service and permission checks,
                // so one day costs at least eighteen checks before any query.
                val (startTimeDay, endTimeDay) = DateUtils.getStartAndEndOfDay(day.toLocalDate())
                val stepsByDay = readStepsRecordsInDay(startTimeDay, endTimeDay)
                val distanceByDay = readDistanceRecordsInDay(startTimeDay, endTimeDay)
                val caloriesByDay =
                    readActiveCaloriesRecordsInDay(startTimeDay, endTimeDay)
                val weightByDay = readWeightRecordsInDay(startTimeDay, endTimeDay)
                val bloodPressureByDay = readBloodPressureRecordsInDay(startTimeDay, endTimeDay)
                val bloodGlucoseByDay = readBloodGlucoseRecordsInDay(startTimeDay, endTimeDay)
                val heartRateByDay = readHeartRateRecordsInDay(startTimeDay, endTimeDay)
                val sleepSessionByDay = readSleepSessionRecordsInDay(startTimeDay, endTimeDay)
                val bodyFatByDay = readBodyFatRecordsInDay(startTimeDay, endTimeDay)

                // Only days with at least one recorded value are reported
                if ((stepsByDay != null && stepsByDay != 0L) ||
                    (distanceByDay != null && distanceByDay != 0.0) ||
                    (caloriesByDay != null && caloriesByDay != 0.0) ||
                    (weightByDay != null && weightByDay != 0.0) ||
                    bloodPressureByDay.isNotEmpty() ||
                    bloodGlucoseByDay.isNotEmpty() ||
                    heartRateByDay.isNotEmpty() ||
                    sleepSessionByDay.isNotEmpty() ||
                    (bodyFatByDay != null && bodyFatByDay != 0.0)
                ) {
                    // A null from utcDateToISO8601 makes the !! throw here. The catch below then
                    // drops the whole range, including days already built, and returns an empty
                    // list.
                    val dailyHealthRequest = DailyHealthDataRequest(
                        DateUtils.utcDateToISO8601(
                            Date(startTimeDay.toEpochMilli())
                        )!!,
                        (stepsByDay?.toInt()) ?: 0,
                        (distanceByDay?.toTwoDecimalPlaces()) ?: 0.0,
                        (caloriesByDay?.toInt()) ?: 0,
                        bodyFatByDay?.toTwoDecimalPlaces(),
                        weightByDay?.toTwoDecimalPlaces(),
                        heartRateByDay, bloodPressureByDay, bloodGlucoseByDay, sleepSessionByDay
                    )
                    aggregateDailyRequests.add(dailyHealthRequest)
                }

                // Moving by a whole day keeps the time of day, so the next day's bounds come from
                // the next calendar date.
                day = day.plusDays(1)
            }
            aggregateDailyRequests
        } catch (e: Exception) {
            // Returning an empty list means a failed read looks the same as a range with no data.
            Logger.error(e); mutableListOf()
        }
    }


    // endregion HealthConnect Read


    // region HealthConnect Write
    suspend fun insertSteps(steps: Long) {
        try {
            if (!checkServiceAvailable()) return
            // The write is silently skipped when the service is unavailable or write permission
            // for this record type is missing. The caller gets no signal either way.
            if (!PermissionManager.checkHealthPermission(
                    healthConnectClient,
                    HealthPermission.getWritePermission(StepsRecord::class)
                )
            ) return

            val now = Instant.now()
            // Only the start instant of the pair is used. The record spans from the start of today
            // to now, so the given count is stored as today's running total in one interval
            // record.
            val startTimeDay = DateUtils.getStartAndEndOfDay(LocalDate.now()).first
            val stepsRecord = StepsRecord(
                metadata = Metadata.unknownRecordingMethod(),
                startTime = startTimeDay,
                endTime = now,
                startZoneOffset = ZoneOffset.UTC,
                endZoneOffset = ZoneOffset.UTC,
                count = steps
            )
            healthConnectClient.insertRecords(listOf(stepsRecord))
            // A debug notification is posted after each successful insert. If insertRecords
            // throws, it is skipped.
            NotificationsManager.showDebugNotification("inserted steps to health", "steps : $steps")
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    suspend fun insertDistance(distance: Double) {
        try {
            if (!checkServiceAvailable()) return
            if (!PermissionManager.checkHealthPermission(
                    healthConnectClient,
                    HealthPermission.getWritePermission(DistanceRecord::class)
                )
            ) return

            val now = Instant.now()
            // The caller's value is taken as kilometres, and readDistanceRecordsInDay reads totals
            // back in kilometres too.
            val distanceValue = Length.kilometers(distance)
            val startTimeDay = DateUtils.getStartAndEndOfDay(LocalDate.now()).first
            val distanceRecord = DistanceRecord(
                metadata = Metadata.unknownRecordingMethod(),
                startTime = startTimeDay,
                endTime = now,
                startZoneOffset = ZoneOffset.UTC,
                endZoneOffset = ZoneOffset.UTC,
                distance = distanceValue
            )
            healthConnectClient.insertRecords(listOf(distanceRecord))
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    suspend fun insertCalories(calories: Double) {
        try {
            if (!checkServiceAvailable()) return
            if (!PermissionManager.checkHealthPermission(
                    healthConnectClient,
                    HealthPermission.getWritePermission(ActiveCaloriesBurnedRecord::class)
                )
            ) return

            val now = Instant.now()
            // The value is taken as kilocalories, which matches the unit that
            // readActiveCaloriesRecordsInDay returns.
            val caloriesValue = Energy.kilocalories(calories)
            val startTimeDay = DateUtils.getStartAndEndOfDay(LocalDate.now()).first
            val caloriesRecord = ActiveCaloriesBurnedRecord(
                metadata = Metadata.unknownRecordingMethod(),
                startTime = startTimeDay,
                endTime = now,
                startZoneOffset = ZoneOffset.UTC,
                endZoneOffset = ZoneOffset.UTC,
                energy = caloriesValue
            )
            healthConnectClient.insertRecords(listOf(caloriesRecord))
        } catch (e: Exception) {
            Logger.error(e)
        }
    }


    suspend fun insertHeartRate(heartRate: Long) {
        try {
            if (!checkServiceAvailable()) return
            if (!PermissionManager.checkHealthPermission(
                    healthConnectClient,
                    HealthPermission.getWritePermission(HeartRateRecord::class)
                )
            ) return

            val now = Instant.now()
            // A single sample stamped at the record's end time carries the reading. The record
            // itself spans from the start of today up to that instant.
            val sample = HeartRateRecord.Sample(
                time = now,
                beatsPerMinute = heartRate
            )
            val startTimeDay = DateUtils.getStartAndEndOfDay(LocalDate.now()).first
            val heartRateRecord = HeartRateRecord(
                metadata = Metadata.unknownRecordingMethod(),
                startTime = startTimeDay,
                endTime = now,
                startZoneOffset = ZoneOffset.UTC,
                endZoneOffset = ZoneOffset.UTC,
                samples = listOf(sample)
            )
            healthConnectClient.insertRecords(listOf(heartRateRecord))
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    suspend fun insertWeight(weight: Double) {
        try {
            if (!checkServiceAvailable()) return
            if (!PermissionManager.checkHealthPermission(
                    healthConnectClient,
                    HealthPermission.getWritePermission(WeightRecord::class)
                )
            ) return

            val now = Instant.now()
            // Weight is an instant record with one time and zone offset rather than a start and
            // end, and the value is in kilograms.
            val weightRecord = WeightRecord(
                metadata = Metadata.unknownRecordingMethod(),
                time = now,
                zoneOffset = ZoneOffset.UTC,
                weight = Mass.kilograms(weight)
            )
            healthConnectClient.insertRecords(listOf(weightRecord))
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    suspend fun insertBodyFat(bodyFat: Double) {
        try {
            if (!checkServiceAvailable()) return
            if (!PermissionManager.checkHealthPermission(
                    healthConnectClient,
                    HealthPermission.getWritePermission(BodyFatRecord::class)
                )
            ) return

            val now = Instant.now()
            val bodyFatRecord = BodyFatRecord(
                metadata = Metadata.unknownRecordingMethod(),
                time = now,
                zoneOffset = ZoneOffset.UTC,
                percentage = Percentage(bodyFat)
            )
            healthConnectClient.insertRecords(listOf(bodyFatRecord))
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    suspend fun insertBloodPressure(systolic: Double, diastolic: Double) {
        try {
            if (!checkServiceAvailable()) return
            if (!PermissionManager.checkHealthPermission(
                    healthConnectClient,
                    HealthPermission.getWritePermission(BloodPressureRecord::class)
                )
            ) return

            val now = Instant.now()
            // Both values are taken as millimetres of mercury and share one measurement instant.
            val bloodPressureRecord = BloodPressureRecord(
                metadata = Metadata.unknownRecordingMethod(),
                time = now,
                systolic = Pressure.millimetersOfMercury(systolic),
                diastolic = Pressure.millimetersOfMercury(diastolic),
                zoneOffset = ZoneOffset.UTC
            )
            healthConnectClient.insertRecords(listOf(bloodPressureRecord))
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    suspend fun insertBloodGlucose(bloodGlucose: Double) {
        try {
            if (!checkServiceAvailable()) return
            if (!PermissionManager.checkHealthPermission(
                    healthConnectClient,
                    HealthPermission.getWritePermission(BloodGlucoseRecord::class)
                )
            ) return

            val now = Instant.now()
            val bloodGlucoseRecord = BloodGlucoseRecord(
                metadata = Metadata.unknownRecordingMethod(),
                time = now,
                level = BloodGlucose.milligramsPerDeciliter(bloodGlucose),
                zoneOffset = ZoneOffset.UTC
            )
            healthConnectClient.insertRecords(listOf(bloodGlucoseRecord))
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    suspend fun insertSleepSession(startTime: Long, endTime: Long) {
        try {
            if (!checkServiceAvailable()) return
            if (!PermissionManager.checkHealthPermission(
                    healthConnectClient,
                    HealthPermission.getWritePermission(SleepSessionRecord::class)
                )
            ) return

            // Both bounds are epoch milliseconds from the caller, and no stages are attached. Only
            // the start and end of the session are stored.
            val sleepSessionRecord = SleepSessionRecord(
                metadata = Metadata.unknownRecordingMethod(),
                startTime = Instant.ofEpochMilli(startTime),
                startZoneOffset = ZoneOffset.UTC,
                endTime = Instant.ofEpochMilli(endTime),
                endZoneOffset = ZoneOffset.UTC
            )
            healthConnectClient.insertRecords(listOf(sleepSessionRecord))
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    // endregion HealthConnect Write


    // region Functions

    //region Aggregate

    /**
     * Read steps in day
     * */
    suspend fun readStepsRecordsInDay(startTimeDay: Instant, endTimeDay: Instant): Long? {
        return try {
            // Returning null rather than 0 lets the daily aggregation tell "no access" apart from
            // a counted value, though it then treats both as absent.
            if (!checkServiceAvailable()) return null
            if (!PermissionManager.checkHealthPermission(
                    healthConnectClient,
                    HealthPermission.getReadPermission(StepsRecord::class)
                )
            ) return null

            val request = AggregateRequest(
                metrics = setOf(StepsRecord.COUNT_TOTAL),
                timeRangeFilter = TimeRangeFilter.between(startTimeDay, endTimeDay)
            )
            val response = healthConnectClient.aggregate(request)
            // The aggregate result holds no value for this metric when no steps fall in the range,
            // so steps can be null even with permission granted.
            val steps = response[StepsRecord.COUNT_TOTAL]

            // A debug notification is posted on every read, so each day in an aggregation run
            // posts one.
            NotificationsManager.showDebugNotification("Read steps from health", "steps : $steps")
            steps
        } catch (e: Exception) {
            Logger.error(e); null
        }
    }

    /**
     * Read active calories
     * */
    suspend fun readActiveCaloriesRecordsInDay(
        startTimeDay: Instant,
        endTimeDay: Instant
    ): Double? {
        return try {
            if (!checkServiceAvailable()) return null
            if (!PermissionManager.checkHealthPermission(
                    healthConnectClient,
                    HealthPermission.getReadPermission(ActiveCaloriesBurnedRecord::class)
                )
            ) return null

            val request = AggregateRequest(
                metrics = setOf(ActiveCaloriesBurnedRecord.ACTIVE_CALORIES_TOTAL),
                timeRangeFilter = TimeRangeFilter.between(startTimeDay, endTimeDay)
            )
            val response = healthConnectClient.aggregate(request)
            // The total is an Energy value that is null when no calorie records match, and it is
            // converted to kilocalories on return.
            val activeCaloriesBurned = response[ActiveCaloriesBurnedRecord.ACTIVE_CALORIES_TOTAL]

            activeCaloriesBurned?.inKilocalories
        } catch (e: Exception) {
            Logger.error(e); null
        }
    }

    /**
     * Read last weight in day
     * */

    private suspend fun readWeightRecordsInDay(startTimeDay: Instant, endTimeDay: Instant): Double? {
        return try {
            if (!checkServiceAvailable()) return null
            if (!PermissionManager.checkHealthPermission(
                    healthConnectClient,
                    HealthPermission.getReadPermission(WeightRecord::class)
                )
            ) return null

            val request = ReadRecordsRequest(
                recordType = WeightRecord::class,
                timeRangeFilter = TimeRangeFilter.between(startTimeDay, endTimeDay)
            )
            val response = healthConnectClient.readRecords(request)
            // Only the latest weight in the range is returned, and null means there is no record.
            // For example, readings at 08:00 (70.0 kg) and 20:00 (70.4 kg) give 70.4.
            response.records.maxByOrNull { it.time }?.weight?.inKilograms
        } catch (e: Exception) {
            Logger.error(e); null
        }
    }

    /**
     * Read distance in day
     * */

    suspend fun readDistanceRecordsInDay(
        startTimeDay: Instant,
        endTimeDay: Instant
    ): Double? {
        return try {
            if (!checkServiceAvailable()) return null
            if (!PermissionManager.checkHealthPermission(
                    healthConnectClient,
                    HealthPermission.getReadPermission(DistanceRecord::class)
                )
            ) return null

            val request = AggregateRequest(
                metrics = setOf(DistanceRecord.DISTANCE_TOTAL),
                timeRangeFilter = TimeRangeFilter.between(startTimeDay, endTimeDay)
            )
            val response = healthConnectClient.aggregate(request)
            val distance = response[DistanceRecord.DISTANCE_TOTAL]

            // The total is returned in kilometres, or null when no distance was recorded in the
            // range.
            distance?.inKilometers
        } catch (e: Exception) {
            Logger.error(e);
            null
        }
    }


    /**
     * Read blood pressure in day
     * */

    private suspend fun readBloodPressureRecordsInDay(
        startTimeDay: Instant,
        endTimeDay: Instant
    ): MutableList<BloodPressureRequest> {
        return try {
            if (!checkServiceAvailable()) return mutableListOf()
            if (!PermissionManager.checkHealthPermission(
                    healthConnectClient,
                    HealthPermission.getReadPermission(BloodPressureRecord::class)
                )
            ) return mutableListOf()

            val request = ReadRecordsRequest(
                recordType = BloodPressureRecord::class,
                timeRangeFilter = TimeRangeFilter.between(startTimeDay, endTimeDay)
            )
            val response = healthConnectClient.readRecords(request)
            val records = mutableListOf<BloodPressureRequest>()
            response.records.forEach { record ->
                val systolicValue = record.systolic.inMillimetersOfMercury
                val diastolicValue = record.diastolic.inMillimetersOfMercury
                // Each record becomes one entry with its systolic and diastolic values in mmHg and
                // its time as an ISO 8601 string. A null date string throws here, and the catch
                // empties the whole day's list.
                val bloodPressureRequest = BloodPressureRequest(
                    systolicValue, diastolicValue, DateUtils.utcDateToISO8601(
                        Date(
                            record.time.toEpochMilli()
                        )
                    )!!
                )
                records.add(bloodPressureRequest)
            }
            // Entries keep the order in which readRecords returned them, and no sorting is done.
            records
        } catch (e: Exception) {
            Logger.error(e);
            mutableListOf()
        }
    }


    /**
     * Read blood glucose in day
     * */

    private suspend fun readBloodGlucoseRecordsInDay(
        startTimeDay: Instant,
        endTimeDay: Instant
    ): MutableList<BloodGlucoseRequest> {
        return try {
            if (!checkServiceAvailable()) return mutableListOf()
            if (!PermissionManager.checkHealthPermission(
                    healthConnectClient,
                    HealthPermission.getReadPermission(BloodGlucoseRecord::class)
                )
            ) return mutableListOf()

            val request = ReadRecordsRequest(
                recordType = BloodGlucoseRecord::class,
                timeRangeFilter = TimeRangeFilter.between(startTimeDay, endTimeDay)
            )
            val response = healthConnectClient.readRecords(request)
            val records = mutableListOf<BloodGlucoseRequest>()
            response.records.forEach { record ->
                val bloodGlucoseRequest = BloodGlucoseRequest(
                    record.level.inMilligramsPerDeciliter,
                    DateUtils.utcDateToISO8601(Date(record.time.toEpochMilli()))!!
                )
                records.add(bloodGlucoseRequest)
            }
            records
        } catch (e: Exception) {
            Logger.error(e); mutableListOf()
        }
    }


    /**
     * Read heart rate in day
     * */

    private suspend fun readHeartRateRecordsInDay(
        startTimeDay: Instant,
        endTimeDay: Instant
    ): MutableList<HeartRateRequest> {
        return try {
            if (!checkServiceAvailable()) return mutableListOf()
            if (!PermissionManager.checkHealthPermission(
                    healthConnectClient,
                    HealthPermission.getReadPermission(HeartRateRecord::class)
                )
            ) return mutableListOf()

            val request = ReadRecordsRequest(
                recordType = HeartRateRecord::class,
                timeRangeFilter = TimeRangeFilter.between(startTimeDay, endTimeDay)
            )
            val response = healthConnectClient.readRecords(request)
            val records = mutableListOf<HeartRateRequest>()
            // Samples are flattened across records: two records with three samples each give six
            // entries. Each entry is stamped with its sample's own time, not the record's start.
            response.records.forEach { record ->
                record.samples.forEach { sample ->
                    val heartRateRequest = HeartRateRequest(
                        sample.beatsPerMinute.toDouble(),
                        DateUtils.utcDateToISO8601(Date(sample.time.toEpochMilli()))!!
                    )
                    records.add(heartRateRequest)
                }
            }
            records
        } catch (e: Exception) {
            Logger.error(e); mutableListOf()
        }
    }


    /**
     * Read sleep session in day
     * */

    private suspend fun readSleepSessionRecordsInDay(
        startTimeDay: Instant,
        endTimeDay: Instant
    ): MutableList<SleepSessionRequest> {
        return try {
            if (!checkServiceAvailable()) return mutableListOf()
            if (!PermissionManager.checkHealthPermission(
                    healthConnectClient,
                    HealthPermission.getReadPermission(SleepSessionRecord::class)
                )
            ) return mutableListOf()

            val request = ReadRecordsRequest(
                recordType = SleepSessionRecord::class,
                timeRangeFilter = TimeRangeFilter.between(startTimeDay, endTimeDay)
            )
            val response = healthConnectClient.readRecords(request)
            val records = mutableListOf<SleepSessionRequest>()
            response.records.forEach { record ->
                val sleepSession = SleepSessionRequest(
                    DateUtils.utcDateToISO8601(Date(record.startTime.toEpochMilli()))!!,
                    DateUtils.utcDateToISO8601(Date(record.endTime.toEpochMilli()))!!
                )
                records.add(sleepSession)
            }
            records
        } catch (e: Exception) {
            Logger.error(e);
            mutableListOf()
        }
    }


    /**
     * Read body fat in day
     * */

    private suspend fun readBodyFatRecordsInDay(
        startTimeDay: Instant,
        endTimeDay: Instant
    ): Double? {
        return try {
            if (!checkServiceAvailable()) return null
            if (!PermissionManager.checkHealthPermission(
                    healthConnectClient,
                    HealthPermission.getReadPermission(BodyFatRecord::class)
                )
            ) return null

            val request = ReadRecordsRequest(
                recordType = BodyFatRecord::class,
                timeRangeFilter = TimeRangeFilter.between(startTimeDay, endTimeDay)
            )
            val response = healthConnectClient.readRecords(request)
            // As with weight, only the latest reading in the range counts, and its percentage
            // value is returned as is. Null means the range has no body-fat record.
            response.records.maxByOrNull { it.time }?.percentage?.value
        } catch (e: Exception) {
            Logger.error(e);
            null
        }
    }


    // endregion Aggregate

    // endregion Functions
}
