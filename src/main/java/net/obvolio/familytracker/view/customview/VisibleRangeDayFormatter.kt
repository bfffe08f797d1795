/*
 * Labels line chart x values, where each value counts seconds after the first stored day start.
 * When less than a day is visible, each label is a clock time. Otherwise it is a short day name,
 * and a name equal to the last non-empty label is blanked, so the result depends on the order of
 * calls.
 */
package net.obvolio.familytracker.view.customview

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.formatter.ValueFormatter

import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

class VisibleRangeDayFormatter(
    private val lineChart: LineChart,
    private val lastSevenStartDays: List<Long>
) : ValueFormatter() {
    /**
     * Most recent non-empty day name. It is never reset, so it carries over between redraws.
     */
    var lastLabel: String? = null

    override fun getFormattedValue(value: Float): String {
        val minVisibleX = lineChart.lowestVisibleX
        val maxVisibleX = lineChart.highestVisibleX

        val xRange = maxVisibleX - minVisibleX

        // Less than one day (in seconds) visible: show times instead of day names
        return if (xRange < 86400.0F) {
            // Seconds become milliseconds before the add, so a value of 3600 gives one hour after
            // the first day start.
            DateUtils.formatTime(lastSevenStartDays.first() + ((1000L * value).toLong()))
        } else {
            val dayMilliseconds = (1000L * value).toLong()
            val millis = lastSevenStartDays.first() + dayMilliseconds
            var day = DateUtils.getShortDayNameFromMillis(millis)

            if (day == lastLabel)
                day = ""

            if (day.isNotNullNorEmpty())
                lastLabel = day

            Logger.debug("DDDDD", "label:${lastLabel}")

            day
        }
    }
}
