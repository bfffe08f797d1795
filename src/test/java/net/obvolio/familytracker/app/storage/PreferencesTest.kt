package net.obvolio.familytracker.app.storage

import net.obvolio.familytracker.app.data.database.entity.FeatureLimits
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {

    private fun FeatureLimits.values() = listOf(maxHistoryDays, maxNumOfPlaces, maxNumOfAlerts)

    @Test
    fun limitsStoredFromTheConfigurationAreTheOnesTheGatesRead() {
        // Before any configuration the built-in limits hold.
        assertEquals(listOf(2, 2, 0), Preferences.freemiumFeatureLimits.values())
        assertEquals(listOf(60, 100, 10), Preferences.premiumFeatureLimits.values())

        // AppConfigApiClient stores them so.
        Preferences.featureLimits = FeatureLimits(7, 3, 1)
        Preferences.setPremiumFeatureLimits(FeatureLimits(30, 50, 5))
        assertEquals(listOf(7, 3, 1), Preferences.freemiumFeatureLimits.values())
        assertEquals(listOf(30, 50, 5), Preferences.premiumFeatureLimits.values())

        // A configuration without limits brings the built-in ones back.
        Preferences.featureLimits = null
        assertEquals(listOf(2, 2, 0), Preferences.freemiumFeatureLimits.values())
    }

    @Test
    fun offerParamsAreReadBackWhereTheOfferScreensLookForThem() {
        Preferences.offerParamsGotFromDeepLink = Triple(200, "push", null)
        assertEquals(Triple(200, "push", null), Preferences.offerParamsGotFromDeepLink)
        Preferences.offerParamsGotFromDeepLink = Triple(300, "email", 3)
        assertEquals(Triple(300, "email", 3), Preferences.offerParamsGotFromDeepLink)
        Preferences.offerParamsGotFromDeepLink = null
        assertNull(Preferences.offerParamsGotFromDeepLink)

        // The offer dialog stores a chat link offer under one name, the offer list reads it under another.
        Preferences.chatOfferParams = Pair(1_700_000_000_000L, 300)
        assertEquals(Pair(1_700_000_000_000L, 300), Preferences.chatLinkOfferParams)
    }
}
