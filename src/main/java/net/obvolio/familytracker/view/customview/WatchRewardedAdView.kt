/*
 * Button for watching a rewarded ad, whose background and clickability follow whether AdManager
 * says an ad can be shown. Setting the tag to an AdMobReward runs that check and applies the
 * styling. onClick checks again, then hands the ad to AdManager and reports the result through
 * callbacks. Both paths cast the context to MainActivity.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.Toast

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.enums.AdMobReward
import net.obvolio.familytracker.app.manager.AdManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.WatchRewardedAdButtonLayoutBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.BaseActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.manager.DarkModeManager

class WatchRewardedAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attach set to true, so the layout's views become children of this
     * RelativeLayout when it is constructed.
     */
    private val _binding = WatchRewardedAdButtonLayoutBinding.inflate(context.inflater, this, true)

    val binding: WatchRewardedAdButtonLayoutBinding
        get() = _binding

    /**
     * Only dark mode swaps the icon for a black-tinted copy; light mode keeps the layout's own
     * drawable.
     */
    init {
        if (DarkModeManager.isDarkMode()) {
            _binding.watchAdImageView.setImageDrawable(Resources.getDrawableWithTint(R.drawable.watch_an_ad, R.color.black))
        }
    }

    override fun setTag(tag: Any?) {
        super.setTag(tag)

        // A null tag, or any tag that is not an AdMobReward, is stored but leaves the styling
        // unchanged.
        val adMobItem = tag as? AdMobReward ?: return

        val canShowReward = AdManager.canShowRewardAd(adMobItem, context as MainActivity)

        Logger.debug("Admob", "Rewarded ad is $adMobItem")

        // Both backgrounds are picked for the current theme up front, and only one of them is
        // applied below.
        val (availableBackground, unavailableBackground) = if (DarkModeManager.isDarkMode())
            Pair(Resources.getDrawable(R.drawable.shape_fill_blue_less_rounded_dark_mode),
                Resources.getDrawable(R.drawable.shape_fill_gray_inactive_dark_mode))
        else
            Pair(Resources.getDrawable(R.drawable.shape_fill_blue_less_rounded),
                Resources.getDrawable(R.drawable.shape_fill_gray_inactive))

        if (!canShowReward) {
            _binding.watchAdParentView.background = unavailableBackground
            isClickable = false
            return
        }

        _binding.watchAdParentView.background = availableBackground
        isClickable = true
    }


    suspend fun onClick(onAwarded: () -> Unit) {
        try {
            val adMobItem = tag as? AdMobReward
            // Returns silently when the active activity is not a BaseActivity or no reward tag is
            // set.
            val activity = app.activeActivity as? BaseActivity ?: return
            if (adMobItem == null) return

            // Checked again because the result may differ from the one at tag time. If no ad can
            // be shown, the button turns grey, a toast appears and a non-fatal exception is
            // logged.
            val canShowReward = AdManager.canShowRewardAd(adMobItem, context as MainActivity)
            if (!canShowReward) {
                _binding.watchAdParentView.background = if (DarkModeManager.isDarkMode())
                    Resources.getDrawable(R.drawable.shape_fill_gray_inactive_dark_mode)
                else
                    Resources.getDrawable(R.drawable.shape_fill_gray_inactive)

                Toast.makeText(
                    activity,
                    Resources.getString(R.string.there_is_no_ads_text),
                    Toast.LENGTH_SHORT
                ).show()

                val exception = Exception("User request show ad but there is no ads")
                CrashlyticsManager.logException(exception)
                return
            }

            // The first callback runs onAwarded and the second shows a generic error toast.
            // AdManager decides which one fires and when.
            AdManager.showRewardedAd(activity, adMobItem,
                {
                    onAwarded()
                },
                {
                    Toast.makeText(
                        context,
                        R.string.general_error_message,
                        Toast.LENGTH_LONG
                    ).show()
                })
        } catch (e: Exception) {
            // Exceptions from the whole sequence are logged here rather than rethrown to the
            // caller.
            Logger.error(e)
        }
    }
}
