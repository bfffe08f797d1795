/*
 * Shows the circle onboarding screen with a highlighted title and hint, and in the background
 * makes sure a Firebase Cloud Messaging token exists before syncing it through UserManager.
 * onCreateView inflates the binding before calling initView and initListener, because both read
 * _binding. The continue button opens the create-or-join-circle screen. Pressing back closes the
 * app's activities rather than returning to an earlier screen.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentDefinitionCircleBinding
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger

class CircleDefinitionFragment : BaseFragment(), OnBackPressedListener {
    /**
     * Assigned only in onCreateView, so reading it before inflation throws.
     */
    private lateinit var _binding: FragmentDefinitionCircleBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentDefinitionCircleBinding.inflate(layoutInflater)
        initView()
        initListener()
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every view creation, so the event is logged again whenever the view is
        // recreated.
        FirebaseAppEventsManager.AppEvent.logCircleDefinitionScreenShowed()
    }

    private fun initView() {
        // A styling failure is only logged, so the screen still shows and the token work below
        // still starts.
        try {
            _binding.titleTextView.text = Resources.getString(R.string.onboarding_circle_title)
            // The whole text is passed as text, so the entire title gets the bold font and
            // highlight colour.
            DisplayUtils.makePartOfTextBold(
                _binding.titleTextView,
                text = _binding.titleTextView.text.toString(),
                fontFamily = R.font.muli_extrabold,
                fontColor = R.color.highlighted_word
            )
            _binding.hintTextView.text =
                Resources.getString(R.string.onboarding_circle_details)
            // Highlights the whole hint the same way as the title, but with the regular font.
            DisplayUtils.makePartOfTextBold(
                _binding.hintTextView,
                text = _binding.hintTextView.text.toString(),
                fontFamily = R.font.roboto_regular,
                fontColor = R.color.highlighted_word
            )
        } catch (ex: Exception) {
            Logger.error(ex)
        }
        // Runs on the Default dispatcher, off the main thread, and is cancelled when the
        // fragment's lifecycle is destroyed.
        lifecycleScope.launch(Dispatchers.Default) {
            try {
                // A new token is requested when none is stored or when UserManager reports the
                // stored one as expired.
                if (Preferences.getFCMToken().isNullOrEmpty() || UserManager.isFcmTokenExpired()) {
                    Logger.debug("There is no FCM Token available, requesting a new one.")
                    // Gives up after 20,000 ms (20 s) and yields null; the timeout can only
                    // interrupt the request at a suspension point.
                    val fcmToken =
                        withTimeoutOrNull(20_000) { FCMService().requestFCMToken() }
                    // A null result is only reported to crash logging; the update below still
                    // runs.
                    if (fcmToken == null) {
                        CrashlyticsManager.logException(Exception("Timeout we request FCM toke"))
                    }
                }
                // Runs whether or not a new token was requested.
                UserManager.updateFcmTokenIfNeeded()
            } catch (ex: Exception) {
                Logger.error(ex)
            }
        }
    }

    private fun initListener() {
        _binding.continueTextView.setOnClick {
            val bundle = Bundle()
            // The destination receives logInFragment under the previousFragmentTag key.
            bundle.putString("previousFragmentTag", "logInFragment")
            findNavController().navigate(R.id.createOrJoinCircleFragment, bundle)
        }
    }

    override fun onBackPressed(): Boolean {
        // Closes this activity and those below it in the task that share its affinity. If the
        // fragment is detached, activity is null, nothing closes, and true is still returned.
        activity?.finishAffinity()
        return true
    }
}
