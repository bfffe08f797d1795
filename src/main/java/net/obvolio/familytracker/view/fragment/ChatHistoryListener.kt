/*
 * Runs when XMPP finishes loading a ChatFragment's history. It hides the fragment's progress bar
 * on the main thread. It then starts a coroutine on app that reconnects XMPP and updates seen
 * state. One-to-one chats mark the current user's messages as seen and send a seen receipt. Group
 * chats mark other members' messages as seen and join the group if it is not joined yet.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.launch
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.util.Logger

class ChatHistoryListener(private val chatFragment: ChatFragment) :
    XMPPManager.GettingChatHistoryCompletedListener {

    override fun onGettingChatHistoryCompleted() {
        // The view is touched only inside Do.onMain, apart from the network work launched below.
        Do.onMain {
            chatFragment._binding.progressBar.hide()
        }

        app.launch {
            try {
                // Connect runs first, so the receipt and the group join go over a connected
                // session.
                XMPPManager.connect()

                val groupId = chatFragment.groupId
                if (chatFragment.isOneToOneGroup) {
                    ChatsManager.setCurrentUserMessagesToSeenIfNeeded(groupId)
                    ChatsManager.sendSeenReceiptIfNeeded(groupId)
                } else {
                    ChatsManager.setAllAnotherMessagesToSeen(groupId)

                    val isJoinedGroup = XMPPManager.isJoinedGroup(groupId)
                    if (!isJoinedGroup) {
                        XMPPManager.joinGroup(groupId)
                    }
                }
            } catch (exception: Exception) {
                // A failure at any step skips the remaining steps and is only logged; the progress
                // bar is hidden either way.
                Logger.error(exception)
            }
        }
    }
}
