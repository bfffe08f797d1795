package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.moveCameraWithZoom

/**
 * Move camera to initial zoom location.
 */
internal suspend fun MainFragment.moveToInitialZoom() {
    // Locking makes the done check and the set atomic, so concurrent callers zoom only once.
    initialZoomMutex.withLock {
        /*
          Stop if already done.
         */
        if (initialZoomDone) return

        // Stop if the map isn't initialized yet
        // initialZoomDone stays false here, so a later call retries.
        val googleMap = map ?: return

        // Move camera to initial zoom location
        val latLng = Preferences.lastKnownLocation?.latLng ?: return
        googleMap.moveCameraWithZoom(latLng, 12f, true)

        // Update state
        initialZoomDone = true
    }
}
