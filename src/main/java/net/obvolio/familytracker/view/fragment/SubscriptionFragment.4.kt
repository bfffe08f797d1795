package net.obvolio.familytracker.view.fragment

import android.content.Intent
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Subscription
import net.obvolio.familytracker.app.enums.PremiumFeature
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.enums.SubscriptionProvider
import net.obvolio.familytracker.app.enums.SubscriptionType
import net.obvolio.familytracker.app.enums.SurveyType
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentSubscriptionBinding
import net.obvolio.familytracker.extension.onReachedBottom
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.adapter.SubscriptionFeaturePagerAdapter
import net.obvolio.familytracker.view.customview.SubscriptionView
import java.util.HashMap

class SubscriptionFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    private lateinit var _binding: FragmentSubscriptionBinding

    private var currentSubscription: Subscription? = null
    private var subscriptionFeaturePagerAdapter: SubscriptionFeaturePagerAdapter? = null
    /**
     * Holds the plan type, its duration, and the billing product used for purchase.
     */
    private var selectedProductDetails: Triple<SubscriptionType, SubscriptionDuration, ProductDetails>? =
        null
    private var subscriptionViewsInitialized = false
    private var isOfferScreen = false
    private var userPressedOnSubscriptionButtonWithOutSubscribed = false
    /**
     * Keyed by duration, so each duration maps to at most one button view.
     */
    private val subscriptionButtonsViewsMap: HashMap<SubscriptionDuration, SubscriptionView> =
        HashMap()
    private var isChangeButtonClicked = false
    private var anotherProviderHintPopupShowed = false
    private var previousFragmentTag: String? = null

    companion object

    private fun initializeListeners() {

        setBackButtonClickedListener()
        helpTextViewClickedListener()
        termsOfServiceTextViewClickedListener()
        privacyPolicyTextViewClickedListener()
        _binding.changeTextView.setOnClick {

            currentSubscription?.let { sub ->

                val isActive = sub.isActive
                val isApple = sub.purchaseProvider == SubscriptionProvider.APPLE.providerName
                // The hint shows once per fragment instance. Once the flag is set, the next tap
                // goes to the change flow even for an active Apple subscription.
                if (isActive && isApple && !anotherProviderHintPopupShowed) {
                    val msg = String.format(
                        Resources.getString(
                            R.string.current_sub_with_another_provider_hint
                        ),
                        SubscriptionProvider.APPLE.providerName
                    )

                    DialogManager.show(
                        this@SubscriptionFragment.requireContext(),
                        null,
                        msg,
                        R.string.understand,
                        { dialog -> dialog.dismiss() }
                    )

                    anotherProviderHintPopupShowed = true

                } else {

                    // This flag stays false while the current plan's button is clicked in code and
                    // the view is switched, and is set back to true only after both steps finish.
                    subscriptionViewsInitialized = false

                    isChangeButtonClicked = true

                    val view = subscriptionButtonsViewsMap[sub.productDuration]
                    view?.preformViewClick()

                    switchToNotSubscribedView(sub.productDuration)
                    subscriptionViewsInitialized = true
                }
            }

        }

        _binding.subscriptionParentLayout.onReachedBottom {
            // The scroll event reported depends on whether the offer version of the screen is
            // showing.
            if (isOfferScreen)
                AppEvent.logOfferScreenScrolled()
            else
                AppEvent.logSubscriptionsScreenScrolled()
        }

        _binding.subscribeButton.setOnClick {

            // With no plan selected, a tap does nothing. The `!!` reads below depend on this early
            // return.
            selectedProductDetails ?: return@setOnClick

            try {
                AppEvent.logSubscribeButtonClicked(selectedProductDetails!!.third.productId)
                Logger.debug("DDDDD", currentSubscription?.productDuration.toString())
                // A non-rewarded premium user who picks the same duration gets a toast and no
                // purchase. A different duration starts a purchase that carries the old product
                // id. Any other user starts a plain purchase with no old id.
                if (currentSubscription?.isNonRewardedPremium == true) {

                    if (currentSubscription?.productDuration == selectedProductDetails?.second) {
                        Toast.makeText(
                            app,
                            Resources.getString(R.string.already_subscribed_with_same_plan),
                            Toast.LENGTH_LONG
                        ).show()
                        return@setOnClick
                    }

                    startPurchase(
                        selectedProductDetails!!.third,
                        oldProductId = currentSubscription?.productId
                    )
                    return@setOnClick

                }

                startPurchase(selectedProductDetails!!.third, null)

            } catch (e: Exception) {

                Logger.error(e)

                // If the fragment has already been detached, the error is logged and no dialog is
                // shown.
                DialogManager.show(
                    context = context ?: return@setOnClick,
                    messageTypeRes = R.string.general_error_message
                )
            }
        }


        _binding.cancelSubscriptionTextView.setOnClick {
            try {
                showCancelSubscriptionDialog()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }


        _binding.closeImageView.setOnClick {

            // From the intro flow there is nothing to go back to, so the intro activity is closed
            // and the main activity started in its place.
            if (activity is IntroActivity) {
                activity?.finish()
                startActivity(
                    Intent(
                        context ?: return@setOnClick,
                        MainActivity::class.java
                    )
                )
            } else {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
    }

    private fun setOnFeatureItemSelectedListener() {
        subscriptionFeaturePagerAdapter?.setItemClickedListener(object :
            SubscriptionFeaturePagerAdapter.ItemClickedListener {
            override fun onItemClicked(premiumFeature: PremiumFeature) {
                // Features without a details screen do nothing when tapped.
                when (premiumFeature) {

                    PremiumFeature.TRAVEL_HISTORY -> FeatureDetailsFragment.startHistoryFeatureScreen(
                        this@SubscriptionFragment
                    )

                    PremiumFeature.DRIVE_REPORT -> FeatureDetailsFragment.startDriveReportFeatureScreen(
                        this@SubscriptionFragment
                    )

                    PremiumFeature.REQUEST_HELP -> FeatureDetailsFragment.startRequestHelpFeatureScreen(
                        this@SubscriptionFragment
                    )

                    PremiumFeature.ADD_PLACE -> FeatureDetailsFragment.startPlacesFeatureScreen(this@SubscriptionFragment)

                    PremiumFeature.NOTIFICATIONS -> FeatureDetailsFragment.startNotificationHistoryFeatureScreen(
                        this@SubscriptionFragment
                    )

                    PremiumFeature.CHECK_IN -> FeatureDetailsFragment.startCheckInFeatureScreen(this@SubscriptionFragment)

                    PremiumFeature.RING_MY_DEVICE -> FeatureDetailsFragment.startRingMyDeviceFeatureScreen(
                        this@SubscriptionFragment
                    )

                    PremiumFeature.TOP_SPEED -> FeatureDetailsFragment.startTopSpeedNotificationFeatureScreen(
                        this@SubscriptionFragment
                    )

                    PremiumFeature.HEALTH_REPORT -> FeatureDetailsFragment.startHealthReportFeatureScreen(
                        this@SubscriptionFragment
                    )

                    else -> {}
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Any failure to resume auto-scroll is ignored so that the status bar setup below still
        // runs. Pausing in onPause is not guarded this way.
        try {
            _binding.viewpager.resumeAutoScroll()
        } catch (e: Exception) {

        }
        if (isDarkMode)
            StatusBarManager.setLightIconStatusBar(requireActivity())
    }

    override fun onPause() {
        super.onPause()
        _binding.viewpager.pauseAutoScroll()
    }


    /**
     * Returns true only when back is fully handled here. The branches are checked in order, so the
     * intro case wins over the offer redirect, and the offer redirect wins over the home redirect.
     */
    override fun onBackPressed(): Boolean {

        val activity = activity
        var intercept = false
        if (activity is IntroActivity) {
            // Leaving the intro clears any offer parameters kept from a deep link.
            Preferences.setOfferParamsGotFromDeepLink(null)
            activity.finish()
            intercept = true
        } else if (userPressedOnSubscriptionButtonWithOutSubscribed && !isOfferScreen && currentSubscription?.purchaseProvider != SubscriptionProvider.GOOGLE.providerName) {
            // to do not let the user to escape without letting him seeing offer screen
            subscriptionFeaturePagerAdapter?.setOffer(true)
            // The pager has to rebind after the offer flag changes, or it keeps showing the old
            // pages.
            subscriptionFeaturePagerAdapter?.notifyDataSetChanged()
            switchedToOfferScreen()
            intercept = true
        } else if (previousFragmentTag == "AddMatesFragment" || previousFragmentTag == "CircleMembersFragment") {
            // Navigation runs only while the fragment is attached, but back is consumed either
            // way.
            if (isAdded) findNavController().navigate(R.id.bottomBarHome)
            intercept = true
        } else if (currentSubscription != null && !currentSubscription!!.isPremium && RemoteConfigManager.subSurveyEnabled && !Preferences.isSubSurveyShowed()) {
            DialogManager.showSurveyDialog(
                requireActivity() as MainActivity,
                SurveyType.SUBSCRIPTION,
                isDarkMode
            )
        }
        return intercept
    }

    /**
     * With no context, neither the dialog nor the cancel routine runs.
     */
    private fun showCancelSubscriptionDialog() {
        DialogManager.show(
            context = context ?: return,
            titleTypeRes = R.string.cancel_subscription,
            messageTypeRes = R.string.cancel_subscription_message,
            positiveButtonTypeRes = R.string.cancel_subscription,
            positiveButtonClickListener = { dialog ->
                dialog.dismiss()
                DialogManager.showProgress(
                    context = context ?: return@show,
                    messageTypeRes = R.string.canceling
                )
                launch { cancelSubscriptionRoutine() }
            },
            negativeButtonTypeRes = R.string.dismiss,
            negativeButtonClickListener = { dialog -> dialog.dismiss() },
            userGender = currentUser?.gender
        )
    }


}
