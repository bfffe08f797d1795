/*
 * Runs the app's launch screen and decides where a starting user goes next. onCreate keeps the
 * system splash visible until finishSplashProgress sets isMainInitialized, starts initializeAsync,
 * and also starts user/circle loading and billing setup. initialize checks the device type, the
 * network, configuration and the app version. initializeCurrentUser then walks an ordered chain
 * (sign-in, age and consent, app-open password, invitation code, unlinked subscription, circles,
 * permissions). Each step ends in a splash-graph fragment, an overlay in dialogRootView, a dialog,
 * or MainActivity. Bare launch calls run on this activity's Job and stop in onDestroy; work
 * started on app keeps running after the activity finishes.
 */
package net.obvolio.familytracker.view.activity

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.IdRes
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import com.android.billingclient.api.Purchase
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.manager.AppConfig
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.GooglePlayActionManager
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.UserConfig
import net.obvolio.familytracker.app.manager.CountryCodeManager
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.ActivitySplashScreenBinding
import net.obvolio.familytracker.databinding.LinkSubscriptionWithCircleLayoutBinding
import net.obvolio.familytracker.databinding.RequestAppOpenPasswordPopupBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.extension.removePadding
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.toStackTrance
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.fragment.EmptyFragment
import net.obvolio.familytracker.view.manager.LanguageManager

/**
 * Implements CoroutineScope so that unqualified launch calls here are children of job and run on
 * the main thread.
 */
class IntroActivity : BaseActivity(), CoroutineScope {

    /**
     * Every launch from this activity shares the single job as parent, so the job.cancel() in
     * onDestroy stops all of them together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private val job = Job()

    /**
     * finishSplashProgress can run many times during one start-up; this flag keeps the back
     * callback from being registered more than once.
     */
    private var isBackPressedListenerAdded = false

    internal lateinit var _binding: ActivitySplashScreenBinding
    internal lateinit var navHostFragment: NavHostFragment
    private lateinit var navController: NavController
    private lateinit var graph: NavGraph
    /**
     * Polled by the splash screen's keep-on-screen condition; while false the system splash covers
     * everything, including any dialog.
     */
    private var isMainInitialized = false
    /**
     * Set in onPause when no real destination is showing, so the next onResume restarts the app
     * instead of leaving an empty screen.
     */
    private var shouldRecreateActivity = false

    /**
     * Refreshed each time showLinkCircleWithActiveSubscriptionScreenIfNeeded passes the store
     * check; null means no unlinked purchase was found.
     */
    internal var purchaseNotLinkedWithCircle: Purchase? = null
    internal var notPremiumCircles: List<Circle>? = null
    /**
     * Once the skip button is tapped, the unlinked-subscription overlay is not offered again, so
     * re-running initialization moves past it.
     */
    private var isClickedSkipTextView = false
    /**
     * While false, showLinkCircleWithActiveSubscriptionScreenIfNeeded returns false at once and no
     * subscription check is made.
     */
    internal var isNativeStoreInitialized = false

    /**
     * Counts automatic retries in initializeCurrentUser. The first failure raises it from 0 to 1
     * and retries once; a second failure shows the retry dialog. It is reset only in onCreate.
     */
    internal var numberOfRetries = 0

    /**
     * When false, the app-open password prompt is skipped even if the preference is enabled.
     */
    internal var checkLock = true

    val createUserListener: CreateUserListener = UserManager.createUserListener

    var phoneNumberSignInListener: PhoneNumberSignInListener = FirebaseManager.phoneNumberSignInListener

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started.
     */
    private val updateAppLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            lifecycleScope.launch { handleAppLauncherResult(result, this@IntroActivity) }
        }

    val dialogView: RelativeLayout
        get() = _binding.dialogRootView

    @Suppress("RedundantSamConstructor")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Installed before super.onCreate, as the core-splashscreen library requires. The
        // condition is re-checked until finishSplashProgress makes it false.
        installSplashScreen().setKeepOnScreenCondition {
            !isMainInitialized
        }

        super.onCreate(savedInstanceState)

        _binding = ActivitySplashScreenBinding.inflate(layoutInflater)
        setContentView(_binding.root)

        numberOfRetries = 0
        purchaseNotLinkedWithCircle = null

        // Started on the application's scope, so the connection attempt is not cancelled when this
        // activity finishes.
        app.launch { connectCurrentUserToMqtt() }

        // Dispatchers.Main posts this body to the main looper, so it starts only after onCreate
        // returns, by which time navController below is set.
        launch {
            @Suppress("BlockingMethodInNonBlockingContext")
            initializeAsync()
        }

        navHostFragment =
            supportFragmentManager.findFragmentById(R.id.navigationHostFragment) as NavHostFragment
        navController = navHostFragment.navController

        // A non-null bundle means the activity was re-created by the system; the whole app is
        // restarted instead of resuming mid-flow.
        if (savedInstanceState != null) {
            restartApp()
            return
        }

        RemoteConfigManager.fetchAndActivate()

        // Without Play services, neither the user/circle loading nor billing is started.
        if (!isGooglePlayServicesAvailable(this)) {
            return
        }

        launch { initializeCurrentUserAndCircleSafely() }

        initializeBillingAndPurchases()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            FirebaseManager.onActivityResult(requestCode, resultCode, data)
        } catch (apiError: ApiError) {
            Logger.error(ApiError.clientError("not result to Activity"))
        }
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (shouldRecreateActivity) {
            shouldRecreateActivity = false
            restartApp()
        }
    }

    override fun onPause() {
        super.onPause()
        val currentFragment = getCurrentFragment()
        if (currentFragment == null || currentFragment is EmptyFragment) {
            shouldRecreateActivity = true
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        launch {
            handleInvitationCodeOrDeepLink(intent)
        }
    }

    private fun initializeBillingAndPurchases() {
        // Runs on the application scope with the Default dispatcher, so billing setup continues
        // after startMainActivity finishes this activity.
        app.launch(Dispatchers.Default) {
            initializeBillingAndPurchasesAsync()
        }
    }

    private fun addOnBackPressedListener() {
        if (isBackPressedListenerAdded) {
            return
        }
        isBackPressedListenerAdded = true
        val onBackPressedCallback = IntroActivityBackPressedCallback(this@IntroActivity)
        onBackPressedDispatcher.addCallback(onBackPressedCallback)
    }

    /**
     * Releases the system splash and installs back handling; dialogs and overlays shown during
     * start-up rely on this call to become visible.
     */
    internal fun finishSplashProgress() {
        isMainInitialized = true
        addOnBackPressedListener()
    }

    /**
     * Clearing first keeps at most one overlay in the container; bringToFront puts it above the
     * navigation host.
     */
    private fun addViewToDialogView(view: View) {
        _binding.dialogRootView.removeAllViews()
        _binding.dialogRootView.addView(view)
        _binding.dialogRootView.bringToFront()
        _binding.dialogRootView.show()
    }

    internal fun hideDialogView() {
        _binding.dialogRootView.removeAllViews()
        _binding.dialogRootView.hide()
    }

    /**
     * Returns the first child of the navigation host, or null when the host is missing or has not
     * shown any destination yet.
     */
    private fun getCurrentFragment(): Fragment? {
        var currentFragment: Fragment? = null
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.navigationHostFragment) as? NavHostFragment
        navHostFragment?.let {
            val fragments = it.childFragmentManager.fragments
            if (fragments.isNotEmpty()) {
                currentFragment = fragments[0]
            }
        }

        return currentFragment
    }

    internal suspend fun initializeAsync() {
        // Switches to the main thread, since the work below touches views and dialogs even when
        // called from another dispatcher.
        withContext(Dispatchers.Main) {
            initializeOrBringFromBackgroundIfNecessaryAndUpdateAppState()
        }
    }

    internal suspend fun initialize() {
        try {
            // Desk, TV, watch and VR headset devices are not supported
            val uiModeType = resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK
            if (uiModeType == Configuration.UI_MODE_TYPE_DESK
                || uiModeType == Configuration.UI_MODE_TYPE_TELEVISION
                || uiModeType == Configuration.UI_MODE_TYPE_WATCH
                || uiModeType == Configuration.UI_MODE_TYPE_VR_HEADSET
            ) {
                // The splash is released before the dialog so the dialog is not hidden behind it;
                // closing the dialog exits the whole task.
                finishSplashProgress()
                delay(200)
                DialogManager.show(
                    this@IntroActivity,
                    null,
                    R.string.not_supported_desktop_warning,
                    R.string.close,
                    {
                        it.dismiss()
                        finishAffinity()
                    })
                return
            }
        } catch (e: Exception) {
            Logger.error(e)
        }

        try {
            if (!NetworkUtils.isNetworkAvailable()) {
                finishSplashProgress()
                delay(200)
                showNoInternetDialog()
                return
            } else {
                Logger.debug("pulling configurations")
                // When a last-registered time is stored, configurations are refreshed in the
                // background without waiting; on a first run they are awaited before going on.
                if (Preferences.getLastRegisteredTimeData() != null) {
                    app.launch { PullConfigurationsAction().run() }
                } else {
                    AppConfig.pullConfigurations()
                }
            }

            // The first-open time is written only once; the date from TimelineManager is
            // preferred, falling back to the device clock.
            if (Preferences.getFirstAppOpenTime() == null) {
                val firstAppOpenDate = TimelineManager.getDate() ?: Date()
                Preferences.setFirstAppOpenTime(firstAppOpenDate.time)
            }

            if (app.shouldUpdateApp()) {
                // When the update dialog is shown, start-up stops here. Otherwise a
                // minimum-version or no-update dialog is shown, and start-up also stops.
                if (GooglePlayActionManager.showUpdateAppDialog(updateAppLauncher)) {
                    return
                }

                LanguageManager.getLocalizedMinimumVersionMessage()?.let {
                    withContext(Dispatchers.Main) { ShowMinimumVersionDialogAction(this@IntroActivity, it).run() }
                } ?: withContext(Dispatchers.Main) { ShowNoUpdateDialogAction(this@IntroActivity).run() }
                return
            }

            navigateToNextScreen()
        } catch (e: Exception) {
            finishSplashProgress()
            showRetryDialog(e)
        }
    }

    private fun navigateToNextScreen() {
        // The tutorial is shown only when it has not been watched and no user is stored; otherwise
        // openNextScreen decides the destination.
        if (!Preferences.isUserTutorialWatched() && !Preferences.hasCurrentUser()) {
            startTutorialFragment()
            return
        }

        launch {
            openNextScreen()
        }
    }

    /**
     * The checks below run in a fixed order, and the first one that matches picks the screen and
     * returns; reordering them changes which screen wins.
     */
    internal suspend fun initializeCurrentUser() {
        try {
            val firebaseUser = FirebaseManager.authFirebase.currentUser
            val loadLocalUserResult = UserManager.initializeCurrentUserAndCircle()

            // A locally stored user without a Firebase session is stale, so local data is cleared
            // and the app restarts from scratch.
            if (firebaseUser == null && loadLocalUserResult) {
                UserManager.clearLocalUserData()
                restartApp()
                return
            }

            if (!NetworkUtils.isNetworkAvailable()) {
                finishSplashProgress()
                showNoInternetDialog()
                return
            }

            val hasCurrentUser = Preferences.hasCurrentUser()
            FirebaseAppEventsManager.UserProperty.logIsSignedIn(hasCurrentUser)
            if (!hasCurrentUser) {
                val userAge = Preferences.getUserAge()
                val parentalConsentInformation: Triple<String, String, Boolean>? =
                    Preferences.getParentalConsentInformation()

                // Example: age 12 in the USA with no consent record opens the age screen, as does
                // an unknown age; age 15 passes. The 13 limit is inclusive.
                if (userAge == null || (userAge <= 13 && CountryCodeManager.isUSACountry() && parentalConsentInformation == null)) {
                    lifecycleScope.launch {
                        launchUserAgeFragment()
                    }
                    return
                }

                // userAge is non-null here because null returned above. A consent record whose
                // third flag is false means approval is still pending.
                if (parentalConsentInformation != null && userAge <= 13 && !parentalConsentInformation.third) {
                    lifecycleScope.launch {
                        launchWaitingUserApprovalFragment()
                    }
                    return
                }

                startLoginFragment()
                return
            }

            // If the user config cannot be loaded, the error is only logged and start-up goes on
            // without a password prompt.
            if (checkLock && Preferences.isEnabledAppOpenPassword()) {
                try {
                    val userConfig = UserManager.getUserConfigImmediately()
                    if (userConfig.appOpenPassword.isNotNullNorEmpty()) {
                        finishSplashProgress()
                        showRequestAppOpenPasswordDialog(userConfig)
                        return
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }

            // Runs on the application scope and is not awaited, so the checks below do not wait
            // for members to load.
            app.launch { initializeCurrentUserAndCircleAndMembers() }

            // coroutineScope returns only after its block and any coroutines started in it have
            // finished.
            coroutineScope {
                initializeCurrentUserTasks()
            }

            Logger.debug("time", Date().time.toString())

            // A pending invitation code takes priority over the subscription, circle and
            // permission checks below.
            if (Preferences.getInvitationCode() != null) {
                lifecycleScope.launch {
                    initializeCurrentUserLaunchFragment()
                }
                return
            }

            if (showLinkCircleWithActiveSubscriptionScreenIfNeeded()) {
                return
            }

            val allCircles = CircleManager.getAllCirclesImmediately()
            if (allCircles.isEmpty()) {
                startCreateNewCircleFragment()
                return
            }

            // When no circle is chosen, the saved current circle (or else the first one) is
            // selected and the subscription screen opens; with no circle at all the app restarts.
            val correctCircle = currentUser?.chooseCirclePremiumOrFreemium(allCircles)
            if (correctCircle == null) {
                currentCircle = allCircles.firstOrNull { it.id == Preferences.getCurrentCircleId() }
                    ?: allCircles.firstOrNull()
                currentCircle ?: run {
                    restartApp()
                    return
                }

                startSubscriptionFragment()
                return
            }

            currentCircle = correctCircle

            // Reads the notification payload; API 33 and later use the typed overload. Any
            // failure, including a bad cast, yields null.
            val notificationData = try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent?.getSerializableExtra("notification_data", HashMap::class.java)
                        ?.let { it as HashMap<String, String> }
                } else {
                    intent?.getSerializableExtra("notification_data")
                        ?.let { it as HashMap<String, String> }
                }
            } catch (e: Exception) {
                null
            }

            // Starting from a notification skips the permission screen. Otherwise any one missing
            // permission (location foreground and background, activity recognition or
            // notifications) opens it.
            if (notificationData == null
                && (!LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted()
                        || !PermissionManager.isActivityRecognitionPermissionGranted()
                        || !PermissionManager.isNotificationPermissionGranted)
            ) {
                lifecycleScope.launch {
                    launchPermissionsFragment()
                }
                return
            }

            startMainActivity(notificationData)
            return
        } catch (e: Exception) {
            // One automatic retry is made by calling itself with numberOfRetries at 1; the next
            // failure shows the retry dialog instead.
            Logger.error(e)
            if (numberOfRetries != 0) {
                finishSplashProgress()
                showRetryDialog(e)
                return
            }

            numberOfRetries++
            initializeCurrentUser()
        }
    }

    internal fun showRetryDialog(error: Exception) {
        // A no-internet ApiError is only logged, not reported to Crashlytics.
        if (!(error is ApiError && error.isNoInternetConnection())) {
            CrashlyticsManager.logException(error)
        }
        Logger.error(
            "Couldn't initialize required things in SplashFragment",
            error.toStackTrance()
        )

        launch(Dispatchers.Main) {
            showRetryDialog()
        }
    }

    internal fun startMainActivity(extras: HashMap<String, String>? = null) {
        // Throws if no current user is set; callers reach this only after the user has been
        // loaded.
        val user = currentUser!!
        Logger.debug("Starting Main Activity. current user = " + user.fullName)

        val mainPageIntent = Intent(this, MainActivity::class.java)
        // The intent type acts as a marker telling MainActivity that it was opened from this
        // screen.
        mainPageIntent.type = "intentFromSplashType"
        extras?.let {
            mainPageIntent.putExtra("notification_data", it)
        }

        startActivity(mainPageIntent)
        finishAfterTransition()

        window?.allowEnterTransitionOverlap = true

        // API 34 and later use overrideActivityTransition; older versions fall back to the
        // deprecated overridePendingTransition with the same fade animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_OPEN, R.anim.fade_in, R.anim.fade_out
            )
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    private fun showNoInternetDialog() {
        launch(Dispatchers.Main) {
            showNoInternetContent()
        }
    }

    private fun startTutorialFragment() {
        lifecycleScope.launch {
            openTutorialFragment()
        }
    }

    private fun startLoginFragment() {
        lifecycleScope.launch {
            openLoginFragment()
        }
    }

    private fun startCreateNewCircleFragment() {
        lifecycleScope.launch {
            openCreateNewCircleFragment()
        }
    }

    private fun startSubscriptionFragment() {
        lifecycleScope.launch {
            openSubscriptionFragment()
        }
    }

    private fun showAndUpdateActiveSubscriptionNotLinkedView(hasNotPremiumCircle: Boolean) {
        val binding = LinkSubscriptionWithCircleLayoutBinding.inflate(inflater, null, false)
        // The top padding equals the status bar height so content sits below it; the bottom gets
        // 32 dp.
        binding.subscriptionNotLinkedWithCircleParentView.setPadding(
            0,
            StatusBarManager.getStatusBarHeight(this),
            0,
            32.dpToPixels().toInt()
        )
        initActiveSubscriptionNotLinkedViewClickedListener(binding)

        val borderWithWhiteColor = Resources.getDrawableWithTint(R.drawable.border, R.color.white)
        binding.skipTextView.background = borderWithWhiteColor

        // With no non-premium circle there is nothing to link, so the link button is disabled and
        // greyed out.
        if (!hasNotPremiumCircle) {
            binding.linkToCircleTextView.isEnabled = false
            binding.linkToCircleTextView.isClickable = false
            binding.linkToCircleTextView.setTextColor(Resources.getColor(R.color.gray))
        }

        DisplayUtils.makePartOfTextBold(
            binding.manageSubscriptionTextView,
            binding.manageSubscriptionTextView.text.toString(),
            R.font.roboto_bold,
            R.color.white,
            { SubscriptionManager.openManageSubscriptionsScreenInPlayStoreApp(this@IntroActivity) },
            true)

        addViewToDialogView(binding.root)
    }

    private fun initActiveSubscriptionNotLinkedViewClickedListener(
        binding: LinkSubscriptionWithCircleLayoutBinding
    ) {
        // Skipping sets the flag before initialization is re-run, so the re-run does not show this
        // overlay again.
        binding.skipTextView.setOnClick {
            isClickedSkipTextView = true
            launch {
                hideDialogView()
                InitializeAsyncAction(this@IntroActivity).run()
            }
        }

        binding.linkToCircleTextView.setOnClick {
            launch { LinkSubscriptionWithCircleAction(this@IntroActivity, binding).run() }
        }

        binding.createCircleButton.setOnClick {
            lifecycleScope.launch { CreateOrJoinCircleNavigationAction(this@IntroActivity).run() }
        }
    }

    /**
     * Returns true only when the overlay was shown. It returns false when the store is not ready,
     * no unlinked purchase exists, skip was tapped, or an error was logged.
     */
    private suspend fun showLinkCircleWithActiveSubscriptionScreenIfNeeded(): Boolean {
        try {
            if (!isNativeStoreInitialized) {
                return false
            }

            purchaseNotLinkedWithCircle = SubscriptionManager.getPurchaseNotLinkedWithCircle()
            if (purchaseNotLinkedWithCircle != null && !isClickedSkipTextView) {
                notPremiumCircles = SubscriptionManager.getNotPremiumCircle()
                if (!notPremiumCircles.isNullOrEmpty()) {
                    finishSplashProgress()
                    showAndUpdateActiveSubscriptionNotLinkedView(hasNotPremiumCircle = true)
                } else {
                    finishSplashProgress()
                    showAndUpdateActiveSubscriptionNotLinkedView(hasNotPremiumCircle = false)
                }

                return true
            }
        } catch (e: Exception) {
            Logger.error(e)
        }

        return false
    }

    /**
     * Inflates the splash graph again with the given start destination; assigning it to the
     * controller shows that destination and releases the splash.
     */
    internal fun launchFragment(@IdRes destination: Int) {
        graph = navController.navInflater.inflate(R.navigation.navigation_splash)

        graph.setStartDestination(destination)
        navController.graph = graph
        finishSplashProgress()
    }

    /**
     * Shows the app-open password prompt. Close exits the app, and the forget-password link opens
     * the contact screen. A wrong entry shows a toast and keeps the dialog open.
     */
    private fun showRequestAppOpenPasswordDialog(userConfig: UserConfig) {
        val passwordPopUpBinding = RequestAppOpenPasswordPopupBinding.inflate(inflater, null, false)

        if (isDarkMode) {
            passwordPopUpBinding.root.setBackgroundResource(R.color.dark_mode_bg_color)
        }

        val dialog =
            DialogManager.show(
                this@IntroActivity,
                null,
                passwordPopUpBinding.root,
            )

        DisplayUtils.makePartOfTextBold(
            passwordPopUpBinding.forgetPasswordTextView,
            passwordPopUpBinding.forgetPasswordTextView.text.toString(),
            R.font.roboto_bold,
            if (isDarkMode) R.color.dark_mode_blue_color else R.color.colorPrimary,
            {
                dialog.dismiss()
                launchFragment(R.id.contactUsFragment)
            },
            true
        )
        dialog.removePadding()
        dialog.cornerRadius(15f)
        passwordPopUpBinding.closeButton.setOnClick {
            dialog.dismiss()
            finishAffinity()
        }
        passwordPopUpBinding.actionButton.setOnClick {
            val passwordInStorage = userConfig.appOpenPassword

            // The entered text must exactly equal the stored password, case included, before the
            // dialog closes and start-up continues.
            if (passwordPopUpBinding.passwordEditText.text.toString() == passwordInStorage) {
                dialog.dismiss()
                lifecycleScope.launch { requestAppOpenPasswordDialogAction() }
            } else {
                Toast.makeText(
                    app, R.string.enter_correct_password, Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    companion object {
        private const val MAX_NUMBER_OF_RETRY = 3
    }
}
