/*
 * Fetches the account JSON with a GET on api/account and builds the user's config from it, using
 * the account's id as the config's user id.
 */
package net.obvolio.familytracker.api.client

import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.app.data.database.entity.UserConfig
import net.obvolio.familytracker.extension.getNonNullString

@Throws(RuntimeException::class)
internal suspend fun UserApiClient.loadUserConfig(): UserConfig {
    try {
        val response = call("api/account", httpMethod = HttpMethod.GET)
        val userJsonObject = response.asJsonObject
        val userId = userJsonObject.getNonNullString("id")
        return UserApiClient.getUserConfigurationFromResponse(userJsonObject, userId)
    } catch (exception: ApiError) {
        // Only an ApiError is wrapped here; any other exception from the call or the config parse
        // passes through unchanged.
        throw RuntimeException("Could not get user's config, cause: ", exception)
    }
}
