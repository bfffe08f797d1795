/*
 * Sends the current Firebase authentication token to the listener, or passes any exception raised
 * while fetching it to onError.
 */
package net.obvolio.familytracker.app.authentication

import net.obvolio.familytracker.callback.Callback

suspend fun notifySignInWithEmailResult(signInListener: Callback<String, Exception>) {
	try {
		signInListener.onSuccess(FirebaseManager.getFirebaseAuthenticationToken())
	} catch (e: Exception) {
		signInListener.onError(e)
	}
}
