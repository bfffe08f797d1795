/*
 * Builds a config map for the current account and sends it as the only field of a PATCH to
 * api/account, returning the User parsed from the response. Twelve config fields are always
 * written. Each takes its argument when given, else the stored UserConfig value where one is read,
 * else a default, so changing one setting also resends the others. Six optional flags are added
 * only when non-null.
 */
package net.obvolio.familytracker.api.client

import android.os.Build

import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.data.database.entity.UserConfig
import net.obvolio.familytracker.app.enums.MapType
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.view.manager.LanguageManager

@Throws(RuntimeException::class)
suspend fun UserApiClient.updateUserConfigRequest(
    dataSharingEnabled: Boolean?,
    isImperialUnit: Boolean?,
    freemiumCircleCount: Int?,
    appVersion: String?,
    appLanguage: String?,
    appLaunchCount: Int?,
    isAboveSixteen: Boolean?,
    isAboveThirteen: Boolean?,
    preferredMapType: MapType?,
    os: String?,
    osVersion: String?,
    subscriptionScreenViewCount: Int?,
    consentMap: HashMap<String, Boolean?>?,
    darkModeEnabled: Boolean?,
    locationAccuracyStickyNotificationEnabled: Boolean?,
    locallyCanceledSubscriptionsIds: List<String>?,
    appOpenPassword: String?,
    userConfig: UserConfig?,
    adsEnabled: Boolean? = null,
): User {
    // userConfig is not among the checked parameters, so passing only a UserConfig with every
    // other argument null makes no request.
    if (dataSharingEnabled == null && isImperialUnit == null && freemiumCircleCount == null &&
        appVersion == null && appLanguage == null && appLaunchCount == null && isAboveSixteen == null &&
        isAboveThirteen == null && preferredMapType == null && os == null && osVersion == null &&
        subscriptionScreenViewCount == null && consentMap == null && darkModeEnabled == null &&
        locationAccuracyStickyNotificationEnabled == null && locallyCanceledSubscriptionsIds == null &&
        appOpenPassword == null && adsEnabled == null) {
        // The cached user is returned unchanged, and !! throws if getCurrentUser gives null.
        return getCurrentUser()!!
    }

    val requestBody = hashMapOf<String, Any?>()
    val configBuilder = hashMapOf<String, Any?>()

    // For example, dataSharingEnabled = null with userConfig.dataSharingEnabled = false sends
    // false, and with userConfig also null it sends true.
    val dataSharingEnabledValue = dataSharingEnabled ?: userConfig?.dataSharingEnabled ?: true
    configBuilder["dataSharingEnabled"] = dataSharingEnabledValue

    val isImperialUnitValue = isImperialUnit ?: userConfig?.isImperialUnit ?: RemoteConfigManager.isImperialUnit
    configBuilder["imperialUnit"] = isImperialUnitValue

    val freemiumCircleCountValue = freemiumCircleCount ?: userConfig?.freemiumCircleCount ?: 0
    configBuilder["freemiumCircleCount"] = freemiumCircleCountValue

    // appVersion, appLanguage, os and osVersion never read userConfig and fall straight back to
    // the app or device values.
    val appVersionValue = appVersion ?: app.version
    configBuilder["appVersion"] = appVersionValue

    val appLaunchCountValue = appLaunchCount ?: userConfig?.appLaunchCount ?: 0
    configBuilder["appLaunchCount"] = appLaunchCountValue

    val appLanguageValue = appLanguage ?: LanguageManager.getLanguageLocale()
    configBuilder["appLanguage"] = appLanguageValue

    // There is no default here, so both age flags may be stored in the map as null.
    val isAboveSixteenValue = isAboveSixteen ?: userConfig?.isAboveSixteen
    configBuilder["isAboveSixteen"] = isAboveSixteenValue

    val isAboveThirteenValue = isAboveThirteen ?: userConfig?.isAboveThirteen
    configBuilder["isAboveThirteen"] = isAboveThirteenValue

    // The enum, whether passed or stored, is sent as its normalizedName, with MapType.NORMAL used
    // when neither is present.
    val preferredMapTypeValue =
        preferredMapType?.normalizedName ?: (userConfig?.preferredMapType ?: MapType.NORMAL).normalizedName
    configBuilder["preferredMapType"] = preferredMapTypeValue

    val operationSystemValue = os ?: "Android"
    configBuilder["os"] = operationSystemValue

    val operationSystemVersionValue = osVersion ?: Build.VERSION.RELEASE
    configBuilder["osVersion"] = operationSystemVersionValue

    val subscriptionScreenViewCountValue = subscriptionScreenViewCount ?: userConfig?.subscriptionScreenViewCount ?: 0
    configBuilder["subscriptionScreenViewCount"] = subscriptionScreenViewCountValue

    // This and the next five fields do not fall back to userConfig, so the map has no key for them
    // unless the argument is given.
    darkModeEnabled?.let {
        configBuilder["darkModeEnabled"] = it
    }

    locationAccuracyStickyNotificationEnabled?.let {
        configBuilder["locationAccuracyStickyNotificationEnabled"] = it
    }

    consentMap?.let {
        configBuilder["consent"] = it
    }

    locallyCanceledSubscriptionsIds?.let {
        configBuilder["locallyCanceledSubscriptionIds"] = it
    }


    appOpenPassword?.let {
        configBuilder["appOpenPassword"] = it
    }

    adsEnabled?.let {
        configBuilder["adsEnabled"] = it
    }

    // The request body holds only config, converted from the map by DataParser.fromMapToObject.
    requestBody["config"] = DataParser.fromMapToObject(configBuilder)

    return try {
        // The userId comes from the passed userConfig, so it logs null when none is given.
        CrashlyticsManager.log("Update user config started, userId:${userConfig?.userId}")
        val jsonObject = UserApiClient.call(api = "api/account", httpMethod = HttpMethod.PATCH, requestBody = requestBody)
        val user: User = UserApiClient.getOwnUserFromResponse(jsonObject.asJsonObject)
        CrashlyticsManager.log("Update user config is successful")
        user
    } catch (error: ApiError) {
        // Only ApiError is wrapped, and other exceptions from the call or parsing propagate
        // unchanged.
        throw RuntimeException("Could not update user's config, cause: ", error)
    }
}
