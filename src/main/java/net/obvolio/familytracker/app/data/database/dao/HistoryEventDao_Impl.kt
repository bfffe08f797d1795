/*
 * Stores and reads HistoryEvent rows in the historyEvent table of a Room database, as the concrete
 * HistoryEventDao. Single-row and list writes go through four statement adapters built once in
 * init: insert-or-replace, insert-or-ignore, delete and update. Each adapter binds entity fields
 * through the shared date, event-type and coordinates converters, while the query and bulk-delete
 * methods prepare their own SQL on each call. Every write runs through performSuspending on a
 * writable connection inside a transaction, and every read runs read-only without one. Reads turn
 * each result row back into a HistoryEvent and throw if the timestamp, event type or location
 * converts to null.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import kotlin.reflect.KClass
import net.obvolio.familytracker.app.data.database.entity.HistoryEvent
import net.obvolio.familytracker.app.data.database.typeconverter.CoordinatesConverter
import net.obvolio.familytracker.app.data.database.typeconverter.DateConverter
import net.obvolio.familytracker.app.data.database.typeconverter.MQTTTypeConverter
import net.obvolio.familytracker.service.mqtt.MQTTEventType

/**
 * Takes the database every call runs against; the converters and adapters below are created once
 * per instance and shared by all methods.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "LocalVariableName", "RedundantNullableReturnType", "SimpleRedundantLet", "DEPRECATION")
public class HistoryEventDao_Impl(
  __db: RoomDatabase,
) : HistoryEventDao() {
  /**
   * Database handed to every performSuspending call, which supplies the connection each adapter
   * and prepared statement runs on.
   */
  private val __db: RoomDatabase

  /**
   * One converter object per type serves both binding parameters and reading rows, so values are
   * written and read back through the same instance.
   */
  private val __dateConverter: DateConverter = DateConverter()

  private val __mQTTTypeConverter: MQTTTypeConverter = MQTTTypeConverter()

  private val __coordinatesConverter: CoordinatesConverter = CoordinatesConverter()

  /**
   * Insert adapter whose SQL replaces any row it conflicts with; used by insert and reinsert.
   */
  private val __insertAdapterOfHistoryEvent: EntityInsertAdapter<HistoryEvent>

  /**
   * Insert adapter whose SQL skips rows that conflict; used by both insertIgnore overloads.
   */
  private val __insertIgnoreAdapterOfHistoryEvent: EntityInsertAdapter<HistoryEvent>

  /**
   * Delete adapter matching on timeStamp, userId, circleId and eventType; activityId, location and
   * payload play no part in which row is removed.
   */
  private val __deleteAdapterOfHistoryEvent: EntityDeleteOrUpdateAdapter<HistoryEvent>

  /**
   * Update adapter that rewrites all seven columns of the row found by those same four columns.
   */
  private val __updateAdapterOfHistoryEvent: EntityDeleteOrUpdateAdapter<HistoryEvent>
  init {
    this.__db = __db
    // INSERT OR REPLACE: if the new row violates a uniqueness constraint, SQLite deletes the
    // existing conflicting row and inserts this one, so a second event with the same key
    // overwrites the first instead of failing.
    this.__insertAdapterOfHistoryEvent = object : EntityInsertAdapter<HistoryEvent>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `historyEvent` (`timeStamp`,`activityId`,`userId`,`circleId`,`eventType`,`location`,`payload`) VALUES (?,?,?,?,?,?,?)"

      // Parameter positions 1 to 7 follow the column list in createQuery exactly; reordering
      // either side without the other would store values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: HistoryEvent) {
        // A null result from the converter is written as SQL NULL rather than skipped, so every
        // position stays bound.
        val _tmp: Long? = __dateConverter.fromDate(entity.timeStamp)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmp)
        }
        // activityId, userId, circleId and payload are bound directly as text with no conversion.
        statement.bindText(2, entity.activityId)
        statement.bindText(3, entity.userId)
        statement.bindText(4, entity.circleId)
        val _tmp_1: String? = __mQTTTypeConverter.fromContextType(entity.eventType)
        if (_tmp_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp_1)
        }
        val _tmp_2: String? = __coordinatesConverter.fromLatLng(entity.location)
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_2)
        }
        statement.bindText(7, entity.payload)
      }
    }
    // Same column list and binding as the replacing adapter; only the conflict clause differs, so
    // a clashing stored row is left untouched and the new one is dropped.
    this.__insertIgnoreAdapterOfHistoryEvent = object : EntityInsertAdapter<HistoryEvent>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `historyEvent` (`timeStamp`,`activityId`,`userId`,`circleId`,`eventType`,`location`,`payload`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: HistoryEvent) {
        val _tmp: Long? = __dateConverter.fromDate(entity.timeStamp)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmp)
        }
        statement.bindText(2, entity.activityId)
        statement.bindText(3, entity.userId)
        statement.bindText(4, entity.circleId)
        val _tmp_1: String? = __mQTTTypeConverter.fromContextType(entity.eventType)
        if (_tmp_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp_1)
        }
        val _tmp_2: String? = __coordinatesConverter.fromLatLng(entity.location)
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_2)
        }
        statement.bindText(7, entity.payload)
      }
    }
    // Only the four key columns are bound, at positions 1 to 4 in the order of the WHERE clause.
    this.__deleteAdapterOfHistoryEvent = object : EntityDeleteOrUpdateAdapter<HistoryEvent>() {
      protected override fun createQuery(): String =
          "DELETE FROM `historyEvent` WHERE `timeStamp` = ? AND `userId` = ? AND `circleId` = ? AND `eventType` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: HistoryEvent) {
        val _tmp: Long? = __dateConverter.fromDate(entity.timeStamp)
        // If a key value converts to null it is bound as NULL, and because NULL never compares
        // equal in SQL, the delete then removes nothing.
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmp)
        }
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.circleId)
        val _tmp_1: String? = __mQTTTypeConverter.fromContextType(entity.eventType)
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp_1)
        }
      }
    }
    // UPDATE OR REPLACE: if the new values would clash with another row's unique key, that other
    // row is deleted so the update can go through.
    this.__updateAdapterOfHistoryEvent = object : EntityDeleteOrUpdateAdapter<HistoryEvent>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `historyEvent` SET `timeStamp` = ?,`activityId` = ?,`userId` = ?,`circleId` = ?,`eventType` = ?,`location` = ?,`payload` = ? WHERE `timeStamp` = ? AND `userId` = ? AND `circleId` = ? AND `eventType` = ?"

      // Binds 11 parameters: positions 1 to 7 are the new values for SET, and positions 8 to 11
      // are the WHERE key.
      protected override fun bind(statement: SQLiteStatement, entity: HistoryEvent) {
        val _tmp: Long? = __dateConverter.fromDate(entity.timeStamp)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmp)
        }
        statement.bindText(2, entity.activityId)
        statement.bindText(3, entity.userId)
        statement.bindText(4, entity.circleId)
        val _tmp_1: String? = __mQTTTypeConverter.fromContextType(entity.eventType)
        if (_tmp_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp_1)
        }
        val _tmp_2: String? = __coordinatesConverter.fromLatLng(entity.location)
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_2)
        }
        statement.bindText(7, entity.payload)
        // The WHERE key comes from the same entity as the new values, so the row found is the one
        // whose key already equals the entity's. Key columns are written back unchanged, and only
        // activityId, location and payload can differ. For a timestamp that converts to 1000, 1000
        // is bound at both position 1 and position 8.
        val _tmp_3: Long? = __dateConverter.fromDate(entity.timeStamp)
        if (_tmp_3 == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp_3)
        }
        statement.bindText(9, entity.userId)
        statement.bindText(10, entity.circleId)
        val _tmp_4: String? = __mQTTTypeConverter.fromContextType(entity.eventType)
        if (_tmp_4 == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmp_4)
        }
      }
    }
  }

  /**
   * The false and true flags ask for a writable connection inside a transaction; the adapter
   * returns the row id of the inserted row.
   */
  public override suspend fun insert(any: HistoryEvent): Long = performSuspending(__db, false, true)
      { _connection ->
    __insertAdapterOfHistoryEvent.insertAndReturnId(_connection, any)
  }

  /**
   * Uses the ignoring adapter, so inserting an event whose key already exists leaves the stored
   * row as it was.
   */
  public override suspend fun insertIgnore(any: HistoryEvent): Long = performSuspending(__db, false,
      true) { _connection ->
    __insertIgnoreAdapterOfHistoryEvent.insertAndReturnId(_connection, any)
  }

  /**
   * All inserts run in one transaction, and the returned ids line up with the input list by
   * position.
   */
  public override suspend fun insertIgnore(group: List<HistoryEvent>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
    __insertIgnoreAdapterOfHistoryEvent.insertAndReturnIdsList(_connection, group)
  }

  /**
   * Uses the replacing adapter, so events whose key already exists overwrite the stored rows
   * instead of being skipped.
   */
  public override suspend fun reinsert(list: List<HistoryEvent>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHistoryEvent.insertAndReturnIdsList(_connection, list)
  }

  /**
   * Returns the number of rows removed, which is 0 when no row matches the four key columns.
   */
  public override suspend fun delete(any: HistoryEvent): Int = performSuspending(__db, false, true)
      { _connection ->
    __deleteAdapterOfHistoryEvent.handle(_connection, any)
  }

  /**
   * Deletes each element in turn within one transaction; no count is returned.
   */
  public override suspend fun delete(list: List<HistoryEvent>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfHistoryEvent.handleMultiple(_connection, list)
  }

  /**
   * Returns how many rows were updated; 0 means no stored row had this entity's key.
   */
  public override suspend fun update(any: HistoryEvent): Int = performSuspending(__db, false, true)
      { _connection ->
    __updateAdapterOfHistoryEvent.handle(_connection, any)
  }

  /**
   * Updates every element in one transaction, so an exception part way through rolls back the
   * earlier updates from the same call.
   */
  public override suspend fun update(list: List<HistoryEvent>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfHistoryEvent.handleMultiple(_connection, list)
  }

  // Runs the base implementation inside a single transaction.
  public override suspend fun upsert(list: List<HistoryEvent>): Unit = performInTransactionSuspending(__db) {
    // An exception from the base upsert rolls back every write it made before failing, because the
    // whole call shares one transaction.
    super@HistoryEventDao_Impl.upsert(list)
  }

  /**
   * Returns the events of one user in one circle whose timestamp lies within startTime and
   * endTime, oldest first.
   */
  public override suspend fun getBy(
    startTime: Long,
    endTime: Long,
    userId: String,
    circleId: String,
  ): List<HistoryEvent> {
    // Both bounds are inclusive; if startTime is greater than endTime no row can match and the
    // list is empty.
    val _sql: String = "SELECT * FROM historyEvent WHERE timeStamp >= ? AND timeStamp <= ? AND userId = ? AND circleId = ? ORDER BY timeStamp"
    // The true and false flags request a read-only connection with no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The bounds are bound as plain longs without the date converter, so they must be in the
        // same form fromDate produces for stored timestamps.
        _stmt.bindLong(_argIndex, startTime)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endTime)
        _argIndex = 3
        _stmt.bindText(_argIndex, userId)
        _argIndex = 4
        _stmt.bindText(_argIndex, circleId)
        // Column positions are looked up by name once, before the loop; a missing column throws
        // before any row is read.
        val _columnIndexOfTimeStamp: Int = getColumnIndexOrThrow(_stmt, "timeStamp")
        val _columnIndexOfActivityId: Int = getColumnIndexOrThrow(_stmt, "activityId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _result: MutableList<HistoryEvent> = mutableListOf()
        // step() advances one row at a time and returns false when rows run out, so no match
        // yields an empty list.
        while (_stmt.step()) {
          val _item: HistoryEvent
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfTimeStamp)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfTimeStamp)
          }
          // timeStamp, eventType and location are read as nullable and passed through their
          // converters. A null after conversion stops the whole read with IllegalStateException,
          // so one bad row fails the call and no partial list is returned.
          val _tmpTimeStamp: Date? = __dateConverter.fromTimestamp(_tmp)
          if (_tmpTimeStamp == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          }
          val _tmpActivityId: String
          // These text columns are taken as non-null strings without a null check.
          _tmpActivityId = _stmt.getText(_columnIndexOfActivityId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: MQTTEventType?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfEventType)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfEventType)
          }
          _tmpEventType = __mQTTTypeConverter.fromString(_tmp_1)
          if (_tmpEventType == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.mqtt.MQTTEventType', but it was NULL.")
          }
          val _tmpLocation: LatLng?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfLocation)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfLocation)
          }
          _tmpLocation = __coordinatesConverter.fromString(_tmp_2)
          if (_tmpLocation == null) {
            error("Expected NON-NULL 'com.google.android.gms.maps.model.LatLng', but it was NULL.")
          }
          val _tmpPayload: String
          _tmpPayload = _stmt.getText(_columnIndexOfPayload)
          // Constructor arguments follow the same field order as the insert statement's column
          // list.
          _item = HistoryEvent(_tmpTimeStamp, _tmpActivityId, _tmpUserId, _tmpCircleId,
              _tmpEventType, _tmpLocation, _tmpPayload)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when binding, a column lookup or
        // a row conversion throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns every event of one activity for a user in a circle, oldest first, with no time bounds.
   */
  public override suspend fun getBy(
    activityId: String,
    userId: String,
    circleId: String,
  ): List<HistoryEvent> {
    val _sql: String = "SELECT * FROM historyEvent where activityId = ? AND userId = ? AND circleId = ? ORDER BY timeStamp"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, activityId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userId)
        _argIndex = 3
        _stmt.bindText(_argIndex, circleId)
        // Row decoding is identical to the time-range overload; only the WHERE filter and its
        // three text parameters differ.
        val _columnIndexOfTimeStamp: Int = getColumnIndexOrThrow(_stmt, "timeStamp")
        val _columnIndexOfActivityId: Int = getColumnIndexOrThrow(_stmt, "activityId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _result: MutableList<HistoryEvent> = mutableListOf()
        while (_stmt.step()) {
          val _item: HistoryEvent
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfTimeStamp)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfTimeStamp)
          }
          val _tmpTimeStamp: Date? = __dateConverter.fromTimestamp(_tmp)
          if (_tmpTimeStamp == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          }
          val _tmpActivityId: String
          _tmpActivityId = _stmt.getText(_columnIndexOfActivityId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: MQTTEventType?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfEventType)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfEventType)
          }
          _tmpEventType = __mQTTTypeConverter.fromString(_tmp_1)
          if (_tmpEventType == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.mqtt.MQTTEventType', but it was NULL.")
          }
          val _tmpLocation: LatLng?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfLocation)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfLocation)
          }
          _tmpLocation = __coordinatesConverter.fromString(_tmp_2)
          if (_tmpLocation == null) {
            error("Expected NON-NULL 'com.google.android.gms.maps.model.LatLng', but it was NULL.")
          }
          val _tmpPayload: String
          _tmpPayload = _stmt.getText(_columnIndexOfPayload)
          _item = HistoryEvent(_tmpTimeStamp, _tmpActivityId, _tmpUserId, _tmpCircleId,
              _tmpEventType, _tmpLocation, _tmpPayload)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the events whose activityId is any of the given ids, for one user in one circle,
   * oldest first.
   */
  public override suspend fun getBy(
    activityIds: List<String>,
    userId: String,
    circleId: String,
  ): List<HistoryEvent> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM historyEvent WHERE activityId IN (")
    // With an empty id list the clause becomes IN (), which SQLite accepts and which matches no
    // row, so the result is empty.
    val _inputSize: Int = activityIds.size
    // appendPlaceholders writes one comma-separated question mark per id, so three ids give IN
    // (?,?,?) and the user and circle placeholders become positions 4 and 5.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") AND userId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND circleId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" ORDER BY timeStamp")
    // The SQL text depends on the list size, so it is built fresh on each call rather than held as
    // a constant.
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids fill positions 1 to n in list order; a duplicate id only repeats a value in the IN
        // list and does not duplicate rows in the result.
        for (_item: String in activityIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // Recomputes the position from the list size, giving n + 1 for userId and n + 2 for
        // circleId.
        _argIndex = 1 + _inputSize
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfTimeStamp: Int = getColumnIndexOrThrow(_stmt, "timeStamp")
        val _columnIndexOfActivityId: Int = getColumnIndexOrThrow(_stmt, "activityId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _result: MutableList<HistoryEvent> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: HistoryEvent
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfTimeStamp)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfTimeStamp)
          }
          val _tmpTimeStamp: Date? = __dateConverter.fromTimestamp(_tmp)
          if (_tmpTimeStamp == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          }
          val _tmpActivityId: String
          _tmpActivityId = _stmt.getText(_columnIndexOfActivityId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: MQTTEventType?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfEventType)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfEventType)
          }
          _tmpEventType = __mQTTTypeConverter.fromString(_tmp_1)
          if (_tmpEventType == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.mqtt.MQTTEventType', but it was NULL.")
          }
          val _tmpLocation: LatLng?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfLocation)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfLocation)
          }
          _tmpLocation = __coordinatesConverter.fromString(_tmp_2)
          if (_tmpLocation == null) {
            error("Expected NON-NULL 'com.google.android.gms.maps.model.LatLng', but it was NULL.")
          }
          val _tmpPayload: String
          _tmpPayload = _stmt.getText(_columnIndexOfPayload)
          _item_1 = HistoryEvent(_tmpTimeStamp, _tmpActivityId, _tmpUserId, _tmpCircleId,
              _tmpEventType, _tmpLocation, _tmpPayload)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Adds an event-type filter to the previous query, so a row must match one of the ids and also
   * one of the types.
   */
  public override suspend fun getBy(
    activityIds: List<String>,
    userId: String,
    circleId: String,
    eventTypes: List<MQTTEventType>,
  ): List<HistoryEvent> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM historyEvent WHERE activityId IN (")
    val _inputSize: Int = activityIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") AND userId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND circleId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND eventType IN (")
    val _inputSize_1: Int = eventTypes.size
    // Event-type placeholders follow the circle placeholder. With two ids and three types, the ids
    // take positions 1 and 2, userId 3, circleId 4 and the types 5 to 7.
    appendPlaceholders(_stringBuilder, _inputSize_1)
    _stringBuilder.append(")")
    _stringBuilder.append(" ORDER BY timeStamp")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in activityIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _argIndex = 1 + _inputSize
        _stmt.bindText(_argIndex, userId)
        _argIndex++
        _stmt.bindText(_argIndex, circleId)
        _argIndex++
        for (_item_1: MQTTEventType in eventTypes) {
          // Types are bound in the converter's string form, which is the form the insert adapters
          // store, so the IN comparison lines up with stored rows. A type that converts to null is
          // bound as NULL and matches nothing.
          val _tmp: String? = __mQTTTypeConverter.fromContextType(_item_1)
          if (_tmp == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, _tmp)
          }
          _argIndex++
        }
        // Row decoding below matches the other getBy overloads; its temporaries start one number
        // higher because _tmp is already used by the binding loop.
        val _columnIndexOfTimeStamp: Int = getColumnIndexOrThrow(_stmt, "timeStamp")
        val _columnIndexOfActivityId: Int = getColumnIndexOrThrow(_stmt, "activityId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _result: MutableList<HistoryEvent> = mutableListOf()
        while (_stmt.step()) {
          val _item_2: HistoryEvent
          val _tmp_1: Long?
          if (_stmt.isNull(_columnIndexOfTimeStamp)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfTimeStamp)
          }
          val _tmpTimeStamp: Date? = __dateConverter.fromTimestamp(_tmp_1)
          if (_tmpTimeStamp == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          }
          val _tmpActivityId: String
          _tmpActivityId = _stmt.getText(_columnIndexOfActivityId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: MQTTEventType?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfEventType)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfEventType)
          }
          _tmpEventType = __mQTTTypeConverter.fromString(_tmp_2)
          if (_tmpEventType == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.mqtt.MQTTEventType', but it was NULL.")
          }
          val _tmpLocation: LatLng?
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfLocation)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfLocation)
          }
          _tmpLocation = __coordinatesConverter.fromString(_tmp_3)
          if (_tmpLocation == null) {
            error("Expected NON-NULL 'com.google.android.gms.maps.model.LatLng', but it was NULL.")
          }
          val _tmpPayload: String
          _tmpPayload = _stmt.getText(_columnIndexOfPayload)
          _item_2 = HistoryEvent(_tmpTimeStamp, _tmpActivityId, _tmpUserId, _tmpCircleId,
              _tmpEventType, _tmpLocation, _tmpPayload)
          _result.add(_item_2)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every event of the user across all circles and all times.
   */
  public override suspend fun deleteUserHistory(userId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM historyEvent WHERE userId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, userId)
      // One step executes the DELETE; the number of rows removed is not reported.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun deleteUserHistory(
    userId: String,
    startTime: Date,
    endTime: Date,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM historyEvent WHERE userId = ? AND timeStamp BETWEEN ? AND ?"
    // BETWEEN includes both ends, so events at exactly startTime or endTime are removed too, in
    // every circle of the user.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, userId)
      _argIndex = 2
      // Unlike the getBy range query, these bounds pass through the date converter, so callers
      // give Date objects. A null conversion binds NULL, and then no row matches.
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

  /**
   * Works like the ranged deleteUserHistory but is limited to one circle; the >= and <= pair gives
   * the same inclusive range as BETWEEN.
   */
  public override suspend fun deleteMemberHistory(
    userId: String,
    circleId: String,
    startTime: Date,
    endTime: Date,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM historyEvent WHERE userId = ? AND circleId = ? AND timeStamp >= ? AND timeStamp <= ?"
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
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun deleteMemberHistory(
    userId: String,
    circleId: String,
    activitiesIds: List<Long>,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    // The SQL is built inside the transaction block because its placeholder count depends on the
    // list size.
    _stringBuilder.append("DELETE FROM historyEvent WHERE userId = ? AND circleId = ? AND activityId IN (")
    val _inputSize: Int = activitiesIds.size
    // userId and circleId take positions 1 and 2 ahead of the list, so ids start at 3. For ids [7,
    // 9] the clause becomes IN (?,?), with 7 at position 3 and 9 at position 4.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, userId)
      _argIndex = 2
      _stmt.bindText(_argIndex, circleId)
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

  /**
   * Removes the events of all users and circles at or before the given time; because of <=, an
   * event exactly at time counts as older.
   */
  public override suspend fun deleteHistoryOlderThan(time: Date): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM historyEvent WHERE timeStamp <= ?"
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

  /**
   * Empties the whole table for every user and circle in one transaction.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM historyEvent"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list because this DAO creates its three converters itself, so no converter
     * instances have to be supplied when the database is built.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
