/*
 * Maps LocationAddress entities to and from rows of the locationAddress table through Room.
 * CoordinatesConverter turns latLng into text and DateConverter turns lastTimeUsed into a number;
 * a null from either is bound as SQL NULL. The delete and update adapters find a row by the latLng
 * text alone, while the range queries compare lastTimeUsed. count reports the size of the table,
 * and deleteOldest removes entries starting from the lowest lastTimeUsed. Writes run on a writable
 * connection in a transaction, and reads run on a read-only connection.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import kotlin.reflect.KClass
import net.obvolio.familytracker.app.data.database.entity.LocationAddress
import net.obvolio.familytracker.app.data.database.typeconverter.CoordinatesConverter
import net.obvolio.familytracker.app.data.database.typeconverter.DateConverter

/**
 * Reads and writes the locationAddress table, keyed by the coordinates text. Age is measured by
 * lastTimeUsed.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class LocationAddressDao_Impl(
  __db: RoomDatabase,
) : LocationAddressDao() {
  /**
   * Database that every method goes through; it is assigned once in init.
   */
  private val __db: RoomDatabase

  /**
   * Converts latLng to the text stored in the latLng column and back; rows are matched on that
   * exact text.
   */
  private val __coordinatesConverter: CoordinatesConverter = CoordinatesConverter()

  /**
   * Converts a Date to the Long stored in lastTimeUsed and back, for both entity fields and query
   * arguments.
   */
  private val __dateConverter: DateConverter = DateConverter()

  /**
   * INSERT OR REPLACE adapter used by insert and reinsert; a conflicting row is overwritten.
   */
  private val __insertAdapterOfLocationAddress: EntityInsertAdapter<LocationAddress>

  /**
   * INSERT OR IGNORE adapter used by both insertIgnore overloads; a conflicting row is skipped and
   * the existing one is kept.
   */
  private val __insertAdapterOfLocationAddress_1: EntityInsertAdapter<LocationAddress>

  private val __deleteAdapterOfLocationAddress: EntityDeleteOrUpdateAdapter<LocationAddress>

  private val __updateAdapterOfLocationAddress: EntityDeleteOrUpdateAdapter<LocationAddress>

  init {
    this.__db = __db
    this.__insertAdapterOfLocationAddress = object : EntityInsertAdapter<LocationAddress>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `locationAddress` (`latLng`,`fullAddress`,`mainAreaName`,`lastTimeUsed`) VALUES (?,?,?,?)"

      // Binds latLng, fullAddress, mainAreaName and lastTimeUsed in column order; a null from
      // either converter binds NULL in that slot.
      protected override fun bind(statement: SQLiteStatement, entity: LocationAddress) {
        val _tmp: String? = __coordinatesConverter.fromLatLng(entity.latLng)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        statement.bindText(2, entity.fullAddress)
        statement.bindText(3, entity.mainAreaName)
        val _tmp_1: Long? = __dateConverter.fromDate(entity.lastTimeUsed)
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp_1)
        }
      }
    }
    this.__insertAdapterOfLocationAddress_1 = object : EntityInsertAdapter<LocationAddress>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `locationAddress` (`latLng`,`fullAddress`,`mainAreaName`,`lastTimeUsed`) VALUES (?,?,?,?)"

      // Binds exactly as the replace adapter does, because only the conflict clause differs, so a
      // new column must be added to both.
      protected override fun bind(statement: SQLiteStatement, entity: LocationAddress) {
        val _tmp: String? = __coordinatesConverter.fromLatLng(entity.latLng)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        statement.bindText(2, entity.fullAddress)
        statement.bindText(3, entity.mainAreaName)
        val _tmp_1: Long? = __dateConverter.fromDate(entity.lastTimeUsed)
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp_1)
        }
      }
    }
    this.__deleteAdapterOfLocationAddress = object : EntityDeleteOrUpdateAdapter<LocationAddress>() {
      protected override fun createQuery(): String =
          "DELETE FROM `locationAddress` WHERE `latLng` = ?"

      // Only the latLng text is bound, so any entity with the same coordinates text deletes the
      // same row.
      protected override fun bind(statement: SQLiteStatement, entity: LocationAddress) {
        val _tmp: String? = __coordinatesConverter.fromLatLng(entity.latLng)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
      }
    }
    this.__updateAdapterOfLocationAddress = object : EntityDeleteOrUpdateAdapter<LocationAddress>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `locationAddress` SET `latLng` = ?,`fullAddress` = ?,`mainAreaName` = ?,`lastTimeUsed` = ? WHERE `latLng` = ?"

      // Index 5 binds the same latLng text as index 1, so the update keeps latLng and changes only
      // fullAddress, mainAreaName and lastTimeUsed of the matching row.
      protected override fun bind(statement: SQLiteStatement, entity: LocationAddress) {
        val _tmp: String? = __coordinatesConverter.fromLatLng(entity.latLng)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        statement.bindText(2, entity.fullAddress)
        statement.bindText(3, entity.mainAreaName)
        val _tmp_1: Long? = __dateConverter.fromDate(entity.lastTimeUsed)
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp_1)
        }
        val _tmp_2: String? = __coordinatesConverter.fromLatLng(entity.latLng)
        if (_tmp_2 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp_2)
        }
      }
    }
  }

  /**
   * Returns the row id SQLite reports for the written row; the insert runs in a write transaction.
   */
  public override suspend fun insert(any: LocationAddress): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfLocationAddress.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Returns -1 when the row was skipped because of a conflict, otherwise the new row id.
   */
  public override suspend fun insertIgnore(any: LocationAddress): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfLocationAddress_1.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Returns one id per element in input order, with -1 for each skipped element.
   */
  public override suspend fun insertIgnore(group: List<LocationAddress>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfLocationAddress_1.insertAndReturnIdsList(_connection, group)
    _result
  }

  /**
   * Inserts with the replace adapter and returns ids in input order.
   */
  public override suspend fun reinsert(list: List<LocationAddress>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfLocationAddress.insertAndReturnIdsList(_connection, list)
    _result
  }

  /**
   * Returns the number of rows removed, which is 0 when no row has that latLng text.
   */
  public override suspend fun delete(any: LocationAddress): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __deleteAdapterOfLocationAddress.handle(_connection, any)
    _result
  }

  /**
   * Deletes each element inside one transaction and returns no count.
   */
  public override suspend fun delete(list: List<LocationAddress>): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfLocationAddress.handleMultiple(_connection, list)
  }

  /**
   * Returns the number of rows changed, which is 0 when no row has that latLng text.
   */
  public override suspend fun update(any: LocationAddress): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfLocationAddress.handle(_connection, any)
    _result
  }

  /**
   * Updates each element inside one transaction and returns no count.
   */
  public override suspend fun update(list: List<LocationAddress>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfLocationAddress.handleMultiple(_connection, list)
  }

  /**
   * Runs the parent class's upsert inside one transaction, so its statements are committed or
   * rolled back together.
   */
  public override suspend fun upsert(list: List<LocationAddress>): Unit = performInTransactionSuspending(__db) {
    super@LocationAddressDao_Impl.upsert(list)
  }

  /**
   * Returns at most one row because of LIMIT 1: the entry with the highest lastTimeUsed in the
   * closed range. For example, with rows used at 10, 20 and 30 and a range of 15 to 30, only the
   * row at 30 comes back. An empty list means no entry falls in the range.
   */
  public override suspend fun get(startTime: Date, endTime: Date): List<LocationAddress> {
    val _sql: String = "SELECT * FROM locationAddress WHERE lastTimeUsed BETWEEN ? AND ? ORDER BY lastTimeUsed DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Long? = __dateConverter.fromDate(startTime)
        if (_tmp == null) {
          // If the converter returns null, NULL is bound, and a BETWEEN against NULL matches no
          // row, so the list is empty.
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp)
        }
        _argIndex = 2
        val _tmp_1: Long? = __dateConverter.fromDate(endTime)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_1)
        }
        val _columnIndexOfLatLng: Int = getColumnIndexOrThrow(_stmt, "latLng")
        val _columnIndexOfFullAddress: Int = getColumnIndexOrThrow(_stmt, "fullAddress")
        val _columnIndexOfMainAreaName: Int = getColumnIndexOrThrow(_stmt, "mainAreaName")
        val _columnIndexOfLastTimeUsed: Int = getColumnIndexOrThrow(_stmt, "lastTimeUsed")
        val _result: MutableList<LocationAddress> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocationAddress
          val _tmpLatLng: LatLng
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfLatLng)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfLatLng)
          }
          // A null LatLng from the converter throws IllegalStateException and aborts the whole
          // query.
          val _tmp_3 = __coordinatesConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'com.google.android.gms.maps.model.LatLng', but it was NULL.")
          } else {
            _tmpLatLng = _tmp_3
          }
          val _tmpFullAddress: String
          _tmpFullAddress = _stmt.getText(_columnIndexOfFullAddress)
          val _tmpMainAreaName: String
          _tmpMainAreaName = _stmt.getText(_columnIndexOfMainAreaName)
          val _tmpLastTimeUsed: Date
          val _tmp_4: Long?
          if (_stmt.isNull(_columnIndexOfLastTimeUsed)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfLastTimeUsed)
          }
          // A lastTimeUsed stored as NULL reaches fromTimestamp as null; a null Date aborts the
          // read the same way.
          val _tmp_5 = __dateConverter.fromTimestamp(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpLastTimeUsed = _tmp_5
          }
          _item = LocationAddress(latLng = _tmpLatLng,fullAddress = _tmpFullAddress,mainAreaName = _tmpMainAreaName,lastTimeUsed = _tmpLastTimeUsed)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every entry whose lastTimeUsed lies in the closed range, including both ends; if
   * either bound converts to NULL, nothing is deleted.
   */
  public override suspend fun deleteBetween(startTime: Date, endTime: Date): Unit {
    val _sql: String = "DELETE FROM locationAddress WHERE lastTimeUsed BETWEEN ? AND ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Long? = __dateConverter.fromDate(startTime)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp)
        }
        _argIndex = 2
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
   * Returns every row in no set order, decoded as in get.
   */
  public override suspend fun all(): List<LocationAddress> {
    val _sql: String = "SELECT * FROM locationAddress"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLatLng: Int = getColumnIndexOrThrow(_stmt, "latLng")
        val _columnIndexOfFullAddress: Int = getColumnIndexOrThrow(_stmt, "fullAddress")
        val _columnIndexOfMainAreaName: Int = getColumnIndexOrThrow(_stmt, "mainAreaName")
        val _columnIndexOfLastTimeUsed: Int = getColumnIndexOrThrow(_stmt, "lastTimeUsed")
        val _result: MutableList<LocationAddress> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocationAddress
          val _tmpLatLng: LatLng
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLatLng)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLatLng)
          }
          val _tmp_1 = __coordinatesConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.google.android.gms.maps.model.LatLng', but it was NULL.")
          } else {
            _tmpLatLng = _tmp_1
          }
          val _tmpFullAddress: String
          _tmpFullAddress = _stmt.getText(_columnIndexOfFullAddress)
          val _tmpMainAreaName: String
          _tmpMainAreaName = _stmt.getText(_columnIndexOfMainAreaName)
          val _tmpLastTimeUsed: Date
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfLastTimeUsed)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfLastTimeUsed)
          }
          val _tmp_3 = __dateConverter.fromTimestamp(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpLastTimeUsed = _tmp_3
          }
          _item = LocationAddress(latLng = _tmpLatLng,fullAddress = _tmpFullAddress,mainAreaName = _tmpMainAreaName,lastTimeUsed = _tmpLastTimeUsed)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in the table.
   */
  public override suspend fun deleteTable(): Unit {
    val _sql: String = "DELETE FROM locationAddress"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the total number of rows; COUNT always yields one row, so the 0 branch is only a
   * fallback.
   */
  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(1) FROM locationAddress"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  /**
   * The subquery picks the lastTimeUsed values of the oldest recordsToBeDeleted rows, and every
   * row holding one of those values is then removed, so ties can remove more rows than asked. With
   * times 5, 5, 5 and 9 and a count of 2, the subquery yields 5 and 5, and all three rows at 5 are
   * deleted. SQLite sorts NULL first, and NULL never matches IN, so rows with a NULL lastTimeUsed
   * use up places without being deleted.
   */
  public override suspend fun deleteOldest(recordsToBeDeleted: Int): Unit {
    val _sql: String = "DELETE FROM locationAddress WHERE lastTimeUsed IN (SELECT lastTimeUsed FROM locationAddress ORDER BY lastTimeUsed ASC LIMIT ?)"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The count is bound as the LIMIT: 0 deletes nothing, and in SQLite a negative LIMIT means
        // no limit, so every row with a non-null lastTimeUsed would be deleted.
        _stmt.bindLong(_argIndex, recordsToBeDeleted.toLong())
        _stmt.step()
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
