/*
 * Draws an opaque black or white backdrop over the whole view, then clears a centred circle to
 * transparent, leaving a round window through which whatever lies beneath shows. The colour
 * follows dark mode on each draw, and the paint and path are reused across draws.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.DarkModeManager

class CircularMaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * The Paint for drawing the background and mask.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The Path used to clip the canvas for drawing the circular mask.
     */
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        try {
            // Set background color
            val isDarkMode = DarkModeManager.isDarkMode()
            paint.color = if (isDarkMode) Resources.getColor(R.color.black) else Resources.getColor(R.color.white)
            // Draw background
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

            // Half the smaller side, so the circle touches the shorter edges: a 300x200 view gets
            // radius 100.
            val radius = minOf(width, height) / 2f

            // The reused path must be reset, or circles from earlier draws would pile up.
            path.reset()
            path.addCircle(width / 2f, height / 2f, radius, Path.Direction.CCW)
            canvas.clipPath(path)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvas.drawPaint(paint)
            // Without clearing the mode, the next draw's backdrop would erase instead of paint.
            paint.xfermode = null
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
