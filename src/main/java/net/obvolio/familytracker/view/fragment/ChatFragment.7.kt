package net.obvolio.familytracker.view.fragment

import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.ChatGroup
import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.enums.MediaContentType
import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentChatBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.toByteArray
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

class ChatFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    private lateinit var group: ChatGroup
    private lateinit var _binding: FragmentChatBinding
    private var isOneToOneGroup = false
    private var repliedMessage: ChatMessage? = null

    private fun sendVoiceMessage() {
        lifecycleScope.launch {
            try {
                _binding.sendVoiceMessageProgressBar.show()
                _binding.sendVoiceMessageImageView.hide()
                _binding.deleteVoiceMessageImageView.isEnabled = false
                _binding.pauseImageView.isEnabled = false
                // Sending runs off the main thread. The view updates after it resume on
                // lifecycleScope's main dispatcher.
                withContext(Dispatchers.Default) {
                    sendVoiceMessageInBackground(requireContext())
                }
                // This is reached only after sending succeeds. On failure the recording view stays
                // open.
                hideRecordingViceMessageView()
                hideReplyMessageView()
                _binding.galleryParentView.show()
                _binding.typeMessageEditText.show()
                _binding.sendMessageParentView.show()
                _binding.interActiveMessagesRecyclerView.show()
            } catch (e: Exception) {
                // This try is nested so that a failure while reporting does not escape the
                // coroutine, for example requireContext() throwing once the fragment is detached.
                try {
                    Logger.error(e)
                    DialogManager.show(requireContext(), R.string.general_error_message)
                } catch (ignored: Exception) {
                    // Failures while reporting the error are swallowed
                }
            } finally {
                // This runs on success and failure alike, restoring the controls disabled before
                // sending.
                _binding.sendVoiceMessageProgressBar.hide()
                _binding.sendVoiceMessageImageView.show()
                _binding.deleteVoiceMessageImageView.isEnabled = true
                _binding.pauseImageView.isEnabled = true
            }
        }
    }

    private fun sendImage(imageUri: Uri) {
        launch {
            try {
                DialogManager.showProgress(requireContext(), R.string.sending)
                // If the resolver returns no stream, this throws and the catch block reports it.
                val inputStream = app.contentResolver.openInputStream(imageUri)!!
                @Suppress("BlockingMethodInNonBlockingContext")
                val bitmap = Drawable.createFromStream(inputStream, imageUri.toString())?.toBitmap()
                // If the stream cannot be decoded into a bitmap, nothing is uploaded or sent and
                // no error is shown.
                bitmap?.toByteArray()?.let { chatImageArray ->
                    val circleId = if (isOneToOneGroup) null else getCurrentCircle()?.id
                    val messageContent = MediaManager.uploadAttachmentFile(
                        chatImageArray,
                        circleId,
                        MediaContentType.IMAGE
                    )
                    ChatsManager.sendMessage(
                        messageContent,
                        MessageContentType.IMAGE,
                        group,
                        repliedMessage?.id
                    )
                    // The reply is cleared only after the message was sent.
                    hideReplyMessageView()
                }
            } catch (e: Exception) {
                Logger.error(e)
                DialogManager.show(requireContext(), R.string.general_error_message)
            } finally {
                DialogManager.hideProgress()
            }
        }
    }
}
