/*
 * Turns an x value into a short day name by truncating it to an index into the list of day start
 * times.
 */
package net.obvolio.familytracker.view.customview

import com.github.mikephil.charting.formatter.ValueFormatter

import net.obvolio.familytracker.util.DateUtils

class DayNameFormatter(
    private val lastSevenStartDays: List<Long>
) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        val millis = lastSevenStartDays[value.toInt()]
        return DateUtils.getShortDayNameFromMillis(millis)
    }
}
