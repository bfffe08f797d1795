/*
 * Holds one systolic and diastolic reading pair, with a Long creation time.
 */
package net.obvolio.familytracker.app.models

data class BloodPressure(val systolic: Double,val diastolic: Double, val createdDate: Long) {
}
