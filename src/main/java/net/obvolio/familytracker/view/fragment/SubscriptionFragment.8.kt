package net.obvolio.familytracker.view.fragment

import android.util.TypedValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.OffersGroup
import net.obvolio.familytracker.app.enums.SubscriptionScreenVariantId
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentSubscriptionBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.customview.OfferCountDownTimerView
import net.obvolio.familytracker.view.customview.SubscriptionView
import net.obvolio.familytracker.view.customview.SubscriptionViewVariant1
import net.obvolio.familytracker.view.customview.SubscriptionViewVariant2
import net.obvolio.familytracker.view.customview.SubscriptionViewVariant3
import net.obvolio.familytracker.view.customview.SubscriptionViewVariant4
import net.obvolio.familytracker.view.customview.SubscriptionViewVariant5
import net.obvolio.familytracker.view.customview.SubscriptionViewVariant6
import net.obvolio.familytracker.view.customview.SubscriptionViewVariant7

class SubscriptionFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private val subVariantId: SubscriptionScreenVariantId = getSubscriptionScreenVariantId()
    private lateinit var currentSelectedCircle: Circle
    private var userPressedOnSubscriptionButtonWithOutSubscribed = false

    private fun addOnPagerChangeListener() {
        _binding.viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The indicator index is one less than the pager position.
                _binding.pageIndicatorView.setSelected(position - 1)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * The when must cover every SubscriptionScreenVariantId, so a new enum value needs its own
     * view here.
     */
    private fun createSubscriptionView(variant: SubscriptionScreenVariantId): SubscriptionView = when (variant) {
        SubscriptionScreenVariantId.ONE -> SubscriptionViewVariant1(requireContext())
        SubscriptionScreenVariantId.TWO -> SubscriptionViewVariant2(requireContext())
        SubscriptionScreenVariantId.THREE -> SubscriptionViewVariant3(requireContext())
        SubscriptionScreenVariantId.FOUR -> SubscriptionViewVariant4(requireContext())
        SubscriptionScreenVariantId.FIFE -> SubscriptionViewVariant5(requireContext())
        SubscriptionScreenVariantId.SIX -> SubscriptionViewVariant6(requireContext())
        SubscriptionScreenVariantId.SEVEN -> SubscriptionViewVariant7(requireContext())
    }

    private fun updateViews(
        variant: SubscriptionScreenVariantId,
        targetedOffersGroup: OffersGroup? = null
    ) {
        // This check uses the fragment's subVariantId, not the variant argument.
        if (subVariantId == SubscriptionScreenVariantId.THREE) {
            // Text auto-sizes between 14 and 24 dp.
            _binding.unlockAccessTextView.setAutoSizeTextTypeUniformWithConfiguration(
                14,
                24,
                1.dpToPixels().toInt(),
                TypedValue.COMPLEX_UNIT_DIP
            )
            _binding.unlockAccessTextView.show()
        }
        // Offer screens and dark mode use the dark colour scheme.
        if (isOfferScreen || isDarkMode()) {
            _binding.halfScreenBgView.hide()
            _binding.subscriptionParentLayout.setBackgroundResource(R.color.offer_screen_background_color)
            _binding.pageIndicatorView.setSelectedColor(Resources.getColor(R.color.white))
            _binding.pageIndicatorView.setUnselectedColor(Resources.getColor(R.color.indicator_unselected_dark_color))
            _binding.titleTextView.setTextColor(Resources.getColor(R.color.white))
            _binding.backImageView.imageTintList =
                ContextCompat.getColorStateList(
                    app,
                    R.color.white
                )
            _binding.horizontalImagesListView.updateTextColor(R.color.white)

            _binding.subscriptionTrialDescriptionTextView.setTextColor(Resources.getColor(R.color.white))
            _binding.subscriptionDescriptionTextView.setTextColor(Resources.getColor(R.color.white))
            _binding.termsOfServiceTextView.setTextColor(Resources.getColor(R.color.white))

            _binding.andTextView.setTextColor(Resources.getColor(R.color.white))
            _binding.privacyPolicyTextView.setTextColor(Resources.getColor(R.color.white))

            _binding.progressBar.indeterminateDrawable = Resources.getDrawable(R.drawable.progress_bar)
            // The countdown is shown only when an offers group is given. Clearing the container
            // first keeps a single timer on repeated calls.
            if (targetedOffersGroup != null) {
                val offerCountDownTimerView =
                    OfferCountDownTimerView(requireContext()).apply {
                        this.init(targetedOffersGroup.expirationDate)
                    }
                _binding.offerEndTimeParentView.removeAllViews()
                _binding.offerEndTimeParentView.addView(offerCountDownTimerView)
            }
            // Variant three's unlock text turns white only under the dark scheme; otherwise it
            // keeps its layout colour.
            if (subVariantId == SubscriptionScreenVariantId.THREE) {
                _binding.unlockAccessTextView.setTextColor(Resources.getColor(R.color.white))
            }
        }
    }

    /**
     * Once true, the view uses the dark scheme and the offer flow will not run again.
     */
    private var isOfferScreen = false
    private var uidOffset: Int? = null
    private lateinit var _binding: FragmentSubscriptionBinding

    /**
     * Runs at most once per fragment: isOfferScreen is set before the offers group is loaded, and
     * nothing shown resets it. If a call fails after that point, later calls still return early.
     */
    private fun switchedToOfferScreen() {
        launch {
            try {
                if (isOfferScreen) return@launch
                userPressedOnSubscriptionButtonWithOutSubscribed = false
                // Brought to front so the progress overlay covers the subscription views while the
                // offer loads.
                _binding.frameLayoutProgress.bringToFront()
                _binding.frameLayoutProgress.show()

                // Non-rewarded premium circles never get the offer screen. The overlay just shown
                // is hidden again.
                if (currentSelectedCircle.isNonRewardedPremium()) {
                    _binding.frameLayoutProgress.hide()
                    return@launch
                }

                val subscribeClickedThenSkippedOfferUidOffset =
                    OfferManager.getSubscribeClickedThenSkippedOfferUidOffset()
                uidOffset = subscribeClickedThenSkippedOfferUidOffset
                isOfferScreen = true
                with(OfferManager.getOffersGroupByUidOffset(subscribeClickedThenSkippedOfferUidOffset))
                {
                    showOfferScreen(this)
                    initializePurchaseSubscriptionViews()
                    // uidOffset is non-null only while the offer screen is being set up.
                    uidOffset = null
                    SubscriptionManager.availableProductsDetailsForAllCircle.clear()
                    SubscriptionManager.hasFreeTrial = null
                    // Light status bar icons suit the dark offer background set in updateViews.
                    StatusBarManager.setLightIconStatusBar(requireActivity())
                }
            } catch (exception: Exception) {
                Logger.error(exception)
                _binding.frameLayoutProgress.hide()
            }
        }
    }

    companion object

}
