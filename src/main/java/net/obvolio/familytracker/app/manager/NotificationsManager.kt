/*
 * Builds and posts Android tray notifications: chat messages rebuilt from push data, server-driven
 * member and circle events, and local warnings about permissions, location, Wi‑Fi, battery and the
 * device clock. Every notification is assembled by create or createCustomNotification, which also
 * registers its channel on first use; the show functions then attach intents carrying the
 * serialized Notification and its data map. Many of them finish in notify, which under a mutex
 * stores each notification in the SystemTrayNotification table, skips empty, duplicate or
 * channel-disabled ones and keeps one group summary per channel; the chat, warning, engage and
 * offer paths post straight to the system instead. Ids for remote notifications come from a
 * persisted counter that cycles between 101 and 1000 and clears each half before reusing it.
 */
package net.obvolio.familytracker.app.manager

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
import androidx.core.app.RemoteInput
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.sync.Mutex
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.ChatApiClient
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.toUpperUnderScoreWithRootLocale
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import org.jivesoftware.smack.packet.Message
import org.jxmpp.jid.impl.JidCreate
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import java.util.Date
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.InteractiveMessage
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.view.activity.MainActivity
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.SystemTrayNotification
import net.obvolio.familytracker.app.enums.SystemTrayNotificationState
import android.os.Build
import androidx.core.app.TaskStackBuilder
import net.obvolio.familytracker.app.enums.EngageNotificationTarget
import net.obvolio.familytracker.view.activity.IntroActivity
import androidx.core.net.toUri
import kotlin.random.Random
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.app.enums.OfferType
import net.obvolio.familytracker.broadcastreceiver.RingDeviceAlarmBroadcastReceiver
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.TextUtils
import android.app.Activity
import com.google.gson.JsonObject
import java.io.Serializable
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.extension.getString
import net.obvolio.familytracker.extension.timeTo
import net.obvolio.familytracker.util.DataParser
import android.graphics.Color
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.resource.Resources.getString
import net.obvolio.familytracker.broadcastreceiver.NotificationDeleteBroadcastReceiver
import net.obvolio.familytracker.broadcastreceiver.DirectReplyBroadcastReceiver
import net.obvolio.familytracker.service.FCMService.MessageType

/**
 * Single shared instance: the cached system NotificationManager and two mutexes live here, while
 * the last-shown times, chat text, id counter and group-summary ids are kept in Preferences and
 * the database.
 */
object NotificationsManager {

    /**
     * All fixed ids below are under REMOTE_NOTIFICATION_MINIMUM_ID (101), so the cancel loops in
     * incrementNotificationIdCounter, which start at 101, never remove them.
     */
    const val ADD_MEMBER_ENGAGE_NOTIFICATION_ID = 12
    const val ADD_PLACE_ENGAGE_NOTIFICATION_ID = 13
    /**
     * Cap on the accumulated chat body built in showChatNotification; longer text is cut from the
     * front at a line boundary.
     */
    private const val CHAT_NOTIFICATION_BODY_MAX_CHARACTERS = 150
    const val CHAT_NOTIFICATION_ID = 17
    const val CREATE_CIRCLE_ENGAGE_NOTIFICATION_ID = 11
    const val HISTORY_ENGAGE_NOTIFICATION_ID = 16
    const val LOCATION_SERVICE_NOTIFICATION_ID = 14
    /**
     * Intent extra key for the notification's data map; the show functions write the same literal
     * string directly.
     */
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
    /**
     * Request codes for the content intents of the local warnings; each matching settings action
     * uses the same code plus one (2900 and 2901, 4900 and 4901, and so on), so the two
     * PendingIntents of one warning stay distinct.
     */
    private const val NOTIFICATION_RC_BATTERY_SAVER = 4900
    private const val NOTIFICATION_RC_LOCATION_PERMISSION = 2900
    private const val NOTIFICATION_RC_LOCATION_SERVICE = 5900
    private const val NOTIFICATION_RC_PHYSICAL_ACTIVITY_PERMISSION = 3900
    private const val NOTIFICATION_RC_WIFI = 6900
    const val OFFER_NOTIFICATION_ID = 9
    /**
     * Inclusive bounds of the ids returned by incrementNotificationIdCounter once the stored
     * counter is in range; 1000 is the wrap point back to 101.
     */
    const val REMOTE_NOTIFICATION_MAXIMUM_ID = 1000
    const val REMOTE_NOTIFICATION_MINIMUM_ID = 101
    const val SIGN_UP_ENGAGE_NOTIFICATION_ID = 10
    const val TITLE_NAME_MAX_CHARS = 18
    const val WIFI_OFF_NOTIFICATION_ID = 15

    /**
     * Serializes notify, so the duplicate lookup, the database writes and the post of one
     * notification finish before another starts. Kotlin's Mutex is not reentrant, so nothing
     * inside that block may call notify again.
     */
    private val notificationMutex = Mutex()

    /**
     * Obtained once, from the application context, when the object is first used; isChannelEnabled
     * can instead ask a caller-supplied context.
     */
    private val notificationManager: NotificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Separate lock for the persisted id counter, so allocating an id never waits behind a
     * notification being posted.
     */
    private val incrementNotificationIdMutex = Mutex()

    // region Notification

    const val KEY_NOTIFICATION = "notification_extra_serialized"

    /**
     * Builds but does not post a notification: BigText style over the message, vibration, public
     * lock-screen visibility and a compat priority from the channel for devices without channels.
     * It registers the channel first, and because createChannel returns early for an existing id,
     * soundUri only has an effect when this call is the one that first creates the channel.
     */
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
            .setPriority(channel.getCompatPriority())
            .setBadgeIconType(badgeIconType)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setAutoCancel(autoCancel)
            .setColor(color)

        // Set only when a time is given, as for delayed member events or group summaries; with
        // null the system shows the post time.
        if (customTime != null) {
            builder.setWhen(customTime)
            Logger.debug("Setting custom when for notification $customTime")
        }

        builder.setDefaults(android.app.Notification.DEFAULT_VIBRATE)

        // Must run before posting on Android 8 and later, since a notification sent to a channel
        // id that does not exist is not shown.
        createChannel(channel, soundUri)

        builder.setChannelId(channel.id)

        return builder
    }

    /**
     * Same as create, but the content is a RemoteViews inside the system decoration and there is
     * no title or text of its own. showCustomNotification passes only customTime and the view, so
     * those notifications use the DEFAULT channel and its priority.
     */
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
            .setPriority(channel.getCompatPriority())
            .setBadgeIconType(badgeIconType)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setAutoCancel(autoCancel)
            .setColor(color)

        if (customTime != null) {
            builder.setWhen(customTime)
            Logger.debug("Setting custom when for notification $customTime")
        }

        builder.setDefaults(android.app.Notification.DEFAULT_VIBRATE)

        createChannel(channel, soundUri)

        builder.setChannelId(channel.id)

        return builder
    }

    /**
     * Creates the platform channel from an enum entry the first time its id is seen. Once the
     * system holds a channel, its importance and sound cannot be changed by the app, so an
     * existing channel is returned from untouched and later sound or importance edits in the enum
     * do not reach installed users.
     */
    fun createChannel(channel: NotificationChannel,
                      soundUri: Uri = Settings.System.DEFAULT_NOTIFICATION_URI) {

        if (notificationManager.getNotificationChannel(channel.id) != null) return

        val notificationChannel = android.app.NotificationChannel(channel.id, channel.channelName, channel.importance)
        notificationChannel.lightColor = channel.lightColor
        notificationChannel.lockscreenVisibility = android.app.Notification.VISIBILITY_PUBLIC
        // Notification usage with sonification content type, matching the attributes
        // openNotificationsToneSetting uses when it recreates a channel.
        notificationChannel.setSound(soundUri, AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build())

        notificationManager.createNotificationChannel(notificationChannel)
    }

    /**
     * Errors from the system service are logged and swallowed, so the bulk cancel loops in
     * incrementNotificationIdCounter run to the end.
     */
    fun cancelNotification(notificationId: Int) {
        try {
            notificationManager.cancel(notificationId)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Clears the tray only; database rows stay SHOWING until updateDismissedNotifications next
     * compares them with the active list.
     */
    fun cancelAllNotifications() = notificationManager.cancelAll()

    // endregion Notification

    // region Chat

    suspend fun receiveChatFcmNotification(remoteMessage: RemoteMessage) {
        // Rebuilds a chat notification from a push payload. Any missing field returns silently; an
        // unknown message or content type name makes valueOf throw, which the catch logs and
        // reports to Crashlytics, so a malformed push never reaches the tray.
        try {
            // Keeps the map when it already is a HashMap, otherwise copies it.
            val data = remoteMessage.data.let { if (it is HashMap) it else HashMap(it) }

            val timestamp = (data["n_timestamp"] as? String) ?: return
            val createdAt = DateUtils.iso8601ToLocalDate(timestamp)

            val stanzaId = data["n_stanza_id"] as? String ?: return

            // Message.Type::valueOf needs the exact Smack enum name, such as "chat" or
            // "groupchat"; any other string throws.
            val messageType =
                ((data["n_message_type"] as? String)?.let(Message.Type::valueOf))
                    ?: return

            // The string goes through toUpperUnderScoreWithRootLocale before valueOf, so its
            // result must equal a MessageContentType name exactly.
            val messageContentType = (data["n_content_type"] as? String)
                ?.let { MessageContentType.valueOf(it.toUpperUnderScoreWithRootLocale()) }
                ?: return

            val senderJid = data["n_sender_jid"] as? String ?: return

            // For a group chat the sender JID names the room, so both the circle id and the member
            // id are read from it; a one-to-one chat has no circle and the sender's id comes
            // straight from the JID.
            val circleId = if (messageType == Message.Type.groupchat)
                XMPPManager.getUserIdOrCircleIdFrom(senderJid)
            else null

            val messageSenderId = if (messageType == Message.Type.groupchat)
                XMPPManager.getMucSenderId(senderJid)
            else
                XMPPManager.getUserIdOrCircleIdFrom(senderJid)

            // A group message whose circle id cannot be derived is dropped here; for one-to-one
            // chats mucJid stays null when the body is fetched.
            val mucJid = if (messageType == Message.Type.groupchat) {
                if (circleId == null) return
                XMPPManager.getCircleJidString(circleId)
            } else null

            // The push carries only the stanza id, so the text is fetched from the chat API before
            // anything is shown.
            val message = ChatApiClient.getChatMessageBody(stanzaId, mucJid)

            // This value becomes the groupId that keys the notification id and the stored chat
            // text: the circle id for group chats, or a pair id built from the sender's JID and
            // the current user's JID. currentUser!! throws when no user is signed in, which the
            // catch handles.
            val messageTo = if (messageType == Message.Type.groupchat) {
                XMPPManager.getUserIdOrCircleIdFrom(senderJid)
            }
            else {
                val oneToOneJid = JidCreate.entityBareFrom(senderJid)
                XMPPManager.getOneToOneGroupId(oneToOneJid, XMPPManager.getUserJid(currentUser!!.id))
            }

            // An unknown sender ends the call with nothing shown.
            val messageFrom = UserManager.getUser(messageSenderId) ?: return
            // If the circle is not found locally the message is formatted as a one-to-one chat,
            // since showChatNotification checks only whether circle is null.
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

    suspend fun showChatNotification(
        message: String,
        messageType: Message.Type,
        messageContentType: MessageContentType,
        groupId: String,
        sender: User,
        circle: Circle? = null,
        date: Date? = null
    ) {
        // Posts straight to the system, skipping notify, so chat notifications get no database
        // row, duplicate check or group summary. The id derives from groupId, so each new message
        // of a chat replaces that chat's notification, and the body carries the chat's earlier
        // lines stored in Preferences.
        try {

            val intent = Intent(app, MainActivity::class.java)

            // Group chats show the circle name as the title; one-to-one chats show the sender's
            // name and a colon.
            val notificationName = circle?.name ?: "${sender.fullName}:"
            val chatNotificationId = getChatNotificationId(groupId)
            // The PendingIntent request code is offset from the notification id.
            val pendingIntentRequestCode = chatNotificationId + 1000
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            // Without a passed date the current timeline date is used; if it is null, or cannot be
            // formatted, the !! throws and the catch skips the notification.
            val timestamp = date?.toISO8601() ?: TimelineManager.getDate()!!.toISO8601()!!

            val notificationData = hashMapOf<String, Any>(
                "n_type" to "CHAT_MESSAGE",
                "n_user_id" to sender.id,
                "n_timestamp" to timestamp,
                "groupId" to groupId,
                "chatMessageType" to messageType.name
            )

            // Only group chats carry n_circle_id, which Notification.getCircle reads when the
            // notification is opened later.
            circle?.id?.let { notificationData["n_circle_id"] = it }

            val storedMessage = Preferences.getChatNotificationMessage(groupId)

            // Group chats prefix each line with the sender's name because the title is the circle
            // name; one-to-one bodies omit it since the title already names the sender.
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
                // The message text is taken as an InteractiveMessage name; after uppercase it must
                // match an entry, otherwise valueOf throws and the generic text is shown.
                MessageContentType.INTERACTIVE -> {
                    try {
                        if (circle != null) {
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
                    // Any other content type gets a fixed generic body.
                    if (circle != null) "${sender.fullName}: send message"
                    else "New chat message"
                }
            }

            // Append to the earlier messages of this chat, keeping only the last 150 characters from a line start.
            if (storedMessage != null) {
                notificationMessage = "$storedMessage\n$notificationMessage"
                if (notificationMessage.length > CHAT_NOTIFICATION_BODY_MAX_CHARACTERS) {
                    // Example: a stored 140-character text, a newline and a 20-character line make
                    // 161 characters; the last 150 start inside an older line, and substringAfter
                    // drops everything up to the first newline, so only whole lines remain. If
                    // that window holds no newline, substringAfter returns the window unchanged.
                    notificationMessage = notificationMessage.substring(notificationMessage.length - CHAT_NOTIFICATION_BODY_MAX_CHARACTERS).substringAfter("\n")
                }
            }

            // Saves the trimmed text for this group so the next message of the same chat is
            // appended to it.
            Preferences.addNotificationMessage(groupId, notificationMessage)

            // Carrier for the intent extras and builder inputs only; this path never writes it to
            // the database.
            val localNotification = Notification(
                chatNotificationId,
                NotificationChannel.IM_APP_MESSAGE,
                Resources.getString(R.string.messaging),
                notificationName,
                notificationMessage,
                messageType = FCMService.MessageType.CHAT_MESSAGE,
                data = notificationData)

            val bundle = Bundle()
            bundle.putSerializable("notification_extra_serialized", localNotification)
            intent.putExtras(bundle)
            intent.putExtra("notification_data", localNotification.data)

            // The circle avatar for group chats, the sender's avatar otherwise.
            val notificationBuilder: NotificationCompat.Builder =
                create(app, localNotification.channel, localNotification.subText, localNotification.title, localNotification.body,
                    largeIcon = if (circle != null) MediaManager.getRoundedCircleAvatar(circle) else MediaManager.getRoundedUserAvatar(sender)).apply {
                    // Request code is the notification id plus 1000; FLAG_UPDATE_CURRENT replaces
                    // the extras of an earlier PendingIntent with that code, so a tap always opens
                    // the newest message's data, and FLAG_IMMUTABLE keeps others from changing it.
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
            Logger.error(ex)
        }
    }

    // Builds the id from the first three digits of the group id, falling back to CHAT_NOTIFICATION_ID.
    fun getChatNotificationId(groupId: String): Int {
        // Example: group id "a12b345" keeps the digits "12345" and gives 123; "007x9" gives 7.
        // With fewer than three digits substring throws, the error is logged and
        // CHAT_NOTIFICATION_ID is used. Results range from 0 to 999.
        var notificationId = try {
            groupId.filter { it.isDigit() }.substring(0, 3).toInt()
        } catch (ex: Exception) {
            Logger.error(ex)
            CHAT_NOTIFICATION_ID
        }

        Logger.debug("Notification", "Chat notification id: $notificationId")

        return notificationId
    }

  /**
   * Stores [localNotification] in the database and shows it through the system
   * notification manager, unless it is empty, a duplicate or its channel is disabled.
   */
  private suspend fun notify(notificationBuilder: NotificationCompat.Builder, localNotification: NotificationsManager.Notification) {
    // The whole decision runs under notificationMutex. Each skip path writes an IGNORED row; the
    // show path writes the row as UNDER_PROCESS, posts, then writes it again as SHOWING. If
    // building or posting throws, the catch only logs, so the row stays UNDER_PROCESS.
    try {
      notificationMutex.withLock {
        // Empty notifications are only recorded as ignored
        if (localNotification.title.isEmpty() && localNotification.body.isEmpty()) {
          MemberStateManager.upstreamLastState()
          localNotification.dbEntity(SystemTrayNotificationState.IGNORED)?.let {
            AppDatabase.getInstance().systemTrayNotificationDao().upsert(it)
          }
          return@withLock
        }
        // When SystemTrayNotification finds a stored non-updatable match for this notification, it
        // is recorded as IGNORED and not shown.
        if (SystemTrayNotification.getNonUpdatableNotification(localNotification) != null) {
          localNotification.dbEntity(SystemTrayNotificationState.IGNORED)?.let {
            AppDatabase.getInstance().systemTrayNotificationDao().upsert(it)
            MemberStateManager.upstreamLastState()
          }
          return@withLock
        }
        // Only an explicit false stops the post; a null result (no channel with that id) lets it
        // through, and create has already registered the channel by this point.
        if (isChannelEnabled(localNotification.channel.id) == false) {
          try {
            // A failure to store the IGNORED row is logged, and the notification is still not
            // shown.
            localNotification.dbEntity(SystemTrayNotificationState.IGNORED)?.let {
              AppDatabase.getInstance().systemTrayNotificationDao().upsert(it)
            }
          } catch (e: Exception) {
            Logger.error(e)
          }
          return@withLock
        }
        val newLocalNotification = SystemTrayNotification.getNonUpdatableNotification(localNotification)
        if (newLocalNotification != null) {
          localNotification.dbEntity(SystemTrayNotificationState.IGNORED)?.let {
            AppDatabase.getInstance().systemTrayNotificationDao().upsert(it)
            MemberStateManager.upstreamLastState()
            Logger.debug("We will not display this notification to prevent dupes $newLocalNotification")
          }
          return@withLock
        }
        // If an updatable record for this notification is already showing, that record is reused:
        // the new id's UNDER_PROCESS row is deleted, the record's time moves to this event and it
        // is saved. Otherwise a new UNDER_PROCESS entity is built; a null from dbEntity ends the
        // call without posting.
        val finalLocalNotification = SystemTrayNotification.getUpdatableNotificationIfShown(localNotification)?.also { updatableNotif ->
          AppDatabase.getInstance().systemTrayNotificationDao().deleteNotification(localNotification.id, SystemTrayNotificationState.UNDER_PROCESS)
          updatableNotif.time = localNotification.eventTime.time
          AppDatabase.getInstance().systemTrayNotificationDao().update(updatableNotif)
        } ?: localNotification.dbEntity(SystemTrayNotificationState.UNDER_PROCESS) ?: return@withLock
        // Reposts the channel's existing summary when one is recorded, otherwise posts a new one
        // at id plus 4000; the child below joins it through the same group key.
        if (checkAndUpdateGroupSummary(localNotification).not()) {
          createGroupSummary(localNotification)
        }
        notificationBuilder.setGroup(localNotification.channel.groupKey)
        // The post uses the stored record's id, so an updated notification replaces the one
        // already in the tray instead of adding a second.
        localNotification.id = finalLocalNotification.id
        AppDatabase.getInstance().systemTrayNotificationDao().upsert(finalLocalNotification)
        // Dismissing the notification fires the delete broadcast, which carries this Notification
        // serialized.
        notificationBuilder.setDeleteIntent(localNotification.deleteIntent)
        notificationManager.notify(localNotification.id, notificationBuilder.build())
        // The row becomes SHOWING only after the system call returned, and is stored with a second
        // upsert.
        finalLocalNotification.state = SystemTrayNotificationState.SHOWING
        Logger.debug("Notification $localNotification is now showing")
        AppDatabase.getInstance().systemTrayNotificationDao().upsert(finalLocalNotification)
      }
    } catch (e: Exception) {
      Logger.error("Couldn't display the notification: $localNotification, cause: ", e)
      e.printStackTrace()
    }
  }

    /**
     * Shows at most one warning per call, checked in priority order: location permissions, then
     * the location provider, then activity recognition. The throttle timestamp is written only
     * when a warning is actually shown, so a passing check does not restart the 5-hour window. If
     * TimelineManager.getDate() returns null, nothing is checked or shown.
     */
    fun showWarningNotificationIfNeeded() {
        // The return inside let is non-local and leaves the whole function. The gap since the
        // stored time must reach five times Constants.oneHourInMillis, so a call sooner returns
        // before any check runs.
        try {
            // Show these warnings at most once every 5 hours
            TimelineManager.getDate()?.let { currentDate ->
                if (currentDate.time - Preferences.lastTimeWarningNotificationShowed < 5 * Constants.oneHourInMillis) return

                // Check location permissions
                if (!LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted()) {
                    Logger.debug("Permissions are not granted.")
                    showLocationPermissionNotification()

                    // Update last time notification was shown
                    Preferences.lastTimeWarningNotificationShowed = currentDate.time

                    return
                } else {
                    Logger.debug("Permissions already granted.")
                }

                // Check location provider
                if (!LocationProviderStatusManager.isLocationEnabled()) {
                    Logger.debug("Location provider is not enabled")
                    showLocationServiceOffNotification()

                    // Update last time notification was shown
                    Preferences.lastTimeWarningNotificationShowed = currentDate.time

                    return
                }

                // Check activity recognition permissions
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // A false result shows the warning and starts a new waiting window.
                    if (!net.obvolio.familytracker.app.manager.PermissionManager.checkActivityRecognitionPermissionAndUpdateIfNeeded()) {
                        showPhysicalActivityPermissionNotification()

                        // Update last time notification was shown
                        Preferences.lastTimeWarningNotificationShowed = currentDate.time

                        return
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Posts an engage notification that opens IntroActivity for the sign-up and create-circle
     * targets and MainActivity for every other target, with the target's name in the data so the
     * opening activity can read it. It is posted straight to the system, so it gets no database
     * row or group summary, and a repeat with the same notificationId replaces the earlier one.
     * Nothing happens when the timeline date is null.
     */
    fun showEngageNotification(
        notificationTitle: String,
        notificationBody: String,
        notificationId: Int,
        engageNotificationTarget: EngageNotificationTarget,
        targetedUserId: String? = null,
        notificationNumber: Int? = null,
        largeIcon: Bitmap? = null
    ) {
        try {
            TimelineManager.getDate()?.let { date ->
                val targetActivity = when (engageNotificationTarget) {
                    EngageNotificationTarget.SIGN_UP, EngageNotificationTarget.CREATE_CIRCLE -> IntroActivity::class.java
                    else -> MainActivity::class.java
                }

                val intent = Intent(app, targetActivity)

                val data = hashMapOf<String, Any>().apply {
                    put("n_timestamp", date.time)
                    put("n_type", "ENGAGE_NOTIFICATION")
                    put("engageNotificationTarget", engageNotificationTarget.name)
                    // Optional fields are added only when present, so readers must expect the keys
                    // to be missing.
                    notificationNumber?.let { put("notificationNumber", it) }
                    targetedUserId?.let { put("n_user_id", it) }
                }

                val notification = Notification(
                    notificationId,
                    messageType = FCMService.MessageType.ENGAGE_NOTIFICATION,
                    data = data,
                    title = notificationTitle,
                    body = notificationBody
                )

                intent.putExtra("notification_data", notification.data)

                // Pass the whole notification serialized in the extras
                val intentBundle = Bundle()
                intentBundle.putSerializable(
                    "notification_extra_serialized",
                    notification
                )

                intent.putExtras(intentBundle)

                // The action is the message type name; intent matching for PendingIntents compares
                // actions, so notifications of different types sharing a request code stay
                // distinct.
                intent.action = notification.messageType.name

                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                // Request code is the id plus 1000; FLAG_UPDATE_CURRENT refreshes the extras if a
                // PendingIntent with that code and intent already exists.
                val pendingIntent =
                    PendingIntent.getActivity(
                        app,
                        notificationId + 1000,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                val notificationStyle = NotificationCompat.BigTextStyle().bigText(notificationBody)

                val notificationBuilder = this.create(
                    channel = notification.channel,
                    title = notification.title,
                    message = notification.body,
                    largeIcon = largeIcon
                )

                notificationBuilder.setStyle(notificationStyle)

                notificationBuilder.setContentIntent(pendingIntent)

                val builtNotification = notificationBuilder.build()

                notificationManager.notify(notification.id, builtNotification)

                return
            }
        } catch (e: Exception) {
            Logger.error("Error when showing engage notification", e)
        }
    }

    /**
     * Shows a notification when location services are off, with an action
     * that opens the location settings.
     */
    fun showLocationServiceOffNotification() {
        // Posted straight to the system under LOCATION_SERVICE_NOTIFICATION_ID, so a repeat
        // replaces the earlier one and no database row is written. Tapping the body opens
        // IntroActivity; the Change action opens the system location settings in a new task.
        try {
            TimelineManager.getDate()?.let { date: Date ->
                val intent = Intent(app, IntroActivity::class.java)

                // A one-intent stack under NOTIFICATION_RC_LOCATION_SERVICE; FLAG_UPDATE_CURRENT
                // reuses the existing PendingIntent across repeated posts.
                val resultPendingIntent = TaskStackBuilder.create(app)
                    .run {
                        // Add the intent, which inflates the back stack
                        addNextIntent(intent)
                        getPendingIntent(
                            NOTIFICATION_RC_LOCATION_SERVICE,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    }

                val intentChange = Intent().apply {
                    action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }

                // 5901 is NOTIFICATION_RC_LOCATION_SERVICE plus one, keeping the action's
                // PendingIntent apart from the content intent.
                val changePendingIntent = PendingIntent.getActivity(
                    app,
                    5901,
                    intentChange,
                    PendingIntent.FLAG_IMMUTABLE
                )

                // An icon of 0 gives an action with text only.
                val changeAction = NotificationCompat.Action(
                    0,
                    Resources.getString(R.string.change),
                    changePendingIntent
                )

                val notificationTitle = Resources.getString(R.string.location_sharing_off)
                val notificationMessage =
                    Resources.getString(R.string.location_sharing_off_notification_text)

                // If the date cannot be formatted as ISO-8601, nothing is shown.
                date.toISO8601()?.let {
                    val data =
                        hashMapOf<String, Any>("n_timestamp" to it)

                    // n_user_id is added only when a user is signed in.
                    currentUser?.let { user ->
                        data["n_user_id"] = user.id
                    }

                    val notification = Notification(
                        LOCATION_SERVICE_NOTIFICATION_ID,
                        messageType = FCMService.MessageType.LOCATION_SERVICE,
                        data = data,
                        title = notificationTitle,
                        body = notificationMessage
                    )

                    val builder = this.create(
                        channel = notification.channel,
                        title = notification.title,
                        message = notification.body,
                        largeIcon = null
                    )

                    builder.setStyle(NotificationCompat.BigTextStyle().bigText(notificationMessage))
                    builder.addAction(changeAction)
                    builder.setContentIntent(resultPendingIntent)

                    val builtNotification = builder.build()

                    notificationManager.notify(notification.id, builtNotification)
                }
            }
        } catch (e: Exception) {
            Logger.error("Error when showing \"location service is off\" notification", e)
        }
    }

    // Showed when user disables Wifi
    private fun showWifiOffNotification() {
        // Only called from showNotifyUserAboutIssueNotification, when the user's state in a circle
        // reports Wi‑Fi off. Same shape as the location-service warning: IntroActivity on tap, the
        // system Wi‑Fi settings on the action, posted straight to the system without a database
        // row.
        try {
            TimelineManager.getDate()?.let { date: Date ->
                val intent = Intent(app, IntroActivity::class.java)

                val resultPendingIntent = TaskStackBuilder.create(app)
                    .run {
                        // Add the intent, which inflates the back stack
                        addNextIntent(intent)
                        getPendingIntent(
                            NOTIFICATION_RC_WIFI,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    }

                val intentSettings = Intent().apply {
                    action = Settings.ACTION_WIFI_SETTINGS
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }

                // 6901 is NOTIFICATION_RC_WIFI plus one, apart from the content intent's code.
                val settingsPendingIntent = PendingIntent.getActivity(
                    app,
                    6901,
                    intentSettings,
                    PendingIntent.FLAG_IMMUTABLE
                )

                val settingsAction = NotificationCompat.Action(
                    0,
                    Resources.getString(R.string.settings),
                    settingsPendingIntent
                )

                val notificationTitle = Resources.getString(R.string.wifi_turned_off)
                val notificationMessage =
                    Resources.getString(R.string.wifi_off_notification_message)

                date.toISO8601()?.let {
                    val data =
                        hashMapOf<String, Any>("n_timestamp" to it)

                    currentUser?.let { user ->
                        data["n_user_id"] = user.id
                    }

                    // Fixed id: a repeated Wi-Fi warning replaces the previous one.
                    val notification = Notification(
                        WIFI_OFF_NOTIFICATION_ID,
                        messageType = FCMService.MessageType.WIFI_OFF,
                        data = data,
                        title = notificationTitle,
                        body = notificationMessage
                    )

                    val builder = this.create(
                        channel = notification.channel,
                        title = notification.title,
                        message = notification.body,
                        largeIcon = null
                    )

                    builder.setStyle(NotificationCompat.BigTextStyle().bigText(notificationMessage))
                    builder.addAction(settingsAction)
                    builder.setContentIntent(resultPendingIntent)

                    val builtNotification = builder.build()

                    notificationManager.notify(notification.id, builtNotification)
                }
            }
        } catch (e: Exception) {
            Logger.error("Error when showing \"wifi off\" notification", e)
        }
    }

    /**
     * Warns that battery saver is on: tapping opens IntroActivity, the Settings action opens the
     * system battery saver screen. It is posted straight to the system, so no database row or
     * group summary; nothing is shown without a timeline date or its ISO-8601 form.
     */
    fun showBatterySaverModeEnabledNotification() {
        try {
            TimelineManager.getDate()?.let { date: Date ->
                val intent = Intent(app, IntroActivity::class.java)

                val resultPendingIntent = TaskStackBuilder.create(app)
                    .run {
                        // Add the intent, which inflates the back stack
                        addNextIntent(intent)
                        getPendingIntent(
                            NOTIFICATION_RC_BATTERY_SAVER,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    }

                val intentSettings = Intent().apply {
                    action = Settings.ACTION_BATTERY_SAVER_SETTINGS
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }

                // 4901 is NOTIFICATION_RC_BATTERY_SAVER plus one, apart from the content intent's
                // code.
                val settingsPendingIntent = PendingIntent.getActivity(
                    app,
                    4901,
                    intentSettings,
                    PendingIntent.FLAG_IMMUTABLE
                )

                val settingsAction = NotificationCompat.Action(
                    0,
                    Resources.getString(R.string.settings),
                    settingsPendingIntent
                )

                val notificationTitle =
                    Resources.getString(R.string.battery_saver_notification_title)
                val notificationMessage =
                    Resources.getString(R.string.battery_saver_notification_message)

                date.toISO8601()?.let {
                    val data =
                        hashMapOf<String, Any>("n_timestamp" to it)

                    currentUser?.let { user ->
                        data["n_user_id"] = user.id
                    }

                    // Fixed id: a repeated battery saver warning replaces the previous one.
                    val notification = Notification(
                        NOTIFICATION_ID_BATTERY_SAVER,
                        messageType = FCMService.MessageType.BATTERY_SAVER,
                        data = data,
                        title = notificationTitle,
                        body = notificationMessage
                    )

                    val builder = this.create(
                        channel = notification.channel,
                        title = notification.title,
                        message = notification.body
                    )

                    builder.setStyle(NotificationCompat.BigTextStyle().bigText(notificationMessage))
                    builder.addAction(settingsAction)
                    builder.setContentIntent(resultPendingIntent)

                    val builtNotification = builder.build()

                    notificationManager.notify(notification.id, builtNotification)
                }
            }
        } catch (e: Exception) {
            Logger.error("Error when showing \"battery saver is on\" notification", e)
        }
    }

    /**
     * Unlike the warnings above, this goes through notify, so it is stored, checked for duplicates
     * and grouped under its channel's summary. Tapping opens the system date settings;
     * FLAG_ONE_SHOT lets that PendingIntent fire once. There is no try block here, so errors
     * raised before notify reach the caller.
     */
    suspend fun showLocalDateInaccurateNotification() {
        TimelineManager.getDate()?.let { date: Date ->
            val intent = Intent(Settings.ACTION_DATE_SETTINGS)
            // NEW_TASK with CLEAR_TASK opens the settings screen as the only activity of a new
            // task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // The fixed codes 1841, 1842 and 1843 keep the update-app, date and location-accuracy
            // content intents apart from each other.
            val pendingIntent =
                PendingIntent.getActivity(
                    app, 1842, intent, PendingIntent.FLAG_ONE_SHOT
                            or PendingIntent.FLAG_IMMUTABLE
                )

            val notificationMessage =
                Resources.getString(R.string.local_date_inaccurate_message)

            date.toISO8601()?.let { parsedDate ->
                val data =
                    hashMapOf<String, Any>("n_timestamp" to parsedDate)

                currentUser?.let { user ->
                    data["n_user_id"] = user.id
                }

                // The fixed id replaces any earlier inaccurate-date notification.
                val notification = Notification(
                    NOTIFICATION_ID_LOCAL_DATE_INACCURATE,
                    messageType = FCMService.MessageType.LOCAL_DATE_INACCURATE,
                    data = data,
                    title = Resources.getString(R.string.local_date_inaccurate_title),
                    body = notificationMessage
                )

                val builder = this.create(
                    channel = notification.channel,
                    title = notification.title,
                    message = notification.body,
                    largeIcon = null
                )

                builder.setStyle(NotificationCompat.BigTextStyle().bigText(notificationMessage))
                builder.setContentIntent(pendingIntent)

                notify(builder, notification)
            }
        }
    }

    /**
     * Goes through notify under NOTIFICATION_ID_IMPROVE_LOCATION_ACCURACY, so a repeat is subject
     * to the duplicate checks there. Tapping opens the system location source settings once, in a
     * fresh task.
     */
    suspend fun showImproveLocationAccuracyNotification() {
        TimelineManager.getDate()?.let { date: Date ->
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            val pendingIntent =
                PendingIntent.getActivity(
                    app, 1843, intent, PendingIntent.FLAG_ONE_SHOT
                            or PendingIntent.FLAG_IMMUTABLE
                )

            val notificationMessage =
                Resources.getString(R.string.change_location_mode_notification_message)

            date.toISO8601()?.let { parsedDate ->
                val data =
                    hashMapOf<String, Any>("n_timestamp" to parsedDate)

                currentUser?.let { user ->
                    data["n_user_id"] = user.id
                }

                val notification = Notification(
                    NOTIFICATION_ID_IMPROVE_LOCATION_ACCURACY,
                    messageType = FCMService.MessageType.IMPROVE_LOCATION_ACCURACY,
                    data = data,
                    title = Resources.getString(R.string.location_mode_dialog_Title),
                    body = notificationMessage
                )

                val builder = this.create(
                    channel = notification.channel,
                    title = notification.title,
                    message = notification.body,
                    largeIcon = null
                )

                builder.setStyle(NotificationCompat.BigTextStyle().bigText(notificationMessage))
                builder.setContentIntent(pendingIntent)

                notify(builder, notification)
            }
        }
    }

    /**
     * Opens IntroActivity with the action UPDATE_APP in a fresh task, through notify, so the
     * request is stored and deduplicated like the other notify-based warnings.
     */
    suspend fun showUpdateAppNotification() {
        TimelineManager.getDate()?.let { date: Date ->
            val intent = Intent(app, IntroActivity::class.java)
            intent.action = "UPDATE_APP"
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            val pendingIntent =
                PendingIntent.getActivity(
                    app, 1841, intent, PendingIntent.FLAG_ONE_SHOT
                            or PendingIntent.FLAG_IMMUTABLE
                )

            val notificationMessage =
                Resources.getString(R.string.showed_update_app_text)

            date.toISO8601()?.let { parsedDate ->
                val data =
                    hashMapOf<String, Any>("n_timestamp" to parsedDate)

                currentUser?.let { user ->
                    data["n_user_id"] = user.id
                }

                // The fixed id replaces any earlier update-required notification.
                val notification = Notification(
                    NOTIFICATION_ID_UPDATE_APP,
                    messageType = FCMService.MessageType.UPDATE_APP,
                    data = data,
                    title = Resources.getString(R.string.update_required),
                    body = notificationMessage
                )

                val builder = this.create(
                    channel = notification.channel,
                    title = notification.title,
                    message = notification.body,
                    largeIcon = null
                )

                builder.setStyle(NotificationCompat.BigTextStyle().bigText(notificationMessage))
                builder.setContentIntent(pendingIntent)

                notify(builder, notification)
            }
        }
    }

    /**
     * Shared path for server notifications: the builder takes the Notification's own channel,
     * subtext, avatar, sound and custom time, the tap opens MainActivity with the serialized
     * notification and its data, and notify decides whether it is shown. A per-notification
     * soundUri matters only if this post first creates the channel.
     */
    suspend fun showNotification(notification: Notification) {
        // getLargeIcon may look up the user and circle through their remote fallbacks before the
        // builder exists.
        val builder = create(
            channel = notification.channel,
            subText = notification.subText,
            title = notification.title,
            message = notification.body,
            largeIcon = notification.getLargeIcon(),
            soundUri = notification.soundUri.toUri(),
            customTime = notification.customTime
        )
        val intent = Intent(app, MainActivity::class.java).apply {
            putExtra("notification_data", notification.data)
            val extra = Bundle().apply {
                putSerializable("notification_extra_serialized", notification)
            }
            putExtras(extra)
            // The message type name as action keeps intents of different types distinct when
            // PendingIntents are matched.
            action = notification.messageType.name
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // Request code is the id plus 1000; FLAG_ONE_SHOT lets the tap fire only once.
        builder.setContentIntent(
            PendingIntent.getActivity(
                app,
                notification.id + 1000,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
            )
        )

        notify(builder, notification)
    }

    /**
     * Picks one issue to report from the current user's stored state in the notification's circle,
     * in this order: data sharing off, location service off, location permission off, physical
     * activity permission off, battery saver on, battery optimization on, Wi‑Fi off, else a help
     * notification. Returns silently with no signed-in user, no circle or no stored state. The
     * tests use == false and == true, so a null field counts as no issue.
     */
    suspend fun showNotifyUserAboutIssueNotification(notification: Notification) {
        // The fully qualified name reads the top-level currentUser; the local val of the same name
        // shadows it from here on.
        val currentUser = net.obvolio.familytracker.api.manager.currentUser ?: return

        val currentCircle = notification.getCircle() ?: return

        val userStateInCircle =
            UserStateManager.getUserStateImmediately(currentUser.id, currentCircle.id)
                ?: return

        // Reuses the incoming notification with a new title and a body formatted with the circle's
        // name, then shows it through showNotification and notify.
        if (userStateInCircle.dataSharingEnabled == false) {
            notification.title = Resources.getString(R.string.data_sharing_off)
            notification.body = String.format(
                Resources.getString(R.string.data_sharing_off_notification_text),
                currentCircle.name
            )

            showNotification(notification)
            return
        }

        // Low priority issues
        if (userStateInCircle.systemLocationSharingEnabled == false) {
            // These warning branches ignore the incoming notification and post their own fixed-id
            // warnings instead.
            showLocationServiceOffNotification()
            return
        }

        if (userStateInCircle.locationPermissionEnabled == false) {
            showLocationPermissionNotification()
            return
        }

        if (userStateInCircle.physicalActivityPermissionEnabled == false) {
            showPhysicalActivityPermissionNotification()
            return
        }

        if (userStateInCircle.batterySaverModeEnabled == true) {
            showBatterySaverModeEnabledNotification()
            return
        }

        if (userStateInCircle.batteryOptimizationEnabled == true) {
            showBatteryOptimizationNotification()
            return
        }

        // Very low priority issues
        if (userStateInCircle.wifiEnabled == false) {
            showWifiOffNotification()
            return
        } else {
            // With Wi‑Fi on or unknown the help notification is shown, so once a state is found
            // exactly one show function runs.
            showLocationAccuracyHelpNotification(notification)
            return
        }
    }

    /**
     * Rewrites the notification's title with the battery saver title and its body with the
     * background-restriction text naming the user from n_user_id, then shows it through
     * showNotification. Nothing is shown if getUser finds no user, even after its remote fallback.
     */
    private suspend fun showLocationAccuracyHelpNotification(notification: Notification) {
        val user = notification.getUser() ?: return

        notification.title = Resources.getString(R.string.battery_saver_notification_title)
        notification.body = String.format(
            Resources.getString(R.string.background_restriction_notification_message),
            user.fullName
        )
        showNotification(notification)
    }

    /**
     * Shows a RemoteViews notification; its visible content comes only from the view, and the
     * builder uses the DEFAULT channel. notify still reads the Notification's own title, body and
     * channel: when title and body are both empty it is stored as IGNORED and not shown, and
     * grouping follows notification.channel.
     */
    suspend fun showCustomNotification(
        notification: Notification,
        customNotificationView: RemoteViews
    ) {
        val builder = createCustomNotification(
            customTime = notification.customTime,
            notificationView = customNotificationView
        )

        val intent = Intent(app, MainActivity::class.java).apply {
            putExtra("notification_data", notification.data)
            val extra = Bundle().apply {
                putSerializable("notification_extra_serialized", notification)
            }
            putExtras(extra)
            action = notification.messageType.name
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        builder.setContentIntent(
            PendingIntent.getActivity(
                app,
                notification.id + 1000,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
            )
        )

        notify(builder, notification)
    }

    /**
     * Posts straight to the system, with no database row, a warning whose body opens IntroActivity
     * and whose Change action opens this app's details page in system settings. Returns without
     * showing when the timeline date or its ISO-8601 form is missing.
     */
    fun showLocationPermissionNotification() {
        val date = TimelineManager.getDate() ?: return

        val targetIntent = Intent(app, IntroActivity::class.java)

        val resultPendingIntent = TaskStackBuilder.create(app).run {
            addNextIntent(targetIntent)
            // This request code is what isLocationPermissionNotificationVisible looks for.
            // FLAG_UPDATE_CURRENT keeps one PendingIntent under that code across repeated posts.
            getPendingIntent(
                NOTIFICATION_RC_LOCATION_PERMISSION,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        val locationPermissionRequestIntent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // A package URI with this app's name selects this app's page in the system app details
            // screen.
            data = Uri.fromParts("package", app.packageName, null)
        }

        // 2901 is NOTIFICATION_RC_LOCATION_PERMISSION plus one, apart from the content intent's
        // code.
        val permissionRequestPendingIntent = PendingIntent.getActivity(
            app,
            2901,
            locationPermissionRequestIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val actionLocationPermissionNotification = NotificationCompat.Action(
            0,
            Resources.getString(R.string.change),
            permissionRequestPendingIntent
        )

        val body = Resources.getString(R.string.location_permission_importance_message)

        val timestamp = date.toISO8601() ?: return
        val data = hashMapOf("n_timestamp" to timestamp).apply {
            currentUser?.let { user ->
                put("n_user_id", user.id)
            }
        }

        // The fixed id means a repeated call replaces the visible notification instead of adding
        // another.
        val localNotification = Notification(
            id = NOTIFICATION_ID_LOCATION_PERMISSION,
            title = Resources.getString(R.string.location_permission_is_off),
            body = body,
            messageType = FCMService.MessageType.LOCATION_PERMISSION,
            data = data
        )

        // Create the notification
        try {
            val notificationBuilder = create(
                channel = localNotification.channel,
                title = localNotification.title,
                message = localNotification.body,
            )

            // Style the notification
            notificationBuilder
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .addAction(actionLocationPermissionNotification)
                .setContentIntent(resultPendingIntent)

            // Show notification
            notificationManager.notify(localNotification.id, notificationBuilder.build())
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * True when the system still holds a matching PendingIntent under
     * NOTIFICATION_RC_LOCATION_PERMISSION; it consults PendingIntent records, not the list of
     * active notifications, so the answer can differ from what the tray shows.
     */
    val isLocationPermissionNotificationVisible: Boolean get() =
        PendingIntent.getActivity(
            app,
            NOTIFICATION_RC_LOCATION_PERMISSION,
            Intent(app, IntroActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_NO_CREATE
        ) != null

    // Shows a notification with the given text; does nothing in release mode.
    fun showDebugNotification(title: String, body: String) {
        if (app.releaseMode) return

        val date = TimelineManager.getDate() ?: return

        val targetIntent = Intent(app, IntroActivity::class.java)

        val resultPendingIntent = TaskStackBuilder.create(app).run {
            addNextIntent(targetIntent)
            getPendingIntent(
                3900,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        val locationPermissionRequestIntent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            data = Uri.fromParts("package", app.packageName, null)
        }

        val permissionRequestPendingIntent = PendingIntent.getActivity(
            app,
            3901,
            locationPermissionRequestIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val actionLocationPermissionNotification = NotificationCompat.Action(
            0,
            Resources.getString(R.string.change),
            permissionRequestPendingIntent
        )

        val timestamp = date.toISO8601() ?: return
        val data = hashMapOf("n_timestamp" to timestamp).apply {
            currentUser?.let { user ->
                put("n_user_id", user.id)
            }
        }

        // A random id from 0 to 49999 lets debug notifications pile up instead of replacing each
        // other.
        val localNotification = Notification(
            id = Random.nextInt(0, 50000),
            title = title,
            body = body,
            messageType = FCMService.MessageType.PHYSICAL_ACTIVITY_PERMISSION,
            data = data
        )

        // Create the notification
        try {
            val notificationBuilder = create(
                channel = localNotification.channel,
                title = localNotification.title,
                message = localNotification.body,
            )

            // Style the notification
            notificationBuilder
                .setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(body)
                )
                .addAction(actionLocationPermissionNotification)
                .setContentIntent(resultPendingIntent)

            // Show notification
            notificationManager.notify(
                localNotification.id,
                notificationBuilder.build()
            )
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Posts straight to the system, with no database row, a warning whose body opens IntroActivity
     * and whose Change action opens this app's details page in system settings. Returns without
     * showing when the timeline date or its ISO-8601 form is missing.
     */
    fun showPhysicalActivityPermissionNotification() {
        val date = TimelineManager.getDate() ?: return
        val requestCode = NOTIFICATION_RC_PHYSICAL_ACTIVITY_PERMISSION
        val intentIntro = Intent(app, IntroActivity::class.java)
        val stackBuilder = TaskStackBuilder.create(app)
        stackBuilder.addNextIntent(intentIntro)
        // The request code identifies this content intent;
        // isPhysicalActivityPermissionNotificationVisible looks up the same code, so the two must
        // stay equal.
        val changePhysicalActivityPermissionPendingIntent = stackBuilder.getPendingIntent(requestCode,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val intentSettings = Intent()
        intentSettings.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intentSettings.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intentSettings.data = Uri.fromParts("package", app.packageName, null)

        // requestCode plus one (3901) keeps the settings action apart from the content intent.
        val pendingIntent = PendingIntent.getActivity(app, requestCode + 1, intentSettings, PendingIntent.FLAG_IMMUTABLE)

        val action = NotificationCompat.Action(0, Resources.getString(R.string.change), pendingIntent)

        val importanceMessage = Resources.getString(R.string.physical_activity_permission_importance_message)
        val timestamp = date.toISO8601() ?: return
        val data:HashMap<String, Any> = hashMapOf("n_timestamp" to timestamp)
        currentUser?.id?.let { userId -> data["n_user_id"] = userId }

        // This notification id is what notify() uses, so each call replaces the previous permission
        // notification instead of adding another.
        val notification = Notification(
            NOTIFICATION_ID_PHYSICAL_ACTIVITY_PERMISSION,
            title = Resources.getString(R.string.physical_activity_permission_is_off),
            body = importanceMessage,
            messageType = FCMService.MessageType.PHYSICAL_ACTIVITY_PERMISSION,
            data = data
        )

        try {
            val notificationBuilder = create(channel = notification.channel, title = notification.title,
                    message = notification.body, largeIcon = null)
            notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(importanceMessage))
            notificationBuilder.addAction(action)
            notificationBuilder.setContentIntent(changePhysicalActivityPermissionPendingIntent)
            val importanceNotification = notificationBuilder.build()
            notificationManager.notify(notification.id, importanceNotification)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Probes with the same request code and IntroActivity intent as the posting code; only a
     * PendingIntent still registered under that code makes this true.
     */
    fun isPhysicalActivityPermissionNotificationVisible(): Boolean {
        val requestCode = NOTIFICATION_RC_PHYSICAL_ACTIVITY_PERMISSION
        val intentIntro = Intent(app, IntroActivity::class.java)
        // FLAG_NO_CREATE returns null when no matching pending intent exists
        val changePhysicalActivityPermissionPendingIntent = PendingIntent.getActivity(app, requestCode, intentIntro, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
        return changePhysicalActivityPermissionPendingIntent != null
    }

    /**
     * The builder always uses the HELP_ALERT channel and a colored title, and adds an alert-icon
     * action that opens the same MainActivity intent as the body. notify, however, checks whether
     * notification.channel is enabled and groups by that channel's key, so both follow the
     * Notification's own channel rather than HELP_ALERT.
     */
    suspend fun showHelpAlertNotification(notification: Notification) {
        val intent = Intent(app, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("notification_data", notification.data)
        intent.putExtras(Bundle().apply {
            putSerializable("notification_extra_serialized", notification)
        })

        // The action and the body share one PendingIntent, so with FLAG_ONE_SHOT whichever is
        // tapped first uses it up.
        val id = notification.id + 1000
        val pendingIntent = PendingIntent.getActivity(app, id, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        // The action label is a string resource formatted with the current user's gender, which is
        // null when nobody is signed in.
        val action = NotificationCompat.Action(R.drawable.rm_alert, Resources.getString(R.string.tap_to_view_location_notification_message, currentUser?.gender), pendingIntent)

        // The colored title is a CharSequence, which is why create accepts one for the title.
        val title = TextUtils.getColoredText(notification.title, R.color.help_alert_notification_title)

        // The custom sound applies only if this call is the first to create the HELP_ALERT
        // channel.
        val notificationBuilder = create(context = app, channel = NotificationChannel.HELP_ALERT, title = title, message = notification.body,
            largeIcon = notification.getLargeIcon(), soundUri = Uri.parse(notification.soundUri), customTime = notification.customTime)
        notificationBuilder.addAction(action)
        notificationBuilder.setContentIntent(pendingIntent)

        notify(notificationBuilder, notification)
    }

    /**
     * The builder always uses the DEFAULT channel; the tap opens MainActivity with the serialized
     * notification, and notify decides whether it is shown.
     */
    suspend fun showCircleDeletedNotification(notification: Notification) {
        val intent = Intent(app, MainActivity::class.java)
        intent.putExtra("notification_data", notification.data)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtras(Bundle().apply {
            putSerializable("notification_extra_serialized", notification)
        })

        val id = notification.id + 1000
        val pendingIntent = PendingIntent.getActivity(app, id, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        val notificationBuilder = create(context = app, channel = NotificationChannel.DEFAULT, title = notification.title, message = notification.body,
            largeIcon = notification.getLargeIcon(), customTime = notification.customTime)
        notificationBuilder.setContentIntent(pendingIntent)

        notify(notificationBuilder, notification)
    }

    /**
     * Posts an ongoing alarm-category notification with no content intent; its only action
     * broadcasts DISMISS_RING_DEVICE_ACTION to RingDeviceAlarmBroadcastReceiver with the
     * notification attached. Failures are wrapped in a new exception and reported to Crashlytics
     * instead of logged.
     */
    suspend fun showRingDeviceNotification(notification: Notification) {
        try {
            val intent = Intent(app, RingDeviceAlarmBroadcastReceiver::class.java)
            intent.action = "DISMISS_RING_DEVICE_ACTION"
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtras(Bundle().apply {
                putSerializable("notification_extra_serialized", notification)
            })

            // A broadcast PendingIntent with request code id plus 1000, usable once.
            val pendingIntent = PendingIntent.getBroadcast(app, notification.id + 1000, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            val action = NotificationCompat.Action(0, Resources.getString(R.string.dismiss), pendingIntent)

            val notificationBuilder = create(context = app, channel = notification.channel, title = notification.title, message = notification.body,
                largeIcon = notification.getLargeIcon())
            notificationBuilder.addAction(action)
            notificationBuilder.setCategory(NotificationCompat.CATEGORY_ALARM)
            notificationBuilder.setOngoing(true)
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

            notify(notificationBuilder, notification)
        } catch (e: Exception) {
            val exception = Exception("Couldn't display ring device notification", e)
            CrashlyticsManager.logException(exception)
        }
    }

    /**
     * Throttled: nothing is shown until
     * OfferManager.MINIMUM_TIME_BETWEEN_TWO_SHOWING_OFFER_NOTIFICATIONS has passed since the
     * stored time. The whole push payload becomes the notification data with n_timestamp replaced
     * by the current time, and the result is posted straight to the system under
     * OFFER_NOTIFICATION_ID, so a new offer replaces the previous one.
     */
    fun showOfferNotification(remoteMessage: RemoteMessage, offerType: OfferType?) {
        try {
            val date = TimelineManager.getDate() ?: return
            val lastShowingOfferTime = Preferences.lastShowingOfferNotificationTime
            val timeFromLastShowingOffer = date.time - lastShowingOfferTime
            if (timeFromLastShowingOffer < OfferManager.MINIMUM_TIME_BETWEEN_TWO_SHOWING_OFFER_NOTIFICATIONS) return

            val intent = Intent(app, MainActivity::class.java)
            Logger.debug("DDDD", "remoteMessage: ${remoteMessage.data}")
            val data = HashMap<String, Any>(remoteMessage.data.toMap())
            val timestamp = date.toISO8601() ?: return
            data["n_timestamp"] = timestamp

            val maxDiscount = data["n_offer_max_discount"]
            val discount = if (maxDiscount is Double) maxDiscount.toInt() else maxDiscount

            val title = String.format(Resources.getString(R.string.offer_notification_title), discount.toString())
            val body = Resources.getString(R.string.offer_notification_message)
            val offerOffset = data["n_offer_offset"].toString()

            val notification = Notification(
                OFFER_NOTIFICATION_ID,
                title = title,
                body = body,
                messageType = FCMService.MessageType.OFFER_AVAILABLE,
                data = data
            )

            intent.putExtra("notification_data", notification.data)
            intent.putExtras(Bundle().apply {
                putSerializable("notification_extra_serialized", notification)
            })
            intent.action = notification.messageType.name
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

            val pendingIntent = PendingIntent.getActivity(app, notification.id + 1000, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            val notificationBuilder = create(channel = notification.channel, title = notification.title, message = notification.body,
                largeIcon = null)
            notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(body))
            notificationBuilder.setContentIntent(pendingIntent)

            val notificationToShow = notificationBuilder.build()
            notificationManager.notify(notification.id, notificationToShow)
            // The analytics event and the new throttle time come only after a successful post, so
            // a failure while building or posting leaves the throttle unchanged and the next push
            // can try again.
            FirebaseAppEventsManager.AppEvent.logOfferNotificationShowed(offerOffset, offerType)
            Preferences.lastShowingOfferNotificationTime = date.time
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Adds an inline Reply action whose broadcast action is chosen by message type, so
     * DirectReplyBroadcastReceiver receives a distinct action per event kind; any type not listed
     * gets the check-in action. The body tap opens MainActivity, and notify decides whether the
     * notification is shown.
     */
    suspend fun showDirectReplyNotification(notification: Notification) {
        try {
            val notificationBuilder = create(context = app, channel = notification.channel, title = notification.title, message = notification.body, customTime = notification.customTime, largeIcon = notification.getLargeIcon())
            val notificationIntent = Intent(app, MainActivity::class.java)
            notificationIntent.putExtra("notification_data", notification.data)
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val bundle = Bundle()
            bundle.putSerializable("notification_extra_serialized", notification)
            notificationIntent.putExtras(bundle)
            val directReplyPendingIntent = PendingIntent.getActivity(app, notification.id + 1000, notificationIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            notificationBuilder.setContentIntent(directReplyPendingIntent)
            // The reply typed in the notification goes to DirectReplyBroadcastReceiver with the
            // notification; the intent is mutable so the system can add the typed text.
            val replyIntent = Intent(app, DirectReplyBroadcastReceiver::class.java)
            replyIntent.action = when (notification.messageType) {
                MessageType.LOW_BATTERY -> DirectReplyBroadcastReceiver.ACTION_LOW_BATTERY_START_MESSAGING
                MessageType.PLACE_ENTER -> DirectReplyBroadcastReceiver.ACTION_PLACE_ENTER_START_MESSAGING
                MessageType.PLACE_EXIT -> DirectReplyBroadcastReceiver.ACTION_PLACE_EXIT_START_MESSAGING
                MessageType.DATA_SHARING -> DirectReplyBroadcastReceiver.ACTION_DATA_SHARING_START_MESSAGING
                MessageType.LOCATION_SHARING -> DirectReplyBroadcastReceiver.ACTION_LOCATION_SHARING_START_MESSAGING
                else -> DirectReplyBroadcastReceiver.ACTION_CHECK_IN_START_MESSAGING
            }
            replyIntent.putExtras(bundle)
            // The content intent uses the same request code, but one is an activity PendingIntent
            // and the other a broadcast, and the system keeps those apart.
            val replyPendingIntent = PendingIntent.getBroadcast(app, notification.id + 1000, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            // The typed text comes back in the RemoteInput results under
            // DirectReplyBroadcastReceiver.KEY_TEXT_REPLY.
            val remoteInput = RemoteInput.Builder(DirectReplyBroadcastReceiver.KEY_TEXT_REPLY).setLabel(getString(R.string.reply)).build()
            notificationBuilder.addAction(NotificationCompat.Action.Builder(0, getString(R.string.reply), replyPendingIntent).addRemoteInput(remoteInput).build())
            notify(notificationBuilder, notification)
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }

    /**
     * Stored and shown through notify under NOTIFICATION_ID_BATTERY_OPTIMIZATION; tapping opens
     * IntroActivity in a fresh task with the action BATTERY_OPTIMIZATION. A missing date or any
     * error ends quietly.
     */
    suspend fun showBatteryOptimizationNotification() {
        try {
            val date = TimelineManager.getDate() ?: return
            val notificationIntent = Intent(app, IntroActivity::class.java).apply {
                action = "BATTERY_OPTIMIZATION"
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            val pendingIntent = PendingIntent.getActivity(
                app, 48512, notificationIntent, PendingIntent.FLAG_ONE_SHOT or
                        PendingIntent.FLAG_IMMUTABLE
            )
            // The ?: return inside the map literal leaves the whole function when the date cannot
            // be formatted.
            val data = hashMapOf<String, Any>("n_timestamp" to (date.toISO8601() ?: return))
            currentUser?.let {
                data["n_user_id"] = it.id
            }
            val notification = Notification(id = NOTIFICATION_ID_BATTERY_OPTIMIZATION, title = Resources.getString(R.string.turn_off_battery_optimization), body = Resources.getString(R.string.battery_optimization_hint), messageType = FCMService.MessageType.BATTERY_OPTIMIZATION, data = data)
            create(channel = notification.channel, title = notification.title, message = notification.body).apply {
                setContentIntent(pendingIntent)
                // Inside apply, this is the builder; since the builder has no notify member, the
                // call resolves to this object's notify.
                notify(this, notification)
            }
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }

    /**
     * Three-valued: false for an empty id, a channel the user turned off, notifications blocked
     * for the app, or any error; null when no channel has that id; true otherwise. The callers
     * here compare with == false, so the null case counts as enabled.
     */
    fun isChannelEnabled(channelId: String, context: Context? = null): Boolean? {
        if (channelId.isEmpty()) return false
        val appContext = context ?: app
        return try {
            // Asks the given context's NotificationManager, not the cached one, so callers outside
            // the app process state can pass their own context.
            val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val areNotificationsEnabled = notificationManager.areNotificationsEnabled()
            val notificationChannel = notificationManager.getNotificationChannel(channelId) ?: return null
            // IMPORTANCE_NONE is the importance of a channel the user has switched off.
            val importance = notificationChannel.importance != NotificationManager.IMPORTANCE_NONE
            Logger.debug("oreo+ importance = $importance && notifications are enabled = $areNotificationsEnabled")
            importance && areNotificationsEnabled
        } catch (ex: Exception) {
            Logger.error("Couldn't check if notification channel $channelId is enabled or not", ex)
            false
        }

    }

    /**
     * Makes sure the channel exists and, for the chat, help-alert and default channels, still
     * carries its expected localized name; then opens the system settings page for that one
     * channel, where the user picks its sound. Other channels are only created when missing.
     */
    fun openNotificationsToneSetting(channel: NotificationChannel, activity: Activity) {
        try {
            val existingNotificationChannel = notificationManager.getNotificationChannel(channel.id)
            // Recreate the channel when it is missing or its name no longer matches the expected
            // one; otherwise it is kept with the tone the user chose there.
            if (existingNotificationChannel == null || channel.id == Resources.getString(R.string.chat_notification_channel_id) && existingNotificationChannel.name != Resources.getString(R.string.chats) || channel.id == Resources.getString(R.string.help_alert_notification_channel_id) && existingNotificationChannel.name != Resources.getString(R.string.help_alerts) || channel.id == Resources.getString(R.string.default_notification_channel_id) && existingNotificationChannel.name != Resources.getString(R.string.other)) {
                // An existing channel is deleted before being recreated with the enum's name,
                // importance and light color.
                existingNotificationChannel?.let {
                    notificationManager.deleteNotificationChannel(channel.id)
                }
                val localNotificationChannel = android.app.NotificationChannel(channel.id, channel.channelName, channel.importance)
                localNotificationChannel.lightColor = channel.lightColor
                localNotificationChannel.lockscreenVisibility = android.app.Notification.VISIBILITY_PUBLIC
                // The same default sound and notification attributes that createChannel uses.
                val alarmAttributes = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                localNotificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, alarmAttributes)
                notificationManager.createNotificationChannel(localNotificationChannel)
            }
            // The channel settings screen needs both the package name and the channel id extras.
            val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, app.packageName).putExtra(Settings.EXTRA_CHANNEL_ID, channel.id)
            activity.startActivity(intent)
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }

    fun openAppNotificationsSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_SOUND_SETTINGS)
        // The action given to the constructor is replaced here, so the screen opened is the app
        // notification settings; the package and uid extras are added under those plain key names.
        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("app_package", app.packageName)
        intent.putExtra("app_uid", app.applicationInfo.uid)
        activity.startActivity(intent)
    }

    /**
     * Returns true as soon as one enum channel reports false. A channel that has not been created
     * yet gives null and counts as enabled, while an error inside isChannelEnabled returns false
     * and so counts as disabled. Example: with notifications blocked for the app, the first
     * channel that exists returns false.
     */
    fun isAnyChannelDisabled(context: Context? = null): Boolean {
        try {
            for (channel in NotificationChannel.values()) {
                try {
                    if (isChannelEnabled(channel.id, context) == false) {
                        return true
                    }
                } catch (ex: Exception) {
                    Logger.error("Error while checking if notification channel is disabled, cause: ${ex.cause}", ex)
                }
            }
        } catch (ex: Exception) {
            Logger.error("Error while checking if notification channel is disabled, cause: ${ex.cause}", ex)
        }
        return false
    }

    suspend fun incrementNotificationIdCounter(): Int {
        // Under its own mutex, so two callers never receive the same id. The range is split in
        // halves: reaching 500 cancels ids 501 to 1000 and clears their rows before returning 501;
        // reaching 1000 or more clears 101 to 500 and restarts at 101. Example: stored 499 returns
        // 500, stored 500 returns 501, stored 1000 returns 101. Each half is emptied just before
        // its ids are handed out again.
        return incrementNotificationIdMutex.withLock {
            val notificationIdCounter = Preferences.notificationIdCounter
            val incrementedValue = if (notificationIdCounter >= REMOTE_NOTIFICATION_MAXIMUM_ID) {
                // Cancel and remove system tray notifications (101 .. 500) from the 0..500 range
                for (notificationId in REMOTE_NOTIFICATION_MINIMUM_ID..500) {
                    cancelNotification(notificationId)
                }
                AppDatabase.instance.systemTrayNotificationDao().clearNotifications(REMOTE_NOTIFICATION_MINIMUM_ID, 500)
                // Start again
                REMOTE_NOTIFICATION_MINIMUM_ID
            } else if (notificationIdCounter == 500) {
                // Cancel and remove system tray notifications (501 .. 1000) from the 500..1000 range
                for (notificationId in 501..REMOTE_NOTIFICATION_MAXIMUM_ID) {
                    cancelNotification(notificationId)
                }
                AppDatabase.instance.systemTrayNotificationDao().clearNotifications(501, REMOTE_NOTIFICATION_MAXIMUM_ID)
                notificationIdCounter + 1
            } else {
                notificationIdCounter + 1
            }
            // Persisted before the lock is released, so the next caller reads the new value.
            Preferences.notificationIdCounter = incrementedValue
            incrementedValue
        }
    }

    /**
     * Reposts the group summary under the id recorded for this channel's group key and returns
     * true; returns false when no id is recorded, leaving notify to create one.
     * updateDismissedNotifications runs first, so dismissed rows are marked before the summary is
     * refreshed.
     */
    private suspend fun checkAndUpdateGroupSummary(notification: Notification): Boolean {
        updateDismissedNotifications()
        val notificationsGroupers = Preferences.notificationsGroupers ?: return false
        val summaryId = notificationsGroupers[notification.channel.groupKey] ?: return false
        // Create group summary notification
        val summaryNotification = create(channel = notification.channel, subText = notification.subText, title = notification.title, message = notification.body, customTime = notification.eventTime.time).apply {
            setWhen(notification.eventTime.time)
            setGroupSummary(true)
            setGroup(notification.channel.groupKey)
            // With only-alert-once, refreshing an already visible summary does not sound or
            // vibrate again.
            setOnlyAlertOnce(true)
        }.build()
        notificationManager.notify(summaryId, summaryNotification)
        // Stores the summary id for this channel again.
        Preferences.addNotificationGrouper(summaryId, notification.channel)
        return true
    }

    /**
     * Posts a new summary for the channel group at the notification's id plus 4000 and stores that
     * id through Preferences.addNotificationGrouper. Example: a first notification with id 205
     * gets a summary with id 4205.
     */
    private fun createGroupSummary(notification: Notification) {
        val builder = create(
            channel = notification.channel,
            subText = notification.subText,
            title = notification.title,
            message = notification.body,
            customTime = notification.customTime
        )
        builder.setGroupSummary(true)
        builder.setGroup(notification.channel.groupKey)
        builder.setOnlyAlertOnce(true)
        val id = notification.id + 4000
        notificationManager.notify(id, builder.build())
        Preferences.addNotificationGrouper(id, notification.channel)
        Logger.debug("Notification builder = $builder")
    }

    /**
     * True only when the tray holds an active notification with this id and the database also
     * reports it as showing; a null active list gives false.
     */
    suspend fun isNotificationShowing(notification: Notification): Boolean {
        //Check if the system tray notification is showing
        val notifications = notificationManager.activeNotifications
        return notifications?.firstOrNull { it.id == notification.id }?.run {
            SystemTrayNotification.isShowing(notification)
        } ?: false
    }

    /**
     * Brings the database in line with the tray: every row in SHOWING state whose id is no longer
     * active becomes DISMISSED in one bulk upsert. A null active list is thrown, caught and
     * logged, leaving all rows unchanged. Example: rows 120 and 130 are SHOWING and the tray holds
     * 130 and 4120, so only row 120 becomes DISMISSED.
     */
    suspend fun updateDismissedNotifications() {
        try {
            //Get all notifications that the OS currently shows
            val shownNotifications = notificationManager.activeNotifications ?: throw RuntimeException("The list active notification is null")
            //Map the shownNotifications to a list of ids
            val shownNotificationsIds = shownNotifications.map { it.id }
            //Get all notifications that the app currently shows (where state = SHOWING)
            val ourShownNotifications = AppDatabase.getInstance().systemTrayNotificationDao().getNotificationsByStates(listOf(SystemTrayNotificationState.SHOWING))
            Logger.debug(
                "shownNotificationsIds = ${shownNotificationsIds.size} && " +
                        "ourShownNotifications = ${ourShownNotifications.size}"
            )
            //Map the ourShownNotifications to a list of ids
            val ourShownNotificationsIds = ourShownNotifications.map { it.id }
            //Get all notifications that we should remove (where the state should be DISMISSED)
            val notificationsToRemove = ourShownNotificationsIds.minus(shownNotificationsIds)
            //Create a list of notifications to update
            val updatedNotifications: MutableList<SystemTrayNotification> = mutableListOf()
            //Collect each notification that should be removed
            ourShownNotifications.forEach {
                if (notificationsToRemove.any { removedId -> removedId == it.id }) {
                    updatedNotifications.add(it)
                }
            }
            // With nothing to change, the database write is skipped.
            if (updatedNotifications.isEmpty()) return
            updatedNotifications.forEach {
                it.state = SystemTrayNotificationState.DISMISSED
            }
            //Update the database by updating the notifications in a bulk mode
            AppDatabase.getInstance().systemTrayNotificationDao().upsert(updatedNotifications)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Serializable carrier that travels through intent extras and is turned into database rows by
     * dbEntity. The data map holds the push fields read below (n_timestamp, n_user_id,
     * n_circle_id, n_place_id, n_payload). id, title and body are mutable because notify and the
     * issue handlers rewrite them before posting.
     */
    data class Notification(
        var id: Int,
        var channel: NotificationChannel = NotificationChannel.DEFAULT,
        var subText: String? = null,
        var title: String,
        var body: String,
        var soundUri: String = Settings.System.DEFAULT_NOTIFICATION_URI.toString(),
        val messageType: FCMService.MessageType,
        var data: HashMap<String, out Any> = hashMapOf(),
    ) : Serializable {

        companion object {
            /**
             * Threshold that customTime compares against the gap between now and the event.
             */
            const val ORIGINAL_EVENT_TIMEFRAME = 300000
        }

        /**
         * n_payload is a JSON string; a missing key gives null, while a value of another type
         * makes the cast throw.
         */
        fun getPayload(): JsonObject? {
            return (data["n_payload"] as String?)?.let { DataParser.fromJsonStringToObject(it) }
        }

        private fun getUserId(): String? {
            return data["n_user_id"] as String?
        }

        private fun getCircleId(): String? {
            return data["n_circle_id"] as String?
        }

        private fun getPlaceId(): String? {
            return data["n_place_id"] as String?
        }

        fun getPlaceName(): String? {
            return getPayload()?.getString("name")
        }

        fun getSpeed(): String? {
            return getPayload()?.getString("speed")
        }

        /**
         * Parsed again on each read. checkNotNull throws IllegalStateException when n_timestamp is
         * missing, and a value that is not a String throws ClassCastException.
         */
        val eventTime: Date get() {
            val eventDate = checkNotNull(data["n_timestamp"] as String?) {
                "Date string representation cannot be null!"
            }
            return DateUtils.iso8601ToLocalDate(eventDate)
        }

        /**
         * Only the member-event types listed get a custom time: when the gap from now to the event
         * exceeds ORIGINAL_EVENT_TIMEFRAME, the notification shows the event's own time; otherwise
         * null leaves the post time. Any failure, including a null timeline date, also gives null.
         */
        val customTime: Long? get() {
            return when (messageType) {
                FCMService.MessageType.LOW_BATTERY, FCMService.MessageType.HIGH_SPEED_LIMIT,
                FCMService.MessageType.PLACE_ENTER, FCMService.MessageType.PLACE_EXIT,
                FCMService.MessageType.LOCATION_SHARING, FCMService.MessageType.DATA_SHARING,
                FCMService.MessageType.CIRCLE_ALERT_BROADCAST -> {
                    try {
                        val currentTime = TimelineManager.getDate()!!
                        if (currentTime timeTo eventTime > ORIGINAL_EVENT_TIMEFRAME) {
                            eventTime.time
                        } else null
                    } catch (e: Exception) {
                        Logger.error("Cannot get notification's custom time, cause: ", e)
                        null
                    }
                }
                else -> null
            }
        }

        /**
         * Looks the user up locally first; on a miss it loads the circle, fetches the circle's
         * remote members, ignores that result and repeats the local lookup. Errors on the remote
         * path are logged, and whatever the lookups found is returned.
         */
        suspend fun getUser(): User? {
            val userId = getUserId()
            var user = UserManager.getUser(userId)
            if (user != null) return user
            try {
                val userCircle = getCircle() ?: return null
                CircleMemberManager.getRemoteCircleMembers(userCircle)
                user = UserManager.getUser(getUserId())
            } catch (e: Exception) {
                Logger.error(e)
            }
            return user
        }

        /**
         * Local circle first, then the remote lookup; a remote failure is logged and null is
         * returned. Without n_circle_id the result is null at once.
         */
        suspend fun getCircle(): Circle? {
            val circleId = getCircleId() ?: return null
            var circle = CircleManager.getCircle(circleId)
            if (circle != null) return circle
            try {
                circle = CircleManager.getRemoteCircle(circleId)
            } catch (e: Exception) {
                Logger.error("Cannot get circle with the id: $circleId, cause: ", e)
            }
            return circle
        }

        /**
         * Looks the place up locally first, then among the circle's remote places,
         * and finally among all remote places.
         */
        suspend fun getPlace(): Place? {
            val placeId = getPlaceId() ?: return null
            // Unlike getUser and getCircle, the place lookups here have no catch, so errors from
            // the place managers reach the caller.
            return PlacesManager.getPlaceImmediately(placeId) ?: run {
                val circle = getCircle()
                val placeInCircle = circle?.let {
                    PlacesManager.getRemoteCirclePlaces(it).find { place -> place.id == placeId }
                }
                if (placeInCircle != null) return@run placeInCircle

                PlacesManager.getAllRemotePlaces().find { it.id == placeId }
            }
        }

        /**
         * Both avatars are resolved before the type is checked, so the user and circle lookups,
         * with their remote fallbacks, run for every type. The when is an expression with no else
         * branch, so it must name every MessageType; adding a type to the enum does not compile
         * until it is listed here.
         */
        suspend fun getLargeIcon(): Bitmap? {
            val userAvatar = getUser()?.let { MediaManager.getRoundedUserAvatar(it) }
            val circleAvatar = getCircle()?.let { MediaManager.getRoundedCircleAvatar(it) }

            return when (messageType) {
                MessageType.LOW_BATTERY,
                MessageType.HIGH_SPEED_LIMIT,
                MessageType.PLACE_ENTER,
                MessageType.PLACE_EXIT,
                MessageType.LOCATION_SHARING,
                MessageType.DATA_SHARING,
                MessageType.CHECK_IN,
                MessageType.RING_REQUESTED,
                MessageType.MY_MEMBERSHIP_DELETED,
                MessageType.PLACE_ADDED,
                MessageType.SIGN_OUT,
                MessageType.CIRCLE_MEMBER_JOINED,
                MessageType.CIRCLE_MEMBER_DELETED,
                MessageType.MEMBER_ACCOUNT_DELETED,
                MessageType.ROLE_CHANGED,
                MessageType.CHAT_MESSAGE,
                -> userAvatar

                // Help alerts use the user's avatar with a help badge and look the user up again.
                MessageType.CIRCLE_ALERT_BROADCAST -> {
                    getUser()?.getUserAvatarWithHelpBadge()
                }

                MessageType.SUBSCRIPTION_WILL_EXPIRE,
                MessageType.CIRCLE_IS_PREMIUM,
                MessageType.PLACE_DELETED,
                MessageType.PLACE_UPDATED,
                MessageType.CIRCLE_DELETED,
                -> circleAvatar

                MessageType.UPDATE_REQUESTED,
                MessageType.EXTERNAL_ALERT_CONTACTS_UPDATED,
                MessageType.MEMBERSHIPS_UPDATED,
                MessageType.CIRCLE_UPDATED,
                MessageType.LOCATION_PERMISSION,
                MessageType.UPDATE_APP,
                MessageType.PHYSICAL_ACTIVITY_PERMISSION,
                MessageType.LOCAL_DATE_INACCURATE,
                MessageType.SHOW_LOCATION_ACCURACY_HELP,
                MessageType.IMPROVE_LOCATION_ACCURACY,
                MessageType.OFFER_AVAILABLE,
                MessageType.BATTERY_SAVER,
                MessageType.ENGAGE_NOTIFICATION,
                MessageType.LOCATION_SERVICE,
                MessageType.WIFI_OFF,
                MessageType.BATTERY_OPTIMIZATION,
                -> null
            }
        }

        /**
         * Built afresh on each read, carrying this Notification serialized to
         * NotificationDeleteBroadcastReceiver. FLAG_UPDATE_CURRENT replaces the extras of an
         * earlier broadcast with the same code. From Android 12 (API 31) a mutability flag is
         * required, and this one is mutable.
         */
        val deleteIntent: PendingIntent get() {
            val deleteIntent = Intent(app, NotificationDeleteBroadcastReceiver::class.java)
            deleteIntent.action = "ACTION_DELETE_NOTIFICATION"
            // Offset keeps the request code apart from the notification's content intent
            val requestCode = this.id.plus(1000)
            val bundle = Bundle()
            bundle.putSerializable("notification_extra_serialized", this)
            Logger.debug("notification put in intent for delete action $this")
            deleteIntent.putExtras(bundle)
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_UPDATE_CURRENT.or(PendingIntent.FLAG_MUTABLE)
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }

            return PendingIntent.getBroadcast(app, requestCode, deleteIntent, flags)
        }

        /**
         * May return null; notify treats a null entity as a reason to skip storing and showing.
         */
        suspend fun dbEntity(
            state: SystemTrayNotificationState
        ) = SystemTrayNotification.buildFromNotification(this, state)
    }

    /**
     * Each entry describes one system channel: an id and name read from resources, an importance,
     * a light color, and a compat priority used only on devices older than Android 8, where
     * channels do not exist. Ids and names are read once, when the enum is first loaded.
     */
    enum class NotificationChannel(
        val id: String,
        val channelName: String,
        val importance: Int,
        @ColorInt val lightColor: Int
    ) : Serializable {

        DEFAULT(
            id = getString(R.string.default_notification_channel_id),
            channelName = getString(R.string.other),
            importance = NotificationManager.IMPORTANCE_HIGH,
            lightColor = Color.BLUE
        ) {
            override fun getCompatPriority() = NotificationCompat.PRIORITY_HIGH
        },
        RING_DEVICE(
            id = getString(R.string.ring_device_notification_channel_id),
            channelName = getString(R.string.find_my_device),
            importance = NotificationManager.IMPORTANCE_HIGH,
            lightColor = Color.BLUE
        ) {
            override fun getCompatPriority() = NotificationCompat.PRIORITY_MAX
        },
        HELP_ALERT(
            id = getString(R.string.help_alert_notification_channel_id),
            channelName = getString(R.string.help_alerts),
            importance = NotificationManager.IMPORTANCE_HIGH,
            lightColor = Color.RED
        ) {
            override fun getCompatPriority() = NotificationCompat.PRIORITY_MAX
        },
        SUBSCRIPTIONS(
            id = getString(R.string.subscriptions_notification_channel_id),
            channelName = getString(R.string.subscriptions),
            importance = NotificationManager.IMPORTANCE_HIGH,
            lightColor = Color.BLUE
        ) {
            override fun getCompatPriority() = NotificationCompat.PRIORITY_MAX
        },
        IM_APP_MESSAGE(
            id = getString(R.string.chat_notification_channel_id),
            channelName = getString(R.string.chats),
            importance = NotificationManager.IMPORTANCE_HIGH,
            lightColor = Color.GREEN
        ) {
            override fun getCompatPriority() = NotificationCompat.PRIORITY_HIGH
        },
        /**
         * The only entry with a literal id and low importance; low importance posts without sound.
         */
        FOREGROUND_SERVICE(
            id = "ch_foreground_service",
            channelName = getString(R.string.service),
            importance = NotificationManager.IMPORTANCE_LOW,
            lightColor = Color.GREEN
        ) {
            override fun getCompatPriority() = NotificationCompat.PRIORITY_LOW
        }
        ;

        /**
         * Example: id "ch_foreground_service" gives "ch_foreground_servicegKey". notify groups
         * every child by this key, and the stored summary ids are looked up by it.
         */
        val groupKey = "${id}gKey"

        /**
         * Each entry overrides this with its own priority, so there is no shared default.
         */
        abstract fun getCompatPriority(): Int
    }
}
