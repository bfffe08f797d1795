/*
 * Runs an interactive-message animation. At the start it sets the animation view's speed, adds the
 * layout to the activity's dialog view and plays the message's sound. At the end it removes the
 * view's animator listeners and hides the dialog view after a delay of 100.
 */
package net.obvolio.familytracker.view

import android.animation.Animator
import android.media.MediaPlayer
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.enums.InteractiveMessage
import net.obvolio.familytracker.databinding.InteractionMessageAnimationLayoutBinding
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.MainActivity

class InteractionMessageAnimationListener(
    private val binding: InteractionMessageAnimationLayoutBinding,
    private val activity: MainActivity,
    private val interactiveMessage: InteractiveMessage) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        try {
            // The speed scales with the animation length, e.g. a 4000 duration gives speed 2. The
            // animator has the length already; the view gets it only after the start.
            binding.animationView.speed = animation.duration / 2000f
            activity.addViewToDialogView(binding.root)

            // MediaPlayer.create returns null when the sound cannot be prepared, which is why the
            // calls below are null-safe. The player is released when the sound finishes, not when
            // the animation ends.
            var mediaPlayer = MediaPlayer.create(activity, interactiveMessage.soundResId)

            mediaPlayer?.start()

            mediaPlayer?.setOnCompletionListener {
                mediaPlayer?.release()
                mediaPlayer = null
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        // This clears every animator listener on the view, this one included, so this end handling
        // does not run again for the same view.
        binding.animationView.removeAllAnimatorListeners()

        Do.onMain(Runnable {
            activity.hideDialogView()
        }, 100)
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
