/*
 * Bridges Google Play services into the app: in-app update checks, opening the store listing, and
 * the in-app review flow. Callback-based Play tasks become suspend functions through
 * suspendCoroutine, and each listener resumes once with a Boolean. A single AppUpdateManager is
 * created lazily and shared by both update checks, while the review flow builds its own
 * ReviewManager on every call. Reviewing falls back to the store listing whenever requesting or
 * launching the flow fails, or the flow returns within one second.
 */
package net.obvolio.familytracker.api.manager

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewManagerFactory
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.extension.getCompletedTask
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

object GooglePlayActionManager {
    const val APP_UPDATE_REQUEST_CODE = 288

    /**
     * The market scheme is tried first, and the https address is the fallback when no activity
     * handles it.
     */
    private const val MARKET_START_URL = "market://details?id="
    private const val GOOGLE_PLAY_START_URL = "https://play.google.com/store/apps/details?id="

    /**
     * Built on first access from app, then reused by both update functions.
     */
    private val appUpdateManager by lazy { AppUpdateManagerFactory.create(app) }

    /**
     * Starts the immediate update flow if an app update is available.
     * @return `true` if an update is available and its update flow was started.
     * @param updateLauncher [ActivityResultLauncher] as callback for this wrapper
     */
    suspend fun showUpdateAppDialog(updateLauncher: ActivityResultLauncher<IntentSenderRequest>): Boolean =
            suspendCoroutine { continuation ->
                val appUpdateOptions = AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()

                // Every branch below resumes the continuation, so the suspended caller never waits
                // forever.
                appUpdateManager.appUpdateInfo.addOnCompleteListener { appUpdateInfoResult ->
                    if (appUpdateInfoResult.isSuccessful) {
                        val appUpdateInfo = appUpdateInfoResult.result

                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            // Resumes with the Boolean from startUpdateFlowForResult, so the
                            // result reflects whether the flow actually started, not just whether
                            // an update exists.
                            continuation.resume(appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateLauncher, appUpdateOptions))
                        } else {
                            continuation.resume(false)
                        }
                    } else {
                        // A failed info task yields false and is not logged.
                        continuation.resume(false)
                    }
                }
            }

    suspend fun appUpdateIsAvailableOnGooglePlay(): Boolean =
            suspendCoroutine { continuation ->
                appUpdateManager.appUpdateInfo.addOnCompleteListener { appUpdateInfoResult ->
                    try {
                        // Reading result on a failed task throws, which the catch below turns into
                        // a logged false.
                        val appUpdateInfo = appUpdateInfoResult.result

                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            continuation.resume(true)
                        } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                            continuation.resume(true)
                        } else {
                            continuation.resume(false)
                        }
                    } catch (e: Exception) {
                        Logger.error(e)
                        continuation.resume(false)
                    }
                }
            }

    fun openGooglePlayStoreFromApp(activity: Activity) {
        val packageName = app.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("$MARKET_START_URL$packageName")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("$GOOGLE_PLAY_START_URL$packageName")))
        }
    }

    suspend fun addReview(activity: FragmentActivity) {
        // Captured before the review flow starts; when TimelineManager has no date, the current
        // time is used.
        val viewLaunchedDate = TimelineManager.getDate() ?: Date()

        val manager = ReviewManagerFactory.create(app)
        // The task's success is read only after getCompletedTask hands it back.
        val requestTask = manager.requestReviewFlow().getCompletedTask()
        if (requestTask.isSuccessful) {
            Logger.debug("Review", "RequestReviewFlow is successful")
            val reviewInfo = requestTask.result
            val launchTask = (manager.launchReviewFlow(activity, reviewInfo)).getCompletedTask()
            // The progress indicator is hidden once launching finishes, whether or not it
            // succeeded.
            DialogManager.hideProgress()
            if (launchTask.isSuccessful) {
                Logger.debug("Review", "LaunchReviewFlow is successful")
                val viewCompletedDate = TimelineManager.getDate() ?: Date()
                // A flow that completes in under 1000 ms is treated as the review sheet not having
                // been shown, so the store listing opens. For example, dates 300 ms apart give 300
                // < 1000 and open the store, while 5000 ms apart does nothing more.
                if (DateUtils.getDateDiff(viewLaunchedDate, viewCompletedDate, TimeUnit.MILLISECONDS) < 1000) {
                    openGooglePlayStoreFromApp(activity)
                }
            } else {
                Logger.debug("Review", "LaunchReviewFlow is unsuccessful")
                openGooglePlayStoreFromApp(activity)
            }
        } else {
            openGooglePlayStoreFromApp(activity)
        }
    }

}
