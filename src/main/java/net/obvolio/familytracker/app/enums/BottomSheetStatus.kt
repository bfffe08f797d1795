/*
 * Names three bottom-sheet states: collapsed, expanded and half-expanded.
 */
package net.obvolio.familytracker.app.enums

enum class BottomSheetStatus {
    STATE_COLLAPSED, STATE_EXPANDED, STATE_HALF_EXPANDED
}
