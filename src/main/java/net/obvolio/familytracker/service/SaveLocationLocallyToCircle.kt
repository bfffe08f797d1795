/*
 * Stores a location event as the given user's current location in one circle. It writes a debug
 * log, then passes the event, the user id and the circle id to
 * MemberStateManager.updateStateLocation. Nothing is returned to the caller.
 */
package net.obvolio.familytracker.service

import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.LocationEvent
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.util.Logger

/**
 * Save current location locally in circle
 */
suspend fun saveLocationLocallyToCircle(
    circle: Circle,
    locationEvent: LocationEvent,
    user: User
) {
    Logger.debug("2. update current location for current user locally in circle ${circle.name}!")
    MemberStateManager.updateStateLocation(
        locationEvent = locationEvent,
        userId = user.id,
        circleId = circle.id
    )
}
