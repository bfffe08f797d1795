// Small working replacement for swipetoreply (com.capybaralabs.swipetoreply.SwipeController), which
// is not served here: an ItemTouchHelper callback that lets a row be pulled to the right, springs
// it back, and reports the row's position once it was pulled far enough. Only the members the app
// calls.
package com.capybaralabs.swipetoreply

import android.content.Context
import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class SwipeController(context: Context?, private val onSwipedToReply: (position: Int) -> Unit) : ItemTouchHelper.Callback() {
    private val density = context?.resources?.displayMetrics?.density ?: 1f
    private val maxShift = 72 * density
    private var pulledFarEnough = false
    private var pulledPosition = RecyclerView.NO_POSITION

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(0, ItemTouchHelper.RIGHT)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    /** A row never leaves the list: it always springs back. */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder) = Float.MAX_VALUE

    override fun getSwipeEscapeVelocity(defaultValue: Float) = Float.MAX_VALUE

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val shift = dX.coerceIn(0f, maxShift)
        if (isCurrentlyActive) {
            if (shift >= maxShift * 0.8f) {
                pulledFarEnough = true
                pulledPosition = viewHolder.bindingAdapterPosition
            }
        } else if (pulledFarEnough) {
            // The finger is up: report once, while the row springs back.
            pulledFarEnough = false
            onSwipedToReply(pulledPosition)
        }
        super.onChildDraw(c, recyclerView, viewHolder, shift, dY, actionState, isCurrentlyActive)
    }
}
