package net.obvolio.familytracker.extension

/**
 * Inline, so a return inside block leaves the calling function.
 */
inline fun Any?.isNull(block: () -> Unit) {
    if (this == null) block()
}

val Any.className: String
    get() {
        // Simple class name truncated to at most 23 characters.
        return javaClass.simpleName.run {
            // A 30-character name keeps only its first 23 characters.
            if (length <= 23) this else substring(0, 23)
        }
    }
