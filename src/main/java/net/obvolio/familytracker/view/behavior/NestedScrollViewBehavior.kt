/*
 * Pushes the scrolling child down with a growing top margin as the AppBarLayout above it
 * collapses, on top of the standard scrolling-view behavior. Target sizes come from XML attributes
 * read in init. The app bar's starting height is captured once, on the first dependent-view
 * change. Each later change turns the app bar's offset into a whole-number percentage of the
 * collapse and applies that share of the margin difference.
 */
package net.obvolio.familytracker.view.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout

import net.obvolio.familytracker.R

import kotlin.math.floor
import kotlin.math.min

class NestedScrollViewBehavior(context: Context, attrs: AttributeSet?) : AppBarLayout.ScrollingViewBehavior(context, attrs) {
    var finalToolbarHeight = 0f // I.e., expected height of shortened / shrunk toolbar
    var initialTopPadding = 0f
    var finalTopPadding = 0f
    var animationSpeedScale = 1f
    private var startToolbarHeight = 0
    private var amountOfToolbarToMove = 0f
    private var amountOfTopPaddingToReduce = 0f
    private var initialised = false
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // The superclass positions the child below the app bar, and its result is returned
        // unchanged.
        val handled = super.onDependentViewChanged(parent, child, dependency)
        // Runs its capture only once, so later changes to the app bar's height are not picked up.
        initProperties(dependency)

        // Current toolbar height, never below the final height
        var currentToolbarHeight = startToolbarHeight + dependency.y
        if (currentToolbarHeight < finalToolbarHeight) {
            currentToolbarHeight = finalToolbarHeight
        }

        // Distance already moved
        val distanceAlreadyMoved = startToolbarHeight - currentToolbarHeight

        // Percent value already reached
        var percentageAlreadyReached = 100 * distanceAlreadyMoved / amountOfToolbarToMove
        // For example, a start height of 600 px, a final height of 200 px and an offset of -100 px
        // give a current height of 500, 100 moved and 25 percent. Floor keeps whole-percent steps,
        // and the cap holds at 100 once the bar reaches its final height.
        percentageAlreadyReached = floor(min(100f, percentageAlreadyReached))

        // Manipulate top margin
        val distanceToBeMoved = amountOfTopPaddingToReduce * percentageAlreadyReached / 100
        val params = child.layoutParams as CoordinatorLayout.LayoutParams
        // Replaces any top margin set in the layout. The margin runs from 0 when fully expanded to
        // finalTopPadding minus initialTopPadding when collapsed, so 16 and 56 at 25 percent give
        // 10 px.
        params.topMargin = distanceToBeMoved.toInt() // Adjust top margin
        child.layoutParams = params
        return handled
    }

    private fun initProperties(dependency: View) {
        if (!initialised) {
            startToolbarHeight = dependency.height // Height of AppBarLayout
            amountOfToolbarToMove = startToolbarHeight - finalToolbarHeight // Amount to be moved
            amountOfTopPaddingToReduce = finalTopPadding - initialTopPadding // Maximum possible top padding reduction
            initialised = true
        }
    }

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NestedScrollViewBehavior, 0, 0)
            finalToolbarHeight = typedArray.getDimension(R.styleable.NestedScrollViewBehavior_behavior_finalToolbarHeight_nestedScrollView, 0f)
            initialTopPadding = typedArray.getDimension(R.styleable.NestedScrollViewBehavior_behavior_initialTopPadding_nestedScrollView, 0f)
            finalTopPadding = typedArray.getDimension(R.styleable.NestedScrollViewBehavior_behavior_finalTopPadding_nestedScrollView, 0f)
            animationSpeedScale = typedArray.getDimension(R.styleable.NestedScrollViewBehavior_behavior_animationSpeedScale_nestedScrollView,
                1f)
            typedArray.recycle()
        }
    }
}
