/*
 * Renders a one-month health report card: initView takes one health metric's daily records and the
 * month's day-start timestamps, fills up to three summary tiles, builds an MPAndroidChart chart
 * and swaps it into the chart container. The metric type drives two stages. A first when computes
 * the tile texts and the y-axis ceiling chartMaxValue, and a second when on the type's chartType
 * builds a bar chart with one bar per day, a single line chart or a two-line chart from timed
 * readings. Shared axis, legend, marker, goal-line and zoom settings follow, then the progress bar
 * is hidden and sharing is wired. When a metric has no values, showNoDataView replaces the chart
 * with a text label and initView returns early.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter

import java.util.Date
import java.util.Locale
import java.util.NoSuchElementException
import java.util.concurrent.TimeUnit

import kotlin.math.abs
import kotlin.math.max

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.DailyHealthData
import net.obvolio.familytracker.app.data.database.entity.HealthGoal
import net.obvolio.familytracker.app.enums.ChartType
import net.obvolio.familytracker.app.enums.DistanceUnit
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.models.SleepSession
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.MonthHealthDataReportLayoutBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

/**
 * A RelativeLayout that holds the inflated report layout and is filled entirely by initView;
 * nothing is drawn until initView runs.
 */
class MonthHealthReportView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this view
     * as soon as it is constructed.
     */
    private val binding = MonthHealthDataReportLayoutBinding.inflate(context.inflater, this, true)

    fun initView(userId: String, goal: HealthGoal? = null, healthDataType: HealthDataType, healthData: List<DailyHealthData>, monthStartDays: List<Long>, isDarkMode: Boolean) {

        // Runs before anything else reads the goal; the goal's dailyGoalValue is read again only
        // when the limit line is built near the end.
        goal?.updateHealthGoalAccordingToUnit()

        // The month header is set before the data check, so it also appears above the no-data
        // label; with an empty monthStartDays the header text is left unchanged.
        monthStartDays.firstOrNull()?.let {
            binding.dateTextView.text = DateUtils.formatDateMonthYear(it)
        }

        // An empty list goes straight to the no-data label; none of the tiles, chart or share
        // button are configured in that case.
        if (healthData.isNullOrEmpty()) {
            Logger.debug("DDDDDD", "6")
            showNoDataView()
            return
        } else {
            Logger.debug("DDDDDD", "7")
            binding.firstValueView.parentView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(healthDataType.color))
            binding.secondValueView.parentView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(healthDataType.color))
            // The third value view is only shown and tinted here. For other label counts it is
            // hidden.
            if (healthDataType.labelCount == 3) {
                binding.thirdValueView.root.show()
                binding.thirdValueView.parentView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(healthDataType.color))
            } else {
                binding.thirdValueView.root.hide()
            }
        }

        // Units are read once from preferences so that the tiles and the chart entries convert
        // values the same way.
        val weightUnit = Preferences.weightUnit
        val bloodGlucoseUnit = Preferences.bloodGlucoseUnit
        // Declared without a value: every branch of the exhaustive when below either assigns it or
        // returns, so a new HealthDataType constant needs its own branch before this compiles.
        var chartMaxValue: Double

        when (healthDataType) {
            HealthDataType.STEPS -> {
                val values = healthData.filter { it.steps != null }.map { it.steps }
                if (values.isEmpty()) {
                    showNoDataView()
                    return
                }
                // The ceiling comes from the record with the largest step count. The 10000.0
                // fallback applies only when maxByOrNull finds no record, which cannot happen here
                // because healthData is not empty.
                chartMaxValue = healthData.maxByOrNull { it.steps ?: 0.0 }?.steps ?: 10000.0
                // The total is truncated, not rounded, by toInt: a sum of 1234.9 steps shows as
                // "1234".
                binding.firstValueView.valueTextView.text = values.sumByDouble { it ?: 0.0 }.toInt().toString()
                binding.secondValueView.valueTextView.text = values.map { it ?: 0.0 }.average().toInt().toString()
                // The best day is the day number of the record with the most steps; on a tie
                // maxByOrNull keeps the first such record in list order.
                binding.thirdValueView.valueTextView.text = healthData.maxByOrNull { it.steps ?: 0.0 }?.let { DateUtils.getDayNumber(it.dayDate).toString() }
                binding.firstValueView.detailsTextView.text = Resources.getString(R.string.total)
                binding.secondValueView.detailsTextView.text = Resources.getString(R.string.average)
                binding.thirdValueView.detailsTextView.text = Resources.getString(R.string.best_day)
            }
            HealthDataType.DISTANCE -> {
                val values = healthData.filter { it.distance != null }.map { it.distance }
                if (values.isEmpty()) {
                    showNoDataView()
                    return
                }
                // Distance is converted to the display unit for the ceiling and the tiles alike,
                // so the axis scale matches the bar values built later in the same way.
                chartMaxValue = DistanceUnit.getShowingValue(healthData.maxByOrNull { it.distance ?: 0.0 }?.distance ?: 10.0)
                // Locale.ROOT keeps a dot as the decimal separator on every device locale; for
                // example 3.456 formats as "3.5", followed by the first unit label of the type.
                binding.firstValueView.valueTextView.text =
                    String.format(Locale.ROOT, "%.1f", DistanceUnit.getShowingValue(values.sumByDouble { it ?: 0.0 })) + " " + healthDataType.units.firstOrNull()
                binding.secondValueView.valueTextView.text =
                    String.format(Locale.ROOT, "%.1f", DistanceUnit.getShowingValue(values.map { it ?: 0.0 }.average())) + " " + healthDataType.units.firstOrNull()
                binding.thirdValueView.valueTextView.text = healthData.maxByOrNull { it.distance ?: 0.0 }?.let { DateUtils.getDayNumber(it.dayDate).toString() }
                binding.firstValueView.detailsTextView.text = Resources.getString(R.string.total)
                binding.secondValueView.detailsTextView.text = Resources.getString(R.string.average)
                binding.thirdValueView.detailsTextView.text = Resources.getString(R.string.best_day)
            }
            HealthDataType.BURNED_CALORIES -> {
                val values = healthData.filter { it.burnedCalories != null }.map { it.burnedCalories }
                if (values.isEmpty()) {
                    showNoDataView()
                    return
                }
                chartMaxValue = healthData.maxByOrNull { it.burnedCalories ?: 0.0 }?.burnedCalories ?: 1000.0
                binding.firstValueView.valueTextView.text = values.sumByDouble { it ?: 0.0 }.toInt().toString() + " " + healthDataType.units.firstOrNull()
                binding.secondValueView.valueTextView.text =
                    values.map { it ?: 0.0 }.average().toInt().toString() + " " + healthDataType.units.firstOrNull()
                // Unlike steps and distance, this best-day text falls back to "-" when maxByOrNull
                // returns null.
                binding.thirdValueView.valueTextView.text = healthData.maxByOrNull { it.burnedCalories ?: 0.0 }?.let { DateUtils.getDayNumber(it.dayDate).toString() } ?: "-"
                binding.firstValueView.detailsTextView.text = Resources.getString(R.string.total)
                binding.secondValueView.detailsTextView.text = Resources.getString(R.string.average)
                binding.thirdValueView.detailsTextView.text = Resources.getString(R.string.best_day)
            }
            HealthDataType.WEIGHT -> {

                val values = healthData.filter { it.weight != null }.map { it.weight }

                if (values.isEmpty()) {
                    showNoDataView()
                    return
                }

                // With fewer than two readings, or a null first reading, the difference is 0.0.
                // Otherwise it is the first reading minus the last in list order; for example 80.0
                // then 78.5 gives 1.5.
                val monthDiff = if (values.size < 2 || values.first() == null) {
                    0.0
                } else values.first()!! - values.last()!!

                // Here the ceiling comes from the filtered weight values themselves rather than
                // from whole records, converted into the preferred weight unit.
                chartMaxValue = weightUnit.getShowingValue(values.maxByOrNull { it ?: 0.0 } ?: 150.0)
                binding.firstValueView.valueTextView.text =
                    values.maxByOrNull { it ?: 0.0 }?.let { String.format(Locale.ROOT, "%.1f", weightUnit.getShowingValue(it)) + " " + healthDataType.units.firstOrNull() } ?: "-"
                binding.secondValueView.valueTextView.text =
                    values.minByOrNull { it ?: 0.0 }?.let { String.format(Locale.ROOT, "%.1f", weightUnit.getShowingValue(it)) + " " + healthDataType.units.firstOrNull() } ?: "-"
                binding.thirdValueView.valueTextView.text = String.format(Locale.ROOT, "%.1f", weightUnit.getShowingValue(monthDiff))
                binding.firstValueView.detailsTextView.text = Resources.getString(R.string.max)
                binding.secondValueView.detailsTextView.text = Resources.getString(R.string.min)
                binding.thirdValueView.detailsTextView.text = Resources.getString(R.string.difference)

            }
            HealthDataType.HEART_RATE -> {

                // Each day contributes its full list of readings, so the statistics below are
                // computed in two levels: first within a day, then across days.
                val values = healthData.filter { it.heartRate.isNotEmpty() }.map { it.heartRate }
                if (values.isEmpty()) {
                    showNoDataView()
                    return
                }
                // The highest single reading of the month: the maximum of each day's maximum. No
                // inner list is empty because of the filter above, so these max calls always have
                // elements.
                chartMaxValue = values.map { it.map { it.value }.max() }.max()
                // This is an average of the daily averages, so every day counts equally whatever
                // its number of readings. For example, day one with readings 60 and 80 averages 70
                // and day two with 90 averages 90, giving 80 rather than 76.7 over all three
                // readings.
                binding.firstValueView.valueTextView.text = String.format(Resources.getString(R.string._bpm), values.map { it.map { it.value }.average() }.average().toInt().toString())
                // The second tile always shows the fixed text "60-100", whatever the data.
                binding.secondValueView.valueTextView.text = String.format(Resources.getString(R.string._bpm), "60-100")
                binding.firstValueView.detailsTextView.text = Resources.getString(R.string.average)
                binding.secondValueView.detailsTextView.text = Resources.getString(R.string.normal)
            }
            HealthDataType.BLOOD_PRESSURE -> {
                val values = healthData.filter { it.bloodPressure.isNotEmpty() }.map { it.bloodPressure }

                if (values.isEmpty()) {
                    showNoDataView()
                    return
                }

                // The ceiling must fit both series of the two-line chart, so it takes the larger
                // of the highest systolic and the highest diastolic reading.
                chartMaxValue = max(values.map { it.map { it.systolic }.max() }.max(), values.map { it.map { it.diastolic }.max() }.max())

                binding.firstValueView.valueTextView.text = String.format(Resources.getString(R.string._mmhg), values.map { it.map { it.systolic }.max() }.max().toInt().toString())
                binding.secondValueView.valueTextView.text = String.format(Resources.getString(R.string._mmhg), values.map { it.map { it.diastolic }.max() }.max().toInt().toString())

                binding.firstValueView.detailsTextView.text = Resources.getString(R.string.max_systolic)
                binding.secondValueView.detailsTextView.text = Resources.getString(R.string.max_diastolic)
            }
            HealthDataType.BLOOD_GLUCOSE -> {

                val values = healthData.filter { it.bloodGlucose.isNotEmpty() }.map { it.bloodGlucose }

                if (values.isEmpty()) {
                    showNoDataView()
                    return
                }

                // The highest reading is truncated to an Int before unit conversion, the same
                // treatment the line-chart entries get further down.
                chartMaxValue = bloodGlucoseUnit.getShowingValue(values.map { it.map { it.value }.max() }.max().toInt())
                binding.firstValueView.valueTextView.text = String.format(Locale.ROOT, "%.1f", bloodGlucoseUnit.getShowingValue((values.map { it.map { it.value }.average() }.average().toInt()))) + " " + healthDataType.units.firstOrNull()
                // The normal range shown is the fixed pair 70 and 99, passed through the same unit
                // conversion as the readings.
                binding.secondValueView.valueTextView.text =
                    String.format(Locale.ROOT, "%.1f", bloodGlucoseUnit.getShowingValue(70)) + "-" + String.format(Locale.ROOT, "%.1f", bloodGlucoseUnit.getShowingValue(99)) + " " + healthDataType.units.firstOrNull()
                binding.firstValueView.detailsTextView.text = Resources.getString(R.string.average)
                binding.secondValueView.detailsTextView.text = Resources.getString(R.string.normal)
            }
            HealthDataType.SLEEP_SESSION -> {
                val sleepSessions = healthData.filter { it.sleepSessions.isNotEmpty() }.map { it.sleepSessions }

                if (sleepSessions.isEmpty()) {
                    showNoDataView()
                    return
                }

                // Sums the length of each session as whole minutes divided by 60; abs makes the
                // result the same whichever of the start and end dates is later. For example, a
                // 450-minute session adds 7.5 hours.
                fun getSleepSessionHours(sessions: List<SleepSession>): Double {
                    var sleepSessionHours = 0.0
                    sessions.forEach { sleepSession ->
                        sleepSessionHours += (abs(DateUtils.getDateDiff(Date(sleepSession.startDate), Date(sleepSession.endDate), TimeUnit.MINUTES)) / 60.0)
                    }

                    return sleepSessionHours
                }

                // One total per day that has sessions. Days without sessions are absent here, so
                // the minimum and average cover only nights with recorded sleep.
                var list = sleepSessions.map { getSleepSessionHours(it) }
                // The list has as many elements as sleepSessions, which is not empty, so these
                // throw branches only satisfy the nullable return of maxOrNull and minOrNull.
                chartMaxValue = list.maxOrNull() ?: throw NoSuchElementException()

                binding.firstValueView.valueTextView.text = String.format(Resources.getString(R.string.s_hour), String.format(Locale.ROOT, "%.1f", list.maxOrNull() ?: throw NoSuchElementException()))
                binding.secondValueView.valueTextView.text = String.format(Resources.getString(R.string.s_hour), String.format(Locale.ROOT, "%.1f", list.minOrNull() ?: throw NoSuchElementException()))
                binding.thirdValueView.valueTextView.text = String.format(Resources.getString(R.string.s_hour), String.format(Locale.ROOT, "%.1f", list.average()))
                binding.firstValueView.detailsTextView.text = Resources.getString(R.string.max)
                binding.secondValueView.detailsTextView.text = Resources.getString(R.string.min)
                binding.thirdValueView.detailsTextView.text = Resources.getString(R.string.average)
            }
            HealthDataType.BODY_FAT -> {
                val values = healthData.filter { it.bodyFat != null }.map { it.bodyFat }

                if (values.isEmpty()) {
                    showNoDataView()
                    return
                }

                // Body fat values are formatted without a unit suffix and without any unit
                // conversion, unlike weight and distance.
                chartMaxValue = values.maxByOrNull { it ?: 0.0 } ?: 20.0
                binding.firstValueView.valueTextView.text = String.format(Locale.ROOT, "%.1f", values.maxByOrNull { it ?: 0.0 } )
                binding.secondValueView.valueTextView.text = String.format(Locale.ROOT, "%.1f", values.minByOrNull { it ?: 0.0 } )
                binding.thirdValueView.valueTextView.text = String.format(Locale.ROOT, "%.1f", values.map { it ?: 0.0 }.average())
                binding.firstValueView.detailsTextView.text = Resources.getString(R.string.max)
                binding.secondValueView.detailsTextView.text = Resources.getString(R.string.min)
                binding.thirdValueView.detailsTextView.text = Resources.getString(R.string.average)
            }
        }

        // The chart type, not the health type, selects the chart class. Each branch builds, fills
        // and returns its chart, and the shared settings after this when apply to all three.
        val chart: BarLineChartBase<*> = when (healthDataType.chartType) {

            ChartType.BAR -> {

                val barChart = BarChart(context)

                // Holds one value per entry of monthStartDays, in the same order, so a bar's index
                // is also its position in monthStartDays.
                val yAxis = ArrayList<Double>()

                monthStartDays.forEach {
                    // A record matches only when its dayDate equals the day start exactly; days
                    // without a match get a zero bar.
                    val dayData = healthData.firstOrNull { item -> item.dayDate == it }
                    // Conversions here mirror those of the summary tiles. Types without a case
                    // fall to 0.0, giving a chart of zero-height bars.
                    val value = when(healthDataType) {
                        HealthDataType.STEPS -> dayData?.steps ?: 0.0
                        HealthDataType.DISTANCE -> DistanceUnit.getShowingValue(dayData?.distance ?: 0.0)
                        HealthDataType.BURNED_CALORIES -> dayData?.burnedCalories ?: 0.0
                        HealthDataType.WEIGHT -> weightUnit.getShowingValue(dayData?.weight ?: 0.0)
                        // Repeats the per-day session sum used for the tiles, so bar heights and
                        // the tile numbers agree.
                        HealthDataType.SLEEP_SESSION -> {
                            val sleepSessions = dayData?.sleepSessions
                            if (sleepSessions.isNullOrEmpty()) 0.0 else {
                                var sleepSessionHours = 0.0
                                sleepSessions.forEach { sleepSession ->
                                    sleepSessionHours += (abs(DateUtils.getDateDiff(Date(sleepSession.startDate), Date(sleepSession.endDate), TimeUnit.MINUTES)) / 60.0)
                                }

                                sleepSessionHours
                            }
                        }
                        HealthDataType.BODY_FAT -> dayData?.bodyFat ?: 0.0
                        else -> 0.0
                    }

                    yAxis.add(value)
                }

                val entries = yAxis.mapIndexed { index, value ->
                    BarEntry(
                        index.toFloat(),
                        value.toFloat()
                    )
                }
                val dataSet = BarDataSet(entries, Resources.getString(healthDataType.title))
                dataSet.color = Resources.getColor(healthDataType.color)
                dataSet.valueTextColor = Resources.getColor(if (isDarkMode) R.color.white else R.color.black)
                dataSet.valueTextSize = 12f

                // hide the value labels on the bars
                dataSet.setDrawValues(false)

                val barData = BarData(dataSet)
                // With granularity 1 below, bars sit one unit apart, so a width of 0.5 leaves a
                // gap as wide as each bar.
                barData.barWidth = 0.5f
                val xAxis = barChart.xAxis
                xAxis.position = XAxis.XAxisPosition.BOTTOM
                xAxis.granularity = 1f
                xAxis.setDrawGridLines(false)
                // x values are indexes into monthStartDays
                xAxis.valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        // getOrNull returns an empty label for any axis value outside the list,
                        // such as an edge value below zero.
                        return monthStartDays.getOrNull(value.toInt())?.let { DateUtils.getDayNumber(it).toString() } ?: ""
                    }
                }
                barChart.data = barData
                // hide the chart description
                barChart.description.isEnabled = false
                barChart.setFitBars(true)
                barChart.animateY(1000)

                barChart
            }
            ChartType.LINE -> {

                val lineChart = LineChart(context)

                // The x range runs from the first day's start to one second before the end of the
                // last day. With 30 starts one day apart that is 29 × 86,400 + 86,399 = 2,591,999
                // seconds.
                lineChart.xAxis.axisMinimum = 0f
                lineChart.xAxis.axisMaximum = DateUtils.getDateDiff(Date(monthStartDays.first()), Date(monthStartDays.last() + 86399000L), TimeUnit.SECONDS).toFloat()
                lineChart.xAxis.isGranularityEnabled = true
                // A granularity of 86,400 seconds keeps axis steps at no less than one day, so
                // labels do not repeat the same day number.
                lineChart.xAxis.granularity = 86400f
                // Passing true forces exactly seven evenly spaced labels across the month; the
                // two-line branch below does not set this.
                lineChart.xAxis.setLabelCount(7, true)


                // Collects every timed reading of the matched days, ordered by day and then by the
                // stored order within each day.
                val yAxis = ArrayList<Pair<Long?, Double?>>()

                monthStartDays.forEach {
                    val dayData = healthData.firstOrNull { item -> item.dayDate == it }

                    val datas = when (healthDataType) {
                        HealthDataType.HEART_RATE -> {
                            dayData?.heartRate?.map { Pair(it.createdDate, it.value) }
                        }
                        HealthDataType.BLOOD_GLUCOSE -> {
                            // Blood glucose readings are truncated to Int and then converted to
                            // the preferred unit, the same way as the ceiling above.
                            dayData?.bloodGlucose?.map { Pair(it.createdDate, bloodGlucoseUnit.getShowingValue(it.value.toInt())) }
                        }
                        else -> listOf<Pair<Long, Double>>()
                    } ?: listOf<Pair<Long, Double>>()

                    yAxis.addAll(datas)
                }

                // Each reading is placed at its offset from the first day's start, which the
                // formatter below turns back into a day number.
                val entries = yAxis.map {
                    Entry(
                        DateUtils.getDateDiff(
                            Date(monthStartDays.first()),
                            Date(it.first!!),
                            TimeUnit.SECONDS
                        ).toFloat(),
                        it.second!!.toFloat()
                    )
                }

                val dataSet = LineDataSet(entries, Resources.getString(healthDataType.title))
                dataSet.color = Resources.getColor(healthDataType.color)
                dataSet.valueTextColor = Resources.getColor(if (isDarkMode) R.color.white else R.color.black)
                dataSet.lineWidth = 2f
                dataSet.circleColor = Resources.getColor(healthDataType.color)
                dataSet.circleRadius = 4f
                // Cubic Bezier mode draws a smoothed curve through the points, and the fill
                // drawable is painted under it.
                dataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
                dataSet.setDrawValues(false)
                dataSet.setDrawFilled(true)
                // Blood glucose gets its own gradient; every other type that reaches this branch
                // uses the heart-rate gradient.
                dataSet.fillDrawable =
                    Resources.getDrawable(if (healthDataType == HealthDataType.BLOOD_GLUCOSE) R.drawable.shape_blood_glucose_chart_gredient else R.drawable.shape_heart_rate_chart_gredient)
                val lineData = LineData(dataSet)
                val xAxis = lineChart.xAxis
                xAxis.position = XAxis.XAxisPosition.BOTTOM
                xAxis.setDrawGridLines(false)
                // x values are seconds since the first day of the month
                xAxis.valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        // Converts the seconds offset back into milliseconds and adds it to the
                        // first day's start before taking the day number.
                        return DateUtils.getDayNumber(monthStartDays.first() + value.toLong() * 1000).toString()
                    }
                }
                lineChart.data = lineData
                // hide the chart description
                lineChart.description.isEnabled = false
                lineChart.animateX(1000)

                lineChart
            }
            ChartType.LINES -> {

                val lineChart = LineChart(context)

                lineChart.xAxis.axisMinimum = 0f
                lineChart.xAxis.axisMaximum = DateUtils.getDateDiff(Date(monthStartDays.first()), Date(monthStartDays.last() + 86399000L), TimeUnit.SECONDS).toFloat()
                lineChart.xAxis.isGranularityEnabled = true
                lineChart.xAxis.granularity = 86400f

                // Two parallel lists, systolic and diastolic, that take their times from the same
                // readings; only blood pressure fills them.
                val yAxis = ArrayList<Pair<Long?, Int?>>()
                val yAxis2 = ArrayList<Pair<Long?, Int?>>()

                monthStartDays.forEach {
                    val dayData = healthData.firstOrNull { item -> item.dayDate == it }

                    val datas = when (healthDataType) {
                        HealthDataType.BLOOD_PRESSURE -> {
                            Pair(
                                dayData?.bloodPressure?.map { Pair(it.createdDate, it.systolic.toInt()) } ?: listOf<Pair<Long, Int>>(),
                                dayData?.bloodPressure?.map { Pair(it.createdDate, it.diastolic.toInt()) } ?: listOf<Pair<Long, Int>>()
                            )
                        }
                        else -> Pair(listOf<Pair<Long, Int>>(), listOf<Pair<Long, Int>>())
                    }

                    yAxis.addAll(datas.first)
                    yAxis2.addAll(datas.second)
                }

                val entries = yAxis.map {
                    Entry(
                        DateUtils.getDateDiff(
                            Date(monthStartDays.first()),
                            Date(it.first!!),
                            TimeUnit.SECONDS
                        ).toFloat(),
                        it.second!!.toFloat()
                    )
                }

                val entries2 = yAxis2.map {
                    Entry(
                        DateUtils.getDateDiff(
                            Date(monthStartDays.first()),
                            Date(it.first!!),
                            TimeUnit.SECONDS
                        ).toFloat(), it.second!!.toFloat()
                    )
                }

                // Both data sets use the same type color and differ only in their label, which the
                // legend shows.
                val dataSet = LineDataSet(entries, Resources.getString(R.string.systolic))
                dataSet.color = Resources.getColor(healthDataType.color)
                dataSet.valueTextColor = Resources.getColor(if (isDarkMode) R.color.white else R.color.black)
                dataSet.lineWidth = 2f
                dataSet.circleColor = Resources.getColor(healthDataType.color)
                dataSet.circleRadius = 4f
                dataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
                dataSet.setDrawValues(false)


                val dataSet2 = LineDataSet(entries2, Resources.getString(R.string.diastolic))
                dataSet2.color = Resources.getColor(healthDataType.color)
                dataSet2.valueTextColor = Resources.getColor(if (isDarkMode) R.color.white else R.color.black)
                dataSet2.lineWidth = 2f
                dataSet2.circleColor = Resources.getColor(healthDataType.color)
                dataSet2.circleRadius = 4f
                dataSet2.mode = LineDataSet.Mode.CUBIC_BEZIER
                dataSet2.setDrawValues(false)

                val lineData = LineData(dataSet, dataSet2)
                val xAxis = lineChart.xAxis
                xAxis.position = XAxis.XAxisPosition.BOTTOM
                xAxis.setDrawGridLines(false)
                // x values are seconds since the first day of the month
                xAxis.valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return DateUtils.getDayNumber(monthStartDays.first() + value.toLong() * 1000).toString()
                    }
                }
                lineChart.data = lineData
                // hide the chart description
                lineChart.description.isEnabled = false
                // These touch and pinch settings are overridden by the shared calls after this
                // when, which turn scaling and pinch zoom off again for every chart.
                lineChart.setTouchEnabled(true)
                lineChart.setPinchZoom(true)
                lineChart.animateX(1000)

                lineChart
            }
        }

        // The y-axis starts at zero with 25% headroom over the ceiling: a top value of 12000 steps
        // gives an axis maximum of 15000.
        chart.axisLeft.axisMinimum = 0f
        chart.axisLeft.axisMaximum = 1.25f * chartMaxValue.toFloat()
        chart.axisLeft.textColor = Resources.getColor(if (isDarkMode) R.color.white else R.color.black)

        chart.xAxis.setDrawGridLines(false);
        chart.xAxis.textColor = Resources.getColor(if (isDarkMode) R.color.white else R.color.black)

        // Add horizontal gridlines
        chart.axisLeft.setDrawGridLines(true)
        chart.axisLeft.enableGridDashedLine(5f, 5f, 0f)
        chart.axisRight.setDrawGridLines(true)
        chart.axisRight.enableGridDashedLine(5f, 5f, 0f)

        chart.axisRight.isDrawAxisLineEnabled = false
        chart.axisLeft.isDrawAxisLineEnabled = false
        chart.xAxis.isDrawAxisLineEnabled = false

        chart.legend.textColor = Resources.getColor(if (isDarkMode) R.color.white else R.color.black)
        // Only blood pressure keeps its legend, since its chart holds the two labeled systolic and
        // diastolic data sets.
        if (healthDataType != HealthDataType.BLOOD_PRESSURE) {
            chart.legend.isEnabled = false
        }
        chart.axisRight.setDrawZeroLine(false)
        chart.axisLeft.setDrawZeroLine(false)

        // The right axis is turned off after its grid settings, so only the left axis and its
        // dashed grid are drawn.
        chart.axisRight.isEnabled = false


        // The marker receives the month's first day start, so monthStartDays must not be empty by
        // this point, or the index access throws.
        val markerView = HealthReportChartMarkerView(context, R.layout.monthly_chart_marker_layout, healthDataType, Pair(monthStartDays[0],"dd MMM hh:mm"))
        chart.marker = markerView

        // These calls turn zooming off for all charts, including the two-line chart that enabled
        // it; the heart-rate block below then turns X-only scaling back on.
        chart.setScaleEnabled(false)
        chart.isDoubleTapToZoomEnabled = false
        chart.setPinchZoom(false)

        // The goal line is drawn only when a goal is given and the report belongs to the signed-in
        // user.
        if (goal != null && getCurrentUser()?.id == userId) {

            val goalLine = LimitLine(
                goal.dailyGoalValue.toFloat(),
                Resources.getString(R.string.goal)
            )
            goalLine.lineWidth = 2f
            goalLine.textSize = 12f
            goalLine.enableDashedLine(10f, 10f, 0f)
            goalLine.lineColor = Resources.getColor(healthDataType.color)
            goalLine.textColor = Resources.getColor(if (isDarkMode) R.color.white else R.color.black)
            chart.getAxisLeft().addLimitLine(goalLine)
            // Raises the axis so the goal line stays inside the chart with the same 25% headroom.
            // For example, data topping out at 8000 gives 10000, and a goal of 10000 lifts that to
            // 12500.
            chart.axisLeft.axisMaximum = max(chart.axisLeft.axisMaximum, 1.25f * goal.dailyGoalValue.toFloat())
        }

        if (healthDataType == HealthDataType.HEART_RATE) {
            chart.setScaleEnabled(true) // Enable scaling
            chart.setScaleXEnabled(true) // Enable scaling on X-axis
            chart.setScaleYEnabled(false) // Disable scaling on Y-axis
            // fitScreen resets any zoom so the heart-rate chart always starts showing the full
            // month.
            chart.fitScreen()
        } else {
            chart.setScaleEnabled(false)
        }

        // The chart gets a fixed height of 250 dp and the full width of its container.
        val chartLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 250.dpToPixels().toInt())

        chart.layoutParams = chartLayoutParams

        // Clearing first means a repeated initView replaces the earlier chart or no-data label
        // instead of stacking views.
        binding.chartView.removeAllViews()
        binding.chartView.addView(chart)

        // Reverses what showNoDataView hides, so a view that showed no data earlier displays its
        // tiles again after a later successful call.
        binding.valuesParentView.show()
        binding.progressBar.hide()

        // Sharing passes the full unfiltered records and the month's day starts, not the values
        // computed for the tiles.
        binding.shareImageView.setOnClick {
            DialogManager.showSelectingSharingFileTypePopup(context, healthDataType, healthData, monthStartDays)
        }
    }

    /**
     * Replaces the chart with a centered text and hides the progress bar and valuesParentView.
     */
    private fun showNoDataView() {

        // The label is the only child left in the chart container, and the tiles stay hidden until
        // a later initView finds data.
        val noDataTextView = TextView(context).apply {
            gravity = Gravity.CENTER
            text = Resources.getString(R.string.no_data)
        }

        binding.chartView.removeAllViews()
        binding.chartView.addView(noDataTextView)
        binding.progressBar.hide()
        binding.valuesParentView.hide()
    }

}
