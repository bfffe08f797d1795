/*
 * Offers three app appearance choices: light, dark, or automatic.
 */
package net.obvolio.familytracker.app.enums

enum class AppMode {
    LIGHT, DARK, AUTOMATIC
}
