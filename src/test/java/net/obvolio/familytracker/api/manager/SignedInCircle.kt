package net.obvolio.familytracker.api.manager

import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.storage.Preferences

/**
 * Signs a fresh user up at the backend (the sign-in stand-in makes a new uid) and gives them their
 * starting circle with its freemium grant, as the start does; returns that current circle.
 */
internal suspend fun signedInUserWithCircle(): Circle {
    UserManager.signUpByAnonymous()
    CircleManager.createStartingCircle()
    return currentCircle!!
}

/** Another member, signed up first on this app: their id and token (for their own device) and their circle's invitation code. */
internal data class InvitingMember(val id: String, val token: String, val invitationCode: String)

/** Signs another member up with their starting circle; they invite the app's user. */
internal suspend fun invitingMember(): InvitingMember {
    signedInUserWithCircle()
    return InvitingMember(currentUser!!.id, Preferences.lastPublishedFirebaseAuthenticationToken!!, CircleManager.generateInvitationCode(currentCircle!!))
}

/** The app's user signs up and joins by [invitationCode]; returns the joined circle, now the current one. */
internal suspend fun joinedCircle(invitationCode: String): Circle {
    UserManager.signUpByAnonymous()
    CircleManager.joinCircle(invitationCode)
    return CircleManager.getAllCirclesImmediately().single().also { currentCircle = it }
}
