/*
 * Names the kinds of offer; the constants carry no data or behaviour.
 */
package net.obvolio.familytracker.app.enums

enum class OfferType {
    API_OFFER,
    CHAT_LINK_OFFER,
    SPECIAL_DAYS_OFFER,
    OFFER_SUB_CLICKED_THEN_SKIPPED,
    AUDIENCE_TARGETED_SPECIAL_OFFER,
    SURVEY_OFFER,
}
