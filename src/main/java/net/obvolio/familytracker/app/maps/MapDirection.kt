package net.obvolio.familytracker.app.maps

/**
 * A compass direction on the map, as a heading in degrees measured clockwise from north.
 */
enum class MapDirection(val degrees: Double) {
    NORTH(0.0), EAST(90.0), SOUTH(180.0), WEST(270.0)
}
