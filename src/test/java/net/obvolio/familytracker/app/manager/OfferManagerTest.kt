/*
 * Covers two parts of the offer flow. The first is getOfferParamsFromDeepLink, which turns an
 * offer deep link into an offer group, a medium and a third value, or gives null for links that do
 * not qualify. The second runs FetchingSubscriptionsWorker under the real WorkManager after a user
 * with a circle exists and expects it to succeed.
 */
package net.obvolio.familytracker.app.manager

import android.net.Uri
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.time.Duration
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import net.obvolio.familytracker.app.manager.workmanager.FetchingSubscriptionsWorker
import net.obvolio.familytracker.onHosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication

@RunWith(RobolectricTestRunner::class)
class OfferManagerTest {

    /**
     * Parses the text into a Uri first, so each case can be written as the raw link.
     */
    private fun params(link: String) = OfferManager.getOfferParamsFromDeepLink(Uri.parse(link))

    @Test
    fun offerLinksGiveTheirOfferGroupAndMedium() {
        // The uidOffset query value becomes the first part and the medium the second; the third
        // part is null for these links.
        assertEquals(Triple(200, "push", null), params("https://links.example/connected/pages/offer-information?uidOffset=200&medium=push"))
        // A link without a medium came by email.
        assertEquals(Triple(300, "email", null), params("https://links.example/connected/pages/offer-information?uidOffset=300"))

        // Without uidOffset there is no offer.
        assertNull(params("https://links.example/connected/pages/offer-information?medium=push"))
        // Another path on the same host is not an offer link.
        assertNull(params("https://links.example/connected/circle-invite/?uidOffset=200"))
        // The offer path on another host is rejected too.
        assertNull(params("https://elsewhere.example/connected/pages/offer-information?uidOffset=200"))
    }

    @Test
    fun theDailySubscriptionsWorkReadsTheBackendsOffersAndFinishes() {
        val app = RuntimeEnvironment.getApplication()
        // The worker runs for a signed-in user with a circle, which are created on the backend
        // first.
        onHosts { signedInUserWithCircle() }
        // WorkManager as androidx.startup starts it on a device, in the app's own process.
        app.applicationInfo.processName = app.packageName
        // The application info and Robolectric's shadow must both report the package's own process
        // name.
        ShadowApplication.setProcessName(app.packageName)
        // Runs the androidx.startup initializers, which set WorkManager up before getInstance is
        // called below.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        val work = OneTimeWorkRequest.from(FetchingSubscriptionsWorker::class.java)
        WorkManager.getInstance(app).enqueue(work)

        // Stays null until WorkManager reports work info for the request.
        var state: WorkInfo.State? = null
        // Caps the wait at 30 seconds, so a worker that never finishes fails the test instead of
        // hanging it.
        val deadline = System.currentTimeMillis() + 30_000
        while (state?.isFinished != true && System.currentTimeMillis() < deadline) {
            // Advancing the main looper runs tasks posted to the main thread; the sleep gives
            // background threads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
            state = WorkManager.getInstance(app).getWorkInfoById(work.id).get()?.state
        }
        // Any finished state other than SUCCEEDED fails here, and so does a timeout with the state
        // still unfinished or null.
        assertEquals(WorkInfo.State.SUCCEEDED, state)
    }
}
