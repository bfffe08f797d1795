/*
 * Runs a background job every 12 hours, while the device is charging and online, that pulls app
 * configuration, syncs health data and may show an app-update notification. enqueueWork registers
 * the periodic request once under a fixed unique name, and WorkManager then calls doWork. doWork
 * loads the current user and circle first. It then skips the run if one happened in the last 10
 * minutes or if the app is in the foreground.
 */
package net.obvolio.familytracker.app.manager.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.manager.AppConfig
import net.obvolio.familytracker.api.manager.GooglePlayActionManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.HealthManager
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

class SyncHealthDataWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    companion object {
        /**
         * Unique key for the periodic request; any enqueue under this name shares the same
         * schedule slot.
         */
        private const val PERIODIC_WORK_NAME = "FetchingAppConfig"

        /**
         * To make sure this work manager does not wake up multiple times withing a window
         */
        private const val PREVENT_MULTIPLE_FETCH_IN_MINUTES = 10
        /**
         * Kept in the companion object, so every worker instance in the process shares it; it is
         * not persisted, so the 10-minute throttle only holds within one process and starts as
         * null after a restart.
         */
        private var lastTimeWorked : Date? = null

        fun enqueueWork() {
            Logger.debug("enqueueWork called on FetchingAppConfigWorker!")
            try {
                // Both constraints must hold at once, so the job waits until the device is
                // charging and connected.
                val constraints = Constraints.Builder()
                    .setRequiresCharging(true)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

                val workRequest =
                    PeriodicWorkRequest.Builder(
                        SyncHealthDataWorker::class.java,
                        12L, TimeUnit.HOURS
                    )
                        .setConstraints(constraints)
                        .build()
                Logger.debug("Scheduling work that fetch app config!")
                // KEEP leaves an already scheduled request with this name untouched, so calling
                // enqueueWork on every start does not reset the 12-hour timer.
                WorkManager.getInstance(app).enqueueUniquePeriodicWork(
                    PERIODIC_WORK_NAME,
                    ExistingPeriodicWorkPolicy.KEEP,
                    workRequest
                )
            } catch (e: Exception) {
                Logger.error("Couldn't enqueue work that fetch app config!", e)
            }
        }
    }

    override suspend fun doWork(): Result {
        Logger.debug("🧑‍🏭 doWork Called to get app config!")

        // Any exception from the calls below is caught and turned into Result.failure instead of
        // escaping the worker.
        return withContext(Dispatchers.Default) {
            try {
                // Without a loaded user and circle nothing is synced, and the run reports failure.
                if (UserManager.initializeCurrentUserAndCircle()) {
                    /**
                     * Skip the run of work manager if it's already fired in the last 10 minutes
                     */
                    TimelineManager.getDate()?.let { now ->
                        if (lastTimeWorked != null && DateUtils.getDateDiff(
                                lastTimeWorked!!,
                                now,
                                TimeUnit.MINUTES
                            ) < PREVENT_MULTIPLE_FETCH_IN_MINUTES
                        ) {
                            return@withContext Result.success()
                        }
                        // The time is stored before the foreground check, so a run skipped for
                        // foreground still opens a new window: a difference of 7 minutes from the
                        // stored time ends the next run, while 12 lets it through. If getDate
                        // returns null, the check and the store are both skipped.
                        lastTimeWorked = now
                    }

                    // Foreground runs end as success without pulling config or syncing.
                    if (app.isForegrounded) {
                        return@withContext Result.success()
                    }

                    AppConfig.pullConfigurations()
                    HealthManager.syncHealthDataWithHealthConnectApp()

                    // Both gates must pass before the notification is shown: the app must want an
                    // update, and Google Play must report one as available.
                    if (app.shouldUpdateApp()) {
                        if (GooglePlayActionManager.appUpdateIsAvailableOnGooglePlay()) {
                            NotificationsManager.showUpdateAppNotification()
                        }
                    }
                    Logger.debug("Called pullConfigurations by a work manager!")
                    Result.success()
                } else {
                    Result.failure()
                }
            } catch (e: Exception) {
                Logger.error("Couldn't get app config, cause: ${e.cause}", e)
                Result.failure()
            }
        }
    }
}
