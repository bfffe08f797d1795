/*
 * Holds one weight measurement as a Double value with a Long timestamp.
 */
package net.obvolio.familytracker.app.models

data class Weight(
    val value: Double,
    val timestamp: Long
)
