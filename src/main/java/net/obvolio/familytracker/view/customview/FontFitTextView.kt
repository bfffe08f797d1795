/*
 * Picks the largest text size at which the current text fits the view's width, using a binary
 * search on a scratch Paint. The refit runs on measure, on text change and on width change, and
 * writes its result through setTextSize in pixels.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

class FontFitTextView : AppCompatTextView {

    private lateinit var mTestPaint: Paint

    constructor(context: Context) : super(context) {
        initialise()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialise()
    }

    private fun initialise() {
        mTestPaint = Paint()
        // A copy of the view's paint, so trial sizes never touch the paint actually used for
        // drawing.
        mTestPaint.set(this.paint)
    }

    /**
     * Searches 2 to 100 px and stops once the range is 0.5 or narrower; 98 px needs 8 halvings. A
     * size whose width reaches availableWidth becomes the upper bound, so lo ends as the largest
     * size that fits, or 2 if none does. A width of zero or less leaves the size unchanged.
     */
    private fun refitText(text: String, textWidth: Int) = when {
        textWidth <= 0 -> Unit
        else -> {
            val availableWidth = textWidth - this.paddingLeft - this.paddingRight
            // Get the desired text size for the width
            mTestPaint.set(this.paint)

            var hi = 100f
            var lo = 2f
            val threshold = 0.5f
            while ((hi - lo) > threshold) {
                val size = (hi + lo) / 2
                mTestPaint.textSize = size
                if (mTestPaint.measureText(text) >= availableWidth) hi = size
                else lo = size
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, lo)
        }
    }

    /**
     * Refit the text to the measured width
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Takes the full offered width from the spec rather than super's result, and keeps the
        // height super measured.
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val measuredHeight = measuredHeight
        refitText(this.text.toString(), measuredWidth)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * Resize the text size with the current width
     */
    override fun onTextChanged(text: CharSequence, start: Int, before: Int, after: Int) =
        refitText(text.toString(), this.width)

    /**
     * Resize the text size when the width changes
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w != oldw) {
            refitText(this.text.toString(), w)
        }
    }

}
