/*
 * Hosts a full-screen dialog layout with a background image, title, details, a positive button, a
 * close button and a dismiss control. Callers fill in content through the exposed views and attach
 * actions with the three setters. Setup tints the dismiss control's border white and pushes it
 * below the status bar.
 */
package net.obvolio.familytracker.view.customview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.DialogWithSkipButtonLayoutBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick

class DialogWithSkipButtonCustomView @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attributes, defStyleAttr) {

    val binding: DialogWithSkipButtonLayoutBinding = DialogWithSkipButtonLayoutBinding.inflate(context.inflater, this, true)

    val dialogDismissTextView = binding.dialogDismissTextView
    /**
     * Kept private so callers attach clicks only through setPositiveButtonClickedListener, which
     * targets this parent view and so makes the whole button area clickable.
     */
    private val positiveButton = binding.positiveButtonParentView

    val dialogBGImageView = binding.dialogBGImageView
    val dialogTitleTextView = binding.dialogTitleTextView
    val dialogDetailsTextView = binding.dialogDetailsTextView
    val positiveButtonTextView = binding.positiveButtonTextView
    val closeButtonTextView = binding.closeButtonTextView
    val closeButtonParentView = binding.closeButtonParentView

    val dialogCardView = binding.dialogCardView

    /**
     * The status-bar lookup casts context to Activity, so inflating this view with a non-Activity
     * context throws a ClassCastException.
     */
    init {
        dialogDismissTextView.background = Resources.getDrawableWithTint(R.drawable.border, R.color.white)

        // Keep the dismiss button below the status bar
        val statusBarHeight = StatusBarManager.getStatusBarHeight(context as Activity)
        val dismissLayoutParams = dialogDismissTextView.layoutParams as LayoutParams
        // Top margin is the status bar height plus 24 dp. For example, a 63-pixel status bar on a
        // density where 24 dp is 72 pixels gives 135 pixels.
        dismissLayoutParams.topMargin = statusBarHeight + 24.dpToPixels().toInt()
        dialogDismissTextView.layoutParams = dismissLayoutParams
    }

    fun setDismissButtonClickedListener(block: () -> Unit) {
        dialogDismissTextView.setOnClick { block() }
    }

    fun setPositiveButtonClickedListener(block: () -> Unit) {
        positiveButton.setOnClick { block() }
    }

    /**
     * Clicks are attached to the close text view, not to closeButtonParentView.
     */
    fun setCloseButtonClickedListener(block: () -> Unit) {
        closeButtonTextView.setOnClick { block() }
    }
}
