/*
 * Resolves and creates circle-invite links through a link service reached via ApiClient. Requests
 * are authorised with a bearer API key from resources rather than a Firebase token. An incoming
 * intent URI on the configured domain is expanded through the resolve endpoint when it looks
 * shortened, and the code query parameter of the circle-invite path becomes the invite code.
 * createInviteCodeLink registers a link with social metadata and app ids, then returns a URL built
 * locally from the same path. For store installs, checkInstallReferrer reads the install referrer,
 * and handleDeferredDeepLink saves a shared invite code into Preferences.
 */
package net.obvolio.familytracker.service

import android.content.Intent
import android.net.Uri
import androidx.core.net.toUri
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import java.util.HashMap
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.getNonNullString
import net.obvolio.familytracker.util.Logger

object DynamicLinkService: ApiClient() {
    /**
     * Returns null for an intent with no data, a different host, or a path other than
     * /connected/circle-invite; for example, a link on the configured domain to
     * /connected/circle-invite?code=AB12 yields AB12.
     */
    suspend fun getInviteCode(intent: Intent): String? {
        val deepLink = intent.data
        val host = deepLink?.host
        if (deepLink == null || host != Resources.getString(R.string.dynalinks_domain_name)) return null
        val fullLink = getDeepLink(deepLink)
        return if (fullLink.path == "/connected/circle-invite") fullLink.getQueryParameter("code") else null
    }

    suspend fun getDeepLink(deepLink: Uri): Uri {
        // Only links judged shortened cost a network call; every other link is returned unchanged.
        return if (isShortingLink(deepLink.toString())) {
            Uri.parse(getFullLink(deepLink.toString()))
        } else {
            deepLink
        }
    }

    private suspend fun getFullLink(shortedLinks: String): String {
        val args = HashMap<String, Any>()
        args["url"] = shortedLinks
        args["prefix"] = "connected/"
        return call(
            "api/v1/short_links/resolve",
            null,
            null,
            args,
            HttpMethod.POST,
            false,
            false,
            false,
            false,
            false,
            true
        ).asJsonObject.getNonNullString("path")
            .let {
                "https://${Resources.getString(R.string.dynalinks_domain_name)}" +  "/" + it
            }
    }

    /**
     * A link counts as shortened only when it contains none of the remote-config known paths and
     * has no query string, so any link carrying ?code=X is never resolved. A blank entry in the
     * list is contained in every link, but isNullOrBlank treats that match as no match.
     */
    private fun isShortingLink(link: String) =
        Uri.parse(link).run {
            (RemoteConfigManager.dynamicLinkKnownPathList.firstOrNull {
                link.contains(
                    it
                )
            }.isNullOrBlank() && query == null)
        }

    suspend fun createInviteCodeLink(code: String): String {
        val args = HashMap<String, Any?>()

        // The same path is sent to the service and used to build the returned URL, so the two
        // always agree.
        val link = "connected/circle-invite?code=$code"

        args["name"] = "Connected-invite"
        args["path"] = link
        args["social_title"] = Resources.getString(R.string.dynamic_social_media_title)
        args["social_description"] = Resources.getString(R.string.dynamic_social_media_description)
        args["social_image_url"] = Resources.getString(R.string.dynamic_social_media_image_uri)
        args["enable_forced_redirect"] = false
        args["ios_deferred_deep_linking_enabled"] = true

        args["url"] = Resources.getString(R.string.dynamic_link_web_site_url)
        args["referrer"] =
            "https://links.example/connected?source=share&code=${code}"


        // Android
        args["android_app"] =
            hashMapOf("id" to Resources.getString(R.string.dynamic_link_android_app_id))

        // iOS
        args["ios_app"] = hashMapOf("id" to Resources.getString(R.string.dynamic_link_ios_app_id))

        // The response is not read; the result comes only from the locally built link.
        call(
            "api/v1/links",
            args,
            null,
            null,
            HttpMethod.POST,
            false,
            false,
            false,
            false,
            false,
            true
        )

        return "https://${Resources.getString(R.string.dynalinks_domain_name)}/$link"
    }

    /**
     * startConnection reports back through the listener, so this method returns before any
     * referrer is handled.
     */
    fun checkInstallReferrer() {
        val referrerClient =
            InstallReferrerClient.newBuilder(app).build()
        referrerClient.startConnection(object :
            InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                // Only the OK branch marks the referrer as checked and ends the connection; the
                // other listed codes only log.
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        // Connection established, query referrer info
                        val response: ReferrerDetails = referrerClient.installReferrer
                        val referrerUrl: String = response.installReferrer
                        Logger.debug("REFERRER", "Referrer URL: $referrerUrl")

                        // Handle deep link if found
                        handleDeferredDeepLink(referrerUrl)

                        // Mark referrer as checked to avoid repeating
                        Preferences.checkedInstallReferrer = true

                        referrerClient.endConnection()
                    }
                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED ->
                        Logger.error("REFERRER", "Install Referrer not supported")
                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE ->
                        Logger.error("REFERRER", "Unable to connect to service")
                }
            }

            override fun onInstallReferrerServiceDisconnected() {
                Logger.error("REFERRER", "Referrer service disconnected")
            }
        })
    }

    fun handleDeferredDeepLink(referrerUrl: String) {
        try {
            val parsedUri = referrerUrl.toUri()
            // getQueryParameter needs a hierarchical URI, so an opaque referrer is wrapped as the
            // query of a circle-invite URL on the configured domain.
            val uri: Uri = if (parsedUri.isHierarchical) parsedUri
            else ("https://${Resources.getString(R.string.dynalinks_domain_name)}/connected/circle-invite/?$referrerUrl").toUri()

            val source = uri.getQueryParameter("source")
            // The comparison is case-sensitive against share; if the code parameter is missing,
            // null is stored as the invitation code.
            if (source == "SHARE".lowercase()) {
                val code = uri.getQueryParameter("code")
                Preferences.invitationCode = code
            }
        } catch (ex: Exception) {
            // Parse failures are logged and recorded as non-fatal and are not rethrown.
            Logger.error(ex)
            CrashlyticsManager.logException(ex)
        }
    }

    /**
     * Replaces the base headers so that every request carries the resource API key; the Firebase
     * token argument is ignored.
     */
    override suspend fun generateHeaders(
        api: String,
        firebaseAuthenticationToken: String?
    ): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["Authorization"] = "Bearer ${Resources.getString(R.string.dynalinks_api_key)}"
        return headers
    }
}
