/*
 * Sets the fragment's map padding to the constructor's bottom margin plus 32 dp converted to
 * pixels and truncated to an integer.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.extension.dpToPixels

internal class MainFragmentBottomSheetOnSlide(private val fragment: MainFragment,
                                                                private val bottomMargin: Int) {
    suspend fun run() {
        val padding = bottomMargin + 32.dpToPixels().toInt()

        fragment.changeMapPadding(padding)
    }
}
