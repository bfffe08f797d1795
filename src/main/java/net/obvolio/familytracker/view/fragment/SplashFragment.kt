/*
 * Runs the startup screen and decides where the app goes after launch. onViewCreated starts a
 * coroutine that calls initialize. That step checks the device type and network, pulls
 * configuration and applies the update gate, then hands off through navigateToNextScreen to
 * initializeCurrentUser. initializeCurrentUser works through session, age and consent, app-open
 * password, invitation, unlinked subscription, circle and permission checks in order, and the
 * first case that matches picks the next screen or MainActivity. Every plain launch runs on the
 * main thread under one Job, and failing steps open retry dialogs that run the same step again.
 * The mutable fields carry state between these passes and the click handlers of the
 * subscription-link view.
 */
package net.obvolio.familytracker.view.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.afollestad.materialdialogs.MaterialDialog
import com.android.billingclient.api.Purchase
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.ActivityResult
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
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentSplashBinding
import net.obvolio.familytracker.databinding.RequestAppOpenPasswordPopupBinding
import net.obvolio.familytracker.extension.getInflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.extension.removePadding
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.toStackTrance
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.manager.LanguageManager
import java.util.Date
import java.util.HashMap
import kotlin.coroutines.CoroutineContext

class SplashFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    /**
     * Held across view recreations; onCreateView detaches the earlier root before replacing this
     * binding with a new one.
     */
    private lateinit var _binding: FragmentSplashBinding

    /**
     * Parent of every coroutine started through this class's launch. Because coroutineContext adds
     * Dispatchers.Main, a launch without a dispatcher runs on the main thread.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    /**
     * 0 means the next exception in initializeCurrentUser is retried silently once; any later
     * failure opens a dialog. It is reset in onViewCreated, initializeAsync and the retry dialog's
     * positive button.
     */
    private var numberOfRetries = 0
    /**
     * Filled by showLinkCircleWithActiveSubscriptionScreenIfNeeded. When null or empty, the link
     * button runs the purchase-ownership checks instead of opening the circle list.
     */
    private var notPremiumCircles: List<Circle>? = null
    /**
     * Overwritten on each subscription-link check; the link and create-circle handlers read its
     * json for event logs, popup data and navigation arguments.
     */
    private var purchaseNotLinkedWithCircle: Purchase? = null
    /**
     * Once true, showLinkCircleWithActiveSubscriptionScreenIfNeeded returns false, so later passes
     * do not show the link view again.
     */
    private var isClickedSkipTextView: Boolean = false
    private var linkCircleToSubscriptionDialog: MaterialDialog? = null
    /**
     * Created anew in each onCreateView and read in onActivityResult to confirm the update before
     * navigating on.
     */
    private lateinit var appUpdateManager: AppUpdateManager
    /**
     * While true and the app-open password is enabled, initializeCurrentUser stops to ask for the
     * password. A correct entry sets it to false and runs the step again, so the second pass gets
     * past the lock.
     */
    private var checkLock = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // A binding from an earlier view may still be attached; its root is removed from that
        // parent and any pending view transition on it is ended before a new binding is inflated.
        if (::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }

        // Inflated without a container; the root is returned as the fragment's view.
        _binding = FragmentSplashBinding.inflate(layoutInflater)

        // Creates a new one app update manager
        appUpdateManager = AppUpdateManagerFactory.create(requireContext())

        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Below Android 12 (API 31) the brand image is shown explicitly; on S and later it keeps
        // whatever state the layout gives it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            _binding.brandSplashImageView.show()
        }

        // Each new view starts with a clean retry count and no pending unlinked purchase.
        numberOfRetries = 0
        purchaseNotLinkedWithCircle = null

        // Runs in the app-wide scope, so it is not cancelled with this fragment's job and is not
        // awaited before the splash flow below.
        app.launch {
            AppConfig.setConfigurations()
            AppConfig.setFeatureFlags()
        }

        launch {
            checkLock = true

            FirebaseAppEventsManager.recordJoinedOrInstalled()

            // Suspends until initialize returns. The background colour is applied afterwards and
            // only while the fragment still has a context; dark mode picks the dark background,
            // otherwise the primary colour.
            initializeAsync()

            context?.let {
                _binding.splashParentView.setBackgroundColor(
                    Resources.getColor(
                        if (isDarkMode()) R.color.dark_mode_bg_color else R.color.colorPrimary
                    )
                )
            }

        }
    }

    override fun onResume() {
        super.onResume()

        // Resets the status bar, then makes it transparent and overlaid so the splash layout draws
        // under it.
        StatusBarManager.resetStatusBar(requireActivity())
        StatusBarManager.changeStatusBarColor(requireActivity(), R.color.transparent)
        StatusBarManager.setStatusBarOverLay(requireActivity())
    }

    /**
     * Reruns the user step after any permission result, whatever the request code or grant
     * outcome.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        launch { initializeCurrentUser() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results with request code 288 are handled; any other request code, or an unlisted
        // result code, does nothing.
        if (requestCode == 288) {
            if (resultCode == Activity.RESULT_OK) {

                // On OK, navigation continues only once the update info query succeeds; a failed
                // query leaves the splash screen as it is.
                appUpdateManager
                    .appUpdateInfo
                    .addOnSuccessListener {
                        launch { navigateToNextScreen() }
                    }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Logger.debug("Updating the app canceled!")
                // Cancelling the update closes every activity in the task.
                activity?.finishAffinity()

            } else if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                Logger.debug("Updating the app failed! 'apparently'")
                (activity as? IntroActivity)?.finishSplashProgress()
                // A failed in-app update gets a retry that runs the whole initialize sequence
                // again.
                showRetryDialog(RuntimeException("Updating the app failed! 'apparently'")) {
                    initialize()
                }
            }
        }
    }

    /**
     * Switches to Main, resets the retry count, then runs the full initialize sequence.
     */
    private suspend fun initializeAsync() {
        withContext(Dispatchers.Main) {
            numberOfRetries = 0
            initialize()
        }
    }

    /**
     * Steps run in this order: device-type check, network check, configuration pull, first-open
     * timestamp, update gate and navigation. Each early return leaves the user on a dialog, and
     * any exception after the device check opens a retry dialog that runs initialize again from
     * the start.
     */
    private suspend fun initialize() {
        try {
            // Masking keeps only the device-type bits of uiMode; for example, a television yields
            // UI_MODE_TYPE_TELEVISION and is turned away. An exception in this block is only
            // logged, and startup continues as if the device were supported.
            val uiMode = resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK
            if (uiMode == Configuration.UI_MODE_TYPE_DESK ||
                uiMode == Configuration.UI_MODE_TYPE_TELEVISION ||
                uiMode == Configuration.UI_MODE_TYPE_WATCH ||
                uiMode == Configuration.UI_MODE_TYPE_VR_HEADSET
            ) {
                // Unsupported device type
                _binding.splashParentView.setBackgroundResource(R.color.colorPrimary)
                (activity as? IntroActivity)?.finishSplashProgress()
                // The background is set and the splash progress finished, then there is a 200 ms
                // pause before the dialog opens.
                delay(200)

                DialogManager.show(
                    context = requireContext(),
                    messageResource = R.string.not_supported_desktop_warning,
                    positiveButtonTextId = R.string.close,
                    positiveFunction = { activity?.finishAffinity() },
                )
                // Stops here; the dialog's only button closes the app.
                return
            }
        } catch (ex: Exception) {
            Logger.error(ex)
        }

        try {
            if (!NetworkUtils.isNetworkAvailable()) {
                _binding.splashParentView.setBackgroundResource(R.color.colorPrimary)
                (activity as? IntroActivity)?.finishSplashProgress()
                delay(200)

                // The retry runs initialize from the top, including the device-type check.
                showNoInternetDialog { initialize() }
                return
            }

            Logger.debug("pulling configurations")
            // When a registration time is stored, configuration is refreshed in the background
            // without waiting. Otherwise the pull is awaited, so first-time users continue only
            // after configuration arrives, and a failure there reaches the outer retry dialog.
            if (Preferences.lastRegisteredTimeData != null) {
                app.launch { AppConfig.pullConfigurations() }
            } else {
                AppConfig.pullConfigurations()
            }

            // Written once, as epoch milliseconds; the TimelineManager date is preferred and the
            // device clock is the fallback.
            if (Preferences.firstAppOpenTime == null) {
                Preferences.firstAppOpenTime =
                    (TimelineManager.getDate() ?: Date()).time
            }

            if (app.shouldUpdateApp()) {
                try {
                    // Without an activity the method returns silently. When the update dialog is
                    // shown (returns true), the flow stops here and does not navigate.
                    if (GooglePlayActionManager.showUpdateAppDialog(activity ?: return)) {
                        return
                    }

                    // If the fragment has lost its context, no message is shown and nothing
                    // navigates.
                    if (context == null) return
                    val message = LanguageManager.getLocalizedMinimumVersionMessage()

                    if (message != null) {
                        withContext(Dispatchers.Main) {
                            showWarningView(message)
                        }
                    } else {
                        withContext(Dispatchers.Main) { showMinimumVersionError() }
                    }
                } catch (ex: Exception) {
                    (activity as? IntroActivity)?.finishSplashProgress()
                    // Failures in the update branch open a retry that runs initialize again.
                    showRetryDialog(ex) { initialize() }
                }

            } else {
                navigateToNextScreen()
            }

        } catch (ex: Exception) {
            (activity as? IntroActivity)?.finishSplashProgress()
            showRetryDialog(ex) {
                initialize()
            }
            return
        }
    }

    /**
     * Users who have watched the tutorial or have a stored user go to user initialization.
     * Otherwise the tutorial opens; for example, a fresh install with neither flag set lands on
     * TutorialFragment.
     */
    private fun navigateToNextScreen() {
        if (Preferences.isUserTutorialWatched || Preferences.hasCurrentUser()) {
            launch { initializeCurrentUser() }
            return
        }

        startTutorialFragment()
    }

    /**
     * The first check that matches decides the destination and returns. The order is: session
     * validity, network, sign-in with age and consent gating, app-open password, invitation code,
     * unlinked subscription, empty circle list, premium or freemium circle choice, permissions,
     * and finally MainActivity. On an exception it calls itself once silently, then falls back to
     * a retry dialog.
     */
    private suspend fun initializeCurrentUser() {
        try {
            val firebaseUser = FirebaseManager.authFirebase.currentUser

            // The session is cleared and the app restarted only when both hold: no Firebase user
            // and the initializer reports a timeout.
            val currentUserTimeout = UserManager.initializeCurrentUserAndCircle()
            if (firebaseUser == null && currentUserTimeout) {
                // Current user or circle was null and need to login again
                UserManager.clearLocalUserData()
                restartApp()
                return
            }

            // Checked after user loading; the retry dialog reruns only this step, not initialize.
            if (!NetworkUtils.isNetworkAvailable()) {
                _binding.splashParentView.setBackgroundResource(R.color.colorPrimary)
                (activity as? IntroActivity)?.finishSplashProgress()

                showNoInternetDialog { initializeCurrentUser() }
                return
            }

            val isUserSignedIn = Preferences.hasCurrentUser()

            FirebaseAppEventsManager.UserProperty.logIsSignedIn(isUserSignedIn)

            // Age and consent gate for signed-out users, using the third element of the consent
            // value. Traces: age 15 goes to login selection. Age 10 outside the US with no consent
            // also goes to login, because null third is not false. Age 10 with third false signs
            // out and opens SIGN_IN. Age 10 in the US without consent, or no stored age, signs out
            // and opens AGE_RANGE.
            if (!isUserSignedIn) {
                val age = Preferences.userAge
                val parentalConsent = Preferences.getParentalConsentInformation()

                if (age != null &&
                    (age > 13 ||
                            !CountryCodeManager.isUSACountry() || parentalConsent != null)
                ) {
                    if (parentalConsent?.third == false && age <= 13) {
                        lifecycleScope.launch {
                            SignOutManager.signOutUser(changeToGhostUser = false)

                            val fragment = IntroFragment.newInstance(IntroFragment.Type.SIGN_IN)
                            (activity as? IntroActivity)?.moveToFragment(fragment, "intro")
                        }
                        return
                    }

                    startLoginFragment()
                } else {
                    lifecycleScope.launch {
                        SignOutManager.signOutUser(changeToGhostUser = false)

                        val fragment = IntroFragment.newInstance(IntroFragment.Type.AGE_RANGE)
                        (activity as? IntroActivity)?.moveToFragment(fragment, "intro")
                    }
                }
                return
            }

            // The password prompt is skipped on the pass started by a correct password, because
            // checkLock is false then.
            if (checkLock && Preferences.isEnabledAppOpenPassword) {
                try {
                    // If reading the user config fails, the error is only logged and startup
                    // continues without the prompt.
                    val userConfig = UserManager.getUserConfigImmediately()
                    if (userConfig.appOpenPassword.isNotNullNorEmpty()) {
                        showRequestAppOpenPasswordDialog(userConfig)
                        return
                    }
                } catch (ex: Exception) {
                    Logger.error(ex)
                }
            }

            // Runs in the app-wide scope and is not awaited.
            app.launch {
                // Updating Location Update Interval, in case of update in RemoteConfig
                LocationManager.updateLocationUpdateInterval()
            }

            // coroutineScope returns only after any child coroutines started in its block finish.
            // A null key from the callback falls back to the StringHolder value.
            coroutineScope {
                // Updating Google Map Key
                InitXManager.getGoogleMapKey {
                    GOOGLE_MAP_API_KEY = it ?: StringHolder.GOOGLE_MAP_API_KEY
                }
            }

            Logger.debug("DDDDD", Date().time.toString())

            // A pending invitation code takes priority over every circle and subscription check.
            // It needs the fragment to be attached, and MainActivity starts once processing calls
            // back.
            if (Preferences.invitationCode != null) {
                if (!isAdded) return

                lifecycleScope.launch {
                    InvitationUtils.processInvitationCode {
                        startMainActivity()
                    }
                }
                return
            }

            // show link circle ui(in splash Fragment) for linking corresponding subscription to circle
            if (showLinkCircleWithActiveSubscriptionScreenIfNeeded()) {
                return
            }

            val allCircles = CircleManager.getAllCirclesImmediately()

            // A user with no circles is sent to circle creation.
            if (allCircles.isEmpty()) {
                startCreateNewCircleFragment()
                return
            }

            // If no premium or freemium circle is chosen, or there is no current user, the circle
            // with the stored id is used, else the first one. For example, circles [A, B] with
            // stored id B picks B, and the user is sent to the subscription screen.
            var circle = currentUser?.chooseCirclePremiumOrFreemium(allCircles)
            if (circle == null) {
                // Neither has Premium nor Freemium Circle
                circle = allCircles.firstOrNull { it.id == Preferences.currentCircleId }
                    ?: allCircles.firstOrNull()

                currentCircle = circle

                // Re-reads the property after assignment; if it still yields null, the app
                // restarts instead of opening the subscription screen.
                if (currentCircle == null) {
                    restartApp()
                    return
                }

                startSubscriptionFragment()
                return
            }

            currentCircle = circle

            // Notification payload from the launching intent; a failed cast or lookup gives null.
            val notificationData = try {
                activity?.intent?.getSerializableExtra("notification_data") as HashMap<String, String>?
            } catch (ex: Exception) {
                null
            }

            // With no notification payload, a missing location (foreground and background),
            // activity-recognition or notification permission opens the opt-in screen. A
            // notification payload goes straight to MainActivity even when permissions are
            // missing.
            if (notificationData == null &&
                (!LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted() ||
                        !PermissionManager.isActivityRecognitionPermissionGranted() ||
                        !PermissionManager.isNotificationPermissionGranted())
            ) {
                lifecycleScope.launch {
                    val fragment = OptInFragment.newInstance()
                    (activity as? IntroActivity)
                        ?.moveToFragment(
                            fragment,
                            Preferences.isStartedOptInFlowForTheFirstTime?.if3(
                                isTrue = R.anim.slide_in_right,
                                elseIf = 0,
                                isFalse = R.anim.fade_in
                            )
                        )
                }
            } else {
                startMainActivity(notificationData)
            }

        } catch (ex: Exception) {
            Logger.error(ex)

            // Example: the first failure sets the count to 1 and retries at once; a second failure
            // opens the dialog, whose retry resets the count to 0.
            if (numberOfRetries == 0) {
                numberOfRetries++
                initializeCurrentUser()
            } else {
                (activity as? IntroActivity)?.finishSplashProgress()
                showRetryDialog(ex) { initializeCurrentUser() }
            }
        }
    }

    private fun showWarningView(message: String) {}

    private fun showMinimumVersionError() {}

    /**
     * Logs the exception to Crashlytics and the logger, then shows the error dialog on Main. Retry
     * resets the retry count. If the phone-state permission is missing, it requests that
     * permission and does not run block; otherwise it runs block in a new coroutine.
     */
    private fun showRetryDialog(ex: Exception, block: suspend () -> Unit) {
        if (ex is ApiError && ex.isNoInternetConnection()) {
            CrashlyticsManager.logException(ex)
        }

        CrashlyticsManager.logException(ex)
        Logger.error("Couldn't initialize required things in SplashFragment", ex.toStackTrance())

        launch(Dispatchers.Main) {
            DialogManager.show(
                context = context,
                messageResource = R.string.error_api,
                positiveButtonTextId = R.string.retry,
                positiveFunction = {
                    numberOfRetries = 0
                    if (!PermissionManager.isPhoneStatePermissionGranted(activity ?: return@show)) {
                        PermissionManager.grantPermission(activity ?: return@show, Permission.PHONE_STATE)
                    } else {
                        launch { block() }
                    }
                },
            )
        }
    }

    /**
     * Needs a non-null current user; the !! in the log line throws otherwise. Returns without
     * action when detached, and forwards any notification payload.
     */
    private fun startMainActivity(notificationData: HashMap<String, String>? = null) {
        Logger.debug("Starting Main Activity. current user = ${currentUser!!.fullName}")

        val intent = Intent(activity ?: return, MainActivity::class.java).apply {
            // Marks the intent with this class's public type constant so the receiving activity
            // can tell it came from the splash flow.
            type = INTENT_FROM_SPLASH_TYPE
            if (notificationData != null) {
                putExtra("notification_data", notificationData)
            }
        }
        activity?.startActivity(intent)
        // Finishes the intro activity after the transition and overrides the animation with a fade
        // in and fade out.
        activity?.finishAfterTransition()

        activity?.window?.allowEnterTransitionOverlap = true
        activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Returns silently without an activity. Retry runs block in a new coroutine, and
     * restartAppRequired is passed through to DialogManager.
     */
    private fun showNoInternetDialog(block: suspend () -> Unit) {
        val parent = activity ?: return
        launch(Dispatchers.Main) {
            DialogManager.show(
                context = parent,
                messageResource = R.string.no_internet_connection_please_connect_to_the_internet_and_try_again,
                positiveButtonTextId = R.string.retry,
                positiveFunction = {
                    launch { block() }
                },
                restartAppRequired = true,
            )
        }
    }

    /**
     * Tutorial and login screens are swapped in through IntroActivity; the create-circle and
     * subscription helpers below use the navigation graph via launchFragment.
     */
    private fun startTutorialFragment() {
        launch(Dispatchers.Main) {
            val fragment = TutorialFragment.newInstance()
            (activity as IntroActivity?)?.moveToFragment(fragment, null)
        }
    }

    private fun startLoginFragment() {
        launch(Dispatchers.Main) {
            val fragment = IntroFragment.newInstance(IntroFragment.Type.SELECTION)
            (activity as? IntroActivity)?.moveToFragment(fragment, null)
        }
    }

    private fun startCreateNewCircleFragment() {
        launch(Dispatchers.Main) {
            launchFragment(R.id.destinationCreateNewCircle)
        }
    }

    private fun startSubscriptionFragment() {
        launch(Dispatchers.Main) {
            launchFragment(R.id.destinationSubscription)
        }
    }

    /**
     * Shows the unlinked-subscription view with its handlers. With no non-premium circle, the link
     * option is disabled, made unclickable and greyed out; creating a circle stays available.
     */
    private fun showAndUpdateActiveSubscriptionNotLinkedView(hasNotPremiumCircle: Boolean) {

        initActiveSubscriptionNotLinkedViewClickedListener()
        _binding.subscriptionNotLinkedWithCircleParentView.show()
        val drawable =
            Resources.getDrawableWithTint(R.drawable.border, R.color.white)
        _binding.skipTextView.background = drawable

        if (!hasNotPremiumCircle) {
            _binding.linkToCircleTextView.isEnabled = false
            _binding.linkToCircleTextView.isClickable = false
            _binding.linkToCircleTextView.setTextColor(Resources.getColor(R.color.gray))
        }

        initializePlayStoreClickable()
    }


    private fun initActiveSubscriptionNotLinkedViewClickedListener() {
        // Sets the flag first, so later checks of
        // showLinkCircleWithActiveSubscriptionScreenIfNeeded return false.
        _binding.skipTextView.setOnClick {
            isClickedSkipTextView = true
            LinkCircleToSubscriptionPopUp.showDialogMessage(requireActivity())
        }

        // With non-premium circles, the circle list popup opens. Without them, the purchase json
        // is parsed: a purchase made by another user gives INFORMATION, an already linked one
        // gives SUBSCRIPTION_ALREADY_LINKED, and when neither check matches no popup opens.
        _binding.linkToCircleTextView.setOnClick {
            purchaseNotLinkedWithCircle?.json?.let {
                FirebaseInAppEventsManager.LinkingCircleToSubscriptionsLog.logClickOnLinkCircleToSubscription(
                    it
                )
            }

            linkCircleToSubscriptionDialog = null

            // Logs the store-specific event for the chosen view type, then opens the popup. Its
            // first callback looks up the purchaser's subscription and opens the subscription
            // screen with that purchase info; its second dismisses the dialog and opens the
            // subscription screen without arguments.
            fun publishChoice(
                linkCircleViewType: LinkCircleToSubscriptionPopUp.LinkCircleViewType
            ) {
                // Length of the purchase json, or null when there is none; passed to the popup.
                val characters = purchaseNotLinkedWithCircle?.json?.length
                purchaseNotLinkedWithCircle?.json?.let {
                    JsonUtils.fromJson<SubscriptionJSON>(
                        it
                    )?.let { subscriptionJSON ->
                        subscriptionJSON.store?.let { store ->
                            when (linkCircleViewType) {
                                LinkCircleToSubscriptionPopUp.LinkCircleViewType.PURCHASER_SUBSCRIBER_ID -> {
                                    FirebaseInAppEventsManager.LinkingCircleToSubscriptionsLog.logSubmitPurchaserSubscriberId(
                                        store
                                    )
                                }
                                LinkCircleToSubscriptionPopUp.LinkCircleViewType.SUBSCRIPTION_ALREADY_LINKED -> {
                                    FirebaseInAppEventsManager.LinkingCircleToSubscriptionsLog.logSubscriptionAlreadyLinked(
                                        store
                                    )
                                }
                                LinkCircleToSubscriptionPopUp.LinkCircleViewType.INFORMATION -> {
                                    FirebaseInAppEventsManager.LinkingCircleToSubscriptionsLog.logPurchasingByAnotherUser(
                                        store
                                    )
                                }
                                else -> {
                                    FirebaseInAppEventsManager.LinkingCircleToSubscriptionsLog.logPurchasingFromPlayStore(
                                        store
                                    )
                                }
                            }
                        }
                    }
                }

                activity?.let { activity ->
                    LinkCircleToSubscriptionPopUp.instance
                        .showDialog(
                            activity,
                            linkCircleViewType,
                            characters,
                            {
                                InAppFreemium.queryPurchaserSubscriberIdToGetSubscription(
                                    activity
                                ) { purchaseInfo ->
                                    linkCircleToSubscriptionDialog?.dismiss()
                                    val bundle =
                                        bundleOf(PURCHASE_INFO to purchaseInfo)
                                    launchFragment(
                                        R.id.destinationSubscription,
                                        bundle
                                    )
                                }
                            },
                            {
                                linkCircleToSubscriptionDialog?.dismiss()
                                linkCircleToSubscriptionDialog = null
                                launchFragment(R.id.destinationSubscription)
                            })
                }
            }

            if (notPremiumCircles.isNullOrEmpty()) {
                // A null json becomes an empty string; if parsing gives null, the click ends
                // without opening anything.
                val purchaseInfo =
                    JsonUtils.fromJson<SubscriptionJSON>(purchaseNotLinkedWithCircle?.json.orEmpty())
                        ?: return@setOnClick

                val purchaseInfoBundle = bundleOf(PURCHASE_INFO to purchaseInfo)

                when {
                    // check if subscriptionNotLinked belongs to another google account or not
                    SubscriptionManager.isPurchasedByAnotherUser(purchaseNotLinkedWithCircle?.json) -> {
                        publishChoice(LinkCircleToSubscriptionPopUp.LinkCircleViewType.INFORMATION)
                    }
                    // check if subscription already linked with any of the old Circle
                    SubscriptionManager.isAlreadyLinked(purchaseInfoBundle) -> {
                        publishChoice(LinkCircleToSubscriptionPopUp.LinkCircleViewType.SUBSCRIPTION_ALREADY_LINKED)
                    }
                }

            } else {
                publishChoice(LinkCircleToSubscriptionPopUp.LinkCircleViewType.CIRCLE_LIST)
            }
        }

        // Logs the click and opens circle creation in SUBSCRIPTION mode with the unlinked
        // purchase, then hides the link view.
        _binding.createCircleButton.setOnClick {
            purchaseNotLinkedWithCircle?.json?.let {
                FirebaseInAppEventsManager.CreateNewCircleLog.logClickCreateNewCircle(
                    it
                )
            }
            launchFragment(
                R.id.destinationCreateNewCircle,
                bundleOf(
                    OPERATION_TYPE to OperationType.SUBSCRIPTION,
                    PURCHASE to purchaseNotLinkedWithCircle
                )
            )
            _binding.subscriptionNotLinkedWithCircleParentView.hide()
        }
    }

    /**
     * The clickable part runs from the first HIDDEN_CHARACTER up to, not including, the second.
     * For example, markers at 7 and 12 make characters 7 to 11 clickable. The string resource must
     * contain the marker twice for the span bounds to be valid.
     */
    private fun initializePlayStoreClickable() {
        val allText: CharSequence = Resources.getString(R.string.manage_subscription_text)
        val startIndex: Int = allText.indexOf(HIDDEN_CHARACTER)
        val endIndex: Int =
            allText.indexOf(HIDDEN_CHARACTER, startIndex + 1)

        val string = SpannableString(allText)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                provideSubscriptions(requireActivity())
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Resources.getColor(R.color.white)
                ds.isUnderlineText = true
                ds.isFakeBoldText = true
                // Draws the link white, underlined and fake-bold, with its text size scaled by
                // DisplayUtils.normalFontSize.
                ds.textSize = ds.textSize * DisplayUtils.normalFontSize
            }
        }

        string.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        _binding.manageSubscriptionTextView.text = string
        // Without LinkMovementMethod, a ClickableSpan in a TextView gets no click events.
        _binding.manageSubscriptionTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Returns false when there is no IntroActivity, the native store is not initialized, no
     * unlinked purchase exists, or skip was already clicked. Otherwise it loads the non-premium
     * circles, shows the link view and returns true. Any exception is logged and gives false, so
     * startup continues.
     */
    private suspend fun showLinkCircleWithActiveSubscriptionScreenIfNeeded(): Boolean {
        try {
            val introActivity = (activity as IntroActivity?)
                ?: return false

            if (!introActivity.isNativeStoreInitialized()) return false

            purchaseNotLinkedWithCircle =
                SubscriptionManager.getPurchaseNotLinkedWithCircle()

            if (purchaseNotLinkedWithCircle == null || isClickedSkipTextView) {
                return false
            }

            notPremiumCircles = SubscriptionManager.getNotPremiumCircle()
            val hasNotPremiumCircleCircle = !notPremiumCircles.isNullOrEmpty()

            _binding.splashParentView.setBackgroundResource(R.color.colorPrimary)
            (activity as? IntroActivity)?.finishSplashProgress()
            showAndUpdateActiveSubscriptionNotLinkedView(hasNotPremiumCircleCircle)
            return true
        } catch (ex: Exception) {
            Logger.error(ex)
        }

        return false
    }

    /**
     * Finishes the splash progress, then navigates only while the fragment is attached; otherwise
     * the app restarts.
     */
    private fun launchFragment(fragmentId: Int, bundle: Bundle? = null) {
        (activity as? IntroActivity)?.finishSplashProgress()

        if (isAdded) findNavController().navigate(fragmentId, bundle)
        else restartApp()
    }

    /**
     * The password popup is inflated without a parent and placed in a DialogManager dialog. The
     * forget-password link dismisses it and opens the FORGET_PASSWORD intro screen if the fragment
     * is still attached.
     */
    private fun showRequestAppOpenPasswordDialog(userConfig: UserConfig) {
        val context = requireContext()

        val binding = RequestAppOpenPasswordPopupBinding.inflate(context.getInflater(), null, false)

        if (isDarkMode()) {
            binding.root.setBackgroundResource(R.color.dark_mode_bg_color)
        }

        val dialog = DialogManager.show(context = requireContext(), customView = binding.root)

        DisplayUtils.makePartOfTextBold(
            binding.forgetPasswordTextView,
            binding.forgetPasswordTextView.text.toString(),
            R.font.roboto_bold,
            if (isDarkMode()) R.color.dark_mode_blue_color else R.color.colorPrimary,
            {
                dialog.dismiss()
                launch {
                    if (!isAdded) return@launch
                    val fragment = IntroFragment.newInstance(type = IntroFragment.Type.FORGET_PASSWORD)
                    (activity as? IntroActivity)?.moveToFragment(fragment, "intro")
                }
            },
            true
        )

        dialog.removePadding()
        // Padding is removed and the corner radius set to 15.
        dialog.cornerRadius(15f)

        binding.closeButton.setOnClick { dialog.dismiss() }

        binding.actionButton.setOnClick {
            val password = binding.passwordEditText.text.toString()

            // Exact string comparison with the stored password. A match clears checkLock and
            // reruns initializeCurrentUser; a mismatch writes the retry message into the
            // fragment's own text view.
            if (password == userConfig.appOpenPassword) {
                dialog.dismiss()

                launch {
                    checkLock = false
                    initializeCurrentUser()
                }
            } else {
                _binding.hasNotConnectedAnyCircleTextView.text =
                    getString(R.string.wrong_password_pleaseRetry)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    companion object {
        /**
         * Marker that brackets the clickable part of the manage-subscription text.
         */
        private const val HIDDEN_CHARACTER = "\u200d"

        private const val MAX_NUMBER_OF_RETRY = 3

        /**
         * Public so other classes can read the intent type set in startMainActivity.
         */
        const val INTENT_FROM_SPLASH_TYPE = "intentFromSplashType"

        private const val KEY_USER_HAS_SUBSCRIPTION = "userHasSubscription"
    }
}
