/*
 * Turns a user JsonObject from an API response into a User. The id and name fields are required,
 * and picture and gender are optional. When saveLocally is true it stores those four fields and
 * returns the row read back from the database. Otherwise it builds a User from the parsed fields
 * alone.
 */
package net.obvolio.familytracker.api.client

import com.google.gson.JsonObject
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.extension.getNonNullString
import net.obvolio.familytracker.extension.getString

@Throws(RuntimeException::class)
internal suspend fun userFromResponse(userJsonObject: JsonObject, saveLocally: Boolean = false): User {
    try {
        val userId: String = userJsonObject.getNonNullString("id")
        val userName: String = userJsonObject.getNonNullString("name")
        val userPicture: String? = userJsonObject.getString("picture")
        val gender: String? = userJsonObject.getString("gender")
        
        if (saveLocally) {
            AppDatabase.getInstance().userDao().insertMiniUser(userId, userName, userPicture, gender)
            // The result is the stored row, so it can carry columns beyond the four just written.
            // If no row comes back, a NullPointerException is thrown.
            return AppDatabase.getInstance().userDao().get(userId)
                ?: throw NullPointerException("User with the id: $userId was not found in the database")
        } else {
        
            // Construct a User object with the gathered data
            return User(
                id = userId,
                fullName = userName,
                picture = userPicture,
                gender = gender,
            )
        }
    } catch (exception: Exception) {
        // Every failure, whether a missing required field or a missing database row, reaches the
        // caller as a RuntimeException.
        throw RuntimeException("Could not parse foreign user's JsonObject, cause: $exception", exception)
    }
}
