/*
 * Shows a premium-feature notification card that plays a sound. initView sizes the card, image and
 * subtitle from the screen width, then sets the feature's text and image and loads a MediaPlayer
 * for its sound. showNotification reveals the card and starts that player, or the system default
 * notification sound if no player is loaded. hideNotification hides the card and readies the
 * player to play again. The attach and detach overrides free the player and rebuild it from the
 * last loaded sound Uri.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.provider.Settings
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import androidx.core.view.updateLayoutParams
import kotlinx.coroutines.sync.Mutex
import net.obvolio.familytracker.app.enums.PremiumFeature
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.NotificationLayoutBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout

class NotificationCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val mutex = Mutex()

    val binding: NotificationLayoutBinding =
        NotificationLayoutBinding.inflate(context.inflater, this, true)

    /**
     * Used by the show, hide and attach methods. Null means no player is loaded, and
     * showNotification then builds one from the system default notification sound.
     */
    private var mp: MediaPlayer? = null

    /**
     * Kept so onAttachedToWindow can rebuild the player after onDetachedFromWindow released it.
     */
    private var loadedSoundUri: Uri? = null

    /**
     * Sizes are fractions of screenSize.width. For a width of 1080 the card is 594 px wide, the
     * image is 108 px square and the subtitle start margin is 118 px (118.8 truncated). Any
     * exception is logged, and the rest of the setup is skipped.
     */
    fun initView(premiumFeature: PremiumFeature, screenSize: Size) {
        try {
            val screenWidth = screenSize.width.toDouble()
            binding.notificationParentView.apply {
                updateLayoutParams<FrameLayout.LayoutParams> {
                    width = (screenWidth * 0.55).toInt()
                }
            }
            binding.notificationImageView.apply {
                updateLayoutParams<ConstraintLayout.LayoutParams> {
                    width = (screenWidth * 0.1).toInt()
                    height = width
                }
            }
            binding.notificationSubtitleView.apply {
                updateLayoutParams<ConstraintLayout.LayoutParams> {
                    marginStart = (screenWidth * 0.11).toInt()
                    topMargin = 5.dpToPixels().toInt()
                }
            }
            binding.notificationSubtitleView.text =
                premiumFeature.getNotificationBody()

            // A null image id ends setup here, so the sound step never runs and any earlier player
            // stays loaded.
            val imageResId = premiumFeature.getNotificationImageResId() ?: return
            binding.notificationImageView.setImageResource(imageResId)

            val soundUri = premiumFeature.getNotificationSoundResId() ?: return
            // Frees the previous player's native resources before it is replaced.
            mp?.release()
            mp = MediaPlayer.create(context, soundUri)
            loadedSoundUri = soundUri
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    fun showNotification() {
        try {
            // If the card is already visible, the method returns here, so repeated calls do not
            // replay the sound.
            if (binding.notificationCardView.visibility == View.VISIBLE) return
            binding.notificationCardView.show()
            if (mp == null) {
                mp = MediaPlayer().apply {
                    setDataSource(
                        context,
                        Settings.System.DEFAULT_NOTIFICATION_URI
                    )
                }
                mp?.prepare()
            }
            if (mp?.isPlaying == true) return
            mp?.start() ?: return
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    fun hideNotification() {
        try {
            if (binding.notificationCardView.visibility == View.GONE) return
            binding.notificationCardView.hide()
            // After stop(), a MediaPlayer must be prepared again before start() can play, so the
            // next showNotification can reuse it.
            mp?.stop()
            mp?.prepare()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val soundUri = loadedSoundUri ?: return
        // Rebuilds only when detach cleared the player and a feature sound had been loaded.
        // Otherwise showNotification falls back to the default sound.
        if (mp == null) mp = MediaPlayer.create(context, soundUri)
    }

    override fun onDetachedFromWindow() {
        mp?.release()
        mp = null
        super.onDetachedFromWindow()
    }

    /**
     * Replaces only the subtitle text. The sizing, image and sound set by initView stay as they
     * are.
     */
    fun updateBody(@StringRes bodyResId: Int) {
        binding.notificationSubtitleView.text = Resources.getString(bodyResId)
    }
}
