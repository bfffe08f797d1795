/*
 * Runs the signed-in main screen. onCreate inflates the binding, restarts the start-up flow when
 * there is nothing to show, installs a navigation graph that starts on the home tab, and wires the
 * bottom bar and radial menu. It then registers the MQTT, member-state and stream listeners,
 * starts two state counters and launches the start-up work. Screen work runs in this activity's
 * own scope, a main dispatcher plus job, and onDestroy cancels that scope and removes the
 * listeners. Work started through app.launch is not tied to job. Notification data comes from the
 * "notification_data" extra in onCreate and onNewIntent and waits in notificationData. Every back
 * press, from the system or from a screen's own button, ends in onBackPressed, which tries the
 * keyboard first, then the fragment's listener, then the navigation stack.
 */
package net.obvolio.familytracker.view.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.LocationProviderStatusManager
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.callback.ReceivedEventFromNonCurrentCircleListener
import net.obvolio.familytracker.databinding.ActivityMainBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.ViewUtils
import net.obvolio.familytracker.view.fragment.MainFragment
import net.obvolio.familytracker.view.manager.OfferDialogsManager
import net.obvolio.familytracker.view.manager.RadialMenuManager

/*
 * Hosts the main screens: the bottom bar with its tabs, the radial menu, the dialog layer and
 * the banner ad container
 */
class MainActivity : BaseActivity(), CoroutineScope {

    /**
     * A getter, so every launch builds its context from the current job. Each coroutine started
     * with this activity's launch is therefore a child of job, runs on the main thread, and stops
     * when onDestroy calls job.cancel().
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * One job for the activity's whole life; once cancelled in onDestroy, later launches in this
     * scope do not run.
     */
    private val job = Job()

    /**
     * Set first thing in onCreate. binding and every view getter and helper below read it, so
     * calling any of them before onCreate throws for an uninitialized lateinit.
     */
    internal lateinit var _binding: ActivityMainBinding
    val binding: ActivityMainBinding
        get() = _binding

    /**
     * Both are assigned in onCreate only after restartIfNeeded returns false; when that check
     * returns early they stay unset.
     */
    private lateinit var navHostFragment: NavHostFragment
    private lateinit var navController: NavController

    /**
     * Data of the notification that opened this activity; MainFragment handles it and clears it.
     */
    var notificationData: HashMap<String, Any>? = null
    var notificationMessageType: FCMService.MessageType? = null
    var targetPlaceId: String? = null

    /**
     * The last current circle that was active, to switch back to when the current one is locked.
     */
    var lastUsedActiveCircle: Circle? = null

    var isVisibleAddView = false
        private set

    private var signUpTargetFragment: Fragment? = null
    private var isInvitePeopleRewardingTutorialWatched = false

    /**
     * Added to MqttManager in onCreate and removed in onDestroy; the listener holds this activity.
     */
    private val mqttActionListener = MainActivityMqttActionListener(this)
    /**
     * Registered with MemberStateManager in onCreate and unregistered through
     * dataStreamReceiver.unregister in onDestroy.
     */
    private val dataStreamReceiver = DataStreamReceiver()

    private val receivedEventFromNonCurrentCircleListener = object : ReceivedEventFromNonCurrentCircleListener {
        override fun onMessageReceivedFromNonCurrentCircle() {
            // launch moves the handling into this activity's scope on the main dispatcher, so a
            // callback that arrives after onDestroy does nothing.
            launch { this@MainActivity.onMessageReceivedFromNonCurrentCircle() }
        }
    }

    /**
     * Called with each value of currentCircleLiveData while the activity is active; a null circle
     * is skipped. The four steps run one after another, in this order, in a single coroutine.
     */
    private val currentCircleObserver: Observer<Circle?> = observerFor { circle ->
        circle ?: return@observerFor
        launch {
            setActiveCircleIfActive(circle)
            loadWatchRules(circle)
            refreshCircleMembersState(circle)
            // Only the history refresh is guarded, so its failure is logged and ends this
            // coroutine. The three steps above are not caught here.
            try {
                refreshCircleHistory(circle)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Both counters are started in onCreate and cancelled in onDestroy.
     */
    private val upstreamLastStateCounter = UpstreamLastStateCounter()
    private val onlinePresenceStateCounter = OnlinePresenceStateCounter()

    // The screens' own back buttons call onBackPressedDispatcher.onBackPressed(); this hands them to
    // onBackPressed below, so they go back one screen as the system back does.
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = onBackPressed()
    }

    val dialogView: RelativeLayout
        get() = _binding.dialogParentView

    val bottomBarOverlayView: View
        get() = _binding.bottomNavOverlayView

    /**
     * Looks the host up on each call instead of reading navHostFragment, so it returns null rather
     * than throwing when the lateinit field was never assigned.
     */
    val currentFragment: Fragment?
        get() {
            val navHostFragment =
                supportFragmentManager.findFragmentById(R.id.navigationHostFragment) as? NavHostFragment
            val fragmentManager = navHostFragment?.childFragmentManager ?: return null
            // The primary navigation fragment is the screen on top; the first child stands in
            // while a transaction has not set it yet.
            return fragmentManager.primaryNavigationFragment ?: fragmentManager.fragments.firstOrNull()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The content view has to be set before findFragmentById can find the navigation host
        // below.
        _binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(_binding.root)

        // Without a user or a circle there is nothing to show here, so the start-up flow runs again.
        if (restartIfNeeded()) {
            return
        }

        // Stored before the graph is installed, so the data is already in place when the first
        // screen is created.
        notificationData = getNotificationData(intent)

        navHostFragment =
            supportFragmentManager.findFragmentById(R.id.navigationHostFragment) as NavHostFragment
        navController = navHostFragment.navController
        // Reuses the splash graph but replaces its start destination with the home tab, so this
        // activity opens straight on home.
        val graph = navController.navInflater.inflate(R.navigation.navigation_splash)
        graph.setStartDestination(R.id.bottomBarHome)
        navController.graph = graph
        // Registered with this activity as owner, so the dispatcher drops the callback by itself
        // once the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        _binding.bottomNavigationBar.setOnItemSelectedListener { item ->
            // The middle item only holds the radial menu's place, so it has no screen to open.
            navController.graph.findNode(item.itemId) ?: return@setOnItemSelectedListener false
            // launchSingleTop keeps a second tap on the shown tab from stacking a copy. popUpTo
            // home, not inclusive, leaves only home below the chosen tab. Example: home, then
            // places, then history gives the stack home, history, so back from any tab returns to
            // home.
            navController.navigate(item.itemId, null, navOptions {
                launchSingleTop = true
                popUpTo(R.id.bottomBarHome) {}
            })
            // Returning true lets the bar mark the tapped item as selected; the false above leaves
            // the middle item unselected.
            true
        }

        // The menu is built before its listeners are attached. RadialMenuManager.clearProperties
        // in onDestroy undoes both.
        RadialMenuManager.setUpRadialMenu(_binding)
        RadialMenuManager.initializeRadialMenuItemsListeners(_binding, this)

        // Each registration here is undone in onDestroy, except the LiveData observer, which its
        // lifecycle owner removes.
        MqttManager.addConnectionStateListener(mqttActionListener)
        MemberStateManager.addReceivedEventFromNonCurrentCircleListener(receivedEventFromNonCurrentCircleListener)
        MemberStateManager.registerStreamReceiver(dataStreamReceiver, this)
        UserManager.currentCircleLiveData.observe(this, currentCircleObserver)

        upstreamLastStateCounter.start()
        onlinePresenceStateCounter.start()

        // These three run in the activity scope and stop if the activity is destroyed first.
        launch { handleNotificationClick(intent) }
        launch { requestAdmobDialogs() }
        launch { showRatePopupIfNeeded() }

        // These use the app's scope, so job.cancel() in onDestroy does not stop them.
        app.launch { updateUserDeviceState() }
        app.launch { refreshPlacesAndGeofences() }
        app.launch { deleteOldAndPublishPendingEvents() }
        app.launch { `onCreate$lambda$8`() }
        app.launch { updateFcmTokenAndBatteryState() }
        // These steps run strictly in sequence in one coroutine; only the health sync failure is
        // caught and logged here.
        app.launch {
            updateLaunchCountAndLogSubscriptions()
            refreshCircleCountAndAuthToken()
            loadWatchRulesAndAlertContacts()
            disableFreemiumPlacesIfNeeded()
            try {
                syncHealthData()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent return this newest one instead of the intent that
        // started the activity.
        setIntent(intent)
        launch {
            // The click is recorded even when the intent carries no notification data.
            markNotificationClicked(intent)

            // Without notification data the earlier notificationData is left as it was.
            val data = getNotificationData(intent) ?: return@launch
            notificationData = data
            // A main screen already on top handles the notification now; otherwise it does when
            // its view is created.
            val mainFragment = currentFragment as? MainFragment ?: return@launch
            try {
                mainFragment.handlePressingNotificationEventAndUpdateView(data)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // These run on every resume, not only after creation.
        launch { subscribeToMqttIfNeeded() }
        launch { updateLocationInForeground() }
        launch { cancelNonRewardedPremiumNotification() }
        // Smack connects and signs in on the calling thread, so off the main thread as the app's other callers do.
        app.launch {
            try {
                connectXmppOnResume()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    override fun onDestroy() {
        upstreamLastStateCounter.cancel()
        onlinePresenceStateCounter.cancel()
        MqttManager.removeConnectionStateListener(mqttActionListener)
        MemberStateManager.removeReceivedEventFromNonCurrentCircleListener()
        dataStreamReceiver.unregister(this)
        RadialMenuManager.clearProperties()
        job.cancel()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // With the keyboard open, a back press only closes it; the next press navigates.
        if (isKeyboardVisible) {
            ViewUtils.hideKeyBoardFromView(this)
            isKeyboardVisible = false
            return
        }

        // OnBackPressedListener's functions get priority
        val onBackPressedListener = currentFragment as? OnBackPressedListener
        if (onBackPressedListener?.onBackPressed() == true) return

        // Launched on the main dispatcher, so it runs after this function returns and after the
        // pop below has changed the screen.
        launch { handleOnBackPressed() }

        // Back goes down the navigation stack; on the first screen it leaves the activity.
        isBackButtonPressed = true
        // isBackButtonPressed is true only while this pop runs, so code that the pop runs on this
        // thread can tell a back press from other navigation. previousBackStackEntry is null on
        // the first screen, and popBackStack returning false also means there was nothing to pop.
        if (navController.previousBackStackEntry == null || !navController.popBackStack()) {
            // Without the callback the dispatcher falls back to the activity's own back.
            backPressedCallback.isEnabled = false
            super.onBackPressed()
            // Turned on again right away, so the next back press reaches this activity again.
            backPressedCallback.isEnabled = true
        }
        isBackButtonPressed = false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The code must match the one used when the location permissions were requested.
        if (requestCode == LocationPermissionManager.RC_LOCATION_PERMISSION) {
            // Publishes a new location only when the check returns true; otherwise nothing happens
            // here.
            if (LocationPermissionManager.checkAndUpdateLocationForegroundAndBackgroundPermission()) {
                app.launch { forcePublishNewLocation() }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Facebook's login, started to link the account from account settings, answers here.
        FirebaseManager.onActivityResult(requestCode, resultCode, data)
        // The code LocationManager uses for its location provider dialog; its result goes to
        // handleLocationProviderResult.
        if (requestCode == LocationManager.RC_LOCATION_PROVIDER_DIALOG) {
            launch { handleLocationProviderResult(resultCode) }
        }
    }

    /**
     * API 33 and later have the typed getSerializableExtra; older versions use the untyped one. A
     * null intent or an absent extra gives null, and any failure while reading or casting is
     * turned into null as well. Only the map's class is checked, not the types of its keys and
     * values.
     */
    private fun getNotificationData(intent: Intent?): HashMap<String, Any>? {
        return try {
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.getSerializableExtra("notification_data", HashMap::class.java) as HashMap<String, Any>?
            } else {
                intent?.getSerializableExtra("notification_data") as HashMap<String, Any>?
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Asks for the location permission first, then for the location provider.
     */
    internal fun requestLocationPermissionsAndUpdates() {
        // Each call does at most one step. With no foreground permission it only asks for it and
        // stops, and the answer arrives in onRequestPermissionsResult. With permission and the
        // provider on, nothing more is needed; otherwise the provider dialog opens.
        launch {
            try {
                if (!LocationPermissionManager.isLocationForegroundPermissionGranted()) {
                    LocationPermissionManager.requestForegroundLocationPermissions(this@MainActivity)
                    return@launch
                }

                if (LocationProviderStatusManager.checkAndUpdateLocationProviderStatus()) {
                    return@launch
                }

                LocationManager.showLocationProviderDialog(this@MainActivity)
            } catch (exception: Exception) {
                Logger.error(exception)
            }
        }
    }

    fun gotToAddPlace() {
        // Does nothing without a current circle.
        val circle = currentCircle ?: return
        // When the check fails, the user is sent through the permission and provider requests
        // instead; nothing here opens the add-place screen once they are granted.
        if (LocationManager.isLocationForegroundPermissionAndLocationServiceEnable()) {
            val intent = Intent(this, AddPlaceActivity::class.java)
            intent.putExtra("isNew", true)
            intent.putExtra("circleId", circle.id)
            startActivity(intent)
        } else {
            requestLocationPermissionsAndUpdates()
        }
    }

    fun addViewToDialogView(view: View) {
        // Only one dialog view is shown at a time; any earlier one is removed first.
        _binding.dialogParentView.removeAllViews()
        _binding.dialogParentView.addView(view)
        // Raises the dialog layer above its sibling views so the bottom bar and banner do not
        // cover it.
        _binding.dialogParentView.bringToFront()
        _binding.dialogParentView.show()
    }

    fun hideDialogView() {
        _binding.dialogParentView.removeAllViews()
        _binding.dialogParentView.hide()
    }

    /**
     * Checks the bottom bar item at [index]: 0 home, 1 places, 3 history, 4 settings.
     */
    fun setCurrentOptionBottomBarMenu(index: Int) {
        // Index 2 is the radial menu placeholder, and an index outside the menu makes getItem
        // throw. Checking an item directly does not call the item-selected listener, so it does
        // not navigate.
        val item = _binding.bottomNavigationBar.menu.getItem(index)
        if (!item.isChecked) {
            item.isChecked = true
        }
    }

    fun showBottomBarOverlayView() {
        _binding.bottomNavOverlayView.bringToFront()
        _binding.bottomNavOverlayView.show()
    }

    fun hideBottomBarOverlayView() {
        _binding.bottomNavOverlayView.hide()
    }

    fun showNavBarView() {
        _binding.bottomNavigationBarParentView.show()
    }

    fun hideNavBarView() {
        _binding.bottomNavigationBarParentView.hide()
    }

    fun showAdView() {
        _binding.admobBannerParentView.show()
        isVisibleAddView = true
    }

    fun hideAdView() {
        _binding.admobBannerParentView.hide()
        isVisibleAddView = false
    }

    suspend fun showMainBannerAdView() {
        // A null circle counts as having no ads.
        if (currentCircle?.shouldHaveAds() == true) {
            showMainBannerAd()
        } else {
            hideAdView()
        }
    }

    /**
     * Loads the banner when the new circle has ads, else hides it and turns ads off in the user
     * config.
     */
    fun updateAdmobWithCircleChange(oldCircle: Circle?, newCircle: Circle) {
        // Ads are turned off in the user config only when the old circle had ads or is null.
        // Example: old null, new without ads gives hide and disable; old without ads, new without
        // ads changes nothing.
        launch {
            try {
                if (newCircle.shouldHaveAds()) {
                    showMainBannerAd()
                } else if (oldCircle?.shouldHaveAds() != false) {
                    hideAdView()
                    disableAdsInUserConfig()
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    fun setSignUpTargetFragment(fragment: Fragment) {
        signUpTargetFragment = fragment
    }

    fun setInvitePeopleRewardingTutorialWatched(watched: Boolean) {
        isInvitePeopleRewardingTutorialWatched = watched
    }

    /**
     * Without a current user there is nothing to unsubscribe.
     */
    suspend fun unsubscribeFromReceivedMQTTEvents(circle: Circle) {
        val user = currentUser ?: return
        DataStreamReceiver.unsubscribe(user, circle)
    }

    /**
     * Third step of the main screen's resume: the in-app offer screen, when one is due.
     */
    suspend fun showOfferScreenIfNeeded(fragment: MainFragment) {
        try {
            OfferDialogsManager.showOfferScreenIfNeeded(fragment)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    suspend fun handlePressingOnOfferNotification(data: HashMap<String, Any>) {
        // The offer opens only over a main screen on top; otherwise the notification is dropped.
        val fragment = currentFragment as? MainFragment ?: return
        try {
            // The value may be of any type. toString and then toIntOrNull turn an absent or
            // non-numeric value into null. Example: 3 or "3" gives 3, and "x" gives null.
            val uidOffset = data["n_offer_offset"]?.toString()?.toIntOrNull()
            OfferDialogsManager.showOfferScreenIfNeeded(fragment, uidOffset)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Companion values are shared by every instance of this activity and outlive any one of them.
     */
    companion object {
        /**
         * Tags of the bottom bar screens, which are kept while another tab is shown.
         */
        val parentFragmentsTags = mutableSetOf<String>()
        var isBackButtonPressed = false
        var currentFragmentTag: String? = null
    }
}
