/*
 * Collects the start and end date-time of a sleep session. Tapping either field opens a date
 * picker and then a time picker. Each picked `Calendar` is checked against the other bound, then
 * stored and shown formatted, and once both bounds are set the save button becomes enabled.
 * `initView` must be called to attach the save handler, which rejects sessions longer than 20
 * hours and passes both instants as epoch milliseconds to the caller's callback.
 */
package net.obvolio.familytracker.view.customview

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.Toast
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.databinding.SleepSessionEnterDatatLayoutBinding
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class SleepSessionEnteringValueCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    LinearLayout(context, attrs, defStyle) {

    private val binding = SleepSessionEnterDatatLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private var startDateCalendar: Calendar? = null
    private var endDateCalendar: Calendar? = null

    init {
        binding.startDateTextView.setOnClickListener {
            // If the picked start is equal to or later than the stored end, a toast is shown and
            // the previous start is kept. For example, with an end of 07:00, a start of 07:00 is
            // rejected.
            showDateTimePicker {
                endDateCalendar?.let { calendar ->
                    if (it.time.time >= calendar.time.time) {
                        Toast.makeText(context, R.string.start_date_big_than_end_date_warning, Toast.LENGTH_LONG)
                            .show()
                        return@showDateTimePicker
                    }
                }

                this@SleepSessionEnteringValueCustomView.startDateCalendar = it
                binding.startDateTextView.text = DateUtils.formatDateTimeWithHours(it.timeInMillis)

                // Enabling happens only here; nothing in this view disables the save button again.
                if (startDateCalendar != null && endDateCalendar != null) {
                    binding.saveButton.isEnabled = true
                }
            }
        }

        binding.endDateTextView.setOnClickListener {
            showDateTimePicker {
                startDateCalendar?.let { calendar ->
                    if (calendar.time.time >= it.time.time) {
                        Toast.makeText(context, R.string.start_date_big_than_end_date_warning, Toast.LENGTH_LONG)
                            .show()
                        return@showDateTimePicker
                    }
                }

                this@SleepSessionEnteringValueCustomView.endDateCalendar = it
                binding.endDateTextView.text = DateUtils.formatDateTimeWithHours(it.timeInMillis)

                if (startDateCalendar != null && endDateCalendar != null) {
                    binding.saveButton.isEnabled = true
                }
            }
        }
    }

    fun initView(saveAction: (startDate: Long, endDate: Long) -> Unit) {
        try {
            binding.saveButton.setOnClick {
                // This check guards against tapping save before both bounds are set, because the
                // button is only a visual gate.
                if (startDateCalendar != null && endDateCalendar != null) {
                    val startDate = startDateCalendar!!
                    val endDate = endDateCalendar!!
                    // `DateUtils` expresses the gap in hours. For example, 22:00 to 19:00 the next
                    // day gives 21, which is over 20 and is refused; exactly 20 passes, because
                    // the test is a strict greater-than.
                    val dateDiff = DateUtils.getDateDiff(startDate.time, endDate.time, TimeUnit.HOURS)
                    // Check if sleep diff not overflow 20 hours
                    if (dateDiff > 20) {
                        Toast.makeText(context, "You can't sleep more than 20 hours in day", Toast.LENGTH_LONG).show()
                        return@setOnClick
                    }
                    // Both bounds are handed over as epoch milliseconds taken from each
                    // `Calendar`'s `Date`.
                    saveAction(startDate.time.time, endDate.time.time)
                } else {
                    Toast.makeText(context, R.string.enter_start_and_end_date, Toast.LENGTH_LONG).show()
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private fun showDateTimePicker(dateTimeSelected: (calendar: Calendar) -> Unit) {
        // A new `Calendar` is created on each call, so both pickers open at the current moment and
        // a later pick never changes a calendar that is already stored.
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            context,
            { _, year, month, dayOfMonth ->
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                // The time picker appears only after a date is confirmed. Cancelling either dialog
                // never calls `dateTimeSelected`, so the stored state is unchanged.
                val timePickerDialog = TimePickerDialog(
                    context,
                    { _, hourOfDay, minute ->
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                        calendar.set(Calendar.MINUTE, minute)

                        dateTimeSelected(calendar)
                    },
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    true // 24 Hours mode
                )

                timePickerDialog.show()
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )

        // Allow picking from one day before the timeline date
        datePickerDialog.datePicker.minDate = (TimelineManager.getDate()?.time ?: Date().time) - 86400000L
        // The upper limit is the timeline date itself, or now when `TimelineManager` returns null,
        // so the selectable window is the 24 hours (86400000 ms) ending at that instant.
        datePickerDialog.datePicker.maxDate = (TimelineManager.getDate() ?: Date()).time

        datePickerDialog.show()
    }
}
