/*
 * Creates a new MediaPlayer over the fragment's temporary WAV file and prepares it asynchronously.
 * When preparation finishes, the callback shows the review panel, sizes the seek bar to the
 * duration in milliseconds, shows that duration, and attaches MessageSeekBarListener. A completion
 * listener then resets the controls through PlaybackControlsResetTask.
 */
package net.obvolio.familytracker.view.fragment

import android.media.MediaPlayer
import kotlinx.coroutines.launch
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

internal class VoicePlaybackSetup(private val fragment: ChatFragment) {

    operator fun invoke() {
        fragment.mediaPlayer = MediaPlayer()
        fragment.mediaPlayer?.setDataSource(fragment.tempVoiceFile?.absolutePath)
        Logger.debug("mediaPlayer", "MediaPlayer set data source")
        fragment.mediaPlayer?.prepareAsync()
        Logger.debug("mediaPlayer", "MediaPlayer after trying preparing")
        fragment.mediaPlayer?.setOnPreparedListener { player ->
            try {
                Logger.debug("mediaPlayer", "MediaPlayer Prepared")
                fragment._binding.reviewVoiceMessageParentView.show()
                // The seek bar's max equals the duration, so its progress maps one-to-one onto the
                // seekTo positions used in MessageSeekBarListener.
                fragment._binding.seekBar.max = player.duration
                fragment._binding.messageDuration.text = DateUtils.formatTime(player.duration)
                fragment._binding.seekBar.setOnSeekBarChangeListener(MessageSeekBarListener(fragment))

                fragment.mediaPlayer?.setOnCompletionListener {
                    fragment.launch {
                        PlaybackControlsResetTask(fragment)()
                    }
                }
            } catch (e: Exception) {
                Logger.error("mediaPlayer", e)
            }
        }
    }
}
