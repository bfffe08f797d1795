/*
 * Inflates the offer animation layout into this view and exposes its background image, Lottie
 * animation and expiration-date views as properties. Callers configure those views directly, and
 * this class adds no behaviour of its own.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.airbnb.lottie.LottieAnimationView
import net.obvolio.familytracker.databinding.OfferAnimationLayoutBinding
import net.obvolio.familytracker.extension.inflater

class OfferAnimationCustomView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attributes, defStyleAttr) {
    val binding: OfferAnimationLayoutBinding =
        OfferAnimationLayoutBinding.inflate(context.inflater, this, true)

    val offerScreenAnimationBGImageView: ImageView =
        binding.offerScreenAnimationBGImageView

    /**
     * Backed by the binding's offerAnimationView. The property name differs from the layout id.
     */
    val dialogAnimationView: LottieAnimationView =
        binding.offerAnimationView

    val offerExpirationDateTextView: TextView =
        binding.offerExpirationDateTextView

    val offerExpirationDateCardView: CardView =
        binding.offerExpirationDateCardView

    val offerExpirationDateParentView: LinearLayout =
        binding.offerExpirationDateParentView
}
