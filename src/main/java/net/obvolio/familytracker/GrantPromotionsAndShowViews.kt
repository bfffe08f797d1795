/*
 * Turns promotions on for the current user and, once that update succeeds, shows the ad-consent
 * customization row and the promotions divider, but only where CountryCodeManager reports that
 * consent is required.
 */
package net.obvolio.familytracker

import android.view.View
import android.widget.RelativeLayout
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.manager.CountryCodeManager
import net.obvolio.familytracker.extension.show
import tracker.app.util.logging.Logger

suspend fun PrivacySettingsFragment.grantPromotionsAndShowViews() {
    try {
        UserManager.updateUser(promotions = true)
    } catch (e: Exception) {
        Logger.logException(e)
        // Returning here leaves the views unchanged when the user update fails.
        return
    }

    try {
        // Show the related views
        if (CountryCodeManager.isConsentRequired()) {
            parentView.findViewById<RelativeLayout>(R.id.customizeAdsConsentParentView).show()
            parentView.findViewById<View>(R.id.notificationPromotionsLineView).show()
        }
    } catch (e: Exception) {
        Logger.logException(e)
    }
}
