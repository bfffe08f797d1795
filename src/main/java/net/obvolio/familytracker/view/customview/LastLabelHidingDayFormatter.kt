package net.obvolio.familytracker.view.customview

import com.github.mikephil.charting.formatter.ValueFormatter

import net.obvolio.familytracker.util.DateUtils

class LastLabelHidingDayFormatter(
    private val lastSevenStartDays: List<Long>,
    private val lastLabel: String
) : ValueFormatter() {
    // The x value is an offset in seconds from the first day
    override fun getFormattedValue(value: Float): String {
        // For example, value 86400 gives 86,400,000 ms, one day after the first start. An empty
        // list throws on first().
        val dayMilliseconds = (1000L * value).toLong()
        val millis = lastSevenStartDays.first() + dayMilliseconds
        val day = DateUtils.getShortDayNameFromMillis(millis)

        // A label equal to lastLabel is blanked.
        return if (day == lastLabel) "" else day
    }
}
