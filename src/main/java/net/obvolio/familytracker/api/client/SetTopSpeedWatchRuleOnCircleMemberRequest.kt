/*
 * Sets a high-speed watch rule on a circle member by sending a PATCH to api/watch-rules on the IO
 * dispatcher, then turns the returned JSON object into a WatchRule. Start and success are logged
 * to Crashlytics.
 */
package net.obvolio.familytracker.api.client

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.WatchRule
import net.obvolio.familytracker.app.enums.WatchRuleEventType
import net.obvolio.familytracker.service.CrashlyticsManager

internal suspend fun WatchRulesApiClient.setTopSpeedWatchRuleOnCircleMember(
    watchedCircleMember: CircleMember,
    isNotificationsEnabled: Boolean
): WatchRule? = withContext(Dispatchers.IO) {
    // Request body fields: the member's circle and user id, whether to notify, and the event name
    // that marks this as a top-speed rule.
    val params: MutableMap<String, Any> = HashMap()
    params["circleId"] = watchedCircleMember.circleId
    params["watchedUserId"] = watchedCircleMember.userId
    params["notify"] = isNotificationsEnabled
    params["eventType"] = WatchRuleEventType.HIGH_SPEED_LIMIT.eventName

    try {
        CrashlyticsManager.log("Set top speed watch rule on circle member started, userId:${currentUser?.id}, watchedCircleMemberId:${watchedCircleMember.id}, notify:$isNotificationsEnabled")

        val result =
            call("api/watch-rules", params, httpMethod = HttpMethod.PATCH).asJsonObject
        WatchRulesApiClient.getWatchRuleFromResponse(result).let {
            CrashlyticsManager.log("Set top speed watch rule on circle member is successful")
            it
        }
    } catch (e: ApiError) {
        // Callers see an ApiError only as the cause of this RuntimeException, while other
        // exceptions from the call or parsing pass through unwrapped.
        throw RuntimeException("Error setting top speed watch rule on a circle member, cause: ", e)
    }
}
