/*
 * Runnable that makes the chat bottom sheet and overlay views visible when run.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.extension.show

internal class ShowChatViewsRunnable(private val fragment: ChatFragment) : Runnable {

    override fun run() {
        fragment._binding.bottomSheetLayout.root.show()
        fragment._binding.chatOverlayView.show()
    }
}
