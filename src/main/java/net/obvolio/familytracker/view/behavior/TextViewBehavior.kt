/*
 * Drives a TextView in a CoordinatorLayout from the height of an AppBarLayout as it collapses: the
 * text shrinks, slides toward a target margin and vertical position, and may swap typeface or fade
 * out. The constructor reads the target values from layout attributes. On the first dependent
 * change, initProperties captures the view's starting geometry once. Every later change turns the
 * toolbar's collapse into a percentage that interpolates between start and target values. The
 * start fields and the derived amounts are state shared by initProperties, onDependentViewChanged
 * and setFinalTextSize.
 */
package net.obvolio.familytracker.view.behavior

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.appbar.AppBarLayout
import net.obvolio.familytracker.R
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.LanguageManager

class TextViewBehavior(context: Context, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<TextView>() {
    private var startHeight = 0
    private var startXPosition = 0
    private var startYPosition = 0
    private var startToolbarHeight = 0
    private var startTextSize = 0
    private var amountOfToolbarToMove = 0f
    private var amountOfTextSizeToReduce = 0f
    private var amountToMoveXPosition = 0f
    private var amountToMoveYPosition = 0f
    /**
     * Guards initProperties so the starting geometry comes from the first call only and is not
     * overwritten as the view moves.
     */
    private var initialised = false
    /**
     * Records which way the last fade went, so a fade starts only when the collapse crosses the
     * 40% mark. Starting false means the first call at or below that mark fades the text in.
     */
    private var childVisible = false

    /**
     * Multiplies the collapse percentage, so values above 1 reach the end state before the toolbar
     * is fully collapsed; for example, 2 finishes at half collapse.
     */
    private var animationSpeedScale = 1f
    private var finalXPosition = 0f
    private var finalYPosition = 0f
    private var finalToolbarHeight = 0f
    private var finalTextSize = 0f
    private var hasEndMarginInsteadOfStart = false
    private var changeToRegularFontWhenEnd = false

    private var muliRegularTypeFace: Typeface? = null
    private var muliBlackTypeFace: Typeface? = null

    init {
        // Without attributes, every target keeps its default and the fonts are not loaded, so
        // typeface switching is skipped.
        if (attrs != null) {
            val styledAttrs = context.obtainStyledAttributes(
                attrs,
                R.styleable.TextViewBehavior, 0, 0
            )
            finalXPosition = styledAttrs.getDimension(R.styleable.TextViewBehavior_behavior_finalXPosition, 0f)
            finalYPosition = styledAttrs.getDimension(R.styleable.TextViewBehavior_behavior_finalYPosition, 0f)
            finalToolbarHeight =
                    styledAttrs.getDimension(R.styleable.TextViewBehavior_behavior_finalToolbarHeight, 0f)
            finalTextSize =
                    styledAttrs.getDimension(R.styleable.TextViewBehavior_behavior_finalTextSize, 0f)
            animationSpeedScale =
                    styledAttrs.getFloat(R.styleable.TextViewBehavior_behavior_animationSpeedScale, 1f)
            hasEndMarginInsteadOfStart = styledAttrs.getBoolean(
                R.styleable.TextViewBehavior_behavior_hasEndMarginInsteadOfStart,
                false
            )
            changeToRegularFontWhenEnd = styledAttrs.getBoolean(
                R.styleable.TextViewBehavior_behavior_changeToRegularFontWhenEnd,
                false
            )
            // A font that fails to load stays null, and onDependentViewChanged checks for null
            // before applying it.
            try {
                muliRegularTypeFace = ResourcesCompat.getFont(context, R.font.muli_regular)
                muliBlackTypeFace = ResourcesCompat.getFont(context, R.font.muli_black)
            } catch (e: Exception) {
                Logger.error(e)
                CrashlyticsManager.logException(e)
            }
            styledAttrs.recycle()
        }
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: TextView, dependency: View) =
        dependency is AppBarLayout

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: TextView, dependency: View): Boolean {
        initProperties(child, dependency)

        var currentHeight: Float =
            dependency.y + startToolbarHeight //Current toolbar height
        // The clamp stops the collapse from being counted past the target toolbar height.
        if (currentHeight < finalToolbarHeight) currentHeight = finalToolbarHeight

        val moveHeight: Float =
            startToolbarHeight - currentHeight //Height that the toolbar has collapsed by
        // Example: a start height of 200 and a final height of 56 give amountOfToolbarToMove 144.
        // With dependency.y at -72, the current height is 128, moveHeight is 72 and the percentage
        // is 50. With animationSpeedScale 2 it would be 100, because Math.min caps it there.
        var deltaRatePercentage: Float =
            Math.min(100f, moveHeight * 100 / amountOfToolbarToMove * animationSpeedScale)

        // With a start text size of 48px and a target of 24, 50% removes 12 and gives 36, so the
        // view is scaled to 0.75 rather than having its text size changed.
        val reduceSize: Float = amountOfTextSizeToReduce * deltaRatePercentage / 100
        val expectSize: Int = (startTextSize - reduceSize).toInt()
        Log.d("FontSize: ", "" + expectSize)
        val scale = expectSize / startTextSize.toDouble()
        child.scaleX = scale.toFloat()
        child.scaleY = scale.toFloat()
        // Pivoting on the start edge keeps the shrinking text anchored to the side it reads from,
        // which is the right edge in right-to-left layouts.
        child.pivotX = if (LanguageManager.isRightToLeft()) child.width.toFloat() else 0f
        // The text stays clickable only while the bar is nearly expanded, under 1% collapse.
        if (deltaRatePercentage < 1) {
            child.isClickable = true
        } else {
            child.isClickable = false
        }

        // The regular typeface applies from 95% collapse onward, and the bold black typeface
        // applies before that.
        if (changeToRegularFontWhenEnd) {
            if (deltaRatePercentage >= 95f) {
                if (muliRegularTypeFace != null) {
                    child.setTypeface(muliRegularTypeFace, Typeface.NORMAL)
                }
            } else {
                if (muliBlackTypeFace != null) {
                    child.setTypeface(muliBlackTypeFace, Typeface.BOLD)
                }
            }
        }

        val moveXPosition: Float = amountToMoveXPosition * deltaRatePercentage / 100
        val moveYPosition: Float = amountToMoveYPosition * deltaRatePercentage / 100
        // This local shadows the finalXPosition field. It is the new start margin: the start
        // margin minus the share of the horizontal distance covered so far.
        val finalXPosition: Float = startXPosition - moveXPosition
        val layoutParams: CoordinatorLayout.LayoutParams =
            child.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.marginStart = finalXPosition.toInt()
        child.y = startYPosition - moveYPosition

        // A target text size of 0 switches to fading instead of shrinking the text away: past 40%
        // the text fades out, and at or below 40% it fades back in.
        if (finalTextSize == 0f) {
            if (deltaRatePercentage > 40 && childVisible) {
                startAlphaAnimation(child, 200, View.GONE)
                childVisible = !childVisible
            } else if (deltaRatePercentage <= 40 && !childVisible) {
                startAlphaAnimation(child, 200, View.VISIBLE)
                childVisible = !childVisible
            }
        }

        // Reassigning the layout params requests a new layout, which makes the changed start
        // margin take effect.
        child.layoutParams = layoutParams
        return true
    }

    /**
     * Reads the child's width, height and position, so the child must already be laid out when
     * this first runs.
     */
    private fun initProperties(child: TextView, dependency: View) {
        if (!initialised) {
            startHeight = child.height
            val lp = child.layoutParams as CoordinatorLayout.LayoutParams
            // An end margin is converted to an equal start margin using the real screen width, for
            // example 1080 - 48 margin - 300 width = 732. The result is written back so later
            // updates work from start margins. child.context must be an Activity for the cast.
            startXPosition = if (hasEndMarginInsteadOfStart) {
                val marginStart =
                    (DisplayUtils.getRealScreenSize(child.context as Activity).width - lp.marginEnd - child.width).toInt()
                lp.marginStart = marginStart
                marginStart
            } else {
                lp.marginStart
            }
            startYPosition = child.y.toInt()
            startToolbarHeight = dependency.height
            startTextSize = child.textSize.toInt()
            // Each amount is the distance from start to target that a 100% collapse covers.
            amountOfToolbarToMove = startToolbarHeight - finalToolbarHeight
            amountOfTextSizeToReduce = startTextSize - finalTextSize
            amountToMoveXPosition = startXPosition - finalXPosition
            amountToMoveYPosition = startYPosition - finalYPosition
            initialised = true
        }
    }

    /**
     * Before initialisation, startTextSize is still 0, but initProperties later recomputes the
     * amount from the finalTextSize set here.
     */
    fun setFinalTextSize(size: Float) {
        finalTextSize = size
        amountOfTextSizeToReduce = startTextSize - finalTextSize
    }

    companion object {

        /**
         * The visibility argument only picks the direction: VISIBLE fades from 0 to 1, and
         * anything else fades from 1 to 0. The view's visibility property is not set. fillAfter
         * keeps the final alpha after the animation ends.
         */
        fun startAlphaAnimation(v: View, duration: Long, visibility: Int) {
            val alphaAnimation = if (visibility == View.VISIBLE)
                AlphaAnimation(0f, 1f)
            else
                AlphaAnimation(1f, 0f)
            alphaAnimation.duration = duration
            alphaAnimation.fillAfter = true
            v.startAnimation(alphaAnimation)
        }
    }
}
