/*
 * Sends typed text as a chat message, replying to the selected message if any; on success the
 * input is reset on the main thread.
 */
package net.obvolio.familytracker.view.fragment

import android.widget.Toast

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.util.Logger

internal suspend fun sendTextMessageAction(userInputString: String, fragment: ChatFragment) {
    try {
        val messageSent = ChatsManager.sendMessage(userInputString, MessageContentType.TEXT, fragment.group, fragment.repliedMessage?.id)
        // If sendMessage returns false, the typed text and the reply view stay as they are.
        if (messageSent) Do.onMain {
            fragment.hideReplyMessageView()
            fragment._binding.typeMessageEditText.setText("")
            // Everything is set back to default value
            fragment.pausedTypingHandle?.removeCallbacksAndMessages(null /* this removes all callbacks and messages from the handle */)
            fragment.isTyping = false
        }
    } catch (e: Exception) {
        // Failures are logged and reported with a long toast through the application context.
        Logger.error(e)
        Toast.makeText(
            app,
            R.string.general_error_message,
            Toast.LENGTH_LONG,
        ).show()
    }
}
