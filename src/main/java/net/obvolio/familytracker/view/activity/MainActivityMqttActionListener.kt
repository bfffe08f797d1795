/*
 * Bridges MQTT connection callbacks to MainActivity. Connection loss is forwarded to the activity
 * on the main dispatcher. A successful connection refreshes the current-user status text when a
 * MainFragment is showing. Background messages tear down subscriptions.
 */
package net.obvolio.familytracker.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.callback.MQTTActionListener
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.view.fragment.MainFragment

class MainActivityMqttActionListener(
    private val activity: MainActivity,
) : MQTTActionListener {
    /**
     * Runs on Dispatchers.Main in the activity's coroutine scope, on the main thread.
     */
    override fun onMQTTConnectionLost() {
        activity.launch(Dispatchers.Main) { activity.onMqttConnectionLost() }
    }

    override suspend fun onMessageReceivedInBackground() {
        // Acts only while the app is backgrounded; in the foreground, subscriptions stay intact.
        if (app.isForegrounded) return

        val circles = CircleManager.getAllCirclesImmediately()

        circles.forEach { circle ->
            activity.unsubscribeFromReceivedMQTTEvents(circle)
        }

        // Cleared after every circle is unsubscribed, so the tracked topic states match the
        // emptied subscriptions.
        MqttManager.subscribedToTopicStateMap.clear()
    }

    override fun onMQTTConnectionSuccess() {
        (activity.currentFragment as? MainFragment)?.run {
            updateCurrentUserStateTextInBottomSheet(null)
        }
    }
}
