package net.obvolio.familytracker.app.manager

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.net.Uri
import android.provider.Settings
import android.widget.RemoteViews
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.sync.Mutex
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.ChatApiClient
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.toUpperUnderScoreWithRootLocale
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import org.jivesoftware.smack.packet.Message
import org.jxmpp.jid.impl.JidCreate

object NotificationsManager {

    const val ADD_MEMBER_ENGAGE_NOTIFICATION_ID = 12
    const val ADD_PLACE_ENGAGE_NOTIFICATION_ID = 13
    private const val CHAT_NOTIFICATION_BODY_MAX_CHARACTERS = 150
    const val CHAT_NOTIFICATION_ID = 17
    const val CREATE_CIRCLE_ENGAGE_NOTIFICATION_ID = 11
    const val HISTORY_ENGAGE_NOTIFICATION_ID = 16
    const val LOCATION_SERVICE_NOTIFICATION_ID = 14
    const val NOTIFICATION_DATA = "notification_data"
    const val NOTIFICATION_ID_BATTERY_OPTIMIZATION = 17
    const val NOTIFICATION_ID_BATTERY_SAVER = 9
    const val NOTIFICATION_ID_CANT_PUSH = 5
    const val NOTIFICATION_ID_FOREGROUND_SERVICE = 2
    const val NOTIFICATION_ID_IMPROVE_LOCATION_ACCURACY = 8
    const val NOTIFICATION_ID_LOCAL_DATE_INACCURATE = 7
    const val NOTIFICATION_ID_LOCATION_PERMISSION = 3
    const val NOTIFICATION_ID_PHYSICAL_ACTIVITY_PERMISSION = 6
    const val NOTIFICATION_ID_UPDATE_APP = 4
    private const val NOTIFICATION_RC_BATTERY_SAVER = 4900
    private const val NOTIFICATION_RC_LOCATION_PERMISSION = 2900
    private const val NOTIFICATION_RC_LOCATION_SERVICE = 5900
    private const val NOTIFICATION_RC_PHYSICAL_ACTIVITY_PERMISSION = 3900
    private const val NOTIFICATION_RC_WIFI = 6900
    const val OFFER_NOTIFICATION_ID = 9
    /**
     * Remote notification ids are meant to stay between these bounds, above every fixed id
     * declared here.
     */
    const val REMOTE_NOTIFICATION_MAXIMUM_ID = 1000
    const val REMOTE_NOTIFICATION_MINIMUM_ID = 101
    const val SIGN_UP_ENGAGE_NOTIFICATION_ID = 10
    const val TITLE_NAME_MAX_CHARS = 18
    const val WIFI_OFF_NOTIFICATION_ID = 15

    private val notificationMutex = Mutex()

    private val notificationManager =
        app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private val incrementNotificationIdMutex = Mutex()


    // region Notification

    const val KEY_NOTIFICATION = "notification_extra_serialized"

    private fun create(context: Context = app,
               channel: NotificationChannel = NotificationChannel.DEFAULT,
               subText: CharSequence? = null,
               title: CharSequence, message: String, @ColorInt color: Int = Resources.getColor(R.color.colorPrimary),
               badgeIconType: Int = NotificationCompat.BADGE_ICON_SMALL,
               @DrawableRes smallIcon: Int = R.drawable.notification_icon,
               largeIcon: Bitmap? = null, autoCancel: Boolean = true,
               soundUri: Uri = Settings.System.DEFAULT_NOTIFICATION_URI,
               customTime: Long? = null): NotificationCompat.Builder {

        val builder = NotificationCompat.Builder(context, channel.id)
            .setSmallIcon(smallIcon)
            .setLargeIcon(largeIcon)
            .setSubText(subText)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setPriority(channel.compatPriority)
            .setBadgeIconType(badgeIconType)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setAutoCancel(autoCancel)
            .setColor(color)

        // Without customTime the builder keeps its default timestamp.
        if (customTime != null) {
            builder.setWhen(customTime)
            Logger.debug("Setting custom when for notification $customTime")
        }

        // Only vibration comes from defaults; sound is set on the channel.
        builder.setDefaults(Notification.DEFAULT_VIBRATE)

        // The channel must exist before the notification is posted, because on Android 8+ a
        // notification on an unknown channel is not shown.
        createChannel(channel, soundUri)

        builder.setChannelId(channel.id)

        return builder
    }

    private fun createCustomNotification(context: Context = app,
           channel: NotificationChannel = NotificationChannel.DEFAULT,
           @ColorInt color: Int = Resources.getColor(R.color.colorPrimary),
           badgeIconType: Int = NotificationCompat.BADGE_ICON_SMALL,
           @DrawableRes smallIcon: Int = R.drawable.notification_icon,
           largeIcon: Bitmap? = null,
           autoCancel: Boolean = true,
           soundUri: Uri = Settings.System.DEFAULT_NOTIFICATION_URI,
           customTime: Long? = null,
           notificationView: RemoteViews): NotificationCompat.Builder {

        val builder = NotificationCompat.Builder(context, channel.id)
            .setSmallIcon(smallIcon)
            .setLargeIcon(largeIcon)
            .setCustomContentView(notificationView)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setPriority(channel.compatPriority)
            .setBadgeIconType(badgeIconType)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setAutoCancel(autoCancel)
            .setColor(color)

        if (customTime != null) {
            builder.setWhen(customTime)
            Logger.debug("Setting custom when for notification $customTime")
        }

        builder.setDefaults(Notification.DEFAULT_VIBRATE)

        createChannel(channel, soundUri)

        builder.setChannelId(channel.id)

        return builder
    }

    fun createChannel(channel: NotificationChannel,
                      soundUri: Uri = Settings.System.DEFAULT_NOTIFICATION_URI) {

        // Android fixes a channel's sound and importance once it exists, so an existing id returns
        // early and any later soundUri for that channel is ignored.
        if (notificationManager.getNotificationChannel(channel.id) != null) return

        val notificationChannel = android.app.NotificationChannel(channel.id, channel.channelName, channel.importance)
        notificationChannel.lightColor = channel.lightColor
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        notificationChannel.setSound(soundUri, AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build())

        notificationManager.createNotificationChannel(notificationChannel)
    }

    fun cancelNotification(notificationId: Int) {
        try {
            // A failed cancel is logged and not rethrown.
            notificationManager.cancel(notificationId)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    fun cancelAllNotifications() = notificationManager.cancelAll()

    // endregion Notification

    // region Chat


    suspend fun receiveChatFcmNotification(remoteMessage: RemoteMessage) {
        try {
            val data = remoteMessage.data.let { if (it is HashMap) it else HashMap(it) }

            // Each required field returns silently when it is absent or not a String, so no
            // notification appears and nothing is logged.
            val timestamp = (data["n_timestamp"] as? String) ?: return
            val createdAt = DateUtils.iso8601ToLocalDate(timestamp)

            val stanzaId = data["n_stanza_id"] as? String ?: return

            // An unknown type name makes valueOf throw; the outer catch logs and reports it, and
            // no notification is shown.
            val messageType =
                ((data["n_message_type"] as? String)?.let(Message.Type::valueOf))
                    ?: return

            // The root locale keeps upper-casing independent of the device language, so a name
            // containing "i" still matches the enum constant.
            val messageContentType = (data["n_content_type"] as? String)
                ?.let { MessageContentType.valueOf(it.toUpperUnderScoreWithRootLocale()) }
                ?: return

            val senderJid = data["n_sender_jid"] as? String ?: return

            // For group chat the circle and the sender both come from senderJid. For one-to-one,
            // senderJid gives the sender id directly and there is no circle.
            val circleId = if (messageType == Message.Type.groupchat)
                XMPPManager.getUserIdOrCircleIdFrom(senderJid)
            else null

            val messageSenderId = if (messageType == Message.Type.groupchat)
                XMPPManager.getMucSenderId(senderJid)
            else
                XMPPManager.getUserIdOrCircleIdFrom(senderJid)

            val mucJid = if (messageType == Message.Type.groupchat) {
                // A group message whose circle id cannot be derived is dropped before any network
                // call.
                if (circleId == null) return
                XMPPManager.getCircleJidString(circleId)
            } else null

            // mucJid is null for one-to-one messages.
            val message = ChatApiClient.getChatMessageBody(stanzaId, mucJid)

            val messageTo = if (messageType == Message.Type.groupchat) {
                XMPPManager.getUserIdOrCircleIdFrom(senderJid)
            }
            else {
                val oneToOneJid = JidCreate.entityBareFrom(senderJid)
                // Throws if no user is signed in; the catch below reports it.
                XMPPManager.getOneToOneGroupId(oneToOneJid, XMPPManager.getUserJid(currentUser!!.id))
            }

            // A sender that cannot be resolved produces no notification.
            val messageFrom = UserManager.getUser(messageSenderId) ?: return
            val circle =
                if (messageType == Message.Type.groupchat) CircleManager.getCircle(messageTo) else null

            showChatNotification(message, messageType, messageContentType,
                messageTo, messageFrom, circle, createdAt)

        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
    }

    // endregion Chat
}
