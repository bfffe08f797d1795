/*
 * Signs in to Firebase with the given credential and returns an ID token for the signed-in user,
 * throwing if the sign-in fails or yields no user.
 */
package net.obvolio.familytracker.app.authentication

import com.google.firebase.auth.AuthCredential
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.extension.getCompletedTask

suspend fun signInWithCredentialToken(credential: AuthCredential): String {
	val signInTask = FirebaseManager.authFirebase.signInWithCredential(credential).getCompletedTask()
	if (!signInTask.isSuccessful) throw signInTask.exception ?: ApiError.serverError("Sign in task failed!")
	val user = signInTask.result.user ?: throw ApiError.serverError("Couldn't get Firebase user!")
	// Passing true forces a fresh token instead of a cached one.
	return FirebaseManager.getTokenFromTask(user.getIdToken(true).getCompletedTask())
}
