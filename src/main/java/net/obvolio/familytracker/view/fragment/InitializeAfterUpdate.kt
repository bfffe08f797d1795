/*
 * Runs the fragment's standard initialize() with no update-specific steps.
 */
package net.obvolio.familytracker.view.fragment

internal suspend fun SplashFragment.initializeAfterUpdate() {
    initialize()
}
