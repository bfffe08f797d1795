/*
 * Reveals the chat fragment's progress bar through the shared show view extension.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.extension.show

fun ChatFragment.showProgressBar() {
    _binding.progressBar.show()
}
