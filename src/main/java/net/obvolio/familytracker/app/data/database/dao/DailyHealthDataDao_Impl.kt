/*
 * Maps DailyHealthData rows to and from SQLite for Room. The init block builds four adapters, one
 * each for replace-insert, ignore-insert, delete by id and update by id. The insert, delete and
 * update methods give one of these adapters a writable connection inside a transaction. The read
 * methods each prepare their own SELECT, bind arguments by 1-based position, find column positions
 * by name and rebuild each row field by field. The four list columns pass through shared converter
 * instances: they become text when written and are parsed back with fromString when read.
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
import net.obvolio.familytracker.app.data.database.entity.DailyHealthData
import net.obvolio.familytracker.app.data.database.typeconverter.BloodGlucoseListTypeConverter
import net.obvolio.familytracker.app.data.database.typeconverter.BloodPressureListTypeConverter
import net.obvolio.familytracker.app.data.database.typeconverter.HeartRateListTypeConverter
import net.obvolio.familytracker.app.data.database.typeconverter.SleepSessionListTypeConverter
import net.obvolio.familytracker.app.models.BloodGlucose
import net.obvolio.familytracker.app.models.BloodPressure
import net.obvolio.familytracker.app.models.HeartRate
import net.obvolio.familytracker.app.models.SleepSession

/**
 * Reads and writes the dailyHealthData table. A circle member is its membershipId, and the
 * reading lists are stored as JSON text.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class DailyHealthDataDao_Impl(
  __db: RoomDatabase,
) : DailyHealthDataDao() {
  /**
   * Database that every method here gets its connection from; init assigns it from the constructor
   * parameter of the same name before any adapter is built.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance per list column, shared by all three writing adapters and all four read
   * methods. Each converter turns its list into a String for binding, and its fromString turns
   * stored text back into a list.
   */
  private val __heartRateListTypeConverter: HeartRateListTypeConverter = HeartRateListTypeConverter()

  private val __bloodPressureListTypeConverter: BloodPressureListTypeConverter = BloodPressureListTypeConverter()

  private val __bloodGlucoseListTypeConverter: BloodGlucoseListTypeConverter = BloodGlucoseListTypeConverter()

  private val __sleepSessionListTypeConverter: SleepSessionListTypeConverter = SleepSessionListTypeConverter()

  /**
   * Adapter for INSERT OR REPLACE, used by insert and reinsert. When a new row conflicts with an
   * existing row on a unique key, the existing row is removed and the new one is written, so the
   * call does not fail.
   */
  private val __insertAdapterOfDailyHealthData: EntityInsertAdapter<DailyHealthData>

  /**
   * Adapter for INSERT OR IGNORE, used by both insertIgnore overloads. A row that conflicts on a
   * unique key is skipped without error, and the stored row keeps its old values.
   */
  private val __insertAdapterOfDailyHealthData_1: EntityInsertAdapter<DailyHealthData>

  /**
   * Adapter that deletes by the id column alone, so only entity.id of the passed object is read;
   * the other fields may hold any values.
   */
  private val __deleteAdapterOfDailyHealthData: EntityDeleteOrUpdateAdapter<DailyHealthData>

  /**
   * Adapter for UPDATE OR REPLACE matched on id, used by both update overloads.
   */
  private val __updateAdapterOfDailyHealthData: EntityDeleteOrUpdateAdapter<DailyHealthData>

  /**
   * All four adapters are built once here, after __db is set, and are never reassigned. Each
   * adapter keeps its SQL and its binding logic and receives a fresh connection on every call.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfDailyHealthData = object : EntityInsertAdapter<DailyHealthData>() {
      // The column order in this list sets the parameter numbers that bind uses: id is 1,
      // membershipId 2, dayDate 3, the five measurements 4 to 8 and the four lists 9 to 12.
      // Reordering the columns without renumbering the bind calls would store values in the wrong
      // columns.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `dailyHealthData` (`id`,`membershipId`,`dayDate`,`steps`,`distance`,`burnedCalories`,`weight`,`bodyFat`,`heartRate`,`bloodPressure`,`bloodGlucose`,`sleepSessions`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DailyHealthData) {
        // id and membershipId are bound as text and dayDate as a 64-bit integer, with no null
        // branch, because the entity declares these three fields non-null.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.membershipId)
        statement.bindLong(3, entity.dayDate)
        // Each nullable measurement is copied to a local and bound as SQL NULL when absent. This
        // keeps a missing reading distinct from a stored 0.0, and the read methods depend on that
        // difference.
        val _tmp: Double? = entity.steps
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, _tmp)
        }
        val _tmp_1: Double? = entity.distance
        if (_tmp_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindDouble(5, _tmp_1)
        }
        val _tmp_2: Double? = entity.burnedCalories
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindDouble(6, _tmp_2)
        }
        val _tmp_3: Double? = entity.weight
        if (_tmp_3 == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmp_3)
        }
        val _tmp_4: Double? = entity.bodyFat
        if (_tmp_4 == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmp_4)
        }
        // Each list is converted to text before binding. The converter returns a non-null String,
        // so all four list columns always receive text, never NULL, which the non-null reads in
        // the query methods rely on.
        val _tmp_5: String = __heartRateListTypeConverter.fromHeartRateListContentTypeConverter(entity.heartRate)
        statement.bindText(9, _tmp_5)
        val _tmp_6: String = __bloodPressureListTypeConverter.fromBloodPressureListContentTypeConverter(entity.bloodPressure)
        statement.bindText(10, _tmp_6)
        val _tmp_7: String = __bloodGlucoseListTypeConverter.fromBloodGlucoseListContentTypeConverter(entity.bloodGlucose)
        statement.bindText(11, _tmp_7)
        val _tmp_8: String = __sleepSessionListTypeConverter.fromSleepSessionListContentTypeConverter(entity.sleepSessions)
        statement.bindText(12, _tmp_8)
      }
    }
    // Binds exactly like the replace adapter; only the conflict clause in the SQL differs. Adding
    // or renaming a column therefore means changing all three writing adapters and all four read
    // methods together.
    this.__insertAdapterOfDailyHealthData_1 = object : EntityInsertAdapter<DailyHealthData>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `dailyHealthData` (`id`,`membershipId`,`dayDate`,`steps`,`distance`,`burnedCalories`,`weight`,`bodyFat`,`heartRate`,`bloodPressure`,`bloodGlucose`,`sleepSessions`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DailyHealthData) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.membershipId)
        statement.bindLong(3, entity.dayDate)
        val _tmp: Double? = entity.steps
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, _tmp)
        }
        val _tmp_1: Double? = entity.distance
        if (_tmp_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindDouble(5, _tmp_1)
        }
        val _tmp_2: Double? = entity.burnedCalories
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindDouble(6, _tmp_2)
        }
        val _tmp_3: Double? = entity.weight
        if (_tmp_3 == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmp_3)
        }
        val _tmp_4: Double? = entity.bodyFat
        if (_tmp_4 == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmp_4)
        }
        val _tmp_5: String = __heartRateListTypeConverter.fromHeartRateListContentTypeConverter(entity.heartRate)
        statement.bindText(9, _tmp_5)
        val _tmp_6: String = __bloodPressureListTypeConverter.fromBloodPressureListContentTypeConverter(entity.bloodPressure)
        statement.bindText(10, _tmp_6)
        val _tmp_7: String = __bloodGlucoseListTypeConverter.fromBloodGlucoseListContentTypeConverter(entity.bloodGlucose)
        statement.bindText(11, _tmp_7)
        val _tmp_8: String = __sleepSessionListTypeConverter.fromSleepSessionListContentTypeConverter(entity.sleepSessions)
        statement.bindText(12, _tmp_8)
      }
    }
    this.__deleteAdapterOfDailyHealthData = object : EntityDeleteOrUpdateAdapter<DailyHealthData>() {
      // The single parameter is filled from entity.id in bind below.
      protected override fun createQuery(): String =
          "DELETE FROM `dailyHealthData` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DailyHealthData) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfDailyHealthData = object : EntityDeleteOrUpdateAdapter<DailyHealthData>() {
      // SET rewrites every column, id included, while WHERE finds the row by id. Both take
      // entity.id, so the key never changes, and when no row carries that id nothing is updated.
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `dailyHealthData` SET `id` = ?,`membershipId` = ?,`dayDate` = ?,`steps` = ?,`distance` = ?,`burnedCalories` = ?,`weight` = ?,`bodyFat` = ?,`heartRate` = ?,`bloodPressure` = ?,`bloodGlucose` = ?,`sleepSessions` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DailyHealthData) {
        // Parameters 1 to 12 follow the same column order as the two insert adapters.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.membershipId)
        statement.bindLong(3, entity.dayDate)
        val _tmp: Double? = entity.steps
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, _tmp)
        }
        val _tmp_1: Double? = entity.distance
        if (_tmp_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindDouble(5, _tmp_1)
        }
        val _tmp_2: Double? = entity.burnedCalories
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindDouble(6, _tmp_2)
        }
        val _tmp_3: Double? = entity.weight
        if (_tmp_3 == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmp_3)
        }
        val _tmp_4: Double? = entity.bodyFat
        if (_tmp_4 == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmp_4)
        }
        val _tmp_5: String = __heartRateListTypeConverter.fromHeartRateListContentTypeConverter(entity.heartRate)
        statement.bindText(9, _tmp_5)
        val _tmp_6: String = __bloodPressureListTypeConverter.fromBloodPressureListContentTypeConverter(entity.bloodPressure)
        statement.bindText(10, _tmp_6)
        val _tmp_7: String = __bloodGlucoseListTypeConverter.fromBloodGlucoseListContentTypeConverter(entity.bloodGlucose)
        statement.bindText(11, _tmp_7)
        val _tmp_8: String = __sleepSessionListTypeConverter.fromSleepSessionListContentTypeConverter(entity.sleepSessions)
        statement.bindText(12, _tmp_8)
        // Parameter 13 is the WHERE id, bound a second time from the same field. Left unbound,
        // SQLite would treat it as NULL, and id = NULL matches no row, so every update would
        // silently change nothing.
        statement.bindText(13, entity.id)
      }
    }
  }

  /**
   * The false and true flags ask for a writable connection inside a transaction. The returned Long
   * is SQLite's internal row id of the written row, not the text id column.
   */
  public override suspend fun insert(any: DailyHealthData): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfDailyHealthData.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * When the ignore clause skips a conflicting row, nothing changes and insertAndReturnId reports
   * -1 instead of a row id. Callers can use this to tell a newly added row from one that already
   * existed.
   */
  public override suspend fun insertIgnore(any: DailyHealthData): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfDailyHealthData_1.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Inserts the whole list in one transaction and returns one Long per input element in input
   * order, with -1 for each element that was skipped. An empty list gives an empty result.
   */
  public override suspend fun insertIgnore(group: List<DailyHealthData>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfDailyHealthData_1.insertAndReturnIdsList(_connection, group)
    _result
  }

  /**
   * Replace-inserts every element in one transaction. If two elements in the same list conflict on
   * a unique key, the later one replaces the earlier one, so the last element wins.
   */
  public override suspend fun reinsert(list: List<DailyHealthData>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfDailyHealthData.insertAndReturnIdsList(_connection, list)
    _result
  }

  /**
   * Runs in a write transaction like the inserts.
   */
  public override suspend fun delete(any: DailyHealthData): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    // handle returns the number of rows removed, so the result is 0 when no stored row has
    // entity.id.
    _result += __deleteAdapterOfDailyHealthData.handle(_connection, any)
    _result
  }

  /**
   * Deletes each element by id in one transaction. The count from handleMultiple is discarded
   * because this overload returns Unit, so the caller cannot tell how many rows were removed.
   */
  public override suspend fun delete(list: List<DailyHealthData>): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfDailyHealthData.handleMultiple(_connection, list)
  }

  public override suspend fun update(any: DailyHealthData): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    // The result counts changed rows and is 0 when no row carries entity.id. Under OR REPLACE,
    // another row that would break a unique constraint because of this update is deleted to make
    // room.
    _result += __updateAdapterOfDailyHealthData.handle(_connection, any)
    _result
  }

  /**
   * Updates every element in one transaction. If any statement throws, the transaction rolls back
   * and none of the list's updates remain.
   */
  public override suspend fun update(list: List<DailyHealthData>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfDailyHealthData.handleMultiple(_connection, list)
  }

  /**
   * Runs the superclass implementation inside one transaction, so all of its database work is
   * committed together or rolled back together.
   */
  public override suspend fun upsert(list: List<DailyHealthData>): Unit = performInTransactionSuspending(__db) {
    super@DailyHealthDataDao_Impl.upsert(list)
  }

  public override suspend fun getImmediately(id: String): DailyHealthData? {
    // All four queries follow the same steps: prepare the statement, bind the arguments, look up
    // column positions, step through the rows, build each entity, and close the statement in
    // finally.
    val _sql: String = "SELECT * FROM dailyHealthData WHERE id = ?"
    // The true and false flags ask for a read-only connection with no transaction, so reads do not
    // take the write path.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Parameter numbers start at 1, matching the single ? in the query.
        _stmt.bindText(_argIndex, id)
        // Positions are found by name because SELECT * returns columns in table order, not in a
        // fixed order known here. getColumnIndexOrThrow fails at once if a column is missing
        // rather than reading the wrong one.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMembershipId: Int = getColumnIndexOrThrow(_stmt, "membershipId")
        val _columnIndexOfDayDate: Int = getColumnIndexOrThrow(_stmt, "dayDate")
        val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
        val _columnIndexOfDistance: Int = getColumnIndexOrThrow(_stmt, "distance")
        val _columnIndexOfBurnedCalories: Int = getColumnIndexOrThrow(_stmt, "burnedCalories")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfBodyFat: Int = getColumnIndexOrThrow(_stmt, "bodyFat")
        val _columnIndexOfHeartRate: Int = getColumnIndexOrThrow(_stmt, "heartRate")
        val _columnIndexOfBloodPressure: Int = getColumnIndexOrThrow(_stmt, "bloodPressure")
        val _columnIndexOfBloodGlucose: Int = getColumnIndexOrThrow(_stmt, "bloodGlucose")
        val _columnIndexOfSleepSessions: Int = getColumnIndexOrThrow(_stmt, "sleepSessions")
        // At most one row is read. With no matching id, the first step returns false and the
        // method returns null.
        val _result: DailyHealthData?
        if (_stmt.step()) {
          val _tmpId: String
          // id, membershipId and dayDate are read without a null check because the entity declares
          // them non-null.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMembershipId: String
          _tmpMembershipId = _stmt.getText(_columnIndexOfMembershipId)
          val _tmpDayDate: Long
          _tmpDayDate = _stmt.getLong(_columnIndexOfDayDate)
          // isNull is checked first because reading a NULL column with getDouble yields 0.0, which
          // would turn a missing measurement into zero.
          val _tmpSteps: Double?
          if (_stmt.isNull(_columnIndexOfSteps)) {
            _tmpSteps = null
          } else {
            _tmpSteps = _stmt.getDouble(_columnIndexOfSteps)
          }
          val _tmpDistance: Double?
          if (_stmt.isNull(_columnIndexOfDistance)) {
            _tmpDistance = null
          } else {
            _tmpDistance = _stmt.getDouble(_columnIndexOfDistance)
          }
          val _tmpBurnedCalories: Double?
          if (_stmt.isNull(_columnIndexOfBurnedCalories)) {
            _tmpBurnedCalories = null
          } else {
            _tmpBurnedCalories = _stmt.getDouble(_columnIndexOfBurnedCalories)
          }
          val _tmpWeight: Double?
          if (_stmt.isNull(_columnIndexOfWeight)) {
            _tmpWeight = null
          } else {
            _tmpWeight = _stmt.getDouble(_columnIndexOfWeight)
          }
          val _tmpBodyFat: Double?
          if (_stmt.isNull(_columnIndexOfBodyFat)) {
            _tmpBodyFat = null
          } else {
            _tmpBodyFat = _stmt.getDouble(_columnIndexOfBodyFat)
          }
          // List columns are read as non-null text and parsed by the same converter that wrote
          // them. A change to a converter's text format therefore also affects how rows already
          // stored are read.
          val _tmpHeartRate: List<HeartRate>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfHeartRate)
          _tmpHeartRate = __heartRateListTypeConverter.fromString(_tmp)
          val _tmpBloodPressure: List<BloodPressure>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfBloodPressure)
          _tmpBloodPressure = __bloodPressureListTypeConverter.fromString(_tmp_1)
          val _tmpBloodGlucose: List<BloodGlucose>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfBloodGlucose)
          _tmpBloodGlucose = __bloodGlucoseListTypeConverter.fromString(_tmp_2)
          val _tmpSleepSessions: List<SleepSession>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSleepSessions)
          _tmpSleepSessions = __sleepSessionListTypeConverter.fromString(_tmp_3)
          // The entity is built with named arguments, so the order of its constructor parameters
          // does not matter here; only the column-to-field pairing does.
          _result = DailyHealthData(id = _tmpId,membershipId = _tmpMembershipId,dayDate = _tmpDayDate,steps = _tmpSteps,distance = _tmpDistance,burnedCalories = _tmpBurnedCalories,weight = _tmpWeight,bodyFat = _tmpBodyFat,heartRate = _tmpHeartRate,bloodPressure = _tmpBloodPressure,bloodGlucose = _tmpBloodGlucose,sleepSessions = _tmpSleepSessions)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when binding, reading or parsing
        // throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getImmediately(dayDate: Long, circleMemberId: String): DailyHealthData? {
    // Requires exact equality on both dayDate and membershipId. The two values are bound as
    // parameters 1 and 2 in the order they appear in the WHERE clause.
    val _sql: String = "SELECT * FROM dailyHealthData WHERE dayDate = ? AND membershipId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, dayDate)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleMemberId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMembershipId: Int = getColumnIndexOrThrow(_stmt, "membershipId")
        val _columnIndexOfDayDate: Int = getColumnIndexOrThrow(_stmt, "dayDate")
        val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
        val _columnIndexOfDistance: Int = getColumnIndexOrThrow(_stmt, "distance")
        val _columnIndexOfBurnedCalories: Int = getColumnIndexOrThrow(_stmt, "burnedCalories")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfBodyFat: Int = getColumnIndexOrThrow(_stmt, "bodyFat")
        val _columnIndexOfHeartRate: Int = getColumnIndexOrThrow(_stmt, "heartRate")
        val _columnIndexOfBloodPressure: Int = getColumnIndexOrThrow(_stmt, "bloodPressure")
        val _columnIndexOfBloodGlucose: Int = getColumnIndexOrThrow(_stmt, "bloodGlucose")
        val _columnIndexOfSleepSessions: Int = getColumnIndexOrThrow(_stmt, "sleepSessions")
        // If several rows share this dayDate and member, only the first row SQLite returns is
        // used. The query has no ORDER BY, so which of those rows that is can vary.
        val _result: DailyHealthData?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMembershipId: String
          _tmpMembershipId = _stmt.getText(_columnIndexOfMembershipId)
          val _tmpDayDate: Long
          _tmpDayDate = _stmt.getLong(_columnIndexOfDayDate)
          val _tmpSteps: Double?
          if (_stmt.isNull(_columnIndexOfSteps)) {
            _tmpSteps = null
          } else {
            _tmpSteps = _stmt.getDouble(_columnIndexOfSteps)
          }
          val _tmpDistance: Double?
          if (_stmt.isNull(_columnIndexOfDistance)) {
            _tmpDistance = null
          } else {
            _tmpDistance = _stmt.getDouble(_columnIndexOfDistance)
          }
          val _tmpBurnedCalories: Double?
          if (_stmt.isNull(_columnIndexOfBurnedCalories)) {
            _tmpBurnedCalories = null
          } else {
            _tmpBurnedCalories = _stmt.getDouble(_columnIndexOfBurnedCalories)
          }
          val _tmpWeight: Double?
          if (_stmt.isNull(_columnIndexOfWeight)) {
            _tmpWeight = null
          } else {
            _tmpWeight = _stmt.getDouble(_columnIndexOfWeight)
          }
          val _tmpBodyFat: Double?
          if (_stmt.isNull(_columnIndexOfBodyFat)) {
            _tmpBodyFat = null
          } else {
            _tmpBodyFat = _stmt.getDouble(_columnIndexOfBodyFat)
          }
          val _tmpHeartRate: List<HeartRate>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfHeartRate)
          _tmpHeartRate = __heartRateListTypeConverter.fromString(_tmp)
          val _tmpBloodPressure: List<BloodPressure>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfBloodPressure)
          _tmpBloodPressure = __bloodPressureListTypeConverter.fromString(_tmp_1)
          val _tmpBloodGlucose: List<BloodGlucose>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfBloodGlucose)
          _tmpBloodGlucose = __bloodGlucoseListTypeConverter.fromString(_tmp_2)
          val _tmpSleepSessions: List<SleepSession>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSleepSessions)
          _tmpSleepSessions = __sleepSessionListTypeConverter.fromString(_tmp_3)
          _result = DailyHealthData(id = _tmpId,membershipId = _tmpMembershipId,dayDate = _tmpDayDate,steps = _tmpSteps,distance = _tmpDistance,burnedCalories = _tmpBurnedCalories,weight = _tmpWeight,bodyFat = _tmpBodyFat,heartRate = _tmpHeartRate,bloodPressure = _tmpBloodPressure,bloodGlucose = _tmpBloodGlucose,sleepSessions = _tmpSleepSessions)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getBetweenDate(circleMemberId: String, startDate: Long, endDate: Long): List<DailyHealthData> {
    // BETWEEN includes both ends. With startDate 100 and endDate 200, rows with dayDate 100, 150
    // and 200 are returned and 201 is not. If startDate is greater than endDate, no row matches.
    val _sql: String = "SELECT * FROM dailyHealthData WHERE membershipId = ? AND dayDate BETWEEN ? AND ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding follows the placeholder order: membershipId first, then the lower and upper day
        // bounds.
        _stmt.bindText(_argIndex, circleMemberId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 3
        _stmt.bindLong(_argIndex, endDate)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMembershipId: Int = getColumnIndexOrThrow(_stmt, "membershipId")
        val _columnIndexOfDayDate: Int = getColumnIndexOrThrow(_stmt, "dayDate")
        val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
        val _columnIndexOfDistance: Int = getColumnIndexOrThrow(_stmt, "distance")
        val _columnIndexOfBurnedCalories: Int = getColumnIndexOrThrow(_stmt, "burnedCalories")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfBodyFat: Int = getColumnIndexOrThrow(_stmt, "bodyFat")
        val _columnIndexOfHeartRate: Int = getColumnIndexOrThrow(_stmt, "heartRate")
        val _columnIndexOfBloodPressure: Int = getColumnIndexOrThrow(_stmt, "bloodPressure")
        val _columnIndexOfBloodGlucose: Int = getColumnIndexOrThrow(_stmt, "bloodGlucose")
        val _columnIndexOfSleepSessions: Int = getColumnIndexOrThrow(_stmt, "sleepSessions")
        // The list starts empty and gains one entity per row, so no match gives an empty list,
        // never null. Without ORDER BY, the rows come back in whatever order SQLite produces.
        val _result: MutableList<DailyHealthData> = mutableListOf()
        while (_stmt.step()) {
          val _item: DailyHealthData
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMembershipId: String
          _tmpMembershipId = _stmt.getText(_columnIndexOfMembershipId)
          val _tmpDayDate: Long
          _tmpDayDate = _stmt.getLong(_columnIndexOfDayDate)
          val _tmpSteps: Double?
          if (_stmt.isNull(_columnIndexOfSteps)) {
            _tmpSteps = null
          } else {
            _tmpSteps = _stmt.getDouble(_columnIndexOfSteps)
          }
          val _tmpDistance: Double?
          if (_stmt.isNull(_columnIndexOfDistance)) {
            _tmpDistance = null
          } else {
            _tmpDistance = _stmt.getDouble(_columnIndexOfDistance)
          }
          val _tmpBurnedCalories: Double?
          if (_stmt.isNull(_columnIndexOfBurnedCalories)) {
            _tmpBurnedCalories = null
          } else {
            _tmpBurnedCalories = _stmt.getDouble(_columnIndexOfBurnedCalories)
          }
          val _tmpWeight: Double?
          if (_stmt.isNull(_columnIndexOfWeight)) {
            _tmpWeight = null
          } else {
            _tmpWeight = _stmt.getDouble(_columnIndexOfWeight)
          }
          val _tmpBodyFat: Double?
          if (_stmt.isNull(_columnIndexOfBodyFat)) {
            _tmpBodyFat = null
          } else {
            _tmpBodyFat = _stmt.getDouble(_columnIndexOfBodyFat)
          }
          val _tmpHeartRate: List<HeartRate>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfHeartRate)
          _tmpHeartRate = __heartRateListTypeConverter.fromString(_tmp)
          val _tmpBloodPressure: List<BloodPressure>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfBloodPressure)
          _tmpBloodPressure = __bloodPressureListTypeConverter.fromString(_tmp_1)
          val _tmpBloodGlucose: List<BloodGlucose>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfBloodGlucose)
          _tmpBloodGlucose = __bloodGlucoseListTypeConverter.fromString(_tmp_2)
          val _tmpSleepSessions: List<SleepSession>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSleepSessions)
          _tmpSleepSessions = __sleepSessionListTypeConverter.fromString(_tmp_3)
          _item = DailyHealthData(id = _tmpId,membershipId = _tmpMembershipId,dayDate = _tmpDayDate,steps = _tmpSteps,distance = _tmpDistance,burnedCalories = _tmpBurnedCalories,weight = _tmpWeight,bodyFat = _tmpBodyFat,heartRate = _tmpHeartRate,bloodPressure = _tmpBloodPressure,bloodGlucose = _tmpBloodGlucose,sleepSessions = _tmpSleepSessions)
          // Rows are added in the order they are stepped, and nothing is dropped or merged, so a
          // duplicate row appears twice.
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteDailyHealthData(id: String): Unit {
    // Deletes by id without loading the row first, unlike delete(any), which takes a whole entity.
    val _sql: String = "DELETE FROM dailyHealthData WHERE id = ?"
    // Uses a writable connection inside a transaction, like the adapter-based writes.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // One step runs the DELETE. No affected-row count is read, so deleting an id that is not
        // stored does nothing and reports nothing.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLastDayHealthData(circleMemberId: String): DailyHealthData? {
    // Sorting by dayDate in descending order and keeping one row picks the member's latest day.
    // With stored dayDate values 10, 30 and 20, the row with 30 is returned; a member with no rows
    // gives null.
    val _sql: String = "SELECT * FROM dailyHealthData WHERE membershipId = ? ORDER BY dayDate DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, circleMemberId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMembershipId: Int = getColumnIndexOrThrow(_stmt, "membershipId")
        val _columnIndexOfDayDate: Int = getColumnIndexOrThrow(_stmt, "dayDate")
        val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
        val _columnIndexOfDistance: Int = getColumnIndexOrThrow(_stmt, "distance")
        val _columnIndexOfBurnedCalories: Int = getColumnIndexOrThrow(_stmt, "burnedCalories")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfBodyFat: Int = getColumnIndexOrThrow(_stmt, "bodyFat")
        val _columnIndexOfHeartRate: Int = getColumnIndexOrThrow(_stmt, "heartRate")
        val _columnIndexOfBloodPressure: Int = getColumnIndexOrThrow(_stmt, "bloodPressure")
        val _columnIndexOfBloodGlucose: Int = getColumnIndexOrThrow(_stmt, "bloodGlucose")
        val _columnIndexOfSleepSessions: Int = getColumnIndexOrThrow(_stmt, "sleepSessions")
        // If two rows tie on the highest dayDate, the query does not decide which one is returned.
        val _result: DailyHealthData?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMembershipId: String
          _tmpMembershipId = _stmt.getText(_columnIndexOfMembershipId)
          val _tmpDayDate: Long
          _tmpDayDate = _stmt.getLong(_columnIndexOfDayDate)
          val _tmpSteps: Double?
          if (_stmt.isNull(_columnIndexOfSteps)) {
            _tmpSteps = null
          } else {
            _tmpSteps = _stmt.getDouble(_columnIndexOfSteps)
          }
          val _tmpDistance: Double?
          if (_stmt.isNull(_columnIndexOfDistance)) {
            _tmpDistance = null
          } else {
            _tmpDistance = _stmt.getDouble(_columnIndexOfDistance)
          }
          val _tmpBurnedCalories: Double?
          if (_stmt.isNull(_columnIndexOfBurnedCalories)) {
            _tmpBurnedCalories = null
          } else {
            _tmpBurnedCalories = _stmt.getDouble(_columnIndexOfBurnedCalories)
          }
          val _tmpWeight: Double?
          if (_stmt.isNull(_columnIndexOfWeight)) {
            _tmpWeight = null
          } else {
            _tmpWeight = _stmt.getDouble(_columnIndexOfWeight)
          }
          val _tmpBodyFat: Double?
          if (_stmt.isNull(_columnIndexOfBodyFat)) {
            _tmpBodyFat = null
          } else {
            _tmpBodyFat = _stmt.getDouble(_columnIndexOfBodyFat)
          }
          val _tmpHeartRate: List<HeartRate>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfHeartRate)
          _tmpHeartRate = __heartRateListTypeConverter.fromString(_tmp)
          val _tmpBloodPressure: List<BloodPressure>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfBloodPressure)
          _tmpBloodPressure = __bloodPressureListTypeConverter.fromString(_tmp_1)
          val _tmpBloodGlucose: List<BloodGlucose>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfBloodGlucose)
          _tmpBloodGlucose = __bloodGlucoseListTypeConverter.fromString(_tmp_2)
          val _tmpSleepSessions: List<SleepSession>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfSleepSessions)
          _tmpSleepSessions = __sleepSessionListTypeConverter.fromString(_tmp_3)
          _result = DailyHealthData(id = _tmpId,membershipId = _tmpMembershipId,dayDate = _tmpDayDate,steps = _tmpSteps,distance = _tmpDistance,burnedCalories = _tmpBurnedCalories,weight = _tmpWeight,bodyFat = _tmpBodyFat,heartRate = _tmpHeartRate,bloodPressure = _tmpBloodPressure,bloodGlucose = _tmpBloodGlucose,sleepSessions = _tmpSleepSessions)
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
     * The list is empty because every converter used here is created in place with its no-argument
     * constructor rather than supplied by the database.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
