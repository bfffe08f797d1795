/*
 * Describes the three rewarded-ad placements. Each constant holds its ad unit resource, expected
 * reward type and amount, analytics label and remote-config switch. The companion checks a granted
 * RewardItem against these by type, then by amount.
 */
package net.obvolio.familytracker.app.enums

import android.os.Bundle
import com.google.android.gms.ads.rewarded.RewardItem
import net.obvolio.familytracker.R
import net.obvolio.familytracker.service.RemoteConfigManager

enum class AdMobReward {
    NOTIFICATIONS {
        override val adUnitResourceId = R.string.admob_rewarded_notifications_unit_id
        override val rewardType = "Notifications"
        override val rewardAmount = 1
        override val firebaseEventString = "From notifications screen"
        // This is an initialized override, so the flag is read once when the enum constants are
        // created, not on each access.
        override val isRemoteConfigEnabled = RemoteConfigManager.isAdmobNotificationsRewardEnabled
    },
    HISTORY {
        override val adUnitResourceId = R.string.admob_rewarded_history_unit_id
        override val rewardType = "History"
        override val rewardAmount = 1
        override val firebaseEventString = "From history member screen"
        override val isRemoteConfigEnabled = RemoteConfigManager.isAdmobHistoryRewardEnabled
    },
    CHECK_IN {
        override val adUnitResourceId = R.string.admob_rewarded_check_in_unit_id
        override val rewardType = "Check in"
        override val rewardAmount = 1
        override val firebaseEventString = "From check in screen"
        override val isRemoteConfigEnabled = RemoteConfigManager.isAdmobCheckInRewardEnabled
    };

    /**
     * Each constant is a single shared instance, so this mutable Bundle is shared by every user of
     * that reward.
     */
    var bundle = Bundle()

    abstract val adUnitResourceId: Int
    abstract val rewardType: String?
    abstract val rewardAmount: Int
    abstract val firebaseEventString: String?
    abstract val isRemoteConfigEnabled: Boolean

    companion object {
        /**
         * Returns the first constant whose rewardType equals the item's type, or null when none
         * match.
         */
        fun getAdMobRewardFromRewardItem(rewardItem: RewardItem): AdMobReward? =
            entries.find { it.rewardType == rewardItem.type }

        /**
         * A reward of type "History" with amount 1 matches HISTORY and is valid. Amount 2 or an
         * unknown type gives false.
         */
        fun isRewardValid(rewardItem: RewardItem): Boolean =
            getAdMobRewardFromRewardItem(rewardItem)?.let {
                it.rewardAmount == rewardItem.amount
            } ?: false
    }
}
