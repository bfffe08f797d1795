/*
 * Stores Subscription objects as rows of the SQLite `subscription` table through Room and reads
 * them back as lists, single nullable values, a Flow or LiveData. Four statement adapters built in
 * init hold the write SQL and the mapping of each field to a parameter position, and every write
 * method runs one of them on a writable connection inside a transaction. Each read prepares its
 * own SELECT, finds the eleven columns by name, steps through the rows and rebuilds each
 * Subscription. The same four converter instances serve writes and reads, so the text or number
 * written for an enum or Date is exactly what the matching read-side call receives back.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import java.util.Date
import kotlinx.coroutines.flow.Flow
import net.obvolio.familytracker.app.data.database.entity.Subscription
import net.obvolio.familytracker.app.data.database.typeconverter.DateConverter
import net.obvolio.familytracker.app.data.database.typeconverter.SubscriptionDurationConverter
import net.obvolio.familytracker.app.data.database.typeconverter.SubscriptionReasonConverter
import net.obvolio.familytracker.app.data.database.typeconverter.SubscriptionTypeConverter
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.enums.SubscriptionReason
import net.obvolio.familytracker.app.enums.SubscriptionType
import kotlin.reflect.KClass

/**
 * Implements the abstract SubscriptionDao on one RoomDatabase. The constructor argument is copied
 * into the __db field, and each method hands that field to a Room helper, which picks a connection
 * and opens or joins a transaction as the flags ask. No method holds a connection or statement
 * beyond its own call; every prepared statement is closed in a finally block before the result
 * leaves the lambda.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class SubscriptionDao_Impl(
  __db: RoomDatabase,
) : SubscriptionDao() {
  /**
   * Source of every connection used here and owner of the invalidation tracker behind the
   * observable reads. Writes made through this DAO mark `subscription` as changed on this
   * database, which is what makes all(), get() and getByCircleId() recompute.
   */
  private val __db: RoomDatabase

  /**
   * Adapter behind insert() and reinsert(). With INSERT OR REPLACE, a row that clashes on a
   * uniqueness constraint, such as one with the same `id`, is deleted and the new values are
   * written in its place, so this path never fails on a duplicate key.
   */
  private val __insertAdapterOfSubscription: EntityInsertAdapter<Subscription>

  /**
   * Adapter behind both insertIgnore() overloads. With INSERT OR IGNORE, a clashing row stays
   * exactly as it was and the new values are dropped without an exception, so calling insertIgnore
   * twice with the same id leaves the first version stored.
   */
  private val __insertAdapterOfSubscription_1: EntityInsertAdapter<Subscription>

  /**
   * Adapter behind both delete() overloads. It matches rows on `id` only, so it needs just the
   * entity's id and ignores every other field of the object passed in.
   */
  private val __deleteAdapterOfSubscription: EntityDeleteOrUpdateAdapter<Subscription>

  /**
   * Adapter behind both update() overloads. It rewrites all eleven columns of the row whose `id`
   * equals the entity's id; a row with no matching id is left alone and counts as zero changes.
   */
  private val __updateAdapterOfSubscription: EntityDeleteOrUpdateAdapter<Subscription>

  /**
   * Turns SubscriptionType into the text stored in `productType` when writing and back when
   * reading. The String filters in the query methods are compared against this stored text, so
   * callers must pass the form this converter writes.
   */
  private val __subscriptionTypeConverter: SubscriptionTypeConverter

  /**
   * Maps SubscriptionDuration to and from the text in `productDuration`;
   * getByUserIdAndProductTypeAndDurationImmediately compares its String argument against that
   * stored text.
   */
  private val __subscriptionDurationConverter: SubscriptionDurationConverter

  /**
   * Maps the nullable SubscriptionReason to and from the text in `reason`. It is the only enum
   * column whose null result is accepted on read instead of raising an error.
   */
  private val __subscriptionReasonConverter: SubscriptionReasonConverter

  /**
   * Converts expirationDate to the Long stored in `expirationDate` and back. A read whose
   * fromTimestamp call gives null fails the whole query.
   */
  private val __dateConverter: DateConverter
  /**
   * The adapters are assigned before the converter fields, which is fine because their bind
   * methods read those fields only when a write runs, after construction. Calling a bind from
   * inside init before the converters are set would find those fields still unset.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfSubscription = object : EntityInsertAdapter<Subscription>() {
      // Eleven columns in the order of the Subscription constructor; placeholder n receives the
      // value bound at index n in bind, so a new column needs both a column name here and a bind
      // call at the matching position.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `subscription` (`id`,`userId`,`circleId`,`purchaseToken`,`productType`,`productDuration`,`productUid`,`reason`,`expirationDate`,`purchaseProvider`,`isActive`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // Writes one entity's fields into positions 1 to 11. Plain non-null fields are bound
      // directly; nullable fields and converter results become SQL NULL when null, otherwise text
      // or integer.
      protected override fun bind(statement: SQLiteStatement, entity: Subscription) {
        // id, userId and circleId are non-null Strings, so they are bound without a null branch.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.circleId)
        // purchaseToken is the only nullable plain String column; a null token is stored as SQL
        // NULL and comes back as null on read.
        val _tmpPurchaseToken: String? = entity.purchaseToken
        if (_tmpPurchaseToken == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpPurchaseToken)
        }
        // If fromSubscriptionType returns null, `productType` is stored as NULL, and every read of
        // that row then throws in the productType check. Any value written here must therefore
        // convert to non-null text.
        val _tmp: String? = __subscriptionTypeConverter.fromSubscriptionType(entity.productType)
        if (_tmp == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp)
        }
        // Same rule as productType: a null result is stored as NULL, and reads reject a null
        // SubscriptionDuration, so such a row could be written but never read back.
        val _tmp_1: String? = __subscriptionDurationConverter.fromSubscriptionDuration(entity.productDuration)
        if (_tmp_1 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_1)
        }
        // The Int is widened to Long, which keeps the value exactly, for example -5 stays -5;
        // reads narrow it back with toInt().
        statement.bindLong(7, entity.productUid.toLong())
        // reason may be null and is passed to the converter even when null; whatever comes back
        // decides between NULL and text, and reads accept either.
        val _tmpReason: SubscriptionReason? = entity.reason
        val _tmp_2: String? = __subscriptionReasonConverter.fromSubscriptionReason(_tmpReason)
        if (_tmp_2 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_2)
        }
        // The Date becomes a Long through DateConverter. A null result would store NULL, and reads
        // of that row would then fail on the expirationDate check.
        val _tmp_3: Long? = __dateConverter.fromDate(entity.expirationDate)
        if (_tmp_3 == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmp_3)
        }
        // purchaseProvider is non-null and bound as text, so it can be matched by the
        // purchaseProvider filter in getPremiumSubscriptionByUserAndCircleAndProvider.
        statement.bindText(10, entity.purchaseProvider)
        // SQLite has no boolean type, so true is stored as 1 and false as 0; reads treat any
        // nonzero value as true.
        val _tmp_4: Int = if (entity.isActive) 1 else 0
        statement.bindLong(11, _tmp_4.toLong())
      }
    }
    // Binds exactly like the replace adapter and differs only in the conflict clause. A column
    // added to the table has to be added to both, or the two insert paths would store different
    // rows for the same entity.
    this.__insertAdapterOfSubscription_1 = object : EntityInsertAdapter<Subscription>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `subscription` (`id`,`userId`,`circleId`,`purchaseToken`,`productType`,`productDuration`,`productUid`,`reason`,`expirationDate`,`purchaseProvider`,`isActive`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // Positions 1 to 11 follow the same column order and null handling as the replace adapter's
      // bind, so either insert path stores identical values for a given entity.
      protected override fun bind(statement: SQLiteStatement, entity: Subscription) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.circleId)
        val _tmpPurchaseToken: String? = entity.purchaseToken
        if (_tmpPurchaseToken == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpPurchaseToken)
        }
        val _tmp: String? = __subscriptionTypeConverter.fromSubscriptionType(entity.productType)
        if (_tmp == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp)
        }
        val _tmp_1: String? = __subscriptionDurationConverter.fromSubscriptionDuration(entity.productDuration)
        if (_tmp_1 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_1)
        }
        // productUid is widened from Int to Long here as well, so both insert paths store the same
        // integer.
        statement.bindLong(7, entity.productUid.toLong())
        val _tmpReason: SubscriptionReason? = entity.reason
        val _tmp_2: String? = __subscriptionReasonConverter.fromSubscriptionReason(_tmpReason)
        if (_tmp_2 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_2)
        }
        val _tmp_3: Long? = __dateConverter.fromDate(entity.expirationDate)
        if (_tmp_3 == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmp_3)
        }
        // purchaseProvider goes in as non-null text; a row kept by IGNORE keeps its previous
        // provider rather than this one.
        statement.bindText(10, entity.purchaseProvider)
        val _tmp_4: Int = if (entity.isActive) 1 else 0
        statement.bindLong(11, _tmp_4.toLong())
      }
    }
    // Used for single and list deletes; one statement is prepared and rebound per entity.
    this.__deleteAdapterOfSubscription = object : EntityDeleteOrUpdateAdapter<Subscription>() {
      // Only the key column is in the WHERE clause, so an object whose other fields are stale
      // still deletes the stored row with that id.
      protected override fun createQuery(): String = "DELETE FROM `subscription` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Subscription) {
        // Parameter 1 is the only placeholder, so the id alone decides which row goes.
        statement.bindText(1, entity.id)
      }
    }
    // Update adapter; it needs twelve bindings, the eleven new values and then the key for the
    // WHERE clause.
    this.__updateAdapterOfSubscription = object : EntityDeleteOrUpdateAdapter<Subscription>() {
      // UPDATE OR REPLACE means that if the new values clash with a uniqueness constraint held by
      // a different row, SQLite deletes that other row instead of failing the update.
      protected override fun createQuery(): String = "UPDATE OR REPLACE `subscription` SET `id` = ?,`userId` = ?,`circleId` = ?,`purchaseToken` = ?,`productType` = ?,`productDuration` = ?,`productUid` = ?,`reason` = ?,`expirationDate` = ?,`purchaseProvider` = ?,`isActive` = ? WHERE `id` = ?"

      // Positions 1 to 11 carry the new column values in the same order and with the same null
      // handling as the insert adapters.
      protected override fun bind(statement: SQLiteStatement, entity: Subscription) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.circleId)
        val _tmpPurchaseToken: String? = entity.purchaseToken
        if (_tmpPurchaseToken == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpPurchaseToken)
        }
        val _tmp: String? = __subscriptionTypeConverter.fromSubscriptionType(entity.productType)
        if (_tmp == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp)
        }
        val _tmp_1: String? = __subscriptionDurationConverter.fromSubscriptionDuration(entity.productDuration)
        if (_tmp_1 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_1)
        }
        statement.bindLong(7, entity.productUid.toLong())
        val _tmpReason: SubscriptionReason? = entity.reason
        val _tmp_2: String? = __subscriptionReasonConverter.fromSubscriptionReason(_tmpReason)
        if (_tmp_2 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_2)
        }
        val _tmp_3: Long? = __dateConverter.fromDate(entity.expirationDate)
        if (_tmp_3 == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmp_3)
        }
        statement.bindText(10, entity.purchaseProvider)
        val _tmp_4: Int = if (entity.isActive) 1 else 0
        statement.bindLong(11, _tmp_4.toLong())
        // Parameter 12 is the WHERE key, and it is the same entity.id bound at position 1, so an
        // update can never change a row's id. Moving a subscription to a new id needs a delete
        // followed by an insert.
        statement.bindText(12, entity.id)
      }
    }
    // One instance of each converter is made per DAO and reused by all three adapters and all
    // reads.
    this.__subscriptionTypeConverter = SubscriptionTypeConverter()
    this.__subscriptionDurationConverter = SubscriptionDurationConverter()
    this.__subscriptionReasonConverter = SubscriptionReasonConverter()
    this.__dateConverter = DateConverter()
  }

  /**
   * Runs on a writable connection inside a transaction (isReadOnly false, inTransaction true). The
   * Long returned is the SQLite row id of the written row, not the text `id` column.
   */
  public override suspend fun insert(any: Subscription): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfSubscription.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Same transaction flags as insert(), but through the IGNORE adapter, so an existing row with
   * this id stays unchanged and no exception is raised.
   */
  public override suspend fun insertIgnore(any: Subscription): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfSubscription_1.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * The whole list is inserted in one transaction, and the returned list gives one row id per
   * input entity; an empty list writes nothing and returns an empty list.
   */
  public override suspend fun insertIgnore(group: List<Subscription>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfSubscription_1.insertAndReturnIdsList(_connection, group)
    _result
  }

  /**
   * List form of the REPLACE insert: each entity overwrites any row it clashes with. An exception
   * from any element rolls back the whole transaction, so either every row is written or none.
   */
  public override suspend fun reinsert(list: List<Subscription>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfSubscription.insertAndReturnIdsList(_connection, list)
    _result
  }

  /**
   * Returns the number of rows deleted; it is 0 when no row has the entity's id.
   */
  public override suspend fun delete(any: Subscription): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = __deleteAdapterOfSubscription.handle(_connection, any)
    _result
  }

  /**
   * All deletes run in one transaction; unlike the single form it returns no count, so callers
   * cannot tell how many ids were present.
   */
  public override suspend fun delete(list: List<Subscription>): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfSubscription.handleMultiple(_connection, list)
  }

  /**
   * Returns the number of rows changed; 0 means no row had this id and nothing was inserted.
   */
  public override suspend fun update(any: Subscription): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = __updateAdapterOfSubscription.handle(_connection, any)
    _result
  }

  /**
   * Updates every entity in one transaction without reporting counts; ids not present in the table
   * are passed over silently.
   */
  public override suspend fun update(list: List<Subscription>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSubscription.handleMultiple(_connection, list)
  }

  /**
   * Runs the base class's own upsert body inside a single transaction, so every database call it
   * makes commits together or rolls back together if it throws.
   */
  public override suspend fun upsert(list: List<Subscription>): Unit = performInTransactionSuspending(__db) {
    super@SubscriptionDao_Impl.upsert(list)
  }

  /**
   * Returns a Flow that runs the SELECT when collected and runs it again whenever Room sees a
   * write to `subscription`; each emission is a complete new list of all rows.
   */
  public override fun all(): Flow<List<Subscription>> {
    // No WHERE or ORDER BY, so the list holds every row in whatever order SQLite returns them.
    val _sql: String = "SELECT * FROM subscription"
    return createFlow(__db, false, arrayOf("subscription")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name once per run, before stepping, so the order of columns behind
        // SELECT * does not matter; a missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "productType")
        val _columnIndexOfProductDuration: Int = getColumnIndexOrThrow(_stmt, "productDuration")
        val _columnIndexOfProductUid: Int = getColumnIndexOrThrow(_stmt, "productUid")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfExpirationDate: Int = getColumnIndexOrThrow(_stmt, "expirationDate")
        val _columnIndexOfPurchaseProvider: Int = getColumnIndexOrThrow(_stmt, "purchaseProvider")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        // Filled row by row; an empty table leaves it empty and the Flow emits an empty list
        // rather than nothing.
        val _result: MutableList<Subscription> = mutableListOf()
        // step() moves to the next row and returns false after the last one, ending the loop.
        while (_stmt.step()) {
          val _item: Subscription
          val _tmpId: String
          // id, userId and circleId are read without an isNull check because the Subscription
          // fields they fill are non-null Strings.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          // purchaseToken keeps SQL NULL as Kotlin null, so a row stored without a token reads
          // back without one.
          val _tmpPurchaseToken: String?
          if (_stmt.isNull(_columnIndexOfPurchaseToken)) {
            _tmpPurchaseToken = null
          } else {
            _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
          }
          val _tmpProductType: SubscriptionType?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfProductType)
          }
          // A NULL column, or text for which fromString gives null, raises IllegalStateException;
          // the entire query fails and the Flow ends with that exception instead of skipping the
          // row.
          val _tmp_1: SubscriptionType? = __subscriptionTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionType', but it was NULL.")
          } else {
            _tmpProductType = _tmp_1
          }
          val _tmpProductDuration: SubscriptionDuration?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfProductDuration)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfProductDuration)
          }
          // Same rule for duration: the stored text must convert to a non-null
          // SubscriptionDuration or the whole list fails.
          val _tmp_3: SubscriptionDuration? = __subscriptionDurationConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionDuration', but it was NULL.")
          } else {
            _tmpProductDuration = _tmp_3
          }
          val _tmpProductUid: Int
          // The stored integer is narrowed with toInt(), which keeps the low 32 bits: a stored
          // 4294967297 would read back as 1.
          _tmpProductUid = _stmt.getLong(_columnIndexOfProductUid).toInt()
          val _tmpReason: SubscriptionReason?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfReason)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfReason)
          }
          // reason is the one converted field with no null check, so a NULL column or
          // unconvertible text simply leaves the field as whatever fromString returns.
          _tmpReason = __subscriptionReasonConverter.fromString(_tmp_4)
          val _tmpExpirationDate: Date
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfExpirationDate)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfExpirationDate)
          }
          // A null Date from fromTimestamp, including the NULL-column case, aborts the read with
          // IllegalStateException.
          val _tmp_6: Date? = __dateConverter.fromTimestamp(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpExpirationDate = _tmp_6
          }
          val _tmpPurchaseProvider: String
          _tmpPurchaseProvider = _stmt.getText(_columnIndexOfPurchaseProvider)
          val _tmpIsActive: Boolean
          val _tmp_7: Int
          // Read as a Long and narrowed to Int before testing; any nonzero value, say 2, becomes
          // true and only 0 becomes false.
          _tmp_7 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_7 != 0
          // Arguments are positional, so they must follow the order of Subscription's constructor
          // parameters exactly; swapping two String columns would compile and silently mix up
          // values.
          _item = Subscription(_tmpId,_tmpUserId,_tmpCircleId,_tmpPurchaseToken,_tmpProductType,_tmpProductDuration,_tmpProductUid,_tmpReason,_tmpExpirationDate,_tmpPurchaseProvider,_tmpIsActive)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot snapshot of the whole table, suspended until the read finishes; no observation of
   * later changes.
   */
  public override suspend fun allImmediately(): List<Subscription> {
    val _sql: String = "SELECT * FROM subscription"
    // Flags true, false ask for a read-only connection without a transaction, which fits a single
    // SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
        // Column lookup throws if the table lacks any of these names, so a schema without one of
        // them fails on the first call.
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "productType")
        val _columnIndexOfProductDuration: Int = getColumnIndexOrThrow(_stmt, "productDuration")
        val _columnIndexOfProductUid: Int = getColumnIndexOrThrow(_stmt, "productUid")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfExpirationDate: Int = getColumnIndexOrThrow(_stmt, "expirationDate")
        val _columnIndexOfPurchaseProvider: Int = getColumnIndexOrThrow(_stmt, "purchaseProvider")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        // Returned as a List; an empty table returns an empty list, never null.
        val _result: MutableList<Subscription> = mutableListOf()
        while (_stmt.step()) {
          val _item: Subscription
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpPurchaseToken: String?
          if (_stmt.isNull(_columnIndexOfPurchaseToken)) {
            _tmpPurchaseToken = null
          } else {
            _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
          }
          val _tmpProductType: SubscriptionType?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfProductType)
          }
          // The productType null check here behaves as in all(), but the error surfaces to the
          // caller of this suspend function instead of ending a Flow.
          val _tmp_1: SubscriptionType? = __subscriptionTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionType', but it was NULL.")
          } else {
            _tmpProductType = _tmp_1
          }
          val _tmpProductDuration: SubscriptionDuration?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfProductDuration)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfProductDuration)
          }
          val _tmp_3: SubscriptionDuration? = __subscriptionDurationConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionDuration', but it was NULL.")
          } else {
            _tmpProductDuration = _tmp_3
          }
          val _tmpProductUid: Int
          // Values outside Int range are truncated by toInt() just as in the observed read.
          _tmpProductUid = _stmt.getLong(_columnIndexOfProductUid).toInt()
          val _tmpReason: SubscriptionReason?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfReason)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfReason)
          }
          // A NULL reason is not an error here; the field takes whatever fromString returns for a
          // null input.
          _tmpReason = __subscriptionReasonConverter.fromString(_tmp_4)
          val _tmpExpirationDate: Date
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfExpirationDate)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfExpirationDate)
          }
          val _tmp_6: Date? = __dateConverter.fromTimestamp(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpExpirationDate = _tmp_6
          }
          val _tmpPurchaseProvider: String
          _tmpPurchaseProvider = _stmt.getText(_columnIndexOfPurchaseProvider)
          val _tmpIsActive: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          // Nonzero means active; any integer other than 0 in this column reads as true.
          _tmpIsActive = _tmp_7 != 0
          _item = Subscription(_tmpId,_tmpUserId,_tmpCircleId,_tmpPurchaseToken,_tmpProductType,_tmpProductDuration,_tmpProductUid,_tmpReason,_tmpExpirationDate,_tmpPurchaseProvider,_tmpIsActive)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * LiveData holding the row with this id, or null when there is none; Room recomputes it after
   * writes to `subscription` while it has active observers.
   */
  public override fun get(id: String): LiveData<Subscription?> {
    val _sql: String = "SELECT * FROM subscription WHERE id = ?"
    // The false argument means the query is not wrapped in a transaction.
    return __db.invalidationTracker.createLiveData(arrayOf("subscription"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The single placeholder takes the id; binding is done inside the lambda, so each
        // recomputation binds it again on a fresh statement.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "productType")
        val _columnIndexOfProductDuration: Int = getColumnIndexOrThrow(_stmt, "productDuration")
        val _columnIndexOfProductUid: Int = getColumnIndexOrThrow(_stmt, "productUid")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfExpirationDate: Int = getColumnIndexOrThrow(_stmt, "expirationDate")
        val _columnIndexOfPurchaseProvider: Int = getColumnIndexOrThrow(_stmt, "purchaseProvider")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _result: Subscription?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpPurchaseToken: String?
          if (_stmt.isNull(_columnIndexOfPurchaseToken)) {
            _tmpPurchaseToken = null
          } else {
            _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
          }
          val _tmpProductType: SubscriptionType?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfProductType)
          }
          // A bad productType on this row makes the recomputation throw rather than post a value.
          val _tmp_1: SubscriptionType? = __subscriptionTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionType', but it was NULL.")
          } else {
            _tmpProductType = _tmp_1
          }
          val _tmpProductDuration: SubscriptionDuration?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfProductDuration)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfProductDuration)
          }
          val _tmp_3: SubscriptionDuration? = __subscriptionDurationConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionDuration', but it was NULL.")
          } else {
            _tmpProductDuration = _tmp_3
          }
          val _tmpProductUid: Int
          // Narrowed from Long with toInt(), as in every read here.
          _tmpProductUid = _stmt.getLong(_columnIndexOfProductUid).toInt()
          val _tmpReason: SubscriptionReason?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfReason)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfReason)
          }
          _tmpReason = __subscriptionReasonConverter.fromString(_tmp_4)
          val _tmpExpirationDate: Date
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfExpirationDate)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfExpirationDate)
          }
          val _tmp_6: Date? = __dateConverter.fromTimestamp(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpExpirationDate = _tmp_6
          }
          val _tmpPurchaseProvider: String
          _tmpPurchaseProvider = _stmt.getText(_columnIndexOfPurchaseProvider)
          val _tmpIsActive: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_7 != 0
          // Builds the single result positionally in constructor order, exactly as the list reads
          // do.
          _result = Subscription(_tmpId,_tmpUserId,_tmpCircleId,_tmpPurchaseToken,_tmpProductType,_tmpProductDuration,_tmpProductUid,_tmpReason,_tmpExpirationDate,_tmpPurchaseProvider,_tmpIsActive)
        } else {
          // No matching row gives null, so observers see null both before the row exists and after
          // it is deleted.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Suspend, one-shot form of get(): the row with this id or null, read on a read-only connection.
   */
  public override suspend fun getImmediately(id: String): Subscription? {
    val _sql: String = "SELECT * FROM subscription WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound as text to the only placeholder before the column lookup.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "productType")
        val _columnIndexOfProductDuration: Int = getColumnIndexOrThrow(_stmt, "productDuration")
        val _columnIndexOfProductUid: Int = getColumnIndexOrThrow(_stmt, "productUid")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfExpirationDate: Int = getColumnIndexOrThrow(_stmt, "expirationDate")
        val _columnIndexOfPurchaseProvider: Int = getColumnIndexOrThrow(_stmt, "purchaseProvider")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _result: Subscription?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpPurchaseToken: String?
          if (_stmt.isNull(_columnIndexOfPurchaseToken)) {
            _tmpPurchaseToken = null
          } else {
            _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
          }
          val _tmpProductType: SubscriptionType?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfProductType)
          }
          // If fromString gives null for productType the call throws instead of returning null, so
          // null from this method always means no row.
          val _tmp_1: SubscriptionType? = __subscriptionTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionType', but it was NULL.")
          } else {
            _tmpProductType = _tmp_1
          }
          val _tmpProductDuration: SubscriptionDuration?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfProductDuration)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfProductDuration)
          }
          val _tmp_3: SubscriptionDuration? = __subscriptionDurationConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionDuration', but it was NULL.")
          } else {
            _tmpProductDuration = _tmp_3
          }
          val _tmpProductUid: Int
          _tmpProductUid = _stmt.getLong(_columnIndexOfProductUid).toInt()
          val _tmpReason: SubscriptionReason?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfReason)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfReason)
          }
          _tmpReason = __subscriptionReasonConverter.fromString(_tmp_4)
          val _tmpExpirationDate: Date
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfExpirationDate)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfExpirationDate)
          }
          // A row whose expirationDate converts to null throws here, even though the method's
          // return type allows null.
          val _tmp_6: Date? = __dateConverter.fromTimestamp(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpExpirationDate = _tmp_6
          }
          val _tmpPurchaseProvider: String
          _tmpPurchaseProvider = _stmt.getText(_columnIndexOfPurchaseProvider)
          val _tmpIsActive: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_7 != 0
          _result = Subscription(_tmpId,_tmpUserId,_tmpCircleId,_tmpPurchaseToken,_tmpProductType,_tmpProductDuration,_tmpProductUid,_tmpReason,_tmpExpirationDate,_tmpPurchaseProvider,_tmpIsActive)
        } else {
          // No row with this id; the caller receives null.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * LiveData of every row whose circleId equals the argument; it recomputes after any write to
   * `subscription`, even one touching another circle.
   */
  public override fun getByCircleId(circleId: String): LiveData<List<Subscription>> {
    val _sql: String = "SELECT * FROM subscription WHERE circleId = ?"
    return __db.invalidationTracker.createLiveData(arrayOf("subscription"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // circleId is compared as exact text; no trimming or case folding is applied.
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "productType")
        val _columnIndexOfProductDuration: Int = getColumnIndexOrThrow(_stmt, "productDuration")
        val _columnIndexOfProductUid: Int = getColumnIndexOrThrow(_stmt, "productUid")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfExpirationDate: Int = getColumnIndexOrThrow(_stmt, "expirationDate")
        val _columnIndexOfPurchaseProvider: Int = getColumnIndexOrThrow(_stmt, "purchaseProvider")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        // An unknown circleId yields an empty list rather than null.
        val _result: MutableList<Subscription> = mutableListOf()
        while (_stmt.step()) {
          val _item: Subscription
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpPurchaseToken: String?
          if (_stmt.isNull(_columnIndexOfPurchaseToken)) {
            _tmpPurchaseToken = null
          } else {
            _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
          }
          val _tmpProductType: SubscriptionType?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfProductType)
          }
          val _tmp_1: SubscriptionType? = __subscriptionTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionType', but it was NULL.")
          } else {
            _tmpProductType = _tmp_1
          }
          val _tmpProductDuration: SubscriptionDuration?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfProductDuration)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfProductDuration)
          }
          val _tmp_3: SubscriptionDuration? = __subscriptionDurationConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionDuration', but it was NULL.")
          } else {
            _tmpProductDuration = _tmp_3
          }
          val _tmpProductUid: Int
          // Narrowing to Int happens per row; rows of other circles are never read, so their
          // values cannot affect this list.
          _tmpProductUid = _stmt.getLong(_columnIndexOfProductUid).toInt()
          val _tmpReason: SubscriptionReason?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfReason)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfReason)
          }
          _tmpReason = __subscriptionReasonConverter.fromString(_tmp_4)
          val _tmpExpirationDate: Date
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfExpirationDate)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfExpirationDate)
          }
          val _tmp_6: Date? = __dateConverter.fromTimestamp(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpExpirationDate = _tmp_6
          }
          val _tmpPurchaseProvider: String
          _tmpPurchaseProvider = _stmt.getText(_columnIndexOfPurchaseProvider)
          val _tmpIsActive: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_7 != 0
          _item = Subscription(_tmpId,_tmpUserId,_tmpCircleId,_tmpPurchaseToken,_tmpProductType,_tmpProductDuration,_tmpProductUid,_tmpReason,_tmpExpirationDate,_tmpPurchaseProvider,_tmpIsActive)
          // Rows are added in the order SQLite steps through them; no ordering is requested.
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot form of getByCircleId(), reading on a read-only connection without a transaction.
   */
  public override suspend fun getByCircleIdImmediately(circleId: String): List<Subscription> {
    val _sql: String = "SELECT * FROM subscription WHERE circleId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bound as text to the only placeholder; an empty string matches only rows whose circleId
        // is exactly empty.
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "productType")
        val _columnIndexOfProductDuration: Int = getColumnIndexOrThrow(_stmt, "productDuration")
        val _columnIndexOfProductUid: Int = getColumnIndexOrThrow(_stmt, "productUid")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfExpirationDate: Int = getColumnIndexOrThrow(_stmt, "expirationDate")
        val _columnIndexOfPurchaseProvider: Int = getColumnIndexOrThrow(_stmt, "purchaseProvider")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        // Empty when no row has this circleId.
        val _result: MutableList<Subscription> = mutableListOf()
        while (_stmt.step()) {
          val _item: Subscription
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpPurchaseToken: String?
          if (_stmt.isNull(_columnIndexOfPurchaseToken)) {
            _tmpPurchaseToken = null
          } else {
            _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
          }
          val _tmpProductType: SubscriptionType?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfProductType)
          }
          val _tmp_1: SubscriptionType? = __subscriptionTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionType', but it was NULL.")
          } else {
            _tmpProductType = _tmp_1
          }
          val _tmpProductDuration: SubscriptionDuration?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfProductDuration)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfProductDuration)
          }
          val _tmp_3: SubscriptionDuration? = __subscriptionDurationConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionDuration', but it was NULL.")
          } else {
            _tmpProductDuration = _tmp_3
          }
          val _tmpProductUid: Int
          _tmpProductUid = _stmt.getLong(_columnIndexOfProductUid).toInt()
          val _tmpReason: SubscriptionReason?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfReason)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfReason)
          }
          // reason may come back null without error, as in every other read.
          _tmpReason = __subscriptionReasonConverter.fromString(_tmp_4)
          val _tmpExpirationDate: Date
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfExpirationDate)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfExpirationDate)
          }
          val _tmp_6: Date? = __dateConverter.fromTimestamp(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpExpirationDate = _tmp_6
          }
          val _tmpPurchaseProvider: String
          _tmpPurchaseProvider = _stmt.getText(_columnIndexOfPurchaseProvider)
          val _tmpIsActive: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_7 != 0
          _item = Subscription(_tmpId,_tmpUserId,_tmpCircleId,_tmpPurchaseToken,_tmpProductType,_tmpProductDuration,_tmpProductUid,_tmpReason,_tmpExpirationDate,_tmpPurchaseProvider,_tmpIsActive)
          // Every matching row is added; nothing de-duplicates on userId or productType.
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Filters on three columns with raw Strings. productType and reason are compared against the
   * text the converters stored, so callers must pass that form, not any other rendering of the
   * enum.
   */
  public override suspend fun getByUserProductDetails(
    userId: String,
    productType: String,
    reason: String,
  ): List<Subscription> {
    // A row whose `reason` is SQL NULL never satisfies reason = ?, since NULL compared with
    // anything is not true, so rows without a reason are never returned here.
    val _sql: String = "SELECT * FROM subscription WHERE userId = ? AND productType = ? AND reason = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, productType)
        _argIndex = 3
        // Placeholders are numbered in SQL order: 1 userId, 2 productType, 3 reason; swapping the
        // bind order would silently query the wrong columns.
        _stmt.bindText(_argIndex, reason)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "productType")
        val _columnIndexOfProductDuration: Int = getColumnIndexOrThrow(_stmt, "productDuration")
        val _columnIndexOfProductUid: Int = getColumnIndexOrThrow(_stmt, "productUid")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfExpirationDate: Int = getColumnIndexOrThrow(_stmt, "expirationDate")
        val _columnIndexOfPurchaseProvider: Int = getColumnIndexOrThrow(_stmt, "purchaseProvider")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        // Empty when no row matches all three values at once.
        val _result: MutableList<Subscription> = mutableListOf()
        while (_stmt.step()) {
          val _item: Subscription
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpPurchaseToken: String?
          if (_stmt.isNull(_columnIndexOfPurchaseToken)) {
            _tmpPurchaseToken = null
          } else {
            _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
          }
          val _tmpProductType: SubscriptionType?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfProductType)
          }
          // Even though productType matched as text, the row still throws if fromString cannot
          // turn that text into a non-null SubscriptionType.
          val _tmp_1: SubscriptionType? = __subscriptionTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionType', but it was NULL.")
          } else {
            _tmpProductType = _tmp_1
          }
          val _tmpProductDuration: SubscriptionDuration?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfProductDuration)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfProductDuration)
          }
          val _tmp_3: SubscriptionDuration? = __subscriptionDurationConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionDuration', but it was NULL.")
          } else {
            _tmpProductDuration = _tmp_3
          }
          val _tmpProductUid: Int
          _tmpProductUid = _stmt.getLong(_columnIndexOfProductUid).toInt()
          val _tmpReason: SubscriptionReason?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfReason)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfReason)
          }
          _tmpReason = __subscriptionReasonConverter.fromString(_tmp_4)
          val _tmpExpirationDate: Date
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfExpirationDate)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfExpirationDate)
          }
          val _tmp_6: Date? = __dateConverter.fromTimestamp(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpExpirationDate = _tmp_6
          }
          val _tmpPurchaseProvider: String
          _tmpPurchaseProvider = _stmt.getText(_columnIndexOfPurchaseProvider)
          val _tmpIsActive: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_7 != 0
          _item = Subscription(_tmpId,_tmpUserId,_tmpCircleId,_tmpPurchaseToken,_tmpProductType,_tmpProductDuration,_tmpProductUid,_tmpReason,_tmpExpirationDate,_tmpPurchaseProvider,_tmpIsActive)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same three-column filter as getByUserProductDetails, with circleId in place of userId; rows
   * with a NULL reason are likewise never matched.
   */
  public override suspend fun getByCircleProductDetails(
    circleId: String,
    productType: String,
    reason: String,
  ): List<Subscription> {
    val _sql: String = "SELECT * FROM subscription WHERE circleId = ? AND productType = ? AND reason = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bound order follows the SQL: circleId, then productType, then reason.
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 2
        _stmt.bindText(_argIndex, productType)
        _argIndex = 3
        _stmt.bindText(_argIndex, reason)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "productType")
        val _columnIndexOfProductDuration: Int = getColumnIndexOrThrow(_stmt, "productDuration")
        val _columnIndexOfProductUid: Int = getColumnIndexOrThrow(_stmt, "productUid")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfExpirationDate: Int = getColumnIndexOrThrow(_stmt, "expirationDate")
        val _columnIndexOfPurchaseProvider: Int = getColumnIndexOrThrow(_stmt, "purchaseProvider")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        // Empty when no row in the circle has this product type and reason.
        val _result: MutableList<Subscription> = mutableListOf()
        while (_stmt.step()) {
          val _item: Subscription
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpPurchaseToken: String?
          if (_stmt.isNull(_columnIndexOfPurchaseToken)) {
            _tmpPurchaseToken = null
          } else {
            _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
          }
          val _tmpProductType: SubscriptionType?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfProductType)
          }
          val _tmp_1: SubscriptionType? = __subscriptionTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionType', but it was NULL.")
          } else {
            _tmpProductType = _tmp_1
          }
          val _tmpProductDuration: SubscriptionDuration?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfProductDuration)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfProductDuration)
          }
          val _tmp_3: SubscriptionDuration? = __subscriptionDurationConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionDuration', but it was NULL.")
          } else {
            _tmpProductDuration = _tmp_3
          }
          val _tmpProductUid: Int
          _tmpProductUid = _stmt.getLong(_columnIndexOfProductUid).toInt()
          val _tmpReason: SubscriptionReason?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfReason)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfReason)
          }
          _tmpReason = __subscriptionReasonConverter.fromString(_tmp_4)
          val _tmpExpirationDate: Date
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfExpirationDate)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfExpirationDate)
          }
          val _tmp_6: Date? = __dateConverter.fromTimestamp(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpExpirationDate = _tmp_6
          }
          val _tmpPurchaseProvider: String
          _tmpPurchaseProvider = _stmt.getText(_columnIndexOfPurchaseProvider)
          val _tmpIsActive: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_7 != 0
          // Built positionally in constructor order, as in every read.
          _item = Subscription(_tmpId,_tmpUserId,_tmpCircleId,_tmpPurchaseToken,_tmpProductType,_tmpProductDuration,_tmpProductUid,_tmpReason,_tmpExpirationDate,_tmpPurchaseProvider,_tmpIsActive)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The parameters arrive as userId then circleId, the same order as the placeholders in the SQL,
   * so positions 1 and 2 line up.
   */
  public override suspend fun getByCircleIdAndUserIdImmediately(userId: String, circleId: String):
      List<Subscription> {
    val _sql: String = "SELECT * FROM subscription WHERE userId = ? AND circleId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Position 1 is userId; position 2 below is circleId.
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "productType")
        val _columnIndexOfProductDuration: Int = getColumnIndexOrThrow(_stmt, "productDuration")
        val _columnIndexOfProductUid: Int = getColumnIndexOrThrow(_stmt, "productUid")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfExpirationDate: Int = getColumnIndexOrThrow(_stmt, "expirationDate")
        val _columnIndexOfPurchaseProvider: Int = getColumnIndexOrThrow(_stmt, "purchaseProvider")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        // Empty when the user has no subscription stored for that circle.
        val _result: MutableList<Subscription> = mutableListOf()
        while (_stmt.step()) {
          val _item: Subscription
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpPurchaseToken: String?
          if (_stmt.isNull(_columnIndexOfPurchaseToken)) {
            _tmpPurchaseToken = null
          } else {
            _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
          }
          val _tmpProductType: SubscriptionType?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfProductType)
          }
          val _tmp_1: SubscriptionType? = __subscriptionTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionType', but it was NULL.")
          } else {
            _tmpProductType = _tmp_1
          }
          val _tmpProductDuration: SubscriptionDuration?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfProductDuration)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfProductDuration)
          }
          val _tmp_3: SubscriptionDuration? = __subscriptionDurationConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionDuration', but it was NULL.")
          } else {
            _tmpProductDuration = _tmp_3
          }
          val _tmpProductUid: Int
          // Narrowed with toInt() like every other read of productUid.
          _tmpProductUid = _stmt.getLong(_columnIndexOfProductUid).toInt()
          val _tmpReason: SubscriptionReason?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfReason)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfReason)
          }
          _tmpReason = __subscriptionReasonConverter.fromString(_tmp_4)
          val _tmpExpirationDate: Date
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfExpirationDate)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfExpirationDate)
          }
          val _tmp_6: Date? = __dateConverter.fromTimestamp(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpExpirationDate = _tmp_6
          }
          val _tmpPurchaseProvider: String
          _tmpPurchaseProvider = _stmt.getText(_columnIndexOfPurchaseProvider)
          val _tmpIsActive: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_7 != 0
          _item = Subscription(_tmpId,_tmpUserId,_tmpCircleId,_tmpPurchaseToken,_tmpProductType,_tmpProductDuration,_tmpProductUid,_tmpReason,_tmpExpirationDate,_tmpPurchaseProvider,_tmpIsActive)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Matches on userId and the stored productType text across every circle, so one user can get
   * rows from several circles.
   */
  public override suspend fun getByUserIdAndProductTypeImmediately(userId: String, productType: String):
      List<Subscription> {
    val _sql: String = "SELECT * FROM subscription WHERE userId = ? AND productType = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        // productType must be the text form the type converter writes, or no row matches.
        _stmt.bindText(_argIndex, productType)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "productType")
        val _columnIndexOfProductDuration: Int = getColumnIndexOrThrow(_stmt, "productDuration")
        val _columnIndexOfProductUid: Int = getColumnIndexOrThrow(_stmt, "productUid")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfExpirationDate: Int = getColumnIndexOrThrow(_stmt, "expirationDate")
        val _columnIndexOfPurchaseProvider: Int = getColumnIndexOrThrow(_stmt, "purchaseProvider")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        // Empty when the user has no row of that type.
        val _result: MutableList<Subscription> = mutableListOf()
        while (_stmt.step()) {
          val _item: Subscription
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpPurchaseToken: String?
          if (_stmt.isNull(_columnIndexOfPurchaseToken)) {
            _tmpPurchaseToken = null
          } else {
            _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
          }
          val _tmpProductType: SubscriptionType?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfProductType)
          }
          val _tmp_1: SubscriptionType? = __subscriptionTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionType', but it was NULL.")
          } else {
            _tmpProductType = _tmp_1
          }
          val _tmpProductDuration: SubscriptionDuration?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfProductDuration)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfProductDuration)
          }
          val _tmp_3: SubscriptionDuration? = __subscriptionDurationConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionDuration', but it was NULL.")
          } else {
            _tmpProductDuration = _tmp_3
          }
          val _tmpProductUid: Int
          _tmpProductUid = _stmt.getLong(_columnIndexOfProductUid).toInt()
          val _tmpReason: SubscriptionReason?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfReason)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfReason)
          }
          _tmpReason = __subscriptionReasonConverter.fromString(_tmp_4)
          val _tmpExpirationDate: Date
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfExpirationDate)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfExpirationDate)
          }
          val _tmp_6: Date? = __dateConverter.fromTimestamp(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpExpirationDate = _tmp_6
          }
          val _tmpPurchaseProvider: String
          _tmpPurchaseProvider = _stmt.getText(_columnIndexOfPurchaseProvider)
          val _tmpIsActive: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          // Nonzero counts as active, as elsewhere.
          _tmpIsActive = _tmp_7 != 0
          _item = Subscription(_tmpId,_tmpUserId,_tmpCircleId,_tmpPurchaseToken,_tmpProductType,_tmpProductDuration,_tmpProductUid,_tmpReason,_tmpExpirationDate,_tmpPurchaseProvider,_tmpIsActive)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Three-filter overload: userId, circleId and productType, with any reason, including rows whose
   * reason is NULL.
   */
  public override suspend fun getBy(
    userId: String,
    circleId: String,
    productType: String,
  ): List<Subscription> {
    val _sql: String = "SELECT * FROM subscription WHERE userId = ? AND circleId = ?  AND productType = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 3
        // Position 3 is productType; the other getBy overload adds reason at position 4.
        _stmt.bindText(_argIndex, productType)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "productType")
        val _columnIndexOfProductDuration: Int = getColumnIndexOrThrow(_stmt, "productDuration")
        val _columnIndexOfProductUid: Int = getColumnIndexOrThrow(_stmt, "productUid")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfExpirationDate: Int = getColumnIndexOrThrow(_stmt, "expirationDate")
        val _columnIndexOfPurchaseProvider: Int = getColumnIndexOrThrow(_stmt, "purchaseProvider")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        // Empty when no row matches all three filters.
        val _result: MutableList<Subscription> = mutableListOf()
        while (_stmt.step()) {
          val _item: Subscription
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpPurchaseToken: String?
          if (_stmt.isNull(_columnIndexOfPurchaseToken)) {
            _tmpPurchaseToken = null
          } else {
            _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
          }
          val _tmpProductType: SubscriptionType?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfProductType)
          }
          val _tmp_1: SubscriptionType? = __subscriptionTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionType', but it was NULL.")
          } else {
            _tmpProductType = _tmp_1
          }
          val _tmpProductDuration: SubscriptionDuration?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfProductDuration)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfProductDuration)
          }
          val _tmp_3: SubscriptionDuration? = __subscriptionDurationConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionDuration', but it was NULL.")
          } else {
            _tmpProductDuration = _tmp_3
          }
          val _tmpProductUid: Int
          _tmpProductUid = _stmt.getLong(_columnIndexOfProductUid).toInt()
          val _tmpReason: SubscriptionReason?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfReason)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfReason)
          }
          // reason is read here even though it is not filtered, so the list may mix reasons and
          // include null ones.
          _tmpReason = __subscriptionReasonConverter.fromString(_tmp_4)
          val _tmpExpirationDate: Date
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfExpirationDate)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfExpirationDate)
          }
          val _tmp_6: Date? = __dateConverter.fromTimestamp(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpExpirationDate = _tmp_6
          }
          val _tmpPurchaseProvider: String
          _tmpPurchaseProvider = _stmt.getText(_columnIndexOfPurchaseProvider)
          val _tmpIsActive: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_7 != 0
          _item = Subscription(_tmpId,_tmpUserId,_tmpCircleId,_tmpPurchaseToken,_tmpProductType,_tmpProductDuration,_tmpProductUid,_tmpReason,_tmpExpirationDate,_tmpPurchaseProvider,_tmpIsActive)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Four-filter overload; adding reason = ? drops rows whose reason is NULL, which the
   * three-filter overload would include.
   */
  public override suspend fun getBy(
    userId: String,
    circleId: String,
    productType: String,
    reason: String,
  ): List<Subscription> {
    val _sql: String = "SELECT * FROM subscription WHERE userId = ? AND circleId = ?  AND productType = ? AND reason = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 3
        _stmt.bindText(_argIndex, productType)
        _argIndex = 4
        // reason is bound as text, so it has to be the form the reason converter stores.
        _stmt.bindText(_argIndex, reason)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "productType")
        val _columnIndexOfProductDuration: Int = getColumnIndexOrThrow(_stmt, "productDuration")
        val _columnIndexOfProductUid: Int = getColumnIndexOrThrow(_stmt, "productUid")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfExpirationDate: Int = getColumnIndexOrThrow(_stmt, "expirationDate")
        val _columnIndexOfPurchaseProvider: Int = getColumnIndexOrThrow(_stmt, "purchaseProvider")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        // Empty when any of the four values fails to match.
        val _result: MutableList<Subscription> = mutableListOf()
        while (_stmt.step()) {
          val _item: Subscription
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpPurchaseToken: String?
          if (_stmt.isNull(_columnIndexOfPurchaseToken)) {
            _tmpPurchaseToken = null
          } else {
            _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
          }
          val _tmpProductType: SubscriptionType?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfProductType)
          }
          val _tmp_1: SubscriptionType? = __subscriptionTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionType', but it was NULL.")
          } else {
            _tmpProductType = _tmp_1
          }
          val _tmpProductDuration: SubscriptionDuration?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfProductDuration)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfProductDuration)
          }
          val _tmp_3: SubscriptionDuration? = __subscriptionDurationConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionDuration', but it was NULL.")
          } else {
            _tmpProductDuration = _tmp_3
          }
          val _tmpProductUid: Int
          _tmpProductUid = _stmt.getLong(_columnIndexOfProductUid).toInt()
          val _tmpReason: SubscriptionReason?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfReason)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfReason)
          }
          _tmpReason = __subscriptionReasonConverter.fromString(_tmp_4)
          val _tmpExpirationDate: Date
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfExpirationDate)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfExpirationDate)
          }
          val _tmp_6: Date? = __dateConverter.fromTimestamp(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpExpirationDate = _tmp_6
          }
          val _tmpPurchaseProvider: String
          _tmpPurchaseProvider = _stmt.getText(_columnIndexOfPurchaseProvider)
          val _tmpIsActive: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_7 != 0
          // Rows come back in unspecified order; callers that need the newest must sort, for
          // example on expirationDate.
          _item = Subscription(_tmpId,_tmpUserId,_tmpCircleId,_tmpPurchaseToken,_tmpProductType,_tmpProductDuration,_tmpProductUid,_tmpReason,_tmpExpirationDate,_tmpPurchaseProvider,_tmpIsActive)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * productType is supplied by the caller like the other three filters; the SQL fixes no type
   * itself and matches whatever text is passed.
   */
  public override suspend fun getPremiumSubscriptionByUserAndCircleAndProvider(
    userId: String,
    circleId: String,
    productType: String,
    purchaseProvider: String,
  ): List<Subscription> {
    val _sql: String = "SELECT * FROM subscription WHERE userId = ? AND circleId = ?  AND productType = ? AND purchaseProvider = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 3
        _stmt.bindText(_argIndex, productType)
        _argIndex = 4
        // Position 4 binds purchaseProvider, compared as exact text with the value written from
        // entity.purchaseProvider.
        _stmt.bindText(_argIndex, purchaseProvider)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "productType")
        val _columnIndexOfProductDuration: Int = getColumnIndexOrThrow(_stmt, "productDuration")
        val _columnIndexOfProductUid: Int = getColumnIndexOrThrow(_stmt, "productUid")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfExpirationDate: Int = getColumnIndexOrThrow(_stmt, "expirationDate")
        val _columnIndexOfPurchaseProvider: Int = getColumnIndexOrThrow(_stmt, "purchaseProvider")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        // Empty when no row matches user, circle, type and provider together.
        val _result: MutableList<Subscription> = mutableListOf()
        while (_stmt.step()) {
          val _item: Subscription
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpPurchaseToken: String?
          if (_stmt.isNull(_columnIndexOfPurchaseToken)) {
            _tmpPurchaseToken = null
          } else {
            _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
          }
          val _tmpProductType: SubscriptionType?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfProductType)
          }
          val _tmp_1: SubscriptionType? = __subscriptionTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionType', but it was NULL.")
          } else {
            _tmpProductType = _tmp_1
          }
          val _tmpProductDuration: SubscriptionDuration?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfProductDuration)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfProductDuration)
          }
          val _tmp_3: SubscriptionDuration? = __subscriptionDurationConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionDuration', but it was NULL.")
          } else {
            _tmpProductDuration = _tmp_3
          }
          val _tmpProductUid: Int
          _tmpProductUid = _stmt.getLong(_columnIndexOfProductUid).toInt()
          val _tmpReason: SubscriptionReason?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfReason)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfReason)
          }
          _tmpReason = __subscriptionReasonConverter.fromString(_tmp_4)
          val _tmpExpirationDate: Date
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfExpirationDate)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfExpirationDate)
          }
          val _tmp_6: Date? = __dateConverter.fromTimestamp(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpExpirationDate = _tmp_6
          }
          val _tmpPurchaseProvider: String
          // purchaseProvider is read without a null check, matching its non-null field.
          _tmpPurchaseProvider = _stmt.getText(_columnIndexOfPurchaseProvider)
          val _tmpIsActive: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_7 != 0
          _item = Subscription(_tmpId,_tmpUserId,_tmpCircleId,_tmpPurchaseToken,_tmpProductType,_tmpProductDuration,_tmpProductUid,_tmpReason,_tmpExpirationDate,_tmpPurchaseProvider,_tmpIsActive)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * subscriptionDuration is compared against the `productDuration` column, so it must be the text
   * the duration converter stores, not a number of days or months.
   */
  public override suspend fun getByUserIdAndProductTypeAndDurationImmediately(
    userId: String,
    productType: String,
    subscriptionDuration: String,
  ): List<Subscription> {
    val _sql: String = "SELECT * FROM subscription WHERE userId = ? AND productType = ? AND productDuration = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, productType)
        _argIndex = 3
        // Position 3 is the duration; positions 1 and 2 are userId and productType.
        _stmt.bindText(_argIndex, subscriptionDuration)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "productType")
        val _columnIndexOfProductDuration: Int = getColumnIndexOrThrow(_stmt, "productDuration")
        val _columnIndexOfProductUid: Int = getColumnIndexOrThrow(_stmt, "productUid")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfExpirationDate: Int = getColumnIndexOrThrow(_stmt, "expirationDate")
        val _columnIndexOfPurchaseProvider: Int = getColumnIndexOrThrow(_stmt, "purchaseProvider")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        // Empty when the user has no row of that type and duration.
        val _result: MutableList<Subscription> = mutableListOf()
        while (_stmt.step()) {
          val _item: Subscription
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpPurchaseToken: String?
          if (_stmt.isNull(_columnIndexOfPurchaseToken)) {
            _tmpPurchaseToken = null
          } else {
            _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
          }
          val _tmpProductType: SubscriptionType?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfProductType)
          }
          val _tmp_1: SubscriptionType? = __subscriptionTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionType', but it was NULL.")
          } else {
            _tmpProductType = _tmp_1
          }
          val _tmpProductDuration: SubscriptionDuration?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfProductDuration)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfProductDuration)
          }
          val _tmp_3: SubscriptionDuration? = __subscriptionDurationConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SubscriptionDuration', but it was NULL.")
          } else {
            _tmpProductDuration = _tmp_3
          }
          val _tmpProductUid: Int
          _tmpProductUid = _stmt.getLong(_columnIndexOfProductUid).toInt()
          val _tmpReason: SubscriptionReason?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfReason)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfReason)
          }
          _tmpReason = __subscriptionReasonConverter.fromString(_tmp_4)
          val _tmpExpirationDate: Date
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfExpirationDate)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfExpirationDate)
          }
          val _tmp_6: Date? = __dateConverter.fromTimestamp(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpExpirationDate = _tmp_6
          }
          val _tmpPurchaseProvider: String
          _tmpPurchaseProvider = _stmt.getText(_columnIndexOfPurchaseProvider)
          val _tmpIsActive: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_7 != 0
          // Built positionally in constructor order, as in the other reads.
          _item = Subscription(_tmpId,_tmpUserId,_tmpCircleId,_tmpPurchaseToken,_tmpProductType,_tmpProductDuration,_tmpProductUid,_tmpReason,_tmpExpirationDate,_tmpPurchaseProvider,_tmpIsActive)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row of `subscription` on a writable connection inside a transaction; the Flow
   * and LiveData reads then recompute to empty results.
   */
  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM subscription"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A DELETE yields no rows, so one step runs it and the Boolean it returns is ignored.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The converters are created inside this class rather than supplied by the database, so the list
   * of converters it must be given is empty.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
