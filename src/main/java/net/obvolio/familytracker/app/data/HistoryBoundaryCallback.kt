/*
 * Shows a short toast for each paging boundary event in a member's history list: an empty initial
 * load, or the list reaching its last or first loaded item.
 */
package net.obvolio.familytracker.app.data

import android.widget.Toast
import androidx.paging.PagedList
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.view.model.HistoryItem

class HistoryBoundaryCallback(val circleMember: CircleMember) : PagedList.BoundaryCallback<HistoryItem>() {
    /**
     * The paging library calls this when the first load returns nothing; it only shows a toast and
     * loads no further data.
     */
    override fun onZeroItemsLoaded() {
        Toast.makeText(app, "Zero items loaded", Toast.LENGTH_SHORT).show()
    }

    override fun onItemAtEndLoaded(itemAtEnd: HistoryItem) {
        Toast.makeText(app, "Items at the end were loaded", Toast.LENGTH_SHORT).show()
    }

    override fun onItemAtFrontLoaded(itemAtFront: HistoryItem) {
        Toast.makeText(app, "Items at front were loaded", Toast.LENGTH_SHORT).show()
    }
}
