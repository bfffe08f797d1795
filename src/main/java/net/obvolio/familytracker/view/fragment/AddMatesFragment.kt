/*
 * Shows an invitation code for a circle, lets the user share it as a link, and then sends the user
 * onward according to the hosting activity and whether the circle is active. onCreateView inflates
 * the binding, and onViewCreated then runs initializeViews, initializeListeners and createCode in
 * that order in one main-thread coroutine. initializeViews resolves `circle`, which createCode and
 * both click handlers read, so it must run first. createCode stores `code`, and the share handler
 * reuses it together with the cached `inviteLink`. Every coroutine is a child of `job`, which is
 * cancelled in onDestroy.
 */
package net.obvolio.familytracker.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.navigation.fragment.findNavController

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.RewardingTutorialManager
import net.obvolio.familytracker.api.manager.RewardingTutorialStage
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentAddMatesBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.extension.localizeNumberFromEnglishToArabic
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.DynamicLinkService
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.service.ShareManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity

/**
 * Acts as its own CoroutineScope, so each `launch` in this class runs on the main thread under
 * `job`.
 */
class AddMatesFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    companion object {
        const val ADD_MATES_FRAGMENT_TAG = "AddMatesFragment"
    }

    /**
     * Survives view recreation, which is why onCreateView checks isInitialized before replacing
     * it.
     */
    private lateinit var _binding: FragmentAddMatesBinding
    /**
     * Parent of every coroutine launched here; cancelling it in onDestroy cancels them all.
     */
    private val job = Job()

    /**
     * Set after a navigation from the skip handler so repeated taps do not navigate twice; reset
     * in onViewCreated.
     */
    private var isNavigatedToAnotherFragment = false
    private lateinit var circleId: String
    /**
     * Normally set by createCode; the share handler generates it only if createCode never assigned
     * it.
     */
    private lateinit var code: String
    private var circle: Circle? = null
    /**
     * Stays null until arguments are read; it is only compared with `== true`, so null acts like
     * false.
     */
    private var isOpenedFromCreateCircle: Boolean? = null
    /**
     * Caches the shared link so later share taps reuse it instead of creating a new one.
     */
    private var inviteLink: String? = null
    private var viewDestroyed = false

    /**
     * Main dispatcher plus `job`, so launched blocks can touch views directly and stop when the
     * job is cancelled.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // When a previous binding exists, its root is detached from any parent and its pending
        // transition is ended before a fresh binding replaces it.
        if (this::_binding.isInitialized) {
            _binding.apply {
                (root.parent as? ViewGroup)?.removeView(root)
                (root.parent as? ViewGroup)?.endViewTransition(root)
            }
        }

        _binding = FragmentAddMatesBinding.inflate(layoutInflater)

        // Dark mode recolours several views; light mode only sets the black back arrow here.
        if (isDarkMode) {
            changeViewToDarkMode()
        } else {
            _binding.backButton.setImageResource(R.drawable.arrow_black_left)
        }

        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared on each new view so a fragment returned to from the back stack can navigate
        // again.
        isNavigatedToAnotherFragment = false

        // The three steps run in sequence; an exception in any of them is logged and skips the
        // steps after it.
        launch {
            try {
                if (!this@AddMatesFragment::_binding.isInitialized) return@launch

                initializeViews()
                initializeListeners()
                createCode()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewDestroyed = true
        job.cancel()
    }

    /**
     * Returns true when the press is consumed. From MainActivity after circle creation it goes
     * home, and in IntroActivity it acts like the skip button; otherwise the host handles it.
     */
    override fun onBackPressed(): Boolean {
        if (activity is MainActivity && isOpenedFromCreateCircle == true) {
            findNavController().navigate(R.id.bottomBarHome)
            return true
        }
        if (activity is IntroActivity) {
            _binding.skipTextView.performClick()
            return true
        }
        return false
    }

    /**
     * Spaces views by fractions of the real screen height. For a 2000 px screen the margins are
     * 100 px (0.05), 60 px (0.03) and 120 px (0.06). Returns early if the activity is gone.
     */
    private suspend fun initializeViews() {
        val params = _binding.addMatesToolbar.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = StatusBarManager.getStatusBarHeight(requireActivity())
        _binding.addMatesToolbar.layoutParams = params
        val screenHeight = DisplayUtils.getRealScreenSize(activity ?: return).height

        val sharingHintParams = _binding.sharingHintTextView.layoutParams as LinearLayout.LayoutParams
        sharingHintParams.topMargin = (screenHeight * 0.05).toInt()
        _binding.sharingHintTextView.layoutParams = sharingHintParams

        val codeCardParams = _binding.codeCardView.layoutParams as LinearLayout.LayoutParams
        codeCardParams.topMargin = (screenHeight * 0.05).toInt()
        _binding.codeCardView.layoutParams = codeCardParams


        val sendInviteCodeParentViewParams = _binding.sendInviteCodeParentView.layoutParams as LinearLayout.LayoutParams
        sendInviteCodeParentViewParams.topMargin = (screenHeight * 0.05).toInt()
        _binding.sendInviteCodeParentView.layoutParams = sendInviteCodeParentViewParams


        val sharingDoneTextViewParams = _binding.sharingDoneTextView.layoutParams as LinearLayout.LayoutParams
        sharingDoneTextViewParams.topMargin = (screenHeight * 0.03).toInt()
        _binding.sharingDoneTextView.layoutParams = sharingDoneTextViewParams


        val explanationTextViewParams = _binding.explanationTextView.layoutParams as LinearLayout.LayoutParams
        explanationTextViewParams.topMargin = (screenHeight * 0.06).toInt()
        _binding.explanationTextView.layoutParams = explanationTextViewParams


        AppEvent.logInviteMembersScreenShowed()
        if (!isDarkMode) _binding.addMatesParentView.setBackgroundResource(R.color.screen_gray_bg_color)

        if (!this::_binding.isInitialized) return

        // Cleared first so a failed lookup leaves it null, which makes createCode and both click
        // handlers do nothing.
        circle = null
        // Without a current circle the method stops here, before the arguments are read.
        circleId = getCurrentCircle()?.id ?: return

        arguments?.let {
            // A "circleId" argument overrides the current circle, falling back to the current
            // circle's id when the argument is absent.
            circleId = it.getString("circleId") ?: getCurrentCircle()?.id ?: return
            // getBoolean gives false for a missing key, so with any arguments present this becomes
            // false rather than null.
            isOpenedFromCreateCircle = it.getBoolean("openedFromCreateCircleFragment")
            if (isOpenedFromCreateCircle == true) {
                _binding.skipParentView.show()
            }
        }

        circle = CircleManager.getCircle(circleId)
        // An unknown circle shows a toast and stops, leaving the remaining texts and tutorial step
        // untouched.
        if (circle == null) {
            activity?.let {
                Toast.makeText(it, Resources.getString(R.string.general_error_message), Toast.LENGTH_SHORT).show()
            }
            return
        }
        _binding.sendInviteCodeTextView.text = Resources.getString(R.string.tv_send_invite_code, getCurrentUser()?.gender)

        _binding.codeProgressView.bringToFront()

        // Inserts the number 7, localized by the extension, into the validity string.
        _binding.codeValidityTextView.text = String.format(
                Resources.getString(R.string.invite_code_validity),
                7.localizeNumberFromEnglishToArabic()
        )

        DisplayUtils.makePartOfTextBold(
                _binding.codeValidityTextView,
                _binding.codeValidityTextView.text.toString(),
                R.font.roboto_bold,
                R.color.gray_dark
        )

        _binding.addMatesToolbar.background = null


        _binding.sendInviteCodeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (isDarkMode) {
                    Resources.getDrawableWithTint(R.drawable.ic_new_share, R.color.black)
                } else {
                    Resources.getDrawable(R.drawable.ic_new_share)
                }, null, null, null
        )

        // In MainActivity, a tutorial waiting at INVITE_PEOPLE advances to JOIN_CIRCLE and is
        // marked watched; any other host hides the back button.
        when (activity) {
            is MainActivity -> {

                val lastStage = RewardingTutorialManager.getLastStage()
                if (lastStage != RewardingTutorialStage.DONE) {
                    if (lastStage == RewardingTutorialStage.INVITE_PEOPLE) {

                        RewardingTutorialManager.saveCurrentStage(RewardingTutorialStage.JOIN_CIRCLE)

                        if (activity == null) return

                        (activity as? MainActivity)?.setInvitePeopleRewardingTutorialWatched(true)
                    }
                }
            }
            else -> _binding.backButton.hide()
        }

    }

    private fun initializeListeners() {
        if (!this::_binding.isInitialized) return

        // Delegates to skip in IntroActivity and to the back button elsewhere, so both paths share
        // one behaviour.
        _binding.sharingDoneTextView.setOnClick {
            AppEvent.logSharingDoneButtonClicked()

            if (activity is IntroActivity) {
                _binding.skipTextView.performClick()
            } else {
                _binding.backButton.performClick()
            }
        }

        _binding.backButton.setOnClick {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }


        // Skip routes by two cases. An active circle in IntroActivity opens MainActivity when all
        // permissions are granted, or the permissions screen otherwise. An active circle elsewhere
        // goes home. An inactive circle opens the subscription screen, with the previous tag and
        // circleId passed only outside IntroActivity.
        _binding.skipTextView.setOnClick {
            launch {
                try {

                    if (activity is IntroActivity) {
                        AppEvent.logOnboardingInviteSkipped()
                    }

                    val circle = this@AddMatesFragment.circle ?: return@launch

                    if (circle.isActive()) {
                        if (activity is IntroActivity) {

                            // Returning the run block ends the coroutine, so an IntroActivity host
                            // never reaches the home navigation below.
                            return@launch run {
                                if (LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted() && PermissionManager.isActivityRecognitionPermissionGranted() && PermissionManager.isNotificationPermissionGranted) {
                                    activity?.finish()
                                    // The intro activity is finished before MainActivity is
                                    // started; a null context ends the coroutine instead.
                                    startActivity(Intent(context ?: return@launch, MainActivity::class.java))
                                } else {

                                    findNavController().navigate(R.id.permisionsFragment)

                                }
                            }
                        }

                        // Navigates only while attached and only once per view, guarding against
                        // repeated taps.
                        if (!isDetached && !isNavigatedToAnotherFragment) {
                            findNavController().navigate(R.id.bottomBarHome)
                            isNavigatedToAnotherFragment = true
                        }
                        return@launch
                    }
                    if (activity is IntroActivity) {
                        if (!isDetached && !isNavigatedToAnotherFragment) {
                            findNavController().navigate(R.id.subscriptionScreen)
                            isNavigatedToAnotherFragment = true
                        }
                        return@launch
                    }
                    val bundle = Bundle()
                    bundle.putString("previousFragmentTag", ADD_MATES_FRAGMENT_TAG)
                    bundle.putString("circleId", circleId)

                    if (!isDetached && !isNavigatedToAnotherFragment) {
                        findNavController().navigate(R.id.subscriptionScreen, bundle)
                        isNavigatedToAnotherFragment = true
                    }

                } catch (e: Exception) {
                    Logger.error(e)
                }
            }

        }

        // Shows a progress dialog that the finally block hides on every path, including the early
        // returns.
        _binding.sendInviteCodeView.setOnClick {
            launch {
                try {
                    DialogManager.showProgress(requireContext(), R.string.creating_invite_code)
                    val circle = this@AddMatesFragment.circle ?: return@launch
                    AppEvent.logShareInvitationCodeButtonClicked()

                    // Covers the case where createCode failed before assigning `code`.
                    if (!this@AddMatesFragment::code.isInitialized) {
                        code = CircleManager.generateInvitationCode(circle)
                    }

                    // Reuses a cached non-empty link; otherwise builds one from the code.
                    val link = if (inviteLink.isNotNullNorEmpty()) {
                        inviteLink
                    } else {
                        DynamicLinkService.createInviteCodeLink(code)
                    }
                    // A null link throws here, and the catch below reports it with a toast.
                    inviteLink = link!!

                    ShareManager.share(link, context ?: return@launch)

                    AppEvent.logShareInvitationsCodePopupShowed()
                    // Keeps the progress dialog up another 400 ms before finally hides it.
                    delay(400)
                } catch (e: Exception) {
                    Logger.error("Error when trying to send invitation code -> ", e)
                    activity?.let {
                        Toast.makeText(it, Resources.getString(R.string.general_error_message, getCurrentUser()?.gender), Toast.LENGTH_SHORT).show()
                    }
                } finally {
                    DialogManager.hideProgress()
                }
            }
        }
    }

    /**
     * Disables the share view and shows progress while the code is generated. The code is
     * displayed as its first four characters, the dash string, then the rest; for example
     * "ABCD1234" becomes "ABCD - 1234" when the dash string is "-". A code shorter than four
     * characters throws from substring and is only logged. The finally block re-enables sharing
     * even when `circle` is null.
     */
    private suspend fun createCode() {

        try {
            circle?.apply {
                _binding.sendInviteCodeView.isClickable = false
                _binding.sendInviteCodeView.isEnabled = false
                _binding.codeProgressView.show()

                val code: String = CircleManager.generateInvitationCode(this)
                this@AddMatesFragment.code = code

                val sign = Resources.getString(R.string.dash)
                val codePart1 = code.substring(0, 4)
                val codePart2 = code.substring(4)
                _binding.codeTextView.text = "$codePart1 $sign $codePart2"
            }

        } catch (e: Exception) {
            Logger.error(e)
        } finally {

            _binding.codeProgressView.hide()
            _binding.sendInviteCodeView.isClickable = true
            _binding.sendInviteCodeView.isEnabled = true
        }
    }

    /**
     * Applies dark colours, white arrow and tinted backgrounds; called from onCreateView before
     * the view is returned.
     */
    private fun changeViewToDarkMode() {
        _binding.apply {
            addMatesParentView.setBackgroundResource(R.color.black)
            backButton.setImageResource(R.drawable.arrow_left_white)
            addMatesTitleTextView.setTextColor(Resources.getColor(R.color.white))
            codeValidityTextView.setTextColor(Resources.getColor(R.color.white))
            codeTextView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
            skipTextView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
            sharingHintTextView.setTextColor(Resources.getColor(R.color.white))

            val drawable = Resources.getDrawableWithTint(
                    R.drawable.border,
                    R.color.dark_mode_blue_color
            )
            skipParentView.background = drawable

            sendInviteCodeParentView.setBackgroundResource(R.color.transparent)
            sendInviteCodeRelative.background = Resources.getDrawableWithTint(
                    R.drawable.shape_fill_blue_radius_37,
                    R.color.dark_mode_blue_color
            )
        }


    }
}
