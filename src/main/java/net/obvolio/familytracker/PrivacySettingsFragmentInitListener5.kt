/*
 * Sets up the privacy-settings consent flow in a coroutine launched from the fragment. Where
 * consent is not required, the promotions and ad-consent views are hidden and nothing else runs.
 * Otherwise the current user's stored consent decides the path: a recorded answer goes straight to
 * UserConsentManager, and a missing answer opens DialogManager's
 * showThirteenYearsOldConsentDialog. That dialog's accept and decline callbacks then update the
 * user's promotions flag.
 */
package net.obvolio.familytracker

import android.view.View
import android.widget.RelativeLayout
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.manager.CountryCodeManager
import net.obvolio.familytracker.app.manager.UserConsentManager
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.view.DialogManager
import tracker.app.util.logging.Logger

fun PrivacySettingsFragment.initListener5(layout: RelativeLayout) {
    launch {
        try {
            val consentModel = (if (CountryCodeManager.isConsentRequired())
                currentUser?.getConsent()
            else {
                // Hide the related views
                parentView.findViewById<View>(R.id.notificationPromotionsLineView).hide()
                parentView.findViewById<RelativeLayout>(R.id.customizeAdsConsentParentView).hide()
                // Returning here also skips the consent lookup below. A missing user or a null
                // consent ends the coroutine the same way, through the elvis return.
                return@launch
            }) ?: return@launch

            Logger.debug("", consentModel.consented.toString())
            val consented = consentModel.consented
            if (consented != null) {
                UserConsentManager.updateConsent(requireActivity(), consented)
            } else {

                // Accepting both enables promotions and records consent, but declining only
                // disables promotions and records nothing.
                val acceptConsent: suspend () -> Unit = {
                    try {
                        UserManager.updateUser(promotions = true)
                        UserConsentManager.updateConsent(requireActivity(), acceptedConsent = true)
                    } catch (e: Exception) {
                        Logger.logException(e)
                    }
                }
                val declineConsent: suspend () -> Unit = {
                    try {
                        UserManager.updateUser(promotions = false)
                    } catch (e: Exception) {
                        Logger.logException(e)
                    }
                }
                DialogManager.showThirteenYearsOldConsentDialog(declineConsent, acceptConsent)
            }
        } catch (e: Exception) {
            Logger.error("Error when showing the consent form in settings", e)
        }
    }
}
