package net.obvolio.familytracker.view.fragment

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.enums.SubscriptionType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentSubscriptionBinding
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.customview.SubscriptionView

class SubscriptionFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    internal lateinit var _binding: FragmentSubscriptionBinding
    internal val subscriptionButtonsViewsMap = hashMapOf<SubscriptionDuration, SubscriptionView>()
    /**
     * One year is the preselected duration until the user picks another plan.
     */
    private var subscriptionDurationSelected = SubscriptionDuration.ONE_YEAR
    private var selectedProductDetails: Triple<SubscriptionType, SubscriptionDuration, ProductDetails>? =
        null
    internal var currentSelectedCircle: Circle? = null
    internal var isChangeButtonClicked: Boolean = false

    private fun updateSubscriptionButton(productDetails: ProductDetails) {
        try {
            val offerFreeTrialDays = SubscriptionManager.getFreeTrialDays(productDetails)
            // Uses the first pricing phase of the last offer. If any link is null, the views keep
            // their old text. An empty phase list makes first() throw, which the catch below logs.
            productDetails.subscriptionOfferDetails?.lastOrNull()?.pricingPhases?.pricingPhaseList?.first()?.formattedPrice?.also { recurringPrice ->
                if (offerFreeTrialDays == 0) {
                    _binding.subscribeButton.text = Resources.getString(R.string.subscribe)
                    _binding.priceTextView.text = String.format(
                        Resources.getString(R.string.subscription_price),
                        selectedProductDetails!!.second.getPlanPriceText(recurringPrice)
                    )
                } else {
                    _binding.priceTextView.text = String.format(
                        Resources.getString(R.string.get_free_trial_hint),
                        offerFreeTrialDays,
                        selectedProductDetails!!.second.getPlanPriceText(recurringPrice)
                    )
                    _binding.subscribeButton.text = String.format(
                        Resources.getString(R.string.start_days_free_trial_text),
                        offerFreeTrialDays
                    )
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
            return
        }
    }

    private fun updateSubscribedPriceView(
        priceTextView: TextView,
        subscriptionDuration: SubscriptionDuration,
        productDetails: ProductDetails
    ) {
        try {
            productDetails.subscriptionOfferDetails?.lastOrNull()?.pricingPhases?.pricingPhaseList?.first()?.formattedPrice?.also { recurringPrice ->
                priceTextView.show()
                priceTextView.text =
                    subscriptionDuration.getProductDurationWithPriceText(recurringPrice)
            }
        } catch (e: Exception) {
            Logger.error(e)
            return
        }
    }

    private fun setPlanViewClickedListener(planView: SubscriptionView) {
        planView.setClickedListener {
            try {
                // The plan view's tag is expected to hold the (type, duration, product) triple.
                // Any other tag gives null and the click is ignored.
                selectedProductDetails =
                    planView.tag as? Triple<SubscriptionType, SubscriptionDuration, ProductDetails>
                selectedProductDetails ?: return@setClickedListener

                onPlanSelected(
                    planView,
                    selectedProductDetails?.second!!
                )
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    private fun onPlanSelected(
        subscriptionTypeView: SubscriptionView? = null,
        subscriptionDuration: SubscriptionDuration
    ) {
        try {
            // Exactly the clicked view is marked selected and every other plan view is deselected,
            // so at most one plan looks chosen.
            subscriptionButtonsViewsMap.values.forEach { subscriptionTK ->
                if (subscriptionTypeView == subscriptionTK) {
                    updateSubscriptionTypeView(
                        subscriptionTypeView = subscriptionTK,
                        isSelected = true
                    )
                } else {
                    updateSubscriptionTypeView(
                        subscriptionTypeView = subscriptionTK,
                        isSelected = false
                    )
                }
            }
            updateSubscriptionButton(
                selectedProductDetails!!.third
            )

            // Set only after the views update without throwing, so a failure keeps the previous
            // duration.
            subscriptionDurationSelected = subscriptionDuration
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private fun setBackButtonClickedListener() {
        _binding.backImageView.setOnClick {
            // Back navigation depends on the host: MainActivity pops through its dispatcher,
            // IntroActivity is finished. Any other host does nothing.
            if (activity is MainActivity) {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            } else if (activity is IntroActivity) {
                activity?.finish()
            }
        }
    }

    private fun startPurchase(
        productDetails: ProductDetails,
        oldProductId: String?
    ) {
        // Cleared before any early return, so the flag never outlives this purchase attempt.
        isChangeButtonClicked = false
        // Stops when the fragment has no activity, or when there is no connection and the dialog
        // is shown instead.
        if (DialogManager.showNoInternetConnection(activity ?: return)) return

        // A purchase needs a circle. A missing one is reported to Crashlytics and the purchase is
        // skipped rather than crashing.
        if (currentSelectedCircle == null) {
            CrashlyticsManager.logException(Exception("currentSelectedCircle is null when start purchasing!"))
            return
        }

        activity?.also {
            launch {
                startPurchaseCoroutine(
                    activity = it,
                    oldProductId = oldProductId,
                    productDetails = productDetails,
                    callback = this@SubscriptionFragment
                )
            }
        }
    }

    private fun helpTextViewClickedListener() =
        _binding.helpTextView.setOnClick {
            FirebaseAppEventsManager.AppEvent.logFAQsButtonClicked("From subscription screen")
            showWebScreen(app.faqPageUrl)
        }

    private fun termsOfServiceTextViewClickedListener() =
        _binding.termsOfServiceTextView.setOnClick { showWebScreen(app.termOfServicesUrl) }

    private fun privacyPolicyTextViewClickedListener() =
        _binding.privacyPolicyTextView.setOnClick { showWebScreen(app.privacyPolicyUrl) }

    companion object
}
