/*
 * Shows the general error message with a close button through DialogManager, and does nothing when
 * the fragment's context is null.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.view.DialogManager

internal suspend fun SettingsFragment.showGeneralErrorDialog() {
    context
        ?.let { context ->


            DialogManager
                .show(
                    context,
                    R.string.general_error_message,
                    R.string.close)

        }
}
