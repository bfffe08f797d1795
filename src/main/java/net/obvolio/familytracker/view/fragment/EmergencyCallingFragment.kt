/*
 * Builds the emergency screen. A coroutine titles the help button with the current circle's name
 * and tints it for premium circles. It then calls initListener, which checks for a VPN, a remote
 * emergency contact and a matching country in that order. If any check fails, it shows a dialog
 * whose OK button leaves the screen. Otherwise the three call buttons open the dialer, and the
 * help button passes several gates before navigating to the alert screen.
 */
package net.obvolio.familytracker.view.fragment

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
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.LocationProviderStatusManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.FragmentEmergencyCallingBinding
import net.obvolio.familytracker.extension.getCountryCode
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.MainActivity

class EmergencyCallingFragment : BaseFragment() {

  /**
   * Set in onCreateView and read by every later method, so nothing may touch it before the view is
   * created.
   */
  private lateinit var _binding: FragmentEmergencyCallingBinding

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // When a binding is left from an earlier view, its root is detached from the old parent before
    // a fresh binding replaces it.
    if (::_binding.isInitialized) {
      (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
      (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
    }
    // The new root is inflated without a parent, and the fragment attaches the returned view
    // itself.
    _binding = FragmentEmergencyCallingBinding.inflate(layoutInflater)
    return _binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The circle lookup and initListener run in this coroutine, so the buttons have no click
    // handlers until it gets that far.
    lifecycleScope.launch {
      _binding.requestHelpButton.text =
        String.format(Resources.getString(R.string.request_circle_help), getCurrentCircle()?.name)

      val circle = getCurrentCircle()
      // A null circle or a non-premium circle keeps the layout's default tint.
      if (circle?.isPremium() == true){
        _binding.requestHelpButton.backgroundTintList = ColorStateList.valueOf(
            Resources.getColor(R.color.help_alert_color)
          )
      }

      initListener()
    }
  }

  override fun onResume() {
    super.onResume()
    // When the host is not MainActivity, all status bar and navigation bar changes are skipped.
    val activity = (activity as? MainActivity)?: return
    StatusBarManager.resetStatusBar(activity)
    StatusBarManager.changeStatusBarColor(activity, R.color.action_bar_color)
    StatusBarManager.setStatusBarOverLay(activity)

    // This runs on every resume, so the bottom bar stays hidden when the user returns to this
    // screen.
    activity.binding.bottomNavigationBarParentView.hide()
  }

  /**
   * The back button is wired first, so it works even when a gate below stops setup and the call
   * buttons stay inert.
   */
  suspend fun initListener() {
    _binding.backButton.setOnClick {
      requireActivity().onBackPressedDispatcher.onBackPressed()
    }
    try {
      if (NetworkUtils.isVpnOn()) {
        DialogManager.show(
          requireContext(),
          null,
          R.string.emergency_call_vpn_running_warning,
          R.string.ok,
          { dialog ->
            dialog.dismiss()
            requireActivity().onBackPressedDispatcher.onBackPressed()

          },
          null,
        )
      } else {
        // `.let { }` turns the dialog call's result into Unit so it can serve as this function's
        // return value when no contact is configured.
        val emergencyContact = RemoteConfigManager.emergencyContact
          ?: return DialogManager.show(
            requireContext(),
            null,
            R.string.sos_connection_error,
            R.string.ok,
            { dialog ->
              dialog.dismiss()
              requireActivity().onBackPressedDispatcher.onBackPressed()
            },
            null,
          ).let { }

        // The country check only runs when a last known location is available
        Preferences.getLastKnownLocation()?.let { location ->
          val countryCode = location.latLng.getCountryCode()

          Logger.debug("EmergencyCallingFragment", "countryCode: $countryCode")
          Logger.debug("EmergencyCallingFragment", "remoteCountryCode: ${emergencyContact.countryCode}")

          // A null device country lets the check pass. For example, a device in "DE" against a
          // remote code of "US" shows the conflict warning.
          if (countryCode != null && emergencyContact.countryCode != countryCode) {
            DialogManager.show(
              requireContext(),
              null,
              R.string.sos_location_conflict_warning,
              R.string.ok,
              { dialog ->
                dialog.dismiss()
                requireActivity().onBackPressedDispatcher.onBackPressed()
              },
              null,
            )
            // Leaving initListener here means none of the call or help buttons get listeners.
            return
          }
        }

        _binding.callPoliceButton.setOnClick {
          // Each button dials the matching number from the same remote contact.
          openDialer(requireActivity(), emergencyContact.policeNumber)
        }
        _binding.callAmbulanceButton.setOnClick {
          openDialer(requireActivity(), emergencyContact.ambulanceNumber)
        }
        _binding.callFireDepartmentButton.setOnClick {
          openDialer(requireActivity(), emergencyContact.fireNumber)
        }
        _binding.requestHelpButton.setOnClick {
          lifecycleScope.launch {
            try {
              // The gates run in this order: location provider, permission, free-only circle, then
              // rate limit. Each one returns after showing its own screen, so the user must tap
              // again.
              if (!LocationProviderStatusManager.isLocationEnabled()) {
                return@launch LocationProviderStatusManager.showLocationProviderDialog(requireActivity())
              }

              if (!LocationPermissionManager.isLocationForegroundPermissionGranted()) {
                return@launch LocationPermissionManager.requestForegroundLocationPermissions(requireActivity())
              }

              val circle = getCurrentCircle()
              if (circle?.isOnlyFreemium() == true) {
                return@launch OneFeatureSubscriptionFragment.startRequestHelpSubscriptionScreen(
                  this@EmergencyCallingFragment
                )
              }

              // If the timeline date is unavailable, the tap does nothing.
              val millis = TimelineManager.getDate()?.time ?: return@launch
              val lastAlertCalledTime = Preferences.getLastAlertCalledTime()
              // A stored value of 0 means no alert was sent before, so the rate limit is skipped.
              if (lastAlertCalledTime != 0L) {
                val gapMillis = millis - lastAlertCalledTime
                // Help alerts are limited to one every 3 minutes
                if (gapMillis < 180_000L) {
                  // Integer division truncates, so any remainder shorter than
                  // Constants.oneMinuteInMillis becomes 0, and the message shows it as 1. For
                  // example, a gap of 45_000 ms leaves 135_000 ms.
                  val remainingTime = (180_000L - gapMillis) / Constants.oneMinuteInMillis
                  DialogManager.show(
                    requireContext(),
                    titleText = null,
                    String.format(
                      Resources.getString(R.string.limit_help_alert_dialog_message),
                      remainingTime.takeIf { it != 0L } ?: 1L
                    ),
                    R.string.close
                  )
                  return@launch
                }
              }

              // The event is logged only after every gate has passed, just before navigating.
              FirebaseAppEventsManager.AppEvent.logAlertInitiateButtonClicked()
              findNavController()
                .navigate(R.id.alertFragment)
            } catch (e: Exception) {
              // Failures during a tap are logged only, with no message shown to the user.
              Logger.error(e)
            }
          }
        }
      }
    } catch (e: Exception) {
      // This catch covers setup only, because the click coroutines run later in their own scope.
      Logger.error(e)
    }
  }

  private fun openDialer(activity: FragmentActivity, phoneNumber: String?) {
    try {
      val intent = Intent(Intent.ACTION_DIAL).apply {
        // ACTION_DIAL opens the dialer with the number filled in and places no call, so it needs
        // no call permission.
        data = Uri.parse("tel:$phoneNumber")
      }
      activity.startActivity(intent)
    } catch (e: Exception) {
      // Any failure to start the dialer, such as no app handling the intent, is logged.
      Logger.error(e)
    }
  }
}
