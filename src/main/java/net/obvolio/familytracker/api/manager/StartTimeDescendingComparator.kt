package net.obvolio.familytracker.api.manager

import net.obvolio.familytracker.app.data.model.HistoryCard

class StartTimeDescendingComparator<T> : Comparator<T> {
    /**
     * Arguments are swapped so the newest start comes first.
     */
    override fun compare(first: T, second: T): Int = compareValues((second as HistoryCard).startTime, (first as HistoryCard).startTime)
}
