/*
 * Builds a panel that presents one premium feature: initView fills the title and body text from a
 * PremiumFeature and sizes the animation area from the real screen width. For ADD_PLACE, TOP_SPEED
 * and CHECK_IN it also lays a NotificationCustomView over the animation. That overlay is placed
 * only after layout, once the animation root has a measured height. It is then shown and hidden in
 * step with the animation's progress. Each progress update launches a coroutine on the caller's
 * scope, and all of those coroutines take updateAnimationMutex one at a time.
 */
package net.obvolio.familytracker.view.customview

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.Triple
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.enums.PremiumFeature
import net.obvolio.familytracker.app.enums.PremiumFeature.ADD_PLACE
import net.obvolio.familytracker.app.enums.PremiumFeature.CHECK_IN
import net.obvolio.familytracker.app.enums.PremiumFeature.HEALTH_REPORT
import net.obvolio.familytracker.app.enums.PremiumFeature.TOP_SPEED
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.enums.SubscriptionType
import net.obvolio.familytracker.databinding.FeatureDetailsLayoutBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.view.fragment.BaseFragment

class FeatureDetailsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * RelativeLayout as soon as the object is constructed.
     */
    private val binding = FeatureDetailsLayoutBinding.inflate(context.inflater, this, true)

    private lateinit var monthlySKUDetails: Triple<SubscriptionType, SubscriptionDuration, ProductDetails>

    /**
     * Shared by every coroutine launched from the animation update listener. Each coroutine holds
     * it while it reads the card's visibility and possibly shows it, so no two of them run that
     * check at the same time.
     */
    internal val updateAnimationMutex = Mutex()

    fun initView(fragment: BaseFragment, premiumFeature: PremiumFeature, coroutineScope: CoroutineScope) {

        // Set approximated height of animation view
        val realScreenSize = DisplayUtils.getRealScreenSize(fragment.requireActivity())
        // The height is 1.2 times the real screen width; for example, a 1080 px wide screen gives
        // 1296 px. The cast requires the root's parent to be a LinearLayout. Assigning
        // layoutParams back is what makes the view pick up the new height.
        binding.animationRootView.apply {
            val layoutParams = layoutParams as LinearLayout.LayoutParams
            layoutParams.height = (realScreenSize.width * 1.2).toInt()
            this.layoutParams = layoutParams
        }

        binding.apply {
            titleTextView.text = premiumFeature.getFeatureDetailsScreenMainTitle()
            subTitleTextView.text = premiumFeature.getFeatureDetailsScreenDetails()
            featureAnimationView.apply {
                // When the feature has no animation resource, everything below is skipped,
                // including the sub-sections and the notification overlay. Each sub-title or
                // details view is shown and filled only when the feature returns non-null text for
                // it.
                premiumFeature.getAnimationResId()?.let { animationResId ->
                    setAnimation(animationResId)
                    premiumFeature.getFeatureDetailsScreenSubTitle1()?.let {
                        title1TextView.show()
                        title1TextView.text = it
                    }
                    premiumFeature.getFeatureDetailsScreenSubDetails1()?.let {
                        details1TextView.show()
                        details1TextView.text = it
                    }
                    premiumFeature.getFeatureDetailsScreenSubTitle2()?.let {
                        title2TextView.show()
                        title2TextView.text = it
                    }
                    premiumFeature.getFeatureDetailsScreenSubDetails2()?.let {
                        details2TextView.show()
                        details2TextView.text = it
                    }
                    // For HEALTH_REPORT the animation area is pulled up by 20 dp and the same
                    // space is added below it.
                    if(premiumFeature == HEALTH_REPORT) {
                        binding.animationRootView.apply {
                            layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
                                topMargin = -20.dpToPixels().toInt()
                                bottomMargin = 20.dpToPixels().toInt()
                            }
                        }
                    }

                    if(premiumFeature == ADD_PLACE || premiumFeature == TOP_SPEED || premiumFeature == CHECK_IN) {
                        // Added last to the animation root, and raised with elevation and
                        // bringToFront, so it draws above the animation. It starts hidden.
                        val notificationCustomView = NotificationCustomView(this@FeatureDetailsView.context)
                        notificationCustomView.initView(premiumFeature, realScreenSize)
                        binding.animationRootView.addView(notificationCustomView)
                        notificationCustomView.apply {
                            elevation = 2.dpToPixels()
                            bringToFront()
                            hideNotification()
                        }

                        // Posting defers the placement until the root has been measured, so
                        // measuredHeight holds the laid-out height instead of 0. Both casts
                        // require the animation root to be a RelativeLayout.
                        binding.animationRootView.post {
                            val measuredHeight = binding.animationRootView.measuredHeight

                            when(premiumFeature) {
                                // Pins the card to the top-right corner with a 16 dp top margin,
                                // and moves the animation down 50 dp to leave room for it.
                                ADD_PLACE -> {
                                    notificationCustomView.layoutParams = (notificationCustomView.layoutParams as LayoutParams).apply {
                                        topMargin = 16.dpToPixels().toInt()
                                        addRule(ALIGN_PARENT_TOP)
                                        addRule(ALIGN_PARENT_RIGHT)
                                    }

                                    binding.featureAnimationView.layoutParams = (binding.featureAnimationView.layoutParams as LayoutParams).apply {
                                        topMargin = 50.dpToPixels().toInt()
                                    }
                                }
                                // Places the card 40% of the root's height above its bottom edge;
                                // for example, 1296 px gives a bottom margin of 518 px.
                                TOP_SPEED -> {
                                    notificationCustomView.layoutParams = (notificationCustomView.layoutParams as LayoutParams).apply {
                                        addRule(ALIGN_PARENT_BOTTOM)
                                        addRule(ALIGN_PARENT_RIGHT)
                                        bottomMargin = (measuredHeight * 0.4).toInt()
                                    }

                                    binding.featureAnimationView.layoutParams = (binding.featureAnimationView.layoutParams as LayoutParams).apply {
                                        topMargin = 16.dpToPixels().toInt()
                                    }
                                }
                                // Places the card 57% of the height above the bottom; for example,
                                // 1296 px gives 738 px. The animation's own margins are left
                                // unchanged.
                                CHECK_IN -> {
                                    notificationCustomView.layoutParams = (notificationCustomView.layoutParams as LayoutParams).apply {
                                        addRule(ALIGN_PARENT_BOTTOM)
                                        addRule(ALIGN_PARENT_RIGHT)
                                        bottomMargin = (measuredHeight * 0.57).toInt()
                                    }
                                }
                                else -> {}
                            }
                        }

                        // A start, end or cancel of the animation hides the card, so a card from
                        // an earlier run is not left on screen. A repeat does nothing, so a card
                        // shown near the end of one loop stays until its scheduled hide.
                        binding.featureAnimationView.addAnimatorListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                                notificationCustomView.hideNotification()
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                notificationCustomView.hideNotification()
                            }

                            override fun onAnimationCancel(animation: Animator) {
                                notificationCustomView.hideNotification()
                            }

                            override fun onAnimationRepeat(animation: Animator) {

                            }
                        })

                        // Runs for each animation frame. Progress is read once per frame and
                        // captured by the launched coroutine, so a coroutine that runs later still
                        // tests that frame's value.
                        binding.featureAnimationView.addAnimatorUpdateListener { animation ->
                            val progress = binding.featureAnimationView.progress
                            coroutineScope.launch { updateAnimationMutex.withLock {
                                when(premiumFeature) {
                                    ADD_PLACE -> {
                                        // ADD_PLACE has two open windows, 0.1–0.2 and 0.7–0.99. In
                                        // either window, the first frame that finds the card not
                                        // VISIBLE shows it and passes hideNotification to
                                        // Do.onMain with 3000 or 4500. Later frames skip for as
                                        // long as the card stays VISIBLE.
                                        if(progress > 0.1 && progress < 0.2) {
                                            if(notificationCustomView.binding.notificationCardView.visibility != View.VISIBLE) {
                                                notificationCustomView.showNotification()

                                                Do.onMain( {
                                                    notificationCustomView.hideNotification()
                                                }, 3000)
                                            }
                                        } else if (progress > 0.7 && progress < 0.99) {
                                            if(notificationCustomView.binding.notificationCardView.visibility != View.VISIBLE) {
                                                notificationCustomView.showNotification()

                                                Do.onMain( {
                                                    notificationCustomView.hideNotification()
                                                }, 4500)
                                            }
                                        }
                                    }
                                    TOP_SPEED -> {
                                        // TOP_SPEED has one window, strictly between 0.5 and 0.8.
                                        // The hide is passed to Do.onMain with 3000.
                                        if(progress > 0.5 && progress < 0.8) {
                                            if(notificationCustomView.binding.notificationCardView.visibility != View.VISIBLE) {
                                                notificationCustomView.showNotification()

                                                Do.onMain( {
                                                    notificationCustomView.hideNotification()
                                                }, 3000)
                                            }
                                        }
                                    }
                                    CHECK_IN -> {
                                        // CHECK_IN has one window, strictly between 0.6 and 0.8.
                                        // The hide is passed to Do.onMain with 4000.
                                        if(progress > 0.6 && progress < 0.8) {
                                            if(notificationCustomView.binding.notificationCardView.visibility != View.VISIBLE) {
                                                notificationCustomView.showNotification()

                                                Do.onMain( {
                                                    notificationCustomView.hideNotification()
                                                }, 4000)
                                            }
                                        }
                                    }
                                    else -> {}
                                }
                            }
                            }
                        }
                    }
                }

            }
        }
    }
}
