/*
 * Handles a request to create a circle. A user whose subscription check reports unlimited freemium
 * sees an upgrade dialog on the hosting MainActivity. Anyone else is navigated to the circle
 * creation screen.
 */
package net.obvolio.familytracker.view.fragment

import androidx.navigation.fragment.findNavController

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.MainActivity

internal class CreateCircleClickHandler(private val fragment: MainFragment) {

    suspend fun run() {
        try {
            // With no current user, !! throws, and the catch below logs it, so nothing is shown.
            val user = getCurrentUser()!!
            if (user.hasUnlimitedFreemiumSubscription()) {
                // If the fragment is detached or hosted by another activity, the safe cast gives
                // null and the click is dropped without a dialog.
                val activity = fragment.activity as? MainActivity ?: return
                DialogManager.showActivateLockedCircleDialog(
                    activity = activity,
                    titleText = Resources.getString(R.string.want_more_circle_dialog_title),
                    contentText = Resources.getString(R.string.subscription_want_more_circle_dialog_hint),
                    imageSourceId = R.drawable.more_circle_dialog_bg_image,
                    cancelTextViewText = Resources.getString(R.string.cancel),
                    okTextViewText = Resources.getString(R.string._continue),
                    viewTag = "createCircle"
                )
            } else {
                fragment.findNavController().navigate(R.id.createCircleFragment)
            }

        } catch (e: Exception) {
            // Any failure is logged here and not passed to the caller, including a missing user or
            // a failed navigation.
            Logger.error(e)
        }
    }

}
