package net.obvolio.familytracker.view.fragment

import android.annotation.SuppressLint
import android.widget.RelativeLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.databinding.MapClickMarkerPopupBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.distanceTo
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.removePadding
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.manager.LanguageManager
import net.obvolio.familytracker.view.manager.MapManager

class MainFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private lateinit var _binding: FragmentMainBinding

    private lateinit var bottomSheetUsersStatesObserver: Observer<List<UserState>>

    private lateinit var currentCirclePlaces: LiveData<List<Place>>

    private val circleUsersStates = MutableLiveData<List<UserState>>()

    private var focusedUserState: UserState? = null

    private var shouldFocusOnUser: Boolean = false

    private var isTrackingUser: Boolean = false

    private lateinit var markersClickUserStatesObserver: Observer<List<UserState>>


    @SuppressLint("MissingPermission", "NewApi")
    private fun initializeMapLongClickListener() {
        // Listeners can only be attached once the map has been assigned. Calling this earlier does
        // nothing.
        if (!::map.isInitialized) return
        map.setOnMapLongClickListener { pointTapped: LatLng ->
            if (activity == null || currentUser == null)
                return@setOnMapLongClickListener

            // Without a marker for the current user there is no position to measure from, so no
            // popup is shown.
            val userMarker = MapManager.usersMarkers[currentUser!!.markerTag]
            val userPosition = userMarker?.position ?: return@setOnMapLongClickListener

            val mapClickDialogBinding = MapClickMarkerPopupBinding.inflate(
                layoutInflater,
                null,
                false
            )

            if (isDarkMode())
                mapClickDialogBinding.root.setBackgroundResource(R.color.dark_mode_bg_color)

            // A stored value of 0 means no limit was set, so 500 is used; any other value is used
            // as is. For example, 0 gives 500 and 300 gives 300.
            val maximumDistanceAllowed = when (val distance = Preferences.nearbyPlacesMaximumDistance) {
                0 -> 500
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
                    customContentView = mapClickDialogBinding.root,
                    isCancelable = true,
                    hasPadding = true
                )

                dialog.removePadding()

                // setCompoundDrawablesWithIntrinsicBounds takes absolute left/top/right/bottom
                // slots. In right-to-left layouts the icon goes in the right slot so it sits at
                // the leading edge.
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
                    // When offline the popup is closed and no check-in is attempted.
                    if (DialogManager.showNoInternetConnection(
                            context ?: return@setOnClick
                        )
                    ) {
                        dialog.dismiss()
                        return@setOnClick
                    }

                    launch {
                        checkInAtMapLocation(
                            pointTapped,
                            dialog,
                            this@MainFragment
                        )
                    }
                }

                mapClickDialogBinding.mapDialogAddPlaceButton.setOnClick {
                    launch {
                        addPlaceAtMapLocation(
                            dialog,
                            this@MainFragment,
                            pointTapped
                        )
                    }
                }
            }
        }
    }


    lateinit var map: GoogleMap

    private fun initializeMarkerClickListener() {
        // Same guard as the long-click listener. No marker listener is attached before the map
        // exists.
        if (!::map.isInitialized) return
        map.setOnMarkerClickListener { marker ->
            focusedUserState = null
            _binding.interActiveMessagesRecyclerView.hide()

            shouldFocusOnUser = true
            isTrackingUser = true

            // Both observers are detached so their earlier list updates stop driving focus once a
            // marker is tapped. The isInitialized checks are needed because either lateinit
            // observer may not have been assigned yet.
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
                onMarkerClicked(marker, this@MainFragment)
            }

            // Returning false lets the map run its default marker-click behaviour (moving the
            // camera to the marker and opening its info window) after onMarkerClicked is launched.
            false
        }
    }

    private fun initializeMarkers() {

        // Markers are first drawn from the states already stored, so the map is filled before
        // circleUsersStates emits.
        launch(Dispatchers.Main) {
            if (currentCircle == null) return@launch
            val currentUserStates = UserStateManager.getUsersStatesImmediately(currentCircle!!)

            for (userState in currentUserStates) {
                Logger.debug("Drawing user marker from db $userState")
                createAndUpdateUserMarkers(userState)
            }
        }

        // Drawing and clearing run as separate coroutines, so neither waits for the other.
        val usersMarkersObserver = Observer<List<UserState>> {
            launch { drawUserMarkers(this@MainFragment, it) }
            launch { clearStaleUserMarkers(it) }
        }

        circleUsersStates.observe(this, usersMarkersObserver)

        // A new places source is observed each time the current circle changes. The circle must
        // not be null here.
        currentCirclePlaces = UserManager.currentCircleLiveData.switchMap { circle ->
            placeViewModel.getCirclePlaces(circle!!)
        }

        currentCirclePlaces.observe(this, { places ->
            if (currentCircle != null) {

                // Emissions that hold any place from another circle are ignored. This can happen
                // while switchMap is moving to a new circle. An empty list passes this check, so
                // every place marker is then treated as stale.
                val allPlacesInThisCircle = places.all {
                    it.circleId == currentCircle!!.id
                }

                if (!allPlacesInThisCircle) {
                    return@observe
                }

                // remove stale places
                val markerTags = places.map { place -> place.markerTag }
                // The keys are copied into a list first, so removing entries from placesMarkers
                // inside the loop does not change the collection being iterated.
                val staleMarkerTags = MapManager.placesMarkers.keys.filterNot { markerTag ->
                    markerTags.contains(markerTag)
                }

                for (staleTag in staleMarkerTags) {
                    // The marker is removed from the map before its entry is dropped, because
                    // afterwards nothing would still refer to it.
                    MapManager.placesMarkers[staleTag]?.remove()
                    MapManager.placesMarkers.remove(staleTag)
                }

                if (::map.isInitialized) {
                    MapManager.drawPlaces(map, places, this@MainFragment)
                }
            }
        })
    }

    /**
     * The top padding is 100dp, but the 16 on each side is passed as raw pixels. bottomMargin is
     * in pixels.
     */
    fun changeMapPadding(bottomMargin: Int) {
        if (::map.isInitialized) {
            map.setPadding(
                16,
                100.dpToPixels().toInt(),
                16,
                bottomMargin
            )
        }

        _binding.zoomMapTypeParentView.updateLayoutParams<RelativeLayout.LayoutParams> {
            // The controls stay 12dp above the given bottom margin. At density 2 with bottomMargin
            // 200, this gives 24 + 200 = 224px.
            this.bottomMargin = 12.dpToPixels().toInt() + bottomMargin
        }

        _binding.chatTutorialButtonParentView.updateLayoutParams<RelativeLayout.LayoutParams> {
            // The chat tutorial button stays 30dp above the same bottom margin.
            this.bottomMargin = bottomMargin + 30.dpToPixels().toInt()
        }
    }

}
