package net.obvolio.familytracker.app.manager

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import java.util.Date
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.enums.EngageNotificationTarget
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity

object NotificationsManager {
    private val notificationManager: NotificationManager

    /**
     * Shows at most one warning per call, checked in priority order: location permissions, then
     * the location provider, then activity recognition. The throttle timestamp is written only
     * when a warning is actually shown, so a passing check does not restart the 5-hour window (5 *
     * 60 * 60 * 1000 = 18,000,000 ms). If TimelineManager.getDate() returns null, nothing is
     * checked or shown.
     */
    fun showWarningNotificationIfNeeded() {
        try {
            // Show these warnings at most once every 5 hours
            TimelineManager.getDate()?.let { currentDate ->
                if (currentDate.time - Preferences.lastTimeWarningNotificationShowed < 5 * 60 * 60 * 1000L) return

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
                    // Activity recognition only became a runtime permission in Android 10 (API
                    // 29), so older devices skip this check entirely.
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
                    // Sign-up and create-circle targets open IntroActivity; every other target
                    // opens MainActivity.
                    EngageNotificationTarget.SIGN_UP, EngageNotificationTarget.CREATE_CIRCLE -> IntroActivity::class.java
                    else -> MainActivity::class.java
                }

                val intent = Intent(app, targetActivity)

                val data = hashMapOf<String, Any>().apply {
                    // This stores a Long in milliseconds, while the other notifications here store
                    // an ISO 8601 string under the same "n_timestamp" key. Readers of this map
                    // must handle both types.
                    put("n_timestamp", date.time)
                    put("n_type", "ENGAGE_NOTIFICATION")
                    put("engageNotificationTarget", engageNotificationTarget.name)
                    // The map's values are non-null Any, so optional keys are added only when a
                    // value exists. They are never put as null.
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

                // The data travels twice: once as a plain map extra, and again inside the
                // serialized Notification below. Receivers may read either one.
                intent.putExtra("notification_data", notification.data)

                // Pass the whole notification serialized in the extras
                val intentBundle = Bundle()
                // putSerializable requires Notification to be Serializable. Everything it holds,
                // including every value in data, must stay serializable or this call will fail at
                // runtime.
                intentBundle.putSerializable(
                    "notification_extra_serialized",
                    notification
                )

                intent.putExtras(intentBundle)

                // The action takes part in Intent matching and extras do not. Setting it to the
                // message type name lets the receiving activity tell this launch apart without
                // reading extras.
                intent.action = notification.messageType.name

                // If the target activity is already in the task, the activities above it are
                // closed instead of a second copy being stacked on top.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                val pendingIntent =
                    PendingIntent.getActivity(
                        app,
                        notificationId + 1000,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                // BigTextStyle lets a long body be read in full when the notification is expanded,
                // instead of being cut to one line.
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

                // This return only exits the function early. The catch below still handles
                // failures from anything above.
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
        try {
            TimelineManager.getDate()?.let { date: Date ->
                val intent = Intent(app, IntroActivity::class.java)

                val resultPendingIntent = TaskStackBuilder.create(app)
                    .run {
                        // Add the intent, which inflates the back stack
                        addNextIntent(intent)
                        // The request codes 5900/5901 are kept distinct from the other warnings'
                        // codes. A shared code and intent would make PendingIntents overwrite each
                        // other.
                        getPendingIntent(
                            5900,
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    }


                // This is an implicit intent that only carries the settings action. NEW_TASK is
                // required because it is started from outside an activity context.
                val intentChange = Intent().apply {
                    action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }

                val changePendingIntent = PendingIntent.getActivity(
                    app,
                    5901,
                    intentChange,
                    PendingIntent.FLAG_IMMUTABLE
                )

                // Icon 0 means the action is shown without an icon.
                val changeAction = NotificationCompat.Action(
                    0,
                    Resources.getString(R.string.change),
                    changePendingIntent
                )


                val notificationTitle = Resources.getString(R.string.location_sharing_off)
                val notificationMessage =
                    Resources.getString(R.string.location_sharing_off_notification_text)

                // If the date cannot be formatted as ISO 8601, no notification is posted and no
                // error is logged.
                date.toISO8601()?.let {
                    val data =
                        hashMapOf<String, Any>("n_timestamp" to it)

                    getCurrentUser()?.let { user ->
                        data["n_user_id"] = user.id
                    }

                    // The id is fixed, so posting again replaces the earlier "location service
                    // off" notification instead of adding another one.
                    val notification = Notification(
                        14,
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
        try {
            TimelineManager.getDate()?.let { date: Date ->
                val intent = Intent(app, IntroActivity::class.java)

                val resultPendingIntent = TaskStackBuilder.create(app)
                    .run {
                        // Add the intent, which inflates the back stack
                        addNextIntent(intent)
                        getPendingIntent(
                            6900,
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    }

                val intentSettings = Intent().apply {
                    action = Settings.ACTION_WIFI_SETTINGS
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }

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

                    getCurrentUser()?.let { user ->
                        data["n_user_id"] = user.id
                    }

                    // Fixed id 15: a repeated Wi-Fi warning replaces the previous one.
                    val notification = Notification(
                        15,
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

    fun showBatterySaverModeEnabledNotification() {
        try {
            TimelineManager.getDate()?.let { date: Date ->
                val intent = Intent(app, IntroActivity::class.java)

                val resultPendingIntent = TaskStackBuilder.create(app)
                    .run {
                        // Add the intent, which inflates the back stack
                        addNextIntent(intent)
                        getPendingIntent(
                            4900,
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    }

                val intentSettings = Intent().apply {
                    action = Settings.ACTION_BATTERY_SAVER_SETTINGS
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }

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

                    getCurrentUser()?.let { user ->
                        data["n_user_id"] = user.id
                    }

                    // Fixed id 9: a repeated battery saver warning replaces the previous one.
                    val notification = Notification(
                        9,
                        messageType = FCMService.MessageType.BATTERY_SAVER,
                        data = data,
                        title = notificationTitle,
                        body = notificationMessage
                    )

                    // largeIcon is not passed here, so the create default applies.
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
     * There is no try/catch here, unlike the non-suspend warnings above. Exceptions propagate to
     * the caller, and notify(builder, notification) is used instead of posting directly.
     */
    suspend fun showLocalDateInaccurateNotification() {
        TimelineManager.getDate()?.let { date: Date ->
            val intent = Intent(Settings.ACTION_DATE_SETTINGS)
            // CLEAR_TASK together with NEW_TASK means any existing task for the settings screen is
            // cleared before it opens.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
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

                getCurrentUser()?.let { user ->
                    data["n_user_id"] = user.id
                }

                // Fixed id 7 replaces any earlier inaccurate-date notification.
                val notification = Notification(
                    7,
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

                getCurrentUser()?.let { user ->
                    data["n_user_id"] = user.id
                }

                val notification = Notification(
                    8,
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

    suspend fun showUpdateAppNotification() {
        TimelineManager.getDate()?.let { date: Date ->
            val intent = Intent(app, IntroActivity::class.java)
            // IntroActivity can recognise this launch by its "UPDATE_APP" action, since no extras
            // are attached.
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

                getCurrentUser()?.let { user ->
                    data["n_user_id"] = user.id
                }

                // Fixed id 4 replaces any earlier update-required notification.
                val notification = Notification(
                    4,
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
}
