/*
 * Pages in-app notifications for a circle backwards in time, four days per integer key starting at
 * 1, measured back from the timeline date or else the current time. Each load turns its key into a
 * date window and asks InAppNotificationsManager for the items in it, passing the circle, users,
 * places and the set of headers already shown. It then records the new headers so later pages can
 * skip them. The last key is maxHistoryDays / 4, where an upsell button may be appended, and
 * failures become LoadResult.Error.
 */
package net.obvolio.familytracker.view.source

import androidx.paging.PagingSource
import androidx.paging.PagingState
import java.io.IOException
import java.util.Date
import net.obvolio.familytracker.api.manager.InAppNotificationsManager
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.model.InAppNotificationCardHeader
import net.obvolio.familytracker.view.model.InAppNotificationItem
import net.obvolio.familytracker.view.model.InAppNotificationSubButton

class InAppNotificationHistoryPagingSource(
    val circle: Circle,
    val endDate: Date,
    val users: List<User>,
    val places: List<Place>,
    val maxHistoryDays: Int
) : PagingSource<Int, InAppNotificationItem>() {

    /**
     * Grows with each load and is never cleared, so it holds every header this instance has
     * emitted so far.
     */
    private val headers = mutableSetOf<InAppNotificationCardHeader>()

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, InAppNotificationItem> {
        try {
            // Start refresh at page 1 if undefined.
            val page = params.key ?: ITEM_STARTING_PAGE_INDEX
            // This is read on every load, so if the timeline date changes between loads,
            // consecutive pages are measured from different end points.
            val endTime = TimelineManager.getDate()?.time ?: Date().time
            // Each page covers PAGE_DAYS_COUNT days going backwards: page 1 spans 0–4 days before
            // endTime, and page 2 spans 4–8. The L suffix keeps the millisecond product in Long.
            val pageStartDate = Date(endTime - page * PAGE_DAYS_COUNT * 86_400_000L)
            // For page 3 this gives a window from 12 days to 8 days before endTime, so adjacent
            // pages share their boundary instant.
            val pageEndDate = Date(endTime - (page - 1) * PAGE_DAYS_COUNT * 86_400_000L)

            val viewItems =
                InAppNotificationsManager.getInAppNotifications(
                    circle,
                    pageStartDate,
                    pageEndDate,
                    users,
                    places, headers
                ).toMutableList()

            // Add dates headers to prevent repeated headers
            headers += viewItems.filterIsInstance<InAppNotificationCardHeader>()

            // Integer division drops leftover days: maxHistoryDays = 30 gives 7 pages covering 28
            // days, and page 7 gets nextKey null.
            val totalPagesCount = maxHistoryDays / PAGE_DAYS_COUNT
            val nextKey = if (page == totalPagesCount) null else page + 1
            val prevKey = if (page == ITEM_STARTING_PAGE_INDEX) null else page - 1

            viewItems.apply {
                // The button's time is the last item's time, or now when the final page came back
                // empty.
                if (page == totalPagesCount && maxHistoryDays < Preferences.getPremiumFeatureLimits().maxHistoryDays) {
                    add(InAppNotificationSubButton(lastOrNull()?.time ?: Date().time))
                }
            }

            Logger.debug("Fetching data, key = $page, next key = $nextKey, previous key = $prevKey")
            return LoadResult.Page(
                data = viewItems,
                prevKey = prevKey,
                nextKey = nextKey
            )
        } catch (e: IOException) {
            Logger.error("Couldn't load data, cause: ${e.cause}", e)
            return LoadResult.Error(e)
        } catch (e: Exception) {
            Logger.error("Couldn't load data, cause: ${e.cause}", e)
            return LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, InAppNotificationItem>): Int? {
        val anchorPosition = state.anchorPosition ?: return null

        // Either neighbour key gives back the anchor page's own key, so a refresh reloads the
        // window the user was looking at.
        state.closestPageToPosition(anchorPosition)?.prevKey?.let {
            return it + 1
        }

        state.closestPageToPosition(anchorPosition)?.nextKey?.let {
            return it - 1
        }

        return null
    }

    companion object {
        private const val ITEM_STARTING_PAGE_INDEX = 1
        private const val PAGE_DAYS_COUNT = 4
    }

}
