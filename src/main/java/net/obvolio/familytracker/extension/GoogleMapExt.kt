package net.obvolio.familytracker.extension

import android.graphics.Bitmap
import android.graphics.Point

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil

import kotlin.collections.listOf
import kotlin.math.sqrt

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.enums.VisibleRegion
import net.obvolio.familytracker.app.maps.MapDirection
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

/**
 * The dp values are converted to pixels when this value is first initialised; the drive line is
 * 2.5 dp wide.
 */
val DRIVE_POLYLINE_WIDTH = 2.5.dpToPixels()
/**
 * The walk line is 5 dp wide, twice the drive width.
 */
val WALK_POLYLINE_WIDTH = 5.dpToPixels()
fun GoogleMap.addMarker(
    position: LatLng,
    title: String? = null,
    snippet: String? = null,
    icon: BitmapDescriptor = BitmapDescriptorFactory.defaultMarker(),
    isDraggable: Boolean = false,
    opacity: Float = 1f,
    isVisible: Boolean = true,
    isFlat: Boolean = false,
    zIndex: Float = 0f,
    anchorU: Float = 0.5f,
    anchorV: Float = 0.5f,
    tag: Any? = null,
): Marker? {
    // Failures never reach the caller. They are logged locally and to Crashlytics, and null is
    // returned, so a null marker means either a failed add or a map that could not take the
    // marker.
    return try {
        val markerOptions = MarkerOptions()
            .position(position)
            .title(title)
            .snippet(snippet)
            .icon(icon)
            .draggable(isDraggable)
            .alpha(opacity)
            .visible(isVisible)
            .flat(isFlat)
            .anchor(anchorU, anchorV)
            .zIndex(zIndex)
        val marker = this.addMarker(markerOptions)
        // The tag is only written when one is given, so a null tag leaves the marker's tag
        // untouched.
        if (tag != null && marker != null) marker.tag = tag
        return marker
    } catch (exception: Exception) {
        Logger.error(exception)
        CrashlyticsManager.logException(exception)
        null
    }
}

/**
 * Add place markers necessarily for marker click
 * @param place Place instance to added, place coordinates will be used for marker position
 * @param tag custom identifier passed using [Marker.setTag]
 * @return Newly instantiated [Marker] which can be null cause of following reasons;
 *                  * Exception thrown on instantiation
 *                  * Google Maps view is in bad condition or it's in destroyed state
 * @receiver [GoogleMap] instance
 */
fun GoogleMap.addPlaceMarker(
    place: Place,
    tag: String,
    anchorU: Float = 0.5f,
    anchorV: Float = 0.5f,
    placeIconBitmap: Bitmap,
): Marker? {
    return addMarker(
        position = place.coordinates,
        icon = BitmapDescriptorFactory.fromBitmap(placeIconBitmap),
        anchorU = anchorU,
        anchorV = anchorV,
        tag = tag,
    )
}

/**
 * The circle is drawn in meters around position, and the stroke width is in pixels.
 */
fun GoogleMap.addPlaceZone(
    position: LatLng,
    radius: Double,
    fillColor: Int,
    strokeColor: Int,
    strokeWidth: Float,
): Circle {
    val circleOptions = CircleOptions()
        .center(position)
        .radius(radius) // In meters
        .fillColor(fillColor)
        .strokeColor(strokeColor)
        .strokeWidth(strokeWidth)
    // Unlike addMarker, this call is not wrapped, so any exception from addCircle reaches the
    // caller. The radius is in meters.
    return addCircle(circleOptions)
}

fun GoogleMap.addEventMarker(
    position: LatLng,
    title: String? = null,
    snippet: String? = null,
    icon: BitmapDescriptor = BitmapDescriptorFactory.defaultMarker(),
    isFlat: Boolean,
    tag: String,
): Marker? {
    return addMarker(
        position = position,
        title = title,
        snippet = snippet,
        icon = icon,
        isFlat = isFlat,
        tag = tag,
    )
}

fun GoogleMap.addUserMarker(
    position: LatLng,
    title: String = String.empty,
    snippet: String = String.empty,
    icon: BitmapDescriptor = BitmapDescriptorFactory.defaultMarker(),
    anchorU: Float = 0.5f,
    anchorV: Float = 1f,
    tag: Any,
    zIndex: Float = 1f,
): Marker? {
    // The defaults anchor the icon's bottom centre on the position. A zIndex of 1 draws user
    // markers above markers left at the default 0.
    return addMarker(
        position = position,
        title = title,
        snippet = snippet,
        icon = icon,
        anchorU = anchorU,
        anchorV = anchorV,
        tag = tag,
        zIndex = zIndex,
    )
}

/**
 * Routing extension methods
 */

/**
 * Add start and end location bubbles of a route
 * @param polyline [Polyline] instance of route
 *
 * @receiver [GoogleMap] instance
 */
fun GoogleMap.addCaps(polyline: Polyline, capStartIcon: BitmapDescriptor, capEndIcon: BitmapDescriptor) {
    try {
        // An empty path makes first() throw before any marker is added, so no caps are drawn. With
        // a single point, both caps share one position.
        addStartCapMarker(position = polyline.points.first(), capStartIcon = capStartIcon)
        addEndCapMarker(position = polyline.points.last(), capEndIcon = capEndIcon)
    } catch (throwable: Throwable){
        // Any Throwable, including an Error, is reported as an Exception that carries the original
        // stack trace as its message.
        Exception(throwable.stackTraceToString()).run {
            Logger.error(this)
            CrashlyticsManager.logException(this)
        }
    }
}

/**
 * Add start location add start bubble (marker) of a route
 * @param position [LatLng] location where a start starts
 * @param anchorU uv anchor u, defaults to 0.5, which is the center
 * @param anchorV uv anchor v, defaults to 0.5 again, which is the center
 * @receiver [GoogleMap] instance
 */
fun GoogleMap.addStartCapMarker(
    position: LatLng,
    anchorU: Float = 0.5f,
    anchorV: Float = 0.5f,
    capStartIcon: BitmapDescriptor,
): Marker? {
    // A flat marker lies on the map surface and rotates and tilts with it, rather than facing the
    // screen.
    return addMarker(
        position = position,
        icon = capStartIcon,
        isFlat = true,
        anchorU = anchorU,
        anchorV = anchorV,
    )
}

/**
 * Add end location end bubble (marker) of a route
 * @param position [LatLng] location where a start ends
 * @param anchorU uv anchor u, defaults to 0.5, which is the center
 * @param anchorV uv anchor v, defaults to 0.89, which is the little bit top (seems more appropriate)
 * @receiver [GoogleMap] instance
 */
fun GoogleMap.addEndCapMarker(
    position: LatLng,
    anchorU: Float = 0.5f,
    anchorV: Float = 0.89f,
    capEndIcon: BitmapDescriptor,
): Marker? {
    return addMarker(
        position = position,
        icon = capEndIcon,
        isFlat = true,
        anchorU = anchorU,
        anchorV = anchorV,
    )
}

/**
 * Zoom map while staying on the same point
 * @param zoomValue [CameraUpdateFactory.zoomTo] zoom value
 * @param withAnimation [Boolean] optional animation animates camera zoom
 */
fun GoogleMap.zoom(zoomValue: Float, withAnimation: Boolean = true) =
    moveCameraWithZoom(cameraPosition.target, zoomValue, withAnimation)

/**
 * Set map camera position bounded by [LatLngBounds.Builder.include]
 * @param sequence [Iterable] of [LatLng]
 *
 * @param padding [.setPadding] in pixels to constrain the map
 *                  * Google maps camera zoom offsets we have field with this constraint when moveCamera
 */
fun GoogleMap.moveCameraToMidPointOf(sequence: Iterable<LatLng>, padding: Int = 0) {
    val bounds = sequence.getBounds()
    // newLatLngBounds needs the map view to be laid out already; calling this before layout makes
    // the Maps SDK throw.
    this.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
}

/**
 * Move camera to fit the specified [LatLngBounds], then apply the zoom without animation
 */
fun GoogleMap.centerAndZoom(bounds: LatLngBounds,
                            padding: Int = 0,
                            zoom: Float) {
    this.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
    // The order matters. The bounds are fitted first, then zoom() reads the new camera target and
    // applies the zoom without animation. The result keeps the fitted centre but overrides the
    // fitted zoom.
    this.zoom(zoom, withAnimation = false)
}

/**
 * Move camera to the point at the given distance in the given direction from the start position
 */
fun GoogleMap.moveCameraFrom(startPosition: LatLng, direction: MapDirection, distance: Double) {
    // distance is in meters, and direction.degrees is a heading measured clockwise from north.
    moveCamera(SphericalUtil.computeOffset(startPosition, distance, direction.degrees))
}

/**
 * Move camera to the position in the specified [LatLng]
 * @param position [LatLng] desired position
 */
fun GoogleMap.moveCamera(position: LatLng) = moveCameraWithZoom(position, cameraPosition.zoom)

/**
 * Move camera to the position in the specified [LatLng] with desired zoom factor
 *
 * @param position [LatLng] desired position
 * @param zoom [Float] desired new zoom factor
 * @param withAnimation [Boolean] optional animation animates camera zoom
 * @param animationSpeed Animation speed
 */

fun GoogleMap.moveCameraWithZoom(position: LatLng, zoom: Float, withAnimation: Boolean = true,
                                 animationSpeed: Int = 1000) {
    // animationSpeed is the animation duration in milliseconds, so the default 1000 means one
    // second. No callback is passed.
    if (withAnimation) {
        animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoom),
                      animationSpeed,
                      null)
    } else {
        moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom))
    }
}

/**
 * Move camera to the bounds spanning the given distance around the position
 */
fun GoogleMap.moveTo(position: LatLng, distance: Double, padding: Int = 100, withAnimation: Boolean = true,
                     animationSpeed: Int = 1000) {
    // Here distance is the diagonal to each corner, not the half-width. A distance of 1000 m gives
    // corners about 707 m north and east (and south and west), and padding is then added on top in
    // pixels.
    val northeast = SphericalUtil.computeOffset(position, distance, 45.0)
    val southwest = SphericalUtil.computeOffset(position, distance, 225.0)
    if (withAnimation) {
        animateCamera(CameraUpdateFactory.newLatLngBounds(LatLngBounds(southwest, northeast), padding),
                      animationSpeed,
                      object : GoogleMap.CancelableCallback {
                          override fun onCancel() {
                          }

                          override fun onFinish() {
                          }
                      })
    } else {
        moveCamera(CameraUpdateFactory.newLatLngBounds(LatLngBounds(southwest, northeast), padding))
    }
}

fun GoogleMap.moveToPlace(place: Place, withAnimation: Boolean) {
    // The diagonal offset radius × 1.5 × √2 puts each corner 1.5 radii north/east (and south/west
    // below). For example, a 200 m radius gives about 424 m diagonal, which is 300 m on each axis.
    // That leaves half a radius of margin around the zone, so padding is 0.
    val northeast = SphericalUtil.computeOffset(
        place.coordinates,
        place.radius * 1.5 * sqrt(2.0),
        45.0,
    )
    val southwest = SphericalUtil.computeOffset(
        place.coordinates,
        place.radius * 1.5 * sqrt(2.0),
        225.0,
    )
    if (withAnimation) {
        animateCamera(CameraUpdateFactory.newLatLngBounds(
            LatLngBounds(southwest, northeast),
            0,
        ))
    } else {
        moveCamera(CameraUpdateFactory.newLatLngBounds(
            LatLngBounds(southwest, northeast),
            0,
        ))
    }
}

/**
 * Build a straight path between two markers
 *
 * @param startingPoint one end of the line
 * @param endingPoint another end of the line
 * @return [Polyline] line object
 */
fun GoogleMap.addStraightPolyLine(
    startingPoint: Marker,
    endingPoint: Marker,
    tag: String,
): Polyline {
    // The line is clickable and tagged so a click can be matched back to it. The tag is set after
    // adding, because PolylineOptions takes no tag.
    val polyline = addPolyline(PolylineOptions()
                                   .clickable(true)
                                   .width(DRIVE_POLYLINE_WIDTH)
                                   .add(startingPoint.position, endingPoint.position))
    polyline.tag = tag
    return polyline
}

/**
 * Build a curvable path between points using [PolylineOptions.jointType]
 *
 * @param path points on the route
 * @param customLineResourceColorId optional polyline color
 * @return [Polyline] line object
 */
fun GoogleMap.addCurvablePolyLine(
    path: Iterable<LatLng>,
    customLineResourceColorId: Int? = R.color.polyline_color,
    capStartIcon: BitmapDescriptor?,
    capEndIcon: BitmapDescriptor?,
): Polyline {
    // A null color id falls back to the default polyline color, the same as when the argument is
    // omitted.
    val polylineColor = customLineResourceColorId ?: R.color.polyline_color
    val polyline = addPolyline(PolylineOptions()
                                   .clickable(true)
                                   .addAll(path)
                                   .color(Resources.getColor(polylineColor))
                                   .width(DRIVE_POLYLINE_WIDTH)
                                   .jointType(JointType.ROUND)
                                   .geodesic(true))
    // Caps are added only when both icons are given; passing just one draws neither.
    if (capStartIcon != null && capEndIcon != null) {
        addCaps(polyline = polyline, capStartIcon = capStartIcon, capEndIcon = capEndIcon)
    }

    return polyline
}

fun GoogleMap.addWalkPath(
    walkPath: Iterable<LatLng>,
    customLineResourceColorId: Int? = R.color.polyline_color,
    capStartIcon: BitmapDescriptor,
    capEndIcon: BitmapDescriptor,
): Polyline {
    val polylineColor = customLineResourceColorId ?: R.color.polyline_color
    // The pattern repeats a dot followed by a 15 px gap along the whole line.
    val pattern = listOf<PatternItem>(
        Dot(),
        Gap(15f),
    )
    val polyline = addPolyline(PolylineOptions()
                                   .clickable(true)
                                   .addAll(walkPath)
                                   .color(Resources.getColor(polylineColor))
                                   .width(WALK_POLYLINE_WIDTH)
                                   .jointType(JointType.ROUND)
                                   .geodesic(true)
                                   .pattern(pattern))
    // Walk paths always get caps; any failure there is logged inside addCaps and the polyline is
    // still returned.
    addCaps(polyline = polyline, capStartIcon = capStartIcon, capEndIcon = capEndIcon)
    return polyline
}

/**
 * Check if visible region of the map contains the [LatLng]
 *
 * @param latLng Coordinates target to search
 *
 * @return Boolean type of the check result
 */
fun GoogleMap.has(latLng: LatLng) =
    projection.visibleRegion.latLngBounds.contains(latLng)

/**
 * Get distance between the [LatLng] and a specific location of visible region
 *
 * @param latLng Coordinates to measure distance with
 * @param visibleRegion Specific point on the visible region without being overlapped by any overlay
 *
 * @return Distance value in meter
 */
fun GoogleMap.getDistanceBetweenLatLngAndVisibleRegion(latLng: LatLng, visibleRegion: VisibleRegion) =
    SphericalUtil.computeDistanceBetween(latLng, getVisibleRegionLocation(visibleRegion))

/**
 * Get distance between the [LatLng] and the specified coordinates of a [Point]
 *
 * @param latLng Coordinates to measure distance with
 * @param screenPoint Other coordinates
 *
 * @return Distance value in meter
 */
fun GoogleMap.getDistanceBetweenLatLngAndScreenPoint(latLng: LatLng, screenPoint: Point) =
    SphericalUtil.computeDistanceBetween(latLng, getLatlngFromScreenPoint(screenPoint))

/**
 * Get centre point of the [LatLng] and a specific location of visible region
 *
 * @param position Coordinates to get centre point with
 * @param visibleRegion Specific point on the visible region without being overlapped by any overlay
 *
 * @return Centre of the [LatLng] and the point on the visible region
 */
fun GoogleMap.getCentreOfLatLngAndVisibleRegion(position: LatLng, visibleRegion: VisibleRegion) =
    LatLngBounds.builder().include(position).include(getVisibleRegionLocation(visibleRegion)).build().center

/**
 * Get the [LatLng] of a [Point] from the [GoogleMap]
 *
 * @param pointerPosition Coordinates of UI view
 *
 * @return Value of the coordinates projected onto [GoogleMap]
 */
fun GoogleMap.getLatlngFromScreenPoint(pointerPosition: Point) =
    projection.fromScreenLocation(pointerPosition)

/**
 * Get [Point] of a [LatLng] from the [GoogleMap]
 *
 * @param mapCoordinates Coordinates of UI view
 *
 * @return Value of the coordinates projected onto [GoogleMap]
 */
fun GoogleMap.getScreenPointFromLatLng(mapCoordinates: LatLng) =
    projection.toScreenLocation(mapCoordinates)

/**
 * Get a [VisibleRegion.farLeft], [VisibleRegion.farRight], [VisibleRegion.nearLeft] or
 * [VisibleRegion.nearRight] dimension [LatLng] on the screen
 *
 * @param region Specific point on the visible region without being overlapped by any overlay
 *
 * @return [LatLng] required [LatLng] point on the visible region
 */
fun GoogleMap.getVisibleRegionLocation(region: VisibleRegion): LatLng {
    val visibleRegion = projection.visibleRegion
    // In the map projection, "far" corners are the top of the screen and "near" corners are the
    // bottom.
    return when (region) {
        VisibleRegion.TOP_LEFT -> visibleRegion.farLeft
        VisibleRegion.TOP_RIGHT -> visibleRegion.farRight
        VisibleRegion.BOTTOM_LEFT -> visibleRegion.nearLeft
        VisibleRegion.BOTTOM_RIGHT -> visibleRegion.nearRight
        VisibleRegion.MID_TOP -> {
            val rightScreenPoint = getScreenPointFromLatLng(visibleRegion.farRight)
            val leftScreenPoint = getScreenPointFromLatLng(visibleRegion.farLeft)
            // The x value is half of the top-right corner's screen x, which is the horizontal
            // middle when the left edge sits at x 0. The y value comes from the top-left corner,
            // so the point lies on the top edge.
            Point(rightScreenPoint.x / 2, leftScreenPoint.y).let(this::getLatlngFromScreenPoint)
        }
        VisibleRegion.MID_BOTTOM -> {
            val rightScreenPoint = getScreenPointFromLatLng(visibleRegion.nearRight)
            val leftScreenPoint = getScreenPointFromLatLng(visibleRegion.nearLeft)
            // Same as MID_TOP, but on the bottom edge, using the near corners.
            Point(rightScreenPoint.x / 2, leftScreenPoint.y).let(this::getLatlngFromScreenPoint)
        }
    }
}

/**
 * Get distance between any two visible points on the screen
 *
 * @param from One end of the visible region
 * @param to Another end of the visible region
 *
 * @return Distance value in meter
 */
fun GoogleMap.getDistanceBetweenVisibleRegions(from: VisibleRegion, to: VisibleRegion) =
    SphericalUtil.computeDistanceBetween(
            getVisibleRegionLocation(from),
            getVisibleRegionLocation(to),
    )

/**
 * Offsetting the centre by radius × √2 at 45° and 225° reaches the NE and SW corners of the square
 * that encloses the circle. For example, a radius of 100 m gives an offset of about 141.4 m, which
 * is about 100 m north plus 100 m east. The circle then just fits inside the bounds.
 */
fun Circle.getBounds(): LatLngBounds = LatLngBounds.Builder()
    .include(SphericalUtil.computeOffset(center, radius * sqrt(2.0), 45.0))
    .include(SphericalUtil.computeOffset(center, radius * sqrt(2.0), 225.0)).build()

/**
 * Same corner maths as Circle.getBounds, using the place's coordinates and radius.
 */
fun Place.getBounds(): LatLngBounds = LatLngBounds.Builder()
    .include(SphericalUtil.computeOffset(coordinates, radius * sqrt(2.0), 45.0))
    .include(SphericalUtil.computeOffset(coordinates, radius * sqrt(2.0), 225.0)).build()

val Place.bounds: LatLngBounds
    @JvmName("bounds") get() = getBounds()
