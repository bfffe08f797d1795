/*
 * Maps HealthGoal objects to rows of the healthGoal table and back, using the RoomDatabase given
 * to the constructor. Four adapters created in init carry the insert-or-replace, insert-or-ignore,
 * delete-by-id and update-by-id SQL, and they bind entity fields to the placeholders by position.
 * The write methods pass entities to these adapters on a writable connection inside a transaction.
 * A single HealthDataTypeConverter turns the healthDataType enum into stored text and back for the
 * three writing adapters and all four reads. Reads check nullable columns with isNull and fail the
 * whole query when a stored type cannot be turned back into a HealthDataType.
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
import net.obvolio.familytracker.app.data.database.entity.HealthGoal
import net.obvolio.familytracker.app.data.database.typeconverter.HealthDataTypeConverter
import net.obvolio.familytracker.app.enums.HealthDataType

/**
 * Reads and writes the healthGoal table. A circle member is its membershipId.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class HealthGoalDao_Impl(
  __db: RoomDatabase,
) : HealthGoalDao() {
  /**
   * Database that every query and adapter call here runs against.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance, created with the DAO and reused by every bind and read that handles
   * healthDataType, so it must not depend on per-call state.
   */
  private val __healthDataTypeConverter: HealthDataTypeConverter = HealthDataTypeConverter()

  /**
   * Insert adapter with OR REPLACE: a key conflict deletes the old goal row and inserts this one.
   */
  private val __insertAdapterOfHealthGoal: EntityInsertAdapter<HealthGoal>

  /**
   * Insert adapter with OR IGNORE: a key conflict keeps the old row and silently skips the new
   * one.
   */
  private val __insertAdapterOfHealthGoal_1: EntityInsertAdapter<HealthGoal>

  /**
   * Delete adapter that matches on id alone.
   */
  private val __deleteAdapterOfHealthGoal: EntityDeleteOrUpdateAdapter<HealthGoal>

  /**
   * Update adapter that rewrites every column of the row whose id matches the entity's id.
   */
  private val __updateAdapterOfHealthGoal: EntityDeleteOrUpdateAdapter<HealthGoal>

  init {
    this.__db = __db
    this.__insertAdapterOfHealthGoal = object : EntityInsertAdapter<HealthGoal>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `healthGoal` (`id`,`membershipId`,`circleId`,`dailyGoalValue`,`startDate`,`endDate`,`healthDataType`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: HealthGoal) {
        statement.bindText(1, entity.id)
        // membershipId, circleId and endDate are nullable, so each one is checked and bound as SQL
        // NULL rather than text or a number when absent.
        val _tmp: String? = entity.membershipId
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
        val _tmp_1: String? = entity.circleId
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_1)
        }
        // dailyGoalValue and startDate are non-null and are bound directly as a REAL and an
        // INTEGER.
        statement.bindDouble(4, entity.dailyGoalValue)
        statement.bindLong(5, entity.startDate)
        val _tmp_2: Long? = entity.endDate
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_2)
        }
        // The enum is stored as whatever string fromRole returns; if that is null, the column gets
        // NULL, which every read below rejects.
        val _tmp_3: String? = __healthDataTypeConverter.fromRole(entity.healthDataType)
        if (_tmp_3 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_3)
        }
      }
    }
    // Same bindings as the replace adapter; only the conflict clause differs.
    this.__insertAdapterOfHealthGoal_1 = object : EntityInsertAdapter<HealthGoal>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `healthGoal` (`id`,`membershipId`,`circleId`,`dailyGoalValue`,`startDate`,`endDate`,`healthDataType`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: HealthGoal) {
        statement.bindText(1, entity.id)
        val _tmp: String? = entity.membershipId
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
        val _tmp_1: String? = entity.circleId
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_1)
        }
        statement.bindDouble(4, entity.dailyGoalValue)
        statement.bindLong(5, entity.startDate)
        val _tmp_2: Long? = entity.endDate
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_2)
        }
        val _tmp_3: String? = __healthDataTypeConverter.fromRole(entity.healthDataType)
        if (_tmp_3 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_3)
        }
      }
    }
    // Only the id placeholder is bound, so a goal object with stale other fields still deletes the
    // right row.
    this.__deleteAdapterOfHealthGoal = object : EntityDeleteOrUpdateAdapter<HealthGoal>() {
      protected override fun createQuery(): String =
          "DELETE FROM `healthGoal` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: HealthGoal) {
        statement.bindText(1, entity.id)
      }
    }
    // OR REPLACE lets the update remove another row that would clash on a unique constraint
    // instead of aborting.
    this.__updateAdapterOfHealthGoal = object : EntityDeleteOrUpdateAdapter<HealthGoal>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `healthGoal` SET `id` = ?,`membershipId` = ?,`circleId` = ?,`dailyGoalValue` = ?,`startDate` = ?,`endDate` = ?,`healthDataType` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: HealthGoal) {
        statement.bindText(1, entity.id)
        val _tmp: String? = entity.membershipId
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
        val _tmp_1: String? = entity.circleId
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_1)
        }
        statement.bindDouble(4, entity.dailyGoalValue)
        statement.bindLong(5, entity.startDate)
        val _tmp_2: Long? = entity.endDate
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_2)
        }
        val _tmp_3: String? = __healthDataTypeConverter.fromRole(entity.healthDataType)
        if (_tmp_3 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_3)
        }
        // Placeholder 8 is the WHERE id. Binding the entity id both here and in the SET clause
        // keeps the key unchanged.
        statement.bindText(8, entity.id)
      }
    }
  }

  /**
   * Replace-inserts one goal in a writable transaction and returns its SQLite row id, not the text
   * id.
   */
  public override suspend fun insert(any: HealthGoal): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfHealthGoal.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Ignore-inserts one goal; an existing goal with the same key is left as it was.
   */
  public override suspend fun insertIgnore(any: HealthGoal): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfHealthGoal_1.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Ignore-inserts the list in one transaction and returns row ids in input order.
   */
  public override suspend fun insertIgnore(group: List<HealthGoal>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfHealthGoal_1.insertAndReturnIdsList(_connection, group)
    _result
  }

  /**
   * Replace-inserts every goal in the list in one transaction, overwriting rows that share a key.
   */
  public override suspend fun reinsert(list: List<HealthGoal>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfHealthGoal.insertAndReturnIdsList(_connection, list)
    _result
  }

  /**
   * Returns how many rows were removed: 1 when the id existed, 0 when it did not.
   */
  public override suspend fun delete(any: HealthGoal): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __deleteAdapterOfHealthGoal.handle(_connection, any)
    _result
  }

  /**
   * Deletes each goal in the list inside one transaction; no count is returned.
   */
  public override suspend fun delete(list: List<HealthGoal>): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfHealthGoal.handleMultiple(_connection, list)
  }

  /**
   * Returns the number of rows changed; 0 means no goal with this id was stored.
   */
  public override suspend fun update(any: HealthGoal): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfHealthGoal.handle(_connection, any)
    _result
  }

  /**
   * Updates each goal in the list inside one transaction; no count is returned.
   */
  public override suspend fun update(list: List<HealthGoal>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfHealthGoal.handleMultiple(_connection, list)
  }

  /**
   * Wraps the base class upsert in one transaction so that its work commits or rolls back as a
   * unit.
   */
  public override suspend fun upsert(list: List<HealthGoal>): Unit = performInTransactionSuspending(__db) {
    super@HealthGoalDao_Impl.upsert(list)
  }

  /**
   * Returns every goal in the circle on a read-only connection. Rows whose circleId is NULL never
   * match, because NULL = ? is not true in SQL.
   */
  public override suspend fun getCircleGoals(circleId: String): List<HealthGoal> {
    val _sql: String = "SELECT * FROM healthGoal WHERE circleId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, circleId)
        // Positions are resolved by name once per query, before stepping, and then reused for each
        // row; a missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMembershipId: Int = getColumnIndexOrThrow(_stmt, "membershipId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfDailyGoalValue: Int = getColumnIndexOrThrow(_stmt, "dailyGoalValue")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _columnIndexOfHealthDataType: Int = getColumnIndexOrThrow(_stmt, "healthDataType")
        val _result: MutableList<HealthGoal> = mutableListOf()
        while (_stmt.step()) {
          val _item: HealthGoal
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          // Nullable text columns go through isNull first, so a stored NULL becomes Kotlin null
          // instead of being read as text.
          val _tmpMembershipId: String?
          if (_stmt.isNull(_columnIndexOfMembershipId)) {
            _tmpMembershipId = null
          } else {
            _tmpMembershipId = _stmt.getText(_columnIndexOfMembershipId)
          }
          val _tmpCircleId: String?
          if (_stmt.isNull(_columnIndexOfCircleId)) {
            _tmpCircleId = null
          } else {
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          }
          val _tmpDailyGoalValue: Double
          // The non-null numeric columns are read without a null check.
          _tmpDailyGoalValue = _stmt.getDouble(_columnIndexOfDailyGoalValue)
          val _tmpStartDate: Long
          _tmpStartDate = _stmt.getLong(_columnIndexOfStartDate)
          val _tmpEndDate: Long?
          if (_stmt.isNull(_columnIndexOfEndDate)) {
            _tmpEndDate = null
          } else {
            _tmpEndDate = _stmt.getLong(_columnIndexOfEndDate)
          }
          val _tmpHealthDataType: HealthDataType
          // The raw text (or null) is read first and only then handed to the converter, which
          // decides whether it maps to a HealthDataType.
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfHealthDataType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfHealthDataType)
          }
          val _tmp_1 = __healthDataTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            // A null from the converter throws IllegalStateException. This aborts the whole read,
            // so one bad row makes the method throw instead of skipping that row; the finally
            // block still closes the statement.
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.HealthDataType', but it was NULL.")
          } else {
            _tmpHealthDataType = _tmp_1
          }
          _item = HealthGoal(id = _tmpId,membershipId = _tmpMembershipId,circleId = _tmpCircleId,dailyGoalValue = _tmpDailyGoalValue,startDate = _tmpStartDate,endDate = _tmpEndDate,healthDataType = _tmpHealthDataType)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally also covers the error thrown above.
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one goal by its text id and returns null when no row matches.
   */
  public override suspend fun getImmediately(id: String): HealthGoal? {
    val _sql: String = "SELECT * FROM healthGoal WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMembershipId: Int = getColumnIndexOrThrow(_stmt, "membershipId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfDailyGoalValue: Int = getColumnIndexOrThrow(_stmt, "dailyGoalValue")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _columnIndexOfHealthDataType: Int = getColumnIndexOrThrow(_stmt, "healthDataType")
        // step is called once, so only the first matching row is turned into a HealthGoal.
        val _result: HealthGoal?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMembershipId: String?
          if (_stmt.isNull(_columnIndexOfMembershipId)) {
            _tmpMembershipId = null
          } else {
            _tmpMembershipId = _stmt.getText(_columnIndexOfMembershipId)
          }
          val _tmpCircleId: String?
          if (_stmt.isNull(_columnIndexOfCircleId)) {
            _tmpCircleId = null
          } else {
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          }
          val _tmpDailyGoalValue: Double
          _tmpDailyGoalValue = _stmt.getDouble(_columnIndexOfDailyGoalValue)
          val _tmpStartDate: Long
          _tmpStartDate = _stmt.getLong(_columnIndexOfStartDate)
          val _tmpEndDate: Long?
          if (_stmt.isNull(_columnIndexOfEndDate)) {
            _tmpEndDate = null
          } else {
            _tmpEndDate = _stmt.getLong(_columnIndexOfEndDate)
          }
          val _tmpHealthDataType: HealthDataType
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfHealthDataType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfHealthDataType)
          }
          val _tmp_1 = __healthDataTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.HealthDataType', but it was NULL.")
          } else {
            _tmpHealthDataType = _tmp_1
          }
          _result = HealthGoal(id = _tmpId,membershipId = _tmpMembershipId,circleId = _tmpCircleId,dailyGoalValue = _tmpDailyGoalValue,startDate = _tmpStartDate,endDate = _tmpEndDate,healthDataType = _tmpHealthDataType)
        } else {
          // An empty result gives null rather than throwing.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * healthDataType arrives as a plain String and is compared directly with the stored text, with
   * no converter on the way in. The caller must pass the exact string that fromRole writes, or
   * nothing matches.
   */
  public override suspend fun getCircleMemberGoal(circleMemberId: String, healthDataType: String): HealthGoal? {
    val _sql: String = "SELECT * FROM healthGoal WHERE membershipId = ? AND healthDataType = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, circleMemberId)
        // The second placeholder takes the type string, matching the order membershipId then
        // healthDataType in the SQL.
        _argIndex = 2
        _stmt.bindText(_argIndex, healthDataType)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMembershipId: Int = getColumnIndexOrThrow(_stmt, "membershipId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfDailyGoalValue: Int = getColumnIndexOrThrow(_stmt, "dailyGoalValue")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _columnIndexOfHealthDataType: Int = getColumnIndexOrThrow(_stmt, "healthDataType")
        // Only the first row is read. If a member has several goals of one type, which one is
        // returned depends on SQLite's row order.
        val _result: HealthGoal?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMembershipId: String?
          if (_stmt.isNull(_columnIndexOfMembershipId)) {
            _tmpMembershipId = null
          } else {
            _tmpMembershipId = _stmt.getText(_columnIndexOfMembershipId)
          }
          val _tmpCircleId: String?
          if (_stmt.isNull(_columnIndexOfCircleId)) {
            _tmpCircleId = null
          } else {
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          }
          val _tmpDailyGoalValue: Double
          _tmpDailyGoalValue = _stmt.getDouble(_columnIndexOfDailyGoalValue)
          val _tmpStartDate: Long
          _tmpStartDate = _stmt.getLong(_columnIndexOfStartDate)
          val _tmpEndDate: Long?
          if (_stmt.isNull(_columnIndexOfEndDate)) {
            _tmpEndDate = null
          } else {
            _tmpEndDate = _stmt.getLong(_columnIndexOfEndDate)
          }
          val _tmpHealthDataType: HealthDataType
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfHealthDataType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfHealthDataType)
          }
          val _tmp_1 = __healthDataTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.HealthDataType', but it was NULL.")
          } else {
            _tmpHealthDataType = _tmp_1
          }
          _result = HealthGoal(id = _tmpId,membershipId = _tmpMembershipId,circleId = _tmpCircleId,dailyGoalValue = _tmpDailyGoalValue,startDate = _tmpStartDate,endDate = _tmpEndDate,healthDataType = _tmpHealthDataType)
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
   * Returns all goals for one membershipId across every type, or an empty list if there are none.
   */
  public override suspend fun getCircleMemberGoals(circleMemberId: String): List<HealthGoal> {
    val _sql: String = "SELECT * FROM healthGoal WHERE membershipId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, circleMemberId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMembershipId: Int = getColumnIndexOrThrow(_stmt, "membershipId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfDailyGoalValue: Int = getColumnIndexOrThrow(_stmt, "dailyGoalValue")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _columnIndexOfHealthDataType: Int = getColumnIndexOrThrow(_stmt, "healthDataType")
        val _result: MutableList<HealthGoal> = mutableListOf()
        while (_stmt.step()) {
          val _item: HealthGoal
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMembershipId: String?
          if (_stmt.isNull(_columnIndexOfMembershipId)) {
            _tmpMembershipId = null
          } else {
            _tmpMembershipId = _stmt.getText(_columnIndexOfMembershipId)
          }
          val _tmpCircleId: String?
          if (_stmt.isNull(_columnIndexOfCircleId)) {
            _tmpCircleId = null
          } else {
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          }
          val _tmpDailyGoalValue: Double
          _tmpDailyGoalValue = _stmt.getDouble(_columnIndexOfDailyGoalValue)
          val _tmpStartDate: Long
          _tmpStartDate = _stmt.getLong(_columnIndexOfStartDate)
          val _tmpEndDate: Long?
          if (_stmt.isNull(_columnIndexOfEndDate)) {
            _tmpEndDate = null
          } else {
            _tmpEndDate = _stmt.getLong(_columnIndexOfEndDate)
          }
          val _tmpHealthDataType: HealthDataType
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfHealthDataType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfHealthDataType)
          }
          val _tmp_1 = __healthDataTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.HealthDataType', but it was NULL.")
          } else {
            _tmpHealthDataType = _tmp_1
          }
          _item = HealthGoal(id = _tmpId,membershipId = _tmpMembershipId,circleId = _tmpCircleId,dailyGoalValue = _tmpDailyGoalValue,startDate = _tmpStartDate,endDate = _tmpEndDate,healthDataType = _tmpHealthDataType)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes by id through raw SQL rather than the delete adapter. An id that matches nothing is a
   * no-op, and no count is returned.
   */
  public override suspend fun deleteHealthGoal(id: String): Unit {
    val _sql: String = "DELETE FROM healthGoal WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list. The HealthDataTypeConverter is created directly above, not supplied
     * from outside.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
