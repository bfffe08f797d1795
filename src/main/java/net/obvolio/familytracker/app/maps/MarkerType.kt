/*
 * Lists the kinds of marker a MapMarker records after creating one.
 */
package net.obvolio.familytracker.app.maps

enum class MarkerType {
  PLACE, USER, DRIVING_VIOLATION, SPEED
}
