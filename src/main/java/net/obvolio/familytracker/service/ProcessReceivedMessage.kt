/*
 * Decides what to do with each incoming FCM message. It maps the data payload's n_type to a
 * MessageType, drops unsupported types, and requires the current user and circle to be
 * initialized. It then routes the message by type to the high-priority handler, the
 * normal-priority handler, the chat notification path, or no action. fcmMessageHandler wraps this
 * in a coroutine block so that the launched scope becomes the scope argument.
 */
package net.obvolio.familytracker.service

import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.extension.className
import net.obvolio.familytracker.service.FCMService.MessageType
import net.obvolio.familytracker.service.FCMService.MessageType.*
import net.obvolio.familytracker.util.Logger

/**
 * Stops without rethrowing when the type is unknown or the user and circle cannot be initialized.
 * The scope is used only to derive the log tag.
 */
suspend fun FCMService.processReceivedMessage(scope: CoroutineScope, remoteMessage: RemoteMessage) {

    try {
        val TAG = scope.className
        val sentTime = remoteMessage.sentTime
        val notification = remoteMessage.notification
        val data = remoteMessage.data

        Logger.debug(TAG, "Message received from FCM -> TIME: $sentTime, NOTIFICATION: $notification, DATA: $data")
        // A missing n_type becomes an empty string and is looked up like any other value. A null
        // MessageType means the type is not handled here.
        val notificationType = remoteMessage.data["n_type"] ?: ""
        val messageType = MessageType.getMessageTypeFromServerNotificationType(notificationType)

        if (messageType == null) {
            Logger.debug("Unsupported notification type, dismissing it")
            return
        }

        // If this returns false, the message is dropped after the state is reported through
        // CrashlyticsManager.
        if (!UserManager.initializeCurrentUserAndCircle()) {
            val message = "Notification received but the current user is $currentUser & current circle is $currentCircle & messageType = $messageType"
            CrashlyticsManager.logException(Exception(message))
            return
        }

        val notificationPriority = remoteMessage.priority
        val notificationOriginalPriority = remoteMessage.originalPriority
        // A mismatch, for example a message sent as high priority but delivered as normal, is only
        // reported. Processing of the message continues afterwards.
        if (notificationOriginalPriority != notificationPriority) {
            val message = " Notification priority didn't equals notification original priority, notificationPriority:$notificationPriority, notificationOriginalPriority:$notificationOriginalPriority, notificationType: $notificationType"
            CrashlyticsManager.logException(Exception(message))
        }

        when (messageType) {
            LOW_BATTERY,
            CHECK_IN,
            PLACE_ENTER,
            PLACE_EXIT,
            CIRCLE_ALERT_BROADCAST,
            CIRCLE_IS_PREMIUM,
            SUBSCRIPTION_WILL_EXPIRE,
            RING_REQUESTED,
            UPDATE_REQUESTED,
            CIRCLE_DELETED,
            MY_MEMBERSHIP_DELETED,
            PLACE_ADDED,
            PLACE_DELETED,
            PLACE_UPDATED,
            CIRCLE_MEMBER_JOINED,
            ROLE_CHANGED,
            LOCATION_SHARING,
            DATA_SHARING,
            HIGH_SPEED_LIMIT,
            SIGN_OUT,
            SHOW_LOCATION_ACCURACY_HELP,
            OFFER_AVAILABLE
            -> handleHighPriorityDataMessage(remoteMessage)
            EXTERNAL_ALERT_CONTACTS_UPDATED,
            CIRCLE_MEMBER_DELETED,
            MEMBERSHIPS_UPDATED,
            CIRCLE_UPDATED,
            MEMBER_ACCOUNT_DELETED
            -> handleNormalPriorityDataMessage(remoteMessage)
            // These recognized types get no action, and the else branch treats any other remaining
            // type the same way.
            UPDATE_APP,
            LOCATION_PERMISSION -> {
            } // Nothing to do
            // Chat messages bypass both data-message handlers.
            CHAT_MESSAGE -> NotificationsManager.receiveChatFcmNotification(remoteMessage)
            else -> {
            }
        }

    } catch (exception: Exception) {
        // An Exception from any step or branch is logged here instead of reaching the caller.
        Logger.error(exception)
    }
}

/**
 * The work that onMessageReceived launches for this message: routes it through
 * processReceivedMessage in the launched coroutine's scope.
 */
fun RemoteMessage.fcmMessageHandler(context: FCMService): suspend CoroutineScope.() -> Unit = {
    context.processReceivedMessage(this, this@fcmMessageHandler)
}
