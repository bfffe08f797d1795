/*
 * Sends the app's analytics to Firebase Analytics through one shared FirebaseAnalytics instance.
 * The instance is created only after the stored user age is known and above 13, and every send
 * uses a safe call, so nothing leaves the app while it is null. AppEvent names each event, and its
 * companion builds a fresh Bundle for each user action, keyed by AppEventParameter, before passing
 * it to one private logEvent that also requires release mode. UserProperty does the same for user
 * properties through its own private setter, which has no release-mode check. The strings Firebase
 * receives are the lowercased enum names, and the SOURCE_PARAM constants at the end are ready-made
 * text values for the parameters that take free text.
 */
package net.obvolio.familytracker.service

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Date
import java.util.concurrent.TimeUnit
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.enums.EmergencyType
import net.obvolio.familytracker.app.enums.FileType
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.enums.OfferType
import net.obvolio.familytracker.app.enums.Path
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.DateUtils

/**
 * A singleton whose only changing state is the nullable analytics instance. The companions of both
 * nested enums read that instance directly, so every event and property call depends on whether
 * setAnalyticsCollectionEnabled has already created it.
 */
object FirebaseAppEventsManager {
    /**
     * Stays null until setAnalyticsCollectionEnabled passes its age check. While it is null,
     * setUserId, logEvent and setUserProperty all do nothing because each one uses a safe call.
     * Events fired during that time are dropped, not queued for later.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * The value handed to setAnalyticsCollectionEnabled on the instance. It is a val fixed at
     * true, so collection is switched on whenever the instance gets configured.
     */
    private val firebaseAnalyticsEnabled = true

    /**
     * Runs once, when the object is first initialized. The instance exists from the start only if
     * Preferences already holds an age above 13 at that moment.
     */
    init {
        setAnalyticsCollectionEnabled()
    }

    /**
     * Can be called again after init, for example once Preferences holds an age. A user whose age
     * was unknown at startup gets an instance on that later call. Repeat calls reuse the existing
     * instance and simply re-apply both settings.
     */
    fun setAnalyticsCollectionEnabled() {
        // A missing age is handled like an underage one: a null age also returns here, leaving
        // firebaseAnalytics null, so later logging is skipped. At the boundary, an age of 13
        // returns and an age of 14 continues.
        val userAge = Preferences.getUserAge()
        if (userAge == null || userAge <= 13) // Users aged 13 or under are not tracked
            return

        // Only the first pass that gets past the age check creates the instance. It is obtained
        // from FirebaseAnalytics.getInstance using app, and later passes keep the same object.
        if (firebaseAnalytics == null)
            firebaseAnalytics = FirebaseAnalytics.getInstance(app)

        // Ad personalization is always reported as disallowed
        firebaseAnalytics?.setUserProperty("allow_personalized_ads", "false")
        // Runs after the ad-personalization property, so both settings land on the same instance
        // in one pass. The flag always comes from firebaseAnalyticsEnabled.
        firebaseAnalytics?.setAnalyticsCollectionEnabled(firebaseAnalyticsEnabled)
    }

    /**
     * Forwards the id to the analytics instance. If the instance has not been created yet, the
     * call does nothing and is not replayed, so an id given that early is lost unless it is set
     * again afterwards.
     */
    fun setUserId(userId: String) {
        firebaseAnalytics?.setUserId(userId)
    }

    /**
     * The catalogue of event names. Only an entry's name matters, because key lowercases it;
     * entries can be reordered freely. Renaming an entry changes the string that is sent, which
     * separates its data from what was recorded under the old name.
     */
    enum class AppEvent {
        /**
         * Sent by logCurrentCircleSwitched with an empty Bundle; no circle identifier travels with
         * it.
         */
        ON_CURRENT_CIRCLE_SWITCHED,
        CIRCLE_ALERT_CONTACTS_EDITED,
        EXTERNAL_ALERT_CONTACT_ADDED,
        EXTERNAL_ALERT_CONTACT_REMOVED,
        /**
         * The only event carrying IMPRESSION_TYPE; logNotificationImpressionEvent sets it.
         */
        NOTIFICATION_IMPRESSION,
        /**
         * Sent by logSubscribeSuccessful with the parsed product fields, the UID offset, the offer
         * medium and the offer type.
         */
        USER_SUBSCRIBED,
        SUBSCRIPTION_CANCELED,
        SUBSCRIPTION_FAILED,
        /**
         * Sent with the error text under USER_BLOCKED_FROM_BIG_DATA_CLOUD_ERROR, and that value
         * may be null.
         */
        USER_BLOCKED_FROM_BIG_DATA_CLOUD,
        CIRCLE_DEFINITION_SCREEN_SHOWED,
        EMAIL_CHANGED_SUCCESS,
        EMAIL_VERIFICATION_SUCCESS,
        CHECK_IN_TO_PLACE_IN_C_I_SCREEN,
        CHECK_IN_TO_LOCATION_IN_C_I_SCREEN,
        CHECK_IN_TO_PLACE_ON_MAP,
        CHECK_IN_TO_LOCATION_ON_MAP,
        /**
         * LOGIN_FAILED, LOGIN_SUCCESS and LOGIN_BUTTON_CLICKED all carry LOGIN_TYPE, so they can
         * be compared by login method.
         */
        LOGIN_FAILED,
        LOGIN_SUCCESS,
        SIGN_UP_FAILED,
        SIGN_UP_SUCCESS,
        LOGOUT_SUCCESS,
        MEMBER_IN_BOTTOM_SHEET_SELECTED,
        TAPPING_ON_NOTIFICATION_OFFER,
        OFFER_NOTIFICATION_SHOWED,
        /**
         * Carries the parsed product fields but no UID offset, unlike the success and failure
         * events.
         */
        SUBSCRIBE_BUTTON_CLICKED,
        SKIP_INVITE_BUTTON_CLICKED,
        OFFER_SCREEN_SCROLLED,
        SUBSCRIPTION_SCREEN_SCROLLED,
        DELETE_ACCOUNT_BUTTON_CLICKED,
        LOGIN_BUTTON_CLICKED,
        LINK_BUTTON_CLICKED,
        /**
         * The double underscore survives lowercasing, giving the key unlink__button_clicked.
         * logUnlinkButtonClicked refers to this exact entry.
         */
        UNLINK__BUTTON_CLICKED,
        NEW_CIRCLE_BUTTON_CLICKED,
        JOIN_CIRCLE_BUTTON_CLICKED,
        DELETE_CIRCLE_BUTTON_CLICKED,
        LEAVE_CIRCLE_BUTTON_CLICKED,
        REMOVE_MEMBER_BUTTON_CLICKED,
        PROMOTE_MEMBER_BUTTON_CLICKED,
        DEMOTE_MEMBER_BUTTON_CLICKED,
        CHANGE_MEMBER_PIN_COLOR_BUTTON_CLICKED,
        HELP_BUTTON_CLICKED,
        /**
         * The NS_CIRCLE and NS_MEMBER pairs are all sent without a switch state, so only the event
         * name tells a circle-wide toggle from a per-member one.
         */
        LOW_BATTERY_NS_CIRCLE_SWITCH_CLICKED,
        LOW_BATTERY_NS_MEMBER_SWITCH_CLICKED,
        TOP_SPEED_NS_CIRCLE_SWITCH_CLICKED,
        TOP_SPEED_NS_MEMBER_SWITCH_CLICKED,
        CHECK_IN_NS_CIRCLE_SWITCH_CLICKED,
        CHECK_IN_NS_MEMBER_SWITCH_CLICKED,
        PLACE_NS_CIRCLE_SWITCH_CLICKED,
        PLACE_ENTER_NS_MEMBER_SWITCH_CLICKED,
        PLACE_EXIT_NS_MEMBER_SWITCH_CLICKED,
        PLACES_NS_MEMBER_SWITCH_CLICKED,
        DELETE_ACCOUNT_CONFIRM_BUTTON_CLICKED,
        LOG_OUT_BUTTON_CLICKED,
        CREATE_USER_BUTTON_CLICKED,
        RING_MY_DEVICE_SETTINGS_SWITCH_CLICKED,
        RING_MY_DEVICE_BUTTON_CLICKED,
        REFRESH_USER_DATA_BUTTON_CLICKED,
        CHANGE_MAP_TYPE_BUTTON_CLICKED,
        ADD_PLACE_BUTTON_CLICKED,
        ACCEPT_PLACE_LOCATION_BUTTON_CLICKED,
        SAVE_PLACE_BUTTON_CLICKED,
        AFTER_SAVE_PLACE_CONTINUE_BU_CLICKED,
        EDIT_PLACE_BUTTON_CLICKED,
        DELETE_PLACE_BUTTON_CLICKED,
        INVITE_MEMBERS_BUTTON_CLICKED,
        SHARE_INVITE_CODE_BUTTON_CLICKED,
        ACCOUNT_SETTINGS_BUTTON_CLICKED,
        SUB_POPUP_SUBSCRIBE_BUTTON_CLICKED,
        HISTORY_CARD_CLICKED,
        ONBOARDING_SKIP_BUTTON_CLICKED,
        SHARE_APP_BUTTON_CLICKED,
        TUTORIAL_SKIP_BUTTON_CLICKED,
        /**
         * QUICK_SETTINGS_DONE_BUTTON_CLICKED, a few entries below, is the only event that carries
         * four boolean switch states at once.
         */
        QUICK_SETTINGS_BUTTON_CLICKED,
        QUICK_SETTINGS_DONE_BUTTON_CLICKED,
        SEE_DIRECTION_BUTTON_CLICKED,
        FAQS_BUTTON_CLICKED,
        SHARE_ADDRESS_BUTTON_CLICKED,
        ALERT_INITIATE_BUTTON_CLICKED,
        ALERT_CANCEL_BUTTON_CLICKED,
        HISTORY_IN_BOTTOM_SHEET_BUTTON_CLICKED,
        SPEED_IN_BOTTOM_SHEET_BUTTON_CLICKED,
        ACCEL_IN_BOTTOM_SHEET_BUTTON_CLICKED,
        BRAKES_IN_BOTTOM_SHEET_BUTTON_CLICKED,
        UPGRADE_TO_PREMIUM_BUTTON_CLICKED,
        SUB_CROWN_BUTTON_IN_MS_CLICKED,
        ONB_CREATE_CIRCLE_BUTTON_CLICKED,
        ONB_CREATE_CIRCLE_CARD_CLICKED,
        ONB_JOIN_CIRCLE_CARD_CLICKED,
        ONB_CONTINUE_JOIN_CIRCLE_BUTTON_CLICKED,
        CONTINUE_JOIN_CIRCLE_BUTTON_CLICKED,
        CHECK_INVITE_CODE_BUTTON_CLICKED,
        ONB_CHECK_INVITE_CODE_BUTTON_CLICKED,
        SHARING_DONE_BUTTON_CLICKED,
        ONE_PLAN_SUBSCRIBE_BTN_CLICKED,
        SURVEY_POPUP_DISMISSED,
        SURVEY_SUBMITTED,
        APP_PASSWORD_SWITCH_CLICKED,
        /**
         * These two are separate from USER_SUBSCRIBED. Each has its own method and records which
         * screen the purchase came from, not the product.
         */
        USER_SUBSCRIBED_ONE_PLAN_SUB_SCREEN,
        USER_SUBSCRIBED_MAIN_SUB_SCREEN,
        CHAT_BUTTON_CLICKED,
        INTERACTIVE_MESSAGE_CLICKED,
        SEND_FILE_CHAT_BUTTON_CLICKED,
        RECORD_AUDIO_CHAT_BUTTON_CLICKED,
        SOS_HELP_BUTTON_CLICKED,
        HEALTH_REPORT_BUTTON_CLICKED,
        ADD_MEMBER_HEALTH_GOAL_BUTTON_CLICKED,
        ADD_HEALTH_DATA_ENTRY_BUTTON_CLICKED,
        SHARE_HEALTH_REPORT_BUTTON_CLICKED,
        MEMBER_HEALTH_PROFILE_BUTTON_CLICKED,
        SAVE_MY_HEALTH_PROFILE_BUTTON_CLICKED,
        HEALTH_DATA_SHARING_SWITCH_CLICKED,
        SAVE_MEASURED_HEART_RATE_BUTTON_CLICKED,
        CLOSE_FEEDBACK_POPUP_CLICKED,
        ENJOYED_APP_BUTTON_CLICKED,
        DID_NOT_ENJOY_APP_BUTTON_CLICKED,
        RATE_APP_LATER_BUTTON_CLICKED,
        CONTACT_US_LATER_BUTTON_CLICKED,
        CONTACT_US_FEEDBACK_BUTTON_CLICKED,
        /**
         * The entries ending in SHOWED are sent by the log...Showed methods. Almost all of them
         * have empty Bundles; the exceptions are the subscription, one-plan, offer and expanded
         * health report screens.
         */
        ONBOARDING_FIRST_SCREEN_SHOWED,
        ONBOARDING_LAST_SCREEN_SHOWED,
        SIGN_UP_SCREEN_SHOWED,
        PHONE_NUMBER_ENTER_SCREEN_SHOWED,
        COUNTRY_SELECT_DIALOG_SHOWED,
        AUT_PHONE_NUMBER_SCREEN_SHOWED,
        USER_NAME_ENTER_SCREEN_SHOWED,
        LAST_SCREEN_OF_TUTORIAL_SHOWED,
        HISTORY_MEMBER_SCREEN_SHOWED,
        DRIVE_REPORTS_SCREEN_SHOWED,
        HISTORY_MAIN_SCREEN_SHOWED,
        DRIVE_REPORTS_HELP_SCREEN_SHOWED,
        HOME_SCREEN_SHOWED,
        BOTTOM_SHEET_EXPANDED,
        MEMBER_SELECTED_VIEW_SHOWED,
        QUICK_SETTINGS_SCREEN_SHOWED,
        NOTIFICATIONS_SCREEN_SHOWED,
        PLACES_SCREEN_SHOWED,
        PLACE_SETTINGS_SCREEN_SHOWED,
        PLACE_EDIT_SCREEN_SHOWED,
        NEW_PLACE_MAP_SCREEN_SHOWED,
        NEW_PLACE_PARAMETERS_SCREEN_SHOWED,
        INVITE_MEMBER_SCREEN_SHOWED,
        SHARE_INVITATION_CODE_POPUP_SHOWED,
        JOIN_CIRCLE_SCREEN_SHOWED,
        ONB_JOIN_CIRCLE_SCREEN_SHOWED,
        CREATE_NEW_CIRCLE_SCREEN_SHOWED,
        CREATE_OR_JOIN_CIRCLE_SCREEN_SHOWED,
        ONBOARDING_CREATE_CIRCLE_SCREEN_SHOWED,
        ONBOARDING_INVITE_CODE_SCREEN_SHOWED,
        SETTINGS_SCREEN_SHOWED,
        CIRCLE_NOTIF_SETTINGS_SCREEN_SHOWED,
        SUBSCRIPTIONS_SCREEN_SHOWED,
        ONE_PLAN_SUBSCRIPTIONS_SCREEN_SHOWED,
        SUB_PURCHASE_START_POPUP_SHOWED,
        ENTER_INVITE_CODE_SCREEN_SHOWED,
        ONB_ENTER_INVITE_CODE_SCREEN_SHOWED,
        CHECK_IN_SCREEN_SHOWED,
        ALERT_SCREEN_SHOWED,
        CIRCLE_MANAGEMENT_SCREEN_SHOWED,
        CIRCLE_MEMBERS_PRIVILEGE_SCREEN_SHOWED,
        ALERT_CONTACTS_SCREEN_SHOWED,
        CIRCLE_ALERT_C_EDIT_POPUP_SHOWED,
        EXTERNAL_ALERT_C_EDIT_POPUP_SHOWED,
        SUB_POPUP_SHOWED,
        OFFER_SCREEN_SHOWED,
        /**
         * All four ENGAGE_..._NOTI_SHOW events carry ENGAGE_NOTI_VARIANT, stored as text.
         */
        ENGAGE_SIGN_UP_NOTI_SHOW,
        ENGAGE_CREATE_CIRCLE_NOTI_SHOW,
        ENGAGE_ADD_MEMBER_NOTI_SHOW,
        ENGAGE_ADD_PLACE_NOTI_SHOW,
        USER_ALREADY_HAS_ACCOUNT_VIEW_CLICKED,
        SIGN_IN_SCREEN_SHOWED,
        SIGN_UP_BUTTON_CLICKED,
        SIGN_UP_BUTTON_IN_MAP_SCREEN_CLICKED,
        SIGN_UP_IN_SETTINGS_SCREEN_CLICKED,
        /**
         * The AFTER_ANONYM and AFTER_ANONYMOUS entries are separate keys from plain
         * SIGN_UP_SCREEN_SHOWED, SIGN_UP_BUTTON_CLICKED, SIGN_UP_SUCCESS and SIGN_UP_FAILED, so
         * both flows are counted apart.
         */
        SIGN_UP_SCREEN_SHOWED_AFTER_ANONYM,
        SIGN_UP_BUTTON_CLICKED_AFTER_ANONYM,
        SIGN_UP_SUCCESS_AFTER_ANONYMOUS,
        SIGN_UP_FAILED_AFTER_ANONYMOUS,
        PURCHASE_TOKEN_USED_BY_ANOTHER_USER,
        PERMISSION_SCREEN_SHOWED,
        CONTINUE_PERMISSION_SCREEN_CLICKED,
        REMIND_ME_LATER_BUTTON_CLICKED,
        LOCATION_PERMISSION_SWITCH_CLICKED,
        MOTION_PERMISSION_SWITCH_CLICKED,
        RECOMMENDED_SETTINGS_SCREEN_SHOWED,
        BATTERY_SAVER_SWITCH_CLICKED,
        BATTERY_OPTIMIZATION_SWITCH_CLICKED,
        NOTIFICATION_SWITCH_CLICKED,
        WI_FI_SWITCH_CLICKED,
        RATE_POPUP_SHOWED,
        RATE_POPUP_DISMISSED,
        RATE_BUTTON_CLICKED,
        /**
         * HISTORY_ENGAGE_NOTIFICATION_SHOWED and HISTORY_ENGAGE_NOTIFICATION_PRESSED share
         * NOTIFICATION_NUMBER, so shown and pressed counts can be paired per notification.
         */
        HISTORY_ENGAGE_NOTIFICATION_SHOWED,
        HISTORY_ENGAGE_NOTIFICATION_PRESSED,
        EMAIL_VERIFY_SCREEN_SHOWED,
        EMAIL_VERIFY_CONTINUE_BT_CLICKED,
        EMAIL_VERIFY_SIGN_OUT_BT_CLICKED,
        EMAIL_VERIFY_RESEND_BT_CLICKED,
        SIGN_UP_EMAIL_SCREEN_SHOWED,
        SIGN_IN_EMAIL_SCREEN_SHOWED,
        CHANGE_EMAIL_SCREEN_SHOWED,
        SURVEY_POPUP_SHOWED,
        CONVERSATIONS_SCREEN_SHOWED,
        CHAT_SCREEN_SHOWED,
        EMERGENCY_SCREEN_SHOWED,
        MAIN_HEALTH_REPORT_SCREEN_SHOWED,
        EXPANDED_HEALTH_REPORT_SCREEN_SHOWED,
        CAMERA_HEART_RATE_SCREEN_SHOWED,
        CAMERA_HEART_RATE_TUT_SCREEN_SHOWED,
        HEART_RATE_REVIEW_POPUP_SHOWED,
        MEMBER_HEALTH_PROFILE_SHOWED,
        CURRENT_USER_HEALTH_PROFILE_SHOWED,
        /**
         * The semicolon after the last entry is required because members follow the entry list.
         */
        FEEDBACK_POPUP_SHOWED;

        /**
         * The event string is derived on every access rather than stored. For example,
         * HOME_SCREEN_SHOWED becomes home_screen_showed. Kotlin's lowercase() ignores the device
         * locale, so every device produces the same key.
         */
        val key: String
            get() = name.lowercase()

        /**
         * Parameter names, nested in AppEvent so the companion can refer to them without a prefix.
         * Their keys come from lowercased names too; for example, SUBSCRIPTION_UID_OFFSET becomes
         * subscription_uid_offset.
         */
        enum class AppEventParameter {
            SUBSCRIPTION_SCREEN_TYPE,
            FEATURE_TYPE,
            SUBSCRIPTION_TYPE,
            SUBSCRIPTION_DURATION,
            SUBSCRIPTION_PRODUCT_UID,
            SUBSCRIPTION_UID_OFFSET,
            SIGN_UP_TYPE,
            LOGOUT_CAUSE,
            LOGIN_TYPE,
            LINK_TYPE,
            UNLINK_TYPE,
            USER_BLOCKED_FROM_BIG_DATA_CLOUD_ERROR,
            CAUSE_SUB_POPUP,
            INVITE_BUTTON_PARENT_VIEW,
            ADD_PLACE_BUTTON_PARENT_VIEW,
            EDIT_PLACE_BUTTON_PARENT_VIEW,
            IMPRESSION_TYPE,
            LOW_BATTERY_SWITCH_STATE,
            TOP_SPEED_SWITCH_STATE,
            CHECK_IN_SWITCH_STATE,
            PLACES_SWITCH_STATE,
            FAQS_CONTAINER_NAME,
            OFFER_SCREEN_STYLE_NUMBER,
            OFFER_SCREEN_MEDIUM,
            OFFER_TYPE,
            ENGAGE_NOTI_VARIANT,
            SWITCH_STATE,
            NOTIFICATION_NUMBER,
            SURVEY_TYPE,
            OPTION,
            PATH,
            EMERGENCY_TYPE,
            HEALTH_DATA_TYPE,
            FILE_TYPE;

            // Same rule as AppEvent.key, so no parameter is ever sent under its uppercase enum
            // name.
            val key: String
                get() = name.lowercase()
        }

        /**
         * Every helper here builds a new Bundle, fills zero or more parameters and passes the
         * event key to logEvent. None of them returns a value or reports whether the event was
         * sent, and any of them can be called before the instance exists without failing.
         */
        companion object {
            /**
             * The product fields are added only when SubscriptionManager.parseProductId returns a
             * non-null result. For an id it cannot parse, the click is still logged, with an empty
             * Bundle.
             */
            fun logSubscribeButtonClicked(productId: String) {
                val parameters = Bundle()
                // The parsed result exposes first, second and third. The first two are recorded by
                // their lowercased names and the third as text.
                val skuInformation = SubscriptionManager.parseProductId(productId)
                if (skuInformation != null) {
                    parameters.putString(
                        AppEventParameter.SUBSCRIPTION_TYPE.key,
                        skuInformation.first.name.lowercase()
                    )
                    parameters.putString(
                        AppEventParameter.SUBSCRIPTION_DURATION.key,
                        skuInformation.second.name.lowercase()
                    )
                    parameters.putString(
                        AppEventParameter.SUBSCRIPTION_PRODUCT_UID.key,
                        skuInformation.third.toString()
                    )
                }
                // Sent whether or not parsing succeeded, so click counts never depend on the
                // product id format.
                logEvent(AppEvent.SUBSCRIBE_BUTTON_CLICKED.key, parameters)
            }

            /**
             * Both optional arguments default to null. The product fields depend on parsing
             * succeeding, but the medium and offer type are written regardless.
             */
            fun logSubscribeSuccessful(
                sku: String,
                offerScreenMedium: String? = null,
                offerType: OfferType? = null
            ) {
                val parameters = Bundle()
                // Same parse call as in the click and failure methods, so all three events
                // describe a product with the same field values.
                val skuInformation = SubscriptionManager.parseProductId(sku)
                if (skuInformation != null) {
                    parameters.putString(
                        AppEventParameter.SUBSCRIPTION_TYPE.key,
                        skuInformation.first.name.lowercase()
                    )
                    parameters.putString(
                        AppEventParameter.SUBSCRIPTION_DURATION.key,
                        skuInformation.second.name.lowercase()
                    )
                    parameters.putString(
                        AppEventParameter.SUBSCRIPTION_PRODUCT_UID.key,
                        skuInformation.third.toString()
                    )
                    // When the third component is an integer type, this rounds it down to a
                    // multiple of 100. For example, 237 / 100 is 2, and 2 * 100 is 200, so
                    // products within the same hundred share one offset value.
                    parameters.putString(
                        AppEventParameter.SUBSCRIPTION_UID_OFFSET.key,
                        ((skuInformation.third / 100) * 100).toString()
                    )
                }
                // Runs outside the parse check, so the medium is reported even for an unrecognised
                // sku. With the default null, the key is still put, holding a null value.
                parameters.putString(
                    AppEventParameter.OFFER_SCREEN_MEDIUM.key,
                    offerScreenMedium
                )
                // offerType?.name?.lowercase() gives null when no offer type was passed, so the
                // key is present with a null value. The offer-notification methods handle this
                // differently: they leave the key out entirely.
                parameters.putString(
                    AppEventParameter.OFFER_TYPE.key,
                    offerType?.name?.lowercase()
                )
                logEvent(AppEvent.USER_SUBSCRIBED.key, parameters)
            }

            /**
             * Sent with an empty Bundle; no product detail is attached to cancellations.
             */
            fun logSubscribeCanceled() {
                val parameters = Bundle()
                logEvent(AppEvent.SUBSCRIPTION_CANCELED.key, parameters)
            }

            /**
             * Sent with an empty Bundle; the event key alone records the change.
             */
            fun logChangeEmailCompletedSuccessfully() {
                val parameters = Bundle()
                logEvent(AppEvent.EMAIL_CHANGED_SUCCESS.key, parameters)
            }

            fun logEmailVerifiedSuccessfully() {
                val parameters = Bundle()
                logEvent(AppEvent.EMAIL_VERIFICATION_SUCCESS.key, parameters)
            }

            /**
             * Fills the same product fields and offset as logSubscribeSuccessful, but takes no
             * offer arguments.
             */
            fun logSubscribeFailed(sku: String) {
                val parameters = Bundle()
                val skuInformation = SubscriptionManager.parseProductId(sku)
                if (skuInformation != null) {
                    parameters.putString(
                        AppEventParameter.SUBSCRIPTION_TYPE.key,
                        skuInformation.first.name.lowercase()
                    )
                    parameters.putString(
                        AppEventParameter.SUBSCRIPTION_DURATION.key,
                        skuInformation.second.name.lowercase()
                    )
                    parameters.putString(
                        AppEventParameter.SUBSCRIPTION_PRODUCT_UID.key,
                        skuInformation.third.toString()
                    )
                    // Same rounding as in logSubscribeSuccessful, so a success and a failure for
                    // one product fall into the same offset bucket.
                    parameters.putString(
                        AppEventParameter.SUBSCRIPTION_UID_OFFSET.key,
                        ((skuInformation.third / 100) * 100).toString()
                    )
                }
                logEvent(AppEvent.SUBSCRIPTION_FAILED.key, parameters)
            }

            /**
             * Uses the library's predefined join-group event name instead of an AppEvent key. The
             * id goes under a literal group_id key rather than an AppEventParameter.
             */
            fun logJoinGroupEvent(groupId: String) {
                val parameters = Bundle()
                parameters.putString("group_id", groupId)
                logEvent(FirebaseAnalytics.Event.JOIN_GROUP, parameters)
            }

            /**
             * A predefined library event with no parameters; it does not appear in the AppEvent
             * enum.
             */
            fun logTutorialBegin() {
                logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, Bundle())
            }

            /**
             * Pairs with logTutorialBegin through the library's predefined completion event, also
             * without parameters.
             */
            fun logTutorialCompleted() {
                logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, Bundle())
            }

            /**
             * The caller's login method string is stored unchanged under LOGIN_TYPE.
             */
            fun logLoginFailedEvent(loginWith: String) {
                val parameters = Bundle()
                parameters.putString(
                    AppEventParameter.LOGIN_TYPE.key,
                    loginWith
                )
                logEvent(AppEvent.LOGIN_FAILED.key, parameters)
            }

            /**
             * Same key and value handling as logLoginFailedEvent, so successes and failures for
             * one method line up.
             */
            fun logLoginSuccessEvent(loginWith: String) {
                val parameters = Bundle()
                parameters.putString(
                    AppEventParameter.LOGIN_TYPE.key,
                    loginWith
                )
                logEvent(AppEvent.LOGIN_SUCCESS.key, parameters)
            }

            /**
             * LOGOUT_CAUSE holds the caller's free-text reason exactly as passed.
             */
            fun logLogoutSuccessEvent(logoutCause: String) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.LOGOUT_CAUSE.key, logoutCause)
                logEvent(AppEvent.LOGOUT_SUCCESS.key, parameters)
            }

            /**
             * SIGN_UP_TYPE is shared with the sign-up button and after-anonymous methods, so equal
             * strings group together across all of them.
             */
            fun logSignUpFailedEvent(signUpWith: String) {
                val parameters = Bundle()
                parameters.putString(
                    AppEventParameter.SIGN_UP_TYPE.key,
                    signUpWith
                )
                logEvent(AppEvent.SIGN_UP_FAILED.key, parameters)
            }

            fun logSignUpSuccessEvent(signUpWith: String) {
                val parameters = Bundle()
                parameters.putString(
                    AppEventParameter.SIGN_UP_TYPE.key,
                    signUpWith
                )
                logEvent(AppEvent.SIGN_UP_SUCCESS.key, parameters)
            }

            /**
             * Sent with an empty Bundle; the event name is the only data.
             */
            fun logCurrentCircleSwitched() {
                val parameters = Bundle()
                logEvent(AppEvent.ON_CURRENT_CIRCLE_SWITCHED.key, parameters)
            }

            /**
             * The error is nullable and passed straight through. A null error still produces the
             * event, with the key present and a null value.
             */
            fun logUserBlockedFromBigDataCloud(error: String?) {
                val parameters = Bundle()
                parameters.putString(
                    AppEventParameter.USER_BLOCKED_FROM_BIG_DATA_CLOUD_ERROR.key,
                    error
                )
                logEvent(AppEvent.USER_BLOCKED_FROM_BIG_DATA_CLOUD.key, parameters)
            }

            /**
             * The four check-in methods differ only in their event key; none of them carries a
             * place or location value.
             */
            fun logCheckInToLocationEventInsideCheckInScreen() {
                val parameters = Bundle()
                logEvent(AppEvent.CHECK_IN_TO_LOCATION_IN_C_I_SCREEN.key, parameters)
            }

            fun logCheckInToPlaceEventInsideCheckInScreen() {
                val parameters = Bundle()
                logEvent(AppEvent.CHECK_IN_TO_PLACE_IN_C_I_SCREEN.key, parameters)
            }

            fun logCheckInToPlaceEventOnMap() {
                val parameters = Bundle()
                logEvent(AppEvent.CHECK_IN_TO_PLACE_ON_MAP.key, parameters)
            }

            fun logCheckInToLocationEventOnMap() {
                val parameters = Bundle()
                logEvent(AppEvent.CHECK_IN_TO_LOCATION_ON_MAP.key, parameters)
            }

            /**
             * The impression type is free text from the caller and is stored unchanged.
             */
            fun logNotificationImpressionEvent(impressionType: String) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.IMPRESSION_TYPE.key, impressionType)
                logEvent(AppEvent.NOTIFICATION_IMPRESSION.key, parameters)
            }

            fun logMemberInBottomSheetSelected() {
                val parameters = Bundle()
                logEvent(AppEvent.MEMBER_IN_BOTTOM_SHEET_SELECTED.key, parameters)
            }

            /**
             * The add and remove events for external alert contacts both send empty Bundles, so
             * the counts show only how often each happened.
             */
            fun logExternalAlertContactAdded() {
                val parameters = Bundle()
                logEvent(AppEvent.EXTERNAL_ALERT_CONTACT_ADDED.key, parameters)
            }

            fun logCircleAlertContactsEdited() {
                val parameters = Bundle()
                logEvent(AppEvent.CIRCLE_ALERT_CONTACTS_EDITED.key, parameters)
            }

            fun logExternalAlertContactRemoved() {
                val parameters = Bundle()
                logEvent(AppEvent.EXTERNAL_ALERT_CONTACT_REMOVED.key, parameters)
            }

            /**
             * uidOffset arrives from the caller as text and is not computed here. OFFER_TYPE is
             * left out entirely when offerType is null.
             */
            fun logUserIsTappingOnOfferNotification(uidOffset: String, offerType: OfferType?) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.SUBSCRIPTION_UID_OFFSET.key, uidOffset)
                if (offerType != null)
                    parameters.putString(AppEventParameter.OFFER_TYPE.key, offerType.name.lowercase())
                logEvent(AppEvent.TAPPING_ON_NOTIFICATION_OFFER.key, parameters)
            }

            /**
             * Same parameter rules as logUserIsTappingOnOfferNotification, so shown and tapped
             * counts can be matched by offset and offer type.
             */
            fun logOfferNotificationShowed(uidOffset: String, offerType: OfferType?) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.SUBSCRIPTION_UID_OFFSET.key, uidOffset)
                if (offerType != null)
                    parameters.putString(AppEventParameter.OFFER_TYPE.key, offerType.name.lowercase())
                logEvent(AppEvent.OFFER_NOTIFICATION_SHOWED.key, parameters)
            }

            /**
             * Logged separately from DELETE_ACCOUNT_CONFIRM_BUTTON_CLICKED, so the two steps can
             * be counted apart.
             */
            fun logDeleteAccountButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.DELETE_ACCOUNT_BUTTON_CLICKED.key, parameters)
            }

            fun logDeleteAccountConfirmButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.DELETE_ACCOUNT_CONFIRM_BUTTON_CLICKED.key, parameters)
            }

            /**
             * Initiate and cancel are separate events with empty Bundles; no alert details are
             * attached.
             */
            fun logAlertInitiateButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.ALERT_INITIATE_BUTTON_CLICKED.key, parameters)
            }

            fun logAlertCancelButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.ALERT_CANCEL_BUTTON_CLICKED.key, parameters)
            }

            fun logLogOutButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.LOG_OUT_BUTTON_CLICKED.key, parameters)
            }

            fun logCreateUserButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.CREATE_USER_BUTTON_CLICKED.key, parameters)
            }

            /**
             * Records the click with the same LOGIN_TYPE key used by the success and failure
             * events.
             */
            fun logLoginButtonClicked(loginWith: String) {
                val parameters = Bundle()
                parameters.putString(
                    AppEventParameter.LOGIN_TYPE.key,
                    loginWith
                )
                logEvent(AppEvent.LOGIN_BUTTON_CLICKED.key, parameters)
            }

            /**
             * The circle create, join, delete and leave helpers below all send empty Bundles; no
             * circle id or name is attached.
             */
            fun logCreateNewCircleButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.NEW_CIRCLE_BUTTON_CLICKED.key, parameters)
            }

            fun logJoinCircleButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.JOIN_CIRCLE_BUTTON_CLICKED.key, parameters)
            }

            fun logDeleteCircleButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.DELETE_CIRCLE_BUTTON_CLICKED.key, parameters)
            }

            fun logLeaveCircleButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.LEAVE_CIRCLE_BUTTON_CLICKED.key, parameters)
            }

            /**
             * The parent view is free text. The SOURCE_PARAM constants at the end of this object
             * are String values that can be passed here.
             */
            fun logAddPlaceButtonClicked(addPlaceButtonParentView: String) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.ADD_PLACE_BUTTON_PARENT_VIEW.key, addPlaceButtonParentView)
                logEvent(AppEvent.ADD_PLACE_BUTTON_CLICKED.key, parameters)
            }

            /**
             * Uses its own key, EDIT_PLACE_BUTTON_PARENT_VIEW, so add and edit sources are
             * reported under different parameter names.
             */
            fun logEditPlaceButtonClicked(editPlaceButtonParentView: String) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.EDIT_PLACE_BUTTON_PARENT_VIEW.key, editPlaceButtonParentView)
                logEvent(AppEvent.EDIT_PLACE_BUTTON_CLICKED.key, parameters)
            }

            fun logDeletePlaceButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.DELETE_PLACE_BUTTON_CLICKED.key, parameters)
            }

            /**
             * INVITE_BUTTON_PARENT_VIEW takes the same kind of free-text source as the place
             * buttons.
             */
            fun logInviteMembersButtonClicked(inviteButtonParentView: String) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.INVITE_BUTTON_PARENT_VIEW.key, inviteButtonParentView)
                logEvent(AppEvent.INVITE_MEMBERS_BUTTON_CLICKED.key, parameters)
            }

            fun logShareInvitationCodeButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.SHARE_INVITE_CODE_BUTTON_CLICKED.key, parameters)
            }

            fun logAccountSettingsButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.ACCOUNT_SETTINGS_BUTTON_CLICKED.key, parameters)
            }

            /**
             * LINK_TYPE and UNLINK_TYPE are separate keys, so link and unlink values appear under
             * different parameter names.
             */
            fun logLinkButtonClicked(linkType: String) {
                val parameters = Bundle()
                parameters.putString(
                    AppEventParameter.LINK_TYPE.key,
                    linkType
                )
                logEvent(AppEvent.LINK_BUTTON_CLICKED.key, parameters)
            }

            fun logUnlinkButtonClicked(unlinkType: String) {
                val parameters = Bundle()
                parameters.putString(
                    AppEventParameter.UNLINK_TYPE.key,
                    unlinkType
                )
                // Refers to UNLINK__BUTTON_CLICKED with its double underscore. Changing that
                // entry's name would change the key that is logged.
                logEvent(AppEvent.UNLINK__BUTTON_CLICKED.key, parameters)
            }

            /**
             * The member-management helpers here send no member id, only the event.
             */
            fun logRemoveMemberButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.REMOVE_MEMBER_BUTTON_CLICKED.key, parameters)
            }

            fun logPromoteMemberButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.PROMOTE_MEMBER_BUTTON_CLICKED.key, parameters)
            }

            fun logDemoteMemberButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.DEMOTE_MEMBER_BUTTON_CLICKED.key, parameters)
            }

            fun logChangePinColorForMemberButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.CHANGE_MEMBER_PIN_COLOR_BUTTON_CLICKED.key, parameters)
            }

            fun logHelpButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.HELP_BUTTON_CLICKED.key, parameters)
            }

            /**
             * Like the other NS_..._SWITCH helpers, this sends no switch state, only the event
             * key.
             */
            fun logLowBatteryNotificationsSettingsForAllCircleMembersSwitchClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.LOW_BATTERY_NS_CIRCLE_SWITCH_CLICKED.key, parameters)
            }

            fun logLowBatteryNotificationsSettingsForMemberSwitchClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.LOW_BATTERY_NS_MEMBER_SWITCH_CLICKED.key, parameters)
            }

            fun logTopSpeedNotificationsSettingsForAllCircleMembersSwitchClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.TOP_SPEED_NS_CIRCLE_SWITCH_CLICKED.key, parameters)
            }

            fun logTopSpeedNotificationsSettingsForMemberSwitchClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.TOP_SPEED_NS_MEMBER_SWITCH_CLICKED.key, parameters)
            }

            fun logCheckInNotificationsSettingsForAllCircleMembersSwitchClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.CHECK_IN_NS_CIRCLE_SWITCH_CLICKED.key, parameters)
            }

            fun logCheckInNotificationsSettingsForMemberSwitchClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.CHECK_IN_NS_MEMBER_SWITCH_CLICKED.key, parameters)
            }

            fun logPlaceNotificationsSettingsForAllCircleMembersSwitchClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.PLACE_NS_CIRCLE_SWITCH_CLICKED.key, parameters)
            }

            /**
             * Place enter and place exit have separate per-member events, while the circle-wide
             * place toggle uses the single PLACE_NS_CIRCLE_SWITCH_CLICKED.
             */
            fun logPlaceEnterNotificationsSettingsForMemberSwitchClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.PLACE_ENTER_NS_MEMBER_SWITCH_CLICKED.key, parameters)
            }

            fun logPlaceExitNotificationsSettingsForMemberSwitchClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.PLACE_EXIT_NS_MEMBER_SWITCH_CLICKED.key, parameters)
            }

            fun logPlacesNotificationsSettingsForMemberSwitchClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.PLACES_NS_MEMBER_SWITCH_CLICKED.key, parameters)
            }

            /**
             * Sends RING_MY_DEVICE_SETTINGS_SWITCH_CLICKED; the function name and the event name
             * differ.
             */
            fun logRingMyDeviceWatchRuleSwitchClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.RING_MY_DEVICE_SETTINGS_SWITCH_CLICKED.key, parameters)
            }

            fun logRingMyDeviceButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.RING_MY_DEVICE_BUTTON_CLICKED.key, parameters)
            }

            fun logRefreshUserDataButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.REFRESH_USER_DATA_BUTTON_CLICKED.key, parameters)
            }

            fun logHistoryCardClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.HISTORY_CARD_CLICKED.key, parameters)
            }

            fun logChangeMapTypeButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.CHANGE_MAP_TYPE_BUTTON_CLICKED.key, parameters)
            }

            fun logOnboardingSkipButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.ONBOARDING_SKIP_BUTTON_CLICKED.key, parameters)
            }

            fun logAcceptPlaceLocationClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.ACCEPT_PLACE_LOCATION_BUTTON_CLICKED.key, parameters)
            }

            fun logSavePlaceButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.SAVE_PLACE_BUTTON_CLICKED.key, parameters)
            }

            /**
             * Sends AFTER_SAVE_PLACE_CONTINUE_BU_CLICKED, whose key is
             * after_save_place_continue_bu_clicked.
             */
            fun logAfterSavePlaceContinueButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.AFTER_SAVE_PLACE_CONTINUE_BU_CLICKED.key, parameters)
            }

            fun logShareAppButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.SHARE_APP_BUTTON_CLICKED.key, parameters)
            }

            fun logSkipTutorialButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.TUTORIAL_SKIP_BUTTON_CLICKED.key, parameters)
            }

            fun logQuickSettingsButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.QUICK_SETTINGS_BUTTON_CLICKED.key, parameters)
            }

            /**
             * All four states go in with putBoolean, so they reach the Bundle as booleans, not as
             * the text true or false used by the SWITCH_STATE methods.
             */
            fun logQuickSettingsDoneButtonClicked(
                lowBatterySwitchState: Boolean,
                topSpeedSwitchState: Boolean,
                checkInSwitchState: Boolean,
                placesSwitchState: Boolean
            ) {
                val parameters = Bundle()
                parameters.putBoolean(AppEventParameter.LOW_BATTERY_SWITCH_STATE.key, lowBatterySwitchState)
                parameters.putBoolean(AppEventParameter.TOP_SPEED_SWITCH_STATE.key, topSpeedSwitchState)
                parameters.putBoolean(AppEventParameter.CHECK_IN_SWITCH_STATE.key, checkInSwitchState)
                parameters.putBoolean(AppEventParameter.PLACES_SWITCH_STATE.key, placesSwitchState)
                logEvent(AppEvent.QUICK_SETTINGS_DONE_BUTTON_CLICKED.key, parameters)
            }

            fun logSeeDirectionsButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.SEE_DIRECTION_BUTTON_CLICKED.key, parameters)
            }

            fun logSeeShareAddressButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.SHARE_ADDRESS_BUTTON_CLICKED.key, parameters)
            }

            /**
             * The parameter name starts with capitals, which Kotlin allows for a local name. The
             * value is stored unchanged under FAQS_CONTAINER_NAME.
             */
            fun logFAQsButtonClicked(FAQsButtonContainerName: String) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.FAQS_CONTAINER_NAME.key, FAQsButtonContainerName)
                logEvent(AppEvent.FAQS_BUTTON_CLICKED.key, parameters)
            }

            /**
             * CAUSE_SUB_POPUP records what opened the popup as free text from the caller.
             */
            fun logSubscribeButtonInSubscriptionPopupClicked(causeSubscriptionPopup: String) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.CAUSE_SUB_POPUP.key, causeSubscriptionPopup)
                logEvent(AppEvent.SUB_POPUP_SUBSCRIBE_BUTTON_CLICKED.key, parameters)
            }

            /**
             * Sends HISTORY_IN_BOTTOM_SHEET_BUTTON_CLICKED; the function name does not match the
             * event name, so look for the event when tracing a report back to code.
             */
            fun logTravailHistoryButtonInBottomSheetClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.HISTORY_IN_BOTTOM_SHEET_BUTTON_CLICKED.key, parameters)
            }

            fun logSpeedButtonInBottomSheetClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.SPEED_IN_BOTTOM_SHEET_BUTTON_CLICKED.key, parameters)
            }

            fun logAccelButtonInBottomSheetClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.ACCEL_IN_BOTTOM_SHEET_BUTTON_CLICKED.key, parameters)
            }

            fun logBrakesButtonInBottomSheetClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.BRAKES_IN_BOTTOM_SHEET_BUTTON_CLICKED.key, parameters)
            }

            fun logUpgradeToPremiumButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.UPGRADE_TO_PREMIUM_BUTTON_CLICKED.key, parameters)
            }

            /**
             * Sends SUB_CROWN_BUTTON_IN_MS_CLICKED with an empty Bundle.
             */
            fun logSubscriptionCrownButtonInMainScreenClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.SUB_CROWN_BUTTON_IN_MS_CLICKED.key, parameters)
            }

            fun logOnboardingCreateCircleButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.ONB_CREATE_CIRCLE_BUTTON_CLICKED.key, parameters)
            }

            fun logOnboardingCreateCircleCardClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.ONB_CREATE_CIRCLE_CARD_CLICKED.key, parameters)
            }

            fun logOnboardingJoinCircleCardClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.ONB_JOIN_CIRCLE_CARD_CLICKED.key, parameters)
            }

            /**
             * The ONB_ variants and the plain variants below are separate events, so the same
             * action in onboarding and elsewhere is counted apart.
             */
            fun logOnboardingContinueJoinCircleButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.ONB_CONTINUE_JOIN_CIRCLE_BUTTON_CLICKED.key, parameters)
            }

            fun logContinueJoinCircleButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.CONTINUE_JOIN_CIRCLE_BUTTON_CLICKED.key, parameters)
            }

            fun logOnboardingCheckInviteCodeButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.ONB_CHECK_INVITE_CODE_BUTTON_CLICKED.key, parameters)
            }

            fun logCheckInviteCodeButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.CHECK_INVITE_CODE_BUTTON_CLICKED.key, parameters)
            }

            fun logSharingDoneButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.SHARING_DONE_BUTTON_CLICKED.key, parameters)
            }

            /**
             * The screen-shown helpers from here on mostly send empty Bundles; the event key is
             * the only data.
             */
            fun logOnboardingFirstScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.ONBOARDING_FIRST_SCREEN_SHOWED.key, parameters)
            }

            fun logOnboardingLastScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.ONBOARDING_LAST_SCREEN_SHOWED.key, parameters)
            }

            fun logSignUpScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.SIGN_UP_SCREEN_SHOWED.key, parameters)
            }

            fun logPhoneNumberEnterScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.PHONE_NUMBER_ENTER_SCREEN_SHOWED.key, parameters)
            }

            fun logCountrySelectDialogShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.COUNTRY_SELECT_DIALOG_SHOWED.key, parameters)
            }

            /**
             * Sends AUT_PHONE_NUMBER_SCREEN_SHOWED.
             */
            fun logAuthenticationPhoneNumberScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.AUT_PHONE_NUMBER_SCREEN_SHOWED.key, parameters)
            }

            fun logUserNameEnterScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.USER_NAME_ENTER_SCREEN_SHOWED.key, parameters)
            }

            fun logLastScreenOfTutorialShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.LAST_SCREEN_OF_TUTORIAL_SHOWED.key, parameters)
            }

            fun logHistoryMainScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.HISTORY_MAIN_SCREEN_SHOWED.key, parameters)
            }

            fun logDriveReportHelpScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.DRIVE_REPORTS_HELP_SCREEN_SHOWED.key, parameters)
            }

            fun logHomeScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.HOME_SCREEN_SHOWED.key, parameters)
            }

            fun logBottomSheetExpanded() {
                val parameters = Bundle()
                logEvent(AppEvent.BOTTOM_SHEET_EXPANDED.key, parameters)
            }

            fun logMemberSelectedViewShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.MEMBER_SELECTED_VIEW_SHOWED.key, parameters)
            }

            fun logQuickSettingsScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.QUICK_SETTINGS_SCREEN_SHOWED.key, parameters)
            }

            fun logNotificationsScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.NOTIFICATIONS_SCREEN_SHOWED.key, parameters)
            }

            fun logPlacesScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.PLACES_SCREEN_SHOWED.key, parameters)
            }

            fun logPlaceSettingsScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.PLACE_SETTINGS_SCREEN_SHOWED.key, parameters)
            }

            fun logPlaceEditScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.PLACE_EDIT_SCREEN_SHOWED.key, parameters)
            }

            fun logNewPlaceMapScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.NEW_PLACE_MAP_SCREEN_SHOWED.key, parameters)
            }

            fun logNewPlaceParametersScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.NEW_PLACE_PARAMETERS_SCREEN_SHOWED.key, parameters)
            }

            /**
             * Sends INVITE_MEMBER_SCREEN_SHOWED, with singular MEMBER in the key.
             */
            fun logInviteMembersScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.INVITE_MEMBER_SCREEN_SHOWED.key, parameters)
            }

            fun logShareInvitationsCodePopupShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.SHARE_INVITATION_CODE_POPUP_SHOWED.key, parameters)
            }

            fun logJoinCircleScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.JOIN_CIRCLE_SCREEN_SHOWED.key, parameters)
            }

            fun logOnboardingJoinCircleScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.ONB_JOIN_CIRCLE_SCREEN_SHOWED.key, parameters)
            }

            fun logCreateNewCircleScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.CREATE_NEW_CIRCLE_SCREEN_SHOWED.key, parameters)
            }

            fun logCreateOrJoinCircleScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.CREATE_OR_JOIN_CIRCLE_SCREEN_SHOWED.key, parameters)
            }

            fun logOnboardingCreateCircleScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.ONBOARDING_CREATE_CIRCLE_SCREEN_SHOWED.key, parameters)
            }

            /**
             * Sends ONB_ENTER_INVITE_CODE_SCREEN_SHOWED.
             */
            fun logOnboardingEnterInvitationScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.ONB_ENTER_INVITE_CODE_SCREEN_SHOWED.key, parameters)
            }

            /**
             * Despite the function name, this sends ONBOARDING_INVITE_CODE_SCREEN_SHOWED.
             */
            fun logOnboardingInviteMembersScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.ONBOARDING_INVITE_CODE_SCREEN_SHOWED.key, parameters)
            }

            fun logSettingsScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.SETTINGS_SCREEN_SHOWED.key, parameters)
            }

            /**
             * Sends CIRCLE_NOTIF_SETTINGS_SCREEN_SHOWED.
             */
            fun logCircleNotificationsSettingsScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.CIRCLE_NOTIF_SETTINGS_SCREEN_SHOWED.key, parameters)
            }

            fun logSubscriptionsScreenScrolled() {
                val parameters = Bundle()
                logEvent(AppEvent.SUBSCRIPTION_SCREEN_SCROLLED.key, parameters)
            }

            /**
             * Sends SKIP_INVITE_BUTTON_CLICKED, a different name from the function.
             */
            fun logOnboardingInviteSkipped() {
                val parameters = Bundle()
                logEvent(AppEvent.SKIP_INVITE_BUTTON_CLICKED.key, parameters)
            }

            fun logOfferScreenScrolled() {
                val parameters = Bundle()
                logEvent(AppEvent.OFFER_SCREEN_SCROLLED.key, parameters)
            }

            /**
             * SUBSCRIPTION_SCREEN_TYPE is also written by logOfferScreenShowed, so both screens
             * can be split by the same parameter.
             */
            fun logSubscriptionsScreenShowed(subscriptionScreenType: String) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.SUBSCRIPTION_SCREEN_TYPE.key, subscriptionScreenType)
                logEvent(AppEvent.SUBSCRIPTIONS_SCREEN_SHOWED.key, parameters)
            }

            /**
             * FEATURE_TYPE links this screen event with logUserSubscribedOnePlan, which uses the
             * same key.
             */
            fun logSubscriptionsScreenOnePlanShowed(featureType: String) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.FEATURE_TYPE.key, featureType)
                logEvent(AppEvent.ONE_PLAN_SUBSCRIPTIONS_SCREEN_SHOWED.key, parameters)
            }

            /**
             * Sends SUB_PURCHASE_START_POPUP_SHOWED with no product detail.
             */
            fun logSubscriptionsPurchaseStartPopupShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.SUB_PURCHASE_START_POPUP_SHOWED.key, parameters)
            }

            fun logEnterInvitationCodeScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.ENTER_INVITE_CODE_SCREEN_SHOWED.key, parameters)
            }

            fun logAlertScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.ALERT_SCREEN_SHOWED.key, parameters)
            }

            fun logCircleManagementScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.CIRCLE_MANAGEMENT_SCREEN_SHOWED.key, parameters)
            }

            fun logCircleMembersPrivilegeScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.CIRCLE_MEMBERS_PRIVILEGE_SCREEN_SHOWED.key, parameters)
            }

            fun logAlertContactsScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.ALERT_CONTACTS_SCREEN_SHOWED.key, parameters)
            }

            /**
             * Sends CIRCLE_ALERT_C_EDIT_POPUP_SHOWED; the external variant below uses
             * EXTERNAL_ALERT_C_EDIT_POPUP_SHOWED.
             */
            fun logCircleAlertContactsEditPopupShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.CIRCLE_ALERT_C_EDIT_POPUP_SHOWED.key, parameters)
            }

            fun logExternalAlertContactsEditPopupShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.EXTERNAL_ALERT_C_EDIT_POPUP_SHOWED.key, parameters)
            }

            fun logHistoryMemberScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.HISTORY_MEMBER_SCREEN_SHOWED.key, parameters)
            }

            fun logDriveReportScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.DRIVE_REPORTS_SCREEN_SHOWED.key, parameters)
            }

            fun logCheckInScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.CHECK_IN_SCREEN_SHOWED.key, parameters)
            }

            fun logSubscriptionPopupShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.SUB_POPUP_SHOWED.key, parameters)
            }

            /**
             * Four string values always go in, and OFFER_TYPE is added only for a non-null
             * offerType. offerScreenSource is stored under OFFER_SCREEN_MEDIUM, the same key
             * logSubscribeSuccessful uses for its medium. The SOURCE_PARAM_OFFER_SCREEN_SHOWING
             * constants are String values that fit it.
             */
            fun logOfferScreenShowed(
                screenType: String,
                uidOffset: String,
                offerScreenStyleNumber: String,
                offerScreenSource: String,
                offerType: OfferType?
            ) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.SUBSCRIPTION_SCREEN_TYPE.key, screenType)
                parameters.putString(AppEventParameter.SUBSCRIPTION_UID_OFFSET.key, uidOffset)
                parameters.putString(
                    AppEventParameter.OFFER_SCREEN_STYLE_NUMBER.key,
                    offerScreenStyleNumber
                )
                parameters.putString(AppEventParameter.OFFER_SCREEN_MEDIUM.key, offerScreenSource)
                if (offerType != null)
                    parameters.putString(AppEventParameter.OFFER_TYPE.key, offerType.name.lowercase())
                logEvent(AppEvent.OFFER_SCREEN_SHOWED.key, parameters)
            }

            fun logUserAlreadyHasAccountViewClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.USER_ALREADY_HAS_ACCOUNT_VIEW_CLICKED.key, parameters)
            }

            fun logSignInScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.SIGN_IN_SCREEN_SHOWED.key, parameters)
            }

            /**
             * SIGN_UP_TYPE holds the caller's method string, the same key used by the success and
             * failure sign-up events.
             */
            fun logSignUpButtonClicked(signUpType: String) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.SIGN_UP_TYPE.key, signUpType)
                logEvent(AppEvent.SIGN_UP_BUTTON_CLICKED.key, parameters)
            }

            fun logSignUpButtonInMapScreenClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.SIGN_UP_BUTTON_IN_MAP_SCREEN_CLICKED.key, parameters)
            }

            fun logSignUpButtonInSettingsScreenClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.SIGN_UP_IN_SETTINGS_SCREEN_CLICKED.key, parameters)
            }

            /**
             * The after-anonymous helpers below use separate event keys but the same SIGN_UP_TYPE
             * parameter as the ordinary sign-up flow.
             */
            fun logSignUpScreenShowedAfterCreateAnonymousAccount() {
                val parameters = Bundle()
                logEvent(AppEvent.SIGN_UP_SCREEN_SHOWED_AFTER_ANONYM.key, parameters)
            }

            fun logSignUpButtonClickedAfterCreateAnonymousAccount(signUpType: String) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.SIGN_UP_TYPE.key, signUpType)
                logEvent(AppEvent.SIGN_UP_BUTTON_CLICKED_AFTER_ANONYM.key, parameters)
            }

            fun logSignUpSuccessAfterCreateAnonymousAccount(signUpType: String) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.SIGN_UP_TYPE.key, signUpType)
                logEvent(AppEvent.SIGN_UP_SUCCESS_AFTER_ANONYMOUS.key, parameters)
            }

            fun logSignUpFailedAfterCreateAnonymousAccount(signUpType: String) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.SIGN_UP_TYPE.key, signUpType)
                logEvent(AppEvent.SIGN_UP_FAILED_AFTER_ANONYMOUS.key, parameters)
            }

            /**
             * Sent with an empty Bundle; neither the token nor the user is attached.
             */
            fun logPurchaseTokenUsedByAnotherUser() {
                val parameters = Bundle()
                logEvent(AppEvent.PURCHASE_TOKEN_USED_BY_ANOTHER_USER.key, parameters)
            }

            /**
             * The variant Int is converted to text; for example, 2 is stored as "2", so it is a
             * string parameter rather than a number.
             */
            fun logEngageSignUpNotificationShowed(engageNotificationVariant: Int) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.ENGAGE_NOTI_VARIANT.key, engageNotificationVariant.toString())
                logEvent(AppEvent.ENGAGE_SIGN_UP_NOTI_SHOW.key, parameters)
            }

            fun logEngageCreateCircleNotificationShowed(engageNotificationVariant: Int) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.ENGAGE_NOTI_VARIANT.key, engageNotificationVariant.toString())
                logEvent(AppEvent.ENGAGE_CREATE_CIRCLE_NOTI_SHOW.key, parameters)
            }

            fun logEngageAddMembersNotificationShowed(engageNotificationVariant: Int) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.ENGAGE_NOTI_VARIANT.key, engageNotificationVariant.toString())
                logEvent(AppEvent.ENGAGE_ADD_MEMBER_NOTI_SHOW.key, parameters)
            }

            fun logEngageAddPlaceNotificationShowed(engageNotificationVariant: Int) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.ENGAGE_NOTI_VARIANT.key, engageNotificationVariant.toString())
                logEvent(AppEvent.ENGAGE_ADD_PLACE_NOTI_SHOW.key, parameters)
            }

            /**
             * Screen and continue events for the permission flow send no permission state; the
             * switch helpers below carry it.
             */
            fun logPermissionScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.PERMISSION_SCREEN_SHOWED.key, parameters)
            }

            fun logContinuePermissionScreenClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.CONTINUE_PERMISSION_SCREEN_CLICKED.key, parameters)
            }

            fun logRemindMeLaterButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.REMIND_ME_LATER_BUTTON_CLICKED.key, parameters)
            }

            /**
             * switchState goes in as the text true or false through toString.
             * logAppOpenPasswordSwitchClicked stores the same key as a boolean instead.
             */
            fun logLocationPermissionSwitchClicked(switchState: Boolean) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.SWITCH_STATE.key, switchState.toString())
                logEvent(AppEvent.LOCATION_PERMISSION_SWITCH_CLICKED.key, parameters)
            }

            fun logMotionPermissionSwitchClicked(switchState: Boolean) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.SWITCH_STATE.key, switchState.toString())
                logEvent(AppEvent.MOTION_PERMISSION_SWITCH_CLICKED.key, parameters)
            }

            /**
             * The battery saver, battery optimization, notification and Wi-Fi switch helpers below
             * all store SWITCH_STATE as text, like the permission switches.
             */
            fun logRecommendedSettingsScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.RECOMMENDED_SETTINGS_SCREEN_SHOWED.key, parameters)
            }

            fun logBatterySaverSwitchClicked(switchState: Boolean) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.SWITCH_STATE.key, switchState.toString())
                logEvent(AppEvent.BATTERY_SAVER_SWITCH_CLICKED.key, parameters)
            }

            fun logBatteryOptimizationSwitchClicked(switchState: Boolean) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.SWITCH_STATE.key, switchState.toString())
                logEvent(AppEvent.BATTERY_OPTIMIZATION_SWITCH_CLICKED.key, parameters)
            }

            fun logNotificationSwitchClicked(switchState: Boolean) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.SWITCH_STATE.key, switchState.toString())
                logEvent(AppEvent.NOTIFICATION_SWITCH_CLICKED.key, parameters)
            }

            fun logWifiSwitchClicked(switchState: Boolean) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.SWITCH_STATE.key, switchState.toString())
                logEvent(AppEvent.WI_FI_SWITCH_CLICKED.key, parameters)
            }

            /**
             * Shown, dismissed and clicked events for the rate popup all send empty Bundles.
             */
            fun logRatePopupShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.RATE_POPUP_SHOWED.key, parameters)
            }

            fun logRatePopupDismissed() {
                val parameters = Bundle()
                logEvent(AppEvent.RATE_POPUP_DISMISSED.key, parameters)
            }

            fun logRateButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.RATE_BUTTON_CLICKED.key, parameters)
            }

            /**
             * notificationNumber is stored as text. The shown and pressed events share this key,
             * so they can be paired.
             */
            fun logHistoryEngageNotificationShowed(notificationNumber: Int) {
                val parameters = Bundle()
                parameters.putString(
                    AppEventParameter.NOTIFICATION_NUMBER.key,
                    notificationNumber.toString()
                )
                logEvent(AppEvent.HISTORY_ENGAGE_NOTIFICATION_SHOWED.key, parameters)
            }

            fun logHistoryEngageNotificationPressed(notificationNumber: Int) {
                val parameters = Bundle()
                parameters.putString(
                    AppEventParameter.NOTIFICATION_NUMBER.key,
                    notificationNumber.toString()
                )
                logEvent(AppEvent.HISTORY_ENGAGE_NOTIFICATION_PRESSED.key, parameters)
            }

            /**
             * The email-verify helpers send empty Bundles and use the abbreviated BT keys, such as
             * email_verify_continue_bt_clicked.
             */
            fun logVerifyEmailScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.EMAIL_VERIFY_SCREEN_SHOWED.key, parameters)
            }

            fun logVerifyEmailContinueButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.EMAIL_VERIFY_CONTINUE_BT_CLICKED.key, parameters)
            }

            fun logVerifyEmailSignOutButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.EMAIL_VERIFY_SIGN_OUT_BT_CLICKED.key, parameters)
            }

            fun logVerifyEmailResendEmailButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.EMAIL_VERIFY_RESEND_BT_CLICKED.key, parameters)
            }

            fun logCircleDefinitionScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.CIRCLE_DEFINITION_SCREEN_SHOWED.key, parameters)
            }

            fun logSignUpWithEmailScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.SIGN_UP_EMAIL_SCREEN_SHOWED.key, parameters)
            }

            /**
             * Sends SIGN_IN_EMAIL_SCREEN_SHOWED even though the function says login.
             */
            fun logLoginWithEmailScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.SIGN_IN_EMAIL_SCREEN_SHOWED.key, parameters)
            }

            fun logChangeEmailScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.CHANGE_EMAIL_SCREEN_SHOWED.key, parameters)
            }

            /**
             * SURVEY_TYPE is shared by the shown, dismissed and submitted events, so one survey
             * can be followed through all three.
             */
            fun logSurveyPopupShowed(surveyType: String) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.SURVEY_TYPE.key, surveyType)
                logEvent(AppEvent.SURVEY_POPUP_SHOWED.key, parameters)
            }

            fun logSurveyPopupDismissed(surveyType: String) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.SURVEY_TYPE.key, surveyType)
                logEvent(AppEvent.SURVEY_POPUP_DISMISSED.key, parameters)
            }

            /**
             * Both values are free text. OPTION is set only by this method.
             */
            fun logSurveyPopupSubmitted(surveyType: String, option: String) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.SURVEY_TYPE.key, surveyType)
                parameters.putString(AppEventParameter.OPTION.key, option)
                logEvent(AppEvent.SURVEY_SUBMITTED.key, parameters)
            }

            /**
             * FEATURE_TYPE matches the key set by logSubscriptionsScreenOnePlanShowed.
             */
            fun logUserSubscribedOnePlan(featureType: String) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.FEATURE_TYPE.key, featureType)
                logEvent(AppEvent.USER_SUBSCRIBED_ONE_PLAN_SUB_SCREEN.key, parameters)
            }

            fun logUserSubscribedFromMainScreen() {
                val parameters = Bundle()
                logEvent(AppEvent.USER_SUBSCRIBED_MAIN_SUB_SCREEN.key, parameters)
            }

            /**
             * The duration comes as a caller string, unlike the parsed, lowercased duration in the
             * sku-based methods.
             */
            fun logOnePlanSubscribeButtonClicked(subscriptionDuration: String) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.SUBSCRIPTION_DURATION.key, subscriptionDuration)
                logEvent(AppEvent.ONE_PLAN_SUBSCRIBE_BTN_CLICKED.key, parameters)
            }

            /**
             * SWITCH_STATE is stored with putBoolean here, while the permission and settings
             * switches store it as text, so this one key carries two value types across events.
             */
            fun logAppOpenPasswordSwitchClicked(switchState: Boolean) {
                val parameters = Bundle()
                parameters.putBoolean(AppEventParameter.SWITCH_STATE.key, switchState)
                logEvent(AppEvent.APP_PASSWORD_SWITCH_CLICKED.key, parameters)
            }

            /**
             * Path is converted with name.lowercase(), the same rule used for event keys. For
             * example, an entry named MAP_SCREEN would become map_screen.
             */
            fun logChatButtonClicked(path: Path) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.PATH.key, path.name.lowercase())
                logEvent(AppEvent.CHAT_BUTTON_CLICKED.key, parameters)
            }

            fun logInteractiveMessageClicked(path: Path) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.PATH.key, path.name.lowercase())
                logEvent(AppEvent.INTERACTIVE_MESSAGE_CLICKED.key, parameters)
            }

            /**
             * The send-file and record-audio helpers send no file or audio details.
             */
            fun logSendFileChatButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.SEND_FILE_CHAT_BUTTON_CLICKED.key, parameters)
            }

            fun logRecordAudioButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.RECORD_AUDIO_CHAT_BUTTON_CLICKED.key, parameters)
            }

            /**
             * The emergency type goes in as its lowercased enum name.
             */
            fun logSOSHelpButtonClicked(emergencyType: EmergencyType) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.EMERGENCY_TYPE.key, emergencyType.name.lowercase())
                logEvent(AppEvent.SOS_HELP_BUTTON_CLICKED.key, parameters)
            }

            fun logHealthReportButtonClicked(path: Path) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.PATH.key, path.name.lowercase())
                logEvent(AppEvent.HEALTH_REPORT_BUTTON_CLICKED.key, parameters)
            }

            /**
             * HEALTH_DATA_TYPE is the lowercased enum name, and the same key is used by the entry,
             * share and expanded-report methods.
             */
            fun logAddMemberHealthGoalButtonClicked(healthDataType: HealthDataType) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.HEALTH_DATA_TYPE.key, healthDataType.name.lowercase())
                logEvent(AppEvent.ADD_MEMBER_HEALTH_GOAL_BUTTON_CLICKED.key, parameters)
            }

            fun logAddHealthDataEntryButtonClicked(healthDataType: HealthDataType) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.HEALTH_DATA_TYPE.key, healthDataType.name.lowercase())
                logEvent(AppEvent.ADD_HEALTH_DATA_ENTRY_BUTTON_CLICKED.key, parameters)
            }

            /**
             * Two enum-derived values, both stored as lowercased names.
             */
            fun logShareHealthReportButtonClicked(healthDataType: HealthDataType, fileType: FileType) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.HEALTH_DATA_TYPE.key, healthDataType.name.lowercase())
                parameters.putString(AppEventParameter.FILE_TYPE.key, fileType.name.lowercase())
                logEvent(AppEvent.SHARE_HEALTH_REPORT_BUTTON_CLICKED.key, parameters)
            }

            fun logMemberHealthProfileButtonClicked(path: Path) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.PATH.key, path.name.lowercase())
                logEvent(AppEvent.MEMBER_HEALTH_PROFILE_BUTTON_CLICKED.key, parameters)
            }

            fun logSaveMyHealthProfileButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.SAVE_MY_HEALTH_PROFILE_BUTTON_CLICKED.key, parameters)
            }

            /**
             * Sends no switch state, unlike the switches in the recommended-settings flow.
             */
            fun logHealthDataSharingSwitchClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.HEALTH_DATA_SHARING_SWITCH_CLICKED.key, parameters)
            }

            fun logSaveMeasuredHeartRateButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.SAVE_MEASURED_HEART_RATE_BUTTON_CLICKED.key, parameters)
            }

            /**
             * The feedback popup helpers through logContactUsFeedbackButtonClicked all send empty
             * Bundles.
             */
            fun logCloseFeedbackPopupButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.CLOSE_FEEDBACK_POPUP_CLICKED.key, parameters)
            }

            fun logEnjoyedAppButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.ENJOYED_APP_BUTTON_CLICKED.key, parameters)
            }

            fun logNotEnjoyedAppButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.DID_NOT_ENJOY_APP_BUTTON_CLICKED.key, parameters)
            }

            fun logRateAppLaterButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.RATE_APP_LATER_BUTTON_CLICKED.key, parameters)
            }

            fun logContactUsLaterButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.CONTACT_US_LATER_BUTTON_CLICKED.key, parameters)
            }

            fun logContactUsFeedbackButtonClicked() {
                val parameters = Bundle()
                logEvent(AppEvent.CONTACT_US_FEEDBACK_BUTTON_CLICKED.key, parameters)
            }

            fun logConversationScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.CONVERSATIONS_SCREEN_SHOWED.key, parameters)
            }

            fun logChatScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.CHAT_SCREEN_SHOWED.key, parameters)
            }

            fun logEmergencyScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.EMERGENCY_SCREEN_SHOWED.key, parameters)
            }

            fun logMainHealthReportScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.MAIN_HEALTH_REPORT_SCREEN_SHOWED.key, parameters)
            }

            /**
             * The only screen-shown helper here that adds a parameter, HEALTH_DATA_TYPE as a
             * lowercased name.
             */
            fun logExpandedHealthReportScreenShowed(healthDataType: HealthDataType) {
                val parameters = Bundle()
                parameters.putString(AppEventParameter.HEALTH_DATA_TYPE.key, healthDataType.name.lowercase())
                logEvent(AppEvent.EXPANDED_HEALTH_REPORT_SCREEN_SHOWED.key, parameters)
            }

            fun logCameraHeartRateScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.CAMERA_HEART_RATE_SCREEN_SHOWED.key, parameters)
            }

            fun logCameraHeartRateTutorialScreenShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.CAMERA_HEART_RATE_TUT_SCREEN_SHOWED.key, parameters)
            }

            fun logHeartRateReviewPopupShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.HEART_RATE_REVIEW_POPUP_SHOWED.key, parameters)
            }

            fun logMemberHealthProfileShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.MEMBER_HEALTH_PROFILE_SHOWED.key, parameters)
            }

            fun logCurrentUserHealthProfileShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.CURRENT_USER_HEALTH_PROFILE_SHOWED.key, parameters)
            }

            /**
             * The last AppEvent helper; like the others, it goes through logEvent.
             */
            fun logFeedbackPopupShowed() {
                val parameters = Bundle()
                logEvent(AppEvent.FEEDBACK_POPUP_SHOWED.key, parameters)
            }

            /**
             * The single exit for every AppEvent helper. Nothing is sent unless app.releaseMode is
             * true and firebaseAnalytics has been created. Callers still build their Bundles in
             * other builds; those are simply discarded here.
             */
            private fun logEvent(eventName: String, parameters: Bundle) {
                if (app.releaseMode)
                    firebaseAnalytics?.logEvent(eventName, parameters)
            }
        }
    }

    /**
     * User properties set on the analytics instance. Their keys are also lowercased names; for
     * example, C_CIRCLE_MEMBER_COUNT becomes c_circle_member_count.
     */
    enum class UserProperty {
        APP_LANGUAGE,
        IS_INTERNAL_TESTER,
        HAS_PAID_PREMIUM_SUB,
        CIRCLE_COUNT,
        C_CIRCLE_PLACE_COUNT,
        C_CIRCLE_MEMBER_COUNT,
        IS_SIGNED_IN,
        SUB_SCREEN_VIEW_COUNT,
        APP_LAUNCH_COUNT,
        SUBSCRIBED_THEN_EXPIRED,
        HOURS_SINCE_CREATE_USER,
        SINGULAR_ENABLED;

        /**
         * Derived on each access with the same locale-independent lowercasing as the event keys.
         */
        val key: String
            get() = name.lowercase()

        /**
         * Each setter turns its argument into a String, because setUserProperty only accepts text
         * values. Booleans and Ints are converted here; counts that arrive as String are passed
         * unchanged.
         */
        companion object {
            fun logAppLanguage(appLanguage: String) {
                setUserProperty(UserProperty.APP_LANGUAGE.key, appLanguage)
            }

            // Booleans are sent as the text true or false.
            fun logIsInternalTester(isInternalTester: Boolean) {
                setUserProperty(UserProperty.IS_INTERNAL_TESTER.key, isInternalTester.toString())
            }

            fun logUserHasPaidPremiumSubscription(hasPaidPremiumSubscription: Boolean) {
                setUserProperty(
                    UserProperty.HAS_PAID_PREMIUM_SUB.key,
                    hasPaidPremiumSubscription.toString()
                )
            }

            // The count arrives already as a String and is passed unchanged, so any formatting is
            // up to the caller.
            fun logCircleCount(circleCount: String) {
                setUserProperty(UserProperty.CIRCLE_COUNT.key, circleCount)
            }

            fun logCurrentCircleMembersCount(currentCircleMembersCount: String) {
                setUserProperty(UserProperty.C_CIRCLE_MEMBER_COUNT.key, currentCircleMembersCount)
            }

            fun logCurrentCirclePlaceCount(currentCirclePlaceCount: String) {
                setUserProperty(UserProperty.C_CIRCLE_PLACE_COUNT.key, currentCirclePlaceCount)
            }

            fun logIsSignedIn(isSignedIn: Boolean) {
                setUserProperty(UserProperty.IS_SIGNED_IN.key, isSignedIn.toString())
            }

            fun logSubscriptionScreenViewCount(subscriptionScreenViewCount: String) {
                setUserProperty(UserProperty.SUB_SCREEN_VIEW_COUNT.key, subscriptionScreenViewCount)
            }

            // The Int is converted here; for example, 5 becomes "5".
            fun logAppLaunchCount(appLaunchCount: Int) {
                setUserProperty(UserProperty.APP_LAUNCH_COUNT.key, appLaunchCount.toString())
            }

            fun logUserSubscribedThenExpired(userSubscribedThenExpired: Boolean) {
                setUserProperty(
                    UserProperty.SUBSCRIBED_THEN_EXPIRED.key,
                    userSubscribedThenExpired.toString()
                )
            }

            // Takes no argument. It reads the current date from TimelineManager.getDate and the
            // creation timestamp of FirebaseManager.firebaseUser. The property is set only when
            // the date, the user, its metadata and the timestamp are all non-null; otherwise the
            // call silently does nothing.
            fun logHoursCountSinceCreateUser() {
                TimelineManager.getDate()?.let { date ->
                    FirebaseManager.firebaseUser?.metadata?.creationTimestamp?.let { createTime ->
                        val hoursSinceCreateUser =
                            DateUtils.getDateDiff(Date(createTime), date, TimeUnit.HOURS)
                        // The hour count comes from DateUtils.getDateDiff between the creation
                        // time and the timeline date, and is sent as text.
                        setUserProperty(
                            UserProperty.HOURS_SINCE_CREATE_USER.key,
                            hoursSinceCreateUser.toString()
                        )
                    }
                }
            }

            // The flag is sent as the text true or false under singular_enabled.
            fun logSingularEnabled(enabled: Boolean) {
                setUserProperty(UserProperty.SINGULAR_ENABLED.key, enabled.toString())
            }

            // No release-mode check here, unlike logEvent, so properties are set in any build once
            // the instance exists.
            private fun setUserProperty(name: String, value: String) {
                firebaseAnalytics?.setUserProperty(name, value)
            }
        }
    }

    /**
     * Source labels kept as plain strings. The parameter methods take String and store it
     * unchanged, so these values are sent verbatim, with spaces and capitals.
     */
    const val SOURCE_PARAM_BOTTOM_SHEET = "From bottom sheet in main screen"
    const val SOURCE_PARAM_MAP_SCREEN = "From map screen"
    const val SOURCE_PARAM_PLACES = "From places screen"
    const val SOURCE_PARAM_PLACE = "From place screen"
    const val SOURCE_PARAM_CIRCLE_MANAGEMENT = "From circle management screen"
    const val SOURCE_PARAM_EDIT_MEMBERS = "From edit members screen"
    const val SOURCE_PARAM_ROAD_SAFETY = "From road safety explanation screen"
    const val SOURCE_PARAM_RADIAL_MENU = "From radial menu"
    const val SOURCE_PARAM_DRIVE_SUMMARY_EXPLANATION_SCREEN =
        "From drive summary Explanation screen"
    const val SOURCE_PARAM_HISTORY = "From history member screen"
    const val SOURCE_PARAM_CHECK_IN = "From check in screen"
    const val SOURCE_PARAM_NO_STATUS_UPDATE_DIALOG = "From no status update dialog"
    /**
     * A generic label, not tied to a particular screen.
     */
    const val SOURCE_PARAM_DIALOG = "From dialog"
    const val SOURCE_PARAM_ACTIVATE_CIRCLE = "From activate circle"
    const val SOURCE_PARAM_SUBSCRIPTION = "From subscription screen"
    const val SOURCE_PARAM_HELP_SCREEN = "From help screen"
    const val SOURCE_PARAM_NOTIFICATIONS_SCREEN = "From notifications screen"
    const val SOURCE_PARAM_NOTIFICATION_DISMISSED =
        "Notification dismissed" // Notification related source
    const val SOURCE_PARAM_NOTIFICATION_CLICKED =
        "Notification clicked" // Notification related source
    /**
     * Three values describing how the offer screen was reached; they fit the offerScreenSource
     * argument of logOfferScreenShowed.
     */
    const val SOURCE_PARAM_OFFER_SCREEN_SHOWING_FROM_IN_APP = "From in app"
    const val SOURCE_PARAM_OFFER_SCREEN_SHOWING_FROM_DEEP_LINK = "From deep link"
    const val SOURCE_PARAM_OFFER_SCREEN_SHOWING_FROM_NOTIFICATION = "From notification"
}
