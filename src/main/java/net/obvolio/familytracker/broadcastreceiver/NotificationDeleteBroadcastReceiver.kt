/*
 * Records that the user dismissed a system-tray notification. The delete intent carries a
 * serialized NotificationsManager.Notification, which is read back and turned into a database
 * entity with state DISMISSED. That entity is written through the system tray notification DAO.
 * The work runs in a coroutine on app, after the current user and circle have been set up. Only
 * intents whose action is ACTION_DELETE reach the database, and any exception inside the coroutine
 * is logged instead of rethrown.
 */
package net.obvolio.familytracker.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.enums.SystemTrayNotificationState
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger

class NotificationDeleteBroadcastReceiver : BroadcastReceiver() {

    companion object {
        /**
         * The delete intent must carry this action. An intent with any other action still has its
         * extra decoded, but the when below ignores it.
         */
        const val ACTION_DELETE = "ACTION_DELETE_NOTIFICATION"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        // From API 33 the typed getSerializable overload is used. Older versions use the untyped
        // one with a safe cast, so an object of the wrong type becomes null instead of throwing
        // ClassCastException.
        val notification: NotificationsManager.Notification? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.extras?.getSerializable(
                "notification_extra_serialized",
                NotificationsManager.Notification::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            intent.extras?.getSerializable("notification_extra_serialized") as? NotificationsManager.Notification
        }
        // Missing extras, or no notification under the key, end the call before any coroutine is
        // launched.
        notification ?: return

        app.launch {
            try {
                when (intent.action) {
                    ACTION_DELETE -> {
                        // If either value is missing, they are re-initialized before the entity is
                        // built. The result of that call is not checked here.
                        if (currentUser == null || currentCircle == null) {
                            UserManager.initializeCurrentUserAndCircle()
                            Logger.debug("re-initialized current user and current circle because they are null")
                        }
                        val systemTrayNotification = notification.dbEntity(SystemTrayNotificationState.DISMISSED)
                        // The impression event is logged before the null check, so it is sent even
                        // when no entity comes back.
                        FirebaseAppEventsManager.AppEvent.logNotificationImpressionEvent("Notification dismissed")
                        // A null entity ends the coroutine without touching the database.
                        systemTrayNotification ?: return@launch

                        with(AppDatabase.instance.systemTrayNotificationDao()) {
                            // The DISMISSED state is written through the DAO taken from the
                            // database singleton.
                            update(systemTrayNotification)
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }
}
