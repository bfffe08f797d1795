package net.obvolio.familytracker.view.fragment

import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.enums.Hint
import net.obvolio.familytracker.app.manager.LocationProviderStatusManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.service.mqtt.MQTTForegroundService
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.adapter.HintCardsAdapter
import net.obvolio.familytracker.view.manager.OfferDialogsManager

class MainFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
  companion object {
    var mainFragmentTag: String? = ""
  }

  lateinit var _binding: FragmentMainBinding
  private val dismissedHintsHashMap = HashMap<Hint, Boolean>()
  private var hints: MutableSet<Hint> = mutableSetOf()
  private lateinit var hintCardsAdapter: HintCardsAdapter
  private fun addHint(hint: Hint): Unit {
    try
    {
      if (hints.contains(hint)) {
        Logger.debug("map card hint", "Cannot show hint cuz it's already shown ${hint.name}")
        return
      }
      // A dismissal is permanent for this fragment: removeHint never resets a true entry, so a
      // dismissed hint never returns.
      if (dismissedHintsHashMap[hint] == true) {
        Logger.debug("map card hint", "Cannot show hint cuz it was dismissed ${hint.name}")
        return
      }
      Logger.debug("Hint adding hint ${hint}")
      hints.add(hint)
      // toMutableSet keeps the sorted order, so the set iterates in Hint declaration order however
      // hints were added.
      hints = hints.sortedBy { it.ordinal }.toMutableSet()
      // The adapter is only set up once the hint cards view exists
      if (::hintCardsAdapter.isInitialized) {
        hintCardsAdapter.hints.add(hint)
        hintCardsAdapter.hints = hintCardsAdapter.hints.sortedBy { it.ordinal }.toMutableSet()
        hintCardsAdapter.notifyDataSetChanged()
      }
      val x = dismissedHintsHashMap[hint]
      // Marks the hint as known without overwriting a stored value.
      dismissedHintsHashMap[hint] = x ?: false
      Logger.debug("map card hint", "Adding hint ${hint.name}")
      Logger.debug("Hint attempting to add hint ${hint}")
      if (isHintParentViewShowabble()) {
        _binding.contentView.onMapHintCardsPagerView.show()
      }
    } catch (e: Exception) {
      val ex = Exception("Couldn't add hint, cause: ${e.cause}", e)
      Logger.error(ex)
      CrashlyticsManager.logException(ex)
    }
  }
  private fun removeHint(
    hint: Hint,
    isDismiss : Boolean = false): Unit {
    try
    {
      Logger.debug("Hint removing hint ${hint}")
      hints.remove(hint)
      if (::hintCardsAdapter.isInitialized) {
        hintCardsAdapter.hints.remove(hint)
        hintCardsAdapter.notifyDataSetChanged()
      }
      val x = dismissedHintsHashMap[hint]
      // Once true, the flag stays true; a plain removal keeps false or the earlier value.
      val isDismissed: Boolean = x == true || isDismiss
      dismissedHintsHashMap[hint] = isDismissed
    } catch (e: Exception) {
      val ex = Exception("Couldn't remove hint from main fragment, cause: ${e.cause}", e)
      Logger.error(ex)
      CrashlyticsManager.logException(ex)
    }
  }

  private fun isHintParentViewShowabble()
    : Boolean {
    // The error view hides hints in every case. An anonymous user whose SIGN_UP hint is not
    // dismissed still gets hints over the data-sharing and update views.
    if (_binding.wrongWithoutActionView.visibility == View.VISIBLE) {
      return false
    }
    val user = FirebaseManager.getFirebaseUser()
    if (user?.isAnonymous == true
      && dismissedHintsHashMap[Hint.SIGN_UP] != true
    ) {
      return true
    }
    if (_binding.dataSharingOfView.visibility == View.VISIBLE) {
      return false
    }
    if (_binding.updateAppView.visibility == View.VISIBLE) {
      return false
    }
    return true
  }

  private suspend fun showDialogs() {
    coroutineScope {
      try {
        // Runs at most one prompt per call: each check that shows something returns, so the order
        // below sets the priority. The 2000 ms pause comes first.
        delay(2000)
        val currentCircle = getCurrentCircle()
        if (currentCircle?.isOnlyFreemium() == true) {
          val mainActivity = activity as MainActivity
          val wasShown =
            mainActivity.navigateToSubscriptionFragmentIfNeeded(
              this@MainFragment,
              getCurrentCircle()!!
            )
          if (wasShown) {
            return@coroutineScope
          }
        }
        // When this dialog was shown, the service is started and no later prompt runs.
        if (DialogManager.showIgnoringBatteryOptimizationsIfNeeded(activity ?: return@coroutineScope)) {
          MQTTForegroundService.start(false, false)
          return@coroutineScope
        }
        if (Preferences.analyticsCollectionEnabled() == null) {
          val age = Preferences.getUserAge()
          // Only an age strictly above 13 enables collection: an age of 13.0 or a missing age
          // gives false. The choice is stored once and the call ends without a dialog.
          val isOlderThan13 = age?.let { it > 13.0 } ?: false
          Preferences.setAnalyticsCollectionEnabled(isOlderThan13)
          return@coroutineScope
        }
        if (OfferDialogsManager.showDialogForAskingUserToApproveReceivingEmailAndNotificationForOfferIfNeeded(requireActivity() as MainActivity)) {
          return@coroutineScope
        }
        val userConfig = UserManager.getUserConfigImmediately()
        // Counts divisible by 4 (0, 4, 8, ...) qualify, so the VPN dialog is offered at most on
        // every fourth launch.
        if (userConfig.appLaunchCount % 4 == 0 && NetworkUtils.isVpnOn()) {
          DialogManager.showVPNDialog(requireActivity())
          return@coroutineScope
        }
        if (RemoteConfigManager.getInteractiveMessagesConfig()?.isEnabled() == true && Preferences.shouldShowNewFeaturePopup() == true
        ) {
          DialogManager.showNewFeatureDialog(
            requireContext(),
            R.string.new_interactive_feature_title,
            R.string.new_interactive_feature_details,
            R.string.understand
          ) { Preferences.setShouldShowNewFeaturePopup(false) }
          return@coroutineScope
        }
      } catch (e: Exception) {
        Logger.error(e)
      }
    }
  }

  // Map
  lateinit var map: GoogleMap

  private fun initializeMapReadyCallback(): OnMapReadyCallback = object : OnMapReadyCallback {
    override fun onMapReady(googleMap: GoogleMap) {
      try
      {
        // Reading the lateinit map throws when it is unset; this only picks the log line, and the
        // map is replaced either way.
        map.let {
          Logger.debug("Map is already initialized")
        }
      } catch (e: UninitializedPropertyAccessException) {
        Logger.debug("Map is going to be initialized")
      }
      map = googleMap
      // When detached, the map is kept, but listeners, markers and dialogs are not set up.
      activity ?: return
      launch {
        map.uiSettings.isMapToolbarEnabled = false
      }
      initializeMapLongClickListener()
      initializeMarkerClickListener()
      launch {
        map.uiSettings.isCompassEnabled = false
      }
      launch {
        showDialogs()
      }
      initializeMarkers()
      LocationProviderStatusManager.setLocationProviderStatusChangeListener { isEnabled ->
        launch {
          Logger.debug("Location provider enabled: $isEnabled")
        }
      }
    }
  }
}
