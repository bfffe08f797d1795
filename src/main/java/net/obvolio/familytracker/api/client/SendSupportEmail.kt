package net.obvolio.familytracker.api.client

import android.net.Uri
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.service.ShareManager
import net.obvolio.familytracker.util.Logger

/**
 * Errors reach the caller as ApiError. The call also shows a progress loader and an error
 * snackbar.
 */
@Throws(ApiError::class)
internal suspend fun sendSupportEmail(email: String, subject: String, description: String, images: List<Uri>) {
    val data: MutableMap<String, Any> = HashMap()
    data["email"] = email
    data["subject"] = subject
    data["description"] = "\n\n$description" + ShareManager.defaultSupportEmailText
    // The images key is added only when there are attachments, so an empty list sends no images
    // field.
    if (images.isNotEmpty()) {
        data["images"] = images
        Logger.debug("DDDD", images.size.toString())
    }
    UserApiClient.call(
        apiPath = "api/support-email",
        params = data,
        httpMethod = HttpMethod.POST,
        showProgressLoader = true,
        showErrorSnackBar = true,
        isMultipart = true
    ).asJsonObject
}
