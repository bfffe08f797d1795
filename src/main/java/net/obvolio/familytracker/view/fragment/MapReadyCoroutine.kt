/*
 * Sets up the card detail map and draws the history card's route or place on it. run wraps
 * showRoute so that any exception is logged and the progress bar is hidden in every outcome,
 * including early returns. showRoute applies map preferences and initializes the fragment's views,
 * then gets bounds from createRouteBounds, which also pads the map and moves the camera. It then
 * builds tinted start and end marker icons and passes them to the fragment method for the card's
 * kind, read from CardDetailsFragment's shared historyCard.
 */
package net.obvolio.familytracker.view.fragment

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil
import androidx.core.graphics.drawable.toBitmap
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.getBounds
import net.obvolio.familytracker.extension.globallyMeasuredHeight
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.moveCameraWithZoom
import net.obvolio.familytracker.extension.straightLineRadius
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.MapManager

/**
 * Coroutine for initializing and displaying the history card on the Google Map.
 * Initializes the map, calculates the bounds and adds the views matching the card type.
 * The progress bar is hidden once this is done, whether it succeeded or not.
 */
class MapReadyCoroutine(private val fragment: CardDetailsFragment) {
    suspend fun run() {
        try {
            showRoute()
        } catch (e: Exception) {
            Logger.error(e)
        } finally {
            // Runs after success, after a caught exception or after any early return in showRoute,
            // so the spinner never stays visible.
            fragment._binding.progressBar.hide()
        }
    }

    private suspend fun showRoute() {
        // Without an attached activity nothing is drawn, and the finally block in run still hides
        // the progress bar.
        val context = fragment.activity ?: return
        MapManager.initializeMapPreferences(context, fragment.map)
        fragment.initializeViews()

        val routeBound = createRouteBounds(fragment.map)
        val circleMember = fragment.circleMember
        // Falls back to the polyline_color resource when the member has no state or no user color;
        // the same value tints both marker icons.
        val intColor = circleMember.getState()?.getUserColor() ?: R.color.polyline_color

        val startPointMarkerIcon =
            Resources.getDrawableWithTint(
                R.drawable.cap_start,
                intColor
            )?.toBitmap()
                ?: return
        val startPointMarkerDescriptor =
            BitmapDescriptorFactory.fromBitmap(startPointMarkerIcon)

        val endPointMarkerIcon =
            Resources.getDrawableWithTint(
                R.drawable.cap_end,
                intColor
            )?.toBitmap()
                ?: return
        val endPointMarkerDescriptor =
            BitmapDescriptorFactory.fromBitmap(endPointMarkerIcon)

        // The first matching predicate wins, and a card of none of these four kinds gets no map
        // views.
        when {
            CardDetailsFragment.historyCard.isDrive() -> fragment.addDriveMapViews(
                routeBound,
                intColor,
                startPointMarkerDescriptor,
                endPointMarkerDescriptor
            )

            CardDetailsFragment.historyCard.isWalk() -> fragment.addWalkMapViews(
                routeBound,
                intColor,
                startPointMarkerDescriptor,
                endPointMarkerDescriptor
            )

            CardDetailsFragment.historyCard.isIdle() -> fragment.addIdleMapViews(
                routeBound
            )

            CardDetailsFragment.historyCard.isPlaceStay() -> fragment.addPlaceStayMapViews(
                routeBound
            )
        }
    }

    private suspend fun createRouteBounds(map: GoogleMap): LatLngBounds {
        // Bottom padding equals the report card's measured height, so the map's visible area
        // leaves out the part the card covers.
        map.setPadding(16, 16, 16, fragment._binding.cardReportCard.globallyMeasuredHeight())
        val historyCard = CardDetailsFragment.historyCard
        val place = historyCard.place()
        val placeBounds: LatLngBounds? = place?.getBounds()

        val bounds = when {
            // A place-stay card whose place or place bounds is null throws here, and run catches
            // and logs it.
            historyCard.isPlaceStay() -> placeBounds!!
            else -> historyCard.latLngs.getBounds()
        }

        val diagonalLength =
            bounds.straightLineRadius * 2
        bounds.including(
            SphericalUtil.computeOffset(
                bounds.northeast, diagonalLength, 45.0
            )
        )
        bounds.including(
            SphericalUtil.computeOffset(
                bounds.southwest, diagonalLength, 225.0
            )
        )
        // The camera is centered on the bounds at zoom 21 before the card-specific views are
        // added.
        fragment.map.moveCameraWithZoom(bounds.center, 21.0f, false)

        return bounds
    }
}
