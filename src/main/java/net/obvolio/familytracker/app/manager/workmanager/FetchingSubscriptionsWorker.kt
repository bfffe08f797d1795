/*
 * Once a day, while the device is charging and online, refreshes the user's subscriptions in the
 * background and may post a special-offer notification. enqueueWork registers a unique 24-hour
 * periodic request. WorkManager then calls doWork, which loads the user and circle, applies a
 * 10-minute throttle, fetches subscriptions and disables freemium places. It then goes through the
 * offer checks in order, and any missing piece ends the run as success. Exceptions are logged and
 * turn the run into a failure.
 */
package net.obvolio.familytracker.app.manager.workmanager

import android.content.Context
import android.os.Bundle
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.firebase.messaging.RemoteMessage
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.OffersGroup
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils

class FetchingSubscriptionsWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {
    companion object {

        /**
         * Unique work name; with KEEP, calling enqueueWork again while this name is already
         * scheduled leaves the existing schedule as it is.
         */
        private const val PERIODIC_WORK_NAME = "FetchingSubscriptions"
        /**
         * Lives in the companion, so it is shared by every worker instance in this process and is
         * lost when the process ends; the throttle only covers runs within one process lifetime.
         */
        private var lastTimeWorked: Date? = null
        private const val PREVENT_MULTIPLE_FETCH_IN_MINUTES = 10
        fun enqueueWork() {
            Logger.debug("enqueueWork called on FetchingSubscriptionsWorker!")
            try {
                // Both constraints must hold before WorkManager starts a run, so a phone that is
                // never charged while online never runs this work.
                val constraints = Constraints.Builder()
                    .setRequiresCharging(true)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
                val myWorkRequest =
                    PeriodicWorkRequest.Builder(
                        FetchingSubscriptionsWorker::class.java,
                        24,
                        TimeUnit.HOURS
                    )
                        .setConstraints(constraints)
                        .build()
                Logger.debug("Scheduling work that fetch subscriptions!")
                // KEEP makes repeated calls, for example on each app start, harmless: the first
                // registered request keeps its own timing.
                WorkManager.getInstance(app).enqueueUniquePeriodicWork(
                    PERIODIC_WORK_NAME,
                    ExistingPeriodicWorkPolicy.KEEP,
                    myWorkRequest
                )
            } catch (ex: Exception) {
                // Scheduling errors are logged and swallowed, so callers never see them.
                Logger.error("Couldn't enqueue work to fetch subscriptions!", ex)
            }
        }
    }

    override suspend fun doWork(): Result {
        Logger.debug("🧑‍🏭 doWork Called to get subscriptions!")
        return withContext(Dispatchers.Default) {
            try {
                val userAvailable: Boolean =
                    UserManager.initializeCurrentUserAndCircle()
                // Without a user and circle there is nothing to fetch for, so the run ends as
                // failure.
                if (!userAvailable) return@withContext Result.failure()

                // prevent multiple fetch, because we will fetch targeted special offers
                val currentDate: Date? = TimelineManager.getDate()
                if (currentDate != null) {
                    if (lastTimeWorked != null) {
                        val diff: Long =
                            DateUtils.getDateDiff(
                                lastTimeWorked!!,
                                currentDate,
                                TimeUnit.MINUTES
                            )
                        // For example, a last run at 10:00 and a current date of 10:07 give a diff
                        // of 7, so the run ends early as success; at 10:10 the diff is 10 and the
                        // fetch goes ahead.
                        if (diff < PREVENT_MULTIPLE_FETCH_IN_MINUTES) {
                            return@withContext Result.success()
                        }
                    }
                    // Recorded before fetching, so a run that later throws still blocks another
                    // run for the next 10 minutes; with no date, neither the check nor this update
                    // happens.
                    lastTimeWorked = currentDate
                }
                SubscriptionManager.getRemoteSubscriptions()
                Logger.debug("Fetched subscriptions in work manager!")

                // Disable freemium places if needed
                PlacesManager.disabledFreemiumPlacesIfNeeded()

                // then the special offers notification
                if (currentDate == null) {
                    // stop here
                    return@withContext Result.success()
                }
                // The offer steps run only when TimelineManager gave a date, the same case in
                // which the throttle applied.
                OfferManager.getOffers()
                val targetSpecialOffersGroup: OffersGroup =
                    OfferManager.getTargetSpecialOffersGroup() ?: // no offers
                    return@withContext Result.success()
                val userConfig = UserManager.getUserConfigImmediately()
                // A null setting counts as disabled, the same as false.
                if (userConfig.notificationMarketingEnabled != true) {
                    // disabled
                    return@withContext Result.success()
                }
                // Without a discount value there is nothing to show in the offer, so no
                // notification is posted.
                val biggerDiscount = SubscriptionManager.getBiggerDiscount() ?: return@withContext Result.success()
                // combine them into a bundle and dispatch notification event
                val data = Bundle()
                // The keys are laid out like a push payload and wrapped in RemoteMessage, so
                // NotificationsManager receives it in the same form as an incoming Firebase
                // message.
                data.putString("n_type", "OFFER_AVAILABLE")
                data.putString(
                    "n_offer_offset",
                    targetSpecialOffersGroup.uidOffset.toString()
                )
                data.putString("n_offer_max_discount", biggerDiscount.toString())
                NotificationsManager.showOfferNotification(
                    RemoteMessage(data),
                    targetSpecialOffersGroup.offerType
                )
                Result.success()
            } catch (exception: Exception) {
                val message = "Couldn't get subscriptions in work manager, cause: $exception"
                Logger.error(message, exception)
                // Crashlytics reporting happens only when the network is up; offline errors go
                // only to the local log.
                if (NetworkUtils.isNetworkAvailable()) {
                    CrashlyticsManager.log(message)
                    CrashlyticsManager.logException(exception)
                }
                // Failure marks only this run; the periodic schedule stays in place for the next
                // interval.
                Result.failure()
            }
        }
    }
}
