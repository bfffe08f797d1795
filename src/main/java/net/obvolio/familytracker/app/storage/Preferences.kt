/*
 * Persists the app's settings and cached state in one private SharedPreferences file named after
 * the package, behind a singleton of accessor functions plus matching properties. Accessors reach
 * the file through getSharedPref and mostly route into the typed helpers at the end. Those helpers
 * commit each write synchronously and return 0, false or null for absent keys unless a caller
 * passes another default. Composite values are flattened into delimited strings, with ', ' between
 * fields or entries and '_', ':' or '##' inside an entry, so list-like setters read the whole
 * string, change one entry and write it all back. Nullable getters tell never-set from set either
 * through contains() or by treating a stored 0 as unset. The properties near the end wrap the same
 * accessors, so both forms share the stored keys.
 */
package net.obvolio.familytracker.app.storage

import android.content.Context
import android.content.SharedPreferences
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.Date
import java.util.HashMap
import net.obvolio.familytracker.api.manager.RewardingTutorialStage
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.BatteryState
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.FeatureLimits
import net.obvolio.familytracker.app.data.database.entity.LocationEvent
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.enums.AppMode
import net.obvolio.familytracker.app.enums.BloodGlucoseUnit
import net.obvolio.familytracker.app.enums.EngageNotificationTarget
import net.obvolio.familytracker.app.enums.HeightUnit
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.enums.WeightUnit
import net.obvolio.familytracker.app.manager.CountryCodeManager
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.manager.TimeData
import net.obvolio.familytracker.app.manager.UserMovementProvider
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.extension.toDate
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.mqtt.ContextType
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.util.Logger

@Suppress("TooManyFunctions", "LargeClass")
object Preferences {
    /**
     * These five keys are public while every other key is private, so code outside this object can
     * refer to them by name; the permission accessors further down read them with
     * getNullableBoolean, so an absent key means the state was never recorded.
     */
    const val KEY_CONTACTS_PERMISSION_ENABLED = "isContactsPermissionEnabled"
    const val KEY_STORAGE_PERMISSION_ENABLED = "isStoragePermissionEnabled"
    const val KEY_PHYSICAL_ACTIVITY_PERMISSION_ENABLED = "physicalActivityPermissionEnabled"
    const val KEY_LOCATION_FOREGROUND_PERMISSION_ENABLED = "isLocationForegroundPermissionEnabled"
    const val KEY_LOCATION_FOREGROUND_AND_BACKGROUND_PERMISSION_ENABLED = "isLocationForegroundAndBackgroundPermissionEnabled"

    /**
     * Looks the file up on each call instead of holding it in a field;
     * Context.getSharedPreferences returns the same in-process instance for a given name, so
     * repeated calls share one in-memory copy. The name comes from getPreferenceFileName, and
     * MODE_PRIVATE limits the file to this app.
     */
    private fun getSharedPref(): SharedPreferences = app.getSharedPreferences(getPreferenceFileName(), Context.MODE_PRIVATE)

    /**
     * The string values, not the constant names, are what sits on disk: changing a value here
     * hides existing data stored under the old key, while renaming a constant is harmless. Some
     * names and values differ, for example KEY_PURCHASE_DID_NOT_LINKED stores under
     * purchaseIsNotLinked.
     */
    private const val KEY_APP_VERSION_CODE = "versionCode"
    private const val KEY_DEBUG_MODE = "debugMode"
    private const val KEY_DEVICE_ID = "deviceId"
    private const val KEY_FCM_TOKEN = "fcmToken"
    private const val KEY_PUBLISHED_FCM_TOKEN = "publishedFcmToken"
    private const val KEY_LAST_PUBLISHED_FCM_TOKEN_TIME = "lastPublishedFcmTokenTime"
    private const val KEY_CIRCLE_ID = "circleId"
    private const val KEY_USER_TUTORIAL_WATCHED = "userTutorialWatched"
    private const val KEY_HAS_GEOFENCES = "areGeofencesAvailable"
    private const val KEY_IDLE_LOCATION = "idleLocation"
    private const val KEY_PREVIOUS_LAST_LOCATION = "previousLastLocation"
    private const val KEY_LAST_LOCATION = "lastLocation"
    private const val KEY_LAST_LOCATION_WHEN_DETECTING_ON_VEHICLE_MANUALLY = "lastLocationOfOnVehicleManually"
    private const val KEY_LAST_LOCATION_WHEN_DETECTING_SPEED_LIMIT_TICKET = "lastLocationWhenDetectSpeedLimitTicket"
    private const val KEY_START_DETECT_SPEED_LIMIT_TICKET = "startDetectingSpeedLimitTicket"
    private const val KEY_LAST_TIME_DEVICE_USAGE = "lastTimeOfDeviceUsage"
    private const val KEY_LAST_GEOFENCE_UPDATE = "lastGeofenceUpdate"
    private const val KEY_LAST_ENTERED_PLACES = "lastEnteredPlacesIds"
    private const val KEY_LATEST_TIME_LINE_CORRECTION_RULES_UPDATE_DATE = "latestTimelineCorrectionRulesUpdateDate"
    private const val KEY_USE_NEW_TRAVEL_HISTORY_ENGINE = "useNewTravelHistoryEngine"
    private const val KEY_LAST_USED_CONTEXT_OF_MQTT_MESSAGE = "lastUsedContextOfMqttMessage"
    private const val KEY_LAST_USED_EVENT_IDS_OF_MQTT_MESSAGE = "lastUsedEventIdsOfMqttMessage"
    private const val KEY_BATTERY_STATE = "batteryState"
    private const val KEY_UPSTREAMED_BATTERY_STATE = "upstreamedBatteryState"
    private const val KEY_LOCATION_PROVIDER_ENABLED = "isLocationProviderEnabled"
    private const val KEY_POWER_SAVE_MODE_ON = "powerSaveModeOn"
    private const val KEY_LAST_PUBLISHED_BATTERY_OPTIMIZATION_STATE = "lastPublishedBatteryOptimizationState"
    private const val KEY_LAST_USER_MOVEMENT_ACTIVITY = "lastUserMovementActivity"
    private const val KEY_LAST_PUBLISHED_USER_MOVEMENT_ACTIVITY = "lastPublishedUserMovementActivity"
    private const val KEY_LAST_PUBLISHED_LOCATION = "lastPublishedLocation"
    private const val KEY_TIME_DATA = "timeData"
    private const val KEY_TIME_CHANGED_BY_USER_WITHOUT_GETTING_APP_CONFIG = "timeChangedByUser"
    private const val KEY_SYSTEM_CLOCK_RESTARTED_WITHOUT_GETTING_APP_CONFIG = "systemClockRestarted"
    private const val KEY_MINIMUM_ANDROID_APP_VERSION = "minimumAndroidAppVersion"
    private const val KEY_CURRENT_SERVER_API_VERSION = "currentServerAPIVersion"
    private const val KEY_LOCALIZED_MINIMUM_VERSION_MESSAGES = "localizedMinimumVersionMessages"
    private const val KEY_LAST_SHOWING_NOTIFICATION_TIME = "lastShowingNotificationTime"
    private const val KEY_LAST_CALLING_APP_CONFIG_TIME = "lastCallingAppConfigTime"
    private const val KEY_CHAT_LINK_OFFER_PARAMS = "chatLinkOfferParams"
    private const val KEY_AUDIENCE_TARGETED_SPECIAL_OFFER_PARAMS_LIST = "audienceTargetedSpecialOfferParamsList"
    private const val KEY_OFFER_PARAMS_FROM_DEEP_LINK = "offerParamsFromDeepLink"
    private const val KEY_APP_MODE = "appMode"
    private const val KEY_IS_DARK_MODE = "isDarkMode"
    private const val KEY_WEB_PAGES_PREFIX = "webPagesPrefix"
    private const val KEY_DENIED_LOCATION_PERMISSION = "deniedLocationPermission"
    private const val KEY_MAXIMUM_NUMBER_OF_CIRCLES = "maximumNumberOfCircles"
    private const val KEY_DENIED_ACTIVITY_RECOGNITION_PERMISSION = "deniedActivityRecognitionPermission"
    private const val KEY_LAST_TIME_LOCAL_DATE_INCORRECT_NOTIFICATION_SHOWED = "lastTimeLocalDateIncorrectNotificationShowed"
    private const val KEY_USER_ADD_PLACE = "userAddedPlace"
    private const val KEY_WARNING_NOTIFICATION_SHOWED = "warningNotificationShowed"
    private const val KEY_LAST_TIME_OFFER_DIALOG_SHOWED = "lastTimeOfferDialogShowed"
    private const val KEY_PURCHASE_DID_NOT_LINKED = "purchaseIsNotLinked"
    private const val KEY_SUBSCRIPTION_CALLED = "subscriptionCalled"
    private const val KEY_INVITE_USER_TO_CIRCLE = "invitedUserToCircle"
    private const val KEY_CURRENT_USER_ID = "currentUserId"
    private const val KEY_CURRENT_CIRCLE_ID = "currentCircleId"
    private const val KEY_CURRENT_CIRCLE_MEMBER_ID = "currentCircleMemberId"
    private const val KEY_REWARDING_TUTORIAL_STAGE = "rewardingTutorialStage"
    /**
     * Holds the chat notification map in the groupId##message text format that
     * getChatsNotificationsMessages parses, not as JSON.
     */
    private const val KEY_CHAT_NOTIFICATIONS_MESSAGES = "chatNotificationMessages"
    private const val KEY_LAST_ENGAGE_NOTIFICATION_SHOWING_PARAMS = "lastEngageNotificationShowingParams"
    private const val KEY_LAST_TIME_ENGAGE_NOTIFICATION_SHOWED = "lastTimeEngageNotificationShowed"
    /**
     * Holds groupKey:id pairs joined by ', ', written by addNotificationGrouper and read by
     * getNotificationsGroupers.
     */
    private const val KEY_NOTIFICATIONS_GROUPERS = "notificationsGroupers"
    private const val KEY_NOTIFICATION_ID_COUNTER = "notificationIdCounter"
    private const val KEY_LAST_PUBLISHED_FB_TOKEN = "lastPublishedFBTokenToServer"
    private const val KEY_LAST_RECEIVED_FB_TOKEN_FROM_FB = "lastReceivedFBTokenFromFB"
    private const val KEY_LAST_COUNT_DOWN_COMPLETION_DATE = "lastCountdownShownDate"
    private const val KEY_SHOW_NOTIFICATIONS_DIALOG = "showNotificationsDialog"
    private const val KEY_NEW_USER = "newUser"
    private const val KEY_INVITATION_CODE = "invitationCode"
    private const val KEY_USER_BIRTHDAY = "userBirthday"
    private const val KEY_USER_NAME = "userName"
    private const val KEY_USER_AGE = "userAge"
    private const val KEY_USER_APPROVED_RECEIVE_EMAIL_MARKETING = "userApprovedReceiveEmailMarketing"
    private const val KEY_CONSENT_INFORMATION = "consentInformation"
    private const val KEY_ANALYTICS_COLLECTION_ENABLED = "analyticsCollectionEnabled"
    private const val KEY_LAST_TIME_TCF_CLEARED = "lastTimeTCFCleared"
    private const val KEY_LAST_REQUEST_VERIFICATION_EMAIL_FAILED = "lastRequestVerificationEmailDate"
    private const val KEY_NUMBER_OF_GET_VERIFICATION_EMAIL_FAILED = "numberOfGetVerificationEmailFailed"
    private const val KEY_GETTING_ONE_TO_ONE_CHATS_HISTORY = "gettingOneToOneChatsHistory"
    private const val KEY_GETTING_MULTI_USER_CHATS_HISTORY = "gettingMultiUserChatsHistory"
    private const val KEY_DELETE_ACCOUNT_SURVEY_SHOWED = "deleteAccountSurveyShowed"
    private const val KEY_SUB_SURVEY_SHOWED = "subSurveyShowed"
    private const val KEY_SHOULD_RELOAD_FIREBASE_USER = "shouldReloadFirebaseUser"
    private const val KEY_SURVEY_OFFER = "surveyOffer"
    private const val KEY_PICTURE_BASE_URL = "pictureBaseUrl"
    private const val KEY_LAST_USED_VOICE_FILE_NAME = "lastUsedVoiceFileName"
    private const val KEY_SHOULD_SHOW_NEW_FEATURE_POPUP = "shouldShowNewFeaturePopup"
    private const val KEY_FEATURE_LIMITS_FREE = "subscriptionLimitsFree"
    private const val KEY_FEATURE_LIMITS_PREMIUM = "subscriptionLimitsPremium"
    private const val KEY_IGNORE_LOCATION_REQUESTS = "ignoreLatlngAdressRequests"
    private const val KEY_LAST_TIME_SYNC_WITH_HEALTH_CONNECT = "lastTimeSyncWithHealthConnect"
    private const val KEY_UNPUBLISHED_CURRENT_DAY_STEPS = "unpublishedCurrentDaySteps"
    private const val KEY_UNPUBLISHED_YESTERDAY_STEPS = "unpublishedYesterdaySteps"
    private const val KEY_CIRCLE_MEMBERS_NOTIFY_STATE = "circleMemberNotifyState"
    private const val KEY_CHECKED_INSTALL_REFERRER = "checkedInstallReferrer"
    private const val KEY_DEVICE_CHARGING = "deviceCharging"
    private const val KEY_RATE_POPUP_STATE = "ratePopupState"
    private const val KEY_LAST_TIME_DENIED_HEALTH_CONNECT_PERMISSION = "lastTimeDeniedHealthConnectPermission"
    private const val KEY_STEPS_AT_MIDNIGHT = "stepsAtMidnight"
    /**
     * Holds placeId_count pairs; the setter joins them with joinToString's default ', ' separator,
     * which matches the ', ' the getter splits on.
     */
    private const val KEY_LOCATION_UPDATES_UNTIL_MANUAL_GEOFENCE_PUBLISH = "locationUpdatesUntilPublishingManualGeofence"
    private const val KEY_LAST_MEASURED_HEART_RATE = "lastMeasuredHeartRate"
    private const val KEY_WEIGHT_UNIT = "weightUnit"
    private const val KEY_HEIGHT_UNIT = "heightUnit"
    private const val KEY_BLOOD_GLUCOSE_UNIT = "bloodGlucoseUnit"
    private const val KEY_APP_OPEN_PASSWORD_ENABLED = "appOpenPasswordEnabled"
    private const val KEY_LAST_WIFI_STATE = "lastWifiState"
    private const val KEY_INTERACTIVE_MESSAGE_ANIMATION_ENABLED = "interactiveMessageAnimationEnabled"
    private const val KEY_EMERGENCY_CONTACTS_NUMBER_LIMIT = "emergencyContactsNumberLimit"
    private const val KEY_ENABLED_DEVELOPER_OPTIONS = "edo"
    private const val KEY_APP_LANGUAGE = "appLanguage"
    private const val KEY_FIRST_APP_OPEN_TIME = "firstAppOpenTime"
    private const val KEY_IS_SCREEN_ON = "isScreenOn"
    private const val KEY_LAST_ALERT_CALLED_TIME = "lastAlertCalledTime"

    fun setCheckedInstallReferrer(checkedInstallReferrer: Boolean) {
        setBoolean(KEY_CHECKED_INSTALL_REFERRER, checkedInstallReferrer)
    }

    fun isCheckedInstallReferrer(): Boolean = getBoolean(KEY_CHECKED_INSTALL_REFERRER)

    /**
     * Absent keys read as 0 through getLong, so an unset step count and a stored zero look the
     * same to callers.
     */
    fun getUnpublishedCurrentDaySteps(): Long = getLong(KEY_UNPUBLISHED_CURRENT_DAY_STEPS)

    fun setUnpublishedCurrentDaySteps(steps: Long) {
        setLong(KEY_UNPUBLISHED_CURRENT_DAY_STEPS, steps)
    }

    fun getUnpublishedYesterdaySteps(): Long = getLong(KEY_UNPUBLISHED_YESTERDAY_STEPS)

    fun setUnpublishedYesterdaySteps(steps: Long) {
        setLong(KEY_UNPUBLISHED_YESTERDAY_STEPS, steps)
    }

    fun getLastTimeSyncWithHealthConnect(): Long = getLong(KEY_LAST_TIME_SYNC_WITH_HEALTH_CONNECT)

    fun setLastTimeSyncWithHealthConnect(time: Long) {
        setLong(KEY_LAST_TIME_SYNC_WITH_HEALTH_CONNECT, time)
    }

    /**
     * Stored as 'steps, date', so (1200, d) is written as '1200, d' and read back as the same
     * pair. Destructuring takes only the first two parts of the split, so a date holding ', '
     * loses its tail, and a stored string without ', ' or with a non-numeric step count throws
     * instead of returning null.
     */
    fun getStepsAtMidnight(): Pair<Int, String>? {
        val data = getString(KEY_STEPS_AT_MIDNIGHT) ?: return null
        val (steps, date) = data.split(", ")
        return steps.toInt() to date
    }

    fun setStepsAtMidnight(steps: Pair<Int, String>) {
        setString(KEY_STEPS_AT_MIDNIGHT, "${steps.first}, ${steps.second}")
    }

    fun getLastTimeDeniedHealthConnectPermission(): Long = getLong(KEY_LAST_TIME_DENIED_HEALTH_CONNECT_PERMISSION)

    fun setLastTimeDeniedHealthConnectPermission(time: Long) {
        setLong(KEY_LAST_TIME_DENIED_HEALTH_CONNECT_PERMISSION, time)
    }

    /**
     * Stores the enum's name and parses it back with valueOf, so renaming a WeightUnit constant
     * makes an old stored name throw IllegalArgumentException. With nothing stored,
     * CountryCodeManager supplies the unit on each call without it being saved, so the result can
     * change until a unit is set.
     */
    fun getWeightUnit(): WeightUnit = getString(KEY_WEIGHT_UNIT)?.let { WeightUnit.valueOf(it) }
        ?: CountryCodeManager.getWeightUnit()

    fun setWeightUnit(weightUnit: WeightUnit) {
        setString(KEY_WEIGHT_UNIT, weightUnit.name)
    }

    /**
     * Same scheme as getWeightUnit: a stored HeightUnit name wins, otherwise CountryCodeManager
     * supplies an unsaved default.
     */
    fun getHeightUnit(): HeightUnit = getString(KEY_HEIGHT_UNIT)?.let { HeightUnit.valueOf(it) }
        ?: CountryCodeManager.getHeightUnit()

    fun setHeightUnit(heightUnit: HeightUnit) {
        setString(KEY_HEIGHT_UNIT, heightUnit.name)
    }

    /**
     * Same scheme again: a stored BloodGlucoseUnit name is parsed with valueOf, otherwise the
     * country-based default is returned without being written.
     */
    fun getBloodGlucoseUnit(): BloodGlucoseUnit = getString(KEY_BLOOD_GLUCOSE_UNIT)?.let { BloodGlucoseUnit.valueOf(it) }
        ?: CountryCodeManager.getBloodGlucoseUnit()

    fun setBloodGlucoseUnit(bloodGlucoseUnit: BloodGlucoseUnit) {
        setString(KEY_BLOOD_GLUCOSE_UNIT, bloodGlucoseUnit.name)
    }

    fun isEnabledAppOpenPassword(): Boolean = getBoolean(KEY_APP_OPEN_PASSWORD_ENABLED)

    fun setEnabledAppOpenPassword(enabled: Boolean) {
        setBoolean(KEY_APP_OPEN_PASSWORD_ENABLED, enabled)
    }

    /**
     * Defaults to true, so the animation stays on until a false is explicitly stored.
     */
    fun isEnabledInteractiveMessageAnimation(): Boolean = getBoolean(KEY_INTERACTIVE_MESSAGE_ANIMATION_ENABLED, true)

    fun setEnabledInteractiveMessageAnimation(enabled: Boolean) {
        setBoolean(KEY_INTERACTIVE_MESSAGE_ANIMATION_ENABLED, enabled)
    }

    /**
     * Returns 70 until a measurement has been stored; callers cannot tell this default from a real
     * stored reading of 70.
     */
    fun getLastMeasuredHeartRate(): Int = getInteger(KEY_LAST_MEASURED_HEART_RATE, 70)

    fun setLastMeasuredHeartRate(heartRate: Int) {
        setInteger(KEY_LAST_MEASURED_HEART_RATE, heartRate)
    }

    /**
     * Nullable so callers can tell never decided, with the key absent, from an explicit false.
     */
    fun shouldShowNewFeaturePopup(): Boolean? = getNullableBoolean(KEY_SHOULD_SHOW_NEW_FEATURE_POPUP)

    fun setShouldShowNewFeaturePopup(shouldShowNewFeaturePopup: Boolean) {
        setBoolean(KEY_SHOULD_SHOW_NEW_FEATURE_POPUP, shouldShowNewFeaturePopup)
    }

    /**
     * A stored 0 reads as null, the same as an absent key, so 0 cannot serve as a real file name
     * value.
     */
    fun getLastUsedVoiceFileName(): Long? = getLong(KEY_LAST_USED_VOICE_FILE_NAME).takeIf { it != 0L }

    fun setLastUsedVoiceFileName(fileName: Long) {
        setLong(KEY_LAST_USED_VOICE_FILE_NAME, fileName)
    }

    /**
     * Falls back to a built-in base address when none has been stored; the fallback is not
     * written, so any stored value wins once set.
     */
    fun getPictureBaseUrl(): String = getString(KEY_PICTURE_BASE_URL)
        ?: "https://pictures.example/"

    fun setPictureBaseUrl(pictureUrl: String) {
        setString(KEY_PICTURE_BASE_URL, pictureUrl)
    }

    /**
     * Stored as 'step,time' with a bare comma, matching setSurveyOffer; for example (2, 500) is
     * written as '2,500' and read back as 2 to 500. Text lacking the comma or with non-numeric
     * parts throws.
     */
    fun getSurveyOffer(): Pair<Int, Long>? {
        val string = getString(KEY_SURVEY_OFFER) ?: return null
        val (step, time) = string.split(",")
            return step.toInt() to time.toLong()
    }

    fun setSurveyOffer(surveyOffer: Pair<Int, Long>) {
        setString(KEY_SURVEY_OFFER, "${surveyOffer.first},${surveyOffer.second}")
    }

    fun shouldReloadFirebaseUser(): Boolean = getBoolean(KEY_SHOULD_RELOAD_FIREBASE_USER, false)

    fun setShouldReloadFirebaseUser(shouldReloadFirebaseUser: Boolean) {
        setBoolean(KEY_SHOULD_RELOAD_FIREBASE_USER, shouldReloadFirebaseUser)
    }

    fun isDeleteAccountSurveyShowed(): Boolean = getBoolean(KEY_DELETE_ACCOUNT_SURVEY_SHOWED, false)

    fun setDeleteAccountSurveyShowed(surveyShowed: Boolean) {
        setBoolean(KEY_DELETE_ACCOUNT_SURVEY_SHOWED, surveyShowed)
    }

    fun isSubSurveyShowed(): Boolean = getBoolean(KEY_SUB_SURVEY_SHOWED, false)

    fun setSubSurveyShowed(surveyShowed: Boolean) {
        setBoolean(KEY_SUB_SURVEY_SHOWED, surveyShowed)
    }

    /**
     * Parses 'key_time' entries joined by ', ', so 'g1_100, g2_200' gives [(g1, 100), (g2, 200)].
     * Each entry is split on '_' and only the first and last pieces are used, so a key containing
     * '_' keeps just its first piece, and a non-numeric time throws from toLong. A missing or
     * empty string yields an empty list.
     */
    fun getLastTimesOfGettingChatHistoryForAllCirclesUsersGroups(): MutableList<Pair<String, Long>> {
        val list: MutableList<Pair<String, Long>> = mutableListOf()
        val userLastTimeString = getString(KEY_GETTING_ONE_TO_ONE_CHATS_HISTORY)
        if (userLastTimeString.isNotNullNorEmpty())
            userLastTimeString!!.split(", ").forEach {
                val pair = it.split("_")
                val key = pair.firstOrNull() ?: return@forEach
                val value = pair.lastOrNull()?.toLong() ?: return@forEach
                list.add(key to value)
            }
        return list
    }


    /**
     * Read-modify-write of the whole stored string: any entry with the same key is removed before
     * the new pair is appended, so each key appears once and the most recently updated key comes
     * last. For example, updating g1 to 300 in 'g1_100, g2_200' stores 'g2_200, g1_300'.
     */
    fun setLastTimesOfGettingChatHistoryForUserGroup(lastGettingChatTime: Pair<String, Long>) {
        val times = getLastTimesOfGettingChatHistoryForAllCirclesUsersGroups()
        val userTimes = times.find { it.first == lastGettingChatTime.first }
        if (userTimes != null)
            times.remove(userTimes)
        times.add(lastGettingChatTime)
        val timesString = times.map { "${it.first}_${it.second}" }.joinToString(separator = ", ")
        setString(KEY_GETTING_ONE_TO_ONE_CHATS_HISTORY, timesString)
    }

    /**
     * Same 'key_time' format and parsing rules as the one-to-one list, but kept under its own key
     * so group-chat times never mix with one-to-one times.
     */
    fun getLastTimesOfGettingChatHistoryForAllCirclesGroups(): MutableList<Pair<String, Long>> {
        val list: MutableList<Pair<String, Long>> = mutableListOf()
        val userLastTimeString = getString(KEY_GETTING_MULTI_USER_CHATS_HISTORY)
        if (userLastTimeString.isNotNullNorEmpty())
            userLastTimeString!!.split(", ").forEach {
                val pair = it.split("_")
                val key = pair.firstOrNull() ?: return@forEach
                val value = pair.lastOrNull()?.toLong() ?: return@forEach
                list.add(key to value)
            }
        return list
    }

    /**
     * Replaces or appends the entry for this circle group the same way
     * setLastTimesOfGettingChatHistoryForUserGroup does, moving the updated key to the end.
     */
    fun setLastTimesOfGettingChatHistoryForCircleGroup(lastGettingChatTime: Pair<String, Long>) {
        val times = getLastTimesOfGettingChatHistoryForAllCirclesGroups()
        val userTimes = times.find { it.first == lastGettingChatTime.first }
        if (userTimes != null)
            times.remove(userTimes)
        times.add(lastGettingChatTime)
        val timesString = times.map { "${it.first}_${it.second}" }.joinToString(separator = ", ")
        setString(KEY_GETTING_MULTI_USER_CHATS_HISTORY, timesString)
    }

    /**
     * Writes 'millis, email'; the getter splits on ', ' and keeps two parts, so an email
     * containing ', ' would come back cut at that point.
     */
    fun setLastRequestVerificationEmailInfo(lastRequestVerificationEmailDate: Date, email: String) {
        setString(KEY_LAST_REQUEST_VERIFICATION_EMAIL_FAILED, "${lastRequestVerificationEmailDate.time}, $email")
    }

    /**
     * Rebuilds the Date from the stored epoch milliseconds; returns null only when the key is
     * absent, and a malformed string throws.
     */
    fun getLastRequestVerificationEmailInfo(): Pair<Date, String>? {
        val data = getString(KEY_LAST_REQUEST_VERIFICATION_EMAIL_FAILED) ?: return null
        val (date, email) = data.split(", ")
        return Date(date.toLong()) to email
    }

    /**
     * Stores the count together with the email as 'count, email'; the getter returns both, so '3,
     * e' reads back as (3, e).
     */
    fun setNumberOfGetVerificationEmailFailed(numberOfGetVerificationEmailFailed: Int, email: String) {
        setString(KEY_NUMBER_OF_GET_VERIFICATION_EMAIL_FAILED, "$numberOfGetVerificationEmailFailed, $email")
    }

    fun getNumberOfGetVerificationEmailFailed(): Pair<Int, String>? {
        val data = getString(KEY_NUMBER_OF_GET_VERIFICATION_EMAIL_FAILED) ?: return null
        val (number, email) = data.split(", ")
        return number.toInt() to email
    }

    /**
     * A stored 0 reads as null, so null means no clear time has been recorded.
     */
    fun getLastTimeTCFCleared(): Date? = getLong(KEY_LAST_TIME_TCF_CLEARED).takeIf { it != 0L }?.let { Date(it) }

    fun setLastTimeTCFCleared(lastTimeTCFCleared: Date) {
        setLong(KEY_LAST_TIME_TCF_CLEARED, lastTimeTCFCleared.time)
    }

    /**
     * Null means no choice has been stored; the key is checked with contains() rather than read
     * with a false default.
     */
    fun analyticsCollectionEnabled(): Boolean? = getNullableBoolean(KEY_ANALYTICS_COLLECTION_ENABLED)

    fun setAnalyticsCollectionEnabled(firebaseCollectionEnabled: Boolean) {
        setBoolean(KEY_ANALYTICS_COLLECTION_ENABLED, firebaseCollectionEnabled)
    }

    /**
     * Reads 'name, email, confirmed'; toBoolean is true only for 'true' in any letter case, so any
     * other text reads as false. Parts past the third are ignored, so a name or email holding ', '
     * shifts the fields.
     */
    fun getParentalConsentInformation(): Triple<String, String, Boolean>? {
        val string = getString(KEY_CONSENT_INFORMATION) ?: return null
        val (parentName, parentEmail, confirmed) = string.split(", ")
        return Triple(parentName, parentEmail, confirmed.toBoolean())
    }

    /**
     * Passing null calls putString with a null value, which SharedPreferences treats as removing
     * the key, so the getter then returns null.
     */
    fun setParentalConsentInformation(consentInformation: Triple<String, String, Boolean>?) {
        consentInformation?.let {
            setString(
                KEY_CONSENT_INFORMATION, "${consentInformation.first}, " +
                        "${consentInformation.second}, ${consentInformation.third}"
            )
        } ?: setString(KEY_CONSENT_INFORMATION, null)
    }

    fun userApprovedReceiveEmailMarketing(): Boolean = getBoolean(KEY_USER_APPROVED_RECEIVE_EMAIL_MARKETING, false)

    fun setUserApprovedReceiveEmailMarketing(userApprovedReceiveEmailMarketing: Boolean) {
        setBoolean(KEY_USER_APPROVED_RECEIVE_EMAIL_MARKETING, userApprovedReceiveEmailMarketing)
    }

    /**
     * Stored as epoch milliseconds with 0 meaning no birthday; setUserBirthday(null) writes 0,
     * which reads back as null here.
     */
    fun getUserBirthday(): Date? = getLong(KEY_USER_BIRTHDAY).takeIf { it != 0L }?.let { Date(it) }

    fun setUserBirthday(userBirthday: Date?) {
        setLong(KEY_USER_BIRTHDAY, userBirthday?.time ?: 0L)
    }

    fun getUserName(): String? = getString(KEY_USER_NAME)

    /**
     * Both branches end in setString, and a null name removes the key because putString with null
     * acts as a removal.
     */
    fun setUserName(userName: String?) {
        userName?.let { setString(KEY_USER_NAME, userName) } ?: setString(KEY_USER_NAME, null)
    }

    fun getUserAge(): Double? {
        val data = getString(KEY_USER_AGE) ?: return null
        return data.toDouble()
    }

    fun setUserAge(userAge: Double?) {
        userAge?.let { setString(KEY_USER_AGE, userAge.toString()) } ?: setString(KEY_USER_AGE, null)
    }

    fun getLastTimeHistoryEngageNotificationShowed(): Long = getLong(KEY_LAST_TIME_ENGAGE_NOTIFICATION_SHOWED)

    fun setLastTimeHistoryEngageNotificationShowed(lastTimeEngageNotificationShowed: Long) {
        setLong(KEY_LAST_TIME_ENGAGE_NOTIFICATION_SHOWED, lastTimeEngageNotificationShowed)
    }

    /**
     * Stored as 'time, dismissed', so '900, true' reads as 900 to true. A blank string is treated
     * like an absent key and returns null, and toBoolean maps any text other than 'true' in any
     * case to false.
     */
    fun getRatePopupShowingState(): Pair<Long, Boolean>? {
        val data = getString(KEY_RATE_POPUP_STATE) ?: return null
        if (data.isBlank()) return null
        val (time, isDismissed) = data.split(", ")
        return time.toLong() to isDismissed.toBoolean()
    }

    fun setRatePopupShowingState(lastPopupShowingTime: Long, isDismissed: Boolean) {
        setString(KEY_RATE_POPUP_STATE, "$lastPopupShowingTime, $isDismissed")
    }

    /**
     * Null means the permission state was never recorded, which differs from a recorded false.
     */
    fun isPhysicalActivityPermissionEnabled(): Boolean? = getNullableBoolean(KEY_PHYSICAL_ACTIVITY_PERMISSION_ENABLED)

    fun setPhysicalActivityPermissionEnabled(physicalActivityPermissionEnabled: Boolean) {
        setBoolean(KEY_PHYSICAL_ACTIVITY_PERMISSION_ENABLED, physicalActivityPermissionEnabled)
    }

    /**
     * Null until a state has been stored, so callers can tell no previous state from a stored
     * false.
     */
    fun getLastWifiState(): Boolean? = getNullableBoolean(KEY_LAST_WIFI_STATE)

    fun setLastWifiState(lastWifiState: Boolean) {
        setBoolean(KEY_LAST_WIFI_STATE, lastWifiState)
    }

    /**
     * Writes 'time, count, target' with the target's enum name lower-cased; the getter upper-cases
     * it again before valueOf, so the round trip holds only for constant names written wholly in
     * upper case.
     */
    fun setLastEngageNotificationShowingParams(engageNotificationParams: Triple<Long, Int, EngageNotificationTarget>) {
        val data = "${engageNotificationParams.first}, ${engageNotificationParams.second}, ${engageNotificationParams.third.name.lowercase()}"
        setString(KEY_LAST_ENGAGE_NOTIFICATION_SHOWING_PARAMS, data)
    }

    /**
     * Splits into three parts and rebuilds the enum with valueOf on the upper-cased text; an
     * unknown target name or malformed numbers throw rather than returning null.
     */
    fun getLastEngageNotificationShowingParams(): Triple<Long, Int, EngageNotificationTarget>? {
        val data = getString(KEY_LAST_ENGAGE_NOTIFICATION_SHOWING_PARAMS) ?: return null
        val (time, count, target) = data.split(", ")
        return Triple(time.toLong(), count.toInt(), EngageNotificationTarget.valueOf(target.uppercase()))
    }

    fun setFirstAppOpenTime(time: Long) {
        setLong(KEY_FIRST_APP_OPEN_TIME, time)
    }

    /**
     * 0, the default for an absent key, reads as null, so null means the first open has not been
     * recorded.
     */
    fun getFirstAppOpenTime(): Long? = getLong(KEY_FIRST_APP_OPEN_TIME)
        .takeIf { it != 0L }

    fun setAppLanguage(appLanguage: String) {
        setString(KEY_APP_LANGUAGE, appLanguage)
    }

    fun getAppLanguage(): String? = getString(KEY_APP_LANGUAGE)

    /**
     * Writes 'time, discount'; the matching getter is getChatLinkOfferParams, which reads the same
     * key despite the different name.
     */
    fun setChatOfferParams(offerParams: Pair<Long, Int>) {
        val offerParamsString = "${offerParams.first}, ${offerParams.second}"
        setString(KEY_CHAT_LINK_OFFER_PARAMS, offerParamsString)
    }

    /**
     * Returns null when the key is absent; malformed text throws from toLong or toInt.
     */
    fun getChatLinkOfferParams(): Pair<Long, Int>? {
        val data = getString(KEY_CHAT_LINK_OFFER_PARAMS) ?: return null
        val (time, discount) = data.split(", ")
        return time.toLong() to discount.toInt()
    }

    fun setLastCallingAppConfigTime(time: Long) {
        setLong(KEY_LAST_CALLING_APP_CONFIG_TIME, time)
    }

    /**
     * Returns 0 when no config call time has been stored.
     */
    fun getLastCallingAppConfigTimeTime(): Long = getLong(KEY_LAST_CALLING_APP_CONFIG_TIME)

    fun setLastShowingOfferNotificationTime(time: Long) {
        setLong(KEY_LAST_SHOWING_NOTIFICATION_TIME, time)
    }

    fun getLastShowingOfferNotificationTime(): Long = getLong(KEY_LAST_SHOWING_NOTIFICATION_TIME)

    /**
     * Appends without checking for duplicates, so the same triple added twice is stored twice.
     * Each triple becomes 'a_b_c' and entries are joined with ', ', so appending (1, 2, 99) to
     * '3_4_5' stores '3_4_5, 1_2_99'.
     */
    fun addAudienceTargetedSpecialOfferParamsList(audienceTargetedSpecialOfferParams: Triple<Int, Int, Long>) {
        val list = getAudienceTargetedSpecialOfferParamsList() ?: mutableListOf()
        list.add(audienceTargetedSpecialOfferParams)
        val data = list.map { "${it.first}_${it.second}_${it.third}" }.joinToString(", ")
        setString(KEY_AUDIENCE_TARGETED_SPECIAL_OFFER_PARAMS_LIST, data)
    }

    /**
     * Returns null for an absent or empty string rather than an empty list. Each entry must split
     * into at least three '_' parts and non-numeric parts throw; pieces past the third are
     * ignored.
     */
    fun getAudienceTargetedSpecialOfferParamsList(): MutableList<Triple<Int, Int, Long>>? {
        val data = getString(KEY_AUDIENCE_TARGETED_SPECIAL_OFFER_PARAMS_LIST)
        return if (data.isNullOrEmpty()) null
        else {
            val list = mutableListOf<Triple<Int, Int, Long>>()
            data.split(", ").forEach {
                val (userOfferType, paymentTimeFrame, offerEndDate) = it.split("_")
                list.add(Triple(userOfferType.toInt(), paymentTimeFrame.toInt(), offerEndDate.toLong()))
            }
            list
        }
    }

    /**
     * An absent key means LIGHT; a stored name that no AppMode constant matches throws from
     * valueOf.
     */
    fun getAppMode(): AppMode =
        getString(KEY_APP_MODE)?.let { AppMode.valueOf(it) } ?: AppMode.LIGHT

    fun setAppMode(appMode: AppMode) {
        setString(KEY_APP_MODE, appMode.name)
    }

    /**
     * Kept under its own key apart from the app mode, and nothing in this object derives one from
     * the other.
     */
    fun isDarkMode(): Boolean = getBoolean(KEY_IS_DARK_MODE)

    fun setDarkMode(isDarkMode: Boolean) {
        setBoolean(KEY_IS_DARK_MODE, isDarkMode)
    }

    fun isDeniedLocationPermission(): Boolean = getBoolean(KEY_DENIED_LOCATION_PERMISSION)

    fun setDeniedLocationPermission(isDeniedLocationPermission: Boolean) {
        setBoolean(KEY_DENIED_LOCATION_PERMISSION, isDeniedLocationPermission)
    }

    fun isDeniedActivityRecognitionPermission(): Boolean = getBoolean(KEY_DENIED_ACTIVITY_RECOGNITION_PERMISSION)

    fun setDeniedActivityRecognitionPermission(isDeniedActivityRePermission: Boolean) {
        setBoolean(KEY_DENIED_ACTIVITY_RECOGNITION_PERMISSION, isDeniedActivityRePermission)
    }

    fun isUserAddedPlace(): Boolean = getBoolean(KEY_USER_ADD_PLACE)

    fun setUserAddedPlace(isUserAddedPlace: Boolean) {
        setBoolean(KEY_USER_ADD_PLACE, isUserAddedPlace)
    }

    fun setLastTimeLocalDateIncorrectNotificationShowed(time: Long) {
        setLong(KEY_LAST_TIME_LOCAL_DATE_INCORRECT_NOTIFICATION_SHOWED, time)
    }

    fun getLastTimeLocalDateIncorrectNotificationShowed(): Long = getLong(KEY_LAST_TIME_LOCAL_DATE_INCORRECT_NOTIFICATION_SHOWED)

    fun setLastTimeWarningNotificationShowed(time: Long) {
        setLong(KEY_WARNING_NOTIFICATION_SHOWED, time)
    }

    fun getLastTimeWarningNotificationShowed(): Long = getLong(KEY_WARNING_NOTIFICATION_SHOWED)

    /**
     * Writes the same key that getLastTimeOfferDialogShowed reads, so the screen and dialog names
     * refer to one stored time.
     */
    fun setLastTimeOfferScreenShowed(time: Long) {
        setLong(KEY_LAST_TIME_OFFER_DIALOG_SHOWED, time)
    }

    fun getLastTimeOfferDialogShowed(): Long = getLong(KEY_LAST_TIME_OFFER_DIALOG_SHOWED)

    /**
     * Serialises the purchase with Gson; for null, Gson writes the text 'null', which fromJson in
     * the getter turns back into null, so the key stays present but reads as no purchase.
     */
    fun setPurchaseIsNotLinked(purchase: Purchase?) {
        setString(KEY_PURCHASE_DID_NOT_LINKED, Gson().toJson(purchase))
    }

    /**
     * A new Gson instance is built on each call; null comes back when the key is absent or the
     * stored text is the JSON literal null.
     */
    fun getPurchaseIsNotLinked(): Purchase? {
        return getString(KEY_PURCHASE_DID_NOT_LINKED)?.let { Gson().fromJson(it, Purchase::class.java) }
    }

    /**
     * Returns 0 until a count has been stored.
     */
    fun getCountUserInvitedToCircle(): Int = getInteger(KEY_INVITE_USER_TO_CIRCLE)

    fun setCountUserInvitedToCircle(invitedUserCount: Int) {
        setInteger(KEY_INVITE_USER_TO_CIRCLE, invitedUserCount)
    }

    /**
     * Public so other code can open the same file; changing the suffix would point every accessor
     * at a new, empty file and leave saved values in the old one.
     */
    fun getPreferenceFileName(): String {
        return app.packageName + "_app_pref"
    }

    fun setVersionCode(code: Int) {
        setInteger(KEY_APP_VERSION_CODE, code)
    }

    /**
     * Returns 0 before the first setVersionCode call.
     */
    fun getVersionCode(): Int {
        return getInteger(KEY_APP_VERSION_CODE)
    }

    /**
     * A null id removes the key, the same effect as removeCurrentUser.
     */
    fun setCurrentUserId(id: String?) {
        setString(KEY_CURRENT_USER_ID, id)
    }

    fun getCurrentUserId(): String? {
        return getString(KEY_CURRENT_USER_ID)
    }

    /**
     * An empty id counts as no user, the same as an absent key.
     */
    fun hasCurrentUser(): Boolean {
        return !getCurrentUserId().isNullOrEmpty()
    }

    fun removeCurrentUser() {
        removePreference(KEY_CURRENT_USER_ID)
    }

    fun setCurrentCircleId(id: String?) {
        setString(KEY_CURRENT_CIRCLE_ID, id)
    }

    fun getCurrentCircleId(): String? {
        return getString(KEY_CURRENT_CIRCLE_ID)
    }

    fun setCurrentCircleMemberId(id: String?) {
        setString(KEY_CURRENT_CIRCLE_MEMBER_ID, id)
    }

    fun getCurrentCircleMemberId(): String? {
        return getString(KEY_CURRENT_CIRCLE_MEMBER_ID)
    }

    /**
     * Stores the stage in its camel-case form and getRewardingTutorialCurrentStage converts it
     * back with fromCamelCase, so those two conversions must stay inverses of each other.
     */
    fun setRewardingTutorialStage(stage: RewardingTutorialStage) {
        setString(KEY_REWARDING_TUTORIAL_STAGE, stage.nameToCamelCase())
    }

    fun getRewardingTutorialCurrentStage(): RewardingTutorialStage? {
        val value = getString(KEY_REWARDING_TUTORIAL_STAGE) ?: return null
        return RewardingTutorialStage.fromCamelCase(value)
    }

    /**
     * An empty circle id counts as no circle, the same as an absent key.
     */
    fun hasCurrentCircle(): Boolean {
        return !getCurrentCircleId().isNullOrEmpty()
    }

    fun removeCurrentCircle() {
        removePreference(KEY_CURRENT_CIRCLE_ID)
    }

    /**
     * Parses the whole stored map on each call and looks up one group; null when that group has no
     * stored message.
     */
    fun getChatNotificationMessage(groupId: String): String? {
        return getChatsNotificationsMessages()[groupId]
    }

    /**
     * Each entry is stored as "groupId##message, ", including a trailing ", " that leaves an empty
     * last segment for the loop to skip. Entries are split only at a ", " that the next group id
     * and "##" follow, or at the end, so a ", " inside a message stays in it. Group ids must not
     * contain "##", spaces or commas. A failing entry is logged and skipped while the rest are
     * kept; any other failure returns an empty map.
     */
    fun getChatsNotificationsMessages(): HashMap<String, String> {
        try {
            val data = getString(KEY_CHAT_NOTIFICATIONS_MESSAGES) ?: return HashMap()
            // For example 'a##hi, there, b##yo, ' splits into 'a##hi, there', 'b##yo' and '': the
            // ', ' before 'there' stays because 'there' is followed by ',' rather than '##'.
            val messages = data.split(Regex(", (?=[^ ,]+##)|, $"))
            val result = HashMap<String, String>()
            for (message in messages) {
                try {
                    if (message.isEmpty()) continue
                    // Only the first and last pieces of the '##' split are kept, so text like
                    // 'g##a##b' stores 'b' for group g and drops 'a'.
                    val parts = message.split("##")
                    result[parts.first()] = parts.last()
                } catch (e: Exception) {
                    Logger.error("Error while getting notifications messages", e)
                    CrashlyticsManager.logException(e)
                }
            }
            return if (messages.isEmpty()) HashMap() else result
        } catch (e: Exception) {
            Logger.error("Error while getting notifications messages", e)
            return HashMap()
        }
    }

    /**
     * Sets or overwrites this group's message, then rebuilds the whole stored string from the map;
     * HashMap iteration order decides the entry order, so it can change between writes. For
     * example {g1=hi} is written as 'g1##hi, ' with the trailing separator the getter expects.
     */
    fun addNotificationMessage(groupId: String, message: String) {
        val notifications = getChatsNotificationsMessages()
        notifications[groupId] = message
        var notificationsText = ""
        val i: Iterator<Map.Entry<String, String>> = notifications.entries.iterator()
        while (i.hasNext()) {
            val entry: Map.Entry<String, String> = i.next()
            val key: String = entry.key
            val value: String = entry.value
            notificationsText += "$key##$value, "
        }
        setNotificationsMessages(notificationsText)
    }

    /**
     * Removing the last group writes an empty string rather than removing the key; the getter
     * reads that as an empty map because the only segment is empty and skipped.
     */
    fun removeNotificationMessage(groupId: String) {
        val notifications = getChatsNotificationsMessages()
        notifications.remove(groupId)
        var notificationsText = ""
        val i: Iterator<Map.Entry<String, String>> = notifications.entries.iterator()
        while (i.hasNext()) {
            val entry: Map.Entry<String, String> = i.next()
            val key: String = entry.key
            val value: String = entry.value
            notificationsText += "$key##$value, "
        }
        setNotificationsMessages(notificationsText)
    }

    private fun setNotificationsMessages(notificationsMessages: String) {
        setString(KEY_CHAT_NOTIFICATIONS_MESSAGES, notificationsMessages)
    }

    fun setNotificationIdCounter(notificationIdCounter: Int) {
        setInteger(KEY_NOTIFICATION_ID_COUNTER, notificationIdCounter)
    }

    /**
     * Until a counter is stored this returns NotificationsManager.REMOTE_NOTIFICATION_MINIMUM_ID
     * instead of 0, so removeNotificationIdCounter resets the counter to that value.
     */
    fun getNotificationIdCounter(): Int {
        return getInteger(KEY_NOTIFICATION_ID_COUNTER, NotificationsManager.REMOTE_NOTIFICATION_MINIMUM_ID)
    }

    fun removeNotificationIdCounter() {
        removePreference(KEY_NOTIFICATION_ID_COUNTER)
    }

    private fun setNotificationsGroupers(data: String) {
        setString(KEY_NOTIFICATIONS_GROUPERS, data)
    }

    /**
     * After removal getNotificationsGroupers returns null and the next addNotificationGrouper
     * starts a fresh single-entry string.
     */
    fun removeNotificationsGroupers() {
        removePreference(KEY_NOTIFICATIONS_GROUPERS)
    }

    /**
     * Existing entries are re-emitted in the parsed HashMap's iteration order, so an entry's
     * position in the stored string can shift between writes.
     */
    fun addNotificationGrouper(id: Int, channel: NotificationsManager.NotificationChannel) {
        val notificationsGroupers = getNotificationsGroupers()
        var notificationsText = ""
        notificationsGroupers?.let { map ->
            notificationsText = map.entries.joinToString(", ") {
                if (channel.groupKey == it.key)
                    "${it.key}:$id" else
                    "${it.key}:${it.value}"
            }
            if (map.keys.none { it == channel.groupKey })
                notificationsText += (if (notificationsText.isEmpty()) "" else ", ") + channel.groupKey + ":" + id
        } ?: run {
            // With nothing stored, the single entry is written as "groupKey:id", so key "g" with
            // id 7 gives "g:7". When groupers already exist, the entry whose key equals the
            // channel's group key takes the new id, and it is appended if not yet stored.
            notificationsText += channel.groupKey + ":" + id
        }
        // The rebuilt string replaces the old one in a single commit.
        setNotificationsGroupers(notificationsText)
    }

    /**
     * Parses 'key:id' entries joined by ', ', so 'g:7, h:9' gives {g=7, h=9}. An entry whose id
     * does not parse is logged, sent to Crashlytics and skipped; a key containing ':' keeps only
     * its first piece. Null means the key is absent or parsing failed outside the loop, and an
     * empty stored string yields an empty map because its single empty entry fails toInt.
     */
    fun getNotificationsGroupers(): HashMap<String, Int>? {
        try {
            val data = getString(KEY_NOTIFICATIONS_GROUPERS) ?: return null
            val messages = data.split(", ")
            val result = HashMap<String, Int>()
            for (message in messages) {
                try {
                    val parts = message.split(":")
                    result[parts.first()] = parts.last().toInt()
                } catch (e: Exception) {
                    Logger.error("Error while getting notifications groupers", e)
                    CrashlyticsManager.logException(e)
                }
            }
            return if (messages.isNotEmpty()) result else null
        } catch (e: Exception) {
            Logger.error("Error while getting notifications groupers", e)
            return null
        }
    }

    /**
     * Stores the token first and then calls CrashlyticsManager.logCurrentFirebaseAuthToken, so
     * that call runs after the new value is committed.
     */
    fun setLastPublishedFirebaseAuthenticationToken(authToken: String) {
        setString(KEY_LAST_PUBLISHED_FB_TOKEN, authToken)
        CrashlyticsManager.logCurrentFirebaseAuthToken()
    }

    fun getLastPublishedFirebaseAuthenticationToken(): String? = getString(KEY_LAST_PUBLISHED_FB_TOKEN)

    /**
     * Same store-then-log order as setLastPublishedFirebaseAuthenticationToken, under a separate
     * key.
     */
    fun setLastReceivedFBTokenFromFB(authToken: String) {
        setString(KEY_LAST_RECEIVED_FB_TOKEN_FROM_FB, authToken)
        CrashlyticsManager.logCurrentFirebaseAuthToken()
    }

    fun getLastReceivedFBTokenFromFB(): String? = getString(KEY_LAST_RECEIVED_FB_TOKEN_FROM_FB)

    fun setDeviceId(deviceId: String) {
        setString(KEY_DEVICE_ID, deviceId)
    }

    fun getDeviceId(): String? {
        return getString(KEY_DEVICE_ID)
    }

    /**
     * An empty device id counts as none, the same as an absent key.
     */
    fun hasDeviceId(): Boolean {
        return !getDeviceId().isNullOrEmpty()
    }

    /**
     * Matches on circle.id and converts the stored epoch milliseconds with toDate; null when the
     * circle has no entry.
     */
    fun getLastCountdownShownDate(circle: Circle): Date? {
        return getLastCountdownShownDates().find { it.first == circle.id }?.second?.toDate()
    }

    /**
     * Same 'id_millis' entries joined by ', ' as the chat history lists, so 'c1_100' gives [(c1,
     * 100)]; an id containing '_' keeps only its first piece and a non-numeric time throws.
     */
    fun getLastCountdownShownDates(): MutableList<Pair<String, Long>> {
        val list: MutableList<Pair<String, Long>> = mutableListOf()
        val userLastTimeString = getString(KEY_LAST_COUNT_DOWN_COMPLETION_DATE)
        if (userLastTimeString.isNotNullNorEmpty())
            userLastTimeString!!.split(", ").forEach {
                val pair = it.split("_")
                val key = pair.firstOrNull() ?: return@forEach
                val value = pair.lastOrNull()?.toLong() ?: return@forEach
                list.add(key to value)
            }
        return list
    }

    /**
     * Replaces any entry for this circle and appends the new one, so each circle has at most one
     * date and the latest update is last.
     */
    fun setLastCountdownShownDate(circle: Circle, date: Date) {
        val lastCountdownShown = getLastCountdownShownDates()
        val item = lastCountdownShown.find { it.first == circle.id }
        if (item != null)
            lastCountdownShown.remove(item)
        lastCountdownShown.add(Pair(circle.id, date.time))
        val data = lastCountdownShown.map { "${it.first}_${it.second}" }
            .joinToString(", ")
        setString(KEY_LAST_COUNT_DOWN_COMPLETION_DATE, data)
    }

    /**
     * remove with no matching entry changes nothing, but the string is still rewritten from the
     * unchanged list.
     */
    fun removeCountdownShownDate(circle: Circle) {
        val lastCountdownShown = getLastCountdownShownDates()
        lastCountdownShown.remove(lastCountdownShown.find { it.first == circle.id })
        val data = lastCountdownShown.map { "${it.first}_${it.second}" }
            .joinToString(", ")
        setString(KEY_LAST_COUNT_DOWN_COMPLETION_DATE, data)
    }

    fun setDebugMode(isDebugModeOn: Boolean) {
        setBoolean(KEY_DEBUG_MODE, isDebugModeOn)
    }

    fun isDebugModeOn(): Boolean {
        return getBoolean(KEY_DEBUG_MODE)
    }

    /**
     * True once any value has been stored, including false, since it checks presence rather than
     * the value.
     */
    fun hasRecommendedTravelHistoryEngine(): Boolean = hasPreference(KEY_USE_NEW_TRAVEL_HISTORY_ENGINE)

    fun setUseNewTravelHistoryEngine(useNewEngine: Boolean) {
        setBoolean(KEY_USE_NEW_TRAVEL_HISTORY_ENGINE, useNewEngine)
    }

    /**
     * Reads false when nothing is stored; hasRecommendedTravelHistoryEngine tells that apart from
     * an explicit false.
     */
    fun shouldUseNewTravelHistoryEngine(): Boolean {
        return getBoolean(KEY_USE_NEW_TRAVEL_HISTORY_ENGINE)
    }

    fun sentEnableDeveloperOptions(enable: Boolean) {
        setBoolean(KEY_ENABLED_DEVELOPER_OPTIONS, enable)
    }

    fun isDeveloperOptionsEnabled(): Boolean = getBoolean(KEY_ENABLED_DEVELOPER_OPTIONS)

    fun setDeviceCharging(isDeviceCharging: Boolean) {
        setBoolean(KEY_DEVICE_CHARGING, isDeviceCharging)
    }

    fun isDeviceCharging(): Boolean = getBoolean(KEY_DEVICE_CHARGING)

    fun setShowNotificationsDialog(canShow: Boolean) {
        setBoolean(KEY_SHOW_NOTIFICATIONS_DIALOG, canShow)
    }

    /**
     * Defaults to true when nothing is stored, so this reports the dialog as allowed until a false
     * is saved.
     */
    fun canShowNotificationsDialog(): Boolean = getNullableBoolean(KEY_SHOW_NOTIFICATIONS_DIALOG) ?: true

    /**
     * A null token removes the key.
     */
    fun setFCMToken(authToken: String?) {
        setString(KEY_FCM_TOKEN, authToken)
    }

    fun getFCMToken(): String? {
        return getString(KEY_FCM_TOKEN)
    }

    fun setPublishedFCMToken(authToken: String?) {
        setString(KEY_PUBLISHED_FCM_TOKEN, authToken)
    }

    fun getPublishedFCMToken(): String? {
        return getString(KEY_PUBLISHED_FCM_TOKEN)
    }

    /**
     * A stored 0 reads as null, matching an absent key.
     */
    fun getLastPublishedFCMTokenTime(): Long? = getLong(KEY_LAST_PUBLISHED_FCM_TOKEN_TIME).let {
        if (it == 0L) null else it
    }

    fun setLastPublishedFCMTokenTime(time: Long) {
        setLong(KEY_LAST_PUBLISHED_FCM_TOKEN_TIME, time)
    }

    /**
     * The caller supplies the key itself, so it must not equal any key used in this object; these
     * entries live in the same file and clearAllPreferences removes them too.
     */
    fun setGroupUrl(groupUrlKey: String, groupUrl: String) {
        setString(groupUrlKey, groupUrl)
    }

    fun getGroupUrl(groupUrlKey: String): String? {
        return getString(groupUrlKey)
    }

    fun setNewUser(isNewUser: Boolean) {
        setBoolean(KEY_NEW_USER, isNewUser)
    }

    fun isNewUser(): Boolean {
        return getBoolean(KEY_NEW_USER)
    }

    fun setInvitationCode(code: String?) {
        setString(KEY_INVITATION_CODE, code)
    }

    fun getInvitationCode(): String? {
        return getString(KEY_INVITATION_CODE)
    }

    /**
     * Accepts two or three ', '-separated parts, so '5, code' gives (5, code, null) and '5, code,
     * 30' gives (5, code, 30). Any parse failure, including a single part that leaves values[1]
     * out of range, is caught and returns null; parts past the third are ignored.
     */
    fun getOfferParamsGotFromDeepLink(): Triple<Int, String, Int?>? {
        val string = getString(KEY_OFFER_PARAMS_FROM_DEEP_LINK)
        try {
            val values = string?.split(", ") ?: return null
            return if (values.size == 2) Triple(values[0].toInt(), values[1], null)
            else Triple(values[0].toInt(), values[1], values[2].toInt())
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Writes the third part only when it is non-null, matching the two shapes the getter accepts;
     * a null triple removes the key.
     */
    fun setOfferParamsGotFromDeepLink(offerParams: Triple<Int, String, Int?>?) =
        setString(KEY_OFFER_PARAMS_FROM_DEEP_LINK, offerParams?.let {
            if (offerParams.third != null) "${offerParams.first}, ${offerParams.second}, ${offerParams.third}"
            else "${offerParams.first}, ${offerParams.second}"
        })

    fun setUserTutorialWatched(isWatched: Boolean) {
        setBoolean(KEY_USER_TUTORIAL_WATCHED, isWatched)
    }

    fun isUserTutorialWatched(): Boolean = getBoolean(KEY_USER_TUTORIAL_WATCHED)

    /**
     * Stores the event in LocationEvent's own serialised form under the given slot key and returns
     * commit's result, false when the write did not succeed.
     */
    private fun setLocation(locationEvent: LocationEvent, preferenceKey: String): Boolean {
        return setString(preferenceKey, locationEvent.serialize())
    }

    /**
     * Passes the stored string, null when the key is absent, straight to LocationEvent.parse,
     * which decides what an absent or malformed value yields.
     */
    private fun getLocation(preferenceKey: String): LocationEvent? {
        val locationEventString = getString(preferenceKey)
        return LocationEvent.parse(locationEventString)
    }

    /**
     * A null FeatureLimits removes the key through putString(null), so the public getters fall
     * back to their built-in defaults.
     */
    private fun setFeatureLimits(featureLimitsFree: FeatureLimits?, preferenceKey: String): Boolean {
        return setString(preferenceKey, featureLimitsFree?.serialize())
    }

    /**
     * Returns null when the key is absent; otherwise FeatureLimits.parse handles the stored text.
     */
    private fun getFeatureLimits(preferenceKey: String): FeatureLimits? {
        val featureLimitsString = getString(preferenceKey) ?: return null
        return FeatureLimits.parse(featureLimitsString)
    }

    /**
     * A null limit stores 3, but the getter returns 0 until this setter has run, since getInteger
     * defaults to 0.
     */
    fun setEmergencyContactsNumberLimit(emergencyContactsNumberLimit: Int?) {
        setInteger(KEY_EMERGENCY_CONTACTS_NUMBER_LIMIT, emergencyContactsNumberLimit ?: 3)
    }

    fun getEmergencyContactsNumberLimit(): Int = getInteger(KEY_EMERGENCY_CONTACTS_NUMBER_LIMIT)

    /**
     * Null stores 500, while the getter's own default is 0. The key is an inline literal rather
     * than a KEY_ constant, so its uses are found by searching for the literal.
     */
    fun setNearbyPlacesMaximumDistance(nearbyPlacesMaximumDistance: Int?) {
        setInteger("maximumNearbyPlacesDistance", nearbyPlacesMaximumDistance ?: 500)
    }

    fun getNearbyPlacesMaximumDistance(): Int = getInteger("maximumNearbyPlacesDistance")

    /**
     * Null stores 1800000; the getter returns 0 if this setter has never run. The key is an inline
     * literal like the nearby-places one.
     */
    fun setMaximumAlertDuration(maximumAlertDuration: Int?) {
        setInteger("maximumAlertDuration", maximumAlertDuration ?: 1800000)
    }

    fun getMaximumAlertDuration(): Int = getInteger("maximumAlertDuration")

    fun setLocalizedMinimumVersionMessages(localizedMinimumVersionMessages: String) {
        setString(KEY_LOCALIZED_MINIMUM_VERSION_MESSAGES, localizedMinimumVersionMessages)
    }

    fun getLocalizedMinimumVersionMessages(): String? = getString(KEY_LOCALIZED_MINIMUM_VERSION_MESSAGES)

    fun setMinimumAndroidAppVersion(minimumAndroidAppVersion: String) {
        setString(KEY_MINIMUM_ANDROID_APP_VERSION, minimumAndroidAppVersion)
    }

    fun getMinimumAndroidAppVersion(): String? = getString(KEY_MINIMUM_ANDROID_APP_VERSION)

    fun setCurrentServerAPIVersion(currentServerAPIVersion: String) {
        setString(KEY_CURRENT_SERVER_API_VERSION, currentServerAPIVersion)
    }

    fun getCurrentServerAPIVersion(): String? = getString(KEY_CURRENT_SERVER_API_VERSION)

    /**
     * Stores the epoch milliseconds as text, so a Date at 1000 ms becomes '1000'; the getter trims
     * and parses it back.
     */
    fun setLatestTimelineCorrectionRulesUpdateDate(latestTimelineCorrectionRulesUpdateDate: Date) {
        setString(KEY_LATEST_TIME_LINE_CORRECTION_RULES_UPDATE_DATE, latestTimelineCorrectionRulesUpdateDate.time.toString().trim())
    }

    /**
     * Null when absent; text that does not parse as a Long throws from toLong.
     */
    fun getLatestTimelineCorrectionRulesUpdateDate(): Date? {
        return getString(KEY_LATEST_TIME_LINE_CORRECTION_RULES_UPDATE_DATE)?.trim()?.toLong()?.let(::Date)
    }

    fun setPrefixOfWebPages(prefixOfWebPages: String) {
        setString(KEY_WEB_PAGES_PREFIX, prefixOfWebPages)
    }

    fun getPrefixOfWebPages(): String? = getString(KEY_WEB_PAGES_PREFIX)

    /**
     * Both the null fallback here and the getter's default are 100, so an unset limit and a
     * defaulted one read the same.
     */
    fun setMaximumNumberOfCircles(maximumNumberOfCircles: Int?) {
        setInteger(KEY_MAXIMUM_NUMBER_OF_CIRCLES, maximumNumberOfCircles ?: 100)
    }

    fun getMaximumNumberOfCircles(): Int = getInteger(KEY_MAXIMUM_NUMBER_OF_CIRCLES, 100)

    /**
     * Checks presence only, so a stored value that getLastUsedContextOfMqttMessage cannot parse
     * still counts as present.
     */
    fun hasUsedContextForMqttMessages(): Boolean = hasPreference(KEY_LAST_USED_CONTEXT_OF_MQTT_MESSAGE)

    /**
     * Stores 'contextId, typeId' using the type's numeric id, so context 42 with a type whose id
     * is 3 becomes '42, 3'.
     */
    fun setLastUsedContextOfMqttMessage(contextId: Long, contextType: ContextType) {
        setString(KEY_LAST_USED_CONTEXT_OF_MQTT_MESSAGE, "$contextId, ${contextType.contextTypeId}")
    }

    /**
     * Parts are trimmed before parsing. An unknown type id logs an error and returns null; any
     * split or parse failure is caught, logged and also ends in null.
     */
    fun getLastUsedContextOfMqttMessage(): Pair<Long, ContextType>? {
        try {
            val data = getString(KEY_LAST_USED_CONTEXT_OF_MQTT_MESSAGE) ?: return null
            val (contextId, contextTypeString) = data.split(", ")
            val contextType = ContextType.getById(contextTypeString.trim().toInt())
            return if (contextType == null) {
                Logger.error("Can't get context type from shared preferences!")
                null
            } else contextId.trim().toLong() to contextType
        } catch (e: Exception) {
            Logger.error(e)
        }
        return null
    }

    fun removeLastUsedContextOfMqttMessage() {
        removePreference(KEY_LAST_USED_CONTEXT_OF_MQTT_MESSAGE)
    }

    /**
     * Serialises the whole circle-to-event-id map as JSON through DataParser, replacing the stored
     * map.
     */
    private fun setLastUsedEventIdsOfMqtt(eventIds: Map<String, Long>) {
        val data = DataParser.fromJsonMapToString(eventIds)
        setString(KEY_LAST_USED_EVENT_IDS_OF_MQTT_MESSAGE, data)
    }

    /**
     * Reads the stored map, copies it into a mutable map, sets this circle's id and writes the
     * whole map back, so entries for other circles are kept.
     */
    fun setLastUsedEventIdOfMqttMessage(circleId: String, eventId: Long) {
        val map = getLastUsedEventsIdOfMqtt().toMutableMap()
        map[circleId] = eventId
        setLastUsedEventIdsOfMqtt(map)
    }

    /**
     * Returns an empty map when nothing is stored, so getLastUsedEventIdOfMqtt yields null for
     * every circle until one is set.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getLastUsedEventsIdOfMqtt(): Map<String, Long> {
        val data = getString(KEY_LAST_USED_EVENT_IDS_OF_MQTT_MESSAGE) ?: return emptyMap()
        return DataParser.fromJsonStringToMap(data) as Map<String, Long>
    }

    fun getLastUsedEventIdOfMqtt(circleId: String): Long? = getLastUsedEventsIdOfMqtt()[circleId]

    /**
     * Writes the free-tier key, the one getFreemiumFeatureLimits reads.
     */
    fun setFeatureLimits(featureLimits: FeatureLimits?): Boolean = setFeatureLimits(featureLimits, KEY_FEATURE_LIMITS_FREE)

    /**
     * Falls back to FeatureLimits(2, 2, 0) when nothing is stored; the fallback is not saved.
     */
    fun getFreemiumFeatureLimits(): FeatureLimits = (getFeatureLimits(KEY_FEATURE_LIMITS_FREE)
            ?: FeatureLimits(2, 2, 0))

    fun setPremiumFeatureLimits(featureLimits: FeatureLimits?): Boolean =
        setFeatureLimits(featureLimits, KEY_FEATURE_LIMITS_PREMIUM)

    /**
     * Falls back to FeatureLimits(60, 100, 10) when nothing is stored; this fallback is not saved
     * either.
     */
    fun getPremiumFeatureLimits(): FeatureLimits =
        getFeatureLimits(KEY_FEATURE_LIMITS_PREMIUM) ?: FeatureLimits(60, 100, 10)

    /**
     * Each location slot below has its own key, so setting the last known location leaves the
     * previous, idle and other slots untouched; moving the old value into the previous slot is
     * left to the caller.
     */
    fun setLastKnownLocation(locationEvent: LocationEvent): Boolean = setLocation(locationEvent, KEY_LAST_LOCATION)
    
    fun getLastKnownLocation(): LocationEvent? = getLocation(KEY_LAST_LOCATION)
    
    fun setIdleLocation(locationEvent: LocationEvent): Boolean = setLocation(locationEvent, KEY_IDLE_LOCATION)
    
    fun getIdleLocation(): LocationEvent? = getLocation(KEY_IDLE_LOCATION)
    
    fun setPreviousLastKnownLocation(locationEvent: LocationEvent): Boolean{
        return setLocation(locationEvent, KEY_PREVIOUS_LAST_LOCATION)}

    fun getPreviousLastKnownLocation(): LocationEvent? = getLocation(KEY_PREVIOUS_LAST_LOCATION)

    fun setLastLocationOfDetectingOnVehicleManually(locationEvent: LocationEvent): Boolean{
        return setLocation(locationEvent, KEY_LAST_LOCATION_WHEN_DETECTING_ON_VEHICLE_MANUALLY)
    }

    fun getLastLocationWhenDetectingOnVehicleManually(): LocationEvent? =
        getLocation(KEY_LAST_LOCATION_WHEN_DETECTING_ON_VEHICLE_MANUALLY)

    fun setLocationOfLastSpeedLimitTicket(locationEvent: LocationEvent): Boolean = setLocation(locationEvent, KEY_LAST_LOCATION_WHEN_DETECTING_SPEED_LIMIT_TICKET)

    fun getLocationOfLastSpeedLimitTicket(): LocationEvent? = getLocation(KEY_LAST_LOCATION_WHEN_DETECTING_SPEED_LIMIT_TICKET)

    /**
     * Stored as epoch milliseconds; the getter treats 0 as no usage detected.
     */
    fun setTimeOfLastDetectedDeviceUsageWhileDriving(date: Date) {
        setLong(KEY_LAST_TIME_DEVICE_USAGE, date.time)
    }

    fun getTimeOfLastDetectedDeviceUsageWhileDriving(): Date? = getLong(KEY_LAST_TIME_DEVICE_USAGE).takeIf { it != 0L }?.let(::Date)

    fun setStartDetectSpeedLimitTicket(startDetect: Boolean) {
        setBoolean(KEY_START_DETECT_SPEED_LIMIT_TICKET, startDetect)
    }

    fun shouldStartDetectSpeedLimitTicket(): Boolean = getBoolean(KEY_START_DETECT_SPEED_LIMIT_TICKET)

    fun setUpstreamedLocation(locationEvent: LocationEvent): Boolean {
        return setLocation(locationEvent, KEY_LAST_PUBLISHED_LOCATION)
    }

    fun getUpstreamedLocation(): LocationEvent? = getLocation(KEY_LAST_PUBLISHED_LOCATION)

    /**
     * Writes 'millis, type, transition'; reading it back needs MovementActivity.getBy to recognise
     * the type and transition pair.
     */
    fun setMostRecentPublishedUserMovementActivity(movementActivity: MovementActivity, date: Date): Boolean =
        setString(KEY_LAST_PUBLISHED_USER_MOVEMENT_ACTIVITY, "${date.time}, ${movementActivity.type}, ${movementActivity.transition}")

    /**
     * A malformed part or a type and transition pair that getBy does not recognise yields null
     * rather than throwing; parts are trimmed before parsing, and the return inside the try leaves
     * the whole function.
     */
    fun getMostRecentPublishedUserMovementActivity(): Pair<Date, MovementActivity>? {
        val data = getString(KEY_LAST_PUBLISHED_USER_MOVEMENT_ACTIVITY) ?: return null
        return try {
            val (timeString, typeString, transitionString) = data.split(", ")
            val userMovementActivity = MovementActivity.getBy(typeString.trim(), transitionString.trim()) ?: return null
            Date(timeString.trim().toLong()) to userMovementActivity
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Adds the provider's shortName as a fourth part, 'millis, type, transition, provider', which
     * is what sets this key's format apart from the published activity.
     */
    fun setLastEnteredUserMovementActivity(
        movementActivity: MovementActivity,
        date: Date,
        userMovementProvider: UserMovementProvider,
    ): Boolean {
        return setString(
            KEY_LAST_USER_MOVEMENT_ACTIVITY, "${date.time}, ${movementActivity.type}, ${movementActivity.transition}, ${userMovementProvider.shortName}"
        )
    }

    /**
     * All four parts must be present and known: an unrecognised activity or provider short name
     * returns null, and split or parse failures are caught and return null.
     */
    fun getLastEnteredUserMovementActivity(): Triple<Date, MovementActivity, UserMovementProvider>? {
        val data = getString(KEY_LAST_USER_MOVEMENT_ACTIVITY) ?: return null
        return try {
            val (timeString, typeString, transitionString, providerShortName) = data.split(", ")
            val userMovementActivity = MovementActivity.getBy(typeString.trim(), transitionString.trim()) ?: return null
            val userActivityProvider = UserMovementProvider.getByShortName(providerShortName.trim()) ?: return null
            Triple(Date(timeString.trim().toLong()), userMovementActivity, userActivityProvider)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Stores TimeData's toString form; getLastRegisteredTimeData depends on TimeData.fromString
     * reading that same form back.
     */
    fun setTimeData(timeData: TimeData) {
        setString(KEY_TIME_DATA, timeData.toString())
    }

    fun getLastRegisteredTimeData(): TimeData? = getString(KEY_TIME_DATA)?.let(TimeData.Companion::fromString)

    fun setUserChangedTimeWithoutGettingAppConfig(userChangedTime: Boolean) {
        setBoolean(KEY_TIME_CHANGED_BY_USER_WITHOUT_GETTING_APP_CONFIG, userChangedTime)
    }

    fun isUserChangedTimeWithoutGettingAppConfig(): Boolean {
        return getBoolean(KEY_TIME_CHANGED_BY_USER_WITHOUT_GETTING_APP_CONFIG)
    }

    fun setSystemClockRestartedWithoutGettingNewTimeData(restarted: Boolean) {
        setBoolean(KEY_SYSTEM_CLOCK_RESTARTED_WITHOUT_GETTING_APP_CONFIG, restarted)
    }

    fun isSystemClockRestartedWithoutGettingNewTimeData(): Boolean {
        return getBoolean(KEY_SYSTEM_CLOCK_RESTARTED_WITHOUT_GETTING_APP_CONFIG)
    }

    fun hasGeofences(): Boolean = getBoolean(KEY_HAS_GEOFENCES)

    fun setHasGeofences(hasGeofences: Boolean) {
        setBoolean(KEY_HAS_GEOFENCES, hasGeofences)
    }

    fun getLastAlertCalledTime(): Long = getLong(KEY_LAST_ALERT_CALLED_TIME)

    fun setLastAlertCalledTime(time: Long) {
        setLong(KEY_LAST_ALERT_CALLED_TIME, time)
    }

    /**
     * Parses 'placeId_count' entries, so 'p1_3, p2_1' gives [(p1, 3), (p2, 1)]; the raw string is
     * logged at debug level on every call, and a non-numeric count throws.
     */
    fun getLocationUpdatesTillPublishingManualPlaceExit(): MutableList<Pair<String, Int>> {
        val data: MutableList<Pair<String, Int>> = mutableListOf()
        val locationUpdatesString = getString(KEY_LOCATION_UPDATES_UNTIL_MANUAL_GEOFENCE_PUBLISH)
        Logger.debug("preference to publish place exit = $locationUpdatesString")
        if (locationUpdatesString.isNotNullNorEmpty())
            locationUpdatesString!!.split(", ").forEach {
                val pair = it.split("_")
                val key = pair.firstOrNull() ?: return@forEach
                val remaining = pair.lastOrNull()?.toInt() ?: return@forEach
                data.add(key to remaining)
            }
        return data
    }

    /**
     * Replaces any count stored for this place and appends the new one at the end, so setting p1
     * to 2 in 'p1_3, p2_1' writes 'p2_1, p1_2'.
     */
    fun setLocationUpdatesTillPublishingManualPlaceExit(place: Place, newRequiredEvents: Int) {
        val data = getLocationUpdatesTillPublishingManualPlaceExit()
        Logger.debug("setting remaining location updates to publish place exit for $data")
        val placeInCache = data.find { it.first == place.id }
        if (placeInCache != null)
            data.remove(placeInCache)
        data.add(Pair(place.id, newRequiredEvents))
        setString(KEY_LOCATION_UPDATES_UNTIL_MANUAL_GEOFENCE_PUBLISH, data.map { "${it.first}_${it.second}" }.joinToString())
    }

    /**
     * With no entry for the place, remove receives null and changes nothing, and the unchanged
     * list is written back.
     */
    fun removeLocationUpdatesTillPublishingManualPlaceExit(place: Place) {
        val data = getLocationUpdatesTillPublishingManualPlaceExit()
        Logger.debug("removing publish place exit for $data")
        data.remove(data.find { it.first == place.id })
        setString(KEY_LOCATION_UPDATES_UNTIL_MANUAL_GEOFENCE_PUBLISH, data.map { "${it.first}_${it.second}" }.joinToString())
    }

    /**
     * Same 'id_millis' format as the other keyed lists, one entry per circle member.
     */
    fun getCircleMembersNotifiedState(): MutableList<Pair<String, Long>> {
        val list: MutableList<Pair<String, Long>> = mutableListOf()

        val getCircleMembersNotifiedStateString = getString(KEY_CIRCLE_MEMBERS_NOTIFY_STATE)
        if (getCircleMembersNotifiedStateString.isNotNullNorEmpty())
            getCircleMembersNotifiedStateString!!.split(", ").forEach {
                val pair = it.split("_")
                val key = pair.firstOrNull() ?: return@forEach
                val value = pair.lastOrNull()?.toLong() ?: return@forEach
                list.add(key to value)
            }
        return list
    }

    /**
     * Replaces this member's entry and appends it, so last-notified times stay one per member with
     * the latest update last.
     */
    fun setCircleMemberNotifiedState(circleMemberId: String, lastTimeNotified: Long) {
        val data = getCircleMembersNotifiedState()
        val dataInCache = data.find { it.first == circleMemberId }
        if (dataInCache != null)
            data.remove(dataInCache)
        data.add(Pair(circleMemberId, lastTimeNotified))
        setString(KEY_CIRCLE_MEMBERS_NOTIFY_STATE, data.map { "${it.first}_${it.second}" }.joinToString(", "))
    }

    /**
     * getLong yields 0 when nothing is stored, so this returns 0 rather than null for a never-set
     * time.
     */
    fun getLastGeofenceUpdateTime(): Long? = getLong(KEY_LAST_GEOFENCE_UPDATE)

    fun setLastGeofenceUpdateTime(time: Long) {
        setLong(KEY_LAST_GEOFENCE_UPDATE, time)
    }

    /**
     * Ids are joined with a bare ',', so a place id containing a comma would split apart. An
     * absent key gives an empty list, while an empty stored string, left after the last id is
     * removed, reads back as a list holding one empty string.
     */
    fun getTransitionedInEventsPlacesIds(): List<String> = getString(KEY_LAST_ENTERED_PLACES)?.split(",") ?: emptyList()

    /**
     * Returns early when the id is already present, so each id is stored once and the string is
     * not rewritten.
     */
    fun addTransitionedInEventPlaceId(placeId: String) {
        val transitionedInEventsPlacesIds = getTransitionedInEventsPlacesIds().toMutableList()
        if (transitionedInEventsPlacesIds.contains(placeId)) return
        transitionedInEventsPlacesIds.add(placeId)
        setString(KEY_LAST_ENTERED_PLACES, transitionedInEventsPlacesIds.joinToString(separator = ","))
    }

    /**
     * Removes the first matching id, which is the only one since addTransitionedInEventPlaceId
     * skips duplicates; the list is rewritten even when nothing matched.
     */
    fun removeTransitionedInEventPlaceId(placeId: String) {
        val transitionedInEventsPlacesIds = getTransitionedInEventsPlacesIds().toMutableList()
        transitionedInEventsPlacesIds.remove(placeId)
        setString(KEY_LAST_ENTERED_PLACES, transitionedInEventsPlacesIds.joinToString(separator = ","))
    }


    /**
     * Kept apart from the upstreamed state, which has its own key, both in BatteryState's
     * serialised form.
     */
    fun setLastBatteryState(batteryState: BatteryState) {
        setString(KEY_BATTERY_STATE, batteryState.serialize())
    }

    /**
     * The stored string, null when absent, goes straight to BatteryState.parse.
     */
    fun getLastBatteryState(): BatteryState? = getString(KEY_BATTERY_STATE).let { BatteryState.parse(it) }

    fun setUpstreamedBatteryState(batteryState: BatteryState) {
        setString(KEY_UPSTREAMED_BATTERY_STATE, batteryState.serialize())
    }

    fun getUpstreamedBatteryLevel(): BatteryState? = getString(KEY_UPSTREAMED_BATTERY_STATE).let { BatteryState.parse(it) }

    fun setLocationProviderEnabled(isEnabled: Boolean) {
        setBoolean(KEY_LOCATION_PROVIDER_ENABLED, isEnabled)
    }

    /**
     * Null until the provider state has been stored once.
     */
    fun isLocationProviderEnabled(): Boolean? = getNullableBoolean(KEY_LOCATION_PROVIDER_ENABLED)
    
    fun setPowerSaveMode(isEnabled: Boolean) {
        setBoolean(KEY_POWER_SAVE_MODE_ON, isEnabled)
    }
    
    fun isPowerSaveMode(): Boolean? = getNullableBoolean(KEY_POWER_SAVE_MODE_ON)

    fun setLastPublishedBatteryOptimizationState(isEnabled: Boolean) {
        setBoolean(KEY_LAST_PUBLISHED_BATTERY_OPTIMIZATION_STATE, isEnabled)
    }

    fun getLastPublishedBatteryOptimizationState(): Boolean? {
        return getNullableBoolean(KEY_LAST_PUBLISHED_BATTERY_OPTIMIZATION_STATE)
    }

    fun setLocationForegroundPermissionEnabled(isEnabled: Boolean) {
        setBoolean(KEY_LOCATION_FOREGROUND_PERMISSION_ENABLED, isEnabled)
    }

    fun isLocationForegroundPermissionEnabled(): Boolean? = getNullableBoolean(KEY_LOCATION_FOREGROUND_PERMISSION_ENABLED)

    /**
     * Logs the value together with app.isForegrounded before storing it; the log does not change
     * what is saved.
     */
    fun setLocationForegroundAndBackgroundPermissionEnabled(isEnabled: Boolean) {
        Logger.debug(
            "Publishing location sharing status, saving permission preference = $isEnabled" +
                    " app is in foreground = ${app.isForegrounded}")
        setBoolean(KEY_LOCATION_FOREGROUND_AND_BACKGROUND_PERMISSION_ENABLED, isEnabled)
    }

    fun isLocationForegroundAndBackgroundPermissionEnabled(): Boolean? {
        return getNullableBoolean(KEY_LOCATION_FOREGROUND_AND_BACKGROUND_PERMISSION_ENABLED)
    }

    fun setContactsPermissionEnabled(isEnabled: Boolean) {
        setBoolean(KEY_CONTACTS_PERMISSION_ENABLED, isEnabled)
    }

    fun isContactsPermissionEnabled(): Boolean? = getNullableBoolean(KEY_CONTACTS_PERMISSION_ENABLED)

    fun setStoragePermissionEnabled(isEnabled: Boolean) {
        setBoolean(KEY_STORAGE_PERMISSION_ENABLED, isEnabled)
    }

    fun isStoragePermissionEnabled(): Boolean? = getNullableBoolean(KEY_STORAGE_PERMISSION_ENABLED)

    fun setIsScreenOn(isOn: Boolean) {
        setBoolean(KEY_IS_SCREEN_ON, isOn)
    }

    fun isScreenOn(): Boolean = getBoolean(KEY_IS_SCREEN_ON)

    fun setIgnoreLocationRequests(shouldIgnore: Boolean) {
        setBoolean(KEY_IGNORE_LOCATION_REQUESTS, shouldIgnore)
    }

    fun ignoreLocationRequests(): Boolean = getBoolean(KEY_IGNORE_LOCATION_REQUESTS)

    // Property forms of the accessors above, in the form callers read and write them; each one is
    // stored through its accessor. JvmName keeps them apart from those functions on the JVM.
    var analyticsCollectionEnabled: Boolean?
        get() = analyticsCollectionEnabled()
        /**
         * Assigning null is ignored and leaves the stored choice unchanged, since only a non-null
         * value reaches setAnalyticsCollectionEnabled.
         */
        @JvmName("setAnalyticsCollectionEnabledProperty") set(value) { value?.let { setAnalyticsCollectionEnabled(it) } }

    val appLanguage: String?
        @JvmName("getAppLanguageProperty") get() = getAppLanguage()

    val appMode: AppMode
        @JvmName("getAppModeProperty") get() = getAppMode()

    val audienceTargetedSpecialOfferParamsList: MutableList<Triple<Int, Int, Long>>?
        @JvmName("getAudienceTargetedSpecialOfferParamsListProperty") get() = getAudienceTargetedSpecialOfferParamsList()

    var bloodGlucoseUnit: BloodGlucoseUnit
        @JvmName("getBloodGlucoseUnitProperty") get() = getBloodGlucoseUnit()
        @JvmName("setBloodGlucoseUnitProperty") set(value) { setBloodGlucoseUnit(value) }

    val chatLinkOfferParams: Pair<Long, Int>?
        @JvmName("getChatLinkOfferParamsProperty") get() = getChatLinkOfferParams()

    /**
     * Reads and writes the same key as chatLinkOfferParams; a null assignment changes nothing.
     */
    var chatOfferParams: Pair<Long, Int>?
        get() = getChatLinkOfferParams()
        @JvmName("setChatOfferParamsProperty") set(value) { value?.let { setChatOfferParams(it) } }

    var checkedInstallReferrer: Boolean
        get() = isCheckedInstallReferrer()
        @JvmName("setCheckedInstallReferrerProperty") set(value) { setCheckedInstallReferrer(value) }

    val circleMembersNotifiedState: MutableList<Pair<String, Long>>
        @JvmName("getCircleMembersNotifiedStateProperty") get() = getCircleMembersNotifiedState()

    var currentCircleId: String?
        @JvmName("getCurrentCircleIdProperty") get() = getCurrentCircleId()
        /**
         * A null assignment removes the stored circle id through putString(null).
         */
        @JvmName("setCurrentCircleIdProperty") set(value) { setCurrentCircleId(value) }

    var currentCircleMemberId: String?
        @JvmName("getCurrentCircleMemberIdProperty") get() = getCurrentCircleMemberId()
        @JvmName("setCurrentCircleMemberIdProperty") set(value) { setCurrentCircleMemberId(value) }

    var currentServerAPIVersion: String?
        @JvmName("getCurrentServerAPIVersionProperty") get() = getCurrentServerAPIVersion()
        @JvmName("setCurrentServerAPIVersionProperty") set(value) { value?.let { setCurrentServerAPIVersion(it) } }

    var currentUserId: String?
        @JvmName("getCurrentUserIdProperty") get() = getCurrentUserId()
        /**
         * Unlike deviceId, assigning null here removes the stored user id.
         */
        @JvmName("setCurrentUserIdProperty") set(value) { setCurrentUserId(value) }

    var debugMode: Boolean
        get() = isDebugModeOn()
        @JvmName("setDebugModeProperty") set(value) { setDebugMode(value) }

    var deviceCharging: Boolean
        get() = isDeviceCharging()
        @JvmName("setDeviceChargingProperty") set(value) { setDeviceCharging(value) }

    var deviceId: String?
        @JvmName("getDeviceIdProperty") get() = getDeviceId()
        /**
         * A null assignment is dropped, so the device id cannot be cleared through this property.
         */
        @JvmName("setDeviceIdProperty") set(value) { value?.let { setDeviceId(it) } }

    var emergencyContactsNumberLimit: Int?
        @JvmName("getEmergencyContactsNumberLimitProperty") get() = getEmergencyContactsNumberLimit()
        /**
         * Assigning null stores 3 through setEmergencyContactsNumberLimit; reading never yields
         * null even though the type allows it.
         */
        @JvmName("setEmergencyContactsNumberLimitProperty") set(value) { setEmergencyContactsNumberLimit(value) }

    val fcmToken: String?
        get() = getFCMToken()

    var featureLimits: FeatureLimits?
        get() = getFreemiumFeatureLimits()
        /**
         * Reads fall back to the free-tier default, while assigning null removes the free-tier
         * key, so the next read returns FeatureLimits(2, 2, 0).
         */
        @JvmName("setFeatureLimitsProperty") set(value) { setFeatureLimits(value) }

    var firstAppOpenTime: Long?
        @JvmName("getFirstAppOpenTimeProperty") get() = getFirstAppOpenTime()
        @JvmName("setFirstAppOpenTimeProperty") set(value) { value?.let { setFirstAppOpenTime(it) } }

    val freemiumFeatureLimits: FeatureLimits
        @JvmName("getFreemiumFeatureLimitsProperty") get() = getFreemiumFeatureLimits()

    var hasGeofences: Boolean
        get() = hasGeofences()
        @JvmName("setHasGeofencesProperty") set(value) { setHasGeofences(value) }

    var heightUnit: HeightUnit
        @JvmName("getHeightUnitProperty") get() = getHeightUnit()
        @JvmName("setHeightUnitProperty") set(value) { setHeightUnit(value) }

    var idleLocation: LocationEvent?
        @JvmName("getIdleLocationProperty") get() = getIdleLocation()
        @JvmName("setIdleLocationProperty") set(value) { value?.let { setIdleLocation(it) } }

    var invitationCode: String?
        @JvmName("getInvitationCodeProperty") get() = getInvitationCode()
        /**
         * A null assignment removes the stored invitation code.
         */
        @JvmName("setInvitationCodeProperty") set(value) { setInvitationCode(value) }

    val isCheckedInstallReferrer: Boolean
        /**
         * Same key as checkedInstallReferrer, exposed read-only under its own JVM getter name.
         */
        @JvmName("isCheckedInstallReferrerProperty") get() = isCheckedInstallReferrer()

    val isDeleteAccountSurveyShowed: Boolean
        @JvmName("isDeleteAccountSurveyShowedProperty") get() = isDeleteAccountSurveyShowed()

    val isDeveloperOptionsEnabled: Boolean
        @JvmName("isDeveloperOptionsEnabledProperty") get() = isDeveloperOptionsEnabled()

    var isEnabledAppOpenPassword: Boolean
        @JvmName("isEnabledAppOpenPasswordProperty") get() = isEnabledAppOpenPassword()
        @JvmName("setEnabledAppOpenPasswordProperty") set(value) { setEnabledAppOpenPassword(value) }

    var isEnabledInteractiveMessageAnimation: Boolean
        @JvmName("isEnabledInteractiveMessageAnimationProperty") get() = isEnabledInteractiveMessageAnimation()
        @JvmName("setEnabledInteractiveMessageAnimationProperty") set(value) { setEnabledInteractiveMessageAnimation(value) }

    var isLocationForegroundAndBackgroundPermissionEnabled: Boolean?
        @JvmName("isLocationForegroundAndBackgroundPermissionEnabledProperty") get() = isLocationForegroundAndBackgroundPermissionEnabled()
        /**
         * Null is ignored; a non-null value goes through the setter that also logs the foreground
         * state.
         */
        @JvmName("setLocationForegroundAndBackgroundPermissionEnabledProperty") set(value) { value?.let { setLocationForegroundAndBackgroundPermissionEnabled(it) } }

    val isLocationForegroundPermissionEnabled: Boolean?
        @JvmName("isLocationForegroundPermissionEnabledProperty") get() = isLocationForegroundPermissionEnabled()

    val isLocationProviderEnabled: Boolean?
        @JvmName("isLocationProviderEnabledProperty") get() = isLocationProviderEnabled()

    var isPhysicalActivityPermissionEnabled: Boolean?
        @JvmName("isPhysicalActivityPermissionEnabledProperty") get() = isPhysicalActivityPermissionEnabled()
        @JvmName("setPhysicalActivityPermissionEnabledProperty") set(value) { value?.let { setPhysicalActivityPermissionEnabled(it) } }

    var isPowerSaveMode: Boolean?
        @JvmName("isPowerSaveModeProperty") get() = isPowerSaveMode()
        @JvmName("setPowerSaveModeProperty") set(value) { value?.let { setPowerSaveMode(it) } }

    var isSystemClockRestartedWithoutGettingNewTimeData: Boolean
        @JvmName("isSystemClockRestartedWithoutGettingNewTimeDataProperty") get() = isSystemClockRestartedWithoutGettingNewTimeData()
        @JvmName("setSystemClockRestartedWithoutGettingNewTimeDataProperty") set(value) { setSystemClockRestartedWithoutGettingNewTimeData(value) }

    var isUserChangedTimeWithoutGettingAppConfig: Boolean
        @JvmName("isUserChangedTimeWithoutGettingAppConfigProperty") get() = isUserChangedTimeWithoutGettingAppConfig()
        @JvmName("setUserChangedTimeWithoutGettingAppConfigProperty") set(value) { setUserChangedTimeWithoutGettingAppConfig(value) }

    val isUserTutorialWatched: Boolean
        @JvmName("isUserTutorialWatchedProperty") get() = isUserTutorialWatched()

    var lastAlertCalledTime: Long
        @JvmName("getLastAlertCalledTimeProperty") get() = getLastAlertCalledTime()
        @JvmName("setLastAlertCalledTimeProperty") set(value) { setLastAlertCalledTime(value) }

    val lastBatteryState: BatteryState?
        @JvmName("getLastBatteryStateProperty") get() = getLastBatteryState()

    /**
     * Writes through setLastCallingAppConfigTime and reads the same key as
     * lastCallingAppConfigTimeTime.
     */
    var lastCallingAppConfigTime: Long
        get() = getLastCallingAppConfigTimeTime()
        @JvmName("setLastCallingAppConfigTimeProperty") set(value) { setLastCallingAppConfigTime(value) }

    val lastCallingAppConfigTimeTime: Long
        @JvmName("getLastCallingAppConfigTimeTimeProperty") get() = getLastCallingAppConfigTimeTime()

    var lastEngageNotificationShowingParams: Triple<Long, Int, EngageNotificationTarget>?
        @JvmName("getLastEngageNotificationShowingParamsProperty") get() = getLastEngageNotificationShowingParams()
        @JvmName("setLastEngageNotificationShowingParamsProperty") set(value) { value?.let { setLastEngageNotificationShowingParams(it) } }

    val lastEnteredUserMovementActivity: Triple<Date, MovementActivity, UserMovementProvider>?
        @JvmName("getLastEnteredUserMovementActivityProperty") get() = getLastEnteredUserMovementActivity()

    var lastGeofenceUpdateTime: Long?
        @JvmName("getLastGeofenceUpdateTimeProperty") get() = getLastGeofenceUpdateTime()
        @JvmName("setLastGeofenceUpdateTimeProperty") set(value) { value?.let { setLastGeofenceUpdateTime(it) } }

    var lastKnownLocation: LocationEvent?
        @JvmName("getLastKnownLocationProperty") get() = getLastKnownLocation()
        @JvmName("setLastKnownLocationProperty") set(value) { value?.let { setLastKnownLocation(it) } }

    var lastPublishedBatteryOptimizationState: Boolean?
        @JvmName("getLastPublishedBatteryOptimizationStateProperty") get() = getLastPublishedBatteryOptimizationState()
        @JvmName("setLastPublishedBatteryOptimizationStateProperty") set(value) { value?.let { setLastPublishedBatteryOptimizationState(it) } }

    var lastPublishedFCMTokenTime: Long?
        @JvmName("getLastPublishedFCMTokenTimeProperty") get() = getLastPublishedFCMTokenTime()
        @JvmName("setLastPublishedFCMTokenTimeProperty") set(value) { value?.let { setLastPublishedFCMTokenTime(it) } }

    var lastPublishedFirebaseAuthenticationToken: String?
        @JvmName("getLastPublishedFirebaseAuthenticationTokenProperty") get() = getLastPublishedFirebaseAuthenticationToken()
        /**
         * A non-null token also triggers the Crashlytics token log in the setter; null is ignored.
         */
        @JvmName("setLastPublishedFirebaseAuthenticationTokenProperty") set(value) { value?.let { setLastPublishedFirebaseAuthenticationToken(it) } }

    var lastReceivedFBTokenFromFB: String?
        @JvmName("getLastReceivedFBTokenFromFBProperty") get() = getLastReceivedFBTokenFromFB()
        @JvmName("setLastReceivedFBTokenFromFBProperty") set(value) { value?.let { setLastReceivedFBTokenFromFB(it) } }

    val lastRegisteredTimeData: TimeData?
        @JvmName("getLastRegisteredTimeDataProperty") get() = getLastRegisteredTimeData()

    val lastRequestVerificationEmailInfo: Pair<Date, String>?
        @JvmName("getLastRequestVerificationEmailInfoProperty") get() = getLastRequestVerificationEmailInfo()

    var lastShowingOfferNotificationTime: Long
        @JvmName("getLastShowingOfferNotificationTimeProperty") get() = getLastShowingOfferNotificationTime()
        @JvmName("setLastShowingOfferNotificationTimeProperty") set(value) { setLastShowingOfferNotificationTime(value) }

    var lastTimeDeniedHealthConnectPermission: Long
        @JvmName("getLastTimeDeniedHealthConnectPermissionProperty") get() = getLastTimeDeniedHealthConnectPermission()
        @JvmName("setLastTimeDeniedHealthConnectPermissionProperty") set(value) { setLastTimeDeniedHealthConnectPermission(value) }

    var lastTimeHistoryEngageNotificationShowed: Long
        @JvmName("getLastTimeHistoryEngageNotificationShowedProperty") get() = getLastTimeHistoryEngageNotificationShowed()
        @JvmName("setLastTimeHistoryEngageNotificationShowedProperty") set(value) { setLastTimeHistoryEngageNotificationShowed(value) }

    val lastTimeOfferDialogShowed: Long
        @JvmName("getLastTimeOfferDialogShowedProperty") get() = getLastTimeOfferDialogShowed()

    var lastTimeOfferScreenShowed: Long
        get() = getLastTimeOfferDialogShowed()
        @JvmName("setLastTimeOfferScreenShowedProperty") set(value) { setLastTimeOfferScreenShowed(value) }

    var lastTimeTCFCleared: Date?
        @JvmName("getLastTimeTCFClearedProperty") get() = getLastTimeTCFCleared()
        @JvmName("setLastTimeTCFClearedProperty") set(value) { value?.let { setLastTimeTCFCleared(it) } }

    var lastTimeWarningNotificationShowed: Long
        @JvmName("getLastTimeWarningNotificationShowedProperty") get() = getLastTimeWarningNotificationShowed()
        @JvmName("setLastTimeWarningNotificationShowedProperty") set(value) { setLastTimeWarningNotificationShowed(value) }

    val lastUsedContextOfMqttMessage: Pair<Long, ContextType>?
        @JvmName("getLastUsedContextOfMqttMessageProperty") get() = getLastUsedContextOfMqttMessage()

    var lastUsedVoiceFileName: Long?
        @JvmName("getLastUsedVoiceFileNameProperty") get() = getLastUsedVoiceFileName()
        @JvmName("setLastUsedVoiceFileNameProperty") set(value) { value?.let { setLastUsedVoiceFileName(it) } }

    var lastWifiState: Boolean?
        @JvmName("getLastWifiStateProperty") get() = getLastWifiState()
        @JvmName("setLastWifiStateProperty") set(value) { value?.let { setLastWifiState(it) } }

    var latestTimelineCorrectionRulesUpdateDate: Date?
        @JvmName("getLatestTimelineCorrectionRulesUpdateDateProperty") get() = getLatestTimelineCorrectionRulesUpdateDate()
        @JvmName("setLatestTimelineCorrectionRulesUpdateDateProperty") set(value) { value?.let { setLatestTimelineCorrectionRulesUpdateDate(it) } }

    val localizedMinimumVersionMessages: String?
        @JvmName("getLocalizedMinimumVersionMessagesProperty") get() = getLocalizedMinimumVersionMessages()

    var locationOfLastSpeedLimitTicket: LocationEvent?
        @JvmName("getLocationOfLastSpeedLimitTicketProperty") get() = getLocationOfLastSpeedLimitTicket()
        @JvmName("setLocationOfLastSpeedLimitTicketProperty") set(value) { value?.let { setLocationOfLastSpeedLimitTicket(it) } }

    var locationProviderEnabled: Boolean?
        get() = isLocationProviderEnabled()
        @JvmName("setLocationProviderEnabledProperty") set(value) { value?.let { setLocationProviderEnabled(it) } }

    val locationUpdatesTillPublishingManualPlaceExit: MutableList<Pair<String, Int>>
        @JvmName("getLocationUpdatesTillPublishingManualPlaceExitProperty") get() = getLocationUpdatesTillPublishingManualPlaceExit()

    val maximumAlertDuration: Int
        @JvmName("getMaximumAlertDurationProperty") get() = getMaximumAlertDuration()

    val maximumNumberOfCircles: Int
        @JvmName("getMaximumNumberOfCirclesProperty") get() = getMaximumNumberOfCircles()

    var minimumAndroidAppVersion: String?
        @JvmName("getMinimumAndroidAppVersionProperty") get() = getMinimumAndroidAppVersion()
        @JvmName("setMinimumAndroidAppVersionProperty") set(value) { value?.let { setMinimumAndroidAppVersion(it) } }

    val nearbyPlacesMaximumDistance: Int
        @JvmName("getNearbyPlacesMaximumDistanceProperty") get() = getNearbyPlacesMaximumDistance()

    var notificationIdCounter: Int
        @JvmName("getNotificationIdCounterProperty") get() = getNotificationIdCounter()
        @JvmName("setNotificationIdCounterProperty") set(value) { setNotificationIdCounter(value) }

    val notificationsGroupers: HashMap<String, Int>?
        @JvmName("getNotificationsGroupersProperty") get() = getNotificationsGroupers()

    val numberOfGetVerificationEmailFailed: Pair<Int, String>?
        @JvmName("getNumberOfGetVerificationEmailFailedProperty") get() = getNumberOfGetVerificationEmailFailed()

    /**
     * Assigning null removes the key through setOfferParamsGotFromDeepLink, unlike the nullable
     * properties here that ignore null.
     */
    var offerParamsGotFromDeepLink: Triple<Int, String, Int?>?
        @JvmName("getOfferParamsGotFromDeepLinkProperty") get() = getOfferParamsGotFromDeepLink()
        set(value) { setOfferParamsGotFromDeepLink(value) }

    var parentalConsentInformation: Triple<String, String, Boolean>?
        @JvmName("getParentalConsentInformationProperty") get() = getParentalConsentInformation()
        /**
         * A null assignment removes the stored consent information.
         */
        @JvmName("setParentalConsentInformationProperty") set(value) { setParentalConsentInformation(value) }

    var pictureBaseUrl: String
        @JvmName("getPictureBaseUrlProperty") get() = getPictureBaseUrl()
        @JvmName("setPictureBaseUrlProperty") set(value) { setPictureBaseUrl(value) }

    var prefixOfWebPages: String?
        @JvmName("getPrefixOfWebPagesProperty") get() = getPrefixOfWebPages()
        @JvmName("setPrefixOfWebPagesProperty") set(value) { value?.let { setPrefixOfWebPages(it) } }

    val premiumFeatureLimits: FeatureLimits
        @JvmName("getPremiumFeatureLimitsProperty") get() = getPremiumFeatureLimits()

    var previousLastKnownLocation: LocationEvent?
        @JvmName("getPreviousLastKnownLocationProperty") get() = getPreviousLastKnownLocation()
        @JvmName("setPreviousLastKnownLocationProperty") set(value) { value?.let { setPreviousLastKnownLocation(it) } }

    var publishedFCMToken: String?
        @JvmName("getPublishedFCMTokenProperty") get() = getPublishedFCMToken()
        @JvmName("setPublishedFCMTokenProperty") set(value) { setPublishedFCMToken(value) }

    var purchaseIsNotLinked: Purchase?
        @JvmName("getPurchaseIsNotLinkedProperty") get() = getPurchaseIsNotLinked()
        /**
         * Assigning null stores Gson's 'null' text, which reads back as null.
         */
        @JvmName("setPurchaseIsNotLinkedProperty") set(value) { setPurchaseIsNotLinked(value) }

    val rewardingTutorialCurrentStage: RewardingTutorialStage?
        @JvmName("getRewardingTutorialCurrentStageProperty") get() = getRewardingTutorialCurrentStage()

    var rewardingTutorialStage: RewardingTutorialStage?
        get() = getRewardingTutorialCurrentStage()
        @JvmName("setRewardingTutorialStageProperty") set(value) { value?.let { setRewardingTutorialStage(it) } }

    var stepsAtMidnight: Pair<Int, String>?
        @JvmName("getStepsAtMidnightProperty") get() = getStepsAtMidnight()
        @JvmName("setStepsAtMidnightProperty") set(value) { value?.let { setStepsAtMidnight(it) } }

    var surveyOffer: Pair<Int, Long>?
        @JvmName("getSurveyOfferProperty") get() = getSurveyOffer()
        @JvmName("setSurveyOfferProperty") set(value) { value?.let { setSurveyOffer(it) } }

    var timeData: TimeData?
        get() = getLastRegisteredTimeData()
        @JvmName("setTimeDataProperty") set(value) { value?.let { setTimeData(it) } }

    val transitionedInEventsPlacesIds: List<String>
        @JvmName("getTransitionedInEventsPlacesIdsProperty") get() = getTransitionedInEventsPlacesIds()

    var unpublishedCurrentDaySteps: Long
        @JvmName("getUnpublishedCurrentDayStepsProperty") get() = getUnpublishedCurrentDaySteps()
        @JvmName("setUnpublishedCurrentDayStepsProperty") set(value) { setUnpublishedCurrentDaySteps(value) }

    var unpublishedYesterdaySteps: Long
        @JvmName("getUnpublishedYesterdayStepsProperty") get() = getUnpublishedYesterdaySteps()
        @JvmName("setUnpublishedYesterdayStepsProperty") set(value) { setUnpublishedYesterdaySteps(value) }

    var userAge: Double?
        @JvmName("getUserAgeProperty") get() = getUserAge()
        /**
         * A null assignment removes the stored age.
         */
        @JvmName("setUserAgeProperty") set(value) { setUserAge(value) }

    var userApprovedReceiveEmailMarketing: Boolean
        get() = userApprovedReceiveEmailMarketing()
        @JvmName("setUserApprovedReceiveEmailMarketingProperty") set(value) { setUserApprovedReceiveEmailMarketing(value) }

    var userBirthday: Date?
        @JvmName("getUserBirthdayProperty") get() = getUserBirthday()
        /**
         * A null assignment stores 0, which the getter reads back as null.
         */
        @JvmName("setUserBirthdayProperty") set(value) { setUserBirthday(value) }

    var userChangedTimeWithoutGettingAppConfig: Boolean
        get() = isUserChangedTimeWithoutGettingAppConfig()
        /**
         * This setter's JVM name ends in Value because isUserChangedTimeWithoutGettingAppConfig
         * already uses the Property-suffixed setter name for the same key.
         */
        @JvmName("setUserChangedTimeWithoutGettingAppConfigValue") set(value) { setUserChangedTimeWithoutGettingAppConfig(value) }

    var userName: String?
        @JvmName("getUserNameProperty") get() = getUserName()
        /**
         * A null assignment removes the stored user name.
         */
        @JvmName("setUserNameProperty") set(value) { setUserName(value) }

    var userTutorialWatched: Boolean
        get() = isUserTutorialWatched()
        @JvmName("setUserTutorialWatchedProperty") set(value) { setUserTutorialWatched(value) }

    var weightUnit: WeightUnit
        @JvmName("getWeightUnitProperty") get() = getWeightUnit()
        @JvmName("setWeightUnitProperty") set(value) { setWeightUnit(value) }

    //Remove functions
    fun clearAllPreferences() {
        // clear() empties every key in the file, including the public permission keys, the
        // inline-literal keys and any group URL keys, and commit() writes that synchronously.
        val editor = getSharedPref().edit()
        editor.clear()
        editor.commit()
    }

    // Common methods
    private fun getInteger(key: String, defaultValue: Int = 0): Int {
        // Absent keys return defaultValue, 0 unless a caller passes another as
        // getLastMeasuredHeartRate does with 70. A key stored with a different type makes getInt
        // throw ClassCastException, so each key must keep one type.
        return getSharedPref().getInt(key, defaultValue)
    }

    /**
     * The default 0 is what the zero-as-unset getters turn into null, so a real value of 0 cannot
     * be told apart from an absent key.
     */
    private fun getLong(key: String, defaultValue: Long = 0): Long {
        return getSharedPref().getLong(key, defaultValue)
    }

    /**
     * The null default lets string getters end with ?: return null when a key has never been
     * written.
     */
    private fun getString(key: String): String? {
        return getSharedPref().getString(key, null)
    }

    private fun getJsonObject(key: String): JsonObject? = getString(key)?.let { DataParser.fromJsonStringToObject(it) }

    private fun getBoolean(key: String, defValue: Boolean = false): Boolean = getSharedPref().getBoolean(key, defValue)

    /**
     * contains() separates an absent key from a stored false, giving the three states the nullable
     * getters expose.
     */
    private fun getNullableBoolean(key: String): Boolean? {
        return if (hasPreference(key))
            getBoolean(key)
        else null
    }

    /**
     * commit() writes synchronously and returns whether it succeeded; a null value removes the
     * key. Only the key name is logged, and each call opens its own editor, so two setters mean
     * two separate commits.
     */
    private fun setString(key: String, value: String?): Boolean {
        Logger.debug("Calling setString $key")
        return getSharedPref().edit()?.putString(key, value)?.commit() ?: false
    }

    /**
     * Commits the boolean like setString does, but writes no debug log.
     */
    private fun setBoolean(key: String, value: Boolean): Boolean =
        getSharedPref().edit()?.putBoolean(key, value)?.commit() ?: false
    

    /**
     * Logs both key and value at debug level before committing.
     */
    private fun setInteger(key: String, value: Int): Boolean {
        Logger.debug("Calling setInteger $key, $value")
        return getSharedPref().edit()?.putInt(key, value)?.commit() ?: false
    }

    private fun setLong(key: String, value: Long): Boolean =
        getSharedPref().edit()?.putLong(key, value)?.commit() ?: false
    

    /**
     * Presence check behind getNullableBoolean and the has... methods, true even when the stored
     * value is false or empty.
     */
    private fun hasPreference(key: String): Boolean = getSharedPref().contains(key)

    /**
     * The commit result is discarded, so callers cannot tell whether the removal was written.
     */
    private fun removePreference(key: String) {
        val editor = getSharedPref().edit()
        editor.remove(key)
        editor.commit()
    }
}
