/*
 * Handles a long press on the map. With no address it opens the check-in screen, leaving the
 * choice of place to the user. Otherwise it checks the user in at the pressed location behind a
 * progress dialog and, on success, shows the success dialog. Any exception is logged after the
 * progress dialog is hidden, and the user sees no message.
 */
package net.obvolio.familytracker.view.fragment

import android.content.Intent
import com.google.android.gms.maps.model.LatLng
import net.obvolio.familytracker.R
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.CheckInActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.manager.CheckInManager

/**
 * Creates the business logic behind the long click on the map.
 */
internal class MapLongClickCheckIn (
    private val locationAddress: String?,
    private val fragment: MainFragment,
    private val location: LatLng?
) {

    suspend fun run() {
        try {
            if (locationAddress.isNullOrEmpty()) {
                fragment
                    .requireActivity()
                    .startActivity(Intent(fragment.requireActivity(), CheckInActivity::class.java))
            }
            else {
                DialogManager.showProgress(fragment.requireContext(), R.string.check_in_progress)
                // location is forced non-null here, so a null location with a non-empty address
                // throws and ends in the catch block below.
                val checkedInSuccessfully = CheckInManager.checkIn(location!!, locationAddress)
                // Hidden on both outcomes before any success dialog; the catch block hides it when
                // checkIn throws.
                DialogManager.hideProgress()
                if (checkedInSuccessfully) {
                    fragment.currentActivity?.dialogView?.show()
                    // The cast throws if the host activity is not a MainActivity, and that
                    // exception is caught below.
                    val mainActivity = fragment.requireActivity() as MainActivity
                    val dialogView = fragment.currentActivity?.dialogView
                    // The success dialog is shown only when the current activity has a dialog
                    // view; otherwise the check-in still counts but nothing is displayed.
                    if (dialogView != null) {
                        CheckInManager.showCheckInSuccessDialog(mainActivity, locationAddress, dialogView)
                    }
                }
            }
        }
        catch (ex: Exception) {
            DialogManager.hideProgress()
            Logger.error(String.format("Checking in Couldn't reward the user" +
                    " with a check in, cause: %s", ex.cause), ex)
        }
    }
}
