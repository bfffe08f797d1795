/*
 * After a 500 ms pause, puts an audio player's controls back to their start: the play icon shows
 * and the seek bar returns to 0.
 */
package net.obvolio.familytracker.view.adapter

import android.widget.ImageView
import android.widget.SeekBar
import kotlinx.coroutines.delay
import net.obvolio.familytracker.R

internal class InitAudioReset(private val playPauseButton: ImageView,
                              private val seekBar: SeekBar) {
    suspend fun reset(){
        delay(500)
        playPauseButton.setImageResource(R.drawable.ic_play_24)
        seekBar.progress = 0
    }
}
