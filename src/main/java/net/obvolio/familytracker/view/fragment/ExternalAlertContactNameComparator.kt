/*
 * Orders external alert contacts by name with compareValues, which ranks a null name below any
 * other.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.data.database.entity.ExternalAlertContact

private class ExternalAlertContactNameComparator : Comparator<ExternalAlertContact> {
    override fun compare(c1: ExternalAlertContact, c2: ExternalAlertContact): Int = compareValues(c1.name, c2.name)
}
