/*
 * Keeps one XMPP session for the whole app in a singleton. It connects over a Smack TCP
 * connection, holds the per-connection managers and listener slots, and converts chat stanzas to
 * and from ChatMessage rows in the local database. Outgoing stanzas are tagged with a content type
 * and an optional reply id by addNeededExtensionsToMessages. Live and archived stanzas are read
 * back through getLocalMessageFromServerMessage and addVoiceMessageFileNameToMessageIfNeeded, then
 * upserted. Presence is kept in usersPresenceStates with a TimelineManager timestamp. History is
 * fetched per group from its last stored fetch time, or over a 60-day window for groups with no
 * stored time.
 */
package net.obvolio.familytracker.app.manager

import android.widget.Toast
import java.net.InetAddress
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.PicturesApiClient
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.ChatGroupType
import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.data.database.entity.MessageState
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.toCamelCaseWithRootLocale
import net.obvolio.familytracker.extension.toUpperUnderScoreWithRootLocale
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import org.jivesoftware.smack.chat2.Chat
import org.jivesoftware.smack.chat2.ChatManager
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.MessageBuilder
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smackx.chatstates.ChatState
import org.jivesoftware.smackx.chatstates.ChatStateListener
import org.jivesoftware.smackx.chatstates.ChatStateManager
import org.jivesoftware.smackx.forward.packet.Forwarded
import org.jivesoftware.smackx.mam.MamManager
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart

object XMPPManager {

    /**
     * Upper bound in milliseconds for one connection attempt inside connect. When it runs out, the
     * attempt is cancelled, an exception is logged and connect returns false.
     */
    private const val TIMEOUT_OF_XMPP_SERVER_CONNECTION = 10_000L
    /**
     * 3 * 60 * 1000 = 180,000 ms. isOnline treats an available presence older than this as
     * offline, so a peer's presence must be recorded again within three minutes for the peer to
     * stay online.
     */
    const val SENDING_ONLINE_PRESENCE_STATE_INTERVAL = 3 * 60 * 1000L

    private const val MAX_HISTORY_PAGE_MESSAGE_COUNT_SIZE = 5000
    /**
     * 60 days in milliseconds (5,184,000,000 ms).
     * It is the look-back window for groups that have no stored fetch time.
     */
    const val MAX_CHAT_HISTORY_MILLIS = 60 * 24 * 3600 * 1000L

    /**
     * Both values are chosen once, when the object is first loaded. A later change of environment
     * does not affect them.
     */
    internal val DOMAIN_NAME = if (app.shouldUseServerDevelopEnvironment()) "chat-dev.example" else "chat.example"
    internal val PORT = if (app.shouldUseServerDevelopEnvironment()) 32224 else 32225

    /**
     * These attribute, element and namespace names are shared by the writer
     * (addNeededExtensionsToMessages) and the readers (getLocalMessageFromServerMessage,
     * getRepliedMessageId). If the two sides disagree, received messages fail to convert.
     */
    const val KEY_VALUE = "value"
    const val CONTENT_TYPE_NAME_SPACE = "urn:xmpp:content-type"
    const val CONTENT_TYPE_ELEMENT_NAME = "content-type"
    const val REPLIED_MESSAGE_ID_NAME_SPACE = "urn:xmpp:replied-message-id"
    const val REPLIED_MESSAGE_ID_ELEMENT_NAME = "replied-message-id"

    /**
     * Null until a connection is set and again after clear. Most members reach it with ?., while
     * retrySendMessage, createMessage and the presence senders use !! after checking or
     * establishing the connection state.
     */
    internal var XMPPConnection: XMPPTCPConnection? = null
    internal var deliveryReceiptManager: DeliveryReceiptManager? = null
    internal var multiUserChatManager: MultiUserChatManager? = null
    internal var chatManager: ChatManager? = null
    internal var chatStateManager: ChatStateManager? = null
    private var roster: Roster? = null
    internal var mamManager: MamManager? = null

    /**
     * Rooms keyed by group id and filled by joinGroup. Group sends, retries and joinToMUCs look
     * rooms up here.
     */
    internal val multiUserChatMap = HashMap<String, MultiUserChat>()
    internal var messageReceivedListener: MessageReceivedListener? = null
    /**
     * Last known presence per user id, paired with the TimelineManager time it was recorded. Every
     * access in this object goes through synchronized(usersPresenceStates), because the async
     * presence listener writes the map from a connection thread.
     */
    internal val usersPresenceStates = HashMap<String, Pair<Presence.Type, Long>>()
    internal var presenceStateListener: PresenceStateListener? = null
    internal var messageSeenListener: MessageSeenListener? = null
    private var gettingChatHistoryCompletedListener: GettingChatHistoryCompletedListener? = null
    /**
     * The group shown on screen. saveMessageLocal upgrades incoming DELIVERED messages for this
     * group to SEEN, and getActiveGroupHistory refreshes only this group.
     */
    internal var activeGroupId: String? = null

    internal var currentActiveChat: Chat? = null

    internal val saveMessageMutex: Mutex by lazy { Mutex() }
    /**
     * Serialises connection attempts in connect so that only one attempt runs at a time.
     */
    private val connectionMutex: Mutex by lazy { Mutex() }
    /**
     * Serialises init so that two initialisations never overlap.
     */
    private val initChatMutex: Mutex by lazy { Mutex() }

    /**
     * Read once, when the object loads, from the last published Firebase authentication token.
     */
    internal var password: String? = Preferences.getLastPublishedFirebaseAuthenticationToken()
    /**
     * Resolved by a DNS lookup when the object loads. If the lookup fails, the value falls back to
     * RemoteConfigManager.xmppIpAddress.
     */
    internal var ipAddress = getIpAddressFromHostName(DOMAIN_NAME)

    val isConnectedAndAuthenticated: Boolean
        get() = XMPPConnection?.isConnected == true && XMPPConnection?.isAuthenticated == true

    /**
     * Returns true when an authenticated session already exists or a new one is made within the
     * timeout. It returns false when there is no network, no current user or circle, on timeout,
     * or on any error. The check before the lock avoids waiting when already connected. The
     * repeated check inside the lock stops a caller that waited on the lock from connecting again
     * after another caller has succeeded.
     */
    suspend fun connect(): Boolean {
        try {

            // A Toast must be shown on the main thread, hence the Do.onMain wrapper.
            if (NetworkUtils.isNetworkAvailable().not()) {
                Do.onMain {
                    Toast.makeText(
                        app,
                        Resources.getString(R.string.no_internet_connection),
                        Toast.LENGTH_LONG
                    ).show()
                }
                return false
            }

            // A session needs both a signed-in user and a current circle; without either, no
            // connection is attempted.
            currentUser ?: return false
            currentCircle ?: return false

            if (isConnectedAndAuthenticated) return true
            return connectionMutex.withLock {
                try {
                    if (isConnectedAndAuthenticated.not()) {
                        // withTimeoutOrNull yields null on expiry. The next lines log that case
                        // and turn it into false.
                        val isConnected = withTimeoutOrNull(TIMEOUT_OF_XMPP_SERVER_CONNECTION) {
                            connectWithTimeout()
                        }
                        if (isConnected == null) CrashlyticsManager.logException(Exception("Time out when connect to xmpp server"))
                        isConnected ?: false
                    } else {
                        true
                    }
                } catch (e: Throwable) {
                    Logger.error(Exception(e.stackTraceToString()))
                    CrashlyticsManager.logException(Exception(e))
                    false
                }
            }

        } catch (e: Exception) {
            Logger.error(e)
            return false
        }
    }

    /**
     * Fire-and-forget in the application scope. It returns before the disconnect work has
     * finished.
     */
    fun disconnect() {
        app.launch {
            disconnectTask()
        }
    }

    /**
     * Only drops references and empties the room and presence maps; it does not close the
     * connection itself. Every listener slot is null afterwards, so callers must register their
     * listeners again.
     */
    internal fun clear() {
        XMPPConnection = null
        roster = null
        multiUserChatMap.clear()
        mamManager = null
        deliveryReceiptManager = null
        multiUserChatManager = null
        chatManager = null
        chatStateManager = null
        messageReceivedListener = null
        messageSeenListener = null
        presenceStateListener = null
        gettingChatHistoryCompletedListener = null
        synchronized(usersPresenceStates) { usersPresenceStates.clear() }
        activeGroupId = null
        currentActiveChat = null
    }


    /**
     * Moves the blocking network send onto the IO dispatcher. The Boolean comes straight from
     * sendOneToOneMessageTask.
     */
    suspend fun sendOneToOneMessage(body: String, contentType: MessageContentType, toUserId: String, repliedMessageId: String? = null): Boolean {
        return withContext(Dispatchers.IO) {
            sendOneToOneMessageTask(toUserId, body, contentType, repliedMessageId)
        }
    }

    suspend fun sendRoomMessage(body: String, contentType: MessageContentType, toGroupId: String, repliedMessageId: String? = null): Boolean {
        return withContext(Dispatchers.IO) {
            sendRoomMessageTask(toGroupId, body, contentType, repliedMessageId)
        }
    }

    /**
     * Rebuilds a stanza from a stored row and reuses the row's id as the stanza id. This lets the
     * acknowledgement listener and later receipts refer to the existing row instead of a new one.
     * It returns false when no connection can be made, no timeline date exists, the extensions
     * fail, or the peer id can't be derived.
     */
    suspend fun retrySendMessage(chatMessage: ChatMessage): Boolean {
        try {
            if (isConnectedAndAuthenticated.not()) if (!connect()) return false
            // The date is captured before sending and handed to retrySendMessageSave once the
            // server acknowledges the stanza.
            val date = TimelineManager.getDate() ?: return false
            val message = XMPPConnection!!.stanzaFactory.buildMessageStanza()
                .ofType(chatMessage.type)
                .setBody((chatMessage.body))
                .let {
                    // This return leaves retrySendMessage itself, so nothing is sent when the
                    // extensions can't be added.
                    addNeededExtensionsToMessages(it, chatMessage.contentType, chatMessage.repliedMessageId) ?: return false
                }
                .build()
                .apply {
                    stanzaId = chatMessage.id
                }

            // The acknowledgement listener is registered before the send, so an acknowledgement
            // that arrives quickly is not missed.
            XMPPConnection?.addStanzaIdAcknowledgedListener(message.stanzaId) {
                app.launch {
                    retrySendMessageSave(message, chatMessage, date)
                }
            }

            // Group messages go to the room cached under the row's groupId. One-to-one messages go
            // to the bare JID of the other user, which is derived from the group id.
            if (chatMessage.type == Message.Type.groupchat) {
                multiUserChatMap[chatMessage.groupId]?.sendMessage(message)
            } else {
                val anotherUserId = ChatsManager.getAnotherUserIdFromGroupId(chatMessage.groupId) ?: return false
                val userJid = JidCreate.entityBareFrom(getUserJidString(anotherUserId))
                chatManager?.chatWith(userJid)?.send(message)
            }

            // true means the stanza was handed to the library. Delivery is reported later through
            // the acknowledgement listener.
            return true

        } catch (e: Exception) {
            CrashlyticsManager.logException(e)
            Logger.error(e)
            return false
        }
    }

    /**
     * Builds an empty message stanza that carries only the given id and addresses. Any failure,
     * including a null connection hitting the !!, is logged and yields null.
     */
    fun createMessage(id: String, to: Jid, from: Jid): Message? {
        try {
            val message = XMPPConnection!!.stanzaFactory.buildMessageStanza()
                .build()
                .apply {
                    stanzaId = id
                    this.to = to
                    this.from = from
                }
            return message
        } catch (e: Exception) {
            CrashlyticsManager.logException(e)
            Logger.error(e)
            return null
        }
    }

    fun sendSeenReceipt(message: Message) {
        // receiptMessageFor builds a receipt that refers to the id of the given message. Nothing
        // is sent when the connection is null.
        val deliveryReceipt = DeliveryReceiptManager.receiptMessageFor(message)
        XMPPConnection?.sendStanza(deliveryReceipt)
    }

    /**
     * Retries FAILED rows first, then SENDING rows, with a 50 ms pause between messages. Each
     * retry's result is ignored; any exception from the database reads or a retry is caught,
     * logged and ends the pass.
     */
    suspend fun retrySendFailedMessages() {
        try {
            val messages = mutableListOf<ChatMessage>().apply {
                addAll(AppDatabase.getInstance().messageDao().getFailedMessagesImmediately())
                addAll(AppDatabase.getInstance().messageDao().getSendingMessagesImmediately())
            }

            messages.forEach {
                retrySendMessage(it)
                delay(50L)
            }

        } catch (e: Exception) {
            CrashlyticsManager.logException(e)
            Logger.error(e)
        }
    }

    /**
     * Returns the textual address of the first resolved host. A null address is thrown as an
     * exception so that it reaches the same fallback as a lookup failure: the value from remote
     * config.
     */
    fun getIpAddressFromHostName(serverName: String): String {
        return try {
            val inetAddress = InetAddress.getByName(serverName)
            val ip = inetAddress.hostAddress
            Logger.debug("XMPP", "server address $ip")
            ip ?: throw RuntimeException("Ip address is null")
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
            RemoteConfigManager.xmppIpAddress
        }
    }

    /**
     * Example: groupId "g1" gives "g1@conference." followed by DOMAIN_NAME. joinGroup uses this
     * form to locate the room.
     */
    fun getCircleJidString(groupId: String): String {
        return "$groupId@conference.$DOMAIN_NAME"
    }

    fun getUserJidString(anotherUserId: String): String {
        return "$anotherUserId@$DOMAIN_NAME"
    }

    fun getUserJid(id: String): EntityBareJid {
        return JidCreate.entityBareFrom("$id@$DOMAIN_NAME")
    }

    /**
     * Calls the package-level function with the fully qualified name. An unqualified call would
     * resolve to this member and call itself.
     */
    suspend fun setCurrentActiveChat(withId: String?) {
        withContext(Dispatchers.IO) {
            net.obvolio.familytracker.app.manager.setCurrentActiveChat(withId)
        }
    }

    fun getCurrentActiveChat(): Chat? {
        return currentActiveChat
    }

    /**
     * Note that the package-level function takes the user id first and the state second, the
     * reverse of this member's parameters.
     */
    suspend fun setCurrentActiveChatState(newState: ChatState, chatWithUserId: String) {
        withContext(Dispatchers.IO) {
            net.obvolio.familytracker.app.manager.setCurrentActiveChatState(chatWithUserId, newState)
        }
    }

    /**
     * Online means the last presence was available and was recorded less than 180,000 ms before
     * the current timeline date. Example: available at 1,000,000 and now 1,200,000 gives a gap of
     * 200,000, so the user is offline. Without a timeline date or a stored presence, the result is
     * false.
     */
    fun isOnline(userId: String): Boolean {
        val date = TimelineManager.getDate() ?: return false
        return this.getPresenceType(userId)?.let { presenceTypeAndTime ->
            presenceTypeAndTime.first == Presence.Type.available && date.time - presenceTypeAndTime.second < SENDING_ONLINE_PRESENCE_STATE_INTERVAL
        } ?: return false
    }

    suspend fun sendOnlineState() {
        try {
            // Connects first if needed. All errors are only logged, so a caller can't tell whether
            // the presence went out.
            if (isConnectedAndAuthenticated.not()) if (!connect()) return
            val presence = XMPPConnection!!.stanzaFactory.buildPresenceStanza()
                .ofType(Presence.Type.available)
                .build()
            XMPPConnection?.sendStanza(presence)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    fun sendOfflineState() {
        try {
            // Only sends when already connected; going offline never opens a new connection.
            if (isConnectedAndAuthenticated) {
                val presence = XMPPConnection!!.stanzaFactory.buildPresenceStanza()
                    .ofType(Presence.Type.unavailable)
                    .build()
                XMPPConnection?.sendStanza(presence)
            }
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
    }

    /**
     * Example: "u1@host/res" gives "u1". A string without "@" comes back whole.
     */
    fun getUserIdOrCircleIdFrom(jidAsString: String): String {
        return jidAsString.substringBefore("@")
    }

    fun getPresenceType(userId: String): Pair<Presence.Type, Long>? {
        return synchronized(usersPresenceStates) { usersPresenceStates[userId] }
    }

    /**
     * Nothing is stored when TimelineManager has no date, so the presence and its time are always
     * recorded together.
     */
    fun setPresenceType(userId: String, presenceType: Presence.Type) {
        TimelineManager.getDate()?.let {
            synchronized(usersPresenceStates) { usersPresenceStates[userId] = Pair(presenceType, it.time) }
        }
    }

    fun setActiveGroupId(groupId: String?) {
        this.activeGroupId = groupId
    }

    internal suspend fun init() {
        // The lock stops a second init from overlapping the first. After 300,000 ms the
        // initialisation is cancelled and only logged; no result is reported to the caller.
        initChatMutex.withLock {
            val result = withTimeoutOrNull(300_000L) { initWithTimeout() }
            if (result == null) CrashlyticsManager.logException(Exception("Timeout when init chat"))
        }
    }

    /**
     * Loads the roster, subscribes to every user in the local database, and seeds
     * usersPresenceStates from the roster's current presences while notifying
     * presenceStateListener for each one. Errors are logged and the remaining steps are skipped.
     */
    internal suspend fun initRoster() {
        try {
            roster = Roster.getInstanceFor(XMPPConnection)
            if (roster?.isLoaded == false) roster?.reload()
            // accept_all makes the library accept every incoming subscription request without
            // asking.
            roster?.setSubscriptionMode(Roster.SubscriptionMode.accept_all)

            // createItemAndRequestSubscription adds each user to the roster and asks for that
            // user's presence. The user's id is used as the entry name.
            UserManager.getAllUsersFromDatabase().forEach { user ->
                roster?.createItemAndRequestSubscription(getUserJid(user.id), user.id, null)
            }

            roster?.entries?.forEach { entry ->
                val jid = entry.jid
                val id = getUserIdOrCircleIdFrom(jid.toString())
                // Entries without a presence are skipped. Here return@forEach moves on to the next
                // entry only.
                val presence = roster?.getPresence(jid) ?: return@forEach
                TimelineManager.getDate()?.let {
                    synchronized(usersPresenceStates) { usersPresenceStates[id] = Pair(presence.type, it.time) }
                    presenceStateListener?.onPresenceChanged(presence.type, id)
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
    }

    fun isJoinedGroup(groupId: String): Boolean {
        return multiUserChatMap[groupId]?.isJoined ?: false
    }

    /**
     * Caches the room under groupId even when joining later fails. The join is skipped when the
     * room is already joined. Errors, including a null configuration reaching !!, are logged and
     * swallowed.
     */
    fun joinGroup(groupId: String) {
        try {
            val groupJidString = getCircleJidString(groupId)
            val entityBareJid = JidCreate.entityBareFrom(groupJidString)
            val multiUserChat = multiUserChatManager?.getMultiUserChat(entityBareJid) ?: return
            multiUserChatMap[groupId] = multiUserChat

            if (!multiUserChat.isJoined) {
                Logger.debug("XMPP", "Joining group")
                val userId = currentUser!!.id
                // The nickname is the current user's id, which getMucSenderId later reads back as
                // the sender. requestNoHistory asks the room not to replay past messages on join.
                val conf = multiUserChat.getEnterConfigurationBuilder(Resourcepart.from(userId))?.requestNoHistory()
                multiUserChat.join(conf!!.build())
                Logger.debug("XMPP", "Joined to group, isJoined:${multiUserChat.isJoined}")
            }
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
    }

    /**
     * Both listeners hand work to the application scope, so the library's callback thread never
     * waits on database work.
     */
    internal fun addChatListener() {
        chatManager?.addOutgoingListener { toJid, messageBuilder, _ ->
            app.launch {
                saveOutgoingMessage(toJid, messageBuilder)
            }
        }

        chatManager?.addIncomingListener { fromJid, message, chat ->
            app.launch {
                handleIncomingChatMessage(fromJid, message, chat)
            }
        }
    }

    internal fun addDeliveryReceiptListener() {
        // Each receipt is handed to handleDeliveryReceipt with its receipt id and addresses, on
        // the application scope.
        deliveryReceiptManager?.addReceiptReceivedListener { fromJid, toJid, receiptId, receipt ->
            Logger.debug("XMPP", "fromJid: $fromJid}, toJid: $toJid}, receiptId: $receiptId, receipt:$receipt")
            app.launch {
                handleDeliveryReceipt(receiptId, fromJid, toJid)
            }
        }
    }

    internal fun addPresentListener() {
        // The StanzaTypeFilter admits only presence stanzas, so the cast cannot fail. The presence
        // is recorded under the id before "@" and then forwarded to presenceStateListener.
        XMPPConnection?.addAsyncStanzaListener({ stanza ->
            try {
                val presence = stanza as Presence
                val presenceType = presence.type
                val presenceFrom = presence.from
                Logger.debug("XMPP", "presenceType: $presenceType from: $presenceFrom")
                val userId = getUserIdOrCircleIdFrom(presence.from.toString())
                TimelineManager.getDate()?.let {
                    synchronized(usersPresenceStates) { usersPresenceStates[userId] = Pair(presenceType, it.time) }
                }
                presenceStateListener?.onPresenceChanged(presenceType, userId)
            } catch (e: Exception) {
                Logger.error(e)
                CrashlyticsManager.logException(e)
            }
        }, StanzaTypeFilter(Presence::class.java))
    }

    /**
     * Joins every circle's room first, then attaches a message listener to each room now in
     * multiUserChatMap.
     */
    internal suspend fun joinToMUCs() {
        CircleManager.getAllCirclesImmediately().forEach {
            joinGroup(it.id)
        }

        multiUserChatMap.forEach { (_, multiUserChat) ->
            multiUserChat.addMessageListener {
                app.launch {
                    handleGroupMessage(it)
                }
            }
        }
    }

    /**
     * The two dates are passed in the order afterDate, beforeDate, which is the reverse of this
     * function's parameters. The work runs on the Default dispatcher.
     */
    suspend fun getAndSaveOneToOneChatHistory(toJidString: String, beforeDate: Date, afterDate: Date, isInitialCall: Boolean = false): Boolean {
        return withContext(Dispatchers.Default) {
            GetAndSaveOneToOneChatHistory(toJidString, afterDate, beforeDate, isInitialCall)(this)
        }
    }

    private suspend fun getAndSaveMultiUserGroupHistory(groupId: String, beforeDate: Date, afterDate: Date, isInitialCall: Boolean = false): Boolean {
        return withContext(Dispatchers.Default) {
            GetAndSaveMultiUserGroupHistory(groupId, afterDate, beforeDate, isInitialCall)(this)
        }
    }

    /**
     * Get and save chat history of the active group since the last fetch
     */
    suspend fun getActiveGroupHistory() {
        // Falls back to the device clock when TimelineManager has no date.
        try {
            val today = TimelineManager.getDate() ?: Date()
            val lastTimesOfGettingChatHistoryForAllCirclesGroups = Preferences.getLastTimesOfGettingChatHistoryForAllCirclesGroups()
            val lastTimesOfGettingChatHistoryForAllCirclesUsersGroups = Preferences.getLastTimesOfGettingChatHistoryForAllCirclesUsersGroups()

            val groupId = activeGroupId ?: return
            val activeGroup = ChatsManager.getGroupById(groupId) ?: return

            if (activeGroup.type == ChatGroupType.MULTI_USER) {
                // Returns without fetching when the group has no stored fetch time; the full first
                // load is left to getChatsHistory.
                val lastTimeAndGroupId = lastTimesOfGettingChatHistoryForAllCirclesGroups.firstOrNull {
                    it.first == activeGroup.id
                } ?: return
                getAndSaveMultiUserGroupHistory(activeGroup.id, today, Date(lastTimeAndGroupId.second), false)
            } else {
                val anotherUserId = ChatsManager.getAnotherUserIdFromGroupId(activeGroup.id) ?: return
                val lastTimeAndUserId = lastTimesOfGettingChatHistoryForAllCirclesUsersGroups.firstOrNull {
                    it.first == anotherUserId
                } ?: return
                val userJidString = getUserJidString(anotherUserId)
                getAndSaveOneToOneChatHistory(userJidString, today, Date(lastTimeAndUserId.second), false)
            }

            // Skipped whenever an early return above fires.
            gettingChatHistoryCompletedListener?.onGettingChatHistoryCompleted()

        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
    }

    /**
     * Get and save chat history of all groups
     */
    suspend fun getChatsHistory() {
        // Refreshes the active group first, then every circle, then each known user's one-to-one
        // chat. Finally it notifies gettingChatHistoryCompletedListener. Any exception aborts the
        // rest of the pass.
        try {
            getActiveGroupHistory()

            val today = TimelineManager.getDate() ?: Date()
            val lastTimesOfGettingChatHistoryForAllCirclesGroups = Preferences.getLastTimesOfGettingChatHistoryForAllCirclesGroups()

            // Get circles group and time pages history
            CircleManager.getAllCirclesImmediately().forEach { circle ->
                val lastTimeAndGroupId = lastTimesOfGettingChatHistoryForAllCirclesGroups.firstOrNull {
                    it.first == circle.id
                }

                // Example: with today at 10,000,000,000 ms, the window starts at 10,000,000,000 −
                // 5,184,000,000 = 4,816,000,000. It is fetched with isInitialCall true.
                if (lastTimeAndGroupId == null) {

                    // It is a new group. Get chat history for the whole history period
                    val historyStartMillis = today.time - MAX_CHAT_HISTORY_MILLIS
                    getAndSaveMultiUserGroupHistory(circle.id, today, Date(historyStartMillis), true)
                } else {
                    getAndSaveMultiUserGroupHistory(circle.id, today, Date(lastTimeAndGroupId.second), false)
                }

                // A 50 ms pause between circles spaces out the requests.
                delay(50L)
            }

            // Get users group and time pages history
            val lastTimesOfGettingChatHistoryForAllCirclesUsersGroups = Preferences.getLastTimesOfGettingChatHistoryForAllCirclesUsersGroups()

            val historyStartMillis = today.time - MAX_CHAT_HISTORY_MILLIS
            // A mutable list is needed because handled users are removed from it below; what
            // remains is the set of users without a stored fetch time.
            val allUsersIdInDatabaseList = UserManager.getAllUsersFromDatabase().map { it.id }.distinct().toMutableList()
            // Only stored times for users still in the database are used; stored entries for other
            // users are ignored.
            val allUsersIdInGetChatHistoryList = lastTimesOfGettingChatHistoryForAllCirclesUsersGroups.filter { allUsersIdInDatabaseList.contains(it.first) }

            allUsersIdInGetChatHistoryList.forEach {
                val userJidString = getUserJidString(it.first)
                getAndSaveOneToOneChatHistory(userJidString, today, Date(it.second), false)
                allUsersIdInDatabaseList.remove(it.first)
            }

            // Are there users that are not in the last time get chat history list
            allUsersIdInDatabaseList.forEach {
                // Skips the signed-in user, who has no one-to-one chat with themselves.
                if (it != currentUser?.id) {
                    val userJidString = getUserJidString(it)
                    // Users without a stored time get the full MAX_CHAT_HISTORY_MILLIS window as an
                    // initial load.
                    getAndSaveOneToOneChatHistory(userJidString, today, Date(historyStartMillis), true)
                }
            }

            gettingChatHistoryCompletedListener?.onGettingChatHistoryCompleted()

        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
    }

    /**
     * Turns one page of archived stanzas into rows and upserts those not already stored in the
     * time range. When isLastPage is true, it also upserts the chat group built from a message. A
     * stanza that fails to convert is logged and skipped, and the rest of the page is kept.
     */
    internal suspend fun saveHistoryMessagesInDataBase(
        groupId: String,
        isLastPage: Boolean,
        serverMessages: List<Forwarded<Message>>,
        chatGroupType: ChatGroupType,
        beforeTime: Long,
        afterTime: Long,
        isInitialCall: Boolean = false
    ) {
        try {
            val localMessages = mutableListOf<ChatMessage>()

            Logger.debug("XMPP", "Server Messages:$serverMessages")

            serverMessages.forEach {
                try {
                    val serverMessage = it.forwardedStanza
                    val senderId = getSenderIdFromServerMessage(serverMessage)
                    // On an initial load, every one-to-one message and every group message from
                    // someone else starts as SEEN; everything else starts as DELIVERED. Example:
                    // the user's own group message on an initial load is DELIVERED.
                    val messageState = if (isInitialCall && (chatGroupType == ChatGroupType.ONE_TO_ONE || (chatGroupType == ChatGroupType.MULTI_USER && senderId != currentUser?.id))) {
                        MessageState.SEEN
                    } else {
                        MessageState.DELIVERED
                    }
                    // The message time comes from the delay stamp of the forwarded stanza.
                    val localMessage = getLocalMessageFromServerMessage(serverMessage, messageState, senderId, groupId, it.delayInformation.stamp.time)
                        .let { localMes ->
                            addVoiceMessageFileNameToMessageIfNeeded(localMes)
                        }

                    if (chatGroupType == ChatGroupType.MULTI_USER)
                        Logger.debug("DDDDDD", "message ${serverMessage.body}")

                    localMessages.add(localMessage)
                } catch (e: Exception) {
                    Logger.error(e)
                    CrashlyticsManager.logException(Exception("Error when convert server message to local message ${e.stackTraceToString()}"))
                }
            }

            Logger.debug("Chat", "Local messages: $localMessages")

            // For one-to-one pages, rows whose groupId lacks "@" are dropped.
            if (chatGroupType == ChatGroupType.ONE_TO_ONE) {
                localMessages.removeAll { !it.groupId.contains("@") }
            }

            // Each row carries the groupId argument, so this grouping yields at most one group.
            localMessages.groupBy { it.groupId }.forEach { (_, messages) ->

                val sortedMessages = messages.toMutableList()
                sortedMessages.sortBy { it.createdAt }

                if (isLastPage) {
                    val lastMessageInHistory = messages.lastOrNull() ?: return
                    val chatGroup = ChatsManager.getGroupFromMessage(lastMessageInHistory)
                    AppDatabase.getInstance().chatGroupDao().upsert(chatGroup)
                }

                // Rows already in the database inside this range are dropped by id, so stored rows
                // keep their local state.
                val messagesInTheRange = ChatsManager.getGroupMessageBetweenDate(groupId, beforeTime, afterTime)

                // No insert the messages that exist in local db
                messagesInTheRange.forEach { messageInLocalDb ->
                    sortedMessages.removeAll { it.id == messageInLocalDb.id }
                }

                AppDatabase.getInstance().messageDao().upsert(sortedMessages)
            }

        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
    }

    /**
     * Throws when the content-type extension or its value attribute is missing.
     * MessageContentType.valueOf throws when the converted text names no constant. Every caller
     * shown catches these errors.
     */
    private fun getLocalMessageFromServerMessage(
        message: Message,
        messageState: MessageState,
        from: String,
        groupId: String,
        messageTime: Long
    ): ChatMessage {
        val contentTypeElement = message.getExtensionElement(CONTENT_TYPE_ELEMENT_NAME, CONTENT_TYPE_NAME_SPACE) as? StandardExtensionElement
            ?: throw RuntimeException("Extension content type is null, message:$message")
        val contentType = contentTypeElement.attributes[KEY_VALUE]
            ?: throw RuntimeException("Message content type is null, message: $message")
        val repliedMessageId = getRepliedMessageId(message)
        val id = message.stanzaId
        val messageContentType = MessageContentType.valueOf(contentType.toUpperUnderScoreWithRootLocale())
        val body = message.body
        val type = message.type
        return ChatMessage(id, groupId, messageTime, messageState, from, messageContentType, body, type, repliedMessageId)
    }

    /**
     * Converts and stores one live message, upserting its chat group before the message. On any
     * failure it logs the error and returns null.
     */
    internal suspend fun saveMessageLocal(
        message: Message,
        messageState: MessageState,
        from: String,
        groupId: String,
        messageTime: Long
    ): ChatMessage? {
        try {
            val localMessage = getLocalMessageFromServerMessage(message, messageState, from, groupId, messageTime)
                .apply {
                    this.messageState = messageState
                    // A message that arrives while its group is open is stored as SEEN, not
                    // DELIVERED.
                    if (activeGroupId != null && activeGroupId == this.groupId) {
                        if (this.messageState == MessageState.DELIVERED) this.messageState = MessageState.SEEN
                    }
                }
                .let { localMes ->
                    addVoiceMessageFileNameToMessageIfNeeded(localMes)
                }

            val chatGroup = ChatsManager.getGroupFromMessage(localMessage)
            AppDatabase.getInstance().chatGroupDao().upsert(chatGroup)
            AppDatabase.getInstance().messageDao().upsert(localMessage)
            return localMessage
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }

        return null
    }

    /**
     * Applies only to VOICE messages whose body is still a bare file name. It builds the
     * attachment URL, downloads the file, then stores the local file and "name,url" in the row.
     */
    private suspend fun addVoiceMessageFileNameToMessageIfNeeded(localMessage: ChatMessage): ChatMessage {
        if (localMessage.contentType != MessageContentType.VOICE) return localMessage
        // A body that already contains a comma has been processed before, which makes repeated
        // calls leave the row unchanged.
        if (localMessage.body.split(",").size > 1) return localMessage
        val fileName = localMessage.body.split(",").firstOrNull() ?: return localMessage
        val url =
            if (localMessage.type == Message.Type.groupchat)
                PicturesApiClient.getCircleAttachmentFileUrl(
                    localMessage.senderId,
                    currentCircle!!.id,
                    fileName
                )
            else
                PicturesApiClient.getUserAttachmentFileUrl(localMessage.senderId, fileName)

        val file = MediaManager.downloadAndStoreVoiceMessage(url)
        // Example: body "v1.m4a" becomes "v1.m4a," followed by the URL.
        localMessage.body = "${localMessage.body},$url"
        localMessage.fileName = file
        return localMessage
    }

    /**
     * Adds the content-type extension and, only when a reply id is given, the replied-message-id
     * extension. It returns the same builder, or null when adding fails.
     */
    internal fun addNeededExtensionsToMessages(
        message: MessageBuilder,
        contentType: MessageContentType,
        repliedMessageId: String? = null
    ): MessageBuilder? {
        try {
            message.apply {
                addExtension(
                    StandardExtensionElement.builder(CONTENT_TYPE_ELEMENT_NAME, CONTENT_TYPE_NAME_SPACE)
                        .addAttribute(KEY_VALUE, contentType.name.toCamelCaseWithRootLocale())
                        .build()
                )
                repliedMessageId?.let {
                    addExtension(
                        StandardExtensionElement.builder(REPLIED_MESSAGE_ID_ELEMENT_NAME, REPLIED_MESSAGE_ID_NAME_SPACE)
                            .addAttribute(KEY_VALUE, repliedMessageId)
                            .build()
                    )
                }
            }
            return message
        } catch (e: Exception) {
            CrashlyticsManager.logException(e)
            Logger.error(e)
        }

        return null
    }

    /**
     * Group stanzas come from room JIDs, whose resource part is the sender's nickname. Direct
     * stanzas come from user JIDs, whose local part is the id.
     */
    fun getSenderIdFromServerMessage(message: Message): String {
        return if (message.type == Message.Type.groupchat) {
            getMucSenderId(message.from.toString())
        } else {
            getIdFrom(message.from.toString())
        }
    }

    /**
     * The two ids are sorted case-insensitively, so both participants derive the same id whatever
     * the argument order. Example: "bob@x" and "Alice@x" give "Alice@bob".
     */
    fun getOneToOneGroupId(firstUserJid: Jid, secondUserJid: Jid): String {
        val userIds = listOf(
            getUserIdOrCircleIdFrom(firstUserJid.toString()),
            getUserIdOrCircleIdFrom(secondUserJid.toString())
        ).sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it })

        val minUserId = userIds.first()
        val maxUserId = userIds.last()

        return "${minUserId}@${maxUserId}"
    }

    fun getIdFrom(jidAsString: String): String {
        return jidAsString.substringBefore("@")
    }

    fun getMucSenderId(groupJid: String): String {
        return groupJid.substringAfter("/")
    }

    /**
     * Returns null when the extension or its value attribute is absent, or when reading it throws.
     */
    fun getRepliedMessageId(message: Message): String? {
        return try {
            val element = message.getExtensionElement(REPLIED_MESSAGE_ID_ELEMENT_NAME, REPLIED_MESSAGE_ID_NAME_SPACE) as? StandardExtensionElement
            element?.attributes?.get(KEY_VALUE)
        } catch (e: Exception) {
            Logger.error(e)
            null
        }
    }


    fun addChatStateListener(chatStateListener: ChatStateListener) {
        chatStateManager?.addChatStateListener(chatStateListener)
    }

    fun removeChatStateListener(chatStateListener: ChatStateListener) {
        chatStateManager?.removeChatStateListener(chatStateListener)
    }

    /**
     * Each listener kind has a single slot: its add method replaces whatever was registered
     * before, and its remove method sets the slot to null.
     */
    interface MessageReceivedListener {
        fun onChatStateChangedListener(from: Jid, message: Message, chat: Chat)
    }

    fun addMessageReceiverListener(messageReceivedListener: MessageReceivedListener) {
        this.messageReceivedListener = messageReceivedListener
    }

    fun removeMessageReceiverListener() {
        this.messageReceivedListener = null
    }

    interface PresenceStateListener {
        fun onPresenceChanged(newPresenceType: Presence.Type, from: String)
    }

    fun addPresenceStateListener(presenceStateListener: PresenceStateListener) {
        this.presenceStateListener = presenceStateListener
    }

    fun removePresenceStateListener() {
        this.presenceStateListener = null
    }

    interface MessageSeenListener {
        fun onMessageSeenListener(from: Jid, to: Jid, messageId: String)
    }

    fun addMessageSeenListener(messageSeenListener: MessageSeenListener) {
        this.messageSeenListener = messageSeenListener
    }

    fun removeMessageSeenListener() {
        this.messageSeenListener = null
    }

    interface GettingChatHistoryCompletedListener {
        fun onGettingChatHistoryCompleted()
    }

    fun addGettingChatHistoryCompletedListener(gettingChatHistoryCompletedListener: GettingChatHistoryCompletedListener) {
        this.gettingChatHistoryCompletedListener = gettingChatHistoryCompletedListener
    }

    fun removeGettingChatHistoryCompletedListener() {
        this.gettingChatHistoryCompletedListener = null
    }
}
