/*
 * Shows a subscription screen for one premium feature, whose enum name arrives in the arguments
 * under KEY_PREMIUM_FEATURE; the companion's start functions navigate here with a fixed name each.
 * onCreateView pads the content for the status bar and hands the feature, current circle, theme
 * and remote-config UI variant to the embedded subscription view. onViewCreated adds one to the
 * stored screen-view count and logs it. onResume leaves the screen when the current circle reports
 * isNonRewardedPremium. All coroutine work runs on a Main-dispatched scope tied to job.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import java.util.Locale

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.app.enums.OneFeatureSubscriptionScreenVariantId
import net.obvolio.familytracker.app.enums.PremiumFeature
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.databinding.FragmentOneFeatureSubscriptionBinding
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.view.DialogManager

class OneFeatureSubscriptionFragment : BaseFragment(), CoroutineScope {

    private lateinit var _binding: FragmentOneFeatureSubscriptionBinding
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentOneFeatureSubscriptionBinding.inflate(layoutInflater)
        // The top padding equals the status bar height, which keeps content below it.
        _binding.root.setPadding(0, StatusBarManager.getStatusBarHeight(requireActivity()), 0, 0)
        initView()
        initListener()
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launch {
            try {
                // When offline, a dialog with a back button is shown. Execution continues, so the
                // view count below is still updated. Any exception in this block is only logged.
                if (!NetworkUtils.isNetworkAvailable()) {
                    DialogManager.show(requireContext(), null, R.string.no_internet_connection, R.string.back, { dialog ->
                        activity?.onBackPressedDispatcher?.onBackPressed()
                        dialog.hide()
                    })
                }
                val userConfig = UserManager.getUserConfigImmediately()
                // Example: a stored count of 3 becomes 4, which is saved and logged as the string
                // "4".
                val newSubscriptionScreenViewCount = userConfig.subscriptionScreenViewCount + 1
                UserManager.updateUserConfig(
                        subscriptionScreenViewCount = newSubscriptionScreenViewCount,
                )
                FirebaseAppEventsManager.UserProperty.logSubscriptionScreenViewCount(newSubscriptionScreenViewCount.toString())
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    private fun initView() {
        // The remote config value is converted with toInt before it is mapped to a variant.
        val oneFeatureSubscriptionScreenUiVariant = OneFeatureSubscriptionScreenVariantId.fromVariantId(RemoteConfigManager.oneFeatureSubscriptionScreenUiVariationId.toInt())
        arguments?.run {
            try {
                // A missing feature key returns from initView entirely, skipping the close-button
                // tint below. A missing circle exits only this run block, so the tint still
                // applies. PremiumFeature.valueOf throws for unknown names, and that exception is
                // caught and logged.
                val featureName = getString(KEY_PREMIUM_FEATURE) ?: return
                _binding.oneFeatureSubscriptionView.initView(this@OneFeatureSubscriptionFragment, PremiumFeature.valueOf(featureName), this@OneFeatureSubscriptionFragment, getCurrentCircle() ?: return@run, isDarkMode(), oneFeatureSubscriptionScreenUiVariant, featureName.lowercase(Locale.ROOT))
                FirebaseAppEventsManager.AppEvent.logSubscriptionsScreenOnePlanShowed(featureName.lowercase(Locale.ROOT))
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        // The close icon is tinted black for variant THREE, and for variant FOUR only outside dark
        // mode.
        if (oneFeatureSubscriptionScreenUiVariant == OneFeatureSubscriptionScreenVariantId.THREE || (oneFeatureSubscriptionScreenUiVariant == OneFeatureSubscriptionScreenVariantId.FOUR && !isDarkMode())) {
            _binding.closeImageView.imageTintList = ContextCompat.getColorStateList(app, R.color.black)
        }
    }

    private fun initListener() {
        _binding.closeImageView.setOnClick { activity?.onBackPressedDispatcher?.onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        // Variants THREE and FOUR get light status bar icons each time the screen resumes.
        if (OneFeatureSubscriptionScreenVariantId.fromVariantId(RemoteConfigManager.oneFeatureSubscriptionScreenUiVariationId.toInt()) == OneFeatureSubscriptionScreenVariantId.THREE || OneFeatureSubscriptionScreenVariantId.fromVariantId(RemoteConfigManager.oneFeatureSubscriptionScreenUiVariationId.toInt()) == OneFeatureSubscriptionScreenVariantId.FOUR) {
            StatusBarManager.setLightIconStatusBar(requireActivity())
        }
        launch {
            try {
                // With no current circle the launch ends without navigating. A true
                // isNonRewardedPremium sends the user back.
                if (getCurrentCircle()?.isNonRewardedPremium() ?: return@launch) {
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    companion object {

        /**
         * Every value stored under this key must be a PremiumFeature constant name, because
         * initView passes it to valueOf.
         */
        private const val KEY_PREMIUM_FEATURE = "premiumFeature"

        /**
         * Each start function navigates to the same destination and differs only in the feature
         * name it puts in the arguments.
         */
        fun startDriveReportSubscriptionScreen(fragment: Fragment) {
            fragment.findNavController().navigate(R.id.oneFeatureSubscriptionScreen, Bundle().apply { putString(KEY_PREMIUM_FEATURE, "DRIVE_REPORT") })
        }

        fun startHistorySubscriptionScreen(fragment: Fragment) {
            fragment.findNavController().navigate(R.id.oneFeatureSubscriptionScreen, Bundle().apply { putString(KEY_PREMIUM_FEATURE, "TRAVEL_HISTORY") })
        }

        fun startRequestHelpSubscriptionScreen(fragment: Fragment) {
            fragment.findNavController().navigate(R.id.oneFeatureSubscriptionScreen, Bundle().apply { putString(KEY_PREMIUM_FEATURE, "REQUEST_HELP") })
        }

        fun startCheckInSubscriptionScreen(fragment: Fragment) {
            fragment.findNavController().navigate(R.id.oneFeatureSubscriptionScreen, Bundle().apply { putString(KEY_PREMIUM_FEATURE, "CHECK_IN") })
        }

        fun startPlacesSubscriptionScreen(fragment: Fragment) {
            fragment.findNavController().navigate(R.id.oneFeatureSubscriptionScreen, Bundle().apply { putString(KEY_PREMIUM_FEATURE, "ADD_PLACE") })
        }

        fun startNotificationHistorySubscriptionScreen(fragment: Fragment) {
            fragment.findNavController().navigate(R.id.oneFeatureSubscriptionScreen, Bundle().apply { putString(KEY_PREMIUM_FEATURE, "NOTIFICATIONS") })
        }

        fun startRingMyDeviceSubscriptionScreen(fragment: Fragment) {
            fragment.findNavController().navigate(R.id.oneFeatureSubscriptionScreen, Bundle().apply { putString(KEY_PREMIUM_FEATURE, "RING_MY_DEVICE") })
        }

        fun startTopSpeedNotificationSubscriptionScreen(fragment: Fragment) {
            fragment.findNavController().navigate(R.id.oneFeatureSubscriptionScreen, Bundle().apply { putString(KEY_PREMIUM_FEATURE, "TOP_SPEED") })
        }

        fun startHealthReportSubscriptionScreen(fragment: Fragment) {
            fragment.findNavController().navigate(R.id.oneFeatureSubscriptionScreen, Bundle().apply { putString(KEY_PREMIUM_FEATURE, "HEALTH_REPORT") })
        }
    }
}
