/*
 * Moves and frames Google Maps markers. When the gap to the destination exceeds 500, animate jumps
 * the marker straight there. Otherwise it animates the marker along a spherical path over two
 * seconds. When a map is given, the camera follows the marker at its current zoom. The shared
 * animationMutex serialises calls to animate.
 */
package net.obvolio.familytracker.extension

import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.util.Property
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.SphericalUtil
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.view.manager.MapManager

val animationMutex = Mutex()

/**
 * Builds a box around the marker by offsetting padding metres to the north-east (45°) and to the
 * south-west (225°) of its position.
 */
fun Marker.getBounds(padding: Double): LatLngBounds =
    LatLngBounds.Builder()
        .include(SphericalUtil.computeOffset(position, padding, 45.0))
        .include(SphericalUtil.computeOffset(position, padding, 225.0))
        .build()

suspend fun Marker.animate(destination: LatLng, map: GoogleMap? = null) {
    // The lock covers only reading the position and starting the animator; start returns at once,
    // so the lock is released while the animation is still running.
    animationMutex.withLock {
        val source = position
        val distance = source distanceTo destination

        // Previous movements can be discarded, jump straight to the next position
        if (distance > 500) {
            position = destination
            map?.let {
                it.moveCameraWithZoom(position, it.cameraPosition.zoom, true)
            }
        } else {
            val moveDurationMillis = 2000L

            val animator =
                ObjectAnimator.ofObject(
                    this,
                    Property.of(Marker::class.java, LatLng::class.java, "position"),
                    TypeEvaluator<LatLng> { fraction, startValue, endValue ->
                        MapManager.sphericalInterpolator.interpolate(
                            fraction,
                            startValue,
                            endValue
                        )
                    },
                    destination
                )

            animator.duration = moveDurationMillis
            animator.start()
            map?.apply {
                animator.addUpdateListener {
                    moveCameraWithZoom(
                        position,
                        cameraPosition.zoom,
                        false
                    )
                }
            }
        }
    }
}
