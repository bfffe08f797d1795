package net.obvolio.familytracker.view.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.widget.PopupMenu
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import com.capybaralabs.swipetoreply.SwipeController
import com.google.android.gms.maps.model.LatLng
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.data.database.entity.MessageState
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentChatBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.adapter.ChatAdapter
import net.obvolio.familytracker.view.manager.MapManager
import org.jivesoftware.smack.packet.Presence

// Chat list setup, the reply and copy actions, and the periodic refresh of the
// contact's presence state. Declared with the other members of this class:
//   private fun onReplyMessage(repliedMessage: ChatMessage)
class ChatFragment : BaseFragment(), OnBackPressedListener, CoroutineScope {
    private lateinit var _binding: FragmentChatBinding

    private lateinit var chatAdapter: ChatAdapter

    private var updatingPresenceStateCounter: CountDownTimer? = null

    private var chatWithUserId: String? = null

    private fun setUpChatListAdapter() {
        chatAdapter.setItemClickListener(object : ChatAdapter.OnItemClickListener {
            override fun onMessageItemClick(message: ChatMessage, view: View) {
                // Messages still sending or marked failed offer a resend instead of opening their
                // content.
                if (message.messageState == MessageState.SENDING || message.messageState == MessageState.FAILED) {
                    DialogManager.show(requireContext(),
                        R.string.resend_message,
                        R.string.resend_message_popup_content,
                        R.string.resend,
                        {
                            it.dismiss()
                            // The resend is launched on app, not on this fragment's scope.
                            app.launch {
                                resendMessageCoroutine(message)
                            }
                        },
                        R.string.cancel
                    )
                } else {
                    if (message.contentType == MessageContentType.LOCATION) {
                        val (lat, lng) = message.body.split(",")
                        MapManager.showUserDirection(this@ChatFragment,
                            LatLng(lat.toDouble(), lng.toDouble())
                        )
                    }
                    else if (message.contentType == MessageContentType.IMAGE) {
                        val bundle = Bundle()
                        bundle.putString("imageUrl", message.body)
                        findNavController().navigate(R.id.imagePreviewFragment, bundle)
                    }
                }
            }
        })
        chatAdapter.setItemLongClickListener(object : ChatAdapter.OnItemLongClickListener {
            override fun onItemLongClick(message: ChatMessage, view: View) {
                // Failed messages can always be deleted. Other messages offer delete only when
                // senderJid.isEntityJid holds, plus copy for text.
                if (message.messageState != MessageState.FAILED) {
                    if (message.contentType == MessageContentType.TEXT) {
                        showCopyMessagePopup(view, message)
                    }
                    if (message.senderJid.isEntityJid) {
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
                    val index = chatAdapter.messagesList.indexOfFirst {
                        it.id == message.repliedMessageId
                    }
                    if (index != -1) {
                        _binding.chatMessagesRecyclerView.smoothScrollToPosition(index + 1)
                        // The list is drawn bottom-up, so the smooth scroll aims one row past the
                        // target. The exact jump follows after a delay that grows with distance
                        // and is capped at one second. Index 10 waits 200 + 300 = 500 ms; index 30
                        // would give 1100 ms, so it waits 1000 ms.
                        Do.onMain(Runnable { scrollToPosition(index) }, min(1000, 200 + (30 * index)))
                    }
                }
                catch (e: Exception) { Logger.error(e) }
            }
        })
        chatAdapter.setVoiceMessageListener(object : ChatAdapter.OnVoiceMessageTouchListener {
            override fun onItemTouchListener(event: MotionEvent) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // This keeps the list from taking over the gesture while a voice message
                        // is touched. The block is lifted again on up or cancel.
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
            // Adapter position 0 is drawn at the bottom of the list.
            layoutManager.reverseLayout = true
            _binding.chatMessagesRecyclerView.setHasFixedSize(true)
            _binding.chatMessagesRecyclerView.setItemViewCacheSize(100)
            _binding.chatMessagesRecyclerView.layoutManager = layoutManager
            _binding.chatMessagesRecyclerView.adapter = chatAdapter
            val swipeController = SwipeController(context) {
                // -1 is RecyclerView's "no position" and is ignored, so no reply starts for a row
                // that is already gone.
                if (it != -1) {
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
                ChatFragmentScrollListener(layoutManager, this)
            )
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    fun showCopyMessagePopup(view: View, message: ChatMessage) {
        val popup = PopupMenu(app, view)
        popup.setOnMenuItemClickListener {
            if (it.itemId == R.id.copyMessage) {
                copyTextToClipboard(message.body)
                return@setOnMenuItemClickListener true
            }
            // Any other menu item is left unhandled.
            return@setOnMenuItemClickListener false
        }
        popup.inflate(R.menu.chat_message_menu)
        popup.show()
    }

    private fun copyTextToClipboard(text: String) {
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("Chat Message",text))
    }

    private fun initUpdatingPresenceStateCounter() {
        // A duration of Long.MAX_VALUE with a 60000 ms interval makes this tick once a minute for
        // as long as it runs, so onFinish is never reached in practice.
        updatingPresenceStateCounter = object : CountDownTimer(Long.MAX_VALUE, 60000) {
            override fun onFinish() {}
            override fun onTick(millisUntilFinished: Long) {
                chatWithUserId?.let { userId ->
                    launch {
                        refreshPresenceCoroutine()
                    }
                    // The refresh is launched without being awaited, so this tick reads the
                    // presence value stored before the refresh completes.
                    TimelineManager.getDate()?.let { date ->
                        XMPPManager.getPresenceType(userId)?.let {
                            val presenceAvailable = it.first == Presence.Type.available
                            val differenceInMillis = (date.time - it.second).toLong()
                            // The contact counts as online only if the last presence is
                            // "available" and is less than three minutes (180000 ms) older than
                            // the TimelineManager date. A presence 200000 ms old hides the label
                            // even if it is available.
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
        updatingPresenceStateCounter!!.start()
        Logger.debug("Counter for refresh data in bottom started")
    }
}
