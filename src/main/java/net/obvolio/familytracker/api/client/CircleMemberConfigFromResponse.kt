/*
 * Builds a member's config from optional configuration and shared-settings JSON, filling in
 * defaults for missing values, and stores it in the database before returning it.
 */
package net.obvolio.familytracker.api.client

import com.google.gson.JsonObject

import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.MemberConfig
import net.obvolio.familytracker.extension.getBoolean
import net.obvolio.familytracker.extension.getJsonObject
import net.obvolio.familytracker.extension.getString
import net.obvolio.familytracker.util.DateUtils

suspend fun parseCircleMemberConfigFromResponse(
    configuration: JsonObject?,
    circleMemberId: String,
    sharedSettings: JsonObject?
): MemberConfig {

    // Sharing counts as enabled when the configuration is null or lacks the key.
    val dataSharingIsEnabled = configuration?.getBoolean("dataSharingEnabled", true) ?: true

    // The member color initializer is called only when the configuration has no colors object, and
    // an empty object is used if it also returns null.
    val colorsConfig: JsonObject = configuration?.getJsonObject("colors") ?:
        CircleMemberApiClient.initializeCircleMemberColorsJsonObject(circleMemberId) ?: JsonObject()

    val healthDataSharingIsEnabled = sharedSettings?.getBoolean("healthDataSharingEnabled", true) ?: true
    // The date stays null when the key is missing; otherwise the ISO 8601 string becomes a
    // LocalDate.
    val healthDataSharingStateChangedDate = sharedSettings?.getString("healthDataSharingStateChangedDate")
        ?.let { DateUtils.iso8601ToLocalDate(it) }

    val config = MemberConfig(circleMemberId, dataSharingIsEnabled, circleMemberId, colorsConfig,
        healthDataSharingIsEnabled, healthDataSharingStateChangedDate)

    val appDatabase = AppDatabase.getInstance()
    // The config is stored before it is returned, so callers get the same instance that was
    // inserted.
    appDatabase.memberConfigDao().insert(config)

    return config
}
