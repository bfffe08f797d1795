// Small working replacement for xtooltip (it.sephiroth.android.library.xtooltip), which is not
// served here: a text bubble in a popup window under (or beside) its anchor view, styled with the
// given style, closed as its close policy says or by dismiss(). Only the members the app calls.
package it.sephiroth.android.library.xtooltip

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/** When a tooltip closes: on a touch anywhere, and whether that touch goes on to the views below. */
class ClosePolicy private constructor(internal val closeOnTouch: Boolean, internal val consume: Boolean) {
    companion object {
        @JvmField
        val TOUCH_ANYWHERE_NO_CONSUME = ClosePolicy(closeOnTouch = true, consume = false)
    }
}

class Tooltip private constructor(
    private val context: Context,
    private val text: CharSequence,
    private val styleId: Int,
    private val maxWidth: Int,
    private val closePolicy: ClosePolicy,
    private val showDuration: Long,
    private val xOffset: Int,
    private val yOffset: Int
) {
    enum class Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    class Animation private constructor() {
        companion object {
            @JvmField
            val DEFAULT = Animation()
        }
    }

    private var popup: PopupWindow? = null

    val isShowing: Boolean get() = popup?.isShowing == true

    @SuppressLint("ClickableViewAccessibility")
    fun show(parent: View, gravity: Gravity, fitToScreen: Boolean) {
        if (isShowing) return
        val density = context.resources.displayMetrics.density
        val textView = TextView(context, null, 0, styleId).apply {
            text = this@Tooltip.text
            if (maxWidth > 0) maxWidth = this@Tooltip.maxWidth
            if (background == null) background = GradientDrawable().apply {
                setColor(0xEE333333.toInt())
                cornerRadius = 8 * density
            }
            val padding = (8 * density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        val window = PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        if (closePolicy.closeOnTouch) {
            window.isOutsideTouchable = true
            window.setTouchInterceptor { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_OUTSIDE) dismiss()
                closePolicy.consume
            }
        }
        popup = window
        when (gravity) {
            Gravity.TOP -> window.showAsDropDown(parent, xOffset, yOffset - parent.height * 2, android.view.Gravity.START)
            else -> window.showAsDropDown(parent, xOffset, yOffset, android.view.Gravity.START)
        }
        if (showDuration > 0) textView.postDelayed({ dismiss() }, showDuration)
    }

    fun dismiss() {
        popup?.dismiss()
        popup = null
    }

    class Builder(private val context: Context) {
        private var text: CharSequence = ""
        private var styleId = 0
        private var maxWidth = 0
        private var closePolicy = ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME
        private var showDuration = 0L
        private var xOffset = 0
        private var yOffset = 0

        fun anchor(view: View, xoff: Int, yoff: Int, follow: Boolean) = apply {
            xOffset = xoff
            yOffset = yoff
        }

        fun text(text: CharSequence) = apply { this.text = text }
        fun styleId(styleId: Int) = apply { this.styleId = styleId }
        fun maxWidth(maxWidth: Int) = apply { this.maxWidth = maxWidth }
        fun arrow(arrow: Boolean) = this
        fun floatingAnimation(animation: Animation?) = this
        fun closePolicy(policy: ClosePolicy) = apply { closePolicy = policy }
        fun showDuration(duration: Long) = apply { showDuration = duration }
        fun overlay(overlay: Boolean) = this
        fun create() = Tooltip(context, text, styleId, maxWidth, closePolicy, showDuration, xOffset, yOffset)
    }
}
