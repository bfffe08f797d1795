/*
 * Centralizes runtime permission checks and requests for activity recognition, storage,
 * notifications, contacts, camera and Health Connect data. Checks read the grant state through the
 * application context `app`, while requests go through an Activity or an ActivityResultLauncher
 * supplied by the caller, so results arrive in that caller's callback rather than here. The
 * activity recognition grant is also compared with a stored preference and passed to
 * UserMovementManager when the two differ. The Health Connect checks are suspend functions that
 * first require HealthConnectManager to report the service available, then compare the client's
 * granted set against fixed read and write sets.
 */
package net.obvolio.familytracker.app.manager

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.BloodGlucoseRecord
import androidx.health.connect.client.records.BloodPressureRecord
import androidx.health.connect.client.records.BodyFatRecord
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.WeightRecord
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences

object PermissionManager {


    /**
     * Public so the Activity passed to requestActivityPermissions can match this code in
     * onRequestPermissionsResult.
     */
    const val ACTIVITY_RECOGNITION_PERMISSION_REQUEST_CODE = 7400
    private const val ACTIVITY_RECOGNITION_PERMISSION = Manifest.permission.ACTIVITY_RECOGNITION

    /**
     * Request code used when asking for both storage permissions together.
     */
    private const val RC_READ_AND_WRITE_STORAGE_PERMISSION = 300
    private const val READ_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE
    private const val WRITE_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE

    private const val NOTIFICATION_PERMISSION = Manifest.permission.POST_NOTIFICATIONS

    /**
     * Nine Health Connect read permission strings, one per record type; the set is built on first
     * access and then reused by the request and check methods.
     */
    private val healthReadPermissions by lazy {
        setOf(
            HealthPermission.getReadPermission(HeartRateRecord::class),
            HealthPermission.getReadPermission(StepsRecord::class),
            HealthPermission.getReadPermission(WeightRecord::class),
            HealthPermission.getReadPermission(ActiveCaloriesBurnedRecord::class),
            HealthPermission.getReadPermission(BloodGlucoseRecord::class),
            HealthPermission.getReadPermission(BloodPressureRecord::class),
            HealthPermission.getReadPermission(BodyFatRecord::class),
            HealthPermission.getReadPermission(DistanceRecord::class),
            HealthPermission.getReadPermission(SleepSessionRecord::class)
        )
    }

    /**
     * Write counterparts of healthReadPermissions, covering the same nine record types in the same
     * order.
     */
    private val healthWrightPermissions by lazy {
        setOf(
            HealthPermission.getWritePermission(HeartRateRecord::class),
            HealthPermission.getWritePermission(StepsRecord::class),
            HealthPermission.getWritePermission(WeightRecord::class),
            HealthPermission.getWritePermission(ActiveCaloriesBurnedRecord::class),
            HealthPermission.getWritePermission(BloodGlucoseRecord::class),
            HealthPermission.getWritePermission(BloodPressureRecord::class),
            HealthPermission.getWritePermission(BodyFatRecord::class),
            HealthPermission.getWritePermission(DistanceRecord::class),
            HealthPermission.getWritePermission(SleepSessionRecord::class)
        )
    }

    val isNotificationPermissionGranted: Boolean
        get() = when {
            // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions count
            // as granted.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> true
            else -> ActivityCompat.checkSelfPermission(
                app,
                NOTIFICATION_PERMISSION
            ) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * Reads the live grant, reconciles it with the stored preference and returns the live value.
     * Example: granted is true but the preference holds false, so isNeedToUpdate is true and
     * UserMovementManager is told; if both are true, nothing is sent unless forceUpdate is set.
     */
    fun checkActivityRecognitionPermissionAndUpdateIfNeeded(
        forceUpdate: Boolean = false,
        canSkipRunningForegroundService: Boolean = false
    ): Boolean {
        val isActivityRecognitionPermissionGranted = isActivityRecognitionPermissionGranted()
        val isNeedToUpdate =
            isActivityRecognitionPermissionGranted != Preferences.isPhysicalActivityPermissionEnabled()
        if (isNeedToUpdate || forceUpdate) {
            UserMovementManager.onPhysicalActivityPermissionChanged(
                isActivityRecognitionPermissionGranted,
                canSkipRunningForegroundService
            )
        }
        // Once the permission is granted, the physical activity permission notification is
        // cancelled; while the permission is denied, the notification is left in place.
        if (NotificationsManager.isPhysicalActivityPermissionNotificationVisible() && isActivityRecognitionPermissionGranted) {
            NotificationsManager.cancelNotification(NotificationsManager.NOTIFICATION_ID_PHYSICAL_ACTIVITY_PERMISSION)
        }
        return isActivityRecognitionPermissionGranted
    }

    //Required android.permission.ACTIVITY_RECOGNITION permission
    fun isActivityRecognitionPermissionGranted(): Boolean {
        return when {
            // ACTIVITY_RECOGNITION became a runtime permission in API 29; below that it is treated
            // as granted.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q -> true
            else -> ActivityCompat.checkSelfPermission(
                app,
                ACTIVITY_RECOGNITION_PERMISSION
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Below API 29 nothing is launched, so the launcher's callback never fires.
     */
    fun requestActivityRecognitionPermissions(activityRecognitionPermissionLauncher: ActivityResultLauncher<String>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activityRecognitionPermissionLauncher.launch(ACTIVITY_RECOGNITION_PERMISSION)
            // The reminder notification is cancelled as soon as the system dialog is launched,
            // whatever the user then chooses.
            if (NotificationsManager.isPhysicalActivityPermissionNotificationVisible()) {
                NotificationsManager.cancelNotification(NotificationsManager.NOTIFICATION_ID_PHYSICAL_ACTIVITY_PERMISSION)
            }
        }
    }

    /**
     * The result goes to the activity's onRequestPermissionsResult with
     * ACTIVITY_RECOGNITION_PERMISSION_REQUEST_CODE; below API 29 the method returns without
     * requesting.
     */
    fun requestActivityPermissions(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return
        }
        val permissionsArray = arrayOf(ACTIVITY_RECOGNITION_PERMISSION)

        ActivityCompat.requestPermissions(
            activity,
            permissionsArray,
            ACTIVITY_RECOGNITION_PERMISSION_REQUEST_CODE
        )
    }

    /**
     * True only when both the write and the read external storage permissions are granted.
     */
    fun isReadAndWriteStoragePermissionGranted(): Boolean =
        ActivityCompat.checkSelfPermission(
            app,
            WRITE_EXTERNAL_STORAGE_PERMISSION
        ) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(
                    app,
                    READ_EXTERNAL_STORAGE_PERMISSION
                ) == PackageManager.PERMISSION_GRANTED

    fun requestReadAndWriteStoragePermissions(activity: Activity) {
        // If the system says a rationale should be shown for either permission, a short toast is
        // posted on the main dispatcher; the request below runs in both cases.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                WRITE_EXTERNAL_STORAGE_PERMISSION
            ) ||
            ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                READ_EXTERNAL_STORAGE_PERMISSION
            )
        ) {
            app.launch(Dispatchers.Main) {
                Toast.makeText(
                    app,
                    "Storage access permissions are required to upload/download files.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(
                WRITE_EXTERNAL_STORAGE_PERMISSION,
                READ_EXTERNAL_STORAGE_PERMISSION
            ),
            RC_READ_AND_WRITE_STORAGE_PERMISSION
        )
    }

    fun isReadContactsPermissionGranted(): Boolean {
        return ActivityCompat.checkSelfPermission(
            app,
            Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Shows a long snackbar over the activity's content view; its action opens this app's system
     * details settings page, where permissions can be changed by hand.
     */
    fun showSnackBarPermission(activity: Activity) {
        val snackBar = Snackbar
            .make(
                activity.findViewById(android.R.id.content),
                Resources.getString(R.string.location_permission_disable),
                Snackbar.LENGTH_LONG
            )

        snackBar.setAction(Resources.getString(R.string.enable)) {
            val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The package-scheme URI tells ACTION_APPLICATION_DETAILS_SETTINGS which app's page to
            // open.
            val uri = Uri.fromParts("package", app.packageName, null)
            settingsIntent.data = uri
            settingsIntent.addCategory(Intent.CATEGORY_DEFAULT)
            // Assigning flags replaces any earlier value; the two addFlags calls then keep the
            // settings screen out of the back stack history and the recents list.
            settingsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            activity.startActivity(settingsIntent)
            snackBar.dismiss()
        }
        snackBar.show()
    }

    /**
     * Merges all read and write strings into one set of 18 and launches the Health Connect request
     * with it; with a null launcher nothing happens.
     */
    fun requestAllHealthPermissions(launcher: ActivityResultLauncher<Set<String>>?) {
        val allHealthPermissions = mutableListOf<String>()
        allHealthPermissions.addAll(healthReadPermissions)
        allHealthPermissions.addAll(healthWrightPermissions)
        launcher?.launch(allHealthPermissions.toSet())
    }

    suspend fun checkAllHealthPermissions(healthConnectClient: HealthConnectClient): Boolean {
        // When the service is unavailable, the client is never queried and false is returned.
        if (!HealthConnectManager.checkServiceAvailable()) return false
        val grantedPermissions = healthConnectClient.permissionController.getGrantedPermissions()
        val allHealthPermissions = mutableListOf<String>()
        allHealthPermissions.addAll(healthReadPermissions)
        allHealthPermissions.addAll(healthWrightPermissions)
        // True only if every one of the 18 read and write permissions is in the granted set; extra
        // grants do not affect the result.
        return grantedPermissions.containsAll(allHealthPermissions)
    }

    suspend fun checkReadPermissions(healthConnectClient: HealthConnectClient): Boolean {
        if (!HealthConnectManager.checkServiceAvailable()) return false
        val grantedPermissions = healthConnectClient.permissionController.getGrantedPermissions()
        // Write permissions are ignored here; having all nine read permissions granted is enough.
        return grantedPermissions.containsAll(healthReadPermissions)
    }

    suspend fun checkHealthPermission(
        healthConnectClient: HealthConnectClient,
        healthPermission: String
    ): Boolean {
        if (!HealthConnectManager.checkServiceAvailable()) return false
        val grantedPermissions = healthConnectClient.permissionController.getGrantedPermissions()
        // Checks a single permission string, for example one produced by
        // HealthPermission.getReadPermission.
        return grantedPermissions.contains(healthPermission)
    }

    /**
     * Checks against the given context rather than `app`, unlike the other checks in this object.
     */
    fun hasCameraPermission(context: Context) =
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED


}
