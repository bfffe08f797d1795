/*
 * Holds a user's identity fields and derives a map marker tag and an avatar base URL from the id.
 * The suspend helpers query DAOs of the AppDatabase singleton by this id to read circles,
 * subscriptions, configs and member or user state. Two methods build alert icons by drawing a
 * drawable over the rounded avatar that MediaManager returns. Helpers whose circle parameter
 * defaults to currentCircle need that value to be non-null when called without an argument.
 */
package net.obvolio.familytracker.app.data.database.entity

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.LiveData
import java.util.Locale
import kotlinx.coroutines.coroutineScope
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.percentOf
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.view.manager.LanguageManager
import kotlin.math.roundToInt

data class User(
    var id: String,

    var emailAddress: String? = null,
    var phoneNumber: String? = null,

    var deviceName: String? = null,
    var deviceId: String? = null,

    var fullName: String,
    var picture: String? = null,
    var gender: String? = null
) {
    /**
     * Computed once when the object is built, so assigning a new id later leaves the tag with the
     * old id.
     */
    val markerTag: String = "MARKER_OF_USER_$id"

    /**
     * Rebuilt on every read, so changes to Preferences.pictureBaseUrl show up at once; for id "42"
     * it yields the base URL followed by "users/42/".
     */
    val userBaseAvatarUrl: String
        get() = String.format(Locale.ROOT, Preferences.pictureBaseUrl + "users/%s/", id)


    suspend fun getCircles(): List<Circle> {
        return AppDatabase.getInstance().circleDao().getUserCirclesImmediately(id)
    }

    suspend fun hasFreemiumCircle(): Boolean =
        AppDatabase.getInstance().subscriptionDao().getByUserIdAndProductTypeImmediately(id, "FREEMIUM").isNotEmpty()

    suspend fun hasUnlimitedFreemiumSubscription(): Boolean =
        AppDatabase.getInstance().subscriptionDao().getByUserIdAndProductTypeAndDurationImmediately(
            id,
            "FREEMIUM",
            "UNLIMITED"
        ).isNotEmpty()

    /**
     * Ignores this user's id: every circle CircleManager returns is checked, and one active circle
     * is enough.
     */
    suspend fun hasActiveCircle(): Boolean =
        CircleManager.getAllCirclesImmediately().filter { it.isActive() }.isNotEmpty()

    suspend fun hasNoCircles(): Boolean =
        AppDatabase.getInstance().circleDao().getUserCirclesImmediately(id).isEmpty()

    // Prefers the current circle, then any premium circle, then any freemium circle.
    suspend fun chooseCirclePremiumOrFreemium(userCircles: List<Circle>): Circle? {
        val currentCircleId = Preferences.currentCircleId
        val currentCircleFromCircles = userCircles.find { it.id == currentCircleId }

        // The current circle wins only if it is freemium or premium; otherwise it gets no priority
        // and the loops below decide.
        if (currentCircleFromCircles != null) {
            if (currentCircleFromCircles.isFreemium()) {
                return currentCircleFromCircles
            }

            if (currentCircleFromCircles.isPremium()) {
                return currentCircleFromCircles
            }
        }

        // Premium circles are searched before freemium ones, and within each pass the first match
        // in list order wins; an empty list reaches the null return.
        for (circle in userCircles) {
            if (circle.isPremium()) {
                return circle
            }
        }

        for (circle in userCircles) {
            if (circle.isFreemium()) {
                return circle
            }
        }

        return null
    }

    fun getConfig(): LiveData<UserConfig> =
        AppDatabase.getInstance().userConfigDao().getByUserId(id)

    suspend fun getConfigImmediately(): UserConfig? =
        AppDatabase.getInstance().userConfigDao().getByUserIdImmediately(id)

    /**
     * If either the user config or the member config for this circle is missing, sharing counts as
     * enabled; when both exist, both flags must be true.
     */
    suspend fun isDataSharingConfigEnabled(circle: Circle): Boolean = coroutineScope {
        val userConfig =
            AppDatabase.getInstance().userConfigDao().getByUserIdImmediately(id)
                ?: return@coroutineScope true
        val memberConfig = AppDatabase.getInstance()
            .memberConfigDao().getByUserAndCircle(id, circle.id)
            ?: return@coroutineScope true

        return@coroutineScope userConfig.dataSharingEnabled && memberConfig.dataSharingEnabled
    }

    /**
     * Called without an argument, this reads currentCircle and throws a NullPointerException if it
     * is null.
     */
    suspend fun getMemberStateImmediately(circle: Circle = currentCircle!!): MemberState? =
        AppDatabase.getInstance().memberStateDao().getByUserAndCircle(id, circle.id)

    suspend fun getCircleMember(circle: Circle): CircleMember? =
        AppDatabase.getInstance().circleMemberDao().getByUserAndCircleId(id, circle.id)

    suspend fun getUserStateImmediately(circle: Circle = currentCircle!!): UserState? =
        AppDatabase.getInstance()
            .memberStateDao().getUserStateImmediately(id, circle.id)

    /**
     * The canvas is 10% larger than the avatar in each direction: a 100x100 avatar gives a 110x110
     * bitmap. The avatar is drawn at the bottom-left, at (0, 10), which leaves room for the alert
     * icon at the top-right.
     */
    suspend fun getUserAvatarWithHelpBadge(): Bitmap {
        val userAvatar = MediaManager.getRoundedUserAvatar(this)
        val iconSize =
            45.percentOf(
                userAvatar.width.toDouble()
            ).toInt()
        // The double-bang throws if the drawable cannot be resolved.
        val iconAlert = Resources.getDrawable(R.drawable.rm_alert)!!
            .toBitmap(iconSize, iconSize)

        val iconBase =
            Bitmap.createBitmap(
                (userAvatar.width * 1.1).toInt(),
                (userAvatar.height * 1.1).toInt(),
                Bitmap.Config.ARGB_8888
            )

        val canvas = Canvas(iconBase)

        canvas.drawBitmap(userAvatar, 0f, (iconBase.height - userAvatar.height).toFloat(), null)
        canvas.drawBitmap(iconAlert, (iconBase.width - iconAlert.width).toFloat(), 0f, null)

        return iconBase
    }

    /**
     * The canvas is 1.55 times the avatar size: a 100x100 avatar gives a 155x155 canvas. The
     * avatar is resized toward those dimensions and then centred using its actual resized size, so
     * any leftover margin is split evenly on both sides.
     */
    suspend fun getInAppNotificationAlertUserIcon(circle: Circle? = null): Bitmap {
        val userAvatar: Bitmap =
            MediaManager.getRoundedUserAvatar(this, circle)
        val baseWidth = userAvatar.width * 1.55f
        val baseHeight = userAvatar.height * 1.55f
        val iconBase = Bitmap.createBitmap(baseWidth.roundToInt(), baseHeight.roundToInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(iconBase)

        val iconSize = 40.percentOf(baseWidth.toDouble()).toInt()
        val alertIcon = Resources.getDrawable(R.drawable.in_app_notification_alert_icon)!!.toBitmap(iconSize, iconSize)
        val resizedUserAvatar = Bitmaps.resizeBitmap(userAvatar, baseWidth.roundToInt(), baseHeight.roundToInt())

        canvas.drawBitmap(
            resizedUserAvatar,
            (baseWidth - resizedUserAvatar.width) / 2,
            (baseHeight - resizedUserAvatar.height) / 2,
            null
        )
        // The alert icon goes at the top-right in right-to-left layouts and at the top-left
        // otherwise.
        canvas.drawBitmap(alertIcon, if (LanguageManager.isRightToLeft()) (iconBase.width - alertIcon.width).toFloat() else 0f, 0f, null)

        return iconBase
    }
}
