/*
 * Chooses the delete-circle prompt by whether the circle is premium and whether the current user
 * owns its active subscription.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.view.DialogManager

internal suspend fun CircleManagementFragment.deleteCircleClicked() {
    circle ?: return
    // A premium circle whose subscription is held by someone else, or that has no active
    // subscription, only gets a dismissible notice and cannot be deleted here.
    if (circle!!.isPremium() && activeSubscription?.userId != getCurrentUser()!!.id) {
        DialogManager.show(
            context ?: return, R.string.delete_circle_have_subscription_by_another_user_message, R.string.dismiss
        )
        return
    }

    if (circle!!.isPremium() && activeSubscription?.userId == getCurrentUser()!!.id) {
        showDeleteCircleDialog(Resources.getString(R.string.delete_circle_have_subscription_message))
        return
    }
    // Non-premium circles get the generic prompt with the circle name filled in.
    showDeleteCircleDialog(Resources.getString(R.string.delete_circle_message).format(circle?.name))
}
