/*
 * Runs the sign-up and sign-in screen, switching between the two modes in one layout and sending
 * the user on once an account exists. onCreateView inflates a new binding and initView sizes and
 * shows views for the stored age and user state. onViewCreated logs analytics, checks Google Play
 * Services, then reads the invite and offer data from the launching intent and only after that
 * wires the button listeners. Facebook and Google share one sign-in callback, and phone uses
 * LogInCallback; startFragmentAsAppropriate then picks the next screen. State shared across
 * methods is _binding, isLogInScreenShowing and the email consent flag, and `launch` calls run on
 * the main thread under a job whose children are cancelled with the view.
 */
package net.obvolio.familytracker.view.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.DeveloperOptionsManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.LoginType
import net.obvolio.familytracker.app.manager.CountryCodeManager
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.manager.StickyNotificationManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.Callback
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentLoginBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.DynamicLinkService
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity

/**
 * Acts as its own coroutine scope, so the bare `launch` calls in click handlers and callbacks use
 * coroutineContext below. It also handles back presses through OnBackPressedListener.
 */
internal class LoginFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    //region Private Fields
    private lateinit var _binding: FragmentLoginBinding
    /**
     * False means sign-up mode and true means sign-in mode. It lives on the fragment instance, not
     * the view, so a recreated view is restored to the same mode in initView.
     */
    private var isLogInScreenShowing = false
    /**
     * Real screen height in pixels, set in initView; it stays null until then, and every
     * height-based margin is skipped while it is null.
     */
    private var screenHeight: Int? = null
    /**
     * Set in onViewCreated; when false, onViewCreated returns before initListener, so no button
     * gets a click handler.
     */
    private var isGooglePlayServicesAvailable: Boolean = false
    //endregion

    //region Life Cycle
    private val job = Job()
    /**
     * Main plus this fragment's job keeps UI work from the sign-in callbacks on the main thread
     * and ties those coroutines to one parent that onDestroyView can cancel.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    companion object {
        /**
         * Argument key telling the email screen whether the user arrived from sign-in mode (true)
         * or sign-up mode (false).
         */
        const val KEY_IS_SIGN_IN_SCREEN = "isSignInScreen"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        if (this::_binding.isInitialized) {
            with(_binding) { (root as? ViewGroup)?.removeView(root) }
            with(_binding) { (root as? ViewGroup)?.endViewTransition(root) }
        }

        // A fresh binding is inflated on every call, and initView must run after it because it
        // reads _binding throughout.
        _binding = FragmentLoginBinding.inflate(layoutInflater)
        initView()
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The `also` shows the back arrow only when a user is already stored, and the same result
        // chooses which screen-shown event is logged. The install referrer is checked only for
        // users without an account and only while the stored flag is false.
        if (Preferences.hasCurrentUser().also { if (it) _binding.loginBackImageView.show() }) {
            FirebaseAppEventsManager.AppEvent.logSignUpScreenShowedAfterCreateAnonymousAccount()
        } else {
            FirebaseAppEventsManager.AppEvent.logSignUpScreenShowed()
            if (!Preferences.isCheckedInstallReferrer)
                DynamicLinkService.checkInstallReferrer()
        }

        // check for Google Play Services:
        isGooglePlayServicesAvailable = isGooglePlayServicesAvailable(activity ?: return)

        // Without Play Services the coroutine below never starts, so the intent is not read and
        // the listeners stay unset.
        if (!isGooglePlayServicesAvailable) {
            return
        }

        // Runs on lifecycleScope, not on this fragment's own job, so onDestroyView's
        // cancelChildren does not cancel it.
        lifecycleScope.launch {
            with(this@LoginFragment) {
                try {
                    // A missing intent returns from the whole coroutine, so the checkbox refresh
                    // and initListener below are skipped as well.
                    val intent: Intent = requireActivity().intent ?: return@launch

                    // Get invite code
                    DynamicLinkService.getInviteCode(intent)?.takeIf { it.isNotNullNorEmpty() }?.let {
                        // The stored code is consumed later by startFragmentAsAppropriate, which
                        // routes to the circle member screen while it is set.
                        Logger.debug("invite code saved in preferences")
                        Preferences.invitationCode = it
                    }

                    // Get offer code
                    intent.data?.let { uri ->
                        if (uri.host == Resources.getString(R.string.dynalinks_domain_name)) {
                            // Only links whose host equals the configured dynamic-link domain are
                            // parsed; the deep link goes to developer options, and its offer
                            // parameters are stored for later.
                            val deepLink = DynamicLinkService.getDeepLink(uri)
                            DeveloperOptionsManager.handleDevDeepLink(deepLink)
                            val offerParams = OfferManager.getOfferParamsFromDeepLink(deepLink)
                            Preferences.offerParamsGotFromDeepLink = offerParams
                        }
                    }
                } catch (e: Exception) {
                    // Any failure while reading the intent is only logged, so the code falls
                    // through and the listeners are still wired.
                    Logger.error(e)
                }
                // Syncs the checkbox icon and the consent flag with the box's current state before
                // the user can touch it.
                updateAskingUserApprovesReceiveEmailCheckBox(_binding.askingUserApprovesReceiveEmailCheckBox)
                initListener()
            }
        }
    }

    private fun initView() {
        // With no activity attached, no layout adjustment is applied.
        val activity = activity ?: return

        screenHeight = DisplayUtils.getRealScreenSize(activity).height
        val userAge: Double? = Preferences.userAge

        with(_binding) {
            // The email consent row is hidden for existing users, unknown ages and ages of 13 or
            // less. The phone button then takes a bottom margin of 8 percent of the height, for
            // example 2000 px gives 160.
            screenHeight?.let { height ->
                if (Preferences.hasCurrentUser() || userAge == null || userAge <= 13) {
                    askingUserApprovesReceiveEmailParentView.hide()
                    phoneButton.layoutParams = (phoneButton.layoutParams as LinearLayout.LayoutParams).apply {
                        bottomMargin = (height * 0.08).toInt()
                    }
                }
            }

            // Skip button
            // we have to avoid status bar intersection
            skipButton.layoutParams = (skipButton.layoutParams as FrameLayout.LayoutParams).apply {
                // Status bar height plus 24 dp keeps the skip button below the bar whatever its
                // height on the device.
                topMargin = StatusBarManager.getStatusBarHeight(requireActivity()) + 24.dpToPixels().toInt()
            }

            // Login back ArrowImageView
            // we have to avoid status bar intersection
            loginBackImageView.layoutParams = (loginBackImageView.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin = StatusBarManager.getStatusBarHeight(requireActivity()) + 16.dpToPixels().toInt()
            }

            // Outline shadow colors exist only from API 28, so older devices keep the default
            // shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                emailButton.outlineAmbientShadowColor = Resources.getColor(R.color.colorPrimary)
                emailButton.outlineSpotShadowColor = Resources.getColor(R.color.colorPrimary)
            }

            // Hidden every time, although initListener still attaches its listener that writes
            // debugMode.
            isDebugModeSwitchView.hide()

            // Clears any stored user name each time the view is built.
            Preferences.userName = null

            // Stored users only lose the already-have-account text and the skip button.
            if (Preferences.hasCurrentUser()) {
                userHasAccountTextView.hide()
                skipButton.hide()
            } else {
                // sign out from any provider
                FirebaseManager.signOut()
            }

            // Seeds the consent flag from the checkbox's inflated state before any listener
            // exists.
            isApprovedReceivingEmailAndNotification = askingUserApprovesReceiveEmailCheckBox.isChecked
            screenHeight?.let { height ->
                with(userHasAccountTextView) {
                    layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
                        // 3.5 percent of the height above and below, for example 2000 px gives 70
                        // px on each side.
                        topMargin = (height * 0.035).toInt()
                        bottomMargin = topMargin
                    }
                }

                with(termsAndPolicyViewHolder) {
                    layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
                        // 5 percent of the height above and below, for example 2000 px gives 100
                        // px on each side.
                        topMargin = (height * 0.05).toInt()
                        bottomMargin = topMargin
                    }
                }

            }

            // Restores the mode the user last had, which matters when the view is recreated while
            // the fragment instance survives.
            if (isLogInScreenShowing) switchToSignInScreen() else switchToSignUpScreen()
            // Posted so the scroll runs after layout, once the content height is known; an
            // immediate call could scroll a view that has not been measured.
            _binding.logInNestedScrollView.post { _binding.logInNestedScrollView.fullScroll(View.FOCUS_DOWN) }
        }
    }

    override fun onResume() {
        isGooglePlayServicesAvailable(activity ?: return)
        super.onResume()
        // Consent is reset on every resume; the email button writes it again from the checkbox
        // flag just before it navigates.
        Preferences.userApprovedReceiveEmailMarketing = false
    }

    override fun onDestroyView() {
        // Cancels only the children, so the job stays active and later `launch` calls in a
        // recreated view still work.
        job.cancelChildren()
        super.onDestroyView()
    }

    /**
     * In sign-in mode, back returns to sign-up and is consumed. Otherwise, inside IntroActivity it
     * finishes the activity, and anywhere else false leaves the press to the caller.
     */
    override fun onBackPressed(): Boolean {
        if (isLogInScreenShowing) {
            switchToSignUpScreen()
            isLogInScreenShowing = false
            return true
        }

        return if (activity is IntroActivity) {
            activity?.finish()
            true
        } else false
    }

    private fun initListener() {
        with(_binding) {
            // The arrow goes through the activity's back dispatcher instead of calling
            // onBackPressed here directly.
            loginBackImageView.setOnClick { activity?.onBackPressedDispatcher?.onBackPressed() }
            isDebugModeSwitchView.setOnCheckedChangeListener { _, b -> Preferences.debugMode = b }
            setLogInListener()

            skipButton.setOnClick {
                signUpAnonymously()
            }

            // Each toggle recomputes both the checkbox icon and the consent flag.
            askingUserApprovesReceiveEmailCheckBox.setOnCheckedChangeListener { checkBox, _ ->
                updateAskingUserApprovesReceiveEmailCheckBox(checkBox as CheckBox)
            }

            termsOfServiceTextView.setOnClick { showWebScreen(app.termOfServicesUrl) }
            privacyPolicyTextView.setOnClick { showWebScreen(app.privacyPolicyUrl) }
        }
    }

    private fun setLogInListener() {
        // One callback instance is shared by the Facebook and Google buttons; the phone flow uses
        // LogInCallback instead.
        val callback = object : Callback<User, Exception> {
            override fun onSuccess(data: User) {
                // Sign-in success is handled in a coroutine on this fragment's main-thread scope.
                launch { onSuccessSignIn(data, this@LoginFragment) }
            }

            override fun onError(error: Exception) {
                // The progress dialog is hidden before logging and error handling, so it does not
                // stay on screen after a failure.
                DialogManager.hideProgress()
                Logger.error(error)
                launch(Dispatchers.Main) { onErrorSignIn(error, this@LoginFragment) }
            }
        }

        with(_binding) {
            // Without a connection, the dialog is shown and the click ends. Users without an
            // account get a mode-specific analytics event, a progress dialog and a Facebook
            // sign-in; a stored user instead goes to linkFacebookAccount.
            facebookButton.setOnClick {
                activity ?: return@setOnClick
                if (DialogManager.showNoInternetConnection(activity!!))
                    return@setOnClick

                if (Preferences.hasCurrentUser().not()) {
                    if (isLogInScreenShowing)
                        FirebaseAppEventsManager.AppEvent.logLoginButtonClicked(LoginType.FACEBOOK.name.lowercase())
                    else FirebaseAppEventsManager.AppEvent.logSignUpButtonClicked(LoginType.FACEBOOK.name.lowercase())
                    val context = context ?: return@setOnClick
                    DialogManager.showProgress(context, R.string.signing_in)
                    UserManager.signIn(
                        loginType = LoginType.FACEBOOK,
                        fragment = this@LoginFragment,
                        coroutineScope = this@LoginFragment,
                        userSignInListener = callback
                    )
                } else {
                    linkFacebookAccount()
                }
            }

            googleButton.setOnClick {
                activity ?: return@setOnClick
                if (DialogManager.showNoInternetConnection(activity!!))
                    return@setOnClick

                if (Preferences.hasCurrentUser().not()) {
                    if (isLogInScreenShowing)
                        FirebaseAppEventsManager.AppEvent.logLoginButtonClicked(LoginType.GOOGLE.name.lowercase())
                    else FirebaseAppEventsManager.AppEvent.logSignUpButtonClicked(LoginType.GOOGLE.name.lowercase())
                    // The progress dialog uses the activity as context; a null activity ends the
                    // click before sign-in starts.
                    DialogManager.showProgress(activity ?: return@setOnClick, R.string.signing_in)
                    UserManager.signIn(
                        loginType = LoginType.GOOGLE,
                        fragment = this@LoginFragment,
                        coroutineScope = this@LoginFragment,
                        userSignInListener = callback
                    )
                } else {
                    // linkGoogleAccount is a suspend function, so it is launched on the fragment
                    // scope.
                    launch { linkGoogleAccount() }
                }
            }

            phoneButton.setOnClick {
                activity ?: return@setOnClick
                if (DialogManager.showNoInternetConnection(activity!!))
                    return@setOnClick

                // Unlike the social buttons, no progress dialog is shown before the phone sign-in
                // starts.
                if (Preferences.hasCurrentUser().not()) {
                    if (isLogInScreenShowing)
                        FirebaseAppEventsManager.AppEvent.logLoginButtonClicked(LoginType.PHONE_NUMBER.name.lowercase())
                    else FirebaseAppEventsManager.AppEvent.logSignUpButtonClicked(LoginType.PHONE_NUMBER.name.lowercase())
                    CrashlyticsManager.log("Login with Phone number started")
                    UserManager.signIn(
                        loginType = LoginType.PHONE_NUMBER,
                        fragment = this@LoginFragment,
                        coroutineScope = this@LoginFragment,
                        userSignInListener = LogInCallback(this@LoginFragment)
                    )
                } else {
                    // If user is anonymous
                    FirebaseManager.isSingInWithPhoneNumber = false
                    // A stored user skips UserManager.signIn and opens the phone screen directly
                    // after clearing the phone sign-in flag.
                    FirebaseAppEventsManager.AppEvent.logSignUpButtonClickedAfterCreateAnonymousAccount(LoginType.PHONE_NUMBER.name.lowercase())
                    findNavController().navigate(R.id.phoneFragment)
                }
            }

            // No connectivity check here, because the click only stores consent and navigates; the
            // mode flag travels in the bundle.
            emailButton.setOnClick {
                Preferences.userApprovedReceiveEmailMarketing = isApprovedReceivingEmailAndNotification
                val bundle = Bundle().apply { putBoolean(KEY_IS_SIGN_IN_SCREEN, isLogInScreenShowing) }
                findNavController().navigate(R.id.sigInWithEmailFragment, bundle)
            }
        }

    }
    //endregion

    //region Sign In Helper Methods
    private fun startMainActivity() {
        // finish() does not detach the fragment at once, so the activity reference below is still
        // set and MainActivity is started.
        activity?.finish()
        activity ?: return
        startActivity(Intent(activity, MainActivity::class.java))
    }

    /**
     * Needs a current user and throws otherwise. It checks, in order, a pending invitation, no
     * circles, and a circle that is neither freemium nor premium; each match navigates, hides the
     * progress dialog, logs hours since creation and returns.
     */
    internal suspend fun startFragmentAsAppropriate() {
        if (currentUser == null) throw RuntimeException("Current user is null")

        // apply the sticky notification setting from the user config
        UserManager.currentUserConfig?.locationAccuracyStickyNotificationEnabled?.also { locationAccuracyStickyNotificationEnabled ->
            if (locationAccuracyStickyNotificationEnabled) {
                // Applied only when the config value is true; false or null leaves the sticky
                // notification setting unchanged.
                with(StickyNotificationManager) {
                    setLocationAccuracyStickyNotificationEnabled(locationAccuracyStickyNotificationEnabled)
                }
            }
        }

        // check if current user has invitation code
        val invitationCode: String? = Preferences.invitationCode
        if (currentUser != null && !invitationCode.isNullOrEmpty()) {
            // join existing circle by invitation code
            if (UserManager.initializeCurrentUserAndCircle()) {
                // `.second` is the invited circle's member list. The current user is matched by
                // live id, or by the stored id when the live user is null, and if found the code
                // is cleared so routing skips the invitation screen.
                val user: User? = CircleManager.getCircleInfoByInvitationCode(invitationCode).second
                    .firstOrNull { user -> user.id == (currentUser?.id ?: Preferences.currentUserId) }
                // the user is already a member of the invited circle
                if (user != null) Preferences.invitationCode = null
            }
        }

        when {
            // User has invitation code. Invitation process has started
            Preferences.invitationCode.isNullOrEmpty().not() -> {
                // Preferences is read again here, so a code cleared above falls through to the
                // later checks.
                findNavController().navigate(R.id.circleMemberFragment)
                DialogManager.hideProgress()
                FirebaseAppEventsManager.UserProperty.logHoursCountSinceCreateUser()
                return
            }
            // User is existing user but has no circle
            currentUser!!.hasNoCircles() -> {
                // The bundle tells the circle definition screen that it was opened from this
                // screen.
                val bundle = Bundle().also { it.putString("previousFragmentTag", "logInFragment") }
                findNavController().navigate(R.id.circleDefinitionFragment, bundle)
                DialogManager.hideProgress()
                FirebaseAppEventsManager.UserProperty.logHoursCountSinceCreateUser()
                return
            }
            // User's circle is neither freemium nor premium
            currentCircle != null && !currentCircle!!.isFreemium() && !currentCircle!!.isPremium() -> {
                // Circles that are neither freemium nor premium are sent to the subscription
                // screen before any permission checks.
                startSubscriptionFragment()
                DialogManager.hideProgress()
                FirebaseAppEventsManager.UserProperty.logHoursCountSinceCreateUser()
                return
            }
            else -> {
                // The main activity opens only when foreground and background location, activity
                // recognition and notification permissions are all granted; missing any one leads
                // to the permissions screen.
                if (LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted()
                    && PermissionManager.isActivityRecognitionPermissionGranted()
                    && PermissionManager.isNotificationPermissionGranted
                ) {
                    startMainActivity()
                } else {
                    findNavController().navigate(R.id.permisionsFragment)
                }
                DialogManager.hideProgress()
                FirebaseAppEventsManager.UserProperty.logHoursCountSinceCreateUser()
                return
            }
        }
    }
    //endregion

    //region Helper Methods
    internal var isApprovedReceivingEmailAndNotification = false
    /**
     * Any state other than checked takes the unchecked icon and clears the consent flag, keeping
     * the icon and the flag in step.
     */
    private fun updateAskingUserApprovesReceiveEmailCheckBox(checkBox: CheckBox) {
        when (checkBox.isChecked) {
            true -> {
                checkBox.buttonDrawable = Resources.getDrawableWithTint(R.drawable.ic_checked, R.color.black)
                isApprovedReceivingEmailAndNotification = true
            }
            else -> {
                checkBox.buttonDrawable = Resources.getDrawableWithTint(R.drawable.ic_unchecked, R.color.black)
                isApprovedReceivingEmailAndNotification = false
            }
        }
    }

    private fun startSubscriptionFragment() {
        // With no current circle the method returns without navigating, and the caller still hides
        // the progress dialog and logs.
        if (currentCircle == null)
            return
        val bundle = Bundle().also { it.putString("circleId", currentCircle!!.id) }
        findNavController().navigate(R.id.subscriptionScreen, bundle)
    }

    /**
     * The phone button and the "or" divider are always shown in sign-in mode, unlike sign-up mode,
     * which hides them by country.
     */
    private fun switchToSignInScreen() {
        FirebaseAppEventsManager.AppEvent.logSignInScreenShowed()
        with(_binding) {
            emailTextView.text = Resources.getString(R.string.login_with_email)
            phoneButton.show()
            orParentView.show()

            // Tapping the bold part flips the mode and stores the new value; from this screen the
            // flag is normally true, so the tap returns to sign-up.
            DisplayUtils.makePartOfTextBold(userHasAccountTextView,
                Resources.getString(R.string.dont_have_account), R.font.roboto_bold, R.color.colorPrimary, {
                    isLogInScreenShowing = when (isLogInScreenShowing) {
                        true -> {
                            switchToSignUpScreen()
                            false
                        }
                        else -> {
                            switchToSignInScreen()
                            true
                        }
                    }
                }, true)

            val userAge: Double? = Preferences.userAge
            // Age above 13 with no user shows the social buttons, and 13 or less hides them in
            // both user states. A stored user with a null age shows them; a stored user aged 20
            // matches no branch and keeps the current visibility.
            when {
                Preferences.hasCurrentUser().not() && userAge != null && userAge > 13 -> {
                    facebookButton.show()
                    googleButton.show()
                }
                userAge != null && userAge <= 13 && Preferences.hasCurrentUser().not() -> {
                    googleButton.hide()
                    facebookButton.hide()
                }
                userAge != null && userAge <= 13 && Preferences.hasCurrentUser() -> {
                    facebookButton.hide()
                    googleButton.hide()
                }
                // if user is anonymous user so the userAge could be null
                Preferences.hasCurrentUser() -> {
                    facebookButton.show()
                    googleButton.show()
                }
            }

            // Scrolls to the bottom after the new texts and visibilities are laid out.
            _binding.logInNestedScrollView.post { _binding.logInNestedScrollView.fullScroll(View.FOCUS_DOWN) }
        }
    }

    private fun switchToSignUpScreen() {
        with(_binding) {
            emailTextView.text = Resources.getString(R.string.sign_up_with_email)

            val userAge: Double? = Preferences.userAge
            when {
                // Phone sign-up needs an allowed country. Otherwise the phone button is hidden,
                // and the "or" divider is hidden only for a null age or an age of 13 or less.
                CountryCodeManager.isPhoneNumberAuthAllowedCountry() -> phoneButton.show()
                else -> {
                    if (userAge == null || userAge <= 13)
                        orParentView.hide()
                    phoneButton.hide()
                }
            }

            DisplayUtils.makePartOfTextBold(userHasAccountTextView,
                Resources.getString(R.string.asking_user_has_account_text), R.font.roboto_bold, R.color.colorPrimary, {
                    // Same toggle as in sign-in mode, but it also logs the already-have-account
                    // tap.
                    FirebaseAppEventsManager.AppEvent.logUserAlreadyHasAccountViewClicked()
                    isLogInScreenShowing = when (isLogInScreenShowing) {
                        true -> {
                            switchToSignUpScreen()
                            false
                        }
                        else -> {
                            switchToSignInScreen()
                            true
                        }
                    }
                }, true)


            // Exactly 13 counts as a minor here, and a null age shows both social buttons, unlike
            // the email consent rule in initView.
            if (userAge != null && userAge <= 13) {
                facebookButton.hide()
                googleButton.hide()
            } else {
                facebookButton.show()
                googleButton.show()
            }

            // Scrolls to the bottom after the sign-up layout changes are applied.
            _binding.logInNestedScrollView.post { _binding.logInNestedScrollView.fullScroll(View.FOCUS_DOWN) }
        }
    }
    //endregion
}
