/*
 * A RecyclerView adapter that shows one page per premium feature, each with a details text and an
 * optional animation. onCreateViewHolder inflates the page and picks the details text size from
 * the screen height, and onBindViewHolder passes the feature at that position to the holder's
 * onBind. onBind colours the text by theme, styles it through DisplayUtils.makePartOfTextBold,
 * then loads the feature's animation and shifts its margins per feature. The listener stored by
 * setAllFeatureTextClickedListener is read only when the callback runs, so it may be set before or
 * after pages are bound.
 */
package net.obvolio.familytracker.view.adapter

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.enums.PremiumFeature
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.PremiumFeatureBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Size

class FeaturePagerAdapter(
    private val premiumFeatures: List<PremiumFeature>,
    private val screenSize: Size, private val isLightTheme: Boolean
) : RecyclerView.Adapter<FeaturePagerAdapter.MyViewHolder>() {
    /**
     * Stays null until set; the callback uses a safe call, so an unset listener makes the callback
     * do nothing.
     */
    private var allFeaturesTextClickListener: AllFeaturesTextClickListener? = null

    fun setAllFeatureTextClickedListener(allFeaturesTextClickListener: AllFeaturesTextClickListener) {
        this.allFeaturesTextClickListener = allFeaturesTextClickListener
    }

    interface AllFeaturesTextClickListener {
        fun onFeaturesTextClicked()
    }

    override fun getItemCount(): Int = premiumFeatures.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = PremiumFeatureBinding.inflate(parent.context.inflater, parent, false)
        // Screen height is compared with dp values converted to pixels, in half-open bands that
        // include their lower bound. For example, a 750dp-tall screen falls in the 700 to 800 band
        // and gets 14dp text. At 900dp or taller no size is set, so the layout's own size is kept.
        // The size is applied once per holder at creation; this holds because screenSize is fixed
        // for the adapter.
        if (screenSize.height < 900.dpToPixels() && screenSize.height >= 800.dpToPixels())
            binding.featureDetailsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        else if (screenSize.height < 800.dpToPixels() && screenSize.height >= 700.dpToPixels())
            binding.featureDetailsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        else if (screenSize.height < 700.dpToPixels())
            binding.featureDetailsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        myViewHolder.onBind(premiumFeatures[position])
    }

    inner class MyViewHolder(val binding: PremiumFeatureBinding) : RecyclerView.ViewHolder(binding.root) {

        fun onBind(premiumFeature: PremiumFeature) {
            // Colour and text are set on every bind because a recycled holder still carries the
            // previous feature's values.
            binding.featureDetailsTextView.setTextColor(Resources.getColor(if (isLightTheme) R.color.black else R.color.white))
            binding.featureDetailsTextView.text = premiumFeature.getSubscriptionScreenDetails()

            // Styles the text that was just assigned, so it must run after the text is set. The
            // last lambda forwards to the optional listener.
            DisplayUtils.makePartOfTextBold(
                binding.featureDetailsTextView,
                binding.featureDetailsTextView.text.toString(),
                R.font.roboto_bold, if (isLightTheme) R.color.colorPrimary else R.color.sub_green_color,
                {},
                false,
                true,
                true,
                { allFeaturesTextClickListener?.onFeaturesTextClicked() }
            )

            binding.featureAnimationView.apply {
                // Features with no animation resource skip both setAnimation and the margin
                // changes. A recycled view then keeps the animation and margins left by its
                // earlier feature. The same applies to the else branch, where the margins are left
                // as they were.
                premiumFeature.getAnimationResId()?.let {
                    setAnimation(it)
                    when (premiumFeature) {
                        PremiumFeature.REQUEST_HELP -> {
                            // The cast needs the animation view to have RelativeLayout params,
                            // otherwise it throws ClassCastException. Assigning layoutParams back
                            // makes the view take the new margins.
                            val relativeParams = layoutParams as RelativeLayout.LayoutParams
                            // Only the top margin is written here: a negative value pulls the
                            // animation up by 50dp, and the bottom margin keeps whatever value it
                            // already had.
                            relativeParams.topMargin = -50.dpToPixels().toInt()
                            layoutParams = relativeParams
                        }
                        PremiumFeature.NOTIFICATIONS -> {
                            val relativeParams = layoutParams as RelativeLayout.LayoutParams
                            relativeParams.topMargin = -5.dpToPixels().toInt()
                            relativeParams.bottomMargin = -10.dpToPixels().toInt()
                            layoutParams = relativeParams
                        }
                        PremiumFeature.TRAVEL_HISTORY -> {
                            val relativeParams = layoutParams as RelativeLayout.LayoutParams
                            relativeParams.topMargin = -10.dpToPixels().toInt()
                            relativeParams.bottomMargin = -10.dpToPixels().toInt()
                            layoutParams = relativeParams
                        }
                        PremiumFeature.RING_MY_DEVICE -> {
                            val relativeParams = layoutParams as RelativeLayout.LayoutParams
                            relativeParams.topMargin = -50.dpToPixels().toInt()
                            relativeParams.bottomMargin = -30.dpToPixels().toInt()
                            layoutParams = relativeParams
                        }
                        PremiumFeature.HEALTH_REPORT -> {
                            val relativeParams = layoutParams as RelativeLayout.LayoutParams
                            relativeParams.topMargin = -20.dpToPixels().toInt()
                            // This is the only case with a positive bottom margin, which adds 10dp
                            // of space below the animation.
                            relativeParams.bottomMargin = 10.dpToPixels().toInt()
                            layoutParams = relativeParams
                        }
                        PremiumFeature.CHECK_IN -> {
                            val relativeParams = layoutParams as RelativeLayout.LayoutParams
                            relativeParams.topMargin = -15.dpToPixels().toInt()
                            relativeParams.bottomMargin = -30.dpToPixels().toInt()
                            layoutParams = relativeParams
                        }
                        PremiumFeature.ADD_PLACE -> {
                            val relativeParams = layoutParams as RelativeLayout.LayoutParams
                            relativeParams.topMargin = -30.dpToPixels().toInt()
                            relativeParams.bottomMargin = -30.dpToPixels().toInt()
                            layoutParams = relativeParams
                        }
                        PremiumFeature.DRIVE_REPORT -> {
                            val relativeParams = layoutParams as RelativeLayout.LayoutParams
                            // DRIVE_REPORT and TOP_SPEED use the same offsets, 10dp down from the
                            // top and 20dp pulled in at the bottom.
                            relativeParams.topMargin = 10.dpToPixels().toInt()
                            relativeParams.bottomMargin = -20.dpToPixels().toInt()
                            layoutParams = relativeParams
                        }
                        PremiumFeature.TOP_SPEED -> {
                            val relativeParams = layoutParams as RelativeLayout.LayoutParams
                            relativeParams.topMargin = 10.dpToPixels().toInt()
                            relativeParams.bottomMargin = -20.dpToPixels().toInt()
                            layoutParams = relativeParams
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}
