/*
 * Handles a location permission result from ChatFragment by sending the device's position as a
 * location message. Any denial is recorded in Preferences and nothing is sent. Otherwise a
 * progress dialog stays up while a date and then a location are fetched. Each path after it is
 * shown hides it again.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Build
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

class LocationPermissionResultHandler(
    private val result: Map<String, Boolean>,
    private val fragment: ChatFragment
) {

    suspend operator fun invoke() {
        try {
            // One false entry counts as a denial, while an empty map passes this check.
            if (result.values.any { !it }) {
                Preferences.setDeniedLocationPermission(true)
                return
            }
            // On Android 10 the denial flag is set even when every permission was granted.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                Preferences.setDeniedLocationPermission(true)
            }
            DialogManager.showProgress(fragment.requireActivity(), R.string.sending)
            val date = TimelineManager.getDate() ?: run {
                DialogManager.hideProgress()
                return
            }
            // Asks for a current fix with 20 as the second argument, then falls back to the last
            // known location; if neither exists, nothing is sent.
            val location = LocationManager.getCurrentLocation(date, 20) ?: LocationManager.getLastLocation() ?: run {
                DialogManager.hideProgress()
                return
            }

            // The body has the form "lat,lng", for example 48.85,2.35, which is the format
            // ReplyMapSetup splits on the comma.
            val sendingMessage = "${location.latitude},${location.longitude}"
            val repliedMessage = fragment.repliedMessage

            // Sends the id of the message being replied to, or null, then clears the reply view.
            ChatsManager.sendMessage(sendingMessage, MessageContentType.LOCATION, fragment.group, repliedMessage?.id)
            fragment.hideReplyMessageView()
            DialogManager.hideProgress()
        } catch (exception: Exception) {
            DialogManager.hideProgress()
            Logger.error(exception)
        }
    }

}
