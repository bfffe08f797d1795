package net.obvolio.familytracker.view.fragment

import android.os.CountDownTimer
import androidx.lifecycle.lifecycleScope
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.enums.Hint
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.app.manager.RecommendedSettingsManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.callback.ValueCallback
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.extension.getCompletedTask
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.adapter.CircleMembersStatesAdapter

class MainFragment : BaseFragment(),
    net.obvolio.familytracker.callback.OnBackPressedListener, CoroutineScope {

    companion object {
        var mainFragmentTag: String? = null
    }

    lateinit var _binding: FragmentMainBinding

    private var onResumed = false

    var lastTimeCircleMembersStatesAdapterNotifyDataSetChanged: Long? = null
    private var refreshDataCounter: CountDownTimer? = null

    lateinit var circleMembersStatesAdapter: CircleMembersStatesAdapter
    private var isInitialized = false

    private lateinit var networkStateValueCallback: ValueCallback<Boolean>

    override fun onResume() {
        super.onResume()
        _binding.contentView.mapView.onResume()
        (activity as? MainActivity)?.setCurrentOptionBottomBarMenu(0)
        (requireActivity() as? MainActivity)?.bottomBarOverlayView?.setOnTouchListener { _, _ ->
            hideCircleMenu()
            true
        }
        // Without a current circle or user nothing below can run, so the app restarts and the rest
        // of the resume work is skipped.
        if (currentCircle == null || currentUser == null) {
            restartApp()
        } else {
            val activity = activity as? MainActivity ?: return
            // The offer button is only refreshed on resumes after the first completed one, because
            // onResumed is set true only at the end of this branch.
            if (isInitialized && onResumed) {
                try {
                    val offerGroup = OfferManager.getTargetSpecialOffersGroup()
                    // The special offer animation is shown only for a non-default offer that has
                    // not expired yet; otherwise the crown animation is shown at normal scale.
                    if (offerGroup != null && !offerGroup.isDefaultOffer && offerGroup.expirationDate > Date()) {
                        _binding.mapSubscriptionButtonParent.setAnimation(R.raw.offer_button_anim)
                        _binding.mapSubscriptionButtonParent.scaleX = 1.5f
                        _binding.mapSubscriptionButtonParent.scaleY = 1.5f
                    } else {
                        _binding.mapSubscriptionButtonParent.setAnimation(R.raw.subscription_crown_button_animation)
                        _binding.mapSubscriptionButtonParent.scaleX = 1f
                        _binding.mapSubscriptionButtonParent.scaleY = 1f
                    }
                    _binding.mapSubscriptionButtonParent.playAnimation()
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
            launch {
                activity.onResume3(this@MainFragment)
            }
            try {
                // A failure in these hint checks is logged here so the resume steps after this
                // block still run.
                if (!RecommendedSettingsManager.isAnyRecommendedSettingsTurnedOff(requireContext())) {
                    removeHint(Hint.RECOMMENDED_SETTINGS, false)
                }

                if (FirebaseManager.authFirebase.currentUser?.isAnonymous == false) {
                    removeHint(Hint.SIGN_UP, false)
                }

                if (FirebaseManager.isEmailVerified()) {
                    removeHint(hint = Hint.EMAIL_IS_NOT_VERIFIED, isDismiss = false)
                }

                lifecycleScope.launch {
                    try {
                        // The Firebase user is reloaded only when the preference asks for it and
                        // the email is still unverified; verification is checked again after the
                        // reload finishes.
                        val shouldUpdateFirebaseUser = Preferences.shouldReloadFirebaseUser() && !FirebaseManager.isEmailVerified()
                        if(shouldUpdateFirebaseUser) {
                            FirebaseManager.authFirebase.currentUser?.reload()?.getCompletedTask()

                            if (FirebaseManager.isEmailVerified()) {
                                FirebaseAppEventsManager.AppEvent.logEmailVerifiedSuccessfully()
                                removeHint(hint = Hint.EMAIL_IS_NOT_VERIFIED, isDismiss = false)
                            }
                        }
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }

            } catch (e: Exception) {
                Logger.error(e)
            }

            updateStartingTutorialView(false)

            // This runs in the app scope on a background dispatcher, so it is not cancelled when
            // the fragment is destroyed.
            app.launch(Dispatchers.Default) {
                try {
                    // A null result counts as not delayed, so only an explicit true pauses
                    // location sending.
                    if (UserManager.currentUserIsDelayedSendingOfLocation() == true) {
                        MemberStateManager.upstreamLastState(
                            changeIsPaused = true,
                            isPaused = true,
                            userPressedButton = false,
                            sendLog = false,
                            sendRecordingDataAsLog = false,
                            tripQualityStateChangedFromFeedbackDialog = false,
                            forceSendingState = false,
                            updateUserStateInTimeline = false,
                        )
                        updateCurrentUserStateTextViewInBottomSheetIfNeeded()
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }


            updateTutorialButtonView()

            launch {
                try {
                    showSuitableWarningViewIfNeeded()
                } catch (ex: Exception) {
                    Logger.error(ex)
                }
            }

            // The current connectivity is pushed on every resume, so networkStateValueCallback
            // must be assigned before the first resume.
            networkStateValueCallback.onValueReturned(NetworkUtils.isNetworkAvailable())

            // The badge is hidden only when the text is exactly "0"; any other text shows it.
            if (_binding.unSeenNotificationsTextView.text == "0") {
                _binding.unSeenNotificationsTextView.hide()
            } else {
                _binding.unSeenNotificationsTextView.show()
            }

            // The adapter is lateinit, and this check avoids an access error when resume runs
            // before it is set up.
            if (::circleMembersStatesAdapter.isInitialized) {
                circleMembersStatesAdapter.notifyDataSetChanged()
                lastTimeCircleMembersStatesAdapterNotifyDataSetChanged = TimelineManager.getDate()?.time
                // The refresh countdown is cancelled in onPause and started again here.
                initCounterForRefreshDataInBottomSheet()
            }

            app.launch {
                withContext(Dispatchers.Default) {
                    app.activityResumeNumber.getAndIncrement()
                }
            }
            launch {
                DialogManager.showProgress(requireContext(), R.string.initializing)
                DialogManager.hideProgress()
            }
            lifecycleScope.launch {
                try {
                    // For anonymous users the restore-data hint is dismissed before the reset
                    // check runs.
                    if(FirebaseManager.isAnonymousUser()) removeHint(hint = Hint.RESTORE_DATA, isDismiss = true)

                    FirebaseManager.resetAppIfAlreadyLoggedInButAnonymousUserInThisDevice()
                }catch (ex: Exception) {
                    Logger.error(ex)
                }
            }

            // Set last, so every earlier resume step sees false on the first resume.
            onResumed = true
        }
    }

    override fun onPause() {
        super.onPause()
        _binding.contentView.mapView.onPause()
        // This stops the bottom sheet refresh while the fragment is not visible.
        refreshDataCounter?.cancel()
    }

    override fun onStop() {
        super.onStop()
        _binding.contentView.mapView.onStop()
    }
}
