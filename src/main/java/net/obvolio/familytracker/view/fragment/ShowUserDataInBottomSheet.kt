/*
 * Fills MainFragment's focused-user bottom sheet from a UserState, first the battery level, icon
 * and charging flag, then the last location update time. Each part is made INVISIBLE, which keeps
 * its layout space, when its data is missing.
 */
package net.obvolio.familytracker.view.fragment

import android.view.View
import java.util.Date
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.extension.show

internal suspend fun MainFragment.showUserDataInBottomSheet(userState: UserState) {
    val batteryLevel = userState.batteryLevel
    if (batteryLevel != null) {
        // The level is converted once, so the icon and the text show the same whole number.
        val batteryLevelInInt = batteryLevel.toInt()
        _binding.contentView.focusedUserLayout.batteryLevelParentView.show()
        _binding.contentView.focusedUserLayout.bottomSheetUserBatteryStateImageView
            .chargeLevel = batteryLevelInInt
        _binding.contentView.focusedUserLayout.batteryLevelTextView.text =
            "${batteryLevelInInt}%"
        // A null charging flag counts as not charging.
        _binding.contentView.focusedUserLayout.bottomSheetUserBatteryStateImageView
            .isCharging = userState.batteryCharging ?: false
    } else
        _binding.contentView.focusedUserLayout.batteryLevelParentView.visibility = View.INVISIBLE

    // The time view is hidden first and shown only after a formatted string exists. A null time or
    // a null formatted result therefore leaves it hidden instead of showing an earlier value.
    _binding.contentView.focusedUserLayout.bottomSheetUserStateLastUpdateTimeTextView.visibility = View.INVISIBLE
    userState.lastLocationUpdateTime?.let {
        // Date(long) reads the stored value as milliseconds since the epoch.
        val lastUpdateDateTime = Date(it)
        userState.getLastUpdateTimeAsString(lastUpdateDateTime)?.let { updateTimeAsFormattedString ->
            _binding.contentView.focusedUserLayout.bottomSheetUserStateLastUpdateTimeTextView.text =
                updateTimeAsFormattedString
            _binding.contentView.focusedUserLayout.bottomSheetUserStateLastUpdateTimeTextView.show()
        }
    }

}
