/*
 * Orders hints by ascending priority value, using compareValues on each priority.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.enums.Hint

class HintPriorityComparator : Comparator<Hint> {
    override fun compare(one: Hint, two: Hint): Int = compareValues(one.priority, two.priority)
}
