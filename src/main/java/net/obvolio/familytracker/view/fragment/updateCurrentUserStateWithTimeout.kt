/*
 * After waiting `delay` ms, reads the latest sent event for the current user and circle and acts
 * on its status. With no event it changes nothing. With any status other than failed, it clears
 * the state text by passing null. With a failed event it tries to reconnect MQTT and update the
 * state. It expects the caller to have checked that currentUser and currentCircle are set.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.delay

import net.obvolio.familytracker.api.manager.SentEventsManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.SentEvent
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils

internal suspend fun MainFragment.updateCurrentUserStateWithTimeout(delay: Long) {
    try {
        // The wait is a suspending delay, so it counts toward the caller's 30 s timeout and ends
        // early if that timeout cancels it.
        delay(delay)
        val lastUserStatus = SentEventsManager.sentEventsDao
            .getLastEvent(
                currentUser!!.id,
                currentCircle!!.id
            )
        if (lastUserStatus == null) {
            return
        }
        if (lastUserStatus.status != SentEvent.STATUS_FAILED) {
            updateCurrentUserStateTextInBottomSheet(null)
            return
        }
        // A reconnect is attempted when the client is disconnected but a network is available, or
        // when it is already connected; when it is disconnected with no network, nothing happens.
        if (
            !MqttManager.isConnected(currentUser!!)
            && NetworkUtils.isNetworkAvailable()
        ) {
            tryReconnectToMqttAndUpdateCurrentUserState()
        } else if (MqttManager.isConnected(currentUser!!)) {
            tryReconnectToMqttAndUpdateCurrentUserState()
        }
    } catch (e: Exception) {
        Logger.error(e)
        CrashlyticsManager.logException(e)
    }
}
