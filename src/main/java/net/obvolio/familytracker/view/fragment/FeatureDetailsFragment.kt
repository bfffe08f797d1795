/*
 * Shows the details of one premium feature. Each companion navigator stores a PremiumFeature
 * constant name in a Bundle under KEY_PREMIUM_FEATURE and navigates to featureDetailsScreen. When
 * the view is created, initView reads that name back, converts it with valueOf and hands the
 * feature to featureDetailsView. The fragment is its own CoroutineScope on the main dispatcher,
 * bound to a Job that onDestroy cancels. The close button routes through the activity's back
 * dispatcher.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.enums.PremiumFeature
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.databinding.FragmentFeatureDetailsBinding
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.util.Logger

class FeatureDetailsFragment : BaseFragment(), CoroutineScope {

    companion object {
        /**
         * Argument key shared by every navigator and by initView; its value is an enum constant
         * name such as "TOP_SPEED", not an ordinal.
         */
        private const val KEY_PREMIUM_FEATURE = "premiumFeature"

        /**
         * Navigates to the [FeatureDetailsFragment] with drive report feature.
         */
        fun startDriveReportFeatureScreen(fragment: Fragment) {
            val bundle = Bundle()
            bundle.putString(KEY_PREMIUM_FEATURE, PremiumFeature.DRIVE_REPORT.name)
            // The caller's own NavController performs the navigation, so the calling fragment must
            // be hosted in a NavHost, or findNavController throws.
            fragment.findNavController().navigate(R.id.featureDetailsScreen, bundle)
        }

        /**
         * Navigates to the [FeatureDetailsFragment] with travel history feature.
         */
        fun startHistoryFeatureScreen(fragment: Fragment) {
            val bundle = Bundle()
            bundle.putString(KEY_PREMIUM_FEATURE, PremiumFeature.TRAVEL_HISTORY.name)
            fragment.findNavController().navigate(R.id.featureDetailsScreen, bundle)
        }

        /**
         * Navigates to the [FeatureDetailsFragment] with request help feature.
         */
        fun startRequestHelpFeatureScreen(fragment: Fragment) {
            val bundle = Bundle()
            bundle.putString(KEY_PREMIUM_FEATURE, PremiumFeature.REQUEST_HELP.name)
            fragment.findNavController().navigate(R.id.featureDetailsScreen, bundle)
        }

        /**
         * Navigates to the [FeatureDetailsFragment] with check-in feature.
         */
        fun startCheckInFeatureScreen(fragment: Fragment) {
            val bundle = Bundle()
            bundle.putString(KEY_PREMIUM_FEATURE, PremiumFeature.CHECK_IN.name)
            fragment.findNavController().navigate(R.id.featureDetailsScreen, bundle)
        }

        /**
         * Navigates to the [FeatureDetailsFragment] with place feature.
         */
        fun startPlacesFeatureScreen(fragment: Fragment) {
            val bundle = Bundle()
            bundle.putString(KEY_PREMIUM_FEATURE, PremiumFeature.ADD_PLACE.name)
            fragment.findNavController().navigate(R.id.featureDetailsScreen, bundle)
        }

        /**
         * Navigates to the [FeatureDetailsFragment] with notification
         * history premium feature.
         */
        fun startNotificationHistoryFeatureScreen(fragment: Fragment) {
            val bundle = Bundle()
            bundle.putString(KEY_PREMIUM_FEATURE, PremiumFeature.NOTIFICATIONS.name)
            fragment.findNavController().navigate(R.id.featureDetailsScreen, bundle)
        }

        /**
         * Navigates to the [FeatureDetailsFragment] with ring my device feature.
         */
        fun startRingMyDeviceFeatureScreen(fragment: Fragment) {
            val bundle = Bundle()
            bundle.putString(KEY_PREMIUM_FEATURE, PremiumFeature.RING_MY_DEVICE.name)
            fragment.findNavController().navigate(R.id.featureDetailsScreen, bundle)
        }

        /**
         * Navigates to the [FeatureDetailsFragment] with top-speed notification feature.
         */
        fun startTopSpeedNotificationFeatureScreen(fragment: Fragment) {
            val bundle = Bundle()
            bundle.putString(KEY_PREMIUM_FEATURE, PremiumFeature.TOP_SPEED.name)
            fragment.findNavController().navigate(R.id.featureDetailsScreen, bundle)
        }

        /**
         * Navigates to the [FeatureDetailsFragment] with health report feature.
         */
        fun startHealthReportFeatureScreen(fragment: Fragment) {
            val bundle = Bundle()
            bundle.putString(KEY_PREMIUM_FEATURE, PremiumFeature.HEALTH_REPORT.name)
            fragment.findNavController().navigate(R.id.featureDetailsScreen, bundle)
        }
    }

    /**
     * Declared lateinit because it is assigned in onCreateView; initView and initListener read it
     * and run only after that assignment.
     */
    private lateinit var _binding: FragmentFeatureDetailsBinding

    /**
     * Every coroutine launched through this scope is a child of this Job, so the single cancel in
     * onDestroy stops all of them together.
     */
    private val job = Job()
    /**
     * The getter rebuilds the context on each access, but it always combines Dispatchers.Main with
     * the same job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentFeatureDetailsBinding.inflate(layoutInflater)
        _binding.root.apply {
            // Pads the top by the status bar height so the content starts below the status bar;
            // left, right and bottom padding are set to 0.
            setPadding(
                0,
                StatusBarManager.getStatusBarHeight(requireActivity()),
                0,
                0
            )
        }

        // Both calls read _binding, so they must stay after the inflate above.
        initView()
        initListener()

        return _binding.root
    }

    override fun onDestroy() {
        // The job is cancelled before super.onDestroy, so coroutines in this scope are stopped
        // when the fragment itself is destroyed.
        job.cancel()
        super.onDestroy()
    }

    // region Initialization

    private fun initView() {
        arguments?.let { arguments ->
            try {
                // Null arguments or a missing key skip initialization silently. For example
                // "TOP_SPEED" maps to PremiumFeature.TOP_SPEED, while an unknown name makes
                // valueOf throw IllegalArgumentException, which the catch logs instead of
                // crashing.
                arguments.getString(KEY_PREMIUM_FEATURE)?.let { premiumFeatureName ->
                    val premiumFeature = PremiumFeature.valueOf(premiumFeatureName)
                    // This fragment is passed in both the first and third argument positions.
                    _binding.featureDetailsView.initView(this, premiumFeature, this)
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    private fun initListener() {
        _binding.closeImageView.setOnClick {
            // Closing acts like a system back press, so registered back callbacks run first; if
            // the fragment has no activity, the click does nothing.
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    // endregion
}
