/*
 * Loads, uploads and deletes avatar and chat pictures for users and circles, turning remote URLs
 * into Bitmaps and falling back to bundled drawables when a picture name is missing or loading
 * throws. Avatar URLs are built by joining a base URL with the stored picture name, and
 * Bitmaps.fromUrl does the fetching. addGrayOverlayIfNeeded then grays user avatars when the
 * user's state shows location is not shared or is old. The rounded variants build on the plain
 * getters: they centre-crop the result to the rounded mask's size and place it in that mask.
 * Uploads pass bytes to PicturesApiClient and hand the returned value to UserManager or
 * CircleManager, while getChatImage may also write a resolved URL back into the stored message.
 */
package net.obvolio.familytracker.api.manager

import android.graphics.Bitmap
import android.net.Uri

import androidx.core.graphics.drawable.toBitmap

import java.security.NoSuchAlgorithmException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.PicturesApiClient
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.enums.MediaContentType
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.centerCrop
import net.obvolio.familytracker.extension.empty
import net.obvolio.familytracker.extension.grayScale
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.extension.putInMask
import net.obvolio.familytracker.extension.tosha256
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.MapManager

object PicturesManager {

    /**
     * Default size passed to Bitmaps.fromUrl by the avatar getters when the caller gives none.
     */
    const val DEFAULT_IMAGE_WIDTH = 1024
    const val DEFAULT_IMAGE_HEIGHT = 1024

    /**
     * Uploads first, then stores whatever the client returned as the avatar; the result is always
     * true, so a failure reaches the caller only as an exception from either call.
     */
    suspend fun updateUserAvatar(pictureByteArray: ByteArray): Boolean {
        val pictureUploadResult = PicturesApiClient.uploadUserPicture(pictureByteArray)
        UserManager.updateAvatar(pictureUploadResult)
        return true
    }

    /**
     * Unlike the getUserAvatar overloads, this returns null rather than the default drawable, both
     * when the user has no picture name and when loading throws.
     */
    suspend fun getOriginalUserAvatar(user: User, skipCache: Boolean = false, desiredWidth: Int = DEFAULT_IMAGE_WIDTH,
                                      desiredHeight: Int = DEFAULT_IMAGE_HEIGHT): Bitmap? {
        // Built before the check so the catch block can log it; with a null picture the template
        // gives the text "null", but that URL is never fetched.
        val pictureUrl = "${user.userBaseAvatarUrl}${user.picture}"
        return try {
            if (!user.picture.isNotNullNorEmpty()) {
                null
            } else {
                Bitmaps.fromUrl(Uri.parse(pictureUrl), desiredWidth, desiredHeight, skipCache)
            }
        } catch (e: Exception) {
            Logger.warning("Error getting picture of user from $pictureUrl", e)
            null
        }
    }

    suspend fun getUserAvatar(
        userState: UserState,
        skipCache: Boolean = false,
        desiredWidth: Int = DEFAULT_IMAGE_WIDTH,
        desiredHeight: Int = DEFAULT_IMAGE_HEIGHT
    ): Bitmap {
        // A user who cannot be found still gets the default avatar, grayed according to the given
        // state.
        val user = UserManager.getUser(userState.userId)
        if (user == null) {
            // The `!!` assumes the bundled default drawable always resolves; the same holds for
            // every drawable fallback below.
            return addGrayOverlayIfNeeded(Resources.getDrawable(R.drawable.male_default_avatar)!!.toBitmap(), userState)
        }
        val pictureUrl = "${user.userBaseAvatarUrl}${user.picture}"
        try {
            return if (!user.picture.isNotNullNorEmpty()) {
                addGrayOverlayIfNeeded(Resources.getDrawable(R.drawable.male_default_avatar)!!.toBitmap(), userState)
            } else {
                addGrayOverlayIfNeeded(Bitmaps.fromUrl(Uri.parse(pictureUrl), desiredWidth, desiredHeight, skipCache), userState)
            }
        } catch (e: Exception) {
            Logger.warning("Error getting picture of user from $pictureUrl", e)
            return addGrayOverlayIfNeeded(Resources.getDrawable(R.drawable.male_default_avatar)!!.toBitmap(), userState)
        }
    }

    /**
     * The same lookup as the other overloads, with no state, so no gray overlay is ever applied.
     */
    suspend fun getUserAvatar(user: User, skipCache: Boolean = false, desiredWidth: Int = DEFAULT_IMAGE_WIDTH,
                              desiredHeight: Int = DEFAULT_IMAGE_HEIGHT): Bitmap {
        val pictureUrl = "${user.userBaseAvatarUrl}${user.picture}"
        return try {
            if (!user.picture.isNotNullNorEmpty()) {
                Resources.getDrawable(R.drawable.male_default_avatar)!!.toBitmap()
            } else {
                Bitmaps.fromUrl(Uri.parse(pictureUrl), desiredWidth, desiredHeight, skipCache)
            }
        } catch (e: Exception) {
            Logger.warning("Error getting picture of user from $pictureUrl", e)
            Resources.getDrawable(R.drawable.male_default_avatar)!!.toBitmap()
        }
    }

    /**
     * Takes the User directly instead of looking it up by the state's user ID. The grayed default
     * image is built eagerly, even when the remote picture ends up being used.
     */
    suspend fun getUserAvatarWithOverlayIfNeeded(
        user: User,
        userState: UserState,
        skipCache: Boolean = false,
        desiredWidth: Int = DEFAULT_IMAGE_WIDTH,
        desiredHeight: Int = DEFAULT_IMAGE_HEIGHT
    ): Bitmap {
        val defaultImage = addGrayOverlayIfNeeded(Resources.getDrawable(R.drawable.male_default_avatar)!!.toBitmap(), userState)

        val pictureUrl = "${user.userBaseAvatarUrl}${user.picture}"
        return try {
            if (!user.picture.isNotNullNorEmpty()) {
                defaultImage
            } else {
                addGrayOverlayIfNeeded(Bitmaps.fromUrl(Uri.parse(pictureUrl), desiredWidth, desiredHeight, skipCache), userState)
            }
        } catch (e: Exception) {
            Logger.warning("Error getting picture of user from $pictureUrl", e)
            defaultImage
        }
    }

    /**
     * Either argument may be null; a UserState exists only when both are present, and only then is
     * the gray overlay considered. For example, a null circle and a user with a picture give the
     * plain remote bitmap, while both present give that bitmap grayed if the state calls for it.
     */
    suspend fun getUserAvatar(circle: Circle?, user: User?, skipCache: Boolean = false, desiredWidth: Int = DEFAULT_IMAGE_WIDTH,
                              desiredHeight: Int = DEFAULT_IMAGE_HEIGHT): Bitmap {
        val userState = if (circle == null || user == null) {
            null
        } else {
            user.getUserStateImmediately(circle)
        }
        val pictureUrl = "${user?.userBaseAvatarUrl}${user?.picture}"
        return try {
            // A null user gives a null picture name here, so it falls to the default drawable.
            if (!user?.picture.isNotNullNorEmpty()) {
                if (userState == null) {
                    Resources.getDrawable(R.drawable.male_default_avatar)!!.toBitmap()
                } else {
                    addGrayOverlayIfNeeded(Resources.getDrawable(R.drawable.male_default_avatar)!!.toBitmap(), userState)
                }
            } else {
                if (userState == null) {
                    Bitmaps.fromUrl(Uri.parse(pictureUrl), desiredWidth, desiredHeight, skipCache)
                } else {
                    addGrayOverlayIfNeeded(Bitmaps.fromUrl(Uri.parse(pictureUrl), desiredWidth, desiredHeight, skipCache), userState)
                }
            }
        } catch (e: Exception) {
            Logger.warning("Error getting picture of user from $pictureUrl", e)
            if (userState == null) {
                Resources.getDrawable(R.drawable.male_default_avatar)!!.toBitmap()
            } else {
                addGrayOverlayIfNeeded(Resources.getDrawable(R.drawable.male_default_avatar)!!.toBitmap(), userState)
            }
        }
    }

    /**
     * Clears the avatar by storing an empty picture name. It then redraws the current user's map
     * marker, found by its tag in MapManager.usersMarkers, so the map shows the change;
     * `currentUser!!` requires a signed-in user.
     */
    suspend fun deleteUserAvatar() {
        UserManager.updateAvatar(String.empty)
        currentUser!!.getUserStateImmediately()?.let {
            val userMarker = MapManager.usersMarkers[it.userMarkerTag]
            it.updateMarkerIcon(userMarker)
        }
    }

    /**
     * The same flow as updateUserAvatar but for a circle; the circle's name is passed back
     * unchanged, so only the picture is replaced.
     */
    suspend fun updateCircleAvatar(circle: Circle, pictureByteArray: ByteArray): Boolean {
        val pictureUploadResult = PicturesApiClient.uploadCirclePicture(circle, pictureByteArray)
        CircleManager.updateCircle(circle, circle.name, pictureUploadResult)
        return true
    }

    /**
     * Uploads an image to be attached to messages in a chat
     *
     * @param pictureByteArray the image file in bytes
     * @param circleId if included, the chat is to the circle; otherwise it's with a friend. If this is not null, it needs to be a valid circle ID
     *
     * @return the resulting image URL
     */
    suspend fun uploadChatImage(pictureByteArray: ByteArray, circleId: String? = null): String {
        return if (circleId == null) {
            PicturesApiClient.uploadUserAttachmentFile(pictureByteArray, MediaContentType.IMAGE)
        } else {
            PicturesApiClient.uploadCircleAttachmentFile(pictureByteArray, circleId, MediaContentType.IMAGE)
        }
    }

    /**
     * Runs on the main dispatcher. A null circle or empty picture name gives the group drawable,
     * and failures are logged at error level rather than as warnings.
     */
    suspend fun getCircleAvatar(circle: Circle?, skipCache: Boolean = false, desiredWidth: Int = DEFAULT_IMAGE_WIDTH,
                                desiredHeight: Int = DEFAULT_IMAGE_HEIGHT): Bitmap = withContext(Dispatchers.Main) {
        val pictureUrl = "${circle?.getPictureBaseUrl()}${circle?.picture}"
        try {
            if (!circle?.picture.isNotNullNorEmpty()) {
                Resources.getDrawable(R.drawable.mostly_female_group)!!.toBitmap()
            } else {
                Bitmaps.fromUrl(Uri.parse(pictureUrl), desiredWidth, desiredHeight, skipCache)
            }
        } catch (e: Exception) {
            Logger.error("Error getting picture of circle from $pictureUrl", e)
            Resources.getDrawable(R.drawable.mostly_female_group)!!.toBitmap()
        }
    }

    /**
     * First tries the stored imageUrl. If that throws, it rebuilds the attachment URL from the
     * user, circle and file name and loads that instead. After a successful reload, the message
     * body is rewritten as "fileName,url" and saved.
     */
    suspend fun getChatImage(message: ChatMessage, fileName: String, imageUrl: String, userId: String, circleId: String? = null,
                             skipCache: Boolean = false): Bitmap = withContext(Dispatchers.Main) {
        try {
            return@withContext Bitmaps.fromUrl(Uri.parse(imageUrl), skipCache = skipCache)
        } catch (_: Exception) {
            // carry on
        }

        // A circleId selects the circle attachment URL; otherwise the user's own attachment URL is
        // used, matching the choice made in uploadChatImage.
        val pictureUrl = if (circleId != null) {
            PicturesApiClient.getCircleAttachmentFileUrl(userId, circleId, fileName)
        } else {
            PicturesApiClient.getUserAttachmentFileUrl(userId, fileName)
        }
        val picture: Bitmap
        try {
            picture = Bitmaps.fromUrl(Uri.parse(pictureUrl), skipCache = skipCache)
        } catch (e: Exception) {
            // If the rebuilt URL also fails, a placeholder is returned and the message is not
            // rewritten.
            return@withContext Resources.getDrawable(R.drawable.image_place_holder)!!.toBitmap()
        }

        // store the resolved URL in the message
        try {
            message.body = "$fileName,$pictureUrl"
            AppDatabase.getInstance().messageDao().upsert(message)
        } catch (e: Exception) {
            // A failed save returns the placeholder even though the picture itself loaded.
            return@withContext Resources.getDrawable(R.drawable.image_place_holder)!!.toBitmap()
        }

        return@withContext picture
    }

    suspend fun deleteCircleAvatar(circle: Circle) {
        CircleManager.updateCircle(circle, circle.name, String.empty)
    }

    suspend fun getRoundedUserAvatar(user: User, circle: Circle? = null, desiredWidth: Int = DEFAULT_IMAGE_WIDTH,
                                     desiredHeight: Int = DEFAULT_IMAGE_HEIGHT): Bitmap {
        // The mask is loaded first because its dimensions set the crop size; desiredWidth and
        // desiredHeight only affect the fetch.
        val mask = Bitmaps.fromVectorDrawable(R.drawable.rounded_mask)
        // Cache is never skipped here, and with a null circle no gray overlay is applied.
        return getUserAvatar(circle, user, false, desiredWidth, desiredHeight)
            .centerCrop(mask.width, mask.height).putInMask(mask).toBitmap()
    }

    suspend fun getRoundedUserAvatar(userState: UserState, desiredWidth: Int = DEFAULT_IMAGE_WIDTH,
                                     desiredHeight: Int = DEFAULT_IMAGE_HEIGHT): Bitmap {
        val mask = Bitmaps.fromVectorDrawable(R.drawable.rounded_mask)
        // Goes through the state-based lookup, so a missing user still yields a grayed-or-plain
        // default avatar before masking.
        return getUserAvatar(userState, false, desiredWidth, desiredHeight)
            .centerCrop(mask.width, mask.height).putInMask(mask).toBitmap()
    }

    suspend fun getRoundedCircleAvatar(circle: Circle, desiredWidth: Int = DEFAULT_IMAGE_WIDTH,
                                       desiredHeight: Int = DEFAULT_IMAGE_HEIGHT): Bitmap {
        val mask = Bitmaps.fromVectorDrawable(R.drawable.rounded_mask)
        // Masks the circle picture or the group fallback drawable in the same way.
        return getCircleAvatar(circle, false, desiredWidth, desiredHeight)
            .centerCrop(mask.width, mask.height).putInMask(mask).toBitmap()
    }

    /**
     * Creates an unique identifier for a picture from its bytearray
     *
     * @return string like the following: [ISO8601 date]-[sha-256 of pictureByteArray.toString()]
     */
    @Throws(NoSuchAlgorithmException::class)
    suspend fun getFileNameFromImageByteArray(pictureByteArray: ByteArray): String? {
        // Returns null when the timeline has no date or the date cannot be formatted, so callers
        // must handle a missing name.
        val date = TimelineManager.getDate() ?: return null
        val iso8601Date = DateUtils.utcDateToISO8601(date) ?: return null
        // Joins the ISO date and the tosha256 result of the array's toString(), with a hyphen
        // between them.
        return "$iso8601Date-${pictureByteArray.toString().tosha256()}"
    }

    /**
     * Grays the icon when the state reports that location is not shared or that the last location
     * is old. If grayScale throws OutOfMemoryError, the error is logged and the original colour
     * icon is returned, so the caller always gets a bitmap.
     */
    fun addGrayOverlayIfNeeded(icon: Bitmap, userState: UserState): Bitmap {
        try {
            return if (userState.isNotSharingLocation() || userState.isLastLocationOld()) {
                icon.grayScale()
            } else {
                icon
            }
        } catch (e: OutOfMemoryError) {
            Logger.error(Exception(e))
        }
        return icon
    }

}
