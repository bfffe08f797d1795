/*
 * Turns the chat fragment's recorded audio into a WAV file, uploads it, and sends the upload as a
 * voice message to the fragment's group.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.delay
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.enums.MediaContentType
import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.util.Logger

suspend fun ChatFragment.uploadAndSendVoiceMessage() {
    // The recorded PCM bytes are wrapped as WAV using the fragment's sample rate before upload.
    val pcmData: ByteArray = audioData.toByteArray()
    val wavData = MediaManager.convertToWav(pcmData, rate)
    // One-to-one chats are not tied to a circle
    val circleId: String? = if (!isOneToOneGroup) getCurrentCircle()?.id else null
    val attachmentMessageContent = MediaManager.uploadAttachmentFile(wavData, circleId, MediaContentType.AUDIO)
    Logger.debug("DDDDDD")
    // The uploaded attachment content is sent as a voice message, marked as a reply when a replied
    // message is set.
    ChatsManager.sendMessage(attachmentMessageContent, MessageContentType.VOICE, group, repliedMessage?.id)
    // The caller is held for one second after sending before this returns.
    delay(1000)
}
