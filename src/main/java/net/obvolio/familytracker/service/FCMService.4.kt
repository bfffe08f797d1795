package net.obvolio.familytracker.service

import android.net.Uri
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.Role
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.manager.NotificationsManager.Notification
import net.obvolio.familytracker.app.manager.NotificationsManager.NotificationChannel
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.empty
import net.obvolio.familytracker.extension.ellipsizeTo
import net.obvolio.familytracker.extension.getNull
import net.obvolio.familytracker.extension.timeTo
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

/**
 * Receives Firebase Cloud Messaging pushes; the member shown turns a push into a notification or
 * null.
 */
class FCMService : FirebaseMessagingService() {

    companion object

    // Builds the notification for a received push message, choosing its title, body and channel by message type.
    // Returns null when the message type is unknown or should not be shown.
    private suspend fun buildNotificationFromRemoteMessage(
        remoteMessage: RemoteMessage,
        customSoundUri: Uri
    ): Notification? {
        // Notification takes a HashMap, so the message map is reused when it already is one and
        // copied otherwise.
        val data = remoteMessage.data.let { it as? HashMap<String, String> ?: HashMap(it) }
        // The type comes from the "n_type" key, read as an empty string when absent. When no
        // MessageType matches, this returns null before any notification id is taken.
        val messageType = MessageType.getMessageTypeFromServerNotificationType(remoteMessage.data["n_type"] ?: "")
            ?: return null

        // The id is taken from the counter before any branch runs, so a message that ends in null
        // still advances it.
        return Notification(NotificationsManager.incrementNotificationIdCounter(), title = String.empty,
            body = String.empty, soundUri = customSoundUri.toString(), messageType = messageType,
            data = data).apply {
            // Any exception from the lookups or string formatting is caught below, so a malformed
            // message yields no notification instead of failing the service.
            try {
                // These are resolved once, before the when; each branch decides which of them must
                // be non-null and returns null otherwise.
                val user: User? = getUser()
                val circle: Circle? = getCircle()
                val place: Place? = getPlace()

                // The place name carried in the message is the fallback when place cannot be
                // resolved.
                var placeName: String? = this.placeName

                // These three vals have no initializer and are read after the when. Every branch
                // must therefore assign all three or return, and the when has to cover every
                // MessageType for this to compile, so a new type needs a branch here.
                val notificationTitle: String
                val notificationMessage: String
                val notificationChannel: NotificationChannel

                when (this.messageType) {
                    MessageType.WIFI_OFF -> {
                        // apply is inline, so this return leaves
                        // buildNotificationFromRemoteMessage itself. The Notification built above
                        // is discarded and nothing is shown for this type.
                        return null
                    }
                    MessageType.EXTERNAL_ALERT_CONTACTS_UPDATED -> {
                        return null
                    }
                    MessageType.CIRCLE_ALERT_BROADCAST -> {
                        // After these checks, user and circle are smart-cast to non-null for the
                        // rest of the branch.
                        user ?: return null
                        circle ?: return null

                        // The no-place title is used only when both the resolved place and the
                        // fallback name are null.
                        notificationTitle = if (place == null && placeName == null) {
                            String.format(Resources.getString(R.string.help_alert_notification_title_no_place,
                                user.gender),
                                user.fullName.ellipsizeTo(18))
                        } else {
                            // Titles cap the sender's name with ellipsizeTo(18), while most bodies
                            // pass the full name.
                            String.format(Resources.getString(R.string.help_alert_notification_title,
                                user.gender),
                                user.fullName.ellipsizeTo(18),
                                place?.name ?: placeName)
                        }

                        // Gender here comes from the signed-in user who reads the message, not
                        // from the sender; with no current user, null is passed.
                        notificationMessage =
                            Resources.getString(R.string.tap_to_view_location_notification_message,
                                getCurrentUser()?.gender)
                        notificationChannel = NotificationChannel.HELP_ALERT
                    }
                    MessageType.RING_REQUESTED -> {
                        user ?: return null
                        circle ?: return null

                        notificationTitle =
                            String.format(Resources.getString(R.string.ring_my_device_notification_title),
                                user.fullName.ellipsizeTo(18))
                        notificationMessage =
                            Resources.getString(R.string.ring_my_device_notification_message, user.gender)
                        notificationChannel = NotificationChannel.RING_DEVICE
                    }
                    MessageType.UPDATE_REQUESTED -> {
                        // This user shadows the outer one: it is the signed-in user's own state in
                        // the current circle, not the sender's. ?.id.let (not ?.let) always runs
                        // the block, and a null id, missing circle or missing state each return
                        // null.
                        val user = getCurrentUser()?.id.let { activeUserId ->
                            activeUserId ?: return null
                            val activeCircleId = getCurrentCircle()?.id ?: return null
                            UserStateManager.getUserStateImmediately(activeUserId, activeCircleId)
                        } ?: return null

                        val lastSignInTimestamp =
                            UserManager.getUserConfigImmediately().lastSignInTimestamp ?: return null
                        val lastSignInDate = DateUtils.iso8601ToLocalDate(lastSignInTimestamp)
                        // Without a current date from TimelineManager the recency check cannot
                        // run, so the message is dropped.
                        val currentDate = TimelineManager.getDate() ?: return null

                        // The window is 10 minutes, compared in milliseconds: 10 * 60_000 =
                        // 600_000.
                        val signInRecoveryDurationMin = 10L
                        val isRecentSignIn = currentDate.timeTo(
                            lastSignInDate) < (signInRecoveryDurationMin * 60_000L)

                        // Right after sign-in, the request gets an empty title and body on the
                        // foreground-service channel instead of a failure message.
                        if (isRecentSignIn) {
                            Logger.debug("Just signed in, so will show foreground service instead of update requested notification")

                            // keep those empty to not to show visible foreground notification
                            notificationTitle = String.empty
                            notificationMessage = String.empty
                            notificationChannel = NotificationChannel.FOREGROUND_SERVICE

                        } else {
                            // Checks run in this order and the first flag that is explicitly false
                            // picks the message. Because of == false, a null flag counts as no
                            // reason, so with all three null or true the else branch applies.
                            when {
                                user.locationPermissionEnabled == false -> {
                                    notificationTitle =
                                        Resources.getString(R.string.pushing_failed_title)
                                    notificationMessage =
                                        Resources.getString(R.string.pushing_failed_location_permission_body)
                                    notificationChannel = NotificationChannel.DEFAULT
                                }
                                user.dataSharingEnabled == false -> {
                                    notificationTitle =
                                        Resources.getString(R.string.pushing_failed_title)
                                    notificationMessage =
                                        Resources.getString(R.string.pushing_failed_data_sharing_body)
                                    notificationChannel = NotificationChannel.DEFAULT
                                }
                                user.systemLocationSharingEnabled == false -> {
                                    notificationTitle =
                                        Resources.getString(R.string.pushing_failed_title)
                                    notificationMessage =
                                        Resources.getString(R.string.pushing_failed_gps_body)
                                    notificationChannel = NotificationChannel.DEFAULT
                                }
                                else -> {
                                    // no reason found to push failure. Hence, keep foreground notification invisible
                                    notificationTitle = String.empty
                                    notificationMessage = String.empty
                                    notificationChannel = NotificationChannel.FOREGROUND_SERVICE
                                }
                            }
                        }
                    }
                    // Only the circle is required here; user may be null, and then a null gender
                    // is passed.
                    MessageType.CIRCLE_DELETED -> {
                        circle ?: return null

                        notificationTitle =
                            String.format(Resources.getString(R.string.circle_deleted_notification_title),
                                circle?.name)
                        notificationMessage = String.format(
                            Resources.getString(R.string.circle_deleted_notification_message, user?.gender),
                            circle?.name
                        )
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    MessageType.MY_MEMBERSHIP_DELETED -> {
                        user ?: return null
                        circle ?: return null

                        notificationTitle =
                            String.format(Resources.getString(R.string.my_membership_removed_notification_title),
                                circle?.name)
                        notificationMessage = Resources.getString(R.string.my_membership_removed_notification_message)
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    MessageType.PLACE_ADDED -> {
                        user ?: return null
                        circle ?: return null

                        // A name equal to String.getNull() counts as missing, like a null place,
                        // and the notification is dropped.
                        if (place?.name != null && place.name != String.getNull()) {
                            notificationTitle =
                                Resources.getString(R.string.place_add_notification_title, user?.gender)
                            notificationMessage =
                                String.format(Resources.getString(R.string.place_add_notification_message),
                                    place.name)
                            notificationChannel = NotificationChannel.DEFAULT
                        } else {
                            return null
                        }
                    }
                    MessageType.PLACE_DELETED -> {
                        // Deleted and updated places need only the circle, not a sender user.
                        circle ?: return null

                        if (place?.name != null && place.name != String.getNull()) {
                            notificationTitle =
                                Resources.getString(R.string.place_delete_notification_title)
                            notificationMessage =
                                String.format(Resources.getString(R.string.place_delete_notification_message),
                                    place.name)
                            notificationChannel = NotificationChannel.DEFAULT
                        } else {
                            return null
                        }
                    }
                    MessageType.PLACE_UPDATED -> {
                        circle ?: return null

                        if (place?.name != null && place.name != String.getNull()) {
                            notificationTitle =
                                Resources.getString(R.string.place_update_notification_title)
                            notificationMessage =
                                String.format(Resources.getString(R.string.place_update_notification_message),
                                    place.name)
                            notificationChannel = NotificationChannel.DEFAULT
                        } else {
                            return null
                        }
                    }
                    MessageType.CIRCLE_MEMBER_JOINED -> {
                        user ?: return null
                        circle ?: return null

                        notificationTitle = String.format(
                            Resources.getString(R.string.member_joined_notification_title, user.gender),
                            user.fullName,
                            circle.name
                        )
                        notificationMessage =
                            Resources.getString(R.string.tap_to_view_location_notification_message, user.gender)
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    MessageType.MEMBER_ACCOUNT_DELETED -> {
                        return null
                    }
                    MessageType.CIRCLE_MEMBER_DELETED -> {
                        user ?: return null
                        circle ?: return null

                        notificationTitle =
                            String.format(Resources.getString(R.string.member_left_notification_title,
                                user?.gender),
                                user.fullName.ellipsizeTo(18),
                                circle.name)
                        notificationMessage = String.format(
                            Resources.getString(R.string.member_left_notification_message),
                            user.fullName
                        )
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    MessageType.ENGAGE_NOTIFICATION -> {
                        return null
                    }
                    MessageType.LOCAL_DATE_INACCURATE -> {
                        return null
                    }
                    MessageType.MEMBERSHIPS_UPDATED -> {
                        return null
                    }
                    MessageType.LOW_BATTERY -> {
                        user ?: return null
                        circle ?: return null

                        notificationTitle =
                            String.format(Resources.getString(R.string.battery_low_notification_title,
                                user?.gender),
                                user.fullName.ellipsizeTo(18))
                        notificationMessage = Resources.getString(
                            R.string.tap_to_view_location_notification_message,
                            getCurrentUser()?.gender
                        )
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    MessageType.BATTERY_SAVER -> {
                        return null
                    }
                    MessageType.LOCATION_PERMISSION -> {
                        return null
                    }
                    MessageType.LOCATION_SERVICE -> {
                        return null
                    }
                    MessageType.PLACE_ENTER -> {
                        user ?: return null
                        circle ?: return null

                        notificationTitle = String.format(
                            Resources.getString(R.string.place_enter_notification_title,
                                user.gender),
                            user.fullName.ellipsizeTo(18),
                            place?.name ?: placeName
                        )
                        notificationMessage = Resources.getString(R.string.tap_to_view_location_notification_message,
                            getCurrentUser()?.gender)
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    // This type needs no user or circle and is built with an empty title and body
                    // on the default channel.
                    MessageType.OFFER_AVAILABLE -> {
                        notificationTitle = String.empty
                        notificationMessage = String.empty
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    MessageType.CIRCLE_UPDATED -> {
                        return null
                    }
                    MessageType.CHAT_MESSAGE -> {
                        return null
                    }
                    MessageType.CHECK_IN -> {
                        user ?: return null
                        circle ?: return null
                        // Elvis binds tighter than ==, so this reads (place?.name ?: placeName) ==
                        // null. The check-in is dropped only when neither the resolved place nor
                        // the place name carried in the message is available.
                        if (place?.name ?: placeName == null) return null

                        notificationTitle =
                            String.format(Resources.getString(R.string.check_in_notification_title, user.gender),
                                user.fullName.ellipsizeTo(18))
                        notificationMessage =
                            String.format(Resources.getString(R.string.check_in_notification_message, user.gender),
                                user.fullName,
                                place?.name ?: placeName)
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    MessageType.PLACE_EXIT -> {
                        user ?: return null
                        circle ?: return null

                        notificationTitle = String.format(
                            Resources.getString(R.string.place_exit_notification_title,
                                user.gender),
                            user.fullName.ellipsizeTo(18),
                            place?.name ?: placeName
                        )
                        notificationMessage = Resources.getString(R.string.tap_to_view_location_notification_message,
                            getCurrentUser()?.gender)
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    MessageType.BATTERY_OPTIMIZATION -> {
                        return null
                    }
                    MessageType.IMPROVE_LOCATION_ACCURACY -> {
                        return null
                    }
                    MessageType.PHYSICAL_ACTIVITY_PERMISSION -> {
                        return null
                    }
                    MessageType.SIGN_OUT -> {
                        // Only the sender user is required; there is no circle check.
                        user ?: return null

                        notificationTitle = Resources.getString(R.string.sign_out_notification_title)
                        notificationMessage = Resources.getString(R.string.sign_out_notification_message,
                            getCurrentUser()?.gender)
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    MessageType.ROLE_CHANGED -> {
                        user ?: return null
                        circle ?: return null
                        // The role shown is the signed-in user's membership in this circle, not
                        // anything from the sender; without that membership the message is
                        // dropped. Only OWNER and ADMIN have their own text, and every other role
                        // gets the member text.
                        val member = getCurrentUser()?.getCircleMember(circle) ?: return null

                        notificationTitle = String.format(
                            Resources.getString(R.string.your_member_role_changed_notification_title,
                                getCurrentUser()?.gender),
                            circle.name
                        )
                        notificationMessage = when (member.role) {
                            Role.OWNER -> Resources.getString(R.string.your_member_role_changed_to_owner_notification_message,
                                getCurrentUser()?.gender)
                            Role.ADMIN -> Resources.getString(R.string.your_member_role_changed_to_admin_notification_message,
                                getCurrentUser()?.gender)
                            else -> Resources.getString(R.string.your_member_role_changed_to_member_notification_message,
                                getCurrentUser()?.gender)
                        }
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    MessageType.HIGH_SPEED_LIMIT -> {
                        user ?: return null
                        circle ?: return null

                        notificationTitle =
                            String.format(Resources.getString(R.string.high_speed_limit_notification_title,
                                user?.gender),
                                user.fullName.ellipsizeTo(18))
                        notificationMessage = Resources.getString(
                            R.string.tap_to_view_location_notification_message,
                            getCurrentUser()?.gender
                        )
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    MessageType.DATA_SHARING -> {
                        user ?: return null
                        circle ?: return null

                        notificationTitle =
                            String.format(Resources.getString(R.string.data_sharing_off_notification_title,
                                user?.gender),
                                user.fullName)
                        notificationMessage = String.format(Resources.getString(
                            R.string.data_sharing_off_notification_message, user?.gender),
                            user.fullName)
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    MessageType.LOCATION_SHARING -> {
                        user ?: return null
                        circle ?: return null

                        notificationTitle =
                            String.format(Resources.getString(R.string.location_sharing_off_notification_title, user?.gender),
                                user.fullName.ellipsizeTo(18))
                        notificationMessage = String.format(
                            Resources.getString(R.string.location_sharing_off_notification_message, user?.gender),
                            user.fullName
                        )
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    MessageType.SHOW_LOCATION_ACCURACY_HELP -> {
                        user ?: return null
                        // The body is left empty and the whole text goes in the title, formatted
                        // with the user's full name.
                        notificationTitle =
                            String.format(Resources.getString(R.string.background_restriction_notification_message),
                                user.fullName)
                        notificationMessage = String.empty
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    MessageType.CIRCLE_IS_PREMIUM -> {
                        circle ?: return null

                        notificationTitle =
                            String.format(Resources.getString(R.string.circle_is_now_premium_notification_title),
                                circle.name)
                        notificationMessage = Resources.getString(R.string.circle_is_premium_notification_message,
                            getCurrentUser()?.gender)
                        // Premium notices use the subscriptions channel, unlike every other
                        // visible type here.
                        notificationChannel = NotificationChannel.SUBSCRIPTIONS
                    }
                    MessageType.SUBSCRIPTION_WILL_EXPIRE -> {
                        return null
                    }
                    MessageType.UPDATE_APP -> {
                        return null
                    }
                }

                // This is reached only when a branch assigned all three values; subText is always
                // cleared.
                this.title = notificationTitle
                this.body = notificationMessage
                this.channel = notificationChannel
                this.subText = null
            } catch (exception: Exception) {
                // The error is logged twice locally and once to Crashlytics, wrapped so the report
                // carries this message with the original exception as its cause. Returning null
                // shows nothing.
                val developerMessage = "Couldn't build notification to show it!"
                Logger.error(developerMessage, exception)
                Logger.error(exception)
                CrashlyticsManager.logException(Exception(developerMessage, exception))
                return null
            }
        }
    }

}
