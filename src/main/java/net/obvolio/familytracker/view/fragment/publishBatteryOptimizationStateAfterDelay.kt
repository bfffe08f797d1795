package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.delay
import net.obvolio.familytracker.app.manager.SmartPowerManager
import net.obvolio.familytracker.util.Logger

/**
 * Publishes the battery optimization state, if needed, after a 2s delay.
 * Errors are logged.
 */
internal suspend fun publishBatteryOptimizationStateAfterDelay() {
    try {
        delay(2000)
        SmartPowerManager.publishBatteryOptimizationSateIfNeeded()
    } catch (ex: Exception) {
        Logger.error(ex)
    }
}
