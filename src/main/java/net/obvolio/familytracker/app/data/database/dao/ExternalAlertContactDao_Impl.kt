/*
 * Maps ExternalAlertContact objects to rows of the externalAlertContact table and back, using the
 * RoomDatabase passed to the constructor. Four statement adapters are built once in init and hold
 * the SQL for insert-or-replace, insert-or-ignore, delete by id and update by id. The
 * single-entity and list write methods hand their input to one of these adapters inside
 * performSuspending, on a writable connection in a transaction. Reads prepare a SELECT, bind the
 * circle id when there is one, find column positions by name, step through the rows to build
 * entities, and close the statement in finally. The boolean approved flag is stored as the integer
 * 0 or 1.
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
import net.obvolio.familytracker.app.data.database.entity.ExternalAlertContact

/**
 * Reads and writes the externalAlertContact table.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class ExternalAlertContactDao_Impl(
  __db: RoomDatabase,
) : ExternalAlertContactDao() {
  /**
   * Database that every method here runs against; the adapters below hold SQL only and get a
   * connection from each call.
   */
  private val __db: RoomDatabase

  /**
   * Insert adapter using OR REPLACE: if a row already has the same key, SQLite deletes that row
   * and inserts the new one, so the stored contact always becomes the passed entity.
   */
  private val __insertAdapterOfExternalAlertContact: EntityInsertAdapter<ExternalAlertContact>

  /**
   * Insert adapter using OR IGNORE: a key conflict leaves the existing row untouched and skips the
   * new one without raising an error.
   */
  private val __insertAdapterOfExternalAlertContact_1: EntityInsertAdapter<ExternalAlertContact>

  /**
   * Delete adapter keyed only on id, so the other fields of the passed entity do not affect which
   * row is removed.
   */
  private val __deleteAdapterOfExternalAlertContact: EntityDeleteOrUpdateAdapter<ExternalAlertContact>

  private val __updateAdapterOfExternalAlertContact: EntityDeleteOrUpdateAdapter<ExternalAlertContact>

  init {
    this.__db = __db
    this.__insertAdapterOfExternalAlertContact = object : EntityInsertAdapter<ExternalAlertContact>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `externalAlertContact` (`id`,`circleId`,`name`,`phoneNumber`,`approved`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ExternalAlertContact) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.circleId)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.phoneNumber)
        // SQLite has no boolean type, so approved is written as 1 for true and 0 for false.
        val _tmp: Int = if (entity.approved) 1 else 0
        statement.bindLong(5, _tmp.toLong())
      }
    }
    this.__insertAdapterOfExternalAlertContact_1 = object : EntityInsertAdapter<ExternalAlertContact>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `externalAlertContact` (`id`,`circleId`,`name`,`phoneNumber`,`approved`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ExternalAlertContact) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.circleId)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.phoneNumber)
        val _tmp: Int = if (entity.approved) 1 else 0
        statement.bindLong(5, _tmp.toLong())
      }
    }
    this.__deleteAdapterOfExternalAlertContact = object : EntityDeleteOrUpdateAdapter<ExternalAlertContact>() {
      protected override fun createQuery(): String =
          "DELETE FROM `externalAlertContact` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ExternalAlertContact) {
        statement.bindText(1, entity.id)
      }
    }
    // Update adapter keyed on id. OR REPLACE means that if the SET clause collides with a unique
    // constraint on another row, that other row is removed instead of the update failing.
    this.__updateAdapterOfExternalAlertContact = object : EntityDeleteOrUpdateAdapter<ExternalAlertContact>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `externalAlertContact` SET `id` = ?,`circleId` = ?,`name` = ?,`phoneNumber` = ?,`approved` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ExternalAlertContact) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.circleId)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.phoneNumber)
        val _tmp: Int = if (entity.approved) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        // The id is bound a second time as the WHERE argument, so SET id = ? writes the same value
        // back and the row keeps its key.
        statement.bindText(6, entity.id)
      }
    }
  }

  /**
   * Runs the replace-insert on a writable connection in a transaction and returns the SQLite row
   * id of the new row, not the text id column.
   */
  public override suspend fun insert(any: ExternalAlertContact): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfExternalAlertContact.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Same as insert, except that an existing row with the same key is kept and the new contact is
   * dropped.
   */
  public override suspend fun insertIgnore(any: ExternalAlertContact): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfExternalAlertContact_1.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Ignore-inserts each contact in the list within one writable transaction and returns one row id
   * per input entry, in the same order.
   */
  public override suspend fun insertIgnore(group: List<ExternalAlertContact>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfExternalAlertContact_1.insertAndReturnIdsList(_connection, group)
    _result
  }

  /**
   * Replace-inserts the whole list in one transaction, so for each entry an existing row with the
   * same key is overwritten. An empty list writes nothing and returns an empty list.
   */
  public override suspend fun reinsert(list: List<ExternalAlertContact>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfExternalAlertContact.insertAndReturnIdsList(_connection, list)
    _result
  }

  /**
   * Returns the number of rows deleted, which is 0 when no row has this contact's id.
   */
  public override suspend fun delete(any: ExternalAlertContact): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __deleteAdapterOfExternalAlertContact.handle(_connection, any)
    _result
  }

  /**
   * Deletes each contact by id inside one transaction and returns no count.
   */
  public override suspend fun delete(list: List<ExternalAlertContact>): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfExternalAlertContact.handleMultiple(_connection, list)
  }

  /**
   * Returns the count of rows changed. For example, a contact whose id is not in the table gives 0
   * and inserts nothing.
   */
  public override suspend fun update(any: ExternalAlertContact): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfExternalAlertContact.handle(_connection, any)
    _result
  }

  public override suspend fun update(list: List<ExternalAlertContact>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfExternalAlertContact.handleMultiple(_connection, list)
  }

  /**
   * Runs the base class upsert inside one transaction, so whatever steps it takes either all
   * commit or, if one throws, are all rolled back.
   */
  public override suspend fun upsert(list: List<ExternalAlertContact>): Unit = performInTransactionSuspending(__db) {
    super@ExternalAlertContactDao_Impl.upsert(list)
  }

  /**
   * Returns LiveData that the invalidation tracker re-queries whenever the externalAlertContact
   * table changes while it has observers. The lambda runs on each refresh, not at call time.
   */
  public override fun getByCircleId(circleId: String): LiveData<List<ExternalAlertContact>> {
    val _sql: String = "SELECT * FROM externalAlertContact WHERE circleId = ?"
    return __db.invalidationTracker.createLiveData(arrayOf("externalAlertContact"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, circleId)
        // Positions are looked up by column name because of SELECT *. A missing column throws
        // instead of reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhoneNumber: Int = getColumnIndexOrThrow(_stmt, "phoneNumber")
        val _columnIndexOfApproved: Int = getColumnIndexOrThrow(_stmt, "approved")
        val _result: MutableList<ExternalAlertContact> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExternalAlertContact
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhoneNumber: String
          _tmpPhoneNumber = _stmt.getText(_columnIndexOfPhoneNumber)
          val _tmpApproved: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfApproved).toInt()
          // Any nonzero value reads as true. For example, a stored 2 becomes approved = true, and
          // only 0 becomes false.
          _tmpApproved = _tmp != 0
          _item = ExternalAlertContact(id = _tmpId,circleId = _tmpCircleId,name = _tmpName,phoneNumber = _tmpPhoneNumber,approved = _tmpApproved)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed in finally so that a failing step or column read does not leak
        // it.
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of all contacts in a circle on a read-only connection outside a transaction. An
   * unknown circle id yields an empty list, not null.
   */
  public override suspend fun getByCircleIdImmediately(circleId: String): List<ExternalAlertContact> {
    val _sql: String = "SELECT * FROM externalAlertContact WHERE circleId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, circleId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhoneNumber: Int = getColumnIndexOrThrow(_stmt, "phoneNumber")
        val _columnIndexOfApproved: Int = getColumnIndexOrThrow(_stmt, "approved")
        val _result: MutableList<ExternalAlertContact> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExternalAlertContact
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhoneNumber: String
          _tmpPhoneNumber = _stmt.getText(_columnIndexOfPhoneNumber)
          val _tmpApproved: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfApproved).toInt()
          _tmpApproved = _tmp != 0
          _item = ExternalAlertContact(id = _tmpId,circleId = _tmpCircleId,name = _tmpName,phoneNumber = _tmpPhoneNumber,approved = _tmpApproved)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads every row of the table, whatever its circle, with the same row mapping as the circle
   * queries.
   */
  public override suspend fun allImmediately(): List<ExternalAlertContact> {
    val _sql: String = "SELECT * FROM externalAlertContact"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhoneNumber: Int = getColumnIndexOrThrow(_stmt, "phoneNumber")
        val _columnIndexOfApproved: Int = getColumnIndexOrThrow(_stmt, "approved")
        val _result: MutableList<ExternalAlertContact> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExternalAlertContact
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCircleId: String
          _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhoneNumber: String
          _tmpPhoneNumber = _stmt.getText(_columnIndexOfPhoneNumber)
          val _tmpApproved: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfApproved).toInt()
          _tmpApproved = _tmp != 0
          _item = ExternalAlertContact(id = _tmpId,circleId = _tmpCircleId,name = _tmpName,phoneNumber = _tmpPhoneNumber,approved = _tmpApproved)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in a writable transaction. A single step runs the DELETE, and no row count
   * is returned.
   */
  public override suspend fun deleteAllExternalAlertContact(): Unit {
    val _sql: String = "DELETE FROM externalAlertContact"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list, so no type converter has to be supplied from outside for this table.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
