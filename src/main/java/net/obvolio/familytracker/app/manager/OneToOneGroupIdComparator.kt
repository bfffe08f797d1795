/*
 * Lets a String comparator order untyped values by casting both arguments to String, which they
 * must be.
 */
package net.obvolio.familytracker.app.manager

import java.util.Comparator

class OneToOneGroupIdComparator(private val comparator: Comparator<String>) : Comparator<Any?> {
    override fun compare(left: Any?, right: Any?): Int {
        return comparator.compare(left as String, right as String)
    }

}
