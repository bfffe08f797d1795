/*
 * Base class for notification list rows keyed by a Long time. Each subclass gives its view type
 * and sets exactly one of the three kind flags. These type numbers differ from HistoryItem's: here
 * a sub button is 2, there it is 3.
 */
package net.obvolio.familytracker.view.model

import java.util.Date
import net.obvolio.familytracker.extension.toDate

abstract class InAppNotificationItem(
    open var time: Long
) {
    abstract fun getViewType(): Int

    /**
     * This is recomputed from time on every read, so a change to time shows up here at once.
     */
    val date: Date
        get() = time.toDate()

    abstract val isEvent: Boolean
    abstract val isHeader: Boolean
    abstract val isSubButton: Boolean

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_EVENT = 1
        const val TYPE_SUB_BUTTON = 2
    }

}
