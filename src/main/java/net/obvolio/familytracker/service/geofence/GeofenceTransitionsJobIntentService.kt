/*
 * Receives geofencing intents as queued background work and turns a valid enter or exit event into
 * a call to GeofenceManager. Events that carry an error, any other transition type, or no
 * triggering geofences are logged and dropped. A GEOFENCE_NOT_AVAILABLE error also starts a
 * location-provider status check. The matching of geofences to stored places and the call to
 * GeofenceManager run in a coroutine on app, so onHandleWork returns without waiting for them.
 */
package net.obvolio.familytracker.service.geofence

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.manager.LocationProviderStatusManager
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.GeofenceErrorMessages
import net.obvolio.familytracker.util.Logger

class GeofenceTransitionsJobIntentService : JobIntentService() {

    companion object {
        private const val CHANNEL_ID = "geofence_channel"
        private const val JOB_ID = 573
        private const val TAG = "GeofenceTransitionsIS"
        /**
         * Instance held so the static-style enqueueWork below can forward to the instance method.
         */
        private val geofenceTransitions = GeofenceTransitionsJobIntentService()

        fun enqueueWork(context: Context, intent: Intent) {
            geofenceTransitions.enqueueWork(context, intent)
        }
    }

    fun enqueueWork(context: Context, intent: Intent) {
        // Hands the intent to JobIntentService's work queue under this class and the fixed JOB_ID,
        // so every enqueue goes to the same job.
        enqueueWork(context, GeofenceTransitionsJobIntentService::class.java, JOB_ID, intent)
    }

    override fun onHandleWork(intent: Intent) {
        try {
            // An intent with no geofencing data yields null and is ignored without logging.
            val geofencingEvent = GeofencingEvent.fromIntent(intent) ?: return

            if (geofencingEvent.hasError()) {
                if (geofencingEvent.errorCode == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE) {
                    // For this error the provider status check runs asynchronously, and the error
                    // is still logged below like every other error code.
                    app.launch {
                        Logger.debug("We have to re-register geofences.")
                        LocationProviderStatusManager.checkAndUpdateLocationProviderStatus()
                    }
                }
                // Turns the numeric error code into readable text using this service as the
                // Context.
                val errorMessage = GeofenceErrorMessages.getErrorString(this, geofencingEvent.errorCode)
                Logger.error(TAG, errorMessage)
                return
            }

            val geofenceTransition = geofencingEvent.geofenceTransition

            // Test that the reported transition was of interest.
            if (geofenceTransition != Geofence.GEOFENCE_TRANSITION_ENTER &&
                    geofenceTransition != Geofence.GEOFENCE_TRANSITION_EXIT
            ) {
                // A transition that is neither enter nor exit, such as dwell, is reported with its
                // numeric value in the formatted message.
                val errorMessage = getString(R.string.geofence_transition_invalid_type, geofenceTransition)
                Logger.error(TAG, errorMessage)
                return
            }

            val triggeringGeofences = geofencingEvent.triggeringGeofences ?: return

            // Everything after this point runs on app's coroutine scope and is not covered by the
            // outer try blocks.
            app.launch {
                try {
                    // A null result ends the coroutine quietly. This happens for an unknown
                    // transition, for geofences with no matching stored place, or when the lookup
                    // fails.
                    val (transitionType, triggeringPlaces) = getGeofenceTransitionDetails(
                            geofenceTransition, triggeringGeofences.toList()
                    ) ?: return@launch
                    // If either is null, both are re-initialized before GeofenceManager receives
                    // the event.
                    if (currentUser == null || currentCircle == null) {
                        UserManager.initializeCurrentUserAndCircle()
                        Logger.debug("re-initialized current user and current circle because they are null")
                    }
                    // The original event is passed along with the mapped type and places.
                    GeofenceManager.onGeofenceTriggered(transitionType, triggeringPlaces, geofencingEvent)
                } catch (ex: Exception) {
                    // Failures inside the coroutine are only logged, never sent to Crashlytics.
                    Logger.error(ex)
                }
            }
        } catch (e: IllegalArgumentException) {
            // Work has already been completed or cancelled
            Logger.error("GeofenceService", "Work already completed or cancelled", e)
            // This and the generic handler below log the error and report it to Crashlytics, then
            // swallow it.
            CrashlyticsManager.logException(e)
        } catch (e: Exception) {
            Logger.error("GeofenceService", "Unexpected error", e)
            CrashlyticsManager.logException(e)
        }
    }


    /**
     * Gets the transition type and the places of the triggered geofences.
     *
     * @param geofenceTransition The ID of the geofence transition.
     * @param triggeringGeofences The geofence(s) triggered.
     * @return The transition type paired with the triggered places, or null if the transition
     * is unknown, no places match or an error occurs.
     */
    private suspend fun getGeofenceTransitionDetails(
        geofenceTransition: Int, triggeringGeofences: List<Geofence>
    ): Pair<GeofenceTransition, List<Place>>? {
        // Any exception here, including one from the database query, is logged and reported as
        // null.
        try {
            val transitionType = getGeofenceTransition(geofenceTransition)
            // onHandleWork has already filtered to enter or exit, so this check only matters for
            // other callers.
            if (transitionType == GeofenceTransition.UN_KNOWN) return null

            // Get the Ids of each geofence that was triggered.
            val triggeringGeofencesIdsList = arrayListOf<String>()
            // Each geofence's requestId is used as a place id. For example, geofences with request
            // ids "a" and "b" lead to a lookup of places "a" and "b".
            for (geofence in triggeringGeofences) {
                triggeringGeofencesIdsList.add(geofence.requestId)
            }
            val places = AppDatabase.getInstance().placeDao()
                    .getPlacesByIdsImmediately(triggeringGeofencesIdsList)
            // When none of the ids matches a stored place, the event is dropped.
            if (places.isEmpty()) return null
            return transitionType to places
        } catch (ex: Exception) {
            Logger.error(ex)
            return null
        }
    }

    /* Return geofence transition type */
    private fun getGeofenceTransition(transitionType: Int) =
            when (transitionType) {
                // Each platform constant maps to its enum value, and any other value becomes
                // UN_KNOWN.
                Geofence.GEOFENCE_TRANSITION_ENTER -> GeofenceTransition.GEOFENCE_ENTER
                Geofence.GEOFENCE_TRANSITION_EXIT -> GeofenceTransition.GEOFENCE_EXIT
                else -> GeofenceTransition.UN_KNOWN
            }
}
