/*
 * Runs the app's splash stage and hosts the nav host fragment. On Android 12 and later the system
 * splash stays up while isMainInitialized is false. When Play Services are available, it either
 * restarts the app or starts loading the current user and circle on the activity's main-thread
 * scope, and separately starts billing setup on the app scope. Activity results, permission
 * results and back presses go to the first child fragment of the nav host. Deep-link data from new
 * intents is stored in Preferences, and the offer parameters are consumed once by
 * navigateToSubscriptionFragmentIfNeeded.
 */
package net.obvolio.familytracker.view.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.navigation.fragment.findNavController
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.manager.DeveloperOptionsManager
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.core.circle.InvitationManager
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.manager.CameraManager
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.service.DynamicLinkService
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.service.store.NativeStoreManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.ViewUtils
import net.obvolio.familytracker.view.fragment.BaseFragment
import net.obvolio.familytracker.view.manager.OfferDialogsManager

class SplashActivity : BaseActivity(), CoroutineScope {

    /**
     * Both listeners are copied from their managers in init, before onCreate runs.
     */
    var phoneNumberSignInListener: PhoneNumberSignInListener
    val createUserListener: CreateUserListener

    var userSelectedSigIn: Boolean = false

    /**
     * Read by the splash keep-on-screen condition; the system splash is held while this is false.
     */
    var isMainInitialized: Boolean = false
    /**
     * Written from a Dispatchers.Default coroutine in initializeBillingAndPurchases once the
     * billing client reports ready.
     */
    var isNativeStoreInitialized: Boolean = false

    /**
     * Every launch in this activity runs on the main thread and is a child of job, so cancelling
     * job in onDestroy stops them all.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    private val job = Job()

    init {
        createUserListener = UserManager.createUserListener
        phoneNumberSignInListener = FirebaseManager.phoneNumberSignInListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The splash API is installed before super.onCreate and only on API 31 and later;
            // older versions show the layout set below.
            val splashScreen = installSplashScreen()
            splashScreen.setKeepOnScreenCondition { !isMainInitialized }
        }

        super.onCreate(savedInstanceState)
        enableFullScreenMode()

        RemoteConfigManager.fetchAndActivate()

        // Without Play Services no layout is set and no user or billing loading starts.
        if (isGooglePlayServicesAvailable(this)) {
            // The restart branch skips user loading, the layout and billing setup.
            if (app.shouldRestart) {
                restartApp()
            } else {
                launch {
                    // A failure while loading the user or circle is only logged, so the rest of
                    // onCreate still runs.
                    try {
                        UserManager.initializeCurrentUserAndCircle()
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }

                // Dispatchers.Main dispatches rather than running inline, so the layout is set
                // before the user-loading coroutine starts.
                setContentView(R.layout.activity_splash_screen)
                initializeBillingAndPurchases()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // In-app update request
            288 -> {
                Logger.debug("Received result from in-app-updating")

                // The !! and fragments[0] throw if the nav host is missing or has no child
                // fragment.
                supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                    .childFragmentManager
                    .fragments[0]
                    ?.onActivityResult(requestCode, resultCode, data)
            }

            else -> launch {
                try {
                    FirebaseManager.onActivityResult(requestCode, resultCode, data)
                } catch (e: ApiError) {
                    Logger.error(ApiError.clientError("not result to Activity"))
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return

        launch {
            try {
                // A null deep link leaves the stored invitation code and offer params untouched.
                DynamicLinkService.getDeepLink(intent)?.let {
                    DeveloperOptionsManager.handleDevDeepLink(it)

                    Preferences.invitationCode = InvitationManager.getInviteCode(it)

                    Preferences.offerParamsGotFromDeepLink = OfferManager.getOfferParamsFromDeepLink(it)
                }
            } catch (e: Exception) {
                // A failed link lookup is logged at debug level, and navigation below still
                // happens.
                Logger.debug(e.message ?: "No deep link!")
            }

            val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            // The nav graph is sent to splashFragment whether or not a link was found; the safe
            // calls skip this if no navigation fragment exists.
            navHostFragment?.childFragmentManager?.primaryNavigationFragment?.findNavController()?.navigate(R.id.splashFragment)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // The job is cancelled first so pending main-thread coroutines cannot run against a
        // destroyed activity. The billing coroutine runs on the app scope and is not cancelled
        // here.
        job.cancel()
        super.onDestroy()
        CameraManager.resetCamera()
    }

    override fun onBackPressed() {
        // When the keyboard is visible, a back press only hides it.
        if (isKeyboardVisible) {
            ViewUtils.hideKeyBoardFromView(this)
            isKeyboardVisible = false
        } else {
            // While the phone-authentication-failed view is visible, back presses are ignored.
            if (findViewById<RelativeLayout>(R.id.phoneAuthenticationFailedDialogSplashView).visibility == View.VISIBLE) return

            val currentFragment = supportFragmentManager
                .findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.fragments?.get(0)

            // OnBackPressedListener's functions get priority
            val onBackPressedListener = currentFragment as? OnBackPressedListener
            // The activity's default back handling runs only when the fragment does not return
            // true.
            if (onBackPressedListener?.onBackPressed() == true) return

            super.onBackPressed()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        val mainFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.fragments?.get(0)
        mainFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Read storage permission request
        if (mainFragment != null && requestCode == 200 && PermissionManager.isReadStoragePermissionGranted()) {
            CameraManager.openGallery(mainFragment)
        }
    }

    private fun initializeBillingAndPurchases() {
        // Runs on the app scope so billing setup outlives this activity. The flag assignment
        // happens off the main thread.
        app.launch(Dispatchers.Default) {
            try {
                val isBillingClientReady = NativeStoreManager.initialize(this@SplashActivity)
                // If the client is not ready, isNativeStoreInitialized stays false and no offers
                // or SKUs are loaded.
                if (isBillingClientReady.not()) return@launch

                isNativeStoreInitialized = true

                // Nothing more to load without a current user
                if (currentUser == null) return@launch

                // Target special offer
                OfferManager.setTargetSpecialOffersGroup(OfferManager.getTargetSpecialOffersGroup())

                // Available SKUs
                SubscriptionManager.setAvailableSKUDetailsForAllCircle(SubscriptionManager.getAvailableSKUDetailsAndExpensivePriceInDayForAllCircles())

                // Free trial
                SubscriptionManager.setUsedFreeTrial(NativeStoreManager.isUsedFreeTrial())
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Returns true only after navigating to the subscription screen. A missing param, a missing
     * date or any exception returns false.
     */
    suspend fun navigateToSubscriptionFragmentIfNeeded(fragment: BaseFragment?, circle: Circle?): Boolean {
        return try {
            val offerParams = Preferences.offerParamsGotFromDeepLink ?: return false
            // The params are cleared before the later steps, so they are used at most once, even
            // if those steps fail.
            Preferences.offerParamsGotFromDeepLink = null

            // third is a number of days. For example, 3 gives an expiry of now + 3 × 86,400,000 ms
            // = now + 259,200,000 ms, paired with first.
            offerParams.third?.let {
                val now = TimelineManager.getDate()?.time ?: return false
                Preferences.chatOfferParams = Pair(now + it * DateUtils.DAY_IN_MILLIS, offerParams.first)
            }

            OfferManager.updateOffersCash()
            val offersGroup = OfferManager.getOffersGroupByUidOffset(offerParams.first)
            val offerExpirationDate = offersGroup.expirationDate
            val now = TimelineManager.getDate()?.time ?: return false

            val bundle = Bundle()
            // A null circle throws here; the exception is caught below and the method returns
            // false.
            bundle.putString("circleId", circle!!.id)

            // An expired offer shows the expired dialog and navigates without a "medium" argument.
            // A live offer navigates with medium "From deep link".
            if (now > offerExpirationDate.time) {
                OfferDialogsManager.showOfferHasExpiredDialog(this@SplashActivity)
                fragment!!.findNavController().navigate(R.id.subscriptionFragmentNew, bundle)
            } else {
                bundle.putString("medium", "From deep link")
                fragment!!.findNavController().navigate(R.id.subscriptionFragmentNew, bundle)
            }

            true
        } catch (e: Exception) {
            Logger.error(e)
            false
        }
    }
}
