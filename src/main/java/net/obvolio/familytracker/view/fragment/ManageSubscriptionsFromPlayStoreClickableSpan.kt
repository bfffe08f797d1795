/*
 * A text span that opens the Play Store subscription management screen using the splash fragment's
 * context, drawn underlined.
 */
package net.obvolio.familytracker.view.fragment

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import net.obvolio.familytracker.api.manager.SubscriptionManager

class ManageSubscriptionsFromPlayStoreClickableSpan(private val fragment: SplashFragment): ClickableSpan() {
    override fun onClick(textView: View) {
        // A detached fragment has no context, so the click then does nothing.
        fragment.context?.let { SubscriptionManager.openManageSubscriptionsScreenInPlayStoreApp(context = it) }
    }

    override fun updateDrawState(textPaint: TextPaint) {
        // super applies the default link styling before underline is forced on.
        super.updateDrawState(textPaint)
        textPaint.isUnderlineText = true
    }
}
