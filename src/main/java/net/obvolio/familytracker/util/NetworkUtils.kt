/*
 * Answers whether the device is online in two ways: a quick check of the active network's
 * transports through ConnectivityManager, and a suspending probe that runs the ReactiveNetwork
 * internet check on the network IO executor and hands its result to a coroutine. If the probe
 * fails, times out or yields null, the suspending check falls back to the transport check. A
 * separate method reports whether the active network carries a VPN transport. The transport and
 * VPN checks read the system service from the application-wide `app` context.
 */
package net.obvolio.familytracker.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.AppExecutors
import net.obvolio.familytracker.service.CrashlyticsManager

object NetworkUtils {

    private var settings: InternetObservingSettings =
        InternetObservingSettings.builder().timeout(3000).build()
    /**
     * Created once when the object is first used and subscribed again on each call to
     * isConnectedToInternet.
     */
    private val single: Single<Boolean> = ReactiveNetwork.checkInternetConnectivity()

    fun isNetworkAvailable(): Boolean {
        val connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return false

        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

        // Only cellular, Wi-Fi, Ethernet and Bluetooth count, and any other transport alone gives
        // false. This tells whether a usable transport exists, not whether the internet is
        // reachable.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
            else -> false
        }
    }

    suspend fun isConnectedToInternet(): Boolean {
        // There are two 2-second limits. The coroutine timeout returns null, and the Rx timeout
        // emits an error that resumes with null, so either one ends in the fallback at the return.
        val result = withTimeoutOrNull(2000L) {
            try {
                // The isCompleted checks stop a second resume, which would throw if the
                // continuation had already finished.
                suspendCancellableCoroutine<Boolean?> { cancellableContinuation ->
                    single.subscribeOn(Schedulers.from(AppExecutors.networkIO))
                        .observeOn(Schedulers.from(AppExecutors.networkIO))
                        .timeout(2, TimeUnit.SECONDS)
                        .subscribe { result, error ->
                            if (error != null && !cancellableContinuation.isCompleted) {
                                Logger.error(error.stackTraceToString())
                                CrashlyticsManager.logException(Exception(error.stackTraceToString()))
                                // On error the continuation resumes with null instead of throwing,
                                // so the caller falls back to the transport check.
                                cancellableContinuation.resume(null)
                                return@subscribe
                            }
                            if (!cancellableContinuation.isCompleted) {
                                cancellableContinuation.resume(result)
                            }
                        }
                }
            } catch (e: Exception) {
                Logger.error(e)
                // This fallback value becomes the result of the timeout block.
                isNetworkAvailable()
            }
        }

        // A null result means a coroutine timeout or a probe error.
        return result ?: isNetworkAvailable()
    }

    fun isVpnOn(): Boolean {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val activeNetwork = cm.activeNetwork ?: return false
        val capabilities = cm.getNetworkCapabilities(activeNetwork)
        // Missing capabilities count as no VPN.
        val isVpn = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false
        if (isVpn) Logger.debug("VPN is currently turned on")
        return isVpn
    }
}
