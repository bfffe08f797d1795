/*
 * Turns API failures into exception reports handed to CrashlyticsManager, picking a private
 * logging method by failure kind and endpoint. A 401 is routed by a numeric error code, or by the
 * server message when there is no code. A 404, 422, 500 or timeout is routed by stripping the
 * https host prefix built from ApiClient.hostUrl off the request URL and matching the remaining
 * path against the private path constants. Every route ends in the same call, which wraps the
 * message in a new Exception, so routes differ only in which wrapper method appears in that
 * exception's stack trace. Input that matches no branch is dropped without any report.
 */
package net.obvolio.familytracker.app.manager

import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.service.CrashlyticsManager

/**
 * Holds no mutable state, so entry points need no setup or call order. The one outside value they
 * depend on is ApiClient.hostUrl, which must still hold the host the failed request was sent to.
 */
object CrashlyticsApiErrorManager {
    /**
     * Codes 0, 1 and 2 each go to the wrapper named in their branch. Any other number, such as 3
     * or -1, matches nothing, and because this when has no else, no report is made.
     */
    fun log401ApiError(errorNumber: Int?, error: String) {
        when (errorNumber) {
            0 -> log401BadHeaderError(error)
            1 -> log401ExpiredTokenError(error)
            2 -> log401DeviceChangedError(error)
            // Without an error number, a device change is recognised by its message
            null -> when (error.contains(USER_DEVICE_CHANGED_ERROR_MESSAGE)) {
                true -> log401DeviceChangedError(error)
                // Every null-code 401 whose message lacks the device-changed sentence ends up
                // here, so this branch also collects unrelated 401 texts.
                false -> log401ExpiredTokenError(error)
            }
        }
    }

    // The account endpoint has no 404 logging
    fun log404ApiError(apiUrl: String, error: String) {
        // The host is read from ApiClient on every call, so the prefix follows whatever value it
        // holds at that moment. The trailing slash is what lets the constants be written without a
        // leading slash.
        val serviceUrl = "https://${ApiClient.hostUrl}/"
        when (apiUrl.removePrefix(serviceUrl)) {
            CONFIG_API -> log404ConfigApiError(error)
            ALERT_BROADCASTS_API -> log404AlertBroadcastsApiError(error)
            EXTERNAL_ALERT_CONTACTS_API -> log404ExternalAlertContactsApiError(error)
            GET_POST_CIRCLES_API -> log404GetOrPostCirclesApiError(error)
            // String equality matches only the literal text, placeholder included. The caller must
            // therefore pass ".../api/circles/{id}" as written; a filled-in path such as
            // "api/circles/42" matches no branch. The same holds for every constant containing
            // {id} or {code}.
            UPDATE_DELETE_CIRCLES_API -> log404UpdateOrDeleteCirclesApiError(error)
            GET_POST_MEMBERS_SHIPS_API -> log404GetOrPostMemberShipsApiError(error)
            UPDATE_DELETE_MEMBERS_SHIPS_API -> log404UpdateOrDeleteMemberShipsApiError(error)
            GET_HISTORY_API -> log404GetHistoryApiError(error)
            GET_NOTIFICATIONS_API -> log404InAppNotificationsApiError(error)
            POST_INVITES_API -> log404PostInvitesApiError(error)
            GET_INVITES_API -> log404GetInvitesApiError(error)
            GET_POST_PLACES_API -> log404GetOrPostPlacesApiError(error)
            UPDATE_DELETE_PLACES_API -> log404UpdateOrDeletePlacesApiError(error)
            SUBSCRIPTIONS_API -> log404SubscriptionsApiError(error)
            AVAILABLE_SUBSCRIPTION_POST_API -> log404AvailableSubscriptionsApiError(error)
            WATCH_RULE_API -> log404WatchRuleApiError(error)
            LAST_STATE_POST_API -> log404UpdateRequestsApiError(error)
            RING_MEMBER_DEVICE_POST_API -> log404RingRequestsApiError(error)
            GET_LAST_EVENT_API -> log404TimeLineLastEventApiError(error)
            // The extensions paths are matched after removing the same API host prefix. A
            // geocoding or signing URL on any other host therefore never reaches these branches.
            REQUEST_UPLOAD_URL_API -> log404S3ApiError(error)
            GOOGLE_API -> log404GeocodingGoogleApiError(error)
            // The when is a statement with no else, so an unmatched path is a silent no-op rather
            // than an error.
            NOMINATIM_API -> log404GeocodingNominatimApiError(error)
        }
    }

    /**
     * Same routing as the 404 method, but with 23 branches, because ACCOUNT_API is included here.
     */
    fun log422ApiError(apiUrl: String, error: String) {
        val serviceUrl = "https://${ApiClient.hostUrl}/"
        when (apiUrl.removePrefix(serviceUrl)) {
            CONFIG_API -> log422ConfigApiError(error)
            ALERT_BROADCASTS_API -> log422AlertBroadcastsApiError(error)
            EXTERNAL_ALERT_CONTACTS_API -> log422ExternalAlertContactsApiError(error)
            GET_POST_CIRCLES_API -> log422GetOrPostCirclesApiError(error)
            UPDATE_DELETE_CIRCLES_API -> log422UpdateOrDeleteCirclesApiError(error)
            GET_POST_MEMBERS_SHIPS_API -> log422GetOrPostMemberShipsApiError(error)
            UPDATE_DELETE_MEMBERS_SHIPS_API -> log422UpdateOrDeleteMemberShipsApiError(error)
            GET_HISTORY_API -> log422GetHistoryApiError(error)
            GET_NOTIFICATIONS_API -> log422InAppNotificationsApiError(error)
            POST_INVITES_API -> log422PostInvitesApiError(error)
            GET_INVITES_API -> log422GetInvitesApiError(error)
            GET_POST_PLACES_API -> log422GetOrPostPlacesApiError(error)
            UPDATE_DELETE_PLACES_API -> log422UpdateOrDeletePlacesApiError(error)
            SUBSCRIPTIONS_API -> log422SubscriptionsApiError(error)
            AVAILABLE_SUBSCRIPTION_POST_API -> log422AvailableSubscriptionsApiError(error)
            ACCOUNT_API -> log422AccountApiError(error)
            WATCH_RULE_API -> log422WatchRuleApiError(error)
            LAST_STATE_POST_API -> log422UpdateRequestsApiError(error)
            RING_MEMBER_DEVICE_POST_API -> log422RingRequestsApiError(error)
            GET_LAST_EVENT_API -> log422TimeLineLastEventApiError(error)
            REQUEST_UPLOAD_URL_API -> log422S3ApiError(error)
            GOOGLE_API -> log422GeocodingGoogleApiError(error)
            NOMINATIM_API -> log422GeocodingNominatimApiError(error)
        }
    }

    /**
     * Routes 500 responses through the same prefix strip and exact path match. Like the 422
     * method, it includes ACCOUNT_API, and an unmatched path logs nothing.
     */
    fun log500ApiError(apiUrl: String, error: String) {
        val serviceUrl = "https://${ApiClient.hostUrl}/"
        when (apiUrl.removePrefix(serviceUrl)) {
            CONFIG_API -> log500ConfigApiError(error)
            ALERT_BROADCASTS_API -> log500AlertBroadcastsApiError(error)
            EXTERNAL_ALERT_CONTACTS_API -> log500ExternalAlertContactsApiError(error)
            GET_POST_CIRCLES_API -> log500GetOrPostCirclesApiError(error)
            UPDATE_DELETE_CIRCLES_API -> log500UpdateOrDeleteCirclesApiError(error)
            GET_POST_MEMBERS_SHIPS_API -> log500GetOrPostMemberShipsApiError(error)
            UPDATE_DELETE_MEMBERS_SHIPS_API -> log500UpdateOrDeleteMemberShipsApiError(error)
            GET_HISTORY_API -> log500GetHistoryApiError(error)
            GET_NOTIFICATIONS_API -> log500InAppNotificationsApiError(error)
            POST_INVITES_API -> log500PostInvitesApiError(error)
            GET_INVITES_API -> log500GetInvitesApiError(error)
            GET_POST_PLACES_API -> log500GetOrPostPlacesApiError(error)
            UPDATE_DELETE_PLACES_API -> log500UpdateOrDeletePlacesApiError(error)
            SUBSCRIPTIONS_API -> log500SubscriptionsApiError(error)
            AVAILABLE_SUBSCRIPTION_POST_API -> log500AvailableSubscriptionsApiError(error)
            ACCOUNT_API -> log500AccountApiError(error)
            WATCH_RULE_API -> log500WatchRuleApiError(error)
            LAST_STATE_POST_API -> log500UpdateRequestsApiError(error)
            RING_MEMBER_DEVICE_POST_API -> log500RingRequestsApiError(error)
            GET_LAST_EVENT_API -> log500TimeLineLastEventApiError(error)
            REQUEST_UPLOAD_URL_API -> log500S3ApiError(error)
            GOOGLE_API -> log500GeocodingGoogleApiError(error)
            NOMINATIM_API -> log500GeocodingNominatimApiError(error)
        }
    }

    /**
     * Timeouts are keyed by URL just like status errors. The caller must pass the request URL even
     * though no response arrived.
     */
    fun logTimeOutApiError(apiUrl: String, error: String) {
        val serviceUrl = "https://${ApiClient.hostUrl}/"
        when (apiUrl.removePrefix(serviceUrl)) {
            CONFIG_API -> logTimeOutConfigApiError(error)
            ALERT_BROADCASTS_API -> logTimeOutAlertBroadcastsApiError(error)
            EXTERNAL_ALERT_CONTACTS_API -> logTimeOutExternalAlertContactsApiError(error)
            GET_POST_CIRCLES_API -> logTimeOutGetOrPostCirclesApiError(error)
            UPDATE_DELETE_CIRCLES_API -> logTimeOutUpdateOrDeleteCirclesApiError(error)
            GET_POST_MEMBERS_SHIPS_API -> logTimeOutGetOrPostMemberShipsApiError(error)
            UPDATE_DELETE_MEMBERS_SHIPS_API -> logTimeOutUpdateOrDeleteMemberShipsApiError(error)
            GET_HISTORY_API -> logTimeOutGetHistoryApiError(error)
            GET_NOTIFICATIONS_API -> logTimeOutInAppNotificationsApiError(error)
            POST_INVITES_API -> logTimeOutPostInvitesApiError(error)
            GET_INVITES_API -> logTimeOutGetInvitesApiError(error)
            GET_POST_PLACES_API -> logTimeOutGetOrPostPlacesApiError(error)
            UPDATE_DELETE_PLACES_API -> logTimeOutUpdateOrDeletePlacesApiError(error)
            SUBSCRIPTIONS_API -> logTimeOutSubscriptionsApiError(error)
            AVAILABLE_SUBSCRIPTION_POST_API -> logTimeOutAvailableSubscriptionsApiError(error)
            ACCOUNT_API -> logTimeOutAccountApiError(error)
            WATCH_RULE_API -> logTimeOutWatchRuleApiError(error)
            LAST_STATE_POST_API -> logTimeOutUpdateRequestsApiError(error)
            RING_MEMBER_DEVICE_POST_API -> logTimeOutRingRequestsApiError(error)
            GET_LAST_EVENT_API -> logTimeOutTimeLineLastEventApiError(error)
            REQUEST_UPLOAD_URL_API -> logTimeOutS3ApiError(error)
            GOOGLE_API -> logTimeOutGeocodingGoogleApiError(error)
            NOMINATIM_API -> logTimeOutGeocodingNominatimApiError(error)
        }
    }

    /**
     * The catch-all entry point needs no URL or code, so it always reports. The caller has to
     * choose it for failures that the keyed methods would drop.
     */
    fun logAnotherApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    /**
     * Reached for code 1, and for a null-code 401 without the device-changed sentence. The
     * Exception is built inside this wrapper, so its captured stack trace names this method as the
     * place it was created.
     */
    private fun log401ExpiredTokenError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    /**
     * Reached for code 2, or when the message contains USER_DEVICE_CHANGED_ERROR_MESSAGE with no
     * code. The message text is passed on unchanged.
     */
    private fun log401DeviceChangedError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    /**
     * Reached only through code 0. The null-code path never leads here.
     */
    private fun log401BadHeaderError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    /**
     * Each 404 wrapper below has the same body. The endpoint shows up only as this method's frame
     * in the new Exception's stack trace, not in the message.
     */
    private fun log404ConfigApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log404AlertBroadcastsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log404ExternalAlertContactsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log404GetOrPostCirclesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log404UpdateOrDeleteCirclesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log404GetOrPostMemberShipsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log404UpdateOrDeleteMemberShipsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log404GetHistoryApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log404InAppNotificationsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log404PostInvitesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log404GetInvitesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log404GetOrPostPlacesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log404UpdateOrDeletePlacesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    /**
     * Called only for an exact "api/subscriptions" path. The availability-check endpoint has its
     * own wrapper below.
     */
    private fun log404SubscriptionsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log404AvailableSubscriptionsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log404WatchRuleApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log404UpdateRequestsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log404RingRequestsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log404TimeLineLastEventApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    /**
     * Reached for the "extensions/sign-s3-url" path once the host prefix has been stripped.
     */
    private fun log404S3ApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log404GeocodingGoogleApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log404GeocodingNominatimApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    /**
     * The 422 wrappers mirror the 404 set one for one, plus an account wrapper. Each logs only the
     * error text it receives.
     */
    private fun log422ConfigApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422AlertBroadcastsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422ExternalAlertContactsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422GetOrPostCirclesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422UpdateOrDeleteCirclesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422GetOrPostMemberShipsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422UpdateOrDeleteMemberShipsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422GetHistoryApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422InAppNotificationsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422PostInvitesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422GetInvitesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422GetOrPostPlacesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422UpdateOrDeletePlacesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422SubscriptionsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422AvailableSubscriptionsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    /**
     * Has no 404 counterpart, since log404ApiError has no ACCOUNT_API branch.
     */
    private fun log422AccountApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422WatchRuleApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422UpdateRequestsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422RingRequestsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422TimeLineLastEventApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422S3ApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422GeocodingGoogleApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log422GeocodingNominatimApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    /**
     * The 500 wrappers follow the same pattern: a new Exception built from the message and passed
     * to CrashlyticsManager.logException, with nothing added.
     */
    private fun log500ConfigApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500AlertBroadcastsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500ExternalAlertContactsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500GetOrPostCirclesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500UpdateOrDeleteCirclesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500GetOrPostMemberShipsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500UpdateOrDeleteMemberShipsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500GetHistoryApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500InAppNotificationsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500PostInvitesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500GetInvitesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500GetOrPostPlacesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500UpdateOrDeletePlacesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500SubscriptionsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500AvailableSubscriptionsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    /**
     * Reached only when the stripped path is exactly "api/account".
     */
    private fun log500AccountApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500WatchRuleApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500UpdateRequestsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500RingRequestsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500TimeLineLastEventApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500S3ApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500GeocodingGoogleApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun log500GeocodingNominatimApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    /**
     * The timeout wrappers receive whatever error text the caller built for the timeout, and wrap
     * it in the same way as the status errors.
     */
    private fun logTimeOutConfigApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun logTimeOutAlertBroadcastsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun logTimeOutExternalAlertContactsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun logTimeOutGetOrPostCirclesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun logTimeOutUpdateOrDeleteCirclesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun logTimeOutGetOrPostMemberShipsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun logTimeOutUpdateOrDeleteMemberShipsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun logTimeOutGetHistoryApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun logTimeOutInAppNotificationsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun logTimeOutPostInvitesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun logTimeOutGetInvitesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun logTimeOutGetOrPostPlacesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun logTimeOutUpdateOrDeletePlacesApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun logTimeOutSubscriptionsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun logTimeOutAvailableSubscriptionsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    /**
     * Account timeouts are logged, unlike account 404s.
     */
    private fun logTimeOutAccountApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun logTimeOutWatchRuleApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun logTimeOutUpdateRequestsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun logTimeOutRingRequestsApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun logTimeOutTimeLineLastEventApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun logTimeOutS3ApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    private fun logTimeOutGeocodingGoogleApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    /**
     * This is the last wrapper. Every route in the object, the 401 and catch-all ones included,
     * reduces to this same single call.
     */
    private fun logTimeOutGeocodingNominatimApiError(error: String) {
        CrashlyticsManager.logException(Exception(error))
    }

    /**
     * These paths are compared for exact equality against the request URL after its host prefix is
     * removed, so each one must match the caller's path character for character, with no leading
     * slash.
     */
    private const val CONFIG_API = "api/config"
    private const val ALERT_BROADCASTS_API = "api/alert-broadcasts"
    private const val EXTERNAL_ALERT_CONTACTS_API = "api/external-alert-contacts"
    private const val GET_POST_CIRCLES_API = "api/circles"
    /**
     * The braces are literal characters in the comparison, not a pattern, so they match only a URL
     * that still carries "{id}".
     */
    private const val UPDATE_DELETE_CIRCLES_API = "api/circles/{id}"
    private const val GET_POST_MEMBERS_SHIPS_API = "api/memberships"
    private const val UPDATE_DELETE_MEMBERS_SHIPS_API = "api/memberships/{id}"
    private const val GET_HISTORY_API = "api/timeline-history"
    private const val GET_NOTIFICATIONS_API = "api/timeline-notifications"
    private const val POST_INVITES_API = "api/invites"
    /**
     * POST_INVITES_API and GET_INVITES_API differ only by the "{code}" suffix. An invite URL with
     * a real code in place of it matches neither.
     */
    private const val GET_INVITES_API = "api/invites/{code}"
    private const val GET_POST_PLACES_API = "api/places"
    private const val UPDATE_DELETE_PLACES_API = "api/places/{id}"
    private const val SUBSCRIPTIONS_API = "api/subscriptions"
    /**
     * This is the longest path. It still has to match in full, since only equality is used.
     */
    private const val AVAILABLE_SUBSCRIPTION_POST_API = "api/subscription-availability-check-requests"
    private const val ACCOUNT_API = "api/account"
    private const val WATCH_RULE_API = "api/watch-rules"
    private const val LAST_STATE_POST_API = "api/update-requests"
    private const val RING_MEMBER_DEVICE_POST_API = "api/ring-requests"
    private const val GET_LAST_EVENT_API = "api/timeline-last-event"
    /**
     * The paths from here on start with "extensions/" rather than "api/", yet they are still
     * stripped with the same host prefix.
     */
    private const val REQUEST_UPLOAD_URL_API = "extensions/sign-s3-url"
    private const val GOOGLE_API = "extensions/geocoding/google"
    private const val NOMINATIM_API = "extensions/geocoding/nominatim"

    /**
     * This is public, unlike the path constants. log401ApiError tests for the whole sentence,
     * trailing period included, as a substring of the 401 message.
     */
    const val USER_DEVICE_CHANGED_ERROR_MESSAGE = "User device changed! Please update your current deviceId first."
}
