/*
 * Shows places near the user's last known location and checks the user in to the one they tap. On
 * create, the screen closes unless location permission, a current user and a last known location
 * are present. With all three, `locatePlacesNearby` fills `nearbyPlaces` from
 * `NearbyPlacesService` and from the current circle's saved places within a distance limit. The
 * search field narrows that list by name, and a tap calls `CheckInManager`. When the search is
 * blank, the adapter holds the `nearbyPlaces` object itself. All coroutines run on the main thread
 * under `job`, which `onDestroy` cancels.
 */
package net.obvolio.familytracker.view.activity

import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.maps.android.SphericalUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.LocationProviderStatusManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.ActivityCheckInBinding
import net.obvolio.familytracker.extension.getLocationAddress
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.latLng
import net.obvolio.familytracker.extension.sameContentWith
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.toLocation
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.service.NearbyPlace
import net.obvolio.familytracker.service.NearbyPlacesService
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.ViewUtils
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.adapter.NearbyPlacesAdapter
import net.obvolio.familytracker.view.manager.CheckInManager
import net.obvolio.familytracker.view.manager.SnackBarManager
import net.obvolio.familytracker.view.viewmodel.PlaceViewModel

/**
 * As its own `CoroutineScope`, every `launch` here runs on the main dispatcher as a child of
 * `job`, so touching views inside coroutines needs no thread switch.
 */
class CheckInActivity : BaseActivity(), CoroutineScope {

    private lateinit var _binding: ActivityCheckInBinding
    val binding: ActivityCheckInBinding
        get() = _binding
    /**
     * Parent of every coroutine this activity launches. Cancelling it in `onDestroy` stops pending
     * lookups and check-ins once the screen is gone.
     */
    private val job = Job()

    private lateinit var nearbyPlacesAdapter: NearbyPlacesAdapter
    private lateinit var placesClient: PlacesClient
    /**
     * The circle-place distance filter measures from this point. `locatePlacesNearby` assigns it
     * before it registers that filter.
     */
    private var searchLocation: Location = Location("")
    /**
     * Unfiltered list holding both service results and nearby circle places. The adapter shows
     * this exact object while the search is blank, so in-place changes appear after
     * `notifyDataSetChanged`.
     */
    private val nearbyPlaces: MutableList<NearbyPlace> = mutableListOf()
    /**
     * Last filtered set of circle places. Each new emission is compared against it, and one with
     * the same content is ignored.
     */
    private var circlePlaces: List<Place> = emptyList()

    /**
     * Created on first use, which happens in `initializeNearbyCirclePlaces`.
     */
    private val placeViewModel: PlaceViewModel by lazy {
        ViewModelProvider(this).get(PlaceViewModel::class.java)
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme must be set before the binding is inflated so the inflated views take the dark
        // style.
        if (isDarkMode) {
            setTheme(R.style.AppDarkTheme)
        }

        _binding = ActivityCheckInBinding.inflate(layoutInflater)
        // Top padding equal to the status bar height keeps the toolbar's content below the status
        // bar.
        with(binding.checkInToolbar) { setPadding(0, StatusBarManager.getStatusBarHeight(this@CheckInActivity), 0, 0) }

        setContentView(binding.root)

        if (isDarkMode) {
            changeViewToDarkMode()
        }

        setSupportActionBar(binding.checkInToolbar)

        // Views must be set up before the listeners, because `initializeListeners` reads the
        // adapter that `initializeViews` creates.
        initializeViews()
        initializeListeners()

        // The SDK must be initialized before `createClient`. The client is later passed to
        // `NearbyPlacesService`.
        Places.initializeWithNewPlacesApiEnabled(app, getString(R.string.google_places_api_key))
        placesClient = Places.createClient(this)

        launch {
            if (!LocationPermissionManager.isLocationForegroundPermissionGranted()) {
                Toast.makeText(app, R.string.location_permission_dialog_details_text, Toast.LENGTH_SHORT).show()
                finish()
                return@launch
            }

            val user = currentUser ?: run {
                finish()
                return@launch
            }
            // Without a stored last known location there is no point to search around, so the
            // screen closes instead of loading.
            val userLastKnownLocation = user.getUserStateImmediately()?.lastKnownLocation ?: run {
                finish()
                return@launch
            }

            locatePlacesNearby(userLastKnownLocation)
        }

        AppEvent.logCheckInScreenShowed()
    }

    override fun onStart() {
        super.onStart()

        // Runs each time the screen becomes visible, so a permission or location setting changed
        // elsewhere is checked again.
        requestLocationPermissionsAndUpdates()
    }

    override fun onResume() {
        super.onResume()

        // Paired with the removal in `onPause`, so the margin listener is registered only while
        // the screen is in the foreground.
        StatusBarManager.updateActivityMargins(this, false)
    }

    override fun onPause() {
        super.onPause()

        StatusBarManager.removeUpdatingActivityMarginsListeners(this)
    }

    override fun onDestroy() {
        job.cancel()

        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the location request code is handled here. Any other result goes to the superclass
        // alone.
        if (requestCode == LocationPermissionManager.RC_LOCATION_PERMISSION) {
            LocationPermissionManager.checkAndUpdateLocationForegroundAndBackgroundPermission()
        }
    }

    /**
     * Has three outcomes: ask for foreground permission, stop if the provider status check passes,
     * or else show the provider dialog. Any exception is only logged.
     */
    private fun requestLocationPermissionsAndUpdates() {
        launch {
            try {
                if (!LocationPermissionManager.isLocationForegroundPermissionGranted()) {
                    LocationPermissionManager.requestForegroundLocationPermissions(this@CheckInActivity)
                    return@launch
                }

                if (LocationProviderStatusManager.checkAndUpdateLocationProviderStatus()) {
                    return@launch
                }

                LocationManager.showLocationProviderDialog(this@CheckInActivity)
            } catch (exception: Exception) {
                Logger.error(exception)
            }
        }
    }

    private fun initializeViews() {
        binding.searchEditText.hint = Resources.getString(R.string.start_typing, currentUser?.gender)
        // Must run before `initializePlaceItemListeners`, which sets a listener on the `lateinit`
        // adapter created here.
        initializeRecyclerView()
        initializePlaceItemListeners()

        // `IME_ACTION_DONE` makes the keyboard's action key call the editor-action listener set in
        // `initializeListeners`.
        binding.searchEditText.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.searchEditText.setRawInputType(InputType.TYPE_CLASS_TEXT)
    }

    private fun initializeRecyclerView() {
        with(binding.nearbyPlacesRecyclerView) {
            setHasFixedSize(true)
            // Ten cached views and ten prefetched items avoid rebinding rows while the list
            // scrolls.
            setItemViewCacheSize(10)

            layoutManager = LinearLayoutManager(this@CheckInActivity, RecyclerView.VERTICAL, false).apply {
                isItemPrefetchEnabled = true
                initialPrefetchItemCount = 10
            }

            // Starts empty. Rows appear once nearby places are loaded or circle places are added.
            nearbyPlacesAdapter = NearbyPlacesAdapter(listOf(), isDarkMode)

            adapter = nearbyPlacesAdapter
        }
    }

    private fun initializeListeners() {
        // Both overlays consume every touch, so the views underneath can't be tapped while a
        // dialog is shown.
        binding.ringDeviceDialogCheckInParentView.setOnTouchListener { _, _ -> true }
        binding.CheckInDialogParentView.setOnTouchListener { _, _ -> true }

        binding.backButton.setOnClickListener {
            // The first press only closes the keyboard. A press with the keyboard hidden closes
            // the screen.
            if (isKeyboardVisible) {
                ViewUtils.hideKeyBoardFromView(this)
            } else {
                finish()
            }
        }

        binding.searchEditText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(searchText: CharSequence?, start: Int, before: Int, count: Int) {
                // A blank search restores the full list object and hides the no-results message.
                if (searchText.isNullOrBlank()) {
                    nearbyPlacesAdapter.nearbyPlaces = nearbyPlaces
                    binding.noResultsMessageTextView.hide()
                    nearbyPlacesAdapter.notifyDataSetChanged()
                    return
                }

                // `getSuitablePlaces` returns a new list, so the adapter stops sharing
                // `nearbyPlaces`. Circle places added later then don't refresh it until the search
                // is cleared.
                nearbyPlacesAdapter.nearbyPlaces = getSuitablePlaces(searchText)

                if (nearbyPlacesAdapter.nearbyPlaces.isEmpty()) {
                    binding.noResultsMessageTextView.show()
                } else {
                    binding.noResultsMessageTextView.hide()
                }

                nearbyPlacesAdapter.notifyDataSetChanged()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.searchEditText.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Hides the keyboard and applies the same filtering as the text watcher, so
                // pressing Done gives the same result as typing.
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                // Turning focusability off clears the field's focus. Turning touch-mode focus back
                // on lets the next tap focus it again.
                textView.isFocusable = false
                textView.isFocusableInTouchMode = true

                val searchText = textView.text.toString()

                if (searchText.isBlank()) {
                    nearbyPlacesAdapter.nearbyPlaces = nearbyPlaces
                    nearbyPlacesAdapter.notifyDataSetChanged()
                    return@setOnEditorActionListener false
                }

                val suitablePlaces = getSuitablePlaces(searchText)
                nearbyPlacesAdapter.nearbyPlaces = suitablePlaces

                if (nearbyPlacesAdapter.nearbyPlaces.isEmpty()) {
                    binding.noResultsMessageTextView.show()
                } else {
                    binding.noResultsMessageTextView.hide()
                }

                nearbyPlacesAdapter.notifyDataSetChanged()
            }

            // Returning `false` for every action leaves the editor's default handling in place.
            false
        }

        // Back navigation is blocked while the ring device dialog is shown
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            // While the ring-device overlay is visible, back presses are swallowed. Otherwise this
            // callback disables itself, re-dispatches so the next handler or the default finish
            // runs, then re-enables itself for later presses.
            override fun handleOnBackPressed() {
                if (binding.ringDeviceDialogCheckInParentView.visibility == View.VISIBLE) {
                    return
                }

                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }

        onBackPressedDispatcher.addCallback(onBackPressedCallback)
    }

    private fun initializePlaceItemListeners() {
        nearbyPlacesAdapter.setOnItemClickListener { view, position ->
            if (DialogManager.showNoInternetConnection(this)) {
                return@setOnItemClickListener
            }

            Logger.debug("Clicked $view at $position.")

            // `position` indexes the adapter's current list, which may be the filtered one. The
            // item is read before launching, so it can't be affected if the list is replaced
            // later.
            val clickedPlace = nearbyPlacesAdapter.nearbyPlaces[position]

            launch {
                try {
                    val user = currentUser ?: return@launch
                    val currentCircle = currentCircle ?: return@launch

                    // When sharing is off for the current circle, a snackbar is shown and nothing
                    // else happens, not even the progress dialog.
                    val shareDataEnabled = user.isDataSharingConfigEnabled(currentCircle)

                    if (!shareDataEnabled) {
                        SnackBarManager.showSnackBar(
                                Resources.getString(R.string.enable_data_sharing),
                                activity = this@CheckInActivity
                        )
                        return@launch
                    }

                    DialogManager.showProgress(this@CheckInActivity, R.string.check_in)

                    val clickedPlacePlace = clickedPlace.place
                    // A result linked to a stored circle place checks in to that place. A service
                    // result checks in to its location and name. A `false` result is turned into
                    // an exception so the catch below hides progress and reports failure.
                    val checkInSucceeded =
                            when {
                                clickedPlacePlace != null -> {
                                    AppEvent.logCheckInToPlaceEventInsideCheckInScreen()
                                    CheckInManager.checkIn(clickedPlacePlace)
                                }
                                else -> {
                                    AppEvent.logCheckInToLocationEventInsideCheckInScreen()
                                    CheckInManager.checkIn(clickedPlace.location, clickedPlace.name)
                                }
                            }

                    if (!checkInSucceeded) {
                        throw Exception("Can't check in!")
                    }

                    // The touch-blocking overlay is shown first, because the success dialog is
                    // placed inside it.
                    binding.CheckInDialogParentView.show()

                    // The stored place's name is shown when there is one. Otherwise the result's
                    // address is shown, or its name when it has no address.
                    val checkInTo = clickedPlacePlace?.name ?: clickedPlace.address ?: clickedPlace.name.orEmpty()

                    CheckInManager.showCheckInSuccessDialog(this@CheckInActivity, checkInTo, binding.CheckInDialogParentView)

                    DialogManager.hideProgress()

                } catch (exception: Exception) {
                    // Progress is hidden on both the success and failure paths, so it is never
                    // left on screen.
                    DialogManager.hideProgress()

                    Logger.error(exception)

                    SnackBarManager.showSnackBar(
                            Resources.getString(R.string.check_in_failed),
                            activity = this@CheckInActivity
                    )
                }
            }
        }
    }

    private fun locatePlacesNearby(locationPoint: LatLng) {
        // Must be set before `initializeNearbyCirclePlaces`, whose distance filter reads it.
        searchLocation = locationPoint.toLocation()

        // Clearing first keeps repeated calls from listing places twice.
        nearbyPlaces.clear()
        initializeNearbyCirclePlaces()

        launch {
            try {
                binding.searchingProgressBar.show()
                binding.nearbyPlacesContent.hide()

                val nearbyPlacesFromService = NearbyPlacesService.getNearbyPlaces(placesClient)
                // `addAll` keeps any circle places the observer added while the service request
                // was running.
                nearbyPlaces.addAll(nearbyPlacesFromService)

                binding.searchingProgressBar.hide()
                binding.nearbyPlacesContent.show()

                // The adapter is set to the full list even if search text was typed during
                // loading.
                nearbyPlacesAdapter.nearbyPlaces = nearbyPlaces
                nearbyPlacesAdapter.notifyDataSetChanged()
            } catch (exception: Exception) {
                // On failure the list stays visible with the no-results message. Any circle places
                // already added are kept.
                Toast.makeText(this@CheckInActivity, "There was an error locating nearby places, please try again later", Toast.LENGTH_SHORT).show()

                binding.searchingProgressBar.hide()
                binding.nearbyPlacesContent.show()
                binding.noResultsMessageTextView.show()
            }
        }
    }

    /**
     * Keeps places whose name contains the search ignoring case, in their original order. A null
     * name never matches. For example, "cafe" keeps "Corner Cafe" and "CAFE 9" but not "Coffee
     * House".
     */
    private fun getSuitablePlaces(search: CharSequence): MutableList<NearbyPlace> {
        val suitablePlaces = mutableListOf<NearbyPlace>()

        nearbyPlaces.forEach {
            if (it.name?.contains(search, true) == true) {
                suitablePlaces.add(it)
            }
        }

        return suitablePlaces
    }

    private fun initializeNearbyCirclePlaces() {
        var nearbyPlacesMaximumDistance = Preferences.getNearbyPlacesMaximumDistance()

        // A stored `0` is treated as unset and becomes `500`. `computeDistanceBetween` returns
        // meters, so with the default a place 420 m away is kept and one 650 m away is dropped.
        if (nearbyPlacesMaximumDistance == 0) {
            nearbyPlacesMaximumDistance = 500
        }

        // The observer follows the activity's lifecycle and re-filters on every emission of the
        // saved places.
        placeViewModel.getAllPlaces().observe(this) { places ->
            if (places == null || circlePlaces.sameContentWith(places) == true) {
                return@observe
            }

            // First keeps only the current circle's places, then only those within the distance
            // limit from `searchLocation`.
            circlePlaces = places.filter { it.circleId == currentCircle?.id }
            circlePlaces = circlePlaces.filter { SphericalUtil.computeDistanceBetween(it.coordinates, searchLocation.latLng) <= nearbyPlacesMaximumDistance }

            // Each place resolves its address in its own coroutine, so places are added in the
            // order their lookups finish.
            circlePlaces.forEach { place ->
                launch {
                    val address = place.coordinates.getLocationAddress(movementActivity = MovementActivity.IDLE_ENTERED)?.fullAddress
                    // Setting `place` marks this row as a stored circle place. The click handler
                    // uses it to choose checking in to the place rather than to a raw location.
                    val nearbyPlace = NearbyPlace(place.name, address, null, place.coordinates, 2.0, place)

                    // A later emission lists the place again: its newer entry replaces the earlier one.
                    nearbyPlaces.removeAll { it.place?.id == place.id }
                    nearbyPlaces.add(nearbyPlace)
                    // The service's results may be listed already: the full list shows the place too.
                    if (nearbyPlacesAdapter.nearbyPlaces === nearbyPlaces) nearbyPlacesAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun changeViewToDarkMode() {
        // Runs after `setContentView`, recoloring the inflated views that the dark theme doesn't
        // cover.
        binding.layoutParent.setBackgroundResource(R.color.black)
        binding.checkInToolbar.setBackgroundResource(R.color.dark_mode_action_bar_color)
        binding.nearbyPlaceTextView.setBackgroundResource(R.color.dark_mode_bg_color1)
        binding.checkInShadowImageView.hide()
        val placeDrawable = Resources.getDrawableWithTint(R.drawable.ic_place_indicator, R.color.dark_mode_blue_color)
        binding.searchEditText.setTextColor(Resources.getColor(R.color.white))
        binding.searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(placeDrawable, null, null, null)

        binding.nearbyPlacesRecyclerView.setBackgroundResource(R.color.black)
    }

    companion object {
        const val LOCATION = "Location"
        const val LOCATION_ADDRESS = "Location_address"
    }
}
