/*
 * Enumerates the three chart kinds used: BAR, LINE and LINES.
 */
package net.obvolio.familytracker.app.enums

enum class ChartType {
    BAR, LINE, LINES
}
