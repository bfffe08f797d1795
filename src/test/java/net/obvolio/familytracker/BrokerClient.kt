package net.obvolio.familytracker

import android.content.ComponentName
import android.content.Intent
import net.obvolio.familytracker.api.core.ApiClient
import org.eclipse.paho.android.service.MqttService
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Another member's device: a broker client logged in with the member's id and token. */
fun brokerClient(userId: String, token: String): MqttClient =
    MqttClient("ssl://${ApiClient.hostUrlForMQTT}", MqttClient.generateClientId(), MemoryPersistence()).apply {
        connect(MqttConnectOptions().apply { userName = userId; password = token.toCharArray() })
    }

/** The broker client's Android service in the app, bound as the system would bind it. */
fun bindMqttService() {
    val service = Robolectric.buildService(MqttService::class.java).create().get()
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
        ComponentName(service, MqttService::class.java), service.onBind(Intent()))
}
