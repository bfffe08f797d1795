/*
 * Runs the notification table's reads, writes and state changes against SQLite through Room. Each
 * method builds its SQL, prepares a statement on a connection obtained through performSuspending,
 * binds the arguments in placeholder order, steps it and closes it in a finally block. Writes use
 * a write connection inside a transaction, and reads use a read-only one outside a transaction.
 * Every read maps a row to a SystemTrayNotification the same way, converting messageType, payload
 * and state back through the converter fields. Methods that take lists expand each IN clause to
 * one placeholder per element before preparing, and the bind index keeps counting across the
 * lists.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import net.obvolio.familytracker.app.data.database.entity.SystemTrayNotification
import net.obvolio.familytracker.app.data.database.typeconverter.FCMMessageTypeConverter
import net.obvolio.familytracker.app.data.database.typeconverter.NotificationPayloadConverter
import net.obvolio.familytracker.app.data.database.typeconverter.NotificationStateConverter
import net.obvolio.familytracker.app.enums.SystemTrayNotificationState
import net.obvolio.familytracker.service.FCMService

/**
 * Reads and writes the notification table. States and message types are written through their
 * converters, so the values bound to the queries take the same form as the stored ones.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class SystemTrayNotificationDao_Impl(
  __db: RoomDatabase,
) : SystemTrayNotificationDao() {
  /**
   * Database passed in at construction. Every method hands it to performSuspending or
   * performInTransactionSuspending, which take a connection from it for the length of that call.
   */
  private val __db: RoomDatabase

  /**
   * The three converters are built here once, and every adapter and query in the class uses these
   * same instances. Because the class creates them itself, getRequiredConverters has none to ask
   * for.
   */
  private val __fCMMessageTypeConverter: FCMMessageTypeConverter = FCMMessageTypeConverter()

  /**
   * Turns the payload map into the text of the payload column and back. A null from it is written
   * as SQL NULL, and on read a NULL column is handed back to it, so a notification may carry no
   * payload.
   */
  private val __notificationPayloadConverter: NotificationPayloadConverter = NotificationPayloadConverter()

  /**
   * fromState is assigned to a non-null String in the adapters below, so every written row has
   * text in its state column. On read, fromString may still yield null, and the read methods
   * reject that with error().
   */
  private val __notificationStateConverter: NotificationStateConverter = NotificationStateConverter()

  /**
   * Used by insert and reinsert. Its INSERT OR REPLACE removes any row holding the same key before
   * inserting, so the written values always win over what was stored.
   */
  private val __insertAdapterOfSystemTrayNotification: EntityInsertAdapter<SystemTrayNotification>

  /**
   * Used by both insertIgnore overloads. Its INSERT OR IGNORE leaves a conflicting stored row
   * untouched and reports -1 for the skipped element. ParentDao.upsert tests for that -1 to decide
   * which elements need an update instead.
   */
  private val __insertAdapterOfSystemTrayNotification_1: EntityInsertAdapter<SystemTrayNotification>

  /**
   * Used by both delete methods. It matches a row on id and time together, so an entity whose time
   * differs from the stored one deletes nothing.
   */
  private val __deleteAdapterOfSystemTrayNotification: EntityDeleteOrUpdateAdapter<SystemTrayNotification>

  /**
   * Used by both update methods. Like the delete adapter, it finds the target row by id and time,
   * then overwrites all seven columns.
   */
  private val __updateAdapterOfSystemTrayNotification: EntityDeleteOrUpdateAdapter<SystemTrayNotification>

  /**
   * The constructor parameter __db shadows the field of the same name, so the assignment needs
   * this. The adapters are built after the converter fields are initialized, and their bind
   * methods read those fields each time a statement is bound.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfSystemTrayNotification = object : EntityInsertAdapter<SystemTrayNotification>() {
      // The seven placeholders follow the column list, so bind must fill indexes 1 to 7 in exactly
      // this column order. Adding a column means changing the list, the placeholders and bind
      // together.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `notification` (`id`,`triggeringUserId`,`circleId`,`messageType`,`time`,`payload`,`state`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SystemTrayNotification) {
        // The Int id is widened to Long for binding, and the read methods narrow it back with
        // toInt.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.triggeringUserId)
        // circleId is nullable, so null goes in as SQL NULL. Equality queries on circleId never
        // match such a row, since NULL = ? is never true.
        val _tmp: String? = entity.circleId
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        // A null from the converter is stored as NULL. On read, that NULL is handed to fromString,
        // and the row is rejected if fromString also returns null.
        val _tmp_1: String? = __fCMMessageTypeConverter.fromMessageType(entity.messageType)
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp_1)
        }
        // time is bound as the raw Long. It is also half of what the delete and update adapters
        // match on, so an entity's time must stay the stored value for later delete or update
        // calls to find the row.
        statement.bindLong(5, entity.time)
        val _tmp_2: String? = __notificationPayloadConverter.fromMap(entity.payload)
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_2)
        }
        // The result is typed as a non-null String, so the state column always receives text and
        // needs no null branch here.
        val _tmp_3: String = __notificationStateConverter.fromState(entity.state)
        statement.bindText(7, _tmp_3)
      }
    }
    // This adapter binds the same values at the same indexes as the REPLACE adapter, and only the
    // conflict clause in its query differs. Any column change must therefore be made in both
    // adapters.
    this.__insertAdapterOfSystemTrayNotification_1 = object : EntityInsertAdapter<SystemTrayNotification>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `notification` (`id`,`triggeringUserId`,`circleId`,`messageType`,`time`,`payload`,`state`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SystemTrayNotification) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.triggeringUserId)
        val _tmp: String? = entity.circleId
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        val _tmp_1: String? = __fCMMessageTypeConverter.fromMessageType(entity.messageType)
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp_1)
        }
        statement.bindLong(5, entity.time)
        val _tmp_2: String? = __notificationPayloadConverter.fromMap(entity.payload)
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_2)
        }
        val _tmp_3: String = __notificationStateConverter.fromState(entity.state)
        statement.bindText(7, _tmp_3)
      }
    }
    // The WHERE clause needs only id and time, so bind fills just two indexes, in that order.
    this.__deleteAdapterOfSystemTrayNotification = object : EntityDeleteOrUpdateAdapter<SystemTrayNotification>() {
      protected override fun createQuery(): String =
          "DELETE FROM `notification` WHERE `id` = ? AND `time` = ?"

      // The entity's other fields play no part in which row is deleted.
      protected override fun bind(statement: SQLiteStatement, entity: SystemTrayNotification) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.time)
      }
    }
    // UPDATE OR REPLACE means that if the new values clash with a uniqueness constraint held by
    // another row, SQLite deletes that other row instead of failing the update.
    this.__updateAdapterOfSystemTrayNotification = object : EntityDeleteOrUpdateAdapter<SystemTrayNotification>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `notification` SET `id` = ?,`triggeringUserId` = ?,`circleId` = ?,`messageType` = ?,`time` = ?,`payload` = ?,`state` = ? WHERE `id` = ? AND `time` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SystemTrayNotification) {
        // Indexes 1 to 7 fill the SET list in the same column order the insert adapters use.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.triggeringUserId)
        val _tmp: String? = entity.circleId
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        val _tmp_1: String? = __fCMMessageTypeConverter.fromMessageType(entity.messageType)
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp_1)
        }
        statement.bindLong(5, entity.time)
        val _tmp_2: String? = __notificationPayloadConverter.fromMap(entity.payload)
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmp_2)
        }
        val _tmp_3: String = __notificationStateConverter.fromState(entity.state)
        statement.bindText(7, _tmp_3)
        // Indexes 8 and 9 fill the WHERE clause with the entity's own id and time, the same values
        // written to SET. An update can therefore change the other five columns but never move a
        // row to another id or time. An entity carrying a new time finds no row and changes 0
        // rows.
        statement.bindLong(8, entity.id.toLong())
        statement.bindLong(9, entity.time)
      }
    }
  }

  /**
   * Runs in a write transaction and returns the rowid SQLite gives the inserted row, also when
   * that row replaced an older one.
   */
  public override suspend fun insert(any: SystemTrayNotification): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfSystemTrayNotification.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Returns -1 when a row with the same key already existed and nothing was written.
   * ParentDao.upsert(any) then falls through to update.
   */
  public override suspend fun insertIgnore(any: SystemTrayNotification): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfSystemTrayNotification_1.insertAndReturnId(_connection, any)
    _result
  }

  /**
   * Returns one id per element, in the order of group, with -1 for each skipped element.
   * upsert(list) relies on this order to pair results with elements by index. For [a, b, c] with
   * only b already stored, the result is [id of a, -1, id of c], and only b is updated.
   */
  public override suspend fun insertIgnore(group: List<SystemTrayNotification>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfSystemTrayNotification_1.insertAndReturnIdsList(_connection, group)
    _result
  }

  /**
   * Replaces every conflicting stored row. The returned ids follow the order of list.
   */
  public override suspend fun reinsert(list: List<SystemTrayNotification>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfSystemTrayNotification.insertAndReturnIdsList(_connection, list)
    _result
  }

  /**
   * handle returns the number of rows the DELETE removed, so the result is 0 when no row has this
   * entity's id and time.
   */
  public override suspend fun delete(any: SystemTrayNotification): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __deleteAdapterOfSystemTrayNotification.handle(_connection, any)
    _result
  }

  /**
   * handleMultiple runs the DELETE for each element within this one write transaction, and the
   * per-row counts are not returned.
   */
  public override suspend fun delete(list: List<SystemTrayNotification>): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfSystemTrayNotification.handleMultiple(_connection, list)
  }

  /**
   * Returns the number of rows changed. ParentDao.upsert(any) passes this on as a Long, so its
   * result means a row count only when the insert was skipped.
   */
  public override suspend fun update(any: SystemTrayNotification): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfSystemTrayNotification.handle(_connection, any)
    _result
  }

  /**
   * Counts are discarded. An element whose id and time match no row is passed over without error.
   */
  public override suspend fun update(list: List<SystemTrayNotification>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSystemTrayNotification.handleMultiple(_connection, list)
  }

  /**
   * Runs the base insertIgnore-then-update sequence inside one transaction, so both steps commit
   * together, and an exception during the update rolls back the inserts as well. The single-row
   * upsert is not overridden here and runs its two calls outside a shared transaction.
   */
  public override suspend fun upsert(list: List<SystemTrayNotification>): Unit = performInTransactionSuspending(__db) {
    super@SystemTrayNotificationDao_Impl.upsert(list)
  }

  /**
   * Returns every notification in whatever order SQLite yields them. An empty table gives an empty
   * list.
   */
  public override suspend fun all(): List<SystemTrayNotification> {
    val _sql: String = "SELECT * FROM notification"
    // The flags ask for a read-only connection with no transaction, as every SELECT in this class
    // does. Writes pass false, true instead.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are found by name once, before the loop, so the mapping does not depend
        // on the column order of SELECT *. A missing column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTriggeringUserId: Int = getColumnIndexOrThrow(_stmt, "triggeringUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfMessageType: Int = getColumnIndexOrThrow(_stmt, "messageType")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _result: MutableList<SystemTrayNotification> = mutableListOf()
        // step moves to the next row and returns false after the last one, which ends the loop. A
        // query with no rows leaves the list empty.
        while (_stmt.step()) {
          val _item: SystemTrayNotification
          val _tmpId: Int
          // The id is read as Long and narrowed to Int, mirroring how the adapters widen it on
          // write. A stored value outside Int range would not come back unchanged.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTriggeringUserId: String
          _tmpTriggeringUserId = _stmt.getText(_columnIndexOfTriggeringUserId)
          // A NULL circleId stays null instead of being read as text.
          val _tmpCircleId: String?
          if (_stmt.isNull(_columnIndexOfCircleId)) {
            _tmpCircleId = null
          } else {
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          }
          val _tmpMessageType: FCMService.MessageType
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfMessageType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfMessageType)
          }
          // If the converter returns null for this row, error() throws IllegalStateException and
          // the whole read ends with no partial list, while the finally block still closes the
          // statement. The same check guards state below and appears in every other read method.
          val _tmp_1 = __fCMMessageTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.FCMService.MessageType', but it was NULL.")
          } else {
            _tmpMessageType = _tmp_1
          }
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpPayload: Map<String, Any>?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfPayload)
          }
          // Unlike message type and state, a null payload is accepted and kept as null.
          _tmpPayload = __notificationPayloadConverter.fromString(_tmp_2)
          val _tmpState: SystemTrayNotificationState
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfState)
          }
          val _tmp_4 = __notificationStateConverter.fromString(_tmp_3)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SystemTrayNotificationState', but it was NULL.")
          } else {
            _tmpState = _tmp_4
          }
          // The entity is built with named arguments, so the order of the column reads above does
          // not matter.
          _item = SystemTrayNotification(id = _tmpId,triggeringUserId = _tmpTriggeringUserId,circleId = _tmpCircleId,messageType = _tmpMessageType,time = _tmpTime,payload = _tmpPayload,state = _tmpState)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement both on a normal return and when error()
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * appendPlaceholders writes one ? per state, so two states give state IN (?,?). An empty list
   * gives IN (), which SQLite accepts and treats as matching nothing, so the result is empty.
   */
  public override suspend fun getNotificationsByStates(states: List<SystemTrayNotificationState>): List<SystemTrayNotification> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM notification WHERE state IN (")
    val _inputSizeStates: Int = states.size
    appendPlaceholders(_stringBuilder, _inputSizeStates)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The statement is prepared only after the SQL text is complete, because the placeholder count
    // depends on states.size.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Bind indexes start at 1 and advance once per state, so they line up with the
        // placeholders just written.
        var _argIndex: Int = 1
        for (_itemStates in states) {
          val _tmp: String? = __notificationStateConverter.fromState(_itemStates)
          if (_tmp == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, _tmp)
          }
          _argIndex++
        }
        // This row-to-entity mapping is the same in every read method of the class. A change to
        // the entity's columns or converters has to be repeated in each copy.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTriggeringUserId: Int = getColumnIndexOrThrow(_stmt, "triggeringUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfMessageType: Int = getColumnIndexOrThrow(_stmt, "messageType")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _result: MutableList<SystemTrayNotification> = mutableListOf()
        while (_stmt.step()) {
          val _item: SystemTrayNotification
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTriggeringUserId: String
          _tmpTriggeringUserId = _stmt.getText(_columnIndexOfTriggeringUserId)
          val _tmpCircleId: String?
          if (_stmt.isNull(_columnIndexOfCircleId)) {
            _tmpCircleId = null
          } else {
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          }
          val _tmpMessageType: FCMService.MessageType
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfMessageType)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfMessageType)
          }
          val _tmp_2 = __fCMMessageTypeConverter.fromString(_tmp_1)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.FCMService.MessageType', but it was NULL.")
          } else {
            _tmpMessageType = _tmp_2
          }
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpPayload: Map<String, Any>?
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfPayload)
          }
          _tmpPayload = __notificationPayloadConverter.fromString(_tmp_3)
          val _tmpState: SystemTrayNotificationState
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfState)
          }
          val _tmp_5 = __notificationStateConverter.fromString(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SystemTrayNotificationState', but it was NULL.")
          } else {
            _tmpState = _tmp_5
          }
          _item = SystemTrayNotification(id = _tmpId,triggeringUserId = _tmpTriggeringUserId,circleId = _tmpCircleId,messageType = _tmpMessageType,time = _tmpTime,payload = _tmpPayload,state = _tmpState)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Matches one state by equality on its converted text. Rows come back in no fixed order.
   */
  public override suspend fun getNotificationsBy(state: SystemTrayNotificationState): List<SystemTrayNotification> {
    val _sql: String = "SELECT * FROM notification WHERE state = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The state goes through the same converter as on write, so the comparison is between two
        // outputs of fromState.
        val _tmp: String? = __notificationStateConverter.fromState(state)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTriggeringUserId: Int = getColumnIndexOrThrow(_stmt, "triggeringUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfMessageType: Int = getColumnIndexOrThrow(_stmt, "messageType")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _result: MutableList<SystemTrayNotification> = mutableListOf()
        while (_stmt.step()) {
          val _item: SystemTrayNotification
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTriggeringUserId: String
          _tmpTriggeringUserId = _stmt.getText(_columnIndexOfTriggeringUserId)
          val _tmpCircleId: String?
          if (_stmt.isNull(_columnIndexOfCircleId)) {
            _tmpCircleId = null
          } else {
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          }
          val _tmpMessageType: FCMService.MessageType
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfMessageType)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfMessageType)
          }
          val _tmp_2 = __fCMMessageTypeConverter.fromString(_tmp_1)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.FCMService.MessageType', but it was NULL.")
          } else {
            _tmpMessageType = _tmp_2
          }
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpPayload: Map<String, Any>?
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfPayload)
          }
          _tmpPayload = __notificationPayloadConverter.fromString(_tmp_3)
          val _tmpState: SystemTrayNotificationState
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfState)
          }
          val _tmp_5 = __notificationStateConverter.fromString(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SystemTrayNotificationState', but it was NULL.")
          } else {
            _tmpState = _tmp_5
          }
          _item = SystemTrayNotification(id = _tmpId,triggeringUserId = _tmpTriggeringUserId,circleId = _tmpCircleId,messageType = _tmpMessageType,time = _tmpTime,payload = _tmpPayload,state = _tmpState)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * state takes the first placeholder, so event types start at index 2; three types fill indexes
   * 2, 3 and 4. An empty type list matches nothing, whatever the state.
   */
  public override suspend fun getNotificationsBy(eventTypes: List<FCMService.MessageType>, state: SystemTrayNotificationState): List<SystemTrayNotification> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM notification WHERE state = ? AND messageType IN (")
    val _inputSizeEventTypes: Int = eventTypes.size
    appendPlaceholders(_stringBuilder, _inputSizeEventTypes)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = __notificationStateConverter.fromState(state)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        // This step moves past the state placeholder before the type loop begins.
        _argIndex++
        for (_itemEventTypes in eventTypes) {
          val _tmp_1: String? = __fCMMessageTypeConverter.fromMessageType(_itemEventTypes)
          if (_tmp_1 == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, _tmp_1)
          }
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTriggeringUserId: Int = getColumnIndexOrThrow(_stmt, "triggeringUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfMessageType: Int = getColumnIndexOrThrow(_stmt, "messageType")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _result: MutableList<SystemTrayNotification> = mutableListOf()
        while (_stmt.step()) {
          val _item: SystemTrayNotification
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTriggeringUserId: String
          _tmpTriggeringUserId = _stmt.getText(_columnIndexOfTriggeringUserId)
          val _tmpCircleId: String?
          if (_stmt.isNull(_columnIndexOfCircleId)) {
            _tmpCircleId = null
          } else {
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          }
          val _tmpMessageType: FCMService.MessageType
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMessageType)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMessageType)
          }
          val _tmp_3 = __fCMMessageTypeConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.FCMService.MessageType', but it was NULL.")
          } else {
            _tmpMessageType = _tmp_3
          }
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpPayload: Map<String, Any>?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfPayload)
          }
          _tmpPayload = __notificationPayloadConverter.fromString(_tmp_4)
          val _tmpState: SystemTrayNotificationState
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfState)
          }
          val _tmp_6 = __notificationStateConverter.fromString(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SystemTrayNotificationState', but it was NULL.")
          } else {
            _tmpState = _tmp_6
          }
          _item = SystemTrayNotification(id = _tmpId,triggeringUserId = _tmpTriggeringUserId,circleId = _tmpCircleId,messageType = _tmpMessageType,time = _tmpTime,payload = _tmpPayload,state = _tmpState)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Placeholders are laid out states first, then types, and binding follows the same order. Two
   * states and three types give state indexes 1 and 2 and type indexes 3, 4 and 5. If either list
   * is empty, no row matches.
   */
  public override suspend fun getNotificationsBy(eventTypes: List<FCMService.MessageType>, states: List<SystemTrayNotificationState>): List<SystemTrayNotification> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM notification WHERE state IN (")
    val _inputSizeStates: Int = states.size
    appendPlaceholders(_stringBuilder, _inputSizeStates)
    _stringBuilder.append(") AND messageType IN (")
    val _inputSizeEventTypes: Int = eventTypes.size
    appendPlaceholders(_stringBuilder, _inputSizeEventTypes)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_itemStates in states) {
          val _tmp: String? = __notificationStateConverter.fromState(_itemStates)
          if (_tmp == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, _tmp)
          }
          _argIndex++
        }
        // This loop carries on from the index the states loop left off at, so it must stay after
        // that loop.
        for (_itemEventTypes in eventTypes) {
          val _tmp_1: String? = __fCMMessageTypeConverter.fromMessageType(_itemEventTypes)
          if (_tmp_1 == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, _tmp_1)
          }
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTriggeringUserId: Int = getColumnIndexOrThrow(_stmt, "triggeringUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfMessageType: Int = getColumnIndexOrThrow(_stmt, "messageType")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _result: MutableList<SystemTrayNotification> = mutableListOf()
        while (_stmt.step()) {
          val _item: SystemTrayNotification
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTriggeringUserId: String
          _tmpTriggeringUserId = _stmt.getText(_columnIndexOfTriggeringUserId)
          val _tmpCircleId: String?
          if (_stmt.isNull(_columnIndexOfCircleId)) {
            _tmpCircleId = null
          } else {
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          }
          val _tmpMessageType: FCMService.MessageType
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMessageType)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMessageType)
          }
          val _tmp_3 = __fCMMessageTypeConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.FCMService.MessageType', but it was NULL.")
          } else {
            _tmpMessageType = _tmp_3
          }
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpPayload: Map<String, Any>?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfPayload)
          }
          _tmpPayload = __notificationPayloadConverter.fromString(_tmp_4)
          val _tmpState: SystemTrayNotificationState
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfState)
          }
          val _tmp_6 = __notificationStateConverter.fromString(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SystemTrayNotificationState', but it was NULL.")
          } else {
            _tmpState = _tmp_6
          }
          _item = SystemTrayNotification(id = _tmpId,triggeringUserId = _tmpTriggeringUserId,circleId = _tmpCircleId,messageType = _tmpMessageType,time = _tmpTime,payload = _tmpPayload,state = _tmpState)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Both ends of the time window are inclusive, so a notification at exactly startTime or endTime
   * counts. There is no ORDER BY, so if several rows match, the one returned is whichever SQLite
   * steps to first.
   */
  public override suspend fun getBy(triggeringUserId: String, eventType: FCMService.MessageType, startTime: Long, endTime: Long): SystemTrayNotification? {
    val _sql: String = "SELECT * FROM notification WHERE triggeringUserId = ? AND messageType = ? AND time >= ? AND time <= ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, triggeringUserId)
        // Each placeholder here takes a single value, so indexes are set as fixed numbers 1 to 4
        // in the order the placeholders appear.
        _argIndex = 2
        val _tmp: String? = __fCMMessageTypeConverter.fromMessageType(eventType)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 3
        _stmt.bindLong(_argIndex, startTime)
        _argIndex = 4
        _stmt.bindLong(_argIndex, endTime)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTriggeringUserId: Int = getColumnIndexOrThrow(_stmt, "triggeringUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfMessageType: Int = getColumnIndexOrThrow(_stmt, "messageType")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _result: SystemTrayNotification?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTriggeringUserId: String
          _tmpTriggeringUserId = _stmt.getText(_columnIndexOfTriggeringUserId)
          val _tmpCircleId: String?
          if (_stmt.isNull(_columnIndexOfCircleId)) {
            _tmpCircleId = null
          } else {
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          }
          val _tmpMessageType: FCMService.MessageType
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfMessageType)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfMessageType)
          }
          val _tmp_2 = __fCMMessageTypeConverter.fromString(_tmp_1)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.FCMService.MessageType', but it was NULL.")
          } else {
            _tmpMessageType = _tmp_2
          }
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpPayload: Map<String, Any>?
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfPayload)
          }
          _tmpPayload = __notificationPayloadConverter.fromString(_tmp_3)
          val _tmpState: SystemTrayNotificationState
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfState)
          }
          val _tmp_5 = __notificationStateConverter.fromString(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SystemTrayNotificationState', but it was NULL.")
          } else {
            _tmpState = _tmp_5
          }
          _result = SystemTrayNotification(id = _tmpId,triggeringUserId = _tmpTriggeringUserId,circleId = _tmpCircleId,messageType = _tmpMessageType,time = _tmpTime,payload = _tmpPayload,state = _tmpState)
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
   * Finds a row by the same id and time pair the delete and update adapters match on, and returns
   * null when no row has both.
   */
  public override suspend fun getBy(id: Int, time: Long): SystemTrayNotification? {
    val _sql: String = "SELECT * FROM notification WHERE id = ? AND time = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, time)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTriggeringUserId: Int = getColumnIndexOrThrow(_stmt, "triggeringUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfMessageType: Int = getColumnIndexOrThrow(_stmt, "messageType")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _result: SystemTrayNotification?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTriggeringUserId: String
          _tmpTriggeringUserId = _stmt.getText(_columnIndexOfTriggeringUserId)
          val _tmpCircleId: String?
          if (_stmt.isNull(_columnIndexOfCircleId)) {
            _tmpCircleId = null
          } else {
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          }
          val _tmpMessageType: FCMService.MessageType
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfMessageType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfMessageType)
          }
          val _tmp_1 = __fCMMessageTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.FCMService.MessageType', but it was NULL.")
          } else {
            _tmpMessageType = _tmp_1
          }
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpPayload: Map<String, Any>?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfPayload)
          }
          _tmpPayload = __notificationPayloadConverter.fromString(_tmp_2)
          val _tmpState: SystemTrayNotificationState
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfState)
          }
          val _tmp_4 = __notificationStateConverter.fromString(_tmp_3)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SystemTrayNotificationState', but it was NULL.")
          } else {
            _tmpState = _tmp_4
          }
          _result = SystemTrayNotification(id = _tmpId,triggeringUserId = _tmpTriggeringUserId,circleId = _tmpCircleId,messageType = _tmpMessageType,time = _tmpTime,payload = _tmpPayload,state = _tmpState)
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
   * Binding follows the order of the placeholders in the SQL, not the order of the parameters:
   * user at 1, payload at 2, type at 3, start at 4 and end at 5.
   */
  public override suspend fun getBy(triggeringUserId: String, eventType: FCMService.MessageType, startTime: Long, endTime: Long, payload: String): SystemTrayNotification? {
    val _sql: String = "SELECT * FROM notification WHERE triggeringUserId = ? AND payload = ? AND messageType = ? AND time >= ? AND time <= ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, triggeringUserId)
        _argIndex = 2
        // payload is compared as text with the stored column, so it matches only when given in
        // exactly the form the payload converter writes. A notification stored with a NULL payload
        // never matches.
        _stmt.bindText(_argIndex, payload)
        _argIndex = 3
        val _tmp: String? = __fCMMessageTypeConverter.fromMessageType(eventType)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 4
        _stmt.bindLong(_argIndex, startTime)
        _argIndex = 5
        _stmt.bindLong(_argIndex, endTime)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTriggeringUserId: Int = getColumnIndexOrThrow(_stmt, "triggeringUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfMessageType: Int = getColumnIndexOrThrow(_stmt, "messageType")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _result: SystemTrayNotification?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTriggeringUserId: String
          _tmpTriggeringUserId = _stmt.getText(_columnIndexOfTriggeringUserId)
          val _tmpCircleId: String?
          if (_stmt.isNull(_columnIndexOfCircleId)) {
            _tmpCircleId = null
          } else {
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          }
          val _tmpMessageType: FCMService.MessageType
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfMessageType)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfMessageType)
          }
          val _tmp_2 = __fCMMessageTypeConverter.fromString(_tmp_1)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.FCMService.MessageType', but it was NULL.")
          } else {
            _tmpMessageType = _tmp_2
          }
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpPayload: Map<String, Any>?
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfPayload)
          }
          _tmpPayload = __notificationPayloadConverter.fromString(_tmp_3)
          val _tmpState: SystemTrayNotificationState
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfState)
          }
          val _tmp_5 = __notificationStateConverter.fromString(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SystemTrayNotificationState', but it was NULL.")
          } else {
            _tmpState = _tmp_5
          }
          _result = SystemTrayNotification(id = _tmpId,triggeringUserId = _tmpTriggeringUserId,circleId = _tmpCircleId,messageType = _tmpMessageType,time = _tmpTime,payload = _tmpPayload,state = _tmpState)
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
   * ORDER BY time DESC LIMIT 1 returns the most recent matching notification. Rows that share the
   * latest time give no fixed choice between them.
   */
  public override suspend fun getLastNotificationBy(eventType: FCMService.MessageType, state: SystemTrayNotificationState): SystemTrayNotification? {
    val _sql: String = "SELECT * FROM notification WHERE messageType = ? AND state = ? ORDER BY time DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = __fCMMessageTypeConverter.fromMessageType(eventType)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        val _tmp_1: String? = __notificationStateConverter.fromState(state)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_1)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTriggeringUserId: Int = getColumnIndexOrThrow(_stmt, "triggeringUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfMessageType: Int = getColumnIndexOrThrow(_stmt, "messageType")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _result: SystemTrayNotification?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTriggeringUserId: String
          _tmpTriggeringUserId = _stmt.getText(_columnIndexOfTriggeringUserId)
          val _tmpCircleId: String?
          if (_stmt.isNull(_columnIndexOfCircleId)) {
            _tmpCircleId = null
          } else {
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          }
          val _tmpMessageType: FCMService.MessageType
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMessageType)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMessageType)
          }
          val _tmp_3 = __fCMMessageTypeConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.FCMService.MessageType', but it was NULL.")
          } else {
            _tmpMessageType = _tmp_3
          }
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpPayload: Map<String, Any>?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfPayload)
          }
          _tmpPayload = __notificationPayloadConverter.fromString(_tmp_4)
          val _tmpState: SystemTrayNotificationState
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfState)
          }
          val _tmp_6 = __notificationStateConverter.fromString(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SystemTrayNotificationState', but it was NULL.")
          } else {
            _tmpState = _tmp_6
          }
          _result = SystemTrayNotification(id = _tmpId,triggeringUserId = _tmpTriggeringUserId,circleId = _tmpCircleId,messageType = _tmpMessageType,time = _tmpTime,payload = _tmpPayload,state = _tmpState)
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
   * Works like the overload without a circle but is limited to one circle. Notifications stored
   * with a NULL circleId never match, since NULL = ? is never true.
   */
  public override suspend fun getLastNotificationBy(circleId: String, eventType: FCMService.MessageType, state: SystemTrayNotificationState): SystemTrayNotification? {
    val _sql: String = "SELECT * FROM notification WHERE circleId = ? AND messageType = ? AND state = ? ORDER BY time DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, circleId)
        _argIndex = 2
        val _tmp: String? = __fCMMessageTypeConverter.fromMessageType(eventType)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 3
        val _tmp_1: String? = __notificationStateConverter.fromState(state)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_1)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTriggeringUserId: Int = getColumnIndexOrThrow(_stmt, "triggeringUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfMessageType: Int = getColumnIndexOrThrow(_stmt, "messageType")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _result: SystemTrayNotification?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTriggeringUserId: String
          _tmpTriggeringUserId = _stmt.getText(_columnIndexOfTriggeringUserId)
          val _tmpCircleId: String?
          if (_stmt.isNull(_columnIndexOfCircleId)) {
            _tmpCircleId = null
          } else {
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          }
          val _tmpMessageType: FCMService.MessageType
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMessageType)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMessageType)
          }
          val _tmp_3 = __fCMMessageTypeConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.FCMService.MessageType', but it was NULL.")
          } else {
            _tmpMessageType = _tmp_3
          }
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpPayload: Map<String, Any>?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfPayload)
          }
          _tmpPayload = __notificationPayloadConverter.fromString(_tmp_4)
          val _tmpState: SystemTrayNotificationState
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfState)
          }
          val _tmp_6 = __notificationStateConverter.fromString(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SystemTrayNotificationState', but it was NULL.")
          } else {
            _tmpState = _tmp_6
          }
          _result = SystemTrayNotification(id = _tmpId,triggeringUserId = _tmpTriggeringUserId,circleId = _tmpCircleId,messageType = _tmpMessageType,time = _tmpTime,payload = _tmpPayload,state = _tmpState)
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
   * An IN clause with one placeholder holds a single value, so it acts as plain equality on the
   * message type. The overload below takes a list instead.
   */
  public override suspend fun getLastNotificationFromUser(triggeringUserId: String, eventType: FCMService.MessageType, state: SystemTrayNotificationState): SystemTrayNotification? {
    val _sql: String = "SELECT * FROM notification WHERE triggeringUserId = ? AND messageType IN (?) AND state = ? ORDER BY time DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, triggeringUserId)
        _argIndex = 2
        val _tmp: String? = __fCMMessageTypeConverter.fromMessageType(eventType)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 3
        val _tmp_1: String? = __notificationStateConverter.fromState(state)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_1)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTriggeringUserId: Int = getColumnIndexOrThrow(_stmt, "triggeringUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfMessageType: Int = getColumnIndexOrThrow(_stmt, "messageType")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _result: SystemTrayNotification?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTriggeringUserId: String
          _tmpTriggeringUserId = _stmt.getText(_columnIndexOfTriggeringUserId)
          val _tmpCircleId: String?
          if (_stmt.isNull(_columnIndexOfCircleId)) {
            _tmpCircleId = null
          } else {
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          }
          val _tmpMessageType: FCMService.MessageType
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMessageType)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMessageType)
          }
          val _tmp_3 = __fCMMessageTypeConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.FCMService.MessageType', but it was NULL.")
          } else {
            _tmpMessageType = _tmp_3
          }
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpPayload: Map<String, Any>?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfPayload)
          }
          _tmpPayload = __notificationPayloadConverter.fromString(_tmp_4)
          val _tmpState: SystemTrayNotificationState
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfState)
          }
          val _tmp_6 = __notificationStateConverter.fromString(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SystemTrayNotificationState', but it was NULL.")
          } else {
            _tmpState = _tmp_6
          }
          _result = SystemTrayNotification(id = _tmpId,triggeringUserId = _tmpTriggeringUserId,circleId = _tmpCircleId,messageType = _tmpMessageType,time = _tmpTime,payload = _tmpPayload,state = _tmpState)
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
   * The user takes index 1, the types follow, and state takes the index after the last type. With
   * two types, that is user 1, types 2 and 3, and state 4.
   */
  public override suspend fun getLastNotificationFromUser(triggeringUserId: String, eventType: List<FCMService.MessageType>, state: SystemTrayNotificationState): SystemTrayNotification? {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM notification WHERE triggeringUserId = ? AND messageType IN (")
    val _inputSizeEventType: Int = eventType.size
    appendPlaceholders(_stringBuilder, _inputSizeEventType)
    _stringBuilder.append(") AND state = ? ORDER BY time DESC LIMIT 1")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, triggeringUserId)
        _argIndex++
        for (_itemEventType in eventType) {
          val _tmp: String? = __fCMMessageTypeConverter.fromMessageType(_itemEventType)
          if (_tmp == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, _tmp)
          }
          _argIndex++
        }
        // Here argIndex already points one past the last type, which is where the state
        // placeholder sits.
        val _tmp_1: String? = __notificationStateConverter.fromState(state)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_1)
        }
        _argIndex++
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTriggeringUserId: Int = getColumnIndexOrThrow(_stmt, "triggeringUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfMessageType: Int = getColumnIndexOrThrow(_stmt, "messageType")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _result: SystemTrayNotification?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTriggeringUserId: String
          _tmpTriggeringUserId = _stmt.getText(_columnIndexOfTriggeringUserId)
          val _tmpCircleId: String?
          if (_stmt.isNull(_columnIndexOfCircleId)) {
            _tmpCircleId = null
          } else {
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          }
          val _tmpMessageType: FCMService.MessageType
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMessageType)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMessageType)
          }
          val _tmp_3 = __fCMMessageTypeConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.FCMService.MessageType', but it was NULL.")
          } else {
            _tmpMessageType = _tmp_3
          }
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpPayload: Map<String, Any>?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfPayload)
          }
          _tmpPayload = __notificationPayloadConverter.fromString(_tmp_4)
          val _tmpState: SystemTrayNotificationState
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfState)
          }
          val _tmp_6 = __notificationStateConverter.fromString(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SystemTrayNotificationState', but it was NULL.")
          } else {
            _tmpState = _tmp_6
          }
          _result = SystemTrayNotification(id = _tmpId,triggeringUserId = _tmpTriggeringUserId,circleId = _tmpCircleId,messageType = _tmpMessageType,time = _tmpTime,payload = _tmpPayload,state = _tmpState)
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
   * An empty states list matches a notification in any state.
   */
  public override suspend fun getLastNotificationFromMember(triggeringUserId: String, circleId: String, eventType: List<FCMService.MessageType>, states: List<SystemTrayNotificationState>): SystemTrayNotification? {
    // The SQL adds a test of the form ? = 0 before the state list, and that placeholder is bound
    // to the number of states. The type list must not be empty, or no row matches.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM notification WHERE triggeringUserId = ? AND circleId = ? AND messageType IN (")
    val _inputSizeEventType: Int = eventType.size
    appendPlaceholders(_stringBuilder, _inputSizeEventType)
    _stringBuilder.append(") AND (? = 0 OR state IN (")
    val _inputSizeStates: Int = states.size
    appendPlaceholders(_stringBuilder, _inputSizeStates)
    _stringBuilder.append(")) ORDER BY time DESC LIMIT 1")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, triggeringUserId)
        _argIndex++
        _stmt.bindText(_argIndex, circleId)
        _argIndex++
        for (_itemEventType in eventType) {
          val _tmp: String? = __fCMMessageTypeConverter.fromMessageType(_itemEventType)
          if (_tmp == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, _tmp)
          }
          _argIndex++
        }
        // The value bound here is states.size. With two states, 2 = 0 is false and the IN list
        // decides; with none, 0 = 0 is true and the empty IN () no longer matters. For two types
        // and two states the indexes are user 1, circle 2, types 3 and 4, count 5, and states 6
        // and 7.
        _stmt.bindLong(_argIndex, states.size.toLong())
        _argIndex++
        for (_itemStates in states) {
          val _tmp_1: String? = __notificationStateConverter.fromState(_itemStates)
          if (_tmp_1 == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, _tmp_1)
          }
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTriggeringUserId: Int = getColumnIndexOrThrow(_stmt, "triggeringUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfMessageType: Int = getColumnIndexOrThrow(_stmt, "messageType")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _result: SystemTrayNotification?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTriggeringUserId: String
          _tmpTriggeringUserId = _stmt.getText(_columnIndexOfTriggeringUserId)
          val _tmpCircleId: String?
          if (_stmt.isNull(_columnIndexOfCircleId)) {
            _tmpCircleId = null
          } else {
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          }
          val _tmpMessageType: FCMService.MessageType
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMessageType)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMessageType)
          }
          val _tmp_3 = __fCMMessageTypeConverter.fromString(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.FCMService.MessageType', but it was NULL.")
          } else {
            _tmpMessageType = _tmp_3
          }
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpPayload: Map<String, Any>?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfPayload)
          }
          _tmpPayload = __notificationPayloadConverter.fromString(_tmp_4)
          val _tmpState: SystemTrayNotificationState
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfState)
          }
          val _tmp_6 = __notificationStateConverter.fromString(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SystemTrayNotificationState', but it was NULL.")
          } else {
            _tmpState = _tmp_6
          }
          _result = SystemTrayNotification(id = _tmpId,triggeringUserId = _tmpTriggeringUserId,circleId = _tmpCircleId,messageType = _tmpMessageType,time = _tmpTime,payload = _tmpPayload,state = _tmpState)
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
   * Sets the given state on every row whose type is listed, whatever state it had before. Nothing
   * is returned, so callers learn neither whether nor how many rows changed. An empty type list
   * changes no row.
   */
  public override suspend fun clearNotifications(eventTypes: List<FCMService.MessageType>, state: SystemTrayNotificationState): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE notification SET state = ? WHERE messageType IN (")
    val _inputSizeEventTypes: Int = eventTypes.size
    appendPlaceholders(_stringBuilder, _inputSizeEventTypes)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // false, true gives a write connection inside a transaction, as for every UPDATE and DELETE in
    // this class.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // state takes index 1 because SET comes before WHERE in the SQL.
        var _argIndex: Int = 1
        val _tmp: String? = __notificationStateConverter.fromState(state)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex++
        for (_itemEventTypes in eventTypes) {
          val _tmp_1: String? = __fCMMessageTypeConverter.fromMessageType(_itemEventTypes)
          if (_tmp_1 == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, _tmp_1)
          }
          _argIndex++
        }
        // A single step runs the UPDATE, which yields no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks as STALE only notifications still PENDING whose time is strictly before the given time,
   * and leaves the two tracking types alone. Rows with a NULL messageType are skipped too, since
   * NULL != ? is never true.
   */
  public override suspend fun clearNotificationsOlderThan(time: Long): Unit {
    val _sql: String = "UPDATE notification SET state = ? WHERE time < ? AND state = ? AND messageType != ? AND messageType != ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // These states and types are bound as fixed text rather than through the converters, so
        // they match stored rows only while the converters write exactly these words.
        _stmt.bindText(_argIndex, "STALE")
        _argIndex = 2
        _stmt.bindLong(_argIndex, time)
        _argIndex = 3
        _stmt.bindText(_argIndex, "PENDING")
        _argIndex = 4
        _stmt.bindText(_argIndex, "TRACKING_STARTED")
        _argIndex = 5
        _stmt.bindText(_argIndex, "TRACKING_STOPPED")
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets CLEARED on every row of the listed types, regardless of current state. An empty list
   * changes nothing.
   */
  public override suspend fun clearNotificationsWithEvent(eventTypes: List<FCMService.MessageType>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE notification SET state = ? WHERE messageType IN (")
    val _inputSizeEventTypes: Int = eventTypes.size
    appendPlaceholders(_stringBuilder, _inputSizeEventTypes)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, "CLEARED")
        _argIndex++
        for (_itemEventTypes in eventTypes) {
          val _tmp: String? = __fCMMessageTypeConverter.fromMessageType(_itemEventTypes)
          if (_tmp == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, _tmp)
          }
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets CLEARED on every row whose current state is listed. The fixed text takes index 1 and the
   * states fill index 2 onward, and an empty list changes nothing.
   */
  public override suspend fun clearNotificationsWithState(states: List<SystemTrayNotificationState>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE notification SET state = ? WHERE state IN (")
    val _inputSizeStates: Int = states.size
    appendPlaceholders(_stringBuilder, _inputSizeStates)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, "CLEARED")
        _argIndex++
        for (_itemStates in states) {
          val _tmp: String? = __notificationStateConverter.fromState(_itemStates)
          if (_tmp == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, _tmp)
          }
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets IGNORED on every id from startingId to lastId, both included, whatever the row's time or
   * state; for example, 5 and 7 change ids 5, 6 and 7. If startingId is greater than lastId, no
   * row changes.
   */
  public override suspend fun clearNotifications(startingId: Int, lastId: Int): Unit {
    val _sql: String = "UPDATE notification SET state = ? WHERE id >= ? AND id <= ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Unlike the other clear methods, the target state here goes through the state converter
        // instead of being fixed text.
        val _tmp: String? = __notificationStateConverter.fromState(SystemTrayNotificationState.IGNORED)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        _stmt.bindLong(_argIndex, startingId.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, lastId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the row only while it is still in the given state. If the row with this id is in
   * another state, or no such row exists, the table is left unchanged and no error is raised.
   */
  public override suspend fun deleteNotification(id: Int, state: SystemTrayNotificationState): Unit {
    val _sql: String = "DELETE FROM notification WHERE id = ? AND state = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        _argIndex = 2
        // The state is converted the same way as on write, so the comparison is between two
        // outputs of fromState.
        val _tmp: String? = __notificationStateConverter.fromState(state)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in one statement; the table itself stays.
   */
  public override suspend fun deleteTable(): Unit {
    val _sql: String = "DELETE FROM notification"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // step runs the DELETE, which returns no rows to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Each id string takes its own placeholder, at indexes 1, 2 and onward. Ids with no row are left
   * out, so the list can be shorter than ids, and an empty ids list gives an empty result.
   */
  public override suspend fun getNotificationsByIds(ids: List<String>): List<SystemTrayNotification> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM notification WHERE id in (")
    val _inputSizeIds: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSizeIds)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_itemIds in ids) {
          _stmt.bindText(_argIndex, _itemIds)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTriggeringUserId: Int = getColumnIndexOrThrow(_stmt, "triggeringUserId")
        val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_stmt, "circleId")
        val _columnIndexOfMessageType: Int = getColumnIndexOrThrow(_stmt, "messageType")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _result: MutableList<SystemTrayNotification> = mutableListOf()
        while (_stmt.step()) {
          val _item: SystemTrayNotification
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTriggeringUserId: String
          _tmpTriggeringUserId = _stmt.getText(_columnIndexOfTriggeringUserId)
          val _tmpCircleId: String?
          if (_stmt.isNull(_columnIndexOfCircleId)) {
            _tmpCircleId = null
          } else {
            _tmpCircleId = _stmt.getText(_columnIndexOfCircleId)
          }
          val _tmpMessageType: FCMService.MessageType
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfMessageType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfMessageType)
          }
          val _tmp_1 = __fCMMessageTypeConverter.fromString(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.service.FCMService.MessageType', but it was NULL.")
          } else {
            _tmpMessageType = _tmp_1
          }
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpPayload: Map<String, Any>?
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfPayload)
          }
          _tmpPayload = __notificationPayloadConverter.fromString(_tmp_2)
          val _tmpState: SystemTrayNotificationState
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfState)
          }
          val _tmp_4 = __notificationStateConverter.fromString(_tmp_3)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'net.obvolio.familytracker.app.enums.SystemTrayNotificationState', but it was NULL.")
          } else {
            _tmpState = _tmp_4
          }
          _item = SystemTrayNotification(id = _tmpId,triggeringUserId = _tmpTriggeringUserId,circleId = _tmpCircleId,messageType = _tmpMessageType,time = _tmpTime,payload = _tmpPayload,state = _tmpState)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports no converters that must be supplied from outside, since this class creates all three
   * itself.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
