/*
 * Maps UserConfig objects to rows of the userConfig SQLite table and back, implementing
 * UserConfigDao on a RoomDatabase. Four statement adapters, built once in init, carry the SQL for
 * replace-insert, ignore-insert, delete by id and update by id. The suspend write methods pass one
 * of them a connection through performSuspending, which runs the work inside a transaction. Reads
 * come either as LiveData that the invalidation tracker re-runs whenever userConfig changes, or as
 * suspend one-shot queries. All four reads decode a row the same way, and they throw when the map
 * type converter yields null.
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
import kotlin.reflect.KClass
import net.obvolio.familytracker.app.data.database.entity.UserConfig
import net.obvolio.familytracker.app.data.database.typeconverter.LocallyCanceledSubscriptionsListConverter
import net.obvolio.familytracker.app.data.database.typeconverter.MapTypeConverter
import net.obvolio.familytracker.app.enums.MapType

/**
 * The class holds no per-call state. The database handle, the two converters and the four adapters
 * are all fixed once init finishes, and every read method prepares and closes its own statement on
 * each run, so calls share only those fixed objects.
 */
@Suppress("UNCHECKED_CAST")
public class UserConfigDao_Impl(
    __db: RoomDatabase,
) : UserConfigDao() {
  /**
   * Database handle behind every connection, transaction and LiveData in this class. The
   * constructor parameter of the same name shadows it, which is why init assigns it through this.
   */
  private val __db: RoomDatabase

  /**
   * Turns MapType into the text stored in preferredMapType (fromMapType, on every bind) and turns
   * that text back into MapType (fromString, on every read). A null result is bound as NULL on the
   * way in but rejected with an error on the way out.
   */
  private val __mapTypeConverter: MapTypeConverter = MapTypeConverter()

  /**
   * Packs locallyCancelledSubscriptionsIds into one text column with fromList and unpacks it with
   * fromJsonString. Unlike the map type, a null from either direction is accepted and kept as
   * null.
   */
  private val __locallyCanceledSubscriptionsListConverter: LocallyCanceledSubscriptionsListConverter
      = LocallyCanceledSubscriptionsListConverter()

  /**
   * Replace-insert adapter shared by insert and reinsert. When the new row breaks a uniqueness
   * constraint, SQLite removes the stored row that conflicts and writes the new one, so the call
   * succeeds instead of failing.
   */
  private val __insertAdapterOfUserConfig: EntityInsertAdapter<UserConfig>

  /**
   * Ignore-insert adapter shared by both insertIgnore overloads. A row that breaks a uniqueness
   * constraint is skipped without error, and the stored row stays as it was.
   */
  private val __insertAdapterOfUserConfig_1: EntityInsertAdapter<UserConfig>

  /**
   * Delete adapter keyed on id alone. No other property of the entity passed in plays any part in
   * which row goes.
   */
  private val __deleteAdapterOfUserConfig: EntityDeleteOrUpdateAdapter<UserConfig>

  /**
   * Update adapter that overwrites all 22 columns of the row whose id matches the entity's id.
   * Every value is taken from the entity, including ones the caller did not mean to change.
   */
  private val __updateAdapterOfUserConfig: EntityDeleteOrUpdateAdapter<UserConfig>

  /**
   * Each adapter pairs createQuery, which gives the SQL text, with bind, which fills that SQL's ?
   * parameters from one entity. They run when a write method executes, so the four objects built
   * here are reused by every write.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfUserConfig = object : EntityInsertAdapter<UserConfig>() {
      // The column list and the ? list line up by position: parameter 1 is id, 12 is
      // preferredMapType, 21 is the subscription id list and 22 is appOpenPassword. bind below
      // uses these indexes, so adding, removing or reordering a column means changing both
      // together.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `userConfig` (`id`,`dataSharingEnabled`,`isImperialUnit`,`userId`,`freemiumCircleCount`,`appVersion`,`appLaunchCount`,`appLanguage`,`lastSignInTimestamp`,`isAboveSixteen`,`isAboveThirteen`,`preferredMapType`,`os`,`osVersion`,`subscriptionScreenViewCount`,`emailMarketingEnabled`,`notificationMarketingEnabled`,`chatSupportEnabled`,`darkModeEnabled`,`locationAccuracyStickyNotificationEnabled`,`locallyCancelledSubscriptionsIds`,`appOpenPassword`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds the 22 parameters for one entity in column order. Non-null Booleans become 1 or 0,
      // nullable properties are checked so that null turns into SQL NULL, and the two converted
      // properties become text first. Example: dataSharingEnabled = true and isAboveSixteen = null
      // bind 1 at index 2 and NULL at index 10.
      protected override fun bind(statement: SQLiteStatement, entity: UserConfig) {
        // id, userId, appLanguage and os are typed non-null on the entity, so they go straight to
        // bindText with no null branch.
        statement.bindText(1, entity.id)
        // SQLite has no Boolean type, so true is written as 1 and false as 0. The readers later
        // treat any nonzero value as true.
        val _tmp: Int = if (entity.dataSharingEnabled) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        val _tmp_1: Int = if (entity.isImperialUnit) 1 else 0
        statement.bindLong(3, _tmp_1.toLong())
        statement.bindText(4, entity.userId)
        // Int counts are widened to Long because bindLong is the integer binder. Widening loses
        // nothing.
        statement.bindLong(5, entity.freemiumCircleCount.toLong())
        // Copying the property into a local lets Kotlin smart-cast it to String in the else
        // branch, which bindText requires.
        val _tmpAppVersion: String? = entity.appVersion
        if (_tmpAppVersion == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpAppVersion)
        }
        statement.bindLong(7, entity.appLaunchCount.toLong())
        statement.bindText(8, entity.appLanguage)
        val _tmpLastSignInTimestamp: String? = entity.lastSignInTimestamp
        if (_tmpLastSignInTimestamp == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpLastSignInTimestamp)
        }
        val _tmpIsAboveSixteen: Boolean? = entity.isAboveSixteen
        // The nested if maps three states: null stays null, true becomes 1 and false becomes 0, so
        // the column keeps "not set" apart from "false".
        val _tmp_2: Int? = if (_tmpIsAboveSixteen != null) if (_tmpIsAboveSixteen) 1 else 0 else null
        if (_tmp_2 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmp_2.toLong())
        }
        val _tmpIsAboveThirteen: Boolean? = entity.isAboveThirteen
        val _tmp_3: Int? = if (_tmpIsAboveThirteen != null) if (_tmpIsAboveThirteen) 1 else 0 else null
        if (_tmp_3 == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmp_3.toLong())
        }
        // The converter may return null, in which case the row is stored with NULL here. If
        // fromString later also turns that NULL into null, every read of this row throws.
        val _tmp_4: String? = __mapTypeConverter.fromMapType(entity.preferredMapType)
        if (_tmp_4 == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmp_4)
        }
        statement.bindText(13, entity.os)
        val _tmpOsVersion: String? = entity.osVersion
        if (_tmpOsVersion == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpOsVersion)
        }
        // A plain counter, like freemiumCircleCount and appLaunchCount. It is non-null, so it is
        // bound directly as a Long.
        statement.bindLong(15, entity.subscriptionScreenViewCount.toLong())
        val _tmpEmailMarketingEnabled: Boolean? = entity.emailMarketingEnabled
        // Same three-state encoding as isAboveSixteen and isAboveThirteen. The four nullable flags
        // that follow at indexes 17 to 20 repeat it.
        val _tmp_5: Int? = if (_tmpEmailMarketingEnabled != null) if (_tmpEmailMarketingEnabled)
            1 else 0 else null
        if (_tmp_5 == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmp_5.toLong())
        }
        val _tmpNotificationMarketingEnabled: Boolean? = entity.notificationMarketingEnabled
        val _tmp_6: Int? = if (_tmpNotificationMarketingEnabled != null) if
            (_tmpNotificationMarketingEnabled) 1 else 0 else null
        if (_tmp_6 == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmp_6.toLong())
        }
        val _tmpChatSupportEnabled: Boolean? = entity.chatSupportEnabled
        val _tmp_7: Int? = if (_tmpChatSupportEnabled != null) if (_tmpChatSupportEnabled) 1 else 0
            else null
        if (_tmp_7 == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmp_7.toLong())
        }
        val _tmpDarkModeEnabled: Boolean? = entity.darkModeEnabled
        val _tmp_8: Int? = if (_tmpDarkModeEnabled != null) if (_tmpDarkModeEnabled) 1 else 0 else
            null
        if (_tmp_8 == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmp_8.toLong())
        }
        val _tmpLocationAccuracyStickyNotificationEnabled: Boolean? =
            entity.locationAccuracyStickyNotificationEnabled
        val _tmp_9: Int? = if (_tmpLocationAccuracyStickyNotificationEnabled != null) if
            (_tmpLocationAccuracyStickyNotificationEnabled) 1 else 0 else null
        if (_tmp_9 == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmp_9.toLong())
        }
        val _tmpLocallyCancelledSubscriptionsIds: List<String>? =
            entity.locallyCancelledSubscriptionsIds
        // The whole list is converted to a single text value. A null result from fromList is
        // stored as NULL in column 21.
        val _tmp_10: String? =
            __locallyCanceledSubscriptionsListConverter.fromList(_tmpLocallyCancelledSubscriptionsIds)
        if (_tmp_10 == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmp_10)
        }
        // Last parameter, 22. It is stored as the entity holds it, with null written as NULL.
        val _tmpAppOpenPassword: String? = entity.appOpenPassword
        if (_tmpAppOpenPassword == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpAppOpenPassword)
        }
      }
    }
    // Ignore-insert adapter. Its bind body is the same as the replace adapter's, and only the
    // conflict clause in the SQL differs. Any change to the columns must therefore be made in both
    // insert adapters, in the update adapter and in all four readers.
    this.__insertAdapterOfUserConfig_1 = object : EntityInsertAdapter<UserConfig>() {
      // OR IGNORE makes a conflicting insert succeed while writing nothing. insertAndReturnId then
      // reports -1 rather than a rowid, which is how callers of insertIgnore can tell that a row
      // was skipped.
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `userConfig` (`id`,`dataSharingEnabled`,`isImperialUnit`,`userId`,`freemiumCircleCount`,`appVersion`,`appLaunchCount`,`appLanguage`,`lastSignInTimestamp`,`isAboveSixteen`,`isAboveThirteen`,`preferredMapType`,`os`,`osVersion`,`subscriptionScreenViewCount`,`emailMarketingEnabled`,`notificationMarketingEnabled`,`chatSupportEnabled`,`darkModeEnabled`,`locationAccuracyStickyNotificationEnabled`,`locallyCancelledSubscriptionsIds`,`appOpenPassword`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Indexes 1 to 22 must match the column list above, exactly as in the replace adapter's
      // bind.
      protected override fun bind(statement: SQLiteStatement, entity: UserConfig) {
        statement.bindText(1, entity.id)
        // Booleans use the same 1/0 encoding as the replace adapter, so rows written by either
        // adapter read back identically.
        val _tmp: Int = if (entity.dataSharingEnabled) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        val _tmp_1: Int = if (entity.isImperialUnit) 1 else 0
        statement.bindLong(3, _tmp_1.toLong())
        statement.bindText(4, entity.userId)
        statement.bindLong(5, entity.freemiumCircleCount.toLong())
        val _tmpAppVersion: String? = entity.appVersion
        if (_tmpAppVersion == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpAppVersion)
        }
        statement.bindLong(7, entity.appLaunchCount.toLong())
        statement.bindText(8, entity.appLanguage)
        val _tmpLastSignInTimestamp: String? = entity.lastSignInTimestamp
        if (_tmpLastSignInTimestamp == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpLastSignInTimestamp)
        }
        val _tmpIsAboveSixteen: Boolean? = entity.isAboveSixteen
        val _tmp_2: Int? = if (_tmpIsAboveSixteen != null) if (_tmpIsAboveSixteen) 1 else 0 else null
        if (_tmp_2 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmp_2.toLong())
        }
        val _tmpIsAboveThirteen: Boolean? = entity.isAboveThirteen
        val _tmp_3: Int? = if (_tmpIsAboveThirteen != null) if (_tmpIsAboveThirteen) 1 else 0 else null
        if (_tmp_3 == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmp_3.toLong())
        }
        // As in the replace adapter, a null from fromMapType writes NULL into preferredMapType.
        val _tmp_4: String? = __mapTypeConverter.fromMapType(entity.preferredMapType)
        if (_tmp_4 == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmp_4)
        }
        statement.bindText(13, entity.os)
        val _tmpOsVersion: String? = entity.osVersion
        if (_tmpOsVersion == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpOsVersion)
        }
        // subscriptionScreenViewCount is widened from Int to Long for bindLong.
        statement.bindLong(15, entity.subscriptionScreenViewCount.toLong())
        val _tmpEmailMarketingEnabled: Boolean? = entity.emailMarketingEnabled
        val _tmp_5: Int? = if (_tmpEmailMarketingEnabled != null) if (_tmpEmailMarketingEnabled)
            1 else 0 else null
        if (_tmp_5 == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmp_5.toLong())
        }
        val _tmpNotificationMarketingEnabled: Boolean? = entity.notificationMarketingEnabled
        val _tmp_6: Int? = if (_tmpNotificationMarketingEnabled != null) if
            (_tmpNotificationMarketingEnabled) 1 else 0 else null
        if (_tmp_6 == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmp_6.toLong())
        }
        val _tmpChatSupportEnabled: Boolean? = entity.chatSupportEnabled
        val _tmp_7: Int? = if (_tmpChatSupportEnabled != null) if (_tmpChatSupportEnabled) 1 else 0
            else null
        if (_tmp_7 == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmp_7.toLong())
        }
        val _tmpDarkModeEnabled: Boolean? = entity.darkModeEnabled
        val _tmp_8: Int? = if (_tmpDarkModeEnabled != null) if (_tmpDarkModeEnabled) 1 else 0 else
            null
        if (_tmp_8 == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmp_8.toLong())
        }
        val _tmpLocationAccuracyStickyNotificationEnabled: Boolean? =
            entity.locationAccuracyStickyNotificationEnabled
        val _tmp_9: Int? = if (_tmpLocationAccuracyStickyNotificationEnabled != null) if
            (_tmpLocationAccuracyStickyNotificationEnabled) 1 else 0 else null
        if (_tmp_9 == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmp_9.toLong())
        }
        val _tmpLocallyCancelledSubscriptionsIds: List<String>? =
            entity.locallyCancelledSubscriptionsIds
        // Converted text of the subscription id list, written as NULL when the converter returns
        // null.
        val _tmp_10: String? =
            __locallyCanceledSubscriptionsListConverter.fromList(_tmpLocallyCancelledSubscriptionsIds)
        if (_tmp_10 == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmp_10)
        }
        // Parameter 22 again; null becomes NULL.
        val _tmpAppOpenPassword: String? = entity.appOpenPassword
        if (_tmpAppOpenPassword == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpAppOpenPassword)
        }
      }
    }
    // Delete adapter. Its SQL has a single parameter, so bind sets only index 1.
    this.__deleteAdapterOfUserConfig = object : EntityDeleteOrUpdateAdapter<UserConfig>() {
      // When no row has this id, the statement deletes nothing and handle reports 0 rather than
      // throwing.
      protected override fun createQuery(): String = "DELETE FROM `userConfig` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UserConfig) {
        statement.bindText(1, entity.id)
      }
    }
    // Update adapter with 23 parameters: the 22 SET values in the same order as the insert column
    // list, plus the id again for the WHERE clause.
    this.__updateAdapterOfUserConfig = object : EntityDeleteOrUpdateAdapter<UserConfig>() {
      // SET `id` = ? receives the same value as WHERE `id` = ?, so the id is rewritten to itself.
      // OR REPLACE means that if the new values break a uniqueness constraint, the conflicting
      // other row is removed first and the update goes ahead instead of failing.
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `userConfig` SET `id` = ?,`dataSharingEnabled` = ?,`isImperialUnit` = ?,`userId` = ?,`freemiumCircleCount` = ?,`appVersion` = ?,`appLaunchCount` = ?,`appLanguage` = ?,`lastSignInTimestamp` = ?,`isAboveSixteen` = ?,`isAboveThirteen` = ?,`preferredMapType` = ?,`os` = ?,`osVersion` = ?,`subscriptionScreenViewCount` = ?,`emailMarketingEnabled` = ?,`notificationMarketingEnabled` = ?,`chatSupportEnabled` = ?,`darkModeEnabled` = ?,`locationAccuracyStickyNotificationEnabled` = ?,`locallyCancelledSubscriptionsIds` = ?,`appOpenPassword` = ? WHERE `id` = ?"

      // Indexes 1 to 22 follow the SET list exactly as the insert binds follow their column list.
      // Only index 23 is extra.
      protected override fun bind(statement: SQLiteStatement, entity: UserConfig) {
        statement.bindText(1, entity.id)
        val _tmp: Int = if (entity.dataSharingEnabled) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        val _tmp_1: Int = if (entity.isImperialUnit) 1 else 0
        statement.bindLong(3, _tmp_1.toLong())
        statement.bindText(4, entity.userId)
        statement.bindLong(5, entity.freemiumCircleCount.toLong())
        // Because update writes every column, passing a null appVersion clears any stored version
        // to NULL.
        val _tmpAppVersion: String? = entity.appVersion
        if (_tmpAppVersion == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpAppVersion)
        }
        statement.bindLong(7, entity.appLaunchCount.toLong())
        statement.bindText(8, entity.appLanguage)
        val _tmpLastSignInTimestamp: String? = entity.lastSignInTimestamp
        if (_tmpLastSignInTimestamp == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpLastSignInTimestamp)
        }
        val _tmpIsAboveSixteen: Boolean? = entity.isAboveSixteen
        val _tmp_2: Int? = if (_tmpIsAboveSixteen != null) if (_tmpIsAboveSixteen) 1 else 0 else null
        if (_tmp_2 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmp_2.toLong())
        }
        val _tmpIsAboveThirteen: Boolean? = entity.isAboveThirteen
        val _tmp_3: Int? = if (_tmpIsAboveThirteen != null) if (_tmpIsAboveThirteen) 1 else 0 else null
        if (_tmp_3 == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmp_3.toLong())
        }
        // The map type goes through the same converter as on insert, so a value written by update
        // reads back the same way.
        val _tmp_4: String? = __mapTypeConverter.fromMapType(entity.preferredMapType)
        if (_tmp_4 == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmp_4)
        }
        statement.bindText(13, entity.os)
        val _tmpOsVersion: String? = entity.osVersion
        if (_tmpOsVersion == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpOsVersion)
        }
        statement.bindLong(15, entity.subscriptionScreenViewCount.toLong())
        val _tmpEmailMarketingEnabled: Boolean? = entity.emailMarketingEnabled
        val _tmp_5: Int? = if (_tmpEmailMarketingEnabled != null) if (_tmpEmailMarketingEnabled)
            1 else 0 else null
        if (_tmp_5 == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmp_5.toLong())
        }
        val _tmpNotificationMarketingEnabled: Boolean? = entity.notificationMarketingEnabled
        val _tmp_6: Int? = if (_tmpNotificationMarketingEnabled != null) if
            (_tmpNotificationMarketingEnabled) 1 else 0 else null
        if (_tmp_6 == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmp_6.toLong())
        }
        val _tmpChatSupportEnabled: Boolean? = entity.chatSupportEnabled
        val _tmp_7: Int? = if (_tmpChatSupportEnabled != null) if (_tmpChatSupportEnabled) 1 else 0
            else null
        if (_tmp_7 == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmp_7.toLong())
        }
        val _tmpDarkModeEnabled: Boolean? = entity.darkModeEnabled
        val _tmp_8: Int? = if (_tmpDarkModeEnabled != null) if (_tmpDarkModeEnabled) 1 else 0 else
            null
        if (_tmp_8 == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmp_8.toLong())
        }
        val _tmpLocationAccuracyStickyNotificationEnabled: Boolean? =
            entity.locationAccuracyStickyNotificationEnabled
        val _tmp_9: Int? = if (_tmpLocationAccuracyStickyNotificationEnabled != null) if
            (_tmpLocationAccuracyStickyNotificationEnabled) 1 else 0 else null
        if (_tmp_9 == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmp_9.toLong())
        }
        // update sets this column every time, so the stored list is always replaced by the
        // converted value of the entity's list.
        val _tmpLocallyCancelledSubscriptionsIds: List<String>? =
            entity.locallyCancelledSubscriptionsIds
        val _tmp_10: String? =
            __locallyCanceledSubscriptionsListConverter.fromList(_tmpLocallyCancelledSubscriptionsIds)
        if (_tmp_10 == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmp_10)
        }
        val _tmpAppOpenPassword: String? = entity.appOpenPassword
        if (_tmpAppOpenPassword == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpAppOpenPassword)
        }
        // Index 23 is the WHERE key and reuses entity.id, so update only reaches a row whose id
        // already equals the entity's. Changing an id takes a delete and an insert.
        statement.bindText(23, entity.id)
      }
    }
  }

  /**
   * Runs the replace-insert through performSuspending with isReadOnly false and inTransaction
   * true, so it gets a writer connection inside a transaction. The Long returned is SQLite's rowid
   * for the written row, not the entity's id, which is a String.
   */
  public override suspend fun insert(any: UserConfig): Long = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfUserConfig.insertAndReturnId(_connection, any)
  }

  /**
   * Same connection and transaction setup as insert, but through the ignore adapter. It returns
   * the new rowid, or -1 when a conflict made SQLite skip the row.
   */
  public override suspend fun insertIgnore(any: UserConfig): Long =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUserConfig_1.insertAndReturnId(_connection, any)
  }

  /**
   * Inserts the whole group in one transaction and returns one rowid per element in group order,
   * with -1 where an element was skipped. If any insert throws, the transaction is not committed,
   * so none of the group stays written.
   */
  public override suspend fun insertIgnore(group: List<UserConfig>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUserConfig_1.insertAndReturnIdsList(_connection, group)
  }

  /**
   * List form of insert through the replace adapter, in one transaction. Each element either adds
   * a row or replaces a conflicting one, and the result holds one rowid per element in list order.
   */
  public override suspend fun reinsert(list: List<UserConfig>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUserConfig.insertAndReturnIdsList(_connection, list)
  }

  /**
   * Deletes the row matching the entity's id and returns the number of rows removed, which is 0
   * when nothing matched.
   */
  public override suspend fun delete(any: UserConfig): Int = performSuspending(__db, false,
      true) { _connection ->
    __deleteAdapterOfUserConfig.handle(_connection, any)
  }

  /**
   * handleMultiple runs the delete once per element inside the same transaction. The per-row
   * counts are not returned, so callers cannot tell from the Unit result how many rows went.
   */
  public override suspend fun delete(list: List<UserConfig>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfUserConfig.handleMultiple(_connection, list)
  }

  /**
   * Rewrites the row whose id matches and returns the count of changed rows. A result of 0 means
   * no row had that id, and in that case nothing is inserted.
   */
  public override suspend fun update(any: UserConfig): Int = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfUserConfig.handle(_connection, any)
  }

  /**
   * Updates each element in turn inside one transaction and returns Unit, dropping the per-row
   * counts. An element with no matching id is simply passed over.
   */
  public override suspend fun update(list: List<UserConfig>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfUserConfig.handleMultiple(_connection, list)
  }

  // Runs the inherited upsert inside a single transaction.
  public override suspend fun upsert(list: List<UserConfig>): Unit =
      performInTransactionSuspending(__db) {
    // super@UserConfigDao_Impl picks the base class's upsert body; a plain call to upsert here
    // would call this override again.
    super@UserConfigDao_Impl.upsert(list)
  }

  /**
   * Returns LiveData of every row. While it has active observers, the invalidation tracker re-runs
   * the query each time userConfig changes, and an empty table yields an empty list.
   */
  public override fun all(): LiveData<List<UserConfig>> {
    // There is no WHERE and no ORDER BY, so row order is whatever SQLite yields and must not be
    // relied on.
    val _sql: String = "SELECT * FROM userConfig"
    // tableNames names the only table whose changes trigger a re-run. inTransaction = false means
    // each run is not wrapped in a transaction.
    return __db.invalidationTracker.createLiveData(
      inTransaction = false,
      tableNames = arrayOf("userConfig")
    ) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement on every exit, including the throws from
      // getColumnIndexOrThrow and from the map type check.
      try {
        // Column indexes are looked up by name once per run, not once per row.
        // getColumnIndexOrThrow throws if the result has no column of that name, so a result
        // missing any of the 22 columns fails the whole query.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt, "dataSharingEnabled")
        val _columnIndexOfIsImperialUnit: Int = getColumnIndexOrThrow(_stmt, "isImperialUnit")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfFreemiumCircleCount: Int = getColumnIndexOrThrow(_stmt, "freemiumCircleCount")
        val _columnIndexOfAppVersion: Int = getColumnIndexOrThrow(_stmt, "appVersion")
        val _columnIndexOfAppLaunchCount: Int = getColumnIndexOrThrow(_stmt, "appLaunchCount")
        val _columnIndexOfAppLanguage: Int = getColumnIndexOrThrow(_stmt, "appLanguage")
        val _columnIndexOfLastSignInTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSignInTimestamp")
        val _columnIndexOfIsAboveSixteen: Int = getColumnIndexOrThrow(_stmt, "isAboveSixteen")
        val _columnIndexOfIsAboveThirteen: Int = getColumnIndexOrThrow(_stmt, "isAboveThirteen")
        val _columnIndexOfPreferredMapType: Int = getColumnIndexOrThrow(_stmt, "preferredMapType")
        val _columnIndexOfOs: Int = getColumnIndexOrThrow(_stmt, "os")
        val _columnIndexOfOsVersion: Int = getColumnIndexOrThrow(_stmt, "osVersion")
        val _columnIndexOfSubscriptionScreenViewCount: Int = getColumnIndexOrThrow(_stmt, "subscriptionScreenViewCount")
        val _columnIndexOfEmailMarketingEnabled: Int = getColumnIndexOrThrow(_stmt, "emailMarketingEnabled")
        val _columnIndexOfNotificationMarketingEnabled: Int = getColumnIndexOrThrow(_stmt,
            "notificationMarketingEnabled")
        val _columnIndexOfChatSupportEnabled: Int = getColumnIndexOrThrow(_stmt, "chatSupportEnabled")
        val _columnIndexOfDarkModeEnabled: Int = getColumnIndexOrThrow(_stmt, "darkModeEnabled")
        val _columnIndexOfLocationAccuracyStickyNotificationEnabled: Int = getColumnIndexOrThrow(_stmt,
            "locationAccuracyStickyNotificationEnabled")
        val _columnIndexOfLocallyCancelledSubscriptionsIds: Int = getColumnIndexOrThrow(_stmt,
            "locallyCancelledSubscriptionsIds")
        val _columnIndexOfAppOpenPassword: Int = getColumnIndexOrThrow(_stmt, "appOpenPassword")
        // Rows are collected in the order step returns them.
        val _result: MutableList<UserConfig> = mutableListOf()
        // step moves to the next row and returns false after the last one, which ends the loop.
        // With an empty table it is false at once.
        while (_stmt.step()) {
          // Each property is read into a local in constructor order, then passed to the UserConfig
          // constructor at the end of the loop body.
          val _item: UserConfig
          val _tmpId: String
          // Non-null text columns use getText without a null check, because the entity types id,
          // userId, appLanguage and os as non-null.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpDataSharingEnabled: Boolean
          val _tmp: Int
          // The value goes through getLong, then toInt, then a nonzero test. A stored 1 gives
          // true, 0 gives false, and any other value, such as 2, also gives true.
          _tmp = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
          _tmpDataSharingEnabled = _tmp != 0
          val _tmpIsImperialUnit: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsImperialUnit).toInt()
          _tmpIsImperialUnit = _tmp_1 != 0
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpFreemiumCircleCount: Int
          // toInt keeps only the low 32 bits of the stored Long, so a value above Int.MAX_VALUE
          // would come back changed. Values written by this class come from Int and round-trip
          // unchanged.
          _tmpFreemiumCircleCount = _stmt.getLong(_columnIndexOfFreemiumCircleCount).toInt()
          // Nullable text columns are tested with isNull before getText, so a NULL becomes a
          // Kotlin null rather than going through getText.
          val _tmpAppVersion: String?
          if (_stmt.isNull(_columnIndexOfAppVersion)) {
            _tmpAppVersion = null
          } else {
            _tmpAppVersion = _stmt.getText(_columnIndexOfAppVersion)
          }
          val _tmpAppLaunchCount: Int
          _tmpAppLaunchCount = _stmt.getLong(_columnIndexOfAppLaunchCount).toInt()
          val _tmpAppLanguage: String
          _tmpAppLanguage = _stmt.getText(_columnIndexOfAppLanguage)
          val _tmpLastSignInTimestamp: String?
          if (_stmt.isNull(_columnIndexOfLastSignInTimestamp)) {
            _tmpLastSignInTimestamp = null
          } else {
            _tmpLastSignInTimestamp = _stmt.getText(_columnIndexOfLastSignInTimestamp)
          }
          // A nullable flag is read in two steps. NULL gives a null Int; otherwise the Long is
          // narrowed to Int. Then let maps it to a Boolean only when present, so null stays null
          // and 0 becomes false.
          val _tmpIsAboveSixteen: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfIsAboveSixteen)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfIsAboveSixteen).toInt()
          }
          _tmpIsAboveSixteen = _tmp_2?.let { it != 0 }
          val _tmpIsAboveThirteen: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfIsAboveThirteen)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfIsAboveThirteen).toInt()
          }
          _tmpIsAboveThirteen = _tmp_3?.let { it != 0 }
          // Declared without a value and set only in the else branch below. Kotlin accepts this
          // because error returns Nothing, so no path reaches the constructor with it unset.
          val _tmpPreferredMapType: MapType
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfPreferredMapType)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfPreferredMapType)
          }
          // A NULL column reaches fromString as null, and the result decides whether the row can
          // be built.
          val _tmp_5: MapType? = __mapTypeConverter.fromString(_tmp_4)
          if (_tmp_5 == null) {
            // error throws IllegalStateException, which ends this run of the query. One row whose
            // map type cannot be rebuilt stops the whole list, not just that row.
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.MapType', but it was NULL.")
          } else {
            _tmpPreferredMapType = _tmp_5
          }
          val _tmpOs: String
          _tmpOs = _stmt.getText(_columnIndexOfOs)
          val _tmpOsVersion: String?
          if (_stmt.isNull(_columnIndexOfOsVersion)) {
            _tmpOsVersion = null
          } else {
            _tmpOsVersion = _stmt.getText(_columnIndexOfOsVersion)
          }
          val _tmpSubscriptionScreenViewCount: Int
          _tmpSubscriptionScreenViewCount = _stmt.getLong(_columnIndexOfSubscriptionScreenViewCount).toInt()
          val _tmpEmailMarketingEnabled: Boolean?
          val _tmp_6: Int?
          if (_stmt.isNull(_columnIndexOfEmailMarketingEnabled)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfEmailMarketingEnabled).toInt()
          }
          _tmpEmailMarketingEnabled = _tmp_6?.let { it != 0 }
          val _tmpNotificationMarketingEnabled: Boolean?
          val _tmp_7: Int?
          if (_stmt.isNull(_columnIndexOfNotificationMarketingEnabled)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getLong(_columnIndexOfNotificationMarketingEnabled).toInt()
          }
          _tmpNotificationMarketingEnabled = _tmp_7?.let { it != 0 }
          val _tmpChatSupportEnabled: Boolean?
          val _tmp_8: Int?
          if (_stmt.isNull(_columnIndexOfChatSupportEnabled)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfChatSupportEnabled).toInt()
          }
          _tmpChatSupportEnabled = _tmp_8?.let { it != 0 }
          val _tmpDarkModeEnabled: Boolean?
          val _tmp_9: Int?
          if (_stmt.isNull(_columnIndexOfDarkModeEnabled)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getLong(_columnIndexOfDarkModeEnabled).toInt()
          }
          _tmpDarkModeEnabled = _tmp_9?.let { it != 0 }
          val _tmpLocationAccuracyStickyNotificationEnabled: Boolean?
          val _tmp_10: Int?
          if (_stmt.isNull(_columnIndexOfLocationAccuracyStickyNotificationEnabled)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfLocationAccuracyStickyNotificationEnabled).toInt()
          }
          _tmpLocationAccuracyStickyNotificationEnabled = _tmp_10?.let { it != 0 }
          // The subscription id text goes to fromJsonString even when it is null, and whatever
          // comes back, null included, is stored in the entity.
          val _tmpLocallyCancelledSubscriptionsIds: List<String>?
          val _tmp_11: String?
          if (_stmt.isNull(_columnIndexOfLocallyCancelledSubscriptionsIds)) {
            _tmp_11 = null
          } else {
            _tmp_11 = _stmt.getText(_columnIndexOfLocallyCancelledSubscriptionsIds)
          }
          _tmpLocallyCancelledSubscriptionsIds =
              __locallyCanceledSubscriptionsListConverter.fromJsonString(_tmp_11)
          val _tmpAppOpenPassword: String?
          if (_stmt.isNull(_columnIndexOfAppOpenPassword)) {
            _tmpAppOpenPassword = null
          } else {
            _tmpAppOpenPassword = _stmt.getText(_columnIndexOfAppOpenPassword)
          }
          // Constructor arguments are positional, so their order must match UserConfig's parameter
          // list. Otherwise values of the same type, such as the String fields, would silently
          // swap.
          _item =
              UserConfig(_tmpId,_tmpDataSharingEnabled,_tmpIsImperialUnit,_tmpUserId,_tmpFreemiumCircleCount,_tmpAppVersion,_tmpAppLaunchCount,_tmpAppLanguage,_tmpLastSignInTimestamp,_tmpIsAboveSixteen,_tmpIsAboveThirteen,_tmpPreferredMapType,_tmpOs,_tmpOsVersion,_tmpSubscriptionScreenViewCount,_tmpEmailMarketingEnabled,_tmpNotificationMarketingEnabled,_tmpChatSupportEnabled,_tmpDarkModeEnabled,_tmpLocationAccuracyStickyNotificationEnabled,_tmpLocallyCancelledSubscriptionsIds,_tmpAppOpenPassword)
          // The entity is added only after it is fully built, so a throw partway through a row
          // adds nothing from that row.
          _result.add(_item)
        }
        // The list is the try block's value and so the result of this LiveData run.
        _result
      } finally {
        // Closing releases the prepared statement; each run prepares a fresh one from _sql.
        _stmt.close()
      }
    }
  }

  /**
   * LiveData of the row whose id equals the argument, re-queried whenever userConfig changes.
   * Despite the non-null type argument, it carries null when no row matches, as _result below
   * shows.
   */
  public override fun get(id: String): LiveData<UserConfig> {
    // The id is matched through the ? parameter rather than written into the SQL text, so it is
    // compared as a value whatever characters it holds.
    val _sql: String = "SELECT * FROM userConfig WHERE id = ?"
    return __db.invalidationTracker.createLiveData(
      inTransaction = false,
      tableNames = arrayOf("userConfig")
    ) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQLite parameters count from 1, and this query has one.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // Column lookups happen after binding and before the step that reads the row.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt, "dataSharingEnabled")
        val _columnIndexOfIsImperialUnit: Int = getColumnIndexOrThrow(_stmt, "isImperialUnit")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfFreemiumCircleCount: Int = getColumnIndexOrThrow(_stmt, "freemiumCircleCount")
        val _columnIndexOfAppVersion: Int = getColumnIndexOrThrow(_stmt, "appVersion")
        val _columnIndexOfAppLaunchCount: Int = getColumnIndexOrThrow(_stmt, "appLaunchCount")
        val _columnIndexOfAppLanguage: Int = getColumnIndexOrThrow(_stmt, "appLanguage")
        val _columnIndexOfLastSignInTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSignInTimestamp")
        val _columnIndexOfIsAboveSixteen: Int = getColumnIndexOrThrow(_stmt, "isAboveSixteen")
        val _columnIndexOfIsAboveThirteen: Int = getColumnIndexOrThrow(_stmt, "isAboveThirteen")
        val _columnIndexOfPreferredMapType: Int = getColumnIndexOrThrow(_stmt, "preferredMapType")
        val _columnIndexOfOs: Int = getColumnIndexOrThrow(_stmt, "os")
        val _columnIndexOfOsVersion: Int = getColumnIndexOrThrow(_stmt, "osVersion")
        val _columnIndexOfSubscriptionScreenViewCount: Int = getColumnIndexOrThrow(_stmt, "subscriptionScreenViewCount")
        val _columnIndexOfEmailMarketingEnabled: Int = getColumnIndexOrThrow(_stmt, "emailMarketingEnabled")
        val _columnIndexOfNotificationMarketingEnabled: Int = getColumnIndexOrThrow(_stmt,
            "notificationMarketingEnabled")
        val _columnIndexOfChatSupportEnabled: Int = getColumnIndexOrThrow(_stmt, "chatSupportEnabled")
        val _columnIndexOfDarkModeEnabled: Int = getColumnIndexOrThrow(_stmt, "darkModeEnabled")
        val _columnIndexOfLocationAccuracyStickyNotificationEnabled: Int = getColumnIndexOrThrow(_stmt,
            "locationAccuracyStickyNotificationEnabled")
        val _columnIndexOfLocallyCancelledSubscriptionsIds: Int = getColumnIndexOrThrow(_stmt,
            "locallyCancelledSubscriptionsIds")
        val _columnIndexOfAppOpenPassword: Int = getColumnIndexOrThrow(_stmt, "appOpenPassword")
        // Only the first row is read: a single step decides between building an entity and
        // returning null.
        val _result: UserConfig?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpDataSharingEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
          _tmpDataSharingEnabled = _tmp != 0
          val _tmpIsImperialUnit: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsImperialUnit).toInt()
          _tmpIsImperialUnit = _tmp_1 != 0
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpFreemiumCircleCount: Int
          _tmpFreemiumCircleCount = _stmt.getLong(_columnIndexOfFreemiumCircleCount).toInt()
          val _tmpAppVersion: String?
          if (_stmt.isNull(_columnIndexOfAppVersion)) {
            _tmpAppVersion = null
          } else {
            _tmpAppVersion = _stmt.getText(_columnIndexOfAppVersion)
          }
          val _tmpAppLaunchCount: Int
          _tmpAppLaunchCount = _stmt.getLong(_columnIndexOfAppLaunchCount).toInt()
          val _tmpAppLanguage: String
          _tmpAppLanguage = _stmt.getText(_columnIndexOfAppLanguage)
          val _tmpLastSignInTimestamp: String?
          if (_stmt.isNull(_columnIndexOfLastSignInTimestamp)) {
            _tmpLastSignInTimestamp = null
          } else {
            _tmpLastSignInTimestamp = _stmt.getText(_columnIndexOfLastSignInTimestamp)
          }
          val _tmpIsAboveSixteen: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfIsAboveSixteen)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfIsAboveSixteen).toInt()
          }
          _tmpIsAboveSixteen = _tmp_2?.let { it != 0 }
          val _tmpIsAboveThirteen: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfIsAboveThirteen)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfIsAboveThirteen).toInt()
          }
          _tmpIsAboveThirteen = _tmp_3?.let { it != 0 }
          // Same rule as in all(): a null from fromString throws, so this LiveData cannot deliver
          // a row whose map type fails to convert.
          val _tmpPreferredMapType: MapType
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfPreferredMapType)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfPreferredMapType)
          }
          val _tmp_5: MapType? = __mapTypeConverter.fromString(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.MapType', but it was NULL.")
          } else {
            _tmpPreferredMapType = _tmp_5
          }
          val _tmpOs: String
          _tmpOs = _stmt.getText(_columnIndexOfOs)
          val _tmpOsVersion: String?
          if (_stmt.isNull(_columnIndexOfOsVersion)) {
            _tmpOsVersion = null
          } else {
            _tmpOsVersion = _stmt.getText(_columnIndexOfOsVersion)
          }
          val _tmpSubscriptionScreenViewCount: Int
          _tmpSubscriptionScreenViewCount = _stmt.getLong(_columnIndexOfSubscriptionScreenViewCount).toInt()
          val _tmpEmailMarketingEnabled: Boolean?
          val _tmp_6: Int?
          if (_stmt.isNull(_columnIndexOfEmailMarketingEnabled)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfEmailMarketingEnabled).toInt()
          }
          _tmpEmailMarketingEnabled = _tmp_6?.let { it != 0 }
          val _tmpNotificationMarketingEnabled: Boolean?
          val _tmp_7: Int?
          if (_stmt.isNull(_columnIndexOfNotificationMarketingEnabled)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getLong(_columnIndexOfNotificationMarketingEnabled).toInt()
          }
          _tmpNotificationMarketingEnabled = _tmp_7?.let { it != 0 }
          val _tmpChatSupportEnabled: Boolean?
          val _tmp_8: Int?
          if (_stmt.isNull(_columnIndexOfChatSupportEnabled)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfChatSupportEnabled).toInt()
          }
          _tmpChatSupportEnabled = _tmp_8?.let { it != 0 }
          val _tmpDarkModeEnabled: Boolean?
          val _tmp_9: Int?
          if (_stmt.isNull(_columnIndexOfDarkModeEnabled)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getLong(_columnIndexOfDarkModeEnabled).toInt()
          }
          _tmpDarkModeEnabled = _tmp_9?.let { it != 0 }
          val _tmpLocationAccuracyStickyNotificationEnabled: Boolean?
          val _tmp_10: Int?
          if (_stmt.isNull(_columnIndexOfLocationAccuracyStickyNotificationEnabled)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfLocationAccuracyStickyNotificationEnabled).toInt()
          }
          _tmpLocationAccuracyStickyNotificationEnabled = _tmp_10?.let { it != 0 }
          val _tmpLocallyCancelledSubscriptionsIds: List<String>?
          val _tmp_11: String?
          if (_stmt.isNull(_columnIndexOfLocallyCancelledSubscriptionsIds)) {
            _tmp_11 = null
          } else {
            _tmp_11 = _stmt.getText(_columnIndexOfLocallyCancelledSubscriptionsIds)
          }
          _tmpLocallyCancelledSubscriptionsIds =
              __locallyCanceledSubscriptionsListConverter.fromJsonString(_tmp_11)
          val _tmpAppOpenPassword: String?
          if (_stmt.isNull(_columnIndexOfAppOpenPassword)) {
            _tmpAppOpenPassword = null
          } else {
            _tmpAppOpenPassword = _stmt.getText(_columnIndexOfAppOpenPassword)
          }
          _result =
              UserConfig(_tmpId,_tmpDataSharingEnabled,_tmpIsImperialUnit,_tmpUserId,_tmpFreemiumCircleCount,_tmpAppVersion,_tmpAppLaunchCount,_tmpAppLanguage,_tmpLastSignInTimestamp,_tmpIsAboveSixteen,_tmpIsAboveThirteen,_tmpPreferredMapType,_tmpOs,_tmpOsVersion,_tmpSubscriptionScreenViewCount,_tmpEmailMarketingEnabled,_tmpNotificationMarketingEnabled,_tmpChatSupportEnabled,_tmpDarkModeEnabled,_tmpLocationAccuracyStickyNotificationEnabled,_tmpLocallyCancelledSubscriptionsIds,_tmpAppOpenPassword)
        } else {
          // No row has this id, so the LiveData receives null.
          _result = null
        }
        // The nullable result is the value handed to the LiveData for this run.
        _result
      } finally {
        // Closed on every path, so each re-run starts from a newly prepared statement.
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of the row with this id. performSuspending with isReadOnly true and
   * inTransaction false runs the query once on a read-only connection, without the change tracking
   * of the LiveData version. It returns null when nothing matches.
   */
  public override suspend fun getImmediately(id: String): UserConfig? {
    val _sql: String = "SELECT * FROM userConfig WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id argument fills the single parameter before any column lookups, because binding
        // has to happen before step runs the query.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt, "dataSharingEnabled")
        val _columnIndexOfIsImperialUnit: Int = getColumnIndexOrThrow(_stmt, "isImperialUnit")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfFreemiumCircleCount: Int = getColumnIndexOrThrow(_stmt, "freemiumCircleCount")
        val _columnIndexOfAppVersion: Int = getColumnIndexOrThrow(_stmt, "appVersion")
        val _columnIndexOfAppLaunchCount: Int = getColumnIndexOrThrow(_stmt, "appLaunchCount")
        val _columnIndexOfAppLanguage: Int = getColumnIndexOrThrow(_stmt, "appLanguage")
        val _columnIndexOfLastSignInTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSignInTimestamp")
        val _columnIndexOfIsAboveSixteen: Int = getColumnIndexOrThrow(_stmt, "isAboveSixteen")
        val _columnIndexOfIsAboveThirteen: Int = getColumnIndexOrThrow(_stmt, "isAboveThirteen")
        val _columnIndexOfPreferredMapType: Int = getColumnIndexOrThrow(_stmt, "preferredMapType")
        val _columnIndexOfOs: Int = getColumnIndexOrThrow(_stmt, "os")
        val _columnIndexOfOsVersion: Int = getColumnIndexOrThrow(_stmt, "osVersion")
        val _columnIndexOfSubscriptionScreenViewCount: Int = getColumnIndexOrThrow(_stmt, "subscriptionScreenViewCount")
        val _columnIndexOfEmailMarketingEnabled: Int = getColumnIndexOrThrow(_stmt, "emailMarketingEnabled")
        val _columnIndexOfNotificationMarketingEnabled: Int = getColumnIndexOrThrow(_stmt,
            "notificationMarketingEnabled")
        val _columnIndexOfChatSupportEnabled: Int = getColumnIndexOrThrow(_stmt, "chatSupportEnabled")
        val _columnIndexOfDarkModeEnabled: Int = getColumnIndexOrThrow(_stmt, "darkModeEnabled")
        val _columnIndexOfLocationAccuracyStickyNotificationEnabled: Int = getColumnIndexOrThrow(_stmt,
            "locationAccuracyStickyNotificationEnabled")
        val _columnIndexOfLocallyCancelledSubscriptionsIds: Int = getColumnIndexOrThrow(_stmt,
            "locallyCancelledSubscriptionsIds")
        val _columnIndexOfAppOpenPassword: Int = getColumnIndexOrThrow(_stmt, "appOpenPassword")
        // At most one entity comes back; step returning false on the first call means no row
        // matched.
        val _result: UserConfig?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpDataSharingEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
          _tmpDataSharingEnabled = _tmp != 0
          val _tmpIsImperialUnit: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsImperialUnit).toInt()
          _tmpIsImperialUnit = _tmp_1 != 0
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpFreemiumCircleCount: Int
          _tmpFreemiumCircleCount = _stmt.getLong(_columnIndexOfFreemiumCircleCount).toInt()
          val _tmpAppVersion: String?
          if (_stmt.isNull(_columnIndexOfAppVersion)) {
            _tmpAppVersion = null
          } else {
            _tmpAppVersion = _stmt.getText(_columnIndexOfAppVersion)
          }
          val _tmpAppLaunchCount: Int
          _tmpAppLaunchCount = _stmt.getLong(_columnIndexOfAppLaunchCount).toInt()
          val _tmpAppLanguage: String
          _tmpAppLanguage = _stmt.getText(_columnIndexOfAppLanguage)
          val _tmpLastSignInTimestamp: String?
          if (_stmt.isNull(_columnIndexOfLastSignInTimestamp)) {
            _tmpLastSignInTimestamp = null
          } else {
            _tmpLastSignInTimestamp = _stmt.getText(_columnIndexOfLastSignInTimestamp)
          }
          val _tmpIsAboveSixteen: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfIsAboveSixteen)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfIsAboveSixteen).toInt()
          }
          _tmpIsAboveSixteen = _tmp_2?.let { it != 0 }
          val _tmpIsAboveThirteen: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfIsAboveThirteen)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfIsAboveThirteen).toInt()
          }
          _tmpIsAboveThirteen = _tmp_3?.let { it != 0 }
          val _tmpPreferredMapType: MapType
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfPreferredMapType)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfPreferredMapType)
          }
          // An unconvertible map type throws here, so the suspend call ends with the exception
          // rather than returning null.
          val _tmp_5: MapType? = __mapTypeConverter.fromString(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.MapType', but it was NULL.")
          } else {
            _tmpPreferredMapType = _tmp_5
          }
          val _tmpOs: String
          _tmpOs = _stmt.getText(_columnIndexOfOs)
          val _tmpOsVersion: String?
          if (_stmt.isNull(_columnIndexOfOsVersion)) {
            _tmpOsVersion = null
          } else {
            _tmpOsVersion = _stmt.getText(_columnIndexOfOsVersion)
          }
          val _tmpSubscriptionScreenViewCount: Int
          _tmpSubscriptionScreenViewCount = _stmt.getLong(_columnIndexOfSubscriptionScreenViewCount).toInt()
          val _tmpEmailMarketingEnabled: Boolean?
          val _tmp_6: Int?
          if (_stmt.isNull(_columnIndexOfEmailMarketingEnabled)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfEmailMarketingEnabled).toInt()
          }
          _tmpEmailMarketingEnabled = _tmp_6?.let { it != 0 }
          val _tmpNotificationMarketingEnabled: Boolean?
          val _tmp_7: Int?
          if (_stmt.isNull(_columnIndexOfNotificationMarketingEnabled)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getLong(_columnIndexOfNotificationMarketingEnabled).toInt()
          }
          _tmpNotificationMarketingEnabled = _tmp_7?.let { it != 0 }
          val _tmpChatSupportEnabled: Boolean?
          val _tmp_8: Int?
          if (_stmt.isNull(_columnIndexOfChatSupportEnabled)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfChatSupportEnabled).toInt()
          }
          _tmpChatSupportEnabled = _tmp_8?.let { it != 0 }
          val _tmpDarkModeEnabled: Boolean?
          val _tmp_9: Int?
          if (_stmt.isNull(_columnIndexOfDarkModeEnabled)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getLong(_columnIndexOfDarkModeEnabled).toInt()
          }
          _tmpDarkModeEnabled = _tmp_9?.let { it != 0 }
          val _tmpLocationAccuracyStickyNotificationEnabled: Boolean?
          val _tmp_10: Int?
          if (_stmt.isNull(_columnIndexOfLocationAccuracyStickyNotificationEnabled)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfLocationAccuracyStickyNotificationEnabled).toInt()
          }
          _tmpLocationAccuracyStickyNotificationEnabled = _tmp_10?.let { it != 0 }
          val _tmpLocallyCancelledSubscriptionsIds: List<String>?
          val _tmp_11: String?
          if (_stmt.isNull(_columnIndexOfLocallyCancelledSubscriptionsIds)) {
            _tmp_11 = null
          } else {
            _tmp_11 = _stmt.getText(_columnIndexOfLocallyCancelledSubscriptionsIds)
          }
          _tmpLocallyCancelledSubscriptionsIds =
              __locallyCanceledSubscriptionsListConverter.fromJsonString(_tmp_11)
          val _tmpAppOpenPassword: String?
          if (_stmt.isNull(_columnIndexOfAppOpenPassword)) {
            _tmpAppOpenPassword = null
          } else {
            _tmpAppOpenPassword = _stmt.getText(_columnIndexOfAppOpenPassword)
          }
          _result =
              UserConfig(_tmpId,_tmpDataSharingEnabled,_tmpIsImperialUnit,_tmpUserId,_tmpFreemiumCircleCount,_tmpAppVersion,_tmpAppLaunchCount,_tmpAppLanguage,_tmpLastSignInTimestamp,_tmpIsAboveSixteen,_tmpIsAboveThirteen,_tmpPreferredMapType,_tmpOs,_tmpOsVersion,_tmpSubscriptionScreenViewCount,_tmpEmailMarketingEnabled,_tmpNotificationMarketingEnabled,_tmpChatSupportEnabled,_tmpDarkModeEnabled,_tmpLocationAccuracyStickyNotificationEnabled,_tmpLocallyCancelledSubscriptionsIds,_tmpAppOpenPassword)
        } else {
          // Null here means no matching id. A row that exists but fails map type decoding throws
          // instead.
          _result = null
        }
        // Returned from the performSuspending block and therefore from getImmediately.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * LiveData of the row whose userId equals the argument. The query does not limit userId to one
   * row, so if several match, only the first that step yields is returned. With no ORDER BY, which
   * row that is is not fixed.
   */
  public override fun getByUserId(userId: String): LiveData<UserConfig> {
    val _sql: String = "SELECT * FROM userConfig WHERE userId = ?"
    return __db.invalidationTracker.createLiveData(
      inTransaction = false,
      tableNames = arrayOf("userConfig")
    ) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The userId argument binds parameter 1, the only one in this query.
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt, "dataSharingEnabled")
        val _columnIndexOfIsImperialUnit: Int = getColumnIndexOrThrow(_stmt, "isImperialUnit")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfFreemiumCircleCount: Int = getColumnIndexOrThrow(_stmt, "freemiumCircleCount")
        val _columnIndexOfAppVersion: Int = getColumnIndexOrThrow(_stmt, "appVersion")
        val _columnIndexOfAppLaunchCount: Int = getColumnIndexOrThrow(_stmt, "appLaunchCount")
        val _columnIndexOfAppLanguage: Int = getColumnIndexOrThrow(_stmt, "appLanguage")
        val _columnIndexOfLastSignInTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSignInTimestamp")
        val _columnIndexOfIsAboveSixteen: Int = getColumnIndexOrThrow(_stmt, "isAboveSixteen")
        val _columnIndexOfIsAboveThirteen: Int = getColumnIndexOrThrow(_stmt, "isAboveThirteen")
        val _columnIndexOfPreferredMapType: Int = getColumnIndexOrThrow(_stmt, "preferredMapType")
        val _columnIndexOfOs: Int = getColumnIndexOrThrow(_stmt, "os")
        val _columnIndexOfOsVersion: Int = getColumnIndexOrThrow(_stmt, "osVersion")
        val _columnIndexOfSubscriptionScreenViewCount: Int = getColumnIndexOrThrow(_stmt, "subscriptionScreenViewCount")
        val _columnIndexOfEmailMarketingEnabled: Int = getColumnIndexOrThrow(_stmt, "emailMarketingEnabled")
        val _columnIndexOfNotificationMarketingEnabled: Int = getColumnIndexOrThrow(_stmt,
            "notificationMarketingEnabled")
        val _columnIndexOfChatSupportEnabled: Int = getColumnIndexOrThrow(_stmt, "chatSupportEnabled")
        val _columnIndexOfDarkModeEnabled: Int = getColumnIndexOrThrow(_stmt, "darkModeEnabled")
        val _columnIndexOfLocationAccuracyStickyNotificationEnabled: Int = getColumnIndexOrThrow(_stmt,
            "locationAccuracyStickyNotificationEnabled")
        val _columnIndexOfLocallyCancelledSubscriptionsIds: Int = getColumnIndexOrThrow(_stmt,
            "locallyCancelledSubscriptionsIds")
        val _columnIndexOfAppOpenPassword: Int = getColumnIndexOrThrow(_stmt, "appOpenPassword")
        // Same single-step read as get: the first matching row, or null.
        val _result: UserConfig?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpDataSharingEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
          _tmpDataSharingEnabled = _tmp != 0
          val _tmpIsImperialUnit: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsImperialUnit).toInt()
          _tmpIsImperialUnit = _tmp_1 != 0
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpFreemiumCircleCount: Int
          _tmpFreemiumCircleCount = _stmt.getLong(_columnIndexOfFreemiumCircleCount).toInt()
          val _tmpAppVersion: String?
          if (_stmt.isNull(_columnIndexOfAppVersion)) {
            _tmpAppVersion = null
          } else {
            _tmpAppVersion = _stmt.getText(_columnIndexOfAppVersion)
          }
          val _tmpAppLaunchCount: Int
          _tmpAppLaunchCount = _stmt.getLong(_columnIndexOfAppLaunchCount).toInt()
          val _tmpAppLanguage: String
          _tmpAppLanguage = _stmt.getText(_columnIndexOfAppLanguage)
          val _tmpLastSignInTimestamp: String?
          if (_stmt.isNull(_columnIndexOfLastSignInTimestamp)) {
            _tmpLastSignInTimestamp = null
          } else {
            _tmpLastSignInTimestamp = _stmt.getText(_columnIndexOfLastSignInTimestamp)
          }
          val _tmpIsAboveSixteen: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfIsAboveSixteen)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfIsAboveSixteen).toInt()
          }
          _tmpIsAboveSixteen = _tmp_2?.let { it != 0 }
          val _tmpIsAboveThirteen: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfIsAboveThirteen)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfIsAboveThirteen).toInt()
          }
          _tmpIsAboveThirteen = _tmp_3?.let { it != 0 }
          val _tmpPreferredMapType: MapType
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfPreferredMapType)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfPreferredMapType)
          }
          // Same map type check as the other readers. A row whose map type fails makes this
          // LiveData's run throw rather than skip the row.
          val _tmp_5: MapType? = __mapTypeConverter.fromString(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.MapType', but it was NULL.")
          } else {
            _tmpPreferredMapType = _tmp_5
          }
          val _tmpOs: String
          _tmpOs = _stmt.getText(_columnIndexOfOs)
          val _tmpOsVersion: String?
          if (_stmt.isNull(_columnIndexOfOsVersion)) {
            _tmpOsVersion = null
          } else {
            _tmpOsVersion = _stmt.getText(_columnIndexOfOsVersion)
          }
          val _tmpSubscriptionScreenViewCount: Int
          _tmpSubscriptionScreenViewCount = _stmt.getLong(_columnIndexOfSubscriptionScreenViewCount).toInt()
          val _tmpEmailMarketingEnabled: Boolean?
          val _tmp_6: Int?
          if (_stmt.isNull(_columnIndexOfEmailMarketingEnabled)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfEmailMarketingEnabled).toInt()
          }
          _tmpEmailMarketingEnabled = _tmp_6?.let { it != 0 }
          val _tmpNotificationMarketingEnabled: Boolean?
          val _tmp_7: Int?
          if (_stmt.isNull(_columnIndexOfNotificationMarketingEnabled)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getLong(_columnIndexOfNotificationMarketingEnabled).toInt()
          }
          _tmpNotificationMarketingEnabled = _tmp_7?.let { it != 0 }
          val _tmpChatSupportEnabled: Boolean?
          val _tmp_8: Int?
          if (_stmt.isNull(_columnIndexOfChatSupportEnabled)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfChatSupportEnabled).toInt()
          }
          _tmpChatSupportEnabled = _tmp_8?.let { it != 0 }
          val _tmpDarkModeEnabled: Boolean?
          val _tmp_9: Int?
          if (_stmt.isNull(_columnIndexOfDarkModeEnabled)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getLong(_columnIndexOfDarkModeEnabled).toInt()
          }
          _tmpDarkModeEnabled = _tmp_9?.let { it != 0 }
          val _tmpLocationAccuracyStickyNotificationEnabled: Boolean?
          val _tmp_10: Int?
          if (_stmt.isNull(_columnIndexOfLocationAccuracyStickyNotificationEnabled)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfLocationAccuracyStickyNotificationEnabled).toInt()
          }
          _tmpLocationAccuracyStickyNotificationEnabled = _tmp_10?.let { it != 0 }
          val _tmpLocallyCancelledSubscriptionsIds: List<String>?
          val _tmp_11: String?
          if (_stmt.isNull(_columnIndexOfLocallyCancelledSubscriptionsIds)) {
            _tmp_11 = null
          } else {
            _tmp_11 = _stmt.getText(_columnIndexOfLocallyCancelledSubscriptionsIds)
          }
          // The subscription id list is accepted as null, unlike the map type.
          _tmpLocallyCancelledSubscriptionsIds =
              __locallyCanceledSubscriptionsListConverter.fromJsonString(_tmp_11)
          val _tmpAppOpenPassword: String?
          if (_stmt.isNull(_columnIndexOfAppOpenPassword)) {
            _tmpAppOpenPassword = null
          } else {
            _tmpAppOpenPassword = _stmt.getText(_columnIndexOfAppOpenPassword)
          }
          // Built only when step found a row.
          _result =
              UserConfig(_tmpId,_tmpDataSharingEnabled,_tmpIsImperialUnit,_tmpUserId,_tmpFreemiumCircleCount,_tmpAppVersion,_tmpAppLaunchCount,_tmpAppLanguage,_tmpLastSignInTimestamp,_tmpIsAboveSixteen,_tmpIsAboveThirteen,_tmpPreferredMapType,_tmpOs,_tmpOsVersion,_tmpSubscriptionScreenViewCount,_tmpEmailMarketingEnabled,_tmpNotificationMarketingEnabled,_tmpChatSupportEnabled,_tmpDarkModeEnabled,_tmpLocationAccuracyStickyNotificationEnabled,_tmpLocallyCancelledSubscriptionsIds,_tmpAppOpenPassword)
        } else {
          // No row has this userId, so the LiveData carries null.
          _result = null
        }
        // Handed to the LiveData. A later change to userConfig triggers a fresh run with a newly
        // prepared statement.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot counterpart to getByUserId: a read-only connection, no transaction and a single run.
   * It returns the first matching row, or null.
   */
  public override suspend fun getByUserIdImmediately(userId: String): UserConfig? {
    val _sql: String = "SELECT * FROM userConfig WHERE userId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bound before the column lookups and the first step.
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt, "dataSharingEnabled")
        val _columnIndexOfIsImperialUnit: Int = getColumnIndexOrThrow(_stmt, "isImperialUnit")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfFreemiumCircleCount: Int = getColumnIndexOrThrow(_stmt, "freemiumCircleCount")
        val _columnIndexOfAppVersion: Int = getColumnIndexOrThrow(_stmt, "appVersion")
        val _columnIndexOfAppLaunchCount: Int = getColumnIndexOrThrow(_stmt, "appLaunchCount")
        val _columnIndexOfAppLanguage: Int = getColumnIndexOrThrow(_stmt, "appLanguage")
        val _columnIndexOfLastSignInTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSignInTimestamp")
        val _columnIndexOfIsAboveSixteen: Int = getColumnIndexOrThrow(_stmt, "isAboveSixteen")
        val _columnIndexOfIsAboveThirteen: Int = getColumnIndexOrThrow(_stmt, "isAboveThirteen")
        val _columnIndexOfPreferredMapType: Int = getColumnIndexOrThrow(_stmt, "preferredMapType")
        val _columnIndexOfOs: Int = getColumnIndexOrThrow(_stmt, "os")
        val _columnIndexOfOsVersion: Int = getColumnIndexOrThrow(_stmt, "osVersion")
        val _columnIndexOfSubscriptionScreenViewCount: Int = getColumnIndexOrThrow(_stmt, "subscriptionScreenViewCount")
        val _columnIndexOfEmailMarketingEnabled: Int = getColumnIndexOrThrow(_stmt, "emailMarketingEnabled")
        val _columnIndexOfNotificationMarketingEnabled: Int = getColumnIndexOrThrow(_stmt,
            "notificationMarketingEnabled")
        val _columnIndexOfChatSupportEnabled: Int = getColumnIndexOrThrow(_stmt, "chatSupportEnabled")
        val _columnIndexOfDarkModeEnabled: Int = getColumnIndexOrThrow(_stmt, "darkModeEnabled")
        val _columnIndexOfLocationAccuracyStickyNotificationEnabled: Int = getColumnIndexOrThrow(_stmt,
            "locationAccuracyStickyNotificationEnabled")
        val _columnIndexOfLocallyCancelledSubscriptionsIds: Int = getColumnIndexOrThrow(_stmt,
            "locallyCancelledSubscriptionsIds")
        val _columnIndexOfAppOpenPassword: Int = getColumnIndexOrThrow(_stmt, "appOpenPassword")
        // Only the first match is decoded; later rows with the same userId are left unread when
        // the statement closes.
        val _result: UserConfig?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpDataSharingEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
          _tmpDataSharingEnabled = _tmp != 0
          val _tmpIsImperialUnit: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsImperialUnit).toInt()
          _tmpIsImperialUnit = _tmp_1 != 0
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpFreemiumCircleCount: Int
          _tmpFreemiumCircleCount = _stmt.getLong(_columnIndexOfFreemiumCircleCount).toInt()
          val _tmpAppVersion: String?
          if (_stmt.isNull(_columnIndexOfAppVersion)) {
            _tmpAppVersion = null
          } else {
            _tmpAppVersion = _stmt.getText(_columnIndexOfAppVersion)
          }
          val _tmpAppLaunchCount: Int
          _tmpAppLaunchCount = _stmt.getLong(_columnIndexOfAppLaunchCount).toInt()
          val _tmpAppLanguage: String
          _tmpAppLanguage = _stmt.getText(_columnIndexOfAppLanguage)
          val _tmpLastSignInTimestamp: String?
          if (_stmt.isNull(_columnIndexOfLastSignInTimestamp)) {
            _tmpLastSignInTimestamp = null
          } else {
            _tmpLastSignInTimestamp = _stmt.getText(_columnIndexOfLastSignInTimestamp)
          }
          val _tmpIsAboveSixteen: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfIsAboveSixteen)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfIsAboveSixteen).toInt()
          }
          _tmpIsAboveSixteen = _tmp_2?.let { it != 0 }
          val _tmpIsAboveThirteen: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfIsAboveThirteen)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfIsAboveThirteen).toInt()
          }
          _tmpIsAboveThirteen = _tmp_3?.let { it != 0 }
          val _tmpPreferredMapType: MapType
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfPreferredMapType)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfPreferredMapType)
          }
          // An unconvertible map type throws out of this suspend call.
          val _tmp_5: MapType? = __mapTypeConverter.fromString(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.MapType', but it was NULL.")
          } else {
            _tmpPreferredMapType = _tmp_5
          }
          val _tmpOs: String
          _tmpOs = _stmt.getText(_columnIndexOfOs)
          val _tmpOsVersion: String?
          if (_stmt.isNull(_columnIndexOfOsVersion)) {
            _tmpOsVersion = null
          } else {
            _tmpOsVersion = _stmt.getText(_columnIndexOfOsVersion)
          }
          val _tmpSubscriptionScreenViewCount: Int
          _tmpSubscriptionScreenViewCount = _stmt.getLong(_columnIndexOfSubscriptionScreenViewCount).toInt()
          val _tmpEmailMarketingEnabled: Boolean?
          val _tmp_6: Int?
          if (_stmt.isNull(_columnIndexOfEmailMarketingEnabled)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfEmailMarketingEnabled).toInt()
          }
          _tmpEmailMarketingEnabled = _tmp_6?.let { it != 0 }
          val _tmpNotificationMarketingEnabled: Boolean?
          val _tmp_7: Int?
          if (_stmt.isNull(_columnIndexOfNotificationMarketingEnabled)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getLong(_columnIndexOfNotificationMarketingEnabled).toInt()
          }
          _tmpNotificationMarketingEnabled = _tmp_7?.let { it != 0 }
          val _tmpChatSupportEnabled: Boolean?
          val _tmp_8: Int?
          if (_stmt.isNull(_columnIndexOfChatSupportEnabled)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfChatSupportEnabled).toInt()
          }
          _tmpChatSupportEnabled = _tmp_8?.let { it != 0 }
          val _tmpDarkModeEnabled: Boolean?
          val _tmp_9: Int?
          if (_stmt.isNull(_columnIndexOfDarkModeEnabled)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getLong(_columnIndexOfDarkModeEnabled).toInt()
          }
          _tmpDarkModeEnabled = _tmp_9?.let { it != 0 }
          val _tmpLocationAccuracyStickyNotificationEnabled: Boolean?
          val _tmp_10: Int?
          if (_stmt.isNull(_columnIndexOfLocationAccuracyStickyNotificationEnabled)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfLocationAccuracyStickyNotificationEnabled).toInt()
          }
          _tmpLocationAccuracyStickyNotificationEnabled = _tmp_10?.let { it != 0 }
          val _tmpLocallyCancelledSubscriptionsIds: List<String>?
          val _tmp_11: String?
          if (_stmt.isNull(_columnIndexOfLocallyCancelledSubscriptionsIds)) {
            _tmp_11 = null
          } else {
            _tmp_11 = _stmt.getText(_columnIndexOfLocallyCancelledSubscriptionsIds)
          }
          // The converter's result is stored as it is, null included.
          _tmpLocallyCancelledSubscriptionsIds =
              __locallyCanceledSubscriptionsListConverter.fromJsonString(_tmp_11)
          val _tmpAppOpenPassword: String?
          if (_stmt.isNull(_columnIndexOfAppOpenPassword)) {
            _tmpAppOpenPassword = null
          } else {
            _tmpAppOpenPassword = _stmt.getText(_columnIndexOfAppOpenPassword)
          }
          // Same positional constructor call as in every reader, so a change to UserConfig's
          // parameters must be mirrored in all four.
          _result =
              UserConfig(_tmpId,_tmpDataSharingEnabled,_tmpIsImperialUnit,_tmpUserId,_tmpFreemiumCircleCount,_tmpAppVersion,_tmpAppLaunchCount,_tmpAppLanguage,_tmpLastSignInTimestamp,_tmpIsAboveSixteen,_tmpIsAboveThirteen,_tmpPreferredMapType,_tmpOs,_tmpOsVersion,_tmpSubscriptionScreenViewCount,_tmpEmailMarketingEnabled,_tmpNotificationMarketingEnabled,_tmpChatSupportEnabled,_tmpDarkModeEnabled,_tmpLocationAccuracyStickyNotificationEnabled,_tmpLocallyCancelledSubscriptionsIds,_tmpAppOpenPassword)
        } else {
          // Null when no row has this userId.
          _result = null
        }
        _result
      } finally {
        // Closed in finally, so the statement is released on the null path, the row path and the
        // throwing path alike.
        _stmt.close()
      }
    }
  }

  /**
   * Companion that reports which type converters this DAO needs from outside.
   */
  public companion object {
    /**
     * Returns an empty list, because both converters are created in this class's own fields, so
     * none has to be provided when the database is built.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
