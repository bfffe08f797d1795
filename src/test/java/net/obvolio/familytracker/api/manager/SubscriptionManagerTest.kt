/*
 * Checks that product ids built by SubscriptionManager from a subscription type, a duration and a
 * number parse back to the same three parts. It runs under a locale whose upper- and lower-case
 * rules differ from English, and it checks that an id without its number part is rejected.
 */
package net.obvolio.familytracker.api.manager

import java.util.Locale
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.enums.SubscriptionType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscriptionManagerTest {

    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    @Test
    fun everyProductIdTheAppBuildsParsesBackToItsParts() {
        // The store's ids must not follow the device's case rules (Turkish dotted and dotless i).
        Locale.setDefault(Locale.forLanguageTag("tr-TR"))
        // The expected id is the lower-case type name, the duration name and the number, joined by
        // dots.
        assertEquals("premium_test.one_week.101", SubscriptionManager.generateProductId(SubscriptionType.PREMIUM_TEST, SubscriptionDuration.ONE_WEEK, 101))

        SubscriptionType.values().forEach { type ->
            SubscriptionDuration.values().forEach { duration ->
                val id = SubscriptionManager.generateProductId(type, duration, 201)
                // Every type and duration pair is round-tripped, so any enum value the parser
                // cannot read back fails here.
                assertEquals(Triple(type, duration, 201), SubscriptionManager.parseProductId(id))
            }
        }
        // With only two parts and no number, parseProductId returns null.
        assertNull(SubscriptionManager.parseProductId("premium.one_week"))
    }
}
