/*
 * Pairs an event type and an optional JSON payload with a circle id, an optional watched user id
 * and a notifications flag; every field is mutable.
 */
package net.obvolio.familytracker.app.data.database.entity

import com.google.gson.JsonElement
import net.obvolio.familytracker.app.enums.WatchRuleEventType

data class WatchRule(
    var id: String,
    var circleId: String,
    var eventType: WatchRuleEventType,
    var eventPayload: JsonElement?,
    var watchedUserId: String?,
    var isNotificationsEnabled: Boolean
)
