/*
 * Shows a form for sending a feature request: a description field, plus an email field prefilled
 * with the signed-in user's address when the remote config flag requires email. Each onCreateView
 * inflates a fresh binding, then onViewCreated sizes the fields from the screen height and wires
 * the listeners. Both text watchers recompute the submit button's enabled state from both fields
 * and the same flag, so whichever field changed last decides it. Submitting checks the email,
 * then, in a coroutine tied to the fragment's lifecycle, shows progress, calls
 * UserManager.requestNewFeature and reports success or a general error.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.FragmentRequestFeatureBinding
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

class RequestFeatureFragment : BaseFragment() {

    // region Properties
    private lateinit var _binding: FragmentRequestFeatureBinding
    // endregion

    // region Lifecycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Cleanup old binding
        if (::_binding.isInitialized) {
            // When the binding outlives its view, the old root is removed from any previous parent
            // before a new binding replaces it.
            _binding.root.let { view ->
                (view.parent as? ViewGroup)?.removeView(view)
                (view.parent as? ViewGroup)?.endViewTransition(view)
            }
        }
        _binding = FragmentRequestFeatureBinding.inflate(layoutInflater)
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar; a 72 px status bar gives 72 px of padding.
        _binding.requestNewFeatureToolbar.setPadding(
            0,
            StatusBarManager.getStatusBarHeight(requireActivity()),
            0,
            0
        )
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs before initListener, so the email prefill happens before the email
        // watcher exists and does not itself change the button state.
        initViews()
        initListener()
    }
    // endregion

    // region Helper Methods
    private fun initViews() {
        val screenSize = DisplayUtils.getRealScreenSize(requireActivity())
        if (RemoteConfigManager.requestFeatureEmailRequired) {
            _binding.emailEditText.show()
            _binding.emailLabelTextView.show()
            // The email views are shown only when the flag is set; if there is no signed-in user,
            // the field is left empty.
            _binding.emailEditText.setText(FirebaseManager.firebaseUser?.email)
        }
        _binding.descriptionEditText.updateLayoutParams<LinearLayout.LayoutParams> {
            // Sizes scale with the real screen height: on a 2000 px screen the description box is
            // 300 px tall and the button sits 140 px below it.
            height = (screenSize.height * .15).toInt()
        }
        _binding.submitButton.updateLayoutParams<LinearLayout.LayoutParams> {
            topMargin = (screenSize.height * .07).toInt()
        }
    }

    private fun initListener() {
        _binding.emailEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Empty body
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty body
            }

            override fun afterTextChanged(s: Editable?) {
                // Enabled only when the description is non-blank and either this email is
                // non-blank or email is not required; a blank email with the flag off still allows
                // submitting.
                _binding.submitButton.isEnabled = (!s.isNullOrBlank() ||
                        !RemoteConfigManager.requestFeatureEmailRequired
                        ) && !_binding.descriptionEditText.text.isNullOrBlank()
            }
        })
        // While a finger is down on the description, parents are asked not to intercept touches so
        // the field can scroll its own text, and ACTION_UP releases that request; returning false
        // lets the EditText handle the event as usual.
        _binding.descriptionEditText.setOnTouchListener { v, ev ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            when (ev.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
        _binding.backButton.setOnClick {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        _binding.descriptionEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Empty body
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty body
            }

            override fun afterTextChanged(s: Editable?) {
                // Same rule as the email watcher, evaluated from the description side so that an
                // edit to either field keeps the button state current.
                _binding.submitButton.isEnabled = !s.isNullOrBlank() && (
                        !_binding.emailEditText.text.isNullOrBlank() ||
                                !RemoteConfigManager.requestFeatureEmailRequired
                        )
            }
        })
        _binding.submitButton.setOnClick {
            val email = _binding.emailEditText.text?.toString()
            val description = _binding.descriptionEditText.text.toString()
            // An invalid address stops submission; any existing error is cleared before the field
            // takes focus and the message is set again.
            if ((!isValidEmail(email))) {
                _binding.emailEditText.apply {
                    error = null
                    requestFocus()
                    error = Resources.getString(R.string.invalid_email_format)
                }
                return@setOnClick
            }

            lifecycleScope.launch {
                // Any exception from showing progress or sending the request is logged, and a
                // general error dialog replaces the success dialog.
                try {
                    DialogManager.showProgress(requireContext(), R.string.sending)
                    UserManager.requestNewFeature(description, email)
                    DialogManager.hideProgress()
                    DialogManager.show(
                        requireContext(),
                        null,
                        R.string.request_new_feature_email_sent_success,
                        R.string.dismiss,
                        {
                            it.dismiss()
                            // Dismissing the success dialog also navigates back, closing the form.
                            requireActivity().onBackPressedDispatcher.onBackPressed()
                        }
                    )
                } catch (e: Exception) {
                    Logger.error(e)
                    DialogManager.show(
                        requireContext(),
                        contentResId = R.string.general_error_message
                    )
                } finally {
                    // Runs on every path, so progress is also hidden when a failure skipped the
                    // earlier hideProgress.
                    DialogManager.hideProgress()
                }
            }
        }
    }
    // endregion
}
