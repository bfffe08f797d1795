/*
 * Action passed first to the update-age dialog; its invoke body is empty.
 */
package net.obvolio.familytracker

class UpdateAgeConsentAction(val fragment: PrivacySettingsFragment) {
    suspend operator fun invoke() {
    }
}
