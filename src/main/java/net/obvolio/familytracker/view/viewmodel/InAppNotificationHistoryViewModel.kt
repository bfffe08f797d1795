/*
 * Builds a paged stream of in-app notifications for one circle, up to endDate and back
 * maxHistoryDays. The Pager's factory makes a new InAppNotificationHistoryPagingSource on each
 * invalidation with the given users and places, and the flow is cached in viewModelScope.
 */
package net.obvolio.familytracker.view.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.flow.Flow
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.view.model.InAppNotificationItem
import net.obvolio.familytracker.view.source.InAppNotificationHistoryPagingSource
import java.util.Date

class InAppNotificationHistoryViewModel : ViewModel() {

    companion object {
        private const val PAGE_SIZE = 8
    }

    /**
     * Each call creates its own Pager and cached Flow; pages hold 8 items, the next is fetched
     * once 3 unread items remain, and without placeholders the list grows only as pages arrive.
     */
    fun getNotificationHistoryFlow(
        circle: Circle,
        endDate: Date,
        users: List<User>,
        places: List<Place>,
        maxHistoryDays: Int
    ): Flow<PagingData<InAppNotificationItem>> = Pager(
        config = PagingConfig(
            pageSize = PAGE_SIZE,
            prefetchDistance = 3,
            enablePlaceholders = false
        ),
        pagingSourceFactory = {
            InAppNotificationHistoryPagingSource(
                circle = circle,
                endDate = endDate,
                users = users,
                places = places,
                maxHistoryDays = maxHistoryDays
            )
        }
    ).flow.cachedIn(viewModelScope)
}
