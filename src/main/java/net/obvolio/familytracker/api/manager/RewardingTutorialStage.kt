package net.obvolio.familytracker.api.manager

import net.obvolio.familytracker.extension.toCamelCaseWithRootLocale
import net.obvolio.familytracker.extension.toUpperUnderScoreWithRootLocale

enum class RewardingTutorialStage {
    CIRCLE_CREATED,
    CIRCLE_CREATED_WATCHED,
    CIRCLE_JOINED,
    INVITE_PEOPLE,
    ADD_PLACE,
    JOIN_CIRCLE,
    DONE;

    /**
     * Returns the current stage's name in camelCase
     */
    fun nameToCamelCase(): String {
        return name.toCamelCaseWithRootLocale()
    }

    /**
     * Returns the rewarding number of the given stage
     */
    val rewardingNumber: Int
        get() = when (this) {
            // DONE falls to the else branch and rewards 0.
            CIRCLE_CREATED, INVITE_PEOPLE, CIRCLE_CREATED_WATCHED, CIRCLE_JOINED -> 3
            JOIN_CIRCLE -> 2
            ADD_PLACE -> 1
            else -> 0
        }

    companion object {
        /**
         * Generates the corresponding rewarding stage enum from its camelCase name
         */
        fun fromCamelCase(text: String): RewardingTutorialStage =
            RewardingTutorialStage.valueOf(text.toUpperUnderScoreWithRootLocale())
    }
}
