/*
 * Shows or hides the ad-related rows on the privacy settings fragment's parentView. Three checks
 * run in order: the remote banner flag, the circle's shouldShowAds, and the ads-consent country
 * rule. Each check narrows which rows appear. Any exception is logged rather than thrown, so a
 * failed lookup leaves the views as they were.
 */
package net.obvolio.familytracker

import android.view.View
import android.widget.RelativeLayout

import net.obvolio.familytracker.api.manager.circle
import net.obvolio.familytracker.api.manager.user
import net.obvolio.familytracker.app.manager.CountryCodeManager
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.RemoteConfigManager

import tracker.app.util.logging.Logger

class AdsViewsVisibilityCoroutine(val fragment: PrivacySettingsFragment) {
    suspend operator fun invoke() {
        try {
            // When the banner is turned off remotely, all four ad rows are hidden and the later
            // checks are skipped.
            if(!RemoteConfigManager.Config.ADMOB_MAIN_BANNER_ENABLED.value.asBoolean()) {
                fragment.parentView.findViewById<View>(R.id.customizeAdsConsentLineView).hide()
                fragment.parentView.findViewById<RelativeLayout>(R.id.customizeAdsConsentParentView).hide()
                fragment.parentView.findViewById<RelativeLayout>(R.id.updateAgeParentView).hide()
                fragment.parentView.findViewById<View>(R.id.notificationPromotionsLineView).hide()
                return
            }
            // A null circle counts as not showing ads, because null is not equal to true.
            if (circle?.shouldShowAds() != true) {
                fragment.parentView.findViewById<RelativeLayout>(R.id.customizeAdsConsentParentView).hide()
                fragment.parentView.findViewById<View>(R.id.notificationPromotionsLineView).hide()
                fragment.parentView.findViewById<View>(R.id.customizeAdsConsentLineView).hide()
                fragment.parentView.findViewById<RelativeLayout>(R.id.updateAgeParentView).hide()
                return
            }

            // With no user or no config, every row keeps its current visibility.
            val config = user?.getConfig() ?: return

            if (CountryCodeManager.requiresAdsConsent()) {
                // A null or false customizeAds leaves the consent row as it is rather than hiding
                // it.
                if (config.customizeAds == true) {
                    fragment.parentView.findViewById<RelativeLayout>(R.id.customizeAdsConsentParentView).show()
                }
                fragment.parentView.findViewById<View>(R.id.notificationPromotionsLineView).show()
            }
            // These two rows are shown whenever ads are enabled, whatever the country.
            fragment.parentView.findViewById<RelativeLayout>(R.id.updateAgeParentView).show()
            fragment.parentView.findViewById<View>(R.id.customizeAdsConsentLineView).show()
        } catch (e: Exception) {
            Logger.error("Error when showing/hiding admob related views in privacy screen, cause: ${e.message}", e)
        }
    }
}
