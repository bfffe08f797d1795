/*
 * Paho MqttCallback that turns broker events into app-side effects. In the foreground, incoming
 * messages are forwarded as a local broadcast; in the background they only trigger MqttManager's
 * background dispatch, and the payload is not used. On connection loss every flag in MqttManager's
 * shared subscription map is set to false, the foreground state goes to LiveData, the failure time
 * is recorded and MqttManager is notified. Crashlytics breadcrumbs are written only when
 * MqttManager.logToCrashlytics is set.
 */
package net.obvolio.familytracker.service.mqtt

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.launch
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttMessage

class MqttManagerCallback : MqttCallback {
    override fun messageArrived(topic: String?, message: MqttMessage?) {
        val logMsg = "Callback: Message received!, app.isForegrounded = ${app.isForegrounded}"
        Logger.debug("MQTT", logMsg)
        if (MqttManager.logToCrashlytics)
            CrashlyticsManager.log(logMsg)
        // In the background, topic and payload are ignored and only the dispatch runs, launched on
        // app's scope rather than on the calling thread.
        if (!app.isForegrounded) {
            app.launch {
                try {
                    MqttManager.dispatchMessageReceivedInBackground()
                } catch (ex: Exception) {
                    Logger.error(ex)
                }
            }
            return
        }
        // A null message is ignored, and a null topic leaves the TOPIC extra out of the broadcast.
        message?.let {
            app.launch {
                try {
                    val localIntent = Intent(DataStreamReceiver.ACTION_MESSAGE_RECEIVED)
                    // The payload bytes are decoded as UTF-8.
                    localIntent.putExtra("MESSAGE_TO_PUBLISH", it.payload.decodeToString())
                    topic?.let { topicName ->
                        localIntent.putExtra("TOPIC", topicName)
                    }
                    LocalBroadcastManager.getInstance(app)
                        .sendBroadcast(localIntent)
                } catch (throwable: Throwable) {
                    Logger.error(Exception(throwable))
                }
            }
        }
    }

    override fun connectionLost(cause: Throwable?) {
        val logMsg = "setCallback: connectionLost"
        Logger.debug("MQTT", logMsg)
        val msg = "Exception when connect to mqtt, app in foreground:" +
                "${app.isForegrounded} ${cause?.message}"
        Logger.error("MQTT", msg)
        if (MqttManager.logToCrashlytics) {
            CrashlyticsManager.log(msg)
            cause?.message?.let {
                CrashlyticsManager.log(it)
            }
        }

        // Only the values change and every key stays, e.g. {a:true, b:true} becomes {a:false,
        // b:false}.
        MqttManager.subscribedToTopicStateMap.keys.forEach { key ->
            MqttManager.subscribedToTopicStateMap[key] = false
        }
        // The map is always reset, but LiveData observers are only updated while foregrounded.
        if (app.isForegrounded) {
            MqttManager.subscribedToTopicStateLiveData.value =
                MqttManager.subscribedToTopicStateMap
            MqttManager.isConnectedLiveData.value = false
        }
        // getDate may return null, which leaves the failure time null.
        MqttManager.lastConnectionFailureTimeMillis =
            TimelineManager.getDate()?.time
        // MqttManager is notified before the Crashlytics report, which runs later in a coroutine.
        MqttManager.dispatchConnectionLost()
        app.launch {
            try {
                // As in logConnectFailure, disconnects while offline are not sent as exceptions.
                if (NetworkUtils.isNetworkAvailable())
                    CrashlyticsManager.logException(Exception(msg))
            } catch (ex: Exception) {
                Logger.error(ex)
            }
        }
    }

    /**
     * Only logs a breadcrumb; the delivery token is unused.
     */
    override fun deliveryComplete(token: IMqttDeliveryToken?) {
        val logMsg = "setCallback: deliveryComplete"
        Logger.debug("MQTT", logMsg)
        if (MqttManager.logToCrashlytics)
            CrashlyticsManager.log(logMsg)
    }
}
