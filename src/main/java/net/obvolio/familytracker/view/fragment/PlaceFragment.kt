/*
 * Shows one saved place: its name, a small map preview with the place's marker and radius circle,
 * and a list of the other circle members with switches for arrive and leave notifications. The
 * place id comes from the fragment arguments and is observed through PlacesManager. Each emission
 * stores the place and rebuilds the header, the map and the member list inside a main-thread
 * coroutine. Switch taps reach WatchRulesManager through adapter listeners. The edit button checks
 * location permission and location service before opening AddPlaceActivity.
 */
package net.obvolio.familytracker.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.maps.android.SphericalUtil
import kotlin.coroutines.CoroutineContext
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.api.manager.WatchRulesManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.WatchRuleEventType
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.FragmentPlaceBinding
import net.obvolio.familytracker.extension.addMarker
import net.obvolio.familytracker.extension.addPlaceZone
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.percentOf
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.AddPlaceActivity
import net.obvolio.familytracker.view.adapter.PlaceCircleMembersWatchRuleAdapter
import net.obvolio.familytracker.view.manager.MapManager

class PlaceFragment : BaseFragment(), CoroutineScope {
    /**
     * Kept across view recreations; onCreateView checks whether it was already set before
     * inflating a new one.
     */
    private lateinit var _binding: FragmentPlaceBinding
    private lateinit var placeCircleMembersWatchRuleAdapter: PlaceCircleMembersWatchRuleAdapter
    /**
     * Set by initPlaceZone and read by adjustCameraZoomToPlaceZone, so the zone must be drawn
     * before the camera is fitted.
     */
    private var placeZone: Circle? = null
    private var place: Place? = null
    /**
     * Stops repeated taps from launching AddPlaceActivity more than once; onResume clears it.
     */
    private var isEditPlaceClicked = false


    /**
     * Every coroutine launched by this fragment runs on the main dispatcher under this job, which
     * onDestroy cancels.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // If an earlier view's binding is still held, its root is detached from any parent that
        // still holds it before a new binding replaces it.
        if (::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }
        _binding = FragmentPlaceBinding.inflate(layoutInflater)

        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        _binding.placeToolbar.setPadding(0, StatusBarManager.getStatusBarHeight(requireActivity()), 0, 0)

        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseAppEventsManager.AppEvent.logPlaceSettingsScreenShowed()
        try {
            // Without a placeId argument nothing is observed and no click listeners are set.
            arguments?.getString("placeId")?.let {
                val place = PlacesManager.getPlace(it)
                // Observed with viewLifecycleOwner, so updates stop when the view is destroyed.
                // Each emission reruns the whole setup, so changes saved elsewhere redraw the
                // screen and rebuild the adapter.
                place.observe(viewLifecycleOwner) { innerPlace ->
                    launch {
                        try {
                            if (innerPlace != null) {
                                // The field must be assigned first, because the three init calls
                                // below read it rather than taking it as a parameter.
                                this@PlaceFragment.place = innerPlace
                                initializeView()
                                initMapView()

                                initializeCircleMembersWatchRuleRecyclerView()
                            } else {
                                // The place no longer exists, so leave the screen
                                activity?.onBackPressedDispatcher?.onBackPressed()
                            }
                        } catch (ex: Exception) {
                            Logger.error(ex)
                        }
                    }
                }
                // Registered once, outside the observer. The edit handler reads place at click
                // time, so taps do nothing until the first emission arrives.
                initializeListener()
            }
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    override fun onResume() {
        super.onResume()

        // Clears the double-tap guard when the screen comes back, for example after
        // AddPlaceActivity closes.
        isEditPlaceClicked = false
    }

    /**
     * Does nothing while place is null.
     */
    fun initializeView() {
        place?.let {
            _binding.placeTitleTextView.text = it.name

            val borderDrawable =
                Resources.getDrawableWithTint(R.drawable.border, R.color.white)
            val iconDrawable =
                Resources.getDrawableWithTint(R.drawable.ic_place_settings, R.color.white)

            _binding.editPlaceButtonParentView.background = borderDrawable
            _binding.editPlaceImageView.setImageDrawable(iconDrawable)
        }
    }

    private fun initializeListener() {
        _binding.backButton.setOnClick {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        _binding.editPlaceButtonParentView.setOnClick {
            if (isEditPlaceClicked) return@setOnClick
            val innerPlace = place ?: return@setOnClick
            // The flag is set before the activity is started, so a second tap during the
            // permission or service checks is ignored.
            isEditPlaceClicked = true
            FirebaseAppEventsManager.AppEvent.logEditPlaceButtonClicked("From place screen")
            startAddPlaceActivity(innerPlace)
        }
    }

    private suspend fun initializeCircleMembersWatchRuleRecyclerView() {
        // The list needs both a signed-in user and a current circle; otherwise it is left unset.
        if (getCurrentUser() == null) return
        if (getCurrentCircle() == null) return

        val users = ArrayList<User>()
        val circle = getCurrentCircle()!!
        users.addAll(circle.getUsers())
        // The current user is left out of the list. If the user is not found by equality, the list
        // keeps every circle user.
        users.remove(getCurrentUser()!!)

        // Relies on the observer having set place before this call.
        val place = this.place!!
        val isNotificationEnabled = place.let {
            WatchRulesManager.isPlaceNotificationEnabled(
                getCurrentCircle()!!, it
            )
        }

        val layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.VERTICAL, false
        )

        // With no context the method returns before attaching the adapter, and the switch
        // listeners are not set.
        placeCircleMembersWatchRuleAdapter = PlaceCircleMembersWatchRuleAdapter(
            context ?: return, place, users, isNotificationEnabled, this, isDarkMode(), this
        )
        _binding.circleMemberRecyclerView.layoutManager = layoutManager
        _binding.circleMemberRecyclerView.adapter = placeCircleMembersWatchRuleAdapter

        // Must run after the adapter is assigned, since the lateinit field is read inside.
        initListenerCircleMembersPlacesWatchRuleRecyclerViewListener()
    }

    private fun initListenerCircleMembersPlacesWatchRuleRecyclerViewListener() {
        // Arrive switch: the Boolean returned here goes back to the adapter as the outcome of the
        // toggle attempt.
        placeCircleMembersWatchRuleAdapter.setOnItemArrivesAttemptToSwitchListener(object :
            PlaceCircleMembersWatchRuleAdapter.OnItemArrivesAttemptToSwitchListener {
            override suspend fun onItemArrivesAttemptToSwitch(
                switchMaterial: SwitchMaterial,
                originalChecked: Boolean,
                user: User
            ): Boolean {
                FirebaseAppEventsManager.AppEvent.logPlaceEnterNotificationsSettingsForMemberSwitchClicked()

                // A user without a membership in the current circle keeps the switch's original
                // state, and no rule is updated.
                val member: CircleMember = user.getCircleMember(getCurrentCircle()!!) ?: return originalChecked

                return WatchRulesManager.updateStatusWatchRule(
                    app, member, originalChecked, place!!, WatchRuleEventType.PLACE_ENTER
                )
            }
        })

        // Leave switch: the same flow as the arrive switch, but with the PLACE_EXIT event type.
        placeCircleMembersWatchRuleAdapter.setOnItemLeavesAttemptToSwitchListener(object :
            PlaceCircleMembersWatchRuleAdapter.OnItemLeavesAttemptToSwitchListener {
            override suspend fun onItemLeavesAttemptToSwitch(
                switchMaterial: SwitchMaterial,
                originalChecked: Boolean,
                user: User
            ): Boolean {
                FirebaseAppEventsManager.AppEvent.logPlaceExitNotificationsSettingsForMemberSwitchClicked()

                val member: CircleMember = user.getCircleMember(getCurrentCircle()!!) ?: return originalChecked

                return WatchRulesManager.updateStatusWatchRule(
                    app, member, originalChecked, place!!, WatchRuleEventType.PLACE_EXIT
                )
            }
        })
    }

    fun initMapView() {
        // placeMapView is nullable in the binding. A null throws here, and the try block around
        // the call in onViewCreated catches it.
        val mapView: MapView = _binding.placeMapView!!

        val mapViewLayoutParams = mapView.layoutParams
        // The preview height is taken from the real screen height through percentOf with 30.
        mapViewLayoutParams.height =
            30.percentOf(DisplayUtils.getRealScreenSize(requireActivity()).height.toDouble()).toInt()
        mapView.layoutParams = mapViewLayoutParams

        // An empty click handler is set and clickability is then turned off, so taps on the
        // preview have no effect.
        mapView.setOnClick { }
        mapView.isClickable = false

        // MapView needs onCreate before getMapAsync. No saved state is passed, so the map starts
        // fresh each time.
        mapView.onCreate(null)
        mapView.getMapAsync { myGoogleMap ->
            launch {
                try {
                    MapManager.initializeMapPreferences(requireActivity(), myGoogleMap)
                    // Clearing removes the marker and circle from an earlier emission, since this
                    // runs again on every place update.
                    myGoogleMap.clear()
                    // Gestures are turned off so the preview stays on the place.
                    myGoogleMap.uiSettings.setAllGesturesEnabled(false)
                    myGoogleMap.setOnMapClickListener { }

                    val innerPlace = place ?: return@launch
                    innerPlace.let {
                        myGoogleMap.addMarker(
                            it.coordinates,
                            icon = BitmapDescriptorFactory.fromBitmap(it.iconCode.onMapBitmap)
                        )

                        // The zone must come first, because the camera fit reads placeZone.
                        initPlaceZone(myGoogleMap, it)
                        adjustCameraZoomToPlaceZone(myGoogleMap)
                    }
                } catch (ex: Exception) {
                    Logger.error(ex)
                }
            }
        }
    }

    fun initPlaceZone(googleMap: GoogleMap, place: Place) {
        try {
            val circleColor = Resources.getColor(R.color.place_zone_color)
            // Only the outline colour depends on dark mode; the fill colour is the same in both
            // modes.
            val circleStrokeColor =
                if (isDarkMode()) Resources.getColor(R.color.dark_mode_blue_color)
                else Resources.getColor(R.color.colorPrimary)

            // Outline width is 1 dp converted to pixels.
            placeZone = googleMap.addPlaceZone(
                place.coordinates,
                place.radius.toDouble(),
                circleColor,
                circleStrokeColor,
                1.dpToPixels()
            )
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }

    fun adjustCameraZoomToPlaceZone(googleMap: GoogleMap) {
        try {
            val innerPlaceZone = this.placeZone ?: return
            // The view box is 1.5 times the place radius. For radius 100 m the half-side is 150 m.
            // Offsetting 150·√2 ≈ 212 m at bearings 45° and 225° moves 150 m north and east, then
            // 150 m south and west. This gives a 300 m square around the 200 m wide zone.
            val radius = place?.radius!! * 1.5

            val northeast =
                SphericalUtil.computeOffset(innerPlaceZone.center, radius * sqrt(2.0), 45.0)
            val southwest =
                SphericalUtil.computeOffset(innerPlaceZone.center, radius * sqrt(2.0), 225.0)
            // Zero padding: the 1.5 factor alone leaves the margin around the zone.
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(LatLngBounds(southwest, northeast), 0)
            try {
                googleMap.animateCamera(cameraUpdate)
            } catch (ex: IllegalStateException) {
                // The map has no size before its layout; the bounds are fitted once it is drawn.
                googleMap.setOnMapLoadedCallback { googleMap.animateCamera(cameraUpdate) }
            }
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }

    /**
     * Registered as a property initializer, so registration happens before the fragment is
     * created, as registerForActivityResult requires.
     */
    private val locationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // Once foreground permission is granted, the edit flow is retried; otherwise the
            // permission dialog is shown. In both cases the stored permission state is then
            // refreshed.
            if (LocationPermissionManager.isLocationForegroundPermissionGranted()) {
                place?.let { startAddPlaceActivity(it) }
            } else {
                LocationPermissionManager.showLocationPermissionDialog(requireActivity())
            }

            LocationPermissionManager.checkAndUpdateLocationForegroundAndBackgroundPermission()
        }

    /**
     * Has three outcomes. If permission and location service are both on, the editor opens. If
     * permission is missing, it is requested. If permission is granted but the service is off, the
     * location provider dialog is shown.
     */
    private fun startAddPlaceActivity(place: Place) {
        launch {
            if (LocationManager.isLocationForegroundPermissionAndLocationServiceEnable()) {
                val intent = Intent(app, AddPlaceActivity::class.java)
                // Opens AddPlaceActivity for the existing place, identified by its circle id and
                // place id, with isNew set to false.
                intent.putExtra("isNew", false)
                intent.putExtra("circleId", place.circleId)
                intent.putExtra("placeId", place.id)
                startActivity(intent)
            } else if (!LocationPermissionManager.isLocationForegroundPermissionGranted()) {
                LocationPermissionManager.requestLocationPermissions(
                    requireActivity(), locationPermissionLauncher
                )
            } else {
                LocationManager.showLocationProviderDialog(requireActivity())
            }
        }
    }
}
