/*
 * Wraps an inflated survey item layout in a RelativeLayout and exposes its binding so callers fill
 * the option's views directly.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import net.obvolio.familytracker.databinding.SurveyItemLayoutBinding
import net.obvolio.familytracker.extension.inflater

class SurveyOptionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Attached on inflation, so the item's views are children of this view once it is constructed.
     */
    private var _binding =
        SurveyItemLayoutBinding.inflate(context.inflater, this, true)

    val binding get() = _binding
}
