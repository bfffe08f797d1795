/*
 * Asks the fragment to refresh its views tied to user-focused mode.
 */
package net.obvolio.familytracker.view.fragment

internal class MainFragmentOnStateChangedRelated(private val fragment: MainFragment) {
    suspend fun run() {
        fragment.updateViewsRelatedToUserFocusedMode()
    }
}
