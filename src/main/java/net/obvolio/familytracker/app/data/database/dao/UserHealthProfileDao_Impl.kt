/*
 * Maps UserHealthProfile objects to and from rows of the `userHealthProfile` SQLite table through
 * Room's connection API. Writes use four statement adapters built once in the init block. Each
 * adapter pairs an SQL string with a bind routine that fills the `?` slots from an entity in
 * column order. Each write method runs its adapter inside performSuspending on a writable
 * connection within a transaction. Reads either build a LiveData that Room's invalidation tracker
 * runs again whenever `userHealthProfile` changes, or run once on a read-only connection and
 * return the row directly. One StringListConverter instance is shared by every bind and read,
 * turning the two list fields into text and back.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import net.obvolio.familytracker.app.data.database.entity.UserHealthProfile
import net.obvolio.familytracker.app.data.database.typeconverter.StringListConverter

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
class UserHealthProfileDao_Impl(
  __db: RoomDatabase,
) : UserHealthProfileDao() {
  /**
   * The database handle every method uses. The init block copies the same-named constructor
   * parameter into it, so method bodies read this field, not the parameter.
   */
  private val __db: RoomDatabase

  /**
   * Uses the REPLACE conflict policy and serves insert and reinsert. A new row that clashes with
   * an existing one on any unique or primary-key constraint causes SQLite to delete the old row
   * and write the new one in its place.
   */
  private val __insertAdapterOfUserHealthProfile: EntityInsertAdapter<UserHealthProfile>

  /**
   * Has the same columns and bind order as the adapter above but with IGNORE, and serves both
   * insertIgnore overloads. A clashing entity is skipped without an error and the stored row is
   * left untouched.
   */
  private val __insertAdapterOfUserHealthProfile_1: EntityInsertAdapter<UserHealthProfile>

  /**
   * One converter instance shared by all write adapters and every read path, so the list fields
   * are encoded and decoded the same way everywhere.
   */
  private val stringListConverter: StringListConverter = StringListConverter()

  /**
   * Deletes match on `id` alone, so the other fields of the passed entity play no part in which
   * row is removed.
   */
  private val __deleteAdapterOfUserHealthProfile: EntityDeleteOrUpdateAdapter<UserHealthProfile>

  private val __updateAdapterOfUserHealthProfile: EntityDeleteOrUpdateAdapter<UserHealthProfile>
  /**
   * Builds the adapters once per DAO instance. Each createQuery string must stay in step with its
   * bind routine, because slot n in the SQL receives whatever bind puts at index n.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfUserHealthProfile = object : EntityInsertAdapter<UserHealthProfile>() {
      // Nine placeholders are filled 1 to 9 in the listed column order. Adding or reordering a
      // column means changing this string and every bind index after it.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `userHealthProfile` (`id`,`userId`,`height`,`weight`,`age`,`sex`,`bloodType`,`allergies`,`chronicDiseases`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserHealthProfile) {
        // id and userId are bound as non-null text. Each nullable field below binds SQL NULL when
        // its property is null, so a missing height is stored as NULL rather than 0.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        val _tmpHeight: Int? = entity.height
        if (_tmpHeight == null) {
          statement.bindNull(3)
        } else {
          // The Int is widened to Long because SQLite integers are 64-bit. A height of 180 is
          // stored as the integer 180.
          statement.bindLong(3, _tmpHeight.toLong())
        }
        val _tmpWeight: Double? = entity.weight
        if (_tmpWeight == null) {
          statement.bindNull(4)
        } else {
          // Weight is stored as a floating-point value, so 72.5 is written as 72.5 with no
          // rounding to a whole number.
          statement.bindDouble(4, _tmpWeight)
        }
        val _tmpAge: Int? = entity.age
        if (_tmpAge == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpAge.toLong())
        }
        val _tmpSex: String? = entity.sex
        if (_tmpSex == null) {
          statement.bindNull(6)
        } else {
          // sex is stored exactly as given; nothing here normalises case or spelling, so "M" and
          // "m" end up as different stored values.
          statement.bindText(6, _tmpSex)
        }
        val _tmpBloodType: String? = entity.bloodType
        if (_tmpBloodType == null) {
          statement.bindNull(7)
        } else {
          // bloodType follows the same rule as sex: verbatim text, or NULL when absent.
          statement.bindText(7, _tmpBloodType)
        }
        val _tmp: List<String>? = entity.allergies
        // The allergies list becomes one text value through the converter. Whether column 8 ends
        // up NULL or text depends entirely on what fromList returns for that list.
        val _tmp_1: String? = this@UserHealthProfileDao_Impl.stringListConverter.fromList(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_1)
        }
        val _tmp_2: List<String>? = entity.chronicDiseases
        // chronicDiseases goes through the same converter into column 9, under the same
        // NULL-or-text rule.
        val _tmp_3: String? = this@UserHealthProfileDao_Impl.stringListConverter.fromList(_tmp_2)
        if (_tmp_3 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_3)
        }
      }
    }
    // This bind is identical line for line to the REPLACE adapter's, and only the conflict clause
    // in the SQL differs. A change to one bind routine must be repeated in the other, or the two
    // insert paths will store different values.
    this.__insertAdapterOfUserHealthProfile_1 = object : EntityInsertAdapter<UserHealthProfile>() {
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `userHealthProfile` (`id`,`userId`,`height`,`weight`,`age`,`sex`,`bloodType`,`allergies`,`chronicDiseases`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserHealthProfile) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        val _tmpHeight: Int? = entity.height
        if (_tmpHeight == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpHeight.toLong())
        }
        val _tmpWeight: Double? = entity.weight
        if (_tmpWeight == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, _tmpWeight)
        }
        val _tmpAge: Int? = entity.age
        if (_tmpAge == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpAge.toLong())
        }
        val _tmpSex: String? = entity.sex
        if (_tmpSex == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpSex)
        }
        val _tmpBloodType: String? = entity.bloodType
        if (_tmpBloodType == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpBloodType)
        }
        val _tmp: List<String>? = entity.allergies
        val _tmp_1: String? = this@UserHealthProfileDao_Impl.stringListConverter.fromList(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_1)
        }
        val _tmp_2: List<String>? = entity.chronicDiseases
        val _tmp_3: String? = this@UserHealthProfileDao_Impl.stringListConverter.fromList(_tmp_2)
        if (_tmp_3 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_3)
        }
      }
    }
    this.__deleteAdapterOfUserHealthProfile = object : EntityDeleteOrUpdateAdapter<UserHealthProfile>() {
      // Only the id is bound, so this removes whichever row carries that id, even if its other
      // columns differ from the entity passed in.
      protected override fun createQuery(): String = "DELETE FROM `userHealthProfile` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UserHealthProfile) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfUserHealthProfile = object : EntityDeleteOrUpdateAdapter<UserHealthProfile>() {
      // Ten placeholders: the nine SET slots plus the WHERE id at slot 10. Slots 1 and 10 both
      // receive entity.id, so the row keeps its id. Because of OR REPLACE, if the new values clash
      // with another row's unique constraint, that other row is deleted rather than the update
      // failing.
      protected override fun createQuery(): String = "UPDATE OR REPLACE `userHealthProfile` SET `id` = ?,`userId` = ?,`height` = ?,`weight` = ?,`age` = ?,`sex` = ?,`bloodType` = ?,`allergies` = ?,`chronicDiseases` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UserHealthProfile) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        val _tmpHeight: Int? = entity.height
        if (_tmpHeight == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpHeight.toLong())
        }
        val _tmpWeight: Double? = entity.weight
        if (_tmpWeight == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, _tmpWeight)
        }
        val _tmpAge: Int? = entity.age
        if (_tmpAge == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpAge.toLong())
        }
        val _tmpSex: String? = entity.sex
        if (_tmpSex == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpSex)
        }
        val _tmpBloodType: String? = entity.bloodType
        if (_tmpBloodType == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpBloodType)
        }
        val _tmp: List<String>? = entity.allergies
        val _tmp_1: String? = this@UserHealthProfileDao_Impl.stringListConverter.fromList(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_1)
        }
        val _tmp_2: List<String>? = entity.chronicDiseases
        val _tmp_3: String? = this@UserHealthProfileDao_Impl.stringListConverter.fromList(_tmp_2)
        if (_tmp_3 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_3)
        }
        // Slot 10 selects the row to change. An entity whose id matches no stored row changes
        // nothing.
        statement.bindText(10, entity.id)
      }
    }
  }

  /**
   * The false, true flags request a writable connection inside a transaction. The Long returned is
   * the SQLite row id of the inserted row, not the text `id` column.
   */
  public override suspend fun insert(any: UserHealthProfile): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfUserHealthProfile.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Works like insert but through the IGNORE adapter, so an existing clashing row survives and the
   * new values are discarded.
   */
  public override suspend fun insertIgnore(any: UserHealthProfile): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfUserHealthProfile_1.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * The whole list is inserted inside one transaction, so the batch commits or rolls back as a
   * unit. The returned list holds one row id per input entity, in input order.
   */
  public override suspend fun insertIgnore(group: List<UserHealthProfile>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfUserHealthProfile_1.insertAndReturnIdsList(_connection, group)
    _result
  }

  /**
   * The batch counterpart of insert using the REPLACE adapter: entities whose id already exists
   * overwrite the stored rows, all within one transaction.
   */
  suspend override fun reinsert(list: List<UserHealthProfile>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfUserHealthProfile.insertAndReturnIdsList(_connection, list)
    _result
  }

  /**
   * handle returns the number of rows the DELETE changed, so the result is 0 when no row has this
   * id.
   */
  public override suspend fun delete(any: UserHealthProfile): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __deleteAdapterOfUserHealthProfile.handle(_connection, any)
    _result
  }

  /**
   * All entities are deleted within one transaction. The per-row counts are not returned, so the
   * caller cannot tell how many of the rows actually existed.
   */
  public override suspend fun delete(list: List<UserHealthProfile>): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfUserHealthProfile.handleMultiple(_connection, list)
    Unit
  }

  /**
   * Returns the number of rows the UPDATE changed. A result of 0 means the entity's id was not
   * found and nothing was written.
   */
  public override suspend fun update(any: UserHealthProfile): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfUserHealthProfile.handle(_connection, any)
    _result
  }

  /**
   * All updates share one transaction, so an exception thrown for any entity rolls back the
   * updates already applied to the earlier ones.
   */
  public override suspend fun update(list: List<UserHealthProfile>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfUserHealthProfile.handleMultiple(_connection, list)
    Unit
  }

  /**
   * Runs the upsert body inherited from UserHealthProfileDao inside a single transaction, so every
   * statement it issues commits together or not at all.
   */
  suspend override fun upsert(list: List<UserHealthProfile>): Unit = performInTransactionSuspending(__db) {
    super@UserHealthProfileDao_Impl.upsert(list)
  }

  /**
   * Returns a LiveData over the whole table. The lambda runs again each time the invalidation
   * tracker reports a change to `userHealthProfile`, and every run builds a fresh list.
   */
  override fun all(): LiveData<List<UserHealthProfile>> {
    val _sql: String = "SELECT * FROM userHealthProfile"
    // Each run prepares, reads and closes its own statement; nothing is cached between emissions.
    val _createLiveData: (SQLiteConnection) -> List<UserHealthProfile> = { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name on every run instead of being assumed, so SELECT
        // * still maps correctly if the column order differs. A missing column throws rather than
        // reading the wrong value.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfAge: Int = getColumnIndexOrThrow(_stmt, "age")
        val _columnIndexOfSex: Int = getColumnIndexOrThrow(_stmt, "sex")
        val _columnIndexOfBloodType: Int = getColumnIndexOrThrow(_stmt, "bloodType")
        val _columnIndexOfAllergies: Int = getColumnIndexOrThrow(_stmt, "allergies")
        val _columnIndexOfChronicDiseases: Int = getColumnIndexOrThrow(_stmt, "chronicDiseases")
        val _result: MutableList<UserHealthProfile> = mutableListOf()
        // step advances one row and returns false after the last, so an empty table yields an
        // empty list, never null.
        while (_stmt.step()) {
          val _item: UserHealthProfile
          val _tmpId: String
          // id and userId are read without a null check, matching the non-null binds on the write
          // side.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpHeight: Int?
          if (_stmt.isNull(_columnIndexOfHeight)) {
            _tmpHeight = null
          } else {
            // The stored integer is read as a Long and narrowed with toInt, which keeps only the
            // low 32 bits. A stored 4294967477 would therefore come back as 181.
            _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
          }
          val _tmpWeight: Double?
          if (_stmt.isNull(_columnIndexOfWeight)) {
            _tmpWeight = null
          } else {
            _tmpWeight = _stmt.getDouble(_columnIndexOfWeight)
          }
          val _tmpAge: Int?
          if (_stmt.isNull(_columnIndexOfAge)) {
            _tmpAge = null
          } else {
            _tmpAge = _stmt.getLong(_columnIndexOfAge).toInt()
          }
          val _tmpSex: String?
          if (_stmt.isNull(_columnIndexOfSex)) {
            _tmpSex = null
          } else {
            _tmpSex = _stmt.getText(_columnIndexOfSex)
          }
          val _tmpBloodType: String?
          if (_stmt.isNull(_columnIndexOfBloodType)) {
            _tmpBloodType = null
          } else {
            _tmpBloodType = _stmt.getText(_columnIndexOfBloodType)
          }
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfAllergies)) {
            _tmp = null
          } else {
            // The raw text is passed on unchanged. An SQL NULL reaches the converter as a Kotlin
            // null, and fromJsonString alone decides what list, if any, comes back.
            _tmp = _stmt.getText(_columnIndexOfAllergies)
          }
          val _tmpAllergies: List<String>?
          _tmpAllergies = stringListConverter.fromJsonString(_tmp)
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfChronicDiseases)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfChronicDiseases)
          }
          val _tmpChronicDiseases: List<String>?
          _tmpChronicDiseases = stringListConverter.fromJsonString(_tmp_1)
          // The constructor arguments are positional and must follow its parameter order: id,
          // userId, height, weight, age, sex, bloodType, allergies, chronicDiseases.
          _item = UserHealthProfile(_tmpId,_tmpUserId,_tmpHeight,_tmpWeight,_tmpAge,_tmpSex,_tmpBloodType,_tmpAllergies,_tmpChronicDiseases)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or a
        // conversion throws partway through.
        _stmt.close()
      }
    }
    // The table-name array tells the tracker which table's changes trigger a new query. The false
    // means the query does not run inside a transaction.
    return __db.invalidationTracker.createLiveData(arrayOf("userHealthProfile"), false, _createLiveData)
  }

  /**
   * Declared to return LiveData of a non-null profile, but the lambda yields null when no row
   * matches, so observers can receive null.
   */
  override fun get(id: String): LiveData<UserHealthProfile> {
    val _sql: String = "SELECT * FROM userHealthProfile WHERE id = ?"
    val _createLiveData: (SQLiteConnection) -> UserHealthProfile? = { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is passed as a bound parameter at index 1, so its text is never spliced into the
        // SQL.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfAge: Int = getColumnIndexOrThrow(_stmt, "age")
        val _columnIndexOfSex: Int = getColumnIndexOrThrow(_stmt, "sex")
        val _columnIndexOfBloodType: Int = getColumnIndexOrThrow(_stmt, "bloodType")
        val _columnIndexOfAllergies: Int = getColumnIndexOrThrow(_stmt, "allergies")
        val _columnIndexOfChronicDiseases: Int = getColumnIndexOrThrow(_stmt, "chronicDiseases")
        val _result: UserHealthProfile?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpHeight: Int?
          if (_stmt.isNull(_columnIndexOfHeight)) {
            _tmpHeight = null
          } else {
            _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
          }
          val _tmpWeight: Double?
          if (_stmt.isNull(_columnIndexOfWeight)) {
            _tmpWeight = null
          } else {
            _tmpWeight = _stmt.getDouble(_columnIndexOfWeight)
          }
          val _tmpAge: Int?
          if (_stmt.isNull(_columnIndexOfAge)) {
            _tmpAge = null
          } else {
            _tmpAge = _stmt.getLong(_columnIndexOfAge).toInt()
          }
          val _tmpSex: String?
          if (_stmt.isNull(_columnIndexOfSex)) {
            _tmpSex = null
          } else {
            _tmpSex = _stmt.getText(_columnIndexOfSex)
          }
          val _tmpBloodType: String?
          if (_stmt.isNull(_columnIndexOfBloodType)) {
            _tmpBloodType = null
          } else {
            _tmpBloodType = _stmt.getText(_columnIndexOfBloodType)
          }
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfAllergies)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfAllergies)
          }
          val _tmpAllergies: List<String>?
          _tmpAllergies = stringListConverter.fromJsonString(_tmp)
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfChronicDiseases)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfChronicDiseases)
          }
          val _tmpChronicDiseases: List<String>?
          _tmpChronicDiseases = stringListConverter.fromJsonString(_tmp_1)
          _result = UserHealthProfile(_tmpId,_tmpUserId,_tmpHeight,_tmpWeight,_tmpAge,_tmpSex,_tmpBloodType,_tmpAllergies,_tmpChronicDiseases)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
    // Any write to the table runs this lookup again, even when a different id was the one changed.
    return __db.invalidationTracker.createLiveData(arrayOf("userHealthProfile"), false, _createLiveData)
  }

  /**
   * A one-shot read: the true, false flags request a read-only connection without a transaction.
   * The suspend call returns the row, or null, directly instead of through a LiveData.
   */
  suspend override fun getImmediately(id: String): UserHealthProfile? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM userHealthProfile WHERE id = ?"
    // The statement is prepared on the connection that performSuspending hands in and must be
    // released before the block returns, which the finally below guarantees.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
      val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
      val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
      val _columnIndexOfAge: Int = getColumnIndexOrThrow(_stmt, "age")
      val _columnIndexOfSex: Int = getColumnIndexOrThrow(_stmt, "sex")
      val _columnIndexOfBloodType: Int = getColumnIndexOrThrow(_stmt, "bloodType")
      val _columnIndexOfAllergies: Int = getColumnIndexOrThrow(_stmt, "allergies")
      val _columnIndexOfChronicDiseases: Int = getColumnIndexOrThrow(_stmt, "chronicDiseases")
      val _result: UserHealthProfile?
      if (_stmt.step()) {
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpUserId: String
        _tmpUserId = _stmt.getText(_columnIndexOfUserId)
        val _tmpHeight: Int?
        if (_stmt.isNull(_columnIndexOfHeight)) {
          _tmpHeight = null
        } else {
          _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
        }
        val _tmpWeight: Double?
        if (_stmt.isNull(_columnIndexOfWeight)) {
          _tmpWeight = null
        } else {
          _tmpWeight = _stmt.getDouble(_columnIndexOfWeight)
        }
        val _tmpAge: Int?
        if (_stmt.isNull(_columnIndexOfAge)) {
          _tmpAge = null
        } else {
          _tmpAge = _stmt.getLong(_columnIndexOfAge).toInt()
        }
        val _tmpSex: String?
        if (_stmt.isNull(_columnIndexOfSex)) {
          _tmpSex = null
        } else {
          _tmpSex = _stmt.getText(_columnIndexOfSex)
        }
        val _tmpBloodType: String?
        if (_stmt.isNull(_columnIndexOfBloodType)) {
          _tmpBloodType = null
        } else {
          _tmpBloodType = _stmt.getText(_columnIndexOfBloodType)
        }
        val _tmp: String?
        if (_stmt.isNull(_columnIndexOfAllergies)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(_columnIndexOfAllergies)
        }
        val _tmpAllergies: List<String>?
        _tmpAllergies = stringListConverter.fromJsonString(_tmp)
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfChronicDiseases)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfChronicDiseases)
        }
        val _tmpChronicDiseases: List<String>?
        _tmpChronicDiseases = stringListConverter.fromJsonString(_tmp_1)
        _result = UserHealthProfile(_tmpId,_tmpUserId,_tmpHeight,_tmpWeight,_tmpAge,_tmpSex,_tmpBloodType,_tmpAllergies,_tmpChronicDiseases)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Filters on userId instead of id. If several profiles share a userId, only the first row SQLite
   * returns is used, and with no ORDER BY which row that is is not fixed.
   */
  override fun getByUserId(userId: String): LiveData<UserHealthProfile> {
    val _sql: String = "SELECT * FROM userHealthProfile WHERE userId = ?"
    val _createLiveData: (SQLiteConnection) -> UserHealthProfile? = { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // userId is bound at index 1 as text, the same way id is bound in get.
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfAge: Int = getColumnIndexOrThrow(_stmt, "age")
        val _columnIndexOfSex: Int = getColumnIndexOrThrow(_stmt, "sex")
        val _columnIndexOfBloodType: Int = getColumnIndexOrThrow(_stmt, "bloodType")
        val _columnIndexOfAllergies: Int = getColumnIndexOrThrow(_stmt, "allergies")
        val _columnIndexOfChronicDiseases: Int = getColumnIndexOrThrow(_stmt, "chronicDiseases")
        val _result: UserHealthProfile?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpHeight: Int?
          if (_stmt.isNull(_columnIndexOfHeight)) {
            _tmpHeight = null
          } else {
            _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
          }
          val _tmpWeight: Double?
          if (_stmt.isNull(_columnIndexOfWeight)) {
            _tmpWeight = null
          } else {
            _tmpWeight = _stmt.getDouble(_columnIndexOfWeight)
          }
          val _tmpAge: Int?
          if (_stmt.isNull(_columnIndexOfAge)) {
            _tmpAge = null
          } else {
            _tmpAge = _stmt.getLong(_columnIndexOfAge).toInt()
          }
          val _tmpSex: String?
          if (_stmt.isNull(_columnIndexOfSex)) {
            _tmpSex = null
          } else {
            _tmpSex = _stmt.getText(_columnIndexOfSex)
          }
          val _tmpBloodType: String?
          if (_stmt.isNull(_columnIndexOfBloodType)) {
            _tmpBloodType = null
          } else {
            _tmpBloodType = _stmt.getText(_columnIndexOfBloodType)
          }
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfAllergies)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfAllergies)
          }
          val _tmpAllergies: List<String>?
          _tmpAllergies = stringListConverter.fromJsonString(_tmp)
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfChronicDiseases)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfChronicDiseases)
          }
          val _tmpChronicDiseases: List<String>?
          _tmpChronicDiseases = stringListConverter.fromJsonString(_tmp_1)
          // The result holds one profile built from that first row; any later rows with the same
          // userId are never stepped to.
          _result = UserHealthProfile(_tmpId,_tmpUserId,_tmpHeight,_tmpWeight,_tmpAge,_tmpSex,_tmpBloodType,_tmpAllergies,_tmpChronicDiseases)
        } else {
          // No profile exists for this userId, so observers receive null.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
    // The trigger is the whole table, so a change to any profile, not only this user's, runs the
    // query again.
    return __db.invalidationTracker.createLiveData(arrayOf("userHealthProfile"), false, _createLiveData)
  }

  /**
   * The suspend, read-only counterpart of getByUserId. It follows the same first-row rule when
   * several profiles share a userId.
   */
  suspend override fun getByUserIdImmediately(userId: String): UserHealthProfile? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM userHealthProfile WHERE userId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, userId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
      val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
      val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
      val _columnIndexOfAge: Int = getColumnIndexOrThrow(_stmt, "age")
      val _columnIndexOfSex: Int = getColumnIndexOrThrow(_stmt, "sex")
      val _columnIndexOfBloodType: Int = getColumnIndexOrThrow(_stmt, "bloodType")
      val _columnIndexOfAllergies: Int = getColumnIndexOrThrow(_stmt, "allergies")
      val _columnIndexOfChronicDiseases: Int = getColumnIndexOrThrow(_stmt, "chronicDiseases")
      val _result: UserHealthProfile?
      if (_stmt.step()) {
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpUserId: String
        _tmpUserId = _stmt.getText(_columnIndexOfUserId)
        val _tmpHeight: Int?
        if (_stmt.isNull(_columnIndexOfHeight)) {
          _tmpHeight = null
        } else {
          _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
        }
        val _tmpWeight: Double?
        if (_stmt.isNull(_columnIndexOfWeight)) {
          _tmpWeight = null
        } else {
          _tmpWeight = _stmt.getDouble(_columnIndexOfWeight)
        }
        val _tmpAge: Int?
        if (_stmt.isNull(_columnIndexOfAge)) {
          _tmpAge = null
        } else {
          _tmpAge = _stmt.getLong(_columnIndexOfAge).toInt()
        }
        val _tmpSex: String?
        if (_stmt.isNull(_columnIndexOfSex)) {
          _tmpSex = null
        } else {
          _tmpSex = _stmt.getText(_columnIndexOfSex)
        }
        val _tmpBloodType: String?
        if (_stmt.isNull(_columnIndexOfBloodType)) {
          _tmpBloodType = null
        } else {
          _tmpBloodType = _stmt.getText(_columnIndexOfBloodType)
        }
        val _tmp: String?
        if (_stmt.isNull(_columnIndexOfAllergies)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(_columnIndexOfAllergies)
        }
        val _tmpAllergies: List<String>?
        _tmpAllergies = stringListConverter.fromJsonString(_tmp)
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfChronicDiseases)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfChronicDiseases)
        }
        val _tmpChronicDiseases: List<String>?
        _tmpChronicDiseases = stringListConverter.fromJsonString(_tmp_1)
        _result = UserHealthProfile(_tmpId,_tmpUserId,_tmpHeight,_tmpWeight,_tmpAge,_tmpSex,_tmpBloodType,_tmpAllergies,_tmpChronicDiseases)
      } else {
        // null here means no stored profile has this userId.
        _result = null
      }
      _result
    } finally {
      // The statement is released here on both the found and not-found paths.
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The converter is constructed directly in this class, so the list of converters the database
     * must supply from outside is empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
