/*
 * Refreshes the focused user's last-update time label. The label is hidden first and is shown
 * again with new text only when the focused state, its last location update time and a formatted
 * string all exist.
 */
package net.obvolio.familytracker.view.fragment

import java.util.Date
import net.obvolio.familytracker.extension.invisible
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

internal class MainFragmentOnTickUserStateText(private val fragment: MainFragment) {
    suspend fun run() {
        try {
            // With no focused state it returns before hiding, so the label keeps its current
            // visibility.
            val assetState = fragment.focusedUserState ?: return

            val textView = fragment._binding.contentView.focusedUserLayout.bottomSheetUserStateLastUpdateTimeTextView
            textView.invisible()

            val lastUpdateTime = assetState.lastLocationUpdateTime ?: return
            val lastUpdateTimeDate = Date(lastUpdateTime)
            val textViewText = assetState.getLastUpdateTimeAsString(lastUpdateTimeDate) ?: return

            textView.text = textViewText
            textView.show()
        } catch (error: Exception) {
            Logger.error(error)
            CrashlyticsManager.logException(error)
        }
    }
}
