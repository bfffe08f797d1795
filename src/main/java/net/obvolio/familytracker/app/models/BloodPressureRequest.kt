/*
 * The same pressure reading, but with its creation date held as a String.
 */
package net.obvolio.familytracker.app.models

data class BloodPressureRequest(val systolic: Double, val diastolic: Double, val createdDate: String) {
}
