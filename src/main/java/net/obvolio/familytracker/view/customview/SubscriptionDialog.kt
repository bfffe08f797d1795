/*
 * Builds a subscription prompt as a view. On construction it inflates its layout, centers the
 * texts, places the dismiss link below the status bar, applies dark-mode colors taken from the
 * active BaseActivity, and wires two click handlers. Both handlers hide the root and remove its
 * children. The subscribe handler then also navigates the active activity's nav host to the
 * subscription screen and logs an analytics event, using the tag as the source. Callers fill in
 * the text through setTitle and setBody and set the tag to name where the prompt was opened from.
 */
package net.obvolio.familytracker.view.customview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.updateLayoutParams
import androidx.navigation.findNavController

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.VerticalSubscriptionDialogLayoutBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.view.activity.BaseActivity

class SubscriptionDialog @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val binding: VerticalSubscriptionDialogLayoutBinding
    private val dismissView: TextView
    private val subscribeDialogImageView: ImageView
    private val titleView: TextView
    private val subscribeView: RelativeLayout
    private val subscribeDetailsTextView: TextView

    private var subscribeDetailsOriginalText: String? = null

    init {
        binding = VerticalSubscriptionDialogLayoutBinding.inflate(context.inflater, this, true)
        dismissView = binding.dialogDismissTextView
        subscribeDialogImageView = binding.subscribeImageView
        titleView = binding.titleTextView
        subscribeView = binding.subscriptionCustomView.binding.subscribeParentView
        subscribeDetailsTextView = binding.subscribeDetailsTextView

        titleView.gravity = Gravity.CENTER
        subscribeDetailsTextView.gravity = Gravity.CENTER

        // Because of this cast, the view must be created with an Activity context; any other
        // context throws ClassCastException here.
        val statusBarHeight = StatusBarManager.getStatusBarHeight(context as Activity)
        dismissView.updateLayoutParams<RelativeLayout.LayoutParams> {
            // The status bar height is added, so the link always sits 24 dp below the status bar,
            // whatever height the status bar has.
            topMargin = statusBarHeight + 24.dpToPixels().toInt()
        }

        // The activity is captured once here; the subscribe handler navigates through this same
        // activity even if another one becomes active later.
        val activeActivity = app.activeActivity
        val activity = activeActivity as? BaseActivity

        // A null activity, or one that is not a BaseActivity, is treated as light mode.
        if (activity?.isDarkMode == true) {
            binding.subscribeDialogCardView.setBackgroundResource(R.color.dark_mode_bg_color)
            titleView.setTextColor(Resources.getColor(R.color.white))
            subscribeDetailsTextView.setTextColor(Resources.getColor(R.color.white))
        }

        // The embedded SubscribeView card loses its background in every mode, not only in dark
        // mode as SubscribeView does on its own.
        binding.subscriptionCustomView.binding.subscribeCardView.background = null
        setOnDismissButtonClickListener {
            binding.root.hide()
            // After the views are removed, the root's content is gone, so showing it again
            // requires building a new dialog.
            binding.root.removeAllViews()
        }
        setOnSubscribeButtonClickListener {
            binding.root.hide()
            binding.root.removeAllViews()
            activeActivity?.findNavController(R.id.navigationHostFragment)?.navigate(R.id.subscriptionScreen)
            // A String tag names where the popup came from; a missing or non-String tag is logged
            // as "From dialog".
            FirebaseAppEventsManager.AppEvent.logSubscribeButtonInSubscriptionPopupClicked(
                tag as? String ?: "From dialog"
            )
        }
    }

    /**
     * Each click launches block in the app scope on Dispatchers.Main, so block can suspend while
     * still being allowed to touch views.
     */
    private fun setOnDismissButtonClickListener(block: suspend () -> Unit) {
        dismissView.setOnClick {
            app.launch(Dispatchers.Main) {
                block()
            }
        }
    }

    private fun setOnSubscribeButtonClickListener(block: suspend () -> Unit) {
        subscribeView.setOnClick {
            app.launch(Dispatchers.Main) {
                block()
            }
        }
    }

    fun setTitle(text: String) {
        titleView.text = text
    }

    fun setBody(text: String) {
        subscribeDetailsOriginalText = text
        subscribeDetailsTextView.text = text
    }

    fun getSubscribeDialogImageView(): ImageView {
        return subscribeDialogImageView
    }

    /**
     * A String tag is copied onto the subscribe button, and anything else becomes "From dialog"
     * there. The original tag is then stored on this view, which is where the subscribe handler
     * reads it.
     */
    override fun setTag(tag: Any?) {
        subscribeView.tag = tag as? String ?: "From dialog"
        super.setTag(tag)
    }
}
