package net.obvolio.familytracker.app.enums

/**
 * Where a subscription was bought; providerName is the value the server stores for it, the same
 * lower-case form as the store requests send ("google").
 */
enum class SubscriptionProvider(val providerName: String) {
    GOOGLE("google"), APPLE("apple"), OBVOLIO("obvolio")
}
