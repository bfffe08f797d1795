/*
 * Switches one unit setting to its alternative unit (miles, pounds, feet and inches, mg/dL) and
 * updates the matching label. Distance is stored in the user config through UserManager and needs
 * a connection, while the other three are written only to local preferences. Errors are logged and
 * shown with a close button. The progress dialog is hidden in the finally block, even on the early
 * returns.
 */
package net.obvolio.familytracker.view.fragment

import android.widget.RadioButton
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.enums.BloodGlucoseUnit
import net.obvolio.familytracker.app.enums.HeightUnit
import net.obvolio.familytracker.app.enums.UnitType
import net.obvolio.familytracker.app.enums.WeightUnit
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal suspend fun AppSettingsFragment.selectUnit(unitType: UnitType, radioButton: RadioButton) {
    try {
        with(unitType) {
            if (this == UnitType.DISTANCE) {
                // When offline, the button is unchecked and the call ends, and the finally block
                // still calls hideProgress.
                if (DialogManager.showNoInternetConnection(requireContext())) {
                    radioButton.isChecked = false
                    return
                }

                // If the config already uses imperial units, no request is made and the button
                // stays checked.
                if (UserManager.currentUserConfig?.isImperialUnit == true) {
                    radioButton.isChecked = true
                    return
                }

                // Only the distance branch shows progress, since only it waits on a request.
                DialogManager.showProgress(requireContext(), R.string.updating)

                UserManager.updateUserConfig(isImperialUnit = true)
                // The label is set only after the update returns; if the update throws, the catch
                // shows the error and the label keeps its old text.
                _binding.distanceUnitDetailsTextView.text = Resources.getString(R.string.miles)
            }

            if (this == UnitType.WEIGHT) {
                // Weight, height and blood glucose are local only, with no connection check or
                // request.
                Preferences.setWeightUnit(WeightUnit.POUND)
                _binding.weightUnitDetailsTextView.text = Resources.getString(R.string.pound)
            }

            if (this == UnitType.HEIGHT) {
                Preferences.setHeightUnit(HeightUnit.FEET_INCHES)
                _binding.heightUnitDetailsTextView.text = Resources.getString(R.string.ft_in)
            }

            if (this == UnitType.BLOOD_GLUCOSE) {
                Preferences.setBloodGlucoseUnit(BloodGlucoseUnit.MILLIGRAMS_PER_DECILITER)
                _binding.bloodGlucoseUnitDetailsTextView.text = Resources.getString(R.string.mg_dl)
            }
        }
    } catch (exception: Exception) {
        Logger.error(exception)
        DialogManager.show(requireContext(), R.string.general_error_message, R.string.close)
    } finally {
        DialogManager.hideProgress()
    }
}
