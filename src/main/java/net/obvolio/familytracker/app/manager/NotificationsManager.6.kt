package net.obvolio.familytracker.app.manager

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.google.firebase.messaging.RemoteMessage
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.enums.OfferType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.RingDeviceAlarmBroadcastReceiver
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.TextUtils
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity

object NotificationsManager {
    private val notificationManager: NotificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    fun showPhysicalActivityPermissionNotification() {
        // Nothing is shown when TimelineManager has no date or the date can't be turned into an
        // ISO 8601 timestamp.
        val date = TimelineManager.getDate() ?: return
        val id = 3900
        val intentIntro = Intent(app, IntroActivity::class.java)
        val stackBuilder = TaskStackBuilder.create(app)
        stackBuilder.addNextIntent(intentIntro)
        // Request code 3900 identifies this content intent;
        // isPhysicalActivityPermissionNotificationVisible looks up the same code, so the two must
        // stay equal.
        val changePhysicalActivityPermissionPendingIntent = stackBuilder.getPendingIntent(id,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val intentSettings = Intent()
        intentSettings.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intentSettings.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intentSettings.data = Uri.fromParts("package", app.packageName, null)

        // A separate request code (3901) keeps the settings action intent apart from the content
        // intent.
        val pendingIntent = PendingIntent.getActivity(app, id + 1, intentSettings, PendingIntent.FLAG_IMMUTABLE)

        val action = NotificationCompat.Action(0, Resources.getString(R.string.change), pendingIntent)

        val importanceMessage = Resources.getString(R.string.physical_activity_permission_importance_message)
        val timestamp = date.toISO8601() ?: return
        val data:HashMap<String, Any> = hashMapOf("n_timestamp" to timestamp)
        // The user id is added only when a user is signed in; the timestamp is always present.
        currentUser?.id?.let { userId -> data["n_user_id"] = userId }

        // Notification id 6 is what notify() uses, so each call replaces the previous permission
        // notification instead of adding another.
        val notification = Notification(
            6,
            title = Resources.getString(R.string.physical_activity_permission_is_off),
            body = importanceMessage,
            messageType = FCMService.MessageType.PHYSICAL_ACTIVITY_PERMISSION,
            data = data
        )

        try {
            val notificationBuilder = create(channel = notification.channel, title = notification.title,
                    body = notification.body, largeIcon = null)
            notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(importanceMessage))
            notificationBuilder.addAction(action)
            notificationBuilder.setContentIntent(changePhysicalActivityPermissionPendingIntent)
            val importanceNotification = notificationBuilder.build()
            notificationManager.notify(notification.id, importanceNotification)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    fun isPhysicalActivityPermissionNotificationVisible(): Boolean {
        val id = 3900
        val intentIntro = Intent(app, IntroActivity::class.java)
        // FLAG_NO_CREATE returns null when no matching pending intent exists
        val changePhysicalActivityPermissionPendingIntent = PendingIntent.getActivity(app, id, intentIntro, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
        // Returns true only if a matching pending intent already exists; FLAG_NO_CREATE means this
        // check never creates one.
        return changePhysicalActivityPermissionPendingIntent != null
    }

    suspend fun showHelpAlertNotification(notification: Notification) {
        val intent = Intent(app, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("notification_data", notification.data)
        intent.putExtras(Bundle().apply {
            putSerializable("notification_extra_serialized", notification)
        })

        // Request codes are offset by 1000 from the notification id, so id 9 gets 1009.
        // FLAG_ONE_SHOT lets the intent fire only once.
        val id = notification.id + 1000
        val pendingIntent = PendingIntent.getActivity(app, id, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        // The same one-shot intent backs both the action and the tap on the notification.
        val action = NotificationCompat.Action(R.drawable.rm_alert, Resources.getString(R.string.tap_to_view_location_notification_message, currentUser?.gender), pendingIntent)

        val title = TextUtils.getColoredText(notification.title, R.color.help_alert_notification_title)

        val notificationBuilder = create(context = app, channel = NotificationChannel.HELP_ALERT, title = title, body = notification.body,
            largeIcon = notification.getLargeIcon(), soundUri = Uri.parse(notification.soundUri), customTime = notification.customTime)
        notificationBuilder.addAction(action)
        notificationBuilder.setContentIntent(pendingIntent)

        notify(notificationBuilder, notification)
    }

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
        val notificationBuilder = create(context = app, channel = NotificationChannel.DEFAULT, title = notification.title, body = notification.body,
            largeIcon = notification.getLargeIcon(), customTime = notification.customTime)
        notificationBuilder.setContentIntent(pendingIntent)

        notify(notificationBuilder, notification)
    }

    suspend fun showRingDeviceNotification(notification: Notification) {
        try {
            val intent = Intent(app, RingDeviceAlarmBroadcastReceiver::class.java)
            intent.action = "DISMISS_RING_DEVICE_ACTION"
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtras(Bundle().apply {
                putSerializable("notification_extra_serialized", notification)
            })

            // The dismiss action goes to RingDeviceAlarmBroadcastReceiver rather than an activity,
            // so dismissing doesn't open the app.
            val pendingIntent = PendingIntent.getBroadcast(app, notification.id + 1000, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            val action = NotificationCompat.Action(0, Resources.getString(R.string.dismiss), pendingIntent)

            val notificationBuilder = create(context = app, channel = notification.channel, title = notification.title, body = notification.body,
                largeIcon = notification.getLargeIcon())
            notificationBuilder.addAction(action)
            notificationBuilder.setCategory(NotificationCompat.CATEGORY_ALARM)
            // Ongoing, so the user can't swipe the ringing notification away and must use the
            // dismiss action. Public visibility shows its full content on the lock screen.
            notificationBuilder.setOngoing(true)
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

            notify(notificationBuilder, notification)
        } catch (e: Exception) {
            val exception = Exception("Couldn't display ring device notification", e)
            CrashlyticsManager.logException(exception)
        }
    }

    fun showOfferNotification(remoteMessage: RemoteMessage, offerType: OfferType) {
        try {
            val date = TimelineManager.getDate() ?: return
            val lastShowingOfferTime = Preferences.lastShowingOfferNotificationTime
            val timeFromLastShowingOffer = date.time - lastShowingOfferTime
            // Offers are throttled. The message is dropped if less than the minimum interval has
            // passed since the last offer was shown.
            if (timeFromLastShowingOffer < OfferManager.MINIMUM_TIME_BETWEEN_TWO_SHOWING_OFFER_NOTIFICATIONS) return

            val intent = Intent(app, MainActivity::class.java)
            Logger.debug("DDDD", "remoteMessage: ${remoteMessage.data}")
            // Copies the message data so the timestamp can be added without touching
            // remoteMessage.data.
            val data = HashMap<String, Any>(remoteMessage.data.toMap())
            val timestamp = date.toISO8601() ?: return
            data["n_timestamp"] = timestamp

            val maxDiscount = data["n_offer_max_discount"]
            // A Double discount is cut to an Int, so 30.0 shows as "30". Other types pass through
            // unchanged, and a missing key shows as "null".
            val discount = if (maxDiscount is Double) maxDiscount.toInt() else maxDiscount

            val title = String.format(Resources.getString(R.string.offer_notification_title), discount.toString())
            val body = Resources.getString(R.string.offer_notification_message)
            // A missing offset becomes the string "null".
            val offerOffset = data["n_offer_offset"].toString()

            val notification = Notification(
                9,
                title = title,
                body = body,
                messageType = FCMService.MessageType.OFFER_AVAILABLE,
                data = data
            )

            intent.putExtra("notification_data", notification.data)
            intent.putExtras(Bundle().apply {
                putSerializable("notification_extra_serialized", notification)
            })
            // Setting the message type as the action tells MainActivity which kind of notification
            // opened it.
            intent.action = notification.messageType.name
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

            val pendingIntent = PendingIntent.getActivity(app, notification.id + 1000, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            val notificationBuilder = create(channel = notification.channel, title = notification.title, body = notification.body,
                largeIcon = null)
            notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(body))
            notificationBuilder.setContentIntent(pendingIntent)

            val notificationToShow = notificationBuilder.build()
            notificationManager.notify(notification.id, notificationToShow)
            FirebaseAppEventsManager.AppEvent.logOfferNotificationShowed(offerOffset, offerType)
            // The throttle time is saved only after the notification is posted. If anything throws
            // first, the next offer message is not blocked.
            Preferences.lastShowingOfferNotificationTime = date.time
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
