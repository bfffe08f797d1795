/*
 * Lists subscription lengths and maps each one to localized text through Resources.getString and
 * to a day count. ONE_DAY, FIVE_DAYS, TEN_DAYS and UNLIMITED have no text in any text method,
 * which return null for them. Only the six lengths from ONE_WEEK to ONE_YEAR have text, and
 * getDaysCount is the one method that gives every constant a value.
 */
package net.obvolio.familytracker.app.enums

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources

enum class SubscriptionDuration {
    ONE_DAY,
    FIVE_DAYS,
    TEN_DAYS,
    ONE_WEEK,
    FOUR_WEEKS,
    ONE_MONTH,
    THREE_MONTHS,
    SIX_MONTHS,
    ONE_YEAR,
    UNLIMITED;

    /**
     * Lowercases the constant name, e.g. FOUR_WEEKS gives "four_weeks", so renaming a constant
     * changes this string.
     */
    fun toNormalizedForm(): String = name.lowercase()

    /**
     * Maps to the same strings as getPlanTypeText and getPlanType.
     */
    fun getProductDurationText(): String? {
        return when (this) {
            ONE_WEEK -> Resources.getString(R.string.weekly_plan)
            FOUR_WEEKS -> Resources.getString(R.string.four_weeks_plan)
            ONE_MONTH -> Resources.getString(R.string.monthly_plan)
            THREE_MONTHS -> Resources.getString(R.string.three_months_plan)
            SIX_MONTHS -> Resources.getString(R.string.six_months_plan)
            ONE_YEAR -> Resources.getString(R.string.annual_plan)
            else -> null
        }
    }

    /**
     * The price string is inserted into the format resource as given, so any currency formatting
     * must already be done by the caller.
     */
    fun getProductDurationWithPriceText(price: String): String? = when (this) {
        ONE_WEEK -> {
            String.format(Resources.getString(R.string.x_price_in_week), price)
        }
        FOUR_WEEKS -> {
            String.format(Resources.getString(R.string.x_price_in_four_weeks), price)
        }
        ONE_MONTH -> {
            String.format(Resources.getString(R.string.x_price_in_month), price)
        }
        THREE_MONTHS -> {
            String.format(Resources.getString(R.string.x_price_in_three_months), price)
        }
        SIX_MONTHS -> {
            String.format(Resources.getString(R.string.x_price_in_six_months), price)
        }
        ONE_YEAR -> {
            String.format(Resources.getString(R.string.x_price_in_year), price)
        }
        else -> null
    }

    /**
     * Only ONE_MONTH and ONE_YEAR have a per-week text, and the caller supplies the per-week price
     * already computed.
     */
    fun getProductDurationWithPriceTextInWeek(priceInWeek: String): String? {
        return when (this) {
            ONE_MONTH -> {
                String.format(
                    Resources.getString(R.string.month_price_in_week_text),
                    priceInWeek
                )
            }
            ONE_YEAR -> {
                String.format(
                    Resources.getString(R.string.annual_price_in_week_text),
                    priceInWeek
                )
            }
            else -> null
        }
    }

    fun getPlanTypeText(): String? {
        return when (this) {
            ONE_WEEK -> Resources.getString(R.string.weekly_plan)
            FOUR_WEEKS -> Resources.getString(R.string.four_weeks_plan)
            ONE_MONTH -> Resources.getString(R.string.monthly_plan)
            THREE_MONTHS -> Resources.getString(R.string.three_months_plan)
            SIX_MONTHS -> Resources.getString(R.string.six_months_plan)
            ONE_YEAR -> Resources.getString(R.string.annual_plan)
            else -> null
        }
    }

    fun getPlanTypeDetailsText(): String? {
        return when (this) {
            ONE_WEEK -> Resources.getString(R.string.per_week)
            FOUR_WEEKS -> Resources.getString(R.string.per_four_weeks)
            ONE_MONTH -> Resources.getString(R.string.per_month)
            THREE_MONTHS -> Resources.getString(R.string.per_three_months)
            SIX_MONTHS -> Resources.getString(R.string.per_six_months)
            ONE_YEAR -> Resources.getString(R.string.per_year)
            else -> null
        }
    }

    /**
     * Differs from getPlanType only for ONE_WEEK, ONE_MONTH and ONE_YEAR, which use shorter words;
     * the other three reuse the plan strings.
     */
    fun getPlanText(): String? {
        return when (this) {
            ONE_WEEK -> Resources.getString(R.string.weekly)
            FOUR_WEEKS -> Resources.getString(R.string.four_weeks_plan)
            ONE_MONTH -> Resources.getString(R.string.monthly)
            THREE_MONTHS -> Resources.getString(R.string.three_months_plan)
            SIX_MONTHS -> Resources.getString(R.string.six_months_plan)
            ONE_YEAR -> Resources.getString(R.string.yearly)
            else -> null
        }
    }

    fun getPlanType(): String? {
        return when (this) {
            ONE_WEEK -> Resources.getString(R.string.weekly_plan)
            FOUR_WEEKS -> Resources.getString(R.string.four_weeks_plan)
            ONE_MONTH -> Resources.getString(R.string.monthly_plan)
            THREE_MONTHS -> Resources.getString(R.string.three_months_plan)
            SIX_MONTHS -> Resources.getString(R.string.six_months_plan)
            ONE_YEAR -> Resources.getString(R.string.annual_plan)
            else -> null
        }
    }

    /**
     * Each branch delegates to getProductDurationWithPriceText, and the null case matches it too,
     * so both methods give the same result for every constant.
     */
    fun getPlanPriceText(price: String): String? {
        return when (this) {
            ONE_WEEK -> getProductDurationWithPriceText(price)
            FOUR_WEEKS -> getProductDurationWithPriceText(price)
            ONE_MONTH -> getProductDurationWithPriceText(price)
            THREE_MONTHS -> getProductDurationWithPriceText(price)
            SIX_MONTHS -> getProductDurationWithPriceText(price)
            ONE_YEAR -> getProductDurationWithPriceText(price)
            else -> null
        }
    }

    /**
     * Months and years are fixed counts: ONE_MONTH is 30 even for a 31-day month, THREE_MONTHS is
     * 90 and ONE_YEAR is 365. Int.MAX_VALUE for UNLIMITED wraps negative if 1 is added to it in
     * Int arithmetic.
     */
    fun getDaysCount(): Int {
        return when (this) {
            ONE_WEEK -> 7
            FOUR_WEEKS -> 28
            ONE_MONTH -> 30
            THREE_MONTHS -> 90
            SIX_MONTHS -> 180
            ONE_YEAR -> 365
            ONE_DAY -> 1
            FIVE_DAYS -> 5
            TEN_DAYS -> 10
            // UNLIMITED has no end
            else -> Int.MAX_VALUE
        }
    }

    companion object {
        /**
         * Returns only three lengths, leaving out FOUR_WEEKS, THREE_MONTHS and SIX_MONTHS even
         * though those have texts.
         */
        fun valuesOfPremiumOnly() = listOf(ONE_WEEK, ONE_MONTH, ONE_YEAR)
    }
}
