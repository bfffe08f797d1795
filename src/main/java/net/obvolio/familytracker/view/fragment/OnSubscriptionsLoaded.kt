/*
 * Launches updateViewsIfNeeded in the given scope for newly loaded subscriptions, so the caller
 * does not have to suspend.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.app.data.database.entity.Subscription

internal fun SubscriptionFragment.onSubscriptionsLoaded(scope: CoroutineScope, subscriptions: List<Subscription>) {
    scope.launch {
        updateViewsIfNeeded(subscriptions)
    }
}
