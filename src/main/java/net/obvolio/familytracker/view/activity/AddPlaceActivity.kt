/*
 * Runs a screen for creating a new place or editing an existing one: the user picks a point on a
 * map, a name, an icon and a notification radius, and savePlace stores the result through
 * PlaceViewModel. onCreate reads the intent, loads the circle and, when editing, the place from
 * AppDatabase, then calls initializeMap, initializeViews and initializeListeners in that order.
 * The map-ready callback draws a radius circle (placeZone) at the chosen location. The seek bar
 * progress, chosenLocation, placeIcon and locationAddress are shared state: the listeners change
 * them and savePlace reads them. The screen switches between a full map mode and a confirmation
 * panel, and the back callback steps back through these states before it finishes.
 */
package net.obvolio.familytracker.view.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil
import com.yariksoffice.lingver.Lingver
import it.sephiroth.android.library.xtooltip.Tooltip
import java.text.DecimalFormat
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.LocationAddress
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.UserConfig
import net.obvolio.familytracker.app.enums.LocationRequester
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.enums.PlaceIcon
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.ActivityAddPlaceBinding
import net.obvolio.familytracker.databinding.AlertSentDialogBinding
import net.obvolio.familytracker.databinding.MapTypesLayoutBinding
import net.obvolio.familytracker.extension.addPlaceZone
import net.obvolio.familytracker.extension.allChildren
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.getLocationAddress
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.percentOf
import net.obvolio.familytracker.extension.removePadding
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.util.ViewUtils
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.manager.LanguageManager
import net.obvolio.familytracker.view.manager.MapManager
import net.obvolio.familytracker.view.manager.TooltipManager
import net.obvolio.familytracker.view.viewmodel.PlaceViewModel

/**
 * Also acts as its own CoroutineScope, so a bare launch runs on the main dispatcher under the
 * activity's job; the blocks started from lifecycleScope are bound to the lifecycle instead of
 * that job.
 */
class AddPlaceActivity : BaseActivity(), CoroutineScope {

    companion object {
        /**
         * Intent extra keys read in onCreate and in the map-ready callback; KEY_IS_NEW defaults to
         * true when it is absent, so the activity opens in add mode unless the caller passes
         * false.
         */
        const val KEY_CIRCLE_ID = "circleId"
        const val KEY_IS_NEW = "isNew"
        const val KEY_PLACE_ID = "placeId"
        const val KEY_PLACE_TYPE = "placeType"
        const val KEY_LAT = "lat"
        /**
         * Coordinates used to pre-position a new place; the callback reads them with a 0.0 default
         * and ignores the pair if either value is 0.0.
         */
        const val KEY_LONG = "lang"
        /**
         * Fixed labels for the two ends of the radius slider, which covers 100 to 1500 meters;
         * each keeps a trailing space because a unit string is appended in initializeViews.
         */
        private const val RADIUS_MIN_VALUE_AS_METER = "100 "
        private const val RADIUS_MAX_VALUE_AS_KILO_METER = "1.5 "
        private const val RADIUS_MIN_VALUE_AS_FEET = "328 "
        private const val RADIUS_MAX_VALUE_AS_MILES = "0.93 "
    }


    /**
     * Loaded in onCreate from the circle id extra; createPlace needs it, and savePlace reads its
     * id when comparing an edited place, so the activity stops setting up the screen if the lookup
     * fails.
     */
    private lateinit var circle: Circle
    /**
     * Only set in edit mode; several methods check ::place.isInitialized before reading it,
     * because in add mode it stays uninitialized.
     */
    internal lateinit var place: Place
    /**
     * Resolved address of the chosen point; filled by getMainAreaName or lazily by savePlace, so a
     * value stored earlier is reused when saving instead of being fetched again.
     */
    private var locationAddress: LocationAddress? = null
    /**
     * Icon preselected from the place-type extra; it stays null for unknown types, and the
     * listener setup then falls back to PlaceIcon.STORE.
     */
    private var initPlaceIcon: PlaceIcon? = null
    private var placeType: String? = null
    private lateinit var userConfig: UserConfig
    /**
     * Map circle that shows the notification radius; it is created on the first updatePlaceZone
     * call and then only moved, resized or hidden.
     */
    private var placeZone: com.google.android.gms.maps.model.Circle? = null
    /**
     * Icon that will be saved; it is set once in initializeListeners and replaced each time the
     * user taps one of the icon choices.
     */
    internal lateinit var placeIcon: PlaceIcon
    /**
     * Point the place will be saved at; in edit mode it starts at the stored coordinates, and
     * savePlace aborts while it is null.
     */
    internal var chosenLocation: LatLng? = null
    /**
     * Marks that the location was confirmed in map mode; add mode sets it at once, the accept
     * button and the back handler set it, and backing out of edit mode without confirming clears
     * it.
     */
    internal var isUpdatedLocation = false
    /**
     * Selects add mode (true) or edit mode (false) for almost every branch in this class.
     */
    internal var isNew: Boolean = false
    internal lateinit var screenSize: Size
    internal lateinit var _binding: ActivityAddPlaceBinding
    val binding: ActivityAddPlaceBinding
        get() = _binding
    internal var map: GoogleMap? = null
    /**
     * Created on first use, so its owner is this activity when the save paths first touch it.
     */
    internal val placeViewModel: PlaceViewModel by lazy { ViewModelProvider(this)[PlaceViewModel::class.java] }
    /**
     * Help tooltip shown over the app bar; the back handler and the global layout listener close
     * it.
     */
    private var tooltip: Tooltip? = null
    /**
     * Parent of every coroutine started with the bare launch; it is cancelled in onDestroy so that
     * such work stops with the activity.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    /**
     * Only builds the callback lambda at construction time; the lambda reads isNew, intent and
     * place later, when the map is ready.
     */
    private var mapReadyCallback: OnMapReadyCallback = initializeMapReadyCallback()

    /**
     * The steps that touch views have a fixed order: locale and theme are set before inflation,
     * the binding is inflated before setContentView, and map and listener setup wait for the data
     * loaded in the coroutine.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // For determining if we came here for adding new place or editing existing place
        isNew = intent.getBooleanExtra(KEY_IS_NEW, true)
        // The locale is set before the layout is inflated, so the strings inflated from the layout
        // use the chosen language.
        val locale = Preferences.appLanguage ?: LanguageManager.getLanguageLocale()
        Lingver.getInstance().setLocale(this, locale)
        // Applied before the binding is inflated; a theme set after inflation would not reach the
        // views already created.
        if (isDarkMode) {
            setTheme(R.style.AppDarkTheme)
        }
        _binding = ActivityAddPlaceBinding.inflate(layoutInflater)
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        binding.savePlaceToolbar.setPadding(0, StatusBarManager.getStatusBarHeight(this), 0, 0)
        setContentView(binding.root)
        // When restartIfNeeded returns true, onCreate stops here and none of the loading below
        // runs.
        if (restartIfNeeded()) return

        screenSize = DisplayUtils.getRealScreenSize(this)

        // The max radius is 1500 meters and the seek bar progress starts from the 100 meters minimum.
        binding.confirmationViewIncluder.radiusSeekBar.max = 1400

        if (isDarkMode) {
            changeViewToDarkMode()
        }

        // Load the place data, then set up the map and the views.
        launch {
            try {
                // Without a current user config nothing below runs, and the map, views and
                // listeners stay uninitialized.
                userConfig = MapManager.currentUserConfig ?: return@launch
                // In this case, the user chose to edit the selected place.
                if (!isNew) {
                    FirebaseAppEventsManager.AppEvent.logPlaceEditScreenShowed()
                    // Edit mode opens on the confirmation panel, with the delete and save row and
                    // the edit-location button visible and the map-only controls hidden.
                    binding.deleteAndSavePlaceParentView.show()
                    binding.deletePlaceView.show()
                    binding.openMapScreenForEditPlaceLocationImageView.show()

                    // Hide unnecessary view at the first, we will show them later.
                    binding.mapTypeSelectorButtonParent.hide()
                    binding.placeAddressEditText.hide()
                    // Hide the view which contains "accept" and "cancel" buttons that used
                    // in case that user want to change place LatLng & address.
                    binding.acceptAndDeletePlaceParentView.hide()
                    binding.nextButtonParentView.hide()
                    binding.zoomImageView.hide()

                    if (LanguageManager.isFrLocale()) {
                        binding.deleteTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                    }

                    // A missing place id or a place not found in the database ends setup here,
                    // before the circle is loaded or the map is initialized.
                    val placeId = intent.getStringExtra(KEY_PLACE_ID) ?: return@launch
                    place = AppDatabase.getInstance().placeDao().getImmediately(placeId) ?: return@launch
                    locationAddress = place.getLocationAddress()
                    // The slider starts at 100 meters, so a stored radius of 350 becomes progress
                    // 250; getZoneRadius adds the 100 back.
                    binding.confirmationViewIncluder.radiusSeekBar.progress = place.radius - 100
                    updateRadiusCurrentValueView()
                    binding.confirmationViewIncluder.root.show()
                    // In edit mode the map takes 37% of the real screen height, for example 740 px
                    // on a 2000 px screen, leaving room for the confirmation panel below.
                    binding.placeMapParentLayout.layoutParams = (binding.placeMapParentLayout.layoutParams as RelativeLayout.LayoutParams).apply {
                        height = (0.37 * screenSize.height).toInt()
                    }
                    binding.emptyView.show()
                }

                // Places pre-icons
                placeType = intent.getStringExtra(KEY_PLACE_TYPE)
                // Only HOME, SCHOOL and WORK set initPlaceIcon; for those, the icon and a default
                // name are prefilled in the confirmation panel.
                placeType?.let { type ->
                    when (type) {
                        "HOME" -> initPlaceIcon = PlaceIcon.HOME
                        "SCHOOL" -> initPlaceIcon = PlaceIcon.SCHOOL
                        "WORK" -> initPlaceIcon = PlaceIcon.WORK
                        else -> PlaceIcon.STORE
                    }
                    initPlaceIcon?.let {
                        binding.confirmationViewIncluder.placeIconImageView.setImageResource(it.resource)
                        binding.confirmationViewIncluder.placeNameEditText.setText(it.getPlaceName())
                    }
                }

                // A missing circle id extra or an unknown circle also ends setup, so the map and
                // the listeners are never set up.
                circle = AppDatabase.getInstance().circleDao().getImmediately(intent.getStringExtra(KEY_CIRCLE_ID)
                    ?: return@launch)
                        ?: return@launch

                // initializeViews reads userConfig and place, and initializeListeners assigns
                // placeIcon, so both must run after the data above has loaded.
                setSupportActionBar(binding.savePlaceToolbar)
                initializeMap(mapReadyCallback, R.id.placeMap)
                initializeViews()
                initializeListeners()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Each time the screen resumes it checks the location mode and shows the dialog for changing
     * it when the mode is not high accuracy.
     */
    override fun onResume() {
        super.onResume()
        StatusBarManager.updateActivityMargins(this, false)

        launch {
            try {
                val highAccuracy = LocationManager.isLocationModeHighAccuracy()
                if (!highAccuracy) LocationManager.showChangeLocationModeDialog(this@AddPlaceActivity)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Paired with updateActivityMargins in onResume, so the margin listeners only live while the
     * activity is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        StatusBarManager.removeUpdatingActivityMarginsListeners(this)
    }

    /**
     * Cancelling the job before super stops the coroutines started with the bare launch, such as
     * the load in onCreate and the save.
     */
    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    /**
     * Sets texts, unit labels and icon sizes, and switches the layout between edit mode (panel
     * shown, scrolling on) and add mode (full map, scrolling off).
     */
    private fun initializeViews() {
        if (LanguageManager.isRuLocale()) {
            binding.deleteTextView.text = Resources.getString(R.string.delete)
        }

        // In dark mode the marker drawable is tinted blue before it is turned into a bitmap;
        // otherwise the plain vector is rasterized.
        val locationMarkerBitmap = if (isDarkMode) {
            Resources.getDrawableWithTint(R.drawable.location_marker, R.color.dark_mode_blue_color)?.toBitmap()
        } else {
            Bitmaps.fromVectorDrawable(R.drawable.location_marker)
        }
        binding.placeMarkerImageView.setImageBitmap(locationMarkerBitmap)
        var cancelButtonDrawable = Resources.getDrawableWithTint(R.drawable.shape_fill_gray, R.color.gray_dark1)
        binding.cancelButtonLayout.background = cancelButtonDrawable
        // Both hints are chosen by the current user's gender, so currentUser must be non-null here
        // or the !! throws.
        binding.confirmationViewIncluder.iconsHintTextView.text = Resources.getString(R.string.select_icon, currentUser!!.gender)
        binding.placeAddressEditText.hint = Resources.getString(R.string.search_place_hint, currentUser!!.gender)

        // Show radius scroll measure with suitable unit related to user config.
        if (userConfig.isImperialUnit) {
            // Unit labels come from userConfig: feet and miles for imperial units, meters and
            // kilometers otherwise.
            binding.confirmationViewIncluder.radiusMaxValue.text = RADIUS_MAX_VALUE_AS_MILES + Resources.getString(R.string.miles_code)
            binding.confirmationViewIncluder.radiusMinValue.text = RADIUS_MIN_VALUE_AS_FEET + Resources.getString(R.string.feet)
        } else {
            binding.confirmationViewIncluder.radiusMaxValue.text = RADIUS_MAX_VALUE_AS_KILO_METER + Resources.getString(R.string.kilometers_code)
            binding.confirmationViewIncluder.radiusMinValue.text = RADIUS_MIN_VALUE_AS_METER + Resources.getString(R.string.meter_code)
        }
        val realScreenWidth = resources.displayMetrics.widthPixels.toDouble()
        val realScreenHeight = resources.displayMetrics.heightPixels.toDouble()

        // The address field acts as a single-line search box whose Done key triggers the search
        // listener set in initializeListeners.
        binding.placeAddressEditText.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.placeAddressEditText.inputType = InputType.TYPE_CLASS_TEXT
        binding.placeAddressEditText.setRawInputType(InputType.TYPE_CLASS_TEXT)

        // In case of editing current place
        if (!isNew) {
            // Scrolling is on in edit mode so the shorter map and the panel below it can both be
            // reached.
            binding.nestedScrollView.setScrollingEnabled(true)
            // Without a loaded place this returns early, which also skips the map-type dialog and
            // the icon-grid sizing further down.
            if (!::place.isInitialized) return
            val currentPlace = place
            // chosenLocation starts at the stored coordinates, so a save without moving the point
            // keeps the old position.
            chosenLocation = currentPlace.coordinates
            binding.addPlaceActivityTitleTextView.text = Resources.getString(R.string.edit_place)
            binding.confirmationViewIncluder.placeNameEditText.setText(currentPlace.name)
            binding.confirmationViewIncluder.addressDetailsTextView.text = currentPlace.address
            val iconCode = currentPlace.iconCode
            if (isDarkMode) {
                binding.confirmationViewIncluder.placeIconImageView.setImageDrawable(iconCode.drawableForDarkMode)
            } else {
                binding.confirmationViewIncluder.placeIconImageView.setImageResource(iconCode.resource)
            }
        } else { // It is a new place.
            // In add mode scrolling is off, so drag gestures go to the full-screen map.
            binding.nestedScrollView.setScrollingEnabled(false)
            FirebaseAppEventsManager.AppEvent.logNewPlaceMapScreenShowed()
            binding.addPlaceActivityTitleTextView.text = Resources.getString(R.string.add_new_place)

            // Add place tip
            Do.onMain({
                try {
                    // No tooltip is shown if the user has already reached the confirmation panel
                    // by the time this block runs.
                    if (binding.confirmationViewIncluder.root.isVisible) return@onMain
                    tooltip = TooltipManager.show(
                        this@AddPlaceActivity,
                        binding.addPlaceAppBarLayout,
                        Resources.getString(R.string.add_place_help),
                        250.dpToPixels().toInt()
                    )
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }, 2000)

            // A new place starts at progress 100, which getZoneRadius turns into a 200 meter
            // radius.
            binding.confirmationViewIncluder.radiusSeekBar.progress = 100
            // Add mode uses the next button to go from the map to the confirmation panel.
            binding.nextButtonParentView.show()

            // anyway when creating a new place for the first time then we have updated location that can be saved
            isUpdatedLocation = true
        }

        // Brought to the front so the button stays above the map views in the same parent and
        // receives taps.
        binding.mapTypeSelectorButton.bringToFront()
        initializeMapTypesView()

        binding.confirmationViewIncluder.placeNameEditText.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.confirmationViewIncluder.placeNameEditText.setRawInputType(InputType.TYPE_CLASS_TEXT)
        binding.confirmationViewIncluder.placeNameEditText.setSelectAllOnFocus(true)
        // The icon picker and its spacing scale with the display's width and height, and the same
        // spacing value serves as bottom padding and as the outer margins of the first and last
        // icons.
        binding.confirmationViewIncluder.placeIconsParent.layoutParams.width = 38.percentOf(realScreenWidth).toInt()
        val placeIconsViewSpace = 20.59.percentOf(binding.confirmationViewIncluder.placeIconsParent.layoutParams.width.toDouble())
        binding.confirmationViewIncluder.placeIconsRelativeParent.setPadding(0, 0, 0, placeIconsViewSpace.toInt())
        // Image children are the icon choices and get icon-sized boxes; any other child gets a
        // wider box with a bottom margin.
        binding.confirmationViewIncluder.placeIconsRelativeParent.allChildren().forEach { view ->
            if (view is ImageView) {
                view.layoutParams.width = 5.56.percentOf(realScreenWidth).toInt()
                view.layoutParams.height = 3.125.percentOf(realScreenHeight).toInt()
                when (view.id) {
                    binding.confirmationViewIncluder.homeIcon.id -> {
                        val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.marginStart = placeIconsViewSpace.toInt()
                        view.layoutParams = layoutParams
                    }
                    binding.confirmationViewIncluder.cafeIcon.id -> {
                        val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.marginEnd = placeIconsViewSpace.toInt()
                        view.layoutParams = layoutParams
                    }
                }
            } else {
                val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
                layoutParams.width = 30.percentOf(realScreenWidth).toInt()
                layoutParams.height = 4.percentOf(realScreenHeight).toInt()
                layoutParams.bottomMargin = placeIconsViewSpace.toInt()
            }
        }

        // Whenever the layout changes while the ring-device overlay is visible, an open tooltip is
        // dismissed so it does not sit over the overlay.
        binding.ringDeviceDialogAddPlaceParentView.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = binding.ringDeviceDialogAddPlaceParentView.isVisible
            if (visible && tooltip != null && tooltip!!.isShowing) {
                tooltip?.dismiss()
            }
        }
    }

    /**
     * The map-type dialog is built once and kept; the selector button only shows it and strips its
     * padding.
     */
    private fun initializeMapTypesView() {

        val mapTypesBinding = MapTypesLayoutBinding.inflate(layoutInflater, null, false)
        if (isDarkMode) {
            mapTypesBinding.root.setBackgroundResource(R.color.dark_mode_bg_color)
            mapTypesBinding.mapTypesTitleTextView.setTextColor(Resources.getColor(R.color.white))
            mapTypesBinding.normalTextView.setTextColor(Resources.getColor(R.color.white))
            mapTypesBinding.satelliteTextView.setTextColor(Resources.getColor(R.color.white))
        }
        val dialog = DialogManager.create(this, view = mapTypesBinding.root, cancelable = true)

        // The map type changes at once, before the dialog closes, and the related bookkeeping runs
        // in a coroutine afterwards.
        mapTypesBinding.normal.setOnClick {
            map?.mapType = GoogleMap.MAP_TYPE_NORMAL
            dialog.dismiss()
            launch { selectNormalMapType() }
        }

        mapTypesBinding.satellite.setOnClick {
            map?.mapType = GoogleMap.MAP_TYPE_SATELLITE
            dialog.dismiss()
            launch { selectSatelliteMapType() }
        }

        // removePadding runs after show, once the dialog window exists.
        binding.mapTypeSelectorButton.setOnClick {
            dialog.show()
            dialog.removePadding()
        }
    }

    /**
     * Wires every button, text field, icon and slider, and registers the back callback that holds
     * the screen's state machine.
     */
    private fun initializeListeners() {
        // Returning true consumes every touch on the overlay, so nothing under it reacts while it
        // is shown.
        binding.ringDeviceDialogAddPlaceParentView.setOnTouchListener { _, _ -> true }

        binding.backButton.setOnClick { onBackPressedDispatcher.onBackPressed() }

        // Runs in lifecycleScope, so an exception from locateUserOnMap is logged instead of
        // crashing the app.
        binding.zoomImageView.setOnClick {
            lifecycleScope.launch {
                try {
                    locateUserOnMap()
                } catch (e: java.lang.Exception) {
                    Logger.error(e)
                }
            }
        }

        // Emptying the name field clears any error shown earlier by the save button.
        binding.confirmationViewIncluder.placeNameEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    binding.confirmationViewIncluder.placeNameEditTextParent.error = null
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        // Holds the last submitted search text; it is captured by the editor listener and read by
        // the search coroutine.
        var address = ""
        // On Done: the confirmation panel is closed through the back button if it is open, the
        // keyboard is hidden, focus leaves the field, and the entered text is searched on the map.
        binding.placeAddressEditText.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // performClick on backButton goes through onBackPressedDispatcher, so the back
                // callback decides what to close.
                if (binding.confirmationViewIncluder.root.isVisible) { // case the confirmationView is visible.
                    binding.backButton.performClick()
                }

                // to hide the keyboard.
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

                // Turning focusable off drops focus from the field, and touch-mode focus is
                // switched on again so the next tap can edit it.
                textView.isFocusable = false
                textView.isFocusableInTouchMode = true
                address = binding.placeAddressEditText.text.toString()

                lifecycleScope.launch {
                    try {
                        searchPlace(address)
                    } catch (e: java.lang.Exception) {
                        Logger.error(e)
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the default Done handling still
            // runs.
            false
        }

        // A tap on the current icon opens the same picker as a tap on the picker container.
        binding.confirmationViewIncluder.placeIconContainer.setOnClick {
            binding.confirmationViewIncluder.placeIconsParent.performClick()
        }

        // The transparent view outside the picker is shown so a tap beside the picker can close
        // it.
        binding.confirmationViewIncluder.placeIconsParent.setOnClick {
            binding.outsidePlacesIconsView.show()
            binding.confirmationViewIncluder.placeIconsParent.bringToFront()
            binding.confirmationViewIncluder.placeIconsParent.show()
        }

        // With the picker open, an outside tap goes through the back flow, which hides both views;
        // otherwise only this view is hidden.
        binding.outsidePlacesIconsView.setOnClick {
            if (binding.confirmationViewIncluder.placeIconsParent.isVisible) {
                binding.backButton.performClick()
            } else {
                it.hide()
            }
        }

        // Edit mode keeps the stored icon; add mode uses the icon from the place-type extra, or
        // STORE when there is none.
        placeIcon = if (!::place.isInitialized) initPlaceIcon ?: PlaceIcon.STORE else place.iconCode
        // Each icon copies its drawable into the preview, closes the picker and sets placeIcon by
        // comparing view ids with the six known icons.
        binding.confirmationViewIncluder.placeIconsRelativeParent.allChildren().forEach { view ->
            if (view is ImageView) {
                view.setOnClick {
                    binding.confirmationViewIncluder.placeIconImageView.setImageDrawable(view.drawable)
                    binding.confirmationViewIncluder.placeIconsParent.hide()
                    when (view.id) {
                        binding.confirmationViewIncluder.homeIcon.id -> placeIcon = PlaceIcon.HOME
                        binding.confirmationViewIncluder.cafeIcon.id -> placeIcon = PlaceIcon.CAFE
                        binding.confirmationViewIncluder.hotelIcon.id -> placeIcon = PlaceIcon.HOTEL
                        binding.confirmationViewIncluder.schoolIcon.id -> placeIcon = PlaceIcon.SCHOOL
                        binding.confirmationViewIncluder.workIcon.id -> placeIcon = PlaceIcon.WORK
                        binding.confirmationViewIncluder.storeIcon.id -> placeIcon = PlaceIcon.STORE
                    }
                }
            }
        }

        // In add mode this leads from the map to the confirmation panel; the accept button and the
        // back handler also click it.
        binding.nextButton.setOnClick {
            launch {
                try {
                    showPlaceConfirmation()
                } catch (e: java.lang.Exception) {
                    Logger.error(e)
                }
            }
        }

        // Each change of progress refreshes the radius label and, once a zone with a center
        // exists, redraws the zone and refits the camera to the new size.
        binding.confirmationViewIncluder.radiusSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                updateRadiusCurrentValueView()
                // Before the map has drawn a zone, only the label is updated.
                placeZone?.let {
                    it.center?.let {
                        updatePlaceZone(it, isNotificationZone = true)
                        adjustCameraZoomToPlaceZone()
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // Checks the connection, then the name; the save only starts when both pass.
        binding.saveEditPlaceView.setOnClick {
            if (DialogManager.showNoInternetConnection(this)) return@setOnClick
            // We don't do any analysis in case user choose to edit an existed place.
            if (isNew) FirebaseAppEventsManager.AppEvent.logSavePlaceButtonClicked()
            val placeName = binding.confirmationViewIncluder.placeNameEditText.text.toString()

            // A blank name sets an inline error on the field's parent and stops, so no save runs.
            if (placeName.isBlank()) {
                binding.confirmationViewIncluder.placeNameEditTextParent.error = "Name cannot be empty"
                DialogManager.hideProgress()
                return@setOnClick
            }
            // savePlaceInBackground runs under the activity's job and is cancelled with it in
            // onDestroy.
            launch { savePlaceInBackground(placeName) }
        }

        binding.deletePlaceView.setOnClick { showDeletePlaceDialog() }

        // Accepting the new point marks it as confirmed and reuses the next button flow to reopen
        // the confirmation panel.
        binding.acceptButton.setOnClick {
            isUpdatedLocation = true
            binding.nextButton.performClick()
        }

        // Cancel uses the same path as back, so the callback decides which state to leave.
        binding.cancelButton.setOnClick { binding.backButton.performClick() }

        // Moves edit mode from the panel to a full-screen map where the user can move the place:
        // gestures on, scrolling off, zone hidden, the search field and accept and cancel row
        // shown.
        binding.openMapScreenForEditPlaceLocationImageView.setOnClick { openEditPlaceLocation ->
            openEditPlaceLocation.hide()

            binding.mapTypeSelectorButtonParent.show()

            // If the panel is already hidden, only the icon is hidden and the type selector shown;
            // the rest of the switch is skipped.
            if (binding.confirmationViewIncluder.root.isGone) return@setOnClick
            configureMapGesturesAndClick(true)
            binding.placeMapParentLayout.layoutParams = (binding.placeMapParentLayout.layoutParams as RelativeLayout.LayoutParams).apply {
                height = RelativeLayout.LayoutParams.MATCH_PARENT
            }
            binding.nestedScrollView.setScrollingEnabled(false)

            // The camera goes to the last chosen point, falling back to the stored coordinates,
            // with the zone hidden while the user picks a point.
            chosenLocation?.let { updateMapForNewLocation(it, false) }
                    ?: updateMapForNewLocation(place.coordinates, false)
            binding.acceptAndDeletePlaceParentView.show()
            binding.placeAddressEditText.show()
            binding.zoomImageView.show()
            binding.confirmationViewIncluder.root.hide()
            binding.emptyView.hide()
            binding.deleteAndSavePlaceParentView.hide()
            binding.placeAddressEditText.setText("")
            // The help tooltip is shown for the map mode the user just entered.
            Do.onMain({
                try {
                    tooltip = TooltipManager.show(
                        this@AddPlaceActivity,
                        binding.addPlaceAppBarLayout,
                        Resources.getString(R.string.add_place_help),
                        250.dpToPixels().toInt()
                    )
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }, 300)
        }

        // Each press undoes one state and returns: the overlay blocks it, then the keyboard
        // closes, then the icon picker closes, then add mode goes from the panel back to the map,
        // then edit mode goes from the map back to the panel; only when none of these applies does
        // the activity finish.
        val backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Prevent doing any stuff in this view by doing nothing when
                // ring device to parent layout is visible.
                if (binding.ringDeviceDialogAddPlaceParentView.isVisible) return

                // While the keyboard is open, back only hides it.
                if (isKeyboardVisible) {
                    ViewUtils.hideKeyBoardFromView(this@AddPlaceActivity)
                    return
                }

                // Any tooltip is hidden on every back press that reaches this point, whichever
                // branch follows.
                tooltip?.let { TooltipManager.hide(it) }

                // An open icon picker is closed together with its outside-tap view.
                if (binding.confirmationViewIncluder.placeIconsParent.isVisible) {
                    binding.confirmationViewIncluder.placeIconsParent.hide()
                    binding.outsidePlacesIconsView.hide()
                    return
                }

                // Add mode returns from the panel to the full map: the zone is hidden, the map
                // takes the full height again, and the search field, next button and zoom button
                // come back.
                if (isNew && binding.confirmationViewIncluder.root.isVisible) {
                    binding.nestedScrollView.setScrollingEnabled(false)
                    placeZone?.isVisible = false
                    binding.confirmationViewIncluder.root.hide()
                    binding.emptyView.hide()
                    binding.placeMapParentLayout.layoutParams = (binding.placeMapParentLayout.layoutParams as RelativeLayout.LayoutParams).apply {
                        height = RelativeLayout.LayoutParams.MATCH_PARENT
                    }
                    binding.placeAddressEditText.show()
                    binding.nextButtonParentView.show()
                    configureMapGesturesAndClick(true)
                    binding.confirmationViewIncluder.placeNameEditTextParent.error = null
                    binding.zoomImageView.show()
                    binding.addPlaceActivityTitleTextView.text = Resources.getString(R.string.add_new_place)
                    // Returning to the map still counts as a confirmed location, because a new
                    // place always needs one.
                    isUpdatedLocation = true
                    binding.deleteAndSavePlaceParentView.hide()
                    return
                }

                // case that editing an existing place but still didn't click on the next button. just try to click.
                if (!isNew && binding.confirmationViewIncluder.root.isGone) {
                    // Edit mode shown as a map without a confirmed new point: the change is marked
                    // as not updated and the next button flow reopens the panel.
                    isUpdatedLocation = false
                    binding.nextButton.performClick()
                    return
                }

                // Only reached when no open state is left to close.
                finish()
            }
        }

        onBackPressedDispatcher.addCallback(backCallback)
    }

    // To handle result of requesting background permission and foreground location permission
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the location request code is handled; the permission manager then re-reads the
        // foreground and background location permission state.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LocationPermissionManager.RC_LOCATION_PERMISSION) {
            LocationPermissionManager.checkAndUpdateLocationForegroundAndBackgroundPermission()
        }
    }

    /**
     * Stores the map, applies its preferences, then places the zone: add mode tries the intent
     * coordinates, then the last known location, then moveToLastLocation; edit mode locks gestures
     * and shows the zone at the stored coordinates.
     */
    private fun initializeMapReadyCallback(): OnMapReadyCallback {

        return OnMapReadyCallback { googleMap ->
            map = googleMap
            // Preferences are applied in a coroutine so an error there is only logged and does not
            // stop the zone setup below.
            launch {
                try {
                    initializeMapPreferences()
                } catch (e: java.lang.Exception) {
                    Logger.error(e)
                }
            }

            if (isNew) {
                try {
                    // Add new place:
                    // add a marker onMapReady in the current Location.
                    val lat = intent.getDoubleExtra(KEY_LAT, 0.0)
                    val lang = intent.getDoubleExtra(KEY_LONG, 0.0)
                    // A coordinate of exactly 0.0 counts as not given, so the pair only takes
                    // effect when both values are non-zero.
                    if (lat != 0.0 && lang != 0.0) chosenLocation = LatLng(lat, lang)
                    if (chosenLocation != null) {

                        Do.onMain({
                            try {
                                updateMapForNewLocation(chosenLocation!!, false)
                            } catch (e: java.lang.Exception) {
                                Logger.error(e)
                            }
                        }, 200)

                        return@OnMapReadyCallback
                    }

                    // The second source is the last location saved in preferences; in both of
                    // these branches the zone stays hidden until the user reaches the confirmation
                    // panel.
                    val lastKnownLatLng = Preferences.lastKnownLocation?.latLng
                    if (lastKnownLatLng != null) {
                        Do.onMain({
                            try {
                                updateMapForNewLocation(lastKnownLatLng, false)
                            } catch (e: java.lang.Exception) {
                                Logger.error(e)
                            }
                        }, 200)

                        return@OnMapReadyCallback
                    }

                    // Reached only when neither the extras nor the stored last location produced a
                    // point.
                    launch {
                        try {
                            moveToLastLocation()
                        } catch (e: java.lang.Exception) {
                            Logger.error(e)
                        }
                    }

                } catch (e: Exception) {
                    Logger.error(e)
                }
            } else {
                // Edit mode starts with a fixed map, and its zone is drawn visible at the saved
                // place.
                configureMapGesturesAndClick(false)

                // Edit place.
                Do.onMain({
                    try {
                        updateMapForNewLocation(place.coordinates, true)
                    } catch (e: java.lang.Exception) {
                        Logger.error(e)
                    }
                }, 200)

            }
        }
    }

    /** Draws the place zone on the map, or moves and resizes it when it already exists. */
    private fun updatePlaceZone(latLng: LatLng, isNotificationZone: Boolean) {
        // On the first call the circle is created with the current color scheme and radius; later
        // calls only move it, resize it and set its visibility.
        if (placeZone == null) {
            val fillColor = Resources.getColor(R.color.place_zone_color)
            val strokeColor = if (isDarkMode) {
                Resources.getColor(R.color.dark_mode_blue_color)
            } else {
                Resources.getColor(R.color.colorPrimary)
            }
            // On creation an already chosen location takes precedence over the passed point, so
            // the circle starts there; later updates use latLng directly.
            placeZone = map?.addPlaceZone(
                chosenLocation ?: latLng,
                getZoneRadius(),
                fillColor,
                strokeColor,
                1.dpToPixels()
            )
            placeZone?.isVisible = isNotificationZone
        } else {
            placeZone?.center = latLng
            placeZone?.radius = getZoneRadius()
            placeZone?.isVisible = isNotificationZone
        }
    }

    /**
     * Besides returning the main area name, it stores the looked-up address in locationAddress,
     * where savePlace reuses it; caching and unknown results are disabled for this lookup.
     */
    suspend fun getMainAreaName(location: LatLng): String? {
        locationAddress = location.getLocationAddress(
            LocationRequester.ADD_PLACE,
            shouldCache = false,
            allowPreviouslyCachedAddresses = false,
            allowUnknownLocation = false,
            movementActivity = MovementActivity.IDLE_ENTERED
        )
        return locationAddress?.mainAreaName
    }

    /**
     * isNotificationZone only sets the zone's visibility; the camera is refitted on every call
     * either way.
     */
    fun updateMapForNewLocation(latLng: LatLng, isNotificationZone: Boolean) {
        updatePlaceZone(latLng, isNotificationZone)
        // This call must be after notification zone construction and drawing.
        adjustCameraZoomToPlaceZone()
    }

    /**
     * Only map gestures are switched; before the map is ready the call does nothing.
     */
    fun configureMapGesturesAndClick(isClickable: Boolean) {
        map?.uiSettings?.setAllGesturesEnabled(isClickable)
    }

    // The seek bar progress starts from the 100 meters minimum radius.
    private fun getZoneRadius(radiusAsProgression: Double = binding.confirmationViewIncluder.radiusSeekBar.progress.toDouble()) = radiusAsProgression + 100

    /**
     * Imperial values up to 1609 m (one mile) are shown in feet, for example 1500 m × 3.28 = 4920
     * feet; metric values up to 1000 m stay in meters, and above that 1200 m becomes "1.2"
     * kilometers.
     */
    private fun getReadableRadius(radius: Double = getZoneRadius()): String {

        return if (userConfig.isImperialUnit) {
            // Above one mile the value is converted with 0.000621371 miles per meter and formatted
            // with at most two decimals.
            if (radius <= 1609) {
                val radiusInfoText = "${(radius * 3.28).toInt()}"
                "$radiusInfoText ${Resources.getString(R.string.feet)}"
            } else {
                val df = DecimalFormat("#.##")
                val radiusInfoText = df.format(radius * 0.000621371)
                "$radiusInfoText ${Resources.getString(R.string.miles_code)}"
            }
        } else {
            // Metric values above 1000 m are shown in kilometers with at most one decimal.
            if (radius <= 1000) {
                "${radius.toInt()} ${Resources.getString(R.string.meter_code)}"
            } else {
                val df = DecimalFormat("#.#")
                val radiusInfoText = df.format(radius * 0.001)
                "$radiusInfoText ${Resources.getString(R.string.kilometers_code)}"
            }
        }

    }

    /**
     * Sets the label text and moves the label to follow the slider thumb; the work is posted so it
     * runs after pending layout, when the slider's position, width and thumb bounds hold values.
     */
    fun updateRadiusCurrentValueView() {
        binding.confirmationViewIncluder.root.post {
            val radiusText = getReadableRadius()
            binding.confirmationViewIncluder.radiusCurrentValueTextView.text = radiusText

            if (LanguageManager.isRightToLeft()) {
                // In right-to-left layouts the thumb offset is measured from the far end of the
                // track and the translation is negated.
                val seekTrack = binding.confirmationViewIncluder.radiusSeekBar.left + (binding.confirmationViewIncluder.radiusSeekBar.width - binding.confirmationViewIncluder.radiusSeekBar.thumb.bounds.left - (binding.confirmationViewIncluder.radiusSeekBar.paddingLeft * 2)).toFloat()
                binding.confirmationViewIncluder.radiusCurrentValueTextView.translationX = -(seekTrack - binding.confirmationViewIncluder.radiusSeekBar.thumb.bounds.width() / 2) - 4.dpToPixels().toInt()
            } else {
                // Left-to-right: label x = slider left + thumb left − half the thumb width
                // (integer division) + 4 dp, for example 40 + 300 − 25 + 4 dp.
                val seekTrack = binding.confirmationViewIncluder.radiusSeekBar.left + binding.confirmationViewIncluder.radiusSeekBar.thumb.bounds.left.toFloat()
                binding.confirmationViewIncluder.radiusCurrentValueTextView.translationX = seekTrack - binding.confirmationViewIncluder.radiusSeekBar.thumb.bounds.width() / 2 + 4.dpToPixels().toInt()
            }

            // The label may start invisible and is shown once it has a text and a position.
            if (binding.confirmationViewIncluder.radiusCurrentValueTextView.isInvisible) binding.confirmationViewIncluder.radiusCurrentValueTextView.show()
        }
    }

    @Suppress("MagicNumber")
    private fun adjustCameraZoomToPlaceZone() {
        try {
            // Nothing is done until both the map and the zone exist.
            if (map == null) return
            val zone = placeZone ?: return

            val nailOffsetFrom45 = 45.0
            val nailOffsetFrom225 = 225.0

            // The corners lie radius × 1.5 × √2 away at bearings 45° and 225°, which gives a box
            // reaching 1.5 radii north, south, east and west; for a 200 m radius that is about 424
            // m to each corner and 300 m to each side.
            val northEastCorner = SphericalUtil.computeOffset(zone.center, getZoneRadius() * 1.5 * sqrt(2.0), nailOffsetFrom45)
            val southWestCorner = SphericalUtil.computeOffset(placeZone?.center, getZoneRadius() * 1.5 * sqrt(2.0), nailOffsetFrom225)
            val bounds = LatLngBounds(southWestCorner, northEastCorner)
            map?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0))
        } catch (e: java.lang.Exception) {
            Logger.error(e)
        }
    }

    /**
     * The dialog is only shown while the activity is alive; the connection is checked again after
     * confirmation, before deleteCurrentPlace is started.
     */
    private fun showDeletePlaceDialog() {
        if (!isFinishing && !isDestroyed) {
            FirebaseAppEventsManager.AppEvent.logDeletePlaceButtonClicked()
            DialogManager.show(this, R.string.delete_place_title, R.string.delete_place_message,
                    R.string.delete, { dialog ->
                dialog.dismiss()
                // With no connection the dialog is already closed, so the delete is dropped.
                if (DialogManager.showNoInternetConnection(this)) return@show
                launch {
                    try {
                        deleteCurrentPlace()
                    } catch (e: java.lang.Exception) {
                        Logger.error(e)
                    }
                }
            }, R.string.cancel, gender = currentUser?.gender)
        }
    }

    /**
     * Suspends until DialogMapSetup receives the continuation; inside this function binding is the
     * dialog's own binding, which hides the activity's binding.
     */
    private suspend fun showSavePlaceDialog(placeName: String) = suspendCoroutine<Unit> { cont ->
        val binding = AlertSentDialogBinding.inflate(layoutInflater, null, false)


        if (isDarkMode) {
            binding.root.setBackgroundResource(R.color.dark_mode_bg_color1)
            binding.titleTextView.setTextColor(Resources.getColor(R.color.white))
            binding.dismissTextView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
        }


        // The dialog's map preview is 30% of the real screen height.
        val mapView = binding.MapView
        val params = mapView.layoutParams
        // If the activity is finishing, no dialog is built and the continuation resumes at once,
        // so savePlace does not wait.
        if (!isFinishing) {
            params.height = 30.percentOf(DisplayUtils.getRealScreenSize(this).height.toDouble()).toInt()
            mapView.layoutParams = params
            binding.titleTextView.text = String.format(Resources.getString(R.string.save_place_title), placeName)
            binding.dismissTextView.text = Resources.getString(R.string._continue)
            binding.detailsTextView.text = Resources.getString(R.string.save_place_dialog_detlais)
            mapView.setOnClick {
                AddPlaceMapViewCallback(it)
            }
            mapView.isClickable = false
            // A MapView needs its lifecycle calls forwarded, so onCreate is called before
            // getMapAsync.
            mapView.onCreate(null)
            // The callback starts the setup in the app's scope on the main thread, passing the
            // continuation that this suspend function waits on.
            mapView.getMapAsync(OnMapReadyCallback { map ->
                app.launch(Dispatchers.Main) {
                    DialogMapSetup(this@AddPlaceActivity, map, binding, cont).setUp()
                }
            })
        } else {
            cont.resume(Unit)
        }
    }

    /**
     * Checks that there is a location and a usable address, then either updates the loaded place
     * (edit mode) or creates one within the circle's place limit (add mode); on success the
     * confirmation dialog with a map follows.
     */
    suspend fun savePlace(placeName: String) {
        DialogManager.showProgress(this, if (isNew) R.string.creating_place else R.string.updating_place)
        // The tutorial step runs in the app's scope, so the activity's lifecycle does not cancel
        // it.
        app.launch { completeAddPlaceTutorial() }

        // Without a chosen location the save stops here.
        val chosenLocation = chosenLocation ?: return
        // Resolve the address of the chosen location when it isn't known yet.
        if (locationAddress == null) {
            // The address is only fetched when getMainAreaName has not already stored one, with
            // the same lookup options.
            locationAddress = chosenLocation.getLocationAddress(
                    LocationRequester.ADD_PLACE,
                    shouldCache = false,
                    allowPreviouslyCachedAddresses = false,
                    allowUnknownLocation = false,
                    movementActivity = MovementActivity.IDLE_ENTERED
            )
        }

        // A missing address, or one containing the unknown-location text, stops the save with an
        // error dialog; the dialog is skipped if the activity is going away.
        if (locationAddress == null || locationAddress?.fullAddress?.contains(Resources.getString(R.string.unknown_location)) == true) {
            if (!isFinishing && !isDestroyed) {
                DialogManager.show(this, null, R.string.can_not_get_address_from_lat_lang_error_message, R.string.close)
            }
            DialogManager.hideProgress()
            return
        }

        // Edit mode: an unchanged place (same name, circle, point, address, radius and icon) gives
        // a no-changes toast; otherwise the place is updated and the dialog shown, and any
        // exception ends in a failure toast.
        if (!isNew) {
            try {
                // In this case, the user chose to edit the selected place.
                if (::place.isInitialized) {
                    // Only update the place when something has changed.
                    if (place.equals(placeName, circle.id, chosenLocation,
                                    locationAddress?.fullAddress ?: return,
                                    getZoneRadius().toInt(), placeIcon)) {
                        DialogManager.hideProgress()
                        Toast.makeText(this@AddPlaceActivity, getString(R.string.no_changes), Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                // The radius is sent as whole meters, for example progress 250 gives 350.
                placeViewModel.updatePlace(place, placeName, placeIcon, chosenLocation,
                        locationAddress?.fullAddress ?: return, getZoneRadius().toInt())
                Toast.makeText(this@AddPlaceActivity, "Updated place successfully.", Toast.LENGTH_SHORT).show()
                DialogManager.hideProgress()
                showSavePlaceDialog(placeName)
            } catch (e: Exception) {
                DialogManager.hideProgress()
                Toast.makeText(this@AddPlaceActivity, "Couldn't update place! Please try again later.", Toast.LENGTH_SHORT).show()
            }
            return
        }

        // The place limit is checked against the current circle, while createPlace below uses the
        // circle loaded from the intent.
        if (currentCircle == null) return
        val places = currentCircle!!.getPlacesImmediately()
        val circleIsPremium = currentCircle!!.isPremium()
        // Premium circles use the premium limits, all others the freemium ones.
        val placesLimits = if (circleIsPremium) Preferences.premiumFeatureLimits else Preferences.freemiumFeatureLimits
        val placesMaxSize = placesLimits.maxNumOfPlaces

        // check if we have place items size less than max allowed items,
        // if not then we have to alert the user to that.
        if (places.size >= placesMaxSize) {
            // At the limit, the progress is hidden and, if the activity is still alive, a dialog
            // explains why no place is added.
            if (!isFinishing && !isDestroyed) {
                DialogManager.hideProgress()
                DialogManager.show(this, R.string.add_place_limits_message_dialog, R.string.close)
                return
            } else {
                DialogManager.hideProgress()
                return
            }
        }

        // Returns whether the place was created; the progress is hidden before either toast is
        // shown.
        val placeCreatedByThisUser = placeViewModel.createPlace(
                this.circle,
                placeName,
                placeIcon,
                chosenLocation,
                locationAddress?.fullAddress ?: return,
                getZoneRadius().toInt()
        )
        DialogManager.hideProgress()
        if (!placeCreatedByThisUser) {
            Toast.makeText(this@AddPlaceActivity, getString(R.string.create_circle_error), Toast.LENGTH_SHORT).show()
            return
        } else {
            Toast.makeText(this@AddPlaceActivity, getString(R.string.create_place_succeesfuly), Toast.LENGTH_SHORT).show()
        }

        // The engage notification for adding a place is cancelled only after a successful create.
        showSavePlaceDialog(placeName)
        NotificationsManager.cancelNotification(NotificationsManager.ADD_PLACE_ENGAGE_NOTIFICATION_ID)

    }

    /**
     * Recolors the panel, buttons and slider and swaps in white-tinted icons; it runs in onCreate
     * before the data loads, so edit mode later replaces the store icon with the place's own icon.
     */
    @Suppress("MagicNumber")
    private fun changeViewToDarkMode() {
        binding.addPlaceParentView.setBackgroundResource(R.color.black)
        binding.savePlaceToolbar.setBackgroundResource(R.color.dark_mode_action_bar_color)
        binding.acceptButtonParentView.setBackgroundResource(R.color.transparent)
        binding.cancelButtonParentView.setBackgroundResource(R.color.transparent)
        binding.acceptButton.setTextColor(Resources.getColor(R.color.black))
        binding.cancelButton.setTextColor(Resources.getColor(R.color.black))
        binding.addPlaceActionBarShadowView.hide()

        binding.confirmationViewIncluder.root.setBackgroundResource(R.color.dark_mode_bg_color1)
        binding.confirmationViewIncluder.placeIconTextView.setTextColor(Resources.getColor(R.color.text_pointer))
        binding.confirmationViewIncluder.placeNameTextView.setTextColor(Resources.getColor(R.color.text_pointer))
        binding.confirmationViewIncluder.radiusInfoTextView.setTextColor(Resources.getColor(R.color.text_pointer))

        // The icon container's background is tinted white.
        val placeIconDrawable = Resources.getDrawableWithTint(R.drawable.add_place_spinner_background, R.color.white)
        binding.confirmationViewIncluder.placeIconContainer.background = placeIconDrawable
        binding.confirmationViewIncluder.placeIconsRelativeParent.setBackgroundResource(R.color.dark_mode_bg_color)
        binding.confirmationViewIncluder.iconsHintTextView.setTextColor(Resources.getColor(R.color.text_pointer))

        val homeDrawable = Resources.getDrawableWithTint(R.drawable.places_home_icon, R.color.white)
        val cafeDrawable = Resources.getDrawableWithTint(R.drawable.places_cafe_icon, R.color.white)
        val hotelDrawable = Resources.getDrawableWithTint(R.drawable.places_hotel_icon, R.color.white)
        val schoolDrawable = Resources.getDrawableWithTint(R.drawable.places_school_icon, R.color.white)
        val workDrawable = Resources.getDrawableWithTint(R.drawable.places_work_icon, R.color.white)
        val storeDrawable = Resources.getDrawableWithTint(R.drawable.places_store_icon, R.color.white)

        // The preview starts as the store icon, matching the STORE fallback used for placeIcon.
        binding.confirmationViewIncluder.placeIconImageView.setImageDrawable(storeDrawable)
        binding.confirmationViewIncluder.homeIcon.setImageDrawable(homeDrawable)
        binding.confirmationViewIncluder.cafeIcon.setImageDrawable(cafeDrawable)
        binding.confirmationViewIncluder.hotelIcon.setImageDrawable(hotelDrawable)
        binding.confirmationViewIncluder.schoolIcon.setImageDrawable(schoolDrawable)
        binding.confirmationViewIncluder.workIcon.setImageDrawable(workDrawable)
        binding.confirmationViewIncluder.storeIcon.setImageDrawable(storeDrawable)

        binding.confirmationViewIncluder.placeNameEditTextParent.setBoxStrokeColor(Resources.getColor(R.color.dark_mode_blue_color))
        binding.confirmationViewIncluder.placeNameEditText.setTextColor(Resources.getColor(R.color.text_pointer))

        // Makes the name field focusable and gives it focus at once.
        binding.confirmationViewIncluder.placeNameEditText.isFocusable = true
        binding.confirmationViewIncluder.placeNameEditText.requestFocus()

        val seekBarDrawable = Resources.getDrawableWithTint(R.drawable.seek_bar_thumb, R.color.dark_mode_blue_color)
        binding.confirmationViewIncluder.radiusSeekBar.thumb = seekBarDrawable
        val progressDrawable = Resources.getDrawable(R.drawable.add_place_radius_seek_bar_progress_dar_mpde)
        binding.confirmationViewIncluder.radiusSeekBar.progressDrawable = progressDrawable

        binding.mapTypeSelectorButtonParent.setBackgroundResource(R.color.transparent)

        // The type button fills its frame with no padding and uses the dark-mode image.
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        binding.mapTypeSelectorButton.setPadding(0, 0, 0, 0)
        binding.mapTypeSelectorButton.layoutParams = layoutParams
        binding.mapTypeSelectorButton.setImageResource(R.drawable.ic_map_type_dark_mode_icon)

        binding.nextButtonParentView.setBackgroundResource(R.color.transparent)

        binding.saveShadowImageView.hide()
        binding.acceptShadowImageView.hide()
        binding.nextShadowImageView.hide()
    }
}
