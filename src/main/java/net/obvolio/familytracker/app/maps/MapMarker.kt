/*
 * Builds Google Maps markers for places, users, user speed and driving violations, and records on
 * each MapMarker which kind it made and under what tag. Each create method sets markerType and tag
 * first. It then either adds a new marker through GoogleMap extension functions or, for users and
 * speed, reuses a marker already held in MapManager's maps under that tag and moves it to the new
 * position. The user and speed paths switch to the main dispatcher, so they suspend and do their
 * marker work on the main thread. getUserAvatar masks the rounded avatar and turns it into the
 * marker bitmap.
 */
package net.obvolio.familytracker.app.maps

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.data.database.entity.HistoryEvent
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.models.UserMarkerTag
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.addEventMarker
import net.obvolio.familytracker.extension.addMarker
import net.obvolio.familytracker.extension.addPlaceMarker
import net.obvolio.familytracker.extension.addUserMarker
import net.obvolio.familytracker.extension.putInMask
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.MapManager

data class MapMarker(
  val googleMap: GoogleMap
) {

  /**
   * Holds the kind made by the last create method called; it stays null until one is called.
   */
  var markerType: MarkerType? = null
    private set

  /**
   * Reading this before any create method has run throws UninitializedPropertyAccessException.
   */
  lateinit var tag: String
    private set

  fun createPlaceMarker(place: Place): Marker? {
    try {
      markerType = MarkerType.PLACE
      tag = place.markerTag
      return googleMap.addPlaceMarker(place, tag, placeIconBitmap = place.iconCode.onMapBitmap)
    } catch (e: Exception) {
      // The error is logged and rethrown, so callers still see the failure.
      Logger.error(e)
      throw e
    }
  }

  suspend fun createUserMarker(userState: UserState): Marker? {
    return withContext(Dispatchers.Main) {
      markerType = MarkerType.USER
      tag = userState.userMarkerTag
      val userMarkerTag = UserMarkerTag(
        tag = tag,
        isOfLine = userState.isOffline(),
        lastLocationUpdateTime = userState.lastLocationUpdateTime
      )

      // When MapManager already holds a marker for this tag, it is moved, its own tag object is
      // replaced with the fresh UserMarkerTag, and it is returned without adding a second marker.
      MapManager.usersMarkers[tag]?.apply {
        // lastKnownLocation must be non-null on both paths, or the !! throws.
        position = userState.lastKnownLocation!!
        tag = userMarkerTag
      }?.run {
        return@withContext this
      }

      val avatar = getUserAvatar(userState)

      // An anchor of 0.5 by 1.0 puts the bottom centre of the icon on the location, and zIndex 1
      // draws it below speed markers at 2.
      googleMap.addUserMarker(
        position = userState.lastKnownLocation!!,
        icon = BitmapDescriptorFactory.fromBitmap(avatar),
        anchorU = 0.5f,
        anchorV = 1.0f,
        tag = userMarkerTag,
        zIndex = 1.0f
      )
    }

  }

  suspend fun createUserSpeedMarker(userState: UserState, initialPosition: LatLng): Marker? {
    return withContext(Dispatchers.Main) {
      markerType = MarkerType.SPEED
      tag = userState.userSpeedMarkerTag
      val speedMarkerBitmap = userState.getSpeedMarkerBitmap()

      //We fetch the marker to see if it already created
      MapManager.usersSpeedMarkers[tag]?.apply {
        position = initialPosition
      }?.run { return@withContext this }

      googleMap.addMarker(
        position = initialPosition,
        icon = BitmapDescriptorFactory.fromBitmap(speedMarkerBitmap),
        zIndex = 2.0f,
        anchorU = 0.5f,
        anchorV = 1.0f,
        tag = tag
      )
    }
  }

  fun createDrivingViolationMarker(drivingViolation: HistoryEvent): Marker? {
    markerType = MarkerType.DRIVING_VIOLATION
    // The tag comes only from the timestamp, so two violations with the same timestamp get the
    // same tag.
    tag = "DRIVING_VIOLATION${drivingViolation.timeStamp}"

    // Only three event types get an icon; any other type throws after markerType and tag have
    // already been set.
    val eventMarkerIcon = when (drivingViolation.eventType) {
      MQTTEventType.HARD_BRAKING -> BitmapDescriptorFactory.fromBitmap(
        Resources.getDrawableWithTint(
          R.drawable.drive_event_marker,
          R.color.harsh_brakes_color
        )!!.toBitmap()
      )
      MQTTEventType.RAPID_ACCELERATION -> BitmapDescriptorFactory.fromBitmap(
        Resources.getDrawableWithTint(
          R.drawable.drive_event_marker,
          R.color.rapid_accel_color
        )!!.toBitmap()
      )
      MQTTEventType.SPEED_LIMIT -> BitmapDescriptorFactory.fromBitmap(
        Resources.getDrawableWithTint(
          R.drawable.drive_event_marker,
          R.color.speed_limit_color
        )!!.toBitmap()
      )
      else -> throw IllegalArgumentException("HistoryEvent type must be a valid ticket type.")
    }

    return googleMap.addEventMarker(
      drivingViolation.location,
      DateUtils.formatToPreferredTimeSystem(drivingViolation.timeStamp.time),
      null,
      eventMarkerIcon,
      true,
      tag
    )
  }

  companion object {
    /**
     * Lives in the companion object, so it can build an avatar bitmap without a MapMarker or a
     * map.
     */
    suspend fun getUserAvatar(userState: UserState): Bitmap {
      val roundedMarkerAvatar = userState.getRoundedMarkerAvatar()
      val maskedImage: Drawable = roundedMarkerAvatar.putInMask(
        Bitmaps.fromVectorDrawable(R.drawable.rounded_mask)
      )
      return userState.getMarkerBitmap(maskedImage.toBitmap())
    }
  }
}
