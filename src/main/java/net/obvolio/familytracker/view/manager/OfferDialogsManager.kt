/*
 * Decides whether to open the subscription screen with an offer, and shows the dialogs that go
 * with offers. showOfferScreenIfNeeded has two paths: deep-link offer parameters stored in
 * Preferences are handled first and open the screen at once after expiry and premium checks.
 * Otherwise it waits three seconds and then applies the in-memory shown flag, the premium check,
 * an offer-group lookup and launch-count/time throttling. State is shared through
 * isOfferScreenShowed and several Preferences fields. The consent dialog is separate and asks for
 * marketing email and notification approval once.
 */
package net.obvolio.familytracker.view.manager

import android.content.Context
import android.os.Bundle
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.enums.OfferType
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.getInteger
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.fragment.BaseFragment

object OfferDialogsManager {
    private const val LEAST_NUMBER_OF_TIMES_APP_OPENS_BETWEEN_TWO_OFFER_DIALOG_OPEN = 3
    /**
     * Eight hours in milliseconds (28,800,000); remote config can replace it with its own hour
     * count.
     */
    private const val SHORTEST_TIME_BETWEEN_TWO_OFFER_DIALOG_SHOWS = 8 * 60 * 60 * 1000L

    private const val KEY_APP_LAUNCH_COUNT_DIFFERENCE = "appLaunchCountDifference"
    private const val KEY_HOURS_INTERVAL = "hoursInterval"

    /**
     * Set after either navigation path succeeds; nothing in this object sets it back to false, so
     * the in-app path opens the screen at most once while it stays true.
     */
    var isOfferScreenShowed = false

    /**
     * uidOffset picks a specific offer group for the in-app path; when null, the target special
     * offers group is used instead.
     */
    suspend fun showOfferScreenIfNeeded(fragment: BaseFragment, uidOffset: Int? = null) {
        if (currentCircle == null) return

        var circleId: String? = null
        val crossPromotionContent = "From deep link"

        // We save this here because it is edited a moment later
        val offerParamsGotFromDeepLink = Preferences.offerParamsGotFromDeepLink
        // The deep-link path skips both the three-second delay and the isOfferScreenShowed check.
        if (offerParamsGotFromDeepLink != null) {
            // Add number of days in the tuple
            offerParamsGotFromDeepLink.third?.let {
                // This return leaves the whole function because let is inline; the deep-link
                // params stay stored, so a later call retries them.
                val currentTimelineDate = TimelineManager.getDate() ?: return
                var offerExpirationTimeInMillis = currentTimelineDate.time
                val oneDayInMillis = 24 * 60 * 60 * 1000L
                offerExpirationTimeInMillis += oneDayInMillis * it

                // Save the offer expiration date
                Preferences.chatOfferParams = Pair(offerExpirationTimeInMillis, offerParamsGotFromDeepLink.first)
            }

            // Get the special offer detail
            try {
                // A failed refresh is only logged; the lookup below then uses whatever the cache
                // already holds.
                OfferManager.updateOffersCash()
            } catch (e: Exception) {
                Logger.error(e)
            }
            val offersGroup = OfferManager.getOffersGroupByUidOffset(offerParamsGotFromDeepLink.first)

            val currentDate = TimelineManager.getDate() ?: return
            // Clearing the params after the expired message keeps it from showing again on the
            // next call.
            if (currentDate.time > offersGroup.expirationDate.time) {
                // Show a dialog message saying "offer has expired"
                showOfferHasExpiredDialog(fragment.requireContext())
                Preferences.offerParamsGotFromDeepLink = null
                return
            }

            OfferManager.targetSpecialOffersGroup = offersGroup

            // A premium current circle is redirected to the first non-premium circle, whose id is
            // passed so the subscription screen targets it.
            if (currentCircle!!.isNonRewardedPremium()) {
                val circles = CircleManager.getAllCirclesImmediately().filterNot { it.isNonRewardedPremium() }
                // If all circles of the user are premium, then give advice about buying another premium circle
                if (circles.isEmpty()) {
                    showDialogExplainCanNotBenefitFromOfferBecauseCircleIsPremium(fragment.activity as MainActivity)
                    // Returning here keeps the deep-link params stored, so the next call takes
                    // this path again.
                    return
                }
                circleId = circles.first().id
            }


            val bundle = Bundle()
            if (circleId != null) bundle.putString("circleId", circleId)
            bundle.putString("medium", crossPromotionContent)
            fragment.findNavController().navigate(R.id.subscriptionScreen, bundle)
            Preferences.offerParamsGotFromDeepLink = null
            Preferences.lastTimeOfferScreenShowed = currentDate.time
            isOfferScreenShowed = true
            return
        }


        // Wait before opening the offer screen
        delay(3000)

        // The offer screen is shown only once, only when the current circle is not premium,
        // and only when the app launch count or the time since the last offer dialog allows it
        if (isOfferScreenShowed) return

        val userConfig = UserManager.getUserConfigImmediately()

        if (currentCircle!!.isNonRewardedPremium()) return

        // The elvis return applies to the result of either branch, so no group means no screen.
        val offersGroup = if (uidOffset != null) {
            OfferManager.getOffersGroupByUidOffset(uidOffset)
        } else {
            OfferManager.getTargetSpecialOffersGroup()
        } ?: return

        OfferManager.targetSpecialOffersGroup = offersGroup

        val currentDate = TimelineManager.getDate()
        // Without a timeline date the throttling is skipped and the screen is shown.
        if (currentDate != null) {
            // Time passed since the offer dialog was last shown
            val lastTimeOfferDialogShowed = Preferences.lastTimeOfferDialogShowed
            val timeIntervalInMillis = currentDate.time - lastTimeOfferDialogShowed

            // How often the popup will be shown (in millis)
            var shortestTimeBetweenTwoOfferDialogShows = SHORTEST_TIME_BETWEEN_TWO_OFFER_DIALOG_SHOWS
            var appLaunchCountDifference = LEAST_NUMBER_OF_TIMES_APP_OPENS_BETWEEN_TWO_OFFER_DIALOG_OPEN
            val settings = when (offersGroup.offerType) {
                OfferType.SPECIAL_DAYS_OFFER -> RemoteConfigManager.specialDaysOfferPopupConfig
                else -> RemoteConfigManager.defaultOffersPopupConfig
            }
            // The remote JSON may override either value; a missing key keeps the default, e.g.
            // hoursInterval 12 gives 43,200,000 ms.
            if (settings.isNotNullNorEmpty()) {
                // Parse it. It's in json format
                val settingsData = DataParser.fromJsonStringToObject(settings)
                appLaunchCountDifference = settingsData.getInteger(KEY_APP_LAUNCH_COUNT_DIFFERENCE) ?: LEAST_NUMBER_OF_TIMES_APP_OPENS_BETWEEN_TWO_OFFER_DIALOG_OPEN
                val hoursInterval = settingsData.getInteger(KEY_HOURS_INTERVAL)
                if (hoursInterval != null) shortestTimeBetweenTwoOfferDialogShows = hoursInterval * 60 * 60 * 1000L
            }

            // Fewer than three launches always blocks; otherwise the screen shows when the launch
            // count is a multiple of the difference or the interval has passed. E.g. count 7,
            // difference 3, last dialog 5 hours ago with the 8-hour default: 7 % 3 = 1 and 5h ≤
            // 8h, so it returns; 9 hours ago would show it.
            if (userConfig.appLaunchCount < LEAST_NUMBER_OF_TIMES_APP_OPENS_BETWEEN_TWO_OFFER_DIALOG_OPEN ||
                (userConfig.appLaunchCount % appLaunchCountDifference != 0) && (timeIntervalInMillis <= shortestTimeBetweenTwoOfferDialogShows)) return
        }

        val bundle = Bundle()
        // The medium value tells the subscription screen this came from the in-app path rather
        // than a deep link.
        bundle.putString("medium", "From in app")
        fragment.findNavController().navigate(R.id.subscriptionScreen, bundle)
        val screenShownDate = TimelineManager.getDate()
        // Only recorded when a timeline date is available.
        if (screenShownDate != null) Preferences.lastTimeOfferScreenShowed = screenShownDate.time
        isOfferScreenShowed = true
    }

    fun showOfferHasExpiredDialog(context: Context) {
        // A plain message dialog with a single close button.
        DialogManager.show(context, R.string.offer_has_expired_dialog_title, R.string.offer_has_expired_dialog_message, R.string.close)
    }

    fun showDialogExplainCanNotBenefitFromOfferBecauseCircleIsPremium(mainActivity: MainActivity) {
        // Any failure while building or showing the dialog is only logged.
        try {
            DialogManager.showActivateLockedCircleDialog(
                mainActivity,
                Resources.getString(R.string.user_subscribed_when_got_offer_dialog_title),
                Resources.getString(R.string.user_subscribed_when_got_offer_dialog_hint),
                R.drawable.more_circle_dialog_bg_image,
                null,
                Resources.getString(R.string.cancel),
                Resources.getString(R.string._continue),
                "createCircle"
            )
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Ask user to approve receiving notification and email (about offers)
     * @return true if the dialog was shown
     */
    suspend fun showDialogForAskingUserToApproveReceivingEmailAndNotificationForOfferIfNeeded(activity: MainActivity): Boolean {
        // Every exception inside ends up logged and reported as false.
        try {
            // Allowed only for users older than 13
            val age = Preferences.getUserAge() ?: return false
            // An age of exactly 13 is excluded, and an unknown age never asks.
            if (age <= 13.0) return false

            // If user already approved or denied the asking!
            val userConfig = UserManager.getUserConfigImmediately()
            // The dialog is shown only while at least one of the two consents is still unset.
            if ((userConfig.emailMarketingEnabled != null) && (userConfig.notificationMarketingEnabled != null)) return false


            DialogManager.show(
                activity,
                R.string.asking_user_approve_receiving_email_and_notification_dialog_title,
                R.string.asking_user_approve_receiving_email_and_notification_dialog_content,
                R.string.yes,
                {
                    // Each button dismisses first, then sends the update on the app scope so it is
                    // not tied to the dialog; both consents are always set to the same value.
                    it.dismiss()
                    app.launch {
                        try {
                            UserManager.updateUserConfig(consentMap = hashMapOf("emailMarketing" to true, "notificationMarketing" to true))
                        } catch (e: Exception) { Logger.error(e) }
                    }
                },
                R.string.no,
                {
                    it.dismiss()
                    app.launch {
                        try {
                            UserManager.updateUserConfig(consentMap = hashMapOf("emailMarketing" to false, "notificationMarketing" to false))
                        } catch (e: Exception) { Logger.error(e) }
                    }
                }
            )
            // True means only that the dialog was shown; the user's answer arrives later through
            // the button callbacks.
            return true
        } catch (e: Exception) {
            Logger.error(e)
            return false
        }
    }
}
