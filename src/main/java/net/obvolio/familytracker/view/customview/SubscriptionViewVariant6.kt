/*
 * Renders one subscription plan as a card. init fills in the price, plan, discount badge,
 * free-trial label and a hint chosen by duration, and sizes the card from the screen width. init
 * also stores isOffer and isDarkMode, so setSelected must run after init for those flags to choose
 * its blue or primary tint. setUnselected turns everything gray and insets the hint. Clicks go
 * through subscriptionCardParentView, and the discount badge can be recolored from color strings
 * or pulsed with a chained scale animation.
 */
package net.obvolio.familytracker.view.customview

import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.ViewSubscriptionVariant6Binding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Animations
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size
import android.content.Context

/**
 * Subscription View Variant 6
 *
 */
class SubscriptionViewVariant6 @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SubscriptionView(context, attributes, defStyleAttr) {

    /**
     * Inflating with attachToParent true makes the variant-6 layout a child of this view, and
     * every later call works through these bound views.
     */
    private val binding = ViewSubscriptionVariant6Binding.inflate(context.inflater, this, true)

    /**
     * Both flags stay false until init stores them; setSelected reads them to choose the dark blue
     * tint over colorPrimary.
     */
    private var isOffer = false
    private var isDarkMode = false
    private lateinit var screenSize: Size

    /**
     * screenSize is set only when an active activity exists at construction. When it is unset,
     * init uses the width from the display metrics instead.
     */
    init {
        app.activeActivity?.let {
            screenSize = DisplayUtils.getRealScreenSize(it)
        }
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
        binding.priceTextViewVariant6.text = price
        binding.planTextView.text = subscriptionDuration.getPlanText()

        // A discount outside 5..95 hides the badge, but its text is still set. Integer division
        // does the rounding: 37 gives 37 / 5 = 7, times 5 = 35, while 97 is hidden with text 95.
        if (discount != null) {
            if (discount < 5 || discount > 95)
                binding.discountTextViewVariant6.hide()
            // Round the discount down to a multiple of 5
            val approximatedDiscount = ((discount / 5) * 5)
            binding.discountTextViewVariant6.text = String.format(Resources.getString(R.string.save_s), approximatedDiscount)
        } else
            binding.discountTextViewVariant6.hide()

        // A non-null count shows the label, but only a count above 0 replaces its text, so 0
        // leaves the label visible with the text it already had.
        if (feeTrialDaysCount != null) {
            binding.freeTrialTextView.show()
            if (feeTrialDaysCount > 0)
                binding.freeTrialTextView.text =
                    String.format(Resources.getString(R.string.free_days), feeTrialDaysCount)
        } else
            binding.freeTrialTextView.hide()

        // Any duration other than the three listed clears the hint text.
        when (subscriptionDuration) {
            SubscriptionDuration.ONE_YEAR -> binding.hintTextViewVariant6.text = Resources.getString(R.string.recommended)
            SubscriptionDuration.ONE_MONTH -> binding.hintTextViewVariant6.text = Resources.getString(R.string.popular)
            SubscriptionDuration.ONE_WEEK -> binding.hintTextViewVariant6.text = Resources.getString(R.string.basic)
            else -> binding.hintTextViewVariant6.text = null
        }

        val containerParams = binding.parentView.layoutParams as RelativeLayout.LayoutParams
        // Uses the real screen size captured at construction, or the display-metrics width when no
        // activity was active then.
        val screenWidth = if (::screenSize.isInitialized) screenSize.width.toDouble()
        else resources.displayMetrics.widthPixels.toDouble()
        // Each side margin is 1.2% of the width and the card is 29%, so one card takes 31.4% in
        // all; on a 1080 px screen toInt truncates these to 12 px margins and a 313 px card.
        containerParams.marginStart = (screenWidth * 0.012).toInt()
        containerParams.marginEnd = (screenWidth * 0.012).toInt()
        containerParams.width = (screenWidth * 0.29).toInt()
        // The changed margins and width take effect only once the params are assigned back.
        binding.parentView.layoutParams = containerParams
    }

    override val parentOrientation = LinearLayout.HORIZONTAL

    override fun setSelected() {
        // Selected state removes the hint's margins; setUnselected puts back 2dp on the same three
        // sides, so both methods must keep changing the same fields.
        val hinParams = binding.hintTextViewVariant6.layoutParams as LinearLayout.LayoutParams
        hinParams.marginStart = 0
        hinParams.marginEnd = 0
        hinParams.bottomMargin = 0
        binding.hintTextViewVariant6.layoutParams = hinParams

        binding.priceTextViewVariant6.setTextColor(Resources.getColor(R.color.white))
        binding.planTextView.setTextColor(Resources.getColor(R.color.white))
        binding.freeTrialTextView.setTextColor(Resources.getColor(R.color.white))
        binding.hintTextViewVariant6.setTextColor(Resources.getColor(R.color.sub_button_color))

        // Offer and dark mode share the dark blue tint for the card and the divider; all other
        // cards use colorPrimary.
        if (isOffer || isDarkMode) {
            binding.subscriptionCardRootView.background =
                Resources.getDrawableWithTint(R.drawable.shape_corner_20dp, R.color.dark_mode_blue_color)
            binding.lineView.setBackgroundResource(R.color.dark_mode_blue_color)
        } else {
            binding.subscriptionCardRootView.background =
                Resources.getDrawableWithTint(R.drawable.shape_corner_20dp, R.color.colorPrimary)
            binding.lineView.setBackgroundResource(R.color.colorPrimary)
        }
        binding.hintTextViewVariant6.setBackgroundResource(R.drawable.shape_fill_bottom_corner_20dp)
    }

    override fun setUnselected() {
        val hinParams = binding.hintTextViewVariant6.layoutParams as LinearLayout.LayoutParams
        val margin = 2.dpToPixels().toInt()
        hinParams.marginStart = margin
        hinParams.marginEnd = margin
        hinParams.bottomMargin = margin
        binding.hintTextViewVariant6.layoutParams = hinParams

        binding.priceTextViewVariant6.setTextColor(Resources.getColor(R.color.sub_gray_color))
        binding.planTextView.setTextColor(Resources.getColor(R.color.sub_gray_color))
        binding.freeTrialTextView.setTextColor(Resources.getColor(R.color.sub_gray_color))
        binding.hintTextViewVariant6.setTextColor(Resources.getColor(R.color.sub_gray_color))
        binding.subscriptionCardRootView.background =
            Resources.getDrawableWithTint(R.drawable.border, R.color.sub_gray_color)
        binding.lineView.setBackgroundResource(R.color.sub_gray_color)
        // Clearing the background undoes the bottom fill that setSelected applied.
        binding.hintTextViewVariant6.background = null
    }

    override fun setClickedListener(block: () -> Unit) {
        // The block runs on a click of subscriptionCardParentView, the same view that
        // preformViewClick and disableClick act on.
        binding.subscriptionCardParentView.setOnClick {
            block.invoke()
        }
    }

    override fun preformViewClick() {
        binding.subscriptionCardParentView.performClick()
    }

    override fun disableClick() {
        // Only isClickable is cleared; the listener from setClickedListener is not removed.
        binding.subscriptionCardParentView.isClickable = false
    }

    override fun animateDiscountView() {
        // Scales the badge to 1.3, 0.8, 1.3 and back to 1.0 at 350L per step, each step started
        // from the previous step's trailing lambda; only the first step passes the extra 800L
        // argument.
        Animations.objectScale(binding.discountTextViewVariant6, 1.3f, 1.3f, 350L, 800L) {
            Animations.objectScale(binding.discountTextViewVariant6, 0.8f, 0.8f, 350L) {
                Animations.objectScale(binding.discountTextViewVariant6, 1.3f, 1.3f, 350L) {
                    Animations.objectScale(binding.discountTextViewVariant6, 1.0f, 1.0f, 350L) {
                    }
                }
            }
        }
    }

    override fun updateDiscountView(discountLabelColor: String, discountViewBgColor: String) {
        // Color.parseColor throws on an unparseable string and the catch logs it; if only the
        // background string is bad, the text color has already changed.
        try {
            binding.discountTextViewVariant6.setTextColor(Color.parseColor(discountLabelColor))
            binding.discountTextViewVariant6.backgroundTintList = ColorStateList.valueOf(Color.parseColor(discountViewBgColor))
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
