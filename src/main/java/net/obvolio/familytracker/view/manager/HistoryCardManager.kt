package net.obvolio.familytracker.view.manager

/**
 * Holds whether the last history load returned cards, as HistoryCardDataSource reports it.
 */
object HistoryCardManager {

    private var isDataAvailable = false

    fun setDataAvailable(isDataAvailable: Boolean) {
        this.isDataAvailable = isDataAvailable
    }
}
