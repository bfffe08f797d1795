// Stand-in for the Google account picker that Google Play services serves to androidx.credentials (the
// credentials-play-services-auth provider), a sign-in service that nothing here can reach. A request for
// "Sign in with Google" is answered at once with a Google ID credential for a made-up account of this
// device; its ID token is an unsigned JWT (subject, e-mail, name, audience: the server client id the app
// asks with). Nothing else is offered: other requests get "no credential", and nothing is stored.
package androidx.credentials.playservices

import android.content.Context
import android.os.CancellationSignal
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.Base64
import java.util.concurrent.Executor
import org.json.JSONObject

class CredentialProviderPlayServicesImpl(@Suppress("unused") private val context: Context) : CredentialProvider {

    override fun isAvailableOnDevice(): Boolean = true

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
    ) {
        val option = request.credentialOptions.filterIsInstance<GetSignInWithGoogleOption>().firstOrNull()
        executor.execute {
            if (option == null) callback.onError(NoCredentialException("No Google account offers this credential"))
            else callback.onResult(GetCredentialResponse(credential(option.serverClientId, option.nonce)))
        }
    }

    private fun credential(audience: String, nonce: String?): GoogleIdTokenCredential {
        val now = System.currentTimeMillis() / 1000
        val claims = JSONObject().put("iss", "https://accounts.google.com").put("aud", audience)
            .put("sub", ACCOUNT_ID).put("email", EMAIL).put("email_verified", true).put("name", NAME)
            .put("iat", now).put("exp", now + 3600)
        nonce?.let { claims.put("nonce", it) }
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val idToken = encoder.encodeToString("""{"alg":"none","typ":"JWT"}""".toByteArray()) + "." +
            encoder.encodeToString(claims.toString().toByteArray()) + "."
        return GoogleIdTokenCredential.Builder().setId(EMAIL).setIdToken(idToken).setDisplayName(NAME).build()
    }

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>
    ) {
        executor.execute { callback.onError(CreateCredentialUnsupportedException("Saving credentials is not offered")) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>
    ) {
        executor.execute { callback.onResult(null) }
    }

    private companion object {
        const val ACCOUNT_ID = "104857600000000000001"
        const val EMAIL = "sam.rivers@gmail.example"
        const val NAME = "Sam Rivers"
    }
}
