/*
 * Wraps the account endpoints of the backend behind suspend functions that switch to a background
 * dispatcher and hand off to private request helpers. The shared `call` and header logic come from
 * `ApiClient`; header generation is overridden so one pre-sign-in endpoint goes out without auth
 * headers. Creating an account checks the required fields, sends a body with a nested initial
 * config, parses the reply into the own user, then tries to push further config values. Deleting
 * removes the account on the server before the local row. Server failures arrive as `ApiError`,
 * and several paths rethrow them wrapped in a `RuntimeException`.
 */
package net.obvolio.familytracker.api.client

import android.net.Uri
import android.os.Build
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers.Default
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.data.database.entity.UserConfig
import net.obvolio.familytracker.app.data.database.entity.UserHealthProfile
import net.obvolio.familytracker.app.enums.MapType
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.getBoolean
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.LanguageManager

/**
 * A single shared instance, so every caller uses the same `ApiClient` setup for requests and
 * headers.
 */
object UserApiClient : ApiClient() {

    /**
     * JSON field names used in request and response bodies.
     */
    private const val KEY_LANG = "lang"
    private const val KEY_OS = "os"
    private const val KEY_OS_VERSION = "osVersion"
    private const val ANDROID = "Android"
    /**
     * Internal rather than private, so other code in the module can read or write these fields by
     * the same names.
     */
    internal const val KEY_FIREBASE_TOKEN = "firebaseAuthToken"
    private const val KEY_ID = "id"
    private const val KEY_NAME = "name"
    private const val KEY_EMAIL = "email"
    private const val KEY_AGE = "age"
    private const val KEY_GENDER = "gender"
    private const val KEY_HEIGHT = "height"
    private const val KEY_BLOOD_TPE = "bloodType"
    private const val KEY_WEIGHT = "weight"
    private const val KEY_ALLERGIES = "allergies"
    private const val KEY_CHRONIC_DISEASES = "chronicDiseases"
    private const val KEY_SEX = "sex"
    private const val KEY_PHONE_NUMBER = "phoneNumber"
    private const val KEY_COUNTRY_CODE = "countryCode"
    private const val KEY_DEVICE_ID = "deviceId"
    private const val KEY_DEVICE_NAME = "deviceName"
    private const val KEY_PICTURE = "picture"
    private const val KEY_SUBJECT = "subject"
    private const val KEY_DESCRIPTION = "description"
    private const val KEY_IMAGES = "images"
    private const val KEY_FCM_TOKEN_EXPIRED = "FCMTokenExpired"
    private const val KEY_FIREBASE_MESSAGING_TOKEN = "fcmToken"
    private const val KEY_LAST_SING_IN_TIMESTAMP = "lastSignInTimestamp"
    private const val KEY_CONFIGURATION = "config"
    private const val KEY_APP_LAUNCH_COUNT = "appLaunchCount"
    internal const val KEY_CHAT_SUPPORT = "chatSupport"
    internal const val KEY_NOTIFICATION_MARKETING = "notificationMarketing"
    internal const val KEY_EMAIL_MARKETING = "emailMarketing"
    private const val KEY_FREEMIUM_CIRCLE_COUNT = "freemiumCircleCount"
    private const val KEY_DATA_SHARING_ENABLED = "dataSharingEnabled"
    private const val KEY_LOCATION_ACCURACY_STICKY_NOTIFICATION_ENABLED = "locationAccuracyStickyNotificationEnabled"
    private const val KEY_IMPERIAL_UNIT = "imperialUnit"
    private const val KEY_APP_LANGUAGE = "appLanguage"
    private const val KEY_APP_VERSION = "appVersion"
    private const val KEY_SUBSCRIPTION_SCREEN_VIEW_COUNT = "subscriptionScreenViewCount"
    private const val KEY_MAP_TYPE = "preferredMapType"
    private const val KEY_IS_ABOVE_SIXTEEN = "isAboveSixteen"
    private const val KEY_IS_ABOVE_THIRTEEN = "isAboveThirteen"
    private const val KEY_CONSENT = "consent"
    private const val KEY_DARK_MODE_ENABLED = "darkModeEnabled"
    private const val KEY_LOCALLY_CANCELED_SUBSCRIPTIONS_IDS = "locallyCanceledSubscriptionIds"
    private const val KEY_APP_OPEN_PASSWORD = "appOpenPassword"
    private const val KEY_HEALTH_PROFILE = "healthProfile"
    private const val KEY_IS_PHONE_AUTHENTICATION_ALLOWED = "isAuthAllowed"

    /**
     * Endpoint paths passed to `call`; the phone-auth path is also matched by substring in
     * `generateHeaders`.
     */
    private const val ACCOUNT_API = "api/account"
    private const val PHONE_AUTH_API = "extensions/is-phone-number-auth-allowed"
    private const val SEND_SUPPORT_EMAIL_API = "api/support-email"
    private const val VERIFY_EMAIL_API = "extensions/email-verification-requests"

    /**
     * Runs the blocking `loadUser` on the IO dispatcher so callers can invoke it from the main
     * thread.
     */
    suspend fun getUser(): User = withContext(IO){ loadUser() }

    suspend fun createUser(
        deviceId: String,
        deviceName: String,
        fcmToken: String? = null,
        firebaseAuthToken: String,
        userName: String,
        avatarUrl: String? = null,
        gender: String? = null
    ): User = withContext(IO){
        createUserRequest(deviceId, deviceName, firebaseAuthToken, userName, avatarUrl, fcmToken, gender)
    }

    /**
     * The default `firebaseAuthToken` is read from `Preferences` on each call, since Kotlin
     * evaluates default arguments at call time.
     */
    suspend fun updateUser(
        fcmToken: String?,
        avatarUrl: String?,
        deviceId: String? = null,
        deviceName: String? = null,
        firebaseAuthToken: String? = Preferences.lastReceivedFBTokenFromFB,
        name: String? = null,
        gender: String? = null,
        lastSignInTimestamp: String? = null,
        checkAuthTokenValidity: Boolean = true
    ): User = withContext(IO){
        // The helper takes its arguments in a different order from this signature (`fcmToken`
        // third, `avatarUrl` sixth), so edits must keep the two lists aligned.
        updateUserRequest(deviceId, deviceName, fcmToken, firebaseAuthToken, name, avatarUrl, gender, lastSignInTimestamp, checkAuthTokenValidity)
    }

    suspend fun getUserConfig(): UserConfig = withContext(IO){ loadUserConfig() }

    suspend fun updateUserConfig(
        userConfig: UserConfig?,
        dataSharingEnabled: Boolean? = null,
        isImperialUnit: Boolean? = null,
        freemiumCircleCount: Int? = null,
        appVersion: String? = null,
        appLaunchCount: Int? = null,
        appLanguage: String? = null,
        isAboveSixteen: Boolean? = null,
        isAboveThirteen: Boolean? = null,
        preferredMapType: MapType? = null,
        os: String? = null,
        osVersion: String? = null,
        subscriptionScreenViewCount: Int? = null,
        consentMap: HashMap<String, Boolean?>? = null,
        darkModeEnabled: Boolean? = null,
        locationAccuracyStickyNotificationEnabled: Boolean? = null,
        locallyCanceledSubscriptionsIds: List<String>? = null,
        appOpenPassword: String? = null,
        adsEnabled: Boolean? = null
    ): User = withContext(IO) {
        // Arguments are passed by position, so this order must match the helper's parameter list.
        // Here `appLanguage` comes before `appLaunchCount` and `userConfig` is near the end,
        // unlike the public signature.
        updateUserConfigRequest(
            dataSharingEnabled,
            isImperialUnit,
            freemiumCircleCount,
            appVersion,
            appLanguage,
            appLaunchCount,
            isAboveSixteen,
            isAboveThirteen,
            preferredMapType,
            os,
            osVersion,
            subscriptionScreenViewCount,
            consentMap,
            darkModeEnabled,
            locationAccuracyStickyNotificationEnabled,
            locallyCanceledSubscriptionsIds,
            appOpenPassword,
            userConfig,
            adsEnabled
        )
    }

    suspend fun updateUserHealthProfile(
        userHealthProfile: UserHealthProfile
    ): UserHealthProfile? = withContext(IO) { updateUserHealthProfileRequest(userHealthProfile) }

    suspend fun stopServerNotifications(): Boolean = withContext(IO){ stopServerNotificationsRequest() }

    suspend fun deleteCurrentUser(): Boolean = withContext(IO){ deleteCurrentUserRequest() }

    /**
     * Runs on `Default` rather than `IO`, unlike the other wrappers.
     */
    suspend fun getOwnUserFromResponse(userJsonObject: JsonObject): User = withContext(Default){ ownUserFromResponse(userJsonObject) }

    /**
     * `saveLocally` defaults to true, so callers must pass false explicitly to parse without
     * keeping the result.
     */
    suspend fun getUserFromResponse(userJsonObject: JsonObject, saveLocally: Boolean = true): User = withContext(IO){ userFromResponse(userJsonObject, saveLocally) }

    suspend fun getUserHealthProfileFromResponse(healthProfileJsonObject: JsonObject, userId: String): UserHealthProfile? = withContext(IO){ userHealthProfileFromResponse(healthProfileJsonObject, userId) }

    suspend fun getUserConfigurationFromResponse(userJsonObject: JsonObject, userId: String): UserConfig = withContext(IO){ userConfigurationFromResponse(userJsonObject, userId) }

    /**
     * Answers whether a phone number may be used to sign in, before any user exists.
     */
    suspend fun canAuthenticateWithPhoneNumber(phoneNumber: String, countryCode: String): Boolean = withContext(IO){
        try {
            val params = HashMap<String, String>()
            params[KEY_PHONE_NUMBER] = phoneNumber
            params[KEY_COUNTRY_CODE] = countryCode
            // `checkHasUser = false` lets the request go out with no signed-in user.
            val response = call(
                api = PHONE_AUTH_API,
                requestBody = params,
                httpMethod = HttpMethod.POST,
                checkHasUser = false
            ).asJsonObject
            // A reply missing the flag counts as allowed. For example, `{}` yields true, and only
            // an explicit false blocks phone sign-in.
            return@withContext response.getBoolean(KEY_IS_PHONE_AUTHENTICATION_ALLOWED, true)
        } catch (e: ApiError) {
            val exception = RuntimeException("Could not get if the authentication is allowed to the user, cause: ", e)
            Logger.error(exception)
            throw exception
        }
    }

    suspend fun sendVerificationEmail(email: String): Unit = withContext(IO){ sendVerificationEmailRequest(email) }

    suspend fun sendSupportEmail(email: String, subject: String, description: String, images: List<Uri>): Unit = withContext(IO){ sendSupportEmailRequest(email, subject, description, images) }

    suspend fun requestNewFeature(description: String, email: String? = null): Unit = withContext(IO){
        requestNewFeatureRequest(email, description)
    }

    // The phone authentication check is made before sign-in, so it is sent without auth headers
    override suspend fun generateHeaders(api: String, firebaseAuthenticationToken: String?): Map<String, String> {
        // Any path containing the phone-auth segment gets an empty header map; every other path
        // uses the base class headers.
        return if(api.contains(PHONE_AUTH_API)) HashMap()
        else return super.generateHeaders(api, firebaseAuthenticationToken)
    }


    /**
     * Validation failures throw `IllegalArgumentException`, which the `ApiError` catch below does
     * not wrap, so callers may see either exception type.
     */
    @Throws(java.lang.RuntimeException::class)
    private suspend fun createUserRequest(
        deviceId: String,
        deviceName: String,
        firebaseAuthToken: String,
        userName: String,
        avatarUrl: String?,
        fcmToken: String?,
        gender: String?
    ): User {
        try {
            val data: MutableMap<String, Any?> = HashMap()

            // The four required fields are checked in order: deviceId, deviceName, token, name.
            // The first empty one aborts before any request is made.
            if (deviceId.isNotEmpty()) {
                data["deviceId"] = deviceId
            } else {
                throw IllegalArgumentException("Cannot create user with empty deviceId")
            }
            if (deviceName.isNotEmpty()) {
                data["deviceName"] = deviceName
            } else {
                throw IllegalArgumentException("Cannot create user with empty deviceName")
            }
            if (firebaseAuthToken.isNotEmpty()) {
                data["firebaseAuthToken"] = firebaseAuthToken
            } else {
                throw IllegalArgumentException("Cannot create user with empty firebase authentication token")
            }
            if (userName.isNotEmpty()) {
                data["name"] = userName
            } else {
                throw IllegalArgumentException("Cannot create user with empty name")
            }
            // Optional fields are added only when non-null and non-empty, so an empty avatar URL,
            // token or gender is left out of the body.
            if (avatarUrl.isNotNullNorEmpty()) {
                data["picture"] = avatarUrl
            }
            if (!fcmToken.isNullOrEmpty()) {
                data["fcmToken"] = fcmToken
            }
            if (!gender.isNullOrEmpty()) {
                data["gender"] = gender
            }

            // Initial config for the new account: data sharing on, units from remote config, and
            // the current app version and language.
            val config = HashMap<String, Any?>()
            config["dataSharingEnabled"] = true
            config["imperialUnit"] = RemoteConfigManager.isImperialUnit
            config["appVersion"] = app.version
            config["appLanguage"] = LanguageManager.getLanguageLocale()

            // The sign-in timestamp is included only when the timeline date exists and converts to
            // ISO 8601; if either step yields null, the key is left out.
            TimelineManager.getDate()?.let { date ->
                DateUtils.utcDateToISO8601(date)?.let { isoDate -> config["lastSignInTimestamp"] = isoDate }
            }

            // The config map is converted through `DataParser` before being nested under the
            // `config` key.
            data["config"] = DataParser.fromMapToObject(config)

            CrashlyticsManager.log("Create user started, userName:$userName, deviceId:$deviceId")
            // `PATCH` on the account endpoint with `checkHasUser = false`, because no local user
            // exists yet.
            val response = call("api/account", requestBody = data, httpMethod = HttpMethod.PATCH, checkHasUser = false)
            val user = getOwnUserFromResponse(response.asJsonObject)
            CrashlyticsManager.log("Create user is successful, userId:${user.id}")
            // Best-effort follow-up: any failure to read or push the config is only logged, and
            // the created user is still returned.
            try {
                val userConfig = UserManager.getUserConfigImmediately()
                // The positional `true` binds to `dataSharingEnabled`; `os` and `osVersion` are
                // sent only here, not in the initial config.
                updateUserConfig(userConfig, true, appVersion = app.version,
                    os = "Android", osVersion = Build.VERSION.RELEASE)
            } catch (ex: Exception) {
                Logger.error(ex)
            }
            return user
        } catch (e: ApiError) {
            throw RuntimeException("Could not create user, cause: ", e)
        }
    }

    @Throws(java.lang.RuntimeException::class)
    private suspend fun deleteCurrentUserRequest(): Boolean {
        try {
            // The log message uses a safe call, so a missing current user still reaches the DELETE
            // request below.
            CrashlyticsManager.log("Delete account started, userId:${getCurrentUser()?.id}")
            // The server account is deleted first, so a server failure leaves the local row in
            // place.
            call("api/account", httpMethod = HttpMethod.DELETE)
            // Requires a current user; the `!!` throws `NullPointerException` if there is none,
            // and this catch does not wrap it.
            val deletionResult = AppDatabase.getInstance().userDao().delete(getCurrentUser()!!)
            // A zero row count is only logged, not treated as a failure.
            if (deletionResult <= 0) {
                Logger.debug("Couldn't delete current user ${getCurrentUser()!!.id} from database.")
            }
            CrashlyticsManager.log("Delete account is successful")

            // Returns true whenever the server call succeeded; server errors surface as a wrapped
            // exception rather than false.
            return true
        } catch (e: ApiError) {
            throw RuntimeException("Could not delete the user, cause: ", e)
        }
    }

    // Requests a new FCM token, giving up after 20 seconds and reporting the timeout
    private suspend fun requestFcmTokenWithTimeout() {
        // The timeout is 20,000 ms. Exceptions from the token request are logged inside the block,
        // which then yields `Unit`. So `result` is null only when the timeout expires, never when
        // the request itself fails.
        val result = withTimeoutOrNull(20_000) {
            try {
                FCMService().requestFCMToken()
            } catch (ex: Exception) {
                Logger.error(ex)
            }
            Unit
        }

        if (result == null) {
            CrashlyticsManager.logException(Exception("Timeout we request FCM toke"))
        }
    }
}
