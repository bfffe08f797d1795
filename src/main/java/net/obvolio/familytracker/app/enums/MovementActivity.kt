/*
 * Models a movement change as a pair of activity type and transition, turns Google activity
 * recognition events into that pair, and links each pair to a ContextType from the mqtt package.
 * The string constants in the companion are the values held in type and transition, so the string
 * lookups compare against them. Entries for the same activity share a context type and differ only
 * in their transition.
 */
package net.obvolio.familytracker.app.enums

import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.DetectedActivity
import net.obvolio.familytracker.service.mqtt.ContextType
import net.obvolio.familytracker.service.mqtt.ContextType.CONTEXT_TYPE_IDLE
import net.obvolio.familytracker.service.mqtt.ContextType.CONTEXT_TYPE_IN_VEHICLE
import net.obvolio.familytracker.service.mqtt.ContextType.CONTEXT_TYPE_ON_FOOT

/**
 * We need data in the form of {activity type, transition (entered)},
 * so for models we use this custom enum model class
 *
 */
enum class MovementActivity {

    IN_VEHICLE_ENTERED {
        override val type get() = IN_VEHICLE
        override val transition get() = ENTERED
        override val contextType: ContextType
            get() = CONTEXT_TYPE_IN_VEHICLE
    },
    IN_VEHICLE_EXITED {
        override val type get() = IN_VEHICLE
        override val transition get() = EXITED
        override val contextType: ContextType
            get() = CONTEXT_TYPE_IN_VEHICLE
    },
    ON_FOOT_ENTERED {
        override val type get() = ON_FOOT
        override val transition get() = ENTERED
        override val contextType: ContextType
            get() = CONTEXT_TYPE_ON_FOOT
    },
    ON_FOOT_EXITED {
        override val type get() = ON_FOOT
        override val transition get() = EXITED
        override val contextType: ContextType
            get() = CONTEXT_TYPE_ON_FOOT
    },
    IDLE_ENTERED {
        override val type get() = IDLE
        override val transition get() = ENTERED
        override val contextType: ContextType
            get() = CONTEXT_TYPE_IDLE
    },
    IDLE_EXITED {
        override val type get() = IDLE
        override val transition get() = EXITED
        override val contextType: ContextType
            get() = CONTEXT_TYPE_IDLE
    };

    abstract val type: String
    abstract val transition: String
    abstract val contextType: ContextType
    /**
     * Both checks compare with the companion constants, and every entry holds one of the two, so
     * exactly one of them is true.
     */
    fun isEnterTransition() = transition == ENTERED
    fun isExitTransition() = transition == EXITED
    /**
     * Compares only the activity type: IN_VEHICLE_ENTERED and IN_VEHICLE_EXITED are not different,
     * while ON_FOOT_ENTERED and IDLE_ENTERED are.
     */
    fun isDifferent(otherActivity: MovementActivity) = type != otherActivity.type

    companion object {
        fun getByActivityTransitionEvent(event: ActivityTransitionEvent): MovementActivity? {
            // Only vehicle, running, walking and still events are mapped; any other activity, such
            // as cycling, returns null, so callers must handle a missing value.
            return when (event.activityType) {
                DetectedActivity.IN_VEHICLE -> {
                    // Any transition other than enter is treated as exit.
                    if (event.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER) IN_VEHICLE_ENTERED
                    else IN_VEHICLE_EXITED
                }

                // Running and walking both collapse into the on-foot entries, so callers cannot
                // tell them apart afterwards.
                DetectedActivity.RUNNING, DetectedActivity.WALKING -> {
                    if (event.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER) ON_FOOT_ENTERED
                    else ON_FOOT_EXITED
                }

                DetectedActivity.STILL -> {
                    if (event.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER) IDLE_ENTERED
                    else IDLE_EXITED
                }

                else -> null
            }
        }

        fun getBy(
            type: String,
            transition: String
        ): MovementActivity? {
            // Needs the exact strings of the companion constants; for example, ("onFoot",
            // "exited") gives ON_FOOT_EXITED, while ON_BICYCLE matches no entry and yields null.
            return values().find { it.type == type && it.transition == transition }
        }

        /**
         * Always returns an entered entry. The when has no else branch, so it must list every
         * ContextType value and compiles only while it does.
         */
        fun getBy(type: ContextType): MovementActivity {
            return when (type) {
                CONTEXT_TYPE_IN_VEHICLE -> IN_VEHICLE_ENTERED
                CONTEXT_TYPE_ON_FOOT -> ON_FOOT_ENTERED
                CONTEXT_TYPE_IDLE -> IDLE_ENTERED
            }
        }

        // Maps a numeric context type id to its activity type name
        fun getActivityTypeBy(contextTypeId: Int): String? {
            // For example, 1 gives "onFoot", and any id outside 0 to 2 gives null.
            return when (contextTypeId) {
                2 -> IN_VEHICLE
                1 -> ON_FOOT
                0 -> IDLE
                else -> null
            }
        }

        const val IN_VEHICLE = "inVehicle"
        const val ON_FOOT = "onFoot"
        const val ON_BICYCLE = "onBicycle"
        const val IDLE = "idle"
        const val ENTERED = "entered"
        const val EXITED = "exited"

    }
}
