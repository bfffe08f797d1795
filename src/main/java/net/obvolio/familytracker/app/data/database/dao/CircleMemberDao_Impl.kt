/*
 * Maps CircleMember entities to and from the circleMember table of a Room database and implements
 * the abstract CircleMemberDao. Writes use four statement adapters built once in init. Each
 * adapter binds an entity's fields to positional parameters, and each write runs inside a
 * transaction. Reads prepare a statement, find column indexes by name, and turn each row back into
 * a CircleMember. Role and the ring device blacklist go through two shared converter instances in
 * both directions, and isAlertContact is stored as 1 or 0. LiveData queries register the tables
 * they read with the invalidation tracker so they re-run after writes; the other reads run once
 * per call.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.typeconverter.RingDeviceBlackListConverter
import net.obvolio.familytracker.app.data.database.typeconverter.RoleConverter
import net.obvolio.familytracker.app.enums.Role

@Suppress("ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName", "UNCHECKED_CAST", "WildcardImport")
public class CircleMemberDao_Impl(
  __db: RoomDatabase,
) : CircleMemberDao() {
  /**
   * Database that every query and write in this class runs against; its invalidationTracker also
   * drives the LiveData queries.
   */
  private val __db: RoomDatabase

  /**
   * Inserts with conflict resolution REPLACE; used by insert and reinsert.
   */
  private val __insertAdapterOfCircleMember: EntityInsertAdapter<CircleMember>

  /**
   * Binds the same columns as __insertAdapterOfCircleMember but uses IGNORE, so an existing
   * conflicting row is kept; used by both insertIgnore overloads.
   */
  private val __insertAdapterOfCircleMember_1: EntityInsertAdapter<CircleMember>

  /**
   * Deletes by id only; used by both delete overloads.
   */
  private val __deleteAdapterOfCircleMember: EntityDeleteOrUpdateAdapter<CircleMember>

  /**
   * Rewrites all six columns of the row whose id matches the entity's id; used by both update
   * overloads.
   */
  private val __updateAdapterOfCircleMember: EntityDeleteOrUpdateAdapter<CircleMember>

  /**
   * One instance shared by every adapter and query; it turns a Role into its stored text on write
   * and back into a Role on read.
   */
  private val __roleConverter: RoleConverter = RoleConverter()

  /**
   * One shared instance: fromList turns the blacklist into stored text on write, and
   * fromJsonString parses it back on read.
   */
  private val __ringDeviceBlackListConverter: RingDeviceBlackListConverter = RingDeviceBlackListConverter()
  /**
   * The adapter objects use the converter fields only inside bind, so they read them at write
   * time, after construction has finished.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfCircleMember = object : EntityInsertAdapter<CircleMember>() {
      // On a conflict SQLite deletes the existing row before inserting, so the stored row takes
      // every column from the entity as a whole rather than a merge of old and new values.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `circleMember` (`id`,`circleId`,`userId`,`role`,`isAlertContact`,`ringDeviceBlacklist`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CircleMember) {
        // Parameter positions 1 to 6 follow the column list in the SQL above; changing the order
        // of either without the other would store values in the wrong columns.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.circleId)
        statement.bindText(3, entity.userId)
        // When the converter returns null the column gets SQL NULL; otherwise the converter's text
        // is bound.
        val _tmp: String? = __roleConverter.fromRole(entity.role)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp)
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the readers below
        // treat any nonzero value as true.
        val _tmp_1: Int = if (entity.isAlertContact) 1 else 0
        statement.bindLong(5, _tmp_1.toLong())
        // The blacklist is stored as one text value made by the converter, or as NULL when the
        // converter returns null.
        val _tmp_2: String? = __ringDeviceBlackListConverter.fromList(entity.ringDeviceBlacklist)
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_2)
        }
      }
    }
    // Second insert adapter; it differs from the first only in its conflict clause.
    this.__insertAdapterOfCircleMember_1 = object : EntityInsertAdapter<CircleMember>() {
      // If a row with the same id or another unique value already exists, the statement does
      // nothing and the stored row stays unchanged.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `circleMember` (`id`,`circleId`,`userId`,`role`,`isAlertContact`,`ringDeviceBlacklist`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CircleMember) {
        // Binds exactly as the REPLACE adapter does, so both insert paths write identical column
        // values.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.circleId)
        statement.bindText(3, entity.userId)
        val _tmp: String? = __roleConverter.fromRole(entity.role)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp)
        }
        val _tmp_1: Int = if (entity.isAlertContact) 1 else 0
        statement.bindLong(5, _tmp_1.toLong())
        val _tmp_2: String? = __ringDeviceBlackListConverter.fromList(entity.ringDeviceBlacklist)
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_2)
        }
      }
    }
    // Shares no state with the insert adapters apart from the database connection it is handed.
    this.__deleteAdapterOfCircleMember = object : EntityDeleteOrUpdateAdapter<CircleMember>() {
      // Only the primary key decides which row is removed; an entity whose id is not stored
      // deletes nothing.
      protected override fun createQuery(): String = "DELETE FROM `circleMember` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CircleMember) {
        // All other fields of the entity are ignored here.
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfCircleMember = object : EntityDeleteOrUpdateAdapter<CircleMember>() {
      // SET writes id back with the same value it is matched on, so the key does not change. OR
      // REPLACE means that if the new values clash with a unique constraint on a different row,
      // that other row is deleted so the update can go ahead.
      protected override fun createQuery(): String = "UPDATE OR REPLACE `circleMember` SET `id` = ?,`circleId` = ?,`userId` = ?,`role` = ?,`isAlertContact` = ?,`ringDeviceBlacklist` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CircleMember) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.circleId)
        statement.bindText(3, entity.userId)
        val _tmp: String? = __roleConverter.fromRole(entity.role)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp)
        }
        val _tmp_1: Int = if (entity.isAlertContact) 1 else 0
        statement.bindLong(5, _tmp_1.toLong())
        val _tmp_2: String? = __ringDeviceBlackListConverter.fromList(entity.ringDeviceBlacklist)
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_2)
        }
        // The seventh parameter is the WHERE id, bound to the same id as position 1, so an update
        // never moves a row to a different key.
        statement.bindText(7, entity.id)
      }
    }
  }

  /**
   * Runs as a write inside a transaction and returns the inserted row's rowid; because id is bound
   * as text, this Long is the rowid, not the id string.
   */
  public override suspend fun insert(any: CircleMember): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfCircleMember.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Returns the new row's rowid, or -1 when a conflict caused the row to be ignored; for example,
   * inserting a member whose id is already stored gives -1 and leaves that row unchanged.
   */
  public override suspend fun insertIgnore(any: CircleMember): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfCircleMember_1.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Inserts the elements in list order within one transaction and returns one result per element
   * in the same order, with -1 for each ignored one. For example, three members where the second
   * already exists give [r1, -1, r3].
   */
  public override suspend fun insertIgnore(group: List<CircleMember>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfCircleMember_1.insertAndReturnIdsList(_connection, group)
    _result
  }

  /**
   * Uses the REPLACE adapter for every element in one transaction, so existing rows with the same
   * id are overwritten in full; returns the rowids in list order.
   */
  public override suspend fun reinsert(list: List<CircleMember>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfCircleMember.insertAndReturnIdsList(_connection, list)
    _result
  }

  /**
   * Returns the number of rows removed: 1 when the id was stored and 0 when it was not.
   */
  public override suspend fun delete(any: CircleMember): Int = performSuspending(__db, false, true) { _connection ->
    var _total: Int = 0
    _total += __deleteAdapterOfCircleMember.handle(_connection, any)
    _total
  }

  /**
   * All deletions share one transaction, so a failure partway through rolls back the earlier ones;
   * the affected row count is not returned.
   */
  public override suspend fun delete(list: List<CircleMember>): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfCircleMember.handleMultiple(_connection, list)
    Unit
  }

  /**
   * Returns the number of rows changed, which is 0 when no row has the entity's id; nothing is
   * inserted in that case.
   */
  public override suspend fun update(any: CircleMember): Int = performSuspending(__db, false, true) { _connection ->
    var _total: Int = 0
    _total += __updateAdapterOfCircleMember.handle(_connection, any)
    _total
  }

  /**
   * Updates each element in one transaction and discards the row counts, so callers cannot tell
   * which members had no stored row.
   */
  public override suspend fun update(list: List<CircleMember>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfCircleMember.handleMultiple(_connection, list)
    Unit
  }

  /**
   * Runs the base class's upsert body inside one database transaction, so all of its reads and
   * writes commit together, or all roll back if it throws.
   */
  public override suspend fun upsert(list: List<CircleMember>) {
    return performInTransactionSuspending(__db) {
      super@CircleMemberDao_Impl.upsert(list)
    }
  }

  /**
   * Returns every member across all circles as LiveData; the query runs when the LiveData becomes
   * active and runs again after writes to either table named below.
   */
  public override fun all(): LiveData<List<CircleMember>> {
    // The join keeps only members whose userId has a matching user row and orders them by that
    // user's fullName. NOCASE folds ASCII case, so alice sorts before Bob; plain binary order
    // would put Bob first because B comes before a.
    val _sql: String = "SELECT circleMember.* FROM circleMember INNER JOIN user WHERE userId = user.id ORDER BY user.fullName COLLATE NOCASE ASC"
    // The user table is tracked too, because a change to a user's name, or a user row being added
    // or removed, changes both the order and which members appear.
    return __db.invalidationTracker.createLiveData(
        tableNames = arrayOf("circleMember", "user"),
        inTransaction = false,
        computeFunction = {
                    _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
              // Column positions are found by name once, before the loop; a column missing from
              // the result throws instead of reading the wrong position.
              val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
              val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
              val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
              val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
              val _columnIndexOfIsAlertContact: Int = getColumnIndexOrThrow(_stmt, "isAlertContact")
              val _columnIndexOfRingDeviceBlacklist: Int = getColumnIndexOrThrow(_stmt, "ringDeviceBlacklist")
              val _result: MutableList<CircleMember> = mutableListOf<CircleMember>()
              // Each call to step moves to the next row and returns false after the last one, so
              // the loop builds exactly one CircleMember per result row.
              while (_stmt.step()) {
                val _item: CircleMember
                val _tmpId: String
                // id, circleId and userId are read as plain text with no null check, unlike role
                // and the blacklist.
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpCircleId: String
                _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
                val _tmpUserId: String
                _tmpUserId = _stmt.getText(_columnIndexOfUserId)
                val _tmpRole: Role
                val _tmp: String?
                if (_stmt.isNull(_columnIndexOfRole)) {
                  _tmp = null
                } else {
                  _tmp = _stmt.getText(_columnIndexOfRole)
                }
                // requireNotNull turns a null from the converter into an IllegalArgumentException
                // with the message below, which stops the whole query instead of skipping the row.
                _tmpRole = requireNotNull(__roleConverter.fromString(_tmp)) {
                  "Expected NON-NULL 'net.obvolio.familytracker.app.enums.Role', but it was NULL."
                }
                val _tmpIsAlertContact: Boolean
                val _tmp_1: Int
                // Any nonzero stored value reads as true: 1 and 5 both give true, and only 0 gives
                // false.
                _tmp_1 = _stmt.getLong(_columnIndexOfIsAlertContact).toInt()
                _tmpIsAlertContact = _tmp_1 != 0
                val _tmpRingDeviceBlacklist: List<String>
                val _tmp_2: String?
                if (_stmt.isNull(_columnIndexOfRingDeviceBlacklist)) {
                  _tmp_2 = null
                } else {
                  _tmp_2 = _stmt.getText(_columnIndexOfRingDeviceBlacklist)
                }
                // The blacklist column's text, or null for SQL NULL, is passed to the converter; a
                // null result throws just as it does for role.
                _tmpRingDeviceBlacklist = requireNotNull(__ringDeviceBlackListConverter.fromJsonString(_tmp_2)) {
                  "Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL."
                }
                // Constructor arguments follow the CircleMember parameter order: id, circleId,
                // userId, role, isAlertContact, ringDeviceBlacklist.
                _item = CircleMember(_tmpId,_tmpCircleId,_tmpUserId,_tmpRole,_tmpIsAlertContact,_tmpRingDeviceBlacklist)
                _result.add(_item)
              }
              // An empty table, or one where no member has a matching user, gives an empty list,
              // never null.
              _result
            } finally {
              // Closing in finally releases the statement even when a converter or requireNotNull
              // throws partway through the loop.
              _stmt.close()
            }
          }
    )
  }

  /**
   * One-shot form of all(): same SQL, ordering and row mapping, but it returns the list once
   * instead of watching for changes.
   */
  public override suspend fun allImmediately(): List<CircleMember> {
    val _sql: String = "SELECT circleMember.* FROM circleMember INNER JOIN user WHERE userId = user.id ORDER BY user.fullName COLLATE NOCASE ASC"
    // Opened read-only and without a transaction, as every suspend read in this class is.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfIsAlertContact: Int = getColumnIndexOrThrow(_stmt, "isAlertContact")
        val _columnIndexOfRingDeviceBlacklist: Int = getColumnIndexOrThrow(_stmt, "ringDeviceBlacklist")
        val _result: MutableList<CircleMember> = mutableListOf<CircleMember>()
        while (_stmt.step()) {
          val _item: CircleMember
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpRole: Role
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfRole)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfRole)
          }
          _tmpRole = requireNotNull(__roleConverter.fromString(_tmp)) {
            "Expected NON-NULL 'net.obvolio.familytracker.app.enums.Role', but it was NULL."
          }
          val _tmpIsAlertContact: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAlertContact).toInt()
          _tmpIsAlertContact = _tmp_1 != 0
          val _tmpRingDeviceBlacklist: List<String>
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfRingDeviceBlacklist)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfRingDeviceBlacklist)
          }
          _tmpRingDeviceBlacklist = requireNotNull(__ringDeviceBlackListConverter.fromJsonString(_tmp_2)) {
            "Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL."
          }
          _item = CircleMember(_tmpId,_tmpCircleId,_tmpUserId,_tmpRole,_tmpIsAlertContact,_tmpRingDeviceBlacklist)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists every circle membership of one user. With no join or ORDER BY, rows come back in
   * whatever order SQLite produces, and members whose user row is missing are still included.
   */
  public override suspend fun getByUserId(userId: String): List<CircleMember> {
    val _sql: String = "SELECT * FROM circleMember WHERE userId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // userId fills the single ? placeholder.
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfIsAlertContact: Int = getColumnIndexOrThrow(_stmt, "isAlertContact")
        val _columnIndexOfRingDeviceBlacklist: Int = getColumnIndexOrThrow(_stmt, "ringDeviceBlacklist")
        val _result: MutableList<CircleMember> = mutableListOf<CircleMember>()
        while (_stmt.step()) {
          val _item: CircleMember
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpRole: Role
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfRole)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfRole)
          }
          _tmpRole = requireNotNull(__roleConverter.fromString(_tmp)) {
            "Expected NON-NULL 'net.obvolio.familytracker.app.enums.Role', but it was NULL."
          }
          val _tmpIsAlertContact: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAlertContact).toInt()
          _tmpIsAlertContact = _tmp_1 != 0
          val _tmpRingDeviceBlacklist: List<String>
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfRingDeviceBlacklist)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfRingDeviceBlacklist)
          }
          _tmpRingDeviceBlacklist = requireNotNull(__ringDeviceBlackListConverter.fromJsonString(_tmp_2)) {
            "Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL."
          }
          _item = CircleMember(_tmpId,_tmpCircleId,_tmpUserId,_tmpRole,_tmpIsAlertContact,_tmpRingDeviceBlacklist)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches the members whose ids are in the given list; because this is not a suspend function,
   * it blocks the calling thread until the query finishes.
   */
  public override fun getByCircleMemberIds(circleMemberIds: List<String>): List<CircleMember> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append(" SELECT * FROM circleMember WHERE id IN (")
    val _inputSize: Int = circleMemberIds.size
    // Adds one ? per id, separated by commas; three ids give IN (?,?,?), so the SQL text changes
    // with the list size.
    appendPlaceholders(_stringBuilder, _inputSize)
    // Results are sorted by id whatever the input order. Ids with no row are simply absent, and an
    // id repeated in the input still yields its row once.
    _stringBuilder.append(") ORDER BY id ASC")
    val _sql: String = _stringBuilder.toString()
    // Read-only and without a transaction, like the suspend reads.
    return performBlocking(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          // Bind positions run from 1 to n in list order, matching the placeholders added above.
          for (_item: String in circleMemberIds) {
            _stmt.bindText(_argIndex, _item)
            _argIndex++
          }
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
          val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
          val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
          val _columnIndexOfIsAlertContact: Int = getColumnIndexOrThrow(_stmt, "isAlertContact")
          val _columnIndexOfRingDeviceBlacklist: Int = getColumnIndexOrThrow(_stmt, "ringDeviceBlacklist")
          val _result: MutableList<CircleMember> = mutableListOf<CircleMember>()
          while (_stmt.step()) {
            val _item_1: CircleMember
            val _tmpId: String
            _tmpId = _stmt.getText(_columnIndexOfId)
            val _tmpCircleId: String
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
            val _tmpUserId: String
            _tmpUserId = _stmt.getText(_columnIndexOfUserId)
            val _tmpRole: Role
            val _tmp: String?
            if (_stmt.isNull(_columnIndexOfRole)) {
              _tmp = null
            } else {
              _tmp = _stmt.getText(_columnIndexOfRole)
            }
            _tmpRole = requireNotNull(__roleConverter.fromString(_tmp)) {
              "Expected NON-NULL 'net.obvolio.familytracker.app.enums.Role', but it was NULL."
            }
            val _tmpIsAlertContact: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_columnIndexOfIsAlertContact).toInt()
            _tmpIsAlertContact = _tmp_1 != 0
            val _tmpRingDeviceBlacklist: List<String>
            val _tmp_2: String?
            if (_stmt.isNull(_columnIndexOfRingDeviceBlacklist)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _stmt.getText(_columnIndexOfRingDeviceBlacklist)
            }
            _tmpRingDeviceBlacklist = requireNotNull(__ringDeviceBlackListConverter.fromJsonString(_tmp_2)) {
              "Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL."
            }
            _item_1 = CircleMember(_tmpId,_tmpCircleId,_tmpUserId,_tmpRole,_tmpIsAlertContact,_tmpRingDeviceBlacklist)
            _result.add(_item_1)
          }
          _result
        } finally {
          _stmt.close()
        }
      }
  }

  /**
   * Watches a single member by id; the LiveData delivers null when no row has that id.
   */
  public override fun get(id: String): LiveData<CircleMember> {
    val _sql: String = "SELECT * FROM circleMember WHERE id = ?"
    return __db.invalidationTracker.createLiveData(
        tableNames = arrayOf("circleMember"),
        inTransaction = false,
        computeFunction = {
                    _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
              var _argIndex: Int = 1
              _stmt.bindText(_argIndex, id)
              val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
              val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
              val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
              val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
              val _columnIndexOfIsAlertContact: Int = getColumnIndexOrThrow(_stmt, "isAlertContact")
              val _columnIndexOfRingDeviceBlacklist: Int = getColumnIndexOrThrow(_stmt, "ringDeviceBlacklist")
              // Only the first row is read, because the id filter matches at most that row here
              // and no loop follows.
              val _result: CircleMember?
              if (_stmt.step()) {
                val _tmpId: String
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpCircleId: String
                _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
                val _tmpUserId: String
                _tmpUserId = _stmt.getText(_columnIndexOfUserId)
                val _tmpRole: Role
                val _tmp: String?
                if (_stmt.isNull(_columnIndexOfRole)) {
                  _tmp = null
                } else {
                  _tmp = _stmt.getText(_columnIndexOfRole)
                }
                _tmpRole = requireNotNull(__roleConverter.fromString(_tmp)) {
                  "Expected NON-NULL 'net.obvolio.familytracker.app.enums.Role', but it was NULL."
                }
                val _tmpIsAlertContact: Boolean
                val _tmp_1: Int
                _tmp_1 = _stmt.getLong(_columnIndexOfIsAlertContact).toInt()
                _tmpIsAlertContact = _tmp_1 != 0
                val _tmpRingDeviceBlacklist: List<String>
                val _tmp_2: String?
                if (_stmt.isNull(_columnIndexOfRingDeviceBlacklist)) {
                  _tmp_2 = null
                } else {
                  _tmp_2 = _stmt.getText(_columnIndexOfRingDeviceBlacklist)
                }
                _tmpRingDeviceBlacklist = requireNotNull(__ringDeviceBlackListConverter.fromJsonString(_tmp_2)) {
                  "Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL."
                }
                _result = CircleMember(_tmpId,_tmpCircleId,_tmpUserId,_tmpRole,_tmpIsAlertContact,_tmpRingDeviceBlacklist)
              } else {
                // No matching row, so observers receive null rather than an error.
                _result = null
              }
              _result
            } finally {
              _stmt.close()
            }
          }
    )
  }

  /**
   * Suspend one-shot form of get: returns the member with that id, or null when there is none.
   */
  public override suspend fun getImmediately(id: String): CircleMember? {
    val _sql: String = "SELECT * FROM circleMember WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfIsAlertContact: Int = getColumnIndexOrThrow(_stmt, "isAlertContact")
        val _columnIndexOfRingDeviceBlacklist: Int = getColumnIndexOrThrow(_stmt, "ringDeviceBlacklist")
        val _result: CircleMember?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpRole: Role
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfRole)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfRole)
          }
          _tmpRole = requireNotNull(__roleConverter.fromString(_tmp)) {
            "Expected NON-NULL 'net.obvolio.familytracker.app.enums.Role', but it was NULL."
          }
          val _tmpIsAlertContact: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAlertContact).toInt()
          _tmpIsAlertContact = _tmp_1 != 0
          val _tmpRingDeviceBlacklist: List<String>
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfRingDeviceBlacklist)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfRingDeviceBlacklist)
          }
          _tmpRingDeviceBlacklist = requireNotNull(__ringDeviceBlackListConverter.fromJsonString(_tmp_2)) {
            "Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL."
          }
          _result = CircleMember(_tmpId,_tmpCircleId,_tmpUserId,_tmpRole,_tmpIsAlertContact,_tmpRingDeviceBlacklist)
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
   * Finds a user's membership in one circle; if several rows match, only the first one SQLite
   * returns is mapped and the rest are ignored.
   */
  public override suspend fun getByUserAndCircleId(userId: String, circleId: String): CircleMember? {
    val _sql: String = "SELECT * FROM circleMember WHERE userId = ? AND circleId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // circleId fills the second ?, in the order the SQL lists the parameters.
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfIsAlertContact: Int = getColumnIndexOrThrow(_stmt, "isAlertContact")
        val _columnIndexOfRingDeviceBlacklist: Int = getColumnIndexOrThrow(_stmt, "ringDeviceBlacklist")
        val _result: CircleMember?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpRole: Role
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfRole)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfRole)
          }
          _tmpRole = requireNotNull(__roleConverter.fromString(_tmp)) {
            "Expected NON-NULL 'net.obvolio.familytracker.app.enums.Role', but it was NULL."
          }
          val _tmpIsAlertContact: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAlertContact).toInt()
          _tmpIsAlertContact = _tmp_1 != 0
          val _tmpRingDeviceBlacklist: List<String>
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfRingDeviceBlacklist)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfRingDeviceBlacklist)
          }
          _tmpRingDeviceBlacklist = requireNotNull(__ringDeviceBlackListConverter.fromJsonString(_tmp_2)) {
            "Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL."
          }
          _result = CircleMember(_tmpId,_tmpCircleId,_tmpUserId,_tmpRole,_tmpIsAlertContact,_tmpRingDeviceBlacklist)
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
   * One-shot list of a circle's members whose user row exists, sorted case-insensitively by the
   * user's fullName, as in all().
   */
  public override suspend fun getByCircleIdImmediately(circleId: String): List<CircleMember> {
    val _sql: String = "SELECT circleMember.* FROM circleMember INNER JOIN user WHERE circleId = ? AND userId = user.id ORDER BY user.fullName COLLATE NOCASE ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfIsAlertContact: Int = getColumnIndexOrThrow(_stmt, "isAlertContact")
        val _columnIndexOfRingDeviceBlacklist: Int = getColumnIndexOrThrow(_stmt, "ringDeviceBlacklist")
        val _result: MutableList<CircleMember> = mutableListOf<CircleMember>()
        while (_stmt.step()) {
          val _item: CircleMember
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpRole: Role
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfRole)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfRole)
          }
          _tmpRole = requireNotNull(__roleConverter.fromString(_tmp)) {
            "Expected NON-NULL 'net.obvolio.familytracker.app.enums.Role', but it was NULL."
          }
          val _tmpIsAlertContact: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAlertContact).toInt()
          _tmpIsAlertContact = _tmp_1 != 0
          val _tmpRingDeviceBlacklist: List<String>
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfRingDeviceBlacklist)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfRingDeviceBlacklist)
          }
          _tmpRingDeviceBlacklist = requireNotNull(__ringDeviceBlackListConverter.fromJsonString(_tmp_2)) {
            "Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL."
          }
          _item = CircleMember(_tmpId,_tmpCircleId,_tmpUserId,_tmpRole,_tmpIsAlertContact,_tmpRingDeviceBlacklist)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * LiveData form of getByCircleIdImmediately; it re-runs after writes to circleMember or user, so
   * renaming a user re-sorts the list.
   */
  public override fun getByCircleId(circleId: String): LiveData<List<CircleMember>> {
    val _sql: String = "SELECT circleMember.* FROM circleMember INNER JOIN user WHERE circleId = ? AND userId = user.id ORDER BY user.fullName COLLATE NOCASE ASC"
    return __db.invalidationTracker.createLiveData(
        tableNames = arrayOf("circleMember", "user"),
        inTransaction = false,
        computeFunction = {
                    _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
              var _argIndex: Int = 1
              // circleId is the only bound parameter; the join condition compares two columns and
              // needs none.
              _stmt.bindText(_argIndex, circleId)
              val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
              val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
              val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
              val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
              val _columnIndexOfIsAlertContact: Int = getColumnIndexOrThrow(_stmt, "isAlertContact")
              val _columnIndexOfRingDeviceBlacklist: Int = getColumnIndexOrThrow(_stmt, "ringDeviceBlacklist")
              val _result: MutableList<CircleMember> = mutableListOf<CircleMember>()
              while (_stmt.step()) {
                val _item: CircleMember
                val _tmpId: String
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpCircleId: String
                _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
                val _tmpUserId: String
                _tmpUserId = _stmt.getText(_columnIndexOfUserId)
                val _tmpRole: Role
                val _tmp: String?
                if (_stmt.isNull(_columnIndexOfRole)) {
                  _tmp = null
                } else {
                  _tmp = _stmt.getText(_columnIndexOfRole)
                }
                _tmpRole = requireNotNull(__roleConverter.fromString(_tmp)) {
                  "Expected NON-NULL 'net.obvolio.familytracker.app.enums.Role', but it was NULL."
                }
                val _tmpIsAlertContact: Boolean
                val _tmp_1: Int
                _tmp_1 = _stmt.getLong(_columnIndexOfIsAlertContact).toInt()
                _tmpIsAlertContact = _tmp_1 != 0
                val _tmpRingDeviceBlacklist: List<String>
                val _tmp_2: String?
                if (_stmt.isNull(_columnIndexOfRingDeviceBlacklist)) {
                  _tmp_2 = null
                } else {
                  _tmp_2 = _stmt.getText(_columnIndexOfRingDeviceBlacklist)
                }
                _tmpRingDeviceBlacklist = requireNotNull(__ringDeviceBlackListConverter.fromJsonString(_tmp_2)) {
                  "Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL."
                }
                _item = CircleMember(_tmpId,_tmpCircleId,_tmpUserId,_tmpRole,_tmpIsAlertContact,_tmpRingDeviceBlacklist)
                _result.add(_item)
              }
              _result
            } finally {
              _stmt.close()
            }
          }
    )
  }

  /**
   * Members of one circle that hold a given role, sorted by user name; role is matched as raw
   * text.
   */
  public override suspend fun getByRoleInCircle(circleId: String, role: String): List<CircleMember> {
    val _sql: String = "SELECT circleMember.* FROM circleMember INNER JOIN user WHERE circleId = ? AND role = ? AND userId = user.id ORDER BY user.fullName COLLATE NOCASE ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 2
        // No RoleConverter is applied here, so the caller must pass exactly the text that fromRole
        // stores, or no rows match.
        _stmt.bindText(_argIndex, role)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfIsAlertContact: Int = getColumnIndexOrThrow(_stmt, "isAlertContact")
        val _columnIndexOfRingDeviceBlacklist: Int = getColumnIndexOrThrow(_stmt, "ringDeviceBlacklist")
        val _result: MutableList<CircleMember> = mutableListOf<CircleMember>()
        while (_stmt.step()) {
          val _item: CircleMember
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpRole: Role
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfRole)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfRole)
          }
          _tmpRole = requireNotNull(__roleConverter.fromString(_tmp)) {
            "Expected NON-NULL 'net.obvolio.familytracker.app.enums.Role', but it was NULL."
          }
          val _tmpIsAlertContact: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAlertContact).toInt()
          _tmpIsAlertContact = _tmp_1 != 0
          val _tmpRingDeviceBlacklist: List<String>
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfRingDeviceBlacklist)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfRingDeviceBlacklist)
          }
          _tmpRingDeviceBlacklist = requireNotNull(__ringDeviceBlackListConverter.fromJsonString(_tmp_2)) {
            "Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL."
          }
          _item = CircleMember(_tmpId,_tmpCircleId,_tmpUserId,_tmpRole,_tmpIsAlertContact,_tmpRingDeviceBlacklist)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Watches the number of membership rows in a circle; only circleMember is tracked, because the
   * count does not depend on user rows.
   */
  public override fun countInCircle(circleId: String): LiveData<Int> {
    val _sql: String = "SELECT COUNT(*) FROM circleMember WHERE circleId = ?"
    return __db.invalidationTracker.createLiveData(
        tableNames = arrayOf("circleMember"),
        inTransaction = false,
        computeFunction = {
                    _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
              var _argIndex: Int = 1
              // The circle id is the only parameter; no join is needed, so members without a user
              // row are counted too.
              _stmt.bindText(_argIndex, circleId)
              val _result: Int?
              if (_stmt.step()) {
                val _tmp: Int?
                if (_stmt.isNull(0)) {
                  _tmp = null
                } else {
                  _tmp = _stmt.getLong(0).toInt()
                }
                _result = _tmp
              } else {
                _result = null
              }
              _result
            } finally {
              _stmt.close()
            }
          }
    )
  }

  /**
   * Members of one circle filtered by their alert contact flag and sorted by user name; re-runs
   * after writes to circleMember or user.
   */
  public override fun getByAlertContact(circleId: String, isAlertContact: Boolean): LiveData<List<CircleMember>> {
    val _sql: String = "SELECT circleMember.* FROM circleMember INNER JOIN user WHERE circleId = ? AND isAlertContact = ? AND userId = user.id ORDER BY user.fullName COLLATE NOCASE ASC"
    return __db.invalidationTracker.createLiveData(
        tableNames = arrayOf("circleMember", "user"),
        inTransaction = false,
        computeFunction = {
                    _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
              var _argIndex: Int = 1
              _stmt.bindText(_argIndex, circleId)
              _argIndex = 2
              // The flag is bound as 1 or 0, matching how the adapters store it; a stored value
              // other than 0 or 1 would match neither filter value.
              val _tmp: Int = if (isAlertContact) 1 else 0
              _stmt.bindLong(_argIndex, _tmp.toLong())
              val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
              val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
              val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
              val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
              val _columnIndexOfIsAlertContact: Int = getColumnIndexOrThrow(_stmt, "isAlertContact")
              val _columnIndexOfRingDeviceBlacklist: Int = getColumnIndexOrThrow(_stmt, "ringDeviceBlacklist")
              val _result: MutableList<CircleMember> = mutableListOf<CircleMember>()
              while (_stmt.step()) {
                val _item: CircleMember
                val _tmpId: String
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpCircleId: String
                _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
                val _tmpUserId: String
                _tmpUserId = _stmt.getText(_columnIndexOfUserId)
                val _tmpRole: Role
                // The local names shift by one (_tmp_1 for role, _tmp_2 for the flag, _tmp_3 for
                // the blacklist) because _tmp already holds the bound flag; the row mapping is
                // otherwise the same as in the other readers.
                val _tmp_1: String?
                if (_stmt.isNull(_columnIndexOfRole)) {
                  _tmp_1 = null
                } else {
                  _tmp_1 = _stmt.getText(_columnIndexOfRole)
                }
                _tmpRole = requireNotNull(__roleConverter.fromString(_tmp_1)) {
                  "Expected NON-NULL 'net.obvolio.familytracker.app.enums.Role', but it was NULL."
                }
                val _tmpIsAlertContact: Boolean
                val _tmp_2: Int
                _tmp_2 = _stmt.getLong(_columnIndexOfIsAlertContact).toInt()
                _tmpIsAlertContact = _tmp_2 != 0
                val _tmpRingDeviceBlacklist: List<String>
                val _tmp_3: String?
                if (_stmt.isNull(_columnIndexOfRingDeviceBlacklist)) {
                  _tmp_3 = null
                } else {
                  _tmp_3 = _stmt.getText(_columnIndexOfRingDeviceBlacklist)
                }
                _tmpRingDeviceBlacklist = requireNotNull(__ringDeviceBlackListConverter.fromJsonString(_tmp_3)) {
                  "Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL."
                }
                _item = CircleMember(_tmpId,_tmpCircleId,_tmpUserId,_tmpRole,_tmpIsAlertContact,_tmpRingDeviceBlacklist)
                _result.add(_item)
              }
              _result
            } finally {
              _stmt.close()
            }
          }
    )
  }

  public companion object {
    /**
     * Returns no classes, so the database has no converter instances to supply; both converters
     * used here are created by this class itself.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
