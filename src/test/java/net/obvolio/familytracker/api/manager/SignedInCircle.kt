package net.obvolio.familytracker.api.manager

import net.obvolio.familytracker.app.data.database.entity.Circle

/**
 * Signs a fresh user up at the backend (the sign-in stand-in makes a new uid) and gives them their
 * starting circle with its freemium grant, as the start does; returns that current circle.
 */
internal suspend fun signedInUserWithCircle(): Circle {
    UserManager.signUpByAnonymous()
    CircleManager.createStartingCircle()
    return currentCircle!!
}
