/*
 * Asks LocationManager to request background location updates and catches any Exception. A failure
 * is logged rather than passed on to the caller.
 */
package net.obvolio.familytracker.service

import kotlinx.coroutines.CoroutineScope

import net.obvolio.familytracker.util.Logger

/**
 * Calls [LocationManager.requestBackgroundLocationUpdates] and logs any failure
 */
suspend fun CoroutineScope.updateBackgroundLocationUpdatesRequest() {
    try {
        LocationManager.requestBackgroundLocationUpdates()
    } catch (exception: Exception) {
        Logger.error("Couldn't update location request", exception)
    }
}
