/*
 * Callback for a click on a list item, given its view and position.
 */
package net.obvolio.familytracker.view.listener

import android.view.View

interface OnItemClickListener {
    fun onItemClick(itemView: View, position: Int)
}
