/*
 * Starts the four current-user setup tasks concurrently and suspends until every one of them
 * completes.
 */
package net.obvolio.familytracker.view.activity

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun IntroActivity.initializeCurrentUserTasks() = coroutineScope {
    // If any task throws, coroutineScope cancels the remaining ones and rethrows that exception.
    awaitAll(
        async { updateCurrentUser() },
        async { initializeCurrentUserDeepLink() },
        async { initializeCurrentUserSubscription() },
        async { fetchAllRemoteCircles() })
}
