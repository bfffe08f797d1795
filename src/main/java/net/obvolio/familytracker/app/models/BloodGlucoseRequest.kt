/*
 * The same glucose reading, but with its creation date held as a String.
 */
package net.obvolio.familytracker.app.models

data class BloodGlucoseRequest(val value: Double, val createdDate: String) {
}
