package net.obvolio.familytracker.view.customview

import net.obvolio.familytracker.app.enums.OneFeatureSubscriptionScreenVariantId
import net.obvolio.familytracker.util.Logger

/**
 * Handles a yearly price selection in the same way: it redraws the view for the new variant from
 * the current selection and logs any failure.
 */
internal suspend fun OneFeatureSubscribeView.onYearlyPriceSelected(newScreenVariantId: OneFeatureSubscriptionScreenVariantId) {
    try {
        // Returns silently when no product is selected.
        val productDetails = selectedProductDetails ?: return
        updateSubscriptionView(productDetails, newScreenVariantId)
    } catch (e: Exception) {
        Logger.error(e)
    }
}
