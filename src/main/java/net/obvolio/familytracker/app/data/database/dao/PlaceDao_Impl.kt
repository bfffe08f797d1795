/*
 * Maps rows of the place table to and from Place objects, implementing PlaceDao on a RoomDatabase.
 * Writes go through four statement adapters built once in init, and each write runs through
 * performSuspending as a write inside a transaction. Reads prepare SQL on a connection, look up
 * column indices by name, and rebuild each row through the two shared converters, always closing
 * the statement in finally. The LiveData queries come from the invalidation tracker, so they
 * re-run whenever the table changes, while the Immediately variants run once as suspending reads.
 * Coordinates and icon travel as text through the converters, and a stored value that converts to
 * null makes the read throw.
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

import com.google.android.gms.maps.model.LatLng

import kotlin.reflect.KClass

import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.typeconverter.CoordinatesConverter
import net.obvolio.familytracker.app.data.database.typeconverter.PlaceIconConverter
import net.obvolio.familytracker.app.enums.PlaceIcon

/**
 * Receives the database that every method below runs against; the converters and adapters it
 * builds last for the life of the instance and are shared by all calls.
 */
public class PlaceDao_Impl(
  __db: RoomDatabase,
) : PlaceDao() {
  /**
   * Source of the connection for every query and write, and of the invalidationTracker that drives
   * the LiveData queries.
   */
  private val __db: RoomDatabase

  /**
   * Turns a LatLng into the text kept in the coordinates column and back again; one instance
   * serves all three writing adapters and every row reader.
   */
  private val __coordinatesConverter: CoordinatesConverter = CoordinatesConverter()

  /**
   * Converts PlaceIcon to and from the text in the iconCode column: fromRole is used when writing
   * and fromString when reading.
   */
  private val __placeIconConverter: PlaceIconConverter = PlaceIconConverter()

  /**
   * INSERT OR REPLACE adapter used by insert and reinsert: a row whose id conflicts is deleted and
   * the new one written, so the call overwrites instead of failing.
   */
  private val __insertAdapterOfPlace: EntityInsertAdapter<Place>

  /**
   * INSERT OR IGNORE adapter used by both insertIgnore overloads: on a conflict the stored row
   * stays unchanged and no error is raised.
   */
  private val __insertAdapterOfPlace_1: EntityInsertAdapter<Place>

  /**
   * Deletes by id only; the other fields of the passed Place play no part in the match.
   */
  private val __deleteAdapterOfPlace: EntityDeleteOrUpdateAdapter<Place>

  /**
   * Rewrites every column of the row whose id equals the entity's id; a Place with no stored row
   * changes nothing.
   */
  private val __updateAdapterOfPlace: EntityDeleteOrUpdateAdapter<Place>
  /**
   * Each bind fills placeholders by position, so the order of its bind calls must follow the
   * column list in its SQL.
   */
  init {
    this.__db = __db
    // These anonymous adapters capture the converter fields, which are initialised first because
    // Kotlin runs property initialisers and init blocks in declaration order.
    this.__insertAdapterOfPlace = object : EntityInsertAdapter<Place>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `place` (`id`,`name`,`circleId`,`coordinates`,`address`,`radius`,`iconCode`) VALUES (?,?,?,?,?,?,?)"

      // Parameter indexes are 1-based and follow the column list: 1 id, 2 name, 3 circleId, 4
      // coordinates, 5 address, 6 radius, 7 iconCode.
      protected override fun bind(statement: SQLiteStatement, entity: Place) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.circleId)
        // The converter may return null, which is bound as SQL NULL, because bindText takes a
        // non-null String.
        val _tmp: String? = __coordinatesConverter.fromLatLng(entity.coordinates)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp)
        }
        statement.bindText(5, entity.address)
        // SQLite integers are 64-bit, so the Int radius widens without loss; a radius of 150, for
        // example, binds as 150L.
        statement.bindLong(6, entity.radius.toLong())
        // The icon's text comes from fromRole. A null result leaves iconCode NULL, and every
        // reader below rejects that with an error.
        val _tmp_1: String? = __placeIconConverter.fromRole(entity.iconCode)
        if (_tmp_1 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_1)
        }
      }
    }
    this.__insertAdapterOfPlace_1 = object : EntityInsertAdapter<Place>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `place` (`id`,`name`,`circleId`,`coordinates`,`address`,`radius`,`iconCode`) VALUES (?,?,?,?,?,?,?)"

      // Binds by position exactly as the replace adapter does; only the conflict clause in the SQL
      // differs.
      protected override fun bind(statement: SQLiteStatement, entity: Place) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.circleId)
        val _tmp: String? = __coordinatesConverter.fromLatLng(entity.coordinates)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp)
        }
        statement.bindText(5, entity.address)
        statement.bindLong(6, entity.radius.toLong())
        val _tmp_1: String? = __placeIconConverter.fromRole(entity.iconCode)
        if (_tmp_1 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_1)
        }
      }
    }
    this.__deleteAdapterOfPlace = object : EntityDeleteOrUpdateAdapter<Place>() {
      protected override fun createQuery(): String = "DELETE FROM `place` WHERE `id` = ?"

      // Only the id is bound, filling the single placeholder in the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: Place) {
        statement.bindText(1, entity.id)
      }
    }
    this.__updateAdapterOfPlace = object : EntityDeleteOrUpdateAdapter<Place>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `place` SET `id` = ?,`name` = ?,`circleId` = ?,`coordinates` = ?,`address` = ?,`radius` = ?,`iconCode` = ? WHERE `id` = ?"

      // Positions 1 to 7 fill the SET list and position 8 fills WHERE, so the id is bound twice:
      // once as the new value and once to find the row.
      protected override fun bind(statement: SQLiteStatement, entity: Place) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.circleId)
        val _tmp: String? = __coordinatesConverter.fromLatLng(entity.coordinates)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp)
        }
        statement.bindText(5, entity.address)
        statement.bindLong(6, entity.radius.toLong())
        val _tmp_1: String? = __placeIconConverter.fromRole(entity.iconCode)
        if (_tmp_1 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_1)
        }
        // Binding the same id in both places keeps the row's key unchanged. OR REPLACE only comes
        // into play if the new values clash with another row's unique constraint, in which case
        // that other row is deleted.
        statement.bindText(8, entity.id)
      }
    }
  }

  /**
   * Runs as a write (read-only false) inside a transaction and returns the SQLite rowid of the
   * written row.
   */
  public override suspend fun insert(any: Place): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPlace.insertAndReturnId(_connection, any)
  }

  /**
   * Room reports -1 when the row was ignored because its key already exists; otherwise it returns
   * the new rowid.
   */
  public override suspend fun insertIgnore(any: Place): Long  = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPlace_1.insertAndReturnId(_connection, any)
  }

  /**
   * Inserts each Place in list order within one transaction and returns one id per input, in the
   * same order, with -1 for each skipped duplicate; for example, [new, existing] gives [rowid,
   * -1].
   */
  public override suspend fun insertIgnore(group: List<Place>): List<Long>  = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPlace_1.insertAndReturnIdsList(_connection, group)
  }

  /**
   * Applies replace semantics to a whole list in one transaction; a Place already stored under its
   * id is overwritten, and the returned ids follow input order.
   */
  public override suspend fun reinsert(list: List<Place>): List<Long>  = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPlace.insertAndReturnIdsList(_connection, list)
  }

  /**
   * Returns the number of rows removed: 1 if a row with that id existed, 0 otherwise.
   */
  public override suspend fun delete(any: Place): Int =  performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfPlace.handle(_connection, any)
  }

  /**
   * Deletes each Place by id in one transaction; no count is returned, and ids with no row are
   * passed over without error.
   */
  public override suspend fun delete(list: List<Place>): Unit  = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfPlace.handleMultiple(_connection, list)
  }

  /**
   * Returns how many rows the update touched, so 0 means that no row had this id.
   */
  public override suspend fun update(any: Place): Int = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfPlace.handle(_connection, any)
  }

  /**
   * Applies each update in order inside a single transaction; if one throws, the transaction is
   * not committed.
   */
  public override suspend fun update(list: List<Place>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfPlace.handleMultiple(_connection, list)
  }

  /**
   * Runs the parent class's upsert inside one transaction, so all the DAO calls it makes commit
   * together or not at all.
   */
  public override suspend fun upsert(list: List<Place>): Unit = performInTransactionSuspending(__db) {
    super@PlaceDao_Impl.upsert(list)
  }

  /**
   * Returns every place sorted by name. NOCASE folds ASCII letters only, so 'alpha' sorts before
   * 'Beta', although 'B' comes before 'a' in binary order.
   */
  public override fun all(): LiveData<List<Place>> {
    val _sql: String = "SELECT * FROM place ORDER BY name COLLATE NOCASE ASC"
    // The tracker re-runs this block each time place is invalidated; the false argument means the
    // block does not run inside a transaction.
    return __db.invalidationTracker.createLiveData(arrayOf("place"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are looked up by name, so SELECT * works whatever order the table stores its
        // columns in; a missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfCoordinates: Int = getColumnIndexOrThrow(_stmt, "coordinates")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfRadius: Int = getColumnIndexOrThrow(_stmt, "radius")
        val _columnIndexOfIconCode: Int = getColumnIndexOrThrow(_stmt, "iconCode")
        val _result: MutableList<Place> = mutableListOf()
        // step() advances one row and returns false after the last, so an empty table yields an
        // empty list, not null.
        while (_stmt.step()) {
          val _item: Place
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpCoordinates: LatLng
          // The column is first read as null or text and only then converted, so getText is never
          // called on a NULL cell.
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCoordinates)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCoordinates)
          }
          val _tmp_1: LatLng? = __coordinatesConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            // error() throws IllegalStateException, so a single row whose coordinates fail to
            // convert aborts the whole query and no partial list is delivered.
            error("Expected NON-NULL 'com.google.android.gms.maps.model.LatLng', but it was NULL.")
          } else {
            _tmpCoordinates = _tmp_1
          }
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpRadius: Int
          // The value is stored as a 64-bit integer, and toInt keeps only the low 32 bits, so only
          // values within Int range come back unchanged.
          _tmpRadius = _stmt.getLong(_columnIndexOfRadius).toInt()
          val _tmpIconCode: PlaceIcon
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfIconCode)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfIconCode)
          }
          val _tmp_3: PlaceIcon? = __placeIconConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            // A NULL iconCode ends the read the same way; whether unrecognised text also maps to
            // null depends on the converter.
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.PlaceIcon', but it was NULL.")
          } else {
            _tmpIconCode = _tmp_3
          }
          // The arguments are positional and must match the order of the Place constructor's
          // parameters.
          _item = Place(_tmpId,_tmpName,_tmpCircleId,_tmpCoordinates,_tmpAddress,_tmpRadius,_tmpIconCode)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a conversion error was
        // thrown.
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same query and mapping as all(), but once, as a read-only, non-transactional
   * suspending read that returns a snapshot which will not update.
   */
  public override suspend fun allImmediately(): List<Place> {
    val _sql: String = "SELECT * FROM place ORDER BY name COLLATE NOCASE ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfCoordinates: Int = getColumnIndexOrThrow(_stmt, "coordinates")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfRadius: Int = getColumnIndexOrThrow(_stmt, "radius")
        val _columnIndexOfIconCode: Int = getColumnIndexOrThrow(_stmt, "iconCode")
        val _result: MutableList<Place> = mutableListOf()
        while (_stmt.step()) {
          val _item: Place
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpCoordinates: LatLng
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCoordinates)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCoordinates)
          }
          val _tmp_1: LatLng? = __coordinatesConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            // Here a bad row fails the suspending call, and the IllegalStateException reaches the
            // caller.
            error("Expected NON-NULL 'com.google.android.gms.maps.model.LatLng', but it was NULL.")
          } else {
            _tmpCoordinates = _tmp_1
          }
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpRadius: Int
          _tmpRadius = _stmt.getLong(_columnIndexOfRadius).toInt()
          val _tmpIconCode: PlaceIcon
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfIconCode)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfIconCode)
          }
          val _tmp_3: PlaceIcon? = __placeIconConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.PlaceIcon', but it was NULL.")
          } else {
            _tmpIconCode = _tmp_3
          }
          _item = Place(_tmpId,_tmpName,_tmpCircleId,_tmpCoordinates,_tmpAddress,_tmpRadius,_tmpIconCode)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits null when no row has this id, and emits again after any change to place, including
   * changes to other rows.
   */
  public override fun get(id: String): LiveData<Place?> {
    val _sql: String = "SELECT * FROM place WHERE id = ?"
    return __db.invalidationTracker.createLiveData(arrayOf("place"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id fills the only placeholder, and it is bound before the first step so the query
        // runs with it.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfCoordinates: Int = getColumnIndexOrThrow(_stmt, "coordinates")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfRadius: Int = getColumnIndexOrThrow(_stmt, "radius")
        val _columnIndexOfIconCode: Int = getColumnIndexOrThrow(_stmt, "iconCode")
        val _result: Place?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpCoordinates: LatLng
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCoordinates)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCoordinates)
          }
          val _tmp_1: LatLng? = __coordinatesConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.google.android.gms.maps.model.LatLng', but it was NULL.")
          } else {
            _tmpCoordinates = _tmp_1
          }
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpRadius: Int
          _tmpRadius = _stmt.getLong(_columnIndexOfRadius).toInt()
          val _tmpIconCode: PlaceIcon
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfIconCode)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfIconCode)
          }
          val _tmp_3: PlaceIcon? = __placeIconConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.PlaceIcon', but it was NULL.")
          } else {
            _tmpIconCode = _tmp_3
          }
          _result = Place(_tmpId,_tmpName,_tmpCircleId,_tmpCoordinates,_tmpAddress,_tmpRadius,_tmpIconCode)
        } else {
          // A missing row gives null instead of an error, so observers must handle an absent
          // place.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A one-off lookup of a single place by id that returns null when no row matches.
   */
  public override suspend fun getImmediately(id: String): Place? {
    val _sql: String = "SELECT * FROM place WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfCoordinates: Int = getColumnIndexOrThrow(_stmt, "coordinates")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfRadius: Int = getColumnIndexOrThrow(_stmt, "radius")
        val _columnIndexOfIconCode: Int = getColumnIndexOrThrow(_stmt, "iconCode")
        val _result: Place?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpCoordinates: LatLng
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCoordinates)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCoordinates)
          }
          val _tmp_1: LatLng? = __coordinatesConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.google.android.gms.maps.model.LatLng', but it was NULL.")
          } else {
            _tmpCoordinates = _tmp_1
          }
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpRadius: Int
          _tmpRadius = _stmt.getLong(_columnIndexOfRadius).toInt()
          val _tmpIconCode: PlaceIcon
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfIconCode)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfIconCode)
          }
          val _tmp_3: PlaceIcon? = __placeIconConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.PlaceIcon', but it was NULL.")
          } else {
            _tmpIconCode = _tmp_3
          }
          _result = Place(_tmpId,_tmpName,_tmpCircleId,_tmpCoordinates,_tmpAddress,_tmpRadius,_tmpIconCode)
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
   * Lists the places whose circleId equals the argument, sorted by name without regard to ASCII
   * case; an unknown circle yields an empty list.
   */
  public override fun getPlacesInCircle(circleId: String): LiveData<List<Place>> {
    val _sql: String = "SELECT * FROM place WHERE circleId = ? ORDER BY name COLLATE NOCASE ASC"
    // Any write to place re-runs this query, even one touching another circle, so observers can
    // receive an equal list again.
    return __db.invalidationTracker.createLiveData(arrayOf("place"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfCoordinates: Int = getColumnIndexOrThrow(_stmt, "coordinates")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfRadius: Int = getColumnIndexOrThrow(_stmt, "radius")
        val _columnIndexOfIconCode: Int = getColumnIndexOrThrow(_stmt, "iconCode")
        val _result: MutableList<Place> = mutableListOf()
        while (_stmt.step()) {
          val _item: Place
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpCoordinates: LatLng
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCoordinates)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCoordinates)
          }
          val _tmp_1: LatLng? = __coordinatesConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.google.android.gms.maps.model.LatLng', but it was NULL.")
          } else {
            _tmpCoordinates = _tmp_1
          }
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpRadius: Int
          _tmpRadius = _stmt.getLong(_columnIndexOfRadius).toInt()
          val _tmpIconCode: PlaceIcon
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfIconCode)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfIconCode)
          }
          val _tmp_3: PlaceIcon? = __placeIconConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.PlaceIcon', but it was NULL.")
          } else {
            _tmpIconCode = _tmp_3
          }
          _item = Place(_tmpId,_tmpName,_tmpCircleId,_tmpCoordinates,_tmpAddress,_tmpRadius,_tmpIconCode)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Takes a snapshot of one circle's places with the same filter and order as getPlacesInCircle,
   * read once.
   */
  public override suspend fun getPlacesInCircleImmediately(circleId: String): List<Place> {
    val _sql: String = "SELECT * FROM place WHERE circleId = ? ORDER BY name COLLATE NOCASE ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfCoordinates: Int = getColumnIndexOrThrow(_stmt, "coordinates")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfRadius: Int = getColumnIndexOrThrow(_stmt, "radius")
        val _columnIndexOfIconCode: Int = getColumnIndexOrThrow(_stmt, "iconCode")
        val _result: MutableList<Place> = mutableListOf()
        while (_stmt.step()) {
          val _item: Place
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpCoordinates: LatLng
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCoordinates)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCoordinates)
          }
          val _tmp_1: LatLng? = __coordinatesConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.google.android.gms.maps.model.LatLng', but it was NULL.")
          } else {
            _tmpCoordinates = _tmp_1
          }
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpRadius: Int
          _tmpRadius = _stmt.getLong(_columnIndexOfRadius).toInt()
          val _tmpIconCode: PlaceIcon
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfIconCode)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfIconCode)
          }
          val _tmp_3: PlaceIcon? = __placeIconConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.PlaceIcon', but it was NULL.")
          } else {
            _tmpIconCode = _tmp_3
          }
          _item = Place(_tmpId,_tmpName,_tmpCircleId,_tmpCoordinates,_tmpAddress,_tmpRadius,_tmpIconCode)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The IN list is built at call time because its length depends on the input; three ids, for
   * example, give 'IN (?,?,?)'.
   */
  public override suspend fun getPlacesByIdsImmediately(placeIds: List<String>): List<Place> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM Place WHERE id IN (")
    val _inputSize: Int = placeIds.size
    // Writes one comma-separated placeholder per id; with an empty list the IN list is empty, and
    // SQLite returns no rows.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") ORDER BY name COLLATE NOCASE ASC")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids bind in list order to positions 1 through n, matching the placeholders written
        // above. Each id uses one SQLite parameter, so the list length is bounded by SQLite's
        // parameter limit.
        for (_item: String in placeIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfCoordinates: Int = getColumnIndexOrThrow(_stmt, "coordinates")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfRadius: Int = getColumnIndexOrThrow(_stmt, "radius")
        val _columnIndexOfIconCode: Int = getColumnIndexOrThrow(_stmt, "iconCode")
        val _result: MutableList<Place> = mutableListOf()
        // Rows come back in name order, not in the order of placeIds, and an id repeated in the
        // input still yields its row once.
        while (_stmt.step()) {
          val _item_1: Place
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpCoordinates: LatLng
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCoordinates)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCoordinates)
          }
          val _tmp_1: LatLng? = __coordinatesConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.google.android.gms.maps.model.LatLng', but it was NULL.")
          } else {
            _tmpCoordinates = _tmp_1
          }
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpRadius: Int
          _tmpRadius = _stmt.getLong(_columnIndexOfRadius).toInt()
          val _tmpIconCode: PlaceIcon
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfIconCode)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfIconCode)
          }
          val _tmp_3: PlaceIcon? = __placeIconConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.PlaceIcon', but it was NULL.")
          } else {
            _tmpIconCode = _tmp_3
          }
          _item_1 = Place(_tmpId,_tmpName,_tmpCircleId,_tmpCoordinates,_tmpAddress,_tmpRadius,_tmpIconCode)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds places whose circle, stored coordinates text and name all match exactly, with results
   * ordered by name.
   */
  public override suspend fun getPlacesByCircleAndLocationAndName(
    circleId: String,
    location: String,
    name: String,
  ): List<Place> {
    val _sql: String =
        "SELECT * FROM Place WHERE circleId = ? AND coordinates = ? AND name = ? ORDER BY name COLLATE NOCASE ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 2
        // location is compared with the stored text directly, without conversion, so it must use
        // the same text form that fromLatLng writes; the same point formatted another way will not
        // match.
        _stmt.bindText(_argIndex, location)
        _argIndex = 3
        _stmt.bindText(_argIndex, name)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfCoordinates: Int = getColumnIndexOrThrow(_stmt, "coordinates")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfRadius: Int = getColumnIndexOrThrow(_stmt, "radius")
        val _columnIndexOfIconCode: Int = getColumnIndexOrThrow(_stmt, "iconCode")
        val _result: MutableList<Place> = mutableListOf()
        // Several places can share circle, coordinates and name, so a list is returned instead of
        // a single Place.
        while (_stmt.step()) {
          val _item: Place
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpCoordinates: LatLng
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCoordinates)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCoordinates)
          }
          val _tmp_1: LatLng? = __coordinatesConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'com.google.android.gms.maps.model.LatLng', but it was NULL.")
          } else {
            _tmpCoordinates = _tmp_1
          }
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpRadius: Int
          _tmpRadius = _stmt.getLong(_columnIndexOfRadius).toInt()
          val _tmpIconCode: PlaceIcon
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfIconCode)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfIconCode)
          }
          val _tmp_3: PlaceIcon? = __placeIconConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.PlaceIcon', but it was NULL.")
          } else {
            _tmpIconCode = _tmp_3
          }
          _item = Place(_tmpId,_tmpName,_tmpCircleId,_tmpCoordinates,_tmpAddress,_tmpRadius,_tmpIconCode)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts the places in one circle and emits the count again whenever the table is invalidated.
   */
  public override fun countInCircle(circleId: String): LiveData<Int> {
    // SQLite matches table names case-insensitively, so Place here names the same table as place
    // in the other queries.
    val _sql: String = "SELECT COUNT(*) FROM Place WHERE circleId = ?"
    return __db.invalidationTracker.createLiveData(arrayOf("Place"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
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
  }

  public companion object {
    /**
     * Reports no converters that must be supplied from outside; both converters this class uses
     * are created by the class itself.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
