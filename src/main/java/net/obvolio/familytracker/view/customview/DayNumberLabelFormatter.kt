/*
 * Labels a chart axis with day numbers, taking each value as seconds after the first month start;
 * a label equal to lastLabel becomes empty.
 */
package net.obvolio.familytracker.view.customview

import com.github.mikephil.charting.formatter.ValueFormatter
import net.obvolio.familytracker.util.DateUtils

class DayNumberLabelFormatter(private val monthStartDays: List<Long>, private val lastLabel: String) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String =
            DateUtils.getDayNumber(monthStartDays.first() + (value * 1000).toLong()).toString().let { currLabel ->
                if (currLabel == lastLabel) "" else currLabel
            }
}
