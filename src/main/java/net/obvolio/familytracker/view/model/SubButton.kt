/*
 * The history list sub button row, which returns TYPE_SUB_BUTTON as its type.
 */
package net.obvolio.familytracker.view.model

import java.util.Date

data class SubButton(override var startTime: Date) : HistoryItem(startTime) {
    override fun getType(): Int = TYPE_SUB_BUTTON
}
