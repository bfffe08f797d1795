/*
 * A history list header row that returns TYPE_HEADER. It formats startTime through a suspend call,
 * so getHeaderDate needs a coroutine.
 */
package net.obvolio.familytracker.view.model

import java.util.Date
import net.obvolio.familytracker.util.DateUtils

data class HistoryCardHeader(override var startTime: Date) : HistoryItem(startTime) {

    override fun getType(): Int = TYPE_HEADER

    suspend fun getHeaderDate(): String? = DateUtils.getHistoryScreenDate(startTime)
}
