/*
 * Refreshes the fragment's views from loaded subscriptions, doing nothing while the change button
 * is clicked or the list is empty, and logs any exception.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.data.database.entity.Subscription
import net.obvolio.familytracker.util.Logger

internal suspend fun SubscriptionFragment.updateViewsIfNeeded(subscriptions: List<Subscription>) = try {
    when {
        isChangeButtonClicked -> {
        }

        subscriptions.isEmpty() -> {
        }

        else -> {
            updateViews()
        }
    }
} catch (exception: Exception) {
    Logger.error(exception)
}
