package net.obvolio.familytracker.service

import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import net.obvolio.familytracker.app.data.database.entity.LocationEvent
import net.obvolio.familytracker.util.Logger

internal suspend fun LocationManager.publishLocationWithTimeout(
    newCapturedLocationEvent: LocationEvent,
    canSkipRunningForegroundService: Boolean,
) {
    // The 35 second limit also counts time spent waiting for the mutex. A call queued behind a
    // slow publish can be cancelled without any log entry.
    withTimeoutOrNull(35000L) {
        /*
        The mutex is used to ensure that only one instance of
        the publishLocationChangesToAllCircles method is executed at a time.
         */
        publishLocationMutex.withLock {
            try {
                LocationManager.publishLocationChangesToAllCircles(
                    newCapturedLocationEvent,
                    false,
                    false,
                    canSkipRunningForegroundService
                )
            } catch (ex: Exception) {
                Logger.error(ex)
            }
        }
    }
}
