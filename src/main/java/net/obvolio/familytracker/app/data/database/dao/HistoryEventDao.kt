/*
 * Room access to history_event rows, scoped by user and circle and linked to activities through
 * activity_id. Reads go by start_time window, by id list with or without an event-type filter, or
 * by activity, and all of them return newest start_time first. Deletes work by creation-time
 * window, by id list, by user, or on everything.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.room.Dao
import androidx.room.Query

import java.util.Date

import net.obvolio.familytracker.app.data.database.entity.HistoryEvent
import net.obvolio.familytracker.service.mqtt.MQTTEventType

@Dao
abstract class HistoryEventDao : ParentDao<HistoryEvent>() {

    /**
     * Both ends of the window are included.
     */
    @Query("SELECT * FROM history_event WHERE start_time BETWEEN :startTime AND :endTime AND user_id = :userId AND circle_id = :circleId ORDER BY start_time DESC")
    abstract suspend fun getBy(startTime: Long, endTime: Long, userId: String, circleId: String): List<HistoryEvent>

    @Query("SELECT * FROM history_event WHERE id IN (:activityIds) AND user_id = :userId AND circle_id = :circleId ORDER BY start_time DESC")
    abstract suspend fun getBy(activityIds: List<String>, userId: String, circleId: String): List<HistoryEvent>

    /**
     * Narrows the id-list lookup further to the given event types; an empty id list or an empty
     * type list gives an empty result.
     */
    @Query("SELECT * FROM history_event WHERE id IN (:activityIds) AND user_id = :userId AND circle_id = :circleId AND event_type IN (:eventTypes) ORDER BY start_time DESC")
    abstract suspend fun getBy(activityIds: List<String>, userId: String, circleId: String, eventTypes: List<MQTTEventType>): List<HistoryEvent>

    /**
     * Matches on activity_id, not on id, so it collects every event that belongs to one activity.
     */
    @Query("SELECT * FROM history_event WHERE activity_id = :activityId AND user_id = :userId AND circle_id = :circleId ORDER BY start_time DESC")
    abstract suspend fun getBy(activityId: String, userId: String, circleId: String): List<HistoryEvent>

    /**
     * Removes the rows of every user and circle whose created_date is at or before time.
     */
    @Query("DELETE FROM history_event WHERE created_date <= :time")
    abstract suspend fun deleteHistoryOlderThan(time: Date)

    /**
     * Uses a created_date window with both ends included, limited to one user in one circle.
     */
    @Query("DELETE FROM history_event WHERE created_date BETWEEN :startTime AND :endTime AND user_id = :userId AND circle_id = :circleId")
    abstract suspend fun deleteMemberHistory(
        userId: String,
        circleId: String,
        startTime: Date,
        endTime: Date
    )

    @Query("DELETE FROM history_event WHERE id IN (:activitiesIds) AND user_id = :userId AND circle_id = :circleId")
    abstract suspend fun deleteMemberHistory(
        userId: String,
        circleId: String,
        activitiesIds: List<Long>
    )

    /**
     * Empties the whole table.
     */
    @Query("DELETE FROM history_event")
    abstract suspend fun deleteAll()

    /**
     * Drops the user's events in every circle.
     */
    @Query("DELETE FROM history_event WHERE user_id = :userId")
    abstract suspend fun deleteUserHistory(userId: String)

    /**
     * Works like the user-wide delete, but only for rows created inside the inclusive window,
     * across all circles.
     */
    @Query("DELETE FROM history_event WHERE user_id = :userId AND created_date BETWEEN :startTime AND :endTime")
    abstract suspend fun deleteUserHistory(
        userId: String,
        startTime: Date,
        endTime: Date
    )
}
