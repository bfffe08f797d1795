/*
 * Shows the current circle's saved places as a list with watch-rule switches, shortcut tiles for
 * home, school and work, and an add-place button whose look depends on the circle's subscription
 * tier. The view binding is inflated once and reused when the view is recreated; observers are
 * attached only on the first onViewCreated and live as long as the fragment. Each circle emission
 * swaps placesLiveData to that circle's places, which are stored in places, pushed to the adapter
 * by updatePlaces and laid out by updateView. Every coroutine runs on the main thread under one
 * job that is cancelled in onDestroy. Adding a place goes through startAddPlaceActivity, which
 * checks location permission and the location service; the permission launcher calls it again
 * after the user answers.
 */
package net.obvolio.familytracker.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.enums.PlaceIcon
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentPlacesBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.AddPlaceActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.adapter.PlacesWatchRuleAdapter

/**
 * Acts as its own coroutine scope, so each launch here runs on Dispatchers.Main as a child of job.
 */
class PlacesFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    /**
     * Parent of every coroutine launched by this fragment; it is cancelled in onDestroy, not when
     * the view is destroyed, so coroutines outlive view recreation together with the retained
     * binding.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Inflated once and kept across view recreation; methods that touch it check
     * ::_binding.isInitialized and log to Crashlytics instead of throwing.
     */
    internal lateinit var _binding: FragmentPlacesBinding
    internal lateinit var placesWatchRuleAdapter: PlacesWatchRuleAdapter
    /**
     * Marks that views, listeners and observers are set up; this is separate from the binding
     * check and keeps observers from being added twice.
     */
    private var isInitialized: Boolean = false
    /**
     * Premium state last seen, so onResume redraws only when it changes.
     */
    private var currentCircleIsPremium = false
    /**
     * switchMap replaces the source with the places of each new circle and is active only while
     * observed. The emitted circle must be non-null, because the !! throws otherwise.
     */
    private var placesLiveData: LiveData<List<Place>> =
        UserManager.currentCircleLiveData.switchMap { circle ->
            PlacesManager.getCirclePlaces(circle!!)
        }
    /**
     * Latest list from the observer; onResume redraws from it and the re-entry path compares
     * against it.
     */
    internal var places = listOf<Place>()
    var placeStateSwitching = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Saves the tag in the companion and adds it to MainActivity's list on every call to
        // onCreateView.
        placesFragmentTag = tag
        MainActivity.parentFragmentsTags.add(placesFragmentTag!!)
        // First creation only: the toolbar gets top padding equal to the status bar height, so a
        // 24 px status bar gives 24 px of padding above the toolbar content.
        if (!::_binding.isInitialized) {
            _binding = FragmentPlacesBinding.inflate(layoutInflater)
            _binding.placeToolbar.setPadding(
                0,
                StatusBarManager.getStatusBarHeight(requireActivity()),
                0,
                0
            )
            if (isDarkMode()) changeViewToDarkMode()
        } else {
            // The view is reused, so detach it from the container it was previously attached to
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppEvent.logPlacesScreenShowed()
        // Runs on every view creation because the view can be reused; each call only sets
        // resources, so repeating it does no harm.
        if (isDarkMode()) changeViewToDarkMode()
        _binding.placesTitleTextView.text =
            Resources.getString(R.string.places_screen_title).format(currentCircle?.name)
        if (!::_binding.isInitialized) {
            CrashlyticsManager.logException(java.lang.Exception("::parentView.isInitialized is false inside PlacesFragment.onViewCreated "))
            return
        }
        // Observers are registered once and owned by the fragment, so they survive view
        // recreation and are removed when the fragment is destroyed.
        if (!isInitialized) {
            // initializeView must come first, because the listener setup uses
            // placesWatchRuleAdapter, which initializeView creates.
            initializeView()
            initializeListener()
            // Keeps the title in step with the selected circle for as long as the fragment lives.
            UserManager.currentCircleLiveData.observe(this, { _ ->
                launch {
                    _binding.placesTitleTextView.text =
                        Resources.getString(R.string.places_screen_title).format(currentCircle?.name)
                }
            })
            // Two separate launches, so the list is stored and the adapter refreshed without
            // waiting on updateView, which suspends while it reads the premium state.
            placesLiveData.observe(this, { circlePlaces ->
                launch {
                    places = circlePlaces
                    updatePlaces(circlePlaces)
                }
                launch { updateView(circlePlaces) }
            })
            isInitialized = true
        } else {
            // Observers are already attached and will not deliver the same value again, so the
            // places are fetched once and the adapter is updated only if they differ from the last
            // list.
            launch {
                val circlePlaces = PlacesManager.getCurrentCirclePlacesImmediately()
                if (circlePlaces != places)
                    updatePlaces(circlePlaces)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        (activity as? MainActivity)?.run {
            // Marks the second bottom-bar item as selected.
            setCurrentOptionBottomBarMenu(1)
        }

        // Nothing more is done if the fragment is no longer attached to an activity.
        activity ?: return

        if (!::_binding.isInitialized) {
            CrashlyticsManager.logException(java.lang.Exception("::parentView.isInitialized is false inside onResume in PlacesFragment"))
            return
        }

        // Catches a change of premium state made elsewhere: if the stored value is false and the
        // circle is now premium, updateView runs on the current places and the new value is
        // stored.
        launch {
            val myCircle = currentCircle
            myCircle ?: return@launch
            val currentIsPremium = myCircle.isPremium()
            if (currentIsPremium != currentCircleIsPremium) {
                updateView(places)
                currentCircleIsPremium = currentIsPremium
            }
        }
    }

    override fun onDestroy() {
        // The job is cancelled before super so that no launched work runs past destruction.
        job.cancel()
        super.onDestroy()
    }

    /**
     * Returns true and goes to the home tab when the previous fragment is the main fragment;
     * otherwise it returns true only when the host is not MainActivity.
     */
    override fun onBackPressed(): Boolean {
        val previousFragment = previousFragment
        return if (previousFragment != null && previousFragment.tag == MainFragment.mainFragmentTag) {
            findNavController().navigate(R.id.bottomBarHome)
            true
        } else activity !is MainActivity
    }

    private fun initializeView() {
        if (!::_binding.isInitialized) {
            CrashlyticsManager.logException(java.lang.Exception("::parentView.isInitialized is false inside PlacesFragment.initializeView()"))
            return
        }
        // currentUser must be set, because the !! throws otherwise.
        _binding.wannaSubscribeTextView.text =
            Resources.getString(R.string.want_more_places, currentUser!!.gender)
        initializeCircleMembersWatchRuleRecyclerView()
        // Records the first premium state without blocking; currentCircle must be non-null here.
        launch { currentCircleIsPremium = currentCircle!!.isPremium() }
    }

    private fun initializeListener() {
        initCircleMembersPlacesWatchRuleRecyclerViewListener()
        // Each tile click starts a coroutine, so its action can suspend on the main thread.
        _binding.saveHomeParentView.setOnClick { launch { addHomePlaceOrSubscribe() } }
        _binding.saveSchoolParentView.setOnClick { launch { addSchoolPlaceOrSubscribe() } }
        _binding.saveWorkParentView.setOnClick { launch { PlacesAddWorkPlaceAction(this@PlacesFragment).run() } }
        _binding.addPlaceButtonParentView.setOnClick {
            // With no current circle selected, tapping the add button does nothing.
            currentCircle ?: return@setOnClick
            launch { PlacesAddPlaceAction(this@PlacesFragment).run() }
        }
        _binding.subscribeIncluder.setOnClick { OneFeatureSubscriptionFragment.startPlacesSubscriptionScreen(this) }
    }

    private fun initializeCircleMembersWatchRuleRecyclerView() {
        // The adapter starts with whatever places holds, which is usually empty at first; later
        // observer deliveries replace it through updatePlaces.
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val context = this.context ?: return
        placesWatchRuleAdapter =
            PlacesWatchRuleAdapter(context, this, places, this, isDarkMode())
        _binding.placesWatchRuleRecyclerView.layoutManager = linearLayoutManager
        _binding.placesWatchRuleRecyclerView.adapter = placesWatchRuleAdapter
    }

    private fun initCircleMembersPlacesWatchRuleRecyclerViewListener() {
        // The listener receives the fragment and the scope of this launched coroutine.
        launch {
            val scope = this
            placesWatchRuleAdapter.setOnItemPlaceAttemptToSwitchListener(
                CircleMembersPlacesWatchRuleListener(this@PlacesFragment, scope)
            )
        }
    }

    /**
     * A null list counts as empty: the list view is hidden and the adapter gets an empty list. The
     * list view is shown or hidden before the circle check, but the adapter changes only when a
     * circle is selected.
     */
    fun updatePlaces(circlePlaces: List<Place>?) {
        if (!::_binding.isInitialized) {
            CrashlyticsManager.logException(java.lang.Exception("::parentView.isInitialized is false inside PlacesFragment.updatePlaces()"))
            return
        }

        if (circlePlaces.isNullOrEmpty()) _binding.placesWatchRuleRecyclerView.hide()
        else _binding.placesWatchRuleRecyclerView.show()
        if (currentCircle == null) return
        placesWatchRuleAdapter.places = circlePlaces ?: listOf()
        placesWatchRuleAdapter.notifyDataSetChanged()
    }

    /**
     * Three outcomes. If permission is granted and location is on, AddPlaceActivity opens with
     * isNew, circleId and the optional placeType. If permission is missing, it is requested. If
     * permission is granted but the location service is off, the provider dialog opens. Exceptions
     * are logged and not thrown.
     */
    fun startAddPlaceActivity(placeType: String? = null) {
        launch {
            try {
                val myCircle = currentCircle
                myCircle ?: return@launch
                AppEvent.logAddPlaceButtonClicked("From places screen")
                when {
                    LocationManager.isLocationForegroundPermissionAndLocationServiceEnable() -> {
                        val intent = Intent(activity, AddPlaceActivity::class.java)
                        placeType?.let {
                            intent.putExtra("placeType", placeType)
                        }
                        intent.putExtra("isNew", true)
                        intent.putExtra("circleId", currentCircle!!.id)
                        startActivity(intent)
                    }
                    !LocationPermissionManager.isLocationForegroundPermissionGranted() -> {
                        activity?.let {
                            LocationPermissionManager.requestLocationPermissions(
                                it,
                                locationPermissionLauncher
                            )
                        }
                    }
                    else -> LocationManager.showLocationProviderDialog(activity ?: return@launch)
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Declared as a property initializer, so it is registered while the fragment is created, as
     * the Activity Result API requires. When permission is granted it retries
     * startAddPlaceActivity without a placeType; otherwise it shows the permission dialog. In both
     * cases it then refreshes the stored permission state.
     */
    private val locationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) {
        if (LocationPermissionManager.isLocationForegroundPermissionGranted()) {
            startAddPlaceActivity()
        } else {
            LocationPermissionManager.showLocationPermissionDialog(requireActivity())
        }
        LocationPermissionManager.checkAndUpdateLocationForegroundAndBackgroundPermission()
    }

    /**
     * Swaps the backgrounds and icons for their dark variants.
     */
    private fun changeViewToDarkMode() {
        _binding.placesParentView.setBackgroundResource(R.color.black)
        _binding.placeToolbar.setBackgroundResource(R.color.dark_mode_action_bar_color)
        _binding.placesActionBarShadowView.hide()
        _binding.saveHomeImageView.setImageDrawable(PlaceIcon.HOME.drawableForDarkMode)
        _binding.saveSchoolImageView.setImageDrawable(PlaceIcon.SCHOOL.drawableForDarkMode)
        _binding.saveWorkImageView.setImageDrawable(PlaceIcon.WORK.drawableForDarkMode)
        _binding.addHomeImageView.setImageResource(R.drawable.ic_add_icon_dark)
        _binding.addSchoolImageView.setImageResource(R.drawable.ic_add_icon_dark)
        _binding.addWorkImageView.setImageResource(R.drawable.ic_add_icon_dark)
    }

    /**
     * The branches are checked in order: non-rewarded premium, then rewarded, then freemium with
     * fewer than 2 places, then freemium with 2 or more, then everything else. For example, a
     * freemium circle with 3 places gets the yellow button with a crown and the subscribe-to-add
     * text. A rewarded circle with 1 place leaves the three subscribe views as they were.
     */
    suspend fun updateView(places: List<Place>) {
        // currentCircle must be non-null when this runs.
        val subscribed = currentCircle!!.isNonRewardedPremium()
        if (places.isEmpty()) _binding.emptyScreenView.show()
        else _binding.emptyScreenView.hide()

        when {
            subscribed -> {
                _binding.addPlaceSubscribeTextView.hide()
                _binding.wannaSubscribeTextView.hide()
                _binding.subscribeIncluder.hide()
                _binding.addPlaceButtonParentView.setBackgroundResource(R.drawable.border)
                val addIconDrawable = if (isDarkMode()) {
                    _binding.addNewPlaceTextView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
                    Resources.getDrawable(R.drawable.ic_add_icon_dark)
                } else {
                    _binding.addNewPlaceTextView.setTextColor(Resources.getColor(R.color.colorPrimary))
                    Resources.getDrawable(R.drawable.ic_add_icon)
                }
                _binding.addNewPlaceTextView.setCompoundDrawablesWithIntrinsicBounds(
                    addIconDrawable,
                    null,
                    null,
                    null
                )
            }
            currentCircle?.isRewarded() == true -> {
                if (places.size >= 2) {
                    _binding.addPlaceSubscribeTextView.hide()
                    _binding.wannaSubscribeTextView.show()
                    _binding.subscribeIncluder.show()
                }
                _binding.addPlaceButtonParentView.setBackgroundResource(R.drawable.border)
                val addIconDrawable = if (isDarkMode()) {
                    _binding.addNewPlaceTextView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
                    Resources.getDrawable(R.drawable.ic_add_icon_dark)
                } else {
                    _binding.addNewPlaceTextView.setTextColor(Resources.getColor(R.color.colorPrimary))
                    Resources.getDrawable(R.drawable.ic_add_icon)
                }
                _binding.addNewPlaceTextView.setCompoundDrawablesWithIntrinsicBounds(
                    addIconDrawable,
                    null,
                    null,
                    null
                )
            }
            currentCircle?.isOnlyFreemium() == true && places.size < 2 -> {
                _binding.addPlaceSubscribeTextView.hide()
                _binding.wannaSubscribeTextView.show()
                _binding.subscribeIncluder.show()
                _binding.addPlaceButtonParentView.setBackgroundResource(R.drawable.border)
                val addIconDrawable = if (isDarkMode()) {
                    _binding.addNewPlaceTextView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
                    Resources.getDrawable(R.drawable.ic_add_icon_dark)
                } else {
                    _binding.addNewPlaceTextView.setTextColor(Resources.getColor(R.color.colorPrimary))
                    Resources.getDrawable(R.drawable.ic_add_icon)
                }
                _binding.addNewPlaceTextView.setCompoundDrawablesWithIntrinsicBounds(
                    addIconDrawable,
                    null,
                    null,
                    null
                )
            }
            currentCircle?.isOnlyFreemium() == true && places.size >= 2 -> {
                _binding.wannaSubscribeTextView.hide()
                _binding.subscribeIncluder.hide()
                _binding.addPlaceSubscribeTextView.show()
                _binding.addPlaceButtonParentView.setBackgroundResource(R.drawable.shape_full_yallow)
                val addIconDrawable = if (isDarkMode()) {
                    _binding.addNewPlaceTextView.setTextColor(Resources.getColor(R.color.dark_mode_brown))
                    Resources.getDrawableWithTint(
                        R.drawable.ic_add_icon,
                        R.color.dark_mode_brown
                    )
                } else {
                    _binding.addNewPlaceTextView.setTextColor(Resources.getColor(R.color.white))
                    Resources.getDrawableWithTint(
                        R.drawable.ic_add_icon,
                        R.color.white
                    )
                }
                val crowDrawable = Resources.getDrawable(R.drawable.premium_crown)
                _binding.addNewPlaceTextView.setCompoundDrawablesWithIntrinsicBounds(
                    addIconDrawable,
                    null,
                    crowDrawable,
                    null
                )
            }
            else -> {
                _binding.wannaSubscribeTextView.hide()
                _binding.subscribeIncluder.hide()
                _binding.addPlaceSubscribeTextView.show()
                _binding.addPlaceButtonParentView.setBackgroundResource(R.drawable.shape_full_yallow)
                val addIconDrawable = if (isDarkMode()) {
                    _binding.addNewPlaceTextView.setTextColor(Resources.getColor(R.color.dark_mode_brown))
                    Resources.getDrawableWithTint(
                        R.drawable.ic_add_icon,
                        R.color.dark_mode_brown
                    )
                } else {
                    _binding.addNewPlaceTextView.setTextColor(Resources.getColor(R.color.white))
                    Resources.getDrawableWithTint(
                        R.drawable.ic_add_icon,
                        R.color.white
                    )
                }
                val crowDrawable = Resources.getDrawable(R.drawable.premium_crown)
                _binding.addNewPlaceTextView.setCompoundDrawablesWithIntrinsicBounds(
                    addIconDrawable,
                    null,
                    crowDrawable,
                    null
                )
            }
        }

        // All shortcut tiles are shown first, and then each one whose type is already saved is
        // hidden; a list with one HOME place hides only the home tile.
        _binding.addPlaceButtonParentView.show()
        _binding.saveHomeParentView.show()
        _binding.saveSchoolParentView.show()
        _binding.saveWorkParentView.show()
        if (places.filter { it.iconCode == PlaceIcon.HOME }.isNotEmpty())
            _binding.saveHomeParentView.hide()
        if (places.filter { it.iconCode == PlaceIcon.SCHOOL }.isNotEmpty())
            _binding.saveSchoolParentView.hide()
        if (places.filter { it.iconCode == PlaceIcon.WORK }.isNotEmpty())
            _binding.saveWorkParentView.hide()
    }

    companion object {
        /**
         * Extra key for a place id; this fragment does not read it.
         */
        const val KEY_PLACE_ID = "placeId"
        /**
         * Set in onCreateView from the fragment's tag.
         */
        var placesFragmentTag: String? = null
    }
}
