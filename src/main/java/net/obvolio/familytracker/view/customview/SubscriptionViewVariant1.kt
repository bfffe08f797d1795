/*
 * Implements the subscription plan button as a card whose sizes scale with the screen width. init
 * fills the price, plan name, plan details and a discount label. setSelected and setUnselected
 * switch colours, text sizes and dimensions between a large look and a small look, and clicks go
 * to the card's parent view. The screen size is fixed once at construction, and every size
 * calculation reads it.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.view.updateLayoutParams

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.SubscriptionViewVariant1Binding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.util.Animations
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size

class SubscriptionViewVariant1 @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
): SubscriptionView(context, attributes, defStyleAttr) {

    private val binding = SubscriptionViewVariant1Binding.inflate(context.inflater, this, true)

    private var isDarkMode = false
    private var isOffer = false

    /**
     * Assigned only in the init block below and read by setSelected and setUnselected, so a later
     * resize keeps the width measured at construction.
     */
    private lateinit var screenSize: Size

    /**
     * The screen size is read from the active activity. Without one, the display metrics are used.
     */
    init {
        screenSize = app.activeActivity?.let { DisplayUtils.getRealScreenSize(it) }
            ?: Size(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
    }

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
        this.isOffer = isOffer
        this.isDarkMode = isDarkMode

        binding.priceTextView.setText(price)

        binding.subscriptionDurationTextView.setText(subscriptionDuration.getPlanText())

        // The label text is the discount rounded down to a multiple of 5, so 37 gives 35. A null
        // discount hides the label, and so does one below 5 or above 95; in that case the text is
        // still set.
        discount?.let {
            if (it < 5 || it > 95) {
                binding.discountTextView.hide()
            }
            binding.discountTextView.setText(String.format(
                Resources.getString(R.string.save_s), (it / 5 * 5).toString()))
        } ?: binding.discountTextView.hide()

        binding.hintTextView.setText(
            subscriptionDuration.getPlanTypeDetailsText()
        )
    }

    /**
     * All sizes are fractions of the screen width. On a 1080 px screen the card is 378 px wide
     * with 20 px margins, and the label is 270 by 86 px, pulled up by 43 px.
     */
    override fun setSelected() {
        binding.subscriptionCardView.setCardBackgroundColor(
            Resources.getColor(R.color.colorPrimary)
        )

        binding.subscriptionDurationTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        binding.hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

        binding.subscriptionCardView.updateLayoutParams<RelativeLayout.LayoutParams> {
            marginStart = (screenSize.width * 0.0187).toInt()
            marginEnd = (screenSize.width * 0.0187).toInt()
            width = (screenSize.width * 0.35).toInt()
        }

        binding.discountTextView.updateLayoutParams<RelativeLayout.LayoutParams> {
            width = (screenSize.width * 0.25).toInt()
            height = (screenSize.width * 0.08).toInt()
            // The negative top margin moves the label up over the card's edge; the base class
            // turns clipping off so that part still draws.
            topMargin = -(screenSize.width * 0.04).toInt()
        }
    }

    /**
     * Same margins as the selected look but smaller sizes: on a 1080 px screen the card is 270 px
     * wide and the label 189 by 64 px, pulled up by 32 px.
     */
    override fun setUnselected() {
        binding.subscriptionCardView.setCardBackgroundColor(
            Resources.getColor(R.color.unselected_sub_button_color)
        )
        binding.subscriptionDurationTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        binding.hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)

        binding.subscriptionCardView.updateLayoutParams<RelativeLayout.LayoutParams> {
            marginStart = (screenSize.width * 0.0187).toInt()
            marginEnd = (screenSize.width * 0.0187).toInt()
            width = (screenSize.width * 0.25).toInt()
        }

        binding.discountTextView.updateLayoutParams<RelativeLayout.LayoutParams> {
            width = (screenSize.width * 0.175).toInt()
            height = (screenSize.width * 0.06).toInt()
            topMargin = -(screenSize.width * 0.03).toInt()
        }
    }

    override fun setClickedListener(block: () -> Unit) {
        binding.subscriptionCardParentView.setOnClick { block.invoke() }
    }

    /**
     * Simulates a tap on the same parent view that setClickedListener attaches to.
     */
    override fun preformViewClick() {
        binding.subscriptionCardParentView.performClick()
    }

    override fun disableClick() {
        // Only the parent's clickable flag changes; the registered listener stays in place.
        binding.subscriptionCardParentView.isClickable = false
    }

    /**
     * Each scale step starts from the completion callback of the one before, so the label grows to
     * 1.4, shrinks to 0.8, grows to 1.4 again and settles at 1.
     */
    override fun animateDiscountView() {
        Animations.objectScale(binding.discountTextView, 1.4f, 1.4f, 350L, 800L) {
            Animations.objectScale(binding.discountTextView, 0.8f, 0.8f, 350L) {
                Animations.objectScale(binding.discountTextView, 1.4f, 1.4f, 350L) {
                    Animations.objectScale(binding.discountTextView, 1f, 1f, 350L) {  }
                }
            }
        }
    }

    override fun updateDiscountView(discountLabelColor: String, discountViewBgColor: String) {
        // Color.parseColor throws on an unknown colour string; the exception is logged, not
        // rethrown. If only the background string is bad, the text colour has already been
        // applied.
        try {
            binding.discountTextView.setTextColor(Color.parseColor(discountLabelColor))
            binding.discountTextView.backgroundTintList =
                ColorStateList.valueOf(Color.parseColor(discountViewBgColor))
        } catch (e: Exception) { Logger.error(e) }
    }

    override val parentOrientation: Int = LinearLayout.HORIZONTAL
}
