/*
 * Shows an emergency screen where the user can dial police, ambulance or fire numbers taken from
 * remote config, or start a help alert for the current circle. onCreateView inflates the binding.
 * onViewCreated sets the help button's label and tint, then runs initListener in lifecycleScope.
 * initListener runs guards for VPN, missing contact config and a country mismatch before wiring
 * the buttons; a failed guard shows a dialog whose OK leaves the screen. The help button runs its
 * own checks before navigating to alertFragment, and openDialer hands a number to the system
 * dialer.
 */
package net.obvolio.familytracker.view.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.enums.EmergencyType
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.LocationProviderStatusManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.models.EmergencyContact
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.FragmentEmergencyCallingBinding
import net.obvolio.familytracker.extension.getCountryCode
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.view.DialogManager

class EmergencyFragment : BaseFragment() {

    /**
     * Kept across view recreations; lateinit so onCreateView can test isInitialized before reusing
     * the field.
     */
    private lateinit var _binding: FragmentEmergencyCallingBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // On recreation the previous root may still sit in a former parent, so any pending
        // transition is ended and the root detached before the field is replaced.
        if (::_binding.isInitialized) {
            _binding.apply {
                (root.parent as? ViewGroup)?.endViewTransition(root)
                (root.parent as? ViewGroup)?.removeView(root)
            }
        }
        _binding = FragmentEmergencyCallingBinding.inflate(layoutInflater).apply {
            // Top padding equal to the status bar height keeps the toolbar content below the
            // status bar.
            emergencyCallToolbar.setPadding(0, StatusBarManager.getStatusBarHeight(requireActivity()), 0, 0)
        }
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleScope.launch {
            _binding.requestHelpButton.text = String.format(Resources.getString(R.string.request_circle_help), currentCircle?.name)
            // Only premium circles get the alert tint; other circles keep the layout's default
            // color.
            if (currentCircle?.isPremium() == true) {
                _binding.requestHelpButton.backgroundTintList = ColorStateList.valueOf(Resources.getColor(R.color.help_alert_color))
            }
            // Called inside the coroutine because initListener is suspend, and only after the
            // label and tint are set.
            initListener()
        }
        // Logged outside the coroutine, so it does not wait for initListener.
        AppEvent.logEmergencyScreenShowed()
    }

    /**
     * Guards run in order: VPN, contact config, country. Any failing guard returns from the whole
     * function, so the call and help buttons get no listeners; only the back button, wired before
     * the try, stays active.
     */
    suspend fun initListener() {
        _binding.run {
            backButton.setOnClick {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            try {
                if (NetworkUtils.isVpnOn()) {
                    DialogManager.show(requireContext(), null, R.string.emergency_call_vpn_running_warning, R.string.ok, {
                        it.dismiss()
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    }, null)
                    return@initListener
                }
                // A null remote contact shows a connection error and exits before any number could
                // be used.
                val emergencyContact: EmergencyContact = RemoteConfigManager.emergencyContact ?: run {
                    DialogManager.show(requireContext(), null, R.string.sos_connection_error, R.string.ok, {
                        it.dismiss()
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    }, null)
                    return@initListener
                }

                // Skipped when no location is stored or getCountryCode gives null, so the remote
                // numbers are then used as is. For example, a local "DE" against a remote "US"
                // shows the conflict warning and leaves.
                Preferences.lastKnownLocation?.let {
                    val lastKnownLatLng = it.latLng
                    val localUserCountryCode = lastKnownLatLng.getCountryCode()
                    Logger.debug("EmergencyCallingFragment", "countryCode: $localUserCountryCode")
                    Logger.debug("EmergencyCallingFragment", "remoteCountryCode: ${emergencyContact.countryCode}")
                    if (localUserCountryCode != null && emergencyContact.countryCode != localUserCountryCode) {
                        DialogManager.show(requireContext(), null, R.string.sos_location_conflict_warning, R.string.ok, {
                            it.dismiss()
                            requireActivity().onBackPressedDispatcher.onBackPressed()
                        }, null)
                        return@initListener
                    }
                }

                // Each call button logs its emergency type, then dials the number captured from
                // emergencyContact when the listener was set.
                _binding.callPoliceButton.setOnClick {
                    AppEvent.logSOSHelpButtonClicked(EmergencyType.POLICE)
                    openDialer(requireActivity(), emergencyContact.policeNumber)
                }
                _binding.callAmbulanceButton.setOnClick {
                    AppEvent.logSOSHelpButtonClicked(EmergencyType.AMBULANCE)
                    openDialer(requireActivity(), emergencyContact.ambulanceNumber)
                }
                _binding.callFireDepartmentButton.setOnClick {
                    AppEvent.logSOSHelpButtonClicked(EmergencyType.FIRE_DEPARTMENT)
                    openDialer(
                        requireActivity(),
                        emergencyContact.fireNumber
                    )
                }
                _binding.requestHelpButton.setOnClick {
                    // Each check shows its own prompt and ends this click, so the user must tap
                    // again after fixing the cause.
                    lifecycleScope.launch {
                        try {
                            if (!LocationProviderStatusManager.isLocationEnabled()) {
                                LocationProviderStatusManager.showLocationProviderDialog(requireActivity())
                                return@launch
                            }
                            if (!LocationPermissionManager.isLocationForegroundPermissionGranted()) {
                                LocationPermissionManager.requestForegroundLocationPermissions(requireActivity())
                                return@launch
                            }
                            // Circles that are only freemium are sent to the subscription screen
                            // instead of raising an alert.
                            if (currentCircle?.isOnlyFreemium() == true) {
                                OneFeatureSubscriptionFragment.startRequestHelpSubscriptionScreen(this@EmergencyFragment)
                                return@launch
                            }
                            // Without a date from TimelineManager the click does nothing.
                            val currentTime = TimelineManager.getDate()?.time ?: return@launch
                            val lastAlertCalledTime = Preferences.lastAlertCalledTime
                            val alertTimePassed = currentTime - lastAlertCalledTime

                            // An alert may be requested at most once every 3 minutes
                            val alertTimeLimit = 180000L
                            // A stored time of 0 counts as never alerted. Example: last alert at
                            // 1,000,000 and now 1,120,000 gives 120,000 passed, under 180,000, so
                            // it is blocked. At 1,200,000, 200,000 have passed, so it is allowed.
                            val isWithinAlertTimeLimit = lastAlertCalledTime != 0L && alertTimePassed < alertTimeLimit
                            if (isWithinAlertTimeLimit) {
                                // Turned into whole minutes only for the message. For example,
                                // 100000 ms passed leaves 80000 ms, and 80000 / 60000 gives 1.
                                val millisLeft =
                                    alertTimeLimit - alertTimePassed
                                DialogManager.show(
                                    requireContext(),
                                    titleText = null,
                                    String.format(
                                        Resources.getString(R.string.limit_help_alert_dialog_message),
                                        (millisLeft / Constants.oneMinuteInMillis).let { if (it == 0L) 1L else it }.toString()
                                    ),
                                    R.string.close
                                )
                                return@launch
                            }

                            // Preferences.lastAlertCalledTime is read here but not written by this
                            // fragment.
                            AppEvent.logAlertInitiateButtonClicked()
                            findNavController().navigate(R.id.alertFragment)
                        } catch (e: Exception) {
                            // Failures in the click coroutine are only logged, and the click has
                            // no further effect.
                            Logger.error(e)
                        }
                    }
                }
            } catch (e: Exception) {
                // Covers the guards and the wiring; an exception partway through leaves the later
                // buttons without listeners.
                Logger.error(e)
            }
        }
    }

    /**
     * The lint check on querying for activities is suppressed; resolution failures are left to the
     * catch below.
     */
    @SuppressLint("QueryPermissionsNeeded")
    private fun openDialer(activity: FragmentActivity, phoneNumber: String?) {
        try {
            Intent(Intent.ACTION_DIAL).apply {
                // ACTION_DIAL opens the dialer with the number prefilled and does not place the
                // call itself.
                data = Uri.parse("tel:$phoneNumber")
                activity.startActivity(this)
            }
        } catch (e: Exception) {
            // If no app handles the intent, startActivity throws; the error is logged and the user
            // sees nothing.
            Logger.error(e)
        }
    }
}
