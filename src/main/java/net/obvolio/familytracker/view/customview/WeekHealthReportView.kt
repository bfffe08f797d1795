/*
 * Renders one weekly health card for a single HealthDataType: a title, up to three summary cells,
 * a chart and optional goal and entry controls. The host calls initView with the readings and the
 * day-start timestamps of the shown days. initView fills the header, works out the summary texts
 * and a y-axis ceiling from the readings, and builds a bar, single-line or two-line chart keyed to
 * those days. It then styles the chart and puts it into chartView. When the type has nothing to
 * show, showNoDataView puts a text there instead and initView returns early. The listener methods
 * are called separately and bind dialog callbacks to views held in the shared binding.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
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
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.DailyHealthData
import net.obvolio.familytracker.app.data.database.entity.HealthGoal
import net.obvolio.familytracker.app.enums.ChartType
import net.obvolio.familytracker.app.enums.DistanceUnit
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.WeekHealthDataReportLayoutBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.view.DialogManager
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max

class WeekHealthReportView : RelativeLayout {

    /**
     * Inflated with attachToRoot set to true, so the layout's views become children of this
     * RelativeLayout as soon as the view is built; every method reads and writes through this
     * single binding.
     */
    private val _binding: WeekHealthDataReportLayoutBinding =
        WeekHealthDataReportLayoutBinding.inflate(context.inflater, this, true)

    /**
     * The two shorter constructors chain into this one, defaulting attrs to null and defStyle to
     * 0, so the binding is inflated on every construction path.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)


    /**
     * Fills the card in a fixed order: header and controls, then the more-button handler, then the
     * summary cells with yMaxValue, then the chart and its axes. healthData may hold days outside
     * lastSevenStartDays. The summaries use every record given, but the chart only draws records
     * whose dayDate equals one of lastSevenStartDays. Each early return leaves the no-data text in
     * chartView. Calling it again replaces whatever chartView held before.
     */
    fun initView(
        isDarkMode: Boolean,
        healthDataSharingEnabled: Boolean,
        userId: String,
        healthDataType: HealthDataType,
        goal: HealthGoal? = null,
        healthData: List<DailyHealthData>,
        lastSevenStartDays: List<Long>,
        moreDataButtonAction: () -> Unit
    ) {
        // Runs before any read of dailyGoalValue below, so the goal text, the y-axis ceiling and
        // the limit line all read the same goal object after this call.
        goal?.updateHealthGoalAccordingToUnit()

        _binding.titleTextView.text = Resources.getString(healthDataType.title)
        _binding.titleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            healthDataType.icon,
            0,
            0,
            0
        )

        // The add, heart-rate and goal controls appear only when sharing is on and the card
        // belongs to the signed-in user. A null currentUser never matches, so those controls stay
        // hidden.
        val isMyChartView =
            healthDataSharingEnabled && userId == currentUser?.id

        if (isMyChartView) {
            _binding.addNewRecordImageView.show()

            // A null userAge counts as 0.0, so the heart-rate measuring button stays hidden until
            // an age above 13 is stored.
            if (healthDataType == HealthDataType.HEART_RATE && (Preferences.userAge
                    ?: 0.0) > 13
            ) {
                _binding.measuringHeartRateImageView.show()
            }

            // The goal text is shown for any type with a goalStepValue, but its icons, colour and
            // value are set only when a goal exists. Without a goal the view keeps whatever its
            // layout gives it.
            if (healthDataType.goalStepValue != null) {
                _binding.goalTextView.show()

                if (goal != null) {

                    _binding.goalTextView.setTextColor(Resources.getColor(R.color.gray_dark3))
                    val lineIcon =
                        Resources.getDrawableWithTint(R.drawable.ic_line, healthDataType.color)
                    val editIcon =
                        Resources.getDrawableWithTint(
                            R.drawable.ic_edit,
                            if (isDarkMode) R.color.dark_mode_blue_color else R.color.colorPrimary
                        )
                    _binding.goalTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        lineIcon,
                        null,
                        editIcon,
                        null
                    )

                    // The leading space separates the number from the unit. When the type has no
                    // units, the localized title is used as the suffix instead.
                    val unitText = " ${healthDataType.units.firstOrNull()
                        ?: Resources.getString(healthDataType.title)}"
                    // These four types keep the decimal part of the goal; all other types truncate
                    // it. For example, a goal of 7.5 prints "7.5" plus the unit, while 7500.9 for
                    // another type prints "7500".
                    _binding.goalTextView.text =
                        Resources.getString(R.string.goal_s).format(
                            if (healthDataType == HealthDataType.BODY_FAT
                                || healthDataType == HealthDataType.WEIGHT
                                || healthDataType == HealthDataType.DISTANCE
                                || healthDataType == HealthDataType.SLEEP_SESSION
                            )
                                "${goal.dailyGoalValue}$unitText"
                            else "${goal.dailyGoalValue.toInt()}$unitText"
                        )
                }
            }

        }

        // Bound before the empty-data check, so the more button still works when the card shows no
        // data.
        _binding.moreImageView.setOnClick {
            moreDataButtonAction()
        }

        // When no records come in at all, the card stops here; in that case no summary cell, chart
        // or goal line is built.
        if (healthData.isEmpty()) {
            showNoDataView()
            return
        }

        _binding.firstValueView.parentView.backgroundTintList =
            ColorStateList.valueOf(Resources.getColor(healthDataType.color))

        _binding.secondValueView.parentView.backgroundTintList =
            ColorStateList.valueOf(Resources.getColor(healthDataType.color))

        // Only types with labelCount 3 show the third cell. Branches below may still set its text,
        // but it stays at its layout visibility for other types.
        if (healthDataType.labelCount == 3) {
            _binding.thirdValueView.root.show()
            _binding.thirdValueView.parentView.backgroundTintList =
                ColorStateList.valueOf(Resources.getColor(healthDataType.color))
        }

        // Both units are read once and reused by the summary cells and the chart values, so
        // summaries and chart use the same unit.
        val weightUnit = Preferences.weightUnit
        val bloodGlucoseUnit = Preferences.bloodGlucoseUnit

        // Each branch fills the summary cells and yields the largest value for the y-axis. A type
        // whose readings are all null or empty calls showNoDataView and returns, even when
        // healthData itself is not empty.
        val yMaxValue = when (healthDataType) {
            HealthDataType.STEPS -> {
                // Records with null steps are skipped, so total and average cover only days that
                // have a value. For example, steps of 1000 and 3000 on two of seven days give a
                // total of 4000 and an average of 2000.
                val values = healthData.mapNotNull { it.steps }
                val bestDay: DailyHealthData?
                if (values.isEmpty()) {
                    showNoDataView()
                    return
                } else {
                    bestDay =
                        healthData.maxByOrNull { it.steps ?: 0.0 }
                    _binding.firstValueView.valueTextView.text = values.sum().toInt().toString()
                    _binding.secondValueView.valueTextView.text =
                        values.average().toInt().toString()
                    _binding.thirdValueView.valueTextView.text =
                        bestDay?.dayDate?.let { DateUtils.getShortDayNameFromMillis(it) }
                    _binding.firstValueView.detailsTextView.text =
                        Resources.getString(R.string.total)
                    _binding.secondValueView.detailsTextView.text =
                        Resources.getString(R.string.average)
                    _binding.thirdValueView.detailsTextView.text =
                        Resources.getString(R.string.best_day)
                }

                // The best day's step count sets the y ceiling; 1000.0 is used only if that is
                // null.
                bestDay?.steps ?: 1000.0
            }
            HealthDataType.DISTANCE -> {
                val values = healthData.mapNotNull { it.distance }
                val bestDay: DailyHealthData?
                if (values.isEmpty()) {
                    showNoDataView()
                    return
                } else {
                    // Days are compared after DistanceUnit.getShowingValue, and a null distance
                    // counts as 0.0.
                    bestDay =
                        healthData.maxByOrNull {
                            it.distance?.let { distance -> DistanceUnit.getShowingValue(distance) } ?: 0.0
                        }
                    // Raw distances are converted one by one before summing. Locale.ROOT keeps a
                    // dot as the decimal mark whatever the device locale is.
                    _binding.firstValueView.valueTextView.text =
                        "${"%.1f".format(Locale.ROOT, values.sumOf { DistanceUnit.getShowingValue(it) })} ${healthDataType.units.firstOrNull()}"
                    _binding.secondValueView.valueTextView.text =
                        "${"%.1f".format(
                            Locale.ROOT,
                            values.map { DistanceUnit.getShowingValue(it) }.average()
                        )} ${healthDataType.units.firstOrNull()}"
                    // The day name comes from a second maxByOrNull over the raw distance, not from
                    // bestDay; the non-null assertion holds because healthData is known to be
                    // non-empty here.
                    _binding.thirdValueView.valueTextView.text =
                        bestDay?.dayDate?.let {
                            DateUtils.getShortDayNameFromMillis(
                                healthData.maxByOrNull { currentData ->
                                    currentData.distance ?: 0.0
                                }!!.dayDate
                            )
                        }
                    _binding.firstValueView.detailsTextView.text =
                        Resources.getString(R.string.total)
                    _binding.secondValueView.detailsTextView.text =
                        Resources.getString(R.string.average)
                    _binding.thirdValueView.detailsTextView.text =
                        Resources.getString(R.string.best_day)
                }

                // The y ceiling is the best day's converted distance; when that is missing, 10.0
                // converted with the same unit is used instead.
                bestDay?.distance?.let { DistanceUnit.getShowingValue(it) } ?: DistanceUnit.getShowingValue(10.0)
            }
            HealthDataType.BURNED_CALORIES -> {
                val values = healthData.mapNotNull { it.burnedCalories }
                val bestDay: DailyHealthData?
                if (values.isEmpty()) {
                    showNoDataView()
                    return
                } else {
                    bestDay =
                        healthData.maxByOrNull { it.burnedCalories ?: 0.0 }
                    _binding.firstValueView.valueTextView.text =
                        "${values.sum().toInt()} ${healthDataType.units.firstOrNull()}"
                    _binding.secondValueView.valueTextView.text =
                        "${values.average().toInt()} ${healthDataType.units.firstOrNull()}"
                    // Falls back to "-" when the best day has no dayDate.
                    _binding.thirdValueView.valueTextView.text =
                        bestDay?.dayDate?.let {
                            DateUtils.getShortDayNameFromMillis(it)
                        } ?: "-"
                    _binding.firstValueView.detailsTextView.text =
                        Resources.getString(R.string.total)
                    _binding.secondValueView.detailsTextView.text =
                        Resources.getString(R.string.average)
                    _binding.thirdValueView.detailsTextView.text =
                        Resources.getString(R.string.best_day)
                }

                bestDay?.burnedCalories ?: 1000.0
            }
            HealthDataType.WEIGHT -> {
                val values = healthData.mapNotNull { it.weight }
                // The difference is first value minus last value in healthData order, converted to
                // the display unit. For example, 80 then 78 gives 2.0, and fewer than two readings
                // give 0.0.
                val weightDiff =
                    if (values.size < 2) 0.0 else weightUnit.getShowingValue(values.first() - values.last())

                if (values.isEmpty()) {
                    showNoDataView()
                    return
                } else {
                    // The maximum and minimum are each converted with weightUnit, then formatted
                    // to one decimal place with the first unit.
                    _binding.firstValueView.valueTextView.text =
                        values.maxOrNull()?.let { weightUnit.getShowingValue(it) }
                            ?.let {
                                "${"%.1f".format(
                                    Locale.ROOT,
                                    it
                                )} ${healthDataType.units.firstOrNull()}"
                            } ?: "-"
                    _binding.secondValueView.valueTextView.text =
                        values.minOrNull()?.let { weightUnit.getShowingValue(it) }
                            ?.let {
                                "${"%.1f".format(
                                    Locale.ROOT,
                                    it
                                )} ${healthDataType.units.firstOrNull()}"
                            } ?: "-"
                    _binding.thirdValueView.valueTextView.text =
                        "${"%.1f".format(Locale.ROOT, weightDiff)} ${healthDataType.units.firstOrNull()}"
                    _binding.firstValueView.detailsTextView.text = Resources.getString(R.string.max)
                    _binding.secondValueView.detailsTextView.text = Resources.getString(R.string.min)
                    _binding.thirdValueView.detailsTextView.text =
                        Resources.getString(R.string.difference)
                }

                // The heaviest reading, converted, sets the y ceiling; 150.0 is used only when
                // there is no maximum.
                weightUnit.getShowingValue(values.maxOrNull() ?: 150.0)
            }
            HealthDataType.HEART_RATE -> {
                // Each element is one day's list of heart-rate readings; days with an empty list
                // are dropped.
                val values = healthData.filter { it.heartRate.isNotEmpty() }.map { it.heartRate }
                if (values.isEmpty()) {
                    showNoDataView()
                    return
                } else {
                    // Average of the daily averages, so each day counts once whatever its number
                    // of readings. For example, a day with 60 and 80 (average 70) and a day with
                    // 90 give 80 bpm.
                    _binding.firstValueView.valueTextView.text =
                        String.format(
                            Resources.getString(R.string._bpm),
                            "${values.map { list -> list.map { it.value }.average() }.average().toInt()}"
                        )
                    // The second cell shows a fixed range string rather than a value computed from
                    // the data.
                    _binding.secondValueView.valueTextView.text =
                        String.format(Resources.getString(R.string._bpm), "60-100")
                    _binding.firstValueView.detailsTextView.text =
                        Resources.getString(R.string.average)
                    _binding.secondValueView.detailsTextView.text =
                        Resources.getString(R.string.normal)
                }

                // The highest single reading across all days sets the y ceiling.
                values.map { currentList -> currentList.map { it.value }.max() }.max()

            }
            HealthDataType.BLOOD_PRESSURE -> {
                val values =
                    healthData.filter { it.bloodPressure.isNotEmpty() }.map { it.bloodPressure }
                val systolicMaxValue: Double
                val diastolicMaxValue: Double
                if (values.isEmpty()) {
                    showNoDataView()
                    return
                } else {
                    // Maximum systolic and maximum diastolic are worked out separately over every
                    // reading of every day. They may come from different readings.
                    systolicMaxValue =
                        values.map { currentList -> currentList.map { it.systolic }.max() }.max()
                    diastolicMaxValue =
                        values.map { currentList -> currentList.map { it.diastolic }.max() }.max()

                    _binding.firstValueView.valueTextView.text = String.format(
                        Resources.getString(R.string._mmhg),
                        systolicMaxValue.toInt().toString()
                    )
                    _binding.secondValueView.valueTextView.text = String.format(
                        Resources.getString(R.string._mmhg),
                        diastolicMaxValue.toInt().toString()
                    )
                    _binding.firstValueView.detailsTextView.text =
                        Resources.getString(R.string.max_systolic)
                    _binding.secondValueView.detailsTextView.text =
                        Resources.getString(R.string.max_diastolic)
                }

                // The larger of the two maxima sets one shared y ceiling, so both lines fit.
                max(systolicMaxValue, diastolicMaxValue)
            }
            HealthDataType.BLOOD_GLUCOSE -> {
                val values =
                    healthData.filter { it.bloodGlucose.isNotEmpty() }.map { it.bloodGlucose }
                val maxValue: Double
                if (values.isEmpty()) {
                    showNoDataView()
                    return
                } else {
                    // The raw maximum is truncated to Int before unit conversion, because
                    // getShowingValue is called with an Int here.
                    maxValue = bloodGlucoseUnit.getShowingValue(
                        values.map { currentList -> currentList.map { it.value }.max() }
                            .max().toInt()
                    )
                    // Average of the daily averages, truncated to Int, then converted and shown
                    // with one decimal place. For example, daily averages of 100 and 103.4 give
                    // 101.7, which is passed as 101.
                    _binding.firstValueView.valueTextView.text =
                        "${"%.1f".format(
                            Locale.ROOT,
                            bloodGlucoseUnit.getShowingValue(
                                values.map { currentList -> currentList.map { it.value }.average() }
                                    .average().toInt()
                            )
                        )} ${healthDataType.units.firstOrNull()}"
                    // The range ends are fixed Int values run through the same unit conversion as
                    // the readings, so they follow the chosen glucose unit.
                    _binding.secondValueView.valueTextView.text =
                        "${"%.1f".format(
                            Locale.ROOT,
                            bloodGlucoseUnit.getShowingValue(70)
                        )}-${"%.1f".format(
                            Locale.ROOT,
                            bloodGlucoseUnit.getShowingValue(99)
                        )} ${healthDataType.units.firstOrNull()}"
                    _binding.firstValueView.detailsTextView.text =
                        Resources.getString(R.string.average)
                    _binding.secondValueView.detailsTextView.text =
                        Resources.getString(R.string.normal)
                }

                maxValue
            }
            HealthDataType.SLEEP_SESSION -> {
                val values =
                    healthData.filter { it.sleepSessions.isNotEmpty() }.map { it.sleepSessions }
                val sessionsHours: List<Double>
                if (values.isEmpty()) {
                    showNoDataView()
                    return
                } else {
                    // Each day's hours are the sum, over its sessions, of the absolute minute
                    // difference divided by 60. For example, one session of 450 minutes gives 7.5
                    // hours.
                    sessionsHours = values.map { sessionList ->
                        sessionList.sumOf {
                            abs(
                                DateUtils.getDateDiff(
                                    Date(it.startDate),
                                    Date(it.endDate),
                                    TimeUnit.MINUTES
                                ).toDouble()
                            ) / 60.0
                        }
                    }

                    // Max, min and average are taken over days that have sessions; days without
                    // sessions are not counted as zero.
                    _binding.firstValueView.valueTextView.text = String.format(
                        Resources.getString(R.string.s_hour),
                        String.format(Locale.ROOT, "%.1f", sessionsHours.max())
                    )
                    _binding.secondValueView.valueTextView.text = String.format(
                        Resources.getString(R.string.s_hour),
                        String.format(Locale.ROOT, "%.1f", sessionsHours.min())
                    )
                    _binding.thirdValueView.valueTextView.text = String.format(
                        Resources.getString(R.string.s_hour),
                        String.format(Locale.ROOT, "%.1f", sessionsHours.average())
                    )
                    _binding.firstValueView.detailsTextView.text =
                        Resources.getString(R.string.max)
                    _binding.secondValueView.detailsTextView.text =
                        Resources.getString(R.string.min)
                    _binding.thirdValueView.detailsTextView.text =
                        Resources.getString(R.string.average)
                }

                sessionsHours.max()
            }

            HealthDataType.BODY_FAT -> {
                val values = healthData.mapNotNull { it.bodyFat }
                if (values.isEmpty()) {
                    showNoDataView()
                    return
                } else {
                    // Formatted with Locale.ROOT to one decimal place, then inserted into the
                    // localized percentage string.
                    _binding.firstValueView.valueTextView.text =
                        String.format(
                            Resources.getString(R.string.s_percentage),
                            String.format(Locale.ROOT, "%.1f", values.maxOrNull())
                        )
                    _binding.secondValueView.valueTextView.text =
                        String.format(
                            Resources.getString(R.string.s_percentage),
                            String.format(Locale.ROOT, "%.1f", values.minOrNull())
                        )
                    _binding.thirdValueView.valueTextView.text =
                        String.format(
                            Resources.getString(R.string.s_percentage),
                            String.format(Locale.ROOT, "%.1f", values.average())
                        )
                    _binding.firstValueView.detailsTextView.text =
                        Resources.getString(R.string.max)
                    _binding.secondValueView.detailsTextView.text =
                        Resources.getString(R.string.min)
                    _binding.thirdValueView.detailsTextView.text =
                        Resources.getString(R.string.average)
                }

                // The highest body-fat value sets the y ceiling; 20.0 is used only when there is
                // no maximum.
                values.maxOrNull() ?: 20.0
            }
        }

        // The chart type decides how x is laid out. BAR uses one bar per index of
        // lastSevenStartDays. LINE and LINES use seconds since the first day's start, so readings
        // sit at their real time of day.
        val chart: BarLineChartBase<*> = when (healthDataType.chartType) {
            ChartType.BAR -> {
                //Bar Chart
                val barChart: BarChart = BarChart(context)

                // Gives one value per listed day. A day with no record becomes 0.0, and if two
                // records share a dayDate, only the first is used. Types with no case here draw
                // all-zero bars.
                val values = lastSevenStartDays.map { day ->
                    val currentData = healthData.firstOrNull { it.dayDate == day }
                    when (healthDataType) {
                        HealthDataType.STEPS -> currentData?.steps ?: 0.0
                        HealthDataType.DISTANCE -> DistanceUnit.getShowingValue(currentData?.distance ?: 0.0)
                        HealthDataType.BURNED_CALORIES -> currentData?.burnedCalories ?: 0.0
                        HealthDataType.WEIGHT -> weightUnit.getShowingValue(currentData?.weight
                            ?: 0.0)
                        // Same hours rule as the sleep summary, computed per listed day; a day
                        // without sessions draws 0.0.
                        HealthDataType.SLEEP_SESSION -> {
                            val sessions = currentData?.sleepSessions
                            if (sessions.isNullOrEmpty()) {
                                0.0
                            } else {
                                sessions.sumOf {
                                    abs(
                                        DateUtils.getDateDiff(
                                            Date(it.startDate),
                                            Date(it.endDate),
                                            TimeUnit.MINUTES
                                        ).toDouble()
                                    ) / 60.0
                                }
                            }
                        }
                        HealthDataType.BODY_FAT -> {
                            currentData?.bodyFat ?: 0.0
                        }
                        else -> 0.0
                    }
                }

                // Bars use their index 0..n-1 as x, and DayNameFormatter turns that index back into
                // a day label.
                val entries = values.mapIndexed { index, mValue ->
                    BarEntry(
                        index.toFloat(),
                        mValue.toFloat()
                    )
                }

                val barDataSet = BarDataSet(
                    entries,
                    Resources.getString(healthDataType.title)
                ) // Use the localized string as the label
                barDataSet.color = Resources.getColor(healthDataType.color)
                barDataSet.valueTextColor =
                    Resources.getColor(if (isDarkMode) R.color.white else R.color.black)
                barDataSet.valueTextSize = 12f
                barDataSet.setDrawValues(false)

                val barData = BarData(barDataSet)
                // Half of each one-unit slot is taken up by the bar, so neighbouring bars at x and
                // x+1 leave a gap.
                barData.barWidth = 0.5f // Adjust the bar width as needed
                val xAxis = barChart.xAxis
                xAxis.position = XAxis.XAxisPosition.BOTTOM
                // A granularity of 1 keeps axis labels on whole indices, which the day formatter
                // maps to entries of lastSevenStartDays.
                xAxis.granularity = 1f
                xAxis.setDrawGridLines(false)
                xAxis.valueFormatter = (DayNameFormatter(lastSevenStartDays))

                barChart.data = barData
                barChart.description.isEnabled = false
                barChart.setFitBars(true) // Make the x-axis fit exactly all bars
                barChart.animateY(1000) // Animate the chart

                barChart
            }
            ChartType.LINE -> {
                val lineChart: LineChart = LineChart(context)

                // x values are seconds after lastSevenStartDays.first(), so the axis starts at
                // that day's start.
                lineChart.xAxis.axisMinimum = 0f

                lineChart.xAxis.isGranularityEnabled = true
                lineChart.xAxis.granularity = 24f * 60f * 60f //one day in seconds
                lineChart.xAxis.setLabelCount(7, true)

                // Pairs each listed day with its readings as (createdDate, value). Glucose values
                // are truncated to Int and converted; types other than heart rate and glucose get
                // empty lists.
                val values = lastSevenStartDays.map { day ->
                    val currentData = healthData.firstOrNull { it.dayDate == day }

                    when (healthDataType) {
                        HealthDataType.HEART_RATE -> {
                            day to
                                    (currentData?.heartRate ?: emptyList()).map { data ->
                                        data.createdDate to data.value
                                    }
                        }
                        HealthDataType.BLOOD_GLUCOSE -> {
                            day to
                                    (currentData?.bloodGlucose ?: emptyList()).map { data ->
                                        data.createdDate to
                                                bloodGlucoseUnit.getShowingValue(data.value.toInt())
                                    }
                        }
                        else -> day to emptyList<Pair<Long, Double>>()
                    }
                }

                // Takes the day with the latest start among days that have readings, then the
                // latest createdDate in that day. This is the time of the newest plotted reading.
                val lastEntryDate =
                    values.filter { it.second.isNotEmpty() }.maxBy { it.first }
                        .second.maxBy { it.first }.first

                // The axis ends at the newest reading or at the start of the last listed day,
                // whichever is later. For seven consecutive days with no later reading, that is 6
                // × 86,400 = 518,400 seconds.
                lineChart.xAxis.axisMaximum = DateUtils.getDateDiff(
                    Date(lastSevenStartDays.first()),
                    Date(
                        max(
                            lastEntryDate,
                            lastSevenStartDays.last()
                        )
                    ), TimeUnit.SECONDS
                ).toFloat()

                // All days' readings are flattened into one series. For example, a reading 36
                // hours after the first day's start gets x = 129,600.
                val dataValues = values.flatMap { it.second.map { value -> value } }.map {
                    Entry(
                        DateUtils.getDateDiff(
                            Date(lastSevenStartDays.first()),
                            Date(it.first),
                            TimeUnit.SECONDS
                        ).toFloat(),
                        it.second.toFloat()
                    )
                }

                val lineDataSet = LineDataSet(dataValues, Resources.getString(healthDataType.title))
                lineDataSet.color = Resources.getColor(healthDataType.color)
                lineDataSet.valueTextColor =
                    Resources.getColor(if (isDarkMode) R.color.white else R.color.black)
                lineDataSet.lineWidth = 2f // Adjust the line width as needed
                lineDataSet.setCircleColor(Resources.getColor(healthDataType.color))
                lineDataSet.circleRadius = 4f // Adjust the circle radius as needed
                lineDataSet.mode =
                    LineDataSet.Mode.CUBIC_BEZIER
                lineDataSet.setDrawValues(false)

                lineDataSet.setDrawFilled(true)

                // Glucose gets its own fill gradient; every other type drawn here uses the
                // heart-rate gradient.
                val fillDrawable = if (healthDataType == HealthDataType.BLOOD_GLUCOSE) {
                    R.drawable.shape_blood_glucose_chart_gredient
                } else {
                    R.drawable.shape_heart_rate_chart_gredient
                }

                lineDataSet.fillDrawable = Resources.getDrawable(fillDrawable)

                val lineData = LineData(lineDataSet)
                val xAxis = lineChart.xAxis
                xAxis.position = XAxis.XAxisPosition.BOTTOM

                // This is the same axis object set up above, so it replaces the one-day
                // granularity. The forced label count of 7 stays in place.
                xAxis.granularity = 1f
                xAxis.setDrawGridLines(false)

                // The formatter gets the chart as well as the day list, which lets it consult the
                // chart when it makes labels.
                xAxis.valueFormatter = VisibleRangeDayFormatter(lineChart, lastSevenStartDays)


                lineChart.data = lineData
                lineChart.description.isEnabled = false
                lineChart.animateX(1000)

                lineChart
            }
            ChartType.LINES -> {
                val lineChart: LineChart = LineChart(context)

                lineChart.xAxis.axisMinimum = 0f

                lineChart.xAxis.isGranularityEnabled = true
                lineChart.xAxis.granularity = 24f * 60f * 60f //one day in seconds
                lineChart.xAxis.setLabelCount(7, true)

                // Builds two series per listed day from the same readings, systolic and diastolic,
                // each as (createdDate, Int value). Days without a record, or types other than
                // blood pressure, give empty lists.
                val pairs = lastSevenStartDays.map { day ->
                    val currentData = healthData.firstOrNull { it.dayDate == day }

                    when (healthDataType) {
                        HealthDataType.BLOOD_PRESSURE -> {
                            val bloodPressure = currentData?.bloodPressure ?: emptyList()
                            Pair(
                                day to
                                        bloodPressure.map { data ->
                                            data.createdDate to data.systolic.toInt()
                                        },
                                day to
                                        bloodPressure.map { data ->
                                            data.createdDate to data.diastolic.toInt()
                                        }
                            )
                        }
                        else -> Pair(
                            day to emptyList<Pair<Long, Int>>(),
                            day to emptyList()
                        )
                    }
                }

                val systolicValues = pairs.map { it.first }
                val diastolicValues = pairs.map { it.second }

                // Found from the systolic series only. Both series come from the same readings
                // with the same createdDate values, so the diastolic series gives the same date.
                val lastEntryDate =
                    systolicValues.filter { it.second.isNotEmpty() }
                        .maxBy { it.first }
                        .second.maxBy { it.first }
                        .first

                // Unlike the single-line chart, the fallback end is the last second of the final
                // day: 86,400,000 − 1,000 ms past its start. For seven consecutive days that is 6
                // × 86,400 + 86,399 = 604,799 seconds.
                lineChart.xAxis.axisMaximum = DateUtils.getDateDiff(
                    Date(lastSevenStartDays.first()),
                    Date(
                        max(
                            lastEntryDate,
                            lastSevenStartDays.last() + 86_399_000L       // End of day
                        )
                    ), TimeUnit.SECONDS
                ).toFloat()

                // x is seconds after the first day's start, as in the single-line chart, so both
                // series share one time axis.
                val systolicDataValues =
                    systolicValues.flatMap { it.second.map { value -> value } }.map {
                        Entry(
                            DateUtils.getDateDiff(
                                Date(lastSevenStartDays.first()),
                                Date(it.first),
                                TimeUnit.SECONDS
                            ).toFloat(),
                            it.second.toFloat()
                        )
                    }

                val diastolicDataValues =
                    diastolicValues.flatMap { it.second.map { value -> value } }.map {
                        Entry(
                            DateUtils.getDateDiff(
                                Date(lastSevenStartDays.first()),
                                Date(it.first),
                                TimeUnit.SECONDS
                            ).toFloat(),
                            it.second.toFloat()
                        )
                    }

                val systolicDataSet =
                    LineDataSet(systolicDataValues, Resources.getString(R.string.systolic))
                systolicDataSet.color = Resources.getColor(healthDataType.color)
                systolicDataSet.valueTextColor =
                    Resources.getColor(if (isDarkMode) R.color.white else R.color.black)
                systolicDataSet.lineWidth = 2f
                systolicDataSet.setCircleColor(Resources.getColor(healthDataType.color))
                systolicDataSet.circleRadius = 4f
                systolicDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
                systolicDataSet.setDrawValues(false)

                val diastolicDataSet =
                    LineDataSet(diastolicDataValues, Resources.getString(R.string.diastolic))
                diastolicDataSet.color = Resources.getColor(healthDataType.color)
                diastolicDataSet.valueTextColor =
                    Resources.getColor(if (isDarkMode) R.color.white else R.color.black)
                diastolicDataSet.lineWidth = 2f
                diastolicDataSet.setCircleColor(Resources.getColor(healthDataType.color))
                diastolicDataSet.circleRadius = 4f
                diastolicDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
                diastolicDataSet.setDrawValues(false)

                // Two data sets in one LineData. That is why the legend stays enabled for blood
                // pressure alone, further down.
                val lineData = LineData(systolicDataSet, diastolicDataSet)
                val xAxis = lineChart.xAxis
                xAxis.position = XAxis.XAxisPosition.BOTTOM

                xAxis.granularity = 1f
                xAxis.setDrawGridLines(false)

                // The empty string is the second argument passed to the formatter along with the
                // day list.
                xAxis.valueFormatter = LastLabelHidingDayFormatter(lastSevenStartDays, "")


                lineChart.data = lineData
                lineChart.description.isEnabled = false
                // The pinch-zoom setting here is overridden by the shared setPinchZoom(false) call
                // further down, which runs later.
                lineChart.setTouchEnabled(true)
                lineChart.setPinchZoom(true)
                lineChart.animateX(1000)

                lineChart
            }
        }


        // Shared styling for whichever chart was built; it uses the left axis because the right
        // axis is disabled further down.
        val yAxis = chart.axisLeft
        yAxis.textColor = Resources.getColor(if (isDarkMode) R.color.white else R.color.black)
        yAxis.axisMinimum =
            0f

        // The ceiling is 25% above the larger of the goal and the data maximum, so both the data
        // and the goal line fit. For example, a goal of 10,000 with a best day of 8,000 gives
        // max(12,500, 10,000) = 12,500; with no goal it gives 10,000.
        yAxis.axisMaximum = goal?.dailyGoalValue?.toFloat()?.times(1.25f)?.coerceAtLeast(
            yMaxValue.toFloat().times(1.25f)
        ) ?: yMaxValue.toFloat().times(1.25f)

        chart.xAxis.setDrawGridLines(false)
        chart.xAxis.textColor = Resources.getColor(if (isDarkMode) R.color.white else R.color.black)

        chart.axisLeft.setDrawGridLines(true)
        chart.axisLeft.enableGridDashedLine(5f, 5f, 0f)

        chart.axisRight.setDrawGridLines(true)
        chart.axisRight.enableGridDashedLine(5f, 5f, 0f)

        chart.axisRight.setDrawAxisLine(false)
        chart.axisLeft.setDrawAxisLine(false)
        chart.xAxis.setDrawAxisLine(false)

        chart.legend.textColor = Resources.getColor(if (isDarkMode) R.color.white else R.color.black)

        // Only blood pressure draws two series, so only it shows a legend to tell them apart.
        if (healthDataType != HealthDataType.BLOOD_PRESSURE) {
            chart.legend.isEnabled = false
        }


        // Heart-rate charts can scale horizontally but not vertically. fitScreen resets any zoom,
        // so a rebuilt chart starts fully zoomed out.
        if (healthDataType == HealthDataType.HEART_RATE) {
            chart.setScaleEnabled(true)
            chart.setScaleXEnabled(true)
            chart.setScaleYEnabled(false)
            chart.fitScreen()
        } else {
            chart.setScaleEnabled(false)
        }

        chart.axisRight.setDrawZeroLine(false)
        chart.axisLeft.setDrawZeroLine(false)


        chart.axisRight.isEnabled = false
        // Only heart rate passes a day and time pattern, with the first day's start, to the
        // marker; other types pass null.
        chart.marker = HealthReportChartMarkerView(
            context,
            R.layout.monthly_chart_marker_layout,
            healthDataType,
            if (healthDataType == HealthDataType.HEART_RATE)
                lastSevenStartDays[0] to "EEE HH:mm" // Heart rate marker shows day and time
            else
                null
        )

        chart.isDoubleTapToZoomEnabled = false
        // Runs after the per-type setup, so it turns pinch zoom off for every chart type, LINES
        // included.
        chart.setPinchZoom(false)
        chart.setClipChildren(false)
        chart.setClipToPadding(false)

        // Add goal line
        if (goal != null && currentUser?.id == userId) {
            // The line sits at the daily goal on the left axis. The ceiling set above is at least
            // 1.25 times this value, so the line is always inside the visible range.
            val goalLineValue =
                goal.dailyGoalValue.toFloat()
            val goalLabel = Resources.getString(R.string.goal)

            val goalLine = LimitLine(goalLineValue, goalLabel)
            goalLine.lineWidth = 2f
            goalLine.textSize = 12f
            goalLine.enableDashedLine(10f, 10f, 0f)// Set dash effect
            goalLine.setLineColor(Resources.getColor(healthDataType.color))
            goalLine.textColor =
                Resources.getColor(if (isDarkMode) R.color.white else R.color.black)
            chart.axisLeft.addLimitLine(goalLine)
        }

        // The height is converted from dp so the chart has the same physical size on every screen
        // density.
        val chartHeight = 250.dpToPixels().toInt() // Adjust the height as needed
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            chartHeight
        )

        chart.layoutParams = params
        // Clearing first means a repeated initView, or an earlier no-data text, leaves exactly one
        // child in chartView.
        _binding.chartView.removeAllViews()
        _binding.chartView.addView(chart)
        // Shown only on this full path; showNoDataView hides the same container, so the summary
        // cells show only alongside a real chart.
        _binding.valuesParentView.show()
        _binding.progressBar.hide()
    }

    /**
     * This variant is for value-based types. It opens the entry sheet with no goal in add mode
     * (false) and forwards the sheet's two values and unit.
     */
    fun addNewDataClickedListener(
        context: Context,
        healthDataType: HealthDataType,
        saveAction: (firstValue: Double, secondValue: Double?, unit: String?) -> Unit
    ) {
        _binding.addNewRecordImageView.setOnClick {
            DialogManager.showHealthEnteringDataBottomSheetDialog(
                context,
                null,
                false,
                healthDataType
            ) { firstValue, secondValue, unit ->
                saveAction(firstValue, secondValue, unit)
            }
        }
    }

    /**
     * Binds the heart-rate measuring view to the given action. That view is only shown when
     * initView's age and ownership conditions pass.
     */
    fun addMeasuringHeartRateClickedListener(
        action: () -> Unit
    ) {
        _binding.measuringHeartRateImageView.setOnClick {
            action()
        }
    }

    /**
     * The sleep-session variant binds the same addNewRecordImageView as the value-based overload,
     * but opens the sleep dialog and forwards its start and end dates.
     */
    fun addNewDataClickedListener(
        context: Context,
        saveAction: (startDate: Long, endDate: Long) -> Unit
    ) {
        _binding.addNewRecordImageView.setOnClick {
            DialogManager.showSleepSessionEnteringDataBottomSheetDialog(
                context
            ) { startDate, endDate ->
                saveAction(startDate, endDate)
            }
        }
    }

    /**
     * Hides the summary cells and the progress bar and puts a centred no-data text in chartView.
     * initView returns right after each call, so no chart or goal line is added.
     */
    private fun showNoDataView() {
        _binding.valuesParentView.hide()
        val noDataTextView = TextView(context)
        noDataTextView.gravity = Gravity.CENTER
        noDataTextView.text = Resources.getString(R.string.no_data)
        _binding.chartView.removeAllViews()
        _binding.chartView.addView(noDataTextView)
        _binding.progressBar.hide()
    }

    /**
     * Binds the goal text to the same entry sheet as the value variant, but passes the current
     * goal and true where that variant passes null and false. The sheet's values are forwarded
     * unchanged to saveAction.
     */
    fun addNewGoalClickedListener(
        context: Context,
        healthGoal: HealthGoal?,
        healthDataType: HealthDataType,
        saveAction: (firstValue: Double, secondValue: Double?, unit: String?) -> Unit
    ) {
        _binding.goalTextView.setOnClick {
            DialogManager.showHealthEnteringDataBottomSheetDialog(
                context,
                healthGoal,
                true,
                healthDataType
            ) { firstValue, secondValue, unit ->
                saveAction(firstValue, secondValue, unit)
            }
        }
    }
}
