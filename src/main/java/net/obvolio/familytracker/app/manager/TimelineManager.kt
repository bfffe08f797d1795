/*
 * Converts SystemClock elapsed-realtime readings into UTC dates using the saved TimeData anchor:
 * utc = elapsed − anchor.systemClock + anchor.utcTime. Because elapsed realtime restarts at boot,
 * calculateAndSaveTimeDataAfterBoot rebuilds the anchor from the wall-clock change since the last
 * save. Until that happens, or while elapsed realtime is below the anchor, getDate returns null.
 * An anchor older than five days triggers a config pull and a crash report, but a date is still
 * returned.
 */
package net.obvolio.familytracker.app.manager

import android.os.SystemClock
import java.util.Date
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.client.AppConfigApiClient
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

object TimelineManager {

    /**
     * Example: saved unixTime 1,000,000 and utcTime 990,000, with a current wall clock of
     * 1,060,000, give a diff of 60,000 and a new utcTime of 1,050,000, anchored at the current
     * elapsedRealtime. When Preferences reports a time change without a new app config, both the
     * anchor and the restart flag stay untouched.
     */
    fun calculateAndSaveTimeDataAfterBoot() {
        val lastRegisteredTimeData = Preferences.lastRegisteredTimeData ?: return
        if (!Preferences.isUserChangedTimeWithoutGettingAppConfig()) {
            val newUnixTime = System.currentTimeMillis()
            val diffInTimeTillRestartDevice = newUnixTime - lastRegisteredTimeData.unixTime
            val newUtcDate = lastRegisteredTimeData.utcTime + diffInTimeTillRestartDevice
            val newTimeData = TimeData(
                systemClock = SystemClock.elapsedRealtime(),
                unixTime = newUnixTime,
                utcTime = newUtcDate,
            )
            Logger.debug(
                "TimeData re-caluclated after boot\nThe previous values was: $lastRegisteredTimeData\nThe new values is: $newTimeData"
            )
            Preferences.setTimeData(newTimeData)

            // Clearing this flag is what lets getDate return dates again.
            Preferences.setSystemClockRestartedWithoutGettingNewTimeData(false)
        }
    }

    fun getDate(
        elapsedRealTimeNanos: Long,
    ): Date? {
        val lastRegisteredTimeData = Preferences.lastRegisteredTimeData ?: return null
        return getDate(elapsedRealTimeNanos, lastRegisteredTimeData)
    }

    private fun getDate(
        elapsedRealTimeNanos: Long,
        timeData: TimeData,
    ): Date? {
        if (Preferences.isSystemClockRestartedWithoutGettingNewTimeData()) {
            return null
        }

        if (isElapsedRealtimeDecreased()) {
            return null
        }

        // Converts nanoseconds to milliseconds so the value matches systemClock.
        val elapsedRealTime = elapsedRealTimeNanos / 1000000
        // Example: with anchor systemClock 1,000 ms, an elapsed time of 432,001,001 ms exceeds
        // 1,000 + 432,000,000 and triggers the pull and the report.
        if (elapsedRealTime > timeData.systemClock + 5.days.inWholeMilliseconds) {
            app.launch {
                try {
                    AppConfigApiClient.pullConfigurations()
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
            CrashlyticsManager.logException(Exception("The new elapsed real time bigger than last saved  elapsed real time by five days"))
        }

        // Example: elapsed 50,000, systemClock 20,000 and utcTime 1,700,000,000,000 give
        // 1,700,000,030,000.
        val newUtcDate = elapsedRealTime - timeData.systemClock + timeData.utcTime
        return Date(newUtcDate)
    }

    fun getDate(
        timeData: TimeData? = Preferences.lastRegisteredTimeData
    ): Date? {
        if (timeData == null) {
            return null
        }
        return getDate(SystemClock.elapsedRealtimeNanos(), timeData)
    }

    /**
     * Elapsed realtime counts from boot, so a value below the anchor means the anchor was saved
     * before the last reboot. Returns false when no anchor exists.
     */
    fun isElapsedRealtimeDecreased(): Boolean {
        val lastRegisteredTimeData = Preferences.lastRegisteredTimeData ?: return false
        return SystemClock.elapsedRealtime() < lastRegisteredTimeData.systemClock
    }
}
