/*
 * Orders history cards newest first by comparing the second card's start time to the first's.
 */
package net.obvolio.familytracker.api.manager

import net.obvolio.familytracker.app.data.model.HistoryCard

class StartTimeDescendingComparator : Comparator<HistoryCard> {
    override fun compare(first: HistoryCard, second: HistoryCard): Int = compareValues(second.startTime, first.startTime)
}
