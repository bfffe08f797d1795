package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.billingclient.api.ProductDetails
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.OffersGroup
import net.obvolio.familytracker.app.data.database.entity.Subscription
import net.obvolio.familytracker.app.data.database.entity.UserConfig
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.enums.SubscriptionScreenVariantId
import net.obvolio.familytracker.app.enums.SubscriptionType
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentSubscriptionBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.adapter.SubscriptionFeaturePagerAdapter
import net.obvolio.familytracker.view.customview.SubscriptionView

class SubscriptionFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    // kept so the view isn't recreated each time the fragment view is created
    private lateinit var _binding: FragmentSubscriptionBinding
    // tag of the screen this one was opened from
    private var previousFragmentTag: String? = null
    // medium passed in the arguments when this screen was opened by a redirection
    private var showingOfferScreenMedium: String? = null
    // id of the circle to upgrade, when one is passed in the arguments
    private var circleId: String? = null
    private var anotherProviderHintPopupShowed = false
    /**
     * This is captured once when the fragment is created.
     */
    private var hasFreeTrial = SubscriptionManager.hasFreeTrial
    lateinit var currentSelectedCircle: Circle
    var currentSubscription: Subscription? = null

    companion object {
        const val KEY_CIRCLE_ID = "circleId"
        const val KEY_MEDIUM = "medium"
    }

    private var userConfig: UserConfig? = null
    private val job: Job = Job()
    private var screenSize: Size? = null
    private var selectedProductDetails: Triple<SubscriptionType, SubscriptionDuration, ProductDetails>? = null
    private var subscriptionFeaturePagerAdapter: SubscriptionFeaturePagerAdapter? = null
    private var subscriptionFlow: Flow<List<Subscription>>? = null
    private var subscriptionViewsInitialized = false
    private var userPressedOnSubscriptionButtonWithOutSubscribed = false
    private val availableProductDetails: MutableList<Triple<SubscriptionType, SubscriptionDuration, ProductDetails>> =
        ArrayList()
    private var subscriptionButtonsViewsMap = HashMap<SubscriptionDuration, SubscriptionView>()
    private var subscriptionDurationSelected = SubscriptionDuration.ONE_YEAR
    private var initPurchaseMutex = Mutex()

    /**
     * Launched coroutines run on the main thread, which the view calls inside them need, and they
     * are children of job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is created only once, so the argument reading and view setup below run on
        // the first onCreateView only; later calls return the same root.
        if (!this::_binding.isInitialized) {
            _binding = FragmentSubscriptionBinding.inflate(layoutInflater)
            // The status bar height is added as top padding so the content starts below the status
            // bar. The right and bottom padding are kept, and the left padding is reset to zero.
            _binding.root.setPadding(
                0, StatusBarManager.getStatusBarHeight(requireActivity()),
                _binding.root.paddingRight, _binding.root.paddingBottom
            )
            // read the previous screen tag, the medium and the circle id from the arguments
            launch {
                // Every exception is logged here instead of propagating out of the coroutine.
                try {
                    arguments?.let {
                        previousFragmentTag = it.getString("previousFragmentTag")
                        showingOfferScreenMedium = it.getString(KEY_MEDIUM)
                        circleId = it.getString(KEY_CIRCLE_ID)
                    }

                    // with a medium the close button is shown, otherwise the back button
                    if (showingOfferScreenMedium != null) {
                        _binding.closeImageView.show()
                        _binding.backImageView.hide()

                    } else {
                        _binding.closeImageView.hide()
                        _binding.backImageView.show()
                    }

                    // Restarting returns before any view setup, so no later step runs without a
                    // circle.
                    if (currentCircle == null) {
                        restartApp()
                        return@launch
                    }

                    currentSelectedCircle = (if (circleId == null) currentCircle else CircleManager.getCircle(
                        circleId!!
                    )) ?: currentCircle!!
                    try {
                        currentSubscription = currentSelectedCircle.getActiveSubscriptionFromDatabase()
                        // A null subscription makes this comparison false, so the subscribe button
                        // is hidden as well.
                        if (currentSubscription?.isPremium() == false)  // show subscribe button only for a non-premium subscription
                            _binding.subscribeButtonParentView.show()
                        else _binding.subscribeButtonParentView.hide()
                    } catch (e: Exception) {
                        Logger.error(e)
                    }

                    // Only a circle that isn't non-rewarded premium looks up a special offer.
                    // Otherwise targetedSpecialOffersGroup keeps its earlier value, null by
                    // default, and the normal screen is shown.
                    if (!currentSelectedCircle.isNonRewardedPremium()) {

                        targetedSpecialOffersGroup = OfferManager.getTargetSpecialOffersGroup()
                        isOfferScreen = targetedSpecialOffersGroup != null
                    }
                    try {
                        // An offer screen replaces the variant screen, and only the variant screen
                        // logs the screen-shown event.
                        if (targetedSpecialOffersGroup != null && isOfferScreen)
                            showOfferScreen(targetedSpecialOffersGroup!!)
                        else {
                            updateViews(subVariantId)
                            FirebaseAppEventsManager.AppEvent.logSubscriptionsScreenShowed(
                                "VARIANT_B".lowercase()
                            )
                        }
                    } catch (e: Exception) {
                        Logger.error(e)
                    }

                    initializeView()
                    initializeListeners()

                    // This has its own try so that a failure here is logged without aborting the
                    // rest of the coroutine. An exception from initializeView or
                    // initializeListeners reaches the outer catch and skips this step.
                    try {
                        initializePurchaseSubscriptionViews()
                    } catch (e: Exception) {
                        Logger.error(e)
                    }


                } catch (e: Exception) {
                    Logger.error(e)
                }

            }
        } else {
            // The existing view is reused instead of being inflated again.
            (_binding.root as? ViewGroup)?.removeView(_binding.root)
            (_binding.root as? ViewGroup)?.endViewTransition(_binding.root)
        }

        return _binding.root
    }

    private var isOfferScreen: Boolean = false
    internal var targetedSpecialOffersGroup: OffersGroup? = null
    private var uidOffset: Int? = null
    /**
     * This is read once at construction. An id that fromVariantId doesn't recognise falls back to
     * ONE.
     */
    private val subVariantId =
        SubscriptionScreenVariantId.fromVariantId(RemoteConfigManager.getSubscriptionScreenUiVariationId().toInt())
            ?: SubscriptionScreenVariantId.ONE
    internal var isChangeButtonClicked = false

}
