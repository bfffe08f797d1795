/*
 * Runs initializeAsync, then clears checkLock only once that call returns without throwing.
 */
package net.obvolio.familytracker.view.activity

internal suspend fun IntroActivity.requestAppOpenPasswordDialogAction() {
    initializeAsync()
    checkLock = false
}
