/*
 * Shows a map preview for a replied-to location message that cannot be moved. The MapView's
 * lifecycle is driven by hand with onCreate and onResume. Once the map is ready, gestures are
 * turned off and the camera centers on the message body's coordinates at zoom 13.
 */
package net.obvolio.familytracker.view.fragment

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.databinding.LocationRepliedMessageInputBinding
import net.obvolio.familytracker.extension.moveCameraWithZoom
import net.obvolio.familytracker.util.Logger

class ReplyMapSetup(
    private val binding: LocationRepliedMessageInputBinding,
    private val repliedMessage: ChatMessage
) {

    suspend operator fun invoke() {
        try {
            binding.myMapView.setOnClickListener(null)
            binding.myMapView.apply {
                onCreate(null)
                onResume()
                getMapAsync { googleMap: GoogleMap ->
                    googleMap.uiSettings.setAllGesturesEnabled(false)
                    // The first and last comma-separated parts become latitude and longitude, so
                    // "48.85,2.35" gives LatLng(48.85, 2.35).
                    val split = repliedMessage.body.split(",")
                    val currentLatLng = LatLng(split.first().toDouble(), split.last().toDouble())
                    googleMap.moveCameraWithZoom(currentLatLng, 13f)
                }
            }
        } catch (exception: Exception) {
            Logger.error(exception)
        }
    }

}
