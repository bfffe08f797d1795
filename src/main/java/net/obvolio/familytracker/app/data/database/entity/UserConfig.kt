/*
 * Groups one user's settings, consent flags and app usage counters into a single mutable value,
 * with the preferred map type taken from the MapType enum.
 */
package net.obvolio.familytracker.app.data.database.entity

import net.obvolio.familytracker.app.enums.MapType

/**
 * Only the marketing, chat, dark mode, sticky notification and password flags default to null;
 * locallyCancelledSubscriptionsIds is nullable but has no default, so every caller must pass it,
 * even as null. Being a data class, equality and copy() cover all properties.
 */
data class UserConfig(
    var id: String,
    var dataSharingEnabled: Boolean,
    var isImperialUnit: Boolean,
    var userId: String,
    var freemiumCircleCount: Int,
    var appVersion: String?,
    var appLaunchCount: Int,
    var appLanguage: String,
    var lastSignInTimestamp: String?,
    var isAboveSixteen: Boolean?,
    var isAboveThirteen: Boolean?,
    var preferredMapType: MapType,
    var os: String,
    var osVersion: String?,
    var subscriptionScreenViewCount: Int,
    var emailMarketingEnabled: Boolean? = null,
    var notificationMarketingEnabled: Boolean? = null,
    var chatSupportEnabled: Boolean? = null,
    var darkModeEnabled: Boolean? = null,
    var locationAccuracyStickyNotificationEnabled: Boolean? = null,
    var locallyCancelledSubscriptionsIds: List<String>?,
    var appOpenPassword:String? = null,
)
