/*
 * Builds a CountDownTimer that forwards its tick and finish callbacks to lambdas, and exposes the
 * current thread's stack trace as a single string.
 */
package net.obvolio.familytracker.extension

import android.os.CountDownTimer

fun createCountDownTimer(
    millisInFuture: Long,
    countDownInterval: Long,
    onTick: (Long) -> Unit,
    onFinish: () -> Unit,
): CountDownTimer {
    return object : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            onFinish.invoke()
        }

        override fun onTick(millisUntilFinished: Long) {
            onTick.invoke(millisUntilFinished)
        }
    }
}

/**
 * The first three frames are skipped, and the rest are joined with an arrow separator.
 */
val stackTrace: String
    get() = Thread.currentThread().stackTrace
        .filterIndexed { index, _ -> index > 2 }
        .joinToString(separator = "------------->")
