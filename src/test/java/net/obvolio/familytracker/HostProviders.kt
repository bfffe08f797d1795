package net.obvolio.familytracker

import android.app.Application
import android.app.Instrumentation
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import androidx.lifecycle.ProcessLifecycleOwner
import com.android.vending.billing.PlayStoreBillingService
import java.util.concurrent.atomic.AtomicBoolean
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowServiceManager

/**
 * The host's part of a process start, which Robolectric leaves out: before `Application.onCreate`, a device
 * creates the content providers of the merged manifest (androidx.startup's InitializationProvider with its
 * initializers, Firebase's and Facebook's init providers, the file providers), highest initOrder first.
 * Named in robolectric.properties, so it holds for every test and for the start command alike.
 *
 * Credential providers likewise: the host has no system credential service (Robolectric's answers nothing),
 * so androidx.credentials turns to the provider that the manifest names, as on a device before Android 14.
 *
 * The Play Store's billing service, which Play's billing library binds to, is the stand-in of stubs/ (it answers
 * unpaid). Only the library's bind intent resolves to it: no Play Store package is installed, so the checks that
 * Google Play services' libraries make on the device stay as they were.
 *
 * Robolectric runs a JVM's tests in one process: the per-process singletons those providers fill are emptied
 * first, so each test's application starts them afresh as a new process would.
 */
@Implements(Instrumentation::class)
class HostProviders : ShadowInstrumentation() {

    @Implementation
    protected fun callApplicationOnCreate(app: Application) {
        newProcess()
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        val store = ComponentName(PlayStoreBillingService.PACKAGE, PlayStoreBillingService::class.java.name)
        val bind = Intent(PlayStoreBillingService.BIND_ACTION).setPackage(store.packageName)
        shadowOf(app.packageManager).addResolveInfoForIntent(bind,
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = store.packageName; name = store.className } })
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(bind).setComponent(store), store, PlayStoreBillingService())
        val providers = app.packageManager.getPackageInfo(app.packageName,
            PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA).providers.orEmpty()
        val process = app.applicationInfo.processName ?: app.packageName
        providers.filter { (it.processName ?: process) == process }
            .sortedByDescending { it.initOrder }
            .forEach { Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it) }
        app.onCreate()
    }

    private fun newProcess() {
        fun set(className: String, field: String, value: Any?, target: Any? = null) =
            Class.forName(className).getDeclaredField(field).apply { isAccessible = true }.set(target, value)
        set("androidx.startup.AppInitializer", "sInstance", null)
        set("androidx.work.impl.WorkManagerImpl", "sDelegatedInstance", null)
        set("androidx.work.impl.WorkManagerImpl", "sDefaultInstance", null)
        (Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("initialized")
            .apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
        val owner = ProcessLifecycleOwner.get()
        mapOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true)
            .forEach { (field, value) -> set(ProcessLifecycleOwner::class.java.name, field, value, owner) }
    }
}
