// Stand-in for firebase-auth's credentials and providers (AuthCredential, PhoneAuthCredential,
// EmailAuthProvider, GoogleAuthProvider, FacebookAuthProvider, PhoneAuthProvider, PhoneAuthOptions),
// because firebase-auth is not served here. A credential names an account on this machine; a phone
// code is made here and written to the log (tag "FirebaseAuth"), as no SMS can be sent. Only the
// members the app calls.
package com.google.firebase.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.firebase.FirebaseException
import org.json.JSONObject
import java.util.Base64
import java.util.Random
import java.util.UUID
import java.util.concurrent.TimeUnit

/** [key] is the account's id at its provider: an e-mail address, a phone number or a token's subject. */
open class AuthCredential internal constructor(
    val provider: String,
    internal val key: String,
    internal val secret: String? = null,
    internal val email: String? = null,
    internal val name: String? = null
) {
    internal open fun check() {}
}

/** Holds the phone number only when the code matched the one sent; else using it fails. */
class PhoneAuthCredential internal constructor(phoneNumber: String?) : AuthCredential(PhoneAuthProvider.PROVIDER_ID, phoneNumber ?: "") {
    override fun check() {
        if (key.isEmpty())
            throw FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE", "The sms verification code used to create the phone auth credential is invalid.")
    }
}

object EmailAuthProvider {
    const val PROVIDER_ID = "password"

    @JvmStatic
    fun getCredential(email: String, password: String): AuthCredential =
        AuthCredential(PROVIDER_ID, email.lowercase(), password, email)
}

object GoogleAuthProvider {
    const val PROVIDER_ID = "google.com"

    /** A Google ID token is a JWT: its subject names the account, its e-mail and name are kept. */
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential {
        val token = idToken ?: accessToken ?: ""
        val claims = try {
            JSONObject(String(Base64.getUrlDecoder().decode(token.split(".")[1])))
        } catch (e: Exception) {
            JSONObject()
        }
        return AuthCredential(PROVIDER_ID, claims.optString("sub", token), null,
            claims.optString("email").ifEmpty { null }, claims.optString("name").ifEmpty { null })
    }
}

object FacebookAuthProvider {
    const val PROVIDER_ID = "facebook.com"

    @JvmStatic
    fun getCredential(accessToken: String): AuthCredential = AuthCredential(PROVIDER_ID, accessToken)
}

class PhoneAuthOptions private constructor(
    internal val phoneNumber: String,
    internal val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
) {
    class Builder internal constructor() {
        private var phoneNumber: String? = null
        private var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null

        fun setPhoneNumber(phoneNumber: String) = apply { this.phoneNumber = phoneNumber }
        fun setTimeout(timeout: Long, unit: TimeUnit) = this
        fun setActivity(activity: Activity) = this
        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks) = apply { this.callbacks = callbacks }
        fun setForceResendingToken(token: PhoneAuthProvider.ForceResendingToken) = this
        fun build() = PhoneAuthOptions(
            requireNotNull(phoneNumber) { "phone number is required" },
            requireNotNull(callbacks) { "callbacks are required" })
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()

        @JvmStatic
        fun newBuilder(auth: FirebaseAuth) = Builder()
    }
}

object PhoneAuthProvider {
    const val PROVIDER_ID = "phone"

    /** Sent codes by verification id: (phone number, code). */
    private val sentCodes = HashMap<String, Pair<String, String>>()

    class ForceResendingToken internal constructor()

    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)
        abstract fun onVerificationFailed(error: FirebaseException)
        open fun onCodeSent(verificationId: String, token: ForceResendingToken) {}
        open fun onCodeAutoRetrievalTimeOut(verificationId: String) {}
    }

    @JvmStatic
    fun verifyPhoneNumber(options: PhoneAuthOptions) {
        val handler = Handler(Looper.getMainLooper())
        if (!options.phoneNumber.matches(Regex("\\+?[0-9 ()-]{6,}"))) {
            handler.post {
                options.callbacks.onVerificationFailed(
                    FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect."))
            }
            return
        }
        val verificationId = UUID.randomUUID().toString()
        val code = String.format("%06d", Random().nextInt(1_000_000))
        synchronized(sentCodes) { sentCodes[verificationId] = options.phoneNumber to code }
        Log.i("FirebaseAuth", "verification code for ${options.phoneNumber}: $code")
        handler.post { options.callbacks.onCodeSent(verificationId, ForceResendingToken()) }
    }

    /** A wrong code or an unknown verification id fails when the credential is used. */
    @JvmStatic
    fun getCredential(verificationId: String, smsCode: String): PhoneAuthCredential {
        val sent = synchronized(sentCodes) { sentCodes[verificationId] }
        return PhoneAuthCredential(sent?.takeIf { it.second == smsCode }?.first)
    }
}
