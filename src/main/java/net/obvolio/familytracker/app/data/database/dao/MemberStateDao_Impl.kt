/*
 * Stores and reads per-member status rows in the `memberState` table through Room, and joins them
 * with `circleMember` and `user` rows to build UserState views for one circle or one member.
 * Writes go through four statement adapters built once at construction: an INSERT OR REPLACE, an
 * INSERT OR IGNORE, a DELETE keyed on `id` and an UPDATE OR REPLACE keyed on `id`. Each write runs
 * on a writable connection inside a transaction. Reads prepare a SELECT and copy each row field by
 * field into MemberState or UserState. Booleans are decoded from 0/1 integers, and location,
 * movement activity and role go through converter fields shared by every method. The LiveData and
 * Flow variants rerun their query whenever the database's invalidation tracker reports a change to
 * a table they name.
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

import com.google.android.gms.maps.model.LatLng

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

import net.obvolio.familytracker.app.data.database.entity.MemberState
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.data.database.typeconverter.CoordinatesConverter
import net.obvolio.familytracker.app.data.database.typeconverter.MovementActivityConverter
import net.obvolio.familytracker.app.data.database.typeconverter.RoleConverter
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.enums.Role

@Suppress("CAST_NEVER_SUCCEEDS", "ArrayInDataClass", "RedundantVisibilityModifier")
public class MemberStateDao_Impl(
  __db: RoomDatabase,
) : MemberStateDao() {
  /**
   * The database every method goes through. The write helpers, read helpers, LiveData builders and
   * the Flow builder all take their connections from it. Its invalidation tracker makes the
   * observable queries rerun after a write, including writes made through this same DAO.
   */
  private val __db: RoomDatabase

  init {
    // The constructor parameter has the same name as the field, so `this.` is what directs the
    // assignment to the field rather than back to the parameter.
    this.__db = __db
  }

  /**
   * Converts a LatLng to the text stored in column `lastKnownLocation` and converts that text back
   * on every read. The same instance writes and reads, so whatever text fromLatLng produces must
   * be text that fromString accepts. Otherwise a row written today would decode wrongly on a later
   * read. When fromLatLng returns null, the callers bind SQL NULL. When the column is NULL, the
   * readers hand fromString a null.
   */
  private val __coordinatesConverter: CoordinatesConverter = CoordinatesConverter()

  /**
   * Converts MovementActivity to stored text with enumToString on writes, and back with fromString
   * on reads. Rows written through one direction are decoded by the other, possibly much later, so
   * any change to one side has to keep the stored text readable by the other.
   */
  private val __movementActivityConverter: MovementActivityConverter = MovementActivityConverter()

  /**
   * Used only by the four join queries, which read `circleMember.role`. This DAO never writes a
   * role, so the text it decodes always comes from rows written elsewhere.
   */
  private val __roleConverter: RoleConverter = RoleConverter()

  /**
   * INSERT OR REPLACE adapter, used by insert() and reinsert(). When the new row clashes with an
   * existing one on a primary key or unique constraint, SQLite deletes the old row and writes the
   * new one. Every stored column is replaced, not merged, so a null field in the entity ends up as
   * NULL in the table.
   */
  private val __insertAdapterOfMemberState: EntityInsertAdapter<MemberState>

  /**
   * INSERT OR IGNORE adapter, used by both insertIgnore overloads. A clashing row is skipped
   * without an error and the stored row keeps all its values. Room reports each skipped row as -1
   * where a row id would otherwise be returned.
   */
  private val __insertAdapterOfMemberState_1: EntityInsertAdapter<MemberState>

  /**
   * DELETE adapter keyed on `id` alone. Every other field of the entity passed in plays no part in
   * the match, so an entity that only has the right id removes the stored row.
   */
  private val __deleteAdapterOfMemberState: EntityDeleteOrUpdateAdapter<MemberState>

  /**
   * UPDATE adapter that rewrites all 23 columns of the row whose `id` matches the entity's id. A
   * null field in the entity overwrites the stored value with NULL. An update built from a partly
   * filled entity therefore clears the columns it leaves null.
   */
  private val __updateAdapterOfMemberState: EntityDeleteOrUpdateAdapter<MemberState>

  init {
    // Creates the four adapters. Each one pairs a SQL string with a bind function, and bind must
    // fill the placeholders in exactly the order the column list names them. A shift of one
    // position would put, for example, the battery level into the `lastKnownLocation` column, and
    // SQLite's loose column typing would often accept that without an error.
    this.__insertAdapterOfMemberState = object : EntityInsertAdapter<MemberState>() {
      // 23 columns and 23 placeholders. Placeholder n takes the value bound at index n in bind()
      // below, so this column list is the key for reading the bind calls. The 15th name is
      // `placeName`, and index 15 below binds entity.placeName.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `memberState` (`id`,`circleMemberId`,`userId`,`circleId`,`lastKnownLocation`,`batteryLevel`,`batteryCharging`,`signedIn`,`lastUpdateTime`,`lastLocationUpdateTime`,`systemLocationSharingEnabled`,`locationPermissionEnabled`,`dataSharingEnabled`,`batterySaverModeEnabled`,`placeName`,`placeAddress`,`movementActivity`,`speed`,`creationTime`,`lastRequestedAlertTime`,`wifiEnabled`,`physicalActivityPermissionEnabled`,`batteryOptimizationEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Fills placeholders 1 to 23 from one entity; indexes are 1-based. Each nullable field takes
      // one of two branches: null binds SQL NULL, otherwise the value is bound with the matching
      // SQLite type. Booleans are stored as integers 1 and 0, and the Float speed is stored as a
      // double.
      protected override fun bind(statement: SQLiteStatement, entity: MemberState) {
        // The four identifier fields are non-null Strings and are bound without a null branch.
        // They fill `id`, `circleMemberId`, `userId` and `circleId`, placeholders 1 to 4 in the
        // column list.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.circleMemberId)
        statement.bindText(3, entity.userId)
        statement.bindText(4, entity.circleId)
        // The converter's output decides what is stored. A null result leaves the column NULL, and
        // the read paths later send that NULL back to fromString as a null argument.
        val _tmpLastKnownLocation: String? = __coordinatesConverter.fromLatLng(entity.lastKnownLocation)
        if (_tmpLastKnownLocation == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpLastKnownLocation)
        }
        // Int widens to Long without loss, so a level of 87 is stored as the integer 87 and read
        // back as 87 by getLong(...).toInt().
        val _tmpBatteryLevel: Int? = entity.batteryLevel
        if (_tmpBatteryLevel == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpBatteryLevel.toLong())
        }
        // Three-state mapping for a nullable flag: null binds NULL, true binds 1 and false binds
        // 0. The readers reverse it with `!= 0`, so unknown stays distinct from false after a
        // round trip. A stored 0 gives false and a NULL gives null.
        val _tmp: Int?
        val _tmpBatteryCharging: Boolean? = entity.batteryCharging
        // The intermediate Int only carries the 1/0/null choice to the bind call below; the value
        // that reaches SQLite is 1L, 0L or NULL at placeholder 7.
        _tmp = if (_tmpBatteryCharging == null) {
          null
        } else {
          if (_tmpBatteryCharging) 1 else 0
        }
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp.toLong())
        }
        // Same three-state mapping, for `signedIn` at placeholder 8. Binding false as 0 keeps a
        // known "no" distinct from a NULL "not reported".
        val _tmp_1: Int?
        val _tmpSignedIn: Boolean? = entity.signedIn
        _tmp_1 = if (_tmpSignedIn == null) {
          null
        } else {
          if (_tmpSignedIn) 1 else 0
        }
        if (_tmp_1 == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp_1.toLong())
        }
        // The two time fields bind their Long unchanged at placeholders 9 and 10. Null leaves the
        // column NULL, and the readers turn that back into null rather than 0.
        val _tmpLastUpdateTime: Long? = entity.lastUpdateTime
        if (_tmpLastUpdateTime == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpLastUpdateTime)
        }
        val _tmpLastLocationUpdateTime: Long? = entity.lastLocationUpdateTime
        if (_tmpLastLocationUpdateTime == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpLastLocationUpdateTime)
        }
        // Placeholders 11 to 14 hold four nullable flags in this fixed order: system location
        // sharing, location permission, data sharing, battery saver. Each uses the same 1/0/NULL
        // mapping. Reordering these blocks without also reordering the column list would store
        // each flag under a neighbour's name.
        val _tmp_2: Int?
        val _tmpSystemLocationSharingEnabled: Boolean? = entity.systemLocationSharingEnabled
        _tmp_2 = if (_tmpSystemLocationSharingEnabled == null) {
          null
        } else {
          if (_tmpSystemLocationSharingEnabled) 1 else 0
        }
        if (_tmp_2 == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmp_2.toLong())
        }
        // Location permission flag at placeholder 12, the column after
        // `systemLocationSharingEnabled`.
        val _tmp_3: Int?
        val _tmpLocationPermissionEnabled: Boolean? = entity.locationPermissionEnabled
        _tmp_3 = if (_tmpLocationPermissionEnabled == null) {
          null
        } else {
          if (_tmpLocationPermissionEnabled) 1 else 0
        }
        if (_tmp_3 == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmp_3.toLong())
        }
        // Data sharing flag at placeholder 13.
        val _tmp_4: Int?
        val _tmpDataSharingEnabled: Boolean? = entity.dataSharingEnabled
        _tmp_4 = if (_tmpDataSharingEnabled == null) {
          null
        } else {
          if (_tmpDataSharingEnabled) 1 else 0
        }
        if (_tmp_4 == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmp_4.toLong())
        }
        // Battery saver flag at placeholder 14, the last of the four consecutive flags.
        val _tmp_5: Int?
        val _tmpBatterySaverModeEnabled: Boolean? = entity.batterySaverModeEnabled
        _tmp_5 = if (_tmpBatterySaverModeEnabled == null) {
          null
        } else {
          if (_tmpBatterySaverModeEnabled) 1 else 0
        }
        if (_tmp_5 == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmp_5.toLong())
        }
        // Text fields bind as given: an empty string is stored as empty text, and only a null
        // field gives NULL. The readers keep that difference, so "" and null both survive a round
        // trip unchanged.
        val _tmpPlaceName: String? = entity.placeName
        if (_tmpPlaceName == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpPlaceName)
        }
        // Placeholder 16; the same null-or-text choice as `placeName` just above.
        val _tmpPlaceAddress: String? = entity.placeAddress
        if (_tmpPlaceAddress == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpPlaceAddress)
        }
        // The enum goes through the converter even when it is null; only the converter's result
        // decides between NULL and text at placeholder 17.
        val _tmpMovementActivity: MovementActivity? = entity.movementActivity
        val _tmp_6: String? = __movementActivityConverter.enumToString(_tmpMovementActivity)
        if (_tmp_6 == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmp_6)
        }
        // Float widens to Double exactly, and the readers narrow it back with toFloat(). Every
        // Float value survives the round trip unchanged, so 3.25f comes back as 3.25f.
        val _tmpSpeed: Float? = entity.speed
        if (_tmpSpeed == null) {
          statement.bindNull(18)
        } else {
          statement.bindDouble(18, _tmpSpeed.toDouble())
        }
        // `creationTime` is non-null and bound directly at 19, the only non-identifier column
        // without a null branch. The readers also take it with getLong and no isNull check.
        statement.bindLong(19, entity.creationTime)
        // Placeholder 20; a null field leaves the column NULL.
        val _tmpLastRequestedAlertTime: Long? = entity.lastRequestedAlertTime
        if (_tmpLastRequestedAlertTime == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmpLastRequestedAlertTime)
        }
        // The last three flags fill placeholders 21, 22 and 23 with the same 1/0/NULL mapping.
        val _tmp_7: Int?
        val _tmpWifiEnabled: Boolean? = entity.wifiEnabled
        _tmp_7 = if (_tmpWifiEnabled == null) {
          null
        } else {
          if (_tmpWifiEnabled) 1 else 0
        }
        if (_tmp_7 == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, _tmp_7.toLong())
        }
        // Placeholder 22, between the Wi-Fi flag and the battery optimization flag.
        val _tmp_8: Int?
        val _tmpPhysicalActivityPermissionEnabled: Boolean? = entity.physicalActivityPermissionEnabled
        _tmp_8 = if (_tmpPhysicalActivityPermissionEnabled == null) {
          null
        } else {
          if (_tmpPhysicalActivityPermissionEnabled) 1 else 0
        }
        if (_tmp_8 == null) {
          statement.bindNull(22)
        } else {
          statement.bindLong(22, _tmp_8.toLong())
        }
        // Placeholder 23 is the last one. An INSERT has no 24th placeholder; only the update
        // adapter adds one, for its WHERE clause.
        val _tmp_9: Int?
        val _tmpBatteryOptimizationEnabled: Boolean? = entity.batteryOptimizationEnabled
        _tmp_9 = if (_tmpBatteryOptimizationEnabled == null) {
          null
        } else {
          if (_tmpBatteryOptimizationEnabled) 1 else 0
        }
        if (_tmp_9 == null) {
          statement.bindNull(23)
        } else {
          statement.bindLong(23, _tmp_9.toLong())
        }
      }
    }
    // Same column list and same bind body as the REPLACE adapter; only the conflict clause
    // differs. A new column has to be added to both inserts and to the update, in the same
    // position, or the adapters drift apart.
    this.__insertAdapterOfMemberState_1 = object : EntityInsertAdapter<MemberState>() {
      // OR IGNORE: when the row clashes on a key, nothing is written and the statement still
      // completes without an error.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `memberState` (`id`,`circleMemberId`,`userId`,`circleId`,`lastKnownLocation`,`batteryLevel`,`batteryCharging`,`signedIn`,`lastUpdateTime`,`lastLocationUpdateTime`,`systemLocationSharingEnabled`,`locationPermissionEnabled`,`dataSharingEnabled`,`batterySaverModeEnabled`,`placeName`,`placeAddress`,`movementActivity`,`speed`,`creationTime`,`lastRequestedAlertTime`,`wifiEnabled`,`physicalActivityPermissionEnabled`,`batteryOptimizationEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds exactly as the REPLACE adapter does, placeholders 1 to 23 in the same order. Binding
      // happens before SQLite checks for a clash, so every bind step runs even for a row that ends
      // up ignored.
      protected override fun bind(statement: SQLiteStatement, entity: MemberState) {
        // Identifier fields at placeholders 1 to 4. The clash that makes IGNORE skip a row is
        // decided on key columns such as these.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.circleMemberId)
        statement.bindText(3, entity.userId)
        statement.bindText(4, entity.circleId)
        // The converter runs for every entity passed in, skipped or not, because the values are
        // bound before the statement executes.
        val _tmpLastKnownLocation: String? = __coordinatesConverter.fromLatLng(entity.lastKnownLocation)
        if (_tmpLastKnownLocation == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpLastKnownLocation)
        }
        // Placeholder 6. If the row is ignored, the stored battery level keeps its old value
        // rather than this one.
        val _tmpBatteryLevel: Int? = entity.batteryLevel
        if (_tmpBatteryLevel == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpBatteryLevel.toLong())
        }
        // Placeholders 7 and 8 use the 1/0/NULL mapping. When IGNORE skips the row, none of these
        // values reach the table, and the caller sees -1 in place of a row id.
        val _tmp: Int?
        val _tmpBatteryCharging: Boolean? = entity.batteryCharging
        _tmp = if (_tmpBatteryCharging == null) {
          null
        } else {
          if (_tmpBatteryCharging) 1 else 0
        }
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp.toLong())
        }
        val _tmp_1: Int?
        val _tmpSignedIn: Boolean? = entity.signedIn
        _tmp_1 = if (_tmpSignedIn == null) {
          null
        } else {
          if (_tmpSignedIn) 1 else 0
        }
        if (_tmp_1 == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp_1.toLong())
        }
        // Placeholders 9 and 10, the two nullable Long time values, bound as-is.
        val _tmpLastUpdateTime: Long? = entity.lastUpdateTime
        if (_tmpLastUpdateTime == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpLastUpdateTime)
        }
        val _tmpLastLocationUpdateTime: Long? = entity.lastLocationUpdateTime
        if (_tmpLastLocationUpdateTime == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpLastLocationUpdateTime)
        }
        // Placeholders 11 to 14 follow in the same order as in the REPLACE adapter.
        val _tmp_2: Int?
        val _tmpSystemLocationSharingEnabled: Boolean? = entity.systemLocationSharingEnabled
        _tmp_2 = if (_tmpSystemLocationSharingEnabled == null) {
          null
        } else {
          if (_tmpSystemLocationSharingEnabled) 1 else 0
        }
        if (_tmp_2 == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmp_2.toLong())
        }
        val _tmp_3: Int?
        val _tmpLocationPermissionEnabled: Boolean? = entity.locationPermissionEnabled
        _tmp_3 = if (_tmpLocationPermissionEnabled == null) {
          null
        } else {
          if (_tmpLocationPermissionEnabled) 1 else 0
        }
        if (_tmp_3 == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmp_3.toLong())
        }
        val _tmp_4: Int?
        val _tmpDataSharingEnabled: Boolean? = entity.dataSharingEnabled
        _tmp_4 = if (_tmpDataSharingEnabled == null) {
          null
        } else {
          if (_tmpDataSharingEnabled) 1 else 0
        }
        if (_tmp_4 == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmp_4.toLong())
        }
        val _tmp_5: Int?
        val _tmpBatterySaverModeEnabled: Boolean? = entity.batterySaverModeEnabled
        _tmp_5 = if (_tmpBatterySaverModeEnabled == null) {
          null
        } else {
          if (_tmpBatterySaverModeEnabled) 1 else 0
        }
        if (_tmp_5 == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmp_5.toLong())
        }
        // Place name and address at 15 and 16: null becomes NULL and any string, including an
        // empty one, is stored as text.
        val _tmpPlaceName: String? = entity.placeName
        if (_tmpPlaceName == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpPlaceName)
        }
        val _tmpPlaceAddress: String? = entity.placeAddress
        if (_tmpPlaceAddress == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpPlaceAddress)
        }
        // Movement activity at 17 through the shared converter, as in the other adapters.
        val _tmpMovementActivity: MovementActivity? = entity.movementActivity
        val _tmp_6: String? = __movementActivityConverter.enumToString(_tmpMovementActivity)
        if (_tmp_6 == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmp_6)
        }
        // Speed at 18 is stored as a double and read back exactly.
        val _tmpSpeed: Float? = entity.speed
        if (_tmpSpeed == null) {
          statement.bindNull(18)
        } else {
          statement.bindDouble(18, _tmpSpeed.toDouble())
        }
        // `creationTime` at 19. For a row that IGNORE skips, the stored row keeps its own creation
        // time, so repeated insertIgnore calls never move it.
        statement.bindLong(19, entity.creationTime)
        // Placeholder 20; null means NULL.
        val _tmpLastRequestedAlertTime: Long? = entity.lastRequestedAlertTime
        if (_tmpLastRequestedAlertTime == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmpLastRequestedAlertTime)
        }
        // Placeholders 21 to 23 close the list.
        val _tmp_7: Int?
        val _tmpWifiEnabled: Boolean? = entity.wifiEnabled
        _tmp_7 = if (_tmpWifiEnabled == null) {
          null
        } else {
          if (_tmpWifiEnabled) 1 else 0
        }
        if (_tmp_7 == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, _tmp_7.toLong())
        }
        val _tmp_8: Int?
        val _tmpPhysicalActivityPermissionEnabled: Boolean? = entity.physicalActivityPermissionEnabled
        _tmp_8 = if (_tmpPhysicalActivityPermissionEnabled == null) {
          null
        } else {
          if (_tmpPhysicalActivityPermissionEnabled) 1 else 0
        }
        if (_tmp_8 == null) {
          statement.bindNull(22)
        } else {
          statement.bindLong(22, _tmp_8.toLong())
        }
        val _tmp_9: Int?
        val _tmpBatteryOptimizationEnabled: Boolean? = entity.batteryOptimizationEnabled
        _tmp_9 = if (_tmpBatteryOptimizationEnabled == null) {
          null
        } else {
          if (_tmpBatteryOptimizationEnabled) 1 else 0
        }
        if (_tmp_9 == null) {
          statement.bindNull(23)
        } else {
          statement.bindLong(23, _tmp_9.toLong())
        }
      }
    }
    // Delete adapter: one placeholder, filled from entity.id.
    this.__deleteAdapterOfMemberState = object : EntityDeleteOrUpdateAdapter<MemberState>() {
      // Matches on `id` only. An id that no stored row has deletes nothing and raises no error.
      protected override fun createQuery(): String = "DELETE FROM `memberState` WHERE `id` = ?"

      // Binds only the key. The other 22 fields of the entity are never read here.
      protected override fun bind(statement: SQLiteStatement, entity: MemberState) {
        statement.bindText(1, entity.id)
      }
    }
    // Update adapter: 23 SET placeholders followed by the WHERE placeholder, 24 in all.
    this.__updateAdapterOfMemberState = object : EntityDeleteOrUpdateAdapter<MemberState>() {
      // Sets every column, `id` included, then selects the row with `WHERE id = ?`. Placeholders 1
      // and 24 both take entity.id, so the key never changes through this adapter. OR REPLACE
      // means that if the new values clash with a unique constraint held by a different row,
      // SQLite deletes that other row so this update can complete.
      protected override fun createQuery(): String = "UPDATE OR REPLACE `memberState` SET `id` = ?,`circleMemberId` = ?,`userId` = ?,`circleId` = ?,`lastKnownLocation` = ?,`batteryLevel` = ?,`batteryCharging` = ?,`signedIn` = ?,`lastUpdateTime` = ?,`lastLocationUpdateTime` = ?,`systemLocationSharingEnabled` = ?,`locationPermissionEnabled` = ?,`dataSharingEnabled` = ?,`batterySaverModeEnabled` = ?,`placeName` = ?,`placeAddress` = ?,`movementActivity` = ?,`speed` = ?,`creationTime` = ?,`lastRequestedAlertTime` = ?,`wifiEnabled` = ?,`physicalActivityPermissionEnabled` = ?,`batteryOptimizationEnabled` = ? WHERE `id` = ?"

      // Placeholders 1 to 23 are bound exactly as in the insert adapters; the extra bind at the
      // end supplies the WHERE key.
      protected override fun bind(statement: SQLiteStatement, entity: MemberState) {
        // Writes the id back onto itself. The column keeps its value because the WHERE clause
        // selects the row by the same id.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.circleMemberId)
        statement.bindText(3, entity.userId)
        statement.bindText(4, entity.circleId)
        // The location is written even when it is null, so an update from an entity with a null
        // location clears the stored location.
        val _tmpLastKnownLocation: String? = __coordinatesConverter.fromLatLng(entity.lastKnownLocation)
        if (_tmpLastKnownLocation == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpLastKnownLocation)
        }
        // Battery level at 6: a null in the entity replaces a stored number with NULL.
        val _tmpBatteryLevel: Int? = entity.batteryLevel
        if (_tmpBatteryLevel == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpBatteryLevel.toLong())
        }
        // Flags are rewritten from the entity with the 1/0/NULL mapping. An entity whose flag is
        // null turns a stored true or false into NULL.
        val _tmp: Int?
        val _tmpBatteryCharging: Boolean? = entity.batteryCharging
        _tmp = if (_tmpBatteryCharging == null) {
          null
        } else {
          if (_tmpBatteryCharging) 1 else 0
        }
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp.toLong())
        }
        val _tmp_1: Int?
        val _tmpSignedIn: Boolean? = entity.signedIn
        _tmp_1 = if (_tmpSignedIn == null) {
          null
        } else {
          if (_tmpSignedIn) 1 else 0
        }
        if (_tmp_1 == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp_1.toLong())
        }
        // Both time values are overwritten as given, null included.
        val _tmpLastUpdateTime: Long? = entity.lastUpdateTime
        if (_tmpLastUpdateTime == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpLastUpdateTime)
        }
        val _tmpLastLocationUpdateTime: Long? = entity.lastLocationUpdateTime
        if (_tmpLastLocationUpdateTime == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpLastLocationUpdateTime)
        }
        val _tmp_2: Int?
        val _tmpSystemLocationSharingEnabled: Boolean? = entity.systemLocationSharingEnabled
        _tmp_2 = if (_tmpSystemLocationSharingEnabled == null) {
          null
        } else {
          if (_tmpSystemLocationSharingEnabled) 1 else 0
        }
        if (_tmp_2 == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmp_2.toLong())
        }
        val _tmp_3: Int?
        val _tmpLocationPermissionEnabled: Boolean? = entity.locationPermissionEnabled
        _tmp_3 = if (_tmpLocationPermissionEnabled == null) {
          null
        } else {
          if (_tmpLocationPermissionEnabled) 1 else 0
        }
        if (_tmp_3 == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmp_3.toLong())
        }
        val _tmp_4: Int?
        val _tmpDataSharingEnabled: Boolean? = entity.dataSharingEnabled
        _tmp_4 = if (_tmpDataSharingEnabled == null) {
          null
        } else {
          if (_tmpDataSharingEnabled) 1 else 0
        }
        if (_tmp_4 == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmp_4.toLong())
        }
        val _tmp_5: Int?
        val _tmpBatterySaverModeEnabled: Boolean? = entity.batterySaverModeEnabled
        _tmp_5 = if (_tmpBatterySaverModeEnabled == null) {
          null
        } else {
          if (_tmpBatterySaverModeEnabled) 1 else 0
        }
        if (_tmp_5 == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmp_5.toLong())
        }
        // Place name and address are replaced, not merged: a null here erases the stored text.
        val _tmpPlaceName: String? = entity.placeName
        if (_tmpPlaceName == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpPlaceName)
        }
        val _tmpPlaceAddress: String? = entity.placeAddress
        if (_tmpPlaceAddress == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpPlaceAddress)
        }
        // Movement activity is converted and written even if it is unchanged.
        val _tmpMovementActivity: MovementActivity? = entity.movementActivity
        val _tmp_6: String? = __movementActivityConverter.enumToString(_tmpMovementActivity)
        if (_tmp_6 == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmp_6)
        }
        // Speed at 18 is rewritten, so a null speed in the entity clears the stored one.
        val _tmpSpeed: Float? = entity.speed
        if (_tmpSpeed == null) {
          statement.bindNull(18)
        } else {
          statement.bindDouble(18, _tmpSpeed.toDouble())
        }
        // `creationTime` is rewritten too. To keep the stored value, the entity must carry it.
        statement.bindLong(19, entity.creationTime)
        // Placeholder 20; null clears the stored value.
        val _tmpLastRequestedAlertTime: Long? = entity.lastRequestedAlertTime
        if (_tmpLastRequestedAlertTime == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmpLastRequestedAlertTime)
        }
        // Placeholders 21 to 23, the last three flags, are rewritten like the others.
        val _tmp_7: Int?
        val _tmpWifiEnabled: Boolean? = entity.wifiEnabled
        _tmp_7 = if (_tmpWifiEnabled == null) {
          null
        } else {
          if (_tmpWifiEnabled) 1 else 0
        }
        if (_tmp_7 == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, _tmp_7.toLong())
        }
        val _tmp_8: Int?
        val _tmpPhysicalActivityPermissionEnabled: Boolean? = entity.physicalActivityPermissionEnabled
        _tmp_8 = if (_tmpPhysicalActivityPermissionEnabled == null) {
          null
        } else {
          if (_tmpPhysicalActivityPermissionEnabled) 1 else 0
        }
        if (_tmp_8 == null) {
          statement.bindNull(22)
        } else {
          statement.bindLong(22, _tmp_8.toLong())
        }
        val _tmp_9: Int?
        val _tmpBatteryOptimizationEnabled: Boolean? = entity.batteryOptimizationEnabled
        _tmp_9 = if (_tmpBatteryOptimizationEnabled == null) {
          null
        } else {
          if (_tmpBatteryOptimizationEnabled) 1 else 0
        }
        if (_tmp_9 == null) {
          statement.bindNull(23)
        } else {
          statement.bindLong(23, _tmp_9.toLong())
        }
        // Fills the WHERE placeholder. If it were left unbound, SQLite would treat it as NULL, and
        // `id = NULL` matches no row, so the update would change nothing and report 0.
        statement.bindText(24, entity.id)
      }
    }
  }

  /**
   * Second argument false means a writable connection, third true means the work runs inside a
   * transaction. Returns the SQLite row id of the row written. With REPLACE a row is always
   * written, so a real row id comes back even when an old row was displaced. The returned number
   * is a row id, not the text `id`.
   */
  public override suspend fun insert(any: MemberState): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMemberState.insertAndReturnId(_connection, any)
  }

  /**
   * Same connection rules as insert(). Returns the new row id, or -1 when the row was skipped
   * because of a clash; a caller can test for -1 to see whether anything was written.
   */
  public override suspend fun insertIgnore(any: MemberState): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMemberState_1.insertAndReturnId(_connection, any)
  }

  /**
   * Inserts each entity in list order inside one transaction and returns one id per entity, in the
   * same order. If the second of three entities clashes, the result is [r1, -1, r3]. An empty list
   * writes nothing and returns an empty list.
   */
  public override suspend fun insertIgnore(group: List<MemberState>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMemberState_1.insertAndReturnIdsList(_connection, group)
  }

  /**
   * REPLACE for a whole list in one transaction. If any insert throws, the transaction rolls back
   * and none of the list is kept. Returns one row id per entity, in input order.
   */
  public override suspend fun reinsert(list: List<MemberState>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMemberState.insertAndReturnIdsList(_connection, list)
  }

  /**
   * Returns the number of rows removed: 1 when a row with that id existed, 0 otherwise.
   */
  public override suspend fun delete(any: MemberState): Int = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfMemberState.handle(_connection, any)
  }

  /**
   * Deletes each entity by id inside one transaction. The count of removed rows is not returned,
   * and ids with no stored row are passed over without error.
   */
  public override suspend fun delete(list: List<MemberState>) {
    performSuspending(__db, false, true) { _connection ->
      __deleteAdapterOfMemberState.handleMultiple(_connection, list)
    }
  }

  /**
   * Returns the number of rows changed: 0 when no row has the entity's id. update never inserts a
   * missing row.
   */
  public override suspend fun update(any: MemberState): Int = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfMemberState.handle(_connection, any)
  }

  /**
   * Updates each entity by id inside one transaction and discards the total count. Missing ids
   * change nothing.
   */
  public override suspend fun update(list: List<MemberState>) {
    performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfMemberState.handleMultiple(_connection, list)
    }
  }

  /**
   * Runs the inherited upsert inside one transaction. The database calls it makes therefore commit
   * together, or roll back together if any of them throws.
   */
  public override suspend fun upsert(list: List<MemberState>) {
    performInTransactionSuspending(__db) {
      // Calls the inherited implementation explicitly; calling upsert(list) here without `super`
      // would call this override again and recurse until the stack overflows.
      super@MemberStateDao_Impl.upsert(list)
    }
  }

  /**
   * Observable list of every row in `memberState`. The LiveData reruns the query whenever the
   * invalidation tracker reports a change to that table; `false` means the query runs outside a
   * transaction. There is no ORDER BY, so row order is whatever SQLite returns and should not be
   * relied on.
   */
  public override fun all(): LiveData<List<MemberState>> {
    // `SELECT *` leaves the column order to the table definition, which is why the indexes below
    // are looked up by name rather than fixed.
    val _sql: String = "SELECT * FROM memberState"
    // The lambda runs each time the LiveData needs fresh data. It prepares the statement anew on
    // each run and closes it in the finally block below.
    return __db.invalidationTracker.createLiveData(arrayOf("memberState"), false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        // try/finally guarantees the statement is closed even if a column lookup or converter
        // throws partway through.
        try {
          // getColumnIndexOrThrow throws when a named column is absent. A table that lacks a
          // column therefore fails on the first query instead of reading the wrong data.
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfCircleMemberId: Int = getColumnIndexOrThrow(_stmt, "circleMemberId")
          val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
          val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
          val _columnIndexOfLastKnownLocation: Int = getColumnIndexOrThrow(_stmt,
              "lastKnownLocation")
          val _columnIndexOfBatteryLevel: Int = getColumnIndexOrThrow(_stmt, "batteryLevel")
          val _columnIndexOfBatteryCharging: Int = getColumnIndexOrThrow(_stmt, "batteryCharging")
          val _columnIndexOfSignedIn: Int = getColumnIndexOrThrow(_stmt, "signedIn")
          val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
          val _columnIndexOfLastLocationUpdateTime: Int = getColumnIndexOrThrow(_stmt,
              "lastLocationUpdateTime")
          val _columnIndexOfSystemLocationSharingEnabled: Int = getColumnIndexOrThrow(_stmt,
              "systemLocationSharingEnabled")
          val _columnIndexOfLocationPermissionEnabled: Int = getColumnIndexOrThrow(_stmt,
              "locationPermissionEnabled")
          val _columnIndexOfDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt,
              "dataSharingEnabled")
          val _columnIndexOfBatterySaverModeEnabled: Int = getColumnIndexOrThrow(_stmt,
              "batterySaverModeEnabled")
          val _columnIndexOfPlaceName: Int = getColumnIndexOrThrow(_stmt, "placeName")
          val _columnIndexOfPlaceAddress: Int = getColumnIndexOrThrow(_stmt, "placeAddress")
          val _columnIndexOfMovementActivity: Int = getColumnIndexOrThrow(_stmt,
              "movementActivity")
          val _columnIndexOfSpeed: Int = getColumnIndexOrThrow(_stmt, "speed")
          val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
          val _columnIndexOfLastRequestedAlertTime: Int = getColumnIndexOrThrow(_stmt,
              "lastRequestedAlertTime")
          val _columnIndexOfWifiEnabled: Int = getColumnIndexOrThrow(_stmt, "wifiEnabled")
          val _columnIndexOfPhysicalActivityPermissionEnabled: Int = getColumnIndexOrThrow(_stmt,
              "physicalActivityPermissionEnabled")
          val _columnIndexOfBatteryOptimizationEnabled: Int = getColumnIndexOrThrow(_stmt,
              "batteryOptimizationEnabled")
          // Starts empty and grows one element per row. An empty table gives an empty list, never
          // null.
          val _result: MutableList<MemberState> = mutableListOf()
          // step() moves to the next row and returns false after the last one, which ends the
          // loop.
          while (_stmt.step()) {
            val _tmpId: String
            // The identifier columns are read with getText and no isNull check, matching the
            // non-null String parameters of MemberState.
            _tmpId = _stmt.getText(_columnIndexOfId)
            val _tmpCircleMemberId: String
            _tmpCircleMemberId = _stmt.getText(_columnIndexOfCircleMemberId)
            val _tmpUserId: String
            _tmpUserId = _stmt.getText(_columnIndexOfUserId)
            val _tmpCircleId: String
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
            // Location: a NULL column is passed to the converter as null, otherwise its text is
            // decoded into a LatLng.
            val _tmpLastKnownLocation: LatLng?
            val _tmp: String?
            if (_stmt.isNull(_columnIndexOfLastKnownLocation)) {
              _tmp = null
            } else {
              _tmp = _stmt.getText(_columnIndexOfLastKnownLocation)
            }
            _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp)
            val _tmpBatteryLevel: Int?
            if (_stmt.isNull(_columnIndexOfBatteryLevel)) {
              _tmpBatteryLevel = null
            } else {
              // Read as Long and narrowed to Int, the reverse of the widening done when the value
              // was bound.
              _tmpBatteryLevel = _stmt.getLong(_columnIndexOfBatteryLevel).toInt()
            }
            // Boolean decoding, the reverse of the 1/0/NULL mapping used by bind: NULL gives null,
            // and any other integer gives `value != 0`.
            val _tmpBatteryCharging: Boolean?
            val _tmp_1: Int?
            if (_stmt.isNull(_columnIndexOfBatteryCharging)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _stmt.getLong(_columnIndexOfBatteryCharging).toInt()
            }
            // A stored 1 gives true and 0 gives false. Any other nonzero integer also reads as
            // true, so a 5 written by other code would read as true.
            _tmpBatteryCharging = if (_tmp_1 == null) {
              null
            } else {
              _tmp_1 != 0
            }
            val _tmpSignedIn: Boolean?
            val _tmp_2: Int?
            if (_stmt.isNull(_columnIndexOfSignedIn)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _stmt.getLong(_columnIndexOfSignedIn).toInt()
            }
            _tmpSignedIn = if (_tmp_2 == null) {
              null
            } else {
              _tmp_2 != 0
            }
            // Nullable Long columns: NULL gives null and anything else is returned as stored.
            val _tmpLastUpdateTime: Long?
            if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
              _tmpLastUpdateTime = null
            } else {
              _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
            }
            val _tmpLastLocationUpdateTime: Long?
            if (_stmt.isNull(_columnIndexOfLastLocationUpdateTime)) {
              _tmpLastLocationUpdateTime = null
            } else {
              _tmpLastLocationUpdateTime = _stmt.getLong(_columnIndexOfLastLocationUpdateTime)
            }
            val _tmpSystemLocationSharingEnabled: Boolean?
            val _tmp_3: Int?
            if (_stmt.isNull(_columnIndexOfSystemLocationSharingEnabled)) {
              _tmp_3 = null
            } else {
              _tmp_3 = _stmt.getLong(_columnIndexOfSystemLocationSharingEnabled).toInt()
            }
            _tmpSystemLocationSharingEnabled = if (_tmp_3 == null) {
              null
            } else {
              _tmp_3 != 0
            }
            val _tmpLocationPermissionEnabled: Boolean?
            val _tmp_4: Int?
            if (_stmt.isNull(_columnIndexOfLocationPermissionEnabled)) {
              _tmp_4 = null
            } else {
              _tmp_4 = _stmt.getLong(_columnIndexOfLocationPermissionEnabled).toInt()
            }
            _tmpLocationPermissionEnabled = if (_tmp_4 == null) {
              null
            } else {
              _tmp_4 != 0
            }
            val _tmpDataSharingEnabled: Boolean?
            val _tmp_5: Int?
            if (_stmt.isNull(_columnIndexOfDataSharingEnabled)) {
              _tmp_5 = null
            } else {
              _tmp_5 = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
            }
            _tmpDataSharingEnabled = if (_tmp_5 == null) {
              null
            } else {
              _tmp_5 != 0
            }
            val _tmpBatterySaverModeEnabled: Boolean?
            val _tmp_6: Int?
            if (_stmt.isNull(_columnIndexOfBatterySaverModeEnabled)) {
              _tmp_6 = null
            } else {
              _tmp_6 = _stmt.getLong(_columnIndexOfBatterySaverModeEnabled).toInt()
            }
            _tmpBatterySaverModeEnabled = if (_tmp_6 == null) {
              null
            } else {
              _tmp_6 != 0
            }
            val _tmpPlaceName: String?
            if (_stmt.isNull(_columnIndexOfPlaceName)) {
              _tmpPlaceName = null
            } else {
              _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
            }
            val _tmpPlaceAddress: String?
            if (_stmt.isNull(_columnIndexOfPlaceAddress)) {
              _tmpPlaceAddress = null
            } else {
              _tmpPlaceAddress = _stmt.getText(_columnIndexOfPlaceAddress)
            }
            // Movement activity text, or null for a NULL column, goes through the same converter
            // that encoded it on write.
            val _tmpMovementActivity: MovementActivity?
            val _tmp_7: String?
            if (_stmt.isNull(_columnIndexOfMovementActivity)) {
              _tmp_7 = null
            } else {
              _tmp_7 = _stmt.getText(_columnIndexOfMovementActivity)
            }
            _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_7)
            val _tmpSpeed: Float?
            if (_stmt.isNull(_columnIndexOfSpeed)) {
              _tmpSpeed = null
            } else {
              // Stored as a double and narrowed back to Float, which returns exactly the Float
              // that was bound.
              _tmpSpeed = _stmt.getDouble(_columnIndexOfSpeed).toFloat()
            }
            val _tmpCreationTime: Long
            // Read with no NULL branch, in line with the non-null `creationTime` bound on every
            // write.
            _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
            val _tmpLastRequestedAlertTime: Long?
            if (_stmt.isNull(_columnIndexOfLastRequestedAlertTime)) {
              _tmpLastRequestedAlertTime = null
            } else {
              _tmpLastRequestedAlertTime = _stmt.getLong(_columnIndexOfLastRequestedAlertTime)
            }
            val _tmpWifiEnabled: Boolean?
            val _tmp_8: Int?
            if (_stmt.isNull(_columnIndexOfWifiEnabled)) {
              _tmp_8 = null
            } else {
              _tmp_8 = _stmt.getLong(_columnIndexOfWifiEnabled).toInt()
            }
            _tmpWifiEnabled = if (_tmp_8 == null) {
              null
            } else {
              _tmp_8 != 0
            }
            val _tmpPhysicalActivityPermissionEnabled: Boolean?
            val _tmp_9: Int?
            if (_stmt.isNull(_columnIndexOfPhysicalActivityPermissionEnabled)) {
              _tmp_9 = null
            } else {
              _tmp_9 = _stmt.getLong(_columnIndexOfPhysicalActivityPermissionEnabled).toInt()
            }
            _tmpPhysicalActivityPermissionEnabled = if (_tmp_9 == null) {
              null
            } else {
              _tmp_9 != 0
            }
            val _tmpBatteryOptimizationEnabled: Boolean?
            val _tmp_10: Int?
            if (_stmt.isNull(_columnIndexOfBatteryOptimizationEnabled)) {
              _tmp_10 = null
            } else {
              _tmp_10 = _stmt.getLong(_columnIndexOfBatteryOptimizationEnabled).toInt()
            }
            _tmpBatteryOptimizationEnabled = if (_tmp_10 == null) {
              null
            } else {
              _tmp_10 != 0
            }
            // Arguments are positional and must follow MemberState's constructor order. Neighbours
            // of the same type, such as the two nullable Long time values, would compile if
            // swapped and silently exchange their values.
            _result.add(MemberState(_tmpId,_tmpCircleMemberId,_tmpUserId,_tmpCircleId,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpBatteryOptimizationEnabled))
          }
          // The lambda's last expression is its result, so the full list is what the LiveData
          // delivers.
          _result
        } finally {
          // Releases the prepared statement on every path, including one where a converter throws
          // midway through the rows.
          _stmt.close()
        }
      }
  }

  /**
   * One-shot read of every row, returned as a list when the suspend call completes. `true, false`
   * means a read-only connection without a transaction. The mapping is the same as in all(), and
   * the row order is again unspecified.
   */
  public override suspend fun allImmediately(): List<MemberState> {
    // Same query as all(). The columns are again located by name because `*` follows the table's
    // own column order.
    val _sql: String = "SELECT * FROM memberState"
    // performSuspending returns the lambda's result directly; nothing here watches the table for
    // later changes.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // finally closes the statement even if a row fails to decode.
      try {
        // Column lookups happen once, before the row loop, so every row reuses the same indexes.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleMemberId: Int = getColumnIndexOrThrow(_stmt, "circleMemberId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfLastKnownLocation: Int = getColumnIndexOrThrow(_stmt,
            "lastKnownLocation")
        val _columnIndexOfBatteryLevel: Int = getColumnIndexOrThrow(_stmt, "batteryLevel")
        val _columnIndexOfBatteryCharging: Int = getColumnIndexOrThrow(_stmt, "batteryCharging")
        val _columnIndexOfSignedIn: Int = getColumnIndexOrThrow(_stmt, "signedIn")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfLastLocationUpdateTime: Int = getColumnIndexOrThrow(_stmt,
            "lastLocationUpdateTime")
        val _columnIndexOfSystemLocationSharingEnabled: Int = getColumnIndexOrThrow(_stmt,
            "systemLocationSharingEnabled")
        val _columnIndexOfLocationPermissionEnabled: Int = getColumnIndexOrThrow(_stmt,
            "locationPermissionEnabled")
        val _columnIndexOfDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt,
            "dataSharingEnabled")
        val _columnIndexOfBatterySaverModeEnabled: Int = getColumnIndexOrThrow(_stmt,
            "batterySaverModeEnabled")
        val _columnIndexOfPlaceName: Int = getColumnIndexOrThrow(_stmt, "placeName")
        val _columnIndexOfPlaceAddress: Int = getColumnIndexOrThrow(_stmt, "placeAddress")
        val _columnIndexOfMovementActivity: Int = getColumnIndexOrThrow(_stmt, "movementActivity")
        val _columnIndexOfSpeed: Int = getColumnIndexOrThrow(_stmt, "speed")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _columnIndexOfLastRequestedAlertTime: Int = getColumnIndexOrThrow(_stmt,
            "lastRequestedAlertTime")
        val _columnIndexOfWifiEnabled: Int = getColumnIndexOrThrow(_stmt, "wifiEnabled")
        val _columnIndexOfPhysicalActivityPermissionEnabled: Int = getColumnIndexOrThrow(_stmt,
            "physicalActivityPermissionEnabled")
        val _columnIndexOfBatteryOptimizationEnabled: Int = getColumnIndexOrThrow(_stmt,
            "batteryOptimizationEnabled")
        // An empty table returns an empty list.
        val _result: MutableList<MemberState> = mutableListOf()
        // Each step() that returns true is one row, turned into one MemberState below.
        while (_stmt.step()) {
          val _tmpId: String
          // The four identifier columns are taken as non-null text.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleMemberId: String
          _tmpCircleMemberId = _stmt.getText(_columnIndexOfCircleMemberId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpLastKnownLocation: LatLng?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLastKnownLocation)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLastKnownLocation)
          }
          // A NULL location reaches the converter as null.
          _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp)
          val _tmpBatteryLevel: Int?
          if (_stmt.isNull(_columnIndexOfBatteryLevel)) {
            _tmpBatteryLevel = null
          } else {
            // Widened on write, narrowed back here.
            _tmpBatteryLevel = _stmt.getLong(_columnIndexOfBatteryLevel).toInt()
          }
          val _tmpBatteryCharging: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfBatteryCharging)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfBatteryCharging).toInt()
          }
          _tmpBatteryCharging = if (_tmp_1 == null) {
            null
          } else {
            // Any nonzero integer reads as true.
            _tmp_1 != 0
          }
          val _tmpSignedIn: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfSignedIn)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfSignedIn).toInt()
          }
          _tmpSignedIn = if (_tmp_2 == null) {
            null
          } else {
            _tmp_2 != 0
          }
          val _tmpLastUpdateTime: Long?
          if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
            _tmpLastUpdateTime = null
          } else {
            _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          }
          val _tmpLastLocationUpdateTime: Long?
          if (_stmt.isNull(_columnIndexOfLastLocationUpdateTime)) {
            _tmpLastLocationUpdateTime = null
          } else {
            _tmpLastLocationUpdateTime = _stmt.getLong(_columnIndexOfLastLocationUpdateTime)
          }
          val _tmpSystemLocationSharingEnabled: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfSystemLocationSharingEnabled)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfSystemLocationSharingEnabled).toInt()
          }
          _tmpSystemLocationSharingEnabled = if (_tmp_3 == null) {
            null
          } else {
            _tmp_3 != 0
          }
          val _tmpLocationPermissionEnabled: Boolean?
          val _tmp_4: Int?
          if (_stmt.isNull(_columnIndexOfLocationPermissionEnabled)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfLocationPermissionEnabled).toInt()
          }
          _tmpLocationPermissionEnabled = if (_tmp_4 == null) {
            null
          } else {
            _tmp_4 != 0
          }
          val _tmpDataSharingEnabled: Boolean?
          val _tmp_5: Int?
          if (_stmt.isNull(_columnIndexOfDataSharingEnabled)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
          }
          _tmpDataSharingEnabled = if (_tmp_5 == null) {
            null
          } else {
            _tmp_5 != 0
          }
          val _tmpBatterySaverModeEnabled: Boolean?
          val _tmp_6: Int?
          if (_stmt.isNull(_columnIndexOfBatterySaverModeEnabled)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfBatterySaverModeEnabled).toInt()
          }
          _tmpBatterySaverModeEnabled = if (_tmp_6 == null) {
            null
          } else {
            _tmp_6 != 0
          }
          val _tmpPlaceName: String?
          if (_stmt.isNull(_columnIndexOfPlaceName)) {
            _tmpPlaceName = null
          } else {
            _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
          }
          val _tmpPlaceAddress: String?
          if (_stmt.isNull(_columnIndexOfPlaceAddress)) {
            _tmpPlaceAddress = null
          } else {
            _tmpPlaceAddress = _stmt.getText(_columnIndexOfPlaceAddress)
          }
          val _tmpMovementActivity: MovementActivity?
          val _tmp_7: String?
          if (_stmt.isNull(_columnIndexOfMovementActivity)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getText(_columnIndexOfMovementActivity)
          }
          // The stored text is decoded by the same converter instance that wrote it.
          _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_7)
          val _tmpSpeed: Float?
          if (_stmt.isNull(_columnIndexOfSpeed)) {
            _tmpSpeed = null
          } else {
            // Exact Float round trip through a double column.
            _tmpSpeed = _stmt.getDouble(_columnIndexOfSpeed).toFloat()
          }
          val _tmpCreationTime: Long
          // No NULL check; `creationTime` is always bound on write.
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          val _tmpLastRequestedAlertTime: Long?
          if (_stmt.isNull(_columnIndexOfLastRequestedAlertTime)) {
            _tmpLastRequestedAlertTime = null
          } else {
            _tmpLastRequestedAlertTime = _stmt.getLong(_columnIndexOfLastRequestedAlertTime)
          }
          val _tmpWifiEnabled: Boolean?
          val _tmp_8: Int?
          if (_stmt.isNull(_columnIndexOfWifiEnabled)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfWifiEnabled).toInt()
          }
          _tmpWifiEnabled = if (_tmp_8 == null) {
            null
          } else {
            _tmp_8 != 0
          }
          val _tmpPhysicalActivityPermissionEnabled: Boolean?
          val _tmp_9: Int?
          if (_stmt.isNull(_columnIndexOfPhysicalActivityPermissionEnabled)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getLong(_columnIndexOfPhysicalActivityPermissionEnabled).toInt()
          }
          _tmpPhysicalActivityPermissionEnabled = if (_tmp_9 == null) {
            null
          } else {
            _tmp_9 != 0
          }
          val _tmpBatteryOptimizationEnabled: Boolean?
          val _tmp_10: Int?
          if (_stmt.isNull(_columnIndexOfBatteryOptimizationEnabled)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfBatteryOptimizationEnabled).toInt()
          }
          _tmpBatteryOptimizationEnabled = if (_tmp_10 == null) {
            null
          } else {
            _tmp_10 != 0
          }
          // Positional constructor call in MemberState's parameter order.
          _result.add(MemberState(_tmpId,_tmpCircleMemberId,_tmpUserId,_tmpCircleId,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpBatteryOptimizationEnabled))
        }
        // The list is returned as it is built, in the order SQLite produced the rows.
        _result
      } finally {
        // The statement is closed on success and on failure.
        _stmt.close()
      }
    }
  }

  /**
   * Looks up the row whose `id` equals the argument and returns it, or null when none exists. The
   * backticks only quote the name; callers write get(id).
   */
  public override suspend fun `get`(id: String): MemberState? {
    // One placeholder, for the id to match.
    val _sql: String = "SELECT * FROM memberState WHERE id = ?"
    // Read-only connection, no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block below closes the statement even when binding or decoding throws.
      try {
        // Bind indexes start at 1, so the single argument goes to placeholder 1.
        var _argIndex: Int = 1
        // The id is bound as text, matching how every adapter binds `id`.
        _stmt.bindText(_argIndex, id)
        // Columns are found by name because the query uses `*`.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleMemberId: Int = getColumnIndexOrThrow(_stmt, "circleMemberId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfLastKnownLocation: Int = getColumnIndexOrThrow(_stmt,
            "lastKnownLocation")
        val _columnIndexOfBatteryLevel: Int = getColumnIndexOrThrow(_stmt, "batteryLevel")
        val _columnIndexOfBatteryCharging: Int = getColumnIndexOrThrow(_stmt, "batteryCharging")
        val _columnIndexOfSignedIn: Int = getColumnIndexOrThrow(_stmt, "signedIn")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfLastLocationUpdateTime: Int = getColumnIndexOrThrow(_stmt,
            "lastLocationUpdateTime")
        val _columnIndexOfSystemLocationSharingEnabled: Int = getColumnIndexOrThrow(_stmt,
            "systemLocationSharingEnabled")
        val _columnIndexOfLocationPermissionEnabled: Int = getColumnIndexOrThrow(_stmt,
            "locationPermissionEnabled")
        val _columnIndexOfDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt,
            "dataSharingEnabled")
        val _columnIndexOfBatterySaverModeEnabled: Int = getColumnIndexOrThrow(_stmt,
            "batterySaverModeEnabled")
        val _columnIndexOfPlaceName: Int = getColumnIndexOrThrow(_stmt, "placeName")
        val _columnIndexOfPlaceAddress: Int = getColumnIndexOrThrow(_stmt, "placeAddress")
        val _columnIndexOfMovementActivity: Int = getColumnIndexOrThrow(_stmt, "movementActivity")
        val _columnIndexOfSpeed: Int = getColumnIndexOrThrow(_stmt, "speed")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _columnIndexOfLastRequestedAlertTime: Int = getColumnIndexOrThrow(_stmt,
            "lastRequestedAlertTime")
        val _columnIndexOfWifiEnabled: Int = getColumnIndexOrThrow(_stmt, "wifiEnabled")
        val _columnIndexOfPhysicalActivityPermissionEnabled: Int = getColumnIndexOrThrow(_stmt,
            "physicalActivityPermissionEnabled")
        val _columnIndexOfBatteryOptimizationEnabled: Int = getColumnIndexOrThrow(_stmt,
            "batteryOptimizationEnabled")
        // Null until a row is found; it stays null when the id matches nothing.
        val _result: MemberState?
        if (_stmt.step()) {
          // Only the first row is read. Any further matching rows are never stepped to.
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleMemberId: String
          _tmpCircleMemberId = _stmt.getText(_columnIndexOfCircleMemberId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpLastKnownLocation: LatLng?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLastKnownLocation)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLastKnownLocation)
          }
          _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp)
          val _tmpBatteryLevel: Int?
          if (_stmt.isNull(_columnIndexOfBatteryLevel)) {
            _tmpBatteryLevel = null
          } else {
            _tmpBatteryLevel = _stmt.getLong(_columnIndexOfBatteryLevel).toInt()
          }
          val _tmpBatteryCharging: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfBatteryCharging)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfBatteryCharging).toInt()
          }
          _tmpBatteryCharging = if (_tmp_1 == null) {
            null
          } else {
            _tmp_1 != 0
          }
          val _tmpSignedIn: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfSignedIn)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfSignedIn).toInt()
          }
          _tmpSignedIn = if (_tmp_2 == null) {
            null
          } else {
            _tmp_2 != 0
          }
          val _tmpLastUpdateTime: Long?
          if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
            _tmpLastUpdateTime = null
          } else {
            _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          }
          val _tmpLastLocationUpdateTime: Long?
          if (_stmt.isNull(_columnIndexOfLastLocationUpdateTime)) {
            _tmpLastLocationUpdateTime = null
          } else {
            _tmpLastLocationUpdateTime = _stmt.getLong(_columnIndexOfLastLocationUpdateTime)
          }
          val _tmpSystemLocationSharingEnabled: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfSystemLocationSharingEnabled)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfSystemLocationSharingEnabled).toInt()
          }
          _tmpSystemLocationSharingEnabled = if (_tmp_3 == null) {
            null
          } else {
            _tmp_3 != 0
          }
          val _tmpLocationPermissionEnabled: Boolean?
          val _tmp_4: Int?
          if (_stmt.isNull(_columnIndexOfLocationPermissionEnabled)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfLocationPermissionEnabled).toInt()
          }
          _tmpLocationPermissionEnabled = if (_tmp_4 == null) {
            null
          } else {
            _tmp_4 != 0
          }
          val _tmpDataSharingEnabled: Boolean?
          val _tmp_5: Int?
          if (_stmt.isNull(_columnIndexOfDataSharingEnabled)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
          }
          _tmpDataSharingEnabled = if (_tmp_5 == null) {
            null
          } else {
            _tmp_5 != 0
          }
          val _tmpBatterySaverModeEnabled: Boolean?
          val _tmp_6: Int?
          if (_stmt.isNull(_columnIndexOfBatterySaverModeEnabled)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfBatterySaverModeEnabled).toInt()
          }
          _tmpBatterySaverModeEnabled = if (_tmp_6 == null) {
            null
          } else {
            _tmp_6 != 0
          }
          val _tmpPlaceName: String?
          if (_stmt.isNull(_columnIndexOfPlaceName)) {
            _tmpPlaceName = null
          } else {
            _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
          }
          val _tmpPlaceAddress: String?
          if (_stmt.isNull(_columnIndexOfPlaceAddress)) {
            _tmpPlaceAddress = null
          } else {
            _tmpPlaceAddress = _stmt.getText(_columnIndexOfPlaceAddress)
          }
          val _tmpMovementActivity: MovementActivity?
          val _tmp_7: String?
          if (_stmt.isNull(_columnIndexOfMovementActivity)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getText(_columnIndexOfMovementActivity)
          }
          _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_7)
          val _tmpSpeed: Float?
          if (_stmt.isNull(_columnIndexOfSpeed)) {
            _tmpSpeed = null
          } else {
            _tmpSpeed = _stmt.getDouble(_columnIndexOfSpeed).toFloat()
          }
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          val _tmpLastRequestedAlertTime: Long?
          if (_stmt.isNull(_columnIndexOfLastRequestedAlertTime)) {
            _tmpLastRequestedAlertTime = null
          } else {
            _tmpLastRequestedAlertTime = _stmt.getLong(_columnIndexOfLastRequestedAlertTime)
          }
          val _tmpWifiEnabled: Boolean?
          val _tmp_8: Int?
          if (_stmt.isNull(_columnIndexOfWifiEnabled)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfWifiEnabled).toInt()
          }
          _tmpWifiEnabled = if (_tmp_8 == null) {
            null
          } else {
            _tmp_8 != 0
          }
          val _tmpPhysicalActivityPermissionEnabled: Boolean?
          val _tmp_9: Int?
          if (_stmt.isNull(_columnIndexOfPhysicalActivityPermissionEnabled)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getLong(_columnIndexOfPhysicalActivityPermissionEnabled).toInt()
          }
          _tmpPhysicalActivityPermissionEnabled = if (_tmp_9 == null) {
            null
          } else {
            _tmp_9 != 0
          }
          val _tmpBatteryOptimizationEnabled: Boolean?
          val _tmp_10: Int?
          if (_stmt.isNull(_columnIndexOfBatteryOptimizationEnabled)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfBatteryOptimizationEnabled).toInt()
          }
          _tmpBatteryOptimizationEnabled = if (_tmp_10 == null) {
            null
          } else {
            _tmp_10 != 0
          }
          // Builds the single result in MemberState's constructor order.
          _result = MemberState(_tmpId,_tmpCircleMemberId,_tmpUserId,_tmpCircleId,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpBatteryOptimizationEnabled)
        } else {
          // No matching row gives null instead of an exception.
          _result = null
        }
        // Either the mapped row or null.
        _result
      } finally {
        // Closed whether a row was found or not.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the row for one circle member, or null. If several rows share the same
   * `circleMemberId`, only the first one SQLite returns is mapped. With no ORDER BY, which row
   * that is is not fixed.
   */
  public override suspend fun getByCircleMemberId(circleMemberId: String): MemberState? {
    // Filters on `circleMemberId` instead of `id`; the rest of the mapping matches get().
    val _sql: String = "SELECT * FROM memberState WHERE circleMemberId = ?"
    // Read-only connection, no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The only placeholder, filled with the circle member id.
        var _argIndex: Int = 1
        // Bound as text.
        _stmt.bindText(_argIndex, circleMemberId)
        // Named lookups again, since the query selects `*`.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleMemberId: Int = getColumnIndexOrThrow(_stmt, "circleMemberId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfLastKnownLocation: Int = getColumnIndexOrThrow(_stmt,
            "lastKnownLocation")
        val _columnIndexOfBatteryLevel: Int = getColumnIndexOrThrow(_stmt, "batteryLevel")
        val _columnIndexOfBatteryCharging: Int = getColumnIndexOrThrow(_stmt, "batteryCharging")
        val _columnIndexOfSignedIn: Int = getColumnIndexOrThrow(_stmt, "signedIn")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfLastLocationUpdateTime: Int = getColumnIndexOrThrow(_stmt,
            "lastLocationUpdateTime")
        val _columnIndexOfSystemLocationSharingEnabled: Int = getColumnIndexOrThrow(_stmt,
            "systemLocationSharingEnabled")
        val _columnIndexOfLocationPermissionEnabled: Int = getColumnIndexOrThrow(_stmt,
            "locationPermissionEnabled")
        val _columnIndexOfDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt,
            "dataSharingEnabled")
        val _columnIndexOfBatterySaverModeEnabled: Int = getColumnIndexOrThrow(_stmt,
            "batterySaverModeEnabled")
        val _columnIndexOfPlaceName: Int = getColumnIndexOrThrow(_stmt, "placeName")
        val _columnIndexOfPlaceAddress: Int = getColumnIndexOrThrow(_stmt, "placeAddress")
        val _columnIndexOfMovementActivity: Int = getColumnIndexOrThrow(_stmt, "movementActivity")
        val _columnIndexOfSpeed: Int = getColumnIndexOrThrow(_stmt, "speed")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _columnIndexOfLastRequestedAlertTime: Int = getColumnIndexOrThrow(_stmt,
            "lastRequestedAlertTime")
        val _columnIndexOfWifiEnabled: Int = getColumnIndexOrThrow(_stmt, "wifiEnabled")
        val _columnIndexOfPhysicalActivityPermissionEnabled: Int = getColumnIndexOrThrow(_stmt,
            "physicalActivityPermissionEnabled")
        val _columnIndexOfBatteryOptimizationEnabled: Int = getColumnIndexOrThrow(_stmt,
            "batteryOptimizationEnabled")
        // Null unless step() finds a row.
        val _result: MemberState?
        if (_stmt.step()) {
          // Mapping starts with the identifiers, read as non-null text.
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleMemberId: String
          _tmpCircleMemberId = _stmt.getText(_columnIndexOfCircleMemberId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpLastKnownLocation: LatLng?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLastKnownLocation)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLastKnownLocation)
          }
          // Location is decoded the same way as in the other readers.
          _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp)
          val _tmpBatteryLevel: Int?
          if (_stmt.isNull(_columnIndexOfBatteryLevel)) {
            _tmpBatteryLevel = null
          } else {
            _tmpBatteryLevel = _stmt.getLong(_columnIndexOfBatteryLevel).toInt()
          }
          val _tmpBatteryCharging: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfBatteryCharging)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfBatteryCharging).toInt()
          }
          _tmpBatteryCharging = if (_tmp_1 == null) {
            null
          } else {
            _tmp_1 != 0
          }
          val _tmpSignedIn: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfSignedIn)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfSignedIn).toInt()
          }
          _tmpSignedIn = if (_tmp_2 == null) {
            null
          } else {
            _tmp_2 != 0
          }
          val _tmpLastUpdateTime: Long?
          if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
            _tmpLastUpdateTime = null
          } else {
            _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          }
          val _tmpLastLocationUpdateTime: Long?
          if (_stmt.isNull(_columnIndexOfLastLocationUpdateTime)) {
            _tmpLastLocationUpdateTime = null
          } else {
            _tmpLastLocationUpdateTime = _stmt.getLong(_columnIndexOfLastLocationUpdateTime)
          }
          val _tmpSystemLocationSharingEnabled: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfSystemLocationSharingEnabled)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfSystemLocationSharingEnabled).toInt()
          }
          _tmpSystemLocationSharingEnabled = if (_tmp_3 == null) {
            null
          } else {
            _tmp_3 != 0
          }
          val _tmpLocationPermissionEnabled: Boolean?
          val _tmp_4: Int?
          if (_stmt.isNull(_columnIndexOfLocationPermissionEnabled)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfLocationPermissionEnabled).toInt()
          }
          _tmpLocationPermissionEnabled = if (_tmp_4 == null) {
            null
          } else {
            _tmp_4 != 0
          }
          val _tmpDataSharingEnabled: Boolean?
          val _tmp_5: Int?
          if (_stmt.isNull(_columnIndexOfDataSharingEnabled)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
          }
          _tmpDataSharingEnabled = if (_tmp_5 == null) {
            null
          } else {
            _tmp_5 != 0
          }
          val _tmpBatterySaverModeEnabled: Boolean?
          val _tmp_6: Int?
          if (_stmt.isNull(_columnIndexOfBatterySaverModeEnabled)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfBatterySaverModeEnabled).toInt()
          }
          _tmpBatterySaverModeEnabled = if (_tmp_6 == null) {
            null
          } else {
            _tmp_6 != 0
          }
          val _tmpPlaceName: String?
          if (_stmt.isNull(_columnIndexOfPlaceName)) {
            _tmpPlaceName = null
          } else {
            _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
          }
          val _tmpPlaceAddress: String?
          if (_stmt.isNull(_columnIndexOfPlaceAddress)) {
            _tmpPlaceAddress = null
          } else {
            _tmpPlaceAddress = _stmt.getText(_columnIndexOfPlaceAddress)
          }
          val _tmpMovementActivity: MovementActivity?
          val _tmp_7: String?
          if (_stmt.isNull(_columnIndexOfMovementActivity)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getText(_columnIndexOfMovementActivity)
          }
          _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_7)
          val _tmpSpeed: Float?
          if (_stmt.isNull(_columnIndexOfSpeed)) {
            _tmpSpeed = null
          } else {
            _tmpSpeed = _stmt.getDouble(_columnIndexOfSpeed).toFloat()
          }
          val _tmpCreationTime: Long
          // `creationTime` is taken without a NULL branch.
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          val _tmpLastRequestedAlertTime: Long?
          if (_stmt.isNull(_columnIndexOfLastRequestedAlertTime)) {
            _tmpLastRequestedAlertTime = null
          } else {
            _tmpLastRequestedAlertTime = _stmt.getLong(_columnIndexOfLastRequestedAlertTime)
          }
          val _tmpWifiEnabled: Boolean?
          val _tmp_8: Int?
          if (_stmt.isNull(_columnIndexOfWifiEnabled)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfWifiEnabled).toInt()
          }
          _tmpWifiEnabled = if (_tmp_8 == null) {
            null
          } else {
            _tmp_8 != 0
          }
          val _tmpPhysicalActivityPermissionEnabled: Boolean?
          val _tmp_9: Int?
          if (_stmt.isNull(_columnIndexOfPhysicalActivityPermissionEnabled)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getLong(_columnIndexOfPhysicalActivityPermissionEnabled).toInt()
          }
          _tmpPhysicalActivityPermissionEnabled = if (_tmp_9 == null) {
            null
          } else {
            _tmp_9 != 0
          }
          val _tmpBatteryOptimizationEnabled: Boolean?
          val _tmp_10: Int?
          if (_stmt.isNull(_columnIndexOfBatteryOptimizationEnabled)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfBatteryOptimizationEnabled).toInt()
          }
          _tmpBatteryOptimizationEnabled = if (_tmp_10 == null) {
            null
          } else {
            _tmp_10 != 0
          }
          // One MemberState from the first matching row.
          _result = MemberState(_tmpId,_tmpCircleMemberId,_tmpUserId,_tmpCircleId,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpBatteryOptimizationEnabled)
        } else {
          // No match gives null.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the first row that has both the given user and the given circle, or null. The query is
   * the same as getBy's apart from an extra space, which SQLite ignores, so the two methods return
   * the same result for the same arguments.
   */
  public override suspend fun getByUserAndCircle(userId: String, circleId: String): MemberState? {
    // Two placeholders joined by AND; a row must match both values.
    val _sql: String = "SELECT * FROM memberState WHERE  userId = ? AND circleId = ?"
    // Read-only connection, no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // userId goes to placeholder 1 and circleId to 2, matching the order of the `?` in the
        // SQL.
        var _argIndex: Int = 1
        // A caller that swaps the two arguments gets no error, only no match and a null result.
        _stmt.bindText(_argIndex, userId)
        // Moves to the second placeholder, the one for `circleId`.
        _argIndex = 2
        // Bound as text, like userId.
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleMemberId: Int = getColumnIndexOrThrow(_stmt, "circleMemberId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfLastKnownLocation: Int = getColumnIndexOrThrow(_stmt,
            "lastKnownLocation")
        val _columnIndexOfBatteryLevel: Int = getColumnIndexOrThrow(_stmt, "batteryLevel")
        val _columnIndexOfBatteryCharging: Int = getColumnIndexOrThrow(_stmt, "batteryCharging")
        val _columnIndexOfSignedIn: Int = getColumnIndexOrThrow(_stmt, "signedIn")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfLastLocationUpdateTime: Int = getColumnIndexOrThrow(_stmt,
            "lastLocationUpdateTime")
        val _columnIndexOfSystemLocationSharingEnabled: Int = getColumnIndexOrThrow(_stmt,
            "systemLocationSharingEnabled")
        val _columnIndexOfLocationPermissionEnabled: Int = getColumnIndexOrThrow(_stmt,
            "locationPermissionEnabled")
        val _columnIndexOfDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt,
            "dataSharingEnabled")
        val _columnIndexOfBatterySaverModeEnabled: Int = getColumnIndexOrThrow(_stmt,
            "batterySaverModeEnabled")
        val _columnIndexOfPlaceName: Int = getColumnIndexOrThrow(_stmt, "placeName")
        val _columnIndexOfPlaceAddress: Int = getColumnIndexOrThrow(_stmt, "placeAddress")
        val _columnIndexOfMovementActivity: Int = getColumnIndexOrThrow(_stmt, "movementActivity")
        val _columnIndexOfSpeed: Int = getColumnIndexOrThrow(_stmt, "speed")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _columnIndexOfLastRequestedAlertTime: Int = getColumnIndexOrThrow(_stmt,
            "lastRequestedAlertTime")
        val _columnIndexOfWifiEnabled: Int = getColumnIndexOrThrow(_stmt, "wifiEnabled")
        val _columnIndexOfPhysicalActivityPermissionEnabled: Int = getColumnIndexOrThrow(_stmt,
            "physicalActivityPermissionEnabled")
        val _columnIndexOfBatteryOptimizationEnabled: Int = getColumnIndexOrThrow(_stmt,
            "batteryOptimizationEnabled")
        // Null until a row is found.
        val _result: MemberState?
        if (_stmt.step()) {
          // Only the first matching row is mapped.
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleMemberId: String
          _tmpCircleMemberId = _stmt.getText(_columnIndexOfCircleMemberId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpLastKnownLocation: LatLng?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLastKnownLocation)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLastKnownLocation)
          }
          _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp)
          val _tmpBatteryLevel: Int?
          if (_stmt.isNull(_columnIndexOfBatteryLevel)) {
            _tmpBatteryLevel = null
          } else {
            _tmpBatteryLevel = _stmt.getLong(_columnIndexOfBatteryLevel).toInt()
          }
          val _tmpBatteryCharging: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfBatteryCharging)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfBatteryCharging).toInt()
          }
          _tmpBatteryCharging = if (_tmp_1 == null) {
            null
          } else {
            _tmp_1 != 0
          }
          val _tmpSignedIn: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfSignedIn)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfSignedIn).toInt()
          }
          _tmpSignedIn = if (_tmp_2 == null) {
            null
          } else {
            _tmp_2 != 0
          }
          val _tmpLastUpdateTime: Long?
          if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
            _tmpLastUpdateTime = null
          } else {
            _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          }
          val _tmpLastLocationUpdateTime: Long?
          if (_stmt.isNull(_columnIndexOfLastLocationUpdateTime)) {
            _tmpLastLocationUpdateTime = null
          } else {
            _tmpLastLocationUpdateTime = _stmt.getLong(_columnIndexOfLastLocationUpdateTime)
          }
          val _tmpSystemLocationSharingEnabled: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfSystemLocationSharingEnabled)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfSystemLocationSharingEnabled).toInt()
          }
          _tmpSystemLocationSharingEnabled = if (_tmp_3 == null) {
            null
          } else {
            _tmp_3 != 0
          }
          val _tmpLocationPermissionEnabled: Boolean?
          val _tmp_4: Int?
          if (_stmt.isNull(_columnIndexOfLocationPermissionEnabled)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfLocationPermissionEnabled).toInt()
          }
          _tmpLocationPermissionEnabled = if (_tmp_4 == null) {
            null
          } else {
            _tmp_4 != 0
          }
          val _tmpDataSharingEnabled: Boolean?
          val _tmp_5: Int?
          if (_stmt.isNull(_columnIndexOfDataSharingEnabled)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
          }
          _tmpDataSharingEnabled = if (_tmp_5 == null) {
            null
          } else {
            _tmp_5 != 0
          }
          val _tmpBatterySaverModeEnabled: Boolean?
          val _tmp_6: Int?
          if (_stmt.isNull(_columnIndexOfBatterySaverModeEnabled)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfBatterySaverModeEnabled).toInt()
          }
          _tmpBatterySaverModeEnabled = if (_tmp_6 == null) {
            null
          } else {
            _tmp_6 != 0
          }
          val _tmpPlaceName: String?
          if (_stmt.isNull(_columnIndexOfPlaceName)) {
            _tmpPlaceName = null
          } else {
            _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
          }
          val _tmpPlaceAddress: String?
          if (_stmt.isNull(_columnIndexOfPlaceAddress)) {
            _tmpPlaceAddress = null
          } else {
            _tmpPlaceAddress = _stmt.getText(_columnIndexOfPlaceAddress)
          }
          val _tmpMovementActivity: MovementActivity?
          val _tmp_7: String?
          if (_stmt.isNull(_columnIndexOfMovementActivity)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getText(_columnIndexOfMovementActivity)
          }
          _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_7)
          val _tmpSpeed: Float?
          if (_stmt.isNull(_columnIndexOfSpeed)) {
            _tmpSpeed = null
          } else {
            _tmpSpeed = _stmt.getDouble(_columnIndexOfSpeed).toFloat()
          }
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          val _tmpLastRequestedAlertTime: Long?
          if (_stmt.isNull(_columnIndexOfLastRequestedAlertTime)) {
            _tmpLastRequestedAlertTime = null
          } else {
            _tmpLastRequestedAlertTime = _stmt.getLong(_columnIndexOfLastRequestedAlertTime)
          }
          val _tmpWifiEnabled: Boolean?
          val _tmp_8: Int?
          if (_stmt.isNull(_columnIndexOfWifiEnabled)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfWifiEnabled).toInt()
          }
          _tmpWifiEnabled = if (_tmp_8 == null) {
            null
          } else {
            _tmp_8 != 0
          }
          val _tmpPhysicalActivityPermissionEnabled: Boolean?
          val _tmp_9: Int?
          if (_stmt.isNull(_columnIndexOfPhysicalActivityPermissionEnabled)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getLong(_columnIndexOfPhysicalActivityPermissionEnabled).toInt()
          }
          _tmpPhysicalActivityPermissionEnabled = if (_tmp_9 == null) {
            null
          } else {
            _tmp_9 != 0
          }
          val _tmpBatteryOptimizationEnabled: Boolean?
          val _tmp_10: Int?
          if (_stmt.isNull(_columnIndexOfBatteryOptimizationEnabled)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfBatteryOptimizationEnabled).toInt()
          }
          _tmpBatteryOptimizationEnabled = if (_tmp_10 == null) {
            null
          } else {
            _tmp_10 != 0
          }
          // Same positional MemberState construction as the other single-row readers.
          _result = MemberState(_tmpId,_tmpCircleMemberId,_tmpUserId,_tmpCircleId,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpBatteryOptimizationEnabled)
        } else {
          // No row for that user in that circle gives null.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the first row that has this user and this circle, or null. Same query and mapping as
   * getByUserAndCircle.
   */
  public override suspend fun getBy(userId: String, circleId: String): MemberState? {
    // userId and circleId fill placeholders 1 and 2 in that order.
    val _sql: String = "SELECT * FROM memberState WHERE userId = ? AND circleId = ?"
    // Read-only connection, no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholder 1 takes userId.
        var _argIndex: Int = 1
        // Text bind; argument order matters, as it does in getByUserAndCircle.
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        // Placeholder 2 takes circleId.
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleMemberId: Int = getColumnIndexOrThrow(_stmt, "circleMemberId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfLastKnownLocation: Int = getColumnIndexOrThrow(_stmt,
            "lastKnownLocation")
        val _columnIndexOfBatteryLevel: Int = getColumnIndexOrThrow(_stmt, "batteryLevel")
        val _columnIndexOfBatteryCharging: Int = getColumnIndexOrThrow(_stmt, "batteryCharging")
        val _columnIndexOfSignedIn: Int = getColumnIndexOrThrow(_stmt, "signedIn")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfLastLocationUpdateTime: Int = getColumnIndexOrThrow(_stmt,
            "lastLocationUpdateTime")
        val _columnIndexOfSystemLocationSharingEnabled: Int = getColumnIndexOrThrow(_stmt,
            "systemLocationSharingEnabled")
        val _columnIndexOfLocationPermissionEnabled: Int = getColumnIndexOrThrow(_stmt,
            "locationPermissionEnabled")
        val _columnIndexOfDataSharingEnabled: Int = getColumnIndexOrThrow(_stmt,
            "dataSharingEnabled")
        val _columnIndexOfBatterySaverModeEnabled: Int = getColumnIndexOrThrow(_stmt,
            "batterySaverModeEnabled")
        val _columnIndexOfPlaceName: Int = getColumnIndexOrThrow(_stmt, "placeName")
        val _columnIndexOfPlaceAddress: Int = getColumnIndexOrThrow(_stmt, "placeAddress")
        val _columnIndexOfMovementActivity: Int = getColumnIndexOrThrow(_stmt, "movementActivity")
        val _columnIndexOfSpeed: Int = getColumnIndexOrThrow(_stmt, "speed")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _columnIndexOfLastRequestedAlertTime: Int = getColumnIndexOrThrow(_stmt,
            "lastRequestedAlertTime")
        val _columnIndexOfWifiEnabled: Int = getColumnIndexOrThrow(_stmt, "wifiEnabled")
        val _columnIndexOfPhysicalActivityPermissionEnabled: Int = getColumnIndexOrThrow(_stmt,
            "physicalActivityPermissionEnabled")
        val _columnIndexOfBatteryOptimizationEnabled: Int = getColumnIndexOrThrow(_stmt,
            "batteryOptimizationEnabled")
        // Null until a matching row is stepped to.
        val _result: MemberState?
        if (_stmt.step()) {
          // Maps only the first row returned.
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleMemberId: String
          _tmpCircleMemberId = _stmt.getText(_columnIndexOfCircleMemberId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpLastKnownLocation: LatLng?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLastKnownLocation)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLastKnownLocation)
          }
          _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp)
          val _tmpBatteryLevel: Int?
          if (_stmt.isNull(_columnIndexOfBatteryLevel)) {
            _tmpBatteryLevel = null
          } else {
            _tmpBatteryLevel = _stmt.getLong(_columnIndexOfBatteryLevel).toInt()
          }
          val _tmpBatteryCharging: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfBatteryCharging)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfBatteryCharging).toInt()
          }
          _tmpBatteryCharging = if (_tmp_1 == null) {
            null
          } else {
            _tmp_1 != 0
          }
          val _tmpSignedIn: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfSignedIn)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfSignedIn).toInt()
          }
          _tmpSignedIn = if (_tmp_2 == null) {
            null
          } else {
            _tmp_2 != 0
          }
          val _tmpLastUpdateTime: Long?
          if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
            _tmpLastUpdateTime = null
          } else {
            _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          }
          val _tmpLastLocationUpdateTime: Long?
          if (_stmt.isNull(_columnIndexOfLastLocationUpdateTime)) {
            _tmpLastLocationUpdateTime = null
          } else {
            _tmpLastLocationUpdateTime = _stmt.getLong(_columnIndexOfLastLocationUpdateTime)
          }
          val _tmpSystemLocationSharingEnabled: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfSystemLocationSharingEnabled)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfSystemLocationSharingEnabled).toInt()
          }
          _tmpSystemLocationSharingEnabled = if (_tmp_3 == null) {
            null
          } else {
            _tmp_3 != 0
          }
          val _tmpLocationPermissionEnabled: Boolean?
          val _tmp_4: Int?
          if (_stmt.isNull(_columnIndexOfLocationPermissionEnabled)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfLocationPermissionEnabled).toInt()
          }
          _tmpLocationPermissionEnabled = if (_tmp_4 == null) {
            null
          } else {
            _tmp_4 != 0
          }
          val _tmpDataSharingEnabled: Boolean?
          val _tmp_5: Int?
          if (_stmt.isNull(_columnIndexOfDataSharingEnabled)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
          }
          _tmpDataSharingEnabled = if (_tmp_5 == null) {
            null
          } else {
            _tmp_5 != 0
          }
          val _tmpBatterySaverModeEnabled: Boolean?
          val _tmp_6: Int?
          if (_stmt.isNull(_columnIndexOfBatterySaverModeEnabled)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfBatterySaverModeEnabled).toInt()
          }
          _tmpBatterySaverModeEnabled = if (_tmp_6 == null) {
            null
          } else {
            _tmp_6 != 0
          }
          val _tmpPlaceName: String?
          if (_stmt.isNull(_columnIndexOfPlaceName)) {
            _tmpPlaceName = null
          } else {
            _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
          }
          val _tmpPlaceAddress: String?
          if (_stmt.isNull(_columnIndexOfPlaceAddress)) {
            _tmpPlaceAddress = null
          } else {
            _tmpPlaceAddress = _stmt.getText(_columnIndexOfPlaceAddress)
          }
          val _tmpMovementActivity: MovementActivity?
          val _tmp_7: String?
          if (_stmt.isNull(_columnIndexOfMovementActivity)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getText(_columnIndexOfMovementActivity)
          }
          _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_7)
          val _tmpSpeed: Float?
          if (_stmt.isNull(_columnIndexOfSpeed)) {
            _tmpSpeed = null
          } else {
            _tmpSpeed = _stmt.getDouble(_columnIndexOfSpeed).toFloat()
          }
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          val _tmpLastRequestedAlertTime: Long?
          if (_stmt.isNull(_columnIndexOfLastRequestedAlertTime)) {
            _tmpLastRequestedAlertTime = null
          } else {
            _tmpLastRequestedAlertTime = _stmt.getLong(_columnIndexOfLastRequestedAlertTime)
          }
          val _tmpWifiEnabled: Boolean?
          val _tmp_8: Int?
          if (_stmt.isNull(_columnIndexOfWifiEnabled)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfWifiEnabled).toInt()
          }
          _tmpWifiEnabled = if (_tmp_8 == null) {
            null
          } else {
            _tmp_8 != 0
          }
          val _tmpPhysicalActivityPermissionEnabled: Boolean?
          val _tmp_9: Int?
          if (_stmt.isNull(_columnIndexOfPhysicalActivityPermissionEnabled)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getLong(_columnIndexOfPhysicalActivityPermissionEnabled).toInt()
          }
          _tmpPhysicalActivityPermissionEnabled = if (_tmp_9 == null) {
            null
          } else {
            _tmp_9 != 0
          }
          val _tmpBatteryOptimizationEnabled: Boolean?
          val _tmp_10: Int?
          if (_stmt.isNull(_columnIndexOfBatteryOptimizationEnabled)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfBatteryOptimizationEnabled).toInt()
          }
          _tmpBatteryOptimizationEnabled = if (_tmp_10 == null) {
            null
          } else {
            _tmp_10 != 0
          }
          // Builds the MemberState positionally.
          _result = MemberState(_tmpId,_tmpCircleMemberId,_tmpUserId,_tmpCircleId,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpBatteryOptimizationEnabled)
        } else {
          // Null when the pair has no row.
          _result = null
        }
        _result
      } finally {
        // The statement is closed on every path.
        _stmt.close()
      }
    }
  }

  /**
   * Flow of every member of one circle, each with its state and user details, sorted by name.
   * createFlow reruns the query and emits a new list whenever any of the three named tables
   * changes. An update to a user's name or picture therefore also emits, even with no change in
   * `memberState`.
   */
  public override fun getUsersStates(circleId: String): Flow<List<UserState>> {
    // The comma joins plus the WHERE equalities act as an inner join. A member appears only if its
    // `circleMember` row, its `user` row and its `memberState` row all exist. `COLLATE NOCASE`
    // ignores the case of ASCII letters, so "anna" and "Anna" sort together.
    val _sql: String = "SELECT user.id AS userId, circleMember.id AS circleMemberId, circleMember.circleId AS circleId, user.fullName AS userName, circleMember.role AS role, memberState.lastKnownLocation AS lastKnownLocation, memberState.batteryLevel AS batteryLevel, memberState.batteryCharging AS batteryCharging, memberState.signedIn AS signedIn, memberState.lastUpdateTime AS lastUpdateTime, memberState.lastLocationUpdateTime AS lastLocationUpdateTime, memberState.systemLocationSharingEnabled AS systemLocationSharingEnabled, memberState.locationPermissionEnabled AS locationPermissionEnabled, memberState.dataSharingEnabled AS dataSharingEnabled, memberState.batterySaverModeEnabled AS batterySaverModeEnabled, memberState.placeName AS placeName, memberState.placeAddress AS placeAddress, memberState.movementActivity AS movementActivity, memberState.speed AS speed, memberState.creationTime AS creationTime, memberState.lastRequestedAlertTime AS lastRequestedAlertTime, user.picture as picture, memberState.wifiEnabled as wifiEnabled, memberState.physicalActivityPermissionEnabled AS physicalActivityPermissionEnabled, memberState.batteryOptimizationEnabled AS batteryOptimizationEnabled FROM memberState, circleMember, user WHERE circleMember.circleId = ? AND circleMember.userId = user.id AND memberState.circleMemberId = circleMember.id ORDER BY user.fullName COLLATE NOCASE ASC"
    // The array lists every table the query reads. A table missing from it would not trigger a new
    // emission when that table changed.
    return createFlow(__db, false, arrayOf("memberState", "circleMember", "user")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The only placeholder is the circle id.
        var _argIndex: Int = 1
        // Bound as text against `circleMember.circleId`.
        _stmt.bindText(_argIndex, circleId)
        // The indexes are fixed rather than looked up by name. They follow the SELECT list, which
        // starts at 0 with `userId`. Inserting a column into that list shifts every later index,
        // and the code below would then read the wrong columns.
        val _columnIndexOfUserId: Int = 0
        val _columnIndexOfCircleMemberId: Int = 1
        val _columnIndexOfCircleId: Int = 2
        // Index 3 is `user.fullName`, aliased as `userName`.
        val _columnIndexOfUserName: Int = 3
        // Index 4 is the role from `circleMember`, the only column decoded through the role
        // converter.
        val _columnIndexOfRole: Int = 4
        val _columnIndexOfLastKnownLocation: Int = 5
        val _columnIndexOfBatteryLevel: Int = 6
        val _columnIndexOfBatteryCharging: Int = 7
        val _columnIndexOfSignedIn: Int = 8
        val _columnIndexOfLastUpdateTime: Int = 9
        val _columnIndexOfLastLocationUpdateTime: Int = 10
        val _columnIndexOfSystemLocationSharingEnabled: Int = 11
        val _columnIndexOfLocationPermissionEnabled: Int = 12
        val _columnIndexOfDataSharingEnabled: Int = 13
        val _columnIndexOfBatterySaverModeEnabled: Int = 14
        val _columnIndexOfPlaceName: Int = 15
        val _columnIndexOfPlaceAddress: Int = 16
        val _columnIndexOfMovementActivity: Int = 17
        val _columnIndexOfSpeed: Int = 18
        val _columnIndexOfCreationTime: Int = 19
        val _columnIndexOfLastRequestedAlertTime: Int = 20
        // Index 21 is `user.picture`, which sits between two `memberState` columns. In UserState's
        // constructor it comes 22nd, after `lastRequestedAlertTime`.
        val _columnIndexOfPicture: Int = 21
        val _columnIndexOfWifiEnabled: Int = 22
        val _columnIndexOfPhysicalActivityPermissionEnabled: Int = 23
        // Index 24 is the last of the 25 output columns.
        val _columnIndexOfBatteryOptimizationEnabled: Int = 24
        // Starts empty. A circle with no matching members emits an empty list.
        val _result: MutableList<UserState> = mutableListOf()
        // One UserState per joined row, kept in the ORDER BY order.
        while (_stmt.step()) {
          // Assigned once, at the end of the loop body.
          val _item: UserState
          val _tmpUserId: String
          // The identifiers come from the join: user id from `user`, member and circle ids from
          // `circleMember`.
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleMemberId: String
          _tmpCircleMemberId = _stmt.getText(_columnIndexOfCircleMemberId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpUserName: String
          // The name is read as non-null text with no isNull check.
          _tmpUserName = _stmt.getText(_columnIndexOfUserName)
          // UserState takes a non-null Role, so a missing role has no value to fall back on.
          val _tmpRole: Role
          // Holds the raw role text, or null for a NULL column, before decoding.
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfRole)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfRole)
          }
          // The converter's result is nullable; a null result is handled just below.
          val _tmp_1: Role? = __roleConverter.fromString(_tmp)
          // A NULL column or a null from the converter stops the whole query.
          if (_tmp_1 == null) {
            // error() throws IllegalStateException, so one bad row fails the whole emission rather
            // than being skipped. In a Flow the exception reaches the collector.
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.Role', but it was NULL.")
          } else {
            // Reached only with a decoded Role.
            _tmpRole = _tmp_1
          }
          val _tmpLastKnownLocation: LatLng?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfLastKnownLocation)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfLastKnownLocation)
          }
          // A NULL location reaches the converter as null.
          _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp_2)
          val _tmpBatteryLevel: Int?
          if (_stmt.isNull(_columnIndexOfBatteryLevel)) {
            _tmpBatteryLevel = null
          } else {
            _tmpBatteryLevel = _stmt.getLong(_columnIndexOfBatteryLevel).toInt()
          }
          val _tmpBatteryCharging: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfBatteryCharging)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfBatteryCharging).toInt()
          }
          _tmpBatteryCharging = if (_tmp_3 == null) {
            null
          } else {
            _tmp_3 != 0
          }
          val _tmpSignedIn: Boolean?
          val _tmp_4: Int?
          if (_stmt.isNull(_columnIndexOfSignedIn)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfSignedIn).toInt()
          }
          _tmpSignedIn = if (_tmp_4 == null) {
            null
          } else {
            _tmp_4 != 0
          }
          val _tmpLastUpdateTime: Long?
          if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
            _tmpLastUpdateTime = null
          } else {
            _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          }
          val _tmpLastLocationUpdateTime: Long?
          if (_stmt.isNull(_columnIndexOfLastLocationUpdateTime)) {
            _tmpLastLocationUpdateTime = null
          } else {
            _tmpLastLocationUpdateTime = _stmt.getLong(_columnIndexOfLastLocationUpdateTime)
          }
          val _tmpSystemLocationSharingEnabled: Boolean?
          val _tmp_5: Int?
          if (_stmt.isNull(_columnIndexOfSystemLocationSharingEnabled)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfSystemLocationSharingEnabled).toInt()
          }
          _tmpSystemLocationSharingEnabled = if (_tmp_5 == null) {
            null
          } else {
            _tmp_5 != 0
          }
          val _tmpLocationPermissionEnabled: Boolean?
          val _tmp_6: Int?
          if (_stmt.isNull(_columnIndexOfLocationPermissionEnabled)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfLocationPermissionEnabled).toInt()
          }
          _tmpLocationPermissionEnabled = if (_tmp_6 == null) {
            null
          } else {
            _tmp_6 != 0
          }
          val _tmpDataSharingEnabled: Boolean?
          val _tmp_7: Int?
          if (_stmt.isNull(_columnIndexOfDataSharingEnabled)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
          }
          _tmpDataSharingEnabled = if (_tmp_7 == null) {
            null
          } else {
            _tmp_7 != 0
          }
          val _tmpBatterySaverModeEnabled: Boolean?
          val _tmp_8: Int?
          if (_stmt.isNull(_columnIndexOfBatterySaverModeEnabled)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfBatterySaverModeEnabled).toInt()
          }
          _tmpBatterySaverModeEnabled = if (_tmp_8 == null) {
            null
          } else {
            _tmp_8 != 0
          }
          val _tmpPlaceName: String?
          if (_stmt.isNull(_columnIndexOfPlaceName)) {
            _tmpPlaceName = null
          } else {
            _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
          }
          val _tmpPlaceAddress: String?
          if (_stmt.isNull(_columnIndexOfPlaceAddress)) {
            _tmpPlaceAddress = null
          } else {
            _tmpPlaceAddress = _stmt.getText(_columnIndexOfPlaceAddress)
          }
          val _tmpMovementActivity: MovementActivity?
          val _tmp_9: String?
          if (_stmt.isNull(_columnIndexOfMovementActivity)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getText(_columnIndexOfMovementActivity)
          }
          _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_9)
          val _tmpSpeed: Float?
          if (_stmt.isNull(_columnIndexOfSpeed)) {
            _tmpSpeed = null
          } else {
            _tmpSpeed = _stmt.getDouble(_columnIndexOfSpeed).toFloat()
          }
          val _tmpCreationTime: Long
          // No NULL branch; `creationTime` is always written by this DAO's adapters.
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          val _tmpLastRequestedAlertTime: Long?
          if (_stmt.isNull(_columnIndexOfLastRequestedAlertTime)) {
            _tmpLastRequestedAlertTime = null
          } else {
            _tmpLastRequestedAlertTime = _stmt.getLong(_columnIndexOfLastRequestedAlertTime)
          }
          // The picture column is nullable; a NULL gives null.
          val _tmpPicture: String?
          if (_stmt.isNull(_columnIndexOfPicture)) {
            _tmpPicture = null
          } else {
            _tmpPicture = _stmt.getText(_columnIndexOfPicture)
          }
          val _tmpWifiEnabled: Boolean?
          val _tmp_10: Int?
          if (_stmt.isNull(_columnIndexOfWifiEnabled)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfWifiEnabled).toInt()
          }
          _tmpWifiEnabled = if (_tmp_10 == null) {
            null
          } else {
            _tmp_10 != 0
          }
          val _tmpPhysicalActivityPermissionEnabled: Boolean?
          val _tmp_11: Int?
          if (_stmt.isNull(_columnIndexOfPhysicalActivityPermissionEnabled)) {
            _tmp_11 = null
          } else {
            _tmp_11 = _stmt.getLong(_columnIndexOfPhysicalActivityPermissionEnabled).toInt()
          }
          _tmpPhysicalActivityPermissionEnabled = if (_tmp_11 == null) {
            null
          } else {
            _tmp_11 != 0
          }
          val _tmpBatteryOptimizationEnabled: Boolean?
          val _tmp_12: Int?
          if (_stmt.isNull(_columnIndexOfBatteryOptimizationEnabled)) {
            _tmp_12 = null
          } else {
            _tmp_12 = _stmt.getLong(_columnIndexOfBatteryOptimizationEnabled).toInt()
          }
          _tmpBatteryOptimizationEnabled = if (_tmp_12 == null) {
            null
          } else {
            _tmp_12 != 0
          }
          // Positional UserState construction: the name is 4th, the role 5th and the picture 22nd,
          // matching UserState's constructor order.
          _item = UserState(_tmpUserId,_tmpCircleMemberId,_tmpCircleId,_tmpUserName,_tmpRole,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpPicture,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpBatteryOptimizationEnabled)
          // Appended in query order, so the list stays sorted by name.
          _result.add(_item)
        }
        // The finished list is what the Flow emits.
        _result
      } finally {
        // The statement is closed after every run, including one stopped by the role error.
        _stmt.close()
      }
    }
  }

  /**
   * LiveData version of getUsersStates, with the same query, the same tables watched and the same
   * row mapping. It reruns on any change to the three tables and delivers the new sorted list.
   */
  public override fun getUsersStatesLiveData(circleId: String): LiveData<List<UserState>> {
    // Same inner join and NOCASE name order as the Flow version.
    val _sql: String = "SELECT user.id AS userId, circleMember.id AS circleMemberId, circleMember.circleId AS circleId, user.fullName AS userName, circleMember.role AS role, memberState.lastKnownLocation AS lastKnownLocation, memberState.batteryLevel AS batteryLevel, memberState.batteryCharging AS batteryCharging, memberState.signedIn AS signedIn, memberState.lastUpdateTime AS lastUpdateTime, memberState.lastLocationUpdateTime AS lastLocationUpdateTime, memberState.systemLocationSharingEnabled AS systemLocationSharingEnabled, memberState.locationPermissionEnabled AS locationPermissionEnabled, memberState.dataSharingEnabled AS dataSharingEnabled, memberState.batterySaverModeEnabled AS batterySaverModeEnabled, memberState.placeName AS placeName, memberState.placeAddress AS placeAddress, memberState.movementActivity AS movementActivity, memberState.speed AS speed, memberState.creationTime AS creationTime, memberState.lastRequestedAlertTime AS lastRequestedAlertTime, user.picture as picture, memberState.wifiEnabled as wifiEnabled, memberState.physicalActivityPermissionEnabled AS physicalActivityPermissionEnabled, memberState.batteryOptimizationEnabled AS batteryOptimizationEnabled FROM memberState, circleMember, user WHERE circleMember.circleId = ? AND circleMember.userId = user.id AND memberState.circleMemberId = circleMember.id ORDER BY user.fullName COLLATE NOCASE ASC"
    // Watches `memberState`, `circleMember` and `user`; `false` means the query runs outside a
    // transaction.
    return __db.invalidationTracker.createLiveData(arrayOf("memberState", "circleMember", "user"),
        false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          // The circle id fills the single placeholder.
          var _argIndex: Int = 1
          // Bound as text.
          _stmt.bindText(_argIndex, circleId)
          // Fixed indexes 0 to 24 tied to the SELECT list order, as in getUsersStates.
          val _columnIndexOfUserId: Int = 0
          val _columnIndexOfCircleMemberId: Int = 1
          val _columnIndexOfCircleId: Int = 2
          val _columnIndexOfUserName: Int = 3
          // Index 4, the role, is the column that can abort the query.
          val _columnIndexOfRole: Int = 4
          val _columnIndexOfLastKnownLocation: Int = 5
          val _columnIndexOfBatteryLevel: Int = 6
          val _columnIndexOfBatteryCharging: Int = 7
          val _columnIndexOfSignedIn: Int = 8
          val _columnIndexOfLastUpdateTime: Int = 9
          val _columnIndexOfLastLocationUpdateTime: Int = 10
          val _columnIndexOfSystemLocationSharingEnabled: Int = 11
          val _columnIndexOfLocationPermissionEnabled: Int = 12
          val _columnIndexOfDataSharingEnabled: Int = 13
          val _columnIndexOfBatterySaverModeEnabled: Int = 14
          val _columnIndexOfPlaceName: Int = 15
          val _columnIndexOfPlaceAddress: Int = 16
          val _columnIndexOfMovementActivity: Int = 17
          val _columnIndexOfSpeed: Int = 18
          val _columnIndexOfCreationTime: Int = 19
          val _columnIndexOfLastRequestedAlertTime: Int = 20
          // Index 21 is the picture from `user`.
          val _columnIndexOfPicture: Int = 21
          val _columnIndexOfWifiEnabled: Int = 22
          val _columnIndexOfPhysicalActivityPermissionEnabled: Int = 23
          val _columnIndexOfBatteryOptimizationEnabled: Int = 24
          // An empty circle gives an empty list.
          val _result: MutableList<UserState> = mutableListOf()
          // One UserState per row, in name order.
          while (_stmt.step()) {
            val _item: UserState
            val _tmpUserId: String
            _tmpUserId = _stmt.getText(_columnIndexOfUserId)
            val _tmpCircleMemberId: String
            _tmpCircleMemberId = _stmt.getText(_columnIndexOfCircleMemberId)
            val _tmpCircleId: String
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
            val _tmpUserName: String
            _tmpUserName = _stmt.getText(_columnIndexOfUserName)
            // A role is required here, as in every UserState reader.
            val _tmpRole: Role
            val _tmp: String?
            if (_stmt.isNull(_columnIndexOfRole)) {
              _tmp = null
            } else {
              _tmp = _stmt.getText(_columnIndexOfRole)
            }
            // A null result from the converter leads to the error below.
            val _tmp_1: Role? = __roleConverter.fromString(_tmp)
            // One undecodable role aborts the whole refresh of the LiveData.
            if (_tmp_1 == null) {
              error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.Role', but it was NULL.")
            } else {
              _tmpRole = _tmp_1
            }
            // Location is decoded through the shared converter.
            val _tmpLastKnownLocation: LatLng?
            val _tmp_2: String?
            if (_stmt.isNull(_columnIndexOfLastKnownLocation)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _stmt.getText(_columnIndexOfLastKnownLocation)
            }
            _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp_2)
            val _tmpBatteryLevel: Int?
            if (_stmt.isNull(_columnIndexOfBatteryLevel)) {
              _tmpBatteryLevel = null
            } else {
              _tmpBatteryLevel = _stmt.getLong(_columnIndexOfBatteryLevel).toInt()
            }
            val _tmpBatteryCharging: Boolean?
            val _tmp_3: Int?
            if (_stmt.isNull(_columnIndexOfBatteryCharging)) {
              _tmp_3 = null
            } else {
              _tmp_3 = _stmt.getLong(_columnIndexOfBatteryCharging).toInt()
            }
            _tmpBatteryCharging = if (_tmp_3 == null) {
              null
            } else {
              _tmp_3 != 0
            }
            val _tmpSignedIn: Boolean?
            val _tmp_4: Int?
            if (_stmt.isNull(_columnIndexOfSignedIn)) {
              _tmp_4 = null
            } else {
              _tmp_4 = _stmt.getLong(_columnIndexOfSignedIn).toInt()
            }
            _tmpSignedIn = if (_tmp_4 == null) {
              null
            } else {
              _tmp_4 != 0
            }
            val _tmpLastUpdateTime: Long?
            if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
              _tmpLastUpdateTime = null
            } else {
              _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
            }
            val _tmpLastLocationUpdateTime: Long?
            if (_stmt.isNull(_columnIndexOfLastLocationUpdateTime)) {
              _tmpLastLocationUpdateTime = null
            } else {
              _tmpLastLocationUpdateTime = _stmt.getLong(_columnIndexOfLastLocationUpdateTime)
            }
            val _tmpSystemLocationSharingEnabled: Boolean?
            val _tmp_5: Int?
            if (_stmt.isNull(_columnIndexOfSystemLocationSharingEnabled)) {
              _tmp_5 = null
            } else {
              _tmp_5 = _stmt.getLong(_columnIndexOfSystemLocationSharingEnabled).toInt()
            }
            _tmpSystemLocationSharingEnabled = if (_tmp_5 == null) {
              null
            } else {
              _tmp_5 != 0
            }
            val _tmpLocationPermissionEnabled: Boolean?
            val _tmp_6: Int?
            if (_stmt.isNull(_columnIndexOfLocationPermissionEnabled)) {
              _tmp_6 = null
            } else {
              _tmp_6 = _stmt.getLong(_columnIndexOfLocationPermissionEnabled).toInt()
            }
            _tmpLocationPermissionEnabled = if (_tmp_6 == null) {
              null
            } else {
              _tmp_6 != 0
            }
            val _tmpDataSharingEnabled: Boolean?
            val _tmp_7: Int?
            if (_stmt.isNull(_columnIndexOfDataSharingEnabled)) {
              _tmp_7 = null
            } else {
              _tmp_7 = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
            }
            _tmpDataSharingEnabled = if (_tmp_7 == null) {
              null
            } else {
              _tmp_7 != 0
            }
            val _tmpBatterySaverModeEnabled: Boolean?
            val _tmp_8: Int?
            if (_stmt.isNull(_columnIndexOfBatterySaverModeEnabled)) {
              _tmp_8 = null
            } else {
              _tmp_8 = _stmt.getLong(_columnIndexOfBatterySaverModeEnabled).toInt()
            }
            _tmpBatterySaverModeEnabled = if (_tmp_8 == null) {
              null
            } else {
              _tmp_8 != 0
            }
            val _tmpPlaceName: String?
            if (_stmt.isNull(_columnIndexOfPlaceName)) {
              _tmpPlaceName = null
            } else {
              _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
            }
            val _tmpPlaceAddress: String?
            if (_stmt.isNull(_columnIndexOfPlaceAddress)) {
              _tmpPlaceAddress = null
            } else {
              _tmpPlaceAddress = _stmt.getText(_columnIndexOfPlaceAddress)
            }
            val _tmpMovementActivity: MovementActivity?
            val _tmp_9: String?
            if (_stmt.isNull(_columnIndexOfMovementActivity)) {
              _tmp_9 = null
            } else {
              _tmp_9 = _stmt.getText(_columnIndexOfMovementActivity)
            }
            _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_9)
            val _tmpSpeed: Float?
            if (_stmt.isNull(_columnIndexOfSpeed)) {
              _tmpSpeed = null
            } else {
              _tmpSpeed = _stmt.getDouble(_columnIndexOfSpeed).toFloat()
            }
            val _tmpCreationTime: Long
            _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
            val _tmpLastRequestedAlertTime: Long?
            if (_stmt.isNull(_columnIndexOfLastRequestedAlertTime)) {
              _tmpLastRequestedAlertTime = null
            } else {
              _tmpLastRequestedAlertTime = _stmt.getLong(_columnIndexOfLastRequestedAlertTime)
            }
            val _tmpPicture: String?
            if (_stmt.isNull(_columnIndexOfPicture)) {
              _tmpPicture = null
            } else {
              _tmpPicture = _stmt.getText(_columnIndexOfPicture)
            }
            val _tmpWifiEnabled: Boolean?
            val _tmp_10: Int?
            if (_stmt.isNull(_columnIndexOfWifiEnabled)) {
              _tmp_10 = null
            } else {
              _tmp_10 = _stmt.getLong(_columnIndexOfWifiEnabled).toInt()
            }
            _tmpWifiEnabled = if (_tmp_10 == null) {
              null
            } else {
              _tmp_10 != 0
            }
            val _tmpPhysicalActivityPermissionEnabled: Boolean?
            val _tmp_11: Int?
            if (_stmt.isNull(_columnIndexOfPhysicalActivityPermissionEnabled)) {
              _tmp_11 = null
            } else {
              _tmp_11 = _stmt.getLong(_columnIndexOfPhysicalActivityPermissionEnabled).toInt()
            }
            _tmpPhysicalActivityPermissionEnabled = if (_tmp_11 == null) {
              null
            } else {
              _tmp_11 != 0
            }
            val _tmpBatteryOptimizationEnabled: Boolean?
            val _tmp_12: Int?
            if (_stmt.isNull(_columnIndexOfBatteryOptimizationEnabled)) {
              _tmp_12 = null
            } else {
              _tmp_12 = _stmt.getLong(_columnIndexOfBatteryOptimizationEnabled).toInt()
            }
            _tmpBatteryOptimizationEnabled = if (_tmp_12 == null) {
              null
            } else {
              _tmp_12 != 0
            }
            // Same positional construction as in getUsersStates.
            _item = UserState(_tmpUserId,_tmpCircleMemberId,_tmpCircleId,_tmpUserName,_tmpRole,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpPicture,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpBatteryOptimizationEnabled)
            _result.add(_item)
          }
          // The whole list is delivered to observers.
          _result
        } finally {
          // Closed even when the role check throws.
          _stmt.close()
        }
      }
  }

  /**
   * One-shot version of getUsersStates: reads the circle's member states once, on a read-only
   * connection without a transaction. Returns them sorted by name and does not watch for later
   * changes.
   */
  public override suspend fun getUsersStatesImmediately(circleId: String): List<UserState> {
    // The double space before `memberState.placeAddress` has no effect on the query; the columns
    // and their order are the same as in the observable versions.
    val _sql: String = "SELECT user.id AS userId, circleMember.id AS circleMemberId, circleMember.circleId AS circleId, user.fullName AS userName, circleMember.role AS role, memberState.lastKnownLocation AS lastKnownLocation, memberState.batteryLevel AS batteryLevel, memberState.batteryCharging AS batteryCharging, memberState.signedIn AS signedIn, memberState.lastUpdateTime AS lastUpdateTime, memberState.lastLocationUpdateTime AS lastLocationUpdateTime, memberState.systemLocationSharingEnabled AS systemLocationSharingEnabled, memberState.locationPermissionEnabled AS locationPermissionEnabled, memberState.dataSharingEnabled AS dataSharingEnabled, memberState.batterySaverModeEnabled AS batterySaverModeEnabled, memberState.placeName AS placeName,  memberState.placeAddress AS placeAddress, memberState.movementActivity AS movementActivity, memberState.speed AS speed, memberState.creationTime AS creationTime, memberState.lastRequestedAlertTime AS lastRequestedAlertTime, user.picture as picture, memberState.wifiEnabled as wifiEnabled, memberState.physicalActivityPermissionEnabled AS physicalActivityPermissionEnabled, memberState.batteryOptimizationEnabled AS batteryOptimizationEnabled FROM memberState, circleMember, user WHERE circleMember.circleId = ? AND circleMember.userId = user.id AND memberState.circleMemberId = circleMember.id ORDER BY user.fullName COLLATE NOCASE ASC"
    // Returns the lambda's list directly when the suspend call completes.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The circle id fills placeholder 1.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, circleId)
        // Fixed indexes again; they must follow the SELECT list.
        val _columnIndexOfUserId: Int = 0
        val _columnIndexOfCircleMemberId: Int = 1
        val _columnIndexOfCircleId: Int = 2
        val _columnIndexOfUserName: Int = 3
        val _columnIndexOfRole: Int = 4
        val _columnIndexOfLastKnownLocation: Int = 5
        val _columnIndexOfBatteryLevel: Int = 6
        val _columnIndexOfBatteryCharging: Int = 7
        val _columnIndexOfSignedIn: Int = 8
        val _columnIndexOfLastUpdateTime: Int = 9
        val _columnIndexOfLastLocationUpdateTime: Int = 10
        val _columnIndexOfSystemLocationSharingEnabled: Int = 11
        val _columnIndexOfLocationPermissionEnabled: Int = 12
        val _columnIndexOfDataSharingEnabled: Int = 13
        val _columnIndexOfBatterySaverModeEnabled: Int = 14
        val _columnIndexOfPlaceName: Int = 15
        val _columnIndexOfPlaceAddress: Int = 16
        val _columnIndexOfMovementActivity: Int = 17
        val _columnIndexOfSpeed: Int = 18
        val _columnIndexOfCreationTime: Int = 19
        val _columnIndexOfLastRequestedAlertTime: Int = 20
        val _columnIndexOfPicture: Int = 21
        val _columnIndexOfWifiEnabled: Int = 22
        val _columnIndexOfPhysicalActivityPermissionEnabled: Int = 23
        val _columnIndexOfBatteryOptimizationEnabled: Int = 24
        // An empty list means the circle has no fully joined members.
        val _result: MutableList<UserState> = mutableListOf()
        // Rows arrive already sorted by name.
        while (_stmt.step()) {
          val _item: UserState
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleMemberId: String
          _tmpCircleMemberId = _stmt.getText(_columnIndexOfCircleMemberId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpUserName: String
          _tmpUserName = _stmt.getText(_columnIndexOfUserName)
          val _tmpRole: Role
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfRole)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfRole)
          }
          // The role is decoded through the converter and must not be null.
          val _tmp_1: Role? = __roleConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            // Throws, so the caller gets an exception instead of a partial list.
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.Role', but it was NULL.")
          } else {
            _tmpRole = _tmp_1
          }
          val _tmpLastKnownLocation: LatLng?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfLastKnownLocation)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfLastKnownLocation)
          }
          _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp_2)
          val _tmpBatteryLevel: Int?
          if (_stmt.isNull(_columnIndexOfBatteryLevel)) {
            _tmpBatteryLevel = null
          } else {
            _tmpBatteryLevel = _stmt.getLong(_columnIndexOfBatteryLevel).toInt()
          }
          val _tmpBatteryCharging: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfBatteryCharging)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfBatteryCharging).toInt()
          }
          _tmpBatteryCharging = if (_tmp_3 == null) {
            null
          } else {
            _tmp_3 != 0
          }
          val _tmpSignedIn: Boolean?
          val _tmp_4: Int?
          if (_stmt.isNull(_columnIndexOfSignedIn)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfSignedIn).toInt()
          }
          _tmpSignedIn = if (_tmp_4 == null) {
            null
          } else {
            _tmp_4 != 0
          }
          val _tmpLastUpdateTime: Long?
          if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
            _tmpLastUpdateTime = null
          } else {
            _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          }
          val _tmpLastLocationUpdateTime: Long?
          if (_stmt.isNull(_columnIndexOfLastLocationUpdateTime)) {
            _tmpLastLocationUpdateTime = null
          } else {
            _tmpLastLocationUpdateTime = _stmt.getLong(_columnIndexOfLastLocationUpdateTime)
          }
          val _tmpSystemLocationSharingEnabled: Boolean?
          val _tmp_5: Int?
          if (_stmt.isNull(_columnIndexOfSystemLocationSharingEnabled)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfSystemLocationSharingEnabled).toInt()
          }
          _tmpSystemLocationSharingEnabled = if (_tmp_5 == null) {
            null
          } else {
            _tmp_5 != 0
          }
          val _tmpLocationPermissionEnabled: Boolean?
          val _tmp_6: Int?
          if (_stmt.isNull(_columnIndexOfLocationPermissionEnabled)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfLocationPermissionEnabled).toInt()
          }
          _tmpLocationPermissionEnabled = if (_tmp_6 == null) {
            null
          } else {
            _tmp_6 != 0
          }
          val _tmpDataSharingEnabled: Boolean?
          val _tmp_7: Int?
          if (_stmt.isNull(_columnIndexOfDataSharingEnabled)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
          }
          _tmpDataSharingEnabled = if (_tmp_7 == null) {
            null
          } else {
            _tmp_7 != 0
          }
          val _tmpBatterySaverModeEnabled: Boolean?
          val _tmp_8: Int?
          if (_stmt.isNull(_columnIndexOfBatterySaverModeEnabled)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfBatterySaverModeEnabled).toInt()
          }
          _tmpBatterySaverModeEnabled = if (_tmp_8 == null) {
            null
          } else {
            _tmp_8 != 0
          }
          val _tmpPlaceName: String?
          if (_stmt.isNull(_columnIndexOfPlaceName)) {
            _tmpPlaceName = null
          } else {
            _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
          }
          val _tmpPlaceAddress: String?
          if (_stmt.isNull(_columnIndexOfPlaceAddress)) {
            _tmpPlaceAddress = null
          } else {
            _tmpPlaceAddress = _stmt.getText(_columnIndexOfPlaceAddress)
          }
          val _tmpMovementActivity: MovementActivity?
          val _tmp_9: String?
          if (_stmt.isNull(_columnIndexOfMovementActivity)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getText(_columnIndexOfMovementActivity)
          }
          _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_9)
          val _tmpSpeed: Float?
          if (_stmt.isNull(_columnIndexOfSpeed)) {
            _tmpSpeed = null
          } else {
            _tmpSpeed = _stmt.getDouble(_columnIndexOfSpeed).toFloat()
          }
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          val _tmpLastRequestedAlertTime: Long?
          if (_stmt.isNull(_columnIndexOfLastRequestedAlertTime)) {
            _tmpLastRequestedAlertTime = null
          } else {
            _tmpLastRequestedAlertTime = _stmt.getLong(_columnIndexOfLastRequestedAlertTime)
          }
          // The picture column is nullable.
          val _tmpPicture: String?
          if (_stmt.isNull(_columnIndexOfPicture)) {
            _tmpPicture = null
          } else {
            _tmpPicture = _stmt.getText(_columnIndexOfPicture)
          }
          val _tmpWifiEnabled: Boolean?
          val _tmp_10: Int?
          if (_stmt.isNull(_columnIndexOfWifiEnabled)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfWifiEnabled).toInt()
          }
          _tmpWifiEnabled = if (_tmp_10 == null) {
            null
          } else {
            _tmp_10 != 0
          }
          val _tmpPhysicalActivityPermissionEnabled: Boolean?
          val _tmp_11: Int?
          if (_stmt.isNull(_columnIndexOfPhysicalActivityPermissionEnabled)) {
            _tmp_11 = null
          } else {
            _tmp_11 = _stmt.getLong(_columnIndexOfPhysicalActivityPermissionEnabled).toInt()
          }
          _tmpPhysicalActivityPermissionEnabled = if (_tmp_11 == null) {
            null
          } else {
            _tmp_11 != 0
          }
          val _tmpBatteryOptimizationEnabled: Boolean?
          val _tmp_12: Int?
          if (_stmt.isNull(_columnIndexOfBatteryOptimizationEnabled)) {
            _tmp_12 = null
          } else {
            _tmp_12 = _stmt.getLong(_columnIndexOfBatteryOptimizationEnabled).toInt()
          }
          _tmpBatteryOptimizationEnabled = if (_tmp_12 == null) {
            null
          } else {
            _tmp_12 != 0
          }
          // Positional UserState construction in constructor order.
          _item = UserState(_tmpUserId,_tmpCircleMemberId,_tmpCircleId,_tmpUserName,_tmpRole,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpPicture,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpBatteryOptimizationEnabled)
          _result.add(_item)
        }
        // Returned in query order.
        _result
      } finally {
        // The statement is closed on every path.
        _stmt.close()
      }
    }
  }

  /**
   * Observable state of one user in one circle. The LiveData reruns whenever any of the three
   * tables changes. When no row matches, the value delivered is null even though the declared
   * element type is UserState, so observers have to handle null.
   */
  public override fun getUserState(userId: String, circleId: String): LiveData<UserState> {
    // Filters on the member's user id and circle id. The ORDER BY only decides which row comes
    // first if more than one matches, and only that first row is read.
    val _sql: String = "SELECT user.id AS userId, circleMember.id AS circleMemberId, circleMember.circleId AS circleId, user.fullName AS userName, circleMember.role AS role, memberState.lastKnownLocation AS lastKnownLocation, memberState.batteryLevel AS batteryLevel, memberState.batteryCharging AS batteryCharging, memberState.signedIn AS signedIn, memberState.lastUpdateTime AS lastUpdateTime, memberState.lastLocationUpdateTime AS lastLocationUpdateTime, memberState.systemLocationSharingEnabled AS systemLocationSharingEnabled, memberState.locationPermissionEnabled AS locationPermissionEnabled, memberState.dataSharingEnabled AS dataSharingEnabled, memberState.batterySaverModeEnabled AS batterySaverModeEnabled, memberState.placeName AS placeName,  memberState.placeAddress AS placeAddress, memberState.movementActivity AS movementActivity, memberState.speed AS speed, memberState.creationTime AS creationTime, memberState.lastRequestedAlertTime AS lastRequestedAlertTime, user.picture as picture, memberState.wifiEnabled as wifiEnabled, memberState.physicalActivityPermissionEnabled AS physicalActivityPermissionEnabled, memberState.batteryOptimizationEnabled AS batteryOptimizationEnabled FROM memberState, circleMember, user WHERE circleMember.userId = ? AND circleMember.userId = user.id AND circleMember.circleId = ? AND memberState.circleMemberId = circleMember.id ORDER BY user.fullName COLLATE NOCASE ASC"
    // Watches the same three tables as the circle-wide queries.
    return __db.invalidationTracker.createLiveData(arrayOf("memberState", "circleMember", "user"),
        false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          // userId fills placeholder 1, the first `?` in the WHERE clause.
          var _argIndex: Int = 1
          // Bound as text against `circleMember.userId`.
          _stmt.bindText(_argIndex, userId)
          // circleId fills placeholder 2, the third condition in the WHERE clause and its second
          // `?`.
          _argIndex = 2
          // Swapping userId and circleId here, or at a call site, matches nothing and yields null.
          _stmt.bindText(_argIndex, circleId)
          // Fixed indexes matching the 25-column SELECT list.
          val _columnIndexOfUserId: Int = 0
          val _columnIndexOfCircleMemberId: Int = 1
          val _columnIndexOfCircleId: Int = 2
          val _columnIndexOfUserName: Int = 3
          val _columnIndexOfRole: Int = 4
          val _columnIndexOfLastKnownLocation: Int = 5
          val _columnIndexOfBatteryLevel: Int = 6
          val _columnIndexOfBatteryCharging: Int = 7
          val _columnIndexOfSignedIn: Int = 8
          val _columnIndexOfLastUpdateTime: Int = 9
          val _columnIndexOfLastLocationUpdateTime: Int = 10
          val _columnIndexOfSystemLocationSharingEnabled: Int = 11
          val _columnIndexOfLocationPermissionEnabled: Int = 12
          val _columnIndexOfDataSharingEnabled: Int = 13
          val _columnIndexOfBatterySaverModeEnabled: Int = 14
          val _columnIndexOfPlaceName: Int = 15
          val _columnIndexOfPlaceAddress: Int = 16
          val _columnIndexOfMovementActivity: Int = 17
          val _columnIndexOfSpeed: Int = 18
          val _columnIndexOfCreationTime: Int = 19
          val _columnIndexOfLastRequestedAlertTime: Int = 20
          val _columnIndexOfPicture: Int = 21
          val _columnIndexOfWifiEnabled: Int = 22
          val _columnIndexOfPhysicalActivityPermissionEnabled: Int = 23
          val _columnIndexOfBatteryOptimizationEnabled: Int = 24
          // Stays null when step() finds no row.
          val _result: UserState?
          if (_stmt.step()) {
            // Only the first joined row is mapped.
            val _tmpUserId: String
            _tmpUserId = _stmt.getText(_columnIndexOfUserId)
            val _tmpCircleMemberId: String
            _tmpCircleMemberId = _stmt.getText(_columnIndexOfCircleMemberId)
            val _tmpCircleId: String
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
            val _tmpUserName: String
            _tmpUserName = _stmt.getText(_columnIndexOfUserName)
            val _tmpRole: Role
            val _tmp: String?
            if (_stmt.isNull(_columnIndexOfRole)) {
              _tmp = null
            } else {
              _tmp = _stmt.getText(_columnIndexOfRole)
            }
            // The role must decode to a non-null value.
            val _tmp_1: Role? = __roleConverter.fromString(_tmp)
            if (_tmp_1 == null) {
              // Throws instead of delivering a value, so observers keep the last value they had.
              error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.Role', but it was NULL.")
            } else {
              _tmpRole = _tmp_1
            }
            val _tmpLastKnownLocation: LatLng?
            val _tmp_2: String?
            if (_stmt.isNull(_columnIndexOfLastKnownLocation)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _stmt.getText(_columnIndexOfLastKnownLocation)
            }
            _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp_2)
            val _tmpBatteryLevel: Int?
            if (_stmt.isNull(_columnIndexOfBatteryLevel)) {
              _tmpBatteryLevel = null
            } else {
              _tmpBatteryLevel = _stmt.getLong(_columnIndexOfBatteryLevel).toInt()
            }
            val _tmpBatteryCharging: Boolean?
            val _tmp_3: Int?
            if (_stmt.isNull(_columnIndexOfBatteryCharging)) {
              _tmp_3 = null
            } else {
              _tmp_3 = _stmt.getLong(_columnIndexOfBatteryCharging).toInt()
            }
            _tmpBatteryCharging = if (_tmp_3 == null) {
              null
            } else {
              _tmp_3 != 0
            }
            val _tmpSignedIn: Boolean?
            val _tmp_4: Int?
            if (_stmt.isNull(_columnIndexOfSignedIn)) {
              _tmp_4 = null
            } else {
              _tmp_4 = _stmt.getLong(_columnIndexOfSignedIn).toInt()
            }
            _tmpSignedIn = if (_tmp_4 == null) {
              null
            } else {
              _tmp_4 != 0
            }
            val _tmpLastUpdateTime: Long?
            if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
              _tmpLastUpdateTime = null
            } else {
              _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
            }
            val _tmpLastLocationUpdateTime: Long?
            if (_stmt.isNull(_columnIndexOfLastLocationUpdateTime)) {
              _tmpLastLocationUpdateTime = null
            } else {
              _tmpLastLocationUpdateTime = _stmt.getLong(_columnIndexOfLastLocationUpdateTime)
            }
            val _tmpSystemLocationSharingEnabled: Boolean?
            val _tmp_5: Int?
            if (_stmt.isNull(_columnIndexOfSystemLocationSharingEnabled)) {
              _tmp_5 = null
            } else {
              _tmp_5 = _stmt.getLong(_columnIndexOfSystemLocationSharingEnabled).toInt()
            }
            _tmpSystemLocationSharingEnabled = if (_tmp_5 == null) {
              null
            } else {
              _tmp_5 != 0
            }
            val _tmpLocationPermissionEnabled: Boolean?
            val _tmp_6: Int?
            if (_stmt.isNull(_columnIndexOfLocationPermissionEnabled)) {
              _tmp_6 = null
            } else {
              _tmp_6 = _stmt.getLong(_columnIndexOfLocationPermissionEnabled).toInt()
            }
            _tmpLocationPermissionEnabled = if (_tmp_6 == null) {
              null
            } else {
              _tmp_6 != 0
            }
            val _tmpDataSharingEnabled: Boolean?
            val _tmp_7: Int?
            if (_stmt.isNull(_columnIndexOfDataSharingEnabled)) {
              _tmp_7 = null
            } else {
              _tmp_7 = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
            }
            _tmpDataSharingEnabled = if (_tmp_7 == null) {
              null
            } else {
              _tmp_7 != 0
            }
            val _tmpBatterySaverModeEnabled: Boolean?
            val _tmp_8: Int?
            if (_stmt.isNull(_columnIndexOfBatterySaverModeEnabled)) {
              _tmp_8 = null
            } else {
              _tmp_8 = _stmt.getLong(_columnIndexOfBatterySaverModeEnabled).toInt()
            }
            _tmpBatterySaverModeEnabled = if (_tmp_8 == null) {
              null
            } else {
              _tmp_8 != 0
            }
            val _tmpPlaceName: String?
            if (_stmt.isNull(_columnIndexOfPlaceName)) {
              _tmpPlaceName = null
            } else {
              _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
            }
            val _tmpPlaceAddress: String?
            if (_stmt.isNull(_columnIndexOfPlaceAddress)) {
              _tmpPlaceAddress = null
            } else {
              _tmpPlaceAddress = _stmt.getText(_columnIndexOfPlaceAddress)
            }
            val _tmpMovementActivity: MovementActivity?
            val _tmp_9: String?
            if (_stmt.isNull(_columnIndexOfMovementActivity)) {
              _tmp_9 = null
            } else {
              _tmp_9 = _stmt.getText(_columnIndexOfMovementActivity)
            }
            _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_9)
            val _tmpSpeed: Float?
            if (_stmt.isNull(_columnIndexOfSpeed)) {
              _tmpSpeed = null
            } else {
              _tmpSpeed = _stmt.getDouble(_columnIndexOfSpeed).toFloat()
            }
            val _tmpCreationTime: Long
            _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
            val _tmpLastRequestedAlertTime: Long?
            if (_stmt.isNull(_columnIndexOfLastRequestedAlertTime)) {
              _tmpLastRequestedAlertTime = null
            } else {
              _tmpLastRequestedAlertTime = _stmt.getLong(_columnIndexOfLastRequestedAlertTime)
            }
            val _tmpPicture: String?
            if (_stmt.isNull(_columnIndexOfPicture)) {
              _tmpPicture = null
            } else {
              _tmpPicture = _stmt.getText(_columnIndexOfPicture)
            }
            val _tmpWifiEnabled: Boolean?
            val _tmp_10: Int?
            if (_stmt.isNull(_columnIndexOfWifiEnabled)) {
              _tmp_10 = null
            } else {
              _tmp_10 = _stmt.getLong(_columnIndexOfWifiEnabled).toInt()
            }
            _tmpWifiEnabled = if (_tmp_10 == null) {
              null
            } else {
              _tmp_10 != 0
            }
            val _tmpPhysicalActivityPermissionEnabled: Boolean?
            val _tmp_11: Int?
            if (_stmt.isNull(_columnIndexOfPhysicalActivityPermissionEnabled)) {
              _tmp_11 = null
            } else {
              _tmp_11 = _stmt.getLong(_columnIndexOfPhysicalActivityPermissionEnabled).toInt()
            }
            _tmpPhysicalActivityPermissionEnabled = if (_tmp_11 == null) {
              null
            } else {
              _tmp_11 != 0
            }
            val _tmpBatteryOptimizationEnabled: Boolean?
            val _tmp_12: Int?
            if (_stmt.isNull(_columnIndexOfBatteryOptimizationEnabled)) {
              _tmp_12 = null
            } else {
              _tmp_12 = _stmt.getLong(_columnIndexOfBatteryOptimizationEnabled).toInt()
            }
            _tmpBatteryOptimizationEnabled = if (_tmp_12 == null) {
              null
            } else {
              _tmp_12 != 0
            }
            // Builds the single UserState in constructor order.
            _result = UserState(_tmpUserId,_tmpCircleMemberId,_tmpCircleId,_tmpUserName,_tmpRole,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpPicture,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpBatteryOptimizationEnabled)
          } else {
            // No matching member gives a null value.
            _result = null
          }
          // The mapped state or null.
          _result
        } finally {
          // Closed on every path, including a thrown role error.
          _stmt.close()
        }
      }
  }

  /**
   * One-shot read of one user's state in one circle, returning the first joined row or null.
   * Read-only connection, no transaction, and nothing watches for later changes.
   */
  public override suspend fun getUserStateImmediately(userId: String, circleId: String): UserState? {
    // Same SQL as getUserState, including the ORDER BY that picks the first row by name when
    // several match.
    val _sql: String = "SELECT user.id AS userId, circleMember.id AS circleMemberId, circleMember.circleId AS circleId, user.fullName AS userName, circleMember.role AS role, memberState.lastKnownLocation AS lastKnownLocation, memberState.batteryLevel AS batteryLevel, memberState.batteryCharging AS batteryCharging, memberState.signedIn AS signedIn, memberState.lastUpdateTime AS lastUpdateTime, memberState.lastLocationUpdateTime AS lastLocationUpdateTime, memberState.systemLocationSharingEnabled AS systemLocationSharingEnabled, memberState.locationPermissionEnabled AS locationPermissionEnabled, memberState.dataSharingEnabled AS dataSharingEnabled, memberState.batterySaverModeEnabled AS batterySaverModeEnabled, memberState.placeName AS placeName,  memberState.placeAddress AS placeAddress, memberState.movementActivity AS movementActivity, memberState.speed AS speed, memberState.creationTime AS creationTime, memberState.lastRequestedAlertTime AS lastRequestedAlertTime, user.picture as picture, memberState.wifiEnabled as wifiEnabled, memberState.physicalActivityPermissionEnabled AS physicalActivityPermissionEnabled, memberState.batteryOptimizationEnabled AS batteryOptimizationEnabled FROM memberState, circleMember, user WHERE circleMember.userId = ? AND circleMember.userId = user.id AND circleMember.circleId = ? AND memberState.circleMemberId = circleMember.id ORDER BY user.fullName COLLATE NOCASE ASC"
    // Returns the lambda's result when the suspend call completes.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholder 1 takes userId.
        var _argIndex: Int = 1
        // Bound as text.
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        // Placeholder 2 takes circleId.
        _stmt.bindText(_argIndex, circleId)
        // Fixed column positions, as in every UserState reader.
        val _columnIndexOfUserId: Int = 0
        val _columnIndexOfCircleMemberId: Int = 1
        val _columnIndexOfCircleId: Int = 2
        val _columnIndexOfUserName: Int = 3
        val _columnIndexOfRole: Int = 4
        val _columnIndexOfLastKnownLocation: Int = 5
        val _columnIndexOfBatteryLevel: Int = 6
        val _columnIndexOfBatteryCharging: Int = 7
        val _columnIndexOfSignedIn: Int = 8
        val _columnIndexOfLastUpdateTime: Int = 9
        val _columnIndexOfLastLocationUpdateTime: Int = 10
        val _columnIndexOfSystemLocationSharingEnabled: Int = 11
        val _columnIndexOfLocationPermissionEnabled: Int = 12
        val _columnIndexOfDataSharingEnabled: Int = 13
        val _columnIndexOfBatterySaverModeEnabled: Int = 14
        val _columnIndexOfPlaceName: Int = 15
        val _columnIndexOfPlaceAddress: Int = 16
        val _columnIndexOfMovementActivity: Int = 17
        val _columnIndexOfSpeed: Int = 18
        val _columnIndexOfCreationTime: Int = 19
        val _columnIndexOfLastRequestedAlertTime: Int = 20
        val _columnIndexOfPicture: Int = 21
        val _columnIndexOfWifiEnabled: Int = 22
        val _columnIndexOfPhysicalActivityPermissionEnabled: Int = 23
        val _columnIndexOfBatteryOptimizationEnabled: Int = 24
        // Null unless step() returns a row.
        val _result: UserState?
        if (_stmt.step()) {
          // Maps only the first row.
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpCircleMemberId: String
          _tmpCircleMemberId = _stmt.getText(_columnIndexOfCircleMemberId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpUserName: String
          _tmpUserName = _stmt.getText(_columnIndexOfUserName)
          val _tmpRole: Role
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfRole)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfRole)
          }
          // The role goes through the converter first.
          val _tmp_1: Role? = __roleConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            // A missing or undecodable role makes this call throw instead of returning null; null
            // means only that no row matched.
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.Role', but it was NULL.")
          } else {
            _tmpRole = _tmp_1
          }
          val _tmpLastKnownLocation: LatLng?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfLastKnownLocation)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfLastKnownLocation)
          }
          _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp_2)
          val _tmpBatteryLevel: Int?
          if (_stmt.isNull(_columnIndexOfBatteryLevel)) {
            _tmpBatteryLevel = null
          } else {
            _tmpBatteryLevel = _stmt.getLong(_columnIndexOfBatteryLevel).toInt()
          }
          val _tmpBatteryCharging: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfBatteryCharging)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfBatteryCharging).toInt()
          }
          _tmpBatteryCharging = if (_tmp_3 == null) {
            null
          } else {
            _tmp_3 != 0
          }
          val _tmpSignedIn: Boolean?
          val _tmp_4: Int?
          if (_stmt.isNull(_columnIndexOfSignedIn)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfSignedIn).toInt()
          }
          _tmpSignedIn = if (_tmp_4 == null) {
            null
          } else {
            _tmp_4 != 0
          }
          val _tmpLastUpdateTime: Long?
          if (_stmt.isNull(_columnIndexOfLastUpdateTime)) {
            _tmpLastUpdateTime = null
          } else {
            _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          }
          val _tmpLastLocationUpdateTime: Long?
          if (_stmt.isNull(_columnIndexOfLastLocationUpdateTime)) {
            _tmpLastLocationUpdateTime = null
          } else {
            _tmpLastLocationUpdateTime = _stmt.getLong(_columnIndexOfLastLocationUpdateTime)
          }
          val _tmpSystemLocationSharingEnabled: Boolean?
          val _tmp_5: Int?
          if (_stmt.isNull(_columnIndexOfSystemLocationSharingEnabled)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfSystemLocationSharingEnabled).toInt()
          }
          _tmpSystemLocationSharingEnabled = if (_tmp_5 == null) {
            null
          } else {
            _tmp_5 != 0
          }
          val _tmpLocationPermissionEnabled: Boolean?
          val _tmp_6: Int?
          if (_stmt.isNull(_columnIndexOfLocationPermissionEnabled)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfLocationPermissionEnabled).toInt()
          }
          _tmpLocationPermissionEnabled = if (_tmp_6 == null) {
            null
          } else {
            _tmp_6 != 0
          }
          val _tmpDataSharingEnabled: Boolean?
          val _tmp_7: Int?
          if (_stmt.isNull(_columnIndexOfDataSharingEnabled)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getLong(_columnIndexOfDataSharingEnabled).toInt()
          }
          _tmpDataSharingEnabled = if (_tmp_7 == null) {
            null
          } else {
            _tmp_7 != 0
          }
          val _tmpBatterySaverModeEnabled: Boolean?
          val _tmp_8: Int?
          if (_stmt.isNull(_columnIndexOfBatterySaverModeEnabled)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfBatterySaverModeEnabled).toInt()
          }
          _tmpBatterySaverModeEnabled = if (_tmp_8 == null) {
            null
          } else {
            _tmp_8 != 0
          }
          val _tmpPlaceName: String?
          if (_stmt.isNull(_columnIndexOfPlaceName)) {
            _tmpPlaceName = null
          } else {
            _tmpPlaceName = _stmt.getText(_columnIndexOfPlaceName)
          }
          val _tmpPlaceAddress: String?
          if (_stmt.isNull(_columnIndexOfPlaceAddress)) {
            _tmpPlaceAddress = null
          } else {
            _tmpPlaceAddress = _stmt.getText(_columnIndexOfPlaceAddress)
          }
          val _tmpMovementActivity: MovementActivity?
          val _tmp_9: String?
          if (_stmt.isNull(_columnIndexOfMovementActivity)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getText(_columnIndexOfMovementActivity)
          }
          _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_9)
          val _tmpSpeed: Float?
          if (_stmt.isNull(_columnIndexOfSpeed)) {
            _tmpSpeed = null
          } else {
            _tmpSpeed = _stmt.getDouble(_columnIndexOfSpeed).toFloat()
          }
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          val _tmpLastRequestedAlertTime: Long?
          if (_stmt.isNull(_columnIndexOfLastRequestedAlertTime)) {
            _tmpLastRequestedAlertTime = null
          } else {
            _tmpLastRequestedAlertTime = _stmt.getLong(_columnIndexOfLastRequestedAlertTime)
          }
          val _tmpPicture: String?
          if (_stmt.isNull(_columnIndexOfPicture)) {
            _tmpPicture = null
          } else {
            _tmpPicture = _stmt.getText(_columnIndexOfPicture)
          }
          val _tmpWifiEnabled: Boolean?
          val _tmp_10: Int?
          if (_stmt.isNull(_columnIndexOfWifiEnabled)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfWifiEnabled).toInt()
          }
          _tmpWifiEnabled = if (_tmp_10 == null) {
            null
          } else {
            _tmp_10 != 0
          }
          val _tmpPhysicalActivityPermissionEnabled: Boolean?
          val _tmp_11: Int?
          if (_stmt.isNull(_columnIndexOfPhysicalActivityPermissionEnabled)) {
            _tmp_11 = null
          } else {
            _tmp_11 = _stmt.getLong(_columnIndexOfPhysicalActivityPermissionEnabled).toInt()
          }
          _tmpPhysicalActivityPermissionEnabled = if (_tmp_11 == null) {
            null
          } else {
            _tmp_11 != 0
          }
          val _tmpBatteryOptimizationEnabled: Boolean?
          val _tmp_12: Int?
          if (_stmt.isNull(_columnIndexOfBatteryOptimizationEnabled)) {
            _tmp_12 = null
          } else {
            _tmp_12 = _stmt.getLong(_columnIndexOfBatteryOptimizationEnabled).toInt()
          }
          _tmpBatteryOptimizationEnabled = if (_tmp_12 == null) {
            null
          } else {
            _tmp_12 != 0
          }
          // Positional UserState construction.
          _result = UserState(_tmpUserId,_tmpCircleMemberId,_tmpCircleId,_tmpUserName,_tmpRole,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpPicture,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpBatteryOptimizationEnabled)
        } else {
          // No matching member gives null.
          _result = null
        }
        // The mapped state or null.
        _result
      } finally {
        // The statement is closed on every path.
        _stmt.close()
      }
    }
  }

  /**
   * Holds the class-level lookup Room uses for this DAO.
   */
  public companion object {
    /**
     * An empty list means the database builder does not have to be handed any converter instances
     * for this DAO; the three converters above are created by the class itself.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
