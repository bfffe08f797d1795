/*
 * Lets a signed-in user change the account email after entering a password, and send a
 * password-reset email to the current account address. onCreateView inflates the binding, pads the
 * toolbar, logs the screen event and wires the listeners; initListener sets up back and
 * forgot-password, then calls initializeChangeEmail for the change button. Each Firebase call runs
 * in a lifecycleScope coroutine. A progress dialog is shown before the call and hidden in a
 * finally block, so it is cleared however the try block exits.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.ApiErrorOrigin
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.FragmentChangeEmailScreenBinding
import net.obvolio.familytracker.extension.getCompletedTask
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.ViewUtils
import net.obvolio.familytracker.view.DialogManager

class ChangeEmailScreen : BaseFragment(), CoroutineScope{

    /**
     * Assigned in onCreateView; any listener or access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _binding: FragmentChangeEmailScreenBinding
    /**
     * Parent job for coroutineContext; each read of coroutineContext pairs it with the main
     * dispatcher.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflates with the fragment's own layoutInflater and no container, and returns the root
        // for the fragment to attach.
        _binding = FragmentChangeEmailScreenBinding.inflate(layoutInflater)

        // Top padding equals the status bar height, so a 24px status bar gives 24px of padding and
        // the toolbar content sits below it.
        _binding.circleManagementToolbar.setPadding(
            0,
            StatusBarManager.getStatusBarHeight(requireActivity()),
            0,
            0
        )

        FirebaseAppEventsManager.AppEvent.logChangeEmailScreenShowed()

        initListener()

        return _binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initListener() {
        _binding.backImageView.setOnClick {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        _binding.forgotPasswordTextView.setOnClick {
            // The reset targets the account's stored email, not the typed field; with no user or
            // no email the click does nothing.
            val email = FirebaseManager.authFirebase.currentUser?.email ?: return@setOnClick
            // A failed check on the stored address still puts its error on the email input field.
            if (!isValidEmail(email)) {
                _binding.passwordEditText.error = null
                _binding.emailNameEditText.requestFocus()
                _binding.emailNameEditText.error = Resources.getString(R.string.invalid_email_format)
            } else {
                DialogManager.show(
                    this@ChangeEmailScreen.context ?: return@setOnClick,
                    R.string.reset_password,
                    String.format(
                        Resources.getString(R.string.reset_password_dialog_content), email
                    ),
                    positiveButtonTextResId = R.string.reset, positiveButtonAction = {
                        lifecycleScope.launch {
                            // The confirm dialog is dismissed before the progress dialog appears.
                            // The toast only shows if resetEmailPassword returns without throwing.
                            try {
                                it.dismiss()
                                DialogManager.showProgress(requireContext(), R.string.sending)
                                FirebaseManager.resetEmailPassword(email)

                                Toast.makeText(
                                    app,
                                    Resources.getString(R.string.reset_password_email_send_text),
                                    Toast.LENGTH_LONG
                                ).show()
                            } catch (e: Exception) {
                                Logger.error(e)

                                // If the fragment has lost its context, the error dialog is
                                // skipped, but finally still hides the progress dialog.
                                DialogManager.show(
                                    this@ChangeEmailScreen.context ?: return@launch,
                                    R.string.general_error_message
                                )
                            } finally {
                                DialogManager.hideProgress()
                            }
                        }
                    }, negativeButtonTextResId = R.string.cancel
                )
            }
        }

        initializeChangeEmail()
    }

    private fun initializeChangeEmail() {
        _binding.changeEmailButton.setOnClick {
            // A true result means the offline case was already handled, so the click stops here.
            if (DialogManager.showNoInternetConnection(this.context ?: return@setOnClick)) {
                return@setOnClick
            }

            // Email is checked before password and only the first failing field gets an error.
            // Clearing the password error first keeps a single field flagged.
            if (!isValidEmail(_binding.emailNameEditText.text.toString())) {
                _binding.passwordEditText.error = null
                _binding.emailNameEditText.requestFocus()
                _binding.emailNameEditText.error =
                    Resources.getString(R.string.invalid_email_format)
            } else if (_binding.passwordEditText.text.isNullOrBlank() || _binding.passwordEditText.text.toString().length < 8) {
                _binding.passwordEditText.error = null
                _binding.passwordEditText.requestFocus()
                _binding.passwordEditText.error = Resources.getString(R.string.password_required)
            } else {
                // Values are read before launching, so the coroutine uses exactly what was
                // validated.
                val email = _binding.emailNameEditText.text.toString()
                val password = _binding.passwordEditText.text.toString()

                lifecycleScope.launch {
                    try {
                        ViewUtils.hideKeyBoardFromView(activity ?: return@launch)

                        DialogManager.showProgress(
                            this@ChangeEmailScreen.context ?: return@launch,
                            R.string.updating
                        )
                        // Any failure here throws and skips the event log, reload and navigation;
                        // the catch below picks a dialog by exception type.
                        FirebaseManager.updateEmail(email, password)

                        FirebaseAppEventsManager.AppEvent.logChangeEmailCompletedSuccessfully()

                        // Reloads the cached user so the debug log below reads refreshed data. The
                        // reload's result value is discarded.
                        FirebaseManager.authFirebase.currentUser?.reload()?.getCompletedTask()?.result

                        Logger.debug("current user: ${FirebaseManager.authFirebase.currentUser}")

                        // Waits 1000 ms with the progress dialog still visible before popping
                        // back; finally hides the dialog after the back press.
                        delay(1000)

                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    } catch (e: Exception) {
                        Logger.error(e)

                        // A wrong password gets a fixed message, while a recent-login requirement
                        // shows Firebase's own localized text, falling back to the general message
                        // when that is null.
                        when (e) {
                            is FirebaseAuthInvalidCredentialsException -> {
                                DialogManager.show(
                                    this@ChangeEmailScreen.context ?: return@launch,
                                    R.string.wrong_password,
                                    R.string.close
                                )
                            }
                            is FirebaseAuthRecentLoginRequiredException -> {
                                DialogManager.show(
                                    this@ChangeEmailScreen.context ?: return@launch,
                                    e.localizedMessage
                                        ?: Resources.getString(R.string.general_error_message),
                                    R.string.close
                                )
                            }
                            else -> {
                                // Client-origin ApiErrors end here with no dialog, and only the
                                // progress dialog is hidden.
                                if (e is ApiError && e.origin == ApiErrorOrigin.CLIENT) {
                                    return@launch
                                }

                                // Remaining errors are either an email already taken by another
                                // account or anything else, which gets the general error message.
                                when (e) {
                                    is FirebaseAuthUserCollisionException -> {
                                        DialogManager.show(
                                            this@ChangeEmailScreen.context ?: return@launch,
                                            R.string.email_already_existed,
                                            R.string.close
                                        )
                                    }
                                    else -> {
                                        DialogManager.show(
                                            this@ChangeEmailScreen.context ?: return@launch,
                                            R.string.general_error_message,
                                            R.string.close
                                        )
                                    }
                                }
                            }
                        }
                    } finally {
                        // Runs on success, on caught errors and on the early return@launch exits
                        // above, so the progress dialog never stays open.
                        DialogManager.hideProgress()
                    }
                }
            }
        }
    }
}
