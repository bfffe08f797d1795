package net.obvolio.familytracker.app.manager

import android.app.NotificationManager
import android.provider.Settings
import com.google.gson.JsonObject
import java.io.Serializable
import java.util.Date
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.SystemTrayNotification
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.SystemTrayNotificationState
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.getString
import net.obvolio.familytracker.extension.timeTo
import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

object NotificationsManager {

    /**
     * Must be assigned before any method here runs, or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var notificationManager: NotificationManager

    private fun createGroupSummary(notification: Notification) {
        val builder = create(
            channel = notification.channel,
            subText = notification.subText,
            title = notification.title,
            body = notification.body,
            customTime = notification.getCustomTime()
        )
        builder.setGroupSummary(true)
        builder.setGroup(notification.channel.groupKey)
        // Re-posting the summary under the same id updates it without sounding again.
        builder.setOnlyAlertOnce(true)
        // The summary is posted under an offset id so it does not replace its own child, e.g.
        // child 12 gets summary 4012.
        val id = notification.id + 4000
        notificationManager.notify(id, builder.build())
        // Records the summary id per channel so the grouper can be found later.
        Preferences.addNotificationGrouper(id, notification.channel)
        Logger.debug("Notification builder = $builder")
    }

    suspend fun isNotificationShowing(notification: Notification): Boolean {
        //Check if the system tray notification is showing
        val notifications = notificationManager.activeNotifications
        // True only when the OS tray shows this id and the database also marks it as showing; a
        // null tray list gives false.
        return notifications?.firstOrNull { it.id == notification.id }?.run {
            SystemTrayNotification.isShowing(notification)
        } ?: false
    }

    /**
     * Syncs the database with the tray: rows still SHOWING whose id the OS no longer shows become
     * DISMISSED. Any failure, including a null tray list, is only logged.
     */
    suspend fun updateDismissedNotifications() {
        try {
            //Get all notifications that the OS currently shows
            val shownNotifications = notificationManager.activeNotifications ?: throw RuntimeException("The list active notification is null")
            //Map the shownNotifications to a list of ids
            val shownNotificationsIds = shownNotifications.map { it.id }
            //Get all notifications that the app currently shows (where state = SHOWING)
            val ourShownNotifications = AppDatabase.getInstance().systemTrayNotificationDao().getNotificationsByStates(listOf(SystemTrayNotificationState.SHOWING))
            Logger.debug(
                "shownNotificationsIds = ${shownNotificationsIds.size} && " +
                        "ourShownNotifications = ${ourShownNotifications.size}"
            )
            //Map the ourShownNotifications to a list of ids
            val ourShownNotificationsIds = ourShownNotifications.map { it.id }
            //Get all notifications that we should remove (where the state should be DISMISSED)
            val notificationsToRemove = ourShownNotificationsIds.minus(shownNotificationsIds)
            //Create a list of notifications to update
            val updatedNotifications: MutableList<SystemTrayNotification> = mutableListOf()
            //Collect each notification that should be removed
            ourShownNotifications.forEach {
                if (notificationsToRemove.any { nn -> nn == it.id }) {
                    updatedNotifications.add(it)
                }
            }
            // Nothing was dismissed, so the database write is skipped.
            if (updatedNotifications.isEmpty()) return
            updatedNotifications.forEach {
                it.state = SystemTrayNotificationState.DISMISSED
            }
            //Update the database by updating the notifications in a bulk mode
            AppDatabase.getInstance().systemTrayNotificationDao().upsert(updatedNotifications)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    class Notification(
        var id: Int,
        var channel: NotificationChannel = NotificationChannel.DEFAULT,
        var subText: String? = null,
        var title: String,
        var body: String,
        var soundUri: String = Settings.System.DEFAULT_NOTIFICATION_URI.toString(),
        val messageType: FCMService.MessageType,
        var data: HashMap<String, out Any>
    ) : Serializable {

        companion object {
            /**
             * Threshold for currentTime timeTo eventTime; only beyond it does an event keep its
             * own timestamp.
             */
            const val ORIGINAL_EVENT_TIMEFRAME = 300000
        }

        fun getPayload(): JsonObject? {
            // A missing key gives null, but a value that is not a String throws
            // ClassCastException.
            val n_payload = (data["n_payload"] as String?)?.let { DataParser.fromJsonStringToObject(it) }
            return n_payload
        }

        private fun getUserId(): String? {
            return data["n_user_id"] as String?
        }

        private fun getCircleId(): String? {
            return data["n_circle_id"] as String?
        }

        private fun getPlaceId(): String? {
            return data["n_place_id"] as String?
        }

        fun getPlaceName(): String? {
            return getPayload()?.getString("name")
        }

        fun getSpeed(): String? {
            return getPayload()?.getString("speed")
        }

        fun getEventTime(): Date {
            // Throws IllegalStateException when the payload has no timestamp.
            val eventDate = checkNotNull(data["n_timestamp"] as String?) {
                "Date string representation cannot be null!"
            }
            return DateUtils.iso8601ToLocalDate(eventDate)
        }

        /**
         * Only the listed message types can get a custom time. Null means the builder's default
         * time is used, which is also the result of any failure here.
         */
        fun getCustomTime(): Long? {
            return when (messageType) {
                FCMService.MessageType.LOW_BATTERY, FCMService.MessageType.HIGH_SPEED_LIMIT,
                FCMService.MessageType.PLACE_ENTER, FCMService.MessageType.PLACE_EXIT,
                FCMService.MessageType.LOCATION_SHARING, FCMService.MessageType.DATA_SHARING,
                FCMService.MessageType.CIRCLE_ALERT_BROADCAST -> {
                    try {
                        // A null timeline date throws here and falls through to the catch, giving
                        // null.
                        val currentTime = TimelineManager.getDate()!!
                        if (currentTime timeTo getEventTime() > ORIGINAL_EVENT_TIMEFRAME) {
                            getEventTime().time
                        } else null
                    } catch (e: Exception) {
                        Logger.error("Cannot get notification's custom time, cause: ", e)
                        null
                    }
                }
                else -> null
            }
        }

        /**
         * On a local miss, loads the circle's remote members and looks the user up again. Without
         * a circle, returns null.
         */
        suspend fun getUser(): User? {
            val userId = getUserId()
            var user = UserManager.getUser(userId)
            if (user != null) return user
            try {
                val userCircle = getCircle() ?: return null
                CircleMemberManager.getRemoteCircleMembers(userCircle)
                user = UserManager.getUser(getUserId())
            } catch (e: Exception) {
                Logger.error(e)
            }
            return user
        }

        /**
         * Local lookup first, then remote. A remote failure is logged and null is returned.
         */
        suspend fun getCircle(): Circle? {
            val circleId = getCircleId() ?: return null
            var circle = CircleManager.getCircle(circleId)
            if (circle != null) return circle
            try {
                circle = CircleManager.getRemoteCircle(circleId)
            } catch (e: Exception) {
                Logger.error("Cannot get circle with the id: $circleId, cause: ", e)
            }
            return circle
        }
    }
}
