/*
 * Describes one subscription offer with a single duration and special flag. Expiry date, validity
 * and offer type can change after creation, and the type may be null.
 */
package net.obvolio.familytracker.app.data.database.entity

import java.util.Date
import net.obvolio.familytracker.app.enums.OfferType
import net.obvolio.familytracker.app.enums.SubscriptionDuration

data class Offer(
        val uidOffset: Int,
        val duration: SubscriptionDuration,
        val special: Boolean,
        var expirationDate: Date,
        var isValid: Boolean,
        var offerType: OfferType?
)
