/*
 * Extends EditPersonalInfoFragment with a suspending delete-account step that opens either a
 * survey or the delete-account dialog, logging any exception.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.enums.SurveyType
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.MainActivity

suspend fun EditPersonalInfoFragment.deleteAccountAction() {
    try {
        val isPremium = currentCircle?.isPremium()
        // Comparing with false lets a null circle fall through to the delete dialog; the survey
        // needs a non-premium circle, the remote flag on and the preference unset.
        if (isPremium == false && RemoteConfigManager.deleteAccountSurveyEnabled && !Preferences.isDeleteAccountSurveyShowed)
            DialogManager.showSurveyDialog(requireActivity() as MainActivity, SurveyType.ACCOUNT_DELETION, isDarkMode())
        else
            DialogManager.showDeleteAccountDialog(requireActivity() as MainActivity)
    } catch (error: Exception) {
        Logger.error(error)
    }
}
