/*
 * Lets the user scrub a prepared voice message: dragging the seek bar moves the fragment's media
 * player and shows the new position as time.
 */
package net.obvolio.familytracker.view.fragment

import android.widget.SeekBar
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

internal class MessageSeekBarListener(private val fragment: ChatFragment) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only drags by the user seek, so changes made in code, such as the reset to 0 after
        // playback, are ignored.
        if (fromUser) {
            try {
                fragment.mediaPlayer?.seekTo(progress)
                fragment._binding.messageDuration.text = DateUtils.formatTime(progress)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
