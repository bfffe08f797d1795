/*
 * Scrolls the chat list toward a replied-to message and highlights it, scrolling to position + 1
 * while highlighting position itself.
 */
package net.obvolio.familytracker.view.fragment

class ScrollToRepliedMessageRunnable(
    private val fragment: ChatFragment,
    private val position: Int
) : Runnable {
    override fun run() {
        fragment._binding.chatMessagesRecyclerView.smoothScrollToPosition(position + 1)
        fragment.chatAdapter.showHighlightPosition = position
        fragment.chatAdapter.notifyItemChanged(position)
    }

}
