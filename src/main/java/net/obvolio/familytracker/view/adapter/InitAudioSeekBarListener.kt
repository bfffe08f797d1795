/*
 * Seeks a MediaPlayer when the user drags a seek bar and shows the new position in a text view.
 * The progress value goes straight to seekTo, which takes milliseconds, so the bar's range must
 * also be in milliseconds.
 */
package net.obvolio.familytracker.view.adapter

import android.media.MediaPlayer
import android.widget.SeekBar
import android.widget.TextView
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

class InitAudioSeekBarListener internal constructor(
    private val mediaPlayer: MediaPlayer,
    private val timeTextView: TextView
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(
        seekBar: SeekBar,
        progress: Int,
        fromUser: Boolean
    ) {
        // Only drags made by the user cause a seek, so progress set from code leaves playback
        // where it is.
        if (fromUser) {
            try {
                mediaPlayer.seekTo(progress)
                timeTextView.text = DateUtils.formatTime(progress)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
