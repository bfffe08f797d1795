/*
 * Holds one sleep session as start and end Long values.
 */
package net.obvolio.familytracker.app.models

data class SleepSession(
    val startDate: Long,
    val endDate: Long
)
