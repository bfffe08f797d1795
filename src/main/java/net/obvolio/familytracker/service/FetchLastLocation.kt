/*
 * Turns the fused client's last-location task into a suspending call that resumes with the
 * location or null. The completion listener handles the result on a new Default-dispatcher
 * coroutine. A successful non-null fix is also saved to Preferences as the last known location,
 * which fetchCurrentLocation later compares against. Each resume is guarded by isCompleted because
 * resuming a continuation twice throws.
 */
package net.obvolio.familytracker.service

import android.location.Location
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.toLocationEvent
import net.obvolio.familytracker.util.Logger

internal suspend fun fetchLastLocation(): Location? = suspendCancellableCoroutine { cont ->
    try {
        // When the client or its lastLocation is null, the continuation resumes with null at once.
        LocationManager.fusedLocationClient?.lastLocation?.addOnCompleteListener {
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    // A cancelled continuation also reports as completed, so a result that arrives
                    // after cancellation is logged and reported here instead of resumed.
                    if (cont.isCompleted) {
                        Logger.error("continuation is already completed and consumed while calling LocationManager.getLastLocation()!")
                        CrashlyticsManager.logException(Exception("continuation is already completed and consumed while calling LocationManager.getLastLocation()!"))
                        return@launch
                    }

                    if (it.isSuccessful) {
                        val result = it.result ?: run {
                            if (!cont.isCompleted) {
                                cont.resume(
                                    null
                                )
                            }
                            return@launch
                        }

                        // The location is stored only while the continuation is still pending, and
                        // before it resumes.
                        if (!cont.isCompleted) {
                            result.toLocationEvent()?.let { location ->
                                Preferences.setLastKnownLocation(location)
                            }

                            cont.resume(result)
                        }
                    } else {
                        it.exception?.let { e -> Logger.error(e) }

                        if (!cont.isCompleted) {
                            cont.resume(
                                null
                            )
                        }
                    }
                } catch (e: Exception) {
                    Logger.error(e)

                    if (!cont.isCompleted) {
                        cont.resume(
                            null
                        )
                    }
                }
            }
        } ?: cont.resume(null)
    } catch (e: Exception) {
        // Covers exceptions thrown while registering the listener.
        Logger.error(e)

        if (!cont.isCompleted) {
            cont.resume(
                null
            )
        }
    }
}
