/*
 * Keeps a Room table of notifications posted to the system tray, each with its state, so later
 * notifications can be checked against earlier ones. The companion object turns a
 * NotificationsManager.Notification into a row. For each message type, it also asks the DAO for a
 * stored row the new notification clashes with, or for a shown row it can replace. isShowing
 * reports whether a given notification's row is currently SHOWING. All lookups are read through
 * AppDatabase.instance.
 */
package net.obvolio.familytracker.app.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.enums.SystemTrayNotificationState
import net.obvolio.familytracker.app.enums.SystemTrayNotificationState.IGNORED
import net.obvolio.familytracker.app.enums.SystemTrayNotificationState.SHOWING
import net.obvolio.familytracker.app.enums.SystemTrayNotificationState.UNDER_PROCESS
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.service.FCMService.MessageType

/**
 * The composite indexes match the DAO filters by circle, user, type and state. Because time is
 * uniquely indexed, no two rows can share the same event time.
 */
@Entity(
  tableName = "systemTrayNotifications",
  indices = [
    Index("messageType"),
    Index("state"),
    Index(
      "circleId",
      "messageType",
      "state"
    ),
    Index(
      "triggeringUserId",
      "circleId",
      "messageType",
      "state"
    ),
    Index("time", unique = true),
    Index(
      "id",
      "time",
      unique = true
    )
  ]
)
/**
 * id comes from the notification's own id and is the primary key. time is the event time in
 * milliseconds.
 */
data class SystemTrayNotification(
  @PrimaryKey var id: Int,
  var triggeringUserId: String,
  var circleId: String?,
  @ColumnInfo(name = "messageType") var messageType: FCMService.MessageType,
  var time: Long,
  var payload: Map<String, Any>?,
  var state: SystemTrayNotificationState
) {
  companion object {
    /**
     * Returns null only when no triggering user id can be found at all.
     */
    suspend fun buildFromNotification(
      notification: NotificationsManager.Notification,
      state: SystemTrayNotificationState
    ): SystemTrayNotification? {
      // Falls back from the notification's user, to the current user, to the stored preference id.
      // This way a row can still be attributed when the notification has no user.
      val triggeringUserId = notification.getUser()?.id ?: currentUser?.id ?: Preferences.currentUserId
      ?: return null

      return SystemTrayNotification(
        id = notification.id,
        triggeringUserId = triggeringUserId,
        circleId = notification.getCircle()?.id,
        messageType = notification.messageType,
        time = notification.eventTime.time,
        payload = notification.data,
        state = state
      )

    }

    /**
     * Returns a stored SHOWING or UNDER_PROCESS row that matches this notification's kind, or null
     * when nothing clashes. Types not listed always give null.
     */
    suspend fun getNonUpdatableNotification(notification: NotificationsManager.Notification): SystemTrayNotification? {
      // Any other active ring request counts regardless of user or circle. The notification's own
      // row is skipped, so it never clashes with itself.
      if (notification.messageType == MessageType.RING_REQUESTED) {
        return AppDatabase.instance.systemTrayNotificationDao()
          .getNotificationsBy(listOf(notification.messageType), listOf(SHOWING, UNDER_PROCESS))
          .firstOrNull { it.id != notification.id }
      }

      return when (notification.messageType) {
        MessageType.PLACE_UPDATED,
        MessageType.PLACE_ADDED,
        MessageType.PLACE_DELETED,
        MessageType.ROLE_CHANGED, MessageType.CHECK_IN -> {
          // Both user and circle must be present. Unlike the place enter/exit branch, there is no
          // fallback to the current user.
          val triggeringUserId = notification.getUser()?.id ?: return null
          val circleId = notification.getCircle()?.id ?: return null

          // A row is only returned when it is newer than the incoming event. For example, a stored
          // time of 1000 against an event at 900 returns the row, while a stored time of 900
          // against 1000 gives null.
          AppDatabase.instance.systemTrayNotificationDao()
            .getLastNotificationFromMember(
              triggeringUserId,
              circleId,
              listOf(notification.messageType),
              listOf(SHOWING, UNDER_PROCESS)
            )
            ?.takeIf { (it.time) > notification.eventTime.time }
        }

        MessageType.PLACE_ENTER,
        MessageType.PLACE_EXIT -> {
          // Enter and exit share one slot per member and circle, so a newer exit can clash with an
          // older-timed enter.
          val triggeringUserId = notification.getUser()?.id ?: currentUser?.id ?: return null
          val circleId = notification.getCircle()?.id ?: return null
          AppDatabase.instance.systemTrayNotificationDao()
            .getLastNotificationFromMember(
              triggeringUserId,
              circleId,
              listOf(MessageType.PLACE_ENTER, MessageType.PLACE_EXIT),
              listOf(SHOWING, UNDER_PROCESS)
            )
            ?.takeIf { it.time > notification.eventTime.time }
        }

        // Only a request stored less than an hour before this one counts
        MessageType.UPDATE_REQUESTED ->
          AppDatabase.instance.systemTrayNotificationDao().getNotificationsBy(
            listOf(notification.messageType),
            SystemTrayNotificationState.allExcept(IGNORED, UNDER_PROCESS)
          ).firstOrNull()
            ?.takeIf { (notification.eventTime.time - it.time) < Constants.oneHourInMillis }

        else -> null
      }
    }

    /**
     * Finds the latest SHOWING row this notification may overwrite, keyed by circle or by user
     * depending on the type.
     */
    suspend fun getUpdatableNotificationIfShown(notification: NotificationsManager.Notification): SystemTrayNotification? {
      return when (notification.messageType) {
        // Place edits are grouped per circle. If the notification has no circle and currentCircle
        // is null, the !! throws.
        MessageType.PLACE_UPDATED,
        MessageType.PLACE_ADDED,
        MessageType.PLACE_DELETED ->
          AppDatabase.instance.systemTrayNotificationDao()
            .getLastNotificationBy(
              notification.getCircle()?.id ?: currentCircle!!.id,
              notification.messageType,
              SHOWING
            )

        // These types are grouped per user only, with no circle filter. The !! throws when neither
        // a user nor currentUser exists.
        MessageType.ROLE_CHANGED,
        MessageType.CHECK_IN,
        MessageType.CIRCLE_MEMBER_JOINED,
        MessageType.SIGN_OUT,
        MessageType.LOW_BATTERY,
        MessageType.HIGH_SPEED_LIMIT,
        MessageType.DATA_SHARING,
        MessageType.LOCATION_SHARING ->
          AppDatabase.instance.systemTrayNotificationDao()
            .getLastNotificationFromUser(
              notification.getUser()?.id ?: currentUser!!.id,
              notification.messageType,
              SHOWING
            )

        MessageType.PLACE_ENTER,
        MessageType.PLACE_EXIT ->
          AppDatabase.instance.systemTrayNotificationDao()
            .getLastNotificationFromUser(
              notification.getUser()?.id ?: currentUser!!.id,
              listOf(MessageType.PLACE_ENTER, MessageType.PLACE_EXIT),
              SHOWING
            )

        // A shown request is only updated once it is more than an hour old
        MessageType.UPDATE_REQUESTED -> {
          // There is no circle or user filter: any shown request counts. With a gap of exactly
          // one hour, neither this check nor the blocking one above matches.
          AppDatabase.instance.systemTrayNotificationDao()
            .getLastNotificationBy(
              MessageType.UPDATE_REQUESTED,
              SHOWING
            )
            ?.takeIf { (notification.eventTime.time - it.time) > Constants.oneHourInMillis }
        }

        else -> null
      }
    }

    /**
     * Looks the row up by id and by customTime, falling back to eventTime. The result is true only
     * when a row exists and its state is SHOWING.
     */
    suspend fun isShowing(notification: NotificationsManager.Notification): Boolean {
      return AppDatabase.instance.systemTrayNotificationDao()
        .getBy(notification.id, notification.customTime ?: notification.eventTime.time)?.state == SHOWING
    }
  }
}
