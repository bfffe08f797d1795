/*
 * Implements the same card contract as the other variant, but shows the plan label and price on
 * one line and marks selection with a filled or outlined circle image. init records the offer and
 * dark-mode flags, and setSelected reads them to pick the blue tint of the rounded background.
 * init must therefore run before setSelected; otherwise both flags stay false and the standard
 * blue is used. Click handling, the discount pulse and the discount recoloring follow the same
 * steps as the sibling variant, using this layout's views.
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
import net.obvolio.familytracker.databinding.ViewSubscriptionVariant5Binding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.invisible
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Animations
import net.obvolio.familytracker.util.Logger

class SubscriptionViewVariant5 : SubscriptionView {

    private val binding: ViewSubscriptionVariant5Binding =
        ViewSubscriptionVariant5Binding.inflate(context.inflater, this, true)

    /**
     * Both flags are written only by init and read only by setSelected.
     */
    private var isOffer = false
    private var isDarkMode = false

    override val parentOrientation = LinearLayout.VERTICAL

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
        this.isOffer = isOffer
        this.isDarkMode = isDarkMode
        // The price line auto-sizes between 9 and 20 dp in steps of 1 dp, so longer plan labels
        // shrink instead of wrapping.
        binding.priceView.setAutoSizeTextTypeUniformWithConfiguration(
            9, 20, 1, TypedValue.COMPLEX_UNIT_DIP
        )
        // The price string is used as given, joined to the plan label by " : ".
        binding.priceView.text =
                "${subscriptionDuration.getPlanText()} : $price"

        // A non-null discount first shows the badge, then values below 5 or above 95 make it
        // invisible again. A null discount leaves the badge as the layout defines it.
        discount?.let {
            binding.discountView.show()
            if (it < 5 || it > 95) {
                binding.discountView.invisible()
            }
            // Rounds the discount down to a multiple of 5
            val discountPercentage = (it / 5) * 5
            // With it = 7 the label gets "5", and with it = 95 it stays "95", because integer
            // division drops the remainder.
            binding.discountView.text = String.format(
                Resources.getString(R.string.save_n_s),
                discountPercentage.toString()
            )
        }
    }

    override fun setSelected() {
        binding.priceView.setTextColor(Resources.getColor(R.color.white))
        binding.checkBoxView.setImageResource(R.drawable.circle_fill)

        // Either flag selects the dark-mode blue tint; only when both are false does the card get
        // the standard blue.
        if (isOffer || isDarkMode) {
            binding.subParentView.background = Resources.getDrawableWithTint(
                R.drawable.shape_corner_20dp, R.color.dark_mode_blue_color
            )
        } else {
            binding.subParentView.background = Resources.getDrawableWithTint(
                R.drawable.shape_corner_20dp, R.color.blue_color
            )
        }
    }

    override fun setUnselected() {
        // Unselected ignores both flags and uses grey text, a grey-tinted outline circle and a
        // grey border background.
        binding.priceView.setTextColor(Resources.getColor(R.color.gray_dark3))
        binding.checkBoxView.setImageDrawable(
            Resources.getDrawableWithTint(R.drawable.circle_border, R.color.gray_dark3)
        )
        binding.subParentView.background = Resources.getDrawableWithTint(
            R.drawable.border, R.color.gray_dark3
        )
    }

    override fun setClickedListener(block: () -> Unit) {
        // Handlers attach to the overlay view, which preformViewClick and disableClick also
        // target.
        binding.clickedView.setOnClick { block() }
    }

    override fun preformViewClick() {
        binding.clickedView.performClick()
    }

    override fun disableClick() {
        binding.clickedView.isClickable = false
    }

    override fun animateDiscountView() {
        // Same chained pulse as the sibling variant, peaking at 1.2 instead of 1.25.
        Animations.objectScale(binding.discountView, 1.2F, 1.2F, 350, 800) {
            Animations.objectScale(binding.discountView, 0.8F, 0.8F, 350) {
                Animations.objectScale(binding.discountView, 1.2F, 1.2F, 350) {
                    Animations.objectScale(binding.discountView, 1F, 1F, 350) {
                    }
                }
            }
        }
    }

    override fun updateDiscountView(discountLabelColor: String, discountViewBgColor: String) {
        // A color string that cannot be parsed is only logged. The text color applies before the
        // background, so a bad label color leaves both views unchanged.
        try {
            binding.discountView.setTextColor(Color.parseColor(discountLabelColor))
            binding.discountView.backgroundTintList =
                ColorStateList.valueOf(Color.parseColor(discountViewBgColor))
        } catch (exception: Exception) {
            Logger.error(exception)
        }
    }
}
