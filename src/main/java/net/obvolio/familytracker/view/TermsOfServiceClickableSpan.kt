/*
 * Clickable text span that closes its dialog before running the supplied link action, and draws
 * the linked text underlined.
 */
package net.obvolio.familytracker.view

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog

class TermsOfServiceClickableSpan(private val materialDialog: MaterialDialog,
                                  private val actionWhenPressingOnLink: () -> Unit) : ClickableSpan() {
    override fun onClick(textView: View) {
        materialDialog.dismiss()
        actionWhenPressingOnLink()
    }

    /**
     * The superclass applies the default link styling first, and the underline is set after it.
     */
    override fun updateDrawState(textPaint: TextPaint) {
        super.updateDrawState(textPaint)
        textPaint.isUnderlineText = true
    }
}
