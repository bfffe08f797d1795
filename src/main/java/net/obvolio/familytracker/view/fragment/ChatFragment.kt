/*
 * Runs the chat screen for one group: it reads the group id and one-to-one flag from its
 * arguments, loads the group and the members' colors, and feeds every emission of
 * ChatsManager.getGroupMessages into a ChatAdapter shown in a reversed list. On resume it connects
 * XMPPManager and registers listeners for chat history, incoming messages, seen receipts, chat
 * states and presence, and onPause removes several of them again. Text, gallery or camera images,
 * location, interactive and voice messages each have their own send path, and image sends attach
 * the id of repliedMessage when a reply is open. Voice is captured as raw PCM into audioData by a
 * background loop that runs while isRecording is true, while a main-thread runnable updates the
 * duration label. The fragment is its own CoroutineScope on the main dispatcher, tied to job,
 * which onDestroy cancels.
 */
package net.obvolio.familytracker.view.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.capybaralabs.swipetoreply.SwipeController
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.HashMap
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.ChatGroup
import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.data.database.entity.MessageState
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.InteractiveMessage
import net.obvolio.familytracker.app.enums.MediaContentType
import net.obvolio.familytracker.app.enums.MemberColorIcon
import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentChatBinding
import net.obvolio.familytracker.databinding.ImageRepliedMessageInputBinding
import net.obvolio.familytracker.databinding.LocationRepliedMessageInputBinding
import net.obvolio.familytracker.databinding.TextRepliedMessageInputBinding
import net.obvolio.familytracker.databinding.VoiceRepliedMessageInputBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.hideKeyboard
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.extension.openAppSettings
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.toByteArray
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.util.ViewUtils
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.BaseActivity
import net.obvolio.familytracker.view.adapter.ChatAdapter
import net.obvolio.familytracker.view.adapter.InteractiveMessagesAdapter
import net.obvolio.familytracker.view.manager.CircleMembersColorsManager
import net.obvolio.familytracker.view.manager.MapManager
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smackx.chatstates.ChatState

/**
 * One instance keeps one view binding for its whole life, so the fields below hold chat, reply and
 * recording state across view recreation. Coroutines started with a bare launch run on the main
 * thread under job. Those started with lifecycleScope or app.launch run in other scopes.
 */
class ChatFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    /**
     * Inflated by the first onCreateView and then reused, so every method that touches a view must
     * run after that first call.
     */
    lateinit var _binding: FragmentChatBinding

    // Audio
    internal var mediaPlayer: MediaPlayer? = null
    var tempVoiceFile: File? = null
    /**
     * Created lazily on the main looper by afterTextChanged. Each edit clears its pending
     * callbacks and posts a fresh TypingStateRunnable, so that runnable fires only after a full 3
     * seconds without edits.
     */
    internal var pausedTypingHandle: Handler? = null
    lateinit var chatAdapter: ChatAdapter
    var location: LatLng? = null

    /**
     * Set by onReplyMessage only when a reply preview was built, and cleared by
     * hideReplyMessageView. Both sendImage overloads pass its id as the replied message id.
     */
    var repliedMessage: ChatMessage? = null

    /**
     * Runs updateTimeRunnable during a recording. startRecording replaces it with a fresh
     * main-looper handler, and stopRecording removes the runnable and sets it to null.
     */
    private var handler: Handler? = null

    /**
     * startTime is taken when a recording begins. seconds holds the whole seconds elapsed as of
     * the last tick, so the send-voice button ignores taps until at least one tick has seen 1000
     * ms pass.
     */
    private var startTime: Long = 0
    private var seconds: Long = 0

    //region Permissions
    private val requestCameraPermission: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            try {
                // Clicking the camera button again reruns its listener, which now sees the
                // permission and launches the capture intent.
                if (isGranted) {
                    _binding.bottomSheetLayout.cameraButtonParentView.performClick()
                } else {
                    // On denial, a dialog offers a settings button that closes the dialog and
                    // opens the app's settings, plus a cancel button. Any exception in this
                    // callback, such as requireContext failing once the fragment is detached, is
                    // dropped without logging.
                    DialogManager.show(
                        requireContext(),
                        R.string.camera_permission_title,
                        R.string.camera_permission_needed,
                        R.string.settings,
                        {
                            it.dismiss()
                            openAppSettings()
                        },
                        R.string.cancel
                    )
                }
            } catch (e: Exception) {
            }
        }

    /**
     * The map of requested permissions to grant results is handed to
     * LocationPermissionResultHandler inside a coroutine on this fragment's main-thread scope.
     */
    internal val locationPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            launch {
                LocationPermissionResultHandler(it, this@ChatFragment)()
            }
        }

    /**
     * Launcher for picking an image from the gallery with the system photo picker.
     */
    private var getImageFromGalleryLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    /**
     * Receives the result of ACTION_IMAGE_CAPTURE. It is launched without an output URI, so the
     * picture comes back as a Bitmap in the "data" extra.
     */
    private var getImageFromCameraLauncher: ActivityResultLauncher<Intent>? = null

    // Recording
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>

    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        // All launchers are registered here, before the fragment is started, because
        // registerForActivityResult must be called before the STARTED state.
        super.onCreate(savedInstanceState)

        // A null uri means the user left the picker without choosing, and nothing is sent then.
        getImageFromGalleryLauncher =
            registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
                if (uri != null) {
                    sendImage(uri)
                }
            }
        getImageFromCameraLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val extras = result.data?.extras
                // From API 33 the typed getParcelable overload is used, and older versions use the
                // untyped one. When there is no bitmap, for example after the camera was
                // cancelled, the callback returns without sending.
                val imageBitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    extras?.getParcelable("data", Bitmap::class.java)
                } else {
                    extras?.getParcelable<Bitmap>("data")
                } ?: return@registerForActivityResult
                sendImage(imageBitmap)
            }
        // The send button only calls startRecording when the microphone permission is already
        // held. Otherwise it launches this request, and a grant starts the recording from here.
        requestPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    startRecording()
                } else {
                    DialogManager.show(
                        requireContext(),
                        R.string.microphone_access_required_title,
                        R.string.microphone_access_required_description,
                        R.string.settings,
                        {
                            it.dismiss()
                            openAppSettings()
                        },
                        R.string.cancel
                    )
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding is inflated, and initializeView and initializeListener run, only on the
        // first call or after viewDestroyed was set. Any other call returns the kept root, first
        // removing it from its old parent, because a view that still has a parent cannot be added
        // to a new container.
        if (!::_binding.isInitialized || viewDestroyed) {
            _binding = FragmentChatBinding.inflate(layoutInflater)
            initializeView()
            initializeListener()
        } else {
            // Reuse the kept view: detach it from its previous parent first
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Resize mode shrinks the window above the soft keyboard, so the input row and the end of
        // the list stay visible while typing.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onViewCreated(view, savedInstanceState)

        // Log chat screen view
        FirebaseAppEventsManager.AppEvent.logChatScreenShowed()
    }

    /**
     * Read by afterTextChanged, which starts ComposingStateUpdater only while this is false and
     * the text is not empty. onPause resets it to false.
     */
    internal var isTyping = false

    private val job = Job()

    /**
     * Dispatchers.Main plus job: a bare launch in this class runs on the main thread and is
     * cancelled when onDestroy cancels job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Users of the current circle, filled in initializeView. They are handed to ChatAdapter and
     * used by onReplyMessage to find a sender's full name.
     */
    private var circleUsers: List<User> = listOf()

    /**
     * Members of the current circle, used only to build the color map in initializeView.
     */
    private var circleMembers: List<CircleMember> = listOf()

    /**
     * Assigned in initializeView's coroutine. If getGroupById returns null, that coroutine returns
     * before setting it, and the adapter and list are not set up either.
     */
    lateinit var group: ChatGroup

    /**
     * Read from the arguments under ARG_GROUP_ID, and used for notifications, seen states, typing
     * updates and last-message refreshes.
     */
    internal lateinit var groupId: String

    /**
     * Set only for one-to-one groups, from the group id. The presence counter, onPause's typing
     * update and the online label all depend on it.
     */
    internal var chatWithUserId: String? = null
    var isOneToOneGroup = false

    /**
     * Created on the main thread in onResume for one-to-one chats only, and cancelled and cleared
     * in onPause.
     */
    private var updatingPresenceStateCounter: CountDownTimer? = null

    //region Voice Message
    private var audioRecord: AudioRecord? = null

    /**
     * Raw 16-bit mono PCM appended by the recording loop and reset at each new recording. At 44100
     * Hz, one second adds 44100 × 2 = 88200 bytes.
     */
    val audioData = ByteArrayOutputStream()

    /**
     * Sample rate in Hz, passed together with the mono channel mask and 16-bit PCM encoding to
     * both getMinBufferSize and the AudioRecord constructor, so the buffer size matches the
     * recorder's settings.
     */
    internal val rate = 44100
    private val channelConfig = AudioFormat.CHANNEL_IN_MONO
    private val audioFormat = AudioFormat.ENCODING_PCM_16BIT

    private val bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat)

    /**
     * Written on the main thread by startRecording and stopRecording, and read by the recording
     * loop on Dispatchers.IO. Volatile makes the false written by stopRecording visible to that
     * loop so it ends.
     */
    @Volatile
    private var isRecording = false

    /**
     * Taken from the bottom sheet in initializeView. It is set to expanded there, and a drag
     * forces it back to expanded.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>

    //endregion

    private var messageReceivedListener: XMPPManager.MessageReceivedListener? = null
    /**
     * Set in onDestroy, and makes a later onCreateView inflate a fresh binding instead of reusing
     * the old one.
     */
    private var viewDestroyed = false
    /**
     * Schedules seek bar refreshes every 500 ms while preview playback runs. pauseAudio and
     * releaseMediaPlayer clear it so no refresh outlives playback.
     */
    private var audioUpdateHandler: Handler? = null

    /**
     * Maps user id to color resource id. It is filled in initializeView before this same map
     * instance is handed to ChatAdapter, and read by updateReplyMessageInputView.
     */
    private var usersColorsMap = HashMap<String, Int>()

    /**
     * Reposts itself every 1000 ms through handler. It stops when stopRecording removes it, or
     * when handler is already null at the repost.
     */
    private val updateTimeRunnable: Runnable = object : Runnable {
        override fun run() {
            // Uses wall-clock time from startTime rather than counting ticks, so late ticks do not
            // make the label drift.
            val currentTime = System.currentTimeMillis()
            val elapsedTime = currentTime - startTime
            seconds = elapsedTime / 1000
            val minutes = (elapsedTime / (1000 * 60)) % 60
            // Elapsed time is split into minutes and seconds, each wrapped at 60; e.g. 125000 ms
            // gives "02:05". The total seconds are stored in the field for use elsewhere.
            _binding.voiceMessageDurationTextView.text = String.format(
                Locale.ROOT, "%02d:%02d", minutes, seconds % 60
            )
            // Pause the recording once six minutes have passed
            if (minutes == 6L) {
                // The pause listener calls stopRecording, which sets handler to null, so the
                // repost below does nothing and the timer ends here. minutes equals 6 for elapsed
                // times from 360000 to 419999 ms.
                _binding.pauseImageView.performClick()
            }
            handler?.postDelayed(this, 1000)
        }
    }

    /**
     * The public KEY_ constants are the argument names callers use. The private ARG_ constants
     * hold the same group id and one-to-one strings and are what initializeView reads.
     */
    companion object {
        const val KEY_GROUP_ID = "groupId"
        const val KEY_CIRCLE_ID = "circleId"
        const val KEY_IS_ONE_TO_ONE_GROUP = "oneToOneGroup"

        /**
         * Tick interval in milliseconds of the presence counter: one tick per minute.
         */
        private const val UPDATING_PRESENCE_STATE_COUNTER_INTERVAL = 60000L

        private const val ARG_GROUP_ID = "groupId"
        private const val ARG_IS_ONE_TO_ONE_GROUP = "oneToOneGroup"
    }

    /**
     * Marks this group as active and clears its notification, then connects and registers
     * listeners on app's scope. finishChatSetup runs in every case, including early returns and
     * errors.
     */
    override fun onResume() {
        super.onResume()

        // Without an attached activity nothing is set up and the send button stays disabled.
        val activity = activity ?: return
        ViewUtils.hideKeyBoardFromView(activity)
        // Tells XMPPManager that this group is the active one. onPause clears it again with null.
        XMPPManager.setActiveGroupId(groupId)

        try {
            // Drops the stored notification text and cancels the shown notification for this
            // group. A failure here is logged and does not stop the rest of the setup.
            Preferences.removeNotificationMessage(groupId)
            NotificationsManager.cancelNotification(
                NotificationsManager.getChatNotificationId(
                    groupId
                )
            )
        } catch (e: Exception) {
            Logger.error(e)
        }

        app.launch {
            try {
                // Registered before connecting, so a history completion that follows the connect
                // below reaches ChatHistoryListener.
                XMPPManager.addGettingChatHistoryCompletedListener(
                    ChatHistoryListener(this@ChatFragment))

                val isConnectedAndAuthenticated = XMPPManager.isConnectedAndAuthenticated

                // The progress bar is shown only when the session is not yet authenticated. The
                // switch to Main is needed because this block runs on app's scope.
                if (!isConnectedAndAuthenticated) {
                    withContext(Dispatchers.Main) {
                        showProgressBar()
                    }
                }

                val isConnected = XMPPManager.connect()

                // A failed connect while the network is up leads to one more attempt through
                // reconnectWithNetwork. With no network nothing more is tried here.
                if (!isConnected && NetworkUtils.isNetworkAvailable()) {
                    withContext(Dispatchers.Main) {
                        reconnectWithNetwork()
                    }
                }

                // Group chats only mark the other members' messages as seen and stop here. Chat
                // state, presence and seen-receipt handling apply to one-to-one chats only.
                if (!isOneToOneGroup) {
                    ChatsManager.setAllAnotherMessagesToSeen(groupId)
                    return@launch
                }

                // CountDownTimer delivers its ticks through a Handler, so it is built and started
                // on the main thread.
                Do.onMain {
                    initUpdatingPresenceStateCounter()
                }

                // Falls back to deriving the other user's id from the group id when chatWithUserId
                // was not set.
                val anotherUserId = chatWithUserId
                    ?: ChatsManager.getAnotherUserIdFromGroupId(groupId)

                // The active chat is set even when the id is null, and only then does the method
                // stop for a missing id.
                XMPPManager.setCurrentActiveChat(anotherUserId)
                anotherUserId ?: return@launch
                XMPPManager.setCurrentActiveChatState(ChatState.active, anotherUserId)

                messageReceivedListener = ChatStateChangedListener(anotherUserId)
                XMPPManager.addMessageReceiverListener(messageReceivedListener ?: return@launch)
                XMPPManager.addMessageSeenListener(ChatMessageSeenListener(this@ChatFragment))
                // A composing state from the other user shows "typing". Any other state from that
                // user shows "online". States from anyone else change nothing.
                XMPPManager.addChatStateListener { _, state, from ->
                    Do.onMain {
                        if (state == ChatState.composing &&
                            XMPPManager.getSenderIdFromServerMessage(from!!) == anotherUserId
                        ) {
                            _binding.presenceStateTextView.show()
                            _binding.presenceStateTextView.text =
                                Resources.getString(R.string.typing)

                        } else if (XMPPManager.getSenderIdFromServerMessage(from!!) == anotherUserId) {
                            _binding.presenceStateTextView.show()
                            _binding.presenceStateTextView.text = Resources.getString(R.string.online)
                        }
                    }
                }

                XMPPManager.addPresenceStateListener(ChatPresenceStateListener(this@ChatFragment))
                // Runs after the listeners are in place, so seen updates arriving during these
                // calls are handled.
                ChatsManager.setCurrentUserMessagesToSeenIfNeeded(groupId)
                ChatsManager.sendSeenReceiptIfNeeded(groupId)

            } catch (e: Exception) {
                Logger.error(e)
            } finally {
                // Runs after success, an early return or a caught exception alike, so the send
                // button is always enabled once setup ends.
                withContext(Dispatchers.Main) {
                    finishChatSetup()
                }
            }
        }
    }

    /**
     * Undoes onResume. A single try surrounds every step, so a failure skips all the steps after
     * it.
     */
    override fun onPause() {
        super.onPause()
        try {
            isTyping = false
            // Runs TypingStateRunnable at once instead of waiting for the 3-second pause, so the
            // other side learns that typing stopped when the screen is left.
            chatWithUserId?.let { userId ->
                // Tell the other side that typing has stopped
                TypingStateRunnable(this, userId).run()
            }

            XMPPManager.removeMessageReceiverListener()
            XMPPManager.removePresenceStateListener()
            XMPPManager.removeGettingChatHistoryCompletedListener()
            XMPPManager.setActiveGroupId(null)

            // Stops the minute ticks. onResume builds a new counter the next time.
            updatingPresenceStateCounter?.cancel()
            updatingPresenceStateCounter = null

            // Any running recording, preview playback and playback inside the list are stopped
            // before the screen goes away.
            stopRecording()
            pauseAudio()
            chatAdapter.pauseMediaPlayer()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Releases both media players before super.onDestroy, then marks the view for re-inflation and
     * cancels job, which ends the message collection and any other coroutine started with a bare
     * launch.
     */
    override fun onDestroy() {
        try {
            chatAdapter.releaseMediaPlayer()
            releaseMediaPlayer()
            tempVoiceFile = null
        } catch (e: Exception) {
            Logger.error(e)
        }

        super.onDestroy()
        viewDestroyed = true
        job.cancel()
    }

    /**
     * Returns true when the back press was handled here, and false to let the default back
     * handling run.
     */
    override fun onBackPressed(): Boolean {
        val previousFragment = previousFragment
        // Back from a chat opened from the main fragment goes to the home tab instead of popping
        // the back stack.
        if (previousFragment != null && previousFragment.tag == MainFragment.mainFragmentTag) {
            findNavController().navigate(R.id.bottomBarHome)
            return true
        }

        val bottomSheetView = _binding.bottomSheetLayout.root
        // With the attachment sheet open, back only closes the sheet and its overlay.
        if (bottomSheetView.visibility == View.VISIBLE) {
            _binding.bottomSheetLayout.root.hide()
            _binding.chatOverlayView.hide()
            return true
        }

        return false
    }

    /**
     * Runs once per binding. It sets icons and colors, reads the arguments, prepares the bottom
     * sheet and interactive row, and starts the coroutine that loads the group and its messages.
     */
    private fun initializeView() {
        // With voice messages enabled, the empty input shows the voice icon unrotated.
        // afterTextChanged switches it to the send icon once text is typed.
        if (RemoteConfigManager.voiceMessageFeatureEnabled) {
            _binding.sendMessageImageView
                .setImageResource(R.drawable.ic_voice)
            _binding.sendMessageImageView
                .rotation = 0.0f
        }

        val config = RemoteConfigManager.interactiveMessagesConfig
        // When interactive messages are enabled, the scroll-to-end arrow gets a 56 dp bottom
        // margin.
        if (config != null && config.isEnabled) {
            with(_binding.chatScrollingImageView) {
                val chatScrollingImageViewLayoutParams =
                    layoutParams as FrameLayout.LayoutParams
                chatScrollingImageViewLayoutParams.bottomMargin = 56.dpToPixels().toInt()
                layoutParams = chatScrollingImageViewLayoutParams
            }
        }
        if (isDarkMode()) {
            _binding.actionBarShadowImageView.hide()
        }
        _binding.chatScrollingImageView.setImageResource(R.drawable.ic_arrow_down_blue_24dp)
        // Member colors are resolved on Dispatchers.Default and stored on
        // CircleMembersColorsManager. The default is white in dark mode and black otherwise, and
        // the palette is only set while an activity is attached.
        launch(Dispatchers.Default) {
            CircleMembersColorsManager.defaultColors = ResourcesCompat.getColor(
                Resources.getResources(),
                if (isDarkMode()) {
                    R.color.colorWhite
                } else {
                    R.color.colorBlack
                },
                null
            )
            activity?.run {
                CircleMembersColorsManager.colorsList = arrayListOf(
                    ResourcesCompat.getColor(Resources.getResources(), R.color.green, null),
                    ResourcesCompat.getColor(Resources.getResources(), R.color.blue, null),
                    ResourcesCompat.getColor(Resources.getResources(), R.color.orange, null),
                    ResourcesCompat.getColor(Resources.getResources(), R.color.purple, null),
                    ResourcesCompat.getColor(Resources.getResources(), R.color.teal, null)
                )
            }
        }
        _binding.bottomSheetLayout.thirdItemTextView
            .text = Resources.getString(R.string.current_location)
        _binding.typeMessageEditText.textDirection = View.TEXT_DIRECTION_FIRST_STRONG
        // The inline run lets return leave initializeView itself, so without a group id none of
        // the following setup happens.
        arguments?.run {
            ((getString(ARG_GROUP_ID) ?: return).also { groupId = it })
            isOneToOneGroup = getBoolean(ARG_IS_ONE_TO_ONE_GROUP)
        }
        // For one-to-one chats the online label is shown at once if XMPPManager already reports
        // the other user online. Later ticks and chat states keep it current.
        if (isOneToOneGroup) {
            chatWithUserId = ChatsManager.getAnotherUserIdFromGroupId(groupId)
            if (chatWithUserId?.let { XMPPManager.isOnline(it) } == true) {
                _binding.presenceStateTextView.show()
                _binding.presenceStateTextView.text = Resources.getString(R.string.online)
            }
        }
        _binding.bottomSheetLayout.thirdItemImageView
            .setImageResource(R.drawable.ic_location)
        // The sheet starts hidden with its behavior expanded, so showing its root later displays
        // it fully open.
        bottomSheetBehavior = BottomSheetBehavior.from(
            _binding.bottomSheetLayout.bottomSheet
        )
        with(_binding) {
            bottomSheetLayout.root.hide()
            chatOverlayView.hide()
        }
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // Stays disabled until finishChatSetup runs at the end of onResume's setup.
        _binding.sendMessageParentView.isEnabled = false
        setUpInteractiveMessageRecyclerView(isOneToOneGroup)
        // Loads the group, the circle users and the members' colors, then shows the group's messages
        launch {
            try {
                (ChatsManager.getGroupById(groupId) ?: return@launch).also { chatGroup ->
                    group = chatGroup
                }
                _binding.chatTitleTextView
                    .text = group.getName()
                _binding.chatImageView
                    .setImageBitmap(group.getImage())
                circleUsers = currentCircle?.getUsers() ?: emptyList()
                // Errors in the color lookup, such as a missing current user, circle or member, an
                // unknown color name or a failed JSON parse, are logged and reported. The adapter
                // is still built with whatever colors were added before the error.
                try {
                    circleMembers = currentCircle?.getMembers() ?: emptyList()
                    val map = currentUser!!.getCircleMember(currentCircle!!)!!.let {
                        CircleMemberManager
                            .getMemberConfigImmediately(it)
                            .circleMembersColors
                    }.let {
                        // The member config holds the circle members' colors as JSON. It is parsed
                        // into a map of strings before CircleMembersColorsManager resolves one
                        // color name per member.
                        DataParser.fromJsonObjectToMap(it) as Map<String, String>
                    }
                    val circleMembersColorsMap = CircleMembersColorsManager
                        .getAllCircleMembersColorsMap(
                            map,
                            circleMembers
                        )
                    circleMembersColorsMap.forEach {
                        // The color name is uppercased and looked up as a MemberColorIcon
                        // constant, then turned into a color resource for the current theme. An
                        // unknown name throws and ends the loop through the catch below.
                        val memberColor = MemberColorIcon.valueOf(
                            it.value
                                .uppercase(Locale.ROOT)
                        )
                            .getColorResourceId(isDarkMode())
                        usersColorsMap
                            .put(it.key.userId, memberColor)
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                }
                // Built only after the colors step, so the adapter receives the filled
                // usersColorsMap. It must exist before setUpChatListAdapter and setUpRecyclerView
                // use it.
                chatAdapter = ChatAdapter(
                    isDarkMode(),
                    requireActivity(),
                    this@ChatFragment,
                    circleUsers,
                    usersColorsMap
                )
                setUpChatListAdapter()
                setUpRecyclerView()
                // collectLatest cancels the handling of an older list when a newer one arrives.
                // The collection lasts until job is cancelled in onDestroy.
                ChatsManager
                    .getGroupMessages(group.id)
                    .collectLatest {
                        ChatHistoryMessagesHandler(this@ChatFragment)(it)
                    }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

    }

    /**
     * Wires every click and text listener once per binding. It relies on groupId, isOneToOneGroup
     * and bottomSheetBehavior having been set by initializeView.
     */
    private fun initializeListener() {

        // Only group chats open circle editing from the header, and tapping the title behaves like
        // tapping the image.
        if (!isOneToOneGroup) {
            _binding.chatImageView.setOnClick {
                findNavController().navigate(R.id.editCircleFragment)
            }

            _binding.chatTitleTextView.setOnClick {
                _binding.chatImageView.performClick()
            }
        }

        _binding.backButton.setOnClick {

            if (activity == null) return@setOnClick

            // A first tap closes the sheet or the keyboard. Only when neither is showing does the
            // tap go back.
            if (_binding.bottomSheetLayout.root.isVisible || (activity as? BaseActivity)?.isKeyboardVisible == true) {
                _binding.bottomSheetLayout.root.hide()
                _binding.chatOverlayView.hide()
                ViewUtils.hideKeyBoardFromView(requireActivity())
            } else {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }

        _binding.typeMessageEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // The other user's id is derived from the group id on every edit, so the typing
                // updates below have a target only for one-to-one groups.
                val anotherUserId: String? = ChatsManager.getAnotherUserIdFromGroupId(groupId)
                pausedTypingHandle?.removeCallbacksAndMessages(null)
                if (pausedTypingHandle == null) pausedTypingHandle = Handler(Looper.getMainLooper())
                // Typing is considered paused after 3 seconds without changes
                pausedTypingHandle?.postDelayed(TypingStateRunnable(this@ChatFragment, anotherUserId), 3000)
                // Composing is sent once per typing burst, when not already typing and the text is
                // not empty. The work runs on Dispatchers.Default.
                if (!isTyping && editable.isNotNullNorEmpty()) {
                    launch(context = Dispatchers.Default) {
                        ComposingStateUpdater(this@ChatFragment, anotherUserId)()
                    }
                }
                // Icon swaps apply only with voice messages enabled. Otherwise the send icon stays
                // as set in the layout.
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

        // With the sheet open, a tap only closes it. Otherwise typed text is sent, and an empty
        // field starts a voice recording when that feature is on.
        _binding.sendMessageImageView.setOnClick {

            if (_binding.bottomSheetLayout.root.isVisible) {
                _binding.bottomSheetLayout.root.hide()
                _binding.chatOverlayView.hide()
            } else {
                val message = _binding.typeMessageEditText.text.toString()
                if (message.isNotEmpty()) {
                    app.launch {
                        sendTextMessageAction(message, this@ChatFragment)
                    }
                } else if (RemoteConfigManager.voiceMessageFeatureEnabled) {
                    // Returns false after requesting the microphone permission, and
                    // requestPermissionLauncher's callback then starts the recording on a grant.
                    if (requestRecordingVoicePermissionIfNeeded()) {
                        startRecording()
                    }
                }
            }

        }

        // Toggles the attachment sheet. When opening, ShowChatViewsRunnable is posted after 300
        // ms.
        _binding.galleryClickedView.setOnClick {

            if (_binding.bottomSheetLayout.root.isVisible) {
                _binding.bottomSheetLayout.root.hide()
                _binding.chatOverlayView.hide()
            } else {
                _binding.typeMessageEditText.hideKeyboard()
                // Wait for the keyboard to close before showing the bottom sheet
                Do.onMain(ShowChatViewsRunnable(this), 300)
            }

            FirebaseAppEventsManager.AppEvent.logSendFileChatButtonClicked()
        }

        // Without camera permission the request is launched, and its grant callback clicks this
        // button again to start the capture.
        _binding.bottomSheetLayout.cameraButtonParentView.setOnClick {
            _binding.bottomSheetLayout.root.hide()
            _binding.chatOverlayView.hide()

            if (PermissionManager.hasCameraPermission(requireContext()).not()) {
                requestCameraPermission()
            } else {
                getImageFromCameraLauncher?.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
            }
        }

        // The location message is sent on the fragment's main-thread scope after the sheet closes.
        _binding.bottomSheetLayout.thirdButtonParentView.setOnClick {
            _binding.bottomSheetLayout.root.hide()
            _binding.chatOverlayView.hide()
            launch {
                sendLocationMessageAction(this@ChatFragment)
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
                    // Any drag is turned back into the expanded state, so the sheet cannot be
                    // dragged shut. The buttons, the overlay and back close it instead.
                    BottomSheetBehavior.STATE_DRAGGING -> bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        // Any touch on the overlay hides it and the sheet. Returning true consumes the touch, so
        // it does not reach the list below.
        _binding.chatOverlayView.setOnTouchListener { view, _ ->
            view.hide()
            _binding.bottomSheetLayout.root.hide()
            true
        }

        _binding.chatScrollingToEndView.setOnClick {
            // The list is laid out in reverse, so position 0 is the bottom end of the chat.
            _binding.chatMessagesRecyclerView.scrollToPosition(0)
            _binding.chatScrollingToEndView.hide()
        }

        _binding.sendVoiceMessageImageView.setOnClick {
            // Taps are ignored until at least one second was recorded. Recording is stopped before
            // sending so the loop no longer writes to audioData during the upload.
            if (seconds < 1) return@setOnClick
            stopRecording()
            sendVoiceMessage()
            releaseMediaPlayer()
            FirebaseAppEventsManager.AppEvent.logRecordAudioButtonClicked()
        }

        // Throws the recording away. The reply preview is anchored above the text field again and
        // the normal input row comes back.
        _binding.deleteVoiceMessageImageView.setOnClick {
            stopRecording()
            releaseMediaPlayer()
            _binding.recordingVoiceMessageParentView.hide()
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

        // Ends capture and loads the recording for review on Dispatchers.IO through
        // VoiceMessageLoader. The live timer and this button are hidden while reviewing.
        _binding.pauseImageView.setOnClick {
            stopRecording()
            launch(context = Dispatchers.IO) {
                VoiceMessageLoader(this@ChatFragment)()
            }
            _binding.voiceMessageDurationTextView.hide()
            _binding.pauseImageView.hide()
        }

        _binding.playPauseButton.setOnClick {
            // A null player makes this test false, because null == false is false, so the tap goes
            // to pauseAudio, which then only resets the icon.
            if (mediaPlayer?.isPlaying == false) {
                playAudio()
            } else {
                pauseAudio()
            }
        }
    }

    /**
     * Click on a failed or sending message offers a resend. Otherwise a location message opens
     * directions and an image message opens the preview.
     */
    private fun setUpChatListAdapter() {
        chatAdapter.setItemClickListener(object : ChatAdapter.OnItemClickListener {
            override fun onMessageItemClick(message: ChatMessage, view: View) {
                if (message.messageState == MessageState.SENDING || message.messageState == MessageState.FAILED) {
                    DialogManager.show(requireContext(),
                        R.string.resend_message,
                        R.string.resend_message_popup_content,
                        R.string.resend,
                        {
                            it.dismiss()
                            app.launch {
                                retryMessage(message)
                            }
                        },
                        R.string.cancel
                    )
                } else {
                    if (message.contentType == MessageContentType.LOCATION) {
                        // A location body is split at the comma into latitude and longitude, so
                        // "52.1,21.0" becomes LatLng(52.1, 21.0). A body without a comma throws on
                        // destructuring.
                        val (lat, lng) = message.body.split(",")
                        MapManager.showUserDirection(this@ChatFragment,
                            LatLng(lat.toDouble(), lng.toDouble())
                        )
                    }
                    else if (message.contentType == MessageContentType.IMAGE) {
                        // The image body is passed on under the "imageUrl" key to the preview
                        // destination.
                        val bundle = Bundle()
                        bundle.putString("imageUrl", message.body)
                        findNavController().navigate(R.id.imagePreviewFragment, bundle)
                    }
                }
            }
        })
        chatAdapter.setItemLongClickListener(object : ChatAdapter.OnItemLongClickListener {
            override fun onItemLongClick(message: ChatMessage, view: View) {
                // For messages that did not fail, text gets the copy popup, and a sender whose JID
                // is an entity JID also gets the delete dialog, so both can appear. Failed
                // messages only offer deletion.
                if (message.messageState != MessageState.FAILED) {
                    if (message.contentType == MessageContentType.TEXT) {
                        showCopyMessagePopup(view, message)
                    }
                    if (XMPPManager.getUserJid(message.senderId).isEntityJid) {
                        context?.let {
                            DialogManager.show(it,
                                R.string.delete_message,
                                R.string.delete_message_popup_content,
                                R.string.delete,
                                {
                                    it.dismiss()
                                    deleteMessage(message)
                                },
                                R.string.cancel,
                                null
                            )
                        }
                    }
                }
                else {
                    context?.let {
                        DialogManager.show(it,
                            R.string.delete_message,
                            R.string.delete_message_popup_content,
                            R.string.delete,
                            {
                                it.dismiss()
                                deleteMessage(message)
                            },
                            R.string.cancel,
                            null
                        )
                    }
                }
            }
        })
        chatAdapter.setReplyMessageClickListener(object : ChatAdapter.OnItemClickListener {
            override fun onMessageItemClick(message: ChatMessage, view: View) {
                try {
                    // Finds the row holding the replied-to message. When it is not in the loaded
                    // list, nothing scrolls.
                    val index = chatAdapter.messagesList.indexOfFirst {
                        it.id == message.repliedMessageId
                    }
                    if (index != -1) {
                        _binding.chatMessagesRecyclerView.smoothScrollToPosition(index + 1)
                        // The runnable is delayed 30 ms per row after 200 ms, capped at 1000 ms.
                        // Row 10 waits 500 ms, and row 40 would wait 1400 ms but is capped at 1000
                        // ms.
                        Do.onMain(ScrollToRepliedMessageRunnable(this@ChatFragment, index), min(1000, 200 + (30 * index)))
                    }
                }
                catch (e: Exception) { Logger.error(e) }
            }
        })
        chatAdapter.setVoiceMessageListener(object : ChatAdapter.OnVoiceMessageTouchListener {
            override fun onItemTouchListener(event: MotionEvent) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // While a voice row is touched, the list may not intercept the gesture, so
                        // neither its scrolling nor its swipe takes the touch. Lifting or
                        // cancelling allows it again.
                        _binding.chatMessagesRecyclerView.requestDisallowInterceptTouchEvent(true)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        _binding.chatMessagesRecyclerView.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        })
    }

    private fun setUpRecyclerView() {
        try {
            val layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
            // Reversed layout puts position 0 at the bottom, which the scroll-to-end button and
            // ChatScrollListener rely on.
            layoutManager.reverseLayout = true
            _binding.chatMessagesRecyclerView.setHasFixedSize(true)
            // Up to 100 off-screen rows keep their bound views, so scrolling back does not rebind
            // them.
            _binding.chatMessagesRecyclerView.setItemViewCacheSize(100)
            _binding.chatMessagesRecyclerView.layoutManager = layoutManager
            _binding.chatMessagesRecyclerView.adapter = chatAdapter
            // A swipe on a row reports its adapter position, and the message at that position
            // becomes the reply target. A failed lookup is logged.
            val swipeController = SwipeController(context) {
                // No position is ignored, so no reply starts for a row that is already gone.
                if (it != RecyclerView.NO_POSITION) {
                    try {
                        onReplyMessage(chatAdapter.messagesList[it])
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }
            val itemTouchHelper = ItemTouchHelper(swipeController)
            itemTouchHelper.attachToRecyclerView(_binding.chatMessagesRecyclerView)
            _binding.chatMessagesRecyclerView.addOnScrollListener(
                ChatScrollListener(layoutManager, this)
            )
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    fun showCopyMessagePopup(view: View, message: ChatMessage) {
        // A popup with a single copy entry. Any other menu item is reported as not handled.
        val popup = PopupMenu(app, view)
        popup.setOnMenuItemClickListener {
            if (it.itemId == R.id.copyMessage) {
                copyTextToClipboard(message.body)
                return@setOnMenuItemClickListener true
            }
            return@setOnMenuItemClickListener false
        }
        popup.inflate(R.menu.chat_message_menu)
        popup.show()
    }

    private fun copyTextToClipboard(text: String) {
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Puts the message body on the clipboard as plain text labelled "Chat Message".
        clipboard.setPrimaryClip(ClipData.newPlainText("Chat Message",text))
    }

    private fun initUpdatingPresenceStateCounter() {
        // A duration of Long.MAX_VALUE makes this tick once a minute for as long as it runs, so
        // onFinish is never reached in practice.
        updatingPresenceStateCounter = object : CountDownTimer(Long.MAX_VALUE, UPDATING_PRESENCE_STATE_COUNTER_INTERVAL) {
            override fun onFinish() {}
            override fun onTick(millisUntilFinished: Long) {
                chatWithUserId?.let { userId ->
                    launch {
                        PresenceSeenReceiptTask(this@ChatFragment)()
                    }
                    // Without a current date from TimelineManager the label is left as it is for
                    // that tick.
                    TimelineManager.getDate()?.let { date ->
                        XMPPManager.getPresenceType(userId)?.let {
                            // The pair holds the presence type and a timestamp in milliseconds.
                            // "Online" shows only when the type is available and the timestamp is
                            // less than 180000 ms old, so 120000 ms shows it and 200000 ms hides
                            // it. A missing presence hides the label.
                            val presenceAvailable = it.first == Presence.Type.available
                            val differenceInMillis = (date.time - it.second).toLong()
                            if (presenceAvailable && differenceInMillis < (60000 * 3)) {
                                _binding.presenceStateTextView.show()
                                _binding.presenceStateTextView.text =
                                    Resources.getString(R.string.online)
                            } else {
                                _binding.presenceStateTextView.hide()
                            }
                        } ?: run {
                            _binding.presenceStateTextView.hide()
                        }
                    }
                }
            }
        }
        // The timer is started at once, so the first tick runs right away rather than after a
        // minute.
        updatingPresenceStateCounter!!.start()
        Logger.debug("Counter for refresh data in bottom started")
    }

    /**
     * While uploading, the progress bar replaces the send icon and delete and pause are disabled.
     * Only a successful upload restores the input row. On an error the review view stays so the
     * user can send again, and finally re-enables the buttons.
     */
    private fun sendVoiceMessage() {
        lifecycleScope.launch {
            try {
                _binding.sendVoiceMessageProgressBar.show()
                _binding.sendVoiceMessageImageView.hide()
                _binding.deleteVoiceMessageImageView.isEnabled = false
                _binding.pauseImageView.isEnabled = false
                // The upload runs on Dispatchers.Default, and the view changes after it run back
                // on the main thread.
                withContext(Dispatchers.Default) {
                    uploadAndSendVoiceMessage()
                }
                hideRecordingViceMessageView()
                hideReplyMessageView()
                _binding.galleryParentView.show()
                _binding.typeMessageEditText.show()
                _binding.sendMessageParentView.show()
                _binding.interActiveMessagesRecyclerView.show()
            } catch (e: Exception) {
                try {
                    Logger.error(e)
                    DialogManager.show(requireContext(), R.string.general_error_message)
                } catch (ignored: Exception) {
                    // Failures while reporting the error are swallowed
                }
            } finally {
                _binding.sendVoiceMessageProgressBar.hide()
                _binding.sendVoiceMessageImageView.show()
                _binding.deleteVoiceMessageImageView.isEnabled = true
                _binding.pauseImageView.isEnabled = true
            }
        }
    }

    /**
     * Sends a picked gallery image on the fragment's main-thread scope while a progress dialog is
     * shown. The dialog is hidden in every case.
     */
    private fun sendImage(imageUri: Uri) {
        launch {
            try {
                DialogManager.showProgress(requireContext(), R.string.sending)
                // A null stream from the resolver throws here and ends in the error dialog. The
                // use block closes the stream after decoding.
                val inputStream = app.contentResolver.openInputStream(imageUri)!!
                @Suppress("BlockingMethodInNonBlockingContext")
                val bitmap = inputStream.use { Drawable.createFromStream(it, imageUri.toString()) }?.toBitmap()
                // When the image cannot be decoded into a bitmap, nothing is sent and no error is
                // shown.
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
                    // Clearing the reply after sending makes the next message start without a
                    // reply target.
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

    private fun setUpInteractiveMessageRecyclerView(isOneToOne: Boolean) {
        // The interactive messages offered depend on whether the chat is one-to-one. A tap sends
        // the chosen one from lifecycleScope.
        val adapter = InteractiveMessagesAdapter(this, InteractiveMessage.getMessages(isOneToOne))
        _binding.interActiveMessagesRecyclerView.setHasFixedSize(true)
        _binding.interActiveMessagesRecyclerView.setItemViewCacheSize(10)
        _binding.interActiveMessagesRecyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : InteractiveMessagesAdapter.OnItemClickListener {
            override fun onItemClick(message: InteractiveMessage) {
                lifecycleScope.launch {
                    sendInteractiveMessage(isOneToOne, message)
                }
            }
        })
    }

    /**
     * Same upload-and-send path as the Uri overload, starting from the camera bitmap. The error
     * dialog is shown only while a context is attached.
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
                hideReplyMessageView()
            } catch (e: Exception) {
                Logger.error(e)
                context?.let {
                    DialogManager.show(it, R.string.general_error_message)
                }
            } finally {
                DialogManager.hideProgress()
            }
        }
    }

    /**
     * Launches the system photo picker, limited to images.
     */
    private fun openGallery() {
        // The chosen Uri returns through getImageFromGalleryLauncher's callback, which passes it
        // to sendImage.
        getImageFromGalleryLauncher?.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }

    /**
     * Builds the reply preview for the swiped message. Only when a preview was built does it
     * become repliedMessage and appear above the input.
     */
    private fun onReplyMessage(repliedMessage: ChatMessage) {
        var replyMessageViewResult: View? = null
        // The sender's full name comes from circleUsers. Otherwise "User #" is followed by the
        // first four characters of the sender id, for example "User #ab12" for "ab12cd", so the id
        // needs at least four characters.
        val senderName =
            circleUsers.find { it.id == repliedMessage.senderId }?.let { it.fullName }
                ?: run { "${Resources.getString(R.string.user)} #${repliedMessage.senderId.subSequence(0, 4)}" }

        when (repliedMessage.contentType) {
            MessageContentType.TEXT -> {
                val binding: TextRepliedMessageInputBinding =
                    TextRepliedMessageInputBinding.inflate(requireContext().inflater, null, false)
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
                    ImageRepliedMessageInputBinding.inflate(requireContext().inflater, null, false)
                updateReplyMessageInputView(
                    repliedMessage,
                    senderName,
                    binding.nameTextView,
                    binding.lineView,
                    binding.closeImageView
                )
                try {
                    // The replied image is loaded through the adapter's own image loading, and a
                    // failure only leaves the thumbnail empty.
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
                    LocationRepliedMessageInputBinding.inflate(requireContext().inflater, null, false)
                updateReplyMessageInputView(
                    repliedMessage,
                    senderName,
                    binding.nameTextView,
                    binding.lineView,
                    binding.closeImageView
                )
                // The user cannot open the map by tapping on the map image from the reply view
                binding.mapClickableView.setOnClick {}

                // The map preview is prepared on lifecycleScope, and the preview view is attached
                // without waiting for it.
                lifecycleScope.launch { ReplyMapSetup(binding, repliedMessage)() }
                replyMessageViewResult = binding.root
            }

            MessageContentType.VOICE -> {
                val binding: VoiceRepliedMessageInputBinding =
                    VoiceRepliedMessageInputBinding.inflate(requireContext().inflater, null, false)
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
                    TextRepliedMessageInputBinding.inflate(requireContext().inflater, null, false)
                try {
                    // The body is uppercased and looked up as an InteractiveMessage constant. An
                    // unknown name falls back to a generic interactive-message text.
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

        // Other content types build no view, so the swipe leaves any current reply unchanged. The
        // old preview is removed before the new one is added, so only one is shown.
        replyMessageViewResult?.let {
            this.repliedMessage = repliedMessage
            _binding.repliedMessageParentView.removeAllViews()
            _binding.repliedMessageParentView.addView(it)
            _binding.repliedMessageParentView.show()
            _binding.interActiveMessagesRecyclerView.hide()
            ViewUtils.showKeyboard(_binding.typeMessageEditText)
            _binding.typeMessageEditText.requestFocus()
        }
    }

    // -- Replays -------------------------------------------------------------

    fun hideReplyMessageView() {
        // Clears the reply target and its preview. The interactive row comes back only when the
        // text field is visible, which is not the case during recording or review.
        repliedMessage = null
        _binding.repliedMessageParentView.removeAllViews()
        _binding.repliedMessageParentView.hide()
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
        // The user's own messages are labelled "you" in the primary color. Others use their color
        // from usersColorsMap, or black when none is known.
        if (repliedMessage.senderId == getCurrentUser()?.id) {
            nameTextView.text = Resources.getString(R.string.you)
            nameTextView.setTextColor(Resources.getColor(R.color.colorPrimary))
            lineView.backgroundTintList =
                ContextCompat.getColorStateList(app, R.color.colorPrimary)
        } else {
            usersColorsMap[repliedMessage.senderId]?.let { color ->
                nameTextView.setTextColor(Resources.getColor(color))
                lineView.backgroundTintList = ContextCompat.getColorStateList(app, color)
            } ?: run {
                nameTextView.setTextColor(Resources.getColor(R.color.black))
                lineView.backgroundTintList = ContextCompat.getColorStateList(app, R.color.black)
            }
            nameTextView.text = messageOwner
        }

        // The close button clears the reply through hideReplyMessageView.
        closeImageView.setOnClick {
            hideReplyMessageView()
        }
    }

    // -- Recording methods ---------------------------------------------------

    private fun hideRecordingViceMessageView() {
        // Restores the layout that startRecording changed: the reply preview is anchored above the
        // text field again and the review controls are reset.
        _binding.recordingVoiceMessageParentView.hide()
        _binding.repliedMessageParentView.updateLayoutParams<RelativeLayout.LayoutParams> {
            addRule(RelativeLayout.ABOVE, R.id.typeMessageEditText)
        }
        _binding.voiceMessageDurationTextView.show()
        _binding.reviewVoiceMessageParentView.hide()
        _binding.pauseImageView.show()
    }

    /**
     * Both callers reach this only with RECORD_AUDIO granted: the send click checks it first, and
     * the permission callback calls it only on a grant.
     */
    @SuppressLint("MissingPermission")
    private fun startRecording() {
        try {
            // During recording the reply preview is anchored above the recording view, because the
            // text field is hidden.
            _binding.repliedMessageParentView.updateLayoutParams<RelativeLayout.LayoutParams> {
                addRule(RelativeLayout.ABOVE, R.id.recordingVoiceMessageParentView)
            }
            _binding.recordingVoiceMessageParentView.show()
            _binding.galleryParentView.hide()
            _binding.typeMessageEditText.hide()
            _binding.interActiveMessagesRecyclerView.hide()
            _binding.sendMessageParentView.hide()
            // A second call while recording only repeats the view changes, so no second recorder
            // or loop is started.
            if (!isRecording) {
                audioRecord = AudioRecord(
                    MediaRecorder.AudioSource.MIC, rate, channelConfig, audioFormat, bufferSize
                )
                Logger.debug("record", "The audio record started")
                audioRecord?.startRecording()
                isRecording = true
                // audioData is cleared before the loop starts, so a new recording never contains
                // bytes from the previous one.
                audioData.reset()
                startTime = System.currentTimeMillis()
                handler?.removeCallbacksAndMessages(null)
                handler = null
                handler = Handler(Looper.getMainLooper())
                handler?.postDelayed(updateTimeRunnable, 0)
                // A local copy makes the loop read from and release the recorder it started with,
                // even if audioRecord is replaced by a later recording.
                val recorder = audioRecord
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        val buffer = ByteArray(bufferSize)
                        // Reads as fast as the recorder delivers until stopRecording sets
                        // isRecording to false. Zero or negative read results add nothing.
                        while (isRecording) {
                            val read = recorder?.read(buffer, 0, buffer.size) ?: 0
                            if (read > 0) {
                                audioData.write(buffer, 0, read)
                            }
                        }
                    } catch (e: Exception) {
                        Logger.error(e)
                    } finally {
                        try {
                            // The recorder is released here when the loop ends, after
                            // stopRecording has stopped it.
                            recorder?.release()
                        } catch (e: Exception) {
                            Logger.error(e)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Starts the reviewed recording and its seek bar refresh chain. With no player, only the icon
     * changes.
     */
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
            // Seek bar refreshes are cancelled before pausing, so the chain does not keep running
            // against a paused player.
            audioUpdateHandler?.removeCallbacksAndMessages(null)
            mediaPlayer?.pause()
            _binding.playPauseButton.setImageResource(R.drawable.ic_play_24)
            Logger.debug("audio", "The audio paused")
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Shows the current position on the bar and as text, and reschedules itself every 500 ms while
     * the player is playing. Once it stops playing, the chain ends.
     */
    private fun updateSeekBar(seekBar: SeekBar, mediaPlayer: MediaPlayer, timeTextView: TextView) {
        try {
            seekBar.progress = mediaPlayer.currentPosition
            timeTextView.text = DateUtils.formatTime(mediaPlayer.currentPosition)
            if (mediaPlayer.isPlaying) {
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
            // Refreshes are cancelled before the player is released, so no refresh touches a
            // released player. The player is then cleared to null.
            audioUpdateHandler?.removeCallbacksAndMessages(null)
            audioUpdateHandler = null
            mediaPlayer?.pause()
            mediaPlayer?.release()
            mediaPlayer = null
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Removes the timer runnable, clears isRecording to end the read loop, and stops the
     * AudioRecord. The loop then releases the recorder.
     */
    private fun stopRecording() {
        try {
            handler?.removeCallbacks(updateTimeRunnable)
            isRecording = false
            audioRecord?.let {
                it.stop()
            }
            handler = null
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Returns true when recording may start now. Otherwise it launches the request and returns
     * false, and the grant callback starts the recording.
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

    /**
     * The connection failed although a network is available: one more attempt is made.
     */
    private fun reconnectWithNetwork() {
        // Runs on app's scope and does not look at the result. A failure here leaves the send path
        // to whatever state XMPPManager reaches.
        app.launch {
            XMPPManager.connect()
        }
    }

    /**
     * The send button stays disabled from initializeView until the chat is set up.
     */
    private fun finishChatSetup() {
        // Called on the main thread from the finally block of onResume's setup.
        _binding.sendMessageParentView.isEnabled = true
    }

    /**
     * Removes the message from this device and refreshes the group's last message.
     */
    private fun deleteMessage(message: ChatMessage) {
        // Deletes the message row on the fragment's main-thread scope, then refreshes the group's
        // last message. Errors are only logged.
        launch {
            try {
                AppDatabase.getInstance().messageDao().delete(message)
                ChatsManager.updateGroupLastMessage(groupId)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }
}
