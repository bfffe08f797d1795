/*
 * Shows the onboarding screen that asks for location and activity-recognition access, with a
 * continue button that is enabled only once every required permission is held. The view is
 * inflated once, then initializeViews and initializeListeners run against parentView.
 * checkAndUpdatePermissions reads the current grants, shows or hides the matching rows, sets both
 * switches and reports whether everything is granted, and updateContinueButton styles the button
 * from that result. It runs at view creation and again on every resume. Permission results are
 * routed by request code, and each outcome is saved as a denial flag in the app's private
 * preferences.
 */
package net.obvolio.familytracker

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.UserMovementManager
import net.obvolio.familytracker.extension.gone
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.onClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.view.activity.MainActivity
import tracker.app.core.LocationCheckedListener
import tracker.app.core.MovementCheckedListener
import tracker.app.core.common.AppContext
import tracker.app.core.common.handler.Handlers
import tracker.app.core.common.permission.PermissionResultHandler
import tracker.app.core.navigation.BackPressHandler
import tracker.app.core.layout.LayoutWatcher
import tracker.app.core.utils.Logger
import tracker.app.core.utils.TextStyler
import tracker.app.core.ui.base.BaseFragment

/**
 * Also acts as a main-thread coroutine scope and as a back-press handler for its host.
 */
class PermissionsFragment : BaseFragment(), CoroutineScope, BackPressHandler {
    /**
     * Assigned in onCreateView before anything else touches it; any method below that reads it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var parentView: ViewGroup

    /**
     * True from just before checkAndUpdatePermissions sets the switches until 400 ms later, when a
     * posted main-thread task clears it.
     */
    var isUpdatingPermissions = false

    fun initializeListeners() {
        parentView.findViewById<TextView>(R.id.permissionContinueTextView).onClick {
            FirebaseAppEventsManager.AppEvent.logEvent(FirebaseAppEventsManager.AppEvent.CONTINUE_PERMISSION_SCREEN_CLICKED.key, Bundle())
            goToMainActivity()
        }

        // Tapping anywhere on the row calls performClick on its switch, which toggles the switch
        // and so fires the checked-change listener set below.
        parentView.findViewById<RelativeLayout>(R.id.locationPermissionParentView).onClick {
            parentView.findViewById<SwitchMaterial>(R.id.locationPermissionSwitchView).performClick()
        }

        parentView.findViewById<RelativeLayout>(R.id.movementPermissionParentView).onClick {
            parentView.findViewById<SwitchMaterial>(R.id.movementPermissionSwitchView).performClick()
        }

        // Both listeners are given the fragment itself.
        parentView.findViewById<SwitchMaterial>(R.id.locationPermissionSwitchView).setOnCheckedChangeListener(LocationCheckedListener(this))
        parentView.findViewById<SwitchMaterial>(R.id.movementPermissionSwitchView).setOnCheckedChangeListener(MovementCheckedListener(this))


        // Leaves the screen the same way as continue, only logging a different event, and is never
        // disabled by updateContinueButton.
        parentView.findViewById<TextView>(R.id.remindMeLaterTextView).onClick {
            FirebaseAppEventsManager.AppEvent.logEvent(FirebaseAppEventsManager.AppEvent.REMIND_ME_LATER_BUTTON_CLICKED.key, Bundle())
            goToMainActivity()
        }
    }

    fun initializeViews() {
        // Re-applies the bold font and black color to the body text, passing the text view's
        // current text as the string to style.
        TextStyler.styleText(
            parentView.findViewById<TextView>(R.id.permissionsBodyTextView),
            parentView.findViewById<TextView>(R.id.permissionsBodyTextView).text.toString(),
            R.font.roboto_bold,
            R.color.black
        )
        // Screen size is read once here and captured by both layout callbacks below.
        val size = TextStyler.screenSize(requireActivity())
        val locationPermissionParentView = parentView.findViewById<RelativeLayout>(R.id.locationPermissionParentView)
        // On layout, the details text is pushed down by half the leftover screen height, which
        // leaves twice the continue button's height in reserve. For example, screen 1920, parent
        // 1200, proceed buttons 300 and continue 100 give 1920 - 1200 - 300 - 200 = 220, so the
        // top margin is 110. A negative remainder gives a negative margin.
        locationPermissionParentView.viewTreeObserver.addOnGlobalLayoutListener(LayoutWatcher(locationPermissionParentView) {
            val parentHeight = parentView.findViewById<RelativeLayout>(R.id.permissionsParentView).measuredHeight
            val proceedButtonsHeight = parentView.findViewById<RelativeLayout>(R.id.proceedButtonsParentView).measuredHeight
            val continueButtonHeight = parentView.findViewById<TextView>(R.id.permissionContinueTextView).measuredHeight
            val remaining = (size.height - parentHeight - proceedButtonsHeight - continueButtonHeight * 2).toDouble()
            val topMargin = remaining / 2
            val detailsParams = parentView.findViewById<TextView>(R.id.permissionsDetailsTextView).layoutParams as RelativeLayout.LayoutParams
            detailsParams.topMargin = topMargin.toInt()
            parentView.findViewById<TextView>(R.id.permissionsDetailsTextView).layoutParams = detailsParams
        })

        val movementPermissionParentView = parentView.findViewById<RelativeLayout>(R.id.movementPermissionParentView)
        // Same computation as above, hooked to the movement row, so whichever callback runs last
        // sets the margin.
        movementPermissionParentView.viewTreeObserver.addOnGlobalLayoutListener(LayoutWatcher(movementPermissionParentView) {
            val parentHeight = parentView.findViewById<RelativeLayout>(R.id.permissionsParentView).measuredHeight
            val proceedButtonsHeight = parentView.findViewById<RelativeLayout>(R.id.proceedButtonsParentView).measuredHeight
            val continueButtonHeight = parentView.findViewById<TextView>(R.id.permissionContinueTextView).measuredHeight
            val remaining = (size.height - parentHeight - proceedButtonsHeight - continueButtonHeight * 2).toDouble()
            val topMargin = remaining / 2
            val detailsParams = parentView.findViewById<TextView>(R.id.permissionsDetailsTextView).layoutParams as RelativeLayout.LayoutParams
            detailsParams.topMargin = topMargin.toInt()
            parentView.findViewById<TextView>(R.id.permissionsDetailsTextView).layoutParams = detailsParams
        })

        // init = true so rows for permissions that are already granted start hidden.
        updateContinueButton(checkAndUpdatePermissions(init = true))
    }

    fun goToMainActivity() {
        // The host activity is finished before MainActivity is started; if the fragment has no
        // context, nothing is started.
        activity?.finish()
        context?.let { startActivity(Intent(it, MainActivity::class.java)) }
    }

    /**
     * Update activated/deactivated style of continue button.
     */
    fun updateContinueButton(allPermissionsGranted: Boolean) {
        if (allPermissionsGranted) {
            parentView.findViewById<View>(R.id.continueShadowView).setBackgroundResource(R.drawable.purple_button_shadow)
            parentView.findViewById<RelativeLayout>(R.id.continueRelative).setBackgroundResource(R.drawable.shape_fill_blue)
            // Disabling the button as well as restyling it means the continue click handler cannot
            // fire while a permission is missing.
            parentView.findViewById<TextView>(R.id.permissionContinueTextView).isEnabled = true
            parentView.findViewById<TextView>(R.id.permissionContinueTextView).isClickable = true
        } else {
            parentView.findViewById<View>(R.id.continueShadowView).setBackgroundResource(R.drawable.gray_button_shadow)
            parentView.findViewById<RelativeLayout>(R.id.continueRelative).setBackgroundResource(R.drawable.shape_fill_gray)
            parentView.findViewById<TextView>(R.id.permissionContinueTextView).isEnabled = false
            parentView.findViewById<TextView>(R.id.permissionContinueTextView).isClickable = false
        }
    }

    /**
     * Check permissions' statuses, update views if necessary.
     *
     * @param init - whether called during  initializeViews() or onResume()
     * @return - all permissions granted
     */
    fun checkAndUpdatePermissions(init: Boolean): Boolean {
        var allPermissionsGranted: Boolean
        // Stays false below Android Q, where background location is not a separate permission.
        var allSpecialResponsePermissionsGranted = false
        val locationPermission = ContextCompat.checkSelfPermission(
            AppContext.get(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val coarseLocationPermission =
            ContextCompat.checkSelfPermission(AppContext.get(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            allSpecialResponsePermissionsGranted =
                ContextCompat.checkSelfPermission(AppContext.get(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
        }
        // From Q on, "all location" also needs background access. Below Q it needs fine and coarse
        // only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            allPermissionsGranted = locationPermission && coarseLocationPermission && allSpecialResponsePermissionsGranted
        } else {
            allPermissionsGranted = locationPermission && coarseLocationPermission
        }
        // Activity recognition is a runtime permission only from Q on, so older versions count it
        // as granted.
        val bodyActivityRecognitionPermissionGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContextCompat.checkSelfPermission(AppContext.get(), Manifest.permission.ACTIVITY_RECOGNITION) ==
                PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
        // Granted rows are hidden only on the first pass. On resume they are not re-hidden, so a
        // row granted while the screen is open stays visible with its switch on.
        if (init) {
            if (allPermissionsGranted) {
                parentView.findViewById<RelativeLayout>(R.id.locationPermissionParentView).hide()
                parentView.findViewById<View>(R.id.locationPermissionSeparator).hide()
                parentView.findViewById<TextView>(R.id.permissionsDetailsTextView).gone()
            }
            if (bodyActivityRecognitionPermissionGranted) {
                parentView.findViewById<RelativeLayout>(R.id.movementPermissionParentView).hide()
                parentView.findViewById<View>(R.id.locationPermissionSeparator).hide()
            }
        }
        // Missing permissions always get their rows shown, on both the first pass and later
        // passes.
        if (!allPermissionsGranted) {
            parentView.findViewById<TextView>(R.id.permissionsDetailsTextView).show()
            parentView.findViewById<RelativeLayout>(R.id.locationPermissionParentView).show()
        }
        if (!bodyActivityRecognitionPermissionGranted) {
            parentView.findViewById<RelativeLayout>(R.id.movementPermissionParentView).show()
        }
        // Set before the switches are changed in code, so it covers the checked-change callbacks
        // those changes trigger.
        isUpdatingPermissions = true
        parentView.findViewById<SwitchMaterial>(R.id.locationPermissionSwitchView).isChecked = allPermissionsGranted
        parentView.findViewById<SwitchMaterial>(R.id.movementPermissionSwitchView).isChecked = bodyActivityRecognitionPermissionGranted
        // Cleared by a delayed post, not right away, so it stays true for 400 ms after the
        // switches change.
        Handlers.main.handler.postDelayed({ isUpdatingPermissions = false }, 400)
        // Below Q, with fine and coarse granted, activity recognition counts as true, so this
        // returns true. On Q with background location denied it returns false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            allPermissionsGranted && allSpecialResponsePermissionsGranted && bodyActivityRecognitionPermissionGranted
        else
            allPermissionsGranted && bodyActivityRecognitionPermissionGranted
    }

    companion object {
        const val DEFAULT_STATE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logged once per fragment creation, not on each resume.
        FirebaseAppEventsManager.AppEvent.logEvent(FirebaseAppEventsManager.AppEvent.PERMISSION_SCREEN_SHOWED.key, Bundle())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached to the container here; the fragment manager attaches the returned view.
        val view = inflater.inflate(R.layout.fragment_permisions, container, false) as ViewGroup
        parentView = view
        // A failure while setting up views or listeners is only logged, and the view is still
        // returned, so the screen may appear only partly set up.
        try {
            initializeViews()
            initializeListeners()
        } catch (e: Exception) {
            Logger.logException(Exception("Couldn't initialize permissions screen, cause: " + e.message, e))
        }
        return parentView
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            // 5000 is handled as the location request and 299 as the activity-recognition request.
            // Any other code is passed on to PermissionResultHandler.
            when (requestCode) {
                // Location permission request
                5000 -> {
                    // Full grant: clear the saved denial, then refresh the member state on the
                    // Default dispatcher. A failure there is logged, not thrown.
                    if (LocationPermissionManager.isRequestGranted(requestCode, permissions, grantResults)) {
                        AppContext.get().getSharedPreferences(AppContext.get().packageName + "_app_pref", Context.MODE_PRIVATE).edit()?.putBoolean(
                            "deniedLocationPermission", false
                        )?.commit()
                        // Runs in AppContext's scope rather than this fragment's, so it is not a
                        // child of this fragment's job.
                        AppContext.get().launch(Dispatchers.Default) {
                            try {
                                MemberStateManager.updateMemberState(true, true, false, false, false, false, false, false)
                            } catch (error: Exception) {
                                Logger.logException(error)
                            }
                        }
                    } else if (LocationPermissionManager.isForegroundLocationGranted()) {
                        // Only on exactly API 29 is this partial grant recorded as a denial. The
                        // location update below runs on every version.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                            AppContext.get().getSharedPreferences(AppContext.get().packageName + "_app_pref", Context.MODE_PRIVATE).edit()?.putBoolean(
                                "deniedLocationPermission", true
                            )?.commit()
                        }
                        AppContext.get().launch {
                            try {
                                LocationManager.updateLocation()
                            } catch (error: Exception) {
                                Logger.logException(error)
                            }
                        }
                    } else {
                        // Nothing usable was granted: record the denial.
                        AppContext.get().getSharedPreferences(AppContext.get().packageName + "_app_pref", Context.MODE_PRIVATE).edit()?.putBoolean(
                            "deniedLocationPermission", true
                        )?.commit()
                    }
                }
                // Activity recognition permission request
                299 -> {
                    // If activity recognition is now granted, movement tracking starts and the
                    // denial flag is cleared; otherwise the flag is set. commit writes the
                    // preference synchronously.
                    if (PermissionResultHandler.checkActivityRecognition(false)) {
                        UserMovementManager.startTracking()
                        AppContext.get().getSharedPreferences(AppContext.get().packageName + "_app_pref", Context.MODE_PRIVATE).edit()?.putBoolean(
                            "deniedActivityRecognitionPermission", false
                        )?.commit()
                    } else {
                        AppContext.get().getSharedPreferences(AppContext.get().packageName + "_app_pref", Context.MODE_PRIVATE).edit()?.putBoolean(
                            "deniedActivityRecognitionPermission", true
                        )?.commit()
                    }
                }
                else -> PermissionResultHandler.handleResult(requestCode, permissions, grantResults)
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-reads grants whenever the screen returns, for example from the system settings or a
        // permission dialog, and refreshes the rows, switches and button.
        updateContinueButton(checkAndUpdatePermissions(false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onBackPressed(): Boolean {
        // Closes this activity and the ones below it in the task that share its affinity, rather
        // than going back. Returning true reports the press as handled.
        activity?.finishAffinity()
        return true
    }

    val job = Job()

    /**
     * Coroutines launched through this fragment's scope run on the main thread as children of job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
}
