/*
 * Callback that receives the clicked view and its list position.
 */
package net.obvolio.familytracker.view.adapter

import android.view.View

interface OnImageClickListener {

    fun onItemClick(itemView: View, position: Int)
}
