/*
 * Adapts a token callback into a user callback: a received token string is saved to preferences
 * and then the user is fetched, while errors are forwarded unchanged.
 */
package net.obvolio.familytracker.api.manager

import androidx.fragment.app.Fragment

import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.LoginType
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.Callback

class SignInListener(
    private val fragment: Fragment,
    private val loginType: LoginType,
    private val userSignInListener: Callback<User, Exception>
) : Callback<String, Exception> {
    override fun onSuccess(data: String) {
        Preferences.lastReceivedFBTokenFromFB = data
        // The user callback gets its result from this lookup, not from the token itself.
        UserManager.getUser(fragment, loginType, userSignInListener)
    }

    override fun onError(error: Exception) {
        userSignInListener.onError(error)
    }
}
