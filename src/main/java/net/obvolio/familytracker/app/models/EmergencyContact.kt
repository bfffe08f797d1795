/*
 * Holds police, fire and ambulance numbers as strings for one countryCode.
 */
package net.obvolio.familytracker.app.models

data class EmergencyContact(
    val policeNumber: String,
    val fireNumber: String,
    val ambulanceNumber: String,
    val countryCode: String
) {
}
