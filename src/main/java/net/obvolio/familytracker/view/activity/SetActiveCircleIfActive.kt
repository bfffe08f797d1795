/*
 * Stores the circle as the last used active circle only when it is active; exceptions are logged.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.util.Logger

suspend fun MainActivity.setActiveCircleIfActive(circle: Circle) {
    try {
        if (circle.isActive()) {
            // An inactive circle leaves the earlier value unchanged.
            lastUsedActiveCircle = circle
        }
    } catch (exception: Exception) {
        Logger.error(exception)
    }
}
