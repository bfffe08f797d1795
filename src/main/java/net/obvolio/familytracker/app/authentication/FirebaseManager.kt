/*
 * Wraps Firebase Authentication for the app: it signs users in anonymously, with Google through
 * Credential Manager, with Facebook through LoginManager, by phone number or by email and
 * password, links and unlinks those providers on the current user, and reads ID tokens and
 * provider flags. Firebase Task callbacks are turned into suspend results by handing a coroutine
 * continuation to a listener object, or by awaiting the task with getCompletedTask. The object
 * keeps shared state between calls: the auth instance, a lazily created Facebook CallbackManager
 * that only receives results once the host activity forwards them through onActivityResult, the
 * current phone sign-in listener, and the phone sign-in flag.
 */
package net.obvolio.familytracker.app.authentication

import android.app.Activity
import android.content.Intent

import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.tasks.Task
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider

import java.util.concurrent.TimeUnit

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.Callback
import net.obvolio.familytracker.extension.getCompletedTask
import net.obvolio.familytracker.extension.restartApp
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.PhoneNumberSignInListener

/**
 * Single process-wide instance, so the listener, callback manager and flag below are shared by
 * every screen that signs in.
 */
object FirebaseManager {

    private const val PUBLIC_PERMISSION = "public_profile"
    /**
     * Seconds, passed with TimeUnit.SECONDS to PhoneAuthOptions in
     * sendVerificationCodeToUserPhone.
     */
    private const val VERIFY_PHONE_NUMBER_TIMEOUT_DURATION = 60L
    private const val RC_SIGN_IN_GOOGLE = 150

    /**
     * Set by signInWithPhoneNumber and null until then, so the proxy below drops any result that
     * arrives before a phone sign-in has started.
     */
    private var _phoneNumberSignInListener: PhoneNumberSignInListener? = null
    /**
     * Created on the first Facebook sign-in or link and reused afterwards; onActivityResult does
     * nothing while it is still null.
     */
    private var faceBookCallbackManager: CallbackManager? = null

    /**
     * Set to true by signInWithPhoneNumber and by a successful verifyPhoneNumber; nothing in this
     * object sets it back to false.
     */
    var isSingInWithPhoneNumber: Boolean = false

    /**
     * A fixed proxy that forwards to whichever listener signInWithPhoneNumber stored most
     * recently, so the phone screen can keep one reference while the target changes with each
     * sign-in attempt.
     */
    val phoneNumberSignInListener: PhoneNumberSignInListener = object : PhoneNumberSignInListener {
        override fun onSuccess(firebaseToken: String) {
            _phoneNumberSignInListener?.onSuccess(firebaseToken)
        }

        override fun onError(exception: Exception) {
            _phoneNumberSignInListener?.onError(exception)
        }
    }

    var authFirebase: FirebaseAuth = FirebaseAuth.getInstance()

    /**
     * Read from authFirebase on every access, so it reflects sign-in and sign-out right away
     * instead of a cached user.
     */
    val firebaseUser: FirebaseUser?
        get() = authFirebase.currentUser

    /**
     * Throws a RuntimeException when nobody is signed in before asking for a token, and the !!
     * turns a null token into a NullPointerException.
     */
    suspend fun getFirebaseAuthenticationToken(forceRefresh: Boolean = false): String {
        return coroutineScope {
            val firebaseUser = firebaseUser
                ?: throw RuntimeException("firebaseUser returned null when trying to get authentication token")
            return@coroutineScope fetchFirebaseAuthenticationToken(forceRefresh)!!
        }
    }

    fun getProviderIds(): List<String> {
        // Returns an empty list when no user is signed in, so every isLinkedOrSignedIn check below
        // is then false.
        return firebaseUser?.providerData?.map { it.providerId } ?: listOf()
    }

    fun isLinkedOrSignedInWithFacebook(): Boolean {
        return getProviderIds().contains("facebook.com")
    }

    fun isLinkedOrSignedInWithGoogle(): Boolean {
        return getProviderIds().contains("google.com")
    }

    fun isLinkedOrSignedInWithPhoneNumber(): Boolean {
        return getProviderIds().contains("phone")
    }

    fun isLinkedOrSignedInWithEmail(): Boolean {
        return getProviderIds().contains("password")
    }

    /**
     * The verified flag only matters when a "password" provider is present; with any other
     * providers, or with no user at all, the result is true.
     */
    fun isEmailVerified(): Boolean {
        //if the user uses email and password as provider it needs to be verified.
        return if (getProviderIds().contains("password")) {
            firebaseUser?.isEmailVerified == true
        } else {
            !getProviderIds().contains("password")
        }
    }

    fun isSignedInWithMultipleProviders(): Boolean {
        // Leaves out the "firebase" entry: ["firebase", "google.com", "phone"] counts 2 and gives
        // true, while ["firebase", "password"] counts 1 and gives false.
        return getProviderIds().count { it != "firebase" } >= 2
    }

    /**
     * Signs in anonymously, then forces a token refresh so the returned ID token belongs to the
     * new user; a failed sign-in rethrows the task's own exception when it has one.
     */
    suspend fun signInAnonymously(): String {
        val authenticationTask = authFirebase.signInAnonymously().getCompletedTask()
        if (!authenticationTask.isSuccessful)
            throw authenticationTask.exception ?: ApiError.serverError("Sign in task failed!")
        val user = authenticationTask.result.user ?: throw ApiError.serverError("Couldn't get Firebase user!")
        val getIdTokenTask = user.getIdToken(true).getCompletedTask()

        return getTokenFromTask(getIdTokenTask)
    }

    /**
     * A null ID token reports its own error and returns, while any exception thrown inside the
     * try, whether from the credential picker, the Firebase sign-in or onSuccess, reaches the
     * listener as the same client error.
     */
    suspend fun signInWithGoogle(fragment: Fragment, signInListener: Callback<String, Exception>) {
        try {
            val idToken = getGoogleIdToken(fragment) ?: return signInListener.onError(Exception("Id token is null"))
            val credential = GoogleAuthProvider.getCredential(idToken, null)
            val token = signInWithCredential(credential)
            signInListener.onSuccess(token)
        } catch (exception: Exception) {
            signInListener.onError(ApiError.clientError("singIn with google is canceled"))
        }
    }

    /**
     * Returns null when the returned credential is not a Google ID token or cannot be parsed; both
     * cases are only logged, and the local handleSignIn writes its result into googleIdToken.
     */
    private suspend fun getGoogleIdToken(fragment: Fragment): String? {

        var googleIdToken: String? = null

        fun handleSignIn(result: GetCredentialResponse) {
            // Handle the successfully returned credential.
            val credential = result.credential

            when (credential) {


                // GoogleIdToken credential
                is CustomCredential -> {
                    if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                        try {
                            // Extract the id token from the returned credential data.
                            val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                            googleIdToken = googleIdTokenCredential.idToken
                        } catch (e: GoogleIdTokenParsingException) {
                            Logger.error(e)
                        }
                    } else {
                        // Catch any unrecognized credential type here.
                        Logger.error("Unexpected type of credential")
                    }
                }


                else -> {
                    // Catch any unrecognized credential type here.
                    Logger.error("Unexpected type of credential")
                }
            }

        }


        // Instantiate a Google sign-in request
        val googleIdOption = GetSignInWithGoogleOption.Builder(Resources.getString(R.string.requestGoogleIdToken))
            .build()

        // Create the Credential Manager request
        val request: GetCredentialRequest = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()


        // The manager is built from the application context, while getCredential below gets the
        // fragment's activity to show its UI.
        val credentialManager = CredentialManager.create(app)

        // Suspends until the user picks an account; cancelling or having no credential throws from
        // here instead of returning.
        val result: GetCredentialResponse =
            credentialManager.getCredential(
                context = fragment.requireActivity(),
                request = request,
            )

        handleSignIn(result)

        return googleIdToken
    }


    /**
     * Facebook delivers the login result through the callback manager, so the host activity has to
     * forward its results to onActivityResult, or the registered callback never fires.
     */
    fun signInWithFacebook(activity: Activity, coroutineScope: CoroutineScope, signInListener: Callback<String, Exception>) {
        try {
            if (faceBookCallbackManager == null)
                faceBookCallbackManager = CallbackManager.Factory.create()

            // Sign-in asks for "public_profile" and "email", while linkWithFacebook asks only for
            // "public_profile".
            LoginManager.getInstance().logInWithReadPermissions(
                activity,
                listOf(PUBLIC_PERMISSION, "email")
            )

            LoginManager.getInstance().registerCallback(
                faceBookCallbackManager,
                SignInWithFacebookCallback(coroutineScope, signInListener)
            )
        } catch (exception: Exception) {
            Logger.error(exception)
            // Only exceptions thrown while starting the login land here; login failures come later
            // through SignInWithFacebookCallback.
            signInListener.onError(ApiError.serverError("facebook:onError", exception))
        }
    }

    /**
     * Sets the flag and opens the phone screen; the result comes back later when that screen calls
     * phoneNumberSignInListener, which forwards it to the wrapper stored here.
     */
    fun signInWithPhoneNumber(fragment: Fragment, signInListener: Callback<String, Exception>) {
        isSingInWithPhoneNumber = true
        fragment.findNavController().navigate(R.id.phoneFragment)
        _phoneNumberSignInListener = SignInWithPhoneNumberListener(signInListener)

    }

    fun signInOrSignUpWithEmail(
        email: String,
        password: String,
        isNewUser: Boolean,
        callback: Callback<String, Exception>
    ) {
        // isNewUser chooses between creating the account and signing in to an existing one.
        if (isNewUser)
            signUpWithEmail(email, password, callback)
        else
            signInWithEmail(email, password, callback)
    }

    fun signInWithEmail(email: String, password: String, signInListener: Callback<String, Exception>) {
        authFirebase.signInWithEmailAndPassword(email, password).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // The token work runs in a coroutine on app, since this completion listener is not
                // a suspend context.
                app.launch { notifySignInWithEmailResult(signInListener) }

            } else {
                // Reports the task's exception and returns; the generic error below is used only
                // when the failed task carries no exception, so the listener gets exactly one
                // onError.
                task.exception?.let { exception ->
                    signInListener.onError(exception)
                }
                task.exception?.let { return@addOnCompleteListener }
                signInListener.onError(Exception("error when sign in with email"))
            }
        }
    }

    fun signUpWithEmail(email: String, password: String, signInListener: Callback<String, Exception>) {
        authFirebase.createUserWithEmailAndPassword(email, password).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // The same flow as signInWithEmail, but for a newly created account, with the
                // result going through notifySignUpWithEmailResult.
                app.launch { notifySignUpWithEmailResult(signInListener) }

            } else {
                task.exception?.let { exception ->
                    signInListener.onError(exception)
                }
                task.exception?.let { return@addOnCompleteListener }
                signInListener.onError(Exception("error when sign in with email"))
            }
        }
    }

    suspend fun sendVerificationEmail(): Boolean {
        // The null check happens before suspending, so a missing user throws right away instead of
        // leaving the continuation hanging.
        val user = authFirebase.currentUser ?: throw RuntimeException("Current User is null")
        return suspendCancellableCoroutine { continuation ->
            user.sendEmailVerification()
                .addOnCompleteListener(SendVerificationEmailListener(continuation))
        }
    }

    suspend fun verifyPhoneNumber(credential: PhoneAuthCredential): String {
        // The flag is set only after the credential sign-in returns; a thrown exception leaves it
        // unchanged.
        return signInWithCredential(credential).also {
            isSingInWithPhoneNumber = true
        }
    }

    internal suspend fun signInWithCredential(credential: AuthCredential): String {
        return signInWithCredentialToken(credential)
    }

    suspend fun linkWithGoogle(fragment: Fragment): String {
        val idToken = getGoogleIdToken(fragment) ?: throw Exception("Id token is null")
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        return linkWithCredential(credential)

    }

    /**
     * suspendCoroutine is not cancellable, so the caller stays suspended until
     * LinkWithFacebookCallback resumes the continuation, which needs the activity result forwarded
     * through onActivityResult.
     */
    suspend fun linkWithFacebook(activity: Activity, coroutineScope: CoroutineScope): String {
        return suspendCoroutine { continuation ->
            if (faceBookCallbackManager == null)
                faceBookCallbackManager = CallbackManager.Factory.create()

            LoginManager.getInstance().logInWithReadPermissions(
                activity,
                listOf(PUBLIC_PERMISSION)
            )

            LoginManager.getInstance().registerCallback(
                faceBookCallbackManager,
                LinkWithFacebookCallback(coroutineScope, continuation)
            )
        }
    }

    suspend fun linkWithPhoneNumber(credential: PhoneAuthCredential): String {
        val res = linkWithCredential(credential)
        CrashlyticsManager.log("link with phone number provider is successful in firebase")
        return res
    }

    suspend fun linkWithEmail(email: String, password: String): String {
        val credential = EmailAuthProvider.getCredential(email, password)
        return linkWithCredential(credential)
    }

    internal suspend fun linkWithCredential(credential: AuthCredential): String {
        // Linking needs a signed-in user; without one it throws before the Firebase request is
        // sent.
        val user = authFirebase.currentUser ?: throw ApiError.serverError("currentUser is null")
        return suspendCoroutine { continuation ->
            user.linkWithCredential(credential)
                .addOnCompleteListener(LinkWithCredentialListener(continuation))
        }
    }

    suspend fun unLinkGoogle(): Boolean {
        // Unlike the other unlink methods it does not log; true means only that no exception was
        // thrown.
        unLinkByProviderId(GoogleAuthProvider.PROVIDER_ID)
        return true
    }

    suspend fun unLinkFacebook(): Boolean {
        try {
            unLinkByProviderId(FacebookAuthProvider.PROVIDER_ID)
        } catch (e: Exception) {
            Logger.error(e.stackTraceToString())
            throw e
        }
        return true
    }

    suspend fun unLinkEmail(): Boolean {
        try {
            unLinkByProviderId(EmailAuthProvider.PROVIDER_ID)
        } catch (e: Exception) {
            Logger.error(e.stackTraceToString())
            throw e
        }
        return true
    }

    suspend fun unLinkPhoneNumber(): Boolean {
        try {
            unLinkByProviderId(PhoneAuthProvider.PROVIDER_ID)
        } catch (e: Exception) {
            Logger.error(e.stackTraceToString())
            throw e
        }
        return true
    }

    private suspend fun unLinkByProviderId(providerId: String): Boolean {
        return unlinkProviderTask(providerId)
    }

    /**
     * Firebase sends the code, or verifies the number automatically, and reports progress through
     * the given callbacks until the 60-second timeout ends.
     */
    fun sendVerificationCodeToUserPhone(
        activity: Activity,
        phoneNumber: String,
        callback: PhoneAuthProvider.OnVerificationStateChangedCallbacks
    ) {
        val options = PhoneAuthOptions.newBuilder()
            .setPhoneNumber(phoneNumber)
            .setTimeout(VERIFY_PHONE_NUMBER_TIMEOUT_DURATION, TimeUnit.SECONDS)
            .setActivity(activity)
            .setCallbacks(callback)
            .build()
        PhoneAuthProvider.verifyPhoneNumber(options)
    }

    suspend fun updateUserPhoneNumber(credential: PhoneAuthCredential): Boolean {
        // Returns false both when no user is signed in and when the update task fails.
        return firebaseUser?.updatePhoneNumber(credential)
            ?.getCompletedTask()?.isSuccessful
            ?: false
    }

    /**
     * Signs out of Firebase and then Facebook; an exception from either gives false, and the
     * return inside the try exits the method straight away.
     */
    fun signOut(): Boolean {
        return try {
            authFirebase.signOut()
            LoginManager.getInstance().logOut()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun signOutFromGoogle(): Boolean {
        return true
    }

    fun signOutFromFacebook(): Boolean {
        return try {
            LoginManager.getInstance().logOut()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Must be called from the host activity's onActivityResult for the Facebook sign-in and link
     * flows to finish.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        faceBookCallbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    suspend fun deleteUser(): Boolean {
        return suspendCoroutine { continuation ->
            val user = FirebaseAuth.getInstance().currentUser
            if (user == null) {
                Logger.error("firebase user is null")
                continuation.resume(false)
            } else {
                user.delete().addOnCompleteListener(DeleteUserOnCompleteListener(continuation))
            }
        }
    }

    /**
     * Expects a task that has already completed; a missing token or a failed task becomes a server
     * ApiError, with the task's exception attached as the cause when it has one.
     */
    internal suspend fun getTokenFromTask(getIdTokenTask: Task<GetTokenResult>): String {
        return withContext(Dispatchers.Default) {
            if (getIdTokenTask.isSuccessful) {
                val token = getIdTokenTask.result?.token
                if (token != null)
                    return@withContext token
                else throw ApiError.serverError("getIdToken from authResult failed")
            } else {
                throw getIdTokenTask.exception?.let { ApiError.serverError("Could not execute getIdToken task", it) }
                    ?: ApiError.serverError("Could not execute getIdToken task")
            }
        }
    }

    suspend fun updateUserEmail(email: String?, firebaseUser: FirebaseUser?): Boolean {
        return coroutineScope {
            // A null email returns false without touching the user, and a null user throws.
            // Otherwise it returns true once the verification request succeeded, and throws if it failed.
            updateUserEmailTask(firebaseUser ?: throw ApiError.serverError("user is null"), email ?: return@coroutineScope false)
        }
    }

    suspend fun resetEmailPassword(email: String) {
        // The suspension ends once ResetEmailPasswordListener resumes the continuation after
        // Firebase finishes sending the reset email.
        suspendCancellableCoroutine<Unit> { continuation ->
            authFirebase.sendPasswordResetEmail(email)
                .addOnCompleteListener(ResetEmailPasswordListener(continuation))
        }
    }

    /**
     * Signs in again with the stored email and the given password before changing the email, and
     * throws on a missing user, on a failed sign-in or on a failed update.
     */
    suspend fun updateEmail(newEmail: String, password: String) {
        val user = authFirebase.currentUser
        val email = user?.email
        if (user == null || email == null) {
            throw RuntimeException("Firebase user is null")
        } else {

            val result = authFirebase.signInWithEmailAndPassword(email, password).getCompletedTask()
            result.exception?.let { throw it }
            if (result.isSuccessful) {

                // If the sign-in result has no user, the chain is null and the elvis branch below
                // calls restartApp(null) without updating anything.
                result.result.user?.updateEmail(newEmail)?.getCompletedTask()?.apply {
                    exception?.let { throw it }

                    if (isSuccessful) {
                        if (result.result.user == null) {
                            restartApp(null)
                        }
                    } else
                        throw RuntimeException("Error when trying update user email")

                } ?: restartApp(null)

            } else {
                throw RuntimeException("Error when trying update user email")
            }
        }
    }

    interface SignInWithGoogle {
        fun onSignInSuccess(firebaseToken: String)
        fun onError(error: Exception)
    }
}
