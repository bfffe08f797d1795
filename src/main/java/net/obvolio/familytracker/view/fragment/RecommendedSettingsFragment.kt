/*
 * Shows the phone settings the app recommends as a list sorted by priority, each marked with
 * whether it is currently as recommended. Two inner receivers are registered in onCreate and
 * unregistered in onDestroy. They track Wi-Fi and power-save mode in cached fields and redraw the
 * list when either changes. Coroutines run on the main dispatcher under one job, which onDestroy
 * cancels. The companion keeps the live instance so that other code can call refresh(), which
 * re-reads every setting and rebinds the adapter.
 */
package net.obvolio.familytracker.view.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.WifiStateManager
import net.obvolio.familytracker.app.enums.RecommendedSetting
import net.obvolio.familytracker.app.manager.RecommendedSettingsManager
import net.obvolio.familytracker.app.manager.SmartPowerManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentRecommendedSettingsBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.adapter.RecommendedSettingsAdapter

/**
 * Fragment which shows the recommended phone settings, which have to do things with the app's functioning.
 */
class RecommendedSettingsFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    /**
     * Kept across onCreateView calls, so the same view tree is returned again when the fragment's
     * view is recreated.
     */
    private lateinit var _binding: FragmentRecommendedSettingsBinding
    
    private lateinit var recommendedSettingsAdapter: RecommendedSettingsAdapter
    /**
     * Read once in onCreate, then changed only by the Wi-Fi receiver; refreshAdapter uses this
     * cached value for the WIFI entry instead of querying it live.
     */
    private var lastWifiState: Boolean = false
    /**
     * The cached power-save state; the BATTERY_SAVER entry counts as recommended only when this is
     * false.
     */
    private var powerSaveMode: Boolean = false
    
    private var screenSize: Size? = null
    private val job: Job = Job()

    private val wifiStateBroadcastReceiver = WifiStateBroadcastReceiver()
    private val powerSaveModeBroadcastReceiver = PowerSaveModeBroadcastReceiver()

    /**
     * Maps each listed setting to whether it is as recommended. The shown code only adds or
     * updates entries and never removes them, so a setting the user turns on stays listed and is
     * marked true.
     */
    internal val recommendedSettings: HashMap<RecommendedSetting, Boolean> = hashMapOf()
    
    override fun onBackPressed(): Boolean = false
    
    /**
     * Launched coroutines run on the main thread, and all of them stop when job is cancelled.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Published so that the companion's refresh() can reach the fragment that currently
        // exists.
        instance = this
        // If the state reads or registration fail, the error is logged and the fragment still
        // shows, with the cached flags left at false.
        try {
            FirebaseAppEventsManager.AppEvent.logRecommendedSettingsScreenShowed()

            lastWifiState = WifiStateManager.isWifiEnabled(requireContext())
            powerSaveMode = SmartPowerManager.isPowerSaveMode(requireContext())

            wifiStateBroadcastReceiver.register(requireContext())
            powerSaveModeBroadcastReceiver.register(requireContext())
            Logger.debug("Registered wifi state broadcast receiver in recommended settings fragment")
        } catch (e: Exception) {
            Logger.error("Couldn't register receiver RecommendedSettingsFragment, cause: ${e.cause}", e)
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // A view can have only one parent. A reused root must therefore be detached from its old
        // container, ending any pending removal transition first, before the fragment manager adds
        // it again.
        if (!::_binding.isInitialized) {
            _binding = FragmentRecommendedSettingsBinding.inflate(layoutInflater)
            // Top padding equal to the status bar height keeps the toolbar content below the
            // status bar.
            _binding.recommendedSettingsToolbar.setPadding(
                0, StatusBarManager.getStatusBarHeight(requireActivity()), 0, 0)
        } else {
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
        }

        if (isDarkMode()) changeViewToDarkMode()

        try {
            screenSize = DisplayUtils.getRealScreenSize(requireActivity())
            initializeViews()
            initializeListeners()
        } catch (e: Exception) {
            Logger.error("Couldn't initialize RecommendedSettingsFragment, cause: ${e.cause}", e)
        }
        
        return _binding.root
    }

    override fun onResume() {
        super.onResume()
        try {
            // Throws if the binding was never inflated; the exception is swallowed so onResume
            // still goes on to refresh.
            _binding.emptyRecommendedSettingsTextView.hide()
        } catch (e: Exception) { }
        // With the non-immediate main dispatcher, the refresh runs on a later pass of the main
        // looper after onResume returns.
        launch { refreshAdapter() }
    }

    override fun onDestroy() {
        try {
            wifiStateBroadcastReceiver.unregister(requireContext())
            powerSaveModeBroadcastReceiver.unregister(requireContext())
            Logger.debug("Unregistered wifi state broadcast receiver in recommended settings fragment")
        } catch (e: Exception) { }
        // Cancelling the job also drops a pending delayed battery-saver refresh, since delay
        // throws on cancellation.
        job.cancel()
        // Compares identity so that a newer fragment, which set instance in its own onCreate, is
        // not cleared by an older one being destroyed.
        if (instance === this) instance = null
        super.onDestroy()
    }

    /**
     * Settings already in the map keep their values, and newly reported turned-off settings enter
     * as false, meaning not as recommended.
     */
    private fun initializeViews() {
        // Add every turned off setting that isn't listed yet
        RecommendedSettingsManager.getTurnedOffRecommendedSettings(requireActivity()).forEach { setting ->
            if (recommendedSettings[setting] == null) recommendedSettings[setting] = false
        }
        
        val sortedSettings = recommendedSettings.toSortedMap(compareBy { it.getPriority() } )
        recommendedSettingsAdapter = RecommendedSettingsAdapter(requireActivity(), sortedSettings.toList(), this)
        _binding.recommendedSettingsRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = recommendedSettingsAdapter
        }
    }
    
    private fun initializeListeners() {
        _binding.backButton.setOnClick { requireActivity().onBackPressedDispatcher.onBackPressed() }
    }

    /**
     * Does nothing until initializeViews has built the adapter. For example, with power-save mode
     * on, BATTERY_SAVER becomes !true = false, and WIFI copies lastWifiState.
     */
    private fun refreshAdapter() {
        try {
            if (::recommendedSettingsAdapter.isInitialized) {
                _binding.emptyRecommendedSettingsTextView.hide()

                // Update whether each listed setting is currently as recommended
                val keyIterator = recommendedSettings.keys.iterator()
                // Only existing keys are reassigned here, so the map's structure does not change
                // during iteration and the iterator stays valid; new keys are added after the
                // loop.
                while (keyIterator.hasNext()) {
                    val key = keyIterator.next()
                    val isSettingOn = when (key) {
                        RecommendedSetting.WIFI -> lastWifiState
                        RecommendedSetting.BATTERY_SAVER -> !powerSaveMode
                        else -> key.isSettingAsRecommended(requireContext())
                    }
                    recommendedSettings[key] = isSettingOn
                }

                // Show all currently known turned off settings
                RecommendedSettingsManager.getTurnedOffRecommendedSettings(requireActivity()).forEach { setting ->
                    if (recommendedSettings[setting] == null) recommendedSettings[setting] = false
                }
                
                // Detaching and reattaching the adapter makes the RecyclerView drop its current
                // rows and bind every item again from the new list.
                _binding.recommendedSettingsRecyclerView.adapter = null
                val sortedSettings = recommendedSettings.toSortedMap(compareBy { it.getPriority() } )
                recommendedSettingsAdapter.recommendedSettings = sortedSettings.toList()
                _binding.recommendedSettingsRecyclerView.adapter = recommendedSettingsAdapter
                recommendedSettingsAdapter.notifyDataSetChanged()

                // show textview to say there are no more settings to change
                if (recommendedSettings.isEmpty())
                    _binding.emptyRecommendedSettingsTextView.show()
            }
        } catch (e: Exception) {
            Logger.error("Couldn't refresh recommended settings adapter, cause: ${e.cause}", e)
        }
    }

    private fun changeViewToDarkMode() {
        _binding.recommendedSettingsParentView.setBackgroundResource(R.color.black)
        _binding.recommendedSettingsToolbar
            .setBackgroundColor(Resources.getColor(R.color.dark_mode_action_bar_color))
        _binding.recommendedSettingsCardView
            .setCardBackgroundColor(Resources.getColor(R.color.dark_mode_action_bar_color))
    }

    /**
     * Reacts only to Wi-Fi state broadcasts, and only when the enabled flag differs from the
     * cached one. It updates both the cache and the WIFI entry before redrawing.
     */
    private inner class WifiStateBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == WifiManager.WIFI_STATE_CHANGED_ACTION) {
                val wifiEnabled = WifiStateManager.isWifiEnabled(context)
                if (lastWifiState != wifiEnabled) {
                    Logger.debug("Wifi state changed from $lastWifiState to $wifiEnabled")
                    lastWifiState = wifiEnabled
                    recommendedSettings[RecommendedSetting.WIFI] = lastWifiState
                    refreshAdapter()
                }
            }
        }

        fun register(context: Context) {
            // From API 33 on, a runtime receiver must declare whether it is exported. NOT_EXPORTED
            // still receives system broadcasts but blocks other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(
                    this,
                    IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION),
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                context.registerReceiver(this, IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION))
            }
        }

        /**
         * Throws if the receiver is not registered; onDestroy swallows that exception.
         */
        fun unregister(context: Context) = context.unregisterReceiver(this)
    }

    /**
     * Updates powerSaveMode and redraws when a power-save broadcast reports a real change.
     */
    inner class PowerSaveModeBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // True when the action matches any entry in the vendor list, ignoring case; the
            // standard action is also accepted on the next line.
            val powerSaveModeChangeAction = SmartPowerManager.POWER_SAVE_MODE_CHANGE_ACTIONS
                .any { action -> action.equals(intent.action, ignoreCase = true) }
            if (intent.action == POWER_SAVE_MODE_ACTION || powerSaveModeChangeAction)
                try {
                    val newPowerSaveMode = SmartPowerManager.isPowerSaveMode(context)
                    if (powerSaveMode != newPowerSaveMode) {
                        Logger.debug("Power save mode changed to $newPowerSaveMode")
                        powerSaveMode = newPowerSaveMode
                        // A second refresh runs two seconds later and writes the then-current
                        // powerSaveMode into BATTERY_SAVER. If the job is cancelled first, delay
                        // throws and the coroutine returns without touching the view.
                        launch {
                            try { delay(2000L) } catch (e: Exception) {
                                return@launch
                            }
                            try {
                                recommendedSettings[RecommendedSetting.BATTERY_SAVER] = powerSaveMode
                                refreshAdapter()
                            } catch (e: Exception) { }
                        }
                        // Immediate redraw. It reads BATTERY_SAVER from the already updated cache,
                        // which makes the value the opposite of the raw flag the delayed write
                        // stores.
                        refreshAdapter()
                    }
                } catch (e: Exception) { }
        }

        fun register(context: Context) {
            // Used only in the log line below; the receiver's cached mode comes from the fragment
            // field set in onCreate.
            val initialPowerState = SmartPowerManager.isPowerSaveMode(context)
            Logger.debug("PowerSaveMode",
                "registering receiver for power save mode, current mode = $initialPowerState")

            val intentFilter = IntentFilter()

            // Exactly one action is subscribed. Huawei and Xiaomi devices get only their vendor
            // action and not the standard one; every other manufacturer gets the standard action.
            when {
                Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true) -> {
                    intentFilter.addAction("huawei.intent.action.POWER_MODE_CHANGED_ACTION")
                }

                Build.MANUFACTURER.equals("XIAOMI", ignoreCase = true) -> {
                    intentFilter.addAction("miui.intent.action.POWER_SAVE_MODE_CHANGED")
                }

                else -> {
                    intentFilter.addAction(POWER_SAVE_MODE_ACTION)
                }
            }

            // Same API 33 export rule as the Wi-Fi receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(this, intentFilter)
            }
        }

        fun unregister(context: Context) {
            context.unregisterReceiver(this)
        }
    }

    companion object {
        /**
         * The string value of PowerManager.ACTION_POWER_SAVE_MODE_CHANGED.
         */
        const val POWER_SAVE_MODE_ACTION = "android.os.action.POWER_SAVE_MODE_CHANGED"

        /**
         * Set in onCreate and cleared in onDestroy; while it is null, refresh() does nothing.
         */
        private var instance: RecommendedSettingsFragment? = null

        /**
         * Refreshes the RecommendedSettings list
         */
        fun refresh() { instance?.refreshAdapter() }
    }
}
