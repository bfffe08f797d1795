/*
 * Reads the splash activity's launch intent for an invitation code. When the intent's host matches
 * the dynalinks domain string, it also passes the deep link to developer options and saves its
 * offer params in Preferences. The invitation code is stored only if the current user is not among
 * that circle's joined members. Otherwise a centered long toast is shown on the main thread after
 * 1500 ms. Exceptions are caught and logged rather than passed to the caller.
 */
package net.obvolio.familytracker.view.fragment

import android.view.Gravity
import android.widget.Toast

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.DeveloperOptionsManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.DynamicLinkService
import net.obvolio.familytracker.util.Logger

suspend fun handleDeepLink(fragment: SplashFragment) {
    try {
        // A missing activity or intent leaves nothing to handle.
        val intent = fragment.activity?.intent ?: return

        // The code is read before the host check, so it is used whatever the link's host.
        val invitationCode = DynamicLinkService.getInviteCode(intent)

        if(intent.data?.host == Resources.getString(R.string.dynalinks_domain_name)) {
            val deepLink = DynamicLinkService.getDeepLink(intent.data)

            DeveloperOptionsManager.handleDevDeepLink(deepLink = deepLink)

            val params = OfferManager.getOfferParamsFromDeepLink(deepLink = deepLink)
            Preferences.offerParamsGotFromDeepLink = params
        }

        // Offer params are already saved above even when no invitation code exists.
        invitationCode ?: return

        val alreadyJoinedMembers = CircleManager.getCircleInfoByInvitationCode(invitationCode).second

        // Falls back to the stored id because loadCurrentUser runs concurrently and may not have
        // set currentUser yet.
        val currentUserId = currentUser?.id ?: Preferences.currentUserId
        if(alreadyJoinedMembers.find { it.id == currentUserId } == null) {
                Preferences.invitationCode = invitationCode
                return
        }

        // The user is already a member of the invited circle
        Do.onMain(
            task = {
                val toast = Toast.makeText(
                    app,
                    Resources.getString(R.string.user_already_joined_circle_message),
                    Toast.LENGTH_LONG
                )

                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            },
            delayInMillis = 1500
        )
    } catch (e: Exception) {
        Logger.error("No dynamic link was found, ${e.localizedMessage}")
    }
}
