/*
 * Starts SubscriptionManager's remote subscription fetch and discards its result.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.SubscriptionManager

suspend fun loadSubscriptions() {
    SubscriptionManager.getRemoteSubscriptions()
}
