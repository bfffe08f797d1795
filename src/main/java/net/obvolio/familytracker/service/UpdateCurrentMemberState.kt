package net.obvolio.familytracker.service

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.LocationEvent
import net.obvolio.familytracker.util.Logger

internal suspend fun LocationManager.updateCurrentMemberState(
    lastKnownLocation: LocationEvent,
) {
    try {
        /*
          A mutex permits only one invocation of this method to run at a time, and the
          invocation has a time limit to complete. A timeout is reported to Crashlytics.
         */
        updateLocaleStateMutex.withLock {
            // 20 second limit. A null result comes only from a timeout, which is reported below;
            // a missing current user ends the block early without a report.
            val executionStatus = withTimeoutOrNull(20000L) {
                val currentMember = currentUser ?: return@withTimeoutOrNull Unit

                CircleManager.executeOnAllActiveCircles { circle ->
                    Logger.debug("update current location for current user locally in circle ${circle.name}!")
                    MemberStateManager.updateStateLocation(
                        locationEvent = lastKnownLocation,
                        userId = currentMember.id,
                        circleId = circle.id
                    )
                }
                // A non-null result marks completion, which tells success apart from the timeout
                // case.
                currentMember
            }
            if (executionStatus == null) {
                CrashlyticsManager.logException(Exception("Timeout when update current member state"))
            }
        }
    } catch (ex: CancellationException) {
        throw ex
    } catch (ex: Exception) {
        Logger.error(ex)
    }
}
