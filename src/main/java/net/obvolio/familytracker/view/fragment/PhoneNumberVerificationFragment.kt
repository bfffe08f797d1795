/*
 * Runs Firebase phone-number verification for a number passed in the fragment arguments, then
 * either signs the user in or links the phone to the current account. onViewCreated assigns the
 * shared callbacks object before calling startPhoneNumberVerification, which reads it, so that
 * order is required. onCodeSent stores the verification id and resend token that the continue and
 * resend taps later read. Auto-retrieval (onVerificationCompleted) and a typed six-digit code lead
 * to the same sign-in or link methods, and the isSignInOrLinkWithPhoneNumberStarted flag keeps a
 * second attempt from starting while one runs. A 30-second CountDownTimer re-enables the resend
 * button after each request.
 */
package net.obvolio.familytracker.view.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken
import com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentPhoneNumberVerificationBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.ViewUtils
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.manager.SnackBarManager

/**
 * Acts as its own coroutine scope on the main thread, so the sign-in and link coroutines can
 * update views directly and are cancelled together with job.
 */
class PhoneNumberVerificationFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    companion object {
        /**
         * Prefixed to the country code and number, e.g. "+" + "49" + "15112345678" gives
         * "+4915112345678", the form passed to setPhoneNumber.
         */
        private const val PLUS = "+"

        private const val KEY_PHONE_NUMBER = "phoneNumber"
        private const val KEY_SELECTED_COUNTRY_CODE = "phoneCode"

        /**
         * Passed to PhoneAuthOptions.setTimeout for every verify and resend request.
         */
        private const val TIME_OUT_VERIFY_PHONE_NUMBER_DURATION = 30L // in seconds.
        /**
         * Used as both the total duration and the tick interval, so the timer only matters for its
         * onFinish after 30 000 ms, matching the 30-second verification timeout.
         */
        private const val VERIFY_PHONE_NUMBER_COUNTER_INTERVAL = 30000L // in milliseconds.
    }

    /**
     * Cancelled in onDestroy, which stops any sign-in or link coroutine still running.
     */
    private val job = Job()
    override val coroutineContext = Dispatchers.Main + job

    /**
     * Kept across view recreation; onCreateView detaches the old root before replacing it.
     */
    private lateinit var _binding: FragmentPhoneNumberVerificationBinding

    /**
     * Null until onCodeSent runs; the continue tap shows an error dialog while it is null or
     * empty.
     */
    private var verificationId: String? = null
    /**
     * Null until onCodeSent runs; the resend tap only shows a toast while it is null.
     */
    private var resendToken: PhoneAuthProvider.ForceResendingToken? = null
    private lateinit var callbacks: OnVerificationStateChangedCallbacks
    private var verifyPhoneNumberCounter: CountDownTimer? = null
    /**
     * Set before a sign-in or link starts and cleared when it fails, so a tap and
     * auto-verification cannot both submit a credential.
     */
    private var isSignInOrLinkWithPhoneNumberStarted = false
    /**
     * Assigned only from the arguments; if the key is missing, the first read in onViewCreated
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var phoneCode: String
    private lateinit var phoneNumber: String

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // A binding left from an earlier view is detached from its old parent before a new one is
        // inflated.
        if (::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }
        _binding = FragmentPhoneNumberVerificationBinding.inflate(layoutInflater)

        // In IntroActivity the root gets a top margin equal to the status bar height, so the
        // content starts below the status bar.
        if (activity is IntroActivity) {
            val param = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            param.topMargin = StatusBarManager.getStatusBarHeight(requireActivity())
            _binding.root.layoutParams = param
        }

        // Dark styling applies only when hosted by MainActivity.
        if (isDarkMode && activity is MainActivity) {
            changeViewToDarkMode()
        }
        return _binding.root
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        FirebaseAppEventsManager.AppEvent.logAuthenticationPhoneNumberScreenShowed()
        // Reset on every new view so a recreated screen can submit again.
        isSignInOrLinkWithPhoneNumberStarted = false

        // Pans the window instead of resizing it when the keyboard opens for code entry.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        arguments?.let { bundle ->
            bundle.getString(KEY_PHONE_NUMBER)?.let { phoneNumber = it }
            bundle.getString(KEY_SELECTED_COUNTRY_CODE)?.let { phoneCode = it }

        }
        // Listeners run first because onVerificationStateChangedListener assigns the lateinit
        // callbacks that startPhoneNumberVerification hands to Firebase.
        initializeUI()
        initializeListener()
        startPhoneNumberVerification(PLUS + phoneCode + phoneNumber)
    }

    private fun initializeUI() {

        _binding.hintTextView.text =
            Resources.getString(R.string.tv_description_verification_code)
        _binding.hint1TextView.text = Resources.getString(R.string.tv_description_resend_code)

        // The continue button stays disabled until the code field holds six characters.
        setButtonContinueClickableOrNot(false)

        _binding.titleView.titleScreenTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER

        // Replaces the text set above: the gender-dependent template is filled with code and
        // number separated by a space, e.g. "49 15112345678".
        _binding.hintTextView.text = String.format(
            Resources.getString(
                R.string.tv_description_verification_code, getCurrentUser()?.gender
            ), "$phoneCode $phoneNumber"
        )

        // Resend stays disabled and grey until the first timer's onFinish.
        _binding.resendCodeLinearLayout.isEnabled = false
        _binding.resendCodeLinearLayout.isClickable = false

        val drawable = Resources.getDrawableWithTint(R.drawable.replay_blue, R.color.gray_light1)
        _binding.resendImageView.setImageDrawable(drawable)
    }

    /**
     * Cancelling the timer keeps its onFinish from touching the binding after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
        verifyPhoneNumberCounter?.cancel()
    }

    private fun initializeListener() {
        // Registers this fragment as the back listener; onBackPressed below returns false.
        onViewBackClickedListener(_binding.titleView.backImageView, this)
        onResendCodeLinearLayoutClickedListener()
        onContinueVerifyTextViewClickedListener()
        // Must run before any verify or resend request, since those pass callbacks.
        onVerificationStateChangedListener()
        addInviteCodePhoneTextChangedListener()
    }

    /**
     * With false the button is grey, disabled and its icon hidden; with true it is enabled,
     * blue-filled, and the icon shows except in MainActivity dark mode, where a dark-mode shape is
     * used instead.
     */
    private fun setButtonContinueClickableOrNot(isValidate: Boolean) {
        if (isValidate.not()) {
            _binding.phoneVerificationImageView.hide()
            _binding.continueBackgroundView.setBackgroundResource(R.drawable.shape_fill_gray)
            _binding.continueVerifyTextView.isEnabled = false
            _binding.continueVerifyTextView.isClickable = false
            return
        }
        if (isDarkMode && activity is MainActivity) {
            _binding.phoneVerificationImageView.hide()
            _binding.continueBackgroundView.setBackgroundResource(R.drawable.shape_blue_fill_dark_mode)
        } else {
            _binding.phoneVerificationImageView.show()
            _binding.continueBackgroundView.setBackgroundResource(R.drawable.shape_fill_blue)
        }
        _binding.continueVerifyTextView.isEnabled = true
        _binding.continueVerifyTextView.isClickable = true
    }

    private fun onResendCodeLinearLayoutClickedListener() {
        _binding.resendCodeLinearLayout.setOnClick {
            // A resend needs the token from onCodeSent; before the first code is sent there is
            // nothing to resend with.
            resendToken?.let {
                val phoneNumberWithCode = PLUS + phoneCode + phoneNumber
                resendVerificationCode(phoneNumberWithCode, it)

                Toast.makeText(
                    app, "Code is Resended  ", Toast.LENGTH_LONG
                ).show()

            } ?: Toast.makeText(app, "Resend token null", Toast.LENGTH_LONG).show()

        }

    }

    private fun addInviteCodePhoneTextChangedListener() {
        _binding.inviteCodePhoneView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // Exactly six characters enable continue: "12345" or "1234567" keep it disabled,
                // "123456" enables it.
                if (editable.toString().length == 6) {
                    setButtonContinueClickableOrNot(true)
                } else {
                    setButtonContinueClickableOrNot(false)
                }
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    private fun onContinueVerifyTextViewClickedListener() {
        _binding.continueVerifyTextView.setOnClick {
            // The keyboard is hidden first; without an activity the tap is dropped.
            activity?.let {
                ViewUtils.hideKeyBoardFromView(it)
            } ?: return@setOnClick

            val context = context ?: return@setOnClick
            // When this returns true the tap is ignored, so no credential is built while it is
            // shown.
            if (DialogManager.showNoInternetConnection(context)) return@setOnClick

            // Ignores taps while a sign-in or link from an earlier tap or auto-verification is
            // running.
            if (isSignInOrLinkWithPhoneNumberStarted) return@setOnClick

            // The flag is raised before verifying; a null or empty verification id instead shows a
            // dialog and logs a NullPointerException without touching the flag.
            verificationId?.takeIf { it.isNotEmpty() }?.let { verificationId ->
                isSignInOrLinkWithPhoneNumberStarted = true
                verifyPhoneNumberWithCode(verificationId, _binding.inviteCodePhoneView.text.toString().trim())
            } ?: context.let {
                DialogManager.show(it,
                    R.string.error_verification_phone_id_null,
                    R.string.close
                )
                Logger.error(NullPointerException("Verification id was not received"))
            }
        }
    }

    private fun onVerificationStateChangedListener() {
        callbacks = object : OnVerificationStateChangedCallbacks() {
            // Firebase calls this when it verifies the number without a typed code; it takes the
            // same guarded path as the continue tap.
            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                context?.let { context ->

                    if (DialogManager.showNoInternetConnection(context)) return
                    if (isSignInOrLinkWithPhoneNumberStarted) return

                    isSignInOrLinkWithPhoneNumberStarted = true

                    // Chooses sign-in or link from the FirebaseManager mode flag, the same check
                    // verifyPhoneNumberWithCode makes.
                    if (FirebaseManager.isSingInWithPhoneNumber) {
                        signInPhoneWithPhoneAuthCredential(credential)
                    } else {
                        linkInPhoneWithPhoneAuthCredential(credential)
                    }
                }
            }

            // Invalid-credential, too-many-requests and any other failures show a toast and are
            // logged.
            override fun onVerificationFailed(error: FirebaseException) {
                Toast.makeText(app, error.message, Toast.LENGTH_LONG).show()
                Logger.error(error)
            }

            // Each send, including a resend, replaces both the stored verification id and the
            // resend token.
            override fun onCodeSent(verificationId: String, token: ForceResendingToken) {
                this@PhoneNumberVerificationFragment.verificationId = verificationId
                resendToken = token
            }
        }
    }

    /**
     * The request is sent only when a browser can open web pages; exceptions from building options
     * or verifyPhoneNumber are logged, reported to Crashlytics and shown as a general error
     * dialog.
     */
    private fun startPhoneNumberVerification(phoneNumber: String) {
        try {
            if (canOpenWebPage()) {
                activity?.let { activity ->
                    val options = PhoneAuthOptions.newBuilder(FirebaseManager.authFirebase)
                        .setPhoneNumber(phoneNumber).setTimeout(
                            TIME_OUT_VERIFY_PHONE_NUMBER_DURATION, TimeUnit.SECONDS
                        )

                        .setActivity(activity).setCallbacks(callbacks).build()
                    PhoneAuthProvider.verifyPhoneNumber(options)
                    // The resend countdown starts only after the request was issued.
                    startCounter()
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
            context?.let {
                DialogManager.show(it,
                    R.string.general_error_message
                )
            }
        }
    }

    /**
     * Same request as startPhoneNumberVerification plus the force-resending token, then the resend
     * button is disabled again until the new countdown ends.
     */
    private fun resendVerificationCode(
        phoneNumber: String, token: ForceResendingToken
    ) {
        try {
            if (canOpenWebPage()) {
                activity?.let { activity ->
                    val options = PhoneAuthOptions.newBuilder(FirebaseManager.authFirebase)
                        .setPhoneNumber(phoneNumber).setTimeout(
                            TIME_OUT_VERIFY_PHONE_NUMBER_DURATION, TimeUnit.SECONDS
                        )
                        .setActivity(activity).setCallbacks(callbacks)
                        .setForceResendingToken(token).build()
                    PhoneAuthProvider.verifyPhoneNumber(options)
                    startCounter()
                    // Clickable must be set before setResendTextViewEnableDisable, which picks its
                    // styling from isClickable.
                    _binding.resendCodeLinearLayout.isEnabled = false
                    _binding.resendCodeLinearLayout.isClickable = false
                    setResendTextViewEnableDisable()
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
            context?.let {
                DialogManager.show(it,
                    R.string.general_error_message
                )
            }
        }

    }

    /**
     * Each call builds and starts a new timer and stores it in verifyPhoneNumberCounter; only that
     * stored timer is cancelled in onDestroy.
     */
    private fun startCounter() {
        verifyPhoneNumberCounter = object : CountDownTimer(
            VERIFY_PHONE_NUMBER_COUNTER_INTERVAL, VERIFY_PHONE_NUMBER_COUNTER_INTERVAL
        ) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                try {
                    // Re-enables resend after 30 seconds; any exception from touching the views is
                    // only logged.
                    _binding.resendCodeLinearLayout.isEnabled = true
                    _binding.resendCodeLinearLayout.isClickable = true
                    setResendTextViewEnableDisable()
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }
        verifyPhoneNumberCounter?.start()
    }

    /**
     * Styles the resend control from its current isClickable value: blue (or dark-mode blue in
     * MainActivity) when clickable, grey otherwise.
     */
    private fun setResendTextViewEnableDisable() {
        if (_binding.resendCodeLinearLayout.isClickable) {
            if (isDarkMode && activity is MainActivity) {
                _binding.resendCodeTextView.setTextColor(
                    Resources.getColor(R.color.dark_mode_blue_color)
                )

                val drawable = Resources.getDrawableWithTint(
                    R.drawable.replay_blue, R.color.dark_mode_blue_color
                )
                _binding.resendImageView.setImageDrawable(drawable)

                _binding.resendCodeLinearLayout.setBackgroundResource(
                    R.drawable.shape_dark_mode_blue_border
                )
            } else {
                _binding.resendCodeTextView.setTextColor(
                    Resources.getColor(R.color.colorPrimary)
                )

                _binding.resendImageView.setImageResource(R.drawable.replay_blue)

                _binding.resendCodeLinearLayout.setBackgroundResource(
                    R.drawable.shape_blue_border
                )
            }

        } else {
            _binding.resendCodeTextView.setTextColor(Resources.getColor(R.color.gray_light1))

            val drawable = Resources.getDrawableWithTint(R.drawable.replay_blue, R.color.gray_light1)
            _binding.resendImageView.setImageDrawable(drawable)

            _binding.resendCodeLinearLayout.setBackgroundResource(R.drawable.shape_gray_border)
        }
    }

    /**
     * getCredential only pairs the id with the typed code; a wrong code fails later inside the
     * sign-in or link call.
     */
    private fun verifyPhoneNumberWithCode(verificationId: String, code: String) {
        val credential = PhoneAuthProvider.getCredential(verificationId, code)

        if (FirebaseManager.isSingInWithPhoneNumber) {
            signInPhoneWithPhoneAuthCredential(credential)
        } else {
            linkInPhoneWithPhoneAuthCredential(credential)
        }
    }

    /**
     * Assumes the host is IntroActivity and hands the resulting token, or the failure, to its
     * phoneNumberSignInListener.
     */
    private fun signInPhoneWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        launch {
            // A detached fragment skips the whole sign-in.
            val activity = this@PhoneNumberVerificationFragment.activity ?: return@launch
            try {
                context?.let {
                    DialogManager.showProgress(it,
                        R.string.verify_text
                    )
                } ?: return@launch

                val firebaseToken = FirebaseManager.verifyPhoneNumber(credential)
                (activity as IntroActivity).phoneNumberSignInListener.onSuccess(firebaseToken)
            } catch (e: Exception) {
                // Clearing the flag lets the user retry with another code.
                isSignInOrLinkWithPhoneNumberStarted = false
                Logger.error(e)
                (activity as IntroActivity).phoneNumberSignInListener.onError(e)
            }
        }
    }

    /**
     * Links the credential to the current account, sends the returned token with an updateUser
     * call, then confirms with a snackbar and navigates to editPersonalInfo.
     */
    private fun linkInPhoneWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        launch {
            try {
                context?.let {
                    DialogManager.showProgress(it,
                        R.string.verify_text
                    )
                } ?: return@launch

                // The token returned by linking is sent with the user update.
                val firebaseAuthToken = FirebaseManager.linkWithPhoneNumber(credential)
                // The update also carries the stored FCM token and the current user's picture as
                // avatar URL.
                UserManager.updateUser(
                    fcmToken = Preferences.getFCMToken(),
                    avatarUrl = getCurrentUser()?.picture,
                    firebaseAuthToken = firebaseAuthToken
                )

                activity?.let {
                    SnackBarManager.showSnackBar(
                        text = Resources.getString(R.string.account_linked_successfuly),
                        activity = it
                    )
                }
                // The progress dialog is hidden before navigating away.
                DialogManager.hideProgress()
                findNavController().navigate(R.id.editPersonalInfo)

            } catch (e: Exception) {
                // Clearing the flag allows another attempt after any failure, including one thrown
                // by updateUser.
                isSignInOrLinkWithPhoneNumberStarted = false
                Logger.error(e)
                DialogManager.hideProgress()

                val context = this@PhoneNumberVerificationFragment.context ?: return@launch

                // A wrong or expired code maps to the invalid-code message, a phone already tied
                // to another account to the already-associated message, anything else to the
                // general error.
                when (e) {
                    is FirebaseAuthInvalidCredentialsException -> {
                        DialogManager.show(context,
                            R.string.error_invalid_phone_code,
                            R.string.close
                        )
                    }
                    is FirebaseAuthUserCollisionException -> {
                        DialogManager.show(context,
                            R.string.error_credential_already_associated,
                            R.string.close
                        )
                    }
                    else -> {
                        DialogManager.show(context,
                            R.string.general_error_message,
                            R.string.close
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns false for every back press.
     */
    override fun onBackPressed() = false

    /**
     * Recolours the title, background, code field and continue text for dark mode; only called
     * when hosted by MainActivity.
     */
    private fun changeViewToDarkMode() {
        _binding.titleView.backImageView.setImageResource(R.drawable.arrow_left_white)
        _binding.titleView.titleScreenTextView.setTextColor(Resources.getColor(R.color.white))

        _binding.verificationPhoneNumberParentView.setBackgroundResource(R.color.black)
        _binding.continueVerifyTextViewParent.setBackgroundResource(R.color.transparent)

        _binding.inviteCodePhoneView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
        _binding.inviteCodePhoneView.setLineColor(Resources.getColor(R.color.dark_mode_blue_color))
        _binding.inviteCodePhoneView.setCursorColor(Resources.getColor(R.color.dark_mode_blue_color))

        _binding.continueVerifyTextView.setTextColor(Resources.getColor(R.color.black))
    }

    /**
     * Asks the package manager whether any activity handles a VIEW intent for an http URL; if none
     * does, a hint dialog is shown and false stops the verify or resend request.
     */
    private fun canOpenWebPage(): Boolean {
        if (Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")).resolveActivity(app.packageManager) == null) {
            context?.let {
                DialogManager.show(it,
                    R.string.there_is_no_web_browser_hint_text
                )
            }
            return false
        }
        return true
    }
}
