package net.obvolio.familytracker.extension

/**
 * Executes [block] if this Boolean value is true.
 */

inline infix fun Boolean.then(block: () -> Unit) {
    // Nothing runs when false; there is no else branch.
    if (this) {
        block()
    }
}
