/*
 * Reads and writes MemberConfig rows in the memberConfig SQLite table for MemberConfigDao, using
 * androidx.room adapters and connection helpers. Every write goes through one of four adapters
 * built once in init. Each adapter binds the six columns in one fixed order, turning the
 * circleMembersColors JsonObject into text and the Date into a nullable Long through the two
 * converter fields. Every read prepares a SELECT, finds column indexes by name, steps through the
 * rows and rebuilds MemberConfig objects with the same converters in reverse. The LiveData queries
 * rerun when Room's invalidation tracker reports a change to memberConfig, while the suspend
 * queries run once per call.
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
import com.google.gson.JsonObject
import java.util.Date
import kotlin.reflect.KClass
import net.obvolio.familytracker.app.data.database.entity.MemberConfig
import net.obvolio.familytracker.app.data.database.typeconverter.DateConverter
import net.obvolio.familytracker.app.data.database.typeconverter.JsonObjectConverter

@Suppress("KotlinRedundantDiagnosticSuppress", "LocalVariableName")
class MemberConfigDao_Impl(
    __db: RoomDatabase,
) : MemberConfigDao() {
    /**
     * Shared by all four adapters and all six readers: fromJsonObject turns the colours object
     * into the text stored in column 4, and fromString turns that text back into a JsonObject.
     */
    private val __jsonObjectConverter: JsonObjectConverter = JsonObjectConverter()

    /**
     * Shared the same way for healthDataSharingStateChangedDate: fromDate gives the Long stored in
     * column 6 (or null, bound as SQL NULL), and fromTimestamp turns the stored Long back into a
     * Date.
     */
    private val __dateConverter: DateConverter = DateConverter()

    private val __db: RoomDatabase

    /**
     * REPLACE-on-conflict insert adapter, used by insert and reinsert.
     */
    private val __insertAdapterOfMemberConfig: EntityInsertAdapter<MemberConfig>

    /**
     * IGNORE-on-conflict insert adapter, used by both insertIgnore overloads; it binds exactly
     * like the REPLACE adapter and differs only in its SQL.
     */
    private val __insertAdapterOfMemberConfig_1: EntityInsertAdapter<MemberConfig>

    /**
     * Delete adapter keyed on id alone, used by both delete overloads.
     */
    private val __deleteAdapterOfMemberConfig: EntityDeleteOrUpdateAdapter<MemberConfig>

    /**
     * Update adapter keyed on id, used by both update overloads.
     */
    private val __updateAdapterOfMemberConfig: EntityDeleteOrUpdateAdapter<MemberConfig>

    /**
     * Kotlin runs property initializers and init blocks in source order, so the two converters
     * above already exist when these adapters are built and later call them from bind.
     */
    init {
        this.__db = __db
        this.__insertAdapterOfMemberConfig = object : EntityInsertAdapter<MemberConfig>() {
            // With OR REPLACE, when a row would break a uniqueness constraint, SQLite deletes the
            // existing row and inserts this one. The placeholders 1 to 6 must stay in the same
            // order as the column list, because bind fills them by position.
            protected override fun createQuery(): String = "INSERT OR REPLACE INTO `memberConfig` (`id`,`dataSharingEnabled`,`circleMemberId`,`circleMembersColors`,`healthDataSharingEnabled`,`healthDataSharingStateChangedDate`) VALUES (?,?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: MemberConfig) {
                statement.bindText(1, entity.id)
                // Booleans are stored as the integers 0 and 1; the readers below turn any nonzero
                // value back into true.
                val _tmp: Int = if (entity.dataSharingEnabled) 1 else 0
                statement.bindLong(2, _tmp.toLong())
                statement.bindText(3, entity.circleMemberId)
                // The colours object is stored as text. When the converter yields null, the column
                // gets SQL NULL, but every reader in this class throws on a NULL here, so such a
                // row cannot be read back.
                val _tmp_1: String? = __jsonObjectConverter.fromJsonObject(entity.circleMembersColors)
                if (_tmp_1 == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, _tmp_1)
                }
                val _tmp_2: Int = if (entity.healthDataSharingEnabled) 1 else 0
                statement.bindLong(5, _tmp_2.toLong())
                // A null date gives a null timestamp, which is stored as SQL NULL; the readers
                // keep this column nullable, so a NULL here reads back safely.
                val _tmp_3: Long? = __dateConverter.fromDate(entity.healthDataSharingStateChangedDate)
                if (_tmp_3 == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindLong(6, _tmp_3)
                }
            }
        }
        this.__insertAdapterOfMemberConfig_1 = object : EntityInsertAdapter<MemberConfig>() {
            // With OR IGNORE, a row that would conflict is skipped and the stored row stays as it
            // was; Room reports a skipped row as -1 instead of a row id.
            protected override fun createQuery(): String = "INSERT OR IGNORE INTO `memberConfig` (`id`,`dataSharingEnabled`,`circleMemberId`,`circleMembersColors`,`healthDataSharingEnabled`,`healthDataSharingStateChangedDate`) VALUES (?,?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: MemberConfig) {
                statement.bindText(1, entity.id)
                val _tmp: Int = if (entity.dataSharingEnabled) 1 else 0
                statement.bindLong(2, _tmp.toLong())
                statement.bindText(3, entity.circleMemberId)
                val _tmp_1: String? = __jsonObjectConverter.fromJsonObject(entity.circleMembersColors)
                if (_tmp_1 == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, _tmp_1)
                }
                val _tmp_2: Int = if (entity.healthDataSharingEnabled) 1 else 0
                statement.bindLong(5, _tmp_2.toLong())
                val _tmp_3: Long? = __dateConverter.fromDate(entity.healthDataSharingStateChangedDate)
                if (_tmp_3 == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindLong(6, _tmp_3)
                }
            }
        }
        this.__deleteAdapterOfMemberConfig = object : EntityDeleteOrUpdateAdapter<MemberConfig>() {
            // Only the entity's id is used, so the other fields of the passed object may differ
            // from the stored row and it is still deleted.
            protected override fun createQuery(): String = "DELETE FROM `memberConfig` WHERE `id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: MemberConfig) {
                statement.bindText(1, entity.id)
            }
        }
        this.__updateAdapterOfMemberConfig = object : EntityDeleteOrUpdateAdapter<MemberConfig>() {
            // The row is found by the entity's id at placeholder 7, and SET writes the same id
            // back. An entity whose id is not in the table changes no rows and is not inserted. OR
            // REPLACE removes any other row that the new values would clash with on a uniqueness
            // constraint.
            protected override fun createQuery(): String = "UPDATE OR REPLACE `memberConfig` SET `id` = ?,`dataSharingEnabled` = ?,`circleMemberId` = ?,`circleMembersColors` = ?,`healthDataSharingEnabled` = ?,`healthDataSharingStateChangedDate` = ? WHERE `id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: MemberConfig) {
                statement.bindText(1, entity.id)
                val _tmp: Int = if (entity.dataSharingEnabled) 1 else 0
                statement.bindLong(2, _tmp.toLong())
                statement.bindText(3, entity.circleMemberId)
                val _tmp_1: String? = __jsonObjectConverter.fromJsonObject(entity.circleMembersColors)
                if (_tmp_1 == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, _tmp_1)
                }
                val _tmp_2: Int = if (entity.healthDataSharingEnabled) 1 else 0
                statement.bindLong(5, _tmp_2.toLong())
                val _tmp_3: Long? = __dateConverter.fromDate(entity.healthDataSharingStateChangedDate)
                if (_tmp_3 == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindLong(6, _tmp_3)
                }
                // The seventh placeholder feeds the WHERE clause; it is the same id as placeholder
                // 1.
                statement.bindText(7, entity.id)
            }
        }
    }

    /**
     * Runs on a writable connection inside a transaction (isReadOnly false, inTransaction true).
     * The returned Long is SQLite's row id for the inserted row, which is not the text id column.
     */
    override suspend fun insert(any: MemberConfig): Long = performSuspending(__db, false, true) { _connection ->
        val _result: Long = __insertAdapterOfMemberConfig.insertAndReturnId(_connection, any)
        _result
    }

    /**
     * Returns -1 when a conflicting row already exists and nothing is written; otherwise returns
     * the new row id.
     */
    override suspend fun insertIgnore(any: MemberConfig): Long = performSuspending(__db, false, true) { _connection ->
        val _result: Long = __insertAdapterOfMemberConfig_1.insertAndReturnId(_connection, any)
        _result
    }

    /**
     * Inserts the whole list in one transaction and returns one result per element, in list order,
     * with -1 for each skipped element. An empty list returns an empty list.
     */
    override suspend fun insertIgnore(group: List<MemberConfig>): List<Long> = performSuspending(__db, false, true) { _connection ->
        val _result: List<Long> = __insertAdapterOfMemberConfig_1.insertAndReturnIdsList(_connection, group)
        _result
    }

    /**
     * Uses REPLACE semantics for every element in one transaction, so an exception part-way
     * through rolls back the rows already written in this call.
     */
    override suspend fun reinsert(list: List<MemberConfig>): List<Long> = performSuspending(__db, false, true) { _connection ->
        val _result: List<Long> = __insertAdapterOfMemberConfig.insertAndReturnIdsList(_connection, list)
        _result
    }

    /**
     * Returns the number of rows removed: 0 when no row has this id and 1 when one does. The
     * counter starts at 0 so the adapter's count is returned as it is.
     */
    override suspend fun delete(any: MemberConfig): Int = performSuspending(__db, false, true) { _connection ->
        var _result: Int = 0
        _result += __deleteAdapterOfMemberConfig.handle(_connection, any)
        _result
    }

    /**
     * Deletes each element by id in one transaction; the per-row counts are not returned.
     */
    override suspend fun delete(list: List<MemberConfig>): Unit = performSuspending(__db, false, true) { _connection ->
        __deleteAdapterOfMemberConfig.handleMultiple(_connection, list)
    }

    /**
     * Returns the number of rows changed, which is 0 when the id is not stored.
     */
    override suspend fun update(any: MemberConfig): Int = performSuspending(__db, false, true) { _connection ->
        var _result: Int = 0
        _result += __updateAdapterOfMemberConfig.handle(_connection, any)
        _result
    }

    /**
     * Updates each element by its id in one transaction; ids that are not stored are passed over
     * without an error.
     */
    override suspend fun update(list: List<MemberConfig>): Unit = performSuspending(__db, false, true) { _connection ->
        __updateAdapterOfMemberConfig.handleMultiple(_connection, list)
    }

    /**
     * Runs the base class's upsert inside a single transaction, so all of its database writes
     * commit together or roll back together if an exception is thrown.
     */
    override suspend fun upsert(list: List<MemberConfig>): Unit = performInTransactionSuspending(__db) {
        super@MemberConfigDao_Impl.upsert(list)
    }

    /**
     * The LiveData is registered for the memberConfig table only, so it recomputes the whole list
     * after each change to that table. It is not run in a transaction (the false argument). An
     * empty table gives an empty list.
     */
    override fun all(): LiveData<List<MemberConfig>> {
        val _sql: String = "SELECT * FROM memberConfig"
        return __db.invalidationTracker.createLiveData(arrayOf("memberConfig"), false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Indexes are looked up by name, not assumed from position, because the column
                // order of SELECT * follows the table definition. A missing column throws before
                // any row is read.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt, "dataSharingEnabled")
                val _columnIndexOfCircleMemberId: Int = getColumnIndexOrThrow(_stmt, "circleMemberId")
                val _columnIndexOfCircleMembersColors: Int = getColumnIndexOrThrow(_stmt, "circleMembersColors")
                val _columnIndexOfHealthDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt, "healthDataSharingEnabled")
                val _columnIndexOfHealthDataSharingStateChangedDate: Int = getColumnIndexOrThrow(_stmt, "healthDataSharingStateChangedDate")
                val _result: MutableList<MemberConfig> = mutableListOf()
                // step returns false after the last row, so the loop reads every row once.
                while (_stmt.step()) {
                    val _item: MemberConfig
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpDataSharingEnabled: Boolean
                    val _tmp: Int
                    // Any nonzero integer counts as true, for example 2 becomes true and 0 becomes
                    // false.
                    _tmp = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
                    _tmpDataSharingEnabled = _tmp != 0
                    val _tmpCircleMemberId: String
                    _tmpCircleMemberId = _stmt.getText(_columnIndexOfCircleMemberId)
                    val _tmpCircleMembersColors: JsonObject
                    val _tmp_1: String?
                    if (_stmt.isNull(_columnIndexOfCircleMembersColors)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getText(_columnIndexOfCircleMembersColors)
                    }
                    val _tmp_2: JsonObject? = __jsonObjectConverter.fromString(_tmp_1)
                    // error throws IllegalStateException, so one row whose colours do not decode
                    // ends the whole query, and no partial list is returned.
                    if (_tmp_2 == null) {
                        error("Expected NON-NULL 'com.google.gson.JsonObject', but it was NULL.")
                    } else {
                        _tmpCircleMembersColors = _tmp_2
                    }
                    val _tmpHealthDataSharingEnabled: Boolean
                    val _tmp_3: Int
                    _tmp_3 = _stmt.getLong(_columnIndexOfHealthDataSharingEnabled).toInt()
                    _tmpHealthDataSharingEnabled = _tmp_3 != 0
                    val _tmpHealthDataSharingStateChangedDate: Date?
                    val _tmp_4: Long?
                    if (_stmt.isNull(_columnIndexOfHealthDataSharingStateChangedDate)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _stmt.getLong(_columnIndexOfHealthDataSharingStateChangedDate)
                    }
                    // The nullable timestamp goes straight to the converter; the field stays a
                    // nullable Date.
                    _tmpHealthDataSharingStateChangedDate = __dateConverter.fromTimestamp(_tmp_4)
                    _item = MemberConfig(_tmpId,_tmpDataSharingEnabled,_tmpCircleMemberId,_tmpCircleMembersColors,_tmpHealthDataSharingEnabled,_tmpHealthDataSharingStateChangedDate)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Runs on a read-only connection without a transaction. A null id is bound as SQL NULL, and
     * "id = NULL" never matches in SQL, so a null id always returns null.
     */
    override suspend fun get(id: String?): MemberConfig? {
        val _sql: String = "SELECT * FROM memberConfig WHERE id = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                if (id == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, id)
                }
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt, "dataSharingEnabled")
                val _columnIndexOfCircleMemberId: Int = getColumnIndexOrThrow(_stmt, "circleMemberId")
                val _columnIndexOfCircleMembersColors: Int = getColumnIndexOrThrow(_stmt, "circleMembersColors")
                val _columnIndexOfHealthDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt, "healthDataSharingEnabled")
                val _columnIndexOfHealthDataSharingStateChangedDate: Int = getColumnIndexOrThrow(_stmt, "healthDataSharingStateChangedDate")
                val _result: MemberConfig?
                if (_stmt.step()) {
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpDataSharingEnabled: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
                    _tmpDataSharingEnabled = _tmp != 0
                    val _tmpCircleMemberId: String
                    _tmpCircleMemberId = _stmt.getText(_columnIndexOfCircleMemberId)
                    val _tmpCircleMembersColors: JsonObject
                    val _tmp_1: String?
                    if (_stmt.isNull(_columnIndexOfCircleMembersColors)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getText(_columnIndexOfCircleMembersColors)
                    }
                    val _tmp_2: JsonObject? = __jsonObjectConverter.fromString(_tmp_1)
                    if (_tmp_2 == null) {
                        error("Expected NON-NULL 'com.google.gson.JsonObject', but it was NULL.")
                    } else {
                        _tmpCircleMembersColors = _tmp_2
                    }
                    val _tmpHealthDataSharingEnabled: Boolean
                    val _tmp_3: Int
                    _tmp_3 = _stmt.getLong(_columnIndexOfHealthDataSharingEnabled).toInt()
                    _tmpHealthDataSharingEnabled = _tmp_3 != 0
                    val _tmpHealthDataSharingStateChangedDate: Date?
                    val _tmp_4: Long?
                    if (_stmt.isNull(_columnIndexOfHealthDataSharingStateChangedDate)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _stmt.getLong(_columnIndexOfHealthDataSharingStateChangedDate)
                    }
                    _tmpHealthDataSharingStateChangedDate = __dateConverter.fromTimestamp(_tmp_4)
                    _result = MemberConfig(_tmpId,_tmpDataSharingEnabled,_tmpCircleMemberId,_tmpCircleMembersColors,_tmpHealthDataSharingEnabled,_tmpHealthDataSharingStateChangedDate)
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
     * A one-time read, unlike getByCircleMemberId, which watches the table. The SQL has no ORDER
     * BY, so if several rows share this circleMemberId, the row returned is whichever SQLite gives
     * first.
     */
    override suspend fun getByCircleMemberIdImmediately(circleMemberId: String): MemberConfig? {
        val _sql: String = "SELECT * FROM memberConfig WHERE circleMemberId = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, circleMemberId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt, "dataSharingEnabled")
                val _columnIndexOfCircleMemberId: Int = getColumnIndexOrThrow(_stmt, "circleMemberId")
                val _columnIndexOfCircleMembersColors: Int = getColumnIndexOrThrow(_stmt, "circleMembersColors")
                val _columnIndexOfHealthDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt, "healthDataSharingEnabled")
                val _columnIndexOfHealthDataSharingStateChangedDate: Int = getColumnIndexOrThrow(_stmt, "healthDataSharingStateChangedDate")
                val _result: MemberConfig?
                if (_stmt.step()) {
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpDataSharingEnabled: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
                    _tmpDataSharingEnabled = _tmp != 0
                    val _tmpCircleMemberId: String
                    _tmpCircleMemberId = _stmt.getText(_columnIndexOfCircleMemberId)
                    val _tmpCircleMembersColors: JsonObject
                    val _tmp_1: String?
                    if (_stmt.isNull(_columnIndexOfCircleMembersColors)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getText(_columnIndexOfCircleMembersColors)
                    }
                    val _tmp_2: JsonObject? = __jsonObjectConverter.fromString(_tmp_1)
                    if (_tmp_2 == null) {
                        error("Expected NON-NULL 'com.google.gson.JsonObject', but it was NULL.")
                    } else {
                        _tmpCircleMembersColors = _tmp_2
                    }
                    val _tmpHealthDataSharingEnabled: Boolean
                    val _tmp_3: Int
                    _tmp_3 = _stmt.getLong(_columnIndexOfHealthDataSharingEnabled).toInt()
                    _tmpHealthDataSharingEnabled = _tmp_3 != 0
                    val _tmpHealthDataSharingStateChangedDate: Date?
                    val _tmp_4: Long?
                    if (_stmt.isNull(_columnIndexOfHealthDataSharingStateChangedDate)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _stmt.getLong(_columnIndexOfHealthDataSharingStateChangedDate)
                    }
                    _tmpHealthDataSharingStateChangedDate = __dateConverter.fromTimestamp(_tmp_4)
                    _result = MemberConfig(_tmpId,_tmpDataSharingEnabled,_tmpCircleMemberId,_tmpCircleMembersColors,_tmpHealthDataSharingEnabled,_tmpHealthDataSharingStateChangedDate)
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
     * Reruns on every memberConfig change. When no row matches, the lambda yields null, so
     * observers can receive null even though the declared type is non-null.
     */
    override fun getByCircleMemberId(circleMemberId: String): LiveData<MemberConfig> {
        val _sql: String = "SELECT * FROM memberConfig WHERE circleMemberId = ?"
        return __db.invalidationTracker.createLiveData(arrayOf("memberConfig"), false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, circleMemberId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt, "dataSharingEnabled")
                val _columnIndexOfCircleMemberId: Int = getColumnIndexOrThrow(_stmt, "circleMemberId")
                val _columnIndexOfCircleMembersColors: Int = getColumnIndexOrThrow(_stmt, "circleMembersColors")
                val _columnIndexOfHealthDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt, "healthDataSharingEnabled")
                val _columnIndexOfHealthDataSharingStateChangedDate: Int = getColumnIndexOrThrow(_stmt, "healthDataSharingStateChangedDate")
                val _result: MemberConfig?
                if (_stmt.step()) {
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpDataSharingEnabled: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
                    _tmpDataSharingEnabled = _tmp != 0
                    val _tmpCircleMemberId: String
                    _tmpCircleMemberId = _stmt.getText(_columnIndexOfCircleMemberId)
                    val _tmpCircleMembersColors: JsonObject
                    val _tmp_1: String?
                    if (_stmt.isNull(_columnIndexOfCircleMembersColors)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getText(_columnIndexOfCircleMembersColors)
                    }
                    val _tmp_2: JsonObject? = __jsonObjectConverter.fromString(_tmp_1)
                    if (_tmp_2 == null) {
                        error("Expected NON-NULL 'com.google.gson.JsonObject', but it was NULL.")
                    } else {
                        _tmpCircleMembersColors = _tmp_2
                    }
                    val _tmpHealthDataSharingEnabled: Boolean
                    val _tmp_3: Int
                    _tmp_3 = _stmt.getLong(_columnIndexOfHealthDataSharingEnabled).toInt()
                    _tmpHealthDataSharingEnabled = _tmp_3 != 0
                    val _tmpHealthDataSharingStateChangedDate: Date?
                    val _tmp_4: Long?
                    if (_stmt.isNull(_columnIndexOfHealthDataSharingStateChangedDate)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _stmt.getLong(_columnIndexOfHealthDataSharingStateChangedDate)
                    }
                    _tmpHealthDataSharingStateChangedDate = __dateConverter.fromTimestamp(_tmp_4)
                    _result = MemberConfig(_tmpId,_tmpDataSharingEnabled,_tmpCircleMemberId,_tmpCircleMembersColors,_tmpHealthDataSharingEnabled,_tmpHealthDataSharingStateChangedDate)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    override suspend fun getByUserAndCircle(userId: String, circleId: String): MemberConfig? {
        // The scalar subquery gives the id of the first circleMember row with this userId and
        // circleId, or NULL when there is none. With NULL the outer comparison matches nothing,
        // and the method returns null. LIMIT 1 keeps at most one config.
        val _sql: String = "SELECT * FROM memberConfig WHERE circleMemberId = (SELECT id FROM circleMember WHERE circleMember.userId = ? AND circleMember.circleId = ?) LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, userId)
                // Placeholders are filled in the order they appear in the SQL: userId first, then
                // circleId.
                _argIndex = 2
                _stmt.bindText(_argIndex, circleId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt, "dataSharingEnabled")
                val _columnIndexOfCircleMemberId: Int = getColumnIndexOrThrow(_stmt, "circleMemberId")
                val _columnIndexOfCircleMembersColors: Int = getColumnIndexOrThrow(_stmt, "circleMembersColors")
                val _columnIndexOfHealthDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt, "healthDataSharingEnabled")
                val _columnIndexOfHealthDataSharingStateChangedDate: Int = getColumnIndexOrThrow(_stmt, "healthDataSharingStateChangedDate")
                val _result: MemberConfig?
                if (_stmt.step()) {
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpDataSharingEnabled: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
                    _tmpDataSharingEnabled = _tmp != 0
                    val _tmpCircleMemberId: String
                    _tmpCircleMemberId = _stmt.getText(_columnIndexOfCircleMemberId)
                    val _tmpCircleMembersColors: JsonObject
                    val _tmp_1: String?
                    if (_stmt.isNull(_columnIndexOfCircleMembersColors)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getText(_columnIndexOfCircleMembersColors)
                    }
                    val _tmp_2: JsonObject? = __jsonObjectConverter.fromString(_tmp_1)
                    if (_tmp_2 == null) {
                        error("Expected NON-NULL 'com.google.gson.JsonObject', but it was NULL.")
                    } else {
                        _tmpCircleMembersColors = _tmp_2
                    }
                    val _tmpHealthDataSharingEnabled: Boolean
                    val _tmp_3: Int
                    _tmp_3 = _stmt.getLong(_columnIndexOfHealthDataSharingEnabled).toInt()
                    _tmpHealthDataSharingEnabled = _tmp_3 != 0
                    val _tmpHealthDataSharingStateChangedDate: Date?
                    val _tmp_4: Long?
                    if (_stmt.isNull(_columnIndexOfHealthDataSharingStateChangedDate)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _stmt.getLong(_columnIndexOfHealthDataSharingStateChangedDate)
                    }
                    _tmpHealthDataSharingStateChangedDate = __dateConverter.fromTimestamp(_tmp_4)
                    _result = MemberConfig(_tmpId,_tmpDataSharingEnabled,_tmpCircleMemberId,_tmpCircleMembersColors,_tmpHealthDataSharingEnabled,_tmpHealthDataSharingStateChangedDate)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    override suspend fun getMemberConfigs(userId: String): List<MemberConfig> {
        // A JOIN with its match in WHERE behaves as an inner join: each memberConfig row whose
        // circleMember row has this userId is returned. For example, a user in two circles with a
        // config in each gets two items. A user with none gets an empty list.
        val _sql: String = "SELECT memberConfig.* FROM memberConfig JOIN circleMember WHERE circleMember.userId = ? AND circleMemberId = circleMember.id"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, userId)
                // Because the SQL selects only memberConfig.*, the name "id" refers to
                // memberConfig's id and not to circleMember.id.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt, "dataSharingEnabled")
                val _columnIndexOfCircleMemberId: Int = getColumnIndexOrThrow(_stmt, "circleMemberId")
                val _columnIndexOfCircleMembersColors: Int = getColumnIndexOrThrow(_stmt, "circleMembersColors")
                val _columnIndexOfHealthDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt, "healthDataSharingEnabled")
                val _columnIndexOfHealthDataSharingStateChangedDate: Int = getColumnIndexOrThrow(_stmt, "healthDataSharingStateChangedDate")
                val _result: MutableList<MemberConfig> = mutableListOf()
                // Rows are added in the order SQLite returns them; the SQL gives no ORDER BY.
                while (_stmt.step()) {
                    val _item: MemberConfig
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpDataSharingEnabled: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
                    _tmpDataSharingEnabled = _tmp != 0
                    val _tmpCircleMemberId: String
                    _tmpCircleMemberId = _stmt.getText(_columnIndexOfCircleMemberId)
                    val _tmpCircleMembersColors: JsonObject
                    val _tmp_1: String?
                    if (_stmt.isNull(_columnIndexOfCircleMembersColors)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getText(_columnIndexOfCircleMembersColors)
                    }
                    val _tmp_2: JsonObject? = __jsonObjectConverter.fromString(_tmp_1)
                    if (_tmp_2 == null) {
                        // As in the other readers, a NULL or undecodable colours value throws and
                        // stops the whole list.
                        error("Expected NON-NULL 'com.google.gson.JsonObject', but it was NULL.")
                    } else {
                        _tmpCircleMembersColors = _tmp_2
                    }
                    val _tmpHealthDataSharingEnabled: Boolean
                    val _tmp_3: Int
                    _tmp_3 = _stmt.getLong(_columnIndexOfHealthDataSharingEnabled).toInt()
                    _tmpHealthDataSharingEnabled = _tmp_3 != 0
                    val _tmpHealthDataSharingStateChangedDate: Date?
                    val _tmp_4: Long?
                    if (_stmt.isNull(_columnIndexOfHealthDataSharingStateChangedDate)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _stmt.getLong(_columnIndexOfHealthDataSharingStateChangedDate)
                    }
                    _tmpHealthDataSharingStateChangedDate = __dateConverter.fromTimestamp(_tmp_4)
                    _item = MemberConfig(_tmpId,_tmpDataSharingEnabled,_tmpCircleMemberId,_tmpCircleMembersColors,_tmpHealthDataSharingEnabled,_tmpHealthDataSharingStateChangedDate)
                    _result.add(_item)
                }
                // The statement is closed in finally below, so an exception from any row does not
                // leave it open.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * The list is empty because both converters are built directly in this class's fields, so
         * none has to be supplied from outside.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
