/*
 * Stores and reads watch rule records in the watchRule SQLite table through Room. Writes go
 * through four statement adapters built once in init. Each adapter binds a WatchRule's six fields
 * to numbered placeholders, and two converter objects turn the event type and the JSON payload
 * into text; the read paths use the same converters in reverse. Every write runs through
 * performSuspending as a read-write transaction, while reads run read-only without a transaction.
 * The two LiveData queries rerun whenever the invalidation tracker reports a change to watchRule.
 * Each read looks up column indices by name and maps a row back to a WatchRule in constructor
 * order.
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

import com.google.gson.JsonElement

import kotlin.reflect.KClass

import net.obvolio.familytracker.app.data.database.entity.WatchRule
import net.obvolio.familytracker.app.data.database.typeconverter.JsonElementConverter
import net.obvolio.familytracker.app.data.database.typeconverter.WatchRuleEventTypeConverter
import net.obvolio.familytracker.app.enums.WatchRuleEventType

/**
 * Implements WatchRuleDao over the given RoomDatabase. Every public method either hands an entity
 * to one of the adapter fields or prepares a SELECT on a connection borrowed from __db. Each
 * SELECT's statement is closed in a finally block, so it is closed whether mapping finishes or
 * throws.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
class WatchRuleDao_Impl(
  __db: RoomDatabase,
) : WatchRuleDao() {
  /**
   * Database whose connections, transactions and invalidation tracker all operations use; assigned
   * once in init from the constructor parameter of the same name.
   */
  private val __db: RoomDatabase

  /**
   * Single converter instance shared by all three write adapters and every read path, so eventType
   * is written and read through the same object in both directions.
   */
  private val __watchRuleEventTypeConverter: WatchRuleEventTypeConverter
  /**
   * Turns eventPayload into text for binding and back into a JsonElement when reading. A null
   * result from either direction is stored or returned as SQL NULL or Kotlin null.
   */
  private val __jsonElementConverter: JsonElementConverter

  /**
   * Adapter for insert and reinsert. It uses INSERT OR REPLACE, so a row that clashes on a unique
   * constraint is removed and the new row takes its place.
   */
  private val __insertAdapterOfWatchRule: EntityInsertAdapter<WatchRule>

  /**
   * Adapter for both insertIgnore overloads. It uses INSERT OR IGNORE, so a clashing row is kept
   * unchanged and the new entity is silently dropped instead of raising an error.
   */
  private val __insertIgnoreAdapterOfWatchRule: EntityInsertAdapter<WatchRule>

  /**
   * Deletes by id only, so the other fields of the passed entity play no part in which row is
   * removed. An entity whose id matches no row deletes nothing.
   */
  private val __deleteAdapterOfWatchRule: EntityDeleteOrUpdateAdapter<WatchRule> =
      object : EntityDeleteOrUpdateAdapter<WatchRule>() {
    protected override fun createQuery(): String = "DELETE FROM `watchRule` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: WatchRule) {
      // Binds the only placeholder, the id in the WHERE clause; placeholder numbering in SQLite
      // starts at 1.
      statement.bindText(1, entity.id)
    }
  }

  /**
   * Declared here but assigned in init with the other adapters, because its bind code reads the
   * converter fields, which are only set there.
   */
  private val __updateAdapterOfWatchRule: EntityDeleteOrUpdateAdapter<WatchRule>
  /**
   * Assigns the fields in dependency order: the converters are created before the adapters whose
   * bind methods call them. A bind runs only later, when a write method is called, but the fields
   * must be set by then.
   */
  init {
    this.__db = __db
    this.__watchRuleEventTypeConverter = WatchRuleEventTypeConverter()
    this.__jsonElementConverter = JsonElementConverter()
    // Placeholder order in bind must match the column list in the query text. Adding or reordering
    // a column means changing both places together, or values land in the wrong columns.
    this.__insertAdapterOfWatchRule = object : EntityInsertAdapter<WatchRule>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `watchRule` (`id`,`circleId`,`eventType`,`eventPayload`,`watchedUserId`,`isNotificationsEnabled`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WatchRule) {
        // id and circleId are bound with bindText directly, without a null branch, because the
        // entity exposes them as non-null strings.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.circleId)
        // The converter may return null, and that case is bound as SQL NULL rather than as text.
        // The read paths reject a null eventType, so a row written that way can no longer be read
        // back.
        val _tmp: String? = __watchRuleEventTypeConverter.fromEventType(entity.eventType)
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        // The payload goes through the JSON converter to a string; a null result becomes SQL NULL,
        // which the payload-matching queries can never match with "eventPayload = ?".
        val _tmp_1: JsonElement? = entity.eventPayload
        val _tmp_2: String? = __jsonElementConverter.fromJsonElement(_tmp_1)
        if (_tmp_2 == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp_2)
        }
        // watchedUserId is nullable. A NULL here marks a rule that the circle-wide lookup finds
        // with "watchedUserId IS NULL".
        val _tmp_3: String? = entity.watchedUserId
        if (_tmp_3 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp_3)
        }
        // SQLite has no boolean type, so the flag is stored as an integer: true becomes 1 and
        // false becomes 0. The readers treat any nonzero value as true.
        val _tmp_4: Int = if (entity.isNotificationsEnabled) 1 else 0
        statement.bindLong(6, _tmp_4.toLong())
      }
    }
    // Same bindings as the replacing adapter, with only the conflict clause different. A change to
    // the column list has to be made in both adapters.
    this.__insertIgnoreAdapterOfWatchRule = object : EntityInsertAdapter<WatchRule>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `watchRule` (`id`,`circleId`,`eventType`,`eventPayload`,`watchedUserId`,`isNotificationsEnabled`) VALUES (?,?,?,?,?,?)"

      // Binds the six columns in the same order and with the same null handling as the replacing
      // adapter above.
      protected override fun bind(statement: SQLiteStatement, entity: WatchRule) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.circleId)
        val _tmp: String? = __watchRuleEventTypeConverter.fromEventType(entity.eventType)
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        val _tmp_1: JsonElement? = entity.eventPayload
        val _tmp_2: String? = __jsonElementConverter.fromJsonElement(_tmp_1)
        if (_tmp_2 == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp_2)
        }
        val _tmp_3: String? = entity.watchedUserId
        if (_tmp_3 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp_3)
        }
        val _tmp_4: Int = if (entity.isNotificationsEnabled) 1 else 0
        statement.bindLong(6, _tmp_4.toLong())
      }
    }
    // UPDATE OR REPLACE sets every column, id included, then selects the target row by id. If the
    // new values clash with another row's unique constraint, that other row is removed instead of
    // the update failing.
    this.__updateAdapterOfWatchRule = object : EntityDeleteOrUpdateAdapter<WatchRule>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `watchRule` SET `id` = ?,`circleId` = ?,`eventType` = ?,`eventPayload` = ?,`watchedUserId` = ?,`isNotificationsEnabled` = ? WHERE `id` = ?"

      // Binds six SET values, then the WHERE id as a seventh placeholder, so the query has one
      // more parameter than there are columns.
      protected override fun bind(statement: SQLiteStatement, entity: WatchRule) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.circleId)
        val _tmp: String? = __watchRuleEventTypeConverter.fromEventType(entity.eventType)
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        val _tmp_1: JsonElement? = entity.eventPayload
        val _tmp_2: String? = __jsonElementConverter.fromJsonElement(_tmp_1)
        if (_tmp_2 == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp_2)
        }
        val _tmp_3: String? = entity.watchedUserId
        if (_tmp_3 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp_3)
        }
        val _tmp_4: Int = if (entity.isNotificationsEnabled) 1 else 0
        statement.bindLong(6, _tmp_4.toLong())
        // The same id fills both the SET and the WHERE placeholder. For an entity with id "r1",
        // the row "r1" gets the entity's values and keeps its id; if no row has id "r1", nothing
        // changes and handle returns 0.
        statement.bindText(7, entity.id)
      }
    }
  }

  /**
   * Returns the SQLite rowid of the written row, not the text id. The rowid is an internal integer
   * and cannot be used to look a rule up through get or getImmediately.
   */
  public override suspend fun insert(any: WatchRule): Long = performSuspending(__db, false, true)
      { _connection ->
    __insertAdapterOfWatchRule.insertAndReturnId(_connection, any)
  }

  /**
   * Same as insert but keeps an existing clashing row. When the insert is ignored, no row changes
   * and Room's adapter reports -1 instead of a rowid.
   */
  public override suspend fun insertIgnore(any: WatchRule): Long =
      performSuspending(__db, false, true) { _connection ->
    __insertIgnoreAdapterOfWatchRule.insertAndReturnId(_connection, any)
  }

  /**
   * Inserts each entity in list order within one transaction and returns one rowid per entity in
   * the same order, with -1 for each entity that was ignored.
   */
  public override suspend fun insertIgnore(group: List<WatchRule>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
    __insertIgnoreAdapterOfWatchRule.insertAndReturnIdsList(_connection, group)
  }

  /**
   * Batch form of insert with replace semantics. All entities are written in one transaction, so a
   * failure partway rolls back the whole batch.
   */
  public override suspend fun reinsert(list: List<WatchRule>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWatchRule.insertAndReturnIdsList(_connection, list)
  }

  /**
   * Returns how many rows were deleted, 0 or 1 for a single id, so callers can tell whether the
   * rule existed.
   */
  public override suspend fun delete(any: WatchRule): Int = performSuspending(__db, false, true) {
      _connection ->
    __deleteAdapterOfWatchRule.handle(_connection, any)
  }

  /**
   * Deletes each entity by id inside one transaction. Unlike the single-entity delete, it returns
   * no count.
   */
  public override suspend fun delete(list: List<WatchRule>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfWatchRule.handleMultiple(_connection, list)
  }

  /**
   * Returns the number of rows changed, which is 0 when no row has the entity's id; unlike insert,
   * it never creates a missing row.
   */
  public override suspend fun update(any: WatchRule): Int = performSuspending(__db, false, true) {
      _connection ->
    __updateAdapterOfWatchRule.handle(_connection, any)
  }

  /**
   * Updates every entity in the list inside one transaction and returns no count, so rules that
   * did not exist are skipped without notice.
   */
  public override suspend fun update(list: List<WatchRule>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfWatchRule.handleMultiple(_connection, list)
  }

  /**
   * Runs the body that WatchRuleDao defines for upsert inside one transaction, so all the DAO
   * calls it makes commit together or roll back together.
   */
  public override suspend fun upsert(list: List<WatchRule>): Unit =
      performInTransactionSuspending(__db) {
    super@WatchRuleDao_Impl.upsert(list)
  }

  /**
   * The query runs on a background connection each time the LiveData becomes active and again
   * after any write to watchRule. The tracked table name must match the one in the SQL, or updates
   * would not reach observers.
   */
  public override fun all(): LiveData<List<WatchRule>> {
    // SELECT * has no ORDER BY, so the list order is whatever SQLite returns and is not guaranteed
    // to stay the same between runs.
    val _sql: String = "SELECT * FROM watchRule"
    return __db.invalidationTracker.createLiveData(arrayOf("watchRule"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are resolved by name once per query rather than assumed by position. A column
        // missing from the result throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfEventPayload: Int = getColumnIndexOrThrow(_stmt, "eventPayload")
        val _columnIndexOfWatchedUserId: Int = getColumnIndexOrThrow(_stmt, "watchedUserId")
        val _columnIndexOfIsNotificationsEnabled: Int =
            getColumnIndexOrThrow(_stmt, "isNotificationsEnabled")
        // An empty table yields an empty list, never null.
        val _result: MutableList<WatchRule> = mutableListOf()
        while (_stmt.step()) {
          val _item: WatchRule
          val _tmpId: String
          // Read without a null check, because the entity takes a non-null id. The same holds for
          // circleId below.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: WatchRuleEventType
          // The column is read as nullable text first, so the converter sees SQL NULL as Kotlin
          // null and decides the result.
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfEventType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfEventType)
          }
          val _tmp_1: WatchRuleEventType? = __watchRuleEventTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            // A NULL column or a string the converter cannot map throws IllegalStateException,
            // which aborts the whole query. No partial list is returned, and the LiveData delivers
            // no new value for that run.
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.WatchRuleEventType', but it was NULL.")
          } else {
            _tmpEventType = _tmp_1
          }
          val _tmpEventPayload: JsonElement?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfEventPayload)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfEventPayload)
          }
          // Unlike the event type, a null payload is allowed and passes straight through as a null
          // JsonElement.
          _tmpEventPayload = __jsonElementConverter.fromString(_tmp_2)
          val _tmpWatchedUserId: String?
          if (_stmt.isNull(_columnIndexOfWatchedUserId)) {
            _tmpWatchedUserId = null
          } else {
            _tmpWatchedUserId = _stmt.getText(_columnIndexOfWatchedUserId)
          }
          val _tmpIsNotificationsEnabled: Boolean
          val _tmp_3: Int
          // Reads the stored integer and keeps any nonzero value as true; for example, a stored 2
          // becomes true and 0 becomes false.
          _tmp_3 = _stmt.getLong(_columnIndexOfIsNotificationsEnabled).toInt()
          _tmpIsNotificationsEnabled = _tmp_3 != 0
          // Constructor arguments follow the entity's field order: id, circleId, eventType,
          // eventPayload, watchedUserId, then the notification flag.
          _item = WatchRule(_tmpId,_tmpCircleId,_tmpEventType,_tmpEventPayload,_tmpWatchedUserId,_tmpIsNotificationsEnabled)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot version of all(). It suspends until a read-only connection is available and returns
   * the rows present at that moment, without watching for later changes.
   */
  public override suspend fun allImmediately(): List<WatchRule> {
    val _sql: String = "SELECT * FROM watchRule"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column lookup and row mapping are identical to all(), so a change to the entity's
        // columns must be made in every query method of this class.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfEventPayload: Int = getColumnIndexOrThrow(_stmt, "eventPayload")
        val _columnIndexOfWatchedUserId: Int = getColumnIndexOrThrow(_stmt, "watchedUserId")
        val _columnIndexOfIsNotificationsEnabled: Int =
            getColumnIndexOrThrow(_stmt, "isNotificationsEnabled")
        val _result: MutableList<WatchRule> = mutableListOf()
        // Each step advances to the next row and returns false once the result is exhausted,
        // ending the loop.
        while (_stmt.step()) {
          val _item: WatchRule
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: WatchRuleEventType
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfEventType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfEventType)
          }
          val _tmp_1: WatchRuleEventType? = __watchRuleEventTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            // A row whose eventType cannot be converted fails the whole call, so callers receive
            // either every row or an exception.
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.WatchRuleEventType', but it was NULL.")
          } else {
            _tmpEventType = _tmp_1
          }
          val _tmpEventPayload: JsonElement?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfEventPayload)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfEventPayload)
          }
          // Null payload text yields a null JsonElement, as in every read path here.
          _tmpEventPayload = __jsonElementConverter.fromString(_tmp_2)
          val _tmpWatchedUserId: String?
          if (_stmt.isNull(_columnIndexOfWatchedUserId)) {
            _tmpWatchedUserId = null
          } else {
            _tmpWatchedUserId = _stmt.getText(_columnIndexOfWatchedUserId)
          }
          val _tmpIsNotificationsEnabled: Boolean
          val _tmp_3: Int
          // Any nonzero integer maps to true, matching the 1/0 written by the adapters.
          _tmp_3 = _stmt.getLong(_columnIndexOfIsNotificationsEnabled).toInt()
          _tmpIsNotificationsEnabled = _tmp_3 != 0
          // Each mapped row is appended in result order.
          _item = WatchRule(_tmpId,_tmpCircleId,_tmpEventType,_tmpEventPayload,_tmpWatchedUserId,_tmpIsNotificationsEnabled)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Observes one rule by its text id. The query reruns after any change to the watchRule table,
   * even when the change touched a different row.
   */
  public override fun get(id: String): LiveData<WatchRule> {
    val _sql: String = "SELECT * FROM watchRule WHERE id = ?"
    return __db.invalidationTracker.createLiveData(arrayOf("watchRule"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id fills the only placeholder, so the value is bound as text and not spliced into
        // the SQL string.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfEventPayload: Int = getColumnIndexOrThrow(_stmt, "eventPayload")
        val _columnIndexOfWatchedUserId: Int = getColumnIndexOrThrow(_stmt, "watchedUserId")
        val _columnIndexOfIsNotificationsEnabled: Int =
            getColumnIndexOrThrow(_stmt, "isNotificationsEnabled")
        // Only the first row is read. When no row has the id, the LiveData emits null even though
        // its declared element type is non-null.
        val _result: WatchRule?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: WatchRuleEventType
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfEventType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfEventType)
          }
          val _tmp_1: WatchRuleEventType? = __watchRuleEventTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            // A bad event type makes this run of the query throw instead of emitting a value.
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.WatchRuleEventType', but it was NULL.")
          } else {
            _tmpEventType = _tmp_1
          }
          val _tmpEventPayload: JsonElement?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfEventPayload)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfEventPayload)
          }
          // Payload mapping is the same as in all().
          _tmpEventPayload = __jsonElementConverter.fromString(_tmp_2)
          val _tmpWatchedUserId: String?
          if (_stmt.isNull(_columnIndexOfWatchedUserId)) {
            _tmpWatchedUserId = null
          } else {
            _tmpWatchedUserId = _stmt.getText(_columnIndexOfWatchedUserId)
          }
          val _tmpIsNotificationsEnabled: Boolean
          val _tmp_3: Int
          // Stored flag converted to Boolean by comparing with zero.
          _tmp_3 = _stmt.getLong(_columnIndexOfIsNotificationsEnabled).toInt()
          _tmpIsNotificationsEnabled = _tmp_3 != 0
          _result =
              WatchRule(_tmpId,_tmpCircleId,_tmpEventType,_tmpEventPayload,_tmpWatchedUserId,_tmpIsNotificationsEnabled)
        } else {
          // A missing row becomes null rather than an exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Suspending one-shot lookup by id; it returns null when no row has that id.
   */
  public override suspend fun getImmediately(id: String): WatchRule? {
    val _sql: String = "SELECT * FROM watchRule WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds the text id to the single placeholder before the column indices are looked up.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfEventPayload: Int = getColumnIndexOrThrow(_stmt, "eventPayload")
        val _columnIndexOfWatchedUserId: Int = getColumnIndexOrThrow(_stmt, "watchedUserId")
        val _columnIndexOfIsNotificationsEnabled: Int =
            getColumnIndexOrThrow(_stmt, "isNotificationsEnabled")
        val _result: WatchRule?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: WatchRuleEventType
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfEventType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfEventType)
          }
          val _tmp_1: WatchRuleEventType? = __watchRuleEventTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            // An unconvertible event type throws rather than returning null, so a null result
            // always means no matching row.
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.WatchRuleEventType', but it was NULL.")
          } else {
            _tmpEventType = _tmp_1
          }
          val _tmpEventPayload: JsonElement?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfEventPayload)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfEventPayload)
          }
          // Payload converted back from text, null staying null.
          _tmpEventPayload = __jsonElementConverter.fromString(_tmp_2)
          val _tmpWatchedUserId: String?
          if (_stmt.isNull(_columnIndexOfWatchedUserId)) {
            _tmpWatchedUserId = null
          } else {
            _tmpWatchedUserId = _stmt.getText(_columnIndexOfWatchedUserId)
          }
          val _tmpIsNotificationsEnabled: Boolean
          val _tmp_3: Int
          // Stored integer turned into the notification flag; nonzero means true.
          _tmp_3 = _stmt.getLong(_columnIndexOfIsNotificationsEnabled).toInt()
          _tmpIsNotificationsEnabled = _tmp_3 != 0
          _result =
              WatchRule(_tmpId,_tmpCircleId,_tmpEventType,_tmpEventPayload,_tmpWatchedUserId,_tmpIsNotificationsEnabled)
        } else {
          // No row with this id gives null.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * eventType arrives as a plain string and is compared to the stored text as is, so callers must
   * pass the same text the event type converter writes, or nothing matches.
   */
  public override suspend fun getByWatchedIdAndEventType(watchedUserId: String,
      eventType: String): List<WatchRule> {
    // With "watchedUserId = ?", rows whose watchedUserId is NULL never match, because comparing
    // NULL with any value in SQL is not true. Circle-wide rules are therefore left out.
    val _sql: String = "SELECT * FROM watchRule WHERE watchedUserId = ? AND eventType = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Arguments are bound in placeholder order: user first, event type second.
        _stmt.bindText(_argIndex, watchedUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, eventType)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfEventPayload: Int = getColumnIndexOrThrow(_stmt, "eventPayload")
        val _columnIndexOfWatchedUserId: Int = getColumnIndexOrThrow(_stmt, "watchedUserId")
        val _columnIndexOfIsNotificationsEnabled: Int =
            getColumnIndexOrThrow(_stmt, "isNotificationsEnabled")
        // No matching rows gives an empty list.
        val _result: MutableList<WatchRule> = mutableListOf()
        while (_stmt.step()) {
          val _item: WatchRule
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: WatchRuleEventType
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfEventType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfEventType)
          }
          val _tmp_1: WatchRuleEventType? = __watchRuleEventTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            // One row with an unconvertible event type fails the whole lookup.
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.WatchRuleEventType', but it was NULL.")
          } else {
            _tmpEventType = _tmp_1
          }
          val _tmpEventPayload: JsonElement?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfEventPayload)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfEventPayload)
          }
          // Payload may be null in the returned rules.
          _tmpEventPayload = __jsonElementConverter.fromString(_tmp_2)
          val _tmpWatchedUserId: String?
          if (_stmt.isNull(_columnIndexOfWatchedUserId)) {
            _tmpWatchedUserId = null
          } else {
            _tmpWatchedUserId = _stmt.getText(_columnIndexOfWatchedUserId)
          }
          val _tmpIsNotificationsEnabled: Boolean
          val _tmp_3: Int
          // Integer column read as Long, narrowed to Int, then compared with zero.
          _tmp_3 = _stmt.getLong(_columnIndexOfIsNotificationsEnabled).toInt()
          _tmpIsNotificationsEnabled = _tmp_3 != 0
          // Each matching rule is mapped and appended in SQLite's result order.
          _item = WatchRule(_tmpId,_tmpCircleId,_tmpEventType,_tmpEventPayload,_tmpWatchedUserId,_tmpIsNotificationsEnabled)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one rule for a specific member, circle, event type and payload. If several rows match
   * all four, only the first one SQLite returns is mapped and the rest are ignored.
   */
  public override suspend fun getWatchRuleOnCircleMember(
    watchedUserId: String,
    circleId: String,
    eventType: String,
    eventPayload: String,
  ): WatchRule? {
    // eventPayload is compared as exact text, so a payload matches only if the caller passes the
    // same string the JSON converter stored; JSON with other spacing or key order does not match.
    val _sql: String =
        "SELECT * FROM watchRule WHERE watchedUserId = ? AND circleId= ? AND eventType = ? AND eventPayload = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Four placeholders, bound in the order they appear: watchedUserId, circleId, eventType,
        // eventPayload.
        _stmt.bindText(_argIndex, watchedUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 3
        _stmt.bindText(_argIndex, eventType)
        _argIndex = 4
        _stmt.bindText(_argIndex, eventPayload)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfEventPayload: Int = getColumnIndexOrThrow(_stmt, "eventPayload")
        val _columnIndexOfWatchedUserId: Int = getColumnIndexOrThrow(_stmt, "watchedUserId")
        val _columnIndexOfIsNotificationsEnabled: Int =
            getColumnIndexOrThrow(_stmt, "isNotificationsEnabled")
        // Nullable because an empty result is a normal outcome here.
        val _result: WatchRule?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: WatchRuleEventType
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfEventType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfEventType)
          }
          val _tmp_1: WatchRuleEventType? = __watchRuleEventTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            // Throws if the single matched row has an unconvertible event type.
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.WatchRuleEventType', but it was NULL.")
          } else {
            _tmpEventType = _tmp_1
          }
          val _tmpEventPayload: JsonElement?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfEventPayload)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfEventPayload)
          }
          // Null payload text gives a null JsonElement, though a row reached here matched a
          // non-null payload string.
          _tmpEventPayload = __jsonElementConverter.fromString(_tmp_2)
          val _tmpWatchedUserId: String?
          if (_stmt.isNull(_columnIndexOfWatchedUserId)) {
            _tmpWatchedUserId = null
          } else {
            _tmpWatchedUserId = _stmt.getText(_columnIndexOfWatchedUserId)
          }
          val _tmpIsNotificationsEnabled: Boolean
          val _tmp_3: Int
          // Notification flag decoded from the stored integer.
          _tmp_3 = _stmt.getLong(_columnIndexOfIsNotificationsEnabled).toInt()
          _tmpIsNotificationsEnabled = _tmp_3 != 0
          _result =
              WatchRule(_tmpId,_tmpCircleId,_tmpEventType,_tmpEventPayload,_tmpWatchedUserId,_tmpIsNotificationsEnabled)
        } else {
          // No rule for this combination gives null.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Like getWatchRuleOnCircleMember, but without the circle condition, so it returns the matching
   * rules for this member across all circles.
   */
  public override suspend fun getWatchRulesOnCircleMember(
    watchedUserId: String,
    eventType: String,
    eventPayload: String,
  ): List<WatchRule> {
    // The same exact-text payload rule applies, and rows with a NULL watchedUserId are never
    // returned.
    val _sql: String =
        "SELECT * FROM watchRule WHERE watchedUserId = ? AND eventType = ? AND eventPayload = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bound in placeholder order: user, event type, payload.
        _stmt.bindText(_argIndex, watchedUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, eventType)
        _argIndex = 3
        _stmt.bindText(_argIndex, eventPayload)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfEventPayload: Int = getColumnIndexOrThrow(_stmt, "eventPayload")
        val _columnIndexOfWatchedUserId: Int = getColumnIndexOrThrow(_stmt, "watchedUserId")
        val _columnIndexOfIsNotificationsEnabled: Int =
            getColumnIndexOrThrow(_stmt, "isNotificationsEnabled")
        // An empty list means no circle has such a rule for this member.
        val _result: MutableList<WatchRule> = mutableListOf()
        while (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: WatchRuleEventType
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfEventType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfEventType)
          }
          val _tmp_1: WatchRuleEventType? = __watchRuleEventTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            // A single unconvertible row makes the whole call throw.
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.WatchRuleEventType', but it was NULL.")
          } else {
            _tmpEventType = _tmp_1
          }
          val _tmpEventPayload: JsonElement?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfEventPayload)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfEventPayload)
          }
          // Payload text turned back into a JsonElement.
          _tmpEventPayload = __jsonElementConverter.fromString(_tmp_2)
          val _tmpWatchedUserId: String?
          if (_stmt.isNull(_columnIndexOfWatchedUserId)) {
            _tmpWatchedUserId = null
          } else {
            _tmpWatchedUserId = _stmt.getText(_columnIndexOfWatchedUserId)
          }
          val _tmpIsNotificationsEnabled: Boolean
          val _tmp_3: Int
          // Flag read as integer; nonzero is true.
          _tmp_3 = _stmt.getLong(_columnIndexOfIsNotificationsEnabled).toInt()
          _tmpIsNotificationsEnabled = _tmp_3 != 0
          // Each matching rule is built and appended in one step.
          _result.add(WatchRule(_tmpId,_tmpCircleId,_tmpEventType,_tmpEventPayload,_tmpWatchedUserId,_tmpIsNotificationsEnabled))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds the circle-wide rule for an event type and payload: a row in the circle whose
   * watchedUserId is NULL. Only the first such row is returned if several exist.
   */
  public override suspend fun getWatchRuleOnAllCircleMembers(
    circleId: String,
    eventType: String,
    eventPayload: String,
  ): WatchRule? {
    // "IS NULL" is used because "= NULL" would never be true in SQL. Rules aimed at a single
    // member are therefore excluded.
    val _sql: String =
        "SELECT * FROM watchRule WHERE circleId = ? AND watchedUserId IS NULL AND eventType = ? AND eventPayload = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Three placeholders: circleId, eventType, eventPayload. The NULL test needs no bound
        // value.
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 2
        _stmt.bindText(_argIndex, eventType)
        _argIndex = 3
        _stmt.bindText(_argIndex, eventPayload)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfEventPayload: Int = getColumnIndexOrThrow(_stmt, "eventPayload")
        val _columnIndexOfWatchedUserId: Int = getColumnIndexOrThrow(_stmt, "watchedUserId")
        val _columnIndexOfIsNotificationsEnabled: Int =
            getColumnIndexOrThrow(_stmt, "isNotificationsEnabled")
        // Null result means the circle has no circle-wide rule for this event and payload.
        val _result: WatchRule?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: WatchRuleEventType
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfEventType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfEventType)
          }
          val _tmp_1: WatchRuleEventType? = __watchRuleEventTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            // A matching row with an unconvertible event type throws instead of returning null.
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.WatchRuleEventType', but it was NULL.")
          } else {
            _tmpEventType = _tmp_1
          }
          val _tmpEventPayload: JsonElement?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfEventPayload)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfEventPayload)
          }
          // Payload converted back from its stored text.
          _tmpEventPayload = __jsonElementConverter.fromString(_tmp_2)
          val _tmpWatchedUserId: String?
          if (_stmt.isNull(_columnIndexOfWatchedUserId)) {
            _tmpWatchedUserId = null
          } else {
            _tmpWatchedUserId = _stmt.getText(_columnIndexOfWatchedUserId)
          }
          val _tmpIsNotificationsEnabled: Boolean
          val _tmp_3: Int
          // Notification flag decoded from 1 or 0.
          _tmp_3 = _stmt.getLong(_columnIndexOfIsNotificationsEnabled).toInt()
          _tmpIsNotificationsEnabled = _tmp_3 != 0
          _result =
              WatchRule(_tmpId,_tmpCircleId,_tmpEventType,_tmpEventPayload,_tmpWatchedUserId,_tmpIsNotificationsEnabled)
        } else {
          // No circle-wide rule found.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every rule in one circle, both member-specific and circle-wide, at the moment of the
   * call, without observing later changes.
   */
  public override suspend fun getByCircleIdImmediately(circleId: String): List<WatchRule> {
    val _sql: String = "SELECT * FROM watchRule WHERE circleId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds the circle id to the only placeholder.
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfEventPayload: Int = getColumnIndexOrThrow(_stmt, "eventPayload")
        val _columnIndexOfWatchedUserId: Int = getColumnIndexOrThrow(_stmt, "watchedUserId")
        val _columnIndexOfIsNotificationsEnabled: Int =
            getColumnIndexOrThrow(_stmt, "isNotificationsEnabled")
        // A circle with no rules gives an empty list.
        val _result: MutableList<WatchRule> = mutableListOf()
        while (_stmt.step()) {
          val _item: WatchRule
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpEventType: WatchRuleEventType
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfEventType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfEventType)
          }
          val _tmp_1: WatchRuleEventType? = __watchRuleEventTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            // Any row in the circle with an unconvertible event type makes the whole call throw.
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.WatchRuleEventType', but it was NULL.")
          } else {
            _tmpEventType = _tmp_1
          }
          val _tmpEventPayload: JsonElement?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfEventPayload)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfEventPayload)
          }
          // Payload converted back, null allowed.
          _tmpEventPayload = __jsonElementConverter.fromString(_tmp_2)
          val _tmpWatchedUserId: String?
          if (_stmt.isNull(_columnIndexOfWatchedUserId)) {
            _tmpWatchedUserId = null
          } else {
            _tmpWatchedUserId = _stmt.getText(_columnIndexOfWatchedUserId)
          }
          val _tmpIsNotificationsEnabled: Boolean
          val _tmp_3: Int
          // Integer flag converted to Boolean by testing for nonzero.
          _tmp_3 = _stmt.getLong(_columnIndexOfIsNotificationsEnabled).toInt()
          _tmpIsNotificationsEnabled = _tmp_3 != 0
          // Rows are appended in the order SQLite returns them; no ordering is requested.
          _item = WatchRule(_tmpId,_tmpCircleId,_tmpEventType,_tmpEventPayload,_tmpWatchedUserId,_tmpIsNotificationsEnabled)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lets the database builder ask which converter instances it must supply to this DAO.
   */
  public companion object {
    /**
     * Empty because both converters are constructed directly in init, so no converter instances
     * need to be passed in from outside.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
