/*
 * Pulls the id token string out of a Firebase token task and turns every kind of failure into a
 * thrown exception rather than a null result. It also keeps the last token seen in Preferences, so
 * a changed token is noticed and logged.
 */
package net.obvolio.familytracker.app.authentication

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.GetTokenResult
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.Logger

internal fun Task<GetTokenResult>?.getTokenFromTask(): String? {

    return when {
        this == null -> throw NullPointerException("Get id token task is null because firebase user null!")

        isSuccessful -> {

            val freshToken = result.token

            if (freshToken == null) {

                val errorMessage = "Couldn't get token from task result!"

                Logger.error(errorMessage)

                throw RuntimeException(errorMessage)

            } else {

                // Comparing with the stored value limits the Preferences write and the debug log
                // to real changes; for example, a forced refresh that returns the same string
                // writes nothing.
                if (freshToken == Preferences.lastReceivedFBTokenFromFB) {

                    // token has not changed

                } else {

                    Logger.debug("firebase authentication token has changed")
                    Preferences.lastReceivedFBTokenFromFB = freshToken
                }

                freshToken
            }
        }

        else -> {

            // An unsuccessful task may report no exception, so a generic RuntimeException is
            // thrown to make sure callers still see a failure.
            when (val exception = exception) {

                null -> {

                    val errorMessage = "Getting id token from firebase user failed."

                    Logger.error(errorMessage)

                    throw RuntimeException(errorMessage)
                }

                else -> {

                    // The task's own exception is logged and then rethrown unchanged, so callers
                    // keep its original type.
                    Logger.error(exception)

                    throw exception
                }
            }
        }
    }
}
