/*
 * Labels a chart axis by truncating the value to an index into monthStartDays and showing that
 * timestamp's day number.
 */
package net.obvolio.familytracker.view.customview

import com.github.mikephil.charting.formatter.ValueFormatter
import net.obvolio.familytracker.util.DateUtils

class DayNumberFormatter(private val monthStartDays: List<Long>) : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        return DateUtils.getDayNumber(monthStartDays[value.toInt()]).toString()
    }
}
