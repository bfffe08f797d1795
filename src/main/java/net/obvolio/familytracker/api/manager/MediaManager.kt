/*
 * Fetches, uploads and deletes user and circle pictures. It builds each URL from a base URL plus
 * the stored picture name and decodes it through Bitmaps.fromUrl. Bundled drawables stand in when
 * the name is empty or loading throws. User getters may grey the result out according to the
 * user's UserState, and the rounded variants wrap those getters and cut the image to a vector
 * mask. Chat images retry through a freshly built attachment URL and persist it back into the
 * message, while voice messages are downloaded into numbered files under a shared mutex and a
 * counter kept in Preferences.
 */
package net.obvolio.familytracker.api.manager

import android.graphics.Bitmap
import android.net.Uri
import androidx.core.graphics.drawable.toBitmap
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.PicturesApiClient
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.enums.MediaContentType
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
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
import okhttp3.OkHttpClient
import okhttp3.Request

object MediaManager {

    /**
     * Default decode bounds handed to Bitmaps.fromUrl when a caller gives no size; the rounded
     * getters later crop to the mask's size regardless.
     */
    const val DEFAULT_IMAGE_WIDTH = 1024
    const val DEFAULT_IMAGE_HEIGHT = 1024

    /**
     * Guards the read, save and increment of the voice file counter, so two concurrent downloads
     * cannot take the same number.
     */
    private val voiceFileMutex = Mutex()

    /**
     * Uploads first, then stores the file name the upload returned on the user. It returns true
     * whenever it returns, since a failure in either call propagates as an exception.
     */
    suspend fun updateUserAvatar(pictureByteArray: ByteArray): Boolean {
        val pictureFileName = PicturesApiClient.uploadUserPicture(pictureByteArray)
        UserManager.updateAvatar(pictureFileName)
        return true
    }

    /**
     * Unlike the other user getters, this returns null both when the user has no picture and when
     * loading throws, and it applies no grey overlay.
     */
    suspend fun getOriginalUserAvatar(user: User, skipCache: Boolean = false, desiredWidth: Int = DEFAULT_IMAGE_WIDTH, desiredHeight: Int = DEFAULT_IMAGE_HEIGHT): Bitmap? {
        val fullAvatarUrl = user.userBaseAvatarUrl + user.picture
        try {
            return if (user.picture.isNotNullNorEmpty()) {
                Bitmaps.fromUrl(Uri.parse(fullAvatarUrl), desiredWidth, desiredHeight, skipCache)
            } else {
                null
            }
        } catch (exception: Exception) {
            Logger.warning("Error getting picture of user from $fullAvatarUrl", exception)
        }
        return null
    }

    suspend fun getUserAvatarWithOverlayIfNeeded(user: User, userState: UserState, skipCache: Boolean = false, desiredWidth: Int = DEFAULT_IMAGE_WIDTH, desiredHeight: Int = DEFAULT_IMAGE_HEIGHT): Bitmap {
        // The default bitmap is decoded and possibly greyed up front, even when the remote picture
        // loads, so one value serves both the empty-name branch and the catch path.
        val defaultAvatar = Resources.getDrawable(R.drawable.male_default_avatar)!!.toBitmap()
        val defaultAvatarWithOverlayIfNeeded = defaultAvatar.addGrayOverlayIfNeeded(userState)

        val fullAvatarUrl = user.userBaseAvatarUrl + user.picture
        try {
            return if (user.picture.isNotNullNorEmpty()) {
                val avatarBitmap = Bitmaps.fromUrl(Uri.parse(fullAvatarUrl), desiredWidth, desiredHeight, skipCache)
                avatarBitmap.addGrayOverlayIfNeeded(userState)
            } else {
                defaultAvatarWithOverlayIfNeeded
            }
        } catch (exception: Exception) {
            Logger.warning("Error getting picture of user from $fullAvatarUrl", exception)
        }
        return defaultAvatarWithOverlayIfNeeded
    }

    suspend fun getUserAvatar(userState: UserState, skipCache: Boolean = false, desiredWidth: Int = DEFAULT_IMAGE_WIDTH, desiredHeight: Int = DEFAULT_IMAGE_HEIGHT): Bitmap {
        // Unknown user gets the default avatar
        val user = UserManager.getUser(userState.userId)
        // Every path below greys its result through addGrayOverlayIfNeeded: an unknown user, an
        // empty picture name and a failed load all fall back to the male default drawable.
        if (user == null) {
            return Resources.getDrawable(R.drawable.male_default_avatar)!!.toBitmap().addGrayOverlayIfNeeded(userState)
        }

        val fullAvatarUrl = user.userBaseAvatarUrl + user.picture
        try {
            val userAvatar: Bitmap = if (user.picture.isNotNullNorEmpty()) {
                Bitmaps.fromUrl(Uri.parse(fullAvatarUrl), desiredWidth, desiredHeight, skipCache)
            } else {
                Resources.getDrawable(R.drawable.male_default_avatar)!!.toBitmap()
            }
            val isCurrentUser = userState.userId == getCurrentUser()?.id
            if (isCurrentUser) {
                Logger.debug("Error getting picture of user from $fullAvatarUrl")
            }
            return userAvatar.addGrayOverlayIfNeeded(userState)
        } catch (exception: Exception) {
            Logger.warning("Error getting picture of user from $fullAvatarUrl", exception)
        }
        // User avatar couldn't be fetched
        return Resources.getDrawable(R.drawable.male_default_avatar)!!.toBitmap().addGrayOverlayIfNeeded(userState)
    }

    /**
     * No UserState is available here, so the result is never greyed; an empty picture name and a
     * load failure both give the default drawable.
     */
    suspend fun getUserAvatar(user: User, skipCache: Boolean = false, desiredWidth: Int = DEFAULT_IMAGE_WIDTH, desiredHeight: Int = DEFAULT_IMAGE_HEIGHT): Bitmap {
        val fullAvatarUrl = user.userBaseAvatarUrl + user.picture
        try {
            return if (user.picture.isNotNullNorEmpty()) {
                Bitmaps.fromUrl(Uri.parse(fullAvatarUrl), desiredWidth, desiredHeight, skipCache)
            } else {
                Resources.getDrawable(R.drawable.male_default_avatar)!!.toBitmap()
            }
        } catch (exception: Exception) {
            Logger.warning("Error getting picture of user from $fullAvatarUrl", exception)
        }
        return Resources.getDrawable(R.drawable.male_default_avatar)!!.toBitmap()
    }

    suspend fun getUserAvatar(circle: Circle?, user: User?, skipCache: Boolean = false, desiredWidth: Int = DEFAULT_IMAGE_WIDTH, desiredHeight: Int = DEFAULT_IMAGE_HEIGHT): Bitmap {
        // A state is looked up only when both circle and user are given; with no state the avatar
        // is returned without the grey check.
        val userState = if (circle == null || user == null) null else user.getUserStateImmediately(circle)

        // When user is null, Kotlin's nullable plus renders each missing part as the text null.
        val fullAvatarUrl = user?.userBaseAvatarUrl + user?.picture
        try {
            val userAvatar: Bitmap = if (user?.picture.isNotNullNorEmpty()) {
                Bitmaps.fromUrl(Uri.parse(fullAvatarUrl), desiredWidth, desiredHeight, skipCache)
            } else {
                Resources.getDrawable(R.drawable.male_default_avatar)!!.toBitmap()
            }
            return userState?.run { userAvatar.addGrayOverlayIfNeeded(this) } ?: userAvatar
        } catch (exception: Exception) {
            Logger.warning("Error getting picture of user from $fullAvatarUrl", exception)
        }
        // User avatar couldn't be fetched
        return Resources.getDrawable(R.drawable.male_default_avatar)!!.toBitmap().let {
            if (userState != null) it.addGrayOverlayIfNeeded(userState) else it
        }
    }

    /**
     * Clears the stored picture name by passing an empty name to UserManager, then redraws the
     * current user's map marker so the change shows. It stops early when the user has no state,
     * and the !! throws if there is no current user.
     */
    suspend fun deleteUserAvatar() {
        UserManager.updateAvatar(String.empty)
        val user = getCurrentUser()!!
        val userState = user.getUserStateImmediately() ?: return
        // Markers are keyed by the state's marker tag; a missing entry passes null to
        // updateMarkerIcon.
        val marker = MapManager.usersMarkers[userState.userMarkerTag]
        userState.updateMarkerIcon(marker)
    }

    /**
     * Follows the same order as updateUserAvatar: upload, then save the returned name on the
     * circle, keeping its current name.
     */
    suspend fun updateCircleAvatar(circle: Circle, pictureByteArray: ByteArray): Boolean {
        val pictureFileName = PicturesApiClient.uploadCirclePicture(circle, pictureByteArray)
        CircleManager.updateCircle(circle, circle.name, pictureFileName)
        return true
    }

    /**
     * A null circleId routes the upload to the user's own attachments; otherwise it goes to that
     * circle. The returned string comes straight from the client.
     */
    suspend fun uploadAttachmentFile(pictureByteArray: ByteArray, circleId: String? = null, mediaContentType: MediaContentType): String {
        return if (circleId == null) PicturesApiClient.uploadUserAttachmentFile(pictureByteArray, mediaContentType)
        else PicturesApiClient.uploadCircleAttachmentFile(pictureByteArray, circleId, mediaContentType)
    }

    /**
     * Runs on the main dispatcher. A null circle, an empty picture name or a failed load all fall
     * through to the group drawable, and failures log at error level rather than warning.
     */
    suspend fun getCircleAvatar(circle: Circle?, skipCache: Boolean = false, desiredWidth: Int = DEFAULT_IMAGE_WIDTH, desiredHeight: Int = DEFAULT_IMAGE_HEIGHT): Bitmap = withContext(Dispatchers.Main) {
        val fullAvatarUrl = circle?.getPictureBaseUrl() + circle?.picture
        try {
            if (circle?.picture.isNotNullNorEmpty()) {
                return@withContext Bitmaps.fromUrl(Uri.parse(fullAvatarUrl), desiredWidth, desiredHeight, skipCache)
            }
        } catch (exception: Exception) {
            Logger.error("Error getting picture of circle from $fullAvatarUrl", exception)
        }
        return@withContext Resources.getDrawable(R.drawable.mostly_female_group)!!.toBitmap()
    }

    /**
     * Makes up to two network attempts: first the stored imageUrl, then an attachment URL rebuilt
     * from the user, the optional circle and the file name. Either final failure yields the
     * placeholder drawable.
     */
    suspend fun getChatImage(message: ChatMessage, fileName: String, imageUrl: String, userId: String, circleId: String? = null, skipCache: Boolean = false): Bitmap = withContext(Dispatchers.Main) {
        try {
            return@withContext Bitmaps.fromUrl(Uri.parse(imageUrl), skipCache = skipCache)
        } catch (exception: Exception) {
            // Fall back to a fresh attachment URL
        }

        // A circleId selects the circle attachment path; without one, the user path is used.
        val attachmentUrl = if (circleId != null)
            PicturesApiClient.getCircleAttachmentFileUrl(userId, circleId, fileName) else
            PicturesApiClient.getUserAttachmentFileUrl(userId, fileName)
        val bitmap: Bitmap
        try {
            bitmap = Bitmaps.fromUrl(Uri.parse(attachmentUrl), skipCache = skipCache)
        } catch (exception: Exception) {
            return@withContext Resources.getDrawable(R.drawable.image_place_holder)!!.toBitmap()
        }

        try {
            // Rewrites the body as fileName,url so later loads start from the new URL. If this
            // upsert throws, the placeholder is returned even though the image itself decoded.
            message.body = "$fileName,$attachmentUrl"
            AppDatabase.getInstance().messageDao().upsert(message)
            return@withContext bitmap
        } catch (exception: Exception) {
            // Fall back to the placeholder
        }

        return@withContext Resources.getDrawable(R.drawable.image_place_holder)!!.toBitmap()
    }

    suspend fun deleteCircleAvatar(circle: Circle) {
        CircleManager.updateCircle(circle, circle.name, String.empty)
    }

    /**
     * Fetches through getUserAvatar(circle, user), always with caching allowed, then center-crops
     * to the mask's width and height before masking.
     */
    suspend fun getRoundedUserAvatar(user: User?, circle: Circle? = null, desiredWidth: Int = DEFAULT_IMAGE_WIDTH, desiredHeight: Int = DEFAULT_IMAGE_HEIGHT): Bitmap {
        val mask = Bitmaps.fromVectorDrawable(R.drawable.rounded_mask)
        val userAvatar = getUserAvatar(circle, user, false, desiredWidth, desiredHeight)
        return userAvatar
                .centerCrop(mask.width, mask.height)
                .putInMask(mask)
                .toBitmap()
    }

    /**
     * Uses the same masking as above, but the avatar comes from the UserState overload, so it is
     * greyed whenever that state calls for it.
     */
    suspend fun getRoundedUserAvatar(userState: UserState, desiredWidth: Int = DEFAULT_IMAGE_WIDTH, desiredHeight: Int = DEFAULT_IMAGE_HEIGHT): Bitmap {
        val mask = Bitmaps.fromVectorDrawable(R.drawable.rounded_mask)
        val userAvatar = getUserAvatar(userState, false, desiredWidth, desiredHeight)
        return userAvatar
                .centerCrop(mask.width, mask.height)
                .putInMask(mask)
                .toBitmap()
    }

    /**
     * Masks the result of getCircleAvatar, so a missing circle or picture still yields a rounded
     * group drawable.
     */
    suspend fun getRoundedCircleAvatar(circle: Circle?, desiredWidth: Int = DEFAULT_IMAGE_WIDTH, desiredHeight: Int = DEFAULT_IMAGE_HEIGHT): Bitmap {
        val mask = Bitmaps.fromVectorDrawable(R.drawable.rounded_mask)
        val circleAvatar = getCircleAvatar(circle, false, desiredWidth, desiredHeight)
        return circleAvatar
                .centerCrop(mask.width, mask.height)
                .putInMask(mask)
                .toBitmap()
    }

    /**
     * Joins the ISO 8601 form of the timeline's date with the tosha256 hash of the bytes' text
     * form from contentToString, for example [1, 2] for two bytes. It returns null if either date
     * step yields null, and the same bytes on the same date give the same name.
     */
    suspend fun getFileNameFromImageByteArray(pictureByteArray: ByteArray): String? {
        val dateTime = TimelineManager.getDate() ?: return null
        val date = DateUtils.utcDateToISO8601(dateTime) ?: return null
        val array = pictureByteArray.contentToString()
        val hash = array.tosha256()
        return "$date-$hash"
    }

    /**
     * Greys the bitmap when the user is not sharing location or the last location is old. If
     * making the grey copy runs out of memory, the original bitmap is returned and the error
     * logged.
     */
    private fun Bitmap.addGrayOverlayIfNeeded(userState: UserState): Bitmap {
        var icon: Bitmap
        try {
            icon = this
            val shouldBeGrey = userState.isNotSharingLocation() || userState.isLastLocationOld()
            if (shouldBeGrey) {
                icon = icon.grayScale()
            }
        } catch (error: OutOfMemoryError) {
            icon = this
            Logger.error(Exception(error))
        }
        return icon
    }


    /**
     * Prepends a 44-byte header for 16-bit mono PCM at the given sample rate, writing every
     * multi-byte field little-endian, lowest byte first.
     */
    fun convertToWav(audioBytes: ByteArray, rate: Int): ByteArray {
        // The RIFF size counts everything after its own 8-byte prefix: the remaining 36 header
        // bytes plus the audio.
        val riffChunkSize = 36 + audioBytes.size
        val dataLength = audioBytes.size
        // For rate 16000 the byte rate is 32000, written as 0x00, 0x7D, 0x00, 0x00. The audioBytes
        // are taken as already being 16-bit mono samples, since nothing here resamples or checks
        // them.
        val wavHeader = byteArrayOf(
                // RIFF chunk descriptor
                'R'.toByte(), 'I'.toByte(), 'F'.toByte(), 'F'.toByte(),
                (riffChunkSize and 0xFF).toByte(),
                (riffChunkSize shr 8 and 0xFF).toByte(),
                (riffChunkSize shr 16 and 0xFF).toByte(),
                (riffChunkSize shr 24 and 0xFF).toByte(),
                'W'.toByte(), 'A'.toByte(), 'V'.toByte(), 'E'.toByte(),

                // fmt subchunk
                'f'.toByte(), 'm'.toByte(), 't'.toByte(), ' '.toByte(),
                16, 0, 0, 0, // Subchunk size (16 for PCM)
                1, 0,        // Audio format (1 = PCM)
                1, 0,        // Number of channels (1 = mono)
                (rate and 0xFF).toByte(),
                (rate shr 8 and 0xFF).toByte(),
                (rate shr 16 and 0xFF).toByte(),
                (rate shr 24 and 0xFF).toByte(),
                (rate * 2 and 0xFF).toByte(), // Byte rate (sample rate * number of channels * bits per sample / 8)
                (rate * 2 shr 8 and 0xFF).toByte(),
                (rate * 2 shr 16 and 0xFF).toByte(),
                (rate * 2 shr 24 and 0xFF).toByte(),
                2, 0, // Block align (number of channels * bits per sample / 8)
                16, 0, // Bits per sample

                // data subchunk
                'd'.toByte(), 'a'.toByte(), 't'.toByte(), 'a'.toByte(),
                (dataLength and 0xFF).toByte(),
                (dataLength shr 8 and 0xFF).toByte(),
                (dataLength shr 16 and 0xFF).toByte(),
                (dataLength shr 24 and 0xFF).toByte()
        )

        // The output is the header followed by the samples, so its length is audioBytes.size plus
        // 44.
        val outputStream = ByteArrayOutputStream()
        outputStream.write(wavHeader)
        outputStream.write(audioBytes)

        return outputStream.toByteArray()
    }

    /**
     * Runs on the IO dispatcher with a new OkHttpClient per call, and use closes the response
     * whether saving succeeds or throws. A non-success status or a missing body throws before any
     * number is taken.
     */
    suspend fun downloadAndStoreVoiceMessage(url: String): String = withContext(Dispatchers.IO) {
        val client = OkHttpClient()
        val request = Request.Builder().url(url).build()

        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw RuntimeException("Download failed: ${response.message}")
            if (response.body == null) throw RuntimeException("Download failed: ${response.message}")
            voiceFileMutex.withLock {
                // A missing counter starts numbering at 1. The counter advances only after the
                // file is fully written, so a failed save leaves the same number for the next
                // call.
                val nextNumberId = Preferences.lastUsedVoiceFileName ?: 1L
                val fileName = String.format(Locale.US, "voiceMessage_%d.wav", nextNumberId)
                // The body is streamed to disk while the lock is held, so concurrent downloads
                // wait for each other's writes.
                saveVoiceFileToInternalStorage(response.body!!.byteStream(), fileName)
                Preferences.lastUsedVoiceFileName = nextNumberId + 1
                return@withContext fileName
            }
        }
    }

    /**
     * Writes into the app's private files directory, replacing any file of that name. The output
     * stream is closed by use, while the input stream is closed by the caller's response handling.
     */
    private fun saveVoiceFileToInternalStorage(inputStream: InputStream, fileName: String) {
        val file = File(app.filesDir, fileName)
        FileOutputStream(file).use { outputStream ->
            inputStream.copyTo(outputStream)
        }
    }
}
