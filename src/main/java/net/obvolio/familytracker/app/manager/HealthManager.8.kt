package net.obvolio.familytracker.app.manager

import android.content.Context
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.HealthApiClient
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.DailyHealthData
import net.obvolio.familytracker.app.enums.FileType
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.util.DateUtils

object HealthManager {

    suspend fun deleteHealthData(id: String) {
        HealthApiClient.deleteDailyHealthData(id)
    }

    suspend fun downloadHealthDataExcelFile(
        context: Context,
        healthDataType: HealthDataType,
        headers: List<String>,
        data: List<List<String>>
    ) {
        // context.apply puts the Context in scope as receiver for the write call. withContext
        // moves the file work off the caller's thread onto the IO dispatcher.
        context.apply {
            withContext(Dispatchers.IO) {
                writeHealthDataExcelFile(healthDataType, headers, data)
            }
        }
    }

    suspend fun shareHealthDataFile(
        context: Context,
        fileType: FileType,
        healthDataType: HealthDataType,
        headers: List<String>,
        data: List<List<String>>
    ) {
        // The file is built on the IO dispatcher with the Context as receiver, as in the download
        // path.
        context.apply {
            withContext(Dispatchers.IO) {
                buildShareableHealthDataFile(healthDataType, fileType, headers, data)
            }
        }
    }

    fun getHealthDataHeaders(healthDataType: HealthDataType): List<String> {
        // The column count per type must match the row width built in getHealthData. Steps and
        // body fat have two columns, blood pressure has four, and the rest have three. The when is
        // exhaustive, so a new HealthDataType must be added here and there.
        return when (healthDataType) {
            HealthDataType.WEIGHT, HealthDataType.DISTANCE, HealthDataType.BLOOD_GLUCOSE,
            HealthDataType.BURNED_CALORIES, HealthDataType.HEART_RATE, HealthDataType.SLEEP_SESSION -> {
                listOf(
                    Resources.getString(R.string.date),
                    Resources.getString(healthDataType.title),
                    Resources.getString(R.string.unit)
                )
            }

            HealthDataType.STEPS, HealthDataType.BODY_FAT -> {
                listOf(
                    Resources.getString(R.string.date),
                    Resources.getString(healthDataType.title)
                )
            }

            HealthDataType.BLOOD_PRESSURE -> {
                listOf(
                    Resources.getString(R.string.date),
                    Resources.getString(R.string.systolic),
                    Resources.getString(R.string.diastolic),
                    Resources.getString(R.string.unit)
                )
            }
        }
    }

    fun getHealthData(
        healthDataType: HealthDataType,
        healthData: List<DailyHealthData>,
        monthStartDays: List<Long>
    ): List<List<String?>> {
        val data = mutableListOf<List<String?>>()
        // Each day in monthStartDays yields at least one row, in the same order as the list.
        // Single-value types give exactly one row per day. Per-reading types give one row per
        // reading.
        monthStartDays.forEach { day ->
            when (healthDataType) {
                HealthDataType.SLEEP_SESSION -> {
                    // Only the first record whose dayDate equals the day is used. Any later record
                    // for the same day is ignored.
                    val record =
                        healthData.firstOrNull { activityData -> activityData.dayDate == day }
                    // A sleep value is the mean session length in hours, to one decimal. For
                    // example, sessions of 480 and 420 minutes give 8 and 7, so the cell shows
                    // "7.5". Locale.ROOT keeps the decimal separator a dot whatever the device
                    // locale.
                    val dataList = mutableListOf(
                        listOf(
                            DateUtils.formatDateWithoutHours(day),
                            record?.sleepSessions?.map { sleepSession ->
                                DateUtils.getDateDiff(
                                    Date(sleepSession.startDate),
                                    Date(sleepSession.endDate),
                                    TimeUnit.MINUTES
                                ) / 60
                            }?.average()?.let { String.format(Locale.ROOT, "%.1f", it) } ?: "  -  ",
                            healthDataType.units.first()
                        )
                    )
                    data.addAll(dataList)
                }

                HealthDataType.STEPS -> {
                    val record =
                        healthData.firstOrNull { activityData -> activityData.dayDate == day }
                    val dataList = mutableListOf(
                        listOf(
                            DateUtils.formatDateWithoutHours(day),
                            record?.steps?.toInt()?.toString() ?: "  -  "
                        )
                    )
                    data.addAll(dataList)
                }

                HealthDataType.HEART_RATE -> {
                    val record =
                        healthData.firstOrNull { activityData -> activityData.dayDate == day }
                    val dataList = mutableListOf<List<String>>()
                    // Heart rate, blood pressure and blood glucose get one row per reading. These
                    // rows are dated with hours from the reading's createdDate rather than the
                    // day.
                    record?.heartRate?.forEach { heartRate ->
                        dataList.add(
                            listOf(
                                DateUtils.formatDateWithHours(heartRate.createdDate),
                                heartRate.value.toInt().toString(),
                                healthDataType.units.first()
                            )
                        )
                    }
                    // With no record or no readings, a single dash row dated by the day stands in,
                    // so every day still shows in the export.
                    if (dataList.isEmpty()) dataList.add(
                        listOf(
                            DateUtils.formatDateWithoutHours(day),
                            "  -  ",
                            healthDataType.units.first()
                        )
                    )
                    data.addAll(dataList)
                }

                HealthDataType.WEIGHT -> {
                    val record =
                        healthData.firstOrNull { activityData -> activityData.dayDate == day }
                    val dataList = mutableListOf(
                        listOf(
                            DateUtils.formatDateWithoutHours(day),
                            record?.weight?.let { String.format(Locale.ROOT, "%.1f", it) }
                                ?: "  -  ",
                            healthDataType.units.first()
                        )
                    )
                    data.addAll(dataList)
                }

                HealthDataType.DISTANCE -> {
                    val record =
                        healthData.firstOrNull { activityData -> activityData.dayDate == day }
                    val dataList = mutableListOf(
                        listOf(
                            DateUtils.formatDateWithoutHours(day),
                            record?.distance?.let { String.format(Locale.ROOT, "%.1f", it) }
                                ?: "  -  ",
                            healthDataType.units.first()
                        )
                    )
                    data.addAll(dataList)
                }

                HealthDataType.BURNED_CALORIES -> {
                    val record =
                        healthData.firstOrNull { activityData -> activityData.dayDate == day }
                    val dataList = mutableListOf(
                        listOf(
                            DateUtils.formatDateWithoutHours(day),
                            record?.burnedCalories?.toInt()?.toString() ?: "  -  ",
                            healthDataType.units.first()
                        )
                    )
                    data.addAll(dataList)
                }

                HealthDataType.BLOOD_PRESSURE -> {
                    val record =
                        healthData.firstOrNull { activityData -> activityData.dayDate == day }
                    val dataList = mutableListOf<List<String>>()
                    record?.bloodPressure?.forEach { bloodPressure ->
                        dataList.add(
                            listOf(
                                DateUtils.formatDateWithHours(bloodPressure.createdDate),
                                bloodPressure.systolic.toInt().toString(),
                                bloodPressure.diastolic.toInt().toString(),
                                healthDataType.units.first()
                            )
                        )
                    }
                    // Both pressure columns get a dash, so the row keeps the four columns of the
                    // blood pressure headers.
                    if (dataList.isEmpty()) dataList.add(
                        listOf(
                            DateUtils.formatDateWithoutHours(day),
                            "  -  ",
                            "  -  ",
                            healthDataType.units.first()
                        )
                    )
                    data.addAll(dataList)
                }

                HealthDataType.BLOOD_GLUCOSE -> {
                    val record =
                        healthData.firstOrNull { activityData -> activityData.dayDate == day }
                    val dataList = mutableListOf<List<String>>()
                    record?.bloodGlucose?.forEach { bloodGlucose ->
                        dataList.add(
                            listOf(
                                DateUtils.formatDateWithHours(bloodGlucose.createdDate),
                                bloodGlucose.value.toInt().toString(),
                                healthDataType.units.first()
                            )
                        )
                    }
                    if (dataList.isEmpty()) dataList.add(
                        listOf(
                            DateUtils.formatDateWithoutHours(day),
                            "  -  ",
                            healthDataType.units.first()
                        )
                    )
                    data.addAll(dataList)
                }

                HealthDataType.BODY_FAT -> {
                    val record =
                        healthData.firstOrNull { activityData -> activityData.dayDate == day }
                    // Body fat has no unit column, matching its two headers.
                    val dataList = mutableListOf(
                        listOf(
                            DateUtils.formatDateWithoutHours(day),
                            record?.bodyFat?.let { String.format(Locale.ROOT, "%.1f", it) }
                                ?: "  -  "
                        )
                    )
                    data.addAll(dataList)
                }
            }
        }
        return data
    }

    suspend fun upsertMemberHealthGoal(
        circleMemberId: String,
        startDate: Date,
        healthDataType: HealthDataType,
        dailyGoalValue: Double
    ) = AppDatabase.getInstance().let { db ->
        val goal = db.healthGoalDao().getCircleMemberGoal(circleMemberId, healthDataType.name)
        if (goal != null) {
            // update goal
            HealthApiClient.updateHealthGoal(goal.id, dailyGoalValue)
        } else {
            // post goal
            HealthApiClient.postMemberHealthGoal(
                circleMemberId,
                startDate,
                healthDataType,
                dailyGoalValue
            )
        }

    }

}
