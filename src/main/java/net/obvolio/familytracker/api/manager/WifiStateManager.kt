/*
 * Tracks the device's Wi-Fi on/off state and spreads changes to the user's circles.
 * onWifiStateChanged stores the new value in Preferences, then starts two independent coroutines
 * on app. One refreshes the current user's member state in active circles, and the other publishes
 * a WIFI_STATE_UPDATED stream event to every circle. Because the previous state is read from
 * Preferences before being overwritten, the published event carries both the old and new values.
 * Failures are logged rather than thrown, so callers never see them.
 */
package net.obvolio.familytracker.api.manager

import android.content.Context
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.DataStreamSender
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.StreamEvent
import net.obvolio.familytracker.util.Logger

object WifiStateManager {
    /**
     * Reads the global setting instead of WifiManager, and any nonzero value counts as on; getInt
     * without a default throws SettingNotFoundException if the setting is absent.
     */
    fun isWifiEnabledAlternative(context: Context): Boolean {
        return android.provider.Settings.Global.getInt(
            context.contentResolver,
            android.provider.Settings.Global.WIFI_ON
        ) != 0
    }

    /**
     * Uses app when no context is given, and reports false if the service lookup yields null.
     */
    fun isWifiEnabled(context: Context? = null): Boolean {
        return (context ?: app).getSystemService(android.content.Context.WIFI_SERVICE)
            .let { it as android.net.wifi.WifiManager? }
            ?.isWifiEnabled ?: false
    }

    /**
     * With a stored false and wifiEnabled true, the event sent is wifiPreviousState=false,
     * wifiCurrentState=true; a null stored value is passed through as null.
     */
    fun onWifiStateChanged(wifiEnabled: Boolean, canSkipRunningForegroundService: Boolean = false) {
        val previousWifiState = Preferences.lastWifiState
        Preferences.lastWifiState = wifiEnabled
        // update wifi state of current user in all active circles
        app.launch {
            try {
                // Re-initialisation is attempted when either value is missing; if the user is
                // still null afterwards, the member-state update is silently skipped.
                if (currentUser == null || currentCircle == null) {
                    UserManager.initializeCurrentUserAndCircle()
                    Logger.debug("re-initialized current user and current circle because they are null")
                }

                val user = currentUser ?: return@launch

                // Only active circles get the member-state update, while publishing below goes to
                // all circles.
                CircleManager.executeOnAllActiveCircles { circle ->
                    MemberStateManager.update(user.id, circle.id, wifiEnabled = wifiEnabled)
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
        // share message to all circles
        app.launch {
            try {
                publishWifiStateChangesToAllCircles(
                    wifiEnabled = wifiEnabled,
                    previousWifiState = previousWifiState,
                    canSkipRunningForegroundService = canSkipRunningForegroundService
                )
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    suspend fun publishWifiStateChangesToAllCircles(
        wifiEnabled: Boolean,
        previousWifiState: Boolean?,
        canSkipRunningForegroundService: Boolean = false
    ) {
        try {
            CircleManager.executeOnAllCircles { circle ->
                publishWifiStateChanges(
                    circle = circle,
                    wifiEnabled = wifiEnabled,
                    previousWifiState = previousWifiState,
                    canSkipRunningForegroundService = canSkipRunningForegroundService
                )
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    suspend fun publishWifiStateChanges(
        circle: Circle,
        wifiEnabled: Boolean,
        previousWifiState: Boolean?,
        canSkipRunningForegroundService: Boolean = false
    ) {
        // Locked circles receive no event at all.
        if (circle.isLocked()) {
            return
        }
        coroutineScope {
            try {
                // A missing timeline date or current user ends the publish quietly with nothing
                // sent.
                val date = TimelineManager.getDate() ?: return@coroutineScope
                val type = MQTTEventType.WIFI_STATE_UPDATED
                val user = currentUser ?: return@coroutineScope
                val values = mutableMapOf<String, Any?>(
                    "wifiPreviousState" to previousWifiState,
                    "wifiCurrentState" to wifiEnabled
                )
                val payload = StreamEvent.createMessageData(
                    eventType = type,
                    payload = values
                )
                val action = type.namespace.localBroadcastActionName()
                // send the event to the circle's data stream
                DataStreamSender.send(
                    actionName = action,
                    targetUserId = user.id,
                    circleId = circle.id,
                    eventType = type,
                    time = date.time,
                    contextId = null,
                    contextType = null,
                    message = payload,
                    canSkipRunningForegroundService = canSkipRunningForegroundService
                )
            } catch (assertion: AssertionError) {
                CrashlyticsManager.logException(Exception(assertion.message))
                Logger.error(Exception(assertion.message))
            } catch (e: Exception) {
                CrashlyticsManager.logException(e)
                Logger.error(e)
            }
        }
    }

    fun openWifiSettings(context: Context) {
        // If the settings screen cannot be started, the failure is logged and reported instead of
        // propagating to the caller.
        try {
            val intent = android.content.Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
    }
}
