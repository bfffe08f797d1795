/*
 * Sends the user's pending events in the background roughly every 15 minutes while a network
 * connection exists. enqueueWork registers the periodic request once under a unique name, and
 * WorkManager then calls doWork. doWork loads the current user and circle and then publishes all
 * pending events. Crashlytics breadcrumbs are logged around the publish call so a report shows how
 * far it got.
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
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.manager.SentEventsManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

class SyncingLastStateWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {
    companion object {
        private const val PERIODIC_WORK_NAME = "SyncingLastState"

        fun enqueueWork() {
            Logger.debug("enqueueWork called on SyncingLastStateWorker!")
            try {
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

                // 15 minutes is the shortest interval WorkManager allows for periodic work.
                val workRequest =
                    PeriodicWorkRequest.Builder(SyncingLastStateWorker::class.java, 15L, TimeUnit.MINUTES)
                        .setConstraints(constraints)
                        .build()
                Logger.debug("Scheduling work that sends last user's data!")
                // KEEP leaves an existing schedule in place, so repeated enqueueWork calls do not
                // restart the 15-minute cycle.
                WorkManager.getInstance(app).enqueueUniquePeriodicWork(
                    PERIODIC_WORK_NAME,
                    ExistingPeriodicWorkPolicy.KEEP,
                    workRequest
                )
            } catch (e: Exception) {
                Logger.error("Couldn't enqueue work that sync last state of the user", e)
            }
        }
    }

    override suspend fun doWork(): Result {
        Logger.debug("🧑‍🏭 doWork Called to upstream last user data")

        return withContext(Dispatchers.Default) {
            return@withContext try {
                // Events are published only after the user and circle load; otherwise the run
                // reports failure.
                if (UserManager.initializeCurrentUserAndCircle()) {
                    // The log before and the log after the publish call let a crash report tell a
                    // run that stopped mid-publish from one that finished.
                    CrashlyticsManager.log("Called upstreamLastState inside SyncingLastStateWorker!")
                    SentEventsManager.publishAllPendingEvents(true, true)
                    CrashlyticsManager.log("Success upstreamLastState inside SyncingLastStateWorker!")
                    Logger.debug("Called upstreamLastState inside SyncingLastStateWorker!")
                    Result.success()
                } else {
                    Result.failure()
                }
            } catch (e: Exception) {
                // Marks the failed path in Crashlytics so it can be told apart from a publish that
                // never started.
                CrashlyticsManager.log("failed upstreamLastState inside SyncingLastStateWorker!")
                Logger.error("Couldn't publish last state data, cause: ", e)
                Result.failure()
            }
        }
    }
}
