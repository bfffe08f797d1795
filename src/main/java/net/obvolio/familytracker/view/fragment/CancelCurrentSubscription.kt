/*
 * Cancels the fragment's current subscription through the store client, then hides the cancel
 * link, records the id in the user config's locally cancelled list and shows a success snackbar.
 * Any exception is logged and reported in an error dialog, and the finally block hides the
 * progress dialog even on the early return when there is no current subscription.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.StoreApiClient
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.manager.SnackBarManager

internal suspend fun SubscriptionFragment.cancelCurrentSubscription() {
    try {
        val subscriptionId = currentSubscription?.id ?: return

        StoreApiClient.cancelSubscription(subscriptionId)
        _binding.cancelSubscriptionTextView.hide()
        // The id is appended only when the stored list is non-null; a null list leaves the user
        // config untouched.
        UserManager.getUserConfigImmediately()
            .locallyCancelledSubscriptionsIds
            ?.toMutableList()
            ?.let { cancelledSubscriptionsIds ->
                currentSubscription?.let { subscription ->
                    cancelledSubscriptionsIds.add(subscription.id)
                    UserManager.updateUserConfig(locallyCanceledSubscriptionsIds = cancelledSubscriptionsIds)
                }
            }

        SnackBarManager.showSnackBar(
            text = Resources.getString(R.string.string_cancel_subscription_success),
            activity = requireActivity()
        )
    } catch (exception: Exception) {
        Logger.error(exception)
        // A detached fragment has no context, so then the error is only logged.
        context?.let { context ->
            DialogManager.show(
                context,
                R.string.general_error_message,
                R.string.close
            )
        }
    } finally {
        DialogManager.hideProgress()
    }
}
