/*
 * Maps movement contexts to history event kinds and back to movement activities. Only
 * STATIONARY_IN_LOCATION, ON_FOOT and IN_VEHICLE have an activity.
 */
package net.obvolio.familytracker.app.data.model

import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.service.mqtt.ContextType

enum class HistoryEventType {
    STATIONARY_IN_PLACE,
    STATIONARY_IN_LOCATION,
    CHECK_IN_PLACE,
    CHECK_IN_LOCATION,
    ON_FOOT,
    IN_VEHICLE,
    NONE;

    companion object {
        /**
         * Exhaustive over ContextType with no else branch, so a new ContextType value needs a
         * branch here. CHECK_IN_* and NONE never come from this mapping.
         */
        fun fromContextType(contextType: ContextType): HistoryEventType = when (contextType) {
            ContextType.CONTEXT_TYPE_IDLE -> STATIONARY_IN_LOCATION
            ContextType.CONTEXT_TYPE_ON_FOOT -> ON_FOOT
            ContextType.CONTEXT_TYPE_IN_VEHICLE -> IN_VEHICLE
        }
    }

    /**
     * True only for ON_FOOT and IN_VEHICLE. The other event types have a null or idle activity.
     */
    fun hasMap(): Boolean =
        userMovementType != null && userMovementType != MovementActivity.IDLE_ENTERED

    val userMovementType: MovementActivity?
        get() = when (this) {
            STATIONARY_IN_LOCATION -> MovementActivity.IDLE_ENTERED
            ON_FOOT -> MovementActivity.ON_FOOT_ENTERED
            IN_VEHICLE -> MovementActivity.IN_VEHICLE_ENTERED
            else -> null
        }
}
