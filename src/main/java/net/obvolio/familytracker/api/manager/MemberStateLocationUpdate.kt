/*
 * Turns a stream event into a member state location update and stores it, one update at a time
 * under the manager's shared lock.
 */
package net.obvolio.familytracker.api.manager

import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.LocationEvent
import net.obvolio.familytracker.app.data.database.entity.MemberState
import net.obvolio.familytracker.service.mqtt.StreamEvent
import net.obvolio.familytracker.util.Logger

internal suspend fun updateMemberStateLocation(
    memberState: MemberState,
    event: StreamEvent,
    speed: Float?,
    locationAccuracy: Float?
) {
    MemberStateManager.updateLocationAddressMutex.withLock {
        // The lock is held for up to 10,000 ms; on timeout the update is dropped without a write
        // or log.
        withTimeoutOrNull(10000) {
            try {
                // With saveInDB false the database write happens only here, and a null result
                // skips it.
                MemberStateManager.updateStateLocationAddress(
                    memberState = memberState,
                    locationEvent = LocationEvent(
                        date = event.eventTime,
                        latLng = event.latLng!!,
                        speed = speed,
                        locationAccuracy = locationAccuracy
                    ),
                    saveInDB = false
                )?.also { updatedState ->
                    AppDatabase.getInstance().memberStateDao().upsert(updatedState)
                }
            } catch (e: Exception) {
                // An event without latLng also ends up here, since the !! throws inside the try.
                Logger.error(e)
            }
        }
    }
}
