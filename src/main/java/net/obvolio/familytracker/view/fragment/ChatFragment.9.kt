package net.obvolio.familytracker.view.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentChatBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import java.io.ByteArrayOutputStream

class ChatFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    // -- Constants -----------------------------------------------------------

    companion object

    // -- Properties ----------------------------------------------------------

    private lateinit var _binding: FragmentChatBinding

    // Recording
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    private var audioRecord: AudioRecord? = null
    private val channelConfig = AudioFormat.CHANNEL_IN_MONO
    private val audioFormat = AudioFormat.ENCODING_PCM_16BIT
    private val bufferSize =
        AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat)
    private val audioData = ByteArrayOutputStream()
    private var startTime: Long = 0

    // Audio
    private var mediaPlayer: MediaPlayer? = null

    var repliedMessage: ChatMessage? = null

    // -- Replays -------------------------------------------------------------

    fun hideReplyMessageView() {
        repliedMessage = null
        _binding.repliedMessageParentView.removeAllViews()
        _binding.repliedMessageParentView.hide()
        // The interactive list comes back only when the text input is showing. While recording,
        // startRecording has hidden both.
        if (_binding.typeMessageEditText.visibility == View.VISIBLE) {
            _binding.interActiveMessagesRecyclerView.show()
        }
    }

    private fun updateReplyMessageInputView(
        repliedMessage: ChatMessage,
        messageOwner: String,
        nameTextView: TextView,
        lineView: View,
        closeImageView: ImageView
    ) {
        // Replies to the current user's own message show "you" in the primary color instead of the
        // sender name.
        if (repliedMessage.senderId == getCurrentUser()?.id) {
            nameTextView.text = Resources.getString(R.string.you)
            nameTextView.setTextColor(Resources.getColor(R.color.colorPrimary))
            lineView.backgroundTintList =
                ContextCompat.getColorStateList(app, R.color.colorPrimary)
        } else {
            // Other senders take their color from usersColorsMap, or black when they have no
            // entry.
            usersColorsMap[repliedMessage.senderId]?.let { color ->
                nameTextView.setTextColor(Resources.getColor(color))
                lineView.backgroundTintList = ContextCompat.getColorStateList(app, color)
            } ?: run {
                nameTextView.setTextColor(Resources.getColor(R.color.black))
                lineView.backgroundTintList = ContextCompat.getColorStateList(app, R.color.black)
            }
            nameTextView.text = messageOwner
        }

        closeImageView.setOnClick {
            hideReplyMessageView()
        }
    }

    // -- Recording methods ---------------------------------------------------

    private fun hideRecordingViceMessageView() {
        _binding.recordingVoiceMessageParentView.hide()
        // startRecording anchors the reply view above the recording view, so it is anchored back
        // above the text field here.
        _binding.repliedMessageParentView.updateLayoutParams<RelativeLayout.LayoutParams> {
            addRule(RelativeLayout.ABOVE, R.id.typeMessageEditText)
        }
        _binding.voiceMessageDurationTextView.show()
        _binding.reviewVoiceMessageParentView.hide()
        _binding.pauseImageView.show()
    }

    /**
     * RECORD_AUDIO is not checked here. AudioRecord needs it to capture from the microphone.
     */
    @SuppressLint("MissingPermission")
    private fun startRecording() {
        try {
            _binding.repliedMessageParentView.updateLayoutParams<RelativeLayout.LayoutParams> {
                addRule(RelativeLayout.ABOVE, R.id.recordingVoiceMessageParentView)
            }
            _binding.recordingVoiceMessageParentView.show()
            _binding.galleryParentView.hide()
            _binding.typeMessageEditText.hide()
            _binding.interActiveMessagesRecyclerView.hide()
            _binding.sendMessageParentView.hide()
            // A repeat call while recording only re-applies the layout changes above. It opens no
            // second AudioRecord and does not restart the timer.
            if (!isRecording) {
                audioRecord = AudioRecord(
                    MediaRecorder.AudioSource.MIC, rate, channelConfig, audioFormat, bufferSize
                )
                Logger.debug("record", "The audio record started")
                audioRecord?.startRecording()
                isRecording = true
                // Clears the bytes of any earlier clip before this loop appends new ones.
                audioData.reset()
                startTime = System.currentTimeMillis()
                // Drops any pending timer callbacks and replaces the handler, so only one
                // updateTimeRunnable chain runs at a time.
                handler?.removeCallbacksAndMessages(null)
                handler = null
                handler = Handler(Looper.getMainLooper())
                handler?.postDelayed(updateTimeRunnable, 0)
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        val buffer = ByteArray(bufferSize)
                        while (isRecording) {
                            // read() returns a byte count, zero or a negative error code; only
                            // positive counts are appended. A null audioRecord counts as zero
                            // bytes, so the loop keeps spinning until isRecording turns false.
                            val read = audioRecord?.read(buffer, 0, buffer.size) ?: 0
                            if (read > 0) {
                                audioData.write(buffer, 0, read)
                            }
                        }
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private fun playAudio() {
        try {
            mediaPlayer?.start()
            _binding.playPauseButton.setImageResource(R.drawable.ic_pause_24)
            Logger.debug("audio", "The audio playing")
            mediaPlayer?.apply {
                updateSeekBar(_binding.seekBar, this, _binding.messageDuration)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private fun pauseAudio() {
        try {
            // Cancels the pending tick so the seek bar stops at the paused position.
            audioUpdateHandler?.removeCallbacksAndMessages(null)
            mediaPlayer?.pause()
            _binding.playPauseButton.setImageResource(R.drawable.ic_play_24)
            Logger.debug("audio", "The audio paused")
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private fun updateSeekBar(seekBar: SeekBar, mediaPlayer: MediaPlayer, timeTextView: TextView) {
        try {
            seekBar.progress = mediaPlayer.currentPosition
            timeTextView.text = DateUtils.formatTime(mediaPlayer.currentPosition)
            // Reschedules every 500 ms only while playing. Once paused or finished, the chain ends
            // after this update.
            if (mediaPlayer.isPlaying) {
                // Replacing the handler keeps at most one pending tick.
                audioUpdateHandler?.removeCallbacksAndMessages(null)
                audioUpdateHandler = null
                audioUpdateHandler = Handler(Looper.getMainLooper())
                audioUpdateHandler?.postDelayed({
                    try {
                        updateSeekBar(seekBar, mediaPlayer, timeTextView)
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }, 500)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private fun releaseMediaPlayer() {
        try {
            // Pending ticks are cancelled before release because a tick calls currentPosition on
            // this player.
            audioUpdateHandler?.removeCallbacksAndMessages(null)
            audioUpdateHandler = null
            mediaPlayer?.pause()
            mediaPlayer?.release()
            // Nulled so later play and pause calls become no-ops through the safe calls.
            mediaPlayer = null
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private fun stopRecording() {
        try {
            handler?.removeCallbacks(updateTimeRunnable)
            // Clearing the flag ends the read loop on the IO coroutine. The timer is removed first
            // so the shown duration stops updating.
            isRecording = false
            audioRecord?.let {
                it.stop()
                it.release()
            }
            handler = null
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Returns false after launching the request. The grant arrives later through the launcher
     * callback, so the caller must not record on this call.
     */
    private fun requestRecordingVoicePermissionIfNeeded(): Boolean {
        if (ContextCompat.checkSelfPermission(
                app,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Permission is already granted
            return true
        } else {
            requestPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            return false

        }
    }

    private fun requestCameraPermission() {
        requestCameraPermission.launch(Manifest.permission.CAMERA)
    }
}
