/*
 * Enumerates three configuration categories: MAP, ALERTS and LOCATION.
 */
package net.obvolio.familytracker.app.enums

enum class ConfigurationType {
    MAP, ALERTS, LOCATION
}
