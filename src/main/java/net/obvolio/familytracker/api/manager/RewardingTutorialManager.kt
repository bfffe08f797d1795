/*
 * Keeps the rewarding tutorial stage in Preferences and decides, from a circle's stored
 * subscriptions, whether that circle qualifies for the tutorial.
 */
package net.obvolio.familytracker.api.manager

import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.Subscription
import net.obvolio.familytracker.app.enums.SubscriptionType
import net.obvolio.familytracker.app.storage.Preferences

object RewardingTutorialManager {

    fun saveCurrentStage(stage: RewardingTutorialStage) {
        Preferences.rewardingTutorialStage = stage
    }

    fun getLastStage() = Preferences.rewardingTutorialCurrentStage
    /**
     * The JvmName keeps this getter's JVM name from clashing with getLastStage().
     */
    val lastStage @JvmName("lastStageProperty") get() = getLastStage()

    private suspend fun shouldRewardingTutorialAppear(circle: Circle): Boolean {
        if (currentUser == null) {
            return false
        }

        // Check the circle's subscriptions for the upgrade status
        val subscriptionDao = AppDatabase.getInstance().subscriptionDao()
        val subscriptions = subscriptionDao.getByCircleIdImmediately(circle.id)

        val isCircleUpgraded: (subscription: Subscription) -> Boolean =
            { subscription -> subscription.isPremium() }
        // Premium wins: any premium subscription yields false even when an active freemium one
        // also exists.
        return if (subscriptions.any(isCircleUpgraded)) {
            false // no tutorial needed. The circle is already upgraded
        } else {
            // Example: one active FREEMIUM and no premium gives true; only an inactive FREEMIUM,
            // or an empty list, gives false.
            subscriptions.any { subscription -> subscription.isActive && subscription.productType == SubscriptionType.FREEMIUM }
        }
    }

}
