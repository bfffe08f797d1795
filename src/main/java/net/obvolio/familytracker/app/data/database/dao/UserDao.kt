/*
 * Room DAO for User rows, including reads joined with CircleUsersDetail to list the members of a
 * circle. It adds insertMiniUser, an insert-or-update built from get plus the insert and update
 * inherited from ParentDao.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familytracker.app.data.database.entity.User

@Dao
abstract class UserDao : ParentDao<User>() {

    @Query("SELECT * FROM User")
    abstract suspend fun all(): List<User>

    @Query("SELECT * FROM User WHERE id = :id")
    abstract suspend fun get(id: String?): User?

    @Query(
        """
        SELECT User.* FROM User INNER JOIN CircleUsersDetail as CUD ON 
        (User.id = CUD.userIdentifier AND CUD.circleIdentifier = :circleId)
    """
    )
    /**
     * The inner join keeps only users that have a CircleUsersDetail row for this circle. A user
     * with no membership row is left out even if it exists in User.
     */
    abstract fun getCircleUsers(circleId: String): LiveData<List<User>>

    @Query(
        """
        SELECT User.* FROM User INNER JOIN CircleUsersDetail as CUD ON 
        (User.id = CUD.userIdentifier AND CUD.circleIdentifier = :circleId)
    """
    )
    /**
     * Runs the same join as getCircleUsers but returns a one-time list.
     */
    abstract suspend fun getCircleUsersImmediately(circleId: String): List<User>

    /**
     * Returns the insert result when the user is new, or the update result as a Long when the user
     * exists, so the meaning of the number depends on which branch ran.
     */
    suspend fun insertMiniUser(id: String, fullName: String, picture: String? = null, gender: String? = null): Long =
        when (val user = get(id)) {
            null -> insert(User(id, fullName = fullName, picture = picture, gender = gender))
            else -> {
                // Existing values are overwritten with the arguments as given, even when they are
                // null. Calling insertMiniUser(id, "Ann") on a user with a picture clears that
                // picture, because picture defaults to null.
                user.gender = gender
                user.picture = picture
                user.fullName = fullName
                update(user).toLong()
            }
        }

    @Query("DELETE FROM User WHERE id IN (:usersIds)")
    abstract suspend fun deleteUsers(usersIds: List<String>)
}
