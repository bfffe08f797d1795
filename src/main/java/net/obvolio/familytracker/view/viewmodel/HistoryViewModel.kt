/*
 * Supplies travel history for one circle member as paged LiveData. getTravelHistory builds a Pager
 * over HistoryPagingSource, caches it in viewModelScope so it survives configuration changes, and
 * stores it in the lateinit field behind pagingHistoryLiveData, which throws
 * UninitializedPropertyAccessException if read before that call.
 */
package net.obvolio.familytracker.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.view.model.HistoryItem
import net.obvolio.familytracker.view.source.HistoryPagingSource

class HistoryViewModel : ViewModel() {

    private lateinit var _pagingHistoryLiveData: LiveData<PagingData<HistoryItem>>

    val pagingHistoryLiveData: LiveData<PagingData<HistoryItem>>
        get() = _pagingHistoryLiveData

    /**
     * Each call swaps in a new LiveData, so observers of the previous one keep the old stream.
     */
    fun getTravelHistory(circleMember: CircleMember, maxHistoryDays: Int) {
        _pagingHistoryLiveData = getTravelHistoryPaging(circleMember, maxHistoryDays).cachedIn(viewModelScope)
    }

    private fun getTravelHistoryPaging(circleMember: CircleMember, maxHistoryDays: Int): LiveData<PagingData<HistoryItem>> {
        return Pager(
            config = PagingConfig(pageSize = PAGE_SIZE, prefetchDistance = 3, enablePlaceholders = false),
            pagingSourceFactory = { HistoryPagingSource(circleMember, maxHistoryDays) }
        ).liveData
    }

    companion object {
        private const val PAGE_SIZE = 8
    }
}
