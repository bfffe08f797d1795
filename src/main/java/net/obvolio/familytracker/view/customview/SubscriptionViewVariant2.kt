/*
 * Draws one subscription option as a card whose selection shows only as a tint on its background.
 * init fills the label with the duration and price and fills the discount badge, and it stores the
 * offer and dark-mode flags. setSelected reads those flags later, so init must run first; until
 * then both flags are false and the plain blue tint is used. Tap handling, simulated taps and
 * disabling all act on the same clicked view.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.ViewSubscriptionVariant2Binding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.util.Animations
import net.obvolio.familytracker.util.Logger

class SubscriptionViewVariant2 @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0) : SubscriptionView(context, attributes, defStyleAttr) {

    private val binding: ViewSubscriptionVariant2Binding = ViewSubscriptionVariant2Binding.inflate(context.inflater, this, true)

    /**
     * Set by init and read only by setSelected to choose the dark blue tint.
     */
    private var isOffer: Boolean = false
    private var isDarkMode: Boolean = false

    override fun init(
            isDarkMode: Boolean,
            isOffer: Boolean,
            price: String,
            priceInMonth: String?,
            subscriptionDuration: SubscriptionDuration,
            originalPrice: String?,
            originalPriceInMonth: String?,
            discount: Int?,
            feeTrialDaysCount: Int?,
    ) {
        // Label text auto-shrinks between 9 and 20 dip so long duration-and-price strings fit.
        binding.priceTextView.setAutoSizeTextTypeUniformWithConfiguration(9, 20, 1, TypedValue.COMPLEX_UNIT_DIP)
        this.isOffer = isOffer
        this.isDarkMode = isDarkMode
        binding.priceTextView.text = subscriptionDuration.getProductDurationWithPriceText(price)

        var isDiscountVisible = false
        // A null discount leaves isDiscountVisible false, so the badge is hidden.
        discount?.let {
            // The range includes both ends. For example, 3 and 97 hide the badge, while 5 and 95
            // show it.
            isDiscountVisible = it in 5..95
            // Discount is rounded down to a multiple of five
            binding.discountTextViewVariant2.text = Resources.getString(R.string.save_s).format(
                (it / 5 * 5).toString()
            )
        }

        // The badge text is still set for an out-of-range discount, but the badge is then hidden.
        if (!isDiscountVisible) {
            with(binding.discountTextViewVariant2) {
                hide()
            }
        }
    }

    override fun setSelected() {
        // Either flag alone is enough to switch to the dark blue tint.
        if (isOffer || isDarkMode) {
            binding.subParentView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(R.color.dark_mode_blue_color))
        } else {
            binding.subParentView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(R.color.blue_color))
        }
    }

    override fun setUnselected() {
        binding.subParentView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(R.color.unselected_sub_button_color))
    }

    override val parentOrientation = LinearLayout.VERTICAL

    override fun setClickedListener(block: () -> Unit) {
        with(binding.clickedView) {
            // Wraps block in a lambda so the caller's function runs on each tap of the clicked
            // view.
            setOnClick { block.invoke() }
        }
    }

    /**
     * Calls performClick on the view that setClickedListener wired, so the same handler runs
     * without a real touch.
     */
    override fun preformViewClick() {
        with(binding.clickedView) {
            performClick()
        }
    }

    override fun disableClick() {
        with(binding.clickedView) {
            isClickable = false
        }
    }

    override fun animateDiscountView() {
        with(binding.discountTextViewVariant2) {
            // The pulse grows, shrinks, grows again and then returns to normal size at 1. Each
            // step starts from the lambda passed to the call before it. Only the first call gets
            // the extra 800 argument.
            Animations.objectScale(this, 1.25f, 1.25f, 350, 800) {
                Animations.objectScale(this, 0.8f, 0.8f, 350) {
                    Animations.objectScale(this, 1.25f, 1.25f, 350) {
                        Animations.objectScale(this, 1f, 1f, 350) {}
                    }
                }
            }
        }
    }

    override fun updateDiscountView(discountLabelColor: String, discountViewBgColor: String) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse. If only
        // the background color is bad, the text color set just before has already been applied.
        try {
            binding.discountTextViewVariant2.setTextColor(Color.parseColor(discountLabelColor))
            binding.discountTextViewVariant2.backgroundTintList = ColorStateList.valueOf(Color.parseColor(discountViewBgColor))
        } catch (error: Exception) {
            Logger.error(error)
        }
    }
}
