/*
 * Detects device settings that can hinder the app (battery optimization, battery saver, Wi-Fi
 * being off, disabled notification channels) and opens the matching system settings screen. The
 * two query methods run the same four checks in the same order: one returns a flag and the other
 * returns the list of RecommendedSetting values. Each request method starts one settings Activity
 * from the caller's activity.
 */
package net.obvolio.familytracker.app.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import net.obvolio.familytracker.api.manager.WifiStateManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.enums.RecommendedSetting
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

object RecommendedSettingsManager {

    /**
     * Counts the settings that are off and returns true when at least one is found; every check
     * runs even after the first hit.
     */
    fun isAnyRecommendedSettingsTurnedOff(context: Context): Boolean {
        var turnedOffRecommendedSettingsCount = 0

        if (BatteryStateManager.isBatteryOptimizationOn(context)) {
            turnedOffRecommendedSettingsCount += 1
        }
        if (SmartPowerManager.isPowerSaveMode(context)) {
            turnedOffRecommendedSettingsCount += 1
        }
        if (!WifiStateManager.isWifiEnabled(context)) {
            turnedOffRecommendedSettingsCount += 1
        }
        if (NotificationsManager.isAnyChannelDisabled(context)) {
            turnedOffRecommendedSettingsCount += 1
        }

        return turnedOffRecommendedSettingsCount > 0
    }

    /**
     * List order follows the checks: battery optimization, battery saver, Wi-Fi, notifications.
     * The list is empty when none is off.
     */
    fun getTurnedOffRecommendedSettings(context: Context): List<RecommendedSetting> {
        val turnedOffRecommendedSettings = arrayListOf<RecommendedSetting>()

        if (BatteryStateManager.isBatteryOptimizationOn(context)) {
            turnedOffRecommendedSettings.add(RecommendedSetting.BATTERY_OPTIMIZATION)
        }
        if (SmartPowerManager.isPowerSaveMode(context)) {
            turnedOffRecommendedSettings.add(RecommendedSetting.BATTERY_SAVER)
        }
        if (!WifiStateManager.isWifiEnabled(context)) {
            turnedOffRecommendedSettings.add(RecommendedSetting.WIFI)
        }
        if (NotificationsManager.isAnyChannelDisabled(context)) {
            turnedOffRecommendedSettings.add(RecommendedSetting.NOTIFICATION)
        }

        return turnedOffRecommendedSettings
    }

    @SuppressLint("BatteryLife")
    fun requestBatteryOptimizationOff(activity: Activity) {
        // Tries the per-app ignore-optimization dialog, then the general optimization list, then
        // the main settings screen. Each step runs only if the previous one found no activity to
        // handle it, and a failure of the last step is logged and reported instead of being
        // thrown.
        try {
            val optimizationIntent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            optimizationIntent.data = Uri.parse("package:" + app.applicationContext.packageName)
            activity.startActivity(optimizationIntent)
        } catch (e: ActivityNotFoundException) {
            try {
                activity.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
            } catch (e: ActivityNotFoundException) {
                try {
                    activity.startActivity(Intent(Settings.ACTION_SETTINGS))
                } catch (e: Exception) {
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                }
            }
        }
    }

    /**
     * There is no fallback here, so an ActivityNotFoundException reaches the caller.
     */
    fun requestPowerSaveModeOff(activity: Activity) =
        activity.startActivity(Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS))

    fun requestWifiOn(activity: Activity) =
        activity.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))

    fun requestNotificationsOn(activity: Activity) {
        val intent = Intent()
        // The package is put under both the app_package key and the provider extra key, along with
        // the uid, so the notification settings screen can identify the app through either key.
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        intent.putExtra("app_package", app.packageName)
        intent.putExtra("app_uid", app.applicationInfo.uid)
        intent.putExtra("android.provider.extra.APP_PACKAGE", app.packageName)
        activity.startActivity(intent)
    }


}
