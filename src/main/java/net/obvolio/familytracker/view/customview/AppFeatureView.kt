/*
 * Builds a fixed list of six premium feature lines, each prefixed with a dash. Each line goes to
 * DisplayUtils.makePartOfTextBold with the Roboto bold font and a text colour chosen for the
 * current dark mode setting. The text is set once at construction, so later changes to the premium
 * limits or to dark mode show only in a newly created view.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.AppFeatureLayoutBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.view.manager.DarkModeManager

class AppFeatureView(context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attributes, defStyleAttr) {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributes: AttributeSet?) : this(context, attributes, 0)

    /**
     * Declared before the init block so the inflated views exist when updateView runs, because
     * Kotlin runs property initialisers and init blocks in declaration order. Inflating with
     * attachToParent true adds the layout as a child of this view.
     */
    val binding = AppFeatureLayoutBinding.inflate(context.inflater, this, true)

    init {
        updateView()
    }

    private fun updateView() {
        val alertFeatureStr = "- ${Resources.getString(R.string.subscription_tutorial_hint_1)}"
        val driveReportsFeatureStr = "- ${Resources.getString(R.string.subscription_tutorial_hint_2)}"
        // Only the third line is a format string: the premium history limit in days fills its
        // placeholder before the dash is added.
        val travelHistoryFeatureStr = String.format(
            Resources.getString(R.string.subscription_tutorial_hint_3),
            Preferences.getPremiumFeatureLimits().maxHistoryDays.toString()
        )
        val travelHistoryFeatureTextViewStr = "- $travelHistoryFeatureStr"
        val morePlaceFeatureStr = "- ${Resources.getString(R.string.subscription_tutorial_hint_4)}"
        val ringDeviceFeatureStr = "- ${Resources.getString(R.string.subscription_tutorial_hint_5)}"
        val contactSupportFeatureStr = "- ${Resources.getString(R.string.subscription_tutorial_hint_6)}"

        // Colour resource ids, not resolved colour values, are passed to makePartOfTextBold.
        val textColor = if (DarkModeManager.isDarkMode()) R.color.white else R.color.black

        DisplayUtils.makePartOfTextBold(
            binding.alertTextView,
            alertFeatureStr,
            R.font.roboto_bold,
            textColor
        )
        DisplayUtils.makePartOfTextBold(
            binding.driveReportsTextView,
            driveReportsFeatureStr,
            R.font.roboto_bold,
            textColor
        )
        DisplayUtils.makePartOfTextBold(
            binding.travelHistoryFeatureTextView,
            travelHistoryFeatureTextViewStr,
            R.font.roboto_bold,
            textColor
        )
        DisplayUtils.makePartOfTextBold(
            binding.morePlaceTextView,
            morePlaceFeatureStr,
            R.font.roboto_bold,
            textColor
        )
        DisplayUtils.makePartOfTextBold(
            binding.ringDeviceTextView,
            ringDeviceFeatureStr,
            R.font.roboto_bold,
            textColor
        )
        DisplayUtils.makePartOfTextBold(
            binding.contactSupportTextView,
            contactSupportFeatureStr,
            R.font.roboto_bold,
            textColor
        )
    }
}
