package net.obvolio.familytracker.view.fragment

import android.graphics.Bitmap
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.app.data.database.entity.ChatGroup
import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.InteractiveMessage
import net.obvolio.familytracker.app.enums.MediaContentType
import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentChatBinding
import net.obvolio.familytracker.databinding.ImageRepliedMessageInputBinding
import net.obvolio.familytracker.databinding.LocationRepliedMessageInputBinding
import net.obvolio.familytracker.databinding.TextRepliedMessageInputBinding
import net.obvolio.familytracker.databinding.VoiceRepliedMessageInputBinding
import net.obvolio.familytracker.extension.getInflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.toByteArray
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.ViewUtils
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.adapter.ChatAdapter
import net.obvolio.familytracker.view.adapter.InteractiveMessagesAdapter

class ChatFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    lateinit var _binding: FragmentChatBinding
    var repliedMessage: ChatMessage? = null
    internal lateinit var chatAdapter: ChatAdapter
    lateinit var group: ChatGroup
    var isOneToOneGroup = false
    private var circleUsers: List<User> = emptyList()

    /**
     * Launcher for picking an image from the gallery with the system photo picker.
     */
    private var getImageFromGalleryLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null

    companion object

    /**
     * Fills the quick-reply list; a tap sends the chosen message to the group as a reply to the
     * current repliedMessage, if any.
     */
    private fun setUpInteractiveMessageRecyclerView(isOneToOne: Boolean) {
        val adapter = InteractiveMessagesAdapter(this, InteractiveMessage.getMessages(isOneToOne))
        _binding.interActiveMessagesRecyclerView.setHasFixedSize(true)
        _binding.interActiveMessagesRecyclerView.setItemViewCacheSize(10)
        _binding.interActiveMessagesRecyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : InteractiveMessagesAdapter.OnItemClickListener {
            override fun onItemClick(message: InteractiveMessage) {
                lifecycleScope.launch {
                    try {
                        ChatsManager.sendMessage(
                            message.name,
                            MessageContentType.INTERACTIVE,
                            group,
                            repliedMessage?.id
                        )
                        // Skipped when sending throws, so the reply preview stays.
                        hideReplyMessageView()
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }
        })
    }

    /**
     * Uploads the bitmap, then sends the returned value as an image message, with a progress
     * dialog shown meanwhile.
     */
    private fun sendImage(imageBitmap: Bitmap) {
        lifecycleScope.launch {
            try {
                DialogManager.showProgress(requireContext(), R.string.sending)
                val result = MediaManager.uploadAttachmentFile(
                    imageBitmap.toByteArray(),
                    if (isOneToOneGroup) null else getCurrentCircle()?.id,
                    MediaContentType.IMAGE
                )
                ChatsManager.sendMessage(
                    result,
                    MessageContentType.IMAGE,
                    group,
                    repliedMessage?.id
                )
                // Runs only after both the upload and the send succeed, so a failure keeps the
                // reply attached for another try.
                hideReplyMessageView()
            } catch (e: Exception) {
                Logger.error(e)
                // The fragment may have been detached during the upload, so the error dialog is
                // shown only while a context is still available.
                context?.let {
                    DialogManager.show(it, R.string.general_error_message)
                }
            } finally {
                // Hides the progress dialog after both success and failure.
                DialogManager.hideProgress()
            }
        }
    }

    /**
     * Launches the system photo picker, limited to images.
     */
    private fun openGallery() {
        // Does nothing if the launcher has not been registered.
        getImageFromGalleryLauncher?.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    /**
     * Builds a preview of the replied message above the input, stores it as the message being
     * replied to and opens the keyboard.
     */
    private fun onReplyMessage(repliedMessage: ChatMessage) {
        var replyMessageViewResult: View? = null
        // The fallback label uses the first four characters of senderId, so senderId must have at
        // least four characters or subSequence throws.
        val senderName =
            circleUsers.find { it.id == repliedMessage.senderId }?.let { it.fullName }
                ?: run { "${Resources.getString(R.string.user)} #${repliedMessage.senderId.subSequence(0, 4)}" }


        when (repliedMessage.contentType) {
            MessageContentType.TEXT -> {
                val binding: TextRepliedMessageInputBinding =
                    TextRepliedMessageInputBinding.inflate(requireContext().getInflater(), null, false)
                binding.messageTextView.text = repliedMessage.body
                updateReplyMessageInputView(
                    repliedMessage,
                    senderName,
                    binding.nameTextView,
                    binding.lineView,
                    binding.closeImageView
                )
                replyMessageViewResult = binding.root
            }

            MessageContentType.IMAGE -> {
                val binding: ImageRepliedMessageInputBinding =
                    ImageRepliedMessageInputBinding.inflate(requireContext().getInflater(), null, false)
                updateReplyMessageInputView(
                    repliedMessage,
                    senderName,
                    binding.nameTextView,
                    binding.lineView,
                    binding.closeImageView
                )
                // A failure loading the replied image is logged and the preview is still shown
                // without it.
                try {
                    chatAdapter.setChatImageToView(
                        binding.repliedMessageImageView,
                        repliedMessage
                    )
                } catch (e: Exception) {
                    Logger.error(e)
                }

                replyMessageViewResult = binding.root
            }

            MessageContentType.LOCATION -> {
                val binding =
                    LocationRepliedMessageInputBinding.inflate(requireContext().getInflater(), null, false)
                updateReplyMessageInputView(
                    repliedMessage,
                    senderName,
                    binding.nameTextView,
                    binding.lineView,
                    binding.closeImageView
                )
                // The user cannot open the map by tapping on the map image from the reply view
                binding.mapClickableView.setOnClick {}

                // The location preview is filled in asynchronously; the view is attached before
                // this finishes.
                lifecycleScope.launch { replyView(binding, repliedMessage) }
                replyMessageViewResult = binding.root
            }

            MessageContentType.VOICE -> {
                val binding: VoiceRepliedMessageInputBinding =
                    VoiceRepliedMessageInputBinding.inflate(requireContext().getInflater(), null, false)
                updateReplyMessageInputView(
                    repliedMessage,
                    senderName,
                    binding.nameTextView,
                    binding.lineView,
                    binding.closeImageView
                )
                replyMessageViewResult = binding.root
            }

            MessageContentType.INTERACTIVE -> {
                val binding: TextRepliedMessageInputBinding =
                    TextRepliedMessageInputBinding.inflate(requireContext().getInflater(), null, false)
                try {
                    // Interactive messages are sent with the enum name as body, so the uppercased
                    // body is looked up as an InteractiveMessage name; an unknown name shows a
                    // generic alert text instead.
                    binding.messageTextView.text =
                        InteractiveMessage.valueOf(repliedMessage.body.uppercase()).body
                } catch (e: Exception) {
                    binding.messageTextView.text =
                        Resources.getString(R.string.new_interactive_message_alert)
                }

                updateReplyMessageInputView(
                    repliedMessage,
                    senderName,
                    binding.nameTextView,
                    binding.lineView,
                    binding.closeImageView
                )
                replyMessageViewResult = binding.root
            }

            else -> {

            }
        }

        // A reply only starts for content types that built a preview; any other type leaves
        // repliedMessage and the input area unchanged.
        replyMessageViewResult?.let {
            this.repliedMessage = repliedMessage
            // Any previous preview is removed first, so only one replied message is shown at a
            // time.
            _binding.repliedMessageParentView.removeAllViews()
            _binding.repliedMessageParentView.addView(it)
            _binding.repliedMessageParentView.show()
            // The interactive message list is hidden while a reply preview is shown.
            _binding.interActiveMessagesRecyclerView.hide()
            ViewUtils.showKeyboard(_binding.typeMessageEditText)
            _binding.typeMessageEditText.requestFocus()
        }
    }

}
