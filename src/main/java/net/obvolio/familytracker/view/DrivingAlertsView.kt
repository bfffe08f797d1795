/*
 * Shows a week of driving violations as per-type totals plus a grouped bar chart with one group
 * per weekday. The constructor inflates the layout into this view and styles the chart once.
 * updateData then splits the events into rapid accelerations, hard braking and speed-limit events,
 * writes each count to the report text views, and rebuilds the chart data, axes and grouping on
 * every call. Chart data must be assigned before the bar width, group width and groupBars calls,
 * because those read barChart.barData.
 */
package net.obvolio.familytracker.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter

import java.util.Date

import kotlin.math.roundToInt

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.HistoryEvent
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.DrivingAlertsViewBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.localizeNumberFromEnglishToArabic
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.util.DateUtils

class DrivingAlertsView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) :
    RelativeLayout(context, attributeSet, defStyle) {

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this
     * RelativeLayout right away.
     */
    private val _binding = DrivingAlertsViewBinding.inflate(context.inflater, this, true)
    val binding get() = _binding
    val barChart: BarChart
    val violationsView: LinearLayout

    init {
        barChart = _binding.barGraph
        violationsView = _binding.driveEventsReportIncluder.driveViolationsParentView
        with(barChart) {
            setTouchEnabled(false)
            description.isEnabled = false
            legend.isEnabled = false
            xAxis.setDrawGridLines(false)
            // The right axis keeps no grid, labels or visible line, so only the left axis shows
            // the count scale.
            with(axisRight) {
                setDrawGridLines(false)
                setDrawLabels(false)
                setAxisLineColor(Resources.getColor(R.color.transparent))
            }
            // The left axis line is made transparent, but its labels and grid stay visible in
            // light gray.
            with(axisLeft) {
                setAxisLineColor(Resources.getColor(R.color.transparent))
                setTextColor(Resources.getColor(R.color.gray_light))
                setGridColor(Resources.getColor(R.color.gray_light))
            }
        }
    }


    /**
     * Each call replaces the chart data and resets the axes, so it can be called again with a new
     * week of events.
     */
    fun updateData(
        drivingViolations: List<HistoryEvent>,
        week: List<Date>
    ) {
        val rapidAccelerations =
            drivingViolations.filter { it.eventType == MQTTEventType.RAPID_ACCELERATION }
        val harshBrakes =
            drivingViolations.filter { it.eventType == MQTTEventType.HARD_BRAKING }
        val speedLimitExceeded =
            drivingViolations.filter { it.eventType == MQTTEventType.SPEED_LIMIT }

        _binding.driveEventsReportIncluder.apply {
            // Each total counts every event of that type in the list, whether or not its date
            // appears in week.
            rapidAccelerationTextView.text =
                rapidAccelerations.size.localizeNumberFromEnglishToArabic()
            harshBrakesTextView.text =
                harshBrakes.size.localizeNumberFromEnglishToArabic()
            highestSpeedExceededTextView.text =
                speedLimitExceeded.size.localizeNumberFromEnglishToArabic()
        }
        val rapidAccelEntries = mutableListOf<BarEntry>()
        val harshBrakesEntries = mutableListOf<BarEntry>()
        val speedLimitEntries = mutableListOf<BarEntry>()
        val untranslatedWeekDays = app.resources.getStringArray(R.array.untranslatable_week_days)
        // Each untranslatable day name is paired with the first date in week whose text contains
        // it. A name with no matching date adds no entry to any of the three lists, so the sets
        // only hold the days that matched.
        untranslatedWeekDays.forEachIndexed { index, untranslatableDay ->
            val value = index + 1f
            // The test is a substring match on Date.toString(), whose text begins with the English
            // short day name.
            week.firstOrNull { it.toString().contains(untranslatableDay) }
                ?.also { date ->
                    rapidAccelEntries += BarEntry(
                        value,
                        rapidAccelerations.count { DateUtils.isSameDay(it.timeStamp, date) }.toFloat()
                    )
                    harshBrakesEntries += BarEntry(
                        value,
                        harshBrakes.count { DateUtils.isSameDay(it.timeStamp, date) }.toFloat()
                    )
                    speedLimitEntries += BarEntry(
                        value,
                        speedLimitExceeded.count { DateUtils.isSameDay(it.timeStamp, date) }.toFloat()
                    )
                }
        }

        // The label is null because the legend is disabled.
        val rapidAccelerationDataSet = BarDataSet(rapidAccelEntries, null).apply {
            setDrawValues(false)
            color = Resources.getColor(R.color.rapid_accel_color)
        }
        val harshBrakesDataSet = BarDataSet(harshBrakesEntries, null).apply {
            setDrawValues(false)
            color = Resources.getColor(R.color.harsh_brakes_color)
        }
        val speedLimitExceededDataSet = BarDataSet(speedLimitEntries, null).apply {
            setDrawValues(false)
            color = Resources.getColor(R.color.speed_limit_color)
        }

        // The order of the data sets sets the left-to-right order of the bars inside each day
        // group.
        val data = BarData(rapidAccelerationDataSet, harshBrakesDataSet, speedLimitExceededDataSet)

        WholeNumberValueFormatter().also { valueFormatter ->
            data.setValueFormatter(valueFormatter)

            barChart.data = data
            // The same formatter is set again through the chart, so drawn values show as whole
            // numbers.
            barChart.data.setValueFormatter(valueFormatter)
        }

        val xAxis = barChart.xAxis
        xAxis.textColor = Resources.getColor(R.color.gray_light)
        // Maps each x index to the translated week_days label at that position.
        xAxis.valueFormatter =
            IndexAxisValueFormatter(app.resources.getStringArray(R.array.week_days))


        barChart.axisLeft.axisMinimum = 0f
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1f
        // Centered labels sit under the middle of each group rather than at its left edge.
        xAxis.setCenterAxisLabels(true)
        xAxis.isGranularityEnabled = true
        // We don't want to see decimal values in our y-axis
        barChart.axisLeft.granularity = 1f
        barChart.isDragEnabled = true

        // Here we do the little calculations to "fit" all the bars in our graph
        val groupSpace = .49f
        val barSpace = .05f
        // We restrict the visible range to 8 values
        barChart.setVisibleXRangeMaximum(8f)
        val groupCount = 7 + 0
        val startX = 0

        // With three sets, group width = 0.49 + (0.12 + 0.05) × 3 = 1.0, so each day takes exactly
        // one x unit.
        data.barWidth = 0.12f
        barChart.xAxis.axisMinimum = startX.toFloat()
        val groupWidth =
            barChart.barData.getGroupWidth(groupSpace, barSpace)
        // With seven groups of width 1.0 starting at 0, axisMaximum is 7, which fits every group.
        barChart.xAxis.axisMaximum = startX + groupWidth * groupCount

        // This must run after the data and barWidth are set. It moves the bars into side-by-side
        // groups starting at startX, using the space values above.
        barChart.groupBars(startX.toFloat(), groupSpace, barSpace)
    }

    /**
     * Rounds to the nearest integer, so a value of 2.6 is drawn as "3".
     */
    class WholeNumberValueFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String = value.roundToInt().toString()
    }
}
