/*
 * Links the signed-in account to an email and password. onCreateView inflates the layout and wires
 * the back and link buttons. The link handler validates both fields, then runs a main-thread
 * coroutine that links through FirebaseManager, sends the returned token in a user update, and
 * navigates to the verification screen. Failures are logged and turned into dialogs.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.android.synthetic.main.fragment_link_with_email_screen.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.UserApiClient
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.ApiErrorOrigin
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.enums.LoginType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.ViewUtils
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.manager.SnackBarManager

class LinkWithEmailScreen : Fragment(), CoroutineScope {
    /**
     * Coroutines started with launch run on the main thread as children of job, so cancelling job
     * in onDestroy cancels them all.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    private lateinit var parentView: View
    private val job: Job = Job()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // parentView must be assigned before initListener, because every listener and check reads
        // its views through it.
        parentView = inflater.inflate(R.layout.fragment_link_with_email_screen, container, false)
        initListener()
        return parentView
    }

    private fun initListener() {
        parentView.backImageView.setOnClick {
            this@LinkWithEmailScreen.activity?.onBackPressed()
        }
        initializeLinkOrUnlinkWithEmail()
    }


    private fun initializeLinkOrUnlinkWithEmail() {
        parentView.linkTextView.setOnClick {
            // The handler stops if the fragment has no context or if showNoInternetConnection
            // returns true.
            val context = getContext() ?: return@setOnClick
            if (DialogManager.showNoInternetConnection(context)) return@setOnClick

            // Email is checked first; on failure the password error is cleared so only one field
            // shows an error.
            if (!isValidEmail(parentView.emailNameEditText.text.toString())) {
                parentView.passwordEditText.error = null
                parentView.emailNameEditText.requestFocus()
                parentView.emailNameEditText.error = Resources.getString(R.string.invalid_email_format)
                return@setOnClick
            }

            val passwordText = parentView.passwordEditText.text
            // A password needs at least 8 characters: "abc1234" (7) is rejected and "abc12345"
            // passes, while eight spaces still fail the isBlank check.
            if (passwordText == null || passwordText.isBlank()
                    || parentView.passwordEditText.text.toString().length < 8) {
                parentView.passwordEditText.error = null
                parentView.passwordEditText.requestFocus()
                parentView.passwordEditText.error = Resources.getString(R.string.password_required)
                return@setOnClick
            }

            // Read outside the coroutine, so the values sent are the ones just validated.
            val email = parentView.emailNameEditText.text.toString()
            val password = parentView.passwordEditText.text.toString()

            launch {
                try {
                    // Each missing activity or context ends the coroutine. Before showProgress no
                    // dialog is open, but later exits such as the snackbar one must hide progress
                    // themselves.
                    ViewUtils.hideKeyBoardFromView(activity ?: return@launch)
                    DialogManager.showProgress(getContext() ?: return@launch, R.string.link)

                    // Lowercased with Locale.ROOT, so EMAIL becomes "email" whatever the device
                    // locale.
                    FirebaseAppEventsManager.AppEvent.logLinkButtonClicked(LoginType.EMAIL.name.lowercase(Locale.ROOT))

                    // The token returned by linking is sent with the user update.
                    val firebaseAuthToken = FirebaseManager.linkWithEmail(email, password)
                    val fcmToken = Preferences.fcmToken
                    // If currentUser is null, the !! throws and the catch below shows the general
                    // error dialog.
                    val picture = currentUser!!.picture
                    UserManager.updateUser(fcmToken, picture, firebaseAuthToken = firebaseAuthToken)
                    SnackBarManager.showSnackBar(
                            text = Resources.getString(R.string.account_linked_successfuly),
                            activity = activity ?: run { DialogManager.hideProgress(); return@launch })
                    val fUser = FirebaseManager.authFirebase.currentUser
                    // A verification email is requested only for an unverified Firebase user. A
                    // failure there is only logged, so navigation still goes ahead.
                    if (fUser != null && !fUser.isEmailVerified){
                        try {
                            UserApiClient.sendVerificationEmail(email)
                        } catch (e: Exception) {
                            Logger.error(e)
                        }
                    }
                    findNavController().navigate(R.id.verificationEmailFragment)
                    // This is the only hideProgress call on the success path, and it runs after
                    // navigating.
                    DialogManager.hideProgress()
                } catch (e: Exception) {
                    Logger.error(e)
                    DialogManager.hideProgress()
                    // Recent-login errors show Firebase's own message, a client-origin ApiError
                    // shows no dialog, an email collision shows its own text, and anything else
                    // shows the general error.
                    when {
                        e is FirebaseAuthRecentLoginRequiredException -> DialogManager.show(
                                context = getContext() ?: return@launch,
                                contentText = e.localizedMessage,
                                buttonTextResId = R.string.close)
                        e is ApiError && e.origin == ApiErrorOrigin.CLIENT -> return@launch
                        e is FirebaseAuthUserCollisionException -> DialogManager.show(
                                context = getContext() ?: return@launch,
                                contentResId = R.string.error_sing_in_facebook_by_same_email_already_exist,
                                buttonTextResId = R.string.close)
                        else -> DialogManager.show(
                                context = getContext() ?: return@launch,
                                contentResId = R.string.general_error_message,
                                buttonTextResId = R.string.close)
                    }
                }
            }
        }
    }

    fun isValidEmail(email: String?): Boolean {
        return if (email.isNullOrEmpty()) {
            false
        } else Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

}
