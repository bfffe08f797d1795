/*
 * Shows a screen where the user types an eight-character invite code to join a circle, checks it
 * with the server and moves on to the circle member screen when the code is accepted. onCreateView
 * builds the view and adjusts it for the status bar and dark mode. onViewCreated logs a screen
 * event, advances the tutorial stage and wires the listeners. The pin view's callbacks enable or
 * disable the continue button. A click validates the code locally, then a coroutine on the main
 * dispatcher checks the circle limit, verifies the code and navigates. All coroutines are children
 * of job, and onDestroyView cancels them.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.navigation.fragment.findNavController

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.core.NotFoundException
import net.obvolio.familytracker.api.core.UnauthorizedException
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.RewardingTutorialManager
import net.obvolio.familytracker.api.manager.RewardingTutorialStage
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentJoinCircleBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.ViewUtils
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.IntroActivity

class JoinCircleFragment : BaseFragment() , CoroutineScope, OnBackPressedListener {

    /**
     * Parent of every coroutine launched here. onDestroyView uses cancelChildren rather than
     * cancel, so the job stays active and launches from a recreated view still run.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    /**
     * The binding lives as long as the fragment instance, not the view, so onCreateView may find
     * one already set from an earlier view.
     */
    private lateinit var _binding: FragmentJoinCircleBinding
    private var previousFragmentTag: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // When a binding is left over from an earlier view, its root is detached from any parent
        // before a new root is inflated in its place.
        if (::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }
        _binding = FragmentJoinCircleBinding.inflate(layoutInflater)

        // The top padding equals the status bar height, so the toolbar's content starts below the
        // status bar. For example, a 24 px status bar gives 24 px of padding.
        _binding.joinToolbar.setPadding(
            0,
            StatusBarManager.getStatusBarHeight(requireActivity()),
            0,
            0
        )

        // Inside the intro flow, the whole root is also pushed down by the status bar height with
        // a top margin, using full-size RelativeLayout parameters.
        if(activity is IntroActivity) {
            val param = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            param.topMargin = StatusBarManager.getStatusBarHeight(requireActivity())
            _binding.root.layoutParams = param
        }

        if (isDarkMode) {
            changeViewToDarkMode()
        }
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(activity is IntroActivity) {
            AppEvent.logOnboardingEnterInvitationScreenShowed()
        } else {
            AppEvent.logEnterInvitationCodeScreenShowed()
        }

        launch {
            // DONE leaves the tutorial alone and JOIN_CIRCLE moves it on to ADD_PLACE. Every other
            // stage is left unchanged.
            when (val lastStage = RewardingTutorialManager.getLastStage()) {
                RewardingTutorialStage.DONE -> return@launch
                RewardingTutorialStage.JOIN_CIRCLE -> {
                    if (lastStage == RewardingTutorialStage.JOIN_CIRCLE) {
                        RewardingTutorialManager.saveCurrentStage(RewardingTutorialStage.ADD_PLACE)
                    }
                }
                else -> {}
            }
        }

        previousFragmentTag = arguments?.getString("previousFragmentTag");

        // With ADJUST_PAN, the window pans to keep the focused pin field visible when the keyboard
        // opens, instead of resizing.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The current user's gender is passed as a format argument to the subtitle string. The !!
        // throws if there is no current user.
        _binding.joinCircleSubTitleTextView.text = (Resources.getString(
            R.string.tv_join_circle_sub_title,
            getCurrentUser()!!.gender
        ))
        _binding.descriptionJoinCircleTextView.text = Resources.getString(R.string.tv_description_join_circle)
        onViewBackClickedListener(_binding.backButton, this)
        setContinueTextViewClickedListener()
        addInviteCodeTextChangedListener()
    }

    override fun onDestroyView() {
        job.cancelChildren()
        super.onDestroyView()
    }

    /**
     * Returns true only after it has navigated to bottomBarHome itself, which happens when the
     * previous fragment carries MainFragment's tag. Otherwise it returns false and the default
     * back handling proceeds.
     */
    override fun onBackPressed(): Boolean {
        val previousFragment = previousFragment
        if (previousFragment != null && previousFragment.tag == MainFragment.mainFragmentTag) {
            findNavController().navigate(R.id.bottomBarHome)
            return true
        }
        return false
    }

    /**
     * The first callback enables the continue button and the second disables it.
     */
    private fun addInviteCodeTextChangedListener() {
        _binding.inviteCodeCircleView.setOnPinListener(
            { setButtonContinueClickableOrNot(true) },
            { setButtonContinueClickableOrNot(false) })
    }

    private fun setContinueTextViewClickedListener() {
        _binding.continueJoinCircleTextView.setOnClickListener {
            if(activity is IntroActivity) {
                AppEvent.logOnboardingCheckInviteCodeButtonClicked()
            } else {
                AppEvent.logCheckInviteCodeButtonClicked()
            }
            // The rest of the click runs only when showNoInternetConnection returns false. A
            // missing context or activity ends the click without any action.
            if (!DialogManager.showNoInternetConnection(context ?: return@setOnClickListener)) {
                ViewUtils.hideKeyBoardFromView(activity ?: return@setOnClickListener)
                val inviteCode: String = _binding.inviteCodeCircleView.pin
                // The code must be exactly 8 ASCII letters or digits. "AB12CD34" passes,
                // "AB12-D34" fails the regex and "AB12CD3" fails the length check. The regex alone
                // would accept an empty string, but the length check rejects it.
                val isAlphanumeric = Regex("^[a-zA-Z0-9]*$").matches(inviteCode)
                if (inviteCode.length != 8 || !isAlphanumeric) {
                    DialogManager.show(
                        context ?: return@setOnClickListener,
                        R.string.error_invalid_verify_invite_code_message,
                        R.string.close
                    )
                } else {
                    launch {
                        try {
                            // Without a current user, the coroutine ends silently before any
                            // dialog or progress is shown.
                            val circles = getCurrentUser()?.getCircles() ?: return@launch
                            // Joining is refused once the user is at the limit. For example, with
                            // a maximum of 3 and 3 circles already, the limit dialog appears and
                            // nothing is sent.
                            if (circles.size >= Preferences.maximumNumberOfCircles) {
                                DialogManager.show(
                                    context ?: return@launch,
                                    R.string.limits_join_circle_message,
                                    R.string.close
                                )
                                return@launch
                            }

                            val contextNotNull = context ?: return@launch
                            // The progress dialog is shown before the network call. The finally
                            // block hides it on every exit from the try block, including the early
                            // returns.
                            DialogManager.showProgress(
                                contextNotNull,
                                R.string.verify_text
                            )
                            // The returned info is not used here. The call works only as a check,
                            // because a NotFoundException from it means the code is unknown.
                            CircleManager.getCircleInfoByInvitationCode(inviteCode)
                            // The code is stored only when verification did not throw, and it is
                            // stored before navigating.
                            Preferences.invitationCode = inviteCode
                            findNavController().navigate(
                                R.id.circleMemberFragment
                            )
                        } catch (err: Exception) {
                            val contextNotNull = context ?: return@launch
                            // The error is mapped to a dialog. UnauthorizedException shows the
                            // general error. NotFoundException reuses the invalid-code message
                            // from the local format check. Any other exception shows the general
                            // error and logs its stack trace.
                            when (err) {
                                is UnauthorizedException -> {
                                    DialogManager.show(contextNotNull, R.string.general_error_message, R.string.close)
                                }
                                is NotFoundException -> {
                                    DialogManager.show(
                                        contextNotNull,
                                        R.string.error_invalid_verify_invite_code_message,
                                        R.string.close
                                    )
                                }
                                else -> {
                                    DialogManager.show(contextNotNull, R.string.general_error_message, R.string.close)
                                    Logger.error(err.stackTraceToString())
                                }
                            }
                        } finally {
                            DialogManager.hideProgress()
                        }
                    }
                }
                return@setOnClickListener
            }
        }
    }

    /**
     * False greys out and disables the continue button. True colours it blue, with a dark-mode
     * variant, and enables it. In dark mode joinCircleShadowView is hidden, while light mode shows
     * joinCircleShadowImageView.
     */
    private fun setButtonContinueClickableOrNot(isValidate: Boolean) {
        if (!isValidate) {
            _binding.joinCircleShadowImageView.hide()
            _binding.continueJoinCircleBackgroundView.setBackgroundResource(R.drawable.shape_fill_gray)
            _binding.continueJoinCircleTextView.isEnabled = false
            _binding.continueJoinCircleTextView.isClickable = false
        } else {
            if (isDarkMode) {
                _binding.continueJoinCircleBackgroundView.setBackgroundResource(R.drawable.shape_blue_fill_dark_mode)
                _binding.joinCircleShadowView.hide()
            } else {
                _binding.continueJoinCircleBackgroundView.setBackgroundResource(R.drawable.shape_fill_blue)
                _binding.joinCircleShadowImageView.show()
            }
            _binding.continueJoinCircleTextView.isEnabled = true
            _binding.continueJoinCircleTextView.isClickable = true
        }
    }

    /**
     * Recolours the background, toolbar and texts for dark mode. It runs in onCreateView on the
     * new binding, before the view is returned.
     */
    private fun changeViewToDarkMode() {
        _binding.joinCircleParentView.setBackgroundResource(R.color.black)
        _binding.joinToolbar.setBackgroundResource(R.color.dark_mode_action_bar_color)
        _binding.joinCircleSubTitleTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.continueJoinCircleParentView.setBackgroundResource(R.color.transparent)
        _binding.joinCircleShadowView.hide()
        _binding.continueJoinCircleTextView.setTextColor(Resources.getColor(R.color.black))
    }
}
