/*
 * Heart-rate reading whose creation date is carried as a String, not a Long.
 */
package net.obvolio.familytracker.app.models

data class HeartRateRequest(
    val value: Double,
    val createdDate: String
)
