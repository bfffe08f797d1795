/*
 * Describes the device settings the app recommends: each entry has title and details string
 * resources, a fixed priority, a check that takes a Context and returns true when the device
 * already matches the recommendation, and a change request that needs an Activity. A caller can
 * ask isSettingAsRecommended first and call requestChange only when it returns false, which hands
 * off to the matching RecommendedSettingsManager method. The priorities run 0 to 3 in declaration
 * order.
 */
package net.obvolio.familytracker.app.enums

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.WifiStateManager
import net.obvolio.familytracker.app.manager.BatteryStateManager
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.manager.RecommendedSettingsManager
import net.obvolio.familytracker.app.manager.SmartPowerManager

enum class RecommendedSetting {
    BATTERY_OPTIMIZATION {
        override fun getPriority() = 0
        override fun getTitle() = R.string.battery_optimization_title
        override fun getDetails() = R.string.battery_optimization_details
        // Recommended means optimization is off, so the manager's result is negated.
        override fun isSettingAsRecommended(context: Context) = !BatteryStateManager.isBatteryOptimizationOn(context)
        override fun requestChange(activity: Activity) = RecommendedSettingsManager.requestBatteryOptimizationOff(activity)
    },
    BATTERY_SAVER {
        override fun getTitle() = R.string.battery_saver_title
        override fun getDetails() = R.string.battery_saver_details
        override fun getPriority() = 1
        override fun isSettingAsRecommended(context: Context) = !SmartPowerManager.isPowerSaveMode(context)
        override fun requestChange(activity: Activity) = RecommendedSettingsManager.requestPowerSaveModeOff(activity)
    },
    WIFI {
        override fun getTitle() = R.string.wifi_title
        override fun getDetails() = R.string.wifi_details
        override fun getPriority() = 2
        // WIFI is the only entry whose check is not negated, because here the recommended state is
        // on.
        override fun isSettingAsRecommended(context: Context) = WifiStateManager.isWifiEnabled(context)
        override fun requestChange(activity: Activity) = RecommendedSettingsManager.requestWifiOn(activity)
    },
    NOTIFICATION {
        override fun getTitle() = R.string.notification_title
        override fun getDetails() = R.string.notification_details
        override fun getPriority() = 3
        // A single disabled channel makes this entry not recommended.
        override fun isSettingAsRecommended(context: Context) = !NotificationsManager.isAnyChannelDisabled(context)
        override fun requestChange(activity: Activity) = RecommendedSettingsManager.requestNotificationsOn(activity)
    };

    @StringRes
    abstract fun getTitle(): Int
    @StringRes
    abstract fun getDetails(): Int
    /**
     * Each entry returns a distinct value, and the values equal the entries' ordinals.
     */
    abstract fun getPriority(): Int
    abstract fun isSettingAsRecommended(context: Context): Boolean
    /**
     * This takes an Activity rather than a Context, so it can only be called where an Activity is
     * available.
     */
    abstract fun requestChange(activity: Activity)
}
