/*
 * Opens the ring-device members screen when the current circle is premium. Otherwise it starts the
 * ring-my-device subscription screen from this fragment.
 */
package net.obvolio.familytracker.view.fragment

import androidx.navigation.fragment.findNavController
import net.obvolio.familytracker.R

internal suspend fun CircleManagementFragment.ringMyDeviceParentViewClick() {
    if (currentCircleIsPremium) findNavController().navigate(R.id.ringDeviceMembersFragment)
    else OneFeatureSubscriptionFragment.startRingMyDeviceSubscriptionScreen(this)
}
