/*
 * Marks a tapped system tray notification as clicked in the database. It reads the serialized
 * notification from the intent extra and turns it into an entity in the CLICKED state. It then
 * updates that entity through the DAO. A missing or wrongly typed extra, or a null entity, ends
 * the function without any update.
 */
package net.obvolio.familytracker.view.activity

import android.content.Intent
import android.os.Build
import java.io.Serializable
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.enums.SystemTrayNotificationState
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

/**
 * Updating a system tray notification in database when a user clicks on it
 */
internal suspend fun MainActivity.markNotificationClicked(intent: Intent) {
    try {
        // API 33 and up use the typed getSerializableExtra overload, while older versions fall
        // back to the deprecated untyped one.
        val notification = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                "notification_extra_serialized",
                NotificationsManager.Notification::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            val extra: Serializable? = intent.getSerializableExtra("notification_extra_serialized")
            // The safe cast yields null for any other Serializable, and the elvis then turns that
            // into an early return.
            extra as? NotificationsManager.Notification
        }) ?: return

        val updatedEntity = notification.dbEntity(SystemTrayNotificationState.CLICKED) ?: return

        AppDatabase.getInstance().systemTrayNotificationDao().update(updatedEntity)

    } catch (e: Exception) {
        CrashlyticsManager.logException(e)
        Logger.error(e)
    }

}
