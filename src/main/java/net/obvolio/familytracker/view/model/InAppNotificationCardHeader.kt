/*
 * The notification list header row. Its view type is TYPE_HEADER, and isHeader is its only flag
 * that returns true.
 */
package net.obvolio.familytracker.view.model

data class InAppNotificationCardHeader(
    override var time: Long
) : InAppNotificationItem(time) {
    override fun getViewType() = TYPE_HEADER

    override val isEvent: Boolean
        get() = false

    override val isHeader: Boolean
        get() = true

    override val isSubButton: Boolean
        get() = false

}
