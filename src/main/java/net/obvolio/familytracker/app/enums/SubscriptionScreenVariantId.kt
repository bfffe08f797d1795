/*
 * Numbers seven screen variants from 1 to 7 in declaration order, and fromVariantId looks up the
 * reverse of variantId.
 */
package net.obvolio.familytracker.app.enums

enum class SubscriptionScreenVariantId {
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
    },
    FIFE {
        override fun variantId() = 5
    },
    SIX {
        override fun variantId() = 6
    },
    SEVEN {
        override fun variantId() = 7
    };

    abstract fun variantId(): Int

    companion object {
        /**
         * For example, 5 gives FIFE, while 0 or 8 gives null.
         */
        fun fromVariantId(variantId: Int): SubscriptionScreenVariantId? =
                values().find { it.variantId() == variantId }
    }
}
