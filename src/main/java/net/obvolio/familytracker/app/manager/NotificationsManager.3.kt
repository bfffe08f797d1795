package net.obvolio.familytracker.app.manager

import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.SystemTrayNotification
import net.obvolio.familytracker.app.enums.SystemTrayNotificationState
import net.obvolio.familytracker.util.Logger

object NotificationsManager {

  private val notificationMutex = Mutex()
  private lateinit var notificationManager: NotificationManager

  /**
   * Stores [localNotification] in the database and shows it through the system
   * notification manager, unless it is empty, a duplicate or its channel is disabled.
   */
  private suspend fun notify(notificationBuilder: NotificationCompat.Builder, localNotification: NotificationsManager.Notification) {
    try {
      // The lock makes the duplicate check and the database writes run as one step, so two
      // concurrent calls cannot both pass the check and show the same notification twice.
      notificationMutex.withLock {
        // Empty notifications are only recorded as ignored
        if (localNotification.title.isEmpty() && localNotification.body.isEmpty()) {
          MemberStateManager.upstreamLastState()
          localNotification.dbEntity(SystemTrayNotificationState.IGNORED)?.let {
            AppDatabase.getInstance().systemTrayNotificationDao().upsert(it)
          }
          return@withLock
        }
        if (SystemTrayNotification.getNonUpdatableNotification(localNotification) != null) {
          localNotification.dbEntity(SystemTrayNotificationState.IGNORED)?.let {
            AppDatabase.getInstance().systemTrayNotificationDao().upsert(it)
            MemberStateManager.upstreamLastState(showInSystemTray = true)
          }
          return@withLock
        }
        // Only an explicit false skips the notification for a disabled channel.
        if (isChannelEnabled(localNotification.channel.id) == false) {
          try {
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
            MemberStateManager.upstreamLastState(showInSystemTray = true)
            Logger.debug("We will not display this notification to prevent dupes $newLocalNotification")
          }
          return@withLock
        }
        // If an updatable notification is already shown, its stored row is reused with a refreshed
        // time and this id's UNDER_PROCESS row is dropped. Otherwise a new UNDER_PROCESS row is
        // used, and if none can be built nothing is shown.
        val finalLocalNotification = SystemTrayNotification.getUpdatableNotificationIfShown(localNotification)?.also { updatableNotif ->
          AppDatabase.getInstance().systemTrayNotificationDao().deleteNotification(localNotification.id, SystemTrayNotificationState.UNDER_PROCESS)
          updatableNotif.time = localNotification.eventTime.time
          AppDatabase.getInstance().systemTrayNotificationDao().update(updatableNotif)
        } ?: localNotification.dbEntity(SystemTrayNotificationState.UNDER_PROCESS) ?: return@withLock
        if (checkAndUpdateGroupSummary(localNotification).not()) {
          createGroupSummary(localNotification)
        }
        notificationBuilder.setGroup(localNotification.channel.groupKey)
        // Taking the stored id makes the system notification replace the one already in the tray.
        localNotification.id = finalLocalNotification.id
        // The row is saved before posting and moves to SHOWING only after notify returns, so a
        // failed post leaves it in its earlier state.
        AppDatabase.getInstance().systemTrayNotificationDao().upsert(finalLocalNotification)
        notificationBuilder.setDeleteIntent(localNotification.deleteIntent)
        notificationManager.notify(localNotification.id, notificationBuilder.build())
        finalLocalNotification.state = SystemTrayNotificationState.SHOWING
        Logger.debug("Notification $localNotification is now showing")
        AppDatabase.getInstance().systemTrayNotificationDao().upsert(finalLocalNotification)
      }
    } catch (e: Exception) {
      Logger.error("Couldn't display the notification: $localNotification, cause: ", e)
      e.printStackTrace()
    }
  }
}
