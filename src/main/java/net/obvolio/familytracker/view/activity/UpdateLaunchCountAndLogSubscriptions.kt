/*
 * Bumps the stored launch count and saves language, version and dark-mode settings to the user
 * config. It then reports the launch count and subscription status as Firebase user properties.
 * Any exception is logged and skips the remaining steps.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.DarkModeManager
import net.obvolio.familytracker.view.manager.LanguageManager

internal suspend fun MainActivity.updateLaunchCountAndLogSubscriptions() {
    try {
        val userConfig = UserManager.getUserConfigImmediately()
        // The new count is the stored count plus one, so 4 becomes 5, and that same value is both
        // saved and logged.
        val launchCount = userConfig.appLaunchCount.plus(1)
        val languageLocale = LanguageManager.getLanguageLocale()
        val version = app.version

        UserManager.updateUserConfig(
            appLaunchCount = launchCount,
            appLanguage = languageLocale,
            appVersion = version,
            darkModeEnabled = DarkModeManager.isDarkMode()
        )

        FirebaseAppEventsManager.UserProperty.logAppLaunchCount(launchCount)

        SubscriptionManager.getSubscriptionsFromDb().let { subscriptions ->
            val activeSubscriptions = subscriptions.filter { it.isActive && it.isNonRewardedPremium() }

            if (activeSubscriptions.isEmpty()) {
                FirebaseAppEventsManager.UserProperty.logUserHasPaidPremiumSubscription(false)

                // This is checked only when no paid subscription is active, so a user with both an
                // active and an expired one never gets this property logged.
                val expiredSubscriptions = subscriptions.filter {
                    !it.isActive
                            && it.isNonRewardedPremium()
                            && it.userId == currentUser?.id
                }

                // Logs true when at least one expired non-rewarded premium subscription belongs to
                // the current user, and false otherwise.
                if (expiredSubscriptions.isNotEmpty()) {
                    FirebaseAppEventsManager.UserProperty.logUserSubscribedThenExpired(true)
                } else {
                    FirebaseAppEventsManager.UserProperty.logUserSubscribedThenExpired(false)
                }
            } else FirebaseAppEventsManager.UserProperty.logUserHasPaidPremiumSubscription(true)
        }
    } catch (e: Exception) {
        Logger.error(e)
    }
}
