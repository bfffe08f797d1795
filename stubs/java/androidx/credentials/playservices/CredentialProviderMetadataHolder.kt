// Stand-in part of the Google account picker (see CredentialProviderPlayServicesImpl): the service entry
// of the manifest whose meta-data names the provider class to androidx.credentials. It is never bound.
package androidx.credentials.playservices

import android.app.Service
import android.content.Intent
import android.os.IBinder

class CredentialProviderMetadataHolder : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
