/*
 * Represents one in-app notification row for a circle event: event type, seen flag, user and
 * circle ids, a free-form payload map and a timestamp. Display values are computed on each access
 * rather than stored. These are the details text, icon bitmap, colors and location name, built
 * from the event type, the payload and the current dark-mode state. The related user, circle and
 * place are fetched by id through suspend calls on the managers. iconBitmap and getLocationName
 * instead take already-fetched objects, so callers can fetch them once and pass them in.
 */
package net.obvolio.familytracker.app.data.database.entity

import android.graphics.Bitmap
import androidx.core.graphics.drawable.toBitmap
import com.google.android.gms.maps.model.LatLng
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.enums.InAppNotificationType
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.getLocationAddress
import net.obvolio.familytracker.extension.localizeNumberFromEnglishToArabic
import net.obvolio.familytracker.extension.toLatLng
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.view.manager.DarkModeManager
import net.obvolio.familytracker.view.model.InAppNotificationItem

data class InAppNotification(
    var eventType: InAppNotificationType,
    var isSeen: Boolean,
    var userId: String,
    var circleId: String,
    var payload: Map<String, Any>,
    override var time: Long
) : InAppNotificationItem(time) {
    /**
     * Not derived from the payload, so it stays null until something assigns it.
     */
    var title: String? = null

    val details: String
        get() {
            // Gives the time in the preferred clock system with digits localized, then the
            // relative span in parentheses. If TimelineManager has no date, the elvis `return ""`
            // exits the getter and yields an empty string.
            return "${DateUtils.formatToPreferredTimeSystem(time).localizeNumberFromEnglishToArabic()} " +
                    "(${DateUtils.getRelativeTimeSpanString(time, TimelineManager.getDate()?.time
                        ?: return "")})"
        }

    suspend fun user(): User? = UserManager.getUser(userId)

    suspend fun circle(): Circle? = CircleManager.getCircle(circleId)

    /**
     * Read straight from the payload map; a missing key gives null.
     */
    val placeId: String?
        get() = payload["placeId"] as String?

    suspend fun place(): Place? = placeId?.let { PlacesManager.getPlaceImmediately(it) }

    /**
     * The safe cast makes a missing or non-string entry under KEY_LOCATION yield null instead of
     * throwing; the string is then parsed by toLatLng.
     */
    val location: LatLng?
        get() = (payload[KEY_LOCATION] as? String)?.toLatLng()

    val roleChangedUserId: String?
        get() = payload["updatedUserId"] as String?

    suspend fun iconBitmap(user: User?, circle: Circle?, place: Place?): Bitmap? =
        when (eventType) {
            // This when has no else branch, so every enum constant must appear here, and a new
            // InAppNotificationType will not compile until it gets a case.
            InAppNotificationType.PLACE_ENTER, InAppNotificationType.PLACE_EXIT,
            InAppNotificationType.CHECK_IN -> MediaManager.getRoundedUserAvatar(
                user,
                circle
            )
            InAppNotificationType.PLACE_ADDED -> {
                // Uses the place's icon tinted white in dark mode or black otherwise, and the
                // stationary-location drawable when the place or its icon code is null. If the
                // tinted drawable cannot be loaded, the matching untinted vector is used.
                if (DarkModeManager.isDarkMode()) {
                    Resources.getDrawableWithTint(
                        place?.iconCode?.historyResource ?: R.drawable.history_stationary_location,
                        R.color.white
                    )?.toBitmap()
                        ?: Bitmaps.fromVectorDrawable(R.drawable.history_stationary_location_dark_mode)
                } else {
                    Resources.getDrawableWithTint(
                        place?.iconCode?.historyResource ?: R.drawable.history_stationary_location,
                        R.color.black
                    )?.toBitmap() ?: Bitmaps.fromVectorDrawable(R.drawable.history_stationary_location)
                }
            }
            InAppNotificationType.PLACE_DELETED ->
                if (DarkModeManager.isDarkMode())
                    Bitmaps.fromVectorDrawable(R.drawable.history_stationary_location_dark_mode)
                else
                    Bitmaps.fromVectorDrawable(R.drawable.history_stationary_location)

            InAppNotificationType.CIRCLE_MEMBER_JOINED, InAppNotificationType.CIRCLE_MEMBER_DELETED,
            InAppNotificationType.ROLE_CHANGED -> MediaManager.getRoundedUserAvatar(user, circle)
            InAppNotificationType.HIGH_SPEED_LIMIT -> MediaManager.getRoundedUserAvatar(user, circle)
            InAppNotificationType.CIRCLE_ALERT_BROADCAST -> MediaManager.getRoundedUserAvatar(
                user,
                circle
            )
            // These two subscription types show the circle's avatar rather than a member's.
            InAppNotificationType.CIRCLE_IS_PREMIUM,
            InAppNotificationType.SUBSCRIPTION_WILL_EXPIRE -> MediaManager.getRoundedCircleAvatar(
                circle
            )
            InAppNotificationType.LOCATION_SHARING -> MediaManager.getRoundedUserAvatar(user, circle)
            InAppNotificationType.DATA_SHARING -> MediaManager.getRoundedUserAvatar(user, circle)
            InAppNotificationType.LOW_BATTERY -> MediaManager.getRoundedUserAvatar(user, circle)
        }

    /**
     * Only alert broadcasts get a coloured background; every other row is transparent.
     */
    val background: Int
        get() = if (eventType == InAppNotificationType.CIRCLE_ALERT_BROADCAST)
            Resources.getColor(R.color.in_app_alert_notification_bg)
        else Resources.getColor(R.color.transparent)

    /**
     * Alert text stays white in both modes to stand out on its background; other rows follow dark
     * mode.
     */
    val textColor: Int
        get() = if (eventType == InAppNotificationType.CIRCLE_ALERT_BROADCAST)
            Resources.getColor(R.color.white)
        else if (DarkModeManager.isDarkMode())
            Resources.getColor(R.color.white)
        else Resources.getColor(R.color.black)

    /**
     * Returns false for the five types listed and true for every other type.
     */
    fun shouldHaveUser(): Boolean {
        return when (eventType) {
            InAppNotificationType.PLACE_ADDED, InAppNotificationType.PLACE_DELETED, InAppNotificationType.ROLE_CHANGED
            , InAppNotificationType.CIRCLE_IS_PREMIUM, InAppNotificationType.SUBSCRIPTION_WILL_EXPIRE -> {
                false
            }
            else -> true
        }
    }

    /**
     * True only for the four place-related types, and for those only when the payload carries a
     * placeId or a location.
     */
    fun shouldHavePlace(): Boolean {
        return when (eventType) {
            InAppNotificationType.PLACE_ENTER, InAppNotificationType.PLACE_EXIT, InAppNotificationType.CHECK_IN,
            InAppNotificationType.PLACE_ADDED -> placeId != null || location != null
            else -> false
        }
    }

    /**
     * These flags mark every instance as an event row, never a header or sub-button; viewType is
     * always TYPE_EVENT.
     */
    override val isSubButton: Boolean
        get() = false
    override val isHeader: Boolean
        get() = false
    override val isEvent: Boolean
        get() = true
    override fun getViewType(): Int = TYPE_EVENT

    // Uses the given place's name, otherwise the area name of the stored place's or location's coordinates
    suspend fun getLocationName(place: Place? = null, canReturnUnknownLocation: Boolean = true): String? {
        // For types without a place, the place argument is ignored and only the payload location
        // is geocoded.
        return if (!shouldHavePlace()) {
            location?.getLocationAddress()?.mainAreaName ?: run {
                if (canReturnUnknownLocation) Resources.getString(R.string.unknown_location) else null
            }
        } else {
            // let is called without a safe call, so this block runs even when place or its name is
            // null. The fallbacks are then tried in order: the stored place fetched by id, its
            // coordinates' area name, the payload location's area name, and finally the
            // unknown-location string or null.
            place?.name.let {
                it ?: this.place()?.coordinates?.getLocationAddress()?.mainAreaName
                ?: location?.getLocationAddress()?.mainAreaName
                ?: run {
                    if (canReturnUnknownLocation) Resources.getString(R.string.unknown_location) else null
                }
            }
        }
    }

    /**
     * False for place added/deleted and the two subscription types; true for all others.
     */
    fun isIconExpandable(): Boolean {
        return when (eventType) {
            InAppNotificationType.PLACE_ADDED, InAppNotificationType.PLACE_DELETED -> {
                false
            }
            InAppNotificationType.CIRCLE_IS_PREMIUM
                , InAppNotificationType.SUBSCRIPTION_WILL_EXPIRE  -> false
            else -> true
        }
    }

    companion object {
        /**
         * Payload key read by the location getter.
         */
        const val KEY_LOCATION = "latlng"

        const val TITLE_NAME_MAX_CHARS = 12
    }
}
