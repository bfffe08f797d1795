/*
 * Looks up the stored current user in the local database and connects that user to MQTT, logging
 * any exception instead of rethrowing it.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Logger

internal suspend fun connectCurrentUserToMqtt() {
    try {
        val dao = AppDatabase.getInstance().userDao()
        // No stored user means there is nothing to connect, so it returns quietly.
        val user = dao.get(Preferences.currentUserId) ?: return

        MqttManager.connect(app, user)
    } catch (exception: Exception) {
        Logger.error(exception)
    }
}
