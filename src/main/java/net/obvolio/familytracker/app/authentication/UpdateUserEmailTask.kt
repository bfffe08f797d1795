/*
 * Requests an email change that Firebase applies only after the new address is verified. Returns
 * true once the request succeeds and throws if it fails.
 */
package net.obvolio.familytracker.app.authentication

import com.google.firebase.auth.FirebaseUser
import net.obvolio.familytracker.extension.getCompletedTask

suspend fun updateUserEmailTask(firebaseUser: FirebaseUser, email: String) =
	firebaseUser.verifyBeforeUpdateEmail(email).getCompletedTask().run {
		if (!isSuccessful) throw exception ?: RuntimeException("Update email task was unsuccessful!")
		true
	}
