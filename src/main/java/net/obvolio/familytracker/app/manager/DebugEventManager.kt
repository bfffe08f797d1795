/*
 * Fetches a single debug event by id through the app database's DAO and returns the DAO's nullable
 * result.
 */
package net.obvolio.familytracker.app.manager

import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.DebugEvent

object DebugEventManager {

    suspend fun getById(id: String): DebugEvent? {
        return AppDatabase.getInstance().debugEventDao().getById(id)
    }
}
