/*
 * Handles the result of the location-provider dialog and logs any exception instead of rethrowing
 * it. A non-OK result clears the dialog flag and warns the user with a long toast. An OK result
 * first requests permissions and updates, then clears the flag.
 */
package net.obvolio.familytracker.view.activity

import android.app.Activity
import android.widget.Toast
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.util.Logger

internal suspend fun MainActivity.handleLocationProviderResult(resultCode: Int) {
    try {
        if (resultCode != Activity.RESULT_OK) {
            LocationManager.isProviderDialogShown = false
            Toast.makeText(
                this@handleLocationProviderResult,
                "The app won't function correctly without enabling location",
                Toast.LENGTH_LONG
            ).show()
        } else {
            requestLocationPermissionsAndUpdates()
            LocationManager.isProviderDialogShown = false
        }
    } catch (e: Exception) {
        Logger.error(e)
    }
}
