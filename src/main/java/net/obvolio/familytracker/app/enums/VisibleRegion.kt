/*
 * Named screen positions: two centred edges and four corners.
 */
package net.obvolio.familytracker.app.enums

enum class VisibleRegion {
    MID_TOP,
    MID_BOTTOM,
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
