package net.obvolio.familytracker.app.manager

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.net.toUri
import kotlin.random.Random
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity

// Builds and posts the app's notifications, including the checks on shared state that pick
// which one to show.
object NotificationsManager {

    private val notificationManager =
        app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    suspend fun showNotification(notification: Notification) {
        val builder = create(
            channel = notification.channel,
            contentText = notification.subText,
            title = notification.title,
            content = notification.body,
            largeIcon = notification.getLargeIcon(),
            soundUri = notification.soundUri.toUri(),
            customTimeMillis = notification.customTime
        )
        val intent = Intent(app, MainActivity::class.java).apply {
            putExtra("notification_data", notification.data)
            val extra = Bundle().apply {
                putSerializable("notification_extra_serialized", notification)
            }
            putExtras(extra)
            // The action is part of Intent matching, so notifications of different message types
            // never share a PendingIntent.
            action = notification.messageType.name
            // If MainActivity is already in the task, it is reused and the activities above it are
            // closed.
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
     * The checks below run in priority order, and only the first issue found is shown. A null
     * state flag fails its `== true` or `== false` test and is passed over. The method returns
     * without notifying if there is no current user, circle or user state.
     */
    suspend fun showNotifyUserAboutIssueNotification(notification: Notification) {
        val currentUser = getCurrentUser() ?: return

        val currentCircle = notification.getCircle() ?: return

        val userStateInCircle =
            UserStateManager.getUserStateImmediately(currentUser.id, currentCircle.id)
                ?: return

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
            // This is reached when no other issue matched, including when wifiEnabled is null.
            showLocationAccuracyHelpNotification(notification)
            return
        }
    }

    private suspend fun showLocationAccuracyHelpNotification(notification: Notification) {
        // Nothing is shown when the notification carries no user.
        val user = notification.getUser() ?: return

        notification.title = Resources.getString(R.string.battery_saver_notification_title)
        notification.body = String.format(
            Resources.getString(R.string.background_restriction_notification_message),
            user.fullName
        )
        showNotification(notification)
    }

    suspend fun showCustomNotification(
        notification: Notification,
        customNotificationView: RemoteViews
    ) {
        val builder = createCustomNotification(
            customTimeMillis = notification.customTime,
            customNotificationView = customNotificationView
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

    fun showLocationPermissionNotification() {
        // No notification is posted when there is no date. The same applies when the date cannot
        // be formatted as ISO 8601.
        val date = TimelineManager.getDate() ?: return

        val targetIntent = Intent(app, IntroActivity::class.java)

        val resultPendingIntent = TaskStackBuilder.create(app).run {
            addNextIntent(targetIntent)
            // Request code 2900 is what isLocationPermissionNotificationVisible looks for.
            // FLAG_UPDATE_CURRENT keeps one PendingIntent under that code across repeated posts.
            getPendingIntent(
                2900,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        val locationPermissionRequestIntent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // This intent is started from a notification action, outside any activity, so it needs
            // a new task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            data = Uri.fromParts("package", app.packageName, null)
        }

        val permissionRequestPendingIntent = PendingIntent.getActivity(
            app,
            2901,
            locationPermissionRequestIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // Icon 0 means the action has no icon resource.
        val actionLocationPermissionNotification = NotificationCompat.Action(
            0,
            Resources.getString(R.string.change),
            permissionRequestPendingIntent
        )

        val body = Resources.getString(R.string.location_permission_importance_message)

        val timestamp = date.toISO8601() ?: return
        val data = hashMapOf("n_timestamp" to timestamp).apply {
            // The user id is added only when a current user exists. The timestamp is always
            // present.
            getCurrentUser()?.let { user ->
                put("n_user_id", user.id)
            }
        }

        // The fixed id 3 means a repeated call replaces the visible notification instead of adding
        // another.
        val localNotification = Notification(
            id = 3,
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
                content = localNotification.body,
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
     * True only while a PendingIntent with request code 2900 and an IntroActivity target is still
     * registered. FLAG_NO_CREATE makes this a lookup that returns null instead of creating one. It
     * must stay in step with the code and intent used in showLocationPermissionNotification.
     */
    fun isLocationPermissionNotificationVisible(): Boolean =
        PendingIntent.getActivity(
            app,
            2900,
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
            getCurrentUser()?.let { user ->
                put("n_user_id", user.id)
            }
        }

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
                content = localNotification.body,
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

}
