package net.obvolio.familytracker.app.manager

import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.DataStreamSender
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.StreamEvent

/**
 * Publishes the current user's sign-in status to each circle's data stream (MQTT's signInStatus
 * namespace), where members read it as "signedIn".
 */
object SignInStateManager {

    /**
     * Why a user was signed out; [cause] is the value logged with the logout event.
     */
    enum class SignOutCause(val cause: String) {
        VOLUNTARY("voluntary"),
        SIGN_OUT_NOTIFICATION("sign_out_notification"),
        DEVICE_ID_CHANGED_WHEN_GETTING_ACCOUNT("device_id_changed_when_getting_account"),
        DEVICE_ID_CHANGED_WHEN_REQUESTING_REMOTE_API("device_id_changed_when_requesting_remote_api"),
        DEVELOPMENT_USE_CASE("development_use_case")
    }

    suspend fun publishSignInEvent() {
        CircleManager.executeOnAllCircles { circle -> publishSignInStatus(circle, true, null) }
    }

    suspend fun publishSignOutEvent(circle: Circle, signOutCause: SignOutCause) {
        publishSignInStatus(circle, false, signOutCause)
    }

    private suspend fun publishSignInStatus(circle: Circle, signedIn: Boolean, signOutCause: SignOutCause?) {
        // Without a timeline date or a current user nothing is published.
        val date = TimelineManager.getDate() ?: return
        val user = currentUser ?: return
        val eventType = MQTTEventType.SIGN_IN_STATUS_UPDATED
        val payload = mutableMapOf<String, Any>("signedIn" to signedIn)
        Preferences.deviceId?.let { payload["deviceId"] = it }
        signOutCause?.let { payload["signOutCause"] = it.cause }
        DataStreamSender.send(
            eventType.namespace.localBroadcastActionName(),
            user.id,
            circle.id,
            eventType,
            date.time,
            null,
            null,
            StreamEvent.createMessageData(null, eventType, payload)
        )
    }
}
