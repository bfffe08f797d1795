/*
 * Maps ChatMessage objects to and from rows of the chatMessage SQLite table through Room's
 * connection API. Writes go through four statement adapters: insert-or-replace, insert-or-ignore,
 * delete by id and update by id. The three insert and update adapters bind the same ten columns in
 * one fixed order, and performSuspending runs each write inside a transaction. Reads prepare a
 * SELECT, bind arguments by position, find column indexes by name, step through the rows and build
 * ChatMessage values, using the shared converter instances for the three typed columns. Most reads
 * run once as suspend calls, while all(), getAllAnotherMessages and getByGroupId return LiveData
 * or Flow that re-run their query whenever the chatMessage table is invalidated. Query arguments
 * for message state and message type are turned into text by two local when-mappings rather than
 * by the converters, so both mappings must produce the same text for the filters to match.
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

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.data.database.entity.MessageState
import net.obvolio.familytracker.app.data.database.typeconverter.MessageContentTypeConverter
import net.obvolio.familytracker.app.data.database.typeconverter.MessageStateConverter
import net.obvolio.familytracker.app.data.database.typeconverter.MessageTypeConverter

import org.jivesoftware.smack.packet.Message

/**
 * Implements MessageDao's queries and writes against the RoomDatabase passed in. It keeps no
 * cached rows, so each call, and each re-run of an observable query, reads the table again. The
 * converter and adapter fields are created once per instance and reused by every call on that
 * instance.
 */
@Suppress("SqlQueryNoColumns", "ArrayInDataClass")
public class MessageDao_Impl(
    db: RoomDatabase,
) : MessageDao() {
    /**
     * The database whose connections, transactions and invalidation tracker back all the query and
     * write methods. It is set once in init and never reassigned.
     */
    private val db: RoomDatabase

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so db is assigned
     * before the converter and adapter fields below are created.
     */
    init {
        this.db = db
    }

    /**
     * Turns MessageState values into the text stored in the messageState column, and turns that
     * text back into a state when rows are read. The insert, insert-ignore and update adapters all
     * use it for writing. State arguments bound in WHERE clauses do not use it; they go through
     * messageStateToString instead.
     */
    private val messageStateConverter: MessageStateConverter = MessageStateConverter()

    /**
     * Converts MessageContentType to and from the text in the contentType column.
     * getMessagesByContentTypeImmediately takes its filter as a raw String, so a caller must pass
     * exactly the text this converter writes, or that query returns no rows.
     */
    private val messageContentTypeConverter: MessageContentTypeConverter =
            MessageContentTypeConverter()

    /**
     * Converts Smack's Message.Type to and from the text in the type column when rows are written
     * and read. Filters on type bind their argument through typeToString instead, so the two must
     * agree on the text for each constant for getOneToOneUserMessagesImmediately to find anything.
     */
    private val messageTypeConverter: MessageTypeConverter = MessageTypeConverter()

    /**
     * Writes a whole ChatMessage with INSERT OR REPLACE and is used by insert and reinsert. If the
     * new row collides with an existing row on a unique key, SQLite deletes the old row and
     * inserts the new one. Every column is then overwritten, including nullable ones left null;
     * nothing from the old row is merged in.
     */
    private val insertAdapterOfChatMessage: EntityInsertAdapter<ChatMessage> = object :
            EntityInsertAdapter<ChatMessage>() {
        // The column list fixes which field belongs at each placeholder, positions 1 to 10. bind()
        // must fill them in exactly this order. Adding or reordering a column therefore means
        // changing this list, all three bind methods and the read mapping in every query together.
        protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `chatMessage` (`id`,`groupId`,`createdAt`,`messageState`,`senderId`,`contentType`,`body`,`type`,`repliedMessageId`,`fileName`) VALUES (?,?,?,?,?,?,?,?,?,?)"

        // Binds the ten fields by position. Non-null text fields are bound directly, and the three
        // typed fields go through their converters as text. createdAt is bound as an integer, so
        // the ORDER BY and range comparisons in the queries are numeric rather than textual.
        protected override fun bind(statement: SQLiteStatement, entity: ChatMessage) {
            statement.bindText(1, entity.id)
            statement.bindText(2, entity.groupId)
            statement.bindLong(3, entity.createdAt)
            // messageState, contentType and type are stored as the text returned by their
            // converters. Every reader later turns this text back with fromString from the same
            // converter class.
            statement.bindText(4,
                    messageStateConverter.fromMessageStateConverter(entity.messageState))
            statement.bindText(5, entity.senderId)
            statement.bindText(6,
                    messageContentTypeConverter.fromMessageContentTypeConverter(entity.contentType))
            statement.bindText(7, entity.body)
            statement.bindText(8,
                    messageTypeConverter.fromMessageContentTypeConverter(entity.type))
            // repliedMessageId and fileName are the only nullable fields. When absent they are
            // bound as SQL NULL rather than as text, and the readers check isNull before calling
            // getText on these two columns.
            val _tmpRepliedMessageId: String? = entity.repliedMessageId
            if (_tmpRepliedMessageId == null) {
                statement.bindNull(9)
            } else {
                statement.bindText(9, _tmpRepliedMessageId)
            }
            val _tmpFileName: String? = entity.fileName
            if (_tmpFileName == null) {
                statement.bindNull(10)
            } else {
                statement.bindText(10, _tmpFileName)
            }
        }
    }

    /**
     * Uses the same column mapping as the replace adapter, but with INSERT OR IGNORE. On a key
     * conflict SQLite leaves the existing row untouched and skips the new one without raising an
     * error. Room reports a skipped row with the id -1, which lets callers of insertIgnore tell a
     * fresh insert from a duplicate.
     */
    private val insertIgnoreAdapterOfChatMessage: EntityInsertAdapter<ChatMessage> = object :
            EntityInsertAdapter<ChatMessage>() {
        protected override fun createQuery(): String =
                "INSERT OR IGNORE INTO `chatMessage` (`id`,`groupId`,`createdAt`,`messageState`,`senderId`,`contentType`,`body`,`type`,`repliedMessageId`,`fileName`) VALUES (?,?,?,?,?,?,?,?,?,?)"

        // The binding is identical to the replace adapter's. The two must stay in step; otherwise
        // rows written through insertIgnore and through insert would store fields in different
        // columns.
        protected override fun bind(statement: SQLiteStatement, entity: ChatMessage) {
            statement.bindText(1, entity.id)
            statement.bindText(2, entity.groupId)
            statement.bindLong(3, entity.createdAt)
            statement.bindText(4,
                    messageStateConverter.fromMessageStateConverter(entity.messageState))
            statement.bindText(5, entity.senderId)
            statement.bindText(6,
                    messageContentTypeConverter.fromMessageContentTypeConverter(entity.contentType))
            statement.bindText(7, entity.body)
            statement.bindText(8,
                    messageTypeConverter.fromMessageContentTypeConverter(entity.type))
            val _tmpRepliedMessageId: String? = entity.repliedMessageId
            if (_tmpRepliedMessageId == null) {
                statement.bindNull(9)
            } else {
                statement.bindText(9, _tmpRepliedMessageId)
            }
            val _tmpFileName: String? = entity.fileName
            if (_tmpFileName == null) {
                statement.bindNull(10)
            } else {
                statement.bindText(10, _tmpFileName)
            }
        }
    }

    /**
     * Deletes by id only. The other fields of the passed ChatMessage are not used, so an outdated
     * copy that carries the right id still removes the current row.
     */
    private val deleteAdapterOfChatMessage: EntityDeleteOrUpdateAdapter<ChatMessage> = object :
            EntityDeleteOrUpdateAdapter<ChatMessage>() {
        protected override fun createQuery(): String = "DELETE FROM `chatMessage` WHERE `id` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: ChatMessage) {
            statement.bindText(1, entity.id)
        }
    }

    /**
     * Rewrites all ten columns of the row whose id matches. Parameter 11 repeats the same
     * entity.id for the WHERE clause, so update cannot change a row's id: the SET value and the
     * match value are always the same string.
     */
    private val updateAdapterOfChatMessage: EntityDeleteOrUpdateAdapter<ChatMessage> = object :
            EntityDeleteOrUpdateAdapter<ChatMessage>() {
        // With UPDATE OR REPLACE, if the new values collide with a different row on a unique
        // constraint, SQLite deletes that other row instead of failing the update.
        protected override fun createQuery(): String =
                "UPDATE OR REPLACE `chatMessage` SET `id` = ?,`groupId` = ?,`createdAt` = ?,`messageState` = ?,`senderId` = ?,`contentType` = ?,`body` = ?,`type` = ?,`repliedMessageId` = ?,`fileName` = ? WHERE `id` = ?"

        // Positions 1 to 10 mirror the insert adapters exactly; only the extra id at position 11
        // differs.
        protected override fun bind(statement: SQLiteStatement, entity: ChatMessage) {
            statement.bindText(1, entity.id)
            statement.bindText(2, entity.groupId)
            statement.bindLong(3, entity.createdAt)
            statement.bindText(4,
                    messageStateConverter.fromMessageStateConverter(entity.messageState))
            statement.bindText(5, entity.senderId)
            statement.bindText(6,
                    messageContentTypeConverter.fromMessageContentTypeConverter(entity.contentType))
            statement.bindText(7, entity.body)
            statement.bindText(8,
                    messageTypeConverter.fromMessageContentTypeConverter(entity.type))
            val _tmpRepliedMessageId: String? = entity.repliedMessageId
            if (_tmpRepliedMessageId == null) {
                statement.bindNull(9)
            } else {
                statement.bindText(9, _tmpRepliedMessageId)
            }
            val _tmpFileName: String? = entity.fileName
            if (_tmpFileName == null) {
                statement.bindNull(10)
            } else {
                statement.bindText(10, _tmpFileName)
            }
            // Position 11 is the WHERE id. If the entity's id matches no row, nothing changes and
            // the count returned by handle is 0.
            statement.bindText(11, entity.id)
        }
    }

    /**
     * Returns SQLite's rowid for the written row, not the text id. The arguments mean read-only
     * false and in-transaction true, so the statement commits atomically. An existing row with the
     * same key is replaced rather than causing an error.
     */
    public override suspend fun insert(any: ChatMessage): Long = performSuspending(db, false, true) { _connection ->
        insertAdapterOfChatMessage.insertAndReturnId(_connection, any)
    }

    /**
     * Returns -1 when a conflict skipped the row, and the new rowid otherwise. For example,
     * inserting a message with id "a" twice gives a positive rowid the first time and -1 the
     * second, and the stored row keeps the first call's values.
     */
    public override suspend fun insertIgnore(any: ChatMessage): Long =
            performSuspending(db, false, true) { _connection ->
        insertIgnoreAdapterOfChatMessage.insertAndReturnId(_connection, any)
    }

    /**
     * Inserts each element in list order inside one transaction and returns one rowid per element,
     * in the same order, with -1 for each skipped duplicate. An empty input gives an empty result.
     * If any insert throws, the transaction rolls back and none of the list is kept.
     */
    public override suspend fun insertIgnore(group: List<ChatMessage>): List<Long> =
            performSuspending(db, false, true) { _connection ->
        insertIgnoreAdapterOfChatMessage.insertAndReturnIdsList(_connection, group)
    }

    /**
     * The replace-style counterpart of the list insertIgnore. Every element overwrites any
     * conflicting row, and the result holds one rowid per element in input order. When the list
     * itself contains two elements with the same key, the later element is the one left in the
     * table.
     */
    public override suspend fun reinsert(list: List<ChatMessage>): List<Long> =
            performSuspending(db, false, true) { _connection ->
        insertAdapterOfChatMessage.insertAndReturnIdsList(_connection, list)
    }

    /**
     * Returns the number of rows removed, which is 0 when no row has that id.
     */
    public override suspend fun delete(any: ChatMessage): Int = performSuspending(db, false, true) { _connection ->
        deleteAdapterOfChatMessage.handle(_connection, any)
    }

    /**
     * Deletes each element by id within one transaction. The per-row counts from handleMultiple
     * are dropped, so callers cannot tell which ids were missing.
     */
    public override suspend fun delete(list: List<ChatMessage>): Unit = performSuspending(db, false, true) { _connection ->
        deleteAdapterOfChatMessage.handleMultiple(_connection, list)
        Unit
    }

    /**
     * Returns how many rows the update touched, which is 0 when no row has this entity's id. It
     * never inserts a missing row.
     */
    public override suspend fun update(any: ChatMessage): Int = performSuspending(db, false, true) { _connection ->
        updateAdapterOfChatMessage.handle(_connection, any)
    }

    /**
     * Applies the update to each element in one transaction. Elements whose id is absent change
     * nothing, and no counts are returned.
     */
    public override suspend fun update(list: List<ChatMessage>): Unit = performSuspending(db, false, true) { _connection ->
        updateAdapterOfChatMessage.handleMultiple(_connection, list)
        Unit
    }

    /**
     * Wraps the base-class upsert in a Room transaction, so every read and write it makes through
     * this DAO commits together. If it throws, those changes roll back together.
     */
    public override suspend fun upsert(list: List<ChatMessage>) {
        // The qualified super call reaches the base implementation. An unqualified upsert(list)
        // here would call this override again and recurse without end.
        performInTransactionSuspending(db) {
            super@MessageDao_Impl.upsert(list)
        }
    }

    /**
     * An observable read of the whole table. The query runs when the LiveData gains an active
     * observer, and again each time the invalidation tracker reports a change to chatMessage,
     * delivering a fresh list each time. The SQL has no ORDER BY, so the order of rows is not
     * guaranteed.
     */
    public override fun all(): LiveData<List<ChatMessage>> = db.invalidationTracker.createLiveData(
        tableNames = arrayOf("chatMessage"),
        inTransaction = false
    ) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM chatMessage")
        // The try/finally closes the prepared statement even when a column lookup or a converter
        // throws, so a failing row does not leave the statement open.
        try {
            // Indexes are resolved by column name once per run, before stepping. The mapping
            // therefore does not depend on the column order that SELECT * returns, and a missing
            // column throws here instead of producing misread fields.
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfMessageState: Int = getColumnIndexOrThrow(_stmt, "messageState")
            val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
            val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
            val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfRepliedMessageId: Int = getColumnIndexOrThrow(_stmt, "repliedMessageId")
            val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
            // An empty table yields an empty list, never null.
            val _result: MutableList<ChatMessage> = mutableListOf()
            // Each call to step() moves to the next row and returns false after the last one,
            // which ends the loop.
            while (_stmt.step()) {
                val _item: ChatMessage
                val _tmpId: String
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpGroupId: String
                _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpMessageState: MessageState
                val _tmp: String
                _tmp = _stmt.getText(_columnIndexOfMessageState)
                // The stored text becomes a MessageState through messageStateConverter, the same
                // converter class the write adapters used to produce it.
                _tmpMessageState = messageStateConverter.fromString(_tmp)
                val _tmpSenderId: String
                _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                val _tmpContentType: MessageContentType
                val _tmp_1: String
                _tmp_1 = _stmt.getText(_columnIndexOfContentType)
                _tmpContentType = messageContentTypeConverter.fromString(_tmp_1)
                val _tmpBody: String
                _tmpBody = _stmt.getText(_columnIndexOfBody)
                val _tmpType: Message.Type
                val _tmp_2: String
                _tmp_2 = _stmt.getText(_columnIndexOfType)
                _tmpType = messageTypeConverter.fromString(_tmp_2)
                // For the two nullable columns, isNull is checked first so that SQL NULL becomes
                // Kotlin null instead of being read as text.
                val _tmpRepliedMessageId: String?
                if (_stmt.isNull(_columnIndexOfRepliedMessageId)) {
                    _tmpRepliedMessageId = null
                } else {
                    _tmpRepliedMessageId = _stmt.getText(_columnIndexOfRepliedMessageId)
                }
                val _tmpFileName: String?
                if (_stmt.isNull(_columnIndexOfFileName)) {
                    _tmpFileName = null
                } else {
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                }
                // Fields are passed by name, so the argument order here need not match the column
                // order used when binding.
                _item =
                        ChatMessage(body = _tmpBody,senderId = _tmpSenderId,id = _tmpId,groupId = _tmpGroupId,createdAt = _tmpCreatedAt,messageState = _tmpMessageState,contentType = _tmpContentType,type = _tmpType,repliedMessageId = _tmpRepliedMessageId,fileName = _tmpFileName,)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns a live list of messages whose senderId differs from userId, re-queried on each
     * chatMessage change. In SQL, != with a NULL operand yields NULL rather than true. A null
     * userId therefore binds NULL, and the list is always empty.
     */
    public override fun getAllAnotherMessages(userId: String?): LiveData<List<ChatMessage>> {
        // The SQL text is built once per call and captured by the lambda, so every re-run after an
        // invalidation binds the same userId.
        val _sql: String = "SELECT * FROM chatMessage WHERE senderId != ?"
        return db.invalidationTracker.createLiveData(
            tableNames = arrayOf("chatMessage"),
            inTransaction = false
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // Binding happens inside the try, so the statement is closed even if binding fails.
            try {
                // Placeholder positions start at 1, as SQLite numbers them.
                var _argIndex: Int = 1
                if (userId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, userId)
                }
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfMessageState: Int = getColumnIndexOrThrow(_stmt, "messageState")
                val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
                val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
                val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
                val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
                val _columnIndexOfRepliedMessageId: Int = getColumnIndexOrThrow(_stmt, "repliedMessageId")
                val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
                val _result: MutableList<ChatMessage> = mutableListOf()
                // Each re-run builds a new list, so observers receive a new object for each change
                // rather than a mutated earlier one.
                while (_stmt.step()) {
                    val _item: ChatMessage
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpGroupId: String
                    _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
                    val _tmpCreatedAt: Long
                    _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                    val _tmpMessageState: MessageState
                    val _tmp: String
                    _tmp = _stmt.getText(_columnIndexOfMessageState)
                    _tmpMessageState = messageStateConverter.fromString(_tmp)
                    val _tmpSenderId: String
                    _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                    val _tmpContentType: MessageContentType
                    val _tmp_1: String
                    _tmp_1 = _stmt.getText(_columnIndexOfContentType)
                    _tmpContentType = messageContentTypeConverter.fromString(_tmp_1)
                    val _tmpBody: String
                    _tmpBody = _stmt.getText(_columnIndexOfBody)
                    val _tmpType: Message.Type
                    val _tmp_2: String
                    _tmp_2 = _stmt.getText(_columnIndexOfType)
                    _tmpType = messageTypeConverter.fromString(_tmp_2)
                    val _tmpRepliedMessageId: String?
                    if (_stmt.isNull(_columnIndexOfRepliedMessageId)) {
                        _tmpRepliedMessageId = null
                    } else {
                        _tmpRepliedMessageId = _stmt.getText(_columnIndexOfRepliedMessageId)
                    }
                    val _tmpFileName: String?
                    if (_stmt.isNull(_columnIndexOfFileName)) {
                        _tmpFileName = null
                    } else {
                        _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                    }
                    _item =
                            ChatMessage(body = _tmpBody,senderId = _tmpSenderId,id = _tmpId,groupId = _tmpGroupId,createdAt = _tmpCreatedAt,messageState = _tmpMessageState,contentType = _tmpContentType,type = _tmpType,repliedMessageId = _tmpRepliedMessageId,fileName = _tmpFileName,)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * A one-shot read of the whole table, on a read-only connection and outside a transaction.
     * Unlike all(), it returns a plain list and does not follow later changes. Row order is not
     * guaranteed.
     */
    public override suspend fun allImmediately(): List<ChatMessage> =
            performSuspending(db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM chatMessage")
        try {
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfMessageState: Int = getColumnIndexOrThrow(_stmt, "messageState")
            val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
            val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
            val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfRepliedMessageId: Int = getColumnIndexOrThrow(_stmt, "repliedMessageId")
            val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
            val _result: MutableList<ChatMessage> = mutableListOf()
            while (_stmt.step()) {
                val _item: ChatMessage
                val _tmpId: String
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpGroupId: String
                _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpMessageState: MessageState
                val _tmp: String
                _tmp = _stmt.getText(_columnIndexOfMessageState)
                _tmpMessageState = messageStateConverter.fromString(_tmp)
                val _tmpSenderId: String
                _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                val _tmpContentType: MessageContentType
                val _tmp_1: String
                _tmp_1 = _stmt.getText(_columnIndexOfContentType)
                _tmpContentType = messageContentTypeConverter.fromString(_tmp_1)
                val _tmpBody: String
                _tmpBody = _stmt.getText(_columnIndexOfBody)
                val _tmpType: Message.Type
                val _tmp_2: String
                _tmp_2 = _stmt.getText(_columnIndexOfType)
                _tmpType = messageTypeConverter.fromString(_tmp_2)
                val _tmpRepliedMessageId: String?
                if (_stmt.isNull(_columnIndexOfRepliedMessageId)) {
                    _tmpRepliedMessageId = null
                } else {
                    _tmpRepliedMessageId = _stmt.getText(_columnIndexOfRepliedMessageId)
                }
                val _tmpFileName: String?
                if (_stmt.isNull(_columnIndexOfFileName)) {
                    _tmpFileName = null
                } else {
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                }
                _item =
                        ChatMessage(body = _tmpBody,senderId = _tmpSenderId,id = _tmpId,groupId = _tmpGroupId,createdAt = _tmpCreatedAt,messageState = _tmpMessageState,contentType = _tmpContentType,type = _tmpType,repliedMessageId = _tmpRepliedMessageId,fileName = _tmpFileName,)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Looks up a row by id and returns null when none exists. Only the first stepped row is
     * mapped, so if several rows shared an id, the others would not appear in the result.
     */
    public override suspend fun getById(id: String): ChatMessage? = performSuspending(db, true, false) { _connection ->
        val _sql: String = "SELECT * FROM chatMessage WHERE id = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            // id is non-null in the signature, so there is no NULL branch here, unlike the
            // nullable userId in getAllAnotherMessages.
            _stmt.bindText(_argIndex, id)
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfMessageState: Int = getColumnIndexOrThrow(_stmt, "messageState")
            val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
            val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
            val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfRepliedMessageId: Int = getColumnIndexOrThrow(_stmt, "repliedMessageId")
            val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
            // _result is assigned on both branches, so the method returns either the found row or
            // null; a missing id does not raise an exception.
            val _result: ChatMessage?
            if (_stmt.step()) {
                val _tmpId: String
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpGroupId: String
                _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpMessageState: MessageState
                val _tmp: String
                _tmp = _stmt.getText(_columnIndexOfMessageState)
                _tmpMessageState = messageStateConverter.fromString(_tmp)
                val _tmpSenderId: String
                _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                val _tmpContentType: MessageContentType
                val _tmp_1: String
                _tmp_1 = _stmt.getText(_columnIndexOfContentType)
                _tmpContentType = messageContentTypeConverter.fromString(_tmp_1)
                val _tmpBody: String
                _tmpBody = _stmt.getText(_columnIndexOfBody)
                val _tmpType: Message.Type
                val _tmp_2: String
                _tmp_2 = _stmt.getText(_columnIndexOfType)
                _tmpType = messageTypeConverter.fromString(_tmp_2)
                val _tmpRepliedMessageId: String?
                if (_stmt.isNull(_columnIndexOfRepliedMessageId)) {
                    _tmpRepliedMessageId = null
                } else {
                    _tmpRepliedMessageId = _stmt.getText(_columnIndexOfRepliedMessageId)
                }
                val _tmpFileName: String?
                if (_stmt.isNull(_columnIndexOfFileName)) {
                    _tmpFileName = null
                } else {
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                }
                _result =
                        ChatMessage(body = _tmpBody,senderId = _tmpSenderId,id = _tmpId,groupId = _tmpGroupId,createdAt = _tmpCreatedAt,messageState = _tmpMessageState,contentType = _tmpContentType,type = _tmpType,repliedMessageId = _tmpRepliedMessageId,fileName = _tmpFileName,)
            } else {
                _result = null
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns a one-shot list of every message with this groupId, in no guaranteed order.
     * getByGroupId returns the same rows newest first, as a Flow that keeps updating.
     */
    public override suspend fun getByGroupIdImmediately(groupId: String): List<ChatMessage> =
            performSuspending(db, true, false) { _connection ->
        val _sql: String = "SELECT * FROM chatMessage WHERE groupId = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, groupId)
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfMessageState: Int = getColumnIndexOrThrow(_stmt, "messageState")
            val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
            val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
            val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfRepliedMessageId: Int = getColumnIndexOrThrow(_stmt, "repliedMessageId")
            val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
            val _result: MutableList<ChatMessage> = mutableListOf()
            while (_stmt.step()) {
                val _item: ChatMessage
                val _tmpId: String
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpGroupId: String
                _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpMessageState: MessageState
                val _tmp: String
                _tmp = _stmt.getText(_columnIndexOfMessageState)
                _tmpMessageState = messageStateConverter.fromString(_tmp)
                val _tmpSenderId: String
                _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                val _tmpContentType: MessageContentType
                val _tmp_1: String
                _tmp_1 = _stmt.getText(_columnIndexOfContentType)
                _tmpContentType = messageContentTypeConverter.fromString(_tmp_1)
                val _tmpBody: String
                _tmpBody = _stmt.getText(_columnIndexOfBody)
                val _tmpType: Message.Type
                val _tmp_2: String
                _tmp_2 = _stmt.getText(_columnIndexOfType)
                _tmpType = messageTypeConverter.fromString(_tmp_2)
                val _tmpRepliedMessageId: String?
                if (_stmt.isNull(_columnIndexOfRepliedMessageId)) {
                    _tmpRepliedMessageId = null
                } else {
                    _tmpRepliedMessageId = _stmt.getText(_columnIndexOfRepliedMessageId)
                }
                val _tmpFileName: String?
                if (_stmt.isNull(_columnIndexOfFileName)) {
                    _tmpFileName = null
                } else {
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                }
                _item =
                        ChatMessage(body = _tmpBody,senderId = _tmpSenderId,id = _tmpId,groupId = _tmpGroupId,createdAt = _tmpCreatedAt,messageState = _tmpMessageState,contentType = _tmpContentType,type = _tmpType,repliedMessageId = _tmpRepliedMessageId,fileName = _tmpFileName,)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns every row whose messageState equals the state passed in. The filter is whatever
     * state the caller supplies, so this method and getSendingMessagesImmediately run identical
     * SQL with identical binding and differ only in name. Results are unordered.
     */
    public override suspend fun getFailedMessagesImmediately(messageState: MessageState):
            List<ChatMessage> = performSuspending(db, true, false) { _connection ->
        val _sql: String = "SELECT * FROM chatMessage WHERE messageState = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            // The state is bound as its constant name, so MessageState.FAILED binds "FAILED". That
            // matches rows only if messageStateConverter stored the same text.
            _stmt.bindText(_argIndex, messageStateToString(messageState))
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfMessageState: Int = getColumnIndexOrThrow(_stmt, "messageState")
            val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
            val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
            val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfRepliedMessageId: Int = getColumnIndexOrThrow(_stmt, "repliedMessageId")
            val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
            val _result: MutableList<ChatMessage> = mutableListOf()
            while (_stmt.step()) {
                val _item: ChatMessage
                val _tmpId: String
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpGroupId: String
                _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpMessageState: MessageState
                val _tmp: String
                _tmp = _stmt.getText(_columnIndexOfMessageState)
                _tmpMessageState = messageStateConverter.fromString(_tmp)
                val _tmpSenderId: String
                _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                val _tmpContentType: MessageContentType
                val _tmp_1: String
                _tmp_1 = _stmt.getText(_columnIndexOfContentType)
                _tmpContentType = messageContentTypeConverter.fromString(_tmp_1)
                val _tmpBody: String
                _tmpBody = _stmt.getText(_columnIndexOfBody)
                val _tmpType: Message.Type
                val _tmp_2: String
                _tmp_2 = _stmt.getText(_columnIndexOfType)
                _tmpType = messageTypeConverter.fromString(_tmp_2)
                val _tmpRepliedMessageId: String?
                if (_stmt.isNull(_columnIndexOfRepliedMessageId)) {
                    _tmpRepliedMessageId = null
                } else {
                    _tmpRepliedMessageId = _stmt.getText(_columnIndexOfRepliedMessageId)
                }
                val _tmpFileName: String?
                if (_stmt.isNull(_columnIndexOfFileName)) {
                    _tmpFileName = null
                } else {
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                }
                _item =
                        ChatMessage(body = _tmpBody,senderId = _tmpSenderId,id = _tmpId,groupId = _tmpGroupId,createdAt = _tmpCreatedAt,messageState = _tmpMessageState,contentType = _tmpContentType,type = _tmpType,repliedMessageId = _tmpRepliedMessageId,fileName = _tmpFileName,)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Runs the same SQL as getFailedMessagesImmediately: one equality filter on messageState, with
     * no group filter and no ordering, read once.
     */
    public override suspend fun getSendingMessagesImmediately(messageState: MessageState):
            List<ChatMessage> = performSuspending(db, true, false) { _connection ->
        val _sql: String = "SELECT * FROM chatMessage WHERE messageState = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, messageStateToString(messageState))
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfMessageState: Int = getColumnIndexOrThrow(_stmt, "messageState")
            val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
            val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
            val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfRepliedMessageId: Int = getColumnIndexOrThrow(_stmt, "repliedMessageId")
            val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
            val _result: MutableList<ChatMessage> = mutableListOf()
            while (_stmt.step()) {
                val _item: ChatMessage
                val _tmpId: String
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpGroupId: String
                _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpMessageState: MessageState
                val _tmp: String
                _tmp = _stmt.getText(_columnIndexOfMessageState)
                _tmpMessageState = messageStateConverter.fromString(_tmp)
                val _tmpSenderId: String
                _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                val _tmpContentType: MessageContentType
                val _tmp_1: String
                _tmp_1 = _stmt.getText(_columnIndexOfContentType)
                _tmpContentType = messageContentTypeConverter.fromString(_tmp_1)
                val _tmpBody: String
                _tmpBody = _stmt.getText(_columnIndexOfBody)
                val _tmpType: Message.Type
                val _tmp_2: String
                _tmp_2 = _stmt.getText(_columnIndexOfType)
                _tmpType = messageTypeConverter.fromString(_tmp_2)
                val _tmpRepliedMessageId: String?
                if (_stmt.isNull(_columnIndexOfRepliedMessageId)) {
                    _tmpRepliedMessageId = null
                } else {
                    _tmpRepliedMessageId = _stmt.getText(_columnIndexOfRepliedMessageId)
                }
                val _tmpFileName: String?
                if (_stmt.isNull(_columnIndexOfFileName)) {
                    _tmpFileName = null
                } else {
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                }
                _item =
                        ChatMessage(body = _tmpBody,senderId = _tmpSenderId,id = _tmpId,groupId = _tmpGroupId,createdAt = _tmpCreatedAt,messageState = _tmpMessageState,contentType = _tmpContentType,type = _tmpType,repliedMessageId = _tmpRepliedMessageId,fileName = _tmpFileName,)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Filters on the raw contentType text given by the caller, with no conversion first. SQLite's
     * default = comparison is case-sensitive, so text that differs from the converter's output
     * only in letter case matches no rows.
     */
    public override suspend fun getMessagesByContentTypeImmediately(contentType: String):
            List<ChatMessage> = performSuspending(db, true, false) { _connection ->
        val _sql: String = "SELECT * FROM chatMessage WHERE contentType = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, contentType)
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfMessageState: Int = getColumnIndexOrThrow(_stmt, "messageState")
            val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
            val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
            val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfRepliedMessageId: Int = getColumnIndexOrThrow(_stmt, "repliedMessageId")
            val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
            val _result: MutableList<ChatMessage> = mutableListOf()
            while (_stmt.step()) {
                val _item: ChatMessage
                val _tmpId: String
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpGroupId: String
                _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpMessageState: MessageState
                val _tmp: String
                _tmp = _stmt.getText(_columnIndexOfMessageState)
                _tmpMessageState = messageStateConverter.fromString(_tmp)
                val _tmpSenderId: String
                _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                val _tmpContentType: MessageContentType
                val _tmp_1: String
                _tmp_1 = _stmt.getText(_columnIndexOfContentType)
                _tmpContentType = messageContentTypeConverter.fromString(_tmp_1)
                val _tmpBody: String
                _tmpBody = _stmt.getText(_columnIndexOfBody)
                val _tmpType: Message.Type
                val _tmp_2: String
                _tmp_2 = _stmt.getText(_columnIndexOfType)
                _tmpType = messageTypeConverter.fromString(_tmp_2)
                val _tmpRepliedMessageId: String?
                if (_stmt.isNull(_columnIndexOfRepliedMessageId)) {
                    _tmpRepliedMessageId = null
                } else {
                    _tmpRepliedMessageId = _stmt.getText(_columnIndexOfRepliedMessageId)
                }
                val _tmpFileName: String?
                if (_stmt.isNull(_columnIndexOfFileName)) {
                    _tmpFileName = null
                } else {
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                }
                _item =
                        ChatMessage(body = _tmpBody,senderId = _tmpSenderId,id = _tmpId,groupId = _tmpGroupId,createdAt = _tmpCreatedAt,messageState = _tmpMessageState,contentType = _tmpContentType,type = _tmpType,repliedMessageId = _tmpRepliedMessageId,fileName = _tmpFileName,)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns messages from one sender with one Smack message type, in no guaranteed order.
     * groupId is not part of the filter, so matching messages from every group are returned.
     */
    public override suspend fun getOneToOneUserMessagesImmediately(userId: String, messageType: Message.Type): List<ChatMessage> = performSuspending(db, true, false) { _connection ->
        val _sql: String = "SELECT * FROM chatMessage WHERE senderId = ? AND type= ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, userId)
            // _argIndex is set to each placeholder's position rather than counted up. Each value
            // must sit at the index of its placeholder in the SQL, here 1 for senderId and 2 for
            // type.
            _argIndex = 2
            // Message.Type.chat, for example, binds the text "chat" through typeToString.
            _stmt.bindText(_argIndex, typeToString(messageType))
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfMessageState: Int = getColumnIndexOrThrow(_stmt, "messageState")
            val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
            val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
            val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfRepliedMessageId: Int = getColumnIndexOrThrow(_stmt, "repliedMessageId")
            val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
            val _result: MutableList<ChatMessage> = mutableListOf()
            while (_stmt.step()) {
                val _item: ChatMessage
                val _tmpId: String
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpGroupId: String
                _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpMessageState: MessageState
                val _tmp: String
                _tmp = _stmt.getText(_columnIndexOfMessageState)
                _tmpMessageState = messageStateConverter.fromString(_tmp)
                val _tmpSenderId: String
                _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                val _tmpContentType: MessageContentType
                val _tmp_1: String
                _tmp_1 = _stmt.getText(_columnIndexOfContentType)
                _tmpContentType = messageContentTypeConverter.fromString(_tmp_1)
                val _tmpBody: String
                _tmpBody = _stmt.getText(_columnIndexOfBody)
                val _tmpType: Message.Type
                val _tmp_2: String
                _tmp_2 = _stmt.getText(_columnIndexOfType)
                _tmpType = messageTypeConverter.fromString(_tmp_2)
                val _tmpRepliedMessageId: String?
                if (_stmt.isNull(_columnIndexOfRepliedMessageId)) {
                    _tmpRepliedMessageId = null
                } else {
                    _tmpRepliedMessageId = _stmt.getText(_columnIndexOfRepliedMessageId)
                }
                val _tmpFileName: String?
                if (_stmt.isNull(_columnIndexOfFileName)) {
                    _tmpFileName = null
                } else {
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                }
                _item =
                        ChatMessage(body = _tmpBody,senderId = _tmpSenderId,id = _tmpId,groupId = _tmpGroupId,createdAt = _tmpCreatedAt,messageState = _tmpMessageState,contentType = _tmpContentType,type = _tmpType,repliedMessageId = _tmpRepliedMessageId,fileName = _tmpFileName,)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns the newest message in the group that was not sent by currentUserId, or null if the
     * group has none from others. ORDER BY createdAt DESC with LIMIT 1 keeps the highest
     * timestamp, and when several rows share it the SQL does not fix which one is returned.
     * Example: a row at 10 from another user and one at 20 from the current user give the row at
     * 10.
     */
    public override suspend fun getLastReceivedMessageSendByAnotherUser(groupId: String,
            currentUserId: String): ChatMessage? = performSuspending(db, true, false) { _connection ->
        val _sql: String =
                "SELECT * FROM chatMessage WHERE groupId = ? AND senderId != ? order by createdAt desc LIMIT 1"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, groupId)
            _argIndex = 2
            // currentUserId fills the != placeholder, which excludes that user's own messages.
            _stmt.bindText(_argIndex, currentUserId)
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfMessageState: Int = getColumnIndexOrThrow(_stmt, "messageState")
            val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
            val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
            val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfRepliedMessageId: Int = getColumnIndexOrThrow(_stmt, "repliedMessageId")
            val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
            // With LIMIT 1 at most one step can succeed, so a single if replaces the loop used by
            // the list queries.
            val _result: ChatMessage?
            if (_stmt.step()) {
                val _tmpId: String
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpGroupId: String
                _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpMessageState: MessageState
                val _tmp: String
                _tmp = _stmt.getText(_columnIndexOfMessageState)
                _tmpMessageState = messageStateConverter.fromString(_tmp)
                val _tmpSenderId: String
                _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                val _tmpContentType: MessageContentType
                val _tmp_1: String
                _tmp_1 = _stmt.getText(_columnIndexOfContentType)
                _tmpContentType = messageContentTypeConverter.fromString(_tmp_1)
                val _tmpBody: String
                _tmpBody = _stmt.getText(_columnIndexOfBody)
                val _tmpType: Message.Type
                val _tmp_2: String
                _tmp_2 = _stmt.getText(_columnIndexOfType)
                _tmpType = messageTypeConverter.fromString(_tmp_2)
                val _tmpRepliedMessageId: String?
                if (_stmt.isNull(_columnIndexOfRepliedMessageId)) {
                    _tmpRepliedMessageId = null
                } else {
                    _tmpRepliedMessageId = _stmt.getText(_columnIndexOfRepliedMessageId)
                }
                val _tmpFileName: String?
                if (_stmt.isNull(_columnIndexOfFileName)) {
                    _tmpFileName = null
                } else {
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                }
                _result =
                        ChatMessage(body = _tmpBody,senderId = _tmpSenderId,id = _tmpId,groupId = _tmpGroupId,createdAt = _tmpCreatedAt,messageState = _tmpMessageState,contentType = _tmpContentType,type = _tmpType,repliedMessageId = _tmpRepliedMessageId,fileName = _tmpFileName,)
            } else {
                _result = null
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns the newest message in the group that currentUserId sent and that is in the given
     * state, or null. The SQL's == is treated by SQLite the same as =. Unlike the != filters
     * elsewhere, this sender check keeps only the current user's rows.
     */
    public override suspend fun getLastCurrentUserSeenMessage(
        groupId: String,
        messageState: MessageState,
        currentUserId: String,
    ): ChatMessage? = performSuspending(db, true, false) { _connection ->
        val _sql: String =
                "SELECT * FROM chatMessage WHERE groupId = ? AND senderId == ? AND messageState == ?  order by createdAt desc LIMIT 1"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, groupId)
            _argIndex = 2
            _stmt.bindText(_argIndex, currentUserId)
            _argIndex = 3
            // Bind positions follow the placeholders from left to right: groupId, then sender,
            // then state.
            _stmt.bindText(_argIndex, messageStateToString(messageState))
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfMessageState: Int = getColumnIndexOrThrow(_stmt, "messageState")
            val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
            val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
            val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfRepliedMessageId: Int = getColumnIndexOrThrow(_stmt, "repliedMessageId")
            val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
            val _result: ChatMessage?
            if (_stmt.step()) {
                val _tmpId: String
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpGroupId: String
                _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpMessageState: MessageState
                val _tmp: String
                _tmp = _stmt.getText(_columnIndexOfMessageState)
                _tmpMessageState = messageStateConverter.fromString(_tmp)
                val _tmpSenderId: String
                _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                val _tmpContentType: MessageContentType
                val _tmp_1: String
                _tmp_1 = _stmt.getText(_columnIndexOfContentType)
                _tmpContentType = messageContentTypeConverter.fromString(_tmp_1)
                val _tmpBody: String
                _tmpBody = _stmt.getText(_columnIndexOfBody)
                val _tmpType: Message.Type
                val _tmp_2: String
                _tmp_2 = _stmt.getText(_columnIndexOfType)
                _tmpType = messageTypeConverter.fromString(_tmp_2)
                val _tmpRepliedMessageId: String?
                if (_stmt.isNull(_columnIndexOfRepliedMessageId)) {
                    _tmpRepliedMessageId = null
                } else {
                    _tmpRepliedMessageId = _stmt.getText(_columnIndexOfRepliedMessageId)
                }
                val _tmpFileName: String?
                if (_stmt.isNull(_columnIndexOfFileName)) {
                    _tmpFileName = null
                } else {
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                }
                _result =
                        ChatMessage(body = _tmpBody,senderId = _tmpSenderId,id = _tmpId,groupId = _tmpGroupId,createdAt = _tmpCreatedAt,messageState = _tmpMessageState,contentType = _tmpContentType,type = _tmpType,repliedMessageId = _tmpRepliedMessageId,fileName = _tmpFileName,)
            } else {
                _result = null
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns the messages in one group created at or before beforeDate, newest first. The bound
     * is inclusive: with beforeDate = 1000, a row at 1000 is returned and a row at 1001 is not.
     */
    public override suspend fun getAllMessagesBeforeDate(groupId: String, beforeDate: Long):
            List<ChatMessage> = performSuspending(db, true, false) { _connection ->
        val _sql: String =
                "SELECT * FROM chatMessage WHERE groupId = ? AND createdAt <= ? order by createdAt desc"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, groupId)
            _argIndex = 2
            // createdAt is compared as an integer, because both the stored column and this
            // argument are bound with bindLong.
            _stmt.bindLong(_argIndex, beforeDate)
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfMessageState: Int = getColumnIndexOrThrow(_stmt, "messageState")
            val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
            val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
            val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfRepliedMessageId: Int = getColumnIndexOrThrow(_stmt, "repliedMessageId")
            val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
            val _result: MutableList<ChatMessage> = mutableListOf()
            while (_stmt.step()) {
                val _item: ChatMessage
                val _tmpId: String
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpGroupId: String
                _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpMessageState: MessageState
                val _tmp: String
                _tmp = _stmt.getText(_columnIndexOfMessageState)
                _tmpMessageState = messageStateConverter.fromString(_tmp)
                val _tmpSenderId: String
                _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                val _tmpContentType: MessageContentType
                val _tmp_1: String
                _tmp_1 = _stmt.getText(_columnIndexOfContentType)
                _tmpContentType = messageContentTypeConverter.fromString(_tmp_1)
                val _tmpBody: String
                _tmpBody = _stmt.getText(_columnIndexOfBody)
                val _tmpType: Message.Type
                val _tmp_2: String
                _tmp_2 = _stmt.getText(_columnIndexOfType)
                _tmpType = messageTypeConverter.fromString(_tmp_2)
                val _tmpRepliedMessageId: String?
                if (_stmt.isNull(_columnIndexOfRepliedMessageId)) {
                    _tmpRepliedMessageId = null
                } else {
                    _tmpRepliedMessageId = _stmt.getText(_columnIndexOfRepliedMessageId)
                }
                val _tmpFileName: String?
                if (_stmt.isNull(_columnIndexOfFileName)) {
                    _tmpFileName = null
                } else {
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                }
                _item =
                        ChatMessage(body = _tmpBody,senderId = _tmpSenderId,id = _tmpId,groupId = _tmpGroupId,createdAt = _tmpCreatedAt,messageState = _tmpMessageState,contentType = _tmpContentType,type = _tmpType,repliedMessageId = _tmpRepliedMessageId,fileName = _tmpFileName,)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Uses the same inclusive time bound as the group overload, but across all groups, newest
     * first. An empty table, or a beforeDate earlier than every row, gives an empty list.
     */
    public override suspend fun getAllMessagesBeforeDate(beforeDate: Long): List<ChatMessage> =
            performSuspending(db, true, false) { _connection ->
        val _sql: String =
                "SELECT * FROM chatMessage WHERE createdAt <= ? order by createdAt desc"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, beforeDate)
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfMessageState: Int = getColumnIndexOrThrow(_stmt, "messageState")
            val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
            val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
            val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfRepliedMessageId: Int = getColumnIndexOrThrow(_stmt, "repliedMessageId")
            val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
            val _result: MutableList<ChatMessage> = mutableListOf()
            while (_stmt.step()) {
                val _item: ChatMessage
                val _tmpId: String
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpGroupId: String
                _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpMessageState: MessageState
                val _tmp: String
                _tmp = _stmt.getText(_columnIndexOfMessageState)
                _tmpMessageState = messageStateConverter.fromString(_tmp)
                val _tmpSenderId: String
                _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                val _tmpContentType: MessageContentType
                val _tmp_1: String
                _tmp_1 = _stmt.getText(_columnIndexOfContentType)
                _tmpContentType = messageContentTypeConverter.fromString(_tmp_1)
                val _tmpBody: String
                _tmpBody = _stmt.getText(_columnIndexOfBody)
                val _tmpType: Message.Type
                val _tmp_2: String
                _tmp_2 = _stmt.getText(_columnIndexOfType)
                _tmpType = messageTypeConverter.fromString(_tmp_2)
                val _tmpRepliedMessageId: String?
                if (_stmt.isNull(_columnIndexOfRepliedMessageId)) {
                    _tmpRepliedMessageId = null
                } else {
                    _tmpRepliedMessageId = _stmt.getText(_columnIndexOfRepliedMessageId)
                }
                val _tmpFileName: String?
                if (_stmt.isNull(_columnIndexOfFileName)) {
                    _tmpFileName = null
                } else {
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                }
                _item =
                        ChatMessage(body = _tmpBody,senderId = _tmpSenderId,id = _tmpId,groupId = _tmpGroupId,createdAt = _tmpCreatedAt,messageState = _tmpMessageState,contentType = _tmpContentType,type = _tmpType,repliedMessageId = _tmpRepliedMessageId,fileName = _tmpFileName,)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns rows in the group created strictly before beforeDate whose state equals either of
     * the two states, newest first. Unlike getAllMessagesBeforeDate, the bound is exclusive: with
     * beforeDate = 1000, a row at 1000 is left out. No sender filter is applied. Passing the same
     * state twice simply matches that one state.
     */
    public override suspend fun getCurrentUserNotSeenDeliveredAndSentBeforeDate(
        groupId: String,
        beforeDate: Long,
        messageState1: MessageState,
        messageState2: MessageState,
    ): List<ChatMessage> = performSuspending(db, true, false) { _connection ->
        val _sql: String =
                "SELECT * FROM chatMessage WHERE groupId = ? AND createdAt < ? AND (messageState == ? OR messageState == ? ) order by createdAt desc"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, groupId)
            _argIndex = 2
            _stmt.bindLong(_argIndex, beforeDate)
            _argIndex = 3
            _stmt.bindText(_argIndex, messageStateToString(messageState1))
            _argIndex = 4
            // The parentheses in the SQL keep the OR between the two states inside the groupId and
            // time conditions. Without them, any row in messageState2 from any group and any time
            // would match.
            _stmt.bindText(_argIndex, messageStateToString(messageState2))
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfMessageState: Int = getColumnIndexOrThrow(_stmt, "messageState")
            val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
            val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
            val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfRepliedMessageId: Int = getColumnIndexOrThrow(_stmt, "repliedMessageId")
            val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
            val _result: MutableList<ChatMessage> = mutableListOf()
            while (_stmt.step()) {
                val _item: ChatMessage
                val _tmpId: String
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpGroupId: String
                _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpMessageState: MessageState
                val _tmp: String
                _tmp = _stmt.getText(_columnIndexOfMessageState)
                _tmpMessageState = messageStateConverter.fromString(_tmp)
                val _tmpSenderId: String
                _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                val _tmpContentType: MessageContentType
                val _tmp_1: String
                _tmp_1 = _stmt.getText(_columnIndexOfContentType)
                _tmpContentType = messageContentTypeConverter.fromString(_tmp_1)
                val _tmpBody: String
                _tmpBody = _stmt.getText(_columnIndexOfBody)
                val _tmpType: Message.Type
                val _tmp_2: String
                _tmp_2 = _stmt.getText(_columnIndexOfType)
                _tmpType = messageTypeConverter.fromString(_tmp_2)
                val _tmpRepliedMessageId: String?
                if (_stmt.isNull(_columnIndexOfRepliedMessageId)) {
                    _tmpRepliedMessageId = null
                } else {
                    _tmpRepliedMessageId = _stmt.getText(_columnIndexOfRepliedMessageId)
                }
                val _tmpFileName: String?
                if (_stmt.isNull(_columnIndexOfFileName)) {
                    _tmpFileName = null
                } else {
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                }
                _item =
                        ChatMessage(body = _tmpBody,senderId = _tmpSenderId,id = _tmpId,groupId = _tmpGroupId,createdAt = _tmpCreatedAt,messageState = _tmpMessageState,contentType = _tmpContentType,type = _tmpType,repliedMessageId = _tmpRepliedMessageId,fileName = _tmpFileName,)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns rows in the group whose sender differs from userId and whose state differs from the
     * given one, newest first. As with getAllAnotherMessages, a null userId makes senderId != NULL
     * never true, so the result is empty.
     */
    public override suspend fun getNotSeenAnotherMessages(
        groupId: String,
        userId: String?,
        messageState: MessageState,
    ): List<ChatMessage> = performSuspending(db, true, false) { _connection ->
        val _sql: String =
                "SELECT * FROM chatMessage WHERE groupId = ? AND senderId != ? AND messageState != ? order by createdAt desc"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, groupId)
            _argIndex = 2
            if (userId == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindText(_argIndex, userId)
            }
            _argIndex = 3
            // Example: binding SEEN here keeps rows in the SENDING, FAILED, SENT or DELIVERED
            // state and drops the SEEN rows.
            _stmt.bindText(_argIndex, messageStateToString(messageState))
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfMessageState: Int = getColumnIndexOrThrow(_stmt, "messageState")
            val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
            val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
            val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfRepliedMessageId: Int = getColumnIndexOrThrow(_stmt, "repliedMessageId")
            val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
            val _result: MutableList<ChatMessage> = mutableListOf()
            while (_stmt.step()) {
                val _item: ChatMessage
                val _tmpId: String
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpGroupId: String
                _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpMessageState: MessageState
                val _tmp: String
                _tmp = _stmt.getText(_columnIndexOfMessageState)
                _tmpMessageState = messageStateConverter.fromString(_tmp)
                val _tmpSenderId: String
                _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                val _tmpContentType: MessageContentType
                val _tmp_1: String
                _tmp_1 = _stmt.getText(_columnIndexOfContentType)
                _tmpContentType = messageContentTypeConverter.fromString(_tmp_1)
                val _tmpBody: String
                _tmpBody = _stmt.getText(_columnIndexOfBody)
                val _tmpType: Message.Type
                val _tmp_2: String
                _tmp_2 = _stmt.getText(_columnIndexOfType)
                _tmpType = messageTypeConverter.fromString(_tmp_2)
                val _tmpRepliedMessageId: String?
                if (_stmt.isNull(_columnIndexOfRepliedMessageId)) {
                    _tmpRepliedMessageId = null
                } else {
                    _tmpRepliedMessageId = _stmt.getText(_columnIndexOfRepliedMessageId)
                }
                val _tmpFileName: String?
                if (_stmt.isNull(_columnIndexOfFileName)) {
                    _tmpFileName = null
                } else {
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                }
                _item =
                        ChatMessage(body = _tmpBody,senderId = _tmpSenderId,id = _tmpId,groupId = _tmpGroupId,createdAt = _tmpCreatedAt,messageState = _tmpMessageState,contentType = _tmpContentType,type = _tmpType,repliedMessageId = _tmpRepliedMessageId,fileName = _tmpFileName,)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns a Flow of the group's messages, newest first. createFlow runs the query when
     * collected and again whenever chatMessage is invalidated. Any write to the table, even one in
     * another group, triggers a re-query and a new emission.
     */
    public override fun getByGroupId(groupId: String): Flow<List<ChatMessage>> {
        val _sql: String =
                "SELECT * FROM chatMessage WHERE groupId = ? order by createdAt desc"
        // false means the query does not run inside a transaction. The table array names what the
        // invalidation tracker watches for this Flow.
        return createFlow(db, false, arrayOf("chatMessage")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, groupId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfMessageState: Int = getColumnIndexOrThrow(_stmt, "messageState")
                val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
                val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
                val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
                val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
                val _columnIndexOfRepliedMessageId: Int = getColumnIndexOrThrow(_stmt, "repliedMessageId")
                val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
                val _result: MutableList<ChatMessage> = mutableListOf()
                while (_stmt.step()) {
                    val _item: ChatMessage
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpGroupId: String
                    _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
                    val _tmpCreatedAt: Long
                    _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                    val _tmpMessageState: MessageState
                    val _tmp: String
                    _tmp = _stmt.getText(_columnIndexOfMessageState)
                    _tmpMessageState = messageStateConverter.fromString(_tmp)
                    val _tmpSenderId: String
                    _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                    val _tmpContentType: MessageContentType
                    val _tmp_1: String
                    _tmp_1 = _stmt.getText(_columnIndexOfContentType)
                    _tmpContentType = messageContentTypeConverter.fromString(_tmp_1)
                    val _tmpBody: String
                    _tmpBody = _stmt.getText(_columnIndexOfBody)
                    val _tmpType: Message.Type
                    val _tmp_2: String
                    _tmp_2 = _stmt.getText(_columnIndexOfType)
                    _tmpType = messageTypeConverter.fromString(_tmp_2)
                    val _tmpRepliedMessageId: String?
                    if (_stmt.isNull(_columnIndexOfRepliedMessageId)) {
                        _tmpRepliedMessageId = null
                    } else {
                        _tmpRepliedMessageId = _stmt.getText(_columnIndexOfRepliedMessageId)
                    }
                    val _tmpFileName: String?
                    if (_stmt.isNull(_columnIndexOfFileName)) {
                        _tmpFileName = null
                    } else {
                        _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                    }
                    _item =
                            ChatMessage(body = _tmpBody,senderId = _tmpSenderId,id = _tmpId,groupId = _tmpGroupId,createdAt = _tmpCreatedAt,messageState = _tmpMessageState,contentType = _tmpContentType,type = _tmpType,repliedMessageId = _tmpRepliedMessageId,fileName = _tmpFileName,)
                    _result.add(_item)
                }
                // The list is returned from inside the try. The finally block closes the statement
                // afterwards, which works because every row has already been copied into
                // ChatMessage objects.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the messages in one group that are in one state, newest first, read once without
     * observing later changes.
     */
    public override suspend fun getMessagesByState(groupId: String, messageState: MessageState):
            List<ChatMessage> = performSuspending(db, true, false) { _connection ->
        val _sql: String =
                "SELECT * FROM chatMessage WHERE groupId = ? AND messageState = ? order by createdAt desc"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, groupId)
            _argIndex = 2
            // The state text comes from messageStateToString, so DELIVERED binds "DELIVERED".
            _stmt.bindText(_argIndex, messageStateToString(messageState))
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfMessageState: Int = getColumnIndexOrThrow(_stmt, "messageState")
            val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
            val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
            val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfRepliedMessageId: Int = getColumnIndexOrThrow(_stmt, "repliedMessageId")
            val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
            val _result: MutableList<ChatMessage> = mutableListOf()
            while (_stmt.step()) {
                val _item: ChatMessage
                val _tmpId: String
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpGroupId: String
                _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpMessageState: MessageState
                val _tmp: String
                _tmp = _stmt.getText(_columnIndexOfMessageState)
                _tmpMessageState = messageStateConverter.fromString(_tmp)
                val _tmpSenderId: String
                _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                val _tmpContentType: MessageContentType
                val _tmp_1: String
                _tmp_1 = _stmt.getText(_columnIndexOfContentType)
                _tmpContentType = messageContentTypeConverter.fromString(_tmp_1)
                val _tmpBody: String
                _tmpBody = _stmt.getText(_columnIndexOfBody)
                val _tmpType: Message.Type
                val _tmp_2: String
                _tmp_2 = _stmt.getText(_columnIndexOfType)
                _tmpType = messageTypeConverter.fromString(_tmp_2)
                val _tmpRepliedMessageId: String?
                if (_stmt.isNull(_columnIndexOfRepliedMessageId)) {
                    _tmpRepliedMessageId = null
                } else {
                    _tmpRepliedMessageId = _stmt.getText(_columnIndexOfRepliedMessageId)
                }
                val _tmpFileName: String?
                if (_stmt.isNull(_columnIndexOfFileName)) {
                    _tmpFileName = null
                } else {
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                }
                _item =
                        ChatMessage(body = _tmpBody,senderId = _tmpSenderId,id = _tmpId,groupId = _tmpGroupId,createdAt = _tmpCreatedAt,messageState = _tmpMessageState,contentType = _tmpContentType,type = _tmpType,repliedMessageId = _tmpRepliedMessageId,fileName = _tmpFileName,)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns messages in the group with afterTime <= createdAt <= beforeTime, newest first, so
     * afterTime is the lower bound and beforeTime the upper. For example, afterTime = 100 and
     * beforeTime = 200 return rows at 100, 150 and 200. Swapping the two values yields an empty
     * list.
     */
    public override suspend fun getGroupMessageBetweenDate(
        groupId: String,
        beforeTime: Long,
        afterTime: Long,
    ): List<ChatMessage> = performSuspending(db, true, false) { _connection ->
        val _sql: String =
                "SELECT * FROM chatMessage WHERE groupId = ? AND createdAt >= ? AND createdAt <= ? order by createdAt desc"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, groupId)
            _argIndex = 2
            // Bind order follows the SQL, not the parameter list. The second placeholder is the
            // lower bound, so afterTime goes here even though it is declared after beforeTime.
            _stmt.bindLong(_argIndex, afterTime)
            _argIndex = 3
            _stmt.bindLong(_argIndex, beforeTime)
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfMessageState: Int = getColumnIndexOrThrow(_stmt, "messageState")
            val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
            val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
            val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfRepliedMessageId: Int = getColumnIndexOrThrow(_stmt, "repliedMessageId")
            val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
            val _result: MutableList<ChatMessage> = mutableListOf()
            while (_stmt.step()) {
                val _item: ChatMessage
                val _tmpId: String
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpGroupId: String
                _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpMessageState: MessageState
                val _tmp: String
                _tmp = _stmt.getText(_columnIndexOfMessageState)
                _tmpMessageState = messageStateConverter.fromString(_tmp)
                val _tmpSenderId: String
                _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                val _tmpContentType: MessageContentType
                val _tmp_1: String
                _tmp_1 = _stmt.getText(_columnIndexOfContentType)
                _tmpContentType = messageContentTypeConverter.fromString(_tmp_1)
                val _tmpBody: String
                _tmpBody = _stmt.getText(_columnIndexOfBody)
                val _tmpType: Message.Type
                val _tmp_2: String
                _tmp_2 = _stmt.getText(_columnIndexOfType)
                _tmpType = messageTypeConverter.fromString(_tmp_2)
                val _tmpRepliedMessageId: String?
                if (_stmt.isNull(_columnIndexOfRepliedMessageId)) {
                    _tmpRepliedMessageId = null
                } else {
                    _tmpRepliedMessageId = _stmt.getText(_columnIndexOfRepliedMessageId)
                }
                val _tmpFileName: String?
                if (_stmt.isNull(_columnIndexOfFileName)) {
                    _tmpFileName = null
                } else {
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                }
                _item =
                        ChatMessage(body = _tmpBody,senderId = _tmpSenderId,id = _tmpId,groupId = _tmpGroupId,createdAt = _tmpCreatedAt,messageState = _tmpMessageState,contentType = _tmpContentType,type = _tmpType,repliedMessageId = _tmpRepliedMessageId,fileName = _tmpFileName,)
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Returns the latest message in the group by createdAt, regardless of sender or state, or null
     * for a group with no rows.
     */
    public override suspend fun getLastMessage(groupId: String): ChatMessage? =
            performSuspending(db, true, false) { _connection ->
        val _sql: String =
                "SELECT * FROM chatMessage WHERE groupId = ? order by createdAt desc LIMIT 1"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, groupId)
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
            val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
            val _columnIndexOfMessageState: Int = getColumnIndexOrThrow(_stmt, "messageState")
            val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
            val _columnIndexOfContentType: Int = getColumnIndexOrThrow(_stmt, "contentType")
            val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
            val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _columnIndexOfRepliedMessageId: Int = getColumnIndexOrThrow(_stmt, "repliedMessageId")
            val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
            val _result: ChatMessage?
            if (_stmt.step()) {
                val _tmpId: String
                _tmpId = _stmt.getText(_columnIndexOfId)
                val _tmpGroupId: String
                _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                val _tmpMessageState: MessageState
                val _tmp: String
                _tmp = _stmt.getText(_columnIndexOfMessageState)
                _tmpMessageState = messageStateConverter.fromString(_tmp)
                val _tmpSenderId: String
                _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                val _tmpContentType: MessageContentType
                val _tmp_1: String
                _tmp_1 = _stmt.getText(_columnIndexOfContentType)
                _tmpContentType = messageContentTypeConverter.fromString(_tmp_1)
                val _tmpBody: String
                _tmpBody = _stmt.getText(_columnIndexOfBody)
                val _tmpType: Message.Type
                val _tmp_2: String
                _tmp_2 = _stmt.getText(_columnIndexOfType)
                _tmpType = messageTypeConverter.fromString(_tmp_2)
                val _tmpRepliedMessageId: String?
                if (_stmt.isNull(_columnIndexOfRepliedMessageId)) {
                    _tmpRepliedMessageId = null
                } else {
                    _tmpRepliedMessageId = _stmt.getText(_columnIndexOfRepliedMessageId)
                }
                val _tmpFileName: String?
                if (_stmt.isNull(_columnIndexOfFileName)) {
                    _tmpFileName = null
                } else {
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                }
                _result =
                        ChatMessage(body = _tmpBody,senderId = _tmpSenderId,id = _tmpId,groupId = _tmpGroupId,createdAt = _tmpCreatedAt,messageState = _tmpMessageState,contentType = _tmpContentType,type = _tmpType,repliedMessageId = _tmpRepliedMessageId,fileName = _tmpFileName,)
            } else {
                _result = null
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Maps each MessageState to its constant name for use as a WHERE-clause argument. This when
     * expression must cover every constant, so adding a state to the enum stops this file from
     * compiling until a branch is added here.
     */
    private fun messageStateToString(_value: MessageState): String = when (_value) {
        MessageState.SENDING -> "SENDING"
        MessageState.FAILED -> "FAILED"
        MessageState.SENT -> "SENT"
        MessageState.DELIVERED -> "DELIVERED"
        MessageState.SEEN -> "SEEN"
    }

    /**
     * Does the same for Smack's Message.Type, mapping each constant to its lower-case name. Only
     * getOneToOneUserMessagesImmediately uses it.
     */
    private fun typeToString(_value: Message.Type): String = when (_value) {
        Message.Type.normal -> "normal"
        Message.Type.chat -> "chat"
        Message.Type.groupchat -> "groupchat"
        Message.Type.headline -> "headline"
        Message.Type.error -> "error"
    }

    public companion object {
        /**
         * Reports no converter classes to be supplied from outside. The three converters used here
         * are built by this class's own fields.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
