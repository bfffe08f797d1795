/*
 * Suspending wrapper that starts Google sign-in from a fragment and reports the outcome to the
 * given listener.
 */
package net.obvolio.familytracker.api.manager

import androidx.fragment.app.Fragment

import net.obvolio.familytracker.app.authentication.FirebaseManager

internal suspend fun signInTask(fragment: Fragment, signInListener: SignInListener) {
    FirebaseManager.signInWithGoogle(fragment, signInListener)
}
