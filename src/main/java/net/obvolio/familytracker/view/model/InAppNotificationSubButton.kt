/*
 * The notification list sub button row. Its view type is TYPE_SUB_BUTTON, and isSubButton is its
 * only flag that returns true.
 */
package net.obvolio.familytracker.view.model

data class InAppNotificationSubButton(override var time: Long) : InAppNotificationItem(time) {
    override fun getViewType(): Int = TYPE_SUB_BUTTON

    override val isEvent: Boolean get() = false

    override val isHeader: Boolean get() = false

    override val isSubButton: Boolean get() = true
}
