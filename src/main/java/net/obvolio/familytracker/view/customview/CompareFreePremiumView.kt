/*
 * Shows a comparison of features against free and premium plans, inflated from
 * ComparePremiumFreeFeaturesBinding and attached to this layout. Both shorter constructors
 * delegate to the three-argument one, so the binding is created and the history row is filled once
 * per instance. Callers then use initView to recolour the panel for a dark theme; without that
 * call the layout keeps its own colours.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.core.widget.ImageViewCompat
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.ComparePremiumFreeFeaturesBinding
import net.obvolio.familytracker.extension.inflater

class CompareFreePremiumView : RelativeLayout {
    /**
     * Public so callers can reach the inflated rows directly; it is assigned only in the
     * three-argument constructor, which every other constructor reaches.
     */
    val binding: ComparePremiumFreeFeaturesBinding

    constructor(context: Context) : this(context, null)
    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        binding = ComparePremiumFreeFeaturesBinding.inflate(
            context.inflater,
            this,
            true
        )
        // Fills the format string with the premium limit's maxHistoryDays as text, so a limit of
        // 30 puts "30" in place of the placeholder.
        binding.historyTextView.setText(
            String.format(
                Resources.getString(R.string._s_days_travel_history),
                Preferences.getPremiumFeatureLimits().maxHistoryDays.toString()
            )
        )
    }

    /**
     * Only the dark-theme case changes anything: with isDarkTheme false the call returns without
     * touching colours. isDarkBackGround picks each column header's colour, white when true and
     * dark_mode_blue_color otherwise.
     */
    fun initView(
        isDarkTheme: Boolean,
        isDarkBackGround: Boolean = false
    ) {
        if (isDarkTheme) {
            binding.whyPremiumTextView.setTextColor(Resources.getColor(R.color.white))
            binding.whyPremiumDetailsTextView.setTextColor(Resources.getColor(R.color.white))
            // Child 0 of each column is its header. The casts depend on the layout's child order,
            // and a child of another type at an index would throw ClassCastException.
            binding.featuresParentView.children.forEachIndexed { index, view ->
                when (index) {
                    0 ->
                        (view as TextView).setTextColor(
                            Resources.getColor(if (isDarkBackGround) R.color.white else R.color.dark_mode_blue_color)
                        )
                    else ->
                        (view as TextView).setTextColor(Resources.getColor(R.color.white))
                }
            }
            // In the free column, children 1 to 3 are images tinted green, child 4 is text set to
            // white, and any later child is left unchanged.
            binding.freeParentView.children.forEachIndexed { index, view ->
                when (index) {
                    0 ->
                        (view as TextView).setTextColor(
                            Resources.getColor(if (isDarkBackGround) R.color.white else R.color.dark_mode_blue_color)
                        )
                    in 1..3 ->
                        ImageViewCompat.setImageTintList(
                            view as ImageView,
                            ColorStateList.valueOf(
                                Resources.getColor(R.color.green_color)
                            )
                        )
                    4 ->
                        (view as TextView).setTextColor(Resources.getColor(R.color.white))
                    else -> {}
                }
            }
            // Every premium child after the header is cast to an image and tinted green.
            binding.premiumParentView.children.forEachIndexed { index, view ->
                when (index) {
                    0 ->
                        (view as TextView).setTextColor(
                            Resources.getColor(if (isDarkBackGround) R.color.white else R.color.dark_mode_blue_color)
                        )
                    else ->
                        ImageViewCompat.setImageTintList(
                            view as ImageView,
                            ColorStateList.valueOf(
                                Resources.getColor(R.color.green_color)
                            )
                        )
                }
            }

        }
    }
}
