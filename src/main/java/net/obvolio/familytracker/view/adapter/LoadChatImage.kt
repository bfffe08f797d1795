/*
 * Shows a chat message's image in an ImageView and stores its attachment URL in the message body.
 * On first load the body holds only the image id, so the URL is built from the sender and, for
 * group chats, the current circle. The image is then fetched through MediaManager, and "id,URL" is
 * written back and upserted so later loads skip building the URL. Errors are logged, not thrown.
 */
package net.obvolio.familytracker.view.adapter

import android.widget.ImageView
import net.obvolio.familytracker.api.client.PicturesApiClient
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.app.data.database.entity.MessageState
import net.obvolio.familytracker.util.Logger
import org.jivesoftware.smack.packet.Message

internal class LoadChatImage(private val message: ChatMessage, private val imageView: ImageView) {
    suspend fun load(){
        try {
            if (message.messageState == MessageState.SENDING)
                return

            // The body holds the image id, followed by its URL once it has been resolved
            val urlSplit = message.body.split(",")
            // For example, a body of "42" splits into one part and has its URL built, while
            // "42,<url>" splits into two and goes to the else branch.
            if (urlSplit.size <= 1) {
                val attachmentUrl = when (message.type) {
                    // Group chats need a current circle; if there is none, the non-null assertion
                    // throws and the error is only logged.
                    Message.Type.groupchat -> PicturesApiClient.getCircleAttachmentFileUrl(
                            message.senderId, getCurrentCircle()!!.id, urlSplit.firstOrNull() ?: return)
                    else -> PicturesApiClient.getUserAttachmentFileUrl(
                            message.senderId, urlSplit.firstOrNull() ?: return)
                }
                val imageId = urlSplit.first()

                val authorId = message.senderId
                val circleId = if (message.type == Message.Type.groupchat) getCurrentCircle()?.id else null
                imageView.setImageBitmap(MediaManager.getChatImage(message, imageId, attachmentUrl, authorId, circleId))
                message.body += ",$attachmentUrl"

                AppDatabase.getInstance().messageDao().upsert(message)
            } else {
                val imageId = urlSplit.first()
                val attachmentUrl = urlSplit.last()

                val authorId = message.senderId
                val circleId = if (message.type == Message.Type.groupchat) getCurrentCircle()?.id else null
                imageView.setImageBitmap(MediaManager.getChatImage(message, imageId, attachmentUrl, authorId, circleId))
            }
        } catch (exception: Exception) {
            Logger.error(exception)
        }
    }
}
