/*
 * Answers whether notifications are on for a circle or for one member by searching the watch rules
 * stored locally, and turns taps on settings switches into writes through WatchRulesApiClient.
 * Reads run through isEnabled and findRule: a member's lookup falls back to the circle-wide rule,
 * and a place lookup falls back to the rule without a place. Writes from a switch pass through
 * updateStatus, which turns the server's reply or a failure into the value the switch should show.
 */
package net.obvolio.familytracker.api.manager

import android.content.Context
import android.widget.Toast
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.WatchRulesApiClient
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.WatchRule
import net.obvolio.familytracker.app.enums.WatchRuleEventType
import net.obvolio.familytracker.app.enums.WatchRuleEventType.CHECK_IN
import net.obvolio.familytracker.app.enums.WatchRuleEventType.HIGH_SPEED_LIMIT
import net.obvolio.familytracker.app.enums.WatchRuleEventType.LOW_BATTERY
import net.obvolio.familytracker.app.enums.WatchRuleEventType.PLACE_ENTER
import net.obvolio.familytracker.app.enums.WatchRuleEventType.PLACE_EXIT
import net.obvolio.familytracker.util.Logger

/**
 * Watch rules decide which events of a circle notify the current user. A rule without a watched
 * user covers every member of its circle, and a place rule without a place covers every place. The
 * rules are read from the local copy that [WatchRulesApiClient] keeps up to date.
 */
object WatchRulesManager {

    suspend fun getWatchRules(circle: Circle): List<WatchRule> = WatchRulesApiClient.getWatchRules(circle)

    suspend fun getAllWatchRules(): List<WatchRule> = AppDatabase.getInstance().watchRuleDao().allImmediately()

    /**
     * Circle-level checks pass no watched user, so only a circle-wide rule counts; when there is
     * no such rule the answer is false.
     */
    suspend fun isLowBatteryNotificationEnabled(circle: Circle) = isEnabled(circle.id, null, LOW_BATTERY, null)

    suspend fun isLowBatteryNotificationEnabled(circleMember: CircleMember) = isEnabled(circleMember, LOW_BATTERY, null)

    suspend fun isCheckInNotificationEnabled(circle: Circle) = isEnabled(circle.id, null, CHECK_IN, null)

    suspend fun isCheckInNotificationEnabled(circleMember: CircleMember) = isEnabled(circleMember, CHECK_IN, null)

    suspend fun isTopSpeedNotificationEnabled(circle: Circle) = isEnabled(circle.id, null, HIGH_SPEED_LIMIT, null)

    suspend fun isTopSpeedNotificationEnabled(circleMember: CircleMember) = isEnabled(circleMember, HIGH_SPEED_LIMIT, null)

    /**
     * True when arriving at or leaving [place] notifies for the whole circle.
     */
    suspend fun isPlaceNotificationEnabled(circle: Circle, place: Place) =
        isEnabled(circle.id, null, PLACE_ENTER, place) || isEnabled(circle.id, null, PLACE_EXIT, place)

    /**
     * The member's rule for this place wins, then the member's rule without a place, then the
     * circle's rules in that same order.
     */
    suspend fun isPlaceEnterNotificationEnabled(circleMember: CircleMember, place: Place) = isEnabled(circleMember, PLACE_ENTER, place)

    suspend fun isPlaceExitNotificationEnabled(circleMember: CircleMember, place: Place) = isEnabled(circleMember, PLACE_EXIT, place)

    /**
     * With no place, only rules without a placeId are consulted, so per-place rules never change
     * this switch.
     */
    suspend fun isAllPlacesMasterSwitchEnabled(circleMember: CircleMember) =
        isEnabled(circleMember, PLACE_ENTER, null) || isEnabled(circleMember, PLACE_EXIT, null)

    suspend fun setPlaceEnterWatchRuleOnAllCircleMembers(circle: Circle, place: Place, isNotificationsEnabled: Boolean) =
        WatchRulesApiClient.setPlaceWatchRuleOnAllCircleMembers(circle, place, PLACE_ENTER, isNotificationsEnabled)

    suspend fun setPlaceExitWatchRuleOnAllCircleMembers(circle: Circle, place: Place, isNotificationsEnabled: Boolean) =
        WatchRulesApiClient.setPlaceWatchRuleOnAllCircleMembers(circle, place, PLACE_EXIT, isNotificationsEnabled)

    /**
     * Sends the enter rule, then the exit rule. An exception from either call propagates, and if
     * the first call throws, the second is not sent. The result echoes the request, not what the
     * server stored.
     */
    suspend fun setAllCirclePlacesMasterSwitchValueOnCircleMember(circleMember: CircleMember, isNotificationsEnabled: Boolean): Boolean {
        WatchRulesApiClient.setAllCirclePlacesWatchRuleOnCircleMember(circleMember, PLACE_ENTER, isNotificationsEnabled)
        WatchRulesApiClient.setAllCirclePlacesWatchRuleOnCircleMember(circleMember, PLACE_EXIT, isNotificationsEnabled)
        return isNotificationsEnabled
    }

    /**
     * Sets the rule of [eventType] (for [place] when given) for every member of the current
     * circle to the opposite of [originalChecked], the switch's value from before the tap.
     * Returns the state the server stored, or [originalChecked] when the update failed.
     */
    suspend fun updateStatusWatchRule(context: Context, originalChecked: Boolean, place: Place?, eventType: WatchRuleEventType): Boolean {
        // The requested state is the opposite of the switch's old value: originalChecked true
        // requests false.
        val isChecked = !originalChecked
        // Without a current circle nothing is sent, and the switch keeps its old value.
        val circle = currentCircle ?: return originalChecked
        return updateStatus(context, isChecked) {
            when {
                place != null -> WatchRulesApiClient.setPlaceWatchRuleOnAllCircleMembers(circle, place, eventType, isChecked)
                // Without a place, any type other than LOW_BATTERY or CHECK_IN goes to the
                // top-speed setter, and that includes place events.
                eventType == LOW_BATTERY -> WatchRulesApiClient.setLowBatteryWatchRuleOnAllCircleMembers(circle, isChecked)
                eventType == CHECK_IN -> WatchRulesApiClient.setCheckInWatchRuleOnAllCircleMembers(circle, isChecked)
                else -> WatchRulesApiClient.setTopSpeedWatchRuleOnAllCircleMembers(circle, isChecked)
            }
        }
    }

    /**
     * Sets the rule of [eventType] (for [place] when given) for [circleMember] alone, likewise to
     * the opposite of [originalChecked].
     */
    suspend fun updateStatusWatchRule(
        context: Context,
        circleMember: CircleMember,
        originalChecked: Boolean,
        place: Place?,
        eventType: WatchRuleEventType
    ): Boolean = updateStatus(context, !originalChecked) { isChecked ->
        when {
            place != null -> WatchRulesApiClient.setPlaceWatchRuleOnCircleMember(circleMember, place, eventType, isChecked)
            eventType == LOW_BATTERY -> WatchRulesApiClient.setLowBatteryWatchRuleOnCircleMember(circleMember, isChecked)
            eventType == CHECK_IN -> WatchRulesApiClient.setCheckInWatchRuleOnCircleMember(circleMember, isChecked)
            // Any other type with no place, such as PLACE_ENTER, goes to the all-places setter
            // together with its event type.
            eventType == HIGH_SPEED_LIMIT -> WatchRulesApiClient.setTopSpeedWatchRuleOnCircleMember(circleMember, isChecked)
            else -> WatchRulesApiClient.setAllCirclePlacesWatchRuleOnCircleMember(circleMember, eventType, isChecked)
        }
    }

    private suspend fun updateStatus(context: Context, isChecked: Boolean, update: suspend (Boolean) -> WatchRule?): Boolean {
        return try {
            // A rule returned by the server gives the stored state; a null reply counts as success
            // with the requested value.
            update(isChecked)?.isNotificationsEnabled ?: isChecked
        } catch (e: Exception) {
            // On any exception the error is logged and a short toast is shown. The returned
            // !isChecked equals the caller's originalChecked, so a failed attempt to turn a switch
            // on returns false.
            Logger.error(e)
            Toast.makeText(context, R.string.general_error_message, Toast.LENGTH_SHORT).show()
            !isChecked
        }
    }

    /**
     * A member's own rule wins over the rule for the whole circle.
     */
    private suspend fun isEnabled(circleMember: CircleMember, eventType: WatchRuleEventType, place: Place?): Boolean {
        // findRule already falls back to this user's rule without a place before the circle is
        // tried. Example: the member has no rule for place p1 but has a placeless PLACE_ENTER rule
        // that is off, and the circle's p1 rule is on; the result is off.
        val memberRule = findRule(circleMember.circleId, circleMember.userId, eventType, place)
        return memberRule?.isNotificationsEnabled ?: isEnabled(circleMember.circleId, null, eventType, place)
    }

    /**
     * When no rule matches at all, the answer is disabled.
     */
    private suspend fun isEnabled(circleId: String, watchedUserId: String?, eventType: WatchRuleEventType, place: Place?) =
        findRule(circleId, watchedUserId, eventType, place)?.isNotificationsEnabled ?: false

    /**
     * Takes the first stored rule of the circle that matches user, event type and place exactly; a
     * null watchedUserId matches only rules with no watched user. If a place was given and nothing
     * matched, it searches once more without a place: for place p1 it returns a p1 rule, else a
     * placeless rule, else null.
     */
    private suspend fun findRule(circleId: String, watchedUserId: String?, eventType: WatchRuleEventType, place: Place?): WatchRule? =
        AppDatabase.getInstance().watchRuleDao().getByCircleIdImmediately(circleId).firstOrNull { rule ->
            val placeId = rule.eventPayload?.takeIf { it.isJsonObject }?.asJsonObject?.get("placeId")?.asString
            // The place comes from placeId in the JSON payload; a missing or non-object payload
            // counts as no place.
            rule.watchedUserId == watchedUserId && rule.eventType == eventType && placeId == place?.id
        } ?: if (place != null) findRule(circleId, watchedUserId, eventType, null) else null
}
