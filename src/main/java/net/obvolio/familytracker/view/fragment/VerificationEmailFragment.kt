/*
 * Shows whether the signed-in Firebase user's email is verified and lets the user ask for another
 * verification email. Each resume starts a refresh loop: initView draws the verified or unverified
 * layout, reloads the user and schedules itself again one second later. onPause bumps a generation
 * counter so the queued refresh from the old loop does nothing. The resend button runs in
 * lifecycleScope, limits requests to one per 70 seconds per address using a date–email pair kept
 * in Preferences, calls the API and records the pair after a send that does not throw.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.UserApiClient
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentVerificationEmailBinding
import net.obvolio.familytracker.extension.invisible
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

class VerificationEmailFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private lateinit var _binding: FragmentVerificationEmailBinding
    private val job = Job()
    /**
     * A queued refresh runs only if this still equals the value it captured. Example: a resume
     * queues checks tagged 0, the pause makes it 1 so that check is skipped, and the next resume
     * queues checks tagged 1.
     */
    private var pollGeneration = 0
    /**
     * initView reruns every second while the email is verified, so this flag limits the success
     * event to one log per fragment instance.
     */
    private var verifiedEventLogged = false

    /**
     * Coroutines launched with this fragment as the scope run on the main thread under job; the
     * resend click uses lifecycleScope instead.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        _binding = FragmentVerificationEmailBinding.inflate(layoutInflater)

        initListener()

        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Preferences.setShouldReloadFirebaseUser(true)

        AppEvent.logVerifyEmailScreenShowed()
    }

    override fun onResume() {
        super.onResume()

        initView()
    }

    override fun onPause() {
        super.onPause()

        pollGeneration++
    }

    override fun onBackPressed() = false

    private fun initView() {
        _binding.emailVerifyShadowImageView.visibility = if (isDarkMode) GONE else VISIBLE

        val user = FirebaseManager.authFirebase.currentUser
        DisplayUtils.makePartOfTextBold(_binding.verifyEmailHintTextView,
            String.format(Resources.getString(R.string.verify_email_hint_text1), user?.email),
            R.font.roboto_bold,
            if (isDarkMode) R.color.white else R.color.black)

        // Comparing with true sends a null user into the unverified branch.
        if (user?.isEmailVerified == true) {
            _binding.verifyEmailImageView.setImageResource(R.drawable.email_verified_image)
            _binding.resendEmailParentView.invisible()
            _binding.verifyEmailHintTextView.invisible()
            _binding.notReceivedEmailTextView.text =
                Resources.getString(R.string.your_email_verified)

            if (!verifiedEventLogged) {
                verifiedEventLogged = true
                AppEvent.logEmailVerifiedSuccessfully()
            }
        } else {
            _binding.verifyEmailImageView.setImageResource(R.drawable.email_not_verified_image)
            _binding.resendEmailParentView.show()
            _binding.verifyEmailHintTextView.show()
            DisplayUtils.makePartOfTextBold(_binding.notReceivedEmailTextView,
                Resources.getString(R.string.did_not_receive_email),
                R.font.roboto_bold,
                if (isDarkMode) R.color.white else R.color.black)
        }

        // Reload the user and refresh the verification state again after a second
        user?.reload()
        // reload() runs asynchronously and is not awaited, so the next pass reads whatever state
        // the reload has produced by then.
        val generation = pollGeneration
        Do.onMain({ if (generation == pollGeneration) initView() }, 1000)
    }

    private fun initListener() {
        _binding.backImageView.setOnClick {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        _binding.resendEmailTextView.setOnClick {
            lifecycleScope.launch {
                try {
                    DialogManager.showProgress(requireContext(), R.string.sending)

                    AppEvent.logVerifyEmailResendEmailButtonClicked()

                    // With no date the click ends silently; the finally block still hides the
                    // progress dialog.
                    val triggerEventsDate = TimelineManager.getDate() ?: return@launch
                    // Example: a request for the same address 45 seconds ago gives a difference of
                    // 45, which is below 70, so a toast is shown and nothing is sent. A different
                    // address, or a gap of 70 seconds or more, goes on to send.
                    val lastRequestVerificationInfo =
                            Preferences.getLastRequestVerificationEmailInfo()
                    // Allow only one request per 70 seconds for the same email address
                    if (lastRequestVerificationInfo != null
                            && lastRequestVerificationInfo.second == FirebaseManager.authFirebase.currentUser?.email
                            && DateUtils.getDateDiff(lastRequestVerificationInfo.first, triggerEventsDate,
                                    TimeUnit.SECONDS) < 70){
                        // Hiding the dialog here happens before the toast; finally hides it again
                        // on return.
                        DialogManager.hideProgress()

                        Toast.makeText(requireContext(),
                                String.format(Resources.getString(R.string.can_not_send_new_verification_email),
                                        FirebaseManager.authFirebase.currentUser?.email),
                                Toast.LENGTH_LONG).show()
                        return@launch
                    }

                    // If the fragment has been detached, the send is skipped.
                    val fragmentContext = context ?: return@launch
                    DialogManager.showProgress(fragmentContext, R.string.sending)
                    // With no signed-in email the send is skipped and nothing is stored.
                    UserApiClient.sendVerificationEmail(FirebaseManager.authFirebase.currentUser?.email
                            ?: return@launch)
                    // Using the application context lets the toast show even if the fragment has
                    // been detached during the send.
                    Toast.makeText(app, String.format(
                            Resources.getString(R.string.verify_email_hint_text1),
                            FirebaseManager.authFirebase.currentUser?.email), Toast.LENGTH_LONG).show()

                    // The pair is stored only after the send returns without throwing, so a failed
                    // send does not start a new 70-second window.
                    Preferences.setLastRequestVerificationEmailInfo(triggerEventsDate,
                        FirebaseManager.authFirebase.currentUser?.email!!)
                } catch (exception: Exception) {
                    // Any failure is logged, and the error dialog is shown only while the fragment
                    // is still attached.
                    CrashlyticsManager.logException(exception)
                    Logger.error(exception)

                    val fragmentContext = context ?: return@launch
                    DialogManager.show(fragmentContext, R.string.general_error_message)
                } finally {
                    // Runs on every exit from the try block, including each early return.
                    DialogManager.hideProgress()
                }
            }
        }
    }
}
