/*
 * Tests how IntroActivity starts under two network states set through Robolectric's connectivity
 * shadow. With the default network inactive, a dialog with the no-internet text must appear. With
 * a Wi-Fi network and no signed-in user, navigation must reach one of the first screens of the
 * flow. Both tests poll with waitFor instead of asserting right after setup.
 */
package net.obvolio.familytracker.view.activity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import androidx.navigation.fragment.NavHostFragment
import net.obvolio.familytracker.R
import net.obvolio.familytracker.texts
import net.obvolio.familytracker.app.manager.TimeData
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class IntroActivityTest {

    /**
     * A getter, so each use fetches the service from the current application again.
     */
    private val connectivityManager
        get() = RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Test
    fun freshInstallWithoutNetworkShowsTheNoInternetScreen() {
        // Only the default network's active flag is changed; no capabilities are set.
        shadowOf(connectivityManager).setDefaultNetworkActive(false)

        val activity = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        val noInternet = activity.getString(R.string.no_internet_connection)

        // Looks only at the latest dialog; the result is true only when it is showing and contains
        // the no-internet text.
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.let { it.isShowing && noInternet in texts(it.window!!.decorView) } == true })
    }

    @Test
    fun withNetworkAndNoSignedInUserTheStartReachesTheFirstScreenOfTheFlow() {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // The Wi-Fi capabilities are attached to whatever network the manager reports as active.
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork, capabilities)
        // A device that pulled the configuration before: the pull then runs beside the start
        // instead of before it.
        Preferences.timeData = TimeData(SystemClock.elapsedRealtime(), System.currentTimeMillis(), System.currentTimeMillis())

        val activity = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.navigationHostFragment) as NavHostFragment
        // The assertion passes if the current destination is any of these three.
        val firstScreens = setOf(R.id.onboardingFragment, R.id.userAgeFragment, R.id.loginFragment)

        // currentDestination is null before the graph is set; a null id is not in the set, so
        // waiting continues.
        assertTrue(waitFor { host.navController.currentDestination?.id in firstScreens })
    }

    /** Runs the main looper and lets the app's background coroutines work until [done] or 10 s. */

}
