/*
 * Lets the user grant location, physical activity and notification permissions through switches,
 * and enables a continue button that opens MainActivity once all three are granted. Permission
 * launchers are registered before the fragment starts, and their result callbacks and the switch
 * listeners all resync the screen through refreshIsChecked, which reads the current grants and
 * sets each switch, and refreshContinueButton. The isCheckedByDeveloper flag is shared between
 * that code and the switch listeners so that switches set from code don't start new permission
 * requests. Row positions are recalculated whenever a permission row changes visibility, from the
 * measured heights of the permission and button areas.
 */
package net.obvolio.familytracker.view.fragment

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.manager.RecommendedSettingsManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.manager.UserMovementManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentPermisionsBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.invisible
import net.obvolio.familytracker.extension.openAppSettings
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.setOnVisibilityChangedListener
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity

class PermissionsFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    private lateinit var _binding: FragmentPermisionsBinding

    // Set while the switches are updated from code, so their listeners ignore that change
    private var isCheckedByDeveloper = false
    /**
     * Registered in init because launchers have to be registered before the fragment reaches
     * STARTED; registering later throws.
     */
    private val locationPermissionLauncher: ActivityResultLauncher<Array<String>>
    private val activityRecognitionPermissionLauncher: ActivityResultLauncher<String>
    /**
     * Nullable because, unlike the two launchers above, it is only registered in onCreate, which
     * still comes before STARTED.
     */
    private var requestNotificationPermissionLauncher: ActivityResultLauncher<String>? = null

    /**
     * Parent job of coroutineContext, so coroutines launched on this scope run on the main
     * dispatcher under this job.
     */
    private val job = Job()

    init {
        locationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // Branch order matters: the combined foreground and background check comes first, so
            // the foreground-only branch runs only when background access is still missing, and
            // the dialog only when not even foreground access was given.
            when {
                LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted() -> app.launch(
                    Dispatchers.Default
                ) {
                    try {
                        MemberStateManager.upstreamLastState(
                            true,
                            true,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false
                        )
                    } catch (ex: Exception) {
                        Logger.error(ex)
                    }
                }
                LocationPermissionManager.isLocationForegroundPermissionGranted() -> app.launch {
                    try {
                        LocationManager.updateLocationWhenAppIsForeground()
                    } catch (ex: Exception) {
                        Logger.error(ex)
                    }
                }
                else -> LocationPermissionManager.showLocationPermissionDialog(requireActivity())
            }
            // Runs after any of the three branches, whatever the user answered.
            LocationPermissionManager.checkAndUpdateLocationForegroundAndBackgroundPermission()
        }
        activityRecognitionPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) {
                // On a grant, activity transition tracking is started on the main dispatcher;
                // otherwise a dialog explains the physical activity permission.
                if (PermissionManager.checkActivityRecognitionPermissionAndUpdateIfNeeded()) {
                    app.launch(Dispatchers.Main) {
                        UserMovementManager.startTrackingUserActivityTransitions()
                    }
                } else {
                    DialogManager.showPermissionDialog(
                        requireActivity(),
                        R.string.physical_activity_permission,
                        R.string.physical_activity_permission_details_text,
                        R.string.physical_activity_permission_dialog_hint,
                        R.drawable.physical_activity_permission_dialog_image_bg
                    )
                }
            }
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppEvent.logPermissionScreenShowed()

        this.requestNotificationPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    Logger.debug("Permission screen", "Notification permission granted")
                    // The flag is raised before refreshIsChecked calls setChecked on the switches,
                    // so their listeners skip that change instead of starting a new request.
                    isCheckedByDeveloper = true
                    refreshContinueButton(refreshIsChecked())
                } else {
                    Logger.debug("Permission screen", "Notification permission denied")
                    isCheckedByDeveloper = true
                    refreshContinueButton(refreshIsChecked())

                    // The cast to IntroActivity throws if another activity hosts this fragment;
                    // any exception here is logged and the dialog is skipped.
                    lifecycleScope.launch {
                        try {
                            DialogManager.showNotificationsAreOffDialog(requireActivity() as IntroActivity)
                        } catch (ex: Exception) {
                            Logger.error(ex)
                        }
                    }
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this._binding = FragmentPermisionsBinding.inflate(layoutInflater)

        // If setup throws, the error is logged and the root view is still returned, so the screen
        // appears with whatever was set up before the failure.
        try {
            initializeViews()
            initializeListeners()
        } catch (ex: Exception) {
            Logger.error("Couldn't initialize permissions screen, cause: " + ex.cause, ex)
        }

        return _binding.root
    }

    override fun onResume() {
        super.onResume()

        // Permissions may have been changed in system settings while the screen was away, so
        // switches and the continue button are resynced here; the flag is cleared by the block
        // given to Do.onMain with 500.
        isCheckedByDeveloper = true
        refreshContinueButton(refreshIsChecked())
        Do.onMain({ isCheckedByDeveloper = false }, 500)

        if (isDarkMode) {
            StatusBarManager.setLightIconStatusBar(requireActivity())
        }
    }

    /**
     * finishAffinity closes this activity and those below it in the task with the same affinity,
     * so back leaves the app instead of returning to an earlier screen.
     */
    override fun onBackPressed(): Boolean {
        activity?.finishAffinity()
        return true
    }

    private fun initializeViews() {
        if (isDarkMode) {
            changeToDarkMode()
        }

        // The root is pulled up under the status bar by its height and the inner layout pushed
        // down by twice that; with a 24 px status bar the root gets -24 and the content +48, so
        // the content starts 24 px below the top of the screen.
        val statusBarHeight = StatusBarManager.getStatusBarHeight(requireActivity())
        _binding.permissionsRootView.layoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .also { it.topMargin = -statusBarHeight }
        _binding.permissionsRelativeLayout.layoutParams = (_binding.permissionsRelativeLayout.layoutParams as FrameLayout.LayoutParams)
                .also { it.topMargin = 2 * statusBarHeight }

        // The bold part of the details text opens the privacy policy page; its colour follows dark
        // mode.
        DisplayUtils.makePartOfTextBold(
            _binding.permissionsDetailsTextView,
            _binding.permissionsDetailsTextView.text.toString(),
            R.font.roboto_bold,
            if (isDarkMode) R.color.dark_mode_blue_color else R.color.colorPrimary,
            { showWebScreen(app.privacyPolicyUrl) }, true
        )

        DisplayUtils.makePartOfTextBold(
            _binding.permissionsHintTextView,
            _binding.permissionsHintTextView.text.toString(),
            R.font.roboto_bold,
            if (!isDarkMode) R.color.black else R.color.dark_mode_blue_color
        )

        // Screen size is read once here and captured by all three visibility listeners below.
        val screenSize = DisplayUtils.getRealScreenSize(requireActivity())
        _binding.locationPermissionParentView.setOnVisibilityChangedListener { _ ->
            val permissionsViewHeight = _binding.permissionsParentView.measuredHeight
            val buttonsContainerHeight =
                _binding.proceedButtonsParentView.measuredHeight + _binding.permissionContinueTextView.measuredHeight * 2

            val detailsTopMargin = ((screenSize.height - permissionsViewHeight - buttonsContainerHeight) / 2)
                .toDouble()
            _binding.permissionsDetailsTextView.updateLayoutParams<RelativeLayout.LayoutParams> {
                topMargin = detailsTopMargin.toInt().div(2)
            }
        }

        _binding.movementPermissionParentView.setOnVisibilityChangedListener { _ ->
            val permissionsViewHeight = _binding.permissionsParentView.measuredHeight
            val buttonsContainerHeight =
                _binding.proceedButtonsParentView.measuredHeight + _binding.permissionContinueTextView.measuredHeight * 2

            // Same formula as the location listener, grouped differently.
            val detailsTopMargin = ((screenSize.height - (permissionsViewHeight + buttonsContainerHeight)) / 2)
                .toDouble()
            _binding.permissionsDetailsTextView.updateLayoutParams<RelativeLayout.LayoutParams> {
                topMargin = detailsTopMargin.toInt().div(2)
            }
        }

        _binding.notificationPermissionParentView.setOnVisibilityChangedListener { _ ->
            val permissionsViewHeight = _binding.permissionsParentView.measuredHeight
            val buttonsContainerHeight =
                _binding.proceedButtonsParentView.measuredHeight + _binding.permissionContinueTextView.measuredHeight * 2

            val detailsTopMargin = ((screenSize.height - (permissionsViewHeight + buttonsContainerHeight)) / 2)
                .toDouble()
            _binding.permissionsDetailsTextView.updateLayoutParams<RelativeLayout.LayoutParams> {
                topMargin = detailsTopMargin.toInt().div(2)
            }
        }

        // First sync is the only one that passes hideIfGranted, so rows already granted when the
        // screen is built are hidden; later syncs only show rows and set switches.
        isCheckedByDeveloper = true
        refreshContinueButton(refreshIsChecked(true))
    }

    /**
     * Reads the three grant states, optionally hides granted rows, shows rows still missing, sets
     * every switch to the real state, and returns true only when all three are granted.
     */
    private fun refreshIsChecked(hideIfGranted: Boolean = false): Boolean {
        val isLocationGranted =
            LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted()
        val isMovementGranted = PermissionManager.isActivityRecognitionPermissionGranted()
        val isNotificationGranted = PermissionManager.isNotificationPermissionGranted

        if (hideIfGranted) {
            if (isLocationGranted) {
                _binding.locationPermissionParentView.hide()
                _binding.locationPermissionSeparator.hide()
                _binding.permissionsDetailsTextView.invisible()
            }
            if (isMovementGranted) {
                _binding.movementPermissionParentView.hide()
                _binding.physicalActivityPermissionSeparator.hide()
            }

            if (isNotificationGranted) {
                _binding.notificationPermissionParentView.hide()
                _binding.physicalActivityPermissionSeparator.hide()
            }

            // The location separator stays only when location is missing and at least one of
            // movement and notification is missing too; with location missing, movement granted
            // and notification missing it is shown.
            if ((isLocationGranted || isMovementGranted) && (isLocationGranted || isNotificationGranted)) {
                _binding.locationPermissionSeparator.hide()
            } else {
                _binding.locationPermissionSeparator.show()
            }

            // The physical activity separator stays only when both movement and notification are
            // missing, which overrides the hides in the two blocks above.
            if (isMovementGranted || isNotificationGranted) {
                _binding.physicalActivityPermissionSeparator.hide()
            } else {
                _binding.physicalActivityPermissionSeparator.show()
            }
        }

        // Showing without a matching hide branch means a row hidden at setup appears again if that
        // permission is later revoked.
        if (!isLocationGranted) {
            _binding.permissionsDetailsTextView.show()
            _binding.locationPermissionParentView.show()
        }

        if (!isMovementGranted) {
            _binding.movementPermissionParentView.show()
        }

        if (!isNotificationGranted) {
            _binding.notificationPermissionParentView.show()
        }

        // Setting the switches here fires their change listeners when the state differs, which is
        // why callers raise isCheckedByDeveloper first.
        _binding.locationPermissionSwitchView.setChecked(isLocationGranted)
        _binding.movementPermissionSwitchView.setChecked(isMovementGranted)
        _binding.notificationPermissionSwitchView.setChecked(isNotificationGranted)

        return isLocationGranted && isMovementGranted && isNotificationGranted
    }

    /**
     * Enabled state uses the blue shape (tinted in dark mode) with a shadow; disabled uses the
     * gray shape, hides the shadow and makes the continue text neither enabled nor clickable.
     */
    private fun refreshContinueButton(isAbleToProceed: Boolean) {
        if (isAbleToProceed) {
            _binding.shadowImageView.show()
            if (isDarkMode) {
                _binding.continueRelative.background =
                    Resources.getDrawableWithTint(
                        R.drawable.shape_fill_blue,
                        R.color.dark_mode_blue_color
                    )
            } else {
                _binding.continueRelative.setBackgroundResource((R.drawable.shape_fill_blue))
            }
            _binding.permissionContinueTextView.isEnabled = true
            _binding.permissionContinueTextView.isClickable = true
        } else {
            _binding.continueRelative.setBackgroundResource(R.drawable.shape_fill_gray)
            _binding.permissionContinueTextView.isEnabled = false
            _binding.permissionContinueTextView.isClickable = false
            _binding.shadowImageView.hide()
        }
    }

    private fun initializeListeners() {
        _binding.permissionContinueTextView.setOnClick {
            AppEvent.logContinuePermissionScreenClicked()
            startMainActivity()
        }

        // Tapping anywhere on a row is forwarded to its switch so the same listener handles both.
        _binding.locationPermissionParentView.setOnClick {
            _binding.locationPermissionSwitchView.performClick()
        }

        _binding.movementPermissionParentView.setOnClick {
            _binding.movementPermissionSwitchView.performClick()
        }

        // The location listener only checks the flag and leaves it set; it is cleared by the
        // movement or notification listener, by the reset at the end of a user change, or by the
        // block queued in onResume.
        _binding.locationPermissionSwitchView.setOnCheckedChangeListener { _, isChecked ->
            if (isCheckedByDeveloper) return@setOnCheckedChangeListener

            AppEvent.logLocationPermissionSwitchClicked(isChecked)

            // Turning the switch off while location is fully granted opens app settings instead of
            // asking; any other change requests the location permissions.
            if (LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted() && !isChecked) {
                openAppSettings()
            } else {
                LocationPermissionManager.requestLocationPermissions(
                    requireActivity(),
                    locationPermissionLauncher
                )
            }

            // Switches are resynced right away to the real grants, so a switch just turned on goes
            // back off until the permission result arrives.
            isCheckedByDeveloper = true
            refreshContinueButton(refreshIsChecked())
            isCheckedByDeveloper = false
        }

        _binding.movementPermissionSwitchView.setOnCheckedChangeListener { _, isChecked ->
            if (isCheckedByDeveloper) {
                isCheckedByDeveloper = false
                return@setOnCheckedChangeListener
            }

            AppEvent.logMotionPermissionSwitchClicked(isChecked)

            if (PermissionManager.isActivityRecognitionPermissionGranted() && !isChecked) {
                openAppSettings()
            } else {
                PermissionManager.requestActivityRecognitionPermissions(
                    activityRecognitionPermissionLauncher
                )
            }

            isCheckedByDeveloper = true
            refreshContinueButton(refreshIsChecked())
            isCheckedByDeveloper = false
        }

        _binding.remindMeLaterTextView.setOnClick {
            AppEvent.logRemindMeLaterButtonClicked()
            // Only location and physical activity are checked here; notification permission
            // doesn't decide whether the hint dialog is shown, and the dialog's callback continues
            // to MainActivity.
            if (PermissionManager.isActivityRecognitionPermissionGranted() && LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted()) {
                startMainActivity()
            } else {
                DialogManager.showPermissionEnableHintDialog(requireActivity()) { startMainActivity() }
            }
        }

        _binding.notificationPermissionParentView.setOnClick {
            _binding.notificationPermissionSwitchView.performClick()
        }

        _binding.notificationPermissionSwitchView.setOnCheckedChangeListener { _, isChecked ->
            if (isCheckedByDeveloper) {
                isCheckedByDeveloper = false
                return@setOnCheckedChangeListener
            }

            // The POST_NOTIFICATIONS runtime permission exists only from Android 13 (TIRAMISU), so
            // on older versions this listener does nothing; turning the switch off hands over to
            // RecommendedSettingsManager instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && isChecked) {
                if (!PermissionManager.isNotificationPermissionGranted) {
                    requestNotificationPermissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                RecommendedSettingsManager.requestNotificationsOn(requireActivity())
            }
        }
    }

    /**
     * The host activity is finished before MainActivity is started; if the fragment has no
     * context, it returns after finishing and nothing is started.
     */
    private fun startMainActivity() {
        activity?.finish()
        startActivity(Intent(context ?: return, MainActivity::class.java))
    }

    /**
     * Only the root background and the card colour change here; text colours for dark mode are
     * picked where each view is set up.
     */
    private fun changeToDarkMode() {
        _binding.permissionsRootView.setBackgroundResource(R.color.black)
        _binding.permissionCardView.setCardBackgroundColor(Resources.getColor(R.color.dark_mode_bg_color))
    }
}
