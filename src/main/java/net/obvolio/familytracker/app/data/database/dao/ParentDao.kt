package net.obvolio.familytracker.app.data.database.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Transaction
import androidx.room.Update

/**
 * The writes every DAO shares. insert and reinsert replace a row with the same key, insertIgnore
 * skips it and reports -1 for it. upsert inserts what is new and updates what is already stored.
 */
abstract class ParentDao<T> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(any: T): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertIgnore(any: T): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertIgnore(group: List<T>): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun reinsert(list: List<T>): List<Long>

    @Delete
    abstract suspend fun delete(any: T): Int

    @Delete
    abstract suspend fun delete(list: List<T>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun update(any: T): Int

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun update(list: List<T>)

    /**
     * Returns the new rowid, or the updated row count when the row was already stored.
     */
    open suspend fun upsert(any: T): Long {
        val id = insertIgnore(any)
        return if (id == -1L) update(any).toLong() else id
    }

    @Transaction
    open suspend fun upsert(list: List<T>) {
        val insertResult = insertIgnore(list)
        val updateList = list.filterIndexed { index, _ -> insertResult[index] == -1L }
        if (updateList.isNotEmpty()) update(updateList)
    }
}

/**
 * Deletes the rows of this list that the available list no longer holds.
 */
suspend fun <T> List<T>.deleteAllUnavailableIn(availableList: List<T>, dao: ParentDao<T>) {
    val unavailable = filter { it !in availableList }
    if (unavailable.isNotEmpty()) dao.delete(unavailable)
}
