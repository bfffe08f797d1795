/*
 * Maps the variant numbers 1 to 4 to constants.
 */
package net.obvolio.familytracker.app.enums

enum class OneFeatureSubscriptionScreenVariantId {

    ONE {
        override fun variantId() = 1
    },
    TWO {
        override fun variantId() = 2
    },
    THREE {
        override fun variantId() = 3
    },
    FOUR {
        override fun variantId() = 4
    };

    abstract fun variantId(): Int

    companion object {

        /**
         * Unknown numbers, such as 0 or 7, fall back to ONE rather than null.
         */
        fun fromVariantId(variantId: Int): OneFeatureSubscriptionScreenVariantId =
            values().find { it.variantId() == variantId } ?: ONE
    }
}
