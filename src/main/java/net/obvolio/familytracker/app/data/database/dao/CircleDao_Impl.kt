/*
 * Stores circles in Room. Four write adapters are built once in init. Each read prepares a SELECT,
 * maps every row to a Circle and closes the statement. creationDate is stored as a nullable number
 * produced by DateConverter, and picture may be NULL. Besides reads by id and by name pattern, the
 * user's circles come from a join with circleMember, and the active ones come from a further join
 * with subscription filtered by a given date. LiveData results re-run when any table their query
 * reads changes.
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
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.typeconverter.DateConverter

/**
 * Reads and writes the circle table. The user's circles are found through circleMember.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class CircleDao_Impl(
  __db: RoomDatabase,
) : CircleDao() {
  /**
   * Every adapter and query in this class runs on this database, which is set once in init.
   */
  private val __db: RoomDatabase

  /**
   * Shared by all reads and writes to turn creationDate into a nullable Long and back into a Date.
   */
  private val __dateConverter: DateConverter = DateConverter()

  /**
   * INSERT OR REPLACE adapter used by insert and reinsert: a row with an existing id is replaced
   * by the new values.
   */
  private val __insertAdapterOfCircle: EntityInsertAdapter<Circle>

  /**
   * INSERT OR IGNORE adapter used by insertIgnore: when the id already exists, the stored row is
   * kept over the new one.
   */
  private val __insertAdapterOfCircle_1: EntityInsertAdapter<Circle>

  /**
   * Deletes the row whose id matches; only the id is bound.
   */
  private val __deleteAdapterOfCircle: EntityDeleteOrUpdateAdapter<Circle>

  /**
   * Rewrites all four columns of the row that has the entity's id.
   */
  private val __updateAdapterOfCircle: EntityDeleteOrUpdateAdapter<Circle>

  init {
    this.__db = __db
    this.__insertAdapterOfCircle = object : EntityInsertAdapter<Circle>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `circle` (`id`,`name`,`picture`,`creationDate`) VALUES (?,?,?,?)"

      // Slots 1 to 4 follow the column list id, name, picture, creationDate. Name is bound as
      // non-null text, while picture and date may become NULL.
      protected override fun bind(statement: SQLiteStatement, entity: Circle) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmp: String? = entity.picture
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        // A null date, or a date the converter maps to null, is stored as NULL rather than as a
        // number.
        val _tmp_1: Long? = __dateConverter.fromDate(entity.creationDate)
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp_1)
        }
      }
    }
    // The values are bound exactly as in the replace adapter; only the conflict clause in the SQL
    // differs.
    this.__insertAdapterOfCircle_1 = object : EntityInsertAdapter<Circle>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `circle` (`id`,`name`,`picture`,`creationDate`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Circle) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmp: String? = entity.picture
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        val _tmp_1: Long? = __dateConverter.fromDate(entity.creationDate)
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp_1)
        }
      }
    }
    // A circle is removed by its id alone, so a stale copy with outdated fields still deletes the
    // right row.
    this.__deleteAdapterOfCircle = object : EntityDeleteOrUpdateAdapter<Circle>() {
      protected override fun createQuery(): String =
          "DELETE FROM `circle` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Circle) {
        statement.bindText(1, entity.id)
      }
    }
    // OR REPLACE means a uniqueness conflict raised by the new values replaces the other row
    // instead of failing the update.
    this.__updateAdapterOfCircle = object : EntityDeleteOrUpdateAdapter<Circle>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `circle` SET `id` = ?,`name` = ?,`picture` = ?,`creationDate` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Circle) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        val _tmp: String? = entity.picture
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        val _tmp_1: Long? = __dateConverter.fromDate(entity.creationDate)
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp_1)
        }
        // Slot 5 repeats the id for the WHERE clause, so an entity only ever updates the row that
        // has its own id.
        statement.bindText(5, entity.id)
      }
    }
  }

  /**
   * Runs as a write inside a transaction and returns a numeric row id, not the circle's string id.
   */
  public override suspend fun insert(any: Circle): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfCircle.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Leaves an existing circle with the same id untouched and drops the new values.
   */
  public override suspend fun insertIgnore(any: Circle): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfCircle_1.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Returns one row id per circle, in list order, with all inserts made inside one transaction.
   */
  public override suspend fun insertIgnore(group: List<Circle>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfCircle_1.insertAndReturnIdsList(_connection, group)
    _result
  }

  /**
   * The replacing counterpart of the list insertIgnore: circles whose id exists are overwritten.
   */
  public override suspend fun reinsert(list: List<Circle>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfCircle.insertAndReturnIdsList(_connection, list)
    _result
  }

  /**
   * Returns how many rows were deleted: 1 when a circle had this id, 0 when none did.
   */
  public override suspend fun delete(any: Circle): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __deleteAdapterOfCircle.handle(_connection, any)
    _result
  }

  /**
   * Deletes each circle in the list within one transaction; the counts are discarded.
   */
  public override suspend fun delete(list: List<Circle>): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfCircle.handleMultiple(_connection, list)
  }

  /**
   * Returns 1 when the circle's row existed and was updated, and 0 otherwise.
   */
  public override suspend fun update(any: Circle): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfCircle.handle(_connection, any)
    _result
  }

  /**
   * Updates every circle in the list within one transaction; circles with no stored row are
   * skipped without error.
   */
  public override suspend fun update(list: List<Circle>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfCircle.handleMultiple(_connection, list)
  }

  /**
   * The base class's upsert runs inside one transaction, so its writes land together or not at
   * all.
   */
  public override suspend fun upsert(list: List<Circle>): Unit = performInTransactionSuspending(__db) {
    super@CircleDao_Impl.upsert(list)
  }

  /**
   * The LiveData re-queries and re-emits the full list whenever the circle table changes.
   */
  public override fun all(): LiveData<List<Circle>> {
    val _sql: String = "SELECT * FROM circle"
    return __db.invalidationTracker.createLiveData(arrayOf("circle"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPicture: Int = getColumnIndexOrThrow(_stmt, "picture")
        // Column positions are resolved by name; a missing column throws before any row is mapped.
        val _columnIndexOfCreationDate: Int = getColumnIndexOrThrow(_stmt, "creationDate")
        val _result: MutableList<Circle> = mutableListOf()
        while (_stmt.step()) {
          val _item: Circle
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPicture: String?
          if (_stmt.isNull(_columnIndexOfPicture)) {
            _tmpPicture = null
          } else {
            _tmpPicture = _stmt.getText(_columnIndexOfPicture)
          }
          val _tmpCreationDate: Date?
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfCreationDate)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfCreationDate)
          }
          // The converter turns the stored number back into a Date; a NULL column passes null
          // through.
          _tmpCreationDate = __dateConverter.fromTimestamp(_tmp)
          _item = Circle(id = _tmpId,name = _tmpName,picture = _tmpPicture,creationDate = _tmpCreationDate)
          _result.add(_item)
        }
        _result
      } finally {
        // finally closes the statement whether the mapping finished or threw.
        _stmt.close()
      }
    }
  }

  public override suspend fun allImmediately(): List<Circle> {
    val _sql: String = "SELECT * FROM circle"
    // A one-off read without a transaction, returning the circles present at the time of the call.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPicture: Int = getColumnIndexOrThrow(_stmt, "picture")
        val _columnIndexOfCreationDate: Int = getColumnIndexOrThrow(_stmt, "creationDate")
        val _result: MutableList<Circle> = mutableListOf()
        while (_stmt.step()) {
          val _item: Circle
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPicture: String?
          if (_stmt.isNull(_columnIndexOfPicture)) {
            _tmpPicture = null
          } else {
            _tmpPicture = _stmt.getText(_columnIndexOfPicture)
          }
          val _tmpCreationDate: Date?
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfCreationDate)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfCreationDate)
          }
          _tmpCreationDate = __dateConverter.fromTimestamp(_tmp)
          _item = Circle(id = _tmpId,name = _tmpName,picture = _tmpPicture,creationDate = _tmpCreationDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits null when no circle has this id, and emits again after any change to the circle table.
   */
  public override fun get(id: String): LiveData<Circle> {
    val _sql: String = "SELECT * FROM circle WHERE id = ?"
    return __db.invalidationTracker.createLiveData(arrayOf("circle"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPicture: Int = getColumnIndexOrThrow(_stmt, "picture")
        val _columnIndexOfCreationDate: Int = getColumnIndexOrThrow(_stmt, "creationDate")
        val _result: Circle?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPicture: String?
          if (_stmt.isNull(_columnIndexOfPicture)) {
            _tmpPicture = null
          } else {
            _tmpPicture = _stmt.getText(_columnIndexOfPicture)
          }
          val _tmpCreationDate: Date?
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfCreationDate)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfCreationDate)
          }
          _tmpCreationDate = __dateConverter.fromTimestamp(_tmp)
          // Only the first returned row is mapped into the result.
          _result = Circle(id = _tmpId,name = _tmpName,picture = _tmpPicture,creationDate = _tmpCreationDate)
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
   * The one-time form of get: the circle with this id, or null.
   */
  public override suspend fun getImmediately(id: String): Circle? {
    val _sql: String = "SELECT * FROM circle WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPicture: Int = getColumnIndexOrThrow(_stmt, "picture")
        val _columnIndexOfCreationDate: Int = getColumnIndexOrThrow(_stmt, "creationDate")
        val _result: Circle?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPicture: String?
          if (_stmt.isNull(_columnIndexOfPicture)) {
            _tmpPicture = null
          } else {
            _tmpPicture = _stmt.getText(_columnIndexOfPicture)
          }
          val _tmpCreationDate: Date?
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfCreationDate)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfCreationDate)
          }
          _tmpCreationDate = __dateConverter.fromTimestamp(_tmp)
          _result = Circle(id = _tmpId,name = _tmpName,picture = _tmpPicture,creationDate = _tmpCreationDate)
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
   * name is bound unchanged as a LIKE pattern, so % and _ in it act as wildcards. Without them it
   * matches only the whole name, and SQLite compares ASCII letters without regard to case by
   * default. Example: "Fam%" matches "Family" and "famous".
   */
  public override suspend fun getByName(name: String): List<Circle> {
    val _sql: String = "SELECT * FROM circle WHERE name LIKE ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPicture: Int = getColumnIndexOrThrow(_stmt, "picture")
        val _columnIndexOfCreationDate: Int = getColumnIndexOrThrow(_stmt, "creationDate")
        // Collects every circle that matches; the result is empty when none do.
        val _result: MutableList<Circle> = mutableListOf()
        while (_stmt.step()) {
          val _item: Circle
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPicture: String?
          if (_stmt.isNull(_columnIndexOfPicture)) {
            _tmpPicture = null
          } else {
            _tmpPicture = _stmt.getText(_columnIndexOfPicture)
          }
          val _tmpCreationDate: Date?
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfCreationDate)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfCreationDate)
          }
          _tmpCreationDate = __dateConverter.fromTimestamp(_tmp)
          _item = Circle(id = _tmpId,name = _tmpName,picture = _tmpPicture,creationDate = _tmpCreationDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Observes both circle and circleMember, so the list re-emits when the user joins or leaves a
   * circle as well as when a circle is edited.
   */
  public override fun getUserCircles(userId: String): LiveData<List<Circle>> {
    // A circle appears once for each membership row of this user that points to it.
    val _sql: String = "SELECT circle.* FROM circle INNER JOIN circleMember ON circle.id = circleMember.circleId WHERE circleMember.userId = ?"
    return __db.invalidationTracker.createLiveData(arrayOf("circle", "circleMember"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // circle.* keeps only the circle's columns, so these names resolve to the same four
        // columns as in the other queries.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPicture: Int = getColumnIndexOrThrow(_stmt, "picture")
        val _columnIndexOfCreationDate: Int = getColumnIndexOrThrow(_stmt, "creationDate")
        val _result: MutableList<Circle> = mutableListOf()
        while (_stmt.step()) {
          val _item: Circle
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPicture: String?
          if (_stmt.isNull(_columnIndexOfPicture)) {
            _tmpPicture = null
          } else {
            _tmpPicture = _stmt.getText(_columnIndexOfPicture)
          }
          val _tmpCreationDate: Date?
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfCreationDate)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfCreationDate)
          }
          _tmpCreationDate = __dateConverter.fromTimestamp(_tmp)
          _item = Circle(id = _tmpId,name = _tmpName,picture = _tmpPicture,creationDate = _tmpCreationDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The circles the user is a member of. The join matches the membership's circleId with the
   * circle's id.
   */
  public override suspend fun getUserCirclesImmediately(userId: String): List<Circle> {
    val _sql: String = "SELECT circle.* FROM circle INNER JOIN circleMember ON circle.id = circleMember.circleId WHERE circleMember.userId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // An empty list comes back when the user has no membership rows.
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPicture: Int = getColumnIndexOrThrow(_stmt, "picture")
        val _columnIndexOfCreationDate: Int = getColumnIndexOrThrow(_stmt, "creationDate")
        val _result: MutableList<Circle> = mutableListOf()
        while (_stmt.step()) {
          val _item: Circle
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPicture: String?
          if (_stmt.isNull(_columnIndexOfPicture)) {
            _tmpPicture = null
          } else {
            _tmpPicture = _stmt.getText(_columnIndexOfPicture)
          }
          val _tmpCreationDate: Date?
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfCreationDate)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfCreationDate)
          }
          _tmpCreationDate = __dateConverter.fromTimestamp(_tmp)
          _item = Circle(id = _tmpId,name = _tmpName,picture = _tmpPicture,creationDate = _tmpCreationDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A circle is active while one of its subscriptions is active and ends after currentDate.
   */
  public override suspend fun getUserActiveCirclesImmediately(userId: String, currentDate: Date): List<Circle> {
    // DISTINCT collapses the repeated rows the subscription join produces: a circle with two
    // subscriptions that both pass the filter yields two joined rows but one Circle.
    val _sql: String = "SELECT DISTINCT circle.* FROM circle INNER JOIN circleMember ON circle.id = circleMember.circleId INNER JOIN subscription ON circle.id = subscription.circleId WHERE circleMember.userId = ? AND subscription.isActive = ? AND subscription.expirationDate > ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        // isActive is compared with 1, the integer form of true.
        _stmt.bindLong(_argIndex, 1L)
        _argIndex = 3
        // currentDate goes through the same converter as the stored dates, so numbers are
        // compared. Because the test is strict, a subscription whose expirationDate equals
        // currentDate is excluded.
        val _tmp: Long? = __dateConverter.fromDate(currentDate)
        // If the converter returns null, the bound NULL makes expirationDate > NULL false for
        // every row, and the result is empty.
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPicture: Int = getColumnIndexOrThrow(_stmt, "picture")
        val _columnIndexOfCreationDate: Int = getColumnIndexOrThrow(_stmt, "creationDate")
        val _result: MutableList<Circle> = mutableListOf()
        while (_stmt.step()) {
          val _item: Circle
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPicture: String?
          if (_stmt.isNull(_columnIndexOfPicture)) {
            _tmpPicture = null
          } else {
            _tmpPicture = _stmt.getText(_columnIndexOfPicture)
          }
          val _tmpCreationDate: Date?
          val _tmp_1: Long?
          if (_stmt.isNull(_columnIndexOfCreationDate)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfCreationDate)
          }
          // A second temporary holds the row's date, kept apart from the bound currentDate value.
          _tmpCreationDate = __dateConverter.fromTimestamp(_tmp_1)
          _item = Circle(id = _tmpId,name = _tmpName,picture = _tmpPicture,creationDate = _tmpCreationDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Nothing has to be passed in for DateConverter; this class creates it as a field.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
