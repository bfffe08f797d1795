package net.obvolio.familytracker.view.fragment

import android.widget.RelativeLayout
import androidx.core.text.HtmlCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.Subscription
import net.obvolio.familytracker.app.enums.PremiumFeature
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.R
import net.obvolio.familytracker.databinding.FragmentSubscriptionBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.adapter.SubscriptionFeaturePagerAdapter

class SubscriptionFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private lateinit var _binding: FragmentSubscriptionBinding

    private var screenSize: Size? = null

    private var isOfferScreen: Boolean = false
    private lateinit var currentSelectedCircle: Circle

    private var subscriptionFeaturePagerAdapter: SubscriptionFeaturePagerAdapter? = null
    private lateinit var subscriptionFlow: Flow<List<Subscription>>

    // Sizes the layout to the screen, then fills the feature pager, the help text,
    // and shows the close button when the user already has an active subscription.
    private fun initializeView() {
        screenSize = DisplayUtils.getRealScreenSize(this.requireActivity())
        _binding.planParentView.apply {
            // The cast needs each of these views to sit directly in a RelativeLayout; any other
            // parent type throws ClassCastException here.
            this.layoutParams = (this.layoutParams as RelativeLayout.LayoutParams).apply {
                if (screenSize != null) {
                    // Side margins are 1.87% of the screen width, so a 1080 px wide screen gets 20
                    // px on each side.
                    this.marginStart = (screenSize!!.width * 0.0187).toInt()
                    this.marginEnd = (screenSize!!.width * 0.0187).toInt()
                }
            }
        }

        _binding.subscriptionAnimationParentView.apply {
            this.layoutParams = (this.layoutParams as RelativeLayout.LayoutParams).apply {
                if (screenSize != null) {
                    // Pixels are compared with 800dp converted to pixels. Taller screens get an
                    // animation area 0.6 of the width (1080 -> 648 px), shorter ones 0.5 (540 px).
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
                        // 0.85 of the width, so 1080 -> 918 px.
                        this.height = (screenSize!!.width * 0.85).toInt()
                    } else {
                        this.height = (screenSize!!.width * 0.85).toInt()
                    }
                }
            }
        }

        _binding.viewpager.apply {
            setPageMargin(16.dpToPixels().toInt())
            // No clipping plus side padding lets the neighbouring feature pages show at the edges
            // of the current one.
            clipChildren = false
            clipToPadding = false
            setPadding(32.dpToPixels().toInt(), 0, 32.dpToPixels().toInt(), 0)
        }

        launch {
            try {
                // With no screen size the adapter is never built and the pager stays empty.
                if (screenSize == null)
                    return@launch

                val features = PremiumFeature.entries.toMutableList()

                subscriptionFeaturePagerAdapter = SubscriptionFeaturePagerAdapter(
                    screenSize!!,
                    features,
                    UserManager.getCurrentUserConfig(),
                    isOfferScreen,
                    isDarkMode()
                )

                setOnFeatureItemSelectedListener()

                _binding.viewpager.adapter = subscriptionFeaturePagerAdapter
                // The indicator count comes from the same enum entries as the adapter's list, so
                // dots and pages match.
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

        // Only the FAQ part is underlined. A null user passes a null gender to both lookups.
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
                subscriptionFlow = SubscriptionManager.getSubscriptions()

                // The empty block discards every emitted list. This coroutine stays suspended here
                // while the flow runs.
                subscriptionFlow.collectLatest { }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        launch {
            val subscriptionsFromDb = SubscriptionManager.getSubscriptionsFromDb()
            val activeCirclesFromSubscriptions =
                SubscriptionManager.getActiveCirclesFromSubscriptions(subscriptionsFromDb)

            // The close button replaces back only inside IntroActivity and only when at least one
            // circle is active.
            if (activity is IntroActivity && activeCirclesFromSubscriptions.isNotEmpty()) {
                _binding.closeImageView.show()
                _binding.backImageView.hide()
            }
        }
    }

}
