/*
 * Shows a popup over the highlighted chart point with the value, formatted for the health data
 * type, and optionally a date. The chart calls refreshContent for each highlight: it fills the
 * texts and then lets the base class re-measure the view. The chart then calls getOffset to place
 * the popup centered above the point.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import java.util.Locale
import kotlin.Pair
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.enums.ChartType
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.DateUtils

class HealthReportChartMarkerView(
        context: Context,
        layoutResource: Int,
        private val healthDataType: HealthDataType,
        private val dateInfo: Pair<Long, String>? = null
) : MarkerView(context, layoutResource) {

    private val valueTextView: TextView = findViewById(R.id.valueTextView)
    private val dateTextView: TextView = findViewById(R.id.dateTextView)
    private val rootView: RelativeLayout = findViewById(R.id.rootView)

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // Zero or negative values hide the popup instead of showing an empty reading.
        if (e != null && e.y > 0) {

            // The tint is the data type's color blended 40% toward black.
            rootView.backgroundTintList = ColorStateList.valueOf(ColorUtils.blendARGB(Resources.getColor(healthDataType.color), Color.BLACK, 0.4f))

            val units = healthDataType.units.firstOrNull()
            val text = when (healthDataType) {
                HealthDataType.STEPS, HealthDataType.BURNED_CALORIES, HealthDataType.HEART_RATE, HealthDataType.BLOOD_PRESSURE -> {
                    if (units == null) "${e.y.toInt()}"
                    else "${e.y.toInt()} $units"
                }
                else -> {
                    // Locale.ROOT keeps a dot as the decimal separator whatever the device locale;
                    // only the first unit is shown.
                    if (units == null) "%.1f".format(Locale.ROOT, e.y)
                    else "${String.format(Locale.ROOT, "%.1f", e.y)} $units"
                }
            }
            valueTextView.text = text

            if (dateInfo != null) {
                val params = rootView.layoutParams as RelativeLayout.LayoutParams
                // The root becomes 70dp tall when a date line is shown.
                params.height = 70.dpToPixels().toInt()
                rootView.layoutParams = params

                // Bar charts use days on the x axis, other charts use seconds
                val milliseconds = if (healthDataType.chartType == ChartType.BAR) dateInfo.first + e.x.toLong() * (1000 * 60 * 60 * 24)
                else dateInfo.first + e.x.toLong() * (1000)

                // For bar charts an x of 3 adds 259,200,000 ms to dateInfo.first; for other charts
                // an x of 90 adds 90,000 ms, and toLong drops any fractional x.
                dateTextView.show()
                dateTextView.text = DateUtils.getDateByPattern(milliseconds, dateInfo.second)
            }
            rootView.show()
        } else {
            rootView.hide()
        }
        // This runs after the texts change because the base MarkerView measures and lays out the
        // view here.
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        // Centers the popup horizontally on the point and lifts it by its own height plus 20dp.
        return MPPointF((-(width / 2)).toFloat(), (-height).toFloat() - 20.dpToPixels().toInt())
    }
}
