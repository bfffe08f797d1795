/*
 * Labels a line chart's x axis, reading each value as seconds after the first month start and
 * choosing times or day numbers from the visible range.
 */
package net.obvolio.familytracker.view.customview

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.formatter.ValueFormatter
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

class MonthLabelFormatter(private val lineChart: LineChart, private val monthStartDays: List<Long>) : ValueFormatter() {
    /**
     * This carries across calls, so the output depends on call order; it changes only when a
     * non-empty label is returned.
     */
    var lastLabel: String? = null

    override fun getFormattedValue(value: Float): String {
        val lowestVisibleX = lineChart.lowestVisibleX

        // Less than a day visible: show times instead of day numbers
        return if (lineChart.highestVisibleX - lowestVisibleX < 24 * 60 * 60) {
            DateUtils.formatTime(monthStartDays.first() + (value * 1000).toLong())
        } else {
            val currLabel = DateUtils.getDayNumber(monthStartDays.first() + (value * 1000).toLong()).toString()
            // Consecutive values on day 5 give "5" and then "", so each day is labeled once.
            val newLabel = if (currLabel == lastLabel) "" else currLabel
            if (newLabel.isNotNullNorEmpty()) lastLabel = newLabel
            Logger.debug("DDDDD", "label:$lastLabel")
            return newLabel
        }
    }
}
