/*
 * Disconnects MqttManager after an unsubscribe failure, logging any exception instead of throwing
 * it.
 */
package net.obvolio.familytracker.service.mqtt

import net.obvolio.familytracker.util.Logger

internal suspend fun disconnectAfterUnsubscribeFailure() {
    try {
        MqttManager.disconnect()
    } catch (exp: Exception) {
        Logger.error(exp)
    }
}
