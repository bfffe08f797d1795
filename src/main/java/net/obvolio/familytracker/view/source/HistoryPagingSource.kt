/*
 * Pages a circle member's history for Paging 3, asking HistoryManager for one page of view items
 * per integer key starting at 1. The set of headers already emitted is passed into each fetch and
 * grown after it, so later pages can avoid repeating date headers. Paging stops at maxHistoryDays
 * / 2, and any thrown exception becomes a LoadResult.Error.
 */
package net.obvolio.familytracker.view.source

import androidx.paging.PagingSource
import androidx.paging.PagingState
import java.io.IOException
import java.util.Date
import net.obvolio.familytracker.api.manager.HistoryManager
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.model.HistoryCardHeader
import net.obvolio.familytracker.view.model.HistoryItem
import net.obvolio.familytracker.view.model.SubButton

class HistoryPagingSource(val circleMember: CircleMember, val maxHistoryDays: Int) : PagingSource<Int, HistoryItem>() {

    /**
     * Holds every header returned by earlier loads of this instance and is never cleared here.
     */
    private val headers = mutableSetOf<HistoryCardHeader>()

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, HistoryItem> {
        try {
            // Start refresh at page 1 if undefined.
            val key = params.key ?: ITEM_STARTING_PAGE_INDEX

            val viewItems = HistoryManager.getUnprocessedHistoryViewItems(circleMember, key, headers).toMutableList()

            // Add dates headers to prevent repeated headers
            headers += viewItems.filterIsInstance<HistoryCardHeader>()

            // With maxHistoryDays = 14, maxPages is 7, so key 7 gets nextKey null and appending
            // stops, while key 1 gets prevKey null.
            val maxPages = maxHistoryDays / 2
            val nextKey = if (key == maxPages) null else key + 1
            val prevKey = if (key == ITEM_STARTING_PAGE_INDEX) null else key - 1

            viewItems.apply {
                // Only the final page gets the button, and only when this member's day limit is
                // below the premium limit. The button's time is the last item's startTime, or now
                // when the page is empty.
                if (key == maxPages && maxHistoryDays < Preferences.getPremiumFeatureLimits().maxHistoryDays) {
                    add(SubButton(lastOrNull()?.startTime ?: Date()))
                }
            }

            Logger.debug("Fetching data, key = $key, next key = $nextKey, previous key = $prevKey")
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

    override fun getRefreshKey(state: PagingState<Int, HistoryItem>): Int? {
        val anchorPosition = state.anchorPosition ?: return null

        // Either neighbour key gives back the anchor page's own key, so a page with prevKey 2 or
        // nextKey 4 yields 3.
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
        private const val MAX_PAGES_COUNT = 15
    }

}
