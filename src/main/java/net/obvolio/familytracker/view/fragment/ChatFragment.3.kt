package net.obvolio.familytracker.view.fragment

import android.os.CountDownTimer
import android.view.View
import androidx.navigation.fragment.findNavController
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentChatBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.adapter.ChatAdapter

class ChatFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private var updatingPresenceStateCounter: CountDownTimer? = null
    private var viewDestroyed: Boolean = false
    private var isTyping: Boolean = false

    private lateinit var _binding: FragmentChatBinding
    private lateinit var chatAdapter: ChatAdapter

    private var chatWithUserId: String? = null
    private var tempVoiceFile: File? = null

    override fun onPause() {
        super.onPause()
        // Any exception is logged rather than thrown, but every step after the failing one is
        // skipped, e.g. an unset chatAdapter leaves nothing after it to run.
        try {
            isTyping = false
            chatWithUserId?.let { userId ->
                // Tell the other side that typing has stopped
                launch(Dispatchers.Default) {
                    XMPPManager.sendChatStatePaused(userId)
                }
            }

            XMPPManager.removeMessageReceiverListener()
            XMPPManager.removePresenceStateListener()
            XMPPManager.removeGettingChatHistoryCompletedListener()
            XMPPManager.setActiveGroupId(null)

            // Cancelled and nulled so the timer cannot fire while paused.
            updatingPresenceStateCounter?.cancel()
            updatingPresenceStateCounter = null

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

    override fun onDestroy() {
        // A throw from the adapter release skips the fragment's own release and the file reset.
        try {
            chatAdapter.releaseMediaPlayer()
            releaseMediaPlayer()
            tempVoiceFile = null
        } catch (e: Exception) {
            Logger.error(e)
        }

        super.onDestroy()
        viewDestroyed = true
    }

    override fun onBackPressed(): Boolean {
        val previousFragment = getPreviousFragment()
        // Opened from MainFragment, back goes to the home tab instead of popping.
        if (previousFragment != null && previousFragment.tag == MainFragment.mainFragmentTag) {
            findNavController().navigate(R.id.bottomBarHome)
            return true
        }

        val bottomSheetBehavior = _binding.bottomSheetLayout.root
        if (bottomSheetBehavior.visibility == View.VISIBLE) {
            _binding.bottomSheetLayout.root.hide()
            _binding.chatOverlayView.hide()
            return true
        }

        // False leaves back handling to the caller.
        return false
    }
}
