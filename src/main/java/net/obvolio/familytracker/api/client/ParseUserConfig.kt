/*
 * Reads the config sub-object of an account JSON into a UserConfig, saves it with an upsert and
 * sets it as the current config before returning it. Absent fields fall back to defaults: remote
 * config for units, the device language and OS version, NORMAL for the map type, zero for counters
 * and an empty list for canceled ids. Nullable booleans stay null when absent. A missing config
 * object or any read error surfaces as a RuntimeException.
 */
package net.obvolio.familytracker.api.client

import android.os.Build
import com.google.gson.JsonObject
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.UserConfig
import net.obvolio.familytracker.app.enums.MapType
import net.obvolio.familytracker.extension.getBoolean
import net.obvolio.familytracker.extension.getInteger
import net.obvolio.familytracker.extension.getJsonArray
import net.obvolio.familytracker.extension.getJsonObject
import net.obvolio.familytracker.extension.getNullableBoolean
import net.obvolio.familytracker.extension.getString
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.view.manager.LanguageManager

internal suspend fun UserApiClient.userConfigurationFromResponse(userJsonObject: JsonObject, userId: String): UserConfig {
    try {
        val configJsonObject = userJsonObject.getJsonObject("config")
                ?: throw RuntimeException("No config object available!")
        // The remote config value is used only when imperialUnit is absent from the config object.
        val isImperialUnit = configJsonObject.getBoolean("imperialUnit", RemoteConfigManager.isImperialUnit)
        val freemiumCircleCount = configJsonObject.getInteger("freemiumCircleCount") ?: 0

        val appVersion = configJsonObject.getString("appVersion")
        val appLaunchCount = configJsonObject.getInteger("appLaunchCount") ?: 0
        val appLanguage = configJsonObject.getString("appLanguage") ?: LanguageManager.getLanguageLocale()

        val lastSignInTimestamp = configJsonObject.getString("lastSignInTimestamp")
        val isAboveSixteen = configJsonObject.getNullableBoolean("isAboveSixteen")
        val isAboveThirteen = configJsonObject.getNullableBoolean("isAboveThirteen")

        val preferredMapTypeString = configJsonObject.getString("preferredMapType")
        // If preferredMapType is absent, NORMAL is used.
        val preferredMapType = preferredMapTypeString?.let { MapType.fromNormalizedName(it) } ?: MapType.NORMAL
        val os = configJsonObject.getString("os") ?: "Android"
        val osVersion = configJsonObject.getString("osVersion") ?: Build.VERSION.RELEASE

        val subscriptionScreenViewCount = configJsonObject.getInteger("subscriptionScreenViewCount") ?: 0
        // Without a consent object, all three consent values are null rather than false.
        val consentJsonObject = configJsonObject.getJsonObject("consent")
        val emailMarketingConsent = consentJsonObject?.getNullableBoolean("emailMarketing")
        val notificationMarketingConsent = consentJsonObject?.getNullableBoolean("notificationMarketing")
        val chatSupportConsent = consentJsonObject?.getNullableBoolean("chatSupport")

        val isDarkModeEnabled = configJsonObject.getNullableBoolean("darkModeEnabled")
        val isLocationAccuracyStickyNotificationEnabled =
                configJsonObject.getNullableBoolean("locationAccuracyStickyNotificationEnabled")
        val locallyCanceledSubscriptionIds =
                configJsonObject.getJsonArray("locallyCanceledSubscriptionIds")?.map { element -> element.asString }
                        ?: emptyList<String>()
        val appOpenPassword = configJsonObject.getString("appOpenPassword")

        // userId is passed in two positions, and the second argument is always true.
        val userConfig = UserConfig(userId, true, isImperialUnit, userId, freemiumCircleCount, appVersion, appLaunchCount, appLanguage, lastSignInTimestamp, isAboveSixteen, isAboveThirteen, preferredMapType, os, osVersion, subscriptionScreenViewCount, emailMarketingConsent, notificationMarketingConsent, chatSupportConsent, isDarkModeEnabled, isLocationAccuracyStickyNotificationEnabled, locallyCanceledSubscriptionIds, appOpenPassword)

        // The config is stored before it is set as current, so a database failure leaves the
        // current config unchanged.
        AppDatabase.instance.userConfigDao().upsert(userConfig)
        UserManager.setCurrentUserConfig(userConfig)
        return userConfig
    } catch (exception: Exception) {
        // This wrapping also covers the missing-config throw above, so callers see one exception
        // type, with the reason kept as its cause.
        throw RuntimeException("Could not parse the user's config JsonObject, cause: ", exception)
    }
}
