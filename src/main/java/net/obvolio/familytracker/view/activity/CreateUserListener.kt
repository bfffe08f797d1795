/*
 * Callback contract for user creation: success passes a nullable user, failure a nullable
 * exception.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.app.data.database.entity.User

/*
 * User creation listener
 */
interface CreateUserListener
{
    fun onSuccess(user: User?)
    fun onError(error: Exception?)
}
