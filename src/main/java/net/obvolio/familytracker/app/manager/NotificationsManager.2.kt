package net.obvolio.familytracker.app.manager

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import java.util.Date
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.InteractiveMessage
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.MainActivity
import org.jivesoftware.smack.packet.Message

object NotificationsManager {

    private val notificationManager: NotificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    suspend fun showChatNotification(
        message: String,
        messageType: Message.Type,
        messageContentType: MessageContentType,
        groupId: String,
        sender: User,
        circle: Circle?,
        date: Date?
    ) {
        try {

            val intent = Intent(app, MainActivity::class.java)

            // A circle chat shows the circle name. A direct chat shows the sender's name with a
            // colon.
            val notificationName = circle?.name ?: "${sender.fullName}:"
            val chatNotificationId = getChatNotificationId(groupId)
            // The PendingIntent request code is offset from the notification id.
            val pendingIntentRequestCode = chatNotificationId + 1000
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            // Without a message date, the current timeline date is used. A null from either call
            // throws here, and the outer catch drops the notification.
            val timestamp = date?.toISO8601() ?: TimelineManager.getDate()!!.toISO8601()!!

            val notificationData = hashMapOf<String, Any>(
                "n_type" to "CHAT_MESSAGE",
                "n_user_id" to sender.id,
                "n_timestamp" to timestamp,
                "groupId" to groupId,
                "chatMessageType" to messageType.name
            )

            // Only circle chats carry n_circle_id.
            circle?.id?.let { notificationData["n_circle_id"] = it }

            val storedMessage = Preferences.getChatNotificationMessage(groupId)

            var notificationMessage: String = when(messageContentType) {
                MessageContentType.TEXT -> {
                    if (circle != null) "${sender.fullName}: $message" else message
                }
                MessageContentType.LOCATION -> {
                    if (circle != null) "${sender.fullName}: ${Resources.getString(R.string.location_with_emoji)}"
                    else Resources.getString(R.string.location_with_emoji)
                }
                MessageContentType.IMAGE -> {
                    if (circle != null) "${sender.fullName}: ${Resources.getString(R.string.image_with_emoji)}"
                    else Resources.getString(R.string.image_with_emoji)
                }
                MessageContentType.VOICE -> {
                    if (circle != null) "${sender.fullName}: ${Resources.getString(R.string.voice_message_with_emoji)}"
                    else Resources.getString(R.string.voice_message_with_emoji)
                }
                MessageContentType.INTERACTIVE -> {
                    try {
                        if (circle != null) {
                            // The name is matched in upper case. An unknown name throws and falls
                            // back to the generic text.
                            sender.fullName + ": " + InteractiveMessage.valueOf(message.uppercase()).body
                        } else {
                            InteractiveMessage.valueOf(message.uppercase()).body
                        }
                    } catch (e: Exception) {
                        Logger.error(e)
                        "New chat message"
                    }
                }
                else -> {
                    if (circle != null) "${sender.fullName}: send message"
                    else "New chat message"
                }
            }

            // Append to the earlier messages of this chat, keeping only the last 150 characters from a line start.
            if (storedMessage != null) {
                notificationMessage = "$storedMessage\n$notificationMessage"
                if (notificationMessage.length > 150) {
                    // Example: a 200-character joined text keeps its last 150 characters, then
                    // drops everything up to the first newline so no partial line remains. If that
                    // tail has no newline, substringAfter returns it unchanged.
                    notificationMessage = notificationMessage.substring(notificationMessage.length - 150).substringAfter("\n")
                }
            }

            // The text is stored before it is shown, so the next message in this group is appended
            // to it.
            Preferences.addNotificationMessage(groupId, notificationMessage)

            val localNotification = Notification(
                chatNotificationId,
                NotificationChannel.IM_APP_MESSAGE,
                Resources.getString(R.string.messaging),
                notificationName,
                notificationMessage,
                type = FCMService.MessageType.CHAT_MESSAGE,
                data = notificationData)

            val bundle = Bundle()
            bundle.putSerializable("notification_extra_serialized", localNotification)
            intent.putExtras(bundle)
            intent.putExtra("notification_data", localNotification.data)

            val notificationBuilder: NotificationCompat.Builder =
                create(app, localNotification.channel, localNotification.subText, localNotification.title, localNotification.body,
                    largeIconBitmap = if (circle != null) MediaManager.getRoundedCircleAvatar(circle) else MediaManager.getRoundedUserAvatar(sender)).apply {
                    setContentIntent(
                        PendingIntent.getActivity(
                            app,
                            pendingIntentRequestCode,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                }

            val notification = notificationBuilder.build()
            notificationManager.notify(localNotification.id, notification)
        } catch (ex: Exception) {
            // Any failure is only logged, and no notification is shown.
            Logger.error(ex)
        }
    }

    // Builds the id from the first three digits of the group id, falling back to 17.
    fun getChatNotificationId(groupId: String): Int {
        var notificationId = try {
            // Only digits count. "g12a345" gives "12345", so the id is 123, and "007..." gives 7.
            // Fewer than three digits makes substring throw, so the fallback is used. Groups
            // sharing their first three digits share an id, so each replaces the other's
            // notification.
            groupId.filter { it.isDigit() }.substring(0, 3).toInt()
        } catch (ex: Exception) {
            Logger.error(ex)
            17
        }

        Logger.debug("Notification", "Chat notification id: $notificationId")

        return notificationId
    }
}
