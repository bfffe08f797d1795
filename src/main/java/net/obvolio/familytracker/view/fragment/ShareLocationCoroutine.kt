package net.obvolio.familytracker.view.fragment

import com.google.android.gms.maps.model.LatLng
import net.obvolio.familytracker.service.ShareManager

/**
 * Coroutine for handling location sharing functionality.
 */
class ShareLocationCoroutine(private val fragment: CardDetailsFragment) {
    suspend fun run() {
        val context = fragment.activity ?: return
        // This throws if latLngs is empty. Nothing here catches it.
        val latLng: LatLng = CardDetailsFragment.historyCard.latLngs.first()
        // Shares the address exactly as currently displayed.
        val address = fragment._binding.locationFullAddressTextView.text.toString()
        ShareManager.shareLocation(context, latLng, address)
    }
}
