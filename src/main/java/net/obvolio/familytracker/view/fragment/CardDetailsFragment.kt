package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.service.ShareManager

// Shares the first location of the history card together with its full address.
private suspend fun CardDetailsFragment.shareHistoryCardLocation() {
    // first() throws if latLngs is empty; nothing is shared without an attached activity.
    activity?.let { ShareManager.shareLocation(it, CardDetailsFragment.historyCard.latLngs.first(), _binding.locationFullAddressTextView.text.toString()) }
}
