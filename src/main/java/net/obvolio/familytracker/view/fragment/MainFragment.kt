package net.obvolio.familytracker.view.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isVisible
import androidx.core.view.setPadding
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.switchMap
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import net.obvolio.familytracker.R
import net.obvolio.familytracker.R.color
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.GooglePlayActionManager
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.RewardingTutorialManager
import net.obvolio.familytracker.api.manager.RewardingTutorialStage
import net.obvolio.familytracker.api.manager.SentEventsManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.UserConfig
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.enums.AdMobReward
import net.obvolio.familytracker.app.enums.BottomSheetStatus
import net.obvolio.familytracker.app.enums.Hint
import net.obvolio.familytracker.app.enums.InteractiveMessage
import net.obvolio.familytracker.app.enums.Path
import net.obvolio.familytracker.app.manager.AdManager
import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.LocationProviderStatusManager
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.manager.RecommendedSettingsManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.ChangeNetworkStateReceiver
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.callback.ValueCallback
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.databinding.MapClickMarkerPopupBinding
import net.obvolio.familytracker.databinding.MapTypesLayoutBinding
import net.obvolio.familytracker.databinding.NoUpdatesSinceDialogLayoutBinding
import net.obvolio.familytracker.databinding.StartingTutorialLayoutBinding
import net.obvolio.familytracker.extension.distanceTo
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.getCompletedTask
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.localizeNumberFromEnglishToArabic
import net.obvolio.familytracker.extension.moveCameraWithZoom
import net.obvolio.familytracker.extension.onGlobalLayout
import net.obvolio.familytracker.extension.removePadding
import net.obvolio.familytracker.extension.restartApp
import net.obvolio.familytracker.extension.sameContentWith
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.suspendlySwitchMap
import net.obvolio.familytracker.extension.timeTo
import net.obvolio.familytracker.extension.toDate
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.service.mqtt.MQTTForegroundService
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Animations
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.AddPlaceActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.adapter.CircleMembersStatesAdapter
import net.obvolio.familytracker.view.adapter.HintCardsAdapter
import net.obvolio.familytracker.view.adapter.InteractiveMessagesAdapter
import net.obvolio.familytracker.view.manager.LanguageManager
import net.obvolio.familytracker.view.manager.MapManager
import net.obvolio.familytracker.view.manager.OfferDialogsManager
import net.obvolio.familytracker.view.viewmodel.PlaceViewModel

/**
 * Implements CoroutineScope itself, so every bare launch in this class starts on the main thread
 * as a child of job unless it names another dispatcher; launches on lifecycleScope or app are
 * separate and are not cancelled with job.
 */
@Suppress("DEPRECATION")
class MainFragment : BaseFragment(), OnBackPressedListener, CoroutineScope {
  /**
   * Parent of every coroutine started with this class's launch; onDestroy cancels it. As a plain
   * Job, a child that fails with an uncaught exception cancels job and all its other children, and
   * launches made after that are cancelled at once.
   */
  private val job = Job()

  /**
   * A getter, so each access builds the context from Dispatchers.Main and the same job; nothing is
   * cached.
   */
  override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

  /**
   * True while the bottom sheet should stay on a focused member: a marker tap and notifications
   * set it, and expanding the sheet to the full list or closing it clears it. On back press a
   * false value also clears focusedUserState.
   */
  var shouldFocusOnUser = true

    /**
     * Guards the one-time setup in onCreateView and onViewCreated; the fragment object reuses
     * _binding when its view is created again, so the second branch only detaches the old root.
     * Set true only at the end of onViewCreated when an activity is present, and reset in
     * onDestroy.
     */
    private var isInitialized = false

    /**
     * Created in registerChangeNetworkStateReceiver during the first onCreateView; onResume calls
     * it directly, so onResume depends on that step having run.
     */
    private lateinit var networkStateValueCallback: ValueCallback<Boolean>

    /**
     * Created once per instance in onCreateView and handed to getMapAsync.
     */
    private lateinit var mapReadyCallback: OnMapReadyCallback

    /**
     * Tracks onAttach and onDetach; showAppropriateBottomSheetViews returns at once while it is
     * false.
     */
    var fragmentIsAttached = false
  /**
   * Becomes true only once MapManager.zoomOnUserMarker reports a successful initial zoom on the
   * current user in createAndUpdateUserMarkers; while it is false, each current-user update tries
   * again.
   */
  var initialZoomDone = false

  /**
   * Serialises the check and set of initialZoomDone, since createAndUpdateUserMarkers can run for
   * several members at once under different per-member mutexes.
   */
  val initialZoomMutex = Mutex()

  internal val usersMarkersMutex = Mutex()

  private val updatingWrongMqttConnectionViewMutex = Mutex()

    /**
     * Inflated only in the first onCreateView of this instance and returned again on later view
     * creations; reading it before then throws UninitializedPropertyAccessException, which is why
     * onSaveInstanceState checks isInitialized on it.
     */
    lateinit var _binding: FragmentMainBinding

  /**
   * 24 dp in pixels, used as both width and height of the bitmaps drawn into the round map
   * buttons.
   */
  private val onMapIconSize =
    24.dpToPixels().toInt()

  // hashmap of each Hint and if they are dismissed or not
  private val dismissedHintsHashMap = hashMapOf(
    Hint.INVITE_MEMBER to false,
    Hint.ADD_PLACE to false,
    Hint.RECOMMENDED_SETTINGS to false,
    Hint.SIGN_UP to false
  )

  // a set of the required hints to display
  private var hints = mutableSetOf<Hint>()

  // Map
  var map: GoogleMap? = null

  // flag to navigate (or not) to notification manager settings on dismissal of NotificationsDialog
  private var navigateFromSettings = false

  // flag to avoid showing No update available on Google Play dialog from being shown more than once
  private var isShowedNoUpdateAvailableOnPlayStoreDialog = false

  /**
   * Copied from the circle's isPremium() on each circle change, and true when no circle is set;
   * decides the lock icons on paid features and whether the subscription button on the map is
   * shown.
   */
  var isPremium = false

    /**
     * Whether the camera should follow the focused member. createAndUpdateUserMarkers treats
     * markers as focused only when this is true and the ids match, and
     * showAppropriateBottomSheetViews skips its zoom while it is false.
     */
    var isTrackingUser: Boolean = false

    /**
     * The member whose detail layout fills the bottom sheet; null means the sheet shows the list
     * of all members. Click handlers read it when they run, so they act on whichever member is
     * focused at that moment.
     */
    var focusedUserState: UserState? = null

  /**
   * Set after a tapped notification has been handled; while true, createAndUpdateUserMarkers does
   * no automatic zooming, so the camera stays where the notification put it. Cleared when the
   * sheet expands or closes.
   */
  private var appIsStartedFromNotification = false

  /**
   * Registered in registerChangeNetworkStateReceiver and unregistered in onDestroy; null before
   * registration and after destruction.
   */
  private var changeNetworkStateReceiver: ChangeNetworkStateReceiver? = null
  /**
   * Real screen size read once in onCreateView; the bottom sheet height (0.67 of the height) and
   * the hint cards' top margin derive from it, so it must be set before initializeViews runs.
   */
  private lateinit var screenSize: Size

  /**
   * Created in initializeBottomSheetUsersStatesRecyclerView; several callers check isInitialized
   * because permission results and other callbacks can arrive before it exists.
   */
  lateinit var circleMembersStatesAdapter: CircleMembersStatesAdapter
  /**
   * Obtained from the bottom sheet view in initializeMainBottomSheet; initializeListeners adds
   * bottomSheetCallback to it, so initializeViews must run first.
   */
  lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>

  /**
   * Built while the fragment object is constructed, so initializeBottomSheetCallback reads the
   * interactive messages remote config once, at that moment; later config changes are not seen by
   * this callback.
   */
  private val bottomSheetCallback = initializeBottomSheetCallback()
  /**
   * Mirrors the sheet state as set by the callback and by back presses.
   * showSuitableWarningViewIfNeeded does nothing unless it is COLLAPSED, and the open-sheet button
   * toggles only between COLLAPSED and EXPANDED.
   */
  var bottomSheetStatus = BottomSheetStatus.STATE_COLLAPSED
  /**
   * Time in milliseconds, from TimelineManager, of the last full adapter refresh. Expanding the
   * sheet refreshes again only when at least 10000 ms have passed: last refresh at 1000 and
   * expansion at 9000 gives 8000, so no refresh; expansion at 12000 refreshes and stores 12000.
   */
  var lastTimeCircleMembersStatesAdapterNotifyDataSetChanged: Long? = null
  var lastTimeOfUpdatingCurrentUserStateText: Long? = null
  /**
   * Moment the updating-locations banner began showing, or null when it is hidden.
   * updatingMqttErrorWarningView compares its age against
   * RemoteConfigManager.secondsToShowMqttServerError to pick the banner text.
   */
  var lastTimeShowingUpdatingMembersLocationView: Long? = null

    /**
     * Member states in bottom sheet order, current user first under the localized "you" name. It
     * is assigned only when the new list's content differs, so its observers for markers, adapter
     * rows and the focused member do not rerun for identical lists.
     */
    val circleUsersStates = MutableLiveData<List<UserState>>()

    /**
     * Needs at least one active observer for its source callback to run; onViewCreated attaches an
     * empty observer only for that.
     */
    private val usersStatesMediatorLiveData = MediatorLiveData<List<UserState>>()
  /**
   * Last connectivity text given to the adapter for row 0 through
   * updateCurrentUserStateTextInBottomSheet; null when no issue is shown.
   */
  var currentUserLastStateText: String? = null

  val updateCurrentUserStateMutex = Mutex()

  /**
   * One mutex per userId, created the first time that member is drawn, so marker updates of one
   * member run one at a time while updates of different members can interleave.
   */
  private val markersUpdateMutex = HashMap<String, Mutex>()

  val loadingUserStateMutex = Mutex()
    /**
     * Kept so onDestroy can remove it from MqttManager.isConnectedLiveData; set only when
     * developer options are enabled.
     */
    private var mqttConnectionStateObserver: Observer<Boolean>? = null

    /**
     * Kept so onDestroy can remove it from MqttManager.subscribedToTopicStateLiveData.
     */
    private var subscribeToMqttStateObserver: Observer<HashMap<String, Boolean>>? = null

  /*********
   *       *
   * Views *
   *       *
   *********/
  private var isCirclesDropDownMenuOpen = false
    /**
     * Replaced by every initializeMapHintCards call; addHint and removeHint check isInitialized
     * since hints can change before the cards view is set up.
     */
    private lateinit var hintCardsAdapter: HintCardsAdapter

    private lateinit var bottomSheetUsersStatesObserver: Observer<List<UserState>>

  /**
   * mainFragmentTag lives in the companion, so it is shared by every MainFragment instance and
   * holds the tag of the one whose view was created last.
   */
  companion object {
        var mainFragmentTag: String? = "-1"
    // Tick interval, in milliseconds, of refreshDataCounter; each tick launches the two periodic
    // refresh jobs.
    private const val REFRESH_BOTTOM_SHEET_AFTER_TIME = 10_000L
    private const val REFRESH_TIMEOUT = 10_000L
    // Zoom used for the single initial zoom on the current user; focused members get
    // MapManager.ZOOM_LEVEL_ON_USER or keep the current zoom instead.
    private const val INITIAL_ZOOM_VALUE = 12.0f
    private const val HIDDEN_CHARACTER = "‍"
    private const val KEY_CIRCLE_ID = "circleId"
    private const val KEY_USER_ID = "userId"
    private const val ACCURATE_LOCATION_UPDATES_FAQS_ID = "#accurate-location-updates"
  }

    /**
     * Created in initCounterForRefreshDataInBottomSheet with a total of Long.MAX_VALUE, so it
     * ticks every 10 seconds and in practice never reaches onFinish. onPause cancels it and each
     * onResume starts a new one.
     */
    private var refreshDataCounter: CountDownTimer? = null

    private lateinit var markersClickUserStatesObserver: Observer<List<UserState>>
    /**
     * Created once: the elvis operator in initializeBottomSheetUsersStatesRecyclerView keeps an
     * existing observer instead of adding a second one.
     */
    private var circleMembersStatesObserver: Observer<List<UserState>>? = null
    /**
     * This count LiveData and its observer, like the places pair below, are replaced each time
     * initializeMapHintCards runs; the old observer is removed first, so only one pair reacts to
     * counts.
     */
    private lateinit var circleMembersCountObserver: Observer<Int>

    private lateinit var circleMembersCount: LiveData<Int>
    private lateinit var placesCountObserver: Observer<Int>
    private lateinit var placesCount: LiveData<Int>

    /**
     * Current circle switch-mapped to its places; set in initializeMarkers, so it exists only
     * after the map is ready.
     */
    internal lateinit var currentCirclePlaces: LiveData<List<Place>>

    /**
     * False until the first onResume finishes; the crown or offer animation in onResume is
     * replayed only on later resumes, since onCreateView already chose it for the first.
     */
    private var onResumed = false

    /**
     * Set by the dismiss button of the data-sharing banner and reset in onDestroy; while true,
     * showSuitableWarningViewIfNeeded does not show that banner again.
     */
    private var isWarningDataSharingViewDismissed = false

    private lateinit var currentUserConfigLiveData: LiveData<UserConfig>

    /**
     * Created from the context in the first onCreateView; stays null if no context is attached at
     * that moment.
     */
    private var appUpdateManager: AppUpdateManager? = null

  /**
   * Initialised from getCurrentCircle() when the fragment object is built, set to the circle
   * picked in onCurrentCircleChanged, and set to null by the locked-circle dialog's callback.
   */
  private var newSelectedCircle = getCurrentCircle()

  /**
   * Created on first use and scoped to this fragment; initializeMarkers uses it to get the current
   * circle's places.
   */
  private val placeViewModel by lazy {
    ViewModelProvider(this).get(PlaceViewModel::class.java)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // MapManager's marker maps outlive any single fragment, so a new instance starts from empty
    // maps and redraws everything; onDestroy clears them too.
    MapManager.clearMarkersData()
  }

  // The contract used to launch for a result when asking the user to consent to perform updates
  val updateAppLauncher =
    registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
      if (result.resultCode == Activity.RESULT_OK) {
        // Only RESULT_OK restarts the app; a declined or failed update leaves everything as it
        // was.
        restartApp()
      }
    }

  /*****************************
   *                           *
   * Permission Request Events *
   *                           *
   *****************************/
  val locationPermissionLauncher = registerForActivityResult(
    ActivityResultContracts.RequestMultiplePermissions()
  )
  { _ ->
    // The permission status is checked via LocationPermissionManager instead of the result map
    if (LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted()) {
      // For activity recognition permission
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !PermissionManager.checkActivityRecognitionPermissionAndUpdateIfNeeded()) {
        // Activity recognition is a runtime permission only from Android Q, so older versions skip
        // it; it is asked right after location, so the two requests come one after the other.
        PermissionManager.requestActivityRecognitionPermissions(activityRecognitionPermissionLauncher)
      }
      // The result can arrive before the bottom sheet list exists, hence the check.
      if (::circleMembersStatesAdapter.isInitialized) {
        circleMembersStatesAdapter.isFirstUpdatingLocation = true
      }
      // The location upstream runs on app, not on this fragment's job, so leaving the screen does
      // not stop it.
      app.launch(Dispatchers.Default) {
        MainFragmentUsersStatesUpstream().run()
      }
    } else if (LocationPermissionManager.isLocationForegroundPermissionGranted()) {
      app.launch {
        MainFragmentUsersStatesUpstream().run()
      }
    } else
      net.obvolio.familytracker.app.manager.LocationPermissionManager.showLocationPermissionDialog(
        requireActivity()
      )

    // Runs after every branch, so the stored permission state is updated even when only the
    // explanation dialog was shown.
    net.obvolio.familytracker.app.manager.LocationPermissionManager.checkAndUpdateLocationForegroundAndBackgroundPermission()
  }

  private val activityRecognitionPermissionLauncher =
    registerForActivityResult(ActivityResultContracts.RequestPermission())
    { _ ->
      // Check the actual permission state instead of the launcher result
      if(net.obvolio.familytracker.app.manager.PermissionManager.checkActivityRecognitionPermissionAndUpdateIfNeeded()) {
        // Granted: the follow-up runs on the main thread on app's scope, and the return skips the
        // explanation dialog below.
        app.launch(Dispatchers.Main) { activityRecognitionPermissionGranted() }
        return@registerForActivityResult
      }

      // Reached whenever the permission is still missing, including when the user dismissed the
      // system prompt.
      DialogManager.showPermissionDialog(
        requireActivity(),
        R.string.physical_activity_permission,
        R.string.physical_activity_permission_details_text,
        R.string.physical_activity_permission_dialog_hint,
        R.drawable.physical_activity_permission_dialog_image_bg
      )
    }

    /**
     * Builds the view hierarchy only on the first call for this instance; later calls hand back
     * the same root after detaching it from its old parent, because a View can have only one
     * parent. The notification and tutorial steps at the end run on every call.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        super.onCreateView(inflater, container, savedInstanceState)

        // Overwritten on every view creation and added to MainActivity.parentFragmentsTags.
        mainFragmentTag = tag

        mainFragmentTag?.let { MainActivity.parentFragmentsTags.add(it) }

        if (!isInitialized) {
            _binding = FragmentMainBinding.inflate(layoutInflater)

            val targetSpecialOffersGroup = OfferManager.targetSpecialOffersGroup
            // The offer animation at 1.5 scale is used only for a special offer group that is not
            // the default one and whose expiration date is still ahead; every other case,
            // including no group at all, gets the crown animation at normal scale. onResume
            // repeats the same choice.
            if (targetSpecialOffersGroup != null && !targetSpecialOffersGroup.isDefaultOffer
                && targetSpecialOffersGroup.expirationDate > Date()
            ) {
                _binding.mapSubscriptionButtonParent.setAnimation(R.raw.offer_button_anim)
                _binding.mapSubscriptionButtonParent.scaleX = 1.5f
                _binding.mapSubscriptionButtonParent.scaleY = 1.5f
            } else {
                _binding.mapSubscriptionButtonParent.setAnimation(R.raw.subscription_crown_button_animation)
                _binding.mapSubscriptionButtonParent.scaleX = 1.0f
                _binding.mapSubscriptionButtonParent.scaleY = 1.0f
            }

            mapReadyCallback = initializeMapReadyCallback()

            // MapView needs its host's lifecycle forwarded to it; onCreate must come before
            // getMapAsync, and the lifecycle methods below forward onStart, onResume, onPause,
            // onStop, onDestroy, onLowMemory and onSaveInstanceState.
            _binding.contentView.mapView.onCreate(savedInstanceState)

            // onMapReady arrives later and asynchronously; until then map stays null and handlers
            // that need it return early.
            _binding.contentView.mapView.getMapAsync(mapReadyCallback)

            if (isDarkMode()) changeViewToDarkMode()

            context?.let { appUpdateManager = AppUpdateManagerFactory.create(it) }

            try {
                // Observed with the activity as owner, so the config keeps reaching MapManager and
                // UserManager while this fragment has no view. Any exception here is logged and
                // the rest of the setup continues.
                currentUserConfigLiveData = UserManager.getUserConfigLiveData()
                activity?.let { owner ->
                    currentUserConfigLiveData.observe(owner, Observer {
                        MapManager.currentUserConfig = it
                        UserManager.setCurrentUserConfig(it)
                    })
                }
            } catch (e: Exception) {
                Logger.error(e)
                CrashlyticsManager.logException(e)
            }

            // Must precede initializeViews, whose bottom sheet setup reads screenSize.
            screenSize = DisplayUtils.getRealScreenSize(requireActivity())

            // initializeViews creates bottomSheetBehavior and initializeListeners adds the
            // callback to it, so this order cannot be swapped.
            initializeViews()

            initializeListeners()

            // showDialogs waits 2 seconds first; onMapReady launches it again, so the dialog chain
            // can be evaluated twice for one screen.
            launch { showDialogs() }

            // Registered after the views exist because the callback updates them; onResume uses
            // the callback created here.
            registerChangeNetworkStateReceiver()

            isShowedNoUpdateAvailableOnPlayStoreDialog = false
        } else {
            (_binding.root.parent as? ViewGroup)?.let { parent ->
                parent.endViewTransition(_binding.root)
                // endViewTransition comes first so a pending removal transition does not keep the
                // view attached when removeView runs.
                parent.removeView(_binding.root)
            }
        }

        launch {
            // Runs on every view creation, but the notification data is consumed once: it is
            // cleared after handling and also when handling throws, so the same notification is
            // not processed again.
            val activity = activity as MainActivity? ?: return@launch

            try {
                val notificationData = activity.notificationData ?: return@launch
                handlePressingNotificationEventAndUpdateView(notificationData)
                activity.notificationData = null
            } catch (e: Exception) {
                Logger.error(e)
                activity.notificationData = null
            }
        }

        arguments?.let {
            // Read on every view creation; getString returns null when the argument is missing,
            // and showTutorial receives that null.
            val tutorialType = it.getString("tutorial")
            launch { showTutorial(tutorialType, this@MainFragment) }
        }

        Logger.debug("call time", ",App done creating MainFragment.")

        return _binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentIsAttached = true
    }

    override fun onDetach() {
        super.onDetach()
        fragmentIsAttached = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation; only the LiveData wiring inside the isInitialized check is
        // done once.
        CrashlyticsManager.assertUserAndCircleExistence()

        FirebaseAppEventsManager.AppEvent.logHomeScreenShowed()

        if (!isInitialized) {
            // Each new current circle swaps the source to that circle's states LiveData; the !!
            // throws if the current circle LiveData emits null.
            val localUserStates = UserManager.getCurrentCircleLiveData().switchMap { circle ->
                val usersStatesLiveData = UserStateManager.getUsersStatesLiveData(circle!!)
                Logger.debug("Switch map circleUsersStates")
                usersStatesLiveData
            }

            usersStatesMediatorLiveData.addSource(localUserStates) { list ->
                val tempCircleUsersStatesList = getBottomSheetList(list!!)
                // Pushes only when there is no value yet or sameContentWith reports a difference,
                // so identical lists do not wake the marker and adapter observers.
                if (circleUsersStates.value == null || circleUsersStates.value?.sameContentWith(
                        tempCircleUsersStatesList
                    ) == false
                ) {
                    Logger.debug("changing circleUsersStates value")
                    circleUsersStates.value = tempCircleUsersStatesList
                }
            }

            // Both observers use the activity as owner, so they outlive this fragment's view and
            // are not added again on later view creations, because isInitialized stays true.
            activity?.let { mediatorOwner ->
                usersStatesMediatorLiveData.observe(mediatorOwner, Observer { })

                activity?.let { statesOwner ->
                    circleUsersStates.observe(statesOwner, Observer { circleUsersStatesList ->
                        launch(Dispatchers.Main) {
                            // Each new list is handled in its own main-thread coroutine on this
                            // fragment's job.
                            updateFocusedUser(circleUsersStatesList)
                        }
                    })

                    _binding.mapSubscriptionButtonParent.progress = 1f
                    Do.onMain(
                        {
                            try {
                                _binding.mapSubscriptionButtonParent.playAnimation()
                            } catch (e: Exception) {
                                Logger.error(e)
                            }
                        },
                        3000
                    )

                    // Reached only when an activity is present; otherwise the whole block runs
                    // again on the next view creation.
                    isInitialized = true
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // State can be saved before the first onCreateView has inflated the binding.
        if (::_binding.isInitialized)
            _binding.contentView.mapView.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        _binding.contentView.mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        _binding.contentView.mapView.onResume()
        (activity as? MainActivity)?.setCurrentOptionBottomBarMenu(0)
        (requireActivity() as? MainActivity)?.bottomBarOverlayView?.setOnTouchListener { _, _ ->
            hideCircleMenu()
            true
        }
        // Without a current circle or user the app is restarted and nothing else in onResume runs.
        if (currentCircle == null || currentUser == null) {
            restartApp()
        } else {
            val activity = activity as? MainActivity ?: return
            // isInitialized and onResumed together mean this is not the first resume of this view,
            // so the animation chosen in onCreateView is chosen again and played.
            if (isInitialized && onResumed) {
                try {
                    val offerGroup = OfferManager.targetSpecialOffersGroup
                    if (offerGroup != null && !offerGroup.isDefaultOffer && offerGroup.expirationDate > Date()) {
                        _binding.mapSubscriptionButtonParent.setAnimation(R.raw.offer_button_anim)
                        _binding.mapSubscriptionButtonParent.scaleX = 1.5f
                        _binding.mapSubscriptionButtonParent.scaleY = 1.5f
                    } else {
                        _binding.mapSubscriptionButtonParent.setAnimation(R.raw.subscription_crown_button_animation)
                        _binding.mapSubscriptionButtonParent.scaleX = 1f
                        _binding.mapSubscriptionButtonParent.scaleY = 1f
                    }
                    _binding.mapSubscriptionButtonParent.playAnimation()
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
            launch {
                activity.showOfferScreenIfNeeded(this@MainFragment)
            }
            // Circles may have been created, joined or left on other screens.
            launch { refreshCirclesDropDownMenu() }
            try {
                // A hint whose condition is now met is removed with isDismiss false, which keeps
                // its earlier dismissed flag, so addHint can bring it back if the condition
                // returns.
                if (!RecommendedSettingsManager.isAnyRecommendedSettingsTurnedOff(requireContext())) {
                    removeHint(Hint.RECOMMENDED_SETTINGS, false)
                }

                if (FirebaseManager.authFirebase.currentUser?.isAnonymous == false) {
                    removeHint(Hint.SIGN_UP, false)
                }

                if (FirebaseManager.isEmailVerified()) {
                    removeHint(hint = Hint.EMAIL_IS_NOT_VERIFIED, isDismiss = false)
                }

                // Runs on lifecycleScope. The Firebase user is reloaded only when the preference
                // asks for it and the email is not yet verified; the reload is awaited through
                // getCompletedTask, and only a verified result after it logs the event and removes
                // the hint.
                lifecycleScope.launch {
                    try {
                        val shouldUpdateFirebaseUser = Preferences.shouldReloadFirebaseUser() && !FirebaseManager.isEmailVerified()
                        if(shouldUpdateFirebaseUser) {
                            FirebaseManager.authFirebase.currentUser?.reload()?.getCompletedTask()

                            if (FirebaseManager.isEmailVerified()) {
                                FirebaseAppEventsManager.AppEvent.logEmailVerifiedSuccessfully()
                                removeHint(hint = Hint.EMAIL_IS_NOT_VERIFIED, isDismiss = false)
                            }
                        }
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }

            } catch (e: Exception) {
                Logger.error(e)
            }

            // false keeps the starting bottom sheet from opening just because the screen resumed.
            updateStartingTutorialView(false)
            // The ad view may have been shown or hidden for this screen.
            adjustBottomSheetHalfExpandedRatio()

            // Runs on app's scope on a background dispatcher; the == true test treats a null
            // answer as not delayed, so nothing is published then.
            app.launch(Dispatchers.Default) {
                try {
                    if (UserManager.currentUserIsDelayedSendingOfLocation() == true) {
                        MemberStateManager.upstreamLastState(
                            forcePublish = false,
                        )
                        updateCurrentUserStateTextViewInBottomSheetIfNeeded()
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }

            updateTutorialButtonView()

            launch {
                try {
                    showSuitableWarningViewIfNeeded()
                } catch (ex: Exception) {
                    Logger.error(ex)
                }
            }

            // Refreshes the network views from the current state on every resume instead of
            // waiting for a broadcast.
            networkStateValueCallback.onValueReturned(NetworkUtils.isNetworkAvailable())

            // The text holds the last count set by the notifications observer; exactly "0" hides
            // the badge and any other text shows it.
            if (_binding.unSeenNotificationsTextView.text == "0") {
                _binding.unSeenNotificationsTextView.hide()
            } else {
                _binding.unSeenNotificationsTextView.show()
            }

            // Full refresh plus a new 10-second counter; onPause cancelled the previous one.
            if (::circleMembersStatesAdapter.isInitialized) {
                circleMembersStatesAdapter.notifyDataSetChanged()
                lastTimeCircleMembersStatesAdapterNotifyDataSetChanged = TimelineManager.getDate()?.time
                initCounterForRefreshDataInBottomSheet()
            }

            // Incremented on a background dispatcher through app's scope.
            app.launch {
                withContext(Dispatchers.Default) {
                    app.activityResumeNumber.getAndIncrement()
                }
            }
            launch {
                DialogManager.showProgress(requireContext(), R.string.initializing)
                DialogManager.hideProgress()
            }

            // From here on, later resumes count as repeat resumes.
            onResumed = true
        }
    }

    override fun onPause() {
        super.onPause()
        _binding.contentView.mapView.onPause()
        // Stops the periodic bottom sheet refresh while the screen is not in front.
        refreshDataCounter?.cancel()
    }

    override fun onStop() {
        super.onStop()
        _binding.contentView.mapView.onStop()
    }

    @Deprecated("Deprecated in Java")
    @Suppress("deprecation")
    override fun onLowMemory() {
        super.onLowMemory()
        _binding.contentView.mapView.onLowMemory()
    }

    override fun onBackPressed(): Boolean {
        // Returns false only when the sheet was collapsed, letting the host handle the back press;
        // every other state is consumed.
        return changeBottomSheetStateWhenBackPressed()
    }

    override fun onDestroy() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // which is caught and logged.
        changeNetworkStateReceiver?.let {
            try {
                context?.unregisterReceiver(it)
            } catch (e: IllegalArgumentException) {
                Logger.error("Receiver already unregistered or null")
            }
        }
        super.onDestroy()
        Logger.debug("Destroying MainFragment!!!!!")
        isInitialized = false
        // All cleanup steps share one try, so an exception in any of them skips the steps after
        // it, including job.cancel().
        try {
            refreshDataCounter = null
            changeNetworkStateReceiver = null
            isWarningDataSharingViewDismissed = false
            bottomSheetBehavior.removeBottomSheetCallback(bottomSheetCallback)
            _binding.contentView.mapView.onDestroy()
            // Clears MapManager's shared marker maps so the next instance starts empty.
            MapManager.clearMarkersData()
            LocationProviderStatusManager.setLocationProviderStatusChangeListener(null)
            // The observer fields are null when their setup was skipped, hence the let calls.
            mqttConnectionStateObserver?.let { MqttManager.isConnectedLiveData.removeObserver(it) }

            subscribeToMqttStateObserver?.let { MqttManager.subscribedToTopicStateLiveData.removeObserver(it) }
            // Cancels every coroutine still running on this fragment's scope; work on
            // lifecycleScope and app is not affected.
            job.cancel()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Applies colors and icons for the current theme, positions the top buttons and banners below
     * the status bar, builds the interactive messages list and the bottom sheet, and starts the
     * notification badge and MQTT state observers. Called once per instance from onCreateView
     * after screenSize is set.
     */
    private fun initializeViews() {
        _binding.healthReportButton.roundedButtonParentView.setCardBackgroundColor(Resources.getColor(if (isDarkMode()) R.color.black else R.color.white))
        _binding.healthReportButton.myFabButton.setImageResource(R.drawable.ic_health)

        //Side button
        if (isDarkMode()) {
            _binding.circleNotificationsButton.roundedButtonParentView.setCardBackgroundColor(
                Resources.getColor(R.color.dark_mode_blue_color)
            )
            _binding.chatButton.roundedButtonParentView.setCardBackgroundColor(Resources.getColor(R.color.dark_mode_blue_color))

        } else {
            _binding.circleNotificationsButton.roundedButtonParentView.setCardBackgroundColor(
                Resources.getColor(R.color.colorPrimary)
            )
            _binding.chatButton.roundedButtonParentView.setCardBackgroundColor(Resources.getColor(R.color.colorPrimary))
        }
        _binding.contentView.focusedUserLayout.travelHistoryButton.iconView.setPadding(
            5.dpToPixels().toInt()
        )
        _binding.contentView.focusedUserLayout.travelHistoryButton.nameView.text =
            Resources.getString(R.string.travel_history)
        _binding.contentView.focusedUserLayout.travelHistoryButton.iconView.setImageDrawable(
            Resources.getDrawableWithTint(R.drawable.history_blue_24dp, R.color.white)
        )
        _binding.contentView.focusedUserLayout.rapidAccelButton.nameView.text =
            Resources.getString(R.string.rapid_acceleration_title)
        _binding.contentView.focusedUserLayout.rapidAccelButton.iconView.setImageDrawable(
            Resources.getDrawableWithTint(
                R.drawable.ic_rapid_accel,
                R.color.white
            )
        )
        _binding.contentView.focusedUserLayout.harshBrakesButton.nameView.text =
            Resources.getString(R.string.harsh_brakes_title)
        _binding.contentView.focusedUserLayout.harshBrakesButton.iconView.setImageDrawable(
            Resources.getDrawableWithTint(R.drawable.ic_harsh_brakes, R.color.white)
        )
        _binding.contentView.focusedUserLayout.speedLimitButton.nameView.text =
            Resources.getString(R.string.speed_limits_title)
        _binding.contentView.focusedUserLayout.speedLimitButton.iconView.setImageDrawable(
            Resources.getDrawableWithTint(R.drawable.ic_speed_limit, R.color.white)
        )
        // Sizes and positions the circle drop-down card from the screen width and status bar
        // height.
        updateCirclesDropDownMenuCardView()
        // Add members button below the status bar
        _binding.addMembersButton.apply {
            val addMembersButtonLayoutParam = layoutParams as RelativeLayout.LayoutParams
            // Placed 1 dp below the status bar and 5 dp from the end edge.
            addMembersButtonLayoutParam.topMargin = StatusBarManager.getStatusBarHeight(
                requireActivity()
            ) + 1.dpToPixels().toInt()
            addMembersButtonLayoutParam.marginEnd = 5.dpToPixels().toInt()
            layoutParams = addMembersButtonLayoutParam
        }

        updateMessageButtonTopMargin()
        _binding.zoomOnCurrentUserButton.myFabButton.bringToFront()
        _binding.mapTypeButton.myFabButton.bringToFront()

        // changing the size of all buttons on map
        _binding.chatButton.myFabButton.setImageBitmap(
            Bitmaps.fromDrawableResIdWithTint(
                R.drawable.ic_chat,
                R.color.white,
                onMapIconSize,
                onMapIconSize
            )
        )
        // Dark mode tints the icons with the dark blue color; the light branch below uses
        // colorPrimary, an untinted map type icon, and also starts the MQTT banner check.
        if (isDarkMode()) {
            _binding.mapTypeButton.myFabButton.setImageBitmap(
                Bitmaps.fromDrawableResIdWithTint(
                    R.drawable.map_types_selector,
                    R.color.dark_mode_blue_color,
                    onMapIconSize,
                    onMapIconSize
                )
            )
            _binding.tutorialButton.myFabButton.setImageBitmap(
                Bitmaps.fromDrawableResIdWithTint(
                    R.drawable.tutorial_icon,
                    R.color.dark_mode_blue_color,
                    onMapIconSize,
                    onMapIconSize
                )
            )
            _binding.zoomOnCurrentUserButton.myFabButton.setImageBitmap(
                Bitmaps.fromDrawableResIdWithTint(
                    R.drawable.ic_zoom_current_user_location,
                    R.color.dark_mode_blue_color,
                    onMapIconSize,
                    onMapIconSize
                )
            )
        } else {
            _binding.circleMenuLayout.createCircleImageView.setImageDrawable(
                Resources.getDrawableWithTint(
                    R.drawable.ic_new_sqd_button_icon, R.color.colorPrimary
                )
            )
            _binding.zoomOnCurrentUserButton.myFabButton.setImageBitmap(
                Bitmaps.fromDrawableResIdWithTint(
                    R.drawable.ic_zoom_current_user_location,
                    R.color.colorPrimary,
                    onMapIconSize,
                    onMapIconSize
                )
            )
            _binding.mapTypeButton.myFabButton.setImageBitmap(
                Bitmaps.fromDrawableResId(
                    R.drawable.map_types_selector, onMapIconSize, onMapIconSize
                )
            )
            _binding.tutorialButton.myFabButton.setImageBitmap(
                Bitmaps.fromDrawableResIdWithTint(
                    R.drawable.tutorial_icon,
                    R.color.colorPrimary,
                    onMapIconSize,
                    onMapIconSize
                )
            )
            // Runs only in the light-mode branch. With a network the updating banner is shown
            // first; it is hidden again and the other warnings evaluated only when the current
            // circle's topic is already subscribed. A null current circle throws at the !! and
            // lands in the catch.
            launch {
                try {
                    if (NetworkUtils.isNetworkAvailable()) {
                        _binding.wrongWithoutActionView.show()
                        updatingMqttErrorWarningView()
                    }
                    if (MqttManager.subscribedToTopicStateMap[getCurrentCircle()!!.id] == true) {
                        if (NetworkUtils.isNetworkAvailable()) {
                            _binding.wrongWithoutActionView.hide()
                            lastTimeShowingUpdatingMembersLocationView = null
                            showSuitableWarningViewIfNeeded()
                        }
                    }
                } catch (ex: Exception) {
                    Logger.error(ex)
                }
            }
        }
        setUpInteractiveMessageRecyclerView()
        _binding.circleMenuLayout.circlesDropDownMenuCardView.bringToFront()
        initializeMainBottomSheet()

        // NOTIFICATION
        launch {
            try {
                _binding.unSeenNotificationsTextView.hide()
                // suspendlySwitchMap reloads the unseen count whenever the current circle changes.
                val data =
                    UserManager.getCurrentCircleLiveData().suspendlySwitchMap(::loadInAppNotificationsCount)

                (currentActivity ?: return@launch).let {
                    // Observed with the activity as owner; a null count leaves the badge as it is.
                    data.observe(it) { inAppNotifications ->
                        inAppNotifications?.let { count ->
                            val notificationText = if (count > 99) "99+" else count.toString()
                            // Counts over 99 become "99+", so 150 shows "99+" and 7 shows "7"; the
                            // text then goes through localizeNumberFromEnglishToArabic before
                            // display.
                            _binding.unSeenNotificationsTextView.text = notificationText.localizeNumberFromEnglishToArabic()
                            if (count > 0) {
                                _binding.unSeenNotificationsTextView.show()
                            } else {
                                _binding.unSeenNotificationsTextView.hide()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.error("Error when showing unseen notifications view, cause: ${e.cause}", e)
            }
        }

        // Ignores updates while no current circle is set; otherwise updateSubscriptionState
        // handles the map of topic states on the main thread.
        subscribeToMqttStateObserver = Observer { mqttStateMap ->
            if (getCurrentCircle() == null)
                return@Observer
            launch {
                updateSubscriptionState(mqttStateMap)
            }
        }
        MqttManager.subscribedToTopicStateLiveData.observe(this@MainFragment, subscribeToMqttStateObserver!!)

        // Pushes the manager's current map into the LiveData so the observer runs at once instead
        // of waiting for the next change.
        MqttManager.subscribedToTopicStateLiveData.value = MqttManager.subscribedToTopicStateMap

        // The three state icons and the connection observer exist only with developer options
        // enabled.
        if (Preferences.isDeveloperOptionsEnabled()) {

            _binding.contentView.mqttConnectionStateImageView.show()
            _binding.contentView.subscriptionToMqttStateImageView.show()
            _binding.contentView.sendingDebugEventStateImageView.show()

            updateSendingDebugEventStateIcon()
            // Connected: green connection icon and the debug-event icon refreshed from remote
            // config. Disconnected: all three icons turn red.
            mqttConnectionStateObserver = Observer { isConnected ->
                if (isConnected) {
                    _binding.contentView.mqttConnectionStateImageView.setImageDrawable(
                        Resources.getDrawableWithTint(
                            R.drawable.mqtt_connection_state_icon,
                            R.color.green
                        )
                    )
                    updateSendingDebugEventStateIcon()
                } else {
                    _binding.contentView.mqttConnectionStateImageView.setImageDrawable(
                        Resources.getDrawableWithTint(
                            R.drawable.mqtt_connection_state_icon,
                            R.color.red_normal
                        )
                    )
                    _binding.contentView.subscriptionToMqttStateImageView.setImageDrawable(
                        Resources.getDrawableWithTint(
                            R.drawable.ic_subscribe_to_mqtt,
                            R.color.red_normal
                        )
                    )
                    _binding.contentView.sendingDebugEventStateImageView.setImageDrawable(
                        Resources.getDrawableWithTint(
                            R.drawable.ic_sending_debug_event_state,
                            R.color.red_normal
                        )
                    )
                }
            }

            MqttManager.isConnectedLiveData.observe(this@MainFragment, mqttConnectionStateObserver!!)
            // Seeds the LiveData with the current connection state. With no current user this
            // returns from initializeViews, so the two steps after this block do not run.
            MqttManager.isConnectedLiveData.value = MqttManager.isConnected(getCurrentUser()?:return)

        }

        // Starts the updating-banner timer at the current time when TimelineManager has one.
        if (TimelineManager.getDate() != null) lastTimeShowingUpdatingMembersLocationView =
            TimelineManager.getDate()?.time

        // Each emission is handled in a new coroutine on this fragment's job.
        ChatsManager.anotherMessages.observe(this@MainFragment) {
            launch {
                updateAnotherMessages(it, fragment = this@MainFragment)
            }
        }
    }

    /**
     * Alias of _binding used by the listener and dark mode code.
     */
    private val binding get() = _binding

    // Wires up the click and touch listeners of the main screen.
    private fun initializeListeners() {
        // Attaches the click and touch handlers of the map screen, the bottom sheet and the map
        // type dialog. Must run after initializeViews because it adds the bottom sheet callback to
        // bottomSheetBehavior.
        binding.chatButton.root.setOnClick {
            findNavController().navigate(R.id.groupsListFragment)
            FirebaseAppEventsManager.AppEvent.logChatButtonClicked(Path.MAP_SCREEN)
        }

        binding.healthReportButton.root.setOnClick {
            findNavController().navigate(R.id.circleMembersHealthReportScreen)
            FirebaseAppEventsManager.AppEvent.logHealthReportButtonClicked(Path.MAP_SCREEN)
        }

        // The full-screen empty view returns true, so taps outside the open circle menu close it
        // and never reach the map below.
        binding.mainScreenEmptyView.setOnTouchListener { _, _ ->
            if (isCirclesDropDownMenuOpen) hideCircleMenu()
            true
        }

        // Consumes touches on the card so they do not fall through to the empty view, which would
        // close the menu.
        binding.circleMenuLayout.circlesDropDownMenuCardView.setOnTouchListener { _, _ ->
            true
        }

        binding.addMembersButton.setOnClick {
            try {
                binding.mainScreenEmptyView.hide()
                hideCircleMenu()
                val bundle = Bundle().also { it.putString("circleId", currentCircle?.id) }
                findNavController().navigate(R.id.addMatesFragment, bundle)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        // Relies on bottomSheetBehavior created in initializeViews.
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)

        // No focused member: nothing happens. The current user opens their own health profile; any
        // other member opens theirs with the userId argument and the event is logged.
        binding.contentView.focusedUserLayout.bottomSheetUserAvatarImageView.setOnClick {
            if (focusedUserState != null) {
                if (focusedUserState?.userId == currentUser?.id) {
                    findNavController().navigate(R.id.myHealthProfileScreen)
                } else {
                    val bundle = Bundle().also {
                        it.putString("userId", focusedUserState?.userId)
                    }
                    findNavController().navigate(R.id.healthProfileScreen, bundle)
                    FirebaseAppEventsManager.AppEvent.logMemberHealthProfileButtonClicked(Path.MEMBER_BOTTOM_SHEET)
                }
            }
        }

        // The event is logged even without a focused member; navigation happens only with a
        // userId.
        binding.contentView.focusedUserLayout.quickSettingsImageView.setOnClick {
            FirebaseAppEventsManager.AppEvent.logQuickSettingsButtonClicked()
            val bundle = Bundle()
            focusedUserState?.userId?.let {
                bundle.putString("userId", it)
                findNavController().navigate(R.id.watchRulesFragment, bundle)
            }
        }

        // The chat opener here and the refresh handler below run on this fragment's job, so they
        // stop if the fragment is destroyed.
        binding.contentView.focusedUserLayout.chatView.setOnClick {
            launch { OneToOneChatOpener(this@MainFragment).run() }
        }

        binding.contentView.focusedUserLayout.refreshLastStateImageView.setOnClick {
            launch { RefreshLastStateHandler(this@MainFragment).run() }
        }

        binding.contentView.focusedUserLayout.seeDirectionImageView.setOnClick {
            FirebaseAppEventsManager.AppEvent.logSeeDirectionsButtonClicked()
            // Directions need the focused member's last known location; without one a short toast
            // is shown.
            val lastKnownLocation = focusedUserState?.lastKnownLocation
            if (lastKnownLocation != null) {
                MapManager.showUserDirection(this@MainFragment, lastKnownLocation)
            } else {
                val activity = activity ?: return@setOnClick
                Toast.makeText(activity, "Cannot locate this user!", Toast.LENGTH_SHORT).show()
            }
        }

        binding.contentView.focusedUserLayout.backView.setOnClick {
            // Goes through the activity's back dispatcher, so the same path as the system back
            // button runs.
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        // History and the three driving buttons all open the activities screen; the three driving
        // buttons share DRIVE_REPORTS mode and differ only in the event they log.
        binding.contentView.focusedUserLayout.travelHistoryButton.clickedView.setOnClick {
            goToUserActivityScreen(UserActivitiesFragment.ScreenMode.HISTORY)
            FirebaseAppEventsManager.AppEvent.logTravailHistoryButtonInBottomSheetClicked()
        }

        binding.contentView.focusedUserLayout.harshBrakesButton.clickedView.setOnClick {
            goToUserActivityScreen(UserActivitiesFragment.ScreenMode.DRIVE_REPORTS)
            FirebaseAppEventsManager.AppEvent.logBrakesButtonInBottomSheetClicked()
        }

        binding.contentView.focusedUserLayout.speedLimitButton.clickedView.setOnClick {
            goToUserActivityScreen(UserActivitiesFragment.ScreenMode.DRIVE_REPORTS)
            FirebaseAppEventsManager.AppEvent.logSpeedButtonInBottomSheetClicked()
        }

        binding.contentView.focusedUserLayout.rapidAccelButton.clickedView.setOnClick {
            goToUserActivityScreen(UserActivitiesFragment.ScreenMode.DRIVE_REPORTS)
            FirebaseAppEventsManager.AppEvent.logAccelButtonInBottomSheetClicked()
        }

        binding.contentView.focusedUserLayout.moreUserInfoImageView.setOnClick {
            try {
                // No focused member or no info text: the tap does nothing.
                val info = focusedUserState?.infoString() ?: return@setOnClick

                val activity = requireActivity()
                DialogManager.show(
                    activity,
                    R.string.connected_app_name,
                    info,
                    R.string.close,
                    { dialog ->
                        dialog.dismiss()
                    },
                    R.string.share,
                    { dialog ->
                        app.launch { sendMessageByEmail(info) }
                        // Sharing runs on app's scope, so it is not cancelled when the dialog or
                        // the fragment goes away.
                        dialog.dismiss()
                    },
                    true,
                    false
                )
            } catch (e: Exception) {
                Logger.error(
                    "Error when showing user state info of user ${focusedUserState?.userName}, cause: ${e.cause}",
                    e
                )
            }
        }

        binding.contentView.focusedUserLayout.ringDeviceImageView.setOnClick {
            try {
                // The focused member is captured at tap time and passed to ringMyDevice.
                focusedUserState?.let {
                    launch {
                        ringMyDevice(this@MainFragment, it)
                    }
                }
            } catch (e: Exception) {
                Logger.error("Cannot ring device, cause -> ", e)
            }
        }

        binding.contentView.focusedUserLayout.healthReportImageView.setOnClick {
            lifecycleScope.launch { openHealthReport(this@MainFragment) }
        }

        binding.contentView.focusedUserLayout.locationSharingImageView.setOnClick {
            launch { shareFocusedLocation(this@MainFragment) }
        }

        // The map type dialog is inflated and created once here and shown again on each tap of the
        // map type button.
        val mapTypesLayoutBinding = MapTypesLayoutBinding.inflate(layoutInflater, null, false)
        if (isDarkMode) {
            mapTypesLayoutBinding.apply {
                mapTypesTitleTextView.setTextColor(Resources.getColor(R.color.white))
                normalTextView.setTextColor(Resources.getColor(R.color.white))
                satelliteTextView.setTextColor(Resources.getColor(R.color.white))
                root.setBackgroundResource(R.color.dark_mode_bg_color)
            }
        }
        // Without an activity this returns from initializeListeners, so the map type dialog and
        // every listener after this point are not set.
        val activity = activity ?: return
        val dialog = DialogManager.create(
            activity,
            view = mapTypesLayoutBinding.root,
            cancelable = true
        )

        mapTypesLayoutBinding.normal.setOnClick {
            // Taps before the map is ready are ignored.
            val map = map ?: return@setOnClick
            FirebaseAppEventsManager.AppEvent.logChangeMapTypeButtonClicked()
            map.mapType = GoogleMap.MAP_TYPE_NORMAL
            dialog.dismiss()
            // Normal type's follow-up runs on this fragment's job, while satellite's below runs on
            // app's scope.
            launch { setNormalMapType() }
        }

        mapTypesLayoutBinding.satellite.setOnClick {
            val map = map ?: return@setOnClick
            FirebaseAppEventsManager.AppEvent.logChangeMapTypeButtonClicked()
            map.mapType = GoogleMap.MAP_TYPE_HYBRID
            dialog.dismiss()
            app.launch { setSatelliteMapType() }
        }

        binding.mapTypeButton.root.setOnClick {
            dialog.show()
            // removePadding is called after show, once the dialog window exists.
            dialog.removePadding()
        }

        binding.mapSubscriptionButtonParent.setOnClick {
            launch { showSubscriptionCrown(this@MainFragment) }
        }

        binding.dismissTextView.setOnClick {
            isWarningDataSharingViewDismissed = true
            binding.dataSharingOfView.hide()
        }

        binding.zoomOnCurrentUserButton.root.setOnClick {
            lifecycleScope.launch { LocationCameraUpdate(this@MainFragment)() }
        }

        binding.circleNotificationsButton.root.setOnClick {
            launch { NotificationsNavigation(this@MainFragment)() }
        }

        binding.contentView.openBottomSheetParentView.setOnClick {
            // Only toggles between collapsed and expanded; in HALF_EXPANDED a tap changes nothing.
            if (bottomSheetStatus == BottomSheetStatus.STATE_COLLAPSED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            } else if (bottomSheetStatus == BottomSheetStatus.STATE_EXPANDED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        binding.updateAppTextView.setOnClick {
            launch { UpdateAppDialogCheck(this@MainFragment)() }
        }

        binding.tutorialButton.root.setOnClick {
            if (binding.startingTutorialParentView.isVisible) {
                binding.startingTutorialParentView.hide()
            }
            // The tutorial popup is launched only while an activity is attached.
            activity?.let {
                launch {
                    TutorialPopupShower(this@MainFragment)()
                }
            }
        }

        binding.contentView.focusedUserLayout.userProfileLayout.setOnClick {
            // isTrackingUser is set before the branch. A member whose last location is old but who
            // has no location error gets the no-updates dialog; every other member is zoomed on.
            val userState = focusedUserState ?: return@setOnClick
            isTrackingUser = true
            if (userState.getLocationErrorMessage() == null && userState.isLastLocationOld()) {
                showNoStatusUpdatesDialog()
            } else {
                launch { FocusedUserZoom(this@MainFragment, userState)() }
            }
        }

        binding.circleMenuLayout.currentCircleRelativeLayout.setOnClickListener {
            // While the starting tutorial overlay is visible, a tap on the circle header also
            // records CIRCLE_CREATED_WATCHED and replaces the overlay with the tutorial button.
            if (binding.startingTutorialParentView.isVisible) {
                RewardingTutorialManager.saveCurrentStage(RewardingTutorialStage.CIRCLE_CREATED_WATCHED)
                binding.startingTutorialParentView.hide()
                binding.tutorialButtonParent.bringToFront()
                updateTutorialButtonView()
            }
            if (!isCirclesDropDownMenuOpen) {
                showCircleMenu()
            } else {
                hideCircleMenu()
            }
        }

        binding.circleMenuLayout.createCircleLinerLayout.setOnClick {
            FirebaseAppEventsManager.AppEvent.logCreateNewCircleButtonClicked()
            hideCircleMenu()
            binding.startingTutorialParentView.hide()
            // The menu is closed and the overlay hidden first, even when there is no current user
            // and nothing else happens.
            currentUser ?: return@setOnClick
            launch { CreateCircleClickHandler(this@MainFragment).run() }
        }

        binding.circleMenuLayout.joinCircleLinerLayout.setOnClick {
            FirebaseAppEventsManager.AppEvent.logJoinCircleButtonClicked()
            hideCircleMenu()
            binding.startingTutorialParentView.hide()
            findNavController().navigate(R.id.joinCirclesFragment)
        }

        binding.startingTutorialParentView.setOnClick {
            try {
                // At CIRCLE_CREATED the tap advances to CIRCLE_CREATED_WATCHED and rebuilds the
                // overlay; at any other stage it saves INVITE_PEOPLE, hides the overlay and opens
                // the starting bottom sheet.
                if (RewardingTutorialManager.lastStage == RewardingTutorialStage.CIRCLE_CREATED) {
                    it.show()
                    it.bringToFront()
                    RewardingTutorialManager.saveCurrentStage(RewardingTutorialStage.CIRCLE_CREATED_WATCHED)
                    updateStartingTutorialView(false)
                    binding.tutorialButtonParent.bringToFront()
                    updateTutorialButtonView()
                } else {
                    RewardingTutorialManager.saveCurrentStage(RewardingTutorialStage.INVITE_PEOPLE)
                    it.hide()
                    showStartingBottomSheet()
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Rebinds the hint card sources for a circle: member and place counts from the database add or
     * remove hints live, recommended settings and sign-up are checked once, and the horizontal
     * cards list gets a fresh adapter. Any exception is wrapped, logged and sent to Crashlytics
     * instead of propagating.
     */
    private fun initializeMapHintCards(currentCircle: Circle) {
        try {
            if (::circleMembersCount.isInitialized && ::circleMembersCountObserver.isInitialized) {
                circleMembersCount.removeObserver(circleMembersCountObserver)
            }
            if (::placesCount.isInitialized && ::placesCountObserver.isInitialized) {
                placesCount.removeObserver(placesCountObserver)
            }
            circleMembersCount = AppDatabase.getInstance().circleMemberDao().countInCircle(getCurrentCircle()!!.id)
            // More than one member means someone besides the user is in the circle: a count of 1
            // adds INVITE_MEMBER, 2 or more remove it. A null count changes nothing.
            circleMembersCountObserver = Observer { membersCount ->
                membersCount?.let {
                    if (membersCount > 1) {
                        removeHint(Hint.INVITE_MEMBER)
                    } else {
                        addHint(Hint.INVITE_MEMBER)
                    }
                }
            }
            // Both observers are bound to the activity's lifecycle rather than the fragment's
            // view, so they keep receiving counts until the activity is destroyed or this setup
            // runs again.
            circleMembersCount.observe(requireActivity(), circleMembersCountObserver)

            placesCount = AppDatabase.getInstance().placeDao().countInCircle(currentCircle.id)
            placesCountObserver = Observer { placesCount ->
                placesCount?.let {
                    // 0 places adds ADD_PLACE; any positive count removes it.
                    if (placesCount > 0) {
                        removeHint(Hint.ADD_PLACE)
                    } else {
                        addHint(Hint.ADD_PLACE)
                    }
                }
            }
            placesCount.observe(requireActivity(), placesCountObserver)

            if (!RecommendedSettingsManager.isAnyRecommendedSettingsTurnedOff(requireActivity())) {
                removeHint(Hint.RECOMMENDED_SETTINGS)
            } else {
                addHint(Hint.RECOMMENDED_SETTINGS)
            }

            // A user with isAnonymous == false removes SIGN_UP; an anonymous user or a null
            // firebaseUser adds it.
            if (FirebaseManager.firebaseUser?.isAnonymous == false) {
                removeHint(Hint.SIGN_UP)
            } else {
                addHint(Hint.SIGN_UP)
            }

            _binding.contentView.onMapHintCardsPagerView.apply {
                val layoutParams = this.layoutParams as RelativeLayout.LayoutParams

                // Push the cards below the status bar and the top bar once the view is laid out
                onGlobalLayout {
                    // Top margin = status bar height + 60 dp + 3% of the screen height; a 72 px
                    // status bar, 60 dp as 180 px and a 2400 px screen give 72 + 180 + 72 = 324.
                    // Without an activity the update is skipped.
                    val verticalPadding = (DisplayUtils.getStatusBarHeight(activity ?: return@onGlobalLayout) +
                            60.dpToPixels() + 0.03 * screenSize.height).toInt()
                    layoutParams.topMargin = verticalPadding
                }
                // The params object is assigned now; the layout callback later writes the margin
                // into this same object.
                this.layoutParams = layoutParams

                _binding.startingTutorialParentView.bringToFront()
                _binding.circleMenuRootLayout.bringToFront()

                // attachToRecyclerView throws IllegalStateException when an OnFlingListener is
                // already set, so the snap helper is attached only the first time.
                if (this.onFlingListener == null) {
                    LinearSnapHelper().attachToRecyclerView(this)
                }

                this.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
                // The adapter keeps its own hints collection; addHint and removeHint edit both it
                // and the fragment's set so that positions match.
                hintCardsAdapter = HintCardsAdapter(requireActivity(), hints, this@MainFragment)
                this.adapter = hintCardsAdapter

                // Shown only when no banner should take its place; see isHintParentViewShowabble.
                if (isHintParentViewShowabble()) {
                    this.show()
                }
            }

            // Positions map back through elementAt on the fragment's set, which holds the same
            // hints in the same ordinal order as the adapter; a dismiss marks the hint dismissed
            // for good.
            hintCardsAdapter.setOnDismissClickListener { _, position ->
                try {
                    removeHint(hints.elementAt(position), true)
                } catch (e: Exception) {
                    Logger.error("Couldn't find the clicked element, cause: ${e.cause}", e)
                }
            }
            hintCardsAdapter.setOnButtonClickListener { _, position ->
                try {
                    val hint = hints.elementAt(position)
                    // Each hint type opens its own flow; EMAIL_IS_NOT_VERIFIED runs on
                    // lifecycleScope.
                    when (hint) {
                        Hint.INVITE_MEMBER -> {
                            val argument = Bundle()
                            argument.putString("circleId", getCurrentCircle()?.id)
                            findNavController().navigate(R.id.addMatesFragment, argument)
                        }
                        Hint.SIGN_UP -> {
                            FirebaseAppEventsManager.AppEvent.logSignUpButtonInMapScreenClicked()
                            findNavController().navigate(R.id.signUpFragment)
                            (activity as? MainActivity)?.setSignUpTargetFragment(this)
                        }
                        Hint.EMAIL_IS_NOT_VERIFIED -> lifecycleScope.launch {
                            MapHintVerificationEmail(this@MainFragment).run()
                        }
                        Hint.ADD_PLACE -> {
                            // Permission and location service on: open the add-place screen for
                            // the current circle. No foreground permission: request it through
                            // locationPermissionLauncher. Permission but service off: show the
                            // provider dialog.
                            if (LocationManager.isLocationForegroundPermissionAndLocationServiceEnable()) {
                                val intent = Intent(requireActivity(), AddPlaceActivity::class.java)
                                intent.putExtra("circleId", getCurrentCircle()?.id)
                                requireActivity().startActivity(intent)
                            } else if (!LocationPermissionManager.isLocationForegroundPermissionGranted()) {
                                LocationPermissionManager.requestLocationPermissions(requireActivity(), locationPermissionLauncher)
                            } else {
                                LocationManager.showLocationProviderDialog(requireActivity())
                            }
                        }
                        Hint.RECOMMENDED_SETTINGS -> {
                            findNavController().navigate(R.id.recommendedSettingsFragment)
                        }
                    }
                } catch (e: Exception) {
                    Logger.error("Couldn't find the clicked element, cause: ${e.cause}", e)
                }
            }
        } catch (e: Exception) {
            val exception = Exception("Couldn't initialize hints, cause: ${e.cause}", e)
            Logger.error(exception)
            CrashlyticsManager.logException(exception)
        }
    }

  /**
   * Adds a hint unless it is already present or was dismissed, re-sorts the set by enum ordinal,
   * mirrors the change in the adapter and shows the cards when allowed. Adding a hint whose Hint
   * constant is declared before SIGN_UP to {SIGN_UP} yields that hint first, then SIGN_UP.
   */
  private fun addHint(hint: Hint): Unit {
    try
    {
      if (hints.contains(hint)) {
        Logger.debug("map card hint", "Cannot show hint cuz it's already shown ${hint.name}")
        return
      }
      if (dismissedHintsHashMap[hint] == true) {
        Logger.debug("map card hint", "Cannot show hint cuz it was dismissed ${hint.name}")
        return
      }
      Logger.debug("Hint adding hint ${hint}")
      hints.add(hint)
      // toMutableSet keeps the sorted order because it builds an insertion-ordered set; hints now
      // refers to a new object, which is why the adapter gets its own update below.
      hints = hints.sortedBy { it.ordinal }.toMutableSet()
      // The adapter is only set up once the hint cards view exists
      if (::hintCardsAdapter.isInitialized) {
        hintCardsAdapter.hints += hint
        hintCardsAdapter.hints = hintCardsAdapter.hints.sortedBy { it.ordinal }.toMutableSet()
        hintCardsAdapter.notifyDataSetChanged()
      }
      // Ensures the hint has a map entry, keeping any existing value; a hint missing from the
      // initial map, such as EMAIL_IS_NOT_VERIFIED, gets false.
      dismissedHintsHashMap[hint] = dismissedHintsHashMap[hint] ?: false
      Logger.debug("map card hint", "Adding hint ${hint.name}")
      Logger.debug("Hint attempting to add hint ${hint}")
      if (isHintParentViewShowabble()) {
        _binding.contentView.onMapHintCardsPagerView.show()
      }
    } catch (e: Exception) {
      val ex = Exception("Couldn't add hint, cause: ${e.cause}", e)
      Logger.error(ex)
      CrashlyticsManager.logException(ex)
    }
  }

  /**
   * Removes the hint from both collections and records the dismissal: the flag becomes true when
   * isDismiss is true or already was, and never goes back to false. addHint then refuses that hint
   * for this instance's lifetime.
   */
  private fun removeHint(
    hint: Hint,
    isDismiss : Boolean = false): Unit {
    try
    {
      Logger.debug("Hint removing hint ${hint}")
      hints.remove(hint)
      if (::hintCardsAdapter.isInitialized) {
        hintCardsAdapter.hints -= hint
        hintCardsAdapter.notifyDataSetChanged()
      }
      // OR keeps an earlier dismissal: stored true with isDismiss false stays true; stored false
      // with isDismiss true becomes true.
      val isDismissed: Boolean = dismissedHintsHashMap[hint] == true || isDismiss
      dismissedHintsHashMap[hint] = isDismissed
    } catch (e: Exception) {
      val ex = Exception("Couldn't remove hint from main fragment, cause: ${e.cause}", e)
      Logger.error(ex)
      CrashlyticsManager.logException(ex)
    }
  }

  /**
   * Decides, in order, whether the hint cards may show: a visible error banner always wins; an
   * anonymous user who has not dismissed SIGN_UP gets the cards even over the data-sharing or
   * update banners; otherwise either visible banner hides them.
   */
  private fun isHintParentViewShowabble()
    : Boolean {
    if (_binding.wrongWithoutActionView.visibility == View.VISIBLE) {
      return false
    }
    val user = FirebaseManager.firebaseUser
    if (user?.isAnonymous == true
      && dismissedHintsHashMap[Hint.SIGN_UP] != true
    ) {
      return true
    }
    if (_binding.dataSharingOfView.visibility == View.VISIBLE) {
      return false
    }
    if (_binding.updateAppView.visibility == View.VISIBLE) {
      return false
    }
    return true
  }

  /**
   * Waits 2 seconds, then shows at most one prompt per call, the first that applies in this order:
   * the subscription screen for a freemium-only circle, the battery optimization dialog, the
   * analytics default, the offer consent dialog, the VPN dialog and the new feature popup. Each
   * match returns from coroutineScope, so later prompts wait for another call; exceptions are
   * logged and end the chain.
   */
  private suspend fun showDialogs() {
    coroutineScope {
      try {
        delay(2000)
        val currentCircle = getCurrentCircle()
        if (currentCircle?.isOnlyFreemium() == true) {
          // activity as MainActivity throws when no activity is attached; the catch below logs
          // that.
          val mainActivity = activity as MainActivity
          val wasShown =
            mainActivity.navigateToSubscriptionFragmentIfNeeded(
              this@MainFragment,
              getCurrentCircle()!!
            )
          if (wasShown) {
            return@coroutineScope
          }
        }
        // When the battery dialog is shown, MQTTForegroundService is started and the chain stops;
        // a missing activity ends the chain as well.
        if (DialogManager.showIgnoringBatteryOptimizationsIfNeeded(activity ?: return@coroutineScope)) {
          MQTTForegroundService.start(false, false)
          return@coroutineScope
        }
        // Sets the analytics default only while no choice is stored. Ages above 13 enable it: 13
        // gives false, 14 gives true, and an unknown age gives false. The chain stops after
        // setting it.
        if (Preferences.analyticsCollectionEnabled() == null) {
          val age = Preferences.getUserAge()
          val isOlderThan13 = age?.let { it > 13.0 } ?: false
          Preferences.setAnalyticsCollectionEnabled(isOlderThan13)
          return@coroutineScope
        }
        if (OfferDialogsManager.showDialogForAskingUserToApproveReceivingEmailAndNotificationForOfferIfNeeded(requireActivity() as MainActivity)) {
          return@coroutineScope
        }
        val userConfig = UserManager.getUserConfigImmediately()
        // The VPN dialog is considered only on every fourth launch: appLaunchCount 4, 8 or 12 with
        // a VPN on shows it, while 5 never does.
        if (userConfig.appLaunchCount % 4 == 0 && NetworkUtils.isVpnOn()) {
          DialogManager.showVPNDialog(requireActivity())
          return@coroutineScope
        }
        // Needs interactive messages enabled in remote config and the popup flag still set; the
        // callback passed to the dialog clears the flag.
        if (RemoteConfigManager.interactiveMessagesConfig?.isEnabled == true && Preferences.shouldShowNewFeaturePopup() == true
        ) {
          DialogManager.showNewFeatureDialog(
            requireContext(),
            R.string.new_interactive_feature_title,
            R.string.new_interactive_feature_details,
            R.string.understand
          ) { Preferences.setShouldShowNewFeaturePopup(false) }
          return@coroutineScope
        }
      } catch (e: Exception) {
        Logger.error(e)
      }
    }
  }

  /**
   * Stores the map and, while an activity is attached, installs the long-press and marker
   * listeners, UI settings, map preferences, the initial zoom, the dialog chain, markers and the
   * location provider listener, which onDestroy removes.
   */
  private fun initializeMapReadyCallback(): OnMapReadyCallback = object : OnMapReadyCallback {
    override fun onMapReady(googleMap: GoogleMap) {
      // This only picks the log line; the map is replaced either way.
      if (map != null) {
        Logger.debug("Map is already initialized")
      } else {
        Logger.debug("Map is going to be initialized")
      }
      map = googleMap
      // Without an activity the map is stored but none of the listeners or markers below are set
      // up.
      activity ?: return
      // UI settings are applied in separate main-thread coroutines, so they take effect after
      // onMapReady returns.
      launch {
        googleMap.uiSettings.isMapToolbarEnabled = false
      }
      initializeMapLongClickListener()
      initializeMarkerClickListener()
      launch {
        googleMap.uiSettings.isCompassEnabled = false
      }
      launch { setUpMapPreferences() }
      launch { moveToInitialZoom() }
      launch {
        showDialogs()
      }
      initializeMarkers()
      // Each provider change is handled in a coroutine on this fragment's job; onDestroy sets the
      // listener back to null.
      LocationProviderStatusManager.setLocationProviderStatusChangeListener { isEnabled ->
        launch {
          Logger.debug("Location provider enabled: $isEnabled")
          showLocationProviderIfDisabled(isEnabled)
        }
      }
    }
  }

    /**
     * A long press opens a popup with check-in and add-place for the tapped point. It needs an
     * activity, a current user and that user's marker on the map; check-in is offered only within
     * the allowed distance of that marker.
     */
    @SuppressLint("MissingPermission", "NewApi")
    private fun initializeMapLongClickListener() {
        val map = map ?: return
        map.setOnMapLongClickListener { pointTapped: LatLng ->
            if (activity == null || currentUser == null)
                return@setOnMapLongClickListener

            // The current user's position is taken from their drawn marker, not from stored state,
            // so no marker means no popup.
            val userMarker = MapManager.usersMarkers[currentUser!!.markerTag]
            val userPosition = userMarker?.position ?: return@setOnMapLongClickListener

            val mapClickDialogBinding = MapClickMarkerPopupBinding.inflate(
                layoutInflater,
                null,
                false
            )

            if (isDarkMode())
                mapClickDialogBinding.root.setBackgroundResource(R.color.dark_mode_bg_color)

            // A stored distance of 0 falls back to Constants.NEARBY_PLACES_MAXIMUM_DISTANCE; any
            // other value is used as is. A setting of 300 with a tap 450 away, in the units
            // distanceTo returns, hides check-in.
            val maximumDistanceAllowed = when (val distance = Preferences.nearbyPlacesMaximumDistance) {
                0 -> Constants.NEARBY_PLACES_MAXIMUM_DISTANCE
                else -> distance
            }

            // Check-in is only offered close to the current user's position
            if (userPosition.distanceTo(pointTapped) > maximumDistanceAllowed) {
                mapClickDialogBinding.mapDialogItemsCheckInSeparator.hide()
                mapClickDialogBinding.mapDialogCheckInButton.hide()
            } else {
                mapClickDialogBinding.mapDialogItemsCheckInSeparator.show()
                mapClickDialogBinding.mapDialogCheckInButton.show()
            }

            activity?.let { act ->
                val dialog = DialogManager.show(
                    act,
                    view = mapClickDialogBinding.root,
                    cancelable = true
                )

                dialog.removePadding()

                // setCompoundDrawablesWithIntrinsicBounds takes left, top, right, bottom:
                // right-to-left layouts put the icon in the third slot, others in the first.
                if (LanguageManager.isRightToLeft()) {
                    mapClickDialogBinding.mapDialogCheckInButton
                        .setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            if (isDarkMode()) Resources.getDrawableWithTint(
                                R.drawable.ic_check_in,
                                R.color.dark_mode_blue_color
                            ) else Resources.getDrawableWithTint(
                                R.drawable.ic_check_in,
                                R.color.colorPrimary
                            ),
                            null
                        )

                    mapClickDialogBinding.mapDialogAddPlaceButton
                        .setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            if (isDarkMode()) Resources.getDrawableWithTint(
                                R.drawable.places_settings,
                                R.color.dark_mode_blue_color
                            ) else Resources.getDrawableWithTint(
                                R.drawable.places_settings,
                                R.color.colorPrimary
                            ),
                            null
                        )
                } else {
                    mapClickDialogBinding.mapDialogCheckInButton
                        .setCompoundDrawablesWithIntrinsicBounds(
                            if (isDarkMode()) Resources.getDrawableWithTint(
                                R.drawable.ic_check_in,
                                R.color.dark_mode_blue_color
                            ) else Resources.getDrawableWithTint(
                                R.drawable.ic_check_in,
                                R.color.colorPrimary
                            ),
                            null,
                            null,
                            null
                        )

                    mapClickDialogBinding.mapDialogAddPlaceButton
                        .setCompoundDrawablesWithIntrinsicBounds(
                            if (isDarkMode()) Resources.getDrawableWithTint(
                                R.drawable.places_settings,
                                R.color.dark_mode_blue_color
                            ) else Resources.getDrawableWithTint(
                                R.drawable.places_settings,
                                R.color.colorPrimary
                            ),
                            null,
                            null,
                            null
                        )
                }

                mapClickDialogBinding.mapDialogCheckInButton.setOnClick {
                    // Without a connection the no-internet dialog is shown, the popup closes and
                    // no check-in starts; a missing context ends the tap.
                    if (DialogManager.showNoInternetConnection(
                            context ?: return@setOnClick
                        )
                    ) {
                        dialog.dismiss()
                        return@setOnClick
                    }

                    // Check-in and add-place both run on this fragment's job with the tapped point
                    // and the open dialog.
                    launch {
                        MapLocationCheckIn(
                            pointTapped,
                            dialog,
                            this@MainFragment
                        )()
                    }
                }

                mapClickDialogBinding.mapDialogAddPlaceButton.setOnClick {
                    launch {
                        MapLocationAddPlace(
                            dialog,
                            this@MainFragment,
                            pointTapped
                        )()
                    }
                }
            }
        }
    }

    private fun initializeMarkerClickListener() {
        val map = map ?: return
        // Any marker tap clears the focused member, turns focus and tracking on, detaches the two
        // click-related observers if they were ever set, and leaves the choice of what to show to
        // handleMarkerClick.
        map.setOnMarkerClickListener { marker ->
            focusedUserState = null
            _binding.interActiveMessagesRecyclerView.hide()

            shouldFocusOnUser = true
            isTrackingUser = true

            if (::markersClickUserStatesObserver.isInitialized) {
                circleUsersStates.removeObserver(
                    markersClickUserStatesObserver
                )
            }
            if (::bottomSheetUsersStatesObserver.isInitialized) {
                circleUsersStates.removeObserver(
                    bottomSheetUsersStatesObserver
                )
            }

            launch {
                handleMarkerClick(marker)
            }

            // Returning false lets the map's default marker behavior run too, which centers the
            // camera on the marker and opens its info window if it has one.
            false
        }
    }

    /**
     * Draws markers from the database once, then keeps member markers in step with
     * circleUsersStates and place markers in step with the current circle's places.
     */
    private fun initializeMarkers() {

        launch(Dispatchers.Main) {
            // Runs on the main thread; with no current circle nothing is drawn from the database.
            if (currentCircle == null) return@launch
            val currentUserStates = UserStateManager.getUsersStatesImmediately(currentCircle!!)

            for (userState in currentUserStates) {
                Logger.debug("Drawing user marker from db $userState")
                createAndUpdateUserMarkers(userState)
            }
        }

        // Drawing and clearing run in one coroutine under usersMarkersMutex.
        val usersMarkersObserver = Observer<List<UserState>> {
            // Sync and icon update run one after the other in a single coroutine per emission.
            launch {
                syncUsersMarkers(it)
                // Online or offline changes don't move a marker, so the sync leaves their icons.
                updateUsersMarkerIcons(it)
            }
        }

        // Observed with the fragment as owner, so it stops when the fragment is destroyed.
        circleUsersStates.observe(this, usersMarkersObserver)

        // A circle change swaps to that circle's places LiveData; the !! throws if the LiveData
        // emits null.
        currentCirclePlaces = UserManager.currentCircleLiveData.switchMap { circle ->
            placeViewModel.getCirclePlaces(circle!!)
        }

        currentCirclePlaces.observe(this, { places ->
            if (currentCircle != null) {

                // Lists that contain a place of another circle are ignored, since they can still
                // come from the previous circle's source. An empty list passes this check, and
                // then every place marker counts as stale and is removed.
                val allPlacesInThisCircle = places.all {
                    it.circleId == currentCircle!!.id
                }

                if (!allPlacesInThisCircle) {
                    return@observe
                }

                // remove stale places
                val markerTags = places.map { place -> place.markerTag }
                // Stale tags are those in MapManager.placesMarkers but absent from the new list;
                // each is removed from the map and from the dictionary before drawPlaces draws the
                // current places.
                val staleMarkerTags = MapManager.placesMarkers.keys.filterNot { markerTag ->
                    markerTags.contains(markerTag)
                }

                for (staleTag in staleMarkerTags) {
                    MapManager.placesMarkers[staleTag]?.remove()
                    MapManager.placesMarkers.remove(staleTag)
                }

                map?.let { MapManager.drawPlaces(it, places, this@MainFragment) }
            }
        })
    }

    /**
     * Sets the map padding to 16 px on the sides, 100 dp on top and the given bottom, and lifts
     * the map controls with it: the zoom and map type group to bottom + 12 dp, the chat and
     * tutorial group to bottom + 30 dp. A bottom of 300 px with 12 dp as 36 px puts the zoom group
     * at 336.
     */
    fun changeMapPadding(bottomMargin: Int) {
        map?.setPadding(
            16,
            100.dpToPixels().toInt(),
            16,
            bottomMargin
        )

        _binding.zoomMapTypeParentView.updateLayoutParams<RelativeLayout.LayoutParams> {
            this.bottomMargin = 12.dpToPixels().toInt() + bottomMargin
        }

        _binding.chatTutorialButtonParentView.updateLayoutParams<RelativeLayout.LayoutParams> {
            this.bottomMargin = bottomMargin + 30.dpToPixels().toInt()
        }
    }

    /**
     * Rebuilds the circle drop-down menu with the latest circles.
     */
    suspend fun updateCirclesDropDownMenu() {

        // Everything runs on the main thread; the item coroutines launched below are children of
        // this block, so withContext returns only after every item has been added.
        withContext(Dispatchers.Main) {

            /** Show the current circle name inside the circle menu */
            _binding.circleMenuLayout.circleNameSelectedTextView.text =
                currentCircle?.name

            /**
             * Nothing else to update when there is no current circle
             */
            currentCircle?.let {

                // Uses isPremium as set by the last circle change.
                if (isPremium) {
                    //Hide subscription button on map, show subscription icon in circle menu
                    _binding.mapSubscriptionButtonParent.hide()
                    _binding.circleMenuLayout.subscriptionImageView.show()
                } else {
                    //Remove subscription imageview from circle menu
                    _binding.circleMenuLayout.subscriptionImageView.hide()
                }

                //Order the list of circles in the drop down menu to put currently selected circle
                //at the top of the list
                val circleSet = orderCircles(CircleManager.getAllCirclesImmediately())

                // Old items are removed and one new vertical layout holds all items, so repeated
                // calls do not stack duplicates.
                _binding.circleMenuLayout.dropDownMenuScrollView.removeAllViews() //before adding new ones

                val mainLayout = LinearLayout(activity)
                mainLayout.orientation = LinearLayout.VERTICAL

                _binding.circleMenuLayout.dropDownMenuScrollView.addView(mainLayout)

                //Add circle items to linearlayout inside scrollview
                //Each item is 40dp high
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    40.dpToPixels().toInt()
                )

                //Add circles one by one
                for (circle in circleSet) {

                    //Add item to linear layout inside scrollview
                    launch {
                        // Each item is added in its own coroutine; the menu order follows the
                        // order in which these finish adding.
                        addCircleToDropDownMenu(circle, params, mainLayout)
                    }
                }
            }

        }//withContext()

    }//updateCirclesDropDownMenu()

    /**
     * item.tag must hold the Circle for that row; any other tag makes the cast throw. Without a
     * connection the no-internet dialog is shown and the circle stays unchanged.
     */
    internal fun setCircleMenuItemClickedListener(item: View) {

        item.setOnClick {

            val context = context ?: return@setOnClick

            //Check if there is internet connection
            if (DialogManager.showNoInternetConnection(context)) return@setOnClick

            val circle = item.tag as Circle

            onCurrentCircleChanged(circle)
        }
    }

    /**
     * Use this method to do set the selected circle to current circle, and do
     * circle change related operations
     */
    internal fun onCurrentCircleChanged(
        newCircle: Circle,
        isPassedFromNotificationClicked: Boolean = false
    ) {

        // Runs on the main thread. A locked circle only opens the activation dialog and leaves the
        // current circle unchanged. Any other circle becomes current: focus is cleared unless the
        // change comes from a notification, members are fetched, the ad view, MQTT subscription,
        // camera and circle state are updated, and hint cards are rebuilt. Any exception is logged
        // and answered with a general error dialog.
        launch(Dispatchers.Main) {

            try {

                // Set before the lock check, so a locked choice also lands here until the dialog
                // callback clears it.
                newSelectedCircle = newCircle

                //Hide the circle menu
                hideCircleMenu()

                // Locked: navigateFromSettings is reset, the activation dialog opens, and its
                // callback sets newSelectedCircle back to null.
                if (newCircle.isLocked()) {

                    //User clicked on locked circle
                    navigateFromSettings = false

                    DialogManager.showActivateLockedCircleDialog(
                        requireActivity() as MainActivity,
                        Resources.getString(R.string.activate_circle),
                        String.format(
                            Resources.getString(R.string.activate_circle_details),
                            newCircle.name
                        ),
                        R.drawable.activate_circle_bg_dialog, null,
                        Resources.getString(R.string.settings),
                        Resources.getString(R.string.subscribe),
                        "activateCircle",
                        newCircle
                    ) {
                        newSelectedCircle = null
                    }

                    return@launch
                }

                //Circle is not locked
                //Make focused user state inactive on circle change, since we are changing circle
                if (!isPassedFromNotificationClicked) {

                    // Skipped for notification-driven changes, where the caller has already set
                    // the focused member and the sheet must stay open.
                    focusedUserState = null

                    //Hide message UI views inside bottom sheet
                    _binding.interActiveMessagesRecyclerView.hide()

                    //Collapse the bottom sheet, since user selected another circle
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }

                /*
                Get all members of the selected circle
                 */
                CircleMemberManager.getCircleMembers(newCircle)

                /*
                Set the current circle to selected circle
                 */
                val tempOldCircle = currentCircle
                // tempOldCircle is captured first so the ad view learns both the previous and the
                // new circle.
                currentCircle = newCircle
                isPremium =
                    if (currentCircle == null) true else currentCircle!!.isPremium()

                /**
                 * Notify admob ad view of the circle change
                 */
                try {
                    (requireActivity() as MainActivity).updateAdmobWithCircleChange(
                        tempOldCircle,
                        newCircle
                    )
                } catch (e: Exception) {
                    Logger.error("Admob", "error when updating ad view on circle change", e)
                }

                // Subscribing runs on a background dispatcher in parallel with the camera update
                // below.
                launch(Dispatchers.Default) {
                    //Notify circle change in background
                    subscribeToCurrentCircle()
                }

                launch {
                    //Update the view and subviews that rely on circle change
                    zoomOnCurrentUserState(isPassedFromNotificationClicked)
                }

                /*Update circle change stuff*/
                _binding.circleMenuLayout.circleNameSelectedTextView.text =
                    currentCircle?.name

                this@MainFragment.launch {
                    currentActivity?.let { restoreCircleState(it) }
                }

                //Initialize map hint cards for new circle
                initializeMapHintCards(currentCircle ?: return@launch)

                FirebaseAppEventsManager.AppEvent.logCurrentCircleSwitched()

            } catch (e: Exception) {

                // The error is logged and sent to Crashlytics before the dialog is attempted.
                Logger.error(e)
                CrashlyticsManager.logException(e)

                // requireContext throws when the fragment is detached. The empty catch keeps that
                // from escaping.
                try {
                    //Show general error message
                    DialogManager.show(
                        requireContext(),
                        R.string.general_error_message,
                        R.string.close,
                        false
                    )
                } catch (e1: Exception) {
                }
            }
        }
    }//onCurrentCircleChanged()

    /**
     * Reads the interactive messages flag once and returns a callback that moves the hint cards
     * with the slide, hides floating controls while dragging, and switches the sheet between list
     * mode and focused-member mode on each settled state.
     */
    private fun initializeBottomSheetCallback(): BottomSheetBehavior.BottomSheetCallback {
        val interactiveMessagesConfig =
            RemoteConfigManager.interactiveMessagesConfig
        val interactiveMessagesIsEnabled =
            interactiveMessagesConfig?.isEnabled

        return object: BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(
                bottomSheet: View,
                slideOffset: Float
            ) {
                Logger.debug(
                    "DDDD",
                    slideOffset.toString())
                // Visible height = sheet height × offset − offset × 32 dp, rounded. A 1600 px
                // sheet at offset 0.5 with 32 dp as 96 px gives 800 − 48 = 752.
                val visibleOnMapHintCardsRecyclerViewHeight = (bottomSheet.height * slideOffset - (slideOffset * 32.dpToPixels().toInt())).roundToInt()
                // One coroutine is launched per slide event, so a drag starts many of them on this
                // fragment's job.
                launch {
                    MainFragmentBottomSheetOnSlide(this@MainFragment, visibleOnMapHintCardsRecyclerViewHeight).run()
                }
                val isVisibleInteractiveMessages =
                    _binding.interActiveMessagesRecyclerView.visibility == View.VISIBLE
                if (isVisibleInteractiveMessages) {
                    _binding.interActiveMessagesRecyclerView.hide()
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Item clicks are blocked on every state change and unblocked again only in the
                // EXPANDED and HALF_EXPANDED branches.
                circleMembersStatesAdapter.isClickable = false
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // The overlay fades in over 150 ms only when fully expanded; every other state
                    // fades it out.
                    _binding.contentView.mainOverlayView.animate().alpha(1.0f)
                        .setDuration(150)
                } else {
                    _binding.contentView.mainOverlayView.animate().alpha(
                        0.0f
                    ).setDuration(150)
                }
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    FirebaseAppEventsManager.AppEvent.logBottomSheetExpanded()
                    bottomSheetStatus = BottomSheetStatus.STATE_EXPANDED
                    val isEligibleForRefreshing =
                        this@MainFragment::circleMembersStatesAdapter.isInitialized

                    if (isEligibleForRefreshing) {
                        val now = TimelineManager.getDate()?.time

                        // Both times must exist; the full refresh happens at most once per 10000
                        // ms of expansions, and the stored time moves only when it does.
                        if (now != null && lastTimeCircleMembersStatesAdapterNotifyDataSetChanged != null) {
                            val isEligibleForRefreshing =
                                now - lastTimeCircleMembersStatesAdapterNotifyDataSetChanged!! >= 10000L

                            if (isEligibleForRefreshing) {
                                circleMembersStatesAdapter.notifyDataSetChanged()
                                lastTimeCircleMembersStatesAdapterNotifyDataSetChanged = now
                            }
                        }
                    }

                    // Expanding to the full list leaves focused mode: focus, the notification flag
                    // and the interactive messages are cleared and the list replaces the member
                    // details.
                    focusedUserState = null

                    _binding.interActiveMessagesRecyclerView.hide()
                    shouldFocusOnUser = false
                    appIsStartedFromNotification = false
                    _binding.contentView.openBottomSheetParentView.show()
                    _binding.contentView.usersStatesRecyclerView.show()
                    _binding.contentView.focusedUserLayout.bottomSheetSelectedUserLinearLayout.hide()

                    lifecycleScope.launch {
                        MainFragmentOnStateChangedRelated(this@MainFragment).run()
                    }
                    Do.onMain(
                        {
                            circleMembersStatesAdapter.isClickable = true
                        },
                        150
                    )
                    // Hint cards and the floating map controls are hidden while the full list
                    // covers the map.
                    _binding.contentView.onMapHintCardsPagerView.hide()

                    _binding.chatTutorialButtonParentView.hide()
                    _binding.zoomMapTypeParentView.hide()
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Collapsed: the floating controls return and
                    // MainFragmentOnStateChangedUpdateContent refreshes the sheet content.
                    bottomSheetStatus = BottomSheetStatus.STATE_COLLAPSED
                    _binding.zoomMapTypeParentView.show()
                    _binding.zoomOnCurrentUserButton.root.show()
                    _binding.chatTutorialButtonParentView.show()

                    lifecycleScope.launch {
                        MainFragmentOnStateChangedUpdateContent(this@MainFragment).run()
                    }
                } else if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    bottomSheetStatus = BottomSheetStatus.STATE_HALF_EXPANDED

                    _binding.zoomMapTypeParentView.show()
                    // Half-expanded with a focused member hides chat and zoom-on-me; for any
                    // member other than the current user it also shows interactive messages and,
                    // when remote config enables them, lifts the map controls and padding above
                    // the sheet.
                    if (focusedUserState != null) {
                        _binding.chatTutorialButtonParentView.hide()
                        _binding.zoomOnCurrentUserButton.root.hide()

                        // The block below runs only when some other user is focused.
                        val isCurrentUser = focusedUserState?.userId == getCurrentUser()?.id
                        if (!isCurrentUser) {
                            _binding.interActiveMessagesRecyclerView.show()
                            val interactiveMessagesSupported =
                                interactiveMessagesIsEnabled != null && interactiveMessagesIsEnabled

                            if (interactiveMessagesSupported) {
                                // Adds 20 dp when the activity's add view is not visible and 0
                                // when it is.
                                val visibleAddViewMarginBottom = if ((activity as MainActivity).isVisibleAddView.not()) {
                                    20.dpToPixels().toInt()
                                } else 0
                                val zoomMapTypeParentViewLayoutParams = _binding.zoomMapTypeParentView.layoutParams as RelativeLayout.LayoutParams
                                // Bottom margin = half-expanded height + 116 dp + that 20 dp or 0.
                                // A 600 px height, 116 dp as 348 px and no add view with 20 dp as
                                // 60 px give 1008.
                                zoomMapTypeParentViewLayoutParams.bottomMargin = getBottomSheetHalfExpandedHeight(focusedUserState).toInt() + 116.dpToPixels().toInt() + visibleAddViewMarginBottom
                                _binding.zoomMapTypeParentView.layoutParams = zoomMapTypeParentViewLayoutParams

                                // Skipped before the map is assigned.
                                map?.let { map ->
                                    map.setPadding(
                                        /* left = */ 16,
                                        /* top = */ 100.dpToPixels().toInt(),
                                        /* right = */ 16,
                                        /* bottom = */ Resources.getDimen(R.dimen.ll_user_selected_information_height)
                                            .toInt() +
                                            125.dpToPixels().toInt())
                                }
                            }
                        }
                    } else {
                        // No focused member: the chat and zoom-on-me controls come back and
                        // interactive messages hide.
                        _binding.chatTutorialButtonParentView.show()
                        _binding.zoomOnCurrentUserButton.root.show()
                        _binding.interActiveMessagesRecyclerView.hide()
                    }

                    Do.onMain(
                        {
                            circleMembersStatesAdapter.isClickable = true
                        },
                        150)

                    updateTutorialButtonView()
                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    // Hide the floating controls over the map while the sheet is dragged.
                    if (_binding.contentView.onMapHintCardsPagerView.visibility == View.VISIBLE) {
                        _binding.contentView.onMapHintCardsPagerView.hide()
                    }
                    if (_binding.zoomMapTypeParentView.visibility == View.VISIBLE) {
                        _binding.zoomMapTypeParentView.hide()
                    }
                    if (_binding.zoomOnCurrentUserButton.root.visibility == View.VISIBLE) {
                        _binding.zoomOnCurrentUserButton.root.hide()
                    }
                    if (_binding.chatTutorialButtonParentView.visibility == View.VISIBLE) {
                        _binding.chatTutorialButtonParentView.hide()
                    }
                }
            }
        }
    }

    private fun initializeMainBottomSheet() {
        // BottomSheetBehavior.from throws IllegalArgumentException unless the view's
        // CoordinatorLayout params carry a BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from<LinearLayout>(_binding.contentView.bottomSheet)
        // The bottom sheet takes two thirds of the screen height
        _binding.contentView.bottomSheet.updateLayoutParams<CoordinatorLayout.LayoutParams> {
            // 0.67 of the real screen height, so a 2400 px screen gives 1608 px;
            // getBottomSheetHalfExpandedRatio divides by the same 0.67 height.
            height = (0.67 * screenSize.height).toInt()
        }
        // The sheet's position is not adjusted for the system gesture inset at the bottom of the
        // screen.
        bottomSheetBehavior.setGestureInsetBottomIgnored(true)
        initializeBottomSheetUsersStatesRecyclerView()
    }

    private fun initializeBottomSheetUsersStatesRecyclerView() {
        _binding.contentView.usersStatesRecyclerView.apply {
            // Row changes are applied without animation; up to 30 rows are cached and 30 are
            // prefetched on first layout.
            itemAnimator = null
            setItemViewCacheSize(30)
            setMotionEventSplittingEnabled(false)
            layoutManager = LinearLayoutManager(activity).apply {
                initialPrefetchItemCount = 30
                isItemPrefetchEnabled = true
            }

            // Starts with the current list, or an empty one when circleUsersStates has no value
            // yet.
            circleMembersStatesAdapter =
                CircleMembersStatesAdapter(this@MainFragment, circleUsersStates.value ?: ArrayList(), this@MainFragment, isDarkMode())

            adapter = circleMembersStatesAdapter

            // Counts as the first full refresh for the 10-second throttle on expansion.
            lastTimeCircleMembersStatesAdapterNotifyDataSetChanged = TimelineManager.getDate()?.time

            // Same members: update only the changed rows; otherwise reload the whole list
            circleMembersStatesObserver ?: Observer<List<UserState>> { states ->
                val isNewUserList = states.map(UserState::userId).containsAll(circleMembersStatesAdapter.usersStates.map(UserState::userId))
                // Same size and every current id still present means the same members: each
                // changed state replaces its row and only that row is notified. Rows [A, B] and
                // new [B′, A] with B′ changed update only B's index, while [A, B] to [A, B, C]
                // replaces the whole list.
                if (states.size == circleMembersStatesAdapter.usersStates.size && isNewUserList) {
                    states.forEach { userState ->
                        circleMembersStatesAdapter.usersStates.find { it.userId == userState.userId }?.let { currentState ->
                            if (userState.isDifferentFrom(currentState))
                                circleMembersStatesAdapter.usersStates.indexOf(currentState).let { index ->
                                    circleMembersStatesAdapter.usersStates = circleMembersStatesAdapter.usersStates.toMutableList().also { it[index] = userState }
                                    circleMembersStatesAdapter.notifyItemChanged(index)
                                }
                        } ?: run {
                            // A member not found among the adapter rows is appended at the end.
                            updateNotificationButtonView()
                            circleMembersStatesAdapter.usersStates += userState
                            circleMembersStatesAdapter.notifyItemInserted(circleMembersStatesAdapter.itemCount)
                        }
                    }
                } else {
                    // Full reload: the notification button is refreshed, the list replaced and the
                    // refresh time stored.
                    updateNotificationButtonView()
                    circleMembersStatesAdapter.usersStates = states
                    circleMembersStatesAdapter.notifyDataSetChanged()
                    lastTimeCircleMembersStatesAdapterNotifyDataSetChanged = TimelineManager.getDate()?.time
                }
            }.also { userStateListObserver ->
                circleMembersStatesObserver = userStateListObserver
                circleUsersStates.observe(this@MainFragment, userStateListObserver)
            }

            // The clicked index is converted to Int and resolved by selectBottomSheetUser on this
            // fragment's job, only while an activity is attached.
            circleMembersStatesAdapter.setOnItemClickListener { _, index ->
                currentActivity?.let { activity ->
                    launch {
                        selectBottomSheetUser(index.toInt(), activity)
                    }
                }
            }
        }
        // Called with showBottomSheet true, so when no tutorial stage needs the overlay the
        // starting bottom sheet opens.
        updateStartingTutorialView()
    }

    // The current user comes first, shown as "you", followed by the other members
    private fun getBottomSheetList(usersStates: Iterable<UserState>): List<UserState> {
        // Builds a new list: the current user's state first, renamed to the localized "you" text,
        // then every other state in its original order. [B, Me, C] becomes [Me as "you", B, C];
        // with no state of the current user in the input, the result holds only the others.
        val bottomSheetUsersList = ArrayList<UserState>()
        // apply changes userName on the state object taken from the input, not on a copy.
        val currentUserState = usersStates.firstOrNull { it.userId == getCurrentUser()?.id }?.apply {
            userName = Resources.getString(R.string.you)
        }
        currentUserState?.let { bottomSheetUsersList.add(0, it) }
        bottomSheetUsersList.addAll(usersStates.filterNot { it.userId == getCurrentUser()?.id })
        return bottomSheetUsersList
    }

    internal suspend fun updateUserDataInBottomSheet(userState: UserState) {
        // The five updates run as separate main-thread coroutines; coroutineScope returns only
        // when all have finished, and a failure in one cancels the others.
        coroutineScope {
            launch(Dispatchers.Main) {
                updateRingLocks(userState)
            }
            launch(Dispatchers.Main) {
                updateAvatar(userState)
            }
            launch(Dispatchers.Main) {
                showUserDataInBottomSheet(userState)
            }
            launch(Dispatchers.Main) {
                updateAddress(userState)
            }
            launch(Dispatchers.Main) {
                updatePlaceName(userState)
            }
        }
    }

    // Sets up the bottom sheet views for the given user and zooms the map onto their marker
    internal suspend fun showAppropriateBottomSheetViews(
        userState: UserState,
        useDefaultZoomValue: Boolean
    ) {
        // Switches the sheet to focused-member mode for userState and zooms on them. Returns at
        // once when detached; otherwise hides list views, sets lock icons, action buttons and the
        // refresh indicator, half-expands the sheet to a ratio computed for this member and starts
        // showBottomSheetUserState in the background.
        if (!fragmentIsAttached) {
            return
        }

        coroutineScope {
            // This reads the stored focused state, not userState; the stored one only changes once
            // the showBottomSheetUserState job launched below has run.
            if (focusedUserState?.userId != getCurrentUser()?.id) {
                _binding.interActiveMessagesRecyclerView.show()
            }

            // List-mode views and hint cards hide while the member details show.
            _binding.chatTutorialButtonParentView.hide()
            _binding.contentView.openBottomSheetParentView.hide()
            _binding.contentView.mainOverlayView.animate().alpha(0f).duration = 150
            _binding.contentView.usersStatesRecyclerView.hide()

            _binding.contentView.focusedUserLayout.bottomSheetSelectedUserLinearLayout.show()

            _binding.contentView.onMapHintCardsPagerView.hide()

            // Lock icons show only for another member in a non-premium circle; the user's own
            // features are never locked.
            if (userState.userId != getCurrentUser()?.id && !isPremium) {
                _binding.contentView.focusedUserLayout.travelHistoryButton.lockImageView.show()
                _binding.contentView.focusedUserLayout.rapidAccelButton.lockImageView.show()
                _binding.contentView.focusedUserLayout.harshBrakesButton.lockImageView.show()
                _binding.contentView.focusedUserLayout.speedLimitButton.lockImageView.show()
            } else {
                _binding.contentView.focusedUserLayout.travelHistoryButton.lockImageView.hide()
                _binding.contentView.focusedUserLayout.rapidAccelButton.lockImageView.hide()
                _binding.contentView.focusedUserLayout.harshBrakesButton.lockImageView.hide()
                _binding.contentView.focusedUserLayout.speedLimitButton.lockImageView.hide()

            }

            updateViewsRelatedToUserFocusedMode(userState)

            // The user's own details get no action buttons or directions.
            if (userState.userId == getCurrentUser()?.id) {
                _binding.contentView.focusedUserLayout.actionsParentView.hide()
                _binding.contentView.focusedUserLayout.seeDirectionImageView.hide()
            } else {
                _binding.contentView.focusedUserLayout.actionsParentView.show()
                _binding.contentView.focusedUserLayout.seeDirectionImageView.show()
            }

            // Without a MainActivity the rest, including half-expanding and zooming, is skipped.
            val currentActivity = activity as MainActivity? ?: return@coroutineScope

            val bottomSheetHalfExpandedRatio = getBottomSheetHalfExpandedRatio(
                userState,
                currentActivity
            )

            bottomSheetBehavior.apply {
                // The ratio is set before the state, so the half-expanded height already matches
                // this member.
                halfExpandedRatio = bottomSheetHalfExpandedRatio
                state = BottomSheetBehavior.STATE_HALF_EXPANDED
            }

            // Runs on a background dispatcher, in parallel with the steps below.
            launch(Dispatchers.Default) {
                showBottomSheetUserState(userState)
            }

            if (::circleMembersStatesAdapter.isInitialized) {
                circleMembersStatesAdapter.notifyDataSetChanged()
            }

            _binding.contentView.focusedUserLayout.userStateCurrentAddressParentView.show()
            _binding.contentView.focusedUserLayout.locationSharingImageView.show()
            if (userState.userId != getCurrentUser()?.id) {
                _binding.contentView.focusedUserLayout.actionsParentView.show()
                _binding.contentView.focusedUserLayout.seeDirectionImageView.show()
                // An already visible refresh spinner stays until timeTo reports more than 10_000
                // between now and the member's last update; a missing update time counts as now,
                // which keeps the spinner. Without a current time nothing below runs, including
                // the zoom.
                if (_binding.contentView.focusedUserLayout.refreshProgressView.isVisible) {
                    val currentTime = TimelineManager.getDate() ?: return@coroutineScope
                    val userStateTime =
                        userState.lastUpdateTime?.toDate() ?: currentTime

                    val timeDifference =
                        currentTime.timeTo(userStateTime)
                    if (timeDifference > 10_000) {
                        _binding.contentView.focusedUserLayout.refreshProgressView.hide()
                        _binding.contentView.focusedUserLayout.refreshLastStateImageView.show()
                    }
                } else {
                    _binding.contentView.focusedUserLayout.refreshLastStateImageView.show()
                }
            } else {
                _binding.contentView.focusedUserLayout.refreshProgressView.hide()
                _binding.contentView.focusedUserLayout.actionsParentView.hide()
                _binding.contentView.focusedUserLayout.seeDirectionImageView.hide()
                _binding.contentView.focusedUserLayout.bottomSheetUserNameTextView.text =
                    Resources.getString(R.string.you)
            }

            try {
                // The map may not be initialized yet
                val map = map
                // No zoom when the map is not ready or tracking is off.
                if (map == null || !isTrackingUser) {
                    return@coroutineScope
                }
                // The default uses MapManager.ZOOM_LEVEL_ON_USER; otherwise the current camera
                // zoom is kept, so a map the user pinched to 16 stays at 16.
                val zoomValue = if (useDefaultZoomValue) {
                    MapManager.ZOOM_LEVEL_ON_USER
                } else {
                    map.cameraPosition.zoom
                }
                MapManager.zoomOnUserMarker(
                    map = map,
                    userState = userState,
                    zoomLevel = zoomValue,
                    withAnimation = true,
                    animationSpeed = 750
                )

                Logger.debug("Zoomed in on user's marker")
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    @Suppress("deprecation", "SetTextI18n")
    // Compute the bottom sheet height.
    private fun getBottomSheetHalfExpandedHeight(userState: UserState?): Double {
        // Height by case: the initial sheet height with no member, the layout height for the
        // current user or for another member, plus 20 dp when the activity's add view is visible.
        // As a side effect the interactive messages list gets a bottom margin of that height + 70
        // dp − the add-view part. Any exception returns the other-member height.
        return try {
            val visibleAddView = ((activity as? MainActivity)?.isVisibleAddView ?: false)
            val visibleAddViewToDouble = if (visibleAddView) 20.dpToPixels().toDouble() else 0.0

            // User state of the user info we want to display in bottom sheet
            val height = if (userState == null) {
                Resources.getDimen(R.dimen.bottom_sheet_init_height)
            } else {
                if (userState.userId == getCurrentUser()?.id) {
                    Resources.getDimen(R.dimen.ll_current_user_selected_information_height)
                } else {
                    Resources.getDimen(R.dimen.ll_user_selected_information_height)
                }
            }
            val finalHeight = height + visibleAddViewToDouble
            val rlLayoutParams = _binding.interActiveMessagesRecyclerView.layoutParams as RelativeLayout.LayoutParams
            // Base 600 px with the add view visible (20 dp as 60 px) gives finalHeight 660 and,
            // with 70 dp as 210 px, a margin of 660 + 210 − 60 = 810.
            rlLayoutParams.bottomMargin = finalHeight.toInt() + 70.dpToPixels().toInt() - visibleAddViewToDouble.toInt()
            _binding.interActiveMessagesRecyclerView.layoutParams = rlLayoutParams // Add bottom margin to recyclerview, to not be hidden by the bottom-nav and add-view

            finalHeight
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
            Resources.getDimen(R.dimen.ll_user_selected_information_height)
        }
    }

    /**
     * Returns bottom sheet half-expanded ratio according the given height.
     */
    fun getBottomSheetHalfExpandedRatio(userState: UserState?, currentActivity: MainActivity): Float {
        // Ratio = half-expanded height ÷ the sheet height, which is 0.67 of the real screen height
        // truncated to whole pixels. 660 px on a 2400 px screen gives 660 ÷ 1608 ≈ 0.41. A result
        // of 0 or below, or of 1 or above, falls back to 0.35.
        val total = (getBottomSheetHalfExpandedHeight(userState) / (DisplayUtils.getRealScreenSize(currentActivity).height * 0.67).toInt()).toFloat() // 0.67 as default value

        // If we have invalid value, use a static value of 0.35
        return if (total >= 1f || total <= 0f) {
            0.35f
        } else {
            total
        }
    }

    /**
     * Creates user marker with the received data.
     * Updates user marker if it's already exits, otherwise adds new user marker.
     */
    internal suspend fun createAndUpdateUserMarkers(userState: UserState) {
        // Draws or updates one member's markers under that member's mutex, then decides on
        // zooming: the focused member is followed while tracking; otherwise, once, the camera
        // zooms on the current user at INITIAL_ZOOM_VALUE. Nothing happens without an activity, a
        // known location or a ready map. Any Throwable is wrapped, logged and reported.
        try {
            val userMarkersMutex = markersUpdateMutex.getOrPut(userState.userId) { Mutex() }
            userMarkersMutex.withLock {
                val activity = currentActivity
                val lastKnownLocation = userState.lastKnownLocation
                val map = map
                if (activity != null && lastKnownLocation != null && map != null) {
                    Logger.debug(
                        "ANIMERROR",
                        "create/update user markers: ${userState.userName}"
                    )

                    // If the target user markers has focus
                    val areUserMarkersFocused =
                        (focusedUserState?.userId == userState.userId) && isTrackingUser
                    Logger.debug("ANIMERROR", "going to update markers, with focus? = $areUserMarkersFocused, is tracking = $isTrackingUser")

                    // Create or update the markers on the map
                    MapManager.createAndUpdateUserMarkers(map, userState, areUserMarkersFocused)

                    // A notification or a pending target place owns the camera, so both kinds of
                    // zoom are skipped then.
                    if (!appIsStartedFromNotification && activity.targetPlaceId == null) {
                        // Zoom on the focused user when its state is updated
                        focusedUserState.let { focusedItem ->
                            if (focusedItem != null && userState.userId == focusedItem.userId) {
                                if (areUserMarkersFocused) {
                                    MapManager.zoomOnUserMarker(map, focusedItem)
                                }
                            } else {
                                // Zoom on the current user only once, at the beginning
                                initialZoomMutex.withLock {
                                    val currentUser = getCurrentUser()
                                    // Checked again under the mutex: the initial zoom runs only
                                    // while no member is focused and only for the current user's
                                    // own update.
                                    if (currentUser != null && focusedUserState == null) {
                                        if (userState.userId == currentUser.id &&
                                            // Check that we haven't done the initial zoom yet
                                            !initialZoomDone
                                        ) {
                                            // Stores whether the zoom took place; a false result
                                            // leaves the next current-user update to try again.
                                            initialZoomDone = MapManager.zoomOnUserMarker(map, userState, INITIAL_ZOOM_VALUE)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (throwable: Throwable) {
            Logger.error(Exception(throwable))
            CrashlyticsManager.logException(Exception(throwable))
        }
    }

    private fun registerChangeNetworkStateReceiver() {
        // A null network value is ignored; true or false goes to updateNetworkStateViews on the
        // main thread.
        networkStateValueCallback = object : ValueCallback<Boolean> {
            override fun onValueReturned(value: Boolean?) {
                value ?: return
                launch {
                    updateNetworkStateViews(value)
                }
            }
        }
        try {
            // Listens to CONNECTIVITY_ACTION; any exception during registration is only logged.
            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            changeNetworkStateReceiver = ChangeNetworkStateReceiver(networkStateValueCallback)
            when {
                // RECEIVER_NOT_EXPORTED exists from API 33, so only those versions pass it.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    context?.registerReceiver(changeNetworkStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                }
                else -> {
                    context?.registerReceiver(changeNetworkStateReceiver, filter)
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private fun changeBottomSheetStateWhenBackPressed(): Boolean {
        // When the sheet is not meant to keep focus, the focused member is dropped before the
        // state is handled.
        if (!shouldFocusOnUser) {
            focusedUserState = null
            _binding.interActiveMessagesRecyclerView.hide()
        }
        when (bottomSheetStatus) {
            // Collapsed: back is not consumed. Expanded: collapse. Half-expanded: list views are
            // restored first, then the sheet collapses, both inside one lifecycleScope coroutine.
            BottomSheetStatus.STATE_COLLAPSED -> return false
            BottomSheetStatus.STATE_EXPANDED -> {
                bottomSheetStatus = BottomSheetStatus.STATE_COLLAPSED
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            BottomSheetStatus.STATE_HALF_EXPANDED -> {
                lifecycleScope.launch {
                    resetBottomSheetView()
                    bottomSheetStatus = BottomSheetStatus.STATE_COLLAPSED
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        }
        return true
    }

    private fun openUserActivityFragment(circleMemberId: String, screenMode: UserActivitiesFragment.ScreenMode, isReward: Boolean) {
        // Keys read by the user activities screen: circleMemberId, screenMode as the enum name,
        // and isRewarded.
        val bundle = Bundle()
        bundle.putString("circleMemberId", circleMemberId)
        bundle.putString("screenMode", screenMode.name)
        bundle.putBoolean("isRewarded", isReward)
        findNavController().navigate(R.id.userActivitiesFragment, bundle)
    }

    // region ***** Member Marker Zooming *****

    internal fun zoomToPlace(location: LatLng) {
        launch {
            // Animates to zoom 14 over 1000; returns if the map is not ready.
            val map = map ?: return@launch
            map.moveCameraWithZoom(location, 14f, true, 1000)
        }
    }

    // endregion

    private fun handlePlaceNotificationAndUpdateView(userStates: List<UserState>) {
        Do.onMain({
            // Waits until every member with a location has a marker: while the counts differ it
            // calls itself again through Do.onMain, with no retry limit; once they match,
            // zoomToTargetPlace runs. 4 states and 3 markers retry; 4 and 4 zoom.
            if (userStates.size != MapManager.usersMarkers.size) {
                handlePlaceNotificationAndUpdateView(userStates)
                return@onMain
            } else {
                launch {
                    zoomToTargetPlace()
                }
            }
        }, 1000/*delay for map markers to be added*/)
    }

    private suspend fun resetBottomSheetView() {
        // Back to list mode: list shown, member details hidden, and the top controls restored by
        // updateViewsRelatedToUserFocusedMode with no member.
        _binding.contentView.usersStatesRecyclerView.show()
        _binding.contentView.focusedUserLayout.bottomSheetSelectedUserLinearLayout.hide()
        _binding.contentView.openBottomSheetParentView.show()
        updateViewsRelatedToUserFocusedMode()
    }

    // region ***** Circle Sort *****

    private suspend fun orderCircles(circles: List<Circle>): Set<Circle> {
        // Premium circles first, then freemium-only, then locked, each group in input order. The
        // set drops a circle already added by an earlier group, and a circle in none of the three
        // groups is left out.
        val circlesOrdered = mutableSetOf<Circle>()
        val premiumCircles = circles.filter { it.isPremium() }
        val freemiumCircles = circles.filter { it.isOnlyFreemium() }
        val lockedCircles = circles.filter { it.isLocked() }

        circlesOrdered.addAll(premiumCircles); circlesOrdered.addAll(freemiumCircles); circlesOrdered.addAll(lockedCircles)

        return circlesOrdered
    }

    // endregion

    private fun updateMessageButtonTopMargin() {
        // Places the three banners 90 dp below the status bar, the 75 dp subscription button at
        // the status bar with a −4 dp start margin, and the notifications button 20 dp below the
        // status bar and 12 dp from the end. The three banners share one params object, so
        // changing its fields affects all three.
        val statusBarHeight = StatusBarManager.getStatusBarHeight(requireActivity())
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = 90.dpToPixels().toInt() + statusBarHeight
        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = 90.dpToPixels().toInt() + statusBarHeight
            val size = 75.dpToPixels().toInt()
            val mapSubscriptionButtonParams = RelativeLayout.LayoutParams(size, size).apply {
                marginStart = (-4).dpToPixels().toInt()
                topMargin = statusBarHeight
            }
            _binding.mapSubscriptionButtonParent.layoutParams = mapSubscriptionButtonParams

            val notificationButtonsParams = _binding.circleNotificationsButtonParentView.layoutParams as RelativeLayout.LayoutParams
            notificationButtonsParams.topMargin = 20.dpToPixels().toInt() + statusBarHeight
            notificationButtonsParams.marginEnd = 12.dpToPixels().toInt()
            _binding.circleNotificationsButtonParentView.layoutParams = notificationButtonsParams

            _binding.updateAppView.layoutParams = layoutParams
            _binding.wrongWithoutActionView.layoutParams = layoutParams
            _binding.dataSharingOfView.layoutParams = layoutParams
        }
    }

    /**
     * Gives null without an activity but throws ClassCastException for an activity of any other
     * type.
     */
    internal val currentActivity: MainActivity?
        get() = activity as MainActivity?

    // Shows the tutorial button with the last stage's reward number while the tutorial is unfinished.
    fun updateTutorialButtonView() {
        // A null stage leaves the button's visibility unchanged. The five listed stages show it;
        // DONE and any unlisted stage hide it.
        launch {
            val stage = RewardingTutorialManager.lastStage ?: return@launch
            _binding.tutorialTextView.text = stage.rewardingNumber.toString()

            when(stage) {
                RewardingTutorialStage.CIRCLE_CREATED_WATCHED -> _binding.tutorialButtonParent.show()
                RewardingTutorialStage.CIRCLE_JOINED -> _binding.tutorialButtonParent.show()
                RewardingTutorialStage.INVITE_PEOPLE -> _binding.tutorialButtonParent.show()
                RewardingTutorialStage.ADD_PLACE -> _binding.tutorialButtonParent.show()
                RewardingTutorialStage.JOIN_CIRCLE -> _binding.tutorialButtonParent.show()
                RewardingTutorialStage.DONE -> _binding.tutorialButtonParent.hide()
                else -> _binding.tutorialButtonParent.hide()
            }
        }
    }

    /**
     * Handle the states of app when a user press on firebase push notification
     * */
    suspend fun handlePressingNotificationEventAndUpdateView(data: HashMap<String, Any>) {
        // Dispatches on the n_type value: chat messages, engage targets, offers and accuracy help
        // each have their own branch; any other type focuses the named member in the named circle.
        // An unknown type or a missing field ends handling without changes.
        val activity = activity as MainActivity? ?: return
        val messageType = data["n_type"].let { it as? String }
            ?.let(FCMService.MessageType.Companion::getMessageTypeFromServerNotificationType)
            ?: return
        if (messageType == FCMService.MessageType.CHAT_MESSAGE) {
            // Chat notifications are handled on a background dispatcher and nothing else here runs
            // for them.
            withContext(Dispatchers.Default) {
                this@MainFragment.handlePressingNotificationEvent(data, activity)
            }
            return
        }
        if (messageType == FCMService.MessageType.ENGAGE_NOTIFICATION) {
            val engageNotificationTarget =
                data["engageNotificationTarget"] as? String ?: return
            when (engageNotificationTarget) {
                "SHOW_HISTORY" -> {

                    // notificationNumber must be stored as an Int; any other type ends handling
                    // before the event is logged.
                    val notificationNumber = data["notificationNumber"] as? Int
                        ?: return
                    FirebaseAppEventsManager.AppEvent.logHistoryEngageNotificationPressed(notificationNumber)

                    val userId = data["n_user_id"] as? String
                    // With a member id the member's history opens as rewarded; without one the
                    // history tab opens. currentCircle!! throws when no circle is set, and an
                    // unknown member ends handling.
                    if (userId != null) {
                        val circleId = currentCircle!!.id
                        val circleMember = CircleMemberManager.getCircleMember(userId, circleId) ?: return
                        openUserActivityFragment(
                            circleMemberId = circleMember.id,
                            screenMode = UserActivitiesFragment.ScreenMode.HISTORY,
                            isReward = true
                        )
                    } else {
                        findNavController().navigate(R.id.bottomBarHistory)
                    }
                }
                "ADD_MEMBERS" -> {
                    val bundle = Bundle()
                    bundle.putString("circleId", currentCircle?.id)
                    findNavController().navigate(R.id.addMatesFragment, bundle)
                }
                "ADD_PLACE" -> {
                    (this.activity as MainActivity?)?.gotToAddPlace()
                }
            }
            // Engage notifications are consumed here whatever the target, including unknown ones.
            activity.notificationData = null
            return
        }

        // Offers are handed to the activity and the stored data cleared.
        if (messageType == FCMService.MessageType.OFFER_AVAILABLE) {
            activity.handlePressingOnOfferNotification(data)
            activity.notificationData = null
            return
        }

        // Accuracy help: switch to the notification's circle if needed, then read the current
        // user's stored state there. Data sharing off opens settings with a flag; on opens the
        // help screen. A missing circle, state or data sharing value ends handling without
        // clearing notificationData.
        if(messageType == FCMService.MessageType.SHOW_LOCATION_ACCURACY_HELP) {
            // get the circle id from the data
            val circleId = data["n_circle_id"] as? String ?: return
            // check if this id is the current circle id or not. if not make it.
            if (currentCircle?.id != circleId) {
                val currentCircleFromServer =
                    CircleManager.getCircle(circleId)
                        ?: return
                currentCircle = currentCircleFromServer
            }

            // next check the data sharing
            val userId = currentUser!!.id
            val userStateFromServer =
                UserStateManager.getUserStateImmediately(userId, circleId)
                    ?: return
            val dataSharingPref = userStateFromServer.dataSharingEnabled ?: return

            val bundle = Bundle()
            // if data sharing is off
            if (!dataSharingPref) {
                // if its off, go to data sharing settings immediately
                bundle.putBoolean("openedFromDataSharingOffNotification", true)
                findNavController().navigate(R.id.bottomBarSettings, bundle)
                activity.notificationData = null
                return
            }
            // if data sharing enables go to the accuracy help
            bundle.putBoolean("isBackgroundRestrictionNotification", true)
            findNavController().navigate(R.id.helpFragment, bundle)
            activity.notificationData = null
            return
        }

        // Stored on the activity before the ids are checked, so it stays set even if a field below
        // is missing.
        activity.notificationMessageType = messageType

        val userId = data["n_user_id"] as? String ?: return

        val circleId = data["n_circle_id"] as? String ?: return

        // A member unknown in that circle ends handling.
        focusedUserState = UserManager.getUserStateImmediately(userId, circleId)
            ?: return

        // reset card's visibility whenever notification received
        val focusedUserId = focusedUserState?.userId
        if (focusedUserId != currentUser?.id) {
            _binding.interActiveMessagesRecyclerView.show()
        }

        // load the circle and the states of its members
        val circle: Circle =
            CircleManager.getCircle(circleId) ?: return
        val users: List<UserState> = UserStateManager.getUsersStatesImmediately(circle)
        // Only members with a known location get markers, so this count is what
        // handlePlaceNotificationAndUpdateView waits for.
        val userStates: List<UserState> = users.filter { it.lastKnownLocation != null }

        // true keeps the focused member just set and the sheet state, which a normal circle change
        // would clear.
        onCurrentCircleChanged(circle, true)
        appIsStartedFromNotification = true

        // Place notifications collapse the sheet, record the target place and wait for markers
        // before zooming to it.
        if (activity.notificationMessageType == FCMService.MessageType.PLACE_ADDED
            || activity.notificationMessageType == FCMService.MessageType.PLACE_UPDATED
        ) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            activity.targetPlaceId = data["n_place_id"] as? String
            handlePlaceNotificationAndUpdateView(userStates = userStates)
            return
        }

        if (activity.notificationMessageType == null) return

        shouldFocusOnUser = true

        isTrackingUser = true

        // Uses the focused state set above, looking it up again only if it was cleared meanwhile.
        val userState = focusedUserState ?: UserManager.getUserStateImmediately(userId, circleId)

        showAppropriateBottomSheetViews(userState = userState ?: return, useDefaultZoomValue = true)
    }

    /**
     * Recolors backgrounds, text and icons for dark mode once, when the views are first built.
     */
    private fun changeViewToDarkMode() {
        binding.contentView.mapView.setBackgroundResource(color.black)
        binding.mainFragmentParentView.setBackgroundResource(color.black)
        binding.contentView.bottomSheet.background =
            Resources.getDrawableWithTint(R.drawable.shape_bottom_sheet_background, color.dark_mode_bg_color1)
        binding.contentView.focusedUserLayout.bottomSheetUserNameTextView.setTextColor(Resources.getColor(color.text_pointer))
        binding.contentView.focusedUserLayout.userStateCurrentAddressParentView.setBackgroundResource(color.dark_mode_bg_color4)
        binding.mapTypeButton.myFabButton.setImageBitmap(
            Resources.getDrawableWithTint(R.drawable.map_types_selector, color.white)?.toBitmap(
                onMapIconSize, onMapIconSize
            )
        )
        binding.zoomOnCurrentUserButton.myFabButton.setImageBitmap(
            Bitmaps.fromDrawableResIdWithTint(
                R.drawable.ic_zoom_current_user_location, color.white, onMapIconSize, onMapIconSize
            )
        )
        binding.updateAppView.setBackgroundResource(color.black)
        binding.dataSharingOfView.setBackgroundResource(color.black)
        binding.wrongWithoutActionView.setBackgroundResource(color.black)
        binding.circleMenuLayout.circlesDropDownMenuParentView.setBackgroundResource(color.dark_mode_bg_color2)
        binding.circleMenuLayout.currentCircleParentView.background =
            Resources.getDrawableWithTint(R.drawable.shape_corner_20dp, color.dark_mode_bg_color1)
        binding.circleMenuLayout.circleNameSelectedTextView.setTextColor(Resources.getColor(color.text_pointer))
        val darkModeBorderDrawable = Resources.getDrawableWithTint(R.drawable.border, color.dark_mode_blue_color)
        binding.circleMenuLayout.joinCircleBorderView.background = darkModeBorderDrawable
        binding.circleMenuLayout.createCircleBorderView.background = darkModeBorderDrawable
        val darkModeJoinCircleButtonIcon = Resources.getDrawableWithTint(R.drawable.ic_join_circle, color.dark_mode_blue_color)
        val darkModeAddCircleButtonIcon = Resources.getDrawableWithTint(R.drawable.ic_new_sqd_button_icon, color.dark_mode_blue_color)
        binding.circleMenuLayout.joinCircleImageView.setImageDrawable(darkModeJoinCircleButtonIcon)
        binding.circleMenuLayout.createCircleImageView.setImageDrawable(darkModeAddCircleButtonIcon)
        binding.circleMenuLayout.mainJoinCircleTextView.setTextColor(Resources.getColor(color.dark_mode_blue_color))
        binding.circleMenuLayout.mainCreateCircleTextView.setTextColor(Resources.getColor(color.dark_mode_blue_color))
    }

    fun showStartingBottomSheet() {
        // post waits until the sheet's view has been laid out before showing the chat button and
        // the starting state.
        binding.contentView.bottomSheet.post {
            binding.chatButtonParent.show()
            launch {
                showStartingBottomSheetState()
            }
        }
    }

    private fun updateNotificationButtonView() {
        binding.circleNotificationsButton.myFabButton.setImageBitmap(
            Bitmaps.fromDrawableResIdWithTint(R.drawable.empt_bell, color.white, onMapIconSize, onMapIconSize)
        )
        // The notifications button shows only in list mode, with no focused member.
        if (focusedUserState == null) binding.circleNotificationsButtonParentView.show()
        else binding.circleNotificationsButtonParentView.hide()
    }

    /**
     * Shows the no-updates explanation as an overlay inside MainActivity, with six bold ranges and
     * one link range marked in the string resource, plus dismiss and notify buttons. The link
     * opens the FAQ web page at its accurate-location section and then dismisses the overlay.
     */
    private fun showNoStatusUpdatesDialog() {
        val activity = this.activity as MainActivity? ?: return
        val dialogBinding = NoUpdatesSinceDialogLayoutBinding.inflate(
            layoutInflater,
            null,
            false
        )
        val statusReasonsText = Resources.getString(R.string.reasons_no_Status_updates_dialog_text)
        if (isDarkMode()) dialogBinding.noStatusUpdatesCardView.background =
            Resources.getDrawableWithTint(R.drawable.shape_fill_white, color.dark_mode_bg_color)
        val wordToSpan = SpannableStringBuilder(statusReasonsText)
        // Zero-width joiners in the text mark the start and end of the bold and link ranges
        val boldFirstSpan = statusReasonsText.indexOf("\u200d")
        // Each indexOf starts after the previous marker, so markers pair up in order: bold 1 to 5,
        // then the link, then bold 6. The marker characters stay in the text. With fewer than
        // twelve markers an index becomes −1 and setSpan throws.
        val endBoldFirstSpan = statusReasonsText.indexOf("\u200d", boldFirstSpan + 1)
        val boldSecondSpan = statusReasonsText.indexOf("\u200d", endBoldFirstSpan + 1)
        val endBoldSecondSpan = statusReasonsText.indexOf("\u200d", boldSecondSpan + 1)
        val boldThirdSpan = statusReasonsText.indexOf("\u200d", endBoldSecondSpan + 1)
        val endBoldThirdSpan = statusReasonsText.indexOf("\u200d", boldThirdSpan + 1)
        val boldFourthSpan = statusReasonsText.indexOf("\u200d", endBoldThirdSpan + 1)
        val endBoldFourthSpan = statusReasonsText.indexOf("\u200d", boldFourthSpan + 1)
        val boldFifthSpan = statusReasonsText.indexOf("\u200d", endBoldFourthSpan + 1)
        val endBoldFifthSpan = statusReasonsText.indexOf("\u200d", boldFifthSpan + 1)
        val linkSpan = statusReasonsText.indexOf("\u200d", endBoldFifthSpan + 1)
        val endLinkSpan = statusReasonsText.indexOf("\u200d", linkSpan + 1)
        val boldSixthSpan = statusReasonsText.indexOf("\u200d", endLinkSpan + 1)
        val endBoldSixthSpan = statusReasonsText.indexOf("\u200d", boldSixthSpan + 1)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                try {
                    FirebaseAppEventsManager.AppEvent.logFAQsButtonClicked("From no status update dialog")
                    showWebScreen("${app.faqPageUrl}#accurate-location-updates")
                    dialogBinding.dismissTextView.performClick()
                } catch (e: Exception) {
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                }
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                // Underlines the link text on top of the default link styling.
                textPaint.isUnderlineText = true
            }
        }
        wordToSpan.setSpan(clickableSpan, linkSpan, endLinkSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        wordToSpan.setSpan(StyleSpan(Typeface.BOLD), boldFirstSpan, endBoldFirstSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        wordToSpan.setSpan(StyleSpan(Typeface.BOLD), boldSecondSpan, endBoldSecondSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        wordToSpan.setSpan(StyleSpan(Typeface.BOLD), boldThirdSpan, endBoldThirdSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        wordToSpan.setSpan(StyleSpan(Typeface.BOLD), boldFourthSpan, endBoldFourthSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        wordToSpan.setSpan(StyleSpan(Typeface.BOLD), boldFifthSpan, endBoldFifthSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        wordToSpan.setSpan(StyleSpan(Typeface.BOLD), boldSixthSpan, endBoldSixthSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        dialogBinding.reasonsNoStatusUpdatesDialogTextView.text = wordToSpan
        // LinkMovementMethod is what makes the ClickableSpan respond to taps.
        dialogBinding.reasonsNoStatusUpdatesDialogTextView.movementMethod = LinkMovementMethod.getInstance()
        activity.addViewToDialogView(dialogBinding.root)
        dialogBinding.dismissTextView.setOnClick { activity.hideDialogView() }
        dialogBinding.notifyUserTextView.setOnClick {
            sendNoStatusUpdatesNotification(activity)
        }
        // Consumes every touch so the map under the overlay does not react.
        dialogBinding.noStatusUpdatesParentView.setOnTouchListener { _, _ -> true }
    }

    private fun initCounterForRefreshDataInBottomSheet() {
        // Long.MAX_VALUE as the total makes the timer tick every REFRESH_BOTTOM_SHEET_AFTER_TIME
        // without reaching onFinish in practice.
        refreshDataCounter = object : CountDownTimer(Long.MAX_VALUE, REFRESH_BOTTOM_SHEET_AFTER_TIME) {
            override fun onTick(millisUntilFinished: Long) {
                if (circleMembersStatesAdapter == null) return
                // Each tick launches the data refresh and the user-state text update as two
                // independent lifecycleScope coroutines.
                lifecycleScope.launch {
                    MainFragmentOnTickRefreshData(this@MainFragment).run()
                }
                lifecycleScope.launch {
                    MainFragmentOnTickUserStateText(this@MainFragment).run()
                }
            }

            override fun onFinish() {}
        }
        refreshDataCounter?.start()
    }

    fun updateCurrentUserStateTextViewInBottomSheetIfNeeded(delay: Long = 0L, forceUpdate: Boolean = false) {
        // Runs on app's scope on a background dispatcher; delay and forceUpdate are passed to
        // updateStateTextViewInBottomSheet.
        app.launch(Dispatchers.Default) {
            updateStateTextViewInBottomSheet(forceUpdate, delay = delay)
        }
    }

    fun updateCurrentUserStateTextInBottomSheet(text: String?) {
        // isActive is this scope's flag: after onDestroy cancels job, the text is no longer
        // changed.
        if(!isActive) return
        launch(Dispatchers.Main) {
            try {
                // Row 0 is the current user's row, since getBottomSheetList puts that state first.
                circleMembersStatesAdapter.connectivityErrorMessage = text
                circleMembersStatesAdapter.notifyItemChanged(0)
                currentUserLastStateText = text
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Resubscribes when not connected or not subscribed to the circle topic. If connected
     * afterwards, the bottom sheet text is cleared and pending events are published. Without a
     * network it stops. Otherwise it reconnects within 5000 ms; only a timeout, or no current
     * user, shows the low-connection text.
     */
    internal suspend fun tryReconnectToMqttAndUpdateCurrentUserState() {
        try {
            // MQTT subscription, skipped only while connected and already subscribed to the circle topic
            if (!MqttManager.isConnected(currentUser!!) || MqttManager.subscribedToTopicStateMap[currentCircle!!.id] != true) {
                DataStreamReceiver.subscribe(currentUser!!, currentCircle!!)
            }
            if (MqttManager.isConnected(currentUser!!)) {
                updateCurrentUserStateTextInBottomSheet(null)
                SentEventsManager.publishAllPendingEvents()
                return
            }
            if (MqttManager.isConnected(currentUser!!) || !NetworkUtils.isNetworkAvailable()) return

            // withTimeoutOrNull gives null on timeout; any non-null result, true or false, returns
            // without the low-connection text.
            withTimeoutOrNull(5000) {
                tryReconnectWithTimeout()
            }?.let {
                return
            }

            val lowConnectionMessage = Resources.getString(R.string.low_internet_connection)
            updateCurrentUserStateTextInBottomSheet(lowConnectionMessage)
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
    }

    /**
     * Reconnects to the MQTT broker. When the reconnect finishes and the user is still not
     * connected, the configurations are pulled again and the connectivity issue is shown.
     */
    private suspend fun tryReconnectWithTimeout(): Boolean? {
        // ensureActive throws CancellationException when the 5000 ms limit passed during
        // reConnect, so nothing after it runs. A missing current user returns null; a failed
        // reconnect runs reconnectMqttAndUpdateCurrentUserState before returning false.
        MqttManager.reConnect()
        currentCoroutineContext().ensureActive()
        val isConnected = MqttManager.isConnected(currentUser ?: return null)
        if (!isConnected) reconnectMqttAndUpdateCurrentUserState()
        return isConnected
    }

    /**
     * Tints the sending-debug-event state icon green when sending debug events
     * is enabled in the remote config, red otherwise.
     */
    private fun updateSendingDebugEventStateIcon() {
        if (RemoteConfigManager.isSendingDebugEventEnabled)
            _binding.contentView.sendingDebugEventStateImageView.setImageDrawable(
                Resources.getDrawableWithTint(
                    resId = R.drawable.ic_sending_debug_event_state,
                    colorId = R.color.green
                )
            )
        else
            _binding.contentView.sendingDebugEventStateImageView.setImageDrawable(
                Resources.getDrawableWithTint(
                    resId = R.drawable.ic_sending_debug_event_state,
                    colorId = R.color.red_normal
                )
            )
    }

    // Shows at most one of: sign-up hint cards, data sharing warning, app update view, map hint cards.
    internal suspend fun showSuitableWarningViewIfNeeded() {
        // Works only with the sheet collapsed, no error banner shown, and both a circle and a user
        // set. The first matching case wins: an anonymous user without a dismissed sign-up hint
        // gets hint cards; data sharing off and not dismissed gets its banner; an update on Google
        // Play gets the update banner; otherwise hint cards. Each of the first three hides the
        // other views and clears lastTimeShowingUpdatingMembersLocationView.
        if (bottomSheetStatus != BottomSheetStatus.STATE_COLLAPSED) return
        if (_binding.wrongWithoutActionView.isVisible) return

        if (getCurrentCircle() == null || getCurrentUser() == null) return

        if (FirebaseManager.firebaseUser?.isAnonymous == true && dismissedHintsHashMap[Hint.SIGN_UP] != true) {
            _binding.wrongWithoutActionView.hide()
            lastTimeShowingUpdatingMembersLocationView = null

            _binding.updateAppView.hide()
            _binding.dataSharingOfView.hide()
            val currentCircle = getCurrentCircle() ?: return
            initializeMapHintCards(currentCircle)
            return
        } else _binding.contentView.onMapHintCardsPagerView.hide()

        // A missing stored state skips the data sharing check.
        UserStateManager.getUserStateImmediately(
            getCurrentUser()!!.id, getCurrentCircle()!!.id
        )?.let { userState ->

            if (userState.dataSharingEnabled == false && isWarningDataSharingViewDismissed.not()) {
                _binding.wrongWithoutActionView.hide()
                lastTimeShowingUpdatingMembersLocationView = null

                _binding.contentView.onMapHintCardsPagerView.hide()
                _binding.updateAppView.hide()
                _binding.dataSharingOfView.show()

                return
            } else _binding.dataSharingOfView.hide()
        }

        if (GooglePlayActionManager.appUpdateIsAvailableOnGooglePlay()) {
            _binding.wrongWithoutActionView.hide()
            lastTimeShowingUpdatingMembersLocationView = null

            _binding.dataSharingOfView.hide()
            _binding.contentView.onMapHintCardsPagerView.hide()
            _binding.updateAppView.show()

            return
        } else _binding.updateAppView.hide()

        val currentCircle = getCurrentCircle() ?: return
        initializeMapHintCards(currentCircle)
    }

    private fun showCircleMenu() {
        // Opens the circle drop-down: resizes it, restyles the header as selected, shows the empty
        // overlay and the add-members button above the map, and marks the menu open.
        launch {
            try {
                val allCircles = CircleManager.getAllCirclesImmediately()
                _binding.circleMenuRootLayout.bringToFront()

                val circlesSize = allCircles.size
                // Up to six circles: 40 dp per circle except the current one, plus the measured
                // create/join area and 25 dp. Three circles with 40 dp as 120 px give 240 px plus
                // that area plus 75 px. Seven or more use a fixed 225 dp list plus the create/join
                // area. measuredHeight is 0 until that area has been measured.
                if (circlesSize <= 6) {
                    val listItemsHeight = (40.dpToPixels() * (circlesSize - 1)).toInt()
                    updateCirclesDropDownMenuHeight(listItemsHeight + (
                            _binding.circleMenuLayout.createOrJoinCircleParentView.measuredHeight
                                    + 25.dpToPixels().toInt()))

                } else {
                    val listItemsHeight = (225.dpToPixels()).toInt()
                    updateCirclesDropDownMenuHeight(
                        listItemsHeight + (
                                _binding.circleMenuLayout.createOrJoinCircleParentView.measuredHeight)
                    )

                }

                _binding.circleMenuLayout.circleNameSelectedTextView.setTextColor(
                    Resources.getColor(R.color.white)
                )
                _binding.circleMenuLayout.subscriptionImageView.setImageResource(R.drawable.ic_premuim_selected_crown)

                val background = if (isDarkMode())
                    Resources.getDrawableWithTint(
                        R.drawable.shape_corner_20dp,
                        R.color.dark_mode_blue_color
                    ) else Resources.getDrawableWithTint(
                    R.drawable.shape_corner_20dp,
                    R.color.colorPrimary
                )

                _binding.circleMenuLayout.currentCircleParentView.background = background

                _binding.circleMenuLayout.openCirclesMenuImageView.setImageDrawable(
                    Resources.getDrawableWithTint(
                        R.drawable.ic_arrow_up_blue_24dp, R.color.white
                    )
                )

                // The empty view is raised and shown so taps outside the menu close it; the bottom
                // bar gets its own overlay for the same purpose.
                _binding.mainScreenEmptyView.bringToFront()
                _binding.mainScreenEmptyView.show()

                (requireActivity() as? MainActivity)?.showBottomBarOverlayView()

                _binding.addMembersButton.show()
                _binding.addMembersButton.playAnimation()
                _binding.addMembersButton.bringToFront()

                _binding.circleMenuRootLayout.bringToFront()

                isCirclesDropDownMenuOpen = true

                _binding.circleNotificationsButtonParentView.hide()
            } catch (exception: Exception) {
                Logger.error(exception)
            }
        }
    }

    /**
     * Closes the menu: restores the header for the current theme, hides the overlays and the
     * add-members button, shrinks the list to 0 height and refreshes the notification button.
     * Exceptions are logged.
     */
    private fun hideCircleMenu() {

        try {

            _binding.circleMenuLayout.openCirclesMenuImageView.show()
            _binding.circleMenuLayout.circleStateTextView.hide()
            _binding.addMembersButton.hide()

            _binding.circleMenuLayout.subscriptionImageView.setImageResource(R.drawable.ic_premiuim_crown_standalone)

            if (isDarkMode()) {

                _binding.circleMenuLayout.circleNameSelectedTextView.setTextColor(Resources.getColor(R.color.white))

                _binding.circleMenuLayout.currentCircleParentView
                    .setBackground(
                        Resources.getDrawableWithTint(
                            R.drawable.shape_corner_20dp,
                            R.color.dark_mode_bg_color1
                        )
                    )
            } else {

                _binding.circleMenuLayout.circleNameSelectedTextView.setTextColor(Resources.getColor(R.color.gray_dark))

                _binding.circleMenuLayout.currentCircleParentView
                    .setBackground(
                        Resources.getDrawableWithTint(
                            R.drawable.shape_corner_20dp,
                            R.color.white
                        )
                    )
            }

            _binding.circleMenuLayout.openCirclesMenuImageView.setImageResource(R.drawable.ic_arrow_down_blue_24dp)

            isCirclesDropDownMenuOpen = false

            _binding.mainScreenEmptyView.hide()

            (requireActivity() as? MainActivity)?.hideBottomBarOverlayView()

            // showBottomSheet false: closing the menu does not open the starting sheet.
            updateStartingTutorialView(showBottomSheet = false)

            updateCirclesDropDownMenuHeight(0)

            updateNotificationButtonView()

        } catch (e: Exception) {

            Logger.error(e)
        }
    }

    private fun updateCirclesDropDownMenuHeight(height: Int) {

        // The Runnable that follows writes the target height straight into the layout params, with
        // the same 200 used for the animation.
        Animations.setHeightAnimation(_binding.circleMenuLayout.circleParentLinearLayout, height, 200L)

        // Apply the final height once the animation has finished
        Do.onMain(Runnable {

            val layoutParams = _binding.circleMenuLayout.circleParentLinearLayout.layoutParams

            layoutParams.height = height

            _binding.circleMenuLayout.circleParentLinearLayout.layoutParams = layoutParams
        }, 200)
    }

    private fun updateStartingTutorialView(showBottomSheet: Boolean = true) {

        try {

            // Rebuilds the overlay from scratch: old views are removed, then the current stage
            // decides whether a new one is inflated. When none is, the overlay hides and, if
            // showBottomSheet is true, the starting bottom sheet opens.
            val lastRewardedTutorialStage = RewardingTutorialManager.getLastStage()

            _binding.startingTutorialParentView.removeAllViews()

            if (!initializedStartingTutorialView(lastRewardedTutorialStage)) {

                _binding.startingTutorialParentView.hide()

                if (showBottomSheet) {

                    showStartingBottomSheet()
                }
            }

        } catch (e: Exception) {

            Logger.error(e)
        }
    }

    /**
     * updateStartingTutorialView helper method
     *
     * @return if all conditions are suitable for initializing the view, will return true.
     */
    private fun initializedStartingTutorialView(tutorialStage: RewardingTutorialStage?): Boolean {

        // Only CIRCLE_CREATED, CIRCLE_JOINED and CIRCLE_CREATED_WATCHED get an overlay; null or
        // any other stage returns false without inflating anything.
        if (tutorialStage != RewardingTutorialStage.CIRCLE_CREATED
            && tutorialStage != RewardingTutorialStage.CIRCLE_JOINED
            && tutorialStage != RewardingTutorialStage.CIRCLE_CREATED_WATCHED
        ) {

            return false
        }

        val startingTutorialBinding

                =

            StartingTutorialLayoutBinding
                .inflate(layoutInflater, null, false).apply {

                    root.layoutParams = RelativeLayout.LayoutParams(
                        MATCH_PARENT,
                        MATCH_PARENT
                    )
                }

        _binding.startingTutorialParentView.addView(startingTutorialBinding.root)
        _binding.startingTutorialParentView.bringToFront()
        _binding.startingTutorialParentView.show()

        // CIRCLE_CREATED points an arrow at the circle menu and raises it above the overlay; the
        // other two stages show the tutorial card and swap the chat button for the tutorial
        // button.
        if (tutorialStage == RewardingTutorialStage.CIRCLE_CREATED) {

            _binding.circleMenuRootLayout.bringToFront()

            startingTutorialBinding.arrowTutorialCircleCreatedImageView.show()
            startingTutorialBinding.tutorialCircleCreatedTextView.show()

        } else {

            _binding.chatTutorialButtonParentView.show()
            _binding.chatButtonParent.hide()
            _binding.tutorialButtonParent.show()
            _binding.chatTutorialButtonParentView.bringToFront()
            _binding.tutorialButtonParent.bringToFront()

            startingTutorialBinding.tutorialCardView.show()
            startingTutorialBinding.arrowTutorialCircleImageView.show()

            startingTutorialBinding.arrowTutorialCircleCreatedImageView.hide()
            startingTutorialBinding.tutorialCircleCreatedTextView.hide()
        }

        return true
    }

    private fun updateCirclesDropDownMenuCardView() {

        activity?.let { activity ->

            val screenSize = DisplayUtils.getRealScreenSize(activity)

            // Screen width in pixels. Narrower than 500 dp, the card takes 53% of it: 1080 px with
            // 500 dp as 1500 px gives 572 px; wider screens get 250 dp.
            val screenWidthDp = screenSize.width.toDouble()

            val cardWidthPixel = if (screenWidthDp < 500.dpToPixels()) {

                (screenWidthDp * 0.53).toInt()

            } else {

                250.dpToPixels().toInt()
            }

            val frameLayoutParams = FrameLayout.LayoutParams(
                cardWidthPixel,
                WRAP_CONTENT
            )

            // Placed 20 dp below the status bar and centered horizontally.
            frameLayoutParams.topMargin =
                StatusBarManager.getStatusBarHeight(requireActivity()) + 20.dpToPixels().toInt()
            frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL

            _binding.circleMenuLayout.circlesDropDownMenuCardView.layoutParams = frameLayoutParams
        }
    }

    /**
     * Shows a notify dialog for the first problem found, in this order: data sharing off, system
     * location sharing off, location permission off, physical activity permission off, battery
     * optimization on, battery saver on, Wi-Fi off. Null values match nothing. Location sharing
     * off with battery saver on gives only the location sharing message; no match shows nothing.
     */
    internal fun showNotifyUserDialogIfNeeded(userState: UserState) {

        when {

            userState.dataSharingEnabled == false -> {

                val contentText = String.format(
                    Resources.getString(R.string.data_sharing_off_notify_user_message),
                    userState.userName
                )

                showNotifyUserDialog(
                    contentText,
                    userState
                )
            }

            userState.systemLocationSharingEnabled == false -> {

                val contentText = String.format(
                    Resources.getString(R.string.location_sharing_off_notify_user_message),
                    userState.userName
                )

                showNotifyUserDialog(
                    contentText,
                    userState
                )
            }

            userState.locationPermissionEnabled == false -> {

                val contentText = String.format(
                    Resources.getString(R.string.location_permission_off_notify_user_message),
                    userState.userName
                )

                showNotifyUserDialog(
                    contentText,
                    userState
                )
            }

            userState.physicalActivityPermissionEnabled == false -> {

                val contentText = String.format(
                    Resources.getString(R.string.physical_activity_permission_off_notify_user_message),
                    userState.userName
                )

                showNotifyUserDialog(
                    contentText,
                    userState
                )
            }

            userState.batteryOptimizationEnabled == true -> {

                val contentText = String.format(
                    Resources.getString(R.string.battery_optimization_notify_user_text),
                    userState.userName
                )

                showNotifyUserDialog(
                    contentText,
                    userState
                )
            }

            userState.batterySaverModeEnabled == true -> {

                val contentText = String.format(
                    Resources.getString(R.string.battery_saver_on_notify_user_message),
                    userState.userName
                )

                showNotifyUserDialog(
                    contentText,
                    userState
                )
            }

            userState.wifiEnabled == false -> {

                val contentText = String.format(
                    Resources.getString(R.string.wifi_off_notify_user_message),
                    userState.userName
                )

                showNotifyUserDialog(
                    contentText,
                    userState
                )
            }
        }
    }

  private fun showNotifyUserDialog(dialogContentText: String, userState: UserState) {
    // A mutable box shared by the checkbox and positive-button callbacks.
    val isChecked = Ref.BooleanRef()
    // Without a current time no dialog is shown.
    TimelineManager.getDate()?.time?.let { dateInMillis ->

      Preferences.circleMembersNotifiedState.find { it.first == userState.circleMemberId }?.let {
        // Suppressed when this member was notified less than 10 hours (36,000,000 ms) ago and
        // still has a location error: notified 3 hours ago with an error shows nothing, while 11
        // hours ago shows the dialog.
        if (userState.getLocationErrorMessage() != null && dateInMillis - it.second < 10 * 60 * 60 * 1000L) {
          return
        }
      }

      DialogManager.showCheckboxPopup(
        requireContext(), Resources.getString(R.string.notify_user),
        dialogContentText, Resources.getString(R.string.dont_show_again),
        R.string.notify,
        positiveButtonAction = {
           notifyUserAndSaveState(userState, isChecked, dateInMillis)
        },
        negativeButtonTextResId = R.string.cancel,
        negativeButtonAction = { },
        checkBoxAction = {
           // The positive button reads isChecked when it is clicked; updateNotifiedState stores
           // each checkbox change in it first.
           updateNotifiedState(
             it,
             isChecked,
             userState,
             dateInMillis
           )
        })
    }
  }

  fun updatingMqttErrorWarningView() {
    // Without a current time nothing changes. Banner shown longer than
    // RemoteConfigManager.secondsToShowMqttServerError seconds: the server error text. Otherwise,
    // including when no start time is stored: the updating text. A limit of 30 with the banner
    // shown 45 seconds ago gives the error text.
    TimelineManager.getDate()?.let { now ->
      lastTimeShowingUpdatingMembersLocationView?.let { lastTimeShowingView ->
        if (DateUtils.getDateDiff(
            Date(lastTimeShowingView),
            Date(now.time),
            TimeUnit.SECONDS
          ) > RemoteConfigManager.secondsToShowMqttServerError
        ) {
           _binding.wrongWithoutActionView.text =
            Resources.getString(R.string.mqtt_server_error_message)
          Do.onMain(Runnable { }, 3000)
          return
        }
      }
       _binding.wrongWithoutActionView.text =
        Resources.getString(R.string.updating_members_locations)
    }
  }

  /**
   * Puts the sheet content back in list mode and sets bottomSheetStatus to COLLAPSED without
   * changing bottomSheetBehavior itself.
   */
  suspend fun updateBottomSheetContentWhenClosed()  {
     updateTutorialButtonView()
     focusedUserState = null
     shouldFocusOnUser = false
     appIsStartedFromNotification = false
     _binding.interActiveMessagesRecyclerView.hide()
     _binding.contentView.openBottomSheetParentView.show()
     _binding.contentView.usersStatesRecyclerView.show()
     _binding.contentView.focusedUserLayout.bottomSheetSelectedUserLinearLayout.hide()
     updateViewsRelatedToUserFocusedMode()
     bottomSheetStatus = BottomSheetStatus.STATE_COLLAPSED
  }

  internal fun updateViewsRelatedToUserFocusedMode(userState: UserState? = null) {
    try {
      // A member hides the circle menu, add-members, subscription and notification buttons; null
      // restores the menu and notifications, and the subscription button only for non-premium
      // circles.
      if (userState != null) {
         _binding.circleMenuRootLayout.hide()
         _binding.addMembersButton.hide()
         _binding.mapSubscriptionButtonParent.hide()
         _binding.circleNotificationsButtonParentView.hide()
      } else {
         _binding.circleMenuRootLayout.show()
         _binding.circleNotificationsButtonParentView.show()
        if(isPremium) return
         _binding.mapSubscriptionButtonParent.show()
      }
    } catch (exception: Exception) {
      Logger.error(exception)
    }
  }

  private fun goToUserActivityScreen(screenMode: UserActivitiesFragment.ScreenMode) {
    // Offline: a toast and nothing else. Online, inside a coroutine, it needs a circle and a
    // focused member. Premium circles and the user's own data open directly; otherwise a rewarded
    // ad, when allowed, opens the screen with isRewarded once awarded, and when not allowed the
    // history or drive report subscription screen opens.
    if (!NetworkUtils.isNetworkAvailable()) {
      Toast.makeText(
        app,
        R.string.no_internet_connection,
        Toast.LENGTH_SHORT
      ).show()
      return
    }
    FirebaseAppEventsManager.AppEvent.logTravailHistoryButtonInBottomSheetClicked()
    this@MainFragment.launch {
    
      currentCircle ?: return@launch
      
      val focusedUser = focusedUserState ?: return@launch
      val focusedUserMemberId = focusedUser.circleMemberId
     
      currentCircle ?: return@launch

      
      currentCircle!!.isPremium().let {
        if (it == true) {
          openUserActivityFragment(focusedUserMemberId, screenMode, false)
        } else {
          // if the user is the current one
          if (focusedUser.userId == currentUser?.id) {
            openUserActivityFragment(focusedUserMemberId, screenMode, false)
          } else {
            val reward = AdMobReward.HISTORY
            val bundle = Bundle().also {
              it.putString("circleMemberId", focusedUserMemberId)
              it.putString("screenMode", screenMode.name)
            }
            // The same bundle is attached to the reward and later used for navigation once the ad
            // is awarded.
            reward.bundle = bundle
            if (AdManager.canShowRewardAd(reward, requireActivity() as MainActivity)) {
              DialogManager.showSubscribeOrWatchAdDialog(
                Resources.getString(R.string.watch_ad_for_history_title),
                Resources.getString(R.string.watch_ad_for_history_body),
                R.drawable.history_subscribe_dialog_image,
                reward,
                onAwarded = {
                  bundle.putBoolean("isRewarded", true)
                  findNavController().navigate(
                    R.id.userActivitiesFragment,
                    bundle
                  )
                }
              )
            } else {
              if (screenMode == UserActivitiesFragment.ScreenMode.HISTORY)
                OneFeatureSubscriptionFragment.startHistorySubscriptionScreen(
                  this@MainFragment
                )
              else
                OneFeatureSubscriptionFragment.startDriveReportSubscriptionScreen(
                  this@MainFragment
                )
            }
          }
        }
      }
    }
  }

  private fun setUpInteractiveMessageRecyclerView() {

    // Messages come from InteractiveMessage.getMessages(true); each tap is handled by
    // onInteractiveMessageClick on lifecycleScope.
    val interActiveMessagesAdapter =
      InteractiveMessagesAdapter(
        this@MainFragment,
        InteractiveMessage.getMessages(true)
      )

     // setHasFixedSize tells RecyclerView that adapter content changes do not change the list's
     // own size.
     _binding.interActiveMessagesRecyclerView.setHasFixedSize(true)
     _binding.interActiveMessagesRecyclerView.setItemViewCacheSize(10)
     _binding.interActiveMessagesRecyclerView.adapter = interActiveMessagesAdapter
    interActiveMessagesAdapter.setOnItemClickListener(object :
      InteractiveMessagesAdapter.OnItemClickListener {

      override fun onItemClick(message: InteractiveMessage) {
        lifecycleScope.launch {

          onInteractiveMessageClick(message)
        }
      }
    })
  }
}
