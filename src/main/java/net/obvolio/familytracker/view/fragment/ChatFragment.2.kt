package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.getApp
import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentChatBinding
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.util.ViewUtils
import org.jivesoftware.smackx.chatstates.ChatState

class ChatFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private lateinit var _binding: FragmentChatBinding
    private lateinit var groupId: String
    private var isOneToOneGroup = false
    private var messageReceivedListener: XMPPManager.MessageReceivedListener? = null
    private var chatWithUserId: String? = null

    override fun onResume() {
        super.onResume()

        val activity = activity ?: return
        ViewUtils.hideKeyBoardFromView(activity)
        XMPPManager.setActiveGroupId(groupId)

        // A failure while clearing the stored notification is only logged, so the chat setup below
        // still runs.
        try {
            Preferences.removeNotificationMessage(groupId)
            NotificationsManager.cancelNotification(
                NotificationsManager.getChatNotificationId(
                    groupId
                )
            )
        } catch (e: Exception) {
            Logger.error(e)
        }

        getApp().launch {
            try {
                XMPPManager.addGettingChatHistoryCompletedListener(
                    ChatHistoryCompletedListener(this@ChatFragment))

                val isConnectedAndAuthenticated = XMPPManager.isConnectedAndAuthenticated()

                if (!isConnectedAndAuthenticated) {
                    withContext(Dispatchers.Main) {
                        reconnectChatHistory(this@ChatFragment)
                    }
                }

                val isConnected = XMPPManager.connect()

                // Reconnecting is only attempted when the connect fails while a network is
                // available.
                if (!isConnected && NetworkUtils.isNetworkAvailable()) {
                    withContext(Dispatchers.Main) {
                        reconnectWithNetwork()
                    }
                }

                // Group chats only mark others' messages as seen. Typing and presence listeners
                // are set up only for one-to-one chats.
                if (!isOneToOneGroup) {
                    ChatsManager.setAllAnotherMessagesToSeen(groupId)
                    return@launch
                }

                Do.onMain {
                    initUpdatingPresenceStateCounter()
                }

                // An explicitly passed user id takes precedence over deriving it from groupId.
                val anotherUserId = chatWithUserId
                    ?: ChatsManager.getAnotherUserIdFromGroupId(groupId)

                // This runs before the null check, so it receives null when neither chatWithUserId
                // nor the group id yields another user.
                XMPPManager.setCurrentActiveChat(anotherUserId)
                anotherUserId ?: return@launch
                XMPPManager.setCurrentActiveChatState(ChatState.active, anotherUserId)

                messageReceivedListener = ChatMessageReceivedListener(anotherUserId)
                XMPPManager.addMessageReceiverListener(messageReceivedListener ?: return@launch)
                XMPPManager.addMessageSeenListener(ChatMessageSeenListener(this@ChatFragment))
                XMPPManager.addChatStateListener { _, state, from ->
                    Do.onMain {
                        // Only events from the chat partner change the label. "composing" shows
                        // typing, and any other state shows online.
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
                ChatsManager.setCurrentUserMessagesToSeenIfNeeded(groupId)
                ChatsManager.sendSeenReceiptIfNeeded(groupId)

            } catch (e: Exception) {
                Logger.error(e)
            } finally {
                withContext(Dispatchers.Main) {
                    finishChatSetup()
                }
            }
        }
    }

}
