/*
 * Runs the Google User Messaging Platform consent flow and reports, through a suspending call,
 * whether ads may be requested. Before each consent update it may reset the stored consent data.
 * That happens once more than 300 days have passed since the last reset, or, when no reset is
 * recorded, since the signed-in user's account was created. The date of each reset is kept in
 * Preferences.
 */
package net.obvolio.familytracker.app.manager

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import java.util.Date
import java.util.concurrent.TimeUnit

object UserConsentManager {

    /**
     * Suspends until one path decides the result: true when canRequestAds() holds; false on update
     * failure, on a form outcome without ad permission, or on an exception during setup. Every
     * resume is guarded by isActive, so only the first path to finish sets the result.
     */
    suspend fun initializeConsentFormAndGetResult(activity: Activity): Boolean {
        return suspendCancellableCoroutine { continuation ->
            try {
                Logger.debug("Admob", "initializing consent form")
                val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
                // Runs before the update request, so the update and the form see any reset that
                // was just made.
                clearTcfDataIfNeeded(consentInformation)

                // Users are tagged as under age of consent.
                val params = ConsentRequestParameters
                    .Builder()
                    .setAdMobAppId(Resources.getString(R.string.admob_app_id))
                    .setTagForUnderAgeOfConsent(true)
                    .build()

                consentInformation.requestConsentInfoUpdate(
                    activity,
                    params,
                    ConsentInformation.OnConsentInfoUpdateSuccessListener {
                        // The form is shown only when the refreshed status requires it, but this
                        // callback fires in both cases.
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                            if (formError != null) {
                                Logger.error(Exception(formError.message))
                            }
                            // A form error is only logged.
                            if (consentInformation.canRequestAds() && continuation.isActive) {
                                continuation.resume(true)
                            } else if (continuation.isActive) {
                                continuation.resume(false)
                            }
                        }
                    },
                    ConsentInformation.OnConsentInfoUpdateFailureListener { requestConsentError ->
                        Logger.error(Exception(requestConsentError.message))
                        if (continuation.isActive) {
                            continuation.resume(false)
                        }
                    })

                // Consent kept from an earlier session may already allow ads, so the caller
                // resumes here without waiting; the listeners later find the continuation inactive
                // and do nothing.
                if (consentInformation.canRequestAds() && continuation.isActive) {
                    continuation.resume(true)
                }
            } catch (e: Exception) {
                Logger.error(e)
                if (continuation.isActive) {
                    continuation.resume(false)
                }
            }
        }
    }

    /**
     * Does nothing when TimelineManager gives no date. Example: with no recorded reset and an
     * account created 301 days before that date, the difference exceeds 300, so consent is reset
     * and the date is saved. At 300 days, or with no creation timestamp, nothing happens.
     */
    private fun clearTcfDataIfNeeded(consentInformation: ConsentInformation) {
        val date = TimelineManager.getDate()
        val userCreationDate = FirebaseManager.firebaseUser?.metadata?.creationTimestamp
        if (date != null) {
            val lastTimeTCFCleared = Preferences.lastTimeTCFCleared
            if (lastTimeTCFCleared == null) {
                userCreationDate?.let {
                    if (DateUtils.getDateDiff(Date(it), date, TimeUnit.DAYS) > 300) {
                        run {
                            try {
                                clearTcfData(consentInformation)
                                Preferences.lastTimeTCFCleared = date
                            }catch (e:Exception){
                                Logger.error(e)
                                CrashlyticsManager.logException(e)
                            }
                        }
                    }
                }
            } else if (DateUtils.getDateDiff(lastTimeTCFCleared, date, TimeUnit.DAYS) > 300) {
                run {
                    try {
                        clearTcfData(consentInformation)
                        Preferences.lastTimeTCFCleared = date
                    }catch (e:Exception){
                        Logger.error(e)
                    }
                }
            }
        }
    }

    /**
     * Clears the consent status stored on the device, so the next update treats the user as not
     * yet asked; errors are only logged.
     */
    fun clearTcfData(consentInformation: ConsentInformation) {
        try {
            consentInformation.reset()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
