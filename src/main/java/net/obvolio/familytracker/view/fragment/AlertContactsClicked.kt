/*
 * Sends premium circles to the emergency contacts screen and shows non-premium circles the
 * request-help subscription screen instead.
 */
package net.obvolio.familytracker.view.fragment

import androidx.navigation.fragment.findNavController
import net.obvolio.familytracker.R

internal fun CircleManagementFragment.alertContactsClicked() {
    if (currentCircleIsPremium)
        findNavController().navigate(R.id.emergencyContactsFragment)
    else
        OneFeatureSubscriptionFragment.startRequestHelpSubscriptionScreen(this)
}
