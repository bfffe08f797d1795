package net.obvolio.familytracker

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Facebook's login, which [caller] has just started, as the system and a browser (which the host has not) run it:
 * the SDK's login activity starts its custom tab, which opens Facebook's login dialog (the backend replacement);
 * the dialog redirects to the app, and the result goes back through the SDK to [caller].
 */
fun facebookLoginFrom(caller: Activity) {
    val login = startedBy(caller)
    val tab = startedBy(login.get())
    val page = shadowOf(tab.get()).nextStartedActivity.dataString
    val location = onHosts { (URL(page).openConnection() as HttpURLConnection).run { instanceFollowRedirects = false; getHeaderField("Location") } }
    val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(location)).addCategory(Intent.CATEGORY_BROWSABLE)
    val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(redirect, PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo.name
    val redirected = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity::class.java), redirect).create().get()
    tab.newIntent(shadowOf(redirected).nextStartedActivityForResult.intent)
    returnResult(tab.get(), login.get())
    returnResult(login.get(), caller)
}

/** Starts the activity [caller] last started for a result, with [caller] as the caller. */
private fun startedBy(caller: Activity): ActivityController<out Activity> {
    assertTrue(waitFor { shadowOf(caller).peekNextStartedActivityForResult() != null })
    val intent = shadowOf(caller).nextStartedActivityForResult.intent
    val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
    shadowOf(controller.get()).setCallingActivity(caller.componentName)
    return controller.setup()
}

/** Once [callee] finishes, hands its result back to [caller]. */
private fun returnResult(callee: Activity, caller: Activity) {
    assertTrue(waitFor { callee.isFinishing })
    shadowOf(caller).receiveResult(callee.intent, shadowOf(callee).resultCode, shadowOf(callee).resultIntent)
}
