/*
 * Backs ReceivedEventDao with SQL on the receivedEvent table. Four statement adapters are built
 * once in init and kept in fields: a REPLACE insert, an IGNORE insert, a delete and an update. The
 * delete and update match rows on senderUserId, receiverUserId, circleId and eventType. Each
 * public method hands one adapter, or one SELECT it binds itself, to performSuspending on the
 * shared database. Writes pass false, true (not read-only, inside a transaction) and reads pass
 * true, false. upsert instead wraps the inherited implementation in
 * performInTransactionSuspending.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import net.obvolio.familytracker.app.data.database.entity.ReceivedEvent

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class ReceivedEventDao_Impl(
  __db: RoomDatabase,
) : ReceivedEventDao() {
  /**
   * Source of the connection for every call below; no method keeps a connection or statement
   * beyond its own block.
   */
  private val __db: RoomDatabase

  /**
   * Backs insert and reinsert; under OR REPLACE, a row that hits a uniqueness constraint of the
   * table is removed and the new one written in its place.
   */
  private val __insertAdapterOfReceivedEvent: EntityInsertAdapter<ReceivedEvent>

  /**
   * Backs both insertIgnore overloads; under OR IGNORE, a conflicting row is skipped and the
   * stored row stays unchanged.
   */
  private val __insertAdapterOfReceivedEvent_1: EntityInsertAdapter<ReceivedEvent>

  /**
   * Only the four key columns are compared, so a stored row is deleted even when its message or
   * time differs from the entity passed in.
   */
  private val __deleteAdapterOfReceivedEvent: EntityDeleteOrUpdateAdapter<ReceivedEvent>

  private val __updateAdapterOfReceivedEvent: EntityDeleteOrUpdateAdapter<ReceivedEvent>

  init {
    this.__db = __db
    this.__insertAdapterOfReceivedEvent = object : EntityInsertAdapter<ReceivedEvent>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `receivedEvent` (`senderUserId`,`receiverUserId`,`circleId`,`eventType`,`message`,`time`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ReceivedEvent) {
        // Positions follow the column list in createQuery: 1 to 5 are text columns and 6 is time
        // as a long; reordering either side puts values in the wrong columns.
        statement.bindText(1, entity.senderUserId)
        statement.bindText(2, entity.receiverUserId)
        statement.bindText(3, entity.circleId)
        statement.bindText(4, entity.eventType)
        statement.bindText(5, entity.message)
        statement.bindLong(6, entity.time)
      }
    }
    this.__insertAdapterOfReceivedEvent_1 = object : EntityInsertAdapter<ReceivedEvent>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `receivedEvent` (`senderUserId`,`receiverUserId`,`circleId`,`eventType`,`message`,`time`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ReceivedEvent) {
        statement.bindText(1, entity.senderUserId)
        statement.bindText(2, entity.receiverUserId)
        statement.bindText(3, entity.circleId)
        statement.bindText(4, entity.eventType)
        statement.bindText(5, entity.message)
        statement.bindLong(6, entity.time)
      }
    }
    this.__deleteAdapterOfReceivedEvent = object : EntityDeleteOrUpdateAdapter<ReceivedEvent>() {
      protected override fun createQuery(): String =
          "DELETE FROM `receivedEvent` WHERE `senderUserId` = ? AND `receiverUserId` = ? AND `circleId` = ? AND `eventType` = ?"

      // Binds only the four columns named in the WHERE clause, in the order they appear there.
      protected override fun bind(statement: SQLiteStatement, entity: ReceivedEvent) {
        statement.bindText(1, entity.senderUserId)
        statement.bindText(2, entity.receiverUserId)
        statement.bindText(3, entity.circleId)
        statement.bindText(4, entity.eventType)
      }
    }
    this.__updateAdapterOfReceivedEvent = object : EntityDeleteOrUpdateAdapter<ReceivedEvent>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `receivedEvent` SET `senderUserId` = ?,`receiverUserId` = ?,`circleId` = ?,`eventType` = ?,`message` = ?,`time` = ? WHERE `senderUserId` = ? AND `receiverUserId` = ? AND `circleId` = ? AND `eventType` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ReceivedEvent) {
        statement.bindText(1, entity.senderUserId)
        statement.bindText(2, entity.receiverUserId)
        statement.bindText(3, entity.circleId)
        statement.bindText(4, entity.eventType)
        statement.bindText(5, entity.message)
        statement.bindLong(6, entity.time)
        // Positions 7 to 10 take the WHERE key from the same entity, so the key columns are
        // rewritten with their own values and only message and time change. For example, entity
        // (s1, r1, c1, "X", "hi", 500) sets message "hi" and time 500 on row (s1, r1, c1, "X");
        // with no such row nothing changes.
        statement.bindText(7, entity.senderUserId)
        statement.bindText(8, entity.receiverUserId)
        statement.bindText(9, entity.circleId)
        statement.bindText(10, entity.eventType)
      }
    }
  }

  /**
   * Runs in its own write transaction and returns the value insertAndReturnId reports for the
   * REPLACE insert.
   */
  public override suspend fun insert(any: ReceivedEvent): Long {
    return performSuspending(__db, false, true) { _connection ->
      val _result: Long = __insertAdapterOfReceivedEvent.insertAndReturnId(_connection, any)
      _result
    }
  }

  public override suspend fun insertIgnore(any: ReceivedEvent): Long {
    return performSuspending(__db, false, true) { _connection ->
      val _result: Long = __insertAdapterOfReceivedEvent_1.insertAndReturnId(_connection, any)
      _result
    }
  }

  /**
   * The whole list is inserted inside one transaction, so an exception during the batch rolls back
   * every row of it.
   */
  public override suspend fun insertIgnore(group: List<ReceivedEvent>): List<Long> {
    return performSuspending(__db, false, true) { _connection ->
      val _result: List<Long> = __insertAdapterOfReceivedEvent_1.insertAndReturnIdsList(_connection,
          group)
      _result
    }
  }

  /**
   * Same as the list insertIgnore except that conflicting rows are replaced, not skipped.
   */
  public override suspend fun reinsert(list: List<ReceivedEvent>): List<Long> {
    return performSuspending(__db, false, true) { _connection ->
      val _result: List<Long> = __insertAdapterOfReceivedEvent.insertAndReturnIdsList(_connection,
          list)
      _result
    }
  }

  public override suspend fun delete(any: ReceivedEvent): Int {
    return performSuspending(__db, false, true) { _connection ->
      var _result: Int = 0
      // handle yields the number of rows deleted; with no row holding the entity's key the result
      // stays 0.
      _result += __deleteAdapterOfReceivedEvent.handle(_connection, any)
      _result
    }
  }

  /**
   * All deletes share one transaction; per-row counts are dropped and the caller gets Unit.
   */
  public override suspend fun delete(list: List<ReceivedEvent>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfReceivedEvent.handleMultiple(_connection, list)
  }

  public override suspend fun update(any: ReceivedEvent): Int {
    return performSuspending(__db, false, true) { _connection ->
      var _result: Int = 0
      // Returns 0 when no row carries the entity's key, since the WHERE clause then matches
      // nothing.
      _result += __updateAdapterOfReceivedEvent.handle(_connection, any)
      _result
    }
  }

  /**
   * All updates share one transaction, and entities whose key has no row are passed over with no
   * error.
   */
  public override suspend fun update(list: List<ReceivedEvent>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfReceivedEvent.handleMultiple(_connection, list)
  }

  /**
   * The inherited upsert runs inside one transaction, so all of its steps on the list commit
   * together or none do.
   */
  public override suspend fun upsert(list: List<ReceivedEvent>): Unit =
      performInTransactionSuspending(__db) {
    super@ReceivedEventDao_Impl.upsert(list)
  }

  public override suspend fun allImmediately(): List<ReceivedEvent> {
    val _sql: String = "SELECT * FROM receivedEvent"
    // Read-only and without a transaction: a single SELECT needs neither.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name once, before the loop; getColumnIndexOrThrow throws if the
        // result lacks a column, so the table shape must match these six names.
        val _columnIndexOfSenderUserId: Int = getColumnIndexOrThrow(_stmt, "senderUserId")
        val _columnIndexOfReceiverUserId: Int = getColumnIndexOrThrow(_stmt, "receiverUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _result: MutableList<ReceivedEvent> = mutableListOf()
        // Each step moves to the next row; an empty table skips the loop and returns an empty
        // list.
        while (_stmt.step()) {
          val _item: ReceivedEvent
          val _tmpSenderUserId: String
          _tmpSenderUserId = _stmt.getText(_columnIndexOfSenderUserId)
          val _tmpReceiverUserId: String
          _tmpReceiverUserId = _stmt.getText(_columnIndexOfReceiverUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          _item =
              ReceivedEvent(_tmpSenderUserId,_tmpReceiverUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime)
          _result.add(_item)
        }
        _result
      } finally {
        // Runs even when reading a row throws, so the prepared statement is never left open.
        _stmt.close()
      }
    }
  }

  public override suspend fun getBy(
    senderUserId: String,
    receiverUserId: String,
    circleId: String,
    eventType: String,
  ): ReceivedEvent? {
    val _sql: String =
        "SELECT * FROM receivedEvent WHERE senderUserId = ? AND receiverUserId = ? AND circleId = ? AND eventType = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders are numbered from 1 in the order they appear in the WHERE clause: sender,
        // receiver, circle, then event type.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, senderUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, receiverUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 4
        _stmt.bindText(_argIndex, eventType)
        val _columnIndexOfSenderUserId: Int = getColumnIndexOrThrow(_stmt, "senderUserId")
        val _columnIndexOfReceiverUserId: Int = getColumnIndexOrThrow(_stmt, "receiverUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _result: ReceivedEvent?
        if (_stmt.step()) {
          val _tmpSenderUserId: String
          _tmpSenderUserId = _stmt.getText(_columnIndexOfSenderUserId)
          val _tmpReceiverUserId: String
          _tmpReceiverUserId = _stmt.getText(_columnIndexOfReceiverUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          _result =
              ReceivedEvent(_tmpSenderUserId,_tmpReceiverUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column is bound and read directly as text or long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
