/*
 * Wraps Firebase Remote Config for the app. On first use of the object it applies settings and
 * registers in-app defaults for most parameters, and the typed getters then read the active value
 * of each Config key on every access. activateThenFetch and fetchAndActivate are the two update
 * paths, both routed through the private fetch and activatePreviouslyFetchedValues, which share
 * one FirebaseRemoteConfig instance and the isEnabled gate. A few getters go further and parse
 * JSON strings into a path list, InteractiveMessagesParams or EmergencyContact, returning an empty
 * list or null when the data does not fit.
 */
package net.obvolio.familytracker.service

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import java.util.Locale
import java.util.concurrent.TimeUnit
import net.obvolio.familytracker.app.enums.InteractiveMessage
import net.obvolio.familytracker.app.models.EmergencyContact
import net.obvolio.familytracker.app.models.InteractiveMessagesParams
import net.obvolio.familytracker.callback.SuccessCallback
import net.obvolio.familytracker.extension.empty
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.util.Logger

/**
 * As a Kotlin object, its property initializers and init block run once, on first access to any
 * member, including access through Config.value.
 */
object RemoteConfigManager {
    /**
     * Default sync interval in hours, used by fetchAndActivate and fetch and converted to seconds
     * before fetching.
     */
    private const val SYNC_INTERVAL_HOURS = 1
    private const val SYNC_INTERVAL_SECONDS_DEVELOP_ONLY: Long = 10

    /**
     * Declared above the init block on purpose: initializers and init blocks run in source order,
     * and init needs this instance.
     */
    private val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    init {
        // Builder with no options set, so the library's own settings apply; neither this call nor
        // setDefaultsAsync is awaited, and the returned tasks are ignored.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)

        // defaults is a computed property without a backing field, so reading it here, above its
        // declaration, simply builds the map; until a fetch is activated, getters return these
        // values.
        firebaseRemoteConfig.setDefaultsAsync(defaults)
    }

    /**
     * Builds a new map on each read. The Kotlin type of a value only seeds the default; the
     * getter's converter decides what callers see, e.g. MQTT_PORT's 38883 is read back via
     * asString as "38883" and the debug interval 2 via asDouble as 2.0.
     */
    private val defaults: HashMap<String, Any>
        get() {
            val defaults = HashMap<String, Any>()
            defaults[Config.TEST_WELCOME.key] = "WELCOME MESSAGE!"
            defaults[Config.USE_GOOGLE_GEOCODING_API_FOR_ADD_PLACE.key] = true
            defaults[Config.USE_GOOGLE_GEOCODING_API_FOR_DRAWER_IDLE.key] = false
            defaults[Config.USE_GOOGLE_GEOCODING_API_FOR_CHECK_IN.key] = false
            defaults[Config.NOMINATIM_GEOCODING_API_ENABLED.key] = true
            defaults[Config.ADMOB_MAIN_BANNER_ENABLED.key] = false
            defaults[Config.ADMOB_NOTIFICATIONS_REWARD_ENABLED.key] = false
            defaults[Config.ADMOB_HISTORY_REWARD_ENABLED.key] = false
            defaults[Config.SUPPORT_CHAT_ENABLED.key] = true
            defaults[Config.DETECT_TIME_OUT_ERROR_WHEN_PUBLISHING_MQTT_EVENT_ENABLED.key] = false
            defaults[Config.SENDING_DEBUG_EVENT_ENABLED.key] = false
            defaults[Config.SENDING_DEBUG_EVENT_INTERVAL_IN_MINUTES.key] = 2
            defaults[Config.IS_GDPR_COUNTRY.key] = false
            defaults[Config.IS_US_COUNTRY.key] = false
            defaults[Config.IS_PHONE_NUMBER_AUTH_ALLOWED_COUNTRY.key] = false
            // Offer strings default to empty, so their getters return an empty string until a
            // fetched value is activated.
            defaults[Config.OFFERS.key] = String.empty
            defaults[Config.SPECIAL_DAYS_OFFER.key] = String.empty
            defaults[Config.OFFER_SUBSCRIBE_CLICKED_THEN_SKIPPED.key] = String.empty
            defaults[Config.OFFERS_NOTIFICATION_DAYS_INTERVAL.key] = 4
            defaults[Config.CREATE_OR_JOIN_CIRCLE_UI_VARIATION_ID.key] = 1
            // Registers ten per-audience keys, audience_targeted_special_offer_1 through
            // audience_targeted_special_offer_10, matching the count default of 10 below and the
            // key format used by getAudienceTargetedSpecialOffer.
            for (i in 1..10)
                defaults[Config.AUDIENCE_TARGETED_SPECIAL_OFFER.key + "_" + i] = String.empty
            defaults[Config.AUDIENCE_TARGETED_SPECIAL_OFFERS_COUNT.key] = 10
            // Kept as one comma-separated string; this object never splits it, so callers receive
            // the raw text.
            defaults[Config.HOURS_RANGE_OF_SENDING_ENGAGE_NOTIFICATIONS.key] = "2,24,48,90,150,250,400"
            defaults[Config.LOCATION_ACCURACY_STICKY_NOTIFICATION_ENABLED.key] = false
            defaults[Config.LOCATION_ACCURACY_STICKY_NOTIFICATION_ENABLED_FOR_ANDROID12_OR_HIGHER.key] =
                true
            defaults[Config.SPECIAL_DAYS_OFFER_POPUP_CONFIG.key] = String.empty
            defaults[Config.DEFAULT_OFFERS_POPUP_CONFIG.key] = String.empty
            defaults[Config.NUMBER_DAYS_AFTER_WITCH_RATE_POPUP_WILL_APPEAR.key] = 20
            defaults[Config.NUMBER_OF_DAYS_THAT_RATE_POPUP_SHOWING_AFTER_DISMISSED.key] = 30
            defaults[Config.NUMBER_OF_DAYS_THAT_RATE_POPUP_SHOWING_AFTER_OPENING_STORE_FOR_RATING.key] =
                350
            defaults[Config.HISTORY_ENGAGE_NOTIFICATION_SHOWING_INTERVAL.key] = 7
            defaults[Config.SINGULAR_ENABLED.key] = true
            defaults[Config.MQTT_KEEP_ALIVE_TIME_INTERVAL_IN_SECOND.key] = 60
            defaults[Config.SHOULD_USE_MQTT_MULTI_LEVEL_WILDCARD_TOPICS.key] = false
            defaults[Config.SECONDS_TO_SHOW_MQTT_SERVER_ERROR.key] = 180
            defaults[Config.NOTIFICATIONS_HISTORY_REWORDED_AD_LIMITS.key] = 7
            defaults[Config.TRAVEL_HISTORY_REWORDED_AD_LIMITS.key] = 7
            defaults[Config.DRIVE_REPORTS_REWORDED_AD_LIMITS.key] = 1
            defaults[Config.DOMAIN_NAME.key] = "app-server.example"
            defaults[Config.MQTT_PORT.key] = 38883
            defaults[Config.SUBSCRIPTION_SCREEN_VARIANT_ID.key] = 1
            defaults[Config.SUB_FOCUS_FEATURE_VARIANT_ID.key] = 1
            defaults[Config.XMPP_KEEP_ALIVE_TIME_INTERVAL.key] = 1800
            defaults[Config.XMPP_IP_ADDRESS.key] = "203.0.113.10"
            defaults[Config.DEFAULT_SELECTED_SUB_DURATION.key] = "one_year"
            defaults[Config.SINGLE_PLAN_SUB_SCREEN_DURATION.key] =
                "one_month"
            // JSON object text with uidOffset 300 and hoursDuration 2, handed out unparsed by
            // surveyOffer.
            defaults[Config.SURVEY_OFFER.key] = "{\n" +
                    "  \"uidOffset\": 300,\n" +
                    "  \"hoursDuration\": 2\n" +
                    "}"
            defaults[Config.DELETE_ACCOUNT_SURVEY_ENABLED.key] = false
            defaults[Config.SUB_SURVEY_ENABLED.key] = false
            defaults[Config.DISCOUNT_VIEW_BACKGROUND_COLOR.key] = "#DD5959"
            defaults[Config.DISCOUNT_LABEL_COLOR.key] = "#FFFFFF"
            defaults[Config.REQUEST_FEATURE_EMAIL_REQUIRED.key] = false
            defaults[Config.APPSFLYER_ENABLED.key] = true
            defaults[Config.CHAT_VOICE_MESSAGES_ENABLED.key] = false
            defaults[Config.SOS_CONTACTS_JSON.key] = ""
            defaults[Config.INTERACTIVE_MESSAGES_CONFIG.key] = ""
            defaults[Config.MAX_DISTANCE_BETWEEN_TWO_IDLE_LOCATIONS.key] = 300L
            defaults[Config.HEALTH_REPORTS_LOOKBACK_DAYS.key] = 1
            defaults[Config.HEALTH_REPORT_DAYS_TO_REFRESH.key] = 2
            defaults[Config.IS_IMPERIAL_UNIT.key] = false
            defaults[Config.DYNALINKS_ENABLED.key] = false
            // JSON array text; dynamicLinkKnownPathList parses it into a one-element list by
            // default.
            defaults[Config.DYNAMIC_LINK_KNOWN_PATHS.key] = "[\"downloadApp\"]"
            return defaults
        }

    /**
     * Each getter below queries its Config entry's value on every access, so it reflects the
     * latest activation rather than a copy held here.
     */
    val welcomeMessage: String
        get() = Config.TEST_WELCOME.value.asString()

    val isGoogleGeocodingApiEnabledForAddPlace: Boolean
        get() = Config.USE_GOOGLE_GEOCODING_API_FOR_ADD_PLACE.value.asBoolean()

    val isGoogleGeocodingApiEnabledForIdleStateInDrawer: Boolean
        get() = Config.USE_GOOGLE_GEOCODING_API_FOR_DRAWER_IDLE.value.asBoolean()

    val isGoogleGeocodingApiEnabledForCheckIn: Boolean
        get() = Config.USE_GOOGLE_GEOCODING_API_FOR_CHECK_IN.value.asBoolean()

    val isNominatimGeocodingApiEnabled: Boolean
        get() = Config.NOMINATIM_GEOCODING_API_ENABLED.value.asBoolean()

    val isAdmobMainBannerEnabled: Boolean
        get() = Config.ADMOB_MAIN_BANNER_ENABLED.value.asBoolean()

    val isAdmobNotificationsRewardEnabled: Boolean
        get() = Config.ADMOB_NOTIFICATIONS_REWARD_ENABLED.value.asBoolean()

    val isAdmobHistoryRewardEnabled: Boolean
        get() = Config.ADMOB_HISTORY_REWARD_ENABLED.value.asBoolean()

    val isAdmobCheckInRewardEnabled: Boolean
        get() = Config.ADMOB_CHECK_IN_REWARD_ENABLED.value.asBoolean()

    val isSupportChatEnabled: Boolean
        get() = Config.SUPPORT_CHAT_ENABLED.value.asBoolean()

    val detectTimeOutErrorWhenPublishingMqttEventEnabled: Boolean
        get() = Config.DETECT_TIME_OUT_ERROR_WHEN_PUBLISHING_MQTT_EVENT_ENABLED.value.asBoolean()

    val isSendingDebugEventEnabled: Boolean
        get() = Config.SENDING_DEBUG_EVENT_ENABLED.value.asBoolean()

    /**
     * The default is the integer 2, but asDouble converts it, so callers get 2.0, and a fractional
     * remote value such as 0.5 is read as-is.
     */
    val sendingDebugEventIntervalInMinutes: Double
        get() = Config.SENDING_DEBUG_EVENT_INTERVAL_IN_MINUTES.value.asDouble()

    val isGDPRCountry: Boolean
        get() = Config.IS_GDPR_COUNTRY.value.asBoolean()

    val isUSCountry: Boolean
        get() = Config.IS_US_COUNTRY.value.asBoolean()

    val isPhoneNumberAuthAllowedCountry: Boolean
        get() = Config.IS_PHONE_NUMBER_AUTH_ALLOWED_COUNTRY.value.asBoolean()

    val offers: String
        get() = Config.OFFERS.value.asString()

    val specialDaysOffer: String
        get() = Config.SPECIAL_DAYS_OFFER.value.asString()

    val offerSubscribeClickedThenSkipped: String
        get() = Config.OFFER_SUBSCRIBE_CLICKED_THEN_SKIPPED.value.asString()

    /**
     * Int getters read asLong and narrow with toInt, which keeps the low 32 bits, so a remote
     * value beyond Int range wraps rather than failing; with the default this gives 4.
     */
    val offersNotificationDaysInterval: Int
        get() = Config.OFFERS_NOTIFICATION_DAYS_INTERVAL.value.asLong().toInt()

    val createOrJoinUIVariationId: Int
        get() = Config.CREATE_OR_JOIN_CIRCLE_UI_VARIATION_ID.value.asLong().toInt()

    /**
     * Builds the same suffixed key as the defaults loop, e.g. audienceNumber 3 reads
     * audience_targeted_special_offer_3; only numbers 1 to 10 have an in-app default, so other
     * numbers rely entirely on fetched config.
     */
    fun getAudienceTargetedSpecialOffer(audienceNumber: Int): String {
        return firebaseRemoteConfig.getValue(
            Config.AUDIENCE_TARGETED_SPECIAL_OFFER.key + "_" + audienceNumber
        ).asString()
    }

    val audienceTargetedSpecialOffersCount: Int
        get() = Config.AUDIENCE_TARGETED_SPECIAL_OFFERS_COUNT.value.asLong().toInt()

    val hoursRangeOfSendingEngageNotifications: String
        get() = Config.HOURS_RANGE_OF_SENDING_ENGAGE_NOTIFICATIONS.value.asString()

    val locationAccuracyStickyNotificationEnabled: Boolean
        get() = Config.LOCATION_ACCURACY_STICKY_NOTIFICATION_ENABLED.value.asBoolean()

    val locationAccuracyStickyNotificationEnabledForAndroid12OrHigher: Boolean
        get() = Config.LOCATION_ACCURACY_STICKY_NOTIFICATION_ENABLED_FOR_ANDROID12_OR_HIGHER.value.asBoolean()

    val specialDaysOfferPopupConfig: String
        get() = Config.SPECIAL_DAYS_OFFER_POPUP_CONFIG.value.asString()

    val defaultOffersPopupConfig: String
        get() = Config.DEFAULT_OFFERS_POPUP_CONFIG.value.asString()

    val numberOfDaysAfterWithRatePopupAppear: Int
        get() = Config.NUMBER_DAYS_AFTER_WITCH_RATE_POPUP_WILL_APPEAR.value.asLong().toInt()

    val numberOfDaysThatRatePopupShowingAfterDismissed: Int
        get() = Config.NUMBER_OF_DAYS_THAT_RATE_POPUP_SHOWING_AFTER_DISMISSED.value.asLong()
            .toInt()

    val numberOfDaysThatRatePopupShowingAfterOpeningStoreForRating: Int
        get() = Config.NUMBER_OF_DAYS_THAT_RATE_POPUP_SHOWING_AFTER_OPENING_STORE_FOR_RATING.value.asLong()
            .toInt()

    val historyEngageNotificationShowingInterval: Int
        get() = Config.HISTORY_ENGAGE_NOTIFICATION_SHOWING_INTERVAL.value.asLong().toInt()

    val isSingularEnabled: Boolean
        get() = Config.SINGULAR_ENABLED.value.asBoolean()

    val mqttKeepAliveTimeInterval: Long
        get() = Config.MQTT_KEEP_ALIVE_TIME_INTERVAL_IN_SECOND.value.asLong()

    val shouldUseMqttMultiLevelWildCardTopics: Boolean
        get() = Config.SHOULD_USE_MQTT_MULTI_LEVEL_WILDCARD_TOPICS.value.asBoolean()

    val secondsToShowMqttServerError: Long
        get() = Config.SECONDS_TO_SHOW_MQTT_SERVER_ERROR.value.asLong()

    val notificationHistoryRewordedAdLimits: Long
        get() = Config.NOTIFICATIONS_HISTORY_REWORDED_AD_LIMITS.value.asLong()

    val travelHistoryRewordedAdLimits: Long
        get() = Config.TRAVEL_HISTORY_REWORDED_AD_LIMITS.value.asLong()

    val driveReportHistoryRewordedAdLimits: Long
        get() = Config.DRIVE_REPORTS_REWORDED_AD_LIMITS.value.asLong()

    val domainName: String
        get() = Config.DOMAIN_NAME.value.asString()

    /**
     * Returned as text; the integer default 38883 comes back as "38883".
     */
    val mqttPort: String
        get() = Config.MQTT_PORT.value.asString()

    val oneFeatureSubscriptionScreenUiVariationId: Long
        get() = Config.SUB_FOCUS_FEATURE_VARIANT_ID.value.asLong()

    val subscriptionScreenUiVariationId: Long
        get() = Config.SUBSCRIPTION_SCREEN_VARIANT_ID.value.asLong()

    /**
     * Type is inferred as Long from asLong; the default is 1800.
     */
    val xmppKeepAliveTimeInterval
        get() = Config.XMPP_KEEP_ALIVE_TIME_INTERVAL.value.asLong()

    val xmppIpAddress: String
        get() = Config.XMPP_IP_ADDRESS.value.asString()

    val defaultSelectedSubscriptionDuration: String
        get() = Config.DEFAULT_SELECTED_SUB_DURATION.value.asString()

    val singlePlanSubscriptionScreenDuration: String
        get() = Config.SINGLE_PLAN_SUB_SCREEN_DURATION.value.asString()

    val surveyOffer: String
        get() = Config.SURVEY_OFFER.value.asString()

    val deleteAccountSurveyEnabled
        get() = Config.DELETE_ACCOUNT_SURVEY_ENABLED.value.asBoolean()

    val subSurveyEnabled
        get() = Config.SUB_SURVEY_ENABLED.value.asBoolean()

    val discountLabelColor: String
        get() = Config.DISCOUNT_LABEL_COLOR.value.asString()

    val requestFeatureEmailRequired
        get() = Config.REQUEST_FEATURE_EMAIL_REQUIRED.value.asBoolean()

    val appsflyerEnabled
        get() = Config.APPSFLYER_ENABLED.value.asBoolean()

    val discountViewBackgroundColor: String
        get() = Config.DISCOUNT_VIEW_BACKGROUND_COLOR.value.asString()

    val voiceMessageFeatureEnabled
        get() = Config.CHAT_VOICE_MESSAGES_ENABLED.value.asBoolean()

    val maxDistanceBetweenTwoIdleLocations: Long
        get() = Config.MAX_DISTANCE_BETWEEN_TWO_IDLE_LOCATIONS.value.asLong()

    /**
     * Raw JSON text, read only by emergencyContact.
     */
    private val sosContactsJSON: String
        get() = Config.SOS_CONTACTS_JSON.value.asString()

    /**
     * Raw JSON text, read only by interactiveMessagesConfig.
     */
    private val interactiveMessagesConfigJSON: String
        get() = Config.INTERACTIVE_MESSAGES_CONFIG.value.asString()

    val healthReportsLookBackDays: Int
        get() = Config.HEALTH_REPORTS_LOOKBACK_DAYS.value.asLong().toInt()

    val healthReportDaysToRefresh: Int
        get() = Config.HEALTH_REPORT_DAYS_TO_REFRESH.value.asLong().toInt()

    val isImperialUnit: Boolean
        get() = Config.IS_IMPERIAL_UNIT.value.asBoolean()

    val dynalinksEnabled: Boolean
        get() = Config.DYNALINKS_ENABLED.value.asBoolean()

    private val dynamicLinkKnownPaths: String
        get() = Config.DYNAMIC_LINK_KNOWN_PATHS.value.asString()

    val dynamicLinkKnownPathList: List<String>
        get() =
            try {
                // The cast checks only that the parsed object is a List; element types are
                // unchecked, so a non-string entry surfaces only where a caller uses it. Any
                // exception during parsing is logged and yields an empty list.
                DataParser.fromJsonStringToList(dynamicLinkKnownPaths) as List<String>
            } catch (e: Exception) {
                Logger.error(e)
                listOf()
            }

    /**
     * Null unless the parsed map holds a Boolean isEnabled and both message lists; an exception
     * anywhere in parsing is logged and also gives null.
     */
    val interactiveMessagesConfig: InteractiveMessagesParams?
        get() = try {
            val messagesConfig = DataParser.fromJsonStringToMap(interactiveMessagesConfigJSON)

            // Safe casts turn a missing key or a value of the wrong type into null, which the
            // check below treats as an unusable config.
            val isEnabled = messagesConfig["isEnabled"] as? Boolean
            val oneToOneMessagesRaw = messagesConfig["oneToOneMessages"] as? List<*>
            val groupMessagesRaw = messagesConfig["groupMessages"] as? List<*>

            if (isEnabled != null && oneToOneMessagesRaw != null && groupMessagesRaw != null) {
                val oneToOneMessages = arrayListOf<InteractiveMessage>()
                val groupMessages = arrayListOf<InteractiveMessage>()

                // Each non-null entry is cast to String, upper-cased (Kotlin's uppercase is
                // locale-independent) and matched by exact constant name through valueOf; e.g.
                // "abc" is looked up as ABC. A non-string or unknown name throws inside the inner
                // try and is logged and skipped, so a bad entry drops only itself; null entries
                // are skipped silently.
                oneToOneMessagesRaw.forEach {
                    it?.let {
                        try {
                            oneToOneMessages.add(
                                InteractiveMessage.valueOf((it as String).uppercase())
                            )
                        } catch (e: Exception) {
                            Logger.error(e)
                        }
                    }
                }

                // Same per-entry handling as the one-to-one list, kept in a separate result list.
                groupMessagesRaw.forEach {
                    it?.let {
                        try {
                            groupMessages.add(
                                InteractiveMessage.valueOf((it as String).uppercase())
                            )
                        } catch (e: Exception) {
                            Logger.error(e)
                        }
                    }
                }

                InteractiveMessagesParams(isEnabled, oneToOneMessages, groupMessages)
            } else null
        } catch (e: Exception) {
            Logger.error(e)
            null
        }

    val emergencyContact: EmergencyContact?
        get() {
            // Not wrapped in try/catch, so an exception thrown by DataParser reaches the caller
            // instead of producing null.
            val emergencyContactData = DataParser.fromJsonStringToMap(sosContactsJSON)

            // Each field must be a JSON string; a missing key, or a number instead of a string,
            // makes the safe cast null and the whole result null.
            val policeNumber = emergencyContactData["police"] as? String
            val ambulanceNumber = emergencyContactData["ambulance"] as? String
            val fireNumber = emergencyContactData["fire"] as? String
            val countryCode = emergencyContactData["countryCode"] as? String

            // The constructor takes police, fire, ambulance, countryCode, an order different from
            // the reads above; keep it aligned with EmergencyContact's parameter order.
            return if (policeNumber != null &&
                ambulanceNumber != null &&
                fireNumber != null &&
                countryCode != null
            ) EmergencyContact(policeNumber, fireNumber, ambulanceNumber, countryCode)
            else null
        }

    /**
     * Applies values fetched in an earlier run first, then fetches without activating, so values
     * seen during this run stay stable and the newly fetched set takes effect only at the next
     * activation.
     */
    fun activateThenFetch() {
        activatePreviouslyFetchedValues()
        fetch(false)
    }

    /**
     * Fetches and activates in one chain. syncIntervalTime is in hours and becomes the fetch
     * interval in seconds, e.g. the default 1 gives 3600 and 12 gives 43200; a cached fetch
     * younger than that is reused without contacting the server.
     */
    fun fetchAndActivate(syncIntervalTime: Int = SYNC_INTERVAL_HOURS) =
        fetch(true, syncIntervalTime)

    /**
     * Asynchronous: returns before activation completes, and the listener logs only when activate
     * reports true, meaning fetched values replaced the active ones; false logs nothing.
     */
    private fun activatePreviouslyFetchedValues() {
        if (!isEnabled) return

        firebaseRemoteConfig.activate().addOnSuccessListener { updated ->
            if (updated == true) {
                Logger.debug("Remote config activated successfully!")
                printTestValues()
            }
        }
    }

    /**
     * Debug logging of three geocoding flags, called after a successful activation so the logged
     * values are the newly active ones.
     */
    private fun printTestValues() {
        Logger.debug("Remote config ... isGoogleGeocodingApiEnabledForAddPlace = $isGoogleGeocodingApiEnabledForAddPlace")
        Logger.debug("Remote config ... isGoogleGeocodingApiEnabledForCheckIn = $isGoogleGeocodingApiEnabledForCheckIn")
        Logger.debug("Remote config ... isGoogleGeocodingApiEnabledForIdleStateInDrawer = $isGoogleGeocodingApiEnabledForIdleStateInDrawer")
    }

    /**
     * Neither public entry point passes a callback, so for them success and failure are reported
     * only through Logger.
     */
    private fun fetch(
        activateInOneCall: Boolean,
        syncIntervalTime: Int = SYNC_INTERVAL_HOURS,
        callback: SuccessCallback? = null
    ) {
        // When the gate is closed, nothing is fetched, and only a supplied callback hears about
        // it.
        if (!isEnabled) callback?.onError(Exception("Firebase remote config is disabled!"))
        else {
            // TimeUnit converts the hour count to seconds, the unit FirebaseRemoteConfig.fetch
            // takes.
            val cacheExpiration: Long = TimeUnit.HOURS.toSeconds(syncIntervalTime.toLong())

            if (activateInOneCall) {
                // onSuccessTask runs activate only after a successful fetch, so the completion
                // listener sees either the fetch failure or activate's outcome.
                firebaseRemoteConfig.fetch(cacheExpiration)
                    .onSuccessTask { firebaseRemoteConfig.activate() }
                    .addOnCompleteListener {
                    if (it.isSuccessful) {
                        Logger.debug("Remote config fetched successfully!")
                        // Here result is activate's Boolean: true when new values became active,
                        // false when the active set was already current.
                        val updated = it.result
                        Logger.debug("Remote config updated = $updated!")
                        callback?.onSuccess()
                        printTestValues()
                    } else {
                        Logger.error("Failed while fetching remote config!")
                        callback?.onError(
                            it.exception
                                ?: Exception("Failed while fetching remote config!")
                        )
                    }
                }
            } else {
                // Fetch only: values are stored but not applied until a later activate call,
                // normally the next activateThenFetch.
                firebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        Logger.debug("Remote config fetched successfully!")
                        callback?.onSuccess()
                    } else {
                        Logger.error("Failed while fetching remote config!")
                        callback?.onError(
                            task.exception
                                ?: Exception("Failed while fetching remote config!")
                        )
                    }
                }
            }
        }
    }

    /**
     * Gate checked by activatePreviouslyFetchedValues and fetch before either calls Firebase; this
     * getter returns true.
     */
    private val isEnabled: Boolean
        get() = true

    /**
     * Maps each parameter to its Remote Config key. A key must match both the server parameter
     * name and the entry in defaults, so renaming one detaches it from the fetched value and from
     * its default.
     */
    enum class Config(val key: String) {
        TEST_WELCOME("test_welcome"),
        USE_GOOGLE_GEOCODING_API_FOR_ADD_PLACE("use_g_geo_api_add_place"),
        USE_GOOGLE_GEOCODING_API_FOR_DRAWER_IDLE("use_g_geo_api_drawer_idle"),
        SENDING_DEBUG_EVENT_ENABLED("sending_debug_event_enabled"),
        ADMOB_MAIN_BANNER_ENABLED("main_banner_ad_enabled"),
        ADMOB_NOTIFICATIONS_REWARD_ENABLED("rewarded_ads_of_notifications_enabled"),
        ADMOB_HISTORY_REWARD_ENABLED("rewarded_ads_of_travel_history_enabled"),
        ADMOB_CHECK_IN_REWARD_ENABLED("rewarded_ads_of_check_in_enabled"),
        DETECT_TIME_OUT_ERROR_WHEN_PUBLISHING_MQTT_EVENT_ENABLED("detect_time_out_error_when_publishing_mqtt_event_enabled"),
        SUPPORT_CHAT_ENABLED("support_chat_enabled"),
        SENDING_DEBUG_EVENT_INTERVAL_IN_MINUTES("sending_debug_event_interval_in_minutes"),
        USE_GOOGLE_GEOCODING_API_FOR_CHECK_IN("use_g_geo_api_check_in"),
        NOMINATIM_GEOCODING_API_ENABLED("nominatim_geocoding_api_enabled"),
        IS_GDPR_COUNTRY("is_gdpr_country"),
        IS_US_COUNTRY("is_us_country"),
        IS_PHONE_NUMBER_AUTH_ALLOWED_COUNTRY("is_country_phone_number_auth_allowed"),
        OFFERS("offers"),
        SPECIAL_DAYS_OFFER("special_days_offer"),
        OFFER_SUBSCRIBE_CLICKED_THEN_SKIPPED("offer_subscribe_clicked_then_skipped"),
        /**
         * Base name only: the real keys append an underscore and the audience number, as built in
         * defaults and getAudienceTargetedSpecialOffer.
         */
        AUDIENCE_TARGETED_SPECIAL_OFFER("audience_targeted_special_offer"),
        OFFERS_NOTIFICATION_DAYS_INTERVAL("offers_notification_days_interval"),
        CREATE_OR_JOIN_CIRCLE_UI_VARIATION_ID("create_or_join_circle_ui_id"),
        AUDIENCE_TARGETED_SPECIAL_OFFERS_COUNT("audience_targeted_special_offers_count"),
        HOURS_RANGE_OF_SENDING_ENGAGE_NOTIFICATIONS("hours_range_of_sending_engage_notifications"),
        LOCATION_ACCURACY_STICKY_NOTIFICATION_ENABLED("location_accuracy_sticky_notification_enabled"),
        LOCATION_ACCURACY_STICKY_NOTIFICATION_ENABLED_FOR_ANDROID12_OR_HIGHER("location_accuracy_sticky_notification_enabled_for_android12_or_higher"),
        SPECIAL_DAYS_OFFER_POPUP_CONFIG("special_days_offer_popup_config"),
        DEFAULT_OFFERS_POPUP_CONFIG("default_offers_popup_config"),
        NUMBER_DAYS_AFTER_WITCH_RATE_POPUP_WILL_APPEAR("number_days_after_witch_rate_popup_will_appear"),
        NUMBER_OF_DAYS_THAT_RATE_POPUP_SHOWING_AFTER_DISMISSED("number_of_days_that_rate_popup_showing_after_dismissed"),
        NUMBER_OF_DAYS_THAT_RATE_POPUP_SHOWING_AFTER_OPENING_STORE_FOR_RATING("number_of_days_that_rate_popup_showing_after_opening_store_for_rating"),
        HISTORY_ENGAGE_NOTIFICATION_SHOWING_INTERVAL("history_engage_notification_showing_interval"),
        SINGULAR_ENABLED("singular_enabled"),
        MQTT_KEEP_ALIVE_TIME_INTERVAL_IN_SECOND("mqtt_keep_alive_time_interval_in_second"),
        SHOULD_USE_MQTT_MULTI_LEVEL_WILDCARD_TOPICS("should_use_mqtt_multi_level_wildcard_topics"),
        SECONDS_TO_SHOW_MQTT_SERVER_ERROR("seconds_to_show_mqtt_server_error"),
        NOTIFICATIONS_HISTORY_REWORDED_AD_LIMITS("notifications_history_reworded_ad_limits"),
        TRAVEL_HISTORY_REWORDED_AD_LIMITS("travel_history_reworded_ad_limits"),
        DRIVE_REPORTS_REWORDED_AD_LIMITS("drive_reports_reworded_ad_limits"),
        DOMAIN_NAME("domain_name"),
        MQTT_PORT("mqtt_port"),
        SUBSCRIPTION_SCREEN_VARIANT_ID("subscription_screen_variant_id"),
        SUB_FOCUS_FEATURE_VARIANT_ID("sub_focus_feature_variant_id"),
        XMPP_KEEP_ALIVE_TIME_INTERVAL("xmpp_keep_alive_time_interval"),
        XMPP_IP_ADDRESS("xmpp_ip_address"),
        DEFAULT_SELECTED_SUB_DURATION("default_selected_sub_duration"),
        SINGLE_PLAN_SUB_SCREEN_DURATION("single_plan_sub_screen_duration"),
        SURVEY_OFFER("survey_offer"),
        DELETE_ACCOUNT_SURVEY_ENABLED("delete_account_survey_enabled"),
        SUB_SURVEY_ENABLED("sub_survey_enabled"),
        DISCOUNT_VIEW_BACKGROUND_COLOR("discount_view_background_color"),
        DISCOUNT_LABEL_COLOR("discount_label_color"),
        REQUEST_FEATURE_EMAIL_REQUIRED("request_feature_email_required"),
        APPSFLYER_ENABLED("appsflyer_enabled"),
        CHAT_VOICE_MESSAGES_ENABLED("chat_voice_messages_enabled"),
        SOS_CONTACTS_JSON("sos_details"),
        INTERACTIVE_MESSAGES_CONFIG("interactive_message_config"),
        MAX_DISTANCE_BETWEEN_TWO_IDLE_LOCATIONS("max_distance_between_two_idle_locations"),
        HEALTH_REPORTS_LOOKBACK_DAYS("health_reports_lookback_days"),
        HEALTH_REPORT_DAYS_TO_REFRESH("health_report_days_to_refresh"),
        IS_IMPERIAL_UNIT("is_imperial_unit"),
        DYNALINKS_ENABLED("dynalinks_enabled"),
        DYNAMIC_LINK_KNOWN_PATHS("dynamic_link_known_paths");

        /**
         * Looked up on every access, so it always reflects the active config; touching the outer
         * object's private instance also makes sure the object's init, with its defaults, has run
         * first.
         */
        val value: FirebaseRemoteConfigValue
            get() = firebaseRemoteConfig.getValue(key)
    }
}
