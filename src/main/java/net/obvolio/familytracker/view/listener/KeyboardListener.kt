/*
 * Callbacks for the soft keyboard appearing, with its height, or hiding.
 */
package net.obvolio.familytracker.view.listener

interface KeyboardListener {
    fun onKeyboardShown(keyboardHeight: Int)
    fun onKeyboardHidden()
}
