package net.obvolio.familytracker.view.fragment

import android.graphics.Bitmap
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.data.database.entity.ChatGroup
import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentChatBinding
import net.obvolio.familytracker.extension.openAppSettings
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.adapter.ChatAdapter

class ChatFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    lateinit var _binding: FragmentChatBinding
    lateinit var mediaPlayer: MediaPlayer
    var tempVoiceFile: File? = null
    lateinit var pausedTypingHandle: Handler
    lateinit var chatAdapter: ChatAdapter
    var location: LatLng? = null
    var repliedMessage: ChatMessage? = null

    private var handler: Handler? = null

    private var startTime: Long = 0
    private var seconds: Long = 0

    //region Permissions
    private val requestCameraPermission: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            try {
                // Clicking the camera button again retries the original action now that permission
                // is held.
                if (isGranted) {
                    _binding.bottomSheetLayout.cameraButtonParentView.performClick()
                } else {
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
    private val locationPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // The result is handled inside a coroutine so that locationPermissionResult can
            // suspend.
            launch {
                locationPermissionResult(it)
            }
        }
    private lateinit var getImageFromGalleryLauncher: ActivityResultLauncher<PickVisualMediaRequest>
    private lateinit var getImageFromCameraLauncher: ActivityResultLauncher<Intent>
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These launchers are registered in onCreate because registerForActivityResult must be
        // called before the fragment reaches STARTED.
        getImageFromGalleryLauncher =
            registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
                if (uri != null) {
                    sendImage(uri)
                }
            }
        getImageFromCameraLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val extras = result.data?.extras
                // The typed getParcelable is used from API 33; older versions need the untyped
                // form. If there are no extras or no "data" bitmap, nothing is sent.
                val imageBitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    extras?.getParcelable("data", Bitmap::class.java)
                } else {
                    extras?.getParcelable<Bitmap>("data")
                } ?: return@registerForActivityResult
                sendImage(imageBitmap)
            }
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
        // Inflate and wire listeners only on the first call or after the view was destroyed;
        // otherwise the existing binding and its state are kept and returned again.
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
        // With adjust-resize the layout shrinks when the keyboard opens, so the input area stays
        // visible.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onViewCreated(view, savedInstanceState)

        // Log chat screen view
        FirebaseAppEventsManager.AppEvent.logChatScreenShowed()
    }

    private var isTyping = false
    private val job = Job()
    /**
     * Coroutines launched from this fragment run on the main thread, and all of them are children
     * of job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    private var circleUsers: List<User> = listOf()
    private var circleMembers: List<CircleMember> = listOf()

    private var keyboardHeight = 0

    var group: ChatGroup? = null
    private var groupId: String? = null
    private lateinit var chatWithUserId: String
    private var isOneToOneGroup: Boolean = false

    private var updatingPresenceStateCounter: CountDownTimer? = null

    //region Voice Message
    private var audioRecord: AudioRecord? = null
    val audioData = ByteArrayOutputStream()
    /**
     * At 44100 Hz, mono, 16-bit PCM, each second of recording adds 88200 bytes to audioData.
     */
    private val rate = 44100
    private val channelConfig = AudioFormat.CHANNEL_IN_MONO
    private val audioFormat = AudioFormat.ENCODING_PCM_16BIT
    /**
     * Computed once when the fragment is constructed. AudioRecord.getMinBufferSize returns a
     * negative error code when the rate, channel or format combination is not supported.
     */
    private val bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat)

    private var isRecording = false
    private var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null
    //endregion

    private var messageReceivedListener: XMPPManager.MessageReceivedListener? = null
    private var viewDestroyed = false
    private lateinit var audioUpdateHandler: Handler

    private var usersColorsMap = HashMap<String, Int>()

    private val updateTimeRunnable: Runnable = object : Runnable {
        override fun run() {
            val currentTime = System.currentTimeMillis()
            val elapsedTime = currentTime - startTime
            seconds = (elapsedTime / 1000) % 60
            val minutes = (elapsedTime / (1000 * 60)) % 60
            // Elapsed time is split into minutes and seconds, each wrapped at 60; e.g. 125000 ms
            // gives "02:05". The seconds value is stored in the field for use elsewhere.
            _binding.voiceMessageDurationTextView.text = String.format(
                Locale.ROOT, "%02d:%02d", minutes, seconds
            )
            // Pause the recording once six minutes have passed
            if (minutes == 6L) {
                _binding.pauseImageView.performClick()
            }
            // Reschedules itself every second on the current handler; when handler is null the
            // ticking stops.
            handler?.postDelayed(this, 1000)
        }
    }

    companion object {
        const val KEY_GROUP_ID = "groupId"
        const val KEY_CIRCLE_ID = "circleId"
        const val KEY_IS_ONE_TO_ONE_GROUP = "oneToOneGroup"
        /**
         * One minute, in milliseconds.
         */
        private const val UPDATING_PRESENCE_STATE_COUNTER_INTERVAL = 60000L
    }
}
