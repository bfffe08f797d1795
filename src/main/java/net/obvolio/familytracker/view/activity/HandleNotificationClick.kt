/*
 * Marks a clicked system-tray notification as CLICKED in the local database. It reads the
 * serialized notification from the intent extras, logs an impression event, then updates the
 * stored row, logging any exception.
 */
package net.obvolio.familytracker.view.activity

import android.content.Intent
import android.os.Build
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.enums.SystemTrayNotificationState
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger

suspend fun MainActivity.handleNotificationClick(intent: Intent?) {
    try {
        // API 33 and later use the typed getSerializable overload, while older versions use the
        // deprecated one with a safe cast, so an extra of the wrong type yields null.
        val serializedNotification: NotificationsManager.Notification? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent?.extras?.getSerializable(
                "notification_extra_serialized",
                NotificationsManager.Notification::class.java)
        else
            @Suppress("DEPRECATION") intent?.extras?.getSerializable(
                "notification_extra_serialized"
            ) as? NotificationsManager.Notification
        // With no notification in the intent, no event is logged and nothing is written.
        val notification = serializedNotification ?: return
        FirebaseAppEventsManager.AppEvent.logNotificationImpressionEvent("Notification clicked")
        SystemTrayNotificationState.CLICKED.let {
            // If dbEntity returns null for the CLICKED state, the database update is skipped.
            val dbEntity = notification.dbEntity(it) ?: return
            AppDatabase.instance
                .systemTrayNotificationDao()
                .update(dbEntity)
        }
    } catch (e: Exception) {
        Logger.error(e)
    }
}
