package net.obvolio.familytracker.service

import android.net.Uri
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.InAppNotificationsManager
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.api.manager.SentEventsManager
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.enums.OfferType
import net.obvolio.familytracker.app.enums.SystemTrayNotificationState
import net.obvolio.familytracker.app.manager.HealthManager
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.app.manager.SignInStateManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.extension.restartApp
import net.obvolio.familytracker.service.mqtt.MQTTForegroundService
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.SnackBarManager
import java.util.Date

/**
 * Receives Firebase messages and turns each data message into local work (syncing, alarms,
 * database updates) and a system-tray or in-app notification, depending on its message type.
 */
class FCMService : FirebaseMessagingService() {

    companion object

    /**
     * Runs every step in order: MQTT start, count refresh, database record, channel check, then
     * the per-type branch. An early return at any step skips all later ones.
     */
    private suspend fun handleHighPriorityDataMessage(remoteMessage: RemoteMessage) {
        // Only high-priority messages start the MQTT foreground service. This happens first, so it
        // runs even when no notification can be built from the message.
        if (remoteMessage.priority == RemoteMessage.PRIORITY_HIGH) MQTTForegroundService.start(false)

        val notification = buildNotificationFromRemoteMessage(remoteMessage)
        if (notification == null) {
            Logger.debug("Couldn't build notification object from the received info, notification won't be shown")
            return
        }

        // Sign-out messages are left out of the count refresh. Other types refresh it only while
        // the app is in the foreground, and a failed refresh is only logged.
        if (app.isForegrounded && notification.messageType != MessageType.SIGN_OUT) {
            // Refresh the in-app notifications count of the notification's circle (or the current one)
            try {
                val notificationCircle = notification.getCircle() ?: currentCircle
                if (notificationCircle != null) {
                    InAppNotificationsManager.getTotalCountLiveData(notificationCircle, true)
                }
            } catch (e: Exception) {
                Logger.error("Cannot get new notifications from notification api, cause: ${e.cause}", e)
            }
        }


        try {
            // The entity is stored as UNDER_PROCESS before the channel check, and a skipped
            // message is later upserted as IGNORED. If no entity can be built, the whole handler
            // returns here. A database failure is only logged and processing goes on.
            val entity = notification.dbEntity(SystemTrayNotificationState.UNDER_PROCESS) ?: return
            AppDatabase.instance.systemTrayNotificationDao()
                    .upsert(entity)
        } catch (e: Exception) {
            Logger.error("Cannot get notification from db", e)
        }

        try {
            // Only an explicit false skips the message; a null result counts as enabled. Both skip
            // paths, including a failing check, still upstream the last member state with
            // pausedStateChanged set.
            if (NotificationsManager.isChannelEnabled(notification.channel.id) == false) {
                // User disabled this channel from settings, skip the notification
                MemberStateManager.upstreamLastState(pausedStateChanged = true)
                notification.dbEntity(SystemTrayNotificationState.IGNORED)?.let {
                    AppDatabase.instance.systemTrayNotificationDao()
                            .upsert(it)
                }
                return
            }
        } catch (e: Exception) {
            Logger.error("Ignoring notification failed", e)
            MemberStateManager.upstreamLastState(pausedStateChanged = true)
            return
        }

        // Exceptions not caught inside a branch are logged at the end of this try rather than
        // thrown to the caller.
        try {
            val activity = app.activeActivity
            val user = notification.getUser()
            val circle = notification.getCircle()

            when (notification.messageType) {
                MessageType.UPDATE_REQUESTED -> {
                    try {
                        Logger.debug("update requested notification received")
                        // Without an initialized user and circle, nothing is published or synced.
                        // Publish and sync failures are caught separately, so they are not
                        // reported as an initialization failure.
                        if (!UserManager.initializeCurrentUserAndCircle()) {
                            Logger.warning("Couldn't initialize current user and circle.")
                            return
                        }
                        try {
                            SentEventsManager.publishAllPendingEvents(true, true)
                            HealthManager.syncHealthDataWithHealthConnectApp()
                        } catch (e: Exception) {
                            Logger.error(e)
                        }
                    } catch (e: Exception) {
                        Logger.error("Couldn't show update-requested notification, cause: ${e.cause}", e)
                    }
                }
                MessageType.RING_REQUESTED -> {
                    if (!UserManager.initializeCurrentUserAndCircle()) {
                        Logger.warning("Couldn't initialize current user and circle.")
                        return
                    }
                    // The state is upstreamed before the user check, so it is sent even when the
                    // message names no user.
                    MemberStateManager.upstreamLastState(pausedStateChanged = true)
                    if (user == null) {
                        return
                    }
                    startAlarm(user, circle, notification, 5000L)
                }
                MessageType.CIRCLE_DELETED -> {
                    if (circle == null) {
                        return
                    }

                    NotificationsManager.showCircleDeletedNotification(notification)
                    MqttManager.reConnect()
                    CircleMemberManager.getRemoteCirclesMembers()
                    // Only when the deleted circle is the selected one is it cleared from memory
                    // and preferences. The app restarts only if it is in the foreground.
                    if (circle.id == currentCircle!!.id) {
                        currentCircle = null
                        Preferences.removeCurrentCircle()
                        if (app.isForegrounded) {
                            restartApp(null)
                        }
                    }
                }
                MessageType.MY_MEMBERSHIP_DELETED -> {
                    // The notification is shown before initialization, so the user still sees it
                    // if initialization fails and the rest is skipped.
                    showNotification(notification)
                    if (!UserManager.initializeCurrentUserAndCircle()) {
                        return
                    }
                    MqttManager.reConnect()
                    CircleMemberManager.getRemoteCirclesMembers()
                    // A message without a circle never matches the current circle here.
                    if (circle?.id == currentCircle!!.id) {
                        currentCircle = null
                        Preferences.removeCurrentCircle()
                        if (app.isForegrounded) {
                            restartApp(null)
                        }
                    }
                }
                MessageType.PLACE_ADDED, MessageType.PLACE_DELETED, MessageType.PLACE_UPDATED -> {
                    showNotification(notification)
                    try {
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
                        NotificationsManager.cancelNotification(13)
                    }
                }
                MessageType.SIGN_OUT -> {
                    val signedOutUserId = user?.id
                    // Sign-out messages for other users are ignored. A message with no user also
                    // never matches the current user, so it is ignored too.
                    val currentUserId = currentUser!!.id
                    if (signedOutUserId != currentUserId) {
                        return
                    }

                    showNotification(notification)
                    UserManager.signOutThenRestartIfNeeded(SignInStateManager.SignOutCause.SIGN_OUT_NOTIFICATION)
                }
                MessageType.CIRCLE_MEMBER_JOINED -> {
                    if (circle == null) {
                        return
                    }
                    if (!UserManager.initializeCurrentUserAndCircle()) {
                        return
                    }
                    try {
                        CircleMemberManager.getRemoteCircleMembers(circle)
                    } catch (e: Exception) {
                        Logger.error(e)
                    }

                    // Load the one-to-one chat history of the last 60 days
                    val date = TimelineManager.getDate() ?: return
                    val userId = user?.id ?: return
                    val userJidString = XMPPManager.getUserJidString(userId)
                    // 5184000000 ms = 60 days × 86,400,000 ms, so the second date is 60 days
                    // before the timeline date.
                    XMPPManager.getAndSaveOneToOneChatHistory(userJidString, date, Date(date.time - 5184000000L), true)

                    // Resubscribing and the snackbar only happen in the foreground. The tray
                    // notification below is shown either way.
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

                    NotificationsManager.showNotification(notification)
                    NotificationsManager.cancelNotification(12)
                    XMPPManager.disconnect()
                }
                MessageType.ROLE_CHANGED -> {
                    if (!UserManager.initializeCurrentUserAndCircle()) {
                        return
                    }
                    try {
                        // This check is inside the try, so a missing circle returns from the whole
                        // handler and the notification is not shown.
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
                    // Runs in a separate coroutine on the app scope. The handler does not wait for
                    // it, and its exceptions are not caught by the surrounding try.
                    app.launch {
                        notification.handleLocationSharing()
                    }
                }
                MessageType.DATA_SHARING, MessageType.LOW_BATTERY, MessageType.PLACE_ENTER, MessageType.PLACE_EXIT, MessageType.CHECK_IN -> {
                    // Only LOW_BATTERY and CHECK_IN get a snackbar, and only in the foreground.
                    // All five types still get a direct-reply notification.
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
                MessageType.OFFER_AVAILABLE -> {
                    try {
                        // If refreshing the offers cache throws, the offer notification is not
                        // shown.
                        OfferManager.updateOffersCash()
                        NotificationsManager.showOfferNotification(remoteMessage, OfferType.API_OFFER)
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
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
                        // The sound URI is built from the package name and a numeric resource id.
                        // It is set before the help alert notification is shown.
                        notification.soundUri = Uri.Builder().scheme("android.resource")
                                .authority(app.packageName).path("2132017204").build()
                                .toString()
                        NotificationsManager.showHelpAlertNotification(notification)

                        val memberState = user.getMemberStateImmediately()
                        if (memberState == null) {
                            Logger.error("Didn't find the user's member state in db")
                            return
                        }

                        // lastUpdateTime is copied from lastRequestedAlertTime, so both become
                        // null when the timeline has no date.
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
                    // Unhandled types stop here, with their record still stored as UNDER_PROCESS.
                    return
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

}
