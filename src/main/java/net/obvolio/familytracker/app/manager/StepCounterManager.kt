/*
 * Tracks the day's walking steps from the device's step-counter sensor and turns them into step
 * reports for health storage. initialize runs once per registration: it needs activity-recognition
 * permission and at least one circle whose member config enables health-data sharing, and only
 * then does it register this object as the sensor listener. Each sensor event is then handled in
 * its own coroutine, one at a time under updateStepsMutex. The handler compares the counter with a
 * baseline kept both in stepsAtMidnight and in Preferences, and it publishes or stores steps once
 * more than 250 have built up. stopListening lets initialize register again.
 */
package net.obvolio.familytracker.app.manager

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.mqtt.MQTTForegroundService
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils

object StepCounterManager : SensorEventListener {

    /**
     * Number of steps above the baseline that must build up before anything is published or
     * stored; a difference of exactly 250 is still skipped.
     */
    private const val STEPS_COUNT_TO_UPDATE = 250
    private var sensorManager: SensorManager? = null
    private var stepCounter: Sensor? = null
    /**
     * Sensor counter value used as the baseline; 0 means unset, and the next event fills it in.
     */
    private var stepsAtMidnight = 0
    private var isInitialized = false
    private var totalSteps = 0
    /**
     * Serialises initialize so that two overlapping calls cannot both register the listener.
     */
    private val mutex = Mutex()
    /**
     * Serialises the event coroutines so that the baseline and the Preferences counters are read
     * and written by one event at a time.
     */
    private val updateStepsMutex = Mutex()

    fun initialize(context: Context) {
        if (isInitialized) return

        if (!PermissionManager.isActivityRecognitionPermissionGranted())
            return

        app.launch(Dispatchers.Main) {
            mutex.withLock {

                // Checked again under the lock because a second call may have passed the unlocked
                // check before the first one finished.
                if (isInitialized) return@launch
                if (currentUser == null || currentCircle == null) {
                    UserManager.initializeCurrentUserAndCircle()
                }

                var isDisabled = true

                // isDisabled stays true only if every circle has sharing off, and it also stays
                // true when there are no circles. A circle with no member record for the current
                // user ends initialize without registering.
                for (circle in CircleManager.getAllCirclesImmediately()) {
                    val circleMember = CircleMemberManager.getCircleMember(
                        currentUser!!,
                        circle
                    ) ?: return@launch

                    val memberConfig =
                        CircleMemberManager.getMemberConfigImmediately(circleMember)
                    isDisabled = isDisabled && !memberConfig.healthDataSharingEnabled
                }

                if (isDisabled) return@launch

                sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                stepCounter = sensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)

                val stepsDataAtMidnight = Preferences.stepsAtMidnight
                stepsAtMidnight = stepsDataAtMidnight?.first ?: 0

                // A stored date that differs from today means the day has changed. The current
                // day's unpublished steps move to yesterday, today's count goes to zero, and the
                // baseline is cleared.
                if (stepsDataAtMidnight?.second != getCurrentDate()) {
                    Preferences.unpublishedYesterdaySteps =
                        Preferences.unpublishedCurrentDaySteps
                    Preferences.unpublishedCurrentDaySteps = 0L

                    restMidnight()
                }

                stepCounter?.let {
                    sensorManager?.registerListener(
                        this@StepCounterManager,
                        it,
                        SensorManager.SENSOR_DELAY_UI
                    )
                }

                isInitialized = true
            }
        }
    }

    override fun onSensorChanged(event: SensorEvent?) {
        val sensorType = event?.sensor?.type
        // The values are copied before the coroutine starts, because Android may reuse the event
        // object after this callback returns.
        val eventValues = event?.values?.clone()
        app.launch {
            updateStepsMutex.withLock {
                if (eventValues == null) return@launch

                val type = sensorType ?: return@launch
                if (type == Sensor.TYPE_STEP_COUNTER) {
                    try {
                        val stepsDataAtMidnight = Preferences.stepsAtMidnight
                        if (stepsDataAtMidnight?.second != getCurrentDate()) {
                            Preferences.unpublishedYesterdaySteps =
                                Preferences.unpublishedCurrentDaySteps
                            Preferences.unpublishedCurrentDaySteps = 0L

                            restMidnight()
                        }

                        val stepsSinceBoot = eventValues[0].toInt()

                        // Example: the first reading after a reset is 10,000, so the baseline
                        // becomes 10,000. A later reading of 10,300 then gives totalSteps of 300.
                        if (stepsAtMidnight == 0) {
                            stepsAtMidnight = stepsSinceBoot
                            Preferences.stepsAtMidnight =
                                Pair(stepsAtMidnight, getCurrentDate())
                        }

                        totalSteps = stepsSinceBoot - stepsAtMidnight

                        // A counter below the baseline, for example after a reboot resets the
                        // sensor count, clears the baseline so the next event sets a new one.
                        if (totalSteps < 0) {
                            restMidnight()
                            return@launch
                        }

                        if (totalSteps <= STEPS_COUNT_TO_UPDATE)
                            return@launch

                        // For totalSteps of 300 this gives 345.0.
                        val stepsSinceLastUpdate = totalSteps * 1.15 // + 15%

                        val updatedUnpublishedCurrentDaySteps =
                            Preferences.unpublishedCurrentDaySteps
                        val updatedYesterdaySteps = Preferences.unpublishedYesterdaySteps

                        MQTTForegroundService.start()

                        // With a network, today's unpublished count plus the new batch is
                        // upserted, and yesterday's count is sent as well if it is non-zero.
                        // Without a network, the batch is added to today's unpublished count in
                        // Preferences.
                        when {
                            NetworkUtils.isNetworkAvailable() -> {
                                HealthManager.upsertSteps((updatedUnpublishedCurrentDaySteps + stepsSinceLastUpdate))

                                if (updatedYesterdaySteps != 0L) {
                                    HealthManager.upsertSteps(updatedYesterdaySteps.toDouble(), true)
                                }
                            }
                            else -> {
                                Preferences.unpublishedCurrentDaySteps =
                                    updatedUnpublishedCurrentDaySteps + stepsSinceLastUpdate.toLong()
                            }
                        }

                        /*********************************************************************************/
                        /** Debug                                                                   **/
                        NotificationsManager.showDebugNotification(
                            "unpublishedSteps",
                            "$updatedUnpublishedCurrentDaySteps"
                        )

                        NotificationsManager.showDebugNotification(
                            "unpublishedYesterdayDaySteps",
                            "$updatedYesterdaySteps"
                        )
                        /*********************************************************************************/

                        restMidnight()

                        // Holds updateStepsMutex for 200 ms after each handled batch, so events
                        // that are already queued wait at least that long.
                        delay(200L)
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }
        }
    }

    /**
     * Clears the baseline and stamps it with today's date. After a publish, this makes the next
     * event's reading the starting point for the next batch.
     */
    private fun restMidnight() {
        stepsAtMidnight = 0
        Preferences.stepsAtMidnight =
            Pair(stepsAtMidnight, getCurrentDate())
    }

    /**
     * Accuracy changes are ignored.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    /**
     * isInitialized is cleared so that a later initialize call can register the listener again.
     */
    fun stopListening() {
        sensorManager?.unregisterListener(this)
        isInitialized = false
    }

    /**
     * Today's key in yyyy-MM-dd form, taken from TimelineManager's date when one is set and from
     * the current time otherwise. The day-change checks compare it with the stored date.
     */
    private fun getCurrentDate(): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return dateFormat.format(TimelineManager.getDate() ?: Date())
    }
}
