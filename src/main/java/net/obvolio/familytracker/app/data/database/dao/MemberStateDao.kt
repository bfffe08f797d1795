/*
 * Reads member_state rows either raw or as UserState projections. The projections add the user's
 * first and last name from user and the pulse, oxygen, distance and steps figures from
 * profile_health. All projections share one column list: an inner join on user, so a state without
 * a user row is dropped, and a left join on profile_health, so the health figures are null when
 * the member has no health row. Each projection exists for a whole circle or for one user in a
 * circle, in LiveData, Flow and one-shot suspend forms, and the live forms re-emit when any joined
 * table changes.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import kotlinx.coroutines.flow.Flow

import net.obvolio.familytracker.app.data.database.entity.MemberState
import net.obvolio.familytracker.app.data.database.entity.UserState

/**
 * DAO for [MemberState] entity
 */
@Dao
abstract class MemberStateDao : ParentDao<MemberState>() {

    /**
     * Emits the full table again after every change to member_state, across all circles.
     */
    @Query("SELECT * FROM member_state")
    abstract fun all(): LiveData<List<MemberState>>

    /**
     * One-shot read of every row in every circle, with no join, so states without a user row are
     * included here.
     */
    @Query("SELECT * FROM member_state")
    abstract suspend fun allImmediately(): List<MemberState>

    /**
     * Returns null when no row has the id.
     */
    @Query("SELECT * FROM member_state WHERE id = :id")
    abstract suspend fun get(id: String): MemberState?

    @Query("SELECT * FROM member_state WHERE circle_member_id = :circleMemberId")
    abstract suspend fun getByCircleMemberId(circleMemberId: String): MemberState?

    @Query("SELECT * FROM member_state WHERE user_id = :userId AND circle_id = :circleId")
    abstract suspend fun getByUserAndCircle(userId: String, circleId: String): MemberState?

    @Query(
        "SELECT ms.id, ms.circle_id, ms.user_id, ms.circle_member_id, u.first_name, u.last_name, " +
            "ph.pulse, ph.oxygen, ph.distance, ph.steps, ms.heartbeat, ms.heartbeat_status, ms.activity_state, " +
            "ms.sharing_location, ms.has_gps_issue, ms.location_identifier, ms.location_latitude, ms.location_longitude, " +
            "ms.location_status, ms.location_battery, ms.is_location_field_updated, ms.is_location_low_battery_field_updated, " +
            "ms.location_source, ms.remaining_time, ms.battery_level, ms.model_friendly_name, ms.activation_time_start, ms.heartbeat_id, " +
            "ms.pending_heartbeat, ms.use_country_dialing_code, ms.area_info, ms.country_dialing_code, ms.availability_info, ms.timeZoneId, ms.is_alert_event " +
            "FROM member_state ms " +
            "JOIN user u ON u.id = ms.user_id " +
            "LEFT JOIN profile_health ph ON ph.circle_member_id = ms.circle_member_id " +
            "WHERE ms.circle_id = :circleId"
    )
    /**
     * Projection for every member of the circle. A member without a user row is missing from the
     * list rather than present with null names, and several profile_health rows for one member
     * would repeat that member. The list re-emits when member_state, user or profile_health
     * change.
     */
    abstract fun getUsersStatesLiveData(circleId: String): LiveData<List<UserState>>

    @Query(
        "SELECT ms.id, ms.circle_id, ms.user_id, ms.circle_member_id, u.first_name, u.last_name, " +
            "ph.pulse, ph.oxygen, ph.distance, ph.steps, ms.heartbeat, ms.heartbeat_status, ms.activity_state, " +
            "ms.sharing_location, ms.has_gps_issue, ms.location_identifier, ms.location_latitude, ms.location_longitude, " +
            "ms.location_status, ms.location_battery, ms.is_location_field_updated, ms.is_location_low_battery_field_updated, " +
            "ms.location_source, ms.remaining_time, ms.battery_level, ms.model_friendly_name, ms.activation_time_start, ms.heartbeat_id, " +
            "ms.pending_heartbeat, ms.use_country_dialing_code, ms.area_info, ms.country_dialing_code, ms.availability_info, ms.timeZoneId, ms.is_alert_event " +
            "FROM member_state ms " +
            "JOIN user u ON u.id = ms.user_id " +
            "LEFT JOIN profile_health ph ON ph.circle_member_id = ms.circle_member_id " +
            "WHERE ms.user_id = :userId AND ms.circle_id = :circleId LIMIT 1"
    )
    /**
     * If the user has several states in the circle, LIMIT 1 keeps a single row; the LiveData emits
     * null when nothing matches, including when the user row is missing.
     */
    abstract fun getUserState(userId: String, circleId: String): LiveData<UserState>

    @Query(
        "SELECT ms.id, ms.circle_id, ms.user_id, ms.circle_member_id, u.first_name, u.last_name, " +
            "ph.pulse, ph.oxygen, ph.distance, ph.steps, ms.heartbeat, ms.heartbeat_status, ms.activity_state, " +
            "ms.sharing_location, ms.has_gps_issue, ms.location_identifier, ms.location_latitude, ms.location_longitude, " +
            "ms.location_status, ms.location_battery, ms.is_location_field_updated, ms.is_location_low_battery_field_updated, " +
            "ms.location_source, ms.remaining_time, ms.battery_level, ms.model_friendly_name, ms.activation_time_start, ms.heartbeat_id, " +
            "ms.pending_heartbeat, ms.use_country_dialing_code, ms.area_info, ms.country_dialing_code, ms.availability_info, ms.timeZoneId, ms.is_alert_event " +
            "FROM member_state ms " +
            "JOIN user u ON u.id = ms.user_id " +
            "LEFT JOIN profile_health ph ON ph.circle_member_id = ms.circle_member_id " +
            "WHERE ms.user_id = :userId AND ms.circle_id = :circleId LIMIT 1"
    )
    /**
     * Reads the single-user projection once; returns null when the user has no state in the circle
     * or no user row.
     */
    abstract suspend fun getUserStateImmediately(userId: String, circleId: String): UserState?

    @Query(
        "SELECT ms.id, ms.circle_id, ms.user_id, ms.circle_member_id, u.first_name, u.last_name, " +
                "ph.pulse, ph.oxygen, ph.distance, ph.steps, ms.heartbeat, ms.heartbeat_status, ms.activity_state, " +
                "ms.sharing_location, ms.has_gps_issue, ms.location_identifier, ms.location_latitude, ms.location_longitude, " +
                "ms.location_status, ms.location_battery, ms.is_location_field_updated, ms.is_location_low_battery_field_updated, " +
                "ms.location_source, ms.remaining_time, ms.battery_level, ms.model_friendly_name, ms.activation_time_start, ms.heartbeat_id, " +
                "ms.pending_heartbeat, ms.use_country_dialing_code, ms.area_info, ms.country_dialing_code, ms.availability_info, ms.timeZoneId, ms.is_alert_event " +
                "FROM member_state ms " +
                "JOIN user u ON u.id = ms.user_id " +
                "LEFT JOIN profile_health ph ON ph.circle_member_id = ms.circle_member_id " +
                "WHERE ms.circle_id = :circleId"
    )
    /**
     * One-shot list of the circle projection; a circle with no states gives an empty list.
     */
    abstract suspend fun getUsersStatesImmediately(circleId: String): List<UserState>

    @Query(
        "SELECT ms.id, ms.circle_id, ms.user_id, ms.circle_member_id, u.first_name, u.last_name, " +
                "ph.pulse, ph.oxygen, ph.distance, ph.steps, ms.heartbeat, ms.heartbeat_status, ms.activity_state, " +
                "ms.sharing_location, ms.has_gps_issue, ms.location_identifier, ms.location_latitude, ms.location_longitude, " +
                "ms.location_status, ms.location_battery, ms.is_location_field_updated, ms.is_location_low_battery_field_updated, " +
                "ms.location_source, ms.remaining_time, ms.battery_level, ms.model_friendly_name, ms.activation_time_start, ms.heartbeat_id, " +
                "ms.pending_heartbeat, ms.use_country_dialing_code, ms.area_info, ms.country_dialing_code, ms.availability_info, ms.timeZoneId, ms.is_alert_event " +
                "FROM member_state ms " +
                "JOIN user u ON u.id = ms.user_id " +
                "LEFT JOIN profile_health ph ON ph.circle_member_id = ms.circle_member_id " +
                "WHERE ms.circle_id = :circleId"
    )
    /**
     * Flow version of the circle projection. Collecting it runs the query, and each later change
     * to member_state, user or profile_health emits a fresh list until collection stops.
     */
    abstract fun getUsersStates(circleId: String): Flow<List<UserState>>

    @Query(
        "SELECT ms.id, ms.circle_id, ms.user_id, ms.circle_member_id, u.first_name, u.last_name, " +
                "ph.pulse, ph.oxygen, ph.distance, ph.steps, ms.heartbeat, ms.heartbeat_status, ms.activity_state, " +
                "ms.sharing_location, ms.has_gps_issue, ms.location_identifier, ms.location_latitude, ms.location_longitude, " +
                "ms.location_status, ms.location_battery, ms.is_location_field_updated, ms.is_location_low_battery_field_updated, " +
                "ms.location_source, ms.remaining_time, ms.battery_level, ms.model_friendly_name, ms.activation_time_start, ms.heartbeat_id, " +
                "ms.pending_heartbeat, ms.use_country_dialing_code, ms.area_info, ms.country_dialing_code, ms.availability_info, ms.timeZoneId, ms.is_alert_event " +
                "FROM member_state ms " +
                "JOIN user u ON u.id = ms.user_id " +
                "LEFT JOIN profile_health ph ON ph.circle_member_id = ms.circle_member_id " +
                "WHERE ms.user_id = :userId AND ms.circle_id = :circleId LIMIT 1"
    )
    abstract suspend fun getBy(userId: String, circleId: String): MemberState?

}
