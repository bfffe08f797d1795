/*
 * Declares queries on the userSubscription table, keyed by userId and filtered by circle, product
 * type, duration, purchase provider or reason; ParentDao supplies the entity writes. Most reads
 * come in pairs: a LiveData or Flow form that re-emits when the table changes, and a suspend form
 * named "Immediately" that reads once. A single deleteAll clears the table.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import net.obvolio.familytracker.app.data.database.entity.Subscription

@Dao
abstract class SubscriptionDao : ParentDao<Subscription>() {

    /**
     * Emits null while no row has the id and re-emits after writes to the table; a single object
     * is returned, so with several rows for the id only one is delivered.
     */
    @Query("SELECT * FROM userSubscription WHERE userId = :id")
    abstract fun get(id: String): LiveData<Subscription?>

    /**
     * One-shot read of the same query as get; null when no row has the id.
     */
    @Query("SELECT * FROM userSubscription WHERE userId = :id")
    abstract suspend fun getImmediately(id: String): Subscription?

    @Query("SELECT * FROM userSubscription WHERE userId = :userId AND productType = :productType")
    abstract suspend fun getByUserIdAndProductTypeImmediately(
        userId: String,
        productType: String
    ): List<Subscription>

    /**
     * Narrows the previous query by exact subscriptionDuration text.
     */
    @Query("SELECT * FROM userSubscription WHERE userId = :userId AND productType = :productType AND subscriptionDuration = :subscriptionDuration")
    abstract suspend fun getByUserIdAndProductTypeAndDurationImmediately(
        userId: String,
        productType: String,
        subscriptionDuration: String
    ): List<Subscription>

    /**
     * Observable list for one circle; it is empty, not null, when the circle has no rows.
     */
    @Query("SELECT * FROM userSubscription WHERE circleId = :circleId")
    abstract fun getByCircleId(circleId: String): LiveData<List<Subscription>>

    /**
     * One-shot form of getByCircleId.
     */
    @Query("SELECT * FROM userSubscription WHERE circleId = :circleId")
    abstract suspend fun getByCircleIdImmediately(circleId: String): List<Subscription>

    /**
     * Parameters come as userId then circleId, the opposite of the order in the name.
     */
    @Query("SELECT * FROM userSubscription WHERE userId = :userId AND circleId = :circleId")
    abstract suspend fun getByCircleIdAndUserIdImmediately(
        userId: String,
        circleId: String
    ): List<Subscription>

    /**
     * All four values must match exactly.
     */
    @Query("SELECT * FROM userSubscription WHERE userId = :userId AND circleId = :circleId AND productType = :productType AND purchaseProvider = :purchaseProvider")
    abstract suspend fun getPremiumSubscriptionByUserAndCircleAndProvider(
        userId: String,
        circleId: String,
        productType: String,
        purchaseProvider: String
    ): List<Subscription>

    /**
     * Returns every reason for the user, circle and product type; the overload below adds reason.
     */
    @Query("SELECT * FROM userSubscription WHERE userId = :userId AND circleId = :circleId AND productType = :productType")
    abstract suspend fun getBy(
        userId: String,
        circleId: String,
        productType: String
    ): List<Subscription>

    /**
     * Same as the three-argument getBy but also requires an exact reason.
     */
    @Query("SELECT * FROM userSubscription WHERE userId = :userId AND circleId = :circleId AND productType = :productType AND reason = :reason")
    abstract suspend fun getBy(
        userId: String,
        circleId: String,
        productType: String,
        reason: String
    ): List<Subscription>

    /**
     * Spans every user in the circle.
     */
    @Query("SELECT * FROM userSubscription WHERE circleId = :circleId AND productType = :productType AND reason = :reason")
    abstract suspend fun getByCircleProductDetails(
        circleId: String,
        productType: String,
        reason: String
    ): List<Subscription>

    /**
     * Spans every circle of the user.
     */
    @Query("SELECT * FROM userSubscription WHERE userId = :userId AND productType = :productType AND reason = :reason")
    abstract suspend fun getByUserProductDetails(
        userId: String,
        productType: String,
        reason: String
    ): List<Subscription>

    /**
     * Emits the full table again after each change to it.
     */
    @Query("SELECT * FROM userSubscription")
    abstract fun all(): Flow<List<Subscription>>

    /**
     * One-shot snapshot of the whole table.
     */
    @Query("SELECT * FROM userSubscription")
    abstract suspend fun allImmediately(): List<Subscription>

    /**
     * Removes every user's subscriptions.
     */
    @Query("DELETE FROM userSubscription")
    abstract suspend fun deleteAll()
}
