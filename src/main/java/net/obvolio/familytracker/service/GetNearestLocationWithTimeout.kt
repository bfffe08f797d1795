/*
 * Passes the date and maximum difference straight to LocationManager.getNearestLocation and
 * returns its event or null.
 */
package net.obvolio.familytracker.service

import java.util.Date
import net.obvolio.familytracker.app.data.database.entity.LocationEvent

internal suspend fun getNearestLocationWithTimeout(
    date: Date,
    maxTimeDifferenceInSeconds: Int
): LocationEvent? = LocationManager.getNearestLocation(date, maxTimeDifferenceInSeconds)
