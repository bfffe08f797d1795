/*
 * Lifecycle states of a system tray notification, with helpers returning lists of states.
 */
package net.obvolio.familytracker.app.enums

enum class SystemTrayNotificationState {
    UNDER_PROCESS,
    IGNORED,
    SHOWING,
    DISMISSED,
    CLICKED;

    companion object {

        fun all() = SystemTrayNotificationState.entries.toList()

        /**
         * Keeps declaration order; with no arguments it returns every state.
         */
        fun allExcept(vararg exceptions: SystemTrayNotificationState) =
            SystemTrayNotificationState.entries.filter { it !in exceptions }
    }
}
