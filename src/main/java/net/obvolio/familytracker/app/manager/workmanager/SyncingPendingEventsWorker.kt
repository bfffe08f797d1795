/*
 * Schedules and runs a one-off background job that publishes pending sent events. enqueueWork
 * builds a request that waits for a connected network and enqueues it under a single unique name.
 * WorkManager later calls doWork, which first sets up the current user and circle and only then
 * publishes. It returns failure when that setup fails or when publishing throws.
 */
package net.obvolio.familytracker.app.manager.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.manager.SentEventsManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

/**
 * Publishes the sent events still pending, once a network connection is there.
 */
class SyncingPendingEventsWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {
    companion object {
        private const val WORK_NAME = "SyncingPendingEvents"

        /**
         * Exceptions from building or enqueueing the request are logged and swallowed, so the
         * caller gets no sign that nothing was scheduled.
         */
        fun enqueueWork() {
            Logger.debug("enqueueWork called on SyncingPendingEventsWorker!")
            try {
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

                val workRequest = OneTimeWorkRequest.Builder(SyncingPendingEventsWorker::class.java)
                    .setConstraints(constraints)
                    .build()
                // KEEP leaves a run that is already waiting in place, so many calls make one run.
                WorkManager.getInstance(app).enqueueUniqueWork(
                    WORK_NAME,
                    ExistingWorkPolicy.KEEP,
                    workRequest
                )
            } catch (e: Exception) {
                Logger.error("Couldn't enqueue work that sync pending events", e)
            }
        }
    }

    override suspend fun doWork(): Result {
        Logger.debug("🧑‍🏭 doWork Called to publish pending events")

        // The work runs on the Default dispatcher. WorkManager does not retry a failure result, so
        // a failed run needs another enqueueWork call before it happens again.
        return withContext(Dispatchers.Default) {
            return@withContext try {
                // Publishing needs the user and circle loaded first; if they can't be loaded, the
                // work ends as a failure.
                if (UserManager.initializeCurrentUserAndCircle()) {
                    SentEventsManager.publishAllPendingEvents()
                    CrashlyticsManager.log("Success publishAllPendingEvents inside SyncingPendingEventsWorker!")
                    Result.success()
                } else {
                    Result.failure()
                }
            } catch (e: Exception) {
                CrashlyticsManager.log("failed publishAllPendingEvents inside SyncingPendingEventsWorker!")
                Logger.error("Couldn't publish pending events, cause: ", e)
                Result.failure()
            }
        }
    }
}
