/*
 * Null-aware size and containsAll comparison, so [1,1,2] against [1,2,2] yields true.
 */
package net.obvolio.familytracker.extension

infix fun <T> Collection<T>.sameContentWith(collection: Collection<T>?): Boolean? =
    collection?.let { this.size == it.size && this.containsAll(it) }
