/*
 * Display helpers that work on an Activity or the app: real screen size, action bar height, status
 * bar height, and styling of marked parts of a TextView's text. The text helpers look for
 * invisible marker characters and wrap the text between them in a ClickableSpan. That span sets
 * the font, colour and underline and runs a callback when tapped. LinkMovementMethod is then set
 * so that the TextView passes taps on to the span.
 */
package net.obvolio.familytracker.util

import android.app.Activity
import android.graphics.Point
import android.os.Build
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.dpToPixels

object DisplayUtils {
    /**
     * Zero-width joiner: nothing is drawn for it, so it can mark where a styled part starts and
     * ends.
     */
    private const val HIDDEN_CHARACTER = "\u200d"

    /**
     * On API 30 and newer the bounds of the current window metrics are used. Older versions ask
     * the default display for its real size.
     */
    fun getRealScreenSize(activity: Activity) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = activity.windowManager.currentWindowMetrics!!
            val bounds = windowMetrics.bounds
            Size(bounds.width(), bounds.height())
        } else {
            val size = Point()
            activity.windowManager.defaultDisplay.getRealSize(size)
            Size(size.x, size.y)
        }

    /**
     * Resolves the theme's actionBarSize attribute and converts its dimension to pixels with the
     * display metrics. Returns null when the theme does not resolve the attribute.
     */
    fun getActionBarSize(): Int? {
        val tv = TypedValue()
        if (app.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true))
            return TypedValue.complexToDimensionPixelSize(tv.data, app.resources.displayMetrics)

        return null
    }

    // The styled, clickable part of the text is the one enclosed between two HIDDEN_CHARACTER markers.
    fun makePartOfTextBold(
        textView: TextView,
        text: String,
        fontFamily: Int,
        fontColor: Int,
        action: () -> Unit = {},
        isUnderLine: Boolean = false,
        fontSize: Int? = null
    ) {
        // The text must contain two markers. The span runs from the first marker, which is
        // included, to the second, which is excluded. For example, with M standing for the marker
        // in aMbcMd, the indices are 1 and 4, so the span covers the first marker plus bc.
        val firstEndIndex: Int = text.indexOf(HIDDEN_CHARACTER)
        val secondStartIndex: Int = text.indexOf(HIDDEN_CHARACTER, firstEndIndex + 1)
        val spannableString = SpannableString(text)

        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                action.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.typeface = ResourcesCompat.getFont(app, fontFamily)
                ds.isUnderlineText = isUnderLine
                ds.color = Resources.getColor(fontColor)
                // The text size is overridden only when fontSize is given, converted from dp to
                // pixels.
                fontSize?.let {
                    ds.textSize = it.dpToPixels()
                }
            }
        }
        spannableString.setSpan(clickableSpan, firstEndIndex, secondStartIndex, SPAN_EXCLUSIVE_EXCLUSIVE)

        textView.text = spannableString
        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    // With isTwoTextBold, a second marker-enclosed part gets its own clickable span.
    fun makePartOfTextBold(
        textView: TextView,
        text: String,
        fontFamily: Int,
        fontColor: Int,
        action: () -> Unit = {},
        isUnderLine: Boolean = false,
        isUnderLine2: Boolean = false,
        isTwoTextBold: Boolean = false,
        action2: () -> Unit = {},
        fontColor2: Int? = null
    ) {
        val firstEndIndex: Int = text.indexOf(HIDDEN_CHARACTER)
        val secondStartIndex: Int = text.indexOf(HIDDEN_CHARACTER, firstEndIndex + 1)
        val spannableString = SpannableString(text)

        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                action.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.typeface = ResourcesCompat.getFont(app, fontFamily)
                ds.isUnderlineText = isUnderLine
                ds.color = Resources.getColor(fontColor)
            }
        }

        spannableString.setSpan(clickableSpan, firstEndIndex, secondStartIndex, SPAN_EXCLUSIVE_EXCLUSIVE)

        if (isTwoTextBold) {
            // The second pair is searched for after the second marker, so four markers are needed.
            // Markers at 1, 4, 7 and 10 give the spans [1,4) and [7,10).
            val firstEndIndex2: Int = text.indexOf(HIDDEN_CHARACTER, secondStartIndex + 1)
            val secondStartIndex2: Int = text.indexOf(HIDDEN_CHARACTER, firstEndIndex2 + 1)
            val clickableSpan2: ClickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    action2.invoke()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.typeface = ResourcesCompat.getFont(app, fontFamily)
                    ds.isUnderlineText = isUnderLine2
                    // Uses the first colour when fontColor2 is null.
                    ds.color = Resources.getColor(fontColor2 ?: fontColor)
                }
            }
            spannableString.setSpan(clickableSpan2, firstEndIndex2, secondStartIndex2, SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = spannableString
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun getStatusBarHeight(activity: Activity): Int {
        var result = 0
        // Looks up the platform dimen by name. getIdentifier returns 0 when the dimen is not
        // found, so the height then stays 0.
        val resourceId: Int = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = activity.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
}
