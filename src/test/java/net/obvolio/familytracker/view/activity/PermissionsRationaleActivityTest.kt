/*
 * Checks that both intents Health Connect sends for a permissions rationale resolve in this
 * package to PermissionsRationaleActivity. It then checks that the activity loads the app's
 * privacy policy URL into its WebView and shows no other text.
 */
package net.obvolio.familytracker.view.activity

import android.content.Intent
import android.webkit.WebView
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.texts
import net.obvolio.familytracker.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionsRationaleActivityTest {

    @Test
    fun healthConnectsRationaleIntentsOpenThePrivacyPolicyPage() {
        onHosts { }
        // As Health Connect sends them to this package: its own action, and Android 14's permission-usage alias.
        val rationale = Intent("androidx.health.ACTION_SHOW_PERMISSIONS_RATIONALE").setPackage(app.packageName)
        val usage = Intent(Intent.ACTION_VIEW_PERMISSION_USAGE).addCategory("android.intent.category.HEALTH_PERMISSIONS").setPackage(app.packageName)
        // resolveActivity returns null when nothing in the package handles the intent, and the !!
        // then fails the test.
        val targets = listOf(rationale, usage).map { app.packageManager.resolveActivity(it, 0)!!.activityInfo }
        // An activity-alias resolves with targetActivity set to the real activity, while a plain
        // activity has it null and is named by name, so either form counts.
        assertEquals(listOf(PermissionsRationaleActivity::class.java.name, PermissionsRationaleActivity::class.java.name),
            targets.map { it.targetActivity ?: it.name })

        val activity = Robolectric.buildActivity(PermissionsRationaleActivity::class.java, rationale).setup().get()
        // Waits until the WebView is part of the layout before reading it.
        assertTrue(waitFor { activity.findViewById<WebView>(R.id.webViewLayout) != null })
        // lastLoadedUrl is the URL the shadow recorded from the WebView's most recent load.
        assertEquals(app.privacyPolicyUrl, shadowOf(activity.findViewById<WebView>(R.id.webViewLayout)).lastLoadedUrl)
        // Online, the page stands alone.
        assertEquals(emptyList<String>(), texts(activity.window.decorView))
    }
}
