package net.obvolio.familytracker.app.manager

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import java.util.Date
import kotlin.math.abs
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.BatteryState
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.DataStreamSender
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.StreamEvent
import net.obvolio.familytracker.util.Logger

/**
 * A class to handle battery-related events or state-changes
 *
 */

object BatteryStateManager {
    // if battery difference is more than this value publish battery-update event
    private const val PUBLISH_BATTERY_STATE_UPDATES_QUANTIZATION = 4

    // if battery difference is at least this value store it as the last battery state
    private const val LOCALE_BATTERY_STATE_UPDATES_QUANTIZATION = 1

    // when battery state reaches to this value is called low battery
    private const val LOW_BATTERY_LEVEL = 20

    // We want to monitor the battery state marginally frequent than the normal updates that we are
    // sending to other family member. Also, add a quantization to limit battery level updates which can have
    // a small difference (lower than 5 % for now). If the battery state is `low` we send a `battery-low`
    // event.
    private fun onBatteryStateChanged(batteryState: BatteryState, canSkipRunningForegroundService: Boolean = false) {

        // get last battery state from app memory
        val lastBatteryState = Preferences.getLastBatteryState()
        // Both previous values are read before the overwrite below, so every threshold check in
        // this method compares the new reading against the state from before this change.
        val upstreamedBatteryLevel = Preferences.getUpstreamedBatteryLevel()

        // override the battery state in app memory
        Preferences.setLastBatteryState(batteryState)

        // These coroutines are launched without waiting, so their order relative to each other is
        // not fixed.
        app.launch {

            // re-initialize current-user && current-circle if it is null
            if (currentUser == null || currentCircle == null) {
                UserManager.initializeCurrentUserAndCircle()
                Logger.debug("re-initialized current user and current circle because they are null")
            }

            // update current user's battery status in all his active circles
            currentUser?.run {
                CircleManager.executeOnAllActiveCircles {
                    MemberStateManager.update(
                        userId = id,
                        circleId = it.id,
                        batteryLevel = batteryState.level,
                        batteryCharging = batteryState.charging
                    )
                }
            }
        }

        Logger.debug("inside onBatteryStateChanged = $batteryState")

        // post update to server when there is a noticeable change on user's battery level
        app.launch {
            // Publishes when the change exceeds 4 points. From an upstreamed 50, a reading of 46
            // differs by 4 and is not sent, while 45 is. A charging flip or first reaching 100 is
            // sent regardless of the difference.
            if (upstreamedBatteryLevel == null
                || abs(upstreamedBatteryLevel.level - batteryState.level) > PUBLISH_BATTERY_STATE_UPDATES_QUANTIZATION
                || (batteryState.level == 100 && upstreamedBatteryLevel.level != 100) // notify when the level reaches 100
                || upstreamedBatteryLevel.charging != batteryState.charging // cover the case where charging state has changed without any change in battery level
            ) {
                // lowBattery is left null, so this always sends BATTERY_STATE_UPDATED. On a drop
                // to low, the BATTERY_LOW publish below can also be sent.
                publishBatteryStateChangesToAllCircles(canSkipRunningForegroundService = canSkipRunningForegroundService)
            }
        }

        // Update background location updates request when the battery is no longer low
        if (lastBatteryState != null && lastBatteryState.level <= LOW_BATTERY_LEVEL && batteryState.level > LOW_BATTERY_LEVEL)
            // Runs only when the level rises from 20 or lower to above 20.
            app.launch {
                LocationManager.updateBackgroundLocationUpdatesRequest()
            }

        // battery level has just dropped to LOW_BATTERY_LEVEL or below
        if ((lastBatteryState != null && lastBatteryState.level > LOW_BATTERY_LEVEL || upstreamedBatteryLevel != null && upstreamedBatteryLevel.level > LOW_BATTERY_LEVEL) &&
            batteryState.level <= LOW_BATTERY_LEVEL
        ) {
            // update background location updates request because battery state has changed
            app.launch {
                // Reached when either the stored or the upstreamed level was above 20 and the new
                // level is 20 or lower, e.g. 21 to 20. The request update runs before the
                // BATTERY_LOW publish in the same coroutine.
                LocationManager.updateBackgroundLocationUpdatesRequest()

                publishBatteryStateChangesToAllCircles(
                    lowBattery = true,
                    canSkipRunningForegroundService = canSkipRunningForegroundService
                )
            }
        }
    }

    suspend fun publishBatteryStateChangesToAllCircles(
        lowBattery: Boolean? = null,
        canSkipRunningForegroundService: Boolean = false
    ) {
        try {
            CircleManager.executeOnAllCircles { circle ->
                publishBatteryStateChanges(circle, lowBattery, canSkipRunningForegroundService)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    suspend fun publishBatteryStateChanges(
        circle: Circle,
        lowBattery: Boolean?,
        canSkipRunningForegroundService: Boolean = false
    ) {

        // Locked circles return before any logging or sending.
        if (circle.isLocked()) return // no battery updates are sent to locked circles
        coroutineScope {
            try {
                // With no date or no stored state, nothing is sent and no error is logged.
                val date: Date = TimelineManager.getDate() ?: return@coroutineScope
                // The payload takes its level and charging flag from this stored state, not from a
                // parameter. onBatteryStateChanged stores the new reading before launching, so the
                // new values are sent.
                val lastBatteryState = Preferences.getLastBatteryState() ?: return@coroutineScope
                // check if the phone have restarted without getting new time data
                CrashlyticsManager.log("System clock restarted = ${Preferences.isSystemClockRestartedWithoutGettingNewTimeData()}")
                // check if the user has manually changed the time
                CrashlyticsManager.log("Time changed by user = ${Preferences.isUserChangedTimeWithoutGettingAppConfig()}")

                try {

                    // send current date to Crashlytics
                    CrashlyticsManager.log("Current Date when sending battery low or battery state update event is: $date")
                } catch (e: AssertionError) {
                    CrashlyticsManager.logException(java.lang.Exception(e.message))
                }

                // get the last registered time data from preferences
                val timeData = Preferences.getLastRegisteredTimeData()
                val systemClock = timeData?.systemClock
                val utcTime = timeData?.utcTime
                val unixTime = timeData?.unixTime

                // send the time data to Crashlytics
                CrashlyticsManager.log("TimeData is:" + "1- System clock = $systemClock \n 2- UTC time= $utcTime \n 3- Unix time = $unixTime")
                CrashlyticsManager.log("SystemClock: ${SystemClock.elapsedRealtime()}")

                // Null and false both give BATTERY_STATE_UPDATED.
                val eventType = if (lowBattery == true) MQTTEventType.BATTERY_LOW
                else MQTTEventType.BATTERY_STATE_UPDATED

                // Without a current user, nothing is sent.
                currentUser?.run {
                    val customData = mutableMapOf(
                        "batteryLevel" to lastBatteryState.level,
                        "batteryCharging" to lastBatteryState.charging,
                        "userName" to fullName
                    )

                    val streamEvent = StreamEvent.createMessageData(eventType = eventType, payload = customData)

                    val action = eventType.namespace.localBroadcastActionName()

                    // The timeline date is passed as the event's timestamp.
                    DataStreamSender.send(
                        action,
                        id,
                        circle.id,
                        eventType,
                        date.time, // set it as data creation time as well
                        null,
                        null,
                        streamEvent,
                        canSkipRunningForegroundService = canSkipRunningForegroundService
                    )

                }
            } catch (e: AssertionError) {
                // AssertionError is an Error, not an Exception, so it needs its own catch. It is
                // rewrapped so both loggers receive an Exception.
                CrashlyticsManager.logException(java.lang.Exception(e.message))
                Logger.error(java.lang.Exception(e.message))
                return@coroutineScope
            } catch (e: Exception) {
                CrashlyticsManager.logException(e)
                Logger.error(e)
                return@coroutineScope
            }
        }
    }

    fun checkAndUpdateBatteryStatus(canSkipRunningForegroundService: Boolean = false) {
        val lastBatteryState = Preferences.getLastBatteryState()
        // Without a sticky battery intent, no state is stored or published.
        val expectedBatteryLevel: Int = getCurrentBatteryLevel() ?: return // if failed abort
        val expectedCharging: Boolean = isDeviceCharging()

        // With a quantization of 1, any one-point change (57 to 56) or a charging flip passes this
        // check. The coarser publish threshold is applied later.
        if (lastBatteryState == null || abs(lastBatteryState.level - expectedBatteryLevel) >= LOCALE_BATTERY_STATE_UPDATES_QUANTIZATION || expectedCharging != lastBatteryState.charging) {
            onBatteryStateChanged(
                BatteryState(
                    expectedBatteryLevel,
                    expectedCharging
                ),
                canSkipRunningForegroundService = canSkipRunningForegroundService
            )
        }
    }

    /** Gets battery level */
    private fun getCurrentBatteryLevel(): Int? {
        // Registering a null receiver only returns the sticky ACTION_BATTERY_CHANGED intent and
        // registers nothing. The overload with an export flag exists from API 33.
        val batteryStatusIntent: Intent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(
                null,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            app.registerReceiver(
                null,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            )
        }
        // A missing EXTRA_LEVEL yields 0, not null. Null comes only when no sticky intent exists.
        return batteryStatusIntent
            ?.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
    }

    /** Checks whether the device is charging or fully charged */
    private fun isDeviceCharging(): Boolean {
        val filter: IntentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val batteryState: Intent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(
                null,
                filter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            app.registerReceiver(
                null,
                filter
            )
        }
        // Without an intent or a status extra the status becomes -1, which counts as not charging.
        val status = batteryState?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1

        // A full battery counts as charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
            status == BatteryManager.BATTERY_STATUS_FULL
    }

    fun isBatteryNotChargingAndLow(): Boolean {
        val lastBatteryState = Preferences.getLastBatteryState() ?: return false

        // A charging device is never treated as low, whatever its level.
        if (lastBatteryState.charging) return false

        val lastBatteryLevel = lastBatteryState.level

        // The fresh reading is preferred, and the stored level is used only when it is
        // unavailable.
        val isLowBatteryForWorkerJob =
            (getCurrentBatteryLevel() ?: lastBatteryLevel) <= LOW_BATTERY_LEVEL

        return isLowBatteryForWorkerJob // but not charging
    }

    fun isBatteryOptimizationOn(context: Context? = null): Boolean {
        val currentContext: Context = context ?: app
        val powerManager = currentContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        // True means the app is not exempt from battery optimizations.
        return !powerManager.isIgnoringBatteryOptimizations(currentContext.applicationContext.packageName)
    }
}
