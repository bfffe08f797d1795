package net.obvolio.familytracker.view.fragment

import com.android.billingclient.api.ProductDetails
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.enums.SubscriptionScreenVariantId
import net.obvolio.familytracker.app.enums.SubscriptionType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentSubscriptionBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.service.store.NativeStoreManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.customview.SubscriptionView

class SubscriptionFragment :
    BaseFragment(),
    CoroutineScope,
    OnBackPressedListener {

    private lateinit var _binding: FragmentSubscriptionBinding

    lateinit var currentSelectedCircle: Circle

    var isOfferScreen = false

    private var uidOffset: Int? = null

    private var hasFreeTrial: Boolean? = SubscriptionManager.hasFreeTrial

    private val availableProductDetails: MutableList<Triple<SubscriptionType, SubscriptionDuration, ProductDetails>> =
        mutableListOf()

    private var subscriptionViewsInitialized = false

    private val subscriptionButtonsViewsMap = hashMapOf<SubscriptionDuration, SubscriptionView>()

    private var initPurchaseMutex = Mutex()

    private lateinit var subVariantId: SubscriptionScreenVariantId


    private suspend fun initializePurchaseSubscriptionViews() {

        // The mutex serializes rebuilds so two runs cannot interleave clearing and adding plan
        // views. It is not reentrant, so calling this again from inside would suspend forever. The
        // finally block releases it on every exit, including the early returns.
        initPurchaseMutex.lock()

        try {

            if (getCurrentUser() == null) {
                return
            }

            _binding.subscriptionBottomRootView.hide()
            _binding.frameLayoutProgress.show()

            var productsDetails: List<Triple<SubscriptionType, SubscriptionDuration, ProductDetails>>?
            var expensivePriceInDay: Long

            // Without an offset, cached products for the circle are reused. With an offset,
            // products are always refetched and the cache entry is overwritten.
            if (uidOffset == null) {
                // reuse the products already loaded for this circle, if any
                val cachedProductsDetails =
                    SubscriptionManager.availableProductsDetailsForAllCircle[currentSelectedCircle.id]
                productsDetails = cachedProductsDetails?.first
                expensivePriceInDay = cachedProductsDetails?.second ?: 0L
                if (cachedProductsDetails == null) {
                    val subscription =
                        currentSelectedCircle.getGooglePremiumSubscriptionBy(getCurrentUser()!!.id)
                    productsDetails = SubscriptionManager.getAvailableProductsDetails(subscription)
                    expensivePriceInDay = SubscriptionManager.getExpensivePriceInDay()
                    SubscriptionManager.availableProductsDetailsForAllCircle[currentSelectedCircle.id] =
                        productsDetails to expensivePriceInDay
                    productsDetails?.let { details ->
                        val productsInfo = details.groupBy {
                            it.third
                        }
                        hasFreeTrial = NativeStoreManager.hasFeeTrial(productsInfo.keys.toList())
                        // Only this cache-miss path writes the free-trial flag back to
                        // SubscriptionManager. The offset path keeps it local to this fragment.
                        SubscriptionManager.hasFreeTrial = hasFreeTrial
                        Logger.debug("DDDD", SubscriptionManager.hasFreeTrial.toString())
                    }
                }
            } else {
                val currentUser = getCurrentUser()!!
                val subscription =
                    currentSelectedCircle.getGooglePremiumSubscriptionBy(currentUser.id)
                productsDetails = SubscriptionManager.getAvailableProductsDetails(
                    subscription,
                    uidOffset,
                )
                expensivePriceInDay = SubscriptionManager.getExpensivePriceInDay()
                SubscriptionManager.availableProductsDetailsForAllCircle[currentSelectedCircle.id] =
                    productsDetails to expensivePriceInDay
                productsDetails?.let { details ->
                    val productsInfo = details.groupBy {
                        it.third
                    }
                    hasFreeTrial = NativeStoreManager.hasFeeTrial(productsInfo.keys.toList())
                }
            }

            // On null or empty products this returns early. The bottom view stays hidden and the
            // progress view stays shown.
            if (productsDetails.isNullOrEmpty()) {
                Logger.error("Can't initialize product details")
                CrashlyticsManager.logException(Exception("Can't initialize product details"))
                return
            }

            // Clearing first keeps repeated runs from duplicating plans or views.
            availableProductDetails.clear()
            subscriptionButtonsViewsMap.clear()
            _binding.planParentView.removeAllViews()
            availableProductDetails.addAll(productsDetails!!)
            Logger.debug("availableProductDetails$productsDetails")
            // order by duration
            if (availableProductDetails.size > 1) {
                // Enums compare by ordinal, so plans end up in reverse declaration order of
                // SubscriptionDuration.
                availableProductDetails.sortByDescending {
                    it.second
                }
            }
            val discounts =
                SubscriptionManager.getDiscounts(expensivePriceInDay, availableProductDetails)

            // The fallback order is this fragment's value, then the shared value, then a fresh
            // check of the loaded products.
            if (hasFreeTrial == null) {
                hasFreeTrial = SubscriptionManager.hasFreeTrial
                    ?: NativeStoreManager.hasFeeTrial(
                        availableProductDetails.groupBy { it.third }.keys.toList()
                    )
            }

            if (hasFreeTrial == null) {
                throw RuntimeException("User has free trial value null")
            }


            // initialize views
            subscriptionViewsInitialized = false

            availableProductDetails.forEach {

                // && binds tighter than ||, so weekly plans are dropped only for variants FOUR,
                // THREE and SEVEN. Every other variant shows all durations.
                if(subVariantId != SubscriptionScreenVariantId.FOUR
                    && (subVariantId != SubscriptionScreenVariantId.THREE && subVariantId != SubscriptionScreenVariantId.SEVEN)
                    || it.second != SubscriptionDuration.ONE_WEEK
                ) {

                    val freeTrialDays = if(hasFreeTrial!!) {
                        SubscriptionManager.getFreeTrialDays(it.third)
                    }else null
                    val planView = createSubscriptionView(subVariantId).apply {

                        val priceInfo = it.third.subscriptionOfferDetails?.lastOrNull()?.pricingPhases?.pricingPhaseList?.first()

                        val formattedPrice = priceInfo?.formattedPrice ?: return
                        val currencyCode = priceInfo?.priceCurrencyCode ?: return
                        val priceMicros = priceInfo?.priceAmountMicros ?: return

                        init(
                            isDarkMode(),
                            isOfferScreen,
                            formattedPrice,
                            (if(subVariantId == SubscriptionScreenVariantId.FOUR
                                && it.second == SubscriptionDuration.ONE_YEAR
                            ) "$currencyCode ${(priceMicros/12)/1000000}" else null),
                            it.second,
                            (if(subVariantId == SubscriptionScreenVariantId.THREE || subVariantId == SubscriptionScreenVariantId.SEVEN) "$currencyCode${(expensivePriceInDay * it.second.daysCount)/ 1000000}" else null),
                            (if(subVariantId == SubscriptionScreenVariantId.FOUR
                                    && (it.second == SubscriptionDuration.ONE_YEAR || it.second == SubscriptionDuration.ONE_MONTH)
                            ) "$currencyCode${(expensivePriceInDay * SubscriptionDuration.ONE_MONTH.daysCount)/ 1000000}" else null),
                            discounts[it.second],
                            freeTrialDays
                        )
                        updateDiscountView(
                            RemoteConfigManager.discountLabelColor,
                            RemoteConfigManager.discountViewBackgroundColor,
                        )


                        setPlanViewClickedListener(this)

                        tag = it
                        _binding.planParentView.addView(this)
                        // The map is keyed by duration, so a repeated duration replaces the
                        // earlier view here. Both views still stay in the layout.
                        subscriptionButtonsViewsMap[it.second] = this


                        updateSubscriptionTypeView(
                            subscriptionTypeView = this,
                            isSelected = false
                        )
                    }
                }
            }

            // HashMap iteration order is not insertion order, so the "first" view is arbitrary.
            // All views are expected to share one orientation.
            subscriptionButtonsViewsMap.values.firstOrNull()?.let {
                _binding.planParentView.orientation = it.parentOrientation
            }

            val defaultDuration =
                RemoteConfigManager.defaultSelectedSubscriptionDuration.uppercase(Locale.ROOT)

            // valueOf throws if the config string matches no constant, which lands in the catch
            // below. If no view exists for that duration, nothing is preselected.
            subscriptionButtonsViewsMap[SubscriptionDuration.valueOf(defaultDuration)]?.preformViewClick()

            if (!hasFreeTrial!!) {
                _binding.subscriptionTrialDescriptionTextView.text =
                    Resources.getString(R.string.subscription_no_free_trial_description)
            } else {
                _binding.subscriptionTrialDescriptionTextView.text =
                    Resources.getString(R.string.subscription_free_trial_description)
            }

            updateViews()

            _binding.frameLayoutProgress.hide()
            _binding.subscriptionBottomRootView.show()
            subscriptionViewsInitialized = true

            // Weekly plans are excluded from the discount animation.
            productsDetails.forEach {
                if (it.second != SubscriptionDuration.ONE_WEEK) {
                    subscriptionButtonsViewsMap[it.second]?.animateDiscountView()
                }
            }

            _binding.compareFreePremiumView.initView(isOfferScreen || isDarkMode())

        } catch (ex: Exception) {
            Logger.error(ex)

            DialogManager.show(
                requireContext(),
                R.string.general_error_message,
                1
            ).show()

            // The exception is rethrown after the dialog so the caller still sees the failure.
            throw ex
        } finally {
            initPurchaseMutex.unlock()
        }
    }

}
