/*
 * Sets the focused user's current-place line in the bottom sheet according to one of three states:
 * a location error, a stale last location, or a normal update. Each branch sets its own text
 * color, text, icon and visibility. The place name comes from the stored name or from the area
 * name of the looked-up address.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.getLocationAddress
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show

suspend fun MainFragment.updatePlaceName(userState: UserState) {
    val view = _binding.contentView.focusedUserLayout.bottomSheetUserCurrentPlaceTextView
    // Stays null when neither the stored name nor the address lookup yields one.
    var placeName = userState.placeName ?: userState.lastKnownLocation?.getLocationAddress()?.mainAreaName
    // Clears the help icon that only the stale-location branch sets, so it does not carry over
    // from an earlier call.
    view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)

    if (userState.getLocationErrorMessage() != null) {
        if (this.isDarkMode) {
            view.setTextColor(Resources.getColor(R.color.dark_mode_red_color))
        } else {
            view.setTextColor(Resources.getColor(R.color.red_color))
        }
        // The current user sees the formatted place in red instead of the error text. Other users,
        // or a missing place name, get the error message.
        if (currentUser?.id == userState.userId && placeName != null) {
            placeName = String.format(Resources.getString(R.string.at), placeName)
            view.text = placeName
        } else view.text = userState.getLocationErrorMessage()
        view.show()
    } else if (userState.isLastLocationOld()) {
        // A stale location hides the line for the current user. Other users see a no-updates hint
        // with a help icon.
        if (userState.userId == currentUser?.id) view.hide()
        else {
            view.setTextColor(Resources.getColor(R.color.no_status_updates_dialog_hint_color))
            view.text = Resources.getString(R.string.no_updates_since_while)
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.help_small_icon, 0)
            view.show()
        }
    } else {
        if (placeName == null) view.hide()
        else {
            view.setTextColor(Resources.getColor(R.color.gray_dark1))
            placeName = String.format(Resources.getString(R.string.at), placeName)
            view.text = placeName
            view.show()
        }
    }
}
