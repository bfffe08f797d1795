/*
 * Names the ways a user's movement state is detected, each with a fixed label, and maps a label
 * back to its constant.
 */
package net.obvolio.familytracker.app.manager

enum class UserMovementProvider(val shortName: String) {
    ACTIVITY_RECOGNITION_API("Old API"),
    ACTIVITY_TRANSITION_API("New API"),
    MANUAL_USING_SPEED_VALUE("Using Speed"),
    MANUAL_INITIAL_IDLE_EVENT("Initial Idle Event"),
    MANUAL_USING_DISTANCES("Using calculated distances"),
    MANUAL_INITIAL_EVENT("Initial Event");

    companion object {
        /**
         * Exact, case-sensitive scan: "Using Speed" gives MANUAL_USING_SPEED_VALUE; unknown labels
         * give null.
         */
        fun getByShortName(shortName: String): UserMovementProvider? {
            for (provider in values()) {
                if (provider.shortName == shortName)
                    return provider
            }
            return null
        }

    }
}
