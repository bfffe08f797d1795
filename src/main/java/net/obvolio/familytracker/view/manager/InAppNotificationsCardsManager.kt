/*
 * Builds a paged LiveData list of in-app notification cards for a circle, where each page key is a
 * start and end date pair. requestNotifications sets up a data source factory with a two-day
 * window, starts paging at the two days ending at endDate, and returns both the LiveData and the
 * factory.
 */
package net.obvolio.familytracker.view.manager

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import java.util.Date

import kotlinx.coroutines.CoroutineScope

import net.obvolio.familytracker.app.data.InAppNotificationsDataSourceFactory
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.model.InAppNotificationItem

object InAppNotificationsCardsManager {

    private const val pageSize = 10
    /**
     * With pages of 10 and a prefetch distance of 20, paging asks for more items once the view
     * comes within 20 items of the loaded end.
     */
    private const val prefetchedItemsDistance = 20

    var isDataAvailable = false

    fun requestNotifications(
        circle: Circle,
        users: List<User>,
        places: List<Place>,
        endDate: Date,
        requestableDaysLimit: Int,
        coroutineScope: CoroutineScope
    ): Pair<LiveData<PagedList<InAppNotificationItem>>, InAppNotificationsDataSourceFactory> {

        // Two days in milliseconds
        val timeDifference = 172800000L

        val dataSourceFactory = InAppNotificationsDataSourceFactory(
            circle, users, places, endDate = endDate, timeDifference = timeDifference,
            requestableDaysLimit = requestableDaysLimit, coroutineScope = coroutineScope
        )

        // For example, an endDate of 172800000 ms gives a start of 0, exactly 48 hours earlier.
        val startDate = Date(endDate.time - timeDifference)

        Logger.debug("Requesting history, start date: $startDate end date: $endDate timeDifference: $timeDifference")

        val pagedListConfig = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setPrefetchDistance(prefetchedItemsDistance)
            .setEnablePlaceholders(false)
            .build()

        val pagedListBuilder =
            LivePagedListBuilder<Pair<Date, Date>, InAppNotificationItem>(dataSourceFactory, pagedListConfig)
        pagedListBuilder.setInitialLoadKey(Pair(startDate, endDate))

        // The returned factory is the same instance the builder pages from.
        return Pair(pagedListBuilder.build(), dataSourceFactory)
    }

}
