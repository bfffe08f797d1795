/*
 * Once a day, while the device is charging and online, lets EngageNotificationManager decide
 * whether to show an engagement notification. enqueueWork registers a unique periodic request and
 * keeps any one that is already scheduled. doWork applies a 10-minute throttle before the check.
 * Its timestamp is separate from FetchingSubscriptionsWorker's, because each companion holds its
 * own.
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
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.EngageNotificationManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

class ShowEngageNotificationWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {
    companion object {

        /**
         * With KEEP, enqueueing again under this name leaves an existing schedule unchanged.
         */
        private const val PERIODIC_WORK_NAME = "ShowEngageNotification"
        /**
         * Shared by all instances in this process and reset when the process restarts.
         */
        private var lastTimeWorked: Date? = null
        private const val PREVENT_MULTIPLE_FETCH_IN_MINUTES = 10
        fun enqueueWork() {
            Logger.debug("enqueueWork called on show engage notification if needed!")
            try {
                // Same constraints as the subscription worker; the run waits until both charging
                // and a connection hold.
                val constraints = Constraints.Builder()
                    .setRequiresCharging(true)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
                val myWorkRequest =
                    PeriodicWorkRequest.Builder(
                        ShowEngageNotificationWorker::class.java,
                        24,
                        TimeUnit.HOURS
                    )
                        .setConstraints(constraints)
                        .build()
                Logger.debug("Scheduling work that show engage notification if needed!")
                WorkManager.getInstance(app).enqueueUniquePeriodicWork(
                    PERIODIC_WORK_NAME,
                    ExistingPeriodicWorkPolicy.KEEP,
                    myWorkRequest
                )
            } catch (ex: Exception) {
                Logger.error("Couldn't enqueue work that show engage notification if needed!", ex)
            }
        }
    }

    override suspend fun doWork(): Result {
        Logger.debug("🧑‍🏭 doWork Called to show engage notification!")
        return withContext(Dispatchers.Default) {
            try {
                // prevent multiple runs within a short time
                val currentDate: Date? = TimelineManager.getDate()
                // If TimelineManager has no date, the throttle is skipped and the notification
                // check still runs.
                if (currentDate != null) {
                    if (lastTimeWorked != null) {
                        val diff: Long =
                            DateUtils.getDateDiff(
                                lastTimeWorked!!,
                                currentDate,
                                TimeUnit.MINUTES
                            )
                        // For example, a last run 4 minutes ago gives a diff of 4, so the run ends
                        // as success without checking; 12 minutes passes.
                        if (diff < PREVENT_MULTIPLE_FETCH_IN_MINUTES) {
                            return@withContext Result.success()
                        }
                    }
                    // Set before the check, so even a run that throws blocks another for 10
                    // minutes.
                    lastTimeWorked = currentDate
                }
                EngageNotificationManager.showEngageNotificationIfNeeded()
                Result.success()
            } catch (exception: Exception) {
                // Only the exception's cause goes into the message text, so it can read "null"
                // when there is no cause; the full exception is still passed to the logger.
                Logger.error("Couldn't show engage notification, cause: ${exception.cause}", exception)
                Result.failure()
            }
        }
    }
}
