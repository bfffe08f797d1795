/*
 * Maps User objects to rows of the SQLite user table through Room, and maps rows back to User
 * objects. The init block builds four statement adapters once: an insert that replaces on
 * conflict, an insert that ignores conflicts, a delete by id and an update by id. The write
 * methods share these adapters. Each write runs on a connection from performSuspending or
 * performInTransactionSuspending inside a transaction, while the suspending reads run read-only
 * and rebuild each User column by column. The circle queries join user to circleMember on the
 * given circle id. One returns LiveData that refreshes when either table changes, and the other
 * reads once.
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
import kotlin.reflect.KClass
import net.obvolio.familytracker.app.data.database.entity.User

/**
 * Reads and writes the user table. Circle users are found through the circleMember rows of the
 * circle.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class UserDao_Impl(
  __db: RoomDatabase,
) : UserDao() {
  /**
   * Database that every statement here runs against; its invalidationTracker also drives the
   * LiveData returned by getCircleUsers.
   */
  private val __db: RoomDatabase

  /**
   * Backs insert and reinsert: INSERT OR REPLACE makes SQLite delete any existing row that clashes
   * on a unique key and then write this one in its place.
   */
  private val __insertAdapterOfUser: EntityInsertAdapter<User>

  /**
   * Backs both insertIgnore overloads: INSERT OR IGNORE keeps an existing clashing row untouched
   * and skips the new one without raising an error.
   */
  private val __insertAdapterOfUser_1: EntityInsertAdapter<User>

  /**
   * Matches rows only by id, so the other fields of the User passed in play no part in which row
   * is deleted.
   */
  private val __deleteAdapterOfUser: EntityDeleteOrUpdateAdapter<User>

  /**
   * Rewrites every column of the row whose id equals the entity id; OR REPLACE means a constraint
   * clash on the new values removes the other clashing row.
   */
  private val __updateAdapterOfUser: EntityDeleteOrUpdateAdapter<User>

  init {
    this.__db = __db
    this.__insertAdapterOfUser = object : EntityInsertAdapter<User>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `user` (`id`,`emailAddress`,`phoneNumber`,`deviceName`,`deviceId`,`fullName`,`picture`,`gender`) VALUES (?,?,?,?,?,?,?,?)"

      // Slots 1 to 8 follow the column list of the query above. id and fullName are non-null in
      // User and bound directly, while each nullable field binds SQL NULL when absent.
      protected override fun bind(statement: SQLiteStatement, entity: User) {
        statement.bindText(1, entity.id)
        val _tmp: String? = entity.emailAddress
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
        val _tmp_1: String? = entity.phoneNumber
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_1)
        }
        val _tmp_2: String? = entity.deviceName
        if (_tmp_2 == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp_2)
        }
        val _tmp_3: String? = entity.deviceId
        if (_tmp_3 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp_3)
        }
        statement.bindText(6, entity.fullName)
        val _tmp_4: String? = entity.picture
        if (_tmp_4 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_4)
        }
        val _tmp_5: String? = entity.gender
        if (_tmp_5 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_5)
        }
      }
    }
    this.__insertAdapterOfUser_1 = object : EntityInsertAdapter<User>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `user` (`id`,`emailAddress`,`phoneNumber`,`deviceName`,`deviceId`,`fullName`,`picture`,`gender`) VALUES (?,?,?,?,?,?,?,?)"

      // Same binding as the replacing insert; the two insert adapters differ only in the conflict
      // clause of their SQL.
      protected override fun bind(statement: SQLiteStatement, entity: User) {
        statement.bindText(1, entity.id)
        val _tmp: String? = entity.emailAddress
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
        val _tmp_1: String? = entity.phoneNumber
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_1)
        }
        val _tmp_2: String? = entity.deviceName
        if (_tmp_2 == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp_2)
        }
        val _tmp_3: String? = entity.deviceId
        if (_tmp_3 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp_3)
        }
        statement.bindText(6, entity.fullName)
        val _tmp_4: String? = entity.picture
        if (_tmp_4 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_4)
        }
        val _tmp_5: String? = entity.gender
        if (_tmp_5 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_5)
        }
      }
    }
    this.__deleteAdapterOfUser = object : EntityDeleteOrUpdateAdapter<User>() {
      protected override fun createQuery(): String =
          "DELETE FROM `user` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: User) {
        // Only the key is bound, so a User built with just the right id is enough to delete the
        // stored row.
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfUser = object : EntityDeleteOrUpdateAdapter<User>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `user` SET `id` = ?,`emailAddress` = ?,`phoneNumber` = ?,`deviceName` = ?,`deviceId` = ?,`fullName` = ?,`picture` = ?,`gender` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: User) {
        statement.bindText(1, entity.id)
        val _tmp: String? = entity.emailAddress
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
        val _tmp_1: String? = entity.phoneNumber
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_1)
        }
        val _tmp_2: String? = entity.deviceName
        if (_tmp_2 == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp_2)
        }
        val _tmp_3: String? = entity.deviceId
        if (_tmp_3 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp_3)
        }
        statement.bindText(6, entity.fullName)
        val _tmp_4: String? = entity.picture
        if (_tmp_4 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_4)
        }
        val _tmp_5: String? = entity.gender
        if (_tmp_5 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_5)
        }
        // Slot 9 is the WHERE key and holds the same value as slot 1, so an update never changes a
        // row's id. If no row has this id, nothing changes and handle reports 0.
        statement.bindText(9, entity.id)
      }
    }
  }

  /**
   * The returned Long is the SQLite rowid of the written row, not the text id of the user. The
   * arguments false, true ask for a writable connection inside a transaction.
   */
  public override suspend fun insert(any: User): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfUser.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Same as insert, except that a clash with an existing row leaves that row as it was.
   */
  public override suspend fun insertIgnore(any: User): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfUser_1.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * All elements go through one adapter call on one connection, and the returned ids come back one
   * per element in list order.
   */
  public override suspend fun insertIgnore(group: List<User>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfUser_1.insertAndReturnIdsList(_connection, group)
    _result
  }

  /**
   * Replacing insert for each element; rows whose ids are not in the list stay as they are.
   */
  public override suspend fun reinsert(list: List<User>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfUser.insertAndReturnIdsList(_connection, list)
    _result
  }

  /**
   * handle returns the number of rows removed: 1 when a row with this id exists, 0 when none does.
   */
  public override suspend fun delete(any: User): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __deleteAdapterOfUser.handle(_connection, any)
    _result
  }

  /**
   * Deletes each element by id; the per-row counts are not returned.
   */
  public override suspend fun delete(list: List<User>): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfUser.handleMultiple(_connection, list)
  }

  /**
   * Returns the number of rows changed, so a result of 0 tells the caller that no row had this id.
   */
  public override suspend fun update(any: User): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfUser.handle(_connection, any)
    _result
  }

  /**
   * Updates each element by its own id; ids with no stored row are skipped without error.
   */
  public override suspend fun update(list: List<User>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfUser.handleMultiple(_connection, list)
  }

  /**
   * Runs the upsert body from UserDao inside one transaction, so all of its writes commit together
   * or roll back together if it throws.
   */
  public override suspend fun upsert(list: List<User>): Unit = performInTransactionSuspending(__db) {
    super@UserDao_Impl.upsert(list)
  }

  /**
   * Reads the whole table with no ORDER BY, so list order is whatever order SQLite returns.
   */
  public override suspend fun all(): List<User> {
    val _sql: String = "SELECT * FROM user"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once, before the loop. A missing column throws
        // here instead of reading the wrong data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmailAddress: Int = getColumnIndexOrThrow(_stmt, "emailAddress")
        val _columnIndexOfPhoneNumber: Int = getColumnIndexOrThrow(_stmt, "phoneNumber")
        val _columnIndexOfDeviceName: Int = getColumnIndexOrThrow(_stmt, "deviceName")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfPicture: Int = getColumnIndexOrThrow(_stmt, "picture")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _result: MutableList<User> = mutableListOf()
        while (_stmt.step()) {
          val _item: User
          val _tmpId: String
          // id and fullName are read without a null check because User declares them non-null;
          // every other column goes through isNull so that SQL NULL becomes Kotlin null.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmailAddress: String?
          if (_stmt.isNull(_columnIndexOfEmailAddress)) {
            _tmpEmailAddress = null
          } else {
            _tmpEmailAddress = _stmt.getText(_columnIndexOfEmailAddress)
          }
          val _tmpPhoneNumber: String?
          if (_stmt.isNull(_columnIndexOfPhoneNumber)) {
            _tmpPhoneNumber = null
          } else {
            _tmpPhoneNumber = _stmt.getText(_columnIndexOfPhoneNumber)
          }
          val _tmpDeviceName: String?
          if (_stmt.isNull(_columnIndexOfDeviceName)) {
            _tmpDeviceName = null
          } else {
            _tmpDeviceName = _stmt.getText(_columnIndexOfDeviceName)
          }
          val _tmpDeviceId: String?
          if (_stmt.isNull(_columnIndexOfDeviceId)) {
            _tmpDeviceId = null
          } else {
            _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          }
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpPicture: String?
          if (_stmt.isNull(_columnIndexOfPicture)) {
            _tmpPicture = null
          } else {
            _tmpPicture = _stmt.getText(_columnIndexOfPicture)
          }
          val _tmpGender: String?
          if (_stmt.isNull(_columnIndexOfGender)) {
            _tmpGender = null
          } else {
            _tmpGender = _stmt.getText(_columnIndexOfGender)
          }
          _item = User(id = _tmpId,emailAddress = _tmpEmailAddress,phoneNumber = _tmpPhoneNumber,deviceName = _tmpDeviceName,deviceId = _tmpDeviceId,fullName = _tmpFullName,picture = _tmpPicture,gender = _tmpGender)
          _result.add(_item)
        }
        _result
      } finally {
        // finally closes the statement even when a lookup or a read throws, so the prepared
        // statement is never left open.
        _stmt.close()
      }
    }
  }

  public override suspend fun get(id: String?): User? {
    // Looks up one user by id through a read-only connection.
    val _sql: String = "SELECT * FROM user WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // A null id binds SQL NULL. Because id = NULL is never true in SQL, the query then matches
        // no row and the method returns null.
        if (id == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, id)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmailAddress: Int = getColumnIndexOrThrow(_stmt, "emailAddress")
        val _columnIndexOfPhoneNumber: Int = getColumnIndexOrThrow(_stmt, "phoneNumber")
        val _columnIndexOfDeviceName: Int = getColumnIndexOrThrow(_stmt, "deviceName")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfPicture: Int = getColumnIndexOrThrow(_stmt, "picture")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _result: User?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmailAddress: String?
          if (_stmt.isNull(_columnIndexOfEmailAddress)) {
            _tmpEmailAddress = null
          } else {
            _tmpEmailAddress = _stmt.getText(_columnIndexOfEmailAddress)
          }
          val _tmpPhoneNumber: String?
          if (_stmt.isNull(_columnIndexOfPhoneNumber)) {
            _tmpPhoneNumber = null
          } else {
            _tmpPhoneNumber = _stmt.getText(_columnIndexOfPhoneNumber)
          }
          val _tmpDeviceName: String?
          if (_stmt.isNull(_columnIndexOfDeviceName)) {
            _tmpDeviceName = null
          } else {
            _tmpDeviceName = _stmt.getText(_columnIndexOfDeviceName)
          }
          val _tmpDeviceId: String?
          if (_stmt.isNull(_columnIndexOfDeviceId)) {
            _tmpDeviceId = null
          } else {
            _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          }
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpPicture: String?
          if (_stmt.isNull(_columnIndexOfPicture)) {
            _tmpPicture = null
          } else {
            _tmpPicture = _stmt.getText(_columnIndexOfPicture)
          }
          val _tmpGender: String?
          if (_stmt.isNull(_columnIndexOfGender)) {
            _tmpGender = null
          } else {
            _tmpGender = _stmt.getText(_columnIndexOfGender)
          }
          _result = User(id = _tmpId,emailAddress = _tmpEmailAddress,phoneNumber = _tmpPhoneNumber,deviceName = _tmpDeviceName,deviceId = _tmpDeviceId,fullName = _tmpFullName,picture = _tmpPicture,gender = _tmpGender)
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
   * Users linked to the circle through their circleMember rows.
   */
  public override fun getCircleUsers(circleId: String): LiveData<List<User>> {
    // The inner join gives one result row per matching circleMember row. For example, two
    // membership rows (u1, c1) make u1 appear twice for circle c1, and users with no membership in
    // c1 are left out.
    val _sql: String = "SELECT user.* FROM user INNER JOIN circleMember AS CUD ON (user.id = CUD.userId AND CUD.circleId = ?)"
    // createLiveData watches both tables named here: a write to either one re-runs this block and
    // posts a fresh list. false means the query runs outside a transaction.
    return __db.invalidationTracker.createLiveData(arrayOf("user", "circleMember"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // circleId is non-null, so it is bound as text with no NULL branch.
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmailAddress: Int = getColumnIndexOrThrow(_stmt, "emailAddress")
        val _columnIndexOfPhoneNumber: Int = getColumnIndexOrThrow(_stmt, "phoneNumber")
        val _columnIndexOfDeviceName: Int = getColumnIndexOrThrow(_stmt, "deviceName")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfPicture: Int = getColumnIndexOrThrow(_stmt, "picture")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _result: MutableList<User> = mutableListOf()
        while (_stmt.step()) {
          val _item: User
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmailAddress: String?
          if (_stmt.isNull(_columnIndexOfEmailAddress)) {
            _tmpEmailAddress = null
          } else {
            _tmpEmailAddress = _stmt.getText(_columnIndexOfEmailAddress)
          }
          val _tmpPhoneNumber: String?
          if (_stmt.isNull(_columnIndexOfPhoneNumber)) {
            _tmpPhoneNumber = null
          } else {
            _tmpPhoneNumber = _stmt.getText(_columnIndexOfPhoneNumber)
          }
          val _tmpDeviceName: String?
          if (_stmt.isNull(_columnIndexOfDeviceName)) {
            _tmpDeviceName = null
          } else {
            _tmpDeviceName = _stmt.getText(_columnIndexOfDeviceName)
          }
          val _tmpDeviceId: String?
          if (_stmt.isNull(_columnIndexOfDeviceId)) {
            _tmpDeviceId = null
          } else {
            _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          }
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpPicture: String?
          if (_stmt.isNull(_columnIndexOfPicture)) {
            _tmpPicture = null
          } else {
            _tmpPicture = _stmt.getText(_columnIndexOfPicture)
          }
          val _tmpGender: String?
          if (_stmt.isNull(_columnIndexOfGender)) {
            _tmpGender = null
          } else {
            _tmpGender = _stmt.getText(_columnIndexOfGender)
          }
          _item = User(id = _tmpId,emailAddress = _tmpEmailAddress,phoneNumber = _tmpPhoneNumber,deviceName = _tmpDeviceName,deviceId = _tmpDeviceId,fullName = _tmpFullName,picture = _tmpPicture,gender = _tmpGender)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same join as getCircleUsers, run once per call on a read-only connection; later writes to
   * either table do not update the returned list.
   */
  public override suspend fun getCircleUsersImmediately(circleId: String): List<User> {
    val _sql: String = "SELECT user.* FROM user INNER JOIN circleMember AS CUD ON (user.id = CUD.userId AND CUD.circleId = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmailAddress: Int = getColumnIndexOrThrow(_stmt, "emailAddress")
        val _columnIndexOfPhoneNumber: Int = getColumnIndexOrThrow(_stmt, "phoneNumber")
        val _columnIndexOfDeviceName: Int = getColumnIndexOrThrow(_stmt, "deviceName")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfPicture: Int = getColumnIndexOrThrow(_stmt, "picture")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _result: MutableList<User> = mutableListOf()
        while (_stmt.step()) {
          val _item: User
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmailAddress: String?
          if (_stmt.isNull(_columnIndexOfEmailAddress)) {
            _tmpEmailAddress = null
          } else {
            _tmpEmailAddress = _stmt.getText(_columnIndexOfEmailAddress)
          }
          val _tmpPhoneNumber: String?
          if (_stmt.isNull(_columnIndexOfPhoneNumber)) {
            _tmpPhoneNumber = null
          } else {
            _tmpPhoneNumber = _stmt.getText(_columnIndexOfPhoneNumber)
          }
          val _tmpDeviceName: String?
          if (_stmt.isNull(_columnIndexOfDeviceName)) {
            _tmpDeviceName = null
          } else {
            _tmpDeviceName = _stmt.getText(_columnIndexOfDeviceName)
          }
          val _tmpDeviceId: String?
          if (_stmt.isNull(_columnIndexOfDeviceId)) {
            _tmpDeviceId = null
          } else {
            _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          }
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpPicture: String?
          if (_stmt.isNull(_columnIndexOfPicture)) {
            _tmpPicture = null
          } else {
            _tmpPicture = _stmt.getText(_columnIndexOfPicture)
          }
          val _tmpGender: String?
          if (_stmt.isNull(_columnIndexOfGender)) {
            _tmpGender = null
          } else {
            _tmpGender = _stmt.getText(_columnIndexOfGender)
          }
          _item = User(id = _tmpId,emailAddress = _tmpEmailAddress,phoneNumber = _tmpPhoneNumber,deviceName = _tmpDeviceName,deviceId = _tmpDeviceId,fullName = _tmpFullName,picture = _tmpPicture,gender = _tmpGender)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every user whose id appears in the list, all with one statement.
   */
  public override suspend fun deleteUsers(usersIds: List<String>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM user WHERE id IN (")
    val _inputSizeUsersIds: Int = usersIds.size
    // appendPlaceholders writes one ? per id, separated by commas, so three ids give DELETE FROM
    // user WHERE id IN (?,?,?).
    appendPlaceholders(_stringBuilder, _inputSizeUsersIds)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The SQL is built before a connection is taken because its shape depends only on the list
    // size. The write runs inside a transaction like the other deletes.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids are bound in list order from slot 1, one per placeholder. A duplicate id just
        // matches the same row again.
        for (_itemUsersIds in usersIds) {
          _stmt.bindText(_argIndex, _itemUsersIds)
          _argIndex++
        }
        // A single step executes the DELETE; the statement yields no rows, so nothing is read
        // back.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column is bound and read as text, so no type converter
     * class is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
