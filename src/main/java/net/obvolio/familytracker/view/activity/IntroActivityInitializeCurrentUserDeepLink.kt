package net.obvolio.familytracker.view.activity

import android.view.Gravity
import android.widget.Toast

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.DeveloperOptionsManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.DynamicLinkService
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.api.manager.currentUser

/**
 * Reads the invite code and deep-link data from the launch intent. Returns quietly when there is
 * no intent or no invite code.
 */
internal suspend fun IntroActivity.initializeCurrentUserDeepLink() {
    try {
        val intent = this.intent ?: return
        val invitationCode = DynamicLinkService.getInviteCode(intent)

        // Only links on the dynalinks domain feed developer options and offer params. The invite
        // code check below runs for any intent.
        intent.data?.takeIf { it.host == Resources.getString(R.string.dynalinks_domain_name) }?.let {
            val deepLink = DynamicLinkService.getDeepLink(it)

            DeveloperOptionsManager.handleDevDeepLink(deepLink)

            // Get offer info from deep link
            val offerParams = OfferManager.getOfferParamsFromDeepLink(deepLink)
            Preferences.offerParamsGotFromDeepLink = offerParams
        }

        if (invitationCode == null) {
            return
        }

        // We have received an invitation code, but we need to check
        // if the current user has already joined the invited circle
        val (_, members) = try {
            CircleManager.getCircleInfoByInvitationCode(invitationCode)
        } catch (ex: Exception) {
            // membership cannot be checked, cache invitation code to be processed later
            Preferences.invitationCode = invitationCode
            Logger.error("Circle lookup by invitation code failed, ${ex.localizedMessage}")
            return
        }
        // Falls back to the stored user id when currentUser is null.
        val user = members.firstOrNull { it.id == (currentUser?.id ?: Preferences.currentUserId) }

        // A matching member means the code is not cached, so it is never processed later.
        if (user != null) {
            // user is already a member, show a toast instead of caching the invitation code
            Do.onMain({
                val toast = Toast.makeText(
                    app,
                    Resources.getString(R.string.user_already_joined_circle_message),
                    Toast.LENGTH_LONG
                )
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }, 1500)
        } else {
            // cache invitation code to be processed later, when user joins a circle
            Preferences.invitationCode = invitationCode
        }
    } catch (ex: Exception) {
        // Any other failure above ends here and is never rethrown.
        Logger.error("No dynamic link was found, ${ex.localizedMessage}")
    }
}
