/*
 * Shows one email form that works either as sign-in or as sign-up, chosen by the "isSignInScreen"
 * argument and switched by tapping the account-question text. The create button checks name, email
 * and password, then calls FirebaseManager.signInWithEmail or launches signUpWithEmail; both
 * receive this fragment and a SignInWithEmailFragmentUserSignInListener. The forgot-password text
 * asks for confirmation before launching resetPassword. Coroutines run on the main dispatcher
 * under one Job, which onDestroy cancels. After authentication, startFragmentAsAppropriate picks
 * the next screen from the invitation code, the user's circles, the circle's plan and the granted
 * permissions.
 */
package net.obvolio.familytracker.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.updateLayoutParams
import androidx.navigation.fragment.findNavController
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.manager.StickyNotificationManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.FragmentSignInWithEmailBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Acts as its own CoroutineScope, so every launch inside the fragment becomes a child of job and
 * runs on the main thread.
 */
class SignInWithEmailFragment : BaseFragment(), CoroutineScope {

    private val job = Job()
    /**
     * The context is rebuilt on each access, but it always holds the same job, so cancelling job
     * stops every coroutine launched from here.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Set in onCreateView before initView and initListener run; reading it earlier throws
     * UninitializedPropertyAccessException. Because it is internal, other code in the module can
     * reach the views.
     */
    internal lateinit var _binding: FragmentSignInWithEmailBinding

    /**
     * Loaded from Preferences in initView.
     */
    internal var isApprovedReceivingEmailAndNotification = false
    /**
     * Decides which Firebase call and which analytics event the create button uses. It is set
     * before each switch call, because the switch functions do not set it themselves.
     */
    internal var isLogInScreenShowing = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and no container; the inflater parameter
        // goes unused.
        _binding = FragmentSignInWithEmailBinding.inflate(layoutInflater)
        initView()
        initListener()
        return _binding.root
    }

    fun initView() {
        isApprovedReceivingEmailAndNotification = Preferences.userApprovedReceiveEmailMarketing()
        // Example: a height of 2000 px gives the create button margins of 40 px top and 70 px
        // bottom, and the terms view a bottom margin of 140 px.
        val screenHeight: Double = DisplayUtils.getRealScreenSize(requireActivity()).height.toDouble()

        // Margins scale with the screen height
        val topMargins = (screenHeight * 0.02).toInt()
        _binding.createAccountButton.updateLayoutParams<LinearLayout.LayoutParams> {
            topMargin = topMargins
            bottomMargin = (screenHeight * 0.035).toInt()
        }
        _binding.userHasAccountTextView.updateLayoutParams<LinearLayout.LayoutParams> {
            topMargin = (screenHeight * 0.035).toInt()
            bottomMargin = (screenHeight * 0.035).toInt()
        }
        _binding.termsAndPolicyView.updateLayoutParams<LinearLayout.LayoutParams> {
            topMargin = (screenHeight * 0.035).toInt()
            bottomMargin = (screenHeight * 0.07).toInt()
        }

        _binding.backButton.updateLayoutParams<RelativeLayout.LayoutParams> {
            // Places the back button below the status bar.
            topMargin = StatusBarManager.getStatusBarHeight(requireActivity())
        }

        // If a user is already stored, the text that switches modes is hidden. Otherwise any
        // Firebase session is signed out before the form is used.
        if (Preferences.hasCurrentUser())
            _binding.userHasAccountTextView.hide()
        else
            FirebaseManager.signOut()

        // With no arguments neither switch runs: the layout keeps its inflated state and
        // isLogInScreenShowing stays false.
        arguments?.let {
            isLogInScreenShowing = it.getBoolean("isSignInScreen")
            if (isLogInScreenShowing) switchToSignInScreen() else switchToSignUpScreen()
        }
    }

    fun initListener() {
        val userSignInListener = SignInWithEmailFragmentUserSignInListener(this)

        _binding.backButton.setOnClick {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        // Only the email field matters for a reset. The reset coroutine starts only when the
        // dialog's positive button is pressed, and the callback's argument is passed to
        // resetPassword.
        _binding.forgotPasswordTextView.setOnClick {

            val emailAddress = _binding.emailNameEditText.text.toString()

            if (!isValidEmail(emailAddress)) {
                _binding.userNameEditText.error = null
                _binding.passwordEditText.error = null
                _binding.emailNameEditText.requestFocus()
                _binding.emailNameEditText.error = Resources.getString(R.string.invalid_email_format)
                return@setOnClick
            }

            // A detached fragment has no context, and requireContext would throw, so the click is
            // dropped instead.
            context ?: return@setOnClick
            val message = Resources.getString(R.string.reset_password_dialog_content).format(emailAddress)
            DialogManager.show(context = requireContext(), titleResId = R.string.reset_password
                , contentText = message, positiveButtonTextResId = R.string.reset, positiveButtonAction = {
                    launch { resetPassword(it, this@SignInWithEmailFragment, emailAddress) }
                }, negativeButtonTextResId = R.string.cancel)
        }

        // One button serves both modes. It logs the analytics event for the current mode before
        // validating anything.
        _binding.createAccountButton.setOnClick {
            if (isLogInScreenShowing)
                FirebaseAppEventsManager.AppEvent.logLoginButtonClicked("EMAIL".lowercase())
            else
                FirebaseAppEventsManager.AppEvent.logSignUpButtonClicked("EMAIL".lowercase())

            // The checks run in order: name, email, password. The first failure focuses its field,
            // shows the error and ends the click. The name is required only while its layout is
            // visible, which happens in sign-up mode.
            if (_binding.userNameEditText.text.isNullOrBlank() && _binding.userNameLayout.visibility == View.VISIBLE) {
                _binding.emailNameEditText.error = null
                _binding.passwordEditText.error = null
                _binding.userNameEditText.requestFocus()
                _binding.userNameEditText.error = Resources.getString(R.string.empty_name_error)
                return@setOnClick
            }

            if (!isValidEmail(_binding.emailNameEditText.text.toString())) {
                _binding.userNameEditText.error = null
                _binding.passwordEditText.error = null
                _binding.emailNameEditText.requestFocus()
                _binding.emailNameEditText.error = Resources.getString(R.string.invalid_email_format)
                return@setOnClick
            }

            // The password needs at least 8 characters, so "1234567" is rejected while "12345678"
            // passes.
            if (_binding.passwordEditText.text.isNullOrBlank() || _binding.passwordEditText.text.toString().length < 8) {
                _binding.userNameEditText.error = null
                _binding.passwordEditText.error = null
                _binding.passwordEditText.requestFocus()
                _binding.passwordEditText.error = Resources.getString(R.string.password_required)
                return@setOnClick
            }

            val name = _binding.userNameEditText.text.toString()
            // In sign-in mode the name field is hidden and usually blank, so the stored user name
            // stays as it was.
            if (name.isNotBlank()) Preferences.userName = name
            val email = _binding.emailNameEditText.text.toString()
            val password = _binding.passwordEditText.text.toString()

            // This only catches exceptions thrown synchronously here. launch returns at once, so a
            // failure inside signUpWithEmail does not reach this catch.
            try {
                if (isLogInScreenShowing) {
                    context ?: return@setOnClick
                    // The progress dialog stays up after this call; it is hidden later, for
                    // example by each branch of startFragmentAsAppropriate.
                    DialogManager.showProgress(requireContext(), R.string.signing_in)
                    FirebaseManager.signInWithEmail(email, password, SignInWithEmailCallback(this@SignInWithEmailFragment, userSignInListener))
                } else {
                    context ?: return@setOnClick
                    DialogManager.showProgress(requireContext(), R.string.signing_up)
                    launch { signUpWithEmail(email, password, this@SignInWithEmailFragment, userSignInListener) }
                }
            } catch (exception: Exception) {
                DialogManager.hideProgress()
                Logger.error(exception)
            }
        }
    }

    override fun onDestroy() {
        // Cancels any sign-up or reset coroutine still running when the fragment is destroyed.
        job.cancel()
        super.onDestroy()
    }

    /**
     * Hides the name field, shows forgot-password and relabels the button. It then binds the
     * toggle text to a lambda that flips isLogInScreenShowing and calls the opposite switch. Since
     * the flag is true in sign-in mode, a tap calls switchToSignUpScreen and sets the flag to
     * false.
     */
    internal fun switchToSignInScreen() {
        FirebaseAppEventsManager.AppEvent.logLoginWithEmailScreenShowed()
        _binding.userNameLayout.hide()
        _binding.forgotPasswordTextView.show()
        _binding.createAccountTextView.text = Resources.getString(R.string.sign_in_button)
        _binding.emailNameEditText.requestFocus()
        DisplayUtils.makePartOfTextBold(_binding.userHasAccountTextView
            , Resources.getString(R.string.dont_have_account), R.font.roboto_bold, R.color.colorPrimary, {
                isLogInScreenShowing = when {
                    isLogInScreenShowing -> {
                        switchToSignUpScreen()
                        false
                    }
                    else -> {
                        switchToSignInScreen()
                        true
                    }
                }
            }, true)
    }

    /**
     * Mirror of switchToSignInScreen. With the flag false, a tap calls switchToSignInScreen and
     * sets it to true.
     */
    private fun switchToSignUpScreen() {
        FirebaseAppEventsManager.AppEvent.logSignUpWithEmailScreenShowed()
        _binding.userNameLayout.show()
        _binding.forgotPasswordTextView.hide()
        _binding.createAccountTextView.text = Resources.getString(R.string.create_account)
        _binding.userNameEditText.requestFocus()
        DisplayUtils.makePartOfTextBold(_binding.userHasAccountTextView
            , Resources.getString(R.string.asking_user_has_account_text), R.font.roboto_bold, R.color.colorPrimary, {
                isLogInScreenShowing = when {
                    isLogInScreenShowing -> {
                        switchToSignUpScreen()
                        false
                    }
                    else -> {
                        switchToSignInScreen()
                        true
                    }
                }
            }, true)
    }

    /**
     * Throws at once if no current user exists. It first settles any pending invitation code, then
     * takes the first matching destination: invitation, no circles, a circle with an unrecognised
     * plan, or the permission check. Each branch hides the progress dialog after navigating.
     */
    internal suspend fun startFragmentAsAppropriate() {
        currentUser ?: throw RuntimeException("Current user is null")
        // Turns on the sticky notification only when the config says true; false or a missing
        // config leaves it unchanged.
        UserManager.currentUserConfig?.locationAccuracyStickyNotificationEnabled?.let {
            if (it) StickyNotificationManager.setLocationAccuracyStickyNotificationEnabled(it)
        }

        val invitationCode = Preferences.getInvitationCode()
        if (currentUser != null && !invitationCode.isNullOrEmpty()) {
            val isCircleInitialized = UserManager.initializeCurrentUserAndCircle()
            if (isCircleInitialized) {
                val circleToInvitation = CircleManager.getCircleInfoByInvitationCode(invitationCode)
                // Looks through the member list, the second element of the pair, for the current
                // user's id, falling back to the stored id.
                val isAlreadyMember = circleToInvitation.second.firstOrNull { it.id == (currentUser?.id
                        ?: Preferences.getCurrentUserId())
                } != null

                if (isAlreadyMember)
                    // Clearing the code here makes the first branch below fail, so a user who is
                    // already a member continues to the later checks.
                    Preferences.setInvitationCode(null)
            }
        }

        when {
            !Preferences.getInvitationCode().isNullOrEmpty() -> {
                findNavController().navigate(R.id.circleMemberFragment)
                DialogManager.hideProgress()
            }

            currentUser!!.hasNoCircles() -> {
                // Go to definition if user does not have any circles and no circle code
                val previousFragmentNameBundle = Bundle()
                // Tells the circle definition screen that it was reached from login.
                previousFragmentNameBundle.putString("previousFragmentTag", "logInFragment")
                findNavController().navigate(R.id.circleDefinitionFragment, previousFragmentNameBundle)
                DialogManager.hideProgress()
            }

            // A circle that is neither freemium nor premium goes to the subscription screen with
            // its id.
            currentCircle != null && !currentCircle!!.isFreemium() && !currentCircle!!.isPremium() -> {
                startSubscriptionFragment()
                DialogManager.hideProgress()
            }

            else -> {
                // Foreground and background location, activity recognition and notification
                // permission must all be granted to open MainActivity; if any is missing, the
                // permissions screen opens instead.
                if (LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted()
                    && PermissionManager.isActivityRecognitionPermissionGranted() && PermissionManager.isNotificationPermissionGranted)
                    startMainActivity()
                else
                    findNavController().navigate(R.id.permisionsFragment)

                DialogManager.hideProgress()
            }
        }
        // Runs after every branch.
        FirebaseAppEventsManager.UserProperty.logHoursCountSinceCreateUser()
    }

    private fun startSubscriptionFragment() {
        // With no current circle, nothing is navigated.
        currentCircle ?: return
        val bundle = Bundle()
        bundle.putString("circleId", currentCircle!!.id)
        findNavController().navigate(R.id.subscriptionScreen, bundle)
    }

    private fun startMainActivity() {
        // finish is called first, so the host activity leaves the back stack when MainActivity
        // starts. If the fragment has no activity, nothing is started.
        activity?.finish()
        activity ?: return
        val mainActivityIntent = Intent(requireActivity(), MainActivity::class.java)
        startActivity(mainActivityIntent)
    }
}
