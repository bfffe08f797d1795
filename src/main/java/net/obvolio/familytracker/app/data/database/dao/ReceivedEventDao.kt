/*
 * Reads received events, either all of them or one found by sender, receiver, circle and event
 * type together, and inherits the shared writes from ParentDao.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.room.Dao
import androidx.room.Query

import net.obvolio.familytracker.app.data.database.entity.ReceivedEvent

@Dao
abstract class ReceivedEventDao : ParentDao<ReceivedEvent>() {

    @Query("SELECT * FROM receivedEvent")
    abstract suspend fun allImmediately(): List<ReceivedEvent>

    /**
     * There is no ORDER BY, so LIMIT 1 returns whichever matching row SQLite steps to first.
     */
    @Query("SELECT * FROM receivedEvent WHERE senderUserId = :senderUserId AND receiverUserId = :receiverUserId AND circleId = :circleId AND eventType = :eventType LIMIT 1")
    abstract suspend fun getBy(senderUserId: String, receiverUserId: String, circleId: String, eventType: String): ReceivedEvent?
}
