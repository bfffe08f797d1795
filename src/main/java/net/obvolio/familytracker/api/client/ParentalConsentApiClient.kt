/*
 * Creates parental consent requests for a parent's email and reads back whether the parent agreed.
 * It overrides both authentication hooks of ApiClient so the token and the Authorization header
 * come from an app resource string rather than the signed-in user. Each call passes checkHasUser =
 * false and isApiConsent = true, which lets it run when no user is signed in. createConsent
 * returns the server id of the request, and getConsentState later puts that id into the path to
 * poll it. Both methods log any exception and rethrow it.
 */
package net.obvolio.familytracker.api.client

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.getBoolean
import net.obvolio.familytracker.extension.getNonNullString
import net.obvolio.familytracker.util.Logger

object ParentalConsentApiClient : ApiClient() {

    private const val POST_API = "parental-consent-requests"
    private const val GET_API = "parental-consent-requests/{id}"

    private const val KEY_CONSENT_ID = "id"
    private const val KEY_PARENT_EMAIL = "email"
    private const val KEY_AGREED_STATE = "agreed"


    override suspend fun getAuthenticationToken(forceRefresh: Boolean): String? {
        // The consent API uses a fixed token from resources instead of the user's token
        return Resources.getString(R.string.consent_api_token)
    }

    /**
     * Both parameters are ignored, so every endpoint of this client gets the same single Bearer
     * header built from the resource token.
     */
    override suspend fun generateHeaders(
        api: String,
        firebaseAuthenticationToken: String?
    ): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["Authorization"] = "Bearer " + Resources.getString(R.string.consent_api_token)
        return headers
    }

    suspend fun createConsent(parentEmail: String): String {
        return withContext(Dispatchers.IO) {
            try {

                val requestParameters = HashMap<String, Any?>().apply {
                    this[KEY_PARENT_EMAIL] = parentEmail
                }

                val response = call(
                    POST_API,
                    requestBody = requestParameters,
                    httpMethod = HttpMethod.POST,
                    checkHasUser = false,
                    isApiConsent = true
                )
                // The returned id is the value that getConsentState later needs as its consentId.
                response.asJsonObject.getNonNullString(KEY_CONSENT_ID)
            } catch (e: Exception) {
                Logger.error("Error when creating consent request, cause: ", e)
                // Rethrowing the same exception keeps its type, so callers can still tell failures
                // apart after they are logged.
                throw e
            }
        }
    }

    suspend fun getConsentState(consentId: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {

                val requestParameters = HashMap<String, Any?>().apply {
                    this[KEY_CONSENT_ID] = consentId
                }
                val response = call(
                    GET_API,
                    pathParameters = requestParameters,
                    httpMethod = HttpMethod.GET,
                    checkHasUser = false,
                    isApiConsent = true
                )
                // A reply without a usable agreed value counts as not agreed, through the false
                // default passed here.
                response.asJsonObject.getBoolean(KEY_AGREED_STATE, false)
            } catch (e: Exception) {
                Logger.error("Error when getting consent state, cause: ", e)
                throw e
            }
        }
    }
}
