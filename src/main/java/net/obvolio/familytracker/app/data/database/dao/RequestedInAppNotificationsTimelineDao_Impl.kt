/*
 * Implements the RequestedInAppNotificationsTimelineDao contract over the
 * requestedInAppNotificationsTimeline table, whose rows hold userId and circleId text, three dates
 * stored as nullable integers through DateConverter, and an id. Entity writes go through four
 * statement adapters built once in init (replace-insert, ignore-insert, delete by id, update by
 * id), while the query-based methods prepare their own SQL on each call. performSuspending runs
 * writes on a writer connection inside a transaction and reads on a read-only connection without
 * one. Every read maps rows back by column name and throws when a stored date converts to null.
 * getLiveData instead hands its query to the invalidation tracker, which re-runs it whenever the
 * table changes.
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

import java.util.Date

import kotlin.reflect.KClass

import net.obvolio.familytracker.app.data.database.entity.RequestedInAppNotificationsTimeline
import net.obvolio.familytracker.app.data.database.typeconverter.DateConverter

/**
 * Every mutating method except upsert calls performSuspending with isReadOnly false and
 * inTransaction true, and every suspending query calls it with true and false. A single write call
 * is therefore atomic and rolls back as a whole when it throws, while reads take a reader
 * connection and open no transaction.
 */
@Suppress("unused", "DEPRECATION", "DuplicatedCode", "RedundantSuppression", "SpellCheckingInspection")
class RequestedInAppNotificationsTimelineDao_Impl(
    __db: RoomDatabase,
) : RequestedInAppNotificationsTimelineDao() {
    /**
     * Every method routes through this handle: performSuspending acquires connections from it, and
     * getLiveData uses its invalidationTracker.
     */
    private val __db: RoomDatabase

    /**
     * One converter instance is shared by all four adapters and every query. fromDate turns a Date
     * into a nullable Long for binding, and fromTimestamp turns a nullable Long back into a
     * nullable Date when reading.
     */
    private val __dateConverter: DateConverter = DateConverter()

    /**
     * Uses INSERT OR REPLACE and serves insert and reinsert. When a new row conflicts with an
     * existing one on a unique constraint, SQLite deletes the old row and stores the new one
     * instead of failing.
     */
    private val __insertAdapterOfRequestedInAppNotificationsTimeline: EntityInsertAdapter<RequestedInAppNotificationsTimeline>

    /**
     * Binds the same columns as the replace adapter but uses INSERT OR IGNORE, and serves both
     * insertIgnore overloads. A conflicting row is skipped, so the existing row stays exactly as
     * it was.
     */
    private val __insertAdapterOfRequestedInAppNotificationsTimeline_1:
            EntityInsertAdapter<RequestedInAppNotificationsTimeline>

    /**
     * Matches by id alone, so only the entity's id is read and the other fields play no part in
     * which row is removed.
     */
    private val __deleteAdapterOfRequestedInAppNotificationsTimeline:
            EntityDeleteOrUpdateAdapter<RequestedInAppNotificationsTimeline>

    /**
     * Rewrites all six columns of the row whose id equals the entity's id.
     */
    private val __updateAdapterOfRequestedInAppNotificationsTimeline:
            EntityDeleteOrUpdateAdapter<RequestedInAppNotificationsTimeline>
    init {
        this.__db = __db
        this.__insertAdapterOfRequestedInAppNotificationsTimeline = object :
            EntityInsertAdapter<RequestedInAppNotificationsTimeline>() {
            protected override fun createQuery(): String {
                // nullif turns a bound id of 0 into NULL, so an entity still holding 0 lets the
                // database choose the key instead of claiming 0. Example: an entity with id 0 is
                // inserted with id NULL, while one with id 15 is inserted with id 15 and replaces
                // any row already at 15.
                return "INSERT OR REPLACE INTO `requestedInAppNotificationsTimeline` (`userId`,`circleId`,`startTime`,`endTime`,`lastUpdateTime`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))"
            }

            // Parameter positions must follow the column list in the SQL: 1 userId, 2 circleId, 3
            // startTime, 4 endTime, 5 lastUpdateTime, 6 id. Reordering either side without the
            // other stores values in the wrong columns.
            protected override fun bind(statement: SQLiteStatement, entity: RequestedInAppNotificationsTimeline) {
                statement.bindText(1, entity.userId)
                statement.bindText(2, entity.circleId)
                val _tmp: Long? = __dateConverter.fromDate(entity.startTime)
                // When the converter yields null, the column is stored as SQL NULL. Every read
                // method in this class throws on such a row, so a null date written here makes the
                // table unreadable through the list queries until that row is gone.
                if (_tmp == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, _tmp)
                }
                val _tmp_1: Long? = __dateConverter.fromDate(entity.endTime)
                if (_tmp_1 == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindLong(4, _tmp_1)
                }
                val _tmp_2: Long? = __dateConverter.fromDate(entity.lastUpdateTime)
                if (_tmp_2 == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindLong(5, _tmp_2)
                }
                // The raw id is bound even when it is 0, because the nullif in the SQL handles
                // that case.
                statement.bindLong(6, entity.id)
            }
        }
        this.__insertAdapterOfRequestedInAppNotificationsTimeline_1 = object :
            EntityInsertAdapter<RequestedInAppNotificationsTimeline>() {
            protected override fun createQuery(): String {
                // Only the conflict clause differs from the replace adapter. With IGNORE a row
                // that hits a constraint is not written, and Room reports -1 as the id for that
                // row.
                return "INSERT OR IGNORE INTO `requestedInAppNotificationsTimeline` (`userId`,`circleId`,`startTime`,`endTime`,`lastUpdateTime`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))"
            }

            // The binding repeats the replace adapter's binding exactly, so a schema change has to
            // be made in both SQL strings and both bind methods, as well as in the update adapter.
            protected override fun bind(statement: SQLiteStatement, entity: RequestedInAppNotificationsTimeline) {
                statement.bindText(1, entity.userId)
                statement.bindText(2, entity.circleId)
                val _tmp: Long? = __dateConverter.fromDate(entity.startTime)
                if (_tmp == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, _tmp)
                }
                val _tmp_1: Long? = __dateConverter.fromDate(entity.endTime)
                if (_tmp_1 == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindLong(4, _tmp_1)
                }
                val _tmp_2: Long? = __dateConverter.fromDate(entity.lastUpdateTime)
                if (_tmp_2 == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindLong(5, _tmp_2)
                }
                statement.bindLong(6, entity.id)
            }
        }
        this.__deleteAdapterOfRequestedInAppNotificationsTimeline = object :
            EntityDeleteOrUpdateAdapter<RequestedInAppNotificationsTimeline>() {
            protected override fun createQuery(): String {
                // Only the first matching id is needed, but the statement removes every row whose
                // id equals the bound value.
                return "DELETE FROM `requestedInAppNotificationsTimeline` WHERE `id` = ?"
            }

            protected override fun bind(statement: SQLiteStatement, entity: RequestedInAppNotificationsTimeline) {
                // An entity whose id is absent from the table deletes nothing, and handle then
                // reports 0.
                statement.bindLong(1, entity.id)
            }
        }
        this.__updateAdapterOfRequestedInAppNotificationsTimeline = object :
            EntityDeleteOrUpdateAdapter<RequestedInAppNotificationsTimeline>() {
            protected override fun createQuery(): String {
                // OR REPLACE applies to the update as well: if the new values collide with a
                // different row on a unique constraint, that other row is deleted instead of the
                // update failing.
                return "UPDATE OR REPLACE `requestedInAppNotificationsTimeline` SET `userId` = ?,`circleId` = ?,`startTime` = ?,`endTime` = ?,`lastUpdateTime` = ?,`id` = ? WHERE `id` = ?"
            }

            protected override fun bind(statement: SQLiteStatement, entity: RequestedInAppNotificationsTimeline) {
                statement.bindText(1, entity.userId)
                statement.bindText(2, entity.circleId)
                val _tmp: Long? = __dateConverter.fromDate(entity.startTime)
                if (_tmp == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, _tmp)
                }
                val _tmp_1: Long? = __dateConverter.fromDate(entity.endTime)
                if (_tmp_1 == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindLong(4, _tmp_1)
                }
                val _tmp_2: Long? = __dateConverter.fromDate(entity.lastUpdateTime)
                if (_tmp_2 == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindLong(5, _tmp_2)
                }
                // Parameter 6 sets id and parameter 7 selects the row, both from entity.id, so the
                // key is rewritten to its own value and never moves. Example: id 42 binds 42 twice
                // and runs UPDATE … id = 42 WHERE id = 42.
                statement.bindLong(6, entity.id)
                statement.bindLong(7, entity.id)
            }
        }
    }

    /**
     * Runs the replace adapter on the supplied connection inside its own transaction and returns
     * the rowid of the inserted row. An entity with id 0 therefore comes back with a newly
     * assigned value.
     */
    override suspend fun insert(any: RequestedInAppNotificationsTimeline): Long {
        return performSuspending(__db, false, true,
            object : Function1<SQLiteConnection, Long> {
                public override fun invoke(_connection: SQLiteConnection): Long {
                    // The adapter prepares its SQL on the connection that performSuspending passes
                    // to this block, so the statement lives only for this call.
                    return __insertAdapterOfRequestedInAppNotificationsTimeline.insertAndReturnId(_connection, any)
                }
            })
    }

    /**
     * Same as insert, except that a conflict leaves the existing row untouched instead of
     * replacing it. The returned id is then -1 rather than the id of the existing row.
     */
    override suspend fun insertIgnore(any: RequestedInAppNotificationsTimeline): Long {
        return performSuspending(__db, false, true,
            object : Function1<SQLiteConnection, Long> {
                public override fun invoke(_connection: SQLiteConnection): Long {
                    return __insertAdapterOfRequestedInAppNotificationsTimeline_1.insertAndReturnId(_connection, any)
                }
            })
    }

    /**
     * All entities are written in one transaction. The returned ids follow the order of the list,
     * one per entity, with -1 for any entity that was skipped. An empty list writes nothing and
     * returns an empty list.
     */
    override suspend fun insertIgnore(group: List<RequestedInAppNotificationsTimeline>): List<Long> {
        return performSuspending(__db, false, true,
            object : Function1<SQLiteConnection, List<Long>> {
                public override fun invoke(_connection: SQLiteConnection): List<Long> {
                    return __insertAdapterOfRequestedInAppNotificationsTimeline_1.insertAndReturnIdsList(_connection,
                            group)
                }
            })
    }

    /**
     * Replace-inserts the whole list in one transaction, so each entity overwrites whatever row it
     * conflicts with. If any row throws, the transaction is rolled back and none of the list is
     * kept.
     */
    override suspend fun reinsert(list: List<RequestedInAppNotificationsTimeline>): List<Long> {
        return performSuspending(__db, false, true,
            object : Function1<SQLiteConnection, List<Long>> {
                public override fun invoke(_connection: SQLiteConnection): List<Long> {
                    return __insertAdapterOfRequestedInAppNotificationsTimeline.insertAndReturnIdsList(_connection,
                            list)
                }
            })
    }

    /**
     * Returns the number of rows removed, which is 0 when no row carries the entity's id.
     */
    override suspend fun delete(any: RequestedInAppNotificationsTimeline): Int {
        return performSuspending(__db, false, true,
            object : Function1<SQLiteConnection, Int> {
                public override fun invoke(_connection: SQLiteConnection): Int {
                    return __deleteAdapterOfRequestedInAppNotificationsTimeline.handle(_connection, any)
                }
            })
    }

    /**
     * Deletes each entity by its id within one transaction and discards the per-row counts. Ids
     * missing from the table are passed over without error.
     */
    override suspend fun delete(list: List<RequestedInAppNotificationsTimeline>) {
        return performSuspending(__db, false, true,
            object : Function1<SQLiteConnection, Unit> {
                public override fun invoke(_connection: SQLiteConnection) {
                    __deleteAdapterOfRequestedInAppNotificationsTimeline.handleMultiple(_connection, list)
                }
            })
    }

    /**
     * Returns the count of changed rows and never inserts. An entity whose id is not stored yields
     * 0, and the caller must insert it separately.
     */
    override suspend fun update(any: RequestedInAppNotificationsTimeline): Int {
        return performSuspending(__db, false, true,
            object : Function1<SQLiteConnection, Int> {
                public override fun invoke(_connection: SQLiteConnection): Int {
                    return __updateAdapterOfRequestedInAppNotificationsTimeline.handle(_connection, any)
                }
            })
    }

    /**
     * Updates each entity by id inside one transaction. The counts are dropped, so missing rows go
     * unnoticed.
     */
    override suspend fun update(list: List<RequestedInAppNotificationsTimeline>) {
        return performSuspending(__db, false, true,
            object : Function1<SQLiteConnection, Unit> {
                public override fun invoke(_connection: SQLiteConnection) {
                    __updateAdapterOfRequestedInAppNotificationsTimeline.handleMultiple(_connection, list)
                }
            })
    }

    // Runs the base implementation inside a single transaction
    override suspend fun upsert(list: List<RequestedInAppNotificationsTimeline>): Unit =
            performInTransactionSuspending(__db) {
                // DAO calls that the base method makes on this database join the surrounding
                // transaction, so the whole list is committed together or rolled back together.
                super.upsert(list)
            }

    /**
     * Returns every row with no ORDER BY, so the order is whatever SQLite yields. An empty table
     * gives an empty list.
     */
    override suspend fun all(): List<RequestedInAppNotificationsTimeline> {
        val _sql: String = "SELECT * FROM requestedInAppNotificationsTimeline"
        return performSuspending(__db, true, false,
            object : Function1<SQLiteConnection, List<RequestedInAppNotificationsTimeline>> {
                public override fun invoke(_connection: SQLiteConnection): List<RequestedInAppNotificationsTimeline> {
                    // The statement is prepared on each call and closed in finally, so it is
                    // released even when a date check below throws partway through the rows.
                    val _stmt: SQLiteStatement = _connection.prepare(_sql)
                    try {
                        // Columns are resolved by name rather than position, so a change in the
                        // table's column order does not matter. A missing column makes
                        // getColumnIndexOrThrow throw before any row is read.
                        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
                        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
                        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
                        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt,
                                "lastUpdateTime")
                        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                        val _result: MutableList<RequestedInAppNotificationsTimeline> = mutableListOf()
                        while (_stmt.step()) {
                            val _tmpUserId: String
                            val _tmp: String
                            // userId and circleId are read as non-null text, matching the writers,
                            // which always bind them with bindText.
                            _tmp = _stmt.getText(_columnIndexOfUserId)
                            _tmpUserId = _tmp
                            val _tmpCircleId: String
                            val _tmp_1: String
                            _tmp_1 = _stmt.getText(_columnIndexOfCircleId)
                            _tmpCircleId = _tmp_1
                            val _tmpStartTime: Date
                            val _tmp_2: Long?
                            if (_stmt.isNull(_columnIndexOfStartTime)) {
                                _tmp_2 = null
                            } else {
                                _tmp_2 = _stmt.getLong(_columnIndexOfStartTime)
                            }
                            // A NULL column becomes a null Long, and the converter alone decides
                            // how that Long maps back to a Date.
                            val _tmp_3: Date? = __dateConverter.fromTimestamp(_tmp_2)
                            // A null date aborts the whole query with an IllegalStateException,
                            // not just this row, because the entity's dates are non-null. A single
                            // bad row therefore hides every other row as well.
                            if (_tmp_3 == null) {
                                error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                            } else {
                                _tmpStartTime = _tmp_3
                            }
                            val _tmpEndTime: Date
                            val _tmp_4: Long?
                            if (_stmt.isNull(_columnIndexOfEndTime)) {
                                _tmp_4 = null
                            } else {
                                _tmp_4 = _stmt.getLong(_columnIndexOfEndTime)
                            }
                            val _tmp_5: Date? = __dateConverter.fromTimestamp(_tmp_4)
                            if (_tmp_5 == null) {
                                error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                            } else {
                                _tmpEndTime = _tmp_5
                            }
                            val _tmpLastUpdateTime: Date
                            val _tmp_6: Long?
                            if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
                                _tmp_6 = null
                            } else {
                                _tmp_6 = _stmt.getLong(_columnIndexOfLastUpdateTime)
                            }
                            val _tmp_7: Date? = __dateConverter.fromTimestamp(_tmp_6)
                            if (_tmp_7 == null) {
                                error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                            } else {
                                _tmpLastUpdateTime = _tmp_7
                            }
                            // The constructor takes only five values, so id is set afterwards from
                            // its own column. Without that step every entity would carry the
                            // constructor's default id.
                            val _item: RequestedInAppNotificationsTimeline = RequestedInAppNotificationsTimeline(_tmpUserId,
                                    _tmpCircleId, _tmpStartTime, _tmpEndTime, _tmpLastUpdateTime)
                            _item.id = _stmt.getLong(_columnIndexOfId)
                            _result.add(_item)
                        }
                        return _result
                    } finally {
                        _stmt.close()
                    }
                }
            })
    }

    /**
     * Uses the same row mapping as all(), limited to rows whose circleId equals the argument,
     * across every userId in that circle. No ordering is applied.
     */
    override suspend fun getAllInCircle(circleId: String): List<RequestedInAppNotificationsTimeline> {
        val _sql: String = "SELECT * FROM requestedInAppNotificationsTimeline WHERE circleId = ?"
        return performSuspending(__db, true, false,
            object : Function1<SQLiteConnection, List<RequestedInAppNotificationsTimeline>> {
                public override fun invoke(_connection: SQLiteConnection): List<RequestedInAppNotificationsTimeline> {
                    val _stmt: SQLiteStatement = _connection.prepare(_sql)
                    try {
                        var _argIndex: Int = 1
                        // SQLite parameters are 1-based, and index 1 is the single ? in the WHERE
                        // clause.
                        _stmt.bindText(_argIndex, circleId)
                        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
                        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
                        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
                        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt,
                                "lastUpdateTime")
                        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                        val _result: MutableList<RequestedInAppNotificationsTimeline> = mutableListOf()
                        while (_stmt.step()) {
                            val _tmpUserId: String
                            val _tmp: String
                            _tmp = _stmt.getText(_columnIndexOfUserId)
                            _tmpUserId = _tmp
                            val _tmpCircleId: String
                            val _tmp_1: String
                            _tmp_1 = _stmt.getText(_columnIndexOfCircleId)
                            _tmpCircleId = _tmp_1
                            val _tmpStartTime: Date
                            val _tmp_2: Long?
                            if (_stmt.isNull(_columnIndexOfStartTime)) {
                                _tmp_2 = null
                            } else {
                                _tmp_2 = _stmt.getLong(_columnIndexOfStartTime)
                            }
                            val _tmp_3: Date? = __dateConverter.fromTimestamp(_tmp_2)
                            if (_tmp_3 == null) {
                                error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                            } else {
                                _tmpStartTime = _tmp_3
                            }
                            val _tmpEndTime: Date
                            val _tmp_4: Long?
                            if (_stmt.isNull(_columnIndexOfEndTime)) {
                                _tmp_4 = null
                            } else {
                                _tmp_4 = _stmt.getLong(_columnIndexOfEndTime)
                            }
                            val _tmp_5: Date? = __dateConverter.fromTimestamp(_tmp_4)
                            if (_tmp_5 == null) {
                                error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                            } else {
                                _tmpEndTime = _tmp_5
                            }
                            val _tmpLastUpdateTime: Date
                            val _tmp_6: Long?
                            if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
                                _tmp_6 = null
                            } else {
                                _tmp_6 = _stmt.getLong(_columnIndexOfLastUpdateTime)
                            }
                            val _tmp_7: Date? = __dateConverter.fromTimestamp(_tmp_6)
                            if (_tmp_7 == null) {
                                error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                            } else {
                                _tmpLastUpdateTime = _tmp_7
                            }
                            val _item: RequestedInAppNotificationsTimeline = RequestedInAppNotificationsTimeline(_tmpUserId,
                                    _tmpCircleId, _tmpStartTime, _tmpEndTime, _tmpLastUpdateTime)
                            _item.id = _stmt.getLong(_columnIndexOfId)
                            _result.add(_item)
                        }
                        return _result
                    } finally {
                        _stmt.close()
                    }
                }
            })
    }

    /**
     * Returns a list because the user and circle pair can match more than one row, for example
     * several timelines recorded for the same pair. The rows come back unordered.
     */
    override suspend fun get(userId: String, circleId: String): List<RequestedInAppNotificationsTimeline> {
        val _sql: String = "SELECT * FROM requestedInAppNotificationsTimeline WHERE userId = ? AND circleId = ?"
        return performSuspending(__db, true, false,
            object : Function1<SQLiteConnection, List<RequestedInAppNotificationsTimeline>> {
                public override fun invoke(_connection: SQLiteConnection): List<RequestedInAppNotificationsTimeline> {
                    val _stmt: SQLiteStatement = _connection.prepare(_sql)
                    try {
                        var _argIndex: Int = 1
                        // Binding order follows the SQL, with userId at 1 and circleId at 2.
                        // Swapping the two arguments would still run but would compare each value
                        // against the wrong column.
                        _stmt.bindText(_argIndex, userId)
                        _argIndex = 2
                        _stmt.bindText(_argIndex, circleId)
                        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
                        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
                        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
                        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt,
                                "lastUpdateTime")
                        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                        val _result: MutableList<RequestedInAppNotificationsTimeline> = mutableListOf()
                        while (_stmt.step()) {
                            val _tmpUserId: String
                            val _tmp: String
                            _tmp = _stmt.getText(_columnIndexOfUserId)
                            _tmpUserId = _tmp
                            val _tmpCircleId: String
                            val _tmp_1: String
                            _tmp_1 = _stmt.getText(_columnIndexOfCircleId)
                            _tmpCircleId = _tmp_1
                            val _tmpStartTime: Date
                            val _tmp_2: Long?
                            if (_stmt.isNull(_columnIndexOfStartTime)) {
                                _tmp_2 = null
                            } else {
                                _tmp_2 = _stmt.getLong(_columnIndexOfStartTime)
                            }
                            val _tmp_3: Date? = __dateConverter.fromTimestamp(_tmp_2)
                            if (_tmp_3 == null) {
                                error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                            } else {
                                _tmpStartTime = _tmp_3
                            }
                            val _tmpEndTime: Date
                            val _tmp_4: Long?
                            if (_stmt.isNull(_columnIndexOfEndTime)) {
                                _tmp_4 = null
                            } else {
                                _tmp_4 = _stmt.getLong(_columnIndexOfEndTime)
                            }
                            val _tmp_5: Date? = __dateConverter.fromTimestamp(_tmp_4)
                            if (_tmp_5 == null) {
                                error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                            } else {
                                _tmpEndTime = _tmp_5
                            }
                            val _tmpLastUpdateTime: Date
                            val _tmp_6: Long?
                            if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
                                _tmp_6 = null
                            } else {
                                _tmp_6 = _stmt.getLong(_columnIndexOfLastUpdateTime)
                            }
                            val _tmp_7: Date? = __dateConverter.fromTimestamp(_tmp_6)
                            if (_tmp_7 == null) {
                                error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                            } else {
                                _tmpLastUpdateTime = _tmp_7
                            }
                            val _item: RequestedInAppNotificationsTimeline = RequestedInAppNotificationsTimeline(_tmpUserId,
                                    _tmpCircleId, _tmpStartTime, _tmpEndTime, _tmpLastUpdateTime)
                            _item.id = _stmt.getLong(_columnIndexOfId)
                            _result.add(_item)
                        }
                        return _result
                    } finally {
                        _stmt.close()
                    }
                }
            })
    }

    /**
     * Picks the row with the greatest stored endTime for the pair. Example: endTimes 100, 300 and
     * 200 return the row with 300. Rows with equal endTime come back in no defined order, and null
     * is returned when the pair has no rows.
     */
    override suspend fun getLatest(userId: String, circleId: String): RequestedInAppNotificationsTimeline? {
        val _sql: String =
            "SELECT * FROM requestedInAppNotificationsTimeline WHERE userId = ? AND circleId = ? ORDER BY endTime DESC LIMIT 1"
        return performSuspending(__db, true, false,
            object : Function1<SQLiteConnection, RequestedInAppNotificationsTimeline?> {
                public override fun invoke(_connection: SQLiteConnection): RequestedInAppNotificationsTimeline? {
                    val _stmt: SQLiteStatement = _connection.prepare(_sql)
                    try {
                        var _argIndex: Int = 1
                        _stmt.bindText(_argIndex, userId)
                        _argIndex = 2
                        _stmt.bindText(_argIndex, circleId)
                        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
                        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
                        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
                        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt,
                                "lastUpdateTime")
                        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                        val _result: RequestedInAppNotificationsTimeline?
                        if (_stmt.step()) {
                            val _tmpUserId: String
                            val _tmp: String
                            _tmp = _stmt.getText(_columnIndexOfUserId)
                            _tmpUserId = _tmp
                            val _tmpCircleId: String
                            val _tmp_1: String
                            _tmp_1 = _stmt.getText(_columnIndexOfCircleId)
                            _tmpCircleId = _tmp_1
                            val _tmpStartTime: Date
                            val _tmp_2: Long?
                            if (_stmt.isNull(_columnIndexOfStartTime)) {
                                _tmp_2 = null
                            } else {
                                _tmp_2 = _stmt.getLong(_columnIndexOfStartTime)
                            }
                            val _tmp_3: Date? = __dateConverter.fromTimestamp(_tmp_2)
                            if (_tmp_3 == null) {
                                error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                            } else {
                                _tmpStartTime = _tmp_3
                            }
                            val _tmpEndTime: Date
                            val _tmp_4: Long?
                            if (_stmt.isNull(_columnIndexOfEndTime)) {
                                _tmp_4 = null
                            } else {
                                _tmp_4 = _stmt.getLong(_columnIndexOfEndTime)
                            }
                            val _tmp_5: Date? = __dateConverter.fromTimestamp(_tmp_4)
                            if (_tmp_5 == null) {
                                error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                            } else {
                                _tmpEndTime = _tmp_5
                            }
                            val _tmpLastUpdateTime: Date
                            val _tmp_6: Long?
                            if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
                                _tmp_6 = null
                            } else {
                                _tmp_6 = _stmt.getLong(_columnIndexOfLastUpdateTime)
                            }
                            val _tmp_7: Date? = __dateConverter.fromTimestamp(_tmp_6)
                            if (_tmp_7 == null) {
                                error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                            } else {
                                _tmpLastUpdateTime = _tmp_7
                            }
                            _result = RequestedInAppNotificationsTimeline(_tmpUserId, _tmpCircleId, _tmpStartTime,
                                    _tmpEndTime, _tmpLastUpdateTime)
                            // id is assigned after construction here too, so the returned entity
                            // can be passed straight to update or delete.
                            _result.id = _stmt.getLong(_columnIndexOfId)
                        } else {
                            _result = null
                        }
                        return _result
                    } finally {
                        _stmt.close()
                    }
                }
            })
    }

    /**
     * Not a suspend function: it returns at once, and the query runs only when the LiveData is
     * active and refreshes.
     */
    override fun getLiveData(userId: String, circleId: String):
            LiveData<List<RequestedInAppNotificationsTimeline>> {
        val _sql: String = "SELECT * FROM requestedInAppNotificationsTimeline WHERE userId = ? AND circleId = ?"
        // The array lists the tables whose changes trigger a re-query, and false means each
        // refresh runs without a transaction. Any write to this table through this database causes
        // observers to receive a freshly mapped list.
        return __db.invalidationTracker.createLiveData(arrayOf<String>("requestedInAppNotificationsTimeline"),
                false,
                object : Function1<SQLiteConnection, List<RequestedInAppNotificationsTimeline>> {
            // Invoked on every refresh, not when getLiveData is called. userId and circleId are
            // captured once from the call and reused on each refresh.
            public override fun invoke(_connection: SQLiteConnection): List<RequestedInAppNotificationsTimeline> {
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, userId)
                    _argIndex = 2
                    _stmt.bindText(_argIndex, circleId)
                    val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                    val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
                    val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
                    val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
                    val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt,
                            "lastUpdateTime")
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _result: MutableList<RequestedInAppNotificationsTimeline> = mutableListOf()
                    while (_stmt.step()) {
                        val _tmpUserId: String
                        val _tmp: String
                        _tmp = _stmt.getText(_columnIndexOfUserId)
                        _tmpUserId = _tmp
                        val _tmpCircleId: String
                        val _tmp_1: String
                        _tmp_1 = _stmt.getText(_columnIndexOfCircleId)
                        _tmpCircleId = _tmp_1
                        val _tmpStartTime: Date
                        val _tmp_2: Long?
                        if (_stmt.isNull(_columnIndexOfStartTime)) {
                            _tmp_2 = null
                        } else {
                            _tmp_2 = _stmt.getLong(_columnIndexOfStartTime)
                        }
                        val _tmp_3: Date? = __dateConverter.fromTimestamp(_tmp_2)
                        if (_tmp_3 == null) {
                            // Throwing here aborts that refresh, so observers keep their previous
                            // value while any row with a null date remains.
                            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                        } else {
                            _tmpStartTime = _tmp_3
                        }
                        val _tmpEndTime: Date
                        val _tmp_4: Long?
                        if (_stmt.isNull(_columnIndexOfEndTime)) {
                            _tmp_4 = null
                        } else {
                            _tmp_4 = _stmt.getLong(_columnIndexOfEndTime)
                        }
                        val _tmp_5: Date? = __dateConverter.fromTimestamp(_tmp_4)
                        if (_tmp_5 == null) {
                            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                        } else {
                            _tmpEndTime = _tmp_5
                        }
                        val _tmpLastUpdateTime: Date
                        val _tmp_6: Long?
                        if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
                            _tmp_6 = null
                        } else {
                            _tmp_6 = _stmt.getLong(_columnIndexOfLastUpdateTime)
                        }
                        val _tmp_7: Date? = __dateConverter.fromTimestamp(_tmp_6)
                        if (_tmp_7 == null) {
                            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                        } else {
                            _tmpLastUpdateTime = _tmp_7
                        }
                        val _item: RequestedInAppNotificationsTimeline = RequestedInAppNotificationsTimeline(_tmpUserId,
                                _tmpCircleId, _tmpStartTime, _tmpEndTime, _tmpLastUpdateTime)
                        _item.id = _stmt.getLong(_columnIndexOfId)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
        })
    }

    /**
     * Compares startTime, not endTime, against the cutoff, so a timeline that began before the
     * cutoff is returned even if it ends after it. Example: with cutoff 1000, a row with start 900
     * and end 1100 is returned.
     */
    override suspend fun getTimelinesOlderThan(time: Date): List<RequestedInAppNotificationsTimeline> {
        val _sql: String = "SELECT * FROM requestedInAppNotificationsTimeline WHERE startTime < ?"
        return performSuspending(__db, true, false,
            object : Function1<SQLiteConnection, List<RequestedInAppNotificationsTimeline>> {
                public override fun invoke(_connection: SQLiteConnection): List<RequestedInAppNotificationsTimeline> {
                    val _stmt: SQLiteStatement = _connection.prepare(_sql)
                    try {
                        var _argIndex: Int = 1
                        // If the converter yields null for the cutoff, NULL is bound, and
                        // startTime < NULL is never true, so the result is an empty list.
                        val _tmp: Long? = __dateConverter.fromDate(time)
                        if (_tmp == null) {
                            _stmt.bindNull(_argIndex)
                        } else {
                            _stmt.bindLong(_argIndex, _tmp)
                        }
                        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
                        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
                        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
                        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt,
                                "lastUpdateTime")
                        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                        val _result: MutableList<RequestedInAppNotificationsTimeline> = mutableListOf()
                        while (_stmt.step()) {
                            val _tmpUserId: String
                            // The temporaries are numbered one higher than in the other queries
                            // because _tmp already holds the bound cutoff. Otherwise the mapping
                            // is the same as in all().
                            val _tmp_1: String
                            _tmp_1 = _stmt.getText(_columnIndexOfUserId)
                            _tmpUserId = _tmp_1
                            val _tmpCircleId: String
                            val _tmp_2: String
                            _tmp_2 = _stmt.getText(_columnIndexOfCircleId)
                            _tmpCircleId = _tmp_2
                            val _tmpStartTime: Date
                            val _tmp_3: Long?
                            if (_stmt.isNull(_columnIndexOfStartTime)) {
                                _tmp_3 = null
                            } else {
                                _tmp_3 = _stmt.getLong(_columnIndexOfStartTime)
                            }
                            val _tmp_4: Date? = __dateConverter.fromTimestamp(_tmp_3)
                            if (_tmp_4 == null) {
                                error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                            } else {
                                _tmpStartTime = _tmp_4
                            }
                            val _tmpEndTime: Date
                            val _tmp_5: Long?
                            if (_stmt.isNull(_columnIndexOfEndTime)) {
                                _tmp_5 = null
                            } else {
                                _tmp_5 = _stmt.getLong(_columnIndexOfEndTime)
                            }
                            val _tmp_6: Date? = __dateConverter.fromTimestamp(_tmp_5)
                            if (_tmp_6 == null) {
                                error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                            } else {
                                _tmpEndTime = _tmp_6
                            }
                            val _tmpLastUpdateTime: Date
                            val _tmp_7: Long?
                            if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
                                _tmp_7 = null
                            } else {
                                _tmp_7 = _stmt.getLong(_columnIndexOfLastUpdateTime)
                            }
                            val _tmp_8: Date? = __dateConverter.fromTimestamp(_tmp_7)
                            if (_tmp_8 == null) {
                                error("Expected NON-NULL 'java.util.Date', but it was NULL.")
                            } else {
                                _tmpLastUpdateTime = _tmp_8
                            }
                            val _item: RequestedInAppNotificationsTimeline = RequestedInAppNotificationsTimeline(_tmpUserId,
                                    _tmpCircleId, _tmpStartTime, _tmpEndTime, _tmpLastUpdateTime)
                            _item.id = _stmt.getLong(_columnIndexOfId)
                            _result.add(_item)
                        }
                        return _result
                    } finally {
                        _stmt.close()
                    }
                }
            })
    }

    /**
     * Removes every row for the user across all circles and reports no count. A userId with no
     * rows simply changes nothing.
     */
    override suspend fun deleteUserHistory(userId: String): Unit {
        val _sql: String = "DELETE FROM requestedInAppNotificationsTimeline WHERE userId = ?"
        return performSuspending(__db, false, true,
            object : Function1<SQLiteConnection, Unit> {
                public override fun invoke(_connection: SQLiteConnection) {
                    val _stmt: SQLiteStatement = _connection.prepare(_sql)
                    try {
                        var _argIndex: Int = 1
                        _stmt.bindText(_argIndex, userId)
                        // A single step() executes the DELETE. It yields no rows, so its Boolean
                        // result is ignored.
                        _stmt.step()
                    } finally {
                        _stmt.close()
                    }
                }
            })
    }

    /**
     * Deletes only the user's rows that lie wholly inside the window, with startTime at or after
     * startTime and endTime at or before endTime. Example: window 100 to 500 removes a row
     * spanning 100 to 300, but keeps rows spanning 50 to 300 and 200 to 600.
     */
    override suspend fun deleteUserHistory(userId: String, startTime: Date, endTime: Date): Unit {
        val _sql: String =
            "DELETE FROM requestedInAppNotificationsTimeline WHERE userId = ? AND startTime >= ? AND endTime <= ?"
        return performSuspending(__db, false, true,
            object : Function1<SQLiteConnection, Unit> {
                public override fun invoke(_connection: SQLiteConnection) {
                    val _stmt: SQLiteStatement = _connection.prepare(_sql)
                    try {
                        var _argIndex: Int = 1
                        _stmt.bindText(_argIndex, userId)
                        _argIndex = 2
                        // As in the other date parameters, a null from the converter binds NULL,
                        // and a comparison with NULL matches no row, so nothing is deleted.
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
            })
    }

    override suspend fun deleteHistoryOlderThan(time: Date): Unit {
        // Unlike getTimelinesOlderThan, this tests endTime, so only timelines that have fully
        // ended before the cutoff go. Example: with cutoff 1000, a row spanning 900 to 1100 is
        // kept, while one spanning 800 to 950 is removed.
        val _sql: String = "DELETE FROM requestedInAppNotificationsTimeline WHERE endTime < ?"
        return performSuspending(__db, false, true,
            object : Function1<SQLiteConnection, Unit> {
                public override fun invoke(_connection: SQLiteConnection) {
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
            })
    }

    /**
     * Empties the table in one write transaction, after which the invalidation tracker refreshes
     * any getLiveData observers, which then receive an empty list.
     */
    override suspend fun deleteAll(): Unit {
        val _sql: String = "DELETE FROM requestedInAppNotificationsTimeline"
        return performSuspending(__db, false, true,
            object : Function1<SQLiteConnection, Unit> {
                public override fun invoke(_connection: SQLiteConnection) {
                    val _stmt: SQLiteStatement = _connection.prepare(_sql)
                    try {
                        _stmt.step()
                    } finally {
                        _stmt.close()
                    }
                }
            })
    }

    public companion object {
        /**
         * The empty list means the database is never asked to provide a converter instance for
         * this DAO, because the date converter is created directly in its field.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
