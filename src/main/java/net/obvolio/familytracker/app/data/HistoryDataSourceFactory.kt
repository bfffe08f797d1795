/*
 * Builds paged history sources keyed by a date pair and hands each one the fixed member, time
 * settings and coroutine scope. Every new source is also published through LiveData so that
 * observers can reach the latest one.
 */
package net.obvolio.familytracker.app.data

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.view.model.HistoryItem
import java.util.Date

class HistoryDataSourceFactory(
        private val circleMember: CircleMember,
        private val timeDifference: Long,
        private val endDate: Date,
        private val requestableDaysLimit: Int,
        private val coroutineScope: CoroutineScope
): DataSource.Factory<Pair<Date, Date>, HistoryItem>() {

    /**
     * Only code in this module can replace it; it holds the most recently created source.
     */
    var historyCardDataSourceLiveData = MutableLiveData<HistoryCardDataSource>()
        internal set

    override fun create(): DataSource<Pair<Date, Date>, HistoryItem> {
        val source = HistoryCardDataSource(circleMember, timeDifference, endDate, requestableDaysLimit, coroutineScope)
        // postValue is safe off the main thread, but observers get the source some time after
        // create returns.
        historyCardDataSourceLiveData.postValue(source)
        return source
    }
}
