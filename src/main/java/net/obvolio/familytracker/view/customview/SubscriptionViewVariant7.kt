/*
 * Renders one subscription plan as a card with plan, price, struck-through original price, a
 * popular badge for yearly plans and a discount badge. init fills these in and stores isOffer and
 * isDarkMode. setSelected reads those flags to pick a dark or light selected background with blue
 * or primary accents, so it depends on init having run first. setUnselected applies the same gray
 * in every case. Clicks go through clickedViewVariant3, and the discount badge is recolored from
 * color strings or pulsed with a chained scale animation.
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
import net.obvolio.familytracker.databinding.ViewSubscriptionVariant7Binding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Animations
import net.obvolio.familytracker.util.Logger

/**
 * Subscription View Variant 7
 *
 */
class SubscriptionViewVariant7 @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SubscriptionView(context, attributes, defStyleAttr) {

    private val binding = ViewSubscriptionVariant7Binding.inflate(context.inflater, this, true)

    private var isOffer = false
    private var isDarkMode = false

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
        // Plan text auto-sizes between 9 and 24 dp in 1 dp steps, and this is applied again on
        // every init call.
        binding.planTextView.setAutoSizeTextTypeUniformWithConfiguration(
            9, 24,
            1, TypedValue.COMPLEX_UNIT_DIP
        )
        this.isOffer = isOffer
        this.isDarkMode = isDarkMode
        binding.planTextView.text = subscriptionDuration.getPlanText()
        binding.priceTextView.text = price

        if (originalPrice != null) {
            // OR-ing in the strike-through flag keeps the paint flags the view already has.
            binding.originalPriceTextView.paintFlags = binding.originalPriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            binding.originalPriceTextView.text = originalPrice
        } else
            binding.originalPriceTextView.hide()

        // The popular badge appears only for ONE_YEAR plans.
        if (subscriptionDuration == SubscriptionDuration.ONE_YEAR)
            binding.popularTextView.show()
        else
            binding.popularTextView.hide()

        // Badge text is the discount rounded down to a multiple of 5 and passed as a string: 62
        // gives 60, while 3 hides the badge but still sets its text to 0.
        if (discount != null) {
            if (discount < 5 || discount > 95)
                binding.discountTextView.hide()
            // Round the discount down to a multiple of 5
            val approximatedDiscount = ((discount / 5) * 5)
            binding.discountTextView.text =
                String.format(Resources.getString(R.string.save_s), approximatedDiscount.toString())
        } else
            binding.discountTextView.hide()
    }

    override val parentOrientation = LinearLayout.VERTICAL

    /**
     * Without a prior init both flags are false, so the light background and colorPrimary are
     * used.
     */
    override fun setSelected() {
        if (isOffer || isDarkMode) {
            binding.subParentView.background = Resources.getDrawable(R.drawable.shape_dark_sub_selected_20dp)
            binding.popularTextView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(R.color.dark_mode_blue_color))
            binding.priceTextView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
            binding.originalPriceTextView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
            binding.planTextView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
        } else {
            binding.subParentView.background = Resources.getDrawable(R.drawable.shape_sub_selected_20dp)
            binding.popularTextView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(R.color.colorPrimary))
            binding.priceTextView.setTextColor(Resources.getColor(R.color.colorPrimary))
            binding.originalPriceTextView.setTextColor(Resources.getColor(R.color.colorPrimary))
            binding.planTextView.setTextColor(Resources.getColor(R.color.colorPrimary))
        }
    }

    override fun setUnselected() {
        // The gray look does not depend on isOffer or isDarkMode.
        binding.subParentView.background = Resources.getDrawable(R.drawable.shape_sub_unselected_20dp)
        binding.popularTextView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(R.color.gray))
        binding.priceTextView.setTextColor(Resources.getColor(R.color.gray_dark3))
        binding.originalPriceTextView.setTextColor(Resources.getColor(R.color.gray_dark3))
        binding.planTextView.setTextColor(Resources.getColor(R.color.gray_dark3))
    }

    override fun setClickedListener(block: () -> Unit) {
        // clickedViewVariant3 is the one view that takes the listener, receives the programmatic
        // click and is made unclickable.
        binding.clickedViewVariant3.setOnClick {
            block.invoke()
        }
    }

    override fun preformViewClick() {
        binding.clickedViewVariant3.performClick()
    }

    override fun disableClick() {
        // Only isClickable is cleared; the listener from setClickedListener is not removed.
        binding.clickedViewVariant3.isClickable = false
    }

    override fun animateDiscountView() {
        // Four chained scales of 1.3, 0.8, 1.3 and then 1.0 leave the badge at its normal size;
        // only the first step gets the extra 800L argument.
        Animations.objectScale(binding.discountTextView, 1.3f, 1.3f, 350L, 800L) {
            Animations.objectScale(binding.discountTextView, 0.8f, 0.8f, 350L) {
                Animations.objectScale(binding.discountTextView, 1.3f, 1.3f, 350L) {
                    Animations.objectScale(binding.discountTextView, 1.0f, 1.0f, 350L) {
                    }
                }
            }
        }
    }

    override fun updateDiscountView(discountLabelColor: String, discountViewBgColor: String) {
        // If discountLabelColor fails to parse, neither color changes; if only discountViewBgColor
        // fails, the text color is already applied before the error is logged.
        try {
            binding.discountTextView.setTextColor(Color.parseColor(discountLabelColor))
            binding.discountTextView.backgroundTintList = ColorStateList.valueOf(Color.parseColor(discountViewBgColor))
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
