/*
 * Inflates the subscription-type layout into this RelativeLayout and strikes through the original
 * price. Under an Arabic locale it also rotates the discount badge and its text. The init block
 * then turns off child and padding clipping.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import kotlinx.android.synthetic.main.view_subscription_type.view.*
import net.obvolio.familytracker.R
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.view.manager.LanguageManager

class SubscriptionTypeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    val parentView: View = context.inflater
            .inflate(R.layout.view_subscription_type, this)
            .apply {

                if (LanguageManager.isArLocale()){
                    discountBackgroundView.layoutParams.also {
                        it.run {
                            (this as RelativeLayout.LayoutParams).also { relativeParams ->
                                discountBackgroundView.layoutParams = relativeParams
                            }
                        }
                    }
                    // Rotations are in degrees about each view's pivot, which defaults to its
                    // centre.
                    discountBackgroundView.rotation = 270f
                    discountTextView.rotation = -40f
                }

                // The OR keeps any flags already on the paint and only adds strike-through.
                originalPriceTextView.paintFlags = originalPriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }

    init {
        // Property initializers run before init, so the layout is already inflated here. With
        // these flags off, children can draw past this view's bounds and padding.
        clipChildren = false
        clipToPadding = false
    }
}
