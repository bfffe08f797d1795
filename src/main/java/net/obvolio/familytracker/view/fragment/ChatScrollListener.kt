package net.obvolio.familytracker.view.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show

class ChatScrollListener(private val layoutManager: LinearLayoutManager, private val fragment: ChatFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        // show scrolling to end view, if the first visible item is far items away from latest messages
        if (firstVisibleItemPosition > 2) {
            fragment._binding.chatScrollingToEndView.show()
        } else {
            fragment._binding.chatScrollingToEndView.hide()
        }
    }
}
