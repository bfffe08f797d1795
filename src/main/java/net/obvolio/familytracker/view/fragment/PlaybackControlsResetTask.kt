/*
 * Half a second after playback ends, shows the play icon again and rewinds the seek bar to zero.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.delay
import net.obvolio.familytracker.R

internal class PlaybackControlsResetTask(private val fragment: ChatFragment) {

    suspend operator fun invoke() {
        delay(500)
        fragment._binding.playPauseButton.setImageResource(R.drawable.ic_play_24)
        fragment._binding.seekBar.progress = 0
    }
}
