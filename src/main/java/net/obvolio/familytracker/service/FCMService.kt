package net.obvolio.familytracker.service

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.launch
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.util.Logger

class FCMService : FirebaseMessagingService() {

    /**
     * These are the keys of the push data map and must match what the sender puts in the payload;
     * renaming one stops that field being read.
     */
    companion object {
        // Notification payload keys
        // region keys
        const val NOTIFICATION_CHAT_STANZA_ID = "n_stanza_id"
        const val NOTIFICATION_CHAT_MESSAGE_ID = "n_mam_id"
        const val NOTIFICATION_CHAT_MESSAGE_TYPE = "chatMessageType"
        const val NOTIFICATION_DATA_TYPE = "n_type"
        const val NOTIFICATION_MESSAGE_TYPE = "n_message_type"
        const val NOTIFICATION_MESSAGE_CONTENT_TYPE = "n_content_type"
        const val NOTIFICATION_CIRCLE_ID = "n_circle_id"
        const val NOTIFICATION_GROUP_ID = "groupId"
        const val NOTIFICATION_USER_ID = "n_user_id"
        const val NOTIFICATION_TIME = "n_timestamp"
        const val NOTIFICATION_SENDER_ID = "n_sender_jid"
        const val NOTIFICATION_PAYLOAD = "n_payload"
        const val NOTIFICATION_PLACE_NAME = "name"
        const val NOTIFICATION_PLACE_ID = "n_place_id"
        const val NOTIFICATION_OFFER_UID_OFFSET = "n_offer_offset"
        const val NOTIFICATION_LAT = "lat"
        const val NOTIFICATION_LONG = "long"
        const val NOTIFICATION_SPEED = "speed"
        const val NOTIFICATION_OFFER_MAX_DISCOUNT = "n_offer_max_discount"
        const val NOTIFICATION_OFFER_EXPIRATION_DATE = "n_offer_expiration_date"
        // endregion
    }

    override fun onNewToken(token: String) {
        Logger.debug("New FCM token received: $token")
        // The upload runs as a coroutine on app, so onNewToken returns at once; a failed send is
        // not retried here.
        app.launch {
            sendFCMToken(token = token)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Uninstall-tracking pushes carry no app payload and are ignored.
        if (remoteMessage.data.containsKey("af-uinstall-tracking")) return
        // The uninstall-tracking check must stay above this line so those pushes never reach the
        // handler.
        app.launch(block = remoteMessage.fcmMessageHandler(context = this))
    }
}
