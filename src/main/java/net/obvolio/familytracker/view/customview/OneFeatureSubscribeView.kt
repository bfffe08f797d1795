/*
 * Builds a single-feature subscription paywall inside a RelativeLayout. It shows a ViewPager2 of
 * animated feature pages with a page indicator, monthly and yearly price cards with discount
 * badges, a subscribe button and legal links. initView must run first: it fills the lateinit
 * feature list and adapter, scales text to the screen height, applies the layout for the chosen
 * variant, then launches the rest of the subscription set-up in the given scope. The price
 * listeners and the subscribe button share availableProductDetails and selectedProductDetails.
 * updateSelectedPage sets currentAnimationView, and the subscribe button pauses it.
 */
package net.obvolio.familytracker.view.customview

import android.animation.Animator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.enums.OneFeatureSubscriptionScreenVariantId
import net.obvolio.familytracker.app.enums.PremiumFeature
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.enums.SubscriptionType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.OneFeatureSubscriptionLayoutBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.service.store.NativeStoreManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.adapter.FeaturePagerAdapter
import net.obvolio.familytracker.view.fragment.BaseFragment

class OneFeatureSubscribeView : RelativeLayout {

    /**
     * Styling applied to whichever price card is selected. switchToLightTheme replaces both
     * values, and the click listeners read them only when clicked, so a theme switch restyles
     * later selections, not earlier ones.
     */
    private var selectedPriceTextColor = R.color.sub_button_color
    private var selectedPriceBg = R.drawable.subscribe_button_gradient

    /**
     * Set only in initView; updateSelectedPage indexes it, so reaching that method first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var premiumFeatures: List<PremiumFeature>
    private lateinit var featurePagerAdapter: FeaturePagerAdapter

    /**
     * The Lottie view of the page currently shown; it is null until a page has been selected
     * through updateSelectedPage.
     */
    internal var currentAnimationView: LottieAnimationView? = null
    /**
     * While this is null, price-card clicks do nothing and updateDiscountView returns without
     * touching its badge.
     */
    internal var availableProductDetails: List<Triple<SubscriptionType, SubscriptionDuration, ProductDetails>>? = null
    /**
     * The plan the subscribe button acts on; price-card clicks and updateSubscriptionView replace
     * it.
     */
    internal var selectedProductDetails: Triple<SubscriptionType, SubscriptionDuration, ProductDetails>? = null

    internal val updateAnimationMutex = Mutex()
    /**
     * Inflated and attached to this layout during property initialisation, which runs after the
     * superclass constructor, so context is already usable.
     */
    internal val binding = OneFeatureSubscriptionLayoutBinding.inflate(context.inflater, this, true)

    /**
     * Each shorter constructor passes null attributes and a zero default style down to the
     * three-argument form.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun initView(
            fragment: BaseFragment,
            premiumFeature: PremiumFeature,
            coroutineScope: CoroutineScope,
            circle: Circle,
            isDarkMode: Boolean,
            variantId: OneFeatureSubscriptionScreenVariantId,
            featureType: String
    ) {

        val screenSize = DisplayUtils.getRealScreenSize(fragment.requireActivity())
        // Only variants THREE and FOUR in light mode take the light styling; the same flag drives
        // both the pager pages and the indicator colours.
        val shouldSwitchTheme = (variantId == OneFeatureSubscriptionScreenVariantId.THREE || variantId == OneFeatureSubscriptionScreenVariantId.FOUR) && !isDarkMode

        // The indicator count is taken from this same list, so indicator dots and pager pages stay
        // one-to-one.
        premiumFeatures = PremiumFeature.getHasLottiePremiumFeatures(premiumFeature)
        featurePagerAdapter = FeaturePagerAdapter(premiumFeatures, screenSize, shouldSwitchTheme)
        binding.premiumFeaturePagerView.adapter = featurePagerAdapter
        binding.pageIndicatorView.setCount(premiumFeatures.size)

        featurePagerAdapter.setAllFeatureTextClickedListener(object: FeaturePagerAdapter.AllFeaturesTextClickListener {

            override fun onFeaturesTextClicked() {
                // Navigation is resolved from this view's own position in the hierarchy, so the
                // view must be attached under a navigation host when tapped.
                findNavController().navigate(R.id.subscriptionScreen)
            }

        })

        if (shouldSwitchTheme) {
            binding.pageIndicatorView.setSelectedColor(Resources.getColor(R.color.colorPrimary))
            binding.pageIndicatorView.setUnselectedColor(Resources.getColor(R.color.gray_light))
        }

        when {
            // The thresholds are converted to pixels before comparing with the pixel screen
            // height; a 750 dp screen takes the second branch (15 sp and 14 sp), while 900 dp or
            // taller keeps the sizes from the layout.
            screenSize.height < 900.dpToPixels() && (screenSize.height) >= 800.dpToPixels() -> {
                binding.hintTextView.textSize = 16f
                binding.cancelAnyTimeTextView.textSize = 15f
            }
            screenSize.height < 800.dpToPixels() && (screenSize.height) >= 700.dpToPixels() -> {
                binding.hintTextView.textSize = 15f
                binding.cancelAnyTimeTextView.textSize = 14f
            }
            screenSize.height < 700.dpToPixels() -> {
                binding.hintTextView.textSize = 13f
                binding.cancelAnyTimeTextView.textSize = 12f
            }
        }

        binding.circleMembersImagesListView.initView(fragment.requireActivity(), coroutineScope, circle, variantId = variantId)

        // Color.parseColor throws IllegalArgumentException if the remote colour string cannot be
        // parsed.
        binding.monthlyDiscountView.backgroundTintList = ColorStateList.valueOf(Color.parseColor(RemoteConfigManager.discountViewBackgroundColor))
        binding.yearlyDiscountTextView.backgroundTintList = ColorStateList.valueOf(Color.parseColor(RemoteConfigManager.discountViewBackgroundColor))

        // Variants ONE and THREE collapse the price area and hide the cancel text, while TWO and
        // FOUR collapse the member images and show the circle-name hint; THREE and FOUR also
        // switch to light styling when dark mode is off.
        when (variantId) {

            OneFeatureSubscriptionScreenVariantId.ONE -> {

                // Setting height to 0 hides the view without removing it, and reassigning
                // layoutParams makes the change take effect.
                binding.pricesParentView.layoutParams = (binding.pricesParentView.layoutParams as LayoutParams).apply {
                    height = 0
                }

                binding.cancelAnyTimeTextView.hide()
            }

            OneFeatureSubscriptionScreenVariantId.TWO -> {

                binding.circleMembersImagesListView.layoutParams = (binding.circleMembersImagesListView.layoutParams as LayoutParams).apply {
                    height = 0
                }

                // The name comes from the global currentCircle, not the circle argument; if that
                // is null, String.format writes the text "null".
                binding.hintTextView.text = String.format(Resources.getString(R.string.subscription_hint), currentCircle?.name)

            }

            OneFeatureSubscriptionScreenVariantId.THREE -> {

                if (!isDarkMode) {
                    switchToLightTheme()
                }

                binding.pricesParentView.layoutParams = (binding.pricesParentView.layoutParams as LayoutParams).apply {
                    height = 0
                }

                binding.cancelAnyTimeTextView.hide()

            }

            OneFeatureSubscriptionScreenVariantId.FOUR -> {

                if (!isDarkMode) {
                    switchToLightTheme()
                }

                binding.circleMembersImagesListView.layoutParams = (binding.circleMembersImagesListView.layoutParams as LayoutParams).apply {
                    height = 0
                }

                binding.hintTextView.text = String.format(Resources.getString(R.string.subscription_hint), currentCircle?.name)
            }

        }

        // The remaining set-up runs as a coroutine, so initView returns before subscription data
        // is in place.
        coroutineScope.launch {
            initSubscriptionViews(
                    fragment,
                    circle,
                    coroutineScope,
                    variantId,
                    featureType,
                    screenSize
            )
        }
    }

    /**
     * Computes a discount percentage for one plan duration against the most expensive per-day
     * price, then shows it rounded down to a step of 5 or hides the badge.
     */
    internal fun updateDiscountView(
            expensivePriceInDay: Long?,
            discountView: TextView,
            subscriptionDuration: SubscriptionDuration,
    ) {

        // Without a reference price or loaded products no discount can be computed, and the badge
        // keeps whatever state it already had.
        if(expensivePriceInDay == null || availableProductDetails == null){ return }

        val discounts = SubscriptionManager.getDiscounts(expensivePriceInDay, availableProductDetails!!)
        val discountPercent = discounts[subscriptionDuration]

        // Shown first so that the branches below only need to hide it in the cases that fail.
        discountView.show()

        if(discountPercent != null){

            // Values under 5 or over 95 hide the badge, but its text is still updated below.
            if (discountPercent < 5 || discountPercent > 95) {
                discountView.hide()
            }

            // If the percentage is an integer, dividing and multiplying by 5 rounds it down, so 37
            // becomes "35%".
            discountView.text = "${(discountPercent / 5) * 5}%"

        }else{

            discountView.hide()

        }
    }

    /**
     * Opens the terms URL from the app object in the fragment's web screen when tapped.
     */
    internal fun termsOfServiceTextViewClickedListener(fragment: BaseFragment) {

        binding.termsOfServiceTextView.setOnClick {
            fragment.showWebScreen(app.termOfServicesUrl)
        }

    }

    /**
     * Opens the privacy policy URL from the app object in the fragment's web screen when tapped.
     */
    internal fun privacyPolicyTextViewClickedListener(fragment: BaseFragment) {

        binding.privacyPolicyTextView.setOnClick {
            fragment.showWebScreen(app.privacyPolicyUrl)
        }

    }

    /**
     * Wires the two price cards as a mutually exclusive choice. Each tap picks the first product
     * with the matching duration and restyles both cards and both visible badges: the chosen badge
     * takes the remote colour and the other turns gray. It then runs the per-duration handler in a
     * coroutine.
     */
    internal fun setSelectingPriceViewClickedListener(
            lifecycleCoroutineScope: CoroutineScope,
            subscriptionScreenVariantId: OneFeatureSubscriptionScreenVariantId
    ) {

        binding.monthlyPriceParentView.setOnClick {

            val monthlyProductDetails = availableProductDetails?.firstOrNull { it.second == SubscriptionDuration.ONE_MONTH }

            // If no product of this duration is loaded, the tap is ignored and the previous
            // selection and styling stay unchanged.
            if (monthlyProductDetails != null) {

                selectedProductDetails = monthlyProductDetails

                binding.yearlyPriceParentView.background = null
                binding.yearlyPriceTextView.setTextColor(Resources.getColor(R.color.subscription_screen_gray_color))
                binding.yearlyOriginalPriceTextView.setTextColor(Resources.getColor(R.color.subscription_screen_gray_color))

                binding.monthlyPriceParentView.setBackgroundResource(selectedPriceBg)
                binding.monthlyPriceTextView.setTextColor(Resources.getColor(selectedPriceTextColor))
                binding.monthlyOriginalPriceTextView.setTextColor(Resources.getColor(selectedPriceTextColor))

                if (binding.monthlyDiscountView.isVisible) {
                    binding.monthlyDiscountView.backgroundTintList = ColorStateList.valueOf(Color.parseColor(RemoteConfigManager.discountViewBackgroundColor))
                }

                if (binding.yearlyDiscountTextView.isVisible) {
                    binding.yearlyDiscountTextView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(R.color.subscription_screen_gray_color))
                }

                lifecycleCoroutineScope.launch {
                    onMonthlyPriceSelected(subscriptionScreenVariantId)
                }
            }
        }

        // Mirror of the monthly listener with the two cards' roles swapped.
        binding.yearlyPriceParentView.setOnClick {

            val yearlyProductDetails = availableProductDetails?.firstOrNull { it.second == SubscriptionDuration.ONE_YEAR }

            if (yearlyProductDetails != null) {

                selectedProductDetails = yearlyProductDetails

                binding.monthlyPriceParentView.background = null
                binding.monthlyPriceTextView.setTextColor(Resources.getColor(R.color.subscription_screen_gray_color))
                binding.monthlyOriginalPriceTextView.setTextColor(Resources.getColor(R.color.subscription_screen_gray_color))

                binding.yearlyPriceParentView.setBackgroundResource(selectedPriceBg)
                binding.yearlyPriceTextView.setTextColor(Resources.getColor(selectedPriceTextColor))
                binding.yearlyOriginalPriceTextView.setTextColor(Resources.getColor(selectedPriceTextColor))

                if (binding.monthlyDiscountView.isVisible) {
                    binding.monthlyDiscountView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(R.color.subscription_screen_gray_color))
                }

                if (binding.yearlyDiscountTextView.isVisible) {
                    binding.yearlyDiscountTextView.backgroundTintList = ColorStateList.valueOf(Color.parseColor(RemoteConfigManager.discountViewBackgroundColor))
                }

                lifecycleCoroutineScope.launch {
                    onYearlyPriceSelected(subscriptionScreenVariantId)
                }
            }
        }
    }

    /**
     * Records the chosen plan and rewrites the hint and button text, depending on whether a free
     * trial applies and which variant is shown.
     */
    internal suspend fun updateSubscriptionView(
            selectedSubDetails: Triple<SubscriptionType, SubscriptionDuration, ProductDetails>,
            subscriptionScreenVariantId: OneFeatureSubscriptionScreenVariantId
    ) {
        selectedProductDetails = selectedSubDetails

        var hasFreeTrial = SubscriptionManager.hasFreeTrial

        // The free-trial flag is global: it is computed from the first product passed here and
        // then reused for every later call, even for a different plan.
        if (hasFreeTrial == null) {
            hasFreeTrial = NativeStoreManager.hasFeeTrial(listOf(selectedSubDetails.third))
            SubscriptionManager.hasFreeTrial = hasFreeTrial
            Logger.debug("DDDD", SubscriptionManager.hasFreeTrial.toString())
        }

        val freeTrialDays = SubscriptionManager.getFreeTrialDays(selectedSubDetails.third)

        // Reads the first pricing phase of the last offer; with no offers the texts stay as they
        // were.
        val pricingPhaseList = selectedSubDetails.third.subscriptionOfferDetails?.lastOrNull()?.pricingPhases?.pricingPhaseList ?: return

        pricingPhaseList.first().formattedPrice?.let {

            // A trial is shown only when the flag is true and the trial lasts at least one day.
            // ONE and THREE put the days and plan price in the hint, while TWO and FOUR keep the
            // circle hint and put the days on the button.
            if (hasFreeTrial == true && freeTrialDays > 0) {

                if (subscriptionScreenVariantId == OneFeatureSubscriptionScreenVariantId.ONE || subscriptionScreenVariantId == OneFeatureSubscriptionScreenVariantId.THREE) {
                    binding.hintTextView.text = String.format(
                            Resources.getString(R.string.get_free_trial_hint),
                            freeTrialDays.toString(),
                            selectedSubDetails.second.getPlanPriceText(it)
                    )

                    binding.subscribeTextView.text = Resources.getString(R.string.start_free_trial_text)
                } else {
                    binding.hintTextView.text = String.format(Resources.getString(R.string.subscription_hint), currentCircle?.name)

                    binding.subscribeTextView.text = String.format(Resources.getString(R.string.start_days_free_trial_text), freeTrialDays.toString())
                }

            } else {

                // Without a trial, ONE and THREE show the plan price in the hint, and the button
                // always reads as a plain subscribe action.
                if (subscriptionScreenVariantId == OneFeatureSubscriptionScreenVariantId.ONE || subscriptionScreenVariantId == OneFeatureSubscriptionScreenVariantId.THREE) {
                    binding.hintTextView.text = String.format(Resources.getString(R.string.subscription_price), selectedSubDetails.second.getPlanPriceText(it))
                } else {
                    binding.hintTextView.text = String.format(Resources.getString(R.string.subscription_hint), currentCircle?.name)
                }

                binding.subscribeTextView.text = Resources.getString(R.string.subscribe)
            }
        }
    }

    /**
     * Changes the selected-card style to white text on a blue gradient for later selections, and
     * recolours the background and fixed texts for a light screen.
     */
    private fun switchToLightTheme() {

        selectedPriceTextColor = R.color.white
        selectedPriceBg = R.drawable.subscribe_button_blue_gradient

        binding.root.setBackgroundResource(R.color.white)

        binding.titleTextView.setTextColor(Resources.getColor(R.color.black))
        binding.hintTextView.setTextColor(Resources.getColor(R.color.black))
        binding.cancelAnyTimeTextView.setTextColor(Resources.getColor(R.color.black))
        binding.termsOfServiceTextView.setTextColor(Resources.getColor(R.color.colorPrimary))
        binding.andTextView.setTextColor(Resources.getColor(R.color.colorPrimary))
        binding.privacyPolicyTextView.setTextColor(Resources.getColor(R.color.colorPrimary))

    }

    /**
     * Sets up the subscribe button. The tap stops when the no-internet dialog reports it was
     * shown, or when no current circle exists, which is logged as an exception. Otherwise it logs
     * the chosen plan's duration in lower case, pauses the current animation and starts the
     * purchase handler in a coroutine.
     */
    internal fun setSubscriptionButtonClickedListener(
            fragment: BaseFragment,
            lifecycleCoroutineScope: CoroutineScope,
            featureType: String
    ) {

        binding.subscribeTextView.setOnClick {

            if (DialogManager.showNoInternetConnection(fragment.requireContext())) {
                return@setOnClick
            }

            if (currentCircle == null) {
                CrashlyticsManager.logException(Exception("currentSelectedCircle is null when start purchasing!"))
                return@setOnClick
            }

            // With no plan selected, the analytics event is skipped but the purchase handler still
            // runs.
            selectedProductDetails?.apply {
                FirebaseAppEventsManager.AppEvent.logOnePlanSubscribeButtonClicked(second.name.lowercase())
            }

            currentAnimationView?.pauseAnimation()

            lifecycleCoroutineScope.launch {
                onSubscriptionButtonClicked(
                        fragment,
                        featureType
                )
            }
        }
    }

    /**
     * Every page selection refreshes animations and notifications, and any change of scroll state
     * hides the floating notification so it never shows mid-swipe.
     */
    internal fun addOnPagerChangeListener(
            screenSize: Size,
            lifecycleCoroutineScope: CoroutineScope
    ) {
        binding.premiumFeaturePagerView
                .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

                    override fun onPageSelected(position: Int) {
                        updateSelectedPage(position, screenSize, lifecycleCoroutineScope)
                    }

                    override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int,
                    ) {
                        // Nothing
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                        binding.notificationCustomView.hideNotification()
                    }
                })
    }

    /**
     * Restarts the selected page's animation and, for three features, positions a notification
     * overlay that follows the animation's progress.
     */
    fun updateSelectedPage(
            position: Int,
            screenSize: Size,
            coroutineScope: CoroutineScope
    ) {

        binding.pageIndicatorView.setSelected(position)

        // ViewPager2 keeps its pages in an internal RecyclerView as its first child; the safe
        // casts leave everything null if that structure differs.
        val recyclerView = binding.premiumFeaturePagerView.getChildAt(0) as? RecyclerView
        val premiumFeaturePagerAdapter = recyclerView?.adapter as? FeaturePagerAdapter

        premiumFeaturePagerAdapter?.let {

            // Listeners are stripped from every bound page so that pages seen earlier stop driving
            // the notification; pages without a bound view holder return null and are skipped.
            for (i in 0 until it.itemCount) {

                val animationView = recyclerView.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<LottieAnimationView>(R.id.featureAnimationView)

                animationView?.removeAllUpdateListeners()
                animationView?.removeAllAnimatorListeners()
                animationView?.removeAllLottieOnCompositionLoadedListener()

            }
        }

        val selectedAnimationView = recyclerView?.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<LottieAnimationView>(R.id.featureAnimationView)
        // Kept so the subscribe button can pause it; this is null if the selected page has not
        // been bound yet.
        currentAnimationView = selectedAnimationView

        selectedAnimationView?.apply {
            // Cancelling first makes the animation play again from the start rather than resuming.
            cancelAnimation()
            playAnimation()
        }

        // The position indexes the same list handed to the adapter, so page order and feature
        // order match.
        val premiumFeature = premiumFeatures[position]

        // Only ADD_PLACE, TOP_SPEED and CHECK_IN get a notification overlay; other pages stop
        // after restarting their animation.
        if (premiumFeature != PremiumFeature.ADD_PLACE && premiumFeature != PremiumFeature.TOP_SPEED && premiumFeature != PremiumFeature.CHECK_IN) {
            return
        }

        binding.notificationCustomView.initView(premiumFeature, screenSize)
        binding.notificationCustomView.elevation = 2.dpToPixels()
        binding.notificationCustomView.bringToFront()
        binding.notificationCustomView.hideNotification()

        // Posted so the parent's measured height is available; a height read before layout could
        // be zero.
        binding.premiumFeatureParentView.post {

            val premiumFeatureParentViewHeight = binding.premiumFeatureParentView.measuredHeight

            when (premiumFeature) {

                PremiumFeature.ADD_PLACE -> {

                    binding.notificationCustomView.layoutParams = (binding.notificationCustomView.layoutParams as LayoutParams).apply {
                        removeRule(ALIGN_PARENT_BOTTOM)
                        addRule(ALIGN_PARENT_TOP)
                        topMargin = 64.dpToPixels().toInt()
                        // The end margin is 27% of the screen width, so a 1080 px wide screen
                        // gives 291 px.
                        marginEnd = (0.27 * screenSize.width).toInt()
                    }

                    binding.notificationCustomView.requestLayout()

                }

                PremiumFeature.TOP_SPEED -> {

                    binding.notificationCustomView.layoutParams = (binding.notificationCustomView.layoutParams as LayoutParams).apply {
                        removeRule(ALIGN_PARENT_TOP)
                        addRule(ALIGN_PARENT_BOTTOM)
                        marginEnd = 16.dpToPixels().toInt()
                        // The bottom margin is 35% of the parent height, so a 1000 px parent puts
                        // the overlay 350 px up.
                        bottomMargin = (0.35 * premiumFeatureParentViewHeight).toInt()
                    }

                }

                PremiumFeature.CHECK_IN -> {

                    binding.notificationCustomView.layoutParams = (binding.notificationCustomView.layoutParams as LayoutParams).apply {
                        removeRule(ALIGN_PARENT_TOP)
                        addRule(ALIGN_PARENT_BOTTOM)
                        marginEnd = 16.dpToPixels().toInt()
                        // The bottom margin is 55% of the parent height, so a 1000 px parent
                        // places it 550 px up, above the TOP_SPEED position.
                        bottomMargin = (0.55 * premiumFeatureParentViewHeight).toInt()
                    }

                }

                else -> Unit
            }
        }

        // The notification is hidden whenever the animation starts, ends or is cancelled, so each
        // run begins without a stale overlay.
        selectedAnimationView?.addAnimatorListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {
                binding.notificationCustomView.hideNotification()

            }

            override fun onAnimationEnd(animation: Animator) {
                binding.notificationCustomView.hideNotification()
            }

            override fun onAnimationCancel(animation: Animator) {
                binding.notificationCustomView.hideNotification()
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        // Each animation frame launches a coroutine with the current progress; these are the
        // listeners stripped again on the next page change.
        selectedAnimationView?.addAnimatorUpdateListener { _ ->

            val progress = selectedAnimationView.progress

            coroutineScope.launch {
                showFeatureNotification(premiumFeature, progress)
            }
        }
    }

}
