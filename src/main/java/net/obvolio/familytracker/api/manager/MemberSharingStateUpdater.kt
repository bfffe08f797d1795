/*
 * Pushes one user's system location-sharing flag into MemberStateManager for whichever circle it
 * is invoked with.
 */
package net.obvolio.familytracker.api.manager

import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.User

internal class MemberSharingStateUpdater(
    private val user: User,
    private val systemLocationSharingState: Boolean
) {
    /**
     * Callable like a function, once per circle, reusing the user and flag fixed at construction.
     */
    suspend operator fun invoke(circle: Circle) {
        MemberStateManager.update(
            user.id,
            circle.id,
            systemLocationSharingState
        )
    }
}
