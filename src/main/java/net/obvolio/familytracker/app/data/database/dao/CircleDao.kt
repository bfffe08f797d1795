/*
 * Room queries over circle, either on their own or joined through circle_member to find the
 * circles a user belongs to. Each comes as an observable LiveData form and as a one-shot suspend
 * form.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

import java.util.Date

import net.obvolio.familytracker.app.data.database.entity.Circle

@Dao
abstract class CircleDao : ParentDao<Circle>() {

    @Query("SELECT * FROM circle")
    abstract fun all(): LiveData<List<Circle>>

    @Query("SELECT * FROM circle")
    abstract suspend fun allImmediately(): List<Circle>

    @Query("SELECT * FROM circle WHERE id = :id")
    abstract fun get(id: String): LiveData<Circle>

    @Query("SELECT * FROM circle WHERE id = :id")
    abstract suspend fun getImmediately(id: String): Circle?

    @Query("SELECT * FROM circle WHERE name LIKE :name")
    abstract suspend fun getByName(name: String): List<Circle>

    /**
     * The join yields one row per matching membership, so a user listed twice in the same circle
     * gets that circle twice.
     */
    @Transaction
    @Query("SELECT c.* FROM circle c INNER JOIN circle_member cm ON c.id = cm.circle_id" +
            " WHERE cm.user_id = :userId" )
    abstract fun getUserCircles(userId: String): LiveData<List<Circle>>

    @Query("SELECT c.*  FROM circle c INNER JOIN circle_member cm ON c.id = cm.circle_id" +
            " WHERE cm.user_id = :userId" )
    abstract suspend fun getUserCirclesImmediately(userId: String): List<Circle>

    /**
     * Keeps only circles with is_active = 1 whose subscription_end_date is strictly after
     * currentDate, so a subscription ending exactly at currentDate is left out. The Date is bound
     * through the database's type converter.
     */
    @Query("SELECT c.*  FROM circle c INNER JOIN circle_member cm ON c.id = cm.circle_id" +
            " WHERE cm.user_id = :userId AND c.is_active = 1 AND c.subscription_end_date > :currentDate" )
    abstract suspend fun getUserActiveCirclesImmediately(userId: String,
        currentDate: Date
    ): List<Circle>

}
