/*
 * Unlinks a provider from the current Firebase user and returns true on success. It throws when no
 * user is signed in or the unlink task fails.
 */
package net.obvolio.familytracker.app.authentication

import net.obvolio.familytracker.extension.getCompletedTask

suspend fun unlinkProviderTask(providerId: String) = with(FirebaseManager.authFirebase.currentUser) {
	if (this != null) {
		unlink(providerId).getCompletedTask().apply {
			if (!isSuccessful) throw exception ?: RuntimeException("Unlink task was unsuccessful!")
		}
		true
	} else throw RuntimeException("currentUser is null!")
}
