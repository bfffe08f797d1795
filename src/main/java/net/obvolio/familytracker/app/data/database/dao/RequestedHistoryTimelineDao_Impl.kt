/*
 * Stores and queries RequestedHistoryTimeline rows in the requestedHistoryTimeline table of a Room
 * database. Each row holds a userId, a circleId, start, end and last-update dates, and a numeric
 * id. Writes of whole entities go through four statement adapters built once in the constructor,
 * each of which binds an entity's fields to positional parameters. Reads and bulk deletes prepare
 * their SQL on each call, bind their arguments, step through the rows and close the statement in a
 * finally block. One DateConverter turns dates into nullable longs for binding and turns column
 * longs back into dates on reads, and a read throws when a date comes back null. Writes run on a
 * writable connection inside a transaction, reads run on a read-only connection without one, and
 * getLiveData re-runs its query whenever the table changes.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import java.util.Date
import kotlin.reflect.KClass
import net.obvolio.familytracker.app.data.database.entity.RequestedHistoryTimeline
import net.obvolio.familytracker.app.data.database.typeconverter.DateConverter

/**
 * Implements the abstract RequestedHistoryTimelineDao over the given RoomDatabase. No method keeps
 * a connection: each one borrows a connection from __db through Room's helpers for the length of
 * one call.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
class RequestedHistoryTimelineDao_Impl(
  __db: RoomDatabase,
) : RequestedHistoryTimelineDao() {
  /**
   * Database handle taken from the constructor. All adapters and queries reach SQLite through it,
   * and getLiveData also uses its invalidation tracker.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance is shared by all four adapters and every query. fromDate gives the
   * Long? that is bound into date parameters, and fromTimestamp maps a column's Long? back to a
   * Date?.
   */
  private val __dateConverter: DateConverter = DateConverter()

  /**
   * Used by insert and reinsert. On a conflict, the incoming row wins.
   */
  private val __insertAdapterOfRequestedHistoryTimeline:
      EntityInsertAdapter<RequestedHistoryTimeline>

  /**
   * Used by both insertIgnore overloads. On a conflict, the stored row stays and the incoming one
   * is dropped.
   */
  private val __insertAdapterOfRequestedHistoryTimelineIgnore:
      EntityInsertAdapter<RequestedHistoryTimeline>

  /**
   * Matches by id alone, so the passed entity's other fields play no part in which row is removed.
   */
  private val __deleteAdapterOfRequestedHistoryTimeline:
      EntityDeleteOrUpdateAdapter<RequestedHistoryTimeline>

  /**
   * Rewrites every column of the row whose id equals the entity's id.
   */
  private val __updateAdapterOfRequestedHistoryTimeline:
      EntityDeleteOrUpdateAdapter<RequestedHistoryTimeline>
  init {
    // The database is stored first. The adapters built after this point are only run later, by the
    // methods below, on connections borrowed from this database.
    this.__db = __db
    // With OR REPLACE, SQLite deletes any existing row that conflicts on a constraint before
    // inserting. Inserting an entity whose key already exists therefore overwrites that row
    // instead of failing.
    this.__insertAdapterOfRequestedHistoryTimeline = object :
        EntityInsertAdapter<RequestedHistoryTimeline>() {
      // nullif(?, 0) turns an id of 0 into NULL and passes every other id through. An entity with
      // id 0 is therefore never stored with id 0, while an entity with id 7 is written as 7.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `requestedHistoryTimeline` (`userId`,`circleId`,`startTime`,`endTime`,`lastUpdateTime`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))"

      // Binds by position in the INSERT's column order: 1 userId, 2 circleId, 3 startTime, 4
      // endTime, 5 lastUpdateTime, 6 id. Reordering or adding columns in the SQL means changing
      // these indexes too.
      protected override fun bind(statement: SQLiteStatement, entity: RequestedHistoryTimeline) {
        // userId and circleId are non-null Strings and are bound as text with no conversion.
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.circleId)
        // Each date goes through the converter. When the converter returns null, the slot gets SQL
        // NULL instead of a long, and the read paths below throw on such a row if fromTimestamp
        // yields null for it.
        val _tmpStartTime: Long? = __dateConverter.fromDate(entity.startTime)
        if (_tmpStartTime == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpStartTime)
        }
        // endTime follows the same null-or-long pattern at position 4.
        val _tmpEndTime: Long? = __dateConverter.fromDate(entity.endTime)
        if (_tmpEndTime == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpEndTime)
        }
        // lastUpdateTime goes to position 5. It is bound like the other dates, though no query
        // here filters on it.
        val _tmpLastUpdateTime: Long? = __dateConverter.fromDate(entity.lastUpdateTime)
        if (_tmpLastUpdateTime == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpLastUpdateTime)
        }
        // The raw id is bound here. The SQL's nullif, not this code, decides whether 0 becomes
        // NULL.
        statement.bindLong(6, entity.id)
      }
    }
    // Same columns and binding as the replace adapter, but with OR IGNORE. On a conflict nothing
    // is written and the existing row is left untouched.
    this.__insertAdapterOfRequestedHistoryTimelineIgnore = object :
        EntityInsertAdapter<RequestedHistoryTimeline>() {
      // Keeps the nullif handling, so id 0 still inserts with a NULL id, while a nonzero id that
      // already exists is skipped.
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `requestedHistoryTimeline` (`userId`,`circleId`,`startTime`,`endTime`,`lastUpdateTime`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))"

      // Must bind in the same order as the replace adapter's bind. The two copies have to change
      // together with the column list.
      protected override fun bind(statement: SQLiteStatement, entity: RequestedHistoryTimeline) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.circleId)
        val _tmpStartTime: Long? = __dateConverter.fromDate(entity.startTime)
        if (_tmpStartTime == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpStartTime)
        }
        val _tmpEndTime: Long? = __dateConverter.fromDate(entity.endTime)
        if (_tmpEndTime == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpEndTime)
        }
        val _tmpLastUpdateTime: Long? = __dateConverter.fromDate(entity.lastUpdateTime)
        if (_tmpLastUpdateTime == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpLastUpdateTime)
        }
        statement.bindLong(6, entity.id)
      }
    }
    this.__deleteAdapterOfRequestedHistoryTimeline = object :
        EntityDeleteOrUpdateAdapter<RequestedHistoryTimeline>() {
      // An entity whose id matches no row deletes nothing, and handle then reports 0.
      protected override fun createQuery(): String =
          "DELETE FROM `requestedHistoryTimeline` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RequestedHistoryTimeline) {
        statement.bindLong(1, entity.id)
      }
    }
    // With UPDATE OR REPLACE, if the new values clash with a unique constraint held by another
    // row, SQLite deletes that other row and the update still goes ahead.
    this.__updateAdapterOfRequestedHistoryTimeline = object :
        EntityDeleteOrUpdateAdapter<RequestedHistoryTimeline>() {
      // id appears twice: it is set by parameter 6 and matched by parameter 7 in WHERE. An entity
      // still carrying id 0 therefore only updates a row whose id is 0.
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `requestedHistoryTimeline` SET `userId` = ?,`circleId` = ?,`startTime` = ?,`endTime` = ?,`lastUpdateTime` = ?,`id` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RequestedHistoryTimeline) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.circleId)
        val _tmpStartTime: Long? = __dateConverter.fromDate(entity.startTime)
        if (_tmpStartTime == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpStartTime)
        }
        val _tmpEndTime: Long? = __dateConverter.fromDate(entity.endTime)
        if (_tmpEndTime == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpEndTime)
        }
        val _tmpLastUpdateTime: Long? = __dateConverter.fromDate(entity.lastUpdateTime)
        if (_tmpLastUpdateTime == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpLastUpdateTime)
        }
        // Binding entity.id to both positions keeps the row's id unchanged. To move a row to a new
        // id, the old and new values would have to differ here.
        statement.bindLong(6, entity.id)
        statement.bindLong(7, entity.id)
      }
    }
  }

  /**
   * The flags mean not read-only and inside a transaction. The result is the row id that Room
   * reports for the inserted row.
   */
  public override suspend fun insert(any: RequestedHistoryTimeline): Long {
    return performSuspending(__db, false, true) { _connection ->
      val _result: Long = __insertAdapterOfRequestedHistoryTimeline.insertAndReturnId(_connection,
          any)
      _result
    }
  }

  /**
   * Uses the OR IGNORE adapter. When the insert is ignored because of a conflict, Room reports -1
   * in place of a row id.
   */
  public override suspend fun insertIgnore(any: RequestedHistoryTimeline): Long {
    return performSuspending(__db, false, true) { _connection ->
      val _result: Long =
          __insertAdapterOfRequestedHistoryTimelineIgnore.insertAndReturnId(_connection, any)
      _result
    }
  }

  /**
   * Inserts the entities one at a time inside one transaction. Returns one id per entity in list
   * order, with -1 for each ignored entity. An empty list gives an empty result.
   */
  public override suspend fun insertIgnore(group: List<RequestedHistoryTimeline>): List<Long> {
    return performSuspending(__db, false, true) { _connection ->
      val _result: List<Long> =
          __insertAdapterOfRequestedHistoryTimelineIgnore.insertAndReturnIdsList(_connection, group)
      _result
    }
  }

  /**
   * Like insertIgnore(list) but uses the replace adapter, so conflicting rows are overwritten. All
   * of the replacements commit or roll back together.
   */
  public override suspend fun reinsert(list: List<RequestedHistoryTimeline>): List<Long> {
    return performSuspending(__db, false, true) { _connection ->
      val _result: List<Long> =
          __insertAdapterOfRequestedHistoryTimeline.insertAndReturnIdsList(_connection, list)
      _result
    }
  }

  /**
   * Returns how many rows had the entity's id and were removed. The result is 0 when none matched.
   */
  public override suspend fun delete(any: RequestedHistoryTimeline): Int {
    return performSuspending(__db, false, true) { _connection ->
      val _result: Int = __deleteAdapterOfRequestedHistoryTimeline.handle(_connection, any)
      _result
    }
  }

  /**
   * Deletes each entity by id within one transaction. The affected-row count is not passed back to
   * the caller.
   */
  public override suspend fun delete(list: List<RequestedHistoryTimeline>) {
    performSuspending(__db, false, true) { _connection ->
      __deleteAdapterOfRequestedHistoryTimeline.handleMultiple(_connection, list)
    }
  }

  /**
   * Returns how many rows the UPDATE changed, which is 0 when no row carries the entity's id.
   */
  public override suspend fun update(any: RequestedHistoryTimeline): Int {
    return performSuspending(__db, false, true) { _connection ->
      val _result: Int = __updateAdapterOfRequestedHistoryTimeline.handle(_connection, any)
      _result
    }
  }

  /**
   * Updates the entities in turn inside one transaction, so an exception partway through also
   * undoes the earlier updates.
   */
  public override suspend fun update(list: List<RequestedHistoryTimeline>) {
    performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfRequestedHistoryTimeline.handleMultiple(_connection, list)
    }
  }

  /**
   * Runs the base class's upsert inside a transaction. Every database call that implementation
   * makes for this list then commits or rolls back as one unit.
   */
  public override suspend fun upsert(list: List<RequestedHistoryTimeline>) {
    performInTransactionSuspending(__db) {
      super@RequestedHistoryTimelineDao_Impl.upsert(list)
    }
  }

  /**
   * Reads every row, with no filter and no ORDER BY, so the order of the rows is up to SQLite. The
   * flags mean read-only and no transaction.
   */
  public override suspend fun all(): List<RequestedHistoryTimeline> {
    val _sql: String = "SELECT * FROM requestedHistoryTimeline"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once, before stepping. A column missing from the
        // result throws here, before any row is read.
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: MutableList<RequestedHistoryTimeline> = mutableListOf()
        // Each step() moves to the next row and returns false after the last one, so an empty
        // table gives an empty list.
        while (_stmt.step()) {
          val _item: RequestedHistoryTimeline
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpStartTime: Date
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfStartTime)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfStartTime)
          }
          val _tmp_1: Date? = __dateConverter.fromTimestamp(_tmp)
          // The entity needs a non-null Date. If the converter yields null, error() throws
          // IllegalStateException and the whole call fails instead of skipping that row.
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpStartTime = _tmp_1
          }
          val _tmpEndTime: Date
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfEndTime)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfEndTime)
          }
          val _tmp_3: Date? = __dateConverter.fromTimestamp(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpEndTime = _tmp_3
          }
          val _tmpLastUpdateTime: Date
          val _tmp_4: Long?
          if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfLastUpdateTime)
          }
          val _tmp_5: Date? = __dateConverter.fromTimestamp(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpLastUpdateTime = _tmp_5
          }
          // The constructor takes the five data columns only. id is set afterwards through its
          // mutable property, so the stored id replaces whatever value the constructor gave.
          _item = RequestedHistoryTimeline(_tmpUserId,_tmpCircleId,_tmpStartTime,_tmpEndTime,_tmpLastUpdateTime)
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          _item.id = _tmpId
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed in finally, so a throw from a missing column or a null date
        // still releases it.
        _stmt.close()
      }
    }
  }

  /**
   * Filters by circle only, so rows for every user in that circle are returned, in no guaranteed
   * order.
   */
  public override suspend fun getAllInCircle(circleId: String): List<RequestedHistoryTimeline> {
    val _sql: String = "SELECT * FROM requestedHistoryTimeline WHERE circleId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The circleId goes to parameter 1, because SQLite parameter positions start at 1.
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: MutableList<RequestedHistoryTimeline> = mutableListOf()
        while (_stmt.step()) {
          val _item: RequestedHistoryTimeline
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpStartTime: Date
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfStartTime)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfStartTime)
          }
          val _tmp_1: Date? = __dateConverter.fromTimestamp(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpStartTime = _tmp_1
          }
          val _tmpEndTime: Date
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfEndTime)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfEndTime)
          }
          val _tmp_3: Date? = __dateConverter.fromTimestamp(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpEndTime = _tmp_3
          }
          val _tmpLastUpdateTime: Date
          val _tmp_4: Long?
          if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfLastUpdateTime)
          }
          val _tmp_5: Date? = __dateConverter.fromTimestamp(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpLastUpdateTime = _tmp_5
          }
          _item = RequestedHistoryTimeline(_tmpUserId,_tmpCircleId,_tmpStartTime,_tmpEndTime,_tmpLastUpdateTime)
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          _item.id = _tmpId
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every row for one user in one circle. Both values are compared with =, and no ordering
   * is applied.
   */
  public override suspend fun get(userId: String, circleId: String):
      List<RequestedHistoryTimeline> {
    val _sql: String = "SELECT * FROM requestedHistoryTimeline WHERE userId = ? AND circleId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: MutableList<RequestedHistoryTimeline> = mutableListOf()
        while (_stmt.step()) {
          val _item: RequestedHistoryTimeline
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpStartTime: Date
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfStartTime)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfStartTime)
          }
          val _tmp_1: Date? = __dateConverter.fromTimestamp(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpStartTime = _tmp_1
          }
          val _tmpEndTime: Date
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfEndTime)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfEndTime)
          }
          val _tmp_3: Date? = __dateConverter.fromTimestamp(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpEndTime = _tmp_3
          }
          val _tmpLastUpdateTime: Date
          val _tmp_4: Long?
          if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfLastUpdateTime)
          }
          val _tmp_5: Date? = __dateConverter.fromTimestamp(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpLastUpdateTime = _tmp_5
          }
          _item = RequestedHistoryTimeline(_tmpUserId,_tmpCircleId,_tmpStartTime,_tmpEndTime,_tmpLastUpdateTime)
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          _item.id = _tmpId
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds rows that start inside [startTime, endTime] and end at or after endTime. Example with
   * converted values start 10 and end 20: row 12–25 matches, 12–18 does not (it ends before 20),
   * and 5–25 does not (it starts before 10).
   */
  public override suspend fun getAllRelatedToStartTime(
    userId: String,
    circleId: String,
    startTime: Date,
    endTime: Date,
  ): List<RequestedHistoryTimeline> {
    val _sql: String = "SELECT * FROM requestedHistoryTimeline WHERE userId = ? AND circleId = ? AND (startTime >= ? AND startTime <= ? AND endTime >= ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 3
        // If the converter returns null for a bound date, every comparison with that NULL is
        // unknown in SQL, so the query matches no rows.
        val _tmp: Long? = __dateConverter.fromDate(startTime)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp)
        }
        _argIndex = 4
        val _tmp_1: Long? = __dateConverter.fromDate(endTime)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_1)
        }
        _argIndex = 5
        // Parameter 5 is endTime again. Each ? takes its own value, so the same date is converted
        // and bound a second time for the endTime >= ? test.
        val _tmp_2: Long? = __dateConverter.fromDate(endTime)
        if (_tmp_2 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_2)
        }
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: MutableList<RequestedHistoryTimeline> = mutableListOf()
        while (_stmt.step()) {
          val _item: RequestedHistoryTimeline
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpStartTime: Date
          val _tmp_3: Long?
          if (_stmt.isNull(_columnIndexOfStartTime)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfStartTime)
          }
          val _tmp_4: Date? = __dateConverter.fromTimestamp(_tmp_3)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpStartTime = _tmp_4
          }
          val _tmpEndTime: Date
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfEndTime)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfEndTime)
          }
          val _tmp_6: Date? = __dateConverter.fromTimestamp(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpEndTime = _tmp_6
          }
          val _tmpLastUpdateTime: Date
          val _tmp_7: Long?
          if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getLong(_columnIndexOfLastUpdateTime)
          }
          val _tmp_8: Date? = __dateConverter.fromTimestamp(_tmp_7)
          if (_tmp_8 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpLastUpdateTime = _tmp_8
          }
          _item = RequestedHistoryTimeline(_tmpUserId,_tmpCircleId,_tmpStartTime,_tmpEndTime,_tmpLastUpdateTime)
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          _item.id = _tmpId
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Mirrors getAllRelatedToStartTime. Finds rows whose end falls inside [startTime, endTime] and
   * whose start is at or before startTime. With a window of 10–20: 5–15 matches, 12–15 does not
   * (it starts after 10), and 5–25 does not (it ends after 20).
   */
  public override suspend fun getAllRelatedToEndTime(
    userId: String,
    circleId: String,
    startTime: Date,
    endTime: Date,
  ): List<RequestedHistoryTimeline> {
    val _sql: String = "SELECT * FROM requestedHistoryTimeline WHERE userId = ? AND circleId = ? AND (endTime >= ? AND endTime <= ? AND startTime <= ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 3
        val _tmp: Long? = __dateConverter.fromDate(startTime)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp)
        }
        _argIndex = 4
        val _tmp_1: Long? = __dateConverter.fromDate(endTime)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_1)
        }
        _argIndex = 5
        // Parameter 5 reuses startTime for the startTime <= ? test.
        val _tmp_2: Long? = __dateConverter.fromDate(startTime)
        if (_tmp_2 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_2)
        }
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: MutableList<RequestedHistoryTimeline> = mutableListOf()
        while (_stmt.step()) {
          val _item: RequestedHistoryTimeline
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpStartTime: Date
          val _tmp_3: Long?
          if (_stmt.isNull(_columnIndexOfStartTime)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfStartTime)
          }
          val _tmp_4: Date? = __dateConverter.fromTimestamp(_tmp_3)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpStartTime = _tmp_4
          }
          val _tmpEndTime: Date
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfEndTime)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfEndTime)
          }
          val _tmp_6: Date? = __dateConverter.fromTimestamp(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpEndTime = _tmp_6
          }
          val _tmpLastUpdateTime: Date
          val _tmp_7: Long?
          if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getLong(_columnIndexOfLastUpdateTime)
          }
          val _tmp_8: Date? = __dateConverter.fromTimestamp(_tmp_7)
          if (_tmp_8 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpLastUpdateTime = _tmp_8
          }
          _item = RequestedHistoryTimeline(_tmpUserId,_tmpCircleId,_tmpStartTime,_tmpEndTime,_tmpLastUpdateTime)
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          _item.id = _tmpId
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds rows with their start or their end inside [startTime, endTime], bounds included. With a
   * window of 10–20: 12–25 and 5–15 match, and 12–18 matches both branches but is returned once.
   * 5–25, which spans the whole window with both ends outside it, does not match.
   */
  public override suspend fun getAllRelated(
    userId: String,
    circleId: String,
    startTime: Date,
    endTime: Date,
  ): List<RequestedHistoryTimeline> {
    val _sql: String = "SELECT * FROM requestedHistoryTimeline WHERE userId = ? AND circleId = ? AND ((startTime >= ? AND startTime <= ?) OR (endTime >= ? AND endTime <= ?))"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 3
        val _tmp: Long? = __dateConverter.fromDate(startTime)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp)
        }
        _argIndex = 4
        val _tmp_1: Long? = __dateConverter.fromDate(endTime)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_1)
        }
        // Parameters 5 and 6 repeat startTime and endTime for the endTime branch of the OR.
        _argIndex = 5
        val _tmp_2: Long? = __dateConverter.fromDate(startTime)
        if (_tmp_2 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_2)
        }
        _argIndex = 6
        val _tmp_3: Long? = __dateConverter.fromDate(endTime)
        if (_tmp_3 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_3)
        }
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: MutableList<RequestedHistoryTimeline> = mutableListOf()
        while (_stmt.step()) {
          val _item: RequestedHistoryTimeline
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpStartTime: Date
          val _tmp_4: Long?
          if (_stmt.isNull(_columnIndexOfStartTime)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfStartTime)
          }
          val _tmp_5: Date? = __dateConverter.fromTimestamp(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpStartTime = _tmp_5
          }
          val _tmpEndTime: Date
          val _tmp_6: Long?
          if (_stmt.isNull(_columnIndexOfEndTime)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfEndTime)
          }
          val _tmp_7: Date? = __dateConverter.fromTimestamp(_tmp_6)
          if (_tmp_7 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpEndTime = _tmp_7
          }
          val _tmpLastUpdateTime: Date
          val _tmp_8: Long?
          if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfLastUpdateTime)
          }
          val _tmp_9: Date? = __dateConverter.fromTimestamp(_tmp_8)
          if (_tmp_9 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpLastUpdateTime = _tmp_9
          }
          _item = RequestedHistoryTimeline(_tmpUserId,_tmpCircleId,_tmpStartTime,_tmpEndTime,_tmpLastUpdateTime)
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          _item.id = _tmpId
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the row with the greatest endTime for this user and circle, or null when there is
   * none. If several rows share that endTime, the SQL does not fix which one is returned.
   */
  public override suspend fun getLatest(userId: String, circleId: String): RequestedHistoryTimeline? {
    val _sql: String = "SELECT * FROM requestedHistoryTimeline WHERE userId = ? AND circleId = ? ORDER BY endTime DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: RequestedHistoryTimeline?
        if (_stmt.step()) {
          val _tmp: RequestedHistoryTimeline
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpStartTime: Date
          val _tmp_1: Long?
          if (_stmt.isNull(_columnIndexOfStartTime)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfStartTime)
          }
          val _tmp_2: Date? = __dateConverter.fromTimestamp(_tmp_1)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpStartTime = _tmp_2
          }
          val _tmpEndTime: Date
          val _tmp_3: Long?
          if (_stmt.isNull(_columnIndexOfEndTime)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfEndTime)
          }
          val _tmp_4: Date? = __dateConverter.fromTimestamp(_tmp_3)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpEndTime = _tmp_4
          }
          val _tmpLastUpdateTime: Date
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfLastUpdateTime)
          }
          val _tmp_6: Date? = __dateConverter.fromTimestamp(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpLastUpdateTime = _tmp_6
          }
          _tmp = RequestedHistoryTimeline(_tmpUserId,_tmpCircleId,_tmpStartTime,_tmpEndTime,_tmpLastUpdateTime)
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          _tmp.id = _tmpId
          _result = _tmp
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
   * This method does not suspend. It returns a LiveData that runs the query when observed and runs
   * it again whenever the named table is reported changed. false means the query runs outside a
   * transaction.
   */
  public override fun getLiveData(userId: String, circleId: String):
      LiveData<List<RequestedHistoryTimeline>> {
    val _sql: String = "SELECT * FROM requestedHistoryTimeline WHERE userId = ? AND circleId = ?"
    // Only writes to the tables in this array trigger a re-query. A query that also read other
    // tables would need those tables listed here.
    return __db.invalidationTracker.createLiveData(arrayOf("requestedHistoryTimeline"), false) {
        _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: MutableList<RequestedHistoryTimeline> = mutableListOf()
        while (_stmt.step()) {
          val _item: RequestedHistoryTimeline
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpStartTime: Date
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfStartTime)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfStartTime)
          }
          val _tmp_1: Date? = __dateConverter.fromTimestamp(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpStartTime = _tmp_1
          }
          val _tmpEndTime: Date
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfEndTime)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfEndTime)
          }
          val _tmp_3: Date? = __dateConverter.fromTimestamp(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpEndTime = _tmp_3
          }
          val _tmpLastUpdateTime: Date
          val _tmp_4: Long?
          if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfLastUpdateTime)
          }
          val _tmp_5: Date? = __dateConverter.fromTimestamp(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpLastUpdateTime = _tmp_5
          }
          _item = RequestedHistoryTimeline(_tmpUserId,_tmpCircleId,_tmpStartTime,_tmpEndTime,_tmpLastUpdateTime)
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          _item.id = _tmpId
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Compares startTime strictly and covers every user and circle. With time 10, a row starting at
   * 9 is returned but one starting at 10 is not. deleteHistoryOlderThan filters on endTime
   * instead, so at time 10 a row from 9 to 15 is returned here but kept by that delete.
   */
  public override suspend fun getTimelinesOlderThan(time: Date): List<RequestedHistoryTimeline> {
    val _sql: String = "SELECT * FROM requestedHistoryTimeline WHERE startTime < ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // If fromDate yields null here, startTime < NULL is never true, and the list comes back
        // empty.
        val _tmp: Long? = __dateConverter.fromDate(time)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp)
        }
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: MutableList<RequestedHistoryTimeline> = mutableListOf()
        while (_stmt.step()) {
          val _item: RequestedHistoryTimeline
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpStartTime: Date
          val _tmp_1: Long?
          if (_stmt.isNull(_columnIndexOfStartTime)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfStartTime)
          }
          val _tmp_2: Date? = __dateConverter.fromTimestamp(_tmp_1)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpStartTime = _tmp_2
          }
          val _tmpEndTime: Date
          val _tmp_3: Long?
          if (_stmt.isNull(_columnIndexOfEndTime)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfEndTime)
          }
          val _tmp_4: Date? = __dateConverter.fromTimestamp(_tmp_3)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpEndTime = _tmp_4
          }
          val _tmpLastUpdateTime: Date
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfLastUpdateTime)
          }
          val _tmp_6: Date? = __dateConverter.fromTimestamp(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpLastUpdateTime = _tmp_6
          }
          _item = RequestedHistoryTimeline(_tmpUserId,_tmpCircleId,_tmpStartTime,_tmpEndTime,_tmpLastUpdateTime)
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          _item.id = _tmpId
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes only rows that lie fully inside [startTime, endTime], both ends included. With a
   * window of 10–20: 10–20 and 12–18 are deleted, while 12–25 and 5–15 are kept.
   */
  public override suspend fun deleteAllIn(
    userId: String,
    circleId: String,
    startTime: Date,
    endTime: Date,
  ) {
    val _sql: String = "DELETE FROM requestedHistoryTimeline WHERE userId = ? AND circleId = ? AND ((startTime >= ? AND startTime <= ?) AND (endTime >= ? AND endTime <= ?))"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 3
        val _tmp: Long? = __dateConverter.fromDate(startTime)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp)
        }
        _argIndex = 4
        val _tmp_1: Long? = __dateConverter.fromDate(endTime)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_1)
        }
        _argIndex = 5
        val _tmp_2: Long? = __dateConverter.fromDate(startTime)
        if (_tmp_2 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_2)
        }
        _argIndex = 6
        val _tmp_3: Long? = __dateConverter.fromDate(endTime)
        if (_tmp_3 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_3)
        }
        // A single step runs the DELETE. The number of removed rows is not read or returned.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same condition as getAllRelated, so it removes exactly the rows that method returns
   * for the same arguments. A row such as 5–25 that spans a 10–20 window survives.
   */
  public override suspend fun deleteAllRelated(
    userId: String,
    circleId: String,
    startTime: Date,
    endTime: Date,
  ) {
    val _sql: String = "DELETE FROM requestedHistoryTimeline WHERE userId = ? AND circleId = ? AND ((startTime >= ? AND startTime <= ?) OR (endTime >= ? AND endTime <= ?))"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 3
        // As in the queries, a date that converts to null makes every range test unknown, and
        // nothing is deleted.
        val _tmp: Long? = __dateConverter.fromDate(startTime)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp)
        }
        _argIndex = 4
        val _tmp_1: Long? = __dateConverter.fromDate(endTime)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_1)
        }
        _argIndex = 5
        val _tmp_2: Long? = __dateConverter.fromDate(startTime)
        if (_tmp_2 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_2)
        }
        _argIndex = 6
        val _tmp_3: Long? = __dateConverter.fromDate(endTime)
        if (_tmp_3 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_3)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the user's rows in every circle, whatever their dates.
   */
  public override suspend fun deleteUserHistory(userId: String) {
    val _sql: String = "DELETE FROM requestedHistoryTimeline WHERE userId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * No circle filter is applied, so matching rows go in all of the user's circles. A row is
   * removed only if it starts at or after startTime and ends at or before endTime. With 10–20:
   * 10–20 is removed, while 9–15 and 12–21 stay.
   */
  public override suspend fun deleteUserHistory(
    userId: String,
    startTime: Date,
    endTime: Date,
  ) {
    val _sql: String = "DELETE FROM requestedHistoryTimeline WHERE userId = ? AND startTime >= ? AND endTime <= ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        val _tmp: Long? = __dateConverter.fromDate(startTime)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp)
        }
        _argIndex = 3
        val _tmp_1: Long? = __dateConverter.fromDate(endTime)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_1)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes rows of all users whose endTime is strictly before time. A row ending exactly at time
   * stays.
   */
  public override suspend fun deleteHistoryOlderThan(time: Date) {
    val _sql: String = "DELETE FROM requestedHistoryTimeline WHERE endTime < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Long? = __dateConverter.fromDate(time)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties the table for every user and circle in one statement, inside a write transaction like
   * the other deletes.
   */
  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM requestedHistoryTimeline"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because the only converter this class uses is created in place as a
     * field rather than supplied from outside.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
