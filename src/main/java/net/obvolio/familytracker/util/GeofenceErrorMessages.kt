package net.obvolio.familytracker.util

import android.content.Context
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.GeofenceStatusCodes
import net.obvolio.familytracker.R

/**
 * Utility class for working with geofence errors.
 */
object GeofenceErrorMessages {

    /**
     * Returns the error string for a geofencing exception
     *
     * @param e The exception whose message we want
     * @return A string containing the localized message
     */
    fun getErrorString(context: Context, e: Exception?): String {
        // Only ApiException carries a status code. Every other exception maps to the generic
        // unknown-error string.
        return if (e is ApiException) getErrorString(context, e.statusCode)
        else context.resources.getString(R.string.unknown_geofence_error)
    }

    /**
     * Returns the error string for a geofencing error code.
     *
     * @param errorCode The error code returned when an geofence registration call fails.
     * @return An appropriate error message for the error.
     */
    fun getErrorString(context: Context, errorCode: Int): String {
        val mResources = context.resources
        // These three geofence codes have their own messages. Any other code, including success
        // codes, falls back to the unknown-error string.
        return when (errorCode) {
            GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE -> mResources.getString(R.string.geofence_not_available)
            GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES -> mResources.getString(R.string.geofence_too_many_geofences)
            GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS -> mResources.getString(R.string.geofence_too_many_pending_intents)
            else -> mResources.getString(R.string.unknown_geofence_error)
        }
    }

}
