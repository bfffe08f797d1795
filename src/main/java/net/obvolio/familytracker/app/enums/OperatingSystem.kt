/*
 * A two-value marker for the platform, Android or iOS, with no behaviour.
 */
package net.obvolio.familytracker.app.enums

enum class OperatingSystem {

    ANDROID, IOS
}
