package net.obvolio.familytracker.app.manager

import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.LocationAddress
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.extension.distanceTo

/**
 * Keeps the addresses already looked up, so a place near one of them needs no new lookup.
 */
object CachedLocationAddressManager {
    private const val MAX_CACHED_ADDRESSES = 1000

    private val mutex = Mutex()
    private val locationAddressDao get() = AppDatabase.instance.locationAddressDao()

    /**
     * The nearest cached address within the distance that counts as the same place for the
     * movement activity: the same distances decide when a newly fetched address gets cached.
     */
    suspend fun getLocationAddressNearby(latLng: LatLng, movementActivity: MovementActivity?): LocationAddress? =
        mutex.withLock {
            val maximumDistance = when (movementActivity) {
                MovementActivity.ON_FOOT_ENTERED -> MemberStateManager.MINIMUM_DISTANCE_BETWEEN_WALK_ADDRESSES_METERS
                MovementActivity.IN_VEHICLE_ENTERED -> MemberStateManager.MINIMUM_DISTANCE_BETWEEN_DRIVE_ADDRESSES_METERS
                else -> MemberStateManager.MINIMUM_DISTANCE_BETWEEN_IDLE_ADDRESSES_METERS
            }
            val nearest = locationAddressDao.all()
                .map { it to it.latLng.distanceTo(latLng) }
                .filter { (_, distance) -> distance <= maximumDistance }
                .minByOrNull { (_, distance) -> distance }
                ?.first ?: return@withLock null
            TimelineManager.getDate()?.let {
                nearest.lastTimeUsed = it
                locationAddressDao.update(nearest)
            }
            nearest
        }

    /**
     * Stores the address and returns it. The least recently used addresses go once the cache is
     * full.
     */
    suspend fun insert(latLng: LatLng, fullAddress: String, mainAreaName: String): LocationAddress? =
        mutex.withLock {
            val currentTime = TimelineManager.getDate() ?: return@withLock null
            val locationAddress = LocationAddress(latLng, fullAddress, mainAreaName, currentTime)
            locationAddressDao.insert(locationAddress)
            val count = locationAddressDao.count()
            if (count > MAX_CACHED_ADDRESSES) {
                locationAddressDao.deleteOldest(count - MAX_CACHED_ADDRESSES)
            }
            locationAddress
        }
}
