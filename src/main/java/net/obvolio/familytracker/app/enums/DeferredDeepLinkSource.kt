/*
 * Names the three origins recognized for a deferred deep link.
 */
package net.obvolio.familytracker.app.enums

enum class DeferredDeepLinkSource {
    SHARE, GOOGLE_ADS, FACEBOOK_ADS
}
