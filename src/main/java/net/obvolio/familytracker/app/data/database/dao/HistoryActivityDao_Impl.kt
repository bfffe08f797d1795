/*
 * Stores and reads HistoryActivity rows in the historyActivity table of a RoomDatabase as the
 * concrete HistoryActivityDao. The init block builds four statement adapters once: replace-insert,
 * ignore-insert, delete and replace-update. Each entity write method hands one of these adapters
 * to performSuspending, which runs it on a connection inside a write transaction. Read methods
 * prepare their own SQL, bind arguments in placeholder order, resolve column indexes by name and
 * map each row back through the shared ContextTypeConverter and DateConverter, always closing the
 * statement in a finally block. The delete and update adapters find a row by the triple id, userId
 * and circleId.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import java.util.Date
import kotlin.reflect.KClass
import net.obvolio.familytracker.app.data.database.entity.HistoryActivity
import net.obvolio.familytracker.app.data.database.typeconverter.ContextTypeConverter
import net.obvolio.familytracker.app.data.database.typeconverter.DateConverter
import net.obvolio.familytracker.service.mqtt.ContextType

/**
 * Holds six private fields, all set at construction: the database handle, two converters and four
 * adapters. The converters and adapters are reused on every call instead of being built per query.
 */
@Suppress("unused")
public class HistoryActivityDao_Impl(
  __db: RoomDatabase,
) : HistoryActivityDao() {
  /**
   * Maps ContextType to the nullable Int kept in the contextType column, and back. When reading, a
   * null result from this converter stops the row mapping with an error.
   */
  private val __contextTypeConverter: ContextTypeConverter = ContextTypeConverter()

  /**
   * Maps Date to the nullable Long kept in startTime and endTime, and back. The range and cut-off
   * methods compare against these stored Longs, so their arguments must use the same encoding.
   */
  private val __dateConverter: DateConverter = DateConverter()

  /**
   * The database every operation runs against. It is assigned in init from the constructor
   * parameter of the same name.
   */
  private val __db: RoomDatabase

  /**
   * Writes a full row with INSERT OR REPLACE. On a conflict with a unique or primary key, SQLite
   * deletes the old row first, so the new values win.
   */
  private val __insertAdapterOfHistoryActivity: EntityInsertAdapter<HistoryActivity>

  /**
   * Uses the same column binding as the adapter above but with INSERT OR IGNORE. A conflicting
   * existing row is left as it is and the new row is dropped.
   */
  private val __insertAdapterOfHistoryActivity_1: EntityInsertAdapter<HistoryActivity>

  /**
   * Deletes by the key triple only. The other fields of the passed entity are never bound and have
   * no effect.
   */
  private val __deleteAdapterOfHistoryActivity: EntityDeleteOrUpdateAdapter<HistoryActivity>

  /**
   * Rewrites all eleven columns of the row found by the entity's key triple. Both the SET values
   * and the WHERE key come from the same entity, so the key columns keep their values.
   */
  private val __updateAdapterOfHistoryActivity: EntityDeleteOrUpdateAdapter<HistoryActivity>

  /**
   * Parameter indexes in every bind below start at 1 and must follow the column order in the
   * matching createQuery. Adding a column means changing the SQL and the binds together.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfHistoryActivity = object : EntityInsertAdapter<HistoryActivity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `historyActivity` (`id`,`contextId`,`contextType`,`userId`,`circleId`,`startTime`,`endTime`,`insignificant`,`totalDistance`,`topSpeed`,`idlingAddress`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // Each nullable value passes through an explicit null check. bindLong and bindText take
      // non-null values, so nulls go through bindNull instead.
      protected override fun bind(statement: SQLiteStatement, entity: HistoryActivity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.contextId)
        // The converter's result is nullable. When it is null, slot 3 gets SQL NULL instead of a
        // number.
        val _tmpContextType: Int? = __contextTypeConverter.fromContextType(entity.contextType)
        if (_tmpContextType == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpContextType.toLong())
        }
        statement.bindText(4, entity.userId)
        statement.bindText(5, entity.circleId)
        val _tmpStartTime: Long? = __dateConverter.fromDate(entity.startTime)
        if (_tmpStartTime == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpStartTime)
        }
        val _tmpEndTime: Long? = __dateConverter.fromDate(entity.endTime)
        if (_tmpEndTime == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpEndTime)
        }
        // Booleans are stored as integers: true becomes 1, false becomes 0, and a null flag
        // becomes SQL NULL. The column therefore has three states.
        val _tmp: Int? = entity.insignificant?.let { if (it) 1 else 0 }
        if (_tmp == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp.toLong())
        }
        // Int values are widened to Long before binding, because bindLong is the only integer
        // binder used here.
        val _tmpTotalDistance: Int? = entity.totalDistance
        if (_tmpTotalDistance == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpTotalDistance.toLong())
        }
        val _tmpTopSpeed: Int? = entity.topSpeed
        if (_tmpTopSpeed == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpTopSpeed.toLong())
        }
        val _tmpIdlingAddress: String? = entity.idlingAddress
        if (_tmpIdlingAddress == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpIdlingAddress)
        }
      }
    }
    // Both insertIgnore overloads use this adapter. Its bind body matches the replace adapter;
    // only the conflict clause in the SQL differs.
    this.__insertAdapterOfHistoryActivity_1 = object : EntityInsertAdapter<HistoryActivity>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `historyActivity` (`id`,`contextId`,`contextType`,`userId`,`circleId`,`startTime`,`endTime`,`insignificant`,`totalDistance`,`topSpeed`,`idlingAddress`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: HistoryActivity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.contextId)
        val _tmpContextType: Int? = __contextTypeConverter.fromContextType(entity.contextType)
        if (_tmpContextType == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpContextType.toLong())
        }
        statement.bindText(4, entity.userId)
        statement.bindText(5, entity.circleId)
        val _tmpStartTime: Long? = __dateConverter.fromDate(entity.startTime)
        if (_tmpStartTime == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpStartTime)
        }
        val _tmpEndTime: Long? = __dateConverter.fromDate(entity.endTime)
        if (_tmpEndTime == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpEndTime)
        }
        val _tmp: Int? = entity.insignificant?.let { if (it) 1 else 0 }
        if (_tmp == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp.toLong())
        }
        val _tmpTotalDistance: Int? = entity.totalDistance
        if (_tmpTotalDistance == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpTotalDistance.toLong())
        }
        val _tmpTopSpeed: Int? = entity.topSpeed
        if (_tmpTopSpeed == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpTopSpeed.toLong())
        }
        val _tmpIdlingAddress: String? = entity.idlingAddress
        if (_tmpIdlingAddress == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpIdlingAddress)
        }
      }
    }
    // Binds in WHERE order: id first, then userId, then circleId.
    this.__deleteAdapterOfHistoryActivity = object : EntityDeleteOrUpdateAdapter<HistoryActivity>() {
      protected override fun createQuery(): String =
          "DELETE FROM `historyActivity` WHERE `id` = ? AND `userId` = ? AND `circleId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: HistoryActivity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.circleId)
      }
    }
    this.__updateAdapterOfHistoryActivity = object : EntityDeleteOrUpdateAdapter<HistoryActivity>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `historyActivity` SET `id` = ?,`contextId` = ?,`contextType` = ?,`userId` = ?,`circleId` = ?,`startTime` = ?,`endTime` = ?,`insignificant` = ?,`totalDistance` = ?,`topSpeed` = ?,`idlingAddress` = ? WHERE `id` = ? AND `userId` = ? AND `circleId` = ?"

      // Slots 1 to 11 carry the new values and slots 12 to 14 carry the key used to find the row.
      // Because of OR REPLACE, if the new values clash with a uniqueness constraint on another
      // row, SQLite deletes that other row first.
      protected override fun bind(statement: SQLiteStatement, entity: HistoryActivity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.contextId)
        val _tmpContextType: Int? = __contextTypeConverter.fromContextType(entity.contextType)
        if (_tmpContextType == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpContextType.toLong())
        }
        statement.bindText(4, entity.userId)
        statement.bindText(5, entity.circleId)
        val _tmpStartTime: Long? = __dateConverter.fromDate(entity.startTime)
        if (_tmpStartTime == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpStartTime)
        }
        val _tmpEndTime: Long? = __dateConverter.fromDate(entity.endTime)
        if (_tmpEndTime == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpEndTime)
        }
        val _tmp: Int? = entity.insignificant?.let { if (it) 1 else 0 }
        if (_tmp == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp.toLong())
        }
        val _tmpTotalDistance: Int? = entity.totalDistance
        if (_tmpTotalDistance == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpTotalDistance.toLong())
        }
        val _tmpTopSpeed: Int? = entity.topSpeed
        if (_tmpTopSpeed == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpTopSpeed.toLong())
        }
        val _tmpIdlingAddress: String? = entity.idlingAddress
        if (_tmpIdlingAddress == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpIdlingAddress)
        }
        // The key is bound a second time for the WHERE clause, taken from the same entity. The row
        // is therefore located by its own id, userId and circleId.
        statement.bindText(12, entity.id)
        statement.bindText(13, entity.userId)
        statement.bindText(14, entity.circleId)
      }
    }
  }

  /**
   * The flags false and true mark the work as a write and wrap it in a transaction.
   * insertAndReturnId returns the row id of the written row.
   */
  public override suspend fun insert(any: HistoryActivity): Long = performSuspending(__db, false,
      true) { _connection ->
    @Suppress("UNCHECKED_CAST")
    __insertAdapterOfHistoryActivity.insertAndReturnId(_connection, any)
  }

  /**
   * Inserts one row but keeps any existing row it conflicts with. The returned Long comes from the
   * ignore adapter.
   */
  public override suspend fun insertIgnore(any: HistoryActivity): Long = performSuspending(__db,
      false, true) { _connection ->
    @Suppress("UNCHECKED_CAST")
    __insertAdapterOfHistoryActivity_1.insertAndReturnId(_connection, any)
  }

  /**
   * Inserts the whole list in one transaction and returns one Long per input, in list order. A
   * conflicting element is skipped without failing the others.
   */
  public override suspend fun insertIgnore(group: List<HistoryActivity>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
    @Suppress("UNCHECKED_CAST")
    __insertAdapterOfHistoryActivity_1.insertAndReturnIdsList(_connection, group)
  }

  /**
   * Has the same list shape as insertIgnore but uses the replace adapter, so conflicting rows are
   * overwritten. All rows are written in one transaction.
   */
  public override suspend fun reinsert(list: List<HistoryActivity>): List<Long> = performSuspending(__db,
      false, true) { _connection ->
    @Suppress("UNCHECKED_CAST")
    __insertAdapterOfHistoryActivity.insertAndReturnIdsList(_connection, list)
  }

  /**
   * Returns the number of rows the key-matched DELETE removed. The result is 0 when no row has
   * that id, userId and circleId.
   */
  public override suspend fun delete(any: HistoryActivity): Int = performSuspending(__db, false,
      true) { _connection ->
    @Suppress("UNCHECKED_CAST")
    __deleteAdapterOfHistoryActivity.handle(_connection, any)
  }

  /**
   * Deletes each entity by its key inside one transaction. The per-row counts are discarded.
   */
  public override suspend fun delete(list: List<HistoryActivity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    @Suppress("UNCHECKED_CAST")
    __deleteAdapterOfHistoryActivity.handleMultiple(_connection, list)
  }

  /**
   * Returns the number of rows the UPDATE changed. The result is 0 when no row has the entity's
   * key triple.
   */
  public override suspend fun update(any: HistoryActivity): Int = performSuspending(__db, false,
      true) { _connection ->
    @Suppress("UNCHECKED_CAST")
    __updateAdapterOfHistoryActivity.handle(_connection, any)
  }

  /**
   * Updates every element in one transaction. An exception on any element leaves the transaction
   * uncommitted, so none of the list is applied.
   */
  public override suspend fun update(list: List<HistoryActivity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    @Suppress("UNCHECKED_CAST")
    __updateAdapterOfHistoryActivity.handleMultiple(_connection, list)
  }

  /**
   * Runs the base class's upsert inside one transaction. Whatever reads and writes it performs on
   * the list are committed or rolled back together.
   */
  public override suspend fun upsert(list: List<HistoryActivity>) {
    performInTransactionSuspending(__db) { super@HistoryActivityDao_Impl.upsert(list) }
  }

  /**
   * Looks up one row by its full key triple. Returns null when no row matches.
   */
  public override suspend fun get(
    id: String,
    userId: String,
    circleId: String,
  ): HistoryActivity? {
    // SQLite treats == and = the same, so this filter is the same equality test the delete and
    // update adapters use.
    val _sql: String = "SELECT * FROM historyActivity WHERE id = ? AND userId == ? AND circleId == ?"
    // The flags true and false mark this as a read that does not open a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _argIndex = 2
        _stmt.bindText(_argIndex, userId)
        _argIndex = 3
        _stmt.bindText(_argIndex, circleId)
        // Column positions are resolved by name after preparing SELECT *, so the mapping does not
        // depend on the table's column order. getColumnIndexOrThrow throws if a column is missing.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfContextId: Int = getColumnIndexOrThrow(_stmt, "contextId")
        val _columnIndexOfContextType: Int = getColumnIndexOrThrow(_stmt, "contextType")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfInsignificant: Int = getColumnIndexOrThrow(_stmt, "insignificant")
        val _columnIndexOfTotalDistance: Int = getColumnIndexOrThrow(_stmt, "totalDistance")
        val _columnIndexOfTopSpeed: Int = getColumnIndexOrThrow(_stmt, "topSpeed")
        val _columnIndexOfIdlingAddress: Int = getColumnIndexOrThrow(_stmt, "idlingAddress")
        val _result: HistoryActivity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpContextId: Long
          _tmpContextId = _stmt.getLong(_columnIndexOfContextId)
          val _tmpContextType: ContextType
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfContextType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfContextType).toInt()
          }
          // When the converter returns null, error throws IllegalStateException. The call then
          // fails instead of returning null or a partial object.
          val _tmp_1: ContextType? = __contextTypeConverter.fromInt(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.mqtt.ContextType', but it was NULL.")
          } else {
            _tmpContextType = _tmp_1
          }
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpStartTime: Date
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfStartTime)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfStartTime)
          }
          // startTime cannot be null in the entity. If the converter gives null for the stored
          // value, error throws just as it does for contextType.
          val _tmp_3: Date? = __dateConverter.fromTimestamp(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpStartTime = _tmp_3
          }
          val _tmpEndTime: Date
          val _tmp_4: Long?
          if (_stmt.isNull(_columnIndexOfEndTime)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfEndTime)
          }
          // endTime follows the same rule: a null from fromTimestamp stops the mapping with
          // IllegalStateException.
          val _tmp_5: Date? = __dateConverter.fromTimestamp(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpEndTime = _tmp_5
          }
          val _tmpInsignificant: Boolean?
          val _tmp_6: Int?
          if (_stmt.isNull(_columnIndexOfInsignificant)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfInsignificant).toInt()
          }
          val _tmp_7: Boolean?
          if (_tmp_6 == null) {
            _tmp_7 = null
          } else {
            // Any non-zero integer reads back as true, so a stored 2 yields true. Only 0 yields
            // false, and NULL stays null.
            _tmp_7 = _tmp_6 != 0
          }
          _tmpInsignificant = _tmp_7
          val _tmpTotalDistance: Int?
          if (_stmt.isNull(_columnIndexOfTotalDistance)) {
            _tmpTotalDistance = null
          } else {
            // totalDistance and topSpeed are read as Long and narrowed with toInt, which keeps
            // only the low 32 bits.
            _tmpTotalDistance = _stmt.getLong(_columnIndexOfTotalDistance).toInt()
          }
          val _tmpTopSpeed: Int?
          if (_stmt.isNull(_columnIndexOfTopSpeed)) {
            _tmpTopSpeed = null
          } else {
            _tmpTopSpeed = _stmt.getLong(_columnIndexOfTopSpeed).toInt()
          }
          val _tmpIdlingAddress: String?
          if (_stmt.isNull(_columnIndexOfIdlingAddress)) {
            _tmpIdlingAddress = null
          } else {
            _tmpIdlingAddress = _stmt.getText(_columnIndexOfIdlingAddress)
          }
          // The arguments follow the entity's constructor order, which matches the column order
          // bound by the insert adapters.
          _result = HistoryActivity(_tmpId,_tmpContextId,_tmpContextType,_tmpUserId,_tmpCircleId,_tmpStartTime,_tmpEndTime,_tmpInsignificant,_tmpTotalDistance,_tmpTopSpeed,_tmpIdlingAddress)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when error or a column lookup throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns every row for the given user and circle that lies wholly inside the window, sorted by
   * startTime ascending. Returns an empty list when nothing matches.
   */
  public override suspend fun get(
    startTime: Long,
    endTime: Long,
    userId: String,
    circleId: String,
  ): List<HistoryActivity> {
    // Both bounds are inclusive, and both ends of a row must fall inside the window. For a window
    // from 100 to 200, a row from 90 to 150 is excluded because it starts before 100.
    val _sql: String =
        "SELECT * FROM historyActivity WHERE (startTime >= ? AND endTime <= ?) AND userId = ? AND circleId = ? ORDER BY startTime"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The Long bounds are bound as given and compared with the stored values. Callers must
        // pass the same encoding that DateConverter.fromDate produces.
        _stmt.bindLong(_argIndex, startTime)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endTime)
        _argIndex = 3
        _stmt.bindText(_argIndex, userId)
        _argIndex = 4
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfContextId: Int = getColumnIndexOrThrow(_stmt, "contextId")
        val _columnIndexOfContextType: Int = getColumnIndexOrThrow(_stmt, "contextType")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfInsignificant: Int = getColumnIndexOrThrow(_stmt, "insignificant")
        val _columnIndexOfTotalDistance: Int = getColumnIndexOrThrow(_stmt, "totalDistance")
        val _columnIndexOfTopSpeed: Int = getColumnIndexOrThrow(_stmt, "topSpeed")
        val _columnIndexOfIdlingAddress: Int = getColumnIndexOrThrow(_stmt, "idlingAddress")
        // The list starts empty and is returned as it is when the cursor has no rows, never null.
        val _result: MutableList<HistoryActivity> = mutableListOf()
        // Steps until the cursor is exhausted, building one HistoryActivity per row. The mapping
        // and the error rules are the same as in the single-row get.
        while (_stmt.step()) {
          val _item: HistoryActivity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpContextId: Long
          _tmpContextId = _stmt.getLong(_columnIndexOfContextId)
          val _tmpContextType: ContextType
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfContextType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfContextType).toInt()
          }
          val _tmp_1: ContextType? = __contextTypeConverter.fromInt(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.mqtt.ContextType', but it was NULL.")
          } else {
            _tmpContextType = _tmp_1
          }
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpStartTime: Date
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfStartTime)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfStartTime)
          }
          val _tmp_3: Date? = __dateConverter.fromTimestamp(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpStartTime = _tmp_3
          }
          val _tmpEndTime: Date
          val _tmp_4: Long?
          if (_stmt.isNull(_columnIndexOfEndTime)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfEndTime)
          }
          val _tmp_5: Date? = __dateConverter.fromTimestamp(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpEndTime = _tmp_5
          }
          val _tmpInsignificant: Boolean?
          val _tmp_6: Int?
          if (_stmt.isNull(_columnIndexOfInsignificant)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfInsignificant).toInt()
          }
          // Same integer-to-boolean rule as above: 0 gives false, any other value gives true, and
          // NULL gives null.
          _tmpInsignificant = _tmp_6?.let { it != 0 }
          val _tmpTotalDistance: Int?
          if (_stmt.isNull(_columnIndexOfTotalDistance)) {
            _tmpTotalDistance = null
          } else {
            _tmpTotalDistance = _stmt.getLong(_columnIndexOfTotalDistance).toInt()
          }
          val _tmpTopSpeed: Int?
          if (_stmt.isNull(_columnIndexOfTopSpeed)) {
            _tmpTopSpeed = null
          } else {
            _tmpTopSpeed = _stmt.getLong(_columnIndexOfTopSpeed).toInt()
          }
          val _tmpIdlingAddress: String?
          if (_stmt.isNull(_columnIndexOfIdlingAddress)) {
            _tmpIdlingAddress = null
          } else {
            _tmpIdlingAddress = _stmt.getText(_columnIndexOfIdlingAddress)
          }
          _item = HistoryActivity(_tmpId,_tmpContextId,_tmpContextType,_tmpUserId,_tmpCircleId,_tmpStartTime,_tmpEndTime,_tmpInsignificant,_tmpTotalDistance,_tmpTopSpeed,_tmpIdlingAddress)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same query as the suspending range get, but returns LiveData that re-runs the query
   * whenever the historyActivity table is invalidated.
   */
  public override fun getLiveData(
    startTime: Long,
    endTime: Long,
    userId: String,
    circleId: String,
  ): LiveData<List<HistoryActivity>> {
    val _sql: String =
        "SELECT * FROM historyActivity WHERE (startTime >= ? AND endTime <= ?) AND userId = ? AND circleId = ? ORDER BY startTime"
    // The table name array tells the invalidation tracker which table to watch, and false means
    // the block runs outside a transaction. The statement is prepared and closed on every re-run.
    return __db.invalidationTracker.createLiveData(arrayOf("historyActivity"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, startTime)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endTime)
        _argIndex = 3
        _stmt.bindText(_argIndex, userId)
        _argIndex = 4
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfContextId: Int = getColumnIndexOrThrow(_stmt, "contextId")
        val _columnIndexOfContextType: Int = getColumnIndexOrThrow(_stmt, "contextType")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfInsignificant: Int = getColumnIndexOrThrow(_stmt, "insignificant")
        val _columnIndexOfTotalDistance: Int = getColumnIndexOrThrow(_stmt, "totalDistance")
        val _columnIndexOfTopSpeed: Int = getColumnIndexOrThrow(_stmt, "topSpeed")
        val _columnIndexOfIdlingAddress: Int = getColumnIndexOrThrow(_stmt, "idlingAddress")
        val _result: MutableList<HistoryActivity> = mutableListOf()
        while (_stmt.step()) {
          val _item: HistoryActivity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpContextId: Long
          _tmpContextId = _stmt.getLong(_columnIndexOfContextId)
          val _tmpContextType: ContextType
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfContextType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfContextType).toInt()
          }
          val _tmp_1: ContextType? = __contextTypeConverter.fromInt(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.mqtt.ContextType', but it was NULL.")
          } else {
            _tmpContextType = _tmp_1
          }
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpStartTime: Date
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfStartTime)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfStartTime)
          }
          val _tmp_3: Date? = __dateConverter.fromTimestamp(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpStartTime = _tmp_3
          }
          val _tmpEndTime: Date
          val _tmp_4: Long?
          if (_stmt.isNull(_columnIndexOfEndTime)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfEndTime)
          }
          val _tmp_5: Date? = __dateConverter.fromTimestamp(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpEndTime = _tmp_5
          }
          val _tmpInsignificant: Boolean?
          val _tmp_6: Int?
          if (_stmt.isNull(_columnIndexOfInsignificant)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfInsignificant).toInt()
          }
          _tmpInsignificant = _tmp_6?.let { it != 0 }
          val _tmpTotalDistance: Int?
          if (_stmt.isNull(_columnIndexOfTotalDistance)) {
            _tmpTotalDistance = null
          } else {
            _tmpTotalDistance = _stmt.getLong(_columnIndexOfTotalDistance).toInt()
          }
          val _tmpTopSpeed: Int?
          if (_stmt.isNull(_columnIndexOfTopSpeed)) {
            _tmpTopSpeed = null
          } else {
            _tmpTopSpeed = _stmt.getLong(_columnIndexOfTopSpeed).toInt()
          }
          val _tmpIdlingAddress: String?
          if (_stmt.isNull(_columnIndexOfIdlingAddress)) {
            _tmpIdlingAddress = null
          } else {
            _tmpIdlingAddress = _stmt.getText(_columnIndexOfIdlingAddress)
          }
          _item = HistoryActivity(_tmpId,_tmpContextId,_tmpContextType,_tmpUserId,_tmpCircleId,_tmpStartTime,_tmpEndTime,_tmpInsignificant,_tmpTotalDistance,_tmpTopSpeed,_tmpIdlingAddress)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row for the user in every circle. No count is returned.
   */
  public override suspend fun deleteUserHistory(userId: String): Unit {
    val _sql: String = "DELETE FROM historyActivity WHERE userId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // A single step runs the DELETE, which produces no result rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the user's rows in one circle that lie wholly inside the window. It uses the same
   * inclusive both-ends rule as the range get, but takes Dates and converts them through
   * DateConverter.
   */
  public override suspend fun deleteMemberHistory(
    userId: String,
    circleId: String,
    startTime: Date,
    endTime: Date,
  ): Unit {
    val _sql: String =
        "DELETE FROM historyActivity WHERE userId = ? AND circleId = ? AND startTime >= ? AND endTime <= ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 3
        // If the converter returns null, the slot is bound as NULL. Any comparison with NULL is
        // never true in SQL, so no row would then be deleted.
        val _tmpStartTime: Long? = __dateConverter.fromDate(startTime)
        if (_tmpStartTime == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmpStartTime)
        }
        _argIndex = 4
        val _tmpEndTime: Long? = __dateConverter.fromDate(endTime)
        if (_tmpEndTime == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmpEndTime)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the user's rows in one circle whose contextId appears in the list. The list holds
   * contextId values, not the text id column.
   */
  public override suspend fun deleteMemberHistory(
    userId: String,
    circleId: String,
    activitiesIds: List<Long>,
  ): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM historyActivity WHERE userId = ?")
    _stringBuilder.append(" AND ")
    _stringBuilder.append("circleId = ?")
    _stringBuilder.append(" AND ")
    _stringBuilder.append("contextId")
    _stringBuilder.append(" IN (")
    // The SQL is built before the transaction starts, because the number of placeholders depends
    // on the list size. With an empty list the clause reads IN (), which SQLite accepts and which
    // matches no row.
    val _inputSize: Int = activitiesIds.size
    // appendPlaceholders writes one ? per element, separated by commas. With three ids the SQL
    // ends in IN (?,?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        // List values start at slot 3, after userId and circleId. For ids 7, 8 and 9, the values
        // go to slots 3, 4 and 5.
        _argIndex = 3
        for (_item: Long in activitiesIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row in any user or circle whose endTime is strictly before the cut-off. A row
   * that ends exactly at time is kept.
   */
  public override suspend fun deleteHistoryOlderThan(time: Date): Unit {
    val _sql: String = "DELETE FROM historyActivity WHERE endTime < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmpTime: Long? = __dateConverter.fromDate(time)
        if (_tmpTime == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmpTime)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears the whole table with one statement inside a write transaction.
   */
  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM historyActivity"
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
     * Returns no converters because this class creates both of its converters directly as fields.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
