/*
 * Declares one back-press hook whose Boolean result goes to its caller.
 */
package net.obvolio.familytracker.callback

interface OnBackPressedListener {

    fun onBackPressed() : Boolean
}
