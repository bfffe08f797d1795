package net.obvolio.familytracker.view.fragment

import com.android.billingclient.api.ProductDetails
import kotlin.comparisons.compareValues

/**
 * Sorts triples by the price of their third component, a ProductDetails, highest price first.
 */
internal class PriceComparator : Comparator<Any?> {

    override fun compare(a: Any?, b: Any?): Int {
        // Anything other than a Triple throws ClassCastException here; the first two components
        // are never read.
        val aTriple = a as Triple<*, *, ProductDetails>
        val bTriple = b as Triple<*, *, ProductDetails>

        // The second argument is compared first, so prices end up in descending order
        val priceOfB =
            bTriple.third
                .subscriptionOfferDetails
                ?.lastOrNull()
                ?.pricingPhases
                ?.pricingPhaseList
                ?.first()
                ?.priceAmountMicros
        val priceOfA =
            aTriple.third
                .subscriptionOfferDetails
                ?.lastOrNull()
                ?.pricingPhases
                ?.pricingPhaseList
                ?.first()
                ?.priceAmountMicros

        // With prices 4990000 for a and 9990000 for b the result is positive, so b comes first; a
        // null price counts as lowest and sorts last.
        return compareValues(priceOfB, priceOfA)
    }
}
