/*
 * Sends a feature request to the support-email endpoint as a multipart POST. It uses a fixed
 * lowercase subject and appends the default support email text to the description.
 */
package net.obvolio.familytracker.api.client

import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.service.ShareManager
import java.util.Locale

@Throws(ApiError::class)
internal suspend fun requestNewFeatureRequest(email: String?, description: String) {
    val data: MutableMap<String, Any> = HashMap()
    // If the caller gives no email, a fixed fallback address is sent instead, so the email field
    // is never missing.
    if (email != null) {
        data["email"] = email
    } else {
        data["email"] = "feature.suggestion@support.example"
    }
    data["subject"] = "REQUEST_NEW_FEATURE".lowercase(Locale.ROOT)
    data["description"] = "\n\n$description" + ShareManager.getDefaultSupportEmailText()
    UserApiClient.call(
        api = "api/support-email",
        requestBody = data,
        httpMethod = HttpMethod.POST,
        isMultipartFormData = true
    ).asJsonObject
}
