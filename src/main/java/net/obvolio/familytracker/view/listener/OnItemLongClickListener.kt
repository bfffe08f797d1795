/*
 * Callback for a long click on a list item, given its view and position.
 */
package net.obvolio.familytracker.view.listener

import android.view.View

interface OnItemLongClickListener {
    fun onItemLongClick(itemView: View, position: Int)
}
