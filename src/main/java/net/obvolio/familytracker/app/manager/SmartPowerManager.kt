/*
 * Keeps circle members informed of this device's battery saver and battery optimization states,
 * and opens a Xiaomi settings screen on request. Power save mode is read from vendor system
 * settings on Huawei and Xiaomi devices, falling back to the platform PowerManager. Each state
 * change runs the same path: it reads a stored previous state, launches a background update of the
 * user's member state in active circles, then sends one stream event per circle through
 * DataStreamSender. Previous states come from Preferences, so the previous value in a message
 * depends on what earlier calls stored.
 */
package net.obvolio.familytracker.app.manager

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.DataStreamSender
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.StreamEvent
import net.obvolio.familytracker.util.Logger

object SmartPowerManager {
    /**
     * Compared with Build.MANUFACTURER ignoring case, so "Xiaomi" and "xiaomi" both match.
     */
    const val XIAOMI = "XIAOMI"
    const val HUAWEI = "HUAWEI"

    const val XIAOMI_POWER_SAVING_INTENT_ACTION = "miui.intent.action.POWER_SAVE_MODE_CHANGED"
    const val HUAWEI_POWER_SAVING_INTENT_ACTION = "huawei.intent.action.POWER_MODE_CHANGED_ACTION"
    /**
     * Holds both vendor power save broadcast actions in one array, Huawei first.
     */
    val POWER_SAVE_MODE_CHANGE_ACTIONS =
        arrayOf(HUAWEI_POWER_SAVING_INTENT_ACTION, XIAOMI_POWER_SAVING_INTENT_ACTION)
    /**
     * Keys read with Settings.System.getInt; each is paired below with the value that counts as
     * power save on.
     */
    private const val XIAOMI_POWER_SAVING_SETTINGS = "POWER_SAVE_MODE_OPEN"
    private const val HUAWEI_POWER_SAVING_SETTINGS = "SmartModeStatus"
    private const val XIAOMI_POWER_SAVING_MODE_ON_VALUE = 1
    private const val HUAWEI_POWER_SAVING_MODE_ON_VALUE = 4

    /**
     * Resolves the state in up to two steps. On a Huawei or Xiaomi device it reads that vendor's
     * setting, and any value other than the sentinel decides the result. Otherwise it asks
     * PowerManager.
     */
    fun isPowerSaveMode(context: Context): Boolean {
        when {
            Build.MANUFACTURER.equals(HUAWEI, true) -> {
                val mode =
                    Settings.System.getInt(context.contentResolver, HUAWEI_POWER_SAVING_SETTINGS, -1)
                // -1 is the default passed to getInt, so it means the key is absent. For example,
                // a Huawei value of 4 gives true, 1 gives false, and a missing key falls through
                // to PowerManager.
                if (mode != -1) {
                    return mode == HUAWEI_POWER_SAVING_MODE_ON_VALUE
                }
            }
            Build.MANUFACTURER.equals(XIAOMI, true) -> {
                val mode =
                    Settings.System.getInt(context.contentResolver, XIAOMI_POWER_SAVING_SETTINGS, -1)
                if (mode != -1) {
                    return mode == XIAOMI_POWER_SAVING_MODE_ON_VALUE
                }
            }
        }

        // The safe cast and elvis mean a missing PowerManager service reports false instead of
        // throwing.
        return (context.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isPowerSaveMode
                ?: false
    }

    /**
     * Manage users current battery saver state changes
     * @param isEnabled boolean - users new battery saver current state
     * @param canSkipRunningForegroundService default is false.
     */
    suspend fun onPowerSaveModeChange(
        isEnabled: Boolean,
        canSkipRunningForegroundService: Boolean = false
    ) {
        // get users previous battery saver state from device preferences
        val batterySaverPreviousState =
            Preferences.isPowerSaveMode ?: isPowerSaveMode(app)

        // save users current battery saver state to device preferences
        Preferences.isPowerSaveMode = isEnabled

        // update the member state of the current user in all active circles with current battery saver state
        app.launch {
            // Re-initialization is attempted when either value is null, but currentUser may still
            // be null afterwards. The let below then skips the member state update entirely.
            if (currentUser == null || currentCircle == null) {
                // re-initialize when current user or circle is null
                UserManager.initializeCurrentUserAndCircle()
                Logger.debug("re-initialized current user and current circle because they are null")
            }
            // This launch is not awaited, so these member state updates can run before, during or
            // after the publishing that follows.
            currentUser?.let { user ->
                CircleManager.executeOnAllActiveCircles { circle ->
                    MemberStateManager.update(
                        userId = user.id,
                        circleId = circle.id,
                        batterySaverModeEnabled = isEnabled
                    )
                }
            }
        }

        // publish current battery saver mode state changes to circle members
        publishBatterySaverModeChangesToAllCircles(
            batterySaverCurrentState = isEnabled,
            batterySaverPreviousState = batterySaverPreviousState,
            canSkipRunningForegroundService = canSkipRunningForegroundService
        )
    }

    /**
     * Catches failures raised by executeOnAllCircles itself. Per-circle send errors are already
     * caught inside publishBatterySaverModeChanges, so one failing circle does not stop the rest.
     */
    private suspend fun publishBatterySaverModeChangesToAllCircles(
        batterySaverCurrentState: Boolean,
        batterySaverPreviousState: Boolean,
        canSkipRunningForegroundService: Boolean = false
    ) {
        try {
            CircleManager.executeOnAllCircles { circle ->
                publishBatterySaverModeChanges(
                    circle = circle,
                    batterySaverCurrentState = batterySaverCurrentState,
                    batterySaverPreviousState = batterySaverPreviousState,
                    canSkipRunningForegroundService = canSkipRunningForegroundService
                )
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private suspend fun publishBatterySaverModeChanges(
        circle: Circle,
        batterySaverCurrentState: Boolean,
        batterySaverPreviousState: Boolean,
        canSkipRunningForegroundService: Boolean = false
    ) {
        // Locked circles are skipped before any date or user lookup, so nothing is sent to them.
        if (circle.isLocked()) return

        // coroutineScope gives a label to return from early. When there is no date or no current
        // user, the function returns without sending and without logging.
        coroutineScope {
            try {
                val date = TimelineManager.getDate() ?: return@coroutineScope
                val eventType = MQTTEventType.BATTERY_SAVER_MODE_UPDATED
                val user = currentUser ?: return@coroutineScope

                // The payload carries both states. Receivers can therefore see transitions such as
                // false to true, and also repeats where both values are equal.
                val messageData = mutableMapOf<String, Any>(
                    "batterySaverPreviousState" to batterySaverPreviousState,
                    "batterySaverCurrentState" to batterySaverCurrentState
                )
                val eventMessage =
                    StreamEvent.createMessageData(eventType = eventType, payload = messageData)

                // The send result is ignored here. For battery saver, Preferences was already
                // written before any publishing started.
                DataStreamSender.send(
                    actionName = eventType.namespace.localBroadcastActionName(),
                    targetUserId = user.id,
                    circleId = circle.id,
                    eventType = eventType,
                    time = date.time,
                    contextId = null,
                    contextType = null,
                    message = eventMessage,
                    canSkipRunningForegroundService = canSkipRunningForegroundService
                )
            } catch (e: AssertionError) {
                // AssertionError is an Error rather than an Exception, so it needs its own catch.
                // It is wrapped in an Exception carrying only its message before being logged.
                val ex = java.lang.Exception(e.message)
                CrashlyticsManager.logException(ex)
                Logger.error(ex)
            } catch (e: Exception) {
                CrashlyticsManager.logException(e)
                Logger.error(e)
            }
        }
    }

    /**
     * Manage users current battery optimization state
     * @param canSkipRunningForegroundService default is false.
     */
    suspend fun publishBatteryOptimizationSateIfNeeded(canSkipRunningForegroundService: Boolean = false) {
        // battery optimization is on when the app is not ignoring battery optimizations
        val batteryOptimizationCurrentState = !BatteryOptimizationManager.isIgnoringBatteryOptimizations()

        // Read as the last value that was successfully published, not the last value observed. A
        // null, meaning nothing has been published yet, is sent as false below.
        val batteryOptimizationPreviousState =
            Preferences.lastPublishedBatteryOptimizationState

        // update the member state of the current user in all active circles with current battery optimization state
        app.launch {
            if (currentUser == null || currentCircle == null) {
                // re-initialize when current user or circle is null
                UserManager.initializeCurrentUserAndCircle()
                Logger.debug("re-initialized current user and current circle because they are null")
            }
            currentUser?.let { user ->
                CircleManager.executeOnAllActiveCircles { circle ->
                    MemberStateManager.update(
                        userId = user.id,
                        circleId = circle.id,
                        batteryOptimizationEnabled = batteryOptimizationCurrentState
                    )
                }
            }
        }

        // publish current battery optimization state to circle members
        publishBatteryOptimizationStateChangesToAllCircles(
            batteryOptimizationCurrentState = batteryOptimizationCurrentState,
            batteryOptimizationPreviousState = batteryOptimizationPreviousState ?: false,
            canSkipRunningForegroundService = canSkipRunningForegroundService
        )
    }

    private suspend fun publishBatteryOptimizationStateChangesToAllCircles(
        batteryOptimizationCurrentState: Boolean,
        batteryOptimizationPreviousState: Boolean,
        canSkipRunningForegroundService: Boolean = false
    ) {
        try {
            CircleManager.executeOnAllCircles { circle ->
                publishBatteryOptimizationStateChanges(
                    circle = circle,
                    batteryOptimizationCurrentState = batteryOptimizationCurrentState,
                    batteryOptimizationPreviousState = batteryOptimizationPreviousState,
                    canSkipRunningForegroundService = canSkipRunningForegroundService
                )
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private suspend fun publishBatteryOptimizationStateChanges(
        circle: Circle,
        batteryOptimizationCurrentState: Boolean,
        batteryOptimizationPreviousState: Boolean,
        canSkipRunningForegroundService: Boolean = false
    ) {
        // As with battery saver, locked circles get no event and cannot update the stored
        // published state.
        if (circle.isLocked()) return

        coroutineScope {
            try {
                val date = TimelineManager.getDate() ?: return@coroutineScope
                val eventType = MQTTEventType.BATTERY_OPTIMIZATION_STATE_UPDATED
                val user = currentUser ?: return@coroutineScope

                val messageData = mutableMapOf<String, Any>(
                    "batteryOptimizationPreviousState" to batteryOptimizationPreviousState,
                    "batteryOptimizationCurrentState" to batteryOptimizationCurrentState
                )
                val eventMessage =
                    StreamEvent.createMessageData(eventType = eventType, payload = messageData)

                // Unlike the battery saver path, the Boolean result is used here.
                val success = DataStreamSender.send(
                    actionName = eventType.namespace.localBroadcastActionName(),
                    targetUserId = user.id,
                    circleId = circle.id,
                    eventType = eventType,
                    time = date.time,
                    contextId = null,
                    contextType = null,
                    message = eventMessage,
                    canSkipRunningForegroundService = canSkipRunningForegroundService
                )
                // The stored state is written once per successful circle send. If every circle
                // fails, the next call still reports the older previous state. Example: stored
                // false, current true, all sends fail, so the next call again sends previous
                // false.
                if (success) {
                    Preferences.lastPublishedBatteryOptimizationState = batteryOptimizationCurrentState
                }
            } catch (e: AssertionError) {
                val ex = Exception(e.message)
                CrashlyticsManager.logException(ex)
                Logger.error(ex)
            } catch (e: Exception) {
                CrashlyticsManager.logException(e)
                Logger.error(e)
            }
        }
    }

    /**
     * Does nothing on devices from other manufacturers, or when no activity is active.
     */
    fun launchXiaomiAppPowerSavingModeScreen() {
        if (!Build.MANUFACTURER.equals(XIAOMI, true)) return

        try {
            // The intent targets an explicit vendor component. The app's package name and label
            // are passed so the vendor screen can show this app.
            app.activeActivity?.let { activity ->
                val intent = Intent()
                    .setComponent(
                        ComponentName(
                            "com.miui.powerkeeper",
                            "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"
                        )
                    )
                    .putExtra("package_name", activity.packageName)
                    .putExtra("package_label", Resources.getString(R.string.app_name))

                // Starting an activity whose component does not exist throws
                // ActivityNotFoundException. The surrounding catch turns that into a log entry
                // instead of a crash.
                activity.startActivity(intent)
            }
        } catch (e: Exception) {
            // The message includes e.cause rather than e.message, and the exception itself is
            // passed to the logger as well.
            Logger.error("Error when launch Xiaomi app power saving screen, cause: ${e.cause}", e)
        }
    }
}
