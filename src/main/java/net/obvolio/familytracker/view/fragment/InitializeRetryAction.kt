/*
 * Suspending callable that reruns SplashFragment's initializeAsync and returns its result.
 */
package net.obvolio.familytracker.view.fragment

internal class InitializeRetryAction(private val fragment: SplashFragment) {
    suspend operator fun invoke() = fragment.initializeAsync()
}
