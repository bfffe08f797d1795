package net.obvolio.familytracker.util

/**
 * A width and height in pixels, as DisplayUtils.getRealScreenSize measures the screen.
 */
data class Size(val width: Int, val height: Int)
