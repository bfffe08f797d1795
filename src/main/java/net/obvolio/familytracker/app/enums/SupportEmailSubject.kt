/*
 * Holds a single support email subject, REQUEST_NEW_FEATURE.
 */
package net.obvolio.familytracker.app.enums

enum class SupportEmailSubject {
    REQUEST_NEW_FEATURE
}
