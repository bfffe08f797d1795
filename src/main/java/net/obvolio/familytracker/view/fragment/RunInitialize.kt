/*
 * Calls the splash fragment's suspending initialize and returns its result.
 */
package net.obvolio.familytracker.view.fragment

internal suspend fun runInitialize(fragment: SplashFragment) = fragment.initialize()
