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

    @Test
    fun chatNotificationTextsWithACommaAreReadBackWholeForTheirChat() {
        // NotificationsManager stores each chat's text so and reads it back for the next message.
        Preferences.addNotificationMessage("circle-1", "Ann: Hi, Mom")
        Preferences.addNotificationMessage("user-1@user-2", "Yes, at 5, ok")

        assertEquals("Ann: Hi, Mom", Preferences.getChatNotificationMessage("circle-1"))
        assertEquals("Yes, at 5, ok", Preferences.getChatNotificationMessage("user-1@user-2"))
    }
}
