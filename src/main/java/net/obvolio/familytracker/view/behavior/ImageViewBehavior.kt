package net.obvolio.familytracker.view.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout

import net.obvolio.familytracker.R

import kotlin.math.min

/**
 * As the AppBarLayout scrolls away, shrinks the image from its start size to finalHeight and
 * slides it toward finalXPosition/finalYPosition. Progress is taken from the app bar's y offset.
 */
class ImageViewBehavior(context: Context, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<ImageView>() {
    private var amountOfImageToReduce = 0f
    private var amountOfToolbarToMove = 0f
    private var amountToMoveXPosition = 0f
    private var amountToMoveYPosition = 0f
    private var initialised = false
    private var startHeight = 0
    private var startToolbarHeight = 0
    private var startXPositionImage = 0 // Starting point
    private var startYPositionImage = 0 // Starting point
    private var animationSpeedScale = 1f
    private var finalXPosition = 0f // I.e., to match the end XPosition on toolbar
    private var finalYPosition = 0f // I.e., to match the end YPosition on toolbar
    private var finalHeight = 0f // I.e., to match the height of the toolbar
    private var finalToolbarHeight = 0f // I.e., expected height of shortened / shrunk toolbar
    override fun layoutDependsOn(parent: CoordinatorLayout, child: ImageView, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: ImageView, dependency: View): Boolean {
        // Start values are captured on the first callback only. Size or position changes after
        // that are not picked up.
        initProperties(child, dependency)

        // Current toolbar height, never below the final height
        var currentToolbarHeight = startToolbarHeight + dependency.y
        if (currentToolbarHeight < finalToolbarHeight) {
            currentToolbarHeight = finalToolbarHeight
        }

        // Distance already moved
        val distanceAlreadyMoved = startToolbarHeight - currentToolbarHeight

        // Percent value already reached
        var percentageAlreadyReached = 100 * distanceAlreadyMoved / amountOfToolbarToMove

        // Adjust properties with scale
        percentageAlreadyReached *= animationSpeedScale
        percentageAlreadyReached = min(100f, percentageAlreadyReached)

        // Manipulate size
        val distanceToBeMoved = amountOfImageToReduce * percentageAlreadyReached / 100
        val layoutParams = child.layoutParams as CoordinatorLayout.LayoutParams
        // Width and height get the same value, so the image stays square.
        val newSize = (startHeight - distanceToBeMoved).toInt()
        layoutParams.width = newSize // Adjust width
        layoutParams.height = newSize // Adjust height

        // Manipulate image's vertical or horizontal coordinate
        val distanceToBeMovedXForImage = amountToMoveXPosition * percentageAlreadyReached / 100
        val distanceToBeMovedYForImage = amountToMoveYPosition * percentageAlreadyReached / 100

        // Apply new margin values
        layoutParams.marginStart = (startXPositionImage - distanceToBeMovedXForImage).toInt()
        child.y = startYPositionImage - distanceToBeMovedYForImage // Update Y position

        //Apply changes
        child.layoutParams = layoutParams
        return true
    }

    /**
     * Reads the child's height, margin and y, so it must first run after the child has been laid
     * out.
     */
    private fun initProperties(child: ImageView, dependency: View) {
        if (!initialised) {
            startHeight = child.height // get height of ImageView
            startXPositionImage =
                (child.layoutParams as CoordinatorLayout.LayoutParams).marginStart // starting X pos of ImageView
            startYPositionImage = child.y.toInt() // starting Y pos of ImageView
            startToolbarHeight = dependency.height // Height of AppBarLayout
            amountOfToolbarToMove = startToolbarHeight - finalToolbarHeight // Amount to be moved
            amountOfImageToReduce = startHeight - finalHeight // Amount of reduction in size (width & height)
            amountToMoveXPosition = startXPositionImage - finalXPosition // how much to move horizontally
            amountToMoveYPosition = startYPositionImage - finalYPosition // how much to move vertically
            initialised = true
        }
    }

    /**
     * Without attributes every final value stays 0 and the speed scale stays 1.
     */
    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageViewBehavior, 0, 0)
            finalXPosition = typedArray.getDimension(R.styleable.ImageViewBehavior_behavior_finalXPosition, 0f)
            finalYPosition = typedArray.getDimension(R.styleable.ImageViewBehavior_behavior_finalYPosition, 0f)
            finalHeight = typedArray.getDimension(R.styleable.ImageViewBehavior_behavior_finalHeight, 0f)
            finalToolbarHeight =
                typedArray.getDimension(R.styleable.ImageViewBehavior_behavior_finalToolbarHeight, 0f)
            animationSpeedScale = typedArray.getFloat(R.styleable.ImageViewBehavior_behavior_animationSpeedScale, 1f)
            typedArray.recycle()
        }
    }
}
