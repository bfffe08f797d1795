/*
 * Enumerates three emergency services: police, ambulance and fire department.
 */
package net.obvolio.familytracker.app.enums

enum class EmergencyType {
    POLICE, AMBULANCE, FIRE_DEPARTMENT
}
