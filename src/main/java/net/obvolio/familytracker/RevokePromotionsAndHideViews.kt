/*
 * Turns promotions off for the current user and, once that update succeeds, hides the ad-consent
 * customization row and the promotions divider, but only where CountryCodeManager reports that
 * consent is required.
 */
package net.obvolio.familytracker

import android.view.View
import android.widget.RelativeLayout
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.manager.CountryCodeManager
import net.obvolio.familytracker.extension.hide
import tracker.app.util.logging.Logger

suspend fun PrivacySettingsFragment.revokePromotionsAndHideViews() {
    try {
        UserManager.updateUser(promotions = false)
    } catch (e: Exception) {
        Logger.logException(e)
        // Returning here leaves the views as they are when the user update fails.
        return
    }

    try {
        // Hide the related views
        if (CountryCodeManager.isConsentRequired()) {
            parentView.findViewById<RelativeLayout>(R.id.customizeAdsConsentParentView).hide()
            parentView.findViewById<View>(R.id.notificationPromotionsLineView).hide()
        }
    } catch (e: Exception) {
        Logger.logException(e)
    }
}
