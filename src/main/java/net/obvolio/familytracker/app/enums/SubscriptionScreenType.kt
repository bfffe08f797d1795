/*
 * Names two subscription screen variants, A and B, with no data.
 */
package net.obvolio.familytracker.app.enums

enum class SubscriptionScreenType {
    VARIANT_A,

    VARIANT_B
}
