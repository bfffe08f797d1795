/*
 * Shows a seven-page tutorial animation with previous and next arrows and a hint line that follows
 * the animation. The arrows move the animation's progress to the start of a neighbouring page,
 * wrapping at both ends. The update listener maps each new progress value to one page's hint text
 * and jumps back to the first page near the end. Nothing is wired at construction, so the three
 * set-listener methods must be called before taps or hints do anything.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.TutorialLayoutBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick

class SubscriptionLottieAnimationView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attributes, defStyleAttr) {

    /**
     * Inflated and attached to this layout first, because the view fields below read from the
     * binding as they are initialised.
     */
    val binding = TutorialLayoutBinding.inflate(context.inflater, this, true)

    val animationView = binding.subscriptionAnimationView
    private val previousImageView = binding.tutorialPreviousImageView
    private val nextImageView = binding.tutorialNextImageView
    private val hintTextView = binding.tutorialHintTextView


    /**
     * Jumps to the start of the page before the current one: page k, the band from k/7 up to
     * (k+1)/7, goes to (k-1)/7, and page 0 wraps to 6/7. For example progress 0.3 lies in page 2
     * and becomes 1/7. A progress of 1 or more matches no band and is left unchanged.
     */
    fun setPreviousImageViewClickedListener(){
        previousImageView.setOnClick {
            val progress = animationView.progress
            (when {
                progress < ONE_PAGE_PROGRESS -> 1 - ONE_PAGE_PROGRESS
                progress >= ONE_PAGE_PROGRESS && progress < 2 * ONE_PAGE_PROGRESS -> ONE_PAGE_PROGRESS - ONE_PAGE_PROGRESS
                progress >= 2 * ONE_PAGE_PROGRESS && progress < 3 * ONE_PAGE_PROGRESS -> 2 * ONE_PAGE_PROGRESS - ONE_PAGE_PROGRESS
                progress >= 3 * ONE_PAGE_PROGRESS && progress < 4 * ONE_PAGE_PROGRESS -> 3 * ONE_PAGE_PROGRESS - ONE_PAGE_PROGRESS
                progress >= 4 * ONE_PAGE_PROGRESS && progress < 5 * ONE_PAGE_PROGRESS -> 4 * ONE_PAGE_PROGRESS - ONE_PAGE_PROGRESS
                progress >= 5 * ONE_PAGE_PROGRESS && progress < 6 * ONE_PAGE_PROGRESS -> 5 * ONE_PAGE_PROGRESS - ONE_PAGE_PROGRESS
                progress >= 6 * ONE_PAGE_PROGRESS && progress < 7 * ONE_PAGE_PROGRESS -> 6 * ONE_PAGE_PROGRESS - ONE_PAGE_PROGRESS
                else -> null
            })?.let { newValue -> animationView.progress = newValue }
        }
    }

    /**
     * Jumps to the start of the next page: page k goes to (k+1)/7, so 0.3 in page 2 becomes 3/7,
     * and the last page, from 6/7, wraps to 0.
     */
    fun setNextImageViewClickedListener(){
        nextImageView.setOnClick {
            val progress = animationView.progress
            (when {
                progress < ONE_PAGE_PROGRESS -> 2 * ONE_PAGE_PROGRESS - ONE_PAGE_PROGRESS
                progress >= ONE_PAGE_PROGRESS && progress < 2 * ONE_PAGE_PROGRESS -> 3 * ONE_PAGE_PROGRESS - ONE_PAGE_PROGRESS
                progress >= 2 * ONE_PAGE_PROGRESS && progress < 3 * ONE_PAGE_PROGRESS -> 4 * ONE_PAGE_PROGRESS - ONE_PAGE_PROGRESS
                progress >= 3 * ONE_PAGE_PROGRESS && progress < 4 * ONE_PAGE_PROGRESS -> 5 * ONE_PAGE_PROGRESS - ONE_PAGE_PROGRESS
                progress >= 4 * ONE_PAGE_PROGRESS && progress < 5 * ONE_PAGE_PROGRESS -> 6 * ONE_PAGE_PROGRESS - ONE_PAGE_PROGRESS
                progress >= 5 * ONE_PAGE_PROGRESS && progress < 6 * ONE_PAGE_PROGRESS -> 7 * ONE_PAGE_PROGRESS - ONE_PAGE_PROGRESS
                progress >= 6 * ONE_PAGE_PROGRESS && progress < 7 * ONE_PAGE_PROGRESS -> 0F
                else -> null
            })?.let { newValue -> animationView.progress = newValue }
        }
    }

    /**
     * Runs on each animation update, and a null value ends the callback with no change. Each 1/7
     * band picks one hint, and the fourth band fills in the max history days from the stored
     * premium limits. From 0.98 on, progress is set back to 0 so the first page shows again. For
     * example, 0.5 lies between 3/7 and 4/7 and shows that history hint.
     */
    fun setTutorialLAnimationUpdateListener(){
        animationView.addAnimatorUpdateListener {
            val animatedValue = it.animatedValue as Float? ?: return@addAnimatorUpdateListener
            when {
                animatedValue < ONE_PAGE_PROGRESS -> hintTextView.setText(Resources.getString(R.string.no_ads))
                animatedValue < 2 * ONE_PAGE_PROGRESS -> hintTextView.setText(Resources.getString(R.string.subscription_tutorial_hint_1))
                animatedValue < 3 * ONE_PAGE_PROGRESS -> hintTextView.setText(Resources.getString(R.string.subscription_tutorial_hint_2))
                animatedValue < 4 * ONE_PAGE_PROGRESS -> hintTextView.setText(
                    String.format(Resources.getString(R.string.subscription_tutorial_hint_3),
                        Preferences.getPremiumFeatureLimits().maxHistoryDays.toString()))
                animatedValue < 5 * ONE_PAGE_PROGRESS -> hintTextView.setText(Resources.getString(R.string.subscription_tutorial_hint_4))
                animatedValue < 6 * ONE_PAGE_PROGRESS -> hintTextView.setText(Resources.getString(R.string.subscription_tutorial_hint_5))
                animatedValue < 0.98 -> hintTextView.setText(Resources.getString(R.string.subscription_tutorial_hint_6))
                else -> {
                    animationView.progress = 0F
                    hintTextView.setText(Resources.getString(R.string.no_ads))
                }
            }
        }
    }

    companion object {
        private const val ANIMATION_PAGES_COUNT = 7F
        /**
         * About 0.142857, the width of one page in animation progress; every page band above is a
         * multiple of it.
         */
        const val ONE_PAGE_PROGRESS = 1 / ANIMATION_PAGES_COUNT
    }
}
