/*
 * Fetches the server configuration and copies its values into Preferences: a server time snapshot,
 * the picture base URL, version strings, global and per-tier subscription limits, dynamic client
 * settings and the web pages prefix. pullConfigurations drives the whole path on the IO
 * dispatcher, parsing the response top-down and handing each subscription tier block to
 * getFeaturesLimitFromResponse to build FeatureLimits. Preferences is the shared state; its stored
 * timeline rules date decides whether history data is cleared. The object overrides the ApiClient
 * hooks with an empty header map, a null token and a false shouldFetchAppConfig.
 */
package net.obvolio.familytracker.api.client

import android.os.SystemClock
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.api.manager.HistoryManager
import net.obvolio.familytracker.app.data.database.entity.FeatureLimits
import net.obvolio.familytracker.app.manager.TimeData
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.asString
import net.obvolio.familytracker.extension.getInteger
import net.obvolio.familytracker.extension.getNonNullString
import net.obvolio.familytracker.extension.getString
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import java.util.Date

/**
 * Singleton client, so every caller shares the same ApiClient subclass and the same Preferences
 * writes.
 */
object AppConfigApiClient : ApiClient() {

    /**
     * Relative endpoint path passed to call for the GET request.
     */
    private const val GET_API = "api/config"

    private const val KEY_MINIMUM_ANDROID_APP_VERSION = "minimumAndroidAppVersion"
    private const val KEY_CURRENT_SERVER_API_VERSION = "currentServerAPIVersion"
    private const val KEY_LATEST_TIME_LINE_CORRECTION_RULES_UPDATE_DATE =
        "latestTimelineCorrectionRulesUpdateDate"
    private const val KEY_LOCALIZED_MINIMUM_VERSION_MESSAGES = "localizedMinimumVersionMessages"

    private const val KEY_CURRENT_UTC = "currentUTCServerTime"
    private const val KEY_WEB_PAGES_PREFIX = "webPagesPrefix"
    private const val KEY_VERSIONS = "versions"
    private const val KEY_PICTURES_BASE_URL = "picturesBaseUrl"

    private const val KEY_GLOBAL_LIMITS = "globalLimits"
    private const val KEY_SUBSCRIPTION_LIMITS = "subscriptionLimits"
    private const val KEY_DYNAMIC_CLIENT_CONFIGURATIONS = "dynamicClientConfigurations"
    private const val KEY_SUBSCRIPTION_LIMITS_FREE = "freemium"
    private const val KEY_SUBSCRIPTION_LIMITS_PREMIUM = "premium"
    private const val KEY_MAX_HISTORY_DAYS = "maximumNumberOfHistoryDays"
    private const val KEY_MAX_NUM_OF_PLACES = "maximumNumberOfPlaces"
    private const val KEY_MAX_NUM_OF_CIRCLES = "maximumNumberOfCircles"
    private const val KEY_MAX_NUM_OF_ALERTS = "maximumNumberOfHelpAlert"
    private const val KEY_EMERGENCY_CONTACTS_NUMBERS_LIMIT = "maximumExternalAlertContacts"
    /**
     * These two keys are read from the dynamicClientConfigurations block and, unlike the other
     * keys, are not private.
     */
    const val KEY_MAXIMUM_NEARBY_PLACES_DISTANCE = "maximumNearbyPlacesDistance"
    const val KEY_MAXIMUM_ALERT_DURATION = "maximumAlertDuration"


    /**
     * Fetches the app configuration from the server and stores its values in [Preferences].
     * Clears the history data when the server reports newer timeline correction rules.
     */
    suspend fun pullConfigurations() = withContext(Dispatchers.IO) {
        try {
            CrashlyticsManager.log("Get app configurations started")
            // The body must be a JSON object; Gson's asJsonObject throws otherwise, and the catch
            // below logs and rethrows.
            val responseObject = AppConfigApiClient.call(
                GET_API, null, null, null, HttpMethod.GET, false, false
            ).asJsonObject

            // Everything in this block runs only when the server sent its current time.
            responseObject.getString(KEY_CURRENT_UTC)?.let { currentUTCServerTime ->
                val utcTime = DateUtils.iso8601ToLocalDate(currentUTCServerTime).time
                // Elapsed realtime, device wall clock and server UTC are captured together, so the
                // three values describe the same moment.
                Preferences.timeData =
                    TimeData(SystemClock.elapsedRealtime(), System.currentTimeMillis(), utcTime)

                // When the flag is set, diagnostics and a non-fatal exception are recorded before
                // the flag is reset below.
                if (Preferences.isSystemClockRestartedWithoutGettingNewTimeData) {
                    CrashlyticsManager.log("System clock restarted = ${Preferences.isSystemClockRestartedWithoutGettingNewTimeData}")
                    CrashlyticsManager.log("Time changed by user = ${Preferences.isUserChangedTimeWithoutGettingAppConfig}")
                    CrashlyticsManager.log("TimelineManager.getDate() = ${TimelineManager.getDate()?.asString()}")
                    CrashlyticsManager.log("Date() = ${Date().asString()}")
                    val latestTimeData = Preferences.lastRegisteredTimeData
                    CrashlyticsManager.log("TimeData is:1- System clock = ${latestTimeData?.systemClock} \n 2- UTC time= ${latestTimeData?.utcTime} \n 3- Unix time = ${latestTimeData?.unixTime}")
                    CrashlyticsManager.logException(Exception("First call app config after system clock restarted"))
                }

                // Both flags are cleared only here, so a response without a server time leaves
                // them set for the next pull.
                Preferences.isUserChangedTimeWithoutGettingAppConfig = false
                Preferences.isSystemClockRestartedWithoutGettingNewTimeData = false

            }



            responseObject.getString(KEY_PICTURES_BASE_URL)?.let {
                Preferences.pictureBaseUrl = it
            }

            // The versions block supplies the two required version strings; the timeline rules
            // date inside it is optional.
            val versionsObject = responseObject.getAsJsonObject(KEY_VERSIONS)
            val minimumAndroidAppVersion =
                versionsObject.getNonNullString(KEY_MINIMUM_ANDROID_APP_VERSION)
            val currentServerAPIVersion =
                versionsObject.getNonNullString(KEY_CURRENT_SERVER_API_VERSION)

            // Parsed to a Date so it can be compared with the stored date further down.
            val latestTimelineCorrectionRulesUpdateDate: Date? =
                versionsObject.getString(KEY_LATEST_TIME_LINE_CORRECTION_RULES_UPDATE_DATE)?.let {
                    DateUtils.iso8601ToLocalDate(it)
                }


            val webPagesPrefix: String? = responseObject.getString(KEY_WEB_PAGES_PREFIX)

            val globalLimits = responseObject.getAsJsonObject(KEY_GLOBAL_LIMITS)
            val maximumNumberOfCircles = globalLimits.getInteger(KEY_MAX_NUM_OF_CIRCLES)
            val maximumExternalAlertContacts =
                globalLimits.getInteger(KEY_EMERGENCY_CONTACTS_NUMBERS_LIMIT)

            // Holds one block per subscription tier, each parsed by getFeaturesLimitFromResponse.
            val subscriptionLimits = responseObject.getAsJsonObject(KEY_SUBSCRIPTION_LIMITS)
            val freemiumObject = subscriptionLimits.getAsJsonObject(KEY_SUBSCRIPTION_LIMITS_FREE)
            val premiumObject = subscriptionLimits.getAsJsonObject(KEY_SUBSCRIPTION_LIMITS_PREMIUM)

            // Dynamic configurations
            val dynamicClientConfigurations = responseObject.getAsJsonObject(
                KEY_DYNAMIC_CLIENT_CONFIGURATIONS
            )
            val nearbyPlacesMaximumDistance =
                dynamicClientConfigurations.getInteger(KEY_MAXIMUM_NEARBY_PLACES_DISTANCE)
            val maximumAlertDuration =
                dynamicClientConfigurations.getInteger(KEY_MAXIMUM_ALERT_DURATION)


            // Free and premium subscription limits
            val freemiumLimits =
                getFeaturesLimitFromResponse(freemiumObject)
            // Either tier's limits may be null when that block lacks one of its three keys, and
            // the null is stored as is.
            Preferences.featureLimits = freemiumLimits
            val premiumLimits =
                getFeaturesLimitFromResponse(premiumObject)
            Preferences.setPremiumFeatureLimits(premiumLimits)
            Logger.debug("DDDD", freemiumLimits.toString())
            Logger.debug("DDDD", premiumLimits.toString())

            // Delegate configuration assignment
            Preferences.minimumAndroidAppVersion = minimumAndroidAppVersion
            Preferences.currentServerAPIVersion = currentServerAPIVersion
            Preferences.setMaximumNumberOfCircles(maximumNumberOfCircles)
            Preferences.emergencyContactsNumberLimit = maximumExternalAlertContacts

            Preferences.setNearbyPlacesMaximumDistance(nearbyPlacesMaximumDistance)
            Preferences.setMaximumAlertDuration(maximumAlertDuration)

            // Only a present prefix overwrites the stored one; a missing key keeps the previous
            // value.
            if (webPagesPrefix != null) {
                Preferences.prefixOfWebPages = webPagesPrefix
            }

            // Read before any write so the server date is compared with the value saved by an
            // earlier pull.
            val oldUpdatingTime = Preferences.latestTimelineCorrectionRulesUpdateDate

            // History is cleared when the stored date is null or older, e.g. stored 1 March,
            // server 5 March clears; equal dates do not. Without a current user nothing is cleared
            // or saved, so the comparison repeats on a later pull.
            if (latestTimelineCorrectionRulesUpdateDate != null &&
                Preferences.hasCurrentUser() &&
                (oldUpdatingTime == null || latestTimelineCorrectionRulesUpdateDate > oldUpdatingTime)
            ) {
                // Clearing happens before the new date is saved, so if it throws, the old date
                // remains and a later pull tries again.
                HistoryManager.clearHistoryDataAndAssociatedData()
                Preferences.latestTimelineCorrectionRulesUpdateDate = latestTimelineCorrectionRulesUpdateDate
            }
            // Recorded only when TimelineManager gives a date; otherwise the previous call time is
            // kept.
            TimelineManager.getDate()?.time?.also {
                Preferences.lastCallingAppConfigTime = it
            }


            CrashlyticsManager.log("Get app configurations is successful")
        } catch (exception: Exception) {
            // Rethrown so callers see the failure; Preferences values written before the error
            // stay in place.
            Logger.error("Error getting configuration, cause: ", exception)
            throw exception
        }
    }


    /**
     * makes limit object from json object, or returns null when one of the limits is missing
     * @throws RuntimeException when parsing the limits fails
     */
    internal suspend fun getFeaturesLimitFromResponse(featuresLimitsJsonObject: JsonObject): FeatureLimits? =
        withContext(Dispatchers.IO) {
            // Wrapped so any exception from reading the three values surfaces as the
            // RuntimeException below.
            try {
                val maximumNumberOfHistoryDays =
                    featuresLimitsJsonObject.getInteger(KEY_MAX_HISTORY_DAYS)
                val maximumNumberOfPlaces = featuresLimitsJsonObject.getInteger(KEY_MAX_NUM_OF_PLACES)
                val maximumNumberOfHelpAlert = featuresLimitsJsonObject.getInteger(KEY_MAX_NUM_OF_ALERTS)
                // All three limits are required; for example, history days 7 and places 2 with no
                // help alert count yields null rather than a partial FeatureLimits.
                if (maximumNumberOfHistoryDays == null || maximumNumberOfPlaces == null || maximumNumberOfHelpAlert == null) {
                    null
                } else {
                    FeatureLimits(
                        maximumNumberOfHistoryDays,
                        maximumNumberOfPlaces,
                        maximumNumberOfHelpAlert
                    )
                }

            } catch (exception: Exception) {
                // Failures from the getInteger reads are wrapped with the cause kept.
                throw RuntimeException("Error parsing subscriptionLimits", exception)
            }

        }

    /**
     * No headers are added to the configuration request.
     */
    override suspend fun generateHeaders(
        api: String, firebaseAuthenticationToken: String?
    ): Map<String, String> {
        return HashMap()
    }

    /**
     * The configuration request carries no authentication token.
     */
    override suspend fun getAuthenticationToken(forceRefresh: Boolean): String? = null

    /**
     * The ApiClient hook is answered with false for this client.
     */
    override fun shouldFetchAppConfig() = false
}
