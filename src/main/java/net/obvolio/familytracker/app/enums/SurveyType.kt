/*
 * Distinguishes the two survey kinds: subscription and account deletion.
 */
package net.obvolio.familytracker.app.enums

enum class SurveyType {
    SUBSCRIPTION,
    ACCOUNT_DELETION
}
