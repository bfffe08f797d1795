package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.SubscriptionManager

/**
 * Suspends until the remote subscriptions call returns. The concurrency comes from the caller's
 * async.
 */
internal suspend fun initializeCurrentUserSubscription() {
    // launch subscription check in background
        SubscriptionManager.getRemoteSubscriptions()
}
