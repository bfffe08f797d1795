/*
 * Looks up the stored current user in the local database and connects MqttManager for that user;
 * any Exception along the way is logged, not thrown.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Logger

internal suspend fun connectCurrentUser() {
    try {
        val userDao = AppDatabase.getInstance().userDao()
        val currentUserId = Preferences.getCurrentUserId()
        // If no user row matches the stored id, no connection is attempted.
        val currentUser = userDao.get(currentUserId) ?: return
        MqttManager.connect(app, currentUser)
    } catch (e: Exception) {
        Logger.error(e)
    }
}
