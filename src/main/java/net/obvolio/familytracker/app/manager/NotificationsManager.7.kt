package net.obvolio.familytracker.app.manager

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.os.Bundle
import android.provider.Settings
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity

// Shows notifications (direct reply, battery optimization), checks notification channels and
// settings, hands out notification ids, and keeps the group summary up to date.
object NotificationsManager {
    private val notificationManager: NotificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val incrementNotificationIdMutex = Mutex()

    suspend fun showDirectReplyNotification(notification: Notification) {
        try {
            val notificationBuilder = create(context = app, channel = notification.channel, contentTitle = notification.title, contentText = notification.body, customTime = notification.customTime, largeIcon = notification.getLargeIcon())
            val notificationIntent = Intent(app, MainActivity::class.java)
            notificationIntent.putExtra("notification_data", notification.data)
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val bundle = Bundle()
            bundle.putSerializable("notification_extra_serialized", notification)
            notificationIntent.putExtras(bundle)
            // PendingIntents that differ only in extras count as the same, so the request code is
            // tied to the notification id to keep each notification's data. The + 1000 offset
            // keeps these codes apart from the small fixed codes used elsewhere.
            val directReplyPendingIntent = PendingIntent.getActivity(app, notification.id + 1000, notificationIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            notificationBuilder.setContentIntent(directReplyPendingIntent)
            notify(notificationBuilder, notification)
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }

    suspend fun showBatteryOptimizationNotification() {
        try {
            // With no date or no ISO-8601 form of it, nothing is shown.
            val date = TimelineManager.getDate() ?: return
            val notificationIntent = Intent(app, IntroActivity::class.java).apply {
                action = "BATTERY_OPTIMIZATION"
                // NEW_TASK with CLEAR_TASK opens IntroActivity in a fresh task, with nothing on
                // the back stack under it.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            // A fixed request code means a newer battery notification replaces the older one's
            // intent.
            val pendingIntent = PendingIntent.getActivity(
                app, 48512, notificationIntent, PendingIntent.FLAG_ONE_SHOT or
                        PendingIntent.FLAG_IMMUTABLE
            )
            val data = hashMapOf<String, Any>("n_timestamp" to (date.toISO8601() ?: return))
            currentUser?.let {
                data["n_user_id"] = it.id
            }
            val notification = Notification(id = 4, title = Resources.getString(R.string.turn_off_battery_optimization), body = Resources.getString(R.string.battery_optimization_hint), messageType = FCMService.MessageType.BATTERY_OPTIMIZATION, data = data)
            create(channel = notification.channel, contentTitle = notification.title, contentText = notification.body).apply {
                setContentIntent(pendingIntent)
                notify(this, notification)
            }
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }

    /**
     * Returns false for an empty id or on error, and null when the channel does not exist. Callers
     * that test for false do not treat a missing channel as disabled.
     */
    fun isChannelEnabled(channelId: String, context: Context? = null): Boolean? {
        if (channelId.isEmpty()) return false
        val appContext = context ?: app
        return try {
            val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val areNotificationsEnabled = notificationManager.areNotificationsEnabled()
            val notificationChannel = notificationManager.getNotificationChannel(channelId) ?: return null
            // A channel counts as enabled only when its importance is not NONE and notifications
            // are allowed for the whole app.
            val importance = notificationChannel.importance != NotificationManager.IMPORTANCE_NONE
            Logger.debug("oreo+ importance = $importance && notifications are enabled = $areNotificationsEnabled")
            importance && areNotificationsEnabled
        } catch (ex: Exception) {
            Logger.error("Couldn't check if notification channel $channelId is enabled or not", ex)
            false
        }

    }

    fun openNotificationsToneSetting(channel: NotificationChannel, activity: Activity) {
        try {
            val existingNotificationChannel = notificationManager.getNotificationChannel(channel.id)
            // Recreate the channel when it is missing or its id no longer matches the expected channel
            if (existingNotificationChannel == null || channel.id == Resources.getString(R.string.chat_notification_channel_id) && channel.name != Resources.getString(R.string.chats) || channel.id == Resources.getString(R.string.help_alert_notification_channel_id) && channel.name != Resources.getString(R.string.help_alerts) || channel.id == Resources.getString(R.string.default_notification_channel_id) && channel.name != Resources.getString(R.string.other)) {
                // Importance and sound are fixed once a channel exists, so new values only take
                // effect if the old channel is deleted and then created again.
                existingNotificationChannel?.let {
                    notificationManager.deleteNotificationChannel(channel.id)
                }
                val localNotificationChannel = android.app.NotificationChannel(channel.id, channel.channelName, channel.importance)
                localNotificationChannel.lightColor = channel.lightColor
                localNotificationChannel.lockscreenVisibility = android.app.Notification.VISIBILITY_PUBLIC
                val alarmAttributes = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                localNotificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, alarmAttributes)
                notificationManager.createNotificationChannel(localNotificationChannel)
            }
            val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, app.packageName).putExtra(Settings.EXTRA_CHANNEL_ID, channel.id)
            activity.startActivity(intent)
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }

    fun openAppNotificationsSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_SOUND_SETTINGS)
        // The action set here replaces the sound-settings action passed to the constructor.
        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("app_package", app.packageName)
        intent.putExtra("app_uid", app.applicationInfo.uid)
        activity.startActivity(intent)
    }

    /**
     * The inner try lets one failing channel be skipped without stopping checks on the rest. Null
     * results are not counted as disabled.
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

    suspend fun incrementNotificationIdCounter(): Int? {
        // The mutex keeps this read, change and write of the stored counter atomic, so concurrent
        // callers never get the same id.
        return incrementNotificationIdMutex.withLock {
            val notificationIdCounter = Preferences.notificationIdCounter
            // Worked numbers: 42 gives 43; 500 clears ids 501..1000 and gives 501; 1000 or more
            // clears 101..500 and gives 101. After the first wrap, ids stay within 101..1000, and
            // each half is cleared just before it is reused.
            val incrementedValue = if (notificationIdCounter >= 1000) {
                // Cancel and remove system tray notifications (101 .. 500) from the 0..500 range
                for (notificationId in 101..500) {
                    cancelNotification(notificationId)
                }
                // The stored records for the range are removed along with the tray entries, so the
                // database does not keep rows for ids about to be reissued.
                AppDatabase.instance.systemTrayNotificationDao().clearNotifications(101, 500)
                // Start again
                101
            } else if (notificationIdCounter == 500) {
                // Cancel and remove system tray notifications (501 .. 1000) from the 500..1000 range
                for (notificationId in 501..1000) {
                    cancelNotification(notificationId)
                }
                AppDatabase.instance.systemTrayNotificationDao().clearNotifications(501, 1000)
                notificationIdCounter + 1
            } else {
                notificationIdCounter + 1
            }
            Preferences.notificationIdCounter = incrementedValue
            incrementedValue
        }
    }

    /**
     * Returns false and posts nothing when no summary id is stored for this channel's group key.
     */
    private suspend fun checkAndUpdateGroupSummary(notification: Notification): Boolean {
        updateDismissedNotifications()
        val notificationsGroupers = Preferences.notificationsGroupers ?: return false
        val summaryId = notificationsGroupers[notification.channel.groupKey] ?: return false
        // Create group summary notification
        val summaryNotification = create(channel = notification.channel, contentSubText = notification.subText, contentTitle = notification.title, contentText = notification.body, customTime = notification.eventTime.time).apply {
            setWhen(notification.eventTime.time)
            setGroupSummary(true)
            setGroup(notification.channel.groupKey)
            // The summary is posted again for every new message, so it alerts only on its first
            // post.
            setOnlyAlertOnce(true)
        }.build()
        notificationManager.notify(summaryId, summaryNotification)
        Preferences.addNotificationGrouper(summaryId, notification.channel)
        return true
    }
}
