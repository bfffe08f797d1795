/*
 * Runs the purchase screen for a circle's premium plan. onCreateView reads the arguments, picks
 * the circle to upgrade and chooses between the regular and the special-offer look. It then sizes
 * the layout, wires the listeners and builds one plan view for each store product. Tapping a plan
 * view stores that view's product Triple in selectedProductDetails and relabels the subscribe
 * button, and the subscribe button passes that product to startPurchase. A subscriptions flow and
 * updateViews() switch between the subscribed panel and the plan picker, depending on whether the
 * circle is premium. All coroutines run on the main dispatcher under one Job. A Mutex keeps
 * product loading to one run at a time, and a back press can turn the screen into an offer screen
 * that reloads products with an offer offset.
 */
package net.obvolio.familytracker.view.fragment

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.ProductDetails
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.OffersGroup
import net.obvolio.familytracker.app.data.database.entity.Subscription
import net.obvolio.familytracker.app.data.database.entity.UserConfig
import net.obvolio.familytracker.app.enums.PremiumFeature
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.enums.SubscriptionProvider
import net.obvolio.familytracker.app.enums.SubscriptionScreenVariantId
import net.obvolio.familytracker.app.enums.SubscriptionType
import net.obvolio.familytracker.app.enums.SurveyType
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentSubscriptionBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.invisible
import net.obvolio.familytracker.extension.onReachedBottom
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.service.store.NativeStoreManager
import net.obvolio.familytracker.util.Animations
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.adapter.SubscriptionFeaturePagerAdapter
import net.obvolio.familytracker.view.customview.OfferCountDownTimerView
import net.obvolio.familytracker.view.customview.SubscriptionView
import net.obvolio.familytracker.view.customview.SubscriptionViewVariant1
import net.obvolio.familytracker.view.customview.SubscriptionViewVariant2
import net.obvolio.familytracker.view.customview.SubscriptionViewVariant3
import net.obvolio.familytracker.view.customview.SubscriptionViewVariant4
import net.obvolio.familytracker.view.customview.SubscriptionViewVariant5
import net.obvolio.familytracker.view.customview.SubscriptionViewVariant6
import net.obvolio.familytracker.view.customview.SubscriptionViewVariant7

/**
 * The fragment is its own CoroutineScope, so each launch below resumes on the main thread and may
 * touch views directly. onBackPressed returns true only on the branches that finish the activity,
 * navigate home or switch to the offer screen.
 */
class SubscriptionFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    /**
     * Kept for the fragment's whole life. onCreateView checks isInitialized and reuses this
     * binding instead of inflating again, so views, selection and flags survive when the
     * fragment's view is recreated.
     */
    internal lateinit var _binding: FragmentSubscriptionBinding

    // tag of the screen this one was opened from
    private var previousFragmentTag: String? = null

    // medium passed in the arguments when this screen was opened by a redirection
    internal var showingOfferScreenMedium: String? = null

    // id of the circle to upgrade, when one is passed in the arguments
    private var circleId: String? = null
    /**
     * Set once the Apple-provider hint dialog has been shown. After that, a tap on the change text
     * skips the hint and goes straight to switching plans.
     */
    private var anotherProviderHintPopupShowed = false

    /**
     * Copied once, at construction, from the value SubscriptionManager shares. Null means unknown:
     * initializePurchaseSubscriptionViews then works it out from the loaded products and throws if
     * it is still null.
     */
    private var hasFreeTrial: Boolean? = SubscriptionManager.hasFreeTrial

    /**
     * Assigned only inside the first coroutine of onCreateView. Code that reads it earlier would
     * throw, which is why switchToNotSubscribedView checks isInitialized first.
     */
    lateinit var currentSelectedCircle: Circle
    /**
     * The selected circle's active subscription as read from the database. It is null when there
     * is none, and each call of the suspend updateViews() reads it again.
     */
    var currentSubscription: Subscription? = null

    companion object {
        /**
         * Argument key for the id of the circle to upgrade. When it is missing or unknown, the
         * current circle is used.
         */
        const val KEY_CIRCLE_ID = "circleId"
        /**
         * Argument key for the medium. When it is present, the close button replaces the back
         * button and the offer event reports it.
         */
        const val KEY_MEDIUM = "medium"
    }

    // region VARIABLES
    private var userConfig: UserConfig? = null

    /**
     * Parent of every coroutine launched from this fragment, because coroutineContext adds it to
     * the main dispatcher.
     */
    private val job: Job = Job()

    /**
     * Real screen size in pixels, set by initializeView. While it is null, no margins or heights
     * are changed and the feature pager gets no adapter.
     */
    private var screenSize: Size? = null

    /**
     * The tapped plan view's tag, read back as (type, duration, product). While it is null the
     * subscribe button does nothing and onPlanSelected cannot relabel the button.
     */
    private var selectedProductDetails: Triple<SubscriptionType, SubscriptionDuration, ProductDetails>? =
        null

    private var subscriptionFeaturePagerAdapter: SubscriptionFeaturePagerAdapter? = null
    private lateinit var subscriptionFlow: Flow<List<Subscription>>

    /**
     * False while plan views are being rebuilt or the change button is switching plans, and set
     * back to true when that work ends.
     */
    private var subscriptionViewsInitialized = false
    /**
     * When true, and the screen is not already an offer screen and the subscription is not from
     * Google, a back press turns the screen into an offer screen instead of leaving.
     * switchedToOfferScreen clears it so this happens only once.
     */
    internal var userPressedOnSubscriptionButtonWithOutSubscribed = false

    /**
     * All products loaded for the circle. They are rebuilt on each load and sorted before the plan
     * views are created from them.
     */
    private val availableProductDetails: MutableList<Triple<SubscriptionType, SubscriptionDuration, ProductDetails>> =
        mutableListOf()

    /**
     * One plan view per duration. The change button, the default selection and the discount
     * animation all find views through it. A later product with the same duration replaces the map
     * entry.
     */
    internal val subscriptionButtonsViewsMap = hashMapOf<SubscriptionDuration, SubscriptionView>()

    /**
     * Duration last applied by onPlanSelected. It is written only after the subscribe button has
     * been relabelled.
     */
    private var subscriptionDurationSelected = SubscriptionDuration.ONE_YEAR

    /**
     * Lets only one initializePurchaseSubscriptionViews run at a time, so the first load and a
     * later offer reload cannot clear and refill planParentView together. It is locked before the
     * try and unlocked in finally.
     */
    private var initPurchaseMutex = Mutex()

    /**
     * The main dispatcher plus job. Coroutines started here run on the UI thread, and they belong
     * to job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // On first creation the view is inflated and set up once. On later calls the kept root is
        // detached from its old parent and returned again.
        if (!this::_binding.isInitialized) {
            _binding = FragmentSubscriptionBinding.inflate(layoutInflater)
            // Top padding equals the status bar height so the content starts below it. The right
            // and bottom paddings are kept, and the left padding becomes 0.
            _binding.root.setPadding(
                0, StatusBarManager.getStatusBarHeight(requireActivity()),
                _binding.root.paddingRight, _binding.root.paddingBottom
            )
            // read the previous screen tag, the medium and the circle id from the arguments
            launch {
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

                    // Without a current circle there is nothing to resolve, so the app restarts
                    // and the rest of the setup is skipped.
                    if (currentCircle == null) {
                        restartApp()
                        return@launch
                    }

                    // With no circleId the current circle is used. When the lookup for a given id
                    // returns null, for example an id that no longer exists, the code also falls
                    // back to the current circle.
                    currentSelectedCircle = (if (circleId == null) currentCircle else CircleManager.getCircle(
                        circleId!!
                    )) ?: currentCircle!!
                    try {
                        currentSubscription = currentSelectedCircle.getActiveSubscriptionFromDatabase()
                        // A null subscription is not equal to false, so with no active
                        // subscription the subscribe button is hidden here as well.
                        if (currentSubscription?.isPremium() == false)  // show subscribe button only for a non-premium subscription
                            _binding.subscribeButtonParentView.show()
                        else _binding.subscribeButtonParentView.hide()
                    } catch (e: Exception) {
                        Logger.error(e)
                    }

                    // A special offer is looked up only when the circle is not non-rewarded
                    // premium. Otherwise isOfferScreen keeps its value, false on first entry.
                    if (!currentSelectedCircle.isNonRewardedPremium()) {

                        targetedSpecialOffersGroup = OfferManager.getTargetSpecialOffersGroup()
                        isOfferScreen = targetedSpecialOffersGroup != null
                    }
                    try {
                        // On the offer path, showOfferScreen logs the offer event and adds the
                        // countdown. On the regular path the views are styled and the
                        // subscriptions-screen event is logged.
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

                    // initializeView reads currentSelectedCircle and isOfferScreen, so it must run
                    // after both have been set above.
                    initializeView()
                    initializeListeners()

                    try {
                        // Products load last. This call may wait on the mutex and on store
                        // queries, and it shows its own error dialog before rethrowing, so the
                        // exception only needs logging here.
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
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }

        // The same root object is returned on every call, whether it was just inflated or reused.
        return _binding.root
    }

    /**
     * True when a targeted special offer exists, or after switchedToOfferScreen. It selects dark
     * styling, the scroll event name, the adapter's offer mode and the back-press behaviour.
     */
    var isOfferScreen = false
    internal var targetedSpecialOffersGroup: OffersGroup? = null

    /**
     * Non-null only while switchedToOfferScreen reloads products. It makes
     * initializePurchaseSubscriptionViews skip the cache and request products for this offset, and
     * it is reset to null afterwards.
     */
    private var uidOffset: Int? = null

    /**
     * Remote-config variant number mapped to the enum. A number with no matching entry falls back
     * to ONE.
     */
    private val subVariantId =
        SubscriptionScreenVariantId.fromVariantId(RemoteConfigManager.subscriptionScreenUiVariationId.toInt())
            ?: SubscriptionScreenVariantId.ONE
    /**
     * Set by the change button and reset at the start of each purchase.
     */
    internal var isChangeButtonClicked = false

    // endregion

    // region FRAGMENT FUNCTIONS
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launch {
            try {
                // The dialog's button leaves the screen through the back dispatcher. The coroutine
                // itself continues and still counts the visit.
                if (!NetworkUtils.isNetworkAvailable()) {
                    DialogManager.show(
                        requireContext(),
                        null,
                        R.string.no_internet_connection,
                        R.string.back,
                        { dialog ->
                            activity?.onBackPressedDispatcher?.onBackPressed()
                            dialog.hide()
                        }
                    )
                }
                // If the user config cannot be read, the visit is not counted.
                userConfig = UserManager.getUserConfigImmediately()
                val config = userConfig ?: return@launch

                // Count this visit of the subscription screen and report it
                1.plus(config.subscriptionScreenViewCount).also { it ->
                    UserManager.updateUserConfig(
                        subscriptionScreenViewCount = it
                    )
                    // The same incremented value is stored and reported: a stored count of 4
                    // becomes 5 and is sent as "5".
                    FirebaseAppEventsManager.UserProperty.logSubscriptionScreenViewCount(it.toString())
                }
            } catch (exception: Exception){
                Logger.error(exception)
            }
        }
    }

    // Sizes the layout to the screen, then fills the feature pager, the help text,
    // and shows the close button when the user already has an active subscription.
    private fun initializeView() {
        // initializeView runs once from onCreateView, after the circle and the offer state are
        // known.
        screenSize = DisplayUtils.getRealScreenSize(this.requireActivity())
        _binding.planParentView.apply {
            this.layoutParams = (this.layoutParams as RelativeLayout.LayoutParams).apply {
                if (screenSize != null) {
                    // Each side margin is 1.87% of the screen width. For example, 1080 px wide
                    // gives 1080 × 0.0187 = 20.19, truncated to 20 px.
                    this.marginStart = (screenSize!!.width * 0.0187).toInt()
                    this.marginEnd = (screenSize!!.width * 0.0187).toInt()
                }
            }
        }

        _binding.subscriptionAnimationParentView.apply {
            this.layoutParams = (this.layoutParams as RelativeLayout.LayoutParams).apply {
                if (screenSize != null) {
                    // Screens taller than 800 dp get an animation area 60% of the width high,
                    // others 50%. For 1080 px wide that is 648 or 540 px.
                    if (screenSize!!.height > 800.dpToPixels()) {
                        this.height = (screenSize!!.width * 0.6).toInt()
                    } else {
                        this.height = (screenSize!!.width * 0.5).toInt()
                    }
                }
            }
        }
        _binding.halfScreenBgView.apply {
            this.layoutParams = (this.layoutParams as RelativeLayout.LayoutParams).apply {
                if (screenSize != null) {
                    if (screenSize!!.height > 800.dpToPixels()) {
                        // The background height is 85% of the width, for example 918 px on a 1080
                        // px wide screen.
                        this.height = (screenSize!!.width * 0.85).toInt()
                    } else {
                        this.height = (screenSize!!.width * 0.85).toInt()
                    }
                }
            }
        }

        // A 16 dp page gap plus 32 dp side padding, with clipping off, lets the neighbouring
        // feature pages show at the edges.
        _binding.viewpager.apply {
            setPageMargin(16.dpToPixels().toInt())
            clipChildren = false
            clipToPadding = false
            setPadding(32.dpToPixels().toInt(), 0, 32.dpToPixels().toInt(), 0)
        }

        launch {
            try {
                // Without a screen size no adapter is created. The later calls on the adapter use
                // ?. and do nothing then.
                if (screenSize == null)
                    return@launch

                // One page per PremiumFeature entry, which matches the indicator count set below.
                val features = PremiumFeature.entries.toMutableList()

                subscriptionFeaturePagerAdapter = SubscriptionFeaturePagerAdapter(
                    screenSize!!,
                    features,
                    UserManager.getCurrentUserConfig(),
                    isOfferScreen,
                    isDarkMode()
                )

                // The click listener is attached to the adapter before the pager starts using it.
                setOnFeatureItemSelectedListener()

                _binding.viewpager.adapter = subscriptionFeaturePagerAdapter
                _binding.pageIndicatorView.setCount(PremiumFeature.entries.size)

                addOnPagerChangeListener()

                _binding.horizontalImagesListView.initView(
                    requireActivity(),
                    this@SubscriptionFragment,
                    currentSelectedCircle
                )
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        // Two localized strings chosen by the user's gender. The second is wrapped in <u> so that
        // HtmlCompat shows it underlined as the FAQ link.
        _binding.helpTextView.text = HtmlCompat.fromHtml(
            "${Resources.getString(R.string.questions_help, getCurrentUser()?.gender)}<u>${
                Resources.getString(
                    R.string.questions_check_faq_here,
                    getCurrentUser()?.gender
                )
            }</u>", HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        launch {
            try {
                // collectLatest cancels the handling of the previous list when a new one arrives.
                // This coroutine stays active until job is cancelled.
                subscriptionFlow = SubscriptionManager.getSubscriptions()

                // Each emitted list may refresh the views. This coroutine stays suspended here
                // while the flow runs.
                subscriptionFlow.collectLatest { onSubscriptionsLoaded(this@SubscriptionFragment, it) }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        launch {
            // Runs separately from the collector above. Once the remote subscriptions are loaded,
            // the local database is read to find circles with active subscriptions.
            loadRemoteSubscriptions()
            val subscriptionsFromDb = SubscriptionManager.getSubscriptionsFromDb()
            val activeCirclesFromSubscriptions =
                SubscriptionManager.getActiveCirclesFromSubscriptions(subscriptionsFromDb)

            // When the screen is hosted by IntroActivity and any circle already has an active
            // subscription, the user may close the screen instead of going back.
            if (activity is IntroActivity && activeCirclesFromSubscriptions.isNotEmpty()) {
                _binding.closeImageView.show()
                _binding.backImageView.hide()
            }
        }
    }

    /**
     * initializeListeners is called once, after initializeView, so the listeners see the final
     * binding and the resolved circle.
     */
    private fun initializeListeners() {

        setBackButtonClickedListener()
        helpTextViewClickedListener()
        termsOfServiceTextViewClickedListener()
        privacyPolicyTextViewClickedListener()
        _binding.changeTextView.setOnClick {

            currentSubscription?.let { sub ->

                val isActive = sub.isActive
                val isApple = sub.purchaseProvider == SubscriptionProvider.APPLE.providerName
                // For an active subscription bought through Apple, the first tap only explains
                // that it was bought with another provider. Taps after that go on to the switching
                // branch.
                if (isActive && isApple && !anotherProviderHintPopupShowed) {
                    val msg = String.format(
                        Resources.getString(
                            R.string.current_sub_with_another_provider_hint
                        ),
                        SubscriptionProvider.APPLE.providerName
                    )

                    DialogManager.show(
                        this@SubscriptionFragment.requireContext(),
                        titleResId = null,
                        msg,
                        R.string.understand,
                        { dialog -> dialog.dismiss() }
                    )

                    anotherProviderHintPopupShowed = true

                } else {

                    // Selects the plan view of the current duration, then calls
                    // switchToNotSubscribedView to select and disable that view so the user must
                    // pick a different plan. If no view matches the duration, view is null and no
                    // plan stays selected.
                    subscriptionViewsInitialized = false

                    isChangeButtonClicked = true

                    val view = subscriptionButtonsViewsMap[sub.productDuration]
                    view?.preformViewClick()

                    switchToNotSubscribedView(sub.productDuration)
                    subscriptionViewsInitialized = true
                }
            }

        }

        // The event name depends on whether this is an offer screen.
        _binding.subscriptionParentLayout.onReachedBottom {
            if (isOfferScreen)
                AppEvent.logOfferScreenScrolled()
            else
                AppEvent.logSubscriptionsScreenScrolled()
        }

        _binding.subscribeButton.setOnClick {

            // Before any plan view has been tapped there is no product to buy, so the click is
            // ignored.
            selectedProductDetails ?: return@setOnClick

            try {
                AppEvent.logSubscribeButtonClicked(selectedProductDetails!!.third.productId)
                Logger.debug("DDDDD", currentSubscription?.productDuration.toString())
                // A non-rewarded premium circle is changing plans. The same duration only shows a
                // toast. Another duration starts a purchase that names the current product as the
                // one being replaced.
                if (currentSubscription?.isNonRewardedPremium() == true) {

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

                // A new purchase with no product to replace.
                startPurchase(selectedProductDetails!!.third, null)

            } catch (e: Exception) {

                Logger.error(e)

                // With no context the error is only logged.
                DialogManager.show(
                    context = context ?: return@setOnClick,
                    contentResId = R.string.general_error_message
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

        // From IntroActivity, closing finishes it and opens MainActivity. Elsewhere it acts like a
        // back press.
        _binding.closeImageView.setOnClick {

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

    /**
     * Each feature page opens its matching detail screen. Features without a case are ignored.
     */
    private fun setOnFeatureItemSelectedListener() {
        subscriptionFeaturePagerAdapter?.setItemClickedListener(object :
            SubscriptionFeaturePagerAdapter.ItemClickedListener {
            override fun onItemClicked(premiumFeature: PremiumFeature) {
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

    /**
     * Errors from resumeAutoScroll are swallowed so they cannot stop onResume. In dark mode the
     * status bar gets light icons.
     */
    override fun onResume() {
        super.onResume()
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
     * The branches are tested in order and only the first that matches runs. Only the survey
     * branch returns false, so the normal back handling still happens after the survey dialog
     * opens.
     */
    override fun onBackPressed(): Boolean {

        val activity = activity
        var intercept = false
        if (activity is IntroActivity) {
            // Deep-link offer parameters are cleared so a later screen does not reuse them.
            Preferences.setOfferParamsGotFromDeepLink(null)
            activity.finish()
            intercept = true
        } else if (userPressedOnSubscriptionButtonWithOutSubscribed && !isOfferScreen && currentSubscription?.purchaseProvider != SubscriptionProvider.GOOGLE.providerName) {
            // to do not let the user to escape without letting him seeing offer screen
            subscriptionFeaturePagerAdapter?.isOffer = true
            // The feature pages redraw in offer mode before the screen switches. A null
            // currentSubscription also passes the provider test above.
            subscriptionFeaturePagerAdapter?.notifyDataSetChanged()
            switchedToOfferScreen()
            intercept = true
        } else if (previousFragmentTag == "AddMatesFragment" || previousFragmentTag == "CircleMembersFragment") {
            // The navigation runs only while the fragment is attached, but the press is consumed
            // either way.
            if (isAdded) findNavController().navigate(R.id.bottomBarHome)
            intercept = true
        } else if (currentSubscription != null && !currentSubscription!!.isPremium() && RemoteConfigManager.subSurveyEnabled && !Preferences.isSubSurveyShowed()) {
            DialogManager.showSurveyDialog(
                requireActivity() as MainActivity,
                SurveyType.SUBSCRIPTION,
                isDarkMode
            )
        }
        return intercept
    }

    /**
     * When no context is available, nothing is shown. When the user confirms, the dialog closes, a
     * progress dialog opens and the cancellation runs in a new coroutine.
     */
    private fun showCancelSubscriptionDialog() {
        DialogManager.show(
            context = context ?: return,
            titleResId = R.string.cancel_subscription,
            contentResId = R.string.cancel_subscription_message,
            positiveButtonTextResId = R.string.cancel_subscription,
            positiveButtonAction = { dialog ->
                dialog.dismiss()
                DialogManager.showProgress(
                    context = context ?: return@show,
                    titleResId = R.string.canceling
                )
                launch { cancelCurrentSubscription() }
            },
            negativeButtonTextResId = R.string.dismiss,
            negativeButtonAction = { dialog -> dialog.dismiss() },
            gender = currentUser?.gender
        )
    }

    /**
     * Loads the circle's products and builds one plan view per shown duration, then applies the
     * default selection and the trial texts. Every early return and every throw passes through
     * finally, which releases the mutex.
     */
    private suspend fun initializePurchaseSubscriptionViews() {

        initPurchaseMutex.lock()

        try {

            // With no signed-in user nothing changes, not even the progress indicator.
            if (getCurrentUser() == null) {
                return
            }

            _binding.subscriptionBottomRootView.hide()
            _binding.frameLayoutProgress.show()

            var productsDetails: List<Triple<SubscriptionType, SubscriptionDuration, ProductDetails>>?
            var expensivePriceInDay: Long

            // Normal path: products and the most expensive daily price are cached per circle id in
            // SubscriptionManager. On a miss they are fetched for this user's Google premium
            // subscription in the circle, and the free-trial flag is shared.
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

            // A null or empty result is logged and reported. The plan views built earlier stay in
            // place.
            if (productsDetails.isNullOrEmpty()) {
                Logger.error("Can't initialize product details")
                CrashlyticsManager.logException(Exception("Can't initialize product details"))
                return
            }

            // The list, the map and the layout are cleared together so that tags, map entries and
            // children stay matched.
            availableProductDetails.clear()
            subscriptionButtonsViewsMap.clear()
            _binding.planParentView.removeAllViews()
            availableProductDetails.addAll(productsDetails!!)
            Logger.debug("availableProductDetails$productsDetails")
            // order by duration
            if (availableProductDetails.size > 1) {
                // Enums compare by declaration order, so the duration declared last comes first.
                availableProductDetails.sortByDescending {
                    it.second
                }
            }
            // Discounts are keyed by duration and computed against the most expensive daily price.
            val discounts =
                SubscriptionManager.getDiscounts(expensivePriceInDay, availableProductDetails)

            // Fallback order: the value SubscriptionManager shares, then a check of the loaded
            // products.
            if (hasFreeTrial == null) {
                hasFreeTrial = SubscriptionManager.hasFreeTrial
                    ?: NativeStoreManager.hasFeeTrial(
                        availableProductDetails.groupBy { it.third }.keys.toList()
                    )
            }

            // Caught below, which shows the error dialog and rethrows.
            if (hasFreeTrial == null) {
                throw RuntimeException("User has free trial value null")
            }

            // initialize views
            subscriptionViewsInitialized = false

            availableProductDetails.forEach {

                // && binds tighter than ||, so the one-week plan is skipped only for variants
                // THREE, FOUR and SEVEN. For example, variant FOUR with ONE_WEEK gives false ||
                // false, and the plan is skipped.
                if(subVariantId != SubscriptionScreenVariantId.FOUR
                    && (subVariantId != SubscriptionScreenVariantId.THREE && subVariantId != SubscriptionScreenVariantId.SEVEN)
                    || it.second != SubscriptionDuration.ONE_WEEK
                ) {

                    // Null when the user has no free trial. Otherwise it is the trial length of
                    // this product.
                    val freeTrialDays = if(hasFreeTrial!!) {
                        SubscriptionManager.getFreeTrialDays(it.third)
                    }else null
                    val planView = createSubscriptionView(subVariantId).apply {

                        // The price comes from the first pricing phase of the last offer. apply is
                        // inline, so the returns below leave initializePurchaseSubscriptionViews
                        // entirely and skip the remaining products and the default selection.
                        val priceInfo = it.third.subscriptionOfferDetails?.lastOrNull()?.pricingPhases?.pricingPhaseList?.first()

                        val formattedPrice = priceInfo?.formattedPrice ?: return
                        val currencyCode = priceInfo?.priceCurrencyCode ?: return
                        val priceMicros = priceInfo?.priceAmountMicros ?: return

                        // Amounts use whole micros divided with truncation. Variant FOUR, yearly,
                        // at 59,990,000 micros: /12 gives 4,999,166, then /1,000,000 gives "USD
                        // 4". Variants THREE/SEVEN at 500,000 micros per day for a 365-day plan:
                        // 182,500,000 / 1,000,000 gives "USD182".
                        init(
                            isDarkMode(),
                            isOfferScreen,
                            formattedPrice,
                            (if(subVariantId == SubscriptionScreenVariantId.FOUR
                                && it.second == SubscriptionDuration.ONE_YEAR
                            ) "$currencyCode ${(priceMicros/12)/1000000}" else null),
                            it.second,
                            (if(subVariantId == SubscriptionScreenVariantId.THREE || subVariantId == SubscriptionScreenVariantId.SEVEN) "$currencyCode${(expensivePriceInDay * it.second.getDaysCount())/ 1000000}" else null),
                            (if(subVariantId == SubscriptionScreenVariantId.FOUR
                                    && (it.second == SubscriptionDuration.ONE_YEAR || it.second == SubscriptionDuration.ONE_MONTH)
                            ) "$currencyCode${(expensivePriceInDay * SubscriptionDuration.ONE_MONTH.getDaysCount())/ 1000000}" else null),
                            discounts[it.second],
                            freeTrialDays
                        )
                        // The discount label and background colours come from remote config.
                        updateDiscountView(
                            RemoteConfigManager.discountLabelColor,
                            RemoteConfigManager.discountViewBackgroundColor,
                        )

                        setPlanViewClickedListener(this)

                        // The click listener reads this Triple back to learn which product the
                        // view stands for.
                        tag = it
                        _binding.planParentView.addView(this)
                        subscriptionButtonsViewsMap[it.second] = this

                        updateSubscriptionTypeView(
                            subscriptionTypeView = this,
                            isSelected = false
                        )
                    }
                }
            }

            // The layout orientation comes from the first view the map returns.
            subscriptionButtonsViewsMap.values.firstOrNull()?.let {
                _binding.planParentView.orientation = it.parentOrientation
            }

            // The remote value is upper-cased to match an enum name, so "one_year" becomes
            // ONE_YEAR. An unknown name makes valueOf throw, and the catch below handles it.
            val defaultDuration =
                RemoteConfigManager.defaultSelectedSubscriptionDuration.uppercase(Locale.ROOT)

            subscriptionButtonsViewsMap[SubscriptionDuration.valueOf(defaultDuration)]?.preformViewClick()

            if (!hasFreeTrial!!) {
                _binding.subscriptionTrialDescriptionTextView.text =
                    Resources.getString(R.string.subscription_no_free_trial_description)
            } else {
                _binding.subscriptionTrialDescriptionTextView.text =
                    Resources.getString(R.string.subscription_free_trial_description)
            }

            // Refreshes currentSubscription and shows either the subscribed panel or the picker.
            updateViews()

            _binding.frameLayoutProgress.hide()
            _binding.subscriptionBottomRootView.show()
            subscriptionViewsInitialized = true

            // Every shown duration except one week runs its discount animation.
            productsDetails.forEach {
                if (it.second != SubscriptionDuration.ONE_WEEK) {
                    subscriptionButtonsViewsMap[it.second]?.animateDiscountView()
                }
            }

            _binding.compareFreePremiumView.initView(isOfferScreen || isDarkMode())

        } catch (ex: Exception) {
            // The dialog is shown and the exception is rethrown, so callers such as onCreateView
            // or switchedToOfferScreen also log it.
            Logger.error(ex)

            DialogManager.show(
                requireContext(),
                R.string.general_error_message,
                R.string.close
            ).show()

            throw ex
        } finally {
            initPurchaseMutex.unlock()
        }
    }

    /**
     * Zero trial days gives a plain subscribe label with the recurring price. Otherwise the trial
     * length is shown in both texts. Requires selectedProductDetails to be set, which the plan
     * click ensures.
     */
    private fun updateSubscriptionButton(productDetails: ProductDetails) {
        try {
            val offerFreeTrialDays = SubscriptionManager.getFreeTrialDays(productDetails)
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

    /**
     * Shows the duration with the recurring price of the first pricing phase of the last offer.
     * When that price is missing, the text view is left unchanged.
     */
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

    /**
     * The tag is cast without a type check. A tag that is not a Triple gives null, and the click
     * is ignored.
     */
    private fun setPlanViewClickedListener(planView: SubscriptionView) {
        planView.setClickedListener {
            try {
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

    /**
     * Only the given view is marked selected; with a null view every plan shows unselected. The
     * button text follows selectedProductDetails rather than subscriptionDuration. If no product
     * is selected, the failure is logged and the duration is not stored.
     */
    private fun onPlanSelected(
        subscriptionTypeView: SubscriptionView? = null,
        subscriptionDuration: SubscriptionDuration
    ) {
        try {
            subscriptionButtonsViewsMap.values.forEach { planView ->
                if (subscriptionTypeView == planView) {
                    updateSubscriptionTypeView(
                        subscriptionTypeView = planView,
                        isSelected = true
                    )
                } else {
                    updateSubscriptionTypeView(
                        subscriptionTypeView = planView,
                        isSelected = false
                    )
                }
            }
            updateSubscriptionButton(
                selectedProductDetails!!.third
            )

            subscriptionDurationSelected = subscriptionDuration
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * In MainActivity the back arrow acts as a back press; in IntroActivity it finishes the
     * activity.
     */
    private fun setBackButtonClickedListener() {
        _binding.backImageView.setOnClick {
            if (activity is MainActivity) {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            } else if (activity is IntroActivity) {
                activity?.finish()
            }
        }
    }

    /**
     * The change flag is reset first. With no connection a dialog is shown and nothing is bought.
     * The purchase runs in a new coroutine bound to the current activity.
     */
    private fun startPurchase(
        productDetails: ProductDetails,
        oldProductId: String?
    ) {
        isChangeButtonClicked = false
        if (DialogManager.showNoInternetConnection(activity ?: return)) return

        if (currentSelectedCircle == null) {
            CrashlyticsManager.logException(Exception("currentSelectedCircle is null when start purchasing!"))
            return
        }

        activity?.also {
            launch {
                purchaseSubscription(
                    activity = it,
                    oldProductId = oldProductId,
                    productDetails = productDetails,
                    fragment = this@SubscriptionFragment
                )
            }
        }
    }

    /**
     * The FAQ click is logged with its source before the FAQ page opens.
     */
    private fun helpTextViewClickedListener() =
        _binding.helpTextView.setOnClick {
            FirebaseAppEventsManager.AppEvent.logFAQsButtonClicked("From subscription screen")
            showWebScreen(app.faqPageUrl)
        }

    private fun termsOfServiceTextViewClickedListener() =
        _binding.termsOfServiceTextView.setOnClick { showWebScreen(app.termOfServicesUrl) }

    private fun privacyPolicyTextViewClickedListener() =
        _binding.privacyPolicyTextView.setOnClick { showWebScreen(app.privacyPolicyUrl) }

    /**
     * Hides the picker and shows the subscribed panel with the plan's price and type. The change
     * option appears only when the subscription belongs to the signed-in user.
     */
    private fun switchToSubscribedView() {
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
                // Without product details for the subscription, the price area stays invisible but
                // keeps its space.
                when (val details = currentSubscription?.getProductDetails()) {
                    null -> _binding.priceParentView.invisible()
                    else -> {
                        currentSubscription?.let { subscription ->
                            updateSubscribedPriceView(_binding.subscribedPriceTextView, subscription.productDuration, details)
                            _binding.productDurationTextView.text = currentSubscription?.productDuration?.getPlanType()
                        }
                    }
                }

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

    /**
     * With a duration, that plan is selected and made unclickable, so the current plan cannot be
     * bought again. Then the regular styling is applied and the picker is shown.
     */
    private fun switchToNotSubscribedView(
        premiumSubscriptionDuration: SubscriptionDuration? = null
    ) {
        // It is called from the change button, and onCreateView's coroutine may not have set the
        // circle yet.
        if (!this::currentSelectedCircle.isInitialized) return
        try {
            if (premiumSubscriptionDuration != null) {
                onPlanSelected(
                    subscriptionButtonsViewsMap[premiumSubscriptionDuration],
                    premiumSubscriptionDuration
                )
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

    /**
     * The database is read before the panels are switched. The choice depends on the circle's
     * isPremium, not on currentSubscription.
     */
    suspend fun updateViews() {
        currentSubscription = currentSelectedCircle.getActiveSubscriptionFromDatabase()
        when (currentSelectedCircle.isPremium()) {
            true -> switchToSubscribedView()
            false -> switchToNotSubscribedView()
        }
    }

    /**
     * Each scale step starts when the previous one completes, giving a pulse: 1.4, then 0.8, then
     * 1.4, then back to 1.
     */
    private fun animateDiscount(discountView: TextView) {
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

    /**
     * Logs the offer screen with the group's uid offset and the medium, or "From in app" when no
     * medium was passed. It then applies offer styling with a countdown to the group's expiration
     * date.
     */
    private fun showOfferScreen(targetedOffersGroup: OffersGroup) {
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
     * The when lists every variant, so each id maps to exactly one plan view class.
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

    /**
     * Variant THREE shows the unlock text, auto-sized from 14 to 24 dip in 1 dip steps. Offer
     * screens and dark mode get white text and the dark background.
     */
    private fun updateViews(
        variant: SubscriptionScreenVariantId,
        targetedOffersGroup: OffersGroup? = null
    ) {
        if (subVariantId == SubscriptionScreenVariantId.THREE) {
            _binding.unlockAccessTextView.setAutoSizeTextTypeUniformWithConfiguration(
                14,
                24,
                1,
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
            if (targetedOffersGroup != null) {
                val offerCountDownTimerView =
                    OfferCountDownTimerView(requireContext()).apply {
                        this.init(targetedOffersGroup.expirationDate)
                    }
                // Old timers are removed first, so repeated calls leave a single countdown.
                _binding.offerEndTimeParentView.removeAllViews()
                _binding.offerEndTimeParentView.addView(offerCountDownTimerView)
            }
            if (subVariantId == SubscriptionScreenVariantId.THREE) {
                _binding.unlockAccessTextView.setTextColor(Resources.getColor(R.color.white))
            }
        }
    }

    /**
     * Runs only once: it returns at once if this is already an offer screen, and clears the flag
     * that led back here. Non-rewarded premium circles get no offer.
     */
    private fun switchedToOfferScreen() {
        launch {
            try {
                if (isOfferScreen) return@launch
                userPressedOnSubscriptionButtonWithOutSubscribed = false
                _binding.frameLayoutProgress.bringToFront()
                _binding.frameLayoutProgress.show()

                if (currentSelectedCircle.isNonRewardedPremium()) {
                    _binding.frameLayoutProgress.hide()
                    return@launch
                }

                val subscribeClickedThenSkippedOfferUidOffset =
                    OfferManager.getSubscribeClickedThenSkippedOfferUidOffset()
                // Setting uidOffset before the reload makes initializePurchaseSubscriptionViews
                // fetch the offer's products instead of using the cache.
                uidOffset = subscribeClickedThenSkippedOfferUidOffset
                isOfferScreen = true
                with(OfferManager.getOffersGroupByUidOffset(subscribeClickedThenSkippedOfferUidOffset))
                {
                    showOfferScreen(this)
                    initializePurchaseSubscriptionViews()
                    this@SubscriptionFragment.uidOffset = null
                    // The reload overwrote this circle's cache with offer prices, so every
                    // circle's cache and the shared free-trial flag are cleared to force later
                    // screens to fetch again.
                    SubscriptionManager.availableProductsDetailsForAllCircle.clear()
                    SubscriptionManager.hasFreeTrial = null
                    StatusBarManager.setLightIconStatusBar(requireActivity())
                }
            } catch (exception: Exception) {
                Logger.error(exception)
                _binding.frameLayoutProgress.hide()
            }
        }
    }
}
