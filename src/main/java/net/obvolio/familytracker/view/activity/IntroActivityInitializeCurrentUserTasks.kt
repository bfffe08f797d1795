package net.obvolio.familytracker.view.activity

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Runs all four steps concurrently. coroutineScope waits for every one, and one failure cancels
 * the others.
 */
private suspend fun IntroActivity.initializeCurrentUserTasks() = coroutineScope {
    awaitAll(
        async { getCurrentUser() },
        async { initializeCurrentUserDeepLink() },
        async { initializeCurrentUserSubscription() },
        async { initializeCurrentUserCircleMembers() })
}
