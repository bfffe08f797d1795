/*
 * Holds one heart-rate reading: a Double value and a Long creation time.
 */
package net.obvolio.familytracker.app.models

data class HeartRate(
    val value: Double,
    val createdDate: Long
)
