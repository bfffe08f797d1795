/*
 * Prepares the fixed map inside the dialog shown after a place is saved, then shows the dialog and
 * resumes a suspended caller. The map has gestures turned off and gets a marker with the place
 * icon at the activity's chosen location. The camera is then centred there at zoom 14. Early exits
 * and caught exceptions also resume the continuation, so the waiting coroutine goes on.
 */
package net.obvolio.familytracker.view.activity

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import net.obvolio.familytracker.R
import net.obvolio.familytracker.databinding.AlertSentDialogBinding
import net.obvolio.familytracker.extension.addMarker
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.moveCameraWithZoom
import net.obvolio.familytracker.extension.removePadding
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.manager.MapManager

class DialogMapSetup(
    private val activity: AddPlaceActivity,
    private val dialogMap: GoogleMap,
    private val binding: AlertSentDialogBinding,
    private val continuation: Continuation<Unit>
) {
    /**
     * Sets up the map of the save place dialog, shows the dialog and resumes [continuation]
     */
    suspend fun setUp() {
        try {
            // When the activity is finishing, no dialog is shown, but the caller is still resumed.
            if (activity.isFinishing) {
                continuation.resume(Unit)
                return
            }

            MapManager.initializeMapPreferences(activity, dialogMap)
            // With gestures off and a no-op click listener, the map stays fixed on the marker.
            dialogMap.uiSettings.setAllGesturesEnabled(false)
            dialogMap.setOnMapClickListener(DialogMapClickListener)
            // 24 dp of top padding, converted to pixels, moves the map's visible centre down from
            // the top edge.
            dialogMap.setPadding(0, 24.dpToPixels().toInt(), 0, 0)

            // With no chosen location there is nothing to mark, so setup stops here and resumes
            // the caller.
            val position = activity.chosenLocation ?: run {
                continuation.resume(Unit)
                return
            }
            val placeIcon = activity.placeIcon
            val placeMarkerIcon = BitmapDescriptorFactory.fromBitmap(placeIcon.onMapBitmap)
            dialogMap.addMarker(position = position, icon = placeMarkerIcon)

            // Dark mode passes a dark background colour. Both branches check isFinishing again
            // just before showing, and remove the dialog padding.
            val dialog: MaterialDialog =
                if (activity.isDarkMode) {
                    if (activity.isFinishing) {
                        continuation.resume(Unit)
                        return
                    }

                    DialogManager.show(
                        context = activity,
                        view = binding.root,
                        backgroundDialogColor = R.color.dark_mode_bg_color1
                    ).apply { removePadding() }
                } else {
                    if (activity.isFinishing) {
                        continuation.resume(Unit)
                        return
                    }

                    DialogManager.show(context = activity, view = binding.root).apply { removePadding() }
                }

            dialogMap.moveCameraWithZoom(position = activity.chosenLocation ?: return, zoom = 14f)

            // Tapping the dismiss text closes the dialog and also finishes the activity.
            binding.dismissTextView.setOnClick(DismissClickListener(dialog, activity))
            continuation.resume(Unit)
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
            continuation.resume(Unit)
        }
    }
}
