/*
 * Stores chat groups in Room. Each write goes through one of four prepared-statement adapters
 * built once in init. Each read prepares a SELECT, maps every row to a ChatGroup and closes the
 * statement. The type column passes through ChatGroupTypeConverter on both paths, and a null
 * lastMessageId is written and read as SQL NULL. Suspending calls run directly on the database,
 * while all and get return a Flow and a LiveData that Room re-runs whenever the chatGroup table
 * changes.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import net.obvolio.familytracker.app.data.database.entity.ChatGroup
import net.obvolio.familytracker.app.data.database.entity.ChatGroupType
import net.obvolio.familytracker.app.data.database.typeconverter.ChatGroupTypeConverter

/**
 * Reads and writes the chatGroup table. The group type is stored by its name.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class ChatGroupDao_Impl(
  __db: RoomDatabase,
) : ChatGroupDao() {
  /**
   * Set in init from the constructor argument; every query and adapter call runs against this
   * database.
   */
  private val __db: RoomDatabase

  /**
   * A single instance serves every read and write, turning the type to text and back.
   */
  private val __chatGroupTypeConverter: ChatGroupTypeConverter = ChatGroupTypeConverter()

  /**
   * Adapter for INSERT OR REPLACE: a row with the same id is replaced by the new values. Used by
   * insert and reinsert.
   */
  private val __insertAdapterOfChatGroup: EntityInsertAdapter<ChatGroup>

  /**
   * Adapter for INSERT OR IGNORE: an existing row with the same id is kept unchanged. Used by both
   * insertIgnore overloads.
   */
  private val __insertAdapterOfChatGroup_1: EntityInsertAdapter<ChatGroup>

  /**
   * Deletes by id alone; the entity's other fields are not bound.
   */
  private val __deleteAdapterOfChatGroup: EntityDeleteOrUpdateAdapter<ChatGroup>

  /**
   * Rewrites every column of the row whose id equals the entity's id. OR REPLACE lets a
   * conflicting row be replaced instead of making the statement fail.
   */
  private val __updateAdapterOfChatGroup: EntityDeleteOrUpdateAdapter<ChatGroup>

  init {
    this.__db = __db
    this.__insertAdapterOfChatGroup = object : EntityInsertAdapter<ChatGroup>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `chatGroup` (`id`,`type`,`lastMessageId`) VALUES (?,?,?)"

      // Placeholders are numbered from 1 and follow the column list: id, type, lastMessageId.
      protected override fun bind(statement: SQLiteStatement, entity: ChatGroup) {
        statement.bindText(1, entity.id)
        val _tmp: String = __chatGroupTypeConverter.fromChatGroupTypeConverter(entity.type)
        statement.bindText(2, _tmp)
        val _tmp_1: String? = entity.lastMessageId
        // bindText takes no null, so a missing last message is bound explicitly as NULL.
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_1)
        }
      }
    }
    this.__insertAdapterOfChatGroup_1 = object : EntityInsertAdapter<ChatGroup>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `chatGroup` (`id`,`type`,`lastMessageId`) VALUES (?,?,?)"

      // Binds the same three columns as the replace adapter; only the conflict clause differs.
      protected override fun bind(statement: SQLiteStatement, entity: ChatGroup) {
        statement.bindText(1, entity.id)
        val _tmp: String = __chatGroupTypeConverter.fromChatGroupTypeConverter(entity.type)
        statement.bindText(2, _tmp)
        val _tmp_1: String? = entity.lastMessageId
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_1)
        }
      }
    }
    this.__deleteAdapterOfChatGroup = object : EntityDeleteOrUpdateAdapter<ChatGroup>() {
      protected override fun createQuery(): String =
          "DELETE FROM `chatGroup` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ChatGroup) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfChatGroup = object : EntityDeleteOrUpdateAdapter<ChatGroup>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `chatGroup` SET `id` = ?,`type` = ?,`lastMessageId` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ChatGroup) {
        statement.bindText(1, entity.id)
        val _tmp: String = __chatGroupTypeConverter.fromChatGroupTypeConverter(entity.type)
        statement.bindText(2, _tmp)
        val _tmp_1: String? = entity.lastMessageId
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_1)
        }
        // The id is bound twice. Slot 1 sets the value and slot 4 selects the row, so an entity
        // only ever updates the row that has its own id.
        statement.bindText(4, entity.id)
      }
    }
  }

  /**
   * Runs as a write (read-only false) inside a transaction (in-transaction true) and returns a
   * numeric row id, not the group's string id.
   */
  public override suspend fun insert(any: ChatGroup): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfChatGroup.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * When a row with this id already exists, it is left as it was and the new values are dropped.
   */
  public override suspend fun insertIgnore(any: ChatGroup): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfChatGroup_1.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Inserts the whole list within one transaction and returns one row id per entity, in list
   * order.
   */
  public override suspend fun insertIgnore(group: List<ChatGroup>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfChatGroup_1.insertAndReturnIdsList(_connection, group)
    _result
  }

  /**
   * Same as the list insertIgnore, except that rows whose id already exists are replaced.
   */
  public override suspend fun reinsert(list: List<ChatGroup>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfChatGroup.insertAndReturnIdsList(_connection, list)
    _result
  }

  /**
   * handle returns the number of rows the DELETE changed: 1 when a row had this id, 0 when none
   * did.
   */
  public override suspend fun delete(any: ChatGroup): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __deleteAdapterOfChatGroup.handle(_connection, any)
    _result
  }

  /**
   * Deletes each entity in turn inside the one transaction; the per-row counts are not returned.
   */
  public override suspend fun delete(list: List<ChatGroup>): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfChatGroup.handleMultiple(_connection, list)
  }

  /**
   * Returns 1 when a row with the entity's id was updated, and 0 when no row had that id.
   */
  public override suspend fun update(any: ChatGroup): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfChatGroup.handle(_connection, any)
    _result
  }

  public override suspend fun update(list: List<ChatGroup>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfChatGroup.handleMultiple(_connection, list)
  }

  /**
   * Runs the base class's upsert inside a single transaction, so all the writes it makes commit
   * together or not at all.
   */
  public override suspend fun upsert(list: List<ChatGroup>): Unit = performInTransactionSuspending(__db) {
    super@ChatGroupDao_Impl.upsert(list)
  }

  /**
   * The flow emits the current rows when it is collected, and emits again whenever a write
   * invalidates chatGroup.
   */
  public override fun all(): Flow<List<ChatGroup>> {
    val _sql: String = "SELECT * FROM chatGroup"
    return createFlow(__db, false, arrayOf("chatGroup")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name once per query; if a name is missing from the result, this
        // throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfLastMessageId: Int = getColumnIndexOrThrow(_stmt, "lastMessageId")
        val _result: MutableList<ChatGroup> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatGroup
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpType: ChatGroupType
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfType)
          // The stored text is turned back into a ChatGroupType by the converter.
          _tmpType = __chatGroupTypeConverter.fromString(_tmp)
          val _tmpLastMessageId: String?
          if (_stmt.isNull(_columnIndexOfLastMessageId)) {
            _tmpLastMessageId = null
          } else {
            _tmpLastMessageId = _stmt.getText(_columnIndexOfLastMessageId)
          }
          _item = ChatGroup(id = _tmpId,type = _tmpType,lastMessageId = _tmpLastMessageId)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when mapping a row throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun allImmediately(): List<ChatGroup> {
    val _sql: String = "SELECT * FROM chatGroup"
    // Read-only true with no transaction: a plain one-off read of the rows present at the time of
    // the call.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfLastMessageId: Int = getColumnIndexOrThrow(_stmt, "lastMessageId")
        val _result: MutableList<ChatGroup> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatGroup
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpType: ChatGroupType
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfType)
          _tmpType = __chatGroupTypeConverter.fromString(_tmp)
          val _tmpLastMessageId: String?
          if (_stmt.isNull(_columnIndexOfLastMessageId)) {
            _tmpLastMessageId = null
          } else {
            _tmpLastMessageId = _stmt.getText(_columnIndexOfLastMessageId)
          }
          _item = ChatGroup(id = _tmpId,type = _tmpType,lastMessageId = _tmpLastMessageId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The LiveData re-runs the query whenever chatGroup changes, and emits null when no row has this
   * id.
   */
  public override fun get(id: String): LiveData<ChatGroup> {
    val _sql: String = "SELECT * FROM chatGroup WHERE id = ?"
    return __db.invalidationTracker.createLiveData(arrayOf("chatGroup"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfLastMessageId: Int = getColumnIndexOrThrow(_stmt, "lastMessageId")
        val _result: ChatGroup?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpType: ChatGroupType
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfType)
          _tmpType = __chatGroupTypeConverter.fromString(_tmp)
          val _tmpLastMessageId: String?
          if (_stmt.isNull(_columnIndexOfLastMessageId)) {
            _tmpLastMessageId = null
          } else {
            _tmpLastMessageId = _stmt.getText(_columnIndexOfLastMessageId)
          }
          // Only the first returned row is mapped; any later rows would be ignored.
          _result = ChatGroup(id = _tmpId,type = _tmpType,lastMessageId = _tmpLastMessageId)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The same lookup as get, answered once: the group, or null when no row has this id.
   */
  public override suspend fun getImmediately(id: String): ChatGroup? {
    val _sql: String = "SELECT * FROM chatGroup WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfLastMessageId: Int = getColumnIndexOrThrow(_stmt, "lastMessageId")
        val _result: ChatGroup?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpType: ChatGroupType
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfType)
          _tmpType = __chatGroupTypeConverter.fromString(_tmp)
          val _tmpLastMessageId: String?
          if (_stmt.isNull(_columnIndexOfLastMessageId)) {
            _tmpLastMessageId = null
          } else {
            _tmpLastMessageId = _stmt.getText(_columnIndexOfLastMessageId)
          }
          _result = ChatGroup(id = _tmpId,type = _tmpType,lastMessageId = _tmpLastMessageId)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists every group of one type by comparing the stored text with the text the converter
   * produces for that type.
   */
  public override suspend fun getByGroupType(type: ChatGroupType): List<ChatGroup> {
    val _sql: String = "SELECT * FROM chatGroup WHERE type = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = __chatGroupTypeConverter.fromChatGroupTypeConverter(type)
        // The converter's result is typed nullable here. A null would bind NULL, and type = NULL
        // matches no row in SQL, so the result would be an empty list.
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfLastMessageId: Int = getColumnIndexOrThrow(_stmt, "lastMessageId")
        val _result: MutableList<ChatGroup> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatGroup
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpType: ChatGroupType
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfType)
          _tmpType = __chatGroupTypeConverter.fromString(_tmp_1)
          val _tmpLastMessageId: String?
          if (_stmt.isNull(_columnIndexOfLastMessageId)) {
            _tmpLastMessageId = null
          } else {
            _tmpLastMessageId = _stmt.getText(_columnIndexOfLastMessageId)
          }
          _item = ChatGroup(id = _tmpId,type = _tmpType,lastMessageId = _tmpLastMessageId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * No converter instance has to be supplied from outside; the one this class uses is created as a
   * field.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
