/*
 * Handles the step after an app update. It returns early when the stored version code is 0 or 171,
 * and otherwise forces a remote-config fetch. The private per-version helpers either clear history
 * data or set the new-feature popup flag.
 */
package net.obvolio.familytracker.app.manager

import net.obvolio.familytracker.api.manager.HistoryManager
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.RemoteConfigManager

object UpdatingAppActionsManager {

    /**
     * Reads the previously stored version code; any value other than 0 or 171 leads to
     * fetchAndActivate(0).
     */
    suspend fun applyActionsIfNeeded() {
        val preVersionCode = Preferences.getVersionCode()
        if (preVersionCode == 0 || preVersionCode == 171) {
            return
        }

        RemoteConfigManager.fetchAndActivate(0)
    }

    private suspend fun applyActionsV30() {
        HistoryManager.clearHistoryDataAndAssociatedData()
    }

    private suspend fun applyActionsV65() {
        HistoryManager.clearHistoryDataAndAssociatedData()
    }

    private suspend fun applyActionsV66() {
        HistoryManager.clearHistoryDataAndAssociatedData()
    }

    private fun applyActionsV134() {
        // Sets the popup flag only when it was never stored, so an existing false is kept;
        // applyActionsV147 sets it to true unconditionally. Both writes run on IO through Do.onIO
        // and are not awaited.
        Do.onIO {
            if (Preferences.shouldShowNewFeaturePopup() == null) {
                Preferences.setShouldShowNewFeaturePopup(true)
            }
        }
    }

    private fun applyActionsV147() {
        Do.onIO {
            Preferences.setShouldShowNewFeaturePopup(true)
        }
    }
}
