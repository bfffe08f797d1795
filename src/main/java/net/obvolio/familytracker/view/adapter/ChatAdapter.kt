/*
 * Binds chat messages to list rows. getItemViewType picks one of ten layouts from the content type
 * and whether the current user sent the message; onCreateViewHolder inflates the matching binding,
 * and onBindViewHolder fills it through shared helpers for time, highlight, reply preview, date
 * header and sender. Work that suspends, such as dates, avatars and images, runs in the fragment's
 * coroutine scope, so it finishes after the bind returns. Voice messages share a single
 * MediaPlayer. playingMessageId, playingPlayPauseButton and playingSeekBar mark the row that owns
 * it, and releaseMediaPlayer clears all of them together. Callers fill messagesList and set the
 * listeners.
 */
package net.obvolio.familytracker.view.adapter

import android.app.Activity
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import java.io.File
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.PicturesApiClient
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.data.database.entity.MessageState
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.InteractiveMessage
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.ImageRepliedMessageLayoutBinding
import net.obvolio.familytracker.databinding.ListItemGroupChatFileImageMeBinding
import net.obvolio.familytracker.databinding.ListItemGroupChatFileImageOtherBinding
import net.obvolio.familytracker.databinding.ListItemGroupChatMessageInteractiveMeBinding
import net.obvolio.familytracker.databinding.ListItemGroupChatMessageInteractiveOtherBinding
import net.obvolio.familytracker.databinding.ListItemGroupChatUserMeBinding
import net.obvolio.familytracker.databinding.ListItemGroupChatUserOtherBinding
import net.obvolio.familytracker.databinding.ListItemGroupChatVoiceMeBinding
import net.obvolio.familytracker.databinding.ListItemGroupChatVoiceOtherBinding
import net.obvolio.familytracker.databinding.ListItemGroupLocationMeBinding
import net.obvolio.familytracker.databinding.ListItemGroupLocationUserOtherBinding
import net.obvolio.familytracker.databinding.LocationRepliedMessageLayoutBinding
import net.obvolio.familytracker.databinding.TextRepliedMessageLayoutBinding
import net.obvolio.familytracker.databinding.VoiceRepliedMessageLayoutBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.moveCameraWithZoom
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.fragment.ChatFragment
import org.jivesoftware.smack.packet.Message

/**
 * The chat list over messagesList, newest message first (the list is laid out reversed, so
 * position 0 is drawn at the bottom). Each content type has a holder for the current user's
 * messages and one for the other members' messages.
 */
class ChatAdapter(
    private val isDarkMode: Boolean,
    private val activity: Activity,
    private val fragment: ChatFragment,
    private val circleUsers: List<User>,
    private val usersColorsMap: HashMap<String, Int>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter only reads this list. Reply previews look up the replied message in it by id, so
     * a replied message that is not in the list shows no preview.
     */
    var messagesList: MutableList<ChatMessage> = mutableListOf()

    /**
     * Position of the row to highlight on its next bind; -1 highlights none.
     */
    var showHighlightPosition = -1

    /**
     * Every listener is optional; while one is unset, the matching tap or touch does nothing.
     */
    private var itemClickListener: OnItemClickListener? = null
    private var itemLongClickListener: OnItemLongClickListener? = null
    private var replyMessageClickListener: OnItemClickListener? = null
    private var voiceMessageTouchListener: OnVoiceMessageTouchListener? = null

    // Voice messages: one player for the whole list
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set as soon as a voice message is tapped, before its audio is loaded, so a load that
     * finishes later can tell whether another message was tapped meanwhile.
     */
    private var playingMessageId: String? = null
    private var playingPlayPauseButton: ImageView? = null
    private var playingSeekBar: SeekBar? = null
    /**
     * Posts the seek bar updates every 500 ms; each tick replaces it with a new handler.
     */
    private var audioUpdateHandler: Handler? = null

    companion object {
        /**
         * The types come in pairs: even values are the current user's rows and odd values are the
         * other members' rows.
         */
        private const val MY_USER_MESSAGE = 0
        private const val OTHER_USER_MESSAGE = 1
        private const val MY_USER_LOCATION_MESSAGE = 2
        private const val OTHER_USER_LOCATION_MESSAGE = 3
        private const val MY_VOICE_FILE_MESSAGE = 4
        private const val OTHER_VOICE_FILE_MESSAGE = 5
        private const val MY_IMAGE_FILE_MESSAGE = 6
        private const val OTHER_IMAGE_FILE_MESSAGE = 7
        private const val MY_INTERACTIVE_MESSAGE = 8
        private const val OTHER_INTERACTIVE_MESSAGE = 9
    }

    interface OnItemClickListener {
        fun onMessageItemClick(message: ChatMessage, view: View)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(message: ChatMessage, view: View)
    }

    interface OnVoiceMessageTouchListener {
        fun onItemTouchListener(event: MotionEvent)
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    fun setItemLongClickListener(listener: OnItemLongClickListener) {
        itemLongClickListener = listener
    }

    fun setReplyMessageClickListener(listener: OnItemClickListener) {
        replyMessageClickListener = listener
    }

    fun setVoiceMessageListener(listener: OnVoiceMessageTouchListener) {
        voiceMessageTouchListener = listener
    }

    override fun getItemCount(): Int = messagesList.size

    /**
     * With no current user, every message counts as another member's.
     */
    override fun getItemViewType(position: Int): Int {
        val message = messagesList[position]
        val isMine = message.senderId == currentUser?.id
        // Any content type not listed here uses the plain text rows.
        return when (message.contentType) {
            MessageContentType.LOCATION -> if (isMine) MY_USER_LOCATION_MESSAGE else OTHER_USER_LOCATION_MESSAGE
            MessageContentType.VOICE -> if (isMine) MY_VOICE_FILE_MESSAGE else OTHER_VOICE_FILE_MESSAGE
            MessageContentType.IMAGE -> if (isMine) MY_IMAGE_FILE_MESSAGE else OTHER_IMAGE_FILE_MESSAGE
            MessageContentType.INTERACTIVE -> if (isMine) MY_INTERACTIVE_MESSAGE else OTHER_INTERACTIVE_MESSAGE
            else -> if (isMine) MY_USER_MESSAGE else OTHER_USER_MESSAGE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = parent.context.inflater
        // else also catches OTHER_USER_MESSAGE and any unknown view type.
        return when (viewType) {
            MY_USER_LOCATION_MESSAGE -> MyUserLocationMessageHolder(ListItemGroupLocationMeBinding.inflate(inflater, parent, false))
            OTHER_USER_LOCATION_MESSAGE -> OtherUserLocationMessageHolder(ListItemGroupLocationUserOtherBinding.inflate(inflater, parent, false))
            MY_VOICE_FILE_MESSAGE -> MyVoiceFileMessageHolder(ListItemGroupChatVoiceMeBinding.inflate(inflater, parent, false))
            OTHER_VOICE_FILE_MESSAGE -> OtherVoiceFileMessageHolder(ListItemGroupChatVoiceOtherBinding.inflate(inflater, parent, false))
            MY_IMAGE_FILE_MESSAGE -> MyImageFileMessageHolder(ListItemGroupChatFileImageMeBinding.inflate(inflater, parent, false))
            OTHER_IMAGE_FILE_MESSAGE -> OtherImageFileMessageHolder(ListItemGroupChatFileImageOtherBinding.inflate(inflater, parent, false))
            MY_INTERACTIVE_MESSAGE -> MyInteractiveMessageHolder(ListItemGroupChatMessageInteractiveMeBinding.inflate(inflater, parent, false))
            OTHER_INTERACTIVE_MESSAGE -> OtherInteractiveMessageHolder(ListItemGroupChatMessageInteractiveOtherBinding.inflate(inflater, parent, false))
            MY_USER_MESSAGE -> MyUserMessageHolder(ListItemGroupChatUserMeBinding.inflate(inflater, parent, false))
            else -> OtherUserMessageHolder(ListItemGroupChatUserOtherBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Example: with 3 messages, position 2, the oldest, always gets a header, and position 0
        // gets one only when its day differs from that of position 1.
        val message = messagesList[position]
        // The date header shows above the oldest message of each day; the older message is the
        // next position.
        val showDate = position == messagesList.size - 1 ||
                !DateUtils.hasSameDate(message.createdAt, messagesList[position + 1].createdAt)
        // Null when the sender is not in circleUsers; names then fall back to a numbered label.
        val sender = circleUsers.find { it.id == message.senderId }
        // A failure while binding one row is logged, and that row may keep part of what it showed
        // before.
        try {
            when (holder) {
                is MyUserMessageHolder -> with(holder.binding) {
                    textGroupChatMessage.text = message.body
                    bindCommon(message, position, root, textGroupChatTime, overlayView, repliedMessageParentView, groupChatReadReceiptImageView)
                    bindDate(showDate, myUserTextGroupChatDateParentView) { bindMyUserMessageDate(holder, message) }
                }
                is OtherUserMessageHolder -> with(holder.binding) {
                    textGroupChatMessage.text = message.body
                    bindCommon(message, position, root, textGroupChatTime, overlayView, repliedMessageParentView, null)
                    bindDate(showDate, otherUserTextGroupChatDateParentView) { holder.setMessageDate(message) }
                    bindSender(message, sender, textGroupChatNickname, imageGroupChatProfile) { holder.setGroupChatAvatar(sender) }
                }
                is MyUserLocationMessageHolder -> with(holder.binding) {
                    // The map callback reads message, so it is set before the map is started.
                    holder.message = message
                    bindCommon(message, position, root, textGroupChatTime, overlayView, repliedMessageParentView, groupChatReadReceiptImageView)
                    bindDate(showDate, myUserLocationGroupChatDateParentView) { bindMyUserLocationMessageDate(holder, message) }
                    holder.startMapView()
                }
                is OtherUserLocationMessageHolder -> with(holder.binding) {
                    holder.message = message
                    bindCommon(message, position, root, textGroupChatTime, overlayView, repliedMessageParentView, null)
                    bindDate(showDate, otherUserLocationGroupChatDateParentView) { holder.setMessageDate(message) }
                    bindSender(message, sender, textGroupChatNickname, imageGroupChatProfile) { holder.setGroupChatAvatar(sender) }
                    holder.showMap()
                }
                is MyVoiceFileMessageHolder -> with(holder.binding) {
                    bindCommon(message, position, root, textGroupChatTime, overlayView, repliedMessageParentView, groupChatReadReceiptImageView)
                    bindDate(showDate, myUserImageGroupChatDateParentView) { bindMyVoiceFileMessageDate(holder, message) }
                    bindVoiceMessage(message, playPauseButton, seekBar, messageDuration, progressBar)
                }
                is OtherVoiceFileMessageHolder -> with(holder.binding) {
                    bindCommon(message, position, root, textGroupChatTime, overlayView, repliedMessageParentView, null)
                    bindDate(showDate, otherUserImageGroupChatDateParentView) { holder.setMessageDate(message) }
                    bindSender(message, sender, textGroupChatNickname, imageGroupChatProfile) { holder.setGroupChatAvatar(sender) }
                    bindVoiceMessage(message, playPauseButton, seekBar, messageDuration, progressBar)
                }
                is MyImageFileMessageHolder -> with(holder.binding) {
                    bindCommon(message, position, root, textGroupChatTime, overlayView, repliedMessageParentView, groupChatReadReceiptImageView)
                    bindDate(showDate, myUserImageGroupChatDateParentView) { bindMyImageFileMessageDate(holder, message) }
                    // The image is uploaded before it is sent, so the progress shows while sending.
                    if (message.messageState == MessageState.SENDING) circleProgress.show() else circleProgress.hide()
                    setChatImageToView(imageGroupChatFileThumbnail, message)
                }
                is OtherImageFileMessageHolder -> with(holder.binding) {
                    bindCommon(message, position, root, textGroupChatTime, overlayView, repliedMessageParentView, null)
                    bindDate(showDate, otherUserImageGroupChatDateParentView) { bindOtherImageFileMessageDate(holder, message) }
                    bindSender(message, sender, textGroupChatNickname, imageGroupChatProfile) {
                        // bindOtherImageFileAvatar needs a sender, so a sender who is not in
                        // circleUsers gets no avatar update.
                        bindOtherImageFileAvatar(holder, sender ?: return@bindSender)
                    }
                    setChatImageToView(imageGroupChatFileThumbnail, message)
                }
                is MyInteractiveMessageHolder -> with(holder.binding) {
                    textGroupChatMessage.text = getInteractiveMessageText(message)
                    bindCommon(message, position, root, textGroupChatTime, overlayView, repliedMessageParentView, groupChatReadReceiptImageView)
                    bindDate(showDate, myUserTextGroupChatDateParentView) { bindMyInteractiveMessageDate(holder, message) }
                }
                is OtherInteractiveMessageHolder -> with(holder.binding) {
                    textGroupChatMessage.text = getInteractiveMessageText(message)
                    bindCommon(message, position, root, textGroupChatTime, overlayView, repliedMessageParentView, null)
                    bindDate(showDate, otherUserTextGroupChatDateParentView) { bindOtherInteractiveMessageDate(holder, message) }
                    bindSender(message, sender, textGroupChatNickname, imageGroupChatProfile) { holder.setGroupChatAvatar(sender) }
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Time, read receipt, highlight, reply preview and the click listeners every row has.
     */
    private fun bindCommon(
        message: ChatMessage,
        position: Int,
        root: View,
        timeTextView: TextView,
        overlayView: View,
        repliedMessageParentView: RelativeLayout,
        readReceiptImageView: ImageView?
    ) {
        timeTextView.text = DateUtils.formatToPreferredTimeSystem(message.createdAt)
        // Other members' rows pass null and show no receipt.
        readReceiptImageView?.setImageDrawable(message.getMessageStateDrawable())
        // The highlight shows only once. The position is reset before the overlay shows, so a
        // later rebind does not flash again, and the overlay hides after 1000 ms.
        if (position == showHighlightPosition) {
            showHighlightPosition = -1
            overlayView.show()
            Do.onMain(Runnable { overlayView.hide() }, 1000)
        } else {
            overlayView.hide()
        }
        // Listeners are set again on every bind because a holder is reused for other messages.
        bindRepliedMessage(message, repliedMessageParentView)
        root.setOnClickListener { itemClickListener?.onMessageItemClick(message, it) }
        root.setOnLongClickListener {
            itemLongClickListener?.onItemLongClick(message, it)
            true
        }
    }

    /**
     * The header's visibility is set at once. Its text comes from bind in the fragment's scope, so
     * it fills in after this function returns.
     */
    private fun bindDate(showDate: Boolean, dateParentView: View, bind: suspend () -> Unit) {
        if (showDate) {
            dateParentView.show()
            fragment.launch { bind() }
        } else {
            dateParentView.hide()
        }
    }

    /**
     * Name and avatar of the sender are shown in circle chats only.
     */
    private fun bindSender(
        message: ChatMessage,
        sender: User?,
        nicknameTextView: TextView,
        avatarView: View,
        bindAvatar: suspend () -> Unit
    ) {
        // The views are shown again explicitly because a reused holder may have hidden them for a
        // one-to-one chat.
        if (fragment.isOneToOneGroup) {
            nicknameTextView.hide()
            avatarView.hide()
            return
        }
        nicknameTextView.show()
        avatarView.show()
        nicknameTextView.text = getSenderName(message, sender)
        // A member without a color keeps whatever text color the reused row had.
        usersColorsMap[message.senderId]?.let { nicknameTextView.setTextColor(Resources.getColor(it)) }
        // The avatar loads in the fragment's scope, after the name and color are set.
        fragment.launch { bindAvatar() }
    }

    /**
     * Example: an unknown sender whose id starts "abcdef" shows the user label followed by "
     * #abcd"; an id shorter than four characters is used whole.
     */
    private fun getSenderName(message: ChatMessage, sender: User?): String =
        sender?.fullName ?: "${Resources.getString(R.string.user)} #${message.senderId.take(4)}"

    /**
     * Interactive messages are sent with the enum name as body.
     */
    private fun getInteractiveMessageText(message: ChatMessage): String =
        try {
            // The body is uppercased first, so a lowercase name still matches. A name that matches
            // no entry throws and falls back to the generic alert text.
            InteractiveMessage.valueOf(message.body.uppercase()).body
        } catch (e: Exception) {
            Resources.getString(R.string.new_interactive_message_alert)
        }

    /**
     * Shows the message this one replies to; a tap on it goes to the reply click listener.
     */
    private fun bindRepliedMessage(message: ChatMessage, parentView: RelativeLayout) {
        // A holder used before for a location reply still holds a MapView, so it is paused and
        // destroyed before the old views are removed.
        destroyMapViews(parentView)
        parentView.removeAllViews()
        // An id that is not found in messagesList hides the preview.
        val repliedMessage = message.repliedMessageId?.let { id -> messagesList.find { it.id == id } }
        if (repliedMessage == null) {
            parentView.hide()
            return
        }
        val inflater = activity.inflater
        val nameTextView: TextView
        val lineView: View
        val view: View
        when (repliedMessage.contentType) {
            MessageContentType.IMAGE -> {
                val binding = ImageRepliedMessageLayoutBinding.inflate(inflater, parentView, false)
                binding.messageTextView.text = Resources.getString(R.string.image_with_emoji)
                setChatImageToView(binding.repliedImageView, repliedMessage)
                nameTextView = binding.nameTextView
                lineView = binding.lineView
                view = binding.root
            }
            MessageContentType.LOCATION -> {
                val binding = LocationRepliedMessageLayoutBinding.inflate(inflater, parentView, false)
                binding.messageTextView.text = Resources.getString(R.string.location_with_emoji)
                // A MapView outside a map fragment needs its lifecycle calls made by hand. The
                // onCreate and onResume made here are matched by destroyMapViews on the next bind
                // of this row.
                binding.myMapView.apply {
                    onCreate(null)
                    onResume()
                    // The preview map is static: all gestures are off, and only the camera moves
                    // to the location at zoom 13.
                    getMapAsync { googleMap ->
                        googleMap.uiSettings.setAllGesturesEnabled(false)
                        getLatLng(repliedMessage)?.let { googleMap.moveCameraWithZoom(it, 13f) }
                    }
                }
                nameTextView = binding.nameTextView
                lineView = binding.lineView
                view = binding.root
            }
            MessageContentType.VOICE -> {
                val binding = VoiceRepliedMessageLayoutBinding.inflate(inflater, parentView, false)
                binding.messageTextView.text = Resources.getString(R.string.voice_message_with_emoji)
                nameTextView = binding.nameTextView
                lineView = binding.lineView
                view = binding.root
            }
            else -> {
                val binding = TextRepliedMessageLayoutBinding.inflate(inflater, parentView, false)
                binding.messageTextView.text =
                    if (repliedMessage.contentType == MessageContentType.INTERACTIVE) getInteractiveMessageText(repliedMessage)
                    else repliedMessage.body
                nameTextView = binding.nameTextView
                lineView = binding.lineView
                view = binding.root
            }
        }
        if (repliedMessage.senderId == currentUser?.id) {
            nameTextView.text = Resources.getString(R.string.you)
        } else {
            nameTextView.text = getSenderName(repliedMessage, circleUsers.find { it.id == repliedMessage.senderId })
        }
        // The current user's name and line use the primary color. Other members use their assigned
        // color, and a member without one gets white in dark mode and black otherwise.
        val color = if (repliedMessage.senderId == currentUser?.id) R.color.colorPrimary
        else usersColorsMap[repliedMessage.senderId] ?: if (isDarkMode) R.color.colorWhite else R.color.colorBlack
        nameTextView.setTextColor(Resources.getColor(color))
        lineView.setBackgroundColor(Resources.getColor(color))
        // The listener receives the row's own message, not the replied one.
        view.setOnClick { replyMessageClickListener?.onMessageItemClick(message, it) }
        parentView.addView(view)
        parentView.show()
    }

    /**
     * Walks the whole view tree depth-first, so nested map views are released too.
     */
    private fun destroyMapViews(view: View) {
        if (view is MapView) {
            view.onPause()
            view.onDestroy()
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) destroyMapViews(view.getChildAt(i))
        }
    }

    /**
     * Location messages have the body "latitude,longitude".
     */
    private fun getLatLng(message: ChatMessage): LatLng? =
        try {
            // Destructuring takes the first two parts and ignores any further ones. A body with
            // fewer than two parts, or with a part that is not a number, throws and gives null.
            // Example: "52.5,13.4" gives LatLng(52.5, 13.4), and "52.5" gives null.
            val (lat, lng) = message.body.split(",")
            LatLng(lat.toDouble(), lng.toDouble())
        } catch (e: Exception) {
            null
        }

    /**
     * A new LoadChatImage is made on each call, so every bind starts its own load into the view.
     */
    fun setChatImageToView(imageView: ImageView, message: ChatMessage) {
        fragment.launch {
            LoadChatImage(message, imageView).load()
        }
    }

    //region Voice messages

    private fun bindVoiceMessage(
        message: ChatMessage,
        playPauseButton: ImageView,
        seekBar: SeekBar,
        messageDuration: TextView,
        progressBar: ProgressBar
    ) {
        // Hidden on every bind; playVoiceMessage shows it only while a tapped message loads.
        progressBar.hide()
        // A row counts as playing while the player exists for its message, even when it is paused.
        val isPlayingMessage = playingMessageId == message.id && mediaPlayer != null
        if (isPlayingMessage) {
            // The row was rebound while its message plays: the controls follow the player again.
            playingPlayPauseButton = playPauseButton
            playingSeekBar = seekBar
            playPauseButton.setImageResource(if (mediaPlayer?.isPlaying == true) R.drawable.ic_pause_24 else R.drawable.ic_play_24)
            // Progress updates start again only when the audio is actually playing; a paused
            // message gets its pause state back but no updates.
            mediaPlayer?.takeIf { it.isPlaying }?.let {
                seekBar.max = it.duration
                updateSeekBar(seekBar, it, messageDuration)
            }
        } else {
            // A reused row whose seek bar was receiving another message's updates stops them, so
            // that message's ticks no longer move this row's bar.
            if (seekBar === playingSeekBar) audioUpdateHandler?.removeCallbacksAndMessages(null)
            playPauseButton.setImageResource(R.drawable.ic_play_24)
            seekBar.progress = 0
            messageDuration.text = DateUtils.formatTime(0)
        }
        // Touches go to the listener, and returning false still lets the seek bar handle the drag
        // itself.
        seekBar.setOnTouchListener { _, event ->
            voiceMessageTouchListener?.onItemTouchListener(event)
            false
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only a user's drag on the message that owns the player seeks; the progress set
                // by updateSeekBar has fromUser false.
                if (fromUser && playingMessageId == message.id) {
                    try {
                        mediaPlayer?.seekTo(progress)
                        messageDuration.text = DateUtils.formatTime(progress)
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        playPauseButton.setOnClick {
            val player = mediaPlayer
            // A tap on the owning row toggles pause and resume without loading the audio again.
            if (playingMessageId == message.id && player != null) {
                if (player.isPlaying) {
                    pauseMediaPlayer()
                } else {
                    player.start()
                    playPauseButton.setImageResource(R.drawable.ic_pause_24)
                    updateSeekBar(seekBar, player, messageDuration)
                }
                return@setOnClick
            }
            // A tap on any other row starts that message from the beginning and stops whatever was
            // playing.
            playVoiceMessage(message, playPauseButton, seekBar, messageDuration, progressBar)
        }
    }

    private fun playVoiceMessage(
        message: ChatMessage,
        playPauseButton: ImageView,
        seekBar: SeekBar,
        messageDuration: TextView,
        progressBar: ProgressBar
    ) {
        // Another message may be playing: its controls go back to play at zero.
        val previousPlayPauseButton = playingPlayPauseButton
        val previousSeekBar = playingSeekBar
        // Release clears the playing fields, so the previous controls are saved above before it
        // runs.
        releaseMediaPlayer()
        if (previousPlayPauseButton != null && previousSeekBar != null) {
            fragment.launch { InitAudioReset(previousPlayPauseButton, previousSeekBar).reset() }
        }
        // The new row owns the player from here on, before its source is fetched.
        playingMessageId = message.id
        playingPlayPauseButton = playPauseButton
        playingSeekBar = seekBar
        fragment.launch {
            try {
                progressBar.show()
                val source = getVoiceMessageSource(message)
                // If another message was tapped while the source was being fetched, this load is
                // abandoned.
                if (playingMessageId != message.id) {
                    progressBar.hide()
                    return@launch
                }
                // Two quick taps on the same message start two loads; whichever finishes second
                // finds the player already made and stops.
                if (mediaPlayer != null) return@launch
                // Without a source, release resets the ownership fields, so the next tap starts
                // over.
                if (source == null) {
                    progressBar.hide()
                    releaseMediaPlayer()
                    return@launch
                }
                // prepareAsync returns at once. Playback, the seek bar maximum and the pause icon
                // are set only in the prepared callback.
                mediaPlayer = MediaPlayer().apply {
                    setDataSource(source)
                    setOnPreparedListener { player ->
                        progressBar.hide()
                        seekBar.max = player.duration
                        player.start()
                        playPauseButton.setImageResource(R.drawable.ic_pause_24)
                        updateSeekBar(seekBar, player, messageDuration)
                    }
                    // The player is kept after completion, so the next tap on the same row resumes
                    // it with start(), which replays from the beginning.
                    setOnCompletionListener {
                        fragment.launch { UpdateAudioReset(playPauseButton, seekBar).reset() }
                    }
                    prepareAsync()
                }
            } catch (e: Exception) {
                // If setDataSource or prepareAsync throws, mediaPlayer is not assigned, so a later
                // tap on the row loads the audio again.
                Logger.error(e)
                progressBar.hide()
            }
        }
    }

    /**
     * A received voice message is stored as a file; otherwise it is played from its URL, which
     * the body holds after the file name once resolved.
     */
    private suspend fun getVoiceMessageSource(message: ChatMessage): String? {
        // A stored file takes precedence over any network source.
        message.fileName?.let { fileName ->
            val file = File(app.filesDir, fileName)
            if (file.exists()) return file.absolutePath
        }
        // Example: a body "clip.m4a,<url>" returns the part after the last comma; a body
        // "clip.m4a" alone is resolved through PicturesApiClient.
        val bodySplit = message.body.split(",")
        if (bodySplit.size > 1) return bodySplit.last()
        val fileName = bodySplit.firstOrNull() ?: return null
        // Group chat attachments need the current circle; without one the message has no source.
        return if (message.type == Message.Type.groupchat)
            PicturesApiClient.getCircleAttachmentFileUrl(message.senderId, currentCircle?.id ?: return null, fileName)
        else
            PicturesApiClient.getUserAttachmentFileUrl(message.senderId, fileName)
    }

    /**
     * Reschedules itself every 500 ms while the audio plays. Each tick first removes the pending
     * callbacks and replaces the shared handler, so only one chain runs at a time.
     */
    private fun updateSeekBar(seekBar: SeekBar, mediaPlayer: MediaPlayer, timeTextView: TextView) {
        try {
            seekBar.progress = mediaPlayer.currentPosition
            timeTextView.text = DateUtils.formatTime(mediaPlayer.currentPosition)
            // Once playback pauses or completes, the chain ends after this last update.
            if (mediaPlayer.isPlaying) {
                audioUpdateHandler?.removeCallbacksAndMessages(null)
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

    /**
     * Keeps the player and its owning row, so the next tap on that row resumes playback.
     */
    fun pauseMediaPlayer() {
        audioUpdateHandler?.removeCallbacksAndMessages(null)
        if (mediaPlayer?.isPlaying == true) mediaPlayer?.pause()
        playingPlayPauseButton?.setImageResource(R.drawable.ic_play_24)
    }

    /**
     * Resets every playing field; rows bound afterwards show the idle controls.
     */
    fun releaseMediaPlayer() {
        audioUpdateHandler?.removeCallbacksAndMessages(null)
        audioUpdateHandler = null
        mediaPlayer?.release()
        mediaPlayer = null
        playingMessageId = null
        playingPlayPauseButton = null
        playingSeekBar = null
    }

    //endregion

    //region Holders

    inner class MyUserMessageHolder(val binding: ListItemGroupChatUserMeBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class OtherUserMessageHolder(val binding: ListItemGroupChatUserOtherBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class MyUserLocationMessageHolder(val binding: ListItemGroupLocationMeBinding) :
        RecyclerView.ViewHolder(binding.root), OnMapReadyCallback {
        val mapView: MapView = binding.myMapView
        var message: ChatMessage? = null

        /**
         * Draws nothing while no message has been bound to the holder.
         */
        override fun onMapReady(googleMap: GoogleMap) {
            showLocation(googleMap, message ?: return, mapView)
        }
    }

    inner class OtherUserLocationMessageHolder(val binding: ListItemGroupLocationUserOtherBinding) :
        RecyclerView.ViewHolder(binding.root), OnMapReadyCallback {
        val mapView: MapView = binding.mapView
        var message: ChatMessage? = null

        override fun onMapReady(googleMap: GoogleMap) {
            showLocation(googleMap, message ?: return, mapView)
        }
    }

    private fun showLocation(googleMap: GoogleMap, message: ChatMessage, mapView: MapView) {
        googleMap.uiSettings.setAllGesturesEnabled(false)
        // clear removes the marker of the message this reused map showed before.
        googleMap.clear()
        getLatLng(message)?.let {
            googleMap.addMarker(MarkerOptions().position(it))
            googleMap.moveCameraWithZoom(it, 13f)
        }
        // The map takes the touches of its row, so its clicks open the location as a row click.
        googleMap.setOnMapClickListener { itemClickListener?.onMessageItemClick(message, mapView) }
        googleMap.setOnMapLongClickListener { itemLongClickListener?.onItemLongClick(message, mapView) }
    }

    inner class MyVoiceFileMessageHolder(val binding: ListItemGroupChatVoiceMeBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class OtherVoiceFileMessageHolder(val binding: ListItemGroupChatVoiceOtherBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class MyImageFileMessageHolder(val binding: ListItemGroupChatFileImageMeBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class OtherImageFileMessageHolder(val binding: ListItemGroupChatFileImageOtherBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class MyInteractiveMessageHolder(val binding: ListItemGroupChatMessageInteractiveMeBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class OtherInteractiveMessageHolder(val binding: ListItemGroupChatMessageInteractiveOtherBinding) :
        RecyclerView.ViewHolder(binding.root)

    //endregion
}
