/*
 * Maps each premium feature to the drawables, strings, raw animation resources and notification
 * content shown on subscription and feature-detail screens. Every lookup is a `when` over the
 * receiver, so results are computed on each call. Text comes from Resources.getString, the
 * travel-history texts insert the maxHistoryDays limit from Preferences, and the unit-dependent
 * choices read the current user config from UserManager. The companion function orders the
 * features into a list that starts with a chosen one. NO_ADS has an image, title id and page text,
 * but the screen, animation, detail and notification lookups return null for it, so callers must
 * handle null.
 */
package net.obvolio.familytracker.app.enums

import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences

 /**
  * Ten constants. NO_ADS is the only one absent from every list built by
  * getHasLottiePremiumFeatures, and the only one whose getSubscriptionScreenTitle is null.
  */
 enum class PremiumFeature {
     TRAVEL_HISTORY, DRIVE_REPORT, ADD_PLACE, HEALTH_REPORT,
     REQUEST_HELP, NOTIFICATIONS, TOP_SPEED, RING_MY_DEVICE,
     CHECK_IN,
     NO_ADS;

    companion object{
        /**
         * Returns the nine features other than NO_ADS, with the given one moved to the front and
         * the rest kept in the base order TRAVEL_HISTORY, DRIVE_REPORT, ADD_PLACE, HEALTH_REPORT,
         * REQUEST_HELP, CHECK_IN, RING_MY_DEVICE, TOP_SPEED, NOTIFICATIONS. For example, TOP_SPEED
         * gives TOP_SPEED, TRAVEL_HISTORY, DRIVE_REPORT, ADD_PLACE, HEALTH_REPORT, REQUEST_HELP,
         * CHECK_IN, RING_MY_DEVICE, NOTIFICATIONS. Each list is written out by hand, so a new
         * feature has to be inserted into every branch to keep that pattern, and no list contains
         * duplicates.
         */
        fun getHasLottiePremiumFeatures(premiumFeature: PremiumFeature): List<PremiumFeature> {

            return when(premiumFeature) {
                // TRAVEL_HISTORY already heads the base order, so its list is exactly the base
                // order.
                TRAVEL_HISTORY -> {
                    listOf(
                        TRAVEL_HISTORY, DRIVE_REPORT, ADD_PLACE, HEALTH_REPORT, REQUEST_HELP, CHECK_IN, RING_MY_DEVICE, TOP_SPEED, NOTIFICATIONS
                    )
                }

                DRIVE_REPORT -> {
                    listOf(
                        DRIVE_REPORT, TRAVEL_HISTORY, ADD_PLACE, HEALTH_REPORT, REQUEST_HELP, CHECK_IN, RING_MY_DEVICE, TOP_SPEED, NOTIFICATIONS
                    )
                }

                ADD_PLACE -> {
                    listOf(
                        ADD_PLACE, TRAVEL_HISTORY, DRIVE_REPORT, HEALTH_REPORT, REQUEST_HELP, CHECK_IN, RING_MY_DEVICE, TOP_SPEED, NOTIFICATIONS
                    )
                }

                HEALTH_REPORT -> {
                    listOf(
                        HEALTH_REPORT, TRAVEL_HISTORY, DRIVE_REPORT, ADD_PLACE, REQUEST_HELP, CHECK_IN, RING_MY_DEVICE, TOP_SPEED, NOTIFICATIONS
                    )
                }

                REQUEST_HELP -> {
                    listOf(
                        REQUEST_HELP, TRAVEL_HISTORY, DRIVE_REPORT, ADD_PLACE, HEALTH_REPORT, CHECK_IN, RING_MY_DEVICE, TOP_SPEED, NOTIFICATIONS
                    )
                }

                CHECK_IN -> {
                    listOf(
                        CHECK_IN, TRAVEL_HISTORY, DRIVE_REPORT, ADD_PLACE, HEALTH_REPORT, REQUEST_HELP, RING_MY_DEVICE, TOP_SPEED, NOTIFICATIONS
                    )
                }

                RING_MY_DEVICE -> {
                    listOf(
                        RING_MY_DEVICE, TRAVEL_HISTORY, DRIVE_REPORT, ADD_PLACE, HEALTH_REPORT, REQUEST_HELP, CHECK_IN, TOP_SPEED, NOTIFICATIONS
                    )
                }

                TOP_SPEED -> {
                    listOf(
                        TOP_SPEED, TRAVEL_HISTORY, DRIVE_REPORT, ADD_PLACE, HEALTH_REPORT, REQUEST_HELP, CHECK_IN, RING_MY_DEVICE, NOTIFICATIONS
                    )
                }

                // NOTIFICATIONS is last in the base order, so moving it to the front leaves the
                // other eight in their usual sequence.
                NOTIFICATIONS -> {
                    listOf(
                        NOTIFICATIONS, TRAVEL_HISTORY, DRIVE_REPORT, ADD_PLACE, HEALTH_REPORT, REQUEST_HELP, CHECK_IN, RING_MY_DEVICE, TOP_SPEED
                    )
                }

                else -> {
                    // Only NO_ADS reaches this branch. It gets the base order unchanged, which is
                    // the same list TRAVEL_HISTORY returns, and NO_ADS itself is not included.
                    listOf(
                        TRAVEL_HISTORY, DRIVE_REPORT, ADD_PLACE, HEALTH_REPORT, REQUEST_HELP, CHECK_IN, RING_MY_DEVICE, TOP_SPEED, NOTIFICATIONS
                    )
                }
            }
        }
    }

    /**
     * Image shown for the feature's row on the subscription page, returned as a drawable resource
     * id rather than a loaded drawable.
     */
    @DrawableRes
    fun getSecondSubscriptionFeatureImageResId(): Int {
         // This `when` has no else branch, like every lookup down to
         // getFeatureDetailsScreenSubDetails2. Adding a constant therefore fails to compile until
         // each of those lookups gets a branch for it.
         return when (this) {
             TRAVEL_HISTORY -> { R.drawable.history_sub }
             DRIVE_REPORT -> { R.drawable.drive_reports_sub }
             ADD_PLACE -> { R.drawable.places_sub }
             HEALTH_REPORT -> { R.drawable.health_report_sub }
             REQUEST_HELP -> { R.drawable.request_help_sub }
             CHECK_IN -> { R.drawable.check_in_sub }
             RING_MY_DEVICE -> { R.drawable.ring_my_device_sub }
             TOP_SPEED -> { R.drawable.top_speed_sub }
             NOTIFICATIONS -> { R.drawable.notification_sub }
             // NO_ADS gets an image here, as it also gets a title id and page text below. The
             // screen, animation, detail and notification lookups return null for it instead.
             NO_ADS -> { R.drawable.ic_ads }
         }
    }

    /**
     * Returns a resource id, not text. For all nine features other than NO_ADS it uses the same
     * string ids that getFeatureDetailsScreenMainTitle resolves to text. For NO_ADS this one
     * returns R.string.no_ads where that method returns null.
     */
    @StringRes
    fun getSecondSubscriptionFeatureTitleResId(): Int {
        return when (this) {
            TRAVEL_HISTORY -> { R.string.travel_history }
            DRIVE_REPORT -> { R.string.drive_reports }
            ADD_PLACE -> { R.string.unlimited_place_alerts }
            HEALTH_REPORT -> { R.string.health_reports }
            REQUEST_HELP -> { R.string.unlimited_help_alert }
            CHECK_IN -> { R.string.check_in }
            RING_MY_DEVICE -> { R.string.ring_my_device }
            TOP_SPEED -> { R.string.subscription_screen_top_speed_title }
            NOTIFICATIONS -> { R.string.notifications_history }
            NO_ADS -> { R.string.no_ads }
        }
    }

    /**
     * Page text for the subscription list. Only TRAVEL_HISTORY is formatted: maxHistoryDays is
     * fetched from Preferences on every call and passed in as a string, so with a limit of 30 the
     * resource's format argument receives "30".
     */
    fun getSecondSubscriptionFeatureDetailsText(): String {
        return when (this) {
            // java.lang.String.format formats with the device's default locale. The day count
            // arrives already converted to text, not as a number.
            TRAVEL_HISTORY -> { java.lang.String.format(Resources.getString(R.string.travel_history_main_subscription_page), Preferences.getPremiumFeatureLimits().maxHistoryDays.toString()) }
            DRIVE_REPORT -> { Resources.getString(R.string.drive_reports_main_subscription_page) }
            ADD_PLACE -> { Resources.getString(R.string.add_place_main_subscription_page) }
            HEALTH_REPORT -> { Resources.getString(R.string.health_report_main_subscription_page) }
            REQUEST_HELP -> { Resources.getString(R.string.request_help_main_subscription_page) }
            CHECK_IN -> { Resources.getString(R.string.check_in_main_subscription_page) }
            RING_MY_DEVICE -> { Resources.getString(R.string.ring_my_device_main_subscription_page) }
            TOP_SPEED -> { Resources.getString(R.string.top_speed_main_subscription_page) }
            NOTIFICATIONS -> { Resources.getString(R.string.notifications_main_subscription_page) }
            NO_ADS -> { Resources.getString(R.string.no_ads_main_subscription_page) }
        }
    }



    /**
     * Returns null only for NO_ADS, so a subscription screen opened for NO_ADS has no headline to
     * show.
     */
    fun getSubscriptionScreenTitle(): String? {
        return when (this) {
            TRAVEL_HISTORY -> { Resources.getString(R.string.subscription_screen_history_title) }
            DRIVE_REPORT -> { Resources.getString(R.string.subscription_screen_drive_report_title) }
            ADD_PLACE -> { Resources.getString(R.string.subscription_screen_places_title) }
            HEALTH_REPORT -> { Resources.getString(R.string.subscription_screen_health_report_title) }
            REQUEST_HELP -> { Resources.getString(R.string.subscription_screen_alert_title) }
            CHECK_IN -> { Resources.getString(R.string.subscription_screen_check_in_title) }
            RING_MY_DEVICE -> { Resources.getString(R.string.subscription_screen_ring_device_title) }
            TOP_SPEED -> { Resources.getString(R.string.subscription_screen_top_speed_title) }
            NOTIFICATIONS -> { Resources.getString(R.string.subscription_screen_notifications_history_title) }
            NO_ADS -> { null }
        }
    }

    /**
     * Subtitle for the subscription screen. TRAVEL_HISTORY and TOP_SPEED are formatted at call
     * time, the other features return plain resource strings, and NO_ADS yields null.
     */
    fun getSubscriptionScreenDetails(): String? {
        return when (this) {
            TRAVEL_HISTORY -> {
                java.lang.String.format(Resources.getString(R.string.subscription_screen_history_subtitle), Preferences.getPremiumFeatureLimits().maxHistoryDays.toString())
            }
            DRIVE_REPORT -> { Resources.getString(R.string.subscription_screen_drive_report_subtitle) }
            ADD_PLACE -> { Resources.getString(R.string.subscription_screen_places_subtitle) }
            HEALTH_REPORT -> { Resources.getString(R.string.subscription_screen_health_report_subtitle) }
            REQUEST_HELP -> { Resources.getString(R.string.subscription_screen_alert_subtitle) }
            CHECK_IN -> { Resources.getString(R.string.subscription_screen_check_in_subtitle) }
            RING_MY_DEVICE -> { Resources.getString(R.string.subscription_screen_ring_device_subtitle) }
            // The single format argument is built by concatenation. When the current user config
            // reports isImperialUnit as true, it is "75" followed by the speed_miles_code string;
            // otherwise it is "120" followed by the speed_kilometers_code string. A null config
            // fails the `== true` test and so gets the kilometre text.
            TOP_SPEED -> { String.format(Resources.getString(R.string.subscription_screen_top_speed_subtitle),
                if(UserManager.getCurrentUserConfig()?.isImperialUnit == true) "75" + Resources.getString(R.string.speed_miles_code)
                else "120" + Resources.getString(R.string.speed_kilometers_code)) }
            NOTIFICATIONS -> { Resources.getString(R.string.subscription_screen_notifications_history_subtitle) }
            NO_ADS -> { null }
        }
    }




    /**
     * Picks a raw resource id. DRIVE_REPORT, REQUEST_HELP and TOP_SPEED choose a _mi variant for
     * imperial users, and the other features ignore units. NO_ADS returns null, so callers must
     * skip the animation for it.
     */
    @RawRes
    fun getAnimationResId(): Int? {
        return when (this) {
            TRAVEL_HISTORY -> { R.raw.history }
            DRIVE_REPORT -> {
                // Same imperial test as getSubscriptionScreenDetails: without a current user
                // config, the non-_mi resource is returned.
                if (UserManager.getCurrentUserConfig()?.isImperialUnit == true) R.raw.drive_reports_mi
                else R.raw.drive_reports
            }
            ADD_PLACE -> {
                R.raw.places_notifications
            }
            HEALTH_REPORT -> { R.raw.health_reports }
            REQUEST_HELP -> {
                if (UserManager.getCurrentUserConfig()?.isImperialUnit == true) R.raw.request_help_mi
                else R.raw.request_help
            }
            CHECK_IN -> { R.raw.check_in }
            RING_MY_DEVICE -> { R.raw.ring_device }
            TOP_SPEED -> {
                if (UserManager.getCurrentUserConfig()?.isImperialUnit == true) R.raw.top_speed_mi
                else R.raw.top_speed
            }
            NOTIFICATIONS -> { R.raw.notifications }
            NO_ADS -> { null }
        }
    }


    /**
     * Resolved heading text for the feature detail screen. NO_ADS has no heading and returns null.
     */
    fun getFeatureDetailsScreenMainTitle(): String? {
        return when (this) {
            TRAVEL_HISTORY -> { Resources.getString(R.string.travel_history) }
            DRIVE_REPORT -> { Resources.getString(R.string.drive_reports) }
            ADD_PLACE -> { Resources.getString(R.string.unlimited_place_alerts) }
            HEALTH_REPORT -> { Resources.getString(R.string.health_reports) }
            REQUEST_HELP -> { Resources.getString(R.string.unlimited_help_alert) }
            CHECK_IN -> { Resources.getString(R.string.check_in) }
            RING_MY_DEVICE -> { Resources.getString(R.string.ring_my_device) }
            TOP_SPEED -> { Resources.getString(R.string.subscription_screen_top_speed_title) }
            NOTIFICATIONS -> { Resources.getString(R.string.notifications_history) }
            NO_ADS -> { null }
        }
    }

    /**
     * Body text of the detail screen. TRAVEL_HISTORY substitutes maxHistoryDays here, as do the
     * three other TRAVEL_HISTORY texts that take it, so all four change together when that limit
     * changes.
     */
    fun getFeatureDetailsScreenDetails(): String? {
        return when (this) {
            TRAVEL_HISTORY -> {
                java.lang.String.format(Resources.getString(R.string.travel_history_main_details), Preferences.getPremiumFeatureLimits().maxHistoryDays.toString())
            }
            DRIVE_REPORT -> { Resources.getString(R.string.drive_reports_main_details) }
            ADD_PLACE -> { Resources.getString(R.string.add_place_main_details) }
            HEALTH_REPORT -> { Resources.getString(R.string.health_reports_main_details) }
            REQUEST_HELP -> { Resources.getString(R.string.help_alert_main_details) }
            CHECK_IN -> { Resources.getString(R.string.check_in_main_details) }
            RING_MY_DEVICE -> { Resources.getString(R.string.ring_device_main_details) }
            TOP_SPEED -> { Resources.getString(R.string.top_speed_main_details) }
            NOTIFICATIONS -> { Resources.getString(R.string.notifications_main_details) }
            NO_ADS -> { null }
        }
    }


    /**
     * The first extra section title exists only for TRAVEL_HISTORY, DRIVE_REPORT, ADD_PLACE,
     * HEALTH_REPORT and NOTIFICATIONS. The other five features return null, and those same five
     * are null in getFeatureDetailsScreenSubTitle2 and getFeatureDetailsScreenSubDetails2 as well.
     */
    fun getFeatureDetailsScreenSubTitle1(): String? {
        return when (this) {
            TRAVEL_HISTORY -> { Resources.getString(R.string.travel_history_details_title1) }
            DRIVE_REPORT -> { Resources.getString(R.string.drive_summary) }
            ADD_PLACE -> { Resources.getString(R.string.add_place_extra_details_title1) }
            HEALTH_REPORT -> { Resources.getString(R.string.health_reports_details_title1) }
            REQUEST_HELP -> { null }
            CHECK_IN -> { null }
            RING_MY_DEVICE -> { null }
            TOP_SPEED -> { null }
            NOTIFICATIONS -> { Resources.getString(R.string.notifications_extra_details_title1) }
            NO_ADS -> { null }
        }
    }

    fun getFeatureDetailsScreenSubTitle2(): String? {
        return when (this) {
            TRAVEL_HISTORY -> { Resources.getString(R.string.travel_history_details_title2) }
            DRIVE_REPORT -> { Resources.getString(R.string.road_safety) }
            ADD_PLACE -> { Resources.getString(R.string.add_place_extra_details_title2) }
            HEALTH_REPORT -> { Resources.getString(R.string.health_reports_details_title2) }
            REQUEST_HELP -> { null }
            CHECK_IN -> { null }
            RING_MY_DEVICE -> { null }
            TOP_SPEED -> { null }
            NOTIFICATIONS -> { Resources.getString(R.string.notifications_extra_details_title2) }
            NO_ADS -> { null }
        }
    }


    /**
     * Unlike the section titles, this first section body is non-null for every feature but NO_ADS.
     * REQUEST_HELP, CHECK_IN, RING_MY_DEVICE and TOP_SPEED therefore have a body with no SubTitle1
     * above it.
     */
    fun getFeatureDetailsScreenSubDetails1(): String? {
        return when (this) {
            TRAVEL_HISTORY -> {
                java.lang.String.format(Resources.getString(R.string.travel_history_details1), Preferences.getPremiumFeatureLimits().maxHistoryDays.toString())
            }
            DRIVE_REPORT -> { Resources.getString(R.string.drive_reports_extra_details1) }
            ADD_PLACE -> { Resources.getString(R.string.add_place_extra_details1) }
            HEALTH_REPORT -> { Resources.getString(R.string.health_reports_details1) }
            REQUEST_HELP -> { Resources.getString(R.string.help_alert_extra_details) }
            CHECK_IN -> { Resources.getString(R.string.check_in_extra_details) }
            RING_MY_DEVICE -> { Resources.getString(R.string.ring_device_extra_details) }
            TOP_SPEED -> { Resources.getString(R.string.top_speed_extra_details) }
            NOTIFICATIONS -> { Resources.getString(R.string.notifications_extra_details1) }
            NO_ADS -> { null }
        }
    }

    /**
     * The second section body is non-null for exactly the features where
     * getFeatureDetailsScreenSubTitle2 is non-null, so a title and its body appear or vanish
     * together.
     */
    fun getFeatureDetailsScreenSubDetails2(): String? {
        return when (this) {
            TRAVEL_HISTORY -> { Resources.getString(R.string.travel_history_details2) }
            DRIVE_REPORT -> { Resources.getString(R.string.drive_reports_extra_details2) }
            ADD_PLACE -> { Resources.getString(R.string.add_place_extra_details2) }
            HEALTH_REPORT -> { Resources.getString(R.string.health_reports_details2) }
            REQUEST_HELP -> { null }
            CHECK_IN -> { null }
            RING_MY_DEVICE -> { null }
            TOP_SPEED -> { null }
            NOTIFICATIONS -> { Resources.getString(R.string.notifications_extra_details2) }
            NO_ADS -> { null }
        }
    }
    // Lottie notification details

    fun getNotificationBody(): String? {
        // Only ADD_PLACE, TOP_SPEED and CHECK_IN produce notification content. This `when` has an
        // else branch, unlike the lookups above, so a new constant still compiles and simply gets
        // null here.
        return when (this) {
            ADD_PLACE -> Resources.getString(R.string.place_enter_lottie_notification_title)
            TOP_SPEED -> Resources.getString(R.string.high_speed_limit_lottie_notification_title)
            CHECK_IN -> Resources.getString(R.string.check_in_lottie_notification_message)
            else -> null
        }
    }

    /**
     * Image for the same three features: ADD_PLACE has its own drawable, while TOP_SPEED and
     * CHECK_IN share one. Every other feature gets null.
     */
    @DrawableRes
    fun getNotificationImageResId(): Int? {
        return when (this) {
            ADD_PLACE -> R.drawable.girl_image
            TOP_SPEED, CHECK_IN -> R.drawable.male_image
            else -> null
        }
    }

    /**
     * Returns the system default notification URI from Settings.System for ADD_PLACE, TOP_SPEED
     * and CHECK_IN, and null for every other feature. As a result, the three notification lookups
     * are non-null for exactly the same set of features.
     */
    fun getNotificationSoundResId(): Uri? {
        return when (this) {
            ADD_PLACE -> android.provider.Settings.System.DEFAULT_NOTIFICATION_URI
            TOP_SPEED -> android.provider.Settings.System.DEFAULT_NOTIFICATION_URI
            CHECK_IN -> android.provider.Settings.System.DEFAULT_NOTIFICATION_URI
            else -> null
        }
    }
}
