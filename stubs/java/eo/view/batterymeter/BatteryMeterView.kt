// Small working replacement for BatteryMeterView (eo.view.batterymeter), which is not served here:
// a battery outline filled to the charge level (red when low), with a bolt while charging. Only
// the members the app calls.
package eo.view.batterymeter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class BatteryMeterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    /** Charge in percent, or null when unknown. */
    var chargeLevel: Int? = null
        set(value) {
            field = value?.coerceIn(0, 100)
            invalidate()
        }

    var isCharging: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        if (w <= 0 || h <= 0) return
        // Upright battery: a terminal on top, the body below it.
        val bodyWidth = minOf(w, h * 0.55f)
        val left = paddingLeft + (w - bodyWidth) / 2
        val top = paddingTop + h * 0.1f
        val stroke = bodyWidth * 0.12f
        paint.color = Color.DKGRAY
        paint.style = Paint.Style.FILL
        rect.set(left + bodyWidth * 0.3f, paddingTop.toFloat(), left + bodyWidth * 0.7f, top)
        canvas.drawRect(rect, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        rect.set(left + stroke / 2, top + stroke / 2, left + bodyWidth - stroke / 2, paddingTop + h - stroke / 2)
        canvas.drawRoundRect(rect, stroke, stroke, paint)
        val level = chargeLevel ?: return
        paint.style = Paint.Style.FILL
        paint.color = if (level <= 15 && !isCharging) Color.RED else Color.rgb(76, 175, 80)
        val inner = RectF(rect.left + stroke, rect.top + stroke, rect.right - stroke, rect.bottom - stroke)
        canvas.drawRect(inner.left, inner.bottom - inner.height() * level / 100f, inner.right, inner.bottom, paint)
        if (isCharging) {
            paint.color = Color.WHITE
            val cx = inner.centerX()
            val cy = inner.centerY()
            val s = inner.width() / 2
            canvas.drawPath(Path().apply {
                moveTo(cx + s * 0.2f, cy - s * 1.2f)
                lineTo(cx - s * 0.6f, cy + s * 0.15f)
                lineTo(cx - s * 0.05f, cy + s * 0.15f)
                lineTo(cx - s * 0.2f, cy + s * 1.2f)
                lineTo(cx + s * 0.6f, cy - s * 0.15f)
                lineTo(cx + s * 0.05f, cy - s * 0.15f)
                close()
            }, paint)
        }
    }
}
