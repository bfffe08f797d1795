/*
 * Lists events that grant a subscription, each with a dotted string key and a granted duration.
 */
package net.obvolio.familytracker.app.enums

enum class SubscriptionReason(val normalizedForm: String) {
    TUTORIAL_CIRCLE_CREATED("tutorial.circleCreated"),
    TUTORIAL_MEMBER_JOINED("tutorial.memberJoined"),
    TUTORIAL_PLACE_ADDED("tutorial.placeAdded"),
    SURVEY_COMPLETED("survey.completed"),
    SIGN_UP_COMPLETED("signup.completed"),
    ;

    /**
     * For example, TUTORIAL_CIRCLE_CREATED gives TEN_DAYS, which is 10 days by getDaysCount. The
     * when has no else, so a new constant needs its own branch.
     */
    fun getSubscriptionDuration(): SubscriptionDuration = when (this) {
        TUTORIAL_CIRCLE_CREATED -> SubscriptionDuration.TEN_DAYS
        TUTORIAL_MEMBER_JOINED -> SubscriptionDuration.FIVE_DAYS
        TUTORIAL_PLACE_ADDED -> SubscriptionDuration.FIVE_DAYS
        SURVEY_COMPLETED -> SubscriptionDuration.ONE_DAY
        SIGN_UP_COMPLETED -> SubscriptionDuration.UNLIMITED
    }

    companion object {
        /**
         * Linear scan with an exact, case-sensitive match on the key; null or an unknown key
         * returns null.
         */
        fun fromNormalizedForm(reason: String?): SubscriptionReason? {
            if (reason == null) {
                return null
            }
            for (value in values()) {
                if (value.normalizedForm == reason) {
                    return value
                }
            }
            return null
        }
    }
}
