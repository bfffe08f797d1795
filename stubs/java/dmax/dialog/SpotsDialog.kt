// Small working replacement for spots-dialog 1.x (dmax.dialog.SpotsDialog), which is not served
// here (only 0.x, without the Builder, is): a progress dialog that shows its message above a row
// of spots lighting up one after another. Only the members the app calls.
package dmax.dialog

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class SpotsDialog private constructor(context: Context, theme: Int, private val text: CharSequence?) : AlertDialog(context, theme) {
    private var animator: ValueAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val density = context.resources.displayMetrics.density
        val spots = LinearLayout(context).apply { gravity = Gravity.CENTER }
        repeat(SPOTS) {
            spots.addView(View(context).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(TextView(context).currentTextColor)
                }
                alpha = 0.2f
            }, LinearLayout.LayoutParams((8 * density).toInt(), (8 * density).toInt()).apply {
                setMargins((4 * density).toInt(), 0, (4 * density).toInt(), 0)
            })
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val padding = (16 * density).toInt()
            setPadding(padding, padding, padding, padding)
            if (!text.isNullOrEmpty()) addView(TextView(context).apply {
                this.text = this@SpotsDialog.text
                gravity = Gravity.CENTER
                setPadding(0, 0, 0, padding)
            })
            addView(spots)
        })
        animator = ValueAnimator.ofInt(0, SPOTS).apply {
            duration = 1200
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation ->
                val lit = animation.animatedValue as Int
                for (i in 0 until spots.childCount) spots.getChildAt(i).alpha = if (i <= lit) 1f else 0.2f
            }
        }
    }

    override fun onStart() {
        super.onStart()
        animator?.start()
    }

    override fun onStop() {
        animator?.cancel()
        super.onStop()
    }

    class Builder {
        private var context: Context? = null
        private var message: CharSequence? = null
        private var cancelable = true
        private var themeId = 0

        fun setContext(context: Context) = apply { this.context = context }
        fun setMessage(message: CharSequence?) = apply { this.message = message }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setTheme(themeId: Int) = apply { this.themeId = themeId }

        fun build(): AlertDialog = SpotsDialog(requireNotNull(context) { "context is required" }, themeId, message).apply {
            setCancelable(cancelable)
        }
    }

    private companion object {
        const val SPOTS = 5
    }
}
