package net.obvolio.familytracker.app.manager

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OfferManagerTest {

    private fun params(link: String) = OfferManager.getOfferParamsFromDeepLink(Uri.parse(link))

    @Test
    fun offerLinksGiveTheirOfferGroupAndMedium() {
        assertEquals(Triple(200, "push", null), params("https://links.example/connected/pages/offer-information?uidOffset=200&medium=push"))
        // A link without a medium came by email.
        assertEquals(Triple(300, "email", null), params("https://links.example/connected/pages/offer-information?uidOffset=300"))

        assertNull(params("https://links.example/connected/pages/offer-information?medium=push"))
        assertNull(params("https://links.example/connected/circle-invite/?uidOffset=200"))
        assertNull(params("https://elsewhere.example/connected/pages/offer-information?uidOffset=200"))
    }
}
