/*
 * Applies the metric choice for one unit type. Distance is saved on the server: the code checks
 * connectivity, skips users already on metric, shows a progress dialog and updates the user
 * config. Weight, height and blood glucose are only written to local Preferences. In every case
 * the matching label in the fragment's binding shows the new unit, any exception is logged and
 * shown as a general error dialog, and the progress dialog is hidden on every exit.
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

suspend fun applyUnitSelection(
    unitType: UnitType,
    fragment: AppSettingsFragment,
    button: RadioButton
) {
    try {
        when (unitType) {
            UnitType.DISTANCE -> {
                // When this check returns true, the radio button is unchecked again and nothing is
                // saved; the finally block still runs.
                if (DialogManager.showNoInternetConnection(fragment.requireContext())) {
                    button.isChecked = false
                    return
                }

                val userConfig = UserManager.currentUserConfig
                if (userConfig != null) {
                    // A known user already on metric keeps the setting and the button stays
                    // checked; a null config goes on to the update.
                    if (!userConfig.isImperialUnit) {
                        button.isChecked = true
                        return
                    }
                }
                DialogManager.showProgress(fragment.requireContext(), R.string.updating)
                // The label below changes only if this update returns normally; a thrown exception
                // skips it and goes to the error dialog instead.
                UserManager.updateUserConfig(isImperialUnit = false)

                fragment._binding.distanceUnitDetailsTextView.text =
                    Resources.getString(R.string.kilometers)
            }
            UnitType.WEIGHT -> {
                // No connectivity check or progress dialog here, since the value is stored only on
                // the device.
                Preferences.weightUnit = WeightUnit.KG
                fragment._binding.weightUnitDetailsTextView.text =
                    Resources.getString(R.string.kg)
            }
            UnitType.HEIGHT -> {
                Preferences.heightUnit = HeightUnit.CM
                fragment._binding.heightUnitDetailsTextView.text =
                    Resources.getString(R.string.cm)
            }
            UnitType.BLOOD_GLUCOSE -> {
                Preferences.bloodGlucoseUnit = BloodGlucoseUnit.MILLIMOLES_PER_LITER
                fragment._binding.bloodGlucoseUnitDetailsTextView.text =
                    Resources.getString(R.string.mmol_l)
            }
        }
    } catch (e: Exception) {
        Logger.error(e)
        DialogManager.show(
            fragment.requireContext(),
            R.string.general_error_message,
            R.string.close
        )
    } finally {
        // Runs on every exit, early returns included, so hideProgress is also called on paths
        // where showProgress never ran.
        DialogManager.hideProgress()
    }
}
