/*
 * Fetches one-to-one chat history with a single JID between afterDate and beforeDate and stores it
 * under the local one-to-one group id, paging from newest to oldest. invoke reconnects if needed
 * and requires XMPPManager's archive manager to exist and report server support. It then runs a
 * JID-filtered archive query. Messages are saved by the group id built from the current user's id
 * and the id parsed from the JID. The first page is saved with a true flag and later pages with
 * false, and the fetch time is recorded last under the parsed id. Any failure returns false.
 */
package net.obvolio.familytracker.app.manager

import java.util.Date

import kotlinx.coroutines.CoroutineScope

import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.ChatGroupType
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

import org.jivesoftware.smackx.mam.MamManager
import org.jxmpp.jid.impl.JidCreate

internal class GetAndSaveOneToOneChatHistory(private val toJidString: String,
                                             private val afterDate: Date,
                                             private val beforeDate: Date,
                                             private val isInitialCall: Boolean) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        try {

            if (!XMPPManager.isConnectedAndAuthenticated) {
                val isConnected = XMPPManager.connect()

                if (!isConnected) {
                    return false
                }
            }

            // A missing archive manager or a server without archive support ends the call with
            // false, and nothing is logged.
            if (XMPPManager.mamManager == null) {
                return false
            }

            if (!XMPPManager.mamManager!!.isSupported) {
                return false
            }

            // limitResultsToJid narrows the user's own archive to messages exchanged with that one
            // contact; page size and newest-first order are the same as in the group fetch.
            val queryArgs = MamManager.MamQueryArgs.builder()
                .setResultPageSize(5000)
                .queryLastPage() // get latest record
                .limitResultsToJid(JidCreate.from(toJidString)) // only from JID
                .limitResultsSince(afterDate)
                .limitResultsBefore(beforeDate)


            val mamQuery: MamManager.MamQuery = XMPPManager.mamManager!!.queryArchive(queryArgs.build())
            var forwardedMessages = mamQuery.page.forwarded
            Logger.debug("XMPP", "First page messages count = ${forwardedMessages.size}")


            // If no user is set, the non-null assertion throws, and the catch below turns that
            // into false.
            val user = currentUser!!
            // The database key combines both user ids, so it differs from the JID and from the id
            // used for the preference below.
            val groupIdOfOneToOne = ChatsManager.getOneToOneGroupId(
                user.id,
                XMPPManager.getUserIdOrCircleIdFrom(
                    toJidString
                )
            )


            XMPPManager.saveHistoryMessagesInDataBase(groupIdOfOneToOne, true, forwardedMessages, ChatGroupType.ONE_TO_ONE, beforeDate.time, afterDate.time, isInitialCall)

            // When the first page is complete, the loop is skipped and only that page has been
            // saved.
            if (!mamQuery.isComplete) {

                // page backwards from the oldest message of the previous page
                var currentPage = mamQuery.page
                while (forwardedMessages.isNotEmpty()) {
                    // The first result extension is the oldest message on the current page, so
                    // each query asks for what came before it.
                    val beforeUid = currentPage.mamResultExtensions.first().id
                    // The result-set "before" marker leaves that message out, so the loop ends
                    // once a page comes back empty, and that empty page is still passed to the
                    // save call.
                    queryArgs.beforeUid(beforeUid)

                    currentPage = XMPPManager.mamManager!!.queryArchive(queryArgs.build()).page
                    forwardedMessages =         // might be empty!
                        currentPage.forwarded

                    Logger.debug("XMPP", "Next page messages count = ${forwardedMessages.size}")
                    XMPPManager.saveHistoryMessagesInDataBase(groupIdOfOneToOne, false, forwardedMessages, ChatGroupType.ONE_TO_ONE, beforeDate.time, afterDate.time, isInitialCall)
                }
            }


            // The last-fetch time is keyed by the id parsed from the JID, not by
            // groupIdOfOneToOne.
            val userIdOrCircleIdFrom =
                XMPPManager.getUserIdOrCircleIdFrom(
                    toJidString
                )
            Preferences.setLastTimesOfGettingChatHistoryForUserGroup(
                Pair(userIdOrCircleIdFrom, beforeDate.time))

            return true
        } catch (e: Exception) {
            // Exceptions from the query, the JID parsing or the saving all end here and are
            // reported rather than thrown.
            Logger.error(e)
            CrashlyticsManager.logException(e)
            return false
        }
    }

}
