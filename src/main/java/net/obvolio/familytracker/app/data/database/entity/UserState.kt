/*
 * UserState holds one circle member's latest reported device, sharing and location status, and
 * turns it into status checks, user-facing messages and map marker bitmaps. Every time-based check
 * measures against TimelineManager.getDate() and treats a missing date or timestamp in a fixed way
 * per method. getLocationMessage geocodes the place lazily, caches it in placeName and
 * placeAddress, and writes it back to the stored member-state row. For markers,
 * getRoundedMarkerAvatar supplies the avatar that getMarkerBitmap frames in a holder, whose tint
 * comes from requiresHelp and getUserColor. The tag strings built from userId identify this
 * member's markers.
 */
package net.obvolio.familytracker.app.data.database.entity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.enums.LocationRequester
import net.obvolio.familytracker.app.enums.MemberColorIcon
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.enums.Role
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.maps.MapMarker
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.centerCrop
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.getLocationAddress
import net.obvolio.familytracker.extension.howLongAgoFrom
import net.obvolio.familytracker.extension.prettyDatePresentation
import net.obvolio.familytracker.extension.toDate
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.view.manager.CircleMembersColorsManager
import net.obvolio.familytracker.view.manager.DarkModeManager
import net.obvolio.familytracker.api.manager.UserManager

/**
 * As a data class, equals, hashCode and copy use only the constructor properties, so
 * markerRoundedAvatar is ignored by them, and copy recomputes the tags.
 */
data class UserState(
    var userId: String,
    var circleMemberId: String,
    var circleId: String,
    var userName: String,
    var role: Role,
    var lastKnownLocation: LatLng?,
    var batteryLevel: Int?,
    var batteryCharging: Boolean?,
    var signedIn: Boolean?,
    var lastUpdateTime: Long?,
    var lastLocationUpdateTime: Long?,
    var systemLocationSharingEnabled: Boolean?,
    var locationPermissionEnabled: Boolean?,
    var dataSharingEnabled: Boolean?,
    var batterySaverModeEnabled: Boolean?,
    var placeName: String?,
    var placeAddress: String?,
    var movementActivity: MovementActivity?,
    var speed: Float?,
    var creationTime: Long,
    var lastRequestedAlertTime: Long?,
    var picture: String?,
    var wifiEnabled: Boolean?,
    var physicalActivityPermissionEnabled: Boolean?,
    var batteryOptimizationEnabled: Boolean?
) {

    /**
     * getRoundedMarkerAvatar returns this when it is non-null instead of asking MediaManager; this
     * class never assigns it itself.
     */
    var markerRoundedAvatar: Bitmap? = null

    /**
     * The tags are computed once at construction, so reassigning userId later leaves them holding
     * the old id.
     */
    val userMarkerTag = "MARKER_OF_USER_$userId"
    val userAlertMarkerTag = "ALERT_MARKER_OF_USER_$userId"
    val userAlertDialogMarkerTag = "ALERT_DIALOG_MARKER_OF_USER_$userId"
    val userSpeedMarkerTag = "SPEED_MARKER_OF_USER_$userId"

    /**
     * A null flag counts as enabled, so the member is offline only if a flag is explicitly false
     * or the last location is older than MAX_IDLE_TIME.
     */
    fun isOffline(): Boolean {
        return !(locationPermissionEnabled != false && dataSharingEnabled != false &&
                systemLocationSharingEnabled != false && !isLastLocationOld())
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun getUserColor(): Int? {
        val isDarkMode = DarkModeManager.isDarkMode()
        // Needs non-null currentUser and currentCircle, or it throws; a null member, config or
        // color JSON anywhere in the chain yields null.
        return currentUser!!.getCircleMember(currentCircle!!)?.config()?.circleMembersColors
            ?.let {
                val colorMaps = it.let { DataParser.fromJsonObjectToMap(it) }
                val circleMembers = CircleMemberManager.getCircleMembers(currentCircle!!.id)
                val allCircleMembersColors = CircleMembersColorsManager.getAllCircleMembersColors(colorMaps as Map<String, String>, circleMembers)
                // The merged map is keyed by circle member id, so a member with no entry gets
                // null.
                allCircleMembersColors[circleMemberId]?.let {
                    // valueOf throws IllegalArgumentException if the stored name, uppercased, is
                    // not a MemberColorIcon constant.
                    MemberColorIcon.valueOf(it.uppercase()).getColorResourceId(isDarkMode)
                }
            }
    }

    suspend fun getLastUpdateTimeAsString(lastUpdateTime: Date): String? {
        return lastUpdateTime.prettyDatePresentation()
    }

    suspend fun getLocationMessage(): String? {
        // Geocoding runs only when either cached field is empty; once both are filled, later calls
        // reuse them.
        if (placeName.isNullOrEmpty() || placeAddress.isNullOrEmpty()) {
            val inVehicleOrIdle =
                movementActivity == MovementActivity.IDLE_ENTERED
                        || movementActivity == MovementActivity.IN_VEHICLE_ENTERED

            val requester =
                if (movementActivity == MovementActivity.IDLE_ENTERED) LocationRequester.DRAWER_IDLE
                else LocationRequester.DEFAULT

            // A null lastKnownLocation gives a null address, which clears both fields, so the
            // message falls back to UNKNOWN_LOCATION.
            val locationAddress: LocationAddress? = lastKnownLocation?.getLocationAddress(requester, inVehicleOrIdle)

            placeName = locationAddress?.mainAreaName
            placeAddress = locationAddress?.fullAddress

            // Update the stored member state too
            AppDatabase.getInstance().memberStateDao().getBy(userId, circleId)?.let {
                // Runs only when a stored row exists for this userId and circleId; otherwise only
                // this in-memory copy changes.
                it.placeAddress = locationAddress?.fullAddress
                it.placeName = locationAddress?.mainAreaName
                AppDatabase.getInstance().memberStateDao().upsert(it)
            }
        }

        // For example, a placeName of "Park" is formatted into R.string.at; a null name uses the
        // unknown-location text with its trailing space.
        return String.format(Resources.getString(R.string.at), placeName ?: UNKNOWN_LOCATION)
    }

    @Suppress("RedundantIf")
    fun getLocationErrorMessage(): String? {
        // Branch order sets priority, so only the first matching problem is reported: if signedIn
        // is false and wifi is off, only the signed-out text appears. Null flags never match.
        return when {
            signedIn == false -> Resources.getString(R.string.user_signed_out_text)
            dataSharingEnabled == false -> Resources.getString(R.string.data_sharing_off)
            systemLocationSharingEnabled == false -> Resources.getString(R.string.location_sharing_off)
            locationPermissionEnabled == false -> Resources.getString(R.string.location_permission_off)
            physicalActivityPermissionEnabled == false -> Resources.getString(R.string.physical_activity_permission_is_off)
            batteryOptimizationEnabled == true -> Resources.getString(R.string.battery_optimization_on)
            batterySaverModeEnabled == true -> Resources.getString(R.string.battery_saver_on)
            wifiEnabled == false -> {
                // The member viewing their own state gets an accuracy tip instead of the wifi-off
                // notice.
                if (userId == currentUser?.id) Resources.getString(R.string.improve_location_accuracy)
                else Resources.getString(R.string.wifi_turned_off)
            }
            else -> null
        }
    }

    /**
     * Same sharing checks as isOffline but without the staleness test; null flags are not treated
     * as off.
     */
    fun isNotSharingLocation(): Boolean {
        if (dataSharingEnabled == false) {
            return true
        }
        if (systemLocationSharingEnabled == false) {
            return true
        }
        if (locationPermissionEnabled == false) {
            return true
        }
        return false
    }

    fun isBatterySaverOn(): Boolean {
        return batterySaverModeEnabled == true
    }

    fun isLastLocationOld(): Boolean {
        // Elapsed milliseconds since the last location; no timestamp or no timeline date returns
        // true. Example: last update 61 minutes ago gives 3,660,000 ≥ 3,600,000, so old; exactly
        // 60 minutes also counts because of >=.
        return (TimelineManager.getDate()?.time?.minus(lastLocationUpdateTime ?: return true) ?: return true) >= MAX_IDLE_TIME
    }

    fun shouldRefreshLocation(): Boolean {
        // Same calculation with a 600,000 ms (10 minute) threshold, so this turns true well before
        // isLastLocationOld.
        return (TimelineManager.getDate()?.time?.minus(lastLocationUpdateTime ?: return true) ?: return true) >= 10 * 60 * 1000
    }

    fun isInVehicle(): Boolean {
        val now = TimelineManager.getDate()
        if (now != null) lastLocationUpdateTime?.let { lastServerUpdateTime ->
            val minutes = (now.time - lastServerUpdateTime) / (60 * 1000)
            // All three must hold: in-vehicle activity, a speed of at least 5 and a fresh update;
            // a null speed or date returns false.
            if (speed != null && movementActivity == MovementActivity.IN_VEHICLE_ENTERED && speed!! >= 5 && minutes < 1) {
                return true
            }
        }
        return false
    }

    fun isWalking(): Boolean {
        return movementActivity == MovementActivity.ON_FOOT_ENTERED
    }

    @Suppress("RedundantIf")
    fun requiresHelp(): Boolean {
        // A stored value of 0 means no preference, so the Constants default applies; it is
        // compared with millisecond differences.
        val maximumAlertDuration = Preferences.maximumAlertDuration.let { if (it == 0) Constants.MAXIMUM_ALERT_DURATION else it }
        TimelineManager.getDate()?.time?.let { now ->
            lastRequestedAlertTime?.let { lastRequestedAlertTime ->
                if (now - lastRequestedAlertTime <= maximumAlertDuration)
                    return true
                else return false
            }
        }
        return false
    }

    suspend fun getUser(): User? {
        return AppDatabase.getInstance().userDao().get(userId)
    }

    suspend fun updateMarkerIcon(marker: Marker?) {
        marker?.apply {
            // The avatar is built before the tag check, and a marker without a tag keeps its
            // current icon.
            val bitmap = MapMarker.getUserAvatar(this@UserState)
            tag ?: return
            setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
        }
    }

    /**
     * Runs on Dispatchers.Default so avatar loading stays off the main thread.
     */
    suspend fun getAvatar(): Bitmap = withContext(Dispatchers.Default) {
        MediaManager.getUserAvatar(this@UserState)
    }

    suspend fun getRoundedMarkerAvatar(): Bitmap = withContext(Dispatchers.Default) {
        markerRoundedAvatar ?: MediaManager.getRoundedUserAvatar(this@UserState)
    }

    suspend fun getMarkerBitmap(roundedAvatar: Bitmap): Bitmap = withContext(Dispatchers.Default) {
        // Crops to 2 px wider and taller than the rounded avatar.
        val newAvatar: Bitmap = roundedAvatar.centerCrop(roundedAvatar.width + 2, roundedAvatar.height + 2)
        // An active alert overrides the member color, and the viewer's own marker stays untinted
        // unless it is alerting.
        val backgroundIconColor: Int? = when {
            requiresHelp() -> R.color.alert_marker_holder_color
            userId != currentUser!!.id -> getUserColor()
            else -> null
        }

        // Falls back to the untinted holder when no color applies or the tinted drawable is null.
        val holderBitmap: Bitmap = backgroundIconColor?.let { color ->
            Resources.getDrawableWithTint(R.drawable.user_marker_holder, color)?.let {
                Bitmaps.fromVectorDrawable(it)
            } ?: Bitmaps.fromVectorDrawable(R.drawable.user_marker_holder)
        } ?: Bitmaps.fromVectorDrawable(R.drawable.user_marker_holder)

        val newBitmap = Bitmap.createBitmap(holderBitmap.width, holderBitmap.height, Bitmap.Config.ARGB_8888)
        // The avatar's offset scales with the holder: for a 200 px wide holder, x is 0.074654885 ×
        // 200 − 1 ≈ 13.93 px.
        val actualSizeWidth = 0.074654885f * holderBitmap.width - 1
        val actualSizeHeight = 0.04953913f * holderBitmap.height - 1
        val canvas = Canvas(newBitmap)
        canvas.drawBitmap(holderBitmap, 0f, 0f, null)
        canvas.drawBitmap(newAvatar, actualSizeWidth, actualSizeHeight, null)
        return@withContext newBitmap
    }

    suspend fun getSpeedMarkerBitmap(): Bitmap = withContext(Dispatchers.Default) {
        val holderBitmap = Bitmaps.fromVectorDrawable(R.drawable.user_marker_holder)
        val isImperialUnit = UserManager.currentUserConfig?.isImperialUnit == true
        // Speed is truncated before conversion: 50.9 becomes 50, then 50 × 0.6213 = 31.065,
        // truncated to 31.
        val speed = speed?.toInt()?.let {
            if (isImperialUnit)
                (it * 0.6213).toInt()
            else
                it
        }
        val speedText =
            "$speed ${Resources.getString(if (isImperialUnit) R.string.speed_miles_code else R.string.speed_kilometers_code)}"

        // Text longer than six characters, counting the space and unit code, gets the large
        // background.
        val holder = if (speedText.length > 6) BitmapFactory.decodeResource(app.resources, R.drawable.large_speed_marker)!!
        else BitmapFactory.decodeResource(app.resources, R.drawable.small_speed_marker)!!

        val speedMarker =
            Bitmaps.drawTextOnBitmap(speedText, 10.dpToPixels(), Resources.getColor(R.color.gray_dark1), holder)

        // The result is as wide as the speed marker and 26 dp taller than the user holder; only
        // the speed marker is drawn at its top-left, so the rest stays transparent.
        val newBitmap = Bitmap.createBitmap(
            speedMarker.width, holderBitmap.height + (26.dpToPixels().toInt()), Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(newBitmap)
        canvas.drawBitmap(speedMarker, 0f, 0f, null)

        return@withContext newBitmap
    }

    /**
     * Counts the remaining 2-second cycles: with a 60,000 ms duration and an alert 15,000 ms old,
     * (45,000) / 2000 gives 22. It returns -1 when there is no alert or timeline date, or the
     * alert has expired.
     */
    fun getAlertAnimationRepeatCount(): Int {
        val maximumAlertDuration = Preferences.maximumAlertDuration.let { if (it == 0) Constants.MAXIMUM_ALERT_DURATION else it }
        lastRequestedAlertTime?.let { requestTime ->
            val diff = (TimelineManager.getDate() ?: return -1).time - requestTime
            if (maximumAlertDuration > diff) {
                return (maximumAlertDuration - diff).div(2000).toInt()
            }
        }
        return -1
    }

    fun getUserAvatar(): String {
        // Locale.ROOT keeps formatting independent of the device locale.
        return String.format(Locale.ROOT, Preferences.pictureBaseUrl + "users/%s/", userId)
    }

    suspend fun getCircleMember(): CircleMember? {
        return AppDatabase.getInstance().circleMemberDao().getImmediately(circleMemberId)
    }

    fun isDifferentFrom(userState: UserState): Boolean {
        // Different members are never reported as different. Movement only counts through
        // isInVehicle, and place, speed and update-time fields are not compared.
        return if (userState.userId != userId || userState.circleId != circleId || userState.circleMemberId != circleMemberId) false
        else isInVehicle() != userState.isInVehicle()
                || signedIn != userState.signedIn
                || batteryCharging != userState.batteryCharging
                || dataSharingEnabled != userState.dataSharingEnabled
                || batterySaverModeEnabled != userState.batterySaverModeEnabled
                || systemLocationSharingEnabled != userState.systemLocationSharingEnabled
                || locationPermissionEnabled != userState.locationPermissionEnabled
                || batteryLevel != userState.batteryLevel
                || userName != userState.userName
                || lastKnownLocation != userState.lastKnownLocation
                || picture != userState.picture
                || lastRequestedAlertTime != userState.lastRequestedAlertTime
                || wifiEnabled != userState.wifiEnabled
                || physicalActivityPermissionEnabled != userState.physicalActivityPermissionEnabled
                || batteryOptimizationEnabled != userState.batteryOptimizationEnabled
    }

    fun infoString(): String? {
        // Returns null without a timeline date; the text is a multi-line summary of the fields,
        // with relative times next to the raw values.
        val now = TimelineManager.getDate() ?: return null

        val lastLocationUpdate = lastLocationUpdateTime?.toDate()
        val howLongAgoLastLocationUpdate = lastLocationUpdateTime?.toDate()?.howLongAgoFrom(now)

        val lastStateUpdate = lastUpdateTime?.toDate()
        val howLongAgoLastStateUpdate = lastUpdateTime?.toDate()?.howLongAgoFrom(now)

        val lastAlert = lastRequestedAlertTime?.toDate()?.howLongAgoFrom(now)

        return ("\u2747\ufe0f User name: $userName\n\n" +
                "\u2747\ufe0f Last location: $lastKnownLocation $lastLocationUpdate\n\ud83d\udd51 $howLongAgoLastLocationUpdate\n\n" +
                "\u2747\ufe0f Last update: $lastStateUpdate\n\ud83d\udd51 $howLongAgoLastStateUpdate\n\n" +
                "\u2747\ufe0f Speed: $speed\n\n" +
                "\u2747\ufe0f UserId: $userId\n\n" +
                "\u2747\ufe0f MemberId: $circleMemberId\n\n" +
                "\u2747\ufe0f Movement activity: $movementActivity\n\n" +
                "\u2747\ufe0f Last alert: $lastRequestedAlertTime\n\ud83d\udd51 $lastAlert\n\n" +
                "\u2747\ufe0f Data sharing: $dataSharingEnabled\n\n" +
                "\u2747\ufe0f Location sharing on: $systemLocationSharingEnabled\n\n" +
                "\u2747\ufe0f Location permission on: $locationPermissionEnabled\n\n")
    }

    companion object {
        /**
         * Threshold used by isLastLocationOld, and through it by isOffline.
         */
        const val MAX_IDLE_TIME: Long = 60 * 60 * 1000  // 1h

        /**
         * Resolved once when the companion object is initialized, with a trailing space appended.
         */
        private val UNKNOWN_LOCATION: String = Resources.getString(R.string.unknown_location) + " "

        suspend fun getBy(userId: String, circleId: String): UserState? {
            return AppDatabase.getInstance().memberStateDao().getUserStateImmediately(userId, circleId)
        }
    }
}
