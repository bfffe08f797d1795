package net.obvolio.familytracker.view.fragment

import android.os.CountDownTimer
import android.widget.RelativeLayout
import androidx.core.view.setPadding
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.app.manager.LocationProviderStatusManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.ChangeNetworkStateReceiver
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.localizeNumberFromEnglishToArabic
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.suspendlySwitchMap
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.view.manager.MapManager

class MainFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private lateinit var _binding: FragmentMainBinding

    private val job: Job
    private val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback
    private var isInitialized = false


    private var refreshDataCounter: CountDownTimer? = null

    @Deprecated("Deprecated in Java")
    @Suppress("deprecation")
    override fun onLowMemory() {
        super.onLowMemory()
        // MapView needs its host's lifecycle calls forwarded, and this one included.
        _binding.contentView.mapView.onLowMemory()
    }

    private val onMapIconSize: Int

    private var changeNetworkStateReceiver: ChangeNetworkStateReceiver? = null
    override fun onBackPressed(): Boolean {
        return changeBottomSheetStateWhenBackPressed()
    }

    /**
     * The receiver is unregistered before super.onDestroy while the context may still be
     * reachable; unregistering one that was never registered throws IllegalArgumentException,
     * which is only logged.
     */
    override fun onDestroy() {
        changeNetworkStateReceiver?.let {
            try {
                context?.unregisterReceiver(it)
            } catch (e: IllegalArgumentException) {
                Logger.error("Receiver already unregistered or null")
            }
        }
        super.onDestroy()
        Logger.debug("Destroying MainFragment!!!!!")
        // Reset so that a new instance of this fragment starts uninitialized.
        isInitialized = false
        // Every teardown step shares one try, so the first step that throws skips all later ones,
        // including the observer removals and the job cancellation; the exception is only logged.
        try {
            refreshDataCounter = null
            changeNetworkStateReceiver = null
            // Reset so that a recreated fragment shows the data sharing warning again.
            isWarningDataSharingViewDismissed = false
            bottomSheetBehavior.removeBottomSheetCallback(bottomSheetCallback)
            // Forwarded to MapView so it can release its map resources.
            _binding.contentView.mapView.onDestroy()
            MapManager.clearMarkersData()
            LocationProviderStatusManager.setLocationProviderStatusChangeListener(null)
            // The connection observer exists only when developer options were on, hence the null
            // check.
            mqttConnectionStateObserver?.let { MqttManager.isConnectedLiveData().removeObserver(it) }

            subscribeToMqttStateObserver?.let { MqttManager.subscribedToTopicStateLiveData.removeObserver(it) }
            job.cancel()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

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
        updateCirclesDropDownMenuCardView()
        // Add members button below the status bar
        _binding.addMembersButton.apply {
            // The cast requires the button's parent to be a RelativeLayout; any other parent
            // throws ClassCastException here.
            val addMembersButtonLayoutParam = layoutParams as RelativeLayout.LayoutParams
            // The button sits 1dp below the status bar, e.g. a 48px status bar at density 2 gives
            // 48 + 2 = 50px.
            addMembersButtonLayoutParam.topMargin = StatusBarManager.getStatusBarHeight(
                requireActivity()
            ) + 1.dpToPixels().toInt()
            addMembersButtonLayoutParam.marginEnd = 5.dpToPixels().toInt()
            // Reassigning layoutParams requests a new layout so the margins take effect.
            layoutParams = addMembersButtonLayoutParam
        }


        updateMessageButtonTopMargin()
        // Both buttons are drawn above their siblings in the same parent.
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
            // Unlike the dark-mode branch, the map type icon here keeps its own colors.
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
            // This check runs only in the light-mode branch.
            launch {
                try {
                    if (NetworkUtils.isNetworkAvailable()) {
                        _binding.wrongWithoutActionView.show()
                        updatingMqttErrorWarningView()
                    }
                    // With no current circle the !! throws, and the catch below logs it, so the
                    // warning view stays as set above. The view is hidden again only when the
                    // current circle's topic is marked subscribed and the network is up.
                    if (MqttManager.getSubscribedToTopicStateMap()[getCurrentCircle()!!.id] == true) {
                        if (NetworkUtils.isNetworkAvailable()) {
                            _binding.wrongWithoutActionView.hide()
                            // Clearing the timestamp before choosing a warning view lets the
                            // choice start fresh.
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
        // The dropdown is raised so it overlaps the map buttons when open.
        _binding.circleMenuLayout.circlesDropDownMenuCardView.bringToFront()
        initializeMainBottomSheet()

        // NOTIFICATION
        launch {
            try {
                // The badge starts hidden and is shown only once a count above zero arrives.
                _binding.unSeenNotificationsTextView.hide()
                val data =
                    UserManager.getCurrentCircleLiveData().suspendlySwitchMap(inAppNotificationsCount())

                (currentActivity ?: return@launch).let {
                    data.observe(it) { inAppNotifications ->
                        inAppNotifications?.let { count ->
                            val notificationText = if (count > 99) "99+" else count.toString()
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

        // Map updates are dropped while there is no current circle.
        subscribeToMqttStateObserver = Observer { mqttStateMap ->
            if (getCurrentCircle() == null)
                return@Observer
            // Each emitted map starts its own coroutine.
            launch {
                subscribedToMqttStateUpdate(this@MainFragment, mqttStateMap)
            }
        }
        MqttManager.subscribedToTopicStateLiveData.observe(this@MainFragment, subscribeToMqttStateObserver!!)

        // Pushing the current map right after observing makes the observer run once with the
        // present state. setValue must be called on the main thread.
        MqttManager.subscribedToTopicStateLiveData.value = MqttManager.getSubscribedToTopicStateMap()


        if (Preferences.isDeveloperOptionsEnabled()) {

            _binding.contentView.mqttConnectionStateImageView.show()
            _binding.contentView.subscriptionToMqttStateImageView.show()
            _binding.contentView.sendingDebugEventStateImageView.show()

            updateSendingDebugEventStateIcon()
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


            MqttManager.isConnectedLiveData().observe(this@MainFragment, mqttConnectionStateObserver!!)
            // The elvis return leaves initializeViews entirely when there is no current user, so
            // the timeline timestamp and the chat observer below are never set up in that case.
            MqttManager.isConnectedLiveData().value = MqttManager.isConnected(getCurrentUser()?:return)


        }

        // Stored as epoch milliseconds from the timeline's date; left unchanged when there is
        // none.
        if (TimelineManager.getDate() != null) lastTimeShowingUpdatingMembersLocationView =
            TimelineManager.getDate()?.time



        ChatsManager.getAnotherMessages().observe(this@MainFragment) {
            // Each emission starts its own coroutine, so updates for quick successive emissions
            // may overlap.
            launch {
                updateAnotherMessages(it, fragment = this@MainFragment)
            }
        }
    }

    private var isWarningDataSharingViewDismissed = false
    private var lastTimeShowingUpdatingMembersLocationView: Long? = null

    private var subscribeToMqttStateObserver: Observer<HashMap<String, Boolean>>? = null
    private var mqttConnectionStateObserver: Observer<Boolean>? = null
}
