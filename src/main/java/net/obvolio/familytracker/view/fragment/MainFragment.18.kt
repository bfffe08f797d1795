package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.SentEventsManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.view.adapter.CircleMembersStatesAdapter

class MainFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    companion object {
        var mainFragmentTag: String? = null
    }

    private lateinit var _binding: FragmentMainBinding
    private lateinit var circleMembersStatesAdapter: CircleMembersStatesAdapter
    private var currentUserLastStateText: String? = null

    fun updateCurrentUserStateTextInBottomSheet(text: String?) {
        // Once this fragment's coroutine scope is cancelled, updates are dropped instead of
        // launched.
        if(!isActive) return
        // The adapter is touched on the main thread, so callers may invoke this from any thread.
        launch(Dispatchers.Main) {
            try {
                circleMembersStatesAdapter.setConnectivityErrorMessage(text)
                circleMembersStatesAdapter.notifyItemChanged(0)
                // The text is recorded only after the adapter accepted it.
                currentUserLastStateText = text
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    private suspend fun tryReconnectToMqttAndUpdateCurrentUserState() {
        try {
            // MQTT subscription, skipped only while disconnected but already subscribed to the circle topic
            if (MqttManager.isConnected(currentUser!!) || MqttManager.subscribedToTopicStateMap[currentCircle!!.id] != true) {
                DataStreamReceiver.subscribe(currentUser!!, currentCircle!!)
            }
            // When connected, any earlier connectivity message is cleared and pending events are
            // flushed.
            if (MqttManager.isConnected(currentUser!!)) {
                updateCurrentUserStateTextInBottomSheet(null)
                SentEventsManager.publishAllPendingEvents()
                return
            }
            // With no network available, the method returns without a reconnect attempt or a
            // low-connection message.
            if (MqttManager.isConnected(currentUser!!) || !NetworkUtils.isNetworkAvailable()) return

            // A non-null result means the reconnect finished within 5000 ms, so no message is
            // shown. A timeout and a null result from tryReconnectWithTimeout both fall through to
            // the low-connection message.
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
     * Tints the sending-debug-event state icon green when sending debug events
     * is enabled in the remote config, red otherwise.
     */
    private fun updateSendingDebugEventStateIcon() {
        if (RemoteConfigManager.isSendingDebugEventEnabled())
            _binding.contentView.sendingDebugEventStateImageView.setImageDrawable(
                Resources.getDrawableWithTint(
                    drawableId = R.drawable.ic_sending_debug_event_state,
                    colorId = R.color.green
                )
            )
        else
            _binding.contentView.sendingDebugEventStateImageView.setImageDrawable(
                Resources.getDrawableWithTint(
                    drawableId = R.drawable.ic_sending_debug_event_state,
                    colorId = R.color.red_normal
                )
            )
    }
}
