/*
 * Fills and styles one selectable subscription card that stacks its content vertically, inflating
 * its layout into itself when constructed. A caller runs init once with the plan, the prices and
 * the discount to set the texts and the badges. It then switches the card between setSelected and
 * setUnselected, which only recolor views and swap the background, so either can be repeated. Taps
 * go through one overlay view: setClickedListener installs the handler, preformViewClick triggers
 * it from code and disableClick turns off clickability. The discount badge can also be pulsed or
 * recolored from color strings.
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
import net.obvolio.familytracker.databinding.ViewSubscriptionVariant4Binding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Animations
import net.obvolio.familytracker.util.Logger

class SubscriptionViewVariant4 : SubscriptionView {

    /**
     * Inflated with attachToRoot true, so this card becomes the parent and every bound child
     * exists once construction ends.
     */
    val binding: ViewSubscriptionVariant4Binding =
        ViewSubscriptionVariant4Binding.inflate(context.inflater, this, true)

    override val parentOrientation = LinearLayout.VERTICAL

    /**
     * The shorter constructors pass null attributes and a default style of 0 down to the
     * three-argument one.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributes: AttributeSet?) : this(context, attributes, 0)
    constructor(context: Context, attributes: AttributeSet?, defStyleAttr: Int)
            : super(context, attributes, defStyleAttr)

    override fun init(
        isDarkMode: Boolean,
        isOffer: Boolean,
        price: String,
        priceInMonth: String?,
        subscriptionDuration: SubscriptionDuration,
        originalPrice: String?,
        originalPriceInMonth: String?,
        discount: Int?,
        feeTrialDaysCount: Int?
    ) {
        // Plan text auto-sizes between 9 and 24 dp in steps of 1 dp.
        binding.planTextView.setAutoSizeTextTypeUniformWithConfiguration(
            9, 24, 1, TypedValue.COMPLEX_UNIT_DIP
        )
        binding.planTextView.text = subscriptionDuration.getPlanText()
        // A non-null monthly price fills the per-month template. A null one falls back to the full
        // price formatted by the duration's getPlanPriceText.
        binding.priceTextView.text = priceInMonth?.run {
            String.format(Resources.getString(R.string.x_price_in_month), priceInMonth)
        } ?: subscriptionDuration.getPlanPriceText(price)

        // The strike-through flag is OR-ed into the existing paint flags, so other flags such as
        // underline survive. A null monthly original price hides the view instead.
        originalPriceInMonth?.let {
            binding.originalPriceTextView.paintFlags =
                binding.originalPriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            binding.originalPriceTextView.text =
                String.format(Resources.getString(R.string.x_price_in_month), originalPriceInMonth)
        } ?: binding.originalPriceTextView.hide()

        // A null discount leaves the badge exactly as the layout defines it.
        discount?.let {
            // Any value below 5 or above 95, for example 3 or 98, hides the badge.
            if (it < 5 || it > 95) {
                binding.discountTextView.hide()
            }
            // Rounds the discount down to a multiple of 5
            val discountPercentage = it / 5 * 5
            // Integer division drives the rounding: with it = 42, 42 / 5 = 8 and 8 * 5 = 40, so
            // the label gets "40".
            binding.discountTextView.text = String.format(
                Resources.getString(R.string.save_s),
                discountPercentage.toString()
            )
        }

        // Only the one-year plan reveals the best-value badge. Other durations keep the visibility
        // set in the layout.
        if(subscriptionDuration == SubscriptionDuration.ONE_YEAR) {
            binding.bestValueTextView.show()
        }
    }

    /**
     * Selected state uses black plan and price text, blue badge text on a sub_color tint and the
     * selected 13dp shape.
     */
    override fun setSelected() {
        binding.apply {
            priceTextView.setTextColor(Resources.getColor(R.color.black))
            planTextView.setTextColor(Resources.getColor(R.color.black))
            bestValueTextView.setTextColor(Resources.getColor(R.color.blue_indicator_color))
            bestValueTextView.backgroundTintList = ColorStateList.valueOf(
                Resources.getColor(R.color.sub_color)
            )
            subParentViewVariant4.setBackgroundResource(R.drawable.shape_sub_selected_13dp)
        }
    }

    /**
     * Mirrors setSelected with grey text, a light-grey badge tint and the unselected 13dp shape,
     * so toggling fully restores each look.
     */
    override fun setUnselected() {
        binding.apply {
            priceTextView.setTextColor(Resources.getColor(R.color.gray_dark3))
            planTextView.setTextColor(Resources.getColor(R.color.gray_dark3))
            bestValueTextView.setTextColor(Resources.getColor(R.color.gray_dark3))
            bestValueTextView.backgroundTintList = ColorStateList.valueOf(
                Resources.getColor(R.color.gray_light)
            )
            subParentViewVariant4.setBackgroundResource(R.drawable.shape_sub_unselected_13dp)
        }
    }

    override fun setClickedListener(block: () -> Unit) {
        // The block is attached to the overlay view, not to the card itself, so taps anywhere on
        // that overlay reach it.
        binding.clickedViewVariant4.setOnClick { block() }
    }

    override fun preformViewClick() {
        // Fires whatever click listener the overlay view holds, the same path as a real tap.
        binding.clickedViewVariant4.performClick()
    }

    override fun disableClick() {
        // Only clears the clickable flag; the listener stays attached.
        binding.clickedViewVariant4.isClickable = false
    }

    override fun animateDiscountView() {
        // Each stage starts in the callback of the one before it, so the badge scales to 1.25,
        // 0.8, 1.25 and back to 1 in strict order, 350 per stage. Only the first stage passes the
        // extra 800.
        Animations.objectScale(binding.discountTextView, 1.25F, 1.25F, 350, 800) {
            Animations.objectScale(binding.discountTextView, 0.8F, 0.8F, 350) {
                Animations.objectScale(binding.discountTextView, 1.25F, 1.25F, 350) {
                    Animations.objectScale(binding.discountTextView, 1F, 1F, 350) {
                    }
                }
            }
        }
    }

    override fun updateDiscountView(discountLabelColor: String, discountViewBgColor: String) {
        // Color.parseColor throws on a string it cannot read, such as "#12345", and the catch only
        // logs it. If the label color fails, the background tint is never reached. If only the
        // background fails, the new label color stays applied.
        try {
            binding.discountTextView.setTextColor(Color.parseColor(discountLabelColor))
            binding.discountTextView.backgroundTintList =
                ColorStateList.valueOf(Color.parseColor(discountViewBgColor))
        } catch (exception: Exception) {
            Logger.error(exception)
        }
    }
}
