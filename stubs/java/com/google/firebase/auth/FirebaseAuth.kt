// Stand-in for firebase-auth's com.google.firebase.auth.FirebaseAuth, because firebase-auth is not
// served here. It signs users in on this machine only (anonymous, e-mail and password, phone code,
// Google or Facebook credential), keeps the accounts and the signed-in user in memory for the
// process, and asks no outside service. Only the members the app calls.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAuth private constructor() {

    /** The user signed in on this machine, or null. */
    var currentUser: FirebaseUser? = null
        private set

    fun signInAnonymously(): Task<AuthResult> = result {
        signIn(FirebaseUser(newUid(), isAnonymous = true))
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = result {
        if (accounts.containsKey(EmailAuthProvider.PROVIDER_ID to email.lowercase()))
            throw FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
        val user = FirebaseUser(newUid(), isAnonymous = false)
        user.attach(EmailAuthProvider.getCredential(email, password))
        signIn(user)
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> =
        signInWithCredential(EmailAuthProvider.getCredential(email, password))

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = result {
        credential.check()
        val known = accounts[credential.provider to credential.key]
        when {
            known != null -> {
                if (credential.provider == EmailAuthProvider.PROVIDER_ID && passwords[known.uid] != credential.secret)
                    throw FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid.")
                signIn(known)
            }
            credential.provider == EmailAuthProvider.PROVIDER_ID ->
                throw FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.")
            else -> {
                val user = FirebaseUser(newUid(), isAnonymous = false)
                user.attach(credential)
                signIn(user)
            }
        }
    }

    /** No mail leaves this machine; an unknown address fails as it would at the service. */
    fun sendPasswordResetEmail(email: String): Task<Void?> =
        if (accounts.containsKey(EmailAuthProvider.PROVIDER_ID to email.lowercase())) Tasks.forResult(null)
        else Tasks.forException(FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."))

    /** The language of the mails and texts the service would send; none are sent from here. */
    private var languageCode: String? = null

    fun setLanguageCode(languageCode: String) {
        this.languageCode = languageCode
    }

    fun signOut() {
        currentUser = null
    }

    private fun signIn(user: FirebaseUser): AuthResult {
        user.metadata.lastSignInTimestamp = System.currentTimeMillis()
        currentUser = user
        return AuthResult(user)
    }

    internal fun deleted(user: FirebaseUser) {
        accounts.values.removeAll { it === user }
        passwords.remove(user.uid)
        if (currentUser === user) currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        /** Accounts by (provider id, e-mail / phone number / external id). */
        internal val accounts = HashMap<Pair<String, String>, FirebaseUser>()
        internal val passwords = HashMap<String, String?>()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance

        private fun newUid() = UUID.randomUUID().toString().replace("-", "").substring(0, 28)

        internal fun <T> result(block: () -> T): Task<T> =
            try {
                Tasks.forResult(block())
            } catch (e: Exception) {
                Tasks.forException(e)
            }
    }
}
