/*
 * Groups several subscription durations under one expiry date, with specialList pairing durations
 * with a Boolean special flag. Only the offer type can change after creation, and it may be null.
 */
package net.obvolio.familytracker.app.data.database.entity

import java.util.Date
import net.obvolio.familytracker.app.enums.OfferType
import net.obvolio.familytracker.app.enums.SubscriptionDuration

data class OffersGroup (
        val uidOffset: Int,
        val durations: List<SubscriptionDuration>,
        val specialList: List<Pair<SubscriptionDuration, Boolean>>,
        val expirationDate: Date,
        val isDefaultOffer: Boolean,
        var offerType: OfferType?
)
