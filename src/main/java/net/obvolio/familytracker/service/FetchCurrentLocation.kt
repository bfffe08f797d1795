/*
 * Asks the fused location provider for a single high-accuracy fix. The fix is accepted only when
 * its time is within a given number of seconds of a reference date and it does not look like a
 * jump from the last known location stored in Preferences. That stored location is the one
 * fetchLastLocation writes, so it gives this check its baseline. Any exception ends in a logged
 * null.
 */
package net.obvolio.familytracker.service

import android.location.Location
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.Priority
import java.util.Date
import java.util.concurrent.TimeUnit
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.getCompletedTask
import net.obvolio.familytracker.extension.getUTCTime
import net.obvolio.familytracker.extension.toLocationEvent
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

// Returns a fresh high-accuracy fix, or null if it is too old, unconvertible or looks like a random jump.
internal suspend fun fetchCurrentLocation(
    date: Date,
    maxTimeDifferenceInSeconds: Int
): Location? {
    // Without location permission or enabled location services, no request is made.
    if (!LocationManager.isLocationPermissionAndLocationServiceEnable()) return null

    return try {
        val currentLocationRequest = CurrentLocationRequest.Builder()
            .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
            .build()
        // The second argument is the cancellation token, and none is passed.
        val locationTask = LocationManager.fusedLocationClient?.getCurrentLocation(
            currentLocationRequest,
            null
        )?.getCompletedTask()

        if (locationTask != null && locationTask.isSuccessful) {
            val locationUTCTime = locationTask.result?.getUTCTime() ?: return null
            val locationTimeDiff = DateUtils.getDateDiff(
                locationUTCTime,
                date,
                TimeUnit.SECONDS
            )

            // The limit is inclusive: with a limit of 30, a difference of 30 seconds passes and 31
            // returns null.
            if (locationTimeDiff <= maxTimeDifferenceInSeconds) {
                val lastKnownLocation = Preferences.getLastKnownLocation()
                val newLocationEventUpdated = locationTask.result?.toLocationEvent()
                // If the fix cannot be converted to an event, it counts as random, so null is
                // returned.
                val isItRandomLocationUpdate = newLocationEventUpdated?.let {
                    LocationManager.isItRandomLocationUpdate(
                        lastKnownLocation,
                        it
                    )
                } ?: true

                if (!isItRandomLocationUpdate) {
                    locationTask.result
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            null
        }
    } catch (e: Exception) {
        Logger.error(e)
        null
    }
}
