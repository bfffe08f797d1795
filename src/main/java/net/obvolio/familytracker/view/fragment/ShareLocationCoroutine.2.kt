package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.extension.getLocationAddress
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.ShareManager

/**
 * Returns silently when there is no focused user, no location, or no address text.
 */
private suspend fun shareFocusedLocation(fragment: MainFragment) {
    FirebaseAppEventsManager.AppEvent.logSeeShareAddressButtonClicked()

    val focusedUserState = fragment.getFocusedUserState() ?: return
    val latLng = focusedUserState.lastKnownLocation ?: return

    // In case the place name is null, fetch the address again.
    // It is not stored as "placeName".
    val addressText = focusedUserState.placeName
        ?: latLng.getLocationAddress()?.fullAddress
        ?: return

    // Nothing is shared if the fragment is detached.
    fragment.activity?.let {
        ShareManager.shareLocation(it, latLng, addressText)
    }
}
