/*
 * Declares the common surface of one subscription plan button: filling it with plan data,
 * switching between selected and unselected looks, click handling, the discount label's animation
 * and colours, and an orientation value for its parent.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import net.obvolio.familytracker.app.enums.SubscriptionDuration

abstract class SubscriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? =  null,
    defStyleAttr: Int = 0
): RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Clipping is off so children may draw beyond this view's bounds and padding.
     */
    init {
        clipChildren = false
        clipToPadding = false
    }

    /**
     * Overrides inherit these default values, so callers may pass only price and
     * subscriptionDuration.
     */
    abstract fun init(
        isDarkMode: Boolean = false,
        isOffer: Boolean = false,
        price: String,
        priceInMonth: String? = null,
        subscriptionDuration: SubscriptionDuration,
        originalPrice: String? = null,
        originalPriceInMonth: String? = null,
        discount: Int? = null,
        feeTrialDaysCount: Int? = null
    )

    abstract fun setSelected()

    abstract fun setUnselected()

    abstract fun setClickedListener(block: () -> Unit)

    abstract fun preformViewClick()

    abstract fun disableClick()

    abstract fun animateDiscountView()

    abstract fun updateDiscountView(discountLabelColor: String, discountViewBgColor: String)

    abstract val parentOrientation: Int
}
