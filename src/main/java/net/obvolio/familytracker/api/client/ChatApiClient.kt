package net.obvolio.familytracker.api.client

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.extension.getNonNullString

/**
 * Reads a chat message that a push notification announces only by its stanza id.
 */
object ChatApiClient : ApiClient() {

    private const val GET_MESSAGE_API = "api/chat-messages/{id}"

    private const val KEY_ID = "id"
    private const val KEY_MUC_JID = "mucJid"
    private const val KEY_BODY = "body"

    /**
     * [mucJid] names the circle's room for a group message and is null for a one-to-one message.
     */
    suspend fun getChatMessageBody(stanzaId: String, mucJid: String?): String = withContext(Dispatchers.IO) {
        val queryParameters = HashMap<String, Any?>()
        mucJid?.let { queryParameters[KEY_MUC_JID] = it }
        call(
            GET_MESSAGE_API,
            pathParameters = mapOf(KEY_ID to stanzaId),
            queryParameters = queryParameters,
            httpMethod = HttpMethod.GET
        ).asJsonObject.getNonNullString(KEY_BODY)
    }
}
