/*
 * Fetches a group chat's archived messages between afterDate and beforeDate from the XMPP message
 * archive and stores them, paging from newest to oldest. invoke first makes sure the session is
 * connected and authenticated and that the group is joined, which it checks through
 * XMPPManager.multiUserChatMap. It then queries that group's archive, saves the first page with a
 * true flag and each later page with false, and finally records beforeDate as the group's last
 * fetch time. Any failure ends in false: exceptions are logged and reported, not thrown.
 */
package net.obvolio.familytracker.app.manager

import java.util.Date

import kotlinx.coroutines.CoroutineScope

import net.obvolio.familytracker.app.data.database.entity.ChatGroupType
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

import org.jivesoftware.smackx.mam.MamManager

internal class GetAndSaveMultiUserGroupHistory(private val groupId: String,
                                               private val afterDate: Date,
                                               private val beforeDate: Date,
                                               private val isInitialCall: Boolean) {
    /**
     * Returns true only after every page has been saved and the fetch time recorded; a failed
     * connect, a failed join or any exception gives false.
     */
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        try {

            if (!XMPPManager.isConnectedAndAuthenticated) {
                val isConnected = XMPPManager.connect()

                if (!isConnected) {
                    return false
                }
            }

            // The query needs the joined room object from the map, so one join is attempted and
            // the map is checked again.
            if (XMPPManager.multiUserChatMap[groupId] == null) {
                XMPPManager.joinGroup(groupId)

                // still not joined
                if (XMPPManager.multiUserChatMap[groupId] == null) {
                    return false
                }
            }


            val multiUserChat = XMPPManager.multiUserChatMap[groupId]
            // The archive manager is taken for the room itself, so results come from the group's
            // archive rather than the user's.
            val mamManager = MamManager.getInstanceFor(multiUserChat)


            // Each page holds at most 5000 results, and queryLastPage starts from the newest
            // messages in range, so any later pages move back in time.
            val queryArgs = MamManager.MamQueryArgs.builder()
                .setResultPageSize(5000)
                .queryLastPage() // get latest record
                .limitResultsSince(afterDate)
                .limitResultsBefore(beforeDate)

            val mamQuery: MamManager.MamQuery = mamManager!!.queryArchive(queryArgs.build())
            val forwardedMessages = mamQuery.page.forwarded
            XMPPManager.saveHistoryMessagesInDataBase(groupId, true, forwardedMessages, ChatGroupType.MULTI_USER, beforeDate.time, afterDate.time, isInitialCall)

            Logger.debug("XMPP", "First page messages count = ${forwardedMessages.size}")

            // A complete first page already covers the whole range, so no further queries are
            // sent.
            if (!mamQuery.isComplete) {

                // page backwards from the oldest message of the previous page
                var forwardedMessagesOfAPage = forwardedMessages
                var currentPage = mamQuery.page
                while (forwardedMessagesOfAPage.isNotEmpty()) {
                    // The first result extension is the oldest message on the page and serves as
                    // the paging cursor. For example, with 12000 messages in range the pages would
                    // hold 5000, 5000, 2000 and then none.
                    val beforeUid = currentPage.mamResultExtensions.first().id
                    // Only the result-set "before" marker moves, and the builder is reused, so
                    // afterDate and beforeDate still apply. An empty page ends the loop.
                    queryArgs.beforeUid(beforeUid)

                    currentPage = mamManager.queryArchive(queryArgs.build()).page
                    forwardedMessagesOfAPage = currentPage.forwarded

                    Logger.debug("XMPP", "Next page messages count = ${forwardedMessagesOfAPage.size}")
                    XMPPManager.saveHistoryMessagesInDataBase(groupId, false, forwardedMessagesOfAPage, ChatGroupType.MULTI_USER, beforeDate.time, afterDate.time, isInitialCall)
                }
            }

            // This is reached only after all saves succeed, so a failed run leaves the stored time
            // unchanged.
            Preferences.setLastTimesOfGettingChatHistoryForCircleGroup(Pair(groupId, beforeDate.time))
            return true
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
            return false
        }
    }
}
