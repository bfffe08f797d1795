/*
 * Seeks a MediaPlayer to a SeekBar's progress when the user drags the bar, and shows that position
 * as a formatted time in a label.
 */
package net.obvolio.familytracker.view.adapter

import android.media.MediaPlayer
import android.widget.SeekBar
import android.widget.TextView
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

class AudioSeekListener(private val mediaPlayer: MediaPlayer,
                        private val timeTextView: TextView)
    : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress set from code, such as a reset back to 0, is skipped, so the player is left
        // alone.
        if (fromUser) {
            try {
                // seekTo takes milliseconds, so the bar's range has to be the track length in
                // milliseconds.
                mediaPlayer.seekTo(progress)
                timeTextView.text = DateUtils.formatTime(progress)
            }catch (exception: Exception){
                Logger.error(exception)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }
}
