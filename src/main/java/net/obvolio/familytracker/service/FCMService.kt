/*
 * Receives Firebase Cloud Messaging callbacks and turns data pushes into data refreshes, database
 * records and tray notifications. For high-priority messages, buildNotificationFromRemoteMessage
 * maps the payload's n_type to a MessageType and fills in title, body and channel.
 * handleHighPriorityDataMessage then records the result in the system tray notification table,
 * checks that its channel is enabled, and runs a per-type branch that refreshes managers and shows
 * the notification. handleNormalPriorityDataMessage resolves the same type but mostly only
 * refreshes circle data. Token callbacks and requestFCMToken both end in sendFCMToken, and
 * MessageType ties server type strings to notification channels.
 */
package net.obvolio.familytracker.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.io.Serializable
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.AlertManager
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.InAppNotificationsManager
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.api.manager.SentEventsManager
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.OfferType
import net.obvolio.familytracker.app.enums.Role
import net.obvolio.familytracker.app.enums.SystemTrayNotificationState
import net.obvolio.familytracker.app.manager.HealthManager
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.manager.NotificationsManager.Notification
import net.obvolio.familytracker.app.manager.NotificationsManager.NotificationChannel
import net.obvolio.familytracker.app.manager.NotificationsManager.NotificationChannel.DEFAULT
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.app.manager.SignInStateManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.broadcastreceiver.RingDeviceAlarmBroadcastReceiver
import net.obvolio.familytracker.extension.ellipsizeTo
import net.obvolio.familytracker.extension.empty
import net.obvolio.familytracker.extension.className
import net.obvolio.familytracker.extension.Null
import net.obvolio.familytracker.extension.isTaskSuccessful
import net.obvolio.familytracker.extension.restartApp
import net.obvolio.familytracker.extension.timeTo
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.MQTTForegroundService
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.SnackBarManager

/**
 * Firebase messaging service whose callbacks return quickly. The real work runs as coroutines
 * started with app.launch, so the suspend handlers below never block the Firebase callback thread.
 */
class FCMService : FirebaseMessagingService() {

    /**
     * The public keys name entries in the push data map and are shared with other code that reads
     * notification payloads; the private keys below are used only inside this class.
     */
    companion object {
        // Notification payload keys
        // region keys
        const val NOTIFICATION_CHAT_STANZA_ID = "n_stanza_id"
        /**
         * Most payload keys carry an "n_" prefix, but some of them (groupId, name, lat, long,
         * speed and chatMessageType) are plain words, so a lookup must use the exact string stored
         * here.
         */
        const val NOTIFICATION_CHAT_MESSAGE_ID = "n_mam_id"
        const val NOTIFICATION_CHAT_MESSAGE_TYPE = "chatMessageType"
        const val NOTIFICATION_DATA_TYPE = "n_type"
        const val NOTIFICATION_MESSAGE_TYPE = "n_message_type"
        const val NOTIFICATION_MESSAGE_CONTENT_TYPE = "n_content_type"
        const val NOTIFICATION_CIRCLE_ID = "n_circle_id"
        const val NOTIFICATION_GROUP_ID = "groupId"
        const val NOTIFICATION_USER_ID = "n_user_id"
        const val NOTIFICATION_TIME = "n_timestamp"
        const val NOTIFICATION_SENDER_ID = "n_sender_jid"
        const val NOTIFICATION_PAYLOAD = "n_payload"
        const val NOTIFICATION_PLACE_NAME = "name"
        const val NOTIFICATION_PLACE_ID = "n_place_id"
        const val NOTIFICATION_OFFER_UID_OFFSET = "n_offer_offset"
        const val NOTIFICATION_LAT = "lat"
        const val NOTIFICATION_LONG = "long"
        const val NOTIFICATION_SPEED = "speed"
        const val NOTIFICATION_OFFER_MAX_DISCOUNT = "n_offer_max_discount"
        const val NOTIFICATION_OFFER_EXPIRATION_DATE = "n_offer_expiration_date"
        // endregion

        private const val RING_DEVICE_ACTION = "RING_DEVICE_ACTION"
        /**
         * These four private keys hold the same strings as NOTIFICATION_DATA_TYPE,
         * NOTIFICATION_USER_ID, NOTIFICATION_CIRCLE_ID and NOTIFICATION_TIME, so reading through
         * either name reaches the same data entry; changing one without the other would split
         * them.
         */
        private const val KEY_NOTIFICATION_TYPE = "n_type"
        private const val KEY_NOTIFICATION_USER_ID = "n_user_id"
        private const val KEY_NOTIFICATION_CIRCLE_ID = "n_circle_id"
        private const val KEY_NOTIFICATION_TIMESTAMP = "n_timestamp"
        /**
         * The ID, title and message keys appear only as extra names on the ring alarm intent built
         * in startAlarm; whatever reads that broadcast must use the same names.
         */
        private const val KEY_NOTIFICATION_ID = "notificationId"
        private const val KEY_NOTIFICATION_TITLE = "title"
        private const val KEY_NOTIFICATION_MESSAGE = "message"

        // Offset that keeps ring alarm request codes apart from other pending intents
        private const val ALARM_PENDING_INTENT_REQUEST_CODE = 2000
    }

    /**
     * Firebase calls this when the registration token changes. The token is passed on to
     * sendFCMToken, which stores it and uploads it for the signed-in user.
     */
    override fun onNewToken(token: String) {
        Logger.debug("New FCM token received: $token")
        // sendFCMToken is a suspend function, so it is started as a coroutine and the callback
        // returns without waiting for the upload.
        app.launch {
            sendFCMToken(token = token)
        }
    }

    /**
     * Entry point for every incoming push. Apart from the early return below, the handling is a
     * coroutine block built from the message with this service as its context.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Uninstall-tracking pushes carry no app payload and are ignored.
        if (remoteMessage.data.containsKey("af-uinstall-tracking")) return
        // The block is launched, not awaited, so onMessageReceived returns at once and the message
        // is processed after the callback ends.
        app.launch(block = remoteMessage.fcmMessageHandler(context = this))
    }

    /**
     * Full pipeline for a data message: optionally start the MQTT service, build the Notification,
     * refresh in-app counts, record an UNDER_PROCESS row, check the channel, then dispatch on
     * messageType. Any return inside the try blocks leaves the whole function, not just that
     * block.
     */
    internal suspend fun handleHighPriorityDataMessage(remoteMessage: RemoteMessage) {
        // Only a message delivered at PRIORITY_HIGH starts the MQTT foreground service; one
        // received at another priority still goes through the rest of this function.
        if (remoteMessage.priority == RemoteMessage.PRIORITY_HIGH) MQTTForegroundService.start(false)

        // Null comes back for an unknown n_type, for types the builder never shows, when a
        // required user, circle or place is missing, or when building threw.
        val notification = buildNotificationFromRemoteMessage(remoteMessage)
        if (notification == null) {
            Logger.debug("Couldn't build notification object from the received info, notification won't be shown")
            return
        }

        // Counts are refreshed only while the app is in the foreground and never for SIGN_OUT; any
        // failure is logged and processing goes on.
        if (app.isForegrounded && notification.messageType != MessageType.SIGN_OUT) {
            // Refresh the in-app notifications count of the notification's circle (or the current one)
            try {
                // Uses the circle named in the payload and falls back to the selected circle; when
                // both are null nothing is refreshed.
                val notificationCircle = notification.getCircle() ?: currentCircle
                if (notificationCircle != null) {
                    InAppNotificationsManager.getTotalCountLiveData(notificationCircle, true)
                }
            } catch (e: Exception) {
                Logger.error("Cannot get new notifications from notification api, cause: ${e.cause}", e)
            }
        }


        // The notification is stored as UNDER_PROCESS before any decision. If dbEntity returns
        // null, the return here ends the whole handler, so nothing is shown or dispatched.
        try {
            val entity = notification.dbEntity(SystemTrayNotificationState.UNDER_PROCESS) ?: return
            AppDatabase.instance.systemTrayNotificationDao()
                    .upsert(entity)
        } catch (e: Exception) {
            Logger.error("Cannot get notification from db", e)
        }

        try {
            // Compared with false so that a null answer counts as enabled; only an explicit false
            // skips the notification.
            if (NotificationsManager.isChannelEnabled(notification.channel.id) == false) {
                // User disabled this channel from settings, skip the notification
                MemberStateManager.upstreamLastState(forcePublish = true)
                // The entity is upserted again with state IGNORED, overwriting the UNDER_PROCESS
                // row whenever both map to the same key.
                notification.dbEntity(SystemTrayNotificationState.IGNORED)?.let {
                    AppDatabase.instance.systemTrayNotificationDao()
                            .upsert(it)
                }
                return
            }
        } catch (e: Exception) {
            Logger.error("Ignoring notification failed", e)
            MemberStateManager.upstreamLastState(forcePublish = true)
            return
        }

        // Activity, user and circle are resolved once, before the branch. Every branch reads these
        // snapshots, and any exception not caught inside a branch is logged by the catch at the
        // end.
        try {
            val activity = app.activeActivity
            val user = notification.getUser()
            val circle = notification.getCircle()

            when (notification.messageType) {
                // No tray notification is shown here, even when the builder produced one. The
                // branch needs the current user and circle, then flushes pending events and syncs
                // health data.
                MessageType.UPDATE_REQUESTED -> {
                    try {
                        Logger.debug("update requested notification received")
                        if (!UserManager.initializeCurrentUserAndCircle()) {
                            Logger.warning("Couldn't initialize current user and circle.")
                            return
                        }
                        try {
                            // Both calls share one try, so if publishing throws, the health sync
                            // is skipped and only the error is logged.
                            SentEventsManager.publishAllPendingEvents(true, true)
                            HealthManager.syncHealthDataWithHealthConnectApp()
                        } catch (e: Exception) {
                            Logger.error(e)
                        }
                    } catch (e: Exception) {
                        Logger.error("Couldn't show update-requested notification, cause: ${e.cause}", e)
                    }
                }
                // Requires an initialized user and circle, publishes state, then schedules the
                // ring alarm; without a resolved user nothing is scheduled.
                MessageType.RING_REQUESTED -> {
                    if (!UserManager.initializeCurrentUserAndCircle()) {
                        Logger.warning("Couldn't initialize current user and circle.")
                        return
                    }
                    MemberStateManager.upstreamLastState(forcePublish = true)
                    if (user == null) {
                        return
                    }
                    // The 5000 ms delay is added to elapsed realtime in startAlarm, so the ring
                    // broadcast fires about 5 seconds after scheduling.
                    startAlarm(user, circle, notification, 5000L)
                }
                // Order matters: show the notice, reconnect MQTT, refresh the member lists, and
                // only then drop the selection if the deleted circle was the selected one.
                MessageType.CIRCLE_DELETED -> {
                    if (circle == null) {
                        return
                    }

                    NotificationsManager.showCircleDeletedNotification(notification)
                    MqttManager.reConnect()
                    CircleMemberManager.getRemoteCirclesMembers()
                    // The selection is cleared in memory and through Preferences; a restart
                    // happens only while the app is in the foreground, otherwise the next launch
                    // starts without a selected circle.
                    if (circle.id == currentCircle!!.id) {
                        currentCircle = null
                        Preferences.removeCurrentCircle()
                        if (app.isForegrounded) {
                            restartApp(null)
                        }
                    }
                }
                // The notification is launched before initialization, so it still appears when
                // initialization fails and the branch returns.
                MessageType.MY_MEMBERSHIP_DELETED -> {
                    showNotification(notification)
                    if (!UserManager.initializeCurrentUserAndCircle()) {
                        return
                    }
                    MqttManager.reConnect()
                    CircleMemberManager.getRemoteCirclesMembers()
                    // circle?.id is null when the payload named no known circle, so the comparison
                    // is false and the selection is kept.
                    if (circle?.id == currentCircle!!.id) {
                        currentCircle = null
                        Preferences.removeCurrentCircle()
                        if (app.isForegrounded) {
                            restartApp(null)
                        }
                    }
                }
                // All three place changes show their notification, refresh places and geofences,
                // and reconcile the entered-places list with the changed place; only PLACE_ADDED
                // also cancels the add-place engagement notification.
                MessageType.PLACE_ADDED, MessageType.PLACE_DELETED, MessageType.PLACE_UPDATED -> {
                    showNotification(notification)
                    try {
                        // A failure while checking the location mode is logged without stopping
                        // the place refresh that follows.
                        if (!LocationManager.isLocationModeHighAccuracy()) {
                            NotificationsManager.showImproveLocationAccuracyNotification()
                        }
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                    PlacesManager.refreshPlacesAndGeofences()
                    val place = notification.getPlace()
                    if (place != null) {
                        PlacesManager.addOrDeletePlaceFromEnteredPlacesListIfNeeded(place)
                    }
                    if (notification.messageType == MessageType.PLACE_ADDED) {
                        NotificationsManager.cancelNotification(NotificationsManager.ADD_PLACE_ENGAGE_NOTIFICATION_ID)
                    }
                }
                // The push applies only when it names the signed-in user; a push for another user,
                // or one whose user could not be resolved (null id), returns without effect.
                MessageType.SIGN_OUT -> {
                    val signedOutUserId = user?.id
                    val currentUserId = currentUser!!.id
                    if (signedOutUserId != currentUserId) {
                        return
                    }

                    showNotification(notification)
                    // The notification is launched first and the sign-out runs right after,
                    // without waiting for it to be posted.
                    UserManager.signOutThenRestartIfNeeded(SignInStateManager.SignOutCause.SIGN_OUT_NOTIFICATION)
                }
                // Needs a circle and an initialized user and circle. It then refreshes that
                // circle's members, loads chat history with the new member, resubscribes and shows
                // a snackbar while in the foreground, posts the notification and disconnects XMPP.
                MessageType.CIRCLE_MEMBER_JOINED -> {
                    if (circle == null) {
                        return
                    }
                    if (!UserManager.initializeCurrentUserAndCircle()) {
                        return
                    }
                    try {
                        // A failed member refresh is logged and the branch continues to the chat
                        // history step.
                        CircleMemberManager.getRemoteCircleMembers(circle)
                    } catch (e: Exception) {
                        Logger.error(e)
                    }

                    // Load the one-to-one chat history of the last 60 days
                    val date = TimelineManager.getDate() ?: return
                    // A missing date or user id ends the handler here, so the resubscribe,
                    // snackbar, notification and disconnect steps are all skipped.
                    val userId = user?.id ?: return
                    val userJidString = XMPPManager.getUserJidString(userId)
                    // The range runs from the current date back by MAX_CHAT_HISTORY_MILLIS: the
                    // date is passed first and the earlier bound second.
                    XMPPManager.getAndSaveOneToOneChatHistory(userJidString, date, Date(date.time - XMPPManager.MAX_CHAT_HISTORY_MILLIS), true)

                    // Resubscribing while in the foreground lets the MQTT topics include the
                    // member who just joined; both user and circle must be set.
                    if (app.isForegrounded) {
                        val signedInUser = currentUser
                        val selectedCircle = currentCircle
                        if (signedInUser != null && selectedCircle != null) {
                            Logger.debug("New member joined the circle & the app is foregrounded, because of that we need to subscribe to MQTT topics!")
                            DataStreamReceiver.resubscribe(signedInUser, selectedCircle)
                        }
                        if (activity != null) {
                            SnackBarManager.showSnackBar(notification.title, R.string.dismiss, activity, false)
                        }
                    }

                    // This calls NotificationsManager directly and waits for it, unlike the
                    // private showNotification wrapper, so the disconnect below runs only after
                    // the notification is posted.
                    NotificationsManager.showNotification(notification)
                    NotificationsManager.cancelNotification(NotificationsManager.ADD_MEMBER_ENGAGE_NOTIFICATION_ID)
                    XMPPManager.disconnect()
                }
                // A null circle returns from the whole handler, because the return sits inside
                // this try, so no notification is shown; a failed member fetch is only logged and
                // the notification is still shown.
                MessageType.ROLE_CHANGED -> {
                    if (!UserManager.initializeCurrentUserAndCircle()) {
                        return
                    }
                    try {
                        if (circle == null) {
                            return
                        }
                        CircleMemberManager.getRemoteCircleMembers(circle)
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                    NotificationsManager.showNotification(notification)
                }
                MessageType.LOCATION_SHARING -> {
                    // Handled in a separate coroutine, so the dispatch finishes without waiting
                    // for the notification.
                    app.launch {
                        notification.handleLocationSharing()
                    }
                }
                // All five types end in a direct-reply notification. While in the foreground with
                // an activity, LOW_BATTERY also shows a dismissible snackbar with the title, and
                // CHECK_IN shows one with the body; the other three get no snackbar.
                MessageType.DATA_SHARING, MessageType.LOW_BATTERY, MessageType.PLACE_ENTER, MessageType.PLACE_EXIT, MessageType.CHECK_IN -> {
                    if (app.isForegrounded && activity != null && (notification.messageType == MessageType.LOW_BATTERY || notification.messageType == MessageType.CHECK_IN)) {
                        if (notification.messageType == MessageType.LOW_BATTERY) {
                            SnackBarManager.showSnackBar(notification.title, R.string.dismiss, activity, false)
                        } else {
                            SnackBarManager.showSnackBar(notification.body, activity = activity)
                        }
                    }

                    NotificationsManager.showDirectReplyNotification(notification)
                }
                MessageType.HIGH_SPEED_LIMIT -> {
                    NotificationsManager.showNotification(notification)
                }
                MessageType.CIRCLE_IS_PREMIUM -> {
                    // Subscriptions are fetched before the notice is shown, and the two steps run
                    // in that order.
                    SubscriptionManager.getRemoteSubscriptions()
                    NotificationsManager.showNotification(notification)
                }
                MessageType.MEMBER_ACCOUNT_DELETED -> {
                    if (user == null) {
                        return
                    }

                    // Delete the user from db
                    AppDatabase.instance.userDao().delete(user)
                }
                MessageType.SHOW_LOCATION_ACCURACY_HELP -> {
                    NotificationsManager.showNotifyUserAboutIssueNotification(notification)
                }
                // The offer notification is built from the raw RemoteMessage, not from the
                // notification the builder prepared with empty texts; the offer cache is updated
                // first, and a failure in either step is only logged.
                MessageType.OFFER_AVAILABLE -> {
                    try {
                        OfferManager.updateOffersCash()
                        NotificationsManager.showOfferNotification(remoteMessage, OfferType.API_OFFER)
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
                // Needs an initialized user and circle and a resolved sender. The branch shows a
                // tinted snackbar in the foreground, posts the help alert with its own sound, then
                // stamps the sender's member state with the alert time.
                MessageType.CIRCLE_ALERT_BROADCAST -> {
                    try {
                        if (!UserManager.initializeCurrentUserAndCircle()) {
                            Logger.warning("Couldn't initialize current user and circle.")
                            return
                        }
                        if (user == null) {
                            Logger.error("Didn't find the user.")
                            return
                        }
                        if (activity != null && app.isForegrounded) {
                            SnackBarManager.showSnackBar(notification.title, R.string.dismiss, activity, false, R.color.alert_marker_holder_color)
                        }
                        // Replaces the default notification sound that the builder set with an
                        // android.resource URI inside this app's package.
                        notification.soundUri = Uri.Builder().scheme("android.resource")
                                .authority(app.packageName).path("2132017204").build()
                                .toString()
                        NotificationsManager.showHelpAlertNotification(notification)

                        // The state is read at once, after the alert is shown; if it is missing,
                        // the alert stays visible but no marker data is updated.
                        val memberState = user.getMemberStateImmediately()
                        if (memberState == null) {
                            Logger.error("Didn't find the user's member state in db")
                            return
                        }

                        // Both times are set to the same value; when TimelineManager has no date,
                        // both become null.
                        memberState.apply {
                            lastRequestedAlertTime = TimelineManager.getDate()?.time
                            lastUpdateTime = lastRequestedAlertTime
                        }

                        AppDatabase.instance.memberStateDao().update(memberState)
                    } catch (e: Exception) {
                        Logger.error("Couldn't initialize the data to update the marker of the user that needs help", e)
                    }
                }
                else -> {
                    // Any type without its own branch ends the handler here, after the
                    // UNDER_PROCESS row has already been written.
                    return
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Schedules a broadcast to RingDeviceAlarmBroadcastReceiver carrying the ring request's user,
     * circle, time, ID and texts. alarmTime is a delay in milliseconds from now, not an absolute
     * time.
     */
    private fun startAlarm(
        user: User,
        circle: Circle?,
        notification: Notification,
        alarmTime: Long
    ) {
        val intent = Intent(app, RingDeviceAlarmBroadcastReceiver::class.java).apply {
            action = RING_DEVICE_ACTION
            // FLAG_RECEIVER_FOREGROUND gives the broadcast foreground priority, and
            // FLAG_INCLUDE_STOPPED_PACKAGES lets it reach the app even when it is in the stopped
            // state.
            addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
            addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            putExtra(KEY_NOTIFICATION_USER_ID, user.id)
            // The circle extra may be null when no circle was resolved, so the receiver must allow
            // for that.
            putExtra(KEY_NOTIFICATION_CIRCLE_ID, circle?.id)
            // The event time goes in as an ISO 8601 string rather than a Date.
            putExtra(KEY_NOTIFICATION_TIMESTAMP, notification.eventTime.toISO8601())
            putExtra(KEY_NOTIFICATION_ID, notification.id)
            putExtra(KEY_NOTIFICATION_TITLE, notification.title)
            putExtra(KEY_NOTIFICATION_MESSAGE, notification.body)
        }

        // The request code is the notification ID plus 2000; for example, ID 7 gives 2007. Alarms
        // with different IDs get separate PendingIntents, while an equal ID reuses the matching
        // one.
        val pendingIntent = PendingIntent.getBroadcast(
            app,
            notification.id + ALARM_PENDING_INTENT_REQUEST_CODE,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )

        val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // From Android 12 (S), exact alarms need the exact-alarm permission. Without it nothing is
        // scheduled, the device does not ring, and only an exception is logged to Crashlytics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            CrashlyticsManager.logException(Exception("The ring device didn't work correctly because their didn't give alarm permission"))
        } else {
            // ELAPSED_REALTIME_WAKEUP counts from boot, so the alarmTime delay is added to the
            // elapsed-realtime clock, not wall-clock time.
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + alarmTime,
                pendingIntent
            )
        }
    }

    /**
     * Handles types that need data refreshes rather than a prepared tray notification. It resolves
     * the type, the sender and the circle first, then runs a per-type branch; failures are logged
     * locally and to Crashlytics.
     */
    internal suspend fun handleNormalPriorityDataMessage(remoteMessage: RemoteMessage) {
        try {
            // A missing n_type is looked up as an empty string; when no type matches, the function
            // returns without doing anything.
            val messageType =
                MessageType.getMessageTypeFromServerNotificationType(remoteMessage.data[KEY_NOTIFICATION_TYPE] ?: "")
            if (messageType == null) {
                return
            }
            Logger.debug("Normal priority notification received, type = $messageType")
            // The user ID may be absent from the payload; the sender is then whatever getUser
            // returns for null, and only the MEMBER_ACCOUNT_DELETED branch needs it.
            val sender = UserManager.getUser(remoteMessage.data[KEY_NOTIFICATION_USER_ID])
            val data = remoteMessage.data

            // The circle is taken from the local lookup first and fetched remotely only when it is
            // not found; no circle ID in the payload gives null.
            val circle = data[KEY_NOTIFICATION_CIRCLE_ID]
                ?.let { circleId -> CircleManager.getCircle(circleId) ?: CircleManager.getRemoteCircle(circleId) }

            when (messageType) {
                // The notification is built here because the builder returns null for this type.
                // The title uses the deleted member's gender and the message the current user's,
                // both formatted with the member's full name.
                MessageType.MEMBER_ACCOUNT_DELETED -> {
                    Logger.debug("member's account was deleted, user = $sender")

                    val user = sender ?: return

                    // The timestamp comes from the push's sentTime; if it cannot be formatted,
                    // nothing is deleted or shown.
                    val timestamp = Date(remoteMessage.sentTime).toISO8601()
                        ?: return

                    val title = Resources.getString(
                        R.string.user_deleted_notification_title,
                        user.gender
                    ).format(user.fullName)
                    val message = Resources.getString(
                        R.string.user_deleted_notification_message,
                        currentUser?.gender
                    ).format(user.fullName)
                    // The ID is drawn from the same counter the builder uses, so it does not
                    // collide with other notifications from this service. The data map carries
                    // only the user ID and timestamp.
                    val notification = Notification(
                        id = NotificationsManager.incrementNotificationIdCounter(),
                        channel = DEFAULT,
                        title = title,
                        body = message,
                        messageType = MessageType.MEMBER_ACCOUNT_DELETED,
                        data = hashMapOf(
                            KEY_NOTIFICATION_USER_ID to user.id,
                            KEY_NOTIFICATION_TIMESTAMP to timestamp,
                        )
                    )

                    // Delete user
                    AppDatabase.getInstance().userDao().delete(user)
                    NotificationsManager.showNotification(notification)
                }
                // Both types only refresh the member list of the resolved circle; without a circle
                // they do nothing.
                MessageType.CIRCLE_MEMBER_DELETED, MessageType.MEMBERSHIPS_UPDATED -> {
                    val circleData = circle ?: return
                    CircleMemberManager.getRemoteCircleMembers(circleData)
                }
                MessageType.EXTERNAL_ALERT_CONTACTS_UPDATED -> {
                    val circleId = circle?.id ?: return
                    AlertManager.getRemoteExternalAlertContacts(circleId)
                }
                // Fetches the circle remotely even when a local copy was found above, and replaces
                // currentCircle only when the updated circle is the selected one.
                MessageType.CIRCLE_UPDATED -> {
                    val circleId = circle?.id ?: return
                    val circleData = CircleManager.getRemoteCircle(circleId)
                    if (circleData.id == currentCircle!!.id) {
                        currentCircle = circleData
                    }
                }
                else -> return
            }
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
    }

    /**
     * A member's location sharing change is shown as a tray notification.
     */
    private suspend fun Notification.handleLocationSharing() {
        NotificationsManager.showNotification(this)
    }

    /**
     * Wrapper that posts the notification without waiting. Callers continue at once, and an
     * exception thrown while posting is not seen by the caller's try block.
     */
    private fun showNotification(notification: Notification) {
        app.launch {
            NotificationsManager.showNotification(notification)
        }
    }

    // Builds the notification for a received push message, choosing its title, body and channel by message type.
    // Returns null when the message type is unknown or should not be shown.
    private suspend fun buildNotificationFromRemoteMessage(
        remoteMessage: RemoteMessage,
        customSoundUri: Uri = Settings.System.DEFAULT_NOTIFICATION_URI
    ): Notification? {
        // The payload map is used as is when it is already a HashMap and copied into one
        // otherwise, because Notification takes a HashMap.
        val data = remoteMessage.data.let { it as? HashMap<String, String> ?: HashMap(it) }
        // The type is resolved before an ID is taken, so an unknown n_type uses up no notification
        // ID; types that return null later in the when have already used one.
        val messageType = MessageType.getMessageTypeFromServerNotificationType(remoteMessage.data["n_type"] ?: "")
            ?: return null

        // Starts with empty texts and the default sound, and the apply block fills in title, body
        // and channel. An early return inside apply returns null from the whole function.
        return Notification(NotificationsManager.incrementNotificationIdCounter(), title = String.empty,
            body = String.empty, soundUri = customSoundUri.toString(), messageType = messageType,
            data = data).apply {
            try {
                // User, circle and place are resolved from the notification's own data; each can
                // be null, and most branches require some of them.
                val user: User? = getUser()
                val circle: Circle? = getCircle()
                val place: Place? = getPlace()

                // The payload's place name serves as the fallback when no Place record resolves,
                // as in place?.name ?: placeName below.
                var placeName: String? = this.getPlaceName()

                // The when lists every MessageType, and each branch either assigns all three
                // values or returns null. A new enum constant needs a branch here, or the values
                // are not definitely assigned where they are copied at the end.
                val notificationTitle: String
                val notificationMessage: String
                val notificationChannel: NotificationChannel

                when (this.messageType) {
                    MessageType.WIFI_OFF -> {
                        return null
                    }
                    MessageType.EXTERNAL_ALERT_CONTACTS_UPDATED -> {
                        return null
                    }
                    // Two title forms: without a Place record or place name it uses the no-place
                    // string; otherwise the place or payload name fills a second placeholder. The
                    // sender's name is shortened to TITLE_NAME_MAX_CHARS in both.
                    MessageType.CIRCLE_ALERT_BROADCAST -> {
                        user ?: return null
                        circle ?: return null

                        notificationTitle = if (place == null && placeName == null) {
                            String.format(Resources.getString(R.string.help_alert_notification_title_no_place,
                                user.gender),
                                user.fullName.ellipsizeTo(NotificationsManager.TITLE_NAME_MAX_CHARS))
                        } else {
                            // Titles cap the sender's name at TITLE_NAME_MAX_CHARS, while most bodies
                            // pass the full name.
                            String.format(Resources.getString(R.string.help_alert_notification_title,
                                user.gender),
                                user.fullName.ellipsizeTo(NotificationsManager.TITLE_NAME_MAX_CHARS),
                                place?.name ?: placeName)
                        }

                        // Across branches, titles are chosen by the sender's gender and the
                        // tap-to-view body by the signed-in user's gender, since the body
                        // addresses the reader.
                        notificationMessage =
                            Resources.getString(R.string.tap_to_view_location_notification_message,
                                currentUser?.gender)
                        notificationChannel = NotificationChannel.HELP_ALERT
                    }
                    MessageType.RING_REQUESTED -> {
                        user ?: return null
                        circle ?: return null

                        notificationTitle =
                            String.format(Resources.getString(R.string.ring_my_device_notification_title),
                                user.fullName.ellipsizeTo(NotificationsManager.TITLE_NAME_MAX_CHARS))
                        notificationMessage =
                            Resources.getString(R.string.ring_my_device_notification_message, user.gender)
                        notificationChannel = NotificationChannel.RING_DEVICE
                    }
                    MessageType.UPDATE_REQUESTED -> {
                        // Here user shadows the outer value with the user state of the signed-in
                        // user in the selected circle; a missing user ID, circle or state ends
                        // with null.
                        val user = currentUser?.id.let { activeUserId ->
                            activeUserId ?: return null
                            val activeCircleId = currentCircle?.id ?: return null
                            UserStateManager.getUserStateImmediately(activeUserId, activeCircleId)
                        } ?: return null

                        // Without a stored last sign-in time or a current date, no notification is
                        // built.
                        val lastSignInTimestamp =
                            UserManager.getUserConfigImmediately().lastSignInTimestamp ?: return null
                        val lastSignInDate = DateUtils.iso8601ToLocalDate(lastSignInTimestamp)
                        val currentDate = TimelineManager.getDate() ?: return null

                        // The window is 10 × 60,000 = 600,000 ms. A timeTo value of 180,000 (3
                        // minutes) counts as a recent sign-in, while 900,000 does not.
                        val signInRecoveryDurationMin = 10L
                        val isRecentSignIn = currentDate.timeTo(
                            lastSignInDate) < (signInRecoveryDurationMin * 60_000L)

                        if (isRecentSignIn) {
                            Logger.debug("Just signed in, so will show foreground service instead of update requested notification")

                            // keep those empty to not to show visible foreground notification
                            notificationTitle = String.empty
                            notificationMessage = String.empty
                            notificationChannel = NotificationChannel.FOREGROUND_SERVICE

                        } else {
                            // Checks run in order, and the first explicit false decides the body.
                            // With location permission on and data sharing false, the data-sharing
                            // body is used; null flags count as not false.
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
                    // The circle name fills both title and message; the message string is chosen
                    // by the sender's gender, which may be null.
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
                    // Adding a place needs both the sender and the circle, while deleting or
                    // updating one needs only the circle; all three need a place name that is
                    // neither null nor String.Null.
                    MessageType.PLACE_ADDED -> {
                        user ?: return null
                        circle ?: return null

                        // A name equal to String.Null counts as missing, like a null place,
                        // and the notification is dropped.
                        if (place?.name != null && place.name != String.Null) {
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
                        circle ?: return null

                        if (place?.name != null && place.name != String.Null) {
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

                        if (place?.name != null && place.name != String.Null) {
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
                    // The joined notice uses the full, unshortened name together with the circle
                    // name in the title.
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
                    // Null here means the high-priority path shows nothing for this type;
                    // handleNormalPriorityDataMessage builds its own notification for a deleted
                    // account.
                    MessageType.MEMBER_ACCOUNT_DELETED -> {
                        return null
                    }
                    // Title and body both name the member who left: the title shortens the name
                    // and includes the circle, while the body uses the full name.
                    MessageType.CIRCLE_MEMBER_DELETED -> {
                        user ?: return null
                        circle ?: return null

                        notificationTitle =
                            String.format(Resources.getString(R.string.member_left_notification_title,
                                user?.gender),
                                user.fullName.ellipsizeTo(NotificationsManager.TITLE_NAME_MAX_CHARS),
                                circle.name)
                        notificationMessage = String.format(
                            Resources.getString(R.string.member_left_notification_message),
                            user.fullName
                        )
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    // Engagement, local-date, membership-update, battery, permission,
                    // location-service, circle-update, chat, subscription and app-update types
                    // never produce a notification from this builder.
                    MessageType.ENGAGE_NOTIFICATION -> {
                        return null
                    }
                    MessageType.LOCAL_DATE_INACCURATE -> {
                        return null
                    }
                    MessageType.MEMBERSHIPS_UPDATED -> {
                        return null
                    }
                    // The title carries the shortened sender name; the body is the generic
                    // tap-to-view text.
                    MessageType.LOW_BATTERY -> {
                        user ?: return null
                        circle ?: return null

                        notificationTitle =
                            String.format(Resources.getString(R.string.battery_low_notification_title,
                                user?.gender),
                                user.fullName.ellipsizeTo(NotificationsManager.TITLE_NAME_MAX_CHARS))
                        notificationMessage = Resources.getString(
                            R.string.tap_to_view_location_notification_message,
                            currentUser?.gender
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
                    // The place shown is the Place record's name, or the payload's place name when
                    // no record resolves.
                    MessageType.PLACE_ENTER -> {
                        user ?: return null
                        circle ?: return null

                        notificationTitle = String.format(
                            Resources.getString(R.string.place_enter_notification_title,
                                user.gender),
                            user.fullName.ellipsizeTo(NotificationsManager.TITLE_NAME_MAX_CHARS),
                            place?.name ?: placeName
                        )
                        notificationMessage = Resources.getString(R.string.tap_to_view_location_notification_message,
                            currentUser?.gender)
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    // The texts stay empty; the dispatch builds the offer notification from the
                    // raw message instead.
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
                    // A check-in is dropped unless a place name is known from either the Place
                    // record or the payload.
                    MessageType.CHECK_IN -> {
                        user ?: return null
                        circle ?: return null
                        if (place?.name ?: placeName == null) return null

                        notificationTitle =
                            String.format(Resources.getString(R.string.check_in_notification_title, user.gender),
                                user.fullName.ellipsizeTo(NotificationsManager.TITLE_NAME_MAX_CHARS))
                        // The title uses the shortened name and the message the full name plus the
                        // place.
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
                            user.fullName.ellipsizeTo(NotificationsManager.TITLE_NAME_MAX_CHARS),
                            place?.name ?: placeName
                        )
                        notificationMessage = Resources.getString(R.string.tap_to_view_location_notification_message,
                            currentUser?.gender)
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
                    // Sign-out needs only the user and no circle, because the dispatch matches it
                    // against the signed-in user.
                    MessageType.SIGN_OUT -> {
                        user ?: return null

                        notificationTitle = Resources.getString(R.string.sign_out_notification_title)
                        notificationMessage = Resources.getString(R.string.sign_out_notification_message,
                            currentUser?.gender)
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    // The message depends on the signed-in user's role in this circle: OWNER and
                    // ADMIN each have their own text, and any other role gets the member text. The
                    // role is read while building, before the dispatch branch fetches remote
                    // circle members.
                    MessageType.ROLE_CHANGED -> {
                        user ?: return null
                        circle ?: return null
                        val member = currentUser?.getCircleMember(circle) ?: return null

                        notificationTitle = String.format(
                            Resources.getString(R.string.your_member_role_changed_notification_title,
                                currentUser?.gender),
                            circle.name
                        )
                        notificationMessage = when (member.role) {
                            Role.OWNER -> Resources.getString(R.string.your_member_role_changed_to_owner_notification_message,
                                currentUser?.gender)
                            Role.ADMIN -> Resources.getString(R.string.your_member_role_changed_to_admin_notification_message,
                                currentUser?.gender)
                            else -> Resources.getString(R.string.your_member_role_changed_to_member_notification_message,
                                currentUser?.gender)
                        }
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    MessageType.HIGH_SPEED_LIMIT -> {
                        user ?: return null
                        circle ?: return null

                        notificationTitle =
                            String.format(Resources.getString(R.string.high_speed_limit_notification_title,
                                user?.gender),
                                user.fullName.ellipsizeTo(NotificationsManager.TITLE_NAME_MAX_CHARS))
                        notificationMessage = Resources.getString(
                            R.string.tap_to_view_location_notification_message,
                            currentUser?.gender
                        )
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    // Data-sharing texts use the full, unshortened name in both title and message.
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
                    // Location-sharing texts shorten the name in the title and use the full name
                    // in the message.
                    MessageType.LOCATION_SHARING -> {
                        user ?: return null
                        circle ?: return null

                        notificationTitle =
                            String.format(Resources.getString(R.string.location_sharing_off_notification_title, user?.gender),
                                user.fullName.ellipsizeTo(NotificationsManager.TITLE_NAME_MAX_CHARS))
                        notificationMessage = String.format(
                            Resources.getString(R.string.location_sharing_off_notification_message, user?.gender),
                            user.fullName
                        )
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    // The whole text is in the title, formatted with the user's name; the body
                    // stays empty.
                    MessageType.SHOW_LOCATION_ACCURACY_HELP -> {
                        user ?: return null
                        notificationTitle =
                            String.format(Resources.getString(R.string.background_restriction_notification_message),
                                user.fullName)
                        notificationMessage = String.empty
                        notificationChannel = NotificationChannel.DEFAULT
                    }
                    // Uses the SUBSCRIPTIONS channel, the same one getChannel gives for this type.
                    MessageType.CIRCLE_IS_PREMIUM -> {
                        circle ?: return null

                        notificationTitle =
                            String.format(Resources.getString(R.string.circle_is_now_premium_notification_title),
                                circle.name)
                        notificationMessage = Resources.getString(R.string.circle_is_premium_notification_message,
                            currentUser?.gender)
                        notificationChannel = NotificationChannel.SUBSCRIPTIONS
                    }
                    MessageType.SUBSCRIPTION_WILL_EXPIRE -> {
                        return null
                    }
                    MessageType.UPDATE_APP -> {
                        return null
                    }
                }

                // Reached only by branches that assigned all three values; subText is always
                // cleared.
                this.title = notificationTitle
                this.body = notificationMessage
                this.channel = notificationChannel
                this.subText = null
            } catch (exception: Exception) {
                // The error is logged twice and sent to Crashlytics wrapped with this message;
                // returning null makes the caller drop the push.
                val developerMessage = "Couldn't build notification to show it!"
                Logger.error(developerMessage, exception)
                Logger.error(exception)
                CrashlyticsManager.logException(Exception(developerMessage, exception))
                return null
            }
        }
    }

    /**
     * The token is saved in Preferences before the user and circle check, so it is kept even when
     * there is no session to upload it for; the upload happens only after initialization succeeds,
     * and errors are only logged.
     */
    private suspend fun sendFCMToken(token: String) {
        try {
            Preferences.setFCMToken(token)
            if (!UserManager.initializeCurrentUserAndCircle()) return
            Logger.debug(this.className, "FCM token is $token")
            UserManager.updateFcmToken(token)
        } catch (e: Exception) {
            Logger.error("Error when setting firebase authentication token", e)
        }
    }

    /**
     * Get the firebase messaging token.
     *
     * If unsuccessful, log error.
     *
     * If successful, call sendFCMToken()
     */
    suspend fun requestFCMToken() {
        // The token task must have succeeded before result is read; otherwise its exception, or a
        // generic one, is logged and nothing is sent.
        with(FirebaseMessaging.getInstance().token) {
            if (!isTaskSuccessful()) {
                Logger.error(Companion.className, exception ?: Exception("Cannot get FcmToken!"))
                return
            }
            sendFCMToken(result)
        }
    }

    /**
     * Maps the n_type strings in the payload to behavior and channels. It is Serializable, so a
     * value can be stored in an Intent extra or a Bundle.
     */
    enum class MessageType : Serializable {
        LOW_BATTERY {
            // The first seven constants reuse MQTT event type strings as their server type, so a
            // push and an MQTT event for the same change share one identifier; every later
            // constant uses its own enum name.
            override fun serverNotificationType() = MQTTEventType.BATTERY_LOW.eventTypeString

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        HIGH_SPEED_LIMIT {
            override fun serverNotificationType() = MQTTEventType.HIGH_SPEED_LIMIT.eventTypeString

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        CHECK_IN {
            override fun serverNotificationType() = MQTTEventType.CHECK_IN_UPDATED.eventTypeString

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        PLACE_ENTER {
            override fun serverNotificationType() = MQTTEventType.PLACE_ENTERED.eventTypeString

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        PLACE_EXIT {
            override fun serverNotificationType() = MQTTEventType.PLACE_EXITED.eventTypeString

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        LOCATION_SHARING {
            override fun serverNotificationType() =
                MQTTEventType.LOCATION_SHARING_UPDATED.eventTypeString

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        DATA_SHARING {
            override fun serverNotificationType() =
                MQTTEventType.DATA_SHARING_UPDATED.eventTypeString

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        CIRCLE_IS_PREMIUM {
            // Since name is the wire value, renaming this constant or any other name-based one
            // changes the string matched against n_type.
            override fun serverNotificationType() = name

            // The channel defaults per type; only CIRCLE_IS_PREMIUM and SUBSCRIPTION_WILL_EXPIRE
            // use SUBSCRIPTIONS, RING_REQUESTED uses RING_DEVICE, CIRCLE_ALERT_BROADCAST uses
            // HELP_ALERT and CHAT_MESSAGE uses IM_APP_MESSAGE.
            override fun getChannel() = NotificationsManager.NotificationChannel.SUBSCRIPTIONS
        },

        CIRCLE_DELETED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        CIRCLE_MEMBER_JOINED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        PLACE_ADDED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        PLACE_DELETED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        PLACE_UPDATED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        ROLE_CHANGED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        RING_REQUESTED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.RING_DEVICE
        },

        UPDATE_REQUESTED {
            override fun serverNotificationType() = name

            // The builder can still switch UPDATE_REQUESTED to the FOREGROUND_SERVICE channel, so
            // the channel on a built notification may differ from this default.
            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        MY_MEMBERSHIP_DELETED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        SIGN_OUT {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        SUBSCRIPTION_WILL_EXPIRE {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.SUBSCRIPTIONS
        },

        CIRCLE_ALERT_BROADCAST {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.HELP_ALERT
        },

        EXTERNAL_ALERT_CONTACTS_UPDATED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        MEMBERSHIPS_UPDATED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        CIRCLE_UPDATED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        CIRCLE_MEMBER_DELETED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        MEMBER_ACCOUNT_DELETED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        LOCATION_PERMISSION {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        UPDATE_APP {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        PHYSICAL_ACTIVITY_PERMISSION {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        LOCAL_DATE_INACCURATE {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        SHOW_LOCATION_ACCURACY_HELP {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        IMPROVE_LOCATION_ACCURACY {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        BATTERY_SAVER {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        OFFER_AVAILABLE {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        ENGAGE_NOTIFICATION {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        LOCATION_SERVICE {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        WIFI_OFF {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        BATTERY_OPTIMIZATION {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        CHAT_MESSAGE {
            override fun serverNotificationType() = name

            // The builder returns null for chat messages, so this channel is not used on the push
            // paths in this file.
            override fun getChannel() = NotificationsManager.NotificationChannel.IM_APP_MESSAGE
        };

        abstract fun serverNotificationType(): String

        /**
         * Lowercases with Locale.ROOT so the result does not depend on the device language; for
         * example, CIRCLE_DELETED becomes circle_deleted.
         */
        fun getSystemTrayNotificationType() = serverNotificationType().lowercase(Locale.ROOT)

        abstract fun getChannel(): NotificationsManager.NotificationChannel

        companion object {
            /**
             * A linear, case-sensitive scan in declaration order; the first match wins, and an
             * unknown or empty string gives null.
             */
            fun getMessageTypeFromServerNotificationType(string: String): MessageType? {
                for (type in values()) if (type.serverNotificationType() == string) return type
                return null
            }

            /**
             * Matches the lowercased form used for stored tray entities, so the upper-case wire
             * string CIRCLE_DELETED would not match here, while circle_deleted would.
             */
            fun getMessageTypeFromEntityNotificationType(string: String): MessageType? {
                for (type in values()) if (type.getSystemTrayNotificationType() == string) return type
                return null
            }
        }
    }
}
