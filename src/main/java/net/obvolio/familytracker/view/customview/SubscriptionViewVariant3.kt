/*
 * Draws one subscription option as a card with a plan name, a current price, an optional
 * struck-through original price, a "popular" tag and a discount badge. init fills all of these and
 * stores the offer and dark-mode flags. setSelected reads the flags to choose between a dark and a
 * primary color scheme, so init should run first. setSelected and setUnselected each reset the
 * same set of views: the card background, the check icon, the tint of the popular tag and the
 * three text colors. Any view added to one of these methods therefore needs matching handling in
 * the other. Clicks go through the separate clickedViewVariant3 view.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.ViewSubscriptionVariant3Binding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Animations
import net.obvolio.familytracker.util.Logger

class SubscriptionViewVariant3 @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0) : SubscriptionView(context, attributes, defStyleAttr) {

    private val binding: ViewSubscriptionVariant3Binding = ViewSubscriptionVariant3Binding.inflate(context.inflater, this, true)

    /**
     * Set by init and read only by setSelected.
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
        // Plan text auto-shrinks between 9 and 24 dip.
        binding.planTextView.setAutoSizeTextTypeUniformWithConfiguration(9, 24, 1, TypedValue.COMPLEX_UNIT_DIP)
        this.isOffer = isOffer
        this.isDarkMode = isDarkMode
        binding.planTextView.text = subscriptionDuration.getPlanText()

        // The price string is shown exactly as passed; priceInMonth, originalPriceInMonth and
        // feeTrialDaysCount are not used here.
        binding.priceTextView.text = price

        // A non-null original price gets the strike-through flag added to the existing paint flags
        // with a bitwise OR, so other flags stay set.
        originalPrice?.let {
            binding.originalPriceTextView.paintFlags = binding.originalPriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            binding.originalPriceTextView.text = originalPrice
        } ?: run {
            binding.originalPriceTextView.hide()
        }

        // The "popular" tag appears only for the one-year plan.
        if (subscriptionDuration == SubscriptionDuration.ONE_YEAR) {
            binding.popularTextView.show()
        } else {
            binding.popularTextView.hide()
        }

        // This works the same way as in variant 2: a null discount or one outside 5..95 hides the
        // badge. Shown values are rounded down to a multiple of five, so 58 shows as 55.
        var isDiscountVisible = false
        discount?.let {
            isDiscountVisible = it in 5..95
            // Discount is rounded down to a multiple of five
            binding.discountTextView.text = Resources.getString(R.string.save_s).format(
                (it / 5 * 5).toString()
            )
        }

        if (!isDiscountVisible) {
            with(binding.discountTextView) {
                hide()
            }
        }
    }

    override fun setSelected() {
        // In dark mode, or for an offer, the check icon, the background shape and all the tints
        // use the dark mode blue.
        if (isOffer || isDarkMode) {
            binding.checkBoxView.setImageResource(R.drawable.ic_dark_mode_check)
            binding.subParentView.background = Resources.getDrawable(R.drawable.shape_dark_sub_selected_20dp)
            binding.popularTextView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(R.color.dark_mode_blue_color))
            binding.priceTextView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
            binding.originalPriceTextView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
            binding.planTextView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
        } else {
            // Otherwise the scheme uses colorPrimary with the light selected background shape.
            binding.subParentView.background = Resources.getDrawable(R.drawable.shape_sub_selected_20dp)
            binding.popularTextView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(R.color.colorPrimary))
            binding.checkBoxView.setImageResource(R.drawable.ic_check)
            binding.priceTextView.setTextColor(Resources.getColor(R.color.colorPrimary))
            binding.originalPriceTextView.setTextColor(Resources.getColor(R.color.colorPrimary))
            binding.planTextView.setTextColor(Resources.getColor(R.color.colorPrimary))
        }
    }

    override fun setUnselected() {
        // Switches to the unselected background. The check icon becomes a gray circle outline, and
        // the popular tag and all text turn gray, which hides the highlight from setSelected.
        binding.subParentView.background = Resources.getDrawable(R.drawable.shape_sub_unselected_20dp)
        binding.popularTextView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(R.color.gray))
        binding.checkBoxView.setImageDrawable(Resources.getDrawableWithTint(R.drawable.circle_border, R.color.gray_dark3))
        binding.priceTextView.setTextColor(Resources.getColor(R.color.gray_dark3))
        binding.originalPriceTextView.setTextColor(Resources.getColor(R.color.gray_dark3))
        binding.planTextView.setTextColor(Resources.getColor(R.color.gray_dark3))
    }

    override val parentOrientation = LinearLayout.VERTICAL

    override fun setClickedListener(block: () -> Unit) {
        with(binding.clickedViewVariant3) {
            setOnClick { block.invoke() }
        }
    }

    /**
     * This simulates a tap on the same view that setClickedListener wires.
     */
    override fun preformViewClick() {
        with(binding.clickedViewVariant3) {
            performClick()
        }
    }

    override fun disableClick() {
        with(binding.clickedViewVariant3) {
            isClickable = false
        }
    }

    /**
     * This follows the same four-step pulse as variant 2 but peaks at 1.3 instead of 1.25. The
     * last step returns the badge to scale 1.
     */
    override fun animateDiscountView() {
        with(binding.discountTextView) {
            Animations.objectScale(this, 1.3f, 1.3f, 350, 800) {
                Animations.objectScale(this, 0.8f, 0.8f, 350) {
                    Animations.objectScale(this, 1.3f, 1.3f, 350) {
                        Animations.objectScale(this, 1f, 1f, 350) {}
                    }
                }
            }
        }
    }

    override fun updateDiscountView(discountLabelColor: String, discountViewBgColor: String) {
        // A bad color string is logged instead of thrown. If the background color fails to parse,
        // the text color set just before it stays applied.
        try {
            with(binding.discountTextView) {
                setTextColor(Color.parseColor(discountLabelColor))
                backgroundTintList = ColorStateList.valueOf(Color.parseColor(discountViewBgColor))
            }
        } catch (error: Exception) {
            Logger.error(error)
        }
    }
}
