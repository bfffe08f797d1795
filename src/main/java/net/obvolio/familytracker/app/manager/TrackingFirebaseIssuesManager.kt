/*
 * Forwards exceptions to CrashlyticsManager. The three general methods report whatever exception
 * they receive without any check. logMqttException reports only MqttExceptions whose reason code
 * is in its listed set and silently drops every other code.
 */
package net.obvolio.familytracker.app.manager

import net.obvolio.familytracker.service.CrashlyticsManager
import org.eclipse.paho.client.mqttv3.MqttException

object TrackingFirebaseIssuesManager {

    /**
     * Reports the given exception unconditionally.
     */
    fun logTimeOutWhenPublishEventException(error: Exception) {
        CrashlyticsManager.logException(error)
    }

    /**
     * Reports unconditionally, exactly like the NO variant below; the two methods differ only in
     * name, so any distinction between them lies with the callers.
     */
    fun logErrorWhenCallRequestApiForDetectBadUserNameOrPasswordErrorWhenTryingConnectToMqttBroke(
        error: Exception,
    ) {
        CrashlyticsManager.logException(error)
    }

    fun logNOErrorWhenCallRequestApiForDetectBadUserNameOrPasswordErrorWhenTryingConnectToMqttBroke(
        error: Exception,
    ) {
        CrashlyticsManager.logException(error)
    }

    /**
     * Each listed branch does the same thing. The separate branches only record which codes get
     * reported, so adding a code means adding a branch, and removing one stops that code from
     * being reported.
     */
    fun logMqttException(error: MqttException) {
        // reasonCode is an Int while the library's reason constants are Shorts, so the subject is
        // converted to Short for the branches to compare.
        when (error.reasonCode.toShort()) {
            MqttException.REASON_CODE_BROKER_UNAVAILABLE -> {
                // Connection Error: The server is temporarily unavailable
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_CLIENT_EXCEPTION -> {
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_CLIENT_TIMEOUT -> {
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_INVALID_CLIENT_ID -> {
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_NOT_AUTHORIZED -> {
                // Connection Error: You are not authorized to make this connection.
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_WRITE_TIMEOUT -> {
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_CLIENT_ALREADY_DISCONNECTED -> {
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_CLIENT_CLOSED -> {
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_CLIENT_CONNECTED -> {
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_CLIENT_DISCONNECTING -> {
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_CLIENT_DISCONNECT_PROHIBITED -> {
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_CLIENT_NOT_CONNECTED -> {
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_CONNECT_IN_PROGRESS -> {
                // Connection Error: Mqtt connection in progress
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_DISCONNECTED_BUFFER_FULL -> {
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_SUBSCRIBE_FAILED -> {
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_SSL_CONFIG_ERROR -> {
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_FAILED_AUTHENTICATION -> {
                // Connection Error: Bad username or password
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_INVALID_MESSAGE -> {
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_INVALID_PROTOCOL_VERSION -> {
                // Connection Error: Server does not support this version of MQTT
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_MAX_INFLIGHT -> {
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_SERVER_CONNECT_ERROR -> {
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_UNEXPECTED_ERROR -> {
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_NO_MESSAGE_IDS_AVAILABLE -> {
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_SOCKET_FACTORY_MISMATCH -> {
                CrashlyticsManager.logException(error)
            }
            MqttException.REASON_CODE_TOKEN_INUSE -> {
                CrashlyticsManager.logException(error)
            }
            else -> {}
        }
    }
}
