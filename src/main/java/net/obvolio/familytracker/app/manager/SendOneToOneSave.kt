/*
 * Saves an outgoing one-to-one message locally as SENT under XMPPManager's save mutex. If the
 * message is interactive and MainActivity is in the foreground, it then gives feedback on the main
 * thread. The feedback is a long toast when the animation preference is off, otherwise an
 * animation dialog for that interactive message. A failure while showing feedback is logged, not
 * rethrown.
 */
package net.obvolio.familytracker.app.manager

import android.widget.Toast

import java.util.Date
import java.util.Locale

import kotlinx.coroutines.sync.withLock

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.data.database.entity.MessageState
import net.obvolio.familytracker.app.enums.InteractiveMessage
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.MainActivity

import org.jivesoftware.smack.packet.Message

internal suspend fun sendOneToOneSave(message: Message, groupId: String, currentDate: Date) {
    XMPPManager.saveMessageMutex.withLock {
        val messageState = MessageState.SENT
        // With no signed-in user, nothing is saved and no feedback is shown.
        val from = currentUser?.id ?: return@withLock

        // A null result from saveMessageLocal skips the feedback below.
        val chatMessage = XMPPManager.saveMessageLocal(message, messageState, from, groupId, currentDate.time)

        // For an interactive message, give feedback only while the main screen is in the foreground
        if (chatMessage != null && chatMessage.contentType == MessageContentType.INTERACTIVE && app.isForegrounded && app.activeActivity is MainActivity) {
            Do.onMain {
                try {
                    if (!Preferences.isEnabledInteractiveMessageAnimation) {
                        Toast.makeText(app, R.string.successfully_sent, Toast.LENGTH_LONG).show()
                        return@onMain
                    }

                    (app.activeActivity as MainActivity).let {
                        // The body is uppercased with Locale.ROOT to match an InteractiveMessage
                        // constant name; a body with no matching constant makes valueOf throw
                        // IllegalArgumentException, which the catch below logs.
                        val interactiveMessage = InteractiveMessage.valueOf(chatMessage.body.uppercase(Locale.ROOT))
                        DialogManager.showInteractionMessageAnimationDialog(it, interactiveMessage, currentUser!!)
                    }
                } catch (exception: Exception) {
                    Logger.error(exception)
                }
            }
        }
    }
}
