/*
 * Room DAO for the SystemTrayNotification table. Every query filters or sets the `ignored` column,
 * which holds a SystemTrayNotificationState rather than a flag, and most also filter on event
 * type, triggering user or circle, or a timestamp window. Lookups return either full lists or the
 * single newest match, found by sorting on timestamp descending with LIMIT 1. Rows move between
 * states through UPDATE statements, and only deleteNotification and deleteTable remove them.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familytracker.app.data.database.entity.SystemTrayNotification
import net.obvolio.familytracker.app.enums.SystemTrayNotificationState
import net.obvolio.familytracker.service.FCMService

@Dao
abstract class SystemTrayNotificationDao : ParentDao<SystemTrayNotification>() {

    @Query("SELECT * FROM SystemTrayNotification")
    abstract suspend fun all(): List<SystemTrayNotification>

    /**
     * Matches rows whose state is any of the given states. An empty list matches nothing.
     */
    @Query("SELECT * FROM SystemTrayNotification WHERE ignored IN (:states)")
    abstract suspend fun getNotificationsByStates(states: List<SystemTrayNotificationState>): List<SystemTrayNotification>

    /**
     * Returns every row in exactly one state, with no ordering.
     */
    @Query("SELECT * FROM SystemTrayNotification WHERE ignored = :state")
    abstract suspend fun getNotificationsBy(state: SystemTrayNotificationState): List<SystemTrayNotification>

    /**
     * A row must match both the state and one of the event types, so an empty eventTypes list
     * returns no rows.
     */
    @Query("SELECT * FROM SystemTrayNotification WHERE ignored = :state AND eventTypeIdentifier IN (:eventTypes)")
    abstract suspend fun getNotificationsBy(eventTypes: List<FCMService.MessageType>, state: SystemTrayNotificationState): List<SystemTrayNotification>

    /**
     * Both filters take lists here: the row's state must be in states and its type in eventTypes.
     */
    @Query("SELECT * FROM SystemTrayNotification WHERE ignored in (:states) AND eventTypeIdentifier IN (:eventTypes)")
    abstract suspend fun getNotificationsBy(eventTypes: List<FCMService.MessageType>, states: List<SystemTrayNotificationState>): List<SystemTrayNotification>

    /**
     * The window includes both ends. With startTime 1000 and endTime 2000, rows stamped 1000 and
     * 2000 both match, but 2001 does not.
     */
    @Query("SELECT * FROM SystemTrayNotification WHERE triggeringUserIdentifier = :triggeringUserId AND eventTypeIdentifier = :eventType AND timestamp >= :startTime AND timestamp <= :endTime")
    abstract suspend fun getBy(triggeringUserId: String, eventType: FCMService.MessageType, startTime: Long, endTime: Long): SystemTrayNotification?

    @Query("SELECT * FROM SystemTrayNotification WHERE id = :id AND timestamp = :time")
    abstract suspend fun getBy(id: Int, time: Long): SystemTrayNotification?

    @Query("SELECT * FROM SystemTrayNotification WHERE triggeringUserIdentifier = :triggeringUserId AND eventPayload = :payload AND eventTypeIdentifier = :eventType AND timestamp >= :startTime AND timestamp <= :endTime")
    abstract suspend fun getBy(
        triggeringUserId: String,
        eventType: FCMService.MessageType,
        startTime: Long,
        endTime: Long,
        payload: String
    ): SystemTrayNotification?

    @Query("SELECT * FROM SystemTrayNotification WHERE eventTypeIdentifier = :eventType AND ignored = :state ORDER BY timestamp DESC LIMIT 1")
    abstract suspend fun getLastNotificationBy(
        eventType: FCMService.MessageType, state: SystemTrayNotificationState
    ): SystemTrayNotification?

    @Query("SELECT * FROM SystemTrayNotification WHERE triggeringCircleIdentifier = :circleId  AND eventTypeIdentifier = :eventType AND ignored = :state ORDER BY timestamp DESC LIMIT 1")
    abstract suspend fun getLastNotificationBy(
        circleId: String, eventType: FCMService.MessageType, state: SystemTrayNotificationState
    ): SystemTrayNotification?

    @Query(
        """
        SELECT * FROM SystemTrayNotification 
        WHERE triggeringUserIdentifier = :triggeringUserId AND 
              eventTypeIdentifier IN (:eventType) AND
              ignored = :state 
        ORDER BY timestamp DESC LIMIT 1"""
    )
    /**
     * The single-type overload puts one value in IN, which acts like equality. It returns the same
     * row the list overload below would for a one-element list.
     */
    abstract suspend fun getLastNotificationFromUser(
        triggeringUserId: String,
        eventType: FCMService.MessageType,
        state: SystemTrayNotificationState
    ): SystemTrayNotification?

    @Query(
        """
        SELECT * FROM SystemTrayNotification 
        WHERE triggeringUserIdentifier = :triggeringUserId AND
              eventTypeIdentifier IN (:eventType) AND
              ignored = :state 
        ORDER BY timestamp DESC LIMIT 1"""
    )
    /**
     * Returns the newest row by timestamp from this user whose type is any of eventType and whose
     * state is exactly state.
     */
    abstract suspend fun getLastNotificationFromUser(
        triggeringUserId: String,
        eventType: List<FCMService.MessageType>,
        state: SystemTrayNotificationState
    ): SystemTrayNotification?

    @Query(
        """
        SELECT * FROM SystemTrayNotification 
        WHERE triggeringUserIdentifier = :triggeringUserId AND
              triggeringCircleIdentifier = :circleId AND
              eventTypeIdentifier IN (:eventType) AND
              (NOT (NULL IN (:states)) OR ignored IN (:states)) 
        ORDER BY timestamp DESC LIMIT 1"""
    )
    /**
     * Also requires the row's circle to equal circleId, then picks the newest match by timestamp.
     */
    abstract suspend fun getLastNotificationFromMember(
        triggeringUserId: String,
        circleId: String,
        eventType: List<FCMService.MessageType>,
        states: List<SystemTrayNotificationState>
    ): SystemTrayNotification?

    @Query("UPDATE SystemTrayNotification SET ignored = :state WHERE eventTypeIdentifier IN (:eventTypes)")
    abstract suspend fun clearNotifications(eventTypes: List<FCMService.MessageType>, state: SystemTrayNotificationState)

    /**
     * Moves only PENDING rows stamped strictly before time to STALE. Tracking start and stop
     * events are left in their current state however old they are, and rows in other states are
     * not touched.
     */
    @Query("UPDATE SystemTrayNotification SET ignored = 'STALE' WHERE timestamp < :time AND ignored = 'PENDING' AND eventTypeIdentifier != 'TRACKING_STARTED' AND eventTypeIdentifier != 'TRACKING_STOPPED'")
    abstract suspend fun clearNotificationsOlderThan(time: Long)

    /**
     * Sets every row of the given types to CLEARED, whatever its current state, including rows
     * already STALE or IGNORED.
     */
    @Query("UPDATE SystemTrayNotification SET ignored = 'CLEARED' WHERE eventTypeIdentifier IN (:eventTypes)")
    abstract suspend fun clearNotificationsWithEvent(eventTypes: List<FCMService.MessageType>)

    /**
     * Selects by current state rather than by type, so
     * clearNotificationsWithState(listOf(PENDING)) turns every pending row into CLEARED.
     */
    @Query("UPDATE SystemTrayNotification SET ignored = 'CLEARED' WHERE ignored IN (:states)")
    abstract suspend fun clearNotificationsWithState(states: List<SystemTrayNotificationState>)

    /**
     * The id range includes both ends: 5 to 7 marks ids 5, 6 and 7 as IGNORED. If startingId is
     * greater than lastId, nothing is updated.
     */
    @Query("UPDATE SystemTrayNotification SET ignored = 'IGNORED' WHERE id >= :startingId AND id <= :lastId")
    abstract suspend fun clearNotifications(startingId: Int, lastId: Int)

    /**
     * Deletes the row only if it is still in the given state. If it has since moved to another
     * state, the call does nothing.
     */
    @Query("DELETE FROM SystemTrayNotification WHERE id = :id AND ignored = :state")
    abstract suspend fun deleteNotification(id: Int, state: SystemTrayNotificationState)

    /**
     * Removes all rows, whatever their state.
     */
    @Query("DELETE FROM SystemTrayNotification")
    abstract suspend fun deleteTable()

    /**
     * Ids with no matching row are simply absent from the result. The query does not sort, so the
     * output order need not follow ids.
     */
    @Query("SELECT * FROM SystemTrayNotification WHERE id in (:ids)")
    abstract suspend fun getNotificationsByIds(ids: List<String>): List<SystemTrayNotification>
}
