/*
 * Room queries over chat_group. They come in observable forms that re-emit when the table changes
 * (Flow or LiveData) and in one-shot suspend "Immediately" forms; writes come from ParentDao.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import kotlinx.coroutines.flow.Flow

import net.obvolio.familytracker.app.data.database.entity.ChatGroup
import net.obvolio.familytracker.app.data.database.entity.ChatGroupType

@Dao
abstract class ChatGroupDao : ParentDao<ChatGroup>() {

    @Query("SELECT * FROM chat_group")
    abstract fun all(): Flow<List<ChatGroup>>

    @Query("SELECT * FROM chat_group")
    abstract suspend fun allImmediately(): List<ChatGroup>

    @Query("SELECT * FROM chat_group WHERE id = :id")
    abstract fun get(id: String): LiveData<ChatGroup>

    /**
     * Returns null when no row has the id, while get emits null through its LiveData in the same
     * case.
     */
    @Query("SELECT * FROM chat_group WHERE id = :id")
    abstract suspend fun getImmediately(id: String): ChatGroup?

    @Query("SELECT * FROM chat_group WHERE groupType = :type")
    abstract suspend fun getByGroupType(type: ChatGroupType): List<ChatGroup>

}
