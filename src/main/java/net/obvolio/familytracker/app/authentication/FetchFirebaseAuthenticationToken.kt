package net.obvolio.familytracker.app.authentication

import net.obvolio.familytracker.extension.getCompletedTask

/**
 * forceRefresh goes straight to getIdToken, and the token is read from the completed task.
 */
internal suspend fun fetchFirebaseAuthenticationToken(forceRefresh: Boolean): String? {

    // A missing user or token task still goes through getTokenFromTask, which throws for a null task
    return FirebaseManager.firebaseUser?.getIdToken(forceRefresh)?.getCompletedTask().getTokenFromTask()
}
