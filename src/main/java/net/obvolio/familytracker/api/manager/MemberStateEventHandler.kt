/*
 * Applies stream events one at a time by holding a mutex shared through MemberStateManager, and
 * abandons any processing that runs past 10 seconds.
 */
package net.obvolio.familytracker.api.manager

import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import net.obvolio.familytracker.service.mqtt.StreamEvent

internal class MemberStateEventHandler(
    private val event: StreamEvent
) {

    suspend fun handle() {
        MemberStateManager.eventsReceivingHandlingMutex.withLock {
            // The timeout only starts once the lock is held, so time spent waiting for the lock is
            // not limited.
            withTimeoutOrNull(10000L) {
                MemberStateEventProcessor(event).process()
            }
        }
    }

}
