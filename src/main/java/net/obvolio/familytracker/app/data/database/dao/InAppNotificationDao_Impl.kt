/*
 * Maps InAppNotification entities to and from rows of the inAppNotification table through Room.
 * Four statement adapters are built once in init and reused by every write: two inserts that
 * differ only in how they handle a conflict, and a delete and an update that both find a row by
 * eventType, userId, circleId and time. The two converters turn eventType into text and payload
 * into optional text when writing, and back when reading. On a read, a null result from either
 * converter aborts the query. Writes run on a writable connection inside a transaction, queries
 * run on a read-only one, and unseenCountLiveData recomputes its count when the table is
 * invalidated.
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
import kotlin.reflect.KClass
import net.obvolio.familytracker.app.data.database.entity.InAppNotification
import net.obvolio.familytracker.app.data.database.typeconverter.InAppNotificationTypeConverter
import net.obvolio.familytracker.app.data.database.typeconverter.NotificationPayloadConverter
import net.obvolio.familytracker.app.enums.InAppNotificationType

/**
 * Reads and writes the inAppNotification table. The creation time of a notification is its time
 * column.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class InAppNotificationDao_Impl(
  __db: RoomDatabase,
) : InAppNotificationDao() {
  /**
   * Database that every method and the LiveData tracker go through; it is assigned once in init
   * from the constructor parameter of the same name.
   */
  private val __db: RoomDatabase

  /**
   * Converts eventType to its stored text and back; the four adapters and both row readers share
   * this one instance, so writes and reads use the same mapping.
   */
  private val __inAppNotificationTypeConverter: InAppNotificationTypeConverter = InAppNotificationTypeConverter()

  /**
   * Converts payload between a map and nullable text; a null text is bound as SQL NULL, and on
   * read a null result from fromString makes the row fail.
   */
  private val __notificationPayloadConverter: NotificationPayloadConverter = NotificationPayloadConverter()

  /**
   * INSERT OR REPLACE adapter used by insert and reinsert: on a constraint conflict the existing
   * row is removed and the new one is written.
   */
  private val __insertAdapterOfInAppNotification: EntityInsertAdapter<InAppNotification>

  /**
   * INSERT OR IGNORE adapter used by both insertIgnore overloads: on a conflict the new row is
   * skipped and the existing one is kept.
   */
  private val __insertAdapterOfInAppNotification_1: EntityInsertAdapter<InAppNotification>

  private val __deleteAdapterOfInAppNotification: EntityDeleteOrUpdateAdapter<InAppNotification>

  private val __updateAdapterOfInAppNotification: EntityDeleteOrUpdateAdapter<InAppNotification>

  init {
    this.__db = __db
    this.__insertAdapterOfInAppNotification = object : EntityInsertAdapter<InAppNotification>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `inAppNotification` (`eventType`,`isSeen`,`userId`,`circleId`,`payload`,`time`) VALUES (?,?,?,?,?,?)"

      // Binds the six columns in the order of the column list; isSeen is stored as 1 or 0, for
      // example true binds 1.
      protected override fun bind(statement: SQLiteStatement, entity: InAppNotification) {
        val _tmp: String = __inAppNotificationTypeConverter.fromType(entity.eventType)
        statement.bindText(1, _tmp)
        val _tmp_1: Int = if (entity.isSeen) 1 else 0
        statement.bindLong(2, _tmp_1.toLong())
        statement.bindText(3, entity.userId)
        statement.bindText(4, entity.circleId)
        val _tmp_2: String? = __notificationPayloadConverter.fromMap(entity.payload)
        if (_tmp_2 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp_2)
        }
        statement.bindLong(6, entity.time)
      }
    }
    this.__insertAdapterOfInAppNotification_1 = object : EntityInsertAdapter<InAppNotification>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `inAppNotification` (`eventType`,`isSeen`,`userId`,`circleId`,`payload`,`time`) VALUES (?,?,?,?,?,?)"

      // Binds exactly as the replace adapter does, because only the conflict clause of the SQL
      // differs, so a new column must be added to both.
      protected override fun bind(statement: SQLiteStatement, entity: InAppNotification) {
        val _tmp: String = __inAppNotificationTypeConverter.fromType(entity.eventType)
        statement.bindText(1, _tmp)
        val _tmp_1: Int = if (entity.isSeen) 1 else 0
        statement.bindLong(2, _tmp_1.toLong())
        statement.bindText(3, entity.userId)
        statement.bindText(4, entity.circleId)
        val _tmp_2: String? = __notificationPayloadConverter.fromMap(entity.payload)
        if (_tmp_2 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp_2)
        }
        statement.bindLong(6, entity.time)
      }
    }
    this.__deleteAdapterOfInAppNotification = object : EntityDeleteOrUpdateAdapter<InAppNotification>() {
      protected override fun createQuery(): String =
          "DELETE FROM `inAppNotification` WHERE `eventType` = ? AND `userId` = ? AND `circleId` = ? AND `time` = ?"

      // Binds only the four matching columns, in WHERE-clause order; isSeen and payload play no
      // part in finding the row.
      protected override fun bind(statement: SQLiteStatement, entity: InAppNotification) {
        val _tmp: String = __inAppNotificationTypeConverter.fromType(entity.eventType)
        statement.bindText(1, _tmp)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.circleId)
        statement.bindLong(4, entity.time)
      }
    }
    this.__updateAdapterOfInAppNotification = object : EntityDeleteOrUpdateAdapter<InAppNotification>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `inAppNotification` SET `eventType` = ?,`isSeen` = ?,`userId` = ?,`circleId` = ?,`payload` = ?,`time` = ? WHERE `eventType` = ? AND `userId` = ? AND `circleId` = ? AND `time` = ?"

      // Indices 1 to 6 fill the SET list and 7 to 10 fill the WHERE clause, all from the same
      // entity. Because the match uses the entity's own eventType, userId, circleId and time, an
      // update can only change isSeen and payload of a row that already has those four values; an
      // entity that matches no row changes nothing.
      protected override fun bind(statement: SQLiteStatement, entity: InAppNotification) {
        val _tmp: String = __inAppNotificationTypeConverter.fromType(entity.eventType)
        statement.bindText(1, _tmp)
        val _tmp_1: Int = if (entity.isSeen) 1 else 0
        statement.bindLong(2, _tmp_1.toLong())
        statement.bindText(3, entity.userId)
        statement.bindText(4, entity.circleId)
        val _tmp_2: String? = __notificationPayloadConverter.fromMap(entity.payload)
        if (_tmp_2 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp_2)
        }
        statement.bindLong(6, entity.time)
        val _tmp_3: String = __inAppNotificationTypeConverter.fromType(entity.eventType)
        statement.bindText(7, _tmp_3)
        statement.bindText(8, entity.userId)
        statement.bindText(9, entity.circleId)
        statement.bindLong(10, entity.time)
      }
    }
  }

  /**
   * Returns the row id SQLite reports for the written row; the false, true arguments request a
   * writable connection inside a transaction.
   */
  public override suspend fun insert(any: InAppNotification): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfInAppNotification.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Returns -1 when the row was skipped because of a conflict, otherwise the new row id.
   */
  public override suspend fun insertIgnore(any: InAppNotification): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfInAppNotification_1.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Returns one id per element in input order, with -1 for each skipped element; all inserts share
   * one transaction.
   */
  public override suspend fun insertIgnore(group: List<InAppNotification>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfInAppNotification_1.insertAndReturnIdsList(_connection, group)
    _result
  }

  /**
   * Inserts with the replace adapter, so conflicting rows are overwritten; ids come back in input
   * order.
   */
  public override suspend fun reinsert(list: List<InAppNotification>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfInAppNotification.insertAndReturnIdsList(_connection, list)
    _result
  }

  /**
   * Returns the number of rows removed, which is 0 when no row has the entity's four matching
   * values.
   */
  public override suspend fun delete(any: InAppNotification): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __deleteAdapterOfInAppNotification.handle(_connection, any)
    _result
  }

  /**
   * Deletes each element in turn inside one transaction and returns no count.
   */
  public override suspend fun delete(list: List<InAppNotification>): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfInAppNotification.handleMultiple(_connection, list)
  }

  /**
   * Returns the number of rows changed, which is 0 when no row matches.
   */
  public override suspend fun update(any: InAppNotification): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfInAppNotification.handle(_connection, any)
    _result
  }

  /**
   * Updates each element in turn inside one transaction and returns no count.
   */
  public override suspend fun update(list: List<InAppNotification>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfInAppNotification.handleMultiple(_connection, list)
  }

  /**
   * Runs the parent class's upsert inside one transaction, so the statements it issues are
   * committed together, or all rolled back if it throws.
   */
  public override suspend fun upsert(list: List<InAppNotification>): Unit = performInTransactionSuspending(__db) {
    super@InAppNotificationDao_Impl.upsert(list)
  }

  /**
   * Removes every row in the table with one step of an unbound statement.
   */
  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM inAppNotification"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        // Closing in finally releases the statement even when step throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns rows of one circle whose time lies in the closed range, newest first. BETWEEN includes
   * both ends: with startTime 100 and endTime 200, rows at 100 and at 200 are returned. If
   * startTime is greater than endTime, the list is empty.
   */
  public override suspend fun getNotificationsBetween(circleId: String, startTime: Long, endTime: Long): List<InAppNotification> {
    val _sql: String = "SELECT * FROM inAppNotification WHERE time BETWEEN ? AND ? AND circleId = ? ORDER BY time DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Arguments are bound in placeholder order, the two times first and then circleId, even
        // though the method takes circleId first.
        _stmt.bindLong(_argIndex, startTime)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endTime)
        _argIndex = 3
        _stmt.bindText(_argIndex, circleId)
        // Columns are looked up by name once, before the loop; a missing column throws before any
        // row is read.
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfIsSeen: Int = getColumnIndexOrThrow(_stmt, "isSeen")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _result: MutableList<InAppNotification> = mutableListOf()
        while (_stmt.step()) {
          val _item: InAppNotification
          val _tmpEventType: InAppNotificationType
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfEventType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfEventType)
          }
          // A null eventType from the converter throws IllegalStateException and aborts the whole
          // query, so no partial list is returned.
          val _tmp_1 = __inAppNotificationTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.InAppNotificationType', but it was NULL.")
          } else {
            _tmpEventType = _tmp_1
          }
          val _tmpIsSeen: Boolean
          val _tmp_2: Int
          // Any nonzero stored value reads as seen, for example 2 gives true; the adapters only
          // write 1 or 0.
          _tmp_2 = _stmt.getLong(_columnIndexOfIsSeen).toInt()
          _tmpIsSeen = _tmp_2 != 0
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpPayload: Map<String, Any>
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfPayload)
          }
          // A payload stored as NULL reaches fromString as null; if that returns null, the read
          // fails the same way as for eventType.
          val _tmp_4 = __notificationPayloadConverter.fromString(_tmp_3)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'kotlin.collections.Map<kotlin.String, kotlin.Any>', but it was NULL.")
          } else {
            _tmpPayload = _tmp_4
          }
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          _item = InAppNotification(eventType = _tmpEventType,isSeen = _tmpIsSeen,userId = _tmpUserId,circleId = _tmpCircleId,payload = _tmpPayload,time = _tmpTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every row in no set order, because the query has no ORDER BY; rows are decoded as in
   * getNotificationsBetween.
   */
  public override suspend fun all(): List<InAppNotification> {
    val _sql: String = "SELECT * FROM inAppNotification"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfIsSeen: Int = getColumnIndexOrThrow(_stmt, "isSeen")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _result: MutableList<InAppNotification> = mutableListOf()
        while (_stmt.step()) {
          val _item: InAppNotification
          val _tmpEventType: InAppNotificationType
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfEventType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfEventType)
          }
          val _tmp_1 = __inAppNotificationTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.InAppNotificationType', but it was NULL.")
          } else {
            _tmpEventType = _tmp_1
          }
          val _tmpIsSeen: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsSeen).toInt()
          _tmpIsSeen = _tmp_2 != 0
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpPayload: Map<String, Any>
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfPayload)
          }
          val _tmp_4 = __notificationPayloadConverter.fromString(_tmp_3)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'kotlin.collections.Map<kotlin.String, kotlin.Any>', but it was NULL.")
          } else {
            _tmpPayload = _tmp_4
          }
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          _item = InAppNotification(eventType = _tmpEventType,isSeen = _tmpIsSeen,userId = _tmpUserId,circleId = _tmpCircleId,payload = _tmpPayload,time = _tmpTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts unseen rows of one circle whose time lies in the closed range from startTime to
   * endTime.
   */
  public override suspend fun unseenCount(circleId: String, startTime: Long, endTime: Long): Int {
    val _sql: String = "SELECT COUNT(1) FROM inAppNotification WHERE isSeen = ? AND circleId = ? AND time BETWEEN ? AND ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // 0 is the stored form of false, so only rows with isSeen = 0 are counted.
        _stmt.bindLong(_argIndex, 0L)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, startTime)
        _argIndex = 4
        _stmt.bindLong(_argIndex, endTime)
        val _result: Int
        // COUNT always yields one row; the 0 branch only covers a statement that returns none.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike unseenCount, the lower bound is strict (time > startTime) and there is no upper bound,
   * so later rows keep adding to the count. While observed, the LiveData re-runs the query each
   * time the inAppNotification table is invalidated, outside a transaction.
   */
  public override fun unseenCountLiveData(circleId: String, startTime: Long): LiveData<Int> {
    val _sql: String = "SELECT COUNT(1) FROM inAppNotification WHERE isSeen = ? AND circleId = ? AND time > ?"
    return __db.invalidationTracker.createLiveData(arrayOf("inAppNotification"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, 0L)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, startTime)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because no converter must be supplied from outside; both converters
     * are created as fields.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
