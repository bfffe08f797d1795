/*
 * Room entity for the circle table, whose methods use the circle id to look up members, places and
 * subscriptions through the AppDatabase singleton or pass the circle to manager objects. Most
 * subscription checks reload all of the circle's subscriptions on each call and test the active
 * ones by product type. Combined checks such as isOnlyFreemium, isActive and shouldHaveAds call
 * those checks in turn and so query the database more than once. Every method except
 * getPictureBaseUrl and getPlaces is suspend, and getPlaces returns LiveData rather than a one-off
 * list.
 */
package net.obvolio.familytracker.app.data.database.entity

import androidx.lifecycle.LiveData
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date
import java.util.Locale
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.enums.Role
import net.obvolio.familytracker.app.enums.SubscriptionProvider
import net.obvolio.familytracker.app.enums.SubscriptionReason
import net.obvolio.familytracker.app.enums.SubscriptionType
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences

@Entity(tableName = "circle")
data class Circle(@PrimaryKey var id: String,
                  var name: String,
                  var picture: String? = null,
                  var creationDate: Date? = null)
{

    /**
     * Appends "circles/<id>/" to the configured picture base URL, and Locale.ROOT keeps the
     * formatting the same on every device locale.
     */
    fun getPictureBaseUrl(): String = String.format(Locale.ROOT, "${Preferences.getPictureBaseUrl()}circles/%s/", id)

    suspend fun getMembers() = AppDatabase.getInstance().circleMemberDao().getByCircleIdImmediately(id)

    suspend fun getUsers() = CircleMemberManager.getCircleUsersImmediately(this)

    suspend fun getByRole(role: Role) = AppDatabase.getInstance().circleMemberDao().getByRoleInCircle(id, role.name)

    fun getPlaces(): LiveData<List<Place>> = AppDatabase.getInstance().placeDao().getPlacesInCircle(id)

    suspend fun getPlacesImmediately() = AppDatabase.getInstance().placeDao().getPlacesInCircleImmediately(id)

    suspend fun getUserStatesImmediately() = UserStateManager.getUsersStatesImmediately(this)

    suspend fun getRoundedCircleAvatar() = MediaManager.getRoundedCircleAvatar(this)

    suspend fun getSubscriptionByUserId(userId: String) = AppDatabase.getInstance().subscriptionDao().getByCircleIdAndUserIdImmediately(userId, id)

    /**
     * PREMIUM_TEST counts as premium here, just as PREMIUM does, whatever the reason for the
     * subscription.
     */
    suspend fun isPremium() = AppDatabase.getInstance().subscriptionDao().getByCircleIdImmediately(id).any { it.isActive && (it.productType == SubscriptionType.PREMIUM || it.productType == SubscriptionType.PREMIUM_TEST) }

    suspend fun isFreemium() = AppDatabase.getInstance().subscriptionDao().getByCircleIdImmediately(id).any { it.isActive && (it.productType == SubscriptionType.FREEMIUM) }

    suspend fun isOnlyFreemium() = isFreemium() && !isPremium()

    /**
     * Rewarded means at least one active PREMIUM subscription whose reason is SURVEY_COMPLETED.
     */
    suspend fun isRewarded() = getActiveRewardedSubscriptions().firstOrNull() != null

    /**
     * Same as isPremium except that survey-rewarded subscriptions are excluded.
     */
    suspend fun isNonRewardedPremium() = AppDatabase.getInstance().subscriptionDao().getByCircleIdImmediately(id).filter { it.isActive }
            .any { (it.productType == SubscriptionType.PREMIUM || it.productType == SubscriptionType.PREMIUM_TEST) && it.reason != SubscriptionReason.SURVEY_COMPLETED }

    suspend fun isActive() = isFreemium() || isPremium()

    /**
     * Returns null when there is no active freemium subscription, no current date from
     * TimelineManager, or the expiration has already passed. Otherwise partial days round up, so
     * 36 hours left gives ceil(1.5) = 2, and an expiration exactly at now gives 0.
     */
    suspend fun getRemainingDaysNumber(): Long?
    {
        val activeFreemiumSubscriptions = AppDatabase.getInstance().subscriptionDao().getByCircleIdImmediately(id).filter { it.isActive && it.productType == SubscriptionType.FREEMIUM }
        if (activeFreemiumSubscriptions.isEmpty()) return null

        // When there are several active freemium subscriptions, the one expiring latest decides
        // the count.
        val freemiumSubscription = activeFreemiumSubscriptions.maxByOrNull { it.expirationDate } ?: return null
        val expirationDate = freemiumSubscription.expirationDate
        val now = TimelineManager.getDate() ?: return null

        return if (now.time > expirationDate.time) null
        else Math.ceil((expirationDate.time - now.time).toDouble() / Constants.oneDayInMillis).toLong()
    }

    /**
     * The inverse of isActive, checked in a single query.
     */
    suspend fun isLocked() = !AppDatabase.getInstance().subscriptionDao().getByCircleIdImmediately(id).any { it.isActive && (it.productType == SubscriptionType.FREEMIUM || it.productType == SubscriptionType.PREMIUM || it.productType == SubscriptionType.PREMIUM_TEST) }

    // Both checks always run before the results are combined.
    suspend fun shouldHaveAds() = isOnlyFreemium() or isLocked()

    // Prefers a non-rewarded premium subscription, then a rewarded one, then a freemium one.
    suspend fun getActiveSubscriptionFromDatabase(): Subscription?
    {
        val subscriptions = AppDatabase.getInstance().subscriptionDao().getByCircleIdImmediately(id).filter { it.isActive }
        // Each tier uses the Subscription's own predicates, so a circle with no active
        // subscription yields null.
        return subscriptions.firstOrNull { it.isNonRewardedPremium() } ?: subscriptions.firstOrNull { it.isRewarded() } ?: subscriptions.firstOrNull { it.isFreemium() }
    }

    /**
     * The DAO filters by circle, PREMIUM type and the normalized SURVEY_COMPLETED reason, and
     * activity is then filtered in memory.
     */
    suspend fun getActiveRewardedSubscriptions() = AppDatabase.getInstance().subscriptionDao().getByCircleProductDetails(id, SubscriptionType.PREMIUM.name, SubscriptionReason.SURVEY_COMPLETED.normalizedForm).filter { it.isActive }

    /**
     * When the user has several matching subscriptions, the one expiring latest is returned, or
     * null if there are none.
     */
    suspend fun getGooglePremiumSubscriptionBy(userId: String) = AppDatabase.getInstance().subscriptionDao().getPremiumSubscriptionByUserAndCircleAndProvider(userId, id, SubscriptionType.PREMIUM.name, SubscriptionProvider.GOOGLE.providerName)
            .maxByOrNull { it.expirationDate.time }

}
