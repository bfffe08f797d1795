/*
 * Boots the family-tracking app process and holds process-wide state that other code reads through
 * `App.instance`. `onCreate` registers activity callbacks, then `initialize` sets up locale,
 * logging, Firebase, broadcast receivers and the theme, and starts several independent coroutines
 * on the app's own scope. When debug mode is off, one coroutine restores the signed-in user,
 * enqueues periodic workers, checks permissions and starts the MQTT foreground service. A
 * process-lifecycle observer keeps `isForegrounded` current, and other steps read that flag later.
 * Small helpers compare version strings, check the device clock and restart the app.
 */
package net.obvolio.familytracker.app

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import com.facebook.FacebookSdk
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.crashlytics
import com.yariksoffice.lingver.Lingver
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.StoreApiClient
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.manager.AppConfig
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.enums.AndroidSystemUiMode
import net.obvolio.familytracker.app.enums.AppMode
import net.obvolio.familytracker.app.manager.BatteryStateManager
import net.obvolio.familytracker.app.manager.EngageNotificationManager
import net.obvolio.familytracker.app.manager.HealthManager
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.LocationProviderStatusManager
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.manager.SignInStateManager
import net.obvolio.familytracker.app.manager.StepCounterManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.manager.UpdatingAppActionsManager
import net.obvolio.familytracker.app.manager.UserMovementManager
import net.obvolio.familytracker.app.manager.workmanager.FetchingSubscriptionsWorker
import net.obvolio.familytracker.app.manager.workmanager.ShowEngageNotificationWorker
import net.obvolio.familytracker.app.manager.workmanager.SyncHealthDataWorker
import net.obvolio.familytracker.app.manager.workmanager.SyncingLastStateWorker
import net.obvolio.familytracker.app.manager.workmanager.SyncingPendingEventsWorker
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.BatteryStateBroadcastReceiver
import net.obvolio.familytracker.broadcastreceiver.LocationProviderStatusBroadcastReceiver
import net.obvolio.familytracker.broadcastreceiver.PowerConnectionReceiver
import net.obvolio.familytracker.broadcastreceiver.PowerSaveModeChangeReceiver
import net.obvolio.familytracker.broadcastreceiver.SendingLastLocationManager
import net.obvolio.familytracker.broadcastreceiver.WifiStateReceiver
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.service.mqtt.MQTTForegroundService
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.manager.DarkModeManager
import net.obvolio.familytracker.view.manager.LanguageManager
import org.jivesoftware.smack.android.AndroidSmackInitializer

/**
 * Application subclass that also serves as a `CoroutineScope`, so every `launch` in this class
 * runs on the scope built from `job` and cancels along with it.
 */
class App : Application(), CoroutineScope {

    companion object {
        const val GOOGLE_GEOCODING_API_ENABLED = true

        const val DATABASE_VERSION = 24
        /**
         * Assigned first thing in `onCreate`; reading it before then throws
         * `UninitializedPropertyAccessException`, and the private setter keeps other code from
         * replacing it.
         */
        lateinit var instance: App
            private set
    }

    /**
     * Set when an activity is created or resumed and cleared on any pause, so it is null between
     * one activity's pause and the next one's resume.
     */
    var activeActivity: Activity? = null
        private set

    var currentFragment: String? = null

    val activityResumeNumber = java.util.concurrent.atomic.AtomicInteger()

    /**
     * Filled from the `app_name` string resource in `initialize`; reading it earlier throws
     * because it is `lateinit`.
     */
    lateinit var name: String

    val releaseMode: Boolean
        get() = true

    /**
     * Tracks the process lifecycle: set on `ON_RESUME`, cleared on `ON_PAUSE`. `initialize` and
     * `restartApp` use it to decide whether to continue.
     */
    var isForegrounded: Boolean = false
        private set

    private var lifecycleEventObserver: LifecycleEventObserver? = null
    /**
     * A `SupervisorJob` keeps one failing child coroutine from cancelling the other startup
     * coroutines. Children default to `Dispatchers.Default` unless a launch names another
     * dispatcher.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Default

    /**
     * `onCreate` sets `INITIALIZING`, and `initialize` sets `INITIALIZED` once its synchronous
     * part returns, even while its launched coroutines may still be running. The debug-mode branch
     * returns before that assignment and leaves the state at `INITIALIZING`.
     */
    var appState = AppState.UNKNOWN

    val version: String
        get() = "1.10.3"

    val privacyPolicyUrl: String
        get() = ApiClient.privacyPolicyUrl

    val termOfServicesUrl: String
        get() = ApiClient.termOfServicesPageUrl

    val faqPageUrl: String
        get() = ApiClient.faqPageUrl

    val locationAccuracyGuidePageUrl: String
        get() = ApiClient.locationAccuracyGuidePageUrl

    /**
     * Remote config for Add Place geocoding feature.
     */
    val isGoogleGeocodingApiEnabledForAddPlace: Boolean
        get() = RemoteConfigManager.isGoogleGeocodingApiEnabledForAddPlace

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex has to be installed here, before any class from a secondary dex file is loaded,
        // and so before `onCreate` runs.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        // `instance` and `app` are assigned before anything else, because the managers called from
        // `initialize` reach the application through them.
        instance = this
        app = instance

        // Activity callbacks are registered before initialization so `activeActivity` is tracked
        // from the first activity onward.
        setupActivityListener()
        appState = AppState.INITIALIZING

        initialize()
    }

    fun initialize() {
        val locale = Locale.getDefault()
        // Lingver starts from the system default locale. The stored app language is read later, on
        // a background coroutine.
        Lingver.init(app, locale)

        name = getString(R.string.app_name)

        // The observer is attached early so `isForegrounded` is already accurate when the startup
        // coroutine checks it.
        setupLifecycleListener()

        Logger.initialize()

        Logger.debug("\uD83D\uDD11 App.initialize is called!")
        FirebaseApp.initializeApp(app)
        AndroidSmackInitializer.initialize(this)

        registerBroadcastReceivers()
        StepCounterManager.initialize(app)

        // Turns off the Facebook SDK's automatic behaviours, enables Crashlytics collection, and
        // settles the app language: the stored value, or else the `LanguageManager` locale, which
        // is saved so later launches reuse it.
        this.launch {
            try {
                FacebookSdk.setAutoInitEnabled(false)
                FacebookSdk.setAdvertiserIDCollectionEnabled(false)
                FacebookSdk.setMonitorEnabled(false)
                FacebookSdk.setAutoLogAppEventsEnabled(false)
                Firebase.crashlytics.setCrashlyticsCollectionEnabled(true)
                FirebaseAppEventsManager.UserProperty.logIsInternalTester(Preferences.isDeveloperOptionsEnabled())
                val language = Preferences.getAppLanguage() ?: run {
                    val locale = LanguageManager.getLanguageLocale()
                    Preferences.setAppLanguage(locale)
                    locale
                }
                // A separate try block means a failure while pushing the language to Firebase Auth
                // or analytics is reported to Crashlytics without being treated as a failure of
                // the Facebook and Crashlytics setup above.
                try {
                    FirebaseManager.authFirebase.setLanguageCode(language)
                    CrashlyticsManager.logCurrentAppLanguage(language)
                    FirebaseAppEventsManager.UserProperty.logAppLanguage(language)
                } catch (ex: Exception) {
                    Logger.error(ex)
                    CrashlyticsManager.logException(ex)
                }
            } catch (ex: Exception) {
                Logger.error(ex)
            }
        }

        this.launch {
            try {
                UpdatingAppActionsManager.applyActionsIfNeeded()
                // The version code is stored only after `applyActionsIfNeeded` returns normally.
                // If that call throws, the code is not recorded.
                Preferences.setVersionCode(171)
            } catch (ex: Exception) {
                Logger.error(ex)
            }
        }

        updateAppTheme()

        // With debug mode on, the user is signed out in the background and `initialize` returns at
        // once. Remote config, user restoration, workers, the MQTT service and the
        // elapsed-realtime check are all skipped.
        if (Preferences.isDebugModeOn()) {
            this.launch {
                try {
                    UserManager.signOutThenRestartIfNeeded(SignInStateManager.SignOutCause.DEVELOPMENT_USE_CASE)
                } catch (ex: Exception) {
                    Logger.error("Couldn't sign out the user when they switched to release mode", ex)
                }
            }
            return
        }

        this.launch(Dispatchers.Default) {
            try {
                // Remote config is fetched first so the managers called after it see current
                // values.
                RemoteConfigManager.fetchAndActivate()

                // The Firebase user is captured before `initializeCurrentUserAndCircle` runs. A
                // false result from that call ends startup here, and a missing Firebase user
                // clears the local data instead of continuing.
                val firebaseUser = FirebaseManager.authFirebase.currentUser

                if (!UserManager.initializeCurrentUserAndCircle()) {
                    return@launch
                }

                if (firebaseUser == null) {
                    UserManager.clearLocalUserData()
                    return@launch
                }

                // Periodic background work is enqueued only for a user who is signed in and
                // restored.
                SyncingLastStateWorker.enqueueWork()
                SyncingPendingEventsWorker.enqueueWork()
                SyncHealthDataWorker.enqueueWork()
                FetchingSubscriptionsWorker.enqueueWork()
                ShowEngageNotificationWorker.enqueueWork()

                LocationPermissionManager.checkAndUpdateLocationForegroundAndBackgroundPermission()
                LocationProviderStatusManager.checkAndUpdateLocationProviderStatus()
                PermissionManager.checkActivityRecognitionPermissionAndUpdateIfNeeded()

                BatteryStateManager.checkAndUpdateBatteryStatus()

                // Start foreground service and background location updates
                withContext(Dispatchers.Main) {
                    try {
                        if (LocationManager.isLocationPermissionAndLocationServiceEnable()) {
                            MQTTForegroundService.start(locationPermissionAccepted = true)
                            LocationManager.requestBackgroundLocationUpdates()
                        } else {
                            // On Android 14+ the foreground service is stopped instead
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                MQTTForegroundService.stop(true)
                            } else {
                                MQTTForegroundService.start(locationPermissionAccepted = false)
                            }
                        }
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }

                NotificationsManager.updateDismissedNotifications()

                try {
                    FirebaseAppEventsManager.UserProperty.logHoursCountSinceCreateUser()
                    updateUserConfigIfNeeded()
                    UserManager.updateFcmTokenIfNeeded()
                } catch (e: Exception) {
                    Logger.error(e)
                }

                // Everything below runs only if no activity is in the foreground at this point,
                // for example when the process was started for background work.
                if (isForegrounded) {
                    return@launch
                }

                linkSubscriptionWithCircleAndShowCircleIsPremiumNotificationIsNeeded()

                //check for showing Engage notification
                EngageNotificationManager.showEngageNotificationIfNeeded()
                //check for showing warning notification
                NotificationsManager.showWarningNotificationIfNeeded()
                // check for showing local date incorrect notification
                showLocalDateInaccurateNotificationIfNeeded()

                //sync HealthConnect Steps
                HealthManager.syncHealthDataWithHealthConnectApp()
            } catch (ex: Exception) {
                Logger.error(ex)
                CrashlyticsManager.logException(ex)
            }
        }

        // Independent of user restoration: when `TimelineManager` reports that elapsed realtime
        // has gone backwards, configurations are pulled again if a network is available, and
        // otherwise the condition is reported to Crashlytics.
        this.launch {
            if (!TimelineManager.isElapsedRealtimeDecreased()) return@launch

            try {
                if (NetworkUtils.isNetworkAvailable()) {
                    AppConfig.pullConfigurations()
                } else {
                    CrashlyticsManager.logException(Exception("ElapsedRealtimeNanosDecreased, but couldn't pull configs because there is no internet connection!"))
                }
            } catch (ex: Exception) {
                Logger.debug("ElapsedRealtimeNanosDecreased")
                CrashlyticsManager.logException(Exception("ElapsedRealtimeNanosDecreased, but couldn't pull configs!", ex))
            }
        }

        // Marks only the synchronous part of initialization as complete.
        appState = AppState.INITIALIZED
    }

    private fun setupActivityListener() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
                activeActivity = null
            }

            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activeActivity = activity
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                activeActivity = activity
            }
        })
    }

    private val locationProviderStatusBroadcastReceiver = LocationProviderStatusBroadcastReceiver()
    private val batteryStatusBroadcastReceiver = BatteryStateBroadcastReceiver()
    private val powerConnectionReceiver = PowerConnectionReceiver()
    private val powerSaveModeChangeReceiver = PowerSaveModeChangeReceiver()
    private val wifiStateReceiver = WifiStateReceiver()

    /**
     * The location-provider receiver is registered only when foreground location permission was
     * already granted at startup. The battery, power, power-save and Wi-Fi receivers are always
     * registered, and `SendingLastLocationManager` is started afterward.
     */
    private fun registerBroadcastReceivers() {

        if (LocationPermissionManager.isLocationForegroundPermissionGranted()) {
            locationProviderStatusBroadcastReceiver.register(this)

            // If the provider status check returns true, activity-transition tracking is started
            // on the main thread.
            launch(Dispatchers.Main) {
                if (LocationProviderStatusManager.checkAndUpdateLocationProviderStatus()) {
                    UserMovementManager.startTrackingUserActivityTransitions()
                }
            }
        }

        batteryStatusBroadcastReceiver.register(this)
        powerConnectionReceiver.register(this)
        powerSaveModeChangeReceiver.register(this)
        wifiStateReceiver.register(this)
        SendingLastLocationManager.start()
    }

    private fun setupLifecycleListener() {
        try {
            lifecycleEventObserver = LifecycleEventObserver { _, event ->
                when (event) {
                    // Each return to the foreground rechecks the location and activity-recognition
                    // permissions, because the user may have changed them in system settings while
                    // the app was in the background.
                    Lifecycle.Event.ON_RESUME -> {
                        isForegrounded = true
                        Logger.debug("App is in foreground!")
                        LocationPermissionManager.checkAndUpdateLocationForegroundAndBackgroundPermission()
                        PermissionManager.checkActivityRecognitionPermissionAndUpdateIfNeeded()
                    }

                    Lifecycle.Event.ON_PAUSE -> {
                        isForegrounded = false
                    }

                    // Cancels launched child coroutines but leaves `job` active, unregisters every
                    // receiver and releases the MQTT resources. Any Throwable is wrapped, logged
                    // and sent to Crashlytics so it does not leave the observer.
                    Lifecycle.Event.ON_DESTROY -> {
                        try {
                            coroutineContext.cancelChildren()
                            locationProviderStatusBroadcastReceiver.unregister(this)
                            batteryStatusBroadcastReceiver.unregister(this)
                            powerConnectionReceiver.unregister(this)
                            powerSaveModeChangeReceiver.unregister(this)
                            wifiStateReceiver.unregister(this)
                            MqttManager.unregisterResources()
                            isForegrounded = false
                        } catch (t: Throwable) {
                            Logger.error(Exception(t))
                            CrashlyticsManager.logException(Exception(t))
                        }
                    }

                    else -> {}
                }
            }

            lifecycleEventObserver?.apply {
                ProcessLifecycleOwner.get().lifecycle.addObserver(this)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Returns false when no minimum version is stored, and otherwise true when the running
     * `version` is older than the stored minimum.
     */
    fun shouldUpdateApp(): Boolean {
        val minimumAndroidAppVersion = Preferences.getMinimumAndroidAppVersion() ?: return false
        return isVersionIncreased(version, minimumAndroidAppVersion)
    }

    /**
     * Compares version strings one numeric dot-separated part at a time, padding the shorter list
     * with zeros, and returns at the first part that differs. For example, "1.10.3" against "1.11"
     * gives true at the second part (10 < 11), while "1.10.3" against "1.10" gives false because 3
     * > 0. Equal versions give false. A non-numeric part makes `toInt` throw, and nothing here
     * catches it.
     */
    private fun isVersionIncreased(oldVersion: String, newVersion: String): Boolean {
        val oldVersionParts = oldVersion.split(".")
        val newVersionParts = newVersion.split(".")

        val maxLength = maxOf(oldVersionParts.size, newVersionParts.size)

        for (i in 0 until maxLength) {
            val oldPart = if (i < oldVersionParts.size) oldVersionParts[i].toInt() else 0
            val newPart = if (i < newVersionParts.size) newVersionParts[i].toInt() else 0

            if (oldPart == newPart) {
                continue
            } else if (oldPart < newPart) {
                return true
            } else {
                return false
            }
        }
        return false
    }

    fun shouldUseServerDevelopEnvironment(): Boolean {
        Preferences.isDebugModeOn()
        return false
    }

    /**
     * Lower importance values mean more important processes, so foreground and foreground-service
     * processes pass the check, while cached or background processes fail it.
     */
    fun canRunBackgroundService(): Boolean {
        // The process must be at least as important as a foreground service
        val processInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(processInfo)
        return processInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE
    }

    /**
     * `AUTOMATIC` reads the system UI mode once and pins night mode to YES or NO from that
     * reading, rather than passing a follow-system mode to AppCompat.
     */
    private fun updateAppTheme() {
        when (Preferences.getAppMode()) {
            AppMode.LIGHT -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }

            AppMode.DARK -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }

            AppMode.AUTOMATIC -> {
                when {
                    DarkModeManager.getSystemAndroidMode() == AndroidSystemUiMode.UI_MODE_NIGHT -> {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    }

                    else -> {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    }
                }
            }
        }
    }

    /**
     * A version mismatch sends only the new `appVersion` and returns, so any dark-mode difference
     * is synced on a later launch. For example, a stored "1.10.2" against "1.10.3" updates the
     * version only. Otherwise the remote `darkModeEnabled` is updated only when it differs from
     * the theme the app resolves now.
     */
    private suspend fun updateUserConfigIfNeeded() {
        val currentUserConfig = UserManager.getUserConfigImmediately()

        val storedAppVersion = currentUserConfig.appVersion
        if (app.version != storedAppVersion) {
            UserManager.updateUserConfig(appVersion = app.version)
            return
        }

        val currentAppMode = Preferences.getAppMode()
        val isDeviceInDarkMode = DarkModeManager.getSystemAndroidMode() == AndroidSystemUiMode.UI_MODE_NIGHT

        val isAppMustUseNightTheme = (currentAppMode == AppMode.AUTOMATIC && isDeviceInDarkMode) ||
                currentAppMode == AppMode.DARK

        if (isAppMustUseNightTheme != currentUserConfig.darkModeEnabled) {
            UserManager.updateUserConfig(darkModeEnabled = isAppMustUseNightTheme)
        }
    }

    /**
     * Takes a locally stored purchase that is not yet linked, confirms through the store API that
     * its token is still available, then looks up the user's circles that are not premium. With
     * exactly one such circle, the purchase is linked to it, the pending purchase is cleared, that
     * circle becomes current and a "circle is now premium" notification is shown. With several,
     * only a general active-subscription notification is shown and the purchase stays pending, so
     * the check repeats on later background starts.
     */
    private suspend fun linkSubscriptionWithCircleAndShowCircleIsPremiumNotificationIsNeeded() {
        try {
            val purchase = Preferences.getPurchaseIsNotLinked() ?: return
            val availableTokens =
                StoreApiClient.getAvailablePurchaseToken(listOf(purchase.purchaseToken))
            availableTokens.firstOrNull() ?: return

            val allNotPremiumCircles =
                SubscriptionManager.getNotPremiumCircle() ?: return
            if (allNotPremiumCircles.isEmpty()) return
            val firstNotPremiumCircle = allNotPremiumCircles.first()

            // A timestamp from `TimelineManager` is required: without one, no link is made and no
            // notification is shown.
            val nTimestamp = TimelineManager.getDate()?.toISO8601() ?: return
            val notificationData = hashMapOf("n_timestamp" to nTimestamp)
            currentUser?.apply {
                notificationData["n_user_id"] = id
            }
            if (allNotPremiumCircles.size == 1) {
                SubscriptionManager.linkPurchaseWithCircle(purchase, firstNotPremiumCircle)
                Preferences.setPurchaseIsNotLinked(null)
                currentCircle = firstNotPremiumCircle

                val notification = NotificationsManager.Notification(
                    id = NotificationsManager.incrementNotificationIdCounter(),
                    title = Resources.getString(R.string.circle_is_now_premium_notification_title)
                        .format(firstNotPremiumCircle.name),
                    body = Resources.getString(
                        R.string.circle_is_premium_notification_message,
                        currentUser?.gender
                    ),
                    soundUri = Settings.System.DEFAULT_NOTIFICATION_URI.toString(),
                    messageType = FCMService.MessageType.CIRCLE_IS_PREMIUM,
                    data = notificationData
                )
                NotificationsManager.showNotification(notification)
            } else {
                val notification = NotificationsManager.Notification(
                    id = NotificationsManager.incrementNotificationIdCounter(),
                    title = Resources.getString(R.string.user_has_active_subscription_notification_title),
                    body = Resources.getString(R.string.user_has_active_subscription_notification_message),
                    soundUri = Settings.System.DEFAULT_NOTIFICATION_URI.toString(),
                    messageType = FCMService.MessageType.CIRCLE_IS_PREMIUM,
                    data = notificationData
                )
                NotificationsManager.showNotification(notification)
            }

        } catch (e: Throwable) {
            // Only the message is kept, and the original stack trace is dropped before logging.
            Logger.error(Exception(e.message))
        }
    }

    /**
     * Shows the inaccurate-clock notification at most once every 10 hours, measured with
     * `TimelineManager`'s date, and only when the device clock differs from that date by more than
     * 15 minutes in either direction. For example, if it was last shown 12 hours ago and the
     * device is 20 minutes fast, the notification appears and the shown time is saved. At 9 hours,
     * or at a 10-minute skew, nothing happens.
     */
    private fun showLocalDateInaccurateNotificationIfNeeded() {
        this.launch {
            try {
                val dateInGmt = TimelineManager.getDate() ?: return@launch
                val lastShown = Date(Preferences.getLastTimeLocalDateIncorrectNotificationShowed())
                val hoursDiff = DateUtils.getDateDiff(lastShown, dateInGmt, TimeUnit.HOURS)

                if (hoursDiff < 10L) {
                    return@launch
                }

                val localDate = Date(System.currentTimeMillis())
                val minsDiff = DateUtils.getDateDiff(localDate, dateInGmt, TimeUnit.MINUTES)
                if (abs(minsDiff) <= 15L) {
                    return@launch
                }
                NotificationsManager.showLocalDateInaccurateNotification()

                Preferences.setLastTimeLocalDateIncorrectNotificationShowed(dateInGmt.time)

            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Restarts only while the app is in the foreground. It starts the launcher activity as a fresh
     * task, or `IntroActivity` with flags that clear the task when no launch intent resolves, and
     * then ends the process so the new activity starts in a new process. If `startActivity`
     * throws, the process is not ended.
     */
    fun restartApp() {
        if (!isForegrounded) {
            Logger.debug("AppRestart", "Skip restart — app not in foreground")
            return
        }
        val restartIntent = app.packageManager.getLaunchIntentForPackage(app.packageName)?.component
            ?.let { Intent.makeRestartActivityTask(it) }
            ?: Intent(app, IntroActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }

        try {
            app.startActivity(restartIntent)
            Runtime.getRuntime().exit(0)
        } catch (e: Exception) {
            Logger.error("AppRestart", "Restart failed", e)
        }
    }

}
