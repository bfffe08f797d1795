package net.obvolio.familytracker.view.fragment

import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.OffersGroup
import net.obvolio.familytracker.app.data.database.entity.Subscription
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.enums.SubscriptionScreenVariantId
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentSubscriptionBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.invisible
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Animations
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.customview.SubscriptionView

class SubscriptionFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private lateinit var _binding: FragmentSubscriptionBinding

    private val subscriptionButtonsViewsMap = HashMap<SubscriptionDuration, SubscriptionView>()

    private lateinit var currentSelectedCircle: Circle
    private var currentSubscription: Subscription? = null
    private var showingOfferScreenMedium: String? = null
    private val subVariantId: SubscriptionScreenVariantId
    private fun switchToSubscribedView() {
        // Runs on this fragment's coroutine scope. Any failure is logged and sent to Crashlytics
        // instead of crashing the screen.
        launch {
            try {
                if (isDarkMode()) {
                    _binding.subscriptionParentLayout.setBackgroundResource(R.color.offer_screen_background_color)
                    _binding.subscribedRelative.setBackgroundResource(R.color.offer_screen_background_color)
                }
                _binding.halfScreenBgView.hide()
                _binding.closeImageView.hide()
                _binding.subscriptionBottomRelativeLayout.hide()
                _binding.subscribedRelative.show()
                _binding.subscribeButtonParentView.hide()
                // Without product details the price row is made invisible rather than hidden, so
                // it keeps its space in the layout.
                when (val details = currentSubscription?.getProductDetails()) {
                    null -> _binding.priceParentView.invisible()
                    else -> {
                        currentSubscription?.let { subscription ->
                            updateSubscribedPriceView(_binding.subscribedPriceTextView, subscription.productDuration, details)
                            _binding.productDurationTextView.text = currentSubscription?.productDuration?.planType
                        }
                    }
                }

                // Change and cancel are offered only when the signed-in user owns the
                // subscription. A null current user never matches a subscription with a non-null
                // userId, so the controls stay hidden.
                if (currentSubscription?.userId != getCurrentUser()?.id) {
                    _binding.changeTextView.hide()
                    _binding.cancelSubscriptionTextView.hide()
                } else {
                    _binding.changeTextView.show()
                }
            } catch (e: Exception) {
                Logger.error(e)
                CrashlyticsManager.logException(e)
            }
        }
    }

    private fun switchToNotSubscribedView(
        premiumSubscriptionDuration: SubscriptionDuration? = null
    ) {
        // currentSelectedCircle is lateinit, so this returns before the view is built when no
        // circle has been set yet, instead of throwing on first access.
        if (!this::currentSelectedCircle.isInitialized) return
        try {
            if (premiumSubscriptionDuration != null) {
                onPlanSelected(
                    subscriptionButtonsViewsMap[premiumSubscriptionDuration],
                    premiumSubscriptionDuration
                )
                // The plan already held is marked selected and then made unclickable, so it cannot
                // be picked again.
                subscriptionButtonsViewsMap[premiumSubscriptionDuration]?.apply {
                    isClickable = false
                    disableClick()
                }
            }
            updateViews(subVariantId)
            _binding.subscriptionBottomRelativeLayout.show()
            _binding.subscribedRelative.hide()
            _binding.subscribeButtonParentView.show()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    suspend fun updateViews() {
        // The subscription is reloaded before branching, so both views read the latest record.
        currentSubscription = currentSelectedCircle.getActiveSubscriptionFromDatabase()
        when (currentSelectedCircle.isPremium()) {
            true -> switchToSubscribedView()
            false -> switchToNotSubscribedView()
        }
    }

    private fun animateDiscount(discountView: TextView) {
        // Pulses 1.4 → 0.8 → 1.4 → 1.0, each chained step 350 ms; the last step leaves the badge
        // at normal size.
        Animations.objectScale(discountView, 1.4f, 1.4f, 350, 800L) {
            Animations.objectScale(discountView, 0.8f, 0.8f, 350L) {
                Animations.objectScale(discountView, 1.4f, 1.4f, 350L) {
                    Animations.objectScale(discountView, 1f, 1f, 350L) {
                    }
                }
            }
        }
    }

    // WHAT:
    // Updates the provided [subscriptionTypeView] to the [isSelected] state
    // HOW:
    // See [SubscriptionView] for the implementation of these states
    private fun updateSubscriptionTypeView(subscriptionTypeView: SubscriptionView, isSelected: Boolean) {
        when (isSelected) {
            true -> subscriptionTypeView.setSelected()
            else -> subscriptionTypeView.setUnselected()
        }
    }

    private fun showOfferScreen(targetedOffersGroup: OffersGroup) {
        // A null medium is reported as "From in app".
        FirebaseAppEventsManager.AppEvent.logOfferScreenShowed(
            "VARIANT_B".lowercase(),
            targetedOffersGroup.uidOffset.toString(),
            "new screen",
            showingOfferScreenMedium ?: "From in app",
            null
        )

        SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(targetedOffersGroup.expirationDate)
        updateViews(subVariantId, targetedOffersGroup)
    }
}
