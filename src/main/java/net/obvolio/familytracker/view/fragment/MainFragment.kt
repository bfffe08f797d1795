package net.obvolio.familytracker.view.fragment

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.play.core.appupdate.AppUpdateManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.UserConfig
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.enums.BottomSheetStatus
import net.obvolio.familytracker.app.enums.Hint
import net.obvolio.familytracker.app.getApp
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.broadcastreceiver.ChangeNetworkStateReceiver
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.callback.ValueCallback
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.restartApp
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.adapter.CircleMembersStatesAdapter
import net.obvolio.familytracker.view.adapter.HintCardsAdapter
import net.obvolio.familytracker.view.manager.MapManager
import net.obvolio.familytracker.view.viewmodel.PlaceViewModel

class MainFragment : BaseFragment(), OnBackPressedListener, CoroutineScope {
  private val job = Job()
  /**
   * Coroutines launched on this scope run on the main thread and are all cancelled together when
   * the job is cancelled.
   */
  override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

  var shouldFocusOnUser = true
  private var isInitialized = false
  private lateinit var networkStateValueCallback: ValueCallback<Boolean>
  private var mapReadyCallback: OnMapReadyCallback? = null
  var fragmentIsAttached = false
  var initialZoomDone = false
  val initialZoomMutex = Mutex()
  private val usersMarkersMutex = Mutex()
  private val updatingWrongMqttConnectionViewMutex = Mutex()
  var _binding: FragmentMainBinding? = null

  /**
   * Computed once at construction; toInt drops any fractional pixel.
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
  var map: GoogleMap? = null

  // flag to navigate (or not) to notification manager settings on dismissal of NotificationsDialog
  private var navigateFromSettings = false

  // flag to avoid showing No update available on Google Play dialog from being shown more than once
  private var isShowedNoUpdateAvailableOnPlayStoreDialog = false

  var isPremium = false

  var isTrackingUser = false
  var focusedUserState: UserState? = null

  private var appIsStartedFromNotification = false

  private var changeNetworkStateReceiver: ChangeNetworkStateReceiver? = null
  private lateinit var screenSize: Size

  lateinit var circleMembersStatesAdapter: CircleMembersStatesAdapter
  lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
  private val bottomSheetCallback = initializeBottomSheetCallback()
  var bottomSheetStatus = BottomSheetStatus.STATE_COLLAPSED
  var lastTimeCircleMembersStatesAdapterNotifyDataSetChanged: Long? = null
  var lastTimeOfUpdatingCurrentUserStateText: Long? = null
  var lastTimeShowingUpdatingMembersLocationView: Long? = null
  val circleUsersStates = MutableLiveData<List<UserState>?>()
  private val usersStatesMediatorLiveData = MediatorLiveData<List<UserState>?>()
  var currentUserLastStateText: String? = null
  val updateCurrentUserStateMutex = Mutex()
  /**
   * Holds one lock per string key, so marker updates under different keys do not wait on each
   * other.
   */
  private val markersUpdateMutex = HashMap<String, Mutex>()

  val loadingUserStateMutex = Mutex()
  private lateinit var mqttConnectionStateObserver: Observer<Boolean>

  private lateinit var subscribeToMqttStateObserver: Observer<HashMap<String, Boolean>>

  /*********
   *       *
   * Views *
   *       *
   *********/
  private var isCirclesDropDownMenuOpen = false
  private var hintCardsAdapter: HintCardsAdapter? = null
  private lateinit var bottomSheetUsersStatesObserver: Observer<List<UserState>?>

  companion object {
    var mainFragmentTag = "-1"
    private const val REFRESH_BOTTOM_SHEET_AFTER_TIME = 10_000L
    private const val REFRESH_TIMEOUT = 10_000L
    private const val INITIAL_ZOOM_VALUE = 12.0f
    private const val HIDDEN_CHARACTER = "‍"
    private const val KEY_CIRCLE_ID = "circleId"
    private const val KEY_USER_ID = "userId"
    private const val ACCURATE_LOCATION_UPDATES_FAQS_ID = "#accurate-location-updates"
  }

  private var refreshDataCounter: CountDownTimer? = null

  private var markersClickUserStatesObserver: Observer<List<UserState>?>? = null
  private var circleMembersStatesObserver: Observer<List<UserState>?>? = null
  private var circleMembersCountObserver: Observer<Int?>? = null
  private var circleMembersCount: LiveData<Int?>? = null
  private var placesCountObserver: Observer<Int?>? = null
  private var placesCount: LiveData<Int?>? = null
  var currentCirclePlaces: LiveData<List<Place>?>? = null
  private var onResumed = false
  private var isWarningDataSharingViewDismissed = false
  private var currentUserConfigLiveData: LiveData<UserConfig?>? = null
  private var appUpdateManager: AppUpdateManager? = null

  /**
   * Read once when the fragment is constructed, so later circle changes are not reflected here
   * unless it is reassigned.
   */
  private var newSelectedCircle = getCurrentCircle()

  /**
   * Lazy so the ViewModel is looked up on first use; a fragment cannot reach its ViewModelStore
   * before it is attached.
   */
  private val placeViewModel by lazy {
    ViewModelProvider(this).get(PlaceViewModel::class.java)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Clears the marker data MapManager holds before this instance starts adding its own markers.
    MapManager.clearMarkersData()
  }

  // The contract used to launch for a result when asking the user to consent to perform updates
  val updateAppLauncher =
    registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
      if (result.resultCode == Activity.RESULT_OK) {
        // Only a RESULT_OK result triggers the restart; cancelled or failed update flows are
        // ignored.
        activity.restartApp()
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
        // Activity recognition is a runtime permission only from Android 10 (Q); older versions
        // grant it at install time.
        PermissionManager.requestActivityRecognitionPermissions(activityRecognitionPermissionLauncher)
      }
      // The result can arrive before the adapter is assigned; touching an unset lateinit property
      // would throw.
      if (::circleMembersStatesAdapter.isInitialized) {
        circleMembersStatesAdapter.setFirstUpdatingLocation(true)
      }
      // Launched on the app scope rather than this fragment's job, so the work keeps running if
      // the fragment is destroyed first.
      getApp().launch(Dispatchers.Default) {
        onLocationForegroundAndBackgroundGranted(this@MainFragment)
      }
    } else if (LocationPermissionManager.isLocationForegroundPermissionGranted()) {
      // Also uses the app scope, which cancelling this fragment's job does not stop.
      getApp().launch {
        onLocationForegroundGranted(this@MainFragment)
      }
    } else
      net.obvolio.familytracker.app.manager.LocationPermissionManager.showLocationPermissionDialog(
        requireActivity()
      )

    // Runs after every branch, including the one that only shows the permission dialog.
    net.obvolio.familytracker.app.manager.LocationPermissionManager.checkAndUpdateLocationForegroundAndBackgroundPermission()
  }

  /**
   * Launchers are registered as property initializers because registerForActivityResult must be
   * called before the fragment reaches the CREATED state.
   */
  private val activityRecognitionPermissionLauncher =
    registerForActivityResult(ActivityResultContracts.RequestPermission())
    { _ ->
      // Check the actual permission state instead of the launcher result
      if(net.obvolio.familytracker.app.manager.PermissionManager.checkActivityRecognitionPermissionAndUpdateIfNeeded()) {
        // Returning here skips the explanation dialog, which is shown only while the permission is
        // still missing.
        getApp().launch(Dispatchers.Main) { onActivityRecognitionPermissionGranted() }
        return@registerForActivityResult
      }

      DialogManager.showPermissionDialog(
        requireActivity(),
        R.string.physical_activity_permission,
        R.string.physical_activity_permission_details_text,
        R.string.physical_activity_permission_dialog_hint,
        R.drawable.physical_activity_permission_dialog_image_bg
      )
    }

}
