/*
 * Suspends the calling coroutine for two seconds without blocking its thread.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.delay

suspend fun waitTwoSeconds() {
    delay(2000)
}
