/*
 * Creates an anonymous account from the login screen and sends the user onward. With a stored
 * invitation code it goes to the circle member screen; otherwise it goes to the circle definition
 * screen, tagged as coming from login. It then sends age-based consent flags to the backend, and a
 * failure there is only logged. Last, it cancels the sign-up engagement notification. Any earlier
 * failure logs a failure event and shows a general error.
 */
package net.obvolio.familytracker.view.fragment

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal fun LoginFragment.signUpAnonymously() {
  lifecycleScope.launch {
    try {
      AppEvent.logSignUpButtonClicked("ANONYMOUSLY".lowercase())
      
      // requireContext throws when the fragment is detached, and the outer catch then handles
      // that.
      DialogManager.showProgress(requireContext(), R.string.initializing)
      UserManager.signUpByAnonymous()
      AppEvent.logSignUpSuccessEvent("ANONYMOUSLY".lowercase())
      
      if (Preferences.invitationCode.isNotNullNorEmpty()) {
        DialogManager.hideProgress()
        // Navigation is skipped if the fragment was detached during sign-up; the anonymous account
        // still exists.
        if (isAdded) {
          findNavController().navigate(R.id.circleMemberFragment)
        }
      } else {
        DialogManager.hideProgress()
        val bundle = bundleOf("previousFragmentTag" to "logInFragment")
        if (isAdded) {
          findNavController().navigate(R.id.circleDefinitionFragment, bundle)
        }
      }
      
      // A failed config update doesn't fail the sign up
      try {
        // The thresholds are strict. Age 16 gives isAboveThirteen true but isAboveSixteen false.
        // Age 14 with the privacy box approved sets both consents true. A null age makes every
        // flag false.
        val userAge = Preferences.userAge
        UserManager.updateUserConfig(
            isAboveSixteen = userAge != null && userAge > 16,
            isAboveThirteen = userAge != null && userAge > 13,
            consentMap = hashMapOf(
                // emailMarketing is approved from the privacy checkbox - it can be true only for age above 13
                "emailMarketing" to (userAge?.let { age -> age > 13 && isApprovedReceivingEmailAndNotification } ?: false),
                // notificationMarketing is approved from the privacy checkbox - it can be true only for age above 13
                "notificationMarketing" to (userAge?.let { age -> age > 13 && isApprovedReceivingEmailAndNotification } ?: false),
            )
        )
      } catch (e: Exception) {
        Logger.error(e)
      }
      
      DialogManager.hideProgress()

      // Runs only when sign-up and navigation did not throw; a failed config update does not
      // prevent it.
      NotificationsManager.cancelNotification(notificationId = NotificationsManager.SIGN_UP_ENGAGE_NOTIFICATION_ID)
      
    } catch (e: Exception) {
      // Wrapped because requireContext throws again if the fragment is detached, which would
      // otherwise escape the coroutine.
      try {
        AppEvent.logSignUpFailedEvent("ANONYMOUSLY".lowercase())
        DialogManager.hideProgress()
        Logger.error(e)
        DialogManager.show(requireContext(), R.string.general_error_message)
      } catch (e: Exception) {
        Logger.error(e)
      }
    }
  }
}
