/*
 * Runs the four splash startup tasks concurrently in the caller's scope and suspends until all
 * finish.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * awaitAll rethrows the first failure among these tasks.
 */
suspend fun CoroutineScope.loadStartupData(fragment: SplashFragment) = awaitAll(
    async { loadCurrentUser(fragment = fragment) },
    async { handleDeepLink(fragment = fragment) },
    async { loadSubscriptions() },
    async { getCircleMembers() }
)
