/*
 * Builds and launches Android share and email intents and assembles plain-text diagnostics blocks
 * from app-wide state. Files are shared through a FileProvider content URI with a temporary read
 * grant and are deleted in the background later. Text and locations go out as text/plain
 * ACTION_SEND intents. Support email goes through a mailto ACTION_SENDTO intent that can take a
 * default body. That body can be one of the diagnostics strings, which read the global app object,
 * Preferences, the current user and circle, and MQTT, XMPP and battery managers at the moment they
 * are called.
 */
package net.obvolio.familytracker.service

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast

import androidx.core.content.FileProvider

import com.google.android.gms.maps.model.LatLng

import java.io.File
import java.util.Date

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.enums.FileType
import net.obvolio.familytracker.app.manager.BatteryOptimizationManager
import net.obvolio.familytracker.app.manager.SmartPowerManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.getLocationAddress
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.LanguageManager

object ShareManager {
    /**
     * FileProvider.getUriForFile throws IllegalArgumentException when the file is not under a path
     * configured for the "<package>.provider" authority, so the file must be placed in such a
     * directory before this is called.
     */
    fun shareFile(
        context: Context,
        file: File,
        fileType: FileType
    ) {
        val fileUri = FileProvider.getUriForFile(
            app,
            "${app.packageName}.provider",
            file
        )

        val share = Intent(Intent.ACTION_SEND)
        // The MIME type comes from the FileType entry, so receivers are filtered by what that
        // entry reports.
        share.type = fileType.getStorageFileType()
        share.putExtra(Intent.EXTRA_STREAM, fileUri)
        // The receiving app gets read access to the content URI only through this grant; without
        // it, opening the stream fails with a permission error.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(share, "Share File"))

        // Remove the shared file once the receiving app had time to read it
        app.launch {
            try {
                // The delay is 30 * 1000 = 30000 ms and is counted from launch, not from when the
                // receiver reads, so a receiver that opens the URI after 30 s finds no file. The
                // coroutine runs on the app-level scope, so it outlives the calling screen.
                delay(30 * 1000)
                if (file.exists()) file.delete()
            } catch (e: Exception) {
                // Any exception here, including cancellation of the app scope, is logged and not
                // rethrown.
                Logger.error(e)
            }
        }
    }

    /**
     * No chooser is wrapped around this intent, so the system may send it straight to a default
     * app or show its own resolver.
     */
    fun share(
        text: String,
        context: Context
    ) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = INTENT_TYPE
        intent.putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(intent)
    }

    private const val INTENT_TYPE = "text/plain"
    private const val SCHEME = "mailto"
    /**
     * Flattened "package/.Class" form; the leading dot makes the class name relative to the
     * package. sendEmail compares the resolved component against this value.
     */
    private const val COMPONENT_NAME = "com.android.fallback/.Fallback"

    fun sendEmail(
        activity: Activity,
        defaultText: String? = null
    ) {
        // The mailto URI carries no address; the recipient comes only from EXTRA_EMAIL below,
        // while the mailto scheme restricts ACTION_SENDTO matches to apps that handle email.
        val mailtoUri = Uri.Builder()
            .scheme(SCHEME)
            .build()

        val intent = Intent(Intent.ACTION_SENDTO)
            .setData(mailtoUri)
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(Resources.getString(R.string.contact_support_email)))
            .putExtra(Intent.EXTRA_SUBJECT, Resources.getString(R.string.contact_support))

        // Only add text if it is not null
        defaultText?.let { text -> intent.putExtra(Intent.EXTRA_TEXT, text) }

        // resolveActivity might return
        //     - null if no app exists to respond
        //     - ResolverActivity if more than one app might respond (Note: this might not be true in all manufactures)
        //     - Concrete ComponentName if a default has been set or if only one app exists to respond
        val componentName = intent.resolveActivity(activity.packageManager)
        // unflattenFromString parses the constant into a ComponentName so it can be compared by
        // equality with the resolved one.
        val fallbackComponentName = ComponentName.unflattenFromString(COMPONENT_NAME)

        // Example: with no email app, resolveActivity returns null and only the toast is shown. An
        // app that resolves to the fallback component is treated the same way, so startActivity is
        // never reached.
        if (componentName == null || componentName == fallbackComponentName) {
            Toast.makeText(activity, "You have no app supports sending an email", Toast.LENGTH_LONG).show()
        } else {
            try {
                // An ActivityNotFoundException raised here is logged instead of reaching the
                // caller.
                activity.startActivity(intent)
            } catch (t: ActivityNotFoundException) {
                Logger.error(t)
            }
        }
    }

    /**
     * The shared place text is chosen in this order: the given address, then the fullAddress from
     * reverse geocoding latLng. If both are null, the method returns false without sharing. It
     * returns true once the share intent is started. Any exception is reported to
     * CrashlyticsManager and also yields false.
     */
    suspend fun shareLocation(context: Context, latLng: LatLng, address: String? = null): Boolean {
        try {
            val location = address ?: latLng.getLocationAddress()?.fullAddress ?: return false

            val text = Resources.getString(R.string.sharing_location_message) + " " + location + " "
            val coordinates = "https://www.google.com/maps/search/?api=1&query=${latLng.latitude},${latLng.longitude}"

            share(text + coordinates, context)
            return true
        } catch (throwable: Exception) {
            CrashlyticsManager.logException(Exception("Couldn't share location!", throwable))
            return false
        }
    }

    /**
     * How this works:
     * - If [debugMode] is false, the text contains a short block of diagnostics with abbreviated keys.
     * - If [debugMode] is true, the current member state is fetched and the text contains a detailed,
     * labelled block of diagnostics together with user, circle, MQTT, location, time and battery data.
     */

    suspend fun getDefaultEmailText(debugMode: Boolean = Preferences.isDeveloperOptionsEnabled): String {
        // In this short form, the user, circle and membership ids come from Preferences. The
        // detailed form takes the user and circle ids from the currentUser and currentCircle
        // objects instead. The leading newlines leave empty lines above the dashed block.
        if (!debugMode) {
            return "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n------------------------" + '\n' +
                    "App: Connected - Family Tracker ${app.version}" + '\n' +
                    "OS: Android ${Build.VERSION.SDK_INT}" + '\n' +
                    "d.v: 24" + '\n' +
                    "s.v: ${Preferences.currentServerAPIVersion}" + '\n' +
                    "c.e: production" + '\n' +
                    "s.e: ${if (app.shouldUseServerDevelopEnvironment()) "development" else "production"}" + '\n' +
                    "u.i: ${Preferences.currentUserId}" + '\n' +
                    "c.i: ${Preferences.currentCircleId}" + '\n' +
                    "m.i: ${Preferences.currentCircleMemberId}" + '\n' +
                    "d.i: ${Preferences.deviceId}" + '\n' +
                    "d.b: ${Build.BRAND}" + '\n' +
                    "d.m: ${Build.MODEL}" + '\n' +
                    "lang: ${LanguageManager.getLanguageLocale()}" + '\n' +
                    "------------------------" + "\n\n\n"
        }

        // This suspend call is the only suspending step in the method. The member state is fetched
        // before any other value is read.
        val currentMemberState = MemberStateManager.getCurrentMemberState()
        // The && short-circuits, so the user is not touched when no circle is selected. When a
        // circle is set, currentUser must be non-null, or the !! throws NullPointerException.
        val currentCircleMqttConnected = when {
            currentCircle != null && MqttManager.isConnected(currentUser!!) -> "connected"
            else -> "disconnected!"
        }
        val appVersion = app.version
        val androidVersion = Build.VERSION.SDK_INT
        val serverAPIVersion = Preferences.currentServerAPIVersion
        val serverEnv = if (app.shouldUseServerDevelopEnvironment()) "development" else "production"
        // String templates print a null id as the text "null", so a missing user or circle still
        // produces a full line.
        val userId = currentUser?.id
        val circleId = currentCircle?.id
        val circleMemberId = Preferences.currentCircleMemberId
        val deviceId = Preferences.deviceId
        val deviceBrand = Build.BRAND
        val deviceModel = Build.MODEL
        val currentLanguage = LanguageManager.getLanguageLocale()

        // The first dashed block carries the same facts as the short form under readable labels.
        // The block after it adds personal and runtime state. The MQTT subscription line reads
        // "No!" both when the map holds false and when the circle id is absent from it. The last
        // known location is read twice, once for its coordinates and once for its date.
        return "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n------------------------" + '\n' +
                "App: Connected - Family Tracker $appVersion" + '\n' +
                "OS: Android $androidVersion" + '\n' +
                "DB version: 24" + '\n' +
                "API server version: $serverAPIVersion" + '\n' +
                "Client env: production" + '\n' +
                "Server env: $serverEnv" + '\n' +
                "User id: $userId" + '\n' +
                "Circle id: $circleId" + '\n' +
                "Membership id: $circleMemberId" + '\n' +
                "Device id: $deviceId" + '\n' +
                "Brand: $deviceBrand" + '\n' +
                "Model: $deviceModel" + '\n' +
                "Language: $currentLanguage" + '\n' +
                "------------------------" + "\n\n\n" +

                "User's name: ${currentUser?.fullName}" + '\n' +
                "User's email address: ${currentUser?.emailAddress}" + '\n' +
                "User's phone number: ${currentUser?.phoneNumber}" + '\n' +
                "Current circle's name: ${currentCircle?.name}" + '\n' +
                "Travel history engine: ${if (Preferences.shouldUseNewTravelHistoryEngine()) "new (routefix)" else "old (embedded)"}" + '\n' +
                "MQTT connection: $currentCircleMqttConnected" + '\n' +
                "Subscribed to MQTT for current circle ${currentCircle?.name}: ${if (MqttManager.subscribedToTopicStateMap[currentCircle?.id] == true) "Yes" else "No!"}" + '\n' +
                "Last received location: ${Preferences.getLastKnownLocation()?.latLng} at ${Preferences.getLastKnownLocation()?.date}" + '\n' +
                "Published movement activity: ${Preferences.getMostRecentPublishedUserMovementActivity()}" + '\n' +
                "Last used context: ${Preferences.getLastUsedContextOfMqttMessage()}" + '\n' +
                "Current member state: $currentMemberState" + '\n' +
                "System clock restarted: ${Preferences.isSystemClockRestartedWithoutGettingNewTimeData}" + '\n' +
                "Time changed by user: ${Preferences.isUserChangedTimeWithoutGettingAppConfig}" + '\n' +
                "Current time (by TimelineManager): ${TimelineManager.getDate()}" + '\n' +
                "Current time (local): ${Date()}" + '\n' +
                "Location provider enabled: ${Preferences.isLocationProviderEnabled}" + '\n' +
                "Location foreground permission enabled: ${Preferences.isLocationForegroundPermissionEnabled}" + '\n' +
                "Location foreground and background permission enabled: ${Preferences.isLocationForegroundAndBackgroundPermissionEnabled}" + '\n' +
                "Last battery state: ${Preferences.getLastBatteryState()}" + '\n'
    }

    /**
     * This form is not suspending and skips the member state. It adds the XMPP connection, the
     * battery optimization and power-save state, and token checks. It has the same precondition as
     * the detailed text: when a circle is set, currentUser must not be null.
     */
    fun getDefaultSupportEmailText(): String {
        val currentCircleMqttConnected = when {
            currentCircle != null && MqttManager.isConnected(currentUser!!) -> "connected"
            else -> "disconnected!"
        }
        // The FCM token check is read before the other values, so it reflects the state at the
        // start of the call.
        val isTokenExpired = UserManager.isFcmTokenExpired()
        val appVersion = app.version
        val androidVersion = Build.VERSION.SDK_INT
        val userId = currentUser?.id
        val circleId = currentCircle?.id
        val circleMemberId = Preferences.currentCircleMemberId
        val deviceId = Preferences.deviceId
        val deviceBrand = Build.BRAND
        val deviceModel = Build.MODEL
        val currentLanguage = LanguageManager.getLanguageLocale()
        val emailAddress = currentUser?.emailAddress

        // The battery optimization line negates isIgnoringBatteryOptimizations: an app exempt from
        // optimization prints "false". The auth token is reported as expired exactly when no token
        // was stored, that is, when getLastReceivedFBTokenFromFB() returns null.
        return "\n\n\n\n------------------------" + '\n' +
                "App: Connected - Family Tracker $appVersion" + '\n' +
                "OS: Android $androidVersion" + '\n' +
                "DB version: 24" + '\n' +
                "User id: $userId" + '\n' +
                "Circle id: $circleId" + '\n' +
                "Membership id: $circleMemberId" + '\n' +
                "Device id: $deviceId" + '\n' +
                "Brand: $deviceBrand" + '\n' +
                "Model: $deviceModel" + '\n' +
                "Language: $currentLanguage" + '\n' +
                "User's email address: $emailAddress" + '\n' +

                "------------------------" + '\n' +

                "MQTT connection: $currentCircleMqttConnected" + '\n' +
                "XMPP connection: ${XMPPManager.isConnectedAndAuthenticated}" + '\n' +
                "Subscribed to MQTT for current circle ${currentCircle?.id}: ${if (MqttManager.subscribedToTopicStateMap[currentCircle?.id] == true) "Yes" else "No!"}" + '\n' +
                "Last received location time: ${Preferences.getLastKnownLocation()?.date}" + '\n' +
                "Published movement activity: ${Preferences.getMostRecentPublishedUserMovementActivity()}" + '\n' +
                "Last used context: ${Preferences.getLastUsedContextOfMqttMessage()}" + '\n' +
                "System clock restarted: ${Preferences.isSystemClockRestartedWithoutGettingNewTimeData}" + '\n' +
                "Time changed by user: ${Preferences.isUserChangedTimeWithoutGettingAppConfig}" + '\n' +
                "Current time (by TimelineManager): ${TimelineManager.getDate()}" + '\n' +
                "Current time (local): ${Date()}" + '\n' +
                "Location provider enabled: ${Preferences.isLocationProviderEnabled}" + '\n' +
                "Location foreground permission enabled: ${Preferences.isLocationForegroundPermissionEnabled}" + '\n' +
                "Location foreground and background permission enabled: ${Preferences.isLocationForegroundAndBackgroundPermissionEnabled}" + '\n' +
                "Last battery state: ${Preferences.getLastBatteryState()}" + '\n' +
                "Battery optimization enabled: ${!BatteryOptimizationManager.isIgnoringBatteryOptimizations()}" + '\n' +
                "Battery saver enabled ${SmartPowerManager.isPowerSaveMode(app)}" + '\n' +

                "------------------------" + '\n' +

                "Is expired published FCM token: $isTokenExpired \n\n" +
                "Is expired auth token: ${Preferences.getLastReceivedFBTokenFromFB() == null}" + "\n\n" +

                "------------------------" + "\n\n\n\n\n"
    }
}
