/*
 * Lists the reasons a user can pick in a survey, each producing its display text from string
 * resources. Two companion lists choose which reasons appear in each survey. fromViewText turns a
 * chosen display string back into its option, and shouldGivingOffer marks the reasons that lead to
 * an offer.
 */
package net.obvolio.familytracker.app.enums

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources

enum class SurveyOption {
    PRICE {
        override fun viewText() = Resources.getString(R.string.price_survey)
    },
    PLANNING_TO_SUBSCRIBE_LATER {
        override fun viewText() = Resources.getString(R.string.planning_to_subscribe_later)
    },
    SATISFIED_WITH_FREEMIUM_FEATURES {
        override fun viewText() = Resources.getString(R.string.satisfied_with_freemium_features)
    },
    POOR_USER_EXPERIENCE {
        override fun viewText() = Resources.getString(R.string.poor_user_experience)
    },
    LACKING_FEATURES {
        override fun viewText() = Resources.getString(R.string.lacking_features)
    },
    INADEQUATE_FREEMIUM_FEATURE {
        override fun viewText() = Resources.getString(R.string.inadequate_freemium_feature)
    },
    LOW_CONTENT_QUALITY {
        override fun viewText() = Resources.getString(R.string.low_content_quality)
    },
    NOT_INTERESTED_IN_THIS_APP_TYPE {
        override fun viewText() = Resources.getString(R.string.not_interested_in_this_app_type)
    },
    OTHER_REASON {
        override fun viewText() = Resources.getString(R.string.other_reason)
    };

    abstract fun viewText(): String

    companion object {
        /**
         * Matches against the resolved resource strings, so the input must be the same localized
         * text shown to the user. Entries are checked in declaration order, the first equal one
         * wins, and null comes back when none matches.
         */
        fun fromViewText(string: String): SurveyOption? {
            entries.forEach { surveyOption ->
                if (surveyOption.viewText() == string) {
                    return surveyOption
                }
            }

            return null
        }

        val subSurveyOptions = listOf(
            PRICE,
            PLANNING_TO_SUBSCRIBE_LATER,
            SATISFIED_WITH_FREEMIUM_FEATURES,
            POOR_USER_EXPERIENCE,
            LACKING_FEATURES,
            OTHER_REASON
        )

        val deleteAccountSurveyOptions = listOf(
            PRICE,
            INADEQUATE_FREEMIUM_FEATURE,
            NOT_INTERESTED_IN_THIS_APP_TYPE,
            LACKING_FEATURES,
            POOR_USER_EXPERIENCE,
            LOW_CONTENT_QUALITY,
            OTHER_REASON
        )

        /**
         * Only PRICE and INADEQUATE_FREEMIUM_FEATURE give true; since the latter appears only in
         * deleteAccountSurveyOptions, PRICE is the sole option in subSurveyOptions that yields
         * true.
         */
        fun shouldGivingOffer(surveyOption: SurveyOption) = when (surveyOption) {
            PRICE, INADEQUATE_FREEMIUM_FEATURE -> true
            else -> false
        }
    }
}
