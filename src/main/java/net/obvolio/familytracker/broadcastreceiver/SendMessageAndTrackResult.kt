/*
 * Sends one event through DataStreamSender, backing off first when the previous send failed, then
 * updates the shared failure counter and last-send flag and returns the result.
 */
package net.obvolio.familytracker.broadcastreceiver

import android.content.Intent
import java.util.Date
import kotlin.math.min
import kotlin.math.pow
import kotlinx.coroutines.delay
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils

internal suspend fun sendMessageAndTrackResult(
    eventIntent: Intent,
    canSkipRunningForegroundService: Boolean,
    time: Long,
    message: String,
    isDataNeededToSendAgain: Boolean,
    circleId: String?
) = run {
    // Waits only after a failed send with network available: 0 failures gives 500 ms, 2 gives 1125
    // ms, and from 11 failures on the 30000 ms cap applies.
    if (!DataStreamSender.isSentLastEvent && NetworkUtils.isNetworkAvailable()) {
        // Exponential back-off after failed sends, capped at 30 seconds
        val waitingTime = min((1.5f.pow(DataStreamSender.numberOfFailedEventSend.toFloat()) * 500.0).toLong(), 30000L)
        delay(waitingTime)
    }

    val isMQTTMessageSentSuccessFully = DataStreamSender.sendInternal(eventIntent, canSkipRunningForegroundService)
    //============ Logs
    if (isMQTTMessageSentSuccessFully) {
        DataStreamSender.numberOfFailedEventSend = 0

        Logger.debug("\uD83D\uDCE4 Message sent: ${Date(time)},$message, resend = $isDataNeededToSendAgain, circleId = $circleId")
    } else {
        DataStreamSender.numberOfFailedEventSend += 1

        Logger.debug("\uD83D\uDCE4 ❌ Message fails to send: ${Date(time)},$message, resend = $isDataNeededToSendAgain, circleId = $circleId")
    }

    // The next call reads this flag to decide whether to back off.
    DataStreamSender.isSentLastEvent = isMQTTMessageSentSuccessFully
    return@run isMQTTMessageSentSuccessFully
}
