/*
 * Stores DebugEvent rows in the debugEvent table of a RoomDatabase and reads them back as
 * DebugEvent objects through prepared SQLite statements. Four statement adapters are built once in
 * init; each holds its SQL and maps entity fields to placeholders. The insert, insertIgnore,
 * reinsert, delete and update methods pass each entity or list to one of these adapters on a
 * writable connection inside a transaction. Reads run on read-only connections, find column
 * positions by name, then turn each row into a DebugEvent, mapping 0/1 integers back to booleans
 * and SQL NULL to Kotlin null. The pending queries filter on the two sent flags and sort by time,
 * and deleteAllDebugEventBeforeTime prunes rows by time.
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
import net.obvolio.familytracker.app.data.database.entity.DebugEvent

/**
 * Reads and writes the debugEvent table. The pending reads look at the ackMsgSent and
 * receivingMsgSent flags that mark what has been sent.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class DebugEventDao_Impl(
  __db: RoomDatabase,
) : DebugEventDao() {
  /**
   * Database that every method reaches through performSuspending or
   * performInTransactionSuspending; each call gets its own connection inside the lambda.
   */
  private val __db: RoomDatabase

  /**
   * Insert adapter whose statement uses OR REPLACE, so a new row that breaks a uniqueness
   * constraint replaces the old row instead of failing; used by insert and reinsert.
   */
  private val __insertAdapterOfDebugEvent: EntityInsertAdapter<DebugEvent>

  /**
   * Same columns and binding as the adapter above, but with OR IGNORE: a conflicting row is
   * skipped and the existing row is left as it was; used by both insertIgnore overloads.
   */
  private val __insertAdapterOfDebugEvent_1: EntityInsertAdapter<DebugEvent>

  /**
   * Removes rows matched only by id, so the other fields of the passed entity play no part in
   * which row goes.
   */
  private val __deleteAdapterOfDebugEvent: EntityDeleteOrUpdateAdapter<DebugEvent>

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private val __updateAdapterOfDebugEvent: EntityDeleteOrUpdateAdapter<DebugEvent>

  /**
   * The adapters are built once per DAO instance and reused by every call below.
   */
  init {
    this.__db = __db
    // Placeholders 1 to 10 follow the column list in the SQL, so a new column must be added to the
    // list, the VALUES count and bind together, at the same position.
    this.__insertAdapterOfDebugEvent = object : EntityInsertAdapter<DebugEvent>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `debugEvent` (`id`,`generatedInForeground`,`connectedToInternet`,`time`,`ackState`,`ackDelay`,`ackMsgGeneratedInForeground`,`ackMsgSent`,`receivingMsgSent`,`receivedDelay`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // Called once for each entity being written; positions match the column list of the query
      // just above.
      protected override fun bind(statement: SQLiteStatement, entity: DebugEvent) {
        statement.bindText(1, entity.id)
        // Booleans are stored as 1 or 0 because the column holds an integer; the read paths turn
        // any nonzero value back into true.
        val _tmp: Int = if (entity.generatedInForeground) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        val _tmp_1: Int = if (entity.connectedToInternet) 1 else 0
        statement.bindLong(3, _tmp_1.toLong())
        statement.bindLong(4, entity.time)
        statement.bindText(5, entity.ackState)
        // A null delay is bound as SQL NULL rather than a number, so reads can tell "no delay
        // recorded" apart from a delay of 0.
        val _tmp_2: Long? = entity.ackDelay
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_2)
        }
        // This flag is nullable, so it has three stored states: NULL for null, 0 for false and 1
        // for true; for example null binds NULL and true binds 1.
        val _tmp_3: Int? = entity.ackMsgGeneratedInForeground?.let { if (it) 1 else 0 }
        if (_tmp_3 == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp_3.toLong())
        }
        val _tmp_4: Int = if (entity.ackMsgSent) 1 else 0
        statement.bindLong(8, _tmp_4.toLong())
        val _tmp_5: Int = if (entity.receivingMsgSent) 1 else 0
        statement.bindLong(9, _tmp_5.toLong())
        val _tmp_6: Long? = entity.receivedDelay
        if (_tmp_6 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmp_6)
        }
      }
    }
    // These bindings repeat the OR REPLACE adapter field by field; any change to one must also be
    // made here and in the update adapter, or columns will be written differently depending on
    // which method is called.
    this.__insertAdapterOfDebugEvent_1 = object : EntityInsertAdapter<DebugEvent>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `debugEvent` (`id`,`generatedInForeground`,`connectedToInternet`,`time`,`ackState`,`ackDelay`,`ackMsgGeneratedInForeground`,`ackMsgSent`,`receivingMsgSent`,`receivedDelay`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DebugEvent) {
        statement.bindText(1, entity.id)
        val _tmp: Int = if (entity.generatedInForeground) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        val _tmp_1: Int = if (entity.connectedToInternet) 1 else 0
        statement.bindLong(3, _tmp_1.toLong())
        statement.bindLong(4, entity.time)
        statement.bindText(5, entity.ackState)
        val _tmp_2: Long? = entity.ackDelay
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_2)
        }
        val _tmp_3: Int? = entity.ackMsgGeneratedInForeground?.let { if (it) 1 else 0 }
        if (_tmp_3 == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp_3.toLong())
        }
        val _tmp_4: Int = if (entity.ackMsgSent) 1 else 0
        statement.bindLong(8, _tmp_4.toLong())
        val _tmp_5: Int = if (entity.receivingMsgSent) 1 else 0
        statement.bindLong(9, _tmp_5.toLong())
        val _tmp_6: Long? = entity.receivedDelay
        if (_tmp_6 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmp_6)
        }
      }
    }
    // The single placeholder is the entity's id.
    this.__deleteAdapterOfDebugEvent = object : EntityDeleteOrUpdateAdapter<DebugEvent>() {
      protected override fun createQuery(): String =
          "DELETE FROM `debugEvent` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DebugEvent) {
        statement.bindText(1, entity.id)
      }
    }
    // Ten SET placeholders come first, then an eleventh for the WHERE clause, in that order.
    this.__updateAdapterOfDebugEvent = object : EntityDeleteOrUpdateAdapter<DebugEvent>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `debugEvent` SET `id` = ?,`generatedInForeground` = ?,`connectedToInternet` = ?,`time` = ?,`ackState` = ?,`ackDelay` = ?,`ackMsgGeneratedInForeground` = ?,`ackMsgSent` = ?,`receivingMsgSent` = ?,`receivedDelay` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DebugEvent) {
        statement.bindText(1, entity.id)
        val _tmp: Int = if (entity.generatedInForeground) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        val _tmp_1: Int = if (entity.connectedToInternet) 1 else 0
        statement.bindLong(3, _tmp_1.toLong())
        statement.bindLong(4, entity.time)
        statement.bindText(5, entity.ackState)
        val _tmp_2: Long? = entity.ackDelay
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_2)
        }
        val _tmp_3: Int? = entity.ackMsgGeneratedInForeground?.let { if (it) 1 else 0 }
        if (_tmp_3 == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp_3.toLong())
        }
        val _tmp_4: Int = if (entity.ackMsgSent) 1 else 0
        statement.bindLong(8, _tmp_4.toLong())
        val _tmp_5: Int = if (entity.receivingMsgSent) 1 else 0
        statement.bindLong(9, _tmp_5.toLong())
        val _tmp_6: Long? = entity.receivedDelay
        if (_tmp_6 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmp_6)
        }
        // The WHERE placeholder takes the same id as SET placeholder 1, so the key is written back
        // with itself and the row never moves to another id; an entity whose id has no row updates
        // nothing.
        statement.bindText(11, entity.id)
      }
    }
  }

  /**
   * Opens a writable connection in a transaction and returns the Long row id SQLite reports for
   * the insert, which is separate from the text id column.
   */
  public override suspend fun insert(any: DebugEvent): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfDebugEvent.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Works like insert but goes through the OR IGNORE adapter, so an existing conflicting row wins
   * over the argument.
   */
  public override suspend fun insertIgnore(any: DebugEvent): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfDebugEvent_1.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Inserts the whole list within one transaction and returns one id per element of group, in
   * input order.
   */
  public override suspend fun insertIgnore(group: List<DebugEvent>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfDebugEvent_1.insertAndReturnIdsList(_connection, group)
    _result
  }

  /**
   * Writes the list through the OR REPLACE adapter in one transaction, so each element overwrites
   * any conflicting row; an empty list writes nothing and returns an empty list.
   */
  public override suspend fun reinsert(list: List<DebugEvent>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfDebugEvent.insertAndReturnIdsList(_connection, list)
    _result
  }

  /**
   * Returns how many rows the delete removed, which is 0 when no row has that id.
   */
  public override suspend fun delete(any: DebugEvent): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __deleteAdapterOfDebugEvent.handle(_connection, any)
    _result
  }

  /**
   * Deletes each element by id in one transaction; the per-row counts are not returned, so callers
   * cannot tell whether any row was missing.
   */
  public override suspend fun delete(list: List<DebugEvent>): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfDebugEvent.handleMultiple(_connection, list)
  }

  /**
   * Returns the count of rows changed, so 0 signals that no row with the entity's id exists.
   */
  public override suspend fun update(any: DebugEvent): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfDebugEvent.handle(_connection, any)
    _result
  }

  /**
   * Updates every element in one transaction; as with delete(list), no count is returned.
   */
  public override suspend fun update(list: List<DebugEvent>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfDebugEvent.handleMultiple(_connection, list)
  }

  /**
   * Runs the inherited upsert inside one transaction, so all of its steps on the list commit
   * together, or none do if one throws.
   */
  public override suspend fun upsert(list: List<DebugEvent>): Unit = performInTransactionSuspending(__db) {
    super@DebugEventDao_Impl.upsert(list)
  }

  /**
   * Looks up one event by id on a read-only connection.
   */
  public override suspend fun getById(id: String): DebugEvent? {
    val _sql: String = "SELECT * FROM debugEvent WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even when binding, a column lookup or row mapping
      // throws.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // Column positions are found by name, so the SELECT * column order does not matter; a
        // column missing from the table makes this throw before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGeneratedInForeground: Int = getColumnIndexOrThrow(_stmt, "generatedInForeground")
        val _columnIndexOfConnectedToInternet: Int = getColumnIndexOrThrow(_stmt, "connectedToInternet")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfAckState: Int = getColumnIndexOrThrow(_stmt, "ackState")
        val _columnIndexOfAckDelay: Int = getColumnIndexOrThrow(_stmt, "ackDelay")
        val _columnIndexOfAckMsgGeneratedInForeground: Int = getColumnIndexOrThrow(_stmt, "ackMsgGeneratedInForeground")
        val _columnIndexOfAckMsgSent: Int = getColumnIndexOrThrow(_stmt, "ackMsgSent")
        val _columnIndexOfReceivingMsgSent: Int = getColumnIndexOrThrow(_stmt, "receivingMsgSent")
        val _columnIndexOfReceivedDelay: Int = getColumnIndexOrThrow(_stmt, "receivedDelay")
        // Only the first row is read: null is returned when step finds no row, and any later rows
        // with the same id are not examined.
        val _result: DebugEvent?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpGeneratedInForeground: Boolean
          val _tmp: Int
          // Any nonzero stored value reads as true; for example 1 gives true and 0 gives false.
          _tmp = _stmt.getLong(_columnIndexOfGeneratedInForeground).toInt()
          _tmpGeneratedInForeground = _tmp != 0
          val _tmpConnectedToInternet: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfConnectedToInternet).toInt()
          _tmpConnectedToInternet = _tmp_1 != 0
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpAckState: String
          _tmpAckState = _stmt.getText(_columnIndexOfAckState)
          val _tmpAckDelay: Long?
          if (_stmt.isNull(_columnIndexOfAckDelay)) {
            _tmpAckDelay = null
          } else {
            _tmpAckDelay = _stmt.getLong(_columnIndexOfAckDelay)
          }
          val _tmpAckMsgGeneratedInForeground: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfAckMsgGeneratedInForeground)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfAckMsgGeneratedInForeground).toInt()
          }
          // Maps the stored value back three ways: NULL stays null, 0 becomes false, and anything
          // else becomes true.
          _tmpAckMsgGeneratedInForeground = _tmp_2?.let { it != 0 }
          val _tmpAckMsgSent: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfAckMsgSent).toInt()
          _tmpAckMsgSent = _tmp_3 != 0
          val _tmpReceivingMsgSent: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfReceivingMsgSent).toInt()
          _tmpReceivingMsgSent = _tmp_4 != 0
          val _tmpReceivedDelay: Long?
          if (_stmt.isNull(_columnIndexOfReceivedDelay)) {
            _tmpReceivedDelay = null
          } else {
            _tmpReceivedDelay = _stmt.getLong(_columnIndexOfReceivedDelay)
          }
          // The constructor receives every column by name, so its arguments must match the set of
          // columns read above.
          _result = DebugEvent(id = _tmpId,generatedInForeground = _tmpGeneratedInForeground,connectedToInternet = _tmpConnectedToInternet,time = _tmpTime,ackState = _tmpAckState,ackDelay = _tmpAckDelay,ackMsgGeneratedInForeground = _tmpAckMsgGeneratedInForeground,ackMsgSent = _tmpAckMsgSent,receivingMsgSent = _tmpReceivingMsgSent,receivedDelay = _tmpReceivedDelay)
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
   * Returns every row without an ORDER BY, so callers should not rely on list order; an empty
   * table gives an empty list.
   */
  public override suspend fun all(): List<DebugEvent> {
    val _sql: String = "SELECT * FROM debugEvent"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGeneratedInForeground: Int = getColumnIndexOrThrow(_stmt, "generatedInForeground")
        val _columnIndexOfConnectedToInternet: Int = getColumnIndexOrThrow(_stmt, "connectedToInternet")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfAckState: Int = getColumnIndexOrThrow(_stmt, "ackState")
        val _columnIndexOfAckDelay: Int = getColumnIndexOrThrow(_stmt, "ackDelay")
        val _columnIndexOfAckMsgGeneratedInForeground: Int = getColumnIndexOrThrow(_stmt, "ackMsgGeneratedInForeground")
        val _columnIndexOfAckMsgSent: Int = getColumnIndexOrThrow(_stmt, "ackMsgSent")
        val _columnIndexOfReceivingMsgSent: Int = getColumnIndexOrThrow(_stmt, "receivingMsgSent")
        val _columnIndexOfReceivedDelay: Int = getColumnIndexOrThrow(_stmt, "receivedDelay")
        // Rows are added in the order step returns them.
        val _result: MutableList<DebugEvent> = mutableListOf()
        // Each call to step advances one row and returns false after the last, which ends the
        // loop.
        while (_stmt.step()) {
          val _item: DebugEvent
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpGeneratedInForeground: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfGeneratedInForeground).toInt()
          _tmpGeneratedInForeground = _tmp != 0
          val _tmpConnectedToInternet: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfConnectedToInternet).toInt()
          _tmpConnectedToInternet = _tmp_1 != 0
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpAckState: String
          _tmpAckState = _stmt.getText(_columnIndexOfAckState)
          val _tmpAckDelay: Long?
          if (_stmt.isNull(_columnIndexOfAckDelay)) {
            _tmpAckDelay = null
          } else {
            _tmpAckDelay = _stmt.getLong(_columnIndexOfAckDelay)
          }
          val _tmpAckMsgGeneratedInForeground: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfAckMsgGeneratedInForeground)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfAckMsgGeneratedInForeground).toInt()
          }
          _tmpAckMsgGeneratedInForeground = _tmp_2?.let { it != 0 }
          val _tmpAckMsgSent: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfAckMsgSent).toInt()
          _tmpAckMsgSent = _tmp_3 != 0
          val _tmpReceivingMsgSent: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfReceivingMsgSent).toInt()
          _tmpReceivingMsgSent = _tmp_4 != 0
          val _tmpReceivedDelay: Long?
          if (_stmt.isNull(_columnIndexOfReceivedDelay)) {
            _tmpReceivedDelay = null
          } else {
            _tmpReceivedDelay = _stmt.getLong(_columnIndexOfReceivedDelay)
          }
          _item = DebugEvent(id = _tmpId,generatedInForeground = _tmpGeneratedInForeground,connectedToInternet = _tmpConnectedToInternet,time = _tmpTime,ackState = _tmpAckState,ackDelay = _tmpAckDelay,ackMsgGeneratedInForeground = _tmpAckMsgGeneratedInForeground,ackMsgSent = _tmpAckMsgSent,receivingMsgSent = _tmpReceivingMsgSent,receivedDelay = _tmpReceivedDelay)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Events acked with ackState whose receiving state has not been sent yet, oldest first.
   */
  public override suspend fun getPendingReceivingStateDebugEvents(ackState: String): List<DebugEvent> {
    // Only rows with the given ackState and receivingMsgSent = 0 match; the query ignores
    // ackMsgSent, and rows with equal time come back in no set order.
    val _sql: String = "SELECT * FROM debugEvent WHERE ackState = ? AND receivingMsgSent = ? ORDER BY time ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ackState)
        _argIndex = 2
        // The second placeholder is fixed at 0, meaning false, so only rows whose receiving state
        // is still unsent come back; for example a row with a matching ackState but
        // receivingMsgSent 1 is skipped.
        _stmt.bindLong(_argIndex, 0L)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGeneratedInForeground: Int = getColumnIndexOrThrow(_stmt, "generatedInForeground")
        val _columnIndexOfConnectedToInternet: Int = getColumnIndexOrThrow(_stmt, "connectedToInternet")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfAckState: Int = getColumnIndexOrThrow(_stmt, "ackState")
        val _columnIndexOfAckDelay: Int = getColumnIndexOrThrow(_stmt, "ackDelay")
        val _columnIndexOfAckMsgGeneratedInForeground: Int = getColumnIndexOrThrow(_stmt, "ackMsgGeneratedInForeground")
        val _columnIndexOfAckMsgSent: Int = getColumnIndexOrThrow(_stmt, "ackMsgSent")
        val _columnIndexOfReceivingMsgSent: Int = getColumnIndexOrThrow(_stmt, "receivingMsgSent")
        val _columnIndexOfReceivedDelay: Int = getColumnIndexOrThrow(_stmt, "receivedDelay")
        val _result: MutableList<DebugEvent> = mutableListOf()
        while (_stmt.step()) {
          val _item: DebugEvent
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpGeneratedInForeground: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfGeneratedInForeground).toInt()
          _tmpGeneratedInForeground = _tmp != 0
          val _tmpConnectedToInternet: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfConnectedToInternet).toInt()
          _tmpConnectedToInternet = _tmp_1 != 0
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpAckState: String
          _tmpAckState = _stmt.getText(_columnIndexOfAckState)
          val _tmpAckDelay: Long?
          if (_stmt.isNull(_columnIndexOfAckDelay)) {
            _tmpAckDelay = null
          } else {
            _tmpAckDelay = _stmt.getLong(_columnIndexOfAckDelay)
          }
          val _tmpAckMsgGeneratedInForeground: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfAckMsgGeneratedInForeground)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfAckMsgGeneratedInForeground).toInt()
          }
          _tmpAckMsgGeneratedInForeground = _tmp_2?.let { it != 0 }
          val _tmpAckMsgSent: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfAckMsgSent).toInt()
          _tmpAckMsgSent = _tmp_3 != 0
          val _tmpReceivingMsgSent: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfReceivingMsgSent).toInt()
          _tmpReceivingMsgSent = _tmp_4 != 0
          val _tmpReceivedDelay: Long?
          if (_stmt.isNull(_columnIndexOfReceivedDelay)) {
            _tmpReceivedDelay = null
          } else {
            _tmpReceivedDelay = _stmt.getLong(_columnIndexOfReceivedDelay)
          }
          _item = DebugEvent(id = _tmpId,generatedInForeground = _tmpGeneratedInForeground,connectedToInternet = _tmpConnectedToInternet,time = _tmpTime,ackState = _tmpAckState,ackDelay = _tmpAckDelay,ackMsgGeneratedInForeground = _tmpAckMsgGeneratedInForeground,ackMsgSent = _tmpAckMsgSent,receivingMsgSent = _tmpReceivingMsgSent,receivedDelay = _tmpReceivedDelay)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Events whose ack state has not been sent yet, oldest first.
   */
  public override suspend fun getPendingAckStateSendingDebugEvents(): List<DebugEvent> {
    // Selects rows whose ackMsgSent flag is 0, regardless of ackState or receivingMsgSent.
    val _sql: String = "SELECT * FROM debugEvent WHERE ackMsgSent = ? ORDER BY time ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // 0 is the stored form of false, matching how the insert adapters write the flag.
        _stmt.bindLong(_argIndex, 0L)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGeneratedInForeground: Int = getColumnIndexOrThrow(_stmt, "generatedInForeground")
        val _columnIndexOfConnectedToInternet: Int = getColumnIndexOrThrow(_stmt, "connectedToInternet")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfAckState: Int = getColumnIndexOrThrow(_stmt, "ackState")
        val _columnIndexOfAckDelay: Int = getColumnIndexOrThrow(_stmt, "ackDelay")
        val _columnIndexOfAckMsgGeneratedInForeground: Int = getColumnIndexOrThrow(_stmt, "ackMsgGeneratedInForeground")
        val _columnIndexOfAckMsgSent: Int = getColumnIndexOrThrow(_stmt, "ackMsgSent")
        val _columnIndexOfReceivingMsgSent: Int = getColumnIndexOrThrow(_stmt, "receivingMsgSent")
        val _columnIndexOfReceivedDelay: Int = getColumnIndexOrThrow(_stmt, "receivedDelay")
        val _result: MutableList<DebugEvent> = mutableListOf()
        while (_stmt.step()) {
          val _item: DebugEvent
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpGeneratedInForeground: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfGeneratedInForeground).toInt()
          _tmpGeneratedInForeground = _tmp != 0
          val _tmpConnectedToInternet: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfConnectedToInternet).toInt()
          _tmpConnectedToInternet = _tmp_1 != 0
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpAckState: String
          _tmpAckState = _stmt.getText(_columnIndexOfAckState)
          val _tmpAckDelay: Long?
          if (_stmt.isNull(_columnIndexOfAckDelay)) {
            _tmpAckDelay = null
          } else {
            _tmpAckDelay = _stmt.getLong(_columnIndexOfAckDelay)
          }
          val _tmpAckMsgGeneratedInForeground: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfAckMsgGeneratedInForeground)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfAckMsgGeneratedInForeground).toInt()
          }
          _tmpAckMsgGeneratedInForeground = _tmp_2?.let { it != 0 }
          val _tmpAckMsgSent: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfAckMsgSent).toInt()
          _tmpAckMsgSent = _tmp_3 != 0
          val _tmpReceivingMsgSent: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfReceivingMsgSent).toInt()
          _tmpReceivingMsgSent = _tmp_4 != 0
          val _tmpReceivedDelay: Long?
          if (_stmt.isNull(_columnIndexOfReceivedDelay)) {
            _tmpReceivedDelay = null
          } else {
            _tmpReceivedDelay = _stmt.getLong(_columnIndexOfReceivedDelay)
          }
          _item = DebugEvent(id = _tmpId,generatedInForeground = _tmpGeneratedInForeground,connectedToInternet = _tmpConnectedToInternet,time = _tmpTime,ackState = _tmpAckState,ackDelay = _tmpAckDelay,ackMsgGeneratedInForeground = _tmpAckMsgGeneratedInForeground,ackMsgSent = _tmpAckMsgSent,receivingMsgSent = _tmpReceivingMsgSent,receivedDelay = _tmpReceivedDelay)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs on a writable connection inside a transaction, like the adapter-based writes.
   */
  public override suspend fun deleteAllDebugEventBeforeTime(time: Long): Unit {
    // The comparison is inclusive, so an event stamped exactly at time is deleted too; for example
    // time 1000 removes rows at 999 and 1000 but keeps 1001.
    val _sql: String = "DELETE FROM debugEvent WHERE time <= ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, time)
        // A single step runs the DELETE; the number of removed rows is neither read nor returned.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Every column maps to a String, Long or Boolean handled directly above, so no type converter
     * classes are needed and the list is empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
