/*
 * Builds the notifications shown while location updates run in a foreground service, and decides
 * whether the location-accuracy sticky notification should appear. A local flag starts false, is
 * filled in asynchronously from the user config when the object is first touched, and can be
 * overwritten through the setter. The enablement check combines that flag with remote config
 * values. Both builders create the foreground-service channel first and open MainActivity on tap
 * through an immutable pending intent; they differ only in how the title is chosen.
 */
package net.obvolio.familytracker.app.manager

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.manager.RadialMenuManager

object StickyNotificationManager {
    /**
     * Defaults to false, so until the init coroutine finishes, or if the user config read fails or
     * holds null, only the Android 12+ remote-config branch of
     * isLocationAccuracyStickyNotificationEnabled can return true.
     */
    private var locationAccuracyStickyNotificationEnabled: Boolean = false

    init {
        // Runs on first access of the object and is not awaited, so a setter call made before it
        // completes may be overwritten by the stored user value.
        app.launch {
            try {
                val userConfig =
                    UserManager.getUserConfigImmediately()
                // A null value in the user config leaves the current flag as it is rather than
                // resetting it.
                userConfig.locationAccuracyStickyNotificationEnabled?.let {
                    locationAccuracyStickyNotificationEnabled = it
                }
            } catch (e: Exception) {
                // A failed read is only logged, and the flag keeps its prior value.
                Logger.error(e)
            }
        }
    }

    fun getUpdateLocationStickyNotification(context: Context, @StringRes notificationTitleResId: Int): Notification {
        val notificationChannel = NotificationsManager.NotificationChannel.FOREGROUND_SERVICE
        // The channel must exist before the notification is built, because on Android 8 and later
        // a notification posted to a missing channel is not shown.
        NotificationsManager.createChannel(notificationChannel)
        val notificationIntent = Intent(context, MainActivity::class.java).apply {
            type = "MQTTForegroundServiceNotificationIntentType"
        }
        // Both builders use the same component, type and request code, so the intents match and
        // both resolve to the same PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            77,
            notificationIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        return NotificationCompat.Builder(context, notificationChannel.id)
            .setContentTitle(Resources.getString(notificationTitleResId))
            .setColor(Resources.getColor(R.color.colorPrimary))
            .setSmallIcon(R.drawable.notification_icon)
            .setContentIntent(pendingIntent)
            .setPriority(notificationChannel.getCompatPriority())
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()
    }

    fun getImproveLocationAccuracyStickyNotification(context: Context): Notification {
        val notificationChannel = NotificationsManager.NotificationChannel.FOREGROUND_SERVICE
        NotificationsManager.createChannel(notificationChannel)
        val notificationIntent = Intent(context, MainActivity::class.java).apply {
            type = "MQTTForegroundServiceNotificationIntentType"
        }
        val pendingIntent = PendingIntent.getActivity(
            context,
            77,
            notificationIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // The title is fixed at build time. It is "updating location" when location services are
        // on and either background permission is granted, or the app is foregrounded with
        // foreground permission; otherwise it is "checking for updates". For example, a
        // backgrounded app with only foreground permission gets checking_for_updates.
        val updatingLocationTitleResId =
            if (
                (LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted() && LocationProviderStatusManager.isLocationEnabled())
                ||
                (app.isForegrounded && LocationPermissionManager.isLocationForegroundPermissionGranted() && LocationProviderStatusManager.isLocationEnabled())
            ) R.string.updating_location
            else R.string.checking_for_updates

        return NotificationCompat.Builder(context, notificationChannel.id)
            .setContentTitle(Resources.getString(updatingLocationTitleResId))
            .setColor(Resources.getColor(R.color.colorPrimary))
            .setSmallIcon(R.drawable.notification_icon)
            .setContentIntent(pendingIntent)
            .setPriority(notificationChannel.getCompatPriority())
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()
    }

    /**
     * The Android 12 branch ignores the local flag. For example, with the local flag false on API
     * 33, the result is true if the Android 12+ remote flag is on.
     */
    fun isLocationAccuracyStickyNotificationEnabled(): Boolean {
        return (locationAccuracyStickyNotificationEnabled && RemoteConfigManager.locationAccuracyStickyNotificationEnabled) ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && RemoteConfigManager.locationAccuracyStickyNotificationEnabledForAndroid12OrHigher)
    }

    /**
     * Empties in-memory data held by several other managers, so callers must expect those values
     * to be absent until they are loaded again.
     */
    fun clearAllPropertyThatNotUsedWhenAppRunningInBackground() {
        OfferManager.clearProperties()
        SubscriptionManager.availableProductsDetailsForAllCircle.clear()
        SubscriptionManager.hasFreeTrial = null
        RadialMenuManager.clearProperties()
        AdManager.clearProperties()
    }

    fun setLocationAccuracyStickyNotificationEnabled(locationAccuracyStickyNotificationEnabled: Boolean) {
        StickyNotificationManager.locationAccuracyStickyNotificationEnabled = locationAccuracyStickyNotificationEnabled
    }
}
