package net.obvolio.familytracker.app.manager

import android.app.Activity
import android.widget.Toast
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.api.client.HealthApiClient
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.models.DailyHealthDataRequest
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import com.google.gson.JsonArray
import java.util.UUID
import net.obvolio.familytracker.app.data.database.entity.DailyHealthData
import net.obvolio.familytracker.app.data.database.entity.HealthGoal
import net.obvolio.familytracker.app.enums.DistanceUnit
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.enums.HealthDataType.*
import net.obvolio.familytracker.app.models.BloodGlucose
import net.obvolio.familytracker.app.models.BloodPressure
import net.obvolio.familytracker.app.models.HeartRate
import net.obvolio.familytracker.app.models.SleepSession
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.extension.toTwoDecimalPlaces
import net.obvolio.familytracker.app.models.BloodPressureRequest
import net.obvolio.familytracker.app.models.HeartRateRequest
import net.obvolio.familytracker.app.models.BloodGlucoseRequest
import net.obvolio.familytracker.app.models.SleepSessionRequest
import android.content.Context
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.enums.FileType
import net.obvolio.familytracker.app.resource.Resources
import android.graphics.Bitmap
import androidx.core.graphics.drawable.toBitmap
import com.itextpdf.io.image.ImageDataFactory
import com.itextpdf.io.source.ByteArrayOutputStream
import com.itextpdf.kernel.colors.DeviceRgb
import com.itextpdf.kernel.geom.PageSize
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfWriter
import com.itextpdf.kernel.pdf.action.PdfAction
import com.itextpdf.layout.Document
import com.itextpdf.layout.borders.Border
import com.itextpdf.layout.element.Cell
import com.itextpdf.layout.element.Image
import com.itextpdf.layout.element.Link
import com.itextpdf.layout.element.Paragraph
import com.itextpdf.layout.element.Table
import com.itextpdf.layout.properties.TextAlignment
import com.itextpdf.layout.properties.UnitValue
import org.apache.poi.common.usermodel.HyperlinkType
import org.apache.poi.ss.usermodel.FillPatternType
import org.apache.poi.ss.usermodel.HorizontalAlignment
import org.apache.poi.ss.usermodel.IndexedColors
import org.apache.poi.ss.usermodel.VerticalAlignment
import org.apache.poi.ss.util.CellRangeAddress
import org.apache.poi.xssf.usermodel.XSSFColor
import org.apache.poi.xssf.usermodel.XSSFHyperlink
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import java.io.OutputStream
import kotlin.math.max
import net.obvolio.familytracker.api.manager.UserManager

/**
 * A singleton whose only state is the sync mutex and healthConnectPermissionRequested. Everything
 * else comes from Preferences, AppDatabase, TimelineManager.getDate() and the current user. The
 * write methods therefore do nothing for a circle when there is no signed-in user or no membership
 * in it.
 */
object HealthManager {

    /**
     * Serialises syncHealthDataWithHealthConnectApp. A second caller waits for the running sync
     * and then usually returns at the five-minute check, because the first sync has already stored
     * a fresh sync time.
     */
    private val mutex = Mutex()

    /**
     * Whether the Health Connect permission has been requested.
     */
    var healthConnectPermissionRequested = false

    private const val NO_VALUE_TEXT = "  -  "
    private const val SHOW_INIT_DATA_DAY_COUNT = 1

    /**
     * Launches the Health Connect app by its package name, not through a settings intent.
     * getLaunchIntentForPackage gives null when that package is missing or has no launcher entry,
     * and that case is reported with a short toast.
     */
    fun openHealthConnectSettings(activity: Activity) {
        try {
            val packageName = "com.google.android.apps.healthdata"

            val intent = activity.packageManager.getLaunchIntentForPackage(packageName)
            if (intent != null) {
                activity.startActivity(intent)
            } else {
                Toast.makeText(activity, "Health Connect is not installed", Toast.LENGTH_SHORT)
                    .show()
            }
        } catch (e: Exception) {
            // Any failure while starting the activity is only logged, so the caller gets no error
            // back.
            Logger.error(e)
        }
    }

    /**
     * Pushes the device's Health Connect daily aggregates to the server for the user's membership
     * in each unlocked circle. Before that it flushes any step counts that were saved locally but
     * not yet uploaded. It returns quietly when offline, when backgrounded within four hours of
     * the last sync, or within five minutes of it. Every exception inside is caught and logged.
     */
    suspend fun syncHealthDataWithHealthConnectApp() {
        mutex.withLock {
            try {
                // An offline run returns before the sync time is touched, so the next online call
                // can sync at once.
                if (!NetworkUtils.isNetworkAvailable()) return

                // pause sync when app is in background
                val lastSyncTimeHealthConnect = Preferences.getLastTimeSyncWithHealthConnect()
                // A stored time of 0 means no sync has happened yet; in that case neither this
                // background pause nor the five-minute limit applies.
                if (lastSyncTimeHealthConnect != 0L && !app.isForegrounded) {
                    val elapsedTimeSinceBackground =
                        System.currentTimeMillis() - lastSyncTimeHealthConnect
                    // Four hours is 4 × 60 × 60 × 1000 = 14,400,000 ms. A background call two
                    // hours after the last sync returns here; one five hours after goes on.
                    val backgroundDelay = 4 * 60 * 60 * 1000L
                    if (elapsedTimeSinceBackground < backgroundDelay) {
                        return
                    }
                }

                // we want max 1 sync every 5 minutes
                if (lastSyncTimeHealthConnect == 0L || (System.currentTimeMillis() - lastSyncTimeHealthConnect) >= 5 * 60 * 1000L) {
                    // The time is saved before any upload, so a sync that fails later still blocks
                    // the next attempt for five minutes.
                    Preferences.setLastTimeSyncWithHealthConnect(System.currentTimeMillis())

                    // upload unpublished steps
                    val unpublishedCurrentDaySteps = Preferences.getUnpublishedCurrentDaySteps()
                    val unpublishedYesterdaySteps = Preferences.getUnpublishedYesterdaySteps()

                    if (unpublishedCurrentDaySteps != 0L) {
                        upsertSteps(unpublishedCurrentDaySteps.toDouble())
                    }
                    if (unpublishedYesterdaySteps != 0L) {
                        // Passing true makes upsertSteps file this count under the day before the
                        // timeline date.
                        upsertSteps(unpublishedYesterdaySteps.toDouble(), true)
                    }

                    // upload step counts on Health Connect automatically
                    val healthConnectAvailable = HealthConnectManager.checkServiceAvailable()
                    // Both the service check and the read permission must pass; otherwise only the
                    // step counters above are uploaded.
                    if (healthConnectAvailable && HealthConnectManager.checkReadPermissions()) {
                        val circleMember =
                            CircleMemberManager.getCircleMember(currentUser!!, currentCircle!!)
                        if (circleMember != null) {
                            // The newest stored day of the member in the current circle sets the
                            // window for every circle below, not just for this one.
                            val latestHealthData =
                                AppDatabase.getInstance().dailyHealthDataDao()
                                    .getLastDayHealthData(
                                        circleMemberId = circleMember.id
                                    )

                            // The end of the window is the timeline date when one is set,
                            // otherwise the present moment.
                            val currentDate = TimelineManager.getDate()?.time ?: Date().time
                            val startDate: Long
                            val endDate: Long

                            // start sync from latest data we got or from the look-back window if we don't have anything yet
                            if (latestHealthData == null) {
                                endDate = currentDate
                                // On a first sync the window begins at the start of the day that
                                // lies healthReportsLookBackDays before currentDate.
                                startDate =
                                    DateUtils.getStartOfDayInMillis(Date(currentDate)) - RemoteConfigManager.healthReportsLookBackDays * Constants.oneDayInMillis
                            } else {
                                // sync until current date
                                endDate = currentDate

                                // refresh the last {healthReportDaysToRefresh} days before the latest stored day
                                val refreshStartDate =
                                    latestHealthData.dayDate - RemoteConfigManager.healthReportDaysToRefresh * Constants.oneDayInMillis

                                // max is 30 days back
                                val maxLookBackDate = currentDate - Constants.oneMonthInMillis

                                // The later of the two dates wins. With healthReportDaysToRefresh
                                // = 3 and the newest stored day 10 days ago, the start is 13 days
                                // back, which is inside the one-month floor. If the newest day
                                // were 40 days ago, the start would be 43 days back and the floor
                                // takes over.
                                startDate = maxOf(refreshStartDate, maxLookBackDate)
                            }

                            // Both ends are turned into local date-times in the device's time
                            // zone, because getAggregateHealthIntoDays takes LocalDateTime values.
                            val fromLocalDate = LocalDateTime.ofInstant(
                                Instant.ofEpochMilli(startDate),
                                ZoneId.systemDefault()
                            )
                            val toLocalDate =
                                LocalDateTime.ofInstant(
                                    Instant.ofEpochMilli(endDate),
                                    ZoneId.systemDefault()
                                )

                            // Read once and shared by every circle below; each circle only filters
                            // this list.
                            val healthConnectValues =
                                HealthConnectManager.getAggregateHealthIntoDays(
                                    fromLocalDate,
                                    toLocalDate
                                )

                            // sync to circles that also have permission for health data
                            val allCircles = CircleManager.getAllCirclesImmediately()

                            // Each unlocked circle where the user is a member gets its own upload,
                            // filtered by that membership's sharing settings.
                            for (circle in allCircles) {
                                if (circle.isLocked()) continue

                                // The user is read again on each pass, so a sign-out during the
                                // loop stops further uploads without an exception.
                                val currentExistingUser = currentUser
                                if (currentExistingUser != null) {
                                    // This lookup takes ids, and its result shadows the
                                    // current-circle member found above.
                                    val circleMember = CircleMemberManager.getCircleMember(
                                        currentExistingUser.id,
                                        circle.id
                                    )

                                    if (circleMember != null) {
                                        // check received permissions from the server
                                        val memberConfig =
                                            CircleMemberManager.getMemberConfigImmediately(circleMember.id)
                                        // A config that exists with sharing turned off skips the
                                        // circle. A missing config does not skip it and falls
                                        // through to the one-year filter below.
                                        if (memberConfig != null && !memberConfig.healthDataSharingEnabled) {
                                            continue
                                        }

                                        val healthDataSharingChangedDate =
                                            memberConfig?.healthDataSharingStateChangedDate
                                        val filteredHealthConnectValues: List<DailyHealthDataRequest>
                                        // With a recorded sharing change date, only entries whose
                                        // dayDate parses to a time at or after that change are
                                        // sent, so days from before the change are left out.
                                        if (memberConfig != null && healthDataSharingChangedDate != null) {
                                            val permissionDate =
                                                healthDataSharingChangedDate.time
                                            filteredHealthConnectValues =
                                                healthConnectValues.filter { healthData ->
                                                    DateUtils.iso8601ToLocalDate(healthData.dayDate).time >= permissionDate
                                                }
                                        } else {
                                            // take last 1 year max.
                                            val permissionDate =
                                                (TimelineManager.getDate()?.time
                                                    ?: Date().time) - 365L * Constants.oneDayInMillis
                                            filteredHealthConnectValues = healthConnectValues.filter { healthData ->
                                                DateUtils.iso8601ToLocalDate(healthData.dayDate).time >= permissionDate
                                            }
                                        }

                                        // One request per circle carries the whole filtered list,
                                        // and it is sent even when the filter left the list empty.
                                        HealthApiClient.upsertHealthData(
                                            circleMember.id,
                                            filteredHealthConnectValues
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Catches failures from every step, including the !! checks and API calls, so the
                // sync never throws to its caller. Circles after the failing one are not reached
                // in that run.
                Logger.error(e)
            }

        }
    }

    /**
     * Asks the server for this member's health data over a window ending at the timeline date or
     * now. Nothing is returned to the caller.
     */
    suspend fun getRemoteHealthData(circleMemberId: String) {
        val dailyHealthDataDao = AppDatabase.getInstance().dailyHealthDataDao()
        val lastDayHealthData = dailyHealthDataDao.getLastDayHealthData(circleMemberId)
        val today = TimelineManager.getDate() ?: Date()
        var intervalTimeStart = today.time
        if (lastDayHealthData == null) { // There is no health data yet
            // With no stored days, the window reaches back 31,536,000,000 ms, which is 365 ×
            // 86,400,000.
            intervalTimeStart -= 31536000000L
        } else {
            val lastUpdateDate = lastDayHealthData.dayDate
            // Otherwise the window starts healthReportDaysToRefresh days before the newest stored
            // day, with no one-month floor as in the sync. For example, 3 refresh days and a
            // newest day 20 days back give a 23-day window.
            intervalTimeStart = lastUpdateDate - RemoteConfigManager.healthReportDaysToRefresh * Constants.oneDayInMillis
        }
        HealthApiClient.getHealthData(circleMemberId, Date(intervalTimeStart), Date(today.time))
    }

    /**
     * Reads from the local database only. With no timeline date it returns an empty list instead
     * of falling back to the present, as the other methods here do.
     */
    suspend fun getLastWeekHealthDataImmediately(circleMemberId: String): List<DailyHealthData> {
        val today = TimelineManager.getDate() ?: return emptyList()
        val lastWeekTime = today.time
        val dailyHealthDataDao = AppDatabase.getInstance().dailyHealthDataDao()
        // The range runs from a week before the timeline date up to it.
        return dailyHealthDataDao.getBetweenDate(circleMemberId, lastWeekTime - 7 * Constants.oneDayInMillis, lastWeekTime)
    }

    /**
     * Groups the locally stored days of the 365 days up to the timeline date, first by calendar
     * year and then by month number (1–12), in the device's time zone. A day in month 3 of year Y
     * lands under result[Y][3], and a window that spans two calendar years gives two year keys.
     * The result is empty when there is no timeline date.
     */
    suspend fun getLastYearHealthDataImmediately(circleMemberId: String): Map<Int, Map<Int, List<DailyHealthData>>> {
        val today = TimelineManager.getDate() ?: return emptyMap()
        val lastYearTime = today.time
        val dailyHealthDataDao = AppDatabase.getInstance().dailyHealthDataDao()
        val lastYearHealthData = dailyHealthDataDao.getBetweenDate(circleMemberId, lastYearTime - 31536000000L, lastYearTime)
        return lastYearHealthData.groupBy {
            LocalDateTime.ofInstant(Instant.ofEpochMilli(it.dayDate), ZoneId.systemDefault()).year
        }.mapValues { it ->
            it.value.groupBy {
                LocalDateTime.ofInstant(Instant.ofEpochMilli(it.dayDate), ZoneId.systemDefault()).monthValue
            }
        }
    }

    // ********************** For testing mock health data

    suspend fun generateHealthData(circleMemberId: String): JsonArray {
        // Builds one random DailyHealthData per calendar day, from a year before the timeline date
        // (or now) up to it with both ends included, and returns them as a JSON array. Nothing is
        // stored. A span 365 days long gives 366 entries.
        val today = TimelineManager.getDate() ?: Date()
        val intervalTimeStart = today.time - 31536000000L
        val startDate = DateUtils.convertMillisToLocalDate(intervalTimeStart)
        val endDate = DateUtils.convertMillisToLocalDate(today.time)

        val healthDataList = mutableListOf<DailyHealthData>()
        var currentDate = startDate
        while (!currentDate.isAfter(endDate)) {
            val startOfDayMillis = DateUtils.convertLocalDateToMillis(currentDate)
            // Each integer range plus Math.random() gives a fractional value, so steps fall in
            // [5000, 10001). The glucose readings stay whole numbers, and each sleep session ends
            // at the start of its day.
            healthDataList.add(
                DailyHealthData(
                    id = UUID.randomUUID().toString(),
                    membershipId = circleMemberId,
                    dayDate = startOfDayMillis,
                    steps = (5000..10000).random() + Math.random(),
                    bodyFat = null,
                    burnedCalories = (300..600).random() + Math.random(),
                    distance = (20..30).random() + Math.random(),
                    weight = (60..80).random() + Math.random(),
                    heartRate = listOf(
                        HeartRate((60..100).random() + Math.random(), startOfDayMillis + 8 * Constants.oneHourInMillis),
                        HeartRate((60..100).random() + Math.random(), startOfDayMillis + 14 * Constants.oneHourInMillis),
                    ),
                    bloodPressure = listOf(
                        BloodPressure(
                            (110..130).random() + Math.random(),
                            (70..90).random() + Math.random(), startOfDayMillis + 14 * Constants.oneHourInMillis
                        )
                    ),
                    bloodGlucose = listOf(
                        BloodGlucose((70..100).random().toDouble(), startOfDayMillis + 10 * Constants.oneHourInMillis),
                        BloodGlucose((70..100).random().toDouble(), startOfDayMillis + 20 * Constants.oneHourInMillis)
                    ),
                    sleepSessions = listOf(
                        SleepSession(
                            startDate = startOfDayMillis - (3..12).random() * Constants.oneHourInMillis,
                            endDate = startOfDayMillis
                        )
                    )
                )
            )
            // The loop steps by calendar day, so it ends only after endDate itself has been added.
            currentDate = currentDate.plusDays(1)
        }

        // Serialising to a string and parsing it back turns the list into Gson's JsonArray form.
        val dataString = DataParser.fromJsonListToString(healthDataList)
        return DataParser.fromJsonStringToElement(dataString).asJsonArray
    }

    /**
     * Writes six sample goals for the user's membership in the current circle to the local goal
     * table and returns them. The result is empty when there is no user or no membership, and the
     * !! on the next line throws when no circle is selected.
     */
    suspend fun generateHealthGoalList(): List<HealthGoal> {
        val user = currentUser ?: return emptyList()
        val circle = currentCircle!!
        val circleMember = user.getCircleMember(circle)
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
        // Only the local goal DAO is called here; no HealthApiClient request is made for these
        // goals.
        val healthGoalDao = AppDatabase.getInstance().healthGoalDao()
        healthGoalDao.upsert(goalList)
        return goalList
    }

    // *********************** Goals methods

    suspend fun getGoals(circleMemberId: String) =
        AppDatabase.getInstance().healthGoalDao().getCircleMemberGoals(circleMemberId)

    /**
     * The DAO is queried with the enum constant's name string, so stored goals are matched by that
     * name.
     */
    suspend fun getGoal(circleMemberId: String, healthDataType: HealthDataType) =
        AppDatabase.getInstance().healthGoalDao().getCircleMemberGoal(circleMemberId, healthDataType.name)

    /**
     * Turns a stored goal into the value shown to the user through the matching unit's
     * getShowingValue. Null stays null, and types other than weight, distance and glucose pass
     * through unchanged. Blood glucose is cut to an Int first, so 95.7 is converted as 95.
     */
    fun getShowingGoal(goal: Double?, healthDataType: HealthDataType) =
        goal?.let {
            when(healthDataType) {
                WEIGHT -> Preferences.weightUnit.getShowingValue(it)
                DISTANCE -> DistanceUnit.getShowingValue(it)
                BLOOD_GLUCOSE -> Preferences.bloodGlucoseUnit.getShowingValue(it.toInt())
                else -> it
            }
        }

    /**
     * The reverse direction of getShowingGoal, for a value the user entered. Here blood glucose is
     * converted without truncation.
     */
    fun getSavingGoal(goal: Double, healthDataType: HealthDataType) =
        when(healthDataType) {
            WEIGHT -> Preferences.weightUnit.getSavingValue(goal)
            DISTANCE -> DistanceUnit.getSavingValue(goal)
            BLOOD_GLUCOSE -> Preferences.bloodGlucoseUnit.getSavingValue(goal)
            else -> goal
        }

    // Records the steps, and the calories and distance derived from them, for the current
    // user in every unlocked circle, then clears the matching unpublished step counter.
    suspend fun upsertSteps(steps: Double, forYesterday: Boolean = false) {
        // Calories and distance come from the height and weight estimate and are null when no
        // profile values or age are known. In that case a new day gets 0 for both, and an existing
        // day keeps the values it has.
        val burnedCalories = getCaloriesBySteps(steps)
        val travelledDistance = getDistance(steps)
        val date = TimelineManager.getDate() ?: Date()
        // forYesterday moves back one day before the start of day is taken, so the count is filed
        // under the previous calendar day.
        val startOfDay = DateUtils.getStartOfDayInMillis(
            if (forYesterday) Date(date.time - Constants.oneDayInMillis) else date
        )
        CircleManager.getAllCirclesImmediately().forEach {
            if (it.isLocked()) return@forEach
            // The qualified name reaches the top-level property, because this local val has the
            // same name.
            val currentUser = net.obvolio.familytracker.api.manager.currentUser ?: return@forEach
            val member = CircleMemberManager.getCircleMember(currentUser.id, it.id)
                ?: return@forEach
            val data = AppDatabase
                .getInstance()
                .dailyHealthDataDao()
                .getImmediately(startOfDay, member.id)
            // The local row for that day decides between sending a new request and sending one
            // with added-up totals.
            if (data == null) {
                // A new day gets the truncated step count, so 1234.9 steps become 1234, and
                // distance is rounded to two decimals.
                val dailyHealthDataEndpointModel = DailyHealthDataRequest(
                    dayDate = DateUtils.utcDateToISO8601(Date(startOfDay))!!,
                    steps = steps.toInt(),
                    distance = travelledDistance?.toTwoDecimalPlaces() ?: 0.0,
                    burnedCalories = burnedCalories?.toInt() ?: 0,
                )
                HealthApiClient.upsertHealthData(member.id, listOf(dailyHealthDataEndpointModel))
            } else {
                val dailyHealthDataEndpointModel =
                    data.getRequestDailyHealthData().apply {
                        // Adds to the stored totals instead of replacing them, so each call must
                        // pass only steps not yet sent. For example, a stored 4,000 plus 1,500
                        // sends 5,500.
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
        // Clears the counter even when no circle got an upload. Because this runs only after the
        // loop, an exception above leaves the counter set for the next sync to retry.
        if (forYesterday)
            Preferences.unpublishedYesterdaySteps = 0
        else
            Preferences.unpublishedCurrentDaySteps = 0
    }

    /**
     * Adds this distance to the day's stored totals, or starts a new day entry. Steps and calories
     * are derived from the distance in kilometres.
     */
    suspend fun upsertDistance(distance: Double) {
        // A null timeline date means the present, as in the other upsert methods.
        val date = TimelineManager.getDate()
        // The value is converted by DistanceUnit.getSavingValue before use, so the steps, the
        // calories and the stored distance all use the converted figure.
        val distanceInKm = DistanceUnit.getSavingValue(distance)
        val startOfDayInMillis = DateUtils.getStartOfDayInMillis(date ?: Date())
        // Steps and calories are computed once, before the loop, and are null when there is no
        // height or weight estimate. For example, 5 km at a height of 175 cm gives 5000 / 0.72275
        // ≈ 6,918 steps.
        val steps = getSteps(distanceInKm)
        val burnedCalories = getCaloriesByDistance(distanceInKm)
        CircleManager.getAllCirclesImmediately()
            .forEach continuing@{ circle ->
                // Locked circles get no health data
                if (circle.isLocked()) return@continuing
                val user = currentUser ?: return@continuing
                val member =
                    CircleMemberManager.getCircleMember(user.id, circle.id) ?: return@continuing
                val data = AppDatabase.getInstance().dailyHealthDataDao()
                    .getImmediately(startOfDayInMillis, member.id)
                if (data == null) {
                    HealthApiClient.upsertHealthData(
                        circleMemberId = member.id,
                        healthData = listOf(
                            DailyHealthDataRequest(
                                dayDate = DateUtils.utcDateToISO8601(Date(startOfDayInMillis))!!,
                                steps = steps?.toInt() ?: 0,
                                distance = distanceInKm.toTwoDecimalPlaces(),
                                burnedCalories = burnedCalories?.toInt() ?: 0
                            )
                        )
                    )
                } else {
                    val modifiedData = data.getRequestDailyHealthData()
                    // Distance is always added to the stored value. Steps and calories are added
                    // only when they could be derived, and are truncated to whole numbers.
                    val addedDistance = modifiedData.distance + distanceInKm.toTwoDecimalPlaces()
                    modifiedData.distance = addedDistance
                    steps?.let {
                        val currentSteps = modifiedData.steps + it.toInt()
                        modifiedData.steps = currentSteps
                    }
                    burnedCalories?.let {
                        modifiedData.burnedCalories += it.toInt()
                    }
                    HealthApiClient.upsertHealthData(
                        circleMemberId = member.id,
                        healthData = listOf(modifiedData)
                    )
                }
            }
    }

    /**
     * Adds calories to the day's stored total for the current user in every unlocked circle; a day
     * with no stored row gets a request holding only the calories. The fraction is dropped, so
     * 250.9 adds 250. Nothing is written to Health Connect here.
     */
    suspend fun upsertBurnedCalories(burnedCalories: Double) {
        val date = TimelineManager.getDate()
        val startOfDayInMillis = DateUtils.getStartOfDayInMillis(date ?: Date())
        CircleManager.getAllCirclesImmediately()
            .forEach continuing@{ circle ->
                // Locked circles get no health data
                if (circle.isLocked()) return@continuing
                val user = currentUser ?: return@continuing
                val member =
                    CircleMemberManager.getCircleMember(user.id, circle.id) ?: return@continuing
                val data = AppDatabase.getInstance().dailyHealthDataDao()
                    .getImmediately(startOfDayInMillis, member.id)
                if (data == null) {
                    HealthApiClient.upsertHealthData(
                        circleMemberId = member.id,
                        healthData = listOf(
                            DailyHealthDataRequest(
                                dayDate = DateUtils.utcDateToISO8601(Date(startOfDayInMillis))!!,
                                burnedCalories = burnedCalories.toInt()
                            )
                        )
                    )
                } else {
                    val modifiedData = data.getRequestDailyHealthData()
                    modifiedData.burnedCalories += burnedCalories.toInt()
                    HealthApiClient.upsertHealthData(
                        circleMemberId = member.id,
                        healthData = listOf(modifiedData)
                    )
                }
            }
    }

    /**
     * Body fat replaces the day's stored value instead of adding to it, after toTwoDecimalPlaces.
     * Every other field of an existing day is re-sent unchanged.
     */
    suspend fun upsertBodyFat(bodyFat: Double) {
        val startOfDayInMillis = DateUtils.getStartOfDayInMillis(TimelineManager.getDate() ?: Date())

        // Upsert the body fat in all unlocked circles
        val allCircles = CircleManager.getAllCirclesImmediately()
        for (circle in allCircles) {
            if (circle.isLocked()) continue

            val currentUser = net.obvolio.familytracker.api.manager.currentUser ?: continue
            val circleMember = CircleMemberManager.getCircleMember(currentUser.id, circle.id) ?: continue
            val dailyData =
                AppDatabase.getInstance().dailyHealthDataDao().getImmediately(startOfDayInMillis, circleMember.id)
            val dailyRequestData = if (dailyData != null) {
                dailyData.getRequestDailyHealthData().apply { this.bodyFat = bodyFat.toTwoDecimalPlaces() }
            } else {
                DailyHealthDataRequest(
                    dayDate = DateUtils.utcDateToISO8601(Date(startOfDayInMillis))!!,
                    bodyFat = bodyFat.toTwoDecimalPlaces()
                )
            }

            HealthApiClient.upsertHealthData(circleMember.id, listOf(dailyRequestData))
        }

        // Runs after the loop whether or not any circle matched, and uses the value as passed in,
        // not the two-decimal one.
        HealthConnectManager.insertBodyFat(bodyFat)
    }

    /**
     * Converts the entered weight with the user's saved weight unit, trims it to two decimals, and
     * sets it as the day's weight in every unlocked circle, replacing any earlier value.
     */
    suspend fun upsertWeight(weight: Double) {
        val savingValue = Preferences.weightUnit.getSavingValue(weight).toTwoDecimalPlaces()

        val startOfDayInMillis = DateUtils.getStartOfDayInMillis(TimelineManager.getDate() ?: Date())

        // Upsert the weight in all unlocked circles
        val allCircles = CircleManager.getAllCirclesImmediately()
        for (circle in allCircles) {
            if (circle.isLocked()) continue

            val currentUser = net.obvolio.familytracker.api.manager.currentUser ?: continue
            val circleMember = CircleMemberManager.getCircleMember(currentUser.id, circle.id) ?: continue
            val dailyData =
                AppDatabase.getInstance().dailyHealthDataDao().getImmediately(startOfDayInMillis, circleMember.id)
            val dailyRequestData = if (dailyData != null) {
                dailyData.getRequestDailyHealthData().apply { this.weight = savingValue }
            } else {
                DailyHealthDataRequest(
                    dayDate = DateUtils.utcDateToISO8601(Date(startOfDayInMillis))!!,
                    weight = savingValue
                )
            }

            HealthApiClient.upsertHealthData(circleMember.id, listOf(dailyRequestData))
        }

        // Health Connect gets the same converted, two-decimal value once, after all circles, even
        // if no circle was updated.
        HealthConnectManager.insertWeight(savingValue)
    }

	/**
	 * Sends one prepared day request for a member as given, with no merge against stored data.
	 */
	suspend fun upsertHealthData(
		circleMemberId: String,
		dailyHealthDataRequest: DailyHealthDataRequest
	) {
		HealthApiClient.upsertHealthData(circleMemberId, listOf(dailyHealthDataRequest))
	}

	// Adds the reading to today's health data of the current user in every unlocked circle,
	// then stores it in Health Connect.
	suspend fun upsertHeartRate(heartRateValue: Double) {
		// The reading carries the full timeline time, or now, while the day row it joins is keyed
		// by the start of that day.
		val heartRate =
			HeartRateRequest(heartRateValue, DateUtils.utcDateToISO8601(TimelineManager.getDate() ?: Date())!!)
		val sod = DateUtils.getStartOfDayInMillis(TimelineManager.getDate() ?: Date())
		CircleManager.getAllCirclesImmediately().forEach { circle ->
			if (circle.isLocked()) return@forEach
			val circleMember =
				CircleMemberManager.getCircleMember(currentUser?.id ?: return@forEach, circle.id)
					?: return@forEach
			val dailyHealthData = AppDatabase.getInstance().dailyHealthDataDao()
				.getImmediately(sod, circleMember.id)
			// With no stored day, the request holds only this reading. Otherwise the reading is
			// appended to the day's existing readings and the whole day is sent again.
			if (dailyHealthData == null) {
				HealthApiClient.upsertHealthData(
					circleMember.id,
					listOf(
						DailyHealthDataRequest(
							dayDate = DateUtils.utcDateToISO8601(Date(sod))!!,
							heartRate = mutableListOf(heartRate)
						)
					),
				)
			} else {
				dailyHealthData.getRequestDailyHealthData().apply {
					this.heartRate += heartRate
					HealthApiClient.upsertHealthData(circleMember.id, listOf(this))
				}
			}
		}
		// Health Connect receives the value cut to a whole number, so 72.9 becomes 72. This
		// happens once, after all circles.
		HealthConnectManager.insertHeartRate(heartRateValue.toLong())
	}

	// Adds the reading to today's health data of the current user in every unlocked circle,
	// then stores it in Health Connect.
	suspend fun upsertBloodPressure(systolic: Double, diastolic: Double) {
		// Built once and shared by the request of every circle.
		val bloodPressure = BloodPressureRequest(
			systolic = systolic,
			diastolic = diastolic,
			createdDate = DateUtils.utcDateToISO8601(TimelineManager.getDate() ?: Date())!!
		)
		val sod = DateUtils.getStartOfDayInMillis(TimelineManager.getDate() ?: Date())
		CircleManager.getAllCirclesImmediately().forEach { circle ->
			if (circle.isLocked()) return@forEach
			val circleMember =
				CircleMemberManager.getCircleMember(currentUser?.id ?: return@forEach, circle.id)
					?: return@forEach
			val dailyHealthData = AppDatabase.getInstance().dailyHealthDataDao()
				.getImmediately(sod, circleMember.id)
			// As for heart rate: a new day holds only this reading, and an existing day gets it
			// appended before the whole day is sent again.
			if (dailyHealthData == null) {
				HealthApiClient.upsertHealthData(
					circleMember.id,
					listOf(
						DailyHealthDataRequest(
							dayDate = DateUtils.utcDateToISO8601(Date(sod))!!,
							bloodPressure = mutableListOf(bloodPressure)
						)
					),
				)
			} else {
				dailyHealthData.getRequestDailyHealthData().apply {
					this.bloodPressure += bloodPressure
					HealthApiClient.upsertHealthData(circleMember.id, listOf(this))
				}
			}
		}
		// Stores the raw systolic and diastolic values once, after all circles, even if no circle
		// was updated.
		HealthConnectManager.insertBloodPressure(systolic = systolic, diastolic = diastolic)
	}

    /**
     * Converts the reading with the user's saved glucose unit and appends it to the day's readings
     * in every unlocked circle. Health Connect then receives the converted value, not the one
     * passed in.
     */
    suspend fun upsertBloodGlucose(bloodGlucoseValue: Double) {
        val savingBloodGlucose =
            Preferences.bloodGlucoseUnit.getSavingValue(bloodGlucoseValue)
        val date = TimelineManager.getDate()
        // The reading carries the full time, while dateTimeStamp below is the start of that day
        // and keys the row.
        val dateString = DateUtils.utcDateToISO8601(date ?: Date())!!
        val newRequest = BloodGlucoseRequest(
            value = savingBloodGlucose,
            createdDate = dateString
        )
        val dateTimeStamp = DateUtils.getStartOfDayInMillis(TimelineManager.getDate() ?: Date())
        for (circle in CircleManager.getAllCirclesImmediately()) {
            if (!circle.isLocked()) {
                // return@let leaves only this circle when the user has no membership in it; the
                // loop then goes on to the next circle.
                currentUser?.let { user ->
                    val member =
                        CircleMemberManager.getCircleMember(user.id, circle.id) ?: return@let
                    val dao = AppDatabase.getInstance().dailyHealthDataDao()
                    val existingRecord =
                        dao.getImmediately(dateTimeStamp, member.id)
                    if (existingRecord == null) {
                        HealthApiClient.upsertHealthData(
                            member.id,
                            healthData = listOf(
                                DailyHealthDataRequest(
                                    dayDate = DateUtils.utcDateToISO8601(Date(dateTimeStamp))!!,
                                    bloodGlucose = mutableListOf(newRequest)
                                )
                            )
                        )
                    } else {
                        val requestHealth = existingRecord.getRequestDailyHealthData()
                        requestHealth.bloodGlucose += newRequest
                        HealthApiClient.upsertHealthData(
                            member.id,
                            healthData = listOf(
                                requestHealth
                            )
                        )
                    }
                }
            }
        }
        HealthConnectManager.insertBloodGlucose(savingBloodGlucose)
    }

    /**
     * Adds a sleep session, given as epoch milliseconds, to the health data of the timeline day,
     * not of the day the session started or ended. A night recorded while the timeline shows the
     * next day is filed under that next day.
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
                            healthData = listOf(
                                DailyHealthDataRequest(
                                    dayDate = DateUtils.utcDateToISO8601(Date(dateTimeStamp))!!,
                                    sleepSessions = mutableListOf(newRequest)
                                )
                            )
                        )
                    } else {
                        val requestHealth = existingRecord.getRequestDailyHealthData()
                        requestHealth.sleepSessions += newRequest
                        HealthApiClient.upsertHealthData(
                            member.id,
                            healthData = listOf(
                                requestHealth
                            )
                        )
                    }
                }
            }
        }
        // Health Connect gets the original start and end times once, after all circles.
        HealthConnectManager.insertSleepSession(startTime, endTime)
    }

    /**
     * Only calls the API with the entry's id.
     */
    suspend fun deleteHealthData(id: String) {
        HealthApiClient.deleteDailyHealthData(id)
    }

    /**
     * Moves the export onto Dispatchers.IO and hands it to the downloadHealthDataExcelFile variant
     * that takes the type, headers, rows and context. context.apply only brings the Context into
     * scope as receiver.
     */
    suspend fun downloadHealthDataExcelFile(
        context: Context,
        healthDataType: HealthDataType,
        headers: List<String>,
        data: List<List<String>>
    ) {
        context.apply {
            withContext(Dispatchers.IO) {
                downloadHealthDataExcelFile(healthDataType, headers, data, context)
            }
        }
    }

    /**
     * Like the download wrapper: runs on Dispatchers.IO and forwards to the shareHealthDataFile
     * variant that takes type, file type, headers, rows and context.
     */
    suspend fun shareHealthDataFile(
        context: Context,
        fileType: FileType,
        healthDataType: HealthDataType,
        headers: List<String>,
        data: List<List<String>>
    ) {
        context.apply {
            withContext(Dispatchers.IO) {
                shareHealthDataFile(healthDataType, fileType, headers, data, context)
            }
        }
    }

    /**
     * The column count for each type must match the rows getHealthData builds: three for
     * value-and-unit types, two for steps and body fat, four for blood pressure. The when is used
     * as the return value with no else branch, so a new HealthDataType will not compile until it
     * is given headers here.
     */
    fun getHealthDataHeaders(healthDataType: HealthDataType): List<String> {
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

    /**
     * Turns stored days into report rows, with one pass per entry of monthStartDays. A day is
     * matched only when its dayDate equals the given millis exactly, so the list must hold the
     * same start-of-day values the database stores. Single-value types give one row per day. Heart
     * rate, blood pressure and blood glucose give one row per reading, stamped with date and hour,
     * or a single placeholder row when the day has none.
     */
    fun getHealthData(
        healthDataType: HealthDataType,
        healthData: List<DailyHealthData>,
        monthStartDays: List<Long>
    ): List<List<String?>> {
        val data = mutableListOf<List<String?>>()
        monthStartDays.forEach { day ->
            when (healthDataType) {
                HealthDataType.SLEEP_SESSION -> {
                    val record =
                        healthData.firstOrNull { activityData -> activityData.dayDate == day }
                    // Each session's length is its minute difference divided by 60; these are
                    // averaged over the day's sessions and printed with one decimal. Sessions of
                    // 420 and 480 minutes give 7 and 8 hours, printed as 7.5.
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

                // Steps are printed as a whole number, and the row has no unit column.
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
                    // Every reading of the day becomes its own row, in stored order.
                    record?.heartRate?.forEach { heartRate ->
                        dataList.add(
                            listOf(
                                DateUtils.formatDateWithHours(heartRate.createdDate),
                                heartRate.value.toInt().toString(),
                                healthDataType.units.first()
                            )
                        )
                    }
                    // Keeps at least one row per day, so days without readings still appear in the
                    // report.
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
                    // Locale.ROOT keeps a dot as decimal separator whatever the device locale, and
                    // %.1f rounds, so 72.46 prints as 72.5.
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
                    // The placeholder has two dash cells, so the row still fills all four blood
                    // pressure columns.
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

                // Body fat rows have two cells, matching the two headers it gets.
                HealthDataType.BODY_FAT -> {
                    val record =
                        healthData.firstOrNull { activityData -> activityData.dayDate == day }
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

    /**
     * Updates the member's existing goal of this type through the API by its id, or posts a new
     * one when the local table has none; startDate is only used for a new goal. The result is
     * whatever the chosen API call returns.
     */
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

    // region Coroutines

    suspend fun getCircleMembersGoals() {
        // Fetches goals for the user's membership in every circle. Locked circles are included,
        // because this loop has no isLocked check.
        for (circle in CircleManager.getAllCirclesImmediately()) {
            val currentUser = net.obvolio.familytracker.api.manager.currentUser ?: continue
            CircleMemberManager.getCircleMember(currentUser.id, circle.id)?.let {
                HealthApiClient.getMemberHealthGoals(it.id)
            }
        }
    }

    suspend fun deleteHealthGoal(id: String) {
        HealthApiClient.deleteHealthGoal(id)
    }

    /**
     * Reads only the local row for the start of the timeline day, and gives null when that day has
     * no stored data.
     */
    suspend fun getCurrentDateHealthData(circleMemberId: String): DailyHealthData? {
        val startOfDay = DateUtils.getStartOfDayInMillis(TimelineManager.getDate() ?: Date())
        return AppDatabase.getInstance().dailyHealthDataDao().getImmediately(startOfDay, circleMemberId)
    }

    // endregion

    // region File management

    internal fun saveHealthDataToExcelFile(
        outputStream: OutputStream,
        healthDataType: HealthDataType,
        headers: List<String>,
        data: List<List<String>>
    ) {
        // Builds a one-sheet workbook. Row 0 holds the headers and rows 1 to n the data, followed
        // by a merged footer row and a merged link row. It writes the workbook to outputStream and
        // then closes both the stream and the workbook, so the caller must not reuse the stream.
        val workbook = XSSFWorkbook()
        val sheet = workbook.createSheet(Resources.getString(healthDataType.title))
        // Widths are in 1/256 of a character. A 4-letter header and a first-row value of 10
        // characters give max(16, 22) × 256 = 5632, room for 22 characters. Rows after the first
        // are not measured.
        headers.forEachIndexed { index, header ->
            // Column fits the longer of the header and the first row's value
            sheet.setColumnWidth(
                index,
                max((header.length + 12) * 256, ((data.getOrNull(0)?.getOrNull(index)?.length ?: 0) + 12) * 256)
            )
        }
        val headerCellStyle = workbook.createCellStyle()
        headerCellStyle.apply {
            alignment = HorizontalAlignment.CENTER
            verticalAlignment = VerticalAlignment.CENTER
            wrapText = true
        }
        val mainColorFont = workbook.createFont()
        mainColorFont.bold = true
        mainColorFont.color = IndexedColors.WHITE.index
        mainColorFont.fontHeightInPoints = 15
        // The header fill here uses the same RGB triple as the header in saveHealthDataToPdfFile,
        // and the footer and link rows below reuse this color.
        val mainColor = XSSFColor(byteArrayOf(0x3A.toByte(), 0x6D.toByte(), 0xE5.toByte()), null)
        headerCellStyle.setFillForegroundColor(mainColor)
        headerCellStyle.fillPattern = FillPatternType.SOLID_FOREGROUND
        headerCellStyle.setFont(mainColorFont)
        val headerRow = sheet.createRow(0)
        headerRow.heightInPoints = 30f
        headers.forEachIndexed { index, header ->
            val headerCell = headerRow.createCell(index)
            headerCell.setCellValue(header)
            headerCell.cellStyle = headerCellStyle
        }
        val font = workbook.createFont()
        font.bold = true
        font.color = IndexedColors.BLACK.index
        font.fontHeightInPoints = 13
        val evenRowsCellStyle = workbook.createCellStyle()
        evenRowsCellStyle.apply {
            alignment = HorizontalAlignment.CENTER
            verticalAlignment = VerticalAlignment.CENTER
            setFont(font)
            setFillForegroundColor(XSSFColor(byteArrayOf(0xD9.toByte(), 0xEA.toByte(), 0xF7.toByte()), null))
            fillPattern = FillPatternType.SOLID_FOREGROUND
        }
        val oddRowsCellStyle = workbook.createCellStyle()
        oddRowsCellStyle.apply {
            alignment = HorizontalAlignment.CENTER
            verticalAlignment = VerticalAlignment.CENTER
            setFont(font)
            setFillForegroundColor(XSSFColor(byteArrayOf(0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte()), null))
            fillPattern = FillPatternType.SOLID_FOREGROUND
        }
        // Data row idx goes to sheet row idx + 1, below the header. Sheet rows 1, 3, 5 take
        // evenRowsCellStyle and rows 2, 4, 6 take oddRowsCellStyle.
        data.forEachIndexed { idx, rowStrings ->
            val row = sheet.createRow(idx + 1)
            row.heightInPoints = 25f
            rowStrings.forEachIndexed { cellIdx, cellString ->
                val cell = row.createCell(cellIdx)
                cell.setCellValue(cellString)
                if ((idx + 1) % 2 == 0) cell.cellStyle = oddRowsCellStyle else cell.cellStyle = evenRowsCellStyle
            }
        }
        // The footer sits right after the last data row, at data.size + 1; with no data rows it
        // lands on row 1.
        val lastRow = sheet.createRow(data.size + 1)
        // Merging across headers.size columns needs at least two headers, because POI rejects a
        // merged region of a single cell.
        sheet.addMergedRegion(CellRangeAddress(lastRow.rowNum, lastRow.rowNum, 0, headers.size - 1))
        val lastRowCell = lastRow.createCell(0)
        val lastRowCellStyle = workbook.createCellStyle()
        lastRowCellStyle.apply {
            alignment = HorizontalAlignment.CENTER
            verticalAlignment = VerticalAlignment.CENTER
            wrapText = true
        }
        val lastRowFont = workbook.createFont()
        lastRowFont.bold = true
        lastRowFont.color = IndexedColors.WHITE.index
        lastRowFont.fontHeightInPoints = 13
        lastRowCellStyle.setFillForegroundColor(mainColor)
        lastRowCellStyle.fillPattern = FillPatternType.SOLID_FOREGROUND
        lastRowCellStyle.setFont(lastRowFont)
        lastRowCell.setCellValue(Resources.getString(R.string.health_report_file_footer_text))
        lastRowCell.cellStyle = lastRowCellStyle

        // The link row follows the footer at data.size + 2 and is merged the same way.
        val linkRow = sheet.createRow(data.size + 2)
        sheet.addMergedRegion(
            CellRangeAddress(
                linkRow.rowNum,
                linkRow.rowNum,
                0,
                headers.size - 1
            )
        )
        val linkCell = linkRow.createCell(0)
        val linkCellStyle = workbook.createCellStyle()
        linkCellStyle.apply {
            alignment = HorizontalAlignment.CENTER
            verticalAlignment = VerticalAlignment.CENTER
            wrapText = true
        }
        val linkFont = workbook.createFont()
        linkFont.bold = true
        linkFont.color = IndexedColors.WHITE.index
        linkFont.fontHeightInPoints = 13
        linkCellStyle.setFillForegroundColor(mainColor)
        linkCellStyle.fillPattern = FillPatternType.SOLID_FOREGROUND
        linkCellStyle.setFont(linkFont)
        val createHelper = workbook.creationHelper
        // The cell shows the click text and opens the address from the download_app_link resource.
        val link = createHelper.createHyperlink(HyperlinkType.URL).apply {
            address = Resources.getString(R.string.download_app_link)
        }
        val hyperLinkCell = XSSFHyperlink(link)
        linkCell.setHyperlink(hyperLinkCell)
        linkCell.setCellValue(Resources.getString(R.string.click_here))
        linkCell.cellStyle = linkCellStyle
        // The workbook exists only in memory until this write. The stream is closed right after,
        // and then the workbook is released.
        workbook.write(outputStream)
        outputStream.close()
        workbook.close()
    }

    internal fun saveHealthDataToPdfFile(
        outputStream: OutputStream,
        healthDataType: HealthDataType,
        headers: List<String>,
        data: List<List<String>>
    ) {
        // Lays out an A4 PDF: a three-cell header with two images and the report title, a blank
        // line, a table of headers and striped rows, and then a footer paragraph with a link.
        // rowIndex starts at 1 and is used for the striping below.
        var rowIndex = 1
        val writer = PdfWriter(outputStream)
        val pdf = PdfDocument(writer)
        val document = Document(pdf, PageSize.A4)
        // The !! throws if either drawable cannot be loaded. The logo is drawn at 40 by 40 points
        // and the second image at 60 by 60.
        val logo = bitmapToImage(Resources.getDrawable(R.drawable.logo)!!.toBitmap(), 40f, 40f)
        val obvolioCreds = bitmapToImage(
            Resources.getDrawable(R.drawable.ic_obvolio)!!.toBitmap(),
            60f,
            60f
        )

        // The title column gets 400 against 50 for each image column, and the table spans the full
        // page width.
        val headerTable = Table(floatArrayOf(50f, 400f, 50f)).setWidth(UnitValue.createPercentValue(100f))
        headerTable.addCell(Cell().add(logo).setBorder(Border.NO_BORDER))
        // addCell returns the table, so the setVerticalAlignment and setMarginTop after the
        // closing parenthesis apply to headerTable, not to the title cell. The same holds on the
        // next line, where the later setMarginTop(10f) replaces this 30f.
        headerTable.addCell(Cell().add(Paragraph(String.format(Resources.getString(R.string.s_report), Resources.getString(healthDataType.title))).setBold().setFontSize(30f)).setBorder(Border.NO_BORDER).setTextAlignment(TextAlignment.CENTER)).setVerticalAlignment(com.itextpdf.layout.properties.VerticalAlignment.MIDDLE).setMarginTop(30f)
        headerTable.addCell(Cell().add(obvolioCreds).setBorder(Border.NO_BORDER).setTextAlignment(TextAlignment.RIGHT)).setMarginTop(10f).setVerticalAlignment(com.itextpdf.layout.properties.VerticalAlignment.MIDDLE)
        document.add(headerTable)
        // A paragraph holding only a line break puts space between the header and the data table.
        document.add(Paragraph("\n"))

        // One column per header, all given equal width. Cells fill the table in order, so every
        // data row must have exactly headers.size cells, or the following rows shift.
        val table = Table(FloatArray(headers.size) { 100f })
        table.setWidth(UnitValue.createPercentValue(100f))
        val bgColorHeaders = DeviceRgb(0x3A, 0x6D, 0xE5)
        val textColorHeaders = DeviceRgb(255, 255, 255)
        headers.forEach { header ->
            table.addCell(
                Cell()
                    .add(Paragraph(header).setFontColor(textColorHeaders).setBold())
                    .setBackgroundColor(bgColorHeaders)
                    .setBold()
                    .setFontSize(16f)
                    .setPadding(5f)
                    .setTextAlignment(TextAlignment.CENTER)
                    .setVerticalAlignment(com.itextpdf.layout.properties.VerticalAlignment.MIDDLE)
            )
        }

        val oddRowsOddCols = DeviceRgb(255, 255, 255)
        val oddRowsEvenCols = DeviceRgb(0xD9, 0xEA, 0xF7)
        // The post-increment checks 1 % 2 for the first row, which takes oddRowsOddCols; the
        // second row takes oddRowsEvenCols, and so on.
        data.forEach { row ->
            val bgColor = if (rowIndex++ % 2 == 0) oddRowsEvenCols else oddRowsOddCols
            row.forEach { cell ->
                table.addCell(
                    Cell().add(Paragraph(cell))
                        .setBackgroundColor(bgColor)
                        .setPadding(5f)
                        .setFontSize(14f)
                        .setTextAlignment(TextAlignment.CENTER)
                        .setVerticalAlignment(com.itextpdf.layout.properties.VerticalAlignment.MIDDLE)
                )
            }
        }
        document.add(table)

        // The footer text and the link share one centered, bold, italic paragraph, and the link
        // text opens the download address through a URI action.
        val lastRow = Paragraph(Resources.getString(R.string.health_report_file_footer_text)).setTextAlignment(TextAlignment.CENTER).setBold().setFontSize(18f).setMarginTop(25f).setItalic()
        val hyperLink =
            Link(Resources.getString(R.string.click_here), PdfAction.createURI(Resources.getString(R.string.download_app_link)))
        lastRow.add(hyperLink)
        document.add(lastRow)

        // Closing the document completes the PDF, and through iText it also closes the PdfDocument
        // and the writer.
        document.close()
    }

    /**
     * Encodes the bitmap as PNG bytes that iText can read, then sets the image size in points. PNG
     * is lossless, so the quality value 100 has no effect.
     */
    private fun bitmapToImage(bmp: Bitmap, width: Float, height: Float): Image {
        val stream = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val imageData = ImageDataFactory.create(stream.toByteArray())

        return Image(imageData).setWidth(width).setHeight(height)
    }

    // endregion

    // Height (cm) and weight (kg) from the user's health profile, falling back to age-based averages
    private suspend fun getHeightAndWeight(): Pair<Double, Double>? {
        // Null without a current user, and null when the profile lacks height or weight and no age
        // is saved.
        val user = currentUser ?: return null

        val userHealthProfile = UserManager.getUserHealthProfile(user.id)
        val height = userHealthProfile?.height?.toDouble()
        val weight = userHealthProfile?.weight?.toDouble()
        // When both profile values are present they are used as they are. When only one is present
        // it is kept, and the other comes from the age table; height 170 with no weight at age 30
        // gives 170 to 76.0.
        return if (height != null && weight != null) height to weight
        else {
            val age = Preferences.userAge?.toInt() ?: return null
            val calculatedHeight = height ?: getAverageHeight(age)
            val calculatedWeight = weight ?: getAverageWeight(age)
            calculatedHeight to calculatedWeight
        }
    }

    // Function to get the average weight based on age
    private fun getAverageWeight(age: Int, isMale: Boolean = true): Double {
        // Ages 6 to 25 are looked up, and any other age uses the age-25 value. Callers here pass
        // only the age, so the male table is used.
        val averageWeightsMale = mapOf(
            6 to 20.0, 7 to 22.0, 8 to 25.0, 9 to 28.0, 10 to 32.0,
            11 to 36.0, 12 to 41.0, 13 to 45.0, 14 to 50.0, 15 to 56.0,
            16 to 60.0, 17 to 64.0, 18 to 68.0, 19 to 70.0, 20 to 72.0,
            21 to 73.0, 22 to 74.0, 23 to 75.0, 24 to 75.5, 25 to 76.0
        )

        val averageWeightsFemale = mapOf(
            6 to 19.0, 7 to 21.0, 8 to 24.0, 9 to 27.0, 10 to 31.0,
            11 to 35.0, 12 to 40.0, 13 to 44.0, 14 to 49.0, 15 to 53.0,
            16 to 55.0, 17 to 57.0, 18 to 58.0, 19 to 58.5, 20 to 59.0,
            21 to 59.5, 22 to 60.0, 23 to 60.2, 24 to 60.5, 25 to 61.0
        )

        return if (isMale) averageWeightsMale[age] ?: 76.0 else averageWeightsFemale[age] ?: 61.0
    }

    // Function to get the average height based on age
    private fun getAverageHeight(age: Int, isMale: Boolean = true): Double {
        // Average heights in cm for males and females by age (ages 6 to 25)
        val averageHeightsMale = mapOf(
            6 to 115.0, 7 to 121.0, 8 to 127.0, 9 to 133.0, 10 to 138.0,
            11 to 144.0, 12 to 149.0, 13 to 156.0, 14 to 163.0, 15 to 169.0,
            16 to 173.0, 17 to 175.0, 18 to 176.0, 19 to 176.5, 20 to 177.0,
            21 to 177.3, 22 to 177.5, 23 to 177.6, 24 to 177.7, 25 to 177.8
        )

        val averageHeightsFemale = mapOf(
            6 to 114.0, 7 to 120.0, 8 to 126.0, 9 to 132.0, 10 to 138.0,
            11 to 144.0, 12 to 150.0, 13 to 156.0, 14 to 159.0, 15 to 161.0,
            16 to 162.0, 17 to 162.5, 18 to 163.0, 19 to 163.2, 20 to 163.5,
            21 to 163.6, 22 to 163.7, 23 to 163.8, 24 to 163.9, 25 to 164.0
        )

        // Same rule as the weight table: outside ages 6 to 25 the age-25 value is used, with the
        // male table by default. Age 40 gives 177.8.
        return if (isMale) averageHeightsMale[age] ?: 177.8 else averageHeightsFemale[age] ?: 164.0
    }

    /**
     * The stride is 0.413 × height in metres, and steps × stride / 1000 gives kilometres, which
     * are multiplied by 0.57 × weight. For 175 cm, 70 kg and 10,000 steps: a stride of 0.72275 m,
     * 7.2275 km, and 7.2275 × 39.9 ≈ 288.4.
     */
    private suspend fun getCaloriesBySteps(steps: Double) = getHeightAndWeight()?.let { (height, weight) ->
        val strideLength = (height / 100) * 0.413 // Convert height from cm to meters
        val distance = (steps * strideLength) / 1000 // Convert to kilometers
        distance * (weight * 0.57)
    }

    /**
     * Uses the same per-kilometre factor of 0.57 × weight, with no stride needed; 5 km at 70 kg
     * gives 199.5.
     */
    private suspend fun getCaloriesByDistance(distance: Double) = getHeightAndWeight()?.let { (_, weight) ->
        distance * (weight * 0.57)
    }

    /**
     * The distance step of getCaloriesBySteps on its own; null when there is no height and weight
     * estimate.
     */
    private suspend fun getDistance(steps: Double) = getHeightAndWeight()?.let { (height, weight) ->
        val strideLength = (height / 100) * 0.413 // Convert height from cm to meters
        (steps * strideLength) / 1000 // Convert to kilometers
    }

    /**
     * The inverse of getDistance: kilometres × 1000 divided by the stride in metres.
     */
    private suspend fun getSteps(distance: Double): Double? = getHeightAndWeight()?.let { (height, _) ->
        val strideLength = (height / 100) * 0.413 // Convert height from cm to meters
        (distance * 1000) / strideLength
    }

    /**
     * Resets the permission flag to false, so the permission counts as not yet requested.
     */
    fun clear() {
        healthConnectPermissionRequested = false
    }
}
