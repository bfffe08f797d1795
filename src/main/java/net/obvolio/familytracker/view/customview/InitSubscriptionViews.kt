/*
 * Fills a one-feature subscription screen with the store products for a circle and wires up its
 * controls. Product triples and a per-day reference price are read from a per-circle cache in
 * SubscriptionManager, or loaded and stored there when the cache has none. A remote-config
 * duration picks the preselected plan, whose price row is clicked and given a discount view.
 * Variants TWO and FOUR also show struck-through reference prices. Listeners for terms, privacy,
 * the subscribe button and the pager are attached only once a plan matches, and any exception ends
 * in an error dialog while the progress dialog is hidden in every case.
 */
package net.obvolio.familytracker.view.customview

import android.graphics.Paint
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.enums.OneFeatureSubscriptionScreenVariantId
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.service.store.NativeStoreManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.fragment.BaseFragment

/**
 * Suspends while products are loaded on a cache miss. Every failure inside, including the explicit
 * throws, is caught here rather than passed to the caller.
 */
internal suspend fun OneFeatureSubscribeView.initSubscriptionViews(
    fragment: BaseFragment,
    circle: Circle,
    scope: CoroutineScope,
    variantId: OneFeatureSubscriptionScreenVariantId,
    featureType: String,
    screenSize: Size
) {
    try {
        // The progress dialog opened here is closed by the finally block on success and on failure
        // alike.
        DialogManager.showProgress(fragment.requireContext(), R.string.initializing)

        var triples =
            SubscriptionManager.availableProductsDetailsForAllCircle[circle.id]?.first
        var productOriginalPrice =
            SubscriptionManager.availableProductsDetailsForAllCircle[circle.id]?.second

        // Nothing cached for this circle yet: load the products and cache them
        if (triples.isNullOrEmpty()) {
            // The non-null assertion throws if no current user is set; that exception is caught
            // below and shown as the general error.
            val googlePremiumSubscription =
                circle.getGooglePremiumSubscriptionBy(
                    getCurrentUser()!!.id
                )

            triples =
                SubscriptionManager.getAvailableProductsDetails(googlePremiumSubscription)
            productOriginalPrice =
                SubscriptionManager.getExpensivePriceInDay()

            // The pair is cached even if the loaded list is empty, but an empty or null list still
            // fails the check that follows.
            SubscriptionManager.availableProductsDetailsForAllCircle[circle.id] =
                Pair(triples, productOriginalPrice)

            // Only distinct product details are passed on. Because this runs only on a cache miss,
            // hasFreeTrial keeps the value from the first load for a circle.
            triples?.map { it.third }?.groupBy { it }?.keys?.toList()?.let { productDetails ->
                SubscriptionManager.hasFreeTrial =
                    NativeStoreManager.hasFeeTrial(
                        productDetails
                    )
                Logger.debug("DDDD", SubscriptionManager.hasFreeTrial.toString())
            }
        }

        // Throwing here sends control to the catch block, so the user sees the error dialog
        // instead of an empty screen.
        if (triples.isNullOrEmpty()) throw RuntimeException("availableSKUDetails is null")
        availableProductDetails = triples

        triples?.let { triples ->
            val selectedProductDuration =
                if (variantId == OneFeatureSubscriptionScreenVariantId.ONE
                    || variantId == OneFeatureSubscriptionScreenVariantId.THREE
                )
                    // valueOf throws if the upper-cased remote string names no
                    // SubscriptionDuration constant; the catch block then shows the error dialog.
                    SubscriptionDuration.valueOf(
                        RemoteConfigManager.singlePlanSubscriptionScreenDuration.uppercase()
                    )
                else
                    SubscriptionDuration.valueOf(
                        RemoteConfigManager.defaultSelectedSubscriptionDuration.uppercase()
                    )

            // If no product has the chosen duration, the elvis at the end of this chain throws, so
            // none of the listeners below are attached.
            triples
                .find { triple -> triple.second == selectedProductDuration }
                ?.let { selectedProductTriple ->
                    selectedProductDetails = selectedProductTriple
                    // The listeners are set before the simulated clicks below, so those clicks
                    // reach whatever this call registers.
                    setSelectingPriceViewClickedListener(
                        scope,
                        variantId
                    )

                    // Only one-month and one-year selections get a click and discount view; a plan
                    // of any other duration is kept as selected with neither.
                    if (selectedProductTriple.second == SubscriptionDuration.ONE_MONTH) {
                        binding.monthlyPriceParentView.performClick()
                        updateDiscountView(
                            productOriginalPrice,
                            binding.monthlyDiscountView,
                            SubscriptionDuration.ONE_MONTH
                        )
                    } else if (selectedProductTriple.second == SubscriptionDuration.ONE_YEAR) {
                        binding.yearlyPriceParentView.performClick()
                        updateDiscountView(
                            productOriginalPrice,
                            binding.yearlyDiscountTextView,
                            SubscriptionDuration.ONE_YEAR
                        )
                    }

                    if (variantId == OneFeatureSubscriptionScreenVariantId.TWO
                        || variantId == OneFeatureSubscriptionScreenVariantId.FOUR
                    ) {
                        // OR-ing the flag keeps the view's other paint flags and adds the
                        // strikethrough.
                        binding.monthlyOriginalPriceTextView.paintFlags =
                            binding.monthlyOriginalPriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        binding.yearlyOriginalPriceTextView.paintFlags =
                            binding.yearlyOriginalPriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                        triples.find { it.second == SubscriptionDuration.ONE_MONTH }
                            ?.let { monthlyProductTriple ->
                                val monthlyProductDetails = monthlyProductTriple.third
                                // Price and currency come from the first pricing phase of the last
                                // offer. A missing offer or phase list gives null and skips this
                                // row, but an empty phase list makes first() throw.
                                val originalPrice =
                                    monthlyProductDetails.subscriptionOfferDetails?.lastOrNull()?.pricingPhases?.pricingPhaseList?.first()?.formattedPrice
                                val currencyCode =
                                    monthlyProductDetails.subscriptionOfferDetails?.lastOrNull()?.pricingPhases?.pricingPhaseList?.first()?.priceCurrencyCode

                                if (originalPrice != null && currencyCode != null) {
                                    binding.monthlyPriceTextView.text =
                                        monthlyProductTriple.second.getProductDurationWithPriceText(
                                            originalPrice
                                        )

                                    // Per-day price in micros scaled to the plan's length
                                    val originalPriceInt = productOriginalPrice?.let {
                                        // For example, if productOriginalPrice is 500000 and
                                        // getDaysCount gives 30, the shown value is 500000 × 30 /
                                        // 1000000 = 15.
                                        it * monthlyProductTriple.second.getDaysCount() / 1000000
                                    }
                                    if (originalPriceInt != null) {
                                        // The currency code is put directly before the number with
                                        // no space, for example a code followed by 15.
                                        binding.monthlyOriginalPriceTextView.text =
                                            "$currencyCode${(originalPriceInt)}"
                                    }
                                }
                            }

                        triples.find { it.second == SubscriptionDuration.ONE_YEAR }
                            ?.let { yearlyProductTriple ->
                                val yearlyProductDetails = yearlyProductTriple.third
                                val originalPrice =
                                    yearlyProductDetails.subscriptionOfferDetails?.lastOrNull()?.pricingPhases?.pricingPhaseList?.first()?.formattedPrice
                                val currencyCode =
                                    yearlyProductDetails.subscriptionOfferDetails?.lastOrNull()?.pricingPhases?.pricingPhaseList?.first()?.priceCurrencyCode

                                if (originalPrice != null && currencyCode != null) {
                                    binding.yearlyPriceTextView.text =
                                        yearlyProductTriple.second.getProductDurationWithPriceText(
                                            originalPrice
                                        )

                                    // Same scaling as the monthly row, using the yearly plan's day
                                    // count.
                                    val originalPriceInt = productOriginalPrice?.let {
                                        it * yearlyProductTriple.second.getDaysCount() / 1000000
                                    }
                                    if (originalPriceInt != null) {
                                        binding.yearlyOriginalPriceTextView.text =
                                            "$currencyCode${(originalPriceInt)}"
                                    }
                                }
                            }
                    }

                    // These four calls run only when a plan matched the chosen duration.
                    termsOfServiceTextViewClickedListener(fragment)
                    privacyPolicyTextViewClickedListener(fragment)
                    setSubscriptionButtonClickedListener(
                        fragment,
                        scope,
                        featureType
                    )
                    addOnPagerChangeListener(screenSize, scope)
                } ?: throw RuntimeException("monthlySKUDetails is null")
        }
    } catch (e: Exception) {
        Logger.error(e)
        CrashlyticsManager.logException(e)
        // The context is null if the fragment is detached; then the error is only logged and no
        // dialog is shown.
        fragment.context?.let { context ->
            DialogManager.show(context, R.string.general_error_message)
        }
    } finally {
        DialogManager.hideProgress()
    }
}
