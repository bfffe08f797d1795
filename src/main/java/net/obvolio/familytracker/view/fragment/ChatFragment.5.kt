package net.obvolio.familytracker.view.fragment

import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentChatBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.hideKeyboard
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.ViewUtils

class ChatFragment : BaseFragment(), OnBackPressedListener, CoroutineScope {

    private lateinit var _binding: FragmentChatBinding

    private lateinit var groupId: String
    private var isTyping = false
    private var keyboardHeight = 0
    private var isOneToOneGroup = false
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    private var handler: Handler? = null
    private var pausedTypingHandle: Handler? = null
    private var mediaPlayer: MediaPlayer? = null
    private var seconds = 0L
    private var getImageFromCameraLauncher: ActivityResultLauncher<Intent>? = null
    private lateinit var requestCameraPermission: ActivityResultLauncher<String>

    companion object

    /**
     * Wires every click, text, touch and bottom-sheet listener. _binding, groupId and
     * bottomSheetBehavior are lateinit and must be set before this runs, or the first access
     * throws.
     */
    private fun initializeListener() {

        // Tapping the image or title opens circle editing only when the chat is not one-to-one.
        if (!isOneToOneGroup) {
            _binding.chatImageView.setOnClick {
                findNavController().navigate(R.id.editCircleFragment)
            }

            _binding.chatTitleTextView.setOnClick {
                _binding.chatImageView.performClick()
            }
        }


        _binding.backButton.setOnClick {

            // requireActivity() below would throw once the fragment is detached.
            if (activity == null) return@setOnClick

            // Back first dismisses the attachment sheet or the keyboard. Only when neither is open
            // does it leave the screen.
            if (_binding.bottomSheetLayout.root.isVisible || keyboardHeight > 0) {
                _binding.bottomSheetLayout.root.hide()
                _binding.chatOverlayView.hide()
                ViewUtils.hideKeyBoardFromView(requireActivity())
            } else {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }


        _binding.typeMessageEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable) {
                val anotherUserId: String = ChatsManager.getAnotherUserIdFromGroupId(groupId)
                // Clearing pending callbacks restarts the 3 second timer on every edit, so
                // "stopped typing" is sent 3 seconds after the last change.
                pausedTypingHandle?.removeCallbacksAndMessages(null)
                if (pausedTypingHandle == null) pausedTypingHandle = Handler(Looper.getMainLooper())
                // Typing is considered paused after 3 seconds without changes
                pausedTypingHandle?.postDelayed(Runnable {
                    isTyping = false
                    launch { ChatsManager.updateTypingStatus(groupId, anotherUserId, false) }
                }, 3000)
                // The isTyping flag keeps "typing" from being sent on every keystroke. The 3
                // second timeout resets it.
                if (!isTyping && editable.isNotNullNorEmpty()) {
                    launch(context = Dispatchers.Default) {
                        isTyping = true
                        ChatsManager.updateTypingStatus(groupId, anotherUserId, true)
                    }
                }
                // With voice messages disabled the icon is never switched, so the send button
                // keeps its current image.
                if (!RemoteConfigManager.voiceMessageFeatureEnabled) return
                if (editable.isNotNullNorEmpty()) {
                    _binding.sendMessageImageView.setImageResource(R.drawable.ic_sendmessage_icon_button)
                     _binding.sendMessageImageView.rotation = Resources.getInteger(R.integer.image_degree_rotate).toFloat()
                } else {
                     _binding.sendMessageImageView.setImageResource(R.drawable.ic_voice)
                     _binding.sendMessageImageView.rotation = 0f
                }
            }
        })

        _binding.sendMessageImageView.setOnClick {

            // While the sheet is open, this tap only closes it and sends nothing.
            if (_binding.bottomSheetLayout.root.isVisible) {
                _binding.bottomSheetLayout.root.hide()
                _binding.chatOverlayView.hide()
            } else {
                val message = _binding.typeMessageEditText.text.toString()
                // Empty text turns the button into voice recording, which starts only when the
                // permission check returns true.
                if (message.isNotEmpty()) {
                    // This runs in app's scope, not the fragment's own.
                    app.launch {
                        ChatsManager.sendTextMessage(groupId, message)
                    }
                } else if (RemoteConfigManager.voiceMessageFeatureEnabled) {
                    if (requestRecordingVoicePermissionIfNeeded()) {
                        startRecording()
                    }
                }
            }

        }

        _binding.galleryClickedView.setOnClick {

            if (_binding.bottomSheetLayout.root.isVisible) {
                _binding.bottomSheetLayout.root.hide()
                _binding.chatOverlayView.hide()
            } else {
                _binding.typeMessageEditText.hideKeyboard()
                // Wait for the keyboard to close before showing the bottom sheet
                Do.onMain(Runnable {
                    _binding.bottomSheetLayout.root.show()
                    _binding.chatOverlayView.show()
                }, 300)
            }

            // This is logged on every tap, whether the sheet opens or closes.
            FirebaseAppEventsManager.AppEvent.logSendFileChatButtonClicked()
        }

        _binding.bottomSheetLayout.cameraButtonParentView.setOnClick {
            _binding.bottomSheetLayout.root.hide()
            _binding.chatOverlayView.hide()

            // Without permission, only the request is made. The capture intent is not launched on
            // this tap.
            if (PermissionManager.hasCameraPermission(requireContext()).not()) {
                requestCameraPermission()
            } else {
                getImageFromCameraLauncher?.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
            }
        }

        _binding.bottomSheetLayout.thirdButtonParentView.setOnClick {
            _binding.bottomSheetLayout.root.hide()
            _binding.chatOverlayView.hide()
            launch {
                ChatsManager.sendLocationMessage(groupId)
            }
        }

        _binding.bottomSheetLayout.galleryButtonParentView.setOnClick {
            _binding.bottomSheetLayout.root.hide()
            _binding.chatOverlayView.hide()
            openGallery()
        }

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // A drag is forced back to expanded, so the sheet cannot be dragged shut and
                    // closes only through the overlay or buttons.
                    BottomSheetBehavior.STATE_DRAGGING -> bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        // Returning true consumes the touch, so it does not reach the views under the overlay.
        _binding.chatOverlayView.setOnTouchListener { view, _ ->
            view.hide()
            _binding.bottomSheetLayout.root.hide()
            true
        }

        _binding.chatScrollingToEndView.setOnClick {
            // Position 0 is treated as the end of the conversation here.
            _binding.chatMessagesRecyclerView.scrollToPosition(0)
            _binding.chatScrollingToEndView.hide()
        }

        _binding.sendVoiceMessageImageView.setOnClick {
            // A recording under one second is ignored, and the tap does nothing.
            if (seconds < 1) return@setOnClick
            stopRecording()
            sendVoiceMessage()
            releaseMediaPlayer()
            FirebaseAppEventsManager.AppEvent.logRecordAudioButtonClicked()
        }

        _binding.deleteVoiceMessageImageView.setOnClick {
            stopRecording()
            releaseMediaPlayer()
            _binding.recordingVoiceMessageParentView.hide()
            // The reply view is re-anchored above the text field again after the recording view is
            // hidden.
            _binding.repliedMessageParentView.updateLayoutParams<RelativeLayout.LayoutParams> {
                addRule(RelativeLayout.ABOVE, R.id.typeMessageEditText)
            }

            hideReplyMessageView()
            _binding.reviewVoiceMessageParentView.hide()
            _binding.voiceMessageDurationTextView.show()
            _binding.galleryParentView.show()
            _binding.typeMessageEditText.show()
            _binding.interActiveMessagesRecyclerView.show()
            _binding.sendMessageParentView.show()
            _binding.pauseImageView.show()
        }

        _binding.pauseImageView.setOnClick {
            stopRecording()
            launch(context = Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    _binding.reviewVoiceMessageParentView.show()
                }
            }
            _binding.voiceMessageDurationTextView.hide()
            _binding.pauseImageView.hide()
        }

        _binding.playPauseButton.setOnClick {
            // A null player gives null, not false, so the tap goes to pauseAudio().
            if (mediaPlayer?.isPlaying == false) {
                playAudio()
            } else {
                pauseAudio()
            }
        }
    }

}
