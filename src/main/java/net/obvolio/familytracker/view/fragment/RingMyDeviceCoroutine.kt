/*
 * Decides whether a member's device may be rung and asks for confirmation before ringing it. A
 * circle that is only freemium goes to the ring-device subscription screen. A member whose state
 * is not ringable gets a toast. Otherwise a dialog opens, and its positive button rings the
 * member.
 */
package net.obvolio.familytracker.view.fragment

import android.widget.Toast

import kotlinx.coroutines.launch

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.view.DialogManager

internal suspend fun ringMyDevice(fragment: MainFragment, userState: UserState) {
    if (getCurrentCircle()?.isOnlyFreemium() == true) {
        OneFeatureSubscriptionFragment.startRingMyDeviceSubscriptionScreen(fragment)
        return
    }

    if (!UserStateManager.isRingable(userState)) {
        // If the fragment has no activity, no toast or dialog appears, and the function still
        // returns.
        fragment.activity?.let {
            Toast.makeText(it, "This user has prohibited you from ringing their device!", Toast.LENGTH_LONG).show()
        }
        return
    }

    // The click is logged only after both the subscription check and the ringable check pass.
    FirebaseAppEventsManager.AppEvent.logRingMyDeviceButtonClicked()
    fragment.activity?.let {
        DialogManager.show(
            context = it,
            titleResId = R.string.ring_device_dialog_title,
            contentResId = R.string.ring_device_dialog_content,
            positiveButtonTextResId = R.string.ring_device_dialog_ok,
            positiveButtonAction = { dialog ->
                dialog.dismiss()
                fragment.launch {
                    fragment.ringMember(userState)
                }
            },
            negativeButtonTextResId = R.string.cancel,
            negativeButtonAction = { dialog ->
                dialog.dismiss()
            },
            gender = getCurrentUser()?.gender
        )
    }
}
