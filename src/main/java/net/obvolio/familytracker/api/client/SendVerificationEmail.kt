/*
 * Asks the server to send a verification email to userEmail in the current language. After a
 * successful call it records when the request was made. It also updates a per-email counter kept
 * in Preferences.
 */
package net.obvolio.familytracker.api.client

import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.LanguageManager
import java.util.Date

@Throws(ApiError::class)
internal suspend fun sendVerificationEmailRequest(userEmail: String) {
    // The counter is read before the call, so the catch block can report its value.
    val numberOfGetVerificationEmailFailed = Preferences.numberOfGetVerificationEmailFailed
    try {
        val data: MutableMap<String, Any> = HashMap()
        data["email"] = userEmail
        data["lang"] = LanguageManager.getIsoLanguageLocale()
        UserApiClient.call(
            api = "extensions/email-verification-requests",
            requestBody = data,
            httpMethod = HttpMethod.POST
        ).asJsonObject

        // The last-request info is only saved when TimelineManager returns a date.
        val date: Date? = TimelineManager.getDate()
        if (date != null) {
            Preferences.setLastRequestVerificationEmailInfo(date, userEmail)
        }

        // The counter goes up by one if it was stored for this same email. For a different email,
        // or when none is stored, it starts again at 1. For example, (2, a) becomes (3, a), but
        // (2, b) becomes (1, a).
        if (numberOfGetVerificationEmailFailed != null && numberOfGetVerificationEmailFailed.second == userEmail)
            Preferences.setNumberOfGetVerificationEmailFailed(
                numberOfGetVerificationEmailFailed.first + 1, userEmail
            )
        else Preferences.setNumberOfGetVerificationEmailFailed(1, userEmail)

    } catch (error: ApiError) {
        // Only ApiError is caught here. It is reported and rethrown, and the preferences are left
        // unchanged.
        CrashlyticsManager.logException(Exception("Error when request verification email after ${numberOfGetVerificationEmailFailed?.first} cause:${error.message}", error))
        Logger.error(error)
        throw error
    }
}
