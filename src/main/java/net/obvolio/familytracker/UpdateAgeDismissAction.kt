/*
 * Action passed second to the update-age dialog; its invoke body is empty.
 */
package net.obvolio.familytracker

class UpdateAgeDismissAction(val fragment: PrivacySettingsFragment) {
    suspend operator fun invoke() {
    }
}
