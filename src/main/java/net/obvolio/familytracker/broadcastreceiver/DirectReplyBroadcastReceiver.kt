/*
 * Handles the inline reply typed into a notification about a place enter or exit, data sharing,
 * low battery, location sharing or check-in. It takes the serialized notification from the intent
 * extras, then, in a coroutine on the main dispatcher, initializes the current user and circle and
 * reads the reply text from RemoteInput. It sends that text as a message to the one-to-one chat
 * between the current user and the member the notification concerns. Any exception while sending
 * is logged and reported to Crashlytics, not rethrown.
 */
package net.obvolio.familytracker.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.RemoteInput
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.ChatGroup
import net.obvolio.familytracker.app.data.database.entity.ChatGroupType
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

class DirectReplyBroadcastReceiver : BroadcastReceiver() {

    /**
     * These action strings and the reply key must match the ones set on the notification's reply
     * intents, or the reply is ignored or its text is not found.
     */
    companion object {
        const val ACTION_LOW_BATTERY_START_MESSAGING = "ACTION_LOW_BATTERY_START_MESSAGING"
        const val ACTION_PLACE_ENTER_START_MESSAGING = "ACTION_PLACE_ENTER_START_MESSAGING"
        const val ACTION_DATA_SHARING_START_MESSAGING = "ACTION_DATA_SHARING_START_MESSAGING"
        const val ACTION_PLACE_EXIT_START_MESSAGING = "ACTION_PLACE_EXIT_START_MESSAGING"
        const val ACTION_LOCATION_SHARING_START_MESSAGING =
                "ACTION_LOCATION_SHARING_START_MESSAGING"
        const val ACTION_CHECK_IN_START_MESSAGING = "ACTION_CHECK_IN_START_MESSAGING"
        const val KEY_TEXT_REPLY = "key_text_reply"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        val notification = intent.extras?.get("notification_extra_serialized")
        // A missing extra, or one of another type, ends handling before any coroutine starts.
        if (notification !is NotificationsManager.Notification) return

        // onReceive returns at once; the rest of the work runs asynchronously in the app's scope.
        app.launch(Dispatchers.Main) {
            // init remote data manager
            if (!UserManager.initializeCurrentUserAndCircle()) return@launch

            // An intent with no action stops here, and any action not listed below matches no
            // branch, so nothing is sent.
            val action = intent.action ?: return@launch

            when (action) {
                ACTION_PLACE_ENTER_START_MESSAGING,
                ACTION_PLACE_EXIT_START_MESSAGING,
                ACTION_DATA_SHARING_START_MESSAGING,
                ACTION_LOW_BATTERY_START_MESSAGING,
                ACTION_LOCATION_SHARING_START_MESSAGING,
                ACTION_CHECK_IN_START_MESSAGING -> {
                    try {
                        // read the reply text from the remote input
                        val text =
                                RemoteInput.getResultsFromIntent(intent)?.getCharSequence(KEY_TEXT_REPLY)
                        if (text != null) Logger.debug(text.toString())

                        // Initialization is tried once more if there is still no current user,
                        // before the user id is read.
                        if (currentUser == null) UserManager.initializeCurrentUserAndCircle()
                        // the reply goes to the member the notification is about, in their 1:1 chat
                        val userId = currentUser?.id ?: return@launch
                        // The member comes from the notification; without one there is no chat to
                        // send to.
                        val member = notification.getUser() ?: return@launch
                        val group = ChatGroup(ChatsManager.getOneToOneGroupId(userId, member.id), ChatGroupType.ONE_TO_ONE, null)
                        // A null reply text ends the coroutine at this point, so no empty message
                        // is sent.
                        ChatsManager.sendMessage(text?.toString() ?: return@launch, MessageContentType.TEXT, group)
                    } catch (e: Exception) {
                        Logger.error("Error when sending direct reply from chat notification, cause -> ", e)
                        CrashlyticsManager.logException(e)
                    }
                }
            }
        }
    }
}
