/*
 * Adapts CreateUserListener results to a Callback, passing each success or error through
 * unchanged.
 */
package net.obvolio.familytracker.api.manager

import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.callback.Callback
import net.obvolio.familytracker.view.activity.CreateUserListener

/**
 * Forwards create-user results to the given callback.
 */
internal class GetUserCreateUserListener(private val callback: Callback<User, Exception>) :
    CreateUserListener {
    /**
     * The !! assertions mean a null user or error throws NullPointerException instead of reaching
     * the callback.
     */
    override fun onSuccess(user: User?) = callback.onSuccess(user!!)
    override fun onError(error: Exception?) = callback.onError(error!!)
}
