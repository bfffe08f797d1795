package net.obvolio.familytracker.extension

import androidx.fragment.app.Fragment
import net.obvolio.familytracker.app.manager.LocationPermissionManager

/**
 * Opens this app's details page in the system settings, where the user can grant a permission
 * that was denied for good.
 */
fun Fragment.openAppSettings() = LocationPermissionManager.openPermissionSettings(requireActivity())
