/*
 * Builds a full-screen dialog body that offers a choice between watching a rewarded ad and
 * subscribing. During construction it moves the dismiss text below the status bar and applies
 * dark-mode colours. Each listener setter wraps the caller's suspend block in a coroutine on the
 * main dispatcher, launched from `app`. Assigning an `AdMobReward` through `setTag` passes the
 * reward down to the child views and decides whether the watch-ad option appears or the body text
 * changes.
 */
package net.obvolio.familytracker.view.customview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.enums.AdMobReward
import net.obvolio.familytracker.app.manager.AdManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.VerticalSubscriptionDialogLayoutBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.view.activity.BaseActivity

class RewardedAdSubscriptionDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    RelativeLayout(context, attrs, defStyle) {

    val binding = VerticalSubscriptionDialogLayoutBinding.inflate(context.inflater, this, true)

    private val dismissView: TextView = binding.dialogDismissTextView
    private val watchAdView: WatchRewardedAdView = binding.watchRewardedAdCustomView
    private val subscribeView: RelativeLayout = binding.subscriptionCustomView.binding.subscribeParentView
    private val titleView: TextView = binding.titleTextView
    private val subscribeDetailsTextView: TextView = binding.subscribeDetailsTextView
    val subscribeDialogImageView: ImageView = binding.subscribeImageView

    private var subscribeDetailsOriginalText: String? = null

    init {
        // The cast to `Activity` throws if this view is constructed with a context that is not an
        // Activity.
        val statusBarHeight = StatusBarManager.getStatusBarHeight(context as Activity)
        val layoutParams = dismissView.layoutParams as LayoutParams
        // The dismiss text sits 24 dp, converted to pixels, below the status bar, so it stays
        // clear of the status bar.
        layoutParams.topMargin = statusBarHeight + 24.dpToPixels().toInt()
        dismissView.layoutParams = layoutParams

        (app.activeActivity as? BaseActivity)?.let {
            if (it.isDarkMode) {
                binding.subscribeDialogCardView.setBackgroundResource(R.color.dark_mode_bg_color)
                titleView.setTextColor(Resources.getColor(R.color.white))
                subscribeDetailsTextView.setTextColor(Resources.getColor(R.color.white))
            }
        }

        // Clears the card background of the embedded subscription view, so it blends into this
        // dialog's card.
        binding.subscriptionCustomView.binding.subscribeCardView.background = null
    }

    fun setOnWatchAdButtonClickListener(block: suspend () -> Unit) {
        watchAdView.binding.watchAdRootView.setOnClick {
            // The coroutine is launched from `app` rather than from this view, so the block may
            // suspend and still resumes on the main thread.
            app.launch(Dispatchers.Main) {
                block()
            }
        }
    }

    fun setOnDismissButtonClickListener(block: suspend () -> Unit) {
        dismissView.setOnClick {
            app.launch(Dispatchers.Main) {
                block()
            }
        }
    }

    fun setOnSubscribeButtonClickListener(block: suspend () -> Unit) {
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
        // `setTag` may later replace the shown body text, while `subscribeDetailsOriginalText`
        // keeps the caller's text.
        subscribeDetailsOriginalText = text
        subscribeDetailsTextView.text = text
    }

    override fun setTag(value: Any?) {
        super.setTag(value)
        // A value that is not an `AdMobReward` becomes null here, which clears the tag on all
        // three child views.
        val reward = value as? AdMobReward
        subscribeView.tag = reward
        watchAdView.tag = reward
        watchAdView.binding.watchAdRootView.tag = reward

        // A null reward changes no visibility. With a reward, the watch-ad view is shown only if
        // `AdManager` is initialized; otherwise the body is replaced with the subscribe-to-unlock
        // string.
        if (reward != null) {
            if (AdManager.isInitialized) {
                watchAdView.show()
            } else subscribeDetailsTextView.text = Resources.getString(R.string.subscribe_to_unlock)
        }
    }
}
