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
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.models.DailyHealthDataRequest
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils

object HealthManager {
    private val mutex = Mutex()

    /**
     * Whether the Health Connect permission has been requested.
     */
    var healthConnectPermissionRequested = false


    private const val NO_VALUE_TEXT = "  -  "
    private const val SHOW_INIT_DATA_DAY_COUNT = 1

    /**
     * Opens the Health Connect app by its package name, shows a toast when it has no launch
     * intent, and logs any failure.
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
            Logger.error(e)
        }
    }


    suspend fun syncHealthDataWithHealthConnectApp() {
        // The mutex serializes syncs, so two concurrent callers cannot both pass the five-minute
        // check and upload the same days twice.
        mutex.withLock {
            try {
                if (!NetworkUtils.isNetworkAvailable()) return

                // pause sync when app is in background
                val lastSyncTimeHealthConnect = Preferences.getLastTimeSyncWithHealthConnect()
                // A stored time of 0 means no sync has run yet, so the first sync proceeds even in
                // the background.
                if (lastSyncTimeHealthConnect != 0L && !app.isForegrounded) {
                    val elapsedTimeSinceBackground =
                        System.currentTimeMillis() - lastSyncTimeHealthConnect
                    // 4 h = 14,400,000 ms; in the background, a sync is skipped until this long
                    // after the last one.
                    val backgroundDelay = 4 * 60 * 60 * 1000L
                    if (elapsedTimeSinceBackground < backgroundDelay) {
                        return
                    }
                }

                // we want max 1 sync every 5 minutes
                if (lastSyncTimeHealthConnect == 0L || (System.currentTimeMillis() - lastSyncTimeHealthConnect) >= 5 * 60 * 1000L) {
                    // The time is stored before any upload, so a failed or throwing attempt still
                    // waits the full 5 minutes (300,000 ms) before retrying.
                    Preferences.setLastTimeSyncWithHealthConnect(System.currentTimeMillis())

                    // upload unpublished steps
                    val unpublishedCurrentDaySteps = Preferences.getUnpublishedCurrentDaySteps()
                    val unpublishedYesterdaySteps = Preferences.getUnpublishedYesterdaySteps()

                    // A count of 0 means nothing is pending for that day.
                    if (unpublishedCurrentDaySteps != 0L) {
                        upsertSteps(unpublishedCurrentDaySteps.toDouble())
                    }
                    if (unpublishedYesterdaySteps != 0L) {
                        upsertSteps(unpublishedYesterdaySteps.toDouble(), true)
                    }

                    // upload step counts on Health Connect automatically
                    val healthConnectAvailable = HealthConnectManager.checkServiceAvailable()
                    if (healthConnectAvailable && HealthConnectManager.checkReadPermissions()) {
                        val circleMember =
                            CircleMemberManager.getCircleMember(currentUser!!, currentCircle!!)
                        if (circleMember != null) {
                            val latestHealthData =
                                AppDatabase.getInstance().dailyHealthDataDao()
                                    .getLastDayHealthData(
                                        circleMemberId = circleMember.id
                                    )

                            // TimelineManager's date, when present, stands in for the current
                            // time; otherwise the wall clock is used.
                            val currentDate = TimelineManager.getDate()?.time ?: Date().time
                            val startDate: Long
                            val endDate: Long

                            // start sync from latest data we got or from the look-back window if we don't have anything yet
                            if (latestHealthData == null) {
                                endDate = currentDate
                                // With no stored days, the sync starts at midnight of currentDate
                                // minus the look-back days; for example, 7 days starts 604,800,000
                                // ms before that midnight.
                                startDate =
                                    DateUtils.getStartOfDayInMillis(Date(currentDate)) - RemoteConfigManager.healthReportsLookBackDays * 86400000L
                            } else {
                                // sync until current date
                                endDate = currentDate

                                // refresh the last {healthReportDaysToRefresh} days before the latest stored day
                                val refreshStartDate =
                                    latestHealthData.dayDate - RemoteConfigManager.healthReportDaysToRefresh * 86400000L

                                // max is 30 days back
                                val maxLookBackDate = currentDate - (30L * 24L * 60L * 60L * 1000L)

                                // The later of the two dates wins, so the window never starts more
                                // than 30 days (2,592,000,000 ms) back. For example, a latest day
                                // 10 days ago with 3 refresh days starts 13 days back, while a
                                // latest day 40 days ago is clamped to 30.
                                startDate = maxOf(refreshStartDate, maxLookBackDate)
                            }

                            // Both bounds are converted in the device's time zone, so day
                            // boundaries follow local midnight.
                            val fromLocalDate = LocalDateTime.ofInstant(
                                Instant.ofEpochMilli(startDate),
                                ZoneId.systemDefault()
                            )
                            val toLocalDate =
                                LocalDateTime.ofInstant(
                                    Instant.ofEpochMilli(endDate),
                                    ZoneId.systemDefault()
                                )

                            // Fetched once and reused for every circle below.
                            val healthConnectValues =
                                HealthConnectManager.getAggregateHealthIntoDays(
                                    fromLocalDate,
                                    toLocalDate
                                )

                            // sync to circles that also have permission for health data
                            val allCircles = CircleManager.getAllCirclesImmediately()

                            for (circle in allCircles) {
                                if (circle.isLocked()) continue

                                val currentExistingUser = currentUser
                                if (currentExistingUser != null) {
                                    // The membership is looked up per circle and shadows the
                                    // member found above.
                                    val circleMember = CircleMemberManager.getCircleMember(
                                        currentExistingUser.id,
                                        circle.id
                                    )

                                    if (circleMember != null) {
                                        // check received permissions from the server
                                        val memberConfig =
                                            CircleMemberManager.getMemberConfigImmediately(circleMember.id)
                                        // Only an explicit disabled flag skips the circle; a
                                        // missing config still uploads.
                                        if (memberConfig != null && !memberConfig.healthDataSharingEnabled) {
                                            continue
                                        }

                                        val healthDataSharingChangedDate =
                                            memberConfig?.healthDataSharingStateChangedDate
                                        val filteredHealthConnectValues: List<DailyHealthDataRequest>
                                        // Only days on or after the sharing-state change are sent,
                                        // so data from before sharing was enabled is not uploaded.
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
                                                    ?: Date().time) - 365L * 86400000L
                                            // Without a change date, days older than 365 days are
                                            // dropped.
                                            filteredHealthConnectValues = healthConnectValues.filter { healthData ->
                                                DateUtils.iso8601ToLocalDate(healthData.dayDate).time >= permissionDate
                                            }
                                        }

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
                Logger.error(e)
            }

        }
    }


}
