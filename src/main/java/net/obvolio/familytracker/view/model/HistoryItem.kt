/*
 * Base class for history list rows, each carrying a startTime. getType returns one of the
 * companion constants, which tells a caller which kind of row it is.
 */
package net.obvolio.familytracker.view.model

import java.util.Date

abstract class HistoryItem(open var startTime: Date) {
    abstract fun getType(): Int

    companion object {
        const val TYPE_IDLE_WAKING_EVENT = 1
        const val TYPE_IN_VEHICLE_EVENT = 2
        const val TYPE_HEADER = 0
        const val TYPE_SUB_BUTTON = 3
    }

}
