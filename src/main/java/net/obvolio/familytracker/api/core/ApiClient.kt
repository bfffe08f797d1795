/*
 * Sends authenticated HTTP calls to the app's API host, the consent host or the dynamic-link host,
 * and builds the URLs the app uses for its web pages and its MQTT host. Before each call, `call`
 * pulls app configuration when the timeline has no date or the user changed the clock. It then
 * restores the current user from preferences and refreshes the Firebase ID token when it is within
 * five minutes of expiry. That refresh runs under a mutex shared by every instance. Headers carry
 * the stored token as a Bearer authorization plus a cached device id. On an UnauthorizedException
 * the client either signs the user out or refreshes the token and configuration, then rethrows the
 * error.
 */
package net.obvolio.familytracker.api.core

import android.os.Build
import android.provider.Settings
import com.auth0.android.jwt.JWT
import com.google.firebase.FirebaseNetworkException
import com.google.gson.JsonElement
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.AppConfig
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.Device
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.manager.SignInStateManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.view.manager.LanguageManager

/**
 * Subclasses can change behaviour only through the open hooks getAuthenticationToken,
 * shouldFetchAppConfig and generateHeaders; the request flow itself is fixed in call.
 */
abstract class ApiClient {

    /**
     * Sends one request and suspends until ApiCaller's result is awaited. Null maps from callers
     * become empty maps before headers are built and the request is sent. Header creation receives
     * the unprefixed `api` path, while the token check and ApiCaller receive the full URL.
     */
    internal suspend fun call(
        api: String,
        requestBody: Map<out Any, Any?>? = HashMap<Any, Any>(),
        pathParameters: Map<String, Any?>? = HashMap<String, Any>(),
        queryParameters: Map<String, Any?>? = HashMap<String, Any>(),
        httpMethod: HttpMethod,
        checkAuthTokenValidity: Boolean = true,
        checkHasUser: Boolean = true,
        isApiConsent: Boolean = false,
        decodeUrl: Boolean = false,
        isMultipartFormData: Boolean = false,
        isDynamicLinkApi: Boolean = false
    ): JsonElement {

        var apiUrl = api

        // isApiConsent is checked first, so when both flags are true the consent host wins. With
        // default flags, api "api/account" becomes API_BASE_URL followed by "api/account".
        apiUrl = when {
            isApiConsent -> {
                consentHostUrl + apiUrl
            }
            isDynamicLinkApi -> {
                DYNAMIC_LINK_BASE_URL + apiUrl
            }
            else -> {
                API_BASE_URL + apiUrl
            }
        }

        Logger.debug("\uD83D\uDCE1 New apiUrl " + httpMethod + " > " + apiUrl + ", pathParameters = " + pathParameters + ", queryParameters = " + queryParameters + ", requestBody = " + requestBody + ", time: " + Date())

        try {

            // The configuration fetch happens even when both checkHasUser and
            // checkAuthTokenValidity are false.
            fetchAppConfigIfNeeded()

            if (checkHasUser) {
                // Lazily restores the in-memory user from the id saved in preferences; if it is
                // still null, the call fails as a client error before any network request.
                if (currentUser == null) {
                    val currentUserId = Preferences.currentUserId
                    currentUser = UserManager.getUser(currentUserId)
                }
                if (currentUser == null) {
                    throw ApiError.clientError("current user is null")
                }
            }

            if (checkAuthTokenValidity)
                // The string built here is only used in log messages; it is the method name, a
                // slash and the full URL.
                updateAuthenticationTokenIfNeededThreadSafe(httpMethod.toString() + "/" + apiUrl)

            // Headers are built after the token check, so they read the token that the check may
            // just have stored.
            val headers = getHttpHeaders(api, httpMethod, requestBody ?: HashMap<Any, Any>())

            return ApiCaller.call(
                apiUrl,
                requestBody ?: HashMap<Any, Any>(),
                pathParameters ?: HashMap<String, Any>(),
                queryParameters ?: HashMap<String, Any>(),
                httpMethod,
                headers,
                decodeUrl,
                isMultipartFormData
            ).await()

        } catch (e: ApiError) {

            // Only an UnauthorizedException starts recovery, but every ApiError is rethrown at the
            // end, so callers still see the failure. Exceptions that are not ApiError are not
            // caught here.
            if (e is UnauthorizedException) {
                try {

                    // A device change is detected either by error number 2 or by the server
                    // message text; either one is enough.
                    val isDeviceChanged = e.errorNumber == 2
                            || e.message.contains("User device changed! Please update your current deviceId first.")

                    if (isDeviceChanged) {

                        // The account is now bound to another device: notify the user and sign out
                        val timestamp = TimelineManager.getDate()?.toISO8601()
                            ?: throw RuntimeException("Current date is null")

                        // The notification payload holds the current timeline time in ISO 8601
                        // under the key "n_timestamp".
                        val params: HashMap<String, Any> =
                            hashMapOf("n_timestamp" to timestamp)

                        val notification = NotificationsManager.Notification(
                            NotificationsManager.incrementNotificationIdCounter(),
                            NotificationsManager.NotificationChannel.DEFAULT,
                            null,
                            Resources.getString(R.string.sign_out_notification_title),
                            Resources.getString(R.string.sign_out_notification_message),
                            Settings.System.DEFAULT_NOTIFICATION_URI.toString(),
                            FCMService.MessageType.SIGN_OUT,
                            params
                        )

                        NotificationsManager.showNotification(notification)

                        // Shows the notification before signing out, so the user is told why the
                        // session ended.
                        UserManager.signOutThenRestartIfNeeded(SignInStateManager.SignOutCause.DEVICE_ID_CHANGED_WHEN_REQUESTING_REMOTE_API)

                    } else {
                        // For any other unauthorized error, a token is requested with forceRefresh
                        // set to true, stored, and configuration is pulled again, so a later call
                        // uses fresh credentials.
                        val token = FirebaseManager.getFirebaseAuthenticationToken(true)
                        Preferences.lastReceivedFBTokenFromFB = token
                        AppConfig.pullConfigurations()
                    }

                } catch (exception: Exception) {
                    // Recovery failures are only logged, so the original ApiError is still the one
                    // thrown.
                    Logger.error(exception)
                }
            }

            throw e
        }
    }

    private suspend fun getHttpHeaders(
        apiUrl: String,
        httpMethod: HttpMethod,
        requestBody: Map<out Any, Any?>
    ): Map<String, String> {
        // Only a PATCH to the account endpoint uses a token taken from the request body's
        // "firebaseAuthToken" entry. If that value is missing or not a String, the safe cast gives
        // null and generateHeaders falls back to the stored token.
        return if (apiUrl == UPDATE_USER_API && httpMethod == HttpMethod.PATCH) {
            val firebaseAuthToken = requestBody["firebaseAuthToken"]
            generateHeaders(apiUrl, firebaseAuthToken as? String)
        } else {
            generateHeaders(apiUrl)
        }
    }

    suspend fun updateAuthenticationTokenIfNeededThreadSafe(apiUrl: String, forceRefresh: Boolean = false) {
        // The mutex lives in the companion, so refreshes are serialized across all clients. If a
        // refresh takes longer than 60 seconds it is cancelled, withTimeoutOrNull returns null,
        // and the method returns normally without a new token.
        updateTokenIfNeededMutex.withLock {
            withTimeoutOrNull(60000) { updateAuthenticationTokenIfNeeded(apiUrl, forceRefresh) } }
    }

    /**
     * Checks if new token should be generated
     */
    internal suspend fun updateAuthenticationTokenIfNeeded(apiUrl: String, forceRefresh: Boolean)
    {
        try {

            var shouldRefreshToken = forceRefresh
            var willExpire: Boolean
            Logger.debug("Checking if token should be updated for call $apiUrl")

            // With no user signed in there is nothing to refresh.
            if (currentUser == null)
                return

            if (!shouldRefreshToken) {

                val fbToken = Preferences.lastReceivedFBTokenFromFB

                if (fbToken != null) {
                    val jwt = JWT(fbToken)
                    var minsDiffDependingOnServerTime: Long = 0
                    var minsDiffDependingOnUserClockTime: Long = 0
                    val expiresAt = jwt.expiresAt

                    // Example: if the token expires in 4 minutes by server time but in 10 by the
                    // device clock, 4 < 5 makes willExpire true. A token with no expiry claim is
                    // always treated as expiring.
                    willExpire = if (expiresAt != null) {
                        // A missing timeline date throws here; the catch below turns it into a
                        // client ApiError.
                        val currentDate = TimelineManager.getDate()
                            ?: throw RuntimeException("Current Date is null")
                        minsDiffDependingOnServerTime =
                            DateUtils.getDateDiff(currentDate, expiresAt, TimeUnit.MINUTES)
                        minsDiffDependingOnUserClockTime =
                            DateUtils.getDateDiff(Date(), expiresAt, TimeUnit.MINUTES)
                        minsDiffDependingOnServerTime < 5 || minsDiffDependingOnUserClockTime < 5
                    } else
                        true


                    if (willExpire) {
                        val message = "Token will expire soon, so we will request " +
                                "new one from FB, willExpire = " + willExpire + ", " +
                                "minsDiffDependingOnServerTime = " +
                                minsDiffDependingOnServerTime + " or " +
                                "minsDiffDependingOnUserClockTime = " +
                                minsDiffDependingOnUserClockTime + ", for call $apiUrl!"
                        Logger.debug(message)
                        CrashlyticsManager.log(message)
                        shouldRefreshToken = true
                    } else
                        CrashlyticsManager.log("Firebase auth token hasn't expired. It expires at " + jwt.expiresAt +"!")
                } else
                    shouldRefreshToken = true
            }

            // Network availability is checked only when a refresh is needed, so a valid token
            // still works offline.
            if (shouldRefreshToken && !NetworkUtils.isNetworkAvailable()) {
                CrashlyticsManager.logException(Exception("No internet connection when get new token from firebase"))
                throw RuntimeException("No internet connection when get new token from firebase")
            }

            if (!shouldRefreshToken)
                return

            val token: String? = getAuthenticationToken(shouldRefreshToken)
            Logger.debug("New fb token generated, for call $apiUrl")

            // A null token leaves the previously stored token in place.
            if (token == null)
                return

            Preferences.lastReceivedFBTokenFromFB = token

        } catch (exception: Exception) {
            // Cancellation is rethrown unchanged so that coroutine cancellation and the 60-second
            // timeout still work instead of being turned into an ApiError.
            if (exception is CancellationException) throw exception
            Logger.error(exception)

            if (exception is FirebaseNetworkException)
                CrashlyticsManager.logException(Exception("Network error,error message:" + exception.message))
            else
                CrashlyticsManager.logException(exception)


            // Every other failure, including no network, reaches the caller as a client ApiError
            // carrying the original message.
            throw ApiError.clientError("Error when trying get new authentication token, error message:" + exception.message)
        }
    }

    open suspend fun getAuthenticationToken(forceRefresh: Boolean = false): String? {
        return FirebaseManager.getFirebaseAuthenticationToken(forceRefresh)
    }

    /**
     * A fetch is needed when TimelineManager has no date or preferences record that the user
     * changed the time without a fresh configuration.
     */
    open fun shouldFetchAppConfig(): Boolean {
        val currentDate = TimelineManager.getDate()
        val userChangedTimeWithoutGettingAppConfig = Preferences.isUserChangedTimeWithoutGettingAppConfig
        return currentDate == null || userChangedTimeWithoutGettingAppConfig
    }

    /**
     * get app config if current time is null or user changed time
     */
    private suspend fun fetchAppConfigIfNeeded() {

        if (shouldFetchAppConfig()) {
            CrashlyticsManager.log("System clock restarted without getting new time data = " + Preferences.isSystemClockRestartedWithoutGettingNewTimeData)
            CrashlyticsManager.log("User changed time = " + Preferences.isUserChangedTimeWithoutGettingAppConfig)
            AppConfig.pullConfigurations()
            Logger.debug("Get configuration api called because current time is null or the user changed time")
        }
    }

    open suspend fun generateHeaders(api: String, firebaseAuthenticationToken: String? = null): Map<String, String> {

        val headers = HashMap<String, String>()

        // The explicit token takes precedence over the stored one. An IllegalArgumentException
        // thrown here is not an ApiError, so call's catch block lets it pass through without
        // recovery.
        val firebaseToken = firebaseAuthenticationToken
            ?: Preferences.lastReceivedFBTokenFromFB
            ?: throw IllegalArgumentException("Firebase authentication token cannot be null!")

        // The device id is read from Device once and then cached in preferences for later calls.
        val deviceId = Preferences.deviceId ?: Device.deviceId.also { Preferences.deviceId = it }

        // The value has the form "Bearer <token>".
        headers[KEY_HEADER_AUTHORIZATION] = BEARER + " " + firebaseToken
        headers[KEY_HEADER_DEVICE_ID] = deviceId

        return headers
    }

    companion object {

        const val KEY_HEADER_AUTHORIZATION = "Authorization"
        const val BEARER = "Bearer"
        private const val consentHostUrl = "https://consent.vendor.example/"

        private const val developmentDomain = "api-dev.vendor.example"
        /**
         * Read once when the companion is initialised, whereas mqttPort is read again on every
         * access to hostUrlForMQTT.
         */
        private val productionDomain:String = RemoteConfigManager.domainName
        private const val KEY_HEADER_DEVICE_ID = "Obvolio-Device-ID"
        private const val UPDATE_USER_API = "api/account"
        private const val DYNAMIC_LINK_BASE_URL = "https://dynalinks.app/"
        private val updateTokenIfNeededMutex: Mutex = Mutex()


        /**
         * Development uses the development domain with a fixed port; otherwise the production
         * domain and the remotely configured MQTT port are used.
         */
        val hostUrlForMQTT: String
            get() = if(app.shouldUseServerDevelopEnvironment())
                "$developmentDomain" + ":" + "38884"
            else
                productionDomain+":"+RemoteConfigManager.mqttPort

        /**
         * Recomputed on each access, so switching environments changes the base URL right away.
         */
        private val API_BASE_URL get() = "https://" + hostUrl + "/"

        val hostUrl: String get() = if (app.shouldUseServerDevelopEnvironment())
            developmentDomain
        else
            productionDomain

        /**
         * A stored prefix replaces the API base URL. With no prefix, the privacy page becomes
         * API_BASE_URL + "pages/privacy-policy".
         */
        private val WEB_PAGE_FORMAT: String get() {
            val webPagePrefix = when(val prefix = Preferences.prefixOfWebPages) {
                null -> API_BASE_URL
                else -> prefix
            }

            return "${webPagePrefix}pages/%s"
        }

        val privacyPolicyUrl: String get() = String.format(Locale.ROOT, WEB_PAGE_FORMAT, "privacy-policy")

        val faqPageUrl: String get() {
            // The language query goes inside the %s argument, which gives "pages/faq?lang="
            // followed by the locale.
            val languageCode = "?lang=" + LanguageManager.getLanguageLocale()
            return String.format(Locale.ROOT, WEB_PAGE_FORMAT, "faq$languageCode")
        }

        val termOfServicesPageUrl: String get() = String.format(Locale.ROOT, WEB_PAGE_FORMAT, "terms-of-use")

        /**
         * Reuses the privacy policy URL and adds a fragment for the children's privacy section.
         */
        val consentFormUrl: String get()=  privacyPolicyUrl+"#children-privacy"

        val locationAccuracyGuidePageUrl: String get() {
            // The anchor is built from the device brand, so a Build.BRAND of X gives
            // "location-accuracy-guide#X-device-guide".
            return String.format(Locale.ROOT, WEB_PAGE_FORMAT, "location-accuracy-guide#" + Build.BRAND + "-device-guide")
        }

    }
}
