/*
 * Wraps the circle REST endpoints in suspend functions that run on the IO dispatcher, build path
 * parameters and JSON bodies, and pass each response object to getCircleFromResponse. That
 * function parses the object into a Circle and, by default, upserts it into the local database.
 * Every ApiError from call is rethrown as a RuntimeException, so callers handle one exception
 * type. updateCircle also replaces the shared currentCircle when it edits that circle.
 * deleteCircle removes the local row only after the server call returns.
 */
package net.obvolio.familytracker.api.client

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.extension.getNonNullString
import net.obvolio.familytracker.extension.getString
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

object CircleApiClient : ApiClient() {
    private const val POST_API = "api/circles"
    /**
     * The {id} placeholder in these templates matches KEY_CIRCLE_ID, which is the key each method
     * puts into pathParameters.
     */
    private const val DELETE_API = "api/circles/{id}"
    private const val UPDATE_API = "api/circles/{id}"
    private const val GET_API = "api/circles/{id}"

    /**
     * The same "id" key is used both as the path-parameter name and as the field read from
     * response JSON.
     */
    private const val KEY_CIRCLE_ID = "id"
    private const val KEY_CIRCLE_NAME = "name"
    private const val KEY_CIRCLE_PICTURE = "picture"
    private const val KEY_CREATION_DATE = "creationDate"

    suspend fun getCircle(circleId: String): Circle {
        return withContext(Dispatchers.IO) {
            try {
                val params = mutableMapOf<String, Any?>()
                params[KEY_CIRCLE_ID] = circleId
                CrashlyticsManager.log("Get circle started, circle id:$circleId")
                // The response is parsed with saveLocally left at true, so a plain fetch also
                // caches the circle locally.
                val response = call(GET_API, pathParameters = params, httpMethod = HttpMethod.GET).asJsonObject
                val circle = getCircleFromResponse(response)
                CrashlyticsManager.log("Get circle successful")
                circle
            } catch (error: ApiError) {
                throw RuntimeException("Error getting circle, cause: ", error)
            }
        }
    }

    suspend fun createCircle(name: String, pictureUrl: String? = null): Circle {
        return withContext(Dispatchers.IO) {
            try {
                val body = mutableMapOf<String, Any?>()
                body[KEY_CIRCLE_NAME] = name
                // A null or empty pictureUrl leaves the picture field out of the request body
                // entirely.
                if (pictureUrl.isNotNullNorEmpty()) {
                    body[KEY_CIRCLE_PICTURE] = pictureUrl
                }
                CrashlyticsManager.log("Create circle started, user id:${currentUser?.id}, circle name:$name")
                val response =
                    call(POST_API, requestBody = body, httpMethod = HttpMethod.POST).asJsonObject
                val circle = getCircleFromResponse(response)

                CrashlyticsManager.log("Create circle is successful, circle id:${circle.id}")
                circle
            } catch (error: ApiError) {
                throw RuntimeException("Error creating circle, cause: ", error)
            }
        }
    }

    suspend fun updateCircle(
        circle: Circle,
        newName: String? = null,
        newPictureUrl: String? = null
    ): Circle {
        return withContext(Dispatchers.IO) {
            try {
                // don't update if nothing has changed
                if (newName.isNullOrEmpty() && newPictureUrl == null || (newName == circle.name && newPictureUrl == circle.picture)) {
                    return@withContext circle
                }

                val params = mutableMapOf<String, Any?>()
                params[KEY_CIRCLE_ID] = circle.id
                val body = mutableMapOf<String, Any?>()
                if (!newName.isNullOrEmpty()) {
                    body[KEY_CIRCLE_NAME] = newName
                }
                // The picture argument has three states: null leaves the picture untouched, ""
                // sends JSON null to clear it, and any other string replaces it.
                if (newPictureUrl.isNotNullNorEmpty()) {
                    body[KEY_CIRCLE_PICTURE] = newPictureUrl
                } else if (newPictureUrl != null) {
                    body[KEY_CIRCLE_PICTURE] = JsonNull.INSTANCE
                }
                CrashlyticsManager.log("Update circle started, user id:${currentUser?.id}, circle id:${circle.id}")
                val response =
                    call(UPDATE_API, requestBody = body, pathParameters = params, httpMethod = HttpMethod.PATCH).asJsonObject
                val updatedCircle = getCircleFromResponse(response)

                // This assumes currentCircle is set. If it is null, a NullPointerException is
                // thrown, and the ApiError catch below does not wrap it.
                if (updatedCircle.id == currentCircle!!.id) {
                    currentCircle = updatedCircle
                }
                CrashlyticsManager.log("Update circle is successful")
                updatedCircle
            } catch (error: ApiError) {
                throw RuntimeException("Error updating circle, cause: ", error)
            }
        }
    }

    /**
     * Success returns true; failure never returns false and is reported only through the thrown
     * exception.
     */
    suspend fun deleteCircle(circle: Circle): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val params = mutableMapOf<String, Any?>()
                params[KEY_CIRCLE_ID] = circle.id
                CrashlyticsManager.log("Delete circle started, user id:${currentUser?.id}, circle id:${circle.id}")
                call(DELETE_API, httpMethod = HttpMethod.DELETE, pathParameters = params)
                // The local delete runs only after the server call succeeds. If call throws, the
                // cached row is kept.
                val circleRowsDeleted = AppDatabase.getInstance().circleDao().delete(circle)
                // A local delete that removes zero rows is only logged, and the method still
                // reports success.
                if (circleRowsDeleted <= 0) {
                    Logger.debug("Couldn't delete circle ${circle.id} from database.")
                }
                CrashlyticsManager.log("Delete circle is successful")
                true
            } catch (error: ApiError) {
                throw RuntimeException("Error deleting circle, cause: ", error)
            }
        }
    }

    suspend fun getCircleFromResponse(
        circleJsonObject: JsonObject,
        saveLocally: Boolean = true
    ): Circle = withContext(Dispatchers.IO) {
        try {
            val circleId = circleJsonObject.getNonNullString(KEY_CIRCLE_ID)
            val circleName = circleJsonObject.getNonNullString(KEY_CIRCLE_NAME)
            val picture = circleJsonObject.getString(KEY_CIRCLE_PICTURE)
            val creationDateString = circleJsonObject.getString(KEY_CREATION_DATE)
            // creationDate is optional; a missing or null field yields a Circle with a null date.
            val creationDate = if (creationDateString != null) {
                DateUtils.iso8601ToLocalDate(creationDateString)
            } else {
                null
            }
            val circle = Circle(circleId, circleName, picture, creationDate)
            // Passing saveLocally = false lets a caller parse a circle without writing it to the
            // database.
            if (saveLocally) {
                AppDatabase.getInstance().circleDao().upsert(circle)
            }
            circle
        } catch (e: Exception) {
            throw RuntimeException("Could not parse circle from JsonObject, cause: ", e)
        }
    }
}
