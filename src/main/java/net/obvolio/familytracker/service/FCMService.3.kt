package net.obvolio.familytracker.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Date
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.AlertManager
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.manager.NotificationsManager.Notification
import net.obvolio.familytracker.app.manager.NotificationsManager.NotificationChannel.DEFAULT
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.broadcastreceiver.RingDeviceAlarmBroadcastReceiver
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.util.Logger

class FCMService : FirebaseMessagingService() {

    companion object {
        private const val RING_DEVICE_ACTION = "RING_DEVICE_ACTION"
        private const val KEY_NOTIFICATION_TYPE = "n_type"
        private const val KEY_NOTIFICATION_USER_ID = "n_user_id"
        private const val KEY_NOTIFICATION_CIRCLE_ID = "n_circle_id"
        private const val KEY_NOTIFICATION_TIMESTAMP = "n_timestamp"
        private const val KEY_NOTIFICATION_ID = "notificationId"
        private const val KEY_NOTIFICATION_TITLE = "title"
        private const val KEY_NOTIFICATION_MESSAGE = "message"

        // Offset that keeps ring alarm request codes apart from other pending intents
        private const val ALARM_PENDING_INTENT_REQUEST_CODE = 2000
    }

    private fun startAlarm(
        user: User,
        circle: Circle?,
        notification: Notification,
        alarmTime: Long
    ) {
        val intent = Intent(app, RingDeviceAlarmBroadcastReceiver::class.java).apply {
            action = RING_DEVICE_ACTION
            // Runs the receiver at foreground priority and lets the broadcast reach the app even
            // when it is in the stopped state.
            addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
            addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            putExtra(KEY_NOTIFICATION_USER_ID, user.id)
            putExtra(KEY_NOTIFICATION_CIRCLE_ID, circle?.id)
            putExtra(KEY_NOTIFICATION_TIMESTAMP, notification.eventTime.toISO8601())
            putExtra(KEY_NOTIFICATION_ID, notification.id)
            putExtra(KEY_NOTIFICATION_TITLE, notification.title)
            putExtra(KEY_NOTIFICATION_MESSAGE, notification.body)
        }

        // Each notification id gets its own request code, so alarms never overwrite one another;
        // for example id 5 gives 2005. Below Android 12 an alarm with the same code has its extras
        // replaced.
        val pendingIntent = PendingIntent.getBroadcast(
            app,
            notification.id + ALARM_PENDING_INTENT_REQUEST_CODE,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )

        val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // On Android 12 and later, without the exact-alarm permission the ring alarm is only
        // logged and never scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            CrashlyticsManager.logException(Exception("The ring device didn't work correctly because their didn't give alarm permission"))
        } else {
            // ELAPSED_REALTIME_WAKEUP counts from boot, so alarmTime must be on the
            // elapsed-realtime clock, not wall-clock time.
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                alarmTime,
                pendingIntent
            )
        }
    }

    private suspend fun handleNormalPriorityDataMessage(remoteMessage: RemoteMessage) {
        try {
            // A missing type key is passed on as an empty string, and any type with no match drops
            // the message.
            val messageType =
                MessageType.getMessageTypeFromServerNotificationType(remoteMessage.data[KEY_NOTIFICATION_TYPE] ?: "")
            if (messageType == null) {
                return
            }
            Logger.debug("Normal priority notification received, type = $messageType")
            val sender = UserManager.getUser(remoteMessage.data[KEY_NOTIFICATION_USER_ID])
            val data = remoteMessage.data

            // The locally stored circle is used first, and it is fetched remotely only when
            // absent; no circle id gives a null circle.
            val circle = data[KEY_NOTIFICATION_CIRCLE_ID]
                ?.let { circleId -> CircleManager.getCircle(circleId) ?: CircleManager.getRemoteCircle(circleId) }

            when (messageType) {
                MessageType.MEMBER_ACCOUNT_DELETED -> {
                    Logger.debug("member's account was deleted, user = $sender")

                    // Without a known sender, nothing is deleted or shown.
                    val user = sender ?: return

                    val timestamp = Date(remoteMessage.sentTime).toISO8601()
                        ?: return

                    // The title is worded by the deleted user's gender, the message by the current
                    // user's; both insert the deleted user's full name.
                    val title = Resources.getString(
                        R.string.user_deleted_notification_title,
                        user.gender
                    ).format(user.fullName)
                    val message = Resources.getString(
                        R.string.user_deleted_notification_message,
                        currentUser?.gender
                    ).format(user.fullName)
                    val notification = Notification(
                        id = NotificationsManager.incrementNotificationIdCounter(),
                        channel = DEFAULT,
                        title = title,
                        body = message,
                        messageType = MessageType.MEMBER_ACCOUNT_DELETED,
                        metadata = hashMapOf(
                            KEY_NOTIFICATION_USER_ID to user.id,
                            KEY_NOTIFICATION_TIMESTAMP to timestamp,
                        )
                    )

                    // Delete user
                    AppDatabase.getInstance().userDao().delete(user)
                    NotificationsManager.showNotification(notification)
                }
                MessageType.CIRCLE_MEMBER_ADDED, MessageType.CIRCLE_MEMBERS_CHANGED -> {
                    val circleData = circle ?: return
                    CircleMemberManager.getRemoteCircleMembers(circleData)
                }
                MessageType.EXTERNAL_ALERT_CONTACTS_CHANGED -> {
                    val circleId = circle?.id ?: return
                    AlertManager.getRemoteExternalAlertContacts(circleId)
                }
                MessageType.CIRCLE_DATA_DELETED -> {
                    val circleId = circle?.id ?: return
                    val circleData = CircleManager.getRemoteCircle(circleId)
                    // Only a refresh of the active circle replaces currentCircle.
                    if (circleData.id == currentCircle!!.id) {
                        currentCircle = circleData
                    }
                }
                else -> return
            }
        } catch (e: Exception) {
            // Failures are logged and swallowed, so the message is dropped without a retry.
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
    }

    private fun showNotification(notification: Notification) {
        // Fire-and-forget: the caller does not wait for the notification to appear.
        app.launch {
            NotificationsManager.showNotification(notification)
        }
    }
}
