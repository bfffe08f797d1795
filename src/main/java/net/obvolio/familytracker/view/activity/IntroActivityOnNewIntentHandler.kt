/*
 * Stores an invitation code or deep-link offer from an incoming Intent in Preferences, then sends
 * the primary navigation fragment to the first onboarding screen not yet done. Link-parsing
 * failures are logged by the inner try, so navigation still runs.
 */
package net.obvolio.familytracker.view.activity

import android.content.Intent

import androidx.navigation.fragment.findNavController

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.DeveloperOptionsManager
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.DynamicLinkService
import net.obvolio.familytracker.util.Logger

internal suspend fun IntroActivity.handleInvitationCodeOrDeepLink(intent: Intent) {
    try {
        try {
            val invitationCode = DynamicLinkService.getInviteCode(intent)
            // Stored even when null, which clears any earlier code when this intent carries none.
            Preferences.invitationCode = invitationCode

            if (invitationCode == null) {
                val deepLink = intent.data
                // Only links on the app's dynamic-link domain are parsed; other data URIs are
                // ignored.
                if (deepLink?.host == Resources.getString(R.string.dynalinks_domain_name)) {
                    val deepLinkUri = DynamicLinkService.getDeepLink(deepLink)

                    DeveloperOptionsManager.handleDevDeepLink(deepLinkUri)

                    Preferences.offerParamsGotFromDeepLink =
                        OfferManager.getOfferParamsFromDeepLink(deepLinkUri)
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }

        // Navigation is skipped if the host fragment is not attached or has no primary navigation
        // fragment.
        if (navHostFragment.isAdded) {
            navHostFragment.childFragmentManager.primaryNavigationFragment?.apply {
                // Checked in order, so a user with no stored age goes to the age screen even when
                // a current user exists.
                when {
                    Preferences.userAge == null -> {
                        findNavController().navigate(R.id.userAgeFragment)
                    }
                    !Preferences.hasCurrentUser() -> {
                        findNavController().navigate(R.id.loginFragment)
                    }
                    else ->
                        findNavController().navigate(R.id.circleMemberFragment)
                }
            }
        }
    } catch (e: Exception) {
        // Logs the placeholder text when the exception has no message.
        Logger.debug(e.message ?: "No deep link!")
    }
}
