/*
 * Publishes a user's check-in to the current circle and builds the on-screen confirmation view.
 * Both checkIn overloads build a payload map of placeId, name, coordinates and the user's full
 * name. They pass it to publishCheckInUpdates, which checks the circle lock and the timeline date,
 * picks the coordinates, serializes a StreamEvent message and sends it through DataStreamSender. A
 * missing circle, user or date makes the call return false rather than throw.
 * showCheckInSuccessDialog does not depend on publishing and returns the view it attached.
 */
package net.obvolio.familytracker.view.manager

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.coroutineScope
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.enums.LocationRequester
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.broadcastreceiver.DataStreamSender
import net.obvolio.familytracker.databinding.CheckInSuccessLayoutBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.getLocationAddress
import net.obvolio.familytracker.extension.getUTCTime
import net.obvolio.familytracker.extension.getLatLng
import net.obvolio.familytracker.extension.percentOf
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.StreamEvent
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.BaseActivity

object CheckInManager {

    /**
     * Free-form check-in: placeId stays null. When locationName is null the name comes from a
     * reverse address lookup, and if that lookup gives no data or no fullAddress, the name sent is
     * null.
     */
    suspend fun checkIn(latLng: LatLng, locationName: String?): Boolean {
        if (currentCircle == null)
            return false

        if (currentUser == null)
            return false

        val (name, lat, long) = if (locationName == null) {
            val locationData = latLng.getLocationAddress(
                locationRequester = LocationRequester.CHECK_IN
            )
            Triple(locationData?.fullAddress, latLng.latitude, latLng.longitude)
        } else
            Triple(locationName, latLng.latitude, latLng.longitude)

        val checkInMetadata = mutableMapOf(
            "placeId" to null,
            "name" to name,
            "lat" to lat,
            "long" to long,
            "userName" to currentUser!!.fullName,
        )

        return publishCheckInUpdates(
            circle = currentCircle!!,
            checkInCoordinates = LatLng(lat, long),
            payload = checkInMetadata,
        )
    }

    /**
     * Saved-place check-in: the place's id and name go into the payload, and its coordinates are
     * the fallback sent when no device location is found.
     */
    suspend fun checkIn(place: Place): Boolean {
        if (currentCircle == null)
            return false

        if (currentUser == null)
            return false

        val checkInMetadata = mutableMapOf(
            "placeId" to place.id,
            "name" to place.name,
            "lat" to place.coordinates.latitude,
            "long" to place.coordinates.longitude,
            "userName" to currentUser!!.fullName,
        )

        return publishCheckInUpdates(
            circle = currentCircle!!,
            checkInCoordinates = place.coordinates,
            payload = checkInMetadata,
        )
    }

    /**
     * Publish updates
     */
    private suspend fun publishCheckInUpdates(
        circle: Circle,
        checkInCoordinates: LatLng,
        payload: Map<String, Any?>,
    ): Boolean {
        // A locked circle refuses the check-in before any date or location lookup happens.
        if (circle.isLocked())
            return false

        return coroutineScope {
            // The event is stamped with the timeline's selected date rather than the current time,
            // and nothing is sent when no date is selected.
            val mySelectedDate = TimelineManager.getDate()

            if (mySelectedDate == null)
                return@coroutineScope false

            // currentUser is read once here so the id sent below comes from a value already
            // checked as non-null.
            val me = currentUser
                ?: return@coroutineScope false

            val eventTypeEnum = MQTTEventType.CHECK_IN_UPDATED
            // A null location is not an error; it only makes the message fall back to the check-in
            // coordinates.
            val location = LocationManager.getCurrentLocation(mySelectedDate, 60)

            if (location != null)
                Logger.debug("Last location has gotten from LocationManager" + " in UTC time ${location.getUTCTime()}")

            // Prefer the device's current location, fall back to the check-in coordinates
            val payloadJson: String = StreamEvent.createMessageData(
                latLng = location?.getLatLng() ?: checkInCoordinates,
                eventType = eventTypeEnum,
                payload = payload,
            )

            // The message's latLng may be the device position while the payload's lat and long
            // stay at the check-in point. The Boolean returned by send becomes the result of the
            // whole check-in.
            DataStreamSender.send(
                actionName = eventTypeEnum.namespace.localBroadcastActionName(),
                targetUserId = me.id,
                circleId = circle.id,
                eventType = eventTypeEnum,
                time = mySelectedDate.time,
                contextId = null,
                contextType = null,
                message = payloadJson,
            )
        }
    }

    /**
     * Inflates the success card, attaches it to parentView at the full real screen size, fills in
     * the address and returns the root so the caller can keep or remove it.
     */
    fun showCheckInSuccessDialog(activity: BaseActivity, address: String, parentView: ViewGroup): View {
        // Inflated without a parent, so the root has no layout params until addView below supplies
        // them.
        val dialogView = CheckInSuccessLayoutBinding.inflate(
            activity.inflater,
            null,
            false
        )

        dialogView.checkInSuccessCardView.bringToFront()
        dialogView.checkMarkImageView.bringToFront()

        // In dark mode the card background changes and all three text views turn white; otherwise
        // the layout keeps its own colors.
        if (activity.isDarkMode) {
            with(dialogView) {
                cardRelativeView.setBackgroundResource(R.color.dark_mode_bg_color)
                checkInSuccessTextView.setTextColor(Resources.getColor(R.color.white))
                checkInAddressTextView.setTextColor(Resources.getColor(R.color.white))
                checkInDetailsTextView.setTextColor(Resources.getColor(R.color.white))
            }
        }

        // This must come before updateLayoutParams, because the root's layoutParams are null until
        // the view is attached and the cast inside updateLayoutParams would fail.
        parentView.addView(dialogView.root)

        DisplayUtils.getRealScreenSize(activity).apply {
            dialogView.root.updateLayoutParams<ViewGroup.LayoutParams> {
                height = this@apply.height.toInt()
                width = this@apply.width.toInt()
            }

            dialogView.checkInSuccessCardView.updateLayoutParams<ViewGroup.LayoutParams> {
                // Narrow screens give the card a larger share of the width. Below 300 it takes
                // 90.percentOf the width, otherwise 80.percentOf, so a width of exactly 300 falls
                // in the second branch.
                width = when {
                    this@apply.width < 300 -> {
                        90.percentOf(this@apply.width.toDouble())
                    }
                    else -> {
                        80.percentOf(this@apply.width.toDouble())
                    }
                }.toInt()
            }
        }

        // The root is raised again after attaching so it sits above the parent's other children.
        dialogView.root.bringToFront()
        dialogView.root.show()

        dialogView.checkInAddressTextView.text = address

        // The button only sends a back press through the activity's dispatcher; whatever handles
        // that press decides whether this view goes away.
        dialogView.gotItTextView.setOnClick {
            (activity as FragmentActivity).onBackPressedDispatcher.onBackPressed()
        }

        return dialogView.root
    }

}
