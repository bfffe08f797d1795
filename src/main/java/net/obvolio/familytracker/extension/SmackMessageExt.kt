/*
 * Reads a message's content type from its content-type extension element and maps it to
 * MessageContentType.
 */
package net.obvolio.familytracker.extension

import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.util.Logger
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement

fun Message.getContentType(): MessageContentType? {
    // A missing element, a missing value attribute, or a name with no matching enum constant all
    // end in the catch, which logs the error and returns null.
    return try {
        val contentType = getExtensionElement("content-type", "urn:xmpp:content-type")
            as? StandardExtensionElement
            ?: throw RuntimeException("Message content type is null")

        val contentTypeText = contentType.attributes["value"]
            ?: throw RuntimeException("Message content type is null")

        MessageContentType.valueOf(contentTypeText.toUpperUnderScoreWithRootLocale())
    } catch (error: Exception) {
        Logger.error(error)
        null
    }
}
