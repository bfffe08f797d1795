/*
 * Exposes the activity's initialize call as a suspend action.
 */
package net.obvolio.familytracker.view.activity

internal class InitializeAsyncAction(private val activity: IntroActivity) {
    suspend fun run() {
        activity.initialize()
    }
}
