/*
 * Merges a partial status report into the stored member state for one user in one circle. It loads
 * the row, overwrites only the fields whose arguments are non-null, sets the update time, upserts
 * the row and returns the changed object. A null result means either that no row exists or that a
 * step threw.
 */
package net.obvolio.familytracker.api.manager

import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.MemberState
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.util.Logger

internal suspend fun updateMemberState(
    userId: String,
    circleId: String,
    systemLocationSharingEnabled: Boolean?,
    locationPermissionEnabled: Boolean?,
    dataSharingEnabled: Boolean?,
    batteryLevel: Int?,
    batteryCharging: Boolean?,
    movementActivity: MovementActivity?,
    signedIn: Boolean?,
    updateTime: Long,
    updateLocationTime: Long?,
    batterySaverModeEnabled: Boolean?,
    wifiEnabled: Boolean?,
    physicalActivityPermissionEnabled: Boolean?,
    batteryOptimizationEnabled: Boolean?
): MemberState? {
    return try {
        val existingState =
            AppDatabase.getInstance().memberStateDao().getBy(userId, circleId) ?: return null
        if (systemLocationSharingEnabled != null) existingState.systemLocationSharingEnabled =
            systemLocationSharingEnabled
        if (locationPermissionEnabled != null) existingState.locationPermissionEnabled =
            locationPermissionEnabled
        if (dataSharingEnabled != null) existingState.dataSharingEnabled = dataSharingEnabled
        if (batteryLevel != null) existingState.batteryLevel = batteryLevel
        if (batteryCharging != null) existingState.batteryCharging = batteryCharging
        if (movementActivity != null) {
            existingState.movementActivity = movementActivity
            Logger.debug("movementActivity value updated in member state")
        }
        if (signedIn != null) existingState.signedIn = signedIn
        // updateTime is only a fallback: the next step replaces it with updateLocationTime when
        // given, else with the timeline date when that is non-null. For example, updateTime 1000,
        // no location time and a timeline date at 2000 give 2000.
        existingState.lastUpdateTime = updateTime
        // also returns its non-null receiver, so the run branch executes only when
        // updateLocationTime is null.
        updateLocationTime?.also { existingState.lastUpdateTime = it } ?: run {
            TimelineManager.getDate()?.let { existingState.lastUpdateTime = it.time }
        }
        if (batterySaverModeEnabled != null) existingState.batterySaverModeEnabled =
            batterySaverModeEnabled
        if (wifiEnabled != null) existingState.wifiEnabled = wifiEnabled
        if (physicalActivityPermissionEnabled != null) existingState.physicalActivityPermissionEnabled =
            physicalActivityPermissionEnabled
        if (batteryOptimizationEnabled != null) existingState.batteryOptimizationEnabled =
            batteryOptimizationEnabled
        // The upsert result is only logged; callers always get the in-memory object.
        val upsertResult = AppDatabase.getInstance().memberStateDao().upsert(existingState)
        Logger.debug("Upsert member state returned value:" + upsertResult)
        existingState
    } catch (e: Exception) {
        Logger.error(e)
        null
    }
}
