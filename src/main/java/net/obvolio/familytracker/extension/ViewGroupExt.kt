/*
 * View helpers that list a ViewGroup's direct children in index order, inflate a layout into a
 * ViewGroup, and wire a ViewHolder's click to a callback.
 */
package net.obvolio.familytracker.extension

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

fun ViewGroup.allChildren(): List<View> {
    val list = mutableListOf<View>()
    for (i in 0 until this.childCount) {
        list.add(this.getChildAt(i)!!)
    }
    return list
}

/**
 * When attachToRoot is true, LayoutInflater returns this ViewGroup, not the inflated view.
 */
fun ViewGroup.inflate(layout: Int, attachToRoot: Boolean = true): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)

/**
 * The position is read at click time, so it can be RecyclerView.NO_POSITION for an item being
 * removed. The holder is returned so calls can be chained.
 */
fun <T : RecyclerView.ViewHolder> T.listen(event: (Int, Int) -> Unit): T {
    itemView.setOnClickListener {
        event.invoke(bindingAdapterPosition, itemViewType)
    }
    return this
}
