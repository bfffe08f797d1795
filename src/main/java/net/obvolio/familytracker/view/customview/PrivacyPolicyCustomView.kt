/*
 * Inflates a privacy-policy layout into this RelativeLayout and makes the part of a string
 * resource that lies between two invisible marker characters a tappable, underlined link. The
 * binding is created during construction, so initializePrivacyPolicyClickable can run any time
 * after the view exists. It builds a SpannableString, attaches a ClickableSpan that asks the given
 * fragment to show the privacy-policy URL, and installs a movement method so that taps reach the
 * span.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.PrivacyPolicyLayoutBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.view.fragment.BaseFragment

class PrivacyPolicyCustomView : RelativeLayout {

    // region private variables
    private val binding = PrivacyPolicyLayoutBinding.inflate(context.inflater, this, true)
    // endregion

    // region constructor

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    // endregion

    // region constants
    companion object{
        // Zero-width joiner: it draws as nothing, so it can mark where the link starts and ends
        // inside the translated text.
        private const val HIDDEN_CHARACTER = "\u200d"
    }
    // endregion

    fun initializePrivacyPolicyClickable(fragment: BaseFragment) {

        val text = Resources.getString(R.string.more_info_privacy_policy)
        val termStart = text.indexOf(HIDDEN_CHARACTER)
        // The search starts after the first marker, so it finds the second one. The span then
        // covers the first marker and everything up to, but not including, the second.
        val termEnd = text.indexOf(HIDDEN_CHARACTER, termStart + 1)
        val s = SpannableString(text)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                fragment.showWebScreen(app.privacyPolicyUrl)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }
        s.setSpan(clickableSpan, termStart, termEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.privacyPolicyTextView.text = s
        // Without LinkMovementMethod, the TextView never sends touches to the ClickableSpan, and
        // the link would not respond.
        binding.privacyPolicyTextView.movementMethod = LinkMovementMethod.getInstance()
    }
}
