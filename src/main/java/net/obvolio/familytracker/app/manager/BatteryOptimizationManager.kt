package net.obvolio.familytracker.app.manager

object BatteryOptimizationManager {

    /**
     * True when the app is exempt from battery optimizations.
     */
    fun isIgnoringBatteryOptimizations(): Boolean = !BatteryStateManager.isBatteryOptimizationOn()
}
