/*
 * Decides whether to post one engagement notification while the app is in the background, and
 * which one. The entry point first tries a history notification with a random wording, limited by
 * a remote-config interval in days. If that is not shown, it walks a fixed funnel (sign up, create
 * a circle, add members, add a place) and targets the first step the user has not done. Funnel
 * progress is kept in Preferences as a triple of last show time, count shown and target; only the
 * entry point writes it, and the four funnel helpers only pick a wording by the count's parity,
 * log an analytics event and post through NotificationsManager.
 */
package net.obvolio.familytracker.app.manager

import java.util.Date
import java.util.concurrent.TimeUnit
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.EngageNotificationTarget
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

/**
 * Holds no mutable fields of its own; every call reads the funnel progress from Preferences and
 * writes it back there after showing a notification.
 */
object EngageNotificationManager {
    const val KEY_ENGAGE_NOTIFICATION_TARGET = "engageNotificationTarget"
    const val KEY_NOTIFICATION_NUMBER = "notificationNumber"

    /**
     * Shows at most one notification per call, and returns silently when nothing is due. Any
     * exception is swallowed after logging, so the caller never sees a failure.
     */
    suspend fun showEngageNotificationIfNeeded() {
        try {
            if (app.isForegrounded) return
            // Loads the user and circle first so the currentUser and currentCircle checks in the
            // history path can succeed when no user was loaded yet.
            if (currentUser == null) UserManager.initializeCurrentUserAndCircle()
            // A history notification has priority; when it is shown, this call ends and the funnel
            // progress is left unchanged.
            if (showHistoryAndDriveReportEngageNotificationIfNeeded()) return

            val currentDate = TimelineManager.getDate()?.time ?: return
            // Comma-separated hour thresholds, indexed by how many funnel notifications of the
            // current target were already shown. Each entry is parsed with toLong as it stands, so
            // a non-numeric entry throws and is handled by the catch below.
            val sendingHoursList =
                RemoteConfigManager.hoursRangeOfSendingEngageNotifications.split(",")

            val showingParams = Preferences.lastEngageNotificationShowingParams
            // With no saved progress, the gap is measured from the first app open; if that is also
            // missing it falls back to 0, which makes the gap very large and lets the first
            // notification through.
            val lastTimeShowed = showingParams?.first
                ?: Preferences.firstAppOpenTime
                ?: 0L
            var engageNotificationNumber = showingParams?.second ?: 0
            var engageNotificationTarget =
                showingParams?.third ?: EngageNotificationTarget.SIGN_UP

            // Once as many notifications have been shown as there are thresholds, the funnel stops
            // for good, even if the target would change.
            if (engageNotificationNumber >= sendingHoursList.size) return
            val timePassed =
                DateUtils.getDateDiff(Date(lastTimeShowed), Date(currentDate), TimeUnit.HOURS)
            val minHoursLimit = sendingHoursList[0].toLong()
            // The first threshold is also a global minimum gap. A switch to a new target has to
            // wait at least this long after the last notification.
            if (timePassed <= minHoursLimit) return

            if (FirebaseManager.authFirebase.currentUser == null) {
                // A different target resets the count: the new step is shown immediately with
                // number 1 and the first wording.
                if (engageNotificationTarget != EngageNotificationTarget.SIGN_UP) {
                    showSignUpEngageNotification(1)
                    Preferences.lastEngageNotificationShowingParams =
                        Triple(currentDate, 1, EngageNotificationTarget.SIGN_UP)
                } else {
                    // Index is the count already shown, so this is the gap needed before the next
                    // one. With "24,48,72" and a count of 1, more than 48 hours must pass; at
                    // count 3 the size check above has already returned.
                    val hoursThreshold = sendingHoursList[engageNotificationNumber].toLong()
                    if (timePassed > hoursThreshold) {
                        engageNotificationNumber++
                        showSignUpEngageNotification(engageNotificationNumber)
                        Preferences.lastEngageNotificationShowingParams =
                            Triple(
                                currentDate,
                                engageNotificationNumber,
                                EngageNotificationTarget.SIGN_UP
                            )
                    }
                }
                return
            }

            // The funnel only reaches here for a signed-in user; an empty circle list means the
            // user still has to create one.
            val ownedCircles = CircleManager.getAllCirclesImmediately()
            if (ownedCircles.isEmpty()) {
                if (engageNotificationTarget != EngageNotificationTarget.CREATE_CIRCLE) {
                    showCreateCircleEngageNotification(1)
                    Preferences.lastEngageNotificationShowingParams =
                        Triple(currentDate, 1, EngageNotificationTarget.CREATE_CIRCLE)
                } else {
                    val hoursThreshold = sendingHoursList[engageNotificationNumber].toLong()
                    if (timePassed > hoursThreshold) {
                        engageNotificationNumber++
                        showCreateCircleEngageNotification(engageNotificationNumber)
                        Preferences.lastEngageNotificationShowingParams =
                            Triple(
                                currentDate,
                                engageNotificationNumber,
                                EngageNotificationTarget.CREATE_CIRCLE
                            )
                    }
                }
                return
            }

            // A circle counts as shared only when it has more than one member; if none does, the
            // add-members step applies.
            val circlesWithMultipleMember = ownedCircles.filter { it.getMembers().size > 1 }

            // Picks the circle named in the invite message: the first non-rewarded premium circle,
            // otherwise the first freemium one, otherwise the first circle. The list is known to
            // be non-empty here, so first() cannot throw.
            val nonRewardedPremiumCircle =
                ownedCircles.firstOrNull { it.isNonRewardedPremium() }
                    ?: ownedCircles.filter { it.isFreemium() }.firstOrNull()
                    ?: ownedCircles.first()


            if (circlesWithMultipleMember.isEmpty()) {
                if (engageNotificationTarget != EngageNotificationTarget.ADD_MEMBERS) {
                    showAddMembersEngageNotification(1, nonRewardedPremiumCircle)
                    Preferences.lastEngageNotificationShowingParams =
                        Triple(currentDate, 1, EngageNotificationTarget.ADD_MEMBERS)
                } else {
                    val hoursThreshold = sendingHoursList[engageNotificationNumber].toLong()
                    if (timePassed > hoursThreshold) {
                        engageNotificationNumber++
                        showAddMembersEngageNotification(
                            engageNotificationNumber,
                            nonRewardedPremiumCircle
                        )
                        Preferences.lastEngageNotificationShowingParams =
                            Triple(
                                currentDate,
                                engageNotificationNumber,
                                EngageNotificationTarget.ADD_MEMBERS
                            )
                    }
                }
                return
            }

            // Last funnel step. When places exist, the user has done every step, and nothing is
            // shown or saved.
            val places = PlacesManager.getAllPlacesImmediately()
            if (places.isEmpty()) {
                if (engageNotificationTarget != EngageNotificationTarget.ADD_PLACE) {
                    showAddPlaceEngageNotification(1)
                    Preferences.lastEngageNotificationShowingParams =
                        Triple(currentDate, 1, EngageNotificationTarget.ADD_PLACE)
                } else {
                    val hoursThreshold = sendingHoursList[engageNotificationNumber].toLong()
                    if (timePassed > hoursThreshold) {
                        engageNotificationNumber++
                        showAddPlaceEngageNotification(engageNotificationNumber)
                        Preferences.lastEngageNotificationShowingParams =
                            Triple(
                                currentDate,
                                engageNotificationNumber,
                                EngageNotificationTarget.ADD_PLACE
                            )
                    }
                }
            }
        } catch (ex: Exception) {
            // The error is logged locally and also reported to Crashlytics; the history helper's
            // catch only logs locally.
            Logger.error(ex)
            CrashlyticsManager.logException(ex)
        }
    }

    private fun showSignUpEngageNotification(engageNotificationNumber: Int) {
        val title: String
        val message: String
        // Odd counts (1, 3) use wording 1 and even counts (2) use wording 2, so consecutive
        // reminders for the same target alternate. The same index goes to the analytics event and
        // picks the icon.
        val isOdd = engageNotificationNumber % 2 != 0
        if (isOdd) {
            title = Resources.getString(R.string.engage_notification_title_1)
            message = Resources.getString(R.string.sign_up_engage_notification_message_1)
            FirebaseAppEventsManager.AppEvent.logEngageSignUpNotificationShowed(1)
        } else {
            title = Resources.getString(R.string.engage_notification_title_2)
            message = Resources.getString(R.string.sign_up_engage_notification_message_2)
            FirebaseAppEventsManager.AppEvent.logEngageSignUpNotificationShowed(2)
        }

        NotificationsManager.showEngageNotification(
            notificationTitle = title,
            notificationBody = message,
            notificationId = NotificationsManager.SIGN_UP_ENGAGE_NOTIFICATION_ID,
            engageNotificationTarget = EngageNotificationTarget.SIGN_UP,
            largeIcon = Bitmaps.fromVectorDrawable(if (isOdd) R.drawable.ic_noti_sign_up1 else R.drawable.ic_noti_sign_up2)
        )
    }

    private fun showCreateCircleEngageNotification(engageNotificationNumber: Int) {
        val title: String
        val message: String
        // Parity picks the title, message and analytics index; the icon is the same for both
        // wordings.
        val isOdd = engageNotificationNumber % 2 != 0
        if (isOdd) {
            title = Resources.getString(R.string.engage_notification_title_1)
            message = Resources.getString(R.string.create_circle_engage_notification_message_1)
            FirebaseAppEventsManager.AppEvent.logEngageCreateCircleNotificationShowed(1)
        } else {
            title = Resources.getString(R.string.engage_notification_title_2)
            message = Resources.getString(R.string.create_circle_engage_notification_message_2)
            FirebaseAppEventsManager.AppEvent.logEngageCreateCircleNotificationShowed(2)
        }

        NotificationsManager.showEngageNotification(
            notificationTitle = title,
            notificationBody = message,
            notificationId = NotificationsManager.CREATE_CIRCLE_ENGAGE_NOTIFICATION_ID,
            engageNotificationTarget = EngageNotificationTarget.CREATE_CIRCLE,
            largeIcon = Bitmaps.fromVectorDrawable(R.drawable.ic_noti_create_circle_engage)
        )
    }

    private fun showAddMembersEngageNotification(
        engageNotificationNumber: Int,
        targetedCircle: Circle
    ) {
        val title: String
        // Only the title and the analytics index alternate here; the message is the same each
        // time.
        if (engageNotificationNumber % 2 != 0) {
            FirebaseAppEventsManager.AppEvent.logEngageAddMembersNotificationShowed(1)
            title = Resources.getString(R.string.engage_notification_title_1)
        } else {
            FirebaseAppEventsManager.AppEvent.logEngageAddMembersNotificationShowed(2)
            title = Resources.getString(R.string.engage_notification_title_2)
        }
        // The invite message is filled with the chosen circle's name.
        val message = String.format(
            Resources.getString(R.string.invite_member_engage_notification_message),
            targetedCircle.name
        )

        NotificationsManager.showEngageNotification(
            notificationTitle = title,
            notificationBody = message,
            notificationId = NotificationsManager.ADD_MEMBER_ENGAGE_NOTIFICATION_ID,
            engageNotificationTarget = EngageNotificationTarget.ADD_MEMBERS,
            largeIcon = Bitmaps.fromVectorDrawable(R.drawable.ic_noti_invite_member_engage)
        )
    }

    private fun showAddPlaceEngageNotification(engageNotificationNumber: Int) {
        val title: String
        val message: String
        // Same odd/even choice as the other funnel helpers; the icon is the same for both
        // wordings.
        if (engageNotificationNumber % 2 != 0) {
            title = Resources.getString(R.string.engage_notification_title_1)
            message = Resources.getString(R.string.add_place_engage_notification_message_1)
            FirebaseAppEventsManager.AppEvent.logEngageAddPlaceNotificationShowed(1)
        } else {
            title = Resources.getString(R.string.engage_notification_title_2)
            message = Resources.getString(R.string.add_place_engage_notification_message_2)
            FirebaseAppEventsManager.AppEvent.logEngageAddPlaceNotificationShowed(2)
        }

        NotificationsManager.showEngageNotification(
            notificationTitle = title,
            notificationBody = message,
            notificationId = NotificationsManager.ADD_PLACE_ENGAGE_NOTIFICATION_ID,
            engageNotificationTarget = EngageNotificationTarget.ADD_PLACE,
            largeIcon = Bitmaps.fromVectorDrawable(R.drawable.ic_noti_add_place_engage)
        )
    }

    /**
     * Returns true only when a history notification was actually posted; every false result,
     * including an exception, lets the caller go on to the funnel. It records its own last-shown
     * time, separate from the funnel progress triple.
     */
    private suspend fun showHistoryAndDriveReportEngageNotificationIfNeeded(): Boolean {
        try {
            // Requires both foreground and background location permission plus enabled location
            // services, since the notification points to location history.
            if (!LocationManager.isLocationForegroundAndBackgroundPermissionAndLocationServiceEnable()) return false
            if (currentUser == null) return false
            if (currentCircle == null) return false

            // Skip accounts created less than a week ago
            val accountCheckDate = TimelineManager.getDate()
            // The account age is measured with the same clock that the interval check further down
            // uses.
            if (accountCheckDate != null) {
                val metadata = FirebaseManager.firebaseUser?.metadata
                // If the date or the auth metadata is unavailable, the age check is skipped.
                if (metadata != null && accountCheckDate.time - metadata.creationTimestamp < 7 * Constants.oneDayInMillis) {
                    return false
                }
            }

            var user: User? = null
            val title: String
            val message: String
            val historyNotificationNumber: Int
            // Draws one of five wordings with equal chance. Wordings 1 to 3 target the current
            // user, wording 4 targets a random other member, and wording 5 targets no one.
            when ((1..5).random()) {
                1 -> {
                    title = String.format(
                        Resources.getString(R.string.history_engage_notification_title_1),
                        currentUser?.fullName
                    )
                    message = Resources.getString(R.string.history_engage_notification_message_1)
                    historyNotificationNumber = 1
                    user = currentUser
                }
                2 -> {
                    title = Resources.getString(R.string.history_engage_notification_title_2)
                    message = Resources.getString(R.string.history_engage_notification_message_2)
                    historyNotificationNumber = 2
                    user = currentUser
                }
                3 -> {
                    title = Resources.getString(R.string.history_engage_notification_title_3)
                    message = Resources.getString(R.string.history_engage_notification_message_3)
                    historyNotificationNumber = 3
                    user = currentUser
                }
                4 -> {
                    // Copies the member list into a mutable one and drops the current user by
                    // equality. If no other member remains, the whole attempt returns false and
                    // the funnel runs in its place.
                    val otherCircleMembers =
                        CircleMemberManager.getCircleUsersImmediately(currentCircle!!).toMutableList()
                    otherCircleMembers.remove(currentUser)
                    if (otherCircleMembers.isEmpty()) return false
                    user = otherCircleMembers.random()
                    title = String.format(
                        Resources.getString(R.string.history_engage_notification_title_4),
                        user.fullName
                    )
                    message = Resources.getString(R.string.history_engage_notification_message_4)
                    historyNotificationNumber = 4
                }
                else -> {
                    // User stays null here, so the notification carries no targeted user id.
                    title = Resources.getString(R.string.history_engage_notification_title_5)
                    message = Resources.getString(R.string.history_engage_notification_message_5)
                    historyNotificationNumber = 5
                }
            }

            // The interval is checked only after a wording is drawn, so an early return here
            // discards that draw. For example, with an interval of 3 and a last show 2 days ago,
            // nothing is posted and the funnel runs.
            val currentDate = TimelineManager.getDate()?.time ?: return false
            val lastShowingTime = Preferences.lastTimeHistoryEngageNotificationShowed
            // The interval is in days.
            if (currentDate - lastShowingTime < RemoteConfigManager.historyEngageNotificationShowingInterval * Constants.oneDayInMillis) {
                return false
            }

            // The large icon is chosen at random from three images, independently of the drawn
            // wording.
            NotificationsManager.showEngageNotification(
                notificationTitle = title,
                notificationBody = message,
                notificationId = NotificationsManager.HISTORY_ENGAGE_NOTIFICATION_ID,
                engageNotificationTarget = EngageNotificationTarget.SHOW_HISTORY,
                targetedUserId = user?.id,
                notificationNumber = historyNotificationNumber,
                largeIcon = Bitmaps.fromVectorDrawable(
                    listOf(
                        R.drawable.ic_noti_history1,
                        R.drawable.ic_noti_history2,
                        R.drawable.ic_noti_history3
                    ).random()
                )
            )
            // The time is saved only after posting, so an exception thrown while posting leaves
            // the interval unchanged and a later call may try again.
            Preferences.lastTimeHistoryEngageNotificationShowed = currentDate

            FirebaseAppEventsManager.AppEvent.logHistoryEngageNotificationShowed(
                historyNotificationNumber
            )
            return true

        } catch (ex: Exception) {
            Logger.error(ex)
            // Not sent to Crashlytics. Returning false lets the caller fall through to the funnel.
            return false
        }
    }
}
