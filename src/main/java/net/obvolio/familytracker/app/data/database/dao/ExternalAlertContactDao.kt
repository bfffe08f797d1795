/*
 * Room queries over external_alert_contact: per-circle reads in live and one-shot forms, a full
 * read, and a full wipe.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import net.obvolio.familytracker.app.data.database.entity.ExternalAlertContact

@Dao
abstract class ExternalAlertContactDao : ParentDao<ExternalAlertContact>() {

    @Query("SELECT * FROM external_alert_contact WHERE circle_id = :circleId")
    abstract fun getByCircleId(circleId: String): LiveData<List<ExternalAlertContact>>

    @Query("SELECT * FROM external_alert_contact WHERE circle_id = :circleId")
    abstract suspend fun getByCircleIdImmediately(circleId: String): List<ExternalAlertContact>

    @Query("SELECT * FROM external_alert_contact")
    abstract suspend fun allImmediately(): List<ExternalAlertContact>

    /**
     * Removes the rows of every circle, not just the contacts of one circle.
     */
    @Query("DELETE FROM external_alert_contact ")
    abstract suspend fun deleteAllExternalAlertContact()

}
