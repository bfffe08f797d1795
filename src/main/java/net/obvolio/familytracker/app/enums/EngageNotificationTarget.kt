/*
 * Enumerates five engagement notification targets, from sign-up to showing history.
 */
package net.obvolio.familytracker.app.enums

enum class EngageNotificationTarget {
    SIGN_UP, CREATE_CIRCLE, ADD_MEMBERS, ADD_PLACE, SHOW_HISTORY
}
