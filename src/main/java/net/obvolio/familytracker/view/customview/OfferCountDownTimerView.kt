/*
 * Shows how long an offer has left as hours, minutes and seconds, and ticks it down once a second.
 * init compares the TimelineManager date with the offer end date. With 30 seconds or less left, it
 * hides the digits and shows a fixed string instead. Otherwise it fills the three digit fields and
 * starts countDown. From then on, the digit TextViews are the countdown's only state: each tick
 * parses them, decrements them and writes them back.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.core.view.updateLayoutParams
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.CountDownTimerLayoutBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import android.widget.LinearLayout
import java.util.Date
import java.util.concurrent.TimeUnit

class OfferCountDownTimerView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attributes, defStyleAttr) {
    private val binding: CountDownTimerLayoutBinding =
        CountDownTimerLayoutBinding.inflate(context.inflater, this, true)

    fun init(offerEndDate: Date) {
        try {
            // With no current date from TimelineManager, the whole view is hidden and nothing else
            // runs.
            val currentUtcDate = TimelineManager.getDate() ?: return binding.root.hide()

            val secondsLeft = DateUtils.getDateDiff(currentUtcDate, offerEndDate, TimeUnit.SECONDS)
            // At 30 seconds or less, the digit and separator views are hidden. The end text is
            // widened to a fixed 250 dp with weight 0, so it no longer shares the row by weight.
            if (secondsLeft <= 30) {
                binding.hoursTextView.hide()
                binding.minutesTextView.hide()
                binding.secondTextView.hide()
                binding.points1TextView.hide()
                binding.points2TextView.hide()
                binding.offerEndTextView.text = Resources.getString(R.string.one_time)

                binding.offerEndTextView.apply {
                    updateLayoutParams<LinearLayout.LayoutParams> {
                        width = 250.dpToPixels().toInt()
                        weight = 0f
                    }
                }
            } else {

                // Each unit comes from its own difference. For differences of 3725 s, 62 min and 1
                // h, the fields read 01, 02 and 05.
                val second = secondsLeft % 60
                val minute = DateUtils.getDateDiff(
                    currentUtcDate,
                    offerEndDate,
                    TimeUnit.MINUTES
                ) % 60
                // Hours are not wrapped, so more than 99 hours shows three or more digits. Values
                // below 10 get a leading zero.
                val hour = DateUtils.getDateDiff(
                    currentUtcDate,
                    offerEndDate,
                    TimeUnit.HOURS
                )

                binding.hoursTextView.text = if (hour > 9) hour.toString() else ("0$hour")
                binding.minutesTextView.text =
                    if (minute > 9) minute.toString() else ("0$minute")
                binding.secondTextView.text =
                    if (second > 9) second.toString() else ("0$second")
                countDown()
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private fun countDown() {
        // A duration of Long.MAX_VALUE means onFinish is not reached in practice. The countdown
        // ends by the tick logic leaving the fields at zero.
        object : CountDownTimer(Long.MAX_VALUE, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                try {
                    // If any field holds non-numeric text, toInt throws, and that tick is only
                    // logged.
                    var second = binding.secondTextView.text.toString()
                        .toInt()
                    var minute = binding.minutesTextView.text.toString()
                        .toInt()
                    var hour = binding.hoursTextView.text.toString()
                        .toInt()
                    // Countdown finished, keep showing zeros
                    if (second == 0 && minute == 0 && hour == 0) return
                    // A zero second borrows, as 60 becomes 59. For example, 00:04:00 becomes
                    // 00:04:59.
                    if (second == 0) second = 60
                    if (second != 1) {
                        second -= 1
                        if (second < 10) {
                            binding.secondTextView.text = "0$second"
                        } else {
                            binding.secondTextView.text = "$second"
                        }
                    } else {
                        // The minute is decremented on the same tick that takes seconds from 01 to
                        // 00. For example, 00:05:01 becomes 00:04:00.
                        binding.secondTextView.text = "00"
                        if (minute == 0) minute = 60
                        // On the last minute with no hours left, both fields end at 00. Every
                        // later tick then returns at the all-zero check.
                        if (minute == 1 && hour == 0) {
                            binding.minutesTextView.text = "00"
                            return
                        }
                        if (minute != 1) {
                            minute -= 1
                            if (minute < 10) {
                                binding.minutesTextView.text = "0$minute"
                            } else {
                                binding.minutesTextView.text = "$minute"
                            }
                        } else {
                            binding.minutesTextView.text = "00"
                            // When minutes reach 00 and hours are already zero, nothing is left to
                            // borrow from.
                            if (hour == 0) return
                            if (hour != 1) {
                                hour -= 1
                                if (hour < 10) {
                                    binding.hoursTextView.text = "0$hour"
                                } else {
                                    binding.hoursTextView.text = "$hour"
                                }
                            } else {
                                binding.hoursTextView.text = "00"
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }

            /**
             * Left empty because the timer's duration means it does not finish on its own.
             */
            override fun onFinish() {}
        }.start()
    }
}
