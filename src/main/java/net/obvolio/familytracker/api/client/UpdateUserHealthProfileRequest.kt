/*
 * Sends a user's health profile to the account endpoint as a PATCH and builds a UserHealthProfile
 * from the reply. Only fields that have values go into a nested healthProfile map, which is passed
 * through DataParser into the request body; the reply's healthProfile object and id are then
 * handed to UserApiClient's parser.
 */
package net.obvolio.familytracker.api.client

import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.app.data.database.entity.UserHealthProfile
import net.obvolio.familytracker.extension.getNonNullJsonObject
import net.obvolio.familytracker.extension.getNonNullString
import net.obvolio.familytracker.util.DataParser

internal suspend fun updateUserHealthProfileRequest(userHealthProfile: UserHealthProfile): UserHealthProfile? {
    val urlParameters = HashMap<String, Any>()

    val healthProfileParameters = HashMap<String, Any>()

    // A null field is never put into the map, so the request carries only the fields that are set.
    userHealthProfile.run {
        height?.run { healthProfileParameters["height"] = this }

        weight?.run { healthProfileParameters["weight"] = this }

        age?.run { healthProfileParameters["age"] = this }

        bloodType?.run { healthProfileParameters["bloodType"] = this }

        sex?.run { healthProfileParameters["sex"] = this }

        // Empty lists are left out of the request
        allergies?.let {
            if (it.isNotEmpty()) {
                healthProfileParameters["allergies"] = it
            }
        }

        chronicDiseases?.let {
            if (it.isNotEmpty()) {
                healthProfileParameters["chronicDiseases"] = it
            }
        }
    }

    // The field map sits under the single healthProfile key of the request body.
    urlParameters["healthProfile"] = DataParser.fromMapToObject(healthProfileParameters)

    return UserApiClient.call(
        "api/account",
        requestBody = urlParameters,
        httpMethod = HttpMethod.PATCH
    ).asJsonObject.run {
        // The reply is read as a JSON object, and its healthProfile object and top-level id, both
        // taken with the non-null getters, go to the parser together.
        UserApiClient.getUserHealthProfileFromResponse(getNonNullJsonObject("healthProfile"), getNonNullString("id"))
    }
}
