/*
 * Uploads user and circle pictures and attachment files in two steps. First it POSTs an operation
 * name and identifiers to the backend's signed-URL endpoint and reads back a URL. Then it PUTs the
 * raw bytes straight to that URL. Each public upload method derives a file name from the bytes
 * through MediaManager, requests the matching URL with that name, uploads, and returns the name
 * for the caller to store. The get methods only ask the same endpoint for a URL to an existing
 * file. Work runs on Dispatchers.IO, with breadcrumbs logged to CrashlyticsManager, and failures
 * are rethrown wrapped in RuntimeException.
 */
package net.obvolio.familytracker.api.client

import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.MediaContentType
import net.obvolio.familytracker.extension.getNonNullString
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

object PicturesApiClient : ApiClient() {

    //
    // private const
    //

    private const val REQUEST_UPLOAD_URL_API = "extensions/signed-urls"

    /**
     * Keys of the POST body; only KEY_URL is read back, from the JSON response.
     */
    private const val KEY_OPERATION = "operation"
    private const val KEY_USER_ID = "userId"
    private const val KEY_CIRCLE_ID = "circleId"
    private const val KEY_FILE_NAME = "fileName"
    private const val KEY_URL = "url"

    /**
     * Values sent under KEY_OPERATION: the put operations are used before an upload, the get
     * operations to look up a URL for a file already stored.
     */
    private const val PUT_USER_PROFILE_PICTURE = "putUserProfilePicture"
    private const val PUT_USER_ATTACHMENT_FILE = "putUserAttachmentFile"
    private const val GET_USER_ATTACHMENT_FILE = "getUserAttachmentFile"
    private const val PUT_CIRCLE_PROFILE_PICTURE = "putCircleProfilePicture"
    private const val PUT_CIRCLE_ATTACHMENT_FILE = "putCircleAttachmentFile"
    private const val GET_CIRCLE_ATTACHMENT_FILE = "getCircleAttachmentFile"

    //
    // methods
    //

    private suspend fun requestUserUploadUrl(fileName: String): String {
        // The same pattern is used by all six URL requests: a POST through the inherited call, its
        // result read as a JSON object and the string under KEY_URL returned.
        return withContext(Dispatchers.IO) {
            try {
                call(
                    api = REQUEST_UPLOAD_URL_API,
                    requestBody = hashMapOf<String, String>().apply {
                        this[KEY_OPERATION] = PUT_USER_PROFILE_PICTURE
                        this[KEY_FILE_NAME] = fileName
                    },
                    httpMethod = HttpMethod.POST
                ).asJsonObject.getNonNullString(KEY_URL)
            } catch (e: ApiError) {
                throw RuntimeException("Could not get the user's picture url to upload to, cause: ", e)
            }
        }
    }

    /**
     * The order is fixed: the file name must exist before the URL request, because the request
     * carries it, and the bytes are sent only after a URL comes back. The returned name is the one
     * sent to the server.
     */
    suspend fun uploadUserPicture(pictureByteArray: ByteArray): String =
        withContext(Dispatchers.IO) {
            try {
                // The current user is used only for the log line; when it is null the message
                // reads "user id:null" and the upload still proceeds.
                val currentUser: User? = getCurrentUser()
                CrashlyticsManager.log("Upload user picture started, user id:" + currentUser?.id)
                // A null name aborts before any network call; the outer catch then wraps it, so
                // the caller sees "Could not upload user's picture" with this as its cause.
                val fileName: String = MediaManager.getFileNameFromImageByteArray(
                    pictureByteArray
                )
                    ?: throw RuntimeException("file's name is null")

                CrashlyticsManager.log("request user upload url started")
                val url: String = requestUserUploadUrl(fileName)
                CrashlyticsManager.log("request user upload url is successful")

                // Profile pictures are always sent with the IMAGE content type, whatever bytes are
                // passed.
                uploadMediaFile(url, pictureByteArray, MediaContentType.IMAGE)

                CrashlyticsManager.log("Upload user picture is successful")
                fileName
            } catch (e: Exception) {
                // Every exception, including the RuntimeException thrown by requestUserUploadUrl,
                // is wrapped again, so an API failure arrives two causes deep.
                throw RuntimeException("Could not upload user's picture", e)
            }
        }

    private suspend fun requestCircleUploadUrl(circle: Circle, fileName: String): String {
        return withContext(Dispatchers.IO) {
            try {
                call(
                    api = REQUEST_UPLOAD_URL_API,
                    requestBody = hashMapOf<String, String>().apply {
                        this[KEY_OPERATION] = PUT_CIRCLE_PROFILE_PICTURE
                        // The circle id scopes the returned URL to this circle, alongside the file
                        // name.
                        this[KEY_CIRCLE_ID] = circle.id
                        this[KEY_FILE_NAME] = fileName
                    },
                    httpMethod = HttpMethod.POST
                ).asJsonObject.getNonNullString(KEY_URL)
            } catch (e: ApiError) {
                throw RuntimeException("Could not get the circle's picture url to upload to, cause: ", e)
            }
        }
    }

    /**
     * Follows the same name, URL and PUT sequence as uploadUserPicture, but asks for a circle
     * profile picture URL; the circle's id and name appear only in the request and in log or error
     * text.
     */
    suspend fun uploadCirclePicture(circle: Circle, pictureByteArray: ByteArray): String =
        withContext(Dispatchers.IO) {
            try {
                val currentUser: User? = getCurrentUser()
                CrashlyticsManager.log("Upload circle picture started, user id:" + currentUser?.id + " circle id:" + circle.id)

                val fileName = MediaManager.getFileNameFromImageByteArray(
                    pictureByteArray
                )
                    ?: throw RuntimeException("current time is null")

                CrashlyticsManager.log("request circle upload url started")
                val url: String = requestCircleUploadUrl(circle, fileName)
                CrashlyticsManager.log("request circle upload url is successful")

                uploadMediaFile(url, pictureByteArray, MediaContentType.IMAGE)

                CrashlyticsManager.log("Upload circle picture is successful")
                fileName
            } catch (e: Exception) {
                // The circle's name is included so a failure can be told apart per circle in the
                // error chain.
                throw RuntimeException("Error when uploading circle " + circle.name + "'s picture.", e)
            }
        }

    private suspend fun requestUserAttachmentFileUploadUrl(fileName: String): String {
        return withContext(Dispatchers.IO) {
            try {
                call(
                    api = REQUEST_UPLOAD_URL_API,
                    requestBody = hashMapOf<String, String>().apply {
                        this[KEY_OPERATION] = PUT_USER_ATTACHMENT_FILE
                        this[KEY_FILE_NAME] = fileName
                    },
                    httpMethod = HttpMethod.POST
                ).asJsonObject.getNonNullString(KEY_URL)
            } catch (e: ApiError) {
                throw RuntimeException("Could not get the file url to upload to, cause: ", e)
            }
        }
    }

    /**
     * Unlike the picture uploads, the caller's content type is passed through to the PUT header,
     * so non-image attachments get their own type. The file name is still derived by MediaManager
     * from the bytes.
     */
    suspend fun uploadUserAttachmentFile(pictureByteArray: ByteArray, mediaContentType: MediaContentType): String =
        withContext(Dispatchers.IO) {
            try {
                val currentUser: User? = getCurrentUser()
                CrashlyticsManager.log("Upload file started, user id:" + currentUser?.id)

                val fileName = MediaManager.getFileNameFromImageByteArray(
                    pictureByteArray
                )
                    ?: throw RuntimeException("current time is null")

                CrashlyticsManager.log("request file upload url started")
                val url: String = requestUserAttachmentFileUploadUrl(fileName)
                CrashlyticsManager.log("request file upload url is successful")

                uploadMediaFile(url, pictureByteArray, mediaContentType)

                CrashlyticsManager.log("Upload file picture is successful")
                fileName
            } catch (e: Exception) {
                throw RuntimeException("Error when uploading file.", e)
            }
        }

    /**
     * Uploads nothing: it returns a URL for a file already stored under the given user id and
     * name. The user id comes from the caller, not from getCurrentUser, so it can differ from the
     * signed-in user.
     */
    suspend fun getUserAttachmentFileUrl(userId: String, fileName: String): String {
        return withContext(Dispatchers.IO) {
            try {
                call(
                    api = REQUEST_UPLOAD_URL_API,
                    requestBody = hashMapOf<String, String>().apply {
                        this[KEY_OPERATION] = GET_USER_ATTACHMENT_FILE
                        this[KEY_USER_ID] = userId
                        this[KEY_FILE_NAME] = fileName
                    },
                    httpMethod = HttpMethod.POST
                ).asJsonObject.getNonNullString(KEY_URL)
            } catch (e: ApiError) {
                throw RuntimeException("Could not get the file url to upload to, cause: ", e)
            }
        }
    }

    private suspend fun requestCircleAttachmentFileUploadUrl(circleId: String, fileName: String): String {
        return withContext(Dispatchers.IO) {
            try {
                call(
                    api = REQUEST_UPLOAD_URL_API,
                    requestBody = hashMapOf<String, String>().apply {
                        // Key order is irrelevant, since the body is a HashMap; the server
                        // receives the same three fields either way.
                        this[KEY_OPERATION] = PUT_CIRCLE_ATTACHMENT_FILE
                        this[KEY_FILE_NAME] = fileName
                        this[KEY_CIRCLE_ID] = circleId
                    },
                    httpMethod = HttpMethod.POST
                ).asJsonObject.getNonNullString(KEY_URL)
            } catch (e: ApiError) {
                throw RuntimeException("Could not get the file url to upload to, cause: ", e)
            }
        }
    }

    /**
     * Same flow as uploadUserAttachmentFile, except the URL request also carries circleId. The
     * uploader's id is logged, but the circle id is not.
     */
    suspend fun uploadCircleAttachmentFile(pictureByteArray: ByteArray, circleId: String, mediaContentType: MediaContentType): String =
        withContext(Dispatchers.IO) {
            try {
                val currentUser: User? = getCurrentUser()
                CrashlyticsManager.log("Upload file started, user id:" + currentUser?.id)

                val fileName = MediaManager.getFileNameFromImageByteArray(
                    pictureByteArray
                )
                    ?: throw RuntimeException("current time is null")

                CrashlyticsManager.log("request file upload url started")
                val url: String = requestCircleAttachmentFileUploadUrl(circleId, fileName)
                CrashlyticsManager.log("request file upload url is successful")

                uploadMediaFile(url, pictureByteArray, mediaContentType)

                CrashlyticsManager.log("Upload file picture is successful")
                fileName
            } catch (e: Exception) {
                throw RuntimeException("Error when uploading file.", e)
            }
        }

    /**
     * All three identifiers go into the body, so looking up a circle attachment needs the owning
     * user id, the circle id and the file name together.
     */
    suspend fun getCircleAttachmentFileUrl(userId: String, circleId: String, fileName: String): String {
        return withContext(Dispatchers.IO) {
            try {
                call(
                    api = REQUEST_UPLOAD_URL_API,
                    requestBody = hashMapOf<String, String>().apply {
                        this[KEY_OPERATION] = GET_CIRCLE_ATTACHMENT_FILE
                        this[KEY_USER_ID] = userId
                        this[KEY_CIRCLE_ID] = circleId
                        this[KEY_FILE_NAME] = fileName
                    },
                    httpMethod = HttpMethod.POST
                ).asJsonObject.getNonNullString(KEY_URL)
            } catch (e: ApiError) {
                throw RuntimeException("Could not get the file url to upload to, cause: ", e)
            }
        }
    }

    /**
     * The bytes go straight to the URL returned by the endpoint through HttpURLConnection, not
     * through call. Its failure is reported by this method's own check of the response code below.
     */
    private suspend fun uploadMediaFile(url: String, mediaFileByteArray: ByteArray, mediaContentType: MediaContentType) {
        withContext(Dispatchers.IO) {
            CrashlyticsManager.log("Upload picture to S3 started")
            with(URL(url).openConnection() as HttpURLConnection) {
                // Output must be enabled before outputStream is requested, or the connection
                // cannot send a request body.
                doOutput = true
                requestMethod = "PUT"
                setRequestProperty("content-type", mediaContentType.getContentTypeName())

                // Writing and then closing the stream completes the body. Reading responseCode
                // afterwards is what makes the connection read the server's reply.
                val wr = DataOutputStream(outputStream)
                wr.write(mediaFileByteArray)
                wr.close()

                val responseCode = this.responseCode
                Logger.debug("HTTP response code: $responseCode")
                // Only 200 counts as success. A server answering 201 or 204 would still raise this
                // exception even though it accepted the upload.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    // The message carries the full URL and the server's status message. It is
                    // reported to Crashlytics and the local log before being thrown to the upload
                    // method, which wraps it again.
                    val exception = RuntimeException("Error when upload picture error message: $responseMessage , url = $url")
                    CrashlyticsManager.logException(exception)
                    Logger.error(
                        exception
                    )
                    throw exception
                }
            }
        }
    }
}
