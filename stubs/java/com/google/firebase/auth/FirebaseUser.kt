// Stand-in for firebase-auth's FirebaseUser, UserInfo, FirebaseUserMetadata, AuthResult and
// GetTokenResult, because firebase-auth is not served here. A user is kept on this machine with a
// uid, e-mail, provider data and an ID token shaped as an unsigned JWT (valid one hour) that the
// app reads with jwtdecode. Only the members the app calls.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.util.Base64

/**
 * UserInfo here carries only the provider id, uid and e-mail, not the display name, photo URL,
 * phone number or verification flag of the library's interface. FirebaseUser is a plain class
 * rather than the library's abstract one. Linking, unlinking, changing the phone number or e-mail
 * and deleting edit FirebaseAuth's shared account and password maps directly, so each change shows
 * at once in later sign-ins.
 */
interface UserInfo {
    val providerId: String
    val uid: String
    val email: String?
}

class FirebaseUserMetadata internal constructor(val creationTimestamp: Long) {
    var lastSignInTimestamp: Long = creationTimestamp
        internal set
}

class AuthResult internal constructor(val user: FirebaseUser?)

class GetTokenResult internal constructor(val token: String?, val expirationTimestamp: Long)

class FirebaseUser internal constructor(override val uid: String, isAnonymous: Boolean) : UserInfo {

    private class ProviderInfo(override val providerId: String, override val uid: String, override val email: String?) : UserInfo

    private val providers = ArrayList<ProviderInfo>()
    private var anonymous = isAnonymous
    private var emailVerified = false
    private var verificationSent = false
    private var cachedToken: GetTokenResult? = null

    override val providerId: String get() = "firebase"
    override var email: String? = null
        private set
    var displayName: String? = null
        private set
    var phoneNumber: String? = null
        private set
    val metadata = FirebaseUserMetadata(System.currentTimeMillis())

    val isAnonymous: Boolean get() = anonymous
    val isEmailVerified: Boolean get() = emailVerified

    /** The providers this user signed in or linked with ("password", "phone", "google.com", "facebook.com"). */
    val providerData: List<UserInfo> get() = providers.toList()

    /** Tokens are made here; a cached one is given while it has more than five minutes left. */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> {
        val now = System.currentTimeMillis()
        val cached = cachedToken
        if (!forceRefresh && cached != null && cached.expirationTimestamp - now > 5 * 60_000L)
            return Tasks.forResult(cached)
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val header = JSONObject().put("alg", "none").put("typ", "JWT")
        val payload = JSONObject()
            .put("iss", "local-auth")
            .put("sub", uid)
            .put("user_id", uid)
            .put("iat", now / 1000)
            .put("exp", now / 1000 + 3600)
            .put("firebase", JSONObject().put("sign_in_provider", providers.lastOrNull()?.providerId ?: "anonymous"))
        email?.let { payload.put("email", it) }
        phoneNumber?.let { payload.put("phone_number", it) }
        val token = encoder.encodeToString(header.toString().toByteArray()) + "." +
                encoder.encodeToString(payload.toString().toByteArray()) + "."
        return Tasks.forResult(GetTokenResult(token, (now / 1000 + 3600) * 1000).also { cachedToken = it })
    }

    /** A verification mail counts as followed once the user is reloaded: no mail leaves this machine. */
    fun reload(): Task<Void?> {
        if (verificationSent) emailVerified = true
        return Tasks.forResult(null)
    }

    fun sendEmailVerification(): Task<Void?> {
        verificationSent = email != null
        return Tasks.forResult(null)
    }

    fun linkWithCredential(credential: AuthCredential): Task<AuthResult> = FirebaseAuth.result {
        credential.check()
        val other = FirebaseAuth.accounts[credential.provider to credential.key]
        if (other != null && other !== this)
            throw FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE", "This credential is already associated with a different user account.")
        if (providers.any { it.providerId == credential.provider })
            throw FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED", "User has already been linked to the given provider.")
        attach(credential)
        AuthResult(this)
    }

    fun unlink(providerId: String): Task<AuthResult> = FirebaseAuth.result {
        val info = providers.find { it.providerId == providerId }
            ?: throw FirebaseAuthException("ERROR_NO_SUCH_PROVIDER", "User was not linked to an account with the given provider.")
        providers.remove(info)
        FirebaseAuth.accounts.remove(providerId to info.uid)
        if (providerId == PhoneAuthProvider.PROVIDER_ID) phoneNumber = null
        AuthResult(this)
    }

    fun updatePhoneNumber(credential: PhoneAuthCredential): Task<Void?> = FirebaseAuth.result<Void?> {
        credential.check()
        val other = FirebaseAuth.accounts[credential.provider to credential.key]
        if (other != null && other !== this)
            throw FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE", "This credential is already associated with a different user account.")
        providers.find { it.providerId == PhoneAuthProvider.PROVIDER_ID }?.let {
            providers.remove(it)
            FirebaseAuth.accounts.remove(it.providerId to it.uid)
        }
        attach(credential)
        null
    }

    /**
     * Unlike the service, no recent sign-in is demanded, so this never fails with
     * FirebaseAuthRecentLoginRequiredException; only an address held by another account fails.
     */
    fun updateEmail(email: String): Task<Void?> = FirebaseAuth.result<Void?> {
        val key = EmailAuthProvider.PROVIDER_ID to email.lowercase()
        val other = FirebaseAuth.accounts[key]
        if (other != null && other !== this)
            throw FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
        providers.find { it.providerId == EmailAuthProvider.PROVIDER_ID }?.let { old ->
            FirebaseAuth.accounts.remove(old.providerId to old.uid)
            providers[providers.indexOf(old)] = ProviderInfo(old.providerId, email.lowercase(), email)
            FirebaseAuth.accounts[key] = this
        }
        this.email = email
        emailVerified = false
        verificationSent = false
        null
    }

    /** The new address is taken at once, as if its verification link had been followed. */
    fun verifyBeforeUpdateEmail(email: String): Task<Void?> = updateEmail(email)

    /**
     * Unlike the service, no recent sign-in is demanded here, so deleting never fails.
     */
    fun delete(): Task<Void?> = FirebaseAuth.result<Void?> {
        FirebaseAuth.getInstance().deleted(this)
        null
    }

    internal fun attach(credential: AuthCredential) {
        anonymous = false
        providers.add(ProviderInfo(credential.provider, credential.key, credential.email))
        FirebaseAuth.accounts[credential.provider to credential.key] = this
        if (credential.provider == EmailAuthProvider.PROVIDER_ID) FirebaseAuth.passwords[uid] = credential.secret
        if (credential.provider == PhoneAuthProvider.PROVIDER_ID) phoneNumber = credential.key
        if (email == null) email = credential.email
        if (displayName == null) displayName = credential.name
    }
}
