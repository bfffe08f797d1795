/*
 * Three subscription types, each with a lowercase form such as "premium_test".
 */
package net.obvolio.familytracker.app.enums

enum class SubscriptionType {
    PREMIUM, PREMIUM_TEST, FREEMIUM;

    fun toNormalizedForm(): String = name.lowercase()
}
