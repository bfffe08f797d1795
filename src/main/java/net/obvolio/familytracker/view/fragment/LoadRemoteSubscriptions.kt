/*
 * Fetches remote subscriptions through the subscription manager, logging and swallowing any
 * exception so the calling coroutine keeps running.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.util.Logger

internal suspend fun SubscriptionFragment.loadRemoteSubscriptions() {
    try {
        SubscriptionManager.getRemoteSubscriptions()
    } catch (exception: Exception) {
        Logger.error(exception)
    }
}
