/*
 * Starts a location share through ShareManager from two screens. ShareLocationCoroutine sends the
 * history card's first point with the address already shown in the details view, while
 * shareFocusedLocation sends the focused user's last known location with its place name or a
 * looked-up address.
 */
package net.obvolio.familytracker.view.fragment

import com.google.android.gms.maps.model.LatLng
import net.obvolio.familytracker.extension.getLocationAddress
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.ShareManager

/**
 * Coroutine for handling location sharing functionality.
 */
class ShareLocationCoroutine(private val fragment: CardDetailsFragment) {
    suspend fun run() {
        val context = fragment.activity ?: return
        // first() throws on an empty latLngs list, and nothing here catches it.
        val latLng: LatLng = CardDetailsFragment.historyCard.latLngs.first()
        val address = fragment._binding.locationFullAddressTextView.text.toString()
        ShareManager.shareLocation(context, latLng, address)
    }
}

internal suspend fun shareFocusedLocation(fragment: MainFragment) {
    // Logged before any check, so the event is recorded even when nothing is shared.
    FirebaseAppEventsManager.AppEvent.logSeeShareAddressButtonClicked()

    val focusedUserState = fragment.focusedUserState ?: return
    val latLng = focusedUserState.lastKnownLocation ?: return

    // In case the place name is null, fetch the address again.
    // It is not stored as "placeName".
    val addressText = focusedUserState.placeName
        ?: latLng.getLocationAddress()?.fullAddress
        ?: return

    // With no attached activity the share is skipped silently, after any address lookup has
    // already run.
    fragment.activity?.let {
        ShareManager.shareLocation(it, latLng, addressText)
    }
}
