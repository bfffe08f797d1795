/*
 * Syncs Health Connect data into this health report and then redraws it, but only once the app may
 * read that data. The sync and refresh run only if Health Connect is missing or every health
 * permission is granted. If it is installed but permissions are missing, the function returns
 * early. In that case it also offers a settings dialog when the last permission request ended
 * under 1500 ms ago. Any exception, including a null _binding, is logged.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.manager.HealthConnectManager
import net.obvolio.familytracker.app.manager.HealthManager
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal suspend fun CircleMembersHealthReportFragment.loadHealthConnectData() {
    try {
        if (HealthConnectManager.checkHealthConnectInstalled()) {
            if (!HealthConnectManager.checkAllHealthPermissions()) {
                // A null request time makes the check false. Example: a request at t ending at
                // t+900 shows the dialog, while t+2000 just returns.
                if (requestHealthPermissionTime?.let {
                        System.currentTimeMillis() - it < 1500
                    } == true) {
                    DialogManager.show(
                        requireContext(), null, R.string.request_health_connect_permission_text,
                        R.string.settings, {
                            it.dismiss()
                            try {
                                HealthManager.openHealthConnectSettings(requireActivity())
                            } catch (ex: Exception) {
                                Logger.error(ex)
                            }
                        },
                        R.string.cancel
                    )
                }
                return
            }
        }
        _binding!!.progressBar.show()
        HealthManager.syncHealthDataWithHealthConnectApp()
        updateHealthReportData()
    } catch (ex: Exception) {
        Logger.error(ex)
    }
}
