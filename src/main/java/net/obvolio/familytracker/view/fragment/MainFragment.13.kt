package net.obvolio.familytracker.view.fragment

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.widget.RelativeLayout
import com.google.android.gms.maps.GoogleMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.broadcastreceiver.ChangeNetworkStateReceiver
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.callback.ValueCallback
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.manager.MapManager
import java.util.HashMap

class MainFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private lateinit var _binding: FragmentMainBinding

    private val markersUpdateMutex: HashMap<String, Mutex> = hashMapOf()
    private val initialZoomMutex = Mutex()

    private var isTrackingUser = false
    private var initialZoomDone = false
    private var appIsStartedFromNotification = false
    private var focusedUserState: UserState? = null
    private lateinit var map: GoogleMap

    private var changeNetworkStateReceiver: ChangeNetworkStateReceiver? = null
    private lateinit var networkStateValueCallback: ValueCallback<Boolean>

    @Suppress("deprecation", "SetTextI18n")
    // Compute the bottom sheet height.
    private fun getBottomSheetHalfExpandedHeight(userState: UserState?): Double {
        return try {
            val visibleAddView = ((activity as? MainActivity)?.isVisibleAddView() ?: false)
            // A visible add view makes the sheet 20dp taller.
            val visibleAddViewToDouble = if (visibleAddView) 20.dpToPixels() else 0.0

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
            // The margin equals height + 70dp, because the add-view offset added into finalHeight
            // is taken off again. For example, with height 200px, a 40px add view and 70dp =
            // 140px, the margin is 240 + 140 - 40 = 340px.
            rlLayoutParams.bottomMargin = finalHeight.toInt() + 70.dpToPixels().toInt() - visibleAddViewToDouble.toInt()
            _binding.interActiveMessagesRecyclerView.layoutParams = rlLayoutParams // Add bottom margin to recyclerview, to not be hidden by the bottom-nav and add-view

            finalHeight
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
            // On failure this returns the other-user dimension, with no add-view offset, and the
            // recycler margin is left unchanged.
            Resources.getDimen(R.dimen.ll_user_selected_information_height)
        }
    }

    /**
     * Returns bottom sheet half-expanded ratio according the given height.
     */
    fun getBottomSheetHalfExpandedRatio(userState: UserState?, currentActivity: MainActivity): Float {
        // The height is divided by 67% of the real screen height, cut to an Int. A 2000px screen
        // gives 1340, so a 469px height gives a ratio of 0.35.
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
    private suspend fun createAndUpdateUserMarkers(userState: UserState) {
        try {
            // There is one lock per userId, created on first use. Updates for the same user run
            // one at a time, while different users do not block each other.
            val userMarkersMutex = markersUpdateMutex.getOrPut(userState.userId) { Mutex() }
            userMarkersMutex.withLock {
                val activity = getCurrentActivity()
                val lastKnownLocation = userState.lastKnownLocation
                // If the map is not initialised yet, the update is skipped rather than queued.
                if (activity != null && lastKnownLocation != null && this::map.isInitialized) {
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

                    // No automatic zoom happens while the app was opened from a notification or a
                    // target place is pending.
                    if (!appIsStartedFromNotification && activity.getTargetPlaceId() == null) {
                        // Zoom on the focused user when its state is updated
                        focusedUserState.let { focusedItem ->
                            if (focusedItem != null && userState.userId == focusedItem.userId) {
                                if (this::map.isInitialized && areUserMarkersFocused) {
                                    MapManager.zoomOnUserMarker(map, focusedItem)
                                }
                            } else {
                                // Zoom on the current user only once, at the beginning
                                initialZoomMutex.withLock {
                                    val currentUser = getCurrentUser()
                                    if (currentUser != null && focusedUserState == null) {
                                        if (userState.userId == currentUser.id &&
                                            // Check that we haven't done the initial zoom yet
                                            !initialZoomDone &&
                                            this::map.isInitialized
                                        ) {
                                            initialZoomDone = MapManager.zoomOnUserMarker(map, userState, 12.0f)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (throwable: Throwable) {
            // Any failure is logged and reported, and that marker update is dropped.
            Logger.error(Exception(throwable))
            CrashlyticsManager.logException(Exception(throwable))
        }
    }

    private fun registerChangeNetworkStateReceiver() {
        networkStateValueCallback = object : ValueCallback<Boolean> {
            override fun onValueReturned(value: Boolean) {
                // Each connectivity change is handled in a new coroutine in this fragment's scope.
                launch {
                    networkStateChanged(value, this@MainFragment)
                }
            }
        }
        try {
            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            changeNetworkStateReceiver = ChangeNetworkStateReceiver(networkStateValueCallback)
            when {
                // The receiver-export flag overload exists from API 33. Older versions use the
                // two-argument overload.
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

}
