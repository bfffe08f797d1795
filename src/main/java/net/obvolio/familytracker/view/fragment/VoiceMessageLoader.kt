/*
 * Turns the fragment's audio data into a WAV file at the fragment's rate and stores it as
 * tempVoiceFile. It then switches to the main dispatcher to build the player through
 * VoicePlaybackSetup. Any exception is logged and ends the load.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.util.FileUtils
import net.obvolio.familytracker.util.Logger

internal class VoiceMessageLoader(private val fragment: ChatFragment) {

    suspend operator fun invoke() {
        @Suppress("BlockingMethodInNonBlockingContext")
        try {
            val mediaByteDecoded = fragment.audioData.toByteArray()
            fragment.tempVoiceFile = FileUtils.saveByteArrayToFile(
                    MediaManager.convertToWav(mediaByteDecoded, fragment.rate),
                    "voiceMessage.wav"
            )
            Logger.debug("mediaPlayer", "fileName: ${fragment.tempVoiceFile?.name}")
            // If saving gave no file, tempVoiceFile stays null and no player is set up.
            if (fragment.tempVoiceFile == null) {
                return
            }
            if (fragment.tempVoiceFile?.exists() == true) {
                Logger.debug("mediaPlayer", "MediaPlayer file is existed")
            }

            withContext(Dispatchers.Main) {
                VoicePlaybackSetup(fragment)()
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
