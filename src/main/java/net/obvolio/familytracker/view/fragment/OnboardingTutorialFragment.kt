/*
 * Runs a six-page onboarding tutorial in a ViewPager2, where each page pairs a title, a subtitle
 * and a Lottie animation, with six indicator views, a next/get-started button and a skip button.
 * onViewCreated builds the adapter, wires the listeners and selects page 0. The page-change
 * callback then recolors the indicators, swaps in the page's animation and restarts it. On page 2
 * it also attaches listeners that show a place exit or enter notification at set animation
 * progress ranges, guarded by a shared mutex, and it detaches them on the next selection. Skip,
 * and next on the last page, both mark the tutorial as watched and navigate to the age screen.
 */
package net.obvolio.familytracker.view.fragment

import android.animation.Animator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.get
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.enums.PremiumFeature
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentOnboardingTutorialBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.invisible
import net.obvolio.familytracker.extension.pixelsToDp
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.adapter.OnboardingPagerAdapter
import net.obvolio.familytracker.view.manager.LanguageManager

class OnboardingTutorialFragment : BaseFragment(), OnBackPressedListener {

    /**
     * Kept across view recreations, so onCreateView can find and detach the previous root before
     * replacing it.
     */
    private lateinit var _binding: FragmentOnboardingTutorialBinding
    private val binding: FragmentOnboardingTutorialBinding get() = _binding

    private lateinit var onboardingTutorialPagerAdapter: OnboardingPagerAdapter
    /**
     * Set to the selected page index in onPageSelected.
     */
    private var tutorialPagerCurrentItemIndex = 0

    /**
     * Real screen size in pixels, set in initializeView; the page callback and
     * hideSkipButtonIfNeeded read it, so it must be assigned before any page is selected.
     */
    private lateinit var screeSize: Size

    /**
     * Copied from RemoteConfigManager in initializeView and used to pick the "_mi" variants of the
     * live location and request help animations.
     */
    private var isImperialUnit: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // When a binding from an earlier view still exists, its root is removed from any parent
        // still holding it before a fresh binding replaces it.
        if (this::_binding.isInitialized) {
            (binding.root.parent as? ViewGroup)?.removeView(binding.root)
            (binding.root.parent as? ViewGroup)?.endViewTransition(binding.root)
        }
        // Inflated without the container, so the returned root has no parent until the fragment
        // attaches it.
        _binding = FragmentOnboardingTutorialBinding.inflate(layoutInflater)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initializeView must run first because the listeners read onboardingTutorialPagerAdapter
        // and screeSize; any exception is only logged, which can leave the screen partly set up.
        try {
            initializeView()
            initListener()
            binding.onboardingTutorialPagerView.currentItem = 0
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }

    /**
     * Back leaves the onboarding by finishing the host activity; returning true reports the press
     * as consumed.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }

    private fun initializeView() {
        isImperialUnit = RemoteConfigManager.isImperialUnit
        screeSize = DisplayUtils.getRealScreenSize(requireActivity())
        // Debug log of the screen height in dp, the value the two size thresholds below compare
        // against.
        Logger.debug("DDDDD", "screenHeight: ${screeSize.height.pixelsToDp()}")
        binding.notificationView.apply {
            initView(PremiumFeature.ADD_PLACE, screeSize)
            val topMargin: Int
            // The threshold is in dp but the margin is a share of the pixel height: with a 2400 px
            // screen over 850 dp, the margin is 2400 × 0.08 = 192 px, otherwise 2400 × 0.05 = 120
            // px.
            if (screeSize.height.pixelsToDp() > 850) {
                topMargin = ((screeSize.height.toDouble() * 0.08).toInt())
            } else {
                topMargin = ((screeSize.height.toDouble() * 0.05).toInt())
            }
            // The cast assumes the notification view sits in a RelativeLayout; assigning
            // layoutParams back makes the new margin take effect.
            val rl = (layoutParams as RelativeLayout.LayoutParams)
            rl.topMargin = topMargin
            layoutParams = rl
        }
        // Pushes content below the status bar plus 12 dp; for example, a 63 px bar and a 12 dp
        // value of 31.5 px truncated to 31 give 94 px.
        val topPadding = DisplayUtils.getStatusBarHeight(requireActivity()) + 12.dpToPixels().toInt()
        binding.root.updatePadding(top = topPadding)

        // The first screen is logged here, and onPageSelected logs it again whenever position 0 is
        // selected.
        AppEvent.logOnboardingFirstScreenShowed()

        // The adapter is only assigned when the fragment has an activity; later reads of
        // onboardingTutorialPagerAdapter depend on this having run.
        activity?.let {
            // The list order defines the page order and must match the six branches of
            // onPageSelected and the six indicators; each Triple holds a title resource id, an
            // already resolved subtitle string and a raw animation resource id.
            onboardingTutorialPagerAdapter = OnboardingPagerAdapter(
                    listOf(
                            Triple(
                                    R.string.onb_live_location_title, Resources.getString(R.string.onb_live_location_subtitle),
                                    if (isImperialUnit) R.raw.live_location_mi else R.raw.live_location
                            ),
                            Triple(
                                    R.string.onb_history_title,
                                    String.format(Resources.getString(R.string.onb_history_subtitle), Preferences.premiumFeatureLimits.maxHistoryDays.toString()),
                                    R.raw.history
                            ),
                            Triple(
                                    R.string.onb_place_notifications_title, Resources.getString(R.string.onb_place_notifications_subtitle),
                                    R.raw.places_notifications
                            ),
                            Triple(
                                    R.string.health_reports, Resources.getString(R.string.onb_health_report_subtitle),
                                    R.raw.health_reports
                            ),
                            Triple(
                                    R.string.onb_alerts_title, Resources.getString(R.string.onb_alerts_subtitle),
                                    if (isImperialUnit) R.raw.request_help_mi else R.raw.request_help
                            ),
                            Triple(
                                    R.string.chats, Resources.getString(R.string.onb_chat_details),
                                    R.raw.chat_animation
                            )
                    )
            )
            binding.onboardingTutorialPagerView.adapter = onboardingTutorialPagerAdapter
        }
    }

    /**
     * Both exit paths, skip here and next on the last page, set userTutorialWatched before
     * navigating to userAgeFragment.
     */
    private fun initListener() {
        setNextClickListener()
        addOnPagerChangeListener()
        binding.skipButton.setOnClick {
            Preferences.userTutorialWatched = true
            findNavController().navigate(R.id.userAgeFragment)
        }
    }

    private fun setNextClickListener() {
        binding.nextButton.setOnClickListener {
            // With six pages the last index is 5, so from pages 0–4 next scrolls forward (page 2
            // goes to 3), and on page 5 it finishes the tutorial.
            if (binding.onboardingTutorialPagerView.currentItem < onboardingTutorialPagerAdapter.resources.size - 1) {
                (binding.onboardingTutorialPagerView[0] as RecyclerView).smoothScrollToPosition(binding.onboardingTutorialPagerView.currentItem + 1)
            } else {
                Preferences.userTutorialWatched = true
                findNavController().navigate(R.id.userAgeFragment)
            }
        }
    }

    /**
     * These locals are captured by the callback object and hold the listeners attached to page 2's
     * animation, so a later selection can detach them from the right view.
     */
    private fun addOnPagerChangeListener() {
        var placeAnimatorUpdateListener: AnimatorUpdateListener? = null
        var placeAnimatorListener: Animator.AnimatorListener? = null
        var placeAnimationView: LottieAnimationView? = null

        binding.onboardingTutorialPagerView.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Any scroll movement clears a notification left showing and brings the skip button
            // back.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                binding.notificationView.hideNotification()
                binding.skipButton.show()
            }

            override fun onPageSelected(position: Int) {
                binding.notificationView.hideNotification()
                binding.skipButton.show()

                tutorialPagerCurrentItemIndex = position
                // Listeners from the previous page 2 are removed first, so they cannot keep firing
                // against an animation that is no longer on screen.
                placeAnimatorUpdateListener?.let { placeAnimationView?.removeUpdateListener(it) }
                placeAnimatorListener?.let { placeAnimationView?.removeAnimatorListener(it) }
                placeAnimationView = null
                // The ViewPager2's first child is cast to its inner RecyclerView; the holder is
                // null if the page is not laid out yet, and the animationView calls are then
                // skipped.
                val viewHolder = (binding.onboardingTutorialPagerView[0] as RecyclerView).findViewHolderForAdapterPosition(position)
                val animationView: LottieAnimationView? = viewHolder?.itemView?.findViewById(R.id.onboardingTutorialAnimationView)
                // Each branch marks only its own indicator as selected, loads the animation for
                // that page (the same resources as the adapter list) and resets the notification
                // and skip button.
                when (position) {
                    0 -> {
                        binding.secondIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.thirdIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.fourthIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.fifthIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.sixthIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.firstIndicator.setBackgroundColor(Resources.getColor(R.color.selected))
                        animationView?.setAnimation(if (isImperialUnit) R.raw.live_location_mi else R.raw.live_location)
                        binding.nextButton.text = Resources.getString(R.string.next)

                        binding.notificationView.hideNotification()
                        binding.skipButton.show()
                    }
                    1 -> {
                        binding.firstIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.thirdIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.fourthIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.fifthIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.sixthIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.secondIndicator.setBackgroundColor(Resources.getColor(R.color.selected))
                        animationView?.setAnimation(R.raw.history)

                        binding.notificationView.hideNotification()
                        binding.skipButton.show()
                    }
                    2 -> {
                        binding.nextButton.text = Resources.getString(R.string.next)

                        binding.firstIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.secondIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.fourthIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.fifthIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.sixthIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.thirdIndicator.setBackgroundColor(Resources.getColor(R.color.selected))
                        animationView?.setAnimation(R.raw.places_notifications)

                        binding.notificationView.hideNotification()
                        binding.skipButton.show()

                        // Show the place exit/enter notification at the matching points of the animation
                        placeAnimationView = animationView
                        // Runs on every animation frame. The forced non-null is backed by the
                        // listener only ever being attached through animationView?. when it
                        // exists.
                        val placeUpdateListener = AnimatorUpdateListener { _ ->
                            val progress: Float = animationView!!.progress
                            lifecycleScope.launch {
                                // Each frame launches its own coroutine, so the mutex makes the
                                // visibility check and showNotification one step; without it, two
                                // frames could both see the card hidden and show it twice.
                                updateAnimationMutex.withLock {
                                    when {
                                        // For example, progress 0.15 shows the exit notice, 0.5
                                        // shows nothing, and 0.8 shows the enter notice.
                                        progress > 0.1 && progress < 0.2 -> {
                                            // The visibility check keeps the notice from being
                                            // refreshed on every frame while it is already up.
                                            if (binding.notificationView.binding.notificationCardView.visibility != View.VISIBLE) {
                                                binding.notificationView.updateBody(R.string.place_exit_lottie_notification_title)
                                                binding.notificationView.showNotification()
                                                hideSkipButtonIfNeeded()
                                                // The delayed call with 3000 hides the exit notice
                                                // again and restores the skip button, even if no
                                                // further frame arrives.
                                                Do.onMain(
                                                        {
                                                            binding.notificationView.hideNotification()
                                                            binding.skipButton.show()
                                                        }, 3000
                                                )
                                            }
                                        }
                                        progress > 0.7 && progress < 0.99 -> {
                                            if (binding.notificationView.binding.notificationCardView.visibility != View.VISIBLE) {
                                                binding.notificationView.updateBody(R.string.place_enter_lottie_notification_title)
                                                binding.notificationView.showNotification()
                                                hideSkipButtonIfNeeded()
                                                // The same as the exit notice but with a 4500 delay,
                                                // which gives the enter notice longer on screen.
                                                Do.onMain(
                                                        {
                                                            binding.notificationView.hideNotification()
                                                            binding.skipButton.show()
                                                        }, 4500
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        placeAnimatorUpdateListener = placeUpdateListener
                        animationView?.addAnimatorUpdateListener(placeUpdateListener)
                        // Start, end and cancel all clear the notice and restore skip, so a notice
                        // does not outlive a restarted or stopped run of the page 2 animation.
                        val pageAnimatorListener = object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                                binding.notificationView.hideNotification()
                                binding.skipButton.show()
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                binding.notificationView.hideNotification()
                                binding.skipButton.show()
                            }

                            override fun onAnimationCancel(animation: Animator) {
                                binding.notificationView.hideNotification()
                                binding.skipButton.show()
                            }

                            override fun onAnimationRepeat(animation: Animator) {

                            }

                        }
                        placeAnimatorListener = pageAnimatorListener
                        animationView?.addAnimatorListener(pageAnimatorListener)
                    }
                    3 -> {
                        binding.firstIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.secondIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.thirdIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.fifthIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.sixthIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.fourthIndicator.setBackgroundColor(Resources.getColor(R.color.selected))
                        animationView?.setAnimation(R.raw.health_reports)
                        binding.nextButton.text = Resources.getString(R.string.next)

                        binding.notificationView.hideNotification()
                        binding.skipButton.show()
                    }
                    4 -> {
                        binding.firstIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.secondIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.thirdIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.fourthIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.sixthIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.fifthIndicator.setBackgroundColor(Resources.getColor(R.color.selected))
                        animationView?.setAnimation(if (isImperialUnit) R.raw.request_help_mi else R.raw.request_help)
                        binding.nextButton.text = Resources.getString(R.string.next)

                        binding.notificationView.hideNotification()
                        binding.skipButton.show()
                    }
                    5 -> {
                        binding.firstIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.secondIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.thirdIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.fourthIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.fifthIndicator.setBackgroundColor(Resources.getColor(R.color.unselected))
                        binding.sixthIndicator.setBackgroundColor(Resources.getColor(R.color.selected))
                        animationView?.setAnimation(R.raw.chat_animation)
                        binding.nextButton.text = Resources.getString(R.string.get_started)

                        binding.notificationView.hideNotification()
                        binding.skipButton.show()
                    }
                }
                // Cancelling before playing restarts the newly set animation, instead of resuming
                // wherever the reused view had stopped.
                animationView?.cancelAnimation()
                animationView?.playAnimation()

                if (position == 0) {
                    AppEvent.logOnboardingFirstScreenShowed()
                }
                // The last index comes from the adapter list size, so with six entries this fires
                // for position 5.
                if (position == onboardingTutorialPagerAdapter.resources.size - 1) {
                    AppEvent.logOnboardingLastScreenShowed()
                }
            }

            // Any scroll state change, including idle after a swipe, resets the notification and
            // skip button like onPageScrolled does.
            override fun onPageScrollStateChanged(state: Int) {
                binding.notificationView.hideNotification()
                binding.skipButton.show()
            }
        })
    }

    /**
     * Shared by all frame coroutines of the page 2 listener. It is created with the fragment,
     * before any view callback can use it.
     */
    private val updateAnimationMutex = Mutex()

    /**
     * Hides skip only in left-to-right layouts on screens under 900 dp tall: an 800 dp screen
     * hides it, while a 950 dp screen or a right-to-left language leaves it visible.
     */
    fun hideSkipButtonIfNeeded() {
        if (!LanguageManager.isRightToLeft()) {
            if (screeSize.height.pixelsToDp() < 900) {
                binding.skipButton.invisible()
            }
        }
    }

}
