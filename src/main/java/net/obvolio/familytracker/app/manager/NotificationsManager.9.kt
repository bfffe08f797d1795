package net.obvolio.familytracker.app.manager

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.annotation.ColorInt
import androidx.core.app.NotificationCompat
import java.io.Serializable
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.SystemTrayNotification
import net.obvolio.familytracker.app.enums.SystemTrayNotificationState
import net.obvolio.familytracker.app.getApp
import net.obvolio.familytracker.app.resource.Resources.getString
import net.obvolio.familytracker.broadcastreceiver.NotificationDeleteBroadcastReceiver
import net.obvolio.familytracker.service.FCMService.MessageType
import net.obvolio.familytracker.util.Logger

object NotificationsManager {

    /**
     * As a data class, equality and hashCode cover all eight constructor properties, including
     * data.
     */
    data class Notification(
        var id: Int,
        var channel: NotificationChannel,
        var subText: String?,
        var title: String,
        var body: String,
        var soundUri: String,
        val messageType: MessageType,
        var data: HashMap<String, out Any> = hashMapOf(),
    ) : Serializable {
        /**
         * Looks the place up locally first, then among the circle's remote places,
         * and finally among all remote places.
         */
        suspend fun getPlace(): Place? {
            // Without a place id the lookup returns null and makes no calls.
            val placeId = placeId ?: return null
            return PlacesManager.getPlaceImmediately(placeId) ?: run {
                val circle = getCircle()
                val placeInCircle = circle?.let {
                    PlacesManager.getRemoteCirclePlaces(it).find { place -> place.id == placeId }
                }
                // A match in the circle returns early and skips fetching every remote place.
                if (placeInCircle != null) return@run placeInCircle

                PlacesManager.getAllRemotePlaces().find { it.id == placeId }
            }
        }

        suspend fun getLargeIcon(): Bitmap? {
            val userAvatar = getUser()?.let { MediaManager.getRoundedUserAvatar(it) }
            val circleAvatar = getCircle()?.let { MediaManager.getRoundedCircleAvatar(it) }

            // This has no else branch. A new MessageType breaks compilation until it is mapped to
            // an icon here.
            return when (messageType) {
                MessageType.LOW_BATTERY,
                MessageType.HIGH_SPEED_LIMIT,
                MessageType.PLACE_ENTER,
                MessageType.PLACE_EXIT,
                MessageType.LOCATION_SHARING,
                MessageType.DATA_SHARING,
                MessageType.CHECK_IN,
                MessageType.RING_REQUESTED,
                MessageType.MY_MEMBERSHIP_DELETED,
                MessageType.PLACE_ADDED,
                MessageType.SIGN_OUT,
                MessageType.CIRCLE_MEMBER_JOINED,
                MessageType.CIRCLE_MEMBER_DELETED,
                MessageType.MEMBER_ACCOUNT_DELETED,
                MessageType.ROLE_CHANGED,
                MessageType.CHAT_MESSAGE,
                -> userAvatar

                MessageType.CIRCLE_ALERT_BROADCAST -> {
                    getUser()?.getUserAvatarWithHelpBadge()
                }

                MessageType.SUBSCRIPTION_WILL_EXPIRE,
                MessageType.CIRCLE_IS_PREMIUM,
                MessageType.PLACE_DELETED,
                MessageType.PLACE_UPDATED,
                MessageType.CIRCLE_DELETED,
                -> circleAvatar

                MessageType.UPDATE_REQUESTED,
                MessageType.EXTERNAL_ALERT_CONTACTS_UPDATED,
                MessageType.MEMBERSHIPS_UPDATED,
                MessageType.CIRCLE_UPDATED,
                MessageType.LOCATION_PERMISSION,
                MessageType.UPDATE_APP,
                MessageType.PHYSICAL_ACTIVITY_PERMISSION,
                MessageType.LOCAL_DATE_INACCURATE,
                MessageType.SHOW_LOCATION_ACCURACY_HELP,
                MessageType.IMPROVE_LOCATION_ACCURACY,
                MessageType.OFFER_AVAILABLE,
                MessageType.BATTERY_SAVER,
                MessageType.ENGAGE_NOTIFICATION,
                MessageType.LOCATION_SERVICE,
                MessageType.WIFI_OFF,
                MessageType.BATTERY_OPTIMIZATION,
                -> null
            }
        }

        fun getDeleteIntent(): PendingIntent {
            val deleteIntent = Intent(getApp(), NotificationDeleteBroadcastReceiver::class.java)
            deleteIntent.action = "ACTION_DELETE_NOTIFICATION"
            // Offset keeps the request code apart from the notification's content intent
            val requestCode = this.id.plus(1000)
            val bundle = Bundle()
            // The whole notification is serialized here, including every value in data. A value
            // that isn't Serializable fails when the bundle is written.
            bundle.putSerializable("notification_extra_serialized", this)
            Logger.debug("notification put in intent for delete action $this")
            deleteIntent.putExtras(bundle)
            // Android 12 and later reject a PendingIntent that declares neither FLAG_MUTABLE nor
            // FLAG_IMMUTABLE. FLAG_UPDATE_CURRENT swaps in the newest extras when a matching
            // intent already exists for this request code.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_UPDATE_CURRENT.or(PendingIntent.FLAG_MUTABLE)
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }

            // The request code is the id plus 1000, so id 7 gives 1007. Two notifications whose
            // codes match share one PendingIntent.
            return PendingIntent.getBroadcast(getApp(), requestCode, deleteIntent, flags)
        }

        suspend fun dbEntity(
            state: SystemTrayNotificationState
        ) = SystemTrayNotification.buildFromNotification(this, state)

        /**
         * This companion is empty so that extensions can be declared on Notification.Companion.
         */
        companion object
    }

    enum class NotificationChannel(
        val id: String,
        val channelName: String,
        val importance: Int,
        @ColorInt val lightColor: Int
    ) : Serializable {

        /**
         * Each getString call runs once, when the enum is first loaded. Resources must be usable
         * by then, and later locale changes never reach these names.
         */
        DEFAULT(
            id = getString(R.string.default_notification_channel_id),
            channelName = getString(R.string.other),
            importance = NotificationManager.IMPORTANCE_HIGH,
            lightColor = Color.BLUE
        ) {
            override fun getCompatPriority() = NotificationCompat.PRIORITY_HIGH
        },
        RING_DEVICE(
            id = getString(R.string.ring_device_notification_channel_id),
            channelName = getString(R.string.find_my_device),
            importance = NotificationManager.IMPORTANCE_HIGH,
            lightColor = Color.BLUE
        ) {
            override fun getCompatPriority() = NotificationCompat.PRIORITY_MAX
        },
        HELP_ALERT(
            id = getString(R.string.help_alert_notification_channel_id),
            channelName = getString(R.string.help_alerts),
            importance = NotificationManager.IMPORTANCE_HIGH,
            lightColor = Color.RED
        ) {
            override fun getCompatPriority() = NotificationCompat.PRIORITY_MAX
        },
        SUBSCRIPTIONS(
            id = getString(R.string.subscriptions_notification_channel_id),
            channelName = getString(R.string.subscriptions),
            importance = NotificationManager.IMPORTANCE_HIGH,
            lightColor = Color.BLUE
        ) {
            override fun getCompatPriority() = NotificationCompat.PRIORITY_MAX
        },
        IM_APP_MESSAGE(
            id = getString(R.string.chat_notification_channel_id),
            channelName = getString(R.string.chats),
            importance = NotificationManager.IMPORTANCE_HIGH,
            lightColor = Color.GREEN
        ) {
            override fun getCompatPriority() = NotificationCompat.PRIORITY_HIGH
        },
        /**
         * Unlike the other channels, this id is fixed and not read from resources.
         */
        FOREGROUND_SERVICE(
            id = "ch_foreground_service",
            channelName = getString(R.string.service),
            importance = NotificationManager.IMPORTANCE_LOW,
            lightColor = Color.GREEN
        ) {
            override fun getCompatPriority() = NotificationCompat.PRIORITY_LOW
        }
        ;

        /**
         * For example, FOREGROUND_SERVICE gets "ch_foreground_servicegKey".
         */
        val groupKey = "${id}gKey"

        /**
         * This priority only takes effect below Android 8.0. From 8.0 on, the channel's importance
         * decides instead.
         */
        abstract fun getCompatPriority(): Int
    }
}
