/*
 * Turns an invitation code into a deep-link Uri by appending it to a fixed prefix, and gets the
 * code back by stripping that prefix. For codes whose text Uri.parse leaves unchanged, the two
 * methods round-trip.
 */
package net.obvolio.familytracker.app.core.circle

import android.net.Uri

import net.obvolio.familytracker.util.Logger

object InvitationManager {

    private const val INVITE_MEMBERS_DEEP_LINK_PREFIX = "https://app.example/?in-app-invite="

    /**
     * Compares the whole link text with the prefix, case-sensitively. A link of prefix+"ABC123"
     * yields "ABC123", and anything after the prefix, such as "&x=1", stays in the code. The bare
     * prefix yields an empty string, and any other link yields null.
     */
    fun getInviteCode(deepLink: Uri): String? {
        Logger.debug("Get invite code from deep link started")
        val deepLinkString = deepLink.toString()
        var invitationCode: String? = null
        if (deepLinkString.startsWith(INVITE_MEMBERS_DEEP_LINK_PREFIX)) {
            invitationCode = deepLinkString.removePrefix(INVITE_MEMBERS_DEEP_LINK_PREFIX)
        }
        Logger.debug("invite code is :$invitationCode")
        return invitationCode
    }

    fun buildInviteCodeDeepLink(invitationCode: String): Uri? {
        // The code is appended as it is, without encoding.
        return Uri.parse("$INVITE_MEMBERS_DEEP_LINK_PREFIX$invitationCode")
    }

}
