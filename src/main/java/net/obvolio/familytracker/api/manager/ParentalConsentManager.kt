package net.obvolio.familytracker.api.manager

import net.obvolio.familytracker.api.client.ParentalConsentApiClient
import net.obvolio.familytracker.app.storage.Preferences

object ParentalConsentManager {

    suspend fun createConsent(parentEmail: String): String {
        // Stored as (parent email, token, validated), and a newly created consent always starts
        // unvalidated.
        return ParentalConsentApiClient.createConsent(parentEmail)
            .also { consentToken ->
                // also save the consent token and the parent email in the preferences
                Preferences.parentalConsentInformation = Triple(parentEmail, consentToken, false)
            }
    }

    suspend fun getConsentState(consentId: String): Boolean {
        // When no consent information is stored, the state is returned but not saved, since there
        // is no parent email to keep.
        return ParentalConsentApiClient.getConsentState(consentId)
            .also { isValidated ->
                val currentConsentInformation = Preferences.parentalConsentInformation

                // also save the consent id and its state in the preferences, keeping the parent email
                if (currentConsentInformation != null) {
                    Preferences.parentalConsentInformation =
                        Triple(currentConsentInformation.first, consentId, isValidated)
                }
            }
    }

}
