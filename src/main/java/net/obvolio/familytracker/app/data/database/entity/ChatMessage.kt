/*
 * Holds one chat message and picks the status icon shown beside it. The icon depends on
 * messageState, on where it is shown and, for the groups-screen ticks, on the dark mode setting;
 * type reuses the Smack Message.Type.
 */
package net.obvolio.familytracker.app.data.database.entity

import android.graphics.drawable.Drawable

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.view.manager.DarkModeManager

import org.jivesoftware.smack.packet.Message

data class ChatMessage(

    val id: String,

    val groupId: String,
    val createdAt: Long,
    var messageState: MessageState,
    val senderId: String,
    val contentType: MessageContentType,

    var body: String,

    val type: Message.Type,

    val repliedMessageId: String? = null,
    var fileName: String? = null
) {
    /**
     * FAILED looks the same everywhere, while the screen flag decides which states get a tint.
     * Outside the groups screen only SENDING is tinted white; on it SENT, DELIVERED and SEEN take
     * the primary color or the dark-mode blue. SENT and DELIVERED share ic_sent_message, so they
     * look identical.
     */
    fun getMessageStateDrawable(inGroupsScreen: Boolean = false): Drawable? {
        return when (messageState) {
            MessageState.FAILED -> Resources.getDrawable(R.drawable.ic_failed)
            MessageState.SENDING -> {
                if (inGroupsScreen) Resources.getDrawable(R.drawable.ic_sending)
                else Resources.getDrawableWithTint(R.drawable.ic_sending, R.color.white)
            }
            MessageState.SENT -> {
                if (inGroupsScreen)
                    Resources.getDrawableWithTint(
                        R.drawable.ic_sent_message,
                        if (!DarkModeManager.isDarkMode()) R.color.colorPrimary else R.color.dark_mode_blue_color
                    )
                else Resources.getDrawable(R.drawable.ic_sent_message)
            }
            MessageState.DELIVERED -> {
                if (inGroupsScreen)
                    Resources.getDrawableWithTint(
                        R.drawable.ic_sent_message,
                        if (!DarkModeManager.isDarkMode()) R.color.colorPrimary else R.color.dark_mode_blue_color
                    )
                else Resources.getDrawable(R.drawable.ic_sent_message)
            }
            // For example, SEEN on the groups screen in dark mode gives ic_seen_message tinted
            // dark_mode_blue_color.
            MessageState.SEEN -> {
                if (inGroupsScreen)
                    Resources.getDrawableWithTint(
                        R.drawable.ic_seen_message,
                        if (!DarkModeManager.isDarkMode()) R.color.colorPrimary else R.color.dark_mode_blue_color
                    )
                else Resources.getDrawable(R.drawable.ic_seen_message)
            }
        }
    }
}
