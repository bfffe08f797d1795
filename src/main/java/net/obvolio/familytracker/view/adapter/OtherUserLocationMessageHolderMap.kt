/*
 * Shows the other user's location card and starts its map view by hand, creating and then resuming
 * it.
 */
package net.obvolio.familytracker.view.adapter

import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import org.json.JSONException

internal fun ChatAdapter.OtherUserLocationMessageHolder.showMap() {
    try {
        with(binding.cardGroupChatMessageOther) {
            show()
        }
        mapView.apply {
            onCreate(null)
            onResume()
            // The holder itself is passed as the callback that receives the map once it is ready.
            getMapAsync(this@showMap)
        }
    } catch (e: JSONException) {
        // If a JSONException is caught, the card is hidden again.
        with(binding.cardGroupChatMessageOther) {
            hide()
        }
        e.printStackTrace()
    }
}
