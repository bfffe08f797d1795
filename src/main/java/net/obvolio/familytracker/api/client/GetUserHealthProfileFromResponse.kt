/*
 * Parses a health profile JsonObject for the given userId and stores the result with an upsert. It
 * then returns the stored UserHealthProfile. If any step fails, it logs the error and returns null
 * instead of throwing.
 */
package net.obvolio.familytracker.api.client

import com.google.gson.JsonObject
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.UserHealthProfile
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.getDouble
import net.obvolio.familytracker.extension.getInteger
import net.obvolio.familytracker.extension.getJsonArray
import net.obvolio.familytracker.extension.getString
import net.obvolio.familytracker.util.Logger

internal suspend fun userHealthProfileFromResponse(
    healthProfileJsonObject: JsonObject,
    userId: String
): UserHealthProfile? =
    try {
        val height: Int? = healthProfileJsonObject.getInteger("height")
        val weight: Double? = healthProfileJsonObject.getDouble("weight")
        // When the response has no age, the age kept in Preferences is used. If neither source has
        // one, age stays null.
        val age: Int? = healthProfileJsonObject.getInteger("age")
                ?: Preferences.userAge?.toInt()
        val bloodType: String? = healthProfileJsonObject.getString("bloodType")
        val sex: String? = healthProfileJsonObject.getString("sex")

        val allergies: MutableList<String> = arrayListOf()
        val chronicDiseases: MutableList<String> = arrayListOf()
        // A missing array leaves its list empty. A non-string element makes asString throw, which
        // the catch below turns into a null result.
        healthProfileJsonObject.getJsonArray("allergies")?.forEach { element ->
            allergies.add(element.asString)
        }
        healthProfileJsonObject.getJsonArray("chronicDiseases")?.forEach { element ->
            chronicDiseases.add(element.asString)
        }
        
        val healthProfile =
            UserHealthProfile(userId, userId, height, weight, age, sex, bloodType, allergies, chronicDiseases)

        // The upsert happens before the return, so a profile is only returned once it has been
        // stored.
        AppDatabase.getInstance().userHealthProfileDao().upsert(healthProfile)

        healthProfile
    } catch (exception: Exception) {
        Logger.error(exception)
        null
    }
