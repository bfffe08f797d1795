/*
 * Fills and sizes the pages of a pager of premium features, one page per entry in the feature list
 * handed to the looping base adapter. inflateView builds each page from a view binding and sets
 * its height from the screen width. bindView then fills that page with the feature's image, title
 * and details text. Taps on a page or its details icon go to an ItemClickedListener. That listener
 * must be set through setItemClickedListener before pages are bound, because bindView reads it
 * only at bind time.
 */
package net.obvolio.familytracker.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.asksira.loopingviewpager.LoopingPagerAdapter
import com.google.android.material.card.MaterialCardView

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.data.database.entity.UserConfig
import net.obvolio.familytracker.app.enums.PremiumFeature
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.SubscriptionFeaturePagerItemBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size

class SubscriptionFeaturePagerAdapter(
    val screenSize: Size,
    private val premiumFeatures: List<PremiumFeature>,
    val userConfig: UserConfig? = null,
    var isOffer: Boolean,
    val isDarkMode: Boolean
) : LoopingPagerAdapter<PremiumFeature>(premiumFeatures, true) {
    /**
     * Null until setItemClickedListener is called; while it is null, bound pages get no click
     * handlers.
     */
    private var listener: ItemClickedListener? = null

    override fun bindView(convertView: View, listPosition: Int, viewType: Int) {
        // listPosition indexes the list given to the constructor, so it must stay within that
        // list's bounds.
        val premiumFeature = premiumFeatures[listPosition]

        val featureAnimationImageView = convertView.findViewById<ImageView>(R.id.featureAnimationView)
        val featureTitleTextView = convertView.findViewById<TextView>(R.id.featureTitleTextView)
        val featureDetailsTextView = convertView.findViewById<TextView>(R.id.featureDetailsTextView)
        val moreDetailsImageView = convertView.findViewById<ImageView>(R.id.moreDetailsImageView)
        val featureCardView = convertView.findViewById<MaterialCardView>(R.id.featureCardView)

        featureAnimationImageView.setImageResource(premiumFeature.getSecondSubscriptionFeatureImageResId())
        featureTitleTextView.text = Resources.getString(premiumFeature.getSecondSubscriptionFeatureTitleResId())

        featureDetailsTextView.text = premiumFeature.getSecondSubscriptionFeatureDetailsText()

        // The no-ads feature shows no details icon and gets no click handlers. Every other feature
        // shows the icon and, when a listener is set, reports itself on a tap of either the icon
        // or the whole card. Exceptions raised here are logged, not thrown.
        try {
            if (premiumFeature == PremiumFeature.NO_ADS) {
                moreDetailsImageView.hide()
            } else {
                moreDetailsImageView.show()

                // Copied to a local so the click lambdas keep the listener that was set at bind
                // time.
                val itemClickedListener = listener
                if (itemClickedListener != null) {
                    moreDetailsImageView.setOnClick {
                        itemClickedListener.onItemClicked(premiumFeature)
                    }

                    featureCardView.setOnClick {
                        itemClickedListener.onItemClicked(premiumFeature)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override fun inflateView(viewType: Int, container: ViewGroup, listPosition: Int): View {
        val context = container.context
        val inflater = context.inflater
        val binding = SubscriptionFeaturePagerItemBinding.inflate(inflater, container, false)
        // The cast expects the container to be a ViewPager, because the inflate call gives the
        // root layout params generated by that container.
        val layoutParams = binding.root.layoutParams as ViewPager.LayoutParams

        // Wide screens get a taller page relative to their width. On a device where 800 dp is 2000
        // px, a 1000 px wide screen gets a 500 px page (half), while a 2400 px wide screen gets
        // 1440 px (60 percent).
        if (screenSize.width > (800).dpToPixels()) {
            layoutParams.height = (screenSize.width * 0.6).toInt()
        } else {
            layoutParams.height = (screenSize.width * 0.5).toInt()
        }
        binding.root.layoutParams = layoutParams

        // Uniform auto-size lets longer details text shrink to fit inside the fixed page height.
        binding.featureDetailsTextView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)

        return binding.root
    }

    interface ItemClickedListener {
        fun onItemClicked(premiumFeature: PremiumFeature)
    }

    fun setItemClickedListener(listener: ItemClickedListener) {
        this.listener = listener
    }
}
