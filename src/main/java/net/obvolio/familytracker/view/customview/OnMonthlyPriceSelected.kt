/*
 * Redraws the subscription view for a new screen variant from the currently selected product
 * details, logging any exception.
 */
package net.obvolio.familytracker.view.customview

import net.obvolio.familytracker.app.enums.OneFeatureSubscriptionScreenVariantId
import net.obvolio.familytracker.util.Logger

internal suspend fun OneFeatureSubscribeView.onMonthlyPriceSelected(newScreenVariantId: OneFeatureSubscriptionScreenVariantId) {
    try {
        // With nothing selected there is nothing to redraw.
        val productDetails = selectedProductDetails ?: return
        updateSubscriptionView(productDetails, newScreenVariantId)
    } catch (e: Exception) {
        Logger.error(e)
    }
}
