/*
 * Holds one glucose reading as a Double, with a Long creation time.
 */
package net.obvolio.familytracker.app.models

data class BloodGlucose(val value: Double, val createdDate: Long) {
}
