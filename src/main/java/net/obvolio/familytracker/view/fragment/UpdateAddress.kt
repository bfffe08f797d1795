/*
 * Fills the focused user's address line in the bottom sheet. It prefers the stored place address,
 * and otherwise looks up an address from the last known location and formats it. If neither gives
 * text, it shows the formatted unknown-location string.
 */
package net.obvolio.familytracker.view.fragment

import android.view.Gravity
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.extension.getLocationAddress
import net.obvolio.familytracker.util.Logger

suspend fun MainFragment.updateAddress(userState: UserState) {
    val view = _binding.contentView.focusedUserLayout.bottomSheetUserAddressTextView

    // On this branch the gravity is not set, so it keeps whatever an earlier call left.
    if (userState.placeAddress != null) {
        view.text = userState.placeAddress
    } else {
        var address: String? = null
        if (userState.lastKnownLocation != null) {
            address = userState.lastKnownLocation!!.getLocationAddress()?.fullAddress

            if (address != null) {
                _binding.contentView.focusedUserLayout.bottomSheetUserAddressTextView.gravity = Gravity.CENTER_VERTICAL
                address = String.format(getString(R.string.current_location_address), address)
            }
        }
        // Reached both when there is no last known location and when the lookup gives no full
        // address.
        if (address == null) {
            _binding.contentView.focusedUserLayout.bottomSheetUserAddressTextView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            address = String.format(getString(R.string.current_location_address), getString(R.string.unknown_location))
        }
        view.text = address
    }
    Logger.debug("initialized user's address")
}
