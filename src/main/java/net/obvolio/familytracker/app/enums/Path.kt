/*
 * Names four screens or sheets as plain constants with no attached data.
 */
package net.obvolio.familytracker.app.enums

enum class Path {
    MAP_SCREEN,
    MEMBER_BOTTOM_SHEET,
    EXPANDED_HEALTH_REPORT_SCREEN,
    CHAT_SCREEN,
}
