/*
 * Room access to debug_event rows. Each event carries an acknowledgement state and a receiving
 * state, and the DAO offers queues of rows still waiting on one of them, plus a cleanup by
 * creation time.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.room.Dao
import androidx.room.Query

import net.obvolio.familytracker.app.data.database.entity.DebugEvent

@Dao
abstract class DebugEventDao : ParentDao<DebugEvent>() {

    @Query("SELECT * FROM debug_event WHERE id = :id")
    abstract suspend fun getById(id: String): DebugEvent?

    @Query("SELECT * FROM debug_event")
    abstract suspend fun all(): List<DebugEvent>

    /**
     * Picks events whose type differs from sending_event_type, whose ack state equals ackState
     * (STATUS_SUCCESS unless another value is passed) and whose receiving state is still empty,
     * with the oldest modified_date first.
     */
    @Query("SELECT * FROM debug_event WHERE type <> sending_event_type AND event_ack_state = :ackState AND receiving_event_state = '' ORDER BY modified_date ASC")
    abstract suspend fun getPendingReceivingStateDebugEvents(ackState: String = DebugEvent.STATUS_SUCCESS): List<DebugEvent>

    /**
     * Returns events whose ack state is empty, with the oldest modified_date first.
     */
    @Query("SELECT * FROM debug_event WHERE event_ack_state = '' ORDER BY modified_date ASC")
    abstract suspend fun getPendingAckStateSendingDebugEvents(): List<DebugEvent>

    /**
     * The bound is inclusive, so an event created exactly at time is also deleted.
     */
    @Query("DELETE FROM debug_event WHERE created_date <= :time")
    abstract suspend fun deleteAllDebugEventBeforeTime(time: Long)

}
