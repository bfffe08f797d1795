/*
 * Stores and queries SentEvent rows in the sentEvent table of a RoomDatabase. Each entity becomes
 * bound SQL parameters on the way in, and each result row becomes a SentEvent on the way out. Four
 * statement adapters are built once in init and reused by the insert, delete and update methods.
 * Each query method instead prepares its own SQL, binds arguments by 1-based position, resolves
 * column indexes by name, steps the statement and maps rows. The adapter-based writes and
 * hand-written deletes call performSuspending with read-only false and a transaction, reads call
 * it with read-only true and no transaction, and upsert goes through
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
import net.obvolio.familytracker.app.data.database.entity.SentEvent
import net.obvolio.familytracker.app.data.database.typeconverter.ContextTypeConverter
import net.obvolio.familytracker.service.mqtt.ContextType

/**
 * Concrete SentEventDao backed by the given RoomDatabase. The delete and update adapters pick a
 * row by targetUserId, circleId, eventType and time, so two entities that agree on those four
 * columns address the same row for those operations.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class SentEventDao_Impl(
  __db: RoomDatabase,
) : SentEventDao() {
  /**
   * Database that every operation in this class runs against; it is assigned in init before the
   * adapters are built.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance shared by all adapters and queries. fromContextType turns a ContextType
   * into a nullable Int for storage, and fromInt turns the stored Int back, so a round trip gives
   * back the same enum only if the two are inverses.
   */
  private val __contextTypeConverter: ContextTypeConverter = ContextTypeConverter()

  /**
   * Insert adapter using OR REPLACE: when the new row violates a unique or primary-key constraint,
   * the conflicting row is removed first and the new values are stored. It is used by insert and
   * reinsert.
   */
  private val __insertAdapterOfSentEvent: EntityInsertAdapter<SentEvent>

  /**
   * Same columns and bindings as the adapter above, but with OR IGNORE, so a conflicting entity is
   * skipped and the stored row is left unchanged. It is used by both insertIgnore overloads.
   */
  private val __insertAdapterOfSentEvent_1: EntityInsertAdapter<SentEvent>

  /**
   * Delete adapter that matches only on targetUserId, circleId, eventType and time; the entity's
   * message, context fields and status play no part in choosing the row.
   */
  private val __deleteAdapterOfSentEvent: EntityDeleteOrUpdateAdapter<SentEvent>

  /**
   * Update adapter that rewrites all eight columns of the row matched by the entity's own four
   * match columns.
   */
  private val __updateAdapterOfSentEvent: EntityDeleteOrUpdateAdapter<SentEvent>
  /**
   * Each adapter is an anonymous subclass whose createQuery text and bind calls must agree: every
   * bind index is the 1-based position of a ? placeholder in that adapter's SQL.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfSentEvent = object : EntityInsertAdapter<SentEvent>() {
      // The eight columns are listed explicitly, so the VALUES placeholders follow this list and
      // not the table's declared column order.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `sentEvent` (`targetUserId`,`circleId`,`eventType`,`message`,`time`,`contextId`,`contextType`,`status`) VALUES (?,?,?,?,?,?,?,?)"

      // Bind order mirrors the column list: 1 targetUserId, 2 circleId, 3 eventType, 4 message, 5
      // time, 6 contextId, 7 contextType, 8 status. Reordering the list or these calls without the
      // other would store values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: SentEvent) {
        statement.bindText(1, entity.targetUserId)
        statement.bindText(2, entity.circleId)
        statement.bindText(3, entity.eventType)
        statement.bindText(4, entity.message)
        statement.bindLong(5, entity.time)
        // contextId is optional, so a null value is written as SQL NULL rather than a number; the
        // queries below check isNull to restore the null.
        val _tmpContextId: Long? = entity.contextId
        if (_tmpContextId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpContextId)
        }
        val _tmpContextType: ContextType? = entity.contextType
        // The converter decides the stored integer. A null result is bound as NULL; otherwise the
        // Int is widened to Long for bindLong.
        val _tmp: Int? = __contextTypeConverter.fromContextType(_tmpContextType)
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp.toLong())
        }
        statement.bindText(8, entity.status)
      }
    }
    // The bind body repeats the REPLACE adapter's exactly and only the conflict clause in the SQL
    // differs, so a column change must be made in both places.
    this.__insertAdapterOfSentEvent_1 = object : EntityInsertAdapter<SentEvent>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `sentEvent` (`targetUserId`,`circleId`,`eventType`,`message`,`time`,`contextId`,`contextType`,`status`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SentEvent) {
        statement.bindText(1, entity.targetUserId)
        statement.bindText(2, entity.circleId)
        statement.bindText(3, entity.eventType)
        statement.bindText(4, entity.message)
        statement.bindLong(5, entity.time)
        val _tmpContextId: Long? = entity.contextId
        if (_tmpContextId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpContextId)
        }
        val _tmpContextType: ContextType? = entity.contextType
        val _tmp: Int? = __contextTypeConverter.fromContextType(_tmpContextType)
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp.toLong())
        }
        statement.bindText(8, entity.status)
      }
    }
    // Only four placeholders: the WHERE clause never looks at message, contextId, contextType or
    // status.
    this.__deleteAdapterOfSentEvent = object : EntityDeleteOrUpdateAdapter<SentEvent>() {
      protected override fun createQuery(): String =
          "DELETE FROM `sentEvent` WHERE `targetUserId` = ? AND `circleId` = ? AND `eventType` = ? AND `time` = ?"

      // Index 4 is time even though time is the fifth column elsewhere, because these numbers
      // follow this DELETE's placeholders, not the table layout.
      protected override fun bind(statement: SQLiteStatement, entity: SentEvent) {
        statement.bindText(1, entity.targetUserId)
        statement.bindText(2, entity.circleId)
        statement.bindText(3, entity.eventType)
        statement.bindLong(4, entity.time)
      }
    }
    // OR REPLACE on an UPDATE means a new value that breaks a uniqueness constraint deletes the
    // other conflicting row instead of failing the update.
    this.__updateAdapterOfSentEvent = object : EntityDeleteOrUpdateAdapter<SentEvent>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `sentEvent` SET `targetUserId` = ?,`circleId` = ?,`eventType` = ?,`message` = ?,`time` = ?,`contextId` = ?,`contextType` = ?,`status` = ? WHERE `targetUserId` = ? AND `circleId` = ? AND `eventType` = ? AND `time` = ?"

      // Indexes 1 to 8 are the SET values and 9 to 12 the WHERE values, and both halves take
      // targetUserId, circleId, eventType and time from the same entity, so those four never
      // change here. Example: a row stored as (u1, c1, x, 100) updated with an entity (u1, c1, x,
      // 100) and a new message gets its message, context fields and status replaced. An entity
      // with time 101 matches nothing and updates zero rows.
      protected override fun bind(statement: SQLiteStatement, entity: SentEvent) {
        statement.bindText(1, entity.targetUserId)
        statement.bindText(2, entity.circleId)
        statement.bindText(3, entity.eventType)
        statement.bindText(4, entity.message)
        statement.bindLong(5, entity.time)
        val _tmpContextId: Long? = entity.contextId
        if (_tmpContextId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpContextId)
        }
        val _tmpContextType: ContextType? = entity.contextType
        val _tmp: Int? = __contextTypeConverter.fromContextType(_tmpContextType)
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp.toLong())
        }
        statement.bindText(8, entity.status)
        // Second copy of the match columns for the WHERE clause; these must stay in the same order
        // as the placeholders after WHERE.
        statement.bindText(9, entity.targetUserId)
        statement.bindText(10, entity.circleId)
        statement.bindText(11, entity.eventType)
        statement.bindLong(12, entity.time)
      }
    }
  }

  /**
   * Writes one entity with the REPLACE adapter inside a write transaction and returns the row id
   * reported by insertAndReturnId.
   */
  public override suspend fun insert(any: SentEvent): Long = performSuspending(__db, false, true)
      { _connection ->
    val _result: Long = __insertAdapterOfSentEvent.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Single-entity insert with the IGNORE adapter. When a conflict causes the row to be skipped,
   * insertAndReturnId reports -1 instead of a row id, so callers can tell a fresh insert from an
   * existing row.
   */
  public override suspend fun insertIgnore(any: SentEvent): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfSentEvent_1.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Inserts the whole list in one transaction with IGNORE semantics. The result holds one id per
   * input entity in input order, with -1 for each skipped one, and an empty input gives an empty
   * list.
   */
  public override suspend fun insertIgnore(group: List<SentEvent>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfSentEvent_1.insertAndReturnIdsList(_connection,
        group)
    _result
  }

  /**
   * Same batch shape, but with the REPLACE adapter, so each entity overwrites any conflicting row;
   * ids come back in input order.
   */
  public override suspend fun reinsert(list: List<SentEvent>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfSentEvent.insertAndReturnIdsList(_connection, list)
    _result
  }

  /**
   * Returns how many rows the delete matched, which is 0 when no row has the entity's
   * targetUserId, circleId, eventType and time.
   */
  public override suspend fun delete(any: SentEvent): Int = performSuspending(__db, false, true)
      { _connection ->
    var _result: Int = __deleteAdapterOfSentEvent.handle(_connection, any)
    _result
  }

  /**
   * Deletes every entity of the list by its four match columns inside one transaction; the per-row
   * counts are not returned.
   */
  public override suspend fun delete(list: List<SentEvent>): Unit = performSuspending(__db, false,
      true) { _connection ->
    __deleteAdapterOfSentEvent.handleMultiple(_connection, list)
  }

  /**
   * Returns the number of rows the UPDATE changed, which is 0 when no stored row matches the
   * entity's match columns.
   */
  public override suspend fun update(any: SentEvent): Int = performSuspending(__db, false, true)
      { _connection ->
    var _result: Int = __updateAdapterOfSentEvent.handle(_connection, any)
    _result
  }

  /**
   * Applies the update adapter to every entity in one transaction, so an exception part-way
   * through leaves none of the list's updates committed.
   */
  public override suspend fun update(list: List<SentEvent>): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfSentEvent.handleMultiple(_connection, list)
  }

  /**
   * Runs the inherited upsert from SentEventDao inside performInTransactionSuspending, so every
   * statement that implementation issues commits or rolls back together.
   */
  public override suspend fun upsert(list: List<SentEvent>): Unit = performInTransactionSuspending(__db) {
    super@SentEventDao_Impl.upsert(list)
  }

  public override suspend fun getBy(
    targetUserId: String,
    circleId: String,
    eventType: String,
    time: Long,
  ): SentEvent? {
    // Exact match on all four match columns. LIMIT 1 means only the first qualifying row is read,
    // and the method returns null when none matches.
    val _sql: String = "SELECT * FROM sentEvent WHERE targetUserId = ? AND circleId = ? AND eventType = ? AND time = ? LIMIT 1"
    // The true flag marks this use of the connection as read-only, and the false flag runs the
    // block without a transaction wrapper.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // _argIndex follows the placeholder order in the SQL, not the Kotlin parameter order; here
        // the two happen to match.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, targetUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 3
        _stmt.bindText(_argIndex, eventType)
        _argIndex = 4
        _stmt.bindLong(_argIndex, time)
        // Column indexes are looked up by name once, before stepping, so the mapping does not
        // depend on the column order of SELECT *. A missing column makes getColumnIndexOrThrow
        // throw before any row is read.
        val _columnIndexOfTargetUserId: Int = getColumnIndexOrThrow(_stmt,
            "targetUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfContextId: Int = getColumnIndexOrThrow(_stmt, "contextId")
        val _columnIndexOfContextType: Int = getColumnIndexOrThrow(_stmt, "contextType")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        // step() returns false when no row qualifies, which produces the null result; only one
        // step is taken because of LIMIT 1.
        val _result: SentEvent? = if (_stmt.step()) {
          val _tmpTargetUserId: String
          // targetUserId, circleId, eventType, message and status are read with getText and no
          // null check, so these columns are expected to hold non-null values.
          _tmpTargetUserId = _stmt.getText(_columnIndexOfTargetUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          // Nullable columns are checked with isNull before reading, because reading a NULL as a
          // long yields 0 and would turn a missing contextId into 0.
          val _tmpContextId: Long?
          if (_stmt.isNull(_columnIndexOfContextId)) {
            _tmpContextId = null
          } else {
            _tmpContextId = _stmt.getLong(_columnIndexOfContextId)
          }
          val _tmpContextType: Int?
          if (_stmt.isNull(_columnIndexOfContextType)) {
            _tmpContextType = null
          } else {
            // The stored integer is read as Long and narrowed with toInt() to the Int that fromInt
            // accepts; a NULL column reaches the converter as null.
            _tmpContextType = _stmt.getLong(_columnIndexOfContextType).toInt()
          }
          // fromInt rebuilds the ContextType from the stored integer; what it returns for null or
          // unrecognised numbers is up to ContextTypeConverter.
          val _tmpContextType_1: ContextType? = __contextTypeConverter.fromInt(_tmpContextType)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          // Constructor arguments are positional and must follow SentEvent's parameter order:
          // targetUserId, circleId, eventType, message, time, contextId, contextType, status.
          SentEvent(_tmpTargetUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime,_tmpContextId,_tmpContextType_1,_tmpStatus)
        } else {
          null
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when binding or reading throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getByWithTime(
    targetUserId: String,
    circleId: String,
    message: String,
    time: Long,
    status: String,
  ): SentEvent? {
    // Uses the same row mapping as getBy, but matches on message and status in place of eventType.
    // Rows with different eventType values can therefore qualify, and with no ORDER BY, LIMIT 1
    // returns whichever row SQLite yields first.
    val _sql: String = "SELECT * FROM sentEvent WHERE targetUserId = ? AND circleId = ? AND message = ? AND time = ? AND status = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, targetUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 3
        _stmt.bindText(_argIndex, message)
        _argIndex = 4
        _stmt.bindLong(_argIndex, time)
        _argIndex = 5
        // status is the fifth placeholder, after time, matching the AND chain in the SQL.
        _stmt.bindText(_argIndex, status)
        val _columnIndexOfTargetUserId: Int = getColumnIndexOrThrow(_stmt,
            "targetUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfContextId: Int = getColumnIndexOrThrow(_stmt, "contextId")
        val _columnIndexOfContextType: Int = getColumnIndexOrThrow(_stmt, "contextType")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: SentEvent? = if (_stmt.step()) {
          val _tmpTargetUserId: String
          _tmpTargetUserId = _stmt.getText(_columnIndexOfTargetUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpContextId: Long?
          if (_stmt.isNull(_columnIndexOfContextId)) {
            _tmpContextId = null
          } else {
            _tmpContextId = _stmt.getLong(_columnIndexOfContextId)
          }
          val _tmpContextType: Int?
          if (_stmt.isNull(_columnIndexOfContextType)) {
            _tmpContextType = null
          } else {
            _tmpContextType = _stmt.getLong(_columnIndexOfContextType).toInt()
          }
          val _tmpContextType_1: ContextType? = __contextTypeConverter.fromInt(_tmpContextType)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          SentEvent(_tmpTargetUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime,_tmpContextId,_tmpContextType_1,_tmpStatus)
        } else {
          null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLastBy(
    targetUserId: String,
    circleId: String,
    eventType: String,
    status: String,
  ): SentEvent? {
    // Ordering by time descending with LIMIT 1 gives the newest matching row: for stored times
    // 100, 250 and 180 with the given status, the row at 250 is returned. Rows sharing the top
    // time have no defined order among them.
    val _sql: String = "SELECT * FROM sentEvent WHERE targetUserId = ? AND circleId = ? AND eventType = ? AND status = ? order by time desc LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, targetUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 3
        _stmt.bindText(_argIndex, eventType)
        _argIndex = 4
        // status is bound fourth because it is the fourth placeholder; this query has no time
        // filter.
        _stmt.bindText(_argIndex, status)
        val _columnIndexOfTargetUserId: Int = getColumnIndexOrThrow(_stmt,
            "targetUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfContextId: Int = getColumnIndexOrThrow(_stmt, "contextId")
        val _columnIndexOfContextType: Int = getColumnIndexOrThrow(_stmt, "contextType")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: SentEvent? = if (_stmt.step()) {
          val _tmpTargetUserId: String
          _tmpTargetUserId = _stmt.getText(_columnIndexOfTargetUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpContextId: Long?
          if (_stmt.isNull(_columnIndexOfContextId)) {
            _tmpContextId = null
          } else {
            _tmpContextId = _stmt.getLong(_columnIndexOfContextId)
          }
          val _tmpContextType: Int?
          if (_stmt.isNull(_columnIndexOfContextType)) {
            _tmpContextType = null
          } else {
            _tmpContextType = _stmt.getLong(_columnIndexOfContextType).toInt()
          }
          val _tmpContextType_1: ContextType? = __contextTypeConverter.fromInt(_tmpContextType)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          SentEvent(_tmpTargetUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime,_tmpContextId,_tmpContextType_1,_tmpStatus)
        } else {
          null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLastBy(
    targetUserId: String,
    circleId: String,
    eventType: String,
  ): SentEvent? {
    // Same as the status-filtered getLastBy without the status condition, so the newest row of
    // that event type is returned whatever its status.
    val _sql: String = "SELECT * FROM sentEvent WHERE targetUserId = ? AND circleId = ? AND eventType = ? order by time desc LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, targetUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 3
        _stmt.bindText(_argIndex, eventType)
        val _columnIndexOfTargetUserId: Int = getColumnIndexOrThrow(_stmt,
            "targetUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfContextId: Int = getColumnIndexOrThrow(_stmt, "contextId")
        val _columnIndexOfContextType: Int = getColumnIndexOrThrow(_stmt, "contextType")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: SentEvent? = if (_stmt.step()) {
          val _tmpTargetUserId: String
          _tmpTargetUserId = _stmt.getText(_columnIndexOfTargetUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpContextId: Long?
          if (_stmt.isNull(_columnIndexOfContextId)) {
            _tmpContextId = null
          } else {
            _tmpContextId = _stmt.getLong(_columnIndexOfContextId)
          }
          val _tmpContextType: Int?
          if (_stmt.isNull(_columnIndexOfContextType)) {
            _tmpContextType = null
          } else {
            _tmpContextType = _stmt.getLong(_columnIndexOfContextType).toInt()
          }
          val _tmpContextType_1: ContextType? = __contextTypeConverter.fromInt(_tmpContextType)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          SentEvent(_tmpTargetUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime,_tmpContextId,_tmpContextType_1,_tmpStatus)
        } else {
          null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLastEvent(targetUserId: String, circleId: String): SentEvent? {
    // Newest row for the user and circle pair across all event types and statuses; null when the
    // pair has no rows.
    val _sql: String = "SELECT * FROM sentEvent WHERE targetUserId = ? AND circleId = ? order by time desc LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, targetUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfTargetUserId: Int = getColumnIndexOrThrow(_stmt,
            "targetUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfContextId: Int = getColumnIndexOrThrow(_stmt, "contextId")
        val _columnIndexOfContextType: Int = getColumnIndexOrThrow(_stmt, "contextType")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: SentEvent? = if (_stmt.step()) {
          val _tmpTargetUserId: String
          _tmpTargetUserId = _stmt.getText(_columnIndexOfTargetUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpContextId: Long?
          if (_stmt.isNull(_columnIndexOfContextId)) {
            _tmpContextId = null
          } else {
            _tmpContextId = _stmt.getLong(_columnIndexOfContextId)
          }
          val _tmpContextType: Int?
          if (_stmt.isNull(_columnIndexOfContextType)) {
            _tmpContextType = null
          } else {
            _tmpContextType = _stmt.getLong(_columnIndexOfContextType).toInt()
          }
          val _tmpContextType_1: ContextType? = __contextTypeConverter.fromInt(_tmpContextType)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          SentEvent(_tmpTargetUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime,_tmpContextId,_tmpContextType_1,_tmpStatus)
        } else {
          null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getFirstSentEventBeforeTimeIncluded(
    targetUserId: String,
    circleId: String,
    eventType: String,
    time: Long,
    status: String,
  ): SentEvent? {
    // time <= ? includes the boundary. With rows at 100, 200 and 300, time 200 returns the row at
    // 200, time 150 returns the row at 100, and time 50 returns null.
    val _sql: String = "SELECT * FROM sentEvent WHERE targetUserId = ? AND circleId = ? AND eventType = ? AND status = ? AND time <= ? order by time desc LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, targetUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 3
        _stmt.bindText(_argIndex, eventType)
        // status goes to index 4 and time to index 5 because that is their order in the SQL,
        // although time comes before status in the parameter list; swapping them would compare the
        // wrong values.
        _argIndex = 4
        _stmt.bindText(_argIndex, status)
        _argIndex = 5
        _stmt.bindLong(_argIndex, time)
        val _columnIndexOfTargetUserId: Int = getColumnIndexOrThrow(_stmt,
            "targetUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfContextId: Int = getColumnIndexOrThrow(_stmt, "contextId")
        val _columnIndexOfContextType: Int = getColumnIndexOrThrow(_stmt, "contextType")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: SentEvent? = if (_stmt.step()) {
          val _tmpTargetUserId: String
          _tmpTargetUserId = _stmt.getText(_columnIndexOfTargetUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpContextId: Long?
          if (_stmt.isNull(_columnIndexOfContextId)) {
            _tmpContextId = null
          } else {
            _tmpContextId = _stmt.getLong(_columnIndexOfContextId)
          }
          val _tmpContextType: Int?
          if (_stmt.isNull(_columnIndexOfContextType)) {
            _tmpContextType = null
          } else {
            _tmpContextType = _stmt.getLong(_columnIndexOfContextType).toInt()
          }
          val _tmpContextType_1: ContextType? = __contextTypeConverter.fromInt(_tmpContextType)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          SentEvent(_tmpTargetUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime,_tmpContextId,_tmpContextType_1,_tmpStatus)
        } else {
          null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMostRecentSentEventAfter(
    targetUserId: String,
    circleId: String,
    eventType: String,
    time: Long,
    status: String,
  ): SentEvent? {
    // time > ? excludes the boundary, and the descending order picks the newest row, not the
    // nearest one. With rows at 250 and 300, time 200 returns the row at 300, and time 300 returns
    // null.
    val _sql: String = "SELECT * FROM sentEvent WHERE targetUserId = ? AND circleId = ? AND eventType = ? AND status = ? AND time > ? order by time desc LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, targetUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 3
        _stmt.bindText(_argIndex, eventType)
        _argIndex = 4
        _stmt.bindText(_argIndex, status)
        // Same placeholder order as getFirstSentEventBeforeTimeIncluded: status fourth, time
        // fifth.
        _argIndex = 5
        _stmt.bindLong(_argIndex, time)
        val _columnIndexOfTargetUserId: Int = getColumnIndexOrThrow(_stmt,
            "targetUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfContextId: Int = getColumnIndexOrThrow(_stmt, "contextId")
        val _columnIndexOfContextType: Int = getColumnIndexOrThrow(_stmt, "contextType")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: SentEvent? = if (_stmt.step()) {
          val _tmpTargetUserId: String
          _tmpTargetUserId = _stmt.getText(_columnIndexOfTargetUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpContextId: Long?
          if (_stmt.isNull(_columnIndexOfContextId)) {
            _tmpContextId = null
          } else {
            _tmpContextId = _stmt.getLong(_columnIndexOfContextId)
          }
          val _tmpContextType: Int?
          if (_stmt.isNull(_columnIndexOfContextType)) {
            _tmpContextType = null
          } else {
            _tmpContextType = _stmt.getLong(_columnIndexOfContextType).toInt()
          }
          val _tmpContextType_1: ContextType? = __contextTypeConverter.fromInt(_tmpContextType)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          SentEvent(_tmpTargetUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime,_tmpContextId,_tmpContextType_1,_tmpStatus)
        } else {
          null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getFirstEventBeforeTimeWithContextData(
    targetUserId: String,
    circleId: String,
    time: Long,
  ): SentEvent? {
    // Only rows with both context columns non-null qualify, and they are ordered by contextId
    // descending rather than by time. Among rows at or before the given time, the largest
    // contextId wins: a row at time 90 with contextId 7 beats a row at time 100 with contextId 3.
    val _sql: String = "SELECT * FROM sentEvent WHERE targetUserId = ? AND circleId = ? AND time <= ? AND contextId IS NOT NULL AND contextType IS NOT NULL order by contextId desc LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, targetUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 3
        // time is the third placeholder; this query has no eventType or status filter.
        _stmt.bindLong(_argIndex, time)
        val _columnIndexOfTargetUserId: Int = getColumnIndexOrThrow(_stmt,
            "targetUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfContextId: Int = getColumnIndexOrThrow(_stmt, "contextId")
        val _columnIndexOfContextType: Int = getColumnIndexOrThrow(_stmt, "contextType")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: SentEvent? = if (_stmt.step()) {
          val _tmpTargetUserId: String
          _tmpTargetUserId = _stmt.getText(_columnIndexOfTargetUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpContextId: Long?
          if (_stmt.isNull(_columnIndexOfContextId)) {
            _tmpContextId = null
          } else {
            _tmpContextId = _stmt.getLong(_columnIndexOfContextId)
          }
          val _tmpContextType: Int?
          if (_stmt.isNull(_columnIndexOfContextType)) {
            _tmpContextType = null
          } else {
            _tmpContextType = _stmt.getLong(_columnIndexOfContextType).toInt()
          }
          // The WHERE clause excludes NULL context columns, so both isNull checks above always
          // take the reading branch for rows from this query.
          val _tmpContextType_1: ContextType? = __contextTypeConverter.fromInt(_tmpContextType)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          SentEvent(_tmpTargetUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime,_tmpContextId,_tmpContextType_1,_tmpStatus)
        } else {
          null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getEventsByStatus(status: String): List<SentEvent> {
    // Returns every row with the given status in ascending time order. There is no LIMIT, so the
    // whole matching set is loaded, and an empty list rather than null means no row matched.
    val _sql: String = "SELECT * FROM sentEvent WHERE status = ? order by time"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, status)
        val _columnIndexOfTargetUserId: Int = getColumnIndexOrThrow(_stmt,
            "targetUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfContextId: Int = getColumnIndexOrThrow(_stmt, "contextId")
        val _columnIndexOfContextType: Int = getColumnIndexOrThrow(_stmt, "contextType")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        // _result gains one SentEvent per step, and the loop ends when step() returns false after
        // the last row.
        val _result: MutableList<SentEvent> = mutableListOf()
        while (_stmt.step()) {
          val _item: SentEvent
          val _tmpTargetUserId: String
          _tmpTargetUserId = _stmt.getText(_columnIndexOfTargetUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpContextId: Long?
          if (_stmt.isNull(_columnIndexOfContextId)) {
            _tmpContextId = null
          } else {
            _tmpContextId = _stmt.getLong(_columnIndexOfContextId)
          }
          val _tmpContextType: Int?
          if (_stmt.isNull(_columnIndexOfContextType)) {
            _tmpContextType = null
          } else {
            _tmpContextType = _stmt.getLong(_columnIndexOfContextType).toInt()
          }
          val _tmpContextType_1: ContextType? = __contextTypeConverter.fromInt(_tmpContextType)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          _item = SentEvent(_tmpTargetUserId,_tmpCircleId,_tmpEventType,_tmpMessage,_tmpTime,_tmpContextId,_tmpContextType_1,_tmpStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteEventsByStatusBefore(time: Long, status: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM sentEvent WHERE status = ? AND time < ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Binding order is status, then time, as in the SQL, which is the reverse of the parameter
      // list.
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, status)
      _argIndex = 2
      _stmt.bindLong(_argIndex, time)
      // A single step executes the DELETE; the number of removed rows is not reported to the
      // caller.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection
      ->
    val _sql: String = "DELETE FROM sentEvent"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes rows matching targetUserId, circleId, message and time. Unlike delete(SentEvent), it
   * matches on message instead of eventType, so all rows of different event types that share these
   * four values are removed.
   */
  public override suspend fun deleteBy(
    targetUserId: String,
    circleId: String,
    message: String,
    time: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM sentEvent WHERE targetUserId = ? AND circleId = ? AND message = ? AND time = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, targetUserId)
      _argIndex = 2
      _stmt.bindText(_argIndex, circleId)
      _argIndex = 3
      _stmt.bindText(_argIndex, message)
      _argIndex = 4
      // time is the fourth placeholder, after the three text arguments.
      _stmt.bindLong(_argIndex, time)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list; no converter has to be provided from outside, since the
     * ContextTypeConverter is constructed in its own field.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
