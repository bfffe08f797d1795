/*
 * Sends a support message to the same support-email endpoint with a multipart POST. It carries the
 * caller's email, subject and description, with the default support text appended, plus any
 * attached image URIs.
 */
package net.obvolio.familytracker.api.client

import android.net.Uri
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.service.ShareManager
import net.obvolio.familytracker.util.Logger

/**
 * Errors reach the caller as ApiError.
 */
@Throws(ApiError::class)
internal suspend fun sendSupportEmailRequest(email: String, subject: String, description: String, images: List<Uri>) {
    val data: MutableMap<String, Any> = HashMap()
    data["email"] = email
    data["subject"] = subject
    data["description"] = "\n\n$description" + ShareManager.getDefaultSupportEmailText()
    // The images key is added only when there is at least one URI. An empty list sends no images
    // field at all.
    if (images.isNotEmpty()) {
        data["images"] = images
        Logger.debug("DDDD", images.size.toString())
    }
    UserApiClient.call(
        api = "api/support-email",
        requestBody = data,
        httpMethod = HttpMethod.POST,
        isMultipartFormData = true
    ).asJsonObject
}
